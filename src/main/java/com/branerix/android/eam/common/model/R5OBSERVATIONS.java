/*
 * Adds no members and reuses R5NONCONFORMITIES unchanged under its own type name.
 */
package com.branerix.android.eam.common.model;

public class R5OBSERVATIONS extends R5NONCONFORMITIES {

}
