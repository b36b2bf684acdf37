package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PlanToolDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5TOOLPLAN;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

/**
 * This Class implements Plan Tool Edit fragment.
 * 
 * 
 */
public class PlanToolEditFragment extends EAMBaseFragment {

	/**
	 * The panel tag is passed to panelToRefresh after a save, an add or a delete.
	 */
	private static final String PLANTOOL_PANEL_FRAGMENT = PlanToolPanelFragment.class
			.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.woedit, container, false);

		// The intent extras are read here because onViewCreated, which runs later, dereferences
		// mWorkOrder.EVT_CODE. Add mode also needs mActivity.ACT_ACT.
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
				"R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent()
				.getSerializableExtra("R5ACTIVITIES");

		setControlEvents(rootView);
		setText(rootView);

		return rootView;
	}

	private R5TOOLPLAN mRecordValue = null;

	private R5EVENTS mWorkOrder;
	private R5ACTIVITIES mActivity;

	private void setControlEvents(View rootView) {
		// This uses the global Flags.CONNECTIONMODE, not a per-screen extra. In other modes the
		// delete button gets no listener.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {

			ImageButton ibDelete = (ImageButton) rootView.findViewById(R.id.ibDelete);
			// deleting is only wired up in disconnected mode
			ibDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.currentActivity.showHideProgress(true);
					((PlanToolDataController) mDataController).deletePlanTool();
				}
			});
		}

		// "X" button lets the user cancel the editing
		ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Button ibSaveWorkOrder = (Button) rootView.findViewById(R.id.ibSave);
		ibSaveWorkOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Progress is shown only when validation passes. Otherwise nothing is sent.
				if (mDataController.validateFields()) {
					// A missing IS_ADD_MODE extra counts as add mode. Update mode saves
					// mRecordValue, which was set when the record was loaded.
					Utility.currentActivity.showHideProgress(true);
					// checks whether it is in add mode or update mode
					if (Boolean.valueOf(getActivity().getIntent()
							.getBooleanExtra("IS_ADD_MODE", true)))            // add mode
					{
						((R5TOOLPLAN) mDataController.getRecordData()).TPL_EVENT = mWorkOrder.EVT_CODE;
						((PlanToolDataController) mDataController).addPlanTool();

					} else                                                  // Update mode
					{
						((PlanToolDataController) mDataController)
								.setRecordData(mRecordValue);
						((PlanToolDataController) mDataController).updatePlanTool();

					}
				}
			}
		});
	}

	private void setText(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Plan Tools");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Initialize the data controller
		mDataController = new PlanToolDataController(mWorkOrder.EVT_CODE);
		mDataController.observer = this;

		// load the screen configuration details
		try {
			// A failure to load the screen configuration is only logged. The record view is still
			// rendered from whatever config the controller holds.
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

		try {
			// Progress is hidden at the end of this block and again in GetDefaultPlanTool and
			// GetPlanTool.
			Utility.currentActivity.showHideProgress(true);
			// checks whether it is in add mode or update mode
			if (Boolean.valueOf(getActivity().getIntent()
					.getBooleanExtra("IS_ADD_MODE", true))) {
				// A new record is keyed to the work order and activity before defaults are
				// requested.
				R5TOOLPLAN planTool = new R5TOOLPLAN();
				planTool.TPL_EVENT = mWorkOrder.EVT_CODE;
				planTool.TPL_ACT = mActivity.ACT_ACT;
				((PlanToolDataController) mDataController).setRecordData(planTool);
				((PlanToolDataController) mDataController).getPlanToolDefault();
			} else {
				// In update mode the row arrives from the panel under "R5TOOLPLAN" and is kept so
				// the save can hand it back.
				R5TOOLPLAN mRec = (R5TOOLPLAN) getActivity().getIntent()
						.getSerializableExtra("R5TOOLPLAN");
				mRecordValue = mRec;
				((PlanToolDataController) mDataController)
						.getPlanToolFromGrid(mRec);

			}
			Utility.currentActivity.showHideProgress(false);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * This method will refresh the record View for default plan tool details.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void GetDefaultPlanTool(NotificationData vNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		// The controller's record is taken as the one to save, so defaults fetched from the server
		// are included.
		mRecordValue = (R5TOOLPLAN) mDataController.getRecordData();
		// Permissions are applied before the refresh, so fields render with their enabled state.
		enforceSecurityInAddMode();
		mDataController.refreshRecordView();
	}

	/**
	 * This method will refresh the record View for selected plan tool details.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void GetPlanTool(NotificationData vNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = (R5TOOLPLAN) mDataController.getRecordData();
		enforceSecurityInUpdateMode();
		mDataController.refreshRecordView();
	}

	/**
	 * This method will close the screen after the plan Tool has been saved and
	 * refresh the plan tool panel.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void SavePlanTool(NotificationData vNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		panelToRefresh(PLANTOOL_PANEL_FRAGMENT);
	}

	/**
	 * This method will close the screen after a new plan Tool has been added
	 * and refresh the plan tool panel.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void AddPlanTool(NotificationData vNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		// The record view is refreshed before the screen closes and the panel reloads.
		mDataController.refreshRecordView();
		getActivity().finish();
		panelToRefresh(PLANTOOL_PANEL_FRAGMENT);
	}

	/**
	 * This method will hide the delete button, close the screen after the plan
	 * Tool has been deleted and refresh the plan tool panel.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void DeletePlanToolSuccessful(NotificationData vNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		// getView() may be null here, so the button is hidden only when the view still exists.
		if (getView() != null) {
			ImageButton ibDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
			ibDelete.setVisibility(View.GONE);
		}
		getActivity().finish();
		panelToRefresh(PLANTOOL_PANEL_FRAGMENT);
	}

	public void Failure(NotificationData newNotification) {
		Utility.currentActivity.showHideProgress(false);
		String faultDetails = (String) newNotification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultDetails);
	}

	private void enforceSecurityInUpdateMode() {
		StringBuilder availableActions = new StringBuilder();
		ActivityPermissionController activityPermissionController = new ActivityPermissionController(
				mWorkOrder, mActivity);
		// In update mode the "WCJTPL" update right both enables the fields and enables the save
		// button. The false flag marks update mode.
		Boolean isUpdateAllowed = activityPermissionController.canUpdate("WCJTPL", availableActions);
		((PlanToolDataController) mDataController).enableFields(isUpdateAllowed, false);
		if (getView() != null) {
			Button saveButton = (Button) getView().findViewById(R.id.ibSave);
			saveButton.setEnabled(isUpdateAllowed);
		}
	}

	private void enforceSecurityInAddMode() {
		StringBuilder availableActions = new StringBuilder();
		ActivityPermissionController activityPermissionController = new ActivityPermissionController(
				mWorkOrder, mActivity);
		// Add mode checks the insert right instead, and passes true to enableFields.
		Boolean isUpdateAllowed = activityPermissionController.canInsert("WCJTPL", availableActions);
		((PlanToolDataController) mDataController).enableFields(isUpdateAllowed, true);
		if (getView() != null) {
			Button saveButton = (Button) getView().findViewById(R.id.ibSave);
			saveButton.setEnabled(isUpdateAllowed);
		}
	}

}
