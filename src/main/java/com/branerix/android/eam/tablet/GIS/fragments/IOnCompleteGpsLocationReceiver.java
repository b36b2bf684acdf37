/*
 * Declares one no-argument onComplete callback for implementers to receive.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

public interface IOnCompleteGpsLocationReceiver {
    void onComplete();
}
