package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5WORKSPACEMOVEEQUIPMENT;
import com.branerix.android.eam.common.model.R5WORKSPACEMOVES;
import com.branerix.android.eam.common.model.R5WORKSPACES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 Concrete controller subclass for the equipment inspection mobile app.
 */

public class EquipmentInspectionDataController extends EAMBaseController implements QueryEventHandler {

    public enum NotificationType {

        Failure,
        didGetWorkspaces,
        didGetWorkspaceMoves,
        didGetWorkspaceMoveDefault,
        didSyncWorkspaceMove,
        didSyncWorkspaceMoveEquipment,
        didGetWorkspaceMoveEquipment,
        didGetWorkspaceMoveEquipmentIds,
        didGetWorkspaceMoveEquipmentForCode,
        didGetSingleMoveStatus,
        didGetEmployeeId,
        didProcessStatusChange,
        didGetNCFSeverities,
        didGetNCFTypes,
        didGetNCFAreas,
        didGetFuelLevels,
        didGetWorkspaceMoveDefaultDescription,
        didGetFilePath,
        didGetNonconformities,
        didGetWorkspaceMoveEquipmentDepartment
    }

    public R5WORKSPACEMOVES mRecordValue = null;
    public ArrayList<RecordData> mListValue = null;
    public GridData mNonconformityGridData;
    public Boolean mDisplayMsg = false;
    private DBManager mQueryHandler = null;
    private SessionData mSession;
    private boolean isDepartmentLookupResultPending;

    private static final Integer NUMBER_OF_ROWS_TO_FETCH = 50;
    private static final Integer LISTVIEW_MAXROW_LIMIT = 500;

    private static final String TXT_OCWKMV_IPAD          = "OCWKMV_IPAD";
    private static final String TXT_WCPERS               = "WCPERS";
    private static final String TXT_BSUCOD_HDR           = "BSUCOD_HDR";
    private static final String TXT_LVFUELLEVELS         = "LVFUELLEVELS";
    private static final String TXT_LVNONCTYPES          = "LVNONCTYPES";
    private static final String TXT_LVSYSLEVEL           = "LVSYSLEVEL";
    private static final String TXT_BSINST               = "BSINST";
    private static final String TXT_OCNONCONF_IPAD       = "OCNONCONF_IPAD";
    private static final String TXT_LVWORKSPACEMOVE      = "LVWORKSPACEMOVE";
    private static final String TXT_LVWSMV_EQUIP         = "LVWSMV_EQUIP_IPAD";
    private static final String TXT_LVWORKSPACEMOVE_LABEL = "Workspaces";
    private static final String TXT_LVWSMV_EQUIP_LABEL   = "Equipment";
    private String mSelectedArea;


    public EquipmentInspectionDataController() {

        mQueryHandler = new DBManager();
        mSession = GenericUtility.getSessionData();

        if (mRecordValue == null)
            mRecordValue = new R5WORKSPACEMOVES();
    }

    @Override
    public RecordData getRecordData() {

        return this.mRecordValue;
    }

    public void setRecordData(RecordData inRecValue) {

        this.mRecordValue = (R5WORKSPACEMOVES)inRecValue;
    }

    private void getGrid(String entity, String grid, GridQueryType type, QueryParameters parameters, String dataSpyId) {

        getGrid(entity, grid, type, NUMBER_OF_ROWS_TO_FETCH, 0,  parameters, dataSpyId);
    }

    private void getGrid(String entity, String grid, GridQueryType type, Integer limit, Integer start, QueryParameters parameters, String dataSpyId) {

        Query query = new Query();

        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        query.getGrid(entity, grid, type, limit, start, parameters, dataSpyId);
    }

