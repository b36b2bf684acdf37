// Stand-in for ArcGIS Runtime's DefaultAuthenticationChallengeHandler.
package com.esri.arcgisruntime.security;

import android.app.Activity;

/**
 * The real one asks the user to sign in (a dialog or an OAuth browser page); the stand-in has no sign-in
 * page, so it cancels every challenge.
 */
public class DefaultAuthenticationChallengeHandler implements AuthenticationChallengeHandler {

    private final Activity mActivity;

    public DefaultAuthenticationChallengeHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge) {
        return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
    }
}
