// Stand-in for ArcGIS Runtime's GenerateGeodatabaseJob.
package com.esri.arcgisruntime.tasks.geodatabase;

import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.concurrent.Job;
import com.esri.arcgisruntime.data.Geodatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the geodatabase file with an empty table per requested layer (there is no service data to download)
 * and gives it as the result.
 */
public class GenerateGeodatabaseJob extends Job {

    private final GenerateGeodatabaseParameters mParameters;
    private final List<IdInfo> mServiceLayers;
    private final String mPath;
    private Geodatabase mResult;

    GenerateGeodatabaseJob(GenerateGeodatabaseParameters parameters, List<IdInfo> serviceLayers, String path) {
        mParameters = parameters;
        mServiceLayers = serviceLayers;
        mPath = path;
    }

    @Override
    protected void execute() {
        List<IdInfo> layers = new ArrayList<>();
        for (GenerateLayerOption option : mParameters.getLayerOptions()) {
            String name = String.valueOf(option.getLayerId());
            for (IdInfo layer : mServiceLayers) {
                if (layer.getId() == option.getLayerId()) {
                    name = layer.getName();
                }
            }
            layers.add(new IdInfo(option.getLayerId(), name));
        }
        mResult = Geodatabase.create(mPath, layers, mParameters.getOutSpatialReference());
    }

    public Geodatabase getResult() {
        return mResult;
    }
}
