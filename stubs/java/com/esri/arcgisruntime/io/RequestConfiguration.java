// Stand-in for ArcGIS Runtime's RequestConfiguration: timeouts in milliseconds; the setters chain.
package com.esri.arcgisruntime.io;

public class RequestConfiguration {

    private int mConnectionTimeout = 60000;
    private int mSocketTimeout = 60000;

    public RequestConfiguration setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
        return this;
    }

    public RequestConfiguration setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
        return this;
    }
}
