/*
 * Mirrors the active grid definitions in r5grid into local SQLite tables and registers them in
 * R5UDGTABLES. Each grid's column list, types and key fields come from its data spy query fields,
 * and buildCreateTableSQL turns them into a CREATE TABLE statement. shouldRefreshTable compares
 * that text with the statement SQLite stored in sqlite_master, so a table is rebuilt only when the
 * two differ. The drop pass must run before the create pass, because a plain CREATE TABLE fails on
 * a table that still exists. Two more methods expose the same grid metadata: one as synthetic
 * rows, one as primary keys per grid.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDefinedGrids {

    /**
     * Appends one row per active grid to data and returns the same object. Each row is sized and
     * ordered by data.mFieldName, so columns not among the seven set here stay null. Every one of
     * those seven names must appear in mFieldName, because getIndx returns -1 for a missing name
     * and indexing with it throws.
     */
    public GridData addUserDefinedGrids(GridData data) {
        String sql;
        DBManager dbMgr;
        GridData tempData;

        dbMgr = new DBManager();
        dbMgr.mBypassFlex = Boolean.TRUE;
        dbMgr.mBypassAudit = false;

        sql = "select grd_gridname as LET_DATAGRID, grd_gridname as LET_TABLENAME, null as LET_FILTER," +
                " null as LET_UPDATED, null as LET_MASTERTABLE, '6' as LET_DELINSUPD, " +
                "null as LET_FILTER, null as LET_ORGKEY  from r5grid where grd_active = '+'";
        tempData = dbMgr.getData(sql);

        for (int i = 0; i < tempData.fieldValues.size(); i++) {
            String mFieldName[] = data.mFieldName;
            String[] s = new String[mFieldName.length];

            s[getIndx(mFieldName, "LET_DATAGRID")] = tempData.getFieldAsString("LET_DATAGRID", i);
            s[getIndx(data.mFieldName, "LET_TABLENAME")] = tempData.getFieldAsString("LET_TABLENAME", i);
            s[getIndx(data.mFieldName, "LET_FILTER")] = tempData.getFieldAsString("LET_FILTER", i);
            s[getIndx(data.mFieldName, "LET_UPDATED")] = tempData.getFieldAsString("LET_UPDATED", i);
            s[getIndx(data.mFieldName, "LET_MASTERTABLE")] = tempData.getFieldAsString("LET_MASTERTABLE", i);
            s[getIndx(data.mFieldName, "LET_DELINSUPD")] = tempData.getFieldAsString("LET_DELINSUPD", i);
            s[getIndx(data.mFieldName, "LET_ORGKEY")] = tempData.getFieldAsString("LET_ORGKEY", i);
            data.fieldValues.add(s);
        }
        return data;
    }

    /**
     * Only tables listed in R5UDGTABLES are looked at. A table whose stored schema matches is
     * kept; any other table is dropped and unregistered, so the create pass will rebuild it.
     */
    public void dropUserDefinedGridTables() {
        try {
            DBManager dbMgr = new DBManager();
            dbMgr.mBypassFlex = Boolean.TRUE;
            dbMgr.mBypassAudit = false;

            String sql = "select UDG_TABLE from R5UDGTABLES";
            GridData tempData = dbMgr.getData(sql);

            for (int i = 0; i < tempData.fieldValues.size(); i++) {
                String udgTable = tempData.getFieldAsString("UDG_TABLE", i);
                if (shouldRefreshTable(udgTable)) {
                    dbMgr.executeNonQuery(String.format("DROP TABLE IF EXISTS %s", udgTable));
                    dbMgr.executeNonQuery(String.format("DELETE FROM R5UDGTABLES WHERE UDG_TABLE  = '%s'", udgTable));
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * An active grid whose table is missing has an empty stored schema, so it counts as changed
     * and gets created and registered.
     */
    public void createUserDefinedGridTables() {

        try {
            DBManager dbMgr = new DBManager();
            dbMgr.mBypassFlex = Boolean.TRUE;
            dbMgr.mBypassAudit = true;

            String sql = "select grd_gridname as gridname from r5grid where grd_active = '+'";
            GridData tempData = dbMgr.getData(sql);

            for (int i = 0; i < tempData.fieldValues.size(); i++) {
                String gridname = tempData.getFieldAsString("gridname", i);
                if (shouldRefreshTable(gridname)) {
                    sql = buildCreateTableSQL(gridname);
                    dbMgr.executeNonQuery(sql);
                    String insertSQL = String.format("INSERT INTO R5UDGTABLES (UDG_TABLE) VALUES ('%s')", gridname);
                    dbMgr.executeNonQuery(insertSQL);
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * Example: a grid G with fields A (type MIXVARCHAR, id 1) and B (type DATE, id 2), and key
     * fields "1", gives "CREATE TABLE G (A VARCHAR NOT NULL,B DATETIME NULL,DMLTYPE NCHAR(1)
     * DEFAULT ('N'),PRIMARY KEY (A))". The output is compared character for character with
     * sqlite_master, so any change to its spacing or layout makes every table look changed.
     */
    private String buildCreateTableSQL(String gridname) {
        DBManager dbMgr = new DBManager();
        dbMgr.mBypassFlex = Boolean.TRUE;
        dbMgr.mBypassAudit = true;
        StringBuilder sql = new StringBuilder();
        String keys = "";
        sql.append(String.format("CREATE TABLE %s (", gridname));

        String innerSQL = String.format("select dqf_tagname, dqf_datatype, dqf_columnwidth, dqf_fieldid, grd_keyfields " +
                " from r5queryfield, r5grid, r5dddataspy where grd_gridid = dds_gridid and dqf_ddspyid = dds_ddspyid " +
                "and grd_gridname = '%s' order by dqf_columnorder", gridname);
        GridData structData = dbMgr.getData(innerSQL);
        // Rows follow dqf_columnorder, which fixes both the column order and the order of the
        // primary key list.
        for (int j = 0; j < structData.fieldValues.size(); j++) {
            String fieldName = structData.getFieldAsString("dqf_tagname", j);
            String dataType = getColumnType(structData.getFieldAsString("dqf_datatype", j));
            String fieldId = structData.getFieldAsString("dqf_fieldid", j);
            String key = structData.getFieldAsString("grd_keyfields", j);
            String nullable = getNull(fieldId, key);
            sql.append(String.format("%s %s %s", fieldName, dataType, nullable));
            sql.append(",");
            if (isKey(fieldId, key)) {
                if (keys.equals("")) {
                    keys = fieldName;
                } else {
                    keys = String.format("%s,%s", keys, fieldName);
                }
            }
        }
        // DMLTYPE is added to every table after the grid columns; each grid column already ends
        // with a comma, so it follows without a separator.
        sql.append("DMLTYPE NCHAR(1) DEFAULT ('N')");
        // When there are no keys, keys is empty and only the closing parenthesis is added.
        sql.append(String.format("%s)",
                (!keys.equals("")) ? String.format(",PRIMARY KEY (%s)", keys) : keys));
        return sql.toString();
    }

    /**
     * SQLite keeps the text of the CREATE statement in sqlite_master.sql, so equal strings mean
     * the table was built from the current definition.
     */
    private boolean shouldRefreshTable(String gridname) {
        DBManager dbMgr = new DBManager();
        dbMgr.mBypassFlex = Boolean.TRUE;
        dbMgr.mBypassAudit = true;
        String sql = String.format("SELECT sql FROM sqlite_master WHERE NAME = '%s'", gridname);
        GridData result = dbMgr.getData(sql);

        //Get the currently stored table schema
        sql = result.fieldValues.size() > 0 ? result.getFieldAsString("sql", 0) : "";
        //Create an string representing of what the schema should be given our current designer definitions
        String facadeSchema = buildCreateTableSQL(gridname);

        //If the two are the same, there is no need to recreate the table
        return !(GenericUtility.isStringEqual(sql, facadeSchema));

    }

    /**
     * Maps each active grid name to the tag names of its key fields, in column order; a grid with
     * no keys maps to an empty list. If an exception occurs, the map built so far is returned.
     */
    public HashMap<String, ArrayList<String>> getPrimaryKeysForUDGTables() {
        HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
        DBManager dbMgr = new DBManager();
        dbMgr.mBypassFlex = Boolean.TRUE;
        dbMgr.mBypassAudit = false;

        try {
            String sql = "select grd_gridname as gridname from r5grid where grd_active = '+'";
            GridData gridTableResult = dbMgr.getData(sql);
            for (int i = 0; i < gridTableResult.fieldValues.size(); i++) {
                ArrayList<String> pkSet = new ArrayList<String>();
                String gridname = gridTableResult.getFieldAsString("gridname", i);
                sql = String.format("select dqf_tagname, dqf_fieldid, grd_keyfields from r5queryfield, r5grid, r5dddataspy where grd_gridid = dds_gridid " +
                        "and dqf_ddspyid = dds_ddspyid " +
                        "and grd_gridname = '%s' order by dqf_columnorder ", gridname);
                GridData pkData = dbMgr.getData(sql);
                for (int j = 0; j < pkData.fieldValues.size(); j++) {
                    String fieldName = pkData.getFieldAsString("dqf_tagname", j);
                    if (isKey(pkData.getFieldAsString("dqf_fieldid", j), pkData.getFieldAsString("grd_keyfields", j))) {
                        pkSet.add(fieldName);
                    }
                }
                result.put(gridTableResult.getFieldAsString("gridname", i), pkSet);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return result;
    }

    private int getIndx(String[] mFieldName, String columnName) {
        for (int i = 0; i < mFieldName.length; i++) {
            if (mFieldName[i].equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * MIXVARCHAR becomes VARCHAR and DATE becomes DATETIME; any other type passes through
     * unchanged.
     */
    private String getColumnType(String datatype) {
        if (datatype.equals("MIXVARCHAR")) {
            return "VARCHAR";
        } else {
            return (datatype.equals("DATE")) ? "DATETIME" : datatype;
        }

    }

    private String getNull(String fieldid, String keys) {
        if (isKey(fieldid, keys)) {
            return "NOT NULL";
        }
        return "NULL";
    }

    /**
     * keys is a comma-separated list of field ids matched exactly with no trimming: "10,12"
     * matches "12", but "10, 12" does not.
     */
    private Boolean isKey(String fieldid, String keys) {
        String[] split = keys.split(",");
        for (String key : split) {
            if (key.equals(fieldid)) {
                return true;
            }
        }
        return false;
    }
}
