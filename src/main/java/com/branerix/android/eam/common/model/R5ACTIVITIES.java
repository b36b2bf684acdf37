/*
 * Record for one activity as flat public fields with the ACT_ prefix, plus a few TSK_ and DIW_
 * values and app-side display and flag fields.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class R5ACTIVITIES extends RecordData {
	public String ACT_ASMLEVEL;
	public String ACT_ASSIGNMENTSTATUS;
	public String ACT_ASSIGNMENTSTATUS_DESC;
	public String ACT_ASSIGNMENTSTATUS_UPDATED;
	public String ACT_ASSIGNMENT_RSTATUS;
	public String ACT_ASMLEVEL_NN_C2;
	public String ACT_ASMLEVEL_N_C3;
	public String ACT_COMPLEVEL_N_C2;
	public String ACT_COMPLEVEL_N_C3;
	public String ACT_SYSLEVEL_NN_C2;
	public String ACT_SYSLEVEL_NN_C3;
	public String ACT_ACT;
	public String ACT_COMPLETED;
	public String ACT_COMPLETED_OLD;
	public String ACT_COMPLEVEL;
	public String ACT_COMPLOCATION;
	public String ACT_CONDITION_AS_FOUND;
	public String ACT_CONFIRMCLEARTASKREFERENCE;
	public String ACT_CONFIRMDELETE;
	public String ACT_DEFERMAINTENANCE;
	public String ACT_DISPATCH_EXIST;
	/**
	 * ACT_DURATION is a Number, so its concrete type can vary; read it through doubleValue or
	 * similar rather than a cast.
	 */
	public Number ACT_DURATION;
	public Date ACT_END;
	public BigDecimal ACT_EST;
	public String ACT_EVENT;
	public String ACT_EVENTORG;
	public String ACT_FROMGEOREF;
	public String ACT_FROMPOINT;
	public String ACT_FROMPOINT_ALT_POINT;
	public BigDecimal ACT_FROMPOINT_UPLOAD;
	public String ACT_FROMREFDESC;
	public String ACT_HASBOOKLABOR;
	public String ACT_HEADER_OBJECT;
	public String ACT_HEADER_OBJECT_ORG;
	public String ACT_HIRE;
	public String ACT_MANUFACT;
	public String ACT_MATLIST;
	public String ACT_MATLISTREV;
	public String ACT_NOTE;
	public String ACT_PERFORMBY2RESP;
	public String ACT_PERFORMBY2RESP_DESC;
	public String ACT_PERFORMBYRESP;
	public String ACT_PERFORMBYRESP_DESC;
	public Date ACT_PERFORMED;
	public Date ACT_PERFORMED2;
	public String ACT_PERFORMEDBY;
	public String ACT_PERFORMEDBY2;
	public String ACT_PERFORMEDBYDESC2;
	public String ACT_PERFORMEDBYDESC;
	public BigDecimal ACT_PERSONS;
	public String ACT_REJECTPERFORMEDBY;
	public String ACT_REJECTPERFORMEDBY2;
	public String ACT_REJECTREASON;
	public Date ACT_REVIEWED;
	public String ACT_REVIEWEDBY;
	public String ACT_REVIEWEDBYDESC;
	public String ACT_REVIEWRESP;
	public String ACT_RE_DISPATCH;
	public String ACT_RPC;
	public Date ACT_START;
	public Date ACT_STARTDATETIME;
	/**
	 * ACT_STARTED is a Boolean wrapper and stays null until set, so unboxing it in a condition
	 * throws NullPointerException when unset.
	 */
	public Boolean ACT_STARTED;
	public Date ACT_STOPDATETIME;
	public String ACT_SYSLEVEL;
	public String ACT_TASK;
	public String ACT_TASKORG;
	public String ACT_TASKREV;
	public String ACT_TASK_DESC;
	public String ACT_TOGEOREF;
	public String ACT_TOPOINT;
	public String ACT_TOPOINT_ALT_POINT;
	public BigDecimal ACT_TOPOINT_UPLOAD;
	public String ACT_TOREFDESC;
	public String ACT_TPF;
	public String ACT_TRADE;
	public String ACT_WAP;
	public String ACT_WARRANTY;
	public BigDecimal DIW_SEQUENCE;
	public String TSK_CHECKLISTPERFBYREQ;
	public String TSK_CHECKLISTREVBYREQ;
	public String TSK_PREVENTPERFORMEDBYSIGN;
	public String TSK_PREVENTREVIEWEDBYSIGN;

	public String LINEARREFUOM;
	/**
	 * The three _DISP fields start as null and are not derived here from ACT_SYSLEVEL,
	 * ACT_ASMLEVEL or ACT_COMPLEVEL; whoever fills them must keep them in step.
	 */
	public String ACT_SYSLEVEL_DISP = null;
	public String ACT_ASMLEVEL_DISP = null;
	public String ACT_COMPLEVEL_DISP = null;

	/**
	 * A raw ArrayList: the element type is not checked, so each read needs a cast and a wrong
	 * element fails only at that cast.
	 */
	public ArrayList USERRESPONSIBILITY;

	/**
	 * Defaults to the String "true", not a boolean, so tests on it must compare text.
	 */
	public String ACT_COPYVMRSFIELDS = "true";

	/**
	 * Unlike ACT_STARTED, isActivity starts as false rather than null.
	 */
	public Boolean isActivity = false;

}
