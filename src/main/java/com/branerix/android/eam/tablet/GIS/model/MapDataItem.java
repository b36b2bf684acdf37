/*
 * One map entry for a GIS object: its equipment, its marker symbol, graphics keyed by from-point,
 * and the work orders MapData.loadWorkOrders attaches, with their from-points at matching indexes.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;

import java.util.ArrayList;
import java.util.HashMap;

public class MapDataItem {
    public R5OBJECTS equipment;
    public PictureMarkerSymbol symbol;
    public HashMap<String, Graphic> graphics = new HashMap<>();
    public ArrayList<R5EVENTS> workorders = new ArrayList<>();
    public ArrayList<String> fromPoints = new ArrayList<>();
    public Geometry featureGeo;
    public String GISObjectID;
    public Integer layerId;
}
