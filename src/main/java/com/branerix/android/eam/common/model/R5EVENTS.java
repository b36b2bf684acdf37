/*
 * Holds one R5EVENTS record as public fields on top of RecordData, and callers read and assign
 * those fields directly. Custom fields sit in their own list, EVT_CUSTOMFIELDS, and both methods
 * pass that list to the static CustomFields helper instead of working on it here, so the list
 * should be assigned before either method is called. Most other values are Strings and dates use
 * java.util.Date. Numeric values are split between Number and BigDecimal, so arithmetic across
 * them needs a conversion.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.UIcls.CustomFields;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * POJO for R5EVENTS records.
 */
public class R5EVENTS extends RecordData {

	/**
	 * This flag has no initializer, so it stays null until set, and unboxing it in a condition
	 * before then throws NullPointerException.
	 */
	public Boolean isCloseWorkOrder;
	/**
	 * Both methods below pass this list to CustomFields. It starts null, and reassigning it
	 * changes which list later lookups and clean-ups act on.
	 */
	public ArrayList<CustomField> EVT_CUSTOMFIELDS;

	/**
	 * Looks up the given name in the current EVT_CUSTOMFIELDS list through
	 * CustomFields.getCustomField and returns that helper's result unchanged.
	 */
	public CustomField getCustomField(String crudeFieldName) {
		return CustomFields.getCustomField(this.EVT_CUSTOMFIELDS, crudeFieldName);
	}

	/**
	 * Passes this record's own list to CustomFields.cleanUpEntityCustomFields, so whatever that
	 * helper changes in the list is changed on this record.
	 */
	public void cleanUpEntityCustomFields() {
		CustomFields.cleanUpEntityCustomFields(this.EVT_CUSTOMFIELDS);
	}
	/** The remaining (non-custom field) data fields are stored in here */
	public String EVT_CODE;
	public String EVT_DESC;
	public String EVT_TYPE;
	public String EVT_CLASS;
	public Date EVT_REPORTED;
	public String EVT_OBJECT;
	public String EVT_STATUS;
	public String EVT_ORG;
	public String EVT_PROJECT;
	public String EVT_PROJBUD;
	public String EVT_FAILURE;
	public String EVT_CAUSE;
	public String EVT_STANDWORK;
	public String EVT_WARRANTY;
	public String EVT_IMAGEURL;
	public String EVT_ENTEREDBY;
	public Date EVT_START;
	public Date EVT_COMPLETED;
	public String EVT_PERSON;
	public Date EVT_CREATED;
	public String EVT_CREATEDBY;
	public Date EVT_TARGET;
	public Date EVT_DUE;
	public String EVT_LOCATION;
	/**
	 * This field and DIW_SEQUENCE are typed as Number, not BigDecimal, so read them through
	 * intValue, longValue or doubleValue and don't assume a concrete subclass.
	 */
	public Number EVT_MP_SEQ;
	public Number DIW_SEQUENCE;
	public String EVT_MP;
	public String EVT_LACONFIRM;
	public String EVT_JOBTYPE;
	/**
	 * This list holds CustomField entries, the same element type as EVT_CUSTOMFIELDS, but neither
	 * method above reads it.
	 */
	public ArrayList<CustomField> ACT_ACTIVITIES;
	public String LINEARREFUOM;
	public String EVT_CONFIRMNONEVALUATEDSURVEYEQUIP;
	public String EVT_LOCATION_ORG;
	public String EVT_CLASS_ORG;
	public String EVT_CAMPAIGN_ORG;
	public String EVT_CAMPAIGN;
	public String EVT_SUPPLIER;
	public String EVT_SUPPLIER_ORG;
	public String EVT_COSTCODE;
	public String EVT_MRC_DESC;
	public String ACT_MRC;
	public String EVT_PERSON_DESC;
	public String EVT_LOCATION_DESC;
	public String EVT_CLASS_DESC;
	public String EVT_FAILURE_DESC;
	public String EVT_MRC;
	public String EVT_COSTCODE_DESC;
	public String EVT_SUPPLIER_DESC;
	public String EVT_JOBTYPE_DESC;
	public String EVT_OBJECT_DESC;
	public String EVT_OBJECT_TYPE_DESC;
	public String EVT_ORG_DESC;
	public String EVT_STANDWORK_DESC;
	public String EVT_TOPOINT;
	public String EVT_FROMPOINT;

	public Number EVT_XCOORDINATE;
	public Number EVT_YCOORDINATE;
	public Number EVT_LATITUDE ;
	public Number EVT_LONGITUDE;
	/**
	 * These BigDecimal fields are separate from the String EVT_FROMPOINT and EVT_TOPOINT above,
	 * and setting one pair does not update the other.
	 */
	public BigDecimal EVT_FROMPOINT_UPLOAD;
	public BigDecimal EVT_TOPOINT_UPLOAD;
	public String EVT_OBJECT_GISOBJID;
	public Number EVT_CLOSINGLATITUDE;
	public Number EVT_CLOSINGLONGITUDE;

	//Task Details
	public String ACT_TASKREV;
	public String ACT_TASK;
	public String EVT_PARENT;
	public String EVT_REPLACE_MEC;
	public String ACT_TRADE;
	public String ACT_PEOPLEREQUIRED;
	public String ACT_ESTIMATEDHOURS;
	public String EVT_STANDARDWODURATION;
	public Date ACT_START;
	public Date ACT_END;

