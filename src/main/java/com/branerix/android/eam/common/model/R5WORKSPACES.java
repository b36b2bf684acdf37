/*
 * Holds one workspace's name, number, description, organization and signature-required flag, on
 * top of the RecordData fields.
 */
package com.branerix.android.eam.common.model;

public class R5WORKSPACES extends RecordData {
	
	public String workspace;
	public Boolean signatureRequired;
	public String description;
	public String workspaceNo;
	public String org;

	public R5WORKSPACES() {
		super();
	}
	
}
