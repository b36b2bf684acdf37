// Stand-in for ArcGIS Runtime's IdInfo: the id and name of a layer of a service.
package com.esri.arcgisruntime.arcgisservices;

public class IdInfo {

    private final long mId;
    private final String mName;

    public IdInfo(long id, String name) {
        mId = id;
        mName = name;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
