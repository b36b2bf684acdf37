// Stand-in for ArcGIS Runtime's GeodatabaseFeatureTable: a table of a local geodatabase.
package com.esri.arcgisruntime.data;

public class GeodatabaseFeatureTable extends ArcGISFeatureTable {

    GeodatabaseFeatureTable(TableData data) {
        super(data);
    }
}
