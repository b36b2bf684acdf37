/*
 * Holds one record as public mutable fields on RecordData. Quantities and hours are BigDecimal,
 * while TPL_ACT_DURATION stays a String and cannot enter BigDecimal arithmetic without being
 * parsed.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;

public class R5TOOLPLAN extends RecordData {

	public String TPL_ACT;
	public String TPL_TOOL;
	public String TPL_TOOL_DESC;
	
	public String TPL_EVENT; // WO Code
	public BigDecimal TPL_QTY;
	
	public BigDecimal TPL_HOURS;
	public String TPL_MRC;
	public String TPL_ACT_DURATION;
	public BigDecimal TPL_TOTAL_HOURS_REQUIRED;
	public BigDecimal TPL_DAILY_CAPACITY;
	
	public String TPL_ORG;
	public String TPL_MRC_ORG;
	public String TPL_ACT_ORG;
	
}
