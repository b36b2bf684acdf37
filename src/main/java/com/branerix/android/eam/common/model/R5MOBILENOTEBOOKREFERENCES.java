/*
 * Holds one MNR_-prefixed entry on RecordData. Its creation time is stored both as a Date and as a
 * String, and nothing links the two.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5MOBILENOTEBOOKREFERENCES extends RecordData {
	
	public String MNR_MOBILENOTEBOOK;
	public Date MNR_CREATED;
	public String MNR_COPIED;
	public String MNR_NOTE;
	public String MNR_REF_MOBILENOTEBOOK;
	
	public String MNR_STR_MOBILE_CREATED;
	public Date MNR_MOBILE_CREATED;
	
	public String DMLTYPE;
	
	
}
