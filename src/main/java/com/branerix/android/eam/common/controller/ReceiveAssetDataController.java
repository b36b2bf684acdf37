package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.Date;
import java.util.HashMap;

//The app controller layer for receiving assets.
//
public class ReceiveAssetDataController extends EAMBaseController implements QueryEventHandler
{
    public enum NotificationType
    {
        Failure,
        approvePOLineSuccessful,
    };

    //--------------------------------------------------------------------------------------------
    // Data models and queries
    //--------------------------------------------------------------------------------------------

    private R5DOCKLINES mRecordValue = null;
    private final String TXT_DKL_BIN="DKL_BIN";
    private final String TXT_DKL_LOT="DKL_LOT";
    private final String TXT_DKL_OBJECT="DKL_OBJECT";
    private final String TXT_DKL_STORE_CODE="DKL_DOCKID";
    private final String TXT_DCK_RECVDATE="DCK_RECVDATE";
    private final String TXT_DCK_PACKSLIP="DCK_PACKSLIP";
    private final String mLoginOrg;
    private String mScannedAssetCode;

    @Override
    public R5DOCKLINES getRecordData()
    {
        final R5DOCKLINES returnValue = mRecordValue;
        return returnValue;
    }

    private void	setRecordData(final RecordData dataValue)
    {
        mRecordValue = (R5DOCKLINES) dataValue;
    }

    //--------------------------------------------------------------------------------------------
    // Initialization routines
    //--------------------------------------------------------------------------------------------

    public ReceiveAssetDataController()
    {
        mLoginOrg = GenericUtility.getSessionUser().getLoginOrg();

        mScannedAssetCode = null;

        // Set the common source attributes
        mScreenID   = Constants.CFS_CODE_RECEIVEASSET;
        mFunctionType = "SCRECA";

        // Create the screen configuration for the Receive Asset screen
        mScreenConfig = new ScreenConfig();
        mRecordValue = SessionData.getInstance().getR5DockLine();

        if(mRecordValue == null)
        {
            mRecordValue = new R5DOCKLINES();
            mRecordValue.DCK_RECVDATE = new Date();
        }

        SessionData.getInstance().setR5DockLine(mRecordValue);
    }


    //--------------------------------------------------------------------------------------------
    // QueryEventHandler methods
    //--------------------------------------------------------------------------------------------

