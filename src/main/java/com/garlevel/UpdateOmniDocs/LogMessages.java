package com.garlevel.UpdateOmniDocs;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Writes status, error and XML messages through log4j to the log files that
 * Constant.logFilePath names.
 */
public class LogMessages {
    private static Logger statusLogger = Logger.getLogger("StatusLog");
    private static Logger errorLogger = Logger.getLogger("ErrorLog");
    private static Logger xmlLogger = Logger.getLogger("XMLLog");

    /**
     * Settings are read before main calls setLogFiles, so logging is set up when the class loads.
     */
    static {
        setLogFiles();
    }

    public static void setLogFiles() {
        PropertyConfigurator.configure(Constant.logFilePath);
    }

    public static void logStatus(String message) {
        statusLogger.info(message);
    }

    public static void logXML(String message) {
        xmlLogger.info(message);
    }

    public static void logError(String message, Exception e) {
        errorLogger.error(message, e);
    }
}
