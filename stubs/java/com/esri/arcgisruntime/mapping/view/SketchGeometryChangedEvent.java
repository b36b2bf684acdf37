// Stand-in for ArcGIS Runtime's SketchGeometryChangedEvent: tells that a sketch's geometry changed.
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

public class SketchGeometryChangedEvent extends EventObject {

    SketchGeometryChangedEvent(SketchEditor source) {
        super(source);
    }
}
