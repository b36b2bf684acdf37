/*
 * Shows the header panel of one LOTO record. It reads the record from the intent and renders it
 * with its own ScreenRenderer. It works with a LOTO data controller and a
 * CommonCheckListDataController, and this fragment observes both. refreshPanel binds the record,
 * hides a spacer when no step number is set, and asks for the LOTO's checklist, whose count
 * decides whether the checklist button appears. The checklist button loads items, and
 * GetCommonCheckListSuccess opens them in a dialog activity. editPermitToWorkLOTO opens the edit
 * fragment in edit mode.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkLOTODataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

import java.util.ArrayList;

public class PermitToWorkLOTOHeaderPanelFragment extends BasePanelViewFragment {
	private R5PERMITTOWORKLOTO mPermitToWorkLOTO;
	private R5PERMITTOWORK mPermitToWork;
	private CommonCheckListDataController mCommonCheckListDataController;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// UDFEntityTypeNone is used because this header panel loads no user-defined fields.
		mDataController = EAMBaseController.init(new PermitToWorkLOTODataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		String sHeaderTitle = GenericUtility.getString("LOTO");	
		
		// Get the record value from Activity 
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO)getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		
		mPermitToWork = (R5PERMITTOWORK)getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
		
		 // The root view is built from the controller's screen config. The observers are set only
		 // after that.
		 View view = getDefaultRootView(inflater, container, sHeaderTitle, "PermitToWorkLOTOHeaderPanel", mPermitToWorkLOTO,this,mDataController.mScreenConfig.getScreenConfig());
		 //Set observer
		 mDataController.observer = this;
		 this.mCommonCheckListDataController = new CommonCheckListDataController();
		 mCommonCheckListDataController.observer = this;
		 

		 // A header-specific renderer replaces the current one. It must exist before refreshPanel,
		 // which renders with it and reads fields from it.
		 mScreenRenderer = new ScreenRenderer(this.getActivity(),"PermitToWorkLOTOHeaderPanel",this,mDataController.mScreenConfig.getScreenConfig());
		 // refreshPanel also needs the checklist controller created above, because it assigns the
		 // current LOTO to it.
		 refreshPanel();
		 
		
		 // Runs after rendering, since the buttons are looked up through the renderer.
		 setControlEvents();	
		 
		 return view;

	}

	private void setControlEvents(){
		// Either field may be missing from the screen config, so both are null-checked before the
		// labels are set.
		TextView editbtn = (TextView) mScreenRenderer.getField("EDITBUTTON");	
		Button checklistbtn = (Button) mScreenRenderer.getField("CHECKLISTBUTTON");			
		
		if(editbtn != null){
				editbtn.setText(GenericUtility.getString("Edit LOTO"));
		}	

		if(checklistbtn != null){
				checklistbtn.setText(GenericUtility.getString("Checklist"));
		}	
	}
	
	/*
	 * Refresh the panel and rerender the components
	 */
	@Override
	public void refreshPanel() {
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO)getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(mPermitToWorkLOTO);
		
		final TextView lField = (TextView) mScreenRenderer.getField("SPACE1");
		// Assumes a record was passed in the intent. With no step number, the SPACE1 field is
		// hidden.
		if(mPermitToWorkLOTO.PWL_STEPNUMBER == null)
		{
			lField.setVisibility(View.GONE);
		}
		
		//Get the checklist for LOTO
	   	((PermitToWorkLOTODataController)mDataController).getChecklistForLoto(mPermitToWorkLOTO);
	   	// Keeps the checklist controller pointed at the current LOTO for later use by
	   	// showChecklist.
	   	mCommonCheckListDataController.mPermitToWorkLoto = mPermitToWorkLOTO;

				
	}
	
	
	
	/*************
	 * UI Methods
	 *********************************/
	public void hideEditButton(Boolean visible){
		// A true argument shows the button and false removes it from the layout (GONE).
		Button editbtn =(Button) mScreenRenderer.getField("EDITBUTTON");
		if(visible)
			editbtn.setVisibility(View.VISIBLE);
		else		
			editbtn.setVisibility(View.GONE);
	}
	
	public void GetPermitToWorkLOTOCheckListSucessful(NotificationData notificationData)
	{
		// Here "Items" is read as an Integer, while GetCommonCheckListSuccess reads the same key
		// as a String.
		int size = (Integer)notificationData.userInfo.get("Items");
		
		Button checklistbtn = (Button) mScreenRenderer.getField("CHECKLISTBUTTON");
		// The button is only ever made visible here. A count of zero leaves its visibility as it
		// was.
		if(size > 0)
			checklistbtn.setVisibility(View.VISIBLE);		
		
	}
	
	/*************
	 * Handler for getting the checklist items
	 *********************************/
	public void GetCommonCheckListSuccess(NotificationData notificationData) {
		
		Utility.currentActivity.showHideProgress(false);
		
		String recordCount = (String)notificationData.userInfo.get("Items");
		
		// A null count or the string "0" shows the unavailable message. For example, "3" opens the
		// checklist editor.
		if( recordCount != null && recordCount.compareTo("0") != 0) {
			ArrayList oRecordList = (ArrayList)notificationData.userInfo.get("RECORDS");
						
			Intent lIntent = new Intent(this.getActivity(),EAMBaseDialogActivity.class);
			// The records travel through the session's group sections rather than the intent, and
			// the editor's observer is set statically to this activity.
			GenericUtility.getSessionData().setGroupSections(oRecordList);
			CommonCheckListEditFragment.mObserver = this.getActivity();
			lIntent.putExtra("FRAGMENT_TAG", "CommonCheckListEditFragment");
			this.startActivityForResult(lIntent, 0);
		
			
		} else {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Checklist is not available in this Activity. Please sync with server."));
		}		
	}
	
	/**
	 * Load the checklist items
	 */
	public void showChecklist() {
		// Requests the checklist items with all four arguments null. The result comes back in
		// GetCommonCheckListSuccess.
		mCommonCheckListDataController.getCheckListItems(null,null, null, null);
	
	}
	
	public void editPermitToWorkLOTO(){	
		
		// Sets the global work-order edit flag before launching the editor.
		Flags.WO_EDIT = true;			
		Intent lIntent = new Intent(this.getActivity(),EAMBaseDialogActivity.class);
		lIntent.putExtra("IS_ADD_MODE", false);
		
		lIntent.putExtra("FRAGMENT_TAG", "PermitToWorkLOTOEditFragment");
		// Started from the activity rather than the fragment, with request code 1, so the result
		// is delivered to the activity.
		getActivity().startActivityForResult(lIntent, 1);
	}
	
}
