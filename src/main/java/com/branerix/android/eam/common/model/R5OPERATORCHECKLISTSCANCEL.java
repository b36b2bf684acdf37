/*
 * Adds no fields and reuses R5OPERATORCHECKLISTS unchanged under a distinct type name.
 */
package com.branerix.android.eam.common.model;

public class R5OPERATORCHECKLISTSCANCEL extends R5OPERATORCHECKLISTS{

	
}
