/*
 * Holds a String id and three BigDecimal identifiers for one record on top of RecordData.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;

public class R5MAINISOLATIONVALVES extends RecordData {
	
	public String MIV_VALVEID;
	public BigDecimal MIV_BLOCKID1;
	public BigDecimal MIV_BLOCKID2;
	public BigDecimal MIV_GISOBJID;
}