    // Gets the workspace moves for the logged-in user.
    public void getWorkspaceMoves() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_OCWKMV_IPAD);
        qParams.addOptionalParameter("parameter.r5user", GenericUtility.getSessionUser().getExternUser(), "text");
        getGrid(TXT_OCWKMV_IPAD, "", GridQueryType.GridQueryTypeList, qParams, "4247");
    }

    // Gets the employee id value associated with the person who is logged in.
    public void getEmployeeId() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_WCPERS);
        qParams.addOptionalParameter("parameter.lastupdated", "01/01/1900", "date");
        qParams.addFilter("PER_USER", GenericUtility.getSessionUser().getExternUser());
        getGrid(TXT_WCPERS, "", GridQueryType.GridQueryTypeList, qParams, "332");
    }

    public void getWorkspaceMoveEquipmentIds(String wkmPk, String wmcCode) {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_OCWKMV_IPAD);
        qParams.addFilter("WKM_PK", wkmPk);
        qParams.addFilter("WMC_CODE", wmcCode);
        qParams.addOptionalParameter("parameter.ignore_assignedto_filter", "true", "text");
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        qParams.addOptionalParameter("control.department", "*", "text");  // Prevents server from filtering by department.
        getGrid(TXT_OCWKMV_IPAD, "", GridQueryType.GridQueryTypeList, qParams, "4247");
    }

    // Processes a change in status for a workspace move.
    public void processStatusChange(String wkmPk) {

        QueryParameters qParams = new QueryParameters();
        qParams.addField("WKM_PK", wkmPk);

        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        query.runRequest("ProcessWorkspaceMoveStatusChange", qParams);
    }

    public void getFuelLevels() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVFUELLEVELS);
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_LVFUELLEVELS, "", GridQueryType.GridQueryTypeList, qParams, "4237");
    }

    public void getNonconformitiesByEquipmentCode(String equipmentCode) {
    }

    public void getNCFTypes() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVNONCTYPES);
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_LVNONCTYPES, "", GridQueryType.GridQueryTypeLov, qParams, "3961");
    }

    public void getNCFSeverities() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_BSUCOD_HDR);
        qParams.addOptionalParameter("param.entitycode", "SEVE", "text");
        qParams.addOptionalParameter("parameter.userfunction", "BSUCOD", "text");
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid("BSUCOD_HDR", "", GridQueryType.GridQueryTypeList, qParams, "581");
    }

    public void getWorkspaces() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVWORKSPACEMOVE);
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_LVWORKSPACEMOVE, "", GridQueryType.GridQueryTypeLov, qParams, "3878");
    }

    public LOVData getWorkspacesLOVDefinition() {

        LOVData lovData = new LOVData();
        lovData.lovName = TXT_LVWORKSPACEMOVE;
        lovData.connectionMode = ConnectionMode.ConnectedMode;
        lovData.lovTitle = TXT_LVWORKSPACEMOVE_LABEL;
        lovData.lovGridName = TXT_LVWORKSPACEMOVE;

        lovData.lovDataSpyID = "3878";
        lovData.lovGridType = "LOV";
        lovData.lovUserFunction = "LVWORKSPACEMOVE";
        lovData.lovSearchByField = true;

        lovData.lovIsManual = false;

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        lovData.queryParameters = queryParameters;
        lovData.setLovSearchFields(Arrays.asList(""));
        lovData.lovFields = "Workspace No;Workspace;Description;";

        // TODO: Set the default workspace move or default workspace?
        String[] defaults = new String[1];
        defaults[0] = mRecordValue.WKM_PK;
        lovData.lovDefaultValuesList = defaults;

        lovData.lovDefaultSearchFieldIndex = 0;
        lovData.lovKeyField = "workspaceno;workspace;description";
        lovData.lovFieldsID = "workspaceno;workspace;description";
        lovData.lovFieldsVisible = "+;+;+;";

        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    public void getSingleMoveStatus() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_BSUCOD_HDR);
        qParams.addOptionalParameter("param.entitycode", "SMST", "text");
        qParams.addOptionalParameter("parameter.userfunction", "BSUCOD", "text");
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_BSUCOD_HDR, "", GridQueryType.GridQueryTypeLov, qParams, "581");
    }

    public void getNCFAreas() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVSYSLEVEL);
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_LVSYSLEVEL, "", GridQueryType.GridQueryTypeLov, qParams, "1065");
    }

    public void getWorkspaceMoveEquipmentForCode(String equipmentCode) {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVWSMV_EQUIP);
        qParams.addFilter("OBJ_CODE", equipmentCode);
        qParams.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "text");
        isDepartmentLookupResultPending = false;
        getGrid(TXT_LVWSMV_EQUIP, "", GridQueryType.GridQueryTypeLov, qParams, "4248");
    }

    // Gets the department that is associated with a piece of equipment.
    public void getDepartment(String obj_code, String obj_org, String obj_desc) {

        Query model = new Query();
        model.connectionMode = ConnectionMode.ConnectedMode;

        QueryParameters qParams = new QueryParameters();
        qParams.addField("OBJ_CODE", obj_code);
        qParams.addField("OBJ_ORG", obj_org);
        qParams.addField("OBJ_DESC", obj_desc);

        model.delegate = this;
        model.getModel("R5OBJECTS", qParams);
    }

    public void getEquipmentDepartment(String equipmentCode) {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_LVWSMV_EQUIP);
        qParams.addFilter("OBJ_CODE", equipmentCode);
        qParams.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "text");
        isDepartmentLookupResultPending = true;
        getGrid(TXT_LVWSMV_EQUIP, "", GridQueryType.GridQueryTypeLov, qParams, "4248");
    }

    public LOVData getEquipmentLOVDefinition(String department) {

        LOVData lovData = new LOVData();
        lovData.lovName = "LVWSMV_EQUIP_IPAD";
        lovData.connectionMode = ConnectionMode.ConnectedMode;
        lovData.lovTitle = TXT_LVWSMV_EQUIP_LABEL;
        lovData.lovGridName = TXT_LVWSMV_EQUIP;
        lovData.lovDataSpyID = "4248";
        lovData.lovGridType = "LOV";
        lovData.lovUserFunction = "";
        lovData.lovSearchByField = true;

        if (department != null)
            lovData.lovDefaultValuesList = new String[]{department};
        else
            lovData.lovDefaultValuesList = new String[]{""};

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        lovData.queryParameters = queryParameters;

        ArrayList<String> searchFields = new ArrayList<String>();
        searchFields.add("Equipment");
        searchFields.add("Description");
        searchFields.add("Model");
        lovData.setLovSearchFields(searchFields);

        lovData.lovDefaultSearchFieldIndex = 0;
        lovData.lovKeyField = "obj_code;obj_desc;obj_manufactmodel;rea_reading;obj_workspace;OBJ_MRC";
        lovData.lovFields = "Equipment;Description;Model";
        lovData.lovFieldsID = "obj_code;obj_desc;obj_manufactmodel;obj_org;rea_reading;obj_workspace;OBJ_MRC";
        lovData.lovFieldsVisible = "+;+;+;-;-;-";

        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    public void getWorkspaceMoveDefaultDescription() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_BSINST);
        qParams.addFilter("INSTALLCODE", "WKMVDESC");
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
        getGrid(TXT_BSINST, "", GridQueryType.GridQueryTypeList, qParams, "478");
    }

    public void getWorkspaceMoveDefault() {

        QueryParameters qParams = DataSyncUtility.getSyncConfigParametersforGrid(TXT_BSINST);
        qParams.addField("WKM_ORG", GenericUtility.getSessionUser().getLoginOrg());
        qParams.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");

        Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.runRequest("GetWorkspaceMoveDefault", qParams);
    }

    public void syncWorkspaceMove(R5WORKSPACEMOVES workspacemoves) {

        if (workspacemoves == null)
            return;

        final String AUTO_GENERATE = GenericUtility.getString("<Auto-Generated>");

        // auto generate ID
        workspacemoves.WKM_PK = (workspacemoves.WKM_PK == null) ? AUTO_GENERATE : workspacemoves.WKM_PK;
        workspacemoves.WKM_EQUIPMENTMOVE = "true";

        // add or update it on server
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;

        if (workspacemoves.WKM_PK.equals(AUTO_GENERATE)){
            query.addModel(workspacemoves);
        }
        else{
            query.updateModel(workspacemoves);
        }
    }

    // Note: Don't use this method to create a new workspace move equipment (WMC) record because its primary key is not auto generated.
    public void syncWorkspaceMoveEquipment(R5WORKSPACEMOVEEQUIPMENT workspacemoveequipment) {

        if (workspacemoveequipment == null)
            return;

        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        query.updateModel(workspacemoveequipment);
    }

    public void getNonconformities(String equipmentCode, String equipmentOrg, String mArea) {

        QueryParameters params = new QueryParameters();

        if (equipmentCode != null && !equipmentCode.isEmpty())
            params.addOptionalParameter("parameter.object", equipmentCode, "text");
        if(mArea != null && !mArea.isEmpty()){
            mSelectedArea = mArea;
        }else{
            mSelectedArea = null;
        }
        params.addOptionalParameter("parameter.object_org", equipmentOrg, "string");
        getGrid(TXT_OCNONCONF_IPAD, "WCJACK_IPAD", GridQueryType.GridQueryTypeList, 100, 1, params, "");
    }

    // Notifies listeners of a retrieved file path.
    public void getFilePathSuccessful(NotificationData data) {

        String isPath = (String) data.userInfo.get("isPath");
        HashMap<String, Object> userInfo = new HashMap<>();

        userInfo.put("fileData", isPath);
        notify(userInfo, NotificationType.didGetFilePath);
    }

    // Handler for query completion.
    @Override
    public void QueryOnComplete(QueryResponse response) {

        String entity = response.entityName;

        // --------------- Query execution was not successful. ---------------
        if (response.responseType == QueryResponseType.QueryResponseTypeFailure) {

            HashMap<String, Object> userInfo = new HashMap<>();
            HashMap<String, Object> faultInfo = new HashMap<>();
            faultInfo.put("entity", entity);
            faultInfo.put("error", response.fault);
            userInfo.put("fault", faultInfo);
            notify(userInfo, NotificationType.Failure);
        }

        //  --------------- Query executed successfully. ---------------
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {

            GridData gridData = response.gridData;
            HashMap<String, Object> userInfo = new HashMap<>();

            // Convert data (if applicable) and notify listeners of query completion.
            if (entity.equals(TXT_OCWKMV_IPAD)) {

                if ("true".equals(response.mQueryParameters.getOptionalParamValue("parameter.ignore_assignedto_filter"))) {

                    userInfo.put("data", getWorkspaceMoveEquipmentIdsFromGrid(gridData));
                    notify(userInfo, NotificationType.didGetWorkspaceMoveEquipmentIds);

                } else {

                    userInfo.put("data", createWorkspaceMovesFromGrid(gridData));
                    notify(userInfo, NotificationType.didGetWorkspaceMoves);
                }

            } else if (entity.equals(TXT_LVFUELLEVELS)) {

                userInfo.put("data", createFuelLevelsFromGrid(gridData));
                notify(userInfo, NotificationType.didGetFuelLevels);

            } else if (entity.equals("R5OBJECTS")) {

                userInfo.put("department", ((R5OBJECTS) response.data.get(0)).OBJ_MRC);
                notify(userInfo, NotificationType.didGetWorkspaceMoveEquipmentDepartment);

            } else if (entity.equals(TXT_LVWORKSPACEMOVE)) {

                userInfo.put("data", createWorkspacesFromGrid(gridData));
                notify(userInfo, NotificationType.didGetWorkspaces);

            } else if (entity.equals(TXT_LVWSMV_EQUIP)) {

                userInfo.put("data", gridData);
                if (isDepartmentLookupResultPending)
                    notify(userInfo, NotificationType.didGetWorkspaceMoveEquipmentDepartment);
                else
                    notify(userInfo, NotificationType.didGetWorkspaceMoveEquipmentForCode);

            } else if (entity.equals(TXT_BSINST)) {

                String description = (gridData.fieldValues.size() > 0) ? gridData.getFieldAsString("VALUE", 0) : "";
                userInfo.put("Description", description);
                notify(userInfo, NotificationType.didGetWorkspaceMoveDefaultDescription);

            } else if (entity.equals(TXT_BSUCOD_HDR)) {

                if ("SMST".equals(response.mQueryParameters.getOptionalParamValue("param.entitycode"))) {

                    userInfo.put("data", createWorkspaceMoveEquipmentStatusListFromGrid(gridData));
                    notify(userInfo, NotificationType.didGetSingleMoveStatus);

                } else {

                    userInfo.put("data", createNCFSeveritiesFromGrid(gridData));
                    notify(userInfo, NotificationType.didGetNCFSeverities);
                }

            } else if (entity.equals(TXT_WCPERS)) {

                userInfo.put("data", createEmployeeIdFromGrid(gridData));
                notify(userInfo, NotificationType.didGetEmployeeId);

            } else if (entity.equals(TXT_LVNONCTYPES)) {

                userInfo.put("data", createNCFTypesFromGrid(gridData));
                notify(userInfo, NotificationType.didGetNCFTypes);

            } else if (entity.equals(TXT_LVSYSLEVEL)) {

                userInfo.put("data", createNCFAreasFromGrid(gridData));
                notify(userInfo, NotificationType.didGetNCFAreas);

            } else if (entity.equals(TXT_OCNONCONF_IPAD)) {

                userInfo.put("data", createNonconformitiesFromGrid(gridData));
                notify(userInfo, NotificationType.didGetNonconformities);

            } else if (entity.equals("R5WORKSPACEMOVES")) {

                userInfo.put("data", createWorkspaceMoveFromResult(response.data));
                notify(userInfo, NotificationType.didSyncWorkspaceMove);

            } else if (entity.equals("R5WORKSPACEMOVEEQUIPMENT")) {

                userInfo.put("data", createWorkspaceMoveEquipmentFromResult(response.data));
                notify(userInfo, NotificationType.didSyncWorkspaceMoveEquipment);

            } else if (entity.equals("ProcessWorkspaceMoveStatusChange")) {

                userInfo.put("data", null);
                notify(userInfo, NotificationType.didProcessStatusChange);

            } else {

                userInfo.put("data", createWorkspaceMoveDefaultFromResult(response.data));
                notify(userInfo, NotificationType.didGetWorkspaceMoveDefault);
            }
        }
    }

    // Creates a list of workspace moves from the data in the specified grid.
    private ArrayList<RecordData> createWorkspaceMovesFromGrid(GridData gridData) {

        ArrayList<RecordData> workspaceMoves = new ArrayList<RecordData>();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            R5WORKSPACEMOVES workspacemoves = new R5WORKSPACEMOVES();
            workspacemoves.WKM_ORG = GenericUtility.getSessionUser().getLoginOrg();
            workspacemoves.WKM_PK = gridData.getFieldAsString("wkm_pk", i);
            workspacemoves.WKM_DESC = gridData.getFieldAsString("wkm_desc", i);
            workspacemoves.WKM_STATUS = gridData.getFieldAsString("wkm_status", i);
            workspacemoves.WKM_UPDATECOUNT = Integer.parseInt(gridData.getFieldAsString("wkm_updatecount", i));
            workspacemoves.WKM_FROM_WORKSPACEPK = gridData.getFieldAsString("wkm_from_workspacepk", i);
            workspacemoves.WKM_TO_WORKSPACEPK = gridData.getFieldAsString("wkm_to_workspacepk", i);
            workspacemoves.WKM_UDFCHAR30 = gridData.getFieldAsString("wkm_udfchar30", i);

            R5WORKSPACEMOVEEQUIPMENT workspacemoveEquipment = new R5WORKSPACEMOVEEQUIPMENT();
            workspacemoveEquipment.WKM_PK = workspacemoves.WKM_PK;
            workspacemoveEquipment.WMC_PK = gridData.getFieldAsString("wmc_pk", i);
            workspacemoveEquipment.WMC_CODE = gridData.getFieldAsString("wmc_code", i);
            workspacemoveEquipment.WMC_INCLUDEINMOVE = "true";
            workspacemoveEquipment.WMC_ENTITY = "OBJ";

            workspacemoveEquipment.WMC_UPDATECOUNT = (gridData.getFieldAsString("WMC_UPDATECOUNT", i) != null) ? Integer.parseInt(gridData.getFieldAsString("WMC_UPDATECOUNT", i)) : null;
            workspacemoveEquipment.WMC_INITIAL_MILEAGE = (gridData.getFieldAsString("WMC_INITIAL_MILEAGE", i) != null) ? gridData.getFieldAsBigDecimal("WMC_INITIAL_MILEAGE", i) : null;
            workspacemoveEquipment.WMC_FINAL_MILEAGE = (gridData.getFieldAsString("WMC_FINAL_MILEAGE", i) != null) ? gridData.getFieldAsBigDecimal("WMC_FINAL_MILEAGE", i) : null;
            workspacemoveEquipment.WMC_INITIAL_FUELLEVEL = (gridData.getFieldAsString("WMC_INITIAL_FUELLEVEL", i) != null) ? gridData.getFieldAsString("WMC_INITIAL_FUELLEVEL", i) : "";
            workspacemoveEquipment.WMC_FINAL_FUELLEVEL = (gridData.getFieldAsString("WMC_FINAL_FUELLEVEL", i) != null) ? gridData.getFieldAsString("WMC_FINAL_FUELLEVEL", i) : "";
            workspacemoveEquipment.WMC_SINGLEMOVESTATUS = (gridData.getFieldAsString("WMC_SINGLEMOVESTATUS", i) != null) ? gridData.getFieldAsString("WMC_SINGLEMOVESTATUS", i) : "";
            workspacemoveEquipment.WMC_MOVEELAPSEDTIME = (gridData.getFieldAsString("WMC_MOVEELAPSEDTIME", i) != null) ? gridData.getFieldAsString("WMC_MOVEELAPSEDTIME", i) : "";

            String moveStartTime = gridData.getFieldAsString("WMC_MOVESTARTTIME", i);
            if (moveStartTime != null && !moveStartTime.isEmpty())
                workspacemoveEquipment.WMC_MOVESTARTTIME = GenericUtility.getStr_DtLOV(moveStartTime);

            workspacemoveEquipment.OBJ_DESC = (gridData.getFieldAsString("OBJ_DESC", i) != null) ? gridData.getFieldAsString("OBJ_DESC", i) : "";
            workspacemoveEquipment.OBJ_MANUFACTMODEL = (gridData.getFieldAsString("OBJ_MANUFACTMODEL", i) != null) ? gridData.getFieldAsString("OBJ_MANUFACTMODEL", i) : "";
            workspacemoveEquipment.OBJ_ORG = (gridData.getFieldAsString("WMC_ORG", i) != null) ? gridData.getFieldAsString("WMC_ORG", i) : "";
            workspacemoveEquipment.WMC_ORG = (gridData.getFieldAsString("WMC_ORG", i) != null) ? gridData.getFieldAsString("WMC_ORG", i) : "";

            workspacemoves.equipment = workspacemoveEquipment;
            workspaceMoves.add(workspacemoves);
        }

        return workspaceMoves;
    }

    public ArrayList getWorkspaceMoveEquipmentIdsFromGrid(GridData gridData) {

        ArrayList workspaceMoveEquipmentIds = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String wmc_pk = gridData.getFieldAsString("WMC_PK", i);
            String wmc_code = gridData.getFieldAsString("WMC_CODE", i);
            String wmc_updateCount = gridData.getFieldAsString("WMC_UPDATECOUNT", i);

            ArrayList recordArray = new ArrayList();
            recordArray.add(wmc_pk);
            recordArray.add(wmc_code);
            recordArray.add(wmc_updateCount);

            workspaceMoveEquipmentIds.add(recordArray);
        }

        return workspaceMoveEquipmentIds;
    }

    // Creates a list of workspaces from the data in the specified grid.
    public ArrayList<RecordData> createWorkspacesFromGrid(GridData gridData) {

        ArrayList<RecordData> workspacesArray = new ArrayList<RecordData>();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            R5WORKSPACES workspace = new R5WORKSPACES();
            workspace.workspace = gridData.getFieldAsString("WORKSPACE", i);
            workspace.workspaceNo = gridData.getFieldAsString("WORKSPACENO", i);
            workspace.org = gridData.getFieldAsString("ORGANIZATION", i);
            workspace.description = gridData.getFieldAsString("DESCRIPTION", i);
            workspace.signatureRequired = gridData.getFieldAsString("UDFCHKBOX05", i).equals("+") ? true : false;
            workspacesArray.add(workspace);
        }

        return workspacesArray;
    }

    // Returns the employee code of the logged-in user, or "0" if it is not in the grid.
    public String createEmployeeIdFromGrid(GridData gridData) {

        String employeeId;

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String externUser = GenericUtility.getSessionUser().getExternUser();
            String perUser = gridData.getFieldAsString("PER_USER", i);
            employeeId = gridData.getFieldAsString("PER_CODE", i);

            if (perUser.equalsIgnoreCase(externUser))
                return employeeId;
        }

        employeeId = "0";
        return employeeId;
    }

    // Creates a workspace move from the data in the specified result.
    public R5WORKSPACEMOVES createWorkspaceMoveFromResult(ArrayList result) {

        HashMap workspaceMoveAsHashMap = (HashMap) result.get(0);
        String wkmPk = workspaceMoveAsHashMap.get("WKM_PK").toString();

        R5WORKSPACEMOVES workspaceMove = new R5WORKSPACEMOVES();
        workspaceMove.WKM_PK = wkmPk;
        return workspaceMove;
    }

    // Creates a workspace move equipment record from the data in the specified result.
    public R5WORKSPACEMOVEEQUIPMENT createWorkspaceMoveEquipmentFromResult(ArrayList result) {

        HashMap array = (HashMap) result.get(0);

        R5WORKSPACEMOVEEQUIPMENT workspacemoveequipment = new R5WORKSPACEMOVEEQUIPMENT();
        workspacemoveequipment.WMC_PK = (array.get("WMC_PK") != null) ? array.get("WMC_PK").toString() : "";
        workspacemoveequipment.WMC_UPDATECOUNT = (array.get("WMC_UPDATECOUNT") != null) ? Integer.parseInt(array.get("WMC_UPDATECOUNT").toString()) : null;
        workspacemoveequipment.WMC_SINGLEMOVESTATUS = (array.get("WMC_SINGLEMOVESTATUS") != null) ? array.get("WMC_SINGLEMOVESTATUS").toString() : "";
        return workspacemoveequipment;
    }

    // Creates a default workspace move record (minus its primary key and description) from the data in the specified result.
    public R5WORKSPACEMOVES createWorkspaceMoveDefaultFromResult(ArrayList result) {

        HashMap workspaceMoveAsHashMap = (HashMap) result.get(0);
        String wkmOrg = workspaceMoveAsHashMap.get("WKM_ORG").toString();
        String wkmStatus = workspaceMoveAsHashMap.get("WKM_STATUS").toString();

        R5WORKSPACEMOVES workspaceMove = new R5WORKSPACEMOVES();
        workspaceMove.WKM_ORG = wkmOrg;
        workspaceMove.WKM_STATUS = wkmStatus;
        return workspaceMove;
    }

    public ArrayList createWorkspaceMoveEquipmentStatusListFromGrid(GridData gridData) {

        ArrayList workspacemoveEquipmentStatusList = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String userCode = gridData.getFieldAsString("USERCODE", i);
            String systemCode = gridData.getFieldAsString("SYSTEMCODE", i);

            ArrayList recordArray = new ArrayList();
            recordArray.add(userCode);
            recordArray.add(systemCode);
            workspacemoveEquipmentStatusList.add(recordArray);
        }

        return workspacemoveEquipmentStatusList;
    }

    // Creates a list of non-conformity severities from the data in the specified grid.
    public ArrayList createNCFSeveritiesFromGrid(GridData gridData) {

        ArrayList severityArray = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String userCode = gridData.getFieldAsString("USERCODE", i);
            String userCodeDescription = gridData.getFieldAsString("USERCODEDESCRIPTION", i);

            ArrayList recordArray = new ArrayList();
            recordArray.add(userCode);
            recordArray.add(userCodeDescription);
            severityArray.add(recordArray);
        }

        return severityArray;
    }

    // Creates a list of non-conformity types from the data in the specified grid.
    public ArrayList createNCFTypesFromGrid(GridData gridData) {

        ArrayList types = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            // Create types array.
            String nonconformityType = gridData.getFieldAsString("NONCONFORMITYTYPE", i);
            String typeDesc = gridData.getFieldAsString("TYPEDESC", i);
            String typeOrganization = gridData.getFieldAsString("TYPEORGANIZATION", i);

            ArrayList recordArray = new ArrayList();
            recordArray.add(nonconformityType);
            recordArray.add(typeDesc);
            recordArray.add(typeOrganization);
            types.add(recordArray);
        }

        return types;
    }

    // Creates a list of system levels from the data in the specified grid.
    public ArrayList createNCFAreasFromGrid(GridData gridData) {

        ArrayList systemLevels = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String code = gridData.getFieldAsString("CODE", i);
            String description = gridData.getFieldAsString("DESCRIPTION", i);

            ArrayList recordArray = new ArrayList();
            recordArray.add(code);
            recordArray.add(description);
            systemLevels.add(recordArray);
        }

        return systemLevels;
    }

    // Creates a list of fuel levels from the data in the specified grid.
    public ArrayList createFuelLevelsFromGrid(GridData gridData) {

        ArrayList fuelLevels = new ArrayList();

        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            String fuelLevel = gridData.getFieldAsString("fuellevel", i);
            fuelLevels.add(fuelLevel);
        }
        return fuelLevels;
    }

    // Creates a list of nonconformities from the data in the specified grid.
    public ArrayList createNonconformitiesFromGrid(GridData gridData) {

        ArrayList nonconformities = new ArrayList();
        for (int i = 0; i < gridData.fieldValues.size(); i++) {

            R5NONCONFORMITIES nonconformity = new R5NONCONFORMITIES();
            nonconformity.NCO_PK = gridData.getFieldAsString("nonconformitypk", i);
            nonconformity.NCF_CODE = gridData.getFieldAsString("nonconformity", i);
            nonconformity.NCO_OBSERVATION = gridData.getFieldAsNumber("observation", i);
            nonconformity.NCF_DESC = gridData.getFieldAsString("description", i);
            nonconformity.NCF_ORG = gridData.getFieldAsString("organization", i);
            nonconformity.NCF_OBJECT = gridData.getFieldAsString("equipment", i);
            nonconformity.NCF_OBJECT_ORG = gridData.getFieldAsString("equipmentorg", i);
            nonconformity.NCF_NCTTYPE = gridData.getFieldAsString("type", i);
            nonconformity.NCF_NCTTYPE_ORG = gridData.getFieldAsString("typeorg", i);
            nonconformity.NCF_SYSLEVEL = gridData.getFieldAsString("syslevel", i);
            nonconformity.NCO_NOTE = gridData.getFieldAsString("note", i);
            nonconformity.NCF_SEVERITY = gridData.getFieldAsString("severity", i);
            nonconformity.NCO_SEVERITY = gridData.getFieldAsString("Observationseverity", i);
            nonconformity.NCF_SIZE = gridData.getFieldAsBigDecimal("NCF_SIZE", i);
            nonconformity.NCO_SIZE = gridData.getFieldAsBigDecimal("Observationsize", i);
            nonconformities.add(nonconformity);
        }

        // For codes with multiple occurrences within the grid, determine their maximum observation values.
        HashMap<String, Integer> maximumObservationByCode = new HashMap<String, Integer>();
        for (R5NONCONFORMITIES nonconformity : (ArrayList<R5NONCONFORMITIES>)nonconformities) {

            if (!maximumObservationByCode.containsKey(nonconformity.NCF_CODE))
                maximumObservationByCode.put(nonconformity.NCF_CODE, nonconformity.NCO_OBSERVATION.intValue());
            else {
                Integer storedMaximum = maximumObservationByCode.get(nonconformity.NCF_CODE);
                if (nonconformity.NCO_OBSERVATION.intValue() > storedMaximum)
                    maximumObservationByCode.put(nonconformity.NCF_CODE, nonconformity.NCO_OBSERVATION.intValue());
            }
        }

        // Prune non-maximum occurrences out of original grid records.
        ArrayList storeMaximumOccurrences = new ArrayList();
        for (R5NONCONFORMITIES nonconformity : (ArrayList<R5NONCONFORMITIES>)nonconformities) {
            if (maximumObservationByCode.containsKey(nonconformity.NCF_CODE)) {
                if(nonconformity.NCO_OBSERVATION.intValue() == maximumObservationByCode.get(nonconformity.NCF_CODE)){

                    if(mSelectedArea != null && mSelectedArea.equals(nonconformity.NCF_SYSLEVEL)){
                        /* An area is specified and the item belongs to it */
                        storeMaximumOccurrences.add(nonconformity);
                    }else if (mSelectedArea == null){
                        /* No area is specified */
                        storeMaximumOccurrences.add(nonconformity);
                    }

                }
            }
        }

        return storeMaximumOccurrences;
    }

}