    @Override
    public void	QueryOnComplete(final QueryResponse response )
    {
        HashMap<String, Object> notificationData = new HashMap<String, Object>();

        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            //---------------------------------------------------------------------------------------
            // Process the response from the sync of the active line
            //---------------------------------------------------------------------------------------
            if (response.requestType == QueryRequestType.QueryRequestTypeSync)
            {
                if (GenericUtility.isStringEqual(response.entityName, "R5DOCKLINES"))
                {
                    approveActiveLine(mRecordValue.DKL_LINE, mRecordValue.DKL_DCKCODE, mLoginOrg);
                }
            }
            else if(GenericUtility.isStringEqual(response.entityName, "R5DOCKLINES"))
            {
                R5DOCKLINES receivedRecord = (R5DOCKLINES) response.data.get(0);
                receivedRecord.DKL_BIN = mRecordValue.DKL_BIN;
                receivedRecord.DKL_LOT = mRecordValue.DKL_LOT;
				if(GenericUtility.isStringBlank(receivedRecord.DKL_OBJECT))
				{
					receivedRecord.DKL_OBJECT = mRecordValue.DKL_OBJECT;
					receivedRecord.DKL_OBJECT_ORG = mRecordValue.DKL_OBJECT_ORG;
					receivedRecord.DKL_OBJECT_DESC = mRecordValue.DKL_OBJECT_DESC;
				}
                setRecordData(receivedRecord);
                syncActiveLine(mRecordValue);
            }
            else if(GenericUtility.isStringEqual(response.entityName, "ApproveSinglePOReceiptActiveLine"))
            {
                getWorkOrderForAsset(mRecordValue.DKL_OBJECT, mRecordValue.DKL_OBJECT_ORG);
            }
            else if(GenericUtility.isStringEqual(response.entityName, "RetrieveSinglePOReceiptActiveLine"))
            {
                if(response.data != null && response.data.get(0) != null)
                {
                    HashMap<String, String> lineResponse =
                            (HashMap<String, String>)response.data.get(0);
                    String poReceiptCode = lineResponse.get("PORECEIPTCODE");
                    String poReceiptLine = lineResponse.get("PORECEIPTLINENUM");

                    getActiveLine(poReceiptCode, mLoginOrg, poReceiptLine);
                }
                else
                {
                    notificationData.put("fault", GenericUtility.getString("No Active Lines"));
                }
            }
            else if(GenericUtility.isStringEqual(response.entityName, "AddPOReceipt"))
            {
                if(response.data != null && response.data.get(0) != null)
                {
                    HashMap<String, String> poReceiptResponse =
                            (HashMap<String, String>)response.data.get(0);
                    String poReceiptCode = poReceiptResponse.get("DCK_CODE");
                    String poReceiptDesc = poReceiptResponse.get("DCK_DESC");
                    String poReceiptOrg = poReceiptResponse.get("DCK_ORG");

                    createActiveLine(poReceiptCode, poReceiptDesc, poReceiptOrg,
                            mRecordValue.DKL_OBJECT, mRecordValue.DKL_OBJECT_ORG);
                }
                else
                {
                    notificationData.put("fault",
                            GenericUtility.getString("PO Receipt") + " " + GenericUtility.getString(
                                    "Not Found"));
                }
            }
            else if(GenericUtility.isStringEqual(response.entityName, "SCASET_IPAD"))
            {
                R5DOCKLINES receiveAssetRecord = new R5DOCKLINES();
                if(response.gridData.fieldValues.size() == 1)
                {
                    GridData gd = response.gridData;

                    receiveAssetRecord.DKL_DCKCODE = gd.getFieldAsString("receiptcode", 0);
                    receiveAssetRecord.DKL_LINE = response.gridData.getFieldAsString("receiptline", 0);
                    receiveAssetRecord.DKL_OBJECT = gd.getFieldAsString("assetid", 0);
                    receiveAssetRecord.DKL_OBJECT_ORG = gd.getFieldAsString("assetorganization", 0);
                    receiveAssetRecord.DKL_OBJECT_DESC = gd.getFieldAsString("assetdescription", 0);
                    receiveAssetRecord.DKL_MRC = gd.getFieldAsString("departmentcode", 0);
                    receiveAssetRecord.DKL_ORDER = gd.getFieldAsString("purchaseordercode", 0);
                    receiveAssetRecord.DKL_ORDLINE = gd.getFieldAsString("purchaseorderline", 0);
                    receiveAssetRecord.DKL_BIN = gd.getFieldAsString("bincode", 0);
                    receiveAssetRecord.DKL_LOT = gd.getFieldAsString("lotcode", 0);
                    if(GenericUtility.isStringBlank(receiveAssetRecord.DKL_LOT))
                    {
                        receiveAssetRecord.DKL_LOT = "*";
                    }
                    receiveAssetRecord.DKL_ORDERQTY = gd.getFieldAsBigDecimal("orderqty", 0);
                    receiveAssetRecord.DKL_DOCKID = gd.getFieldAsString("storecode", 0);
                    receiveAssetRecord.DKL_PART = gd.getFieldAsString("partcode", 0);
                    receiveAssetRecord.DKL_SUPPLIER = gd.getFieldAsString("suppliercode", 0);
                    receiveAssetRecord.DKL_SUPPLIER_ORG = gd.getFieldAsString("supplierorg", 0);

                    setRecordData(receiveAssetRecord);
                    refreshRecordView();
                }
                else
                {
                    mRecordValue.DKL_OBJECT = mScannedAssetCode;
                    notificationData.put("fault",
                            mScannedAssetCode + " " + GenericUtility.getString("Not Found"));
                }
            }
            else if(GenericUtility.isStringEqual(response.entityName, "WCJOBM"))
            {
                String workOrder = null;
                String assetCode = null;
                String assetOrg = null;

                GridData gd = response.gridData;

                if(gd.fieldValues.size() >= 1)
                {
                    // Take the relevant fields from the first work order found
                    workOrder = gd.getFieldAsString("evt_code", 0);
                    assetCode = gd.getFieldAsString("evt_object", 0);
                    assetOrg = gd.getFieldAsString("evt_object_org", 0);
                }
                HashMap<String, Object> notificationParameters = new HashMap<String, Object>();
                notificationParameters.put("workOrderID", workOrder);
                notificationParameters.put("assetcode", assetCode);
                notificationParameters.put("assetorg", assetOrg);
                notify(notificationParameters, NotificationType.approvePOLineSuccessful);
            }
        }
        else
        {
            notificationData.put("fault", response.fault );
        }

