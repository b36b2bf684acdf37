package com.branerix.android.eam.common.utils;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.repackage.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Builds the SOAP header elements of the EWS requests. The elements, names and namespaces follow
 * the header that UploadDocumentService writes for the document upload.
 */
public class WSUtils {

	private static final String NS_DSTM = "http://schemas.datastream.net/MP_functions";
	private static final String WIRELESS_TOKEN_TYPE = "dstm:WirelessTokenType";
	private static final String WIRELESS_TOKEN_ENCODING = "wsse:Base64Binary";
	/**
	 * The BinarySecurityToken value of UploadDocumentService.SOAPHEADER_TEMPLATE, taken as it
	 * stands there.
	 */
	private static final String WIRELESS_TOKEN = "W1lYWURZXURZX0lYWVNcXFNaUA==";
	private static final String SESSION_TERMINATE = "terminate";
	private static final String SESSION_START = "start";
	private static final String CLIENT_TYPE = "Messaging.EWS";

	/**
	 * The token that every non-ION header carries, so WebService can mask it in the request log.
	 */
	public static String getByPassKey() {
		return WIRELESS_TOKEN;
	}

	/**
	 * Header for a request that uses a device licence: the UsageIdentification element names this
	 * device. A request without a session starts one unless it terminates.
	 */
	public static Element[] getEAMWSSecHeader(String userName, String password, String serviceURL,
			String organization, String sessionID, boolean terminateSession) {
		ArrayList<Element> header = getCredentialHeader(userName, password, serviceURL, organization,
				sessionID, terminateSession);
		header.add(getUsageIdentification());
		return header.toArray(new Element[header.size()]);
	}

	/**
	 * Same header without the UsageIdentification element, so no device licence is used. Query
	 * sends it for AddPrinter, BCTERM and BCINST.
	 */
	public static Element[] getEAMWSSecHeader_SuperKey(String userName, String password, String serviceURL,
			String organization, String sessionID, boolean terminateSession) {
		ArrayList<Element> header = getCredentialHeader(userName, password, serviceURL, organization,
				sessionID, terminateSession);
		return header.toArray(new Element[header.size()]);
	}

	/**
	 * ION header: the bearer token in the HTTP request carries the credentials, so only the
	 * tenant, the client type and the organization are sent.
	 */
	public static Element[] getEAMWSSecHeaderION(String tenantId, String organization,
			boolean useDeviceLicense, boolean terminateSession) {
		ArrayList<Element> header = new ArrayList<Element>();
		header.add(getBinarySecurityToken());
		header.add(getTextElement(null, "SessionScenario", terminateSession ? SESSION_TERMINATE : SESSION_START));
		header.add(getTextElement(null, "Tenant", tenantId));
		header.add(getTextElement(NS_DSTM, "ClientType", CLIENT_TYPE));
		header.add(getTextElement(null, "Organization", organization));
		if (useDeviceLicense) {
			header.add(getUsageIdentification());
		}
		return header.toArray(new Element[header.size()]);
	}

	/**
	 * Writes the request to the log and returns its text.
	 */
	public static String getstr_soap(SoapObject soapObject) {
		String soap = String.valueOf(soapObject);
		Logger.log("Soap Object", soap);
		return soap;
	}

	private static ArrayList<Element> getCredentialHeader(String userName, String password, String serviceURL,
			String organization, String sessionID, boolean terminateSession) {
		ArrayList<Element> header = new ArrayList<Element>();
		header.add(getTextElement(Constants.SOAP_ADDRESSING_NS, "To", serviceURL));
		header.add(getBinarySecurityToken());

		Element security = new Element().createElement(Constants.SOAP_WSSE_NS, "Security");
		security.setPrefix("wsse", Constants.SOAP_WSSE_NS);
		Element usernameToken = new Element().createElement(null, "UsernameToken");
		usernameToken.setAttribute(null, "Id", "MyID");
		usernameToken.addChild(Node.ELEMENT, getTextElement(null, "Username", userName));
		// Written as a plain <Password>, which WebService looks for to mask it in the log.
		usernameToken.addChild(Node.ELEMENT, getTextElement(null, "Password", password));
		security.addChild(Node.ELEMENT, usernameToken);
		header.add(security);

		if (terminateSession) {
			header.add(getTextElement(null, "SessionScenario", SESSION_TERMINATE));
		} else if (GenericUtility.isStringBlank(sessionID)) {
			header.add(getTextElement(null, "SessionScenario", SESSION_START));
		}
		if (!GenericUtility.isStringBlank(sessionID)) {
			Element session = new Element().createElement(null, "Session");
			session.addChild(Node.ELEMENT, getTextElement(null, "sessionId", sessionID));
			header.add(session);
		}
		header.add(getTextElement(null, "Organization", organization));
		return header;
	}

	private static Element getBinarySecurityToken() {
		Element token = getTextElement(Constants.SOAP_WSSE_NS, "BinarySecurityToken", WIRELESS_TOKEN);
		token.setAttribute(null, "ValueType", WIRELESS_TOKEN_TYPE);
		token.setAttribute(null, "EncodingType", WIRELESS_TOKEN_ENCODING);
		// The attribute values name the dstm and wsse prefixes, so both are declared here.
		token.setPrefix("dstm", NS_DSTM);
		token.setPrefix("wsse", Constants.SOAP_WSSE_NS);
		return token;
	}

	private static Element getUsageIdentification() {
		Element usage = getTextElement(NS_DSTM, "UsageIdentification", Variables.DEVICE_ID);
		usage.setAttribute(null, "type", "Mobile");
		return usage;
	}

	/**
	 * A null text leaves the element empty.
	 */
	private static Element getTextElement(String namespace, String name, String text) {
		Element element = new Element().createElement(namespace, name);
		if (text != null) {
			element.addChild(Node.TEXT, text);
		}
		return element;
	}
}
