/*
 * Manages one tool usage record for a work order, plus the grid of usages already booked against
 * that work order. The screen calls request methods, and each of them builds a Query with this
 * controller as its delegate. Every result comes back through QueryOnComplete, which replaces the
 * record or the grid and then tells listeners through a NotificationType. Field edits go through
 * updateFieldValue, which writes into mRecordValue and recomputes cost from hours, quantity and
 * tariff. The defaults response decides whether the work order is a multi-equipment parent, and
 * that sets the equipment and split-usage values that the add methods later send.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5TOOLUSAGE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements QueryEventHandler so that every Query started here reports back to QueryOnComplete on
 * this same instance.
 */
public class ToolUsageDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * Signals sent to listeners through notify. Each value is raised from one place here: the
     * success branches of QueryOnComplete, the failure branch, or the confirmation and message
     * checks before an add.
     */
    public enum NotificationType {
        AddedToolUsageDataSuccessful,
        SaveToolUsage,
        GetLaborRecord,
        ShowToolUsageSummaryData,
        Failure,
        DeleteToolUsageSuccessful,
        ReceivedToolUsageDefaultData,
        ShowConfirmation,ShowMsg
    }

    /**
     * Field codes used as switch keys in updateFieldValue and getLOVDataSource, and as keys when
     * reading the defaults response map.
     */
    private static final String	TXT_TOU_ACT	= "TOU_ACT";
    private static final String	TXT_TOU_COST = "TOU_COST";
    private static final String	TXT_TOU_DATEUSED = "TOU_DATEUSED";
    private static final String	TXT_TOU_EQUIP = "TOU_EQUIP";
    private static final String TXT_TOU_SCHEDULEDQUANTITY = "TOU_SCHEDULEDQUANTITY";
    private static final String TXT_TOU_ORIGHOURS = "TOU_ORIGHOURS";
    private static final String	TXT_TOU_HOURS	= "TOU_HOURS";
    private static final String	TXT_TOU_MRC	= "TOU_MRC";
    private static final String	TXT_TOU_QTY	= "TOU_QTY";
    private static final String	TXT_TOU_TOOL = "TOU_TOOL";
    private static final String	TXT_TOU_TARIFF = "TOU_TARIFF";

    /**
     * Untranslated labels that are passed through GenericUtility.getString before display; the
     * department label gets an "s" appended for its list column.
     */
    private static final String TXT_TOU_TOOLUSAGE_LABEL = "Tools";
    private static final String TXT_TOU_DEPARTMENT_LABEL = "Department";
    private static final String TXT_TOU_EQUPMENT_LABEL = "Equipment";
    private static final String TXT_TOU_RELATED_WO = "TOU_RELATED_WO";

    
    /**
     * Stays null until getToolUsageFromGrid or the defaults response sets it from the work order's
     * multi-equipment status.
     */
    private Boolean mIsMultiEquipment;
    /**
     * The record the screen edits. QueryOnComplete replaces it when a record or defaults arrive,
     * and both of those paths also store the new object in SessionData so the session and the
     * controller keep pointing at the same record.
     */
    public  R5TOOLUSAGE mRecordValue = null;
    public GridData mToolUsageGridData;
    /**
     * Fixed at construction; used to reload the grid after adds and saves, and as JOBNUM for
     * records that are not multi-equipment.
     */
    private final String mWONum;

    /**
     * Set from WORKORDEREXT_JTAUTH_CAN_UPDATE when defaults arrive.
     */
    private Boolean mbJTAuthIsDelete = true;

    /**
     * Callers set these before requesting; mActivity goes out as TOU_ACT in the defaults request,
     * and mActivityNumber filters the grid by ACTIVITYTRADE.
     */
    public String mActivity = null;
    public String mActivityNumber;

    /**
     * Starts with an empty R5TOOLUSAGE and registers it in SessionData, so session readers see the
     * same object that updateFieldValue fills.
     */
    public ToolUsageDataController(String workOrder) {
        mWONum = workOrder;
    	mScreenID = Constants.CFS_CODE_TOOLUSAGE;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "WCJTOU";
        
        if (mToolUsageGridData == null) {
        	mToolUsageGridData = new GridData();
        }
        if (mRecordValue == null) {
        	mRecordValue = new R5TOOLUSAGE();
        }
        
        new DBManager();
        SessionData.getInstance().setR5ToolUsage(mRecordValue);
        
    	GenericUtility.getSessionData();
        
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * Clears the grid field first, so mToolUsageGridData is null until the WSJOBS_TOU response is
     * stored in QueryOnComplete and ShowToolUsageSummaryData is sent.
     */
    public void getToolUsage(String workOrderNum) {
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        mToolUsageGridData = null;
        params.addOptionalParameter("param.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
        params.addOptionalParameter("param.workordernum", workOrderNum, "TEXT");
        params.addOptionalParameter("param.headeractivity", "0", "TEXT");
        params.addOptionalParameter("param.headerjob", "0", "TEXT");

        // Only in disconnected mode, the translated "WO Header Equipment" label is passed as an
        // extra parameter.
        if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
            params.addOptionalParameter("param.woheaderequipment",
                    GenericUtility.getString("WO Header Equipment"), "TEXT");

        params.addFilter("ACTIVITYTRADE", mActivityNumber);
        query.delegate = this;
        query.getGrid("WSJOBS_TOU", "WSJOBS", GridQueryType.GridQueryTypeList, 100L, 1L, params, "");
    }
    
    /**
     * The response comes back under the entity name GetToolUsageDefault, and that branch builds a
     * fresh record, so set mActivity before calling this.
     */
    public void getToolUsageDefault(String jobNum) {
    	Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("JOBNUM", jobNum);
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        queryParameters.addField(TXT_TOU_ACT, mActivity);
        
        query.delegate = this;
        query.runRequest("GetToolUsageDefault", queryParameters);
    }

    /**
     * Loads the full record behind a grid row, using the row's tool, description, department,
     * activity and formatted date as keys; the reply replaces mRecordValue and raises
     * GetLaborRecord.
     */
    public void getToolUsageFromGrid(R5TOOLUSAGE record) {
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();

        queryParameters.addField("TOU_TOOL", record.TOU_TOOL);
        queryParameters.addField("TOU_DESCRIPTION", record.TOU_DESCRIPTION);
        queryParameters.addField("TOU_MRC", record.TOU_MRC);
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        queryParameters.addField("TOU_ACT", record.TOU_ACT);
        queryParameters.addField("TOU_DATEUSED", GenericUtility.date_SimpleFormat2(record.TOU_DATEUSED));

		// On a multi-equipment parent, the row belongs to a child work order, so JOBNUM is the
		// row's related work order rather than the header mWONum.
		if (Boolean.valueOf(GenericUtility.isMecParentWorkOrder(mWONum))) {
			mIsMultiEquipment = true;
			queryParameters.addField("JOBNUM", record.TOU_RELATED_WO);
		} else {
			mIsMultiEquipment = false;
			queryParameters.addField("JOBNUM", mWONum);
		}

		// Multi-equipment lookups also need the related work order and the login organization as
		// the multi-equipment organization.
		if(mIsMultiEquipment) {
			queryParameters.addField("TOU_RELATED_WO", record.TOU_RELATED_WO);
			queryParameters.addField("TOU_MULTIEQP_ORG",
					GenericUtility.getSessionUser().getLoginOrg());
		}

        query.delegate = this;

        query.getModel("R5TOOLUSAGE", queryParameters);
    }


    /**
     * Builds the pick list for tool, department or equipment and stores it in the session before
     * returning it. Any other name yields an empty LOVData that is still stored.
     */
    @Override
    public LOVData getLOVDataSource(String lovName) {
        LOVData data = new LOVData();
        switch (lovName) {
            case TXT_TOU_TOOL:
                data.lovTitle = GenericUtility.getString(TXT_TOU_TOOLUSAGE_LABEL);
                data.lovGridName = "LVTOOLMRC";
                data.lovUserFunction = "WSJOBS";
                data.lovName = lovName;
                data.lovGridType = "LOV";
                String org = GenericUtility.getSessionUser().getLoginOrg();
                // The tool list is filtered by the department currently on the record, and the
                // department list below is filtered by the current tool, so each choice narrows
                // the other.
                data.queryParameters.addOptionalParameter("parameter.mrc",mRecordValue.TOU_MRC,"text");
                data.queryParameters.addOptionalParameter("control.org",org,"text");

                data.lovFields = GenericUtility.getString(TXT_TOU_TOOLUSAGE_LABEL) + ";" +
                                 GenericUtility.getString("Description");
                data.lovKeyField = "toolcode;tooldescription;toolorganization";
                // The fourth ID column, rate, lines up with values[3], which updateFieldValue
                // reads as the tariff when a tool or department is picked.
                data.lovFieldsID = "toolcode;tooldescription;toolorganization;rate";
                data.lovFieldsVisible = "+;+";
                		break;
            case "TOU_MRC":
            	data.lovTitle = GenericUtility.getString(TXT_TOU_DEPARTMENT_LABEL);
                data.lovGridName = "LVMRCTOOL";
                data.lovUserFunction = "WSJOBS";
                data.lovName = lovName;
                data.lovGridType = "LOV";
                String org1 = GenericUtility.getSessionUser().getLoginOrg();
                data.queryParameters.addOptionalParameter("parameter.tool",mRecordValue.TOU_TOOL,"text");
                data.queryParameters.addOptionalParameter("control.org",org1,"text");


                data.lovFields = GenericUtility.getString(TXT_TOU_DEPARTMENT_LABEL+"s") + ";" +
                                 GenericUtility.getString("Description");
                data.lovKeyField = "department;deptorganization;deptdescription";
                data.lovFieldsID = "department;deptorganization;deptdescription;rate";
                data.lovFieldsVisible = "+;+";
                break;

            // The equipment list receives fixed labels for the all-equipment and header-equipment
            // entries, the work order, and the COMDAYS install parameter, and it preselects the
            // record's current equipment.
            case "TOU_EQUIP" : data.lovTitle = GenericUtility.getString(TXT_TOU_EQUPMENT_LABEL);
                data.lovGridName = "LVMULTIEQUIP";
                data.lovUserFunction = "WSJOBS";
                data.lovDataSpyID = "1676";
                data.lovGridType = "LOV";
                data.lovName = lovName;
                GenericUtility.getSessionUser().getLoginOrg();

                data.queryParameters.addOptionalParameter("param.allequipment", "All Equipment", "text");
                data.queryParameters.addOptionalParameter("param.woheaderequipment", "WO Header Equipment", "text");
                data.queryParameters.addOptionalParameter("param.tab", "TOU", "text");
                data.queryParameters.addOptionalParameter("param.workordercode", mWONum, "text");
                data.queryParameters.addOptionalParameter("param.comdays", GenericUtility.getInstallParameterValue("COMDAYS"), "text");
                data.queryParameters.addOptionalParameter("param.trantype", "", "text");
                data.queryParameters.addOptionalParameter("param.issue_days", "", "text");
                data.queryParameters.addOptionalParameter("param.return_days", "", "text");

                data.lovFields = GenericUtility.getString(TXT_TOU_EQUPMENT_LABEL) + ";" + GenericUtility.getString("Description");
                // Code, description, organization and related work order line up with values[0],
                // values[2] and values[3] in the TOU_EQUIP branch of updateFieldValue; the
                // visibility string shows only the first two columns.
                data.lovKeyField = "equipmentcode;equipmentdescription;equipmentorganization;relatedworkorder";
                data.lovFieldsID = "equipmentcode;equipmentdescription;equipmentorganization;relatedworkorder";
                data.lovFieldsVisible = "+;+;-;-";
                data.lovDefaultValuesList = new String[]{mRecordValue.TOU_EQUIP};
                break;
        }

        SessionData sessionData = GenericUtility.getSessionData();
        sessionData.setLovData(data);
        return data;
    }

    /**
     * When every child work order is closed, only a message is shown and nothing is sent.
     * Otherwise the record goes out flagged for all equipment with split usage "O" and the session
     * event code. Contrast saveSplitData, which sends "false" and "A".
     */
    public void checkCompletedChildWO() {

        if(mRecordValue.hasAllChildClosed){
            String message = GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment.");
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("MSG", message);
            notify(userInfo, NotificationType.ShowMsg);
        } else {
            mRecordValue.TOU_ALL_EQUIP = "true";
            mRecordValue.TOU_SPLITUSAGE = "O";
            String eventCode = GenericUtility.getSessionData().getR5Events().EVT_CODE;
            mRecordValue.TOU_EVENT = eventCode;

            Query query = new Query();
            query.delegate = this;
            query.addModel(mRecordValue);
        }
    }

    /**
     * Sends the record as a split usage ("A", not for all equipment), stamped with the event code
     * from the session's current R5Events.
     */
    public void saveSplitData() {
        mRecordValue.TOU_ALL_EQUIP = "false";
        mRecordValue.TOU_SPLITUSAGE = "A";
        String eventCode = GenericUtility.getSessionData().getR5Events().EVT_CODE;
        mRecordValue.TOU_EVENT = eventCode;

        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }

    /**
     * Asks for confirmation only on a multi-equipment work order where no child work order is
     * chosen (TOU_RELATED_WO null) and at least one child is closed; nothing is sent then.
     * Otherwise the record is sent with the session event code, and success reloads the grid.
     */
    public void addToolUsage(R5TOOLUSAGE record) {

        if((mRecordValue.hasChildWoClosed || mRecordValue.hasAllChildClosed)
                && mRecordValue.TOU_RELATED_WO == null && mRecordValue.isMECWo){

            String message = GenericUtility.getString("Work is completed on one or more equipment for the work order. Should the transaction apply to equipment whose work is completed?");
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("MSG", message);
            notify(userInfo, NotificationType.ShowConfirmation);
        } else {
            Query query = new Query();
            query.delegate = this;
            String eventCode = GenericUtility.getSessionData().getR5Events().EVT_CODE;
            mRecordValue.TOU_EVENT = eventCode;
            query.addModel(mRecordValue);
        }
        
    }

    /**
     * Sends mRecordValue as it stands; unlike the add paths, it does not stamp TOU_EVENT.
     */
    public void updateToolUsage() {
        Query query = new Query();
        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    /**
     * values[0] holds the entered value; picks from the tool, department and equipment lists also
     * carry further columns. Every branch ends at refreshRecordView, and an unknown field name
     * only refreshes. Clearing hours or quantity also clears cost, but clearing the tariff leaves
     * cost as it was.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] values) {
        switch(fieldName) {
        	case TXT_TOU_ACT:
        		if (!GenericUtility.isStringBlank(values[0]))
        		{
	        		mRecordValue.TOU_ACT = values[0];
        		}
        		else
        	    {
        	        mRecordValue.TOU_ACT = null;
        	    }
        		break;
            case TXT_TOU_COST: 
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		mRecordValue.TOU_COST = UtilNum.convertStringToBigDecimal(values[0]);
                }
            	else
                {
            	    mRecordValue.TOU_COST = null;
                }
            	break;
            case TXT_TOU_DATEUSED:
        	    if (!GenericUtility.isStringBlank(values[0]))
        	    {
        	        Date date = GenericUtility.getStr_DtTime(values[0]);
        	        mRecordValue.TOU_DATEUSED = date;
        	    }
        	    else
        	    {
        	        mRecordValue.TOU_DATEUSED = null;
        	    }
        	    break;
            case TXT_TOU_HOURS:
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		mRecordValue.TOU_HOURS = UtilNum.convertStringToBigDecimal(values[0]);
            		mRecordValue.TOU_HOURS_DISPLAY = mRecordValue.TOU_HOURS;
            		// Cost is quantity times (hours times tariff), rounded down to two decimals.
            		// Hours times tariff is done in BigDecimal from the tariff's decimal text. Example:
            		// hours 1.5, tariff 2.25, quantity 3 gives 3.375 per unit and 10.125 in total,
            		// which floors to 10.12.
            		if (mRecordValue.TOU_QTY != null && mRecordValue.TOU_TARIFF != null) {
            			BigDecimal hourCost = mRecordValue.TOU_HOURS.multiply(new BigDecimal(mRecordValue.TOU_TARIFF.toString()));
            			mRecordValue.TOU_COST = mRecordValue.TOU_QTY.multiply(hourCost).setScale(2,RoundingMode.FLOOR);
            		}
                }
            	else
                {
            		mRecordValue.TOU_HOURS = null;
            		mRecordValue.TOU_COST = null;
                }
            	break;
            case TXT_TOU_MRC:
        	    if (!GenericUtility.isStringBlank(values[0]))
        	    {
        	        mRecordValue.TOU_MRC = values[0];
        	        // The rate column becomes the tariff; a blank or null rate throws here, before
        	        // the cost step and outside its try.
        	        mRecordValue.TOU_TARIFF = Float.parseFloat(values[3]);
        	        try {
						// Using the tariff's text keeps Float noise out: a tariff of 0.1f becomes
						// exactly 0.1, whereas new BigDecimal(0.1f) would be 0.100000001490116...
						BigDecimal hourCost = mRecordValue.TOU_HOURS.multiply(new BigDecimal(mRecordValue.TOU_TARIFF.toString()));

						// FLOOR moves toward negative infinity, so a negative product such as
						// -10.125 becomes -10.13, not -10.12.
						mRecordValue.TOU_COST = mRecordValue.TOU_QTY.multiply(hourCost).setScale(2,RoundingMode.FLOOR);
					} catch (Exception e) {
						// cost stays unchanged when hours or quantity are missing
					}
        	    }
        	    else
        	    {
        	        mRecordValue.TOU_MRC = null;
        	    }
        	    break;
            case TXT_TOU_ORIGHOURS:
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		// Original hours and scheduled quantity are stored as Double; text that does
            		// not parse throws NumberFormatException.
            		mRecordValue.TOU_ORIGHOURS = Double.parseDouble(values[0]);
                }
            	else
                {
            	    mRecordValue.TOU_ORIGHOURS = null;
                }
            	break;
            case TXT_TOU_QTY:
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		mRecordValue.TOU_QTY = UtilNum.convertStringToBigDecimal(values[0]);
            		if (mRecordValue.TOU_HOURS != null && mRecordValue.TOU_TARIFF != null) {
            			BigDecimal hourCost = mRecordValue.TOU_HOURS.multiply(new BigDecimal(mRecordValue.TOU_TARIFF.toString()));
            			mRecordValue.TOU_COST = mRecordValue.TOU_QTY.multiply(hourCost).setScale(2,RoundingMode.FLOOR);
            		}
                }
            	else
                {
            		mRecordValue.TOU_QTY = null;
            	    mRecordValue.TOU_COST = null;
                }
            	break;
            case TXT_TOU_SCHEDULEDQUANTITY:
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		mRecordValue.TOU_SCHEDULEDQUANTITY = Double.parseDouble(values[0]);
                }
            	else
                {
            		mRecordValue.TOU_SCHEDULEDQUANTITY = null;
                }
            	break;
            case TXT_TOU_TARIFF:
            	if (!((values[0] == null) || (values[0].isEmpty())))
                {
            		// A tariff typed in directly does not recompute cost; cost changes only on the
            		// next hours, quantity, tool or department edit.
            		mRecordValue.TOU_TARIFF = Double.parseDouble(values[0]);
                }
            	else
                {
            		mRecordValue.TOU_TARIFF = null;
                }
            	break;
            case TXT_TOU_TOOL:
            	if (!GenericUtility.isStringBlank(values[0]))
            	{
                    mRecordValue.TOU_TOOL = values[0];
                    mRecordValue.TOU_TARIFF = Float.parseFloat(values[3]);
                    try {
                        BigDecimal hourCost = mRecordValue.TOU_HOURS.multiply(new BigDecimal(mRecordValue.TOU_TARIFF.toString()));

                        mRecordValue.TOU_COST = mRecordValue.TOU_QTY.multiply(hourCost).setScale(2,RoundingMode.FLOOR);
                    } catch (Exception e) {
                        // cost stays unchanged when hours or quantity are missing
                    }
            	}
            	else
                {
            	    mRecordValue.TOU_TOOL = null;
                }
            	break;
            case TXT_TOU_EQUIP:
                if (!GenericUtility.isStringBlank(values[0])){
                    mRecordValue.TOU_EQUIP = values[0];
                    // a single value means "All Equipment", otherwise a specific equipment was picked
                    if((values.length > 1))
					{
                        // A list pick fixes the child work order and its organization, so the
                        // usage is not split ("N").
                        mRecordValue.TOU_MULTIEQP_ORG = values[2];
                        mRecordValue.TOU_RELATED_WO = values[3];
                        mRecordValue.TOU_ALL_EQUIP = null;
                        mRecordValue.TOU_SPLITUSAGE = "N";
					} else {
					    // The single-value form is what the defaults branch sends with the "All
					    // Equipment" label. It drops any child selection and marks the usage as
					    // split across all equipment ("A").
					    mRecordValue.TOU_MULTIEQP_ORG = null;
                        mRecordValue.TOU_RELATED_WO = null;
                        mRecordValue.TOU_ALL_EQUIP = "false";
                        mRecordValue.TOU_SPLITUSAGE = "A";
                    }
                } else {
                    // Clearing the equipment leaves the organization, related work order and split
                    // flags as they were.
                    mRecordValue.TOU_EQUIP = null;
                }
                break;
        }
        refreshRecordView();
    }
    
    /**
     * The success reply raises DeleteToolUsageSuccessful and refreshes the view, but it does not
     * reload the grid.
     */
    public void deleteToolUsage() {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(this.mRecordValue);
    }


    @Override
    public Boolean validateFields() {
        // The range is inclusive, so 0 and 24 pass. An unset TOU_HOURS is left to the required-field check.
        // Required fields are checked only after the range passes.
        if(mRecordValue.TOU_HOURS != null && (mRecordValue.TOU_HOURS.compareTo(BigDecimal.valueOf(0)) == -1 || mRecordValue.TOU_HOURS.compareTo(BigDecimal.valueOf(24)) == 1)) { //TOU_HOURS should be between 0 and 24
            showFieldError(TXT_TOU_HOURS, GenericUtility.getString("Hours Used must be in a range of 0 to 24."));
            return false;
        }
        return super.validateInputForRequiredFields();
    }
    
    /**
     * For multi-equipment records, all five fields follow flag. Otherwise tool, date and
     * department follow flag while quantity and hours get the opposite: with flag true, the tool
     * is read-only and quantity is editable.
     */
    public void enableFields(Boolean flag, Boolean isMecRecord) {

        if(isMecRecord) {
            setFieldReadonly(TXT_TOU_TOOL, flag);
            setFieldReadonly(TXT_TOU_DATEUSED, flag);
            setFieldReadonly(TXT_TOU_MRC, flag);
            setFieldReadonly(TXT_TOU_QTY, flag);
            setFieldReadonly(TXT_TOU_HOURS, flag);
        } else {
            setFieldReadonly(TXT_TOU_TOOL, flag);
            setFieldReadonly(TXT_TOU_DATEUSED, flag);
            setFieldReadonly(TXT_TOU_MRC, flag);
            setFieldReadonly(TXT_TOU_QTY, !flag);
            setFieldReadonly(TXT_TOU_HOURS, !flag);

            try {
                // Unboxing throws NullPointerException when additionalFields is null or has no
                // isSplitChild entry; the catch below then skips the split-child locking.
                if((Boolean) mRecordValue.additionalFields.get("isSplitChild")){
                    // A split child is first fully locked, including equipment, and then only the
                    // equipment field is opened again when flag is true.
                    disableFieldsForMECChilds(true);

                    if(!isMecRecord){
                        setFieldReadonly(TXT_TOU_EQUIP, flag ? false : true);
                    }
                }
            } catch (NullPointerException nullPointerException){}
        }

        refreshRecordView();
    }

    /**
     * Locks or unlocks the six fields that make up a usage entry together.
     */
    public void disableFieldsForMECChilds(boolean flag){
        setFieldReadonly("TOU_HOURS",flag);
        setFieldReadonly("TOU_TOOL",flag);
        setFieldReadonly("TOU_DATEUSED",flag);
        setFieldReadonly("TOU_MRC",flag);
        setFieldReadonly("TOU_QTY",flag);
        setFieldReadonly(TXT_TOU_EQUIP, flag);

        refreshRecordView();
    }

    public void disableEquipFieldForTransactionLog() {
        setFieldReadonly(TXT_TOU_EQUIP, true);
        refreshRecordView();
    }
    
    /**
     * Clears the record in place, so SessionData keeps the same object. Tariff, original hours,
     * display hours, multi-equipment organization, the all-equipment flag and the child-closed
     * flags are not cleared.
     */
    public void resetRecord() {
    	this.mRecordValue.TOU_ACT = null;
    	this.mRecordValue.TOU_EVENT = null;
    	this.mRecordValue.TOU_EQUIP = null;
    	this.mRecordValue.TOU_DATEUSED = null;
    	this.mRecordValue.TOU_COST = null;
    	this.mRecordValue.TOU_HOURS = null;
    	this.mRecordValue.TOU_MRC = null;
    	this.mRecordValue.TOU_QTY = null;
    	this.mRecordValue.TOU_TOOL = null;
    	this.mRecordValue.TOU_SPLITUSAGE=null;
    	this.mRecordValue.TOU_SCHEDULEDQUANTITY = null;
    	this.mRecordValue.TOU_RELATED_WO = null;
        refreshRecordView();
    }


	/**
	 * Dispatches first on success, then on request type, then on entity name. Add and sync
	 * successes reload the grid before notifying, the delete branch does not check the entity
	 * name, and any failure sends the fault under "fault".
	 */
	@Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                if (response.entityName.equals("R5TOOLUSAGE")) {
                    HashMap<String, Object> userInfo = (HashMap<String, Object>) response.data.get(0);
                    getToolUsage(mWONum);
                    notify(userInfo,NotificationType.AddedToolUsageDataSuccessful);
                }
            } else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
				if (response.entityName.equals("R5TOOLUSAGE")) {
                    HashMap<String, Object> userInfo = (HashMap<String, Object>) response.data.get(0);
                    getToolUsage(mWONum);
                    notify(userInfo,NotificationType.SaveToolUsage);
                }
            } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                HashMap<String, Object> userInfo = (HashMap<String, Object>) response.data.get(0);
                notify(userInfo,NotificationType.DeleteToolUsageSuccessful);
                refreshRecordView();
            } else if (response.entityName.equals("R5TOOLUSAGE")) {
                // A single-record load replaces mRecordValue and the session copy together, then
                // raises GetLaborRecord for the screen.
                R5TOOLUSAGE record =(R5TOOLUSAGE) response.data.get(0);
                SessionData.getInstance().setR5ToolUsage(record);
                this.mRecordValue = record;
                refreshRecordView();
                notify(null,NotificationType.GetLaborRecord);
			} else if (response.entityName.equals("GetToolUsageDefault")) {
				HashMap<String, Object> userInfo = (HashMap<String, Object>) response.data.get(0);
				// Builds a fresh record, so fields not listed below keep R5TOOLUSAGE's defaults.
				// Quantity, hours and cost arrive as text and are converted, while scheduled
				// quantity, original hours and tariff must already be Numbers or the cast fails.
				mRecordValue = new R5TOOLUSAGE();
				
				mRecordValue.TOU_TOOL = (String)userInfo.get(TXT_TOU_TOOL);
				mRecordValue.TOU_DATEUSED = (Date)userInfo.get(TXT_TOU_DATEUSED);
				mRecordValue.TOU_ACT = (String)userInfo.get(TXT_TOU_ACT);
				mRecordValue.TOU_QTY = UtilNum.convertStringToBigDecimal((String)userInfo.get(TXT_TOU_QTY));
				mRecordValue.TOU_MRC = (String)userInfo.get(TXT_TOU_MRC);
				mRecordValue.TOU_HOURS = UtilNum.convertStringToBigDecimal((String)userInfo.get(TXT_TOU_HOURS));
				mRecordValue.TOU_HOURS_DISPLAY = mRecordValue.TOU_HOURS;
				mRecordValue.TOU_SCHEDULEDQUANTITY = (Number)userInfo.get(TXT_TOU_SCHEDULEDQUANTITY);
				mRecordValue.TOU_ORIGHOURS = (Number)userInfo.get(TXT_TOU_ORIGHOURS);
				mRecordValue.TOU_TARIFF = (Number)userInfo.get(TXT_TOU_TARIFF);
				mRecordValue.TOU_COST = UtilNum.convertStringToBigDecimal((String)userInfo.get(TXT_TOU_COST));
				
				SessionData.getInstance().setR5ToolUsage(mRecordValue);

                // Blank or any casing of "true" allows the action; any other text, such as "no",
                // yields false.
                if(GenericUtility.isStringBlank((String)userInfo.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) || Boolean.valueOf ((String)userInfo.get("WORKORDEREXT_JTAUTH_CAN_UPDATE"))) {
                    mbJTAuthIsDelete = true;
                }else {
                    mbJTAuthIsDelete = false;
                }

				// On a multi-equipment parent, equipment becomes editable and required. The record
				// is then set to "All Equipment" through updateFieldValue, which nulls the related
				// work order and sets split "A". The child-closed flags are read only after that.
				if (Boolean.valueOf((String) userInfo.get("WORKORDEREXT_IS_MULTI_EQUIP_PARENT"))){
                    mIsMultiEquipment = mRecordValue.isMECWo = true;
					setFieldReadonly("TOU_EQUIP", false);
					setFieldRequired("TOU_EQUIP", true);

					mRecordValue.TOU_SPLITUSAGE = "A";
                    mRecordValue.hasChildWoClosed = mRecordValue.hasAllChildClosed = false;

                    updateFieldValue(TXT_TOU_EQUIP, new String[]{GenericUtility.getString("All Equipment")});

                    if(Boolean.valueOf((String)userInfo.get("WORKORDEREXT_HAS_MULTI_CHILD_CLOSED"))){
                        mRecordValue.hasChildWoClosed = true;
                    } else{
                        mRecordValue.hasChildWoClosed = false;
                    }

                    if(Boolean.valueOf((String)userInfo.get("WORKORDEREXT_ALL_MULTI_CHILD_CLOSED"))){
                        mRecordValue.hasAllChildClosed = true;
                    } else{
                        mRecordValue.hasAllChildClosed = false;
                    }
				}else{
					// A normal work order locks equipment, drops its required mark and books the
					// usage unsplit ("N").
					setFieldReadonly("TOU_EQUIP",true);
					setFieldRequired("TOU_EQUIP",false);
					mRecordValue.isMECWo = mIsMultiEquipment = false;
					mRecordValue.TOU_SPLITUSAGE = "N";

                    mRecordValue.hasChildWoClosed = mRecordValue.hasAllChildClosed = false;
				}

				// Base-class defaults are applied after the record is rebuilt, so they see the
				// values from the response before listeners are told.
				assignDefaultValues();
				notify(null,NotificationType.ReceivedToolUsageDefaultData);

				refreshRecordView();
            } else if(response.entityName.equals("WSJOBS_TOU")) {
                 // The grid reply from getToolUsage replaces the cleared grid, and listeners then
                 // redraw the summary.
                 mToolUsageGridData = response.gridData;
                 notify(null,NotificationType.ShowToolUsageSummaryData);
            }
        } else {
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("fault", response.fault);
            notify(userInfo,NotificationType.Failure);
        }
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        HashMap<String,String> map = new HashMap<>();
        // For split usage "A" or "O", hours are sent from the display copy as a
        // plain string, so 1E+1 goes out as "10".
        if("A".equals(mRecordValue.TOU_SPLITUSAGE) || "O".equals(mRecordValue.TOU_SPLITUSAGE))
            map.put(TXT_TOU_HOURS,mRecordValue.TOU_HOURS_DISPLAY.toPlainString());
        return map;
    }

}
