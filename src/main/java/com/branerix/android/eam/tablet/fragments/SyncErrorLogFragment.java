/*
 * Shows the sync log as a read-only list with a close button. onCreateView builds the screen and
 * fills SNL_LIST from SyncLogUtility.getSyncLog() through getListData, which maps each grid row to
 * an R5SYNCLOG record. When no rows come back it shows the empty label instead. A global layout
 * listener then stretches the list to 96% of the display height, replacing the item-based height
 * set right after the adapter is attached.
 */
package com.branerix.android.eam.tablet.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ListView;

import com.branerix.android.eam.common.model.R5SYNCLOG;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.SyncLogUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class SyncErrorLogFragment extends BasePanelViewFragment {


    private ListView mSynclistView;

    public SyncErrorLogFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The root view is built with the localized title, the screen name SyncErrorLog and an
        // empty RecordData; mScreenRenderer is only read after this call.
        View rootView = getDefaultRootView(inflater, container,
                GenericUtility.getString("Sync Error Log"), "SyncErrorLog", new RecordData(), this);

        // Runs before the list is filled, and it calls createEmptyListLabel ahead of the
        // emptyListLabel visibility changes below.
        setControlEvents(rootView);
        mSynclistView = (ListView) mScreenRenderer.getField("SNL_LIST");

        GridData gridData = SyncLogUtility.getSyncLog();
        // A null grid and a grid with zero rows both leave the list without an adapter and show
        // the empty label.
        if (gridData != null && gridData.fieldValues.size() > 0) {
            emptyListLabel.setVisibility(View.GONE);

            ListViewCustomAdapter listViewCustomAdapter = new ListViewCustomAdapter(getActivity(), mObserver, getListData(gridData), "SyncErrorLogListItem"){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }
            };

            mSynclistView.setAdapter(listViewCustomAdapter);
            ScreenRenderListHelper.setListViewHeightBasedOnItems(mSynclistView);
        } else {
            emptyListLabel.setVisibility(View.VISIBLE);
        }

        // The listener stays registered, so setLayoutHeight runs on every global layout pass, not
        // just the first.
        ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                setLayoutHeight();
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserverOnGlobalLayoutListener);
        return rootView;

    }

    private void setLayoutHeight(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ViewGroup.LayoutParams lp = mSynclistView.getLayoutParams();
        // Height is 96% of the display height in pixels, truncated: a 1200-pixel-tall display
        // gives 1152.
        lp.height = (int)(size.y * 0.96f);
        mSynclistView.setLayoutParams(lp);
        mSynclistView.requestLayout();
    }

    private void setControlEvents(View rootView) {
        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.ibClose);
        ibClose.setVisibility(View.VISIBLE);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        createEmptyListLabel("No Sync Errors");
    }

    /**
     * Builds one R5SYNCLOG per row index, keeping the grid's row order, in a list presized to the
     * row count.
     */
    private ArrayList<RecordData> getListData(GridData gd) {

        ArrayList<RecordData> rcdList = new ArrayList<RecordData>(gd.fieldValues.size());
        for (int i = 0; i < gd.fieldValues.size(); i++) {
            R5SYNCLOG obj = new R5SYNCLOG();
            obj.SNL_STATUS= gd.getFieldAsString("SNL_STATUS",i);
            obj.SNL_UPDATED=gd.getFieldAsDate("SNL_UPDATED", i);
            obj.SNL_PROCESSED_RECORDS= gd.getFieldAsNumber("SNL_PROCESSED_RECORDS",i).intValue();
            obj.SNL_DUPLICATE_RECORDS=gd.getFieldAsNumber("SNL_DUPLICATE_RECORDS",i).intValue();
            obj.SNL_STATUS_MSG= gd.getFieldAsString("SNL_STATUS_MSG",i);
            // The grid name is prefixed with the localized GridName label, so a label of Grid and
            // a value of WO give "Grid: WO".
            obj.SNL_GRIDNAME=String.format("%s: %s", GenericUtility.getString("GridName"),gd.getFieldAsString("SNL_GRIDNAME",i));
            rcdList.add(obj);
        }

        return  rcdList;
    }

}
