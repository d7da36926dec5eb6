/*
 * Stand-in for the cabinet client library's DMSInputXml, which can't be had here: it builds the
 * request texts that the code asks it for.
 */
package com.garlevel.dmsapi;

public class DMSInputXml {

    public String getDisconnectCabinetXml(String cabinetName, String userDBId) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\"?><NGODisconnectCabinet_Input>");
        xml.append("<Option>NGODisconnectCabinet</Option>");
        xml.append("<CabinetName>").append(cabinetName).append("</CabinetName>");
        xml.append("<UserDBId>").append(userDBId).append("</UserDBId>");
        xml.append("</NGODisconnectCabinet_Input>");
        return xml.toString();
    }

    public String getGetDataDefListExtXml(String cabinetName, String userDBId, String orderBy, String sortOrder, String previousIndex,
            String lastSortField, String noOfRecordsToFetch, String dataDefName, String groupIndex) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\"?><NGOGetDataDefListExt_Input>");
        xml.append("<Option>NGOGetDataDefListExt</Option>");
        xml.append("<CabinetName>").append(cabinetName).append("</CabinetName>");
        xml.append("<UserDBId>").append(userDBId).append("</UserDBId>");
        xml.append("<OrderBy>").append(orderBy).append("</OrderBy>");
        xml.append("<SortOrder>").append(sortOrder).append("</SortOrder>");
        xml.append("<PreviousIndex>").append(previousIndex).append("</PreviousIndex>");
        xml.append("<LastSortField>").append(lastSortField).append("</LastSortField>");
        xml.append("<NoOfRecordsToFetch>").append(noOfRecordsToFetch).append("</NoOfRecordsToFetch>");
        xml.append("<DataDefName>").append(dataDefName).append("</DataDefName>");
        xml.append("<GroupIndex>").append(groupIndex).append("</GroupIndex>");
        xml.append("</NGOGetDataDefListExt_Input>");
        return xml.toString();
    }
}
