/*
 * Holds one asset record as public, directly mutable fields and reshapes some of them in place
 * before the record is sent to a server. Callers fill the OBJ_* fields, then run the preparation
 * methods, which read those fields and write derived upload fields on the same object. Blank store
 * and part pairs become empty strings, and a placeholder code is emptied when numbering is
 * automatic or a GIS id exists. VMRS levels are copied into one of three id groups. The parent,
 * position, location and system links go into at most one of five hierarchy groups, and the other
 * four are nulled. The auto-number decision is worked out once and then cached in additionalFields
 * under IS_AUTONUM.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * All state is public fields with no setters, so nothing is checked on assignment. The methods
 * below are the only code here that computes the derived upload fields, and each run overwrites
 * the fields it owns.
 */
public class R5OBJECTS  extends RecordData {
	/**
	 * Numeric fields are BigDecimal or Number and none of the methods here read them, so their
	 * scale and range are whatever the caller stores.
	 */
	public BigDecimal OBJ_TOPOINT, OBJ_FROMPOINT, OBJ_LENGTH,OBJ_VALUE,OBJ_YEARBUILT;
	public BigDecimal OBJ_SERVICELIFE;
	public String OBJ_LENGTH_OVERRIDE;
	public Number OBJ_LINEARCOSTWEIGHT;
	public Number OBJ_YLOCATION, OBJ_XLOCATION;
	public Number OBJ_XCOORDINATE, OBJ_YCOORDINATE;
	public String OBJ_PROFILE_ORG, OBJ_PROFILE,OBJ_TO_ALT_POINT,OBJ_FROM_ALT_POINT;
	public String OBJ_CGMP, OBJ_BIN, OBJ_LOT, OBJ_SERIALNO;
	public String OBJ_OBRTYPE;
	public String OBJ_ESTYPE, OBJ_ESPASSWORD, OBJ_ESUSER, OBJ_ESCERTTYPE, OBJ_ESCERTNUM;
	public String OBJ_ORG,OBJ_ALIAS, OBJ_CLASS, OBJ_MANUFACT, OBJ_MANUFACTMODEL, OBJ_STATUS, OBJ_CATEGORY, OBJ_RSTATUS;
	public String OBJ_PERSON;
	public String OBJ_IMAGEURL;
	public String OBJ_DESC;
	public String OBJ_LOCATION_ORG, OBJ_LOCATIONTYPE, OBJ_LOCATION;
	public String OBJ_PRIMARYSYSTEM_ORG, OBJ_PRIMARYSYSTEM;
	public String OBJ_PARENT_ORG, OBJ_PARENT, OBJ_PARENTRTYPE, OBJ_PARENTTYPE;
	public String OBJ_SYSTEMRTYPE, OBJ_SYSTEMTYPE;
	public String OBJ_POSITION_ORG, OBJ_POSITION, OBJ_POSITIONTYPE, OBJ_POSITIONRTYPE;
	public String OBJ_STORE, OBJ_STORE_ORG;
	public String OBJ_PART, OBJ_PART_ORG;
	public String OBJ_PRIMARYUOM;
	public Date OBJ_COMMISS, OBJ_DORMSTART, OBJ_DORMEND, OBJ_EXTERNALDATE;
	public String OBJ_GEOREF;  
	public String OBJ_SYSLEVEL, OBJ_ASMLEVEL, OBJ_COMPLEVEL;
	public String OBJ_COMPLOCATION;
	public String OBJ_COSTCODE; 
	public String OBJ_ADDRESS;
	public String OBJ_LINEAROBJTYPE, OBJ_LINEARREFUOM, OBJ_LINEARREFPRECISION; 
	public String OBJ_LENGTHUOM;
	public String OBJ_OBTYPE, OBJ_OBTYPE_DESC;
	public String OBJ_CLASS_ORG, OBJ_CLASS_DESC;
	public String OBJ_MRC;
	public String OBJ_CATEGORY_DESC;
	public String OBJ_LINEAROBJTYPE_DESC;
	public String OBJ_STATUS_DESC, OBJ_OLDSTATUSCODE;
	public String OBJ_CRITICALITY, OBJ_FLOW, OBJ_DIRECTION, OBJ_INSPECTIONDIRECTION;
	public String OBJ_CRITICALITY_DESC, OBJ_FLOW_DESC, OBJ_DIRECTION_DESC, OBJ_INSPECTIONDIRECTION_DESC;
	public String OBJ_VMRS_DESC;
	/**
	 * These upload-side VMRS id fields are written only by setVMRSCodesForServerUpload; the _DESC
	 * fields on these lines are never touched by it.
	 */
	public String SYSTEMLEVELID_SYSLEVEL, SYSTEMLEVELID_SYSLEVEL_DESC;
	public String VMRSASSEMBLYID_SYSLEVEL, VMRSASSEMBLYID_ASMLEVEL, VMRSASSEMBLYID_ASMLEVEL_DESC;
	public String VMRSCOMPNENTID_SYSLEVEL, VMRSCOMPNENTID_ASMLEVEL, VMRSCOMPNENTID_COMPLEVEL, VMRSCOMPNENTID_COMPLEVEL_DESC;
	public String OBJ_CODE, OBJ_OPERATIONALSTATUS, OBJ_OPERATIONALSTATUS_DESC;
	public String latitude, longitude;
	public String OBJ_FROMPOINT_DESC, OBJ_TOPOINT_DESC;
	/**
	 * These seven flags hold text, not booleans. setHierarchyFieldsForServerUpload parses the
	 * three *_DEPEND flags with Boolean.valueOf, so only a case-insensitive "true" counts as set,
	 * and null or any other text counts as false. The *_COST_ROLL_UP strings are copied into the
	 * upload groups unparsed, so "false" by default travels as that literal text.
	 */
	public String OBJ_NOTUSED = "false";
	public String OBJ_PARENT_DEPEND = "false";
	public String OBJ_PARENT_COST_ROLL_UP = "false";
	public String OBJ_POSITION_DEPEND = "false";
	public String OBJ_POSITION_COST_ROLL_UP = "false";
	public String OBJ_PRIMARYSYSTEM_DEPEND = "false";
	public String OBJ_PRIMARYSYSTEM_COST_ROLL_UP = "false";
	public String OBJ_SAFETY;
	public Boolean mIsDepartmentSecurityReadOnly = false;
	public String xmldata;
	
