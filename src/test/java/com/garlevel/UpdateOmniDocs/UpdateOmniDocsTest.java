/*
 * JUnit tests that start one CabinetServer on a background thread for the whole class and then
 * drive UtilityMain.startProcessing passes and APICalls calls against it. Each test then checks
 * where files were moved, the day's CSV report, the status log, and what a search on the server
 * returns. Before each test the shared ReadProperty singleton gets the server's port, the saved
 * password and paths under that test's own temporary folder. The server is built once, so folders,
 * sessions and documents added by one test stay on it for the tests that run after it.
 */
package com.garlevel.UpdateOmniDocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cabinet.CabinetServer;
import com.garlevel.dmsapi.DMSXmlList;
import com.garlevel.dmsapi.DMSXmlResponse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the service against the stand-in cabinet server, started here on a free port.
 */
public class UpdateOmniDocsTest {

    /**
     * One folder for the whole class, set as the server's volumeFolder before the server is built,
     * so image files written by any test land in it.
     */
    @ClassRule
    public static TemporaryFolder volume = new TemporaryFolder();
    /**
     * A fresh folder for each test, so the Documents, Success, Error and CSVReport paths set in
     * pointSettingsAtServerAndFolders start empty and do not exist until a test creates them.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ReadProperty readprop = ReadProperty.getObject();
    private static String password = readprop.getPassword();
    private static int port;

    @BeforeClass
    public static void startCabinetServer() throws IOException {
        Properties settings = CabinetServer.load("stubs/cabinet.properties");
        settings.setProperty("volumeFolder", volume.getRoot().getPath());
        CabinetServer server = null;
        // NGOCAddDocument reads the port as a short, so the port stays below 32768.
        for (port = 20000; server == null; port++) {
            // Only BindException is caught and retried on the next port; any other IOException
            // ends the loop and fails every test in the class.
            try {
                server = new CabinetServer(settings, port);
            } catch (BindException e) {
            }
        }
        // The for loop's port++ runs once more after a successful bind, so port is reset from the
        // socket: if 20000 is busy, the server binds 20001 and the loop leaves port at 20002 until
        // this line makes it 20001.
        port = server.getPort();
        Thread thread = new Thread(server);
        // The server's accept loop does not return on its own; a daemon thread does not keep the
        // JVM running once the tests are done.
        thread.setDaemon(true);
        thread.start();
    }

    @Before
    public void pointSettingsAtServerAndFolders() {
        // Every setting is written again before each test, because ReadProperty is one shared
        // object and earlier tests change the password, the paths and, in one test, the report
        // path.
        readprop.setWrapperPort(String.valueOf(port));
        readprop.setPassword(password);
        readprop.setDocumentPath(folder.getRoot() + "/Documents");
        readprop.setSuccessPath(folder.getRoot() + "/Success");
        readprop.seterrorPath(folder.getRoot() + "/Error");
        readprop.setCSVReport(folder.getRoot() + "/CSVReport");
    }

    @Test
    public void missingKeyIsLoggedAndStopsStart() throws IOException {
        File config = folder.newFile("config.properties");
        List<String> lines = new ArrayList<String>();
        // Copies the real config file without the DataclassName line; the static
        // Constant.configFilePath is switched to the copy and restored in finally, so later tests
        // read the real file even if the assertion fails.
        for (String line : Files.readAllLines(Paths.get(Constant.configFilePath))) {
            if (!line.startsWith("DataclassName")) {
                lines.add(line);
            }
        }
        Files.write(config.toPath(), lines);
        String configFilePath = Constant.configFilePath;
        Constant.configFilePath = config.getPath();
        try {
            assertFalse(readprop.readPropertyFile());
        } finally {
            Constant.configFilePath = configFilePath;
        }
        assertTrue(statusLog().contains("DataclassName is  not specified"));
    }

    @Test
    public void passFilesEachDocumentMovesItAndReportsIt() throws Exception {
        // Four files in two SR folders: a three-page TIFF, a PDF, a JPEG, and a file with no
        // extension. All four are expected under Success/<SR>/, and the emptied SR12 folder is
        // expected to be gone from Documents.
        writeTiff(document("SR12", "SR12_Scan.tif"), 3);
        Files.write(document("SR12", "SR12_Invoice.pdf").toPath(), "%PDF-1.4".getBytes());
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", document("SR13", "SR13_Photo.jpg"));
        Files.write(document("SR13", "SR13_Notes").toPath(), "notes".getBytes());

        UtilityMain.startProcessing();

        assertTrue(new File(readprop.getSuccessPath(), "SR12/SR12_Scan.tif").isFile());
        assertTrue(new File(readprop.getSuccessPath(), "SR12/SR12_Invoice.pdf").isFile());
        assertTrue(new File(readprop.getSuccessPath(), "SR13/SR13_Photo.jpg").isFile());
        assertTrue(new File(readprop.getSuccessPath(), "SR13/SR13_Notes").isFile());
        assertFalse(new File(readprop.getDocumentPath(), "SR12").exists());
        APICalls api = new APICalls();
        // The pass ended its session.
        assertEquals("NA", api.createFolderStructure("0", "AfterPass"));

        // A second pass on the same day writes to the same ddMMyyyy_Report.csv: a header, four
        // rows from the first pass and one from this pass give six lines, with SR14 last.
        Files.write(document("SR14", "SR14_Memo.pdf").toPath(), "%PDF-1.4".getBytes());
        UtilityMain.startProcessing();
        List<String> report = report();
        assertEquals("SRNo.,FY,DocumentName,Exported Date&Time,Status", report.get(0));
        assertEquals(6, report.size());
        String finYear = FiscalDate.displayFinancialDate(Calendar.getInstance());
        assertTrue(report.get(5).startsWith("SR14," + finYear + ",SR14_Memo.pdf,"));
        for (String row : report.subList(1, 6)) {
            assertTrue(row.endsWith(",Success"));
        }

        // Searches with data definition 1 and index id 1 for the value SR12. Both SR12 documents
        // are expected in the IncomeTaxProvision/<finYear>/SR12 folder chain.
        api.loginToOD();
        String incomeTax = api.getFolderIdForName("0", "IncomeTaxProvision");
        String sr12 = api.getFolderIdForName(api.getFolderIdForName(incomeTax, finYear), "SR12");
        DMSXmlResponse found = api.searchDocument("1", "1", "SR12");
        api.disconnectFromOD();
        assertEquals("2", found.getVal("TotalNoOfRecords"));
        DMSXmlList documents = found.createList("Documents", "Document");
        for (documents.reInitialize(true); documents.hasMoreElements(true); documents.skip(true)) {
            assertEquals(sr12, documents.getVal("ParentFolderIndex"));
            boolean scan = documents.getVal("DocumentName").equals("SR12_Scan");
            // The TIFF is expected as type "I" with its three pages and the PDF as "N" with one
            // page. DocType is the part of the name after the SR prefix, for example "SR12_Scan"
            // gives "Scan".
            assertEquals(scan ? "I" : "N", documents.getVal("DocumentType"));
            assertEquals(scan ? "3" : "1", documents.getVal("NoOfPages"));
            assertTrue(documents.getVal("Fields").contains("<IndexName>Approved</IndexName><IndexValue>N</IndexValue>"));
            assertTrue(documents.getVal("Fields").contains("<IndexName>FinYear</IndexName><IndexValue>" + finYear + "</IndexValue>"));
            assertTrue(documents.getVal("Fields").contains("<IndexName>DocType</IndexName><IndexValue>" + (scan ? "Scan" : "Invoice") + "</IndexValue>"));
        }
    }

    @Test
    public void missingOrEmptyDocumentPathLogsDocumentsNotFound() throws IOException {
        // The first pass runs before the Documents folder exists and the second with it present
        // but empty. The assertion accepts the message from either pass.
        UtilityMain.startProcessing();
        new File(readprop.getDocumentPath()).mkdirs();
        UtilityMain.startProcessing();
        assertTrue(statusLog().contains("Documents are not found on given location.***** " + readprop.getDocumentPath()));
    }

    @Test
    public void wrongPasswordSendsFilesToErrorFolderWithErrorRows() throws IOException {
        Files.write(document("SR20", "SR20_Note.pdf").toPath(), "%PDF-1.4".getBytes());
        // Logs in once with the wrong password to show that loginToOD gives "" before the pass
        // runs with the same setting.
        readprop.setPassword("wrong");
        assertEquals("", new APICalls().loginToOD());

        UtilityMain.startProcessing();

        assertTrue(new File(readprop.geterrorPath(), "SR20/SR20_Note.pdf").isFile());
        // A failed login sends the file to Error/SR20 and the Success folder is never created,
        // while the report still gets an ",Error" row.
        assertFalse(new File(readprop.getSuccessPath()).exists());
        assertTrue(report().get(1).startsWith("SR20,"));
        assertTrue(report().get(1).endsWith(",Error"));
    }

    @Test
    public void failingFileLeavesOtherFilesReportedAndSessionEnded() throws IOException {
        // The link and its target are listed as the same file, so the second of them finds it gone.
        File form = document("SR40", "SR40_Form.pdf");
        Files.write(form.toPath(), "%PDF-1.4".getBytes());
        File link = document("SR41", "SR41_Form.pdf");
        Files.createSymbolicLink(link.toPath(), form.toPath());
        UtilityMain.startProcessing();
        // Header plus one row: only SR40 is reported, because the link under SR41 counted as the
        // same file.
        assertEquals(2, report().size());
        assertTrue(report().get(1).startsWith("SR40,"));
        APICalls api = new APICalls();
        // "NA" here shows the session was ended even though one file failed.
        assertEquals("NA", api.createFolderStructure("0", "AfterPass"));

        // The next pass lists only the files there now; a report that cannot be written still
        // ends the session.
        Files.write(document("SR42", "SR42_Form.pdf").toPath(), "%PDF-1.4".getBytes());
        // The report path is now a regular file, so the day's report cannot be created beneath it;
        // the pass must still move SR42 and end its session.
        readprop.setCSVReport(folder.newFile("report.csv").getPath());
        UtilityMain.startProcessing();
        assertTrue(new File(readprop.getSuccessPath(), "SR42/SR42_Form.pdf").isFile());
        assertEquals("NA", api.createFolderStructure("0", "AfterPass"));
    }

    @Test
    public void changedIndexValueIsFoundBySearch() throws IOException {
        APICalls api = new APICalls();
        api.loginToOD();
        File letter = document("SR30", "SR30_Letter.pdf");
        Files.write(letter.toPath(), "%PDF-1.4".getBytes());
        // Adds the document directly through NGOCAddDocument instead of a pass, so index values
        // are set only by the change below.
        String documentIndex = api.NGOCAddDocument(letter, "SR30").getVal("DocumentIndex");
        // Sets index id 4, which the document's data class names DocType (type S), to "Reply".
        String docType = "<Fields><Field><IndexId>4</IndexId><IndexType>S</IndexType><IndexValue>Reply</IndexValue></Field></Fields>";

        assertNotNull(api.NGOChangeDocumentProperty(documentIndex, docType));
        DMSXmlResponse found = api.searchDocument("1", "1", "SR30");
        // Runs while still logged in, so the null comes from the unknown document index and not
        // from a missing session.
        assertNull(api.NGOChangeDocumentProperty("999999", docType));
        api.disconnectFromOD();
        assertEquals(documentIndex, found.getVal("DocumentIndex"));
        assertTrue(found.getVal("Fields").contains("<IndexName>DocType</IndexName><IndexValue>Reply</IndexValue>"));
    }

    @Test
    public void createFolderStructureFindsOrCreatesUnderItsParent() {
        APICalls api = new APICalls();
        api.loginToOD();
        String archive = api.createFolderStructure("0", "Archive");
        // The same name under the same parent must return the existing folder index; the same name
        // under the new "Archive" folder must give a different, new index.
        String again = api.createFolderStructure("0", "Archive");
        String nested = api.createFolderStructure(archive, "Archive");
        api.disconnectFromOD();

        assertNotEquals("NA", archive);
        assertEquals(archive, again);
        assertNotEquals("NA", nested);
        assertNotEquals(archive, nested);
        // After disconnectFromOD the same call that succeeded before gives "NA".
        assertEquals("NA", api.createFolderStructure("0", "Archive"));
    }

    @Test
    public void fiscalYearStartsInApril() {
        // The year turns on 1 April, and each year is two digits: 17 December 2026 and 31 March
        // 2027 both give "2627", while 1 April 2027 gives "2728".
        assertEquals("2627", FiscalDate.displayFinancialDate(new GregorianCalendar(2026, Calendar.DECEMBER, 17)));
        assertEquals("2627", FiscalDate.displayFinancialDate(new GregorianCalendar(2027, Calendar.MARCH, 31)));
        assertEquals("2728", FiscalDate.displayFinancialDate(new GregorianCalendar(2027, Calendar.APRIL, 1)));
    }

    /**
     * Creates the SR folder under the current DocumentPath and returns the file inside it without
     * writing it; the caller writes the content.
     */
    private File document(String srFolder, String name) {
        File srPath = new File(readprop.getDocumentPath(), srFolder);
        srPath.mkdirs();
        return new File(srPath, name);
    }

    private static void writeTiff(File file, int pages) throws IOException {
        // Takes the first TIFF writer ImageIO offers; next() throws NoSuchElementException if the
        // running JDK has none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream output = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(output);
            // A write sequence puts each 4x4 gray image in as its own page, so the file holds
            // exactly the number of pages asked for.
            writer.prepareWriteSequence(null);
            for (int page = 0; page < pages; page++) {
                writer.writeToSequence(new IIOImage(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
            }
            writer.endWriteSequence();
        }
    }

    private List<String> report() throws IOException {
        // The report is named by today's date, for example 17122026_Report.csv, so a test that
        // runs across midnight reads a different file than the pass wrote.
        return Files.readAllLines(Paths.get(readprop.getCSVReport(), new SimpleDateFormat("ddMMyyyy").format(new Date()) + "_Report.csv"));
    }

    private static String statusLog() throws IOException {
        // Read from logs/status.log relative to the working directory; the test assumes this is
        // where the log4j settings write status messages.
        return new String(Files.readAllBytes(Paths.get("logs/status.log")), StandardCharsets.UTF_8);
    }
}
