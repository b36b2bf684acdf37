package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PermitToWorkLOTODataController extends EAMBaseController implements QueryEventHandler  {
    
    public R5PERMITTOWORKLOTO mRecordValue= null;
    public GridData mPermitToWorkLOTOGridData;
    private DBManager mQueryHandler = null;
    private Query mQuery = null;
    private SessionData mSession;
    private Boolean mLotoListLoaded = false;
    
    private final static String TXT_PWL_KEY                     = "PWL_KEY";
    private final static String TXT_PWL_SEQUENCE                = "PWL_SEQUENCE";
    private final static String TXT_PWL_STEPNUMBER              = "PWL_STEPNUMBER";
    private final static String TXT_PWL_ISOLATIONPOINT          = "PWL_ISOLATIONPOINT";
    private final static String TXT_PWL_ISOLATIONMETHOD         = "PWL_ISOLATIONMETHOD";
    private final static String TXT_PWL_ISOLATIONSTEP           = "PWL_ISOLATIONSTEP";
    private final static String TXT_PWL_ENERGYSOURCE            = "PWL_ENERGYSOURCE";
    private final static String TXT_PWL_RESIDUALENERGY          = "PWL_RESIDUALENERGY";
    private final static String TXT_PWL_RESIDUALENERGY2         = "PWL_RESIDUALENERGY2";
    private final static String TXT_PWL_UNABLETOCOMPLETE        = "PWL_UNABLETOCOMPLETE";
    
    private final static String TXT_PWL_COMPLETE                = "PWL_COMPLETE";
    private final static String TXT_PWL_REPLACESLOTO            = "PWL_REPLACESLOTO";
    
    private final static String TXT_PWL_LOCATIONNOTE            = "PWL_LOCATIONNOTE";
    private final static String TXT_PWL_NUMBEROFTAGS            = "PWL_NUMBEROFTAGS";
    private final static String TXT_PWL_TAGHEADER               = "PWL_TAGHEADER";
    private final static String TXT_PWL_TAGLINE1                = "PWL_TAGLINE1";
    private final static String TXT_PWL_TAGLINE2                = "PWL_TAGLINE2";
    private final static String TXT_PWL_TAGLINE3                = "PWL_TAGLINE3";
    private final static String TXT_PWL_TAGLINE4                = "PWL_TAGLINE4";
    
    private final static String TXT_PWL_NOTE                    = "PWL_NOTE";
    
    public PermitToWorkLOTODataController(){
        mScreenID = Constants.CFS_CODE_PERMITOWORKLOTO;
        mScreenConfig = new ScreenConfig();
        mFunctionType =  "WCLOTO";
        //Get Recory Value form Session Data. If is not null that is because this Controller was instanciated for edition
        //or deletion. Otherwise, it is a new record.
        mRecordValue = SessionData.getInstance().getR5PermitToWorkLOTO();
        if(mPermitToWorkLOTOGridData == null)
            mPermitToWorkLOTOGridData = new GridData();
        if(mRecordValue == null)
            mRecordValue = new R5PERMITTOWORKLOTO();
        
        mQuery = new Query();
        mQuery.connectionMode= ConnectionMode.ConnectedMode;
        if(mQueryHandler == null)
            mQueryHandler = new DBManager();
        
        SessionData.getInstance().setR5PermitToWorkLOTO(mRecordValue);
        mSession = GenericUtility.getSessionData();
    }

    /**
     * This Methos is used to get the RecordData associated to this controller.
     * <p>
     * @return RecordData with required data
     * <p>
     */
    @Override
    public RecordData getRecordData(){
        return mRecordValue;
    }
    
    // ==================================================================================================================//
    //                                  LOCAL Methods implementation                                                     //
    // ==================================================================================================================//
    
    /**
     * This Method is used to get a list of Lockout/Tagout associated with Permit To Work.
     * <p>
     */
    public void getPermitToWorkLOTOList()
    {   
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("parameter.permittowork", GenericUtility.getSessionData().getR5PermitToWork().PTW_CODE, "TEXT");
        queryParameters.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
        mQuery.delegate = this;
        mQuery.getGrid("WCPMTW_PWL", "WSPMTW", GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");
    }
    
    /**
     * This Method is used to get the Default value of Permit Tow Work Lockout/Tagout.
     * <p>
     */
    public void getPermitToWorkLOTODefault()
    {
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("PERMITTOWORKCODE", GenericUtility.getSessionData().getR5PermitToWork().PTW_CODE);
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        mQuery.delegate = this;
        mQuery.runRequest("GetPermitToWorkLockoutTagoutDefault",queryParameters);
    }

	/**
	 * This Methos is used to get the check list for Permit To Work Lockout/Tagout Line Item
	 * <p>
	 */

	public void getChecklistForLoto(R5PERMITTOWORKLOTO pwlData) {
		QueryParameters queryParameters = new QueryParameters();
		queryParameters.addOptionalParameter("parameter.ptw",
				pwlData.PWL_PTW, "TEXT");
		queryParameters.addOptionalParameter("parameter.lotopk",
				pwlData.PWL_PK, "TEXT");
		mQuery.delegate = this;
		mQuery.getGrid("WCPTWLOTOACK_IPAD", "", GridQueryType.GridQueryTypeList, 500, 1,
				queryParameters, "");
	}
    
    /**
     * This Method is used to get the Permit Tow Work Lockout/Tagout Line Item.
     * <p>
     */
    public void getPermitToWorkLOTO()
    {
        QueryParameters parameters = new QueryParameters();
        parameters.addField("LOCKOUTTAGOUTCODE", mRecordValue.PWL_PK);
        mQuery.delegate = this;
        mQuery.getModel("R5PERMITTOWORKLOTO", parameters);
    }
    
    /**
     * This Method is used to get the sequence number of selected LOTO.
     * <p>
     */
    private void getSequenceNumber(){
        
        QueryParameters parameters = new QueryParameters();
        parameters.addOptionalParameter("parameter.pwlpk", mRecordValue.PWL_REPLACESLOTO, "TEXT");
        mQuery.delegate = this;
        mQuery.getGrid("PTWLOTORPL_IPAD", "WSPMTW", GridQueryType.GridQueryTypeList, 500, 1, parameters, "");
        
    }
    
    /**
     * This Method is used to add new Permit To Work Lockout/Tagout Line Item.
     * <p>
     */
    public void addPermitToWorkLOTO(){
        mQuery.delegate = this;
        
        mRecordValue.PWL_PK = GenericUtility.getString("<Auto-Generated>");
        mQuery.addModel(mRecordValue);
    }
    
    /**
     * This Method is used to update the selected Permit To Work Lockout/Tagout Line Item.
     * <p>
     */
    public void updatePermitToWorkLOTO(){
        mQuery.delegate = this;
        mQuery.updateModel(mRecordValue);
    }
    
    /**
     * This Method is used to delete the selected Permit To Work Lockout/Tagout Line Item.
     * <p>
     */
    public void deletePermitToWorkOTO(){
        mQuery.delegate = this;
        mQuery.removeModel(mRecordValue);
    }
    
    /**
     * This Method is used to Isolate/De-isolate the Permit To Work.
     * @param isolateValue checking if user is going to isolate or de-isolate.
     */
    public void isolatePermitToWork(int isolateValue){
        
        QueryParameters parameters = new QueryParameters();
        
        // Electronic Signature Fields
        parameters.addField("PWL_ESUSER",mRecordValue.PWL_ESUSER);
        parameters.addField("PWL_ESPASSWORD",mRecordValue.PWL_ESPASSWORD);
        parameters.addField("PWL_ESTYPE",mRecordValue.PWL_ESTYPE);
        
        parameters.addField("PWL_PTW", GenericUtility.getSessionData().getR5PermitToWork().PTW_CODE);
        parameters.addField("PWL_PTW_ORG", GenericUtility.getSessionUser().getLoginOrg());
        parameters.addField("PWL_PTW_DESC", GenericUtility.getSessionData().getR5PermitToWork().PTW_DESC);
        mQuery.delegate = this;
        
        if(isolateValue == 1)
            mQuery.runRequest("IsolatePermitToWork", parameters);
        else
            mQuery.runRequest("DeisolatePermitToWork", parameters);
        
    }
    
    @Override
    public HashMap<String,String> getSpecialFieldMap(){
        
        HashMap<String,String> specialOutputFieldMap = new HashMap<String,String>();
        specialOutputFieldMap.put(TXT_PWL_ENERGYSOURCE, mRecordValue.PWL_ENERGYSOURCE_DESC);
        specialOutputFieldMap.put(TXT_PWL_RESIDUALENERGY, mRecordValue.PWL_RESIDUALENERGY_DESC);
        specialOutputFieldMap.put(TXT_PWL_RESIDUALENERGY2, mRecordValue.PWL_RESIDUALENERGY2_DESC);
        specialOutputFieldMap.put(TXT_PWL_UNABLETOCOMPLETE, mRecordValue.PWL_UNABLETOCOMPLETE_DESC);
        specialOutputFieldMap.put(TXT_PWL_REPLACESLOTO, mRecordValue.PWL_REPLACESLOTO_SEQUENCE);
        
        return specialOutputFieldMap;
        
    }
    
    @Override
    public void updateFieldValue(String fieldName, String[] values){
        
        
        if(fieldName.equals(TXT_PWL_SEQUENCE)){
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_SEQUENCE = UtilNum.convertStringToBigDecimal(values[0]);
            else
                mRecordValue.PWL_SEQUENCE = null;
            
        }else if(fieldName.equals(TXT_PWL_STEPNUMBER)){
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_STEPNUMBER = UtilNum.convertStringToBigDecimal(values[0]);
            else
                mRecordValue.PWL_STEPNUMBER = null;
            
        }else if(fieldName.equals(TXT_PWL_ISOLATIONSTEP)){
            mRecordValue.PWL_ISOLATIONSTEP = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_ISOLATIONSTEP = null;
            
        }
        else if(fieldName.equals(TXT_PWL_ISOLATIONPOINT)){
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.PWL_ISOLATIONPOINT = values[0];
                mRecordValue.PWL_ISOLATIONPOINT_DESC = values[1];
                mRecordValue.PWL_ISOLATIONPOINT_ORG = values[2];
                mRecordValue.PWL_OBJECT= values[3]; 
                mRecordValue.PWL_CLASS= values[4];
                mRecordValue.PWL_CLASS_ORG= values[5];
                mRecordValue.PWL_ENERGYSOURCE= values[6];
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_ENERGYSOURCE))
                    mRecordValue.PWL_ENERGYSOURCE_DESC= GenericUtility.getUCodeDesc("ESRC", mRecordValue.PWL_ENERGYSOURCE);
                mRecordValue.PWL_OBJECT_ORG= values[7];
                mRecordValue.PWL_LOCATION= values[8];
                mRecordValue.PWL_LOCATION_ORG= values[9];
                mRecordValue.PWL_LOCATIONNOTE= values[10];
                mRecordValue.PWL_RESIDUALENERGY= values[11];
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_RESIDUALENERGY))
                    mRecordValue.PWL_RESIDUALENERGY_DESC= GenericUtility.getUCodeDesc("RSDE", mRecordValue.PWL_RESIDUALENERGY);
                mRecordValue.PWL_RESIDUALENERGY2= values[12];
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_RESIDUALENERGY2))
                    mRecordValue.PWL_RESIDUALENERGY2_DESC= GenericUtility.getUCodeDesc("RSDE", mRecordValue.PWL_RESIDUALENERGY2);
                mRecordValue.PWL_OBJECT_DESC = values[13];
                this.setUdfValues(values);
                mRecordValue.PWL_ISOLATIONPOINTREV= UtilNum.convertStringToBigDecimal(values[59]);
                
            } else {
                mRecordValue.PWL_ISOLATIONPOINT = null;
                mRecordValue.PWL_ISOLATIONPOINT_DESC = null;
                mRecordValue.PWL_ISOLATIONPOINT_ORG = null;
                mRecordValue.PWL_ISOLATIONPOINTREV= null;
                mRecordValue.PWL_OBJECT= null; 
                mRecordValue.PWL_OBJECT_ORG= null;
                mRecordValue.PWL_OBJECT_DESC = null;
                mRecordValue.PWL_LOCATION= null;
                mRecordValue.PWL_LOCATION_ORG= null;
            }
        }
        else if(fieldName.equals(TXT_PWL_NOTE)){
            mRecordValue.PWL_NOTE = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_NOTE = null;
            
        }
        else if(fieldName.equals(TXT_PWL_KEY)){
            mRecordValue.PWL_KEY = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_KEY = null;
        }
        else if(fieldName.equals(TXT_PWL_ISOLATIONMETHOD)){
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.PWL_ISOLATIONMETHOD = values[0];
                mRecordValue.PWL_ISOLATIONMETHOD_DESC = values[1];
                mRecordValue.PWL_ISOLATIONMETHOD_ORG = values[2];
                mRecordValue.PWL_CLASS_ORG = values[3];
                mRecordValue.PWL_CLASS = values[4];
                mRecordValue.PWL_ISOLATIONMETHODREV = values[5];
            } else {
                mRecordValue.PWL_ISOLATIONMETHOD = null;
                mRecordValue.PWL_ISOLATIONMETHOD_DESC = null;
                mRecordValue.PWL_ISOLATIONMETHOD_ORG = null;
                mRecordValue.PWL_CLASS_ORG = null;
                mRecordValue.PWL_CLASS = null;
                mRecordValue.PWL_ISOLATIONMETHODREV = null;
            }
        }
        else if(fieldName.equals(TXT_PWL_ENERGYSOURCE)){
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.PWL_ENERGYSOURCE = values[0];
                mRecordValue.PWL_ENERGYSOURCE_DESC = values[1];
            }else{
                mRecordValue.PWL_ENERGYSOURCE = null;
                mRecordValue.PWL_ENERGYSOURCE_DESC = null;
            }
        }
        else if(fieldName.equals(TXT_PWL_RESIDUALENERGY)){
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.PWL_RESIDUALENERGY = values[0];
                mRecordValue.PWL_RESIDUALENERGY_DESC = values[1];
            }else{
                mRecordValue.PWL_RESIDUALENERGY = null ;
                mRecordValue.PWL_RESIDUALENERGY_DESC= null ;
            }
        }
        else if(fieldName.equals(TXT_PWL_RESIDUALENERGY2)){
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.PWL_RESIDUALENERGY2 = values[0];
                mRecordValue.PWL_RESIDUALENERGY2_DESC = values[1];
            }else{
                mRecordValue.PWL_RESIDUALENERGY2 = null ;
                mRecordValue.PWL_RESIDUALENERGY2_DESC= null ;
            }
        }
        else if(fieldName.equals(TXT_PWL_UNABLETOCOMPLETE)){
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.PWL_UNABLETOCOMPLETE = values[0];
                mRecordValue.PWL_UNABLETOCOMPLETE_DESC = values[1];
            }else{
                mRecordValue.PWL_UNABLETOCOMPLETE = null ;
                mRecordValue.PWL_UNABLETOCOMPLETE_DESC= null ;
            }
        }
        else if(fieldName.equals(TXT_PWL_REPLACESLOTO)){
            if(!GenericUtility.isStringBlank(values[2])){
                mRecordValue.PWL_REPLACESLOTO_SEQUENCE= values[0];
                mRecordValue.PWL_REPLACESLOTO = values[2];
            }else{
                mRecordValue.PWL_REPLACESLOTO_SEQUENCE = null ;
                mRecordValue.PWL_REPLACESLOTO = null ;
            }
        }
        else if(fieldName.equals(TXT_PWL_COMPLETE)){
            mRecordValue.PWL_COMPLETE = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_COMPLETE = null;
            
            if(Flags.WO_EDIT){
                if(GenericUtility.isStringEqual(values[0], ""+true)){
                    mRecordValue.PWL_UNABLETOCOMPLETE = null;
                    mRecordValue.PWL_UNABLETOCOMPLETE_DESC = null;
                    setFieldReadonly(TXT_PWL_UNABLETOCOMPLETE, true);
                }else
                    setFieldReadonly(TXT_PWL_UNABLETOCOMPLETE, false);
                
            }
            
        }
        else if (fieldName.equals(TXT_PWL_LOCATIONNOTE)) {
            mRecordValue.PWL_LOCATIONNOTE = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_LOCATIONNOTE = null;
            
        }
        else if (fieldName.equals(TXT_PWL_NUMBEROFTAGS)) {
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_NUMBEROFTAGS = UtilNum.convertStringToBigDecimal(values[0]);
            else
                mRecordValue.PWL_NUMBEROFTAGS= null;
        }
        else if (fieldName.equals(TXT_PWL_TAGHEADER)) {
            mRecordValue.PWL_TAGHEADER = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_TAGHEADER = null;
            
        }
        else if (fieldName.equals(TXT_PWL_TAGLINE1)) {
            mRecordValue.PWL_TAGLINE1 = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_TAGLINE1= null;
            
        }  else if (fieldName.equals(TXT_PWL_TAGLINE2)) {
            mRecordValue.PWL_TAGLINE2 = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_TAGLINE2 = null;
            
        }
        else if (fieldName.equals(TXT_PWL_TAGLINE3)) {
            mRecordValue.PWL_TAGLINE3 = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_TAGLINE3= null;
            
        }
        else if (fieldName.equals(TXT_PWL_TAGLINE4)) {
            mRecordValue.PWL_TAGLINE4 = values[0];
            if (GenericUtility.isStringBlank(values[0]))
                mRecordValue.PWL_TAGLINE4= null;
            
        } 
        else if(mScreenConfig.userFields != null) {
            setUdfValues(fieldName, values);
        }
        
        refreshRecordView();
        
    }
    
    public void setUdfValues(String fieldName, String[] values) {
        
        
        UserDefinedFields.UDF selectedUDF = this.setUDFData(fieldName);
        if(selectedUDF == null) {
            return;
        }
        if(selectedUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            // Empty input clears the value
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.additionalFields.put(fieldName, GenericUtility.getStr_Dt(values[0]));
            } else{
                mRecordValue.additionalFields.put(fieldName, null);
            }
            
        } else if(selectedUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            // Empty input clears the value
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.additionalFields.put(fieldName,GenericUtility.getStr_DtTime(values[0]));
            }
            else{
                mRecordValue.additionalFields.put(fieldName, null);
            }
            
        } else if(selectedUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || selectedUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            // Empty input clears the value
            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.additionalFields.put(fieldName,UtilNum.getDisplayNumberValue( values[0]));
            }
            else{
                mRecordValue.additionalFields.put(fieldName, null);
            }
            
        } else {
            // Empty input clears the value
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldName, values[0]);
            else
                mRecordValue.additionalFields.put(fieldName, null);
        }
    }
    
    @Override
    public LOVData getLOVDataSource(String fieldName) {
        LOVData lovData= new LOVData();
        
        if(fieldName.equals(TXT_PWL_ISOLATIONPOINT)) {
            lovData.lovName = fieldName;
            lovData.lovTitle = GenericUtility.getString("Isolation Point");
            lovData.lovGridName = "LVILPO";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSPMTW";
            lovData.connectionMode = ConnectionMode.ConnectedMode;
            lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg()	, "text");  
            lovData.queryParameters.addOptionalParameter("parameter.status", "A", "text"); 
            lovData.queryParameters.addOptionalParameter("parameter.notused", "-", "text");
            lovData.lovFields=GenericUtility.getString("Isolation Point")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="isolationcode;description;organization";
            lovData.lovFieldsID="isolationcode;description;organization;equipmentcode;classcode;classorganization;energysource;equipmentorganization;locationcode;locationorganization;locationnote;residualenergy;residualenergy2;equipmentdesc;"
                    + "udfchar01;udfchar02;udfchar03;udfchar04;udfchar05;udfchar06;udfchar07;udfchar08;udfchar09;udfchar10;udfchar11;udfchar12;"
                    + "udfchar13;udfchar14;udfchar15;udfchar16;udfchar17;udfchar18;udfchar19;udfchar20;udfchar21;udfchar22;udfchar23;udfchar24;udfchar25;udfchar26;"
                    + "udfchar27;udfchar28;udfchar29;udfchar30;udfnum01;udfnum02;udfnum03;udfnum04;udfnum05;"
                    + "udfdate01;udfdate02;"
                    + "udfdate03;udfdate04;udfdate05;"
                    + "udfchkbox01;udfchkbox02;udfchkbox03;"
                    + "udfchkbox04;udfchkbox05;revision"
                    ;
            lovData.lovFieldsVisible="+;+;+;";
            lovData.lovDataSpyID="3302";
            String[] defaultValues={mRecordValue.PWL_ISOLATIONPOINT};
            lovData.lovDefaultValuesList=defaultValues;
            
        } else if(fieldName.equals(TXT_PWL_ISOLATIONMETHOD)){
            lovData.lovName = fieldName;
            lovData.lovTitle = GenericUtility.getString("Isolation Method");
            lovData.lovGridName = "LVISOMETHOD";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSPMTW";
            lovData.connectionMode = ConnectionMode.ConnectedMode;
            lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg()	, "text");  
            lovData.lovFields=GenericUtility.getString("Isolation Method")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization")+";"+GenericUtility.getString("Class Org")+";"+GenericUtility.getString("Class")+";"+GenericUtility.getString("Method Revision");
            lovData.lovKeyField="isolationmethod;taskdesc";
            lovData.lovFieldsID="isolationmethod;taskdesc;taskorganization;class_org;taskclass;taskrev";
            lovData.lovFieldsVisible="+;+;+;-;-;+";
            lovData.lovDataSpyID="3390";     
            String[] defaultValues={mRecordValue.PWL_ISOLATIONMETHOD};
            lovData.lovDefaultValuesList=defaultValues;
            
            
        } else if(fieldName.equals(TXT_PWL_REPLACESLOTO)){
            lovData.lovName = fieldName;
            lovData.lovTitle = GenericUtility.getString("Replaces LOTO");
            lovData.lovGridName = "LVPTWLOTORPL_IPAD";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSPMTW";
            lovData.connectionMode = ConnectionMode.ConnectedMode;
            lovData.queryParameters.addOptionalParameter("parameter.ptwcode", mRecordValue.PWL_PTW, "text"); 
            if(Flags.WO_EDIT)
                lovData.queryParameters.addOptionalParameter("parameter.pwlpk", mRecordValue.PWL_PK, "text"); 
            else
                lovData.queryParameters.addOptionalParameter("parameter.pwlpk", "0", "text");  
            lovData.lovFields=GenericUtility.getString("LOTO Sequence")+";"+GenericUtility.getString("Isolation Method")+";"+GenericUtility.getString("LOTO PK");
            lovData.lovKeyField="lotosequence;isolationmethod;lotopk";
            lovData.lovFieldsID="lotosequence;isolationmethod;lotopk";
            lovData.lovFieldsVisible="+;+;-";
            lovData.lovDataSpyID="";           
            String[] defaultValues={ mRecordValue.PWL_REPLACESLOTO };
            lovData.lovDefaultValuesList=defaultValues;
            
        }else if(fieldName.equals(TXT_PWL_ENERGYSOURCE) || fieldName.equals(TXT_PWL_RESIDUALENERGY)|| fieldName.equals(TXT_PWL_RESIDUALENERGY2)|| fieldName.equals(TXT_PWL_UNABLETOCOMPLETE) || fieldName.equals(TXT_PWL_REPLACESLOTO) ){
            lovData=getLocalLOVData(fieldName);
        }
        else if ( mScreenConfig.userFields != null && fieldName != null) {
            UserDefinedFields.UDF udfObj = this.setUDFData(fieldName);
        	udfObj.UDF_ORG = GenericUtility.getSessionUser().getLoginOrg();
            lovData = mScreenConfig.userFields.getLOVDataForUDF(udfObj);

            String[] defaultValues = {(String) mRecordValue.additionalFields
                    .get(fieldName)};
            lovData.lovDefaultValuesList = defaultValues;
        }
        GenericUtility.getSessionData().setLovData(lovData);
        
        return lovData;
        
    }
    
    public LOVData getLocalLOVData(String fieldName) {
        LOVData lovData= new LOVData();
        
        if(fieldName.equals(TXT_PWL_ENERGYSOURCE)){
            String title = GenericUtility.getString("Energy Source");
            lovData.lovName = fieldName;
            lovData.lovTitle = title;
            lovData.localLOVData = mQueryHandler.getData("SELECT uco_code as EnergySource, uco_desc as Description FROM r5ucodes WHERE uco_rentity='ESRC' ORDER BY  uco_code");
            String[] defaultValues={mRecordValue.PWL_ENERGYSOURCE};
            lovData.lovDefaultValuesList=defaultValues;
            
        }else if(fieldName.equals(TXT_PWL_RESIDUALENERGY)){
            String title = GenericUtility.getString("Residual Energy");
            lovData.lovName = fieldName;
            lovData.lovTitle = title;
            lovData.localLOVData = mQueryHandler.getData("SELECT uco_code as ResidualEnergy, uco_desc as Description FROM r5ucodes WHERE uco_rentity='RSDE' ORDER BY  uco_code");
            String[] defaultValues={mRecordValue.PWL_RESIDUALENERGY};
            lovData.lovDefaultValuesList=defaultValues;
            
        }
        else if(fieldName.equals(TXT_PWL_RESIDUALENERGY2)){
            String title = GenericUtility.getString("Secondary Residual Energy");
            lovData.lovName = fieldName;
            lovData.lovTitle = title;
            lovData.localLOVData = mQueryHandler.getData("SELECT uco_code as SecondaryResidualEnergy, uco_desc as Description FROM r5ucodes WHERE uco_rentity='RSDE' ORDER BY  uco_code");
            String[] defaultValues={mRecordValue.PWL_RESIDUALENERGY2};
            lovData.lovDefaultValuesList=defaultValues;
            
        }
        else if(fieldName.equals(TXT_PWL_UNABLETOCOMPLETE)){
            String title = GenericUtility.getString("Unable to Complete");
            lovData.lovName = fieldName;
            lovData.lovTitle = title;
            lovData.localLOVData = mQueryHandler.getData("SELECT uco_code as UnableToComplete, uco_desc as Description FROM r5ucodes WHERE uco_rentity='RLUC' ORDER BY  uco_code");
            String[] defaultValues={mRecordValue.PWL_UNABLETOCOMPLETE};
            lovData.lovDefaultValuesList=defaultValues;
            
        }
        else {
            UserDefinedFields.UDF udfObj = this.setUDFData(fieldName);
            if(udfObj.UDF_LOOKUPTYPE.equals("CODE") ||udfObj.UDF_LOOKUPTYPE.equals("CODEDESC")){
            	lovData.lovName = fieldName;
            }
            lovData.lovTitle = udfObj.UDF_FIELDLABEL;
            List lovArrData = mScreenConfig.userFields.getPickerQuery(fieldName, "ILPO");
            GridData gridData = new GridData();
            gridData.fieldValues = lovArrData;
            lovData.localLOVData = gridData;
            
        }  
        return lovData;
    }
    
    @Override
    public Boolean validateFields(){
        
        BigDecimal sequence= mRecordValue.PWL_SEQUENCE;
        if(sequence== null){
            showFieldError(TXT_PWL_SEQUENCE, GenericUtility.getString("Please enter data."));
            return false;
        }
        if(mRecordValue.PWL_ISOLATIONMETHOD== null){
            showFieldError(TXT_PWL_ISOLATIONMETHOD, GenericUtility.getString("Please enter data."));
            return false;
        }
        else if(sequence != null && (sequence.intValue()<1 || mRecordValue.PWL_SEQUENCE.intValue()>999999)){
            showFieldError(TXT_PWL_SEQUENCE, GenericUtility.getString("Sequence must be an integer in a range of 1 to 999999."));
            return false;
        }
        
        BigDecimal numberOfTags = mRecordValue.PWL_NUMBEROFTAGS;
        if(numberOfTags != null && (numberOfTags.intValue()<0 || mRecordValue.PWL_NUMBEROFTAGS.intValue()>999999)){
            showFieldError(TXT_PWL_NUMBEROFTAGS, GenericUtility.getString("Number of Tags must be an integer in a range of 0 to 999999."));
            return false;
        }
        
        BigDecimal stepNumber = mRecordValue.PWL_STEPNUMBER;
        if(stepNumber != null && (stepNumber.intValue()<1 || mRecordValue.PWL_STEPNUMBER.intValue()>999999)){
            showFieldError(TXT_PWL_STEPNUMBER, GenericUtility.getString("Step Number must be an integer in a range of 1 to 999999."));
            return false;
        }
        
        HashMap<String, Object> additionalFields = mRecordValue.additionalFields;
        if (additionalFields != null && additionalFields.size() > 0
                && mScreenConfig.userFields != null) {
            String message = null;
            final HashMap<String, Object> notificationData = new HashMap<>();
            List<UserDefinedFields.UDF> udfList = this.setListUDFData();
            message = mScreenConfig.userFields.validateUDFFields(udfList,mRecordValue);
            if (!GenericUtility.isStringBlank(message)) {
                notificationData.put("MSG", message);
                notify(notificationData, NotificationType.ShowMsg);
                return false;
            }
            
        }
        return super.validateInputForRequiredFields();
        
        
    }
    
    public void enableFields(Boolean enable){
        
        enableDisableAllFields(!enable);
        enableDisableUDFFields(!enable);
        String ptwOTOOption = GenericUtility.getWoOrgOption("PTWUPDLO");
        
        if(Flags.WO_EDIT && !GenericUtility.isStringEqual(mRecordValue.PWL_RSTATUS, "U") && "NO".equalsIgnoreCase(ptwOTOOption)){
            enableDisableAllFields(true);
            enableDisableUDFFields(true);
        }
        
        if(Flags.WO_EDIT && !GenericUtility.isStringEqual(mRecordValue.PWL_RSTATUS, "C") && !GenericUtility.isStringEqual(mRecordValue.PWL_RSTATUS, "CAN") && "NO".equalsIgnoreCase(ptwOTOOption)){
            setFieldReadonly(TXT_PWL_KEY, !enable);
            setFieldReadonly(TXT_PWL_COMPLETE, !enable);
            setFieldReadonly(TXT_PWL_UNABLETOCOMPLETE, !enable);
            setFieldReadonly(TXT_PWL_REPLACESLOTO, !enable);
            setFieldReadonly(TXT_PWL_STEPNUMBER, !enable);
            
        }
   
     }
    
    /**
     * This method is used to validate the Select mode and the PTW Status.
     * @return true if can edit
     */
    public Boolean validateAddLOTOStatus(){
        HashMap<String, Object> notificationData = new HashMap<String, Object>();
        if(!GenericUtility.isStringEqual(SessionData.getInstance().getR5PermitToWork().PTW_RSTATUS, "C") &&
                !GenericUtility.isStringEqual(SessionData.getInstance().getR5PermitToWork().PTW_RSTATUS, "CAN")){
            String ptwOTOOption = GenericUtility.getWoOrgOption("PTWUPDLO");            
            if(!GenericUtility.isStringEqual(SessionData.getInstance().getR5PermitToWork().PTW_RSTATUS, "U") && "NO".equalsIgnoreCase(ptwOTOOption)){
                return false;
            }
            
            return true;
        }
        return false;
    }
    
    /**
     * This method is used to validate the Select mode and the PTW Status.
     * @return true if can edit
     */
    public Boolean validateEditLOTOStatus(){
        if(!GenericUtility.isStringEqual(SessionData.getInstance().getR5PermitToWork().PTW_RSTATUS, "C") &&
                !GenericUtility.isStringEqual(SessionData.getInstance().getR5PermitToWork().PTW_RSTATUS, "CAN")){
            return true;
        }
        return false;
    }

	/**
	 * This method returns a Finding for a given Finding Code.
	 * 
	 * @param findingCode
	 *            - The current finding code
	 * @return String - The current finding description for the finding code
	 *         given
	 */
	private String getFindingDesc(String findingCode) {

		String description = null;
		DBManager dbManager = new DBManager();
		if (!findingCode.isEmpty()) {
			String FINDING_DESC_STATEMENT = "SELECT fnd_desc FROM r5findings WHERE fnd_code = '"
					+ findingCode.replace("'", "''") + "'";
			GridData gridData = dbManager.getData(FINDING_DESC_STATEMENT);
			if (gridData.fieldValues.size() != 0)
				description = gridData.getFieldAsString(
						"fnd_desc", 0);
		}
		return description;
	}
    
    // ==================================================================================================================//
    //                       Query Event Handler Overrided implementation                                                //
    // ==================================================================================================================//
    
    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        
        if(queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess){
            if(queryResponse.requestType == QueryRequestType.QueryRequestTypeAdd){
                if(queryResponse.entityName.equals("R5PERMITTOWORKLOTO")){
                    
                    // Get data from Server
                    HashMap<String, Object> notificationData = (HashMap<String, Object>) queryResponse.data.get(0);
                    // Refresh the Record View.
                    refreshRecordView();
                    notify(notificationData, NotificationType.AddPermitToWorkLOTO);
                }
            }else if(queryResponse.requestType == QueryRequestType.QueryRequestTypeSync){
                if(queryResponse.entityName.equals("R5PERMITTOWORKLOTO")){
                    
                    // Get data from Server
                    HashMap<String, Object> notificationData = (HashMap<String, Object>) queryResponse.data.get(0);
                    // Refresh the Record View.
                    refreshRecordView();
                    notify(notificationData, NotificationType.SyncPermitToWorkLOTO);
                }
                
            }else if(queryResponse.requestType == QueryRequestType.QueryRequestTypeDelete){
                // Get data from Server
                HashMap<String, Object> notificationData = (HashMap<String, Object>) queryResponse.data.get(0);
                // Refresh the Record View.
                refreshRecordView();
                notify(notificationData, NotificationType.DeletePermitToWorkLOTO);
            }else if(queryResponse.entityName.equals("WCPMTW_PWL")){
                mPermitToWorkLOTOGridData = queryResponse.gridData;
                mLotoListLoaded = true;
                notify(null, NotificationType.GetPermitToWorkLOTOList);
            }
            else if(queryResponse.entityName.equals("WCPTWLOTOACK_IPAD")){
                HashMap<String, Object> notificationData = new HashMap<String, Object>();
                if(queryResponse.gridData != null  && queryResponse.gridData.fieldValues.size()>0 ){
                    notificationData.put("Items", 1);
                }
                else{
                    notificationData.put("Items", 0);
                }
                notify(notificationData, NotificationType.GetPermitToWorkLOTOCheckListSucessful);
            }
            
            else  if (queryResponse.entityName.equals("PTWLOTORPL_IPAD")) {
                
                GridData gridData=queryResponse.gridData;
                if(gridData != null  && gridData.fieldValues.size()>0){
                    
                    for(int i=0; i<gridData.fieldValues.size();i++){
                        mRecordValue.PWL_REPLACESLOTO_SEQUENCE = gridData.getFieldAsString("lotosequence", i);
                    }
                    
                }
                refreshRecordView();
                notify(null, NotificationType.GetPermitToWorkLOTO);
                
                
            }else if(queryResponse.entityName.equals("R5PERMITTOWORKLOTO")){
                
                // Get data from Server
                R5PERMITTOWORKLOTO returnData= (R5PERMITTOWORKLOTO)  queryResponse.data.get(0);
                // Keep the data into global value
                this.mRecordValue = returnData;
                BigDecimal bgVal= mRecordValue.PWL_SEQUENCE;
                if(bgVal != null)
                    mRecordValue.PWL_SEQUENCE= UtilNum.convertStringToBigDecimal(UtilNum.trimDecimalZero(bgVal.toString()));
                bgVal= mRecordValue.PWL_ISOLATIONPOINTREV;
                if(bgVal != null)
                    mRecordValue.PWL_ISOLATIONPOINTREV= UtilNum.convertStringToBigDecimal(UtilNum.trimDecimalZero(bgVal.toString()));
                bgVal= mRecordValue.PWL_NUMBEROFTAGS;
                if(bgVal != null)
                    mRecordValue.PWL_NUMBEROFTAGS= UtilNum.convertStringToBigDecimal(UtilNum.trimDecimalZero(bgVal.toString()));
                bgVal= mRecordValue.PWL_STEPNUMBER;
                if(bgVal != null)
                    mRecordValue.PWL_STEPNUMBER= UtilNum.convertStringToBigDecimal(UtilNum.trimDecimalZero(bgVal.toString()));
                
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_ENERGYSOURCE))
                    mRecordValue.PWL_ENERGYSOURCE_DESC= GenericUtility.getUCodeDesc("ESRC", mRecordValue.PWL_ENERGYSOURCE);
                
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_RESIDUALENERGY))
                    mRecordValue.PWL_RESIDUALENERGY_DESC= GenericUtility.getUCodeDesc("RSDE", mRecordValue.PWL_RESIDUALENERGY);
                
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_RESIDUALENERGY2))
                    mRecordValue.PWL_RESIDUALENERGY2_DESC= GenericUtility.getUCodeDesc("RSDE", mRecordValue.PWL_RESIDUALENERGY2);
                
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_UNABLETOCOMPLETE))
                    mRecordValue.PWL_UNABLETOCOMPLETE_DESC= GenericUtility.getUCodeDesc("RLUC", mRecordValue.PWL_UNABLETOCOMPLETE);
                
                // set data to the Global changing values
                SessionData.getInstance().setR5PermitToWorkLOTO(mRecordValue);
                
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_REPLACESLOTO))
                    getSequenceNumber();
                else{
                    refreshRecordView();
                    notify(null, NotificationType.GetPermitToWorkLOTO);
                }
            }else if(queryResponse.entityName.equals("GetPermitToWorkLockoutTagoutDefault")){
                // Get data from servers
                HashMap<String,String> outputValues= (HashMap<String,String>) queryResponse.data.get(0);
                mRecordValue= new R5PERMITTOWORKLOTO();
                // Put Default Values
                mRecordValue.PWL_ISOLATIONSTEP= outputValues.get("ISOLATEDSTEP");
                mRecordValue.PWL_DELETEPENDING= outputValues.get("DELETEPENDING");
                mRecordValue.PWL_RSTATUS= outputValues.get("STATUSCODE");
                if(!GenericUtility.isStringBlank(mRecordValue.PWL_RSTATUS))
                    mRecordValue.PWL_RSTATUS_DESC= GenericUtility.getUCodeDesc("PWST", mRecordValue.PWL_RSTATUS);
                
                mRecordValue.PWL_PTW= outputValues.get("PERMITTOWORKCODE");
                mRecordValue.PWL_PTW_ORG= outputValues.get("ORGANIZATION");
                
                // Set the data into global values.
                SessionData.getInstance().setR5PermitToWorkLOTO(mRecordValue);
                assignDefaultValues();
                refreshRecordView();
                notify(null, NotificationType.GetPermitToWorkLOTODefault);
                
            }else if(queryResponse.entityName.equals("GetPermitToWorkCheckListDefault")){
                // Get data from servers
                HashMap<String,Object> outputValues= new HashMap<String,Object>(); 
                outputValues.put("CheckListAttached", queryResponse.data.get(0));
                notify( outputValues, NotificationType.GetPermitToWorkCheckListDefault);
                
            }else if(queryResponse.entityName.equals("IsolatePermitToWork") ||queryResponse.entityName.equals("DeisolatePermitToWork") ){
                
                // Get data from Server
                HashMap<String, Object> notificationData = (HashMap<String, Object>) queryResponse.data.get(0);
                this.mRecordValue.PWL_PTW= (String) notificationData.get("PWL_PTW");
                this.mRecordValue.PWL_PTW_ORG= (String) notificationData.get("PWL_PTW_ORG");
                this.mRecordValue.PWL_PTW_DESC= (String) notificationData.get("PWL_PTW_DESC");
                notify(null, NotificationType.GetIsolatePermitToWork);
                
            }
            
        }else if (queryResponse.responseType == QueryResponseType.QueryResponseTypeConfirm) {
            HashMap<String,Object> msgData =  new HashMap<String,Object>();
            if(queryResponse.fault != null && queryResponse.faultCode.toLowerCase(Locale.US).equals("soapenv:Server.ns1:Confirm".toLowerCase())){
                msgData.put("fault", queryResponse.fault);
                msgData.put("exception", queryResponse.exception.toString());
                if(queryResponse.requestType == QueryRequestType.QueryRequestTypeDelete){
                    msgData.put("actionType", "delete");
                }else{
                    msgData.put("actionType","sync");
                }
                notify(msgData, NotificationType.SaveorUpdatePermitToWorkLOTOConfirm);
            }
        } else{
            HashMap<String, Object> notificationData = new HashMap<String, Object>();
            notificationData.put("fault", queryResponse.getFieldReference());
            notify(notificationData, NotificationType.Failure);
        }
    }
    
    // ==================================================================================================================//
    //                                   Notifier Related Objects.                                                       //
    // ==================================================================================================================//
    // Enum for Modules supported.
    public enum NotificationType {
        GetPermitToWorkLOTOList,
        GetPermitToWorkLOTOCheckListSucessful,
        GetPermitToWorkLOTODefault,
        GetPermitToWorkCheckListDefault,
        GetPermitToWorkLOTO,
        GetIsolatePermitToWork,
        AddPermitToWorkLOTO,
        SyncPermitToWorkLOTO,
        DeletePermitToWorkLOTO,
        ShowMsg,
        Failure,
        SaveorUpdatePermitToWorkLOTOConfirm
    }
    
    private void setUdfValues(String []values){
        
        
        if(!GenericUtility.isStringBlank(values[14]))
            mRecordValue.additionalFields.put("UDFCHAR01", values[14]);
        else
            mRecordValue.additionalFields.put("UDFCHAR01", null);
        
        if(!GenericUtility.isStringBlank(values[15]))
            mRecordValue.additionalFields.put("UDFCHAR02", values[15]);
        else
            mRecordValue.additionalFields.put("UDFCHAR02", null);
        
        if(!GenericUtility.isStringBlank(values[16]))
            mRecordValue.additionalFields.put("UDFCHAR03", values[16]);
        else
            mRecordValue.additionalFields.put("UDFCHAR03", null);
        
        if(!GenericUtility.isStringBlank(values[17]))
            mRecordValue.additionalFields.put("UDFCHAR04", values[17]);
        else
            mRecordValue.additionalFields.put("UDFCHAR04", null);
        
        if(!GenericUtility.isStringBlank(values[18]))
            mRecordValue.additionalFields.put("UDFCHAR05", values[18]);
        else
            mRecordValue.additionalFields.put("UDFCHAR05", null); 
        
        if(!GenericUtility.isStringBlank(values[19]))
            mRecordValue.additionalFields.put("UDFCHAR06", values[19]);
        else
            mRecordValue.additionalFields.put("UDFCHAR06", null);
        
        if(!GenericUtility.isStringBlank(values[20]))
            mRecordValue.additionalFields.put("UDFCHAR07", values[20]);
        else
            mRecordValue.additionalFields.put("UDFCHAR07", null);
        
        if(!GenericUtility.isStringBlank(values[21]))
            mRecordValue.additionalFields.put("UDFCHAR08", values[21]);
        else
            mRecordValue.additionalFields.put("UDFCHAR08", null);
        
        if(!GenericUtility.isStringBlank(values[22]))
            mRecordValue.additionalFields.put("UDFCHAR09", values[22]);
        else
            mRecordValue.additionalFields.put("UDFCHAR09", null);
        
        if(!GenericUtility.isStringBlank(values[23]))
            mRecordValue.additionalFields.put("UDFCHAR10", values[23]);
        else
            mRecordValue.additionalFields.put("UDFCHAR10", null);
        
        if(!GenericUtility.isStringBlank(values[24]))
            mRecordValue.additionalFields.put("UDFCHAR11", values[24]);
        else
            mRecordValue.additionalFields.put("UDFCHAR11", null);
        
        if(!GenericUtility.isStringBlank(values[25]))
            mRecordValue.additionalFields.put("UDFCHAR12", values[25]);
        else
            mRecordValue.additionalFields.put("UDFCHAR12", null); 
        
        if(!GenericUtility.isStringBlank(values[26]))
            mRecordValue.additionalFields.put("UDFCHAR13", values[26]);
        else
            mRecordValue.additionalFields.put("UDFCHAR13", null);
        
        if(!GenericUtility.isStringBlank(values[27]))
            mRecordValue.additionalFields.put("UDFCHAR14", values[27]);
        else
            mRecordValue.additionalFields.put("UDFCHAR14", null);
        
        if(!GenericUtility.isStringBlank(values[28]))
            mRecordValue.additionalFields.put("UDFCHAR15", values[28]);
        else
            mRecordValue.additionalFields.put("UDFCHAR15", null);
        
        if(!GenericUtility.isStringBlank(values[29]))
            mRecordValue.additionalFields.put("UDFCHAR16", values[29]);
        else
            mRecordValue.additionalFields.put("UDFCHAR16", null);
        
        if(!GenericUtility.isStringBlank(values[30]))
            mRecordValue.additionalFields.put("UDFCHAR17", values[30]);
        else
            mRecordValue.additionalFields.put("UDFCHAR17", null); 
        
        if(!GenericUtility.isStringBlank(values[31]))
            mRecordValue.additionalFields.put("UDFCHAR18", values[31]);
        else
            mRecordValue.additionalFields.put("UDFCHAR18", null);
        
        if(!GenericUtility.isStringBlank(values[32]))
            mRecordValue.additionalFields.put("UDFCHAR19", values[32]);
        else
            mRecordValue.additionalFields.put("UDFCHAR19", null);
        
        if(!GenericUtility.isStringBlank(values[33]))
            mRecordValue.additionalFields.put("UDFCHAR20", values[33]);
        else
            mRecordValue.additionalFields.put("UDFCHAR20", null);
        
        if(!GenericUtility.isStringBlank(values[34]))
            mRecordValue.additionalFields.put("UDFCHAR21", values[34]);
        else
            mRecordValue.additionalFields.put("UDFCHAR21", null);
        
        if(!GenericUtility.isStringBlank(values[35]))
            mRecordValue.additionalFields.put("UDFCHAR22", values[35]);
        else
            mRecordValue.additionalFields.put("UDFCHAR22", null);
        
        if(!GenericUtility.isStringBlank(values[36]))
            mRecordValue.additionalFields.put("UDFCHAR23", values[36]);
        else
            mRecordValue.additionalFields.put("UDFCHAR23", null); 
        
        if(!GenericUtility.isStringBlank(values[37]))
            mRecordValue.additionalFields.put("UDFCHAR24", values[37]);
        else
            mRecordValue.additionalFields.put("UDFCHAR24", null);
        
        if(!GenericUtility.isStringBlank(values[38]))
            mRecordValue.additionalFields.put("UDFCHAR25", values[38]);
        else
            mRecordValue.additionalFields.put("UDFCHAR25", null);
        
        if(!GenericUtility.isStringBlank(values[39]))
            mRecordValue.additionalFields.put("UDFCHAR26", values[39]);
        else
            mRecordValue.additionalFields.put("UDFCHAR26", null);
        
        if(!GenericUtility.isStringBlank(values[40]))
            mRecordValue.additionalFields.put("UDFCHAR27", values[40]);
        else
            mRecordValue.additionalFields.put("UDFCHAR27", null);
        
        if(!GenericUtility.isStringBlank(values[41]))
            mRecordValue.additionalFields.put("UDFCHAR28", values[41]);
        else
            mRecordValue.additionalFields.put("UDFCHAR28", null); 
        
        if(!GenericUtility.isStringBlank(values[42]))
            mRecordValue.additionalFields.put("UDFCHAR29", values[42]);
        else
            mRecordValue.additionalFields.put("UDFCHAR29", null);
        
        if(!GenericUtility.isStringBlank(values[43]))
            mRecordValue.additionalFields.put("UDFCHAR30", values[43]);
        else
            mRecordValue.additionalFields.put("UDFCHAR30", null);
        
        
        
        if(!GenericUtility.isStringBlank(values[44]))
            mRecordValue.additionalFields.put("UDFNUM01", UtilNum.getDisplayNumberValue(values[44]));
        else
            mRecordValue.additionalFields.put("UDFNUM01", null);
        
        if(!GenericUtility.isStringBlank(values[45]))
            mRecordValue.additionalFields.put("UDFNUM02", UtilNum.getDisplayNumberValue(values[45]));
        else
            mRecordValue.additionalFields.put("UDFNUM02", null);
        
        if(!GenericUtility.isStringBlank(values[46]))
            mRecordValue.additionalFields.put("UDFNUM03", UtilNum.getDisplayNumberValue(values[46]));
        else
            mRecordValue.additionalFields.put("UDFNUM03", null);
        
        if(!GenericUtility.isStringBlank(values[47]))
            mRecordValue.additionalFields.put("UDFNUM04", UtilNum.getDisplayNumberValue(values[47]));
        else
            mRecordValue.additionalFields.put("UDFNUM04", null);
        
        if(!GenericUtility.isStringBlank(values[48]))
            mRecordValue.additionalFields.put("UDFNUM05", UtilNum.getDisplayNumberValue(values[48]));
        else
            mRecordValue.additionalFields.put("UDFNUM05", null); 
        
        if(!GenericUtility.isStringBlank(values[49]))
            mRecordValue.additionalFields.put("UDFDATE01", GenericUtility.getStr_Dt(values[49]));
        else
            mRecordValue.additionalFields.put("UDFDATE01", null);
        
        if(!GenericUtility.isStringBlank(values[50]))
            mRecordValue.additionalFields.put("UDFDATE02", GenericUtility.getStr_Dt(values[50]));
        else
            mRecordValue.additionalFields.put("UDFDATE02", null);
        
        if(!GenericUtility.isStringBlank(values[51]))
            mRecordValue.additionalFields.put("UDFDATE03", GenericUtility.getStr_Dt(values[51]));
        else
            mRecordValue.additionalFields.put("UDFDATE03", null);
        
        if(!GenericUtility.isStringBlank(values[52]))
            mRecordValue.additionalFields.put("UDFDATE04", GenericUtility.getStr_Dt(values[52]));
        else
            mRecordValue.additionalFields.put("UDFDATE04", null);
        
        if(!GenericUtility.isStringBlank(values[53]))
            mRecordValue.additionalFields.put("UDFDATE05", GenericUtility.getStr_Dt(values[53]));
        else
            mRecordValue.additionalFields.put("UDFDATE05", null); 
        
        mRecordValue.additionalFields.put("UDFCHKBOX01", values[54]);
        mRecordValue.additionalFields.put("UDFCHKBOX02", values[55]);
        mRecordValue.additionalFields.put("UDFCHKBOX03", values[56]);
        mRecordValue.additionalFields.put("UDFCHKBOX04", values[57]);
        mRecordValue.additionalFields.put("UDFCHKBOX05", values[58]); 
        
    }
    
    private void resetUDFValues(){
        
        // Reset UDF values
        mRecordValue.additionalFields.put("UDFCHAR01", null);
        mRecordValue.additionalFields.put("UDFCHAR02", null);
        mRecordValue.additionalFields.put("UDFCHAR03", null);
        mRecordValue.additionalFields.put("UDFCHAR04", null);
        mRecordValue.additionalFields.put("UDFCHAR05", null);
        mRecordValue.additionalFields.put("UDFCHAR06", null);
        mRecordValue.additionalFields.put("UDFCHAR07", null);
        mRecordValue.additionalFields.put("UDFCHAR08", null);
        mRecordValue.additionalFields.put("UDFCHAR09", null);
        mRecordValue.additionalFields.put("UDFCHAR10", null);
        mRecordValue.additionalFields.put("UDFCHAR11", null);
        mRecordValue.additionalFields.put("UDFCHAR12", null);
        mRecordValue.additionalFields.put("UDFCHAR13", null);
        mRecordValue.additionalFields.put("UDFCHAR14", null);
        mRecordValue.additionalFields.put("UDFCHAR15", null);
        mRecordValue.additionalFields.put("UDFCHAR16", null);
        mRecordValue.additionalFields.put("UDFCHAR17", null);
        mRecordValue.additionalFields.put("UDFCHAR18", null);
        mRecordValue.additionalFields.put("UDFCHAR19", null);
        mRecordValue.additionalFields.put("UDFCHAR20", null);
        mRecordValue.additionalFields.put("UDFCHAR21", null);
        mRecordValue.additionalFields.put("UDFCHAR22", null);
        mRecordValue.additionalFields.put("UDFCHAR23", null);
        mRecordValue.additionalFields.put("UDFCHAR24", null);
        mRecordValue.additionalFields.put("UDFCHAR25", null);
        mRecordValue.additionalFields.put("UDFCHAR26", null);
        mRecordValue.additionalFields.put("UDFCHAR27", null);
        mRecordValue.additionalFields.put("UDFCHAR28", null);
        mRecordValue.additionalFields.put("UDFCHAR29", null);
        mRecordValue.additionalFields.put("UDFCHAR30", null);
        
        
        
        mRecordValue.additionalFields.put("UDFNUM01", null);
        mRecordValue.additionalFields.put("UDFNUM02", null);
        mRecordValue.additionalFields.put("UDFNUM03", null);
        mRecordValue.additionalFields.put("UDFNUM04", null);
        mRecordValue.additionalFields.put("UDFNUM05", null);  
        
        mRecordValue.additionalFields.put("UDFDATE01", null);
        mRecordValue.additionalFields.put("UDFDATE02", null);
        mRecordValue.additionalFields.put("UDFDATE03", null);
        mRecordValue.additionalFields.put("UDFDATE04", null);
        mRecordValue.additionalFields.put("UDFDATE05", null); 
        
        
        mRecordValue.additionalFields.put("UDFCHKBOX01", null);
        mRecordValue.additionalFields.put("UDFCHKBOX02", null);
        mRecordValue.additionalFields.put("UDFCHKBOX03", null);
        mRecordValue.additionalFields.put("UDFCHKBOX04", null);
        mRecordValue.additionalFields.put("UDFCHKBOX05", null); 
        
    }
    
}
