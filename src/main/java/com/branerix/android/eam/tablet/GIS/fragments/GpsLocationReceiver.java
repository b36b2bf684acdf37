package com.branerix.android.eam.tablet.GIS.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;

/**
 * Registered for android.location.PROVIDERS_CHANGED by the map fragments. When the change leaves
 * GPS switched on, mCompleteListener is told, so the fragment can go back to GPS positions.
 */
public class GpsLocationReceiver extends BroadcastReceiver {

	public IOnCompleteGpsLocationReceiver mCompleteListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
			return;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (mCompleteListener != null && GISGPSHelper.isGPSEnable(locationManager)) {
			mCompleteListener.onComplete();
		}
	}
}