	public String OBJ_GISLAYER;
	public String OBJ_GISLAYERSERVICEPATH;
	public String OBJ_GISGDBPATH;
	public String OBJ_GISMAP;
	public String OBJ_GISMAP_ORG;
	/**
	 * A non-null value here makes setEquipmentCode treat the code as server-assigned, in the same
	 * way as auto-numbering.
	 */
	public BigDecimal OBJ_GISOBJID;
	public String OBJ_LOCATIONRTYPE;

	public R5OBJECTS() {
	}

	/**
	 * Lookup by key is handed to CustomFields together with this record's OBJ_CUSTOMFIELDS list;
	 * this class adds no caching or fallback of its own.
	 */
	public CustomField getCustomField(String sKey)
	{
		return CustomFields.getCustomField(OBJ_CUSTOMFIELDS, sKey);
	}

	/**
	 * Cleanup is handed to CustomFields using the same list that getCustomField reads, so both see
	 * the same entries.
	 */
	public void cleanUpEntityCustomFields()
	{
		CustomFields.cleanUpEntityCustomFields(OBJ_CUSTOMFIELDS);
	}
	
	/**
	 * Nothing in this class initializes this list, so it stays null until a caller assigns it, and
	 * the two delegating methods above pass whatever is there.
	 */
	public ArrayList<com.branerix.android.eam.common.model.CustomField>OBJ_CUSTOMFIELDS;
	
	
	/**
	 * Each pair is normalized only when both the code and its organization are blank by
	 * GenericUtility.isStringBlank, and then both become empty strings. For example, a null
	 * OBJ_STORE and a null OBJ_STORE_ORG end as "" and "". If only one side is blank, such as a
	 * store code with no organization, both values stay exactly as they were.
	 */
	public void cleanUpFields() {
		if (GenericUtility.isStringBlank(this.OBJ_STORE) && GenericUtility.isStringBlank(this.OBJ_STORE_ORG)) {
			this.OBJ_STORE = "";
			this.OBJ_STORE_ORG = "";
		}
		if (GenericUtility.isStringBlank(this.OBJ_PART) && GenericUtility.isStringBlank(this.OBJ_PART_ORG)) {
			this.OBJ_PART = "";
			this.OBJ_PART_ORG = "";
		}
	}
	
	/**
	 * Empties a placeholder equipment code so that a code can be supplied elsewhere. This happens
	 * only when auto-numbering is on or the record carries a GIS object id. isAutoNumber may read
	 * the install parameter and cache the answer as a side effect of this call.
	 */
	public void setEquipmentCode(){
		// Auto-numbering is checked first, so OBJ_GISOBJID is consulted only when isAutoNumber
		// returns false.
		if (isAutoNumber() || OBJ_GISOBJID != null) {
			// OBJ_CODE is dereferenced here, so it must be non-null whenever this branch is
			// reached. A code such as "OBJ**17" becomes "", while a code without the OBJ** prefix
			// is left unchanged.
			if (OBJ_CODE.startsWith("OBJ**"))
				OBJ_CODE = "";
		}
	}
	
	
	// Set the upload variables
	public void setHierarchyFieldsForServerUpload() {
		
		// The hierarchy codes, organizations and flags are copied into locals and passed as
		// arguments, so every helper works from the same inputs. None of the helpers write back to
		// the OBJ_* source fields.
		String parentCode = OBJ_PARENT;
		String parentOrgCode = OBJ_PARENT_ORG;
		String positionCode = OBJ_POSITION;
		String positionOrgCode = OBJ_POSITION_ORG;
		String locationCode = OBJ_LOCATION;
		String locationOrgCode = OBJ_LOCATION_ORG;
		String systemCode = OBJ_PRIMARYSYSTEM;
		String systemOrgCode = OBJ_PRIMARYSYSTEM_ORG;
		// Boolean.valueOf turns null into false, so a record whose flags were never set takes the
		// no-dependency path.
		boolean parentAssetDependent = Boolean.valueOf(OBJ_PARENT_DEPEND);
		boolean positionDependent = Boolean.valueOf(OBJ_POSITION_DEPEND);
		boolean systemDependent = Boolean.valueOf(OBJ_PRIMARYSYSTEM_DEPEND);
		// Cost roll-up values stay strings and are copied without parsing into whichever group the
		// chosen helper fills.
		String parentCostRollUp = OBJ_PARENT_COST_ROLL_UP;
		String positionCostRollUp = OBJ_POSITION_COST_ROLL_UP;
		String systemCostRollUp = OBJ_PRIMARYSYSTEM_COST_ROLL_UP;
		
			// At least one of asset, position or system is dependent
			if (parentAssetDependent || positionDependent || systemDependent) {
				// Only one dependency wins, in the order parent asset, position, then system. For
				// example, with OBJ_PARENT_DEPEND "true" and OBJ_POSITION_DEPEND "true", the asset
				// branch runs, and the position is stored as AssetDependency_NONDEPENDENTPOSITION
				// rather than as a dependent position.
				if (parentAssetDependent) {
					setAssetDependentVariables(parentCode, parentOrgCode, positionCode, positionOrgCode,  systemCode,  systemOrgCode, parentCostRollUp, positionCostRollUp, systemCostRollUp);
				} else if (positionDependent) {
					setPositionDependentVariables(parentCode, parentOrgCode, positionCode, positionOrgCode,  systemCode,  systemOrgCode, parentCostRollUp, positionCostRollUp, systemCostRollUp);
				} else if (systemDependent) {
					setSystemDependentVariables(parentCode, parentOrgCode, positionCode, positionOrgCode,  systemCode,  systemOrgCode, parentCostRollUp, positionCostRollUp, systemCostRollUp);
				}
			} else {
				// No dependency on asset, position or system: reset the location parent hierarchy
				LocationParentHierarchy_OBJ_CODE = null;
				// The location parent hierarchy is cleared only on this no-dependency path. The
				// three dependent branches leave it untouched, so values from an earlier
				// location-dependent run stay in place if a dependency flag is set later.
				LocationParentHierarchy_OBJ_ORG = null;
				LocationParentHierarchy_OBJ_OBTYPE = null;
				// The location is considered only when no dependency flag is set. In the dependent
				// branches locationCode is not passed on at all, so the location plays no part in
				// their upload groups.
				if (!GenericUtility.isStringBlank(locationCode)) {
					// A non-blank location makes the location the dependent element, and the
					// parent, position and system are then recorded as non-dependent links of it.
					setLocationDependentVariables(parentCode, parentOrgCode, positionCode, positionOrgCode,  locationCode,  locationOrgCode, systemCode,  systemOrgCode, parentCostRollUp, positionCostRollUp, systemCostRollUp);
				} else {
					// With no location and no dependency, every link that is present is recorded
					// as non-dependent.
					setNonDependentParentsVariables(parentCode, parentOrgCode, positionCode, positionOrgCode,  systemCode,  systemOrgCode, parentCostRollUp, positionCostRollUp, systemCostRollUp);
				}
			}
	}
	
