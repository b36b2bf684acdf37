/*
 * Callbacks through which GISAuthorization reports license and login outcomes.
 */
package com.branerix.android.eam.tablet.GIS.util;

public interface GISAuthorizationDelegate {
    void authorizationInvalid();
    void authorizationSucceeded();
    void authorizationFailed(Error error);
}