	//Task Details - ADDITIONAL DETAILS
	public Date EVT_EXTERNALDATE;
	public String EVT_SCHEDGRP;
	public String EVT_SCHEDGRP_DESC;
	public String EVT_REQM;
	public String EVT_REQM_DESC;
	public Date EVT_REQUESTSTART;
	public Date EVT_REQUESTEND;
	public Date EVT_SCHEDEND;
	public String EVT_SAFETY;
	public String EVT_ORIGIN;
	public String EVT_ORIGIN_DESC;
	public String EVT_OBTYPE;

	public Date EVT_PFPROMISEDATE;
	public Date EVT_TFPROMISEDATE;
	public Date EVT_TFDATECOMPLETED;

	//Asset Detailed Location
	public String EVT_FROMREFDESC;
	public String EVT_TOREFDESC;
	public String EVT_FROMGEOREF;
	public String EVT_TOGEOREF;

	public String EVT_FROM_REFERENCE_POINT;

	public BigDecimal EVT_FROM_OFFSET_PERCENTAGE;
	public String  EVT_FROM_OFFSET_DIRECTION_DESC;
	public String EVT_FROM_OFFSET_DIRECTION;
	public BigDecimal EVT_TO_OFFSET_PERCENTAGE;
	public String  EVT_TO_OFFSET_DIRECTION_DESC;
	public String EVT_TO_OFFSET_DIRECTION;
	public BigDecimal EVT_FROM_OFFSET;
	public String EVT_TO_REFERENCE;
	public String EVT_TO_LR_REFERENCE;
	public String EVT_TO_REFERENCE_POINT;
	public BigDecimal EVT_TO_LR_OFFSET;
	public String  EVT_TO_LR_OFFSET_DIRECTION_DESC;
	public String EVT_TO_LR_OFFSET_DIRECTION;
	public String EVT_TO_LR_REFERENCE_POINT;
	public BigDecimal EVT_TO_OFFSET;
	public String EVT_FROM_REFERENCE;
	public String EVT_FROM_LR_REFERENCE;
	public String EVT_FROM_LR_REFERENCE_POINT;
	public BigDecimal EVT_FROM_LR_OFFSET;
	public String  EVT_FROM_LR_OFFSET_DIRECTION_DESC;
	public String EVT_FROM_LR_OFFSET_DIRECTION;
	public String EVT_FROMPOINT_ALT_POINT;
	public String EVT_TOPOINT_ALT_POINT;


	public String ACT_ACT;//Activity code
	public String ACT_EVENT;
	public BigDecimal EVT_DOWNTIMEHRS;
	/**
	 * Both read-only flags start as Boolean.FALSE, so unboxing them does not throw unless
	 * something assigns null, unlike isCloseWorkOrder.
	 */
	public Boolean mIsDepartmentSecurityReadOnly = Boolean.FALSE;
	public Boolean mIsJobTypeAuthReadOnly = Boolean.FALSE;
	public String EVT_METUOM;
	public String EVT_MULTIEQUIP;
	public String EVT_PPM;
	public String EVT_PPMREV;
	public String EVT_PPMORG;

	public String EVT_SERVICECATEGORY ;
	public String     EVT_SERVICECATEGORY_DESC ;
	public String     EVT_SERVICECATEGORY_ORG ;
	public String     EVT_SERVICEPROBLEM;
	public  String    EVT_SERVICEPROBLEM_DESC ;
	public String     EVT_SERVICEPROBLEM_ORG ;
	public String     EVT_FLOW;
	public String     EVT_FLOW_DESC;
	public String     EVT_RELATIONSHIP_TYPE;
	public String     EVT_RELATIONSHIP_TYPE_DESC;
	public String     EVT_ACTION;
	public String    EVT_ACTION_DESC;
	public String EVT_OBJECT_ORG;

	public String OBJ_ALIAS;
	public String OBJ_DIRECTION;
	public Number OBJ_FROMPOINT;
	public String OBJ_CLASS;
	public String OBJ_CLASS_ORG;
	public String OBJ_CATEGORY;
	public String OBJ_OBTYPE;

    public String EVT_ESCERTTYPE;
    public String EVT_ESCERTNUM;
    public String EVT_ESPASSWORD;
    public String EVT_ESTYPE;
    public String EVT_ESUSER;
    public String SPCVALIDATION;
    public String EVT_CAUSE_DESC;
    public String EVT_CAMPAIGN_SURVEY;
    public String EVT_ADDRESS;
    public String EVT_TYPEDESCRIPTION;
    public String EVT_STATUS_DESC;
    public String EVT_PRIORITY_DESC;

    public String OBJ_CGMP;
    public String EVT_INSPECTIONDIRECTION;
    public String EVT_INSPECTIONDIRECTION_DESC;
    public String EVT_PRIORITY;
    public BigDecimal EVT_FAILUREUSAGE;
    public BigDecimal EVT_DOWNTIME;
    public String   EVT_RSTATUS;
    public String TEMPTURNAROUNDUNIT;
    public Number TEMPTURNAROUND;
    public String PERMTURNAROUNDUNIT;
    public Number PERMTURNAROUND;
    public String EVT_PPOINCLUDENONCONFORMITIES;
    
	public String EVT_OBJCRITICALITY;
	
	/**
	 * This flag also defaults to Boolean.FALSE, so a record with nothing assigned reports false
	 * here rather than null.
	 */
	public Boolean hasNonConformityRecords = Boolean.FALSE;
	public String EVT_RTYPE;
	public String EVT_CLOSECOMMENT;
	public String EVT_CONFIRMCHECKLIST;
	public String EVT_CONFIRMDELETE;
	public String EVT_CONFIRMDELETECHECKLIST;
	public String EVT_CONFIRMFOLLOWUPCHECKLIST;
	public String EVT_ROUTE;
	public String EVT_ROUTEPARENT;
	public String EVT_ROUTE_DESC;
	public String EVT_UPDATESTATUS;
}
