package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5TOOLUSAGE extends RecordData {

	public String TOU_RECORDID;
	
	public String TOU_ACT;// Maintenance Activity on Work order
	public String TOU_ALL_EQUIP;
	public String TOU_EQUIP;
	public BigDecimal TOU_COST;// Total cost
	public Date TOU_DATEBOOKED;// Date when Activity is booked
	public Date TOU_DATEUSED;// Date tool has been used
	
	public String TOU_DESCRIPTION;
	
	public String TOU_ALIAS;
	public String TOU_EVENT;// Work Order code
	public String TOU_INVOICE;
	/**
	 * Number is abstract; intValue() drops the fraction, so 2.5 becomes 2.
	 */
	public Number TOU_INVOICELINE;// Invoice line
	public Number TOU_INVOICE_REVISION;// invoice revision
	public String TOU_JECATEGORY;
	public String TOU_MRC;
	public String TOU_MULTIEQP_FLAG;
	public Number TOU_ORIGHOURS;
	public String TOU_ORG;
	public String TOU_ROUTEREC;
	public String TOU_SPLITUSAGE;
	public Number TOU_SCHEDULEDQUANTITY;
	public String TOU_TOOL;
	public String TOU_JESOURCE;// source of journal entry
	public String TOU_INVOICE_ORG;// invoice organization
	public String TOU_MULTIEQP_ORG;// multiple equipment organization
	
	/**
	 * A separate field from TOU_HOURS; setting either one leaves the other unchanged.
	 */
	public BigDecimal TOU_HOURS_DISPLAY;
	
	public BigDecimal TOU_HOURS;// total usage hours
	public String TOU_GLTRANSFERFLAG;
	public BigDecimal TOU_QTY;// Quantity of tools
	
	
	public Number TOU_TRANSORGID;
	public String TOU_TRANSCODE;
	public Number TOU_TARIFF;
	public String TOU_CURRENCYCODE;
	public Number TOU_TRANSGROUP;
	public Date TOU_GLTRANSFER;
	
	/**
	 * Each flag is null, true or false; unboxing null in a condition throws NullPointerException.
	 */
	public Boolean isMECWo;
	public Boolean hasChildWoClosed;
	public Boolean hasAllChildClosed;
	
	public String TOU_RELATED_WO;
	
}
