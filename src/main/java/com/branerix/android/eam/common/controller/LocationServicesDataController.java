/*
 * Fetches location-tracking grids in connected mode and turns each answer into a notification for
 * listeners. Each public request method builds query parameters, makes this controller the query's
 * delegate and calls getGrid; QueryOnComplete then branches on the returned entity name. BCLBSLIST
 * rows are passed on unchanged, BCLBSLOG rows are parsed into R5LBSDATA, sorted by date and
 * collapsed into stays at one place, and BCLBSUSER rows are reduced to the newest entry per user.
 * The request methods set mCalledMethod and mSelectedUser, and both are read when the BCLBSUSER
 * answer arrives, so the notification type and the highlighted user follow the last such request
 * made.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class LocationServicesDataController.
 */
public class LocationServicesDataController extends EAMBaseController implements QueryEventHandler {

	/** The m record value. */
	private final R5LBSDATA mRecordValue = null;

	/** The m called method. */
	private String mCalledMethod;

	/** The m selected user. */
	private String mSelectedUser;

	/** {@inheritDoc} */
	@Override
	public RecordData getRecordData() {
		// mRecordValue is final and initialised to null, so this returns null.
		return mRecordValue;
	}

	/**
	 * Gets the user log list.
	 */
	public void getUserLogList() {
		// Clearing mCalledMethod means a later BCLBSUSER answer falls back to the
		// GetUsersNearAUsers notification until a near-user or near-location request sets it
		// again.
		mCalledMethod = "";
		QueryParameters gridParams = new QueryParameters();
		// A fixed 01/01/1900 date is the only parameter sent, and the answer is handed on unparsed
		// under the key DATA.
		gridParams.addOptionalParameter("parameter.date", "01/01/1900", "DATE");
		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCLBSLIST", "", GridQueryType.GridQueryTypeList, 1000, 1, gridParams, "");
	}

	/**
	 * Gets the user log.
	 *
	 * @param user
	 *            the user
	 * @param date
	 *            the date
	 */
	public void getUserLog(final String user, final String date) {
		mCalledMethod = "";
		QueryParameters gridParams = new QueryParameters();
		gridParams.addOptionalParameter("parameter.user", user, "STRING");
		// The date string is passed as given, typed DATE, and the rows come back as BCLBSLOG,
		// which are parsed and merged before listeners see them.
		gridParams.addOptionalParameter("parameter.date", date, "DATE");
		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCLBSLOG", "", GridQueryType.GridQueryTypeList, 1000, 1, gridParams, "");
	}

	/** {@inheritDoc} */
	@Override
	public void QueryOnComplete(final QueryResponse data) {
		if (data.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			// Only the three BCLBS entity names are handled; any other successful answer sends no
			// notification.
			switch (data.entityName) {
			case "BCLBSLIST":
				HashMap<String, Object> responseMap = new HashMap<String, Object>();
				responseMap.put("DATA", data.gridData);
				notify(responseMap, NotificationType.GetUserLogList);
				break;
			case "BCLBSLOG":
				ArrayList<R5LBSDATA> arrUserLogForDate;
				// parseResponse already orders the rows by LBS_DATE, which pSortData relies on
				// because it merges only neighbouring rows.
				arrUserLogForDate = parseResponse(data.gridData);
				arrUserLogForDate = pSortData(arrUserLogForDate);

				HashMap<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("DATA", arrUserLogForDate);
				notify(userMap, NotificationType.GetUserLogForDate);
				break;
			case "BCLBSUSER":
				ArrayList<R5LBSDATA> arrUserLog;
				arrUserLog = parseResponse(data.gridData);
				// GetUsersNearAUsers is the default, so an empty or unknown mCalledMethod still
				// produces a notification.
				NotificationType notificationType = NotificationType.GetUsersNearAUsers;

				if (mCalledMethod.equals("getUsersAndLocationsNearUser")) {
					notificationType = NotificationType.GetUsersNearAUsers;
				} else if (mCalledMethod.equals("getUsersAndLocationsNearALocation")) {
					notificationType = NotificationType.GetUsersNearALocation;
				}

				ArrayList<R5LBSDATA> arrData = processUsersData(arrUserLog);
				HashMap<String, Object> allUserMap = new HashMap<String, Object>();
				allUserMap.put("DATA", arrData);
				notify(allUserMap, notificationType);
			}
		} else if (data.responseType == QueryResponseType.QueryResponseTypeFailure) {
			HashMap<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("fault", data.fault);
			notify(errorMap, NotificationType.Failure);

		} else if (data.fault != null) {
			HashMap<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("fault", data.fault);
			notify(errorMap, NotificationType.Failure);
		}
	}

