/*
 * A RecordData with five String fields, three of them USR_ password values held as text.
 */
package com.branerix.android.eam.common.model;

public class R5USER extends RecordData {
	
	public String USR_CODE;
	public String USR_DESC;
	public String USR_PASSWORD;
	public String USR_CONFIRM_PASSWORD ;
	public String USR_CURRENT_PASSWORD;
}
