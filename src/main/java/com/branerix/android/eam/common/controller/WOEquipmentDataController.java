package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WOEquipmentDataController extends EAMBaseController implements QueryEventHandler{
    

    
    public String[] mFieldLables;
    public static enum NotificationType{
        ShowEquipments,
        AddEquipment,
        GetEquipment,
        getEquipmentForWorkOrderDefault,
        ShowMsg,
        GetWOEquipLinearDetails,
        DeleteEquipmentSuccessful
    }
    
    int position;
    public String LASecName = "Linear Reference Details";
    
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public R5EVENTSMEC mRecordValueTab=null;
    public R5EVENTSMEC mRecordValueHdr=null;
    private Boolean mDepartmentSecurityReadOnly=false;
    private Boolean mCanjtauthupdate=false;
    private Boolean mHasNonMultiEquip=false;
    private Boolean mIsHederEquip=false;
    private Boolean mIsscheduling=false;
    public Boolean mIsStatusRelease=true;
    public Boolean mIsPMRevControl=false;
    public Boolean mRouteEOBOn=false;
    public Boolean mHasNoHdrEquip = false;
    public Boolean displayMsg = false;
    public R5EVENTS mHeaderWOdata=null;
    public Boolean mIsAddMode;
    private DBManager mDBQueryHandler=null;
    public GridData mEquipmentGridData;
    


    private static final String EVT_OBJECT = "EVT_OBJECT";
    private static final String EVT_MRC = "EVT_MRC";
    private static final String LIST_EQUIPMENTCODE = "evt_object";
    private static final String LIST_EQUIPMENTDESC = "evt_object_desc";
    private static final String LIST_EQUIPMENTTYPE = "equipmenttype";
    private static final String LIST_RELATEDWO =  "evt_code";
    private static final String LIST_WOORG =  "evt_object_org";
    HashMap<String, Object> mAttributes=null;

    
    /**
     * Constructor Does the initialization
     * 
     */
    public WOEquipmentDataController(){
        mHeaderWOdata=GenericUtility.getSessionData().getR5Events();
        mDBQueryHandler=null;
        mAttributes=null;
        mScreenID=Constants.CFS_CODE_EQUIPMENTFORWO;
        mScreenConfig=new ScreenConfig();
        mFunctionType="WCWOEQ";
        observer = this;
        
        if (mRecordValueTab == null){
            mRecordValueTab = new R5EVENTSMEC();
        }
        
        if(mDBQueryHandler==null){
            mDBQueryHandler=new DBManager();
        }
        
        if(mEquipmentGridData==null){
            mEquipmentGridData=new GridData();
        }
        
        mCanjtauthupdate=true;
    }
    
    @Override
    public RecordData getRecordData(){
        return mRecordValueTab;
    }
    
    public LOVData getLocalLOVData(String sFieldName){
        LOVData lovdata=new LOVData();
        
        if (sFieldName.equals("EVT_INSPECTIONDIRECTION")){
            
            String lovTitle=GenericUtility.getString("Inspection Direction");
            lovdata.lovName=sFieldName;
            lovdata.lovTitle=lovTitle;
            lovdata.localLOVData=mDBQueryHandler.getData("Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code");
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_INSPECTIONDIRECTION);
            lovdata.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
        }else if (sFieldName.equals("EVT_FLOW")){
            
            String lovTitle=GenericUtility.getString("Flow");
            lovdata.lovName=sFieldName;
            lovdata.lovTitle=lovTitle;
            lovdata.localLOVData=mDBQueryHandler.getData("Select uco_code as Flow, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code");
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_FLOW);
            lovdata.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
        }
        
        return lovdata;
    }
    
    
    @Override
    public LOVData getLOVDataSource(final String sFieldName)
    {
        LOVData data=new LOVData();
        Integer recordRet=Variables.REC_POS_LOV;
        
        if (GenericUtility.isStringEqual(sFieldName,EVT_OBJECT))
        {
            // Equipment
            String strMobEqLov = GenericUtility.getInstallParameterValue("MOBEQLOV");
            if(GenericUtility.isEmptyString(strMobEqLov) || !(GenericUtility.isStringEqual("ON",strMobEqLov.toUpperCase(Locale.US)))){
                data.isSmartMOBEQLOV=true;
            }
            data.lovName=sFieldName;
            data.lovTitle=GenericUtility.getString("Equipment");
            data.lovHeader="MP0118_GetGridHeaderData_001";
            data.lovGridName="LVOBJL_MOB";
            data.lovGridType="LOV";
            data.isSmart=true;
            data.lovUserFunction="";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";
            
            data.queryParameters.addOptionalParameter("control.org",GenericUtility.getSessionUser().getLoginOrg(), "text");
            
            //add parameters from the textfield
            data.queryParameters.addOptionalParameter("param.wolocation",
                                                      GenericUtility.getstrfromstrField(mRecordValueTab.EVT_LOCATION), "text");
            
            data.queryParameters.addOptionalParameter("param.wolocationorg",
                                                      GenericUtility.getstrfromstrField(mRecordValueTab.EVT_LOCATION_ORG), "text");
            
            data.queryParameters.addOptionalParameter("param.department", 
                                                      GenericUtility.getstrfromstrField(mRecordValueTab.EVT_MRC), "text");
            
            data.queryParameters.addOptionalParameter("param.safety", 
                                                      GenericUtility.stringToEAMBool(mRecordValueTab.EVT_SAFETY), "text");
            
            String equipmentcode = GenericUtility.getString("Equipment");
            String equipmentdesc = GenericUtility.getString("Description");
            String organization = GenericUtility.getString("Organization");
            data.lovFields=equipmentcode+";"+equipmentdesc+";"+organization;
            data.lovKeyField="equipmentcode;equipmentdesc";
            data.lovFieldsID="equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;obj_inspectiondirection;obj_flow";
            data.lovFieldsVisible="+"+";"+"+"+";"+"+";
            data.lovDataSpyID="3176";
            data.lovIsManual=true;
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_OBJECT);
            data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
            data.lovSearchByField=true;
            ArrayList<String> searchableLovFields = new ArrayList<String>();
            searchableLovFields.add(equipmentcode);
            searchableLovFields.add(equipmentdesc);
            data.setLovSearchFields(searchableLovFields);
            data.lovDefaultSearchFieldIndex=0;
            
        }
        else if (GenericUtility.isStringEqual(sFieldName,EVT_MRC))
        {
            // Department
            data.lovName=sFieldName;
            
            data.lovTitle=GenericUtility.getString("Department");
            data.lovHeader="MP0118_GetGridHeaderData_001";
            data.lovGridName="LVMRCS";
            data.lovGridType="LOV";
            data.lovUserFunction="";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";
            
            data.queryParameters.addOptionalParameter("control.organization",GenericUtility.getSessionUser().getLoginOrg(), "text");
            
            String strDepartment="Department";
            String strDescription="Description";
            data.lovFields=GenericUtility.getString(strDepartment)+";"+GenericUtility.getString(strDescription);
            data.lovKeyField="department;des_text";
            data.lovFieldsID="department;des_text";
            data.lovFieldsVisible="+"+";"+"+";
            data.lovDataSpyID="36";
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_MRC);
            data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
        }
        else if (GenericUtility.isStringEqual(sFieldName,"EVT_RELATIONSHIP_TYPE"))
        {
            //Relationship Type
            data.lovName=sFieldName;
            data.lovTitle=GenericUtility.getString("Relationship Type");
            data.lovGridName="LVM_UCODES";
            data.lovGridType="LOV";
            data.lovUserFunction="LVM_UCODES";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";
            
            data.queryParameters.addOptionalParameter("param.entitytype","RETP", "text");
            
            String strRelationship_type="Relationship Type";
            String strDescription="Description";
            data.lovFields=GenericUtility.getString(strRelationship_type)+";"+GenericUtility.getString(strDescription);
            data.lovKeyField="desc;code";
            data.lovFieldsID="desc;code";
            data.lovFieldsVisible="+"+";"+"+";
            data.lovDataSpyID="";
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_RELATIONSHIP_TYPE);
            data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
        }
        else if (GenericUtility.isStringEqual(sFieldName,"EVT_COSTCODE"))
        {
            // Cost Code
            data.lovName=sFieldName;
            
            data.lovTitle=GenericUtility.getString("Cost Code");
            data.lovHeader="MP0118_GetGridHeaderData_001";
            data.lovGridName="LVCSTC";
            data.lovGridType="LOV";
            data.lovUserFunction="";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";
            
            data.queryParameters.addOptionalParameter("control.org",GenericUtility.getSessionUser().getLoginOrg(), "text");
            
            String strCostCode="Cost Code";
            String strDescription="Description";
            data.lovFields=GenericUtility.getString(strCostCode)+";"+GenericUtility.getString(strDescription);
            data.lovKeyField="costcode;des_text";
            data.lovFieldsID="costcode;des_text";
            data.lovFieldsVisible="+"+";"+"+";
            data.lovDataSpyID="38";
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_COSTCODE);
            data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
            
        }
        else if (GenericUtility.isStringEqual(sFieldName,"EVT_LOCATION"))
        {
            // Location
            
            data.lovName=sFieldName;
            
            data.lovTitle=GenericUtility.getString("Location");
            data.lovHeader="MP0118_GetGridHeaderData_001";
            data.lovGridName="LVOBJL_MOB";
            data.lovGridType="LOV";
            data.lovUserFunction="";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";
            
            data.queryParameters.addOptionalParameter("control.org",GenericUtility.getSessionUser().getLoginOrg(), "text");
            data.queryParameters.addOptionalParameter("param.objectrtype", "L", "text");
            
            data.queryParameters.addOptionalParameter("param.department", mRecordValueTab.EVT_MRC, "text");
            
            data.queryParameters.addOptionalParameter("param.safety", 
                                                      GenericUtility.stringToEAMBool(mRecordValueTab.EVT_SAFETY), "text");
            
            String strLocation="Location";
            String strDescription="Description";
            data.lovFields=GenericUtility.getString(strLocation)+";"+GenericUtility.getString(strDescription);
            data.lovKeyField="equipmentcode;equipmentdesc";
            data.lovFieldsID="equipmentcode;equipmentdesc;equiporganization;equipsafety";
            data.lovFieldsVisible="+"+";"+"+"+";"+"-"+";"+"-";
            data.lovDataSpyID="3176";
            
            ArrayList<String> defaultData=new ArrayList<String>();
            defaultData.add(mRecordValueTab.EVT_LOCATION);
            data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
        }
        else if (sFieldName.equals("EVT_FROMPOINT") ||
                sFieldName.equals("EVT_TOPOINT"))
        {
            //LVLRFPOINT
            
            data.lovName=sFieldName;
            data.lovHeader="MP0118_GetGridHeaderData_001";
            data.lovGridName="LVLRFPOINT";
            data.lovGridType="LOV";
            data.lovUserFunction="WSJOBS";
            data.lovRecPos=Integer.toString(recordRet);
            data.lovRecRet="50";

            String sLovTitle;
            String sLov_RefDesc;
            String sLov_geoRef;
            
            if (sFieldName.equals("EVT_FROMPOINT"))
            {
                data.lovNumberFieldName="frompoint";
                sLovTitle="From Point";
                data.queryParameters.addOptionalParameter("param.pointtype","F", "text");
                
                data.lovTitle=GenericUtility.getString(sLovTitle);
                sLov_RefDesc="From Ref. Description";
                sLov_geoRef="From Geographical Ref.";
                
                data.lovKeyField="frompoint";
                //If AltPoint is set, the alternate point comes first in the target fields
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                    data.lovFieldsID="fromaltpoint;refdesc;georef;frompoint";
                } else {
                    data.lovFieldsID="frompoint;refdesc;georef;fromaltpoint";
                }
                
                ArrayList<String> defaultData=new ArrayList<String>();
                defaultData.add(mRecordValueTab.EVT_FROMPOINT);
                defaultData.add(mRecordValueTab.EVT_FROMREFDESC);
                defaultData.add(mRecordValueTab.EVT_FROMGEOREF);
                data.lovDefaultValuesList=defaultData.toArray(new String[defaultData.size()]);
            }
            else
            {
                data.lovNumberFieldName="topoint";
                sLovTitle="To Point";
                data.queryParameters.addOptionalParameter("param.pointtype","T", "text");
                data.lovTitle=GenericUtility.getString("To Point");
                sLov_RefDesc="To Ref. Description";
                sLov_geoRef="To Geographical Ref.";
                
                data.lovKeyField="topoint";
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                data.lovFieldsID="toaltpoint;refdesc;georef;topoint";
                } else {
                    data.lovFieldsID="topoint;refdesc;georef;toaltpoint";
                }
                ArrayList<String> defaultValuesList=new ArrayList<String>();
                defaultValuesList.add(mRecordValueTab.EVT_TOPOINT);
                defaultValuesList.add(mRecordValueTab.EVT_TOREFDESC);
                defaultValuesList.add(mRecordValueTab.EVT_TOGEOREF);
                data.lovDefaultValuesList=defaultValuesList.toArray(new String[defaultValuesList.size()]);
            }
            
            data.queryParameters.addOptionalParameter("param.obj_code",
                                                      GenericUtility.getstrfromstrField(mRecordValueTab.EVT_OBJECT), "text");
            
            data.queryParameters.addOptionalParameter("param.obj_org",
                                                      GenericUtility.getstrfromstrField(mRecordValueTab.EVT_OBJECT_ORG), "text");
            
            data.lovFields=GenericUtility.getString(sLovTitle)+";"+GenericUtility.getString(sLov_RefDesc)+";"+GenericUtility.getString(sLov_geoRef);
            data.lovFieldsVisible="+"+";"+"+"+";"+"+";
            data.lovDataSpyID="3633";
        }
        else if (sFieldName.equals("EVT_INSPECTIONDIRECTION")||sFieldName.equals("EVT_FLOW")){
            data=getLocalLOVData(sFieldName);
        }
        
        GenericUtility.getSessionData().setLovData(data);
        
        return data;
    }
    
    // Sets the selected list value to the corresponding field
    @Override
    public void updateFieldValue(final String sFieldName, String[] fieldValues){
        if(GenericUtility.isStringEqual(sFieldName,EVT_MRC)){
            mRecordValueTab.EVT_MRC = fieldValues[0];
            mRecordValueTab.EVT_MRC_DESC=fieldValues[1];
        }else if(GenericUtility.isStringEqual(sFieldName, "EVT_COSTCODE")){
            mRecordValueTab.EVT_COSTCODE=fieldValues[0];
            mRecordValueTab.EVT_COSTCODE_DESC=fieldValues[1];
        }else if(GenericUtility.isStringEqual(sFieldName, "EVT_LOCATION")){
            mRecordValueTab.EVT_LOCATION=fieldValues[0];
            mRecordValueTab.EVT_LOCATION_DESC=fieldValues[1];
            mRecordValueTab.EVT_LOCATION_ORG=fieldValues[2];
        }else if(GenericUtility.isStringEqual(sFieldName, EVT_OBJECT)){
            mRecordValueTab.EVT_OBJECT=fieldValues[0];
            mRecordValueTab.EVT_OBJECT_DESC=fieldValues[1];
            mRecordValueTab.EVT_OBJECT_ORG=fieldValues[2];
            mRecordValueTab.EVT_MRC=fieldValues[3];
            mRecordValueTab.EVT_CLASS=fieldValues[4];
            mRecordValueTab.EVT_CLASS_ORG=fieldValues[5];
            mRecordValueTab.EVT_OBTYPE=fieldValues[6];
            mRecordValueTab.EVT_COSTCODE=fieldValues[7];
            mRecordValueTab.EVT_METUOM=fieldValues[9];
            mRecordValueTab.OBJ_CATEGORY=fieldValues[10];
            mRecordValueTab.EVT_OBJCRITICALITY=fieldValues[11];
            mRecordValueTab.EVT_LOCATION=fieldValues[12];
            mRecordValueTab.EVT_LOCATION_ORG=fieldValues[13];
            
            mRecordValueTab.EVT_INSPECTIONDIRECTION=fieldValues[14];
            mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC=GenericUtility.getUCodeDesc("FLOW", mRecordValueTab.EVT_INSPECTIONDIRECTION);
            mRecordValueTab.EVT_FLOW=fieldValues[15];
            mRecordValueTab.EVT_FLOW_DESC=mRecordValueTab.EVT_FLOW_DESC=GenericUtility.getUCodeDesc("FLOW", mRecordValueTab.EVT_FLOW);
            if(!GenericUtility.isStringBlank(mRecordValueTab.EVT_OBJECT)){
               getEquipmentWarranty();
               getLinearAssetDetails();
            }
        }
        else if(GenericUtility.isStringEqual(sFieldName, "EVT_SAFETY")){
            mRecordValueTab.EVT_SAFETY=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_SAFETY)){
                mRecordValueTab.EVT_SAFETY=null;
            }
        }else if(GenericUtility.isStringEqual(sFieldName, "EVT_WARRANTY")){
            mRecordValueTab.EVT_WARRANTY=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_WARRANTY)){
                mRecordValueTab.EVT_WARRANTY=null;
            }
        }else if(sFieldName.equals("EVT_FROMPOINT")){
            if (fieldValues.length > 1){
                mRecordValueTab.EVT_FROMPOINT=fieldValues[3];
            }
            else{
                mRecordValueTab.EVT_FROMPOINT=fieldValues[0];
            }
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_FROMPOINT)){
                mRecordValueTab.EVT_FROMPOINT=null;
                mRecordValueTab.EVT_FROMPOINT_UPLOAD=null;
                mRecordValueTab.EVT_FROMREFDESC=null;
                mRecordValueTab.EVT_FROMGEOREF=null;
                mRecordValueTab.EVT_FROMPOINT_ALT_POINT=null;
            }else{
                mRecordValueTab.EVT_FROMPOINT_UPLOAD=UtilNum.convertStringToBigDecimal(mRecordValueTab.EVT_FROMPOINT);
                mRecordValueTab.EVT_FROMPOINT=mRecordValueTab.EVT_FROMPOINT_UPLOAD.toString();
                mRecordValueTab.EVT_FROMPOINT_ALT_POINT= GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValueTab.EVT_FROMPOINT));
                if (fieldValues.length > 1 && (!GenericUtility.isStringBlank(fieldValues[1])||!GenericUtility.isStringBlank(fieldValues[2]))){
                    mRecordValueTab.EVT_FROMREFDESC=fieldValues[1];
                    mRecordValueTab.EVT_FROMGEOREF=fieldValues[2];
                }
            }
        }else if(sFieldName.equals("EVT_FROMREFDESC")){
            mRecordValueTab.EVT_FROMREFDESC=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_FROMREFDESC)){
                mRecordValueTab.EVT_FROMREFDESC=null;
            }
        }else if(sFieldName.equals("EVT_FROMGEOREF")){
            mRecordValueTab.EVT_FROMGEOREF=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_FROMGEOREF)){
                mRecordValueTab.EVT_FROMGEOREF=null;
            }
        }else if(sFieldName.equals("EVT_TOPOINT")){
            if (fieldValues.length > 1 ){
                mRecordValueTab.EVT_TOPOINT=fieldValues[3];
            }
            else{
                mRecordValueTab.EVT_TOPOINT=fieldValues[0];
            }
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_TOPOINT)){
                mRecordValueTab.EVT_TOPOINT=null;
                mRecordValueTab.EVT_TOPOINT_UPLOAD=null;
                mRecordValueTab.EVT_TOREFDESC=null;
                mRecordValueTab.EVT_TOGEOREF=null;
                mRecordValueTab.EVT_TOPOINT_ALT_POINT=null;
            }else{
                mRecordValueTab.EVT_TOPOINT_UPLOAD=UtilNum.convertStringToBigDecimal(mRecordValueTab.EVT_TOPOINT);
                mRecordValueTab.EVT_TOPOINT=mRecordValueTab.EVT_TOPOINT_UPLOAD.toString();
                mRecordValueTab.EVT_TOPOINT_ALT_POINT= GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValueTab.EVT_TOPOINT));
                if (fieldValues.length > 1 && (!GenericUtility.isStringBlank(fieldValues[1])||!GenericUtility.isStringBlank(fieldValues[2]))){
                    mRecordValueTab.EVT_TOREFDESC=fieldValues[1];
                    mRecordValueTab.EVT_TOGEOREF=fieldValues[2];
                }
            }
        }else if(sFieldName.equals("EVT_TOREFDESC")){
            mRecordValueTab.EVT_TOREFDESC=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_TOREFDESC)){
                mRecordValueTab.EVT_TOREFDESC=null;
            }
        }else if(sFieldName.equals("EVT_TOGEOREF")){
            mRecordValueTab.EVT_TOGEOREF=fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValueTab.EVT_TOGEOREF)){
                mRecordValueTab.EVT_TOGEOREF=null;
            }
        }else if(sFieldName.equals("EVT_FLOW")){
            mRecordValueTab.EVT_FLOW=fieldValues[0];
            mRecordValueTab.EVT_FLOW_DESC=fieldValues[1];
        }else if(sFieldName.equals("EVT_INSPECTIONDIRECTION")){
            mRecordValueTab.EVT_INSPECTIONDIRECTION=fieldValues[0];
            mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC=fieldValues[1];
        }else if(sFieldName.equals("EVT_RELATIONSHIP_TYPE")){
            mRecordValueTab.EVT_RELATIONSHIP_TYPE=fieldValues[1];
            mRecordValueTab.EVT_RELATIONSHIP_TYPE_DESC=fieldValues[0];
        }
        refreshRecordView();
    }
    
    
    public void getEquipmentWarranty()
    {
        Query queryHandler = new Query();
        QueryParameters params = new QueryParameters();
        mRecordValueTab.EVT_ORG=mHeaderWOdata.EVT_ORG;
        params.addOptionalParameter("control.org", mRecordValueTab.EVT_ORG,"text");
        params.addOptionalParameter("equipmentcode",mRecordValueTab.EVT_OBJECT , "text");
        params.addOptionalParameter("equiporganization", mRecordValueTab.EVT_OBJECT_ORG, "text");
        params.addFilter("equipmentcode",mRecordValueTab.EVT_OBJECT);
        params.addFilter("equiporganization", mRecordValueTab.EVT_OBJECT_ORG);
        queryHandler.delegate = this;
        queryHandler.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100, 1, params, "3174");
    }
    
    public void getEquipmentForWorkOrder() {
        Query queryHandler = new Query();
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.workordernum",mHeaderWOdata.EVT_CODE , "TEXT");
        queryHandler.delegate = this;
        queryHandler.getGrid("WCJOBS_MEC_IPAD","", GridQueryType.GridQueryTypeList, 100, 1, params, "3570");

    }
    
    public void resetRecord(){
        mRecordValueTab.EVT_OBJECT=null;
        mRecordValueTab.EVT_OBJECT_DESC=null;
        mRecordValueTab.EVT_MRC=null;
        mRecordValueTab.EVT_OBTYPE=null;
        mRecordValueTab.EVT_LOCATION=null;
        mRecordValueTab.EVT_COSTCODE=null;
        mRecordValueTab.EVT_COSTCODE_DESC=null;
        mRecordValueTab.EVT_WARRANTY=null;
        mRecordValueTab.EVT_STATUS=null;
        mRecordValueTab.EVT_SAFETY=null;
        mIsHederEquip=false;
    }
    
    @Override
    public void QueryOnComplete(QueryResponse response) {
        
        if(response.responseType==QueryResponseType.QueryResponseTypeSuccess) {
            if(response.requestType == QueryRequestType.QueryRequestTypeAdd){
                if (GenericUtility.isStringEqual(response.entityName, "R5EVENTSMEC") && response.data.size()>0) {
                        HashMap entityDR = null;
                        entityDR=(HashMap) response.data.get(0);
                        if(!mIsHederEquip){
                        mRecordValueTab.EVT_OBTYPE = GenericUtility.getUCodeDesc("OBTP",mRecordValueTab.EVT_OBTYPE );
                        mRecordValueTab.EVT_CODE=(String) entityDR.get("JOBNUM");
                        String[] newRecord = new String[]{mRecordValueTab.EVT_OBJECT,
                                mRecordValueTab.EVT_OBJECT_DESC,
                                mRecordValueTab.EVT_OBTYPE,
                                mRecordValueTab.EVT_CODE};
                        mEquipmentGridData.addRowToGrid(newRecord);
                        }    
                        
                        else
                        {
                            mRecordValueHdr.EVT_OBTYPE = GenericUtility.getUCodeDesc("OBTP",mRecordValueHdr.EVT_OBTYPE );
                            mRecordValueHdr.EVT_CODE=(String) entityDR.get("JOBNUM");
                            String[] newRecord = new String[]{mRecordValueHdr.EVT_OBJECT,
                                    mRecordValueHdr.EVT_OBJECT_DESC,
                                    mRecordValueHdr.EVT_OBTYPE,
                                    mRecordValueHdr.EVT_CODE};
                        mEquipmentGridData.addRowToGrid(newRecord);
                        }    
                        setPosition(mEquipmentGridData.fieldValues.size()-1);
                        
                        notify(entityDR, NotificationType.AddEquipment);
                }
               
            }else if(response.requestType == QueryRequestType.QueryRequestTypeDelete){
                HashMap entityDR = null;
                entityDR=(HashMap) response.data.get(0);
                notify(entityDR, NotificationType.DeleteEquipmentSuccessful);
                refreshRecordView();
            }else if (GenericUtility.isStringEqual(response.entityName, "R5EVENTS")) {
                
                R5EVENTS resp = (R5EVENTS) response.data.get(0);
                if (resp != null){
                    mRecordValueTab.EVT_CODE = resp.EVT_CODE;
                    mRecordValueTab.EVT_ORG = resp.EVT_ORG;
                    mRecordValueTab.EVT_OBJECT = resp.EVT_OBJECT;
                    mRecordValueTab.EVT_OBJECT_DESC = resp.EVT_OBJECT_DESC;
                    mRecordValueTab.EVT_OBJECT_ORG = resp.EVT_OBJECT_ORG;
                    mRecordValueTab.EVT_LOCATION = resp.EVT_LOCATION;
                    mRecordValueTab.EVT_MRC = resp.EVT_MRC;
                    mRecordValueTab.EVT_OBTYPE = resp.EVT_OBTYPE;
                    mRecordValueTab.EVT_COSTCODE = resp.EVT_COSTCODE;
                    mRecordValueTab.EVT_SAFETY = resp.EVT_SAFETY;
                    mRecordValueTab.EVT_WARRANTY = resp.EVT_WARRANTY;
                    mRecordValueTab.EVT_PARENT = resp.EVT_PARENT;
                    mRecordValueTab.EVT_STATUS = resp.EVT_STATUS;
                    mRecordValueTab.DMLType = resp.DMLType;
                    mRecordValueTab.LINEARREFUOM = resp.LINEARREFUOM;
                    if (mRecordValueTab.LINEARREFUOM != null){
                        if (resp.EVT_FROMPOINT_UPLOAD != null){
                            mRecordValueTab.EVT_FROMPOINT=resp.EVT_FROMPOINT_UPLOAD.toString();
                            mRecordValueTab.EVT_FROMPOINT_ALT_POINT= GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValueTab.EVT_FROMPOINT));
                        }
                        if (resp.EVT_TOPOINT_UPLOAD != null){
                            mRecordValueTab.EVT_TOPOINT=resp.EVT_TOPOINT_UPLOAD.toString();
                            mRecordValueTab.EVT_TOPOINT_ALT_POINT= GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValueTab.EVT_TOPOINT));
                        }
                        mRecordValueTab.EVT_INSPECTIONDIRECTION=resp.EVT_INSPECTIONDIRECTION;
                        mRecordValueTab.EVT_FLOW=resp.EVT_FLOW;
                        if(!GenericUtility.isEmptyString(resp.EVT_INSPECTIONDIRECTION)){
                            mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",resp.EVT_INSPECTIONDIRECTION);
                        }
                        
                        if(!GenericUtility.isEmptyString(resp.EVT_FLOW)){
                            mRecordValueTab.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW",resp.EVT_FLOW);
                        }
                        mRecordValueTab.EVT_FROMGEOREF=resp.EVT_FROMGEOREF;
                        mRecordValueTab.EVT_FROMREFDESC=resp.EVT_FROMREFDESC;
                        mRecordValueTab.EVT_TOGEOREF=resp.EVT_TOGEOREF;
                        mRecordValueTab.EVT_TOREFDESC=resp.EVT_TOREFDESC;    
                        mRecordValueTab.EVT_RELATIONSHIP_TYPE=resp.EVT_RELATIONSHIP_TYPE;
                        if(!GenericUtility.isEmptyString(resp.EVT_RELATIONSHIP_TYPE)){
                            mRecordValueTab.EVT_RELATIONSHIP_TYPE_DESC = GenericUtility.getUCodeDesc("RETP",resp.EVT_RELATIONSHIP_TYPE);
                        }
                        hideLASection(false);
                    }
                    else
                    {
                        hideLASection(true);
                    }
                    
                }
                SessionData.getInstance().setR5EventsMEC(mRecordValueTab);
                
                ArrayList<String> data2 = new ArrayList<String>();
                data2.add(mRecordValueTab.EVT_OBJECT);
                data2.add(mRecordValueTab.EVT_OBJECT_ORG);
                data2.add(mRecordValueTab.EVT_OBJECT_DESC);
                data2.add(mRecordValueTab.EVT_OBTYPE);
                data2.add(mRecordValueTab.EVT_MRC);
                data2.add(mRecordValueTab.EVT_LOCATION);
                data2.add(mRecordValueTab.EVT_COSTCODE);
                data2.add(mRecordValueTab.EVT_SAFETY);
                data2.add(mRecordValueTab.EVT_WARRANTY);
                data2.add(mRecordValueTab.EVT_CODE);
                data2.add(mRecordValueTab.EVT_STATUS);
                data2.add(mRecordValueTab.DMLType);
                data2.add(mRecordValueTab.LINEARREFUOM);
                data2.add(mRecordValueTab.EVT_FROMPOINT);
                data2.add(String.valueOf(mRecordValueTab.EVT_FROMPOINT_UPLOAD));
                data2.add(mRecordValueTab.EVT_TOPOINT);
                data2.add(String.valueOf(mRecordValueTab.EVT_TOPOINT_UPLOAD));
                data2.add(mRecordValueTab.EVT_INSPECTIONDIRECTION);
                data2.add(mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC);
                data2.add(mRecordValueTab.EVT_FLOW);
                data2.add(mRecordValueTab.EVT_FLOW_DESC);
                data2.add(mRecordValueTab.EVT_FROMGEOREF);
                data2.add(mRecordValueTab.EVT_FROMREFDESC);
                data2.add(mRecordValueTab.EVT_TOGEOREF);
                data2.add(mRecordValueTab.EVT_TOREFDESC);
                HashMap<String,Object> data1 = new HashMap<String, Object>();
                String arry[]=new String[data2.size()];
                arry = data2.toArray(arry);
                data1.put("R5EVENTSMEC", arry);
                mRecordValueTab.syncPath=null;
                
                notify(data1, NotificationType.GetEquipment);
                refreshRecordView();
            }
            
            else if (GenericUtility.isStringEqual(response.entityName, "WCJOBS_MEC_IPAD")) {
                mEquipmentGridData=response.gridData;
                notify(null, NotificationType.ShowEquipments);
                
            }
            else if (GenericUtility.isStringEqual("GetWOEquipLinearDetails", response.entityName)) {
                    HashMap<String, Object> entityDR = null;
                    entityDR=(HashMap) response.data.get(0);
                    showLinearAssetSection(entityDR);
                    notify(null, NotificationType.GetWOEquipLinearDetails);    
            }
            else if (GenericUtility.isStringEqual(response.entityName, "GetWorkOrderEquipmentDefault")) {
                    HashMap<String, String> entityDR = null;
                    entityDR=(HashMap) response.data.get(0);
                    mRecordValueTab = new R5EVENTSMEC();
                    SessionData.getInstance().setR5EventsMEC(mRecordValueTab);
                    String canjtauthupdate = entityDR.get("JTAUTHCANUPDATE");
                    
                    if(!GenericUtility.isStringBlank(canjtauthupdate) && !Boolean.valueOf(canjtauthupdate) ){
                        mCanjtauthupdate=false;
                    }else{
                        mCanjtauthupdate=true;
                    }
                    if(Boolean.valueOf(entityDR.get("HAS_DEPARTMENT_SECURITY"))){
                        mDepartmentSecurityReadOnly=true;
                    }else{
                        mDepartmentSecurityReadOnly=false;
                    }
                    if(Boolean.valueOf(entityDR.get("ISWORKORDERRELEASED"))){
                        mIsStatusRelease = true;
                    }else{
                        mIsStatusRelease = false;
                    }
                    if(Boolean.valueOf(entityDR.get("WORKORDERHASNOEQUIPMENT"))){
                    	mHasNoHdrEquip = true;
                    }else{
                    	mHasNoHdrEquip = false;
                    }
                    if(Boolean.valueOf(entityDR.get("WORKORDERISPMANDREVCONTROLISON"))){
                        mIsPMRevControl = true;
                    }else{
                        mIsPMRevControl = false;
                    }
                    if(Boolean.valueOf(entityDR.get("WORKORDERRELATEDTOROUTEANDROUTEEOBISON"))){
                        mRouteEOBOn = true;
                    }else{
                        mRouteEOBOn = false;
                    }
                    if(Boolean.valueOf(entityDR.get("IS_SCHEDULING"))){
                        mIsscheduling = true;
                    }else{
                        mIsscheduling = false;
                    }
                    if(Boolean.valueOf(entityDR.get("HASNONMULTIPLEEQUIPMENTTYPECHILDWO"))){
                        mHasNonMultiEquip = true;
                    }else{
                        mHasNonMultiEquip = false;
                    }
                    
                 String canjtauthDelelte = entityDR.get("WORKORDEREXT_JTAUTH_CAN_DELETE");
                    assignDefaultValues();
                    hideLASection(true);
                    refreshRecordView();
                    notify(null, NotificationType.getEquipmentForWorkOrderDefault);
            }else if (GenericUtility.isStringEqual(response.entityName, "LVOBJL_MOB")) { //Mobile 
                
                GridData lovGridData = response.gridData;
                
                if(lovGridData != null && lovGridData.fieldValues.size() != 0){
                    if(!GenericUtility.isStringBlank(lovGridData.getFieldAsString("equipwarranty",0)) && (lovGridData.getFieldAsString("equipwarranty",0)).equals("-1")){
                        mRecordValueTab.EVT_WARRANTY="true";
                        
                    }else{
                        mRecordValueTab.EVT_WARRANTY="false";
                    }
                    
                }
                else{
                    mRecordValueTab.EVT_WARRANTY="false";
                }
                
                if(lovGridData!=null){
                    
                    refreshRecordView();
                }
            }
            
        }else{
           HashMap<String, Object> entityDR = new HashMap<String,Object>();
            entityDR.put("MSG", response.fault);
           notify(entityDR, NotificationType.ShowMsg);
        }
        
    }


    /**
     * 
     * @param gridData
     * 
     * Builds the equipment list
     */
    
    public void BuildEquipmentList(GridData gridData){
        if (mEquipmentGridData==null){
            mEquipmentGridData=new GridData();
        }
        mFieldLables=new String[]{GenericUtility.getString("Equipment"),GenericUtility.getString("Description")
                                ,GenericUtility.getString("Type"),GenericUtility.getString("Related Work Order")};
        mEquipmentGridData=gridData.reBuildGridForChildListView(new String[]{LIST_EQUIPMENTCODE,LIST_EQUIPMENTDESC,LIST_EQUIPMENTTYPE,LIST_RELATEDWO,LIST_WOORG});
    }

    
    @Override
    public Boolean validateFields()
    {
        if (GenericUtility.isStringBlank(mRecordValueTab.EVT_OBJECT))
        {
            showFieldError(EVT_OBJECT, GenericUtility.getString("Please enter data."));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValueTab.EVT_MRC )){
            showFieldError(EVT_MRC, GenericUtility.getString("Please enter data."));
            return false;
        }
        
       return super.validateInputForRequiredFields();
    }
    public void addEquipment()
    {
        Query queryHandler = new Query();
        mRecordValueTab.EVT_CODE=GenericUtility.getString("<Auto-Generated>");
        mRecordValueTab.EVT_ORG=mHeaderWOdata.EVT_ORG;
        mRecordValueTab.EVT_DESC=mHeaderWOdata.EVT_DESC;
        mRecordValueTab.EVT_PARENT=mHeaderWOdata.EVT_CODE;
        queryHandler.delegate = this;
        queryHandler.addModel(mRecordValueTab);
    }
    
    public void addHdrEquipment()
    {
        Query queryHandler = new Query();
        mRecordValueHdr = new R5EVENTSMEC();
        mRecordValueHdr.EVT_CODE=GenericUtility.getString("<Auto-Generated>");
        mRecordValueHdr.EVT_ORG=mHeaderWOdata.EVT_ORG;
        mRecordValueHdr.EVT_DESC=mHeaderWOdata.EVT_DESC;
        mRecordValueHdr.EVT_PARENT=mHeaderWOdata.EVT_CODE;
        mRecordValueHdr.EVT_OBJECT=mHeaderWOdata.EVT_OBJECT;
        mRecordValueHdr.EVT_OBJECT_DESC=mHeaderWOdata.EVT_OBJECT_DESC;
        mRecordValueHdr.EVT_OBJECT_ORG=mHeaderWOdata.EVT_OBJECT_ORG;
        mRecordValueHdr.EVT_OBTYPE=mHeaderWOdata.EVT_OBTYPE;
        mRecordValueHdr.EVT_MRC=mHeaderWOdata.EVT_MRC;
        mRecordValueHdr.EVT_LOCATION=mHeaderWOdata.EVT_LOCATION;
        mRecordValueHdr.EVT_LOCATION_ORG=mHeaderWOdata.EVT_LOCATION_ORG;
        mRecordValueHdr.EVT_SAFETY=mHeaderWOdata.EVT_SAFETY;
        mRecordValueHdr.EVT_WARRANTY=mHeaderWOdata.EVT_WARRANTY;
        mRecordValueHdr.EVT_COSTCODE=mHeaderWOdata.EVT_COSTCODE;
        mRecordValueHdr.EVT_INSPECTIONDIRECTION=mHeaderWOdata.EVT_INSPECTIONDIRECTION;
        mRecordValueHdr.EVT_FLOW=mHeaderWOdata.EVT_FLOW;
        mRecordValueHdr.LINEARREFUOM=mHeaderWOdata.LINEARREFUOM;
        if(!GenericUtility.isEmptyString(mRecordValueHdr.LINEARREFUOM)){
            if (mHeaderWOdata.EVT_FROMPOINT_UPLOAD != null){
                mRecordValueHdr.EVT_FROMPOINT_UPLOAD=mHeaderWOdata.EVT_FROMPOINT_UPLOAD;
                mRecordValueHdr.EVT_FROMPOINT=mHeaderWOdata.EVT_FROMPOINT_UPLOAD.toString();
            }
        if (mHeaderWOdata.EVT_TOPOINT_UPLOAD != null){
            mRecordValueHdr.EVT_TOPOINT_UPLOAD=mHeaderWOdata.EVT_TOPOINT_UPLOAD;
            mRecordValueHdr.EVT_TOPOINT=mHeaderWOdata.EVT_TOPOINT_UPLOAD.toString();
        }
        mRecordValueHdr.EVT_RELATIONSHIP_TYPE=mHeaderWOdata.EVT_RELATIONSHIP_TYPE;
        if(!GenericUtility.isEmptyString(mHeaderWOdata.EVT_RELATIONSHIP_TYPE)){
            mRecordValueHdr.EVT_RELATIONSHIP_TYPE_DESC = GenericUtility.getUCodeDesc("RETP",mHeaderWOdata.EVT_RELATIONSHIP_TYPE);
        }
        
        if(!GenericUtility.isEmptyString(mHeaderWOdata.EVT_INSPECTIONDIRECTION)){
            mRecordValueHdr.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",mHeaderWOdata.EVT_INSPECTIONDIRECTION);
        }
        
        if(!GenericUtility.isEmptyString(mHeaderWOdata.EVT_FLOW)){
            mRecordValueHdr.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW",mHeaderWOdata.EVT_FLOW);
        }
        }
        mRecordValueHdr.ISHEADEREQUIP = true;
        mIsHederEquip= true;
        queryHandler.delegate = this;
        queryHandler.addModel(mRecordValueHdr);
    }
    
    
    public void getEquipmentForWorkOrderDefault(){
        
        
        mIsAddMode=true;
        Query queryHandler = new Query();
        QueryParameters params = new QueryParameters();
        
        params.addField("JOBNUM", mHeaderWOdata.EVT_CODE);
        params.addField("ORGANIZATIONCODE",mHeaderWOdata.EVT_ORG);
        queryHandler.delegate = this;
        queryHandler.runRequest("GetWorkOrderEquipmentDefault", params);
    }

    /**
     * 
     * @param index
     *  Get Equipment details
     */
    public void getEquipment(int index){
        setPosition(index);
        String evt_code_org=mEquipmentGridData.getFieldAsString("evt_code", position);
        mIsAddMode=false;
        Query queryHandler = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("JOBNUM", evt_code_org);
        params.addField("ORGANIZATIONCODE",GenericUtility.getSessionUser().getLoginOrg());
        queryHandler.delegate = this;
        queryHandler.getModel("R5EVENTS", params);
    }
    
    /**
     * 
     * @param record
     *  Get Equipment details
     */
