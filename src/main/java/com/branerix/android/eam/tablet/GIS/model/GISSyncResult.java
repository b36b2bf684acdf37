package com.branerix.android.eam.tablet.GIS.model;

import java.util.List;

/**
 * A class for holding each geodatabase sync result,
 * which consists of map code, error value (if any) and warnings
 */
public class GISSyncResult {
    public String mError;
    private String mMapCode;
    private List<String> mWarnings;

    /**
     * The warnings list is stored by reference, so later changes by the caller are visible here.
     */
    public GISSyncResult(String mapCode, String syncError, List<String> warnings) {
        mMapCode = mapCode;
        mError = syncError;
        mWarnings = warnings;
    }

    public String getSyncError() {
        return mError;
    }
    public List<String> getWarnings() {
        return mWarnings;
    }
    public String getMapCode() {
        return mMapCode;
    }
}
