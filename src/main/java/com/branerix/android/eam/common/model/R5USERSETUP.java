/*
 * A RecordData holding three String fields: GISUSER, GISPASSWORD and USERCODE.
 */
package com.branerix.android.eam.common.model;

public class R5USERSETUP extends RecordData{

	public String GISUSER;
	public String GISPASSWORD;
    public String USERCODE;
    	
}
