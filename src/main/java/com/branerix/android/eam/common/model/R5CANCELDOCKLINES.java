/*
 * Record for one dock line being cancelled as DKL_ public fields, with an enum of field names.
 */
package com.branerix.android.eam.common.model;

public class R5CANCELDOCKLINES extends RecordData {

	/**
	 * The enum does not mirror the fields one to one: it adds DMLTYPE, which has no field, and
	 * leaves out fields such as DKL_UOM, DKL_RECVQTY and DKL_OLDLINESTATUS.
	 */
	public enum DKL_FIELDS {
		DKL_DCKCODE, DKL_LINE, DKL_ORDER, DKL_ORDER_ORG, DKL_ORDLINE, DKL_PART, DKL_PART_ORG, DKL_BIN, DKL_LOT,
		DKL_COUNTQTY, DKL_LINESTATUS, DKL_LINERSTATUS, DKL_OLDLINERSTATUS, DMLTYPE
	}

	public String DKL_LINE;
	public String DKL_BIN;
	public String DKL_DCKCODE;
	public String DKL_ORDER;
	public String DKL_ORDER_ORG;
	public String DKL_PART;
	public String DKL_PART_ORG;
	public String DKL_LOT;
	public String DKL_ORDLINE;
	public String DKL_UOM;
	public String DKL_UOP;
	public Number DKL_RECVQTY;
	public Number DKL_RECVQTYUOP;
	public Number DKL_QUANTITYPERUOP;
	public String DKL_LINESTATUS;
	public String DKL_LINERSTATUS;
	public String DKL_OLDLINESTATUS;
	public String DKL_OLDLINERSTATUS;
	public String DKL_PART_DESC;
	
}
