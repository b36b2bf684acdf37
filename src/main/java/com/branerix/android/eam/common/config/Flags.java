/*
 * Holds app-wide mutable flags as public static fields that other classes read and write directly;
 * each flag starts false and CONNECTIONMODE starts at ConnectedMode.
 */
package com.branerix.android.eam.common.config;

import com.branerix.android.eam.common.service.ConnectionMode;

public class Flags {
	/**
	 * Most flags are boxed Boolean and can be set to null, and a null one throws
	 * NullPointerException when unboxed in a condition, unlike primitive boolean fields such as
	 * DEBUGMODE.
	 */
	public static Boolean EQUIP_EDIT = false;
	public static Boolean NOTEBOOK_EDIT = false;
	public static Boolean isAddMode = false;
	public static Boolean WO_EDIT = false;
	public static Boolean FLEX_EDIT = false;
	public static Boolean ASSET_INV_ENAB_MENU = false;
	public static Boolean WR = false;
	public static Boolean ISINSERTMODE= false;
	public static Boolean ISCAMERAEXISTS= false;
	public static ConnectionMode CONNECTIONMODE = ConnectionMode.ConnectedMode;
	
	public static boolean DEBUGMODE = false;
	public static boolean ISPHONEAPP = false;
	
	public static boolean OPCHKCONNECTEDMODE = false;
	public static boolean WOCHKCONNECTEDMODE = false;
	public static boolean LOTOCHKCONNECTEDMODE = false;	
	public static Boolean IS_HOSPITALITY_EDITION = false;
	
	// NewAsset connected mode
	public static Boolean blnNewAsset = false;
	public static Boolean GISNONCONFORMITY = false;
	
	public static Boolean IS_SIGNAL_LOST_DISMISSED_CLICKED = false;
	public static Boolean IS_SIGNAL_LOST_DISMISSED_CLICKED_NCF = false;
	
	public static boolean ISWORKORDER= false;
	public static boolean ISACTIVITY= false;
	
	public static Boolean IS_CONSENT_AGREED = false;
	
	public static Boolean ISCONTACTlOV = false;
	

}
