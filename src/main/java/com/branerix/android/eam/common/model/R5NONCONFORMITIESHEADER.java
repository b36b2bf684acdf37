/*
 * Declares a nonconformity's header-level values as public NCF_ fields, which R5NONCONFORMITIES
 * inherits so that each observation record also carries its header. Several values appear twice,
 * as a String field and as a BigDecimal field with an _UPLOAD suffix. Examples are NCF_FROMPOINT
 * with NCF_FROMPOINT_UPLOAD and the three estimated cost fields. The two are separate fields, and
 * nothing here keeps them in step.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class R5NONCONFORMITIESHEADER extends RecordData {

	public String NCF_CODE;
	public String NCF_DESC;
	public String NCF_ORG;
	public String NCF_CURRENCYCODE;
	public String NCF_LOCATION;
	public String NCF_LOCATION_ORG;
	public String NCF_LOCATION_DESC;	
	public String NCF_OBJECT;
	public String NCF_OBJECT_ORG;
	public String NCF_OBJECT_DESC;
	public String NCF_OBJECT_SAFETY;
	public String NCF_OBJECT_CRITICALITY;
	public String NCF_SYSLEVEL;
	public String NCF_SYSLEVEL_DISP;
	public String NCF_SYSLEVEL_NN_C2;
	public String NCF_SYSLEVEL_NN_C3;
	public String NCF_ASMLEVEL;
	public String NCF_ASMLEVEL_DISP;
	public String NCF_ASMLEVEL_NN_C2;
	public String NCF_ASMLEVEL_N_C3;
	public String NCF_COMPLEVEL;
	public String NCF_COMPLEVEL_DISP;
	public String NCF_COMPLEVEL_N_C2;
	public String NCF_COMPLEVEL_N_C3;
	public String NCF_CPR;
	public String NCF_CPR_ORG;
	public String NCF_PART;
	public String NCF_PART_ORG;
	public String NCF_PART_DESC;
	public String NCF_EMRS_DESC;
	public String NCF_OBTYPE;
	public String NCF_MRC;
	public String NCF_MRC_ORG;
	public String NCF_MRC_DESC;
	public String NCF_NCTTYPE;
	public String NCF_NCTTYPE_ORG;
	public String NCF_NCTTYPE_DESC;
	public String NCF_CLASS;
	public String NCF_CLASS_ORG;
	public String NCF_MATLTYPE;
	public String NCF_MATLTYPE_DESC;
	
	/**
	 * BigDecimal twin of the String NCF_FROMPOINT below; each is assigned on its own, so setting
	 * one does not update the other.
	 */
	public BigDecimal NCF_FROMPOINT_UPLOAD;
	public String NCF_FROMGEOREF;
	public String NCF_FROMREFDESC;
	public String NCF_FROMPOINT;
	public String NCF_FROMPOINT_DESC;
	
	public String NCF_INSPECTIONDIRECTION;
	public String NCF_INSPECTIONDIRECTION_DESC;
	public String NCF_ISLINEAR;
	public String LINEARREFUOM;

	/**
	 * Same pairing as the from-point: a BigDecimal upload value beside the String NCF_TOPOINT.
	 */
	public BigDecimal NCF_TOPOINT_UPLOAD;
	public String NCF_TOGEOREF;
	public String NCF_TOREFDESC;
	public String NCF_TOPOINT;
	public String NCF_TOPOINT_DESC;	
	
	public String NCF_STATUS;
	public String NCF_STATUS_DESC;
	public String NCF_RSTATUS;
	public String NCF_ESTMATLCOST;
	public String NCF_ESTMATLCOST_DESC;
	public String NCF_ESTLABORCOST;
	public String NCF_ESTLABORCOST_DESC;
	public String NCF_ESTMISCCOST;
	public String NCF_ESTMISCCOST_DESC;
	public Date NCF_RECOMMREPAIRDATE;
	public String NCF_FLOW;
	public String NCF_FLOW_DESC;
	public String NCF_SEVERITY;
	public String NCF_SEVERITY_DESC;
	public String NCF_INTENSITY;
	public String NCF_INTENSITY_DESC;
	public BigDecimal NCF_SIZE;
	public String NCF_CONDITIONINDEX;
	public String NCF_CONDITIONINDEX_DESC;
	public String NCF_IMPORTANCE;
	public String NCF_IMPORTANCE_DESC;	
	public Number NCF_CONDITIONSCORE;
	public Date NCF_NEXTINSPECTDATE;
	public Date NCF_NEXTINSPECTDATEOVERRIDE;
	public String NCF_PRIORITY;
	public String NCF_PRIORITY_DESC;
	public String NCF_NOTE;
	public String NCF_SOURCEOBSERVATION;
	
	public String NCF_USEOBSSTATUS;
	public String NCF_OBSERVATIONOVERRIDE;
	public String NCF_CONFIRMDELETE;
	public String NCF_COPYVMRSFIELDS;
	public Date NCF_CREATED;

	public String NCF_CREATEDBY;
	public Date NCF_UPDATED;
	public String NCF_UPDATEDBY;
	public Number NCF_UPDATECOUNT;
	public String NCF_UPDATESTATUS;
	
	/**
	 * BigDecimal here, with no separate _UPLOAD field, unlike the three cost estimates, which are
	 * Strings each paired with a BigDecimal _UPLOAD field below.
	 */
	public BigDecimal NCF_TOTALCOST ;
	public String NCF_TOTALCOST_DESC;
	
	public BigDecimal NCF_ESTLABORCOST_UPLOAD;
	public BigDecimal NCF_ESTMATLCOST_UPLOAD;
	public BigDecimal NCF_ESTMISCCOST_UPLOAD;
	
	/**
	 * Null until a list is assigned, so readers must check for null before iterating.
	 */
	public ArrayList<CustomField> NCF_CUSTOMFIELDS;
	
	public	String NCF_FROMPOINT_ALT_POINT;
	public	String NCF_TOPOINT_ALT_POINT;

	public String xmldata;
	/**
	 * Boxed Boolean, null until assigned; R5NONCONFORMITIES.copy passes it unchanged to
	 * R5OBSERVATIONS.
	 */
	public Boolean isNCFHeader;
	
	/**
	 * Starts false on every new instance; nothing in this class changes it.
	 */
	public boolean isHeaderStatusReadonly = false;

}
