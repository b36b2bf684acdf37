/*
 * Shows the last sync errors of the current GIS map configuration as a single row in a
 * RecyclerView, with a close button that finishes the host activity. On tablets the list is sized
 * to nearly the full display height.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.adapter.ErrorLogRecyclerViewAdapter;
import com.branerix.android.eam.tablet.GIS.model.ErrorLogItem;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorLogFragment extends Fragment {
    private GISMapConfiguration mMapConfig;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GISMapConfiguration currentMapConfig = GISSettingsManager.getCurrentMapConfig();
        View view = inflater.inflate(R.layout.error_log_list, container, false);
        setupTexts(view);
        setControlEvents(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The whole lastSyncErrors value goes into one item, so the list always has exactly
            // one row.
            ErrorLogItem errorLogItem = new ErrorLogItem();
            errorLogItem.mErrorMessage = currentMapConfig.lastSyncErrors;
            List<ErrorLogItem> items = new ArrayList<>(1);
            items.add(errorLogItem);

            recyclerView.setAdapter(new ErrorLogRecyclerViewAdapter(items));

            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        setLayoutHeight(context, recyclerView);
        return view;
    }

    /**
     * On tablets only, sets the list's height to 96% of the display height, changing the existing
     * layout params in place; a display 1600 px tall gives 1536 px.
     */
    private void setLayoutHeight(Context context, RecyclerView recyclerView) {
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if(GenericUtility.isTablet(context)) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = (int)(size.y * 0.96f);
        }
    }

    private void setControlEvents(View view) {
        // Closing finishes the whole hosting activity, not just this fragment.
        final ImageButton imbBack = (ImageButton) view.findViewById(R.id.ibClose);
        imbBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
    }

    private void setupTexts(View view) {
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Error Log");
    }
}
