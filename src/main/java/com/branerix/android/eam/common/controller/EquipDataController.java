package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJECTSLOCATION;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;

public class EquipDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * This field is shared across all instances. The constructors read Flags.isAddMode, not this
     * field, when deciding whether to reuse the session record.
     */
    public static Boolean isAddMode = false;

    private String mEquipmentListFilter;

    public static String objOBRType;

    private static Double obj_xcoordinate;
    private static Double obj_ycoordinate;

    private static Boolean isGetDefault = false;

    /**
     * The record being edited. After the no-argument constructor runs, this is the same instance
     * held in the session, so changes made through it show up in SessionData.getR5objects().
     */
    public R5OBJECTS mRecordValue = null;

    public Boolean displayMsg = false;

    public R5OBJECTSLOCATION mLocationValue = null;

    private Boolean mIsCommonOrg = false;

    /**
     * Whatever record the session held when this controller was built. It is taken before the
     * constructor may swap in a blank record.
     */
    public R5OBJECTS mObjectData = null;

    public Boolean mIsFromStructures = false;

    /*
     * Reuses the session's equipment record unless a new one is being added.
     */
    public EquipDataController() {
        mScreenID = Constants.CFS_CODE_EQUIPMENT;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "OCOBJA";
        SessionData sessionData = GenericUtility.getSessionData();
        // Captured before the add-mode check, so the earlier session record stays reachable
        // through mObjectData even after it is replaced below.
        mObjectData = sessionData.getR5objects();
        sessionData = GenericUtility.getSessionData();
        // Outside add mode, the session's current record is edited in place. In add mode
        // mRecordValue is still null at this point.
        if (Flags.isAddMode == false) {
            mRecordValue = sessionData.getR5objects();
        }

        // Also covers a session that holds no record yet, so mRecordValue is never null once this
        // constructor returns. getLOVDataSource reads its fields without a null check and relies
        // on that.
        if (mRecordValue == null) {
            mRecordValue = new R5OBJECTS();
        }

        // Publishes the record back so the session and this controller share one instance. In add
        // mode this replaces the previous session record with the blank one.
        sessionData.setR5objects(mRecordValue);
    }

    /**
     * This constructor always adopts the session record, whatever Flags.isAddMode says, and
     * creates no blank record when the session has none.
     */
    public EquipDataController(Boolean isGetDefaultData) {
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
        // Returns the shared instance rather than a copy, so callers change the session record
        // directly.
        return mRecordValue;
    }

    /*
     * Returns meta data about a lov
     */
    @Override
    public LOVData getLOVDataSource(String lovName) {
        // A name that matches no case, no custom field and no user-defined field leaves this blank
        // object. It is still stored in the session and returned.
        LOVData lovData = new LOVData();
        // Used as lovRecPos for the paged lists. Lists that set no lovRecPos below never use it.
        // lovRecRet asks for 50 rows.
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
                // Manufacturers are filtered by the record's organization, so the OBJ_ORG value
                // set on the record narrows this list.
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                String field1 = GenericUtility.getString("Manufacturer");
                String field2 = GenericUtility.getString("Organization");
                // lovFields, lovFieldsID and lovFieldsVisible are semicolon lists read by
                // position. Here caption 1, Manufacturer, pairs with manufacturercode and the
                // first "+", and caption 3, Organization, pairs with organization.
                lovData.lovFields =field1 + ";" + GenericUtility.getString("Description") + ";" + field2;
                lovData.lovKeyField = "manufacturercode;organization";
                lovData.lovFieldsID = "manufacturercode;des_text;organization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "40";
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
                // The organization list is filtered by the logged-in user's organization rather
                // than the record's, since this is the list the record's organization is chosen
                // from.
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");
                lovData.lovFields = GenericUtility.getString("Organization") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "organization";
                lovData.lovFieldsID = "organization;description";
                lovData.lovFieldsVisible = "+;+";
                // This assignment replaces the 40 set above, so the organization list uses data
                // spy 506.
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
                // Classes are limited by the entity code from getREntityCode as well as by the
                // record's organization.
                String rEntityCode = getREntityCode();
                lovData.queryParameters.addOptionalParameter("parameter.rentity", rEntityCode, "text");
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Class") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Organization");
                lovData.lovKeyField = "class;des_text";
                lovData.lovFieldsID = "class;des_text;classorganization";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "44";
                // These defaults are positional. The class is in slot 0 and its organization in
                // slot 2, matching class and classorganization in lovFieldsID.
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
                // The class filter is sent only when a class is set, and always as a pair with the
                // class organization. With no class, only the organization filter goes out.
                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_CLASS)) {
                    lovData.queryParameters.addOptionalParameter("parameter.class", mRecordValue.OBJ_CLASS, "text");
                    lovData.queryParameters.addOptionalParameter("parameter.classorg", mRecordValue.OBJ_CLASS_ORG, "text");
                }
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.OBJ_ORG, "text");
                lovData.lovFields = GenericUtility.getString("Category") + ";" + GenericUtility.getString("Description") + ";" +
                        GenericUtility.getString("Class") + ";" + GenericUtility.getString("Class Org.");
                lovData.lovKeyField = "category;categorydesc";
                lovData.lovFieldsID = "category;categorydesc;categoryclass;categoryclsorg;manufacturer";
                // There are five IDs but only four captions. The trailing manufacturer column is
                // fetched and marked hidden with "-".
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
            // System, assembly and component levels form a chain. OBJ_ASMLEVEL is filtered by the
            // system level, and OBJ_COMPLEVEL by both the system and the assembly level. These
            // three lists set no header, record position or row count.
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
                // A null level is sent as an empty string, so the parameter is always present in
                // the query.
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
                String assLevel = mRecordValue.OBJ_ASMLEVEL;
                // The same null-to-empty rule applies to the assembly level. A component-level
                // list opened before either level is chosen sends both as empty strings.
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
                // Only the first three of these IDs have a caption and a visibility marker. The
                // remaining IDs are requested as well.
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
                lovData.queryParameters.addOptionalParameter("param.bincodetohide", "", "text");
                // Bins are filtered by the record's store, after it passes through
                // GenericUtility.getstrfromstrField.
                lovData.queryParameters.addOptionalParameter("param.bisstore", GenericUtility.getstrfromstrField(mRecordValue.OBJ_STORE), "text");
                lovData.lovFields = GenericUtility.getString("Bin") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "bincode;bindescription";
                lovData.lovFieldsID = "bincode;bindescription";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "112";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_BIN};
                break;
            }
            // Lots depend on store, part, part organization and bin together, so all four should
            // be set before this list is opened. Unlike most lists here, this one sets no grid
            // type, header or paging values.
            case "OBJ_LOT": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Lot");
                lovData.lovGridName = "LVLOT";
                lovData.lovDataSpyID = "113";
                lovData.lovUserFunction = "";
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
            // The parent, position, location and primary-system lists share grid LVOBJL_EQ and
            // data spy 2055. They differ only in param.objectrtype: A, P, L or S. The record's own
            // code and organization are passed along with the type.
            case "OBJ_PARENT": {
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_EQ";
                lovData.lovDataSpyID = "2055";
                lovData.lovUserFunction = "";

                lovData.queryParameters.addOptionalParameter("param.objectcode", mRecordValue.OBJ_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.objectorg", mRecordValue.OBJ_ORG, "text");
                lovData.queryParameters.addOptionalParameter("param.objectrtype", "A", "text");

                String field1 = GenericUtility.getString("Equipment");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2 + ";" + GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc";
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipmenttype;equipmentrtype";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PARENT};
                // Search fields are captions in order, so lovDefaultSearchFieldIndex 0 selects
                // Equipment.
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                ArrayList<String> fields = new ArrayList<String>();
                fields.add(field1);
                fields.add(field2);
                lovData.setLovSearchFields(fields);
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
                // Five markers here, so equipmenttype and equipmentrtype are hidden explicitly.
                // The other equipment lists give only three.
                lovData.lovFieldsVisible = "+;+;+;-;-";
                lovData.lovDefaultValuesList = new String[]{mRecordValue.OBJ_PRIMARYSYSTEM};
                lovData.lovSearchByField = true;
                lovData.lovIsManual = true;
                // Also turns on the structure view, anchored on the current equipment code.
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
                // This list is queried in disconnected mode, with the code list selected by entity
                // type LDIR.
                lovData.connectionMode = ConnectionMode.DisconnectedMode;
                lovData.queryParameters.addOptionalParameter("param.entitytype", "LDIR", "text");

                String field1 = GenericUtility.getString("Direction");
                String field2 = GenericUtility.getString("Description");
                lovData.lovFields = field1 + ";" + field2;
                // Key and ID order is desc then code, while the captions are Direction then
                // Description. By position, desc sits under the Direction caption and code under
                // Description.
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
                // Same shape as OBJ_DIRECTION, using entity type LETP.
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
                // These lists come entirely from getLocalLOVData, which replaces the blank LOVData
                // created above.
                lovData = getLocalLOVData(lovName);
                break;
            }
            default: {
                ArrayList<CustomField> customFields = mRecordValue.OBJ_CUSTOMFIELDS;
                // A null index means lovName is not one of the record's custom fields.
                Integer customFieldIndex = CustomFields.getCustomFieldIndex(customFields, lovName);
                if (customFieldIndex != null) {
                    CustomField customField = customFields.get(customFieldIndex);

                    // The custom field supplies its own LOVData. Nothing from this controller is
                    // added to it, and the session store below still applies.
                    lovData = customField.getLOVData();
                } else {
                    // User-defined field lists are built only when the screen configuration
                    // defines user fields. Otherwise the blank LOVData is kept.
                    if (mScreenConfig.userFields != null) {
                        UserDefinedFields.UDF info = setUDFData(lovName);
                        // The user-defined field list is scoped to the record's organization.
                        info.UDF_ORG = mRecordValue.OBJ_ORG;
                        lovData = mScreenConfig.userFields.getLOVDataForUDF(info);
                        // The current value is read from additionalFields by field name and cast
                        // to String, so a non-string value there would fail the cast.
                        String defValue = (String) mRecordValue.additionalFields.get(lovName);
                        lovData.lovDefaultValuesList = new String[]{defValue};
                    }
                }
                break;
            }
        }
        // Every path stores the returned LOVData as the session's current list, including the
        // blank result for an unmatched name.
        SessionData sessionData = GenericUtility.getSessionData();
        sessionData.setLovData(lovData);
        return lovData;
    }

}
