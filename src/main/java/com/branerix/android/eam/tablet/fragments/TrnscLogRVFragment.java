/*
 * Shows one queued transaction from the transaction log grid in a record view, and lets the user
 * save it again or delete it from the queue. launchRecordView reads the selected row's table name,
 * parameters and queue id. It then builds a matching data controller, renders that controller's
 * screen config and requests the stored model through a disconnected-mode Query. QueryOnComplete
 * passes the model to handleGetResponse, which sets field and button states from permissions and
 * status-authorization records. Save dispatches on dcType. Delete rolls back or removes the model,
 * and when that query completes the queue entry is deleted.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.ActivityDeferredMaintenanceDataController;
import com.branerix.android.eam.common.controller.AdditionalCostDataController;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.controller.AssetPopupDataController;
import com.branerix.android.eam.common.controller.BatchBookLaborDataController;
import com.branerix.android.eam.common.controller.BookLaborCorrectionDataController;
import com.branerix.android.eam.common.controller.BookLaborDataController;
import com.branerix.android.eam.common.controller.CheckListDataController;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.ContractorSignOffDataController;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.FlexDataController;
import com.branerix.android.eam.common.controller.InspectionDataController;
import com.branerix.android.eam.common.controller.IssueReturnDataController;
import com.branerix.android.eam.common.controller.MeterDataController;
import com.branerix.android.eam.common.controller.MeterReadingDataController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.controller.PhysicalInventoryDataController;
import com.branerix.android.eam.common.controller.PlanToolDataController;
import com.branerix.android.eam.common.controller.PlannedPartsDataController;
import com.branerix.android.eam.common.controller.ScheduleLaborDataController;
import com.branerix.android.eam.common.controller.SurveyEquipmentDataController;
import com.branerix.android.eam.common.controller.ToolUsageDataController;
import com.branerix.android.eam.common.controller.TrnscLogController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.controller.WOEquipmentDataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ACTSCHEDULES;
import com.branerix.android.eam.common.model.R5ADDCOSTS;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5ASSETCNA;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5CANCELDOCKLINES;
import com.branerix.android.eam.common.model.R5CONTRACTORSIGNOFF;
import com.branerix.android.eam.common.model.R5DEFERREDACT;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.model.R5EVENTPOINTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.model.R5FLEXSQL;
import com.branerix.android.eam.common.model.R5INSPECTIONTASKS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5READINGS;
import com.branerix.android.eam.common.model.R5STOCKTAKELINES;
import com.branerix.android.eam.common.model.R5TOOLPLAN;
import com.branerix.android.eam.common.model.R5TOOLUSAGE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.queries.services.StatusAuthorizationService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.TranscLogActivity;
import com.branerix.android.eam.tablet.custom.RecordView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the Query delegate for its own loads and rollbacks, and sets itself as observer on the
 * data controllers it creates. The base class supplies mDataController, renderRecordView,
 * renderCustomFields and showRecordChangeAlertDialog, which this class uses without declaring
 * them.
 */
public class TrnscLogRVFragment extends EAMBaseFragment implements QueryEventHandler {

    /**
     * Lookup from table name to fragment name. onCreateView puts the same five pairs each time the
     * view is built, and HashMap.put overwrites equal keys, so this class never grows the map past
     * those five entries.
     */
    private final HashMap<String, String> screenMappings = new HashMap<String, String>();
    /**
     * Grid of queued transactions, read at row mSelectedIndex by handleGetResponse, rollbackRecord
     * and deleteRecordFromQueue. This class never assigns it. It must therefore hold the same grid
     * that was passed to launchRecordView before any load, save or delete finishes, or those
     * methods read a different row.
     */
    public GridData grdData;
    /**
     * Tells onDialogYESClick what the confirmed dialog was for. The Delete button sets ROLLBACK
     * when the session reports unsaved changes, and CLOSE leads to finishing or hiding the view.
     * It is public, so other code can set it. It must be non-null whenever onDialogYESClick runs,
     * because equals is called on it.
     */
    public String mDialogFlag;
    private WODataController woDataController;
    /**
     * Type chosen by the last initializeDataControllerWithType call. saveButtonPressed dispatches
     * on it, and the issue-return case of handleGetResponse reads it to decide Save. Table names
     * that call no initializer leave it at the previous launch's value.
     */
    private DataControllerType dcType;
    /**
     * Typed handles to the data controllers, one per record kind. Each launch replaces only the
     * field for its own kind and points mDataController at that instance, so the other fields keep
     * whatever controller an earlier launch built.
     */
    private ActivityDataController actDataController;
    private PlannedPartsDataController partsDataController;
    private AdditionalCostDataController addCostDataController;
    private InspectionDataController inspectionDataController;
    private IssueReturnDataController issueReturnDataController;
    private CommentsDataController commentsDataController;
    private EquipDataController equipDataController;
    private DocumentsDataController documentsController;
    private AssetInventoryDataController assetInvDataController;
    private BookLaborDataController bookLaborDataController;
    private CheckListDataController checkListDataController;
    private EnhancedCheckListDataController enhancedcheckListDataController;
    private PhysicalInventoryDataController physicalInvDataController;
    private ActivityDeferredMaintenanceDataController mActivityDeferredMaintenanceDataController;
    private WOEquipmentDataController woEquipmentDataController;
    private FlexDataController flexDataController;
    private ScheduleLaborDataController mScheduleLaborDataController;
    private PlanToolDataController mPlanToolDataController;
    private MeterReadingDataController meterReadingDataController;
    private MeterDataController meterDataController;
    private ToolUsageDataController mToolUsageDataController;
    private POReceiptDataController mPOReceiptDataController;
    private SurveyEquipmentDataController mCampaignObjectDataController;
    private ContractorSignOffDataController mContractorSignOffDataController;
    private AssetPopupDataController mAssetPopupDataController;
    /**
     * Three panels toggled by hideShowNoRecordsLabel and hideShowNotEditableLabel so that after
     * either call exactly one is visible: the no-records message, the not-editable message or the
     * record view.
     */
    private RelativeLayout mllNoRecordsBackView;
    private RelativeLayout mllNotEditableBackView;
    private RelativeLayout mllRecordBackView;
    /**
     * Toolbar buttons. The hideShow methods set their enabled state first, and handleGetResponse
     * then overrides it per record kind, so the last setEnabled call in a load decides what the
     * user can press.
     */
    private ImageButton mibReset;
    private ImageButton mibDelete;
    private ImageButton mibSave;
    /**
     * Grid and row last passed to launchRecordView. The Reset button relaunches with these two
     * values to reload the same queued entry.
     */
    private GridData mCurrentGridData;
    /**
     * Model loaded for the current entry. launchRecordView sets it to null before each load, so if
     * no model comes back, rollbackRecord deletes only the queue entry instead of rolling back the
     * record of an earlier entry.
     */
    private RecordData mCurrentRecord;
    /**
     * Container for the rendered screen config. initializeDataControllerWithType looks it up and
     * clears it, and handleGetResponse later renders custom fields into it. The controller must
     * therefore be initialized before the load completes, which launchRecordView ensures by
     * initializing before it queries.
     */
    private RecordView recView;
    /**
     * Model name used for dock receipt entries. For R5DOCKLINES and R5CANCELDOCKLINES it is the
     * value of the fourth queue parameter; otherwise it is R5DOCKRECEIPTS. rollbackRecord compares
     * it to R5CANCELDOCKLINES to choose the type of the model it passes.
     */
    private String mDklModelName;
    /**
     * Row of the grid being shown; every QUE_ field read in this class uses it as the row index.
     */
    private int mSelectedIndex;
    private OperatorCheckListDataController mOperatorCheckListDataController;
    /**
     * Meter codes parsed by position from the queue parameters of R5READINGS and R5OBJUSAGEDEFS
     * entries. They are set before initializeDataControllerWithType runs, and it copies them into
     * the meter controllers.
     */
    private String equipmentCode;
    private String equipmentOrg;
    private String uomCode;
    private String readingCode;
    /**
     * One-letter equipment kind, A, L, P or S, derived from the queue table name. It is copied to
     * EquipDataController.objOBRType and passed to screenConfigParseCompleted before the equipment
     * screen is rendered.
     */
    private String mObjRType;
    private NonconformityDataController mNonconformityDataController;
    private PermitToWorkDataController mPermitToWorkDataController;
    /**
     * True when the R5EVENTS entry's joined parameters contain CLOSEWO=YES. It is boxed and set
     * only for R5EVENTS entries. The work-order paths in initialization, response handling and
     * save read it by unboxing, and in a work-order launch they all run after it is set.
     */
    private Boolean mCloseWorkOrder;
    private NoteBookDataController mNoteBookDataController;
    private AccomplishmentsDataController mAccomplishmentsDataController;
    private BookLaborCorrectionDataController mBookLaborCorrectionDataController;


    /**
     * Puts the screen mappings, inflates the record layout, sets the localized panel labels, and
     * binds the panels and buttons. setControl must run here, before any launch, because the
     * hideShow methods and the button listeners use the fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        screenMappings.put("R5EVENTS", "WOFragment");
        screenMappings.put("R5ACTIVITIES", "ActivityFragment");
        screenMappings.put("R5ISSUERETURN", "IssueReturnFragment");
        screenMappings.put("R5MATLPARTS", "PartsFragment");
        screenMappings.put("R5MISCCOSTS", "AdditionalCostFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.trnslog_rv, container, false);
        setupTexts(view);
        setControl(view);
        return view;
    }


    /**
     * Adds nothing to the base class; the layout is already bound in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Loads the queued entry at selectedItem of gridData into the record view. It parses the row's
     * QUE_PARAMETERS into query fields, picks a controller type from QUE_TABLENAME, renders that
     * controller's screen and then requests the model along with the queue id. handleGetResponse
     * finishes the work when QueryOnComplete fires. If selectedItem is not below the row count,
     * only the stored grid, the index and the null current record change, and no query runs.
     */
    public void launchRecordView(GridData gridData, int selectedItem) {
        mSelectedIndex = selectedItem;
        mCurrentGridData = gridData;
        mCurrentRecord = null;
        String queueId = "";
        String params = "";
        String tableName = "";
        // When the index is past the last row, the views and buttons keep whatever state the
        // previous entry left.
        if (gridData.fieldValues.size() > mSelectedIndex) {
            tableName = gridData.getFieldAsString("QUE_TABLENAME", mSelectedIndex);
            params = gridData.getFieldAsString("QUE_PARAMETERS", mSelectedIndex);
            queueId = gridData.getFieldAsString("QUE_ID", mSelectedIndex);
            // Both ^ and , separate entries. For example, A=1^B=2,C=3 becomes A=1,B=2,C=3 and
            // splits into three entries. Later checks such as CLOSEWO=YES search this joined
            // string, not the original.
            params = params.replace("^", ",");
            String[] arrParam = params.split(",");

            Query query = new Query();
            QueryParameters queryParams = new QueryParameters();
            for (String paramEntry : arrParam) {
                // Entries without = are skipped. Each entry is split at its first =, so KEY=x=y
                // gives the field KEY with the value x=y, and an entry ending in = gives an empty
                // value.
                if (paramEntry.contains("=")) {
                    int pos = paramEntry.indexOf("=");
                    String[] arrStr = {paramEntry.substring(0, pos), paramEntry.substring(pos + 1)};
                    queryParams.addField(arrStr[0], arrStr[1]);
                }
            }

            // Each queue table name selects a controller type. Several names share one type, and
            // any name not listed falls to the documents controller. tableName keeps its value,
            // except in the dock cases, which replace it with the model name to load.
            switch (tableName) {
                case "R5EVENTS":
                    // Set before the initializer runs, because WODataController is constructed
                    // differently for closing a work order; handleGetResponse and
                    // saveButtonPressed read the same flag later.
                    mCloseWorkOrder = params.contains("CLOSEWO=YES");
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeWorkOrder);
                    break;

                case "R5EVENTSMEC":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeWOEquipment);
                    break;

                case "R5OPERATORCHECKLISTPERFORM":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeOPChecklistPerformSign);
                    break;

