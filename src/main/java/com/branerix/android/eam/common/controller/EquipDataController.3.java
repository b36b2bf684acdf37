package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller for a single equipment record held in mRecordValue. Screen edits arrive through
 * updateFieldValue and results are reported with NotificationType values.
 */
public class EquipDataController extends EAMBaseController implements QueryEventHandler{

    /**
     * Assigned only in the OBJ_ORG case, and only for a non-blank organization. It is unboxed in
     * the OBJ_PRIMARYSYSTEM case.
     */
    private Boolean mIsCommonOrg;
    public R5OBJECTS mRecordValue = null;

    /**
     * Static, so the last system type chosen in any instance is what every reader of this field
     * sees.
     */
    public static String objOBRType;

    public enum NotificationType {
        ShowEquipList,
        GetEquipment,
        SyncEquipment,
        ShowMsg,
        Failure,
        showCustomFieldConfirmationMessage,
        renderCustomFieldsForGetDefault,
        AddEquipment,
        GetEquipmentDefault,
        DeleteEquipment,
        refreshEquipmentRecordView,
    }


    @Override
    public void updateFieldValue(String field, String[] fieldValues) {
        // The record is flagged as changed on every call, even when the value is rejected or
        // unchanged.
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
                // Blank code and description are stored as null, not as empty strings.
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
                String tempOldOBTYPE = mRecordValue.OBJ_OBRTYPE;
                mRecordValue.OBJ_OBTYPE = fieldValues[0];
                objOBRType = fieldValues[2];
                mRecordValue.OBJ_OBRTYPE = fieldValues[2];
                updateUserDefinedFields(mRecordValue.OBJ_OBRTYPE);
                mRecordValue.OBJ_OBTYPE_DESC = fieldValues[1];
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_OBTYPE)) {
                    enableDisableAllFields(true);
                    setFieldReadonly("OBJ_OBTYPE", false);
                    // A blank type throws away every value on the record, including the ones set
                    // just above, and starts from a fresh R5OBJECTS.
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
                    // A blank organization leaves the previous common-org flag in place. Defaults
                    // are reloaded either way.
                    mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(mRecordValue.OBJ_ORG);
                }
                getEquipmentDefault();
                break;
            case "OBJ_STATUS":
                mRecordValue.OBJ_STATUS = fieldValues[0];
                mRecordValue.OBJ_STATUS_DESC = fieldValues[1];
                mRecordValue.OBJ_RSTATUS = fieldValues[2];
                enableDisableFieldsBasedOnStatusValue(false);
                break;
            case "OBJ_CATEGORY":
                mRecordValue.OBJ_CATEGORY = fieldValues[0];
                String tempClass = fieldValues[2];
                String tempClassOrg = fieldValues[3];
                // A blank category keeps the current class. The manufacturer is overwritten only
                // when the category supplies one in fieldValues[4].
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
                mRecordValue.OBJ_SYSLEVEL = fieldValues[0];
                mRecordValue.OBJ_VMRS_DESC = fieldValues[1];
                // Assembly and component levels sit under the system level, so a new system level
                // clears both. OBJ_VMRS_DESC always holds the description of the level set last.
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

                if (!GenericUtility.isStringBlank(mRecordValue.OBJ_PROFILE)) {
                    getProfileEquipment();
                }
                break;
            case "OBJ_SAFETY":
                mRecordValue.OBJ_SAFETY = fieldValues[0];
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_SAFETY)){
                    // Blank checkbox values are stored as "-" rather than empty. OBJ_NOTUSED works
                    // the same way.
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
                    // Clearing the part only empties the lot. Its required and read-only state
                    // stay as the last part left them.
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
                if (!GenericUtility.isStringBlank(fieldValues[0])) {
                    // Cost roll-up defaults to "true" only when a parent is first set. Replacing
                    // an existing parent keeps the user's roll-up choice.
                    if (GenericUtility.isStringBlank(mRecordValue.OBJ_PARENT)) {
                        mRecordValue.OBJ_PARENT_COST_ROLL_UP = "true";
                    }
                    mRecordValue.OBJ_PARENT = fieldValues[0];
                    mRecordValue.OBJ_PARENT_ORG = fieldValues[2];
                    mRecordValue.OBJ_PARENTTYPE = fieldValues[3];
                    mRecordValue.OBJ_PARENTRTYPE = fieldValues[4];
                } else {
                    // Clearing the parent resets both flags to "false" and re-applies the
                    // dependency state.
                    mRecordValue.OBJ_PARENT = null;
                    mRecordValue.OBJ_PARENT_ORG = null;
                    mRecordValue.OBJ_PARENT_COST_ROLL_UP = "false";
                    mRecordValue.OBJ_PARENT_DEPEND = "false";
                    setParentAssetDependent();
                }
                break;
            case "OBJ_PARENT_DEPEND":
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
                    // A primary system from another organization is rejected unless the
                    // organization is common. This break leaves the whole switch with the record
                    // unchanged, but it is still marked changed and refreshed.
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
                mRecordValue.OBJ_LENGTH = !GenericUtility.isStringBlank(strLength) ? UtilNum.convertStringToBigDecimal(strLength) : null;
                // The length counts as overridden when it differs from the span between from and to point.
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null) {
                    // With from 2, to 10 and a factor of 1 the span is 8, so an entered length of
                    // 8 gives "-" and 9 gives "+". Both sides go through UtilNum.round(..., 5, 0)
                    // before the comparison.
                    float Length = (mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue())*
                            GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LINEARREFUOM, mRecordValue.OBJ_LENGTHUOM).floatValue();
                    if (UtilNum.round(mRecordValue.OBJ_LENGTH.floatValue() * GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue(), 5, 0) != UtilNum.round(Length, 5, 0)) {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "+";
                    } else {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                    }
                } else {
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                break;
            case "OBJ_LENGTHUOM":
                // Length is declared in the switch block's scope, so the OBJ_FROMPOINT,
                // OBJ_TOPOINT and OBJ_LINEARREFUOM cases below reuse this variable; moving or
                // renaming it breaks those cases.
                Float Length = 0.0f;
                if (null != mRecordValue.OBJ_LENGTH) {
                    // The old length must be converted with the old OBJ_LENGTHUOM, so this runs
                    // before the new unit is stored on the next lines.
                    Length = mRecordValue.OBJ_LENGTH.floatValue() * GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                }
                mRecordValue.OBJ_LENGTHUOM = fieldValues[0];
                // When no linear reference unit is set yet, it follows the length unit.
                if(GenericUtility.isStringBlank(mRecordValue.OBJ_LINEARREFUOM)) {
                   mRecordValue.OBJ_LINEARREFUOM = mRecordValue.OBJ_LENGTHUOM;
                }
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null) {
                    float totalLength = (mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue())*
                            GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    if (UtilNum.round(Length, 5, 0) != UtilNum.round(totalLength, 5, 0)) {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "+";
                    } else {
                        mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                    }
                } else {
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                // Once a unit is set, an empty precision defaults to "0". The OBJ_LINEARREFUOM
                // case does the same.
                if (GenericUtility.isEmptyString(mRecordValue.OBJ_LINEARREFPRECISION) && !GenericUtility.isEmptyString(mRecordValue.OBJ_LENGTHUOM)) {
                    mRecordValue.OBJ_LINEARREFPRECISION = "0";
                }
                break;
            case "OBJ_FROMPOINT":
                String fromPoint = fieldValues[0];
                 mRecordValue.OBJ_FROMPOINT = !GenericUtility.isStringBlank(fromPoint) ? new BigDecimal(fromPoint) : null;
                if(!GenericUtility.isStringBlank(fromPoint)) {
                    double value = Double.parseDouble(fromPoint);

                    mRecordValue.OBJ_FROM_ALT_POINT = GenericUtility.getAlternatePointString(value);
                    mRecordValue.OBJ_FROMPOINT_DESC = String.format("%s %s", mRecordValue.OBJ_FROM_ALT_POINT, mRecordValue.OBJ_LINEARREFUOM);
                }else {
                    mRecordValue.OBJ_FROM_ALT_POINT = null;
                    mRecordValue.OBJ_FROMPOINT_DESC = mRecordValue.OBJ_LINEARREFUOM;
                }
                 // The length is recomputed only when the from point is non-zero. A zero from
                 // point just clears the override flag and keeps the entered length. The null
                 // check on OBJ_FROMPOINT comes first, so parseFloat only sees non-blank text.
                 if(mRecordValue.OBJ_FROMPOINT != null && mRecordValue.OBJ_TOPOINT != null && Float.parseFloat(fromPoint) != 0) {
                     Length = mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue();
                     Length *=  GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                     // A recomputed span replaces whatever length was typed, e.g. from 2 to 10
                     // with a conversion factor of 1 stores 8. OBJ_LENGTH_OVERRIDE is not touched
                     // here.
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
                // A to point of zero is treated as unset, so no length is derived from it.
                // OBJ_TOPOINT_DESC above still shows the zero.
                if(mRecordValue.OBJ_TOPOINT != null && mRecordValue.OBJ_TOPOINT.floatValue() == 0) {
                    mRecordValue.OBJ_TOPOINT = null;
                }
                if (mRecordValue.OBJ_FROMPOINT!=null && mRecordValue.OBJ_TOPOINT!=null && !GenericUtility.isStringBlank(toPoint)) {
                     Length = mRecordValue.OBJ_TOPOINT.floatValue() - mRecordValue.OBJ_FROMPOINT.floatValue();
                    Length *=  GenericUtility.getUOMConversionValue(mRecordValue.OBJ_LENGTHUOM, mRecordValue.OBJ_LINEARREFUOM).floatValue();
                    mRecordValue.OBJ_LENGTH = BigDecimal.valueOf(Length);
                }else{
                    mRecordValue.OBJ_LENGTH_OVERRIDE = "-";
                }
                break;
            case "OBJ_DIRECTION":
                // Here and in OBJ_LINEAROBJTYPE, fieldValues[0] is the description and
                // fieldValues[1] the code, the reverse of the other cases.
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
                // A duplicate alias only shows a message. The value stays on the record.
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
                // The text goes through convertStringToInt before becoming a BigDecimal, so only
                // that integer form is kept. OBJ_SERVICELIFE works the same way.
                mRecordValue.OBJ_YEARBUILT = !GenericUtility.isStringBlank(strYearBuilt) ? UtilNum.convertStringToBigDecimal(String.valueOf(UtilNum.convertStringToInt(strYearBuilt))) : null;
                break;
            case "OBJ_SERVICELIFE":
                String strServiceLife = fieldValues[0];
                mRecordValue.OBJ_SERVICELIFE = !GenericUtility.isStringBlank(strServiceLife) ? UtilNum.convertStringToBigDecimal(String.valueOf(UtilNum.convertStringToInt(strServiceLife))) : null;
                break;
            case "OBJ_VALUE":
                String strValue = fieldValues[0];
                // Unlike the other numeric fields, blank input is not mapped to null here; it goes
                // straight to the converter.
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
                 // The previous class is kept so it can be stored as "OLDCLASS" before the custom
                 // fields are reloaded. Reselecting the same class changes nothing.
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
                ArrayList<CustomField> customFields = mRecordValue.OBJ_CUSTOMFIELDS;
                // A field that is not a custom field goes to the user-defined fields when the
                // screen has any. Otherwise the value is dropped, though the record is still
                // marked changed.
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
        // Runs after every case, including rejected values and ignored fields.
        refreshRecordView();
    }
}
