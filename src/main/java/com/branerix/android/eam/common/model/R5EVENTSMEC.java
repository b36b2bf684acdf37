/*
 * Extends R5EVENTS with one Boolean flag, ISHEADEREQUIP, which starts as FALSE, not null.
 */
package com.branerix.android.eam.common.model;

public class R5EVENTSMEC extends R5EVENTS {
	public Boolean ISHEADEREQUIP = Boolean.FALSE;
}
