/*
 * Record for one additional cost line as flat public fields with the ADC_ prefix, followed by
 * app-side fields such as ADC_RELATED_WO, ADC_PARENT_WO and three Boolean flags.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5ADDCOSTS extends RecordData {
	public String ADC_ALIAS;
	public String ADC_CODE;
	public String ADC_EQUIP;
	public String ADC_EVENT;
	public String ADC_OBJ;
	public String ADC_OBJ_ORG;
	public String ADC_ORG;
	public String ADC_SPLIT;
	public String ADC_TYPECODE;
	public String ADC_ACT;
	public Date ADC_COSTDATE;
	public String ADC_COST_TYPE;
	public BigDecimal ADC_COST_VALUE;
	public String ADC_COST_DESC;
	public String ADC_DESC;
	public String ADC_COST;
	public BigDecimal ADC_QTY;
	public BigDecimal ADC_TOTALCOST;
	public String ADC_TOTALCOST_DESC;
	//special
	public String ADC_RELATED_WO = null;
	public String ADC_ALL_EQUIP = null;
	/**
	 * These Boolean wrappers are null until set, so callers must check for null before unboxing.
	 */
	public Boolean hasChildWoClosed;
	public Boolean hasAllChildClosed;
	public Boolean isMECWo;
	public String ADC_PARENT_WO = null;
	public String ADC_ACT_DISPLAY;
}
