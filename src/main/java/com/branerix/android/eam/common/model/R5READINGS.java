/*
 * Holds one record as public mutable fields on RecordData: REA_ columns plus OUD_UPDOWNMETER,
 * MET_MAX and MET_LAST, which have the same names and types as fields of R5OBJUSAGEDEFS. Readings
 * and totals are BigDecimal, dates are Date, and every field starts null.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5READINGS extends RecordData {
	
	public String REA_CODE;
	public String REA_METER;
	public String REA_TYPE;
	public String REA_UOM;
	public String REA_OBJECT;
	public String REA_OBJECT_ORG;
	public BigDecimal REA_READING;
	public Date REA_DATE;
	public BigDecimal REA_LASTREADING;
	
	public BigDecimal REA_DIFF;
	public BigDecimal REA_TOTALUSAGE;
	
	public String REA_RELATEDEVENT;
	public String REA_OBTYPE;
	public String REA_OBRTYPE;
	
	public String REA_EVENT;
	public String REA_EVENT_ORG;
	public String REA_TYPE_DESC;
	
	public String REA_CALCUOM;
	public Date REA_UPDATED;
	public Date REA_CREATED;
	
	
	public String OUD_UPDOWNMETER;
	public BigDecimal MET_MAX;
	public BigDecimal MET_LAST;
	
	public String REA_CONFIRMROLLOVER;
	
}
