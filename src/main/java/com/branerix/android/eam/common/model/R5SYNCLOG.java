/*
 * A RecordData whose SNL_SYNCID and record counters are Integer objects, so each starts null and
 * unboxing it unset throws.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5SYNCLOG extends RecordData {

	public Integer SNL_SYNCID;
	public Date SNL_UPDATED;
	public String SNL_GRIDNAME;
	public Integer SNL_PROCESSED_RECORDS;
	public Integer SNL_DUPLICATE_RECORDS;
	public String SNL_STATUS_MSG;
	public String SNL_STATUS;

	
}
