package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJECTSLOCATION;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

/**
 * Equipment data controller class
 */
public class EquipDataController extends EAMBaseController implements QueryEventHandler {
    /**
     * Starts null, and most methods here dereference it, so it has to be assigned before any of
     * them run.
     */
    public R5OBJECTS mRecordValue = null;
    public R5OBJECTSLOCATION mLocationValue;
    public R5OBJECTS mObjectData;
    private String mEquipmentListFilter;
    /**
     * Static, so the last type loaded by any instance is seen by all instances.
     */
    public static String objOBRType;

    public void getEquipmentDefault() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("ORGANIZATIONCODE", mRecordValue.OBJ_ORG);
        query.delegate = this;
        query.runRequest("GetAssetEquipmentDefault", params);
    }

    private void enableDisableFieldsBasedOnStatusValue(Boolean statusreadOnly) {
        String status = mRecordValue.OBJ_RSTATUS;
        // A blank status or "I" counts as unset and leaves the hierarchy and location fields
        // editable; any other status locks them.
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

        // In add mode a non-closed record has store, bin and lot cleared and locked; a closed one
        // must name part, store and bin. Outside add mode store, bin and lot are always read-only.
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
            setFieldRequired("OBJ_PART", false);
            setFieldRequired("OBJ_STORE", false);
            setFieldRequired("OBJ_BIN", false);
            setFieldReadonly("OBJ_PART", false);
            setFieldReadonly("OBJ_STORE", true);
            setFieldReadonly("OBJ_BIN", true);
            setFieldReadonly("OBJ_LOT", true);
        }

        // An active record has its commission date cleared and locked; every other status makes it
        // required.
        if (isActive) {
            mRecordValue.OBJ_COMMISS = null;
            setFieldRequired("OBJ_COMMISS", false);
            setFieldReadonly("OBJ_COMMISS", true);
        } else {
            setFieldRequired("OBJ_COMMISS", true);
            setFieldReadonly("OBJ_COMMISS", false);
        }

        // This comes after the field rules above so the whole-form setting overrides them, and
        // only OBJ_STATUS is made editable again.
        if (GenericUtility.isStringEqual("D", mRecordValue.OBJ_RSTATUS)) {
            enableDisableAllFields(true);
            setFieldReadonly("OBJ_STATUS", false);
        }
        // statusreadOnly must not be null, since it is unboxed here. Running last, this locks
        // OBJ_STATUS only for "CIR" or "T" and can undo the "D" unlock above.
        if (statusreadOnly) {
            setFieldReadonly("OBJ_STATUS", isCircularised);
        }

    }

    public void getEquipmentCustomFields() {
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
        // VALUECODE is sent only when both code and org are present, as "code#org".
        if (!GenericUtility.isStringBlank(equipCode) && !GenericUtility.isStringBlank(equipOrg)) {
            params.addField("VALUECODE", equipCode + "#" + equipOrg);
        }
        query.delegate = this;
        query.runRequest("GetCustomFields", params);
    }

    private void getProfileEquipment() {
        // In connected mode the request is sent only when enableFeatureForVersion("11.3") passes;
        // disconnected mode always sends it.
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
        // Boolean.valueOf is true only for "true" in any case; null or other text counts as false.
        // Parent, position and system dependency exclude one another: setting one clears the other
        // two and the location.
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

    /**
     * Only values[0] is read, so an empty array throws. Blank input is stored as null for every
     * UDF type; non-blank input is converted for date, date-time and number types.
     */
    private void setUdfValues(String key, String[] values) {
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
        // Position 1 is the first record.
        Variables.REC_POS_WO_EQUIP = 1;
        callEquipmentGrid(val);
    }

    private void callEquipmentGrid(String val) {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "STRING");
        params.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");
        int index = 1;
        // Each entry must split into exactly two parts on "#", such as "PUMP-01#ORG1"; any other
        // entry is skipped. The index keeps counting through the search filters below so no two
        // filters share a position.
        if (!GenericUtility.isStringBlank(mEquipmentListFilter)) {

            // Filter entries are "code#org" pairs separated by commas
            String[] filters = mEquipmentListFilter.split(",");
            String[] keyArr;
            for (String filter : filters) {
                keyArr = filter.split("#");
                if (keyArr.length == 2) {
                    // Within a pair the code is joined to the org with AND, and the org is joined
                    // to the next filter with OR; the two booleans are set on the first and last
                    // filter of each pair.
                    params.addFilter("OBJ_CODE", keyArr[0], QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, true, false, index++);
                    params.addFilter("OBJ_ORG", keyArr[1], QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, false, true, index++);
                }
            }
        }
        if (!GenericUtility.isStringBlank(val)) {
            // The search text is matched with "contains" on every listed column, joined by OR;
            // only the last filter of the group carries AND and the closing flag.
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

        // The hospitality edition always sorts by EVT_TARGET and ignores the stored preference.
        if (Flags.IS_HOSPITALITY_EDITION) {
            params.addSort("EVT_TARGET", SortType.SortTypeAsc);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String sort = prefs.getString("EQUIPMENTSORTBY", "0");

            // Stored as "order:#:column"
            String[] str = sort.split(":#:");
            Boolean isDisconnected = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;

            // With the default "0" there is no separator, so the split gives one element and the
            // OBJ_CODE fallback is used. In disconnected mode the sort is sent as optional
            // parameters instead of addSort.
            if (str.length > 1) {
                if (isDisconnected) {
                    params.addOptionalParameter("parameter.sortcolumn", str[1], "text");
                    params.addOptionalParameter("parameter.sortorder", str[0], "text");
                } else {
                    // Any stored order containing "DESC" sorts descending; anything else sorts
                    // ascending.
                    if (str[0].contains("DESC"))
                        params.addSort(str[1], SortType.SortTypeDesc);
                    else
                        params.addSort(str[1], SortType.SortTypeAsc);
                }
            } else {
                params.addSort("OBJ_CODE", SortType.SortTypeDesc);
                if (isDisconnected) {
                    params.addOptionalParameter("parameter.sortcolumn", "OBJ_CODE", "text");
                    params.addOptionalParameter("parameter.sortorder", "ASC", "text");
                }
            }
        }
        query.delegate = this;
        // Requests start at REC_POS_WO_EQUIP and the shared position then moves on by 50, so each
        // call fetches the next page; refreshEquipList resets it to 1 to start over.
        query.getGrid("OCOBJM", "OCOBJC", GridQueryType.GridQueryTypeList, 2000L, Variables.REC_POS_WO_EQUIP, params, "3122");
        Variables.REC_POS_WO_EQUIP += 50;
    }

    public void getEquipment() {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // With no source record or a blank code, the defaults for a new record are loaded instead;
        // this needs mRecordValue to be set already.
        if (mObjectData != null && !GenericUtility.isStringBlank(mObjectData.OBJ_CODE)) {
            params.addField("OBJ_CODE", mObjectData.OBJ_CODE);
            params.addField("OBJ_ORG", mObjectData.OBJ_ORG);
            params.addField("OBJ_DESC", mObjectData.OBJ_DESC);
            query.delegate = this;
            objOBRType = mObjectData.OBJ_OBRTYPE;
            // objOBRType must not be null, since a switch on a null String throws
            // NullPointerException; any value other than A, S, P or L sends no request at all.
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
        Query q = new Query();
        q.delegate = this;
        // The upload preparation runs before the request is built; unlike addEquipment, this path
        // also calls cleanUpFields.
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
        Query q = new Query();
        q.delegate = this;
        mRecordValue.setVMRSCodesForServerUpload();
        mRecordValue.setHierarchyFieldsForServerUpload();
        mRecordValue.cleanUpEntityCustomFields();
        // An auto-numbered record with a blank code is sent with an empty string rather than null.
        if (mRecordValue.isAutoNumber()) {
            if (GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)) {
                mRecordValue.OBJ_CODE = "";
            }
        }
        q.addModel(mRecordValue);
    }

    public void deleteEquipment() {
        Query q = new Query();
        q.delegate = this;
        q.removeModel(mRecordValue);
    }

    /**
     * The record position is not reset here, so repeated calls keep paging forward; use
     * refreshEquipList to go back to the first page.
     */
    public void getEquipList(String search) {
        callEquipmentGrid(search);
    }

}
