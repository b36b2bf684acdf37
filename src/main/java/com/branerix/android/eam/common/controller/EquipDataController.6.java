package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5LOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENT;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENT;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.HashMap;

/**
 * Fills an R5OBJECTS record's parent, position, system and location fields from a map of
 * dependency values. It also decides which of those fields drive the location.
 */
public class EquipDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * Static, so one value is shared by every instance of this controller. Set it before
	 * getEquipmentObject is called, because that method picks the record subclass from it.
	 */
	public static String objOBRType;
	public R5OBJECTS mRecordValue = null;

	
    
    // Location dependency wins, then explicit non-dependent parents, then asset/position/system dependency.
    private void setHierarchyFields(HashMap<String, Object> para)
    {
        // This must run first. It overwrites every dependency field on mRecordValue from para, so
        // a key missing from the map becomes null rather than keeping an older value. A non-String
        // value under any of these keys throws ClassCastException here.
        setHierarchyFieldsFromHashMap(para);

        if ( !GenericUtility.isStringBlank(mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE) )
        {
            // The location is taken from the location dependency only in this branch. The other
            // branches never assign OBJ_LOCATION, so it keeps its current value there.
            mRecordValue.OBJ_LOCATION = mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE;
            mRecordValue.OBJ_LOCATION_ORG = mRecordValue.LocationDependency_DEPENDENTLOCATION_ORG;

            mRecordValue.OBJ_PARENT = mRecordValue.LocationDependency_NONDEPENDENTASSET_CODE;
            mRecordValue.OBJ_PARENT_ORG = mRecordValue.LocationDependency_NONDEPENDENTASSET_ORG;
            mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTASSET_COSTROLLUP;
            // The dependency flags are kept as the strings "true" and "false", not booleans,
            // because showHideLocationField reads them back with Boolean.valueOf. In this branch
            // every parent is non-dependent, and the location comes from the dependency itself.
            mRecordValue.OBJ_PARENT_DEPEND = "false";

            mRecordValue.OBJ_POSITION = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_CODE;
            mRecordValue.OBJ_POSITION_ORG = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_ORG;
            mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP;
            mRecordValue.OBJ_POSITION_DEPEND = "false";

            mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_CODE;
            mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_ORG;
            mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";

        }
        else if ( GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE) &&
        		GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE) &&
        		GenericUtility.isStringBlank(mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE) )
        {
            // This path is taken only when all three non-dependent parent codes are blank. If no
            // asset, position or system dependency is set either, no branch assigns anything, and
            // OBJ_PARENT, OBJ_POSITION and OBJ_PRIMARYSYSTEM keep whatever values mRecordValue
            // already held.
            if ( !GenericUtility.isStringBlank(mRecordValue.AssetDependency_DEPENDENTASSET_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.AssetDependency_DEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.AssetDependency_DEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.AssetDependency_DEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "true";

                mRecordValue.OBJ_POSITION = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "false";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
            }
            else if ( !GenericUtility.isStringBlank(mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.PositionDependency_NONDEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.PositionDependency_NONDEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.PositionDependency_NONDEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "false";

                mRecordValue.OBJ_POSITION = mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.PositionDependency_DEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.PositionDependency_DEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "true";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
            }
            else if ( !GenericUtility.isStringBlank(mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE) )
            {
                mRecordValue.OBJ_PARENT = mRecordValue.SystemDependency_NONDEPENDENTASSET_CODE;
                mRecordValue.OBJ_PARENT_ORG = mRecordValue.SystemDependency_NONDEPENDENTASSET_ORG;
                mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.SystemDependency_NONDEPENDENTASSET_COSTROLLUP;
                mRecordValue.OBJ_PARENT_DEPEND = "false";

                mRecordValue.OBJ_POSITION = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_CODE;
                mRecordValue.OBJ_POSITION_ORG = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_ORG;
                mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP;
                mRecordValue.OBJ_POSITION_DEPEND = "true";

                mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE;
                mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.SystemDependency_DEPENDENTSYSTEM_ORG;
                mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.SystemDependency_DEPENDENTSYSTEM_COSTROLLUP;
                mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
            }
        }
        else
        {
            // This branch is reached when at least one non-dependent parent code is non-blank. All
            // three are then copied, including the blank ones, so an unset parent overwrites an
            // earlier value with blank or null.
            mRecordValue.OBJ_PARENT = mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE;
            mRecordValue.OBJ_PARENT_ORG = mRecordValue.NonDependentParents_NONDEPENDENTASSET_ORG;
            mRecordValue.OBJ_PARENT_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTASSET_COSTROLLUP;
            mRecordValue.OBJ_PARENT_DEPEND = "false";

            mRecordValue.OBJ_POSITION = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE;
            mRecordValue.OBJ_POSITION_ORG = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_ORG;
            mRecordValue.OBJ_POSITION_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP;
            mRecordValue.OBJ_POSITION_DEPEND = "false";

            mRecordValue.OBJ_PRIMARYSYSTEM = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE;
            mRecordValue.OBJ_PRIMARYSYSTEM_ORG = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_ORG;
            mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP;
            mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND = "false";
        }

        // These run after every branch, including the case where no branch assigned anything, so
        // each cost roll-up ends as the text of a Boolean ("true" or "false"). Boolean.FALSE is
        // passed as the fallback for values the helper does not treat as checked.
        mRecordValue.OBJ_PARENT_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_PARENT_COST_ROLL_UP, Boolean.FALSE).toString();
        mRecordValue.OBJ_POSITION_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_POSITION_COST_ROLL_UP, Boolean.FALSE).toString();
        mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP = GenericUtility.isFlagValueChecked(mRecordValue.OBJ_PRIMARYSYSTEM_COST_ROLL_UP, Boolean.FALSE).toString();
    }
    
	private void showHideLocationField() {
		// Boolean.valueOf(String) is true only for "true" in any letter case, and false for null
		// or any other text. So only the literal "true" written into a *_DEPEND field by
		// setHierarchyFields locks the location field.
		setFieldReadonly("OBJ_LOCATION", Boolean.valueOf(mRecordValue.OBJ_POSITION_DEPEND) || Boolean.valueOf(mRecordValue.OBJ_PARENT_DEPEND) || Boolean.valueOf(mRecordValue.OBJ_PRIMARYSYSTEM_DEPEND));
	}
    
    /**
     * Returns null when objOBRType is null or is not one of "A", "P", "S" or "L". Callers must
     * handle that case. The comparisons are against these exact strings.
     */
    private R5OBJECTS getEquipmentObject() {
    	R5OBJECTS mEquipData = null;
		if(GenericUtility.isStringEqual("A", objOBRType)) {
			mEquipData = new R5OBJECTS();
		} else if(GenericUtility.isStringEqual("P", objOBRType)) {
			mEquipData = new R5POSITIONEQUIPMENT();
		} else if(GenericUtility.isStringEqual("S", objOBRType)) {
			mEquipData = new R5SYSTEMEQUIPMENT();
		} else if(GenericUtility.isStringEqual("L", objOBRType)) {
			mEquipData = new R5LOCATION();
		}
		// The address is carried over from the session's record only when one was created above
		// and the session address is non-empty. Otherwise the new record keeps its own default.
		R5OBJECTS nEquipData = GenericUtility.getSessionData().getR5objects();
		if((mEquipData != null) && (nEquipData != null) && (!GenericUtility.isEmptyString(nEquipData.OBJ_ADDRESS))) {
			mEquipData.OBJ_ADDRESS = nEquipData.OBJ_ADDRESS;
		}
		return mEquipData;
	}
	
	/**
	 * This requires mRecordValue and para to be non-null. Each field is a plain map lookup, so
	 * repeated calls fully replace the previous hierarchy input.
	 */
	private void setHierarchyFieldsFromHashMap(HashMap<String, Object> para) {
		mRecordValue.LocationDependency_DEPENDENTLOCATION_CODE = (String) para.get("LocationDependency_DEPENDENTLOCATION_CODE");
		mRecordValue.LocationDependency_DEPENDENTLOCATION_ORG = (String) para.get("LocationDependency_DEPENDENTLOCATION_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_CODE = (String) para.get("LocationDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_ORG = (String) para.get("LocationDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_CODE = (String) para.get("NonDependentParents_NONDEPENDENTASSET_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_ORG = (String) para.get("NonDependentParents_NONDEPENDENTASSET_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTASSET_COSTROLLUP");
		
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_CODE = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_ORG = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_CODE = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_ORG = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP");
		
		mRecordValue.AssetDependency_DEPENDENTASSET_CODE = (String) para.get("AssetDependency_DEPENDENTASSET_CODE");
		mRecordValue.AssetDependency_DEPENDENTASSET_ORG = (String) para.get("AssetDependency_DEPENDENTASSET_ORG");
		mRecordValue.AssetDependency_DEPENDENTASSET_COSTROLLUP = (String) para.get("AssetDependency_DEPENDENTASSET_COSTROLLUP");
		
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP");
		
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
		
		mRecordValue.PositionDependency_DEPENDENTPOSITION_CODE = (String) para.get("PositionDependency_DEPENDENTPOSITION_CODE");
		mRecordValue.PositionDependency_DEPENDENTPOSITION_ORG = (String) para.get("PositionDependency_DEPENDENTPOSITION_ORG");
		mRecordValue.PositionDependency_DEPENDENTPOSITION_COSTROLLUP = (String) para.get("PositionDependency_DEPENDENTPOSITION_COSTROLLUP");
        
		mRecordValue.PositionDependency_NONDEPENDENTASSET_CODE = (String) para.get("PositionDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.PositionDependency_NONDEPENDENTASSET_ORG = (String) para.get("PositionDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.PositionDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("PositionDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_CODE = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_CODE");
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_ORG = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_ORG");
		mRecordValue.PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = (String) para.get("PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_CODE = (String) para.get("SystemDependency_DEPENDENTSYSTEM_CODE");
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_ORG = (String) para.get("SystemDependency_DEPENDENTSYSTEM_ORG");
		mRecordValue.SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = (String) para.get("SystemDependency_DEPENDENTSYSTEM_COSTROLLUP");
        
		mRecordValue.SystemDependency_NONDEPENDENTASSET_CODE = (String) para.get("SystemDependency_NONDEPENDENTASSET_CODE");
		mRecordValue.SystemDependency_NONDEPENDENTASSET_ORG = (String) para.get("SystemDependency_NONDEPENDENTASSET_ORG");
		mRecordValue.SystemDependency_NONDEPENDENTASSET_COSTROLLUP = (String) para.get("SystemDependency_NONDEPENDENTASSET_COSTROLLUP");
        
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_CODE = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_CODE");
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_ORG = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_ORG");
		mRecordValue.SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = (String) para.get("SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP");
        
        mRecordValue.OBJ_PARENTRTYPE = (String) para.get("OBJ_PARENTRTYPE");
		// Each *TYPE is derived from its *RTYPE through the "OBTP" code list. It is read
		// immediately after its RTYPE is set, so these pairs must stay in this order.
		mRecordValue.OBJ_PARENTTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_PARENTRTYPE);
		mRecordValue.OBJ_POSITIONRTYPE = (String) para.get("OBJ_POSITIONRTYPE");
		mRecordValue.OBJ_POSITIONTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_POSITIONRTYPE);
		mRecordValue.OBJ_SYSTEMRTYPE = (String) para.get("OBJ_SYSTEMRTYPE");
		mRecordValue.OBJ_SYSTEMTYPE = GenericUtility.getUCode("OBTP", mRecordValue.OBJ_SYSTEMRTYPE);
	}
	
}
