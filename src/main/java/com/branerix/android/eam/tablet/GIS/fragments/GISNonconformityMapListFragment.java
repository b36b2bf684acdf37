/*
 * Shows the nonconformity list next to the GIS map, lets the user narrow it with a search box, and
 * keeps the map fragment in step through notifications. The list data lives in static fields of
 * NCFMapData: the displayed list (NCFDataItems / getNCFDataItems()), the full copy
 * ActualNCFDataItems, and searchText. onCreateView keeps the host activity, onViewCreated wires
 * the search box and the Apply Filter button, and onStart reports to the host. After that,
 * loadAllNCFs, loadNCFforPin or refreshVisibleGraphicNCFDataItem fill the list.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.NonconformityGISMapActivity;
import com.branerix.android.eam.tablet.GIS.adapter.NCFGISListAdapter;
import com.branerix.android.eam.tablet.GIS.model.NCFMapData;
import com.branerix.android.eam.tablet.GIS.model.NCFMapDataItem;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment showing the list of nonconformities next to the GIS map.
 */

public class GISNonconformityMapListFragment extends GISBaseFragment {
    /**
     * Method names that can be invoked through notifications.
     */
    public enum NotificationMethod {
        /**
         * Each constant names the map-side target of a call. notifyNCFZooming goes through
         * executeMethodMapFragment; the other four go through GenericUtility.notify.
         */
        notifyNCFZooming, applyFilter, hideClearFilter, RefreshNCFMap, visibleClearFilter
    }

    private SearchView mSearchView;
    /**
     * Assigned in both serchQueryTextEvent and applyFilter from the same view id, so either setup
     * call leaves it pointing at the same button.
     */
    public Button mApplyFilter;
    /**
     * Last list received in a notification's userInfo, set by loadNCFforPin and
     * refreshVisibleGraphicNCFDataItem.
     */
    private ArrayList<NCFMapDataItem> mNCFMapDataItems;

