/*
 * A RecordData of seven Strings; DEFAULT and MOBILEONLY are text, not Boolean, so any test on them
 * must compare strings.
 */
package com.branerix.android.eam.common.model;

public class R5USERGISMAPS extends RecordData{
	
	public String USERCODE;
	public String MAPCODE;
	public String DESCRIPTION;
	public String DEFAULT;
	public String MOBILEONLY;
	public String ORGANIZATION;
	public String DEPARTMENT;

}
