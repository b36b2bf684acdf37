/*
 * Record linking one object to a campaign, both with their organization codes, plus status, error
 * and display fields such as category, location, class and department, all as Strings.
 */
package com.branerix.android.eam.common.model;

public class R5CAMPAIGNOBJECTS extends RecordData {

	public String CGO_CAMPAIGN;
	public String CGO_CAMPAIGN_ORG;
	public String CGO_OBJECT;
	public String CGO_OBJECT_ORG;
	public String CGO_CAMPAIGN_STATUS;
	public String CGO_ERRORCODE;
	public String CGO_EVENT;
	public String CGO_MESSAGE;
	public String CGO_STATUS_DESC;
	public String CGO_UPDATECOUNT;
	public String CGO_STATUS_CHANGE_LINK;
	public String CGO_STATUS;
	public String CGO_OBJECT_DESC;
	public String CGO_CATEGORY;
	public String CGO_LOCATION;
	public String CGO_CLASS;
	public String CGO_DEPARTMENT;
}
