// Stand-in for ArcGIS Runtime's PortalUser: the user signed in to a portal.
package com.esri.arcgisruntime.portal;

public class PortalUser {

    private final String mUsername;

    PortalUser(String username) {
        mUsername = username;
    }
}
