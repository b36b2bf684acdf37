// Stand-in for ArcGIS Runtime's RemoteResource: something reached with a credential and a request configuration.
package com.esri.arcgisruntime.io;

import com.esri.arcgisruntime.security.Credential;

public interface RemoteResource {

    Credential getCredential();

    void setCredential(Credential credential);

    void setRequestConfiguration(RequestConfiguration requestConfiguration);
}