	/**
	 * Fills the LocationDependency group and the location parent hierarchy, then nulls the other
	 * four hierarchy groups. After this call LocationDependency is therefore the only group
	 * holding values, even if an earlier run on the same object filled another group.
	 */
	private void setLocationDependentVariables (String parentCode,String parentOrgCode, String positionCode, String positionOrgCode, String locationCode, String locationOrgCode,String systemCode, String systemOrgCode,String parentCostRollUp, String positionCostRollUp, String systemCostRollUp) {
		// The parent hierarchy describes this record itself (its code, organization and type), not
		// the location it depends on.
		LocationParentHierarchy_OBJ_CODE = this.OBJ_CODE;
		LocationParentHierarchy_OBJ_ORG = this.OBJ_ORG;
		LocationParentHierarchy_OBJ_OBTYPE = this.OBJ_OBTYPE;
		// The location code and organization come from the arguments, which the caller has already
		// checked are non-blank.
		LocationDependency_DEPENDENTLOCATION_CODE = locationCode;
		LocationDependency_DEPENDENTLOCATION_ORG = locationOrgCode;
		// The type comes from the location's own type field, OBJ_LOCATIONTYPE.
		LocationDependency_DEPENDENTLOCATION_TYPE = OBJ_LOCATIONTYPE;
		// Non Dependent Asset
		if (!GenericUtility.isStringBlank(parentCode)) {
			// Each link is copied as a code, organization and cost roll-up triple only when its
			// code is non-blank. A blank code nulls all three fields, so an organization without a
			// code is never uploaded. For example, OBJ_PARENT "" with OBJ_PARENT_ORG "ORG1" gives
			// three nulls.
			LocationDependency_NONDEPENDENTASSET_CODE = parentCode;
			LocationDependency_NONDEPENDENTASSET_ORG = parentOrgCode;
			LocationDependency_NONDEPENDENTASSET_COSTROLLUP = parentCostRollUp;
		} else {
			LocationDependency_NONDEPENDENTASSET_CODE = null;
			LocationDependency_NONDEPENDENTASSET_ORG = null;
			LocationDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		}
		// Non dependent positions
		if (!GenericUtility.isStringBlank(positionCode)) {
			LocationDependency_NONDEPENDENTPOSITION_CODE = positionCode;
			LocationDependency_NONDEPENDENTPOSITION_ORG = positionOrgCode;
			LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = positionCostRollUp;
		} else {
			LocationDependency_NONDEPENDENTPOSITION_CODE = null;
			LocationDependency_NONDEPENDENTPOSITION_ORG = null;
			LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		}
		
		// System
		if (!GenericUtility.isStringBlank(systemCode)) {
			// The system link follows the same triple rule as the asset and position links above.
			LocationDependency_NONDEPENDENTSYSTEM_CODE = systemCode;
			LocationDependency_NONDEPENDENTSYSTEM_ORG = systemOrgCode;
			LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = systemCostRollUp;
		} else {
			LocationDependency_NONDEPENDENTSYSTEM_CODE = null;
			LocationDependency_NONDEPENDENTSYSTEM_ORG = null;
			LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		}
		
		
		// Clear all other hierarchy fields
		
		// Non Dependent Parents
		NonDependentParents_NONDEPENDENTASSET_CODE = null;
		// From here on every field of the other four groups is nulled unconditionally, which
		// removes values left over from any earlier run.
		NonDependentParents_NONDEPENDENTASSET_ORG = null;
		NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent positions
		NonDependentParents_NONDEPENDENTPOSITION_CODE = null;
		NonDependentParents_NONDEPENDENTPOSITION_ORG = null;
		NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		NonDependentParents_NONDEPENDENTSYSTEM_CODE = null;
		NonDependentParents_NONDEPENDENTSYSTEM_ORG = null;
		NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		
		// Dependent asset
		AssetDependency_DEPENDENTASSET_CODE = null;
		AssetDependency_DEPENDENTASSET_ORG = null;
		AssetDependency_DEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent postion
		AssetDependency_NONDEPENDENTPOSITION_CODE = null;
		AssetDependency_NONDEPENDENTPOSITION_ORG = null;
		AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		AssetDependency_NONDEPENDENTSYSTEM_CODE = null;
		AssetDependency_NONDEPENDENTSYSTEM_ORG = null;
		AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		
		
		// Position Dependency 
		PositionDependency_DEPENDENTPOSITION_CODE = null;
		PositionDependency_DEPENDENTPOSITION_ORG = null;
		PositionDependency_DEPENDENTPOSITION_COSTROLLUP = null;
		
		PositionDependency_NONDEPENDENTASSET_CODE = null;
		PositionDependency_NONDEPENDENTASSET_ORG = null;
		PositionDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// System
		PositionDependency_NONDEPENDENTSYSTEM_CODE = null;
		PositionDependency_NONDEPENDENTSYSTEM_ORG = null;
		PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// System dependency - dependent Code
		SystemDependency_DEPENDENTSYSTEM_CODE = null;
		SystemDependency_DEPENDENTSYSTEM_ORG = null;
		SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = null;
		// Non dependent parents
		SystemDependency_NONDEPENDENTASSET_CODE = null;
		SystemDependency_NONDEPENDENTASSET_ORG = null;
		SystemDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		// Non dependent position
		SystemDependency_NONDEPENDENTPOSITION_CODE = null;
		SystemDependency_NONDEPENDENTPOSITION_ORG = null;
		SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
	}
	
