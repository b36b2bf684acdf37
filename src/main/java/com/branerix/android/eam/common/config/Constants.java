/*
 * Gathers the app's shared literal values in one class: string keys, int request and result codes,
 * six-letter screen codes, configuration codes, table-like R5 names, XML namespace URIs, GIS error
 * codes and size ratios. The class has no methods or instance state, and other code reads the
 * fields statically. The static final fields of primitive or String type are compile-time
 * constants, which javac copies into each class that uses them, so changing one needs those
 * classes recompiled. The fields that are static but not final act as process-wide values that any
 * code can reassign, and every reader sees the latest assignment instead of an inlined copy.
 */
package com.branerix.android.eam.common.config;

public class Constants {
	
	/**
	 * These distances are float literals, so the f suffix is needed; without it 5000.0 is a double
	 * and will not compile into a float field.
	 */
	public static final float USER_LOCATION_MINIMUM_DISTANCE = 5000.0f;
	/**
	 * 3600*42 is multiplied as int and then widened to long, giving 151200; this fits in int, but
	 * a product past Integer.MAX_VALUE would overflow before widening unless one operand carried
	 * an L suffix.
	 */
	public static final long USER_MINIMUM_LAST_FOUND_TIME = 3600*42;
	public static final float IDEAL_DISTANCE_BETWEEN_TWO_POINTS = 500.0f;
	
	/**
	 * Each of these key strings has a value equal to its own name, so a stored or logged key reads
	 * the same as the constant behind it.
	 */
	public static final String MOBGMAP = "MOBGMAP";
	public static final String GOOGLE = "GOOGLE";
	
	public static final String SCREEN_NAME = "SCREEN_NAME";
		
	public static final String TAB_NAME = "TAB_NAME";
	public static final String HIDE_SAVE_BUTTON = "HIDE_SAVE_BUTTON";
	public static final String EQUIPNONCONFORMITYFLAG = "EQUIPNONCONFORMITYFLAG";
	public static final int GISNONCONFORMITY_RESULT = 1;
	
	public static final String EQUIPMENTHISTORYFLAG = "EQUIPMENTHISTORYFLAG";
	public static final String GENERATE_DOCUMENT_DESC = "GENERATE_DOCUMENT_DESC";
	
	//event code
	public static final String EVT_CODE = "EVT_CODE";
	public static final String OBJ_OBRTYPE = "OBJ_OBRTYPE";
	public static final String OBJ_DESC = "OBJ_DESC";
	public static final String OBJ_CODE ="OBJ_CODE";
	public static final String OBJ_ORG="OBJ_ORG";
	
	/**
	 * The value here, MAP_VISIBLEAREA, differs from the field name, so a search by value will not
	 * find the field by its name.
	 */
	public static final String VISIBLEAREA = "MAP_VISIBLEAREA";
	
	public static final String MAPCONFIGURATIONID = "MAPCONFIGURATIONID";
	public static final String RELOADMAPCONFIGURATIONID = "RELOADMAPCONFIGURATIONID";
		
