/*
 * Shows the map's work orders as a pull-to-refresh list that can switch between assigned and all
 * work orders and be filtered by a search text. onActivityCreated creates a GISDataController and
 * loads from MapData. The segment buttons, the search view, the load-more button and the
 * RefreshWoList notification all reload through getWOList, which picks between the full list, a
 * filtered list, a marker-driven search or the empty view. The search text is kept in the static
 * GISDataController.mSearchText, so any other code reading that field sees it too. Tapping a row
 * sends a MapZoomEquipment notification to mObserver.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.TempIDHandler;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.adapter.GISWOListAdapter;
import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GISWOListFragment extends GISBaseFragment {
	/**
	 * The constant has the same name as the public RefreshWoList method at the end of this class.
	 */
	public enum NotificationMethod {
		RefreshWoList,
	}

	/**
	 * When set, getWOList writes this id into the search box, filters on it and zooms to the first
	 * match. Clearing the search text resets it to null.
	 */
	public String mGISObjId;
	/**
	 * Receives the zoom and refresh notifications sent through GenericUtility.notify.
	 */
	public Object mObserver;

    private GISMapConfiguration mMapConfig;

	private SearchView mSearch;
	
	private listview_custom mWOList;
	private PullToRefreshListView mPullToRefreshGISWOList;
	/**
	 * The unfiltered list last loaded from MapData. filterWoList always searches this list and
	 * never a previous filter result.
	 */
	public ArrayList<RecordData> mListData;
	/**
	 * The list currently bound to the adapter: either mListData itself or a filtered copy.
	 * zoomEquipmentOnMap resolves row positions against it.
	 */
	private ArrayList<RecordData> mFilterListData;
	/**
	 * True loads MapData.getMyWorkOrders and false loads getAllWorkOrders. If it is false when the
	 * view is built, the All segment is checked.
	 */
	public Boolean mIsAssigned = Boolean.TRUE;
	/**
	 * Set after returning from the work order screen, so the next load reapplies the existing
	 * search instead of showing the full list.
	 */
	public Boolean mIsFromWODetails = Boolean.FALSE;
	/**
	 * One-shot flag: getWOList empties the search box and then resets it.
	 */
	public Boolean mClearSearchText = Boolean.FALSE;
	/**
	 * Shows "Work Orders : shown/total", for example 3/10 when a filter matches 3 of 10 records.
	 */
	private TextView mWORecords;
	
	/**
	 * Inflates the work order list layout and wires up its controls.
	 * 
	 * @param inflater
	 *            to inflate GISWOListFragment UI
	 * @return view of GISWOListFragment after inflating it
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		View viewInitialize = inflater.inflate(R.layout.giswolist, container, false);

        // The configuration is read once here. Both setControlEvents and getWOList scan its
        // layerInfo for the layer whose id is "-1".
        mMapConfig = GISSettingsManager.getCurrentMapConfig();

		setControlEvents(viewInitialize);

        return viewInitialize;
	}

	/**
	 * On creating GISWOListFragment on activity all initiations of data and
	 * controller is done here
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Data Controller for Work Order List
		mDataController = new GISDataController();
		// Set so that the controller's callbacks reach this fragment.
		mDataController.observer = this;
		mDataController.setContext(getActivity());
		// The first load has to come after the controller exists, because getWOList reads its
		// load-more flag.
		getWOList();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This runs for any request and result code. The flag makes the coming reload reapply the
		// search, and the map fragment is asked to refresh with this fragment passed under
		// "WoLIstObserver".
		mIsFromWODetails = Boolean.TRUE;
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("WoLIstObserver", this);
		((GISMapActivity) mContainerActivity).mIsWOListReload = Boolean.TRUE;
		GenericUtility.notify(mObserver, userInfo,
				GISMapFragment.NotificationMethod.RefreshWoList);
	}

	/**
	 * 
	 * @param view
	 *            GISWOListFragment view to be inflated and its controls
	 *            mapping
	 */
	private void setControlEvents(View view) {

		TextView mNoRecords = ((TextView) view.findViewById(R.id.tvNoRecords));
		mNoRecords.setText(GenericUtility.getString("No Records"));

		mPullToRefreshGISWOList = (PullToRefreshListView) view
				.findViewById(R.id.lvGISWOList);

		mSearch = (SearchView) view.findViewById(R.id.svSearch);
		mSearch.setQueryHint(GenericUtility
				.getString("Filter"));

		// TO REMOVE UNDERLINE OF SEARCH BAR
		int id = mSearch.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlate = mSearch.findViewById(id);
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		mSearch.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Closing resets the record position to 1, empties the rows and drops the shared
				// search text, so filterWoList then shows the full list.
				Variables.REC_POS_WO_EQUIP = 1;
				clearWOList();

				mSearch.setIconified(false);
				mSearch.clearFocus();
				GISDataController.mSearchText = null;
				filterWoList();
				return true;
			}
		});

		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearch.onActionViewExpanded();
			}
		});

		mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Only a non-blank query that differs from the current one triggers work, so
				// submitting the same text again does nothing. With unsaved record changes an
				// alert is shown instead, although the new search text is already stored.
				if (!GenericUtility.isStringBlank(query) && !query.equals(GISDataController.mSearchText)){
					GISDataController.mSearchText = query;
					if (Utility.getSession().isRecordChanged){
						showRecordChangeAlertDialog();
					} else {
						Variables.REC_POS_WO_EQUIP = 1;
						clearWOList();
						filterWoList();
					}
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing does not filter live; only clearing the box does work here. Clearing also
				// drops mGISObjId, so a marker-driven search is not reapplied.
				if (GenericUtility.isStringBlank(newText)){
					GISDataController.mSearchText = null;
					mGISObjId = null;
					if (Utility.getSession().isRecordChanged){
						showRecordChangeAlertDialog();
					} else {
						Variables.REC_POS_WO_EQUIP = 1;
						clearWOList();
						filterWoList();
					}
				}
				return true;
			}

		});

		SegmentedRadioGroup woListSegmentedRadioGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.wolistsegmentRadioGroup);

		if (!mIsAssigned)
			woListSegmentedRadioGroup.check(R.id.btnAll);

		RadioButton btnAssigned = (RadioButton) view
				.findViewById(R.id.btnAssigned);
		btnAssigned
				.setText(GenericUtility.getString("Assigned"));
		btnAssigned
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton button,
							final boolean isChecked) {
						// Both buttons of the group fire on a switch, so ignoring the uncheck
						// avoids loading twice. A typed search is collapsed and dropped, but one
						// set from a marker (mGISObjId non-null) is kept.
						if (!isChecked) return;
						if (GISDataController.mSearchText != null
								&& mSearch != null && mGISObjId == null) {
							mSearch.clearFocus();
							mSearch.onActionViewCollapsed();
							GISDataController.mSearchText = null;
						}
						mIsAssigned = Boolean.TRUE;
						getWOList();
					}
				});

		RadioButton btnAll = (RadioButton) view.findViewById(R.id.btnAll);
		btnAll.setText(GenericUtility.getString("All"));
		btnAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button,
					final boolean isChecked) {
				if (!isChecked) return;
				if (GISDataController.mSearchText != null
						&& mSearch != null && mGISObjId == null) {
					mSearch.clearFocus();
					mSearch.onActionViewCollapsed();
					GISDataController.mSearchText = null;
				}
				mIsAssigned = Boolean.FALSE;
				getWOList();
			}
		});

		mWOList = mPullToRefreshGISWOList.getRefreshableView();

        // Disable the list when the work order layer is disabled
        for(String key: mMapConfig.layerInfo.keySet()){
            final GISLayerVisibility layerVisibility = mMapConfig.layerInfo.get(key);
            if(layerVisibility.layerid.equals("-1")){
                if(!layerVisibility.enabled){
                    mWOList.setEnabled(false);
                }
            }
        }

		mWOList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
                // The raw row position is passed on; zoomEquipmentOnMap subtracts one for it.
                zoomEquipmentOnMap(position, Boolean.FALSE);
			}
		});

		mWOList.getBtn().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((GISDataController) mDataController).setIsLoadMore(Boolean.TRUE);
				getWOList();
			}
			
		});
		
	}
	
	public void clearSearchText() {
		// An empty query goes through the query text listener. Its blank-text branch clears the
		// shared search text and mGISObjId, then reloads.
		mSearch.setQuery("", false);
	}

	/**
	 * Loads the assigned or all work orders, depending on the selected segment.
	 */
	public void getWOList() {
		// A pending clear is applied before the data is loaded, so the load sees no stale search.
		if (mClearSearchText) {
			clearSearchText();
			mClearSearchText = Boolean.FALSE;
		}
		if (mIsAssigned) {
			getWOList(MapData.getMyWorkOrders());
		} else {
			getWOList(MapData.getAllWorkOrders());
		}
	}

	private void getWOList(ArrayList<RecordData> workOrderList){
		mListData = workOrderList;
		if (getView() != null) {
			mWORecords = ((TextView) getView()
					.findViewById(R.id.tvworecords));
		}
		// If the layer with id "-1" is not visible, the counter shows 0/0 and the method returns.
		// The rows and the no-records view are left as they were.
		RelativeLayout mNoRecords = (RelativeLayout) getView().findViewById(R.id.rlNoRecords);
		HashMap<String, GISLayerVisibility> layerVisibilities =mMapConfig.layerInfo;

		if (layerVisibilities != null) {
			for (String key : layerVisibilities.keySet()) {
				final GISLayerVisibility layerVisibility = mMapConfig.layerInfo
						.get(key);

				if (layerVisibility.layerid.equals("-1")) {
					if (!layerVisibility.visible) {
						mNoRecords.setVisibility(View.GONE);
						mWORecords.setText(GenericUtility
								.getString("Work Orders")+ " : 0"
								+ "/" + 0);
						return;
					}
				}
			}
		}
		// Before any filtering, shown equals total, for example 12/12.
		mWORecords.setText(GenericUtility.getString("Work Orders")
				+ " : " + mListData.size() + "/" + mListData.size());
		
		// The branches are checked in order. First, back from details with a search active, the
		// list is refiltered. Second, on a normal load, all rows are shown, or the list is
		// searched by the marker's id. Third, on a load-more with data, the rows are shown.
		// Otherwise, with no data and no load-more, the no-records view is shown.
		if (mListData != null && mListData.size() > 0 && mIsFromWODetails
				&& !GenericUtility.isEmptyString(GISDataController.mSearchText)){
			mIsFromWODetails = Boolean.FALSE;
			filterWoList();
		} else if (mListData != null && mListData.size() > 0
				&& !((GISDataController) mDataController).getIsLoadMore()) {
			mNoRecords.setVisibility(View.GONE);
			//If Navigated from Map marker
			if (GenericUtility.isEmptyString(mGISObjId)){					
					showWOList(mListData);
			}else{
					// The internal search_src_text field is looked up by name so the id appears in
					// the box. Setting mSearchText is what makes filterWoList apply it, and zoom
					// with true uses index 0 as-is.
					int id = mSearch.getContext().getResources()
							.getIdentifier("android:id/search_src_text", null, null);
					mSearch.setIconified(true);
					EditText searchPlate = (EditText) mSearch.findViewById(id);
					searchPlate.setText(mGISObjId);
					GISDataController.mSearchText = mGISObjId;
					filterWoList();
					if (mFilterListData != null && mFilterListData.size() > 0)
						zoomEquipmentOnMap(0,Boolean.TRUE);		
			}
		} else if (mListData != null && mListData.size() > 0) {
			mNoRecords.setVisibility(View.GONE);
			showWOList(mListData);
		} else if (!((GISDataController) mDataController).getIsLoadMore()) {
			mNoRecords.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * 
	 * @param filterListData
	 *            this method will load the list of WO
	 */
	private void showWOList(ArrayList<RecordData> filterListData) {
		// Records which list is displayed, so that row positions can be mapped back to records.
		mFilterListData = filterListData;
		if (getView() != null) {
			mPullToRefreshGISWOList = (PullToRefreshListView) getView()
					.findViewById(R.id.lvGISWOList);
		}

		// A normal load empties the old rows first. A load-more keeps them and consumes the flag.
		if (!((GISDataController) mDataController).getIsLoadMore()) {
			clearWOList();
		} else {
			((GISDataController) mDataController).setIsLoadMore(Boolean.FALSE);
		}
		listview_custom equipmentList = mPullToRefreshGISWOList
				.getRefreshableView();
      
		if (filterListData.size() > 0) {
			RelativeLayout mNoRecords = (RelativeLayout) getView()
					.findViewById(R.id.rlNoRecords);
			mNoRecords.setVisibility(View.GONE);

		}
        
		// A new adapter is built on every call. onRefreshComplete ends the pull-to-refresh
		// indicator.
		final GISWOListAdapter mEquipmentAdapter = new GISWOListAdapter(
				(GISMapActivity) getActivity(), filterListData);
		equipmentList.setAdapter(mEquipmentAdapter);
		mPullToRefreshGISWOList.onRefreshComplete();
	}

	/**
	 * 
	 * @param EVT_CODE
	 *            this method is to invoke the Work order screen from GIS
	 */
	public void showWODetails(String EVT_CODE) {
		// The flag is set before validation, so it stays true even when the code is rejected. On
		// success, the result returns through onActivityResult with request code 1, which reloads
		// the list.
		Flags.WO_EDIT = Boolean.TRUE;
		if (TempIDHandler.getInstance().isValidWorkOrder(EVT_CODE)) {
			Intent intent = new Intent(getActivity(), WorkOrderViewActivity.class);
			intent.putExtra("SCREEN_NAME", "WCJOBS");
			intent.putExtra("EVT_CODE", EVT_CODE);
			intent.putExtra("ISFROMGIS", Boolean.TRUE);
			startActivityForResult(intent, 1);
		} else {
			Utility.currentActivity.showAlertBox(GenericUtility.getString
					(("Invalid Work Order Number. Please refresh the screen.")));
		}
        
		
	}

    /**
     * Row positions from a tap are offset by one, while the marker path passes a direct index; for
     * example, tapping the first row gives position 1 and index 0. The filtered list is used when
     * it is non-empty, otherwise the full list. The method sets the selection, sends GISOBJID and
     * EVT_CODE to mObserver, then redraws the list so the selection shows.
     */
    public void zoomEquipmentOnMap(final int position, final Boolean boolGoToWorkOrder) {
		final String gisObjId;
		final HashMap<String, Object> userInfo = new HashMap<String, Object>();

        if(boolGoToWorkOrder){
			if(mFilterListData.size()>0){
				gisObjId = ((R5EVENTS)mFilterListData.get(position)).EVT_OBJECT_GISOBJID;
			}
			else{
				gisObjId = ((R5EVENTS)mListData.get(position)).EVT_OBJECT_GISOBJID;
			}
			mWOList.setList_sel_indx(position);

			userInfo.put("EVT_CODE", ((R5EVENTS)mFilterListData.get(position)).EVT_CODE);
		}
        else {
			// List item positions are offset by one
			if(mFilterListData.size()>0){
					gisObjId = ((R5EVENTS)mFilterListData.get(position-1)).EVT_OBJECT_GISOBJID;
			}
			else{
					gisObjId	= ((R5EVENTS)mListData.get(position-1)).EVT_OBJECT_GISOBJID ;
			}
			mWOList.setList_sel_indx(position - 1);

			userInfo.put("EVT_CODE", ((R5EVENTS)mFilterListData.get(position-1)).EVT_CODE);

        }
		userInfo.put("GISOBJID", gisObjId);
		GenericUtility.notify(mObserver, userInfo,
				GISMapFragment.NotificationMethod.MapZoomEquipment);

		mWOList.refreshList();
	}

	/*
	 * Handles the filter textbox for the work order list. Filters the work order
	 * list by event code, description, job type, job type description, object,
	 * object description and person.
	 */
	private void filterWoList() {
		ArrayList<RecordData> filterByWOCode= new ArrayList<RecordData>();
		
		R5EVENTS mEvents = null;
		RelativeLayout mNoRecords = null;
		if (getView() != null) {
			mNoRecords = (RelativeLayout) getView().findViewById(R.id.rlNoRecords);
		}
		// Matching is a case-insensitive substring test, lowercased with Locale.US. Fields are
		// tried in order and the first hit adds the record, so each record is added at most once.
		// For example, "pump" matches an EVT_DESC of "Replace Pump Seal".
		if (!GenericUtility.isEmptyString(GISDataController.mSearchText)) {
			for (int i = 0; i < mListData.size(); i++) {
				mEvents = (R5EVENTS) mListData.get(i);
				if (mEvents.EVT_CODE != null && mEvents.EVT_CODE.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				} else if (mEvents.EVT_DESC != null
						&& mEvents.EVT_DESC.toLowerCase(Locale.US).
								contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				} else if (mEvents.EVT_JOBTYPE != null && mEvents.EVT_JOBTYPE.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				} else if (mEvents.EVT_JOBTYPE_DESC != null && mEvents.EVT_JOBTYPE_DESC.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				}  else if (mEvents.EVT_OBJECT != null && mEvents.EVT_OBJECT.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				} else if (mEvents.EVT_OBJECT_DESC != null && mEvents.EVT_OBJECT_DESC.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				}  else if (mEvents.EVT_PERSON != null && mEvents.EVT_PERSON.toLowerCase(Locale.US).
						contains(GISDataController.mSearchText.toLowerCase(Locale.US))) {
					filterByWOCode.add(mEvents);
				}
			}			
			// The counter shows matches over the unfiltered total.
			mWORecords.setText(GenericUtility
				.getString("Work Orders")
				+ " : " + filterByWOCode.size() + "/" + mListData.size());
			// Rows are updated only when the view exists. An empty result still goes to showWOList
			// so the old rows are replaced.
			if (mNoRecords != null) {
				if (filterByWOCode.size() > 0) {
					mNoRecords.setVisibility(View.GONE);
					showWOList(filterByWOCode);
				} else {
					mNoRecords.setVisibility(View.VISIBLE);
					showWOList(filterByWOCode);
				}
			}
		} else {		
			// With no search text, the full list is restored and the counter shows total/total.
			if (mListData != null && mListData.size() > 0) {
				mWORecords.setText(GenericUtility
						.getString("Work Orders")
						+ " : " + mListData.size() + "/" + mListData.size());
				if (mNoRecords != null) {
					mNoRecords.setVisibility(View.GONE);
					showWOList(mListData);
				}
			} else {
				if (mNoRecords != null) {
					mNoRecords.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Hides the load-more button, clears the selection (-1), empties the list's backing rows and
	 * redraws it. It does nothing when the view is gone.
	 */
	private void clearWOList(){
		listview_custom layerList = null;
		if (getView() != null) {
			mPullToRefreshGISWOList = (PullToRefreshListView) getView().
					findViewById(R.id.lvGISWOList);
			layerList = mPullToRefreshGISWOList.getRefreshableView();
		}
		if (layerList != null) {
			layerList.setBtnVisibility(Boolean.FALSE);
			layerList.setList_sel_indx(-1);
			if (layerList.getList() != null) {
				layerList.getList().clear();
			}
			layerList.refreshList();
		}
	}

	/**
	 * Shows the "fault" string carried in the notification as an alert.
	 */
	public void failure(NotificationData notification) {
		String fault = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}

	/**
	 * Entry point for the refresh notification; it reloads using the currently selected segment.
	 */
	public void RefreshWoList(
			NotificationData notification) {
		getWOList();
	}
}
