package com.branerix.android.eam.common.controller;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.HashMap;
import java.util.List;

public class EquipDataController extends EAMBaseController implements QueryEventHandler{

	public enum NotificationType
	{
		ShowEquipList,GetEquipment, SyncEquipment,ShowMsg,Failure,showCustomFieldConfirmationMessage,renderCustomFieldsForGetDefault, AddEquipment, GetEquipmentDefault, DeleteEquipment, refreshEquipmentRecordView
	}
	
	public static String objOBRType;
	// isGetDefault is declared in another part of this class
	public static Boolean isAddMode = isGetDefault = Boolean.FALSE;
	
	public R5OBJECTS mRecordValue = null;

	private String getREntityCode(){
		return GenericUtility.isStringEqual("L",objOBRType)?"LOC":"OBJ";
	}
	
	private LOVData getLocalLOVData(String lovName)
	{
		LOVData lovData = new LOVData();
		DBManager dbManager = new DBManager();
		if (lovName.equals("OBJ_OBTYPE"))
		{
			String TYPE_os_r5objects =GenericUtility.getString("Type");
			lovData.lovName = lovName;
			lovData.lovTitle = TYPE_os_r5objects;
			String selectQuery = "SELECT uco_code as Type, uco_desc as Description, uco_rcode FROM r5ucodes WHERE uco_rentity = 'OBTP' and uco_rcode IN('A','P','S','L')" ;
			lovData.localLOVData = dbManager.getData(selectQuery);
			String[] defaultTypeValues = {mRecordValue.OBJ_OBTYPE};
			lovData.lovDefaultValuesList = defaultTypeValues;
		}
		else if (lovName.equals("OBJ_STATUS"))
		{
			String STATUS_os_r5objects = GenericUtility.getString("Status");
			lovData.lovName = lovName;
			lovData.lovTitle = STATUS_os_r5objects;
			
			
			String userGroup = GenericUtility.getSessionData().getLogInUser().getGrp();		
			Boolean isAddMode = Flags.isAddMode;
			
			lovData.localLOVData = null;
			String sql = null;
			String userName  = GenericUtility.getSessionUser().getId();
			String code = getExcludeClause();
			if(isAddMode){
				sql = "select uco_code Status, uco_desc as Description, uco_rcode from r5ucodes "+
						"where uco_rentity = 'OBST'  and uco_code in (select aut_statnew from r5auth "+
						"where aut_rentity='OBJ' and aut_type='+' and aut_status='-' and ( aut_user = '"+userName+"' or "+
						"(aut_group = '"+userGroup+"' and aut_user = '*'))) "+
						"and uco_code not in (select aut_statnew from r5auth where  aut_rentity='OBJ' and aut_type='-' and aut_status='-' "+
						"and (aut_user = '"+userName+"' or (aut_group = '"+userGroup+"' and aut_user='*')))  and uco_rcode not in ('"+code+"')";
			}
			else{
			
				String oldCode = mRecordValue.OBJ_OLDSTATUSCODE;
				sql = "select uco_code Status, uco_desc as Description, uco_rcode from r5ucodes where uco_rentity = 'OBST'  and (uco_code in (select aut_statnew from "+
				"r5auth where aut_rentity='OBJ' and aut_type='+' and "+
				"(aut_status ='"+oldCode+"' or aut_status='*') and ( aut_user = '"+userName+"' or (aut_group = '"+userGroup+"'  and aut_user = '*')))  and "+
				"uco_code not in (select aut_statnew from r5auth where  "+
				" aut_rentity='OBJ' and aut_type='-' and  (aut_status ='"+oldCode+"' or aut_status='*') and  (aut_user = '"+userName+"' or (aut_group = '"+userGroup+"'  and aut_user='*')))  "+
				"or uco_code ='"+oldCode+"') and uco_rcode not in ('"+code+"')" ;
			}
			
			lovData.localLOVData = dbManager.getData(sql);
			
			String[] defaultStatusValues = {mRecordValue.OBJ_STATUS};
				lovData.lovDefaultValuesList = defaultStatusValues;
			
		}
		else if(lovName.equals("OBJ_INSPECTIONDIRECTION")){
			String label = GenericUtility.getString("Inspection Direction");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			
			String selectQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
		
			String[] defaultInspectionDirectionValues = {mRecordValue.OBJ_INSPECTIONDIRECTION};
			lovData.lovDefaultValuesList = defaultInspectionDirectionValues;
		}
		else if (lovName.equals("OBJ_CRITICALITY"))
		{
			String lblCriticality = GenericUtility.getString("Criticality");
			lovData.lovName = lovName;
			lovData.lovTitle = lblCriticality;
			String selectQuery = "SELECT uco_code as Criticality, uco_desc as Description FROM r5ucodes WHERE uco_rentity = 'OBCR' order by uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
			String[] defaultCriticalityValues = {mRecordValue.OBJ_CRITICALITY};
			lovData.lovDefaultValuesList = defaultCriticalityValues;		
		}else if(lovName.equals("OBJ_LENGTHUOM")){
			String label = GenericUtility.getString("Equipment Length UOM");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_DISTANCEUOM' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLengthUOMValues = {mRecordValue.OBJ_LENGTHUOM};
			lovData.lovDefaultValuesList = defaultLengthUOMValues;
		}
		else if(lovName.equals("OBJ_LINEARREFUOM")){
			String label = GenericUtility.getString("Linear Reference UOM");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_DISTANCEUOM' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLinearRefUOMValues = {mRecordValue.OBJ_LINEARREFUOM};
			lovData.lovDefaultValuesList = defaultLinearRefUOMValues;
			
		}else if(lovName.equals("OBJ_LINEARREFPRECISION")){
			String label = GenericUtility.getString("Reference Precision");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			String sql = "select bot_text from r5boilertexts where  bot_function='OSOBJA' and   bot_lang ='"+SessionData.getInstance().getLogInUser().getLang()+"' and   bot_fld2 = 'DD_PRECISION' order by bot_Text";
			lovData.localLOVData = dbManager.getData(sql);
			String[] defaultLinearRefPrecisionValues = {String.valueOf(mRecordValue.OBJ_LINEARREFPRECISION)};
			lovData.lovDefaultValuesList = defaultLinearRefPrecisionValues;			
		}
		else if(lovName.equals("OBJ_FLOW")){
			String label = GenericUtility.getString("Flow");
			lovData.lovName = lovName;
			lovData.lovTitle = label;
			
			String selectQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code";
			lovData.localLOVData = dbManager.getData(selectQuery);
		
			String[] defaultflowValues = {mRecordValue.OBJ_FLOW};
			lovData.lovDefaultValuesList = defaultflowValues;
		}
		else if(!GenericUtility.isStringBlank(lovName)){
			
			UserDefinedFields.UDF customField = setUDFData(lovName);
			if (customField.UDF_LOOKUPTYPE.equals("CODE") ||customField.UDF_LOOKUPTYPE.equals("CODEDESC")){
				lovData.lovName = lovName;
			}
			
			lovData.lovTitle = customField.UDF_FIELDLABEL;
			List pickerQuery = mScreenConfig.userFields.getPickerQuery(lovName, "OBJ");
			GridData pickerData = new GridData();
			pickerData.fieldValues = pickerQuery;

			lovData.localLOVData = pickerData;
		}
		return lovData;
	}
	
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getExcludeClause(){
		
		String status = mRecordValue.OBJ_STATUS;
		String code = "";		
		
		if(Flags.isAddMode){
			if(!GenericUtility.isStringEqual("P", objOBRType)&& !GenericUtility.isStringEqual("S",objOBRType)){
				code = "*','B','CIR','CRR','D','T";
			}else{
				code = "*','A','B','C','CIR','CRR','D','T";
			}
		}else{		
			if("A".equals(status)){
				code = "*','B','C','CRR','CIR','D','I','T";
			}else if("B".equals(status)||"C".equals(status)){
				code = "*','A','CIR','CRR','T";
			}else if("CIR".equals(status)){
				code = "*','A','B','C','CRR','D','I','T";
			}else if("CRR".equals(status)){
				code = "*','A','B','C','CIR','T";
			}else if("D".equals(status)||"I".equals(status)){
				code = "*','A','B','C','CRR','CIR','T";
			}else if("T".equals(status)){
				code = "*','A','B','C','CRR','CIR','D','I";
			}else{
				code = "*";
			}
		}
		
		return code;
	}
	
