package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * One audit trail value change, uploaded through the DAOAudvalues connector.
 */
public class R5AUDVALUES extends RecordData {

	public long AVA_PARENTROWID;
	public String AVA_TABLE;
	public int AVA_ATTRIBUTE;
	public String AVA_PRIMARYID;
	public String AVA_SECONDARYID;
	public String AVA_FUNCTION;
	public String AVA_FROM;
	public String AVA_TO;
	public Date AVA_CHANGED;
	public String AVA_MODIFIEDBY;
	public String AVA_INSERTED;
	public String AVA_UPDATED;
	public String AVA_DELETED;
	public String AVA_SCODE;
	public String AVA_SKIPFLAG;
	public int AVA_USERTAG;
}
