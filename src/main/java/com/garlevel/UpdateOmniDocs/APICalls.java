/*
 * Files documents into a document management server by sending XML requests and reading the XML
 * replies. Each request is built as a string from ReadProperty settings and sent through
 * DMSCallBroker to the configured server IP and wrapper port, and a reply Status of "0" counts as
 * success. loginToOD must succeed first: the session id it stores in a static field is put into
 * every later request, and disconnectFromOD ends that session. Uploading runs through
 * NGOCAddDocument, which calls createDocDataDefinition, which in turn uses getDataclassListRsp and
 * NGOGetDataDefProperty. Most failures are logged and reported as null, "" or "NA" rather than
 * thrown.
 */
package com.garlevel.UpdateOmniDocs;

import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;

import Jdts.Client.JtsConnection;

import com.garlevel.dmsapi.DMSCallBroker;
import com.garlevel.dmsapi.DMSInputXml;
import com.garlevel.dmsapi.DMSXmlList;
import com.garlevel.dmsapi.DMSXmlResponse;
import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.omni.jts.cmgr.XMLParser;
import com.garlevel.omni.wf.util.app.NGEjbClient;
import com.garlevel.omni.wf.util.excp.NGException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

/**
 * Instances keep only the client and the property reader; the session is static, so an instance
 * sees a login made through any other instance.
 */
public class APICalls {

	/**
	 * Set from NGEjbClient.getSharedInstance; stays null if that call throws NGException.
	 */
	private NGEjbClient ngEJBClient = null;
	/**
	 * Source of the server IP, wrapper port, cabinet name, credentials and data class name used by
	 * every request below.
	 */
	private ReadProperty readprop = ReadProperty.getObject();
	/**
	 * UserDBId sent with every request; starts empty and is set only when a connect reply has
	 * Status 0, and it is shared by all instances because it is static.
	 */
	private static String session = "";

	/**
	 * An NGException from getSharedInstance is logged and swallowed, so construction goes on with
	 * ngEJBClient left null.
	 */
	public APICalls() {
		try {
			ngEJBClient = NGEjbClient.getSharedInstance();
		} catch (NGException ex) {
			StackTraceElement[] ste = ex.getStackTrace();
			// Each stack frame is logged as its own entry, together with the exception.
			for (int i = 0; i < ex.getStackTrace().length; i++) {
				LogMessages.logError(ste[i].toString(), ex);
			}
			ex.printStackTrace();
		}
	}

