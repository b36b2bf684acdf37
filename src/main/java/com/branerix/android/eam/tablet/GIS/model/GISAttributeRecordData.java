package com.branerix.android.eam.tablet.GIS.model;

import com.branerix.android.eam.common.model.RecordData;

import java.util.List;

/**
 * Record data holding a list of GIS attributes
 */
public class GISAttributeRecordData extends RecordData {
    /**
     * The list starts null until the caller assigns it.
     */
    public List<GISAttribute> mGISAttribute;
}
