/*
 * Shows a dialog that lists feature tables as section headers, with the tables' feature templates
 * as selectable rows beneath them, and reports the user's pick to an observer. `setFeatureList`
 * must be called before the view is created, because `onCreateView` runs `loadData` over that list
 * and then `setupControl`, in that order. `loadData` fills the adapter and a parallel list that
 * maps each row to its table. The click handler uses that parallel list to send either a
 * `FeatureLayerSelection` with the chosen table or a `CancelFeatureLayerSelection`. The window is
 * resized on resume and on each configuration change.
 */
package com.branerix.android.eam.tablet.GIS.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.FeatureTemplate;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.adapter.GISFeatureSelectionAdapter;
import com.branerix.android.eam.tablet.GIS.model.FeatureSelectionItem;
import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GISFeatureLayerDialog extends DialogFragment {

    /**
     * Receives every notification this dialog sends through `GenericUtility.notify`.
     */
    public Object mObserver;
    private List<FeatureTable> mFeatureList;
    /**
     * Holds one entry per adapter row, header or template, and each entry is the table that owns
     * that row, so row indexes and list indexes line up.
     */
    private ArrayList<FeatureTable> mSelectedFeatureLayer;
    private GISFeatureSelectionAdapter mAdapter;

    public void setFeatureList(List<FeatureTable> mFeatureList) {
        this.mFeatureList = mFeatureList;
    }

    public enum NotificationMethod {
        FeatureLayerSelection, CancelFeatureLayerSelection;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        return super.onCreateDialog(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gis_feature_layer_dialog, container, false);
        loadData(rootView);
        setupControl(rootView);
        return rootView;
    }

    @Override
    public void onResume() {

        setScreenSize();
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        setScreenSize();

    }

    /**
     * Sizes the window from the display size. For example, a portrait tablet of 1200x1920 gets
     * 1140x576. A non-tablet only gets a full width, and its height is left as it was.
     */
    private void setScreenSize() {

        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        if (GenericUtility.isTablet(getActivity())) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (size.x * 0.95F);
                params.height = (int) (size.y * 0.30F);
            } else {
                params.width = (int) (size.x * 0.46F);
                params.height = (int) (size.y * 0.60F);
            }

        } else {

            params.width = (int) (size.x * 1.00F);

        }

        getDialog().getWindow().setAttributes(params);

    }

    private void setupControl(View rootView) {

        Button buttonCancel = (Button) rootView.findViewById(R.id.btnCancel);
        buttonCancel.setText(GenericUtility.getString("Cancel"));

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        textViewTitle.setText(GenericUtility.getString("Select Feature Layer"));

        ListView featureListView = (ListView) rootView.findViewById(R.id.featureListView);

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GenericUtility.notify(mObserver, null, NotificationMethod.CancelFeatureLayerSelection);
                getDialog().dismiss();
            }

        });

        featureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Section header rows (view type 1) are not selectable
                if (mAdapter.getItemViewType(position) == 1) {
                    return;
                }

                boolean isValidLicense;
                // Evaluates to true only when the runtime license level is `LITE`.
                if (ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE) {
                    isValidLicense = true;

                } else {
                    isValidLicense = false;

                }

                // A template row always follows its section header, so `position - 1` is either
                // that header or an earlier template of the same section, and both map to the same
                // table. A selection goes through only when that table can add features and the
                // license is not `LITE`. Otherwise the privileges alert is shown.
                if (mSelectedFeatureLayer.get(position - 1).canAdd() && !isValidLicense) {

                    // The observer finds the chosen table under the `DATA` key.
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("DATA", mSelectedFeatureLayer.get(position - 1));
                    GenericUtility.notify(mObserver, data, NotificationMethod.FeatureLayerSelection);
                    getDialog().dismiss();
                } else {
                    DialogUtility.showAlertDialog(getView(), GenericUtility.getString("You have insufficient privileges to perform this function!"),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                }

            }

        });

    }

    /**
     * For each table, this adds a header row and then one row per feature template. Only
     * `GeodatabaseFeatureTable` and `ServiceFeatureTable` get template rows, so other table types
     * show a header alone. Each `add` to `mSelectedFeatureLayer` mirrors an adapter `add`, which
     * keeps the two lists the same length.
     */
    private void loadData(View rootView) {

        // set up the ListView
        ListView lv;
        lv = (ListView) rootView.findViewById(R.id.featureListView);

        mSelectedFeatureLayer = new ArrayList<FeatureTable>();

        mAdapter = new GISFeatureSelectionAdapter(getActivity(), false, false);

        for (int i = 0; i < mFeatureList.size(); i++) {
            mSelectedFeatureLayer.add(mFeatureList.get(i));
            mAdapter.addSectionHeaderItem(mFeatureList.get(i).getTableName());
            if (mFeatureList.get(i) instanceof GeodatabaseFeatureTable)
                for (FeatureTemplate featureTemplate : ((GeodatabaseFeatureTable) mFeatureList.get(i)).getFeatureTemplates()) {
                    FeatureSelectionItem item = new FeatureSelectionItem();
                    // The template name serves as both the row key and the displayed code.
                    item.key = featureTemplate.getName();
                    item.forcedCode = featureTemplate.getName();
                    item.forcedDescription = "";
                    mAdapter.addItem(item);
                    mSelectedFeatureLayer.add(mFeatureList.get(i));
                } else if (mFeatureList.get(i) instanceof ServiceFeatureTable) {
                for (FeatureTemplate featureTemplate : ((ServiceFeatureTable) mFeatureList.get(i)).getFeatureTemplates()) {
                    FeatureSelectionItem item = new FeatureSelectionItem();
                    item.key = featureTemplate.getName();
                    item.forcedCode = featureTemplate.getName();
                    item.forcedDescription = "";
                    mAdapter.addItem(item);
                    mSelectedFeatureLayer.add(mFeatureList.get(i));
                }
            }

        }

        lv.setAdapter(mAdapter);

    }

}
