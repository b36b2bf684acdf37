/*
 * Correction screen for an existing labor booking on a work order activity, backed by a
 * BookLaborCorrectionDataController built for that activity's event. onCreateView reads the
 * R5ACTIVITIES extra and wires the buttons. onViewCreated creates the controller, renders the book
 * labor fields and loads the booking named by the BOO_ACD extra. When the booking arrives, its
 * fields are opened for correction. Save validates the fields and submits the correction; a
 * successful add finishes the activity and refreshes the booking list panel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.BookLaborCorrectionDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class BookLaborCorrectionEditFragment extends EAMBaseFragment 
{
	/**
	 * Key passed to panelToRefresh: the simple class name of the booking list fragment.
	 */
	private final String BOOKLABOR_PANEL_FRAGMENT = BookLaborListFragment.class.getSimpleName();

	private R5ACTIVITIES mActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.woedit, container, false);
		// Must be read here, because onViewCreated uses its ACT_EVENT to build the controller.
		mActivity = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

		setControlEvents(mView);
		setText(mView);
		return mView;

	}

	private void setText(View mView) {
		GenericUtility.setLableText(mView, R.id.tvPageTitle, "Book Labor");
	}

	private void setControlEvents(View mView) 
	{
		ImageButton ibClose = (ImageButton) mView.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		Button ibSave = (Button) mView.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// validateCorrectionBookLabor runs only when field validation passes.
				if(mDataController.validateFields())
				{
					Utility.currentActivity.showHideProgress(true);
					((BookLaborCorrectionDataController)mDataController).validateCorrectionBookLabor();

				}

			}
		});
		ImageButton ibDelete = (ImageButton)mView.findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No local check is made; the delete goes straight to the controller with progress
				// shown.
				Utility.currentActivity.showHideProgress(true);
				((BookLaborCorrectionDataController)mDataController).deleteBookLabor();
			}
		});

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDataController = new BookLaborCorrectionDataController(mActivity.ACT_EVENT);
		mDataController.observer = BookLaborCorrectionEditFragment.this;
		
		try 
		{
			// Configuration is loaded with no entity type and then with the book labor type, whose
			// result is rendered; each failure is only logged.
			mDataController.loadScreenConfig(null);
		} 
		catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		
		try 
		{
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeBookLabor);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		} catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		getLaborBooking();

	}

	/**
	 * BOO_ACD is copied from the intent into the controller's record before the fetch;
	 * String.valueOf turns a missing extra into the text null.
	 */
	private void getLaborBooking()
	{
		((BookLaborCorrectionDataController)mDataController).mRecordValue.BOO_ACD = String.valueOf(getActivity().getIntent().getSerializableExtra("BOO_ACD"));
		((BookLaborCorrectionDataController)mDataController).getCorrectionLaborBooking();

	}

	/**
	 * Fields are opened for correction before the refresh, so the loaded values appear in editable
	 * fields.
	 */
	public void GetCorrectionBookLaborSuccessful(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);	
		((BookLaborCorrectionDataController)mDataController).enableDisableFieldsForCorrection(true);
		mDataController.refreshRecordView();

	}
	public void Failure(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox(String.valueOf(data.userInfo.get("fault")));
		
	}
	/**
	 * Finishes the activity and asks the booking list panel to refresh.
	 */
	public void AddCorrectionBookedLaborSuccessful(NotificationData data) 
	{
		Utility.getSession().setisRecordChanged(false);
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		panelToRefresh(BOOKLABOR_PANEL_FRAGMENT);
		
	}
	
}
