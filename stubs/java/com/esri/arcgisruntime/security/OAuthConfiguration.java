// Stand-in for ArcGIS Runtime's OAuthConfiguration: portal URL (it must be a URL), client id and redirect URI of an OAuth login.
package com.esri.arcgisruntime.security;

import java.net.MalformedURLException;
import java.net.URL;

public class OAuthConfiguration {

    private final URL mPortalUrl;
    private final String mClientId;
    private final String mRedirectUri;

    public OAuthConfiguration(String portalUrl, String clientId, String redirectUri) throws MalformedURLException {
        mPortalUrl = new URL(portalUrl);
        mClientId = clientId;
        mRedirectUri = redirectUri;
    }
}
