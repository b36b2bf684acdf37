package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.LBSDataUploadService;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.Utility;

import java.util.Date;

public class EAMLocationServices implements LocationListener, QueryEventHandler {

    private static Context mContext;
    private static EAMLocationServices mSharedInstance = null;

    // flag for GPS status
    public boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether a location provider is available
    boolean canGetLocation = false;

    private Location mCurrentLocation; // current Location Stamp

    protected LocationManager mlocationManager;

    // The interval between updates, in seconds (default 10 minutes)
    private long MIN_TIME_BW_UPDATES = 600;

    private boolean mLocationSuccess;

    private CountDownTimer mLocationUpdateTimer = null;

    private boolean mUploadLocationEnabled = false;

    public static EAMLocationServices sharedInstance(Context context) {
        if (mSharedInstance == null) {
            mSharedInstance = new EAMLocationServices();
            if (context != null)
                mContext = context;
            else
                mContext = GenericUtility.getApplicationContext();
        }
        return mSharedInstance;
    }

    @SuppressLint("MissingPermission")
    public void startCollectingLocations() {

        this.stopCollectingLocations();
        if (GenericUtility.enableFeatureForVersion("11.0")
                && Utility.googlePlayServiceAvailable((Activity) mContext)) {

            mlocationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = mlocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = mlocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //Get update time interval
            String minuteStr = GenericUtility.getInstallParameterValue("GPSLSINT");
            if (!GenericUtility.isStringBlank(minuteStr) && Integer.parseInt(minuteStr) > 0) {
                float minutes = Integer.parseInt(minuteStr);
                float timeInSec = minutes * 60;
                MIN_TIME_BW_UPDATES = (long) timeInSec;
            }

            if (GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("GPSLSRCD"), "ON")) {
                mUploadLocationEnabled = true;
            } else {
                mUploadLocationEnabled = false;
            }

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    if (mlocationManager != null) {
                        mlocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES, 100, this);
                        mCurrentLocation = mlocationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (mCurrentLocation != null) {
                            updateLocationByTimeInterval();
                        }
                    }

                }

                // Fall back to the network provider
                if (isNetworkEnabled && mCurrentLocation == null) {
                    if (mlocationManager != null) {
                        mlocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES, 100, this);
                        mCurrentLocation = mlocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    }
                }
            }
        }
    }

    public void stopCollectingLocations() {
        if (mlocationManager != null) {
            mlocationManager.removeUpdates(this);
        }

        if (this.mLocationUpdateTimer != null) {
            mLocationUpdateTimer.cancel();
            mLocationUpdateTimer = null;
        }
    }

    public Location getCurrentLocation() {
        return this.mCurrentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (this.mCurrentLocation != null) {

            this.mCurrentLocation.set(location);

            mLocationSuccess = true;
            this.updateLocationByTimeInterval();
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public boolean isUploadLocationEnabled() {
        if ("ON".equals(GenericUtility.getInstallParameterValue("GPSLSRCD"))) {
            mUploadLocationEnabled = true;
        } else {
            mUploadLocationEnabled = false;
        }
        return mUploadLocationEnabled;
    }

    public boolean locationServicesEnabled() {
        boolean status = false;
        if (mlocationManager != null) {
            isGPSEnabled = mlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = mlocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled)
                status = true;
        }
        return status;
    }

    public void addLocationRecordForEvent(R5EVENTS event) {
        if (mCurrentLocation != null && mUploadLocationEnabled) {
            R5LBSDATA locationObject = new R5LBSDATA();
            locationObject.LBS_USER = GenericUtility
                    .getSessionUser().getId();
            locationObject.LBS_DATE = new Date();
            locationObject.LBS_DEVICEID = Variables.DEVICE_ID;
            locationObject
                    .LBS_LATITUDE = mCurrentLocation.getLatitude();
            locationObject
                    .LBS_LONGITUDE = mCurrentLocation.getLongitude();
            locationObject.LBS_EVENT = event.EVT_CODE;
            locationObject.LBS_EVENT_ORG = GenericUtility.getSessionUser().getLoginOrg();
            locationObject.LBS_EVENT_START = event.EVT_START;
            locationObject.LBS_EVENT_STOP = event.EVT_COMPLETED;
            this.uploadUserLocation(locationObject);
        }
    }


    public void addLocationRecordForObject(R5OBJECTS object) {
        if (mCurrentLocation != null && mUploadLocationEnabled) {
            R5LBSDATA locationObject = new R5LBSDATA();
            locationObject.LBS_USER = GenericUtility
                    .getSessionUser().getId();
            locationObject.LBS_DATE = new Date();
            locationObject.LBS_DEVICEID = Variables.DEVICE_ID;
            locationObject
                    .LBS_LATITUDE = mCurrentLocation.getLatitude();
            locationObject
                    .LBS_LONGITUDE = mCurrentLocation.getLongitude();
            locationObject.LBS_OBJECT = object.OBJ_CODE;
            locationObject.LBS_OBJECT_ORG = GenericUtility.getSessionUser().getLoginOrg();
            this.uploadUserLocation(locationObject);
        }
    }

    private void uploadUserCurrentLocation() {
        if (mCurrentLocation != null && mUploadLocationEnabled) {
            R5LBSDATA locationObject = new R5LBSDATA();
            locationObject.LBS_USER = GenericUtility
                    .getSessionUser().getId();
            locationObject.LBS_DATE = new Date();
            locationObject.LBS_DEVICEID = Variables.DEVICE_ID;
            locationObject
                    .LBS_LATITUDE = mCurrentLocation.getLatitude();
            locationObject
                    .LBS_LONGITUDE = mCurrentLocation.getLongitude();
            locationObject.LBS_EVENT_ORG = GenericUtility.getSessionUser().getLoginOrg();
            locationObject.LBS_OBJECT_ORG = GenericUtility.getSessionUser().getLoginOrg();
            this.uploadUserLocation(locationObject);

        }
    }

    private void uploadUserLocation(R5LBSDATA location) {
        final Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.DisconnectedMode;
        if (this.locationServicesEnabled() && mUploadLocationEnabled
                && location.LBS_LATITUDE != 0 && location.LBS_LONGITUDE != 0) {
            query.addModel(location);
        }
    }

    private void updateLocationByTimeInterval() {

        //Check if GPS Recording is turned ON
        if (this.isUploadLocationEnabled()) {
            // Update the data based on the specified time interval
            if (mLocationUpdateTimer != null) {
                mLocationUpdateTimer.cancel();
                mLocationUpdateTimer = null;
            }
            mLocationUpdateTimer = new CountDownTimer(Long.MAX_VALUE,
                    MIN_TIME_BW_UPDATES * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    uploadUserCurrentLocation();
                }

                @Override
                public void onFinish() {

                }
            }.start();
        } else {
            stopCollectingLocations();
        }
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                if (response.entityName.equals("R5LBSDATA")) {
                    if (ReachabilityTest.isEAMServerAvailable()) {
                        LBSDataUploadService.sharedInstance().startLBSDataUploadProcess();
                    }
                }
            }
        }
    }

}