	public Boolean aliasValueExist() {
		
		GridData selectResult = new GridData();
		
		DBManager dbManager = new DBManager();
		String query = String.format("SELECT COUNT(*) AS counter FROM R5OBJECTS WHERE OBJ_ALIAS=%@ AND DMLTYPE='A'");
		
		selectResult = dbManager.getData(query);
		
		if (selectResult.fieldValues.size() > 0)
        {
			int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
            if (count != 0)
            {
                return true;
            }
        }
		return false;
	}

	/**
	 * Validates status equipment
	 */
	public Boolean validateStatus(String objStatus){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();		
		String userGroup = GenericUtility.getSessionData().getLogInUser().getGrp();
		String userLogin = GenericUtility.getSessionData().getLogInUser().getId();
		String query  = String.format("select count(uco_code) as Counter from r5ucodes where uco_code== '"+escapeSqlLiteral(objStatus)+
				"' and uco_rentity = 'OBST' and uco_code in (select aut_statnew from r5auth "+
				"where aut_rentity='OBJ' and aut_type='+' and aut_status='-' and ( aut_user = '"+userLogin+"' or "+
				"(aut_group = '"+userGroup+"' and aut_user = '*'))) "+
				"and uco_code not in (select aut_statnew from r5auth where  aut_rentity='OBJ' and aut_type='-' and aut_status='-' "+
				"and (aut_user = '"+userLogin+"' or (aut_group = '"+userGroup+"' and aut_user='*'))) and uco_rcode not in ('"+getExcludeClause()+"')");
		if (null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}		
		return false;		
	}
	
