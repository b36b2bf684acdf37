/*
 * A RecordData with four String fields; JOBSEQUENCE is also held as text.
 */
package com.branerix.android.eam.common.model;

public class R5OPERATORCHECKLISTCREATEWO extends RecordData{
	public String ENTITYCODE;
	public String ENTITYORG;
	public String RENTITY;
	public String JOBSEQUENCE;
}
