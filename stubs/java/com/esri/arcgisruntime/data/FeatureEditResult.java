// Stand-in for ArcGIS Runtime's FeatureEditResult.
package com.esri.arcgisruntime.data;

public class FeatureEditResult extends EditResult {

    FeatureEditResult(long objectId, boolean completedWithErrors) {
        super(objectId, completedWithErrors);
    }
}
