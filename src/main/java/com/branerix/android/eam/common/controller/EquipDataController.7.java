package com.branerix.android.eam.common.controller;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.util.HashMap;

public class EquipDataController extends EAMBaseController implements
        QueryEventHandler {

    /**
     * This is static and shared by every instance. ShowHideFields reads it to decide whether the
     * linear fields are locked.
     */
    public static Boolean isAddMode = isGetDefault = false;
    
    private String mEquipmentListFilter;
    
    public R5OBJECTS mRecordValue = null;
    /**
     * This is static and shared. setModel writes it, and ShowHideFields and hideLinearAssetSection
     * read it to pick which fields to show.
     */
    public static String objOBRType;


    public enum NotificationType {
        ShowEquipList, GetEquipment, SyncEquipment, ShowMsg, Failure, showCustomFieldConfirmationMessage, renderCustomFieldsForGetDefault, AddEquipment, GetEquipmentDefault, DeleteEquipment,refreshEquipmentRecordView

    }
    
    /**
     * These are static, so all instances share them and each setModel call overwrites them.
     */
    private static Double obj_xcoordinate, obj_ycoordinate;

    public void setModel(GridData grdData, int id) {

        
        R5OBJECTS mEquipmentRecord = new R5OBJECTS();
        // Callers pass a 1-based row number, so it is shifted to 0-based; 0 is left as is. For
        // example, id 3 reads row 2, and ids 0 and 1 both read row 0.
        if(id > 0)
        	id--;

        mEquipmentRecord.OBJ_MRC = grdData.getFieldAsString("OBJ_MRC",
                id);
        //EQUIPTYPE
        mEquipmentRecord.OBJ_OBTYPE = grdData.getFieldAsString("OBJ_OBTYPE",
                id);
        // The description is looked up in the "OBTP" code table with the type read just above, so
        // it must follow that line.
        mEquipmentRecord.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc(
                "OBTP", mEquipmentRecord.OBJ_OBTYPE);
        mEquipmentRecord.OBJ_CODE = grdData.getFieldAsString("OBJ_CODE",
                id);
        mEquipmentRecord.OBJ_DESC = grdData.getFieldAsString("OBJ_DESC",
                id);
        mEquipmentRecord.OBJ_STATUS = grdData.getFieldAsString(
                "OBJ_STATUS", id);
        mEquipmentRecord.OBJ_STATUS_DESC = grdData.getFieldAsString(
                "OBJ_STATUS_DESC", id);

        mEquipmentRecord.OBJ_OBRTYPE = grdData.getFieldAsString(
                "OBJ_OBRTYPE", id);
        
        objOBRType = grdData.getFieldAsString(
                "OBJ_OBRTYPE", id);
        
        mEquipmentRecord.OBJ_ADDRESS = grdData.getFieldAsString("OBJ_ADDRESS",
                id);
        
        mEquipmentRecord.OBJ_ORG = grdData.getFieldAsString("OBJ_ORG",
                id);
        
        if(null!=obj_xcoordinate)
        	obj_xcoordinate = null;
        
        if(null!=obj_ycoordinate)
        	obj_ycoordinate = null;
        
        String  x_cord = grdData.getFieldAsString("OBJ_XCOORDINATE",id);
        String  y_cord = grdData.getFieldAsString("OBJ_YCOORDINATE",id);
        
        // A missing or non-numeric coordinate becomes null, so a value from a previously loaded
        // record is never kept.
        if(UtilNum.isNumber(x_cord))
        	obj_xcoordinate = Double.parseDouble(x_cord);
        else
        	obj_xcoordinate = null;
        
        if(UtilNum.isNumber(y_cord))
        	obj_ycoordinate = Double.parseDouble(y_cord);
        else
        	obj_ycoordinate = null;
        
        objOBRType = grdData.getFieldAsString("OBJ_OBRTYPE", id);

        // The built record goes into session data, not into mRecordValue.
        GenericUtility.getSessionData().setR5objects(mEquipmentRecord);
    }
    
    /**
     * Enable/disable edittext on make equipment
     * isEnabled set to false will disable edittext
     * isEnabled set to true will enable edittext
     * @param isEnabled
     */
    public void enableFields(boolean isEnabled){
    	enableDisableAllFields(isEnabled);
    	enableDisableUDFFields(isEnabled);
    	enableDisableCustomFields(isEnabled);
    	// These calls run only when disabling, and after the bulk disable, so they override it.
    	// Code, org, type and profile stay editable in add mode. Manufacturer, serial number and
    	// model are always made editable again. Status-based rules are applied last so they win.
    	if(!isEnabled){
    		//Make equipment if view mode then code and org should not be editable
			setFieldReadonly("OBJ_CODE", !Flags.isAddMode);
			setFieldReadonly("OBJ_ORG", !Flags.isAddMode);
			setFieldReadonly("OBJ_OBTYPE", !Flags.isAddMode);
			setFieldReadonly("OBJ_PROFILE", !Flags.isAddMode);
			setFieldReadonly("OBJ_MANUFACT", false);
			setFieldReadonly("OBJ_SERIALNO", false);
			setFieldReadonly("OBJ_MANUFACTMODEL", false);
			enableDisableFieldsBasedOnStatusValue(true);
		}
    }
    
    /**
     * OBJ_FROMPOINT follows the hide argument on any version. The other linear fields follow it
     * only with the 11.3.1 feature and are otherwise always hidden. The cost weight is shown only
     * for system ('S') records.
     */
    private void hideLinearAssetSection(boolean hide){
    	setFieldHidden("OBJ_FROMPOINT", hide);
    	if(GenericUtility.enableFeatureForVersion("11.3.1")){
    		setFieldHidden("OBJ_DIRECTION", hide);
    		setFieldHidden("OBJ_LINEAROBJTYPE", hide);
    		setFieldHidden("OBJ_TOPOINT", hide);
    	}else{
    		setFieldHidden("OBJ_DIRECTION", true);
    		setFieldHidden("OBJ_LINEAROBJTYPE", true);
    		setFieldHidden("OBJ_TOPOINT", true);
    	}
    	
    	if(GenericUtility.isStringEqual(objOBRType, "S") && GenericUtility.enableFeatureForVersion("11.3.1")){ // OBRTYPE = 'S'
    		setFieldHidden("OBJ_LINEARCOSTWEIGHT", hide);
    	}else{
    		setFieldHidden("OBJ_LINEARCOSTWEIGHT", true);
    	}
    	
    	if(GenericUtility.enableFeatureForVersion("11.3.1")){
    		setFieldHidden("OBJ_LENGTH_OVERRIDE", hide);
    	}else{
    		setFieldHidden("OBJ_LENGTH_OVERRIDE", true);
    	}
    }
    /**
     * This function sets the respective fields routines according to Obr type 
     */
    public void ShowHideFields() {
        
    	// A null or unrecognised type changes no visibility, but status rules are still applied
    	// below.
    	if(GenericUtility.isStringEqual("L",objOBRType)){
    		setLocationFields();
    	} else if(GenericUtility.isStringEqual("A",objOBRType)){
    		setAssetFields();
    	} else if(GenericUtility.isStringEqual("P",objOBRType)){
    		setPositionFields();
    	} else if(GenericUtility.isStringEqual("S",objOBRType)){
    		setSystemFields();
    	}
    	// This runs after the type-specific visibility, so status-driven settings take precedence.
    	enableDisableFieldsBasedOnStatusValue(false); // To set according to configuration status selected
    	
    	//Linear fields are applicable only to Asset, Position and System
    	if(GenericUtility.isStringEqual("A",objOBRType)
    					|| GenericUtility.isStringEqual("P",objOBRType)
    					|| GenericUtility.isStringEqual("S",objOBRType)){
        	// The linear section needs the 11.3 feature. Its newer subfields also need 11.3.1,
        	// which hideLinearAssetSection checks.
        	if(GenericUtility.enableFeatureForVersion("11.3")){
        		hideLinearAssetSection(false);
        		// The linear fields become read-only only for a record whose DMLType is not "A"
        		// while the static isAddMode is false. This is this class's flag, not
        		// Flags.isAddMode. mRecordValue must be set before this runs, and it is cast to
        		// RecordData to read DMLType.
        		if(!GenericUtility.isStringEqual(((RecordData) mRecordValue).DMLType, "A") && !isAddMode){
	        		setLinearSectionReadOnly();
	        	}
        	}else{
        		hideLinearAssetSection(true);
        	}
    		// The location field is adjusted only for asset, position and system types.
    		showHideLocationField();
    		
    	}
    }

    /**
     * Location records hide tracking, part, linear and GIS details, the hierarchy links and most
     * classification fields.
     */
    private void setLocationFields() {
    	
    	setSectionHidden("Tracking Details", true);
    	setFieldHidden("OBJ_MANUFACT", true);
    	setFieldHidden("OBJ_SERIALNO", true);
    	setFieldHidden("OBJ_MANUFACTMODEL", true);
    	
    	setSectionHidden("Part Association", true);
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", true);
    	setFieldHidden("OBJ_LENGTH", true);
    	setFieldHidden("OBJ_LENGTHUOM", true);
    	setFieldHidden("OBJ_LINEARREFUOM", true);
    	setFieldHidden("OBJ_LINEARREFPRECISION", true);
    	setFieldHidden("OBJ_GEOREF", true);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", true);
    	setFieldHidden("OBJ_FLOW", true);
    	setFieldHidden("OBJ_FROMPOINT", true);
    	// This also hides the 11.3.1 linear fields that the list above does not cover.
    	hideLinearAssetSection(true);
    	
    	setSectionHidden("GIS Details", true);

    	setFieldHidden("OBJ_GISOBJID", true);
    	setFieldHidden("OBJ_GISLAYER", true);
    	setFieldHidden("OBJ_GISMAP", true);
    	setFieldHidden("OBJ_GISMAP_ORG", true);
    	setFieldHidden("OBJ_XLOCATION", true);
    	setFieldHidden("OBJ_YLOCATION", true);
    	
    	setFieldHidden("OBJ_PARENT", true);
       	setFieldHidden("OBJ_PARENT_DEPEND", true);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_POSITION", true);
    	setFieldHidden("OBJ_POSITION_DEPEND", true);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", true);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_COMPLOCATION", true);
    	
    	setFieldHidden("OBJ_PROFILE", true);
    	setFieldHidden("OBJ_VMRS_DESC", true);
    	setFieldHidden("OBJ_SYSLEVEL", true);
    	setFieldHidden("OBJ_ASMLEVEL", true);
    	setFieldHidden("OBJ_COMPLEVEL", true);
    	setFieldHidden("OBJ_DORMSTART", true);
    	setFieldHidden("OBJ_DORMEND", true);
    	setFieldHidden("OBJ_COMMISS", true);
    	setFieldHidden("OBJ_CATEGORY", true);
    	setFieldHidden("OBJ_STATUS", true); 
    	setFieldHidden("OBJ_CRITICALITY", true); 

    	setFieldHidden("OBJ_OPERATIONALSTATUS", true);
    	setFieldHidden("OBJ_ALIAS", true);
    	setFieldHidden("OBJ_YEARBUILT", true);
    	setFieldHidden("OBJ_SERVICELIFE", true);
    	setFieldHidden("OBJ_VALUE" , true);

    }

    /**
     * Asset records show every section, including part association and all hierarchy links. The
     * newer linear fields are handled separately by hideLinearAssetSection.
     */
    private void setAssetFields() {
    	
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);

    	setSectionHidden("Part Association", false);
    	setFieldHidden("OBJ_PART", false);
    	setFieldHidden("OBJ_STORE", false);
    	setFieldHidden("OBJ_BIN", false);
    	setFieldHidden("OBJ_LOT", false);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);

    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", false);
    	setFieldHidden("OBJ_PARENT_DEPEND", false);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_POSITION", false);
    	setFieldHidden("OBJ_POSITION_DEPEND", false);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_COMPLOCATION", false);

    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);

	}

    /**
     * Position records match assets except that part association is hidden.
     */
    private void setPositionFields() {
    	
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);

    	setSectionHidden("Part Association", true);
    	
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);

    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", false);
    	setFieldHidden("OBJ_PARENT_DEPEND", false);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_POSITION", false);
    	setFieldHidden("OBJ_POSITION_DEPEND", false);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
    	setFieldHidden("OBJ_COMPLOCATION", false);
    	
    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);
	}

    /**
     * System records hide part association and the parent and position links but keep the primary
     * system fields.
     */
    private void setSystemFields() {
    	
    	setSectionHidden("Tracking Details", false);
    	setFieldHidden("OBJ_MANUFACT", false);
    	setFieldHidden("OBJ_SERIALNO", false);
    	setFieldHidden("OBJ_MANUFACTMODEL", false);
    	
    	setSectionHidden("Part Association", true);
    	
    	setFieldHidden("OBJ_PART", true);
    	setFieldHidden("OBJ_STORE", true);
    	setFieldHidden("OBJ_BIN", true);
    	setFieldHidden("OBJ_LOT", true);
    	
    	setSectionHidden("Linear Reference Details", false);
    	setFieldHidden("OBJ_LENGTH", false);
    	setFieldHidden("OBJ_LENGTHUOM", false);
    	setFieldHidden("OBJ_LINEARREFUOM", false);
    	setFieldHidden("OBJ_LINEARREFPRECISION", false);
    	setFieldHidden("OBJ_GEOREF", false);
    	setFieldHidden("OBJ_INSPECTIONDIRECTION", false);
    	setFieldHidden("OBJ_FLOW", false);
    	setFieldHidden("OBJ_FROMPOINT", false);
    	
    	setSectionHidden("GIS Details", false);
    	setFieldHidden("OBJ_GISOBJID", false);
    	setFieldHidden("OBJ_GISLAYER", false);
    	setFieldHidden("OBJ_GISMAP", false);
    	setFieldHidden("OBJ_GISMAP_ORG", false);
    	setFieldHidden("OBJ_XLOCATION", false);
    	setFieldHidden("OBJ_YLOCATION", false);
    	
    	setFieldHidden("OBJ_PARENT", true);
    	setFieldHidden("OBJ_PARENT_DEPEND", true);
    	setFieldHidden("OBJ_PARENT_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_POSITION", true);
    	setFieldHidden("OBJ_POSITION_DEPEND", true);
    	setFieldHidden("OBJ_POSITION_COST_ROLL_UP", true);
    	setFieldHidden("OBJ_COMPLOCATION", false);

    	setFieldHidden("OBJ_PROFILE", false);
    	setFieldHidden("OBJ_VMRS_DESC", false);
    	setFieldHidden("OBJ_SYSLEVEL", false);
    	setFieldHidden("OBJ_ASMLEVEL", false);
    	setFieldHidden("OBJ_COMPLEVEL", false);
    	setFieldHidden("OBJ_DORMSTART", false);
    	setFieldHidden("OBJ_DORMEND", false);
    	setFieldHidden("OBJ_COMMISS", false);
    	setFieldHidden("OBJ_CATEGORY", false);
    	setFieldHidden("OBJ_STATUS", false);
    	setFieldHidden("OBJ_CRITICALITY", false);
    	
    	setFieldHidden("OBJ_PRIMARYSYSTEM", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_DEPEND", false);
    	setFieldHidden("OBJ_PRIMARYSYSTEM_COST_ROLL_UP", false);
	}

    /**
     * This function asks for a refresh of the equipment record view for the given object type.
     * @param selectedEquipType
     */
    private void updateUserDefinedFields(String selectedEquipType) {
    	// A blank type sends no refresh. Otherwise the type is passed under the key "OBJTYPE".
    	if(!GenericUtility.isStringBlank(selectedEquipType)){
    		HashMap<String, Object> udfMap = new HashMap<String, Object>();
            udfMap.put("OBJTYPE", selectedEquipType);
            notify(udfMap, NotificationType.refreshEquipmentRecordView);
    	}
	}
    
    public void setEquipmentListFilter(String filter){
    	this.mEquipmentListFilter = filter;
    }
    
    /**
     * These lock every linear field, including the 11.3.1 ones, whether or not they are visible.
     */
    private void setLinearSectionReadOnly(){
    	setFieldReadonly("OBJ_LENGTH",true);
    	setFieldReadonly("OBJ_LINEARREFUOM", true);
    	setFieldReadonly("OBJ_LENGTHUOM", true);
    	setFieldReadonly("OBJ_LINEARREFPRECISION", true);
    	setFieldReadonly("OBJ_GEOREF", true);
    	setFieldReadonly("OBJ_INSPECTIONDIRECTION", true);
    	setFieldReadonly("OBJ_FLOW", true);
    	setFieldReadonly("OBJ_FROMPOINT", true);
    	
    	setFieldReadonly("OBJ_DIRECTION", true);
    	setFieldReadonly("OBJ_LINEAROBJTYPE", true);
    	setFieldReadonly("OBJ_TOPOINT", true);
    	setFieldReadonly("OBJ_LINEARCOSTWEIGHT", true);
    	setFieldReadonly("OBJ_LENGTH_OVERRIDE", true);
    	
    }
    
    
    /**
	 * Method used to fetch the data from R5ELECREC table.
	 * If signature flag is "+", the signature is required.
	 * @param rentity
	 * @param strCurrStatus
	 * @param strNewStatus
	 * @return true if an electronic signature is required
	 */
    public Boolean checkESignatureRequired(String rentity, String strCurrStatus,String strNewStatus){
    	DBManager dbmanager = new DBManager();
    	String query = "";
    	Boolean isESignatureRequired = false ;
    	GridData grdData=null;
    	
    	// An empty current status is compared as "-", so the exact-status query still has a value
    	// to match.
    	if(GenericUtility.isEmptyString(strCurrStatus)){
    		strCurrStatus ="-";
    	}
    	
    	// Escape single quotes so the values stay literals in the queries
    	rentity = rentity == null ? null : rentity.replace("'", "''");
    	strCurrStatus = strCurrStatus == null ? null : strCurrStatus.replace("'", "''");
    	strNewStatus = strNewStatus == null ? null : strNewStatus.replace("'", "''");
    	
    	// This first query only tests whether any e-signature rule exists for the entity. With no
    	// rows, the table checks are skipped and only the CGMP rule can return true.
    	query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= '%s'", rentity);
    	
    	grdData = dbmanager.getData(query);
    	
    	//Checking status for row count
        if(grdData.fieldValues.size() != 0){
        
        	// This lookup filters on the new status and '*' only, not on the entity. The entity is
        	// applied in the signature query that follows.
        	query = String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_NEWSTATUS='%s' AND ELR_STATUS='*'",strNewStatus);	
			
			grdData = dbmanager.getData(query);
		
			// A wildcard row ('*' as the current status) for the new status takes precedence. Only
			// when none exists is the exact current-to-new status pair looked up.
			if(grdData.fieldValues.size()!=0 && !GenericUtility.isStringBlank(grdData.getFieldAsString("ELR_STATUS",0))){
		        
		        query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND  ELR_STATUS='*' AND ELR_NEWSTATUS='%s'",rentity,strNewStatus);
			        
		    }else{
			    	
			    query = String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_STATUS='%s' AND ELR_NEWSTATUS='%s'",rentity,strCurrStatus,strNewStatus);
			    	    
		    }
			
			// Only the first returned row decides. A signature is required only when ELR_SIGNATURE
			// there is exactly "+".
			grdData = dbmanager.getData(query);
		    
			//Checking Signature flag is "+"
			if((grdData.fieldValues.size() != 0) && !GenericUtility.isStringBlank(grdData.getFieldAsString("ELR_SIGNATURE",0)) && grdData.getFieldAsString("ELR_SIGNATURE", 0).equals("+")){
			        //In case signature is required
			    isESignatureRequired= true;
				        
			}
    	}
        // The CGMP check runs whatever the R5ELECREC lookups found and can only turn the result to
        // true. It reads mRecordValue, so that must be set before this method is called.
        if(!GenericUtility.isStringBlank(mRecordValue.OBJ_CODE)){
        	String strCGMPOnly = GenericUtility.getInstallParameterValue("CGMPONLY");
        	// The install parameter must equal "YES" for the CGMP rule to apply.
        	if(GenericUtility.isStringEqual(strCGMPOnly, "YES")){
        		String strCurrCodeCGMP = mRecordValue.OBJ_CGMP;
        		if(strCurrCodeCGMP != null){
        			// Under CGMP-only mode, an OBJ_CGMP of "0" or "+" forces a signature. A null
        			// OBJ_CGMP leaves the result unchanged.
        			if(strCurrCodeCGMP.equals("0") || mRecordValue.OBJ_CGMP.equals("+") ){
        				isESignatureRequired = true;
        			}
        		}
        		
        	}
        }
    return isESignatureRequired;
    }
}
