/*
 * Wraps one SQL statement on the local database with an audit trail. Initialize parses the
 * statement, finds the user and identity column, and checks R5AudAttribs to set mRbAuditFlag.
 * preAudit snapshots the affected rows and the highest identity. The statement then runs without
 * auditing, and audit rereads the rows and writes R5AudValues rows for changed audited columns,
 * plus R5DetailAudit rows for comment text. The stages share state through the fields, and any
 * stage can clear mRbAuditFlag so that the later stages do nothing.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.dal.SQLParser;
import com.branerix.android.eam.common.dal.SQLParser.CommandType;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.BaseService;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AuditTrailService  extends BaseService
{
    /**
     * Gate for every audit stage: checkAudit sets it, and preAudit, getOldRecords, getNewRecords
     * or a caught exception can clear it.
     */
    private Boolean mRbAuditFlag;
    /**
     * Copied into each new DBManager by Initialize, so a value set after construction takes effect
     * on the next executeRules call.
     */
    public Boolean mBypassFlex;
    private String mRsUserId;
    private String mRsIdentityColumn;
    /**
     * Growing INSERT ... SELECT ... UNION SELECT text holding the audit entries of one source row;
     * addAudit runs it and resets it to null.
     */
    private String mRsbAuditSQL;
    private SQLParser mRoSQLParser;
    private DBManager mDBQuery;
    private GridData mRalsOldRecords;
    private GridData mRalsNewRecords;
    /**
     * Bind arguments of a parametered statement; when non-null, getOldRecords turns the WHERE
     * clause into rowids through whereRowIds instead of reusing its text.
     */
    private Object[] mRaArguments;
    /**
     * Highest identity value before the statement ran; getNewRecords treats rows above it as
     * inserted.
     */
    private int mRiMaxRowId;

    /**
     * Classifies a table or column: R5ADDETAILS rows are comments, the three value columns of
     * R5PROPERTYVALUES are custom fields, and everything else is normal.
     */
    private enum FieldType
    {
        FieldTypeNormal,
        FieldTypeComment,
        FieldTypeCustom
    };

    public final String mCONST_R5ADDETAILS 									        = "R5ADDETAILS";
    public final String mCONST_R5PROPERTYVALUES 									    = "R5PROPERTYVALUES";
    public final String mCONST_ADD_TEXT 										        = "ADD_TEXT";
    public final String mCONST_PRV_DVALUE 									      = "PRV_DVALUE";
    public final String mCONST_PRV_NVALUE											        = "PRV_NVALUE";
    public final String mCONST_PRV_VALUE 											        = "PRV_VALUE";
    public final String mCONST_APK_SEQNO 											        = "APK_SEQNO";
    public final String mCONST_APK_COLUMN 											      = "APK_COLUMN";
    public final String mCONST_AVA_PRIMARYKEY 												= "AVA_PRIMARYKEY";
    public final String mCONST_AVA_SECONDARYKEY												= "AVA_SECONDARYKEY";
    public final String mCONST_AAT_COLUMN 													= "AAT_COLUMN";
    public final String mCONST_AAT_CODE 													  = "AAT_CODE";
    public final String mCONST_AAT_INSERT													  =	"AAT_INSERT";
    public final String mCONST_AAT_UPDATE 													= "AAT_UPDATE";
    public final String mCONST_AAT_DELETE 													= "AAT_DELETE";
    public final String mCONST_AAT_TABLE 													  = "AAT_TABLE";
    /**
     * GenericUtility.Format fills each %@ in order. Templates that wrap %@ in quotes receive
     * sqlLiteral-escaped text, while the others take values already quoted by sqlSafe or left bare
     * by sqlNumber.
     */
    public final String mCONST_SQL_SELECT_AUDITATTRIBUTES 							= "select rowid,* from R5AudAttribs where aat_table = %@";
    public final String mCONST_SQL_INSERT_AUDITVALUES_INSERT 						  = "Insert Into R5AudValues (AVA_ATTRIBUTE,AVA_TABLE,AVA_PRIMARYID,AVA_SECONDARYID,AVA_FROM,AVA_TO,AVA_CHANGED,AVA_MODIFIEDBY,AVA_FUNCTION, AVA_UPDATED, AVA_INSERTED, AVA_DELETED, AVA_PARENTROWID) ";
    /**
     * Twelve placeholders for thirteen columns: the empty literal fills AVA_FUNCTION, and
     * buildAudit passes exactly twelve values.
     */
    public final String mCONST_SQL_INSERT_AUDITVALUES_SELECT 						  = "SELECT %@, %@, %@, %@, %@, %@, %@, %@,'',%@, %@, %@, %@";
    public final String mCONST_SQL_SELECT_AUDITKEYS 								    = "select * from R5AuditPK Where apk_table = '%@'";
    public final String mCONST_SQL_SELECT_MAXID 											= "Select max(%@) As %@ From %@";
    /**
     * The %ld slot receives a Long built from mRiMaxRowId, so only rows whose identity is above
     * the pre-statement maximum are returned.
     */
    public final String mCONST_SQL_SELECTralsNewRecords1 							  = "Select rowid,* From %@ Where %@ > %ld";
    public final String mCONST_SQL_SELECTralsNewRecords2 							  = "Select rowid,* From %@ Where %@ in (%@)";
    public final String mCONST_SQL_SELECTralsOldRecords1 						    	= "Select rowid,* From %@";
    public final String mCONST_SQL_SELECTralsOldRecords2 						    	= "Select rowid,* From %@ Where %@";
    /**
     * DTA_PRINT is fixed to '+'; addCommentAudit supplies the remaining thirteen values in column
     * order.
     */
    public final String mCONST_SQL_INSERT_AUDITCOMMENTS 								= "Insert Into R5DetailAudit (DTA_ENTITY, DTA_RENTITY, DTA_TYPE, DTA_CODE, DTA_LANG, DTA_LINE, DTA_PRINT, DTA_UPDATED, DTA_UPDUSER, DTA_DELETED, DTA_DELUSER, DTA_DATE, DTA_TEXT, DTA_PARENTROWID) VALUES (%@, %@, %@, %@, %@, %@,'+', %@, %@, %@, %@, %@, %@, %@)";
    /**
     * Returns the CustomField and COMMENT audit flags for one entity code;
     * checkCustomFieldOrComentAudit reads one of the two by alias.
     */
    public final String mCONST_SQL_SELECT_AUDITCUSTOMFIELDANDCOMMENT 	  = "Select ENT_TABLE, ENT_RENTITY, ENT_CAAUDIT as CustomField, Ent_ftAudit as COMMENT From R5Entities Where (Ent_caAudit = '+' or Ent_ftAudit = '+') AND ENT_RENTITY = '%@'";
    public final String mCONST_SQL_SELECTrdtbAuditAttributes 						  = "Select rowid,* From R5AudAttribs WHERE AAT_TABLE = '%@'";

    /**
     * Initialize here already decides whether the table is audited; executeRules repeats it with
     * its own first argument.
     */
    public AuditTrailService(String sql)
    {
        super();
        Initialize(sql);
    }


    /**
     * Order matters. Initialize re-parses the statement, preAudit snapshots the highest identity
     * value and the rows the statement will touch, and only then does the statement run. audit()
     * then rereads the rows and compares them with the snapshot. Running preAudit after the
     * statement would lose the old values of updated or deleted rows. Any exception returns false,
     * a failing statement too, which executeOriginalSQLwithArgumentsInArray logs and rethrows.
     */
    public Boolean executeRules(String callerViewTag, Object[] arguments, String sSQL)
    {
        try
        {
            Initialize(callerViewTag);
            mRaArguments = arguments;
            preAudit();
            executeOriginalSQLwithArgumentsInArray(arguments);
            audit();
        }
        catch(Exception e)
        {
            // The exception is discarded here; the failure is reported to the caller only through
            // the false return.
            e.getMessage();
            return false;
        }

        return true;
    }

    /**
     * Reflects the statement most recently handed to Initialize.
     */
    public CommandType getSQLCommandType()
    {
        return mRoSQLParser.command;
    }

    /**
     * A table is audited when R5AudAttribs lists columns for it. R5ADDETAILS passes even with
     * none, because its text changes go through addCommentAudit. The name is compared exactly as
     * parsed.
     */
    private Boolean checkAudit()
    {
        if (getAuditAttribute(mRoSQLParser.tableName).fieldValues.size() == 0)
        {
            if (!mRoSQLParser.tableName.equals(mCONST_R5ADDETAILS))
            {
                mRbAuditFlag = false;
            }
            else
            {
                /* Detail table - allow through.*/
                mRbAuditFlag = true;
            }
        }
        else
        {
            mRbAuditFlag = true;
        }
        return mRbAuditFlag;
    }

    /**
     * A failure while snapshotting disables auditing but does not stop the statement from running
     * afterwards.
     */
    private void preAudit()
    {
        /* Prerequisite information. */
        try
        {
            if (mRbAuditFlag)
            {
                getMaxRowId();
                getOldRecords();
            }
        }
        catch (Exception e)
        {
            mRbAuditFlag = false;
            Logger.printStackTrace(e);
        }
    }

    /**
     * Runs after the statement, so a failure here loses only the audit entries; the data change
     * itself stays.
     */
    private void audit()
    {
        try
        {
            /* original SQL executed, retrieve new data. */
            if (mRbAuditFlag)
            {
              getNewRecords();
              generateAuditRecords();
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            mRbAuditFlag = false;
        }
    }

    /* Returns the type of table (comment, custom field, normal table). */
    private FieldType getTableType()
    {
        // Uppercasing with Locale.US lets a lowercase name such as r5addetails still classify as
        // the comment table.
        String tableName = mRoSQLParser.tableName.toUpperCase(java.util.Locale.US);

        if (tableName.equals(mCONST_R5ADDETAILS))
        {
            return FieldType.FieldTypeComment;
        }

        if (tableName.equals(mCONST_R5PROPERTYVALUES))
        {
            return FieldType.FieldTypeCustom;
        }

        return FieldType.FieldTypeNormal;
    }

    /**
     * For the comment table every column counts as comment. For R5PROPERTYVALUES only PRV_DVALUE,
     * PRV_NVALUE and PRV_VALUE count as custom; other columns of that table fall through to
     * normal.
     */
    private FieldType GetFieldType(String fieldName)
    {
        switch (getTableType())
        {
        case FieldTypeComment:
            return FieldType.FieldTypeComment;
        case FieldTypeCustom:
            if (fieldName.equals(mCONST_PRV_DVALUE) || fieldName.equals(mCONST_PRV_NVALUE) || fieldName.equals(mCONST_PRV_VALUE))
                return FieldType.FieldTypeCustom;
        }

        return FieldType.FieldTypeNormal;
    }

    /**
     * Called with the pre-statement snapshot row as row and the reread row as oldRow. It writes
     * one R5DetailAudit record when the ADD_TEXT values differ, and only if the row's entity has
     * comment auditing switched on.
     */
    private void addCommentAudit(HashMap<String, String> row, HashMap<String, String> oldRow)
    {
        if (!checkCustomFieldOrComentAudit(row.get("ADD_RENTITY"), "COMMENT"))
        {
            return;
        }

        String newText;
        String oldText;
        if (row == null)
        {
            newText = "";
        }
        else
        {
            newText = row.get(mCONST_ADD_TEXT);
        }

        if (oldRow != null)
        {
            oldText = oldRow.get(mCONST_ADD_TEXT);
        }
        else
        {
            oldText = "";
        }

        // newText holds the snapshot text and oldText the reread text; a deleted row has no reread
        // match, so its text is compared with "".
        if (row != null)
        {
            /* There is a row, if this row is not equal to old row than insert the record in db. */
            if (!newText.equals(oldText))
            {
                // Month-day-year with 24-hour time, built from the server date reported by
                // GenericUtility and formatted in the default locale.
                String date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(GenericUtility.currentEAMServerDate());
                String strdateformat;
                String strdeleteflag;
                String strdelete;
                String strdeleteuser;
                // Update fills DTA_UPDATED and DTA_UPDUSER and leaves both delete columns as SQL
                // NULL. Delete fills all four with the date and user. Other commands pass null for
                // all four.
                if (mRoSQLParser.command == CommandType.Update)
                {
                    strdateformat = date;
                    strdeleteflag = GenericUtility.Format("%@", mRsUserId);
                    strdelete = "NULL";
                    strdeleteuser = "NULL";
                }
                else if (mRoSQLParser.command == CommandType.Delete)
                {
                    strdateformat = date;
                    strdeleteflag = GenericUtility.Format("%@", mRsUserId);
                    strdelete = strdateformat;
                    strdeleteuser = mRsUserId;
                }
                else
                {
                    strdateformat = null;
                    strdeleteflag = null;
                    strdelete = null;
                    strdeleteuser = null;
                }

                // Entity, code, line and text come from the snapshot row, and the parent rowid
                // comes from that row's identity column.
                String sql = GenericUtility.Format(mCONST_SQL_INSERT_AUDITCOMMENTS, mDBQuery.sqlSafe(row.get("ADD_ENTITY")),
                                                                                    mDBQuery.sqlSafe(row.get("ADD_RENTITY")),
                                                                                    mDBQuery.sqlSafe(row.get("ADD_TYPE")),
                                                                                    mDBQuery.sqlSafe(row.get("ADD_CODE")),
                                                                                    mDBQuery.sqlSafe(row.get("ADD_LANG")),
                                                                                    sqlNumber(row.get("ADD_LINE")),
                                                                                    mDBQuery.sqlSafe(strdateformat),
                                                                                    mDBQuery.sqlSafe(strdeleteflag),
                                                                                    mDBQuery.sqlSafe(strdelete),
                                                                                    mDBQuery.sqlSafe(strdeleteuser),
                                                                                    mDBQuery.sqlSafe(date),
                                                                                    mDBQuery.sqlSafe(row.get(mCONST_ADD_TEXT)),
                                                                                    sqlNumber(row.get(mRsIdentityColumn)));

                mDBQuery.executeNonQueryWithOutAudit(sql);
            }
        }
    }

    /**
     * Produces at most one audit entry for one audited column of one source row. It compares the
     * old and new values, sets the insert, update or delete flags, applies the entity filters for
     * custom fields and comments, builds the primary and secondary keys from R5AUDITPK, and
     * appends a SELECT to mRsbAuditSQL. For example, an update from A to B gives from A, to B and
     * flags +, -, -.
     */
    private void buildAudit(HashMap<String, String> auditAttributeRow, HashMap<String, String> oldRow, HashMap<String, String> newRow)
    {
        String oldValue;
        String newValue;

        if (oldRow == null)
        {
            oldValue = "";
        }
        else
        {
            oldValue = getValue(oldRow, auditAttributeRow.get(mCONST_AAT_COLUMN));
        }

        if (newRow == null)
        {
            newValue = "";
        }
        else
        {
            newValue = getValue(newRow, auditAttributeRow.get(mCONST_AAT_COLUMN));
        }

        // getValue never returns null, so both values are strings here; a column that is empty
        // before and after yields no entry.
        if (GenericUtility.isEmptyString(oldValue) && GenericUtility.isEmptyString(newValue))
        {
            return;
        }

        if (oldValue.equals(newValue))
        {
            return;
        }

        HashMap<String, String> row;
        String updated;
        String inserted;
        String deleted;
        // Keys and the parent rowid are taken from the pre-statement row for update and delete,
        // and from the inserted row for insert.
        if (mRoSQLParser.command == CommandType.Update)
        {
            row = oldRow;
            updated = "+";
            inserted = "-";
            deleted = "-";
        }
        else if (mRoSQLParser.command == CommandType.Insert)
        {
            row = newRow;
            updated = "-";
            inserted = "+";
            deleted = "-";
        }
        else if (mRoSQLParser.command == CommandType.Delete)
        {
            row = oldRow;
            updated = "-";
            inserted = "-";
            deleted = "+";
        }
        else
        {
            /* should not be here, really. */
            row = null;
            updated = "-";
            inserted = "-";
            deleted = "-";
        }

        /* check if audit trail is turned on for this Field Type. */
        FieldType fieldtype = GetFieldType(auditAttributeRow.get(mCONST_AAT_COLUMN));
        // For custom fields, a value cleared to blank is recorded as a deletion even under an
        // update, so a PRV_VALUE going from X to empty gets flags -, -, +.
        if (fieldtype == FieldType.FieldTypeCustom)
        {
            /* Look up the entity of the R5PROPERTYVALUES row. */
            if (!checkCustomFieldOrComentAudit(row.get("PRV_RENTITY"), "CustomField"))
            {
                return;
            }
            if (GenericUtility.isStringBlank(newValue))
            {
                updated = "-";
                inserted = "-";
                deleted = "+";
            }
        }
        else if (fieldtype == FieldType.FieldTypeComment)
        {
            /* Look up the entity of the R5ADDETAILS row. */
            if (!checkCustomFieldOrComentAudit(row.get("ADD_RENTITY"), "COMMENT"))
            {
                return;
            }
        }


        String Pk = "";
        String Sk = "";

        // Key columns are ordered by APK_SEQNO, and the three PRV_ columns are excluded. The first
        // becomes Pk and the second Sk; later ones are appended to Sk with a space, so keys W1,
        // ORG, 10 give Pk W1 and Sk "ORG 10".
        String selectSQL = GenericUtility.Format("SELECT APK_COLUMN, APK_DATATYPE FROM R5AUDITPK WHERE APK_TABLE = '%@' AND APK_COLUMN NOT IN ('PRV_CLASS','PRV_CLASS_ORG','PRV_SEQNO') ORDER BY APK_SEQNO ", sqlLiteral(mRoSQLParser.tableName));
        GridData auditKeysRecords = mDBQuery.getData(selectSQL);
        for (int i = 0; i < auditKeysRecords.fieldValues.size(); i++)
        {
            String rawvalue = row.get(auditKeysRecords.getFieldAsString("APK_COLUMN",i));
            // Each key value is shaped by its APK_DATATYPE, so date keys appear in the same form
            // as in the database record.
            String value = this.formatFieldValue(rawvalue, auditKeysRecords.getFieldAsString("APK_DATATYPE",i));
            if (i == 0)
            {
                Pk = value;
            }
            else if (i == 1)
            {
                Sk = value;
            }
            else
            {
                // concatenates rest of primary keys to secondary key.
                if (!GenericUtility.isEmptyString(value))
                {
                    Sk += " " + value;
                }
                else
                {
                    // An empty third or later key is left out of Sk and only logged.
                    Logger.log("WARNING: Audit Trail Key empty ", "Field " + (auditKeysRecords.getFieldAsString("APK_COLUMN",i)) + ":" + rawvalue);
                }
            }
        }

        // The first entry of a row starts with the INSERT column list; each later one is preceded
        // by UNION, so all the row's changes go out as one statement.
        if (!GenericUtility.isStringBlank(mRsbAuditSQL))
        {
            mRsbAuditSQL = String.format("%s %s", mRsbAuditSQL, "UNION ");
        }
        else
        {
            mRsbAuditSQL = mCONST_SQL_INSERT_AUDITVALUES_INSERT;
        }

        String date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(GenericUtility.currentEAMServerDate());
        mRsbAuditSQL = String.format("%s%s", mRsbAuditSQL, GenericUtility.Format(mCONST_SQL_INSERT_AUDITVALUES_SELECT, sqlNumber(auditAttributeRow.get(mCONST_AAT_CODE)),
                                                                                                                                 mDBQuery.sqlSafe(mRoSQLParser.tableName),
                                                                                                                                 mDBQuery.sqlSafe(Pk),
                                                                                                                                 mDBQuery.sqlSafe(Sk),
                                                                                                                                 mDBQuery.sqlSafe(oldValue),
                                                                                                                                 mDBQuery.sqlSafe(newValue),
                                                                                                                                 mDBQuery.sqlSafe(date),
                                                                                                                                 mDBQuery.sqlSafe(mRsUserId),
                                                                                                                                 mDBQuery.sqlSafe(updated),
                                                                                                                                 mDBQuery.sqlSafe(inserted),
                                                                                                                                 mDBQuery.sqlSafe(deleted),
                                                                                                                                 sqlNumber(row.get(mRsIdentityColumn))));
    }

    /**
     * Passes null or a plain decimal numeral through unchanged and replaces anything else with the
     * text NULL; "12" and "-3.5" stay as they are, while "1e5" or "abc" become NULL.
     */
    private String sqlNumber(String value)
    {
        if (value == null || value.matches("-?\\d+(\\.\\d+)?"))
        {
            return value;
        }
        return "NULL";
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted '%@' template; O'Brien becomes
     * O''Brien.
     */
    private String sqlLiteral(String value)
    {
        if (value == null)
        {
            return null;
        }
        return value.replace("'", "''");
    }


    /**
     * A null value becomes "" and a null type leaves the value as it is. For DATE or DATETIME, the
     * part before the first space is parsed as year-month-day and rewritten as day, uppercase
     * three-letter month and year.
     */
    private String formatFieldValue(String value, String fieldType)
    {
        if (value == null)
        {
            return "";
        }

        if (fieldType == null)
        {
            return value;
        }

        /* Make sure fieldtype are formatted like in DB record. */
        if ("DATE".equalsIgnoreCase(fieldType) || "DATETIME".equalsIgnoreCase(fieldType))
        {
            String date = value.split(" ")[0]; //value is in the format YYYY-mm-dd hh:mm:ss.
            Date dbDateFormat = null;
            SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try
            {
                dbDateFormat = dateFormat.parse(date);
            }
            catch (ParseException e)
            {
                Logger.printStackTrace(e);
            }

            SimpleDateFormat uiDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            // When the parse fails, the stack trace is logged and the original text is returned
            // unchanged.
            if (dbDateFormat != null)
                value = uiDateFormat.format(dbDateFormat).toUpperCase();
        }

        return value;
    }

    /**
     * Flushes the entries collected for one source row. Resetting to null makes the next row start
     * a fresh INSERT rather than a UNION onto text already run.
     */
    private void addAudit()
    {
        if (!GenericUtility.isStringBlank(mRsbAuditSQL))
        {
            mDBQuery.executeNonQueryWithOutAudit(mRsbAuditSQL);
            mRsbAuditSQL = null;
        }
    }

    /**
     * Builds a fresh DBManager and parser on each call. The identity column depends on the parsed
     * table name, and checkAudit must come last because it reads both. Any exception disables
     * auditing, and fields assigned before the failure keep their new values.
     */
    private void Initialize(String callerViewTag)
    {
        try
        {
            mDBQuery = new DBManager();
            mDBQuery.mBypassFlex = mBypassFlex;

            /* Create SQL Parser object for the original sql. */
            mRoSQLParser = new SQLParser(callerViewTag);

            /* Retrieve the logged in user. */
            mRsUserId = SessionData.getInstance().getLogInUser().getId();

            mRsIdentityColumn = getIdentityColumnName(mRoSQLParser.tableName);

            /* First check to see if the table is in Audit Attributes. */
            checkAudit();
        }
        catch (Exception e)
        {
            mRbAuditFlag = false;
        }
    }

    private void getMaxRowId()
    {
        /* Retrieve the maximum row Id. */
        String selectSQL = GenericUtility.Format(mCONST_SQL_SELECT_MAXID, mRsIdentityColumn, mRsIdentityColumn, mRoSQLParser.tableName);
        // A maximum that is not an integer makes parseInt throw; preAudit catches that and
        // disables auditing.
        GridData recordset = mDBQuery.getData(selectSQL);

        // An empty result or a NULL maximum means no rows yet, so every identity counts as new.
        String maxId = (recordset != null && recordset.fieldValues.size() > 0) ? recordset.getFieldAsString(mRsIdentityColumn, 0) : null;
        if (!GenericUtility.isStringBlank(maxId))
            mRiMaxRowId = Integer.parseInt(maxId);
        else
            mRiMaxRowId = 0;
    }

    /**
     * For inserts, fetches rows whose identity is above the snapshot maximum; with a maximum of 40
     * and two inserted rows 41 and 42, both are read. For update and delete, it rereads the
     * snapshot rows by identity, and rows that no longer exist are simply absent.
     */
    private void getNewRecords()
    {
        Logger.log("", "Entering GetNewRecords clsAuditTrail.GetNewRecords");

        if (mRoSQLParser.command == CommandType.Insert)
        {
            mRalsNewRecords = mDBQuery.getData(GenericUtility.Format(mCONST_SQL_SELECTralsNewRecords1, mRoSQLParser.tableName, mRsIdentityColumn, Long.valueOf(mRiMaxRowId)));

            if (mRalsNewRecords.fieldValues.size() == 0)
            {
                mRbAuditFlag = false;
            }
        }
        else if (mRoSQLParser.command == CommandType.Update || mRoSQLParser.command == CommandType.Delete)
        {
            if (mRalsOldRecords.fieldValues.size() > 0)
            {
                // getRowIDs yields a comma list such as 3,7,9, giving a query with rowid in
                // (3,7,9).
                mRalsNewRecords = mDBQuery.getData(GenericUtility.Format(mCONST_SQL_SELECTralsNewRecords2, mRoSQLParser.tableName, mRsIdentityColumn, getRowIDs()));
            }

            if (mRalsNewRecords != null && mRalsNewRecords.fieldValues.size() == 0)
            {
                mRbAuditFlag = false;
            }
        }

        // Whenever a grid is present, the flag is assigned from checkKeys, that is, from whether
        // every R5AuditPK column for the table is among the reread columns.
        if (mRalsNewRecords != null)
        {
            mRbAuditFlag = checkKeys(mRalsNewRecords.mFieldName);
        }

        Logger.log("", "Exiting GetNewRecords clsAuditTrail.GetNewRecords");
    }

    /**
     * Only update and delete take a snapshot; for other commands the grid keeps whatever it held
     * before.
     */
    private void getOldRecords()
    {
        Logger.log("", "Entering GetOldRecords clsAuditTrail.GetOldRecords");

        if (mRoSQLParser.command == CommandType.Update || mRoSQLParser.command == CommandType.Delete)
        {
            // A statement without a WHERE clause affects the whole table, so all rows are
            // snapshotted. The WHERE text is reused verbatim from the parsed statement; that of a
            // parametered statement is turned into the rowids of the rows it picks.
            if (GenericUtility.isStringBlank(mRoSQLParser.whereClause))
            {
                mRalsOldRecords = mDBQuery.getData(GenericUtility.Format(mCONST_SQL_SELECTralsOldRecords1, mRoSQLParser.tableName));
            }
            else
            {
                mRalsOldRecords = mDBQuery.getData(GenericUtility.Format(mCONST_SQL_SELECTralsOldRecords2, mRoSQLParser.tableName, mRaArguments == null
                        ? mRoSQLParser.whereClause : mDBQuery.whereRowIds(mRoSQLParser.tableName, mRoSQLParser.whereClause, mRaArguments)));
            }
        }

        // An empty snapshot means no row will change, so auditing stops; otherwise the key columns
        // must be present for buildAudit to form Pk and Sk.
        if (mRalsOldRecords != null)
        {
            if (mRalsOldRecords.fieldValues.size() == 0)
            {
                mRbAuditFlag = false;
            }
            else
            {
                mRbAuditFlag = checkKeys(mRalsOldRecords.mFieldName);
            }
        }

        Logger.log("", "Exiting GetOldRecords clsAuditTrail.GetOldRecords");
    }

    /**
     * For inserts, each new row is checked against every attribute row flagged in AAT_INSERT. For
     * update and delete, each snapshot row is paired with its reread row and checked against
     * AAT_UPDATE or AAT_DELETE. The entries are flushed once per source row.
     */
    private void generateAuditRecords()
    {
        Logger.log("", "Entering GenerateAuditRecords clsAuditTrail.GenerateAuditRecords");

        if (!mRbAuditFlag)
        {
            return;
        }

        GridData auditAttributesRecords = getAuditAttribute(mRoSQLParser.tableName);
        String column;
        int maxrows;
        // Cleared so that no text from an earlier statement is prefixed to this statement's first
        // entry.
        mRsbAuditSQL = null;

        if (mRoSQLParser.command == CommandType.Insert)
        {
            if (mRalsNewRecords != null)
            {
                maxrows = mRalsNewRecords.fieldValues.size();

                for (int i = 0; i < maxrows; i++)
                {
                    if (auditAttributesRecords != null)
                    {
                        for (int j = 0; j < auditAttributesRecords.fieldValues.size(); j++)
                        {
                            column = auditAttributesRecords.getFieldAsString(mCONST_AAT_INSERT,j);
                            if (isAuditColumn(column, auditAttributesRecords.getFieldAsString(mCONST_AAT_TABLE,j)))
                            {
                                buildAudit(getRowAsDictionary(auditAttributesRecords, j), null, getRowAsDictionary(mRalsNewRecords, i));
                            }
                        }
                    }
                    addAudit();
                }
            }
            Logger.log("", "Exiting GenerateAuditRecords clsAuditTrail.GenerateAuditRecords");
        }
        else if (mRoSQLParser.command == CommandType.Update || mRoSQLParser.command == CommandType.Delete)
        {
            if (mRalsOldRecords != null)
            {
                maxrows = mRalsOldRecords.fieldValues.size();
                HashMap<String, String> oldrow;
                HashMap<String, String> newrow;

                for (int i = 0; i < maxrows; i++)
                {
                    // The identity is parsed as an int and matched by findMatch; a null result
                    // makes buildAudit see an empty new value.
                    newrow = findMatch(Integer.parseInt(mRalsOldRecords.getFieldAsString(mRsIdentityColumn,i)));
                    if (auditAttributesRecords != null)
                    {
                        for (int j = 0; j < auditAttributesRecords.fieldValues.size(); j++)
                        {
                            /* If there was an update for the field name then isAuditColumn should return yes. */
                            column = auditAttributesRecords.getFieldAsString(mRoSQLParser.command == CommandType.Delete ? mCONST_AAT_DELETE : mCONST_AAT_UPDATE,j);
                            if (isAuditColumn(column, auditAttributesRecords.getFieldAsString(mCONST_AAT_TABLE,j)))
                            {
                                oldrow = getRowAsDictionary(mRalsOldRecords, i);
                                buildAudit(getRowAsDictionary(auditAttributesRecords, j), oldrow, newrow);
                            }
                        }
                    }
                    addAudit();

                    /* Check for comment. */
                    if (getTableType() == FieldType.FieldTypeComment)
                    {
                        // Comment text is compared after the column entries of the same row have
                        // been flushed.
                        addCommentAudit(getRowAsDictionary(mRalsOldRecords, i), newrow);
                    }
                }
            }

            Logger.log("", "Exiting GenerateAuditRecords clsAuditTrail.GenerateAuditRecords");
        }
        else
        {
            Logger.log("", "Exiting GenerateAuditRecords clsAuditTrail.GenerateAuditRecords");
        }
    }

    /**
     * A blank flag counts as "-". Attribute rows for R5PROPERTYVALUES always pass; others pass
     * only when the flag is exactly "+".
     */
    private Boolean isAuditColumn(String column, String auditTable)
    {
        if (GenericUtility.isStringBlank(column))
        {
            column = "-";
        }
        if (auditTable.equals(mCONST_R5PROPERTYVALUES))
        {
            return true;
        }
        else if (column.equals("+"))
        {
            return true;
        }
        return false;
    }


    /**
     * Linear scan over the reread rows for the same identity, so each snapshot row costs one pass.
     * It returns null when the row no longer exists or no reread grid is present.
     */
    private HashMap<String, String> findMatch(int matchingRowId)
    {
        if (mRalsNewRecords != null)
        {
            for (int i = 0; i < mRalsNewRecords.fieldValues.size(); i++)
            {
                if ( Integer.parseInt(mRalsNewRecords.getFieldAsString(mRsIdentityColumn,i)) == matchingRowId )
                {
                    return getRowAsDictionary(mRalsNewRecords, i);
                }
            }
        }

        /* Shouldn't get here with proper indexed fields. */
        return null;
    }

    /**
     * The bind-argument form is used only when arguments are given. A failure is logged and
     * rethrown, so executeRules returns false and audit never runs.
     */
    private void executeOriginalSQLwithArgumentsInArray(Object[] arguments)
    {
        Logger.log("", "Entering ExecuteOriginalSQL clsAuditTrail.ExecuteOriginalSQL");

        try
        {
            if (arguments != null)
            {
                mDBQuery.executeNonQueryWithOutAudit(mRoSQLParser.originalSQL, arguments);
            }
            else
            {
                mDBQuery.executeNonQueryWithOutAudit(mRoSQLParser.originalSQL);
            }
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            GenericUtility.throwException(e);
        }

        Logger.log("", "Exiting ExecuteOriginalSQL clsAuditTrail.ExecuteOriginalSQL");
    }

    /**
     * For the PRV_VALUE attribute of R5PROPERTYVALUES, the first non-null of PRV_DVALUE,
     * PRV_NVALUE and PRV_VALUE is compared, so a row with DVALUE null and NVALUE 12 yields 12. A
     * null row or missing column yields "".
     */
    private String getValue(HashMap<String, String> row, String strColumnValue)
    {
        /* This depends on the type of table that the query has passed. */
        String rsValue;
        String value = "";

        if (row == null)
        {
            return value;
        }

        if (getTableType() == FieldType.FieldTypeCustom && strColumnValue.equals("PRV_VALUE"))
        {
            /* Check for DValue first. */
            if (row.get("PRV_DVALUE") != null)
            {
                rsValue = row.get("PRV_DVALUE");
            }
            else if (row.get("PRV_NVALUE") != null)
            {
                rsValue = row.get("PRV_NVALUE");
            }
            else if (row.get("PRV_VALUE") != null)
            {
                rsValue = row.get("PRV_VALUE");
            }
            else
            {
                rsValue = "";
            }
        }
        else
        {
            rsValue = row.get(strColumnValue);
        }

        if (rsValue != null)
        {
            value = rsValue;
        }

        return value;
    }

    /**
     * Joins the snapshot identities with commas in row order; for rows 3, 7 and 9 it yields 3,7,9,
     * and with no rows it yields "".
     */
    private String getRowIDs()
    {
        String rowIDs = "";
        int maxrows = mRalsOldRecords.fieldValues.size();

        for (int i = 0; i < maxrows; i++)
        {
            if (GenericUtility.isStringBlank(rowIDs))
            {
                rowIDs = mRalsOldRecords.getFieldAsString(mRsIdentityColumn,i);
            }
            else
            {
                rowIDs = GenericUtility.Format("%@,%@", rowIDs, mRalsOldRecords.getFieldAsString(mRsIdentityColumn,i));
            }
        }

        return rowIDs;
    }

    /**
     * Drops the parser and both grids; the flag, user, identity column and pending audit text keep
     * their values.
     */
    private void cleanUp()
    {
        Logger.log("", "Entering CleanUp clsAuditTrail.CleanUp");

        mRoSQLParser = null;
        mRalsOldRecords = null;
        mRalsNewRecords = null;

        Logger.log("", "Exiting CleanUp clsAuditTrail.CleanUp");
    }

    /**
     * Five tables use their own id column; every other table uses the implicit rowid. The name
     * match is exact and case-sensitive.
     */
    private String getIdentityColumnName(String table)
    {
        Logger.log("", "Entering GetIdentityColumnName AuditTrailService.GetIdentityColumnName");

        String rowIdName;

        if (table.equals("R5ERRORLOG"))
        {
            rowIdName = "ERL_ID";
        }
        else if (table.equals("R5PRINTLABELS"))
        {
            rowIdName = "PRL_ID";
        }
        else if (table.equals("R5QUEUE"))
        {
            rowIdName = "QUE_ID";
        }
        else if (table.equals("R5TRACKINGDATA"))
        {
            rowIdName = "TKD_TRANSID";
        }
        else if (table.equals("R5TRACKINGREPORTS"))
        {
            rowIdName = "TRE_REQID";
        }
        else
        {
            rowIdName = "rowid";
        }

        Logger.log("", "Exiting GetIdentityColumnName AuditTrailService.GetIdentityColumnName");

        return rowIdName;
    }

    /**
     * Every APK_COLUMN listed for the table must appear among the grid's column names by exact
     * match; a table with no keys, or a null key result, passes.
     */
    private Boolean checkKeys(String headerRowFields[])
    {
        List <String> headerRowFieldsCollection = new ArrayList<String>();

        for (String f : headerRowFields)
        {
            headerRowFieldsCollection.add(f);
        }

        String selectSQL = GenericUtility.Format(mCONST_SQL_SELECT_AUDITKEYS, sqlLiteral(mRoSQLParser.tableName));
        GridData rsKeys = mDBQuery.getData(selectSQL);

        if (rsKeys != null)
        {
            for (int i = 0; i < rsKeys.fieldValues.size(); i++ )
            {
                if (!headerRowFieldsCollection.contains(rsKeys.getFieldAsString("APK_COLUMN", i)))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * rowId receives the entity code from ADD_RENTITY or PRV_RENTITY, matched against ENT_RENTITY.
     * Field selects the CustomField or COMMENT alias, and only the first matching row is read; no
     * match means not audited.
     */
    private Boolean checkCustomFieldOrComentAudit(String rowId, String Field)
    {
        String selectSQL = GenericUtility.Format(mCONST_SQL_SELECT_AUDITCUSTOMFIELDANDCOMMENT, sqlLiteral(rowId));
        GridData rs = mDBQuery.getData(selectSQL);

        if (rs != null && rs.fieldValues.size() > 0)
        {
            return isPositive(rs.getFieldAsString(Field, 0));
        }

        return false;
    }

    /**
     * Only the exact string "+" counts as switched on.
     */
    private Boolean isPositive(String str)
    {
        if (str.equals("+"))
        {
            return true;
        }
        return false;
    }


    /**
     * Returns one row per audited column of the table, with its code and per-command flags; the
     * query runs again each time this is called.
     */
    private GridData getAuditAttribute(String table)
    {
        String recordsetSQL = GenericUtility.Format(mCONST_SQL_SELECTrdtbAuditAttributes, sqlLiteral(table));
        GridData recordset = mDBQuery.getData(recordsetSQL);

        return recordset;
    }

    /**
     * Copies one grid row into a new map of column name to string value; a null grid or an
     * out-of-range row returns null.
     */
    private HashMap<String, String> getRowAsDictionary(GridData rs, int row)
    {
        HashMap<String, String> aDic = null;
        String aValue;

        if ((rs != null) && rs.fieldValues.size() > row)
        {
            aDic = new HashMap<String, String>();
            for (String aField : rs.mFieldName)
            {
                aValue = rs.getFieldAsString(aField,row);
                aDic.put(aField, aValue);
            }
        }

        return aDic;
    }

    /**
     * Reads the MOBAUDIT install parameter, where only exact YES enables it; this is independent
     * of mRbAuditFlag.
     */
    public Boolean getAuditFlag()
    {
        Boolean auditFlag = false;
        String sValue = GenericUtility.getInstallParameterValue("MOBAUDIT");
        if (sValue.equals("YES"))
        {
            auditFlag = true;
        }
        return auditFlag;
    }

    /**
     * The BaseService query hooks return null here; the audit work is driven through executeRules.
     */
    @Override
    public String getParamAndValuesKey(Object o)
    {
        return null;
    }

    @Override
    public String getTableParamAndValuesKey(Object o)
    {
        return null;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object o)
    {
        return null;
    }

    @Override
    public ArrayList<Object> runRequest(QueryArgs args)
    {
        return null;
    }
}