	/**
	 * Validates Department Code list
	 */
	public Boolean validateDepartment(String depCode, String orgCode){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();		
		String login = GenericUtility.getSessionData().getLogInUser().getId();
		String query  = String.format("SELECT COUNT(mrc_code) as Counter FROM r5mrcs m, r5userorganization u WHERE m.mrc_code = '"+escapeSqlLiteral(depCode)+"' AND m.mrc_org"+
				" = u.uog_org AND u.uog_user = '"+login+"'  AND ( u.uog_common = '+' OR u.uog_org = '"+escapeSqlLiteral(orgCode)+"'"+
				" ) AND COALESCE(mrc_notused, '-') <> '+' AND (('"+GenericUtility.getInstallParameterValue("DEPTSEC")+"' = 'OFF' OR "+
				"(mrc_code IN ( SELECT dse_mrc FROM r5departmentsecurity WHERE dse_user = '"+login+"' "+
				"  AND dse_mrc = '"+escapeSqlLiteral(depCode)+"' "+
				" AND COALESCE(dse_readonly, '-') = '-'))))");
	
		if(null!= query){			
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}				
		return false;
	}
	
	/**
	 * Validates Organization Code
	 */
	public Boolean validateOrganization(String orgCode){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();				
		String query = String.format("SELECT COUNT(uog_org) As Counter  FROM r5userorganization WHERE uog_org='"+escapeSqlLiteral(orgCode)+"' AND uog_user='"+GenericUtility.getSessionData().getLogInUser().getId()+"'");
		if(null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}			
		return false;
	}
	
	/**
	 * Validates Distance UOM
	 */
	public Boolean validateDistanceUOM(String disUOM){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();				
		String query = String.format("SELECT COUNT(bot_text)  As Counter  FROM r5boilertexts WHERE  bot_function='OSOBJA' AND   bot_lang= '"+SessionData.getInstance().getLogInUser().getLang()+"' AND  bot_fld2 = 'DD_DISTANCEUOM' and bot_fld1= '"+escapeSqlLiteral(disUOM)+"'");
		if(null!= query){
			selectResult = dbManager.getData(query);
			if (selectResult.fieldValues.size() > 0)
	        {
				int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
	            if (count != 0)
	            {
	                return true;
	            }
	        }
		}			
		return false;
	}
	
