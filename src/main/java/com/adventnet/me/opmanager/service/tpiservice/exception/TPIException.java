package com.adventnet.me.opmanager.service.tpiservice.exception;

/**
 * Checked exception of the TPI service. SIEMDao builds it from a cause's toString and message.
 */
public class TPIException extends Exception {

    private final String errorMessage;

    public TPIException(String errorCode, String errorMessage) {
        super(errorCode);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
