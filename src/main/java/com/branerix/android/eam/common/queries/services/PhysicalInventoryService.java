/*
 * Serves stock-take lines (R5STOCKTAKELINES) from the local database to the request dispatcher. A
 * GetModel request loads one line by transaction and line number into a model. A Sync request
 * writes the counted quantity back and records the change with updateQueue. DMLTYPE marks a row as
 * locally added ('A') or modified ('M'), and the update keeps 'A' so the queued entry stays an
 * add. The same "STL_TRANS=..^STL_LINE=.." string is used as both the table key and the parameter
 * key. cleanUpPhysicalInventory separately purges stock-take transactions and their lines.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5STOCKTAKELINES;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Services Handler For Physical Inventory
 */
public class PhysicalInventoryService extends BaseService{

	public PhysicalInventoryService(){
		
	}
	
	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {

		// Reads STL_LINE and STL_TRANS from the request fields. If no row matches, the list still
		// holds a model, with its fields left unset, because getPart returns a new object either
		// way.
		if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {

			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> map = args.parameters.getFields();
			list.add(getPart((String) map.get("STL_LINE"),(String)map.get("STL_TRANS")));
			return list;

		} else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {

			// Expects args.model to be an R5STOCKTAKELINES. On success it returns one map holding
			// the two key fields; any other request type returns null.
			R5STOCKTAKELINES part = (R5STOCKTAKELINES) args.model;
			ArrayList<Object> list = new ArrayList<Object>();
			HashMap<String, Object> returnMap = new HashMap<String, Object>();
			
			if (updatePart(part)) {
				returnMap.put("STL_TRANS", part.STL_TRANS);
				returnMap.put("STL_LINE", part.STL_LINE);
				list.add(returnMap);
				return list;
			}
		}

		return null;
	}

	/**
	 * Returns TRUE only when a matching row exists and its DMLTYPE is non-blank and exactly "A".
	 * No row, null, blank or any other value gives FALSE.
	 */
	private Boolean isDmlTypeA(R5STOCKTAKELINES part) {
		
		DBManager dbManager = new DBManager();		

		String query = "select DMLTYPE from R5STOCKTAKELINES where stl_trans="
			+ dbManager.sqlSafe(part.STL_TRANS)+" and stl_line=" + dbManager.sqlSafe(part.STL_LINE);
				
		GridData results = dbManager.getData(query);
		
		String strDMLType = null;
		
		if (results.fieldValues.size() != 0) strDMLType = results.getFieldAsString("DMLTYPE", 0);
		
		if (GenericUtility.isStringBlank(strDMLType) == false && strDMLType.equals("A")) return Boolean.TRUE;
		
		return Boolean.FALSE;
	}
	
	/**
	 * Takes the line before the transaction, the same order runRequest passes them in. Only the
	 * first result row is read, and the organisation comes from the session login rather than from
	 * the table.
	 */
	private R5STOCKTAKELINES getPart(String stl_line, String stl_trans) {

		R5STOCKTAKELINES part = new R5STOCKTAKELINES();

		DBManager dbManager = new DBManager();

		String query = "select stl_trans,stl_line,stl_part,stl_part_org,stl_bin,stl_lot,stl_store,stl_expqty,stl_phyqty" +
				",stl_part_desc,stl_manufacturer,stl_manufactpart,dmltype" + 
				" from R5STOCKTAKELINES " +
				" where stl_trans= "+dbManager.sqlSafe(stl_trans)+" and stl_line="+dbManager.sqlSafe(stl_line);

		GridData results = dbManager.getData(query);

		if (results.fieldValues.size() != 0) {
			part.STL_TRANS = results.getFieldAsString("stl_trans", 0);
			part.STL_TRANS_ORG = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
			part.STL_LINE = results.getFieldAsString("stl_line", 0);
			part.STL_PART = results.getFieldAsString("stl_part", 0);
			part.STL_PART_ORG = results.getFieldAsString("stl_part_org", 0);
			part.STL_BIN = results.getFieldAsString("stl_bin", 0);
			part.STL_LOT = results.getFieldAsString("stl_lot", 0);
			part.STL_STORE= results.getFieldAsString("stl_store", 0);
			part.STL_EXPQTY = results.getFieldAsBigDecimal("stl_expqty", 0);
			part.STL_PHYQTY = results.getFieldAsBigDecimal("stl_phyqty", 0);
			part.STL_PART_DESC = results.getFieldAsString("stl_part_desc", 0);
			part.STL_MANUFACTURER = results.getFieldAsString("stl_manufacturer", 0);
			part.STL_MANUFACTPART = results.getFieldAsString("stl_manufactpart", 0);								
			part.DMLType = results.getFieldAsString("DMLTYPE", 0);
		}
		return part;
	}
	