	/**
	 * Records each link that is present in the NonDependentParents group and nulls the other four
	 * groups. It also nulls the location dependency's TYPE field, because this path runs only when
	 * no location is set.
	 */
	private void setNonDependentParentsVariables (String parentCode,String parentOrgCode, String positionCode, String positionOrgCode, String systemCode, String systemOrgCode,String parentCostRollUp, String positionCostRollUp, String systemCostRollUp) {
		// Non Dependent Asset
		if (!GenericUtility.isStringBlank(parentCode)) {
			// A non-blank parent code brings its organization and cost roll-up with it; an
			// organization alone is dropped by the else branch below.
			NonDependentParents_NONDEPENDENTASSET_CODE = parentCode;
			NonDependentParents_NONDEPENDENTASSET_ORG = parentOrgCode;
			NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = parentCostRollUp;
		} else {
			NonDependentParents_NONDEPENDENTASSET_CODE = null;
			NonDependentParents_NONDEPENDENTASSET_ORG = null;
			NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = null;
		}
		// Non dependent positions
		if (!GenericUtility.isStringBlank(positionCode)) {
			// The position link uses the same rule: it is copied only when positionCode is
			// non-blank, and otherwise all three position fields are nulled.
			NonDependentParents_NONDEPENDENTPOSITION_CODE = positionCode;
			NonDependentParents_NONDEPENDENTPOSITION_ORG = positionOrgCode;
			NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = positionCostRollUp;
		} else {
			NonDependentParents_NONDEPENDENTPOSITION_CODE = null;
			NonDependentParents_NONDEPENDENTPOSITION_ORG = null;
			NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = null;
		}
		
		// System
		if (!GenericUtility.isStringBlank(systemCode)) {
			NonDependentParents_NONDEPENDENTSYSTEM_CODE = systemCode;
			NonDependentParents_NONDEPENDENTSYSTEM_ORG = systemOrgCode;
			NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = systemCostRollUp;
		} else {
			NonDependentParents_NONDEPENDENTSYSTEM_CODE = null;
			NonDependentParents_NONDEPENDENTSYSTEM_ORG = null;
			NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		}
		
		
		// Location Dependency
		LocationDependency_DEPENDENTLOCATION_CODE = null;
		LocationDependency_DEPENDENTLOCATION_ORG = null;
		// The type is cleared together with the location code and organization so that no partial
		// location dependency survives from a previous run.
		LocationDependency_DEPENDENTLOCATION_TYPE =null;
		
		// Non Dependent Asset
		LocationDependency_NONDEPENDENTASSET_CODE = null;
		LocationDependency_NONDEPENDENTASSET_ORG = null;
		LocationDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent positions
		LocationDependency_NONDEPENDENTPOSITION_CODE = null;
		LocationDependency_NONDEPENDENTPOSITION_ORG = null;
		LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		LocationDependency_NONDEPENDENTSYSTEM_CODE = null;
		LocationDependency_NONDEPENDENTSYSTEM_ORG = null;
		LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// Dependent asset
		AssetDependency_DEPENDENTASSET_CODE = null;
		AssetDependency_DEPENDENTASSET_ORG = null;
		AssetDependency_DEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent postion
		AssetDependency_NONDEPENDENTPOSITION_CODE = null;
		AssetDependency_NONDEPENDENTPOSITION_ORG = null;
		AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		AssetDependency_NONDEPENDENTSYSTEM_CODE = null;
		AssetDependency_NONDEPENDENTSYSTEM_ORG = null;
		AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// Position Dependency 
		PositionDependency_DEPENDENTPOSITION_CODE = null;
		PositionDependency_DEPENDENTPOSITION_ORG = null;
		PositionDependency_DEPENDENTPOSITION_COSTROLLUP = null;
		
		PositionDependency_NONDEPENDENTASSET_CODE = null;
		PositionDependency_NONDEPENDENTASSET_ORG = null;
		PositionDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// System
		PositionDependency_NONDEPENDENTSYSTEM_CODE = null;
		PositionDependency_NONDEPENDENTSYSTEM_ORG = null;
		PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// System dependency - dependent Code
		SystemDependency_DEPENDENTSYSTEM_CODE = null;
		SystemDependency_DEPENDENTSYSTEM_ORG = null;
		SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = null;
		
		// Non dependent parents
		SystemDependency_NONDEPENDENTASSET_CODE = null;
		SystemDependency_NONDEPENDENTASSET_ORG = null;
		SystemDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent position
		SystemDependency_NONDEPENDENTPOSITION_CODE = null;
		SystemDependency_NONDEPENDENTPOSITION_ORG = null;
		SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
	}
	
