/*
 * Edits one scheduled labor record of a work order activity, either creating it or updating an
 * existing one. onCreateView reads the work order and activity from the launching intent and wires
 * the buttons. onViewCreated then builds a ScheduleLaborDataController registered with this
 * fragment as observer, renders its screen config, and requests either defaults for a new record
 * or the record passed in. The public callback methods receive the controller's notifications:
 * they hide the progress indicator, refresh the form and apply insert or update permissions. After
 * an add, save or delete they close the activity and refresh the schedule labor list panel.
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

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.ScheduleLaborDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ACTSCHEDULES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

/**
 * Fragment class for Scheduled labor record creation and updation.
 */
public class ScheduleLaborEditFragment extends EAMBaseFragment {

	/**
	 * Panel tag passed to panelToRefresh. Despite the constant's name, it is the simple name of
	 * ScheduleLaborListViewFragment, the list that must reload after a change.
	 */
	private static final String SCHEDULELABOR_PANEL_FRAGMENT = ScheduleLaborListViewFragment.class
			.getSimpleName();

	/**
	 * Both come from the intent in onCreateView and must be present, because onViewCreated and the
	 * save paths dereference them.
	 */
	private R5EVENTS mWorkOrder;
	private R5ACTIVITIES mActivity;

	/**
	 * Whether the form is adding a new record rather than updating one.
	 */
	private Boolean mIsAddMode = false;

	/**
	 * Data record to hold the values for shown in UI.
	 */
	private R5ACTSCHEDULES mRecordValue = null;

