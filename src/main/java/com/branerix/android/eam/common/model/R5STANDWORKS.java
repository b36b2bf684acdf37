package com.branerix.android.eam.common.model;

/**
 * Adds no members and reuses R5EVENTS unchanged under this type name.
 */
public class R5STANDWORKS extends R5EVENTS {

}
