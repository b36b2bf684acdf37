/*
 * Extends R5ACTCHECKLISTS with four String fields; even ACK_MOBILEDATEUPDATED is text, not a Date.
 */
package com.branerix.android.eam.common.model;

public class R5OPERATORACTCHECKLISTS extends R5ACTCHECKLISTS {
	public String ACK_ENTITYKEY;
	public String ACK_ENTITYORG;
	public String ACK_RENTITYID;
	public String ACK_MOBILEDATEUPDATED;
}
