/*
 * Backs an equipment screen whose record is shared with the session; that record is an R5OBJECTS,
 * or a subclass of it for type A, P, S or L. getLOVDataSource and getLocalLOVData describe
 * pickers, updateFieldValue applies each value with its knock-on changes, and the validate methods
 * query the local database. Loads, defaults, custom fields, profiles, hierarchy, list pages and
 * saves go out as Query requests, and every answer returns through QueryOnComplete, which updates
 * the record and reports to the view through notify. The static objOBRType must hold the record
 * type before a record is loaded or defaulted, because it picks the subclass and the visible
 * fields.
 */
package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5LOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJECTSLOCATION;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENT;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENT;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EquipDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * This field is shared across all instances. The constructors read Flags.isAddMode, not this
     * field, when deciding whether to reuse the session record.
     *
     * This is static and shared by every instance. ShowHideFields reads it to decide whether the
     * linear fields are locked.
     */
    public static Boolean isAddMode = false;

    /**
     * Comma-separated code#org pairs, set through setEquipmentListFilter. When it is not blank,
     * callEquipmentGrid turns each pair into OBJ_CODE and OBJ_ORG filters on the next list
     * request.
     */
    private String mEquipmentListFilter;

    /**
     * Static, so the last system type chosen in any instance is what every reader of this field
     * sees.
     *
     * Static, so the last type loaded by any instance is seen by all instances.
     *
     * Static, so every controller instance shares the current record type.
     *
     * Static, so one value is shared by every instance of this controller. Set it before
     * getEquipmentObject is called, because that method picks the record subclass from it.
     *
     * This is static and shared. setModel writes it, and ShowHideFields and hideLinearAssetSection
     * read it to pick which fields to show.
     */
    public static String objOBRType;

    /**
     * Both coordinates are written only by setModel, from the picked grid row. A value that
     * UtilNum.isNumber rejects leaves the coordinate null.
     */
    private static Double obj_xcoordinate;
    private static Double obj_ycoordinate;

    /**
     * The GetAssetEquipmentDefault answer sets this true just before it requests custom fields.
     * The GetCustomFields answer then clears it and posts GetEquipmentDefault instead of
     * renderCustomFieldsForGetDefault. Being static, a defaults flow started in one instance
     * changes what another instance's custom-field answer posts.
     */
    private static Boolean isGetDefault = false;

    /**
     * The record being edited. After the no-argument constructor runs, this is the same instance
     * held in the session, so changes made through it show up in SessionData.getR5objects().
     *
     * Starts null, and most methods here dereference it, so it has to be assigned before any of
     * them run.
     */
    public R5OBJECTS mRecordValue = null;

    public Boolean displayMsg = false;

    /**
     * Sent as it stands by updateLocationEquipment. Nothing in this class assigns it, so a caller
     * must set it before that call.
     */
    public R5OBJECTSLOCATION mLocationValue = null;

    /**
     * Holds GenericUtility.getEquipmentDefaultOrganization for the record's organization. It is
     * recomputed when OBJ_ORG is set to a non-blank value, when a record loads and when defaults
     * arrive. While it is false, updateFieldValue refuses a primary system from another
     * organization.
     */
    private Boolean mIsCommonOrg = false;

    /**
     * Snapshot of the session record, taken in the constructor before mRecordValue may be
     * replaced. getEquipment() reads its code, organization, description and OBJ_OBRTYPE to decide
     * what to load. In add mode it still holds the previous session record while mRecordValue is a
     * fresh one.
     */
    public R5OBJECTS mObjectData = null;

    /**
     * When true, a loaded record stays local to this controller, because QueryOnComplete skips
     * writing it to the session.
     */
    public Boolean mIsFromStructures = false;

    /*
     * Reuses the session's equipment record unless a new one is being added.
     */
    public EquipDataController() {
        // In edit mode (Flags.isAddMode false), mRecordValue becomes the very instance held in the
        // session. In add mode, or when the session holds none, a new R5OBJECTS is created. Either
        // way the record is stored back, so from here on the session and this controller share one
        // record. mObjectData keeps whatever the session held before.
        mScreenID = Constants.CFS_CODE_EQUIPMENT;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "OCOBJA";
        SessionData sessionData = GenericUtility.getSessionData();
        mObjectData = sessionData.getR5objects();
        sessionData = GenericUtility.getSessionData();
        if (Flags.isAddMode == false) {
            mRecordValue = sessionData.getR5objects();
        }

        if (mRecordValue == null) {
            mRecordValue = new R5OBJECTS();
        }

        sessionData.setR5objects(mRecordValue);
    }

    public EquipDataController(Boolean isGetDefaultData) {
        // Unlike the no-argument constructor, this one reuses the session record whatever
        // Flags.isAddMode says and creates nothing. When the session holds no record, mRecordValue
        // stays null, and the methods that dereference it fail until it is assigned.
        mScreenID = Constants.CFS_CODE_EQUIPMENT;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "OCOBJA";

        mObjectData = GenericUtility.getSessionData().getR5objects();
        SessionData sessionData = GenericUtility.getSessionData();
        mRecordValue = sessionData.getR5objects();
        sessionData.setR5objects(mRecordValue);
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /*
     * Returns meta data about a lov
     */
    @Override
    public LOVData getLOVDataSource(String lovName) {
        // Builds picker metadata for one field name. lovFields, lovFieldsID and lovKeyField are
        // semicolon-separated lists, and lovFieldsVisible flags columns with + or -. The indexes
        // updateFieldValue reads from the picked row match the positions in lovFieldsID, as the
        // notes on individual cases trace.
        LOVData lovData = new LOVData();
        Integer recMaxRet = Variables.REC_POS_LOV;

        switch (lovName) {
            case "OBJ_MANUFACT": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Manufacturer Part");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVMANU";
                lovData.lovGridType = "LOV";
                lovData.lovDataSpyID = "40";
                lovData.lovUserFunction = "OSOBJA";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                // Most server pickers here filter by the record's OBJ_ORG through control.org, so
                // the organization should be chosen before they open.
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                String field1 = GenericUtility.getString("Manufacturer");
                String field2 = GenericUtility.getString("Organization");
                lovData.lovFields =field1 + ";" + GenericUtility.getString("Description") + ";" + field2;
                lovData.lovKeyField = "manufacturercode;organization";
                lovData.lovFieldsID = "manufacturercode;des_text;organization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "40";
                // lovDefaultValuesList carries the field's current value into the picker.
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_MANUFACT};
                break;
            }

            case "OBJ_ORG": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Organization");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVORG_HEADERORCOMMON";
                lovData.lovGridType = "LOV";
                lovData.lovDataSpyID = "40";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                // The organization list is filtered by the logged-in user's login organization
                // rather than by the record's OBJ_ORG.
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");
                lovData.lovFields = GenericUtility.getString("Organization") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "organization";
                lovData.lovFieldsID = "organization;description";
                lovData.lovFieldsVisible = "+;+";
                // This second assignment of lovDataSpyID replaces the 40 set earlier in this case,
                // so 506 is the value kept.
                lovData.lovDataSpyID = "506";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_ORG};
                break;
            }

            case "OBJ_MRC": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Department");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVMRCS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                String field1 = GenericUtility.getString("Department");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2;
                lovData.lovKeyField = "department;des_text";
                lovData.lovFieldsID = "department;des_text";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "36";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_MRC};
                break;
            }

            case "OBJ_CLASS": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Class");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVCLAS";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                // getREntityCode gives LOC for type L and OBJ for any other type, an unset one
                // included, so the class list follows the current objOBRType.
                String rEntityCode = getREntityCode();
                lovData.queryParameters.addOptionalParameter("parameter.rentity", rEntityCode, "text");
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Class") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Organization");
                lovData.lovKeyField = "class;des_text";
                lovData.lovFieldsID = "class;des_text;classorganization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "44";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_CLASS, "continue", mRecordValue.OBJ_CLASS_ORG};
                break;
            }


            case "OBJ_CATEGORY": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Category");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVCAT";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                // The category list is narrowed to the record's class only once a class is chosen;
                // with no class, every category of the organization is offered. Column order
                // matches updateFieldValue: [2] is the class, [3] the class organization and the
                // flagged-off [4] the manufacturer.
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_CLASS)) {
                    lovData.queryParameters.addOptionalParameter("parameter.class", mRecordValue.OBJ_CLASS, "text");
                    lovData.queryParameters.addOptionalParameter("parameter.classorg", mRecordValue.OBJ_CLASS_ORG, "text");
                }
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Category") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Class") + ";" + GenericUtility.getString("Class Org.");
                lovData.lovKeyField = "category;categorydesc";
                lovData.lovFieldsID = "category;categorydesc;categoryclass;categoryclsorg;manufacturer";
                lovData.lovFieldsVisible = "+;+;+;+;-";
                lovData.lovDataSpyID = "119";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_CATEGORY};
                break;
            }
            case "OBJ_COSTCODE": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Cost Code");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVCSTC";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Cost Code") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "costcode;des_text";
                lovData.lovFieldsID = "costcode;des_text";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "38";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_COSTCODE};
                break;
            }
            case "OBJ_SYSLEVEL": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("System Level");
                lovData.lovGridName = "LVSYSLEVEL";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSJOBS";
                lovData.lovFields = GenericUtility.getString("System Level") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "code;description";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "1065";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_SYSLEVEL};
                break;
            }
            case "OBJ_ASMLEVEL": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Assembly Level");
                lovData.lovGridName = "LVASSLEVEL";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSJOBS";
                String sysLevel = mRecordValue.OBJ_SYSLEVEL;
                // A null system level is sent as an empty string, so the parameter is always
                // present. updateFieldValue clears the assembly and component levels whenever the
                // system level changes, which keeps this filter consistent with them.
                if (sysLevel == null) {
                    lovData.queryParameters.addOptionalParameter("param.syslevel", "", "text");
                } else {
                    lovData.queryParameters.addOptionalParameter("param.syslevel", sysLevel, "text");
                }
                lovData.lovFields = GenericUtility.getString("Assembly Level") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "code;description";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "1066";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_ASMLEVEL};
                break;
            }
            case "OBJ_COMPLEVEL": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Component Level");
                lovData.lovGridName = "LVCOMPLEVEL";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSJOBS";
                String sysLevel = mRecordValue.OBJ_SYSLEVEL;
                if (sysLevel == null) {
                    lovData.queryParameters.addOptionalParameter("param.syslevel", "", "text");
                } else {
                    lovData.queryParameters.addOptionalParameter("param.syslevel", sysLevel, "text");
                }
                // Component levels are filtered by both parent levels, and a missing level is sent
                // as an empty string.
                String assLevel = mRecordValue.OBJ_ASMLEVEL;
                if (assLevel == null) {
                    lovData.queryParameters.addOptionalParameter("param.asslevel", "", "text");
                } else {
                    lovData.queryParameters.addOptionalParameter("param.asslevel", assLevel, "text");
                }
                lovData.lovFields = GenericUtility.getString("Component Level") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "code;description";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "1067";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_COMPLEVEL};
                break;
            }
            case "OBJ_PROFILE": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Profile");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVPROFILE";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Profile") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Organization");
                lovData.lovKeyField = "profile;organization";
                lovData.lovFieldsID = "profile;profiledesc;organization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "120";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PROFILE};
                break;
            }
            case "OBJ_COMPLOCATION": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Component Location");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVECACOMPLOCATION";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovRecRet = "50";
                lovData.lovFields = GenericUtility.getString("Component Location");
                lovData.lovKeyField = "componentlocation";
                lovData.lovFieldsID = "componentlocation";
                lovData.lovFieldsVisible = "+";
                lovData.lovDataSpyID = "3413";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_COMPLOCATION};
                break;
            }
            case "OBJ_PART": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Part");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVPARTA";
                lovData.lovGridType = "LOV";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovUserFunction = "SSPART";
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Part") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Organization");
                lovData.lovKeyField = "partcode;partorganization";
                // updateFieldValue reads only the first columns back. It takes [2] as the part
                // organization and [3], trackbylot, to decide how OBJ_LOT is set.
                lovData.lovFieldsID = "partcode;partdescription;partorganization;trackbylot;class;trl_classorg;category;tool;uom;buyer;trackingmethodcode;warrantydays;commoditycode;secondarycommoditycode;taxcode;parthierarchy;doc_inspectionmethod;trackingtype;trackbyasset;par_inspection;repairablespare;calibrationstandard;preventreorders;syslevel;asslevel;complevel;conditioncode";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "124";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PART};
                break;
            }
            case "OBJ_STORE": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Store");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVSTORA";
                lovData.lovGridType = "LOV";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovUserFunction = "SSPART";
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Store") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Organization");
                lovData.lovKeyField = "store;organization";
                lovData.lovFieldsID = "store;description;organization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "175";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_STORE};
                break;
            }
            case "OBJ_BIN": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Bin");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVSTRBIN";
                lovData.lovGridType = "LOV";
                lovData.lovRecPos = Integer.toString(recMaxRet);
                lovData.lovUserFunction = "SSPART";
                lovData.lovRecRet = "50";
                // Bins are limited to the record's store, so OBJ_STORE needs a value before this
                // list can match rows. bincodetohide is always sent empty.
                lovData.queryParameters.addOptionalParameter("param.bincodetohide", "", "text");
                lovData.queryParameters.addOptionalParameter("param.bisstore", GenericUtility.getstrfromstrField(mRecordValue.OBJ_STORE), "text");
                lovData.lovFields = GenericUtility.getString("Bin") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "bincode;bindescription";
                lovData.lovFieldsID = "bincode;bindescription";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "112";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_BIN};
                break;
            }
            case "OBJ_LOT": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Lot");
                lovData.lovGridName = "LVLOT";
                lovData.lovDataSpyID = "113";
                lovData.lovUserFunction = "";
                // Lots are filtered by store, part, part organization and bin together, so all
                // four feed this list.
                lovData.queryParameters.addOptionalParameter("store_code", mRecordValue.OBJ_STORE, "text");
                lovData.queryParameters.addOptionalParameter("part_code", mRecordValue.OBJ_PART, "text");
                lovData.queryParameters.addOptionalParameter("part_org", mRecordValue.OBJ_PART_ORG, "text");
                lovData.queryParameters.addOptionalParameter("bin_code", mRecordValue.OBJ_BIN, "text");
                lovData.lovFields = GenericUtility.getString("Lot") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "lotcode;lotdesc";
                lovData.lovFieldsID = "lotcode;lotdesc";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_LOT};
                break;
            }
            case "OBJ_PARENT": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_EQ";
                lovData.lovDataSpyID = "2055";
                lovData.lovUserFunction = "";

                // The parent picker sends the record's own code and organization plus the type
                // letter A. The position, location and primary-system pickers below differ in that
                // letter (P, L, S) and in the current value passed.
                lovData.queryParameters.addOptionalParameter("param.objectcode", mRecordValue.OBJ_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.objectorg", mRecordValue.OBJ_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.objectrtype", "A", "text");

                String field1 = GenericUtility.getString("Equipment");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2 + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc";
                // The picked row carries code, description, organization, type and record type.
                // updateFieldValue stores [2] to [4] as OBJ_PARENT_ORG, OBJ_PARENTTYPE and
                // OBJ_PARENTRTYPE.
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipmenttype;equipmentrtype";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PARENT};
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                // Index 0 points at the first entry of the search-field list, the Equipment label.
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_POSITION": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_EQ";
                lovData.lovDataSpyID = "2055";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("param.objectcode", mRecordValue.OBJ_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.objectorg", mRecordValue.OBJ_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.objectrtype", "P", "text");

                String field1 = GenericUtility.getString("Equipment");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2 + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc";
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipmenttype;equipmentrtype";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_POSITION};
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_LOCATION": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_EQ";
                lovData.lovDataSpyID = "2055";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("param.objectcode", mRecordValue.OBJ_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.objectorg", mRecordValue.OBJ_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.objectrtype", "L", "text");

                String field1 = GenericUtility.getString("Equipment");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2 + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc";
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipmenttype;equipmentrtype";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_LOCATION};
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_PRIMARYSYSTEM": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_EQ";
                lovData.lovDataSpyID = "2055";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("param.objectcode", mRecordValue.OBJ_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.objectorg", mRecordValue.OBJ_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.objectrtype", "S", "text");

                String field1 = GenericUtility.getString("Equipment");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2 + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc";
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipmenttype;equipmentrtype";
                lovData.lovFieldsVisible = "+;+;+;-;-";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PRIMARYSYSTEM};
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                // Only this equipment picker sets mIsShowStructure and passes the record's own
                // code in mLOVCode.
                lovData.mIsShowStructure = true;
                lovData.mLOVCode = mRecordValue.OBJ_CODE;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_DIRECTION": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Direction");
                lovData.lovGridName = "LVM_UCODES";
                lovData.lovDataSpyID = "";
                lovData.lovUserFunction = "LVM_UCODES";
                // The list runs in ConnectionMode.DisconnectedMode through LVM_UCODES, filtered by
                // entity type LDIR. Its columns come back description first, so updateFieldValue
                // stores [1] as OBJ_DIRECTION and [0] as OBJ_DIRECTION_DESC.
                lovData.connectionMode = ConnectionMode.DisconnectedMode;
                lovData.queryParameters.addOptionalParameter("param.entitytype", "LDIR", "text");

                String field1 = GenericUtility.getString("Direction");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2;
                lovData.lovKeyField = "desc;code";
                lovData.lovFieldsID = "desc;code";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_DIRECTION};
                lovData.lovSearchByField = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_LINEAROBJTYPE": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Linear Equipment Type");
                lovData.lovGridName = "LVM_UCODES";
                lovData.lovDataSpyID = "";
                lovData.lovUserFunction = "LVM_UCODES";
                lovData.connectionMode = ConnectionMode.DisconnectedMode;
                // Same shape as the direction picker, with entity type LETP. [1] becomes
                // OBJ_LINEAROBJTYPE and [0] its description.
                lovData.queryParameters.addOptionalParameter("param.entitytype", "LETP", "text");

                String field1 = GenericUtility.getString("Linear Equipment Type");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2;
                lovData.lovKeyField = "desc;code";
                lovData.lovFieldsID = "desc;code";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_LINEAROBJTYPE};
                lovData.lovSearchByField = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            }

            case "OBJ_STATUS":
            case "OBJ_OBTYPE":
            case "OBJ_INSPECTIONDIRECTION":
            case "OBJ_FLOW":
            case "OBJ_CRITICALITY":
            case "OBJ_LENGTHUOM":
            case "OBJ_LINEARREFPRECISION":
            case "OBJ_LINEARREFUOM": {
                // These eight fields get their rows from local SQL in getLocalLOVData, and the
                // LOVData created at the top is replaced.
                lovData = getLocalLOVData(lovName);
                break;
            }
            default: {
                // Any other name is first looked up among the record's custom fields, whose own
                // LOVData is returned. Failing that, and only when the screen config has
                // user-defined fields, the name is treated as one of those; the record's
                // organization and the value held in additionalFields are passed along. With
                // neither, an empty LOVData with no name is returned.
                ArrayList<CustomField> customFields = mRecordValue.OBJ_CUSTOMFIELDS;
                Integer customFieldIndex = CustomFields.getCustomFieldIndex(customFields, lovName);
                if (customFieldIndex != null) {
                    CustomField customField = customFields.get(customFieldIndex);

                    lovData = customField.getLOVData();
                } else {
                    if (mScreenConfig.userFields != null) {
                        UserDefinedFields.UDF info = setUDFData(lovName);
                        info.UDF_ORG = mRecordValue.OBJ_ORG;
                        lovData = mScreenConfig.userFields.getLOVDataForUDF(info);
                        String defValue = (String) mRecordValue.additionalFields.get(lovName);
                        lovData.lovDefaultValuesList = new String[]{defValue};
                    }
                }
                break;
            }
        }
        // Every case reaches this point, so the session's LOV data is replaced on each call, even
        // by an empty result.
        SessionData sessionData = GenericUtility.getSessionData();
        sessionData.setLovData(lovData);
        return lovData;
    }


	public enum NotificationType
	{
		/**
		 * Events this controller posts through notify, and each constant is sent somewhere in this
		 * class. Failure and ShowMsg carry a map with fault or MSG, ShowEquipList carries
		 * GridData, showCustomFieldConfirmationMessage carries NEW_CUSTOMFIELDS and
		 * refreshEquipmentRecordView carries OBJTYPE. DeleteEquipment passes the server's map, and
		 * the rest send null.
		 */
		ShowEquipList,GetEquipment, SyncEquipment,ShowMsg,Failure,showCustomFieldConfirmationMessage,renderCustomFieldsForGetDefault, AddEquipment, GetEquipmentDefault, DeleteEquipment, refreshEquipmentRecordView
	}

	private String getREntityCode(){
		// Returns LOC for record type L and OBJ for any other value, null included. It is used for
		// the class picker's entity parameter and the custom-field request.
		return GenericUtility.isStringEqual("L",objOBRType)?"LOC":"OBJ";
	}
	
	private LOVData getLocalLOVData(String lovName)
	{
		// Fills localLOVData by running SQL on the local database through DBManager, instead of a
		// server grid. updateFieldValue reads the query columns by position; for OBJ_OBTYPE and
		// OBJ_STATUS, the third column, uco_rcode, becomes OBJ_OBRTYPE or OBJ_RSTATUS.
		LOVData lovData = new LOVData();
		DBManager dbManager = new DBManager();
		if (lovName.equals("OBJ_OBTYPE"))
		{
			String TYPE_os_r5objects =GenericUtility.getString("Type");
			lovData.lovName = lovName;
			lovData.lovTitle = TYPE_os_r5objects;
			// Only the four record types A, P, S and L are listed, the same four that
			// getEquipmentObject and QueryOnComplete have subclasses for.
			String selectQuery = "SELECT uco_code as Type, uco_desc as Description, uco_rcode FROM r5ucodes WHERE uco_rentity = 'OBTP' and uco_rcode IN('A','P','S','L')" ;
			lovData.localLOVData = dbManager.getData(selectQuery);
			String[] defaultTypeValues = {mRecordValue.OBJ_OBTYPE};
			lovData.lovDefaultValuesList = defaultTypeValues;
		}
		else if (lovName.equals("OBJ_STATUS"))
		{
			String STATUS_os_r5objects = GenericUtility.getString("Status");
			lovData.lovName = lovName;
			lovData.lovTitle = STATUS_os_r5objects;
			
			
			String userGroup = GenericUtility.getSessionData().getLogInUser().getGrp();		
			// This local variable shadows the static field of the same name and copies
			// Flags.isAddMode. The status list therefore follows the global add flag, not
			// EquipDataController.isAddMode.
			Boolean isAddMode = Flags.isAddMode;
			
			lovData.localLOVData = null;
			String sql = null;
			String userName  = GenericUtility.getSessionUser().getId();
			// getExcludeClause returns the inside of a quoted list, and both queries below wrap it
			// as uco_rcode not in ('...').
			String code = getExcludeClause();
			// In add mode, a status is offered when r5auth holds an aut_type + row from aut_status
			// - granting it to the user, or to the user's group with aut_user *, and no matching
			// aut_type - row takes it away. Example: a + row for group G with aut_user * and no -
			// row lists that status for every user of G.
			if(isAddMode){
				sql = "select uco_code Status, uco_desc as Description, uco_rcode from r5ucodes "+
						"where uco_rentity = 'OBST'  and uco_code in (select aut_statnew from r5auth "+
						"where aut_rentity='OBJ' and aut_type='+' and aut_status='-' and ( aut_user = '"+userName+"' or "+
						"(aut_group = '"+userGroup+"' and aut_user = '*'))) "+
						"and uco_code not in (select aut_statnew from r5auth where  aut_rentity='OBJ' and aut_type='-' and aut_status='-' "+
						"and (aut_user = '"+userName+"' or (aut_group = '"+userGroup+"' and aut_user='*')))  and uco_rcode not in ('"+code+"')";
			}
			else{
			
				// In edit mode, the grant and deny rows count when they start from the record's
				// OBJ_OLDSTATUSCODE or from *. The final OR always lists the old status itself, so
				// the current value stays selectable. The exclude clause still applies to every
				// row, the old status included.
				String oldCode = mRecordValue.OBJ_OLDSTATUSCODE;
				sql = "select uco_code Status, uco_desc as Description, uco_rcode from r5ucodes where uco_rentity = 'OBST'  and (uco_code in (select aut_statnew from "+
				"r5auth where aut_rentity='OBJ' and aut_type='+' and "+
				"(aut_status ='"+oldCode+"' or aut_status='*') and ( aut_user = '"+userName+"' or (aut_group = '"+userGroup+"'  and aut_user = '*')))  and "+
				"uco_code not in (select aut_statnew from r5auth where  "+
				" aut_rentity='OBJ' and aut_type='-' and  (aut_status ='"+oldCode+"' or aut_status='*') and  (aut_user = '"+userName+"' or (aut_group = '"+userGroup+"'  and aut_user='*')))  "+
				"or uco_code ='"+oldCode+"') and uco_rcode not in ('"+code+"')" ;
			}
			
			lovData.localLOVData = dbManager.getData(sql);
			
			String[] defaultStatusValues = {mRecordValue.OBJ_STATUS};
				lovData.lovDefaultValuesList = defaultStatusValues;
			
		}
		else if(lovName.equals("OBJ_INSPECTIONDIRECTION")){
			String label = GenericUtility.getString("Inspection Direction");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			
			// Inspection direction and flow (further down) both read entity FLOW and differ only
			// in uco_rcode: INDI here, PRFL for flow.
			String selectQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
		
			String[] defaultInspectionDirectionValues = {mRecordValue.OBJ_INSPECTIONDIRECTION};
			lovData.lovDefaultValuesList = defaultInspectionDirectionValues;
		}
		else if (lovName.equals("OBJ_CRITICALITY"))
		{
			String lblCriticality = GenericUtility.getString("Criticality");
			lovData.lovName = lovName;
			lovData.lovTitle = lblCriticality;
			String selectQuery = "SELECT uco_code as Criticality, uco_desc as Description FROM r5ucodes WHERE uco_rentity = 'OBCR' order by uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
			String[] defaultCriticalityValues = {mRecordValue.OBJ_CRITICALITY};
			lovData.lovDefaultValuesList = defaultCriticalityValues;		
		}else if(lovName.equals("OBJ_LENGTHUOM")){
			String label = GenericUtility.getString("Equipment Length UOM");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			// Length UOM and linear reference UOM share this query, which lists bot_text of the
			// distance units in the user's language. validateDistanceUOM checks bot_fld1 of the
			// same rows.
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_DISTANCEUOM' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLengthUOMValues = {mRecordValue.OBJ_LENGTHUOM};
			lovData.lovDefaultValuesList = defaultLengthUOMValues;
		}
		else if(lovName.equals("OBJ_LINEARREFUOM")){
			String label = GenericUtility.getString("Linear Reference UOM");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_DISTANCEUOM' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLinearRefUOMValues = {mRecordValue.OBJ_LINEARREFUOM};
			lovData.lovDefaultValuesList = defaultLinearRefUOMValues;
			
		}else if(lovName.equals("OBJ_LINEARREFPRECISION")){
			String label = GenericUtility.getString("Reference Precision");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_PRECISION' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLinearRefPrecisionValues = {String.valueOf(mRecordValue.OBJ_LINEARREFPRECISION)};
			lovData.lovDefaultValuesList = defaultLinearRefPrecisionValues;			
		}
		else if(lovName.equals("OBJ_FLOW")){
			String label = GenericUtility.getString("Flow");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			
			String selectQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
		
			String[] defaultflowValues = {mRecordValue.OBJ_FLOW};
			lovData.lovDefaultValuesList = defaultflowValues;
		}
		else if(!GenericUtility.isStringBlank(lovName)){
			
			// Any other non-blank name is treated as a user-defined field. Its title is the field
			// label, and its rows come from the screen config's picker query for entity OBJ.
			// lovName is set only for the CODE and CODEDESC lookup types, so other types return
			// without a name. A blank name returns an empty LOVData.
			UserDefinedFields.UDF customField = setUDFData(lovName);
			if (customField.UDF_LOOKUPTYPE.equals("CODE") ||customField.UDF_LOOKUPTYPE.equals("CODEDESC")){
				lovData.lovName = lovName;
			}
			
			lovData.lovTitle = customField.UDF_FIELDLABEL;
			List pickerQuery = mScreenConfig.userFields.getPickerQuery(lovName, "OBJ");
			GridData pickerData = new GridData();
			pickerData.fieldValues = pickerQuery;

			lovData.localLOVData = pickerData;
		}
		return lovData;
	}
	
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. AB'C
		// becomes AB''C. Null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getExcludeClause(){
		
		// Builds the middle of a quoted SQL list of uco_rcode values to leave out of status
		// choices. The caller supplies the outer quotes, so a result of *','B becomes ('*','B').
		// In add mode the result depends on objOBRType, in edit mode on the record's OBJ_STATUS.
		String status = mRecordValue.OBJ_STATUS;
		String code = "";		
		
		if(Flags.isAddMode){
			// Types other than P and S, an unset type included, exclude *, B, CIR, CRR, D and T. P
			// and S also exclude A and C.
			if(!GenericUtility.isStringEqual("P", objOBRType)&& !GenericUtility.isStringEqual("S",objOBRType)){
				code = "*','B','CIR','CRR','D','T";
			}else{
				code = "*','A','B','C','CIR','CRR','D','T";
			}
		}else{		
			// Edit mode compares the record's OBJ_STATUS code with these letters. Example:
			// OBJ_STATUS A yields *','B','C','CRR','CIR','D','I','T, so the caller's clause reads
			// uco_rcode not in ('*','B','C','CRR','CIR','D','I','T').
			if("A".equals(status)){
				code = "*','B','C','CRR','CIR','D','I','T";
			}else if("B".equals(status)||"C".equals(status)){
				code = "*','A','CIR','CRR','T";
			}else if("CIR".equals(status)){
				code = "*','A','B','C','CRR','D','I','T";
			}else if("CRR".equals(status)){
				code = "*','A','B','C','CIR','T";
			}else if("D".equals(status)||"I".equals(status)){
				code = "*','A','B','C','CRR','CIR','T";
			}else if("T".equals(status)){
				code = "*','A','B','C','CRR','CIR','D','I";
			}else{
				// Any status not matched above, null included, excludes only *.
				code = "*";
			}
		}
		
		return code;
	}
	
	public Boolean aliasValueExist() {
		
		// Counts local R5OBJECTS rows that have the record's OBJ_ALIAS and DMLTYPE A. The alias is
		// passed as a bound argument rather than spliced into the SQL. A non-zero count in the
		// first row returns true; an empty result counts as no duplicate.
		GridData selectResult = new GridData();
		
		DBManager dbManager = new DBManager();
		String query = "(SELECT COUNT(*) AS counter FROM R5OBJECTS WHERE OBJ_ALIAS=? AND DMLTYPE='A')";
		
		selectResult = dbManager.getData(query, null, new String[] { mRecordValue.OBJ_ALIAS });
		
		if (selectResult.fieldValues.size() > 0)
        {
			int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
            if (count != 0)
            {
                return true;
            }
        }
		return false;
	}

	/**
	 * Validates status equipment
	 */
	public Boolean validateStatus(String objStatus){
		// Applies the add-mode rule of the OBJ_STATUS picker to one code. It is true only when
		// objStatus is granted from - to the user or the user's group, is not denied, and its
		// uco_rcode is not excluded. The query uses aut_status - whichever mode is on, while
		// getExcludeClause still switches on Flags.isAddMode.
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();		
		String userGroup = GenericUtility.getSessionData().getLogInUser().getGrp();
		String userLogin = GenericUtility.getSessionData().getLogInUser().getId();
		String query  = String.format("select count(uco_code) as Counter from r5ucodes where uco_code== '"+escapeSqlLiteral(objStatus)+
				"' and uco_rentity = 'OBST' and uco_code in (select aut_statnew from r5auth "+
				"where aut_rentity='OBJ' and aut_type='+' and aut_status='-' and ( aut_user = '"+userLogin+"' or "+
				"(aut_group = '"+userGroup+"' and aut_user = '*'))) "+
				"and uco_code not in (select aut_statnew from r5auth where  aut_rentity='OBJ' and aut_type='-' and aut_status='-' "+
				"and (aut_user = '"+userLogin+"' or (aut_group = '"+userGroup+"' and aut_user='*'))) and uco_rcode not in ('"+getExcludeClause()+"')");
		if (null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				// Like the other validators here, it reads the count from the first row; no rows
				// or a count of 0 return false.
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}		
		return false;		
	}
	
	/**
	 * Validates Department Code list
	 */
	public Boolean validateDepartment(String depCode, String orgCode){
		// A department passes when all of these hold: it exists in an organization the user
		// belongs to, that organization is common (uog_common +) or equal to orgCode, and the
		// department is not flagged notused +. In addition, unless install parameter DEPTSEC is
		// OFF, the user needs an r5departmentsecurity row for it that is not read-only. The
		// DEPTSEC value is spliced in as a literal, so this check is decided inside SQL.
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();		
		String login = GenericUtility.getSessionData().getLogInUser().getId();
		String query  = String.format("SELECT COUNT(mrc_code) as Counter FROM r5mrcs m, r5userorganization u WHERE m.mrc_code = '"+escapeSqlLiteral(depCode)+"' AND m.mrc_org"+
				" = u.uog_org AND u.uog_user = '"+login+"'  AND ( u.uog_common = '+' OR u.uog_org = '"+escapeSqlLiteral(orgCode)+"'"+
				" ) AND COALESCE(mrc_notused, '-') <> '+' AND (('"+GenericUtility.getInstallParameterValue("DEPTSEC")+"' = 'OFF' OR "+
				"(mrc_code IN ( SELECT dse_mrc FROM r5departmentsecurity WHERE dse_user = '"+login+"' "+
				"  AND dse_mrc = '"+escapeSqlLiteral(depCode)+"' "+
				" AND COALESCE(dse_readonly, '-') = '-'))))");
	
		if(null!= query){			
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}				
		return false;
	}
	
	/**
	 * Validates Organization Code
	 */
	public Boolean validateOrganization(String orgCode){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();				
		// True when r5userorganization links the logged-in user to orgCode.
		String query = String.format("SELECT COUNT(uog_org) As Counter  FROM r5userorganization WHERE uog_org='"+escapeSqlLiteral(orgCode)+"' AND uog_user='"+GenericUtility.getSessionData().getLogInUser().getId()+"'");
		if(null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}			
		return false;
	}
	
	/**
	 * Validates Distance UOM
	 */
	public Boolean validateDistanceUOM(String disUOM){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();				
		// Checks disUOM against bot_fld1 of the distance-unit rows in the user's language. These
		// are the same rows whose bot_text the UOM pickers list.
		String query = String.format("SELECT COUNT(bot_text)  As Counter  FROM r5boilertexts WHERE  bot_function='OSOBJA' AND   bot_lang= '"+SessionData.getInstance().getLogInUser().getLang()+"' AND  bot_fld2 = 'DD_DISTANCEUOM' and bot_fld1= '"+escapeSqlLiteral(disUOM)+"'");
		if(null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}			
		return false;
	}
	
	/**
	 * Checks that the equipment exists in the organization; a blank code is accepted
	 */
	public Boolean validateEquipment(String equipmentCode, String orgCode){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();
		// A blank code returns true without a query. Otherwise the code must exist locally with
		// exactly this organization.
		if(!GenericUtility.isStringBlank(equipmentCode))
		{
		
			String query = String.format("select count(*) As Counter from R5OBJECTS where OBJ_CODE= '"+escapeSqlLiteral(equipmentCode)+"' AND OBJ_ORG = '"+escapeSqlLiteral(orgCode)+"'");
			if(null!= query){
				selectResult = dbManager.getData(query);
				if (selectResult.fieldValues.size() > 0)
		        {
					int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
		            if (count != 0)
		            {
		            	return true;
		            }
		        }
			}				
			return false;
		}				
		return true;
		
	}
	
	/**
	 * Validates Equipment Screen fields values
	 */
	@Override
	public Boolean validateFields()
	{
		// Checks run in order and stop at the first failure, which is reported as a single
		// ShowMsg: forbidden characters in OBJ_CODE, then user-defined field syntax, then the base
		// class's required-field check. Example: code PUMP#1 fails on # before the other checks
		// run.
		if ((!GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)) && (mRecordValue.OBJ_CODE.contains("?")
				|| mRecordValue.OBJ_CODE.contains("#") || mRecordValue.OBJ_CODE.contains("'")
				|| mRecordValue.OBJ_CODE.contains("%") || mRecordValue.OBJ_CODE.contains("&"))) {
			HashMap<String, Object> msgValueMap = new HashMap<String, Object>();
			String[] params = { mRecordValue.OBJ_CODE };
			msgValueMap.put("MSG", GenericUtility.parseMessage(
					GenericUtility.getString(
							"Code :PARAM1 is invalid. The following characters cannot be used in codes: &, %, ', #, ?."),
					params));
			this.notify(msgValueMap, NotificationType.ShowMsg);
			return false;

		}
		/**
		 * We now will check additional fields syntax
		 */
		HashMap<String, Object> additionalFields = mRecordValue.additionalFields;
		// User-defined fields are checked only when the record holds extra values and the screen
		// config carries user-defined field definitions; otherwise this step is skipped.
		if (additionalFields != null && additionalFields.size() > 0 && mScreenConfig.userFields != null) {
			HashMap<String, Object> msgValueMap = new HashMap<String, Object>();

			List<UserDefinedFields.UDF> customFields = setListUDFData();

			String errorMessage = mScreenConfig.userFields.validateUDFFields(customFields, mRecordValue);

			if (!GenericUtility.isStringBlank(errorMessage)) {
				msgValueMap.put("MSG", errorMessage);
				this.notify(msgValueMap, NotificationType.ShowMsg);
				return false;
			}

		}

		return super.validateInputForRequiredFields();
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public HashMap<String, String> getSpecialFieldMap() {
		// Maps coded fields to the description text shown for them, and the raw HashMap is
		// returned through an unchecked conversion. UOM descriptions are looked up only while the
		// static isAddMode is false, and only for a UOM that is set.
		HashMap specialFieldMap = new HashMap();
		specialFieldMap.put("OBJ_STATUS", mRecordValue.OBJ_STATUS_DESC);
		specialFieldMap.put("OBJ_OBTYPE", mRecordValue.OBJ_OBTYPE_DESC);
		specialFieldMap.put("OBJ_CRITICALITY", mRecordValue.OBJ_CRITICALITY_DESC);
		specialFieldMap.put("OBJ_OPERATIONALSTATUS", mRecordValue.OBJ_OPERATIONALSTATUS_DESC);
		specialFieldMap.put("OBJ_FLOW", mRecordValue.OBJ_FLOW_DESC);
		specialFieldMap.put("OBJ_INSPECTIONDIRECTION", mRecordValue.OBJ_INSPECTIONDIRECTION_DESC);
		specialFieldMap.put("OBJ_LINEAROBJTYPE", mRecordValue.OBJ_LINEAROBJTYPE_DESC);
		specialFieldMap.put("OBJ_DIRECTION", mRecordValue.OBJ_DIRECTION_DESC);
	
		if (!isAddMode) {
			if (mRecordValue.OBJ_LENGTHUOM!=null) {
			String TYPE = GenericUtility.getLinearUOMDesc(mRecordValue.OBJ_LENGTHUOM);
			specialFieldMap.put("OBJ_LENGTHUOM", TYPE);
			}
		}
		if (!isAddMode) {
			if (mRecordValue.OBJ_LINEARREFUOM!=null) {
			String TYPE = GenericUtility.getLinearUOMDesc(mRecordValue.OBJ_LINEARREFUOM);
			specialFieldMap.put("OBJ_LINEARREFUOM", TYPE);
			}
		}
		// The from and to point descriptions are the alternate point text followed by the linear
		// reference unit, as updateFieldValue builds them.
		specialFieldMap.put("OBJ_FROMPOINT_DESC", mRecordValue.OBJ_FROMPOINT_DESC);
		specialFieldMap.put("OBJ_TOPOINT_DESC", mRecordValue.OBJ_TOPOINT_DESC);
		return specialFieldMap;
	}

    @Override
    public void updateFieldValue(String field, String[] fieldValues) {
        // Marks the session record as changed before anything else, even when the new value equals
        // the old one. fieldValues holds the picked row or the typed text. Most cases read [0],
        // while picker fields also read further positions in the column order their LOV declared.
        // Every path ends in refreshRecordView after the switch, including the early break for a
        // refused primary system.
        GenericUtility.getSessionData().setisRecordChanged(true);
        switch (field) {
            case "OBJ_MANUFACT":
                mRecordValue.OBJ_MANUFACT = fieldValues[0];
                break;
            case "OBJ_SERIALNO":
                mRecordValue.OBJ_SERIALNO = fieldValues[0];
                break;
            case "OBJ_MANUFACTMODEL":
                mRecordValue.OBJ_MANUFACTMODEL = fieldValues[0];
                break;
            case "OBJ_CODE":
                mRecordValue.OBJ_CODE = fieldValues[0];
                // A blank code is stored as null, not as an empty string. addEquipment turns it
                // back into an empty string for auto-numbered records.
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)){
                    mRecordValue.OBJ_CODE = null;
                }
                break;
            case "OBJ_DESC":
                mRecordValue.OBJ_DESC = fieldValues[0];
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_DESC)){
                    mRecordValue.OBJ_DESC = null;
                }
                break;
            case "OBJ_OBTYPE":
                // The previous OBJ_OBRTYPE is kept to detect a change of record type. The picked
                // row holds type, description and uco_rcode; that last value goes into the record
                // and into the static objOBRType, which ShowHideFields and the defaults answer
                // read.
                String tempOldOBTYPE = mRecordValue.OBJ_OBRTYPE;
                mRecordValue.OBJ_OBTYPE = fieldValues[0];
                objOBRType = fieldValues[2];
                mRecordValue.OBJ_OBRTYPE = fieldValues[2];
                // Asks the view, through refreshEquipmentRecordView, to rebuild for the new record
                // type. Nothing is sent when the type is blank.
                updateUserDefinedFields(mRecordValue.OBJ_OBRTYPE);
                mRecordValue.OBJ_OBTYPE_DESC = fieldValues[1];
                // Clearing the type unlocks every field, keeps the type field editable and swaps
                // in a blank R5OBJECTS, so the values entered so far are dropped from this
                // controller.
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_OBTYPE)) {
                    enableDisableAllFields(true);
                    setFieldReadonly("OBJ_OBTYPE", false);
                    mRecordValue = new R5OBJECTS();
                } else if (GenericUtility.isEmptyString(mRecordValue.OBJ_OBRTYPE) || !GenericUtility.isStringEqual(tempOldOBTYPE, mRecordValue.OBJ_OBRTYPE)) {
                        getEquipmentDefault();
                        ShowHideFields();
                }
                break;
            case "OBJ_MRC":
                mRecordValue.OBJ_MRC = fieldValues[0];
                break;
            case "OBJ_ORG":
                mRecordValue.OBJ_ORG = fieldValues[0];
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_ORG)) {
                    // mIsCommonOrg keeps its previous value when the organization is cleared, but
                    // getEquipmentDefault runs either way. Its answer rebuilds the record through
                    // getEquipmentObject and keeps from the old record only the type and the
                    // custom fields; the address comes from the session record.
                    mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(mRecordValue.OBJ_ORG);
                }
                getEquipmentDefault();
                break;
            case "OBJ_STATUS":
                mRecordValue.OBJ_STATUS = fieldValues[0];
                mRecordValue.OBJ_STATUS_DESC = fieldValues[1];
                mRecordValue.OBJ_RSTATUS = fieldValues[2];
                // Status changes rerun the lock rules with statusreadOnly false, so the status
                // field's own lock stays as it was.
                enableDisableFieldsBasedOnStatusValue(false);
                break;
            case "OBJ_CATEGORY":
                mRecordValue.OBJ_CATEGORY = fieldValues[0];
                String tempClass = fieldValues[2];
                String tempClassOrg = fieldValues[3];
                // Class and class organization from the picked category apply only to a non-blank
                // category, so clearing the category keeps the class. The manufacturer in column
                // [4] replaces OBJ_MANUFACT only when present. Custom fields are then fetched
                // again for the new class and category.
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_CATEGORY)) {
                    mRecordValue.OBJ_CLASS = tempClass;
                    mRecordValue.OBJ_CLASS_ORG = tempClassOrg;
                }
                if (!GenericUtility.isStringBlank(fieldValues[4])) {
                    mRecordValue.OBJ_MANUFACT = fieldValues[4];
                }
                getEquipmentCustomFields();
                break;
            case "OBJ_COSTCODE":
                mRecordValue.OBJ_COSTCODE = fieldValues[0];
                break;
            case "OBJ_CRITICALITY":
                mRecordValue.OBJ_CRITICALITY = fieldValues[0];
                mRecordValue.OBJ_CRITICALITY_DESC = fieldValues[1];
                break;
            case "OBJ_SYSLEVEL":
                // Picking a system level clears the assembly and component levels, and picking an
                // assembly level clears the component level, because the lower pickers are
                // filtered by the levels above. OBJ_VMRS_DESC always shows the description of the
                // level picked last.
                mRecordValue.OBJ_SYSLEVEL = fieldValues[0];
                mRecordValue.OBJ_VMRS_DESC = fieldValues[1];
                mRecordValue.OBJ_ASMLEVEL = null;
                mRecordValue.OBJ_COMPLEVEL = null;
                break;
            case "OBJ_ASMLEVEL":
                mRecordValue.OBJ_ASMLEVEL = fieldValues[0];
                mRecordValue.OBJ_VMRS_DESC = fieldValues[1];
                mRecordValue.OBJ_COMPLEVEL = null;
                break;
            case "OBJ_COMPLEVEL":
                mRecordValue.OBJ_COMPLEVEL = fieldValues[0];
                mRecordValue.OBJ_VMRS_DESC = fieldValues[1];
                break;
            case "OBJ_PROFILE":
                mRecordValue.OBJ_PROFILE = fieldValues[0];
                mRecordValue.OBJ_PROFILE_ORG = fieldValues[2];

                // Profile values are requested only for a non-blank profile. Clearing the profile
                // leaves the other fields as they are.
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_PROFILE)) {
                    getProfileEquipment();
                }
                break;
            case "OBJ_SAFETY":
                mRecordValue.OBJ_SAFETY = fieldValues[0];
                // Blank input is normalized to -, so after an edit this flag never holds null or
                // an empty string; OBJ_NOTUSED below follows the same rule.
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_SAFETY)){
                    mRecordValue.OBJ_SAFETY = "-";
                }
                break;
            case "OBJ_NOTUSED":
                mRecordValue.OBJ_NOTUSED = fieldValues[0];
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_NOTUSED)){
                    mRecordValue.OBJ_NOTUSED = "-";
                }
                break;
            case "OBJ_COMPLOCATION":
                mRecordValue.OBJ_COMPLOCATION = fieldValues[0];
                break;
            case "OBJ_PART":
                mRecordValue.OBJ_PART = fieldValues[0];
                mRecordValue.OBJ_PART_ORG = fieldValues[2];
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_PART)) {
                    if (GenericUtility.isStringEqual("+", fieldValues[3])) {
                        if (GenericUtility.isStringEqual("A", mRecordValue.OBJ_RSTATUS)) {
                            setFieldRequired("OBJ_LOT", false);
                            setFieldReadonly("OBJ_LOT", true);
                            mRecordValue.OBJ_LOT = "";
                        } else if (GenericUtility.isStringEqual("I", mRecordValue.OBJ_RSTATUS) || GenericUtility.isStringEqual("C", mRecordValue.OBJ_RSTATUS)) {
                            setFieldRequired("OBJ_LOT", true);
                            mRecordValue.OBJ_LOT = "";
                        }
                    } else {
                        setFieldRequired("OBJ_LOT", false);
                        setFieldReadonly("OBJ_LOT", true);
                        mRecordValue.OBJ_LOT = "*";
                    }
                } else {
                    mRecordValue.OBJ_LOT = "";
                }
                break;
            case "OBJ_STORE":
                mRecordValue.OBJ_STORE = fieldValues[0];
                mRecordValue.OBJ_STORE_ORG = fieldValues[2];
                break;
            case "OBJ_BIN":
                mRecordValue.OBJ_BIN = fieldValues[0];
                break;
            case "OBJ_LOT":
                mRecordValue.OBJ_LOT = fieldValues[0];
                break;
            case "OBJ_PARENT":
                // The first parent picked switches cost roll-up on, while replacing an existing
                // parent keeps the current roll-up choice. Clearing the parent also resets roll-up
                // and dependency to false and, through setParentAssetDependent, unlocks
                // OBJ_LOCATION.
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    if (GenericUtility.isStringBlank(mRecordValue.OBJ_PARENT)) {
                        mRecordValue.OBJ_PARENT_COST_ROLL_UP = "true";
                    }
                    mRecordValue.OBJ_PARENT = fieldValues[0];
                    mRecordValue.OBJ_PARENT_ORG = fieldValues[2];
                    mRecordValue.OBJ_PARENTTYPE = fieldValues[3];
                    mRecordValue.OBJ_PARENTRTYPE = fieldValues[4];
                } else {
                    mRecordValue.OBJ_PARENT = null;
                    mRecordValue.OBJ_PARENT_ORG = null;
                    mRecordValue.OBJ_PARENT_COST_ROLL_UP = "false";
                    mRecordValue.OBJ_PARENT_DEPEND = "false";
                    setParentAssetDependent();
                }
                break;
            case "OBJ_PARENT_DEPEND":
                // The three dependency flags exclude each other. When its flag is true, each of
                // setParentAssetDependent, setPositionDependent and setSystemDependent sets the
                // other two to false, clears the location and locks it.
                mRecordValue.OBJ_PARENT_DEPEND = fieldValues[0];
                setParentAssetDependent();
                break;
            case "OBJ_PARENT_COST_ROLL_UP":
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = fieldValues[0];
                break;
            case "OBJ_POSITION":
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    if (GenericUtility.isStringBlank(mRecordValue.OBJ_POSITION)) {
                        mRecordValue.OBJ_POSITION_COST_ROLL_UP = "true";
                    }
                    mRecordValue.OBJ_POSITION = fieldValues[0];
                    mRecordValue.OBJ_POSITION_ORG = fieldValues[2];
                    mRecordValue.OBJ_POSITIONTYPE = fieldValues[3];
                    mRecordValue.OBJ_POSITIONRTYPE = fieldValues[4];
                } else {
                    mRecordValue.OBJ_POSITION = null;
                    mRecordValue.OBJ_POSITION_ORG = null;
                    mRecordValue.OBJ_POSITION_COST_ROLL_UP = "false";
                    mRecordValue.OBJ_POSITION_DEPEND = "false";
                    setPositionDependent();
                }
                break;
            case "OBJ_POSITION_DEPEND":
                mRecordValue.OBJ_POSITION_DEPEND = fieldValues[0];
                setPositionDependent();
                break;
            case "OBJ_POSITION_COST_ROLL_UP":
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = fieldValues[0];
                break;
            case "OBJ_PRIMARYSYSTEM":
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    // Outside a common organization, the primary system must belong to the
                    // record's organization. Otherwise a message is shown, and the break leaves
                    // the switch with the old primary system kept.
                    if (!mIsCommonOrg && !GenericUtility.isStringEqual(mRecordValue.OBJ_ORG, fieldValues[2])) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("MSG", GenericUtility.getString("Invalid Value"));
                        notify(map, EquipDataController.NotificationType.ShowMsg);
                        break;
                    }
                    if (GenericUtility.isStringBlank(mRecordValue.OBJ_PRIMARYSYSTEM)) {
                        mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = "true";
                    }
                    mRecordValue.OBJ_PRIMARYSYSTEM = fieldValues[0];
                    mRecordValue.OBJ_PRIMARYSYSTEM_ORG = fieldValues[2];
                    mRecordValue.OBJ_SYSTEMTYPE = fieldValues[3];
                    mRecordValue.OBJ_SYSTEMRTYPE = fieldValues[4];
                } else {
                    mRecordValue.OBJ_PRIMARYSYSTEM = null;
                    mRecordValue.OBJ_PRIMARYSYSTEM_ORG = null;
                    mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = "false";
                    mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
                    setSystemDependent();
                }
                break;
            case "OBJ_PRIMARYSYSTEM_DEPEND":
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = fieldValues[0];
                setSystemDependent();
                break;
            case "OBJ_PRIMARYSYSTEM_COST_ROLL_UP":
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = fieldValues[0];
                break;
            case "OBJ_LOCATION":
                // The location picker returns the same columns as the parent picker: [2] to [4]
                // are organization, type and record type.
                mRecordValue.OBJ_LOCATION = fieldValues[0];
                mRecordValue.OBJ_LOCATION_ORG = fieldValues[2];
                mRecordValue.OBJ_LOCATIONTYPE = fieldValues[3];
                mRecordValue.OBJ_LOCATIONRTYPE = fieldValues[4];
                break;
            case "OBJ_INSPECTIONDIRECTION":
                mRecordValue.OBJ_INSPECTIONDIRECTION = fieldValues[0];
                mRecordValue.OBJ_INSPECTIONDIRECTION_DESC = fieldValues[1];
                break;
            case "OBJ_FLOW":
                mRecordValue.OBJ_FLOW = fieldValues[0];
                mRecordValue.OBJ_FLOW_DESC = fieldValues[1];
                break;
            case "OBJ_LENGTH":
                String strLength = fieldValues[0];
                // UtilNum parses the entry. A blank entry stores null and falls through to
                // resetting the override flag.
                mRecordValue.OBJ_LENGTH = !GenericUtility.isStringBlank(strLength) ? UtilNum.convertStringToBigDecimal(strLength) : null;
                // The length counts as overridden when it differs from the span between from and to point,
                // converted as the from and to point cases below convert it into OBJ_LENGTH.
                if (mRecordValue.OBJ_LENGTH!=null && mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null) {
                    float Length = (mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue())*
                            GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    // Example with a conversion value of 1: from 10 and to 12.5 give 2.5, so an
                    // entered length of 3 sets the override flag to + and 2.5 sets it to -. Both
                    // sides go through UtilNum.round with the same arguments before they are
                    // compared.
                    if (UtilNum.round(mRecordValue.OBJ_LENGTH.floatValue(), 5, 0) != UtilNum.round(Length, 5, 0)) {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "+";
                    } else {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                    }
                } else {
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                break;
            case "OBJ_LENGTHUOM":
                // Length is declared inside this case, but its scope is the whole switch block.
                // The FROMPOINT, TOPOINT and LINEARREFUOM cases below assign and reuse it, so
                // moving this declaration into its own block would break them. Here it first holds
                // the stored length converted under the old length UOM, captured before
                // OBJ_LENGTHUOM changes.
                Float Length = 0.0f;
                if (null != mRecordValue.OBJ_LENGTH) {
                    Length = mRecordValue.OBJ_LENGTH.floatValue() * GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                }
                mRecordValue.OBJ_LENGTHUOM = fieldValues[0];
                // A linear reference UOM that is still blank takes the new length UOM, so the
                // conversions below have a reference unit.
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_LINEARREFUOM)) {
                   mRecordValue.OBJ_LINEARREFUOM = mRecordValue.OBJ_LENGTHUOM;
                }
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null) {
                    float totalLength = (mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue())*
                            GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    // The override flag compares the stored length, converted under the old UOM,
                    // with the span between the points converted under the new one. Without both
                    // points, the flag is reset to -.
                    if (UtilNum.round(Length, 5, 0) != UtilNum.round(totalLength, 5, 0)) {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "+";
                    } else {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                    }
                } else {
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                // Precision defaults to 0 once a unit is set and no precision has been chosen. The
                // LINEARREFUOM case does the same.
                if (GenericUtility.isEmptyString(mRecordValue.OBJ_LINEARREFPRECISION) && !GenericUtility.isEmptyString(mRecordValue.OBJ_LENGTHUOM)) {
                    mRecordValue.OBJ_LINEARREFPRECISION = "0";
                }
                break;
            case "OBJ_FROMPOINT":
                String fromPoint = fieldValues[0];
                 // The description shows the alternate point string followed by the linear
                 // reference UOM. A blank entry clears the alternate point and leaves only the
                 // unit as the description.
                 mRecordValue.OBJ_FROMPOINT = !GenericUtility.isStringBlank(fromPoint) ? new BigDecimal(fromPoint) : null;
                if(!GenericUtility.isStringBlank(fromPoint)) {
                    double value = Double.parseDouble(fromPoint);

                    mRecordValue.OBJ_FROM_ALT_POINT = GenericUtility.getAlternatePointString(value);
                    mRecordValue.OBJ_FROMPOINT_DESC = String.format("%s %s", mRecordValue.OBJ_FROM_ALT_POINT, mRecordValue.OBJ_LINEARREFUOM);
                }else {
                    mRecordValue.OBJ_FROM_ALT_POINT = null;
                    mRecordValue.OBJ_FROMPOINT_DESC = mRecordValue.OBJ_LINEARREFUOM;
                }
                 // Length is recomputed as (to - from) times the UOM conversion only when both
                 // points exist and the from point is not 0, and the override flag is left as it
                 // was in that case. Example with conversion 1: from 10 and a stored to of 12.5
                 // set OBJ_LENGTH to 2.5. A from point of 0 keeps the previous length and resets
                 // the flag to -.
                 if(mRecordValue.OBJ_FROMPOINT != null && mRecordValue.OBJ_TOPOINT != null && Float.parseFloat(fromPoint) != 0) {
                     Length = mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue();
                     Length *=  GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                     mRecordValue.OBJ_LENGTH = BigDecimal.valueOf(Length);
                 }else{
                     mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                 }
                break;
            case "OBJ_TOPOINT":
                String toPoint = fieldValues[0];
                mRecordValue.OBJ_TOPOINT = !GenericUtility.isStringBlank(toPoint) ? new BigDecimal(toPoint) : null;
                if(!GenericUtility.isStringBlank(toPoint)) {
                    double value = Double.parseDouble(toPoint);
                    mRecordValue.OBJ_TO_ALT_POINT = GenericUtility.getAlternatePointString(value);
                    mRecordValue.OBJ_TOPOINT_DESC = String.format("%s %s", mRecordValue.OBJ_TO_ALT_POINT, mRecordValue.OBJ_LINEARREFUOM);
                }  else {
                    mRecordValue.OBJ_TO_ALT_POINT = null;
                    mRecordValue.OBJ_TOPOINT_DESC = mRecordValue.OBJ_LINEARREFUOM;
                }
                // A to point of 0 is stored as null. The description was built before this check,
                // so it still shows the entered 0.
                if(mRecordValue.OBJ_TOPOINT != null && mRecordValue.OBJ_TOPOINT.floatValue() == 0) {
                    mRecordValue.OBJ_TOPOINT = null;
                }
                // With both points set, the length follows the span as in the from-point case. For
                // example, from 10 and to 12.5 with conversion 1 give 2.5.
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null && !GenericUtility.isStringBlank(toPoint)) {
                     Length = mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue();
                    Length *=  GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    mRecordValue.OBJ_LENGTH = BigDecimal.valueOf(Length);
                }else{
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                break;
            case "OBJ_DIRECTION":
                // The direction picker lists description before code, so [1] is the code.
                mRecordValue.OBJ_DIRECTION = fieldValues[1];
                mRecordValue.OBJ_DIRECTION_DESC = fieldValues[0];
                break;
            case "OBJ_LINEAROBJTYPE":
                mRecordValue.OBJ_LINEAROBJTYPE = fieldValues[1];
                mRecordValue.OBJ_LINEAROBJTYPE_DESC = fieldValues[0];
                break;
            case "OBJ_LINEARCOSTWEIGHT":
                String strLinearCostWeight = fieldValues[0];
                mRecordValue.OBJ_LINEARCOSTWEIGHT = !GenericUtility.isStringBlank(strLinearCostWeight) ? new BigDecimal(strLinearCostWeight) : null;
                break;
            case "OBJ_LINEARREFUOM":
                mRecordValue.OBJ_LINEARREFUOM = fieldValues[0];
                // Changing the reference unit recomputes the length from the points with the new
                // conversion and leaves the override flag alone. Without both points, the flag is
                // reset.
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null) {
                    Length = (mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue())*
                            GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    mRecordValue.OBJ_LENGTH = BigDecimal.valueOf(Length);
                } else {
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                if (GenericUtility.isEmptyString(mRecordValue.OBJ_LINEARREFPRECISION) && !GenericUtility.isEmptyString(mRecordValue.OBJ_LINEARREFUOM)) {
                    mRecordValue.OBJ_LINEARREFPRECISION = "0";
                }
                break;
            case "OBJ_LINEARREFPRECISION":
                mRecordValue.OBJ_LINEARREFPRECISION = fieldValues[0];
                break;
            case "OBJ_GEOREF":
                mRecordValue.OBJ_GEOREF = fieldValues[0];
                break;
            case "OBJ_DORMSTART":
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    // getStr_Dt turns the entered text into a Date, and a blank entry clears the
                    // date. OBJ_DORMEND and OBJ_COMMISS below work the same way.
                    mRecordValue.OBJ_DORMSTART = GenericUtility.getStr_Dt(fieldValues[0]);
                } else {
                    mRecordValue.OBJ_DORMSTART = null;
                }
                break;
            case "OBJ_DORMEND":
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    mRecordValue.OBJ_DORMEND = GenericUtility.getStr_Dt(fieldValues[0]);
                } else {
                    mRecordValue.OBJ_DORMEND = null;
                }
                break;
            case "OBJ_ALIAS":
                mRecordValue.OBJ_ALIAS = fieldValues[0];
                // The alias is kept even when a local duplicate is found; the message only warns.
                if(aliasValueExist()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("MSG", GenericUtility.getString("An equipment record with this Alias value already exists.  Alias values must be unique."));
                    notify(map, NotificationType.ShowMsg);
                }
                break;
            case "OBJ_OPERATIONALSTATUS":
                mRecordValue.OBJ_OPERATIONALSTATUS = fieldValues[0];
                break;
            case "OBJ_YEARBUILT":
                String strYearBuilt = fieldValues[0];
                // The text passes through an int conversion first, so the stored BigDecimal has no
                // fractional part. OBJ_SERVICELIFE below does the same.
                mRecordValue.OBJ_YEARBUILT = !GenericUtility.isStringBlank(strYearBuilt) ? UtilNum.convertStringToBigDecimal(String.valueOf(UtilNum.convertStringToInt(strYearBuilt))) : null;
                break;
            case "OBJ_SERVICELIFE":
                String strServiceLife = fieldValues[0];
                mRecordValue.OBJ_SERVICELIFE = !GenericUtility.isStringBlank(strServiceLife) ? UtilNum.convertStringToBigDecimal(String.valueOf(UtilNum.convertStringToInt(strServiceLife))) : null;
                break;
            case "OBJ_VALUE":
                String strValue = fieldValues[0];
                // Unlike the numeric fields above, this value is converted without a blank check,
                // so UtilNum.convertStringToBigDecimal decides what blank input becomes.
                mRecordValue.OBJ_VALUE = UtilNum.convertStringToBigDecimal(strValue);
                break;
            case "OBJ_COMMISS":
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    mRecordValue.OBJ_COMMISS = GenericUtility.getStr_Dt(fieldValues[0]);
                } else {
                    mRecordValue.OBJ_COMMISS = null;
                }
                break;
            case "OBJ_CLASS":
                 // Picking the same class again does nothing further. A different class clears the
                 // category, whose picker is filtered by class. It also records the previous class
                 // under OLDCLASS in additionalFields and fetches the custom fields for the new
                 // class.
                 String tempName = mRecordValue.OBJ_CLASS;
                 mRecordValue.OBJ_CLASS = fieldValues[0];
                 mRecordValue.OBJ_CLASS_ORG = fieldValues[2];
                 Boolean isClassNameDiff = !GenericUtility.isStringEqual(tempName, mRecordValue.OBJ_CLASS);
                 if(isClassNameDiff) {
                   mRecordValue.OBJ_CATEGORY = null;
                   mRecordValue.additionalFields.put("OLDCLASS", tempName);
                   getEquipmentCustomFields();
                 }
                 break;
            default:
                // A custom field gets its value through setCustomFieldValue and is written back at
                // its index. Otherwise, when user-defined fields are configured, setUdfValues
                // converts and stores the value. Names matching neither are ignored.
                ArrayList<CustomField> customFields = mRecordValue.OBJ_CUSTOMFIELDS;
                Integer setIndex = CustomFields.getCustomFieldIndex(customFields, field);
                if(setIndex != null) {
                    CustomField customField = customFields.get(setIndex);
                    customField.setCustomFieldValue(fieldValues[0], false);
                    mRecordValue.OBJ_CUSTOMFIELDS.set(setIndex, customField);
                }else if(mScreenConfig.userFields != null){
                    //To add UDF values to mRecordValue object.
                    setUdfValues(field, fieldValues);
                }
                break;
        }
        refreshRecordView();
    }

    /*
     * Equipment data controller class
     */
    public void getEquipmentDefault() {
        // Requests the defaults for the record's organization. The answer reaches the
        // GetAssetEquipmentDefault branch of QueryOnComplete, which rebuilds the record, sets
        // isGetDefault and requests custom fields; the custom-field answer finally posts
        // GetEquipmentDefault.
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("ORGANIZATIONCODE", mRecordValue.OBJ_ORG);
        query.delegate = this;
        query.runRequest("GetAssetEquipmentDefault", params);
    }

    private void enableDisableFieldsBasedOnStatusValue(Boolean statusreadOnly) {
        String status = mRecordValue.OBJ_RSTATUS;
        Boolean isSet = !GenericUtility.isStringBlank(status) && !GenericUtility.isStringEqual("I", status);

        if (isSet) {
            setFieldReadonly("OBJ_PARENT", true);
            setFieldReadonly("OBJ_PARENT_DEPEND", true);
            setFieldReadonly("OBJ_PARENT_COST_ROLL_UP", true);
            setFieldReadonly("OBJ_POSITION", true);
            setFieldReadonly("OBJ_POSITION_DEPEND", true);
            setFieldReadonly("OBJ_POSITION_COST_ROLL_UP", true);
            setFieldReadonly("OBJ_PRIMARYSYSTEM", true);
            setFieldReadonly("OBJ_PRIMARYSYSTEM_DEPEND", true);
            setFieldReadonly("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", true);
            setFieldReadonly("OBJ_LOCATION", true);
        } else {
            setFieldReadonly("OBJ_PARENT", false);
            setFieldReadonly("OBJ_PARENT_DEPEND", false);
            setFieldReadonly("OBJ_PARENT_COST_ROLL_UP", false);
            setFieldReadonly("OBJ_POSITION", false);
            setFieldReadonly("OBJ_POSITION_DEPEND", false);
            setFieldReadonly("OBJ_POSITION_COST_ROLL_UP", false);
            setFieldReadonly("OBJ_PRIMARYSYSTEM", false);
            setFieldReadonly("OBJ_PRIMARYSYSTEM_DEPEND", false);
            setFieldReadonly("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
            setFieldReadonly("OBJ_LOCATION", false);
        }

        Boolean isClosed = GenericUtility.isStringEqual("C", mRecordValue.OBJ_RSTATUS);
        Boolean isActive = GenericUtility.isStringEqual("A", mRecordValue.OBJ_RSTATUS);
        Boolean isCircularised = GenericUtility.isStringEqual("CIR", mRecordValue.OBJ_RSTATUS) || GenericUtility.isStringEqual("T", mRecordValue.OBJ_RSTATUS);

        // In add mode, a record whose status is not C has store, bin and lot cleared and locked,
        // leaving only the part editable. Status C requires part, store and bin and opens store
        // and bin. ShowHideFields also calls this method, so in add mode the clearing repeats each
        // time the fields are laid out again.
        if (Flags.isAddMode) {
            if (!isClosed) {
                mRecordValue.OBJ_STORE = null;
                mRecordValue.OBJ_BIN = null;
                mRecordValue.OBJ_LOT = null;
                setFieldReadonly("OBJ_PART", false);
                setFieldReadonly("OBJ_STORE", true);
                setFieldReadonly("OBJ_BIN", true);
                setFieldReadonly("OBJ_LOT", true);
            } else {
                setFieldReadonly("OBJ_PART", false);
                setFieldReadonly("OBJ_STORE", false);
                setFieldReadonly("OBJ_BIN", false);
                setFieldReadonly("OBJ_LOT", true);
                setFieldRequired("OBJ_PART", true);
                setFieldRequired("OBJ_STORE", true);
                setFieldRequired("OBJ_BIN", true);
            }
        } else {
            // Outside add mode, part, store and bin are never required, and only the part stays
            // editable.
            setFieldRequired("OBJ_PART", false);
            setFieldRequired("OBJ_STORE", false);
            setFieldRequired("OBJ_BIN", false);
            setFieldReadonly("OBJ_PART", false);
            setFieldReadonly("OBJ_STORE", true);
            setFieldReadonly("OBJ_BIN", true);
            setFieldReadonly("OBJ_LOT", true);
        }

        // An active record (A) has its commission date cleared and locked; any other status makes
        // the date required and editable.
        if (isActive) {
            mRecordValue.OBJ_COMMISS = null;
            setFieldRequired("OBJ_COMMISS", false);
            setFieldReadonly("OBJ_COMMISS", true);
        } else {
            setFieldRequired("OBJ_COMMISS", true);
            setFieldReadonly("OBJ_COMMISS", false);
        }

        // Status D locks every field and then reopens only the status. Because this step runs
        // last, it overrides the unlocks made above.
        if (GenericUtility.isStringEqual("D", mRecordValue.OBJ_RSTATUS)) {
            enableDisableAllFields(true);
            setFieldReadonly("OBJ_STATUS", false);
        }
        // Only enableFields passes true. It locks the status itself for CIR or T, while other
        // callers leave the status field's lock unchanged.
        if (statusreadOnly) {
            setFieldReadonly("OBJ_STATUS", isCircularised);
        }

    }

    public void getEquipmentCustomFields() {
        // Requests the custom fields that apply to the record's class, category, organization and
        // type, with entity LOC or OBJ from getREntityCode. VALUECODE is sent only when code and
        // organization are both set, joined by #, e.g. P100#ORG1. The answer is handled in the
        // GetCustomFields branch of QueryOnComplete.
        String equipCode = mRecordValue.OBJ_CODE;
        String equipOrg = mRecordValue.OBJ_ORG;
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("CLASSCODE", mRecordValue.OBJ_CLASS);
        params.addField("CLASSORG", mRecordValue.OBJ_CLASS_ORG);
        params.addField("CATEGORYCODE", mRecordValue.OBJ_CATEGORY);
        params.addField("EQUIPCODE", mRecordValue.OBJ_CODE);
        params.addField("ORGANIZATIONCODE", equipOrg);
        params.addField("OBJ_OBRTYPE", mRecordValue.OBJ_OBRTYPE);
        params.addField("ENTITYNAME", getREntityCode());
        if (!GenericUtility.isStringBlank(equipCode) && !GenericUtility.isStringBlank(equipOrg)) {
            params.addField("VALUECODE", equipCode + "#" + equipOrg);
        }
        query.delegate = this;
        query.runRequest("GetCustomFields", params);
    }

    private void getProfileEquipment() {
        // In connected mode the request is skipped unless GenericUtility enables the feature for
        // version 11.3; in disconnected mode it always goes out. The answer copies the profile's
        // non-blank values in the GetAssetEquipmentByProfile branch.
        if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode && !GenericUtility.enableFeatureForVersion("11.3")) {
            return;
        }
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("OBJ_PROFILE", mRecordValue.OBJ_PROFILE);
        params.addField("OBJ_PROFILE_ORG", mRecordValue.OBJ_PROFILE_ORG);
        query.delegate = this;
        query.runRequest("GetAssetEquipmentByProfile", params);
    }

    private void setParentAssetDependent() {
        // Boolean.valueOf is true only for the text true, ignoring case. Any other value, null
        // included, unlocks the location.
        if (Boolean.valueOf(mRecordValue.OBJ_PARENT_DEPEND)) {
            setFieldReadonly("OBJ_LOCATION", true);
            mRecordValue.OBJ_LOCATION = null;
            mRecordValue.OBJ_LOCATION_ORG = null;
            mRecordValue.OBJ_POSITION_DEPEND = "false";
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
        } else {
            setFieldReadonly("OBJ_LOCATION", false);
        }
    }

    private void setPositionDependent() {
        // Same rule as setParentAssetDependent, with the position as the dependent link.
        if (Boolean.valueOf(mRecordValue.OBJ_POSITION_DEPEND)) {
            setFieldReadonly("OBJ_LOCATION", true);
            mRecordValue.OBJ_LOCATION = null;
            mRecordValue.OBJ_LOCATION_ORG = null;
            mRecordValue.OBJ_PARENT_DEPEND = "false";
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
        } else {
            setFieldReadonly("OBJ_LOCATION", false);
        }
    }

    private void setSystemDependent() {
        // Same rule as setParentAssetDependent, with the primary system as the dependent link.
        if (Boolean.valueOf(mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND)) {
            setFieldReadonly("OBJ_LOCATION", true);
            mRecordValue.OBJ_LOCATION = null;
            mRecordValue.OBJ_LOCATION_ORG = null;
            mRecordValue.OBJ_PARENT_DEPEND = "false";
            mRecordValue.OBJ_POSITION_DEPEND = "false";
        } else {
            setFieldReadonly("OBJ_LOCATION", false);
        }
    }

    private void setUdfValues(String key, String[] values) {
        // Converts the first value by the field's type before storing it in additionalFields:
        // dates through getStr_Dt, date-times through getStr_DtTime, numbers and integers through
        // UtilNum.getDisplayNumberValue, and anything else as text. A blank value stores null
        // under the key, so the key stays present.
        UserDefinedFields.UDF udfobject = setUDFData(key);
        if (udfobject.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(key, GenericUtility.getStr_Dt(values[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else if (udfobject.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(key, GenericUtility.getStr_DtTime(values[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else if (udfobject.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udfobject.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(key, UtilNum.getDisplayNumberValue(values[0]));
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        } else {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(key, values[0]);
            } else {
                mRecordValue.additionalFields.put(key, null);
            }
        }
    }

    public void refreshEquipList(String val) {
        // Resets the shared page position to 1 before fetching, so the list starts over.
        // getEquipList instead continues from wherever the previous page left off.
        Variables.REC_POS_WO_EQUIP = 1;
        callEquipmentGrid(val);
    }

    private void callEquipmentGrid(String val) {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // Builds and sends one page of the equipment list for the user's login organization. The
        // page start is the shared Variables.REC_POS_WO_EQUIP, advanced by 50 after each request,
        // so successive calls ask from 1, 51, 101 and so on until refreshEquipList resets it.
        params.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "STRING");
        params.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");
        // index numbers the filters in order across both groups below. Example: filter P1#O1,P2#O2
        // adds four filters with indexes 1 to 4, and a search text then continues from 5. Entries
        // that do not split into exactly two parts on # are skipped.
        int index = 1;
        if (!GenericUtility.isStringBlank(mEquipmentListFilter)) {

            // Filter entries are "code#org" pairs separated by commas
            String[] filters = mEquipmentListFilter.split(",");
            String[] keyArr;
            for (String filter : filters) {
                keyArr = filter.split("#");
                if (keyArr.length == 2) {
                    params.addFilter("OBJ_CODE", keyArr[0], QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, true, false, index++);
                    params.addFilter("OBJ_ORG", keyArr[1], QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, false, true, index++);
                }
            }
        }
        // A search text is matched with contains against eleven columns: code, description, class,
        // category, serial number, model and UDFCHAR01 to UDFCHAR05.
        if (!GenericUtility.isStringBlank(val)) {
            params.addFilter("OBJ_CODE", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false, index++);
            params.addFilter("OBJ_DESC", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_CLASS", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_CATEGORY", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_SERIALNO", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_MANUFACTMODEL", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_UDFCHAR01", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_UDFCHAR02", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_UDFCHAR03", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_UDFCHAR04", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, index++);
            params.addFilter("OBJ_UDFCHAR05", val, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, index++);
        }

        // Hospitality edition always sorts by EVT_TARGET ascending and ignores the saved
        // preference.
        if (Flags.IS_HOSPITALITY_EDITION) {
            params.addSort("EVT_TARGET", SortType.SortTypeAsc);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The saved sort comes from the default SharedPreferences key EQUIPMENTSORTBY, for
            // instance DESC:#:OBJ_DESC. The default 0 has no separator and falls through to
            // sorting by OBJ_CODE.
            String sort = prefs.getString("EQUIPMENTSORTBY", "0");

            // Stored as "order:#:column"
            String[] str = sort.split(":#:");
            Boolean isDisconnected = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;

            if (str.length > 1) {
                // Disconnected mode passes column and order as query parameters. Connected mode
                // adds a sort instead: descending when the order text contains DESC, ascending
                // otherwise.
                if (isDisconnected) {
                    params.addOptionalParameter("parameter.sortcolumn", str[1], "text");
                    params.addOptionalParameter("parameter.sortorder", str[0], "text");
                } else {
                    if (str[0].contains("DESC"))
                        params.addSort(str[1], SortType.SortTypeDesc);
                    else
                        params.addSort(str[1], SortType.SortTypeAsc);
                }
            } else {
                // In the fallback, a descending OBJ_CODE sort is always added, and disconnected
                // mode also gets sortcolumn OBJ_CODE with sortorder ASC.
                params.addSort("OBJ_CODE", SortType.SortTypeDesc);
                if (isDisconnected) {
                    params.addOptionalParameter("parameter.sortcolumn", "OBJ_CODE", "text");
                    params.addOptionalParameter("parameter.sortorder", "ASC", "text");
                }
            }
        }
        query.delegate = this;
        // The answer arrives in QueryOnComplete under entity OCOBJM and is posted as ShowEquipList
        // with the grid data.
        query.getGrid("OCOBJM", "OCOBJC", GridQueryType.GridQueryTypeList, 2000L, Variables.REC_POS_WO_EQUIP, params, "3122");
        Variables.REC_POS_WO_EQUIP += 50;
    }

    public void getEquipment() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // Loads the record named by mObjectData and sets objOBRType from it, so QueryOnComplete
        // casts the answer to the matching subclass. With no code, defaults are requested instead.
        if (mObjectData != null && !GenericUtility.isStringBlank(mObjectData.OBJ_CODE)) {
            params.addField("OBJ_CODE", mObjectData.OBJ_CODE);
            params.addField("OBJ_ORG", mObjectData.OBJ_ORG);
            params.addField("OBJ_DESC", mObjectData.OBJ_DESC);
            query.delegate = this;
            objOBRType = mObjectData.OBJ_OBRTYPE;
            // mObjectData.OBJ_OBRTYPE must hold a value here, because a switch on a null String
            // throws NullPointerException; setModel fills it from the list row. A value other than
            // A, S, P or L sends nothing.
            switch (objOBRType) {
                case "A":
                    query.getModel("R5OBJECTS", params);
                    break;
                case "S":
                    query.getModel("R5SYSTEMEQUIPMENT", params);
                    break;
                case "P":
                    query.getModel("R5POSITIONEQUIPMENT", params);
                    break;
                case "L":
                    query.getModel("R5LOCATION", params);
                    break;
            }
        } else {
            getEquipmentDefault();
        }

    }

    public void getEquipment(String code, String org, String desc, String obrType) {
        Query query = new Query();
        // Same as getEquipment(), but the key and record type are given directly. objOBRType is
        // set before the request, so the answer is cast by this type, and obrType must not be null
        // for the switch.
        QueryParameters params = new QueryParameters();
        params.addField("OBJ_CODE", code);
        params.addField("OBJ_ORG", org);
        params.addField("OBJ_DESC", desc);
        query.delegate = this;
        objOBRType = obrType;
        switch (obrType) {
            case "A":
                query.getModel("R5OBJECTS", params);
                break;
            case "S":
                query.getModel("R5SYSTEMEQUIPMENT", params);
                break;
            case "P":
                query.getModel("R5POSITIONEQUIPMENT", params);
                break;
            case "L":
                query.getModel("R5LOCATION", params);
                break;
        }
    }

    public void updateEquipment() {
        // Prepares the record in place for upload (VMRS codes, hierarchy fields, custom-field
        // clean-up and field clean-up) and then sends it. These calls change mRecordValue itself,
        // which is also the session instance when it came from there.
        Query q = new Query();
        q.delegate = this;
        mRecordValue.setVMRSCodesForServerUpload();
        mRecordValue.setHierarchyFieldsForServerUpload();
        mRecordValue.cleanUpEntityCustomFields();
        mRecordValue.cleanUpFields();
        q.updateModel(mRecordValue);
    }

    public void updateLocationEquipment() {
        Query q = new Query();
        q.delegate = this;
        q.updateModel(mLocationValue);
    }

    public void addEquipment() {
        // Same preparation as updateEquipment, except that cleanUpFields is not called. For an
        // auto-numbered record, a blank or null code is sent as an empty string. The answer copies
        // the assigned code and organization into the record and stores it in the session.
        Query q = new Query();
        q.delegate = this;
        mRecordValue.setVMRSCodesForServerUpload();
        mRecordValue.setHierarchyFieldsForServerUpload();
        mRecordValue.cleanUpEntityCustomFields();
        if (mRecordValue.isAutoNumber()) {
            if (GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)) {
                mRecordValue.OBJ_CODE = "";
            }
        }
        q.addModel(mRecordValue);
    }

    public void deleteEquipment() {
        // The answer's first data map is passed on with DeleteEquipment.
        Query q = new Query();
        q.delegate = this;
        q.removeModel(mRecordValue);
    }

    public void getEquipList(String search) {
        // Fetches the next page without resetting the position; refreshEquipList starts a fresh
        // list.
        callEquipmentGrid(search);
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {

        // Single handler for every request this controller sends. Failures are handled first.
        // Successful answers are routed by request type (sync, add, delete) before entity name, so
        // an add or delete answer never reaches the load branch.
        mFunctionType = "OCOBJA";

        if (response.responseType != QueryResponseType.QueryResponseTypeSuccess) {

            // A failure without a fault object is dropped with no notification.
            if (response.fault == null) {
                return;
            }

            final String userDefinedFieldName = response.getFieldReference();

            // When the fault names a user-defined field, that field's label replaces the raw name
            // in the response. The name is upper-cased with Locale.US, so the lookup does not
            // depend on the device language.
            if (userDefinedFieldName != null && response.isUserDefinedField()) {
                final UserDefinedFields.UDF udf = setUDFData(userDefinedFieldName
                        .toUpperCase(Locale.US));
                if (udf != null) {
                    response.setFieldLabel(udf.UDF_FIELDLABEL);
                }
            }

            final HashMap<String, Object> faultData = new HashMap<String, Object>();
            faultData.put("fault", response.getFault());

            notify(faultData, NotificationType.Failure);
            return;

        }

        if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
            notify(null, NotificationType.SyncEquipment);

        } else if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {

            @SuppressWarnings("unchecked")
            final HashMap<String, Object> newEquipment = (HashMap<String, Object>) response.data
                    .get(0);

            // The server's code and organization are copied back, which fills in an auto-numbered
            // code.
            mRecordValue.OBJ_CODE = (String) newEquipment.get("OBJ_CODE");
            mRecordValue.OBJ_ORG = (String) newEquipment.get("OBJ_ORG");

            SessionData.getInstance().setR5objects(mRecordValue);
            notify(null, NotificationType.AddEquipment);

        } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
            notify((HashMap<String, Object>) response.data.get(0), NotificationType.DeleteEquipment);

        } else if (response.entityName.equals("OCOBJM")) {

            final HashMap<String, Object> memberData = new HashMap<String, Object>();
            memberData.put("GridData", response.gridData);

            notify(memberData, NotificationType.ShowEquipList);

        } else if (response.entityName.equals("R5OBJECTS")
                || response.entityName.equals("R5POSITIONEQUIPMENT") || response.entityName.equals("R5SYSTEMEQUIPMENT")
                || response.entityName.equals("R5LOCATION")) {

            // The static objOBRType, set when the load was requested, picks the cast. A value
            // outside A, P, S and L leaves mRecordValue as the previous record, and the steps
            // below still run.
            if (GenericUtility.isStringEqual("A", EquipDataController.objOBRType)) {
                mRecordValue = (R5OBJECTS) response.data.get(0);
            } else if (GenericUtility.isStringEqual("P", EquipDataController.objOBRType)) {
                mRecordValue = (R5POSITIONEQUIPMENT) response.data.get(0);
            } else if (GenericUtility.isStringEqual("S", EquipDataController.objOBRType)) {
                mRecordValue = (R5SYSTEMEQUIPMENT) response.data.get(0);
            }
            else if (GenericUtility.isStringEqual("L", EquipDataController.objOBRType)) {
                mRecordValue = (R5LOCATION) response.data.get(0);
                // Location records take their type code from the OBTP code list for record type L.
                mRecordValue.OBJ_OBTYPE = GenericUtility.getUCode("OBTP", EquipDataController.objOBRType);
            }


            String departmentSecurity = null;
            // HAS_DEPARTMENT_SECURITY equal to the text true sets mIsDepartmentSecurityReadOnly. A
            // missing key or any other value leaves it false.
            if(mRecordValue.additionalFields.containsKey("HAS_DEPARTMENT_SECURITY")){
                departmentSecurity = (String)mRecordValue.additionalFields.get("HAS_DEPARTMENT_SECURITY");
            }

            mRecordValue.mIsDepartmentSecurityReadOnly = !GenericUtility.isStringBlank(departmentSecurity) && departmentSecurity.equals("true");


            // set the active type fields
            mRecordValue.OBJ_OBRTYPE = EquipDataController.objOBRType;
            // Descriptions and OBJ_RSTATUS are looked up in the local code lists OBTP, OBST, OBCR
            // and FLOW, and flow and inspection direction share FLOW.
            mRecordValue.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc("OBTP", mRecordValue.OBJ_OBTYPE);
            mRecordValue.OBJ_RSTATUS = GenericUtility.getRCode("OBST", mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_CRITICALITY_DESC = GenericUtility.getUCodeDesc("OBCR", mRecordValue.OBJ_CRITICALITY);
            mRecordValue.OBJ_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.OBJ_FLOW);
            mRecordValue.OBJ_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.OBJ_INSPECTIONDIRECTION);

            if (mRecordValue.OBJ_FROMPOINT != null)
                mRecordValue.OBJ_FROM_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.OBJ_FROMPOINT.doubleValue());

            if (mRecordValue.OBJ_TOPOINT != null)
                mRecordValue.OBJ_TO_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.OBJ_TOPOINT.doubleValue());

            mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(mRecordValue.OBJ_ORG);

            // setVMRSCodes moves the level codes from the loaded source fields into OBJ_SYSLEVEL,
            // OBJ_ASMLEVEL and OBJ_COMPLEVEL.
            setVMRSCodes();

            if (!mIsFromStructures) {
                SessionData.getInstance().setR5objects(mRecordValue);
            }

            // In connected mode the hierarchy is fetched separately. Its answer is handled in the
            // GetAssetParentHierarchy branch, which fills the parent, position and system fields.
            if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode){
                getAssetParentHierarchy();
            }

            ShowHideFields();
            refreshRecordView();
            notify(null, NotificationType.GetEquipment);

        } else if (GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {

            @SuppressWarnings("unchecked")
            ArrayList<CustomField> newCustomFields = (ArrayList<CustomField>) ((HashMap<String, ?>) response.data
                    .get(0)).get("USERDEFINEDAREA");

            // Before the lists are compared, values already entered for fields that still exist
            // are carried into the new list.
            if (newCustomFields != null && mRecordValue.OBJ_CUSTOMFIELDS != null) {
                //Transferring the values for the existing UDFs from mRecordValue.OBJ_CUSTOMFIELDS to newCustomFields
                CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.OBJ_CUSTOMFIELDS, newCustomFields);
            }

            assignDefaultValues();

            // When the new list would drop entered data and Flags.EQUIP_EDIT is set, the view is
            // asked to confirm and receives the new list under NEW_CUSTOMFIELDS, and the record
            // keeps its old list here. Otherwise the new list is applied at once.
            if (CustomFields.isCustomFieldDataCleared(mRecordValue.OBJ_CUSTOMFIELDS, newCustomFields) &&  Flags.EQUIP_EDIT) {
                final HashMap<String, Object> hshData = new HashMap<String, Object>();
                hshData.put("NEW_CUSTOMFIELDS", newCustomFields);
                notify(hshData, NotificationType.showCustomFieldConfirmationMessage);
            } else {
                mRecordValue.OBJ_CUSTOMFIELDS = newCustomFields;
                refreshRecordView();
                // isGetDefault, set by the defaults branch, turns this answer into a single
                // GetEquipmentDefault. Other custom-field answers post
                // renderCustomFieldsForGetDefault.
                if (isGetDefault) {
                    isGetDefault = false;
                    notify(null, NotificationType.GetEquipmentDefault);
                } else {
                    notify(null, NotificationType.renderCustomFieldsForGetDefault);
                }
            }

        } else if (GenericUtility.isStringEqual("GetAssetParentHierarchy",
                response.entityName)) {

            // setHierarchyFields picks which dependency drives the links. showHideLocationField
            // then locks the location when any link is dependent.
            setHierarchyFields((HashMap<String, Object>) response.data.get(0));

            showHideLocationField();
            refreshRecordView();

        } else if (GenericUtility.isStringEqual("GetAssetEquipmentDefault", response.entityName)) {
            String orgCode = null;
            // An organization in the answer also defaults an unset record type to A and refreshes
            // mIsCommonOrg. The previous record is kept as tempObj while getEquipmentObject builds
            // a fresh record of the current type.
            final HashMap<String, Object> info = (HashMap<String, Object>) response.data.get(0);
            orgCode = (String) info.get("OBJ_ORG");
            if (!GenericUtility.isStringBlank(orgCode)) {
                if (GenericUtility.isStringBlank(objOBRType)) {
                    objOBRType = "A";
                }
                mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(orgCode);
            }
            R5OBJECTS tempObj = mRecordValue;
            mRecordValue = getEquipmentObject();

            // Without multi-organization, the organization comes from install parameter DEFORG, or
            // * when that is blank. Otherwise it is the organization from the answer.
            if (GenericUtility.isStringBlank(GenericUtility.getMultiOrg())) { // Default to *
                final String org = GenericUtility.getInstallParameterValue("DEFORG");
                mRecordValue.OBJ_ORG = (GenericUtility.isStringBlank(org)) ? "*" : org;
            } else {
                mRecordValue.OBJ_ORG = orgCode;
            }
            // Defaulting Status, Commission Date, Type

            mRecordValue.OBJ_STATUS = (String) info.get("OBJ_STATUS");
            mRecordValue.OBJ_RSTATUS = GenericUtility.getRCode("OBST",mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_STATUS_DESC = GenericUtility.getUCodeDesc("OBST", mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_COMMISS = (Date) info.get("OBJ_COMMISS");
            // A type already chosen on the previous record is kept; otherwise the type is the OBTP
            // code for the record type.
            mRecordValue.OBJ_OBTYPE = (GenericUtility.isStringBlank(tempObj.OBJ_OBTYPE)) ? GenericUtility.getUCode("OBTP",objOBRType) : tempObj.OBJ_OBTYPE;
            mRecordValue.OBJ_OBRTYPE = EquipDataController.objOBRType;
            mRecordValue.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc("OBTP",mRecordValue.OBJ_OBTYPE);
            // Marks this flow so that the custom-field answer posts GetEquipmentDefault. The
            // previous record's custom fields are carried over first, so entered values can be
            // retained.
            isGetDefault = true;

            if (tempObj.OBJ_CUSTOMFIELDS != null) {
                mRecordValue.OBJ_CUSTOMFIELDS = tempObj.OBJ_CUSTOMFIELDS;
            }

            // Custom fields are requested last, and their answer, flagged by isGetDefault,
            // completes the defaults flow.
            getEquipmentCustomFields();
            ShowHideFields();

        } else if (GenericUtility.isStringEqual("GetAssetEquipmentByProfile", response.entityName)) {
            boolean isCustomFieldEffected = false;
            String classCode = null;

            final HashMap<String, Object> eqpProfile = (HashMap<String, Object>) response.data.get(0);
            // Each profile value is copied only when it is not blank; otherwise the record keeps
            // its own value. A class that differs from the current one marks the custom fields as
            // affected.
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CLASS"))) {
                classCode = (String) eqpProfile.get("OBJ_CLASS");
                isCustomFieldEffected = !GenericUtility.isStringEqual(classCode, mRecordValue.OBJ_CLASS) ? true : false;
                mRecordValue.OBJ_CLASS = classCode;
                mRecordValue.OBJ_CLASS_ORG = (String) eqpProfile.get("OBJ_CLASS_ORG");
            }
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_DESC")))
                mRecordValue.OBJ_DESC = (String) eqpProfile.get("OBJ_DESC");

            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MRC")))
                mRecordValue.OBJ_MRC = (String) eqpProfile.get("OBJ_MRC");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CATEGORY")))
                mRecordValue.OBJ_CATEGORY = (String) eqpProfile.get("OBJ_CATEGORY");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MANUFACT")))
                mRecordValue.OBJ_MANUFACT = (String) eqpProfile.get("OBJ_MANUFACT");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_SERIALNO")))
                mRecordValue.OBJ_SERIALNO = (String) eqpProfile.get("OBJ_SERIALNO");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MANUFACTMODEL")))
                mRecordValue.OBJ_MANUFACTMODEL = (String) eqpProfile.get("OBJ_MANUFACTMODEL");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_PART"))) {
                mRecordValue.OBJ_PART = (String) eqpProfile.get("OBJ_PART");
                mRecordValue.OBJ_PART_ORG = (String) eqpProfile.get("OBJ_PART_ORG");
            }

            // The criticality description is looked up locally, while the status description is
            // taken from the profile answer.
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CRITICALITY"))) {
                mRecordValue.OBJ_CRITICALITY = (String) eqpProfile.get("OBJ_CRITICALITY");
                mRecordValue.OBJ_CRITICALITY_DESC = GenericUtility.getUCodeDesc("OBCR", mRecordValue.OBJ_CRITICALITY);
            }

            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_STATUS"))) {
                mRecordValue.OBJ_STATUS = (String) eqpProfile.get("OBJ_STATUS");
                mRecordValue.OBJ_STATUS_DESC = (String) eqpProfile.get("OBJ_STATUS_DESC");
            }
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_VALUE"))) {
                mRecordValue.OBJ_VALUE = UtilNum.convertStringToBigDecimal(String.valueOf(eqpProfile.get("OBJ_VALUE")));
            }


            ArrayList<CustomField> udf = null;

            // The profile's custom fields always replace the record's, after existing values are
            // carried over when both lists exist. When the profile has none, the record's list
            // becomes null.
            udf = (ArrayList<CustomField>) eqpProfile.get("OBJ_CUSTOMFIELDS");
            if (udf != null && mRecordValue.OBJ_CUSTOMFIELDS != null) {
                CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.OBJ_CUSTOMFIELDS, udf);
            }
            mRecordValue.OBJ_CUSTOMFIELDS = udf;

            // A changed class then requests that class's custom fields again, and their answer
            // replaces the list set above.
            if (!GenericUtility.isStringBlank(classCode) && isCustomFieldEffected)
                getEquipmentCustomFields();

            refreshRecordView();

        }
    }

    private void setVMRSCodes() {

        // Copies the level codes from the first complete source, checked in this order: the
        // assembly pair, the system level alone, then the full component triple. The source fields
        // are nulled once copied. Example: with SYSTEMLEVELID_SYSLEVEL and all three component
        // fields set, only the system level is taken, and the component fields stay as they were.
        if (!GenericUtility.isStringBlank(mRecordValue.VMRSASSEMBLYID_SYSLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSASSEMBLYID_ASMLEVEL)) {
            mRecordValue.OBJ_SYSLEVEL = mRecordValue.VMRSASSEMBLYID_SYSLEVEL;
            mRecordValue.OBJ_ASMLEVEL = mRecordValue.VMRSASSEMBLYID_ASMLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.VMRSASSEMBLYID_ASMLEVEL_DESC;

            mRecordValue.VMRSASSEMBLYID_SYSLEVEL = null;
            mRecordValue.VMRSASSEMBLYID_ASMLEVEL = null;
        } else if (!GenericUtility.isStringBlank(mRecordValue.SYSTEMLEVELID_SYSLEVEL)) {

            mRecordValue.OBJ_SYSLEVEL = mRecordValue.SYSTEMLEVELID_SYSLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.SYSTEMLEVELID_SYSLEVEL_DESC;

            mRecordValue.SYSTEMLEVELID_SYSLEVEL = null;

        } else if (!GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_SYSLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_ASMLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_COMPLEVEL)) {
            mRecordValue.OBJ_SYSLEVEL = mRecordValue.VMRSCOMPNENTID_SYSLEVEL;
            mRecordValue.OBJ_ASMLEVEL = mRecordValue.VMRSCOMPNENTID_ASMLEVEL;
            mRecordValue.OBJ_COMPLEVEL = mRecordValue.VMRSCOMPNENTID_COMPLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.VMRSCOMPNENTID_COMPLEVEL_DESC;

            mRecordValue.VMRSCOMPNENTID_SYSLEVEL = null;
            mRecordValue.VMRSCOMPNENTID_ASMLEVEL = null;
            mRecordValue.VMRSCOMPNENTID_COMPLEVEL = null;

        }


    }

    private void getAssetParentHierarchy() {
        final Query query = new Query();

        final QueryParameters qryParms = new QueryParameters();

        // Asks for the hierarchy of the record's code and organization; the answer goes through
        // setHierarchyFields.
        qryParms.addField("EQUIPMENTCODE", mRecordValue.OBJ_CODE);
        qryParms.addField("ORGANIZATIONCODE", mRecordValue.OBJ_ORG);

        query.delegate = this;
        query.runRequest("GetAssetParentHierarchy", qryParms);

    }

    /*
     * Fills an R5OBJECTS record's parent, position, system and location fields from a map of
     * dependency values. It also decides which of those fields drive the location.
     */
    // Location dependency wins, then explicit non-dependent parents, then asset/position/system dependency.
    private void setHierarchyFields(HashMap<String, Object> para)
    {
        // The raw values are first copied onto the record, and the choice below reads them from
        // there.
        setHierarchyFieldsFromHashMap(para);

        if ( !GenericUtility.isStringBlank(mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE) )
        {
            mRecordValue.OBJ_LOCATION = mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE;
            mRecordValue.OBJ_LOCATION_ORG = mRecordValue.LocationDependency_DEPENDENTLOCATION_ORG;

            mRecordValue.OBJ_PARENT = mRecordValue.LocationDependency_NONDEPENDENTASSET_CODE;
            mRecordValue.OBJ_PARENT_ORG = mRecordValue.LocationDependency_NONDEPENDENTASSET_ORG;
            mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTASSET_COSTROLLUP;
            mRecordValue.OBJ_PARENT_DEPEND = "false";

            mRecordValue.OBJ_POSITION = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_CODE;
            mRecordValue.OBJ_POSITION_ORG = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_ORG;
            mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP;
            mRecordValue.OBJ_POSITION_DEPEND = "false";

            mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_CODE;
            mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_ORG;
            mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";

        }
        else if ( GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE) &&
        		GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE) &&
        		GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE) )
        {
            // This branch is reached only when no non-dependent parent is set. When none of the
            // three dependency codes is set either, the OBJ_ hierarchy fields keep their previous
            // values.
            if ( !GenericUtility.isStringBlank(mRecordValue.AssetDependency_DEPENDENTASSET_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.AssetDependency_DEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.AssetDependency_DEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.AssetDependency_DEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "true";

                mRecordValue.OBJ_POSITION = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "false";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
            }
            else if ( !GenericUtility.isStringBlank(mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.PositionDependency_NONDEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.PositionDependency_NONDEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.PositionDependency_NONDEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "false";

                mRecordValue.OBJ_POSITION = mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.PositionDependency_DEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.PositionDependency_DEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "true";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
            }
            else if ( !GenericUtility.isStringBlank(mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.SystemDependency_NONDEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.SystemDependency_NONDEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.SystemDependency_NONDEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "false";

                mRecordValue.OBJ_POSITION = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "false";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.SystemDependency_DEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.SystemDependency_DEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "true";
            }
        }
        else
        {
            mRecordValue.OBJ_PARENT = mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE;
            mRecordValue.OBJ_PARENT_ORG = mRecordValue.NonDependentParents_NONDEPENDENTASSET_ORG;
            mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTASSET_COSTROLLUP;
            mRecordValue.OBJ_PARENT_DEPEND = "false";

            mRecordValue.OBJ_POSITION = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE;
            mRecordValue.OBJ_POSITION_ORG = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_ORG;
            mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP;
            mRecordValue.OBJ_POSITION_DEPEND = "false";

            mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE;
            mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_ORG;
            mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP;
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
        }

        // Cost roll-up values are normalized to the text true or false, defaulting to false. These
        // are the same strings the roll-up and dependency cases of updateFieldValue use.
        mRecordValue.OBJ_PARENT_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_PARENT_COST_ROLL_UP, Boolean.FALSE).toString();
        mRecordValue.OBJ_POSITION_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_POSITION_COST_ROLL_UP, Boolean.FALSE).toString();
        mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP, Boolean.FALSE).toString();
    }
    
	private void showHideLocationField() {
		// OBJ_LOCATION is locked while any of the three dependency flags is the text true.
		setFieldReadonly("OBJ_LOCATION", Boolean.valueOf(mRecordValue.OBJ_POSITION_DEPEND) || Boolean.valueOf(mRecordValue.OBJ_PARENT_DEPEND) || Boolean.valueOf(mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND));
	}
    
    private R5OBJECTS getEquipmentObject() {
    	// Creates a blank record of the subclass matching objOBRType, or returns null for any
    	// other value. Only OBJ_ADDRESS is carried over, and only from a session record whose
    	// address is not empty.
    	R5OBJECTS mEquipData = null;
		if(GenericUtility.isStringEqual("A", objOBRType)) {
			mEquipData = new R5OBJECTS();
		} else if(GenericUtility.isStringEqual("P", objOBRType)) {
			mEquipData = new R5POSITIONEQUIPMENT();
		} else if(GenericUtility.isStringEqual("S", objOBRType)) {
			mEquipData = new R5SYSTEMEQUIPMENT();
		} else if(GenericUtility.isStringEqual("L", objOBRType)) {
			mEquipData = new R5LOCATION();
		}
		R5OBJECTS nEquipData = GenericUtility.getSessionData().getR5objects();
		if((mEquipData != null) && (nEquipData != null) && (!GenericUtility.isEmptyString(nEquipData.OBJ_ADDRESS))) {
			mEquipData.OBJ_ADDRESS = nEquipData.OBJ_ADDRESS;
		}
		return mEquipData;
	}
	
	private void setHierarchyFieldsFromHashMap(HashMap<String, Object> para) {
		// Copies each dependency value from the map by its own key name, so a missing key leaves
		// the field null. The three type codes are derived from the record types through the OBTP
		// code list.
		mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE = (String) para.get("LocationDependency_DEPENDENTLOCATION_CODE");
		mRecordValue.LocationDependency_DEPENDENTLOCATION_ORG = (String) para.get("LocationDependency_DEPENDENTLOCATION_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_CODE = (String) para.get("LocationDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_ORG = (String) para.get("LocationDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE = (String) para.get("NonDependentParents_NONDEPENDENTASSET_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_ORG = (String) para.get("NonDependentParents_NONDEPENDENTASSET_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTASSET_COSTROLLUP");
		
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_ORG = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_ORG = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP");
		
		mRecordValue.AssetDependency_DEPENDENTASSET_CODE = (String) para.get("AssetDependency_DEPENDENTASSET_CODE");
		mRecordValue.AssetDependency_DEPENDENTASSET_ORG = (String) para.get("AssetDependency_DEPENDENTASSET_ORG");
		mRecordValue.AssetDependency_DEPENDENTASSET_COSTROLLUP = (String) para.get("AssetDependency_DEPENDENTASSET_COSTROLLUP");
		
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP");
		
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
		
		mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE = (String) para.get("PositionDependency_DEPENDENTPOSITION_CODE");
		mRecordValue.PositionDependency_DEPENDENTPOSITION_ORG = (String) para.get("PositionDependency_DEPENDENTPOSITION_ORG");
		mRecordValue.PositionDependency_DEPENDENTPOSITION_COSTROLLUP = (String) para.get("PositionDependency_DEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.PositionDependency_NONDEPENDENTASSET_CODE = (String) para.get("PositionDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.PositionDependency_NONDEPENDENTASSET_ORG = (String) para.get("PositionDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.PositionDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("PositionDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE = (String) para.get("SystemDependency_DEPENDENTSYSTEM_CODE");
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_ORG = (String) para.get("SystemDependency_DEPENDENTSYSTEM_ORG");
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = (String) para.get("SystemDependency_DEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.SystemDependency_NONDEPENDENTASSET_CODE = (String) para.get("SystemDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.SystemDependency_NONDEPENDENTASSET_ORG = (String) para.get("SystemDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.SystemDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("SystemDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP");
        
        mRecordValue.OBJ_PARENTRTYPE = (String) para.get("OBJ_PARENTRTYPE");
		mRecordValue.OBJ_PARENTTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_PARENTRTYPE);
		mRecordValue.OBJ_POSITIONRTYPE = (String) para.get("OBJ_POSITIONRTYPE");
		mRecordValue.OBJ_POSITIONTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_POSITIONRTYPE);
		mRecordValue.OBJ_SYSTEMRTYPE = (String) para.get("OBJ_SYSTEMRTYPE");
		mRecordValue.OBJ_SYSTEMTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_SYSTEMRTYPE);
	}

    public void setModel(GridData grdData, int id) {

        
        // Builds a light record from one list row and stores it in the session. A later
        // EquipDataController in edit mode picks it up, and its getEquipment() loads the full
        // record by this code, organization and OBJ_OBRTYPE.
        R5OBJECTS mEquipmentRecord = new R5OBJECTS();
        // id is treated as one-based and turned into a row index, while 0 stays 0, so ids 0 and 1
        // both read the first row. Example: id 3 reads row index 2.
        if(id > 0)
        	id--;

        mEquipmentRecord.OBJ_MRC = grdData.getFieldAsString("OBJ_MRC",
                id);
        //EQUIPTYPE
        mEquipmentRecord.OBJ_OBTYPE = grdData.getFieldAsString("OBJ_OBTYPE",
                id);
        mEquipmentRecord.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc(
                "OBTP", mEquipmentRecord.OBJ_OBTYPE);
        mEquipmentRecord.OBJ_CODE = grdData.getFieldAsString("OBJ_CODE",
                id);
        mEquipmentRecord.OBJ_DESC = grdData.getFieldAsString("OBJ_DESC",
                id);
        mEquipmentRecord.OBJ_STATUS = grdData.getFieldAsString(
                "OBJ_STATUS", id);
        mEquipmentRecord.OBJ_STATUS_DESC = grdData.getFieldAsString(
                "OBJ_STATUS_DESC", id);

        mEquipmentRecord.OBJ_OBRTYPE = grdData.getFieldAsString(
                "OBJ_OBRTYPE", id);
        
        // Also sets the static objOBRType, so ShowHideFields and the next load follow the picked
        // row's type.
        objOBRType = grdData.getFieldAsString(
                "OBJ_OBRTYPE", id);
        
        mEquipmentRecord.OBJ_ADDRESS = grdData.getFieldAsString("OBJ_ADDRESS",
                id);
        
        mEquipmentRecord.OBJ_ORG = grdData.getFieldAsString("OBJ_ORG",
                id);
        
        if(null!=obj_xcoordinate)
        	obj_xcoordinate = null;
        
        if(null!=obj_ycoordinate)
        	obj_ycoordinate = null;
        
        String  x_cord = grdData.getFieldAsString("OBJ_XCOORDINATE",id);
        String  y_cord = grdData.getFieldAsString("OBJ_YCOORDINATE",id);
        
        // Coordinates are parsed only when UtilNum.isNumber accepts the text. Together with the
        // nulling above, this means a row without coordinates never keeps the previous row's
        // values.
        if(UtilNum.isNumber(x_cord))
        	obj_xcoordinate = Double.parseDouble(x_cord);
        else
        	obj_xcoordinate = null;
        
        if(UtilNum.isNumber(y_cord))
        	obj_ycoordinate = Double.parseDouble(y_cord);
        else
        	obj_ycoordinate = null;
        
        objOBRType = grdData.getFieldAsString("OBJ_OBRTYPE", id);

        GenericUtility.getSessionData().setR5objects(mEquipmentRecord);
    }
    
    /**
     * Enable/disable edittext on make equipment
     * isEnabled set to false will disable edittext
     * isEnabled set to true will enable edittext
     * @param isEnabled
     */
    public void enableFields(boolean isEnabled){
    	// Turns regular, user-defined and custom fields on or off together. When disabling, code,
    	// organization, type and profile stay locked except in add mode, while manufacturer,
    	// serial number and model stay editable. The status rules are then applied with the status
    	// lock enabled.
    	enableDisableAllFields(isEnabled);
    	enableDisableUDFFields(isEnabled);
    	enableDisableCustomFields(isEnabled);
    	if(!isEnabled){
    		//Make equipment if view mode then code and org should not be editable
			setFieldReadonly("OBJ_CODE", !Flags.isAddMode);
			setFieldReadonly("OBJ_ORG", !Flags.isAddMode);
			setFieldReadonly("OBJ_OBTYPE", !Flags.isAddMode);
			setFieldReadonly("OBJ_PROFILE", !Flags.isAddMode);
			setFieldReadonly("OBJ_MANUFACT", false);
			setFieldReadonly("OBJ_SERIALNO", false);
			setFieldReadonly("OBJ_MANUFACTMODEL", false);
			enableDisableFieldsBasedOnStatusValue(true);
		}
    }
    
    private void hideLinearAssetSection(boolean hide){
    	// OBJ_FROMPOINT follows hide directly. Direction, linear type, to point and the override
    	// flag follow it only when the feature for version 11.3.1 is enabled, and are hidden
    	// otherwise. Linear cost weight is shown only for type S with that feature.
    	setFieldHidden("OBJ_FROMPOINT", hide);
    	if(GenericUtility.enableFeatureForVersion("11.3.1")){
    		setFieldHidden("OBJ_DIRECTION", hide);
    		setFieldHidden("OBJ_LINEAROBJTYPE", hide);
    		setFieldHidden("OBJ_TOPOINT", hide);
    	}else{
    		setFieldHidden("OBJ_DIRECTION", true);
    		setFieldHidden("OBJ_LINEAROBJTYPE", true);
    		setFieldHidden("OBJ_TOPOINT", true);
    	}
    	
    	if(GenericUtility.isStringEqual(objOBRType, "S") && GenericUtility.enableFeatureForVersion("11.3.1")){ // OBRTYPE = 'S'
    		setFieldHidden("OBJ_LINEARCOSTWEIGHT", hide);
    	}else{
    		setFieldHidden("OBJ_LINEARCOSTWEIGHT", true);
    	}
    	
    	if(GenericUtility.enableFeatureForVersion("11.3.1")){
    		setFieldHidden("OBJ_LENGTH_OVERRIDE", hide);
    	}else{
    		setFieldHidden("OBJ_LENGTH_OVERRIDE", true);
    	}
    }
    /**
     * This function sets the respective fields routines according to Obr type 
     */
    public void ShowHideFields() {
        
    	// Lays out the screen for the record type in the static objOBRType, then reapplies the
    	// status locks. A blank or unknown type changes no visibility but still runs the status
    	// rules.
    	if(GenericUtility.isStringEqual("L",objOBRType)){
    		setLocationFields();
    	} else if(GenericUtility.isStringEqual("A",objOBRType)){
    		setAssetFields();
    	} else if(GenericUtility.isStringEqual("P",objOBRType)){
    		setPositionFields();
    	} else if(GenericUtility.isStringEqual("S",objOBRType)){
    		setSystemFields();
    	}
    	enableDisableFieldsBasedOnStatusValue(false); // To set according to configuration status selected
    	
    	//Linear fields are applicable only to Asset, Position and System
    	if(GenericUtility.isStringEqual("A",objOBRType)
    					|| GenericUtility.isStringEqual("P",objOBRType)
    					|| GenericUtility.isStringEqual("S",objOBRType)){
        	// With the 11.3 feature, the linear section is shown and locked, unless the record's
        	// DMLType is A or the static isAddMode is on; without the feature the section is
        	// hidden. Type L skips this step, because setLocationFields has already hidden the
        	// section.
        	if(GenericUtility.enableFeatureForVersion("11.3")){
        		hideLinearAssetSection(false);
        		if(!GenericUtility.isStringEqual(((RecordData) mRecordValue).DMLType, "A") && !isAddMode){
	        		setLinearSectionReadOnly();
	        	}
        	}else{
        		hideLinearAssetSection(true);
        	}
    		// The location lock from the dependency flags is reapplied for A, P and S only.
    		showHideLocationField();
    		
    	}
    }

    private void setLocationFields() {
    	
    	// Type L hides the tracking, part, linear, GIS and hierarchy sections, along with a set of
    	// fields such as status, criticality, alias, year built and value.
    	setSectionHidden("Tracking Details", true);
    	setFieldHidden("OBJ_MANUFACT", true);
    	setFieldHidden("OBJ_SERIALNO", true);
    	setFieldHidden("OBJ_MANUFACTMODEL", true);
    	
    	setSectionHidden("Part Association", true);
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", true);
    	setFieldHidden("OBJ_LENGTH", true);
    	setFieldHidden("OBJ_LENGTHUOM", true);
    	setFieldHidden("OBJ_LINEARREFUOM", true);
    	setFieldHidden("OBJ_LINEARREFPRECISION", true);
    	setFieldHidden("OBJ_GEOREF", true);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", true);
    	setFieldHidden("OBJ_FLOW", true);
    	setFieldHidden("OBJ_FROMPOINT", true);
    	hideLinearAssetSection(true);
    	
    	setSectionHidden("GIS Details", true);

    	setFieldHidden("OBJ_GISOBJID", true);
    	setFieldHidden("OBJ_GISLAYER", true);
    	setFieldHidden("OBJ_GISMAP", true);
    	setFieldHidden("OBJ_GISMAP_ORG", true);
    	setFieldHidden("OBJ_XLOCATION", true);
    	setFieldHidden("OBJ_YLOCATION", true);
    	
    	setFieldHidden("OBJ_PARENT", true);
       	setFieldHidden("OBJ_PARENT_DEPEND", true);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_POSITION", true);
    	setFieldHidden("OBJ_POSITION_DEPEND", true);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_COMPLOCATION", true);
    	
    	setFieldHidden("OBJ_PROFILE", true);
    	setFieldHidden("OBJ_VMRS_DESC", true);
    	setFieldHidden("OBJ_SYSLEVEL", true);
    	setFieldHidden("OBJ_ASMLEVEL", true);
    	setFieldHidden("OBJ_COMPLEVEL", true);
    	setFieldHidden("OBJ_DORMSTART", true);
    	setFieldHidden("OBJ_DORMEND", true);
    	setFieldHidden("OBJ_COMMISS", true);
    	setFieldHidden("OBJ_CATEGORY", true);
    	setFieldHidden("OBJ_STATUS", true); 
    	setFieldHidden("OBJ_CRITICALITY", true); 

    	setFieldHidden("OBJ_OPERATIONALSTATUS", true);
    	setFieldHidden("OBJ_ALIAS", true);
    	setFieldHidden("OBJ_YEARBUILT", true);
    	setFieldHidden("OBJ_SERVICELIFE", true);
    	setFieldHidden("OBJ_VALUE" , true);

    }

    private void setAssetFields() {
    	
    	// Type A shows the sections and hierarchy fields that the position and system layouts
    	// hide.
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);

    	setSectionHidden("Part Association", false);
    	setFieldHidden("OBJ_PART", false);
    	setFieldHidden("OBJ_STORE", false);
    	setFieldHidden("OBJ_BIN", false);
    	setFieldHidden("OBJ_LOT", false);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);

    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", false);
    	setFieldHidden("OBJ_PARENT_DEPEND", false);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_POSITION", false);
    	setFieldHidden("OBJ_POSITION_DEPEND", false);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_COMPLOCATION", false);

    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);

	}

    private void setPositionFields() {
    	
    	// Type P matches the asset layout, except that the part association section and its fields
    	// are hidden.
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);

    	setSectionHidden("Part Association", true);
    	
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);

    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", false);
    	setFieldHidden("OBJ_PARENT_DEPEND", false);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_POSITION", false);
    	setFieldHidden("OBJ_POSITION_DEPEND", false);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_COMPLOCATION", false);
    	
    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);
	}

    private void setSystemFields() {
    	
    	// Type S hides the part association and the parent and position links, but shows the
    	// primary system link.
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);
    	
    	setSectionHidden("Part Association", true);
    	
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);
    	
    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", true);
    	setFieldHidden("OBJ_PARENT_DEPEND", true);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_POSITION", true);
    	setFieldHidden("OBJ_POSITION_DEPEND", true);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_COMPLOCATION", false);

    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);
    	
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
	}

    /**
     * This function asks for a refresh of the equipment record view for the given object type.
     * @param selectedEquipType
     */
    private void updateUserDefinedFields(String selectedEquipType) {
    	// The record type is passed under OBJTYPE; a blank type sends nothing.
    	if(!GenericUtility.isStringBlank(selectedEquipType)){
    		HashMap<String, Object> udfMap = new HashMap<String, Object>();
            udfMap.put("OBJTYPE", selectedEquipType);
            notify(udfMap, NotificationType.refreshEquipmentRecordView);
    	}
	}
    
    public void setEquipmentListFilter(String filter){
    	// Takes effect on the next call to getEquipList or refreshEquipList.
    	this.mEquipmentListFilter = filter;
    }
    
    private void setLinearSectionReadOnly(){
    	// Locks every linear field, including those hideLinearAssetSection may have hidden.
    	// Nothing in this method unlocks them again.
    	setFieldReadonly("OBJ_LENGTH",true);
    	setFieldReadonly("OBJ_LINEARREFUOM", true);
    	setFieldReadonly("OBJ_LENGTHUOM", true);
    	setFieldReadonly("OBJ_LINEARREFPRECISION", true);
    	setFieldReadonly("OBJ_GEOREF", true);
    	setFieldReadonly("OBJ_INSPECTIONDIRECTION", true);
    	setFieldReadonly("OBJ_FLOW", true);
    	setFieldReadonly("OBJ_FROMPOINT", true);
    	
    	setFieldReadonly("OBJ_DIRECTION", true);
    	setFieldReadonly("OBJ_LINEAROBJTYPE", true);
    	setFieldReadonly("OBJ_TOPOINT", true);
    	setFieldReadonly("OBJ_LINEARCOSTWEIGHT", true);
    	setFieldReadonly("OBJ_LENGTH_OVERRIDE", true);
    	
    }
    
    
    /**
	 * Method used to fetch the data from R5ELECREC table.
	 * If signature flag is "+", the signature is required.
	 * @param rentity
	 * @param strCurrStatus
	 * @param strNewStatus
	 * @return true if an electronic signature is required
	 */
    public Boolean checkESignatureRequired(String rentity, String strCurrStatus,String strNewStatus){
    	// Decides from R5ELECREC rows whether a status change needs an electronic signature, then
    	// lets the CGMPONLY install setting force one. A blank current status is treated as -.
    	DBManager dbmanager = new DBManager();
    	String query = "";
    	Boolean isESignatureRequired = false ;
    	GridData grdData=null;
    	
    	if(GenericUtility.isEmptyString(strCurrStatus)){
    		strCurrStatus ="-";
    	}
    	
    	// Escape single quotes so the values stay literals in the queries
    	rentity = rentity == null ? null : rentity.replace("'", "''");
    	strCurrStatus = strCurrStatus == null ? null : strCurrStatus.replace("'", "''");
    	strNewStatus = strNewStatus == null ? null : strNewStatus.replace("'", "''");
    	
    	query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= '%s'", rentity);
    	
    	// This first query only checks whether the entity has any R5ELECREC row. Without one, the
    	// table part of the check leaves the result false.
    	grdData = dbmanager.getData(query);
    	
    	//Checking status for row count
        if(grdData.fieldValues.size() != 0){
        
        	// This lookup filters on the entity, the new status and '*'.
        	query = String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_NEWSTATUS='%s' AND ELR_STATUS='*'",rentity,strNewStatus);	
			
			grdData = dbmanager.getData(query);
		
			if(grdData.fieldValues.size()!=0 && !GenericUtility.isStringBlank(grdData.getFieldAsString("ELR_STATUS",0))){
		        
		        query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND  ELR_STATUS='*' AND ELR_NEWSTATUS='%s'",rentity,strNewStatus);
			        
		    }else{
			    	
			    query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_STATUS='%s' AND ELR_NEWSTATUS='%s'",rentity,strCurrStatus,strNewStatus);
			    	    
		    }
			
			// Only the text + in the first row's ELR_SIGNATURE requires a signature; any other
			// value, or no row, leaves the result false.
			grdData = dbmanager.getData(query);
		    
			//Checking Signature flag is "+"
			if((grdData.fieldValues.size() != 0) && !GenericUtility.isStringBlank(grdData.getFieldAsString("ELR_SIGNATURE",0)) && grdData.getFieldAsString("ELR_SIGNATURE", 0).equals("+")){
			        //In case signature is required
			    isESignatureRequired= true;
				        
			}
    	}
        // This check needs a saved code and install parameter CGMPONLY equal to YES. It can only
        // raise the result to true, never clear it.
        if(!GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)){
        	String strCGMPOnly = GenericUtility.getInstallParameterValue("CGMPONLY");
        	if(GenericUtility.isStringEqual(strCGMPOnly, "YES")){
        		String strCurrCodeCGMP = mRecordValue.OBJ_CGMP;
        		if(strCurrCodeCGMP != null){
        			// Under CGMP-only mode, an OBJ_CGMP of "-1" or "+" forces a signature. A null
        			// OBJ_CGMP leaves the result unchanged.
        			if(strCurrCodeCGMP.equals("-1") || mRecordValue.OBJ_CGMP.equals("+") ){
        				isESignatureRequired = true;
        			}
        		}
        		
        	}
        }
    return isESignatureRequired;
    }
}
