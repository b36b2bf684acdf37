package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.HashMap;

/**
 * The security checks the local services apply to a work order, read from the local copies of
 * R5DEPARTMENTSECURITY and R5JOBTYPEAUTH: department security, job type authorization for the
 * current status, and whether the status is a work request, released or completed. Without a work
 * order code only getDeptSecurity(String) is meaningful.
 */
public class BaseSecurityService {

	private String mDepartment;
	private String mJobType;
	private String mStatus;
	private String mRStatus;
	private String mEquipment;

	public BaseSecurityService() {
	}

	public BaseSecurityService(String workOrderCode) {
		DBManager dbManager = new DBManager();
		GridData workOrder = dbManager.getData("R5EVENTS", "EVT_CODE = ?", new String[] { workOrderCode });
		if (workOrder.fieldValues.size() > 0) {
			mDepartment = workOrder.getFieldAsString("EVT_MRC", 0);
			mJobType = workOrder.getFieldAsString("EVT_JOBTYPE", 0);
			mStatus = workOrder.getFieldAsString("EVT_STATUS", 0);
			mRStatus = workOrder.getFieldAsString("EVT_RSTATUS", 0);
			mEquipment = workOrder.getFieldAsString("EVT_OBJECT", 0);
			if (GenericUtility.isStringBlank(mRStatus))
				mRStatus = GenericUtility.getRCode("EVST", mStatus);
		}
	}

	/**
	 * Department security of the work order's department.
	 */
	public String getDeptSecurity() {
		return getDeptSecurity(mDepartment);
	}

	/**
	 * "+" when the user may not change records of the department, "-" when he may: department
	 * security is off (install parameter DEPTSEC), the department is blank, or the user has a
	 * R5DEPARTMENTSECURITY row for it that is not read-only.
	 */
	public String getDeptSecurity(String department) {
		if (GenericUtility.isStringBlank(department)
				|| GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("DEPTSEC"), "OFF")) {
			return "-";
		}
		DBManager dbManager = new DBManager();
		GridData security = dbManager.getData("R5DEPARTMENTSECURITY", "DSE_USER = ? AND DSE_MRC = ? AND COALESCE(DSE_READONLY, '-') = '-'",
				new String[] { GenericUtility.getSessionUser().getId(), department });
		return security.fieldValues.size() > 0 ? "-" : "+";
	}

	/**
	 * JTA_INSERT, JTA_UPDATE and JTA_DELETE as "true" or "false" for the work order's job type and
	 * status and the user's group. All are "true" unless install parameter JTAUTH is YES or +. A
	 * right is granted by a R5JOBTYPEAUTH row for the status, or by an ALLSTATS row when no row for
	 * the status denies it.
	 */
	public HashMap getJAUTHSecurity() {
		HashMap<String, Object> jobTypeAuth = new HashMap<String, Object>();
		String jtAuth = GenericUtility.getInstallParameterValue("JTAUTH");
		boolean jtAuthOn = GenericUtility.isStringEqualIgnoreCase(jtAuth, "YES") || GenericUtility.isStringEqual(jtAuth, "+");

		GridData statusAuth = null;
		GridData allStatusAuth = null;
		if (jtAuthOn && mJobType != null) {
			DBManager dbManager = new DBManager();
			String group = GenericUtility.getSessionUser().getGrp();
			statusAuth = dbManager.getData("R5JOBTYPEAUTH", "JTA_JOBTYPE = ? AND JTA_STATUS = ? AND JTA_GROUP = ?", new String[] { mJobType, mStatus, group });
			allStatusAuth = dbManager.getData("R5JOBTYPEAUTH", "JTA_JOBTYPE = ? AND JTA_STATUS = 'ALLSTATS' AND JTA_GROUP = ?", new String[] { mJobType, group });
		}
		for (String right : new String[] { "JTA_INSERT", "JTA_UPDATE", "JTA_DELETE" }) {
			boolean granted = true;
			if (statusAuth != null) {
				if (statusAuth.fieldValues.size() > 0) {
					granted = GenericUtility.isStringEqual(statusAuth.getFieldAsString(right, 0), "+");
				} else {
					granted = allStatusAuth.fieldValues.size() > 0 && GenericUtility.isStringEqual(allStatusAuth.getFieldAsString(right, 0), "+");
				}
			}
			jobTypeAuth.put(right, granted ? "true" : "false");
		}
		return jobTypeAuth;
	}

	/**
	 * True while the work order is a work request (system status Q).
	 */
	public boolean getWorkRequestSecurity() {
		return GenericUtility.isStringEqual(mRStatus, "Q");
	}

	/**
	 * True when the work order is completed (system status C).
	 */
	public boolean getIsCompletedSecurity() {
		return GenericUtility.isStringEqual(mRStatus, "C");
	}

	/**
	 * True when the work order is released (system status R).
	 */
	public boolean getWorkReleaseSecurity() {
		return GenericUtility.isStringEqual(mRStatus, "R");
	}

	public boolean getWorkOrderHasNoEquipment() {
		return GenericUtility.isStringBlank(mEquipment);
	}
}
