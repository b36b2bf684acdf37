/*
 * Gathers function and tab codes as string constants, so callers pass and compare codes by name
 * rather than by literal. Every function code is six characters except MAPCONFIG, and every TAB_
 * code is three letters. The class has no state or methods and is used only through its static
 * fields.
 */
package com.branerix.android.eam.common.controller;

/**
 * As static final String literals these are compile-time constants, so they can be switch case
 * labels. Classes that use them must be rebuilt when a value changes.
 */
public class FunctionType {

    //Main
    public static final String WORKORDER = "WCJOBS";
    public static final String EQUIPMENT = "OCOBJA";
    public static final String MAPVIEW = "BCBMAP";
    public static final String OPERATORCHECKLIST = "BCOPCL";
    /**
     * The only non-TAB code that is not six characters; its value is its own name.
     */
    public static final String MAPCONFIG = "MAPCONFIG";

    //Buttons
    public static final String CLOSEWO = "WCCOMP";
    public static final String OPENWOFROMEQUIP = "OCORWO";
    public static final String RECEIVEASSET = "SCRECA";
    public static final String BATCHBOOKLABOR = "WCBOOE";
    public static final String BOOKLABOR = "WCBKEV";
    public static final String SCHEDULELABOR = "WCJSCH";
    public static final String ISSUERETURN = "SCISSU";
    public static final String PORECEIPTS = "SCRECV";
    public static final String PHYSICALINVENTORY = "SCPINV";
    public static final String PHYSICALINVENTORYCONN = "SCPHYS";
    public static final String CHECKLIST = "WCJACK";
    public static final String TOOLUSAGE = "WCJTOU";
    public static final String ADDITIONALCOSTS = "WCMISC";
    public static final String PLANTOOL = "WCJTPL";
    public static final String PLANNEDPART = "WCMATL";

    //Flex Rules
    public static final String FLEXRULES = "BCFLEX";


    //Work Order Details Tab Screen Ids
    public static final String TAB_WOACTIVITY = "ACT";
    public static final String TAB_WONONCONFOMITY = "NCF";
    public static final String TAB_WOEQUIPMENT = "MEP";
    /**
     * "CMT" is shared with TAB_EQUIPCOMMENT, TAB_NOTEBOOKCOMMENTS and TAB_PERMITTOWORKCOMMENTS.
     */
    public static final String TAB_WOCOMMENT = "CMT";
    /**
     * "DOC" is shared with TAB_EQUIPDOCUMENTS, TAB_NOTEBOOKDOCUMENTS and
     * TAB_PERMITTOWORKDOCUMENTS.
     */
    public static final String TAB_WODOCUMENTS = "DOC";
    /**
     * "NCM" and "NDC" below are reused by the two equipment non-conformity tabs.
     */
    public static final String TAB_WONONCONFOMITYCOMMENTS = "NCM";
    public static final String TAB_WONONCONFOMITYDOCUMENTS = "NDC";
    public static final String TAB_WOACCOMPLISHMENTS = "EAC";
    public static final String TAB_ACTIVITYCOMMENTS="ACM";
    public static final String TAB_ACTIVITYPMCOMMENTS="PMC";
    public static final String TAB_ACTIVITYTASKINSTRUCTIONS="TIS";
    public static final String TAB_PLANTOOL = "TTO";
    public static final String TAB_PLANNEDPART = "MPP";
    public static final String TAB_TOOLUSAGE = "TOU";
    public static final String TAB_SCHEDULELABOR = "SCH";
    public static final String TAB_BOOKLABOR = "MBK";
    public static final String TAB_ADDITIONALCOSTS = "ACO";
    public static final String TAB_PROOFOFDELEVERY = "MPD";
    public static final String TAB_ISSUERETURN = "MIR";
    public static final String TAB_OPENWOFROMEQUIP = "RWO";
    public static final String TAB_CLOSEWO = "CWO";