	/**
	 * Action and tag strings must be compared with equals; == compares identity and holds only
	 * when both sides are the same interned literal.
	 */
	public static final String CONST_ACTION_LOGOUT = "LOGOUT";
	public static final String CONST_ACTION_SETTINGS = "SETTINGS";
	public static final String CONST_ACTION_SYNCDATA = "SYNCDATA";
	public static final String CONST_ACTION_CHANGEBACKGROUNDIMAGE = "CHANGEBACKGROUNDIMAGE";
	public static final String CONST_FRAGMENT_TAG = "FRAGMENT_TAG";
	public static final String CONST_ACT_LIST_POSITION = "ACT_LIST_POSITION";
	public static final String CONST_ACT_R5EVENT = "ACT_R5EVENT";
	public static final String CONST_LAST_SCREEN = "LAST_SCREEN";
	/**
	 * These two values are mixed case, and string keys are case-sensitive, so a lookup must use
	 * the exact spelling held here.
	 */
	public static final String CONST_GIS_ATTRIBUTE_KEY = "GISKeys";
	public static final String CONST_GIS_ATTRIBUTE_VALUE = "GISValue";
	/**
	 * Each list has its own sort key, so one list's stored sort choice cannot overwrite another's
	 * as long as the values stay distinct.
	 */
	public static final String CONST_WORKORDER_SORTBY = "WORKORDERSORTBY";
	public static final String CONST_EQUIPMENT_SORTBY = "EQUIPMENTSORTBY"; 
	public static final String CONST_NON_CONF_WO_SORTBY = "NONCONFORMITY_WO_SORTBY"; 
	public static final String CONST_NON_CONF_EQUIP_SORTBY = "NONCONFORMITY_EQUIP_SORTBY"; 
	public static final String CONST_PERMITOWORK_SORTBY = "PERMITOWORKSORTBY";
	public static final String CONST_NOTEBOOK_SORTBY = "NOTEBOOKSORTBY";
	public static final String CONST_PHYSICALINVENTORY_SORTBY = "PHYSICALINVENTORYSORTBY";
	public static final String CONST_ACTION_SHOW_CONN_ERROR = "SHOW_CONNECTED_ERROR";
	
	
		/**
		 * Several of these int codes share values across features, for example 0 for the edit
		 * requests, 1 for add and 3 for delete, so a value alone does not tell which feature
		 * produced it; two names with the same value cannot both be case labels in one switch,
		 * since javac rejects duplicate labels.
		 */
		public static final int ACTIVITY_REQUEST_ADD = 1;
		public static final int ACTIVITY_REQUEST_EDIT = 0;
		public static final int ACCOMPLISHMENT_REQUEST_EDIT = 0;
		/**
		 * Android's Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so positive result codes
		 * such as 3 and 4 stay distinct from both when passed through setResult.
		 */
		public static final int ACCOMPLISHMENT_RESULT_DELETE = 3;
		public static final int ACCOMPLISHMENT_RESULT_COPY = 4;
		public static final int ACTIVITY_RESULT_ADD = 1;
		public static final int ACTIVITY_RESULT_DELETE = 3;
		public static final int OPERATORCHECKLIST_RESULT_ADD = 1;
		public static final int OPERATORCHECKLIST_RESULT_COMPLETE_CANCEL = 2;
		public static final int OPERATORCHECKLIST_REFRESHLIST = 3;
		public static final int AUDIO_REQUEST_ADD = 1;
		public static final int AUDIO_REQUEST_EDIT = 2;
		/**
		 * The document request codes run from 32 to 38 with gaps at 35 and 36; like 222 and 333
		 * below, they fit in 16 bits, the range that fragment-based activity results accept.
		 */
		public static final int REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_GALLARY = 32;
		public static final int REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_CAMERA = 33;
		public static final int REQUEST_CODE_DOCUMENT_CHOOSE_VIDEO_FROM_CAMERA = 34;
		public static final int REQUEST_CODE_DOCUMENT_OPEN_FILE = 37;
		public static final int REQUEST_CODE_DOCUMENT_CHOOSE_USER_PICTURE_FROM_GALLERY = 38;
		public static final int PERMITTOWORK_REQUEST_EDIT = 0;
		public static final int NONCONFORMITY_REQUEST_EDIT = 0;
		public static final int NONCONFORMITY_REQUEST_ADD = 1;
		public static final int NONCONFORMITY_RESULT_ADD = 1;
		public static final int NONCONFORMITY_RESULT_DELETE = 3;
		public static final int PERMITTOWORKLOTO_RESULT_ADD = 1;
		public static final int PERMITTOWORKLOTO_REQUEST_ADD = 1;
		public static final int PERMITTOWORKLOTO_REQUEST_EDIT = 0;
		public static final int PERMITTOWORKLOTO_RESULT_DELETE = 3;
		/**
		 * Not final, so any code can reassign it for the whole process, and readers see the
		 * current value, not a compile-time copy.
		 */
		public static String TRANSACTION_TYPE = "ISSUE";

