/*
 * Shows a nonconformity as a read-only header panel on a view screen and opens the edit form. Each
 * refresh builds a new NonconformityDataController (its first argument is false when equipment
 * context is present), registers this fragment as observer, and draws the record from the intent
 * at once. It then asks the controller for fresh data. When that data arrives, the record,
 * equipment and event are written back into the activity's intent, so later refreshes and the edit
 * launch use the fetched record.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class NonconformityHeaderPanelFragment extends BasePanelViewFragment {
	
	private R5OBJECTS mObjects;
	private R5EVENTS mEvents;
	private R5NONCONFORMITIES mNonconformObservations;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mObjects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		
		// The controller is built with false when equipment context exists and true otherwise.
		// refreshPanel repeats this and replaces the instance.
		if(mObjects != null)
		{
		mDataController = EAMBaseController.init(new NonconformityDataController(false, NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone); 
		}else
		{
			mDataController = EAMBaseController.init(new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		}
		View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		TextView titleText = (TextView) view.findViewById(R.id.fragment_header_txt);
		titleText.setText(GenericUtility.getString("Nonconformity"));
		mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
		
		((NonconformityDataController)mDataController).mRecordValue.isNCFHeader = true;
		
        if(mObjects != null)
		{
			// Both branches build the same renderer from the controller's screen config.
			mScreenRenderer = new ScreenRenderer(this.getActivity(), "NonconformityPanel", this, mDataController.mScreenConfig.getScreenConfig());
		}else
		{
			mScreenRenderer = new ScreenRenderer(this.getActivity(), "NonconformityPanel", this, mDataController.mScreenConfig.getScreenConfig());	
		}
		refreshPanel();
		setControllEvents();
		return view;
	}
	
	private void setControllEvents() {
		
		// The field is looked up by the renderer's EDITBUTTON key, and the label is changed only
		// when the config contains that field.
		TextView editButton = (TextView)  mScreenRenderer.getField("EDITBUTTON");
		
		if(editButton != null) {
			editButton.setText(GenericUtility.getString("Edit Nonconformity"));
		}
	}

	@Override
	public void refreshPanel()
	{
		if(mObjects != null){
			mDataController = EAMBaseController.init(new NonconformityDataController(false, NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		}else
		{
			mDataController = EAMBaseController.init(new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		}
		// The intent's record is shown at once. GetNonconformityObservationSuccess replaces it
		// once getNonconformity returns.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		
		mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		
		// The observer is set before the request so its success or Failure result reaches this
		// panel.
		mDataController.observer = this;
		
		((NonconformityDataController)mDataController).getNonconformity();
		
		mScreenRenderer.setModel(mNonconformObservations);
	}
	
	public void GetNonconformityObservationSuccess(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mNonconformObservations = ((NonconformityDataController)mDataController).mRecordValue;
		// Writing the fetched record back into the intent means the next refreshPanel starts from
		// the fetched record rather than the original.
		getActivity().getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
		getActivity().getIntent().putExtra("R5OBJECTS", mObjects);
		getActivity().getIntent().putExtra("R5EVENTS", mEvents);
		mScreenRenderer.setModel(mNonconformObservations);

	}

	public void Failure(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		// Shows the controller's fault text. Progress is hidden here because no success handler
		// will run.
		String message = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);
	}
	
public void editNonconformity()
{
	// When the Edit button is tapped.
	Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
	intent.putExtra("R5OBJECTS", mObjects);
	intent.putExtra("R5EVENTS", mEvents);
	intent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);

	// IS_ADD_MODE false sends NonconformityEditFragment down its load-and-update path. The form is
	// opened in EAMBaseDialogActivity, selected by FRAGMENT_TAG, with request code 0.
	intent.putExtra("IS_ADD_MODE", false);
	intent.putExtra("FRAGMENT_TAG", "NonconformityEditFragment");
	getActivity().startActivityForResult(intent, 0);
}
}
