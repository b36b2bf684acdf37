/*
 * Builds SOAP request trees for a remote web service from data models and query parameters, and
 * turns SOAP responses back into model objects, maps or grid data. Most traffic is driven by JSON
 * resources on the classpath. A model mapping names the web service for each request type, and an
 * XML mapping gives a template envelope, a root path and a list of fields, each with a name, path
 * and type. encodeRequest and decodeResponse walk those field lists, using getNode, getNodes,
 * addNode and removeNode to edit ksoap2 SoapObject trees, and the typed helpers to write or read
 * date, time and number structures. Four record classes skip the mappings and are sent as
 * connector insert requests built from string templates, and grid and sync requests fill
 * placeholder templates by text replacement.
 */
package com.branerix.android.eam.common.service;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5AUDVALUES;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.model.R5DETAILAUDIT;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.WSUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kxml2.kdom.Element;
import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.SoapFault;
import org.repackage.ksoap2.serialization.AttributeInfo;
import org.repackage.ksoap2.serialization.PropertyInfo;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every method is static, and the only shared state is the set of template and token strings
 * below; readJSONFromFile creates an instance only to reach the class for resource lookup.
 */
public class XMLDecoder {

	private static final String ACCEPTED = "ACCEPTED";
	private static final String ACTUAL = "ACTUAL";
	/**
	 * Filled with a sort column alias and ASC or DESC by getGridSortOrder; one element is appended
	 * per sort parameter.
	 */
	private static final String ADDON_SORT_TEMPLATE = "<ADDON_SORT ALIAS_NAME='%s' TYPE='%s'/>";
	private static final String AND = "AND";
	/**
	 * Text a property reads back as when its element had no content; decodeResponseAsGridData and
	 * getValueAsString turn it into null.
	 */
	private static final String ANY_TYPE = "anyType{}";
	private static final String ASC = "ASC";
	private static final String ATSIGN = "@";
	private static final String BEGINS = "BEGINS";
	/**
	 * Prefix joined to the request name by createDataObject so Class.forName can load the model
	 * class; the class must live in this package and have a public no-argument constructor.
	 */
	private static final String COM_INFOR_ANDROID_EAM_COMMON_MODEL = "com.branerix.android.eam.common.model.";
	private static final String CONTAINS = "CONTAINS";
	private static final String CURRENCY = "CURRENCY";
	private static final String CURRENTPOSITION = "CURRENTPOSITION";
	private static final String CUSTOMFIELD = "CustomField";
	private static final String DATA = "DATA";
	private static final String DATASPY = "DATASPYHOLDER";
	private static final String DATASPY_TEMPLATE = "<DATASPY DATASPY_ID='%s'/>";
	private static final String DATE = "DATE";
	/**
	 * Parse pattern used with DATE_TEMPLATE in getValueAsDate; the seven parts are year, month,
	 * day, hour, minute, second and milliseconds, in that order.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String DATE_TEMPLATE = "%s-%s-%s %s:%s:%s.%s";
	private static final String DAY = "DAY";
	private static final String DESC = "DESC";
	private static final String DRCR = "DRCR";
	private static final String END = "END";
	/**
	 * Both deserializers test for this text to decide whether the XML already carries an envelope;
	 * anything without it is wrapped in SOAPENV_TEMPLATE first.
	 */
	private static final String ENVELOPE_START = "Envelope>";
	private static final String EQUAL = "=";
	private static final String FALSE = "false";
	private static final String FIELDS = "FIELDS";
	private static final String FIELDS2 = "fields";
	private static final String FILTERPARAMS = "FILTERPARAMS";
	private static final String FORWARDSLASH = "/";
	private static final String FUNCTIONNAME = "FUNCTIONNAME";
	/**
	 * The three grid service names returned by getGridWebServiceName; getGridType maps each one,
	 * together with list or LOV mode, to the request type string below.
	 */
	private static final String GETGRIDDATA = "MP0116_GetGridDataOnly_001";
	private static final String GETGRIDDATACACHE = "MP0117_GetGridDataOnlyCache_001";
	private static final String GETGRIDHEADER = "MP0118_GetGridHeaderData_001";
	private static final String GREATERTHANEQUAL = ">=";
	private static final String GRID = "GRID";
	private static final String GRID2TYPE = "GRID2TYPE";
	private static final String GRIDNAME2 = "GRIDNAME";
	private static final String GRIDRESULT = "GRIDRESULT";
	private static final String GRIDTYPE = "GRIDTYPE";
	private static final String HOUR = "HOUR";
	private static final String IN = "IN";
	private static final String INDEX = "index";
	private static final String IS_EMPTY = "IS EMPTY";
	/**
	 * Kept as an entity rather than a bare less-than sign because it is placed straight into a
	 * single-quoted attribute of MADDON_FILTER_TEMPLATE.
	 */
	private static final String LESSTHANEQUAL = "&lt;=";
	private static final String LIST = "LIST";
	/**
	 * Request type strings put into REQUEST_TYPE of the grid header; the HEAD_DATA forms go with
	 * the header service, DATA_ONLY.STORED with the data service, DATA_ONLY.CACHE with the cache
	 * service.
	 */
	private static final String LIST_DATA_ONLY_CACHE = "LIST.DATA_ONLY.CACHE";
	private static final String LIST_DATA_ONLY_STORED = "LIST.DATA_ONLY.STORED";
	private static final String LIST_HEAD_DATA_STORED = "LIST.HEAD_DATA.STORED";
	private static final String LOV = "LOV";
	private static final String LOVPARAMS = "LOVPARAMS";
	private static final String LOV_DATA_ONLY_CACHE = "LOV.DATA_ONLY.CACHE";
	private static final String LOV_DATA_ONLY_STORED = "LOV.DATA_ONLY.STORED";
	private static final String LOV_HEAD_DATA_STORED = "LOV.HEAD_DATA.STORED";
	/**
	 * One LOV parameter per optional parameter key; the value slot is filled only after xmlValue
	 * escaping.
	 */
	private static final String LOV_PARAMETER_TEMPLATE = "<LOV_PARAMETER ALIAS_NAME='%s' TYPE='%s' VALUE='%s'/>";
	/**
	 * Seven slots: alias, operator, value, joiner, left and right parenthesis flags, sequence
	 * number. The value sits in double quotes, so getGridFilters escapes quotes in it beforehand.
	 */
	private static final String MADDON_FILTER_TEMPLATE = "<MADDON_FILTER ALIAS_NAME='%s' OPERATOR='%s' VALUE=\"%s\" JOINER='%s' LPAREN='%s' RPAREN='%s' SEQNUM='%s' />";
	private static final String METADATA = "METADATA";
	private static final String MINUS = "-";
	private static final String MINUTE = "MINUTE";
	/**
	 * Both mapping file templates start with a slash, so getResourceAsStream resolves them from
	 * the classpath root rather than from this package.
	 */
	private static final String MODEL_MAPPINGS_FILE_TEMPLATE = "/ModelMappings/%s.json";
	private static final String MONTH = "MONTH";
	private static final String NAME2 = "name";
	private static final String NOTEQUALS = "!=";
	private static final String NOT_EMPTY = "NOT EMPTY";
	private static final String NUMBER = "NUMBER";
	private static final String NUMBER2 = "NUMBER2";
	private static final String NUMOFDEC = "NUMOFDEC";
	private static final String OR = "OR";
	private static final String OTHER = "OTHER";
	private static final String PARAMETER_LASTUPDATED = "parameter.lastupdated";
	private static final String PARAMETER_ORGANIZATION = "parameter.organization";
	private static final String PATH = "path";
	private static final String PLUS = "+";
	private static final String QUALIFIER = "qualifier";
	private static final String ROOT_PATH = "rootPath";
	private static final String SECOND = "SECOND";
	private static final String SIGN = "SIGN";
	private static final String SOAPENV_BODY = "soapenv:Body";
	private static final String SOAPENV_ENVELOPE = "soapenv:Envelope";
	/**
	 * Wrapper used when a fragment has no envelope, so the parser always finds a Body whose first
	 * child becomes the returned object.
	 */
	private static final String SOAPENV_TEMPLATE = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";
	private static final String SORTPARAMS = "SORTPARAMS";
	private static final String STRING = "STRING";
	private static final String STRINGARRAY = "STRINGARRAY";
	private static final String STRINGARRAYDELIMITER = ",";
	private static final String SUBSECOND = "SUBSECOND";
	private static final String SYNC_NODE = "syncNode";
	private static final String T = "T";
	private static final String TEMPLATE = "template";
	private static final String TIME = "TIME";
	private static final String TIMEEND = "TIMEEND";
	private static final String TRUE = "true";
	private static final String TYPE = "type";
	private static final String UOM = "UOM";
	private static final String UTF_8 = "UTF-8";
	private static final String VALUE = "VALUE";
	/**
	 * Value of the last-updated parameter that getGridParameters adds, typed DATE, when a query
	 * arrives with no optional parameters at all.
	 */
	private static final String VALUE_01_01_1900 = "01/01/1900";
	private static final String WEBSERVICENAME = "WEBSERVICENAME";
	private static final String XML_MAPPINGS_FILE_TEMPLATE = "/XMLMappings/%s.json";
	private static final String XXX = "XXX";
	private static final String YEAR = "YEAR";
	private static final String ZERO = "0";
	private static final String _RESULT = "_Result";
	
	/**
	 * Token strings replaced in the sync templates below; static fields initialize in text order,
	 * so these must stay above commonsoapBody and the templates built from it.
	 */
	private static String constGRIDVALS = "GRIDVALS";
	private static String constMOBILEVERSION = "MOBILEVERSIONVAL";
	/**
	 * Each uppercase word is a token replaced in encodeRequestAsGridRequest. GRIDTYPE and
	 * GRID2TYPE are distinct tokens, and DATASPYHOLDER and SORTPARAMS may become empty.
	 */
	private static final String gridHeader = "<WEBSERVICENAME xmlns=\'http://schemas.datastream.net/MP_functions/MP0116_GetGridDataOnly_001\' xmlns:dsg=\'http://schemas.datastream.net/MP_functions/GridRequest\' xmlns:xs=\'http://www.w3.org/2001/XMLSchema\'><FUNCTION_REQUEST_INFO REQUEST_TYPE=\'GRID2TYPE\'><GRID GRID_NAME=\'GRIDNAME\' NEWFUNCNAME=\'\' USER_FUNCTION_NAME=\'FUNCTIONNAME\' NUMBER_OF_ROWS_FIRST_RETURNED=\'NUMBEROFROWS\' CURSOR_POSITION=\'CURRENTPOSITION\' RESULT_IN_SAXORDER=\'true\' LOCALIZE_RESULT=\'false\' TERSERESPONSE=\'true\'/><GRID_TYPE TYPE=\'GRIDTYPE\' /><LOV TAGNAME=\'TAGNAME_PLACE_HOLDER\'>LOVPARAMS</LOV><MULTIADDON_FILTERS>FILTERPARAMS</MULTIADDON_FILTERS>SORTPARAMS DATASPYHOLDER</FUNCTION_REQUEST_INFO></WEBSERVICENAME>";
	/**
	 * Seven %s slots, filled in order with code, group, user, component type, XML configuration
	 * (inside CDATA), configuration and desk by encodeConnectorRequest.
	 */
	private static final String soapConnectorRequest = "<MP0123_ConnectorRequest_001 xmlns=\'http://schemas.datastream.net/MP_functions/MP0123_001\' xmlns:cr=\'http://schemas.datastream.net/MP_functions/MP0110_001\' xmlns:mpf=\'http://schemas.datastream.net/MP_fields\' xmlns:mpl=\'http://schemas.datastream.net/BaseLib\' xmlns:xsi=\'http://www.w3.org/2001/XMLSchema-instance\'><request><action aid='1' type='insert'><daoClass>DAOConfigsettings</daoClass><data><datafield><mpl:name>cfs_code</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield><datafield><mpl:name>cfs_group</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield><datafield><mpl:name>cfs_user</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield><datafield><mpl:name>cfs_comptype</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield><datafield><mpl:name>cfs_xmlconfig</mpl:name><mpl:value encoding=\'none\'><![CDATA[%s]]></mpl:value></datafield><datafield><mpl:name>cfs_config</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield><datafield><mpl:name>cfs_desk</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield></data></action></request></MP0123_ConnectorRequest_001>";
	/**
	 * Shared body of the Run and Init sync requests; the version token and the grid values token
	 * are replaced in encodeProcessRunMobileSyncRequest.
	 */
	private static String commonsoapBody = "<MobileSyncRequest xmlns=\"http://schemas.datastream.net/MP_entities/MobileSyncRequest_001\"><MOBILEVERSION xmlns=\"http://schemas.datastream.net/MP_fields\">"+XMLDecoder.constMOBILEVERSION+"</MOBILEVERSION>"+XMLDecoder.constGRIDVALS+"</MobileSyncRequest>";
	private static String soapRunMobileSyncRequest = "<MP8505_RunMobileSyncRequest_001 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" verb=\"Run\" noun=\"MobileSyncRequest\" version=\"001\" xmlns=\"http://schemas.datastream.net/MP_functions/MP8505_001\">"+XMLDecoder.commonsoapBody+"</MP8505_RunMobileSyncRequest_001>";
	private static String soapInitMobileSyncRequest = "<MP8506_InitMobileSyncRequest_001 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" verb=\"Init\" noun=\"MobileSyncRequest\" version=\"001\" xmlns=\"http://schemas.datastream.net/MP_functions/MP8506_001\">"+XMLDecoder.commonsoapBody+"</MP8506_InitMobileSyncRequest_001>";
	
