/*
 * Shows a popup list of the survey equipment for the session's work order, lets the user select
 * rows, and then sets their status to pass, fail or not evaluated, or clears their work orders.
 * onCreateView renders the screen and finds the list, and onViewCreated then creates a
 * SurveyEquipmentDataController keyed by the work order's EVT_CODE and asks it for the records.
 * getSurveyEquipmentData receives them under "RECORDS" and binds each row through an anonymous
 * adapter. Row clicks and the four button handlers share the controller's
 * mSelectedSurveyEquipment. editSurveyEquipmentData and clearSurveyEquipmentData close the popup
 * on success, and closing also asks WorkOrderSurveyPanelFragment to refresh.
 */
package com.branerix.android.eam.tablet.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.SurveyEquipmentDataController;
import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class WorkOrderEditSurveyEquipmentFragment extends EAMBaseFragment  {

	ListViewCustomAdapter mListAdapter;
	ArrayList<RecordData> mListData;
	ScreenRenderer mScreenRenderer;
	ListView mListView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
		View parentView = getDefaultRootView(inflater, container, GenericUtility.getString("Select Survey Equipment"), "SurveyEquipmentEditPopup", this);
		setupControls(parentView);
		// mScreenRenderer must already be set by getDefaultRootView here, and mListView must exist
		// before getSurveyEquipmentData attaches the adapter.
		mListView = (ListView) mScreenRenderer.getField("SURVEY_LIST");
		return parentView;
	}

	/**
	 * Inflates the shared screen-renderer layout, renders screenName into parent_layout with
	 * pObserver as observer, and binds the session's current work order as the model.
	 */
	protected View getDefaultRootView(LayoutInflater inflater, ViewGroup container, String headerTitle, String screenName, Object pObserver) {
		View parentView = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		TextView title = (TextView) parentView.findViewById(R.id.fragment_header_txt);
		title.setText(GenericUtility.getString(headerTitle));
		RelativeLayout vParentRootView = (RelativeLayout) parentView.findViewById(R.id.parent_layout);
		observer = pObserver;
		mScreenRenderer = new ScreenRenderer(getActivity(), screenName, observer);
		mScreenRenderer.renderScreenOnView(vParentRootView);
		mScreenRenderer.setModel(Utility.getSession().getR5Events());
		return parentView;
	}

	/**
	 * The activity finishes first, and then the survey panel is told to refresh so it shows the
	 * status changes.
	 */
	private void closePopup() {
		getActivity().finish();
		panelToRefresh(WorkOrderSurveyPanelFragment.class.getSimpleName());
	}

	private void setupControls(View parentView) {
		ImageButton closeButton = (ImageButton) parentView.findViewById(R.id.ibClose);
		closeButton.setVisibility(View.VISIBLE);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopup();
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
		// Setting the observer to this fragment is what sends the controller's results back to the
		// callbacks below.
		mDataController = new SurveyEquipmentDataController(Utility.getSession().getR5Events().EVT_CODE);
		mDataController.setContext(getActivity());
		mDataController.observer = this;
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		surveyEquipmentDataController.getSurveyEquipment();
	}

	public void passButtonPressed() {
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		// At least one row must be selected; the handlers differ only in the status code they
		// send: "P" here, "F" for failed and "NE" for not evaluated.
		if (surveyEquipmentDataController.mSelectedSurveyEquipment.size() == 0) {
			Utility.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
		} else {
			surveyEquipmentDataController.updateSurveyEquipmentStatus("P");
		}
	}

	public void failedButtonPressed() {
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		if (surveyEquipmentDataController.mSelectedSurveyEquipment.size() == 0) {
			Utility.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
		} else {
			surveyEquipmentDataController.updateSurveyEquipmentStatus("F");
		}
	}

	public void notEvaluatedButtonPressed() {
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		if (surveyEquipmentDataController.mSelectedSurveyEquipment.size() == 0) {
			Utility.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
		} else {
			surveyEquipmentDataController.updateSurveyEquipmentStatus("NE");
		}
	}

	public void clearWOButtonPressed() {
		StringBuilder errorMessage = new StringBuilder();
		PermissionsController permContrl = new PermissionsController();
		// The tab-delete permission for CGO on WCJOBS is checked before the selection, so a user
		// without it is refused even with rows selected.
		boolean canTabDelete = permContrl.canTabDelete("CGO", "WCJOBS", errorMessage);
		if (!canTabDelete) {
			Utility.showAlertBox(errorMessage.toString());
			return;
		}
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		if (surveyEquipmentDataController.mSelectedSurveyEquipment.size() == 0) {
			Utility.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
		} else {
			surveyEquipmentDataController.clearSurveyWO();
		}
	}

	public void getSurveyEquipmentData(NotificationData pNotificationData) {
		// With null or no records the old adapter stays in place and the progress indicator is not
		// hidden here.
		mListData = (ArrayList<RecordData>) pNotificationData.userInfo.get("RECORDS");
		if (mListData != null && mListData.size() > 0) {
			mListAdapter = new ListViewCustomAdapter(getActivity(), this, mListData, "SurveyEquipEditListItem") {

				@Override
				public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
					View vRootView = super.getView(pPosition, pConvertView, pParent);
					// Each row view has its own renderer kept by the base adapter, and its fields
					// are looked up through that renderer.
					ScreenRenderer screenRenderer = mScreenRendererHashMap.get(vRootView);
					if (screenRenderer != null) {
						TextView equipDesc = (TextView) screenRenderer.getField("EQUIPMENT_INFO");
						final R5CAMPAIGNOBJECTS surveyData = (R5CAMPAIGNOBJECTS) WorkOrderEditSurveyEquipmentFragment.this.mListData.get(pPosition);

						equipDesc.setText(surveyData.CGO_OBJECT + " (" + surveyData.CGO_OBJECT_ORG + ")" + " - " + surveyData.CGO_OBJECT_DESC);

						TextView statusLbl = (TextView) screenRenderer.getField("SURVEYLINESTATUS");
						statusLbl.setText(surveyData.CGO_STATUS_DESC);

						final TextView errorLable = (TextView) screenRenderer.getField("ERROR");
						final TextView errLbl = (TextView) screenRenderer.getField("ERRORLBL");
						SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
						// A failed entry matches this row when campaign, object and both
						// organisations are equal; its message is copied onto the row record and
						// the entry is removed from mFailedSurveyEquipment, so the message then
						// stays with the row.
						if (surveyEquipmentDataController.mFailedSurveyEquipment.size() > 0) {
							for (int j = 0; j < surveyEquipmentDataController.mFailedSurveyEquipment.size(); j++) {
								R5CAMPAIGNOBJECTS surveyData2 = surveyEquipmentDataController.mFailedSurveyEquipment.get(j);
								if (surveyData2.CGO_CAMPAIGN.equals(surveyData.CGO_CAMPAIGN) && surveyData2.CGO_OBJECT.equals(surveyData.CGO_OBJECT) && surveyData2.CGO_CAMPAIGN_ORG.equals(surveyData.CGO_CAMPAIGN_ORG) && surveyData2.CGO_OBJECT_ORG.equals(surveyData.CGO_OBJECT_ORG)) {
									surveyData.CGO_MESSAGE = surveyData2.CGO_MESSAGE;
									surveyEquipmentDataController.mFailedSurveyEquipment.remove(surveyData2);
								}
							}
						}
						// A blank message hides both the error text and its label.
						if (GenericUtility.isStringBlank(surveyData.CGO_MESSAGE)) {
							errorLable.setVisibility(View.GONE);
							errLbl.setVisibility(View.GONE);
						}
						else {
							errorLable.setVisibility(View.VISIBLE);
							errLbl.setVisibility(View.VISIBLE);
							errorLable.setText(surveyData.CGO_MESSAGE);
							errorLable.setTextColor(Color.RED);
						}
						
						equipDesc.setTypeface(null, Typeface.BOLD);
						final Button vCheckBox = (Button) screenRenderer.getField("CHECKBOX");
						vCheckBox.setVisibility(View.VISIBLE);
						// The radio image shows whether this row's record is in
						// mSelectedSurveyEquipment; setFocusable(false) keeps the button from
						// taking focus away from the row's own click listener.
						vCheckBox.setBackgroundResource(surveyEquipmentDataController.mSelectedSurveyEquipment.contains(surveyData) ? R.drawable.radio_btn_on : R.drawable.radio_btn_off);
						vCheckBox.setFocusable(false);
						// Each click toggles the record's membership in the shared selection and
						// switches the radio image to match.
						vRootView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								R5CAMPAIGNOBJECTS surveyData = (R5CAMPAIGNOBJECTS) WorkOrderEditSurveyEquipmentFragment.this.mListData.get(pPosition);
								SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
								if (surveyEquipmentDataController.mSelectedSurveyEquipment.contains(surveyData)) {
									surveyEquipmentDataController.mSelectedSurveyEquipment.remove(surveyData);
									vCheckBox.setBackgroundResource(R.drawable.radio_btn_off);
								} else {
									surveyEquipmentDataController.mSelectedSurveyEquipment.add(surveyData);
									vCheckBox.setBackgroundResource(R.drawable.radio_btn_on);
								}
							}
						});
					} else {
						Logger.log("ERROR - EDIT SURVEY PANEL", "Row Screen Renderer was null");
					}
					return vRootView;
				}
			};
			mListView.setAdapter(mListAdapter);
			Utility.currentActivity.showHideProgress(false);
			// The height is recalculated after the adapter is set, because it is measured from the
			// list's items.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
		}
	}

	/**
	 * On failure the popup stays open, the list is reloaded to show the error messages, the
	 * selection is emptied, and mRecordFailed is reset so the next update starts clean.
	 */
	public void editSurveyEquipmentData(NotificationData pNotificationData) {
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		if (!surveyEquipmentDataController.mRecordFailed) {
			closePopup();
		}
		else{
		    surveyEquipmentDataController.getSurveyEquipment();
            surveyEquipmentDataController.mSelectedSurveyEquipment.clear();
            surveyEquipmentDataController.mRecordFailed = false;
		}
	}

	/**
	 * Unlike an edit, a failed clear leaves the list and the selection unchanged.
	 */
	public void clearSurveyEquipmentData(NotificationData pNotificationData) {
		SurveyEquipmentDataController surveyEquipmentDataController = (SurveyEquipmentDataController) mDataController;
		if (!surveyEquipmentDataController.mRecordFailed) {
			closePopup();
		}
	}
}