		// BatchBooklabor result codes
		public static final int BATCHBOOKLABOR_RESULT_ADD = 1;	
		public static final int BATCHBOOKLABOR_RESULT_DELETE = 3;	
		
	public static final int PANEL_ICON_SIZE = 40;
	
	/**
	 * Every screen code is six uppercase characters; the two physical inventory codes differ,
	 * SCPHYS for the name ending in _CONN and SCPINV for the other, so they must not be swapped.
	 */
	public static final String SCREENCODE_WORKREQUEST = "WCWREQ";
	public static final String SCREENCODE_WORKORDER = "WCJOBS";
	public static final String SCREENCODE_EQUIPMENT = "OCOBJA";
	public static final String SCREENCODE_HOURSWORKED = "WCHOUR";
	public static final String SCREENCODE_NOTEBOOK = "OCMNBK";
	public static final String SCREENCODE_BREADCRUMBS = "BCLBSS";
	public static final String SCREENCODE_MAPGIS = "BCBGIS";
	public static final String SCREENCODE_BATCHBOOKLABOR = "WCBOOE";
	public static final String SCREENCODE_PERMITTOWORK = "WCPMTW";
	public static final String SCREENCODE_MAPVIEW = "BCBMAP";
	public static final String SCREENCODE_RECEIVEASSET = "SCRECA";
	public static final String SCREENCODE_OPERATORCHECKLIST = "BCOPCL";
	public static final String SCREENCODE_PHYSICALINVENTORY_CONN = "SCPHYS";
	public static final String SCREENCODE_PHYSICALINVENTORY = "SCPINV";
	public static final String SCREENCODE_ASSETINVENTORY = "OCINVP";

	public static final String SCREENCODE_PORECEIPT = "SCRECV";
	
		/**
		 * These codes are not final and can be replaced at runtime; each value ends in _IPAD
		 * except the hospitality phone code, which ends in _IPHONE.
		 */
		public static String CFS_CODE_EQUIPMENT = "TCOBJA_IPAD";
		/**
		 * Holds the same value as CFS_CODE_EQUIPMENT, so both names give the same code today, but
		 * they are separate fields and reassigning one leaves the other unchanged.
		 */
		public static String CFS_CODE_LINEAR_OVERVIEW = "TCOBJA_IPAD";
		public static String CFS_CODE_WORKREQUEST = "TCJOBQ_IPAD";
		public static String CFS_CODE_WO = "TCJOBR_IPAD";
		public static String CFS_CODE_WO_HOSPITALITY_PHONE = "TCJOBH_IPHONE";
		public static String CFS_CODE_BookLabor = "TCJBOO_IPAD";
		public static String CFS_CODE_EQUIPMENTMETERREADING = "TCREAD_IPAD";
		public static String CFS_CODE_EQUIPMENTMETER = "TCMETR_IPAD";
		public static String CFS_CODE_Activity = "TCJACT_IPAD";
		public static String CFS_CODE_NOTEBOOK = "TCMNBK_IPAD";
		public static String CFS_CODE_NOTEBOOKREFERENCE = "TCMNRF_IPAD"; 
		public static String CFS_CODE_ACCOMPLISHMENTS = "TCJEAC_IPAD";
		/**
		 * Same value as CFS_CODE_EQUIPMENTMETERREADING; as with the equipment pair above, the two
		 * fields can diverge if either is reassigned.
		 */
		public static String CFS_CODE_EQUIPMENTMETERHISTORY ="TCREAD_IPAD";
		public static String CFS_CODE_AdditionalCost = "TCJMIS_IPAD";
		public static String CFS_CODE_IssueReturn = "TCJISU_IPAD";
		public static String CFS_CODE_Part = "TCJPAR_IPAD";
		public static String CFS_CODE_PERMITOWORK = "TCPMTW_IPAD";
		public static  String CFS_CODE_PERMITOWORKLOTO = "TCLOTO_IPAD";
		public static String CFS_CODE_BATCHBOOKLABOR = "TCJBOE_IPAD";
		public static String CFS_CODE_SCHEDULE = "TCJSCH_IPAD";
		public static  String CFS_CODE_CLOSEWORKORDER = "TCJCLO_IPAD";
		public static String CFS_CODE_EQUIPMENTFORWO = "TCJWOEQR_IPAD";
		public static String CFS_CODE_OP = "TCOPCL_IPAD";
		public static String CFS_CODE_BOOKLABORCREW = "TCJBOC_IPAD";
		public static String CFS_CODE_RECEIVEASSET = "TCRECA_IPAD";	
		public static String CFS_CODE_NONCONFORMITY = "TCNOCF_IPAD";
		public static String CFS_CODE_NONCONFORMITY_OLD = "TCNCF_IPAD";
		public static String CFS_CODE_TOOLUSAGE = "TCJTOU_IPAD";
		public static String CFS_CODE_PLANTOOL = "TCJTPL_IPAD";
		public static String CFS_CODE_Inspection = "TCJEPO_IPAD";
		public static String CFS_CODE_FLEX = "TCFLEX_IPAD";
		public static String CFS_CODE_OBSERVATION = "TCNOCO_IPAD";
		public static String CFS_CODE_NEWASSET = "TCJCNA_IPAD";
		public static String CFS_CODE_GISNONCONFORMITY = "TCGNCF_IPAD";	
		public static String CFS_CODE_ContractorsSignOff = "TCPCSO_IPAD";	
		