	/**
	 * Tokens inside soapGetGridDefinition, replaced once per grid key: the grid id, the LOV
	 * parameters, the multi-addon filters and the data spy id.
	 */
	private static String constGRIDID = "GRDID";
	private static String constGRIDLOVPARAMETERS = "GRIDLOVPARAMETERS";
	private static String constGRIDMULTIADDONPARAMETERS = "GRIDMULTIADDONPARAMETERS";
	private static String constGRIDDataSpy = "GRDDataSpyID";
	
	/**
	 * Element that takes the place of soapGRIDDataSpyID when a data spy id is given; its inner
	 * token is then swapped for the escaped id.
	 */
	private static String soapGRIDDataSpy =  "<MOBILEDATASPYID>"+XMLDecoder.constGRIDDataSpy+"</MOBILEDATASPYID>";
	/**
	 * Token marking where the optional data spy element goes; it is always replaced, either by
	 * soapGRIDDataSpy or by an empty string.
	 */
	private static String soapGRIDDataSpyID =  "soapGRDDataSpyID";
	
	/**
	 * One FUNCTION_REQUEST_INFO block per grid; encodeProcessRunMobileSyncRequest concatenates one
	 * copy per optional parameter key.
	 */
	private static String soapGetGridDefinition = "<FUNCTION_REQUEST_INFO>"
			+ "<MOBILEGRIDID xmlns=\"http://schemas.datastream.net/MP_fields\">"+XMLDecoder.constGRIDID+"</MOBILEGRIDID>"
			+ " "+XMLDecoder.soapGRIDDataSpyID+"<LOV xmlns=\"http://schemas.datastream.net/MP_entities/GridRequest\"><LOV_PARAMETERS>"
			+XMLDecoder.constGRIDLOVPARAMETERS+"</LOV_PARAMETERS></LOV>"
			+ "<MULTIADDON_FILTERS xmlns=\"http://schemas.datastream.net/MP_entities/GridRequest\">"+XMLDecoder.constGRIDMULTIADDONPARAMETERS+"</MULTIADDON_FILTERS></FUNCTION_REQUEST_INFO>";
	
	
	/**
	 * Text values go through xmlValue and the XML configuration through cdataValue, so markup in
	 * them cannot break the template; a null field goes through String.format and is written as
	 * the text null.
	 */
	private static final SoapObject encodeConnectorRequest(R5CONFIGSETTINGS model) {
		String template = String.format(
				soapConnectorRequest,
				xmlValue(model.CFS_CODE),
				xmlValue(model.CFS_GROUP),
				xmlValue(model.CFS_USER),
				xmlValue(model.CFS_COMPTYPE),
				cdataValue(model.CFS_XMLCONFIG),
				xmlValue(model.CFS_CONFIG),
				xmlValue(model.CFS_DESK)
				);
				
		// The template has no envelope text, so deserializeSoapObject wraps it; true sets the
		// explicitType flag, and the result is null if parsing fails.
		SoapObject soapObject = deserializeSoapObject(template, true);

		// Every connector encoder adds the mpl namespace declaration as an attribute on the parsed
		// request object after parsing.
		AttributeInfo attributeInfo = new AttributeInfo();
		attributeInfo.setName("xmlns:mpl");
		attributeInfo.setValue("http://schemas.datastream.net/BaseLib");
		
		soapObject.addAttribute(attributeInfo);
		
		return soapObject;
	}	
	
	
	
