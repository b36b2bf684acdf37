/*
 * Holds one record as public mutable fields on RecordData. STL_EXPQTY and STL_PHYQTY are
 * BigDecimal, and all other fields are Strings.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;

public class R5STOCKTAKELINES extends RecordData {

	public String STL_TRANS;
	public String STL_LINE;
	public String STL_STORE;
	public String STL_BIN;
	public String STL_LOT;
	public String STL_PART;
	public String STL_PART_ORG;
	public String STL_PART_DESC;
	public String STL_MANUFACTPART;
	public String STL_MANUFACTURER;
	public BigDecimal STL_EXPQTY;
	public BigDecimal STL_PHYQTY;
	public String STL_UPDATECOUNT;
	
	/**
	 * An ACK_-prefixed field sits among the STL_ ones and, like them, starts null.
	 */
	public String ACK_ERRORMESSAGE;
	public String STL_TRANS_ORG;
	
	
}
