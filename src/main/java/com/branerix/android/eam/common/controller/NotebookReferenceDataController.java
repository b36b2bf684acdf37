/*
 * Loads, adds and deletes references from one mobile notebook to others, using asynchronous Query
 * calls whose results return to QueryOnComplete. QueryOnComplete turns each response into a
 * NotificationType notification. getReferenceRecords asks for the grid of references, and
 * getNoteBookReference loads one reference into mRecordValue, which deleteNoteBookReference later
 * removes. New references start in getLOVDataSource, whose multi-select list returns its picks to
 * updateFieldValueMultiSelect, which sends one add per pick. The list and the adds both read
 * mNotebook.MNB_CODE, which is the blank notebook made in the constructor until a caller assigns
 * mNotebook.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class NotebookReferenceDataController extends EAMBaseController
        implements QueryEventHandler {

    /**
     * Sent through notify so listeners can tell which request finished; getNotebookReference
     * carries no payload because the loaded record is left in mRecordValue.
     */
    public enum NotificationType {
        GetReferencesList,
        Failure,
        DeleteNotebookReference,
        AddNotebookReference,
        getNotebookReference;

    }

    // Data
    private R5MOBILENOTEBOOKREFERENCES mRecordValue;

    /**
     * Public so the screen can assign the parent notebook; its MNB_CODE filters the reference list
     * and becomes MNR_MOBILENOTEBOOK of every reference added here.
     */
    public R5MOBILENOTEBOOKS mNotebook;

    // Public interfaces
    public void getReferenceRecords(R5MOBILENOTEBOOKS notebook) {
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        parameters.addOptionalParameter("param.mobilenotebookcode", notebook.MNB_CODE, "TEXT");
        query.delegate = this;
        // The entity name passed here is the one QueryOnComplete matches to send the result as
        // GetReferencesList with the grid under "GridData".
        query.getGrid("OCMNBK_MNR_IPAD", "OCMNBK_MNR_IPAD", GridQueryType.GridQueryTypeList, 50L, 1L, parameters, "");
    }

    public NotebookReferenceDataController() {
        super();
        mScreenID = Constants.CFS_CODE_NOTEBOOKREFERENCE;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "OCMNBK";
        // Gives getRecordData and deleteNoteBookReference a non-null record, and gives the LOV
        // code a non-null notebook, before any query has returned.
        if (mRecordValue == null) {
            mRecordValue = new R5MOBILENOTEBOOKREFERENCES();
        }
        if (mNotebook == null) {
            mNotebook = new R5MOBILENOTEBOOKS();
        }
    }

    public void enableFields(boolean pEditable) {

        enableDisableAllFields(pEditable);
    }

    @Override
    public RecordData getRecordData() {

        return mRecordValue;
    }

    // Protocol interfaces
    @Override
    public void QueryOnComplete(QueryResponse inQueryResponse) {

        // Add and delete are matched by request type before any entity name is checked, so their
        // responses never reach the grid or record branches; both pass the first data element as
        // the payload.
        if (inQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            QueryRequestType requestType = inQueryResponse.requestType;
            if (requestType == QueryRequestType.QueryRequestTypeAdd) {
                notify((HashMap) inQueryResponse.data.get(0), NotificationType.AddNotebookReference);
            }
            else if (requestType == QueryRequestType.QueryRequestTypeDelete) {
                notify((HashMap) inQueryResponse.data.get(0), NotificationType.DeleteNotebookReference);
            }
            else if (inQueryResponse.entityName.equals("OCMNBK_MNR_IPAD")) {
                HashMap<String, Object> dataToPass = new HashMap<>();
                dataToPass.put("GridData", inQueryResponse.gridData);
                notify(dataToPass, NotificationType.GetReferencesList);
            }
            else if (inQueryResponse.entityName.equals("R5MOBILENOTEBOOKREFERENCES")) {
                // Replaces the working record with the loaded reference, so a later
                // deleteNoteBookReference removes this record.
                mRecordValue  = (R5MOBILENOTEBOOKREFERENCES)inQueryResponse.data.get(0);
                refreshRecordView();
                notify(null, NotificationType.getNotebookReference);
            }
        }
        // Checked separately from the success branch, so a successful response that also carries a
        // fault sends both its normal notification and Failure.
        if (inQueryResponse.fault != null) {
            HashMap<String, Object> dataToPass = new HashMap<>();
            dataToPass.put("fault",
                    inQueryResponse.getFault());
            notify(dataToPass, NotificationType.Failure);
        }
    }

    // Data request
    public void getNoteBookReference(String mobilenotebook,String refnotebook) {
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        parameters.addField("MNR_MOBILENOTEBOOK", mobilenotebook);
        parameters.addField("MNR_REF_MOBILENOTEBOOK", refnotebook);
        query.delegate = this;
        // The result returns to QueryOnComplete under entity R5MOBILENOTEBOOKREFERENCES, which
        // stores it in mRecordValue.
        query.getModel("R5MOBILENOTEBOOKREFERENCES", parameters);
    }
    /**
     * Each call uses its own Query, so each add reports separately and a successful one sends its
     * own AddNotebookReference.
     */
    private void addMobileNotebookReference(R5MOBILENOTEBOOKREFERENCES recordValue) {
        Query query = new Query();
        query.delegate = this;
        query.addModel(recordValue);
    }

    /**
     * Removes whatever mRecordValue holds, so getNoteBookReference should complete first;
     * otherwise the empty record made in the constructor is sent.
     */
    public void deleteNoteBookReference() {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    @Override
    public LOVData getLOVDataSource(String lovName) {
        LOVData lovDataObj = new LOVData();
        Integer record_pos_lov = Variables.REC_POS_LOV;

        // Any other name gets an LOVData left at its defaults, which is still stored in the
        // session below.
        if (lovName.equals("MNB_REFERENCES")) {

            lovDataObj.lovName = lovName;
            lovDataObj.lovTitle = GenericUtility.getString("References");
            lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
            lovDataObj.lovGridName = "LVADDNOTEBOOKREFERENCES";
            lovDataObj.lovGridType = "LOV";
            lovDataObj.lovUserFunction = "BSLOVS";
            lovDataObj.lovRecPos = Integer.toString(record_pos_lov);
            lovDataObj.lovRecRet = String.valueOf(50);
            lovDataObj.mAllowMultipleSelection  = true;
            // The current notebook's code is passed as the list's mobilenotebookcode parameter.
            lovDataObj.queryParameters.addOptionalParameter("param.mobilenotebookcode", this.mNotebook.MNB_CODE, "text");
            lovDataObj.queryParameters.addSort("mrc_code", SortType.SortTypeAsc);
            lovDataObj.lovFields = GenericUtility
                    .getString("Code")
                    +";" +GenericUtility
                    .getString("Mobile Created Time");
            // Columns are code then created time; updateFieldValueMultiSelect reads index 0 as the
            // referenced notebook and index 1 as a date string.
            lovDataObj.lovKeyField = "code;mobilecreatedtime";
            lovDataObj.lovFieldsID = "code;mobilecreatedtime";
            lovDataObj.lovFieldsVisible = "+;+";
            lovDataObj.lovDataSpyID = "";
        }
       GenericUtility.getSessionData().setLovData(lovDataObj);

        return lovDataObj;
    }


    @Override
    public void updateFieldValueMultiSelect(String lovName, ArrayList<String[]> lovValue) {
        // The record is marked changed before the list name is checked, so an unknown name or an
        // empty selection still sets the flag.
        GenericUtility.getSessionData().setisRecordChanged(true);
        if (GenericUtility.isStringEqual(lovName, "MNB_REFERENCES")) {
            if (lovValue != null && lovValue.size() > 0) {
                for (int index = 0; index < lovValue.size(); index++) {
                    R5MOBILENOTEBOOKREFERENCES notebookReferences = new R5MOBILENOTEBOOKREFERENCES();
                    notebookReferences.MNR_REF_MOBILENOTEBOOK = lovValue.get(index)[0];
                    notebookReferences.MNR_MOBILENOTEBOOK = mNotebook.MNB_CODE;
                    // An empty created time leaves MNR_MOBILE_CREATED unset instead of being
                    // parsed.
                    if(!GenericUtility.isEmptyString(lovValue.get(index)[1])) {
                        notebookReferences.MNR_MOBILE_CREATED = GenericUtility.getStr_Dt(lovValue.get(index)[1]);
                    }
                    notebookReferences.MNR_COPIED = "-";

                    addMobileNotebookReference(notebookReferences);
                }
                // Sent once after every add has been issued but before the responses return; each
                // successful add then sends another AddNotebookReference, so three picks can
                // produce up to four of these notifications.
                notify(null, NotificationType.AddNotebookReference);
            }
        }
    }


}
