/*
 * Carries a job number, job sequence and activity code as plain Strings.
 */
package com.branerix.android.eam.common.model;

//createWO
public class R5CHECKLISTCREATEWO extends RecordData {

	public String JOBNUM;
	public String JOBSEQUENCE;
	public String ACTIVITYCODE;
}
