// Stand-in for ArcGIS Runtime's AuthenticationChallenge: a request for credentials, with how often it failed.
package com.esri.arcgisruntime.security;

public class AuthenticationChallenge {

    public enum Type {
        USER_CREDENTIAL_CHALLENGE
    }

    private final Type mType;
    private final int mFailureCount;

    public AuthenticationChallenge(Type type, int failureCount) {
        mType = type;
        mFailureCount = failureCount;
    }

    public Type getType() {
        return mType;
    }

    public int getFailureCount() {
        return mFailureCount;
    }
}
