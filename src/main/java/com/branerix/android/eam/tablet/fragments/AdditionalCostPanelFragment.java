/*
 * Lists the additional costs of the work order and activity carried in the hosting intent, with an
 * add button, and opens the edit screen when a row is tapped. onCreateView creates an
 * AdditionalCostDataController for the work order, gives it the activity and requests the cost
 * list. ShowAdditionalCostSummaryData receives the result, turns each grid row into an R5ADDCOSTS,
 * binds the list adapter and switches between the list and the empty label. Both row taps and the
 * add button start EAMBaseDialogActivity with the work order, activity, IS_ADD_MODE and
 * FRAGMENT_TAG "AdditionalCostEditFragment" extras. refreshPanel rebuilds the controller and
 * requests the list again.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.AdditionalCostDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDCOSTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class AdditionalCostPanelFragment extends BasePanelViewFragment {

	
	private ListView mAdditionalCostlistView;
	
	/**
	 * Replaced by a new controller on each refreshPanel call.
	 */
	private EAMBaseController mDataController = null;
	
	private R5EVENTS mWorkOrder = null;
	private R5ACTIVITIES mActivity = null;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		mWorkOrder =(R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity =(R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");		
				
		// The controller is created and initialised with this fragment before the root view
		// exists; the request for the list is only sent after the view and list are obtained
		// below.
		mDataController = EAMBaseController.init(new AdditionalCostDataController(mWorkOrder.EVT_CODE),this,this.getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		
		View rootView = getDefaultRootView(inflator, container, GenericUtility.getString("Additional Costs"), "AdditionalCostPanel", mWorkOrder, this);
		// The field key "ADDTIONALCOST_LIST" must match the screen configuration exactly as
		// spelled.
		mAdditionalCostlistView = (ListView) mScreenRenderer.getField("ADDTIONALCOST_LIST");		
		createEmptyListLabel("No Additional Costs");
		// get additional cost list
		((AdditionalCostDataController) mDataController).mActivityNumber  = mActivity.ACT_ACT;
		((AdditionalCostDataController) mDataController).mActivity = mActivity;
		((AdditionalCostDataController) mDataController).getAddCosts(mWorkOrder.EVT_CODE);
		
		Button additionalCostBtn = (Button) mScreenRenderer.getField("ADDBUTTON");
		additionalCostBtn.setText(GenericUtility.getString("Add Additional Cost"));
		return rootView;
	}
	/**
	 * true hides the list and shows the empty label; false does the opposite.
	 */
	private void ShowEmptyMsg(boolean flag)
	{
		if(flag)
		{
			mAdditionalCostlistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else
		{
			mAdditionalCostlistView.setVisibility(View.VISIBLE);	
			emptyListLabel.setVisibility(View.GONE);
		}
	
	
	}
	public void ShowAdditionalCostSummaryData(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		// A null fieldValues is treated the same as an empty list.
		if(((AdditionalCostDataController) mDataController).addCostsGridData.fieldValues!= null ) {
		final ArrayList<RecordData> vListData = getListData(((AdditionalCostDataController) mDataController).addCostsGridData);
		mAdditionalCostlistView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, vListData, "AdditionalCostList", this.mDataController.mScreenConfig.getScreenConfig()));
		// The list height is set from its items after the adapter is bound.
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mAdditionalCostlistView);
		
		mAdditionalCostlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(position>=0)
				{
					// The extras are read again so the edit screen receives the objects currently
					// in the intent.
					mWorkOrder =(R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
					mActivity =(R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
					
					// vListData is the list built in this call and bound to the adapter, so
					// tapping row i opens record i.
					R5ADDCOSTS selectedValue = (R5ADDCOSTS) vListData.get(position);
					Intent edit = new Intent(getActivity(), EAMBaseDialogActivity.class);
					edit.putExtra("R5EVENTS", mWorkOrder);
					edit.putExtra("R5ACTIVITIES", mActivity);
					edit.putExtra("R5ADDCOSTS", selectedValue);
					// false makes the edit fragment load the passed R5ADDCOSTS instead of fetching
					// defaults.
					edit.putExtra("IS_ADD_MODE", false);
					edit.putExtra("FRAGMENT_TAG", "AdditionalCostEditFragment");
					startActivity(edit);
				}
			}
		});
		
		if(vListData.size() > 0) {
			ShowEmptyMsg(false);
		}
		else {
			ShowEmptyMsg(true);
		}
		
		}
		else {
			ShowEmptyMsg(true);
		}
	}
	
	
	/**
	 * Builds one R5ADDCOSTS per grid row, in order; for example, 3 rows give records 0 to 2.
	 * EQUIPMENT fills both ADC_OBJ and ADC_EQUIP. COST is stored as the string of its BigDecimal,
	 * while QUANTITY stays a BigDecimal. ADC_COST_TYPE holds the display text and ADC_TYPECODE
	 * holds the code.
	 */
	private ArrayList<RecordData> getListData(GridData costData){
		//populate List with model data
		ArrayList<RecordData> vListData = new ArrayList<RecordData>(costData.fieldValues.size());
		for (int i = 0; i < costData.fieldValues.size(); i++) {
			R5ADDCOSTS addCostRecord = new R5ADDCOSTS();
			addCostRecord.ADC_ACT =costData.getFieldAsString("ACTIVITYTRADE", i); 
			addCostRecord.ADC_ACT_DISPLAY =costData.getFieldAsString("ACTIVITYTRADE_DISPLAY", i);
			addCostRecord.ADC_COST =costData.getFieldAsBigDecimal("COST", i).toString(); 
			addCostRecord.ADC_DESC =costData.getFieldAsString("COSTDESCRIPTION", i);
			addCostRecord.ADC_COST_TYPE =costData.getFieldAsString("COSTTYPE_DISPLAY", i);
			addCostRecord.ADC_COSTDATE =costData.getFieldAsDate("ADDITIONALCOSTSDATE", i);
			addCostRecord.ADC_OBJ =costData.getFieldAsString("EQUIPMENT", i); 
			addCostRecord.ADC_EQUIP =costData.getFieldAsString("EQUIPMENT", i);
			addCostRecord.ADC_QTY =costData.getFieldAsBigDecimal("QUANTITY", i); 
			addCostRecord.ADC_RELATED_WO =costData.getFieldAsString("RELATEDWO", i);
			addCostRecord.ADC_CODE =costData.getFieldAsString("ADCCODE", i);
			addCostRecord.ADC_TYPECODE = costData.getFieldAsString("COSTTYPE", i);
			vListData.add(addCostRecord);
		}
		
		return vListData;
		
	}
	
	/**
	 * The edit screen opens in add mode only when insert permission for "WCMISC" is granted.
	 * Otherwise the text gathered in errMessage by the permission check is shown in an alert.
	 */
	public void addAdditionalCostTapped()
	{
		StringBuilder errMessage = new StringBuilder();
		mWorkOrder =(R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity =(R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
				
		ActivityPermissionController activityPermController= new ActivityPermissionController(mWorkOrder,mActivity);		
		
		Boolean canInsert = activityPermController.canInsert("WCMISC", errMessage);
		if(canInsert)
		{
			Intent edit = new Intent(getActivity(), EAMBaseDialogActivity.class);
			edit.putExtra("R5EVENTS", mWorkOrder);
			edit.putExtra("R5ACTIVITIES", mActivity);
			edit.putExtra("IS_ADD_MODE", true);
			edit.putExtra("FRAGMENT_TAG", "AdditionalCostEditFragment");
			startActivity(edit);
		}
		else
		{
			DialogUtility.showAlertDialog(getView(), errMessage.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		}
	}
	
	/**
	 * Re-binds the work order and activity to the renderer, looks up the list view again and
	 * issues a fresh list request through a new controller; the result arrives in
	 * ShowAdditionalCostSummaryData.
	 */
	@Override
	public void refreshPanel() {
		mWorkOrder =(R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity =(R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");		
				
		mScreenRenderer.setModel(mWorkOrder);
		mScreenRenderer.setModel(mActivity);
		mAdditionalCostlistView = (ListView) mScreenRenderer.getField("ADDTIONALCOST_LIST");	
		mDataController = EAMBaseController.init(new AdditionalCostDataController(mWorkOrder.EVT_CODE),this,this.getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		((AdditionalCostDataController) mDataController).mActivityNumber  = mActivity.ACT_ACT;
		((AdditionalCostDataController) mDataController).getAddCosts(mWorkOrder.EVT_CODE);
	}
}
