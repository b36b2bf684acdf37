package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

/**
 * Read-only details panel of the nonconformity passed in the activity intent, with its user
 * defined fields. The Edit button opens the edit fragment in a dialog activity, which refreshes
 * this panel after a save.
 */
public class NonconformityDetailsFragment extends BasePanelViewFragment {

	private R5OBJECTS mObjects;
	private R5EVENTS mEvents;
	private R5NONCONFORMITIES mNonconformObservations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mObjects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");

		View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		TextView titleText = (TextView) view.findViewById(R.id.fragment_header_txt);
		titleText.setText(GenericUtility.getString("Nonconformity Details"));
		mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
		mObserver = this;

		refreshPanel();
		return view;
	}

	/**
	 * Builds a new controller and renderer and loads the nonconformity again. The intent's record
	 * is shown at once and replaced when GetNonconformityObservationSuccess delivers the loaded one.
	 */
	@Override
	public void refreshPanel()
	{
		// Nothing is rebuilt while the fragment is detached from its activity.
		if (getActivity() == null) {
			return;
		}
		// The controller's first argument is false when an object is present and true otherwise,
		// as in the header panel.
		mDataController = EAMBaseController.init(new NonconformityDataController(mObjects == null, NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNonconformity);
		mScreenRenderer = new ScreenRenderer(getActivity(), "NonconformityDetailsPanel", this, mDataController.mScreenConfig.getScreenConfig());
		mScreenRenderer.renderScreenOnView(mParent_layout);

		// The controller takes the nonconformity from the session data.
		mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		((NonconformityDataController) mDataController).getNonconformity();
		mScreenRenderer.setModel(mNonconformObservations);
		setControlEvents();
	}

	public void GetNonconformityObservationSuccess(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mNonconformObservations = ((NonconformityDataController) mDataController).mRecordValue;
		getActivity().getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
		mScreenRenderer.setModel(mNonconformObservations);
		loadUDFSections();
		setControlEvents();
	}

	/**
	 * Adds the user defined fields to the section of that name, if the screen has one.
	 */
	private void loadUDFSections()
	{
		List<UISection> sections = ((NonconformityDataController) mDataController).getScreenConfig();
		if (sections == null) {
			return;
		}
		for (int i = 0; i < sections.size(); i++) {
			UISection section = sections.get(i);
			if (section.getSecName().equals(GenericUtility.getString("User Defined Fields"))) {
				UDFCustomFieldsPanelHelper helper = new UDFCustomFieldsPanelHelper();
				helper.createUDFCustomFieldsPanel(mScreenRenderer, section, ((NonconformityDataController) mDataController).getRecordData(), null);
			}
		}
		mScreenRenderer.refresh();
	}

	private void setControlEvents()
	{
		// The screen config may not contain EDITBUTTON, so the field can be null.
		TextView editButton = (TextView) mScreenRenderer.getField("EDITBUTTON");
		if (editButton != null) {
			editButton.setText(GenericUtility.getString("Edit Nonconformity"));
		}
	}

	public void Failure(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		String message = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);
	}

	/**
	 * When the Edit button is tapped; the edit fragment loads this record.
	 */
	public void editNonconformity()
	{
		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		intent.putExtra("R5OBJECTS", mObjects);
		intent.putExtra("R5EVENTS", mEvents);
		intent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
		intent.putExtra("IS_ADD_MODE", false);
		intent.putExtra("FRAGMENT_TAG", "NonconformityEditFragment");
		getActivity().startActivityForResult(intent, 0);
	}
}
