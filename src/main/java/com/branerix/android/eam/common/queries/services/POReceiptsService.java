/*
 * Serves purchase-order dock receipts stored in the local database: it loads a receipt header, one
 * receipt line or a cancel-line view as models, and applies sync writes that update a line's lot,
 * bin and count, cancel a line, or approve every pending line of a receipt. runRequest picks a
 * branch from the request name and type and hands off to private helpers, each of which opens its
 * own DBManager and builds SQL from sqlSafe-quoted values. Failures travel through the inherited
 * error field, which later steps read to decide whether to go on. With rollBackRecord set, writes
 * restore or keep earlier statuses, mark rows with DMLTYPE 'N' and skip the queue. Otherwise they
 * mark rows 'M' and call updateQueue with keys from getTableKey and getParamKey.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CANCELDOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Declares no fields of its own. Every helper reads and sets the inherited error and
 * rollBackRecord, so a ServiceError set by one step is seen by the steps that run after it in the
 * same request.
 */
public class POReceiptsService extends BaseService {

  /**
   * Returns the same text as getParamKey. For line models that text ends in a ^MODEL= suffix, so
   * it can tell a plain line entry from a cancel entry even when both have the same table key.
   */
  @Override
  public String getParamAndValuesKey(Object obj) {
    return getParamKey(obj);
  }

  /**
   * Returns getTableKey's text, which has no MODEL suffix, so a plain line and a cancel of the
   * same line give the same table key.
   */
  @Override
  public String getTableParamAndValuesKey(Object obj) {
    return getTableKey(obj);
  }

  /**
   * Builds the key fields for a model: code and org for a receipt header, and dock code, line and
   * order org for either kind of line model. Any other object gives an empty QueryParameters. The
   * field names are the enum names, the same ones runRequest reads back in its model branches.
   */
  @Override
  public QueryParameters getWebQueryParameters(Object object) {
    QueryParameters params = new QueryParameters();
    if (object instanceof R5DOCKLINES) {
      R5DOCKLINES mParamsAndValues = (R5DOCKLINES) object;
      params.addField(R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(), mParamsAndValues.DKL_DCKCODE);
      params.addField(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name(), mParamsAndValues.DKL_LINE);
      params.addField(R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(), mParamsAndValues.DKL_ORDER_ORG);
    } else if (object instanceof R5DOCKRECEIPTS) {
      R5DOCKRECEIPTS mParamsAndValues = (R5DOCKRECEIPTS) object;
      params.addField(R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name(), mParamsAndValues.DCK_CODE);
      params.addField(R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name(), mParamsAndValues.DCK_ORG);
    } else if (object instanceof R5CANCELDOCKLINES) {
      R5CANCELDOCKLINES mParamsAndValues = (R5CANCELDOCKLINES) object;
      params.addField(R5CANCELDOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(),
              mParamsAndValues.DKL_DCKCODE);
      params.addField(R5CANCELDOCKLINES.DKL_FIELDS.DKL_LINE.name(), mParamsAndValues.DKL_LINE);
      params.addField(R5CANCELDOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(),
              mParamsAndValues.DKL_ORDER_ORG);
    }

    return params;
  }

