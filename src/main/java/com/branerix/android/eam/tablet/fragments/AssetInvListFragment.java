/*
 * Shows the user's asset inventory sessions in a pull-to-refresh list. After the activity is
 * created, it makes an AssetInventoryDataController with this fragment as observer and requests
 * the sessions. The reply arrives through ShowSessionList(NotificationData), or through Failure,
 * and either fills or empties the list and stops the refresh indicator. Pulling the list down
 * requests the sessions again. Tapping a row passes that grid row to the controller and asks the
 * record-view fragment to reload; on phone builds it also swaps the list panel for the record
 * panel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.AssetInventoryActivity;
import com.branerix.android.eam.tablet.adapter.AssetInvListAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

public class AssetInvListFragment extends EAMBaseFragment {
	
	/**
	 * Set in setControlEvents and looked up again from the view before each list update; Failure
	 * uses whatever value it already holds.
	 */
	private PullToRefreshListView mSessionpulltoRefreshList;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
		super.onCreateView(inflater, container, savedInstanceState); // Invoke super class for common tasks
        View view =inflater.inflate(R.layout.assetinv_item_list, container, false); // Create a Asset Inventory List Fragment
        setControlEvents(view); // Call for control events
        
        setPageTitle(view);
        
        return view;
    } 

	/**
	 * Function to set the screen title
	 * @param view : The current fragment view
	 * **/
	private void setPageTitle(View view)
	{
		((TextView)view.findViewById(R.id.tvPageTitle)).setText(GenericUtility.getString("Asset Inventory Sessions"));
	}

	/**Function to use for 
	 * 		1. Set Onclick listener
	 * 		2. To load data
	 * **/
	private void setControlEvents(View view)
	{
		mSessionpulltoRefreshList = (PullToRefreshListView)view.findViewById(R.id.lvAssetInvList);
		mSessionpulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {
			@Override
			public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
				// The label is the current time, with date and time in abbreviated form, shown as
				// the last-updated text just before the sessions request goes out.
				String label = DateUtils.formatDateTime(Utility.sharedContext, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					((AssetInventoryDataController)mDataController).getSessions();
			}
		});
		
		// The inner listview_custom holds the grid data, the row list, the selection index and the
		// more button that the methods below work on.
		listview_custom listview=mSessionpulltoRefreshList.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				FragmentManager fragMgr=getFragmentManager();
				listview_custom lv=(listview_custom)parent;
				// The stored selection index is one less than the reported position, while the
				// controller below receives the unshifted position; tapping position 3 stores
				// index 2 but passes 3.
				lv.setList_sel_indx(position-1);
				lv.refreshList();
				// Pass the selected session to the record view
					((AssetInventoryDataController)mDataController).setr5assetInvParamModel(
							lv.gridData,position);
					// Expects the fragment with id woAssetInvFragment to be in this fragment
					// manager as an EAMBaseFragment; it is asked to reload with a null argument.
					EAMBaseFragment rvAICtrlFrgmnt = ((EAMBaseFragment)fragMgr.findFragmentById(R.id.woAssetInvFragment));
					rvAICtrlFrgmnt.sendDataRVFrgmnt(null);
					
					// The phone layout shows one panel at a time, so the list is hidden, the
					// record view shown and the drawer indicator turned off.
					if (Flags.ISPHONEAPP) {
						((AssetInventoryActivity) getActivity()).mLlAssetInvlist
								.setVisibility(View.GONE);
						((AssetInventoryActivity) getActivity()).mLlRecordView
								.setVisibility(View.VISIBLE);
						((AssetInventoryActivity) getActivity()).mDrawerToggle
								.setDrawerIndicatorEnabled(false);
					}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listeners set up in onCreateView cast mDataController, so they depend on this
		// assignment having been made before any pull or tap.
		mDataController = new AssetInventoryDataController();
		mDataController.observer = this; // assign the observer
		GetSessionList();
	}

	/**Function to load user's Sessions of Asset Inventory
	 * **/
	private void GetSessionList()
	{
		((AssetInventoryDataController)mDataController).getSessions();
	}
	
	/**Function to display list of asset inventory sessions in grid*/
	public void ShowSessionList(NotificationData data)
	{
		// There are three cases: rows present fill the list; an empty row list shows an alert and
		// a blank list; a null row list shows the alert, hides the more button and stops
		// refreshing without clearing the old rows. gridData itself must not be null.
		GridData gridData=(GridData)data.userInfo.get("GridData");
		if(gridData.fieldValues!=null && gridData.fieldValues.size()>0)
		{
			ShowSessionList(gridData); // Show session list
		}
		else if(gridData.fieldValues!=null && gridData.fieldValues.size()==0)
	    {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Asset Inventory"));
			ShowSessionList(gridData); // Show Blank list
	    }
		else
		{
			mSessionpulltoRefreshList = (PullToRefreshListView)getView().findViewById(R.id.lvAssetInvList);
			mSessionpulltoRefreshList.getRefreshableView().setBtnVisibility(false);
			mSessionpulltoRefreshList.onRefreshComplete();
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Asset Inventory"));
		}
	}
	
	private void ShowSessionList(GridData gridData)
	{
		// getView() must still return the fragment's view here, or the lookup fails.
		mSessionpulltoRefreshList = (PullToRefreshListView)getView().findViewById(R.id.lvAssetInvList);
		listview_custom listView = mSessionpulltoRefreshList
				.getRefreshableView();
		// Clearing first resets the selection to -1 and empties the old rows before the new grid
		// data is attached.
		clearSessionList();
		listView.setGridData(gridData);
		// The adapter is built once and wraps listView.getList(); on later loads only refreshList
		// is called.
		if (listView.getAdapter() == null) {
			AssetInvListAdapter adapter = new AssetInvListAdapter(
					(AssetInventoryActivity) getActivity(), listView.getList());
			listView.setAdapter(adapter);
		} else {
			listView.refreshList();
		}
		// The more button is visible only when the grid data reports more rows to fetch.
		listView.setBtnVisibility(gridData.mMoreData); // to show the more button
		// Ends the refresh indicator whether the load came from a pull or from the first request.
		mSessionpulltoRefreshList.onRefreshComplete();
	}
	
	private void clearSessionList()
	{
		mSessionpulltoRefreshList = (PullToRefreshListView)getView().findViewById(R.id.lvAssetInvList);
		listview_custom listview=mSessionpulltoRefreshList.getRefreshableView();
		listview.setBtnVisibility(false);
		// -1 marks that no row is selected.
		listview.setList_sel_indx(-1);
		if(listview.getList()!=null)
		{
			listview.getList().clear();
		}
		listview.refreshList();
		
	}
	
	
	/**
	 * Function to show error message from failure notification. 
	 * */
	public void Failure(NotificationData data) {
		// The progress display and the refresh indicator are both stopped before the fault text
		// from userInfo is shown.
		Utility.currentActivity.showHideProgress(false);
		mSessionpulltoRefreshList.onRefreshComplete();
		String message = (String) data.userInfo.get("fault");

		Utility.currentActivity.showAlertBox(message);
	}
	
}