        // Notify the delegate if the service response had a fault and we have some text to display
        if (!GenericUtility.isStringBlank((String) notificationData.get("fault")))
        {
            notify(notificationData, NotificationType.Failure);
        }
    }

    private void getWorkOrderForAsset(final String assetObject, final String assetOrg)
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addFilter("EVT_OBJECT", assetObject);
        queryParameters.addFilter("EVT_OBJECT_ORG", assetOrg);
        query.delegate = this;
        query.getGrid("WCJOBM", "WCJOBS", GridQueryType.GridQueryTypeList, 50, 1,
                queryParameters, DataSyncUtility.getWorkOrderDatspyId());
    }

    public void receiveAssets()
    {
        //Get the purchase order receipt in case one has already been created.
        if(GenericUtility.isStringBlank(mRecordValue.DKL_LINE))
        {
            createPOReceipt();
        }
        else
        {
            getActiveLine(mRecordValue.DKL_DCKCODE, mLoginOrg, mRecordValue.DKL_LINE);
        }
    }

    private void createPOReceipt()
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("DCK_CODE", "<Auto-Generated>");
        String dockDesc =  GenericUtility.getInstallParameterValue("DOCKDESC");
        if( GenericUtility.isStringBlank( dockDesc ))
        {
            queryParameters.addField("DCK_DESC", "(DEFAULT ON-DOCK RECEIPT DESCRIPTION)");
        }
        else
        {
            queryParameters.addField("DCK_DESC", dockDesc);
        }
        queryParameters.addField("DCK_ORG", mLoginOrg);
        queryParameters.addField("DCK_SUPPLIER", mRecordValue.DKL_SUPPLIER);
        queryParameters.addField("DCK_SUPPLIER_ORG", mRecordValue.DKL_SUPPLIER_ORG);
        queryParameters.addField("DCK_DOCKID", mRecordValue.DKL_DOCKID);
        queryParameters.addField("DCK_ORDER", mRecordValue.DKL_ORDER);
        queryParameters.addField("DCK_ORDER_ORG", mLoginOrg);
        queryParameters.addField("DCK_RECVDATE", GenericUtility.currentOrgDate());
        queryParameters.addField("DCK_UPDATEDBY", GenericUtility.getSessionUser().getId());
        queryParameters.addField("DCK_STATUS", GenericUtility.getUCode("DKST", "U"));

        if(mRecordValue.DCK_PACKSLIP != null && !mRecordValue.DCK_PACKSLIP.isEmpty())
        {
            queryParameters.addField("DCK_PACKSLIP", mRecordValue.DCK_PACKSLIP);
            queryParameters.addField("DCK_REFERENCE", mRecordValue.DCK_PACKSLIP);
        }
        if(mRecordValue.DCK_RECVDATE != null)
        {
            queryParameters.addField("DCK_RECVDATE", mRecordValue.DCK_RECVDATE);
        }
        else
        {
            queryParameters.addField("DCK_RECVDATE", new Date());
        }
        query.delegate = this;
        query.runRequest("AddPOReceipt", queryParameters);
    }

    private void getActiveLine(final String orderCode, final String orderOrg, final String lineNum)
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("DKL_DCKCODE", orderCode);
        queryParameters.addField("DKL_ORDER_ORG", orderOrg);
        queryParameters.addField("DKL_LINE", lineNum);
        query.delegate = this;
        query.getModel("R5DOCKLINES", queryParameters);
    }

    //This is called right after retrieveing the purchase order receipt code
    //to create the active line for that receipt
    private void createActiveLine(final String poReceiptCode, final String poReceiptDesc, final String poReceiptOrg,
                                  final String object, final String objectOrg)
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("DCK_DCKCODE", poReceiptCode);
        queryParameters.addField("DCK_DESC", poReceiptDesc);
        queryParameters.addField("DCK_ORG", poReceiptOrg);
        queryParameters.addField("DCK_OBJECT", object);
        queryParameters.addField("DCK_OBJECT_ORG", objectOrg);
        query.delegate = this;
        query.runRequest("RetrieveSinglePOReceiptActiveLine", queryParameters);
    }

    private void syncActiveLine(final R5DOCKLINES line)
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        query.delegate = this;
        query.updateModel(line);
    }

    private void approveActiveLine(final String lineNum, final String poReceiptCode,
                                   final String poReceiptOrg)
    {
        final Query query = new Query();

        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("DKL_LINE", lineNum);
        queryParameters.addField("DKL_DCKCODE", poReceiptCode);
        queryParameters.addField("DCK_ORG", poReceiptOrg);
        query.delegate = this;
        query.runRequest("ApproveSinglePOReceiptActiveLine", queryParameters);
    }

    //--------------------------------------------------------------------------------------------
    // List of values methods
    //--------------------------------------------------------------------------------------------


    @Override
    public LOVData getLOVDataSource(final String lovPropertyName)
    {
        LOVData lovData = new LOVData();

        lovData.lovName = lovPropertyName;

        final String description = GenericUtility.getString("Description");

        if(GenericUtility.isStringEqual(lovPropertyName, TXT_DKL_BIN))
        {
            lovData.lovTitle     = GenericUtility.getString("Bin");
            lovData.lovGridName  = "SSBINL";
            lovData.lovUserFunction = "";
            lovData.lovGridType      = "LOV";
            lovData.lovDataSpyID = "1165";
            lovData.queryParameters.addOptionalParameter( "param.partorganization", mLoginOrg, "text");
            lovData.queryParameters.addOptionalParameter( "param.storecode",        mRecordValue.DKL_DOCKID, "text");
            lovData.queryParameters.addOptionalParameter( "param.partcode",         mRecordValue.DKL_PART, "text");
            lovData.lovFields        = GenericUtility.getString("Bin") + ";" +
                    description + ";" +
                    GenericUtility.getString("Quantity");
            lovData.lovKeyField    = "bin;description;quantity";
            lovData.lovFieldsID    = "bin;description;quantity";
            lovData.lovFieldsVisible = "+;+;+";

            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_BIN};
        }
        else if(GenericUtility.isStringEqual(lovPropertyName, TXT_DKL_LOT))
        {
            lovData.lovTitle     = GenericUtility.getString("Lot");
            lovData.lovGridName  = "LVLOT";
            lovData.lovUserFunction = "SSRECV";
            lovData.lovGridType      = "LOV";
            lovData.lovDataSpyID = "113";
            lovData.queryParameters.addOptionalParameter( "control.org", mLoginOrg, "text");

            lovData.lovFields        = GenericUtility.getString("Lot") + ";" + description;
            lovData.lovKeyField    = "lotcode;lotdesc";
            lovData.lovFieldsID    = "lotcode;lotdesc";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_LOT};
        }
		else if(GenericUtility.isStringEqual(lovPropertyName, TXT_DKL_STORE_CODE))
        {
            lovData.connectionMode = ConnectionMode.ConnectedMode;
            lovData.lovTitle     = GenericUtility.getString("Store");
            lovData.lovGridName  = "LVSTOR";
            lovData.lovDataSpyID = "25";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";
            lovData.queryParameters.addOptionalParameter( "control.org", mLoginOrg, "text");
            lovData.lovFields        = GenericUtility.getString("Store") + ";" + description;
            lovData.lovKeyField    = "storecode;des_text";
            lovData.lovFieldsID    = "storecode;des_text";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_DOCKID};
        }
        else if(GenericUtility.isStringEqual(lovPropertyName, TXT_DKL_OBJECT))
        {
            lovData.lovGridName  = "SCASET_IPAD";
            lovData.lovDataSpyID = "4162";
            lovData.lovUserFunction = "SCASET_IPAD";
            lovData.lovGridType      = "LOV";
            lovData.connectionMode = ConnectionMode.ConnectedMode;
            lovData.lovTitle = GenericUtility.getString("Asset");

            lovData.queryParameters.addOptionalParameter( "control.org", mLoginOrg, "text");
            lovData.lovFields = GenericUtility.getString("Asset ID")        + ";" +
                    GenericUtility.getString("Organization")  + ";" +
                    description;
            lovData.lovKeyField =    "assetid;assetorganization;assetdescription";
            lovData.lovFieldsID =    "assetid;assetorganization;assetdescription;departmentcode;"+
                    "partcode;partorganization;purchaseordercode;purchaseorderline;bincode;lotcode;"+
                    "receiptcode;receiptline;receiptlinerstatus;suppliercode;supplierorg;orderqty;storecode";
            lovData.lovFieldsVisible = "+;+;+";

            lovData.lovDefaultValuesList = new String[] {mRecordValue.DKL_OBJECT};
        }

        GenericUtility.getSessionData().setLovData(lovData);

        return lovData;
    }

    @Override
    public void	updateFieldValue(final String inputFieldName, final String[] fields)
    {
        if (GenericUtility.isStringEqual(TXT_DKL_OBJECT, inputFieldName))
        {
            if (GenericUtility.isStringBlank(fields[0]))
            {
                mRecordValue.DKL_OBJECT = null;
                mRecordValue.DKL_OBJECT_ORG = null;
                mRecordValue.DKL_OBJECT_DESC = null;
                mRecordValue.DKL_MRC = null;
                mRecordValue.DKL_ORDER = null;
                mRecordValue.DKL_ORDLINE = null;
                mRecordValue.DKL_BIN = null;
                mRecordValue.DKL_LOT = null;
                mRecordValue.DKL_SUPPLIER = null;
                mRecordValue.DKL_SUPPLIER_ORG = null;
                mRecordValue.DKL_DOCKID = null;
                mRecordValue.DKL_PART = null;
                mRecordValue.DKL_LINE = null;
                mRecordValue.DKL_DCKCODE = null;
                mRecordValue.DKL_ORDERQTY = null;
                mRecordValue.DCK_PACKSLIP = null;
                mRecordValue.DCK_RECVDATE = new Date();

            }
            else
            {
                mRecordValue.DKL_OBJECT = fields[0];
                mRecordValue.DKL_OBJECT_ORG = fields[1];
                mRecordValue.DKL_OBJECT_DESC = fields[2];
                mRecordValue.DKL_MRC = fields[3];
                mRecordValue.DKL_ORDER = fields[6];
                mRecordValue.DKL_ORDLINE = fields[6] + " - " + fields[7];
                mRecordValue.DKL_BIN = fields[8];
                if(GenericUtility.isStringBlank(fields[9]))
                {
                    mRecordValue.DKL_LOT = "*";
                }
                else
                {
                    mRecordValue.DKL_LOT = fields[9];
                }
                mRecordValue.DKL_SUPPLIER = fields[13];
                mRecordValue.DKL_SUPPLIER_ORG = fields[14];
                mRecordValue.DKL_DOCKID = fields[16];
                mRecordValue.DKL_PART = fields[4];
                mRecordValue.DKL_DCKCODE = fields[10];
                mRecordValue.DKL_LINE = fields[11];
                mRecordValue.DKL_ORDERQTY = !GenericUtility.isStringBlank(fields[15]) ?
                        UtilNum.convertStringToBigDecimal(fields[15]) : null;

                if(mRecordValue.DKL_ORDERQTY != null)
                {
                    final float orderQty = mRecordValue.DKL_ORDERQTY.floatValue();
                    final String formattedQty = UtilNum.setFormatNumber(orderQty, 0);
                    mRecordValue.DKL_ORDERQTY =
                            UtilNum.convertStringToBigDecimal(formattedQty);
                }

                mRecordValue.DCK_PACKSLIP = null;
                mRecordValue.DCK_RECVDATE = new Date();
            }
        }
        else if (GenericUtility.isStringEqual(TXT_DKL_LOT, inputFieldName))
        {
            mRecordValue.DKL_LOT = !GenericUtility.isStringBlank(fields[0]) ? fields[0] : null;
        }
        else if (GenericUtility.isStringEqual(TXT_DKL_BIN, inputFieldName))
        {
            mRecordValue.DKL_BIN = !GenericUtility.isStringBlank(fields[0]) ? fields[0] : null;
        }
        else if (GenericUtility.isStringEqual(TXT_DKL_STORE_CODE, inputFieldName))
        {
            mRecordValue.DKL_DOCKID = !GenericUtility.isStringBlank(fields[0]) ? fields[0] : null;
        }
        else if (GenericUtility.isStringEqual(TXT_DCK_RECVDATE, inputFieldName))
        {
            mRecordValue.DCK_RECVDATE = !GenericUtility.isStringBlank(fields[0]) ?
                    GenericUtility.getStr_Dt(fields[0]) : null;
        }
        else if (GenericUtility.isStringEqual(TXT_DCK_PACKSLIP, inputFieldName))
        {
            mRecordValue.DCK_PACKSLIP = !GenericUtility.isStringBlank(fields[0]) ? fields[0] : null;
        }

        refreshRecordView();
    }

    //--------------------------------------------------------------------------------------------
    // Data exchange methods
    //--------------------------------------------------------------------------------------------

    @Override
    public void refreshRecordView()
    {
        // Calls its base class (EAMBaseController) to call back the screen with new data
        super.refreshRecordView();
    }

    //--------------------------------------------------------------------------------------------
    // Workflow methods
    //--------------------------------------------------------------------------------------------

    public void resetRecordData()
    {
        mRecordValue = new R5DOCKLINES();
        SessionData.getInstance().setR5DockLine(mRecordValue);
        refreshRecordView();
    }

    public void getScannedAssetID(String scannedAssetCode)
    {
        mScannedAssetCode = scannedAssetCode;

        Query query = new Query();
        query.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();

        queryParameters.addOptionalParameter( "control.org", mLoginOrg, "text");
        queryParameters.addFilter("assetid", scannedAssetCode);

        query.delegate = this;

        query.getGrid("SCASET_IPAD", "SCASET_IPAD",  GridQueryType.GridQueryTypeLov, 50, 1,
                queryParameters, "4162");
    }
}