	/**
	 * Parses the response.
	 *
	 * @param gridData
	 *            the grid data
	 * @return the array list< R5 lbsdata>
	 */
	private ArrayList<R5LBSDATA> parseResponse(final GridData gridData) {
		ArrayList<R5LBSDATA> usersArray = new ArrayList<R5LBSDATA>();
		// Builds one R5LBSDATA per grid row by copying each LBS_ column by name, with latitude and
		// longitude cast from the number getter to Double.
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			R5LBSDATA usr = new R5LBSDATA();
			usr.LBS_CREATED_BY = gridData.getFieldAsString("LBS_CREATED_BY", i);
			usr.LBS_DATE = gridData.getFieldAsDate("LBS_DATE", i);
			usr.LBS_DEVICEID = gridData.getFieldAsString("LBS_DEVICEID", i);
			usr.LBS_EMPLOYEE = gridData.getFieldAsString("LBS_EMPLOYEE", i);
			usr.LBS_EVENT = gridData.getFieldAsString("LBS_EVENT", i);
			usr.LBS_EVENT_ORG = gridData.getFieldAsString("LBS_EVENT_ORG", i);
			usr.LBS_EVENT_START = gridData.getFieldAsDate("LBS_EVENT_START", i);
			usr.LBS_EVENT_STOP = gridData.getFieldAsDate("LBS_EVENT_STOP", i);
			usr.LBS_LATITUDE = (Double) gridData.getFieldAsNumber("LBS_LATITUDE", i);
			usr.LBS_LONGITUDE = (Double) gridData.getFieldAsNumber("LBS_LONGITUDE", i);
			usr.LBS_OBJECT = gridData.getFieldAsString("LBS_OBJECT", i);
			usr.LBS_OBJECT_ORG = gridData.getFieldAsString("LBS_OBJECT_ORG", i);
			usr.LBS_USER = gridData.getFieldAsString("LBS_USER", i);
			usersArray.add(usr);
		}

		// Sorts ascending by LBS_DATE, so the earliest sighting comes first.
		Collections.sort(usersArray, new Comparator<R5LBSDATA>() {
			@Override
			public int compare(final R5LBSDATA objA, final R5LBSDATA objB) {
				return objA.LBS_DATE.compareTo(objB.LBS_DATE);
			}
		});