	/**
	 * Appends a datafield only for each non-blank text field and each non-null date, then closes
	 * the request and parses it like encodeConnectorRequest. The line number and the mobile flag
	 * are always written.
	 */
	private static SoapObject encodeConnectorRequestForAuditTrailComments(R5DETAILAUDIT detailAudit) {
		String soapConnectorRequest = "<MP0123_ConnectorRequest_001 xmlns=\'http://schemas.datastream.net/MP_functions/MP0123_001\' xmlns:cr=\'http://schemas.datastream.net/MP_functions/MP0110_001\' xmlns:mpf=\'http://schemas.datastream.net/MP_fields\' xmlns:mpl=\'http://schemas.datastream.net/BaseLib\'><request><action aid='1' type='insert'><daoClass>DAODetailaudit</daoClass><data>";
		
		// Dates go out as month-day-year with 24-hour time in the device's default time zone; the
		// formatter is created per call.
		SimpleDateFormat dateFormatOfDatabase = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		StringBuilder soapXml = new StringBuilder();
		soapXml.append(soapConnectorRequest);
		if(!GenericUtility.isStringBlank(detailAudit.DTA_ENTITY)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_entity</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_ENTITY)));	
		}
		
		if(!GenericUtility.isStringBlank(detailAudit.DTA_RENTITY)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_rentity</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_RENTITY)));	
		}
		
		if(!GenericUtility.isStringBlank(detailAudit.DTA_TYPE)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_type</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_TYPE)));	
		}
		
		if(!GenericUtility.isStringBlank(detailAudit.DTA_CODE)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_code</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_CODE)));	
		}
		
		if(!GenericUtility.isStringBlank(detailAudit.DTA_LANG)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_lang</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_LANG)));	
		}

		// DTA_LINE is written even when zero, because it is a number rather than an optional
		// string.
		soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_line</mpl:name><mpl:value encoding=\'none\'>%ld</mpl:value></datafield>", detailAudit.DTA_LINE));	

		if(!GenericUtility.isStringBlank(detailAudit.DTA_TEXT)) {
			// Unlike the other datafields, dta_text is written without the encoding attribute.
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_text</mpl:name><mpl:value>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_TEXT)));	
		}

		if(!GenericUtility.isStringBlank(detailAudit.DTA_PRINT)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_print</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_PRINT)));	
		}

		if(detailAudit.DTA_UPDATED != null) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_updated</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", dateFormatOfDatabase.format(detailAudit.DTA_UPDATED)));	
		}

		if(!GenericUtility.isStringBlank(detailAudit.DTA_UPDUSER)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_upduser</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(detailAudit.DTA_UPDUSER)));	
		}

		if(detailAudit.DTA_DELETED != null){
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_deleted</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", dateFormatOfDatabase.format(detailAudit.DTA_DELETED)));	
		}

		// The mobile flag is a constant plus sign on every audit comment record.
		soapXml.append("<datafield><mpl:name>dta_mobile</mpl:name><mpl:value encoding=\'none\'>+</mpl:value></datafield>");	

		if(detailAudit.DTA_DATE != null){
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>dta_date</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", dateFormatOfDatabase.format(detailAudit.DTA_DATE)));	
		}
		soapXml.append("</data></action></request></MP0123_ConnectorRequest_001>");
		// The whole request text, including the audit text, goes to the log before parsing.
		Logger.log("Soap Request for DETAILAUDIT Data", soapXml.toString());
		SoapObject soapObject = deserializeSoapObject(soapXml.toString(), true);
		AttributeInfo attributeInfo = new AttributeInfo();
		attributeInfo.setName("xmlns:mpl");
		attributeInfo.setValue("http://schemas.datastream.net/BaseLib");
		
		soapObject.addAttribute(attributeInfo);
		return soapObject;
	}
	
	/**
	 * Same structure as the audit comment encoder. Text fields are skipped when blank or when they
	 * hold the four-letter text null. The updated, inserted, deleted and scode values are passed
	 * to Format as they are, without the date format or xmlValue.
	 */
	private static SoapObject encodeConnectorRequestForAuditTrailValues(R5AUDVALUES auditTrailValues) {
		String soapConnectorRequest = "<MP0123_ConnectorRequest_001 xmlns=\'http://schemas.datastream.net/MP_functions/MP0123_001\' xmlns:cr=\'http://schemas.datastream.net/MP_functions/MP0110_001\' xmlns:mpf=\'http://schemas.datastream.net/MP_fields\' xmlns:mpl=\'http://schemas.datastream.net/BaseLib\'><request><action aid='1' type='insert'><daoClass>DAOAudvalues</daoClass><data>";
		
		SimpleDateFormat dateFormatOfDatabase = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		StringBuilder soapXml = new StringBuilder();
		soapXml.append(soapConnectorRequest);
			
		// The attribute id is written on every record, whatever its value.
		soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_attribute</mpl:name><mpl:value encoding=\'none\'>%i</mpl:value></datafield>", auditTrailValues.AVA_ATTRIBUTE));	
		
		if(auditTrailValues.AVA_CHANGED != null) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_changed</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", dateFormatOfDatabase.format(auditTrailValues.AVA_CHANGED)));	
		}
		
		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_TABLE)) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_table</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_TABLE)));	
		}
		
		// A value stored as the literal word null is treated like a missing one and left out of
		// the request.
		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_PRIMARYID) && !auditTrailValues.AVA_PRIMARYID.equals("null")){
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_primaryid</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_PRIMARYID)));	
		}

		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_SECONDARYID) && !auditTrailValues.AVA_SECONDARYID.equals("null")) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_secondaryid</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_SECONDARYID)));	
		}

		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_FROM) && !auditTrailValues.AVA_FROM.equals("null")) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_from</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_FROM)));	
		}
		
		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_TO) && !auditTrailValues.AVA_TO.equals("null")) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_to</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_TO)));	
		}
		
		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_MODIFIEDBY) && !auditTrailValues.AVA_MODIFIEDBY.equals("null")) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_modifiedby</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_MODIFIEDBY)));	
		}
		
		if(!GenericUtility.isStringBlank(auditTrailValues.AVA_FUNCTION) && !auditTrailValues.AVA_FUNCTION.equals("null")) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_function</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", xmlValue(auditTrailValues.AVA_FUNCTION)));	
		}
		
		if(auditTrailValues.AVA_UPDATED != null) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_updated</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", auditTrailValues.AVA_UPDATED));	
		}

		if(auditTrailValues.AVA_INSERTED != null){
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_inserted</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", auditTrailValues.AVA_INSERTED));	
		}

		if(auditTrailValues.AVA_DELETED != null) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_deleted</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", auditTrailValues.AVA_DELETED));	
		}

		// Constant mobile flag, written between the deleted and scode fields.
		soapXml.append("<datafield><mpl:name>ava_mobile</mpl:name><mpl:value encoding=\'none\'>+</mpl:value></datafield>");	

		if(auditTrailValues.AVA_SCODE != null) {
			soapXml.append(GenericUtility.Format("<datafield><mpl:name>ava_scode</mpl:name><mpl:value encoding=\'none\'>%@</mpl:value></datafield>", auditTrailValues.AVA_SCODE));	
		}
		
		soapXml.append("</data></action></request></MP0123_ConnectorRequest_001>");
		Logger.log("Soap Request for AUDVALUES Data", soapXml.toString());
		SoapObject soapObject = deserializeSoapObject(soapXml.toString(), true);
		AttributeInfo attributeInfo = new AttributeInfo();
		attributeInfo.setName("xmlns:mpl");
		attributeInfo.setValue("http://schemas.datastream.net/BaseLib");
		
		soapObject.addAttribute(attributeInfo);
		return soapObject;
	}
	

	
	/**
	 * Optional text fields are skipped when isEmptyString reports them empty, and dates are
	 * skipped when null. Latitude and longitude are written on every call.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SoapObject encodeConnectorRequestForLBSData(R5LBSDATA lbsData) {
		String soapConnectorRequest = "<MP0123_ConnectorRequest_001 xmlns=\'http://schemas.datastream.net/MP_functions/MP0123_001\' xmlns:cr=\'http://schemas.datastream.net/MP_functions/MP0110_001\' xmlns:mpf=\'http://schemas.datastream.net/MP_fields\' xmlns:mpl=\'http://schemas.datastream.net/BaseLib\'><request><action aid='1' type='insert'><daoClass>DAOMobilelbsdata</daoClass><data>";
		StringBuilder soapXml = new StringBuilder();
		soapXml.append(soapConnectorRequest);
		// Same month-day-year pattern as the audit encoders, in the device's default time zone.
		SimpleDateFormat dateFormatOfDatabase = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		
		if(!GenericUtility.isEmptyString(lbsData.LBS_CREATED_BY))
			soapXml.append(String.format("<datafield><mpl:name>lbs_created_by</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_CREATED_BY)));
		
		if(lbsData.LBS_DATE != null) {
			String formattedDate = dateFormatOfDatabase.format(lbsData.LBS_DATE);
			soapXml.append(String.format("<datafield><mpl:name>lbs_date</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", formattedDate));
		}
		
		if(!GenericUtility.isEmptyString(lbsData.LBS_DEVICEID))
			soapXml.append(String.format("<datafield><mpl:name>lbs_deviceid</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_DEVICEID)));
		
		
		// Locale.US keeps a dot as decimal separator on any device; %f gives six decimals, so a
		// latitude of 12.5 becomes 12.500000.
		soapXml.append(String.format(Locale.US, "<datafield><mpl:name>lbs_latitude</mpl:name><mpl:value encoding=\'none\'>%f</mpl:value></datafield>", lbsData.LBS_LATITUDE));
			
		soapXml.append(String.format(Locale.US, "<datafield><mpl:name>lbs_longitude</mpl:name><mpl:value encoding=\'none\'>%f</mpl:value></datafield>", lbsData.LBS_LONGITUDE));
			
		if(!GenericUtility.isEmptyString(lbsData.LBS_USER))
			soapXml.append(String.format("<datafield><mpl:name>lbs_user</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_USER)));
		
		if(!GenericUtility.isEmptyString(lbsData.LBS_EMPLOYEE))
			soapXml.append(String.format("<datafield><mpl:name>lbs_employee</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_EMPLOYEE)));
			
		if(!GenericUtility.isEmptyString(lbsData.LBS_OBJECT))
			soapXml.append(String.format("<datafield><mpl:name>lbs_object</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_OBJECT)));
			
		if(!GenericUtility.isEmptyString(lbsData.LBS_OBJECT_ORG))
			soapXml.append(String.format("<datafield><mpl:name>lbs_object_org</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_OBJECT_ORG)));
			
		
		if(!GenericUtility.isEmptyString(lbsData.LBS_EVENT))
			soapXml.append(String.format("<datafield><mpl:name>lbs_event</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_EVENT)));
			
		
		if(!GenericUtility.isEmptyString(lbsData.LBS_EVENT_ORG))
			soapXml.append(String.format("<datafield><mpl:name>lbs_event_org</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", xmlValue(lbsData.LBS_EVENT_ORG)));
			
		
		if(lbsData.LBS_EVENT_START != null) {
			String formattedDate = dateFormatOfDatabase.format(lbsData.LBS_EVENT_START);
			soapXml.append(String.format("<datafield><mpl:name>lbs_event_start</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", formattedDate));	
		}
			
		
		if(lbsData.LBS_EVENT_STOP != null) {
			String formattedDate2 = dateFormatOfDatabase.format(lbsData.LBS_EVENT_STOP);
			soapXml.append(String.format("<datafield><mpl:name>lbs_event_stop</mpl:name><mpl:value encoding=\'none\'>%s</mpl:value></datafield>", formattedDate2));
		}
			
		// Closes the action opened by the prefix string; the result is parsed with the
		// explicitType flag set, like the other connector requests.
		soapXml.append("</data></action></request></MP0123_ConnectorRequest_001>");
		
		SoapObject soapObject = deserializeSoapObject(soapXml.toString(), true);
		AttributeInfo attributeInfo = new AttributeInfo();
		attributeInfo.setName("xmlns:mpl");
		attributeInfo.setValue("http://schemas.datastream.net/BaseLib");
		
		soapObject.addAttribute(attributeInfo);
		
		return soapObject;
	}

	/**
	 * Walks the slash path from root. A segment equal to the current node's name resets to root;
	 * an existing property or attribute is entered; a missing middle segment is created. At a
	 * missing last segment the value is written by type. Because an existing last segment is
	 * entered instead of written, callers remove the node first. Example: root named R and path
	 * R/A/B with no A present: R resets to root, A is created, and B gets the value as a string
	 * property.
	 */
	private static void addNode(SoapObject root, String name, String type,
			Object value, String rootPath, String path, String qualifier) {
		// A null value adds nothing, not even the intermediate nodes.
		if (value == null)
			return;
		
		// A leading or doubled slash yields an empty segment; it is looked up like any other name,
		// which is why mapping paths start with a real node name.
		String[] pathNodes = path.split(FORWARDSLASH);
		SoapObject node = null;
		int index = 0;

		node = root;
		for (String pathNode : pathNodes) {
			index++;
			if (node.getName().equals(pathNode))
				node = root;
			else if (node.hasProperty(pathNode))
				node = (SoapObject) node.getProperty(pathNode);
			else if (node.hasAttribute(pathNode))
				node = (SoapObject) node.getAttribute(pathNode);
			else if (index == pathNodes.length) {
				// DATE, TIME and TIMEEND values may arrive as strings and are parsed with
				// GenericUtility.getStr_Dt before the cast to Date; other objects must already be
				// Date.
				if (type.equals(DATE)) {
					if (value instanceof String)
						value = GenericUtility.getStr_Dt((String) value);
					addNodeAsDate(node, path, (Date) value);
				} else if (type.equals(TIME)) {
					if (value instanceof String)
						value = GenericUtility.getStr_Dt((String) value);
					addNodeAsTime(node, path, (Date) value);
				} else if (type.equals(TIMEEND)){
					if (value instanceof String)
						value = GenericUtility.getStr_Dt((String) value);
					addNodeAsTime2(node, path, (Date) value);
				} else if (type.equals(NUMBER)) {
					// String numbers become BigDecimal, so a non-numeric string throws
					// NumberFormatException here and aborts the whole encode.
					if (value instanceof String) {
						value = new BigDecimal((String) value);
					}
					addNodeAsNumber(node, path, (Number) value, qualifier);
				}
				else if (type.equals(NUMBER2)) {
					if (value instanceof String) {
						value = new BigDecimal((String) value);
					}
					addNodeAsNumber2(node, path, (Number) value, qualifier);
				}
				else if (GenericUtility.isStringEqual(CUSTOMFIELD, type)) {
					if (value != null) {
						SoapObject customFieldObject = new SoapObject("",pathNode);
						node.addProperty(pathNode, customFieldObject);
						addNodeAsCustomField(customFieldObject, path, (ArrayList<CustomField>) value);
					}
				}
				else if (pathNode.indexOf(ATSIGN) >= 0) {
					boolean attributeExists = false;
					int attribIndex = -1;
					String AttributeName = pathNode.substring(1);
					if (node.hasAttribute(AttributeName)) {
						attributeExists = true;
						attribIndex = node.attributeIndex(AttributeName);
					}
					
					if(attributeExists && attribIndex >= 0) {
						((AttributeInfo) node.attributes.elementAt(attribIndex)).setValue(value);
					} else {
						node.addAttribute(pathNode.substring(1), value);
					}
				}
				else {
					// Every other type, STRING included, is stored as the value's toString text.
					value = value.toString();
					node.addProperty(pathNode, value);
				}
			} else {
				// Missing middle segments become empty complex nodes, so A/B/C on an empty root
				// creates A and B before writing C.
				SoapObject nextNode = new SoapObject("", pathNode);
				node.addProperty(pathNode, nextNode);
				node = nextNode;
			}
		}
	}

	/**
	 * Writes the date as a complex node named by the last path segment, with qualifier OTHER,
	 * broken into year, month, day, hour, minute, second and millisecond in the default time zone,
	 * and TIMEZONE fixed at zero. getValueAsDate reads the same parts back.
	 */
	private static void addNodeAsDate(SoapObject root, String path, Date value) {
		String contactNodes[] = path.split(Pattern.quote("/"));
		String attrvalue = null;
		String lastNode = contactNodes[contactNodes.length - 1];
		SoapObject subNode = new SoapObject(attrvalue, attrvalue);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		subNode.addAttribute(QUALIFIER, OTHER);
		subNode.addProperty(YEAR,
				Integer.toString(calendar.get(Calendar.YEAR)));
		subNode.addProperty(MONTH,
				Integer.toString(calendar.get(Calendar.MONTH) + 1));
		subNode.addProperty(DAY,
				Integer.toString(calendar.get(Calendar.DATE)));
		subNode.addProperty(HOUR,
				Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
		subNode.addProperty(MINUTE,
				Integer.toString(calendar.get(Calendar.MINUTE)));
		subNode.addProperty(SECOND,
				Integer.toString(calendar.get(Calendar.SECOND)));
		subNode.addProperty(SUBSECOND,
				Integer.toString(calendar.get(Calendar.MILLISECOND)));
		subNode.addProperty("TIMEZONE", ZERO);
		root.addProperty(lastNode, subNode);
	}

	/**
	 * Sends the number as an integer digit string plus a decimal count. It keeps at most seven
	 * decimals, truncated not rounded, drops the decimal point, and carries the sign apart.
	 * Example: 12.345 gives VALUE 12345, NUMOFDEC 3, SIGN plus. 3.00 gives VALUE 3, NUMOFDEC 0.
	 * 1.123456789 gives VALUE 11234567, NUMOFDEC 7.
	 */
	private static void addNodeAsNumber(SoapObject root, String path,
			Number value, String qualifier) {
		String contactNodes[] = path.split(Pattern.quote("/"));
		String lastNode = contactNodes[contactNodes.length - 1];
		SoapObject subNode = new SoapObject(null, null);
		int i = 0;
		String sign = PLUS;
		// toPlainString avoids exponent notation, so 1E+3 arrives as 1000 and has no separator to
		// split on.
		String NoOfDecimals = new BigDecimal(value.toString()).toPlainString();
		String ValueOftheNumber =NoOfDecimals;
		String Num1 = "";
		// Position of the decimal separator, or -1 for a whole number, in which case the plain
		// digits are sent with NUMOFDEC 0.
		int index1 = Math.max(NoOfDecimals.indexOf("."), NoOfDecimals.indexOf(","));
		int n1 = 0;
		if(index1 >= 0){
			n1 =NoOfDecimals.length()- index1 -1;
			if(n1>7)
			{
				n1=7;
			}
			Num1 = NoOfDecimals.substring(0, index1);
			String Num11 = NoOfDecimals.substring(index1+1, index1+1+n1);
			long num22 = Long.parseLong(Num11);
			// When all kept decimals are zero only the integer part is sent and NUMOFDEC stays 0;
			// for 5.0 the VALUE is 5.
			if(num22==0){
				ValueOftheNumber = Num1;
			}else{
				ValueOftheNumber = String.format("%s%s", Num1,Num11); 
				i = n1;
			}
		}
		String maxDecimalValue = value.toString();
		BigDecimal b1 = new BigDecimal(maxDecimalValue);
		b1.setScale(8, RoundingMode.HALF_UP);

		// Only the sign of this scaled copy is used below; the digits sent come from the plain
		// string above.
		b1 = b1.multiply(new BigDecimal(10000000));
		BigDecimal b2 = new BigDecimal("0");
		int b3 = b1.compareTo(b2);
		if (b3 == -1) {
					sign = MINUS;
				}
		
		// Without a qualifier from the mapping the node is marked ACCEPTED; addNodeAsNumber2
		// defaults to ACTUAL instead.
		if(qualifier == null)
			subNode.addAttribute(QUALIFIER, ACCEPTED);
		else
			subNode.addAttribute(QUALIFIER, qualifier);
		// The sign travels in SIGN, so the minus is stripped from the digits; -0.5 becomes VALUE
		// 05, NUMOFDEC 1, SIGN minus.
		ValueOftheNumber = ValueOftheNumber.replace(MINUS, "");
		subNode.addProperty(VALUE, ValueOftheNumber);
		subNode.addProperty(NUMOFDEC, i);
		subNode.addProperty(SIGN, sign);
		subNode.addProperty(UOM, "");
		root.addProperty(lastNode, subNode);
	}
	
	/**
	 * Multiplies the value by ten million and sends the absolute integer part, truncated toward
	 * zero. Example: 12.345 gives VALUE 123450000 with SIGN plus. -0.00000005 scales to -0.5, sent
	 * as VALUE 0 with SIGN minus. getValueAsNumber divides by 10 to the NUMOFDEC to read it back.
	 */
	private static void addNodeAsNumber2(SoapObject root, String path,
			Number value, String qualifier) {
		String contactNodes[] = path.split(Pattern.quote(FORWARDSLASH));
		String lastNode = contactNodes[contactNodes.length - 1];
		SoapObject subNode = new SoapObject(null, null);
		String ValueOftheNumber = "";
		String maxDecimalValue = value.toString();
		BigDecimal b1 = new BigDecimal(maxDecimalValue);
		b1.setScale(8, RoundingMode.HALF_UP);
		b1 = b1.multiply(new BigDecimal(10000000));
		// The sign comes from the scaled value, so a value too small to survive truncation still
		// keeps its minus sign.
		String sign = b1.compareTo(new BigDecimal("0")) == -1 ? MINUS : PLUS;
		ValueOftheNumber = b1.abs().toBigInteger().toString();
		// Defaults the qualifier to ACTUAL; a caller passing an empty string, as
		// encodePrepareMobileDownloadingRequest does, gets an empty qualifier attribute instead.
		if(qualifier == null)
			subNode.addAttribute(QUALIFIER, ACTUAL);
		else
			subNode.addAttribute(QUALIFIER, qualifier);
		subNode.addAttribute(TYPE, T);
		subNode.addAttribute(INDEX, "");
		ValueOftheNumber = ValueOftheNumber.replace(MINUS, "");
		subNode.addProperty(VALUE, ValueOftheNumber);
		subNode.addProperty(NUMOFDEC, 7); // the value is always sent scaled by 10^7
		subNode.addProperty(SIGN, sign);
		subNode.addProperty(CURRENCY, XXX);
		subNode.addProperty(DRCR, "");
		root.addProperty(lastNode, subNode);
	}	
	
	/**
	 * Writes only the time of day in the default time zone, as hour, minute, second and
	 * millisecond, with no qualifier or date part.
	 */
	private static void addNodeAsTime(SoapObject root, String path, Date value) {
		String contactNodes[] = path.split(Pattern.quote("/"));
		String lastNode = contactNodes[contactNodes.length - 1];
		SoapObject subNode = new SoapObject(null, null);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		subNode.addProperty(HOUR,
				Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
		subNode.addProperty(MINUTE,
				Integer.toString(calendar.get(Calendar.MINUTE)));
		subNode.addProperty(SECOND,
				Integer.toString(calendar.get(Calendar.SECOND)));
		subNode.addProperty(SUBSECOND,
				Integer.toString(calendar.get(Calendar.MILLISECOND)));
		root.addProperty(lastNode, subNode);
	}
	
	/**
	 * Same layout as addNodeAsTime, except that midnight is sent as hour 24 so that an end time
	 * can mean the end of that day.
	 */
	private static void addNodeAsTime2(SoapObject root, String path, Date value) {
		String contactNodes[] = path.split(Pattern.quote("/"));
		String lastNode = contactNodes[contactNodes.length - 1];
		SoapObject subNode = new SoapObject(null, null);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		// Milliseconds are not checked, so 00:00:00.500 is also sent as hour 24 with SUBSECOND
		// 500.
		if(calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0){
			subNode.addProperty(HOUR,"24");
			subNode.addProperty(MINUTE,Integer.toString(calendar.get(Calendar.MINUTE)));
			subNode.addProperty(SECOND,Integer.toString(calendar.get(Calendar.SECOND)));
			subNode.addProperty(SUBSECOND,Integer.toString(calendar.get(Calendar.MILLISECOND)));
		}else{
			subNode.addProperty(HOUR,Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
			subNode.addProperty(MINUTE,Integer.toString(calendar.get(Calendar.MINUTE)));
			subNode.addProperty(SECOND,Integer.toString(calendar.get(Calendar.SECOND)));
			subNode.addProperty(SUBSECOND,Integer.toString(calendar.get(Calendar.MILLISECOND)));
		}
		root.addProperty(lastNode, subNode);
	}
	
	/**
	 * GetModel requests get a new instance of the model class named by requestName. The six
	 * map-based request types get an empty HashMap, and any other type gets null. setValue later
	 * fills whichever kind was made.
	 */
	private static Object createDataObject(QueryRequestType requestType,
			String requestName) throws Exception {
		Object dataObject = null;
		if (requestType == QueryRequestType.QueryRequestTypeGetModel)
			dataObject = Class.forName(COM_INFOR_ANDROID_EAM_COMMON_MODEL + requestName).newInstance();
		else if (requestType == QueryRequestType.QueryRequestTypeGetModelDefault
				|| requestType == QueryRequestType.QueryRequestTypeRunRequest
				|| requestType == QueryRequestType.QueryRequestTypeGetGrid
				|| requestType == QueryRequestType.QueryRequestTypeAdd
				|| requestType == QueryRequestType.QueryRequestTypeDelete
				|| requestType == QueryRequestType.QueryRequestTypeSync) {
			dataObject = new HashMap<String, Object>();
		}
		return dataObject;
	}


	/**
	 * Decodes with the mapping derived from the request itself; the overload below also takes a
	 * mapping name and a starting node for nested decoding.
	 */
	public static ArrayList<Object> decodeResponse(String requestName,
			QueryRequestType requestType, RecordData datamodel,
			SoapSerializationEnvelope envelope) throws Exception {
		return decodeResponse(requestName, requestType, datamodel, envelope,
				null, null);
	}
	
	public static ArrayList<Object> decodeConnectorResponse(String requestName,
			QueryRequestType requestType, RecordData datamodel,
			SoapSerializationEnvelope envelope) {
		return new ArrayList<Object>();
	}

	/**
	 * For each node found under the mapping's rootPath, reads every mapped field by type, stores
	 * it on a fresh model or map through setValue, and adds that object to the result list. For
	 * GetModel requests with a syncNode the matching raw XML node is also kept on the model.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> decodeResponse(String requestName,
			QueryRequestType requestType, RecordData datamodel,
			SoapSerializationEnvelope envelope, String xmlMappingName, SoapObject rootNode )
			throws Exception {
		
		// The four connector record classes are matched by simple class name and decoded by
		// decodeConnectorResponse, which returns an empty list.
		if((datamodel != null) && (datamodel.getClass().getSimpleName().equals("R5CONFIGSETTINGS") || datamodel.getClass().getSimpleName().equals("R5LBSDATA") || datamodel.getClass().getSimpleName().equals("R5AUDVALUES") || datamodel.getClass().getSimpleName().equals("R5DETAILAUDIT")))
			return decodeConnectorResponse(requestName, requestType, datamodel, envelope); 
		
		ArrayList<Object> models = new ArrayList<Object>();
		// The first object is created before the loop and a fresh one after each node, so each
		// result node fills its own object.
		Object model = createDataObject(requestType, requestName);

		// Load XML mapping file for the request
		boolean getXMLMappingFromRequest = GenericUtility.isStringBlank(xmlMappingName);
		// Get web service name from request name and request type. If the
		// xmlMappingName is not null, it is used as the mapping name, otherwise
		// the mapping name is the request web service plus _Result
		String mappingName = getXMLMappingFromRequest ? getRequestWebServiceName(requestType, requestName, datamodel) + _RESULT : xmlMappingName;
		// Gets the XML mapping for the request
		JSONObject xmlMapping = new JSONObject(getXMLMapping(mappingName));

		// Root node that contains the whole soap result. This is the given
		// rootNode when a mapping name is passed (recursive call). Otherwise
		// it is the result object of the request, which is the generic object
		// that matches the request web service name plus _Result.
		SoapObject soapObject ;
		// Without a mapping name the whole response body is the search root; on the nested custom
		// field call the given node is used instead.
		if (getXMLMappingFromRequest)
			soapObject = (SoapObject) envelope.bodyIn;
		else 
			soapObject = rootNode;
		
		// rootPath and fields are required keys, so a mapping without them throws JSONException
		// and the call fails.
		String rootPath = xmlMapping.getString(ROOT_PATH);
		String syncPath = null;
		// syncNode is optional; when it is absent no raw XML is kept on the models.
		if (xmlMapping.has(SYNC_NODE))
			syncPath = xmlMapping.getString(SYNC_NODE);
		JSONArray fieldsJsonArray = xmlMapping.getJSONArray(FIELDS2);

		int index = 0;
		// getNodes returns every element that shares the last path segment's name, so repeated
		// result rows each become one model; null entries are skipped.
		for (SoapObject node : getNodes(soapObject, rootPath)) {
			if (node == null) {
				continue;
			}
			for (int j = 0; j < fieldsJsonArray.length(); j++) {
				String ModelName = fieldsJsonArray.getJSONObject(j).getString(NAME2);
				String XmlPath = fieldsJsonArray.getJSONObject(j).getString(PATH);
				String Type = fieldsJsonArray.getJSONObject(j).getString(TYPE);
				SoapObject td = null;
				Object value = null;
				// DATE fields expect a complex node with YEAR to SUBSECOND properties, as written
				// by addNodeAsDate.
				if (Type.equals(DATE)) {
					td = (SoapObject) getNode(node, XmlPath);
					if (td != null) {
						value = getValueAsDate(td);

					}
				} else if (Type.equals(NUMBER) || Type.equals(NUMBER2)) {
					Field fl;
					Class<?> nt = null;
					td = (SoapObject) getNode(node, XmlPath);
					if (td != null) {
					value = getValueAsNumber(td);
						try {
								// If the model declares a public field of this name whose type
								// accepts a String, Object included, the number is stored as its
								// text. Map models have no such field, so they keep the number.
								fl=model.getClass().getField(ModelName);
					nt	=	fl.getType();
						if(nt.isAssignableFrom(String.class))
							value=String.valueOf(value);
						
					} catch (NoSuchFieldException e) {
						// no such field on the model, the value stays a number
					}
				}
				} else if (Type.equals(STRING)) {
					td = node;
					value = getValueAsString(node, XmlPath);
				} else if (GenericUtility.isStringEqual(CUSTOMFIELD, Type)) {
					td = (SoapObject) getNode(node, XmlPath);
					if (td != null) {
						value = decodeResponse(Type, QueryRequestType.QueryRequestTypeGetModel, null, null,Type,td);
					}
				}
				// A missing DATE, NUMBER or CUSTOMFIELD node leaves the field untouched and only
				// logs a warning. Any other type sets no td at all and always lands here.
				if (td != null) {
					setValue(model, ModelName, value, requestType);
				}
				else
				{
					Logger.log("WARNING", "Invalid path " + XmlPath + " for request " + requestName);
				}
			}

			// calling getNodes to get the node with sync data
			if (requestType == QueryRequestType.QueryRequestTypeGetModel && syncPath != null) {
				// The kept node and path let a later sync request send the same XML back;
				// encodeRequest adds xmldata under the last syncPath segment.
				RecordData rModel = (RecordData) model;
				rModel.syncPath = syncPath;
				ArrayList<SoapObject> xmlnode = getNodes(soapObject, syncPath);
				if (xmlnode.size() > 0) {
					// Pairs the n-th result node with the n-th sync node, so the sync path needs
					// at least as many matches as the root path.
					rModel.xmldata = xmlnode.get(index);
				}
			}
			models.add(model);
			model = createDataObject(requestType, requestName);
			index++;
		}
		return models;
	}

	/**
	 * Parses grid XML text with GridDataXMLParser through SAX instead of building a ksoap2 tree.
	 * Parse errors are logged and whatever the handler collected up to that point is returned.
	 */
	public static GridData decodeResponseAsGridData2(String string){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// GridDataXMLParser matches local names, which a parser reports only when namespace aware
		factory.setNamespaceAware(true);
		SAXParser parser = null;
		XMLReader xmlReader = null;

		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e){
			Logger.printStackTrace(e);
		} catch (SAXException e) {
			Logger.printStackTrace(e);
		}

		try {
			xmlReader = parser.getXMLReader();
		} catch (SAXException e) {
			Logger.printStackTrace(e);
		}


		GridDataXMLParser gridDataXMLParser = new GridDataXMLParser();
		xmlReader.setContentHandler(gridDataXMLParser);
		// External entities resolve to empty content and are never fetched
		xmlReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
        // The XML is read from a character stream over the string, so no byte decoding takes
        // place.
        InputSource is = new InputSource();
        is.setEncoding(UTF_8);
        Reader reader = new StringReader(string);
        is.setCharacterStream(reader);
        try {
			xmlReader.parse(is);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		} catch (SAXException e) {
			Logger.printStackTrace(e);
		}
		return gridDataXMLParser.getParsedData();
	}	
	
	/**
	 * Reads a GRIDRESULT/GRID response by position. METADATA property 6 is the more-data flag,
	 * where a minus sign means no more rows, and property 7 is the cursor position. Field names
	 * come from FIELDS and one String array per row from DATA. When METADATA has too few
	 * properties the flags keep their defaults.
	 */
	public static GridData decodeResponseAsGridData(SoapEnvelope envelope) {
		GridData gridData = new GridData();
		SoapObject soapObject = (SoapObject) envelope.bodyIn;
		if (soapObject != null) {
			// GRIDRESULT must be present whenever the body is not null.
			SoapObject gridResultNode = (SoapObject) soapObject.getProperty(GRIDRESULT);
			Integer fieldsSize = 0;
			if (gridResultNode.hasProperty(GRID)) {
				SoapObject gridNode = (SoapObject) gridResultNode.getProperty(GRID);
				if (gridNode.hasProperty(METADATA)) {
					SoapObject metaNode = (SoapObject) gridNode.getProperty(METADATA);
					// The counts are checked against 7 and 8, one more than the index read.
					if (metaNode.getPropertyCount() > 7) {
						String hasMore = metaNode.getPropertyAsString(6);
						if (hasMore != null && hasMore.equalsIgnoreCase(MINUS))
							gridData.mMoreData = false;
						else
							gridData.mMoreData = true;
					}
					if (metaNode.getPropertyCount() > 8) {
						String currentPosition = metaNode.getPropertyAsString(7);
						if (currentPosition != null)
							gridData.currentPosition = Long.parseLong(currentPosition);
					}
				}
				// The column count is taken from the first data row when rows exist, and from the
				// FIELDS list otherwise.
				if (gridNode.hasProperty(DATA)) {
					SoapObject dataNode = (SoapObject) gridNode.getProperty(DATA);
					SoapObject data2Node = (SoapObject) dataNode.getProperty(0);
					fieldsSize = data2Node.getPropertyCount();
				}
				// Field names are read from the name attribute of each FIELDS child, in column
				// order.
				if (gridNode.hasProperty(FIELDS)) {
					SoapObject fieldsNode = (SoapObject) gridNode.getProperty(FIELDS);
					fieldsSize = fieldsSize == 0 ? fieldsNode.getPropertyCount() : fieldsSize;
					gridData.mFieldName = new String[fieldsSize];
					gridData.contentValues = new ArrayList<HashMap<String,String>>();
					for (int j = 0; j < fieldsSize; j++) {
						SoapObject fnode = (SoapObject) fieldsNode.getProperty(j);
						gridData.mFieldName[j] = fnode.getAttributeAsString(NAME2);
					}
				}
				// Earlier rows are cleared, so each call holds only this response's rows.
				if (gridNode.hasProperty(DATA)) {
					SoapObject dataNode = (SoapObject) gridNode.getProperty(DATA);
					gridData.fieldValues.clear();
					for (int i = 0; i < dataNode.getPropertyCount(); i++) {
						SoapObject data2Node = (SoapObject) dataNode.getProperty(i);
						// Each row array is sized to the column count; cells the row does not
						// supply stay null.
						String[] values = new String[fieldsSize];
						for (int k = 0; k < data2Node.getPropertyCount(); k++) {
							String value = data2Node.getPropertyAsString(k);
							if (!value.equals(ANY_TYPE))
								values[k] = value;
							else
								values[k] = null;
						}
						gridData.fieldValues.add(values);
					}
				}
			}
		}
		return gridData;
	}

	/**
	 * Parses with implicitTypes left true; encodeRequest, the sync, grid and custom field encoders
	 * use this form.
	 */
	private static SoapObject deserializeSoapObject(String xml) {
		return deserializeSoapObject(xml, false);
	}

	/**
	 * Wraps the fragment in an envelope when needed and returns the parsed body object.
	 * explicitType only sets the envelope's implicitTypes flag to false. Any failure is logged and
	 * gives null.
	 */
	private static SoapObject deserializeSoapObject(String xml,
			boolean explicitType) {
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	            SoapEnvelope.VER11);
	    // Connector requests pass true, so their envelope is parsed with implicitTypes off.
	    envelope.implicitTypes = !explicitType;
	    SoapObject request = null;
	    if (!(xml.contains(ENVELOPE_START))) {
	        xml = String.format(SOAPENV_TEMPLATE, xml);
	    }
	    try {
	        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
	        XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
	        xppf.setNamespaceAware(true);
	        XmlPullParser xmlParser = xppf.newPullParser();
	        xmlParser.setInput(bais, UTF_8);
	        envelope.parse(xmlParser);
	        request = (SoapObject) envelope.bodyIn;
	    } catch (Exception e) {
	    	Logger.printStackTrace(e);
	    }
	    return request;
	}

	/**
	 * Null passes through as null, which String.format then prints as the text null.
	 */
	private static String xmlValue(Object value) {
		return value == null ? null : stringByHTMLEncoding(value.toString());
	}

	/**
	 * Splits each ]]> so the CDATA section in the template ends only at its own closing marker;
	 * a]]>b becomes a]]]]><![CDATA[>b, which an XML parser reads back as a]]>b.
	 */
	private static String cdataValue(Object value) {
		return value == null ? null : value.toString().replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Escapes the five XML special characters for use in text or quoted attributes; a<"b" becomes
	 * a&lt;&quot;b&quot;.
	 */
	private static String stringByHTMLEncoding(String value) {
		// '&' must be escaped first; otherwise the '&' of the entities added below would be
		// escaped again. For example, "<" would become "&amp;lt;".
		value = value.replace("&", "&amp;");
		value = value.replace("\"", "&quot;");
		value = value.replace("\'", "&#39;");
		value = value.replace(">", "&gt;");
		value = value.replace("<", "&lt;");
		return value;
	}

	/**
	 * Like deserializeSoapObject but returns the envelope itself, header included, so getSessionId
	 * can read it. On a parse error the envelope comes back without a parsed body.
	 */
	public static SoapSerializationEnvelope deserializeSoapSerializationEnvelope(
			String xml) {
		SoapSerializationEnvelope request = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		request.implicitTypes = true;
		if (!(xml.contains(ENVELOPE_START))) {
			xml = String.format(SOAPENV_TEMPLATE, xml);
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					xml.getBytes());
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware(true);
			XmlPullParser xmlParser = xppf.newPullParser();
			xmlParser.setInput(bais, UTF_8);
			request.parse(xmlParser);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return request;
	}

	/**
	 * Dispatch order matters: the connector record classes are checked first, then the three named
	 * requests, then mapping-driven encoding. In the mapping path the template is parsed, sync XML
	 * is attached, and each mapped field is added, replaced or removed according to its value. Any
	 * exception is logged and yields null.
	 */
	@SuppressWarnings("unchecked")
	public static SoapObject encodeRequest(String requestName,
			QueryRequestType requestType, RecordData datamodel,
			QueryParameters filters) {
		SoapObject request = null;
		try {
			// Connector classes are matched by simple class name, so another class with the same
			// simple name would also take these branches.
			if((datamodel != null) && datamodel.getClass().getSimpleName().equals("R5CONFIGSETTINGS"))
				return encodeConnectorRequest((R5CONFIGSETTINGS)datamodel); 
			
			if((datamodel != null) && datamodel.getClass().getSimpleName().equals("R5LBSDATA"))
				return encodeConnectorRequestForLBSData((R5LBSDATA)datamodel); 
			
			if((datamodel != null) && datamodel.getClass().getSimpleName().equals("R5AUDVALUES"))
				return encodeConnectorRequestForAuditTrailValues((R5AUDVALUES)datamodel); 
				
			if((datamodel != null) && datamodel.getClass().getSimpleName().equals("R5DETAILAUDIT"))
				return encodeConnectorRequestForAuditTrailComments((R5DETAILAUDIT)datamodel);
			// These three request names are compared case-insensitively and never reach the XML
			// mapping lookup below.
			if("PrepareMobileDownloading".equalsIgnoreCase(requestName))
				return encodePrepareMobileDownloadingRequest(requestName, requestType, filters);
			
			if("RunMobileSyncRequest".equalsIgnoreCase(requestName))
				return encodeProcessRunMobileSyncRequest(requestName, requestType, filters, Boolean.FALSE);
			
			if("InitMobileSyncRequest".equalsIgnoreCase(requestName))
				return encodeProcessRunMobileSyncRequest(requestName, requestType, filters, Boolean.TRUE);
			
			
			// For GetModel, Add, Delete and Sync this reads the service name from the model
			// mapping; other types use requestName as it is.
			String webServiceName = getRequestWebServiceName(requestType,
					requestName, datamodel);
			// When the feature check for the needed server version fails, these three services
			// switch to a mapping with the _OlderVersion suffix, which must exist as a resource.
			if(GenericUtility.isStringEqual(webServiceName, "AddWorkOrderEquipment"))
			{
				if(GenericUtility.enableFeatureForVersion("11.4") == false)
				{
					webServiceName = "AddWorkOrderEquipment_OlderVersion";
				}	
			}else if(GenericUtility.isStringEqual(webServiceName, "AddWorkOrder"))
			{
				if(GenericUtility.enableFeatureForVersion("11.5") == false)
				{
					webServiceName = "AddWorkOrder_OlderVersion";
				}	
			}
			else if(GenericUtility.isStringEqual(webServiceName, "SyncWorkOrder"))
			{
				if(GenericUtility.enableFeatureForVersion("11.5") == false)
				{
					webServiceName = "SyncWorkOrder_OlderVersion";
				}	
			}
			
			// getXMLMapping returns null when the resource cannot be read, and JSONObject then
			// throws, which ends in the catch below.
			JSONObject xmlMapping = new JSONObject(
					getXMLMapping(webServiceName));
			String rootPath = xmlMapping.getString(ROOT_PATH);
			String template = xmlMapping.getString(TEMPLATE);
			boolean syncRequest = (requestType == QueryRequestType.QueryRequestTypeSync);
			JSONArray fieldsJsonArray = xmlMapping.getJSONArray(FIELDS2);
			// Map of the model's public fields, used to decide between reflection and
			// additionalFields; it is null when no model is given.
			HashMap<String, Field> custFields = getFields(datamodel);

			request = deserializeSoapObject(template);
			// A rootPath absent from the template gives null, which is handled just below.
			SoapObject root = (SoapObject) getNode(request, rootPath);

			// When the root is missing the sync XML is attached to the top parsed object, and the
			// root path is then looked up again on that object.
			boolean workNodeAsRoot = false;
			if (root == null) {
				workNodeAsRoot = true;
				root = request;
			}
			// The sync node saved by decodeResponse is added back under the last segment of its
			// path, so the server receives the record's original XML.
			if (syncRequest && datamodel.syncPath != null) {
				String[] syncNodes = datamodel.syncPath
						.split(Pattern.quote(FORWARDSLASH));
				root.addProperty(syncNodes[syncNodes.length - 1],
						datamodel.xmldata);
			}
			// Sets the node if root equals Envelope
			if (workNodeAsRoot) {
				root = (SoapObject) getNode(request, rootPath);
			}

			// A mapping with an empty fields list falls to the text replacement branch at the end.
			if (fieldsJsonArray.length() > 0) {
				for (int j = 0; j < fieldsJsonArray.length(); j++) {
					// Get parameter name
					String modelName = fieldsJsonArray.getJSONObject(j)
							.getString(NAME2);
					// Get xml path
					String xmlPath = fieldsJsonArray.getJSONObject(j)
							.getString(PATH);
					// Get xml node type
					String nodeType = fieldsJsonArray.getJSONObject(j)
							.getString(TYPE);

					// Only NUMBER2 fields read a qualifier; a missing key leaves it null so
					// addNodeAsNumber2 writes ACTUAL.
					String qualifier = null;
					if(nodeType.equals(NUMBER2)) {
						try {
							qualifier = fieldsJsonArray.getJSONObject(j).getString(QUALIFIER);
						} catch (JSONException e) {

						}
					}
					Object value = null;
					// GetModel and RunRequest read values from the filters, so filters must not be
					// null here; with no filter fields every mapped node is removed.
					if(requestType == QueryRequestType.QueryRequestTypeGetModel || requestType == QueryRequestType.QueryRequestTypeRunRequest)
					{
						if(!filters.getFields().isEmpty()) {
							value = filters.getFields().get(modelName);
						}
					}
					else
					{
						// Public model fields are read by reflection; other names come from
						// additionalFields, so a name in neither gives null and the node is
						// removed.
						if (custFields.containsKey(modelName)) {
							value = datamodel.getClass()
									.getField(modelName).get(datamodel);
						} else {
							value = datamodel.additionalFields.get(modelName);
						}
					}
					// An existing node is removed before addNode, since addNode would enter it
					// rather than write it.
					Object isNodeExist = getNode(root, xmlPath);
					if (value != null) {
						if (isNodeExist == null) {
							addNode(root, modelName, nodeType, value, rootPath,
									xmlPath,qualifier);
						} else {
							removeNode(root, xmlPath);
							// A number already in the template is replaced only by a Double, a
							// numeric String or a BigDecimal. Other types, such as Integer, and
							// empty or non-numeric strings leave the node removed. A node absent
							// from the template takes any type.
							if (nodeType.equals(NUMBER)||nodeType.equals(NUMBER2)) {
								if (value instanceof Double) {
									addNode(root, modelName, nodeType, value,
											rootPath, xmlPath,qualifier);
								} else if (value.getClass() == String.class ) {
									if(!value.equals("") && isNumeric(value)){
										addNode(root, modelName, nodeType, value,
												rootPath, xmlPath,qualifier);
									}			
								} else if (value.getClass() == BigDecimal.class){
									addNode(root, modelName, nodeType, value,
											rootPath, xmlPath,qualifier);						
								}	
							}
							else {
								addNode(root, modelName, nodeType, value,
										rootPath, xmlPath,qualifier);
							}
						}
					}else {
						// A null value drops the template's default node, so unset optional
						// elements are not sent.
						removeNode(root, xmlPath);
					}
				}
			} else {
				// Each filter key is used as a regular expression and its value as a replacement
				// string, so a dollar sign or backslash in them has special meaning. Values must
				// be Strings, and the template is reparsed after each key.
				for (String key : filters.getFields().keySet()){
					template=((template.replaceAll(key, (String) filters.getFields().get(key))));
					request = deserializeSoapObject(template);
				}
			}
		} catch (Exception e) {
			// Errors from reflection, JSON or parsing are logged, and the caller gets null rather
			// than a partial request.
			Logger.printStackTrace(e);
			return null;
		}
		WSUtils.getstr_soap(request);
		return request;
	}

	/**
	 * Fills the Init or Run template with the version, then adds one grid definition block per
	 * optional parameter key. Each block uses the key as the grid id and the first QueryParameters
	 * in that key's list for LOV parameters, data spy and filters.
	 */
	private static SoapObject encodeProcessRunMobileSyncRequest(String requestName, QueryRequestType requestType, QueryParameters filters, Boolean init) 
	{
		// init chooses between the two templates; both share commonsoapBody.
		String gridData = (init)? XMLDecoder.soapInitMobileSyncRequest : XMLDecoder.soapRunMobileSyncRequest;
		String moblieVersion = (String) filters.getFields().get("MOBILEVERSION");
		// replaceAll treats the version as a replacement string, where dollar signs and
		// backslashes are special.
		gridData = gridData.replaceAll(XMLDecoder.constMOBILEVERSION, moblieVersion);
		String gridVals = "";
		// With no optional parameters the grid values token is replaced by an empty string, so the
		// request carries only the version.
		int totalParams = filters.getOptionalParameters().size();
		if(totalParams > 0) {
			for(String key : filters.getOptionalParameters().keySet()) {
				String gridTA = XMLDecoder.soapGetGridDefinition.replace(XMLDecoder.constGRIDID, key);
				// Each key maps to a list whose first item is the QueryParameters for that grid;
				// further items are not read.
				ArrayList paramsList = (ArrayList) filters.getOptionalParameters().get(key);
				QueryParameters params = (QueryParameters) paramsList.get(0);
				// getGridParameters may add last-updated and organization entries to params, so
				// those defaults also show up in the caller's objects.
				String lovPARAMS = XMLDecoder.getGridParameters(params);
				gridTA = gridTA.replace(XMLDecoder.constGRIDLOVPARAMETERS, lovPARAMS);
				if (params.getFields() != null && params.getFields().size() > 0) {
					String dataSpyValue = (String) params.getFields().get("DATASPYID");
					if (!GenericUtility.isStringBlank(dataSpyValue)){
						// The token is first swapped for the data spy element, and then its inner
						// token for the escaped id; in the other cases the token is removed.
						gridTA = gridTA.replace(XMLDecoder.soapGRIDDataSpyID, XMLDecoder.soapGRIDDataSpy);
						gridTA = gridTA.replace(XMLDecoder.constGRIDDataSpy, xmlValue(dataSpyValue));
						
					}else {
						gridTA = gridTA.replace(XMLDecoder.soapGRIDDataSpyID, "");	
					}
				}else {
					gridTA = gridTA.replace(XMLDecoder.soapGRIDDataSpyID, "");
				}
				String multiAddons = XMLDecoder.getGridFilters(params);
				if(GenericUtility.isStringBlank(multiAddons)) {
					// An empty filter element is written when there are no filters, so
					// MULTIADDON_FILTERS never stays holding its token.
					multiAddons = "<MADDON_FILTER />";
				}
				gridTA = gridTA.replace(XMLDecoder.constGRIDMULTIADDONPARAMETERS, multiAddons);
				gridVals = gridVals + gridTA;
			}
		}
		gridData = gridData.replace(XMLDecoder.constGRIDVALS, gridVals);
		return deserializeSoapObject(gridData);	
		
	}

	/**
	 * True when Double.parseDouble accepts the text, which includes forms such as 1e3 and
	 * surrounding spaces; the argument must be a String, or the cast throws ClassCastException.
	 */
	public static boolean isNumeric(Object str)
	{
	  try  
	  {  
	    Double.parseDouble((String) str);  
	  }  
	  catch(NumberFormatException nfe)  
	  {  
	    return false;  
	  }  
	  return true;  
	}

	/**
	 * Builds a grid request from gridHeader. It picks the service and request type, fills the grid
	 * name, function, row count, cursor and LOV parameters, then the tag name, filters, sort order
	 * and data spy. The result is parsed into a SoapObject.
	 */
	public static SoapObject encodeRequestAsGridRequest(String gridName,
			String functionName, GridQueryType gridQueryType,
			long numberOfRows, long currentPosition, QueryParameters filter,
			String dataSpyId,boolean soup) {
		// Position 0 or 1 marks the first page, which uses the header service; any later position
		// uses the cache or data service.
		boolean shouldSort = currentPosition == 0 || currentPosition == 1;
		String grid2Type;
		String webServiceName;
		grid2Type = getGridType(gridName, shouldSort,gridQueryType,soup);
		webServiceName = getGridWebServiceName(gridName, shouldSort,soup);
		// replaceAll reads each replacement as a replacement string, so a dollar sign or backslash
		// in a grid or function name has special meaning; the LOV parameters use literal replace.
		String gridDefinition = gridHeader.replaceAll(GRIDNAME2, gridName)
				.replaceAll(WEBSERVICENAME, webServiceName)
				.replaceAll(FUNCTIONNAME,
						functionName == null ? "" : functionName)
				.replaceAll(GRIDTYPE,
						gridQueryType == GridQueryType.GridQueryTypeList ? LIST
								: LOV)
				.replaceAll(GRID2TYPE, grid2Type)
				.replaceAll("NUMBEROFROWS", Long.toString(numberOfRows))
				.replaceAll(CURRENTPOSITION, Long.toString(currentPosition))
				.replace(LOVPARAMS, getGridParameters(filter));
		
		// The LOV tag name comes from the param.fieldid optional parameter, and is empty when it
		// is blank.
		String varName = filter.getOptionalParamValue("param.fieldid");
		gridDefinition = gridDefinition.replaceAll("TAGNAME_PLACE_HOLDER", GenericUtility.isStringBlank(varName)?"":varName);
		
		// getGridFilters escapes each filter value in place, so the filter's values stay encoded
		// after this call.
		gridDefinition = gridDefinition.replace(FILTERPARAMS, getGridFilters(filter));
		
		String sortOrder = getGridSortOrder(filter);
		if (dataSpyId == null)
			dataSpyId = "";
		gridDefinition = gridDefinition.replaceAll(SORTPARAMS, sortOrder);
		// The data spy element is written only for a non-empty id, and otherwise the token is
		// removed.
		if (dataSpyId.length() > 0)
			gridDefinition = gridDefinition.replaceAll(DATASPY,
					String.format(DATASPY_TEMPLATE, xmlValue(dataSpyId)));
		else
			gridDefinition = gridDefinition.replaceAll(DATASPY,
					"");
		return deserializeSoapObject(gridDefinition);
	}

	/**
	 * A SOAP fault response parses into a SoapFault body; any other body, or a null envelope,
	 * gives null.
	 */
	public static SoapFault getFault(SoapSerializationEnvelope envelope) {
		if (envelope == null)
			return null;
		Object response = envelope.bodyIn;
		return response instanceof SoapFault ? (SoapFault) response : null;
	}

	/**
	 * Pulls the fault text from raw XML by searching for tags. soapenv:faultstring is tried first,
	 * with ns1:Message as a fallback when it is empty, and an unprefixed faultstring otherwise.
	 * With no faultstring at all it returns null. Example:
	 * <soapenv:faultstring>Bad</soapenv:faultstring> gives Bad.
	 */
	public static String getFault(String xml) {
		String error = null;
		// The bare suffix also matches prefixed tags, so this first test covers both the soapenv
		// and plain forms.
		if (xml.indexOf("faultstring>") >= 0) {
			int stringStartIndex = xml.indexOf("<soapenv:faultstring>");
			if (stringStartIndex >= 0) {
				int stringEndIndex = xml.indexOf("</soapenv:faultstring>");
				if (stringEndIndex > 0 && stringStartIndex < stringEndIndex) {
					error = xml.substring(
							stringStartIndex + "<soapenv:faultstring>".length(),
							stringEndIndex);
				}
				// If error is empty from the soap node, try to read the fault from the message
				if (error.length() == 0){
					stringStartIndex = xml.indexOf("<ns1:Message>");
					if (stringStartIndex >= 0) {
						stringEndIndex = xml.indexOf("</ns1:Message>");
						if (stringEndIndex> 0 && stringStartIndex< stringEndIndex)
							error= xml.substring(
									stringStartIndex + "<ns1:Message>".length(),
									stringEndIndex);
					}
				}	
			} else {
				// Without the soapenv prefix only an unprefixed faultstring is tried; other
				// prefixes find no text and fall to the default message.
				stringStartIndex = xml.indexOf("<faultstring>");
				if (stringStartIndex >= 0) {
					int tempEndIndex = xml.indexOf("</faultstring>");
					if (tempEndIndex > 0 && stringStartIndex< tempEndIndex)
						error= xml.substring(
								stringStartIndex + "<faultstring>".length(),
								tempEndIndex);
				}
			}
			// An empty or missing text becomes a localized generic message, so any XML containing
			// a fault string yields a non-empty result.
			if (error == null || error.equals("")) {
				error = GenericUtility.getString("Error receiving data from server.");
			}
		}
		return error;
	}

	/**
	 * Takes the text after the first tag ending in :ReasonCode> up to the next closing tag, for
	 * example 42 from <ns1:ReasonCode>42</ns1:ReasonCode>. The search runs only when the XML holds
	 * a fault string.
	 */
	public static String getFaultCode(String xml) {
		String errorCode = null;
		if (xml.indexOf("faultstring>") >= 0) {
			// Read the reason code from the fault
			int codeStartIndex = xml.indexOf(":ReasonCode>");
			if (codeStartIndex >= 0) {
				int codeEndIndex = xml.indexOf("</", codeStartIndex);
				if (codeEndIndex > 0 && codeStartIndex < codeEndIndex)
					errorCode = xml.substring(codeStartIndex + ":ReasonCode>".length(), codeEndIndex);
			} else 
				errorCode = null;
		}
		return errorCode;
	}

	/**
	 * Returns the text of the first child of the first header element named Session, or an empty
	 * string when there is no header or no such element.
	 */
	public static String getSessionId(SoapSerializationEnvelope envelope) {
		if (envelope.headerIn != null) {
			for (Element element : envelope.headerIn) {
				if (element.getName().equals("Session")) {
					return ((Element) element.getChild(0)).getText(0);
				}
			}
		}
		return "";
	}

	/**
	 * Text-search form for raw XML: the content of the first sessionId element, and an empty
	 * string for null input or a missing or empty element.
	 */
	public static String getSessionId(String xml) {
		String sessionId = "";
		if (xml == null)
			return "";
		int sessionStartIndex = xml.indexOf("<sessionId>");
		if (sessionStartIndex >= 0) {
			int sessionEnd = xml.indexOf("</sessionId>", sessionStartIndex);
			if (sessionEnd > 0 && sessionStartIndex < sessionEnd) {
				sessionId = xml.substring(sessionStartIndex
					+ "<sessionId>".length(), sessionEnd);
			}
		}
		return sessionId;
	}

	/**
	 * getFields lists public fields, inherited ones included, keyed by name; a null model gives
	 * null rather than an empty map.
	 */
	private static HashMap<String, Field> getFields(RecordData dataModel) {
		if(dataModel==null)
			return null;
		HashMap<String, Field> map = new HashMap<String, Field>();
		Field[] fields = dataModel.getClass().getFields();
		for (int i = 0; i < fields.length; i++)
			map.put(fields[i].getName(), fields[i]);
		return map;
	}

	/**
	 * Builds one MADDON_FILTER element per filter parameter, in list order. It maps operator and
	 * joiner enums to their text and writes the parenthesis flags as true or false.
	 */
	private static String getGridFilters(QueryParameters parameters) {

		String filter = "";
		for (FilterParameters param : parameters.getFilterParameters()) {
			// Encodes param.value in place, so passing the same parameters through twice encodes
			// twice; for example, "&" becomes "&amp;amp;".
			param.value = stringByHTMLEncoding(param.value);
			// Operator types not listed below fall back to an equals sign.
			String operator = EQUAL;
			if (param.operatorType != QueryParameterOperatorType.QueryParameterOperatorEqual) {
				if (param.operatorType == QueryParameterOperatorType.QueryParameterOperatorContains) {
					operator = CONTAINS;
				} else if (param.operatorType == QueryParameterOperatorType.QueryParameterOperatorStartsWith) {
					operator = BEGINS;
				} else if (param.operatorType == QueryParameterOperatorType.QueryParameterOperatorEndsWith) {
					operator = END;
				} else if (param.operatorType == QueryParameterOperatorType.QueryParameterOperatorIn) {
					operator = IN;
				} else if(param.operatorType == QueryParameterOperatorType.QueryParameterOperatorNotEqual) {
					operator = NOTEQUALS;
				} else if(param.operatorType == QueryParameterOperatorType.QueryParameterLessThanEqualTo) {
					// Uses the pre-escaped "&lt;=" for the same reason; the '>=' form needs no
					// escaping.
					operator = LESSTHANEQUAL;
				} else if(param.operatorType == QueryParameterOperatorType.QueryParameterGreaterThanEqualTo) {
					operator = GREATERTHANEQUAL;
				} else if(param.operatorType == QueryParameterOperatorType.QueryParameterIsEmpty) {
					operator = IS_EMPTY;
				} else if(param.operatorType == QueryParameterOperatorType.QueryParameterNotEmpty) {
					operator = NOT_EMPTY;
				}
			}
			// Any joiner other than Or is sent as AND.
			String joiner = AND;
			if (param.joinerType != FilterJoinerType.FilterJoinerAnd) {
				if (param.joinerType == FilterJoinerType.FilterJoinerOr) {
					joiner = OR;
				}
			}

			String lparen = param.lparen ? TRUE : FALSE;
			String rparen = param.rparen ? TRUE : FALSE;
			// Only the value is escaped; the alias name and sequence number go into the attributes
			// as they are.
			String query = String.format(MADDON_FILTER_TEMPLATE, param.name,
					operator, param.value, joiner, lparen, rparen,
					param.seqNum);
			filter = String.format("%s%s", filter, query);
		}
		return filter;
	}

	/**
	 * Builds the LOV parameter elements and changes parameters on the way. A last-updated entry is
	 * added only when there are no optional parameters at all, and an organization entry from the
	 * session user when that key is missing. Each value is escaped before use.
	 */
	private static String getGridParameters(QueryParameters parameters) {
		if (parameters.getOptionalParameters().isEmpty()) {
			parameters.addOptionalParameter(PARAMETER_LASTUPDATED,
					VALUE_01_01_1900, DATE);
		}
		// The organization is read from the session user
		String orgname = GenericUtility.getSessionUser().getLoginOrg();
		// The session user's login organization is looked up on every call, even when the
		// parameters already hold an organization.
		if (!parameters.getOptionalParameters().containsKey(PARAMETER_ORGANIZATION))
		{
			parameters.addOptionalParameter(PARAMETER_ORGANIZATION,orgname, STRING);
		}

		String opti_params = "";
		for (String key : parameters.getOptionalParameters().keySet()) {
			// Each optional parameter is read as a list whose first item is the value and second
			// the type, both Strings.
			ArrayList optional = (ArrayList) parameters.getOptionalParameters().get(key);
			String value = (String) optional.get(0);
			String type = (String) optional.get(1);
			opti_params = opti_params
						+ String.format(LOV_PARAMETER_TEMPLATE, key, type, xmlValue(value));
		}
		return opti_params;
	}

	/**
	 * Each sort parameter is a list of column alias and SortType; only SortTypeDesc gives DESC,
	 * and every other value sorts ascending.
	 */
	private static String getGridSortOrder(QueryParameters parameters) {

		String sort = "";
		for (@SuppressWarnings("rawtypes")
		ArrayList sort_param : (ArrayList<ArrayList>) (ArrayList) parameters.getSortParameters()) {
			String type = ASC;
			if ((SortType) sort_param.get(1) == SortType.SortTypeDesc) {
				type = DESC;
			}
			String query = String.format(ADDON_SORT_TEMPLATE, sort_param.get(0),
					type);
			sort = String.format("%s%s", sort, query);
		}
		return sort;
	}

	/**
	 * Returns the request type string for the chosen service in list or LOV mode, and an empty
	 * string for a service name it does not know.
	 */
	private static String getGridType(String gridName, boolean shouldSort, GridQueryType gridQueryType,boolean soup) {
		String Request_Name = getGridWebServiceName(gridName, shouldSort,soup);
		if (Request_Name.equals(GETGRIDHEADER)) {
			return gridQueryType == GridQueryType.GridQueryTypeList ? LIST_HEAD_DATA_STORED
							: LOV_HEAD_DATA_STORED;
		} else if (Request_Name.equals(GETGRIDDATA)) {
			return gridQueryType == GridQueryType.GridQueryTypeList ? LIST_DATA_ONLY_STORED
							: LOV_DATA_ONLY_STORED;
		} else if (Request_Name.equals(GETGRIDDATACACHE)) {
			return gridQueryType == GridQueryType.GridQueryTypeList ? LIST_DATA_ONLY_CACHE
							: LOV_DATA_ONLY_CACHE;
		}else {
			return "";
		}
	}

	/**
	 * Reads /ModelMappings/<name>.json, which holds the service names under the keys add, delete,
	 * get and sync.
	 */
	private static String getModelMapping(String parameter) {
		String modelMappingFile = String.format(MODEL_MAPPINGS_FILE_TEMPLATE, parameter);
		return readJSONFromFile(modelMappingFile);
	}

	/**
	 * Follows the slash path and returns whatever it ends on, which may be a complex node, a
	 * primitive or an attribute value; any missing segment gives null. Envelope, Body and empty
	 * segments are skipped, and a segment equal to the current node's name resets to root.
	 * Example: on root R, the path R/A/B resolves to R's property A, then A's property B.
	 */
	private static Object getNode(SoapObject root, String path) {
		String[] paths = path.split(Pattern.quote(FORWARDSLASH));
		Object node = root;
		SoapObject soapChildNode = null;
		for (String p : paths) {
			// Skipping these segments lets a mapping path start with soapenv:Envelope/soapenv:Body
			// while root is already the body object.
			if (p.equals(SOAPENV_ENVELOPE) || p.equals(SOAPENV_BODY) || p.length() == 0 )
				continue;
			soapChildNode = ((SoapObject) node);
			// Every step casts to SoapObject, so a middle segment that resolves to a primitive
			// throws ClassCastException.
			if (soapChildNode.getName().equals(p))
				node = root;
			else if (soapChildNode.hasProperty(p)) {
				node = soapChildNode.getProperty(p);
			}
			else if (soapChildNode.hasAttribute(p)) {
				node = soapChildNode.getAttribute(p);
			}
			else {
				return null;
			}
		}
		return node;
	}

	/**
	 * Like getNode, but the last segment, when it is a property, yields every child with that
	 * name, which gives repeated rows. A last segment that matches the node's name or an attribute
	 * gives a single node, and no match gives an empty list.
	 */
	private static ArrayList<SoapObject> getNodes(SoapObject root, String path) {
		String[] paths = path.split(Pattern.quote(FORWARDSLASH));
		Object node = root;
		ArrayList<SoapObject> nodes = new ArrayList<SoapObject>();
		boolean isNodeFound = false;
		int index =0;
		for (String p : paths) {
			index ++;

			if (p.equals(SOAPENV_ENVELOPE) || p.equals(SOAPENV_BODY)
					|| p.length() == 0) {
				isNodeFound = false;
				continue;
			}
			SoapObject soapChildNode = ((SoapObject) node);

			if (soapChildNode.getName().equals(p)) {
				node = root;
				isNodeFound = true;
			}
			else if (soapChildNode.hasProperty(p)) {
				// Middle segments descend into one child; at the last segment getProperties
				// supplies the list.
				if(index != paths.length)
				{
					node = soapChildNode.getProperty(p);			
					isNodeFound = true;
				}
				else
				{
					nodes = soapChildNode.getProperties(p);
				}
			}
			else if (soapChildNode.hasAttribute(p)) {
				node = soapChildNode.getAttribute(p);
				isNodeFound = true;
			}
			else {
				isNodeFound = false;
			}
		}
		// The single-node result is used only when the last step matched by name or attribute
		// rather than by property list.
		if ((nodes.size() == 0) && isNodeFound) {
			nodes.add((SoapObject) node);
		}
		return nodes;
	}

	/**
	 * For Add, Delete, GetModel and Sync the service name is read from the model mapping under
	 * add, delete, get or sync. The mapping is named by requestName, or by the model's simple
	 * class name when requestName is null. Other request types return requestName unchanged.
	 */
	static String getRequestWebServiceName(QueryRequestType requestType,
			String requestName, Object datamodel) throws Exception {
		if(requestType == QueryRequestType.QueryRequestTypeAdd 
				|| requestType == QueryRequestType.QueryRequestTypeDelete 
				|| requestType == QueryRequestType.QueryRequestTypeGetModel
				|| requestType == QueryRequestType.QueryRequestTypeSync)
		{
			if (requestName == null) {
				requestName = datamodel.getClass().getSimpleName();
			}
			JSONObject xmlMapping = new JSONObject(getModelMapping(requestName));
			if (requestType == QueryRequestType.QueryRequestTypeAdd) {
				// When the feature check for the needed server version fails, AddEmployeeBookLabor
				// is replaced by AddLaborBooking in the loaded mapping only.
				if(GenericUtility.isStringEqual(xmlMapping.getString("add"),"AddEmployeeBookLabor")) {
					if(GenericUtility.enableFeatureForVersion("11.6") == false) {
						xmlMapping.remove("add");
						xmlMapping.put("add","AddLaborBooking");
					}
				}
				return xmlMapping.getString("add");
			} else if (requestType == QueryRequestType.QueryRequestTypeDelete) {
				return xmlMapping.getString("delete");
			} else if (requestType == QueryRequestType.QueryRequestTypeGetModel) {
				return xmlMapping.getString("get");
			} else if (requestType == QueryRequestType.QueryRequestTypeSync) {
				return xmlMapping.getString("sync");
			}	
		}
		return requestName;
	}

	/**
	 * The header service is used for the first page or when soup is false, and the cache service
	 * otherwise.
	 */
	private static String getGridWebServiceName(String gridName,
			boolean shouldSort, boolean soup) {
		if (shouldSort || !soup)
			return GETGRIDHEADER;
		else if (soup)
			return GETGRIDDATACACHE;
		else
			return GETGRIDDATA;
	}

	/**
	 * Joins the YEAR to SUBSECOND properties into DATE_TEMPLATE and parses them in the default
	 * time zone; TIMEZONE is not read. A single-digit month or hour such as 3 still parses, and a
	 * missing property throws.
	 */
	private static Date getValueAsDate(SoapObject node) throws Exception {
		String dateValue = String.format(DATE_TEMPLATE,
				node.getPropertyAsString(YEAR), node.getPropertyAsString(MONTH),
				node.getPropertyAsString(DAY), node.getPropertyAsString(HOUR),
				node.getPropertyAsString(MINUTE),
				node.getPropertyAsString(SECOND),
				node.getPropertyAsString(SUBSECOND));
		SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
		return df.parse(dateValue);
	}

	/**
	 * Rebuilds the number as VALUE, with the minus sign when SIGN is a minus, divided by 10 to the
	 * NUMOFDEC, rounded HALF_UP to six decimals. Example: VALUE 123450000, NUMOFDEC 7 gives
	 * 12.345000, and VALUE 11234567, NUMOFDEC 7 gives 1.123457.
	 */
	private static Number getValueAsNumber(SoapObject node) {
		String value = node.getPropertyAsString(VALUE);
		String noOfDecimals = node.getPropertyAsString(NUMOFDEC);
		String sign = node.getPropertyAsString(SIGN);
		// Any SIGN other than a minus sign, including an empty one, reads as positive.
		String valueOftheNumber = GenericUtility.isStringEqual(MINUS, sign) == false ? value : MINUS + value;
		BigDecimal b1 = new BigDecimal(valueOftheNumber);
		double dTwo = Math.pow(10, Integer.parseInt(noOfDecimals));
		return b1.divide(new BigDecimal(dTwo), 6,RoundingMode.HALF_UP);
	}

	private static String getValueAsString(SoapObject node, String path) {
		String[] contactNodes = path.split(Pattern.quote(FORWARDSLASH));
		String value = null;
		int i=0;
		for (String nodeChild : contactNodes){
			i++;
			// Only an @ in the first position is stripped; an @ elsewhere in the name is kept.
			if((nodeChild.indexOf(ATSIGN))==0){
				nodeChild = nodeChild.substring(1);
			}
			
			if(node.hasProperty(nodeChild)){				
				if(i !=(contactNodes.length)) {
				 node = (SoapObject) node.getProperty(nodeChild);
				} else {
					value = node.getPropertyAsString(nodeChild);
				}
			}else if(node.hasAttribute(nodeChild)) {
				if(i !=(contactNodes.length)) {
					node = (SoapObject) node.getAttribute(nodeChild);
				} else {
					value = node.getAttributeAsString(nodeChild);
				}
			} else {
				return null;
			}
		}
		// The last segment always sets value once every segment is found, so this check runs only
		// on text that exists.
		return value.equals(ANY_TYPE) ? null : value;
	}

	/**
	 * Reads /XMLMappings/<name>.json, which holds rootPath, fields and, for encoding, template,
	 * with optional syncNode.
	 */
	private static String getXMLMapping(String parameter) {
		String modelMappingFile = String.format(XML_MAPPINGS_FILE_TEMPLATE, parameter);
		return readJSONFromFile(modelMappingFile);
	}

	/**
	 * Reads the resource in 4 KB chunks into memory and decodes it as UTF-8; an IOException is
	 * printed and gives null.
	 */
	private static String readJSONFromFile(String file) {
		String json = null;
		try {
            // The leading slash in the path makes getResourceAsStream search from the classpath
            // root.
            InputStream is = new XMLDecoder().getClass().getResourceAsStream(file);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1)
				out.write(buffer, 0, count);
			is.close();
			json = new String(out.toByteArray(), UTF_8);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Removes the property at the end of the path, and with it a lone DESCRIPTION sibling. If that
	 * leaves its parent empty the parent is removed, and empty ancestors are then pruned upward.
	 * Example: removing A/B/C where B holds only C and DESCRIPTION drops C, DESCRIPTION and B, and
	 * also A when A has nothing else. A path ending in an attribute or a missing segment changes
	 * nothing.
	 */
	private static void removeNode(SoapObject root, String path) {
		String[] contactNodes = path.split(Pattern.quote(FORWARDSLASH));
		boolean removeParentNotRequired = false;
		SoapObject parentNode = null;
		SoapObject node = null;
		ArrayList<Object> nodes = new ArrayList<Object>();
		ArrayList<String> nodes_name = new ArrayList<String>();
		int currentPosition = 0;
		SoapObject rootNode = root;
		String nodeOfProperty = null;

		for (String childNode : contactNodes) {
			currentPosition++;

			if (childNode.equals(SOAPENV_ENVELOPE)
					|| childNode.equals(SOAPENV_BODY) || childNode.length() == 0)
				continue;
			SoapObject contextNode = root;
			// A segment naming the current node itself keeps it as the working node and records it
			// as the parent.
			if (contextNode.getName().equals(childNode)) {
				node = rootNode;
				nodes.add(root);
				nodes_name.add(childNode);
				parentNode = root;
				nodeOfProperty = childNode;
				root = node;
			}
			else if (contextNode.hasProperty(childNode)) {
				// currentPosition also counts skipped envelope segments, so the last-segment test
				// matches the full path length; past this point the variable is reused for the
				// property index.
				if(currentPosition == contactNodes.length) {
					currentPosition = contextNode.getPropertyIndex(childNode);
					PropertyInfo pi = contextNode.getPropertyInfo2(currentPosition);
					contextNode.removeProperty(pi);
					int noOfProperty = contextNode.getPropertyCount();
					// A DESCRIPTION property left alone after the removal is removed too, so the
					// node becomes empty and can be pruned.
					if(noOfProperty == 1){
						PropertyInfo p = contextNode.getPropertyInfo2(0);
						if(p.getName().equalsIgnoreCase("DESCRIPTION"))
							contextNode.removeProperty(p);
					}
					noOfProperty = contextNode.getPropertyCount();
					// The emptied node is removed from the parent recorded on the previous step,
					// and the upward pruning is switched on.
					if(noOfProperty == 0){
						int nodeOfPropertyIndex = parentNode.getPropertyIndex(nodeOfProperty);
						PropertyInfo pLastTwo = parentNode.getPropertyInfo2(nodeOfPropertyIndex);
						parentNode.removeProperty(pLastTwo);
						removeParentNotRequired = true;
					}
				break;
				}	
				else {
					node = (SoapObject) contextNode.getProperty(childNode);
					nodes.add(contextNode);
					nodes_name.add(childNode);
					nodeOfProperty = childNode;
					parentNode = contextNode;
					root = node;
				}
			}
			else if(contextNode.hasAttribute(childNode)) {
				// Attributes are not removed; the walk just stops here.
				node = (SoapObject)contextNode.getAttribute(childNode);
				break;
			} else {
				break;
			}
		}
		// Removes the parents that were left without properties
		if(removeParentNotRequired){
			// Walks the recorded ancestors from the deepest up and removes each empty one from its
			// own parent, stopping at the first that still has properties.
			for (int i = nodes.size() - 1; i >= 0; --i) {
				SoapObject currentNode = ((SoapObject) nodes.get(i));
				if(currentNode.getPropertyCount() == 0){
					SoapObject parent = (SoapObject) nodes.get(i - 1);
					PropertyInfo ppp = parent.getPropertyInfo2(parent.getPropertyIndex(nodes_name.get(i - 1)));
					parent.removeProperty(ppp);
				}
				else
				{
					break;
				}
			}
		}
		
	}

	/**
	 * GetModel models get the value in the public field of that name. A missing field or any
	 * assignment failure, such as a type mismatch, puts it into additionalFields instead. The
	 * map-based request types store it in the HashMap, and other types ignore the value.
	 */
	private static void setValue(Object model, String xmlKey, Object childNode,
			QueryRequestType requestType) throws Exception {
		if (requestType == QueryRequestType.QueryRequestTypeGetModel) {
			try {
				model.getClass().getField(xmlKey).set(model, childNode);
			} catch (NoSuchFieldException e) {
				((RecordData) model).additionalFields.put(xmlKey, childNode);
			} catch (Exception e) {
				((RecordData) model).additionalFields.put(xmlKey, childNode);
			}
		}
		else if (requestType == QueryRequestType.QueryRequestTypeGetModelDefault
				|| requestType == QueryRequestType.QueryRequestTypeRunRequest
				|| requestType == QueryRequestType.QueryRequestTypeAdd
				|| requestType == QueryRequestType.QueryRequestTypeSync
				|| requestType == QueryRequestType.QueryRequestTypeDelete
				|| requestType == QueryRequestType.QueryRequestTypeGetGrid) {
			((HashMap<String, Object>) model).put(xmlKey, childNode);
		}
	}
	
	/**
	 * Mapping-driven like encodeRequest, but values come only from filter fields, and three extra
	 * node types are handled: comma lists, multi-addon filters and LOV parameters. Errors are
	 * logged and give null.
	 */
	private static SoapObject encodePrepareMobileDownloadingRequest(String requestName, QueryRequestType requestType, QueryParameters filters) {
		SoapObject request = null;
		try {
			
			JSONObject xmlMapping = new JSONObject(getXMLMapping(requestName));
			String rootPath = xmlMapping.getString(ROOT_PATH);
			String template = xmlMapping.getString(TEMPLATE);
			JSONArray fieldsJsonArray = xmlMapping.getJSONArray(FIELDS2);
			
			request = deserializeSoapObject(template);
			// A missing root is looked up a second time on the same request, which gives the same
			// result.
			SoapObject root = (SoapObject) getNode(request, rootPath);

			boolean workNodeAsRoot = false;
			if (root == null) {
				workNodeAsRoot = true;
				root = request;
			}
			// Sets the node if root equals Envelope
			if (workNodeAsRoot) {
				root = (SoapObject) getNode(request, rootPath);
			}

			if (fieldsJsonArray.length() > 0) {
				for (int j = 0; j < fieldsJsonArray.length(); j++) {
					// Get parameter name
					String modelName = fieldsJsonArray.getJSONObject(j).getString(NAME2);
					// Get xml path
					String xmlPath = fieldsJsonArray.getJSONObject(j).getString(PATH);
					// Get xml node type
					String nodeType = fieldsJsonArray.getJSONObject(j).getString(TYPE);
					
					Object value = null;
					
					// filters must be non-null; a field missing from it gives null and removes the
					// template node below.
					value = filters.getFields().get(modelName);
					// The value must be a String. Example: A,B first creates the path with a
					// COLUMNNAME of A through addNode, then adds a second COLUMNNAME of B to the
					// existing node.
					if (STRINGARRAY.equalsIgnoreCase(nodeType) && value != null) {
						String[] values = ((String)value).split(STRINGARRAYDELIMITER);
						for (int i = 0; i < values.length; i++) {
							Object isNodeExist = getNode(root, xmlPath);
							if (isNodeExist == null) {
								addNode(root, modelName, nodeType, values[i], rootPath, xmlPath + FORWARDSLASH + "COLUMNNAME", "");
							} else {
								SoapObject temp = (SoapObject)isNodeExist;
								temp.addProperty("COLUMNNAME", values[i]);
							}
						}
					} else if ("MULTIADDON_FILTERS".equalsIgnoreCase(nodeType)) {
						// The filter and LOV fragments are parsed on their own and added under the
						// GridInfo node, which the template must contain; blank results add
						// nothing.
						String multiAddons = XMLDecoder.getGridFilters(filters);
						if(!GenericUtility.isStringBlank(multiAddons)) {
							multiAddons = String.format("<MULTIADDON_FILTERS>%s</MULTIADDON_FILTERS>", multiAddons);
							SoapObject tempNode = (SoapObject)getNode(root, "GridInfo");
							tempNode.addProperty("MULTIADDON_FILTERS", deserializeSoapObject(multiAddons));
						}
					} else if ("LOV".equalsIgnoreCase(nodeType)) {
						// getGridParameters also adds the default last-updated and organization
						// entries to filters.
						String lovParams = XMLDecoder.getGridParameters(filters);
						if(!GenericUtility.isStringBlank(lovParams)) {
							lovParams = String.format("<LOV><LOV_PARAMETERS>%s</LOV_PARAMETERS></LOV>", lovParams);
							SoapObject tempNode = (SoapObject)getNode(root, "GridInfo");
							tempNode.addProperty("LOV", deserializeSoapObject(lovParams));
						}
					} else {
						Object isNodeExist = getNode(root, xmlPath);
						if (value != null) {
							if (isNodeExist == null) {
								// The empty qualifier means NUMBER2 nodes here get an empty
								// qualifier attribute rather than ACTUAL.
								addNode(root, modelName, nodeType, value, rootPath,	xmlPath, "");
							} else {
								// Unlike encodeRequest, an existing node is replaced by a value of
								// any type, without the numeric type checks.
								removeNode(root, xmlPath);
								addNode(root, modelName, nodeType, value, rootPath,	xmlPath, "");
							}
						} else {
							removeNode(root, xmlPath);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
		WSUtils.getstr_soap(request);
		return request;
	}

	/**
	 * Adds Custom Field Object nodes into the Soap Object
	 */
	private static void addNodeAsCustomField(SoapObject root, String path,
			ArrayList<CustomField> customFieldList) {

		// The CustomField mapping is loaded once, and each custom field gets its own parsed copy
		// of the template, filled and appended as a child of root. A JSON error is logged and the
		// fields not yet added are skipped.
		try {
			JSONObject customFieldMappings = new JSONObject(getXMLMapping(CUSTOMFIELD));
			String rootPath = customFieldMappings.getString(ROOT_PATH);
			String template = customFieldMappings.getString(TEMPLATE);
			JSONArray fieldsJsonArray = customFieldMappings
					.getJSONArray(FIELDS2);
			for (CustomField customField : customFieldList) {
				SoapObject request = deserializeSoapObject(template);
				setCustomFieldObject(request, fieldsJsonArray, rootPath,
						customField);
				root.addSoapObject(request);
			}
		}catch(JSONException jsonException){
			Logger.printStackTrace(jsonException);
		}
	}

	/**
	 * Helper method for addNodeAsCustomField function
	 */
	private static void setCustomFieldObject(SoapObject soapObject,
			JSONArray fieldsJsonArray, String rootPath, CustomField object) {
		// Same add, replace or remove rules as encodeRequest, with values taken only from the
		// CustomField's public fields. A Double of 0.0 replacing an existing number is dropped
		// here, while encodeRequest keeps it.
		try {
			HashMap<String, Field> objectFields = getFields(object);
			for (int j = 0; j < fieldsJsonArray.length(); j++) {
				// Get parameter name
				String modelName = fieldsJsonArray.getJSONObject(j).getString(
						NAME2);
				// Get xml path
				String xmlPath = fieldsJsonArray.getJSONObject(j)
						.getString(PATH);
				// Get xml node type
				String nodeType = fieldsJsonArray.getJSONObject(j).getString(
						TYPE);

				// A missing qualifier key leaves null, so addNodeAsNumber2 writes ACTUAL.
				String qualifier = null;
				if(nodeType.equals(NUMBER2)) {
					try {
						qualifier = fieldsJsonArray.getJSONObject(j).getString(QUALIFIER);
					} catch (JSONException e) {

					}
				}
				Object isNodeExist = getNode(soapObject, xmlPath);
				Object value = null;
				// Names that are not public fields of CustomField give null, so their template
				// nodes are removed.
				if (objectFields.containsKey(modelName)) {
					value = object.getClass()
							.getField(modelName).get(object);
				}
				if (value != null) {
					if (isNodeExist == null) {
						addNode(soapObject, modelName, nodeType, value, rootPath,
								xmlPath, qualifier);
					} else {
						removeNode(soapObject, xmlPath);
						if (nodeType.equals(NUMBER)||nodeType.equals(NUMBER2)) {
							if (value.getClass() == Double.class ) {
								if(((Double) value).doubleValue() != 0.0)
								{
									// If the value is 0.0, we don't add the node into SOAP,
									// a zero number here is treated as empty
									addNode(soapObject, modelName, nodeType, value,
											rootPath, xmlPath,qualifier);
								}
							} else if (value.getClass() == String.class ) {
								if(!value.equals("") && isNumeric(value)) {
									addNode(soapObject, modelName, nodeType, value,
											rootPath, xmlPath,qualifier);
								}			
							} else if (value.getClass() == BigDecimal.class){
								addNode(soapObject, modelName, nodeType, value,
										rootPath, xmlPath,qualifier);						
							}
						}
						else {
							addNode(soapObject, modelName, nodeType, value,
									rootPath, xmlPath,qualifier);
						}
					}
				}else {
					removeNode(soapObject, xmlPath);
				}
			}
		} catch (Exception e) {
			// Errors are only logged; the partly filled object stays in the request built by
			// addNodeAsCustomField.
			Logger.printStackTrace(e);
		}
		WSUtils.getstr_soap(soapObject);
	}
}
