package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WOEquipmentDataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

/**
 * The Class WOEquipmentEditFragment shows the panel to capture the WO Equipment details.
 * */
public class WOEquipmentEditFragment extends EAMBaseFragment {

	private R5EVENTS mWorkOrder;
	private Boolean mIsAddMode = false;
	private boolean mAddRequested = false;
	/**
	 * Tag of the panel asked to refresh after an add or a delete.
	 */
	private static final String WOEQUIP_PANEL_FRAGMENT = WOEquipmentPanelFragment.class.getSimpleName();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.woedit,container, false);
		mWorkOrder = (R5EVENTS)this.getActivity().getIntent().getSerializableExtra("R5EVENTS");
		setControlEvents(rootView);
		setText(rootView);

		return rootView;
	}

	/**
	 * Add the event handlers on buttons.
	 *
	 * @param rootView
	 *            the root view
	 */
	private void setControlEvents(View rootView) {
		// Delete is only wired up in disconnected mode
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			ImageButton delButton = (ImageButton) rootView
					.findViewById(R.id.ibDelete);
			
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Utility.getSession().setisRecordChanged(false);
					((WOEquipmentDataController) mDataController)
							.deleteEquipment();
				}
			});
		}
		ImageButton closeButton = (ImageButton) rootView
				.findViewById(R.id.ibClose);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Button saveButton = (Button) rootView.findViewById(R.id.ibSave);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//Logic for new equipment addition, only when the fields are valid
				if(mDataController.validateFields()){
					// Save adds only when validation passes and the IS_ADD_MODE extra is true; a
					// missing extra counts as true here, unlike in onViewCreated.
					mIsAddMode = !mAddRequested && getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
					if (mIsAddMode) {
						mAddRequested = true;
						((WOEquipmentDataController) mDataController)
								.addEquipment();
						mIsAddMode = false;
					}
				}
			}
		});
	}

	private void setText(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvPageTitle,
				"WO Equipment");
	}

	/**
	 * Performs initialization like loading screen config, rendering pages and
	 * action after page rendering.
	 *
	 * @param view
	 *            The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a previous saved state as given here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The controller is created here, after onCreateView, so the button handlers can rely on
		// it only once the view is created.
		super.onViewCreated(view, savedInstanceState);
		// initialize and load screen design Config
		mDataController = new WOEquipmentDataController();
		mDataController.observer = this;
		try {
			// A failed config load is only logged; rendering still goes on with whatever config
			// the controller holds.
			mDataController.loadScreenConfig(null);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);

		}
		renderRecordView(mDataController.getScreenConfig(),
				R.id.llWORecordView);

		try {
			// The progress shown here is hidden by the GetEquipment or
			// getEquipmentForWorkOrderDefault callback.
			Utility.currentActivity.showHideProgress(true);
			mIsAddMode = this.getActivity().getIntent()
					.getBooleanExtra("IS_ADD_MODE", false);
			((WOEquipmentDataController) mDataController).mIsAddMode = mIsAddMode;
			// if not in add mode get the equipment details

			if (!mIsAddMode) {
				R5EVENTSMEC selectedEQ = (R5EVENTSMEC) this.getActivity().getIntent().getSerializableExtra("R5EVENTSMEC");
				((WOEquipmentDataController) mDataController).getEquipment(selectedEQ);
			} else {
				((WOEquipmentDataController) mDataController).getEquipmentForWorkOrderDefault();

			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);

		}

		Utility.getSession().setisRecordChanged(false);


	}

	/**
	 * Callback for getEquipment call.
	 *
	 * @param notificationData the notification data
	 */
	public void GetEquipment(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);

		Utility.getSession().setisRecordChanged(false);

		if(notificationData == null){
			((WOEquipmentDataController) mDataController).getEquipmentForWorkOrderDefault();

		} else {

			String[] selectedEQ = (String[]) notificationData.userInfo.get("R5EVENTSMEC");

			View rootView = getView();
			if (rootView != null) {
				Button saveButton = (Button) rootView.findViewById(R.id.ibSave);
				saveButton.setEnabled(false);
			}

			//Logic so that the field is not editable for an existing WO Equipment
			((WOEquipmentDataController) mDataController)
					.enableFields(false);


			//In disconnected mode a locally added record can still be deleted
			if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode	&& GenericUtility.isStringEqual(selectedEQ[11], "A")){

				View rootView1 = getView();
				if (rootView1 != null) {
					ImageButton delButton = (ImageButton) rootView1
							.findViewById(R.id.ibDelete);
					delButton.setVisibility(View.VISIBLE);
					delButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Callback for getEquipmentForWorkOrderDefault call.
	 *
	 * @param notificationData the notification data
	 */
	public void getEquipmentForWorkOrderDefault(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		// The insert check runs only once the defaults have arrived.
		EnforceSecurityInAddMode();
	}

	/**
	 * The record is reset and the view refreshed before the activity finishes and the equipment
	 * panel is refreshed.
	 */
	public void AddEquipment(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);

		((WOEquipmentDataController) mDataController).resetRecord();
		mDataController.refreshRecordView();
		this.getActivity().finish();
		panelToRefresh(WOEQUIP_PANEL_FRAGMENT);

	}

	/**
	 *  Callback for deleteEquipment call.
	 *
	 * @param notificationData the notification data
	 */
	public void DeleteEquipmentSuccessful(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);

		View rootView = getView();
		if (rootView != null) {
			ImageButton delButton = (ImageButton) rootView
					.findViewById(R.id.ibDelete);
			delButton.setVisibility(View.GONE);
		}
		this.getActivity().finish();
		panelToRefresh(WOEQUIP_PANEL_FRAGMENT);
	}

	/**
	 * A refused add shows its message and lets the user save again.
	 */
	@Override
	public void ShowMsg(NotificationData notificationData) {
		mAddRequested = false;
		super.ShowMsg(notificationData);
	}

	/**
	 * Enforce security in Add mode.
	 */
	public void EnforceSecurityInAddMode() {

		StringBuilder errorMessage = new StringBuilder();
		WorkOrderPermissionController controller = new WorkOrderPermissionController(mWorkOrder);
		Boolean canInsert = controller.canInsert("WCWOEQ", errorMessage);

		if(!canInsert){
			((WOEquipmentDataController) mDataController).enableFields(false);

		}
		else{
			((WOEquipmentDataController) mDataController).enableFields(true);
		}

		View rootView = getView();
		// The view may already be gone when the callback arrives.
		if (rootView != null) {
			Button saveButton = (Button) rootView.findViewById(R.id.ibSave);

			// Enforce Security settings in AddMode
			saveButton.setEnabled(canInsert);
		}
	}

}
