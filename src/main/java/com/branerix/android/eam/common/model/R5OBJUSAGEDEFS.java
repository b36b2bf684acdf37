/*
 * Holds one record as public mutable fields on RecordData: OUD_ columns plus MET_MAX and MET_LAST.
 * Amounts are BigDecimal, dates are Date, OUD_UPDATECOUNT is text rather than a number, and every
 * field starts null because nothing initialises it.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5OBJUSAGEDEFS extends RecordData {
	
	public String OUD_TYPEOFMETER;
	public String OUD_OBJECT;
	public String OUD_PARENT;
	public String OUD_CHILD;
	public String OUD_UPDOWNMETER;
	public BigDecimal OUD_SINCEINSTALL;
	public BigDecimal OUD_SINCELASTWORK;
	public BigDecimal OUD_TOTALUSAGE;
	public String OUD_UOM;
	public String OUD_OBJECT_ORG;
	public String OUD_UOM_DESC;
	
	public BigDecimal MET_MAX;
	public BigDecimal MET_LAST;
	 
	public Date OUD_LASTREADDATE;
	public Date OUD_UPDATED;
	public String OUD_UPDATECOUNT;	
	public String OUD_METER;	
	public Date OUD_CREATED;
	
}