	/**
	 * Fills the AssetDependency group when the parent asset flag won the priority check, and nulls
	 * the other four groups. The position and system are kept only as non-dependent links inside
	 * this group.
	 */
	private void setAssetDependentVariables (String parentCode,String parentOrgCode, String positionCode, String positionOrgCode, String systemCode, String systemOrgCode,String parentCostRollUp, String positionCostRollUp, String systemCostRollUp)
	{
		// Dependent asset
		if (!GenericUtility.isStringBlank(parentCode)) {
			// The dependent asset is taken from the parent fields. If the flag is set but
			// OBJ_PARENT is blank, all three dependent-asset fields become null, while the
			// position and system can still be filled below.
			AssetDependency_DEPENDENTASSET_CODE = parentCode;
			AssetDependency_DEPENDENTASSET_ORG = parentOrgCode;
			AssetDependency_DEPENDENTASSET_COSTROLLUP = parentCostRollUp;
		} else {
			AssetDependency_DEPENDENTASSET_CODE = null;
			AssetDependency_DEPENDENTASSET_ORG = null;
			AssetDependency_DEPENDENTASSET_COSTROLLUP = null;
		}
		
		// Non dependent position
		if (!GenericUtility.isStringBlank(positionCode)) {
			// The position is stored here as non-dependent, even if its own flag is also "true",
			// because the asset branch takes priority.
			AssetDependency_NONDEPENDENTPOSITION_CODE = positionCode;
			AssetDependency_NONDEPENDENTPOSITION_ORG = positionOrgCode;
			AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = positionCostRollUp;
		} else {
			AssetDependency_NONDEPENDENTPOSITION_CODE = null;
			AssetDependency_NONDEPENDENTPOSITION_ORG = null;
			AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		}
		
		// System
		if (!GenericUtility.isStringBlank(systemCode)) {
			AssetDependency_NONDEPENDENTSYSTEM_CODE = systemCode;
			AssetDependency_NONDEPENDENTSYSTEM_ORG = systemOrgCode;
			AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = systemCostRollUp;
		} else {
			AssetDependency_NONDEPENDENTSYSTEM_CODE = null;
			AssetDependency_NONDEPENDENTSYSTEM_ORG = null;
			AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		}
		
		// Location Dependency
		LocationDependency_DEPENDENTLOCATION_CODE = null;
		// Clearing all three location fields, type included, keeps the location dependency empty
		// whenever an asset dependency is uploaded.
		LocationDependency_DEPENDENTLOCATION_ORG = null;
		LocationDependency_DEPENDENTLOCATION_TYPE = null;
		
		// Non Dependent Asset
		LocationDependency_NONDEPENDENTASSET_CODE = null;
		LocationDependency_NONDEPENDENTASSET_ORG = null;
		LocationDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent positions
		LocationDependency_NONDEPENDENTPOSITION_CODE = null;
		LocationDependency_NONDEPENDENTPOSITION_ORG = null;
		LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		LocationDependency_NONDEPENDENTSYSTEM_CODE = null;
		LocationDependency_NONDEPENDENTSYSTEM_ORG = null;
		LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// Non Dependent Parents
		NonDependentParents_NONDEPENDENTASSET_CODE = null;
		NonDependentParents_NONDEPENDENTASSET_ORG = null;
		NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent positions
		NonDependentParents_NONDEPENDENTPOSITION_CODE = null;
		NonDependentParents_NONDEPENDENTPOSITION_ORG = null;
		NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = null;
		
		// System
		NonDependentParents_NONDEPENDENTSYSTEM_CODE = null;
		NonDependentParents_NONDEPENDENTSYSTEM_ORG = null;
		NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		
		
		// Position Dependency 
		PositionDependency_DEPENDENTPOSITION_CODE = null;
		PositionDependency_DEPENDENTPOSITION_ORG = null;
		PositionDependency_DEPENDENTPOSITION_COSTROLLUP = null;
		
		PositionDependency_NONDEPENDENTASSET_CODE = null;
		PositionDependency_NONDEPENDENTASSET_ORG = null;
		PositionDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// System
		PositionDependency_NONDEPENDENTSYSTEM_CODE = null;
		PositionDependency_NONDEPENDENTSYSTEM_ORG = null;
		PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
		
		// System dependency - dependent Code
		SystemDependency_DEPENDENTSYSTEM_CODE = null;
		SystemDependency_DEPENDENTSYSTEM_ORG = null;
		SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = null;
		
		// Non dependent parents
		SystemDependency_NONDEPENDENTASSET_CODE = null;
		SystemDependency_NONDEPENDENTASSET_ORG = null;
		SystemDependency_NONDEPENDENTASSET_COSTROLLUP = null;
		
		// Non dependent position
		SystemDependency_NONDEPENDENTPOSITION_CODE = null;
		SystemDependency_NONDEPENDENTPOSITION_ORG = null;
		SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
	}
	
