/*
 * Backs an inspection-point screen for the work order held in the session, keeping one
 * R5EVENTPOINTS record that the constructor shares through SessionData. getLOVDataSource describes
 * each lookup list, and updateFieldValue writes the chosen row back into the record by column
 * position. Both use the same field-name keys, so a lookup's column order and the indexes read
 * back must stay in step. Requests for the list, one record, new-record defaults, add, update and
 * delete all return through QueryOnComplete. That method replaces or updates the record, stores it
 * in the session, toggles the linear-reference fields and notifies the screen. isAddMode and the
 * security flags are set by the fetch methods and their responses, and enableFields reads them
 * afterwards.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTPOINTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Every Query built here names this controller as its delegate, so each answer arrives in
 * QueryOnComplete; the screen learns the outcome only through notify with a NotificationType.
 */
public class InspectionDataController extends EAMBaseController
        implements QueryEventHandler {

    /**
     * These keys serve as lookup names in getLOVDataSource and as field names in updateFieldValue
     * and the field-state calls, so one case label handles the same field in each switch.
     */
    private static final String EPO_OBJECT = "EPO_OBJECT";
    private static final String EPO_POINTTYPE = "EPO_POINTTYPE";
    private static final String EPO_POINT = "EPO_POINT";
    private static final String EPO_CONFRATING = "EPO_CONFRATING";
    private static final String EPO_DATE = "EPO_DATE";
    private static final String EPO_UOM = "EPO_UOM";
    private static final String EPO_VALUE = "EPO_VALUE";
    private static final String EPO_FINDING = "EPO_FINDING";
    private static final String EPO_COMMENT = "EPO_COMMENT";
    private static final String EPO_RESULT_DESC = "EPO_RESULT_DESC";
    private static final String EPO_RESULT = "EPO_RESULT";
    private static final String EPO_STWO = "EPO_STWO";
    private static final String EPO_LOCATION = "EPO_LOCATION";
    private static final String EPO_INSPECTOR = "EPO_INSPECTOR";
    private static final String EPO_ASPECT = "EPO_ASPECT";
    private static final String EPO_CREATE = "EPO_CREATE";
    private static final String EPO_METHOD = "EPO_METHOD";
    private static final String EPO_COMPLETED = "EPO_COMPLETED";

    /**
     * Null until a WCJOBS_EPO_IPAD grid response arrives; it is assigned before ShowInspections is
     * sent, so listeners can read it then.
     */
    public GridData inspectionGridData ;
    /**
     * The R5EVENTPOINTS and GetInspectionsForWorkOrderDefault responses replace this object rather
     * than changing it, so any reference taken earlier still points to the previous record.
     */
    public R5EVENTPOINTS mRecordValue = null;
    /**
     * Null until getInspection sets it false or getInspectionsForWorkOrderDefault sets it true;
     * enableFields unboxes it, so one of those calls must run first.
     */
    public Boolean isAddMode;

    /**
     * These four flags change only when a GetInspectionsForWorkOrderDefault response arrives, and
     * enableFields reads them to decide whether the identity fields are unlocked.
     */
    private Boolean mbDepartmentSecurityReadOnly = false;
    private Boolean mbJTAuthReadOnly = true;
    private Boolean mbIsWorkRequest = false;
    private Boolean mbIsWorkOrderCompleted = false;

    /**
     * Local database used for the result-code list and for the result description looked up after
     * a record is fetched.
     */
    private DBManager dbQueryHandler = null;

    /**
     * Events passed to notify: AddInspection for add and sync, GetInspection for a fetched record,
     * ShowInspections for the list grid, ShowMsg for the validation message, Failure for any
     * unsuccessful response.
     */
    public enum NotificationType {
        AddInspection,
        GetInspection,
        GetInspectionsForWorkOrderDefault,
        Failure,
        ShowInspections,
        ShowMsg,
        DeleteInspectionSuccessful
    }

    /**
     * Reuses the session's current record if there is one, otherwise creates one and puts it in
     * the session, so the session and this controller start with the same object.
     */
    public InspectionDataController() {
        super();

        mScreenID = Constants.CFS_CODE_Inspection;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "ICRSLT";
        mRecordValue = SessionData.getInstance().getR5EventPoints();

        if (mRecordValue == null) {
            mRecordValue = new R5EVENTPOINTS();
        }

        SessionData.getInstance().setR5EventPoints(mRecordValue);

        if (dbQueryHandler == null) {
            dbQueryHandler = new DBManager();
        }

        mbJTAuthReadOnly = true;
        mbDepartmentSecurityReadOnly = false;
        mbIsWorkRequest = false;
        mbIsWorkOrderCompleted = false;

    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    @Override
    public LOVData getLOVDataSource(String lovName) {
        LOVData lovData = new LOVData();
        switch (lovName) {

            case EPO_OBJECT: {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVEQUIPMENT";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                // Limits equipment to the user's login organisation.
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");

                lovData.lovFields = GenericUtility.getString("Equipment") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdescription";

                lovData.lovFieldsID = "equipmentcode;equipmentdescription;equipmentorganization;equipmenttype;equipmenttypecode;equipmentclass;equipmentclassorg;equipmentcategory;linearreferenceuom";
                // Only three columns are visible, but lovFieldsID lists nine, and updateFieldValue
                // reads all of them by position: index 8, linearreferenceuom, becomes LINEARREFUOM
                // and decides whether the linear-reference section shows.
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "917";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_OBJECT};
                break;
            }

            case EPO_ASPECT: {


                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Aspect");
                lovData.lovGridName = "LVASPECTPOINT";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                // Aspects are filtered by the equipment code, category and organisation that the
                // EPO_OBJECT selection filled in, so equipment must be chosen before an aspect.
                lovData.queryParameters.addOptionalParameter("equipcode", mRecordValue.EPO_OBJECT, "text");
                lovData.queryParameters.addOptionalParameter("equipcategory", mRecordValue.EPO_OBJECT_CATEGORY, "text");
                lovData.queryParameters.addOptionalParameter("equiporg", mRecordValue.EPO_OBJECT_ORG, "text");

                lovData.lovFields = GenericUtility.getString("Aspect") + ";" + GenericUtility.getString("Point") + ";" + GenericUtility.getString("Point Type") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "aspect;pointcode;pointtypedesc";

                // Positions: 0 aspect, 1 pointcode, 2 pointtypecode, 3 pointtypedesc, 4
                // inspectionmethod, 5 uom. updateFieldValue reads 0, 1, 2, 3 and 5 and does not
                // use 4.
                lovData.lovFieldsID = "aspect;pointcode;pointtypecode;pointtypedesc;inspectionmethod;uom";
                lovData.lovFieldsVisible = "+;+;+;+";
                lovData.lovDataSpyID = "916";

                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_ASPECT, mRecordValue.EPO_POINT};
                break;
            }

            case EPO_METHOD: {

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Method");
                lovData.lovGridName = "LVMETH";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                lovData.lovFields = GenericUtility.getString("Method") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "inspectionmethod;description";

                lovData.lovFieldsID = "inspectionmethod;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "100";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_METHOD};

                break;
            }

            case EPO_UOM: {

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("UOM");
                lovData.lovGridName = "LVUOMS";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                lovData.lovFields = GenericUtility.getString("UOM") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "UOM;description";

                lovData.lovFieldsID = "UOM;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "33";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_UOM};

                break;

            }

            case EPO_STWO: {

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Standard WO");
                lovData.lovGridName = "LVSTDWO1";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
                // Standard work orders are narrowed by the selected equipment's class, class
                // organisation and category, all set by the equipment selection.
                lovData.queryParameters.addOptionalParameter("param.equipclass", mRecordValue.EPO_OBJECT_CLASS, "text");
                lovData.queryParameters.addOptionalParameter("param.equipclassorg", mRecordValue.EPO_OBJECT_CLASSORG, "text");
                lovData.queryParameters.addOptionalParameter("param.category", mRecordValue.EPO_OBJECT_CATEGORY, "text");

                lovData.lovFields = GenericUtility.getString("Standard WO") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "standardwo;description";

                // The third column is hidden ("-") but updateFieldValue still reads it at index 2
                // into EPO_STWOORG.
                lovData.lovFieldsID = "standardwo;description;standardwoog";
                lovData.lovFieldsVisible = "+;+;-";
                lovData.lovDataSpyID = "1047";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_STWO};

                break;
            }


            case EPO_INSPECTOR: {

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Inspector");
                lovData.lovGridName = "LVPERS";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");

                lovData.lovFields = GenericUtility.getString("Inspector") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "PERSONCODE;description";

                lovData.lovFieldsID = "PERSONCODE;description";

                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "42";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_INSPECTOR};

                break;
            }


            case EPO_FINDING: {

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Finding");
                lovData.lovGridName = "LVFINDING";
                lovData.lovGridType = "GridQueryTypeLov";
                lovData.lovUserFunction = "";

                // Findings are filtered by the equipment class, so this list depends on the
                // equipment chosen first.
                lovData.queryParameters.addOptionalParameter("equipmentclasscode", mRecordValue.EPO_OBJECT_CLASS, "text");

                lovData.lovFields = GenericUtility.getString("Finding") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "findingcode;findingdesc";

                lovData.lovFieldsID = "findingcode;findingdesc";

                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "914";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_FINDING};

                break;
            }

            case EPO_RESULT_DESC: {

                // Result codes come from the local database through getLocalLOVData, which
                // supplies the whole LOVData, including name and title; only the default value is
                // added here.
                lovData = getLocalLOVData(lovName);
                lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_RESULT_DESC};

                break;
            }

            // From and To points share this block; the branch below sets the point type parameter
            // ("F" or "T"), the labels, the key field and the column order.
            case "EPO_FROMPOINT":
            case "EPO_TOPOINT": {

                lovData.lovName = lovName;
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVLRFPOINT";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSJOBS";
                lovData.lovRecRet = "50";

                String lblFrom = "";
                String lblFromRefDesc = "";
                String lblFromGeoRef = "";

                if (lovName.equals("EPO_FROMPOINT")) { //FromPoint

                    lovData.lovNumberFieldName = "frompoint";
                    lovData.lovTitle = GenericUtility.getString("From Point");
                    lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");

                    lblFrom = GenericUtility.getString("From Point");
                    lblFromRefDesc = GenericUtility.getString("From Ref. Description");
                    lblFromGeoRef = GenericUtility.getString("From Geographical Ref.");

                    lovData.lovKeyField = "frompoint";

                    // When the ALTPOINT install parameter is set, the alternate point comes first
                    // and the numeric point moves to index 3. In both orders refdesc is index 1
                    // and georef is index 2. updateFieldValue stores the numeric point from the
                    // index that holds it in the order used.
                    if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))) {// Altpoint

                        lovData.lovFieldsID = "fromaltpoint;refdesc;georef;frompoint";
                    }
                    else {

                        lovData.lovFieldsID = "frompoint;refdesc;georef;fromaltpoint";
                    }

                    // FromPointsToPassToDefault
                    lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_FROMPOINT, mRecordValue.EPO_FROMREFDESC, mRecordValue.EPO_FROMGEOREF};

                }
                else { //ToPoint

                    lovData.lovNumberFieldName = "topoint";
                    lovData.lovTitle = GenericUtility.getString("To Point");
                    lovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");

                    lblFrom = GenericUtility.getString("To Point");
                    lblFromRefDesc = GenericUtility.getString("To Ref. Description");
                    lblFromGeoRef = GenericUtility.getString("To Geographical Ref.");

                    lovData.lovKeyField = "topoint";

                    if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))) {// Altpoint

                        lovData.lovFieldsID = "toaltpoint;refdesc;georef;topoint";
                    }
                    else {

                        lovData.lovFieldsID = "topoint;refdesc;georef;toaltpoint";
                    }

                    // ToPointsToPassToDefault
                    lovData.lovDefaultValuesList = new String[]{mRecordValue.EPO_TOPOINT, mRecordValue.EPO_TOREFDESC, mRecordValue.EPO_TOGEOREF};

                }

                // params common to both From/To
                lovData.queryParameters.addOptionalParameter("param.obj_code", GenericUtility.getstrfromstrField(mRecordValue.EPO_OBJECT), "text");
                lovData.queryParameters.addOptionalParameter("param.obj_org", GenericUtility.getstrfromstrField(mRecordValue.EPO_OBJECT_ORG), "text");

                // Three labels are visible, while lovFieldsID lists four columns; the fourth is
                // the point form not shown, which the ALTPOINT branch in updateFieldValue picks up
                // at index 3.
                lovData.lovFields = lblFrom + ";" + lblFromRefDesc + ";" + lblFromGeoRef;
                lovData.lovFieldsVisible = "+;+;+";

                lovData.lovDataSpyID = "3633";

                break;
            }
        }

        // The built list is kept in the session as well as returned.
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    // Hides or shows the linear reference section and its fields.
    public void hideLASection(Boolean mbHideLinearRefView) {

        // The section and all six from/to fields take the same flag, so they are shown or hidden
        // together.
        setSectionHidden("Linear Reference Details", mbHideLinearRefView);
        setFieldHidden("EPO_FROMPOINT", mbHideLinearRefView);
        setFieldHidden("EPO_FROMREFDESC", mbHideLinearRefView);
        setFieldHidden("EPO_FROMGEOREF", mbHideLinearRefView);
        setFieldHidden("EPO_TOPOINT", mbHideLinearRefView);
        setFieldHidden("EPO_TOREFDESC", mbHideLinearRefView);
        setFieldHidden("EPO_TOGEOREF", mbHideLinearRefView);
    }

    /**
     * valueList[0] is the typed or selected value, and any further entries follow the lookup's
     * lovFieldsID order. Blank input is stored as null, and every path, including unknown names,
     * ends with refreshRecordView.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] valueList) {

        switch (fieldName) {

            case EPO_OBJECT: {
                mRecordValue.EPO_OBJECT = valueList[0];

                // A non-blank equipment value must come with all nine lookup columns, since
                // indexes 1 to 8 are read without a length check.
                if (!GenericUtility.isStringBlank(mRecordValue.EPO_OBJECT)) {

                    mRecordValue.EPO_OBJECT_DESC = valueList[1];
                    mRecordValue.EPO_OBJECT_ORG = valueList[2];
                    mRecordValue.EPO_OBJECT_TYPE = valueList[3];
                    mRecordValue.EPO_OBJECT_TYPECODE = valueList[4];
                    mRecordValue.EPO_OBJECT_CLASS = valueList[5];
                    mRecordValue.EPO_OBJECT_CLASSORG = valueList[6];
                    mRecordValue.EPO_OBJECT_CATEGORY = valueList[7];

                    mRecordValue.LINEARREFUOM = valueList[8];

                    // Equipment that has a linear reference unit shows the from/to point section;
                    // equipment without one hides it.
                    if (!GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)) {

                        hideLASection(false);
                        refreshRecordView();
                    }
                    else {

                        hideLASection(true);
                        refreshRecordView();
                    }

                    // Aspect and point were chosen under the previous equipment's filter, so
                    // changing equipment clears them and forces a new aspect selection.
                    mRecordValue.EPO_ASPECT = null;
                    mRecordValue.EPO_POINTTYPE = null;
                    mRecordValue.EPO_POINT = null;
                    mRecordValue.EPO_POINT_DESC = null;


                }
                else {
                    mRecordValue.EPO_OBJECT = null;
                    mRecordValue.EPO_OBJECT_ORG = null;
                    mRecordValue.EPO_ASPECT = null;
                    mRecordValue.EPO_POINTTYPE = null;
                    mRecordValue.EPO_POINT = null;
                    mRecordValue.EPO_POINT_DESC = null;
                }

                // After a non-blank equipment value, aspect becomes required and editable, while
                // point type and point are locked because the aspect selection fills them.
                // Clearing the equipment leaves these states unchanged.
                if ((mRecordValue.EPO_OBJECT != null)) {

                    setFieldRequired("EPO_ASPECT", true);
                    setFieldReadonly("EPO_ASPECT", false);

                    setFieldRequired("EPO_POINTTYPE", false);
                    setFieldReadonly("EPO_POINTTYPE", true);

                    setFieldRequired("EPO_POINT", false);
                    setFieldReadonly("EPO_POINT", true);
                }
            }
            break;

            case EPO_ASPECT: {
                mRecordValue.EPO_ASPECT = valueList[0];

                if (!GenericUtility.isStringBlank(mRecordValue.EPO_ASPECT)) {

                    // Indexes follow the LVASPECTPOINT column order, so EPO_POINTTYPE receives the
                    // point type code and EPO_POINT_DESC receives the point type description.
                    mRecordValue.EPO_POINT = valueList[1];
                    mRecordValue.EPO_POINTTYPE = valueList[2];
                    mRecordValue.EPO_POINT_DESC = valueList[3];
                    mRecordValue.EPO_UOM = valueList[5];

                }
                else {
                    mRecordValue.EPO_ASPECT = null;
                    mRecordValue.EPO_POINT = null;
                    mRecordValue.EPO_POINT_DESC = null;
                    mRecordValue.EPO_POINTTYPE = null;
                }
            }
            break;

            case EPO_METHOD: {

                mRecordValue.EPO_METHOD = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_METHOD)) {

                    mRecordValue.EPO_METHOD = null;
                }
            }
            break;

            case EPO_VALUE: {

                mRecordValue.EPO_VALUE = UtilNum.convertStringToBigDecimal(valueList[0]);

                // A blank entry stores null rather than a converted number.
                if (!GenericUtility.isStringBlank(valueList[0])) {

                    mRecordValue.EPO_VALUE = UtilNum.convertStringToBigDecimal(valueList[0]);
                }
                else {

                    mRecordValue.EPO_VALUE = null;
                }
            }
            break;

            case EPO_UOM: {

                mRecordValue.EPO_UOM = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_UOM)) {

                    mRecordValue.EPO_UOM = null;
                }
            }
            break;

            case EPO_FINDING: {

                mRecordValue.EPO_FINDING = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_FINDING)) {

                    mRecordValue.EPO_FINDING = null;
                }
            }
            break;

            case EPO_RESULT_DESC: {

                // Index 0 is the result code and index 1 its description. A blank or missing
                // description clears both, so {"X"} alone leaves EPO_RESULT and EPO_RESULT_DESC
                // null.
                mRecordValue.EPO_RESULT = valueList[0];
                mRecordValue.EPO_RESULT_DESC = valueList.length > 1 ? valueList[1] : null;

                if (GenericUtility.isStringBlank(mRecordValue.EPO_RESULT_DESC)) {
                    mRecordValue.EPO_RESULT_DESC = null;
                    mRecordValue.EPO_RESULT = null;

                }
            }
            break;

            case EPO_CONFRATING: {

                mRecordValue.EPO_CONFRATING = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_CONFRATING)) {

                    mRecordValue.EPO_CONFRATING = null;
                }
            }
            break;

            case EPO_DATE: {

                // Non-blank text is parsed with GenericUtility.getStr_DtTime; blank text clears
                // the date, which validateFields then reports as missing.
                if (!GenericUtility.isStringBlank(valueList[0])) {

                    mRecordValue.EPO_DATE = GenericUtility.getStr_DtTime(valueList[0]);
                }
                else {

                    mRecordValue.EPO_DATE = null;
                }
            }
            break;

            case EPO_COMPLETED: {

                // Stored as given; addInspection and updateInspection turn "true" into "+" and
                // anything else into "-" before sending.
                mRecordValue.EPO_COMPLETED = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_COMPLETED)) {

                    mRecordValue.EPO_COMPLETED = null;
                }
            }
            break;

            case EPO_LOCATION: {

                mRecordValue.EPO_LOCATION = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_LOCATION)) {

                    mRecordValue.EPO_LOCATION = null;
                }
            }
            break;

            case EPO_COMMENT: {

                mRecordValue.EPO_COMMENT = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_COMMENT)) {

                    mRecordValue.EPO_COMMENT = null;
                }
            }
            break;

            case EPO_INSPECTOR: {

                mRecordValue.EPO_INSPECTOR = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_INSPECTOR)) {

                    mRecordValue.EPO_INSPECTOR = null;
                }
            }
            break;

            case EPO_STWO: {

                mRecordValue.EPO_STWO = valueList[0];
                // The organisation comes from the hidden third column, so a typed value with a
                // single entry leaves it null.
                mRecordValue.EPO_STWOORG = valueList.length > 2 ? valueList[2] : null;

                if (GenericUtility.isStringBlank(mRecordValue.EPO_STWO)) {

                    mRecordValue.EPO_STWO = null;
                    mRecordValue.EPO_STWOORG = null;
                }
            }
            break;

            case EPO_CREATE: {

                mRecordValue.EPO_CREATE = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_CREATE)) {

                    mRecordValue.EPO_CREATE = null;
                }
            }
            break;

            case "EPO_FROMPOINT": {

                // More than one entry means a lookup row. Without ALTPOINT the number is at index
                // 0; with it the number is at index 3. For example, a row {"A","ref","geo","12.5"}
                // under ALTPOINT gives "12.5". A single typed entry is used as is.
                if (valueList.length > 1) {

                    mRecordValue.EPO_FROMPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? valueList[0] : valueList[3];
                }
                else {

                    mRecordValue.EPO_FROMPOINT = valueList[0];
                }

                // Clearing either end clears both ends of the range, including the reference
                // description, geographic reference, upload and alternate-point values, so a half
                // range is never kept.
                if (GenericUtility.isStringBlank(mRecordValue.EPO_FROMPOINT)) {

                    mRecordValue.EPO_FROMPOINT = null;
                    mRecordValue.EPO_FROMPOINT_UPLOAD = null;
                    mRecordValue.EPO_FROMREFDESC = null;
                    mRecordValue.EPO_FROMGEOREF = null;

                    mRecordValue.EPO_TOPOINT = null;
                    mRecordValue.EPO_TOPOINT_UPLOAD = null;
                    mRecordValue.EPO_TOREFDESC = null;
                    mRecordValue.EPO_TOGEOREF = null;

                    mRecordValue.EPO_TOPOINT_ALT_POINT = null;
                    mRecordValue.EPO_FROMPOINT_ALT_POINT = null;
                }
                else {

                    // The text is turned into the BigDecimal upload value, and the alternate-point
                    // string is built from its double value; getSpecialFieldMap shows that string.
                    mRecordValue.EPO_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EPO_FROMPOINT);
                    mRecordValue.EPO_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.EPO_FROMPOINT_UPLOAD.doubleValue());

                    // If FromPoint LOV selected
                    if(valueList.length > 1 && (!GenericUtility.isStringBlank(valueList[1]) || !GenericUtility.isStringBlank(valueList[2]))) {

                        mRecordValue.EPO_FROMREFDESC = valueList[1];
                        mRecordValue.EPO_FROMGEOREF = valueList[2];
                    }
                }
            }
            break;

            case "EPO_FROMREFDESC": {

                mRecordValue.EPO_FROMREFDESC = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_FROMREFDESC)) {

                    mRecordValue.EPO_FROMREFDESC = null;
                }
            }
            break;

            case "EPO_FROMGEOREF": {

                mRecordValue.EPO_FROMGEOREF = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_FROMGEOREF)) {

                    mRecordValue.EPO_FROMGEOREF = null;
                }
            }
            break;

            case "EPO_TOPOINT": {

                if (valueList.length > 1) {

                    mRecordValue.EPO_TOPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? valueList[0] : valueList[3];
                }
                else {

                    mRecordValue.EPO_TOPOINT = valueList[0];
                }

                // Same handling as EPO_FROMPOINT for the To end, and a blank To value also clears
                // the From end.
                if (GenericUtility.isStringBlank(mRecordValue.EPO_TOPOINT)) {

                    mRecordValue.EPO_FROMPOINT = null;
                    mRecordValue.EPO_FROMPOINT_UPLOAD = null;
                    mRecordValue.EPO_FROMREFDESC = null;
                    mRecordValue.EPO_FROMGEOREF = null;

                    mRecordValue.EPO_TOPOINT = null;
                    mRecordValue.EPO_TOPOINT_UPLOAD = null;
                    mRecordValue.EPO_TOREFDESC = null;
                    mRecordValue.EPO_TOGEOREF = null;

                    mRecordValue.EPO_TOPOINT_ALT_POINT = null;
                    mRecordValue.EPO_FROMPOINT_ALT_POINT = null;
                }
                else {

                    mRecordValue.EPO_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EPO_TOPOINT);
                    mRecordValue.EPO_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.EPO_TOPOINT_UPLOAD.doubleValue());


                    if(valueList.length > 1 && (!GenericUtility.isStringBlank(valueList[1]) || !GenericUtility.isStringBlank(valueList[2]))) {

                        mRecordValue.EPO_TOREFDESC = valueList[1];
                        mRecordValue.EPO_TOGEOREF = valueList[2];
                    }
                }

            }
            break;

            case "EPO_TOREFDESC": {

                mRecordValue.EPO_TOREFDESC = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_TOREFDESC)) {

                    mRecordValue.EPO_TOREFDESC = null;
                }
            }
            break;

            case "EPO_TOGEOREF": {

                mRecordValue.EPO_TOGEOREF = valueList[0];

                if (GenericUtility.isStringBlank(mRecordValue.EPO_TOGEOREF)) {

                    mRecordValue.EPO_TOGEOREF = null;
                }
            }
            break;

            default:break;
        }

        refreshRecordView();
    }

    /**
     * Lists the inspections of the session's current work order in the login organisation; the
     * answer comes back under the entity name WCJOBS_EPO_IPAD.
     */
    public void getInspectionsForWorkOrder() {

        Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        parameters.addOptionalParameter("param.workordernum", GenericUtility.getSessionData().getR5Events().EVT_CODE, "TEXT");
        parameters.addOptionalParameter("param.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");

        query.delegate = this;
        query.getGrid("WCJOBS_EPO_IPAD", "", GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "3280");
    }

    /**
     * Opens an existing inspection: isAddMode false makes the response handler look up the result
     * description and rebuild the linear-reference fields.
     */
    public void getInspection(String pointcode) {

        isAddMode = false;
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("EVENTPOINTCODE", pointcode);

        query.delegate = this;
        query.getModel("R5EVENTPOINTS", parameters);
    }

    /**
     * Prepares a new inspection: the response builds a fresh record with the next line number and
     * sets the security flags that enableFields reads.
     */
    public void getInspectionsForWorkOrderDefault() {
        isAddMode = true;
        Query query = new Query();

        QueryParameters parameters = new QueryParameters();
        parameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());

        query.delegate = this;
        query.runRequest("GetInspectionsForWorkOrderDefault", parameters);
    }

    /**
     * Only EPO_RESULT_DESC has a local list; any other name returns an empty LOVData. The columns
     * are aliased as code and description, the two entries updateFieldValue reads for a result.
     */
    private LOVData getLocalLOVData(String lovName) {

        LOVData lovData = new LOVData();

        String SQLstr = "";

        if (lovName.equals(EPO_RESULT_DESC)) {

            String lovTitle = GenericUtility.getString("Result");

            lovData.lovName = lovName;
            lovData.lovTitle = lovTitle;

            SQLstr = "Select UCO_CODE as code, UCO_DESC as description from R5UCODES where UCO_RENTITY='EPTP'";
            lovData.localLOVData = dbQueryHandler.getData(SQLstr);

        }

        return lovData;
    }

    /**
     * Event, code and line come from the session's record; the line is copied only when not null,
     * so an existing line number is otherwise kept.
     */
    public void updateInspection() {

        Query query = new Query();

        mRecordValue.EPO_EVENT = SessionData.getInstance().getR5EventPoints().EPO_EVENT;
        mRecordValue.EPO_CODE = SessionData.getInstance().getR5EventPoints().EPO_CODE;

        if (SessionData.getInstance().getR5EventPoints().EPO_LINE != null) {

            mRecordValue.EPO_LINE = SessionData.getInstance().getR5EventPoints().EPO_LINE;
        }

        // The server form of the completed flag is "+" or "-"; epoCompleted turns a fetched "+"
        // back into "true".
        if(GenericUtility.isStringEqual(mRecordValue.EPO_COMPLETED,"true")) {

            mRecordValue.EPO_COMPLETED="+";
        }
        else{

            mRecordValue.EPO_COMPLETED="-";
        }

        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    /**
     * The event comes from the session's work order; EPO_CODE is replaced by the EVENTPOINTID
     * returned in the add response.
     */
    public void addInspection() {

        Query query = new Query();

        mRecordValue.EPO_EVENT = GenericUtility.getSessionData().getR5Events().EVT_CODE;
        mRecordValue.EPO_CODE = "111";

        if (SessionData.getInstance().getR5EventPoints().EPO_LINE != null) {

            mRecordValue.EPO_LINE = SessionData.getInstance().getR5EventPoints().EPO_LINE;
        }

        if(GenericUtility.isStringEqual(mRecordValue.EPO_COMPLETED,"true")) {

            mRecordValue.EPO_COMPLETED="+";
        }
        else{

            mRecordValue.EPO_COMPLETED="-";
        }

        query.delegate = this;
        query.addModel(mRecordValue);
    }

    /**
     * Sends the current record for removal; success sends DeleteInspectionSuccessful with the
     * first returned row.
     */
    public void deleteInspection() {

        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    //callback block
    @Override
    public void QueryOnComplete(QueryResponse response) {

        // Unsuccessful responses go to the Failure notification with their fault. Successful add,
        // sync and delete are dispatched by request type; all other successful responses are
        // dispatched by entity name.
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {

            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {

                if (response.entityName.equals("R5EVENTPOINTS")) {

                    // An add response with no rows leaves EPO_CODE unchanged and sends no
                    // notification.
                    if (response.data.size() > 0) {
                        HashMap value = (HashMap) response.data.get(0);

                        mRecordValue.EPO_CODE = (String) value.get("EVENTPOINTID");

                        notify(value, NotificationType.AddInspection);
                    }
                }
            } else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                // A sync result is reported with the same AddInspection notification as an add.
                if (response.entityName.equals("R5EVENTPOINTS")) {
                    notify((HashMap) response.data.get(0), NotificationType.AddInspection);
                }

            } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {

                notify((HashMap) response.data.get(0), NotificationType.DeleteInspectionSuccessful);
                refreshRecordView();
            } else {

                // The entity name matches the model, grid or request name used by getInspection,
                // getInspectionsForWorkOrder or getInspectionsForWorkOrderDefault.
                switch (response.entityName) {

                    case "R5EVENTPOINTS": {

                        mRecordValue = (R5EVENTPOINTS) response.data.get(0);

                        // The next steps run only when viewing an existing record: they fill the
                        // result description, set the linear section's visibility and rebuild the
                        // point strings.
                        if(!isAddMode) {

                            // Single quotes in the code are doubled so the value fits inside the
                            // quoted SQL literal.
                            String resultCode = mRecordValue.EPO_RESULT == null ? null : mRecordValue.EPO_RESULT.replace("'", "''");
                            String sql = "SELECT UCO_DESC FROM R5UCODES WHERE UCO_RENTITY = 'EPTP' AND UCO_CODE= '" +  resultCode + "'";
                            mRecordValue.EPO_RESULT_DESC = dbQueryHandler.queryScalar(sql);

                            if(mRecordValue.LINEARREFUOM != null) {
                                hideLASection(false);
                            }
                            else {
                                hideLASection(true);
                            }

                            // Runs only when both ends are present. The text and alternate-point
                            // forms are rebuilt from the stored numbers, for example an upload
                            // value of 12.5 becomes "12.5".
                            if(mRecordValue.EPO_FROMPOINT_UPLOAD != null && mRecordValue.EPO_TOPOINT_UPLOAD != null) {
                                mRecordValue.EPO_FROMPOINT = mRecordValue.EPO_FROMPOINT_UPLOAD.toString();
                                mRecordValue.EPO_TOPOINT = mRecordValue.EPO_TOPOINT_UPLOAD.toString();

                                mRecordValue.EPO_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EPO_FROMPOINT));
                                mRecordValue.EPO_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EPO_TOPOINT));
                            }
                        }

                        // Turns "+" into "true" before the record goes back into the session and
                        // the view.
                        epoCompleted();
                        SessionData.getInstance().setR5EventPoints(mRecordValue);

                        // Receivers of GetInspection read this array by position, so the slot
                        // order must not change.
                        String valueList[] = new String[12];
                        valueList[0] = mRecordValue.EPO_ASPECT;
                        valueList[1] = mRecordValue.EPO_CODE;
                        valueList[2] = mRecordValue.EPO_COMPLETED;
                        valueList[3] = mRecordValue.EPO_EVENT;
                        valueList[4] = mRecordValue.EPO_FINDING;
                        valueList[5] = mRecordValue.EPO_INSPECTOR;
                        valueList[6] = mRecordValue.EPO_LOCATION;
                        valueList[7] = mRecordValue.EPO_METHOD;
                        valueList[8] = mRecordValue.EPO_OBJECT;
                        valueList[9] = mRecordValue.EPO_POINT;
                        valueList[10] = mRecordValue.EPO_POINT;
                        valueList[11] = mRecordValue.EPO_POINTTYPE;

                        HashMap<String, Object> notifyObj = new HashMap<String, Object>();
                        notifyObj.put("R5EVENTPOINTS", valueList);
                        notify(notifyObj, NotificationType.GetInspection);
                        refreshRecordView();
                    }
                    break;

                    case "WCJOBS_EPO_IPAD": {

                        inspectionGridData = response.gridData;
                        notify(null, NotificationType.ShowInspections);
                    }
                    break;

                    case "GetInspectionsForWorkOrderDefault": {

                        // Defaults start a new empty record; the line number and organisation are
                        // filled only when the response carries a sequence number.
                        HashMap defaultData = (HashMap) response.data.get(0);

                        mRecordValue = new R5EVENTPOINTS();

                        Number lineSequenceNum = ((Number) defaultData.get("INSPECTIONSEQUENCENUMBER"));

                        if (lineSequenceNum != null) {
                            mRecordValue.EPO_LINE = lineSequenceNum;
                            mRecordValue.EPO_OBJECT_ORG = (String) defaultData.get("ORGANIZATIONID_ORGANIZATIONCODE");
                        }

                        SessionData.getInstance().setR5EventPoints(mRecordValue);

                        // A blank value or "true" gives true; any other text, such as "false",
                        // gives false.
                        mbJTAuthReadOnly = (GenericUtility.isStringBlank((String) defaultData.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) || Boolean.valueOf((String) defaultData.get("WORKORDEREXT_JTAUTH_CAN_UPDATE"))) ? true : false;
                        // Boolean.valueOf is true only for "true" in any letter case, so a missing
                        // value gives false.
                        mbDepartmentSecurityReadOnly = Boolean.valueOf((String) defaultData.get("WORKORDEREXT_HAS_DEPARTMENT_SECURITY"));
                        mbIsWorkRequest = Boolean.valueOf((String) defaultData.get("WORKORDEREXT_IS_WORKREQUEST"));
                        mbIsWorkOrderCompleted = Boolean.valueOf((String) defaultData.get("WORKORDEREXT_IS_COMPLETED"));

                        // A new inspection starts with the linear section hidden until equipment
                        // with a linear reference unit is chosen.
                        hideLASection(true);
                        assignDefaultValues();
                        SessionData.getInstance().setR5EventPoints(mRecordValue);

                        notify(null, NotificationType.GetInspectionsForWorkOrderDefault);
                        refreshRecordView();
                    }
                    break;

                    default: {
                        break;
                    }
                }
            }

        } else {

            // The fault is passed under the key "fault" so the screen can report it.
            HashMap<String, Object> notifyObj = new HashMap<String, Object>();
            notifyObj.put("fault", response.fault);

            notify(notifyObj, NotificationType.Failure);
        }
    }

    /**
     * Builds the texts shown beside the from/to point fields: the alternate point, a space, then
     * the unit description. For example, "X" with unit "Y" gives "X Y", or just "Y" if no
     * alternate point exists. Returns null when the record has no linear reference unit.
     */
    @Override
    public HashMap<String, String> getSpecialFieldMap() {

        HashMap<String, String> fieldMap = new HashMap<String, String>();

        String linearReferenceUOM = mRecordValue.LINEARREFUOM;

        if (linearReferenceUOM != null) {

            if(mRecordValue.EPO_FROMPOINT_ALT_POINT != null) {
                fieldMap.put("EPO_FROMPOINT_DESC",  String.format("%s %s", mRecordValue.EPO_FROMPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(linearReferenceUOM)));
            }
            else {
                fieldMap.put("EPO_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(linearReferenceUOM));
            }

            if(mRecordValue.EPO_TOPOINT_ALT_POINT != null) {
                fieldMap.put("EPO_TOPOINT_DESC",  String.format("%s %s", mRecordValue.EPO_TOPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM)));
            }
            else {
                fieldMap.put("EPO_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));
            }

            return fieldMap;
        }
        return null;
    }

    /**
     * editMode sets each field's state from the current mode. In add mode, aspect, point and point
     * type are required only outside edit mode and are read-only in it, because the aspect
     * selection fills them. In view mode, equipment and aspect stay locked.
     */
    public void enableFields(boolean editMode) {
        // AddMode
        if (isAddMode) {
            setFieldRequired(EPO_OBJECT, editMode);
            setFieldRequired(EPO_POINTTYPE, !editMode);
            setFieldRequired(EPO_POINT, !editMode);
            setFieldRequired(EPO_ASPECT, !editMode);

            setFieldReadonly(EPO_POINTTYPE, editMode);
            setFieldReadonly(EPO_POINT, editMode);
            setFieldReadonly(EPO_ASPECT, editMode);
            setFieldReadonly(EPO_UOM, editMode);
        } else {
            setFieldReadonly(InspectionDataController.EPO_ASPECT, true);
            setFieldRequired(InspectionDataController.EPO_ASPECT, false);
            setFieldReadonly(EPO_OBJECT, true);
        }

        // JTAuth
        if (!mbJTAuthReadOnly || mbDepartmentSecurityReadOnly || mbIsWorkRequest || mbIsWorkOrderCompleted) {

            // Applies when mbJTAuthReadOnly is false or any other flag is true. Running after the
            // mode block, it overrides it: in edit mode, point type, point, aspect and UOM become
            // editable and equipment is not required.
            setFieldRequired(EPO_OBJECT, !editMode);
            setFieldReadonly(EPO_POINTTYPE, !editMode);
            setFieldReadonly(EPO_POINT, !editMode);
            setFieldReadonly(EPO_ASPECT, !editMode);
            setFieldReadonly(EPO_UOM, !editMode);
        }

        // These fields follow editMode alone, whatever the add mode and security flags.
        setFieldRequired(EPO_RESULT_DESC, editMode);
        setFieldRequired(EPO_DATE, editMode);

        setFieldReadonly(EPO_STWO, !editMode);
        setFieldReadonly(EPO_LOCATION, !editMode);
        setFieldReadonly(EPO_METHOD, !editMode);
        setFieldReadonly(EPO_FINDING, !editMode);
        setFieldReadonly(EPO_INSPECTOR, !editMode);
        setFieldReadonly(EPO_CONFRATING, !editMode);
        setFieldReadonly(EPO_CREATE, !editMode);
        setFieldReadonly(EPO_DATE, !editMode);
        setFieldReadonly(EPO_VALUE, !editMode);
        setFieldReadonly(EPO_COMMENT, !editMode);
        setFieldReadonly(EPO_RESULT_DESC, !editMode);
        setFieldReadonly(EPO_COMPLETED, !editMode);
    }

    /**
     * Checks equipment, aspect, point type, point, result and date in that order and stops at the
     * first one missing, showing one error. A date later than the organisation date sends ShowMsg
     * instead. Only then does the base required-field check run.
     */
    @Override
    public Boolean validateFields() {

        if (GenericUtility.isStringBlank(mRecordValue.EPO_OBJECT)) {

            showFieldError(InspectionDataController.EPO_OBJECT, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.EPO_ASPECT)) {

            showFieldError(InspectionDataController.EPO_ASPECT, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.EPO_POINTTYPE)) {

            showFieldError(InspectionDataController.EPO_POINTTYPE, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.EPO_POINT)) {

            showFieldError(InspectionDataController.EPO_POINT, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.EPO_RESULT_DESC)) {

            showFieldError(InspectionDataController.EPO_RESULT_DESC, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (mRecordValue.EPO_DATE == null){
            showFieldError(InspectionDataController.EPO_DATE, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.laterThanOrgDate(mRecordValue.EPO_DATE)) {

            HashMap<String, Object> notifyMap = new HashMap<String, Object>();
            notifyMap.put("MSG", GenericUtility.getString("Reported date cannot be later than today."));
            notify(notifyMap, NotificationType.ShowMsg);
            return false;
        }

        return super.validateInputForRequiredFields();
    }
    /**
     * Reverses the send-time encoding: "+" becomes "true", any other non-blank value becomes
     * "false", and blank or null is left as is.
     */
    public void epoCompleted() {

        if (!GenericUtility.isStringBlank(mRecordValue.EPO_COMPLETED)) {
            if (mRecordValue.EPO_COMPLETED.equals("+")) {

                mRecordValue.EPO_COMPLETED = String.valueOf(true);
            } else {

                mRecordValue.EPO_COMPLETED = String.valueOf(false);
            }
        }
    }
}
