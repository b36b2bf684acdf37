package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * One location-based-services (breadcrumb) point.
 */
public class R5LBSDATA extends RecordData {

	public String LBS_USER;
	public String LBS_EMPLOYEE;
	public String LBS_DEVICEID;
	public Date LBS_DATE;
	public double LBS_LATITUDE;
	public double LBS_LONGITUDE;
	public String LBS_EVENT;
	public String LBS_EVENT_ORG;
	public Date LBS_EVENT_START;
	public Date LBS_EVENT_STOP;
	public String LBS_OBJECT;
	public String LBS_OBJECT_ORG;
	public Integer LBS_MINUTES_AT_LOCATION = 0;
	public String LBS_CREATED_BY;
	public boolean LBS_SELECTED_USER;
}
