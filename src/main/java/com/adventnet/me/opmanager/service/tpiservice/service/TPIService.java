/*
 * Carries the integrated product's name, the TPIDBHandler that the DAOs run their SQL through, and
 * a named logger.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.dao.TPIDBHandler;

import java.util.logging.Logger;

/**
 * The TPI service as the caller creates it: the product it is integrated with and the DB handler
 * that the DAOs work through.
 */
public class TPIService {

    /**
     * The tests pass AppManager, a TPIConstants.SupportedProducts name, to reach the AppManager
     * audit tables, and Example otherwise.
     */
    private final String integratedProduct;
    private final TPIDBHandler dbHandler;
    /**
     * Logger.getLogger returns the same logger for the same name, so every TPIService writes to
     * one shared tpilogout logger.
     */
    private final Logger tpilogout = Logger.getLogger("tpilogout");

    public TPIService(String integratedProduct, TPIDBHandler dbHandler) {
        this.integratedProduct = integratedProduct;
        this.dbHandler = dbHandler;
    }

    public TPIDBHandler getDBHandler() {
        return dbHandler;
    }

    public String getIntegratedProduct() {
        return integratedProduct;
    }

    public Logger getTpilogout() {
        return tpilogout;
    }
}
