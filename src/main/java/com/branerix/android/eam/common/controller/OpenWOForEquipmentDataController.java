/*
 * Lists the open work orders for one equipment item and applies a batch update of status,
 * scheduled start date and assignee to the rows the user selects. getWorkOrders creates the shared
 * lists and map and requests the grid in connected mode. QueryOnComplete turns the returned grid
 * into R5OPENEVTFOREQUIPMENT rows through getListData. updateWorkOrders sends one update per
 * selected row, and QueryOnComplete counts each response against mSelectdRecCount, sorting rows
 * into mUpdatedRecords or mFaultRecords before it sends updateSuccess or saveFailure.
 * updateWorkOrders, the EVT_PERSON list and the response handling all use objects that
 * getWorkOrders creates, so getWorkOrders must run first.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OPENEVTFOREQUIPMENT;
import com.branerix.android.eam.common.model.RecordData;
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
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OpenWOForEquipmentDataController extends EAMBaseController implements QueryEventHandler {
    /**
     * saveFailure carries both the updated and the faulted lists, while failure carries only the
     * raw fault.
     */
    public enum NotificationType {
         getOpenWOSForEquipment,
         updateSuccess,
        saveFailure,
        failure
    }

    /**
     * Created by getWorkOrders; it backs getRecordData and supplies the default value of the
     * EVT_PERSON list.
     */
    private R5OPENEVTFOREQUIPMENT mRecordValue = null;
    /**
     * Set by the screen and applied by updateWorkOrders to every selected row: a blank status or
     * null date falls back to the row's own value, but a blank user clears the assignee.
     */
    public String mLatestAssignedUser = null;
    public String mStatusCode = null;
    public Date mStartDate = null;
    /**
     * Expected number of responses for the current batch; the completed counter below counts
     * responses of either outcome.
     */
    private int mSelectdRecCount = 0;
    private int mTransactionCompletetedCount = 0;
    /**
     * Keyed by EVT_CODE and filled by getListData, so a duplicate code keeps only the last row.
     */
    private HashMap<String, Object> mItemCodes = null;
    public List<R5OPENEVTFOREQUIPMENT> mFaultRecords = null;
    public List<R5OPENEVTFOREQUIPMENT> mUpdatedRecords = null;
    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    @Override
    public void QueryOnComplete(QueryResponse inQueryResponse) {

        if (inQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            // A success with the sync request type is counted as a finished row update, and
            // requestObject is cast back to the row that was sent.
            if (inQueryResponse.requestType == QueryRequestType.QueryRequestTypeSync) {
                ++mTransactionCompletetedCount;
                R5OPENEVTFOREQUIPMENT openEVTForEquipmentForCompletion = (R5OPENEVTFOREQUIPMENT) inQueryResponse.requestObject;
                mUpdatedRecords.add(openEVTForEquipmentForCompletion);
                // updateSuccess fires only when every expected response has arrived and none
                // failed. Each success is kept in mUpdatedRecords, and once a fault exists,
                // saveFailure fires when updated plus faulted reaches the selected count. After
                // updateSuccess the updated list is cleared, so it does not carry into the next batch.
                if (mSelectdRecCount == mTransactionCompletetedCount && mFaultRecords.size() == 0) {
                    mUpdatedRecords.clear();
                    notify(null, NotificationType.updateSuccess);

                } else {
                    if (mFaultRecords.size() > 0) {
                        HashMap<String, Object> workOrderForEquipmentDetails = new HashMap<>();
                        workOrderForEquipmentDetails.put("WorkOrderUpdatedRecords", mUpdatedRecords);
                        workOrderForEquipmentDetails.put("WorkOrderFaultRecords", mFaultRecords);
                        // Example: three rows selected, the first fails and the other two succeed;
                        // after the second success the total is 1 + 1 = 2, so nothing is sent, and
                        // the third success reaches 2 + 1 = 3 and sends saveFailure.
                        if ((mUpdatedRecords.size() + mFaultRecords.size()) == mSelectdRecCount) {
                            notify(workOrderForEquipmentDetails, NotificationType.saveFailure);
                        }
                    }
                }
            } else if (GenericUtility.isStringEqual(inQueryResponse.entityName, "OCOBJC_RWO")) {
                // The grid is turned into rows by getListData, which sends getOpenWOSForEquipment.
                getListData(inQueryResponse.gridData);
            }

        } else if (GenericUtility.isStringEqual(inQueryResponse.entityName, "R5OPENEVTFOREQUIPMENT")) {
            // The counter and both lists are changed under the controller's lock on this path.
            synchronized (this) {
                mTransactionCompletetedCount++;
                R5OPENEVTFOREQUIPMENT openEVTForEquipmentForCompletion = (R5OPENEVTFOREQUIPMENT) inQueryResponse.requestObject;
                openEVTForEquipmentForCompletion.OPEVT_MESSAGECOL = inQueryResponse.fault;
                mFaultRecords.add(openEVTForEquipmentForCompletion);
                HashMap<String, Object> workOrderForEquipmentDetails = new HashMap<>();
                workOrderForEquipmentDetails.put("WorkOrderFaultRecords", mFaultRecords);
                // Every expected response has arrived, so saveFailure is sent with both lists; for
                // example, two rows selected, one success and then this fault bring the count to
                // 2.
                if (mSelectdRecCount == mTransactionCompletetedCount) {
                    workOrderForEquipmentDetails.put("WorkOrderUpdatedRecords", mUpdatedRecords);
                    notify(workOrderForEquipmentDetails, NotificationType.saveFailure);
                } else {
                    workOrderForEquipmentDetails.put("WorkOrderUpdatedRecords", mUpdatedRecords);
                    workOrderForEquipmentDetails.put("WorkOrderFaultRecords", mFaultRecords);
                    if ((mUpdatedRecords.size() + mFaultRecords.size()) == mSelectdRecCount) {
                        notify(workOrderForEquipmentDetails, NotificationType.saveFailure);
                    }
                }
            }

        } else {
            // Any other non-success, such as a failed grid request, sends failure with the raw
            // fault.
            HashMap<String, Object> dataToPass = new HashMap<>();
            dataToPass.put("fault",
                    inQueryResponse.fault);
            notify(dataToPass, NotificationType.failure);
        }

    }

    public void getWorkOrders(String inStrObject, String inStrObjectOrg, Boolean inIsPPMIncluded) {
        // Created only when missing, so repeated calls keep the same lists, map and record;
        // inIsPPMIncluded is unboxed below, so passing null throws a NullPointerException.
        if (mRecordValue == null) {
            mRecordValue = new R5OPENEVTFOREQUIPMENT();
        }
        if (mFaultRecords == null) {
            mFaultRecords = new ArrayList<R5OPENEVTFOREQUIPMENT>();
        }
        if ( mUpdatedRecords == null) {
            mUpdatedRecords = new ArrayList<R5OPENEVTFOREQUIPMENT>();
        }

        if (mItemCodes == null) {
            mItemCodes = new HashMap<>();
        }

        Query query = new Query();
        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("parameter.object", inStrObject, "TEXT");
        queryParameters.addOptionalParameter("parameter.objorganization", inStrObjectOrg, "TEXT");
        queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");

        // When PPM work orders are excluded, a filter keeps only rows whose PPM column is empty.
        if (!inIsPPMIncluded) {
            queryParameters.addFilter("PPM", "", QueryParameterOperatorType.QueryParameterIsEmpty, FilterJoinerType.FilterJoinerAnd, false, false, 1);
        }
        query.delegate = this;
        // The first argument is the entity name QueryOnComplete matches to route the grid to
        // getListData.
        query.getGrid("OCOBJC_RWO", "OCOBJC", GridQueryType.GridQueryTypeList, 500L, 1L, queryParameters, "4068");
    }

    @Override
    public LOVData getLOVDataSource(String lovName) {

        LOVData lovDataObj = new LOVData();
        Integer record_pos_lov = Variables.REC_POS_LOV;


        if (GenericUtility.isStringEqual(lovName, "EVT_PERSON")) {
            lovDataObj.lovName = lovName;
            lovDataObj.lovTitle = GenericUtility.getString("Assigned To");
            lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
            lovDataObj.lovGridName = "LVPERS";
            lovDataObj.lovGridType = "LOV";
            lovDataObj.lovUserFunction = "";
            lovDataObj.lovRecPos = Integer.toString(record_pos_lov);
            lovDataObj.lovRecRet = String.valueOf(50);
            lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
            lovDataObj.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
            lovDataObj.lovFields = GenericUtility.getString("Assigned To") + ";" + GenericUtility.getString("Description");

            lovDataObj.lovKeyField = "PERSONCODE" + ";" + "description";
            lovDataObj.lovFieldsID = "PERSONCODE;description";
            lovDataObj.lovFieldsVisible = "+;+";
            lovDataObj.lovDataSpyID = "42";
            // Pre-selects the current assignee; mRecordValue is null until getWorkOrders has run,
            // which would throw here.
            lovDataObj.lovDefaultValuesList = new String[]{mRecordValue.EVT_PERSON};
        } else if (GenericUtility.isStringEqual(lovName, "EVT_STATUS")) {

            // The status list is read from the local database rather than requested as a server
            // grid.
            lovDataObj = getLocalLOVData(lovName);
        }

        GenericUtility.getSessionData().setLovData(lovDataObj);

        return lovDataObj;

    }
    private LOVData getLocalLOVData(String lovName)
    {
        LOVData lovDataObj = new LOVData();
        if (lovName.equals("EVT_STATUS")) {

            lovDataObj.lovName = lovName;
            lovDataObj.lovTitle = GenericUtility.getString("WO Status");

            // Rows of entity EVST with uco_rcode R, plus those with uco_rcode A only when
            // uco_system is '+'.
            String strURL = "select uco_code Status, uco_desc as Description, uco_system from r5ucodes where uco_rentity='EVST'\n" +
                    "AND (uco_rcode='R' OR (uco_rcode='A' AND uco_system = '+'))";

            DBManager db = new DBManager();
            lovDataObj.localLOVData = db.getData(strURL);
            return lovDataObj;
        }

        // Any other name returns an empty LOVData.
        return lovDataObj;
    }

    /**
     * Applies the shared status, date and assignee to each row whose OPEVT_SELECT is "+", sending
     * one update per row on one Query. inCountSelected must equal the number of such rows, because
     * responses are counted against it. The counter and the fault and updated lists are reset
     * here, so each batch is counted on its own.
     */
    public void updateWorkOrders(ArrayList<RecordData> inRecords, int inCountSelected) {

        Query query = new Query();
        query.isConnected = ConnectionMode.ConnectedMode;
        query.delegate = this;
        this.mSelectdRecCount = inCountSelected;
        this.mTransactionCompletetedCount = 0;
        mFaultRecords.clear();
        mUpdatedRecords.clear();

        for (int index = 0; index < inRecords.size(); ++index) {
            R5OPENEVTFOREQUIPMENT recordObj = (R5OPENEVTFOREQUIPMENT) inRecords.get(index);

            // Only rows marked "+" are changed and sent; getListData starts every row at "-".
            if (GenericUtility.isStringEqual(recordObj.OPEVT_SELECT, "+")) {
                // Example: with mStatusCode blank, a row whose EVT_STATUS is its current status is
                // sent with that same status.
                if (!GenericUtility.isStringBlank(mStatusCode)) {
                    recordObj.OPEVT_STATUS = mStatusCode;
                }
                else {
                    recordObj.OPEVT_STATUS = recordObj.EVT_STATUS;
                }

                if (mStartDate != null) {
                    recordObj.OPEVT_SCHED_STARTDATE = mStartDate;
                }
                else {
                    recordObj.OPEVT_SCHED_STARTDATE = recordObj.EVT_TARGET;
                }

                if (!GenericUtility.isStringBlank(mLatestAssignedUser)) {
                    recordObj.EVT_PERSON = mLatestAssignedUser;
                }
                else {
                    // A blank batch user clears the assignee rather than keeping the row's current
                    // one.
                    recordObj.EVT_PERSON = null;
                }
                // The sequence and print fields are reset on every row sent.
                recordObj.OPEVT_SEQUENCE = "";
                recordObj.OPEVT_PRINTALLRELEASED = "false";
                recordObj.OPEVT_SEQUENCENUMBER = "";

                // All updates share this Query, and each response returns to QueryOnComplete to be
                // counted.
                query.updateModel(recordObj);

            }
        }
    }


    private void getListData(GridData inGridData)
    {
        // An empty grid leaves tempData null, so RECORDS is sent as null rather than as an empty
        // list.
        int intRowCount = inGridData.fieldValues.size();

        List<R5OPENEVTFOREQUIPMENT> tempData = null;

        if ( intRowCount != 0)
        {
            tempData = new ArrayList<>(intRowCount);
            for (int intIndex = 0; intIndex < inGridData.fieldValues.size(); intIndex++) {

                R5OPENEVTFOREQUIPMENT objData = new R5OPENEVTFOREQUIPMENT();
                objData.EVT_OBJECT = inGridData.getFieldAsString("EQUIP", intIndex);
                objData.EVT_OBJECT_ORG = inGridData.getFieldAsString("EQUIPORG", intIndex);

                objData.EVT_OBJECT_DESC = inGridData.getFieldAsString("EQUIPDESC", intIndex);

                objData.EVT_MRC = inGridData.getFieldAsString("DEPARTMENT", intIndex);

                objData.OPEVT_RECORDID = inGridData.getFieldAsString("RECORDID", intIndex);
                objData.EVT_DUE = inGridData.getFieldAsDate("DUEDATE", intIndex);
                objData.EVT_STATUS = inGridData.getFieldAsString("STATUS", intIndex);

                objData.EVT_RSTATUS = inGridData.getFieldAsString("RSTATUS", intIndex);
                objData.EVT_CODE = inGridData.getFieldAsString("JOBNUM", intIndex);

                objData.EVT_DESC = inGridData.getFieldAsString("DESCRIPTION", intIndex);

                objData.EVT_TYPE = inGridData.getFieldAsString("TYPE_DISPLAY", intIndex);

                objData.EVT_ORG = inGridData.getFieldAsString("ORGANIZATION", intIndex);
                objData.EVT_PPM = inGridData.getFieldAsString("PPM", intIndex);
                objData.OBJ_OBTYPE = inGridData.getFieldAsString("equipmenttype", intIndex);
                objData.OPEVT_NEARWINDOW = inGridData.getFieldAsString("NEARWINDOW", intIndex);

                objData.OPEVT_RELEASEWINDOW = inGridData.getFieldAsString("RELEASEWINDOW", intIndex);

                objData.EVT_PERSON = inGridData.getFieldAsString("ASSIGNEDTO", intIndex);

                objData.EVT_TARGET = inGridData.getFieldAsDate("SCHEDULEDSTARTDATE", intIndex);
                // Every row starts unselected until the user marks it.
                objData.OPEVT_SELECT = "-";

                tempData.add(objData);
                // Stores the same row object that goes into the list, keyed by its work order
                // code.
                mItemCodes.put(objData.EVT_CODE, objData);
            }
        }

        HashMap<String, Object> openWOForEquipments = new HashMap<>();
        openWOForEquipments.put("RECORDS", tempData);
        notify(openWOForEquipments, NotificationType.getOpenWOSForEquipment);
    }
}
