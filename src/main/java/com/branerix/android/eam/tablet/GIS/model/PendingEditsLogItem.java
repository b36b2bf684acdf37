/*
 * Record for one pending map edit, naming its GIS object, layer, object id and description.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.branerix.android.eam.common.model.RecordData;

public class PendingEditsLogItem extends RecordData {
    public String mGISOBJID;
    public String mLAYERNAME;
    public String mOBJECTID;
    public String mDESCRIPTION;
}
