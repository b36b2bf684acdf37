/*
 * Holds an object's linear-reference overview, keyed by OBJ_CODE and OBJ_ORG. It carries
 * string-valued include settings for each section, an effective date, and length, from-point and
 * length unit stored as strings. Each section also has an untyped list, and there is a default
 * color.
 */
package com.branerix.android.eam.common.model;

import java.util.ArrayList;
import java.util.Date;

public class EAMLinearOverview extends RecordData {
	
	public String OBJ_CODE;
	public String OBJ_ORG;

	public String LINEARREFOVERVIEWDEFAULTFILTER;
	public String INCLUDERELATEDEQUIPMENTINAPPLIEDFILTER;
	public String isLINEAREQUIPMENT; 
	public String isLINEARREFERENCES; 
	public String isPOINTSOFINTEREST;
	public String isRELATEDEQUIPMENT; 
	public String isRELATEDPARTS;
	
	public Date DATEEFFECTIVE;
	public String EQUIPMENTLENGTH; 
	public String EQUIPMENTFROMPOINT;
	public String EQUIPMENTLENGTHUOM;
	
	public ArrayList linearType;
	public ArrayList PointOfInterest; 
	public ArrayList RelatedEquipment; 
	public ArrayList RelatedParts; 
	public ArrayList LinearRefs;
	
	public String DefaultColor ;
}
