/*
 * Edits which safety precautions are applied for a permit or a work order and saves the changed
 * records. onCreateView renders the layout, builds a WorkSafetyDataController from the intent
 * extras and starts the load only in add mode; GetWorkSafety then fills an editable list. Tapping
 * a row flips KSF_PRECAUTIONAPPLIED between "+" and "-" and adds the record to the controller's
 * mModifiedRecords, or removes it if already there. saveRecords sends that list through
 * updateWorkSafetyRecords; on success UpdateWorkSafety asks the safety panel to refresh and
 * finishes the activity, and failure shows the fault.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WorkSafetyDataController;
import com.branerix.android.eam.common.model.R5WORKSAFETY;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * This class is used to render the PermitToWorkSafetyPrecaution screen. 
 */
public class PermitToWorkSafetyPrecautionEditFragment extends EAMBaseFragment {
	/*
	 * Data controller for the safety record service operations
	 **/
	private WorkSafetyDataController mWorkSafetyDataController;
	private ListView mListView;
	/**
	 * Equals the panel fragment's simple class name and is passed to panelToRefresh after a
	 * successful save.
	 */
	private String PERMITTOWORKSAFETYPANELFRAGMENT = PermitToWorkSafetyPanelFragment.class.getSimpleName(); 
	private ScreenRenderer mScreenRenderer;
	/**
	 * Work order header equipment from the intent, compared with each row's object code to choose
	 * the equipment text.
	 */
	private String mHeaderEquipment;
	/**
	 * "PERMIT" or "WORKORDER" from the intent; it stays null outside add mode, and then rows are
	 * laid out as permit rows.
	 */
	private String mSafetyType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		// Sets mScreenRenderer as a side effect, so it must run before setController and every
		// getField call below.
		View rootView = getDefaultRootView(inflater,container,GenericUtility.getString("Apply Precaution"),"PermitToWorkSafetyApplyPrecaution",this);
		setController();
		setControlEvents(rootView);	
		mListView = (ListView) mScreenRenderer.getField("KSF_LIST");
		// The modified-records list is created after setController has built the controller;
		// GetWorkSafety does not use it, but every row click does.
		mWorkSafetyDataController.mModifiedRecords = new ArrayList<>();
		TextView vTitleTextView = (TextView) mScreenRenderer.getField("SAVEBUTTON");
		if(vTitleTextView != null){
			vTitleTextView.setText(GenericUtility.getString("Save"));			
		}
		return rootView;
	}
	
	/**
	 * Creates the data controller and loads the permit or work order safety records.
	 */
	private void setController(){
		String vPermitToWorkCode = getActivity().getIntent().getStringExtra("PERMITTOWORKCODE");
		mHeaderEquipment = (String) getActivity().getIntent().getSerializableExtra("HEADER_EQUIPMENT");
		mWorkSafetyDataController = new WorkSafetyDataController(vPermitToWorkCode);
		mWorkSafetyDataController.observer = this;
		mWorkSafetyDataController.setContext(getActivity());
		Boolean vIsAddMode = (Boolean) getActivity().getIntent().getSerializableExtra("IS_ADD_MODE");
		// A missing or false IS_ADD_MODE extra starts no load, so the list never gets an adapter.
		if(vIsAddMode != null && vIsAddMode) {
			mSafetyType = (String) getActivity().getIntent().getSerializableExtra("SAFETY_TYPE");
			// Any SAFETY_TYPE other than "PERMIT", including null, loads the work order records.
			if("PERMIT".equals(mSafetyType)) {	
				mWorkSafetyDataController.getAllPermitWorkSafetyRecords();
			} else {
				mWorkSafetyDataController.getAllWorkSafetyRecords();
			}
		}
	}

	/**
	 * Shows the close button and makes it finish the activity.
	 * @param aRootView
	 */
	
	private void setControlEvents(View aRootView){
		ImageButton vCloseButton = (ImageButton)aRootView.findViewById(R.id.ibClose);
		vCloseButton.setVisibility(View.VISIBLE);
		vCloseButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Closing finishes the activity without saving, so toggles already applied to the
				// record objects are not sent.
				getActivity().finish();			
			}
		});
	}
	
	/**
	 * Work safety listener, fills the editable safety list.
	 * 
	 * @param data
	 */
	public void GetWorkSafety(NotificationData data)
	{	        
		Utility.currentActivity.showHideProgress(false);
		// RECORDS may be null; the adapter is still built and getView checks for it.
		final ArrayList vListData = (ArrayList<R5WORKSAFETY>) data.userInfo.get("RECORDS");
		if("WORKORDER".equals(mSafetyType) && vListData != null) {
			// Closed records ("C") are dropped from the list itself; iterating over a clone keeps
			// remove from breaking the loop. Example: A "C", B "O" leaves only B.
			for(final RecordData vListRecord : (ArrayList<RecordData>) vListData.clone()) {
				if(((R5WORKSAFETY)vListRecord).woOBJECT_RSTATUS.equals("C")) {
					vListData.remove(vListRecord);
				}
			}
		}
		
		ListViewCustomAdapter vAdapter = null;
		vAdapter = new ListViewCustomAdapter(getActivity(), this, vListData, "PermitToWorkSafetyPanelListItemEditable") {
			
			@Override
			public View getView(final int pPosition,View pConvertView,final ViewGroup pParent){					
				View vConvertView = super.getView(pPosition,pConvertView,pParent);
				if(vListData != null) {
					final R5WORKSAFETY vListObj = (R5WORKSAFETY) vListData.get(pPosition);
					ScreenRenderer screenRenderer = mScreenRendererHashMap.get(vConvertView);
					if(screenRenderer != null) {
						final Button vPrecautionApplied = (Button) screenRenderer.getField("PRECAUTIONAPPLIED");
						vPrecautionApplied.setFocusable(false);
	
						// The radio image shows the record's current flag, so a recycled row shows
						// toggles made earlier.
						if(! GenericUtility.isFlagValueChecked(vListObj.KSF_PRECAUTIONAPPLIED,false)){
							vPrecautionApplied.setBackgroundResource(R.drawable.radio_btn_off);
						}else{
							vPrecautionApplied.setBackgroundResource(R.drawable.radio_btn_on);
						}
						vConvertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {				
								// The record is read again at pPosition on every click, so the
								// flag toggles against its current value, not the value when the
								// row was drawn.
								R5WORKSAFETY vR5WORKSAFETY = (R5WORKSAFETY) vListData.get(pPosition);					
								if(! GenericUtility.isFlagValueChecked(vR5WORKSAFETY.KSF_PRECAUTIONAPPLIED,false)){
									vPrecautionApplied.setBackgroundResource(R.drawable.radio_btn_on);
									vR5WORKSAFETY.KSF_PRECAUTIONAPPLIED = "+";
								}else{
									vPrecautionApplied.setBackgroundResource(R.drawable.radio_btn_off);
									vR5WORKSAFETY.KSF_PRECAUTIONAPPLIED = "-";
								}
								// DMLType stays "M" even when a second toggle takes the record
								// back out of mModifiedRecords; only records in that list are
								// saved.
								vR5WORKSAFETY.DMLType = "M";
								// toggling back to the original value means the record is no longer modified
								if (!mWorkSafetyDataController.mModifiedRecords.contains(vR5WORKSAFETY))
									mWorkSafetyDataController.mModifiedRecords.add(vR5WORKSAFETY);
								else
									mWorkSafetyDataController.mModifiedRecords.remove(vR5WORKSAFETY);
							}
						});
						if ("WORKORDER".equals(mSafetyType)) {							
							TextView vEquipmentField = (TextView) screenRenderer.getField("EQUIPMENT");
							if(!GenericUtility.isStringBlank(vListObj.woOBJECT_CODE))
								vEquipmentField.setText(vListObj.woOBJECT_CODE + " (" + vListObj.woOBJECT_ORG + ")" + " - " + vListObj.woOBJECT_DESC);
							
							vEquipmentField = (TextView) screenRenderer.getField("EQUIPMENT");
							// This assignment decides the final equipment text: a blank code or
							// one equal to mHeaderEquipment shows the "WO Header Equipment" label.
							if(GenericUtility.isStringBlank(vListObj.woOBJECT_CODE) || vListObj.woOBJECT_CODE.equals(mHeaderEquipment))
								vEquipmentField.setText(GenericUtility.getString("WO Header Equipment") + " (" + vListObj.woOBJECT_ORG + ")" + "  - " + vListObj.woOBJECT_DESC);
							else
								vEquipmentField.setText(vListObj.woOBJECT_CODE + " (" + vListObj.woOBJECT_ORG + ")" + "  - " + vListObj.woOBJECT_DESC);
								// Rows following another with the same KSF_CODE lose their first
								// child view, as in the panel list; permit rows always lose it.
								if(pPosition != 0) {
								R5WORKSAFETY vPreviousListObj = (R5WORKSAFETY) vListData.get(pPosition-1);
								if(vPreviousListObj.KSF_CODE.equals(vListObj.KSF_CODE)) {
									((LinearLayout)vConvertView).removeViewAt(0);
								}
							}
						} else {
							((LinearLayout)vConvertView).removeViewAt(0);
						}
						TextView vHazard = (TextView) screenRenderer.getField("HAZARD");
						// Blank descriptions leave the field as inflated; the type and timing
						// suffixes appear only when present.
						if(!GenericUtility.isStringBlank(vListObj.KSF_HAZARD_DESC)){
							StringBuilder builder = new StringBuilder();
							builder.append(GenericUtility.getString("Hazard"));
							builder.append(": ");
							builder.append(vListObj.KSF_HAZARD_DESC);
							if(!GenericUtility.isStringBlank(vListObj.KSF_HAZARD_TYPEDESC)){
								builder.append(" (");
								builder.append(vListObj.KSF_HAZARD_TYPEDESC);
								builder.append(")");
							}
							vHazard.setText(builder);
						}
						
						TextView vPrecaution = (TextView) screenRenderer.getField("PRECAUTION");
						if(!GenericUtility.isStringBlank(vListObj.KSF_PRECAUTION_DESC)){
							StringBuilder builder = new StringBuilder();
							builder.append(GenericUtility.getString("Precaution"));
							builder.append(": ");
							builder.append(vListObj.KSF_PRECAUTION_DESC);
							if(!GenericUtility.isStringBlank(vListObj.KSF_TIMING_DESC)){
								builder.append(" (");
								builder.append(vListObj.KSF_TIMING_DESC);
								builder.append(")");								
							}
							vPrecaution.setText(builder);
						}
					}
				}
				return vConvertView;
			}
		};

		 		
		Utility.currentActivity.showHideProgress(false);
		
		// The list height is resized after the adapter is set so every row is measured.
		mListView.setAdapter(vAdapter);
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
		Utility.currentActivity.invalidateOptionsMenu();
	}
	
	public void saveRecords() {
		// With no modified records nothing is sent and the dialog stays open; otherwise progress
		// shows until UpdateWorkSafety or failure.
		if(mWorkSafetyDataController.mModifiedRecords.size() > 0){
			Utility.currentActivity.showHideProgress(true);
			mWorkSafetyDataController.updateWorkSafetyRecords();
		}
	}
	
	/**
	 * WorkSafety listener,when an update, insert or delete request has been successfully completed.
	 * 
	 * @param data
	 */
	public void UpdateWorkSafety(NotificationData data)
	{	        
		// The panel is refreshed before the activity finishes so it reloads the saved flags.
		panelToRefresh(PERMITTOWORKSAFETYPANELFRAGMENT);		
		getActivity().finish();
	}
	
	/**
	 * WorkSafety listener for a failed load or save: hides the progress indicator and shows the
	 * "fault" text from the notification.
	 */
	public void failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		// Hides the progress indicator started by saveRecords, or left by a failed load, before
		// showing the fault.
		Utility.currentActivity.showAlertBox((String) data.userInfo.get("fault"));
	}
	
	/**
	 * Helper method to create the default layout and set the header text
	 * @param pInflater
	 * @param pContainer
	 * @param pTitle
	 * @param pViewTag
	 * @param pObserver
	 * @return the inflated root view
	 */
	protected View getDefaultRootView(LayoutInflater pInflater, ViewGroup pContainer, String pTitle, String pViewTag, Object pObserver){
		// Builds the same header and layout as the panel fragment, but keeps mScreenRenderer in
		// this class's own field.
		View parent = pInflater.inflate(R.layout.fragment_default_screenrenderer,pContainer, false);
		TextView headerTxt = (TextView) parent.findViewById(R.id.fragment_header_txt);
		headerTxt.setText(GenericUtility.getString(pTitle));
		RelativeLayout mParent_layout = (RelativeLayout) parent.findViewById(R.id.parent_layout);
		mScreenRenderer = new ScreenRenderer(this.getActivity(), pViewTag, this);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		return parent;
	}
	
}
