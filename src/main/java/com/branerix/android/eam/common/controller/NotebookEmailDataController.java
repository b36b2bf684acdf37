/*
 * Manages the email recipients of one mobile notebook: it lists them with a grid query, adds,
 * updates or deletes the current record, and resends by adding copies of the selected items. Every
 * query result arrives in QueryOnComplete and is passed to listeners through notify with a
 * NotificationType. The employee picker is built from the local personnel table instead of a
 * server query.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class NotebookEmailDataController extends EAMBaseController implements QueryEventHandler
{
    public enum NotificationType
    {
        AddEmailAddress,
        GetEmailAddressList,
        UpdateEmailAddress,
        DeleteEmailAddress,
        Failure
    }

    /**
     * Current record; the constructor sets its notebook key, and resendEmails replaces it with a
     * new object for each item.
     */
    public R5MOBILENOTEBOOKEMAILS mRecordValue;
    /**
     * Items chosen in the list, filled by the caller; resendEmails casts each one to
     * R5MOBILENOTEBOOKEMAILS.
     */
    public ArrayList<RecordData> mSelectedListItems;

    public NotebookEmailDataController(String recordKey)
    {
        mRecordValue = new R5MOBILENOTEBOOKEMAILS();
        mRecordValue.MNE_MOBILENOTEBOOK = recordKey;
        mSelectedListItems = new ArrayList<RecordData>();
    }

    /**
     * Requests the grid OCMNBK_MNE_IPAD filtered by notebook code; the rows come back in
     * QueryOnComplete under the key "GridData".
     */
    public void getEmailRecords(String notebookCode)
    {
        Query query = new Query();

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("param.mobilenotebookcode", notebookCode, "TEXT");

        query.delegate = this;

        query.getGrid("OCMNBK_MNE_IPAD", "", GridQueryType.GridQueryTypeList, 50L, 1L, queryParameters, "");
    }


    @Override
    public RecordData getRecordData()
    {
        return mRecordValue;
    }

    /**
     * Success is dispatched by request type, and the other-type branch notifies only for the
     * OCMNBK_MNE_IPAD grid. The fault check is separate, so a reply that carries a fault sends
     * Failure whatever its response type.
     */
    @Override
    public void QueryOnComplete(QueryResponse result)
    {
        if (result.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            if (result.requestType == QueryRequestType.QueryRequestTypeAdd)
            {
                notify((HashMap<String, Object>)result.data.get(0), NotificationType.AddEmailAddress);
            }
            else if (result.requestType == QueryRequestType.QueryRequestTypeSync)
            {
                notify((HashMap<String, Object>)result.data.get(0), NotificationType.UpdateEmailAddress);
            }
            else if (result.requestType == QueryRequestType.QueryRequestTypeDelete)
            {
                notify((HashMap<String, Object>)result.data.get(0), NotificationType.DeleteEmailAddress);
            }
            else
            {
                if (result.entityName.equals("OCMNBK_MNE_IPAD"))
                {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    data.put("GridData", result.gridData);
                    notify(data, NotificationType.GetEmailAddressList);
                }
            }
        }

        if (result.fault != null)
        {
			HashMap<String, Object> errorInfoMap = new HashMap<String, Object>();
            errorInfoMap.put("fault", result.getFault());
            notify(errorInfoMap, NotificationType.Failure);
        }

    }

    public void addEmailAddress()
    {
        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }

    public void updateEmailAddress()
    {
        Query query = new Query();
        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    public void deleteEmailAddress()
    {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    @Override
    public LOVData getLOVDataSource(String fieldName)
    {
		return getLocalLOVData(fieldName);
    }

    /**
     * Lists the code and email address of every employee in the local R5PERSONNEL table who has an
     * email address; fieldName is used only as the list name.
     */
    private LOVData getLocalLOVData(String fieldName)
    {
	    LOVData data =  new LOVData();
	    data.lovName = fieldName;
	    data.lovTitle = GenericUtility.getString("Employees");
	    DBManager dbMgr = new DBManager();
	    data.localLOVData = dbMgr.getData("SELECT PER_CODE, PER_EMAILADDRESS FROM R5PERSONNEL WHERE PER_EMAILADDRESS IS NOT NULL");

	    return data;
    }

    /**
     * Adds one new record for each selected item, and each add is its own asynchronous query that
     * completes with AddEmailAddress. An empty selection sends nothing, and afterwards
     * mRecordValue holds the last copy.
     */
    public void resendEmails()
    {
        R5MOBILENOTEBOOKEMAILS model;

        for (int i = 0; i < this.mSelectedListItems.size(); i++)
        {
            model = (R5MOBILENOTEBOOKEMAILS)mSelectedListItems.get(i);

            // A new object for each item, so each addModel call receives a distinct record instead
            // of the same one changed in place.
            R5MOBILENOTEBOOKEMAILS mobileNotebookEmail = new  R5MOBILENOTEBOOKEMAILS();
            this.mRecordValue = mobileNotebookEmail;

            this.mRecordValue.MNE_EMAILADDRESS = model.MNE_EMAILADDRESS;
            this.mRecordValue.MNE_PERSON = model.MNE_PERSON;
            this.mRecordValue.MNE_PERSON_DESC = model.MNE_PERSON_DESC;
            this.mRecordValue.MNE_MOBILENOTEBOOK = model.MNE_MOBILENOTEBOOK;
            this.mRecordValue.MNE_MOBILEPHONENO = model.MNE_MOBILEPHONENO;

            this.addEmailAddress();
        }
    }
}
