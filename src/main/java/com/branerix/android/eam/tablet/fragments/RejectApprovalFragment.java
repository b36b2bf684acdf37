/*
 * Shows a reject-checklist popup over an approval activity. The checklist activity record, the
 * default responsibilities map and the two performer responsibility codes come from the hosting
 * activity's intent. Checkbox and text listeners write the user's choices straight into that
 * shared R5ACTIVITIES record. On submit the record is validated, the performed data of each
 * rejected discipline is cleared, and the record is passed to
 * CommonCheckListDataController.updateJSIActivity. The controller then calls back
 * rejectApprovalSuccess, which closes the popup and refreshes the checklist approval panel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

public class RejectApprovalFragment extends EAMBaseFragment {
	
	/**
	 * The record the listeners edit in place; the same object is handed to the controller on
	 * submit and to the panel refresh afterwards.
	 */
	private R5ACTIVITIES mActivities; 
	private String mPerformByResp ;
	private String mPerformByResp2 ;
	/**
	 * Read from the intent's "DATA" extra. The keys used here are the two responsibility codes and
	 * their "DESC" descriptions.
	 */
	public HashMap<String, Object> mChecklistDefaultResponsibilities = null;
	
	/************************* Life cycle methods ************************/
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = null;
		// Phone builds use their own layout and also reset window settings, which are applied
		// again from onConfigurationChanged.
		if (Flags.ISPHONEAPP) {
			rootView = inflater.inflate(
					R.layout.rejectapproval_phone, container, false);
			setScreenSize();
		} else {
			rootView = inflater.inflate(
					R.layout.rejectapproval, container, false);
		}
		
		// The intent extras must be read before setTexts and setResponsibilitiesRelatedFields run,
		// because both depend on these fields.
		mChecklistDefaultResponsibilities = (HashMap<String, Object> ) getActivity()
				.getIntent().getSerializableExtra("DATA");
		mPerformByResp = getActivity().getIntent().getStringExtra("PERFORMBYRESP");
		mPerformByResp2 = getActivity().getIntent().getStringExtra("PERFORMBYRESP2");
		mActivities = (R5ACTIVITIES) getActivity().getIntent()
				.getSerializableExtra("R5ACTIVITIES");
			
		/* Initializing data controllers */
		mDataController = new CommonCheckListDataController();
		// Registering as observer lets the controller's callbacks, such as rejectApprovalSuccess,
		// reach this fragment.
		mDataController.observer = RejectApprovalFragment.this;
		
		setTexts(rootView);
		setOnControlEvents(rootView);
		
		//setting up responsibility data
		setResponsibilitiesRelatedFields(rootView);
		
		return rootView;
	}
	
	private void setScreenSize() {
		// The screen size is queried but not used
		getActivity().getWindowManager().getDefaultDisplay().getSize(new Point());
		// Reapplies the window's current attributes unchanged, then keeps the soft keyboard hidden
		// when the popup opens.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		getActivity().getWindow().setAttributes(params);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Flags.ISPHONEAPP) {
			setScreenSize();
		}
	}
	
	/**
	 * Runs after setTexts, so when the map is present these labels replace the ones set there.
	 */
	private void setResponsibilitiesRelatedFields(View rootView) {
		
		// Set for performed by and its 2
		if(mChecklistDefaultResponsibilities != null) {
			String performedByResponsibility = (String)mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY");
			String performed2ByResponsibility = (String)mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY");
			// With no second responsibility in the map, the whole second performer row is hidden,
			// not just relabelled.
			if(performed2ByResponsibility == null) {
				LinearLayout llperformby2 = (LinearLayout) rootView.findViewById(R.id.llRejectPerform2);
				llperformby2.setVisibility(View.GONE);
			}
			
			TextView tvReopenEventPerformed = (TextView) rootView.findViewById(R.id.tvRejectPerform);
			if(GenericUtility.isEmptyString(performedByResponsibility)){
				tvReopenEventPerformed.setText(GenericUtility.getString("Reject Performed By"));
			}
			else {
				// For example, a responsibility code whose RESP description is "Electrical" gives
				// the label "Reject  Electrical", with a double space from the trailing space in
				// "Reject ". Long labels are cut to two lines with an ending ellipsis.
				String reopenPerformedBy = String.format("%s %s", GenericUtility.getString(	"Reject "), 
						GenericUtility.getUCodeDesc("RESP", performedByResponsibility));
				tvReopenEventPerformed.setText(reopenPerformedBy);
				tvReopenEventPerformed.setMaxLines(2);
				tvReopenEventPerformed.setEllipsize(TextUtils.TruncateAt.END);
			}
			TextView tvReopenEventPerformed2 = (TextView) rootView.findViewById(R.id.tvRejectPerform2);
			if(GenericUtility.isEmptyString(performed2ByResponsibility)){
				tvReopenEventPerformed2.setText(GenericUtility.getString("Reject Performed By 2"));
			}
			else {
				String reopenPerformedBy2 = String.format("%s %s", GenericUtility.getString("Reject "),
						GenericUtility.getUCodeDesc("RESP", performed2ByResponsibility));
				tvReopenEventPerformed2.setText(reopenPerformedBy2);
				tvReopenEventPerformed2.setMaxLines(2);
				tvReopenEventPerformed2.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}
	
	/**
	 * Sets all control events related to UI
	 * 
	 * @param rootView
	 */
	private void setOnControlEvents(View rootView) { 
		final CheckBox vSignalsCheck = (CheckBox) rootView.findViewById(R.id.RejectPerformby);
		final CheckBox vTrackCheck = (CheckBox) rootView.findViewById(R.id.RejectPerform2);
		
		// Flags are stored as the strings "true" and "false". Until the first click, each field
		// keeps whatever value arrived with the intent record.
		vSignalsCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vSignalsCheck.isChecked()) {
					mActivities.ACT_REJECTPERFORMEDBY = "true";
				} else {
					mActivities.ACT_REJECTPERFORMEDBY = "false";
				}
			}
		});
		
		vTrackCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vTrackCheck.isChecked()) {
					mActivities.ACT_REJECTPERFORMEDBY2 = "true";
				} else {
					mActivities.ACT_REJECTPERFORMEDBY2 = "false";
				}
			}
		});
		
		EditText etRejectCommentField=(EditText) rootView.findViewById(R.id.etRejectReason);
		etRejectCommentField.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared text is stored as null, not as an empty string, so the reason check in
				// saveButtonClick fails for it.
				if (!GenericUtility.isEmptyString(s.toString())) {
					mActivities.ACT_REJECTREASON = s.toString();
				}else {
					mActivities.ACT_REJECTREASON = null;
				}
			}
		});

		Button submitBtn = (Button) rootView.findViewById(R.id.btnSubmit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveButtonClick();
			}
		});
		
		ImageButton closeBtn = (ImageButton) rootView.findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	private void saveButtonClick() {
		
		// At least one discipline must be marked as rejected
		if((GenericUtility.isEmptyString(mActivities.ACT_REJECTPERFORMEDBY)
				&& GenericUtility.isEmptyString(mActivities.ACT_REJECTPERFORMEDBY2))
				|| 
				(!GenericUtility.isFlagValueChecked(mActivities.ACT_REJECTPERFORMEDBY, Boolean.FALSE)
						&& !GenericUtility.isFlagValueChecked(mActivities.ACT_REJECTPERFORMEDBY2, Boolean.FALSE)))
		{
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Please indicate which disciplines are rejected."));
		} 
		else if (GenericUtility.isEmptyString(mActivities.ACT_REJECTREASON)) {
			Utility.currentActivity.showAlertBox("Please enter a Reject Reason.");
		} 
		else{
			// Each discipline marked as rejected has its performer and performed values cleared
			// before the record is sent.
			if (GenericUtility.isFlagValueChecked(mActivities.ACT_REJECTPERFORMEDBY,
					Boolean.FALSE)) {
				mActivities.ACT_PERFORMEDBY = null;
				mActivities.ACT_PERFORMED = null;
			}
			
			if (GenericUtility.isFlagValueChecked(mActivities.ACT_REJECTPERFORMEDBY2,
					Boolean.FALSE)) {
				mActivities.ACT_PERFORMEDBY2 = null;
				mActivities.ACT_PERFORMED2 = null;
			}

			((CommonCheckListDataController) mDataController).mR5ACTIVITIES=mActivities;
			((CommonCheckListDataController) mDataController).updateJSIActivity();
			
		}	
	}
	
	/**
	 * Sets all texts related to UI
	 * 
	 * @param rootView
	 */
	private void setTexts(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvRejectTitle, "Reject Checklist");
		// The description comes from the DATA map whenever the PERFORMBYRESP extra is non-empty,
		// so the map must be present in that case.
		if(!GenericUtility.isEmptyString(mPerformByResp))
		{
			GenericUtility.setLableText(rootView, R.id.tvRejectPerform,(String) mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITYDESC"));
		}else
		{
			GenericUtility.setLableText(rootView, R.id.tvRejectPerform,"Reject Performed By");
		}
		if(!GenericUtility.isEmptyString(mPerformByResp2))
		{
			GenericUtility.setLableText(rootView, R.id.tvRejectPerform2,(String) mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITYDESC"));
		}else
		{
			GenericUtility.setLableText(rootView, R.id.tvRejectPerform2,"Reject Performed By 2");
		}
		GenericUtility.setLableText(rootView, R.id.RReason, "Reject Reason");
	}
	
	
	/************************* Data controller observer methods ************************/

	public void rejectApprovalSuccess(NotificationData notificationData) {
		// close the pop up and refresh the activities panel details
		getActivity().finish();
		// The panel is found by the simple class name of ChecklistApprovalpanelViewFragment and
		// receives the edited activity record. This runs after finish has been requested.
		panelToRefresh(ChecklistApprovalpanelViewFragment.class.getSimpleName(),mActivities);
	}
	
	
	

}