	/**
	 * The order of steps matters. The CASE keeps 'A' on locally created rows and sets 'M' on all
	 * others, and isDmlTypeA then rereads that stored value to choose between an add and a modify
	 * queue entry. When rollBackRecord is true the row changes but nothing is queued.
	 */
	private Boolean updatePart(R5STOCKTAKELINES part) {
		
		DBManager dbManager = new DBManager();
		String commandText = "update R5STOCKTAKELINES set stl_phyqty=" + part.STL_PHYQTY +
							", DMLTYPE= case DMLTYPE when 'A' then 'A' else 'M' end" +
							" where stl_trans="+dbManager.sqlSafe(part.STL_TRANS)+" and stl_line="+dbManager.sqlSafe(part.STL_LINE);
		dbManager.executeNonQuery(commandText);
		
		if (rollBackRecord==false) {
			if(isDmlTypeA(part)){
				updateQueue("R5STOCKTAKELINES", getTableKey(part),DMLType.DMLTypeAdd,getParamKey(part));
			}else
			{
				updateQueue("R5STOCKTAKELINES", getTableKey(part),DMLType.DMLTypeModfied,getParamKey(part));
			}
			
		}
				
		return Boolean.TRUE;
	}
	
	private String getTableKey(R5STOCKTAKELINES model) {
		return "STL_TRANS=" + model.STL_TRANS + "^STL_LINE=" + model.STL_LINE;
	}

	private String getParamKey(R5STOCKTAKELINES model) {
		return "STL_TRANS=" + model.STL_TRANS + "^STL_LINE=" + model.STL_LINE;
	}
	
	/**
	 * Audit is bypassed on this DBManager before any statement runs. For each transaction code
	 * found, its lines are deleted before the transaction row itself, and an empty result simply
	 * skips the loop.
	 */
	public Boolean cleanUpPhysicalInventory(){
		
		DBManager dbManager= new DBManager();
		dbManager.mBypassAudit = true;
		// stock take transactions not added locally and without an R5STOCKTAKESDEL entry
		String query = "SELECT a.TRA_CODE FROM R5TRANSACTIONS a WHERE a.TRA_RTYPE='STTK' AND a.DMLTYPE <> 'A' AND NOT EXISTS(SELECT 1 FROM R5STOCKTAKESDEL b WHERE a.TRA_CODE = b.STK_TRANS)";
		
		GridData results = dbManager.getData(query);
		
		if(results.fieldValues.size()>0){

			for(int i=0; i<results.fieldValues.size(); i++){
				String TRA_CODE = results.getFieldAsString("TRA_CODE", i);

				query =  String.format("DELETE FROM R5STOCKTAKELINES WHERE STL_TRANS =%s "
						,dbManager.sqlSafe(TRA_CODE));

				dbManager.executeNonQuery(query);	

				query =  String.format("DELETE FROM R5TRANSACTIONS WHERE TRA_RTYPE='STTK' AND TRA_CODE=%s"
						,dbManager.sqlSafe(TRA_CODE));

				dbManager.executeNonQuery(query);

			}

		}
		
		return Boolean.FALSE;	
	}

	/**
	 * The cast throws ClassCastException for any argument that is not an R5STOCKTAKELINES. This
	 * also applies to the next two overrides.
	 */
	@Override
	public String getParamAndValuesKey(Object args) {
		return getParamKey((R5STOCKTAKELINES) args);
	}

	@Override
	public String getTableParamAndValuesKey(Object args) {
		return getTableKey((R5STOCKTAKELINES) args);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object args) {
		R5STOCKTAKELINES model = (R5STOCKTAKELINES)args;
		QueryParameters params = new QueryParameters();
    	params.addField("STL_LINE", model.STL_LINE);
    	params.addField("STL_TRANS", model.STL_TRANS);
    	return params;
	}
	
}
