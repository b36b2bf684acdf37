package com.branerix.android.eam.common.model;

/**
 * Push notification registration of this device for a user.
 */
public class R5MOBILEPNREGISTRY extends RecordData {

	public String MPN_USER;
	public String MPN_APPID;
	public String MPN_DEVICEID;
	public String MPN_PLATFORM;
	public String MPN_TOKEN;
}
