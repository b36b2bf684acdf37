package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.queries.services.NonconformityService;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller for a single nonconformity record held in mRecordValue. It also receives the query
 * callbacks, because it sets itself as the delegate of the queries it starts.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

    public R5NONCONFORMITIES mRecordValue = null;

    private ArrayList<R5ADDETAILS> mCommentList;
    private ArrayList<R5DOCUMENTS> mDocumentList;
    private int mMassAcknoledgeCount = 0;

    /**
     * Event names sent to listeners through notify, each paired with a parameter map.
     */
    public enum NotificationType {
        GetNonconformitiesSuccess,
        GetNonconformityDefaultSuccess,
        GetNonconformityObservationSuccess,
        GetObservationsSuccess,
        GetNonconformitySuccess,
        AddNonconformityObservation,
        SyncNonconformityObservation,
        DeleteNonconformityObservation,
        RefreshValidateCondMatrixVal,
        ValidateUpdateStatusFailed,
        ValidateLinearConformityEquipment,
        massAcknoledge,
        massAcknoledgeFailure,
        AddObservation,
        ShowMsg,
        Failure,
        SyncObservation,
        getCustomfieldsDefault,
        showCustomFieldConfirmationMessage,
        RefreshValidateNonconformityEquipment,
        GetRevisionControlSetupSuccessful
    }

    /**
     * Runs only when Flags.GISNONCONFORMITY is on, and mRecordValue must be non-null. With a
     * linear reference UOM, the record is linear ("+") unless both points are set and equal. For
     * example, from "10" to "25" gives "+", and from "10" to "10" gives "-". Without a UOM it is
     * always "-".
     */
    private void setISLinearValue() {
        if (Flags.GISNONCONFORMITY) {

            if (!GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)) {
                if (GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT) || GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT)) {
                    mRecordValue.NCF_ISLINEAR = "+";
                } else {
                    if (GenericUtility.isStringEqual(mRecordValue.NCF_FROMPOINT, mRecordValue.NCF_TOPOINT) == false) {
                        mRecordValue.NCF_ISLINEAR = "+";
                    } else {
                        mRecordValue.NCF_ISLINEAR = "-";
                    }
                }
            } else {
                mRecordValue.NCF_ISLINEAR = "-";
            }

        }
    }

    /**
     * Copies the header's fields into the existing mRecordValue in place and returns that same
     * instance, so mRecordValue must already be set.
     */
    public R5NONCONFORMITIES copyToNonconforObservation(R5NONCONFORMITIESHEADER sourceRecord) {

        mRecordValue.NCF_CODE = sourceRecord.NCF_CODE;
        mRecordValue.NCF_DESC = sourceRecord.NCF_DESC;
        mRecordValue.NCF_ORG = sourceRecord.NCF_ORG;
        mRecordValue.NCF_OBJECT = sourceRecord.NCF_OBJECT;
        mRecordValue.NCF_OBJECT_DESC = sourceRecord.NCF_OBJECT_DESC;
        mRecordValue.NCF_OBJECT_ORG = sourceRecord.NCF_OBJECT_ORG;
        mRecordValue.NCF_OBJECT_CRITICALITY = sourceRecord.NCF_OBJECT_CRITICALITY;
        mRecordValue.NCF_OBJECT_SAFETY = sourceRecord.NCF_OBJECT_SAFETY;
        mRecordValue.NCF_LOCATION = sourceRecord.NCF_LOCATION;
        mRecordValue.NCF_LOCATION_DESC = sourceRecord.NCF_LOCATION_DESC;
        mRecordValue.NCF_LOCATION_ORG = sourceRecord.NCF_LOCATION_ORG;
        mRecordValue.NCF_PART = sourceRecord.NCF_PART;
        mRecordValue.NCF_PART_DESC = sourceRecord.NCF_PART_DESC;
        mRecordValue.NCF_PART_ORG = sourceRecord.NCF_PART_ORG;
        mRecordValue.NCF_MRC = sourceRecord.NCF_MRC;
        mRecordValue.NCF_MRC_DESC = sourceRecord.NCF_MRC_DESC;
        mRecordValue.NCF_MRC_ORG = sourceRecord.NCF_MRC_ORG;
        mRecordValue.NCF_CLASS = sourceRecord.NCF_CLASS;
        mRecordValue.NCF_CLASS_ORG = sourceRecord.NCF_CLASS_ORG;
        mRecordValue.NCF_ASMLEVEL = sourceRecord.NCF_ASMLEVEL;
        mRecordValue.NCF_SYSLEVEL = sourceRecord.NCF_SYSLEVEL;
        mRecordValue.NCF_COMPLEVEL = sourceRecord.NCF_COMPLEVEL;
        mRecordValue.NCF_EMRS_DESC = sourceRecord.NCF_EMRS_DESC;
        mRecordValue.NCF_MATLTYPE = sourceRecord.NCF_MATLTYPE;
        mRecordValue.NCF_NCTTYPE = sourceRecord.NCF_NCTTYPE;
        mRecordValue.NCF_NCTTYPE_DESC = sourceRecord.NCF_NCTTYPE_DESC;
        mRecordValue.NCF_NCTTYPE_ORG = sourceRecord.NCF_NCTTYPE_ORG;
        // Priority, note, severity and size are not read from the source and keep the values
        // mRecordValue already holds.
        mRecordValue.NCF_PRIORITY = mRecordValue.NCF_PRIORITY;
        mRecordValue.NCF_PRIORITY_DESC = mRecordValue.NCF_PRIORITY_DESC;
        mRecordValue.NCF_NOTE = mRecordValue.NCF_NOTE;
        mRecordValue.NCF_SEVERITY = mRecordValue.NCF_SEVERITY;
        mRecordValue.NCF_SEVERITY_DESC = mRecordValue.NCF_SEVERITY_DESC;
        mRecordValue.NCF_SIZE = mRecordValue.NCF_SIZE;
        mRecordValue.NCF_INTENSITY = sourceRecord.NCF_INTENSITY;
        mRecordValue.NCF_INTENSITY_DESC = sourceRecord.NCF_INTENSITY_DESC;
        mRecordValue.NCF_IMPORTANCE = sourceRecord.NCF_IMPORTANCE;
        mRecordValue.NCF_IMPORTANCE_DESC = sourceRecord.NCF_IMPORTANCE_DESC;
        mRecordValue.NCF_STATUS = sourceRecord.NCF_STATUS;
        mRecordValue.NCF_RSTATUS = sourceRecord.NCF_RSTATUS;
        mRecordValue.NCF_STATUS_DESC = sourceRecord.NCF_STATUS_DESC;
        mRecordValue.NCF_CONDITIONSCORE = sourceRecord.NCF_CONDITIONSCORE;
        mRecordValue.NCF_CONDITIONINDEX = sourceRecord.NCF_CONDITIONINDEX;
        mRecordValue.NCF_NEXTINSPECTDATE = sourceRecord.NCF_NEXTINSPECTDATE;
        mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = sourceRecord.NCF_NEXTINSPECTDATEOVERRIDE;
        mRecordValue.NCF_RECOMMREPAIRDATE = sourceRecord.NCF_RECOMMREPAIRDATE;
        mRecordValue.NCF_ESTLABORCOST = sourceRecord.NCF_ESTLABORCOST;
        mRecordValue.NCF_ESTLABORCOST_UPLOAD = sourceRecord.NCF_ESTLABORCOST_UPLOAD;
        // Each cost's _DESC field receives the source currency code, so every cost is shown with
        // its currency.
        mRecordValue.NCF_ESTLABORCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMATLCOST = sourceRecord.NCF_ESTMATLCOST;
        mRecordValue.NCF_ESTMATLCOST_UPLOAD = sourceRecord.NCF_ESTMATLCOST_UPLOAD;
        mRecordValue.NCF_ESTMATLCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMISCCOST = sourceRecord.NCF_ESTMISCCOST;
        mRecordValue.NCF_ESTMISCCOST_UPLOAD = sourceRecord.NCF_ESTMISCCOST_UPLOAD;
        mRecordValue.NCF_ESTMISCCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_TOTALCOST = sourceRecord.NCF_TOTALCOST;
        mRecordValue.NCF_TOTALCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_CURRENCYCODE = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_CREATED = sourceRecord.NCF_CREATED;
        mRecordValue.NCF_CREATEDBY = sourceRecord.NCF_CREATEDBY;
        mRecordValue.NCF_UPDATED = sourceRecord.NCF_UPDATED;
        mRecordValue.NCF_UPDATEDBY = sourceRecord.NCF_UPDATEDBY;
        mRecordValue.NCF_FROMPOINT = sourceRecord.NCF_FROMPOINT;
        mRecordValue.NCF_FROMPOINT_UPLOAD = sourceRecord.NCF_FROMPOINT_UPLOAD;
        mRecordValue.NCF_FROMREFDESC = sourceRecord.NCF_FROMREFDESC;
        mRecordValue.NCF_FROMGEOREF = sourceRecord.NCF_FROMGEOREF;
        mRecordValue.NCF_TOPOINT = sourceRecord.NCF_TOPOINT;
        mRecordValue.NCF_TOPOINT_UPLOAD = sourceRecord.NCF_TOPOINT_UPLOAD;
        mRecordValue.NCF_TOREFDESC = sourceRecord.NCF_TOREFDESC;
        mRecordValue.NCF_TOGEOREF = sourceRecord.NCF_TOGEOREF;
        mRecordValue.NCF_INSPECTIONDIRECTION = sourceRecord.NCF_INSPECTIONDIRECTION;
        mRecordValue.NCF_FLOW = sourceRecord.NCF_FLOW;
        mRecordValue.LINEARREFUOM = sourceRecord.LINEARREFUOM;
        mRecordValue.NCF_SOURCEOBSERVATION = sourceRecord.NCF_SOURCEOBSERVATION;
        mRecordValue.additionalFields = sourceRecord.additionalFields;
        mRecordValue.NCF_CUSTOMFIELDS = sourceRecord.NCF_CUSTOMFIELDS;

        return mRecordValue;
    }

    /**
     * Appends the comments in userInfo "data" to COMMENTLIST without clearing it first, so
     * delivering the same list twice adds duplicates. "data" must be a non-null list.
     */
    public void ShowList(NotificationData param) {

        mCommentList = (ArrayList<R5ADDETAILS>) new ArrayList();
        mCommentList = (ArrayList<R5ADDETAILS>) param.userInfo.get("data");
        for (int i = 0; i < mCommentList.size(); i++) {
            mRecordValue.COMMENTLIST.add(mCommentList.get(i));
        }
        this.refreshRecordView();
    }

    /**
     * Appends the documents in userInfo "data" to DOCUMENTLIST without clearing it, so a repeated
     * delivery adds duplicates. "data" must be a non-null list.
     */
    public void GetDocuments(NotificationData param) {
        mDocumentList = (ArrayList<R5DOCUMENTS>) new ArrayList();
        mDocumentList = (ArrayList<R5DOCUMENTS>) param.userInfo.get("data");
        for (int i = 0; i < mDocumentList.size(); i++) {
            mRecordValue.DOCUMENTLIST.add(mDocumentList.get(i));
        }

        this.refreshRecordView();
    }

    public void AddComment(NotificationData param) {
        this.refreshRecordView();

    }

    public void UpdateComment(NotificationData param) {
        this.refreshRecordView();
    }

    /**
     * Reloads the comments before refreshing so the view no longer shows the deleted entry.
     */
    public void DeleteCommentsSuccessful(NotificationData param) {

        getNonconformityComments();
        this.refreshRecordView();
    }

    public void AddDocumentAssociation(NotificationData param) {
        this.refreshRecordView();
    }

    public void AddDocument(NotificationData param) {
        this.refreshRecordView();
    }

    /**
     * Reloads the documents before refreshing so the view drops the deleted association.
     */
    public void DeleteDocumentSuccessful(NotificationData param) {
        getNonconformityDocuments();
        this.refreshRecordView();
    }

    /**
     * Passes the "vFault" entry on to listeners under the key "fault".
     */
    public void Failure(NotificationData param) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fault", param.userInfo.get("vFault"));
        this.notify(params, NotificationType.Failure);
    }

    /**
     * Picks observations on the work order that belong to open nonconformities and have never been
     * mass-acknowledged or updated, skipping rows where NCO_OBSERVATION is 1. One update query is
     * started per row. If no rows match, listeners get massAcknoledgeFailure instead.
     */
    public void massAcknoweledge(String workOrderCode){
        GenericUtility.getSessionData().getLogInUser().getId();
        DBManager dbManager = new DBManager();

        GridData nconObser = null;
        // The work order code goes through sqlSafe before it is formatted into the statement.
        nconObser =dbManager.getData(String.format("SELECT  nco_code, nco_pk  FROM R5NONCONFORMOBSERVATIONS , R5NONCONFORMITIES \n" +
                "WHERE NCF_CODE = NCO_CODE AND NCF_RSTATUS ='O' and NCO_MASSACKNOWLEDGED IS NULL \n" +
                "AND NCO_UPDATED is NULL and NCO_WORKORDER = %s AND NCO_OBSERVATION != 1",dbManager.sqlSafe(workOrderCode)));
        // Holds the number of update queries this call starts. It is zero when nothing matched.
        mMassAcknoledgeCount = nconObser.fieldValues.size();
        if (nconObser.fieldValues.size() > 0) {
            for (int i = 0; i < nconObser.fieldValues.size(); i++) {

                NonconformityService nService = new NonconformityService();
                new R5OBSERVATIONS();

                String nonconformityCodeFetched = nconObser.getFieldAsString("nco_code", i);

                String nonconformityPID = nconObser.getFieldAsString("nco_pk", i);

                R5NONCONFORMITIES nconformity = nService.getObservation(nonconformityPID, nonconformityCodeFetched);

                // Set before updateModel so the saved observation is marked as coming from mass
                // acknowledge.
                nconformity.ISFROMMASKACKNOLEDGE = true;
                Query query = new Query();
                new QueryParameters();
                // The delegate must be assigned before updateModel so that this controller
                // receives the result.
                query.delegate = this;
                query.updateModel(nconformity);
            }
        }else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("fault", GenericUtility.getString("You have already successfully acknowledged all observations attached to the work order."));
            this.notify(params, NotificationType.massAcknoledgeFailure);
        }
    }
    /**
     * Returns true only when the login organization's setup row has NCP_MASSACKNOWLEDGEALLOWED set
     * to '+'. It never returns null.
     */
    public Boolean isAllowMassNonconformity(){
        DBManager dbManager = new DBManager();
        GridData data = null;
        // The %S conversion upper-cases the formatted argument, so the quoted organization is
        // compared in upper case.
        data = dbManager.getData(String.format("select 1 from R5NONCONFORMITYSETUP where NCP_ORG = %S AND NCP_MASSACKNOWLEDGEALLOWED = '+'",
                dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getLoginOrg())));

        if (data.fieldValues.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
