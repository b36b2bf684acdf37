// Stand-in for ArcGIS Runtime's ArcGISMapServiceInfo.
package com.esri.arcgisruntime.arcgisservices;

public class ArcGISMapServiceInfo {

    private final String mAttribution;

    public ArcGISMapServiceInfo(String attribution) {
        mAttribution = attribution;
    }

    public String getAttribution() {
        return mAttribution;
    }
}