	/**
	 * Sends NGOConnectCabinet with the configured cabinet, user name and password. On Status 0 it
	 * stores the returned UserDBId in session and returns it. Any other status, or any exception,
	 * returns "" and leaves session at whatever it held before, so "" means later calls would not
	 * carry a fresh session.
	 */
	public String loginToOD() {
		StringBuilder strInputXml = new StringBuilder();
		XMLParser parserOutput = null;

		try {
			// The shared client is fetched again here; if that fails, the failure is only logged
			// and the login still goes ahead, because the connect call goes through DMSCallBroker.
			ngEJBClient = NGEjbClient.getSharedInstance();
		} catch (NGException ex) {
			StackTraceElement[] ste = ex.getStackTrace();
			for (int i = 0; i < ex.getStackTrace().length; i++) {
				LogMessages.logError(ste[i].toString(), ex);
			}
			ex.printStackTrace();
		}
		try {
			LogMessages.logStatus("Connecting to jts IP: " + readprop.getServerIp());
			strInputXml.append("<? Xml version=\"1.0\"?>");
			strInputXml.append("<NGOConnectCabinet_Input><Option>NGOConnectCabinet</Option><CabinetName>");
			strInputXml.append(readprop.getCabinetName());
			strInputXml.append("</CabinetName><UserName>");
			strInputXml.append(readprop.getUserName());
			strInputXml.append("</UserName><UserPassword>");
			strInputXml.append(readprop.getPassword());
			strInputXml.append("</UserPassword><UserExist>N</UserExist><CurrentDateTime></CurrentDateTime>"
					+ "<UserType>U</UserType><MainGroupIndex>0</MainGroupIndex><Locale></Locale></NGOConnectCabinet_Input>");
			// the password is masked before the request is logged
			LogMessages.logXML("Input XML for connect is to jts IP: " + readprop.getServerIp() + " " + strInputXml.toString().replaceAll("<UserPassword>.*?</UserPassword>", "<UserPassword>******</UserPassword>"));
			LogMessages.logStatus(readprop.getServerIp());
			LogMessages.logStatus(readprop.getServerPort());
			LogMessages.logStatus(readprop.getAppServer());
			// The port comes from getWrapperPort, not from the logged getServerPort. A non-numeric
			// value throws NumberFormatException, which the catch below turns into a "" result.
			String strOutputXml = DMSCallBroker.execute(strInputXml.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
			LogMessages.logXML("Output XML for connect is :--" + strOutputXml);
			parserOutput = new XMLParser(strOutputXml);
			String sMainCode = parserOutput.getValueOf("Status");
			// A missing Status fails the null check and is treated like any non-zero status.
			if (sMainCode != null && sMainCode.equals("0")) {
				{
					LogMessages.logStatus("**********************  Cabinet successfully connected ***********");
					String sessionId = parserOutput.getValueOf("UserDBId");
					// Stored statically so that all later requests, in any instance, send this id.
					session = sessionId;
					return sessionId;
				}
			} else {
				LogMessages.logStatus("**************Connect Cabinet Call Failed***********************");
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in Connect Cabinet Call " + e.getMessage());
			LogMessages.logStatus(" Exception in Connect Cabinet Call for JTS IP:" + readprop.getServerIp());
			LogMessages.logError("Exception in Connect Cabinet Call", e);
			return "";
		} finally {
			// Runs after the return value has already been computed, so clearing these locals does
			// not affect the result.
			strInputXml = null;
			parserOutput = null;
		}
	}

	/**
	 * Sends the disconnect request built by DMSInputXml only when a session id is held; with an
	 * empty session nothing is sent and only the closing message is logged. A failed status or an
	 * exception is logged and never thrown.
	 */
	public void disconnectFromOD() {
		String strInputXml = null;
		String strOutputXml = null;
		String strStatus = null;
		DMSInputXml objInputXml = new DMSInputXml();
		DMSXmlResponse objXmlResponse = null;

		String serverIP = readprop.getServerIp();
		if (!session.equals("")) {
			try {
				strInputXml = objInputXml.getDisconnectCabinetXml(readprop.getCabinetName(), session);
				strOutputXml = DMSCallBroker.execute(strInputXml, readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
				objXmlResponse = new DMSXmlResponse(strOutputXml);
				strStatus = objXmlResponse.getVal("Status");
				if (strStatus != null && strStatus.equals("0")) {
					LogMessages.logStatus("Session successfully terminated at *******************" + new Date());
				} else {
					LogMessages.logStatus("Session could not be terminated. *************************" + strOutputXml);
				}
			} catch (Exception ex) {
				LogMessages.logStatus(" Session could not be terminated.  ***********************" + ex.getMessage());
				LogMessages.logError(" Session could not be terminated.  ***********************" + ex.getMessage(), ex);
			} finally {
				strInputXml = null;
				strOutputXml = null;
				strStatus = null;
				objInputXml = null;
				objXmlResponse = null;
			}
		}
		LogMessages.logStatus("Disconnect From OD End...");
	}

	/**
	 * Fetches the cabinet's data definition list using the literal arguments shown. Unlike the
	 * other lookups here, it returns the parsed reply even when Status is not "0"; only an
	 * exception gives null. createDocDataDefinition reads DataDefName and DataDefIndex from this
	 * reply.
	 */
	public DMSXmlResponse getDataclassListRsp() {
		String strOutputXml = null;
		String strStatus = null;
		DMSInputXml objInputXml = new DMSInputXml();
		DMSXmlResponse objXmlResponse = null;
		try {
			String ipXml = objInputXml.getGetDataDefListExtXml(readprop.getCabinetName(), session, "2", "A", "0", "", "500", "", "");
			LogMessages.logXML("Input XML: " + ipXml);
			strOutputXml = DMSCallBroker.execute(ipXml, readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
			objXmlResponse = new DMSXmlResponse(strOutputXml);
			strStatus = objXmlResponse.getVal("Status");
			if (strStatus != null && strStatus.equals("0")) {
				LogMessages.logXML("Get DataDefList. " + strOutputXml);
			} else {
				LogMessages.logStatus("Unable to get DataDefList");
			}
			return objXmlResponse;
		} catch (Exception ex) {
			LogMessages.logStatus(" Unable to get DataDefList.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to get DataDefList.  ***********************" + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Asks for the field list of one data definition. Returns the parsed reply only on Status "0"
	 * and null otherwise or on an exception. createDocDataDefinition reads IndexName, IndexId and
	 * IndexType from its Fields entries.
	 */
	public DMSXmlResponse NGOGetDataDefProperty(String dataDefIndex) {
		try {
			String strOutputXml = null;
			String strStatus = null;
			DMSXmlResponse objXmlResponse = null;
			// dataDefIndex is inserted into the request exactly as given, next to the static
			// session id.
			String inputXML = "<?xml version=1.0?><NGOGetDataDefProperty_Input><Option>NGOGetDataDefProperty</Option><CabinetName>" + readprop.getCabinetName() + "</CabinetName><UserDBId>" + session + "</UserDBId>" + "<DataDefIndex>" + dataDefIndex + "</DataDefIndex></NGOGetDataDefProperty_Input>";
			LogMessages.logXML("Input XML: " + inputXML);
			strOutputXml = DMSCallBroker.execute(inputXML, readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
			objXmlResponse = new DMSXmlResponse(strOutputXml);
			strStatus = objXmlResponse.getVal("Status");
			if (strStatus != null && strStatus.equals("0")) {
				LogMessages.logXML("Get NGOGetDataDefProperty. " + strOutputXml);
			} else {
				LogMessages.logStatus("Unable to get NGOGetDataDefProperty");
				return null;
			}
			return objXmlResponse;
		} catch (Exception ex) {
			LogMessages.logStatus(" Unable to get NGOGetDataDefProperty.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to get NGOGetDataDefProperty.  ***********************" + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Searches for documents of data definition DataDefIndex whose field IndexId equals
	 * IndexValue, including subfolders and with each hit's index data. Returns the reply only on
	 * Status "0" and null otherwise.
	 */
	public DMSXmlResponse searchDocument(String DataDefIndex, String IndexId, String IndexValue) {
		DMSXmlResponse objXmlResponse = null;
		String strOutputXml = null;
		String strStatus = null;
		StringBuilder strInputXml = new StringBuilder();
		try {
			strInputXml.append("<?xml version=1.0?>");
			strInputXml.append("<NGOSearchDocumentExt_Input>");
			strInputXml.append("<Option>NGOSearchDocumentExt</Option>");
			strInputXml.append("<CabinetName>" + readprop.getCabinetName() + "</CabinetName>");
			strInputXml.append("<UserDBId>" + session + "</UserDBId>");
			strInputXml.append("<SearchText></SearchText><SearchOnPreviousVersions>N</SearchOnPreviousVersions>");
			strInputXml.append("<LookInFolder>0</LookInFolder><LookInFolder>0</LookInFolder>");
			strInputXml.append("<IncludeSubFolder>Y</IncludeSubFolder>");
			strInputXml.append("<DataDefinitions>" + DataDefIndex + "</DataDefinitions>");
			strInputXml.append("<DataDefCriterion>");
			strInputXml.append("<DataDefIndex>" + DataDefIndex + "</DataDefIndex>");
			strInputXml.append("<DataDefCriteria>");
			strInputXml.append("<DataDefIndex>" + DataDefIndex + "</DataDefIndex>");
			strInputXml.append("<IndexId>" + IndexId + "</IndexId>");
			// Only one criterion is built, and it always uses equality, so callers cannot ask for
			// ranges or partial matches through this method.
			strInputXml.append("<Operator>=</Operator>");
			strInputXml.append("<IndexValue>" + IndexValue + "</IndexValue>");
			strInputXml.append("<JoinCondition></JoinCondition>");
			strInputXml.append("</DataDefCriteria>");
			strInputXml.append("</DataDefCriterion>");
			strInputXml.append("<SearchScope>0</SearchScope>");
			strInputXml.append("<ReferenceFlag>B</ReferenceFlag>");
			strInputXml.append("<SortOrder>A</SortOrder>");
			strInputXml.append("<GroupIndex>0</GroupIndex>");
			strInputXml.append("<StartFrom>1</StartFrom>");
			strInputXml.append("<NoOfRecordsToFetch></NoOfRecordsToFetch>");
			strInputXml.append("<OrderBy>2</OrderBy>");
			strInputXml.append("<MaximumHitCountFlag>Y</MaximumHitCountFlag>");
			strInputXml.append("<DataAlsoFlag>Y</DataAlsoFlag>");
			strInputXml.append("</NGOSearchDocumentExt_Input>");
			LogMessages.logXML("Input XML: " + strInputXml);

			strOutputXml = DMSCallBroker.execute(strInputXml.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
			objXmlResponse = new DMSXmlResponse(strOutputXml);
			strStatus = objXmlResponse.getVal("Status");
			// The reply is logged before Status is checked, so failed searches also show up in the
			// XML log.
			LogMessages.logXML("Output XML: " + strOutputXml);
			if (strStatus != null && strStatus.equals("0")) {
				return objXmlResponse;
			} else {
				LogMessages.logStatus("Unable to searchDocument");
				return null;
			}
		} catch (Exception ex) {
			LogMessages.logStatus(" Unable to searchDocument.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to searchDocument.  ***********************" + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Sends new data class values for one document. dataDefinition is placed verbatim between
	 * DataDefinition tags, so it must itself be well-formed XML. Returns the reply on Status "0"
	 * and null otherwise or on an exception.
	 */
	public DMSXmlResponse NGOChangeDocumentProperty(String iDocumentIndex, String dataDefinition) {
		try {
			String strOutputXml = null;
			String strStatus = null;
			DMSXmlResponse objXmlResponse = null;
			StringBuilder inputXML = new StringBuilder();
			inputXML.append("<?xml version=1.0?>");
			inputXML.append("<NGOChangeDocumentProperty_Input>");
			inputXML.append("<Option>NGOChangeDocumentProperty</Option>");
			inputXML.append("<CabinetName>" + readprop.getCabinetName() + "</CabinetName>");
			inputXML.append("<UserDBId>" + session + "</UserDBId>");
			inputXML.append("<GroupIndex>0</GroupIndex>");
			inputXML.append("<Document>");
			inputXML.append("<Keyowrds></Keyowrds>");
			inputXML.append("<DocumentIndex>" + iDocumentIndex + "</DocumentIndex>");
			inputXML.append("<DataDefinition>");
			inputXML.append(dataDefinition);
			inputXML.append("</DataDefinition>");
			inputXML.append("<AccessType>I</AccessType>");
			inputXML.append("</Document>");
			inputXML.append("</NGOChangeDocumentProperty_Input>");

			LogMessages.logXML("Input NGOChangeDocumentProperty XML: " + inputXML);
			strOutputXml = DMSCallBroker.execute(inputXML.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), "8859_1", 1, false);
			objXmlResponse = new DMSXmlResponse(strOutputXml);
			strStatus = objXmlResponse.getVal("Status");
			LogMessages.logXML("Get NGOChangeDocumentProperty. " + strOutputXml);
			if (strStatus != null && strStatus.equals("0")) {

			} else {
				LogMessages.logStatus("Unable to get NGOChangeDocumentProperty");
				return null;
			}
			return objXmlResponse;
		} catch (Exception ex) {
			LogMessages.logStatus(" Unable to get NGOChangeDocumentProperty.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to get NGOChangeDocumentProperty.  ***********************" + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Two steps, in this order: AddDocument_MT first stores the file on the image server and fills
	 * isIndex, then NGOBlkLoad registers it in folder SRNo under the cabinet's
	 * IncomeTaxProvision/FinYear path, using the volume id and document index from the first step.
	 * Only JPISException is caught and turned into null, as is a data definition that cannot be
	 * built; parse errors and other runtime exceptions propagate to the caller.
	 */
	public DMSXmlResponse NGOCAddDocument(File filePathName, String SRNo) throws IOException {

		// Parsed to a short for AddDocument_MT; isIndex receives the volume id and document index
		// assigned by that call.
		String imageVolumeId = "1";
		JtsConnection connection = null;
		JPISIsIndex isIndex = new JPISIsIndex();
		String strDocumentName = "";
		String strDocumenttype = "";
		String sImageorNImage = "";
		// Stays 1 unless the file is a tif or tiff whose pages can be counted.
		int nNoOfPages = 1;

		try {
			LogMessages.logStatus(filePathName.getPath());
			// The wrapper port is parsed as a short here and as an int elsewhere. A value above
			// 32767, or a non-numeric one, throws NumberFormatException, which is not a
			// JPISException and so reaches the caller.
			CPISDocumentTxn.AddDocument_MT(connection, readprop.getServerIp(), Short.parseShort(readprop.getWrapperPort()), readprop.getCabinetName(), Short.parseShort(imageVolumeId), filePathName.getPath(), new JPDBRecoverDocData(), null, isIndex);
			LogMessages.logStatus(" Added document Isindex.  ***********************" + isIndex.m_sVolumeId + "#" + isIndex.m_nDocIndex);
			// File.length gives 0 for a file that does not exist.
			long docSize = filePathName.length();
			// "I" or "N" from getDocType, sent as DocumentType.
			sImageorNImage = getDocType(filePathName);

			// The extension split uses the last dot; a name without a dot is both the document
			// name and the type.
			// For "SR12_Invoice.pdf" the document name is "SR12_Invoice", the type is "pdf" and
			// the DocType index value is "Invoice", the part after the last underscore; a name
			// with no underscore uses the whole name.
			int iFileExt = filePathName.getName().lastIndexOf(".");
			strDocumentName = iFileExt < 0 ? filePathName.getName() : filePathName.getName().substring(0, iFileExt);
			String[] Doctype = strDocumentName.split("_");
			strDocumenttype = filePathName.getName().substring(iFileExt + 1, filePathName.getName().length());
			// The extension is compared without regard to case, so "TIF" also counts. If the page
			// count cannot be read, the page count falls back to 1 instead of failing the upload.
			if(strDocumenttype.equalsIgnoreCase("tif")||strDocumenttype.equalsIgnoreCase("tiff")) {
				try {
					nNoOfPages = Tif6.getPageCount(filePathName.getPath());
				}catch(Exception e) {
					nNoOfPages = 1;
					LogMessages.logError("Error in reading tif file", e);
				}
			}
			// Computed once from the current date and used both in the root folder path and as the
			// FinYear index value, so the two always agree.
			String FinYear = FiscalDate.displayFinancialDate(Calendar.getInstance());

			StringBuffer NGOBlkLoadXML = new StringBuffer();
			NGOBlkLoadXML.append("<NGOBlkLoad_Input>");
			NGOBlkLoadXML.append("<Option>NGOBlkLoad</Option>");
			NGOBlkLoadXML.append("<CabinetName>" + readprop.getCabinetName() + "</CabinetName>");
			NGOBlkLoadXML.append("<UserDBId>" + session + "</UserDBId>");
			// For SRNo "SR12", the entry goes in folder SR12 under
			// <cabinet>/IncomeTaxProvision/<FinYear>.
			NGOBlkLoadXML.append("<FolderName>" + SRNo + "</FolderName>");
			NGOBlkLoadXML.append("<RootFolderPath>" + readprop.getCabinetName() + "/IncomeTaxProvision/" + FinYear + "</RootFolderPath>");
			// Approved is always "N" for new uploads. A null result means a lookup threw; in that
			// case the method returns null even though AddDocument_MT has already run. An empty
			// builder, when no data class matched, is appended and the upload goes on without
			// index values.
			StringBuilder sbInput = createDocDataDefinition(SRNo,"N",FinYear,Doctype[Doctype.length-1]);
			if (sbInput == null)
				return null;
			NGOBlkLoadXML.append(sbInput);

			NGOBlkLoadXML.append("<DocumentName>" + strDocumentName + "</DocumentName>");
			// These two values come from isIndex as filled by AddDocument_MT, which links this
			// request to the first step.
			NGOBlkLoadXML.append("<Imageindex>" + isIndex.m_nDocIndex + "</Imageindex>");
			NGOBlkLoadXML.append("<VolumeIndex>" + isIndex.m_sVolumeId + "</VolumeIndex>");
			NGOBlkLoadXML.append("<CreatedbyApp>0</CreatedbyApp>");
			NGOBlkLoadXML.append("<CreatedbyAppname>" + strDocumenttype + "</CreatedbyAppname>");
			NGOBlkLoadXML.append("<DocSize>" + docSize + "</DocSize>");
			NGOBlkLoadXML.append("<DocPages>" + nNoOfPages + "</DocPages>");
			NGOBlkLoadXML.append("<TransFlag>Y</TransFlag>");
			NGOBlkLoadXML.append("<DocumentType>" + sImageorNImage + "</DocumentType>");
			NGOBlkLoadXML.append("<ParentFolderIndex></ParentFolderIndex><EnableFTSFlag>Y</EnableFTSFlag>");
			NGOBlkLoadXML.append("<FastMode>N</FastMode></NGOBlkLoad_Input>");
			System.out.println("NGOBlkLoad InputXML:: " + NGOBlkLoadXML.toString());
			// This broker overload takes no encoding argument, unlike the calls that pass 8859_1.
			String sOutputXmlUpload = DMSCallBroker.execute(NGOBlkLoadXML.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), 1);

			// Returned without checking Status, so the caller must read Status to know whether the
			// load succeeded.
			DMSXmlResponse xmlResponseUpload = new DMSXmlResponse(sOutputXmlUpload);
			LogMessages.logStatus("sOutputXmlUpload  :  " + sOutputXmlUpload);
			return xmlResponseUpload;
		} catch (JPISException ex) {
			LogMessages.logStatus(" Unable to add NGOCAddDocument.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to add NGOCAddDocument.  ***********************" + ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns the id of folderName under parentFolderId and creates the folder when the lookup
	 * reports "NA". An invalid session, or a creation that returns "", both become "NA"; any other
	 * lookup result, such as a folder id, passes through unchanged. A lookup that hits an
	 * exception also reports "NA", which leads to a creation attempt.
	 */
	public String createFolderStructure(String parentFolderId, String folderName) {
		String resultGetFolderIdForName = "";

		resultGetFolderIdForName = getFolderIdForName(parentFolderId, folderName);

		if ("Invalid session".equalsIgnoreCase(resultGetFolderIdForName))
			resultGetFolderIdForName = "NA";
		else if ("NA".equalsIgnoreCase(resultGetFolderIdForName)) {
			resultGetFolderIdForName = createFolder(parentFolderId, folderName);
			LogMessages.logStatus("newFolderId:: " + resultGetFolderIdForName);
			if ("".equalsIgnoreCase(resultGetFolderIdForName)) {
				LogMessages.logStatus("Folder " + folderName + " could not be created. Moving out.");
				resultGetFolderIdForName = "NA";
			}
		}
		return resultGetFolderIdForName;
	}

	/**
	 * Has three possible results: the FolderIndex on Status "0", the literal "Invalid session"
	 * when the Error text contains it, and "NA" otherwise. An exception while calling or parsing
	 * ends in the catch and returns the initial "NA".
	 */
	String getFolderIdForName(String parentFolderId, String folderName) {
		String strOutputXml = "";
		String folderID = "NA";
		try {
			StringBuilder sbInput = new StringBuilder("");
			sbInput.append("<NGOGetFolderIdForName_Input>");
			sbInput.append("<Option>NGOGetFolderIdForName</Option>");
			sbInput.append("<CabinetName>").append(readprop.getCabinetName()).append("</CabinetName>");
			sbInput.append("<UserDBId>").append(session).append("</UserDBId>");
			sbInput.append("<FolderName>").append(folderName).append("</FolderName>");
			sbInput.append("<ParentFolderIndex>").append(parentFolderId).append("</ParentFolderIndex>");
			sbInput.append("</NGOGetFolderIdForName_Input>");

			LogMessages.logStatus("Inside getFolderIdForName... InputXML : " + sbInput);
			strOutputXml = DMSCallBroker.execute(sbInput.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), 1);
			LogMessages.logStatus("Inside getFolderIdForName... strOutputXml : " + strOutputXml);

			XMLParser parserOutput = new XMLParser(strOutputXml);
			// Error is read only after Status is found not to be "0"; a successful reply never
			// reaches that check.
			if (parserOutput.getValueOf("Status").equalsIgnoreCase("0")) {
				LogMessages.logStatus("Inside getFolderIdForName... Status : success");
				folderID = parserOutput.getValueOf("FolderIndex");
				LogMessages.logStatus("Inside getFolderIdForName... folderID : " + folderID);
				return folderID;
			} else if (parserOutput.getValueOf("Error").contains("Invalid session")) {
				return "Invalid session";
			} else {
				return "NA";
			}
		} catch (Exception e) {
			LogMessages.logStatus("Exception in getFolderIdForName : " + e.getMessage());
			LogMessages.logError(" Exception in getFolderIdForName.  ***********************" + e.getMessage(), e);
			e.printStackTrace();
		}
		return folderID;
	}

	/**
	 * Adds folderName under parentFolderId, with a creation time from the local clock formatted as
	 * yyyy-MM-dd HH:mm:ss.SSS. Returns the new FolderIndex on Status "0", and "" on any other
	 * status or an exception; createFolderStructure turns "" into "NA".
	 */
	public String createFolder(String parentFolderId, String folderName) {
		String strOutputXml = "";
		String folderID = "";
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date now = new Date();
		try {
			StringBuilder sbInput = new StringBuilder("");
			sbInput.append("<NGOAddFolder_Input>");
			sbInput.append("<Option>NGOAddFolder</Option>");
			sbInput.append("<CabinetName>").append(readprop.getCabinetName()).append("</CabinetName>");
			sbInput.append("<UserDBId>").append(session).append("</UserDBId>");
			sbInput.append("<Folder>");
			sbInput.append("<ParentFolderIndex>").append(parentFolderId).append("</ParentFolderIndex>");
			sbInput.append("<FolderName>").append(folderName).append("</FolderName>");
			sbInput.append("<CreationDateTime>").append(dateFormatter.format(now)).append("</CreationDateTime>");
			sbInput.append("<AccessType>I</AccessType>");
			sbInput.append("<ImageVolumeIndex>").append("").append("</ImageVolumeIndex>");
			sbInput.append("<FolderType>G</FolderType>");
			sbInput.append("<Location>G</Location>");
			sbInput.append("<Comment>ok</Comment>");
			sbInput.append("<Owner></Owner>");
			sbInput.append("<LogGeneration>Y</LogGeneration>");
			sbInput.append("<EnableFtsFlag>N</EnableFtsFlag>");
			sbInput.append("<DuplicateName>Y</DuplicateName>");
			sbInput.append("</Folder>");
			sbInput.append("</NGOAddFolder_Input>");

			LogMessages.logStatus("Inside createFolder... InputXML : " + sbInput);

			strOutputXml = DMSCallBroker.execute(sbInput.toString(), readprop.getServerIp(), Integer.parseInt(readprop.getWrapperPort()), 1);
			XMLParser parserOutput = new XMLParser(strOutputXml);

			if (parserOutput.getValueOf("Status").equalsIgnoreCase("0")) {
				folderID = parserOutput.getValueOf("FolderIndex");
				LogMessages.logStatus("Inside createFolder... folderID : " + folderID);
			}
		} catch (Exception e) {
			LogMessages.logStatus("Exception in createFolder: " + e.getMessage());
			LogMessages.logError(" Exception in createFolder:  ***********************" + e.getMessage(), e);
			e.printStackTrace();
		}
		return folderID;
	}

	/**
	 * Builds the DataDefinition block for NGOBlkLoad. It finds the data class named by
	 * getdataclassName, fetches that class's fields, and adds a Field for each of SRNo, Approved,
	 * FinYear and DocType it finds, in the server's order, filled with the caller's values. If no
	 * class matches, the builder comes back empty; null comes back only on an exception, for
	 * example when either lookup returned null.
	 */
	public StringBuilder createDocDataDefinition(String SRNumber, String Approved, String FinYear, String DocType) {
		String DatadefID = "";
		String dataDefName = "";
		StringBuilder sbInput = new StringBuilder("");
		try {
			DMSXmlList dataClassList = getDataclassListRsp().createList("DataDefinitions", "DataDefinition");
			dataClassList.reInitialize(true);
			while (dataClassList.hasMoreElements(true)) {
				// The whole list is scanned without stopping at a match, so if the name appears
				// more than once, the last matching entry wins.
				if (dataClassList.getVal("DataDefName").equals(readprop.getdataclassName())) {
					DatadefID = dataClassList.getVal("DataDefIndex");
					dataDefName = dataClassList.getVal("DataDefName");
				}
				// skip(true) is the only call in the loop that moves to the next entry.
				dataClassList.skip(true);
			}
			LogMessages.logStatus("DataDefIndex   DataDefName: " + DatadefID + "/..../" + dataDefName);
			if (!DatadefID.equals("") && !dataDefName.equals("")) {
				DMSXmlResponse getDataDefProperty = NGOGetDataDefProperty(DatadefID);
				// If the property lookup returned null, calling createList throws, and the catch
				// below turns that into a null result.
				DMSXmlList dataDefinitionList = getDataDefProperty.createList("Fields", "Field");
				sbInput.append("<DataDefinition>");
				sbInput.append("<DataClassNamFold>").append(dataDefName).append("</DataClassNamFold>");
				sbInput.append("<Fields>");
				dataDefinitionList.reInitialize(true);
				while (dataDefinitionList.hasMoreElements(true)) {
					// Field names must match exactly, including case; server fields with other
					// names are left out. A wanted name that the class does not define adds no
					// Field at all.
					if (dataDefinitionList.getVal("IndexName").equals("SRNo")) {
						sbInput.append("<Field>");
						sbInput.append("<IndexId>" + dataDefinitionList.getVal("IndexId") + "</IndexId>");
						sbInput.append("<IndexType>" + dataDefinitionList.getVal("IndexType") + "</IndexType>");
						sbInput.append("<IndexValue>" + SRNumber + "</IndexValue>");
						sbInput.append("</Field>");
					}
					if (dataDefinitionList.getVal("IndexName").equals("Approved")) {
						sbInput.append("<Field>");
						sbInput.append("<IndexId>" + dataDefinitionList.getVal("IndexId") + "</IndexId>");
						sbInput.append("<IndexType>" + dataDefinitionList.getVal("IndexType") + "</IndexType>");
						sbInput.append("<IndexValue>" + Approved + "</IndexValue>");
						sbInput.append("</Field>");
					}
					if (dataDefinitionList.getVal("IndexName").equals("FinYear")) {
						sbInput.append("<Field>");
						sbInput.append("<IndexId>" + dataDefinitionList.getVal("IndexId") + "</IndexId>");
						sbInput.append("<IndexType>" + dataDefinitionList.getVal("IndexType") + "</IndexType>");
						sbInput.append("<IndexValue>" + FinYear + "</IndexValue>");
						sbInput.append("</Field>");
					}
					if (dataDefinitionList.getVal("IndexName").equals("DocType")) {
						sbInput.append("<Field>");
						sbInput.append("<IndexId>" + dataDefinitionList.getVal("IndexId") + "</IndexId>");
						sbInput.append("<IndexType>" + dataDefinitionList.getVal("IndexType") + "</IndexType>");
						sbInput.append("<IndexValue>" + DocType + "</IndexValue>");
						sbInput.append("</Field>");
					}
					dataDefinitionList.skip(true);
				}
				sbInput.append("</Fields>");
				sbInput.append("</DataDefinition>");
				LogMessages.logStatus("Inside DataDefinition... InputXML : " + sbInput);
			}
			return sbInput;
		} catch (Exception ex) {
			LogMessages.logStatus(" Unable to get DataDefinition.  ***********************" + ex.getMessage());
			LogMessages.logError(" Unable to get DataDefinition.  ***********************" + ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Extensions, in lower case, that count as images when the MIME lookup does not report an
	 * image type; public and static, so it is shared by every caller.
	 */
	public static String[] imgTypeArr = {"jpg", "png", "gif", "jpeg", "tif", "tiff"};

	/**
	 * Returns "I" when the MIME type starts with image, or when the lower-cased extension is in
	 * imgTypeArr, and "N" only when both checks fail; any exception also gives "I". For example, a
	 * .TIF file whose MIME lookup gives application/octet-stream still returns "I" through the
	 * list, while a file whose MIME type is application/pdf returns "N".
	 */
	private String getDocType(File file) {
		try {
			MimetypesFileTypeMap mimeTypesMap = new MimetypesFileTypeMap();
			String mimetype = mimeTypesMap.getContentType(file);
			String type = mimetype.split("/")[0];
			String fileName = file.getName();
			// For a name without a dot, lastIndexOf returns -1, so the whole name is used as the
			// extension.
			String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
			if (type.equals("image")) {
				return "I";
			} else {
				List<String> validImgList = Arrays.asList(imgTypeArr);
				if (!validImgList.contains(fileExtension.toLowerCase()))
					return "N";
			}
			return "I";
		} catch (Exception e) {
			LogMessages.logError("Exception in Finding document Type", e);
			return "I";
		}
	}
}
