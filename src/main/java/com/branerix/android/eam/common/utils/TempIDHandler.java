package com.branerix.android.eam.common.utils;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;

/**
 * This is used to manage the application in an offline workflow.
 * 
 * It provides the ability to lock a new work order for upload.
 * 
 */
public class TempIDHandler {
    /**
     * To get the unique instance of the TempIDHandler.
     */
    private static TempIDHandler mTempIDHandler;

    /**
     * The locked work order code will be stored.
     */
    private String mLockedWorkOrderCode;

    /**
     * returns the instance of the TempIDHandler.
     * 
     * @return returns the instance of the TempIDHandler.
     */
    public static TempIDHandler getInstance() {
        // Created on first use and reused for every later call.
        if (mTempIDHandler == null) {
            mTempIDHandler = new TempIDHandler();
        }
        return mTempIDHandler;
    }

    /**
     * Locks a particular work order for upload.
     * 
     * @param workOrderCode work order to be locked.
     */
    public void lockWorkOrderForUpload(String workOrderCode) {

        // The lock is only taken for a new work order. For any other code, the current lock stays
        // as it was.
        if (isNewWorkOrder(workOrderCode)) {
            this.mLockedWorkOrderCode = workOrderCode;
        }
    }

    /**
     * Clears the locked work order.
     */
    public void clearWorkOrderLockForUpload() {
        this.mLockedWorkOrderCode = null;
    }

    /**
     * Gives the code of the current locked work order.
     * 
     * @return returns the current locked work order code.
     */
    public String getLockedWorkOrderCode() {
        return mLockedWorkOrderCode;
    }

    /**
     * Checks if the specified work order code is valid.
     * 
     * @param workOrderCode work order code to be checked.
     * @return returns true or false depending on the work order is valid
     *         or not.
     */
    public Boolean isValidWorkOrder(String workOrderCode) {
        DBManager db = new DBManager(Boolean.FALSE);

        // A null code is formatted as the text "null" and compared with 'null'. The result is true
        // when at least one row matches.
        String sql =
                (String.format("select * from r5events where  evt_code = '%s'",
                        workOrderCode == null ? null : SQLUtility.fixSingleQuoteOnly(workOrderCode)));

        GridData gridData = db.getData(sql);
        return gridData.fieldValues.size() > 0;
    }

    /**
     * Checks if the work order is new or not.
     * 
     * @param workOrderCode work order code to be checked.
     * @return returns true or false depending on the work order is new or
     *         not.
     */
    public Boolean isNewWorkOrder(String workOrderCode) {
        DBManager db = new DBManager(Boolean.FALSE);

        // A work order counts as new when r5events holds a row for it with dmltype 'A'.
        String sql =
                (String.format("select * from r5events where dmltype = 'A' and evt_code = '%s'",
                        workOrderCode == null ? null : SQLUtility.fixSingleQuoteOnly(workOrderCode)));

        GridData gridData = db.getData(sql);
        return gridData.fieldValues.size() > 0;
    }
}
