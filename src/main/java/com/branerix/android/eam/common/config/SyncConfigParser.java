/*
 * Converts a sync filter configuration between JSON text and lists of SyncConfigData records.
 * parseSyncConfig takes the first element of a JSON array and passes its system filters, then its
 * user filters, to dataToModel, which builds one record per entry. createJSONString goes the other
 * way: it sorts records into user or system filters by grid name and builds the same JSON shape by
 * joining strings. No state is kept between calls.
 */
package com.branerix.android.eam.common.config;

import android.util.Log;

import com.branerix.android.eam.common.model.SyncConfigData;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncConfigParser {

	/**
	 * Parses the JSON string containing the sync config info set for each module
	 * @param jsonString JSON array of sync config entries
	 * @return ArrayList of SyncConfigData from the system and user table filters
	 * @throws JSONException
	 */
	public ArrayList parseSyncConfig(String jsonString) throws JSONException {
		
		ArrayList arrayConfig = new ArrayList();
		try {
			// Wrapping the input under a SYNCCONFIG key lets a top-level array be read through
			// JSONObject, so [{"FILTERS":{...}}] becomes {"SYNCCONFIG":[{"FILTERS":{...}}]}.
			jsonString = "{ \"SYNCCONFIG\" : " + jsonString + "}";
			JSONObject activityJSONobj = new JSONObject(jsonString);
			HashMap<String, Object> mapConfigDetails = new HashMap<String, Object>();
			JSONArray activityJSONArray = (JSONArray) activityJSONobj.get("SYNCCONFIG");
			// Only the first array element is read; any later elements are ignored.
			JSONObject dataJSONObj = (JSONObject) activityJSONArray.get(0);
			
			JSONArray sysJSONArray = dataJSONObj.getJSONObject("FILTERS").getJSONObject("SYSTABLEFILTERS")
				.getJSONArray("FILTER");
			JSONArray userJSONArray = dataJSONObj.getJSONObject("FILTERS").getJSONObject("USERTABLEFILTERS")
				.getJSONArray("FILTER");
			JSONObject dataJSONObj1 = new JSONObject(jsonString);
			ArrayList list1 = new ArrayList();
			ArrayList list2 = new ArrayList();
			
			list1.addAll(dataToModel(sysJSONArray));
			list2.addAll(dataToModel(userJSONArray));
			
		    // The result lists all system-table entries first, then all user-table entries.
		    arrayConfig.addAll(list1);
		    arrayConfig.addAll(list2);
		} catch (JSONException e) {
			// A JSON error is logged and the list is returned. arrayConfig is only filled after
			// both arrays are read, so an error here leaves it empty.
			Logger.printStackTrace(e);			
		}
		return arrayConfig;
	}
	 
	/**
	 * Converts the filter entries to SyncConfigData objects
	 * @param jArry JSON array of filter entries
	 * @return ArrayList of SyncConfigData
	 */
	 public ArrayList dataToModel(JSONArray jArry)
	{
		ArrayList list = new ArrayList();
		JSONArray customArray = new JSONArray();
		try
		{
			for (int i = 0; i < jArry.length(); i++)
			{
				SyncConfigData syncConfigData = new SyncConfigData();
				JSONObject jOb = (JSONObject) jArry.get(i);
				syncConfigData.gridName = jOb.getString("FUNC");
				syncConfigData.download = jOb.getString("DOWN");;
				// An entry with no LOV, or a null LOV, leaves parameterData null. Otherwise every
				// LOV key and value is copied into it.
				if(!jOb.isNull("LOV")){
					JSONObject jArr2 = jOb.getJSONObject("LOV");
					if (jArr2 != null)
					{
						HashMap hMap = new HashMap();

						Iterator<String> keys = jArr2.keys();
						while (keys.hasNext())
						{
							String keyName = keys.next();
							Object valueName = jArr2.get(keyName);
							hMap.put(keyName,valueName);
						}
						
						if(syncConfigData.parameterData == null)
							syncConfigData.parameterData = new HashMap<String, Object>();
						syncConfigData.parameterData.putAll(hMap);
					}
				}
				else{
					syncConfigData.parameterData = null;
				}
				customArray.put(syncConfigData);
				list.add(syncConfigData);
			}
		}
		catch (JSONException e)
		{
			// An error in any entry ends the loop, and the records built before it are still
			// returned.
			e.printStackTrace();
		}
		return list;
	}
	 
	 public String createJSONString(ArrayList<Object> dataSet){
	 		String config = "";
	 		String system_tables = "";
	 		String sysTables = "\n\"SYSTABLEFILTERS\":{\n\"FILTER\":[\n";	
	 		String usrTables = "\n\"USERTABLEFILTERS\":{\n\"FILTER\":[\n";	
	 		
	 		// Grids written to the user table filters; all others go to the system table filters
	 		List user_tabs= Arrays.asList(new String[]{"WCJOBS", "ICMONT", "ICRSLT", "BCCOMOBJWO", "OCJOBHWO",
	 				"BCCOMOBJHISTWO"});
	 		
	 		for(int k =0; k<dataSet.size();k++){
	 			SyncConfigData record = (SyncConfigData)dataSet.get(k);
	 			system_tables += "{\n";
	 			system_tables = system_tables + String.format("\"FUNC\":\"%s\",", record.gridName);
	 			system_tables+="\n";
	 			system_tables = system_tables + String.format("\"DOWN\":\"%s\"", record.download);
	 			// LOV is written only when parameterData is non-null and non-empty, so an empty
	 			// map produces an entry with just FUNC and DOWN.
	 			if(!(record.parameterData==null)&&record.parameterData.size()>0){
	 				system_tables+=",\n";
	 				system_tables+="\"LOV\":\n";
	 				system_tables+="{\n";
	 				Object[] lovs=record.parameterData.keySet().toArray();
	 				List paramValues= Arrays.asList(lovs);
	 				for(int j=0;j<paramValues.size();j++){
	 					String LovCode = (String)paramValues.get(j);
	 					// Each value is written as its string form inside quotes, so a numeric LOV
	 					// value is read back later as a string.
	 					system_tables = system_tables + String.format("\"%s\":\"%s\"", LovCode,record.parameterData.get(LovCode));
	 					if(j<paramValues.size()-1)
	 						system_tables+=",";
	 					system_tables+="\n";
	 				}
	 				system_tables+="}\n";
	 			}
	 			// Every record ends with a comma, and the trailing one is stripped once all
	 			// records are placed.
	 			system_tables+="},";
	 			// For example, a record with gridName "WCJOBS" goes under USERTABLEFILTERS, while
	 			// any name not in user_tabs goes under SYSTABLEFILTERS.
	 			if(user_tabs.contains(record.gridName)){
	 				usrTables+=system_tables;
	 			}else{
	 				sysTables+=system_tables;
	 			}
	 			system_tables="";
	 		}
	 		// This removes the last comma. If no record went to this group, it removes the newline
	 		// after "[" instead, which still yields an empty FILTER array "[]".
	 		usrTables = usrTables.substring(0,usrTables.length()-1);
	 		usrTables=usrTables+"]\n}\n";
	 		
	 		sysTables = sysTables.substring(0,sysTables.length()-1);
	 		sysTables=sysTables+"]\n}\n";
	 	
	 		config = "[{\n\"FILTERS\":{";
	 		config = config+sysTables;
	 		config = config+",";
	 		config = config+usrTables;
	 		config = config+"}\n}\n]";
	 		Log.d("Config value is",config);
	 		return config;
	 }
}
