package com.branerix.android.eam.common.model;

/**
 * Adds no members, so only the type differs from R5OBJECTS.
 */
public class R5SYSTEMEQUIPMENT extends R5OBJECTS {

}