    public GISNonconformityMapListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.nonconformitylist_fragment, container, false);
        // Stored as EAMBaseActivity but later cast to NonconformityGISMapActivity, so hosting this
        // fragment in any other activity fails with ClassCastException.
        mContainerActivity = (EAMBaseActivity) getActivity();
        return v;
    }

    public void setR5OBJECTS(R5OBJECTS mR5Objects) {
    }

    public void setR5EVENTS(R5EVENTS mR5Events) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setup calls look views up through getView(), which is only set once onCreateView
        // has returned, so they run here rather than in onCreateView.
        serchQueryTextEvent();
        applyFilter();
    }
    @Override
    public void onStart() {
        // Tells the host activity the fragment is started and its views exist, so the host can
        // begin feeding data through the load methods.
        super.onStart();
        ((NonconformityGISMapActivity) mContainerActivity).onComplete();
    }

    /**
     * Method to load the list of items in NCFs
     */
    public void loadAllNCFs(NotificationData _notification) {
        // The notification argument is ignored; the rows come straight from the shared NCFMapData
        // list.
        listview_custom lstvwNCFList = (listview_custom) getView().findViewById(R.id.lstvwNCFList);
        ArrayList<NCFMapDataItem> alNCFRecords = NCFMapData.getNCFDataItems();

        RelativeLayout rlNoRecords = (RelativeLayout) getView().findViewById(R.id.rlNoRecords);
        // first hide all
        lstvwNCFList.getBtn().setVisibility(View.GONE);
        // display data
        if (alNCFRecords.size() > 0) {
            lstvwNCFList.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            // The adapter wraps the shared list itself, and the map fragment is registered as its
            // observer so the map can follow the list.
            NCFGISListAdapter adapterNCFs = new NCFGISListAdapter((NonconformityGISMapActivity) getActivity(), alNCFRecords);
            adapterNCFs.setMapObserver(((NonconformityGISMapActivity) getActivity()).getMapFragment());
            lstvwNCFList.setAdapter(adapterNCFs);
            adapterNCFs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is used as an index into NCFMapData.getNCFDataItems() in
                    // zoomNCFOnMap; for example, the third row gives index 2.
                    zoomNCFOnMap(position);

                }
            });
            lstvwNCFList.refreshList();
        } else {
            // An empty list swaps the list view for the "no records" layout, and no adapter is
            // set.
            lstvwNCFList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Method to load the data related to filters
     */
    @SuppressWarnings("unchecked")
    public void loadNCFforPin(NotificationData _notification) {
        // The notification must carry an ArrayList under "NCFMapDataItems". The cast is unchecked,
        // and a missing key gives null, which then throws at the size check in loadFilteredNCFs.
        mNCFMapDataItems = (ArrayList<NCFMapDataItem>) _notification.userInfo.get("NCFMapDataItems");
        loadFilteredNCFs(mNCFMapDataItems);

    }

    /**
     * Method to load the NCF filtered items
     */
    private void loadFilteredNCFs(ArrayList<NCFMapDataItem> _alNCFMapDataItems) {
        listview_custom lstvwNCFList = (listview_custom) getView().findViewById(R.id.lstvwNCFList);
        RelativeLayout rlNoRecords = (RelativeLayout) getView().findViewById(R.id.rlNoRecords);

        lstvwNCFList.getBtn().setVisibility(View.GONE);

        // Unlike loadAllNCFs, this path sets no row click listener. A non-empty result also tells
        // the map to show its clear-filter control; an empty one sends nothing.
        if (_alNCFMapDataItems.size() > 0) {
            lstvwNCFList.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            NCFGISListAdapter adapterNCFs = new NCFGISListAdapter((NonconformityGISMapActivity) getActivity(), _alNCFMapDataItems);
            adapterNCFs.setMapObserver(((NonconformityGISMapActivity) getActivity()).getMapFragment());
            lstvwNCFList.setAdapter(adapterNCFs);
            lstvwNCFList.refreshList();

            GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null,
                    NotificationMethod.visibleClearFilter);

        } else {
            lstvwNCFList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * List to refresh the data if search code is used
     */
    private void refreshListView(ArrayList<NCFMapDataItem> _alNCFRecords) {
        Button btnApplyFilter = (Button) getView().findViewById(R.id.btnApplyFilter);
        listview_custom lstvwNCFList = (listview_custom) getView().findViewById(R.id.lstvwNCFList);
        // With no adapter set yet, only refreshList runs.
        if (lstvwNCFList.getAdapter() != null) {
            // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views
            // are present, so the real NCFGISListAdapter must be unwrapped before its list is
            // replaced.
            if (lstvwNCFList.getAdapter() instanceof HeaderViewListAdapter) {
                ((NCFGISListAdapter) ((HeaderViewListAdapter) lstvwNCFList.getAdapter()).getWrappedAdapter()).setList(_alNCFRecords);
            } else if (lstvwNCFList.getAdapter() instanceof ArrayAdapter) {
                ((NCFGISListAdapter) lstvwNCFList.getAdapter()).setList(_alNCFRecords);
            }
        }
        lstvwNCFList.refreshList();
    }

    /**
     * Method to refresh the NCFList with Application Filter.
     */
    @SuppressWarnings("unchecked")
    public void refreshVisibleGraphicNCFDataItem(NotificationData _notification) {
        mNCFMapDataItems = (ArrayList<NCFMapDataItem>) _notification.userInfo.get("NCFMapDataItems");
        loadFilteredNCFs(mNCFMapDataItems);
    }

    /**
     * This method zooms into the selected NCF on the GIS Map.
     */
    private void zoomNCFOnMap(int index) {
        // Reads from the current shared list, so the index must be valid for it. The item is sent
        // under "NCFMapDataItem" for the map to zoom to.
        NCFMapDataItem ncfDataItems = NCFMapData.getNCFDataItems().get(index);
        HashMap<String, Object> hmArgs = new HashMap<String, Object>();
        hmArgs.put("NCFMapDataItem", ncfDataItems);

        ((NonconformityGISMapActivity) getActivity()).executeMethodMapFragment(hmArgs, NotificationMethod.notifyNCFZooming);
        listview_custom lstvwNCFList = (listview_custom) getView().findViewById(R.id.lstvwNCFList);
        // Marks the row as selected and redraws, so the tapped entry stays highlighted in the
        // list.
        lstvwNCFList.setList_sel_indx(index);
        lstvwNCFList.refreshList();

    }

    /**
     * Method to Capture Query Submit and Text Change events of search
     */
    private void serchQueryTextEvent() {
        mApplyFilter = (Button) getView().findViewById(R.id.btnApplyFilter);

        mSearchView = (SearchView) getView().findViewById(R.id.svSearch);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                NCFMapData.searchText = newText;
                refreshListView(NCFMapData.getNCFDataItems());
                // The button appears only when the query is non-empty and the list still has
                // items. Otherwise the map is told to drop its clear-filter state.
                if (GenericUtility.isEmptyString(mSearchView.getQuery().toString()) || NCFMapData.getNCFDataItems().size() <= 0) {
                    mApplyFilter.setVisibility(View.GONE);
                    // Clean list on GIS Map when no item in list
                    GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null, NotificationMethod.hideClearFilter);
                } else {
                    mApplyFilter.setVisibility(View.VISIBLE);
                }
                // Returning false lets SearchView carry out its default submit handling after this
                // listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke undoes the previous filter. It hides the button, resets the
                // map's filter state, and restores the displayed list from ActualNCFDataItems by
                // copying each element into the cleared NCFDataItems.
                NCFMapData.searchText = newText;
                mApplyFilter.setVisibility(View.GONE);
                GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null, NotificationMethod.hideClearFilter);
                NCFMapData.getNCFDataItems().clear();
                NCFMapData.NCFDataItems.clear();
                for(int i=0;i<NCFMapData.ActualNCFDataItems.size();i++)
                    NCFMapData.NCFDataItems.add(NCFMapData.ActualNCFDataItems.get(i));
                refreshListView(NCFMapData.getNCFDataItems());
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            public boolean onClose() {
                // Closing the search resets the query and map state but passes false, so the
                // stored lists are kept.
                hideApplyFilter(false);
                return false;
            }
        });

    }

    /**
     * To Apply the filter on Main Map if required
     */
    private void applyFilter() {
        mApplyFilter = (Button) getView().findViewById(R.id.btnApplyFilter);
        // The label is resolved through GenericUtility.getString instead of a layout string.
        mApplyFilter.setText(GenericUtility.getString("Apply Filter On Map"));
        mApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole current list is sent to the map under "NCFMapDataItem". When the list
                // is empty, the button hides itself and the map resets instead of getting an empty
                // filter.
                if (NCFMapData.getNCFDataItems().size() > 0) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put("NCFMapDataItem", NCFMapData.getNCFDataItems());
                    GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), hm, NotificationMethod.applyFilter);

                } else {
                    mApplyFilter.setVisibility(View.GONE);
                    GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null, NotificationMethod.hideClearFilter);
                }
            }
        });
    }

    /**
     * Method to hide apply filter button and reset the search
     */
    public void hideApplyFilter(Boolean forever) {
        // The parameter is a boxed Boolean, so passing null throws when it is unboxed in the if
        // below.
        mApplyFilter.setVisibility(View.GONE);
        GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null, NotificationMethod.hideClearFilter);
        NCFMapData.searchText = "";
        // With forever true, both the displayed list and its full copy are emptied, so a later
        // text change has nothing to restore.
        if(forever){
            NCFMapData.ActualNCFDataItems.clear();
            NCFMapData.NCFDataItems.clear();
        }

        // Puts the empty search text back into the box and submits it, then drops focus.
        // RefreshNCFMap is sent last so the map redraws after the list state is reset.
        mSearchView.setQuery(NCFMapData.searchText, true);
        mSearchView.clearFocus();
        GenericUtility.notify(((NonconformityGISMapActivity) getActivity()).getMapFragment(), null, NotificationMethod.RefreshNCFMap);
    }
}
