/*
 * Flat String fields for rejecting a checklist activity: entity, job and activity identifiers, the
 * performed-by values, reject markers and a reason.
 */
package com.branerix.android.eam.common.model;

//rejectActivity
public class R5CHECKLISTACTREJECT extends RecordData {
	public String ENTITY;
	public String JOBNUM;
	public String ACTIVITYCODE;
	public String	PERFORMEDBY;
	public String PERFORMEDBY2;
	public String USERDEFINEDCODE;
	public String	REJECTPERFORMEDBY;
	public String	REJECTPERFORMEDBY2;
	public String REJECTIONREASON;

	public String ORGANIZATIONCODE;
}