		public static String CFS_CODE_PORECEIPT = "TCJDKL_IPAD";	

		
	/**
	 * ERROR_5 and ERROR_3 are digit strings, not ints, so comparing them with a numeric code needs
	 * one side converted; RESULT_SUCCESS must match character for character.
	 */
	public static String ERROR_5 = "5";
	public static String ERROR_3 = "3";
	public static String RESULT_SUCCESS = "Successfull";
	
	public static final String PERMISSION = "PERMISSION";
	public static final String IS_ADD_MODE = "IS_ADD_MODE";
	
	public static final String IS_FLAG = "IS_FLAG";
	public static final String PTW_CODE = "PTW_CODE";
	public static final String RECEIPTCODE  = "RECEIPTCODE";
	/**
	 * This value contains a space and mixed case, and any lookup has to use the exact string.
	 */
	public static String LOV_OCCUPATION_TYPE = "Occupation Type";
	public static String BL_LOV_DEPARTMENT = "BLDepartment";
	
	public static final String IS_AUTONUM = "IS_AUTONUM";
	
	public static String READY_ONLY_VIEW = "READY_ONLY_VIEW";

	/**
	 * A boxed, mutable Boolean shared by the whole process; if it is ever set to null, testing it
	 * in a condition unboxes it and throws NullPointerException.
	 */
	public static Boolean IS_AUDIO_PLAYING = false;
	public static String CheckListComments ="CheckListComments";
	
	public static String DocumentFromRV ="DocumentFromRV";
	
	public static final String PENDING_LOG_SIZE="PENDING_LOG_SIZE";
	
	/**
	 * The intent command and key strings use a dotted lowercase form, and a sender and receiver
	 * match only when both use the same constant.
	 */
	public static final String INTENT_SHUTDOWNAPP_CMD = "intent.cmd.shutDownApp";
	// Intent to start session timeout
	public static final String INTENT_SESSTIMEOUT_CMD = "intent.cmd.sessTimeout";
	// Intent key used to store the actionID.
	public static final String INTENT_ACTION_KEY = "intent.action.key";
	//In case of session logout, on back task not required.
	public static final String INTENT_ACTION_NO_BACK = "intent.action.no.back";
	
