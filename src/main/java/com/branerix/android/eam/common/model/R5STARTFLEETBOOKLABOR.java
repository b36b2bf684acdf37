package com.branerix.android.eam.common.model;

/**
 * Adds nothing to R5FLEETBOOKLABOR; only its type name sets it apart from R5STOPFLEETBOOKLABOR.
 */
public class R5STARTFLEETBOOKLABOR extends R5FLEETBOOKLABOR {

}
