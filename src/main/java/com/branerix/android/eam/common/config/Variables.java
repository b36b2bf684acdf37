package com.branerix.android.eam.common.config;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import org.repackage.ksoap2.serialization.SoapObject;

/**
 * Process-wide static state shared between screens. Nothing here is synchronized, and values last
 * only as long as the process.
 */
public class Variables {
	public static Activity Act_cur;
	public static String DEVICE_ID;
	public static Integer VIEW_ID;
	public static String GRID_NAME = "";
	public static Integer LIST_SEL_INDX = 0;	
	public static String LOV_OBJ = "";
	public static String  SERV_EAM_VERSION;	
	public static String  MOBLOG;
	public static String  ACT_NUMBER;
	public static String  WO_NUMBER;
	public static String  INPSECTION_CODE;
	public static String  ERROR_CODE;
	/**
	 * Record positions start at 1.
	 */
	public static String REC_POS = "1";
	public static Integer REC_POS_LOV = 1;
	public static Integer REC_POS_WO_EQUIP = 1;
	public static SoapObject SO_WO=null;
	//Flag to set whether webservice for Prepare Mobile Downloading exists on server
	public static Boolean IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS = false;
	//Set web service id for workorder
	public static String IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = null;
	//Set web service id for equipment
	public static String IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = null;
	//Set web service id for permit to work
	public static String IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = null;
	//ArrayList to hold all sessions
	public static ArrayList<String> SESSION_LIST = new ArrayList<String>(3);
	//Full sync
	public static Boolean IS_INITIATE_FULL_SYNC = false;
	public static String IMAGE_PATH;
	public static String APPNAME;
	public static Application App_instance;
	public static String FILEPROVIDER;
	
}
