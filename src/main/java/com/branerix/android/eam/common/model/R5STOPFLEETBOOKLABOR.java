/*
 * Adds nothing to R5FLEETBOOKLABOR; only its type name sets it apart from R5STARTFLEETBOOKLABOR.
 */
package com.branerix.android.eam.common.model;

public class R5STOPFLEETBOOKLABOR extends R5FLEETBOOKLABOR {

}
