package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.utils.GenericUtility;

public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * Starts null; every method below reads it, so it must be set before any of them runs.
     */
    public R5NONCONFORMITIES mRecordValue = null;    //MAIN Record

    public Boolean mIsFromEquipment;
    /**
     * hideLASection looks the section up by this title, so it has to match the section name in the
     * layout.
     */
    private String LASecName = "Linear Reference Details";

    /**
     * Order matters: fields are first set from enable, then the lock rules below can only make
     * them read-only, and the status rule runs last so it wins.
     */
    private void enablefieldsforObservations(boolean enable){

        setFieldReadonly("NCO_STATUS",!enable);
        setFieldReadonly("NCO_TASK",!enable);
        setFieldReadonly("NCO_NOTE",!enable);
        setFieldReadonly("NCO_SEVERITY",!enable);
        setFieldReadonly("NCO_SIZE",!enable);
        setFieldReadonly("NCO_INTENSITY",!enable);
        setFieldReadonly("NCO_IMPORTANCE",!enable);
        setFieldReadonly("NCO_RECORDEDBY",!enable);
        setFieldReadonly("NCO_RECORDED",!enable);
        setFieldReadonly("NCO_NEXTINSPECTDATE",!enable);
        setFieldReadonly("NCO_NEXTINSPECTDATEOVERRIDE",!enable);
        // Location is switched on whatever enable is; documents and comments can be turned off
        // again below.
        mLocationEnabled = true;
        mDocumentEnabled = true;
        mCommentEnabled = true;

        // This call takes a read-only flag, hence the negation.
        enableDisableUDFFields(!enable);

        // String.valueOf turns a missing key into "null", which matches neither "AUTO" nor "YES",
        // so an absent setting counts as manual status handling.
        String str_use_observation_status = String.valueOf(mRecordValue.additionalFields.get("USE_OBSERVATION_STATUS"));

        // Existing observations are locked unless status handling is automatic or the record is unfinished/rejected
        if(!Flags.isAddMode && !GenericUtility.isStringEqual("AUTO", str_use_observation_status) && !GenericUtility.isStringEqual("U", mRecordValue.NCO_RSTATUS) && !GenericUtility.isStringEqual("R", mRecordValue.NCO_RSTATUS)) {
            setFieldReadonly("NCO_TASK",true);
            setFieldReadonly("NCO_NOTE",true);
            setFieldReadonly("NCO_SEVERITY",true);
            setFieldReadonly("NCO_SIZE",true);
            setFieldReadonly("NCO_INTENSITY",true);
            setFieldReadonly("NCO_IMPORTANCE",true);
            setFieldReadonly("NCO_RECORDEDBY",true);
            setFieldReadonly("NCO_RECORDED",true);
            setFieldReadonly("NCO_NEXTINSPECTDATE",true);
            setFieldReadonly("NCO_NEXTINSPECTDATEOVERRIDE",true);
            mDocumentEnabled = false;
            mCommentEnabled = false;

            enableDisableUDFFields(true);
        }

        // NCO_STATUS stays editable only when the setting is exactly "YES" and the record status
        // is not "R"; "AUTO" unlocks the other fields but not this one.
        if(!GenericUtility.isStringEqual("YES", str_use_observation_status) || GenericUtility.isStringEqual("R", mRecordValue.NCO_RSTATUS)) {
            setFieldReadonly("NCO_STATUS",true);
        }

        refreshRecordView();
    }

    private void enablefieldsforNonconformity(boolean enable){

        setFieldReadonly("NCF_CODE",!enable);
        setFieldReadonly("NCF_DESC",!enable);
        // The organization is always read-only, whatever enable is.
        setFieldReadonly("NCF_ORG",true);
        setFieldReadonly("NCF_OBJECT",!enable);
        setFieldReadonly("NCF_LOCATION",!enable);
        setFieldReadonly("NCF_PART",!enable);
        setFieldReadonly("NCF_MRC",!enable);
        setFieldReadonly("NCF_CLASS",!enable);

        setFieldReadonly("NCF_SYSLEVEL_DISP",!enable);
        setFieldReadonly("NCF_ASMLEVEL_DISP",!enable);
        setFieldReadonly("NCF_COMPLEVEL_DISP",!enable);

        setFieldReadonly("NCF_MATLTYPE",!enable);

        setFieldReadonly("NCF_NCTTYPE",!enable);

        setFieldReadonly("NCF_PRIORITY",!enable);
        setFieldReadonly("NCF_SEVERITY",!enable);
        setFieldReadonly("NCF_SIZE",!enable);

        setFieldReadonly("NCF_IMPORTANCE",!enable);
        setFieldReadonly("NCF_INTENSITY",!enable);

        setFieldReadonly("NCF_NOTE",!enable);


        setFieldReadonly("NCF_STATUS",!enable);

        setFieldReadonly("NCF_RECOMMREPAIRDATE",!enable);

        setFieldReadonly("NCF_NEXTINSPECTDATE",!enable);
        setFieldReadonly("NCF_NEXTINSPECTDATEOVERRIDE",!enable);

        setFieldReadonly("NCF_ESTLABORCOST",!enable);
        setFieldReadonly("NCF_ESTMATLCOST",!enable);
        setFieldReadonly("NCF_ESTMISCCOST",!enable);
        setFieldReadonly("NCF_ISLINEAR",!enable);

        // The linear fields are only touched when the record has a linear UOM; otherwise they keep
        // whatever state they had.
        if(GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM) == false)
        {
            setFieldReadonly("NCF_FROMPOINT",!enable);
            setFieldReadonly("NCF_FROMGEOREF",!enable);
            setFieldReadonly("NCF_FROMREFDESC",!enable);
            setFieldReadonly("NCF_TOPOINT",!enable);
            setFieldReadonly("NCF_TOGEOREF",!enable);
            setFieldReadonly("NCF_TOREFDESC",!enable);
            setFieldReadonly("NCF_INSPECTIONDIRECTION",!enable);
            setFieldReadonly("NCF_FLOW",!enable);
        }
        else if(Flags.GISNONCONFORMITY == true){
            setFieldReadonly("NCF_OBJECT",true);
            setFieldReadonly("NCF_ISLINEAR",true);
        }

        // Unboxed here, so mIsFromEquipment must be non-null before this method runs.
        if(mIsFromEquipment)
        {
            setFieldReadonly("NCF_OBJECT",true);
        }


        enableDisableUDFFields(!enable);

        enableDisableCustomFields(!enable);

        // Runs after the per-field settings, so a protected header on an existing record overrides
        // them all and also switches off location.
        if(Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_HEADER_DATA"))) == true){
            enableDisableAllFields(true);
            enableDisableUDFFields(true);
            enableDisableCustomFields(true);
            mLocationEnabled = false;
        }

        // Only the observation values copied onto the header are locked; the other header fields
        // keep their state.
        if(Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_OBS_DATA_ON_HEADER"))) == true){
            setFieldReadonly("NCF_SEVERITY",true);
            setFieldReadonly("NCF_INTENSITY",true);
            setFieldReadonly("NCF_SIZE",true);
            setFieldReadonly("NCF_IMPORTANCE",true);
            setFieldReadonly("NCF_NEXTINSPECTDATEOVERRIDE",true);
        }

        // Runs after the protection blocks, so a record with status "C" gets its status field back
        // unless the record marks the header status read-only.
        if(GenericUtility.isStringEqual("C", mRecordValue.NCF_RSTATUS) && mRecordValue.isHeaderStatusReadonly == false){
            setFieldReadonly("NCF_STATUS", false);
        }

        // The revision control lookup is only made for existing, header-protected records on 11.7
        // or later.
        if(GenericUtility.enableFeatureForVersion("11.7") && Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_HEADER_DATA")))){
            getRevisionControlSetup();
        }

        refreshRecordView();
    }

    public void getRevisionControlSetup(){

        // OSNCFM
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // The delegate must be set before getGrid so the grid result reaches this controller
        // through its QueryEventHandler callbacks.
        query.delegate = this;
        params.addOptionalParameter("param.pagename", "OSNCFM", "text");
        params.addOptionalParameter("param.tablename", "R5NONCONFORMITIES", "text");

        query.getGrid("REVCNTRL", "OSNCFM", GridQueryType.GridQueryTypeList, 100L, 1L, params, null);
    }




    /**
     * Clears both the nonconformity header and the current observation fields. additionalFields
     * and isHeaderStatusReadonly are kept. Ends with a view refresh so the form shows the cleared
     * values.
     */
    public void resetRecord(){
        mRecordValue.NCF_CODE  = null;
        mRecordValue.NCF_DESC  = null;
        mRecordValue.NCF_ORG  = null;
		mRecordValue.NCF_OBJECT  = null;
		mRecordValue.NCF_OBJECT_DESC  = null;
		mRecordValue.NCF_OBJECT_ORG  = null;
		mRecordValue.NCF_OBJECT_CRITICALITY = null;
		mRecordValue.NCF_OBJECT_SAFETY  = null;
		mRecordValue.NCF_LOCATION  = null;
		mRecordValue.NCF_LOCATION_DESC  = null;
		mRecordValue.NCF_LOCATION_ORG  = null;
		mRecordValue.NCF_CLASS  = null;
		mRecordValue.NCF_CLASS_ORG  = null;
		mRecordValue.NCF_OBTYPE  = null;
		mRecordValue.NCF_SYSLEVEL_DISP  = null;
		mRecordValue.NCF_ASMLEVEL_DISP  = null;
		mRecordValue.NCF_COMPLEVEL_DISP  = null;
		mRecordValue.NCF_PART  = null;
		mRecordValue.NCF_PART_DESC  = null;
		mRecordValue.NCF_PART_ORG  = null;
		mRecordValue.NCF_MATLTYPE  = null;
		mRecordValue.NCF_MATLTYPE_DESC  = null;
		mRecordValue.NCF_STATUS  = null;
		mRecordValue.NCF_STATUS_DESC  = null;
		mRecordValue.NCF_RSTATUS  = null;
		mRecordValue.NCF_NCTTYPE  = null;
		mRecordValue.NCF_NCTTYPE_DESC  = null;
		mRecordValue.NCF_NCTTYPE_ORG  = null;
		mRecordValue.NCO_SEVERITY  = null;
		mRecordValue.NCO_SEVERITY_DESC  = null;
		mRecordValue.NCO_INTENSITY  = null;
		mRecordValue.NCO_INTENSITY_DESC  = null;
		mRecordValue.NCO_SIZE  = null;
		mRecordValue.NCO_IMPORTANCE  = null;
		mRecordValue.NCO_IMPORTANCE_DESC  = null;
		mRecordValue.NCF_PRIORITY  = null;
		mRecordValue.NCF_PRIORITY_DESC  = null;
		mRecordValue.NCF_CONDITIONSCORE  = null;
		mRecordValue.NCF_CONDITIONINDEX  = null;
		mRecordValue.NCF_CONDITIONINDEX_DESC  = null;
		mRecordValue.NCF_NEXTINSPECTDATE  = null;
		mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE  = null;
		mRecordValue.NCF_RECOMMREPAIRDATE  = null;
		mRecordValue.NCF_ESTLABORCOST  = null;
		mRecordValue.NCF_ESTMATLCOST  = null;
		mRecordValue.NCF_ESTMISCCOST  = null;
		mRecordValue.NCF_CURRENCYCODE  = null;
		mRecordValue.NCF_CREATED  = null;
		mRecordValue.NCF_CREATEDBY  = null;
		mRecordValue.NCF_UPDATED  = null;
		mRecordValue.NCF_UPDATEDBY  = null;
		mRecordValue.LINEARREFUOM  = null;
		mRecordValue.NCF_FROMPOINT  = null;
		mRecordValue.NCF_FROMPOINT_UPLOAD  = null;
		mRecordValue.NCF_FROMREFDESC  = null;
		mRecordValue.NCF_FROMGEOREF  = null;
		mRecordValue.NCF_TOPOINT  = null;
		mRecordValue.NCF_TOPOINT_UPLOAD  = null;
		mRecordValue.NCF_TOREFDESC  = null;
		mRecordValue.NCF_TOGEOREF  = null;
		mRecordValue.NCF_INSPECTIONDIRECTION  = null;
		mRecordValue.NCF_INSPECTIONDIRECTION_DESC  = null;
		mRecordValue.NCF_FLOW  = null;
		mRecordValue.NCF_FLOW_DESC  = null;
		mRecordValue.NCF_UPDATECOUNT  = null;
		mRecordValue.NCF_CPR  = null;
		mRecordValue.NCF_CPR_ORG  = null;
		mRecordValue.NCF_CONFIRMDELETE  = null;
        mRecordValue.NCF_MRC  = null;

        mRecordValue.NCO_PK  = null;
        mRecordValue.NCO_OBSERVATION  = null;
        mRecordValue.NCO_TASK  = null;
        mRecordValue.NCO_TASKREV  = null;
        mRecordValue.NCO_NOTE  = null;
        mRecordValue.NCF_NOTE  = null;
        mRecordValue.NCO_WORKORDER  = null;

        mRecordValue.NCO_RECORDED  = null;
        mRecordValue.NCO_RECORDEDBY  = null;
        mRecordValue.NCO_PERFORMED  = null;
        mRecordValue.NCO_PERFORMEDBY  = null;
        mRecordValue.NCO_PERFORMEDTYPE  = null;
        mRecordValue.NCO_REVIEWED = null;
        mRecordValue.NCO_REVIEWEDBY  = null;
        mRecordValue.NCO_REVIEWEDTYPE  = null;
        mRecordValue.NCO_CODEBEFOREMERGE  = null;

        refreshRecordView();
    }

    /**
     * Clears only the from/to point values; LINEARREFUOM is kept, so the linear fields stay
     * editable under enablefieldsforNonconformity.
     */
    private void setDefaultLinearAssetSection(){
        mRecordValue.NCF_FROMPOINT =  null;
        mRecordValue.NCF_FROMPOINT_UPLOAD =  null;
        mRecordValue.NCF_FROMREFDESC =  null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT =  null;
        mRecordValue.NCF_TOPOINT_UPLOAD =  null;
        mRecordValue.NCF_TOREFDESC =  null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_INSPECTIONDIRECTION = null;
        mRecordValue.NCF_FLOW = null;
        refreshRecordView();
    }

    /**
     * Does nothing when Flags.GISNONCONFORMITY is on, so the section and its fields keep their
     * current visibility.
     */
    public void hideLASection(Boolean val){
        if(Flags.GISNONCONFORMITY == false){
            setSectionHidden(LASecName,val);

            setFieldHidden("NCF_FROMPOINT", val);
            setFieldHidden("NCF_FROMGEOREF", val);
            setFieldHidden("NCF_FROMREFDESC", val);

            setFieldHidden("NCF_TOPOINT", val);
            setFieldHidden("NCF_TOGEOREF", val);
            setFieldHidden("NCF_TOREFDESC", val);

            setFieldHidden("NCF_INSPECTIONDIRECTION", val);
            setFieldHidden("NCF_FLOW", val);
        }
    }
}