	/**
	 * Checks that the equipment exists in the organization; a blank code is accepted
	 */
	public Boolean validateEquipment(String equipmentCode, String orgCode){
		GridData selectResult = new GridData();
		DBManager dbManager = new DBManager();
		if(!GenericUtility.isStringBlank(equipmentCode))
		{
		
			String query = String.format("select count(*) As Counter from R5OBJECTS where OBJ_CODE= '"+escapeSqlLiteral(equipmentCode)+"' AND OBJ_ORG = '"+escapeSqlLiteral(orgCode)+"'");
			if(null!= query){
				selectResult = dbManager.getData(query);
				if (selectResult.fieldValues.size() > 0)
		        {
					int count = selectResult.getFieldAsNumber("Counter", 0).intValue();
		            if (count != 0)
		            {
		            	return true;
		            }
		        }
			}				
			return false;
		}				
		return true;
		
	}
	
	/**
	 * Validates Equipment Screen fields values
	 */
	@Override
	public Boolean validateFields()
	{
		if ((!GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)) && (mRecordValue.OBJ_CODE.contains("?")
				|| mRecordValue.OBJ_CODE.contains("#") || mRecordValue.OBJ_CODE.contains("'")
				|| mRecordValue.OBJ_CODE.contains("%") || mRecordValue.OBJ_CODE.contains("&"))) {
			HashMap<String, Object> msgValueMap = new HashMap<String, Object>();
			String[] params = { mRecordValue.OBJ_CODE };
			msgValueMap.put("MSG", GenericUtility.parseMessage(
					GenericUtility.getString(
							"Code :PARAM1 is invalid. The following characters cannot be used in codes: &, %, ', #, ?."),
					params));
			this.notify(msgValueMap, NotificationType.ShowMsg);
			return false;

		}
		/**
		 * We now will check additional fields syntax
		 */
		HashMap<String, Object> additionalFields = mRecordValue.additionalFields;
		if (additionalFields != null && additionalFields.size() > 0 && mScreenConfig.userFields != null) {
			HashMap<String, Object> msgValueMap = new HashMap<String, Object>();

			List<UserDefinedFields.UDF> customFields = setListUDFData();

			String errorMessage = mScreenConfig.userFields.validateUDFFields(customFields, mRecordValue);

			if (!GenericUtility.isStringBlank(errorMessage)) {
				msgValueMap.put("MSG", errorMessage);
				this.notify(msgValueMap, NotificationType.ShowMsg);
				return false;
			}

		}

		return super.validateInputForRequiredFields();
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public HashMap<String, String> getSpecialFieldMap() {
		HashMap specialFieldMap = new HashMap();
		specialFieldMap.put("OBJ_STATUS", mRecordValue.OBJ_STATUS_DESC);
		specialFieldMap.put("OBJ_OBTYPE", mRecordValue.OBJ_OBTYPE_DESC);
		specialFieldMap.put("OBJ_CRITICALITY", mRecordValue.OBJ_CRITICALITY_DESC);
		specialFieldMap.put("OBJ_OPERATIONALSTATUS", mRecordValue.OBJ_OPERATIONALSTATUS_DESC);
		specialFieldMap.put("OBJ_FLOW", mRecordValue.OBJ_FLOW_DESC);
		specialFieldMap.put("OBJ_INSPECTIONDIRECTION", mRecordValue.OBJ_INSPECTIONDIRECTION_DESC);
		specialFieldMap.put("OBJ_LINEAROBJTYPE", mRecordValue.OBJ_LINEAROBJTYPE_DESC);
		specialFieldMap.put("OBJ_DIRECTION", mRecordValue.OBJ_DIRECTION_DESC);
	
		if (!isAddMode) {
			if (mRecordValue.OBJ_LENGTHUOM!=null) {
			String TYPE = GenericUtility.getLinearUOMDesc(mRecordValue.OBJ_LENGTHUOM);
			specialFieldMap.put("OBJ_LENGTHUOM", TYPE);
			}
		}
		if (!isAddMode) {
			if (mRecordValue.OBJ_LINEARREFUOM!=null) {
			String TYPE = GenericUtility.getLinearUOMDesc(mRecordValue.OBJ_LINEARREFUOM);
			specialFieldMap.put("OBJ_LINEARREFUOM", TYPE);
			}
		}
		specialFieldMap.put("OBJ_FROMPOINT_DESC", mRecordValue.OBJ_FROMPOINT_DESC);
		specialFieldMap.put("OBJ_TOPOINT_DESC", mRecordValue.OBJ_TOPOINT_DESC);
		return specialFieldMap;
	}
	
}
