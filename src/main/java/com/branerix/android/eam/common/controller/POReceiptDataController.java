/*
 * Drives the purchase-order receipt screens: it builds queries for dock receipts, their lines and
 * line defaults, sends each with itself as the query delegate, and turns every completed query
 * into a NotificationType passed to notify. Two fields hold the shared state: the dock line being
 * edited (mRecordValue) and the receipt header (mReceipt). The constructor takes the line from
 * SessionData, screen edits reach it through updateFieldValue, validateFields checks it and
 * updateLine saves it. Async model loads replace these fields from the response. List paging
 * depends on the static Variables.REC_POS_WO_EQUIP offset, which refreshPOReceiptList resets
 * before getPOReceiptsList reads and advances it.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5CANCELDOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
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
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.HashMap;
import java.util.Locale;

public class POReceiptDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * QueryOnComplete raises each of these constants, choosing one by response type, request type
     * and entity name.
     */
    public enum NotificationType {
        GetPOReceipt,
        GetDockReceiptsSuccessful,
        GetPOReceiptActiveLineDefault,
        ShowActiveLinesSummaryData,
        cancelLineSuccessful,
        approvePOLineSuccessful,
        GetPoReceiptsActiveLine,
        SavePoReceiptsActiveLine,
        Failure
    }

    /**
     * The dock line that the screen edits and validateFields checks. It is the same object that
     * SessionData holds after construction, and an async R5DOCKLINES response replaces it.
     */
    private R5DOCKLINES mRecordValue = null;
    /**
     * Receipt header whose DCK_DOCKID supplies the store code for the bin LOV. An async
     * R5DOCKRECEIPTS response replaces it, but the session keeps the object the constructor
     * registered.
     */
    private R5DOCKRECEIPTS mReceipt = null;
    /**
     * These names serve as case labels in updateFieldValue and as screen field ids for errors,
     * read-only flags and LOV lookups. Final String fields set from literals are compile-time
     * constants, which is why they can be used as switch labels.
     */
    private final String TXT_DKL_BIN = "DKL_BIN";
    private final String TXT_DKL_LOT = "DKL_LOT";
    private final String TXT_DKL_RECVQTY = "DKL_RECVQTY";

    public POReceiptDataController()
    {
        super();
        mReceipt = new R5DOCKRECEIPTS();

        mScreenID = Constants.CFS_CODE_PORECEIPT;
        mScreenConfig = new ScreenConfig();

        // Reuses the session's dock line when one exists. Otherwise a blank one is made, and it is
        // written back so that the session and the controller share one object.
        mRecordValue = SessionData.getInstance().getR5DockLine();
        mFunctionType = "SCRECV";
        if (mRecordValue == null) {
            mRecordValue = new R5DOCKLINES();
        }
        SessionData.getInstance().setR5DockLine(mRecordValue);
        GenericUtility.getSessionData().setR5DockReceipts(mReceipt);
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    public void setRecordData(RecordData recordData) {
        mRecordValue = (R5DOCKLINES) recordData;
    }

    public R5DOCKRECEIPTS getReceipts() {
        return mReceipt;
    }

    public void setReceipts(R5DOCKRECEIPTS receipt) {
        mReceipt = receipt;
    }

    /**
     * Resets the offset to 1 so the list restarts from its first page before getPOReceiptsList
     * moves the offset forward.
     */
    public void refreshPOReceiptList(String searchText) {
        Variables.REC_POS_WO_EQUIP = 1;
        getPOReceiptsList(searchText);
    }

    /**
     * Loads one receipt header by code within the login organization. A non-sync response stores
     * the first data row in mReceipt and raises GetPOReceipt.
     */
    public void getPOReceipt(String poFormCode)
    {
        Query query = new Query();

        QueryParameters params = new QueryParameters();
        params.addField("DCK_CODE",poFormCode);
        params.addField("DCK_ORG", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5DOCKRECEIPTS", params);
    }
    /**
     * Same lookup keyed by purchase order code. If several receipts match, QueryOnComplete keeps
     * only the first data row.
     */
    public void getPOReceiptByPOOrder(String poOrder)
    {
        Query query = new Query();

        QueryParameters params = new QueryParameters();
        params.addField("DCK_ORDER",poOrder);
        params.addField("DCK_ORG", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5DOCKRECEIPTS", params);
    }
    /**
     * Lists receipts of the login organization. Blank search text adds no filters, so the whole
     * organization's list is returned.
     */
    public void getPOReceiptsList(String searchText) {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");

        if (!GenericUtility.isStringBlank(searchText)) {
            // The three filters use an OR joiner, so a row matches when its code starts with the
            // text or its description or order contains it.
            params.addFilter("DCK_CODE", searchText, QueryParameterOperatorType.QueryParameterOperatorStartsWith, FilterJoinerType.FilterJoinerOr, true, false, 1);
            params.addFilter("DCK_DESC", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 1);
            params.addFilter("DCK_ORDER", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, true, 1);
        }

        query.delegate = this;

        // Requests 50 rows starting at the current offset, and the response arrives as GRIDDATA
        // with GetDockReceiptsSuccessful. For example, after a refresh the offset is 1, so this
        // request starts at 1 and the next call starts at 51.
        query.getGrid("SSRECV", "SSRECV", GridQueryType.GridQueryTypeList, 50L, Variables.REC_POS_WO_EQUIP, params, "513");
        // advance the paging offset for the next request
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP + 50;
    }
    /**
     * Fetches up to 500 lines for one receipt in a single request starting at 0, with no paging.
     * The grid comes back under the key "gridData" with ShowActiveLinesSummaryData, unlike the
     * "GRIDDATA" key used by the receipt list.
     */
    public void getActiveLines(String poFormCode)
    {
        Query query = new Query();

        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.poreceiptcode", poFormCode, "TEXT");


        query.delegate = this;

        query.getGrid("SSRECV_DKL", "SSRECV", GridQueryType.GridQueryTypeList, 500L, 0L, params, "588");
    }

    /**
     * Loads one line by receipt code, organization and line number. The non-sync response replaces
     * mRecordValue and raises GetPoReceiptsActiveLine.
     */
    public void getActiveLines(String poFormCode, String poLineNO)
    {
        Query query = new Query();

        QueryParameters params = new QueryParameters();
        params.addField("DKL_DCKCODE",poFormCode);
        params.addField("DKL_ORDER_ORG", GenericUtility.getSessionUser().getLoginOrg());
        params.addField("DKL_LINE", poLineNO);
        query.delegate = this;

        query.getModel("R5DOCKLINES", params);
    }

    /**
     * Runs a named request, and its first data row is forwarded as-is with
     * GetPOReceiptActiveLineDefault.
     */
    public void getPOReceiptActiveLineDefault(String poFormCode) {
        Query query = new Query();

        QueryParameters params = new QueryParameters();
        params.addField("PORECEIPTCODE", poFormCode);
        params.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());

        query.delegate = this;
        query.runRequest("GetPOReceiptActiveLineDefault", params);
    }

    /**
     * Builds a separate cancel entity that carries the line key and its prior statuses, with both
     * new statuses set to "C". The passed line itself is left unchanged, and the sync response
     * raises cancelLineSuccessful.
     */
    public void cancelPOLine(R5DOCKLINES lineData) {
        Query query = new Query();
        query.delegate = this;

        R5CANCELDOCKLINES cancel = new R5CANCELDOCKLINES();

        cancel.DKL_DCKCODE = lineData.DKL_DCKCODE;
        cancel.DKL_ORDER_ORG = lineData.DKL_ORDER_ORG;
        cancel.DKL_LINE = lineData.DKL_LINE;

        //need to assign status and recstatus to cancel
        cancel.DKL_OLDLINERSTATUS = lineData.DKL_LINERSTATUS;
        cancel.DKL_OLDLINESTATUS  = lineData.DKL_LINESTATUS;

        cancel.DKL_LINESTATUS = "C";
        cancel.DKL_LINERSTATUS = "C";

        query.updateModel(cancel);
    }

    /**
     * Changes the passed receipt in place before saving it, and the sync response raises
     * approvePOLineSuccessful.
     */
    public void approveLines(R5DOCKRECEIPTS lineData) {
        Query query = new Query();
        query.delegate = this;

        // keep the previous status only the first time
        if(lineData.DCK_OLDRSTATUS == null) {
            lineData.DCK_OLDSTATUS = lineData.DCK_STATUS;
            lineData.DCK_OLDRSTATUS  = lineData.DCK_RSTATUS;
        }

        lineData.DCK_STATUS = "A";
        lineData.DCK_RSTATUS = "A";

        query.updateModel(lineData);
    }

    /**
     * Saves the current mRecordValue as edited through updateFieldValue, and the sync response
     * raises SavePoReceiptsActiveLine.
     */
    public void updateLine()
    {
        Query query = new Query();
        query.delegate = this;
        query.updateModel(mRecordValue);
    }
    /**
     * Copies one grid row into a new receipt and stores it in session data only; mReceipt is not
     * touched. DCK_STATUS receives the status description column, not a status code.
     */
    public void setModel(GridData gridData, int itemSelected)
    {
        R5DOCKRECEIPTS receipt = new R5DOCKRECEIPTS();

        // Positive selections are shifted down by one, so 3 reads row 2, while both 1 and 0 read
        // row 0. Negative values pass through unchanged.
        if(itemSelected > 0)
        {
            itemSelected = itemSelected -1 ;
        }
        receipt.DCK_CODE = gridData.getFieldAsString("RECEIPTCODE", itemSelected);
        receipt.DCK_ORG = gridData.getFieldAsString("RECEIPTORGANIZATION", itemSelected);
        receipt.DCK_SUPPLIER = gridData.getFieldAsString("SUPPLIERCODE", itemSelected);
        receipt.DCK_DOCKID = gridData.getFieldAsString("STORECODE", itemSelected);
        receipt.DCK_REFERENCE = gridData.getFieldAsString("REFERENCENUMBER", itemSelected);
        receipt.DCK_DESC = gridData.getFieldAsString("RECEIPTDESCRIPTION", itemSelected);
        receipt.DCK_ORDER = gridData.getFieldAsString("PURCHASEORDERCODE", itemSelected);
        receipt.DCK_CLASS = gridData.getFieldAsString("CLASSCODE", itemSelected);
        receipt.DCK_RECVDATE = gridData.getFieldAsDate("DATERECEIVED", itemSelected);
        receipt.DCK_RECEIVER = gridData.getFieldAsString("RECEIVEDBY", itemSelected);
        receipt.DCK_SHIPVIA = gridData.getFieldAsString("SHIPVIA", itemSelected);
        receipt.DCK_STATUS = gridData.getFieldAsString("PORECEIPTSTATUSDESCRIPTION", itemSelected);

        GenericUtility.getSessionData().setR5DockReceipts(receipt);
    }

    /**
     * Only strings[0] is read. For the text fields an empty string is stored as null, so empty
     * input clears the value. Every call, including one with an unknown field name, ends with
     * refreshRecordView.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] strings)
    {
        switch (fieldName)
        {
            case "DKL_LINE":
                mRecordValue.DKL_LINE = strings[0];
                break;
            case "DKL_PART":
                mRecordValue.DKL_PART = strings[0];
                if (GenericUtility.isEmptyString(mRecordValue.DKL_PART)) {
                    mRecordValue.DKL_PART = null;
                }
                break;
            case "DKL_PART_DESC":
                mRecordValue.DKL_PART_DESC = strings[0];
                if (GenericUtility.isEmptyString(mRecordValue.DKL_PART_DESC)) {
                    mRecordValue.DKL_PART_DESC = null;
                }
                break;
            case TXT_DKL_BIN:
                mRecordValue.DKL_BIN = strings[0];
                if (GenericUtility.isEmptyString(mRecordValue.DKL_BIN)) {
                    mRecordValue.DKL_BIN = null;
                }
                break;
            case TXT_DKL_LOT:
                mRecordValue.DKL_LOT = strings[0];
                if (GenericUtility.isEmptyString(mRecordValue.DKL_LOT)) {
                    mRecordValue.DKL_LOT = null;
                }
                break;
            case TXT_DKL_RECVQTY:
                // A received quantity is kept only when quantity per UOP is numeric. Otherwise the
                // received quantity becomes null whatever was entered.
                String valueToCheck = mRecordValue.DKL_QUANTITYPERUOP == null ? null : mRecordValue.DKL_QUANTITYPERUOP.toString();
                if(UtilNum.isNumber(valueToCheck)) {
                    mRecordValue.DKL_RECVQTY = GenericUtility.isStringBlank(strings[0]) ? null : UtilNum.convertStringToBigDecimal(strings[0]);

                    if (!GenericUtility.isEmptyString(strings[0])) {
                        float totQty = mRecordValue.DKL_QUANTITYPERUOP.floatValue();
                        float RecvQty = mRecordValue.DKL_RECVQTY.floatValue();

                        // The UOP count is the received quantity divided by quantity per UOP. For
                        // example, 24 received with 12 per UOP gives 2. Float division by zero
                        // does not throw in Java, and that result is replaced by null when totQty
                        // is 0.
                        float uomResult = RecvQty / totQty;

                        mRecordValue.DKL_RECVQTYUOP = totQty == 0 ? null : UtilNum.convertStringToBigDecimal(UtilNum.setFormatNumber(uomResult, 0));
                    }
                } else {
                    mRecordValue.DKL_RECVQTY = null;
                }
                break;
            case "DKL_UOM":
                mRecordValue.DKL_UOM = strings[0];
                if (GenericUtility.isEmptyString(mRecordValue.DKL_UOM)) {
                    mRecordValue.DKL_UOM = null;
                }
                break;
            case "DKL_RECVQTYUOP":
                // Blank text clears the value; any other text is converted to a BigDecimal.
                mRecordValue.DKL_RECVQTYUOP = GenericUtility.isStringBlank(strings[0]) ? null : UtilNum.convertStringToBigDecimal(strings[0]);
                break;
            case "DKL_UOP":
                mRecordValue.DKL_UOP = strings[0];
                if(GenericUtility.isEmptyString(mRecordValue.DKL_UOP)) {
                    mRecordValue.DKL_UOP = null;
                }
                break;
            case "DKL_QUANTITYPERUOP":
                // Integer.valueOf accepts only whole-number text, so input such as "2.5" throws
                // NumberFormatException here.
                mRecordValue.DKL_QUANTITYPERUOP = GenericUtility.isStringBlank(strings[0]) ? null : Integer.valueOf(strings[0]);
                break;
            default:
                break;
        }
        this.refreshRecordView();
    }

    /**
     * Builds the pick-list setup for the bin or lot field and always stores the result in session
     * data. Any other property name returns an LOVData with only lovName set.
     */
    @Override
    public LOVData getLOVDataSource(String propertyName) {
        LOVData lovData = new LOVData();
        lovData.lovName = propertyName;

        if(GenericUtility.isStringEqual(propertyName, TXT_DKL_BIN)) {
            lovData.lovTitle = GenericUtility.getString("Bin");
            lovData.lovGridName = "SSBINL";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";
            lovData.lovDataSpyID = "1165";
            String orgCode = GenericUtility.getSessionUser().getLoginOrg();
            // Bins are narrowed by organization, the receipt's store and the line's part, so
            // mReceipt must be loaded before the bin list is useful.
            lovData.queryParameters.addOptionalParameter("param.partorganization", orgCode, "text");
            lovData.queryParameters.addOptionalParameter("param.storecode", mReceipt.DCK_DOCKID, "text");
            lovData.queryParameters.addOptionalParameter("param.partcode", mRecordValue.DKL_PART, "text");
            lovData.lovFields = GenericUtility.getString("Bin") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Quantity");
            lovData.lovKeyField = "bin;description;quantity";
            lovData.lovFieldsID = "bin;description;quantity";
            lovData.lovFieldsVisible = "+;+;+";
            // Preselects the line's current bin in the list.
            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_BIN};
        } else if (GenericUtility.isStringEqual(propertyName, TXT_DKL_LOT)) {
            lovData.lovTitle = GenericUtility.getString("Lot");
            lovData.lovGridName = "LVLOT";
            lovData.lovUserFunction = "SSRECV";
            lovData.lovGridType = "LOV";
            lovData.lovDataSpyID = "1165";
            String orgCode = GenericUtility.getSessionUser().getLoginOrg();
            lovData.queryParameters.addOptionalParameter("param.partorganization", orgCode, "text");
            lovData.lovFields = GenericUtility.getString("Lot") + ";" + GenericUtility.getString("Description");
            lovData.lovKeyField = "lotcode;lotdesc";
            lovData.lovFieldsID = "lotcode;lotdesc";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_LOT};
        }
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /**
     * Checks run in a fixed order: numeric quantity, then a quantity above zero, then the base
     * class's required-field check. A null quantity fails the first check, while 0 or -1 fails the
     * second.
     */
    @Override
    public Boolean validateFields()
    {
        String valueToCheck = mRecordValue.DKL_RECVQTY == null ? null : mRecordValue.DKL_RECVQTY.toString();
        if(UtilNum.isNumber(valueToCheck) == false) {
            showFieldError(TXT_DKL_RECVQTY, GenericUtility.getString("Please enter the quantity received."));
            return false;
        }

        if (mRecordValue.DKL_RECVQTY == null || mRecordValue.DKL_RECVQTY.floatValue() <= 0) {
            showFieldError(TXT_DKL_RECVQTY, GenericUtility.getString("The quantity received or scrapped must be greater than zero."));
            return false;
        }
        return super.validateInputForRequiredFields();
    }
    
    /**
     * Passing true makes bin, lot and received quantity read-only; passing false makes them
     * editable again.
     */
    public void disableAllFields(boolean completed)
    {
        setFieldReadonly(TXT_DKL_BIN, completed);
        setFieldReadonly(TXT_DKL_LOT, completed);
        setFieldReadonly(TXT_DKL_RECVQTY, completed);
    }
    /**
     * A failed response of any kind sends its fault with Failure. Successful sync responses are
     * treated as replies to updateModel calls and forward the first data row. Other successful
     * responses are dispatched by entity or grid name.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {

        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {

            if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                switch (response.entityName) {
                    case "R5DOCKLINES":
                        notify((HashMap<String, Object>)response.data.get(0), NotificationType.SavePoReceiptsActiveLine);
                        break;
                    case "R5CANCELDOCKLINES":
                        notify((HashMap<String, Object>)response.data.get(0), NotificationType.cancelLineSuccessful);
                        break;
                    case "R5DOCKRECEIPTS":
                        notify((HashMap<String, Object>)response.data.get(0), NotificationType.approvePOLineSuccessful);
                        break;
                    default:
                        break;
                }

            } else if (GenericUtility.isStringEqual(response.entityName, "R5DOCKLINES")) {

                // Replaces the edited line with the loaded one, so any unsaved edits to the
                // previous object are no longer referenced here.
                mRecordValue = (R5DOCKLINES) response.data.get(0);

                // The MOBSHWRV install parameter is compared after upper-casing, so "no" also
                // matches. Both this condition and the version feature check must hold.
                if(GenericUtility.isStringEqual("NO", GenericUtility.getInstallParameterValue("MOBSHWRV").toUpperCase(Locale.US))
                        && GenericUtility.enableFeatureForVersion("11.4.1")) {

                    // clear received quantities on lines not yet updated from mobile
                    if (mRecordValue.DKL_MOBILEDATEUPDATED == null) {
                        mRecordValue.DKL_RECVQTY = null;
                        mRecordValue.DKL_RECVQTYUOP = null;
                    }
                }
                notify(null, NotificationType.GetPoReceiptsActiveLine);

            } else if (GenericUtility.isStringEqual(response.entityName, "R5DOCKRECEIPTS")) {
                R5DOCKRECEIPTS receipts = (R5DOCKRECEIPTS)response.data.get(0);
                // Adds a readable status from the DKST code list, keyed by the receipt's
                // DCK_RSTATUS.
                receipts.DCK_STATUS_DESC = GenericUtility.getUCodeDesc("DKST", receipts.DCK_RSTATUS);
                this.mReceipt = receipts;
                notify(null, NotificationType.GetPOReceipt);
            } else if (GenericUtility.isStringEqual(response.entityName, "SSRECV")) {
                HashMap<String, Object> dataToBeSent = new HashMap<>();
                dataToBeSent.put("GRIDDATA", response.gridData);
                notify(dataToBeSent, NotificationType.GetDockReceiptsSuccessful);
            } else if (GenericUtility.isStringEqual(response.entityName, "GetPOReceiptActiveLineDefault")) {
                notify((HashMap<String, Object>) response.data.get(0), NotificationType.GetPOReceiptActiveLineDefault);
            } else if (GenericUtility.isStringEqual(response.entityName, "SSRECV_DKL")) {
                HashMap<String, Object> dataToBeSent = new HashMap<>();
                dataToBeSent.put("gridData", response.gridData);
                notify(dataToBeSent, NotificationType.ShowActiveLinesSummaryData);
            }
        } else {
            HashMap<String, Object> dataToBeSent = new HashMap<>();
            dataToBeSent.put("fault", response.fault);
            notify(dataToBeSent, NotificationType.Failure);
        }
    }
}
