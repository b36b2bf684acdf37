// Stand-in for ArcGIS Runtime's ViewpointChangedListener.
package com.esri.arcgisruntime.mapping.view;

public interface ViewpointChangedListener {

    void viewpointChanged(ViewpointChangedEvent event);
}
