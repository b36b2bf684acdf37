// Stand-in for ArcGIS Runtime's Domain: the values a field accepts.
package com.esri.arcgisruntime.data;

public abstract class Domain {

    Domain() {
    }
}
