/*
 * Gives individual features on a feature layer their own symbols through a UniqueValueRenderer
 * keyed on the GISOBJID field. createDefaultLayerRenderer must run first, because every other
 * method casts the layer's current renderer to UniqueValueRenderer. It replaces the layer's
 * SimpleRenderer with a unique-value renderer that keeps the old symbol as the default. Each entry
 * stores the object id as its label, and a valve entry also stores its mode in the description.
 * updateValveUniqueRenderer changes that mode and getValveMode reads it back.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMainIsolationFragment;

import java.util.ArrayList;
import java.util.List;

public class GISMainIsolationRenderer {

    /**
     * Width and height given to every valve picture marker.
     */
    private int            mValveSize = 20;

    public void createDefaultLayerRenderer(FeatureLayer pFeatureLayer) {
        // The cast requires the current renderer to be a SimpleRenderer; only its symbol carries
        // over, as the default for features that have no entry.
        SimpleRenderer vSimpleRenderer = (SimpleRenderer) pFeatureLayer.getRenderer();

        // Create Unique Value Renderer
        UniqueValueRenderer vNewRenderer = new UniqueValueRenderer();
        vNewRenderer.setDefaultSymbol(vSimpleRenderer.getSymbol());
        pFeatureLayer.setRenderer(vNewRenderer);
    }

    // Valve Unique Value Renderer
    public void addValveUniqueRenderer(String pGisobjid, FeatureLayer pValvesFetureLayer, int pIsolationType) {
        if (pValvesFetureLayer != null) {

            final UniqueValueRenderer vUniqueValueRenderer = (UniqueValueRenderer) pValvesFetureLayer.getRenderer();

            // Add Field "GISOBJID"
            if (!vUniqueValueRenderer.getFieldNames().contains("GISOBJID")) {
                // Added once per renderer, so each entry's single-item value list, the object id,
                // is matched against GISOBJID.
                vUniqueValueRenderer.getFieldNames().add("GISOBJID");
            }

            final List<Object> vIdArray = new ArrayList<>();
            vIdArray.add(pGisobjid);

            // Create the valve picture marker symbol asynchronously
            final ListenableFuture<PictureMarkerSymbol> vListSymbols = PictureMarkerSymbol
                    .createAsync(GISHelper.getIsolationLayerSymbol(pIsolationType, true));

            vListSymbols.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() rethrows a failed symbol load; the failure is printed and the
                        // renderer gets no entry.
                        PictureMarkerSymbol vPictureMarkerSymbol = vListSymbols.get();
                        // The new entry gets TobeClosed as its description and the object id as
                        // its label, which updateValveUniqueRenderer and getValveMode search by.
                        vPictureMarkerSymbol.setWidth(mValveSize);
                        vPictureMarkerSymbol.setHeight(mValveSize);

                        // add a new unique value for the new symbol
                        vUniqueValueRenderer.getUniqueValues().add(new UniqueValueRenderer.UniqueValue(GISMainIsolationFragment.ValveMode.TobeClosed.toString(),
                                pGisobjid, vPictureMarkerSymbol, vIdArray));

                        // set the new renderer to the layer
                        pValvesFetureLayer.setRenderer(vUniqueValueRenderer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // Main Unique Renderer
    public void addMainUniqueRenderer(String pGisObjId, FeatureLayer pFeatureLayer, int pColor) {
        // Add or Reapply Unique Renderer
        if (pFeatureLayer != null) {
            // Get the layer's Unique Renderer
            UniqueValueRenderer vUniqueValueRenderer = (UniqueValueRenderer) pFeatureLayer.getRenderer();

            // Add Field "GISOBJID"
            if (!vUniqueValueRenderer.getFieldNames().contains("GISOBJID")) {
                vUniqueValueRenderer.getFieldNames().add("GISOBJID");
            }

            // Main entries use pColor for both the 4-wide outline and the solid fill, and have an
            // empty description, so they carry no valve mode.
            List<Object> vIdArray = new ArrayList<>();
            vIdArray.add(pGisObjId);

            // Create simple Line symbol for new Unique Renderer defined for
            // the feature layer
            SimpleLineSymbol vLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, pColor, 4);

            // Create symbol for new Unique Renderer defined for the feature
            // layer
            SimpleFillSymbol vFillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, pColor, vLineSymbol);

            // Add a new unique value for the object
            vUniqueValueRenderer.getUniqueValues().add(
                    new UniqueValueRenderer.UniqueValue("", pGisObjId, vFillSymbol, vIdArray));

            // Set Renderer for the selected layer
            pFeatureLayer.setRenderer(vUniqueValueRenderer);
        }
    }

    /**
     * Finds the first entry whose label equals the valve id and, once the new marker loads, swaps
     * its symbol and mode; ids without an entry are ignored.
     */
    public void updateValveUniqueRenderer(final String pValveGisObjId, FeatureLayer pFeatureLayer,
                                          int pIsoloationType, final String pValveMode) {
        if (pFeatureLayer != null) {
            // Get the layer's Unique Renderer
            final UniqueValueRenderer vUniqueValueRenderer = (UniqueValueRenderer) pFeatureLayer.getRenderer();

            for (int i = 0; i < vUniqueValueRenderer.getUniqueValues().size(); i++) {
                final UniqueValueRenderer.UniqueValue vUniqueValue = vUniqueValueRenderer
                        .getUniqueValues().get(i);

                if (GenericUtility.isStringEqual(pValveGisObjId, vUniqueValue.getLabel())) {
                    // Create the valve picture marker symbol asynchronously
                    final ListenableFuture<PictureMarkerSymbol> vListSymbols = PictureMarkerSymbol
                            .createAsync(GISHelper.getIsolationLayerSymbol(pIsoloationType, true));

                    vListSymbols.addDoneListener(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                PictureMarkerSymbol vPictureMarkerSymbol = vListSymbols.get();
                                vPictureMarkerSymbol.setWidth(mValveSize);
                                vPictureMarkerSymbol.setHeight(mValveSize);

                                vUniqueValue.setSymbol(vPictureMarkerSymbol);
                                vUniqueValue.setDescription(pValveMode);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The loop stops at the first match, although the update itself completes
                    // later inside the listener.
                    break;
                }
            }
        }
    }

    /**
     * Returns the description of the first entry labelled with the id. It returns Default when the
     * layer is null or no label matches. A call made before an asynchronous update finishes sees
     * the old mode.
     */
    public String getValveMode(String pValveGisObjId, FeatureLayer pFeatureLayer) {
        String vValveMode = GISMainIsolationFragment.ValveMode.Default.toString();

        if (pFeatureLayer != null) {
            // Get the layer's Unique Renderer
            UniqueValueRenderer vUniqueValueRenderer = (UniqueValueRenderer) pFeatureLayer.getRenderer();

            for (int i = 0; i < vUniqueValueRenderer.getUniqueValues().size(); i++) {
                UniqueValueRenderer.UniqueValue vUniqueValue = vUniqueValueRenderer
                        .getUniqueValues().get(i);

                if (GenericUtility.isStringEqual(pValveGisObjId, vUniqueValue.getLabel())) {

                    vValveMode = vUniqueValue.getDescription();

                    break;
                }
            }
        }
        return vValveMode;
    }

    /**
     * Drops every entry, valves and mains alike, but keeps the field names and the default symbol,
     * so all features fall back to the default symbol.
     */
    public void clearUniqueRenderer(FeatureLayer pFeatureLayer) {
        if (pFeatureLayer != null) {
            // Get the layer's Unique Renderer
            UniqueValueRenderer vUniqueValueRenderer = (UniqueValueRenderer) pFeatureLayer.getRenderer();
            vUniqueValueRenderer.getUniqueValues().clear();
        }
    }
}
