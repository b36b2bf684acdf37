package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * A RecordData carrying RENTITY, ENTITYCODE and ENTITYORG as Strings plus sign-off fields.
 * REVIEWED and EXTERNALDATE are its only Dates, and the remaining fields are Strings.
 */
public class R5SIGNOFFPERMITTOWORK extends RecordData{

	public String RENTITY;
	public String ENTITYCODE;
	public String ENTITYORG;
	public String REVIEWEDBY;
	public String REVIEWEDTYPE;
	public Date REVIEWED;
	public Date EXTERNALDATE;
	
	public String PASSWORD;
	public String SIGNATURETYPE;
	public String USERCODE;
}