  /**
   * Tests the branches in order and runs the first one that matches. A sync request named
   * R5CANCELDOCKLINES goes to the cancel-write branch. The same name with any other type falls
   * through to the cancel-model branch further down. Write branches return a one-element list
   * holding a map of the row's key fields. A failed write, a refused authorization or an unmatched
   * request returns null, with error set in the first two cases.
   */
  @Override
  public ArrayList<Object> runRequest(QueryArgs queryArgs) {

    // Get PO Receipt model
    if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel &&
            GenericUtility
            .isStringEqual(queryArgs.requestName, "R5DOCKRECEIPTS")) {

      // When parameters is null this branch returns an empty list, not null. String.valueOf turns
      // a missing field into the four-letter text null, and that text is what gets queried.
      ArrayList<Object> resultSet = new ArrayList<Object>();
      QueryParameters inParams = queryArgs.parameters;

      if (inParams != null) {
        // getPOReceipt always returns a model, so the list gets one element even when no header
        // row matched; the fields of that model are then left unset.
        R5DOCKRECEIPTS result = getPOReceipt(String.valueOf(inParams
                        .getFields().get(R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name())),
                String.valueOf(inParams.getFields().get(
                        R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name())));

        resultSet.add(result);
      }

      return resultSet;
    }
    //Get receipts lines model
    else if (GenericUtility.isStringEqual(queryArgs.requestName,
            "R5DOCKLINES")
            && queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel) {


      // Passes dock code, order org and line number in that order. getPOReceiptActiveLine matches
      // its third argument against DKL_LINE.
      ArrayList<Object> resultSet = new ArrayList<Object>();
      QueryParameters inParams = queryArgs.parameters;
      R5DOCKLINES result = getPOReceiptActiveLine(String.valueOf(inParams.getFields().get(R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name())),
              String.valueOf(inParams.getFields().get(R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name())),
              String.valueOf(inParams.getFields().get(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name())));

      resultSet.add(result);
      return resultSet;
    }
    else if (GenericUtility
            .isStringEqual(queryArgs.requestName, "CancelActiveLine")
            || (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync && GenericUtility
            .isStringEqual(queryArgs.requestName, "R5CANCELDOCKLINES"))) {

      // The model carries both the line's old R status and its new one. isAuthorizedUser checks
      // that this old-to-new change is allowed for the user, and it does so before anything is
      // written.
      R5CANCELDOCKLINES cancelActiveLine = (R5CANCELDOCKLINES) queryArgs.model;
      if (!isAuthorizedUser(cancelActiveLine.DKL_OLDLINERSTATUS, cancelActiveLine.DKL_LINERSTATUS)) {
        error = new ServiceError();
        error.setFault(GenericUtility.getString("You do not have authorization to perform this action. Contact your system administrator."));
        error.setFaultCode("0");
        return null;
      }

      // cancelActiveLine returns false when rollback finds the header already approved, or when
      // error is set after the line update. Either way control falls to the final return null,
      // with error still set for the caller.
      if(cancelActiveLine(cancelActiveLine)) {
        ArrayList<Object> resultSet = new ArrayList<Object>();
        // Uses the R5DOCKLINES field names, so the caller gets the same keys it would use to
        // reload the line model.
        HashMap<String, String> dashboard = new HashMap<String, String>();
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(), cancelActiveLine.DKL_DCKCODE);
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(), cancelActiveLine.DKL_ORDER_ORG);
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name(), cancelActiveLine.DKL_LINE);
        resultSet.add(dashboard);

        return resultSet;
      }
    }
    // Get model for Cancel PO Line
    else if (GenericUtility
            .isStringEqual(queryArgs.requestName, "GetCancelActiveLine")
            || GenericUtility
            .isStringEqual(queryArgs.requestName, "R5CANCELDOCKLINES")) {

      // Reached by GetCancelActiveLine, or by R5CANCELDOCKLINES with any non-sync type. The dock
      // code is read under the R5DOCKLINES field name and the org and line under the
      // R5CANCELDOCKLINES names.
      ArrayList<Object> resultSet = new ArrayList<Object>();
      QueryParameters inParams = queryArgs.parameters;
      R5CANCELDOCKLINES result = getPOReceiptActiveLineCancel(
              String.valueOf(inParams.getFields().get(
                      R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name())),
              String.valueOf(inParams.getFields().get(
                      R5CANCELDOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name())),
              String.valueOf(inParams.getFields().get(
                      R5CANCELDOCKLINES.DKL_FIELDS.DKL_LINE.name())));
      resultSet.add(result);
      return resultSet;
    } else if (GenericUtility.isStringEqual(queryArgs.requestName,
            "GetPOReceiptActiveLineDefault")) {

      // Returns a map whose HASSTORESECURITY value is the text true or false, not a boolean. The
      // receipt is found from the PORECEIPTCODE and ORGANIZATIONCODE fields.
      ArrayList<Object> resultSet = new ArrayList<Object>();
      QueryParameters inParams = queryArgs.parameters;
      HashMap<String, String> dashboard = new HashMap<String, String>();
      if (isStoreSecurityON(String.valueOf(inParams.getFields().get("PORECEIPTCODE")),
              String.valueOf(inParams.getFields().get("ORGANIZATIONCODE")))) {
        dashboard.put("HASSTORESECURITY", "true");
      } else {
        dashboard.put("HASSTORESECURITY", "false");
      }
      resultSet.add(dashboard);
      return resultSet;
    } else if (GenericUtility
            .isStringEqual(queryArgs.requestName, "SyncActiveLine")
            || (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync && GenericUtility
            .isStringEqual(queryArgs.requestName, "R5DOCKLINES"))) {

      // updateActiveLine checks the receipt quantity before it writes. When that check fails, or
      // error is set after the write, this branch falls through to return null.
      R5DOCKLINES mParamsAndValues = (R5DOCKLINES) queryArgs.model;
      if (updateActiveLine(mParamsAndValues)) {
        ArrayList<Object> resultSet = new ArrayList<Object>();
        HashMap<String, String> dashboard = new HashMap<String, String>();
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(), mParamsAndValues.DKL_DCKCODE);
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name(), mParamsAndValues.DKL_LINE);
        dashboard.put(R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(), mParamsAndValues.DKL_ORDER_ORG);
        resultSet.add(dashboard);
        return resultSet;
      }
    } else if (GenericUtility.isStringEqual(queryArgs.requestName,
            "ApprovePOReceiptActiveLine")
            || (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync && GenericUtility
            .isStringEqual(queryArgs.requestName, "R5DOCKRECEIPTS"))) {
      // The steps run in a fixed order: first the quantity-entry check, then the status-change
      // authorization, then the approval writes. The authorization check is skipped when
      // validation fails, because the whole block is bypassed and the method returns null with
      // validation's error.
      R5DOCKRECEIPTS mParamsAndValues = (R5DOCKRECEIPTS) queryArgs.model;
      //validation before approve all active lines
      if (validationForActiveLines(mParamsAndValues)) {
        // Status change check
        if (!isAuthorizedUser(mParamsAndValues.DCK_OLDRSTATUS, mParamsAndValues.DCK_RSTATUS)) {
          error = new ServiceError();
          error.setFault(GenericUtility.getString("You do not have authorization to perform this action. Contact your system administrator."));
          error.setFaultCode("0");
          return null;
        }
        if (approveAllActiveLines(mParamsAndValues)) {
          ArrayList<Object> resultSet = new ArrayList<Object>();
          HashMap<String, String> dashboard = new HashMap<String, String>();
          dashboard.put(R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name(), mParamsAndValues.DCK_CODE);
          dashboard.put(R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name(), mParamsAndValues.DCK_ORG);
          resultSet.add(dashboard);
          return resultSet;
        }
      }
    }
    // Reached when no branch matched, or when a write branch's helper returned false.
    return null;
  }


  /**
   * Only checks anything when the version feature is enabled and the MOBSHWRV install parameter is
   * NO, compared in upper case with Locale.US. In that case every line with this dock code must
   * carry DKL_MOBILEDATEUPDATED, which updateActiveLine stamps under the same feature check.
   * Example: a receipt with three lines, one of them never synced, has a null date on that line,
   * so this returns false. The lines are matched on DKL_DCKCODE alone, without the org.
   */
  private boolean validationForActiveLines(R5DOCKRECEIPTS mParamsAndValues) {

    String showReceiptQty = GenericUtility.getInstallParameterValue("MOBSHWRV");
    if (GenericUtility.enableFeatureForVersion("11.4.1") && GenericUtility.isStringEqual("NO", showReceiptQty.toUpperCase(Locale.US))) {
      // Lines are selected on dock code only, so this check covers every line with that code.
      DBManager mDBManager = new DBManager();
      String sql = String.format("SELECT DKL_MOBILEDATEUPDATED AS MOBILEDATEUPDATED FROM R5DOCKLINES WHERE DKL_DCKCODE=%s",
              mDBManager.sqlSafe(mParamsAndValues.DCK_CODE));
      GridData actDT = mDBManager.getData(sql);
      if (actDT.fieldValues.size() > 0) {
        // Stops at the first line with a null date. Lines after it are not examined.
        for (int i = 0; i < actDT.fieldValues.size(); i++) {
          Date cDate = actDT.getFieldAsDate("MOBILEDATEUPDATED", i);
          if (cDate == null) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("Some lines are missing the Receipt Qty."));
            error.setFaultCode("0");
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Has two modes. In rollback mode it undoes approvals locally: lines whose R status is A get
   * their old statuses back and their old columns cleared, and nothing is queued. Otherwise it
   * approves each pending line one by one, derives the header status from the approved count,
   * writes the header and queues it for upload.
   */
  private boolean approveAllActiveLines(R5DOCKRECEIPTS mParamsAndValues) {
    if(rollBackRecord){
      String sql = "";
      // Restores only lines now in R status A. Their old status columns are emptied, so a later
      // approval can fill them again.
      DBManager mDBManager = new DBManager();
      //sql for active lines
      sql = String
              .format("update R5DOCKLINES set DMLTYPE=%s, DKL_LINESTATUS=DKL_OLDLINESTATUS,DKL_LINERSTATUS=DKL_OLDLINERSTATUS," +
                              " DKL_OLDLINESTATUS=NULL, DKL_OLDLINERSTATUS=NULL  where DKL_DCKCODE=%s and DKL_ORDER_ORG=%s AND " +
                              "DKL_LINERSTATUS='A'",
                      mDBManager.sqlSafe("N"),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_CODE),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_ORG));
      mDBManager.executeNonQuery(sql);
      // In rollback mode the header takes the statuses carried by the incoming model, not values
      // read from the database, and its old statuses are cleared.
      sql = String.format("update R5DOCKRECEIPTS set DMLTYPE=%s, DCK_STATUS=%s,DCK_RSTATUS=%s,DCK_OLDSTATUS=NULL, DCK_OLDRSTATUS=NULL where DCK_CODE=%s and DCK_ORG=%s",
              mDBManager.sqlSafe("N"),
              mDBManager.sqlSafe(mParamsAndValues.DCK_STATUS),
              mDBManager.sqlSafe(mParamsAndValues.DCK_RSTATUS),
              mDBManager.sqlSafe(mParamsAndValues.DCK_CODE),
              mDBManager.sqlSafe(mParamsAndValues.DCK_ORG));
      mDBManager.executeNonQuery(sql);
      return true;
    }
    //Fetching active lines for PO Receipts
    GridData lines = getActiveLines(mParamsAndValues.DCK_CODE, mParamsAndValues.DCK_ORG, mParamsAndValues.DCK_ORDER);

    // getActiveLines may already have set an inspection or inactive-line message when it returns
    // no rows. That message is replaced here by this one.
    if (lines.fieldValues.size() == 0) {
      error = new ServiceError();
      error.setFault(GenericUtility.getString("There are no lines to approve."));
      error.setFaultCode("0");
      return false;
    }

    //Loop for updating status
    for (int cntr = 0; cntr < lines.fieldValues.size(); cntr++) {
      if (!approveActiveLine(mParamsAndValues.DCK_CODE, mParamsAndValues.DCK_ORG, lines.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name(), cntr)) && error != null) {
        return false;
      }
    }
    //Update status in PO Receipts table
    String docklineStatus = checkStatusOfAllActiveLines(mParamsAndValues.DCK_CODE, mParamsAndValues.DCK_ORG, "A");

    // With status A, the status check gives A when at least one line of the receipt is in R status
    // A, and empty when none is. Empty means nothing was approved, so the header is left alone.
    if (GenericUtility.isEmptyString(docklineStatus)) {
      return false;
    }
    String sql = "";
    // The header takes the derived status as both status and R status. Its old statuses are taken
    // from the incoming model, so they hold the client's view of the header before this approval.
    DBManager mDBManager = new DBManager();
    sql = String
            .format("update R5DOCKRECEIPTS  SET DCK_STATUS=%s, DCK_RSTATUS=%s, DMLTYPE=%s, " +
                            "DCK_OLDSTATUS=%s, DCK_OLDRSTATUS=%s " +
                      "WHERE DCK_CODE=%s AND DCK_ORG=%s", mDBManager.sqlSafe(docklineStatus),
                      mDBManager.sqlSafe(docklineStatus), mDBManager.sqlSafe("M"),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_STATUS),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_RSTATUS),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_CODE),
                      mDBManager.sqlSafe(mParamsAndValues.DCK_ORG));
    mDBManager.executeNonQuery(sql);
    // An error set by the header write counts as failure, and the header is not queued.
    if (error != null) {
      return false;
    }
    if(!rollBackRecord) {
      updateQueue("R5DOCKRECEIPTS", getTableKey(mParamsAndValues), DMLType.DMLTypeModfied, getParamKey(mParamsAndValues));
    }
    return true;
  }

  /**
   * Reads the stored line again instead of trusting client data, then checks it and writes A into
   * both status columns. The method returns true only when no error is set after the write. A line
   * that passes with a warning is therefore written, yet still reports false.
   */
  private boolean approveActiveLine(String dockCode,
                                 String orgCode,
                                 String activeLine) {

    R5DOCKLINES dockLine = getPOReceiptActiveLine(dockCode, orgCode, activeLine);
    if (!isValidActiveLine(dockLine)) {
      return false;
    }

    String sql = "";
    DBManager mDBManager = new DBManager();
    // The old columns take the statuses of the stored row, and the WHERE also pins DKL_ORDER.
    sql = String.format("update R5DOCKLINES  SET DKL_LINESTATUS='A', " +
                    "DKL_LINERSTATUS='A', " +
                     "DKL_OLDLINESTATUS=%s, " +
                     "DKL_OLDLINERSTATUS=%s," +
                    "DMLTYPE='M' " +
                    "WHERE DKL_DCKCODE=%s " +
                     "AND DKL_ORDER_ORG=%s AND DKL_LINE=%s " +
                     "AND DKL_ORDER=%s",
                     mDBManager.sqlSafe(dockLine.DKL_LINESTATUS),
                     mDBManager.sqlSafe(dockLine.DKL_LINERSTATUS),
                     mDBManager.sqlSafe(dockLine.DKL_DCKCODE),
                     mDBManager.sqlSafe(orgCode),
                     mDBManager.sqlSafe(dockLine.DKL_LINE),
                     mDBManager.sqlSafe(dockLine.DKL_ORDER));
    // Both bypass flags are set before this write, as cancelActiveLine does for its own line and
    // header writes.
    mDBManager.mBypassFlex = true;
    mDBManager.mBypassAudit = true;
    mDBManager.executeNonQuery(sql);
    return error == null;
  }

  /**
   * Returns false only for a missing bin, or for an asset line without an asset ID or asset org.
   * An unfinished inspection or an inactive order line sets error but still returns true, so
   * approveActiveLine writes the line and then reports failure through its own error check.
   * Example: a non-asset line with a bin and inspection status U is approved, and the loop ends
   * after it.
   */
  private boolean isValidActiveLine(R5DOCKLINES dockLine) {
    // Bin code is not available
    if (GenericUtility.isEmptyString(dockLine.DKL_BIN)) {
      error = new ServiceError();
      error.setFault(String.format(GenericUtility.getString("An error has occurred on " +
              "line no. %s Please fill out all required fields."), dockLine.DKL_LINE));
      error.setFaultCode("0");
      return false;
    }

    // Asset based line
    if (!GenericUtility.isEmptyString(dockLine.DKL_OBRTYPE)) {
      // A non-empty DKL_OBRTYPE marks the line as asset-based. Such a line needs both the asset
      // and its org, and its inspection status and order line are not checked.
      if (GenericUtility.isEmptyString(dockLine.DKL_OBJECT) ||
              GenericUtility.isEmptyString(dockLine.DKL_OBJECT_ORG)) {
        error = new ServiceError();
        error.setFault(String.format(GenericUtility.getString("An error has occurred on " +
                "line no. %s Asset ID is required."), dockLine.DKL_LINE));
        error.setFaultCode("0");
        return false;
      }
    }
    // Not an asset based line
    else {
      // Inspection unfinished
      if (GenericUtility.isStringEqual(dockLine.DKL_INSPSTATUS, "U")) {
        error = new ServiceError();
        error.setFault(GenericUtility.getString("One or more lines have an Inspection Status of " +
                "Unfinished. All other lines have been approved."));
        error.setFaultCode("0");
        // Returns true even though error is set, so the caller still writes this line. The
        // order-line check below is not reached for it.
        return true;
      }

      // When the order line is not active, error is set and control reaches return true, just like
      // the inspection case.
      if (!isValidOrderLine(dockLine)) {
        error = new ServiceError();
        error.setFault(GenericUtility.getString("One or more lines cannot be approved because " +
                "associated PO line is inactive. Either the PO line was fully received or " +
                "Cancelled. All other lines have been approved."));
        error.setFaultCode("0");
      }
    }
    return true;
  }

  /**
   * Returns true when R5ORDERLINES has at least one row for the line's order and order line whose
   * ORL_ACTIVE is anything other than '-'. The org is not part of the match.
   */
  private boolean isValidOrderLine(R5DOCKLINES dockLine) {
    DBManager mDBManager = new DBManager();
    String sql = String
            .format("SELECT o.ORL_ORDER as ORDERCODE, o.ORL_ORDLINE as ORDERLINE " +
                            "FROM R5ORDERLINES o " +
                    "WHERE o.ORL_ORDLINE=%s " +
                            "AND o.ORL_ORDER=%s " +
                            "AND o.ORL_ACTIVE<>'-'",
                    mDBManager.sqlSafe(dockLine.DKL_ORDLINE),
                    mDBManager.sqlSafe(dockLine.DKL_ORDER));
    GridData actDT = mDBManager.getData(sql);

    return actDT.fieldValues.size() > 0;
  }

  /**
   * Pending lines are those with R status U, inspection R status other than U, and an order line
   * that is still active on the same order. When none are found, it runs up to two follow-up
   * queries to choose a message, but it always returns the first, empty result. orderCode is used
   * only in the second of those queries.
   */
  private GridData getActiveLines(String dockCode,
                                   String orgCode, String orderCode) {
    String sql = "";
    DBManager mDBManager = new DBManager();
    sql = String
      .format("SELECT * FROM R5DOCKLINES d " +
              " WHERE d.DKL_DCKCODE=%s and d.DKL_ORDER_ORG=%s and d.DKL_LINERSTATUS='U' AND " +
              "d.DKL_INSPRSTATUS <> 'U' AND d.DKL_ORDLINE IN " +
              "(SELECT o.ORL_ORDLINE FROM R5ORDERLINES o " +
              "WHERE o.ORL_ORDER=d.DKL_ORDER  AND o.ORL_ACTIVE<>'-')",
              mDBManager.sqlSafe(dockCode), mDBManager.sqlSafe(orgCode));
    // Fetching active lines for PO Receipts
    GridData lines = mDBManager.getData(sql);
    // Only an empty first result leads to the follow-up queries. Any non-empty result returns
    // without setting error.
    if (lines.fieldValues.size() == 0) {
      // Check if there lines with 'Inspection Status' == 'U'
      sql = String
        .format("SELECT * FROM R5DOCKLINES d " +
                "WHERE d.DKL_DCKCODE=%s and d.DKL_ORDER_ORG=%s and " +
                "d.DKL_LINERSTATUS='U' AND d.DKL_INSPRSTATUS = 'U'",
                mDBManager.sqlSafe(dockCode), mDBManager.sqlSafe(orgCode));

      // Sets the unfinished-inspection message when a line with R status U is held back only by an
      // inspection R status of U.
      if (mDBManager.getData(sql).fieldValues.size() > 0) {
        error = new ServiceError();
        error.setFault(GenericUtility.getString("One or more lines have an Inspection Status of " +
                "Unfinished. All other lines have been approved."));
        error.setFaultCode("0");

      } else {
        // There are no active lines
        sql = String
          .format("SELECT o.ORL_ORDER as ORDERCODE, o.ORL_ORDLINE as ORDERLINE " +
                  "FROM R5ORDERLINES o WHERE  o.ORL_ORDER=%s " +
                  "AND o.ORL_ORDER_ORG=%s AND o.ORL_ACTIVE<>'-'",
                  mDBManager.sqlSafe(orderCode), mDBManager.sqlSafe(orgCode));

        // When the order still has active lines, the inactive-PO-line message is set. When it has
        // none, no error is set here, and approveAllActiveLines supplies its own no-lines message.
        if (mDBManager.getData(sql).fieldValues.size() > 0) {
          error = new ServiceError();
          error.setFault(GenericUtility.getString("One or more lines cannot be approved " +
                  "because associated PO line is inactive. Either the PO line was fully received " +
                  "or Cancelled. All other lines have been approved."));
          error.setFaultCode("0");
        }
      }
    }
    return lines;
  }

  /**
   * In rollback mode it first refuses when the header is approved. It then returns a header left
   * at R status C by a modified cancel to its old statuses, and writes the line with DMLTYPE N.
   * Otherwise the line statuses come from the model, the line is queued, and the header status is
   * derived again from how many lines are cancelled.
   */
  private boolean cancelActiveLine(R5CANCELDOCKLINES mParamsAndValues) {
    String sql = "";
    String mDMLType = "M";
    DBManager mDBManager = new DBManager();
    if(rollBackRecord){
      mDMLType = "N";
      // An approved header blocks the rollback before anything is written.
      if(isPOHeaderApproved(mParamsAndValues.DKL_DCKCODE, mParamsAndValues.DKL_ORDER_ORG)){
        error = new ServiceError();
        error.setFault(GenericUtility.getString("Cannot delete this transaction as PO Receipt " +
                "is Approved."));
        error.setFaultCode("0");
        return false;
      }
      //sql for po receipt header
      sql = String
              .format("update R5DOCKRECEIPTS set DMLTYPE=%s, DCK_STATUS=DCK_OLDSTATUS," +
                              "DCK_RSTATUS=DCK_OLDRSTATUS  where DCK_CODE=%s and DCK_ORG=%s and " +
                              "DMLTYPE='M' and DCK_RSTATUS='C'",
                      mDBManager.sqlSafe("N"),
                      mDBManager.sqlSafe(mParamsAndValues.DKL_DCKCODE),
                      mDBManager.sqlSafe(mParamsAndValues.DKL_ORDER_ORG));
      // The header update only affects a header whose DMLTYPE is M and whose R status is C. Any
      // other header is left as it is.
      mDBManager.executeNonQuery(sql);
    }
    // The bypass flags stay set on this DBManager for the line write below and for the later
    // header write.
    mDBManager.mBypassFlex = true;
    mDBManager.mBypassAudit = true;
    sql = String
            .format("update R5DOCKLINES SET DKL_LINESTATUS=%s, DKL_LINERSTATUS=%s, " +
                            "DKL_OLDLINERSTATUS=%s, DMLTYPE=%s WHERE DKL_DCKCODE=%s AND " +
                            "DKL_ORDER_ORG=%s AND DKL_LINE=%s",
                    mDBManager.sqlSafe(mParamsAndValues.DKL_LINESTATUS),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_LINERSTATUS),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_OLDLINERSTATUS),
                    mDBManager.sqlSafe(mDMLType),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_DCKCODE),
              mDBManager.sqlSafe(mParamsAndValues.DKL_ORDER_ORG),
              mDBManager.sqlSafe(mParamsAndValues.DKL_LINE));
    // The line's status, R status and old R status come straight from the client model. Old line
    // status is not touched here.
    mDBManager.executeNonQuery(sql);
    // An error after the line write ends the cancel before the line is queued or the header is
    // recalculated.
    if (error != null) {
      return false;
    }
    if(!rollBackRecord) {
      updateQueue("R5DOCKLINES", getTableKey(mParamsAndValues), DMLType.DMLTypeModfied, getParamKey(mParamsAndValues));
    }
    // Update status in PO Receipts table
    String docklineStatus = checkStatusOfAllActiveLines(mParamsAndValues.DKL_DCKCODE, mParamsAndValues.DKL_ORDER_ORG, "C");
    // An empty derived status leaves the header as it is. Otherwise the header's current statuses
    // are copied into its old columns in SQL, and the derived status is written over both status
    // columns.
    if (!GenericUtility.isEmptyString(docklineStatus)) {
      R5DOCKRECEIPTS dockReceipts = getPOReceipt(mParamsAndValues.DKL_DCKCODE, mParamsAndValues.DKL_ORDER_ORG);
      dockReceipts.DCK_OLDSTATUS = dockReceipts.DCK_STATUS;
      dockReceipts.DCK_OLDRSTATUS = dockReceipts.DCK_RSTATUS;
      // Matches on DCK_CODE and DCK_ORG.
      sql =
          String.format("UPDATE R5DOCKRECEIPTS set " +
                    "DCK_OLDSTATUS=DCK_STATUS, " +
                    "DCK_OLDRSTATUS=DCK_RSTATUS, " +
                    "DCK_STATUS=%s, " +
                    "DCK_RSTATUS=%s, " +
                    "DMLTYPE='M' WHERE DCK_CODE=%s AND DCK_ORG=%s",
                    mDBManager.sqlSafe(docklineStatus), mDBManager.sqlSafe(docklineStatus),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_DCKCODE),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_ORDER_ORG));
      mDBManager.mBypassFlex = true;
      mDBManager.mBypassAudit = true;
      mDBManager.executeNonQuery(sql);
    }
    return true;
  }

  /**
   * Derives a header status from counts of lines. For C, it compares the receipt's total line
   * count with its cancelled count: when they are equal it returns C, otherwise P with an error
   * when the count read is above zero, or empty. For A, it returns A when any line is in R status
   * A, else empty; for example five lines with two approved gives A. Any other status gives P with
   * an error, or empty. The result is the text FALSE when error is already set once the query has
   * run.
   */
  private String checkStatusOfAllActiveLines(String dockCode, String orgCode, String status) {
    DBManager mDBManager = new DBManager();
    String docklineStatus = "C";
    int activeLines = 0;
    String sql;
    if (GenericUtility.isStringEqual(status, "C")) {
      sql =
          String.format("SELECT(SELECT COUNT(*) FROM R5DOCKLINES WHERE" +
                      " DKL_DCKCODE=%s AND DKL_ORDER_ORG=%s) AS TOTALDOCKLINES," +
                      " (SELECT COUNT(*) FROM R5DOCKLINES " +
                      "WHERE DKL_LINERSTATUS='C' AND DKL_DCKCODE=%s AND DKL_ORDER_ORG=%s)" +
                      " AS CANCELEDLINES",
                      mDBManager.sqlSafe(dockCode), mDBManager.sqlSafe(orgCode),
                      mDBManager.sqlSafe(dockCode), mDBManager.sqlSafe(orgCode));
    } else {
      sql =
          String.format("SELECT COUNT(*) AS APPROVEDLINES FROM R5DOCKLINES WHERE " +
                      "DKL_LINERSTATUS='A' AND DKL_ORDER_ORG=%s AND DKL_DCKCODE=%s",
                      mDBManager.sqlSafe(orgCode), mDBManager.sqlSafe(dockCode));
    }
    GridData actDT = mDBManager.getData(sql);
    // Any non-null error yields the text FALSE rather than a status code, whether this query set
    // it or an earlier step did.
    if (error != null)
    {
      return "FALSE";
    }
    // Reads the APPROVEDLINES column. When the value is null the count stays at zero.
    Number num = actDT.getFieldAsNumber("APPROVEDLINES", 0);
    if (num != null)
    {
      activeLines = num.intValue();
    }
    if (GenericUtility.isStringEqual(status, "C")) {
      // The counts are compared as strings, so four lines with four cancelled ("4" and "4") keep
      // the status at C.
      if (!GenericUtility.isStringEqual(actDT.getFieldAsString("TOTALDOCKLINES", 0),
              actDT.getFieldAsString("CANCELEDLINES", 0))) {
        if (activeLines > 0) {
          docklineStatus = "P";
          error = new ServiceError();
          error.setFault(GenericUtility.getString("One or more lines have an Inspection Status " +
                  "of Unfinished. All other lines have been approved."));
          error.setFaultCode("0");
        } else {
          docklineStatus = "";
        }
      }
    } else {
      if (GenericUtility.isStringEqual(status, "A")) {
        if (activeLines > 0) {
          docklineStatus = "A";
        } else {
          docklineStatus = "";
        }
      } else if (activeLines > 0) {
        docklineStatus = "P";
        error = new ServiceError();
        error.setFault(GenericUtility.getString("One or more lines have an Inspection Status of" +
                " Unfinished. All other lines have been approved."));
        error.setFaultCode("0");
      } else {
        docklineStatus = "";
      }
    }
    return docklineStatus;
  }

  /**
   * Counts r5auth rows for entity DOCK that allow the change from oldStatus to newStatus, either
   * for this user or for the user's group with a '*' user. Example: U to A with one matching group
   * row gives a count of 1, so the result is true. A null count stays at zero and gives false.
   */
  private boolean isAuthorizedUser(String oldStatus, String newStatus) {
    DBManager mDBManager = new DBManager();
    int statusCount = 0;
    // The session user is read before the rollback check, so a session must be present even in
    // rollback mode.
    String userId = GenericUtility.getSessionData().getLogInUser().getId();
    String grpId = GenericUtility.getSessionData().getLogInUser().getGrp();
    // Rollback mode allows every status change without querying r5auth.
    if(rollBackRecord)
      return true;
    String sql = String.format("SELECT COUNT(*) as STATUSCOUNT " +
                    " FROM r5auth WHERE aut_rentity = 'DOCK' AND aut_status =%s " +
                    "AND aut_statnew=%s AND ( aut_user = %s OR ( aut_group = %s AND aut_user = '*'))",
                    mDBManager.sqlSafe(oldStatus), mDBManager.sqlSafe(newStatus),
                    mDBManager.sqlSafe(userId), mDBManager.sqlSafe(grpId));

    GridData userData = mDBManager.getData(sql);

    // A query error denies the change.
    if (error != null)
    {
      return false;
    }
    Number num = userData.getFieldAsNumber("STATUSCOUNT", 0);
    if (num != null)
    {
      statusCount = num.intValue();
    }

    return statusCount > 0;
  }

  /**
   * Loads one line by dock code, order org and line number, then enriches it. From the matching
   * order line it takes the purchase unit and its multiplier and converts the count into purchase
   * units. From R5PARTS it takes the part's unit and description. When no line row exists, the
   * model keeps its unset fields. The part lookups sit outside the row check, so they run with
   * whatever part fields the model holds.
   */
  private R5DOCKLINES getPOReceiptActiveLine(String dockCode, String orgCode, String poReceiptCode) {
    String sql = "";
    R5DOCKLINES models = new R5DOCKLINES();
    DBManager mDBManager = new DBManager();

    sql = String.format("SELECT * FROM R5DOCKLINES d WHERE DKL_DCKCODE=%s and DKL_ORDER_ORG=%s " +
                    "and DKL_LINE=%s",mDBManager.sqlSafe(dockCode),
                    mDBManager.sqlSafe(orgCode),mDBManager.sqlSafe(poReceiptCode));

    GridData result = mDBManager.getData(sql);
    if (result.fieldValues.size() > 0) {
      models.DKL_LINE = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_LINE.name(), 0);
      models.DKL_ORDLINE = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_ORDLINE.name(), 0);
      models.DKL_ORDER = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_ORDER.name(), 0);
      models.DKL_LINERSTATUS = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_LINERSTATUS.name(), 0);
      models.DKL_LINESTATUS = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_LINESTATUS.name(), 0);
      models.DKL_OLDLINERSTATUS = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_OLDLINERSTATUS.name(), 0);
      models.DKL_DCKCODE = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(), 0);
      models.DKL_ORDER_ORG = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(), 0);
      models.DKL_PART = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_PART.name(), 0);
      models.DKL_PART_ORG = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_PART_ORG.name(), 0);
      models.DKL_BIN = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_BIN.name(), 0);
      models.DKL_LOT = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DKL_LOT.name(), 0);
      models.DKL_OBRTYPE = result.getFieldAsString("DKL_OBRTYPE", 0);
      models.DKL_OBJECT = result.getFieldAsString("DKL_OBJECT", 0);
      models.DKL_OBJECT_ORG = result.getFieldAsString("DKL_OBJECT_ORG", 0);
      models.DKL_INSPSTATUS = result.getFieldAsString("DKL_INSPSTATUS", 0);
      // The received quantity is read from DKL_COUNTQTY, the column that updateActiveLine writes
      // DKL_RECVQTY into.
      models.DKL_RECVQTY = result.getFieldAsBigDecimal(R5DOCKLINES.DKL_FIELDS.DKL_COUNTQTY.name(), 0);
      models.DKL_UPDATECOUNT = result.getFieldAsNumber(R5DOCKLINES.DKL_FIELDS.DKL_UPDATECOUNT.name(), 0);
      models.DKL_MOBILEDATEUPDATED = result.getFieldAsDate(R5DOCKLINES.DKL_FIELDS.DKL_MOBILEDATEUPDATED.name(), 0);
      String lineSql = String.format("SELECT ORL_PURUOM as UOP, ORL_MULTIPLY as QTYPERUOP from " +
                      "R5ORDERLINES WHERE ORL_ORDER=%s AND ORL_ORDLINE=%s " +
                      "AND ORL_ORDER_ORG=%s AND ORL_PART=%s", mDBManager.sqlSafe(models.DKL_ORDER),
                      mDBManager.sqlSafe(models.DKL_ORDLINE), mDBManager.sqlSafe(models.DKL_ORDER_ORG),
                      mDBManager.sqlSafe(models.DKL_PART));
      GridData orderLine = mDBManager.getData(lineSql);
      if (orderLine.fieldValues.size() > 0) {
        models.DKL_UOP = orderLine.getFieldAsString("UOP", 0);
        models.DKL_QUANTITYPERUOP = orderLine.getFieldAsNumber("QTYPERUOP", 0);
        // Converts the count into purchase units. Example: a count of 24 with a multiplier of 12
        // gives 2, and 10 with 3 gives 3.333333333333333, because DECIMAL64 keeps 16 significant
        // digits with half-even rounding. A multiplier of zero makes divide throw
        // ArithmeticException.
        if (!GenericUtility.isEmptyString(orderLine.getFieldAsString("QTYPERUOP", 0))) {
          BigDecimal qtyPerOuop = new BigDecimal(String.valueOf(models.DKL_QUANTITYPERUOP));
          models.DKL_RECVQTYUOP = new BigDecimal(models.DKL_RECVQTY.divide(qtyPerOuop, MathContext.DECIMAL64).toPlainString());
        }
        // DMLType is copied only when the order line was found. Otherwise the model keeps whatever
        // default value it has.
        models.DMLType = result.getFieldAsString(R5DOCKLINES.DKL_FIELDS.DMLTYPE.name(), 0);
      }
    }

      // The unit and the description come from two separate queries on the same part code and org.
      String partSql = String.format("SELECT PAR_UOM AS UOM FROM R5PARTS WHERE PAR_CODE=%s AND PAR_ORG=%s"
              , mDBManager.sqlSafe(models.DKL_PART)
              , mDBManager.sqlSafe(models.DKL_PART_ORG));

      GridData uomDt = mDBManager.getData(partSql);
      if (uomDt.fieldValues.size() > 0) {
        models.DKL_UOM = uomDt.getFieldAsString("UOM", 0);
      }
      String partDescSql = String.format("SELECT PAR_DESC AS DESC FROM R5PARTS WHERE PAR_CODE=%s AND PAR_ORG=%s"
              , mDBManager.sqlSafe(models.DKL_PART)
              , mDBManager.sqlSafe(models.DKL_PART_ORG));

      GridData partDT = mDBManager.getData(partDescSql);
      if (partDT.fieldValues.size() > 0) {
        models.DKL_PART_DESC = partDT.getFieldAsString("DESC", 0);
      }

    return  models;
  }

  /**
   * Works like getPOReceiptActiveLine but fills fewer fields, keeps quantities as Number, and
   * leaves out asset, inspection, update-count and mobile-date columns. Its result feeds the
   * cancel-line model request.
   */
  private R5CANCELDOCKLINES getPOReceiptActiveLineCancel(String dockCode, String orgCode,
                                                         String receiptLineNo) {
    String sql = "";
    R5CANCELDOCKLINES models = new R5CANCELDOCKLINES();
    DBManager mDBManager = new DBManager();

    sql = String.format("SELECT * FROM R5DOCKLINES d WHERE DKL_DCKCODE=%s and DKL_ORDER_ORG=%s " +
            "and DKL_LINE=%s",mDBManager.sqlSafe(dockCode),mDBManager.sqlSafe(orgCode),mDBManager.sqlSafe(receiptLineNo));
    GridData result = mDBManager.getData(sql);

    if (result.fieldValues.size() > 0) {

      models.DKL_LINE = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_LINE.name(), 0);
      models.DKL_ORDLINE = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_ORDLINE.name(), 0);
      models.DKL_ORDER = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_ORDER.name(), 0);
      models.DKL_LINERSTATUS = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_LINERSTATUS.name(), 0);
      models.DKL_LINESTATUS = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_LINESTATUS.name(), 0);
      models.DKL_OLDLINERSTATUS = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_OLDLINERSTATUS.name(), 0);
      models.DKL_DCKCODE = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_DCKCODE.name(), 0);
      models.DKL_ORDER_ORG = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name(), 0);
      models.DKL_PART = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_PART.name(), 0);
      models.DKL_PART_ORG = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_PART_ORG.name(), 0);
      models.DKL_BIN = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_BIN.name(), 0);
      models.DKL_LOT = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DKL_LOT.name(), 0);
      models.DKL_RECVQTY = result.getFieldAsNumber(R5CANCELDOCKLINES.DKL_FIELDS.DKL_COUNTQTY.name(), 0);

      String lineSql = String.format("SELECT ORL_PURUOM as UOP, ORL_MULTIPLY as QTYPERUOP from " +
              "R5ORDERLINES WHERE ORL_ORDER=%s AND ORL_ORDLINE=%s " +
              "AND ORL_ORDER_ORG=%s AND ORL_PART=%s", mDBManager.sqlSafe(models.DKL_ORDER),
              mDBManager.sqlSafe(models.DKL_ORDLINE), mDBManager.sqlSafe(models.DKL_ORDER_ORG),
              mDBManager.sqlSafe(models.DKL_PART));
      GridData orderLine = mDBManager.getData(lineSql);
      if (orderLine.fieldValues.size() > 0) {
        models.DKL_UOP = orderLine.getFieldAsString("UOP", 0);
        models.DKL_QUANTITYPERUOP = orderLine.getFieldAsNumber("QTYPERUOP", 0);
        // Divides as float. Example: 24 and 12 give 2.0. A zero multiplier gives Infinity, or NaN
        // for 0/0, instead of throwing, and large or fractional values lose precision.
        if (!GenericUtility.isEmptyString(orderLine.getFieldAsString("QTYPERUOP", 0)))
          models.DKL_RECVQTYUOP = models.DKL_RECVQTY.floatValue() / models.DKL_QUANTITYPERUOP.floatValue();

        models.DMLType = result.getFieldAsString(R5CANCELDOCKLINES.DKL_FIELDS.DMLTYPE.name(), 0);
      }
    }


      String partSql = String.format("SELECT PAR_UOM AS UOM FROM R5PARTS WHERE PAR_CODE=%s AND PAR_ORG=%s"
              , mDBManager.sqlSafe(models.DKL_PART)
              , mDBManager.sqlSafe(models.DKL_PART_ORG));

      GridData uomDt = mDBManager.getData(partSql);
      if (uomDt.fieldValues.size() > 0) {
        models.DKL_UOM = uomDt.getFieldAsString("UOM", 0);
      }
      String partDescSql = String.format("SELECT PAR_DESC AS DESC FROM R5PARTS WHERE PAR_CODE=%s AND PAR_ORG=%s"
              , mDBManager.sqlSafe(models.DKL_PART)
              , mDBManager.sqlSafe(models.DKL_PART_ORG));

      GridData partDT = mDBManager.getData(partDescSql);
      if (partDT.fieldValues.size() > 0) {
        models.DKL_PART_DESC = partDT.getFieldAsString("DESC", 0);
      }

    return  models;
  }


  /**
   * Selects by code and org and maps the first row only. When nothing matches, the model comes
   * back with its fields unset.
   */
  private R5DOCKRECEIPTS getPOReceipt(String dockCode, String orgCode) {
    String sql = "";
    R5DOCKRECEIPTS models = new R5DOCKRECEIPTS();
    DBManager mDBManager = new DBManager();

    sql = String.format("Select * from R5DOCKRECEIPTS WHERE DCK_CODE=%s AND DCK_ORG=%s",mDBManager.sqlSafe(dockCode),
            mDBManager.sqlSafe(orgCode));
    GridData result = mDBManager.getData(sql);
    if (result.fieldValues.size() > 0) {
      models.DCK_CODE = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name(), 0);
      models.DCK_ORG = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name(), 0);
      models.DCK_DESC = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_DESC.name(), 0);
      models.DCK_SUPPLIER = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_SUPPLIER.name(), 0);
      models.DCK_ORDER = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORDER.name(), 0);
      models.DCK_STATUS = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_STATUS.name(), 0);
      models.DCK_RSTATUS = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_RSTATUS.name(), 0);
      models.DCK_RECVDATE = result.getFieldAsDate(R5DOCKRECEIPTS.DCK_FIELDS.DCK_RECVDATE.name(), 0);
      models.DCK_SHIPVIA = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_SHIPVIA.name(), 0);
      models.DCK_DOCKID = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_DOCKID.name(), 0);
      models.DCK_ORDER_ORG = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORDER_ORG.name(), 0);
      models.DMLType = result.getFieldAsString(R5DOCKRECEIPTS.DCK_FIELDS.DMLTYPE.name(), 0);
    }

    return  models;
  }

  /**
   * In rollback mode it refuses when the header is approved and writes the line with DMLTYPE N.
   * Otherwise it writes M, bumps the update count, stamps the mobile date under the version
   * feature, and queues the line. The receipt quantity is checked in both modes before anything is
   * written.
   */
  private Boolean updateActiveLine(R5DOCKLINES mParamsAndValues) {
    String sql = "";
    String mDMLType = "M";
    DBManager mDBManager = new DBManager();
    if(rollBackRecord){
      if(isPOHeaderApproved(mParamsAndValues.DKL_DCKCODE, mParamsAndValues.DKL_ORDER_ORG)){
        error = new ServiceError();
        error.setFault(GenericUtility.getString("Cannot delete this transaction as PO " +
                "Receipt is Approved."));
        error.setFaultCode("0");
        return false;
      }
      mDMLType = "N";
    }
    // Validate the receipt quantity
    if (!isValidReceiptQty(mParamsAndValues))
      return false;
    // dktObj stays null in rollback mode, when no row matches, or when the feature is off, and it
    // is passed to sqlSafe as null.
    String dktObj = null;
    if (!rollBackRecord) {
      // Update the count if the record is being updated
      int updateCount = 0;
      // Matches by order line and dock code rather than by DKL_LINE, and uses the first row
      // returned. Example: a stored count of 3 becomes 4, and a null count becomes 1. The new
      // count is stored on the model, which the update below writes.
      sql = String.format("SELECT DKL_UPDATECOUNT AS UPDATECOUNT FROM R5DOCKLINES " +
              "WHERE DKL_ORDLINE=%s AND DKL_DCKCODE=%s",mDBManager.sqlSafe(mParamsAndValues.DKL_ORDLINE),
              mDBManager.sqlSafe(mParamsAndValues.DKL_DCKCODE));
      GridData resDT = mDBManager.getData(sql);
      if(resDT.fieldValues.size() > 0) {
        Number num = 0;
        if (resDT.getFieldAsNumber("UPDATECOUNT", 0) !=null) {
          num = resDT.getFieldAsNumber("UPDATECOUNT", 0);
        }
        updateCount = num.intValue() + 1;
        mParamsAndValues.DKL_UPDATECOUNT = updateCount;
        if (GenericUtility.enableFeatureForVersion("11.4.1")) {
          final Date currentOrganizationDate = GenericUtility.currentOrgDate();
          dktObj = GenericUtility.date_SimpleFormat(currentOrganizationDate);
        }
      }
    }
    // In rollback mode DKL_UPDATECOUNT is written from whatever value the incoming model carries.
    sql = String.format("update R5DOCKLINES SET DKL_LOT=%s, DKL_BIN=%s, DKL_COUNTQTY=%s, " +
                    "DMLTYPE=%s, DKL_UPDATECOUNT=%s, DKL_MOBILEDATEUPDATED=%s WHERE DKL_DCKCODE=%s AND " +
                    "DKL_ORDER_ORG=%s AND DKL_LINE=%s",
                    mDBManager.sqlSafe(mParamsAndValues.DKL_LOT),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_BIN),
            mDBManager.sqlSafe(mParamsAndValues.DKL_RECVQTY),
                    mDBManager.sqlSafe(mDMLType), mDBManager.sqlSafe(mParamsAndValues.DKL_UPDATECOUNT),
                    mDBManager.sqlSafe(dktObj), mDBManager.sqlSafe(mParamsAndValues.DKL_DCKCODE),
                    mDBManager.sqlSafe(mParamsAndValues.DKL_ORDER_ORG), mDBManager.sqlSafe(mParamsAndValues.DKL_LINE));

    mDBManager.executeNonQuery(sql);
    // An error after the write means failure, and the line is not queued.
    if (error != null) {
      return false;
    }

    if(!rollBackRecord) {
      updateQueue("R5DOCKLINES", getTableKey(mParamsAndValues), DMLType.DMLTypeModfied, getParamKey(mParamsAndValues));
    }
    return true;
  }

  /**
   * Looks up the order line of type PS or PD for this order and order line. When no such line
   * exists, the quantity passes unchecked. Otherwise the count must not exceed the limit read from
   * that line, unless over-receipt is allowed, in which case the check passes.
   */
  private boolean isValidReceiptQty(R5DOCKLINES mParamsAndValues) 
  {
    
      String outStandingQty = "";
      DBManager mDBManager = new DBManager();
      String sql = String
              .format("SELECT ORL_RECVQTY AS PURCHASEQTY, "
                      + "ORL_ORDQTY AS ORDERQTY FROM R5ORDERLINES " +
                              "WHERE ORL_ORDER=%s "
                      + "AND ORL_ORDLINE=%s AND (ORL_RTYPE='PS' OR ORL_RTYPE='PD')",
                      mDBManager.sqlSafe(mParamsAndValues.DKL_ORDER),
                      mDBManager.sqlSafe(mParamsAndValues.DKL_ORDLINE));
      GridData poLine = mDBManager.getData(sql);
      if (poLine.fieldValues.size() > 0) {
        // Uses ORL_RECVQTY when it has a value, and falls back to ORL_ORDQTY only when it is
        // empty.
        outStandingQty = poLine.getFieldAsString("PURCHASEQTY", 0);
        if (GenericUtility.isEmptyString(outStandingQty)) {
          outStandingQty = poLine.getFieldAsString("ORDERQTY", 0);
        }
        // Compares as float. Example: a limit of 10 and a count of 12 fail the check, while a
        // count of 10 passes because equal values are allowed.
        if (mParamsAndValues.DKL_RECVQTY.floatValue() > Float.parseFloat(outStandingQty))
        {
          error = new ServiceError();
          error.setFault(GenericUtility.getString("Receipt Qty. cannot be greater than the " +
                  "outstanding quantity on the purchase order."));
          error.setFaultCode("0");
          // Over-receipt is let through only when OVERRECV is YES and the line has no DKL_OBJECT.
          // When it is let through the error is cleared, so updateActiveLine writes and queues the
          // row.
          String installOverReceiptOverReceive = GenericUtility.getInstallParameterValue("OVERRECV");
          boolean allowOverReceipt = !GenericUtility.isEmptyString(installOverReceiptOverReceive)
                  && GenericUtility.isStringEqual(installOverReceiptOverReceive, "YES")
                  && GenericUtility.isEmptyString(mParamsAndValues.DKL_OBJECT);
          if (allowOverReceipt) {
            error = null;
          }
          return allowOverReceipt;
        }
      }
      return true;
    
    
  }

  /**
   * True only when a header row exists and its R status is A. No row counts as not approved.
   */
  private boolean isPOHeaderApproved(String DKL_DCKCODE, String DKL_ORDER_ORG){
    DBManager mDBManager = new DBManager();
    boolean IsApproved = false;
    String sql = String.format("SELECT DCK_RSTATUS AS Status FROM R5DOCKRECEIPTS " +
                    "WHERE DCK_CODE=%s AND DCK_ORG=%s",
            mDBManager.sqlSafe(DKL_DCKCODE), mDBManager.sqlSafe(DKL_ORDER_ORG));

    GridData poData = mDBManager.getData(sql);
    if(poData.fieldValues.size() > 0 && GenericUtility.isStringEqual(poData.getFieldAsString("Status", 0), "A"))
         IsApproved = true;

    return IsApproved;
  }

  /**
   * Defaults to on. Security is off only when R5STORESECURITY has a row for the user's group and
   * the receipt's DCK_DOCKID whose SSC_PORECEIPTRETURNS is '-'. No row, or any other value, leaves
   * it on. The receipt is loaded first only to get its dock ID.
   */
  private boolean isStoreSecurityON(String code, String org)
  {
    boolean isSecurityOn = true;
    String groupId = GenericUtility.getSessionData().getLogInUser().getGrp();
    R5DOCKRECEIPTS dockReceipt = getPOReceipt(code, org);
    String securityDockId = dockReceipt.DCK_DOCKID;
    DBManager mDBManager = new DBManager();
    String sql = String.format("SELECT SSC_PORECEIPTRETURNS AS HASSTORESECURITY FROM " +
                    "R5STORESECURITY WHERE SSC_GROUP=%s AND SSC_STORE=%s",
                    mDBManager.sqlSafe(groupId), mDBManager.sqlSafe(securityDockId));

    GridData storeData = mDBManager.getData(sql);
    if(storeData.fieldValues.size() > 0 && GenericUtility.isStringEqual(storeData.getFieldAsString("HASSTORESECURITY", 0), "-"))
      isSecurityOn = false;

    return isSecurityOn;
  }

  public static void cleanUpPOReceipts() {
    //Deleting PO Receipts whose DMLTYPE is not 'A' and that have no R5DOCKDEL entry, with their dependent records
    DBManager dBManager = new DBManager();
    // The bypass flags are set once and apply to every delete in the loop.
    dBManager.mBypassFlex = true;
    dBManager.mBypassAudit = true;
    // R5DOCKDEL is matched on DCK_CODE alone. For each receipt picked, its lines are deleted
    // before the header, and the error-log and queue rows are deleted after both.
    String sql = "SELECT a.DCK_CODE FROM R5DOCKRECEIPTS a WHERE a.DMLTYPE <> 'A' AND  NOT EXISTS(SELECT 1 FROM R5DOCKDEL b WHERE a.DCK_CODE = b.DCK_CODE)";
    GridData records = dBManager.getData(sql);
    for (int i = 0; i < records.fieldValues.size(); i++){
      String dckCode = records.getFieldAsString("DCK_CODE", i);
      String deletePo = String.format("DELETE FROM R5DOCKLINES WHERE DKL_DCKCODE=%s", dBManager.sqlSafe(dckCode));
      dBManager.executeNonQuery(deletePo);
      deletePo = String.format("DELETE FROM R5DOCKRECEIPTS WHERE DCK_CODE=%s", dBManager.sqlSafe(dckCode));
      dBManager.executeNonQuery(deletePo);
      // %% is a literal % in String.format. Example: code R100 gives %DCK%=R100^%. That matches
      // keys built by getTableKey, such as DCK_CODE=R100^... and DKL_DCKCODE=R100^..., but not
      // keys of longer codes that begin with R100.
      String deletString = String.format("%%DCK%%=%s^%%", dckCode);
      dBManager.executeNonQuery(String.format("DELETE FROM R5ERRORLOG WHERE ERL_TABLEKEY LIKE %s", dBManager.sqlSafe(deletString)));
      dBManager.executeNonQuery(String.format("DELETE FROM R5QUEUE WHERE QUE_TABLEKEY LIKE %s", dBManager.sqlSafe(deletString)));
    }  
  }

  private String getTableKey(Object mParamsAndValues) {
    String tableKey = "";
    if (mParamsAndValues instanceof  R5DOCKRECEIPTS) {
      R5DOCKRECEIPTS params = (R5DOCKRECEIPTS) mParamsAndValues;
      tableKey = R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name() + "=" + params.DCK_CODE;
      tableKey += "^" + R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name() + "=";
      tableKey += params.DCK_ORG;
      // Doubles each single quote so the key can sit inside a SQL literal. Example: O'K becomes
      // O''K.
      tableKey = tableKey.replaceAll("'", "''");
    } else if (mParamsAndValues instanceof R5DOCKLINES) {
      R5DOCKLINES params = (R5DOCKLINES) mParamsAndValues;
      tableKey = R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name() + "=" + params.DKL_DCKCODE;
      tableKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_LINE.name() + "=" + params.DKL_LINE;
      tableKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name() + "=";
      tableKey += params.DKL_ORDER_ORG;
      tableKey = tableKey.replaceAll("'", "''");
    } else if (mParamsAndValues instanceof R5CANCELDOCKLINES) {
      R5CANCELDOCKLINES params = (R5CANCELDOCKLINES) mParamsAndValues;
      tableKey = R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name() + "=" + params.DKL_DCKCODE;
      tableKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_LINE.name() + "=" + params.DKL_LINE;
      tableKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name() + "=";
      tableKey += params.DKL_ORDER_ORG;
      tableKey = tableKey.replaceAll("'", "''");
    }
    return tableKey;
  }

  /**
   * Uses the same key text as getTableKey, but line models get ^MODEL=R5DOCKLINES and cancel
   * models get ^MODEL=R5CANCELDOCKLINES appended, so the two kinds stay apart although their table
   * keys match. Quotes are doubled after the suffix is added.
   */
  private String getParamKey(Object mParamsAndValues) {
    String paramKey = "";
    if (mParamsAndValues instanceof  R5DOCKRECEIPTS) {
      R5DOCKRECEIPTS params = (R5DOCKRECEIPTS) mParamsAndValues;
      paramKey = R5DOCKRECEIPTS.DCK_FIELDS.DCK_CODE.name() + "=" + params.DCK_CODE;
      paramKey += "^" + R5DOCKRECEIPTS.DCK_FIELDS.DCK_ORG.name() + "=";
      paramKey += params.DCK_ORG;
      paramKey = paramKey.replaceAll("'", "''");
    } else if (mParamsAndValues instanceof R5DOCKLINES) {
      R5DOCKLINES params = (R5DOCKLINES) mParamsAndValues;
      paramKey = R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name() + "=" + params.DKL_DCKCODE;
      paramKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_LINE.name() + "=" + params.DKL_LINE;
      paramKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name() + "=";
      paramKey += params.DKL_ORDER_ORG;
      paramKey += "^MODEL=R5DOCKLINES";
      paramKey = paramKey.replaceAll("'", "''");
    } else if (mParamsAndValues instanceof R5CANCELDOCKLINES) {
      R5CANCELDOCKLINES params = (R5CANCELDOCKLINES) mParamsAndValues;
      paramKey = R5DOCKLINES.DKL_FIELDS.DKL_DCKCODE.name() + "=" + params.DKL_DCKCODE;
      paramKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_LINE.name() + "=" + params.DKL_LINE;
      paramKey += "^" + R5DOCKLINES.DKL_FIELDS.DKL_ORDER_ORG.name() + "=";
      paramKey += params.DKL_ORDER_ORG;
      paramKey += "^MODEL=R5CANCELDOCKLINES";
      paramKey = paramKey.replaceAll("'", "''");
    }
    return paramKey;
  }
}
