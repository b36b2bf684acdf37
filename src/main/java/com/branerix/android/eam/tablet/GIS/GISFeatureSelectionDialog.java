/*
 * Shows a dialog that lists map features and pin graphics under per-layer section headers so the
 * user can pick one to view. Callers must set the feature list (and optionally the graphics list,
 * mObserver and mIsEquipment) before the view is created, because onCreateView runs loadData,
 * which reads them and throws on a null feature list. loadData builds both the adapter rows and a
 * key-to-object map. A tap on a non-header row looks the object up by its row key and sends it to
 * mObserver with OpenAttributeForSelectedFeature, Cancel sends DismissFeatureSelectionDialog, and
 * onResume sizes the window to the screen.
 */
package com.branerix.android.eam.tablet.GIS;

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

import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.adapter.GISFeatureSelectionAdapter;
import com.branerix.android.eam.tablet.GIS.model.FeatureSelectionItem;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.NCFMapData;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GISFeatureSelectionDialog extends DialogFragment {

    /**
     * Values passed to GenericUtility.notify so mObserver can tell which event the dialog is
     * reporting.
     */
    public enum NotificationMethod {
        OpenAttributeForSelectedFeature,
        DismissFeatureSelectionDialog,
    }

    /**
     * Receives the dialog's notifications and also decides, through GISHelper.isWOMap and
     * isNCFMap, how graphics become rows in loadData.
     */
    public Object mObserver;
    /**
     * Read only on the NCF map path: true takes the code and description from the equipment
     * object, false takes them from the event.
     */
    public Boolean mIsEquipment = false;
    private ArrayList<ArcGISFeature> mFeatureList;
    private ArrayList<Graphic> mGraphicsList;
    private GISFeatureSelectionAdapter mAdapter;
    /**
     * View type the adapter reports for header rows; taps on rows of this type send nothing.
     */
    private final static int SECTION_HEADER = 1;
    /**
     * Maps "layerName:code" row keys to the ArcGISFeature or Graphic each row stands for. A later
     * put with the same key replaces the earlier object, so rows that share a key all open the
     * last one stored.
     */
    private HashMap<String, Object> mSelectedFeatureHashMap;

    public void setFeatureList(ArrayList<ArcGISFeature> featureList)
    {
        mFeatureList = featureList;
    }
    public void setGraphicsList(ArrayList<Graphic> graphicsList)
    {
        mGraphicsList = graphicsList;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set before super.onCreateDialog so the dialog it builds has no title bar and uses the
        // Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gis_feature_selection_dialog, container, false);
        loadData(view);
        setupControl(view);

        return view;
    }

    @Override
    public void onResume() {
        // Sizing runs here, when the dialog window exists, and again on every resume so a rotated
        // screen gets the ratios for its new orientation.
        setScreenSize();
        super.onResume();

    }

    /**
     * Tablets in portrait get 95% of the width and 30% of the height; in landscape 46% by 60%, so
     * a 1280x800 screen gives 588x480 after truncation. Phones get the full width and keep their
     * default height.
     */
    private void setScreenSize(){
        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point blankPoint = new Point();
        display.getSize(blankPoint);
        // Size the dialog relative to the screen, depending on device type and orientation
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        if (GenericUtility.isTablet(getActivity())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int)(blankPoint.x * 0.95f);
                params.height = (int)(blankPoint.y * 0.30f);
            } else {
                params.width = (int) (blankPoint.x * 0.46f);
                params.height = (int) (blankPoint.y * 0.6f);
            }
        } else {
            params.width = (int)(blankPoint.x * 1.0f);
        }
        getDialog().getWindow().setAttributes(params);
    }

    private void setupControl(View view)
    {
        TextView titleTextView = (TextView)view.findViewById(R.id.tvTitle);
        titleTextView.setText((GenericUtility.getString("Select feature to view its details.")));

        Button cancelButton = (Button)view.findViewById(R.id.btnCancel);
        cancelButton.setText(GenericUtility.getString("Cancel"));

        ListView listView = (ListView)view.findViewById(R.id.featureListView);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GenericUtility.notify(mObserver, null, NotificationMethod.DismissFeatureSelectionDialog);

                getDialog().dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter marks the tapped row as selected before the header check, so a
                // header tap still changes the selection.
                mAdapter.setSelectedItem(position);
                if (mAdapter.getItemViewType(position) == SECTION_HEADER) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                // The map value may be an ArcGISFeature or a Graphic, depending on which branch of
                // loadData built the row.
                params.put("data", mSelectedFeatureHashMap.get(mAdapter.getItem(position).key));
                GenericUtility.notify(mObserver, params, NotificationMethod.OpenAttributeForSelectedFeature);
                // Dismissed only after notifying, so the observer already has the chosen object.
                dismiss();
            }
        });

    }

    private void loadData(View view)
    {
        // Insertion order is kept, so sections appear in the order their layers are first met:
        // feature layers first, then graphic layers.
        LinkedHashMap<String, ArrayList<FeatureSelectionItem>> featureLists = new LinkedHashMap<>();
        mSelectedFeatureHashMap = new HashMap<>();

        for (int i = 0; i < mFeatureList.size(); i ++)
        {
            FeatureSelectionItem featureSelectionItem = new FeatureSelectionItem();

            String layerName = mFeatureList.get(i).getFeatureTable().getLayerInfo().getServiceLayerName();
            if (!featureLists.containsKey(layerName))
            {
                featureLists.put(layerName, new ArrayList<FeatureSelectionItem>());
            }
            ArrayList<FeatureSelectionItem> items = featureLists.get(layerName);
            items.add(featureSelectionItem);


            String objectid = "";
            // A feature without "objectid" gets the key "layerName:", so several such features in
            // one layer share one map entry.
            if (mFeatureList.get(i).getAttributes().get("objectid") != null) {
                objectid = mFeatureList.get(i).getAttributes().get("objectid").toString();
            }
            String itemKey = layerName + ":" + objectid;
            featureSelectionItem.key = itemKey;
            featureSelectionItem.feature = mFeatureList.get(i);


            mSelectedFeatureHashMap.put(itemKey, mFeatureList.get(i));
        }
        // Graphics are optional; when the list is null only the features are listed.
        if (mGraphicsList != null && mGraphicsList.size() >= 0)
        {
            for (int i = 0; i < mGraphicsList.size(); i++) {
                FeatureSelectionItem featureSelectionItem = new FeatureSelectionItem();

                // Only work order and NCF maps turn graphics into rows; on any other map each
                // graphic is skipped.
                if (GISHelper.isWOMap(mObserver)) {


                    Graphic graphic = mGraphicsList.get(i);
                    MapDataItem mapDataItem = MapData.getMapDataItem(graphic);
                    // if there is a WO pin at this place then put it in the WO Pins layer, if
                    // not, then it goes into Locations layer, and only the address is shown for now
                    ArcGISFeature workOrderFeature = null;
                    // Every feature is checked against the pin's GISObjectID with no early exit,
                    // so the last match wins. A null mapDataItem or a feature without GISOBJID
                    // never matches.
                    for (ArcGISFeature feature : mFeatureList) {
                        if (feature != null && feature.getAttributes() != null && feature.getAttributes().get("GISOBJID") != null) {
                            String areaGISOBJID = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
                            Logger.log("GISMap Load", String.format("finding feature %s", areaGISOBJID));
                            if (mapDataItem != null) {
                                if (GenericUtility.isStringEqual(areaGISOBJID, mapDataItem.GISObjectID)) {
                                    Logger.log("GISMap Load", String.format("found feature %s", areaGISOBJID));
                                    workOrderFeature = feature;
                                }
                            }
                        }
                    }
                    String layerName;

                    // A pin that matches a feature goes under the work order pins section and
                    // shows that feature. Otherwise it goes under Locations and shows its matched
                    // address.
                    if (workOrderFeature != null)
                    {
                        layerName = GenericUtility.getString("Work Order Pins Layer");
                        featureSelectionItem.feature = workOrderFeature;


                    } else {
                        layerName = GenericUtility.getString("Locations Layer");
                        String forcedCode = "";
                        if (graphic.getAttributes().containsKey("match_addr")) {
                            forcedCode = graphic.getAttributes().get("match_addr").toString();
                        }

                        // A location pin with no "match_addr" attribute, or an empty one, gets no
                        // row at all.
                        if (GenericUtility.isEmptyString(forcedCode)) {
                            continue;
                        }
                        featureSelectionItem.forcedCode = forcedCode;
                    }

                    // The section is created only after the skip check, so skipped pins never
                    // leave an empty Locations header.
                    if (!featureLists.containsKey(layerName)) {
                        featureLists.put(layerName, new ArrayList<FeatureSelectionItem>());
                    }


                    String objectid = "";
                    if (workOrderFeature != null) {
                        objectid = workOrderFeature.getAttributes().get("objectid") == null ? "" : workOrderFeature.getAttributes().get("objectid").toString();
                    } else {
                        objectid = featureSelectionItem.forcedCode;
                    }

                    String itemKey = layerName + ":" + objectid;

                    // The map value is the graphic, not the matched feature, so a tap on this row
                    // sends the Graphic even though the row displays the feature.
                    mSelectedFeatureHashMap.put(itemKey, mGraphicsList.get(i));

                    featureSelectionItem.key = itemKey;

                    ArrayList<FeatureSelectionItem> items = featureLists.get(layerName);
                    items.add(featureSelectionItem);
                }
                else if(GISHelper.isNCFMap(mObserver))
                {
                    Graphic graphic = mGraphicsList.get(i);

                    String layerName = GenericUtility.getString("Nonconformity Pins Layer");
                    // Pins without NCF data are skipped before their section is created.
                    if(NCFMapData.getNCFMapDataItems(graphic) == null)
                    {
                        continue;
                    }

                    if (!featureLists.containsKey(layerName)) {
                        featureLists.put(layerName, new ArrayList<FeatureSelectionItem>());
                    }

                    String forcedCode="";
                    String forcedDesc="";

                    // Only the first NCF data item of the pin supplies the code and description.
                    if(mIsEquipment)
                    {
                        forcedCode = NCFMapData.getNCFMapDataItems(graphic).get(0).getR5Objects().OBJ_CODE;
                        forcedDesc = NCFMapData.getNCFMapDataItems(graphic).get(0).getR5Objects().OBJ_DESC;
                    }
                    else
                    {
                        forcedCode = NCFMapData.getNCFMapDataItems(graphic).get(0).getR5Event().EVT_OBJECT;
                        forcedDesc = NCFMapData.getNCFMapDataItems(graphic).get(0).getR5Event().EVT_OBJECT_DESC;
                    }
                    // The key uses the code, so two pins with the same code resolve to whichever
                    // graphic was stored last.
                    String itemKey = layerName + ":" + forcedCode;
                    mSelectedFeatureHashMap.put(itemKey, mGraphicsList.get(i));

                    featureSelectionItem.key = itemKey;


                    featureSelectionItem.forcedCode = forcedCode;
                    featureSelectionItem.forcedDescription = forcedDesc;
                    ArrayList<FeatureSelectionItem> items = featureLists.get(layerName);
                    items.add(featureSelectionItem);

                }


            }
        }

        ListView listView = (ListView)view.findViewById(R.id.featureListView);
        // This branch passes true as the NCF flag and the other passes false; the third argument
        // is true in both.
        if (GISHelper.isNCFMap(mObserver)) {
            mAdapter = new GISFeatureSelectionAdapter(getActivity(),GISHelper.isNCFMap(mObserver),true);
        }
        else
        {
            mAdapter = new GISFeatureSelectionAdapter(getActivity(),false,true);
        }



        // Each layer adds its header row and then its items, so row positions interleave headers
        // with items; the SECTION_HEADER check on tap depends on this.
        Iterator it = featureLists.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();

            String layerName = (String)pairs.getKey();
            mAdapter.addSectionHeaderItem(layerName);


            ArrayList<FeatureSelectionItem> items = (ArrayList<FeatureSelectionItem>)pairs.getValue();
            for (FeatureSelectionItem item : items)
            {
                mAdapter.addItem(item);
            }
        }

        listView.setAdapter(mAdapter);
    }


}
