package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.queries.services.AccomplishmentsService;
import com.branerix.android.eam.common.queries.services.ActivitiesService;
import com.branerix.android.eam.common.queries.services.AdditionalCostService;
import com.branerix.android.eam.common.queries.services.AssetInventoryService;
import com.branerix.android.eam.common.queries.services.AssetPopupService;
import com.branerix.android.eam.common.queries.services.BaseService;
import com.branerix.android.eam.common.queries.services.BookLaborService;
import com.branerix.android.eam.common.queries.services.CheckListService;
import com.branerix.android.eam.common.queries.services.CommentsService;
import com.branerix.android.eam.common.queries.services.ContractorSignOffService;
import com.branerix.android.eam.common.queries.services.CustomFieldService;
import com.branerix.android.eam.common.queries.services.DataRollBackService;
import com.branerix.android.eam.common.queries.services.DeferredActivityService;
import com.branerix.android.eam.common.queries.services.DocumentsService;
import com.branerix.android.eam.common.queries.services.EnhancedChecklistService;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.queries.services.InspectionService;
import com.branerix.android.eam.common.queries.services.IssueReturnService;
import com.branerix.android.eam.common.queries.services.LVUDCFE;
import com.branerix.android.eam.common.queries.services.LinearOverviewService;
import com.branerix.android.eam.common.queries.services.LocationBasedService;
import com.branerix.android.eam.common.queries.services.MapsConsentService;
import com.branerix.android.eam.common.queries.services.MeterReadingService;
import com.branerix.android.eam.common.queries.services.NonconformityService;
import com.branerix.android.eam.common.queries.services.NoteBookService;
import com.branerix.android.eam.common.queries.services.OperatorChecklistService;
import com.branerix.android.eam.common.queries.services.POReceiptsService;
import com.branerix.android.eam.common.queries.services.PermitToWorkService;
import com.branerix.android.eam.common.queries.services.PhysicalInventoryService;
import com.branerix.android.eam.common.queries.services.PlanToolService;
import com.branerix.android.eam.common.queries.services.ScheduleLaborService;
import com.branerix.android.eam.common.queries.services.ScreenDesignerService;
import com.branerix.android.eam.common.queries.services.ServiceError;
import com.branerix.android.eam.common.queries.services.StartStopActivityService;
import com.branerix.android.eam.common.queries.services.SurveyEquipService;
import com.branerix.android.eam.common.queries.services.ToolUsageService;
import com.branerix.android.eam.common.queries.services.WorkOrderEquipmentService;
import com.branerix.android.eam.common.queries.services.WorkOrderPartService;
import com.branerix.android.eam.common.queries.services.WorkSafetyService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;

/**
 * Runs a query on the local database; Query sends every request here that is not in connected
 * mode. The request goes to the local service of its name: the request name (a model name such
 * as "R5ACTIVITIES", a function such as "GetActivityDefault", or a grid such as "LVUDCFE"), or,
 * for add, update, delete and rollback of a model without a name, the model's class name.
 * Before a record is added, updated or deleted its local state, if it has one, is saved by
 * DataRollBackService, and a rollback restores that state. A request no local service answers fails.
 */
public class LocalService {

	public LocalService() {
	}

