// Stand-in for ArcGIS Runtime's SketchCreationMode: the kind of geometry a SketchEditor draws.
package com.esri.arcgisruntime.mapping.view;

public enum SketchCreationMode {
    POINT,
    POLYLINE,
    POLYGON
}