	/**
	 * Fills the PositionDependency group when the position flag won and the parent asset flag was
	 * false, and nulls the other four groups. The parent asset and system are kept only as
	 * non-dependent links inside this group.
	 */
	private void setPositionDependentVariables (String parentCode,String parentOrgCode, String positionCode, String positionOrgCode,String systemCode, String systemOrgCode, String parentCostRollUp, String positionCostRollUp, String systemCostRollUp)
	{
		// Set up position Dependency 
				if (!GenericUtility.isStringBlank(positionCode)) {
					// If the position flag is set but OBJ_POSITION is blank, the
					// dependent-position triple becomes null, while the asset and system links
					// below are still copied when present.
					PositionDependency_DEPENDENTPOSITION_CODE = positionCode;
					PositionDependency_DEPENDENTPOSITION_ORG = positionOrgCode;
					PositionDependency_DEPENDENTPOSITION_COSTROLLUP = positionCostRollUp;
				} else {
					PositionDependency_DEPENDENTPOSITION_CODE = null;
					PositionDependency_DEPENDENTPOSITION_ORG = null;
					PositionDependency_DEPENDENTPOSITION_COSTROLLUP = null;
				}
				// Non dependent asset
				if (!GenericUtility.isStringBlank(parentCode)) {
					// The parent asset appears here only as a non-dependent link, because its own
					// flag must have been false for this branch to run.
					PositionDependency_NONDEPENDENTASSET_CODE = parentCode;
					PositionDependency_NONDEPENDENTASSET_ORG = parentOrgCode;
					PositionDependency_NONDEPENDENTASSET_COSTROLLUP = parentCostRollUp;
				} else {
					PositionDependency_NONDEPENDENTASSET_CODE = null;
					PositionDependency_NONDEPENDENTASSET_ORG = null;
					PositionDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				}
				// System
				if (!GenericUtility.isStringBlank(systemCode)) {
					PositionDependency_NONDEPENDENTSYSTEM_CODE = systemCode;
					PositionDependency_NONDEPENDENTSYSTEM_ORG = systemOrgCode;
					PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = systemCostRollUp;
				} else {
					PositionDependency_NONDEPENDENTSYSTEM_CODE = null;
					PositionDependency_NONDEPENDENTSYSTEM_ORG = null;
					PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
				}
				
				// Location Dependency
				LocationDependency_DEPENDENTLOCATION_CODE = null;
				// The location type is cleared along with the code and organization, matching the
				// other non-location helpers.
				LocationDependency_DEPENDENTLOCATION_ORG = null;
				LocationDependency_DEPENDENTLOCATION_TYPE = null;
				
				// Non Dependent Asset
				LocationDependency_NONDEPENDENTASSET_CODE = null;
				LocationDependency_NONDEPENDENTASSET_ORG = null;
				LocationDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent positions
				LocationDependency_NONDEPENDENTPOSITION_CODE = null;
				LocationDependency_NONDEPENDENTPOSITION_ORG = null;
				LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				LocationDependency_NONDEPENDENTSYSTEM_CODE = null;
				LocationDependency_NONDEPENDENTSYSTEM_ORG = null;
				LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
				
				// Non Dependent Parents
				NonDependentParents_NONDEPENDENTASSET_CODE = null;
				NonDependentParents_NONDEPENDENTASSET_ORG = null;
				NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent positions
				NonDependentParents_NONDEPENDENTPOSITION_CODE = null;
				NonDependentParents_NONDEPENDENTPOSITION_ORG = null;
				NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				NonDependentParents_NONDEPENDENTSYSTEM_CODE = null;
				NonDependentParents_NONDEPENDENTSYSTEM_ORG = null;
				NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = null;
				
				// Dependent asset
				AssetDependency_DEPENDENTASSET_CODE = null;
				AssetDependency_DEPENDENTASSET_ORG = null;
				AssetDependency_DEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent postion
				AssetDependency_NONDEPENDENTPOSITION_CODE = null;
				AssetDependency_NONDEPENDENTPOSITION_ORG = null;
				AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				AssetDependency_NONDEPENDENTSYSTEM_CODE = null;
				AssetDependency_NONDEPENDENTSYSTEM_ORG = null;
				AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
								
				// System dependency - dependent Code
				SystemDependency_DEPENDENTSYSTEM_CODE = null;
				SystemDependency_DEPENDENTSYSTEM_ORG = null;
				SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = null;
				
				// Non dependent parents
				SystemDependency_NONDEPENDENTASSET_CODE = null;
				SystemDependency_NONDEPENDENTASSET_ORG = null;
				SystemDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent position
				SystemDependency_NONDEPENDENTPOSITION_CODE = null;
				SystemDependency_NONDEPENDENTPOSITION_ORG = null;
				SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
	}
	
