/*
 * Holds one shared logger wrapper and one bundle lookup, handed out by static getters, plus the
 * join-type code that TPIJoinModel checks. DebugLogger writes through a single named
 * java.util.logging logger. I18NUtil looks keys up in the TPIResources bundle and gives back the
 * key itself when no text is found.
 */
package com.adventnet.me.opmanager.service.tpiservice.constants;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Shared constants and helpers of the TPI service: the debug logger, the i18n helper, the
 * products it can be integrated with and the join types of the DB handler.
 */
public class TPIConstants {

    /** The resource bundle the host product supplies on the classpath. */
    public static final String I18N_BUNDLE = "TPIResources";

    private static final DebugLogger DEBUG_LOGGER = new DebugLogger();
    private static final I18NUtil I18N_UTIL = new I18NUtil();

    public enum SupportedProducts {
        AppManager
    }

    public static DebugLogger getDebugLogger() {
        return DEBUG_LOGGER;
    }

    public static I18NUtil getI18NUtil() {
        return I18N_UTIL;
    }

    /**
     * TPIJoinModel accepts only a joinType equal to this value, and INNER JOIN is the only join
     * TPIDBHandler writes.
     */
    public static int getInnerJoin() {
        return 2;
    }

    /** Writes the TPI service's messages through java.util.logging. */
    public static class DebugLogger {

        private final Logger logger = Logger.getLogger("TPIDebugLogger");

        public void log(String message) {
            logger.info(message);
        }

        /**
         * FINE is below the INFO threshold of the default logging configuration, so these messages
         * appear only where the logger's level is lowered.
         */
        public void debugLog(String message) {
            logger.fine(message);
        }
    }

    /** Gives the text of a key from the host product's bundle, or the key where there is none. */
    public static class I18NUtil {

        public String getString(Object key) {
            String keyText = String.valueOf(key);
            try {
                // getBundle also throws MissingResourceException when the bundle itself is absent,
                // so a missing bundle also yields the key; a null key comes back as the text null.
                return ResourceBundle.getBundle(I18N_BUNDLE).getString(keyText);
            } catch (MissingResourceException e) {
                return keyText;
            }
        }
    }
}
