/*
 * Shows the survey equipment linked to the session's current work order and lets the user add
 * equipment through a multi-select LOV or open an edit screen. onCreateView builds a
 * SurveyEquipmentDataController for the session event code and registers this fragment as its
 * observer. It then asks the controller for both the equipment rows and the campaign status.
 * Replies come back through getSurveyEquipmentData, getCampaignStatusSuccessful and Failure. The
 * status kept in mCampaignStatus gates both add and edit, and rows picked in the LOV return
 * through notifyValueChangeforMultiSelect, which inserts each one and then reloads the list.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.SurveyEquipmentDataController;
import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandlerMultiSelect;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkOrderSurveyPanelFragment extends BasePanelViewFragment implements RecordViewInputHandlerMultiSelect {
	
	private ListView		mSurveyEquipListView=null;
	/**
	 * Status code taken from the campaign-status notification; it stays null until that reply
	 * arrives, and while it is null or blank both add and edit show the status alert instead of
	 * acting.
	 */
	private String mCampaignStatus=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The controller replaces the inherited mDataController and is keyed to the session
		// event's EVT_CODE, so rows are loaded for whichever event is current at this moment.
		mDataController = new SurveyEquipmentDataController(Utility.getSession().getR5Events().EVT_CODE);
			// VARIABLE TO SEND NOTIFICATIONS FROM DATA CONTROLLER TO CURRENT CLASS.
		mDataController.observer = this;
		
		// set the context in Data Controller
		mDataController.setContext(getActivity());
		
		// get root view
		View rootView = getDefaultRootView(inflater, container, "Survey Equipment",
				"SurveyEquipmentPanel", Utility.getSession().getR5Events(), this);
		
		// The label is created here so that showEmptyMsg, called when the equipment notification
		// arrives, has a label to toggle.
		createEmptyListLabel("No Survey Equipment");
		setupControls();
				
		//CODE TO LOAD THE SURVEY EQUIPMENT LIST.
		((SurveyEquipmentDataController)mDataController).getSurveyEquipment();
		
		//CODE TO GET THE CAMPAIGN STATUS
		((SurveyEquipmentDataController)mDataController).getCampaignStatus(Utility.getSession().getR5Events().EVT_CAMPAIGN, Utility.getSession().getR5Events().EVT_CAMPAIGN_ORG);
		
		return rootView;
	}
	
	//SETUP VARIOUS CONTROLS FROM SCREEN RENDERER
	private void setupControls(){
		
		mSurveyEquipListView = (ListView)mScreenRenderer.getField("SURVEY_LIST");
		Button mAddEquipmentButton = (Button)mScreenRenderer.getField("ADDEQUIPMENTBUTTON");
		Button mEditEquipmentButton = (Button)mScreenRenderer.getField("EDITEQUIPMENTBUTTON");
		
		// Only the background colour changes and the buttons stay clickable, so addSurveyEquipment
		// and editSurveyEquipment repeat the permission check before acting.
		if(!PermissionsController.getTabPermissions("CGO", "WCJOBS").insert) {
			mAddEquipmentButton.setBackgroundColor(Color.GRAY);
		}
		
		if(!PermissionsController.getTabPermissions("CGO", "WCJOBS").update) {
			mEditEquipmentButton.setBackgroundColor(Color.GRAY);
		}
	}
	
	//show empty message
	private void showEmptyMsg(boolean blnShowEmpty){
		
		// After either branch exactly one of the list and the empty label is visible.
		if(blnShowEmpty){
			mSurveyEquipListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else{
			mSurveyEquipListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/*
	 * This will be used by external classes to refresh the survey equipment panel
	 */
	@Override
	public void refreshPanel() {
		
		// Unlike onCreateView, this does not request the campaign status again, so mCampaignStatus
		// keeps the value it already has.
		mSurveyEquipListView = (ListView)mScreenRenderer.getField("SURVEY_LIST");
		
		mDataController = new SurveyEquipmentDataController(Utility.getSession().getR5Events().EVT_CODE);
		mDataController.observer = this;
		((SurveyEquipmentDataController)mDataController).getSurveyEquipment();
	}
	
	/**
	 * Handler for the equipment load; it reads the rows from the RECORDS key of userInfo, and a
	 * null or empty list shows the empty label instead of the list.
	 */
	public void getSurveyEquipmentData(NotificationData note){
		
		@SuppressWarnings("unchecked")
		final ArrayList<R5CAMPAIGNOBJECTS> listData = (ArrayList<R5CAMPAIGNOBJECTS>) note.userInfo.get("RECORDS");
		// CHECK TO SEE IF DATA EXISTS.
		if (listData != null && listData.size() > 0) {
			showEmptyMsg(false);
			
			//SET CUSTOM STATE LIST DRAWABLE AS THE LIST SELECTOR
			mSurveyEquipListView.setSelector(new StateListDrawable());
			
			// Rows use the SurveyEquipListItem layout, and getView is overridden to fill each
			// row's fields from listData at the same position.
			ListViewCustomAdapter adapter = new ListViewCustomAdapter(getActivity(), mObserver, (ArrayList) listData, "SurveyEquipListItem"){
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View rowView = super.getView(position, convertView, parent);
					
					// The base adapter maps each row view to its own renderer; when no entry is
					// found the problem is only logged and the row is returned unfilled.
					ScreenRenderer rowScreenRenderer = mScreenRendererHashMap.get(rowView);
					if(rowScreenRenderer != null){
						
						TextView tvEquipmentInfo = (TextView)rowScreenRenderer.getField("EQUIPMENT_INFO");
						
						R5CAMPAIGNOBJECTS rowEquip = listData.get(position);
						// Example: object PUMP-01 in org MAIN described as Feed pump gives the
						// title PUMP-01 (MAIN) - Feed pump; a null part shows as the text null
						// through string concatenation.
						StringBuilder stringBuilderTitle = new StringBuilder(rowEquip.CGO_OBJECT+" ("+rowEquip.CGO_OBJECT_ORG+")");
						stringBuilderTitle.append(" - ");
						stringBuilderTitle.append(rowEquip.CGO_OBJECT_DESC);
						tvEquipmentInfo.setText(stringBuilderTitle.toString());
						
						TextView tvSurveyLineStatus = (TextView)rowScreenRenderer.getField("SURVEYLINESTATUS");
						tvSurveyLineStatus.setText(rowEquip.CGO_STATUS_DESC);
						
						TextView tvSurveyDepartment = (TextView)rowScreenRenderer.getField("DEPARTMENT");
						tvSurveyDepartment.setText(rowEquip.CGO_DEPARTMENT);
						
						TextView tvSurveyLocation = (TextView)rowScreenRenderer.getField("LOCATION");
						tvSurveyLocation.setText(rowEquip.CGO_LOCATION);				
						
						TextView tvSurveyClass = (TextView)rowScreenRenderer.getField("CLASS");
						tvSurveyClass.setText(rowEquip.CGO_CLASS);
						
						TextView tvSurveyCategory = (TextView)rowScreenRenderer.getField("CATEGORY");
						tvSurveyCategory.setText(rowEquip.CGO_CATEGORY);
						
						tvEquipmentInfo.setTypeface(null,Typeface.BOLD);
						
					}else{
						Logger.log("ERROR - SURVEY PANEL", "Row Screen Renderer was null");
					}					
					
					return rowView;
				}
			};

			mSurveyEquipListView.setAdapter(adapter);
			// The progress indicator is hidden only on this non-empty path; the empty branch
			// leaves it unchanged.
			Utility.currentActivity.showHideProgress(false);
			
			// Height is recomputed after the adapter is set because it depends on the rows the
			// adapter now produces.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mSurveyEquipListView);

		} else {
			showEmptyMsg(true);
		}
	}
	
	//ADD SURVEY EQUIPMENT
	public void addSurveyEquipment(){
		
		StringBuilder errorDev = new StringBuilder();
		PermissionsController permController = new PermissionsController();
		// errorDev is passed in empty, and whatever it holds afterwards is shown as the alert
		// text.
		if(!permController.canTabInsert("CGO", "WCJOBS", errorDev)) {
			Utility.showAlertBox(errorDev.toString());
			return;
		}	
		// Adding is allowed only for a non-blank status other than H, X and C; for example status
		// A opens the LOV, while C, or a status that has not yet arrived, shows the alert.
		if(!GenericUtility.isStringBlank(mCampaignStatus) && !mCampaignStatus.equals("H") && !mCampaignStatus.equals("X") &&  !mCampaignStatus.equals("C")){
		
			LOVData lovSource = getLOVDataSource();
			
			//Reset the LOV record position
			Variables.REC_POS_LOV = 1;
			
			// The fragment is passed as the multi-select handler, so chosen rows come back through
			// notifyValueChangeforMultiSelect under the lovName set in getLOVDataSource.
			LovPopup lov = new LovPopup(getActivity(), this, lovSource);
			lov.Show(getView());
		}
		else{
			Utility.showAlertBox(GenericUtility.getString("The current Campaign status does not allow additions, modifications, or deletions to this page."));
		}
	}
	
	//EDIT SURVEY EQUIPMENT
	public void editSurveyEquipment(){
		
		StringBuilder errorDev = new StringBuilder();
		PermissionsController permController = new PermissionsController();
		if(!permController.canTabUpdate("CGO", "WCJOBS", errorDev)) {
			Utility.showAlertBox(errorDev.toString());
			return;
		}	
		
		// Same status rule as addSurveyEquipment; when it passes, the edit screen opens in
		// EAMBaseDialogActivity, with the fragment name passed in the FRAGMENT_TAG extra.
		if(!GenericUtility.isStringBlank(mCampaignStatus) && !mCampaignStatus.equals("H") && !mCampaignStatus.equals("X") &&  !mCampaignStatus.equals("C")){
			Intent showEditEquipmentFragment = new Intent(getActivity(), EAMBaseDialogActivity.class);
			showEditEquipmentFragment.putExtra("FRAGMENT_TAG", "WorkOrderEditSurveyEquipmentFragment");
			startActivity(showEditEquipmentFragment);
		}
		else{
			Utility.showAlertBox(GenericUtility.getString("The current Campaign status does not allow additions, modifications, or deletions to this page."));
		}
	}
	
	//GENERATE THE SOURCE FIELDS FOR LOV
	private LOVData getLOVDataSource() {
		LOVData lovSource = new LOVData();

		// notifyValueChangeforMultiSelect compares against this name to recognise selections from
		// this LOV.
		lovSource.lovName = "addSurveyEquipment";

		Integer lovRecPos = Variables.REC_POS_LOV;
		lovSource.lovRecPos = lovRecPos.toString();

		lovSource.connectionMode = ConnectionMode.DisconnectedMode;

		lovSource.lovTitle = GenericUtility.getString("Equipment");
		lovSource.lovGridType = "LOV";
		lovSource.lovGridName  = "LVWOCAMPAIGNOBJ_MOB";
		lovSource.isSmart = false;

		lovSource.lovDataSpyID = "3176"; 
		lovSource.lovIsManual = false;
		

		lovSource.lovHeader = "MP0118_GetGridHeaderData_001";

		// The three headers correspond to the first three of the five field IDs, and the + and -
		// flags in lovFieldsVisible go one per ID, leaving campaign and campaignorg hidden.
		lovSource.lovFields = GenericUtility.getString("Equipment") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
		lovSource.lovFieldsID = "equipment;description;equipmentorg;campaign;campaignorg";
		lovSource.lovKeyField = "equipment;description;equipmentorg";
		lovSource.lovFieldsVisible = "+;+;+;-;-";
		
		//Adding additional parameter for campaign code
		if (lovSource.queryParameters == null) {
			lovSource.queryParameters = new QueryParameters();
		}
		// Passes the session event's campaign code as the optional text parameter param.campaign.
		lovSource.queryParameters.addOptionalParameter("param.campaign", Utility.getSession().getR5Events().EVT_CAMPAIGN, "text");
		
		lovSource.lovSearchByField = true;
		ArrayList<String> searchFields = new ArrayList<String>();
		searchFields.add(GenericUtility.getString("Equipment"));
		searchFields.add(GenericUtility.getString("Description"));
		lovSource.setLovSearchFields(searchFields);
		lovSource.lovDefaultSearchFieldIndex = 0;
		
		// The record count is passed as text; enabling multiple selection is what sends results to
		// the multi-select callback.
		lovSource.lovRecRet = "50";
		lovSource.mAllowMultipleSelection = true;
		lovSource.lovUserFunction = "";
		lovSource.lovDefaultValuesList = new String[0];
		
		// The LOV definition is stored on the session as well as returned to the caller.
		Utility.getSession().setLovData(lovSource);
		
		return lovSource;
	}
	
	/**
	 * Handler for a completed add; it reloads the equipment list.
	 */
	public void addSurveyEquipmentData(NotificationData notification) {
		this.refreshPanel();
	}
	
	public void getCampaignStatusSuccessful(NotificationData note){
		// A null userInfo leaves mCampaignStatus as it was.
		HashMap<String, Object> capaignData = note.userInfo;
		if(capaignData != null){
			mCampaignStatus = (String) capaignData.get("CAMPAIGN_STATUS");
		}
		
	}
	
	public void Failure(NotificationData note) {
		// Shows the fault text from the controller's failure notification and changes no other
		// state.
		String fault = (String) note.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}
	
	@Override
	public void notifyValueChangeforMultiSelect(String lovName, ArrayList<String[]> selectedValues){
		//Checking if the event is generated by the LOV selection in add survey equipment method
		if(GenericUtility.isStringEqual(lovName,"addSurveyEquipment") && selectedValues.size() > 0){
			// Makes one insert call for each selected row, then one refresh after the loop rather
			// than one per row.
			for(int i = 0 ; i < selectedValues.size(); i++){
				//Calling the insert method in the data controller for LOV survey records added via add method. 
				String[] selValue = selectedValues.get(i);
				((SurveyEquipmentDataController)mDataController).addSurveyEquipment(selValue);
			}
			refreshPanel();
		}
	}
}
