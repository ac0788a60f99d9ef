/*
 * A checked exception whose message is the first constructor argument alone.
 */
package com.adventnet.me.opmanager.service.tpiservice.exception;

/**
 * Checked exception of the TPI service. SIEMDao builds it from a cause's toString, which becomes
 * its message and already carries the cause's own message, and that message.
 */
public class TPIException extends Exception {

    public TPIException(String errorCode, String errorMessage) {
        super(errorCode);
    }
}
