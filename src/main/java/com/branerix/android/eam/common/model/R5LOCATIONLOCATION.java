/*
 * Declares no members and reuses R5OBJECTSLOCATION's fields under a separate type.
 */
package com.branerix.android.eam.common.model;

public class R5LOCATIONLOCATION extends R5OBJECTSLOCATION {
	
}
