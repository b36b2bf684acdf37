/*
 * Holds one record as public mutable fields on RecordData: OCK_ columns, a group of TSK_ fields
 * and one Boolean flag. Dates are Date objects, while codes, descriptions and flags are Strings.
 * No constructor or initialiser runs, so every field, hasChildWoClosed included, starts null.
 * R5OPERATORCHECKLISTSCANCEL and R5OPERATORCHECKLISTSCOMPLETE extend this type without adding
 * fields.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5OPERATORCHECKLISTS extends RecordData {
	
	public String OCK_CODE;
	public String OCK_ORG;
	public String OCK_ADVICENO;
	public String OCK_CLASS;
	public String OCK_OBJECT;
	public String OCK_OBJECT_DESC;
	public String OCK_TASK_DESC;
	public String OCK_STATUS;
	public String OCK_STATUS_NEW;
	public String OCK_STATUS_DESC;
	public String OCK_CUSERCODE;
	public String OCK_JOBPLAN;
	public String OCK_JOB_TASK;
	public String OCK_JOB_TASKREV;
	public String OCK_OBJECT_CLASS;
	public String OCK_OBJECT_CLASS_ORG;
	public String OCK_JOB_TASK_ORG;
	public String OCK_TASK;
	public String OCK_TASKREV;
	public String OCK_TASK_ORG;
	public String OCK_CLASS_ORG;
	public String OCK_OBJECT_ORG;
	public String OCK_PERFORMEDBY;
	public String OCK_PERFORMEDBYDESC;
	public Date OCK_STARTDATE;
	public Date OCK_PERFORMED; 
	public Date OCK_REVIEWED; 
	public Date OCK_UPDATED;
	public String OCK_UPDATEDBY;
	public String OCK_REVIEWEDBY;
	public String OCK_REVIEWEDBYDESC;
	public String OCK_CONFIRMREQTOCLOSE;
	/**
	 * OCK_EXTERNALDATETIME is a String while OCK_REXTERNALDATETIME further down is a Date, so
	 * copying a value between them needs a conversion.
	 */
	public String OCK_EXTERNALDATETIME;
	public Date OCK_CREATED ;
	public String OCK_CREATEDBY;
	public String OCK_CREATEDBY_DESC;
	public String OCK_USERRESPONSIBILITYENTITY;
	public String OCK_USERRESPONSIBILITYCODE;
	public String OCK_USERRESPONSIBILITY_DESC;
	public String OCK_REVIEWEDTYPE;
	public String OCK_PERFORMEDTYPE;
	public String OCK_SIGNATURETYPE;
	public String OCK_PERFORMBYRESPCODE;
	public String OCK_PERFORMBYRESPCODE_DESC;
	public String OCK_REVIEWRESPCODE;
	public String OCK_REVIEWRESPCODE_DESC;
	public String OCK_CERTTYPE;
	public String OCK_CERTNO;
	public Date OCK_ENDDATE;
	public String OCK_ENABLEENHACEDPLANNING;
	public Date OCK_REXTERNALDATETIME;
	public String OCK_RCERTTYPE;
	public String OCK_RCERTNO;
	public String OCK_RSIGNATURETYPE;
	public String OCK_RNOESIGNATURE;
	public String OCK_NOESIGNATURE;
	
	public String OCK_PENTITY;
	public String OCK_RENTITY;
	public String OCK_RSTATUS;
	public String OCK_FUNCTION;
	public String OCK_CONDITION_AS_FOUND;
	public String OCK_CONDITION_AS_FOUND_DESC;
	public String OCK_CONDITIONENTITY;
	public String OCK_VIEWONLY;
	
	/**
	 * The TSK_ fields use a different prefix from the rest yet sit on the same record, and they
	 * are plain Strings like the OCK_ flags.
	 */
	public String TSK_PREVENTPERFORMEDBYSIGN;
	public String TSK_PREVENTREVIEWEDBYSIGN;
	public String TSK_CHECKLISTPERFBYREQ;
	public String TSK_CHECKLISTREVBYREQ;
	
	/**
	 * A Boolean object rather than a primitive, so it stays null until assigned, and unboxing it
	 * in a condition before then throws NullPointerException.
	 */
	public Boolean hasChildWoClosed;
	
	
}