	/**
	 * Fills the SystemDependency group, which is reached only when the system flag is the only one
	 * of the three set, and nulls the other four groups.
	 */
	private void setSystemDependentVariables (String parentCode,String parentOrgCode, String positionCode, String positionOrgCode,String systemCode, String systemOrgCode, String parentCostRollUp, String positionCostRollUp, String systemCostRollUp)
	{
		// system dependency - dependent Code
				if (!GenericUtility.isStringBlank(systemCode)) {
					// If the system flag is set but OBJ_PRIMARYSYSTEM is blank, the
					// dependent-system triple becomes null, and only the non-dependent asset and
					// position links below can carry values.
					SystemDependency_DEPENDENTSYSTEM_CODE = systemCode;
					SystemDependency_DEPENDENTSYSTEM_ORG = systemOrgCode;
					SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = systemCostRollUp;
				} else {
					SystemDependency_DEPENDENTSYSTEM_CODE = null;
					SystemDependency_DEPENDENTSYSTEM_ORG = null;
					SystemDependency_DEPENDENTSYSTEM_COSTROLLUP = null;
				}
				// Non dependent parents
				if (!GenericUtility.isStringBlank(parentCode)) {
					// The parent asset and position are copied as non-dependent links under the
					// usual rule: the code must be non-blank, otherwise all three fields are
					// nulled.
					SystemDependency_NONDEPENDENTASSET_CODE = parentCode;
					SystemDependency_NONDEPENDENTASSET_ORG = parentOrgCode;
					SystemDependency_NONDEPENDENTASSET_COSTROLLUP = parentCostRollUp;
				} else {
					SystemDependency_NONDEPENDENTASSET_CODE = null;
					SystemDependency_NONDEPENDENTASSET_ORG = null;
					SystemDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				}
				// Non dependent position
				if (!GenericUtility.isStringBlank(positionCode)) {
					SystemDependency_NONDEPENDENTPOSITION_CODE = positionCode;
					SystemDependency_NONDEPENDENTPOSITION_ORG = positionOrgCode;
					SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = positionCostRollUp;
				} else {
					SystemDependency_NONDEPENDENTPOSITION_CODE = null;
					SystemDependency_NONDEPENDENTPOSITION_ORG = null;
					SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
				}
				// Location Dependency
				LocationDependency_DEPENDENTLOCATION_CODE = null;
				// The location dependency, type included, is cleared so that it never coexists
				// with a system dependency.
				LocationDependency_DEPENDENTLOCATION_ORG = null;
				LocationDependency_DEPENDENTLOCATION_TYPE = null;
				
				// Non Dependent Asset
				LocationDependency_NONDEPENDENTASSET_CODE = null;
				LocationDependency_NONDEPENDENTASSET_ORG = null;
				LocationDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent positions
				LocationDependency_NONDEPENDENTPOSITION_CODE = null;
				LocationDependency_NONDEPENDENTPOSITION_ORG = null;
				LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				LocationDependency_NONDEPENDENTSYSTEM_CODE = null;
				LocationDependency_NONDEPENDENTSYSTEM_ORG = null;
				LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
				
				// Non Dependent Parents
				NonDependentParents_NONDEPENDENTASSET_CODE = null;
				NonDependentParents_NONDEPENDENTASSET_ORG = null;
				NonDependentParents_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent positions
				NonDependentParents_NONDEPENDENTPOSITION_CODE = null;
				NonDependentParents_NONDEPENDENTPOSITION_ORG = null;
				NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				NonDependentParents_NONDEPENDENTSYSTEM_CODE = null;
				NonDependentParents_NONDEPENDENTSYSTEM_ORG = null;
				NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP = null;
				
				// Dependent asset
				AssetDependency_DEPENDENTASSET_CODE = null;
				AssetDependency_DEPENDENTASSET_ORG = null;
				AssetDependency_DEPENDENTASSET_COSTROLLUP = null;
				
				// Non dependent postion
				AssetDependency_NONDEPENDENTPOSITION_CODE = null;
				AssetDependency_NONDEPENDENTPOSITION_ORG = null;
				AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP = null;
				
				// System
				AssetDependency_NONDEPENDENTSYSTEM_CODE = null;
				AssetDependency_NONDEPENDENTSYSTEM_ORG = null;
				AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
								
				// Position Dependency 
				PositionDependency_DEPENDENTPOSITION_CODE = null;
				PositionDependency_DEPENDENTPOSITION_ORG = null;
				PositionDependency_DEPENDENTPOSITION_COSTROLLUP = null;
				
				PositionDependency_NONDEPENDENTASSET_CODE = null;
				PositionDependency_NONDEPENDENTASSET_ORG = null;
				PositionDependency_NONDEPENDENTASSET_COSTROLLUP = null;
				
				// System
				PositionDependency_NONDEPENDENTSYSTEM_CODE = null;
				PositionDependency_NONDEPENDENTSYSTEM_ORG = null;
				PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP = null;
	}
	
	
	// Upload Vmrs codes
	public void setVMRSCodesForServerUpload() {
			// Chooses one VMRS id group from which of the three levels are filled. System plus
			// assembly without a component goes to VMRSASSEMBLYID. System alone goes to
			// SYSTEMLEVELID. All three levels go to VMRSCOMPNENTID. Any other mix, such as a blank
			// system level or a component without an assembly, matches no branch and leaves every
			// id field exactly as it was.
			if (!GenericUtility.isStringBlank(this.OBJ_SYSLEVEL) && !GenericUtility.isStringBlank(this.OBJ_ASMLEVEL) && GenericUtility.isStringBlank(this.OBJ_COMPLEVEL)) {
				
				// There is a system and an assembly
				this.VMRSASSEMBLYID_SYSLEVEL = this.OBJ_SYSLEVEL;
				// For example, OBJ_SYSLEVEL "A" with OBJ_ASMLEVEL "B" and a blank OBJ_COMPLEVEL
				// sets the assembly pair to "A" and "B", and nulls the component triple and the
				// system-level id.
				this.VMRSASSEMBLYID_ASMLEVEL = this.OBJ_ASMLEVEL;
				// The other two id groups are nulled so that only one VMRS group carries values
				// after this branch.
				this.VMRSCOMPNENTID_SYSLEVEL = null;
				this.VMRSCOMPNENTID_ASMLEVEL = null;
				this.VMRSCOMPNENTID_COMPLEVEL = null;
				this.SYSTEMLEVELID_SYSLEVEL = null;
			} else if (!GenericUtility.isStringBlank(this.OBJ_SYSLEVEL) && GenericUtility.isStringBlank(this.OBJ_ASMLEVEL) && GenericUtility.isStringBlank(this.OBJ_COMPLEVEL)) {
				// A system level alone clears both the assembly and component groups, leaving only
				// SYSTEMLEVELID_SYSLEVEL set.
				this.VMRSASSEMBLYID_SYSLEVEL = null;
				this.VMRSASSEMBLYID_ASMLEVEL = null;
				this.VMRSCOMPNENTID_SYSLEVEL = null;
				this.VMRSCOMPNENTID_ASMLEVEL = null;
				this.VMRSCOMPNENTID_COMPLEVEL = null;
				this.SYSTEMLEVELID_SYSLEVEL = this.OBJ_SYSLEVEL;
			} else if (!GenericUtility.isStringBlank(this.OBJ_SYSLEVEL) && !GenericUtility.isStringBlank(this.OBJ_ASMLEVEL) && !GenericUtility.isStringBlank(this.OBJ_COMPLEVEL)) {
				// With all three levels present, the full path is copied into the component group
				// and the assembly and system-level ids are nulled.
				this.VMRSASSEMBLYID_SYSLEVEL = null;
				this.VMRSASSEMBLYID_ASMLEVEL = null;
				// The system and assembly levels are repeated inside the component group, so this
				// group is complete without the other two.
				this.VMRSCOMPNENTID_SYSLEVEL = this.OBJ_SYSLEVEL;
				this.VMRSCOMPNENTID_ASMLEVEL = this.OBJ_ASMLEVEL;
				this.VMRSCOMPNENTID_COMPLEVEL = this.OBJ_COMPLEVEL;
				this.SYSTEMLEVELID_SYSLEVEL = null;
			}
	}

	

	/*****************************************************************************************
	LocationDependency
	*****************************************************************************************/
	public String LocationDependency_DEPENDENTLOCATION_CODE;
	/**
	 * The dependent location's organization and type are filled only by
	 * setLocationDependentVariables; every other hierarchy helper nulls all three location fields.
	 */
	public String LocationDependency_DEPENDENTLOCATION_ORG;
	public String LocationDependency_DEPENDENTLOCATION_TYPE;
	
	
	// Non dependent asset
	public String LocationDependency_NONDEPENDENTASSET_CODE;
	/**
	 * The non-dependent links of a location dependency are each a code, organization and cost
	 * roll-up triple, set together or nulled together.
	 */
	public String LocationDependency_NONDEPENDENTASSET_ORG;
	public String LocationDependency_NONDEPENDENTASSET_COSTROLLUP;
	
