/*
 * Holds one entry of MNE_-prefixed public fields on RecordData, with no behaviour.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5MOBILENOTEBOOKEMAILS extends RecordData {
	
	public String MNE_MOBILENOTEBOOK;
	public Date MNE_SENT;
	public String MNE_CODE;
	public String MNE_MOBILEPHONENO;
	public String MNE_PERSON;
	public String MNE_PERSON_DESC;
	public String MNE_EMAILADDRESS;
	public String MNE_MAILEVENT;
	
	
	/**
	 * Sent and creation times are each kept both as a Date and as a String, and nothing here keeps
	 * each pair in step.
	 */
	public String MNE_STR_SENT;
	public Date MNE_MOBILE_CREATED;
	public String MNE_STR_MOBILE_CREATED;
	public String MNE_EMAILSTATUS;
	
	public String DMLTYPE;
	
    /**
     * This flag has no default, so it is null, not false, until assigned.
     */
    public Boolean selected;
	
}
