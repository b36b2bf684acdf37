/*
 * Holds one record as public mutable fields on RecordData: KSF_ columns plus woOBJECT_ fields that
 * follow a different naming style. Dates are Date, KSF_SEQUENCE is the abstract Number type, and
 * every other field is a String, both revision fields included. Nothing initialises the fields, so
 * all of them start null.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5WORKSAFETY extends RecordData{

	public String KSF_PK;
	public String woOBJECT_CODE;
	public String woOBJECT_DESC;
	public String woOBJECT_ORG;
	public String woOBJECT_RSTATUS;
	
	public String KSF_SOURCECODE;
	public String KSF_SPECIALHAZARDS;
	
	public String KSF_SOURCERENTITY;
	public String KSF_SOURCEORG;
	public String KSF_TIMING_DESC;
	public Date KSF_SOURCEUPDATED;
	public String KSF_SOURCEUPDATEDBY;
	
	public String KSF_RENTITY;
	public String KSF_CODE;
	public String KSF_HAZARD;
	public String KSF_HAZARDREV;
	public String KSF_HAZARD_ORG;
	public String KSF_HAZARD_TYPE;
	public String KSF_HAZARD_TYPEDESC;
	/**
	 * As a Number, it needs a null check and then a call such as intValue() or a cast before it
	 * can be used in arithmetic or ordering.
	 */
	public Number KSF_SEQUENCE;
	public String KSF_HAZARD_DESC;
	
	public String KSF_PRECAUTION;
	public String KSF_PRECAUTIONREV;//PRECAUTION Revision
	public String KSF_PRECAUTION_ORG;//PRECAUTION Organization
	public String KSF_PRECAUTION_DESC;
	public String KSF_FLAMMABILITY;
	public String KSF_HEALTHHAZARD;
	public String KSF_INSTABILITY;
	public String KSF_RESPONSIBILITY;
	public String KSF_PRECAUTIONAPPLIED;
	public String KSF_REVIEWEDBY;
	public String KSF_REVIEWEDNAME;
	public String KSF_REVIEWEDTYPE;
	public String KSF_DELETEPENDING;
	public Date KSF_REVIEWED;
	
	public Date KSF_VALIDUNTIL;
	public Date KSF_UPDATED;
	public Date KSF_CREATED;
	public String KSF_UPDATEDBY;
	public String KSF_CREATEDBY;
	
}