	// Non dependent position
	public String LocationDependency_NONDEPENDENTPOSITION_CODE;
	public String LocationDependency_NONDEPENDENTPOSITION_ORG;
	public String LocationDependency_NONDEPENDENTPOSITION_COSTROLLUP;
	
	// Non Dependent System
	public String LocationDependency_NONDEPENDENTSYSTEM_CODE;
	public String LocationDependency_NONDEPENDENTSYSTEM_ORG;
	public String LocationDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
	
	
	/*****************************************************************************************
	LocationParentHierarchy
	*****************************************************************************************/
	public String LocationParentHierarchy_OBJ_CODE;
	/**
	 * These three fields copy this record's own code, organization and type. They are set only on
	 * the location-dependent path and cleared only on the no-dependency path.
	 */
	public String LocationParentHierarchy_OBJ_ORG;
	public String LocationParentHierarchy_OBJ_OBTYPE;
	
	/*****************************************************************************************
	NonDependentParents
	*****************************************************************************************/
	// Non dependent asset
	public String NonDependentParents_NONDEPENDENTASSET_CODE;
    /**
     * The NonDependentParents group is used only when no dependency flag is set and no location is
     * given.
     */
    public String NonDependentParents_NONDEPENDENTASSET_ORG;
	public String NonDependentParents_NONDEPENDENTASSET_COSTROLLUP;
	
	// Non dependent position
	public String NonDependentParents_NONDEPENDENTPOSITION_CODE;
	public String NonDependentParents_NONDEPENDENTPOSITION_ORG;
	public String NonDependentParents_NONDEPENDENTPOSITION_COSTROLLUP;
	
	// Non Dependent System
	public String NonDependentParents_NONDEPENDENTSYSTEM_CODE;
	public String NonDependentParents_NONDEPENDENTSYSTEM_ORG;
	public String NonDependentParents_NONDEPENDENTSYSTEM_COSTROLLUP;
	
	
	/*****************************************************************************************
	AssetDependency
	*****************************************************************************************/
	// Dependent asset
	public String AssetDependency_DEPENDENTASSET_CODE;
    /**
     * The AssetDependency group is filled only when OBJ_PARENT_DEPEND parses as true.
     */
    public String AssetDependency_DEPENDENTASSET_ORG;
	public String AssetDependency_DEPENDENTASSET_COSTROLLUP;
	
	// Non dependent position
	public String AssetDependency_NONDEPENDENTPOSITION_CODE;
	public String AssetDependency_NONDEPENDENTPOSITION_ORG;
	public String AssetDependency_NONDEPENDENTPOSITION_COSTROLLUP;
	
	// Non Dependent System
	public String AssetDependency_NONDEPENDENTSYSTEM_CODE;
	public String AssetDependency_NONDEPENDENTSYSTEM_ORG;
	public String AssetDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
	
	/*****************************************************************************************
	PositionDependency
	*****************************************************************************************/
	// Dependent position
	public String PositionDependency_DEPENDENTPOSITION_CODE;
    /**
     * The PositionDependency group is filled only when the position flag is true and the parent
     * asset flag is not.
     */
    public String PositionDependency_DEPENDENTPOSITION_ORG;
	public String PositionDependency_DEPENDENTPOSITION_COSTROLLUP;
	
	// Non dependent asset
	public String PositionDependency_NONDEPENDENTASSET_CODE;
	public String PositionDependency_NONDEPENDENTASSET_ORG;
	public String PositionDependency_NONDEPENDENTASSET_COSTROLLUP;
	
	// Non Dependent System
	public String PositionDependency_NONDEPENDENTSYSTEM_CODE;
	public String PositionDependency_NONDEPENDENTSYSTEM_ORG;
	public String PositionDependency_NONDEPENDENTSYSTEM_COSTROLLUP;
	
	/*****************************************************************************************
	SystemDependency
	*****************************************************************************************/
	// Dependent system
	public String SystemDependency_DEPENDENTSYSTEM_CODE;
	/**
	 * The SystemDependency group is filled only when the system flag is the only dependency flag
	 * set.
	 */
	public String SystemDependency_DEPENDENTSYSTEM_ORG;
	public String SystemDependency_DEPENDENTSYSTEM_COSTROLLUP;
	
	// Non dependent asset
	public String SystemDependency_NONDEPENDENTASSET_CODE;
	public String SystemDependency_NONDEPENDENTASSET_ORG;
	public String SystemDependency_NONDEPENDENTASSET_COSTROLLUP;
	
	// Non dependent position
	public String SystemDependency_NONDEPENDENTPOSITION_CODE;
	public String SystemDependency_NONDEPENDENTPOSITION_ORG;
	public String SystemDependency_NONDEPENDENTPOSITION_COSTROLLUP;
	
	/**
	 * Returns the auto-number setting for this record. It reads a cached value from
	 * additionalFields if one is there, and otherwise derives it from the AUTOANUM install
	 * parameter and caches it, so later calls skip the parameter lookup.
	 */
	public Boolean isAutoNumber() {
		Boolean autonumber = false;
		// The cache is keyed by presence, not value, so a stored false is reused just like a
		// stored true.
		if (additionalFields.containsKey("IS_AUTONUM")) {
			// The cast expects a Boolean under IS_AUTONUM, which is what the put below stores.
			autonumber = (Boolean) additionalFields.get("IS_AUTONUM");
		} else {
			// Only an exact match with "YES" per GenericUtility.isStringEqual turns auto-numbering
			// on; a missing parameter or any other text means false.
			if (GenericUtility.isStringEqual("YES", GenericUtility.getInstallParameterValue("AUTOANUM"))) { // NON NLS
				autonumber = true;
			} else {
				autonumber = false;
			}
			// The derived value is cached, so a later change to the install parameter does not
			// affect this record once the key exists.
			additionalFields.put("IS_AUTONUM", autonumber);
		}
		// The result is boxed; when it comes from the cache it is the stored object itself.
		return autonumber;
	}
}