                case "R5OPERATORCHECKLISTREVIEW":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeOPChecklistReviewSign);
                    break;

                case "R5OPERATORCHECKLISTSCOMPLETE":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeOPChecklistComplete);
                    break;

                case "R5OPERATORCHECKLISTSCANCEL":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeOPChecklistCancel);
                    break;

                case "R5OPERATORCHECKLISTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeOPChecklist);
                    break;

                case "R5ASSETCNA":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNewAsset);
                    break;

                case "R5ACTIVITIES":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeActivities);
                    break;

                case "R5BOOKEDLABOR":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeBookLabor);
                    break;

                case "R5CORRECTION":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeCorrectionBookLabor);
                    break;

                case "R5MATLPARTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeParts);
                    break;

                case "R5ADDCOSTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeAdditionalCosts);
                    break;

                case "R5EVENTPOINTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeInspection);
                    break;

                case "R5ISSUERETURNTRANSACTIONS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeIssueReturn);
                    break;

                case "R5ADDETAILS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeComments);
                    break;

                case "R5ASSETINVENTORYRESULTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeAssetInventoryResults);
                    break;

                case "R5STOCKTAKELINES":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePhysicalInventory);
                    break;

                case "R5DEFERREDACT":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeActivityDeferredMaintenance);
                    break;

                case "R5ACTCHECKLISTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeEnhancedCheckList);
                    break;

                case "R5CHECKLISTPERFORM":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeEnhancedCheckList);
                    break;

                case "R5CHECKLISTREVIEW":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeEnhancedCheckList);
                    break;

                case "R5FLEXSQL":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeFlex);
                    break;

                case "R5ACTSCHEDULES":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeScheduleLabor);
                    break;

                case "R5TOOLPLAN":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePlanTool);
                    break;

                case "R5READINGS":
                    // Reading entries carry their codes by position: the reading code first, then
                    // equipment, organization and unit of measure. Each value is the text between
                    // the first and second =. For RDG=7^OBJ=P1^ORG=O1^UOM=HR this gives 7, P1, O1
                    // and HR, which the meter reading controller receives during initialization.
                    // The keys are not checked.
                    if (arrParam.length > 0) {
                        readingCode = arrParam[0].split("=")[1];
                        equipmentCode = arrParam[1].split("=")[1];
                        equipmentOrg = arrParam[2].split("=")[1];
                        uomCode = arrParam[3].split("=")[1];
                    }
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeMeterReading);
                    break;

                // Meter definitions use the same positional scheme with three entries: equipment,
                // organization and unit of measure, again taking the text after the first =.
                case "R5OBJUSAGEDEFS":
                    if (arrParam.length > 0) {
                        equipmentCode = arrParam[0].split("=")[1];
                        equipmentOrg = arrParam[1].split("=")[1];
                        uomCode = arrParam[2].split("=")[1];
                    }
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeMeter);
                    break;

                // The four object tables share the equipment controller and differ only in the
                // one-letter kind: R5OBJECTS gives A, R5LOCATION gives L, R5POSITIONEQUIPMENT
                // gives P and R5SYSTEMEQUIPMENT gives S. The query still uses the original table
                // name.
                case "R5OBJECTS":
                case "R5LOCATION":
                case "R5POSITIONEQUIPMENT":
                case "R5SYSTEMEQUIPMENT":
                    // Cleared first so that no letter from an earlier launch carries over.
                    mObjRType = "";
                    int objType;
                    switch (tableName) {
                        case "R5OBJECTS":
                            objType = 0;
                            break;

                        case "R5LOCATION":
                            objType = 1;
                            break;

                        case "R5POSITIONEQUIPMENT":
                            objType = 2;
                            break;

                        case "R5SYSTEMEQUIPMENT":
                            objType = 3;
                            break;

                        default:
                            objType = -1;
                            break;
                    }
                    switch (objType) {
                        case 0:
                            mObjRType = "A";
                            break;

                        case 1:
                            mObjRType = "L";
                            break;

                        case 2:
                            mObjRType = "P";
                            break;

                        case 3:
                            mObjRType = "S";
                            break;

                        default:
                            break;
                    }

                    initializeDataControllerWithType(DataControllerType.DataControllerTypeEquipment);
                    break;

                // The location variants get no controller, so dcType and mDataController stay as
                // they were. The not-editable panel is shown and all three buttons are disabled.
                // The disables must come after hideShowNotEditableLabel, which enables Delete. The
                // model query below still runs for these names.
                case "R5OBJECTSLOCATION":
                case "R5LOCATIONLOCATION":
                case "R5POSITIONEQUIPMENTLOCATION":
                case "R5SYSTEMEQUIPMENTLOCATION":
                    hideShowNotEditableLabel(true);
                    mibDelete.setEnabled(false);
                    mibSave.setEnabled(false);
                    mibReset.setEnabled(false);
                    break;

                case "R5CONFIGSETTINGS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeConfigSettings);
                    break;

                case "R5TOOLUSAGE":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeToolUsage);
                    break;

                // For lines and cancelled lines, the model name comes from the value of the fourth
                // parameter, so a row whose fourth entry is MDL=R5CANCELDOCKLINES loads
                // R5CANCELDOCKLINES. Receipts load R5DOCKRECEIPTS. All three share the PO receipt
                // controller.
                case "R5DOCKLINES":
                case "R5DOCKRECEIPTS":
                case "R5CANCELDOCKLINES":
                    if (tableName.equals("R5DOCKLINES")
                            || tableName.equals("R5CANCELDOCKLINES")) {
                        mDklModelName = arrParam[3].split("=")[1];
                    } else {
                        mDklModelName = "R5DOCKRECEIPTS";
                    }
                    // Replacing tableName makes both the QUEID rule and getModel below use the
                    // model name instead of the queue table name.
                    tableName = mDklModelName;
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePOReceipt);
                    break;

                case "R5NONCONFORMITIES":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNonconformObservations);
                    break;

                case "R5NONCONFORMITIESHEADER":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNonconformities);
                    break;

                case "R5OBSERVATIONS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeObservations);
                    break;

                case "R5PERMITTOWORK":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePermitToWork);
                    break;

                case "R5MOBILENOTEBOOKS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNotebook);
                    break;

                case "R5MOBILENOTEBOOKEMAILS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNoteBookEmail);
                    break;

                case "R5MOBILENOTEBOOKREFERENCES":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeNoteBookReference);
                    break;

                case "R5CONTRACTORSIGNOFF":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeContractorSignOff);
                    break;

                case "R5SIGNOFFPERMITTOWORK":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePermitToWorkSignOff);
                    break;

                case "R5REVIEWPERMITTOWORK":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypePermitToWorkSReviewSignOff);
                    break;

                case "R5CAMPAIGNOBJECTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeCampaignObjects);
                    break;

                case "R5EVENTACCOMPLISHMENTS":
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeEventAccomplishments);
                    break;

                // Unlisted tables, R5DOCUMENTS among them, use the documents controller, whose
                // initializer only clears the record view and renders no screen.
                default:
                    initializeDataControllerWithType(DataControllerType.DataControllerTypeDocuments);
                    break;
            }

            // The progress indicator shown here is hidden in QueryOnComplete on success or
            // failure, and again at the end of handleGetResponse.
            Utility.currentActivity.showHideProgress(true);
            // Every load except R5NONCONFORMITIES also carries the queue id as QUEID. The check
            // sees tableName after any dock replacement.
            if (!GenericUtility.isStringEqual("R5NONCONFORMITIES", tableName)) {
                queryParams.addField("QUEID", queueId);
            }

            // Runs in disconnected mode with this fragment as delegate; the result arrives in
            // QueryOnComplete, which checks for the GetModel request type.
            query.connectionMode = ConnectionMode.DisconnectedMode;
            query.delegate = this;
            query.getModel(tableName, queryParams);
        }
    }

    /**
     * Handles the answers to both the model load and the rollback or remove issued by
     * rollbackRecord. On success, a rollback or delete goes on to remove the queue entry, and a
     * GetModel with at least one row hands the first row and its entity name to handleGetResponse.
     * An empty GetModel result leaves the view as the initializer set it. On failure, only
     * rollback and delete show the error text; a failed load just hides the progress indicator.
     */
    @Override
    public void QueryOnComplete(QueryResponse responseObj) {
        if (responseObj.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            Utility.currentActivity.showHideProgress(false);
            if (responseObj.requestType == QueryRequestType.QueryRequestTypeRollback
                    || responseObj.requestType == QueryRequestType.QueryRequestTypeDelete) {
                deleteRecordFromQueue();
                return;
            }
            // Only the first returned object is used, and any further rows are ignored.
            if (responseObj.requestType == QueryRequestType.QueryRequestTypeGetModel && responseObj.data.size() > 0) {
                Object obj = responseObj.data.get(0);
                String modelName = responseObj.entityName;
                handleGetResponse(modelName, obj);

            }
        } else {
            Utility.currentActivity.showHideProgress(false);
            if (responseObj.requestType == QueryRequestType.QueryRequestTypeRollback
                    || responseObj.requestType == QueryRequestType.QueryRequestTypeDelete) {
                Utility.currentActivity.showHideProgress(false);
                // Give an error message
                if (responseObj.fault != null) {
                    Utility.currentActivity.showAlertBox(responseObj.fault);
                }
            }

        }
    }

    /**
     * Handles a work-order save notification whose userInfo entry fault holds error text. The
     * record-changed flag is cleared whether or not the save worked. A blank fault shows the saved
     * notice, and any other text is shown in an alert.
     */
    public void SyncWorkOrder(NotificationData wo) {
        Utility.currentActivity.showHideProgress(false);

        String failure = (String) (wo.userInfo.get("fault"));
        Utility.getSession().setisRecordChanged(false);
        if (GenericUtility.isStringBlank(failure)) {
            String notice = GenericUtility.getString("Record was successfully saved.");
            Utility.currentActivity.showNotification(notice);
        } else {
            Utility.currentActivity.showAlertBox(failure);
        }
    }

    /**
     * Same outcome handling for nonconformity observations. After a successful save, a status of A
     * passes false to enableFields and disables Save; any other status, blank included, passes
     * true and enables Save. mDataController is cast here, and launches of the nonconformity types
     * point it at mNonconformityDataController.
     */
    public void SyncNonconformityObservation(NotificationData nco) {
        Utility.currentActivity.showHideProgress(false);

        String failure = (String) (nco.userInfo.get("fault"));

        Utility.getSession().setisRecordChanged(false);
        if (GenericUtility.isStringBlank(failure)) {
            String notice = GenericUtility.getString("Record was successfully saved.");
            Utility.currentActivity.showNotification(notice);
            if ( !GenericUtility.isStringBlank(mNonconformityDataController.mRecordValue.NCO_STATUS)
                    && mNonconformityDataController.mRecordValue.NCO_STATUS.equals("A")) {
                ((NonconformityDataController) mDataController).enableFields(false);
                mibSave.setEnabled(false);
            } else {
                ((NonconformityDataController) mDataController).enableFields(true);
                mibSave.setEnabled(true);
            }
        } else {
            Utility.currentActivity.showAlertBox(failure);
        }

    }

    /**
     * Both validation refreshes hide the progress indicator and redraw the current controller's
     * view; neither reads its notification argument.
     */
    public void RefreshValidateCondMatrixVal(NotificationData nco) {
        Utility.currentActivity.showHideProgress(false);
        mDataController.refreshRecordView();
    }

    public void RefreshValidateNonconformityEquipment(NotificationData nco) {
        Utility.currentActivity.showHideProgress(false);
        mDataController.refreshRecordView();
    }

    /**
     * Shows the error text from the notification. Unlike the success handlers, it leaves the
     * record-changed flag set, so unsaved edits still bring up the confirmation dialog on Delete.
     */
    public void Failure(NotificationData wo) {
        Utility.currentActivity.showHideProgress(false);

        String failure = (String) (wo.userInfo.get("fault"));
        Utility.currentActivity.showAlertBox(failure);
    }

    /**
     * Applies a loaded model to the controller built during the launch. A non-null object is kept
     * as mCurrentRecord, so every model returned must be a RecordData. Two switches translate
     * modelName into a case number and apply rules for each kind; their name lists do not overlap,
     * so at most one case runs. Afterwards, status-authorization records for the queue id can lock
     * the record, and booked-labor and fleet booked-labor models lose Save.
     */
    private void handleGetResponse(String modelName, Object responseObj) {
        if (responseObj != null) {
            this.mCurrentRecord = (RecordData) responseObj;
        }

        // One permission checker, shared by the update checks in the second switch.
        PermissionsController controller = new PermissionsController();

        // Names missing from each list leave -1, so no case runs for them.
        int switchCondition = -1;
        switch (modelName) {
            case "R5EVENTS":
                switchCondition = 0;
                break;

            case "R5EVENTSMEC":
                switchCondition = 1;
                break;

            case "R5OPERATORCHECKLISTS":
                switchCondition = 2;
                break;

            case "R5OPERATORCHECKLISTSCOMPLETE":
                switchCondition = 3;
                break;

            case "R5OPERATORCHECKLISTSCANCEL":
                switchCondition = 4;
                break;

            default:
                break;
        }

        switch (switchCondition) {
            case 0:
                // A queued add has DMLType A, so Flags.WO_EDIT becomes false for adds and true
                // otherwise. The record is also stored in the session. Custom fields are rendered
                // unless a close is pending, and the linear section is shown only when
                // LINEARREFUOM is non-empty.
                if (responseObj != null) {
                    R5EVENTS recordVal = (R5EVENTS) responseObj;
                    recordVal.isCloseWorkOrder = mCloseWorkOrder;
                    this.woDataController.mRecordValue = recordVal;
                    Flags.WO_EDIT = !GenericUtility.isStringEqual(recordVal.DMLType, "A");
                    Utility.getSession().setR5Events(this.woDataController.mRecordValue);
                    if (this.woDataController.mRecordValue.EVT_CUSTOMFIELDS != null) {
                        if (!mCloseWorkOrder) {
                            ArrayList<CustomField> customFields = this.woDataController.mRecordValue.EVT_CUSTOMFIELDS;
                            try {
                                renderCustomFields(customFields,recView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (mCloseWorkOrder) {
                        // Closing a work order also loads its comments.
                        woDataController.getComments();
                    }

                    if (!GenericUtility.isEmptyString(this.woDataController.mRecordValue.LINEARREFUOM)) {
                        woDataController.hideLASection(false);
                    } else {
                        woDataController.hideLASection(true);
                    }
                    // Security values are assigned before the update permission is read. The
                    // permission feature depends on status: EVT_RSTATUS Q checks WCWREQ, and
                    // anything else checks WCJOBS. enableFields receives the negated result.
                    woDataController.assignSecurityValues();

                    WorkOrderPermissionController woPermissions = new WorkOrderPermissionController(this.woDataController.mRecordValue);
                    String feature = GenericUtility.isStringEqual("Q", recordVal.EVT_RSTATUS) ? "WCWREQ" : "WCJOBS";
                    Boolean updatePermission = woPermissions.canUpdate(feature, null);
                    woDataController.enableFields(!updatePermission);

                    this.woDataController.refreshRecordView();
                    // Comes last and enables Reset, Delete and Save; the status-authorization
                    // check at the end of the method can still change them.
                    hideShowNotEditableLabel(false);
                }
                break;

            // Work-order equipment follows the same pattern with the WCWOEQ feature, with the
            // controller taken out of add mode before enableFields runs.
            case 1:
                if (responseObj != null) {
                    R5EVENTSMEC recordVal = (R5EVENTSMEC) responseObj;
                    recordVal.isCloseWorkOrder = mCloseWorkOrder;
                    this.woEquipmentDataController.mRecordValueTab = recordVal;
                    this.woEquipmentDataController.mIsAddMode = false;
                    Utility.getSession().setR5Events(this.woEquipmentDataController.mRecordValueTab);
                    WorkOrderPermissionController woPermissions = new WorkOrderPermissionController(this.woEquipmentDataController.mRecordValueTab);
                    Boolean updatePermission = woPermissions.canUpdate("WCWOEQ", null);
                    this.woEquipmentDataController.enableFields(!updatePermission);
                    if (!GenericUtility.isEmptyString(this.woEquipmentDataController.mRecordValueTab.LINEARREFUOM)) {
                        this.woEquipmentDataController.hideLASection(false);
                    } else {
                        this.woEquipmentDataController.hideLASection(true);
                    }
                    this.woEquipmentDataController.refreshRecordView();
                    hideShowNotEditableLabel(false);
                }
                break;

            // Operator checklist headers have no null check before the cast. canUpdate runs
            // against BCOPCL with a StringBuilder argument, and its result becomes the second
            // argument of enableFields.
            case 2: {
                R5OPERATORCHECKLISTS recordVal = (R5OPERATORCHECKLISTS) responseObj;
                this.mOperatorCheckListDataController.mHeaderValues = recordVal;
                Utility.getSession().setR5OperatorCheckLists(this.mOperatorCheckListDataController.mHeaderValues);
                StringBuilder funName = new StringBuilder();
                Boolean isUpdatable = new PermissionsController().canUpdate("BCOPCL", funName);
                this.mOperatorCheckListDataController.enableFields(true, isUpdatable);
                this.mOperatorCheckListDataController.refreshRecordView();
                hideShowNotEditableLabel(false);
                break;
            }

            // Complete and cancel entries only store the header and show the read-only panel,
            // which keeps Delete enabled so that the queued action can still be discarded.
            case 3:
            case 4: {
                R5OPERATORCHECKLISTS recordVal = (R5OPERATORCHECKLISTS) responseObj;
                this.mOperatorCheckListDataController.mHeaderValues = recordVal;
                hideShowNotEditableLabel(true);
                break;
            }
        }

        // Second pass over modelName, for the remaining record kinds.
        switchCondition = -1;
        switch (modelName) {
            case "R5FLEXSQL":
                switchCondition = 0;
                break;

            case "R5ASSETCNA":
                switchCondition = 1;
                break;

            case "R5ACTIVITIES":
                switchCondition = 2;
                break;

            case "R5BOOKEDLABOR":
                switchCondition = 3;
                break;

            case "R5CORRECTION":
                switchCondition = 4;
                break;

            case "R5MATLPARTS":
                switchCondition = 5;
                break;

            case "R5ADDCOSTS":
                switchCondition = 6;
                break;

            case "R5EVENTPOINTS":
                switchCondition = 7;
                break;

            case "R5ISSUERETURNTRANSACTIONS":
                switchCondition = 8;
                break;

            case "R5ADDETAILS":
                switchCondition = 9;
                break;

            case "R5DOCUMENTS":
                switchCondition = 10;
                break;

            case "R5ASSETINVENTORYRESULTS":
                switchCondition = 11;
                break;

            case "R5STOCKTAKELINES":
                switchCondition = 12;
                break;

            case "R5DEFERREDACT":
                switchCondition = 13;
                break;

            case "R5INSPECTIONTASKS":
                switchCondition = 14;
                break;

            case "R5ACTCHECKLISTS":
                switchCondition = 15;
                break;

            case "R5ACTSCHEDULES":
                switchCondition = 16;
                break;

            case "R5TOOLPLAN":
                switchCondition = 17;
                break;

            case "R5READINGS":
                switchCondition = 18;
                break;

            case "R5OBJUSAGEDEFS":
                switchCondition = 19;
                break;

            case "R5CHECKLISTPERFORM":
                switchCondition = 20;
                break;

            case "R5CHECKLISTREVIEW":
                switchCondition = 21;
                break;

            case "R5SIGNOFFPERMITTOWORK":
                switchCondition = 22;
                break;

            case "R5REVIEWPERMITTOWORK":
                switchCondition = 23;
                break;

            case "R5DOCKRECEIPTS":
                switchCondition = 24;
                break;

            case "R5CANCELDOCKLINES":
                switchCondition = 25;
                break;

            case "R5CONFIGSETTINGS":
                switchCondition = 26;
                break;

            case "R5OPERATORCHECKLISTPERFORM":
                switchCondition = 27;
                break;

            case "R5OPERATORCHECKLISTREVIEW":
                switchCondition = 28;
                break;

            case "R5OBJECTS":
                switchCondition = 29;
                break;

            case "R5LOCATION":
                switchCondition = 30;
                break;

            case "R5POSITIONEQUIPMENT":
                switchCondition = 31;
                break;

            case "R5SYSTEMEQUIPMENT":
                switchCondition = 32;
                break;

            case "R5TOOLUSAGE":
                switchCondition = 33;
                break;

            case "R5DOCKLINES":
                switchCondition = 34;
                break;

            case "R5NONCONFORMITIES":
                switchCondition = 35;
                break;

            case "R5OBSERVATIONS":
                switchCondition = 36;
                break;

            case "R5PERMITTOWORK":
                switchCondition = 37;
                break;

            case "R5MOBILENOTEBOOKS":
                switchCondition = 38;
                break;

            case "R5MOBILENOTEBOOKEMAILS":
                switchCondition = 39;
                break;

            case "R5MOBILENOTEBOOKREFERENCES":
                switchCondition = 40;
                break;

            case "R5CONTRACTORSIGNOFF":
                switchCondition = 41;
                break;

            case "R5EVENTACCOMPLISHMENTS":
                switchCondition = 42;
                break;

            default:
                break;
        }

        switch (switchCondition) {
            // Flex SQL entries are stored but not shown; the read-only panel leaves Delete as the
            // only enabled button.
            case 0:
                if (responseObj != null) {
                    flexDataController.mRecordValue = (R5FLEXSQL) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            // New-asset records are stored in the session and shown with Save disabled after the
            // panel call, which leaves Reset and Delete. There is no null check before the cast.
            case 1:
                this.mAssetPopupDataController.mRecordValue = (R5ASSETCNA) responseObj;
                Utility.getSession().setR5Assetcna(this.mAssetPopupDataController.mRecordValue);
                hideShowNotEditableLabel(false);
                mibSave.setEnabled(false);
                this.mAssetPopupDataController.refreshRecordView();
                break;

            // Activities set the VMRS display path when any of the four system-level fields is
            // non-blank; for example, ACT_SYSLEVEL alone set to 10 is enough. Queued adds, with
            // DMLType A, get their status field disabled, and the linear section depends on
            // LINEARREFUOM as it does for work orders.
            case 2:
                if (responseObj != null) {
                    this.actDataController.mRecordValue = (R5ACTIVITIES) responseObj;
                    Boolean isUpdatable = controller.canUpdate(this.actDataController.mFunctionType, null);
                    if (!(GenericUtility.isStringBlank(this.actDataController.mRecordValue.ACT_SYSLEVEL_NN_C3)
                            && GenericUtility.isStringBlank(this.actDataController.mRecordValue.ACT_SYSLEVEL_NN_C2)
                            && GenericUtility.isStringBlank(this.actDataController.mRecordValue.ACT_SYSLEVEL)
                            && GenericUtility.isStringBlank(this.actDataController.mRecordValue.ACT_SYSLEVEL_DISP))) {
                        this.actDataController.setVMRSCodeXMLPathForDisplay(this.actDataController.mRecordValue);
                    }
                    this.actDataController.enableFields(isUpdatable, isUpdatable);
                    if (GenericUtility.isStringEqual(((RecordData) this.actDataController.mRecordValue).DMLType, "A")) {
                        this.actDataController.disableStatusField(true);
                    }
                    if (!GenericUtility.isEmptyString(this.actDataController.mRecordValue.LINEARREFUOM)) {
                        this.actDataController.hideLASection(false);
                    } else {
                        this.actDataController.hideLASection(true);
                    }
                    this.actDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                break;

            // Booked labor and corrections are both cast to R5BOOKEDLABOR. Under the version gate,
            // a record with both BOO_EVENT and BOO_ACT set gets BOO_WO_ACT as event-activity, so
            // 1001 and 10 give 1001-10, and the event description is copied. Both branches then
            // set the static mRecordViewDisabled, which every BookLaborDataController shares, and
            // disable the view for update mode. Save is turned off, and the panels are not toggled
            // here.
            case 3:
            case 4:
                if (responseObj != null) {
                    if (GenericUtility
                            .enableFeatureForVersion("11.6")) {
                        if (!GenericUtility.isStringBlank(((R5BOOKEDLABOR) responseObj).BOO_EVENT)
                                && !GenericUtility.isStringBlank(((R5BOOKEDLABOR) responseObj).BOO_ACT)) {
                            ((R5BOOKEDLABOR) responseObj).BOO_WO_ACT = String.format("%s-%s",
                                    ((R5BOOKEDLABOR) responseObj).BOO_EVENT,
                                    ((R5BOOKEDLABOR) responseObj).BOO_ACT);
                            ((R5BOOKEDLABOR) responseObj).BOO_WO_ACT_DESC = ((R5BOOKEDLABOR) responseObj).BOO_EVENT_DESC;
                        }
                        this.bookLaborDataController.mRecordValue = (R5BOOKEDLABOR) responseObj;
                        BookLaborDataController.mRecordViewDisabled = true;
                        this.bookLaborDataController.disableRecordViewForUpdateMode(true);
                    } else {
                        this.bookLaborDataController.mRecordValue = (R5BOOKEDLABOR) responseObj;
                        BookLaborDataController.mRecordViewDisabled = true;
                        this.bookLaborDataController.disableRecordViewForUpdateMode(true);
                    }
                    mibSave.setEnabled(false);
                }
                break;

            // Parts pass the update permission as the first enableFields argument and false as the
            // second.
            case 5:
                if (responseObj != null) {
                    this.partsDataController.mRecordValue = (R5MATLPARTS) responseObj;
                    Boolean isUpdatable = controller.canUpdate(this.partsDataController.mFunctionType, null);
                    this.partsDataController.enableFields(isUpdatable, false);
                    this.partsDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                break;

            // The panel call comes first because it enables Save, which each branch then sets. If
            // the parent work order of ADC_EVENT is an MEC parent,
            // enableEquipmentFieldForTransactionLog(false) runs and Save stays on. Otherwise, if
            // ADC_EVENT itself is one and ADC_EQUIP equals the localized All Equipment text,
            // disableFieldsForMECChilds(true) runs and Save is turned off. Every other case is
            // handled like the first. isMecParentWorkOrder returns text that is compared with
            // true.
            case 6:
                hideShowNotEditableLabel(false);
                if (responseObj != null) {
                    this.addCostDataController.mRecordValue = (R5ADDCOSTS) responseObj;
                    String woLink = GenericUtility.getParentWo(this.addCostDataController.mRecordValue.ADC_EVENT);
                    if (GenericUtility.isMecParentWorkOrder(woLink).equals("true")) {
                        this.addCostDataController.enableEquipmentFieldForTransactionLog(false);
                        mibSave.setEnabled(true);
                    } else if ((GenericUtility.isMecParentWorkOrder((this.addCostDataController.mRecordValue).ADC_EVENT).equals("true"))) {
                        if ((this.addCostDataController.mRecordValue).ADC_EQUIP.equals(GenericUtility.getString("All Equipment"))) {
                            this.addCostDataController.disableFieldsForMECChilds(true);
                            mibSave.setEnabled(false);
                        } else {
                            this.addCostDataController.enableEquipmentFieldForTransactionLog(false);
                            mibSave.setEnabled(true);
                        }
                    } else {
                        this.addCostDataController.enableEquipmentFieldForTransactionLog(false);
                        mibSave.setEnabled(true);
                    }
                    this.addCostDataController.refreshRecordView();
                }
                break;

            // Inspection points run epoCompleted before the permission check, leave add mode and
            // pass the update permission to enableFields.
            case 7:
                if (responseObj != null) {
                    this.inspectionDataController.mRecordValue = (R5EVENTPOINTS) responseObj;
                    this.inspectionDataController.epoCompleted();

                    Boolean isUpdatable = controller.canUpdate(this.inspectionDataController.mFunctionType, null);
                    this.inspectionDataController.isAddMode = false;
                    this.inspectionDataController.enableFields(isUpdatable);
                    if (!GenericUtility.isEmptyString(this.inspectionDataController.mRecordValue.LINEARREFUOM)) {
                        this.inspectionDataController.hideLASection(false);
                    } else {
                        this.inspectionDataController.hideLASection(true);
                    }
                    this.inspectionDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                break;

            // Issue and return entries pass the negated update permission to
            // enableFieldsForTransaction. For an MEC parent event, TRA_OBJECT is replaced by
            // TRA_OBJECT_TEMP, and the event number is kept in mWONum. Save is set after the panel
            // call. Because dcType is IssueReturn on this path, Save ends up disabled, and
            // saveButtonPressed has no action for this type either.
            case 8:
                if (responseObj != null) {
                    this.issueReturnDataController.mRecordValue = (R5ISSUERETURNTRANSACTIONS) responseObj;
                    Boolean isUpdatable = controller.canUpdate(this.issueReturnDataController.mFunctionType, null);
                    this.issueReturnDataController.enableFieldsForTransaction(!isUpdatable, true);
                    if (GenericUtility.isMecParentWorkOrder(this.issueReturnDataController.mRecordValue.TRA_EVENT).equals("true")) {
                        this.issueReturnDataController.mRecordValue.TRA_OBJECT = this.issueReturnDataController.mRecordValue.TRA_OBJECT_TEMP;
                    }
                    issueReturnDataController.mWONum = ((R5ISSUERETURNTRANSACTIONS) responseObj).TRA_EVENT;
                    this.issueReturnDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                if (dcType == DataControllerType.DataControllerTypeIssueReturn) {
                    mibSave.setEnabled(false);
                } else {
                    mibSave.setEnabled(true);
                }
                break;

            // Comments, documents, asset inventory results, stock take lines, deferred activities
            // and activity checklists are stored on their controllers without rendering. The
            // read-only panel still offers Delete, and rollbackRecord works on mCurrentRecord,
            // which was set above.
            case 9:
                if (responseObj != null) {
                    commentsDataController.mRecordValue = (R5ADDETAILS) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 10:
                if (responseObj != null) {
                    documentsController.mRecordValue = (R5DOCUMENTS) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 11:
                if (responseObj != null) {
                    assetInvDataController.mRecordValue = (R5ASSETINVENTORYRESULTS) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 12:
                if (responseObj != null) {
                    physicalInvDataController.mRecordValue = (R5STOCKTAKELINES) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 13:
                if (responseObj != null) {
                    mActivityDeferredMaintenanceDataController.mRecordValue = (R5DEFERREDACT) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 14:
                if (responseObj != null) {
                    checkListDataController.mRecordValue = (R5INSPECTIONTASKS) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            case 15:
                if (responseObj != null) {
                    enhancedcheckListDataController.mRecordValue = (R5ACTCHECKLISTS) responseObj;
                }
                hideShowNotEditableLabel(true);
                break;

            // Scheduled labor is shown editable with Save on, and the view is refreshed even if no
            // model came back.
            case 16:
                if (responseObj != null) {
                    this.mScheduleLaborDataController.setRecordData((R5ACTSCHEDULES) responseObj);
                }
                hideShowNotEditableLabel(false);
                mibSave.setEnabled(true);
                mScheduleLaborDataController.refreshRecordView();
                break;

            // Planned tools are stored and disableFields(true) runs, but the panel call afterwards
            // enables Save.
            case 17:
                if (responseObj != null) {
                    this.mPlanToolDataController.setRecordData((R5TOOLPLAN) responseObj);
                    this.mPlanToolDataController.disableFields(true);
                }
                hideShowNotEditableLabel(false);
                mPlanToolDataController.refreshRecordView();
                break;

            // Readings are converted for edit mode before they are stored, and the view is
            // refreshed in either case.
            case 18:
                if (responseObj != null) {
                    R5READINGS readObj = (R5READINGS) responseObj;
                    readObj = meterReadingDataController.convertModelForEditMode(readObj);
                    this.meterReadingDataController.setRecordData(readObj);
                }
                hideShowNotEditableLabel(false);
                this.meterReadingDataController.refreshRecordView();
                break;

            // Meter definitions replace the record that the initializer prefilled with the parsed
            // codes; unlike readings, no refresh is requested here.
            case 19:
                if (responseObj != null) {
                    R5OBJUSAGEDEFS obj = (R5OBJUSAGEDEFS) responseObj;
                    this.meterDataController.setRecordData(obj);
                }
                hideShowNotEditableLabel(false);
                break;

            // Checklist perform and review entries, permit sign-off and review entries, dock
            // receipts, cancelled dock lines, configuration settings and operator checklist
            // signatures are only shown through the read-only panel.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                hideShowNotEditableLabel(true);
                break;

            // All four object tables are cast to R5OBJECTS. Custom fields are rendered into
            // recView, and any exception is printed and skipped; enableFields(false) then runs
            // before the refresh.
            case 29:
            case 30:
            case 31:
            case 32:
                if (responseObj != null) {
                    R5OBJECTS recordVal = (R5OBJECTS) responseObj;
                    this.equipDataController.mRecordValue = recordVal;
                    ArrayList<CustomField> CustomFields = recordVal.OBJ_CUSTOMFIELDS;
                    if (CustomFields != null) {
                        try {
                            renderCustomFields(CustomFields,recView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.equipDataController.enableFields(false);
                    this.equipDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                break;

            // Tool usage has no null check and follows the same MEC parent rules as additional
            // costs, using the tool-usage methods: only a tool used on an MEC parent event with
            // All Equipment loses Save. The record is also stored in the session, and no panel
            // call is made.
            case 33:
                this.mToolUsageDataController.mRecordValue = (R5TOOLUSAGE) responseObj;
                Utility.getSession().setR5ToolUsage(this.mToolUsageDataController.mRecordValue);
                String woLink = GenericUtility.getParentWo(this.mToolUsageDataController.mRecordValue.TOU_EVENT);

                if (GenericUtility.isMecParentWorkOrder(woLink).equals("true")) {
                    this.mToolUsageDataController.disableEquipFieldForTransactionLog();
                    mibSave.setEnabled(true);
                } else if ((GenericUtility.isMecParentWorkOrder((this.mToolUsageDataController.mRecordValue).TOU_EVENT).equals("true"))) {
                    if ((this.mToolUsageDataController.mRecordValue).TOU_EQUIP.equals(GenericUtility.getString("All Equipment"))) {
                        this.mToolUsageDataController.disableFieldsForMECChilds(true);
                        mibSave.setEnabled(false);
                    } else {
                        this.mToolUsageDataController.disableEquipFieldForTransactionLog();
                        mibSave.setEnabled(true);
                    }
                } else {
                    this.mToolUsageDataController.disableEquipFieldForTransactionLog();
                    mibSave.setEnabled(true);
                }
                this.mToolUsageDataController.refreshRecordView();
                break;

            // Dock lines check the runtime class. An R5CANCELDOCKLINES object is shown read-only;
            // anything else is treated as R5DOCKLINES and shown editable with Save on.
            case 34:
                if (responseObj != null) {
                    if (responseObj.getClass().getSimpleName().equals("R5CANCELDOCKLINES")) {
                        hideShowNotEditableLabel(true);
                    } else {
                        this.mPOReceiptDataController.setRecordData((R5DOCKLINES) responseObj);
                        hideShowNotEditableLabel(false);
                        mibSave.setEnabled(true);
                        mPOReceiptDataController.refreshRecordView();
                    }
                }
                break;

            // Nonconformities store the edit-mode copy, but custom fields are read from the
            // original object and rendered only when Flags.GISNONCONFORMITY is off. All three
            // field groups then get true, and Save is turned off.
            case 35:
                if (responseObj != null) {
                    R5NONCONFORMITIES recordValue = (R5NONCONFORMITIES) responseObj;
                    R5NONCONFORMITIES rRecordValue = mNonconformityDataController.convertModelForEditMode(recordValue);
                    this.mNonconformityDataController.setRecordData(rRecordValue);


                    if (!Flags.GISNONCONFORMITY) {
                        ArrayList<CustomField> CustomFields = recordValue.NCF_CUSTOMFIELDS;
                        if (CustomFields != null) {
                            try {
                                renderCustomFields(CustomFields,recView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    this.mNonconformityDataController.enableDisableAllFields(true);
                    this.mNonconformityDataController.enableDisableUDFFields(true);
                    this.mNonconformityDataController.enableDisableCustomFields(true);
                    this.mNonconformityDataController.refreshRecordView();
                    mibSave.setEnabled(false);
                }
                break;

            // Observations share the nonconformity controller. When the stored record has
            // hasMinObservation set, Delete is disabled as well.
            case 36:
                if (responseObj != null) {
                    R5OBSERVATIONS recordValue = (R5OBSERVATIONS) responseObj;
                    this.mNonconformityDataController.setRecordData(recordValue);
                    this.mNonconformityDataController.enableDisableAllFields(true);
                    this.mNonconformityDataController.enableDisableUDFFields(true);
                    this.mNonconformityDataController.enableDisableCustomFields(true);
                    this.mNonconformityDataController.refreshRecordView();
                    mibSave.setEnabled(false);
                    if (this.mNonconformityDataController.mRecordValue.hasMinObservation) {
                        mibDelete.setEnabled(false);
                    }
                }
                break;

            // Permits store an edit-mode copy, render its custom fields and assign security
            // values. enableFields then gets true when the WCPMTW update permission is granted and
            // false otherwise.
            case 37:
                if (responseObj != null) {
                    R5PERMITTOWORK rRecordValue = (R5PERMITTOWORK) responseObj;
                    this.mPermitToWorkDataController.setRecordData(
                            this.mPermitToWorkDataController.convertModelForEditMode(rRecordValue));
                    ArrayList<CustomField> CustomFields = rRecordValue.PTW_CUSTOMFIELDS;
                    if (CustomFields != null) {
                        try {
                            renderCustomFields(CustomFields,recView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.mPermitToWorkDataController.assignSecurityValues();
                    hideShowNotEditableLabel(false);
                    PermitToWorkPermissionController permitToWorkPermissionController = new PermitToWorkPermissionController(this.mPermitToWorkDataController.mRecordValue);
                    Boolean updatePermission = permitToWorkPermissionController.canUpdate("WCPMTW", null);
                    if (!updatePermission) {
                        this.mPermitToWorkDataController.enableFields(false);
                    } else {
                        this.mPermitToWorkDataController.enableFields(true);
                    }
                    this.mPermitToWorkDataController.refreshRecordView();
                }
                break;

            // Notebooks turn Save off when isFlagValueChecked reports MNB_DRAFT as checked.
            // enableFields gets true when the WCPMTW permission is missing or MNB_DRAFT equals +,
            // and false otherwise.
            case 38:
                if (responseObj != null) {
                    R5MOBILENOTEBOOKS rRecordValue = (R5MOBILENOTEBOOKS) responseObj;
                    this.mNoteBookDataController.setRecordData(rRecordValue);
                    ArrayList<CustomField> CustomFields = rRecordValue.MNB_CUSTOMFIELDS;
                    if (CustomFields != null) {
                        try {
                            renderCustomFields(CustomFields,recView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideShowNotEditableLabel(false);
                    if (GenericUtility.isFlagValueChecked(rRecordValue.MNB_DRAFT, false)) {
                        mibSave.setEnabled(false);
                    } else {
                        mibSave.setEnabled(true);
                    }
                    PermissionsController permissionsController = new PermissionsController();
                    Boolean updatePermission = permissionsController.canUpdate("WCPMTW", null);
                    if (!updatePermission || GenericUtility.isStringEqual(this.mNoteBookDataController.mRecordValue.MNB_DRAFT, "+")) {
                        this.mNoteBookDataController.enableFields(true);
                    } else {
                        this.mNoteBookDataController.enableFields(false);
                    }
                    this.mNoteBookDataController.refreshRecordView();
                }
                break;

            // Notebook emails and references store the object, or null when none came back, on the
            // shared notebook controller and are shown read-only.
            case 39:
                if (responseObj != null) {
                    this.mNoteBookDataController.mMobileNoteBookEmail = (R5MOBILENOTEBOOKEMAILS) responseObj;
                } else {
                    this.mNoteBookDataController.mMobileNoteBookEmail = null;
                }
                hideShowNotEditableLabel(true);
                break;

            case 40:
                if (responseObj != null) {
                    this.mNoteBookDataController.mMobilenotebookreferences = (R5MOBILENOTEBOOKREFERENCES) responseObj;
                } else {
                    this.mNoteBookDataController.mMobilenotebookreferences = null;
                }
                hideShowNotEditableLabel(true);
                break;

            // Contractor sign-offs are stored when present, and the view is refreshed either way.
            case 41:
                if (responseObj != null) {
                    this.mContractorSignOffDataController.setRecordData((R5CONTRACTORSIGNOFF) responseObj);
                }
                hideShowNotEditableLabel(false);
                mContractorSignOffDataController.refreshRecordView();
                break;

            // Accomplishments refresh only when a model was stored.
            case 42:
                if (responseObj != null) {
                    this.mAccomplishmentsDataController.mRecordValue = (R5EVENTACCOMPLISHMENTS) responseObj;
                    mAccomplishmentsDataController.refreshRecordView();
                }
                hideShowNotEditableLabel(false);
                break;
        }

        // QUE_ID must be numeric, because it is parsed with Integer.parseInt. When the queue still
        // holds status-authorization records for this id, every field group of the current
        // controller gets true, Save is turned off, and Delete is on only if this is the last such
        // record for the entity in the queue. Without such records, booked labor still loses Save.
        int queId = Integer.parseInt(grdData.getFieldAsString("QUE_ID", mSelectedIndex));
        StatusAuthorizationService statusAuthorizationService = new StatusAuthorizationService();
        boolean statusAuthrecfound = GenericUtility.isStringBlank(String.valueOf(queId)) ? false : statusAuthorizationService.hasMoreStatusAuthRecords(queId);
        if (statusAuthrecfound) {
            mDataController.enableDisableAllFields(true);
            mDataController.enableDisableUDFFields(true);
            mDataController.enableDisableCustomFields(true);
            mDataController.refreshRecordView();
            mibSave.setEnabled(false);
            if (statusAuthorizationService.isLastStatusAuthRecordForEntityInQueue(queId)) {
                mibDelete.setEnabled(true);
            } else {
                mibDelete.setEnabled(false);
            }
        } else if (modelName.equals("R5BOOKEDLABOR")) {
            mibSave.setEnabled(false);
        }
        // Fleet start and stop labor entries never get Save, whatever the status-authorization
        // result.
        if (modelName.equals("R5STARTFLEETBOOKLABOR") || modelName.equals("R5STOPFLEETBOOKLABOR")) {
            mibSave.setEnabled(false);
        }
        // Clears the progress indicator even when neither switch matched.
        Utility.currentActivity.showHideProgress(false);
    }

    /**
     * Builds the controller for type, makes this fragment its observer, usually loads its screen
     * config and renders it into a cleared record view, then points mDataController at it.
     * Exceptions from loading or rendering are printed and swallowed, and mDataController is still
     * assigned. getView() must already return the inflated layout. Types with no branch here, such
     * as ConfigSettings and CheckList, change only dcType.
     */
    private void initializeDataControllerWithType(DataControllerType type) {
        this.dcType = type;
        if (type == DataControllerType.DataControllerTypeWorkOrder) {
            // A close uses the close-work-order screen code and no user-defined fields; a normal
            // edit loads the work-order UDF entity. mCloseWorkOrder must be set before this runs.
            if (mCloseWorkOrder) {
                this.woDataController = new WODataController(Constants.CFS_CODE_CLOSEWORKORDER, true);
            } else {
                this.woDataController = new WODataController();
            }
            this.woDataController.observer = this;
            this.woDataController.setContext(getActivity());
            try {
                if (mCloseWorkOrder) {
                    woDataController.loadScreenConfig(null);
                } else {
                    woDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder);
                }
                // The record view is looked up and cleared on each launch, so the fields of the
                // previous entry's screen are gone before the new config is rendered.
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.woDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.woDataController;

        } else if (type == DataControllerType.DataControllerTypeWOEquipment) {
            woEquipmentDataController = new WOEquipmentDataController();
            woEquipmentDataController.observer = this;
            try {
                woEquipmentDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.woEquipmentDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = woEquipmentDataController;
        } else if (type == DataControllerType.DataControllerTypeOPChecklistComplete) {
            // Complete and cancel entries get a fresh controller without any screen config or view
            // clearing; handleGetResponse shows them read-only.
            mOperatorCheckListDataController = null;
            mDataController = null;
            mOperatorCheckListDataController = new OperatorCheckListDataController();
            mOperatorCheckListDataController.observer = this;
            mDataController = mOperatorCheckListDataController;
        } else if (type == DataControllerType.DataControllerTypeOPChecklistCancel) {
            mOperatorCheckListDataController = null;
            mDataController = null;
            mOperatorCheckListDataController = new OperatorCheckListDataController();
            mOperatorCheckListDataController.observer = this;
            mDataController = mOperatorCheckListDataController;
        } else if (type == DataControllerType.DataControllerTypeOPChecklist) {
            // Operator checklists load the operator checklist UDF entity before rendering.
            mOperatorCheckListDataController = new OperatorCheckListDataController();
            mOperatorCheckListDataController.observer = this;
            try {
                mOperatorCheckListDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeOperatorChecklist);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mOperatorCheckListDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mOperatorCheckListDataController;
        } else if (type == DataControllerType.DataControllerTypeNewAsset) {
            mAssetPopupDataController = new AssetPopupDataController();
            mAssetPopupDataController.observer = this;
            try {
                mAssetPopupDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mAssetPopupDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mAssetPopupDataController;
        } else if (type == DataControllerType.DataControllerTypeActivities) {
            this.actDataController = new ActivityDataController();
            this.actDataController.observer = this;
            try {
                this.actDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeActivity);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.actDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.actDataController;

        } else if (type == DataControllerType.DataControllerTypeAdditionalCosts) {
            // Additional costs, scheduled labor, planned tools, tool usage and issue-return
            // controllers are all constructed with an empty-string argument and load their screen
            // config with no UDF entity.
            addCostDataController = new AdditionalCostDataController("");
            addCostDataController.observer = this;
            try {
                addCostDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(addCostDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = addCostDataController;
        } else if (type == DataControllerType.DataControllerTypeScheduleLabor) {
            this.mScheduleLaborDataController = new ScheduleLaborDataController("");
            this.mScheduleLaborDataController.observer = this;
            try {
                this.mScheduleLaborDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mScheduleLaborDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.mScheduleLaborDataController;
        } else if (type == DataControllerType.DataControllerTypePlanTool) {
            this.mPlanToolDataController = new PlanToolDataController("");
            this.mPlanToolDataController.observer = this;
            try {
                this.mPlanToolDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mPlanToolDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.mPlanToolDataController;
        } else if (type == DataControllerType.DataControllerTypeToolUsage) {
            this.mToolUsageDataController = new ToolUsageDataController("");
            this.mToolUsageDataController.observer = this;
            try {
                mToolUsageDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mToolUsageDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.mToolUsageDataController;
        } else if (type == DataControllerType.DataControllerTypePOReceipt) {
            this.mPOReceiptDataController = new POReceiptDataController();
            this.mPOReceiptDataController.observer = this;
            try {
                mPOReceiptDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mPOReceiptDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.mPOReceiptDataController;
        } else if (type == DataControllerType.DataControllerTypeMeterReading) {
            this.meterReadingDataController = new MeterReadingDataController();
            this.meterReadingDataController.observer = this;
            // The parsed codes are copied into the controller before loadScreenConfig runs.
            this.meterReadingDataController.mEquipmentCode = this.equipmentCode;
            this.meterReadingDataController.mEquipmentOrg = this.equipmentOrg;
            this.meterReadingDataController.mUomCode = this.uomCode;
            this.meterReadingDataController.mReadingCode = this.readingCode;
            try {
                meterReadingDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.meterReadingDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.meterReadingDataController;
        } else if (type == DataControllerType.DataControllerTypeMeter) {
            this.meterDataController = new MeterDataController();
            // The prefilled record from getRecordData is cast to R5OBJUSAGEDEFS, and its object,
            // organization and unit fields receive the parsed codes before the screen config
            // loads.
            this.meterDataController.observer = this;
            ((R5OBJUSAGEDEFS) this.meterDataController.getRecordData()).OUD_OBJECT = this.equipmentCode;
            ((R5OBJUSAGEDEFS) this.meterDataController.getRecordData()).OUD_OBJECT_ORG = this.equipmentOrg;
            ((R5OBJUSAGEDEFS) this.meterDataController.getRecordData()).OUD_UOM = this.uomCode;
            try {
                meterDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.meterDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.meterDataController;
        } else if (type == DataControllerType.DataControllerTypeParts) {
            partsDataController = new PlannedPartsDataController();
            partsDataController.observer = this;
            try {
                partsDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(partsDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = partsDataController;
        } else if (type == DataControllerType.DataControllerTypeInspection) {
            inspectionDataController = new InspectionDataController();
            inspectionDataController.observer = this;
            try {
                inspectionDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(inspectionDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = inspectionDataController;
        } else if ((type == DataControllerType.DataControllerTypeBookLabor) || (type == DataControllerType.DataControllerTypeCorrectionBookLabor)) {

            // Book labor reuses the existing controller once one is built, so the class chosen by
            // the version gate, batch for employee or plain, stays for the fragment's lifetime.
            // Only the observer, the screen config and the rendering are redone on each launch.
            if (GenericUtility.enableFeatureForVersion("11.6")) {
                if (bookLaborDataController == null) {
                    bookLaborDataController = new BatchBookLaborDataController(BatchBookLaborDataController.BatchBookLaborType.BatchBookLaborTypeForEmployee);
                }
            } else {
                if (bookLaborDataController == null) {
                    bookLaborDataController = new BookLaborDataController("");
                }
            }
            this.bookLaborDataController.observer = this;
            try {
                this.bookLaborDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.bookLaborDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDataController = this.bookLaborDataController;

        } else if ((type == DataControllerType.DataControllerTypeIssueReturn)) {
            issueReturnDataController = new IssueReturnDataController("");
            issueReturnDataController.observer = this;
            try {
                issueReturnDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(issueReturnDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDataController = issueReturnDataController;
        } else if ((type == DataControllerType.DataControllerTypeComments)) {
            // Comments, documents, asset inventory, stock take, deferred activity and flex
            // controllers render nothing; their branches only clear the record view.
            commentsDataController = new CommentsDataController(new R5ADDETAILS());
            commentsDataController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = commentsDataController;
        } else if ((type == DataControllerType.DataControllerTypeEquipment)) {
            // The static objOBRType is set before the config loads, and screenConfigParseCompleted
            // gets the same letter before rendering, so the equipment screen is parsed for the
            // object kind taken from the table name.
            this.equipDataController = new EquipDataController();
            this.equipDataController.observer = this;
            this.equipDataController.setContext(getActivity());
            EquipDataController.objOBRType = mObjRType;
            try {
                equipDataController.loadScreenConfig(null);
                equipDataController.screenConfigParseCompleted(mObjRType);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.equipDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }


            mDataController = equipDataController;
        } else if ((type == DataControllerType.DataControllerTypeDocuments)) {
            documentsController = new DocumentsDataController();
            documentsController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = documentsController;
        } else if ((type == DataControllerType.DataControllerTypeAssetInventoryResults)) {
            assetInvDataController = new AssetInventoryDataController();
            assetInvDataController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = assetInvDataController;

        } else if ((type == DataControllerType.DataControllerTypeOPChecklistPerformSign) || (type == DataControllerType.DataControllerTypeOPChecklistReviewSign)) {
            // Perform and review signatures get a bare controller with no screen config;
            // handleGetResponse shows them read-only.
            mOperatorCheckListDataController = new OperatorCheckListDataController();
            mOperatorCheckListDataController.observer = this;
            mDataController = mOperatorCheckListDataController;
        } else if (type == DataControllerType.DataControllerTypePhysicalInventory) {
            physicalInvDataController = new PhysicalInventoryDataController();
            physicalInvDataController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = physicalInvDataController;
        } else if (type == DataControllerType.DataControllerTypeActivityDeferredMaintenance) {
            mActivityDeferredMaintenanceDataController = new ActivityDeferredMaintenanceDataController();
            mActivityDeferredMaintenanceDataController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mActivityDeferredMaintenanceDataController;
        } else if (type == DataControllerType.DataControllerTypeFlex) {
            flexDataController = new FlexDataController();
            flexDataController.observer = this;
            try {
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = flexDataController;
        } else if (type == DataControllerType.DataControllerTypeEnhancedCheckList) {
            // Activity checklists get a bare controller, and the record view is not cleared;
            // handleGetResponse hides that view behind the read-only panel.
            enhancedcheckListDataController = new EnhancedCheckListDataController();
            enhancedcheckListDataController.observer = this;
            mDataController = enhancedcheckListDataController;
        } else if (type == DataControllerType.DataControllerTypeNonconformObservations
                || type == DataControllerType.DataControllerTypeNonconformities
                || type == DataControllerType.DataControllerTypeObservations) {
            // With Flags.GISNONCONFORMITY on, a single controller form loads without a UDF entity.
            // Otherwise the observation type loads the observation screen and UDF entity, and both
            // nonconformity types load the nonconformity ones.
            try {
                if (Flags.GISNONCONFORMITY) {
                    this.mNonconformityDataController = new NonconformityDataController(true);
                    this.mNonconformityDataController.loadScreenConfig(null);
                } else {
                    if (type == DataControllerType.DataControllerTypeObservations) {
                        this.mNonconformityDataController = new NonconformityDataController(true,
                                NonconformityDataController.NonconformityScreenConfigType.ObservationType);
                        this.mNonconformityDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
                    } else {
                        this.mNonconformityDataController = new NonconformityDataController(true,
                                NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
                        this.mNonconformityDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNonconformity);
                    }
                }
                this.mNonconformityDataController.observer = this;
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(this.mNonconformityDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = this.mNonconformityDataController;

        } else if ((type == DataControllerType.DataControllerTypePermitToWork)) {
            mPermitToWorkDataController = new PermitToWorkDataController();
            this.mPermitToWorkDataController.observer = this;
            try {
                mPermitToWorkDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mPermitToWorkDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mPermitToWorkDataController;
        } else if ((type == DataControllerType.DataControllerTypeNotebook)) {
            // Notebooks load their screen config with the permit-to-work UDF entity.
            mNoteBookDataController = new NoteBookDataController();
            this.mNoteBookDataController.observer = this;
            try {
                mNoteBookDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWork);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mNoteBookDataController.getScreenConfig(), recView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mNoteBookDataController;
        } else if ((type == DataControllerType.DataControllerTypeNoteBookEmail)) {
            // Notebook emails and references, permit sign-offs and campaign objects get bare
            // controllers with no screen config and no view clearing.
            mNoteBookDataController = new NoteBookDataController();
            this.mNoteBookDataController.observer = this;
            mDataController = mNoteBookDataController;
        } else if ((type == DataControllerType.DataControllerTypeNoteBookReference)) {
            mNoteBookDataController = new NoteBookDataController();
            this.mNoteBookDataController.observer = this;
            mDataController = mNoteBookDataController;
        } else if ((type == DataControllerType.DataControllerTypeContractorSignOff)) {
            mContractorSignOffDataController = new ContractorSignOffDataController();
            this.mContractorSignOffDataController.observer = this;
            try {
                mContractorSignOffDataController.loadScreenConfig(null);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mContractorSignOffDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mContractorSignOffDataController;
        } else if ((type == DataControllerType.DataControllerTypePermitToWorkSignOff)
                || (type == DataControllerType.DataControllerTypePermitToWorkSReviewSignOff)) {
            mPermitToWorkDataController = new PermitToWorkDataController();
            mPermitToWorkDataController.observer = this;
            mDataController = mPermitToWorkDataController;
        } else if ((type == DataControllerType.DataControllerTypeCampaignObjects)) {
            mCampaignObjectDataController = new SurveyEquipmentDataController();
            mCampaignObjectDataController.observer = this;
            mDataController = mCampaignObjectDataController;
        } else if ((type == DataControllerType.DataControllerTypeEventAccomplishments)) {
            // Accomplishments load the accomplishment UDF entity before rendering.
            mAccomplishmentsDataController = new AccomplishmentsDataController();
            this.mAccomplishmentsDataController.observer = this;
            try {
                mAccomplishmentsDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeAccomplishment);
                recView = (RecordView) getView().findViewById(
                        R.id.llTrnscLogRecordView);
                recView.removeAllViews();
                renderRecordView(mAccomplishmentsDataController.getScreenConfig(), recView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataController = mAccomplishmentsDataController;
        }
    }


    /**
     * Sets the two panel messages through GenericUtility.setLableText.
     */
    private void setupTexts(View view) {
        GenericUtility.setLableText(view, R.id.tvNotEditable, "This type of transaction cannot be modified here.");
        GenericUtility.setLableText(view, R.id.tvNoRecords, "No Records");
    }


    /**
     * Binds the three panels and the toolbar buttons. New is disabled here and never enabled
     * anywhere in this class.
     */
    private void setControl(View view) {
        mllNoRecordsBackView = (RelativeLayout) view.findViewById(R.id.rlNoRecords);
        mllNotEditableBackView = (RelativeLayout) view.findViewById(R.id.rlNotEditableBackView);
        mllRecordBackView = (RelativeLayout) view.findViewById(R.id.rlRecordBackView);


        ImageButton newRecord = (ImageButton) view.findViewById(R.id.ibNew);
        newRecord.setEnabled(false);

        mibReset = (ImageButton) view.findViewById(R.id.ibReset);
        // Reset relaunches the stored row, rebuilding the controller and reloading the model;
        // before any launch it does nothing.
        mibReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentGridData != null) {
                    launchRecordView(mCurrentGridData, mSelectedIndex);
                }
            }
        });
        mibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
        // With unsaved edits, Delete asks through the base class's record-change dialog, tagged
        // ROLLBACK for onDialogYESClick; otherwise it shows the delete confirmation.
        mibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.getSession().isRecordChanged) {
                    mDialogFlag = "ROLLBACK";
                    showRecordChangeAlertDialog();
                } else {
                    showAlertDialogForDeleteRecord();
                }
            }
        });
        mibSave = (ImageButton) view.findViewById(R.id.ibSave);
        mibSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveButtonPressed();
            }
        });
    }

    /**
     * true shows the no-records panel and disables every button; false shows the record view and
     * enables all three buttons. The not-editable panel is hidden in both cases.
     */
    public void hideShowNoRecordsLabel(boolean hide) {
        mllNotEditableBackView.setVisibility(View.GONE);
        if (hide) {
            mllNoRecordsBackView.setVisibility(View.VISIBLE);
            mllRecordBackView.setVisibility(View.GONE);
            mibReset.setEnabled(false);
            mibDelete.setEnabled(false);
            mibSave.setEnabled(false);
        } else {
            mllNoRecordsBackView.setVisibility(View.GONE);
            mllRecordBackView.setVisibility(View.VISIBLE);
            mibReset.setEnabled(true);
            mibDelete.setEnabled(true);
            mibSave.setEnabled(true);
        }
    }

    /**
     * true shows the read-only panel, disables Reset and Save and keeps Delete enabled, so entries
     * that cannot be edited can still be removed. false shows the record view with all three
     * buttons enabled. Callers that need other states call setEnabled afterwards.
     */
    private void hideShowNotEditableLabel(boolean hide) {
        mllNoRecordsBackView.setVisibility(View.GONE);
        if (hide) {
            mllNotEditableBackView.setVisibility(View.VISIBLE);
            mllRecordBackView.setVisibility(View.GONE);
            mibReset.setEnabled(false);
            mibDelete.setEnabled(true);
            mibSave.setEnabled(false);
        } else {
            mllNotEditableBackView.setVisibility(View.GONE);
            mllRecordBackView.setVisibility(View.VISIBLE);
            mibReset.setEnabled(true);
            mibDelete.setEnabled(true);
            mibSave.setEnabled(true);
        }
    }

    /**
     * Sends Save to the controller that matches dcType. Each path runs validateFields and calls
     * the update only when validation returns true. Types not listed, issue-return included, do
     * nothing.
     */
    private void saveButtonPressed() {
        if (dcType == DataControllerType.DataControllerTypeWorkOrder) {
            if (this.woDataController.validateFields()) {
                // A close saves the comment instead of updating the work order.
                if (mCloseWorkOrder) {
                    this.woDataController.saveComment();
                } else {
                    this.woDataController.updateWorkOrder();
                }
            }
        } else if (dcType == DataControllerType.DataControllerTypeActivities) {
            if (this.actDataController.validateFields()) {
                this.actDataController.updateActivity();
            }

        } else if (dcType == DataControllerType.DataControllerTypeParts) {
            if (this.partsDataController.validateFields()) {
                this.partsDataController.updateWOPart();
            }

        } else if (dcType == DataControllerType.DataControllerTypeInspection) {
            if (this.inspectionDataController.validateFields()) {
                this.inspectionDataController.updateInspection();

            }
        } else if (dcType == DataControllerType.DataControllerTypeAdditionalCosts) {
            if (this.addCostDataController.validateFields()) {
                this.addCostDataController.updateCost();
            }

        } else if (dcType == DataControllerType.DataControllerTypeEquipment) {
            if (this.equipDataController.validateFields()) {
                this.equipDataController.updateEquipment();
            }
        } else if (dcType == DataControllerType.DataControllerTypeIssueReturn) {
            // Issue/return transactions are not saved from the transaction log

        } else if (dcType == DataControllerType.DataControllerTypeScheduleLabor) {
            if (this.mScheduleLaborDataController.validateFields()) {
                this.mScheduleLaborDataController.updateScheduleLabor();
            }
        } else if (dcType == DataControllerType.DataControllerTypePlanTool) {
            if (this.mPlanToolDataController.validateFields()) {
                this.mPlanToolDataController.updatePlanTool();
            }
        } else if (dcType == DataControllerType.DataControllerTypeToolUsage) {
            if (this.mToolUsageDataController.validateFields()) {
                this.mToolUsageDataController.updateToolUsage();
            }
        } else if (dcType == DataControllerType.DataControllerTypeMeterReading) {
            if (this.meterReadingDataController.validateFields()) {
                this.meterReadingDataController.updateMeterReading();
            }
        } else if (dcType == DataControllerType.DataControllerTypeMeter) {
            if (this.meterDataController.validateFields()) {
                this.meterDataController.updateMeter();
            }
        } else if (dcType == DataControllerType.DataControllerTypePOReceipt) {
            if (this.mPOReceiptDataController.validateFields()) {
                this.mPOReceiptDataController.updateLine();
            }
        } else if (dcType == DataControllerType.DataControllerTypeNonconformObservations) {
            if (this.mNonconformityDataController.validateFields()) {
                this.mNonconformityDataController.updateNonconformityObservation();
            }
        } else if (dcType == DataControllerType.DataControllerTypeNonconformities) {
            // isNCFHeader is set before validation, so the shared controller validates and updates
            // as a header; observations set it to false.
            this.mNonconformityDataController.mRecordValue.isNCFHeader = true;
            if (this.mNonconformityDataController.validateFields()) {
                this.mNonconformityDataController.updateNonconformity();
            }
        } else if (dcType == DataControllerType.DataControllerTypeObservations) {
            this.mNonconformityDataController.mRecordValue.isNCFHeader = false;
            if (this.mNonconformityDataController.validateFields()) {
                this.mNonconformityDataController.updateObservation();
            }
        } else if (dcType == DataControllerType.DataControllerTypePermitToWork) {
            if (this.mPermitToWorkDataController.validateFields()) {
                this.mPermitToWorkDataController.updatePermitToWork();
            }
        } else if (dcType == DataControllerType.DataControllerTypeNotebook) {
            if (this.mNoteBookDataController.validateFields()) {
                this.mNoteBookDataController.updateNoteBook();
            }
        } else if (dcType == DataControllerType.DataControllerTypeEventAccomplishments) {
            if (this.mAccomplishmentsDataController.validateFields()) {
                this.mAccomplishmentsDataController.updateAccomplishment();
            }
        }
    }

    /**
     * Undoes the queued change behind the current entry. It shows progress and clears the
     * record-changed flag first. With no loaded model, it only deletes the queue entry. Otherwise
     * it calls removeModel or rollbackModel, and QueryOnComplete removes the queue entry when a
     * rollback or delete request succeeds.
     */
    private void rollbackRecord() {
        Utility.currentActivity.showHideProgress(true);
        String dmlFlag = grdData.getFieldAsString("QUE_DMLFLAG", mSelectedIndex);
        Utility.getSession().setisRecordChanged(false);
        Query query = new Query();
        query.delegate = this;
        String tablename = grdData.getFieldAsString("QUE_TABLENAME", mSelectedIndex);
        if (mCurrentRecord == null) {
            // No record was loaded for this entry; only the queue entry is removed
            deleteRecordFromQueue();
            return;
        }

        // Asset inventory results and stock take lines take their DML type from TrnscLogController
        // by table key instead of from the queue's QUE_DMLFLAG.
        if (tablename.equals("R5ASSETINVENTORYRESULTS")) {
            String tableKey = grdData.getFieldAsString("QUE_TABLEKEY", mSelectedIndex);
            dmlFlag = new TrnscLogController().getDMLTypeForModel(tablename, tableKey);
        } else if (tablename.equals("R5STOCKTAKELINES")) {
            String tableKey = grdData.getFieldAsString("QUE_TABLEKEY", mSelectedIndex);
            dmlFlag = new TrnscLogController().getDMLTypeForModel(tablename, tableKey);
        }

        // Read as (A and not campaign objects) or fleet start or fleet stop, since && binds
        // tighter than ||. So a queued add is removed, and fleet start or stop labor is removed
        // whatever its flag. A campaign-object entry with flag A fails the first test, is neither
        // M nor D, and falls through to the final rollbackModel.
        if (dmlFlag.equals("A") && !tablename.equals("R5CAMPAIGNOBJECTS")
                || tablename.equals("R5STARTFLEETBOOKLABOR") || tablename.equals("R5STOPFLEETBOOKLABOR")) {
            query.removeModel(mCurrentRecord);
        } else if (dmlFlag.equals("M") || dmlFlag.equals("D")) {
            // When the dock line entry loaded R5CANCELDOCKLINES, the record is passed typed as
            // R5CANCELDOCKLINES.
            if (tablename.equals("R5DOCKLINES") && mDklModelName.equals("R5CANCELDOCKLINES")) {
                R5CANCELDOCKLINES modelValue = (R5CANCELDOCKLINES) mCurrentRecord;
                query.rollbackModel(modelValue);
            } else {
                query.rollbackModel(mCurrentRecord);
            }
        } else {
            query.rollbackModel(mCurrentRecord);
        }
    }


    /**
     * Removes the current row's queue entry after a rollback, or when no model was loaded. The
     * queue table name is first mapped through getTableNameForModel. On success it shows a notice
     * and refreshes the list. Progress is hidden, and on phones the list is shown again, whether
     * or not the delete worked.
     */
    private void deleteRecordFromQueue() {
        String tableName = grdData.getFieldAsString("QUE_TABLENAME", mSelectedIndex);
        tableName = GenericUtility.getTableNameForModel(tableName);
        String params = grdData.getFieldAsString("QUE_PARAMETERS", mSelectedIndex);
        String tableKey = grdData.getFieldAsString("QUE_TABLEKEY", mSelectedIndex);

        TrnscLogController trnscLogController = new TrnscLogController();
        boolean status = false;

        // Campaign objects are matched with a LIKE delete after everything from ^RECORDTYPE=
        // onward is cut from the key and the parameters; for example, C1^O1^RECORDTYPE=X becomes
        // C1^O1.
        if (tableName.equals("R5CAMPAIGNOBJECTS")) {
            String tKey = tableKey;
            if (tableKey.contains("^RECORDTYPE")) {
                tKey = tableKey.substring(0, tableKey.indexOf("^RECORDTYPE="));
            }
            String pKey = params;
            if (pKey.contains("^RECORDTYPE")) {
                pKey = pKey.substring(0, pKey.indexOf("^RECORDTYPE="));
            }
            status = trnscLogController.deleteTransactionForTableNameWithLikeOperator(tableName, pKey, tKey);
        } else {
            status = trnscLogController.deleteTransactionForTableName(tableName, params, tableKey);
        }


        if (status) {
            String notice = GenericUtility.getString("Transaction deleted successfully.");
            Utility.currentActivity.showNotificationTrnscLog(notice);
            refreshListView();
        }
        Utility.currentActivity.showHideProgress(false);
        if (Flags.ISPHONEAPP) {
            ((TranscLogActivity) getActivity()).setTrnscLogListVisibility();
        }
    }

    /**
     * The host activity must be a TranscLogActivity, or the cast throws.
     */
    private void refreshListView() {
        ((TranscLogActivity) getActivity()).refreshListView();
    }

    /**
     * Clears the record-changed flag before acting. ROLLBACK starts rollbackRecord. CLOSE finishes
     * the activity on tablets and returns to the list on phones. Any other value does nothing
     * beyond clearing the flag.
     */
    @Override
    public void onDialogYESClick() {
        Utility.getSession().setisRecordChanged(false);
        if (mDialogFlag.equals("ROLLBACK")) {
            rollbackRecord();
        } else if (mDialogFlag.equals("CLOSE")) {
            if (!Flags.ISPHONEAPP) {
                getActivity().finish();
            } else {
                ((TranscLogActivity) getActivity()).setTrnscLogListVisibility();
            }
        }
    }

    /**
     * Save-complete handler. It shows the saved notice and refreshes the list only while the
     * record-changed flag is set, then hides progress and clears the flag.
     */
    public void ProcessEvent(NotificationData note) {
        if (Utility.getSession().isRecordChanged) {
            String notice = GenericUtility.getString("Record was successfully saved.");
            Utility.currentActivity.showNotification(notice);
            refreshListView();
        }
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
    }

    /**
     * Declining leaves the record and the record-changed flag as they are.
     */
    @Override
    public void onDialogNOClick() {

    }

    /**
     * Passes the data straight to the base fragment.
     */
    @Override
    public void sendDataRVFrgmnt(String[] str) {
        super.sendDataRVFrgmnt(str);
    }

    // Helps in showing alert dialog.
    private void showAlertDialogForDeleteRecord() {
        // Delete runs rollbackRecord without checking for unsaved edits. Cancel has an empty
        // handler, and the button click itself closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(GenericUtility.getString("By deleting this transaction, your changes will not be uploaded to the server."));
        alertDialog.setTitle(GenericUtility.getString("Information!"));

        // Setting Icon to Dialog
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, GenericUtility.getString("Delete"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rollbackRecord();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the user to confirm a re-dispatch, using the error text as the question. Yes and No
     * both store an answer in ACT_RE_DISPATCH and call updateActivity again; Cancel only
     * dismisses. setCancelable(false) stops the back key from closing the dialog.
     */
    public void confirmDispatch(NotificationData note) {
        String failure = (String) (note.userInfo.get("fault"));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle(GenericUtility.getString("EAM Mobile"));

        // set dialog message
        alertDialogBuilder.setMessage(failure)
                .setCancelable(false)
                .setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The answer is written to actDataController's record, but the update goes
                        // through mDataController, so both must refer to the same activity
                        // controller.
                        actDataController.mRecordValue.ACT_RE_DISPATCH = "confirmed";
                        ((ActivityDataController) mDataController).updateActivity();
                    }
                })
                .setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        actDataController.mRecordValue.ACT_RE_DISPATCH = "not-confirmed";
                        ((ActivityDataController) mDataController).updateActivity();
                    }
                })
                .setNeutralButton(GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Single-constant enum whose constant shares its name with the ProcessEvent handler.
     */
    public static enum NotificationType {
        ProcessEvent,
    }

    /**
     * Record kinds that launchRecordView can route to. Several queue tables share a kind; for
     * example, R5ACTCHECKLISTS, R5CHECKLISTPERFORM and R5CHECKLISTREVIEW all map to
     * EnhancedCheckList. initializeDataControllerWithType builds the controller for each kind it
     * has a branch for.
     */
    public static enum DataControllerType {
        DataControllerTypeWorkOrder,
        DataControllerTypeWOEquipment,
        DataControllerTypeNewAsset,
        DataControllerTypeActivities,
        DataControllerTypeBookLabor,
        DataControllerTypeCorrectionBookLabor,
        DataControllerTypeParts,
        DataControllerTypeAdditionalCosts,
        DataControllerTypeInspection,
        DataControllerTypeIssueReturn,
        DataControllerTypeComments,
        DataControllerTypeDocuments,
        DataControllerTypeAssetInventoryResults,
        DataControllerTypeCheckList,
        DataControllerTypeEnhancedCheckList,
        DataControllerTypeEquipment,
        DataControllerTypeConfigSettings,
        DataControllerTypeActivityDeferredMaintenance,
        DataControllerTypePhysicalInventory,
        DataControllerTypeFlex,
        DataControllerTypeScheduleLabor,
        DataControllerTypePlanTool,
        DataControllerTypeMeter,
        DataControllerTypeMeterReading,
        DataControllerTypeToolUsage,
        DataControllerTypePOReceipt,
        DataControllerTypeNonconformObservations,
        DataControllerTypeNonconformities,
        DataControllerTypeObservations,
        DataControllerTypeOPChecklist,
        DataControllerTypeOPChecklistComplete,
        DataControllerTypeOPChecklistCancel,
        DataControllerTypeOPChecklistPerformSign,
        DataControllerTypeOPChecklistReviewSign,
        DataControllerTypePermitToWork,
        DataControllerTypeNotebook,
        DataControllerTypeNoteBookEmail,
        DataControllerTypeNoteBookReference,
        DataControllerTypePermitToWorkSignOff,
        DataControllerTypePermitToWorkSReviewSignOff,
        DataControllerTypeContractorSignOff,
        DataControllerTypeCampaignObjects,
        DataControllerTypeEventAccomplishments,
    }


}