	/**
	 * Needs R5EVENTS and R5ACTIVITIES serializable extras on the hosting activity's intent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View woEditView = inflater.inflate(R.layout.woedit, container, false);

		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
				R5EVENTS.class.getSimpleName());
		
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra(
				R5ACTIVITIES.class.getSimpleName());

		setControlEvents(woEditView);
		setText(woEditView);

		return woEditView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The controller is created here rather than in onCreateView, keyed by the work order
		// code. Setting observer routes its notifications to the callback methods below.
		mDataController = new ScheduleLaborDataController(mWorkOrder.EVT_CODE);
		mDataController.observer = this;
		try {
			// A failed config load is only logged, and rendering still goes ahead with whatever
			// config the controller holds.
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		renderRecordView(mDataController.getScreenConfig(),
				R.id.llWORecordView);
		
		try {
			// The progress indicator stays up until ReceivedScheduleLaborDefaultData,
			// GetLaborRecord or Failure hides it.
			Utility.currentActivity.showHideProgress(true);
			// When the extra is absent, the fragment treats the request as adding a new record.
			mIsAddMode = getActivity().getIntent().getBooleanExtra(
					"IS_ADD_MODE", true);
			
			if (mIsAddMode) {
				// The new record is seeded with the event and activity codes before defaults are
				// requested. ReceivedScheduleLaborDefaultData then stores the controller's record
				// in mRecordValue.
				R5ACTSCHEDULES recordValue = new R5ACTSCHEDULES();
				recordValue.ACS_EVENT = mWorkOrder.EVT_CODE;
				recordValue.ACS_ACTIVITY = mActivity.ACT_ACT;
				((ScheduleLaborDataController) mDataController).setRecordData(recordValue);
				((ScheduleLaborDataController) mDataController).getWorkOrderScheduleDefault(mWorkOrder.EVT_CODE);
			} else {
				// Update mode starts from the record the list passed in. GetLaborRecord later
				// replaces mRecordValue with the controller's record data.
				mRecordValue = (R5ACTSCHEDULES) getActivity().getIntent().getSerializableExtra(
						R5ACTSCHEDULES.class.getSimpleName());
				((ScheduleLaborDataController) mDataController).getScheduleLaborFromGrid(mRecordValue);
				
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}

	/**
	 * The delete handler is attached only in disconnected mode. Close just finishes the activity.
	 * Save runs two validations, then adds or updates depending on the intent flag.
	 */
	private void setControlEvents(View currentView) {
		// Delete Button
		
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
		ImageButton ibDelete = (ImageButton) currentView
				.findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utility.getSession().setisRecordChanged(false);
				Utility.currentActivity.showHideProgress(true);
				((ScheduleLaborDataController) mDataController)
						.deleteScheduleLabor();
			}
		});
		}

		/*
		 * Close Button
		 */
		ImageButton ibClose = (ImageButton) currentView
				.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		/*
		 * Save Button
		 */
		Button ibSave = (Button) currentView.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Generic field validation runs before the activity-specific check. This branch
				// matches the Yes button in ShowValidationMsg, so changes must be made in both
				// places.
				if (mDataController.validateFields()) {
					if (((ScheduleLaborDataController) mDataController).validateScheduleLabor(mActivity)) {
						/*
						 * Waiting for add or update to complete and save.
						 */
						Utility.currentActivity.showHideProgress(true);

						// The mode is re-read from the intent on every tap. Clearing mIsAddMode
						// after an add therefore does not carry over to the next tap.
						mIsAddMode = getActivity().getIntent().getBooleanExtra(
								"IS_ADD_MODE", true);
						// Add passes mRecordValue, which was captured when the defaults arrived.
						// Update first puts mRecordValue back into the controller, then calls
						// updateScheduleLabor.
						if (mIsAddMode) {
							((R5ACTSCHEDULES) mDataController
									.getRecordData()).ACS_EVENT = mWorkOrder.EVT_CODE;
							((ScheduleLaborDataController) mDataController)
									.addScheduleLabour(mRecordValue);
							mIsAddMode = false;
						} else {
							((ScheduleLaborDataController) mDataController)
									.setRecordData(mRecordValue);
							((ScheduleLaborDataController) mDataController)
									.updateScheduleLabor();

						}
					}

				}

			}
		});

	}

	private void setText(View currentView) {
		GenericUtility.setLableText(currentView, R.id.tvPageTitle,
				"Schedule Labor");

	}

	/*
	Data controller callbacks
	*/
	
	/* Schedule Labor default received */
	public void ReceivedScheduleLaborDefaultData(NotificationData notification){
		
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		
		// Keeping the defaulted record here is what the save path later hands to
		// addScheduleLabour.
		mRecordValue = (R5ACTSCHEDULES) mDataController.getRecordData();
		mDataController.refreshRecordView();
		enforceSecurityInAddMode();
		
		
	}
	

	/*
	 * Add Scheduled Labor record notification.
	 */
	public void AddPlannedLabor(NotificationData notification) {
		// The record is reset and the form refreshed before finishing. The list panel then reloads
		// so it shows the new row.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		((ScheduleLaborDataController) mDataController).resetRecord();
		mDataController.refreshRecordView();
		getActivity().finish();
		panelToRefresh(SCHEDULELABOR_PANEL_FRAGMENT);
	}

	/* Save Scheduled labor record notifications */
	public void SavePlannedLabor(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		getActivity().finish();
		panelToRefresh(SCHEDULELABOR_PANEL_FRAGMENT);
	}

	/*
	 * Get Labor record notification
	 */
	public void GetLaborRecord(NotificationData notification) {
		// Update permissions are applied first. In disconnected mode, a split child record then
		// has its save button disabled, overriding that result.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		mRecordValue = (R5ACTSCHEDULES) mDataController
				.getRecordData();
		mDataController.refreshRecordView();
		enforceSecurityInUpdateMode();
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
			if (getView() != null) {
	            Button btnSave = (Button) getView().findViewById(R.id.ibSave);
	            Boolean isSplitChild = false;
	            // When the key is missing, the record is treated as not a split child and update
	            // permissions are applied again.
	            if(mRecordValue.additionalFields.containsKey("isSplitChild")){
	            	isSplitChild = (Boolean)mRecordValue.additionalFields.get("isSplitChild");
	            }
				if (isSplitChild) {
	               btnSave.setEnabled(false);
	            } else {
	               enforceSecurityInUpdateMode();
	            }
	         }
		}

	}

	/*
	 * Delete Scheduled labor record notifications
	 */
	public void DeleteScheduleLaborSuccessful(
			NotificationData notification) {
		// The delete button is hidden only when the view still exists. The activity is then closed
		// and the list panel refreshed.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		if (getView() != null) {
			ImageButton ibDelete = (ImageButton) getView().findViewById(
					R.id.ibDelete);
			ibDelete.setVisibility(View.GONE);
		}
		mDataController.refreshRecordView();
		getActivity().finish();
		panelToRefresh(SCHEDULELABOR_PANEL_FRAGMENT);
	}
	

	
	/**
	 * Enables the fields and the save button only if inserting schedule
	 * labor is permitted.
	 */
	private void enforceSecurityInAddMode() {
		// Checks insert rights for the work order and activity. The fields are toggled even
		// without a view, but the save button can only be changed while the view exists.
		Boolean isPermitted;
		StringBuilder errorMessage = new StringBuilder();

		ActivityPermissionController active = new ActivityPermissionController(
				mWorkOrder, mActivity);
		isPermitted = active.canInsert("WCJSCH",
				errorMessage);
		if (!isPermitted) {
			((ScheduleLaborDataController) mDataController).enableFields(false);
			
		} else {
			((ScheduleLaborDataController) mDataController).enableFields(true);
			
		}
		if (getView() != null) {
			Button btnSave = (Button) getView().findViewById(R.id.ibSave);
			btnSave.setEnabled(isPermitted);
		}
	}
	
	/**
	 * Unlike the add-mode check, both the fields and the save button are toggled only when the
	 * view is attached.
	 */
	private void enforceSecurityInUpdateMode() {
		Boolean isPermitted;
		StringBuilder errorMessage = new StringBuilder();

		ActivityPermissionController active = new ActivityPermissionController(
				mWorkOrder, mActivity);
		isPermitted = active.canUpdate("WCJSCH",
				errorMessage);
		if (getView() != null) {
			Button btnSave = (Button) getView().findViewById(R.id.ibSave);           
			if (!isPermitted) {
				((ScheduleLaborDataController) mDataController)
						.enableFields(false);
				btnSave.setEnabled(false);

			} else {
				((ScheduleLaborDataController) mDataController)
						.enableFields(true);
				btnSave.setEnabled(true);
			}
		}
		
	}

	/*
	Failure Updates
	*/
	public void Failure(NotificationData notification) {
		// The error text is read from the "fault" key of the notification. In add mode the record
		// is reset so the next attempt starts clean.
		Utility.currentActivity.showHideProgress(false);
		String message = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);

		/*
		 * Prepare for next transaction
		 */
		if (mIsAddMode) {
			((ScheduleLaborDataController) mDataController).resetRecord();
		}

	}

	/*
	Validation dialogs
	*/
	
	/*
	 * Asks the user to confirm saving after a validation message.
	 */
	public void ShowValidationMsg(NotificationData notification) {
		// Shows a Yes/No dialog with the controller's "MSG" text. Yes runs the same add-or-update
		// branch as the save button, and No only dismisses the dialog.
		String msg = (String) notification.userInfo.get("MSG");
		String title = GenericUtility.getString("EAM Mobile");
		String yes = GenericUtility.getString("Yes");
		String no = GenericUtility.getString("No");

		final AlertDialog vDialog = new AlertDialog.Builder(getActivity())
				.create();
		vDialog.setMessage(msg);
		vDialog.setTitle(title);
		vDialog.setIcon(android.R.drawable.ic_dialog_alert);

		vDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Utility.currentActivity.showHideProgress(true);
						mIsAddMode = getActivity().getIntent().getBooleanExtra(
								"IS_ADD_MODE", true);
						if (mIsAddMode) {
							((R5ACTSCHEDULES) mDataController
									.getRecordData()).ACS_EVENT = mWorkOrder.EVT_CODE;
							((ScheduleLaborDataController) mDataController)
									.addScheduleLabour(mRecordValue);
							mIsAddMode = false;
						} else {
							((ScheduleLaborDataController) mDataController)
									.setRecordData(mRecordValue);
							((ScheduleLaborDataController) mDataController)
									.updateScheduleLabor();

						}
					}
				});
		vDialog.setButton(DialogInterface.BUTTON_NEGATIVE, no,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						vDialog.dismiss();
					}
				});

		vDialog.show();

	}
	
    @Override
    public void ShowMsg(NotificationData notification) {
    	// Displays the notification's "MSG" text in the activity's alert box.
    	String message = (String) notification.userInfo.get("MSG");
    	Utility.currentActivity.showAlertBox(message);
    }
}
