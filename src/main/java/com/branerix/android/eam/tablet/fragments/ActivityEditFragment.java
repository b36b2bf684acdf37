/*
 * Fragment that shows the activity form for adding or editing an activity, loads the record into
 * an ActivityDataController, and saves it through that controller. onCreateView reads the event
 * and activity from the launching intent and wires the buttons. onViewCreated creates the
 * controller, renders the screen config and starts loading either a default record or the
 * passed-in record. The public methods taking a NotificationData are the result callbacks: most
 * hide the progress indicator, copy the controller's mRecordValue into this fragment, and enable
 * or disable fields and buttons. The IS_ADD_MODE intent extra picks the add or update path, and it
 * is read again on every save.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

/**
 * Screen for adding or editing an activity.
 */
public class ActivityEditFragment extends EAMBaseFragment {
	/**
	 * Simple class name of the list panel, passed to panelToRefresh after a successful delete.
	 */
	public static final String ACTIVITY_LIST_FRAGMENT = ActivityListPanelViewFragment.class
			.getSimpleName();
	/**
	 * Taken from the intent in onCreateView; together with mR5EVENTS it is used only to build the
	 * permission controller in the enforceSecurity methods.
	 */
	private R5ACTIVITIES mR5ACTIVITIES;
	private R5EVENTS mR5EVENTS;
	/**
	 * Set from the intent in onViewCreated and saveButtonPressed; Failure reads it to decide
	 * whether the controller's record is reset.
	 */
	private Boolean mIsAddMode = Boolean.FALSE;
	/**
	 * Fragment's copy of the controller's record; null until onViewCreated (edit path),
	 * GetDefaultActivity or GetActivity fills it, and handed back to the controller before each
	 * add or update.
	 */
	private R5ACTIVITIES mRecordValue = null;

