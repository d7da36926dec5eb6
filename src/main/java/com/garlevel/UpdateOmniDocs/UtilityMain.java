/*
 * Runs an endless polling service. Each pass lists the files under the document folder and logs
 * in. It then adds each file through APICalls, moves it to the success or error folder according
 * to the returned Status, and appends one row per file to a daily CSV report. Settings come from
 * the shared ReadProperty instance. The ReadFolder instance is reused across passes, so its list
 * is cleared once the files are handled.
 */
package com.garlevel.UpdateOmniDocs;

import com.csvreader.CsvReader;
import com.garlevel.dmsapi.DMSXmlResponse;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UtilityMain {

    /**
     * Initializing these fields loads the configuration before main runs, and a bad file ends the
     * process at that point.
     */
    private static ReadProperty readprop = ReadProperty.getObject();
    private static ReadFolder readFolder = new ReadFolder();
    /**
     * Parsed once at class initialization, so a non-numeric threadCount stops the class from
     * loading.
     */
    public static final int threadCount = Integer.parseInt(readprop.getThreadCount());

    public static void main(String args[]) {
        LogMessages.setLogFiles();

        while (true) {
            try{
            startProcessing();
            // Two minutes in milliseconds. An exception from startProcessing skips this sleep, so
            // the next pass starts at once.
            Thread.sleep(2 * 60 * 1000);}
            catch(Exception e){
                LogMessages.logError("Exception occurred in processing main",e);
                e.printStackTrace();
            }
        }
    }

    static void startProcessing() {

        APICalls api = new APICalls();

        File folder = new File(readprop.getDocumentPath());
        ArrayList<String> list = readFolder.listAllFiles(folder);
        String move = "";
        Calendar calendar = Calendar.getInstance();

        StringBuilder reportBuilder = new StringBuilder();
        StringBuilder existingBuilder = new StringBuilder();
        // One report per day, named from the current day as ddMMyyyy followed by _Report.csv, so
        // later passes on the same day add to the same file.
        String reportFileName = readprop.getCSVReport() + File.separator + new SimpleDateFormat("ddMMyyyy").format(new Date()) + "_Report.csv";
        File ReportFilePath = new File(reportFileName);

        // The header goes in only when the file does not yet exist, so each daily file gets one
        // header.
        if (!ReportFilePath.exists()) {

            reportBuilder.append("SRNo.,FY,DocumentName,Exported Date&Time,Status\n");
        }

        CsvReader inputCsv = null;
        try {
            // With no files, the pass returns before logging in and writes no report.
            if(list==null || list.isEmpty())
            {
                LogMessages.logStatus("Documents are not found on given location.***** "+readprop.getDocumentPath());
                return;
            }

                api.loginToOD();

                for(int index=0;index<list.size();index++) {
                    // A file that throws is logged and left in place, and the loop goes on.
                    try {
                    // Each entry from ReadFolder holds the full path, the file name and the parent
                    // folder name, joined by '#'.
                    String[] parts = list.get(index).trim().split("#");

                    File imagePath = new File(parts[0]);
                    File Successpath = new File(readprop.getSuccessPath() + File.separator + parts[2]);
                    File Errorpath = new File(readprop.geterrorPath() + File.separator + parts[2]);
                    File Documentfolder = new File(readprop.getDocumentPath() + File.separator + parts[2]);

                    DMSXmlResponse ngoAddDocumentXML = api.NGOCAddDocument(imagePath, parts[2]);

                    // Status 0 sends the file to the success root and any other value to the error
                    // root. Both keep the parent folder name as a subfolder, and REPLACE_EXISTING
                    // overwrites a file of the same name there.
                    if (ngoAddDocumentXML.getVal("Status").equals("0")) {
                        if (!Successpath.exists()) {
                            Successpath.mkdirs();
                        }
                        move = Files.move(Paths.get(parts[0]), Paths.get(readprop.getSuccessPath() + File.separator + parts[2] + File.separator + parts[1]), StandardCopyOption.REPLACE_EXISTING).toString();
                        LogMessages.logStatus("File moved in: " + move + ",Image: " + imagePath.getPath() + ", Folder: " + readprop.getSuccessPath() + File.separator + parts[2] + File.separator + parts[1]);
                        // The first column, under the SRNo. header, receives the parent folder
                        // name. FY comes from FiscalDate: a fiscal year N, starting in April,
                        // prints as the last two digits of N followed by those of N+1.
                        reportBuilder.append(parts[2] + "," + FiscalDate.displayFinancialDate(calendar) + "," + parts[1] + "," + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + ",Success" + '\n');
                        // File.delete removes a directory only when it is empty, so the source
                        // folder is removed once its last file has moved. The false result
                        // otherwise is ignored.
                        Documentfolder.delete();

                    } else {
                        if (!Errorpath.exists()) {
                            Errorpath.mkdirs();
                        }
                        move = Files.move(Paths.get(parts[0]), Paths.get(readprop.geterrorPath() + File.separator + parts[2] + File.separator + parts[1]), StandardCopyOption.REPLACE_EXISTING).toString();
                        LogMessages.logStatus("File moved in: " + move + ",Image: " + imagePath.getPath() + ", Folder: " + readprop.geterrorPath() + File.separator + parts[2] + File.separator + parts[1]);
                        reportBuilder.append(parts[2] + "," + FiscalDate.displayFinancialDate(calendar) + "," + parts[1] + "," + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + ",Error" + '\n');
                        Documentfolder.delete();

                    }
                    } catch (Exception ex) {
                        LogMessages.logStatus(" startProcessing.  ***********************" + ex.getMessage());
                        LogMessages.logError(" startProcessing.  ***********************" + ex.getMessage(), ex);
                    }

                }
                // Empties the list shared with ReadFolder so the next pass does not handle these
                // entries again.
                list.clear();
                File Reportpath = new File(readprop.getCSVReport());
                if (!Reportpath.exists()) {
                    Reportpath.mkdirs();
                }
                if (!ReportFilePath.exists()) {
                    PrintWriter pw = new PrintWriter(new File(reportFileName));
                    pw.write(reportBuilder.toString());
                    pw.close();
                } else {
                    // rewrite the existing report followed by the new rows
                    inputCsv = new CsvReader(reportFileName);
                    // Each existing row is rebuilt from its first five fields, and the whole file
                    // is then rewritten with the new rows after them.
                    while (inputCsv.readRecord()) {
                        existingBuilder.append(inputCsv.get(0) + "," + inputCsv.get(1) + "," + inputCsv.get(2) + "," + inputCsv.get(3) + "," + inputCsv.get(4) + '\n');
                    }
                    inputCsv.close();
                    PrintWriter pw = new PrintWriter(new File(reportFileName));
                    pw.write(existingBuilder.toString());
                    pw.write(reportBuilder.toString());
                    pw.close();
                }
                // The catch below also disconnects when any step from login onward throws.
                api.disconnectFromOD();

            }
        catch(Exception ex)
            {

            LogMessages.logStatus(" startProcessing.  ***********************"+ex.getMessage());
            LogMessages.logError(" startProcessing.  ***********************"+ex.getMessage(),ex);
            api.disconnectFromOD();
            }
    }
}
