package com.branerix.android.eam.common.service;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.queries.services.DMLType;
import com.branerix.android.eam.common.queries.services.StatusAuthorizationService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.TempIDHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A static helper class for the {@link UploadService}. All the R5 table-specific logic and other
 * business rules around the upload requests or responses are handled by this class.
 */
public class UploadHelper {

    /**
     * Processes request belonging to a R5 table. Handles the table specific logic around the request
     *
     * @param tableName the name specifying the type of model
     * @param model the model containing the data
     * @return processed model
     */
    public static Object processRequest(String tableName, Object model) {

        if (GenericUtility.isStringEqual(tableName, "R5ACTIVITIES")) {
            model = updateActivity(model);
        } else if (GenericUtility.isStringEqual(tableName, "R5DOCUMENTS")) {
            model = updateDocument(model);
        } else if (GenericUtility.isStringEqual(tableName, "R5EVENTS")) {
            model = updateWorkOrder(model);
        }else if (GenericUtility.isStringEqual("R5OBJECTS",tableName) ||
                GenericUtility.isStringEqual("R5POSITIONEQUIPMENT",tableName) ||
                GenericUtility.isStringEqual("R5SYSTEMEQUIPMENT",tableName) ||
                GenericUtility.isStringEqual("R5LOCATION",tableName)) {
            R5OBJECTS objects = ((R5OBJECTS) model);
            objects.setVMRSCodesForServerUpload();
            objects.setHierarchyFieldsForServerUpload();
            objects.cleanUpFields();
            objects.cleanUpEntityCustomFields();
        }

        return model;
    }

    /**
     * Count for the number of items in the upload queue
     *
     * @return count
     */
    public static int getUploadCount() {
        DBManager dbManager = new DBManager();
        String sql = "select count(*) as count from r5queue where QUE_TABLENAME not in('R5MAPSCONSENT')";
        GridData gridData = dbManager.getData(sql);
        return Integer.parseInt(gridData.getFieldAsString("count", 0));
    }

