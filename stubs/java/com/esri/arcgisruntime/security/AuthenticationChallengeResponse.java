// Stand-in for ArcGIS Runtime's AuthenticationChallengeResponse: continue with a credential, or cancel.
package com.esri.arcgisruntime.security;

public class AuthenticationChallengeResponse {

    public enum Action {
        CONTINUE_WITH_CREDENTIAL,
        CANCEL
    }

    private final Action mAction;
    private final Object mParameter;

    public AuthenticationChallengeResponse(Action action, Object parameter) {
        mAction = action;
        mParameter = parameter;
    }

    public Action getAction() {
        return mAction;
    }

    public Object getParameter() {
        return mParameter;
    }
}
