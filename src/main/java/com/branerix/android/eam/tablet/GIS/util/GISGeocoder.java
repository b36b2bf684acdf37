/*
 * Geocodes a typed address with an ArcGIS `LocatorTask` built from the URI given to the
 * constructor. The task is created on first use and reused afterwards. Each call registers a
 * done-loading listener and starts a load. Once the task is loaded, the listener runs the geocode
 * and reports `didGetGeoCoderLocation` to `observer`, with the results under `geoCoderLocation`,
 * or with an empty map when nothing is found or the call fails.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.tasks.geocode.GeocodeParameters;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GISGeocoder {

	public Object observer;
	private GeocodeParameters mGeocodeParameters;
	private LocatorTask mLocatorTask;
	private String mGeocoderUri;
	private ListenableFuture<List<GeocodeResult>> geocodeFuture;
	
	public enum NotificationType {
		didGetGeoCoderLocation;
	};

	public GISGeocoder(String geoCoderUri) {
		
		setUpMapGeocoding(geoCoderUri);

	}

	private void setUpMapGeocoding(String geoCoderUri) {

		mGeocoderUri = geoCoderUri;
		mGeocodeParameters = new GeocodeParameters();
		// Asks the locator for all result attributes, not just the defaults.
		mGeocodeParameters.getResultAttributeNames().add("*");
		
	}
	
	public void geoCodeTypedAddress(String address) {
		// A one-element array so the anonymous listener can change the retry count.
		int count[] = {0}; 
		
		if (mLocatorTask == null) {
			
			mLocatorTask = new LocatorTask(mGeocoderUri);
			
		}
		
		mLocatorTask.addDoneLoadingListener(new Runnable() {
			public void run() {
				if (mLocatorTask.getLoadStatus() == LoadStatus.LOADED) {					
					// The listener removes itself once it has done its work, so a later reload
					// does not run the geocode again.
					mLocatorTask.removeDoneLoadingListener(this);
					geocodeFuture = null;
			    	final ListenableFuture<List<GeocodeResult>> future = mLocatorTask.geocodeAsync(address,mGeocodeParameters);
			    	geocodeFuture = future;
			    	
					future.addDoneListener(new Runnable() {
						public void run() {
							List<GeocodeResult> geocodeResultList;
							try {
								
								geocodeResultList = future.get();
								HashMap<String, Object>  data = new HashMap<String, Object>();
								
								if(geocodeResultList.size()>0)
									data.put("geoCoderLocation",geocodeResultList);
								else
									Logger.log("Warning!!", "Cannot locate the address.");
								
								GenericUtility.notify(observer, data, NotificationType.didGetGeoCoderLocation);
								
							} catch (InterruptedException | ExecutionException e) {
								e.printStackTrace();
								Logger.log("Warning!!", "Cannot locate the address.");
								GenericUtility.notify(observer, new HashMap<String, Object>(), NotificationType.didGetGeoCoderLocation);
							}
							future.removeDoneListener(this);
						}
					});
				} else {
					Logger.log("Warning!!", "Trying to reload the Locator Task.");
				    // After two retries, a third failed load gives up and sends an empty map, so
				    // the observer always gets an answer.
				    if(count[0] < 2) {
				    	count[0]++;
				    	mLocatorTask.retryLoadAsync();
				    } else {
				    	mLocatorTask.removeDoneLoadingListener(this);
				    	GenericUtility.notify(observer, new HashMap<String, Object>(), NotificationType.didGetGeoCoderLocation);
				    }
				}
			}
		});
		mLocatorTask.loadAsync();

	}
	
}