	/**
	 * 1800000 needs no L suffix because it fits in int and widens to long; read as milliseconds it
	 * is 30 minutes, and the web service and post-download values of 300000 and 60000 are 5
	 * minutes and 1 minute.
	 */
	public static final long APP_SESSION_TIMEOUT = 1800000;
	public static final int WEB_SERVICE_TIMEOUT =  300000;
	public static final int AFTERDOWNLOADCOMPLETE_TIMEOUT =  60000;
	//XML Schema namespaces
	public static final String XMLSCHEMA_NS = "http://www.w3.org/2001/XMLSchema";
	/**
	 * XML namespace names are compared as exact strings, so any change to these URIs, even a
	 * trailing slash or a year segment, stops elements in that namespace from matching.
	 */
	public static final String SOAP_ADDRESSING_NS = "http://www.w3.org/2005/08/addressing";
	public static final String SOAP_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";
	// Legacy EAM web services namespace
	public static final String HMS_LEGACY_EAM_NS = "http://schemas.datastream.net/MP_functions/";
		
    public static final String SOAP_WSSE_NS = "http://schemas.xmlsoap.org/ws/2002/04/secext";
    public static final String SOAP_WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurityutility-1.0.xsd";
    /**
     * Unlike the namespaces above it, this URI ends in a fragment naming the plain-text password
     * type of a WS-Security username token, so it identifies a token type, not a namespace.
     */
    public static final String SOAP_WSU_PASSWORD_TYPE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-tokenprofile-1.0#PasswordText";
    
    public static final String GOTOPERMITTOWORK = "GOTOPERMITTOWORK";
    public static final String GOTOWORKORDER = "GOTOWORKORDER";
    public static final String PERMITTOWORKCODE  = "PERMITTOWORKCODE"; 
	
    
    /**
     * These keys share the eam.android.pref prefix; values are looked up by key, so changing a key
     * string leaves any value saved under the old one unread.
     */
    public static final String PREF_LOGENABLED = "eam.android.pref.logenabled";
    public static final String PREF_PASSWORD = "eam.android.pref.password";
    
    public static final String PREF_IS_HOSPITALITY_EDITION = "eam.android.pref.hospitalityedition";

    /**
     * Unlike the preference keys above, these two are not final and can be reassigned at runtime.
     */
    public static String PREF_CHANGE_BACKGROUND_IMAGE = "eam.android.pref.changeBackgroundImage";
    public static String PREF_IMAGE_ALIGNMENT = "eam.android.pref.imageAlignment";
    
	public final static String RECORD_DATA = "RECORD_DATA";
	public final static String FROM_RECORD_VIEW = "FROM_RECORD_VIEW";
	
	
	/**
	 * Sync state is kept as the strings "1" and "0", not as booleans or ints, so checks must
	 * compare strings with equals.
	 */
	public static final String SYNCCOMPLETED = "1";
	public static final String SYNCSTARTED = "0";
	
	public final static String SYNCONFIGDISPLAYED = "SYNCONFIGDISPLAYED";
//	 EAM Mobile version
	public static String ANDR_EAM_VERSION = "11.7 202201";
	
	public final static String PANEL_NAMES = "PANEL_NAMES";
	
	public static final String FROMRECORDVIEWMORECOMMNETLIST= "FROMRECORDVIEWMORECOMMNETLIST";
	 
	/**
	 * Relative paths with no leading slash and no file extension.
	 */
	public static final String ABOUT_APP_FILE = "about/about_app";
	//Help content for reservation capabilities
	public static final String RESERVATION_HELP_FILE = "help/reservation_help";
	
    /**
     * These global keys are short and lowercase, unlike most keys in this class.
     */
    public static final String GLOBAL_INFO_KEEP_ION_SESSION = "keepionsession";
	
    public static final String GLOBAL_INFO_PASSWORD = "password";

    /**
     * Grouped with the global keys but uses the eam.android.pref prefix of the preference keys.
     */
    public static final String GLOBAL_INFO_PASSWORD_ESIG = "eam.android.pref.password_esig";
	// tenant key
    public static final String GLOBAL_INFO_CONNECTIONID = "tenant";
    
