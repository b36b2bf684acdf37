/*
 * Static helpers that project a device `Location` into a map's spatial reference and check whether
 * the network or GPS location providers are enabled.
 */
package com.branerix.android.eam.tablet.GIS.util;

import android.location.Location;
import android.location.LocationManager;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.MapView;

public class GISGPSHelper {

    // Following are helper functions
    public static Point getPointInMapSpatialRef(Location location, MapView mapview) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // 4326 is the WGS84 geographic reference that Android latitude and longitude values are
        // expressed in. The `Point` takes longitude as x and latitude as y.
        SpatialReference inputSp = SpatialReference.create(4326);
        return (Point) GeometryEngine.project(new Point(longitude, latitude, inputSp), mapview.getSpatialReference());
    }

    public static boolean isNetworkEnable(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGPSEnable(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
