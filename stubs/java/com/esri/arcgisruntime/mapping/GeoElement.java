// Stand-in for ArcGIS Runtime's GeoElement: something on a map with attributes and a geometry.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

public interface GeoElement {

    Map<String, Object> getAttributes();

    Geometry getGeometry();
}
