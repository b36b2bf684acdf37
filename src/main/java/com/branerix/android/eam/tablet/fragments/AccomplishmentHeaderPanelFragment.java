/*
 * Shows an accomplishment's header fields and starts the edit and copy screens for it. As in the
 * detail panel, the record is read from the "R5EVENTACCOMPLISHMENTS" intent extra, fetched again
 * through the controller, then written back to the intent when getSingleAccomplishment runs. Edit
 * and copy both open EAMBaseDialogActivity hosting AccomplishmentEditFragment and differ only in
 * the record sent and the IS_COPY_MODE flag. Copy sends a serialized deep copy with its update
 * stamps cleared, so mRecord, which this panel still shows, keeps its stamps.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

public class AccomplishmentHeaderPanelFragment extends BasePanelViewFragment {

	/**
	 * Record shown in the header and the one handed to the edit and copy screens.
	 */
	R5EVENTACCOMPLISHMENTS mRecord;
	
	
	/*****************************************************************************************************************************
	Method Name : onCreateView
	Description : This is the android callback method for create view.
	Parameters : @param inflater 
				@param container 
				@param savedInstanceState
	returns : @return	
	*****************************************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		
		TextView fragmentHeader = (TextView)view.findViewById(R.id.fragment_header_txt );
		fragmentHeader.setText(GenericUtility.getString("Accomplishment"));
		
		mParent_layout = (RelativeLayout)view.findViewById(R.id.parent_layout);
		// A plain constructor is used here, not EAMBaseController.init, and no UDF entity type is
		// given; the next line still reads mScreenConfig from it.
		mDataController = new AccomplishmentsDataController();
		mScreenRenderer = new ScreenRenderer(getActivity(), "AccomplishmentHeaderPanel", this, mDataController.mScreenConfig.getScreenConfig());
		refreshPanel();	
		
		return view;
	}
	
	/*****************************************************************************************************************************
	Method Name : refreshPanel
	Description : This method is use to retrieve the call for getting single accomplishment
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	@Override
	public void refreshPanel() 
	{
		// Rendering runs before the model is bound, so the fields exist when setModel fills them.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mRecord = (R5EVENTACCOMPLISHMENTS)this.getActivity().getIntent().getSerializableExtra("R5EVENTACCOMPLISHMENTS");
		mScreenRenderer.setModel(mRecord);
		
		// With the observer set, the controller's reply reaches this fragment; false requests a
		// normal fetch, not a copy.
		mDataController.observer = this;
		((AccomplishmentsDataController)mDataController).mRecordValue = mRecord;
		((AccomplishmentsDataController)mDataController).getAccomplishment(false);
	}
	
	/**
	 * Hides progress, rebuilds the fields, then binds the controller's record and stores it on the
	 * intent, so later refreshes and edit launches use the fetched record.
	 */
	public void getSingleAccomplishment(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		
		mRecord = ((AccomplishmentsDataController)mDataController).mRecordValue;
		getActivity().getIntent().putExtra("R5EVENTACCOMPLISHMENTS", mRecord);
		mScreenRenderer.setModel(mRecord);
		
	}		
	/*****************************************************************************************************************************
	Method Name : setControlEvents
	Description : This method is use to get the edit and copy buttons
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	private void setControlEvents() {

		Button _ibEdit = (Button)mScreenRenderer.getField("EDITBUTTON");
		Button _ibCopy = (Button)mScreenRenderer.getField("COPYBUTTON");

	}	
	
	/*****************************************************************************************************************************
	Method Name : onEditButtonClicked
	Description : This method is use to show Accomplishment edit screen
	Parameters : 
	returns 
	*****************************************************************************************************************************/
	public void onEditButtonClicked ()
	{
		// Both mode flags are false, which makes the edit fragment put its controller in update
		// mode and fetch this record.
		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		intent.putExtra("R5EVENTACCOMPLISHMENTS", mRecord);
		intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
		intent.putExtra("IS_COPY_MODE", Boolean.FALSE);
		intent.putExtra("FRAGMENT_TAG", "AccomplishmentEditFragment");
		// The request goes through the activity, so any result is delivered to the activity's
		// onActivityResult, not to this fragment.
		getActivity().startActivityForResult(intent, 0);
	}
	/**
	 * Sends IS_COPY_MODE true with IS_ADD_MODE false, so the edit fragment fetches the record in
	 * copy mode and saves it as a copy.
	 */
	public void onCopyButtonClicked ()
	{
		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		// The update stamps are cleared only on a copy of mRecord that is sent to the dialog.
		R5EVENTACCOMPLISHMENTS copy = copyRecord(mRecord);
		copy.EAC_UPDATED = null;
		copy.EAC_UPDATEDBY = null;
		intent.putExtra("R5EVENTACCOMPLISHMENTS", copy);
		intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
		intent.putExtra("IS_COPY_MODE", Boolean.TRUE);
		intent.putExtra("FRAGMENT_TAG", "AccomplishmentEditFragment");
		getActivity().startActivityForResult(intent, 0);
	}

	/**
	 * Makes a deep copy by writing the record into a Parcel as a Serializable and reading it back.
	 * Changes to the result therefore leave the original object graph untouched.
	 */
	private static R5EVENTACCOMPLISHMENTS copyRecord(R5EVENTACCOMPLISHMENTS record) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeSerializable(record);
			// Rewinds to the start, because writing leaves the position at the end and reading
			// from there would fail.
			parcel.setDataPosition(0);
			return (R5EVENTACCOMPLISHMENTS)parcel.readSerializable();
		} finally {
			// Returns the Parcel to its pool even when serialization throws.
			parcel.recycle();
		}
	}
}
