/*
 * Shows the safety records of a permit to work or of a work order as a read-only list, and opens
 * the dialog where precautions are marked as applied. onCreateView builds the header, renderer and
 * empty label, then calls refreshPanel, which renders the layout, creates a
 * WorkSafetyDataController from the intent extras and binds the fields. GetWorkSafety and failure
 * are the listener methods that receive the loaded records or a fault as NotificationData. Whether
 * mPermitToWork or mWorkOrder is set decides which records load, how list rows look and which
 * permission showSelectPrecautionApplied checks.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.controller.WorkSafetyDataController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5WORKSAFETY;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * Uses mParent_layout, mScreenRenderer, mDataController, mListView and emptyListLabel, which are
 * not declared here and so come from BasePanelViewFragment.
 */
public class PermitToWorkSafetyPanelFragment extends BasePanelViewFragment {
	private TextView mSelectPrecautionAppliedButton;
	private R5PERMITTOWORK mPermitToWork;
	private R5EVENTS mWorkOrder;
	/**
	 * Counts loaded work order records whose woOBJECT_RSTATUS is "C"; it is recomputed only for a
	 * work order with a non-empty list.
	 */
	private int closedWOStatusCount ;
	/**
	 * Size of that same list; when a load returns an empty or null list, both counters keep their
	 * earlier values.
	 */
	private int safetyCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.fragment_default_screenrenderer, container, false);
		TextView headerTxt = (TextView) rootView.findViewById(R.id.fragment_header_txt);
		headerTxt.setText(GenericUtility.getString("Safety"));
		mParent_layout = (RelativeLayout) rootView.findViewById(R.id.parent_layout);
		// The "PermitToWorkSafetyPanel" tag picks the layout; the renderer must exist before
		// refreshPanel, because rendering and every getField lookup go through it.
		mScreenRenderer = new ScreenRenderer(this.getActivity(), "PermitToWorkSafetyPanel", this);	
		String vEmptyListMessage= GenericUtility.getString("No Safety Records");	
		createEmptyListLabel(vEmptyListMessage);
		// Runs after createEmptyListLabel because showNoRecordsLabel, reached from the load
		// callbacks, toggles that label.
		refreshPanel();
		return rootView;
	}
	
	/**
	 * Takes the permit or work order from the intent and loads its safety records.
	 */
	private void setController(){
		// The permit extra is checked first, so if both extras are present only mPermitToWork is
		// set and the work order is ignored.
		if(((R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK")) != null){
			mPermitToWork = ((R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK"));
		} else if(((R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS")) != null ){
			mWorkOrder = ((R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS"));
		}
		
		if(mPermitToWork != null){
			// A permit keys the controller by PTW_CODE and loads permit records; a work order keys
			// it by EVT_CODE and uses getAllWorkSafetyRecords. The observer and context are set
			// before the load so the results reach this fragment.
			mDataController = new WorkSafetyDataController(mPermitToWork.PTW_CODE);
			mDataController.observer = this;
			mDataController.setContext(getActivity());
			((WorkSafetyDataController) mDataController).getAllPermitWorkSafetyRecords();
		} else if(mWorkOrder != null){
			mDataController = new WorkSafetyDataController(mWorkOrder.EVT_CODE);
			mDataController.observer = this;
			mDataController.setContext(getActivity());
			((WorkSafetyDataController) mDataController).getAllWorkSafetyRecords();
		}
	}
	
	/**
	 *  @see BasePanelViewFragment#refreshPanel()
	 */
	@Override
	public void refreshPanel(){
		// Rendering comes first so the getField calls in setControlEvents find the widgets just
		// placed in mParent_layout.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		setController();
		setControlEvents();
	}
	
	/**
	 * Binds the select-precaution button and the safety list.
	 */
	private void setControlEvents(){
		mSelectPrecautionAppliedButton = (TextView) mScreenRenderer.getField("SELECTPRECAUTIONBUTTON");
		mSelectPrecautionAppliedButton.setText(GenericUtility.getString("Select Precaution Applied"));
		mListView = (ListView) mScreenRenderer.getField("KSF_LIST");
		// The list is disabled, so rows here cannot be interacted with; precautions are changed
		// through the dialog opened by showSelectPrecautionApplied.
		mListView.setEnabled(false);
	}

	
	/**
	 * Work safety listener, fills the safety list.
	 * 
	 * @param data
	 */
	public void GetWorkSafety(NotificationData data)
	{	        
		// A null RECORDS entry is treated as no data: the else branch shows the empty label and
		// also hides the select button.
		final ArrayList vListData = (ArrayList) data.userInfo.get("RECORDS");
		if(vListData != null){
			ListViewCustomAdapter vAdapter = null;
			vAdapter = new ListViewCustomAdapter(getActivity(), mObserver, vListData, "PermitToWorkSafetyPanelListItem") {
				@Override
				public View getView(int pPosition, View pConvertView, ViewGroup pParent){	
					View vConvertView = super.getView(pPosition,pConvertView,pParent);				
					R5WORKSAFETY vListObj = (R5WORKSAFETY) vListData.get(pPosition);					
					// The row's renderer is looked up by the view returned from super.getView; if
					// none is found, the row is returned without any field being filled.
					ScreenRenderer screenRenderer = mScreenRendererHashMap.get(vConvertView);
					if(screenRenderer!= null){						
						Button vPrecautionApplied = (Button) screenRenderer.getField("PRECAUTIONAPPLIED");
						vPrecautionApplied.setFocusable(false);
						TextView vPrecautionAppliedLbl = (TextView) screenRenderer.getField("PRECAUTIONAPPLIEDLBL");						
						vPrecautionAppliedLbl.setText(GenericUtility.getString("Precaution Applied"));						
						// An unapplied precaution hides both the check and its label rather than
						// showing an unchecked state.
						if(!GenericUtility.isFlagValueChecked(vListObj.KSF_PRECAUTIONAPPLIED,false)){
							vPrecautionApplied.setVisibility(View.GONE);
							vPrecautionAppliedLbl.setVisibility(View.GONE);
						}else{
							vPrecautionApplied.setBackgroundResource(R.drawable.icn_check);
						}
						if (mWorkOrder != null) {							
							TextView vEquipmentField = (TextView) screenRenderer.getField("EQUIPMENT");
							// A blank object code, or one equal to the work order's EVT_OBJECT,
							// shows the translated "WO Header Equipment" text in place of the
							// code; e.g. EVT_OBJECT "P1" and row code "P1" give "WO Header
							// Equipment (ORG)  - desc".
							if(GenericUtility.isStringBlank(vListObj.woOBJECT_CODE) || vListObj.woOBJECT_CODE.equals(mWorkOrder.EVT_OBJECT))
								vEquipmentField.setText(GenericUtility.getString("WO Header Equipment") + " (" + vListObj.woOBJECT_ORG + ")" + "  - " + vListObj.woOBJECT_DESC);
							else
								vEquipmentField.setText(vListObj.woOBJECT_CODE + " (" + vListObj.woOBJECT_ORG + ")" + "  - " + vListObj.woOBJECT_DESC);
							// When a row has the same KSF_CODE as the row before it, its first
							// child view is removed, so consecutive records with one code show
							// that part only once; permit rows always lose it.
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
						// A blank hazard description leaves the field as it was inflated; the type
						// description is appended only when present, e.g. "Hazard: Noise
						// (Physical)".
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
						TextView vResponsibility = (TextView) screenRenderer.getField("RESPONSIBILITY");
						if(!GenericUtility.isStringBlank(vListObj.KSF_RESPONSIBILITY)){
							
							vResponsibility.setText(GenericUtility.getString("Responsibility") + ": " + vListObj.KSF_RESPONSIBILITY);
						}
					}
					return vConvertView;
				}
			};

			// An empty list shows the label but still installs the adapter below.
			if(vListData.size() == 0){
				showNoRecordsLabel(true);
			}else{
				showNoRecordsLabel(false);
				if(mWorkOrder != null) {
					closedWOStatusCount = 0;
					safetyCount = 0;
					// Example: three records with statuses "C", "C", "O" give closedWOStatusCount
					// 2 and safetyCount 3.
					for(final RecordData vListRecord : (ArrayList<RecordData>)vListData) {
						if(((R5WORKSAFETY)vListRecord).woOBJECT_RSTATUS.equals("C")) {
							closedWOStatusCount++;
						}
					}
					safetyCount = vListData.size();
				}
			}	
			Utility.currentActivity.showHideProgress(false);
			mListView.setAdapter(vAdapter);
			// After the adapter is set, the list height is resized to fit its rows, then the
			// options menu is rebuilt.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
			Utility.currentActivity.invalidateOptionsMenu();
		}else{
			showNoRecordsLabel(true);
			// With no data there is nothing to mark as applied, so the button is hidden.
			mSelectPrecautionAppliedButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the empty-list label and hides the list view when aNoRecords is true,
	 * hides the label and shows the list view otherwise.
	 * @param aNoRecords
	 */
	private void showNoRecordsLabel(boolean aNoRecords){
		if(aNoRecords){
			mListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	public void failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		// The controller reports failures through the "fault" entry, which is shown unchanged in
		// an alert.
		String fault=(String)data.userInfo.get("fault");		
		Utility.currentActivity.showAlertBox(fault);
	}
	
	/**
	 * To call the Safety Precaution Applied Activity
	 */
	public void showSelectPrecautionApplied() {
		// canUpdate writes its denial reason into vErrorMsg; the message is shown at the end,
		// once, whichever branch ran.
		StringBuilder vErrorMsg = new StringBuilder();
		if (mPermitToWork != null) {
			if (new PermitToWorkPermissionController(mPermitToWork).canUpdate("WCPKSF", vErrorMsg)) {
				Intent vI = new Intent(getActivity(),EAMBaseDialogActivity.class);
				vI.putExtra("IS_ADD_MODE", Boolean.TRUE);
				vI.putExtra("SAFETY_TYPE", "PERMIT");
	            vI.putExtra("PERMITTOWORKCODE", ((WorkSafetyDataController)mDataController).mPermitToWorkCode);
				vI.putExtra("FRAGMENT_TAG", "PermitToWorkSafetyPrecautionEditFragment");
				// Request code 0 is used for both branches.
				getActivity().startActivityForResult(vI, 0);
			}
		} 
		else if (mWorkOrder != null) {
			// Every loaded record closed blocks adding, e.g. 3 of 3 with "C"; safetyCount 0 (no
			// records, or none loaded yet) skips this check and goes to the permission test.
			if(closedWOStatusCount==safetyCount && safetyCount!=0){
				Utility.currentActivity.showAlertBox(GenericUtility.getString("The current work order is completed"));
			} 
			else if (new WorkOrderPermissionController(mWorkOrder).canUpdate("WCWOSF", vErrorMsg)) {
				Intent vI = new Intent(getActivity(),EAMBaseDialogActivity.class);
				vI.putExtra("SAFETY_TYPE", "WORKORDER");
				vI.putExtra("HEADER_EQUIPMENT", mWorkOrder.EVT_OBJECT);
				vI.putExtra("IS_ADD_MODE", Boolean.TRUE);
				// The work order branch also sends the controller's mPermitToWorkCode, along with
				// HEADER_EQUIPMENT, which the edit fragment compares with each row's object code.
				vI.putExtra("PERMITTOWORKCODE", ((WorkSafetyDataController)mDataController).mPermitToWorkCode);
				vI.putExtra("FRAGMENT_TAG", "PermitToWorkSafetyPrecautionEditFragment");
				getActivity().startActivityForResult(vI, 0);
			}
		}
		
		if(!GenericUtility.isEmptyString(vErrorMsg.toString()))
			Utility.showAlertBox(vErrorMsg.toString());
	}
}
