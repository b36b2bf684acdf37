/*
 * Shows the deferred activities for the R5EVENTS record in the hosting activity's intent, lets the
 * user mark rows, and submits the marked ones. onCreateView builds the panel and wires the close
 * button. It then makes an ActivityDeferredMaintenanceDataController with this fragment as
 * observer and requests the event's deferred activities. showDifferredActivities fills the list
 * from a NotificationData. Selection lives in each record's DFA_SELECT ("+" marked, "-" not), with
 * a running count in mSelectedRecCount that the row button, row tap and select-all all update.
 * submitDeferredActivities hands the "+" records to the same controller, addDifferredActivity
 * closes the screen and refreshes the activity list panel, and Failure shows the fault text.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.branerix.android.eam.common.controller.ActivityDeferredMaintenanceDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5DEFERREDACT;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class ActivityDeferredMaintetanceViewFragment extends BasePanelViewFragment {
	
	private ListView mActivitylistView;
	private ListViewCustomAdapter mAdapter;
	private ArrayList<RecordData> mListData;
	/**
	 * Simple class name of ActivityListPanelViewFragment, given to panelToRefresh after a
	 * successful add so that panel reloads.
	 */
	private final String ACTIVITY_PANEL_FRAGMENT = ActivityListPanelViewFragment.class.getSimpleName();
	private EAMBaseController mDataController = null;
	/**
	 * Toggles raise or lower this count, and select-all sets it to 0 or to the list size.
	 * select-all compares it with mListData.size() to choose between selecting and clearing.
	 */
	private int mSelectedRecCount = 0;
	private Boolean mIsSelectAll = false;
	private final Boolean mIsFaultRecords = mIsSelectAll; 
	private Button mBtnSelectAll = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The renderer field lookups that follow are read only after this call has built the view.
		View view = getDefaultRootView(inflater, container, "Deferred Maintenance", "ActivityDeferredMaintenanceRecordView",Utility.getSession().getR5Events(),this);
	 
		mActivitylistView = (ListView)mScreenRenderer.getField("DEFERREDACTIVITYLIST");
		mBtnSelectAll = (Button)mScreenRenderer.getField("SELECT_ALL_BUTTON");
	    // The event's EVT_CODE keys the fetch below, so a missing extra makes that read throw a
	    // NullPointerException.
	    R5EVENTS mR5EVENTS = (R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
	    
	    // The label is made before any data arrives so ShowEmptyMsg has something to show or hide.
	    createEmptyListLabel( GenericUtility.getString("No Deferred Maintenance"));
	    setControlEvents(view);
		//Create Data Controller object with this fragment as observer
		EAMBaseController dateController = new ActivityDeferredMaintenanceDataController();
		// The observer is set before the fetch is requested so results can reach this fragment.
		dateController.observer = this;
		mDataController = dateController;
		((ActivityDeferredMaintenanceDataController)dateController).getDifferredActivities(mR5EVENTS.EVT_CODE);
		return view;
	}
	
	private void setControlEvents(View view) {
		// Tapping close finishes the whole hosting activity, not only this fragment.
		ImageButton close = (ImageButton)view.findViewById(R.id.ibClose);
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void showDifferredActivities(NotificationData notify)
	{
		// Unchecked cast of the "DifferredActivityList" entry; a null or empty list skips the
		// adapter and shows the empty message.
		ArrayList<RecordData> listData =  (ArrayList<RecordData>)notify.userInfo.get("DifferredActivityList");
		mListData = listData;
		if(listData != null && listData.size() > 0){
		mAdapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, "ActivityDeferredActivityListCell") {

			public View getView(final int pPosition, View convertView, ViewGroup parent) {
				View itemView = super.getView(pPosition, convertView, parent);
				R5DEFERREDACT activity =  (R5DEFERREDACT)ActivityDeferredMaintetanceViewFragment.this.mListData.get(pPosition);
				// The select button is found through the adapter's per-row renderer map, keyed by
				// the row view.
				final Button vRedio = (Button)mScreenRendererHashMap.get(itemView).getField("CHKBOX_SELECT");
				// A focusable child in a ListView row stops the row's item click from firing, so
				// the button is made non-focusable to keep row taps working.
				vRedio.setFocusable(false);
				// The listener is replaced on every rebind, so a recycled view toggles the record
				// at its current position. A "-" row becomes "+" and the count rises; any other
				// value becomes "-" and the count drops.
				vRedio.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						if(pPosition >= 0)
						{
							R5DEFERREDACT selectedRowItem = (R5DEFERREDACT) ActivityDeferredMaintetanceViewFragment.this.mListData.get(pPosition);
							if(GenericUtility.isStringEqual(selectedRowItem.DFA_SELECT,"-"))
							{
							    
								vRedio.setBackgroundResource(R.drawable.radio_btn_on);
								selectedRowItem.DFA_SELECT = "+";
								mSelectedRecCount++;
							}
							else 
							{
								vRedio.setBackgroundResource(R.drawable.radio_btn_off);
								selectedRowItem.DFA_SELECT = "-";
								mSelectedRecCount--;
							}
				         }
					}
				});
			 
				// Rebinding a row shows its DFA_SELECT. A row flagged "+" shows selected; any
				// other value is shown unselected and set to "-".
				if(GenericUtility.isStringEqual(activity.DFA_SELECT,"+"))
				{
					vRedio.setBackgroundResource(R.drawable.radio_btn_on);
					activity.DFA_SELECT = "+";
				}
				else if(mIsFaultRecords)
				{
					if(GenericUtility.isStringEqual(activity.DFA_SELECT,"+"))
					{
						vRedio.setBackgroundResource(R.drawable.radio_btn_on);
					}
					else 
					{
						vRedio.setBackgroundResource(R.drawable.radio_btn_off);
					}
				}
				else
				{
					vRedio.setBackgroundResource(R.drawable.radio_btn_off);
					activity.DFA_SELECT = "-";
				}
				return itemView;
			}
		};
	
			mActivitylistView.setAdapter(mAdapter);

		// A row tap runs the same toggle as the button, so both paths keep DFA_SELECT and
		// mSelectedRecCount in step.
		mActivitylistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				ListViewCustomAdapter adapter = (ListViewCustomAdapter) mActivitylistView.getAdapter();
				final Button vRedio = (Button)adapter.mScreenRendererHashMap.get(view).getField("CHKBOX_SELECT");
					if(position >= 0)
					{
						R5DEFERREDACT selectedRowItem = (R5DEFERREDACT) mListData.get(position);
		            	if(GenericUtility.isStringEqual(selectedRowItem.DFA_SELECT,"-"))
						{
							    
								vRedio.setBackgroundResource(R.drawable.radio_btn_on);
								selectedRowItem.DFA_SELECT = "+";
								mSelectedRecCount++;
						}
						else 
						{
							vRedio.setBackgroundResource(R.drawable.radio_btn_off);
							selectedRowItem.DFA_SELECT = "-";
							mSelectedRecCount--;
				        }
					}
		           
			}
		  });
		 // Runs after setAdapter so the helper measures the rows just bound.
		 ScreenRenderListHelper.setListViewHeightBasedOnItems(mActivitylistView);
		    if(mListData.size() <= 0)
		    {
		    	ShowEmptyMsg(true);
		    }
			else
			{
				ShowEmptyMsg(false);
			}
		}
		else
		{
			ShowEmptyMsg(true);
		}
	}
	
	/**
	 * true hides the list and shows the empty label; false does the reverse.
	 */
	private void ShowEmptyMsg(boolean state){
		if(state){
			mActivitylistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}else{
			mActivitylistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * With 4 rows and 4 marked, this clears them all, sets the count to 0 and labels the button
	 * "Select All". With 2 marked, it sets all 4 to "+", sets the count to 4 and labels it "Clear
	 * All". A null adapter means no rows were shown, so it does nothing.
	 */
	public void selectAllDeferredActivities () {
		if (mAdapter == null) {
			return;
		}
		if (mListData.size() == mSelectedRecCount) {
			mIsSelectAll = false;
			mSelectedRecCount = 0;
			mBtnSelectAll.setText(GenericUtility.getString("Select All"));
			
		} else {
			mIsSelectAll = true;
			mSelectedRecCount =  mListData.size();
			mBtnSelectAll.setText(GenericUtility.getString("Clear All"));
		}
		
		// Each row's DFA_SELECT is set here from mIsSelectAll. The redraw makes getView show the
		// new flags.
		for (int i = 0; i < mListData.size(); i++ ) {
			((R5DEFERREDACT)mListData.get(i)).DFA_SELECT = mIsSelectAll ? "+" : "-";
		}
		mAdapter.notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	public void submitDeferredActivities() {
		
		// Marked records are collected in list order.
		ArrayList<R5DEFERREDACT> mActivityList = new ArrayList<R5DEFERREDACT>();
		
		for (int i = 0; i < mListData.size(); i++ ) {
			if(GenericUtility.isStringEqual(((R5DEFERREDACT)mListData.get(i)).DFA_SELECT,"+"))
				mActivityList.add((R5DEFERREDACT) mListData.get(i));
		}
		
		// With nothing marked, only an alert is shown and the controller is not called.
		if (mActivityList.size() == 0) {
			String msg = GenericUtility.getString("One or more Deferred Activity must be selected before continuing");
			   Utility.currentActivity.showAlertBox(msg);
		} else {
			((ActivityDeferredMaintenanceDataController)mDataController).mListData =  (ArrayList<RecordData>) ((ArrayList<?>)mActivityList);
			((ActivityDeferredMaintenanceDataController)mDataController).addActivity();
		}
	}	
	
	/**
	 * Finishes the hosting activity, then asks the activity list panel, by its class name, to
	 * refresh.
	 */
	public void addDifferredActivity(NotificationData notify){
			getActivity().finish();
			panelToRefresh(ACTIVITY_PANEL_FRAGMENT);
	}
	/**
	 * Shows the "fault" string from the notification in an alert on the current activity.
	 */
	public void Failure(NotificationData notify){
		String errMsg = (String)notify.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errMsg);
	}
	
}
