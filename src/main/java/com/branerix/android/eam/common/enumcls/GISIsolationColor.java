/*
 * Lists the four GIS isolation colors: green, orange, red and cyan.
 */
package com.branerix.android.eam.common.enumcls;

public enum GISIsolationColor {
	Green,
	Orange,
	Red,
	Cyan
}
