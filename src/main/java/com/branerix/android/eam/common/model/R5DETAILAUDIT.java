package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * One audited comment change, uploaded through the DAODetailaudit connector.
 */
public class R5DETAILAUDIT extends RecordData {

	public long DTA_PARENTROWID;
	public String DTA_ENTITY;
	public String DTA_RENTITY;
	public String DTA_TYPE;
	public String DTA_CODE;
	public String DTA_LANG;
	public int DTA_LINE;
	public String DTA_PRINT;
	public String DTA_TEXT;
	public Date DTA_DATE;
	public Date DTA_UPDATED;
	public String DTA_UPDUSER;
	public Date DTA_DELETED;
	public String DTA_DELUSER;
	public String DTA_SKIPFLAG;
	public int DTA_USERTAG;
}
