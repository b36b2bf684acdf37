/*
 * Looks up personnel columns for a user code with SQL built by string formatting, doubling single
 * quotes in the value before it goes between quotes. Each lookup returns the requested column from
 * the first row, or null when no row matches.
 */
package com.branerix.android.eam.common.utils;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;

public class SQLUtility {
    public static String getEmployeeForUser(String sUserCode) {

        String sql =
                String.format("select PER_CODE from R5PERSONNEL WHERE PER_USER = '%s' ",
                        sUserCode == null ? null : fixSingleQuoteOnly(sUserCode));

        GridData gridData = (new DBManager()).getData(sql);
        if (gridData.fieldValues.size() > 0) {
            return gridData.getFieldAsString("PER_CODE", 0);
        } else {
            return null;
        }
    }

    public static String getEmployeeJobTitleForUser(String sUserCode) {

        String sql =
                String.format("select PER_JOBTITLE from R5PERSONNEL WHERE PER_USER = '%s' ",
                        sUserCode == null ? null : fixSingleQuoteOnly(sUserCode));

        GridData gridData = (new DBManager()).getData(sql);
        if (gridData.fieldValues.size() > 0) {
            return gridData.getFieldAsString("PER_JOBTITLE", 0);
        } else {
            return null;
        }
    }

    public static String fixSingleQuoteOnly(String value) {
        // For example, O'Brien becomes O''Brien, which SQL reads back as a single quote.
        return value.replaceAll("'", "''");
    }

    public static String replaceJSONInvalidChar(String value) {
        // Quotes are doubled first, then backslashes are escaped before double quotes, so the
        // backslashes added for quotes are not doubled again. For example, a"b becomes a\"b.
        return value.replaceAll("'", "''").replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
