/*
 * Loads the application settings once from the configuration file and serves them through one
 * process-wide instance. getObject creates that instance on first use, and its constructor runs
 * readPropertyFile. That method checks the required keys one after another and stops at the first
 * missing or empty one, in which case the constructor ends the JVM. ReadFolder and UtilityMain
 * read the same instance, so a value changed through a setter is seen by both of them. Fields that
 * readPropertyFile does not read stay null until a setter fills them.
 */
package com.garlevel.UpdateOmniDocs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * Final and with a private constructor, so getObject is the only place an instance is created.
 */
public final class ReadProperty {

    /**
     * Null until the first getObject call creates the instance, or until setReadProp stores one.
     */
    private static ReadProperty readProp = null;
    /**
     * Fields from cabinetName to appServer hold the trimmed values of the keys cabinetname,
     * username, password, serverip, wrapperport, serverPort and appServer.
     */
    private String cabinetName;
    private String userName;
    private String password;
    private String serverIp;
    private String wrapperPort;
    private String serverPort;
    private String appServer;
    /**
     * tableName, columnList, tempLocation, driverClass, url, dbUserName and dbPassword are not
     * read by readPropertyFile, so they stay null unless their setters are called.
     */
    private String tableName;
    private String columnList;
    private String tempLocation;
    /**
     * Holds the key threadCount. Numeric settings are kept as strings and parsed by the code that
     * uses them.
     */
    private String threadCount;
    private String driverClass;
    private String url;
    private String dbUserName;
    private String dbPassword;
    /**
     * batchSize through CSVReport hold the keys batchsize, SuccessPath, DocumentPath,
     * DataclassName, ErrorPath and CSVReport.
     */
    private String batchSize;
    private String SuccessPath;
    private String DocumentPath;
    private String dataclassName;
    private String errorPath;
    private String CSVReport;

    public static ReadProperty getReadProp() {
        return readProp;
    }

    /**
     * Replaces the shared instance. getObject then returns the object passed here, and passing
     * null makes the next getObject build and load a new one.
     */
    public static void setReadProp(ReadProperty aReadProp) {
        readProp = aReadProp;
    }

    /**
     * On a failed load, System.exit(0) ends the JVM with exit status zero before the constructor
     * returns.
     */
    private ReadProperty() {
        boolean status = readPropertyFile();
        if (!status) {
            System.exit(0);
        }
    }

