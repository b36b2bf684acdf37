package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5STANDWORKS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WODataController extends EAMBaseController implements QueryEventHandler {
    public static String obj_code;
    public static String obj_desc;
    public static String obj_org;
    public static Double evt_xcoordinate;
    public static Double evt_ycoordinate;
    public R5EVENTS mRecordValue = null;

    private R5ADDETAILS mComment;
    public Boolean isEquipmentWorkOrder;
    public Boolean docsWOGetCalled;
    public String prevStatusCode;

    private R5STANDWORKS mStandardWofks;

    private Boolean isWorkReq;
    private Boolean isCloseWO;
    private Boolean isCallEquipmentCGMP;
    private Boolean mIsFromServiceCodeLOV;
    private Boolean mHasActivities, mHasTransaction, mHasUpdatedChecklists;
    private String mSPCValidation;

    /*
     * Routes each query result by response type, request type and entity name,
     * updates the work order record and notifies the UI.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            String popUpErrorMsg = null;
            boolean isViaShortcut;
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                if (response.entityName.equals("R5EVENTS")) {
                    if (response.data.size() > 0) {
                        HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                        mRecordValue.EVT_CODE = (String) data.get("JOBNUM");
                        SessionData.getInstance().setR5Events(mRecordValue);
                        assignSecurityValues();
                        refreshRecordView();
                        evt_xcoordinate = null;
                        evt_ycoordinate = null;
                        if (isWorkReq && !GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)) {
                            addComment();
                        } else {
                            notify(data, NotificationType.AddWorkOrder);
                        }
                    }
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (isCloseWO) {
                        updateWorkOrder();
                    } else if (isWorkReq) {
                        notify(null, NotificationType.AddComment);
                    }
                }
            } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                notify(data, NotificationType.DeleteWorkOrder);
            } else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                if (response.entityName.equals("R5EVENTS")) {
                    HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                    assignSecurityValues();
                    refreshRecordView();
                    boolean isCommentModified = !GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)
                            && !GenericUtility.isStringEqual(mRecordValue.EVT_CLOSECOMMENT, mComment.ADD_TEXT);
                    if (!isCloseWO && isCommentModified) {
                        saveComment();
                    } else {
                        notify(data, NotificationType.SyncWorkOrder);
                    }
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (isCloseWO) {
                        updateWorkOrder();
                    } else if (isWorkReq) {
                        notify(null, NotificationType.AddComment);
                    } else {
                        notify(null, NotificationType.SyncWorkOrder);
                    }
                }
            } else if (response.entityName.equals("R5EVENTS")) {
                if (docsWOGetCalled) {
                    docsWOGetCalled = false;
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("isData", response.data.get(0));
                    notify(data, NotificationType.GetWorkOrder);
                } else {
                    mRecordValue = (R5EVENTS) response.data.get(0);
                    assignSecurityValues();
                    mRecordValue.EVT_RSTATUS = GenericUtility.getRCode("EVST", mRecordValue.EVT_STATUS);
                    mRecordValue.EVT_UPDATESTATUS = mRecordValue.EVT_STATUS;
                    mSPCValidation = mRecordValue.SPCVALIDATION;
                    mRecordValue.EVT_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", mRecordValue.EVT_PRIORITY);

                    R5EVENTS sessionEvent;
                    if ((sessionEvent = SessionData.getInstance().getR5Events()) != null) {
                        mRecordValue.EVT_ADDRESS = sessionEvent.EVT_ADDRESS;
                        mRecordValue.EVT_XCOORDINATE = sessionEvent.EVT_XCOORDINATE;
                        mRecordValue.EVT_YCOORDINATE = sessionEvent.EVT_YCOORDINATE;
                    }

                    SessionData.getInstance().setR5Events(mRecordValue);
                    if (mRecordValue.LINEARREFUOM != null) {
                        if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                            mRecordValue.EVT_FROMPOINT = mRecordValue.EVT_FROMPOINT_UPLOAD.toString();
                            mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT));
                        }
                        if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                            mRecordValue.EVT_TOPOINT = mRecordValue.EVT_TOPOINT_UPLOAD.toString();
                            mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT));
                        }
                        if (!GenericUtility.isEmptyString(mRecordValue.EVT_INSPECTIONDIRECTION)) {
                            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_INSPECTIONDIRECTION);
                        }
                        if (!GenericUtility.isEmptyString(mRecordValue.EVT_FLOW)) {
                            mRecordValue.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_FLOW);
                        }
                        if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null) {
                            setFieldReadonly("EVT_FROM_OFFSET", true);
                        } else {
                            setFieldReadonly("EVT_FROM_OFFSET", false);
                        }
                        if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null) {
                            setFieldReadonly("EVT_TO_OFFSET", true);
                        } else {
                            setFieldReadonly("EVT_TO_OFFSET", false);
                        }
                        hideLASection(false);
                        refreshRecordView();
                        setToReferenceOffset();
                        setFromReferenceOffset();

                    } else
                        hideLASection(true);

                    if (!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS) && (mRecordValue.EVT_RSTATUS.equals("Q") || mRecordValue.EVT_RSTATUS.equals("C"))) {
                        mRecordValue.EVT_STANDWORK = null;
                        mRecordValue.EVT_PARENT = null;
                        setFieldReadonly("EVT_STANDWORK", true);
                        setFieldReadonly("EVT_PARENT", true);
                    } else {
                        setFieldReadonly("EVT_STANDWORK", false);
                        setFieldReadonly("EVT_PARENT", false);
                    }
                    mHasTransaction = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_TRANSACTION"));
                    mHasActivities = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_ACTIVITIES"));
                    mHasUpdatedChecklists = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_FILLLIEDINCHICKLISTS"));
                    prevStatusCode = mRecordValue.EVT_STATUS;
                    makeCustomFieldsRequired();
                    if (isCloseWO || isWorkReq) {
                        mComment = new R5ADDETAILS();
                        getComments();
                    } else {
                        refreshRecordView();
                        notify(null, NotificationType.GetWorkOrder);
                    }
                }
            } else if (response.entityName.equals("R5STANDWORKS")) {
                mStandardWofks = new R5STANDWORKS();
                mStandardWofks = (R5STANDWORKS) response.data.get(0);
                mRecordValue.EVT_CUSTOMFIELDS = mStandardWofks.EVT_CUSTOMFIELDS;
                mRecordValue.additionalFields = mStandardWofks.additionalFields;
                refreshRecordView();
                notify(null, NotificationType.GetStandardWorkOrder);
            } else if (response.entityName.equals("CalculateFromPoint")) {
                HashMap<String, Object> calculateFromPoint = (HashMap<String, Object>) response.data.get(0);
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMPOINT")))) {
                    mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(calculateFromPoint.get("FROMPOINT")));
                }
                if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                    mRecordValue.EVT_FROMPOINT = String.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD);
                    mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD.doubleValue()));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMOFFSET")))) {
                    mRecordValue.EVT_FROM_OFFSET = UtilNum.convertStringToBigDecimal(String.valueOf(calculateFromPoint.get("FROMOFFSET")));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMOFFSETDIRECTION")))) {
                    mRecordValue.EVT_FROM_OFFSET_DIRECTION = (String) calculateFromPoint.get("FROMOFFSETDIRECTION");
                    mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = (String) calculateFromPoint.get("FROMOFFSETDIRECTIONDESC");
                }
                if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null) {
                    setFieldReadonly("EVT_FROM_OFFSET", true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET", false);
                }
                setFromReferenceOffset();
                notify(null, NotificationType.GetCalculateFromPointSuccessful);
            } else if (response.entityName.equals("CalculateToPoint")) {
                HashMap<String, Object> calculateToPoint = (HashMap<String, Object>) response.data.get(0);
                if (!GenericUtility.isEmptyString(String.valueOf(calculateToPoint.get("TOPOINT")))) {
                    mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(calculateToPoint.get("TOPOINT")));
                }
                if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                    mRecordValue.EVT_TOPOINT = String.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD);
                    mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD.doubleValue()));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateToPoint.get("TOOFFSET")))) {
                    mRecordValue.EVT_TO_OFFSET = UtilNum.convertStringToBigDecimal(String.valueOf(calculateToPoint.get("TOOFFSET")));
                }
                if (!GenericUtility.isEmptyString((String) calculateToPoint.get("TOOFFSETDIRECTION"))) {
                    mRecordValue.EVT_TO_OFFSET_DIRECTION = (String) calculateToPoint.get("TOOFFSETDIRECTION");
                    mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = (String) calculateToPoint.get("TOOFFSETDIRECTIONDESC");
                }
                if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null) {
                    setFieldReadonly("EVT_TO_OFFSET", true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET", false);
                }
                setToReferenceOffset();
                refreshRecordView();
                notify(null, NotificationType.GetCalculateToPointSuccessful);
            } else if (response.entityName.equals("ValidateDepartmentStructure")) {
                HashMap<String, String> departmentStructure = (HashMap<String, String>) response.data.get(0);
                mRecordValue.EVT_MRC = departmentStructure.get("EVT_MRC");
                mRecordValue.EVT_SERVICEPROBLEM = departmentStructure.get("EVT_SERVICEPROBLEM");
                mRecordValue.EVT_SERVICEPROBLEM_DESC = departmentStructure.get("EVT_SERVICEPROBLEM_DESC");
                mRecordValue.EVT_SERVICEPROBLEM_ORG = departmentStructure.get("EVT_SERVICEPROBLEM_ORG");
                mRecordValue.EVT_SERVICECATEGORY = departmentStructure.get("EVT_SERVICECATEGORY");
                mRecordValue.EVT_SERVICECATEGORY_DESC = departmentStructure.get("EVT_SERVICECATEGORY_DESC");
                mRecordValue.EVT_SERVICECATEGORY_ORG = departmentStructure.get("EVT_SERVICECATEGORY_ORG");
                mRecordValue.EVT_SUPPLIER = departmentStructure.get("EVT_SUPPLIER");
                mRecordValue.EVT_SUPPLIER_DESC = departmentStructure.get("EVT_SUPPLIER_DESC");
                mRecordValue.EVT_SUPPLIER_ORG = departmentStructure.get("EVT_SUPPLIER_ORG");
                if (mIsFromServiceCodeLOV) {
                    getWorkOrderCustomFields(false);
                    mIsFromServiceCodeLOV = false;
                }
                refreshRecordView();
            } else if (response.entityName.equals("GetWorkOrderDefault")) {
                HashMap<String, Object> woInfo = (HashMap<String, Object>) response.data.get(0);
                mRecordValue = new R5EVENTS();
                mRecordValue.EVT_CODE = (String) woInfo.get("JOBNUM");
                mRecordValue.EVT_PERSON = (String) woInfo.get("REQUESTEDBY_PERSONCODE");
                mRecordValue.EVT_ORIGIN = (String) woInfo.get("REQUESTEDBY_PERSONCODE");
                mRecordValue.EVT_STATUS = (String) woInfo.get("STATUS_STATUSCODE");
                mSPCValidation = (String) woInfo.get("SPCVALIDATION");
                mRecordValue.EVT_UPDATESTATUS = (String) woInfo.get("STATUS_STATUSCODE");
                mRecordValue.EVT_ORG = (String) woInfo.get("ORGANIZATIONID_ORGANIZATIONCODE");
                mRecordValue.EVT_CREATEDBY = (String) woInfo.get("ENTEREDBY");
                mRecordValue.EVT_ENTEREDBY = (String) woInfo.get("ENTEREDBY");
                mRecordValue.EVT_JOBTYPE = (String) woInfo.get("TYPE_TYPECODE");
                mRecordValue.EVT_TARGET = (Date) woInfo.get("TARGETDATE");
                mRecordValue.EVT_DUE = (Date) woInfo.get("SCHEDEND");
                mRecordValue.EVT_REPORTED = (Date) woInfo.get("REPORTED");
                mRecordValue.EVT_ORG = (String) woInfo.get("ORGANIZATIONID_ORGANIZATIONCODE");
                if (!GenericUtility.isStringBlank(mRecordValue.EVT_STATUS)) {
                    mRecordValue.EVT_RSTATUS = GenericUtility.getRCode("EVST", mRecordValue.EVT_STATUS);
                }
                mRecordValue.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", mRecordValue.EVT_STATUS);
                mRecordValue.EVT_JOBTYPE_DESC = GenericUtility.getUCodeDesc("JBTP", mRecordValue.EVT_JOBTYPE);
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "false");
                hideLASection(true);
                if (isWorkReq) {
                    String orgGroup = GenericUtility.getOrgGroup();
                    mRecordValue.EVT_STATUS = getWorkRequestDefaultStatus(orgGroup);
                    mRecordValue.EVT_RSTATUS = "Q";
                    mRecordValue.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", mRecordValue.EVT_STATUS);
                }
                SessionData.getInstance().setR5Events(mRecordValue);
                GenericUtility.getSessionData().setisRecordChanged(false);
                refreshRecordView();
                if (isEquipmentWorkOrder && !isWorkReq) {
                    mRecordValue.EVT_OBJECT = obj_code;
                    mRecordValue.EVT_OBJECT_DESC = obj_desc;
                    mRecordValue.EVT_OBJECT_ORG = obj_org;
                    getEquipmentWarranty();
                }
                getWorkOrderCustomFields(false);
            } else if (response.entityName.equals("LVOBJL_MOB") && isCallEquipmentCGMP) {
                GridData gridData = response.gridData;
                if (gridData != null && gridData.fieldValues.size() != 0) {
                    mRecordValue.OBJ_CGMP = gridData.getFieldAsString("cgmp", 0);
                }
                getLinearAssetDetails();
            } else if (response.entityName.equals("LVOBJL_MOB")) {
                GridData gridData = response.gridData;
                if (gridData != null && gridData.fieldValues.size() != 0) {
                    mRecordValue.EVT_OBJECT = gridData.getFieldAsString("equipmentcode", 0);
                    mRecordValue.EVT_OBJECT_ORG = gridData.getFieldAsString("equiporganization", 0);
                    mRecordValue.EVT_OBJECT_DESC = gridData.getFieldAsString("equipmentdesc", 0);
                    mRecordValue.EVT_MRC = gridData.getFieldAsString("department", 0);
                    mRecordValue.OBJ_CLASS = gridData.getFieldAsString("equipclass", 0);
                    mRecordValue.OBJ_CLASS_ORG = gridData.getFieldAsString("equipclassorg", 0);
                    mRecordValue.OBJ_OBTYPE = gridData.getFieldAsString("equipmenttype", 0);
                    mRecordValue.OBJ_CGMP = gridData.getFieldAsString("cgmp", 0);
                    mRecordValue.EVT_COSTCODE = gridData.getFieldAsString("equipcostcode", 0);
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString("equipsafety", 0)) && (gridData.getFieldAsString("equipsafety", 0).equals("-1") || gridData.getFieldAsString("equipsafety", 0).equals("+"))) {
                        mRecordValue.EVT_SAFETY = "true";
                    } else {
                        mRecordValue.EVT_SAFETY = "false";
                    }
                    if (mRecordValue.OBJ_FROMPOINT == null) {
                        mRecordValue.OBJ_FROMPOINT = gridData.getFieldAsBigDecimal("startingat", 0);
                    }
                    if (mRecordValue.OBJ_DIRECTION == null) {
                        mRecordValue.OBJ_DIRECTION = gridData.getFieldAsString("direction", 0);
                    }
                    mRecordValue.EVT_METUOM = gridData.getFieldAsString("meteruom", 0);
                    mRecordValue.OBJ_CATEGORY = gridData.getFieldAsString("category", 0);
                    mRecordValue.EVT_OBJCRITICALITY = gridData.getFieldAsString("criticality", 0);
                    mRecordValue.EVT_LOCATION = gridData.getFieldAsString("defaultlocation", 0);
                    mRecordValue.EVT_LOCATION_ORG = gridData.getFieldAsString("defaultlocationorg", 0);
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString("equipwarranty", 0))
                            && gridData.getFieldAsString("equipwarranty", 0).equals("-1")) {
                        mRecordValue.EVT_WARRANTY = "true";
                        popUpErrorMsg = GenericUtility.getString("This Equipment is currently under warranty.");
                    } else {
                        mRecordValue.EVT_WARRANTY = "false";
                    }

                } else {
                    //EVT_WARRANTY default value would be false.
                    mRecordValue.EVT_WARRANTY = "false";
                }
                if (!GenericUtility.isStringBlank(popUpErrorMsg)) {
                    HashMap<String, Object> evtDetails = new HashMap<>();
                    evtDetails.put("Warning", popUpErrorMsg);
                    notify(evtDetails, NotificationType.GetWarranty);
                }
                if (gridData != null)
                    refreshRecordView();
                getEquipmentLocation();
                getLinearAssetDetails();

            } else {
                isViaShortcut = response.entityName.equals("WCJOBM")
                        || response.entityName.equals("WCJOBSADR")
                        || response.entityName.equals("WCJOBSADR_HOSP_UNASSN")
                        || response.entityName.equals("WCJOBSADR_HOSP_ASSN");

                if (isViaShortcut) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("GridData", response.gridData);
                    notify(data, NotificationType.GetWOList);
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (response.data != null && response.data.size() > 0) {
                        mComment = (R5ADDETAILS) response.data.get(0);
                    }
                    if (!GenericUtility.isStringBlank(mComment.ADD_CODE)) {
                        mRecordValue.EVT_CLOSECOMMENT = mComment.ADD_TEXT;
                        refreshRecordView();
                    } else {
                        refreshRecordView();
                    }
                    if (isCloseWO || isWorkReq)
                        notify(null, NotificationType.GetWorkOrder);
                } else if (GenericUtility.isStringEqual("GetWOEquipLinearDetails", response.entityName)) {
                    HashMap<String, Object> linearAssetDetails = (HashMap<String, Object>) response.data.get(0);
                    showLinearAssetSection(linearAssetDetails);
                    notify(null, NotificationType.GetWOEquipLinearDetails);
                } else if (response.entityName.equals("OCOBJCADR")) {
                    GridData gridData = response.gridData;
                    if (gridData != null) {
                        if (gridData.fieldValues.size() > 0) {
                            String x = gridData.getFieldAsString("OBJ_XCOORDINATE", 0);
                            String y = gridData.getFieldAsString("OBJ_YCOORDINATE", 0);
                            if (UtilNum.isNumber(x) && UtilNum.isNumber(y)) {
                                evt_xcoordinate = Double.parseDouble(x);
                                evt_ycoordinate = Double.parseDouble(y);
                            }
                            mRecordValue.EVT_ADDRESS = gridData.getFieldAsString("OBJ_ADDRESS", 0);
                        }
                        refreshRecordView();
                    }
                } else if (response.entityName.equals("ACT_CHECKLIST_IPAD")) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("GridData", response.gridData);
                    notify(data, NotificationType.getWorkOrderActivitiesWithChecklists);
                } else if (GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {
                    HashMap<String, Object> customFields = (HashMap<String, Object>) response.data.get(0);
                    ArrayList<CustomField> customFieldArlst = (ArrayList<CustomField>) customFields.get("USERDEFINEDAREA");
                    if (customFieldArlst != null)
                        if (mRecordValue.EVT_CUSTOMFIELDS != null)
                            CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.EVT_CUSTOMFIELDS, customFieldArlst);
                    prevStatusCode = mRecordValue.EVT_STATUS;
                    if (CustomFields.isCustomFieldDataCleared(mRecordValue.EVT_CUSTOMFIELDS, customFieldArlst) && Flags.WO_EDIT) {
                        HashMap<String, Object> NewCustomFieldsData = new HashMap<>();
                        NewCustomFieldsData.put("NEW_CUSTOMFIELDS", customFieldArlst);
                        notify(NewCustomFieldsData, NotificationType.showCustomFieldConfirmationMessage);
                    } else {
                        assignDefaultValues();
                        mRecordValue.EVT_CUSTOMFIELDS = customFieldArlst;
                        refreshRecordView();
                        notify(null, NotificationType.GetDefWorkOrder);
                    }
                    makeCustomFieldsRequired();
                }
            }

        } else if (response.responseType == QueryResponseType.QueryResponseTypeConfirm) {
            HashMap<String, Object> fault = new HashMap<>();
            String message = null;
            if (response.exception != null) {
                message = response.exception.getMessage();
            }
            if (GenericUtility.isStringEqual(message, "com.dstm.mp.businessprocess.work.ChangeEquipmentConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.confirmDeleteChecklist);
            } else if (!GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM)) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.linearAssetLengthConfirm);
            } else if (GenericUtility.isStringEqual(message, "com.dstm.mp.businessprocess.work.FollowupChecklistConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.checklistFollowupWarning);
            } else if (GenericUtility.isStringEqual(message, "com.dstm.businessprocess.work.NonEvaluatedSurveyEquipmentConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.confirmSurveyEquipment);
            } else {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.CheckConfirm);
            }
        } else {
            String fieldName = response.getFieldReference();
            if (fieldName != null && response.isUserDefinedField()) {
                String lfieldname = fieldName.toUpperCase(Locale.US);
                UserDefinedFields.UDF udfInfo = setUDFData(lfieldname);
                if (udfInfo != null) {
                    response.setFieldLabel(udfInfo.UDF_FIELDLABEL);
                }
            }
            if (GenericUtility.isStringEqual("C", mRecordValue.EVT_RSTATUS)) {
                getWorkOrder(mRecordValue.EVT_CODE);
            }
            HashMap<String, Object> fault = new HashMap<>();
            fault.put("fault", response.getFault());
            notify(fault, NotificationType.Failure);

            //If work order not able to save then show default text.
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                mRecordValue.EVT_CODE = GenericUtility.getString("<Auto-Generated>");
            }

        }
    }

    public enum NotificationType {
        AddWorkOrder, SyncWorkOrder, GetWorkOrder, GetWOList, ShowMsg, Failure, AddComment, CheckConfirm, GetDefWorkOrder,
        DeleteWorkOrder, showConfirmationMSG, showCustomFieldConfirmationMessage, GetWOEquipLinearDetails,
        linearAssetLengthConfirm, GetWarranty, GetCalculateFromPointSuccessful, GetCalculateToPointSuccessful,
        confirmDeleteChecklist, confirmSurveyEquipment, GetLinearPointDefaults,
        confirmClearServiceCodeDetails, GetStandardWorkOrder, confirmStandardWOChange,
        confirmStandardChangetoReplace, getWorkOrderActivitiesWithChecklists, checklistFollowupWarning
    }
}
