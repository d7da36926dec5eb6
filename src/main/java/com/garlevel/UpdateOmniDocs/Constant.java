/*
 * Holds the relative paths of the logging and configuration files.
 */
package com.garlevel.UpdateOmniDocs;

public class Constant {
    public static String logFilePath = "resources//log4j.properties";
    public static String configFilePath = "resources//config.properties";
}
