package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * The device as registered on the server (AddPrinter).
 */
public class R5DEVICE extends RecordData {

	public String PRINTERCODE;
	public String PRINTERDESC;
	public String RECORDID;
	public String ORGANIZATIONCODE;
	public String DESTINATION;
	public String TYPECODE;
	public boolean NOTUSED;
	public Date LASTLOGINDATE;
}