    // organization code
    public static final String GLOBAL_INFO_ORGANIZATION = "org";
    
    // server url
    public static final String GLOBAL_INFO_SERVER = "url";

    public static final String OCK_CODE = "OCK_CODE";
    
    //GIS constants
    public static final float GISCALLOUTCONTENTWIDTH = 0.25f;
    /**
     * Each GIS size value lies between 0 and 1, and separate width and height values are kept per
     * orientation.
     */
    public static final float GISCALLOUTCONTENTHEIGHT = 0.6f;
    public static final float GISADVANCEDSEARCH_DIALOG_SIZE_HEIGHT = 0.9f;
    public static final float GISADVANCEDSEARCH_DIALOG_SIZE_WIDTH_TABLET_LANDSCAPE = 0.46f;
    public static final float GISADVANCEDSEARCH_DIALOG_SIZE_HEIGHT_TABLET_PORTRAIT = 0.7f;
    public static final float GISADVANCEDSEARCH_DIALOG_SIZE_WIDTH_TABLET_PORTRAIT = 0.46f;
    public static final float GISFEATURE_DIALOG_SIZE_WIDTH_TABLET_LANDSCAPE = 0.46f;
    public static final float GISFEATURE_DIALOG_HEIGHT_POTRAIT = 0.30f;
    public static final float GISFEATURE_DIALOG_HEIGHT_LANDSCAPE = 0.60f;
    public static final float GISINFOCONTENTWIDTH = 0.45f;
    /**
     * 401 is the HTTP Unauthorized status code; these are plain ints, so a check must compare
     * against the exact value.
     */
    public static final int GIS_ERRORCODE_INVALIDACCESS = 5;
    public static final int GIS_ERRORCODE_PROPOGATED = 22;
    public static final int GIS_ERRORCODE_UNAUTHORIZED = 401;
    public static final int GIS_ERRORCODE_INVALIDTOKEN = 498;
    public static final int GIS_ERRORCODE_TOKENREQUIRED = 499;
    public static final int GIS_ERRORCODE_CANCELED = 17;
    public static final String GISTOKENREFERER = "EAMMobileAndroid";

    public static final String GIS_COPYRIGHT_INFO = "GISCopyrightInfo";
    
    //this constant is to decide the size of the dialog, depending upon screensizelayout, orientation and device type.    
    public static final float EAMBASE_DIALOG_SIZE_HEIGHT = 0.96f;
	/**
	 * Only the phone width is the full 1.0f; the tablet widths are smaller, 0.75f in landscape and
	 * 0.95f in portrait, and all three share the 0.96f height above.
	 */
	public static final float EAMBASE_DIALOG_SIZE_WIDTH_PHONE = 1.0f;
	public static final float EAMBASE_DIALOG_SIZE_WIDTH_TABLET_LANDSCAPE = 0.75f;
	public static final float EAMBASE_DIALOG_SIZE_WIDTH_TABLET_PORTRAIT = 0.95f;
	
	/**
	 * These layer keys are lowercase or camelCase, and matching is case-sensitive, so each string
	 * must be used exactly as written.
	 */
	public static final String LAYERS_ID = "id";
	public static final String LAYERS_NAME = "name";
	public static final String LAYERS_DEFAULT_VISIBILTY = "defaultVisibility";
	public static final String LAYERS_MIN_SCALE = "minScale";
	public static final String LAYERS_MAX_SCALE = "maxScale";
	public static final String LAYERS_PARENT_LAYER_ID = "parentLayerId";
	public static final String LAYERS_SUB_LAYER_IDS = "subLayerIds";
	
	/**
	 * The MDM names below are separate strings from these, so the two groups never compare equal.
	 */
	public static final String EAMFLEET = "EAMFLEET";
	public static final String EAMMANUFACTURE = "EAMMANUFACTURE";
	public static final String EAMTRANSIT = "EAMTRANSIT";
	public static final String EAMLILEAROVERVIEW = "EAMLILEAROVERVIEW";
	
