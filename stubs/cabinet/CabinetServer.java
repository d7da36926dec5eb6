/*
 * Stand-in for the document-management cabinet server, which can't be had here. It listens on
 * loopback at the wrapperport of resources/config.properties, reads each request by tag, and
 * answers it from the sessions, folders and documents it keeps in memory; the image volume's
 * files are kept on disk. Its settings are in stubs/cabinet.properties.
 */
package cabinet;

import com.garlevel.dmsapi.DMSXmlList;
import com.garlevel.dmsapi.DMSXmlResponse;
import com.garlevel.omni.jts.cmgr.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class CabinetServer implements Runnable {

    private static final int ROOT_FOLDER = 0;

    private static class Folder {
        int parent;
        String name;
    }

    private static class Document {
        int folder;
        int dataDef;
        String name;
        String type;
        String pages;
        Map<String, String> values = new LinkedHashMap<String, String>();
    }

    private final String cabinet;
    private final String user;
    private final String password;
    private final String volume;
    private final File volumeFolder;
    private final Map<Integer, String> dataClasses = new TreeMap<Integer, String>();
    /**
     * For each data class, its fields by index id, each as name and type.
     */
    private final Map<Integer, Map<String, String[]>> dataClassFields = new TreeMap<Integer, Map<String, String[]>>();
    private final Set<String> sessions = new HashSet<String>();
    private final Map<Integer, Folder> folders = new TreeMap<Integer, Folder>();
    private final Map<Integer, Document> documents = new TreeMap<Integer, Document>();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;

    public CabinetServer(Properties settings, int port) throws IOException {
        cabinet = settings.getProperty("cabinet");
        user = settings.getProperty("user");
        password = settings.getProperty("password");
        volume = settings.getProperty("volume");
        volumeFolder = new File(settings.getProperty("volumeFolder"));
        for (String key : settings.stringPropertyNames()) {
            if (key.matches("dataclass\\.\\d+")) {
                int index = Integer.parseInt(key.substring(key.indexOf('.') + 1));
                dataClasses.put(index, settings.getProperty(key));
                Map<String, String[]> fields = new LinkedHashMap<String, String[]>();
                for (String field : settings.getProperty(key + ".fields").split(",")) {
                    String[] parts = field.trim().split(":");
                    fields.put(parts[0], new String[] {parts[1], parts[2]});
                }
                dataClassFields.put(index, fields);
            }
        }
        Folder root = new Folder();
        root.parent = -1;
        root.name = cabinet;
        folders.put(ROOT_FOLDER, root);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(path)) {
            properties.load(input);
        }
        return properties;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(load("resources/config.properties").getProperty("wrapperport").trim());
        CabinetServer server = new CabinetServer(load("stubs/cabinet.properties"), port);
        System.out.println("Cabinet " + server.cabinet + " listening on 127.0.0.1:" + server.getPort());
        server.run();
    }

    /**
     * Answers one request a connection: the client sends its request and ends its side.
     */
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                String request = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                System.out.println("Request: " + request.replaceAll("<UserPassword>.*?</UserPassword>", "<UserPassword>******</UserPassword>")
                        .replaceAll("<Data>.*?</Data>", "<Data>...</Data>"));
                String answer = answer(request);
                System.out.println("Answer: " + answer);
                socket.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized String answer(String request) {
        XMLParser input = new XMLParser(request);
        String option = input.getValueOf("Option");
        StringBuilder output = new StringBuilder();
        output.append("<").append(option).append("_Output><Option>").append(option).append("</Option>");
        try {
            StringBuilder body = new StringBuilder();
            if (option.equals("NGOConnectCabinet")) {
                check(input.getValueOf("CabinetName").equals(cabinet) && input.getValueOf("UserName").equals(user)
                        && input.getValueOf("UserPassword").equals(password), "Invalid user name or password");
                String session = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
                sessions.add(session);
                body.append("<UserDBId>").append(session).append("</UserDBId>");
            } else if (option.equals("ISAddDocument")) {
                check(input.getValueOf("CabinetName").equals(cabinet), "Invalid cabinet");
                check(input.getValueOf("VolumeId").equals(volume), "Invalid volume");
                volumeFolder.mkdirs();
                String image = String.valueOf(volumeFolder.list().length + 1);
                Files.write(new File(volumeFolder, image).toPath(), Base64.getDecoder().decode(input.getValueOf("Data")));
                body.append("<VolumeId>").append(volume).append("</VolumeId><DocIndex>").append(image).append("</DocIndex>");
            } else {
                check(input.getValueOf("CabinetName").equals(cabinet), "Invalid cabinet");
                check(sessions.contains(input.getValueOf("UserDBId")), "Invalid session");
                answerInSession(option, request, input, body);
            }
            output.append("<Status>0</Status>").append(body);
        } catch (IOException | IllegalArgumentException e) {
            output.append("<Status>-1</Status><Error>").append(e.getMessage()).append("</Error>");
        }
        return output.append("</").append(option).append("_Output>").toString();
    }

    private void answerInSession(String option, String request, XMLParser input, StringBuilder body) {
        if (option.equals("NGODisconnectCabinet")) {
            sessions.remove(input.getValueOf("UserDBId"));
        } else if (option.equals("NGOGetDataDefListExt")) {
            body.append("<DataDefinitions>");
            for (Map.Entry<Integer, String> dataClass : dataClasses.entrySet()) {
                body.append("<DataDefinition><DataDefIndex>").append(dataClass.getKey()).append("</DataDefIndex>");
                body.append("<DataDefName>").append(dataClass.getValue()).append("</DataDefName></DataDefinition>");
            }
            body.append("</DataDefinitions>");
        } else if (option.equals("NGOGetDataDefProperty")) {
            int dataDef = Integer.parseInt(input.getValueOf("DataDefIndex"));
            check(dataClasses.containsKey(dataDef), "Invalid data definition");
            body.append("<DataDefIndex>").append(dataDef).append("</DataDefIndex><DataDefName>").append(dataClasses.get(dataDef)).append("</DataDefName>");
            body.append("<Fields>");
            for (Map.Entry<String, String[]> field : dataClassFields.get(dataDef).entrySet()) {
                body.append("<Field><IndexId>").append(field.getKey()).append("</IndexId><IndexName>").append(field.getValue()[0]).append("</IndexName>");
                body.append("<IndexType>").append(field.getValue()[1]).append("</IndexType></Field>");
            }
            body.append("</Fields>");
        } else if (option.equals("NGOGetFolderIdForName")) {
            Integer folder = findFolder(Integer.parseInt(input.getValueOf("ParentFolderIndex")), input.getValueOf("FolderName"));
            check(folder != null, "Folder not found");
            body.append("<FolderIndex>").append(folder).append("</FolderIndex>");
        } else if (option.equals("NGOAddFolder")) {
            int parent = Integer.parseInt(input.getValueOf("ParentFolderIndex"));
            check(folders.containsKey(parent), "Parent folder not found");
            body.append("<FolderIndex>").append(addFolder(parent, input.getValueOf("FolderName"))).append("</FolderIndex>");
        } else if (option.equals("NGOBlkLoad")) {
            String[] path = input.getValueOf("RootFolderPath").split("/");
            check(path[0].equals(cabinet), "Invalid root folder path");
            check(input.getValueOf("VolumeIndex").equals(volume) && new File(volumeFolder, input.getValueOf("Imageindex")).isFile(), "Image not found on volume");
            int folder = ROOT_FOLDER;
            for (int i = 1; i < path.length; i++) {
                folder = findOrAddFolder(folder, path[i]);
            }
            Document document = new Document();
            document.folder = findOrAddFolder(folder, input.getValueOf("FolderName"));
            document.name = input.getValueOf("DocumentName");
            document.type = input.getValueOf("DocumentType");
            document.pages = input.getValueOf("DocPages");
            for (Map.Entry<Integer, String> dataClass : dataClasses.entrySet()) {
                if (dataClass.getValue().equals(input.getValueOf("DataClassNamFold"))) {
                    document.dataDef = dataClass.getKey();
                }
            }
            readValues(request, document);
            int index = documents.size() + 1;
            documents.put(index, document);
            body.append("<DocumentIndex>").append(index).append("</DocumentIndex>");
        } else if (option.equals("NGOSearchDocumentExt")) {
            int dataDef = Integer.parseInt(input.getValueOf("DataDefIndex"));
            List<Integer> found = new ArrayList<Integer>();
            for (Map.Entry<Integer, Document> entry : documents.entrySet()) {
                if (entry.getValue().dataDef == dataDef && input.getValueOf("IndexValue").equals(entry.getValue().values.get(input.getValueOf("IndexId")))) {
                    found.add(entry.getKey());
                }
            }
            body.append("<TotalNoOfRecords>").append(found.size()).append("</TotalNoOfRecords><Documents>");
            for (int index : found) {
                appendDocument(index, body);
            }
            body.append("</Documents>");
        } else if (option.equals("NGOChangeDocumentProperty")) {
            Document document = documents.get(Integer.parseInt(input.getValueOf("DocumentIndex")));
            check(document != null, "Document not found");
            readValues(request, document);
            body.append("<DocumentIndex>").append(input.getValueOf("DocumentIndex")).append("</DocumentIndex>");
        } else {
            check(false, "Unknown option " + option);
        }
    }

    private void appendDocument(int index, StringBuilder body) {
        Document document = documents.get(index);
        body.append("<Document><DocumentIndex>").append(index).append("</DocumentIndex>");
        body.append("<DocumentName>").append(document.name).append("</DocumentName>");
        body.append("<ParentFolderIndex>").append(document.folder).append("</ParentFolderIndex>");
        body.append("<DocumentType>").append(document.type).append("</DocumentType>");
        body.append("<NoOfPages>").append(document.pages).append("</NoOfPages>");
        body.append("<DataDefinition><DataDefIndex>").append(document.dataDef).append("</DataDefIndex><Fields>");
        for (Map.Entry<String, String> value : document.values.entrySet()) {
            body.append("<Field><IndexId>").append(value.getKey()).append("</IndexId>");
            body.append("<IndexName>").append(dataClassFields.get(document.dataDef).get(value.getKey())[0]).append("</IndexName>");
            body.append("<IndexValue>").append(value.getValue()).append("</IndexValue></Field>");
        }
        body.append("</Fields></DataDefinition></Document>");
    }

    /**
     * Sets the index values of the request's Fields that the document's data class defines.
     */
    private void readValues(String request, Document document) {
        Map<String, String[]> fields = dataClassFields.get(document.dataDef);
        DMSXmlList list = new DMSXmlResponse(request).createList("Fields", "Field");
        for (list.reInitialize(true); list.hasMoreElements(true); list.skip(true)) {
            check(fields != null && fields.containsKey(list.getVal("IndexId")), "Invalid index " + list.getVal("IndexId"));
            document.values.put(list.getVal("IndexId"), list.getVal("IndexValue"));
        }
    }

    private Integer findFolder(int parent, String name) {
        for (Map.Entry<Integer, Folder> folder : folders.entrySet()) {
            if (folder.getValue().parent == parent && folder.getValue().name.equals(name)) {
                return folder.getKey();
            }
        }
        return null;
    }

    private int addFolder(int parent, String name) {
        Folder folder = new Folder();
        folder.parent = parent;
        folder.name = name;
        int index = folders.size();
        folders.put(index, folder);
        return index;
    }

    private int findOrAddFolder(int parent, String name) {
        Integer folder = findFolder(parent, name);
        return folder != null ? folder : addFolder(parent, name);
    }

    private static void check(boolean ok, String error) {
        if (!ok) {
            throw new IllegalArgumentException(error);
        }
    }
}