	public QueryResponse runRequest(QueryArgs args) {
		QueryResponse response = new QueryResponse();
		response.requestType = args.requestType;
		response.mQueryParameters = args.parameters;
		response.requestObject = args.model;
		response.entityName = getRequestName(args);

		BaseService service = getService(response.entityName);
		if (service == null) {
			Logger.log("LocalService", "No local service for " + response.entityName);
			response.responseType = QueryResponseType.QueryResponseTypeFailure;
			response.fault = GenericUtility.getString("This feature is only available when there is a network connection.");
			return response;
		}

		try {
			ArrayList<Object> data;
			DataRollBackService rollBackService = new DataRollBackService();
			if (args.requestType == QueryRequestType.QueryRequestTypeRollback) {
				data = rollBackService.rollbackObject(args.model, service);
			} else {
				if (args.requestType == QueryRequestType.QueryRequestTypeAdd
						|| args.requestType == QueryRequestType.QueryRequestTypeSync
						|| args.requestType == QueryRequestType.QueryRequestTypeDelete) {
					rollBackService.runBackUpForService(service, args.model);
				}
				data = service.runRequest(args);
			}

			ServiceError error = service.error;
			if (error != null) {
				response.responseType = error.getResponseType();
				response.fault = error.getFault();
				response.faultCode = error.getFaultCode();
				response.exception = error.getException();
			} else if (data == null && args.requestType == QueryRequestType.QueryRequestTypeRollback) {
				response.responseType = QueryResponseType.QueryResponseTypeFailure;
				response.fault = GenericUtility.getString("Record cannot be found.");
			} else {
				response.responseType = QueryResponseType.QueryResponseTypeSuccess;
				response.data = data != null ? data : new ArrayList<Object>();
				if (response.data.size() > 0 && response.data.get(0) instanceof GridData) {
					response.gridData = (GridData) response.data.get(0);
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			response.responseType = QueryResponseType.QueryResponseTypeFailure;
			response.fault = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : "fault";
			response.faultCode = "1000";
			response.exception = ex;
		}
		return response;
	}

	/**
	 * The request name, or the model's class name when the request has none.
	 */
	private String getRequestName(QueryArgs args) {
		if (!GenericUtility.isStringBlank(args.requestName) || args.model == null)
			return args.requestName;
		return args.model.getClass().getSimpleName();
	}

	/**
	 * A new service for each request, since a service keeps the error and rollback state of the
	 * request it runs.
	 */
	private BaseService getService(String requestName) {
		if (requestName == null)
			return null;
		switch (requestName) {
		case "R5EVENTACCOMPLISHMENTS":
		case "GetAccomplishmentDefault":
		case "CopyAccomplishment":
			return new AccomplishmentsService();
		case "R5ACTIVITIES":
		case "GetActivity":
		case "GetActivityDefault":
		case "GetActivityWarranty":
			return new ActivitiesService();
		case "R5DEFERREDACT":
			return new DeferredActivityService();
		case "R5ADDCOSTS":
		case "GetWorkOrderAdditionalCostsDefault":
			return new AdditionalCostService();
		case "R5ASSETINVENTORYRESULTS":
			return new AssetInventoryService();
		case "R5ASSETCNA":
		case "GetAssetInventoryResultAssetDefault":
			return new AssetPopupService();
		case "R5BOOKEDLABOR":
		case "R5CORRECTION":
		case "GetLaborBooking":
		case "GetCorrectionLaborBooking":
		case "DeleteCorrectionLaborBooking":
		case "GetEmployeeBookLaborDefault":
		case "ValidateBatchBookLabors":
		case "ValidateCorrectionBookLabor":
			return new BookLaborService();
		case "R5INSPECTIONTASKS":
		case "GetCheckList":
			return new CheckListService();
		case "R5ADDETAILS":
			return new CommentsService();
		case "R5CONTRACTORSIGNOFF":
		case "GetDefaultContractorSignOff":
			return new ContractorSignOffService();
		case "GetCustomFields":
			return new CustomFieldService();
		case "R5DOCUMENTS":
		case "BCDEPTSEC":
		case "AddDocumentAssociation":
		case "GetDocumentAssociation":
		case "GetEquipmentDocumentAssociation":
			return new DocumentsService();
		case "R5ACTCHECKLISTS":
		case "R5CHECKLISTACTREJECT":
		case "R5CHECKLISTPERFORM":
		case "R5CHECKLISTREVIEW":
		case "R5CHECKLISTCREATEWO":
		case "R5CHECKLISTCREATEDM":
		case "GetEnhancedCheckList":
		case "GetEnhancedCheckListPerform":
		case "GetEnhancedCheckListReview":
		case "GetEnhancedChecklistCreateWO":
		case "GetEnhancedChecklistCreateDM":
		case "GetWorkOrderActivityCheckListDefault":
		case "UpdateWorkOrderActivityCheckList":
		case "SyncWorkOrderActivityCheckList2":
			return new EnhancedChecklistService();
		case "R5FLEXSQL":
		case "GetFlexSQLDefault":
			return new FlexBusinessRulesService();
		case "R5EVENTPOINTS":
		case "GetInspectionsForWorkOrderDefault":
			return new InspectionService();
		case "R5ISSUERETURNTRANSACTIONS":
		case "GetIssueReturnPartInfo":
		case "GetDepartment":
			return new IssueReturnService();
		case "LVUDCFE":
		case "LVUDE":
		case "LVCFE":
			return new LVUDCFE();
		case "GetEquipmentLinearRefOverview":
			return new LinearOverviewService();
		case "R5LBSDATA":
		case "GetUserLogList":
		case "GetUserLogForDate":
			return new LocationBasedService();
		case "R5MAPSCONSENT":
			return new MapsConsentService();
		case "R5READINGS":
			return new MeterReadingService();
		case "R5NONCONFORMITIES":
		case "R5NONCONFORMITIESHEADER":
		case "R5OBSERVATIONS":
		case "GetNonconformity":
		case "GetObservation":
		case "GetNonconformityObservationDefault":
		case "AddObservation":
		case "AddNonconformityObservation":
		case "SyncObservation":
		case "DeleteObservation":
		case "ValidateConditionScoreMatrix":
		case "ValidateConditionScoreMatrixforHeader":
		case "ValidateNonconformityEquipment":
			return new NonconformityService();
		case "R5MOBILENOTEBOOKS":
		case "R5MOBILENOTEBOOKEMAILS":
		case "R5MOBILENOTEBOOKREFERENCES":
		case "GetMobileNotebookDefault":
		case "AddMobileNotebook":
		case "AddMobileNotebookEmail":
		case "AddMobileNotebookReference":
		case "SyncMobileNotebook":
		case "SyncMobileNotebookEmail":
		case "DeleteMobileNotebook":
		case "DeleteMobileNotebookEmail":
		case "DeleteMobileNotebookReference":
			return new NoteBookService();
		case "R5OPERATORCHECKLISTS":
		case "R5OPERATORCHECKLISTSCOMPLETE":
		case "R5OPERATORCHECKLISTSCANCEL":
		case "R5OPERATORCHECKLISTPERFORM":
		case "R5OPERATORCHECKLISTREVIEW":
		case "R5OPERATORCHECKLISTCREATEWO":
		case "GetOperatorCheckListDefault":
		case "getOperatorCheckListCreateWO":
		case "SyncOperatorChecklist":
		case "CompleteOperatorChecklist":
		case "CancelOperatorChecklist":
		case "PerformElectronicSignature":
		case "ReviewElectronicSignature":
		case "CreateFollowUpWorkOrderForOperatorCheckList":
			return new OperatorChecklistService();
		case "R5DOCKRECEIPTS":
		case "R5DOCKLINES":
		case "R5CANCELDOCKLINES":
		case "GetPOReceiptActiveLineDefault":
		case "ApprovePOReceiptActiveLine":
		case "SyncActiveLine":
		case "CancelActiveLine":
		case "GetCancelActiveLine":
			return new POReceiptsService();
		case "R5PERMITTOWORK":
		case "R5REVIEWPERMITTOWORK":
		case "R5SIGNOFFPERMITTOWORK":
		case "GetPermitToWork":
		case "SyncPermitToWork":
		case "ReviewPermitToWork":
		case "SignOffPermitToWork":
			return new PermitToWorkService();
		case "R5STOCKTAKELINES":
			return new PhysicalInventoryService();
		case "R5TOOLPLAN":
		case "GetWorkOrderToolPlanDefault":
			return new PlanToolService();
		case "R5ACTSCHEDULES":
		case "GetScheduleLaborDefault":
			return new ScheduleLaborService();
		case "R5CONFIGSETTINGS":
		case "GetGroupsList":
		case "GetScreenDesign":
			return new ScreenDesignerService();
		case "R5FLEETBOOKLABOR":
		case "R5STARTFLEETBOOKLABOR":
		case "R5STOPFLEETBOOKLABOR":
		case "StartActivity":
		case "StopActivity":
		case "ResetActivity":
		case "DeleteStartActivity":
		case "DeleteStopActivity":
		case "GetStartFleetLaborBooking":
		case "GetStopFleetLaborBooking":
			return new StartStopActivityService();
		case "R5CAMPAIGNOBJECTS":
		case "GetCampaignEquipment":
		case "GetCampaignStatus":
		case "UnlinkCampaignEquipmentSurveyWorkOrders":
			return new SurveyEquipService();
		case "R5TOOLUSAGE":
		case "GetToolUsageDefault":
			return new ToolUsageService();
		case "R5EVENTSMEC":
		case "GetWorkOrderEquipmentDefault":
			return new WorkOrderEquipmentService();
		case "R5MATLPARTS":
		case "GetWorkOrderPart":
		case "GetWorkOrderPartDefault":
			return new WorkOrderPartService();
		case "R5WORKSAFETY":
			return new WorkSafetyService();
		default:
			return null;
		}
	}
}
