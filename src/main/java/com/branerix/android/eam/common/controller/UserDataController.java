/*
 * Drives the change-password flow for the logged-in user. The constructor creates an R5USER
 * record, hands it to SessionData and caches the session. getUser loads the user's R5USER row by
 * USR_CODE, validateFields checks the current, new and confirm password fields typed into that
 * record, and changePassword sends the record as an update. Both requests run in connected mode
 * with this controller as delegate, so their outcome arrives only through QueryOnComplete, which
 * reports it as a NotificationType. changePassword sends mRecordValue without checking it, so
 * validation is the caller's step.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.R5USER;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.HashMap;

public class UserDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * Holds the password fields the screen fills in; it is replaced by the loaded row in
	 * QueryOnComplete or by setRecordData.
	 */
	public R5USER mRecordValue = null;
	private DBManager mQueryHandler = null;
	private SessionData mSession;

	public UserDataController() {
		super();
		if (mRecordValue == null) {
			mRecordValue = new R5USER();
		}
		if (mQueryHandler == null) {
			mQueryHandler = new DBManager();
		}

		// Only this call gives SessionData the record, so later replacements of mRecordValue
		// through setRecordData or QueryOnComplete are not passed to it.
		SessionData.getInstance().setR5User(mRecordValue);
		mSession = GenericUtility.getSessionData();
	}

	@Override
	public RecordData getRecordData() {
		return mRecordValue;

	}

	public void setRecordData(RecordData userRecord) {

		// The cast throws ClassCastException if anything other than an R5USER is passed.
		mRecordValue = ((R5USER) userRecord);

	}

	/**
	 * Compares the typed current password with the logged-in user's stored password,
	 * case-sensitively by default; when install parameter PASSUPER is "YES" the result is
	 * recomputed ignoring case, so "Secret" matches "SECRET" only then.
	 */
	public Boolean validatePassword() {

		Boolean goodpassword = false;

		goodpassword = GenericUtility.isStringEqual(this.mRecordValue.USR_CURRENT_PASSWORD,
				this.mSession.getLogInUser().getPassword());
		String superUserSetup = GenericUtility.getInstallParameterValue("PASSUPER");
		if (GenericUtility.isStringEqual(superUserSetup, "YES")) {
			goodpassword = GenericUtility.isStringEqualIgnoreCase(this.mRecordValue.USR_CURRENT_PASSWORD,
					this.mSession.getLogInUser().getPassword());
		}
		return goodpassword;

	}
	/**
	 * Two else-if chains mean only the first failing rule shows a message and returns false: first
	 * the current, new and confirm fields plus the minimum length, then the 48-character maximum,
	 * the confirm match and the difference from the current password.
	 */
	@Override
	public Boolean validateFields() {
		Boolean success = true;
		String installPasswordValue = GenericUtility.getInstallParameterValue("PASSMINL");

		if (GenericUtility.isStringBlank(this.mRecordValue.USR_CURRENT_PASSWORD)) {

			showMessage(GenericUtility.getString("Please enter current password"));

			success = false;

		}

		else if (!validatePassword()) {
			showMessage(GenericUtility.getString("The current password is incorrect. Correct it and try again."));
			success = false;
		}

		else if (GenericUtility.isStringBlank(this.mRecordValue.USR_PASSWORD)) {
			showMessage(GenericUtility.getString("Please enter new password"));
			success = false;
		} else if (GenericUtility.isStringBlank(this.mRecordValue.USR_CONFIRM_PASSWORD)) {
			showMessage(GenericUtility.getString("Please confirm new password"));
			success = false;
		}

		else if (!GenericUtility.isEmptyString(installPasswordValue) && UtilNum.isNumber(installPasswordValue)) {

			// PASSMINL, when set and numeric, replaces the default minimum of 6 rather than adding
			// to it: with PASSMINL "8" a 7-character password fails with "...less than 8.", and
			// with PASSMINL "4" a 5-character one passes this step.
			if (mRecordValue.USR_PASSWORD.length() < Integer.parseInt(installPasswordValue)) {
				showMessage(GenericUtility.getString("The length of the password cannot be less than") + " "
						+ installPasswordValue + ".");
				success = false;
			}

		} else if (mRecordValue.USR_PASSWORD.length() < 6) {
			showMessage(GenericUtility.getString("The length of the password cannot be less than") + " " + (6) + ".");
			success = false;
		}

		// Returning here means the length and equality checks below never run with a blank new or
		// confirm password.
		if (!success) {
			return success;
		}

		if (mRecordValue.USR_PASSWORD.length() > 48) {
			showMessage(GenericUtility.getString("Password must not be longer than 48 characters."));
			success = false;

		}

		else if (!GenericUtility.isStringEqual(this.mRecordValue.USR_CONFIRM_PASSWORD, this.mRecordValue.USR_PASSWORD)) {
			showMessage(GenericUtility
					.getString("The new password and the confirm password are not the same. Enter the correct password and try again."));
			success = false;
		}

		else if (GenericUtility.isStringEqual(this.mRecordValue.USR_CURRENT_PASSWORD,
				this.mRecordValue.USR_CONFIRM_PASSWORD)) {

			// This is reached only after confirm equals the new password, so comparing the current
			// password with confirm also rejects reusing the current password as the new one.
			showMessage(GenericUtility
					.getString("The new password and current password are the same. Enter a new password and try again."));
			success = false;
		}
		return success;
	}

	/**
	 * Requests the logged-in user's R5USER row keyed by the session user id; in QueryOnComplete
	 * the row replaces mRecordValue and getUserSetupSuccessful is sent.
	 */
	public void getUser() {
		Query query = new Query();
		QueryParameters queryParameters = new QueryParameters();
		String userKey = mSession.getLogInUser().getId();
		mSession.getLogInUser().getLoginOrg();

		queryParameters.addField("USR_CODE", userKey);
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getModel("R5USER", queryParameters);

	}

	/*****************************************************************
	 * @function Name : changePassword
	 * @Description : change the password of the specified record against entry
	 *              of new password
	 * @param : NO Parameter
	 * @return : void
	 * 
	 ****************************************************************/
	public void changePassword() {

		// Sends the whole mRecordValue, new password fields included, as an update; the result is
		// delivered to QueryOnComplete.
		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.updateModel(mRecordValue);

	}

	/*****************************************************************
	 * @function Name : Query OnComplete
	 * @Description : Invoke when Query sends callback to controller
	 * @param : QueryResponse
	 *            type object
	 * @return : void
	 * 
	 ****************************************************************/
	@Override
	public void QueryOnComplete(QueryResponse iQueryResponse) {
		
		HashMap<String, Object> notificationInfo = null;
		if (iQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			// A successful sync response updates the current login info with USR_PASSWORD through
			// LoginController before listeners get syncUserSetupSuccessful.
			if (iQueryResponse.requestType == QueryRequestType.QueryRequestTypeSync) {
				LoginController loginController = new LoginController();
				loginController.setContext(getContext());
				LoginInfo info = loginController.getCurrentLoginInfo();
				info.password = mRecordValue.USR_PASSWORD;
				loginController.updateChangedPassword(info);
				notify(null, NotificationType.syncUserSetupSuccessful);
			} else {
				// Other successes are acted on only for R5USER, where the first returned row
				// becomes mRecordValue.
				if (GenericUtility.isStringEqual(iQueryResponse.entityName, "R5USER")) {
					mRecordValue = (R5USER) iQueryResponse.data.get(0);
					notify(null, NotificationType.getUserSetupSuccessful);
				}
			}

		} else { // QueryResponseTypeFailure
			// A failure carries the response fault under "fault"; the request type picks the sync
			// or get failure notification.
			notificationInfo = new HashMap<String, Object>();
			notificationInfo.put("fault", iQueryResponse.fault);
			if (iQueryResponse.requestType == QueryRequestType.QueryRequestTypeSync) {
				notify(notificationInfo, NotificationType.syncUserSetupFailed);
			} else {
				notify(notificationInfo, NotificationType.getUserSetupFailed);
			}
		}
		
	}

	public enum NotificationType {
		getUserSuccessfully, getUserSetupSuccessful, syncUserSetupSuccessful, getUserSetupFailed, syncUserSetupFailed
	}
}