    /**
     * The first call reads the configuration file and may end the process. Later calls return the
     * same instance.
     */
    public static ReadProperty getObject() {
        if (getReadProp() == null) {
            setReadProp(new ReadProperty());
        }

        return getReadProp();
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getWrapperPort() {
        return wrapperPort;
    }

    public void setWrapperPort(String wrapperPort) {
        this.wrapperPort = wrapperPort;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getAppServer() {
        return appServer;
    }

    public void setAppServer(String appServer) {
        this.appServer = appServer;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnList() {
        return columnList;
    }

    public void setColumnList(String columnList) {
        this.columnList = columnList;
    }

    public String getTempLocation() {
        return tempLocation;
    }

    public void setTempLocation(String tempLocation) {
        this.tempLocation = tempLocation;
    }

    /**
     * UtilityMain parses this with Integer.parseInt when its class initializes.
     */
    public String getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    /**
     * ReadFolder parses this with Integer.parseInt to get its list's initial capacity. A
     * non-numeric value throws NumberFormatException, and ArrayList rejects a negative one.
     */
    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Root under which UtilityMain moves each document whose add call returned Status 0, into a
     * subfolder named after its source folder.
     */
    public String getSuccessPath() {
        return SuccessPath;
    }

    public void setSuccessPath(String SuccessPath) {
        this.SuccessPath = SuccessPath;
    }

    /**
     * Root folder that UtilityMain scans for documents on each pass.
     */
    public String getDocumentPath() {
        return DocumentPath;
    }

    public void setDocumentPath(String DocumentPath) {
        this.DocumentPath = DocumentPath;
    }

    public String getdataclassName() {
        return dataclassName;
    }

    public void setdataclassName(String dataclassName) {
        this.dataclassName = dataclassName;
    }


    /**
     * Root for documents whose add call returned any other Status, laid out the same way as the
     * success root.
     */
    public String geterrorPath() {
        return errorPath;
    }

    public void seterrorPath(String errorPath) {

        this.errorPath = errorPath;
    }

    /**
     * Folder that receives the daily CSV report; UtilityMain creates it if it is missing.
     */
    public String getCSVReport() {
        return CSVReport;
    }

    public void setCSVReport(String CSVReport) {
        this.CSVReport = CSVReport;
    }

    /**
     * Returns true only when the file loads and all fourteen required keys have non-empty values.
     * Otherwise it logs the first problem and returns false at once, so keys before the failing
     * one stay set and those after it are never read.
     */
    public boolean readPropertyFile() {
        // Relative path, resolved against the process working directory, so the file is found only
        // when that directory contains the resources folder.
        String sPropFile = Constant.configFilePath;
        Properties properties = new Properties();
        boolean sReturn = true;

        // try-with-resources closes the stream whether load finishes or fails.
        try (FileInputStream propertyStream = new FileInputStream(sPropFile)) {
            properties.load(propertyStream);
        } catch (FileNotFoundException nfe) {
            // A missing file, or one that cannot be opened, fails the load and is reported through
            // logError.
            sReturn = false;
            LogMessages.logError("  properties file " + sPropFile + " not found  " + new java.util.Date() + "  ", nfe);
            return sReturn;
        } catch (IOException e) {
            // Any other I/O failure while reading also fails the load.
            sReturn = false;
            LogMessages.logError("**[Error]**  Error in properties file" + new java.util.Date() + " ", e);
            return sReturn;
        }

        // Properties.load already drops leading spaces from a value and trim removes trailing
        // ones, so "abc  " is stored as abc. Missing keys are reported through logStatus, not
        // logError.
        if (properties.getProperty("cabinetname") == null || properties.getProperty("cabinetname").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** cabinetname is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setCabinetName(properties.getProperty("cabinetname").trim());
        }

        if (properties.getProperty("username") == null || properties.getProperty("username").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** username is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setUserName(properties.getProperty("username").trim());
        }

        if (properties.getProperty("password") == null || properties.getProperty("password").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** password is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setPassword(properties.getProperty("password").trim());
        }

        if (properties.getProperty("serverip") == null || properties.getProperty("serverip").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** serverip is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setServerIp(properties.getProperty("serverip").trim());
        }

        if (properties.getProperty("wrapperport") == null || properties.getProperty("wrapperport").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** wrapperport is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setWrapperPort(properties.getProperty("wrapperport").trim());
        }

        // This key and the next use camel case in the file, unlike the lower-case keys before
        // them. Properties matches keys exactly, so serverport would count as missing.
        if (properties.getProperty("serverPort") == null || properties.getProperty("serverPort").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** serverPort is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setServerPort(properties.getProperty("serverPort").trim());
        }

        if (properties.getProperty("appServer") == null || properties.getProperty("appServer").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** appServer is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setAppServer(properties.getProperty("appServer").trim());
        }

        // Only presence is checked here. A non-numeric value passes this check but makes
        // Integer.parseInt in ReadFolder throw NumberFormatException.
        if (properties.getProperty("batchsize") == null || properties.getProperty("batchsize").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** batchsize is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setBatchSize(properties.getProperty("batchsize").trim());
        }

        // As with batchsize, the number is parsed later, by UtilityMain at class initialization.
        if (properties.getProperty("threadCount") == null || properties.getProperty("threadCount").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** threadCount is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setThreadCount(properties.getProperty("threadCount").trim());
        }

        // Paths are stored as given. Nothing here checks that the folders exist; UtilityMain
        // creates the success, error and report folders when it needs them.
        if (properties.getProperty("SuccessPath") == null || properties.getProperty("SuccessPath").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** SuccessPath is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setSuccessPath(properties.getProperty("SuccessPath").trim());
        }

        // If this does not name a readable folder at run time, ReadFolder adds no entries and the
        // pass ends before logging in.
        if (properties.getProperty("DocumentPath") == null || properties.getProperty("DocumentPath").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** DocumentPath is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setDocumentPath(properties.getProperty("DocumentPath").trim());
        }


        // The file key is DataclassName, while its accessor is getdataclassName.
        if (properties.getProperty("DataclassName") == null || properties.getProperty("DataclassName").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** DataclassName is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setdataclassName(properties.getProperty("DataclassName").trim());
        }

        if (properties.getProperty("ErrorPath") == null || properties.getProperty("ErrorPath").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** ErrorPath is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            seterrorPath(properties.getProperty("ErrorPath").trim());
        }

        if (properties.getProperty("CSVReport") == null || properties.getProperty("CSVReport").equals("")) {
            sReturn = false;
            LogMessages.logStatus("  **[Error]** CSVReport is  not specified in the property file " + new java.util.Date() + "  ");
            return sReturn;
        } else {
            setCSVReport(properties.getProperty("CSVReport").trim());
        }

        // Reached only after every key passed, so sReturn is still true here.
        return sReturn;
    }
}
