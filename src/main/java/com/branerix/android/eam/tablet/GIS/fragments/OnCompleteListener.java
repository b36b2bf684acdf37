/*
 * Declares one no-argument onComplete callback, the same shape as IOnCompleteGpsLocationReceiver.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

public interface OnCompleteListener {
     void onComplete();
}
