/*
 * Holds an object's code, description, address, type and organization, with numeric X and Y
 * coordinates beside separate String latitude and longitude.
 */
package com.branerix.android.eam.common.model;

public class R5OBJECTSLOCATION extends RecordData{
	 
	public String OBJ_CODE;
	public String OBJ_DESC;
	public String OBJ_ADDRESS;
	public String OBJ_OBRTYPE;
	public String OBJ_ORG;
	public Number OBJ_XCOORDINATE;
	public Number OBJ_YCOORDINATE;
	public String latitude;
	public String longitude;

}
