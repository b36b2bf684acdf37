/*
 * Serves part issue and return transactions for the logged-in user against the local database.
 * runRequest routes each request by name or by request type to a lookup (a department's store, a
 * part's stock by bin and lot, a saved transaction) or to the add or delete path. Adding writes a
 * transaction header and line, moves R5STOCK and R5BINSTOCK by the issued or returned amount,
 * updates the asset row for by-asset parts, and queues the change under an event/activity/code
 * key. Models flagged isMECWo take a path that can fan one transaction out into child
 * transactions, one per child event. Deleting is allowed only while the stored header's DMLTYPE is
 * 'A', and it reverses the stock and asset changes before removing the header, any children and
 * their lines.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class IssueReturnService extends BaseService {
	
	/**
	 * Captured once when the service object is built, so an instance keeps the user who was logged
	 * in at that moment; getDepartment uses it to limit results to organizations that user is
	 * linked to.
	 */
	private String loginUser = GenericUtility.getSessionData().getLogInUser().getId();
	/**
	 * Parsed to an Integer at construction, so a non-numeric tag makes construction throw
	 * NumberFormatException. The add paths write this value into every *_USERTAG column they
	 * insert or update.
	 */
	private Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());
	
	/**
	 * Named requests are checked before the request type, so GetIssueReturnPartInfo and
	 * GetDepartment are answered by name whatever their type. Returns null when nothing matches,
	 * when a delete is refused, or when an add or delete does not report success; callers must
	 * treat null as no result.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs queryParams) {
		
		// requestName must be non-null because equals is called on it directly.
		if (queryParams.requestName.equals("GetIssueReturnPartInfo"))
			return getIssueReturnPartInfo(queryParams.parameters);
		else if(queryParams.requestName.equals("GetDepartment"))
			return getDepartment(queryParams.parameters);
		else if (queryParams.requestType == QueryRequestType.QueryRequestTypeGetModel) {
    		ArrayList<Object> list = new ArrayList<Object>();
    		// The model is looked up by the TRA_CODE field; String.valueOf turns a missing key
    		// into the text "null", which is then searched as a literal code.
    		list.add(getIssueReturnTransaction(String.valueOf(queryParams.parameters.getFields().get("TRA_CODE"))));
			
    		return list;
		} else if (queryParams.requestType == QueryRequestType.QueryRequestTypeAdd) {
			// The incoming model is cast without a check, so any other model type fails with
			// ClassCastException.
			R5ISSUERETURNTRANSACTIONS issuereturnTransaction = (R5ISSUERETURNTRANSACTIONS)queryParams.model;
			if(addIssueReturn(issuereturnTransaction)){
				ArrayList<Object> list = new ArrayList<Object>();
				HashMap<String, Object> dumpObject = new HashMap<String, Object>();
				// The reply echoes the code and issue/return type of the transaction just written
				// so the caller can identify it.
				dumpObject.put("TRANSACTIONID_TRANSACTIONCODE", issuereturnTransaction.TRA_CODE);
				dumpObject.put("ISSUERETURNTYPE", issuereturnTransaction.TRA_IR);
				list.add(dumpObject);
				
				return list;
			}
        } else if (queryParams.requestType == QueryRequestType.QueryRequestTypeDelete) {
			R5ISSUERETURNTRANSACTIONS issuereturnTransaction = (R5ISSUERETURNTRANSACTIONS)queryParams.model;
			// Deletion is allowed only while the stored header's DMLTYPE is 'A'; a header that
			// isn't found also ends in the refusal branch.
			if(isDeleteDmlType(issuereturnTransaction)){
				if(deleteIssueReturn(issuereturnTransaction)){
					ArrayList<Object> list = new ArrayList<Object>();
					HashMap<String, Object> dumpObject = new HashMap<String, Object>();
					dumpObject.put("TRA_CODE", issuereturnTransaction.TRA_CODE);
					list.add(dumpObject);

					return list;
				}
			}else{
				// Sets the inherited service error instead of throwing, then falls through to
				// return null.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
			}
        }
		return null;
	}
	
	/**
	 * Finds the store linked to a department (r5mrcs.mrc_store) in the given organization,
	 * provided the login user is linked to that organization. Only the first row is read. With no
	 * row, the reply still holds one map, with STOREID_STORECODE set to an empty string.
	 */
	private ArrayList getDepartment(QueryParameters parameters){
		String departmentCode = String.valueOf(parameters.getFields().get("DEPARTMENTID_DEPARTMENTCODE"));
		String orgCode = String.valueOf(parameters.getFields().get("DEPARTMENTID_ORGANIZATIONID_ORGANIZATIONCODE"));		
		DBManager manager = new DBManager();
		// IFNULL maps a null str_notused to '-', so a store counts as in use when the flag is null
		// or '-'.
		String query = "select s.str_code as storecode FROM r5stores s, r5userorganization u, r5mrcs m WHERE mrc_code=" + manager.sqlSafe(departmentCode) + " AND m."
						+ "mrc_store = s.str_code AND s.str_org = u.uog_org AND u.uog_user = " + manager.sqlSafe(loginUser) + " AND UOG_ORG=" + manager.sqlSafe(orgCode) + " "
						+ "AND IFNULL(s.str_notused,'-') = '-' AND ('OFF' = 'OFF' OR EXISTS( SELECT 1 FROM r5storesecurity  WHERE ssc_group = uog_group AND "
						+ "ssc_store = str_code AND COALESCE(ssc_issuereturn, '-' ) = '+' ) )";
		GridData result = manager.getData(query);
		
		String storeCode = "";
		if(result.fieldValues.size()>0)
			storeCode = result.getFieldAsString("storecode", 0);
		
		ArrayList list = new ArrayList();
		HashMap<String, Object> dumpObject = new HashMap<String, Object>();
		dumpObject.put("STOREID_STORECODE", storeCode);
		list.add(dumpObject);
		return list;
	}
	
	/**
	 * BIN and LOT are cast to String before the blank check, so those fields must hold strings.
	 * Blank values leave bin or lot null, and partInventory then treats them as absent.
	 */
	private ArrayList getIssueReturnPartInfo(QueryParameters parameters) {
		String partCode = String.valueOf(parameters.getFields().get("PARTCODE"));
		String organizationCode = String.valueOf(parameters.getFields().get("PARTORGANIZATIONCODE"));
		String storeCode = String.valueOf(parameters.getFields().get("STORECODE"));
		String bin = null;
		if(!GenericUtility.isStringBlank((String)parameters.getFields().get("BIN")))
			bin = String.valueOf(parameters.getFields().get("BIN"));
		String lot = null;
		if(!GenericUtility.isStringBlank((String)parameters.getFields().get("LOT")))
			lot = String.valueOf(parameters.getFields().get("LOT"));
		
		// ISSUERETURNTYPE is expected to be ISSUE or RETURN; the SQL filters in partInventory pass
		// rows only for those two values.
		return partInventory(String.valueOf(parameters.getFields().get("ISSUERETURNTYPE")), storeCode, partCode,
					organizationCode, bin, lot);
	}
	
	/**
	 * Builds one map describing a part's stock in a store, choosing the query by which of bin and
	 * lot are known. With both, it reads that exact bin/lot row. With only a bin, it reads the
	 * bin's single lot or a sum over its lots. With neither, it recurses into the only bin or
	 * reports a store-wide total and then tries the store's default bin. Keys whose case finds no
	 * row are left out. A recursive call returns its own finished list, so manufacturer details
	 * are added once.
	 */
	private ArrayList partInventory(String issueReturnType, String storeCode, String partCode, String orgCode, String bin, String lot) {

		ArrayList list = new ArrayList();
		DBManager dbManager = new DBManager();
		HashMap<String, String> item = new HashMap<String, String>();

		if (!GenericUtility.isStringBlank(bin) && !GenericUtility.isStringBlank(lot)) {
			// The trailing condition passes every row for ISSUE. For RETURN it passes rows only
			// when r5translines holds a line with trl_rtype 'I' and nonzero quantity for this
			// part, so a part without such a line reports no stock.
			String strQuery = "SELECT bis_bin as BIN,bis_lot as LOT,bis_qty as " + "QUANTITY, par_byasset as BYASSET FROM r5parts p, " + "r5binstock b WHERE par_code=bis_part and par_org = bis_part_org and bis_store"
					+ " = " + dbManager.sqlSafe(storeCode) + " and PAR_CODE = " + dbManager.sqlSafe(partCode) + " and PAR_ORG = " + dbManager.sqlSafe(orgCode)
					+ " AND bis_bin = " + dbManager.sqlSafe(bin) + " AND bis_lot = " + dbManager.sqlSafe(lot) + " AND (" + dbManager.sqlSafe(issueReturnType) + " = 'ISSUE'"
					+ " OR " + "(" + dbManager.sqlSafe(issueReturnType) + "='RETURN' AND (EXISTS "
					+ "(SELECT 1 FROM r5translines "
					+ "WHERE (trl_rtype='I' AND trl_qty <> 0 AND trl_part=p.par_code AND trl_part_org=p.par_org)))))";
			GridData gridData = dbManager.getData(strQuery);
			// Only row 0 is used; when no row matches, the map gets no stock keys at all.
			if(gridData.fieldValues.size()>0){
				item.put("AVAILABLEQUANTITY", gridData.getFieldAsString("QUANTITY", 0));
				item.put("BIN", gridData.getFieldAsString("BIN", 0));
				item.put("LOT", gridData.getFieldAsString("LOT", 0));
				
				// par_byasset '+' becomes the text "true"; any other value, including an empty
				// one, becomes "false".
				if(gridData.getFieldAsString("BYASSET", 0).equals("+")){
					item.put("BYASSET", "true");
				}else{
					item.put("BYASSET", "false");
				}
			}
		} else if (!GenericUtility.isStringBlank(bin)) {

			String strQuery = "SELECT bis_bin as BIN,bis_lot as LOT, bis_qty as QUANTITY, par_byasset as BYASSET FROM " + "r5parts p, r5binstock b WHERE par_code=bis_part and par_org = bis_part_org and"
					+ " bis_store = " + dbManager.sqlSafe(storeCode) + " and PAR_CODE = " + dbManager.sqlSafe(partCode) + " and PAR_ORG = " + dbManager.sqlSafe(orgCode)
					+ " AND " + "bis_bin = " + dbManager.sqlSafe(bin) + " AND (" + dbManager.sqlSafe(issueReturnType) + " = 'ISSUE' OR " + "("
					+ dbManager.sqlSafe(issueReturnType) + "='RETURN' AND (EXISTS"
					+ " (SELECT 1 FROM r5translines WHERE (trl_rtype='I' AND trl_qty <> 0 AND trl_part=p.par_code AND trl_part_org=p.par_org)))))";
			GridData gridData = dbManager.getData(strQuery);
			// Exactly one row means the bin holds a single lot, so that lot is reported along with
			// its own quantity.
			if(gridData.fieldValues.size() == 1){
				item.put("AVAILABLEQUANTITY", gridData.getFieldAsString("QUANTITY", 0));
				item.put("BIN", gridData.getFieldAsString("BIN", 0));
				item.put("LOT", gridData.getFieldAsString("LOT", 0));
				
				if(gridData.getFieldAsString("BYASSET", 0).equals("+")){
					item.put("BYASSET", "true");
				}else{
					item.put("BYASSET", "false");
				}
			}
			else if(gridData.fieldValues.size() > 1){
				String strQuery1 = "SELECT bis_bin as BIN, sum(bis_qty) as QUANTITY, par_byasset as BYASSET FROM "
						+ "r5parts p, r5binstock b WHERE par_code=bis_part and par_org = bis_part_org and bis_store ="
						+ " " + dbManager.sqlSafe(storeCode) + " and PAR_CODE = " + dbManager.sqlSafe(partCode) + " and PAR_ORG = " + dbManager.sqlSafe(orgCode)
						+ " AND bis_bin = " + dbManager.sqlSafe(bin) + " GROUP BY bis_bin,par_byasset";
				GridData gridData1 = dbManager.getData(strQuery1);
				// Row 0 is read without a size check because the query just above already found
				// rows for this bin, part and store.
				item.put("AVAILABLEQUANTITY", gridData1.getFieldAsString("QUANTITY", 0));
				item.put("BIN", gridData1.getFieldAsString("BIN", 0));
				
				if(gridData1.getFieldAsString("BYASSET", 0).equals("+")){
					item.put("BYASSET", "true");
				}else{
					item.put("BYASSET", "false");
				}
			}

		} else {
			// With no bin given, rows are grouped per bin to learn how many bins hold the part;
			// the numoflots count itself is never read.
			String strQuery = "SELECT bis_bin as BIN, count(bis_lot) as numoflots, par_byasset as BYASSET FROM "
					+ "r5parts p, r5binstock b WHERE par_code=bis_part and par_org = bis_part_org and bis_store = "
					+ dbManager.sqlSafe(storeCode) + " and PAR_CODE = " + dbManager.sqlSafe(partCode) + " and PAR_ORG = " + dbManager.sqlSafe(orgCode) + " AND"
					+ " (" + dbManager.sqlSafe(issueReturnType) + " = 'ISSUE' OR " + "(" + dbManager.sqlSafe(issueReturnType) + "='RETURN' AND (EXISTS"
					+ " (SELECT 1 FROM r5translines WHERE"
					+ " (trl_rtype='I' AND trl_qty <> 0 AND trl_part=p.par_code AND trl_part_org=p.par_org)))))"
					+ " GROUP BY bis_bin,par_byasset";
			// When no bin holds the part, both branches below are skipped and the map ends with
			// only the manufacturer fields.
			GridData gridData = dbManager.getData(strQuery);
			// A single bin is resolved by calling this method again with that bin. The answer then
			// comes from one of the bin branches above: bin plus lot when a lot was passed,
			// otherwise bin only.
			if(gridData.fieldValues.size() == 1)
				return partInventory(issueReturnType, storeCode, partCode, orgCode, gridData.getFieldAsString("BIN", 0), lot);
			else if(gridData.fieldValues.size() > 1){
				String strQuery1 = "SELECT sum(bis_qty) as QUANTITY, par_byasset as BYASSET FROM "
						+ "r5parts p, r5binstock b WHERE par_code=bis_part and par_org = bis_part_org and bis_store = "
						+ dbManager.sqlSafe(storeCode) + " and PAR_CODE = " + dbManager.sqlSafe(partCode) + " and PAR_ORG = " + dbManager.sqlSafe(orgCode) + " "
						+ " GROUP BY par_byasset";
				GridData gridData1 = dbManager.getData(strQuery1);
				item.put("AVAILABLEQUANTITY", gridData1.getFieldAsString("QUANTITY", 0));

				if(gridData1.getFieldAsString("BYASSET", 0).equals("+")){
					item.put("BYASSET", "true");
				}else{
					item.put("BYASSET", "false");
				}
				
				// Reads the default bin and quantity kept in r5stock for the part in this store.
				strQuery = String.format("SELECT sto_defaultbin as BIN, sto_qty as QUANTITY FROM r5stock WHERE sto_part = %s"
						+ "  AND sto_part_org = %s AND sto_store = %s", dbManager.sqlSafe(partCode),
						dbManager.sqlSafe(orgCode), dbManager.sqlSafe(storeCode));
				gridData = dbManager.getData(strQuery);
				// Only a single r5stock row with a non-empty default bin leads to a fresh lookup
				// in that bin, whose list replaces the totals built here. Otherwise the totals are
				// returned without BIN or LOT.
				if(gridData.fieldValues.size() == 1){
					String defaultBin =  gridData.getFieldAsString("BIN", 0);
					if (!GenericUtility.isEmptyString(defaultBin))
						return partInventory(issueReturnType, storeCode, partCode, orgCode, defaultBin, lot);
				}
			}

		}
		
		// Manufacturer data is merged last, so it appears in every list this method builds
		// directly, including the case with no stock found.
		HashMap<String, String> manufacturerDetails = getManufacturerPartDetails(partCode,orgCode);
		item.putAll(manufacturerDetails);
		
		list.add(item);
		return list;
	}
	
	/**
	 * Reads the manufacturer rows for the part but inspects only the first one. Its
	 * MANUFACTURERCODE and MANUFACTURERPARTCODE are added only when that row's MFP_PRIMARY flag is
	 * checked. With no rows, or a first row that is not primary, the map is empty.
	 */
	private HashMap<String, String> getManufacturerPartDetails(String partCode, String orgCode){
		
		HashMap<String, String> item = new HashMap<String, String>();
		DBManager dbManager = new DBManager();
		String strQuery = String.format("Select MFP_PRIMARY, MFP_MANUFACTURER, MFP_MANUFACTPART from "
				+ "R5PARTMFGS, R5PARTS where MFP_PART = PAR_CODE and MFP_PART_ORG = PAR_ORG and PAR_CODE = %s "
				+ "and PAR_ORG = %s", dbManager.sqlSafe(partCode), dbManager.sqlSafe(orgCode));
		
		GridData gridData = dbManager.getData(strQuery);
		if(gridData.fieldValues.size() > 0){
			if (GenericUtility.isFlagValueChecked(gridData.getFieldAsString("MFP_PRIMARY", 0), false)) {
				item.put("MANUFACTURERCODE", gridData.getFieldAsString("MFP_MANUFACTURER", 0));
				item.put("MANUFACTURERPARTCODE", gridData.getFieldAsString("MFP_MANUFACTPART", 0));
			}
		}
		
		return item;
	}
	
	/**
	 * Loads a saved transaction by joining its header with its lines and copying the first joined
	 * row into a new model; with no match, the model comes back with every field at its default.
	 * Besides plain copies, it derives display and control fields that the add and delete paths
	 * later read.
	 */
	private R5ISSUERETURNTRANSACTIONS getIssueReturnTransaction (String transactionID) {
		R5ISSUERETURNTRANSACTIONS item = new R5ISSUERETURNTRANSACTIONS();
		DBManager manager = new DBManager();
		// The join returns one row per line and only row 0 is copied, so a header with several
		// lines yields its first line's data.
		String strQuery = "Select * from R5Transactions, R5TransLines where TRA_CODE = TRL_TRANS and TRA_CODE = " + manager.sqlSafe(transactionID);
    	GridData gridData = manager.getData(strQuery);
    	if(gridData.fieldValues.size() != 0){
    		item.TRA_CODE = gridData.getFieldAsString("TRA_CODE", 0);
    		item.TRA_DESC = gridData.getFieldAsString("TRA_DESC", 0);
    		// TRA_IR keeps the stored type, while TRA_IR_DISPLAY passes it through
    		// GenericUtility.getString and upper-cases it with Locale.US rules, so the case change
    		// does not depend on the device language.
    		item.TRA_IR_DISPLAY = GenericUtility.getString(gridData.getFieldAsString("TRA_TYPE", 0)).toUpperCase(Locale.US);
    		item.TRA_IR= gridData.getFieldAsString("TRA_TYPE", 0);
    		item.TRA_DATE = gridData.getFieldAsDate("TRA_DATE", 0);
    		item.TRA_EVENT = gridData.getFieldAsString("TRA_EVENT", 0);
    		item.TRA_MRC = gridData.getFieldAsString("TRA_MRC", 0);
    		item.TRA_MRC_ORG = gridData.getFieldAsString("TRA_MRC_ORG", 0);
    		item.TRA_STORE = gridData.getFieldAsString("TRA_STORE", 0);
    		// TRA_STOREORG and TRA_ORG are both filled from the TRA_ORG column.
    		item.TRA_STOREORG = gridData.getFieldAsString("TRA_ORG", 0);
    		item.TRA_ORG = gridData.getFieldAsString("TRA_ORG", 0);
    		item.TRA_ACT = gridData.getFieldAsString("TRA_ACT", 0);
    		item.TRL_TRANS = gridData.getFieldAsString("TRL_TRANS", 0);
    		item.TRL_ACT = gridData.getFieldAsString("TRL_ACT", 0);
    		item.TRL_BIN = gridData.getFieldAsString("TRL_BIN", 0);
    		item.TRL_LOT = gridData.getFieldAsString("TRL_LOT", 0);
    		item.TRL_AVAILQTY = gridData.getFieldAsBigDecimal("TRL_AVAILQTY", 0);
    		item.trl_splittrans = gridData.getFieldAsString("trl_splittrans", 0);
    		item.tra_splittrans = gridData.getFieldAsString("tra_splittrans", 0);
    		// tra_splittrans 'O' gives TRA_ALL_EQUIP "true" and 'A' gives "false". Any other value
    		// leaves it null, so the TRA_ALL_EQUIP column read below is used instead. The same two
    		// codes choose the child-event query in addMecIssueReturn.
    		if(GenericUtility.isStringEqual(item.tra_splittrans, "O"))
    			item.TRA_ALL_EQUIP = "true";
    		else if(GenericUtility.isStringEqual(item.tra_splittrans, "A"))
    			item.TRA_ALL_EQUIP = "false";
    		else
    			item.TRA_ALL_EQUIP = null;
    		
    		item.TRA_PARENT_WO = gridData.getFieldAsString("TRA_PARENT_WO", 0);
    		if(item.TRA_ALL_EQUIP == null)
    			item.TRA_ALL_EQUIP = gridData.getFieldAsString("TRA_ALL_EQUIP", 0);
    		item.TRA_COSTCODE = gridData.getFieldAsString("TRA_COSTCODE", 0);
    		
    		// A null TRL_QTY marks the parent line of an All Equipment split, which
    		// addMecIssueReturn writes with TRL_QTY null and the quantity in TRL_ORIGQTY. abs()
    		// removes the negative sign stored for returns, so a stored -4 loads as 4.
    		if(gridData.getFieldAsBigDecimal("TRL_QTY", 0) != null){
    			item.TRL_QTY = gridData.getFieldAsBigDecimal("TRL_QTY", 0).abs();
    			item.TRA_OBJECT_TEMP = gridData.getFieldAsString("TRA_OBJECT", 0);
    		}
    		else{
    			// The All Equipment label comes through GenericUtility.getString, the same lookup
    			// used when comparing TRA_OBJECT_TEMP here, in addMecIssueReturn and in the MEC
    			// key builders, so these must stay consistent.
    			item.TRA_OBJECT_TEMP = GenericUtility.getString("All Equipment");
    			item.TRL_QTY = gridData.getFieldAsBigDecimal("TRL_ORIGQTY", 0).abs();
    		}

			// All Equipment clears the object and the related work order. WO Header Equipment
			// clears the object and moves TRA_EVENT into TRA_RELATED_WO. Any other value leads to
			// a check of the parent work order of TRA_EVENT.
			if(GenericUtility.isStringEqual(item.TRA_OBJECT_TEMP, GenericUtility.getString("All Equipment"))){
				item.TRA_RELATED_WO = null;
				item.TRA_OBJECT = null;
				item.TRA_OBJECT_ORG = null;
			}
    		else if(GenericUtility.isStringEqual(item.TRA_OBJECT_TEMP, GenericUtility.getString("WO Header Equipment"))){
    			item.TRA_OBJECT = null;
    			item.TRA_OBJECT_ORG = null;
    			item.TRA_RELATED_WO = gridData.getFieldAsString("TRA_EVENT", 0);
    		}
    		else{
    			// isMecParentWorkOrder returns text compared with "true". When it matches, the
    			// event becomes the related work order and TRA_EVENT is replaced by its parent;
    			// getParentWo still sees the original event because TRA_EVENT is overwritten last.
    			if(GenericUtility.isMecParentWorkOrder(GenericUtility.getParentWo(item.TRA_EVENT)).equals("true")){
    				item.TRA_OBJECT = null;
        			item.TRA_OBJECT_ORG = null;
        			item.TRA_RELATED_WO = gridData.getFieldAsString("TRA_EVENT", 0);
        			item.TRA_EVENT = GenericUtility.getParentWo(item.TRA_EVENT);
    			}else{
    				item.TRA_OBJECT = gridData.getFieldAsString("TRA_OBJECT", 0);
    				item.TRA_OBJECT_ORG = gridData.getFieldAsString("TRA_OBJECT_ORG", 0);
    				item.TRA_RELATED_WO = null;
    			}
    		}
    		
    		// The stored by-asset flag is normalised to "0" or "-1". Add and delete both treat
    		// "-1" as by-asset, and only "-1" loads the line's object fields below.
    		if (!GenericUtility.isFlagValueChecked(gridData.getFieldAsString("TRL_BYASSET", 0), false)) {
        		 item.TRL_BYASSET = "0";
    		} else {
       			 item.TRL_BYASSET = "-1";
       		}
    		item.TRL_STORE = gridData.getFieldAsString("TRL_STORE", 0);
    		item.TRL_PART = gridData.getFieldAsString("TRL_PART", 0);
    		item.TRL_PART_ORG = gridData.getFieldAsString("TRL_PART_ORG", 0);
    		item.TRL_PART_DESC = gridData.getFieldAsString("TRL_PART_DESC", 0);
    		
    		// Condition codes are read only when the version feature check for 11.0 passes;
    		// otherwise both fields are set to null.
    		if(GenericUtility.enableFeatureForVersion("11.0")){
    			item.TRL_CONCODE = gridData.getFieldAsString("TRL_CONDITION", 0);
        		item.TRL_RETCON = gridData.getFieldAsString("TRL_RETURNCONDITION", 0);
    		}
    		else{
    			item.TRL_CONCODE = null;
        		item.TRL_RETCON = null;
    		}
    		
    		if(GenericUtility.isStringEqual(item.TRL_BYASSET , "-1")) {
        	    	item.TRL_OBJECT = gridData.getFieldAsString("TRL_OBJECT", 0);
        	    	item.TRL_OBJECT_ORG = gridData.getFieldAsString("TRL_OBJECT_ORG", 0);
        	}
    		item.TRL_LINE = gridData.getFieldAsString("TRL_LINE", 0);
    		item.TRL_MANUPART = gridData.getFieldAsString("TRL_MANUFACTPART", 0);
        	item.TRL_MANUFACTURER = gridData.getFieldAsString("TRL_MANUFACTURER", 0);
        	// DMLTYPE is carried into the model, but isDeleteDmlType reads the same column again
        	// from the database rather than using this copy.
        	item.DMLType = gridData.getFieldAsString("DMLTYPE", 0);
    	
    	}
    	return item;
	}
	
	/**
	 * Models flagged isMECWo go to addMecIssueReturn. Any other model gets a header, one line, an
	 * optional asset move, stock and bin-stock changes, and a queue entry. Every path that
	 * finishes returns true.
	 */
	private Boolean addIssueReturn(R5ISSUERETURNTRANSACTIONS issuereturnTransaction) {
		
		Boolean result = false;
		// Type, rtype and status codes handed to addMecIssueReturn; the non-MEC insert writes the
		// same values as literals.
		String transactionType = "I";
		String transactionRType = "I";
		String status = "A";
		String rstatus = "A";
		
		Date date = issuereturnTransaction.TRA_DATE;
		// A null TRA_DATE falls back to the organization's current date, so the header always gets
		// a formatted date.
		String dateStr = (date == null)? GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate()): GenericUtility.date_SimpleFormat(date);
		
		DBManager dbManager = new DBManager();
		
    	// isMECWo is a Boolean that may be null; null counts as not MEC.
    	if(issuereturnTransaction.isMECWo != null && issuereturnTransaction.isMECWo)	{
    		
    		if(addMecIssueReturn(issuereturnTransaction, transactionType, transactionRType, status, rstatus, dateStr))
    			result = true;
    	}
    	else{
    		// TRA_ROUTEPARENT is set to the header's own TRA_CODE, which lets deleteIssueReturn
    		// find and remove it by route parent.
    		dbManager.executeNonQuery("insert into R5TRANSACTIONS(TRA_CODE, TRA_DESC, TRA_TYPE," +
    				" TRA_RTYPE, TRA_STATUS, TRA_RSTATUS, TRA_EVENT, TRA_ORG, TRA_ACT, TRA_OBJECT," +
    				" TRA_OBJECT_ORG, TRA_MRC, TRA_COSTCODE, TRA_STORE, TRA_MATLIST, TRA_MATLREV," +
    				" TRA_DATE,TRA_ROUTEPARENT, TRA_USERTAG, DMLTYPE) " +
    				"values ("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+",'I',"+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_IR)+",'I','A','A',"+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ORG)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_OBJECT)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_OBJECT_ORG)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MRC)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_COSTCODE)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_STORE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_MATLIST)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MATLREV)+","+
    				dbManager.sqlSafe(dateStr)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+userTag+", 'A')");
    		
    		// The line number comes from GenericUtility.getINCRLINO and must parse as an integer,
    		// or Integer.valueOf throws.
    		int line = Integer.valueOf(GenericUtility.getINCRLINO("INCRLINO")).intValue() + 0;
    		// Returns are stored as negative line quantities and issues as positive: TRL_QTY 4
    		// becomes -4.0 for RETURN and 4.0 otherwise. getIssueReturnTransaction applies abs()
    		// when reading it back.
    		float qty = issuereturnTransaction.TRA_IR.equals("RETURN")? issuereturnTransaction.TRL_QTY.floatValue() * -1 : issuereturnTransaction.TRL_QTY.floatValue();
    		// Defaults a missing available quantity to zero before the floatValue call in the line
    		// insert; this changes the caller's model in place.
    		if(issuereturnTransaction.TRL_AVAILQTY == null)
    			issuereturnTransaction.TRL_AVAILQTY = BigDecimal.valueOf(0);
    		
    		String sql = "INSERT into R5TRANSLINES(TRL_TRANS, TRL_LINE, TRL_ACT, TRL_PART, TRL_PART_ORG, TRL_OBJECT," +
    				" TRL_OBJECT_ORG, TRL_STORE, TRL_BIN, TRL_LOT, TRL_QTY, TRL_AVAILQTY, TRL_BYASSET, TRL_USERTAG," +
    				"TRL_EVENT,TRL_TYPE, TRL_RTYPE,TRL_CONDITION, TRL_RETURNCONDITION, TRL_MANUFACTURER, TRL_MANUFACTPART," +
    				" DMLTYPE) " +
    				"values("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+line+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_PART)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_STORE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_BIN)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_LOT)+","+
    				qty+","+issuereturnTransaction.TRL_AVAILQTY.floatValue()+","+dbManager.sqlSafe(issuereturnTransaction.TRL_BYASSET)+","+userTag+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+","+dbManager.sqlSafe(transactionType)+","+
    				dbManager.sqlSafe(transactionRType)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_CONCODE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_RETCON)+", "+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUFACTURER)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUPART) +",'A')";
    		dbManager.executeNonQuery(sql);
    		
    		// By-asset parts are recognised by a checked flag or by "-1", the value
    		// getIssueReturnTransaction produces. An issue takes the asset out of store, nulling
    		// store, bin and lot with status 'I'. A return puts it in the line's store, bin and
    		// lot with status 'C'.
    		if(GenericUtility.isFlagValueChecked(issuereturnTransaction.TRL_BYASSET, false) || 
    				GenericUtility.isStringEqual(issuereturnTransaction.TRL_BYASSET, "-1")) {
    			if(issuereturnTransaction.TRA_IR.equals("ISSUE")){
    				dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=Null, OBJ_BIN=Null," +
    						" OBJ_LOT=Null, OBJ_RSTATUS='I',OBJ_USERTAG="+userTag+" where" +
    						" OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
    			}
    			else{
    				dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + "," +
    						" OBJ_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN) + ", OBJ_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + ", OBJ_RSTATUS='C',OBJ_USERTAG="+userTag+
    						" where OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
    	    	}
    		}
    		
    		
    		// Issue subtracts from stock and return adds, the opposite sign to the line quantity.
    		// Example: issuing 4 from a bin holding 10 leaves 6 in R5BINSTOCK and lowers R5STOCK
    		// by 4.
    		String sign = null;
			if(issuereturnTransaction.TRA_IR.equals("ISSUE"))
				sign = "-";
			else if(issuereturnTransaction.TRA_IR.equals("RETURN"))
				sign = "+";

			dbManager.executeNonQuery("Update R5STOCK SET STO_QTY= STO_QTY " + sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + ","
			+ " STO_USERTAG=" + userTag + " where STO_STORE= " + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + " "
			+ "and STO_PART= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and STO_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG));
	
			// The bin-stock row is matched on part, organization, store, lot and bin together, so
			// only that exact bin/lot row changes.
			dbManager.executeNonQuery("Update R5BINSTOCK SET BIS_QTY = BIS_QTY "+ sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + "," +
					"  BIS_USERTAG= " + userTag + " where BIS_PART=" + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and " +
					"BIS_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG) + " and BIS_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) +
					" and BIS_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + " and BIS_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN));
			// Queued after all writes, under the TRA_EVENT/TRA_ACT/TRA_CODE key built by
			// getTableKey and getParamKey.
			updateQueue("R5ISSUERETURNTRANSACTIONS", getTableKey(issuereturnTransaction), DMLType.DMLTypeAdd, getParamKey(issuereturnTransaction));
			result = true;
    	}
   
		return result;
	}
	
	/**
	 * Handles MEC-flagged models in two ways chosen by TRA_OBJECT_TEMP. All Equipment writes a
	 * parent transaction and, depending on tra_splittrans, one child transaction and line per MEC
	 * child event of TRA_EVENT. Any other object writes a single transaction against
	 * TRA_RELATED_WO. Both ways change stock once by the full TRL_QTY, queue the change and return
	 * true.
	 */
	private Boolean addMecIssueReturn(R5ISSUERETURNTRANSACTIONS issuereturnTransaction, String transactionType, String transactionRType, 
			String status, String rstatus, String dateStr){
		
		DBManager dbManager = new DBManager();
		
		if(GenericUtility.isStringEqual(issuereturnTransaction.TRA_OBJECT_TEMP, GenericUtility.getString("All Equipment"))){
			// The parent header stores tra_splittrans, points TRA_ROUTEPARENT at itself and
			// carries no object columns.
			dbManager.executeNonQuery("insert into R5TRANSACTIONS(TRA_CODE, TRA_DESC, TRA_TYPE," +
    				" TRA_RTYPE, TRA_STATUS, TRA_RSTATUS, TRA_EVENT, TRA_ORG, TRA_ACT," +
    				"TRA_MRC, TRA_COSTCODE, TRA_STORE, TRA_MATLIST, TRA_MATLREV," +
    				" TRA_DATE,tra_splittrans,TRA_ROUTEPARENT,TRA_USERTAG, DMLTYPE) " +
    				"values ("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+",'" + transactionType + "',"+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_IR)+",'" + transactionRType + "','" + status + "','" + rstatus +"',"+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ORG)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MRC)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_COSTCODE)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_STORE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_MATLIST)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MATLREV)+","+
    				dbManager.sqlSafe(dateStr)+","+dbManager.sqlSafe(issuereturnTransaction.tra_splittrans)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+
    				userTag+", 'A')");
			
			// This line number is reused for every child line written below.
			int line = Integer.valueOf(GenericUtility.getINCRLINO("INCRLINO")).intValue() + 0;
			float qty = issuereturnTransaction.TRA_IR.equals("RETURN")? issuereturnTransaction.TRL_QTY.floatValue() * -1 : issuereturnTransaction.TRL_QTY.floatValue();
			
			// The parent line leaves TRL_QTY null and puts the signed quantity in TRL_ORIGQTY;
			// getIssueReturnTransaction relies on that null to recognise the All Equipment case.
			String sql = "INSERT into R5TRANSLINES(TRL_TRANS, TRL_LINE, TRL_ACT, TRL_PART, TRL_PART_ORG," +
					" TRL_STORE, TRL_BIN, TRL_LOT, TRL_QTY, TRL_AVAILQTY, TRL_ORIGQTY,TRL_BYASSET, TRL_USERTAG," +
					"TRL_EVENT,TRL_SPLITTRANS,TRL_TYPE, TRL_RTYPE,TRL_CONDITION, TRL_RETURNCONDITION, TRL_MANUFACTURER, TRL_MANUFACTPART," +
    				" DMLTYPE) " +
    				"values("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+line+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_PART)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_STORE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_BIN)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_LOT)+","+
    				null +","+issuereturnTransaction.TRL_AVAILQTY.floatValue()+","+qty+","+dbManager.sqlSafe(issuereturnTransaction.TRL_BYASSET)+","+userTag+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+","+dbManager.sqlSafe(issuereturnTransaction.trl_splittrans)+","+dbManager.sqlSafe("I")+","+
    				dbManager.sqlSafe(transactionRType)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_CONCODE)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_RETCON)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUFACTURER)+","+
    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUPART) +",'A')";
			
			dbManager.executeNonQuery(sql);
			
			// 'A' takes every MEC event whose route parent is TRA_EVENT. 'O' below takes only
			// those whose evt_rstatus is not 'C'. Any other value writes no children.
			// tra_splittrans must be non-null because equals is called on it.
			if(issuereturnTransaction.tra_splittrans.equals("A")) {
				
				String eventSql = "select distinct evt_code from r5events where EVT_ROUTEPARENT="+ dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT) + " and EVT_JOBTYPE='MEC'";
					
				GridData eventData = dbManager.getData(eventSql);
    			if(eventData.fieldValues.size() > 0){
    				for (int i = 0; i < eventData.fieldValues.size(); i++) {
    					String uniqueKey = UtilNum.genarateUniqueNumber();
    					// Each child gets the total divided evenly and cut down to six decimals,
    					// and the last child takes the remainder so the parts add back up.
    					// Example: 10 over 3 events gives 3.333333, 3.333333 and 10 − 2 × 3.333333
    					// = 3.333334.
    					double eachQty = Math.floor((issuereturnTransaction.TRL_QTY.doubleValue() / (double)eventData.fieldValues.size()) * Math.pow(10.0, 6.0)) / Math.pow(10.0, 6.0);
    					
    					if(i == (eventData.fieldValues.size() - 1))
    						eachQty = issuereturnTransaction.TRL_QTY.doubleValue() - (((double)eventData.fieldValues.size() - 1) * eachQty);
    					
    					// The sign is applied after the split, so every child line of a return is
    					// negative.
    					if(issuereturnTransaction.TRA_IR.equals("RETURN"))
    						eachQty = eachQty * (-1);
    				    
    					String corrEvent = eventData.getFieldAsString("evt_code", i);
    					// Each child transaction gets a freshly generated code, tra_splittrans
    					// 'N', its own event, and TRA_ROUTEPARENT set to the parent's TRA_CODE, so
    					// deleting the parent removes it too.
    					String traSql = "insert into R5TRANSACTIONS(TRA_CODE, TRA_DESC, TRA_TYPE," +
    		    				" TRA_RTYPE, TRA_STATUS, TRA_RSTATUS, TRA_EVENT, TRA_ORG, TRA_ACT," +
    		    				" TRA_MRC, TRA_COSTCODE, TRA_STORE, TRA_MATLIST, TRA_MATLREV," +
    		    				" TRA_DATE,tra_splittrans,TRA_ROUTEPARENT,TRA_USERTAG, DMLTYPE) " +
    		    				"values ("+dbManager.sqlSafe(uniqueKey)+",'" + transactionType + "',"+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_IR)+",'" + transactionRType + "','" + status + "','" + rstatus +"',"+
    		    				dbManager.sqlSafe(corrEvent)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MRC)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_COSTCODE)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_STORE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_MATLIST)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MATLREV)+","+
    		    				dbManager.sqlSafe(dateStr)+", 'N', "+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+
    		    				userTag+", 'A')";
    					dbManager.executeNonQuery(traSql);				
    					
    					// Child lines reuse the parent's line number and keep the parent work
    					// order in TRL_EVENT. They carry the split quantity in TRL_QTY and leave
    					// TRL_ORIGQTY null, the reverse of the parent line.
    					String sqlForParats = "INSERT into R5TRANSLINES(TRL_TRANS, TRL_LINE, TRL_ACT, TRL_PART, TRL_PART_ORG," +
    							" TRL_OBJECT, TRL_OBJECT_ORG, TRL_STORE, TRL_BIN, TRL_LOT, TRL_QTY, TRL_AVAILQTY,TRL_ORIGQTY, "
    							+ "TRL_BYASSET, TRL_USERTAG,TRL_EVENT,TRL_SPLITTRANS,TRL_TYPE, TRL_RTYPE,TRL_CONDITION, "
    							+ "TRL_RETURNCONDITION, TRL_MANUFACTURER, TRL_MANUFACTPART, DMLTYPE) " +
    		    				"values("+dbManager.sqlSafe(uniqueKey)+","+line+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_PART)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_STORE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_BIN)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_LOT)+","+
    		    				eachQty+","+issuereturnTransaction.TRL_AVAILQTY.floatValue()+","+null+","+dbManager.sqlSafe(issuereturnTransaction.TRL_BYASSET)+","+userTag+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+", 'N', "+dbManager.sqlSafe("I")+","+
    		    				dbManager.sqlSafe(transactionRType)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_CONCODE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_RETCON)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUFACTURER)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUPART) +",'A')";
    		    		
						dbManager.executeNonQuery(sqlForParats);
    				} 				
    			}
			}else if(issuereturnTransaction.tra_splittrans.equals("O")) {
    				
    			// Same fan-out as the 'A' branch, except that events with evt_rstatus 'C' are
    			// skipped, so the total is spread over fewer children.
    			String eventSql = "select distinct evt_code from r5events where EVT_ROUTEPARENT="+ dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT) + " and EVT_JOBTYPE='MEC' and evt_rstatus <> 'C'";
					
    			GridData eventData = dbManager.getData(eventSql);
    			if(eventData.fieldValues.size() > 0){
    				for (int i = 0; i < eventData.fieldValues.size(); i++) {
    					String uniqueKey = UtilNum.genarateUniqueNumber();
    					double eachQty = Math.floor((issuereturnTransaction.TRL_QTY.doubleValue() / (double)eventData.fieldValues.size()) * Math.pow(10.0, 6.0)) / Math.pow(10.0, 6.0);
    					
    					if(i == (eventData.fieldValues.size() - 1))
    						eachQty = issuereturnTransaction.TRL_QTY.doubleValue() - (((double)eventData.fieldValues.size() - 1) * eachQty);
    				        						
    					if(issuereturnTransaction.TRA_IR.equals("RETURN"))
    						eachQty = eachQty * (-1);
    					
    					String corrEvent = eventData.getFieldAsString("evt_code", i);
    					String traSql = "insert into R5TRANSACTIONS(TRA_CODE, TRA_DESC, TRA_TYPE," +
    		    				" TRA_RTYPE, TRA_STATUS, TRA_RSTATUS, TRA_EVENT, TRA_ORG, TRA_ACT," +
    		    				" TRA_MRC, TRA_COSTCODE, TRA_STORE, TRA_MATLIST, TRA_MATLREV," +
    		    				" TRA_DATE,tra_splittrans,TRA_ROUTEPARENT,TRA_USERTAG, DMLTYPE) " +
    		    				"values ("+dbManager.sqlSafe(uniqueKey)+",'" + transactionType + "',"+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_IR)+",'" + transactionRType + "','" + status + "','" + rstatus +"',"+
    		    				dbManager.sqlSafe(corrEvent)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MRC)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_COSTCODE)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_STORE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_MATLIST)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_MATLREV)+","+
    		    				dbManager.sqlSafe(dateStr)+", 'N', "+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+
    		    				userTag+", 'A')";
    					dbManager.executeNonQuery(traSql);				
    					
    					String sqlForParats = "INSERT into R5TRANSLINES(TRL_TRANS, TRL_LINE, TRL_ACT, TRL_PART, TRL_PART_ORG," +
    							" TRL_OBJECT, TRL_OBJECT_ORG, TRL_STORE, TRL_BIN, TRL_LOT, TRL_QTY, TRL_AVAILQTY,TRL_ORIGQTY, "
    							+ "TRL_BYASSET, TRL_USERTAG,TRL_EVENT,TRL_SPLITTRANS,TRL_TYPE, TRL_RTYPE,TRL_CONDITION, "
    							+ "TRL_RETURNCONDITION, TRL_MANUFACTURER, TRL_MANUFACTPART, DMLTYPE) " +
    		    				"values("+dbManager.sqlSafe(uniqueKey)+","+line+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_PART)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_STORE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_BIN)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_LOT)+","+
    		    				eachQty+","+issuereturnTransaction.TRL_AVAILQTY.floatValue()+","+null+","+dbManager.sqlSafe(issuereturnTransaction.TRL_BYASSET)+","+userTag+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+", 'N', "+dbManager.sqlSafe("I")+","+
    		    				dbManager.sqlSafe(transactionRType)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_CONCODE)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_RETCON)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUFACTURER)+","+
    		    				dbManager.sqlSafe(issuereturnTransaction.TRL_MANUPART) +",'A')";
    		    		
						dbManager.executeNonQuery(sqlForParats);
    				} 	
    			}
				
			}
			
			// Stock and bin stock change once by the full TRL_QTY, not once per child, so
			// splitting leaves inventory totals the same as an unsplit transaction.
			String sign = null;
			if(issuereturnTransaction.TRA_IR.equals("ISSUE"))
				sign = "-";
			else if(issuereturnTransaction.TRA_IR.equals("RETURN"))
				sign = "+";

			dbManager.executeNonQuery("Update R5STOCK SET STO_QTY= STO_QTY " + sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + ","
			+ " STO_USERTAG=" + userTag + " where STO_STORE= " + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + " "
			+ "and STO_PART= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and STO_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG));
	
			dbManager.executeNonQuery("Update R5BINSTOCK SET BIS_QTY = BIS_QTY "+ sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + "," +
					"  BIS_USERTAG= " + userTag + " where BIS_PART=" + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and " +
					"BIS_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG) + " and BIS_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) +
					" and BIS_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + " and BIS_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN));
			// Queued with the MEC key builders; for All Equipment the key's event part is
			// TRA_EVENT.
			updateQueue("R5ISSUERETURNTRANSACTIONS", getTableKey(issuereturnTransaction), DMLType.DMLTypeAdd, 
					getParamKey(issuereturnTransaction));		
			
			return true;
			
		}
		else{
			// Single transaction: TRA_OBJECT comes from TRA_OBJECT_TEMP, its organization from
			// TRA_OBJECT_ORG_TEMP, and TRA_EVENT from TRA_RELATED_WO, which
			// getIssueReturnTransaction fills with the child work order.
			dbManager.executeNonQuery("insert into R5TRANSACTIONS(TRA_CODE, TRA_DESC, TRA_TYPE," +
					" TRA_RTYPE, TRA_STATUS, TRA_RSTATUS, TRA_OBJECT, TRA_OBJECT_ORG, TRA_EVENT," +
					" TRA_ORG, TRA_ACT, TRA_MRC, TRA_COSTCODE, TRA_STORE, TRA_MATLIST, TRA_MATLREV," +
					" TRA_DATE,TRA_ROUTEPARENT, TRA_USERTAG, DMLTYPE) " +
					"values ("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+",'" + transactionType + "',"+
					dbManager.sqlSafe(issuereturnTransaction.TRA_IR)+",'" + transactionRType + "','" + status + "','" + rstatus +"',"+
					dbManager.sqlSafe(issuereturnTransaction.TRA_OBJECT_TEMP)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_OBJECT_ORG_TEMP)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_RELATED_WO)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_ORG)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_MRC)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_COSTCODE)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_STORE)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_MATLIST)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_MATLREV)+","+
					dbManager.sqlSafe(dateStr)+","+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+
					userTag+", 'A')");

			int line = Integer.valueOf(GenericUtility.getINCRLINO("INCRLINO")).intValue() + 0;
			// Signed as in the non-MEC path: negative for RETURN, positive otherwise.
			float qty = issuereturnTransaction.TRA_IR.equals("RETURN")? issuereturnTransaction.TRL_QTY.floatValue() * -1 : issuereturnTransaction.TRL_QTY.floatValue();
			
			String sql = "INSERT into R5TRANSLINES(TRL_TRANS, TRL_LINE, TRL_ACT, TRL_PART, TRL_PART_ORG," +
					" TRL_OBJECT, TRL_OBJECT_ORG, TRL_STORE, TRL_BIN, TRL_LOT, TRL_QTY, TRL_AVAILQTY, "
					+ "TRL_BYASSET, TRL_USERTAG,TRL_EVENT,TRL_TYPE, TRL_RTYPE,TRL_CONDITION, TRL_RETURNCONDITION,"
					+ " TRL_MANUFACTURER, TRL_MANUFACTPART, DMLTYPE) " +
					"values("+dbManager.sqlSafe(issuereturnTransaction.TRA_CODE)+","+line+","+dbManager.sqlSafe(issuereturnTransaction.TRA_ACT)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_PART)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_STORE)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_BIN)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_LOT)+","+
					qty+","+issuereturnTransaction.TRL_AVAILQTY.floatValue()+","+dbManager.sqlSafe(issuereturnTransaction.TRL_BYASSET)+","+userTag+","+
					dbManager.sqlSafe(issuereturnTransaction.TRA_EVENT)+","+dbManager.sqlSafe("I")+","+
					dbManager.sqlSafe(transactionRType)+","+dbManager.sqlSafe(issuereturnTransaction.TRL_CONCODE)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_RETCON)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_MANUFACTURER)+","+
					dbManager.sqlSafe(issuereturnTransaction.TRL_MANUPART) +",'A')";
			dbManager.executeNonQuery(sql);

			// Same asset move as the non-MEC path; TRL_BYASSET must be non-null here because
			// equals is called on it directly.
			if(GenericUtility.isFlagValueChecked(issuereturnTransaction.TRL_BYASSET, false) || 
					issuereturnTransaction.TRL_BYASSET.equals("-1")) {
				if(issuereturnTransaction.TRA_IR.equals("ISSUE")){
					dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=Null, OBJ_BIN=Null," +
							" OBJ_LOT=Null, OBJ_RSTATUS='I',OBJ_USERTAG="+userTag+" where" +
							" OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
				}
				else{
					dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + "," +
							" OBJ_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN) + ", OBJ_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + ", OBJ_RSTATUS='C',OBJ_USERTAG="+userTag+
							" where OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
				}
			}

			String sign = null;
			if(issuereturnTransaction.TRA_IR.equals("ISSUE"))
				sign = "-";
			else if(issuereturnTransaction.TRA_IR.equals("RETURN"))
				sign = "+";

			dbManager.executeNonQuery("Update R5STOCK SET STO_QTY= STO_QTY " + sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + ","
			+ " STO_USERTAG=" + userTag + " where STO_STORE= " + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + " "
			+ "and STO_PART= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and STO_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG));
	
			dbManager.executeNonQuery("Update R5BINSTOCK SET BIS_QTY = BIS_QTY "+ sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + "," +
					"  BIS_USERTAG= " + userTag + " where BIS_PART=" + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and " +
					"BIS_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG) + " and BIS_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) +
					" and BIS_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + " and BIS_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN));
			// The key's event part is TRA_RELATED_WO here unless TRA_OBJECT_TEMP is All Equipment
			// or WO Header Equipment.
			updateQueue("R5ISSUERETURNTRANSACTIONS", getTableKeyForMec(issuereturnTransaction), DMLType.DMLTypeAdd, 
					getParamKeyForMec(issuereturnTransaction));
			
			return true;
		}
		
	}		

	/**
	 * Undoes an add: reverses the asset move and the stock change, then deletes the header, any
	 * split children and their lines. Because it is static, it reads the user tag from the session
	 * itself instead of the instance field. TRL_BYASSET, TRA_IR and TRL_QTY are used without null
	 * checks.
	 */
	public static Boolean deleteIssueReturn(R5ISSUERETURNTRANSACTIONS issuereturnTransaction) {
		String sign = null;
		
		Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());
		
		DBManager dbManager = new DBManager();
		
		// '+' or "-1" mark a by-asset line. Deleting a return takes the asset back out of store
		// with status 'I'; deleting an issue puts it back into the line's store, bin and lot with
		// status 'C'. Each is the reverse of what the add did.
		if(issuereturnTransaction.TRL_BYASSET.equals("+") || issuereturnTransaction.TRL_BYASSET.equals("-1")) {
			if(issuereturnTransaction.TRA_IR.equals("RETURN")){
				dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=Null, OBJ_BIN=Null," +
						" OBJ_LOT=Null, OBJ_RSTATUS='I',OBJ_USERTAG="+userTag+" where" +
						" OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
			}
			else{
				dbManager.executeNonQuery("Update R5OBJECTS Set OBJ_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + "," +
						" OBJ_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN) + ", OBJ_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + ", OBJ_RSTATUS='C',OBJ_USERTAG="+userTag+
						" where OBJ_CODE = " + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT) + " and OBJ_ORG=" + dbManager.sqlSafe(issuereturnTransaction.TRL_OBJECT_ORG));
			}
		}
		
		// Signs are reversed from the add: deleting an issue of 4 adds 4 back to R5STOCK and
		// R5BINSTOCK, and deleting a return of 4 subtracts 4. TRL_QTY is expected positive, as
		// getIssueReturnTransaction returns it after abs().
		if(issuereturnTransaction.TRA_IR.equals("ISSUE"))
			sign = "+";
		else if(issuereturnTransaction.TRA_IR.equals("RETURN"))
			sign = "-";
		
		dbManager.executeNonQuery("Update R5STOCK SET STO_QTY= STO_QTY " + sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + ","
		+ " STO_USERTAG=" + userTag + " where STO_STORE= " + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) + " "
		+ "and STO_PART= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and STO_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG));

		dbManager.executeNonQuery("Update R5BINSTOCK SET BIS_QTY = BIS_QTY "+ sign + " " + issuereturnTransaction.TRL_QTY.floatValue() + "," +
				"  BIS_USERTAG= " + userTag + " where BIS_PART=" + dbManager.sqlSafe(issuereturnTransaction.TRL_PART) + " and " +
				"BIS_PART_ORG= " + dbManager.sqlSafe(issuereturnTransaction.TRL_PART_ORG) + " and BIS_STORE=" + dbManager.sqlSafe(issuereturnTransaction.TRL_STORE) +
				" and BIS_LOT=" + dbManager.sqlSafe(issuereturnTransaction.TRL_LOT) + " and BIS_BIN=" + dbManager.sqlSafe(issuereturnTransaction.TRL_BIN));
		
		// Every insert here sets TRA_ROUTEPARENT to the parent's TRA_CODE, on the parent itself as
		// well, so the route-parent deletes below remove the parent and any split children
		// together.
		String data = "Select count(*) from r5transactions where tra_routeparent=" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE);
		
    	GridData gridData = dbManager.getData(data);
    	if(gridData.fieldValues.size() != 0){
    		// Lines are deleted first because their subquery finds the transactions by route
    		// parent; deleting the headers first would leave those lines unmatched.
    		dbManager.executeNonQuery("delete from r5translines where trl_trans in ( select tra_code from r5transactions where tra_routeparent=" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE) + ")");
    		dbManager.executeNonQuery("Delete from R5TRANSACTIONS where TRA_ROUTEPARENT =" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE));
    	}
    	else{
    		// This branch deletes by TRA_CODE alone, header first and then its lines.
    		dbManager.executeNonQuery("Delete from R5TRANSACTIONS where TRA_CODE =" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE));
	        dbManager.executeNonQuery("Delete from R5TransLines where TRL_TRANS =" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE) + " ");
    	}
		return true;
	}
	
	/**
	 * Reads the header's DMLTYPE fresh from the database. It returns true only for 'A'. A missing
	 * header gives null and so false, and runRequest then reports the record as already
	 * synchronized.
	 */
	private Boolean isDeleteDmlType(R5ISSUERETURNTRANSACTIONS issuereturnTransaction) {

		Boolean result = false;

		DBManager dbManager = new DBManager();
		
		String query = "select DMLTYPE from R5TRANSACTIONS where TRA_CODE =" + dbManager.sqlSafe(issuereturnTransaction.TRA_CODE);
		
    	GridData gridData = dbManager.getData(query);
    	
    	String dmlType = gridData.fieldValues.size() != 0 ? gridData.getFieldAsString("DMLTYPE", 0) : null;

		if (GenericUtility.isStringEqual(dmlType, "A")) {
			result = true;
		}

		return result;
	}


	/**
	 * Builds a key such as TRA_EVENT=WO1^TRA_ACT=10^TRA_CODE=T5 from the model, with null fields
	 * appearing as the text "null". getParamKey builds the identical string, so the table and
	 * param keys match for non-MEC records.
	 */
	private String getTableKey(R5ISSUERETURNTRANSACTIONS issuereturnTransaction) {
		String tableKey = "TRA_EVENT=" + issuereturnTransaction.TRA_EVENT;
		tableKey += "^TRA_ACT=" + issuereturnTransaction.TRA_ACT;
		tableKey += "^TRA_CODE=" + issuereturnTransaction.TRA_CODE;
		
		return tableKey;
	}
	
	/**
	 * Same format and field order as getTableKey; changing one without the other makes the two
	 * keys differ.
	 */
	private String getParamKey(R5ISSUERETURNTRANSACTIONS issuereturnTransaction){
		String paramKey = "TRA_EVENT=" + issuereturnTransaction.TRA_EVENT;
		paramKey += "^TRA_ACT=" + issuereturnTransaction.TRA_ACT;
		paramKey += "^TRA_CODE=" + issuereturnTransaction.TRA_CODE;
		
		return paramKey;
	}
	
	/**
	 * MEC variant: the event part comes from TRA_EVENT for All Equipment and WO Header Equipment,
	 * and from TRA_RELATED_WO otherwise, which is the value the single-transaction insert writes
	 * as TRA_EVENT.
	 */
	private String getTableKeyForMec(R5ISSUERETURNTRANSACTIONS issuereturnTransaction) {
		String tableKey = null;
		
		if(GenericUtility.isStringEqual(issuereturnTransaction.TRA_OBJECT_TEMP, GenericUtility.getString("All Equipment")) ||
			GenericUtility.isStringEqual(issuereturnTransaction.TRA_OBJECT_TEMP, GenericUtility.getString("WO Header Equipment")))
				tableKey ="TRA_EVENT=" + issuereturnTransaction.TRA_EVENT;
		else
			tableKey ="TRA_EVENT=" + issuereturnTransaction.TRA_RELATED_WO;
		
		tableKey += "^TRA_ACT=" + issuereturnTransaction.TRA_ACT;
		tableKey += "^TRA_CODE=" + issuereturnTransaction.TRA_CODE;
		
		return tableKey;
	}
	
	/**
	 * Kept identical to getTableKeyForMec; both are passed to updateQueue when addMecIssueReturn
	 * finishes.
	 */
	private String getParamKeyForMec(R5ISSUERETURNTRANSACTIONS issuereturnTransaction){
		String paramKey = null;
		
		if(GenericUtility.isStringEqual(issuereturnTransaction.TRA_OBJECT_TEMP, GenericUtility.getString("All Equipment")) ||
				GenericUtility.isStringEqual(issuereturnTransaction.TRA_OBJECT_TEMP, GenericUtility.getString("WO Header Equipment")))
					paramKey = "TRA_EVENT=" + issuereturnTransaction.TRA_EVENT;
			else
				paramKey = "TRA_EVENT=" + issuereturnTransaction.TRA_RELATED_WO;
		
		paramKey += "^TRA_ACT=" + issuereturnTransaction.TRA_ACT;
		paramKey += "^TRA_CODE=" + issuereturnTransaction.TRA_CODE;
		
		return paramKey;
	}

	/**
	 * Uses the non-MEC key builder for any model passed in; the model must be an
	 * R5ISSUERETURNTRANSACTIONS or the cast throws.
	 */
	@Override
	public String getParamAndValuesKey(Object model) {
		return getParamKey((R5ISSUERETURNTRANSACTIONS)model);
	}

	/**
	 * Uses the non-MEC table key, the same cast rule applying.
	 */
	@Override
	public String getTableParamAndValuesKey(Object model) {
		return getTableKey((R5ISSUERETURNTRANSACTIONS)model);
	}

	/**
	 * This service supplies no web query parameters; callers receive null.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		return null;
	}
	
}
