/*
 * Stand-in for the image server client's CPISDocumentTxn, which can't be had here. It sends a
 * file's bytes, Base64 encoded, to the cabinet server's image volume.
 */
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;
import Jdts.Client.JtsConnection;
import com.garlevel.dmsapi.DMSCallBroker;
import com.garlevel.omni.jts.cmgr.XMLParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public class CPISDocumentTxn {

    /**
     * Fills isIndex with the volume id and image index of the stored file. The connection,
     * recover data and comment are accepted and not used by this stand-in.
     */
    public static void AddDocument_MT(JtsConnection connection, String serverIp, short port, String cabinetName, short volumeId,
            String filePath, JPDBRecoverDocData recoverDocData, String comment, JPISIsIndex isIndex) throws JPISException {
        try {
            StringBuilder request = new StringBuilder();
            request.append("<ISAddDocument_Input><Option>ISAddDocument</Option>");
            request.append("<CabinetName>").append(cabinetName).append("</CabinetName>");
            request.append("<VolumeId>").append(volumeId).append("</VolumeId>");
            request.append("<Data>").append(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(filePath)))).append("</Data>");
            request.append("</ISAddDocument_Input>");
            XMLParser answer = new XMLParser(DMSCallBroker.execute(request.toString(), serverIp, port, 1));
            if (!answer.getValueOf("Status").equals("0")) {
                throw new JPISException(answer.getValueOf("Error"));
            }
            isIndex.m_sVolumeId = Short.parseShort(answer.getValueOf("VolumeId"));
            isIndex.m_nDocIndex = Integer.parseInt(answer.getValueOf("DocIndex"));
        } catch (IOException e) {
            throw new JPISException(e.toString());
        }
    }
}
