package com.branerix.android.eam.tablet.GIS.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class holding all existing basemap information from the basemap info server
 */
public class GISBasemapInfoDirectory implements Serializable {
    /**
     * GISMapConfiguration.getBasemapInfo searches this list by id and returns the first match.
     */
    public List<GISBasemapInfo> basemapInfos;
}