    //equipment details Tab Screen ids
    public static final String TAB_EQUIPHISTORY = "HST";
    public static final String TAB_EQUIPCOMMENT = "CMT";
    public static final String TAB_EQUIPNONCONFOMITY = "MEN";
    public static final String TAB_EQUIPDOCUMENTS = "DOC";
    public static final String TAB_EQUIPNONCONFOMITYCOMMENTS = "NCM";
    public static final String TAB_EQUIPNONCONFOMITYDOCUMENTS = "NDC";
    public static final String TAB_INSPECTION = "INS";
    public static final String TAB_CHECKLIST = "CHK";
    /**
     * Six-character function codes sit in this block beside the tab IDs; the TAB_ prefix, not the
     * heading, tells them apart.
     */
    public static final String ASSETINVENTORY = "OCINVP";
    public static final String TAB_PERMITTORECORDDAMAGE = "MRD";
    /**
     * Many function codes have a TAB_ twin of the same name; the pairing is by name only, and
     * nothing in this class links them.
     */
    public static final String PERMITTORECORDDAMAGE = "OCWKMV";
    public static final String TAB_EQUIPSTRUCTURE = "STC";
    public static final String EQUIPCOMMENT = "OCCOMM";
    public static final String EQUIPDOCUMENTS = "OCDOCW";
    public static final String EQUIPNONCONFOMITY = "OCNOCF";
    public static final String EQUIPSTRUCTURE = "OCSTRU";
    public static final String INSPECTION = "ICRSLT";

    //Meter Tab Screen ids
    public static final String TAB_EQUIPMENTMETER = "MET";
    public static final String EQUIPMENTMETER = "OCMETR";
    public static final String EQUIPMENTMETERREADING = "OCREAD";


    //MapView Tab Screen Ids
    public static final String TAB_MAPVIEW = "MMP";
    public static final String TAB_LINEAROVERVIEW = "LNO";
    public static final String TAB_SURVEYEQUIPMENT = "CGO";
    public static final String LINEAROVERVIEW = "OCOLNO";
    public static final String WOSURVEYEQUIPMENT = "WCSURV";
    public static final String WORKREQUEST = "WCWREQ";
    public static final String PERMITTOWORK = "WCPMTW";
    public static final String NOTEBOOK = "OCMNBK";
    public static final String TAB_NOTEBOOKCOMMENTS = "CMT";
    public static final String TAB_NOTEBOOKDOCUMENTS = "DOC";
    public static final String TAB_NOTEBOOKEMAIL = "EML";
    public static final String TAB_NOTEBOOKREFERENCE = "REF";
    public static final String EQUIPHISTORY = "OCHIST";

    //Observation Tab Screen Ids
    public static final String TAB_OBSERVATIONLIST = "NOS";
    public static final String TAB_OBSERVATIONDETAILS = "NCO";
    public static final String TAB_OBSERVATIONCOMMENTS = "NOC";
    public static final String TAB_OBSERVATIONDOCUMENTS = "NOD";

    //Common
    public static final String BREADCRUMBS = "BCLBSS";
    public static final String WOACTIVITY = "WCACTJ";
    public static final String WONONCONFOMITY = "WCNOCF";
    public static final String WOEQUIPMENT = "WCWOEQ";
    public static final String WOCOMMENT = "WCCOMM";
    public static final String WODOCUMENTS = "WCDOCW";
    public static final String PROOFOFDELEVERY = "WCPROF";
    public static final String GIS = "BCBGIS";
    public static final String WORKHOURS = "WCHOUR";

    /**
     * From here each function code is followed by its own tab ID or IDs.
     */
    public static final String WORKORDERSAFETY = "WCWOSF";
    public static final String TAB_WORKORDERSAFETY = "ESF";


    public static final String PERMITTOWORKSAFETY = "WCPKSF";
    public static final String TAB_PERMITTOWORKSAFETY = "MSF";

    /**
     * PERMITTOWORKLOTO has three tabs of its own. The isolation-method and isolation-point tab
     * pairs below have no function code in this class.
     */
    public static final String PERMITTOWORKLOTO = "WCLOTO";
    public static final String TAB_PERMITTOWORKLOTO = "LTO";
    public static final String TAB_PERMITTOWORKLOTOCOMMENTS = "LCM";
    public static final String TAB_PERMITTOWORKLOTODOCUMENTS = "LDC";

    public static final String TAB_PERMITTOWORKLOTOISOLATIONMETHODCOMMENTS = "IMC";
    public static final String TAB_PERMITTOWORKLOTOISOLATIONMETHODDOCUMENTS = "IMD";

    public static final String TAB_PERMITTOWORKLOTOISOLATIONPOINTCOMMENTS = "IPC";
    public static final String TAB_PERMITTOWORKLOTOISOLATIONPOINTDOCUMENTS = "IPD";

    /**
     * These reuse "CMT" and "DOC", the same values as the work order, equipment and notebook
     * comment and document tabs.
     */
    public static final String TAB_PERMITTOWORKCOMMENTS = "CMT";
    public static final String TAB_PERMITTOWORKDOCUMENTS = "DOC";
    public static final String TAB_PERMITTOWORKCONTRACTERSIGN = "CTS";
    public static final String CONTRACTORSIGNOFF = "WCPCSO";
}
