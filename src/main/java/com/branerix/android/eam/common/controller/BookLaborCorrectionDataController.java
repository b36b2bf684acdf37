/*
 * Handles creating a correction labor booking on top of BookLaborDataController, and most of its
 * overrides pass straight to it. getCorrectionLaborBooking loads the R5CORRECTION record for the
 * current booking. validateCorrectionBookLabor asks the server to check the record, and a
 * successful reply leads to addCorrectionBookLabor, which sends it. QueryOnComplete turns each
 * reply into a notification and copies the returned BOO_ACD into the record after an add. Every
 * non-success reply is reported as Failure with its fault text.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5CORRECTION;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.HashMap;

/**
 * Book Labor class which represents creation of a correction Book Labor record
 * It inherits all of the bookLabor functionalities with some modifications
 */

public class BookLaborCorrectionDataController extends BookLaborDataController
                                               implements QueryEventHandler{

    /**
     * Shared by validation and add so that both replies come to this object; the fetch uses its
     * own Query.
     */
    private Query mQuery = null;

    /**
     * Kinds passed to notify from QueryOnComplete.
     */
    public enum NotificationType {
        GetCorrectionBookLaborSuccessful,
        AddCorrectionBookedLaborSuccessful,
        Failure
    }

    public BookLaborCorrectionDataController(final String aParentProcessID){
        super(aParentProcessID);
        this.mQuery = new Query();
    }

    @Override
    public RecordData getRecordData() {
        return this.mRecordValue;
    }

    @Override
    public Boolean validateFields() {
        return super.validateFields();
    }

    @Override
    public void enableFields(final boolean aEnableFieldsFlag){
        super.enableFields(aEnableFieldsFlag);
    }

    @Override
    public void updateFieldValue(final String aFieldTag, final String[] aData) {
        super.updateFieldValue(aFieldTag, aData);
    }

    public void enableDisableFieldsForCorrection(final boolean aCanEdit){
        super.disableRecordViewForUpdateMode(aCanEdit);

        // BOO_HOURS follows aCanEdit only when both start and end times are empty; otherwise it
        // keeps the read-only state set by the parent call above.
        if (GenericUtility.isEmptyString(this.mRecordValue.BOO_STARTTIME) &&
                GenericUtility.isEmptyString(this.mRecordValue.BOO_ENDTIME)) {
            setFieldReadonly("BOO_HOURS", !aCanEdit);
        }

        // Hidden while the record can be edited, and shown when it cannot.
        setFieldHidden("BOO_CORRECTION", aCanEdit);

        //Enabling or disabling user defined fields
        this.enableDisableUDFFields(!aCanEdit);
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        return super.getSpecialFieldMap();
    }

    /**
     * Fetches by BOOID equal to the record's BOO_ACD; the reply replaces mRecordValue in
     * QueryOnComplete.
     */
    public void getCorrectionLaborBooking(){

        final QueryParameters queryParameters = new QueryParameters();
        final Query query = new Query();

        query.delegate = this;
        queryParameters.addField("BOOID", this.mRecordValue.BOO_ACD);
        query.getModel("R5CORRECTION", queryParameters);
    }

    private void setActHireRelatedVaues() {

        if (GenericUtility.isStringEqual(this.mRecordValue.BOO_WO_ACT_HIRE, "+") &&
                GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("ACTHINTL"), "YES")) {

            this.mRecordValue.BOO_MISC = "I";
        } else {

            this.mRecordValue.BOO_MISC = "-";
        }

    }

    /**
     * QueryOnComplete calls this after a successful ValidateCorrectionBookLabor reply, so in that
     * path the record is sent only after the server has checked it.
     */
    public void addCorrectionBookLabor(){

        this.setActHireRelatedVaues();

        this.mQuery.delegate = this;
        this.mQuery.addModel(this.mRecordValue);
    }

    @Override
    public LOVData getLOVDataSource(final String aFieldTag){
        return super.getLOVDataSource(aFieldTag);
    }

    @Override
    public HashMap<String, Object> getPickerData(final String aFieldTag){
        return super.getPickerData(aFieldTag);
    }

    /**
     * Sends the whole record as currentRecord; a success reply goes straight on to the add.
     */
    public void validateCorrectionBookLabor() {

        final QueryParameters queryParams = new QueryParameters();

        queryParams.addField("currentRecord", this.mRecordValue);
        this.mQuery.delegate = this;
        this.mQuery.runRequest("ValidateCorrectionBookLabor", queryParams);
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {

        // Add replies are matched before the entity name is checked, so any successful add is
        // treated as the correction booking.
        if(response.responseType == QueryResponseType.QueryResponseTypeSuccess){

            if (response.requestType == QueryRequestType.QueryRequestTypeAdd){
                //Update the objid of the added record
                final HashMap mResultMap = (HashMap) response.data.get(0);
                // Only the first result map is read; keeping the server's BOO_ACD lets
                // getCorrectionLaborBooking find this booking later.
                this.mRecordValue.BOO_ACD = (String) mResultMap.get("BOO_ACD");
                this.notify(mResultMap, NotificationType.AddCorrectionBookedLaborSuccessful);
            } else if (response.entityName.equals("R5CORRECTION")
                    && response.requestType == QueryRequestType.QueryRequestTypeGetModel){
                // The fetched R5CORRECTION replaces the whole working record.
                this.mRecordValue = (R5CORRECTION) response.data.get(0);
                this.notify(null, NotificationType.GetCorrectionBookLaborSuccessful);
            } else if (response.entityName.equals("ValidateCorrectionBookLabor")) {
                this.addCorrectionBookLabor();
            }
        } else {
            // Listeners get the fault text under the key fault.
            final HashMap<String, Object> mResultMap = new HashMap<String, Object>();
            mResultMap.put("fault", response.fault);
            this.notify(mResultMap, NotificationType.Failure);
        }
    }
}
