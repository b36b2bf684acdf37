package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the nonconformity being edited in mRecordValue. Every method except
 * convertModelForEditMode reads or writes it without a null check.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

    public R5NONCONFORMITIES mRecordValue = null;
    private Boolean mLocationDesc;

    /**
     * Does nothing below 11.6.1 or when NCF_CUSTOMFIELDS is null.
     */
    public void makeCustomFieldsRequired() {

        //if version is less than 11.6.1
        if (!GenericUtility.enableFeatureForVersion("11.6.1")) {
            return;
        }

        // A blank status is checked as "O" so that new records still get their required rules.
        String currentCFStatus = mRecordValue.NCF_STATUS;
        if (GenericUtility.isStringBlank(currentCFStatus)) {
            currentCFStatus = "O";
        }
        ArrayList<CustomField> allFields = mRecordValue.NCF_CUSTOMFIELDS;
        if (allFields != null) {
            Iterator<CustomField> itr = allFields.iterator();
            while (itr.hasNext()) {

                CustomFields custFieldObj = new CustomFields();
                CustomField nextField = itr.next();
                // The result is written both to the model flag and to the form field, so the two
                // stay in step.
                boolean isRequired = custFieldObj.isCustomFieldRequied(nextField.CFD_PROCODE, "NOCF", mRecordValue.NCF_ORG, mRecordValue.NCF_CLASS, mRecordValue.NCF_CLASS_ORG, currentCFStatus);
                nextField.CFD_ISREQUIRED = isRequired;

                setFieldRequired(nextField.CFD_PROCODE, isRequired);
            }
        }

    }

    public void setUdfValues(String aFieldName, String[] aFieldValues) {

        // Unknown field names are ignored.
        UserDefinedFields.UDF obj = setUDFData(aFieldName);
        if (obj == null) {
            return;
        }

        // Only aFieldValues[0] is read. A blank value stores a null under the key rather than
        // removing it.
        if (obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {

                mRecordValue.additionalFields.put(aFieldName, GenericUtility.getStr_Dt(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        } else if ((obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1))) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {
                mRecordValue.additionalFields.put(aFieldName, GenericUtility.getStr_DtTime(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }

        } else if (obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {
                mRecordValue.additionalFields.put(aFieldName, UtilNum.getDisplayNumberValue(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        } else {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {

                mRecordValue.additionalFields.put(aFieldName, aFieldValues[0]);
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        }
    }


    /**
     * From and to values are cleared together so no half-range stays behind.
     */
    private void clearLinearAssetFields() {
        mRecordValue.NCF_FROMPOINT = null;
        mRecordValue.NCF_FROMPOINT_UPLOAD = null;
        mRecordValue.NCF_FROMREFDESC = null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT = null;
        mRecordValue.NCF_TOPOINT_UPLOAD = null;
        mRecordValue.NCF_TOREFDESC = null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_FROMPOINT_ALT_POINT = null;
        mRecordValue.NCF_TOPOINT_ALT_POINT = null;
    }

    /**
     * The location code and organization are sent both as parameters and as filters. Results come
     * back through this object's QueryEventHandler callbacks. mLocationDesc is set before the
     * request goes out, so a reply can be matched to this lookup.
     */
    private void getLocationDescription() {
        mLocationDesc = true;
        Query query = new Query();
        QueryParameters qry_parameter = new QueryParameters();
        qry_parameter.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
        qry_parameter.addOptionalParameter("equipmentcode", mRecordValue.NCF_LOCATION, "text");
        qry_parameter.addOptionalParameter("equiporganization", mRecordValue.NCF_LOCATION_ORG, "text");
        qry_parameter.addFilter("equipmentcode", mRecordValue.NCF_LOCATION);
        qry_parameter.addFilter("equiporganization", mRecordValue.NCF_LOCATION_ORG);
        query.delegate = this;
        query.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100L, 1L, qry_parameter, "3174");
    }

    /**
     * Changes mRecVal in place and returns that same object.
     */
    public R5NONCONFORMITIES convertModelForEditMode(R5NONCONFORMITIES mRecVal) {

        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTLABORCOST_UPLOAD;


        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTMISCCOST_UPLOAD;

        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTMATLCOST_UPLOAD;

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMISCCOST_UPLOAD).toString());
        }

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTMISCCOST_UPLOAD.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        // Same override order as calculateTotalEstimatedCosts: single estimate, then pairs, then
        // all three. Labor 4, misc 6 and material 2 gives 12. If every estimate is blank,
        // NCF_TOTALCOST is left untouched.
        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMISCCOST_UPLOAD).toString());
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_TOTALCOST.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        return mRecVal;
    }

    /**
     * Sets NCF_TOTALCOST on aPTR as a side effect and returns it. Null means there was no estimate
     * to total.
     */
    private BigDecimal calculateTotalEstimatedCosts(R5NONCONFORMITIES aPTR) {
        Boolean tcalc = false;

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTLABORCOST_UPLOAD;
            tcalc = true;
        }

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTMISCCOST_UPLOAD;
            tcalc = true;
        }

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTMATLCOST_UPLOAD;
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMISCCOST_UPLOAD).toString());
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTMISCCOST_UPLOAD.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        // Later blocks overwrite earlier ones, so the sum of all non-blank estimates wins. Labor
        // 10 and misc 5 with material blank gives 15 from the labor-and-misc block, and the triple
        // block never runs. Blank checks read the text fields, while the sums use the _UPLOAD
        // decimals.
        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST = new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMISCCOST_UPLOAD).toString());
            aPTR.NCF_TOTALCOST = new BigDecimal(aPTR.NCF_TOTALCOST.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        // When all three estimates are blank, null is returned and NCF_TOTALCOST keeps its
        // previous value.
        if (tcalc) {
            return aPTR.NCF_TOTALCOST;

        } else {
            return null;
        }
    }


}
