/*
 * Records, reads and clears rows of the R5SYNCLOG table. setModelAndInsert fills a model with zero
 * record counts and hands it to insertSyncLog, which builds an INSERT stamped with the current
 * organization date. Inserts and deletes run on a DBManager with its flex and audit bypass flags
 * set, and their failures are logged rather than thrown. The two readers each load the whole
 * table.
 */
package com.branerix.android.eam.common.utils;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5SYNCLOG;
import com.branerix.android.eam.common.struct.GridData;

import java.sql.SQLException;

public class SyncLogUtility {
    private static void insertSyncLog(R5SYNCLOG model)
            throws SQLException {

        DBManager dbManager = new DBManager();
        // Both bypass flags are set on this instance before any statement runs.
        dbManager.mBypassFlex = true;
        dbManager.mBypassAudit = true;
        try {
            // The date is formatted and then passed through sqlSafe like the text columns, while
            // the two counts go in unquoted as numbers.
            String date =
                    GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate());
            dbManager.executeNonQuery(String
                    .format("INSERT INTO R5SYNCLOG ("
                            + "SNL_GRIDNAME, SNL_STATUS, SNL_STATUS_MSG, SNL_DUPLICATE_RECORDS, " +
                            "SNL_PROCESSED_RECORDS, SNL_UPDATED)"
                            + " VALUES("
                            + "%s,%s, %s,%s, %s,%s)",
                            // columns
                            dbManager.sqlSafe(model.SNL_GRIDNAME),
                            dbManager.sqlSafe(model.SNL_STATUS),
                            dbManager.sqlSafe(model.SNL_STATUS_MSG),
                            model.SNL_DUPLICATE_RECORDS, model.SNL_PROCESSED_RECORDS,
                            dbManager.sqlSafe(date)
                            ));
        } catch (Exception e) {
            Logger.log("Insert Sync Log failed", e.getMessage());
        }
    }

    public static void deleteSyncLog() {

        DBManager dbManager = new DBManager();
        dbManager.mBypassFlex = true;
        dbManager.mBypassAudit = true;
        try {
            dbManager.executeNonQuery(String.format("DELETE FROM R5SYNCLOG"));
        } catch (Exception e) {
            Logger.log("Delete Sync Log failed", e.getMessage());
        }
    }

    public static GridData getSyncLog() {
        DBManager dbManager = new DBManager();

        GridData gridData =
                dbManager.getData(String.format("SELECT * FROM R5SYNCLOG"));

        // An empty table returns null rather than an empty GridData, so callers must check for
        // null.
        if (gridData.fieldValues.size() > 0) {
            return gridData;
        } else {
            return null;
        }
    }

    public static int getSyncLogDataCount() {
        DBManager dbManager = new DBManager();

        GridData gridData =
                dbManager.getData(String.format("SELECT * FROM R5SYNCLOG"));

        // Returns 0 when fieldValues is null or empty; otherwise returns the number of rows
        // loaded.
        if ((null != gridData.fieldValues && gridData.fieldValues.size() > 0)) {
            return gridData.fieldValues.size();
        } else {
            return 0;
        }
    }

    public static void setModelAndInsert(String GridName, String StatusMsg,
            String Status) {
        R5SYNCLOG model = new R5SYNCLOG();
        model.SNL_GRIDNAME = GridName;
        model.SNL_STATUS_MSG = StatusMsg;
        // The chained assignment sets both counts to 0.
        model.SNL_DUPLICATE_RECORDS = model.SNL_PROCESSED_RECORDS = 0;

        model.SNL_STATUS = Status;
        try {
            insertSyncLog(model);
        } catch (SQLException e) {
            Logger.log("InsertSyncLogFailed", e.getMessage());
        }
    }
}
