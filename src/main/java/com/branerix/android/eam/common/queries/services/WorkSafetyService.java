/*
 * Keeps R5WORKSAFETY rows in the local database in step with incoming models. Sync requests write
 * a record's precaution-applied value back only when it differs from the stored row. Get-model
 * requests load one row by KSF_PK. Rollback requests clear DMLType and then take the same update
 * path. Both key builders yield "KSF_PK=<value>", and updateWorkSafety passes them to updateQueue
 * to register each modified row.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5WORKSAFETY;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

public class WorkSafetyService extends BaseService {
    @Override
    public String getParamAndValuesKey(Object model) {
        return getParamKey((R5WORKSAFETY) model);
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        return getTableKey((R5WORKSAFETY) model);
    }

    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        QueryParameters queryParameters = new QueryParameters();
        // The web query identifies a record by its primary key alone.
        queryParameters.addField("KSF_PK", ((R5WORKSAFETY) model).KSF_PK);
        return queryParameters;
    }

    public String getTableKey(R5WORKSAFETY aP) {
        return "KSF_PK=" + aP.KSF_PK;
    }

    public String getParamKey(R5WORKSAFETY ap) {
        return "KSF_PK=" + ap.KSF_PK;
    }

    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {
        ArrayList<Object> objectArrayList = null;
        switch (args.requestType) {
            case QueryRequestTypeSync:
                R5WORKSAFETY ap = (R5WORKSAFETY) args.model;
                objectArrayList = new ArrayList<>();
                // When rollBackRecord is set, a rollback is tried first. If the flag is off or the
                // rollback wrote nothing, a plain update is attempted, so at most one model ends
                // up in the list.
                if (rollBackRecord && rollbackWorkSafety(ap))
                    objectArrayList.add(ap);
                else if (updateWorkSafety(ap))
                    objectArrayList.add(ap);

                // When nothing was written, the code falls through to return null, so callers get
                // null rather than an empty list.
                if (objectArrayList.size() > 0)
                    return objectArrayList;

                break;

            case QueryRequestTypeGetModel:
                QueryParameters parameters = args.parameters;
                objectArrayList = new ArrayList<>();
                // String.valueOf turns the KSF_PK field from the request parameters into the
                // lookup key. A missing row makes the method return null.
                R5WORKSAFETY aps = GetWorkSafety(String.valueOf(parameters.getFields().get("KSF_PK")));
                if(aps!= null){
                    objectArrayList.add(aps);
                } else {
                    return null;
                }
                return objectArrayList;

            case QueryRequestTypeRollback:
                R5WORKSAFETY ap1 = (R5WORKSAFETY) args.model;
                // The rollback result is ignored; this request type always yields null.
                rollbackWorkSafety(ap1);
                break;

            default:
                break;
        }
        return null;
    }


    /**
     * Returns true only after an UPDATE was issued. A missing row or an unchanged
     * KSF_PRECAUTIONAPPLIED value returns false without touching the database.
     */
    private boolean updateWorkSafety(R5WORKSAFETY aP) {

        DBManager dbManager = new DBManager();
        R5WORKSAFETY plansModel = GetWorkSafety(aP.KSF_PK);
        if (plansModel != null) {
            if (!GenericUtility.isStringEqual(aP.KSF_PRECAUTIONAPPLIED, plansModel.KSF_PRECAUTIONAPPLIED)) {
                // The row is stamped with the current organisation date and the logged-in user id.
                String formattedDate = GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate());
                String userName = GenericUtility.getSessionData().getLogInUser().getId();

                dbManager.executeNonQuery(
                        String.format("UPDATE R5WORKSAFETY SET KSF_PRECAUTIONAPPLIED = %s," +
                                        "KSF_UPDATED = %s, " +
                                        "KSF_UPDATEDBY = %s WHERE KSF_PK = %s",
                                dbManager.sqlSafe(aP.KSF_PRECAUTIONAPPLIED),
                                dbManager.sqlSafe(formattedDate),
                                dbManager.sqlSafe(userName),
                                dbManager.sqlSafe(aP.KSF_PK)));
                // Registers the change as a modification, so the record is queued for sync under
                // its KSF_PK key.
                updateQueue("R5WORKSAFETY", getTableParamAndValuesKey(aP), DMLType.DMLTypeModfied, getParamAndValuesKey(aP));
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first result row (index 0) is read. KSF_PK is taken from the argument rather than
     * the row, and null is returned when no row matches.
     */
    private R5WORKSAFETY GetWorkSafety(String workSafetyID) {
        DBManager dbManager = new DBManager();
        R5WORKSAFETY plansModel = new R5WORKSAFETY();
        GridData gridData = dbManager.getData(String.format("Select * FROM R5WORKSAFETY WHERE KSF_PK = %s", dbManager.sqlSafe(workSafetyID)));

        if (gridData.fieldValues.size() > 0) {
            plansModel.KSF_PK = workSafetyID;
            plansModel.KSF_CODE = gridData.getFieldAsString("KSF_CODE", 0);
            plansModel.KSF_HAZARD_DESC = gridData.getFieldAsString("KSF_HAZARD_DESC", 0);
            plansModel.KSF_HAZARD_TYPEDESC = gridData.getFieldAsString("KSF_HAZARD_TYPEDESC", 0);
            plansModel.KSF_PRECAUTION_DESC = gridData.getFieldAsString("KSF_PRECAUTION_DESC", 0);
            plansModel.KSF_TIMING_DESC = gridData.getFieldAsString("KSF_TIMING_DESC", 0);
            plansModel.KSF_PRECAUTIONAPPLIED = gridData.getFieldAsString("KSF_PRECAUTIONAPPLIED", 0);
            plansModel.KSF_UPDATED = gridData.getFieldAsDate("KSF_UPDATED", 0);
            plansModel.KSF_UPDATEDBY = gridData.getFieldAsString("KSF_UPDATEDBY", 0);
            plansModel.DMLType = gridData.getFieldAsString("DMLType", 0);

        } else {
            return null;
        }
        return plansModel;
    }

    /**
     * Clears DMLType on the caller's model only. The UPDATE in updateWorkSafety does not write
     * that column, so the stored row keeps its DMLType.
     */
    private boolean rollbackWorkSafety(R5WORKSAFETY aP) {
        aP.DMLType = "";
        return updateWorkSafety(aP);
    }
}