	public static final String EAMFLEETMDM = "EAMFLEETMDM";
	public static final String EAMMANUFACTUREMDM = "EAMMANUFACTUREMDM";
	public static final String EAMTRANSITMDM = "EAMTRANSITMDM";
	
	/**
	 * Each R5 value equals its field name, so a name found at runtime maps straight back to its
	 * constant.
	 */
	public static final String R5EVENTS = "R5EVENTS";
	public static final String R5EVENTSMEC = "R5EVENTSMEC";
	
	public static final String R5ACTIVITIES = "R5ACTIVITIES";
	public static final String R5EVENTACCOMPLISHMENTS = "R5EVENTACCOMPLISHMENTS";
	public static final String R5CONTRACTORSIGNOFF = "R5CONTRACTORSIGNOFF";
	
	public static final String R5ACTCHECKLISTS = "R5ACTCHECKLISTS";
	public static final String R5OPERATORCHECKLISTS = "R5OPERATORCHECKLISTS";
	
	public static final String R5ACTSCHEDULES = "R5ACTSCHEDULES";
	public static final String R5ADDCOSTS = "R5ADDCOSTS";
	public static final String R5MOBILENOTEBOOKS = "R5MOBILENOTEBOOKS";
	public static final String R5MOBILENOTEBOOKREFERENCES = "R5MOBILENOTEBOOKREFERENCES";
	public static final String R5MOBILENOTEBOOKEMAILS = "R5MOBILENOTEBOOKEMAILS";
	public static final String R5NONCONFORMITIES = "R5NONCONFORMITIES";
	public static final String R5NONCONFORMOBSERVATIONS = "R5NONCONFORMOBSERVATIONS";
	public static final String R5ADDETAILS = "R5ADDETAILS";
	public static final String R5ISSUERETURNTRANSACTIONS = "R5ISSUERETURNTRANSACTIONS";
	public static final String R5MATLPARTS = "R5MATLPARTS";
	public static final String R5PERMITTOWORK = "R5PERMITTOWORK";
	public static final String R5PERMITTOWORKLOTO = "R5PERMITTOWORKLOTO";
	public static final String R5CLOSINGCODESTRUCTURE ="R5CLOSINGCODESTRUCTURE";
	public static final String R5DOCUMENTS = "R5DOCUMENTS";
	
	public static final String R5STRUCTURES ="R5STRUCTURES";
	public static final String R5OBJECTS ="R5OBJECTS";
	public static final String R5OBJUSAGEDEFS="R5OBJUSAGEDEFS";
	
	public static final String R5DOCKLINES ="R5DOCKLINES";
	public static final String R5DOCKRECEIPTS ="R5DOCKRECEIPTS";
	
	public static final String R5USER = "R5USER";
	public static final String R5READINGS ="R5READINGS";
	public static final String R5WORKSAFETY ="R5WORKSAFETY";
	public static final String R5TOOLUSAGE = "R5TOOLUSAGE";
	public static final String R5TOOLPLAN = "R5TOOLPLAN";
	
	/**
	 * Declared long, unlike the float distances at the top of the class, so a caller that needs a
	 * float must convert it.
	 */
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;
	
	/**
	 * The mobile and base biometric keys are distinct strings, so each setting is stored and read
	 * on its own.
	 */
	public static final String MOBILE_BIOMETRIC_ENABLE_KEY = "MOBILE_BIOMETRIC_ENABLE";
	
	public static final String BASE_BIOMETRIC_ENABLE_KEY = "BASE_BIOMETRIC_ENABLE";
		
	/**
	 * These request codes are not final, so they are not compile-time constants and cannot be
	 * switch case labels; code must compare them with equality tests.
	 */
	public static int REQ_CODE_USERCONSENTACTIVITY = 222;	
	public static int REQ_CODE_USERCONSENTCLOSE = 333;
	
}
