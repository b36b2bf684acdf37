/*
 * Adds no members and reuses R5OBJECTSLOCATION unchanged under its own type name.
 */
package com.branerix.android.eam.common.model;

public class R5POSITIONEQUIPMENTLOCATION extends R5OBJECTSLOCATION {

}