public void getEquipment(R5EVENTSMEC record){
        
        String evt_code = record.EVT_CODE;
        mIsAddMode=false;
        Query queryHandler = new Query();
        QueryParameters params = new QueryParameters();
        params.addField("JOBNUM", evt_code);
        params.addField("ORGANIZATIONCODE",GenericUtility.getSessionUser().getLoginOrg());
        queryHandler.delegate = this;
        queryHandler.getModel("R5EVENTS", params);
    }
/**
 * Fields are editable only in add mode when none of the work order restrictions
 * (department security, authorization, multiple equipment types, scheduling,
 * release status, PM revision control, route EOB, missing header equipment) apply.
 */
    
public void enableFields(boolean readOnly){
    if(mDepartmentSecurityReadOnly || !mCanjtauthupdate || mHasNonMultiEquip || mIsscheduling || !mIsStatusRelease
        || mIsPMRevControl||mRouteEOBOn||mHasNoHdrEquip|| (!mIsAddMode)){
        enableDisableAllFields(true);
    }else{
        enableDisableAllFields(false);
    }
}
    /**
     * Delete Equipment
     */
   public void deleteEquipment(){
       Query queryHandler = new Query();
       queryHandler.delegate = this;
       queryHandler.removeModel(mRecordValueTab);
       
       }
   
 public void getLinearAssetDetails()
  {
     Query queryHandler = new Query();
     QueryParameters params = new QueryParameters();
     
        params.addField("control.org",mRecordValueTab.EVT_ORG);
        params.addField("EQUIPMENTCODE",mRecordValueTab.EVT_OBJECT);
        params.addField("EQUIPORG",mRecordValueTab.EVT_OBJECT_ORG);
        queryHandler.delegate = this;
        queryHandler.runRequest("GetWOEquipLinearDetails", params);
  }
   
   private void showLinearAssetSection(HashMap<String, Object> data) {
       
       mRecordValueTab.LINEARREFUOM=(String) data.get("LINEARREFUOM");
       if((!GenericUtility.isEmptyString(mRecordValueTab.LINEARREFUOM))){
           mRecordValueTab.EVT_FROMPOINT_UPLOAD=UtilNum.convertStringToBigDecimal(String.valueOf(data.get("EVT_FROMPOINT_UPLOAD")));
           if (mRecordValueTab.EVT_FROMPOINT_UPLOAD != null){
               mRecordValueTab.EVT_FROMPOINT=mRecordValueTab.EVT_FROMPOINT_UPLOAD.toString();
               mRecordValueTab.additionalFields.put("IS_LINEAR_OBJECT", "true");
               mRecordValueTab.EVT_FROMPOINT_ALT_POINT= GenericUtility.getAlternatePointString(mRecordValueTab.EVT_FROMPOINT_UPLOAD.doubleValue());
           }else{
               mRecordValueTab.additionalFields.put("IS_LINEAR_OBJECT", "false");
               mRecordValueTab.EVT_FROMPOINT_ALT_POINT=null;
           }
           
           mRecordValueTab.EVT_FROMREFDESC=(String) data.get("EVT_FROMREFDESC");
           mRecordValueTab.EVT_FROMGEOREF=(String) data.get("EVT_FROMGEOREF");

           mRecordValueTab.EVT_TOPOINT_UPLOAD=UtilNum.convertStringToBigDecimal(String.valueOf(data.get("EVT_TOPOINT_UPLOAD")));
           if (mRecordValueTab.EVT_TOPOINT_UPLOAD != null){
               mRecordValueTab.EVT_TOPOINT=mRecordValueTab.EVT_TOPOINT_UPLOAD.toString();
               mRecordValueTab.EVT_TOPOINT_ALT_POINT= GenericUtility.getAlternatePointString(mRecordValueTab.EVT_TOPOINT_UPLOAD.doubleValue());
           }else{
               mRecordValueTab.EVT_TOPOINT_ALT_POINT=null;
           }
           mRecordValueTab.EVT_TOREFDESC=(String) data.get("EVT_TOREFDESC");
           mRecordValueTab.EVT_TOGEOREF=(String) data.get("EVT_TOGEOREF");

           mRecordValueTab.EVT_INSPECTIONDIRECTION=(String) data.get("EVT_INSPECTIONDIRECTION");
           
           mRecordValueTab.EVT_FLOW=(String) data.get("EVT_FLOW");
           mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",mRecordValueTab.EVT_INSPECTIONDIRECTION);
           mRecordValueTab.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW",mRecordValueTab.EVT_FLOW);
       }
       if(mRecordValueTab.LINEARREFUOM != null){
           hideLASection(false);
       }
       else
       {
           hideLASection(true);
       }
       
       refreshRecordView();
       
   }


   public void hideLASection(boolean value){
       setSectionHidden(LASecName, value);
       setFieldHidden("EVT_FROMPOINT", value);
       setFieldHidden("EVT_FROMREFDESC", value);
       setFieldHidden("EVT_FROMGEOREF", value);        
       setFieldHidden("EVT_TOPOINT", value);
       setFieldHidden("EVT_TOREFDESC", value);
       setFieldHidden("EVT_TOGEOREF", value);
       setFieldHidden("EVT_INSPECTIONDIRECTION", value);
       setFieldHidden("EVT_FLOW", value);
       setFieldHidden("EVT_RELATIONSHIP_TYPE", value);
       
   }
   
   /**
    *  To update linear description  
    */
   @Override
   public HashMap<String,String> getSpecialFieldMap(){
       HashMap<String,String> fieldDescMap = new HashMap<String,String>();
       
       //To display the linear description 
       if(mRecordValueTab.LINEARREFUOM != null){
           if (mRecordValueTab.EVT_FROMPOINT_ALT_POINT != null){
               fieldDescMap.put("EVT_FROMPOINT_DESC", String.format("%s %s",mRecordValueTab.EVT_FROMPOINT_ALT_POINT,GenericUtility.getLinearUOMDesc(mRecordValueTab.LINEARREFUOM)));
           }else{
               fieldDescMap.put("EVT_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValueTab.LINEARREFUOM));
           }
           if (mRecordValueTab.EVT_TOPOINT_ALT_POINT != null){
               fieldDescMap.put("EVT_TOPOINT_DESC", String.format("%s %s",mRecordValueTab.EVT_TOPOINT_ALT_POINT,GenericUtility.getLinearUOMDesc(mRecordValueTab.LINEARREFUOM)));
           }
           else{
               fieldDescMap.put("EVT_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValueTab.LINEARREFUOM));
           }
       }
       fieldDescMap.put("EVT_INSPECTIONDIRECTION", mRecordValueTab.EVT_INSPECTIONDIRECTION_DESC);
       fieldDescMap.put("EVT_RELATIONSHIP_TYPE", mRecordValueTab.EVT_RELATIONSHIP_TYPE_DESC);
       fieldDescMap.put("EVT_FLOW", mRecordValueTab.EVT_FLOW_DESC);
       return fieldDescMap;
   }



    

    

    
}
