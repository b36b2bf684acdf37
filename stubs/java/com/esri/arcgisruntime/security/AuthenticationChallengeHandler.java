// Stand-in for ArcGIS Runtime's AuthenticationChallengeHandler.
package com.esri.arcgisruntime.security;

public interface AuthenticationChallengeHandler {

    AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge);
}
