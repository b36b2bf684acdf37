/*
 * Holds String fields for signing a checklist activity as reviewed: activity, user code, password,
 * job and signature type.
 */
package com.branerix.android.eam.common.model;

//reviewActivity
public class R5CHECKLISTREVIEW extends RecordData {

	public String ACTIVITYCODE;
	public String USERCODE;
	public String PASSWORD;
	public String JOBNUM;
	public String JOBSEQUENCE;

	public String SIGNATURETYPE;
}
