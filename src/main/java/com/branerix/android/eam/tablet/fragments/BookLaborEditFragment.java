/*
 * Lets the user add a labor booking for a work-order activity, or open an existing one read-only
 * and delete it, with a BookLaborDataController doing the data work and reporting back through the
 * public methods that take NotificationData. onCreateView reads the activity from the intent and
 * wires the close, save and delete buttons. onViewCreated must run next: it builds the controller,
 * loads the screen configs and chooses add or edit mode from the "IsAdd" extra. In add mode the
 * record is prefilled and defaults are fetched, and later callbacks enable fields and Save by
 * permission. Success closes the host activity and refreshes list panels, while in the
 * stop-activity flow outcomes go to the host activity rather than alerts.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.BookLaborDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class BookLaborEditFragment extends EAMBaseFragment {

	/**
	 * Name passed to panelToRefresh so the booking list reloads after a save, delete or
	 * stop-activity close.
	 */
	private final String BOOKLABOR_PANEL_FRAGMENT = BookLaborListFragment.class.getSimpleName();
	/**
	 * Stays null until getDefaultBookLabor takes the stop-activity branch; the close button reads
	 * it only when mIsFromActivity is true.
	 */
	private String ACTIVITY_PANEL_FRAGMENT = null;
	/**
	 * Replaced in onViewCreated; Boolean.valueOf of a missing "IsAdd" string yields false, which
	 * means edit mode.
	 */
	private Boolean mIsAddMode = true;
	private Boolean mIsFromActivity = false;
	private R5ACTIVITIES mActivity;
	private String mStartDate;
	private String mEndDate;
	/**
	 * Set only from the "stopActivitySelected" entry of the optional stopActData extra; when true,
	 * errors and the add success are sent to the host activity instead of shown as alerts.
	 */
	private Boolean mStopActivitySelected = false;

	/**
	 * Kinds of notice sent to the host activity through EAMBaseActivityNotify during the
	 * stop-activity flow.
	 */
	public enum NotificationType
	{
		AddBookLaborSuccessful,
		StartStopActivityFailed
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View viewWOEdit = inflater.inflate(R.layout.woedit, container, false);
		// Must be read here, because onViewCreated runs after this and builds the controller from
		// mActivity.ACT_EVENT.
		mActivity = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		// Set UI controls event
		setControlEvents(viewWOEdit);

		setText(viewWOEdit);

		return viewWOEdit;
	}

	private void setText(View view) {
		GenericUtility.setLableText(view, R.id.tvPageTitle, "Book Labor");
	}

	private void setControlEvents(View view) {

		final ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the stop-activity flow also refreshes the activity panel, since only that
				// flow sets its name.
				if(mIsFromActivity) {
					panelToRefresh(ACTIVITY_PANEL_FRAGMENT);
					panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
				}
				getActivity().finish();
			}
		});

		Button ibSave = (Button) view.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Validation gates the whole save; the progress shown here is hidden by the
				// controller callbacks or before the confirmation dialog.
				if(mDataController.validateFields()) {
					Utility.currentActivity.showHideProgress(true);
				
				// MISC is "I" for a head count activity (ACT_HIRE "+") when the ACTHINTL option is YES, otherwise "-".
				if (GenericUtility.isStringEqual(mActivity.ACT_HIRE, "+")) {
					if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("ACTHINTL"), "YES"))
						((BookLaborDataController)mDataController).mRecordValue.BOO_MISC = "I";
					else
						((BookLaborDataController)mDataController).mRecordValue.BOO_MISC = "-";
				}
				else
					((BookLaborDataController)mDataController).mRecordValue.BOO_MISC = "-";
				
				((BookLaborDataController)mDataController).mIsNextDayHours = false;
				
				// Only add mode books anything; in edit mode Save is disabled by
				// enforceSecurityInUpdateMode once the record loads.
				try {
					if (mIsAddMode) {
						R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)((BookLaborDataController)mDataController).mRecordValue.clone();
						// When some or all child work orders are closed and no related work order
						// is given, the user must choose in ShowConfirmation before anything is
						// booked, so progress is hidden while the dialog waits.
						if(vRecord.hasChildWoClosed || vRecord.hasAllChildClosed) {
							if(GenericUtility.isStringBlank(vRecord.BOO_RELATED_WO)) {
								Utility.currentActivity.showHideProgress(false);
								String message = GenericUtility.getString("Work is completed on one or more equipment for the work order.  Should the transaction apply to equipment whose work is completed?");
								ShowConfirmation(message);
							}
							else {
								((BookLaborDataController)mDataController).addBookLabor(vRecord);
							}
						}
						else {
							((BookLaborDataController)mDataController).addBookLabor(vRecord);
						}
					}
				} catch (CloneNotSupportedException e) {
					// A failed clone is only logged and no booking is sent.
					Logger.printStackTrace(e);
				}
			}
		}
		});

		ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Delete permission comes from the controller; without it the user gets a
				// permission alert instead.
				Boolean IS_DELETE = ((BookLaborDataController) mDataController).mJTAuthIsDelete;
				if(IS_DELETE)
				{
					// A blank BOO_ACD means there is no stored booking to delete, so the press
					// does nothing.
					if(!GenericUtility.isStringBlank(((BookLaborDataController)mDataController).mRecordValue.BOO_ACD)) {
						Utility.currentActivity.showHideProgress(true);
						// The booking code is copied into the controller's record data before
						// deleteBookLabor runs.
						R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)mDataController.getRecordData();
						vRecord.BOO_ACD = ((BookLaborDataController)mDataController).mRecordValue.BOO_ACD;
						((BookLaborDataController)mDataController).deleteBookLabor();
					}
				}
				else
				{
					Utility.currentActivity.showHideProgress(false);

					// getView can be null once the fragment is detached, so the alert is skipped
					// then.
					if(getView() != null)
					{
						String helpInfoMessage = GenericUtility.getString("You do not have permission to perform this function.");
						String okTitle = GenericUtility.getString("OK");
						String title = GenericUtility.getString("EAM Mobile");
						DialogUtility.showAlertDialog(getView(), helpInfoMessage, okTitle, title);
					}
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The controller is keyed by the activity's event and given this fragment as observer so
		// its results reach the callback methods below.
		mDataController = new BookLaborDataController(mActivity.ACT_EVENT);
		mDataController.observer = this;
		
		try {
			
			// The base config and the user-defined-field config load in separate try blocks, so a
			// failure in the first still lets the second load and render.
			mDataController.loadScreenConfig(null);
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
			
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		// The "IsAdd" extra is a String, so "true" in any case gives add mode and anything else
		// gives edit mode.
		mIsAddMode =Boolean.valueOf((String)getActivity().getIntent().getSerializableExtra("IsAdd"));

		if(mIsAddMode)
			getDefaultBookLabor();
		else
			getLaborBooking();
	}

	/**
	 * Only the booking code is taken from the intent; the controller fetches the full record and
	 * answers in GetBookLaborSuccessful.
	 */
	private void getLaborBooking() {
		R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)getActivity().getIntent().getSerializableExtra("BookLabor");
		((BookLaborDataController)mDataController).mRecordValue.BOO_ACD = vRecord.BOO_ACD;
		((BookLaborDataController)mDataController).getLaborBooking();
	}

	private void getDefaultBookLabor() {

		// The stop-activity extra is optional; without it the dates and flags keep their defaults.
		HashMap<String,Object> stopActData = (HashMap<String, Object>) getActivity().getIntent().getSerializableExtra("stopActData");
		if(getActivity().getIntent().getSerializableExtra("stopActData")!= null) {
			mStartDate = (String)stopActData.get("startdate");
			mEndDate = (String)stopActData.get("enddate");
			mStopActivitySelected = Boolean.parseBoolean((String)stopActData.get("stopActivitySelected"));
		}

		R5BOOKEDLABOR mRecordValue = new R5BOOKEDLABOR();
		// Three cases: a plain add stamps today's org date, the stop-activity flow uses the
		// supplied times, and otherwise the dates stay unset.
		if(!mStopActivitySelected && mActivity.ACT_ACT != null) {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// Formatting to "yyyy-MM-dd HH:mm:ss" drops milliseconds before
			// GenericUtility.parseDate turns the text back into a date.
			mRecordValue.BOO_DATE = GenericUtility.parseDate(fmt.format(GenericUtility.currentOrgDate()));
			mRecordValue.BOO_END_DATE = GenericUtility.parseDate(fmt.format(GenericUtility.currentOrgDate()));
			mRecordValue.BOO_ACT = mActivity.ACT_ACT;
		}
		else if(mStopActivitySelected) {
			ACTIVITY_PANEL_FRAGMENT = ActivityPanelViewFragment.class.getSimpleName();
			mIsFromActivity = true;
			try {
				// DateFormat.parse ignores text after the date, so BOO_DATE and BOO_END_DATE
				// differ only when the calendar day changes.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				mRecordValue.BOO_DATE = fmt.parse(mStartDate);
				mRecordValue.BOO_END_DATE = fmt.parse(mEndDate);
			} catch (ParseException e) {
				Logger.printStackTrace(e);
			}
			
			mRecordValue.BOO_ACT = mActivity.ACT_ACT;
			Boolean hasNextDayIncremented = false;
			// Any difference in day counts as next-day, and only one day is added below however
			// wide the gap.
			if (mRecordValue.BOO_DATE != null && mRecordValue.BOO_END_DATE != null && mRecordValue.BOO_DATE.compareTo(mRecordValue.BOO_END_DATE) != 0) {
				hasNextDayIncremented = true;
			}
			double dStartTime,dEndTime,dTotalSeconds;
			// The two values are used as seconds within the day, which the single 24-hour addition
			// below relies on.
			dStartTime = ((BookLaborDataController)mDataController).converttoSeconds(mStartDate);
			mRecordValue.BOO_STARTTIME = ((BookLaborDataController)mDataController).convertToHoursMinutes((long)dStartTime);
			dEndTime = ((BookLaborDataController)mDataController).converttoSeconds(mEndDate);
			mRecordValue.BOO_ENDTIME = ((BookLaborDataController)mDataController).convertToHoursMinutes((long)dEndTime);
			
			// Hours and minutes are read at positions 0-1 and 3-4, so the converted end time must
			// be laid out as "HH:mm".
			long BOO_ENDTIME_HOURS = Long.parseLong(mRecordValue.BOO_ENDTIME.substring(0, 2));
			long BOO_ENDTIME_MINUTES = Long.parseLong(mRecordValue.BOO_ENDTIME.substring(3, 5));
			
			// Example: start 23:30:00 (84600 s) and end 00:45:20 next day (2720 s) give -81880,
			// plus 86400 gives 4520 s.
			dTotalSeconds = dEndTime - dStartTime;
			if(hasNextDayIncremented) {
				dTotalSeconds = dTotalSeconds + 24 * 60 * 60;
			}
			
			
			((BookLaborDataController)mDataController).mIsFromActivity = true;
			// Setting the controller's mIsFromActivity first marks the booking as coming from the
			// activity, which AddBookedLabor checks before recording a location.
			String disHours = ((BookLaborDataController)mDataController).convertToHoursMinutesOnly((long)dTotalSeconds);
			
			long targetMinutes = Long.parseLong(disHours.substring(3, 5));
			long targetHours = Long.parseLong(disHours.substring(0, 2));
			
			// Round up by one minute when the remaining seconds are 30 or more
			double dDiffSecs = dTotalSeconds - ((60 * 60 * targetHours) +(60 * targetMinutes));
			// Example: 4520 s is 01:15 with 20 s left, so nothing changes; 4550 s leaves 50 s, so
			// the duration becomes 01:16 and the end minute also moves up by one.
			if (dDiffSecs >= 30) {
				// A minute field of 59 carries the extra minute into its hour and becomes 00; the
				// end time and the duration are carried separately.
				if(BOO_ENDTIME_MINUTES == 59 && BOO_ENDTIME_HOURS < 24)
				{
					BOO_ENDTIME_HOURS += 1;
					BOO_ENDTIME_MINUTES = 00;
				}
				else
				{
					BOO_ENDTIME_MINUTES += 1;
				}
				if(targetMinutes == 59 && targetHours < 24)
				{
					targetHours += 1;
					targetMinutes = 0;
				}
				else
				{
					targetMinutes += 1;
				}
			}
			// Both values are rewritten with two-digit fields, and BOO_HOURS is derived from the
			// rounded display duration.
			mRecordValue.BOO_DIS_HOURS = String.format(Locale.US, "%02d:%02d", targetHours, targetMinutes);
			mRecordValue.BOO_ENDTIME = String.format(Locale.US, "%02d:%02d", BOO_ENDTIME_HOURS, BOO_ENDTIME_MINUTES);
			mRecordValue.BOO_HOURS = ((BookLaborDataController)mDataController).getRealHours(mRecordValue.BOO_DIS_HOURS);

			// The next-day label is appended only after BOO_HOURS is computed, so that calculation
			// sees plain "HH:mm".
			if(hasNextDayIncremented)
				mRecordValue.BOO_ENDTIME = String.format(Locale.US, "(%s) %s", mRecordValue.BOO_ENDTIME, GenericUtility.getString("Next Day"));
			mRecordValue.BOO_EVENT = mActivity.ACT_EVENT;
		}
		// Event and person are set in every branch, including when neither date branch ran.
		mRecordValue.BOO_EVENT = mActivity.ACT_EVENT;
		mRecordValue.BOO_PERSON = Utility.getSession().getLogInUser().getEmployee();
		((BookLaborDataController)mDataController).mRecordValue = mRecordValue;
		// The defaults arrive asynchronously and are handled in GetLaborBookingDefault.
		if(mIsAddMode)
		{
			// Loads the default labor booking values for the record
			Utility.currentActivity.showHideProgress(true);
			((BookLaborDataController)mDataController).mRecordValue.BOO_ACT = mActivity.ACT_ACT;
			((BookLaborDataController)mDataController).getLaborBookingDefault();
		}
	}
	
	/**
	 * After defaults load, feature version 11.6 first fetches the employee's crew and applies
	 * security in GetCurrentCrewDataSucessful; other versions apply add-mode security at once.
	 */
	public void GetLaborBookingDefault(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		
		if (GenericUtility.enableFeatureForVersion("11.6")){ ((BookLaborDataController)mDataController).getCurrentCrewForEmployee(); }
		else
		{EnforceSecurityInAddMode();}//Enforce Security if version is not 11.6
	}
	
	public void GetCurrentCrewDataSucessful(NotificationData data) {
		EnforceSecurityInAddMode();
		mDataController.refreshRecordView();
	}
	
	/**
	 * Add succeeded: a location record is written for the event unless the booking came from the
	 * activity, and in the stop-activity flow the activity record goes to the host activity before
	 * this screen closes.
	 */
	public void AddBookedLabor(NotificationData data) {

		Utility.getSession().setisRecordChanged(false);
		// on success, close the screen
		Utility.currentActivity.showHideProgress(false);
		BookLaborDataController vBLController = (BookLaborDataController) mDataController;
		R5BOOKEDLABOR vBookLaborRecord = vBLController.mRecordValue;

		if(!vBLController.mIsFromActivity) {
			R5EVENTS activityCheckedInData = new R5EVENTS();
			activityCheckedInData.EVT_CODE = vBookLaborRecord.BOO_EVENT;
			EAMLocationServices.sharedInstance(getActivity()).addLocationRecordForEvent(activityCheckedInData);
		}

		if(mStopActivitySelected) {
			HashMap<String, Object> stopActivityData =  new HashMap<>();
			stopActivityData.put("RecordData", mActivity);
			Utility.currentActivity.showHideProgress(true);
			EAMBaseActivityNotify(stopActivityData,NotificationType.AddBookLaborSuccessful);
		}
		getActivity().finish();

		panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
	}
	
	public void GetBookLaborSuccessful(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		mDataController.refreshRecordView();
		enforceSecurityInUpdateMode();
	}
	
	/**
	 * Both buttons book the same snapshot cloned when the dialog is built; the dialog cannot be
	 * cancelled, so one choice is required.
	 */
	private void ShowConfirmation(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(message);
		builder.setCancelable(false);

		try {

			final R5BOOKEDLABOR vRecord = (R5BOOKEDLABOR)((BookLaborDataController)mDataController).mRecordValue.clone();


			builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					R5BOOKEDLABOR vToBook = vRecord;
					// Yes books with BOO_ALL_EQUIP "false" and BOO_SPLITHOURS "A".
					vToBook.BOO_ALL_EQUIP = "false";
					vToBook.BOO_SPLITHOURS = "A";
					((BookLaborDataController)mDataController).addBookLabor(vToBook);
				}
			});


			builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					String errorMessage;

					// When all child work orders are closed, No cannot book anything; otherwise it
					// books with BOO_ALL_EQUIP "true" and BOO_SPLITHOURS "O".
					if(vRecord.hasAllChildClosed) {
						errorMessage = GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment.");
						Utility.currentActivity.showAlertBox(errorMessage);
					}
					else {
						R5BOOKEDLABOR vToBook = vRecord;
						vToBook.BOO_ALL_EQUIP = "true";
						vToBook.BOO_SPLITHOURS = "O";

						((BookLaborDataController)mDataController).addBookLabor(vToBook);
					}
				}
			});
		} catch (CloneNotSupportedException e) {
			Logger.printStackTrace(e);
		}

		builder.create().show();
	}
	
	/**
	 * The "fault" entry goes to the host activity in the stop-activity flow, otherwise into an
	 * alert; String.valueOf shows "null" when the entry is absent.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String message;
		if(mStopActivitySelected) {
			HashMap<String,Object> errorMsg= new HashMap<>();
			errorMsg.put("Error",data.userInfo.get("fault"));
			EAMBaseActivityNotify(errorMsg,NotificationType.StartStopActivityFailed);
		}
		else {
			message = String.valueOf(data.userInfo.get("fault"));
			Utility.currentActivity.showAlertBox(message);
		}
	}
	
	/**
	 * Same routing as Failure, but for the "MSG" entry.
	 */
	@Override
	public void ShowMsg(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String messageText;
		if(mStopActivitySelected) {
			HashMap<String,Object> errorMsg= new HashMap<>();
			errorMsg.put("Error",data.userInfo.get("MSG"));
			EAMBaseActivityNotify(errorMsg,NotificationType.StartStopActivityFailed);
		}
		else {
			messageText = String.valueOf(data.userInfo.get("MSG"));
			Utility.currentActivity.showAlertBox(messageText);
		}
	}
	
	/**
	 * The controller's own check for completed equipment leads to the same confirmation dialog as
	 * the local check in Save.
	 */
	public void ShowWorkIsCompletedOnSomeEquipmentConfirmationBL(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String message = GenericUtility.getString("Work is completed on one or more equipment for the work order.  Should the transaction apply to equipment whose work is completed?"); 
		ShowConfirmation(message);
	}
	
	/**
	 * A completed delete closes the screen and reloads the booking list.
	 */
	public void DeleteBookLaborSuccessful(NotificationData data) {
		Utility.getSession().setisRecordChanged(false);
		// on success, close the screen
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();

		panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
	}
	
	/**
	 * An existing booking opens with its record view and Save disabled, leaving delete as the only
	 * action.
	 */
	private void enforceSecurityInUpdateMode()
	{
		((BookLaborDataController)mDataController).disableRecordViewForUpdateMode(true);
		if(getView() != null)
		{
			Button btnSave = (Button)(getView().findViewById(R.id.ibSave));
			btnSave.setEnabled(false);
		}
	}

	/**
	 * Fields and the Save button follow the insert right for "WCBKEV" from the event and activity
	 * in the intent.
	 */
	private void EnforceSecurityInAddMode()
	{
		R5EVENTS activityData = (R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
		ActivityPermissionController apc = new ActivityPermissionController(activityData, mActivity);
		Boolean cTransactionChosen = apc.canInsert("WCBKEV", null);

		if(!cTransactionChosen) {
			((BookLaborDataController)mDataController).enableFields(false);
		}
		else {
			((BookLaborDataController)mDataController).enableFields(true);
		}
		Button btnSave = (Button)(getView().findViewById(R.id.ibSave));
		btnSave.setEnabled(cTransactionChosen);
	}
}