	/**
	 * This method is view creation call back method
	 * 
	 * @param LayoutInflater
	 *            inflater,control inflater object
	 * @param ViewGroup
	 *            container,main container view
	 * @param Bundle
	 *            savedInstanceState, to initialize view with saved state
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View theView = inflater.inflate(R.layout.woedit, container, false);

		// Both extras are read before the buttons are wired, so the permission checks in later
		// callbacks can use them.
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
				"R5EVENTS");
		mR5ACTIVITIES = (R5ACTIVITIES) getActivity().getIntent()
				.getSerializableExtra("R5ACTIVITIES");
		setControlEvents(theView);
		setText(theView);

		return theView;
	}

	/**
	 * This method is to set event handlers to controls
	 * 
	 * @param View
	 *            theView,current view object
	 * @return void
	 */
	private void setControlEvents(View theView) {
		// The delete listener is attached only in disconnected mode; enforceSecurityInUpdateMode
		// makes the button visible only in that mode for records whose DMLType is "A".
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			ImageButton mIbDelete = (ImageButton) theView
					.findViewById(R.id.ibDelete);
			mIbDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {

					// The progress indicator stays up until a result callback such as
					// DeleteActivitySuccessful or Failure hides it.
					Utility.currentActivity.showHideProgress(true);
					((ActivityDataController) mDataController)
							.deleteActivity();
				}
			});
		}

		ImageButton btnClose = (ImageButton) theView.findViewById(R.id.ibClose);
		btnClose.setVisibility(ImageButton.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without saving and without setting a result.
				getActivity().finish();
			}
		});

		Button btnSave = (Button) theView.findViewById(R.id.ibSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveButtonPressed();
			}
		});
	}

	/**
	 * This method is to handle the save operations when user clicked on save
	 * button
	 * 
	 * @return void
	 */
	private void saveButtonPressed() {
		// When validation fails nothing is saved and no progress indicator is shown.
		if ((!mDataController.validateFields())) {
			return;
		} else {
			Flags.ISACTIVITY = true;
			Utility.currentActivity.showHideProgress(true);
			// The local shadows the field and defaults to true when the extra is absent; it is
			// copied into both the field and the controller, so the controller and Failure work
			// from the same mode.
			Boolean mIsAddMode = getActivity().getIntent()
					.getBooleanExtra("IS_ADD_MODE", true);
			this.mIsAddMode = mIsAddMode;
			((ActivityDataController) mDataController).mIsAddMode = mIsAddMode;
			// Both branches push the fragment's record to the controller first, so the save uses
			// the record that the callbacks stored last.
			if (mIsAddMode) {
				((ActivityDataController) mDataController).mRecordValue = mRecordValue;
				((ActivityDataController) mDataController).addActivity();
				this.mIsAddMode = Boolean.FALSE;
			} else {
				((ActivityDataController) mDataController).mRecordValue = mRecordValue;
				((ActivityDataController) mDataController).updateActivity();
			}

			OnDemandSync.getInstance();
		}
	}

	/**
	 * This method is to set texts to labels in list
	 * 
	 * @param View
	 *            theView,current view object
	 * @return void
	 */
	private void setText(View theView) {
		GenericUtility.setLableText(theView, R.id.tvPageTitle, "Activity");
	}

	/**
	 * This method is view creation completion call back method
	 * 
	 * @param View
	 *            view,the created view
	 * @param Bundle
	 *            savedInstanceState, to initialize view with saved state
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// initialize data controller.Mandatory implementation - must set for
		// each tab
		mDataController = new ActivityDataController();
		// The controller must exist, with this fragment as its observer, before loadScreenConfig
		// and renderRecordView run, because both use it.
		mDataController.observer = this;

		// load screen config
		try {
			// A failing config load is only logged, and rendering goes on with whatever config the
			// controller holds.
			mDataController
					.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeActivity);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		// render user data fields

		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

		// retrieve activity and set UI
		try {
			// Progress is shown here and hidden by GetDefaultActivity or GetActivity once the load
			// reports back.
			Utility.currentActivity.showHideProgress(true);
			mIsAddMode = getActivity().getIntent()
					.getBooleanExtra("IS_ADD_MODE", true);
			// In add mode the controller builds a default record; in edit mode the intent's record
			// is set on the controller and copied to mRecordValue before getActivity loads it.
			if (mIsAddMode) {
				((ActivityDataController) mDataController)
						.getDefaultActivity();
			} else {
				((ActivityDataController) mDataController).mRecordValue = (R5ACTIVITIES) getActivity()
						.getIntent().getSerializableExtra("R5ACTIVITIES");
				mRecordValue = ((ActivityDataController) mDataController).mRecordValue;
				((ActivityDataController) mDataController).getActivity();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		// Clears the changed flag so that loading the form does not count as a user edit.
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
	}

	/**
	 * Callback for a built default record; it keeps the record and applies the insert permission.
	 */
	public void GetDefaultActivity(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
		mRecordValue = ((ActivityDataController) mDataController).mRecordValue;
		enforceSecurityInAddMode();
	}

	public void GetActivity(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = ((ActivityDataController) mDataController).mRecordValue;
		enforceSecurityInUpdateMode();
		Button button = (Button) getView().findViewById(R.id.ibSave);
		if (Boolean.valueOf(getActivity().getIntent().getBooleanExtra(
				"EQUIPMENTHISTORYFLAG", false))) {
			((ActivityDataController) mDataController).enableFields(false,
					false);
			button.setEnabled(false);
		} else {
			// Only in disconnected mode is the save button checked again for split children.
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				// In disconnected mode, a split child can't be saved
				if (null != mRecordValue && null != button) {
					// A missing "isSplitChild" key yields null, which is treated as not a split
					// child.
					Boolean isSplitChild = (Boolean) mRecordValue.additionalFields
							.get("isSplitChild");
					if (null != isSplitChild && isSplitChild) {
						button.setEnabled(false);
					} else {
						enforceSecurityInUpdateMode();
					}
				}
			}
		}
		mDataController.refreshRecordView();
	}

	/**
	 * Returns the new record and the session's event to the caller with ACTIVITY_RESULT_ADD, and
	 * also stores the record in the session.
	 */
	public void AddActivity(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Intent intent = new Intent();

		intent.putExtra("R5ACTIVITIES", mRecordValue);
		intent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
		Utility.getSession().setR5Activities(mRecordValue);
		getActivity().setResult(Constants.ACTIVITY_RESULT_ADD, intent);
		getActivity().finish();
	}

	/**
	 * Finishes and then asks the activity panel to refresh with the controller's record data.
	 */
	public void SyncActivity(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
		getActivity().finish();
		panelToRefresh(ActivityPanelViewFragment.class.getSimpleName(),
				mDataController.getRecordData());
	}

	/**
	 * Hides the delete button, returns ACTIVITY_RESULT_DELETE with no data, finishes, and
	 * refreshes the list panel.
	 */
	public void DeleteActivitySuccessful(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
		ImageButton mIbDelete = (ImageButton) getView().findViewById(
				R.id.ibDelete);
		mIbDelete.setVisibility(View.GONE);
		getActivity().setResult(Constants.ACTIVITY_RESULT_DELETE);
		getActivity().finish();
		panelToRefresh(ACTIVITY_LIST_FRAGMENT);
	}

	/**
	 * Shows the "fault" text; in add mode the controller's record is also reset.
	 */
	public void Failure(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		String m_AlertBoxMsg = (String) notification.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(m_AlertBoxMsg);

		if (mIsAddMode) {
			((ActivityDataController) mDataController).resetRecord();
		}
	}

	/**
	 * Shows the "fault" text without finishing, then redraws the record view.
	 */
	public void GetActivityWarranty(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
		String m_AlertBoxMsg = (String) notification.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(m_AlertBoxMsg);
		mDataController.refreshRecordView();
	}

	/**
	 * Checks update permission for "WCACTJ". EQUIPMENTHISTORYFLAG disables the fields but keeps
	 * save enabled, a missing permission disables both, and otherwise both are enabled.
	 */
	private void enforceSecurityInUpdateMode() {

		// the following lines for security checks
		ActivityPermissionController securityController = new ActivityPermissionController(
				mR5EVENTS, mR5ACTIVITIES);
		Boolean canUpdate = securityController.canUpdate(
				"WCACTJ", null);

		// The cast to RecordData is only there to read DMLType.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode
				&& GenericUtility.isStringEqual(((RecordData) mRecordValue).DMLType, "A")) {
			ImageButton mIbDelete = (ImageButton) getView().findViewById(
					R.id.ibDelete);
			mIbDelete.setVisibility(View.VISIBLE);
			mIbDelete.setEnabled(true);

		}

		Button saveButton = (Button) getView().findViewById(R.id.ibSave);

		if (Boolean.valueOf(getActivity().getIntent().getBooleanExtra(
				"EQUIPMENTHISTORYFLAG", false))) {
			((ActivityDataController) mDataController).enableFields(false,
					false);
			saveButton.setEnabled(true);
		} else if (!canUpdate) {
			((ActivityDataController) mDataController).enableFields(false,
					false);
			saveButton.setEnabled(false);
		} else {
			((ActivityDataController) mDataController).enableFields(true, true);
			saveButton.setEnabled(true);
		}

		// This step runs last and overrides the branches above. When isFlagValueChecked returns
		// true for ACT_DEFERMAINTENANCE, enableFields(false, true) is applied and save is enabled
		// even if canUpdate was false.
		if (GenericUtility.isFlagValueChecked(mRecordValue.ACT_DEFERMAINTENANCE,
				Boolean.FALSE)) {
			((ActivityDataController) mDataController).enableFields(false, true);
			saveButton.setEnabled(true);
		}

	}

	/**
	 * Enables the fields and the save button according to the insert
	 * permission.
	 */
	private void enforceSecurityInAddMode() {

		// the following lines for security checks
		ActivityPermissionController securityController = new ActivityPermissionController(
				mR5EVENTS, mR5ACTIVITIES);
		// Without insert permission all fields are disabled; with it enableFields(true, false) is
		// applied.
		Boolean canInsert = securityController.canInsert(
				"WCACTJ", null);
		if (!canInsert) {
			((ActivityDataController) mDataController).enableFields(false,
					false);
		} else {
			((ActivityDataController) mDataController).enableFields(true, false);
		}

		// The save button is updated only while the view exists, and its enabled state follows
		// canInsert.
		if (getView() != null) {
			Button saveButton = (Button) getView().findViewById(R.id.ibSave);
			saveButton.setEnabled(canInsert);
		}
	}

	/**
	 * Yes marks the controller's record with ACT_CONFIRMDELETE "confirmed" and runs
	 * saveButtonPressed again, which validates again and reads the add mode again. No saves
	 * nothing.
	 */
	public void CheckConfirm(NotificationData notification) {
		String m_AlertBoxMsg = (String) notification.userInfo
				.get("fault");

		// Set the alert dialog :
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
		alert_box.setTitle(GenericUtility.getString("EAM Mobile"));
		alert_box.setMessage(m_AlertBoxMsg);
		// Not cancelable, so the user must pick an answer to leave the dialog.
		alert_box.setCancelable(false);
		alert_box.setPositiveButton(GenericUtility.getString("Yes"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ActivityDataController) mDataController).mRecordValue.ACT_CONFIRMDELETE = "confirmed";
						dialog.dismiss();
						saveButtonPressed();
					}
				});
		alert_box.setNegativeButton(GenericUtility.getString("No"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alert_box.create();
		alert.show();
	}

	/**
	 * Yes sets mCanUpdate and ACT_CONFIRMCLEARTASKREFERENCE on the controller and calls
	 * updateActivity directly, with no validation and no progress indicator. No leaves the record
	 * unsaved.
	 */
	public void ConfirmTaskplanChange(NotificationData notification) {
		String m_AlertBoxMsg = (String) notification.userInfo
				.get("fault");

		final String[] TaskData = (String[]) notification.userInfo
				.get("TASKDATA");

		// Set the alert dialog :
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
		alert_box.setTitle(GenericUtility.getString("EAM Mobile"));
		alert_box.setMessage(m_AlertBoxMsg);
		alert_box.setCancelable(false);
		alert_box.setPositiveButton(GenericUtility.getString("Yes"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ActivityDataController) mDataController).mCanUpdate = Boolean.TRUE;
						((ActivityDataController) mDataController).mRecordValue.ACT_CONFIRMCLEARTASKREFERENCE = "confirmed";
						((ActivityDataController) mDataController)
								.updateActivity();
						dialog.dismiss();
					}
				});
		alert_box.setNegativeButton(GenericUtility.getString("No"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alert_box.create();
		alert.show();
	}

	/**
	 * Yes and No both save, with ACT_RE_DISPATCH set to "confirmed" or "not-confirmed" on the
	 * fragment's mRecordValue; only Cancel closes the dialog without saving.
	 */
	public void confirmDispatch(NotificationData notification) {
		String m_AlertBoxMsg = (String) notification.userInfo
				.get("fault");

		// Set the alert dialog :
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
		alert_box.setTitle(GenericUtility.getString("EAM Mobile"));
		alert_box.setMessage(m_AlertBoxMsg);
		alert_box.setCancelable(false);
		alert_box.setPositiveButton(GenericUtility.getString("Yes"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						mRecordValue.ACT_RE_DISPATCH = "confirmed";
						((ActivityDataController) mDataController)
								.updateActivity();
					}
				});
		alert_box.setNegativeButton(GenericUtility.getString("No"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRecordValue.ACT_RE_DISPATCH = "not-confirmed";
						((ActivityDataController) mDataController)
								.updateActivity();
					}
				});
		alert_box.setNeutralButton(GenericUtility.getString("Cancel"),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alert_box.create();
		alert.show();
	}

	public void ShowAlertMsg(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		// Reads the "MSG" key, where the other alert callbacks read "fault".
		String m_AlertBoxMsg = (String) notification.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(m_AlertBoxMsg);
		return;
	}
}
