package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * Extends R5EVENTS with OPEVT_ fields; all are Strings except OPEVT_SCHED_STARTDATE, a Date, so
 * even the sequence values are held as text.
 */
public class R5OPENEVTFOREQUIPMENT extends R5EVENTS {

	public String OPEVT_RECORDID;
	public Date OPEVT_SCHED_STARTDATE;
	public String OPEVT_RELEASEWINDOW;
	public String OPEVT_NEARWINDOW;
	public String OPEVT_SEQUENCE;
	public String OPEVT_SEQUENCENUMBER;
	public String OPEVT_STATUS;
	public String OPEVT_SELECT;
	public String OPEVT_PRINTALLRELEASED;
	public String OPEVT_MESSAGECOL;
	
}
