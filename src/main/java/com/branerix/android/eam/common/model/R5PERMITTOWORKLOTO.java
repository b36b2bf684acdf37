/*
 * Holds one record as public mutable fields on RecordData, with PWL_ columns of three kinds:
 * BigDecimal for the step number, tag count, isolation point revision and sequence, Date for
 * timestamps, and String for everything else. No constructor or initialiser runs, so every field
 * starts null.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5PERMITTOWORKLOTO extends RecordData {
	
	public String PWL_KEY;
	
	/**
	 * BigDecimal fields should be compared with compareTo, because equals also checks scale and
	 * treats 1 and 1.0 as unequal.
	 */
	public BigDecimal PWL_STEPNUMBER;
	
	public String PWL_LOCATION;
	public String PWL_LOCATIONNOTE;
	public String PWL_LOCATION_ORG;
	public String PWL_LOCATION_DESC;
	public String PWL_ISOLATIONPOINT;
	public String PWL_ISOLATIONPOINT_ORG;
	public String PWL_ISOLATIONPOINT_DESC;
	
	public String PWL_CLASS;
	public String PWL_CLASS_ORG;
	public String PWL_OBJECT;
	public String PWL_OBJECT_ORG;
	public String PWL_OBJECT_DESC;
	public String PWL_ENERGYSOURCE;
	public String PWL_ENERGYSOURCE_DESC;
	public String PWL_ISOLATIONMETHOD;
	public String PWL_ISOLATIONMETHOD_ORG;
	public String PWL_ISOLATIONMETHOD_DESC;
	/**
	 * This revision is a String while PWL_ISOLATIONPOINTREV below is a BigDecimal, so the two
	 * cannot be compared without converting one of them.
	 */
	public String PWL_ISOLATIONMETHODREV;
	
	public String PWL_ISOLATIONTYPE;
	public String PWL_ISOLATIONTYPE_DESC;
	
	public BigDecimal PWL_NUMBEROFTAGS;

	public String PWL_RESIDUALENERGY;
	public String PWL_RESIDUALENERGY_DESC;
	public String PWL_RESIDUALENERGY2_DESC;
	public String PWL_RESIDUALENERGY2;
	
	public String PWL_TAGLINE1;
	public String PWL_TAGLINE2;
	public String PWL_TAGLINE3;
	public String PWL_TAGLINE4;
	public String PWL_TAGHEADER;
	

	public String PWL_REPLACESLOTO;
	public String PWL_REPLACESLOTO_SEQUENCE;
	public String PWL_CHECKLISTATTACHED;
	public String PWL_COMPLETE;
	public String PWL_UNABLETOCOMPLETE;
	public String PWL_UNABLETOCOMPLETE_DESC;
	public String PWL_ISOLATIONSTEP;
	
	public String PWL_NOTE;
	
	public BigDecimal PWL_ISOLATIONPOINTREV;
	
	public String PWL_ESUSER;
	public String PWL_ESPASSWORD;
	public String PWL_ESCERTTYPE;
	public String PWL_ESCERTNUM;
	public String PWL_ESTYPE;
	public String PWL_SOURCERENTITY;
	public String PWL_SOURCECODE;
	public String PWL_SOURCEORG;
	public Date PWL_SOURCEDATE;
	public String PWL_SOURCEBY;
	
	public BigDecimal PWL_SEQUENCE;
	
	public String PWL_RECORDID;
	/**
	 * PWL_PK, PWL_KEY and PWL_RECORDID are separate String fields, and nothing in this class keeps
	 * them consistent with each other.
	 */
	public String PWL_PK;
	public String PWL_LOTOSTATUS;
	public Date PWL_LASTSAVED;
	
	public String PWL_PTW;
	public String PWL_PTW_DESC;
	public String PWL_PTW_ORG;
	
	
	public String PWL_RSTATUS_DESC;
	
	public String PWL_REVIEWEDNAME;
	public String PWL_REVIEWEDTYPE;
	public String PWL_REVIEWEDBY;
	public Date PWL_REVIEWED;
	
	public String PWL_DELETEPENDING;
	public String PWL_CONFIRMDELETE;
	public String PWL_CONFIRMREPLACE;
	
	public String PWL_RSTATUS;
	public String PWL_UPDATEDBY;
	public Date PWL_UPDATED;
	public Date PWL_CREATED;
	public String PWL_CREATEDBY;
	public Date PWL_EXTERNALDATE;
	public Date PWL_VALIDUNTIL;
	
	
	
}
