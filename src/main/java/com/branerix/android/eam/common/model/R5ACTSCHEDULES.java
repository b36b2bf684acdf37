/*
 * Record for one activity schedule entry as flat public fields with the ACS_ prefix; ACS_HOURS is
 * a BigDecimal while the _HRS fields are Strings.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5ACTSCHEDULES extends RecordData {
	public String ACS_ACTIVITY;
	public String ACS_ACT_HRS;
	public String ACS_CODE;
	public String ACS_COMMENT;
	public Number ACS_ENDTIME;
	public String ACS_EST_HRS;
	public String ACS_EVENT;
	/**
	 * A Boolean wrapper, so it is null until set and must not be unboxed unchecked.
	 */
	public Boolean ACS_FROZEN;
	public BigDecimal ACS_HOURS;
	public String ACS_MRC;
	public String ACS_OBJECT;
	public String ACS_OBJECT_ORG;
	public String ACS_RESPONSIBLE;
	public Date ACS_SCHED;
	public String ACS_SCHEDULER;
	public String ACS_SCHED_HRS;
	public String ACS_SHIFT;
	public Number ACS_STARTTIME;
	public String ACS_TRADE;
	public String ACS_WORKOREDEID;
	public String RECORDID;

}
