/*
 * Shows the details of one observation, including its user defined fields, on a rendered panel.
 * onCreateView reads the object, event and record from the launching intent, sets up a
 * NonconformityDataController and asks it for the observation. GetNonconformityObservationSuccess
 * then renders the panel, keeps the record and writes it back into the intent.
 * getNCFScreenDesignSuccessful, shared by that callback and refreshPanel, adds user defined fields
 * and adjusts the work order field and edit button for work order observations, and
 * editObservation opens the edit dialog with the kept record.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

/**
 * 
 * The Class ObservationDetailsFragment
 * 
 * This class handles 
 * 1. rendering of Observation screen 
 * 2. Sending request to Data controller
 * to fetch Observation details
 * 3. Populating the data fetched and rendering it on
 * UI
 * 
 */
public class ObservationDetailsFragment extends BasePanelViewFragment {

	/**
	 * Stays null until GetNonconformityObservationSuccess assigns it, so getDefaultRootView in
	 * onCreateView receives null, and editObservation passes null if called before that.
	 */
	private R5OBSERVATIONS mR5Observations;
	private R5EVENTS mEvents;
	private R5OBJECTS mObjects;
	/**
	 * Copied from the intent record's flag; when true it hides the edit button and can color the
	 * work order field.
	 */
	private boolean mIsWOObservation = false;
	private Button vEditButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mObjects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");	
		// The controller's first argument is false when the intent carries an object and true
		// otherwise, while refreshPanel always passes true.
		if(mObjects!=null){
		mDataController  =EAMBaseController.init(new NonconformityDataController(false, NonconformityDataController.NonconformityScreenConfigType.ObservationType),this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
		}
		else{
		mDataController = EAMBaseController.init(new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.ObservationType),this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
		}
		((NonconformityDataController)mDataController).mRecordValue = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		// The flag is nullable; a null value leaves mIsWOObservation false.
		if(((NonconformityDataController)mDataController).mRecordValue.isWOObservation != null){
			mIsWOObservation = ((NonconformityDataController)mDataController).mRecordValue.isWOObservation;
		}
		
		// The screen configuration comes from the controller, so the controller must be
		// initialised before the root view is built.
		View rootView = getDefaultRootView(inflater, container,
				"Observation Details", "ObservationDetailsPanel", mR5Observations,
				 this,  mDataController.mScreenConfig.getScreenConfig());

		((NonconformityDataController)mDataController).getObservation();
		return rootView;
	}

	
	
	
	private void getNCFScreenDesignSuccessful() {

		List<UISection> sections = ((NonconformityDataController)mDataController).getScreenConfig();
		// Only a section whose name equals the localized "User Defined Fields" string gets the
		// extra fields; other sections stay as rendered.
		for (int i = 0; i < sections.size(); i++) {

			UISection sec = sections.get(i);

			if (sec.getSecName().equals(GenericUtility.getString("User Defined Fields"))) {
				loadUDFFields(sec);
			}
		}
		mScreenRenderer.refresh();
		
		TextView NCO_WORKORDER = (TextView) mScreenRenderer.getField("NCO_WORKORDER");
		// The work order field turns red only for a work order observation while the session holds
		// an object.
		if(mIsWOObservation && GenericUtility.getSessionData().getR5objects() != null){
			NCO_WORKORDER.setTextColor(Utility.getResources().getColor(R.color.red));
		}
		vEditButton = (Button) mScreenRenderer.getField("EDITBUTTON");
		if(mIsWOObservation)
		{
			vEditButton.setVisibility(View.GONE);
		}
	}
	

	private void loadUDFFields(UISection udfSection) {

		// Builds the user defined fields from the controller's record data, then re-renders the
		// screen.
		UDFCustomFieldsPanelHelper helper = new UDFCustomFieldsPanelHelper();
		helper.createUDFCustomFieldsPanel(mScreenRenderer, udfSection,((NonconformityDataController)mDataController).getRecordData(), null);
		mScreenRenderer.refresh();
	}

	@Override
	public void refreshPanel() {

		// Skipped when the fragment has no activity. The controller and renderer are rebuilt, and
		// the model comes from the intent, which GetNonconformityObservationSuccess keeps current.
		if(getActivity() != null){
			mDataController  = EAMBaseController.init(new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.ObservationType),this,getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
			mScreenRenderer = new ScreenRenderer(getActivity(),
					"ObservationDetailsPanel", mObserver, mDataController.mScreenConfig.getScreenConfig());
			((NonconformityDataController)mDataController).getObservation();
			mScreenRenderer.renderScreenOnView(mParent_layout);
			mScreenRenderer.setModel((R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS"));
			getNCFScreenDesignSuccessful();
		}
	}

	public void editObservation() {

		Intent intent = new Intent(getActivity(),
				EAMBaseDialogActivity.class);
		intent.putExtra("R5NONCONFORMOBSERVATIONS", mR5Observations);
		intent.putExtra("R5EVENTS", mEvents);
		intent.putExtra("R5OBJECTS", mObjects);
		intent.putExtra("FRAGMENT_TAG",
				"ObservationEditFragment");
		intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
		// The request goes through the activity, so its result reaches the activity's
		// onActivityResult with request code 0, not this fragment.
		getActivity().startActivityForResult(intent, 0);

	}
	
	public void GetNonconformityObservationSuccess(NotificationData notificationData) {
		
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		
		vEditButton = (Button) mScreenRenderer.getField("EDITBUTTON");
		// The controller's record becomes the observation and is stamped with the work order flag
		// read in onCreateView.
		mR5Observations = (R5OBSERVATIONS)((NonconformityDataController)mDataController).mRecordValue;
		mR5Observations.isWOObservation = mIsWOObservation;
		
		// Writing back to the intent lets a later refreshPanel use the same record as its model,
		// along with the session's event and object.
		getActivity().getIntent().putExtra("R5NONCONFORMOBSERVATIONS", mR5Observations);
		getActivity().getIntent().putExtra("R5EVENTS", GenericUtility.getSessionData().getR5Events());
		getActivity().getIntent().putExtra("R5OBJECTS", GenericUtility.getSessionData().getR5objects());
		mScreenRenderer.setModel(mR5Observations);
		getNCFScreenDesignSuccessful();
	}
	
	public void Failure(NotificationData notificationData){
		// Hides progress and shows the text stored under "fault".
		Utility.currentActivity.showHideProgress(false);
		String message = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);
	}
}
