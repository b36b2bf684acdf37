/*
 * Plain holder for a function code and its description, both Strings, with no base class.
 */
package com.branerix.android.eam.common.model;

public class R5EXTMENUS {
	public String FUNCTIONCODE;
	public String FUNCTIONDESC;
}