    /**
     *
     * Processes response belonging to a R5 table. Handles the table specific logic around the
     * response
     *
     * @param resultSet response from server in form of a hash-map
     * @param tableName the name specifying the type of hash map
     * @param dmlType the type of DML operation (create, update, delete)
     * @param pReqParams the parameters object used for the request
     * @param pExtraParams the parameters in case we need to update those
     */
    public static void processResponse(ArrayList resultSet, String tableName, DMLType dmlType,
                                       QueryParameters pReqParams, QueryParameters pExtraParams){

        HashMap<String, Object> req = pReqParams.getFields();
        HashMap<String, Object> extra = pExtraParams.getFields();


        HashMap<String, Object> row = null;
        if (resultSet.size()> 0) {
            row = (HashMap<String, Object>) resultSet.get(0);
        }

        DBManager db = new DBManager();
        db.mBypassFlex = true;
        db.mBypassAudit = true;

        String pReqStr = "";
        String pRespStr = "";

        if (GenericUtility.isStringEqual(tableName, "R5EVENTS")) {

            if (dmlType == DMLType.DMLTypeAdd) {
                updateWorkOrderKey(resultSet, pReqParams);

                updateStatusAuthKey(resultSet,tableName,pReqParams);
            }else{
                // Update r5propertyvalues table records and set dmltype='N' in case of update operation
                String update = String.format("UPDATE r5propertyvalues SET dmltype='N' WHERE prv_code='%s' AND prv_rentity='EVNT' ",row.get("JOBNUM"));
                db.executeNonQuery(update);
            }

            deleteWorkOrderErecord(pReqParams);

            String update = String.format("UPDATE R5EVENTS SET DMLTYPE='N' WHERE EVT_CODE = '%s' ",req.get("JOBNUM"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("JOBNUM");
            pRespStr = (String) row.get("JOBNUM");

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5CAMPAIGNOBJECTS")) {

            String update = String.format("UPDATE R5CAMPAIGNOBJECTS SET DMLTYPE='N' WHERE CGO_CAMPAIGN = '%s' AND CGO_OBJECT = '%s' AND CGO_CAMPAIGN_ORG = '%s' AND CGO_OBJECT_ORG = '%s' ", req.get("CAMPAIGN"),req.get("OBJECT"),req.get("CAMPAIGN_ORG"),req.get("OBJECT_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5MOBILENOTEBOOKS")) {

            if (dmlType == DMLType.DMLTypeAdd) {
                updateNoteBookKey(resultSet, pReqParams);
            }

            deleteWorkOrderErecord(pReqParams);

            String update = String.format("UPDATE R5MOBILENOTEBOOKS SET DMLTYPE='N' WHERE MNB_CODE = '%s' ", req.get("MNB_CODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("MNB_CODE");
            pRespStr = (String) row.get("MNB_CODE");

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5MOBILENOTEBOOKREFERENCES")) {

            String update = String.format("UPDATE R5MOBILENOTEBOOKREFERENCES SET DMLTYPE='N' WHERE MNR_MOBILENOTEBOOK = '%s'and MNR_REF_MOBILENOTEBOOK = '%s' ", req.get("MNR_MOBILENOTEBOOK"),req.get("MNR_REF_MOBILENOTEBOOK"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5MOBILENOTEBOOKEMAILS")) {

            String update = String.format("UPDATE R5MOBILENOTEBOOKEMAILS SET MNE_CODE = '%s', DMLTYPE='N' WHERE MNE_CODE = '%s'and MNE_MOBILENOTEBOOK = '%s' ", row.get("MOBILENOTEBOOKEMAILCODE"),req.get("MNE_CODE"),req.get("MNE_MOBILENOTEBOOK"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5ASSETINVENTORYRESULTS")) {

            String update = String.format("UPDATE R5ASSETINVENTORYRESULTS SET DMLTYPE='N' WHERE AIR_SESSIONID = '%s' and AIR_OBJ = '%s' and AIR_OBJ_ORG = '%s'", req.get("AIR_SESSIONID"),req.get("AIR_OBJ"),req.get("AIR_OBJ_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5ACTIVITIES")) {

            String update = String.format("UPDATE R5ACTIVITIES SET DMLTYPE='N' WHERE ACT_EVENT = '%s' and ACT_ACT = '%s'", req.get("JOBNUM"),req.get("ACTIVITYCODE"));
            db.executeNonQuery(update);

            StatusAuthorizationService authService = new StatusAuthorizationService();
            int queueId = authService.getRollbackQueueId(pReqParams);
            authService.deleteStatusAuthRecordBasedOnQueueID(queueId);

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5STOCKTAKELINES")) {

            String update = String.format("UPDATE R5STOCKTAKELINES SET DMLTYPE='N' WHERE STL_TRANS = '%s' and STL_LINE = '%s'", req.get("STL_TRANS"),req.get("STL_LINE"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5INSPECTIONTASKS")) {

            String update = String.format("UPDATE R5ACTCHECKLISTS SET ACK_CODE = '%s', DMLTYPE='N' WHERE ACK_EVENT = '%s' and ACK_ACT = '%s' AND  ACK_SEQUENCE = '%s'",
                    row.get("CHECKLISTCODE"), req.get("param.workordercode"), req.get("param.activitycode"), req.get("sequence"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5ACTCHECKLISTS")) {

            pReqStr = (String) pReqParams.getFields().get("ACK_CODE");
            pRespStr = (String) row.get("CHECKLISTCODE");

             updateChecklistKey(resultSet, pReqParams);

            // records with a negative (temporary) code get the new code from the server
            // positive entries are just updated to DMLTYPE 'N'
            String update = String.format("UPDATE R5ACTCHECKLISTS SET DMLTYPE='N' where ACK_CODE = '%s'",pRespStr);
            if (pReqStr.startsWith("-"))
            {
                update = String.format("UPDATE R5ACTCHECKLISTS SET ACK_CODE = '%s', DMLTYPE='N' where ACK_CODE = '%s'",pRespStr, pRespStr);
            }
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5ADDCOSTS")) {

            String update = String.format("UPDATE R5MISCCOSTS SET DMLTYPE='N', MIS_CODE = '%s' WHERE MIS_CODE = '%s' and MIS_EVENT = '%s' and MIS_ACT = '%s'",
                    row.get("MISCODE"), req.get("MISCODE"), req.get("JOBNUM"), req.get("ACTIVITYCODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("MISCODE");
            pRespStr = (String) row.get("MISCODE");

        } else if (GenericUtility.isStringEqual(tableName, "R5BOOKEDLABOR")) {

            String update = String.format("UPDATE R5BOOKEDHOURS SET DMLTYPE ='N', BOO_ACD = %s where BOO_ACD=%s",row.get("BOOID"),req.get("BOOID"));
            db.executeNonQuery(update);

            update = String.format("UPDATE R5BOOKEDHOURS SET BOO_ROUTEPARENT = %s where BOO_ROUTEPARENT=%s", row.get("BOOID"), req.get("BOOID"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("BOOID");
            pRespStr = (String) row.get("BOOID");

        } else if (GenericUtility.isStringEqual(tableName, "R5CORRECTION")) {
            
            String update = String.format("UPDATE R5BOOKEDHOURS SET DMLTYPE ='N', BOO_ACD = %s where BOO_ACD=%s",row.get("BOOID"),req.get("BOOID"));
            db.executeNonQuery(update);

            update = String.format("UPDATE R5BOOKEDHOURS SET BOO_CORRECTION_REF = %s where BOO_CORRECTION_REF=%s",row.get("BOOID"),req.get("BOOID"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("BOOID");
            pRespStr = (String) row.get("BOOID");

        } else if (GenericUtility.isStringEqual(tableName, "R5ADDETAILS")) {

            if (!GenericUtility.isStringEqual(req.get("ADD_LINE").toString(), row.get("ENTITYCOMMENTID_LINENUM").toString()))
            {
                // if ADD_LINE does not match the returned ENTITYCOMMENTID_LINENUM, any record already
                // holding the returned line number is deleted before the local record is renumbered

                String delete = String.format("DELETE FROM R5ADDETAILS where ADD_CODE='%s' and ADD_ENTITY='%s' and ADD_LINE='%s' and ADD_TYPE='%s'",
                        req.get("ADD_CODE"), req.get("ADD_ENTITY"), row.get("ENTITYCOMMENTID_LINENUM"), req.get("ADD_TYPE"));
                db.executeNonQuery(delete);
            }

            String update = String.format("UPDATE R5ADDETAILS SET DMLTYPE='N', ADD_LINE = '%s' where ADD_CODE='%s' and ADD_ENTITY='%s' and ADD_LINE='%s' and ADD_TYPE='%s'",
                    row.get("ENTITYCOMMENTID_LINENUM"), req.get("ADD_CODE"), req.get("ADD_ENTITY"), req.get("ADD_LINE"), req.get("ADD_TYPE"));
            db.executeNonQuery(update);
            // the comment's audit rows follow it to the server's line
            db.executeNonQuery("UPDATE R5DETAILAUDIT SET DTA_LINE = ? where DTA_CODE = ? and DTA_ENTITY = ? and DTA_LINE = ? and DTA_TYPE = ?",
                    new Object[] { row.get("ENTITYCOMMENTID_LINENUM"), req.get("ADD_CODE"), req.get("ADD_ENTITY"), req.get("ADD_LINE"), req.get("ADD_TYPE") });

            pReqStr = (String) extra.get("ADD_LINE");
            pRespStr = (String) row.get("ENTITYCOMMENTID_LINENUM");

        } else if (GenericUtility.isStringEqual(tableName, "R5ACTSCHEDULES")) {

            String update = String.format("UPDATE R5ACTSCHEDULES SET DMLTYPE='N', ACS_CODE = '%s' where ACS_CODE='%s' ",row.get("ACS_CODE"),req.get("WOSCHEDULECODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("WOSCHEDULECODE");
            pRespStr = (String) row.get("ACS_CODE");

        } else if (GenericUtility.isStringEqual(tableName, "R5TOOLPLAN")) {

            String update = String.format("UPDATE R5TOOLPLAN SET DMLTYPE='N' WHERE TPL_EVENT = '%s' AND TPL_TOOL= '%s' AND TPL_ACT= '%s' AND TPL_MRC = '%s'", req.get("JOBNUM"), req.get("TPL_TOOL"), req.get("TPL_ACT"), req.get("TPL_MRC"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5OBJUSAGEDEFS")) {

            String update = String.format("UPDATE R5OBJUSAGEDEFS SET DMLTYPE='N' WHERE OUD_OBJECT = '%s' AND OUD_OBJECT_ORG = '%s' AND OUD_UOM = '%s'", req.get("EQUIPMENTCODE"),req.get("ORGANIZATIONCODE"),req.get("UOMCODE"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5OBJECTSLOCATION") || GenericUtility.isStringEqual("R5POSITIONEQUIPMENTLOCATION",tableName) || GenericUtility.isStringEqual("R5SYSTEMEQUIPMENTLOCATION",tableName) || GenericUtility.isStringEqual("R5LOCATIONLOCATION",tableName)) {

            String update = String.format("UPDATE R5OBJECTS SET DMLTYPE='N' WHERE OBJ_CODE = '%s' and OBJ_ORG = '%s'",(String)req.get("OBJ_CODE"),(String)req.get("OBJ_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5READINGS")) {
            
            String update = String.format("UPDATE R5READINGS SET DMLTYPE='N',REA_CODE='%s' WHERE REA_CODE='%s' ", row.get("REA_CODE"), req.get("REA_CODE"),req.get("UOMCODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("READINGCODE");
            pRespStr = (String) row.get("REA_CODE");

        } else if (GenericUtility.isStringEqual(tableName, "R5TOOLUSAGE")) {

            if (req.get("TOU_ALIAS") != null) {
                String update = String.format("UPDATE R5TOOLUSAGE SET DMLTYPE='N', TOU_DATEUSED='%s' WHERE TOU_ALIAS='%s'",GenericUtility.date_SimpleFormat3IgnoreLocale((Date)row.get("TOU_DATEUSED")), req.get("TOU_ALIAS"));
                db.executeNonQuery(update);
            } else {
                String update = String.format("UPDATE R5TOOLUSAGE SET DMLTYPE='N' WHERE TOU_TOOL = '%s' and TOU_EVENT = '%s' and TOU_ACT = '%s' and TOU_MRC = '%s' and TOU_DATEUSED = '%s'",
                        req.get("TOU_TOOL"), req.get("JOBNUM"), req.get("TOU_ACT"), req.get("TOU_MRC"), req.get("TOU_DATEUSED"));
                db.executeNonQuery(update);
            }

        } else if (GenericUtility.isStringEqual(tableName, "R5DOCUMENTS")) {

            String update = String.format("UPDATE R5DOCUMENTS SET DMLTYPE='N', DOC_CODE = '%s' where DOC_CODE='%s' ",row.get("DOC_CODE"),req.get("DOCCODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("DOC_CODE");
            pRespStr = (String) row.get("DOC_CODE");

        } else if (GenericUtility.isStringEqual(tableName, "R5EVENTPOINTS")) {

            String update = String.format("UPDATE R5EVENTPOINTS SET DMLTYPE='N', EPO_CODE = '%s' where EPO_CODE='%s'",
                    row.get("EVENTPOINTID"),req.get("EVENTPOINTCODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("EVENTPOINTCODE");
            pRespStr = (String) row.get("EVENTPOINTID");

        } else if (GenericUtility.isStringEqual(tableName, "R5ISSUERETURNTRANSACTIONS")) {

            // Update the transaction code-and routeparent linked to the new transaction
            String update = String.format("UPDATE R5Transactions SET DMLTYPE='N', TRA_CODE = '%s', TRA_ROUTEPARENT='%s' where TRA_CODE='%s'",
                    row.get("TRANSACTIONID_TRANSACTIONCODE"),row.get("TRANSACTIONID_TRANSACTIONCODE"),req.get("TRA_CODE"));
            db.executeNonQuery(update);

            // Any response transactions linked this will old transaction (via routeparent), will be relinked to the new transaction
            update = String.format("UPDATE R5Transactions SET TRA_ROUTEPARENT='%s' where TRA_ROUTEPARENT='%s'",
                    row.get("TRANSACTIONID_TRANSACTIONCODE"),req.get("TRA_CODE"));
            db.executeNonQuery(update);

            // Update all transaction lines matching the new transaction code
            update = String.format("UPDATE R5TransLines SET DMLTYPE='N', TRL_TRANS = '%s' where TRL_TRANS='%s'",
                    row.get("TRANSACTIONID_TRANSACTIONCODE"),req.get("TRA_CODE"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("TRA_CODE");
            pRespStr = (String) row.get("TRANSACTIONID_TRANSACTIONCODE");

        } else if (GenericUtility.isStringEqual(tableName, "R5CONFIGSETTINGS")) {

            // the record is kept, so set the dmltype = N and leave it be
            String update = String.format("UPDATE R5CONFIGSETTINGS SET DMLTYPE='N' where CFS_CODE='%s' and CFS_GROUP='%s'", req.get("CFS_CODE"), req.get("CFS_GROUP"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5MATLPARTS")) {

            // the record is kept, so set the dmltype = N and leave it be
            String update = String.format("UPDATE r5Matlparts SET DMLTYPE='N' where MLP_MATLIST='%s' and MLP_MATLREV = '%s' and MLP_LINE = '%s'",extra.get("MLP_MATLIST"),extra.get("MLP_MATLREV"),extra.get("MLP_LINE"));
            db.executeNonQuery(update);
            updatePartMaterialList(resultSet,pReqParams);

            pReqStr = (String) extra.get("MLP_MATLIST");
            pRespStr = (String) row.get("MTLCODE");

        }else if(GenericUtility.isStringEqual(tableName, "R5EVENTSMEC")){

            if (dmlType == DMLType.DMLTypeAdd) {
                updateWorkOrderKey(resultSet, pReqParams);
            }

            String update = String.format("UPDATE R5EVENTS SET DMLTYPE='N' WHERE EVT_CODE = '%s' ",req.get("JOBNUM"));
            db.executeNonQuery(update);

            pReqStr = (String) req.get("JOBNUM");
            pRespStr = (String) row.get("JOBNUM");

            addToDownloadCategories(tableName);

        } else if(GenericUtility.isStringEqual(tableName, "R5DEFERREDACT")) {

            String update = String.format("UPDATE R5DEFERREDACT SET DMLTYPE='N' WHERE DFA_CODE = '%s' ",req.get("DFA_CODE"));
            db.executeNonQuery(update);

            String updateActivity = String.format("UPDATE R5ACTIVITIES SET DMLTYPE='N' WHERE ACT_EVENT = '%s' and ACT_ACT = '%s'", req.get("WO_JOBNUM"),req.get("ACTIVITYCODE"));
            db.executeNonQuery(updateActivity);

        } else if(GenericUtility.isStringEqual(tableName, "R5CHECKLISTACTREJECT")) {

            String updateActivity = String.format("UPDATE R5ACTIVITIES SET DMLTYPE='N' WHERE ACT_EVENT = '%s' and ACT_ACT = '%s'", req.get("ECL_EVENT"),req.get("ECL_ACT"));
            db.executeNonQuery(updateActivity);

        } else if (GenericUtility.isStringEqual(tableName, "R5FLEXSQL")) {

            String update;
            if (dmlType == DMLType.DMLTypeDelete) {
                update = String.format("DELETE FROM R5FLEXSQL WHERE FLX_TABLE = '%s' and FLX_TRIGGER = '%s' AND  FLX_SEQ = %s",
                        req.get("FLX_TABLE"), req.get("FLX_TRIGGER"), req.get("FLX_SEQ"));
            } else {
                update = String.format("UPDATE R5FLEXSQL SET DMLTYPE='N' WHERE FLX_TABLE = '%s' and FLX_TRIGGER = '%s' AND  FLX_SEQ = '%s'",
                        // overwrite DMLTYPE as it's being replaced by N
                        req.get("FLX_TABLE"), req.get("FLX_TRIGGER"), req.get("FLX_SEQ"));
            }

            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5OBJECTS") ||
                GenericUtility.isStringEqual(tableName, "R5POSITIONEQUIPMENT") ||
                GenericUtility.isStringEqual(tableName, "R5SYSTEMEQUIPMENT") ||
                GenericUtility.isStringEqual(tableName, "R5LOCATION")) {

            deleteEquipmentrErecord(pReqParams);

            if (dmlType == DMLType.DMLTypeAdd) {

                updateEquipmentKey(resultSet, pReqParams);

                //Update gis feature with obj id from server response
                updateGISFeatureObjID(resultSet);

            } else {

                String objCode = (String) req.get("OBJ_CODE");
                String objOrg = (String) req.get("OBJ_ORG");
                // Update r5propertyvalues table records and set dmltype='N' in case of update operation
                String update = String.format("UPDATE r5propertyvalues SET dmltype='N' WHERE prv_code LIKE '%%%s#%s%%' AND prv_rentity IN ('OBJ','LOC') ", objCode, objOrg);
                db.executeNonQuery(update);

                update = String.format("UPDATE R5OBJECTS SET DMLTYPE='N' WHERE OBJ_CODE = '%s' and OBJ_ORG = '%s'", objCode, objOrg);
                db.executeNonQuery(update);

            }

            pReqStr = (String) req.get("OBJ_CODE");
            pRespStr = (String) row.get("OBJ_CODE");

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5ASSETCNA")) {

            String update = String.format("UPDATE R5ASSETINVENTORYRESULTS SET DMLTYPE='N' WHERE AIR_SESSIONID = '%s' and AIR_OBJ = '%s' and AIR_OBJ_ORG = '%s'", req.get("AIR_SESSIONID"),req.get("AIR_OBJ"),req.get("AIR_OBJ_ORG"));
            db.executeNonQuery(update);

            update = String.format("UPDATE R5OBJECTS SET DMLTYPE='N' WHERE DMLTYPE = 'A' and OBJ_CODE = '%s' and OBJ_ORG = '%s'", req.get("AIR_OBJ"),req.get("AIR_OBJ_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5DOCKLINES")) {

            String update = String.format("UPDATE R5DOCKLINES SET DMLTYPE='N' where DKL_DCKCODE='%s' and DKL_LINE='%s' AND DKL_ORDER_ORG='%s'",
                    req.get("DKL_DCKCODE"), req.get("DKL_LINE"), req.get("DKL_ORDER_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName, "R5DOCKRECEIPTS")) {

            String update = String.format("UPDATE R5DOCKRECEIPTS SET DMLTYPE='N' where DCK_CODE='%s' and DCK_ORG='%s'", req.get("DCK_CODE"), req.get("DCK_ORG"));
            db.executeNonQuery(update);

        } else if (GenericUtility.isStringEqual(tableName,"R5NONCONFORMITIES")) {

            if (dmlType == DMLType.DMLTypeAdd) {

                updateNonconformityKey(tableName, resultSet, pReqParams);

            }

            if (GenericUtility.isStringEqual("R5NONCONFORMITIES",tableName)) {

                String update = String.format("UPDATE R5NONCONFORMITIES SET NCF_CODE='%s', DMLTYPE='N' WHERE NCF_CODE = '%s'",
                        row.get("NONCONFORMITYCODE"),row.get("NONCONFORMITYCODE"));
                db.executeNonQuery(update);

            }

            pReqStr = (String)req.get("NONCONFORMITYCODE");
            pRespStr = (String)row.get("NONCONFORMITYCODE");

        } else if (GenericUtility.isStringEqual("R5OBSERVATIONS",tableName)) {

            if (dmlType == DMLType.DMLTypeAdd) {
                updateObservationKey(tableName, resultSet, pReqParams);
            }

            String update = String.format("UPDATE R5NONCONFORMOBSERVATIONS SET NCO_PK='%s', DMLTYPE='N' WHERE NCO_PK = '%s' ",
                    row.get("OBSERVATIONPK"),row.get("OBSERVATIONPK"));
            db.executeNonQuery(update);

            pReqStr = (String)req.get("OBSERVATIONPK");
            pRespStr = (String)row.get("OBSERVATIONPK");

        } else if(GenericUtility.isStringEqual(tableName, "R5MAPSCONSENT")) {

            String update = String.format("UPDATE R5MAPSCONSENT SET DMLTYPE='N' WHERE MCT_APPID = '%s' AND MCT_USERID = '%s' AND MCT_DEVICEID = '%s' AND MCT_PRODUCT = '%s'", req.get("MCT_APPID"),req.get("MCT_USERID"),req.get("MCT_DEVICEID"),req.get("MCT_PRODUCT"));
            db.executeNonQuery(update);

        } else if(GenericUtility.isStringEqual(tableName, "R5OPERATORCHECKLISTS")) {

            if (dmlType == DMLType.DMLTypeAdd) {
                updateOperatorChecklistKey(resultSet, pReqParams);
            }
                String update = String.format("UPDATE R5OPERATORCHECKLISTS SET DMLTYPE='N' WHERE ock_code = '%s' AND ock_org = '%s' ", req.get("OCK_CODE"),req.get("OCK_ORG"));
                db.executeNonQuery(update);

                addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5OPERATORCHECKLISTPERFORM") || GenericUtility.isStringEqual(tableName, "R5OPERATORCHECKLISTREVIEW")) {

            String update = String.format("UPDATE R5OPERATORCHECKLISTS SET DMLTYPE='N' WHERE ock_code = '%s' AND ock_org = '%s' ",req.get("OCK_CODE"),req.get("OCK_ORG"));
            db.executeNonQuery(update);

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5OPERATORCHECKLISTSCOMPLETE")) {
            String update = String.format("UPDATE R5OPERATORCHECKLISTS SET DMLTYPE='N' WHERE ock_code = '%s' AND ock_org = '%s' ",req.get("CMP_CODE"),req.get("CMP_ORG"));
            db.executeNonQuery(update);

            addToDownloadCategories(tableName);

        } else if (GenericUtility.isStringEqual(tableName, "R5OPERATORCHECKLISTSCANCEL")) {

            String update = String.format("UPDATE R5OPERATORCHECKLISTS SET DMLTYPE='N' WHERE ock_code = '%s' AND ock_org = '%s' ",req.get("CAN_CODE"),req.get("CAN_ORG"));
            db.executeNonQuery(update);

            addToDownloadCategories(tableName);

        } else if(GenericUtility.isStringEqual(tableName, "R5PERMITTOWORK")) {

            deletePermitToWorkErecord(pReqParams);

            String update = String.format("UPDATE R5PERMITTOWORK SET DMLTYPE='N' WHERE PTW_CODE = '%s' and PTW_ORG = '%s'",req.get("PERMITTOWORKCODE"),req.get("ORGANIZATIONCODE"));
            db.executeNonQuery(update);

            String update2 = String.format("UPDATE r5propertyvalues SET dmltype='N' WHERE prv_code= '%s' AND prv_rentity='PTW'",req.get("PERMITTOWORKCODE"));
            db.executeNonQuery(update2);

        } else if (GenericUtility.isStringEqual(tableName, "R5CONTRACTORSIGNOFF")) {

            String update = String.format("UPDATE R5CONTRACTORSIGNOFF SET DMLTYPE='N', CSO_PK = '%s' WHERE CSO_PK = '%s'",row.get("CONTRACTORSIGNOFFPK"), req.get("CSO_PK"));
            db.executeNonQuery(update);

            pReqStr = (String)req.get("CSO_PK");
            pRespStr = (String)row.get("CONTRACTORSIGNOFFPK");

        } else if(GenericUtility.isStringEqual(tableName, "R5EVENTACCOMPLISHMENTS")) {
            
            String update = String.format("UPDATE R5EVENTACCOMPLISHMENTS SET EAC_PK = '%s', DMLTYPE='N' WHERE EAC_PK = '%s'",row.get("EAC_PK"), req.get("EAC_PK"));
            db.executeNonQuery(update);

            pReqStr = (String)req.get("EAC_PK");
            pRespStr = (String)row.get("EAC_PK");
        } else if(GenericUtility.isStringEqual(tableName, "R5STARTFLEETBOOKLABOR")) {
            String update = String.format("UPDATE R5FLEETBOOKLABOR SET DMLTYPE = 'N' WHERE FLB_EVENT = '%s' AND FLB_ACT = '%s' AND FLB_PERSON= '%s' AND FLB_STARTDATE = '%s' AND DMLTYPE = 'A' AND FLB_ENDDATE IS NULL", req.get("FLB_EVENT"), req.get("FLB_ACT"), req.get("FLB_PERSON"), req.get("FLB_STARTDATE"));
            db.executeNonQuery(update);
        } else if(GenericUtility.isStringEqual(tableName, "R5STOPFLEETBOOKLABOR")) {
            String update = String.format("UPDATE R5FLEETBOOKLABOR SET DMLTYPE = 'N' WHERE FLB_EVENT = '%s' AND FLB_ACT = '%s' AND FLB_PERSON = '%s' AND FLB_STARTDATE ='%s' AND FLB_ENDDATE = '%s'",req.get("FLB_EVENT"), req.get("FLB_ACT"), req.get("FLB_PERSON"), req.get("FLB_STARTDATE"), req.get("FLB_ENDDATE"));
            db.executeNonQuery(update);
            addToDownloadCategories("R5FLEETBOOKLABOR");
        }

        // Ensure IDs are replaced in audit table as well as store old and new ID
        if (!GenericUtility.isStringBlank(pReqStr) && !GenericUtility.isStringBlank(pRespStr)) {
            updateAuditTable(pReqStr, pRespStr);
            // Store Temp IDs
            GenericUtility.storeTempId(pReqStr, pRespStr);
        }
    }


    /**
     * Replaces the temporary work order code with the server-assigned one in the mobile status
     * authorization records.
     *
     * @param resultSet update status authorization key into this result
     * @param tablename to check table
     * @param reqParams consist of a table key
     */
    public static void updateStatusAuthKey(ArrayList resultSet, String tablename,QueryParameters reqParams){

        HashMap<String, Object> row = (HashMap<String, Object>) resultSet.get(0);

        String reqPKStr = null;
        String pkStr = null;

        if(GenericUtility.isStringEqual(tablename,"R5EVENTS")){
            reqPKStr = (String) reqParams.getFields().get("JOBNUM");
            pkStr = (String) row.get("JOBNUM");
        }

        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String sql;

        if( ! GenericUtility.isEmptyString(reqPKStr) && ! GenericUtility.isEmptyString(pkStr)){

            sql = String.format("UPDATE r5mobileStatusauth SET MBE_CODE = RTRIM(REPLACE(MBE_CODE || '^','=%s^','=%s^'),'^') WHERE MBE_CODE || '^' LIKE '%%=%s^%%' ",reqPKStr, pkStr, reqPKStr);
            dbmanager.executeNonQuery(sql);

        }

    }

    /**
     * This method handles the table specific logic for update/remove/change operation required when
     * a request fails to upload to server.
     *
     * @param pResultSet  the result in form of hash map
     * @param tableName   the name specifying the type of hash map
     * @param dmlType     the type of DML operation (create, update, delete)
     * @param pReqParams  the parameters for the request
     */
    public static void processFailedResponse(ArrayList pResultSet, String tableName, DMLType dmlType, QueryParameters pReqParams) {

        Boolean isEquipment = GenericUtility.isStringEqual("R5OBJECTS",tableName) || GenericUtility.isStringEqual("R5POSITIONEQUIPMENT",tableName) ||
                GenericUtility.isStringEqual("R5SYSTEMEQUIPMENT",tableName) || GenericUtility.isStringEqual("R5LOCATION",tableName);

        if (GenericUtility.isStringEqual(tableName, "R5EVENTS") && dmlType == DMLType.DMLTypeAdd) {
            // in case a WO fails to create we have to cancel all uploads related to that Work Order
            skipWorkOrderChildren(pReqParams);
        }
        else if(GenericUtility.isStringEqual(tableName,"R5ACTIVITIES") && dmlType == DMLType.DMLTypeAdd) {
            // in case an Activity fails to create we have to cancel all uploads related to that activity
            skipActivityChildren(pReqParams);
        }
        else if(GenericUtility.isStringEqual(tableName,"R5NONCONFORMOBSERVATIONS") && dmlType == DMLType.DMLTypeAdd) {

            skipNonconformityChildren(pReqParams);

        } else if(isEquipment && dmlType == DMLType.DMLTypeAdd) {

            skipEquipmentChildren(pReqParams);
        } else if (GenericUtility.isStringEqual(tableName, "R5STARTFLEETBOOKLABOR")
                || GenericUtility.isStringEqual(tableName, "R5STOPFLEETBOOKLABOR")) {
            skipFleetTransactions((String)pReqParams.getFields().get("FLB_EVENT"), (String)pReqParams.getFields().get("FLB_ACT"));
        }
    }

    public static void updatePartMaterialList(ArrayList pResultSet, QueryParameters pReqParams) {

        HashMap<String, Object> row = (HashMap<String, Object>) pResultSet.get(0);
        String jobNum = (String) pReqParams.getFields().get("JOBNUM");
        String activityCode = (String) pReqParams.getFields().get("ACTIVITYCODE");

        String realMaterialCode = (String) row.get("MTLCODE");
        String realMaterialRevision = (String) row.get("MTLREVISION");
        String vMaterialList = "";
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        GridData gridData = dbmanager.getData(String.format("select * from r5activities where act_event = '%s' and act_act = '%s'", jobNum, activityCode));

        if(gridData.fieldValues.size() > 0)
            vMaterialList = gridData.getFieldAsString("ACT_MATLIST", 0);

        // we need to make sure we're not replacing a "real" material list by checking if we have actually added "V--" to the name
        if (vMaterialList.indexOf("V--") >= 0) {
            dbmanager.executeNonQuery(String.format("update r5activities set act_matlist = '%s', act_matlrev = '%s' where act_event = '%s' and act_act = '%s'", realMaterialCode, realMaterialRevision, jobNum, activityCode));

            // Update Materials list part in R5MATLPARTS table with calculated key
            // this is needed to keep materials list and its parts in sync
            dbmanager.executeNonQuery(String.format("update r5matlparts set mlp_matlist = '%s', mlp_matlrev = '%s' where mlp_matlist = '%s'", realMaterialCode, realMaterialRevision, vMaterialList));
        }

    }

    /**
     *
     * Updates any flex fields or other properties directly related to the Work Order. The
     * standard work references are removed for work orders with status Q
     *
     * @param pModel the Work Order as a model
     * @return modified Work Order model
     */
    public static Object updateWorkOrder(Object pModel) {
        R5EVENTS vEvent = (R5EVENTS)pModel;
        String status = vEvent.EVT_RSTATUS;
        if (status != null && GenericUtility.isStringEqual(status, "Q")) {
            vEvent.EVT_STANDWORK = null;
            vEvent.EVT_STANDWORK_DESC = null;
            vEvent.EVT_PARENT = null;
        }

        return vEvent;
    }

    /**
     *
     * Updates any flex fields or other properties directly related to the Document. The
     * DOC_CODE is cleared before upload
     *
     * @param pModel the Document as a model
     * @return modified Document model
     */
    public static Object updateDocument(Object pModel) {
        R5DOCUMENTS vDocument = (R5DOCUMENTS)pModel;
        vDocument.DOC_CODE = "";

        return vDocument;
    }

    /**
     *
     * This method updates any flex fields or other properties directly related to the Activity
     *
     * @param pModel the Activity as a model
     * @return modified Activity model
     */
    public static Object updateActivity(Object pModel) {

        R5ACTIVITIES vActivity = (R5ACTIVITIES)pModel;
        String actMatlist = vActivity.ACT_MATLIST;

        if (actMatlist == null || actMatlist.indexOf("V--") >= 0) {
            // if activity has a virtual material list we have to set all references to it to null during upload
            vActivity.ACT_MATLIST = null;
            vActivity.ACT_MATLISTREV = null;
        }

        vActivity.ACT_CONFIRMDELETE = "confirmed";
        return vActivity;
    }

    /**
     *
     * This method is used to delete work order erecord
     *
     * @param pReqParams container for the values used in an upload to create a new work order with erecord
     */
    public static void deleteWorkOrderErecord(QueryParameters pReqParams) {
        DBManager db = new DBManager();
        db.mBypassAudit = true;
        db.mBypassFlex = true;

        String delete = String.format("delete from r5events_erec where evt_queueid = %s ",pReqParams.getFields().get("QUEID"));
        db.executeNonQuery(delete);
    }

    /**
     *
     * This method clears the electronic signature fields of the equipment record
     *
     * @param pReqParams container for the values used in an upload of the equipment
     */
    public static void deleteEquipmentrErecord(QueryParameters pReqParams) {

        DBManager db = new DBManager();
        db.mBypassAudit = true;
        db.mBypassFlex = true;

        String delete = String.format("UPDATE R5OBJECTS SET OBJ_ESUSER= '', OBJ_ESPASSWORD= '', OBJ_ESTYPE= '', OBJ_ESCERTNUM= '', OBJ_ESCERTTYPE= '' WHERE OBJ_CODE = '%s' AND OBJ_ORG='%s'",pReqParams.getFields().get("OBJ_CODE"),pReqParams.getFields().get("OBJ_ORG"));
        db.executeNonQuery(delete);
    }

    /**
     *
     * This method is used to delete permit to work erecord
     *
     * @param pReqParams container for the values used in an upload to create a new permit to work with erecord
     */
    public static void deletePermitToWorkErecord(QueryParameters pReqParams) {
        DBManager db = new DBManager();
        db.mBypassAudit = true;
        db.mBypassFlex = true;

        String delete = String.format("delete from r5permittowork_erec where ptw_queueid = %s ",pReqParams.getFields().get("QUEID"));
        db.executeNonQuery(delete);
    }

    /**
     *
     * Updates all of the queue data related to this Work Order once it has been
     * created and the server has assigned a permanent code
     *
     * @param pResultSet the result set coming back from the server
     * @param pReqParams container for the values used in an upload to create a new work order with erecord
     */
    public static void updateWorkOrderKey(ArrayList pResultSet, QueryParameters pReqParams) {

        HashMap<String, Object> row = (HashMap<String, Object>) pResultSet.get(0);
        String reqJobnum = (String) pReqParams.getFields().get("JOBNUM");
        String jobnum = (String) row.get("JOBNUM");
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String sql = String.format("UPDATE R5EVENTS SET EVT_CODE = '%s' , DMLTYPE='N' WHERE EVT_CODE = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5EVENTS SET EVT_PARENT = '%s' WHERE EVT_PARENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5EVENTS SET EVT_ROUTEPARENT = '%s' WHERE EVT_ROUTEPARENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5LBSDATA SET LBS_EVENT = '%s' WHERE LBS_EVENT = '%s'", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        String updateEREC = String.format("UPDATE R5EVENTS_EREC SET EVT_CODE = '%s' WHERE EVT_CODE = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(updateEREC);
        updateEREC = String.format("UPDATE R5EVENTS_EREC SET EVT_PARENT = '%s' WHERE EVT_PARENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(updateEREC);

        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = '%s' || SUBSTR(ADD_CODE, LENGTH('%s') + 1)  WHERE (ADD_CODE = '%s' OR ADD_CODE LIKE '%s#%%') AND ADD_RENTITY = 'EVNT' ", jobnum, reqJobnum, reqJobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ACTCHECKLISTS SET ACK_EVENT = '%s' WHERE ACK_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ACTIVITIES SET ACT_EVENT = '%s' WHERE ACT_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5READINGS SET REA_EVENT = '%s' WHERE REA_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5TRANSACTIONS SET TRA_EVENT = '%s' WHERE TRA_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5TRANSLINES SET TRL_EVENT = '%s' WHERE TRL_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5MISCCOSTS SET MIS_EVENT='%s' WHERE MIS_EVENT = '%s'", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5BOOKEDHOURS SET BOO_EVENT = '%s' WHERE BOO_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' WHERE DOC_ENTITYCODE = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5EVENTPOINTS SET EPO_EVENT='%s' where EPO_EVENT='%s'", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ACTSCHEDULES SET ACS_EVENT = '%s' WHERE ACS_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5EVENTACCOMPLISHMENTS SET EAC_EVENT = '%s' WHERE EAC_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5TOOLPLAN SET TPL_EVENT = '%s' WHERE TPL_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5TOOLUSAGE SET TOU_EVENT = '%s' WHERE TOU_EVENT = '%s'", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5NONCONFORMOBSERVATIONS SET NCO_WORKORDER = '%s' WHERE NCO_WORKORDER = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'=%s#','=%s#'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' OR QUE_TABLEKEY LIKE '%%=%s#%%' ",reqJobnum, jobnum, reqJobnum, jobnum, reqJobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'=%s#','=%s#'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' OR QUE_PARAMETERS LIKE '%%=%s#%%' ",reqJobnum, jobnum, reqJobnum, jobnum, reqJobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        // Update r5propertyvalues table records and set dmltype='N' in case of insert operation.
        sql = String.format("UPDATE r5propertyvalues SET prv_code = REPLACE(prv_code,'%s','%s'), dmltype='N' WHERE prv_code='%s' AND prv_rentity='EVNT' ",reqJobnum, jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

        // Update the R5FLEETBOOKLABOR table for the new Job number.
        sql = String.format("UPDATE R5FLEETBOOKLABOR SET FLB_EVENT = '%s' WHERE FLB_EVENT = '%s' ", jobnum, reqJobnum);
        dbmanager.executeNonQuery(sql);

    }

    /**
     *
     * This method updates all of the queue related to this Notebook once it has been
     * created and the server has assigned a permanent code
     *
     * @param pResultSet the result set coming back from the server
     * @param pReqParams parameters for update action
     */
    public static void updateNoteBookKey(ArrayList pResultSet, QueryParameters pReqParams){

        HashMap<String, Object> row = (HashMap<String, Object> )pResultSet.get(0);
        String reqNotebook = (String)pReqParams.getFields().get("MNB_CODE");
        String notebook = (String)row.get("MNB_CODE");
        DBManager dbmanager = new DBManager();

        String sql = String.format("UPDATE R5MOBILENOTEBOOKS SET  MNB_CODE='%s', DMLTYPE='N' WHERE MNB_CODE = '%s' ", notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5MOBILENOTEBOOKEMAILS SET  MNE_MOBILENOTEBOOK='%s', DMLTYPE='N' WHERE MNE_MOBILENOTEBOOK = '%s' ", notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5MOBILENOTEBOOKREFERENCES SET MNR_MOBILENOTEBOOK=REPLACE(MNR_MOBILENOTEBOOK,'%s','%s') WHERE MNR_MOBILENOTEBOOK = '%s'", reqNotebook, notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5MOBILENOTEBOOKREFERENCES SET MNR_REF_MOBILENOTEBOOK=REPLACE(MNR_REF_MOBILENOTEBOOK,'%s','%s') WHERE MNR_REF_MOBILENOTEBOOK = '%s'", reqNotebook, notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = replace(ADD_CODE,'%s','%s')  WHERE ADD_CODE = '%s' AND ADD_RENTITY = 'MNBK' ", reqNotebook, notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' WHERE DOC_ENTITYCODE = '%s'", notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5PROPERTYVALUES SET PRV_CODE = '%s' WHERE PRV_CODE = '%s'", notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",reqNotebook, notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' ",reqNotebook, notebook, reqNotebook);
        dbmanager.executeNonQuery(sql);
    }

    /**
     * Helper method for getting the related Nonconformity Primary Key
     *
     * @param pNonconformityCode the nonconformity code
     * @return the nonconformity primary key
     */
    private static String getNonconformityPK(String pNonconformityCode) {
        DBManager dbmanager = new DBManager();

        String vSQL = String.format("SELECT MIN(NCO_PK) as NCO_PK FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE=%s", dbmanager.sqlSafe(pNonconformityCode));
        GridData vGridData = dbmanager.getData(vSQL);

        return (vGridData.fieldValues.size() > 0 ? vGridData.getFieldAsString("NCO_PK", 0) : null);
    }

    /**
     * This method updates all the table keys related to an Observation
     * once it has been created and the server has assigned
     * permanent keys.
     *
     * @param pTableName the name specifying the type of model
     * @param pResultSet the result set coming back from the server
     * @param pReqParams the parameters containing the data used for the upload
     */
    public static void updateObservationKey(String pTableName, ArrayList pResultSet, QueryParameters pReqParams) {
        DBManager dbmanager = new DBManager();

        HashMap<String, Object> row = (HashMap<String, Object>)pResultSet.get(0);

        String reqNonconformityCode = (String)pReqParams.getFields().get("NONCONFORMITYCODE");
        String nonconformityCode = (String)row.get("NONCONFORMITYCODE");

        String reqObservationPK = (String)pReqParams.getFields().get("OBSERVATIONPK");
        String pk = (String)row.get("OBSERVATIONPK");

        // DMLTYPE='N' is set together with the new nonconformitycode / observationpk
        String sql = String.format("UPDATE R5NONCONFORMOBSERVATIONS SET NCO_PK='%s', NCO_CODE='%s', NCO_OBSERVATION = '%s', DMLTYPE='N' WHERE NCO_PK = '%s' ", pk, row.get("NONCONFORMITYCODE"), row.get("OBSERVATIONNUM"), reqObservationPK);
        dbmanager.executeNonQuery(sql);

        // Observations
        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = replace(ADD_CODE,'%s','%s')  WHERE ADD_CODE = '%s' AND ADD_RENTITY = 'NOCO'", reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' WHERE DOC_ENTITYCODE = '%s'", pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' ",reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        if (!GenericUtility.isStringBlank(pk) && !GenericUtility.isStringBlank(reqObservationPK)) {
            // Ensure IDs are replaced in audit table as well as store old and new ID
            updateAuditTable(reqObservationPK, pk);
            // Store Temp IDs
            GenericUtility.storeTempId(reqObservationPK, pk);
        }
    }

    /**
     * This method updates all the table keys related to a Nonconformity
     * once it has been created and the server has assigned
     * permanent keys.
     *
     * @param pTableName the name specifying the type of model
     * @param pResultSet the result set coming back from the server
     * @param pReqParams the parameters containing the data used for the upload
     */
    public static void updateNonconformityKey(String pTableName, ArrayList pResultSet, QueryParameters pReqParams) {
        DBManager dbmanager = new DBManager();

        HashMap<String, Object> row = (HashMap<String, Object>)pResultSet.get(0);

        String reqNonconformityCode = (String)pReqParams.getFields().get("NONCONFORMITYCODE");
        String nonconformityCode = (String)row.get("NONCONFORMITYCODE");

        // Grab this before we change the observation code
        String reqObservationPK = getNonconformityPK(reqNonconformityCode);
        String pk = (String)row.get("OBSERVATIONPK");

        String sql = String.format("UPDATE R5NONCONFORMITIES SET NCF_SOURCEOBSERVATION='%s', NCF_CODE='%s', DMLTYPE='N' WHERE NCF_CODE = '%s' ", pk, row.get("NONCONFORMITYCODE"), reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        // DMLTYPE='N' is set together with the new nonconformitycode / observationpk
        sql = String.format("UPDATE R5NONCONFORMOBSERVATIONS SET NCO_CODE='%s', DMLTYPE='N' WHERE NCO_CODE = '%s' ", nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5NONCONFORMOBSERVATIONS SET NCO_PK='%s', NCO_OBSERVATION = '%s', DMLTYPE='N' WHERE NCO_PK = '%s' ", pk, row.get("OBSERVATIONNUM"), reqObservationPK);
        dbmanager.executeNonQuery(sql);

        // Nonconformity
        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = replace(ADD_CODE,'%s','%s')  WHERE ADD_CODE = '%s' AND ADD_RENTITY = 'NOCF'", reqNonconformityCode, nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' WHERE DOC_ENTITYCODE = '%s'", nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        // Observations
        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = replace(ADD_CODE,'%s','%s')  WHERE ADD_CODE = '%s' AND ADD_RENTITY = 'NOCO'", reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' WHERE DOC_ENTITYCODE = '%s'", pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        // DMLTYPE = 'N' is set on the property values of the nonconformity
        sql = String.format("UPDATE r5propertyvalues SET prv_code = REPLACE(prv_code,'%s','%s'), dmltype='N' WHERE prv_code = '%s' AND prv_rentity = 'NOCF' ", reqNonconformityCode, nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",reqNonconformityCode, nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' ",reqNonconformityCode, nonconformityCode, reqNonconformityCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' ",reqObservationPK, pk, reqObservationPK);
        dbmanager.executeNonQuery(sql);

        if (!GenericUtility.isStringBlank(pk) && !GenericUtility.isStringBlank(reqObservationPK)) {
            // Ensure IDs are replaced in audit table as well as store old and new ID
            updateAuditTable(reqObservationPK, pk);
            // Store Temp IDs
            GenericUtility.storeTempId(reqObservationPK, pk);
        }
    }

    /**
     *
     * This method updates all the table keys related to a checklist once it has been created
     * and the server has assigned a permanent key.
     *
     * @param pResultSet the result set coming back from the server
     * @param pReqParams parameters for the request
     */
    private static void updateChecklistKey(ArrayList pResultSet, QueryParameters pReqParams) {

        HashMap<String, Object> row = (HashMap<String, Object> )pResultSet.get(0);
        String reqChecklistCode = (String)pReqParams.getFields().get("ACK_CODE");
        String checklistCode = (String)row.get("CHECKLISTCODE");
        DBManager dbmanager = new DBManager();

        //Update checklist key and all tables referencing the checklist key
        String sql = String.format("UPDATE r5actchecklists SET ack_code='%s' WHERE ack_code = '%s'", checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
        sql = String.format("UPDATE r5actchecklists SET ack_parentkey='%s' WHERE ack_parentkey = '%s'", checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
        sql = String.format("UPDATE r5documents SET doc_entitycode='%s' WHERE doc_entitycode = '%s' AND doc_rentity='OPCL'", checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);

        // Update Queue
        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%'",reqChecklistCode, checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%'",reqChecklistCode, checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
    }

    /**
     * This method updates all the primary keys related to an Operator Checklist
     * once it has been created and the server has assigned permanent keys.
     *
     * @param pResultSet the result set coming back from the server
     * @param pReqParams the parameters containing the data used for the upload
     */
    public static void updateOperatorChecklistKey(ArrayList pResultSet, QueryParameters pReqParams) {

        HashMap<String, Object> row = (HashMap<String, Object> )pResultSet.get(0);
        String reqChecklistCode = (String)pReqParams.getFields().get("OCK_CODE");
        String checklistCode = (String)row.get("OCK_CODE");
        DBManager dbmanager = new DBManager();

        String sql = String.format("UPDATE R5OPERATORCHECKLISTS SET ock_code='%s', DMLTYPE='N' WHERE ock_code = '%s' ", checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ACTCHECKLISTS SET ACK_ENTITYKEY = '%s' WHERE ACK_ENTITYKEY = '%s'", checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",reqChecklistCode, checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' ",reqChecklistCode, checklistCode, reqChecklistCode);
        dbmanager.executeNonQuery(sql);
    }

    /**
     * Updates the upload queue by changing the "skip flag" to "Y" for all the records with the
     * value we pass in. This is used, when the request to server fails, for tables on which request
     * made previously were dependent.
     *
     * @param pReqParams the parameters containing the data used for the upload
     */
    public static void skipWorkOrderChildren(QueryParameters pReqParams) {

        String jobnum = (String) pReqParams.getFields().get("JOBNUM");
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' OR QUE_TABLEKEY LIKE '%%=%s#%%' ",jobnum, jobnum);
        dbmanager.executeNonQuery(update);
    }

    /**
     * This method updates the upload queue by changing the "skip flag" to "Y" for all the records
     * with the value we pass in. This is used, when the request to server fails, for tables on
     * which request made previously were dependent.
     *
     * @param pReqParams the parameters containing the data used for the upload
     */
    public static void skipActivityChildren(QueryParameters pReqParams) {

        String jobnum = (String) pReqParams.getFields().get("JOBNUM");
        String actCode = (String) pReqParams.getFields().get("ACTIVITYCODE");
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String actParams = String.format("^param.workordercode=%s^",jobnum);
        String actParams2 = String.format("^param.activitycode=%s^",actCode);
        String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5INSPECTIONTASKS", actParams, actParams2);
        dbmanager.executeNonQuery(update);

        actParams = String.format("^TRA_EVENT=%s^", jobnum);
        actParams2 = String.format("^TRA_ACT=%s^",actCode);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5ISSUERETURNTRANSACTIONS", actParams, actParams2);
        dbmanager.executeNonQuery(update);

        actParams = String.format("^ADD_CODE=%s#%s^",jobnum,actCode);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5ADDETAILS", actParams);
        dbmanager.executeNonQuery(update);

        actParams = String.format("^JOBNUM=%s^",jobnum);
        actParams2 = String.format("^ACTIVITYCODE=%s^",actCode);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5BOOKEDLABOR", actParams, actParams2);
        dbmanager.executeNonQuery(update);

        skipFleetTransactions(jobnum, actCode);

        actParams = String.format("^JOBNUM=%s^",jobnum);
        actParams2 = String.format("^ACTIVITYCODE=%s^",actCode);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5IRPLANPARTS", actParams, actParams2);
        dbmanager.executeNonQuery(update);

        actParams = String.format("^JOBNUM=%s^",jobnum);
        actParams2 = String.format("^ACTIVITYCODE=%s^",actCode);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'",
                "R5ADDCOSTS", actParams, actParams2);

        dbmanager.executeNonQuery(update);

    }

    /**
     * Updates all of the queue data related to this Equipment Object once it has been created
     * and the server has assigned a permanent code
     *
     * @param pResultSet the result set coming back from the server
     * @param pReqParams the parameters containing the data used for the upload
     */
    private static void updateEquipmentKey(ArrayList pResultSet, QueryParameters pReqParams) {
        HashMap<String, Object> row = (HashMap<String, Object>)pResultSet.get(0);
        String reqObjCode = (String)pReqParams.getFields().get("OBJ_CODE");
        String objcode = (String)row.get("OBJ_CODE");
        String reqObjOrg= (String)pReqParams.getFields().get("OBJ_ORG");

        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String sql = String.format("UPDATE R5OBJECTS SET OBJ_CODE = '%s' , DMLTYPE='N' WHERE OBJ_CODE = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5OBJECTS SET OBJ_PARENT = '%s' WHERE OBJ_PARENT = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5OBJECTS SET obj_position = '%s' WHERE obj_position = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5OBJECTS SET OBJ_LOCATION = '%s' WHERE OBJ_LOCATION = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5EVENTS SET EVT_OBJECT = '%s' WHERE EVT_OBJECT = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5LBSDATA SET LBS_OBJECT = '%s' WHERE LBS_OBJECT = '%s'", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5ADDETAILS SET ADD_CODE = '%s' || SUBSTR(ADD_CODE, LENGTH('%s') + 1)  WHERE (ADD_CODE = '%s' OR ADD_CODE LIKE '%s#%%') AND ADD_RENTITY = 'OBJ' ", objcode, reqObjCode, reqObjCode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5DOCUMENTS SET DOC_ENTITYCODE = '%s' || SUBSTR(DOC_ENTITYCODE, LENGTH('%s') + 1) WHERE (DOC_ENTITYCODE = '%s' OR DOC_ENTITYCODE LIKE '%s#%%') AND DOC_RENTITY = 'OBJ' ", objcode, reqObjCode, reqObjCode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5OBJTESTPOINTS SET OTP_OBJECT='%s' where OTP_OBJECT='%s'", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5STRUCTURES SET stc_child = '%s' WHERE stc_child = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5STRUCTURES SET stc_parent = '%s' WHERE stc_parent = '%s' ", objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = RTRIM(REPLACE(REPLACE(QUE_TABLEKEY || '^','=%s^','=%s^'),'=%s#','=%s#'),'^') WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' OR QUE_TABLEKEY LIKE '%%=%s#%%' ",reqObjCode, objcode, reqObjCode, objcode, reqObjCode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = RTRIM(REPLACE(REPLACE(QUE_PARAMETERS || '^','=%s^','=%s^'),'=%s#','=%s#'),'^') WHERE QUE_PARAMETERS || '^' LIKE '%%=%s^%%' OR QUE_PARAMETERS LIKE '%%=%s#%%' ",reqObjCode, objcode, reqObjCode, objcode, reqObjCode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        sql = String.format("UPDATE R5NONCONFORMITIES SET ncf_object = '%s' WHERE ncf_object = '%s' ",objcode, reqObjCode);
        dbmanager.executeNonQuery(sql);

        // Update r5propertyvalues table records and set dmltype='N' in case of insert operation.
        sql = String.format("UPDATE r5propertyvalues SET prv_code = REPLACE(prv_code,'%s','%s'), dmltype='N' WHERE prv_code = '%s#%s' AND prv_rentity IN ('OBJ','LOC') ", reqObjCode, objcode, reqObjCode, reqObjOrg);
        dbmanager.executeNonQuery(sql);

    }

    /**
     * Update the GIS feature's object ID using the server-provided value.
     *
     * @param pResultSet the result set coming back from the server
     */
    private static void updateGISFeatureObjID(ArrayList pResultSet) {

        HashMap<String, Object> row = (HashMap<String, Object>)pResultSet.get(0);
        String globalGISOBJID = (String)row.get("OBJ_GISOBJID");

        if (!GenericUtility.isEmptyString(globalGISOBJID)) {
            if (globalGISOBJID.startsWith("-")) {
                return;
            }
        }

        String objcode = (String)row.get("OBJ_CODE");
        String objorg = (String)row.get("OBJ_ORG");


        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String vSQL = String.format("SELECT obj_gislayer,obj_gisobjid,obj_gisgdbpath, obj_gislayerservicepath From r5objects WHERE obj_code='%s' AND obj_org = '%s' AND obj_gisobjid LIKE '-%%' ",objcode, objorg);
        GridData vGridData = dbmanager.getData(vSQL);
        String tempGISOBJID;
        if (vGridData.fieldValues.size() > 0) {
            tempGISOBJID = vGridData.getFieldAsString("OBJ_GISOBJID", 0);
            String geodatabasePath = vGridData.getFieldAsString("OBJ_GISGDBPATH", 0);
            String layerServicePath = vGridData.getFieldAsString("OBJ_GISLAYERSERVICEPATH", 0);
            updateEquipmentFeatureLayer(tempGISOBJID, globalGISOBJID, geodatabasePath, layerServicePath);

            String sql = String.format("UPDATE r5objects SET obj_gisobjid = '%s' WHERE obj_code = '%s' AND obj_org = '%s' ", globalGISOBJID, objcode, objorg);
            dbmanager.executeNonQuery(sql);
        }
    }

    /**
     * Update the actual GIS data with changes to Object ID
     *
     * @param pTempGISOBJID the temp GIS ID
     * @param pGlobalGISOBJID the actual GIS ID assigned from server
     * @param geodatabasePath the geodatabase path for this object's layer
     * @param serviceUrl the URL for this object's layer
     */
    private static void updateEquipmentFeatureLayer(String pTempGISOBJID, final String pGlobalGISOBJID, String geodatabasePath, String serviceUrl) {
        if (!GenericUtility.isEmptyString(geodatabasePath)) {
            // Using local geodatabase
            final Geodatabase vGeodatabase = new Geodatabase(geodatabasePath);

            Runnable vRun = new Runnable() {
                @Override
                public void run() {
                    if (vGeodatabase.getLoadStatus() == LoadStatus.LOADED) {
                        final AtomicInteger vPending = new AtomicInteger(vGeodatabase.getGeodatabaseFeatureTables().size());
                        if (vPending.get() == 0) {
                            vGeodatabase.close();
                        }
                        for(FeatureTable vFeatureTable : vGeodatabase.getGeodatabaseFeatureTables()) {
                            com.esri.arcgisruntime.data.QueryParameters vGisQueryParameters = new com.esri.arcgisruntime.data.QueryParameters();
                            vGisQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID = " + pTempGISOBJID);
                            final ListenableFuture vFeatureQueryResult = vFeatureTable.queryFeaturesAsync(vGisQueryParameters);
                            vFeatureQueryResult.addDoneListener(new Runnable() {
                                @Override
                                public void run() {
                                    ListenableFuture vUpdate = null;
                                    try {
                                        com.esri.arcgisruntime.data.FeatureQueryResult result = (com.esri.arcgisruntime.data.FeatureQueryResult) vFeatureQueryResult.get();
                                        // Iterate from the result set and get each Feature
                                        final Iterator resultItr = result.iterator();
                                        if (resultItr.hasNext()) {
                                            com.esri.arcgisruntime.data.Feature feature = (com.esri.arcgisruntime.data.Feature) resultItr.next();
                                            // Update the GISOBJID to GlobalGISOBJID
                                            for (String key : feature.getAttributes().keySet()) {
                                                if (GenericUtility.isStringEqual(key, "GISOBJID")) {
                                                    feature.getAttributes().put(key, Integer.parseInt(pGlobalGISOBJID));
                                                }
                                            }
                                            vUpdate = vFeatureTable.updateFeatureAsync(feature);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (vUpdate != null) {
                                        vUpdate.addDoneListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                releaseGeodatabase(vGeodatabase, vPending);
                                            }
                                        });
                                    } else {
                                        releaseGeodatabase(vGeodatabase, vPending);
                                    }
                                }
                            });
                        }
                    } else {
                        Logger.log("GISMap", "GeoDatabase String is Empty");
                        vGeodatabase.close();
                    }
                }
            };

            vGeodatabase.addDoneLoadingListener(vRun);
            vGeodatabase.loadAsync();


        } else if (!GenericUtility.isEmptyString(serviceUrl))  {
            // Using service
            final ServiceFeatureTable vFeatureTable = new ServiceFeatureTable(serviceUrl);

            Runnable vRun = new Runnable() {
                @Override
                public void run() {

                    com.esri.arcgisruntime.data.QueryParameters vGisQueryParameters = new com.esri.arcgisruntime.data.QueryParameters();
                    vGisQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID = " + pTempGISOBJID);
                    final ListenableFuture vFeatureQueryResult = vFeatureTable.queryFeaturesAsync(vGisQueryParameters);
                    vFeatureQueryResult.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.esri.arcgisruntime.data.FeatureQueryResult result = (com.esri.arcgisruntime.data.FeatureQueryResult) vFeatureQueryResult.get();
                                // Iterate from the result set and get each Feature
                                final Iterator resultItr = result.iterator();
                                if (resultItr.hasNext()) {
                                    // Get the feature
                                    final com.esri.arcgisruntime.data.ArcGISFeature vFeature = (com.esri.arcgisruntime.data.ArcGISFeature) resultItr.next();
                                    vFeature.addDoneLoadingListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Update the GISOBJID to GlobalGISOBJID
                                            for (String key : vFeature.getAttributes().keySet()) {
                                                if (GenericUtility.isStringEqual(key, "GISOBJID")) {
                                                    vFeature.getAttributes().put(key, Integer.parseInt(pGlobalGISOBJID));
                                                }
                                            }
                                            vFeatureTable.updateFeatureAsync(vFeature).addDoneListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    vFeatureTable.applyEditsAsync();
                                                }
                                            });
                                        }
                                    });
                                    vFeature.loadAsync();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };

            vFeatureTable.addDoneLoadingListener(vRun);
            vFeatureTable.loadAsync();

        }
    }

    private static void releaseGeodatabase(Geodatabase pGeodatabase, AtomicInteger pPending) {
        if (pPending.decrementAndGet() == 0) {
            pGeodatabase.close();
        }
    }

    /**
     * Updates the upload queue by changing the "skip flag" to "Y" for all the records related to the equipment
     *
     * @param pReqParams the parameters containing the data used for the upload
     */
    private static void skipEquipmentChildren(QueryParameters pReqParams) {

        String objectCode = (String) pReqParams.getFields().get("OBJ_CODE");
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' OR QUE_TABLEKEY LIKE '%%=%s#%%' ",objectCode, objectCode);
        dbmanager.executeNonQuery(update);
    }

    /**
     *
     * Updates the upload queue by changing the "skip flag" to "Y" for all the records related to the
     * Nonconformity Observation. This is used, when the request to server fails, for tables on
     * which request made previously were dependent.
     *
     * @param pReqParams the parameters containing the data used for the upload
     */
    private static void skipNonconformityChildren(QueryParameters pReqParams) {

        DBManager dbmanager = new DBManager();

        String sql = String.format("select NCO_PK FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = %s", dbmanager.sqlSafe((String)pReqParams.getFields().get("NONCONFORMITYCODE")));
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        GridData gidData = dbmanager.getData(sql);
        if(gidData.fieldValues.size() != 0)
        {
            for(String[] observation : gidData.fieldValues)
            {
                String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' ",observation);
                dbmanager.executeNonQuery(update);
            }

        }

    }

    /**
     * Updates the upload queue by changing the "skip flag" to "Y" for all the fleet labor booking
     * records of the given event and activity
     *
     * @param event the event used by the transaction
     * @param activity the activity used by the transaction
     */
    private static void skipFleetTransactions(String event, String activity) {
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = Boolean.TRUE;

        String eventParam = String.format("^FLB_EVENT=%s^", event);
        String actParam = String.format("^FLB_ACT=%s^",activity);
        String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'", "R5STOPFLEETBOOKLABOR", eventParam, actParam);
        dbmanager.executeNonQuery(update);

        eventParam = String.format("^FLB_EVENT=%s^", event);
        actParam = String.format("^FLB_ACT=%s^",activity);
        update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME = '%s' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%' and '^' || QUE_PARAMETERS || '^' LIKE '%%%s%%'", "R5STARTFLEETBOOKLABOR", eventParam, actParam);
        dbmanager.executeNonQuery(update);

        GridData gridData = dbmanager.getData(String.format("SELECT * FROM R5QUEUE WHERE QUE_SKIPFLAG='Y' AND QUE_TABLENAME IN ('R5STOPFLEETBOOKLABOR','R5STARTFLEETBOOKLABOR')"));

        if(gridData.fieldValues.size() > 0){
            update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLENAME IN ('R5STOPFLEETBOOKLABOR','R5STARTFLEETBOOKLABOR')");
            dbmanager.executeNonQuery(update);
        }
    }

    /**
     * Updates the audit table by changing from the old key value to the new one
     *
     * @param pOldKey the old value
     * @param pNewKey the new value
     */
    public static void updateAuditTable(String pOldKey, String pNewKey) {

        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        dbmanager.executeNonQuery(GenericUtility.Format("UPDATE R5AUDVALUES SET AVA_PRIMARYID = '%@' || SUBSTR(AVA_PRIMARYID, LENGTH('%@') + 1) where AVA_PRIMARYID = '%@' OR AVA_PRIMARYID LIKE '%@#%%'", pNewKey, pOldKey, pOldKey, pOldKey));
        dbmanager.executeNonQuery(GenericUtility.Format("UPDATE R5AUDVALUES SET AVA_TO = '%@' where AVA_TO = '%@'", pNewKey, pOldKey));
        dbmanager.executeNonQuery(GenericUtility.Format("UPDATE R5AUDVALUES SET AVA_SECONDARYID = TRIM(REPLACE(' ' || AVA_SECONDARYID || ' ', ' %@ ', ' %@ ')) where ' ' || AVA_SECONDARYID || ' ' LIKE '%% %@ %%'", pOldKey, pNewKey, pOldKey));
        dbmanager.executeNonQuery("UPDATE R5DETAILAUDIT SET DTA_CODE = ? || SUBSTR(DTA_CODE, LENGTH(?) + 1) where DTA_CODE = ? OR DTA_CODE LIKE ? || '#%'", new Object[] { pNewKey, pOldKey, pOldKey, pOldKey });

    }

    /**
     * This method skips all the transactions under a particular workorder that had been previously locked.
     */
    public static void skipLockedWorkOrderTransactions() {
        String lockedWorkOrderCode = TempIDHandler.getInstance().getLockedWorkOrderCode();

        if (!GenericUtility.isStringBlank(lockedWorkOrderCode)) {

            DBManager dbmanager = new DBManager();
            dbmanager.mBypassAudit = true;
            dbmanager.mBypassFlex = true;

            String update = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLEKEY || '^' LIKE '%%=%s^%%' OR QUE_TABLEKEY LIKE '%%=%s#%%' ",lockedWorkOrderCode, lockedWorkOrderCode);
            dbmanager.executeNonQuery(update);
        }
    }

    /**
     * This method adds the download category associated with the given table to the on-demand
     * sync download categories.
     *
     * @param pTableName The name of the database table related to the object
     */
    public static void addToDownloadCategories(String pTableName) {
        DBManager dbmanager = new DBManager();
        dbmanager.mBypassAudit = true;
        dbmanager.mBypassFlex = true;

        String sql = String.format("SELECT LET_CATEGORY FROM R5LISTENTITY WHERE LET_TABLENAME = '%s'", pTableName);
        GridData vGridData = dbmanager.getData(sql);

        if (vGridData.fieldValues.size() > 0) {
            String category =  vGridData.getFieldAsString("LET_CATEGORY", 0);
            if (!GenericUtility.isEmptyString(category)) {
                OnDemandSync.getInstance().addDownloadCategory(category);
            }
        }
    }

}
