/*
 * Holds one labour booking as public fields on top of RecordData and can be copied through clone.
 * Its Boolean fields have no defaults and stay null until assigned.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5FLEETBOOKLABOR extends RecordData implements Cloneable {
	
	public String FLB_ACSCODE;
	public String FLB_EVENT;
	public String FLB_ACT;
	public String FLB_PERSON;
	public String FLB_AUTO_BOOK_HOURS;
	public BigDecimal FLB_SHIFTSCHEDULESESSION;
	public Date FLB_STARTDATE;
	public Date FLB_ENDDATE; 
	public String FLB_PASSWORDREQUIRED;
	public Boolean isStartStopEnabled;
	public String resetFlag;
	public Boolean ACT_STARTED;
	public String confirmMessage;
	public String FLB_AUTOBOOK;
	public String FLB_OCTYPE;
    public String FLB_OCRTYPE;
    public String FLB_TRADE;
    public String FLB_MECHANICWORKBENCH;
    public String DMLType;
    
    /**
     * Overrides the protected Object.clone as public and delegates to super.clone, so classes
     * outside this one can copy a booking.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
