/*
 * Holds String fields for signing a checklist activity as performed: job, sequence and activity
 * identifiers, user code, password and signature type, and reject markers with a reason.
 */
package com.branerix.android.eam.common.model;

//performActivity
public class R5CHECKLISTPERFORM extends RecordData  {
	public String JOBNUM;
	public String JOBSEQUENCE;
	public String ACTIVITYCODE;
	public String SEQUENCENUMBER;
	public String USERCODE;
	public String PASSWORD;
	public String SIGNATURETYPE;
	public String REJECTPERFORMEDBY;
	public String REJECTPERFORMEDBY2;
	public String REJECTREASON;
}