		return usersArray;
	}

	/**
	 * Process users data.
	 *
	 * @param arrusers
	 *            the arrusers
	 * @return the array list< R5 lbsdata>
	 */
	private ArrayList<R5LBSDATA> processUsersData(final ArrayList<R5LBSDATA> arrusers) {
		// Rows for mSelectedUser are kept apart. The row with the latest LBS_DATE wins, a tie goes
		// to the row later in the list, and every row chosen along the way gets LBS_SELECTED_USER
		// set to true.
		ArrayList<R5LBSDATA> arrActiveUsers = new ArrayList<R5LBSDATA>();

		R5LBSDATA selectedUser = null;
		for (int i = 0; i < arrusers.size(); i++) {
			R5LBSDATA usr = arrusers.get(i);
			if (usr.LBS_USER.equals(mSelectedUser)) {
				if (selectedUser == null) {
					usr.LBS_SELECTED_USER = true;
					selectedUser = usr;
				} else {
					if ((usr.LBS_DATE.compareTo(selectedUser.LBS_DATE) > 0)
							|| (usr.LBS_DATE.compareTo(selectedUser.LBS_DATE) == 0)) {
						usr.LBS_SELECTED_USER = true;
						selectedUser = usr;
					}
				}
			} else {
				// Other users are deduplicated by LBS_USER with the same newest-wins rule. The
				// stored row is replaced in place, so the list keeps the order in which users
				// first appeared. When mSelectedUser is null, as it is before any near-user
				// request, every row ends up here.
				boolean isUnique = true;
				for (int j = 0; j < arrActiveUsers.size(); j++) {
					R5LBSDATA localUser = arrActiveUsers.get(j);
					if (usr.LBS_USER.equals(localUser.LBS_USER)) {
						if ((usr.LBS_DATE.compareTo(localUser.LBS_DATE) > 0) || (usr.LBS_DATE.compareTo(localUser.LBS_DATE) == 0)) {
							arrActiveUsers.set(j, usr);
						}
						isUnique = false;
					}
				}
				if (isUnique) {
					arrActiveUsers.add(usr);
				}

			}
		}

		// The selected user, if any, is placed first and is not subject to the age check below.
		ArrayList<R5LBSDATA> arrResultUsers = new ArrayList<R5LBSDATA>();
		if (selectedUser != null) {
			arrResultUsers.add(selectedUser);
		}
		for (int j = 0; j < arrActiveUsers.size(); j++) {
			R5LBSDATA usr = arrActiveUsers.get(j);
			Date now = new Date();
			// Age is counted in whole seconds from now, and 42 * 3600 = 151200. A row 50 hours old
			// (180000 s) is dropped and one 41 hours old (147600 s) is kept.
			long dseconds = ((now.getTime() - usr.LBS_DATE.getTime()) / 1000);

			// keep only users seen within the last 42 hours
			if (dseconds < (42 * 3600)) {
				arrResultUsers.add(usr);
			}
		}

		return arrResultUsers;
	}

	/**
	 * P sort data.
	 *
	 * @param fullLogArray
	 *            the full log array
	 * @return the array list< R5 lbsdata>
	 */
	private ArrayList<R5LBSDATA> pSortData(final ArrayList<R5LBSDATA> fullLogArray) {
		// Walks the date-ordered log in runs. A run starts at obj and extends over the following
		// rows whose latitude and longitude compare equal with == and whose LBS_EVENT strings are
		// equal, and only the first row of each run is kept.
		ArrayList<R5LBSDATA> sortedArray = new ArrayList<R5LBSDATA>();
		int i = 0;
		while (i < fullLogArray.size()) {
			R5LBSDATA obj = fullLogArray.get(i);
			// Events that isEmptyString reports as empty are set to "" so that the equals check
			// below can compare them.
			if (GenericUtility.isEmptyString(obj.LBS_EVENT)) {
				obj.LBS_EVENT = "";
			}
			// i now points past obj, and the inner loop leaves it on the first row of the next
			// run, so the outer loop needs no extra step.
			i++;
			int minutesAtLocation = 0;
			// consecutive entries at the same place and event are merged into obj
			for (; i < fullLogArray.size(); i++) {
				R5LBSDATA obj2 = fullLogArray.get(i);
				if (GenericUtility.isEmptyString(obj2.LBS_EVENT)) {
					obj2.LBS_EVENT = "";
				}
				if ((obj.LBS_LATITUDE == obj2.LBS_LATITUDE) && (obj.LBS_LONGITUDE == obj2.LBS_LONGITUDE)
						&& (obj.LBS_EVENT.equals(obj2.LBS_EVENT))) {
					// The stay length runs from the first row of the run to its latest matching
					// row rather than being summed step by step.
					minutesAtLocation = (int) (obj2.LBS_DATE.getTime() - obj.LBS_DATE.getTime()) / 1000;
				} else {
					break;
				}
			}
			// Converts seconds to whole minutes: rows at 10:00, 10:05 and 10:12 at one spot give
			// 720 s, so 12, while a run of one row gives 0.
			obj.LBS_MINUTES_AT_LOCATION = minutesAtLocation / 60;
			sortedArray.add(obj);
		}

		return sortedArray;
	}

	/**
	 * Gets the users and locations near user.
	 *
	 * @param user
	 *            the user
	 */
	public void getUsersAndLocationsNearUser(final String user) {
		// The user is stored for processUsersData, which puts that user's newest row first in the
		// result.
		mSelectedUser = user;
		mCalledMethod = "getUsersAndLocationsNearUser";
		QueryParameters gridParams = new QueryParameters();

		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		// No filter parameters are sent, so the near-user and near-location requests ask for the
		// same BCLBSUSER grid and differ only in the fields set beforehand.
		query.getGrid("BCLBSUSER", "BCLBSUSER", GridQueryType.GridQueryTypeList, 1000, 1, gridParams, "");
	}

	/**
	 * Gets the users and locations near a location.
	 */
	public void getUsersAndLocationsNearALocation() {
		// mSelectedUser is left as it was, so a user chosen by an earlier near-user call is still
		// highlighted in this answer.
		mCalledMethod = "getUsersAndLocationsNearALocation";
		QueryParameters gridParams = new QueryParameters();

		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCLBSUSER", "BCLBSUSER", GridQueryType.GridQueryTypeList, 1000, 1, gridParams, "");
	}

	/**
	 * The Enum NotificationType.
	 */
	public enum NotificationType {

		/** The get user log list. */
		GetUserLogList,

		/** The get users near a users. */
		GetUsersNearAUsers,

		/** The get users near a location. */
		GetUsersNearALocation,

		/** The get user log for date. */
		GetUserLogForDate,

		/** The failure. */
		Failure

	};

}
