/*
 * Holds one transaction as public fields on RecordData, with TRA_-prefixed and TRL_-prefixed
 * values mixed in one flat object. Quantities use BigDecimal and dates use java.util.Date. The
 * rest are Strings or Booleans.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5ISSUERETURNTRANSACTIONS extends RecordData {
	
	public String TRA_IR;
	public String TRA_CODE;
	public String TRA_DESC;
	public String ERROR_DESC;
	public String TRA_ORG;
	public Date TRA_DATE;
	public String TRA_OBJECT;
	public String TRA_OBJECT_ORG;
	public String TRA_OBJ_DESC;
	public String TRA_MRC;
	public String TRA_COSTCODE;
	public String TRA_ACT;
	public String TRA_STORE;
	public String TRL_PART;
	public String TRA_EVENT;
	public String TRA_EVT_DESC;
	public String TRA_PROJBUD;
	public String TRA_PROJECT;
	public String TRA_IR_DISPLAY;
	public String TRA_SELECT;
	public String TRA_MATLIST;
	public String TRA_MATLREV;
	/**
	 * The explicit null matches the default Java already gives an uninitialised reference field,
	 * so these three Strings behave like the others.
	 */
	public String TRA_RELATED_WO = null;
	public String TRA_ALL_EQUIP = null;
	public String TRA_PARENT_WO = null;
	public String TRA_OBJECT_TEMP;
	public String TRA_OBJECT_ORG_TEMP;
	/**
	 * These Boolean flags have no defaults and stay null until set, so unboxing them without a
	 * null check throws NullPointerException.
	 */
	public Boolean hasChildWoClosed;
	public Boolean isMECWo;
	public Boolean hasAllChildClosed;
	public String TRL_RETCON;
	public String TRL_RETCON_DESC;
	
	public String TRL_BYASSET;
	
	public String TRL_UOM;
	
	public String TRL_CONCODE;
	public String TRL_CONTEMPORG;
	public String TRL_CONTEMPCODE;
	
	public String TRA_COSTCODE_ORG;
	public String TRA_COSTCODE_DESC;
	public String TRA_MRC_ORG;
	public String TRA_MRC_DESC;
	
	public String TRL_PART_ORG;
	public String TRL_PART_DESC;
	
	public String TRL_RTNTOSTORECONDLIST;
	public String TRL_RTNTOSTORECONDDEFAULT;
	
	public String TRL_LOT;
	public String TRL_TRACKBYCOND;
	
	public String TRL_TRANS;
	public String TRL_EVENT;
	public String TRL_ACT;
	public String TRL_STORE;
	public String TRL_PARENTPART;
	public String TRL_BIN;
	public String TRL_MANUFACTURER;
	public String TRL_MANUPART;
	public String TRL_OBJECT;
	public String TRL_OBJECT_ORG;
	public String TRL_PREVENTISSUE;
	public String TRL_REPAIRABLE;

	
	/**
	 * These quantities are BigDecimal, so compare them with compareTo rather than equals when
	 * scales may differ: for example, 1.0 and 1.00 are not equal under equals.
	 */
	public BigDecimal TRL_AVAILQTY;
	public BigDecimal TRL_QTY;
	public String TRL_LINE;
    public String TRA_STOREORG;

	public String tra_splittrans;
	public String trl_splittrans;
	public String MATOPTIONAL;
	public String MFP_MANUFACTURER;
	public String MFP_MANUFACTPART;
	
}
