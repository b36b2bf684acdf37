/*
 * Shows a work order or an asset on an embedded map, depending on Flags.ISWORKORDER, and offers
 * location actions around it. onCreateView reads the record from the activity intent and builds
 * the panel; setController puts a CustomMapFragment into the panel's map container. When that
 * fragment calls onComplete, getMapAsync leads to onMapReady, which stores the map and runs
 * setMapLocation to pin the record's coordinates or geocode its address. The pin
 * (mAssetWOPinLocation) gates directions and nearby-user searches, and nearby-user results are
 * plotted and listed in a popup whose selection comes back through showSelectedUserLocation.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Address;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.LocationServicesDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.fragments.OnCompleteListener;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.UpdateLocationActivity;
import com.branerix.android.eam.tablet.adapter.BreadcrumbsSubListAdapter;
import com.branerix.android.eam.tablet.custom.CustomMapFragment;
import com.branerix.android.eam.tablet.custom.NearByUserPopUp;

import java.util.ArrayList;

public class MapPanelViewFragment extends BasePanelViewFragment implements OnCompleteListener, OnMapReadyCallback {

	private View mRootView;  
	private CustomMapFragment mapFragment;
	private LocationManager mlocationManager;
	private TextView mAddRessval;
	/**
	 * Set whenever a pin is placed, from stored coordinates or a geocoded address; while null,
	 * showDirections and showNearByUsers only show a "No address available" alert.
	 */
	private LatLng mAssetWOPinLocation;
	/**
	 * Last list handed to the nearby-users popup; showSelectedUserLocation indexes into it.
	 */
	private ArrayList<R5LBSDATA> mUserLogData;
	private LocationServicesDataController mLocationServicesDataController;
	private R5EVENTS mR5EVENTS;
	private R5OBJECTS mR5OBJECTS;

	private TextView mLatitudelbl;
	private TextView mLangitudelbl;
	private TextView mLangitudeval;
    private TextView mLatitudeval;

    /**
     * Null until onMapReady runs; showLocation and plotLocationsNearAPoint dereference it without
     * a check.
     */
    private GoogleMap mMap;
    /**
     * The address field's original colors, used to undo the red "No address available" styling.
     */
    private ColorStateList mAddressDefaultColors;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Either record may be absent from the intent; setMapLocation shows the red no-address
		// message for a null record.
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mR5OBJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");

		if(Flags.ISWORKORDER){
			mRootView = getDefaultRootView(inflater, 
					container, 
					"Map View", 
					"MapViewPanel",
					mR5EVENTS,
					this);
		}else{
			mRootView = getDefaultRootView(inflater, 
					container, 
					"Map View", 
					"MapViewPanel",
					mR5OBJECTS,
					this);
		}

		// On first creation setController runs here and again in onResume; the second run finds
		// the tagged map fragment and replaces it.
		if (savedInstanceState == null) {
			setController();
		}

		mlocationManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

		mLocationServicesDataController = new LocationServicesDataController();
		mLocationServicesDataController.observer = MapPanelViewFragment.this;

        // Size the map container to the root height minus the space for the other fields
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        // Never removed, so it recomputes the height on every layout pass. For example, if the
        // helper turns 220 dp into 440 px, a 1000 px root gives the map 560 px.
        ViewTreeObserver.OnGlobalLayoutListener g = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
            	// The container only carries this id once setController has assigned it, so
            	// earlier layout passes are skipped.
            	if(mRootView.findViewById(R.id.womapview) != null){

            		Float fHeight = mRootView.getHeight() - GenericUtility.convertDpToPixel(220.0f, getActivity());
            		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fHeight.intValue());
            		mRootView.findViewById(R.id.womapview).setLayoutParams(lp);
            	}
            }
        };

        vto.addOnGlobalLayoutListener(g);

		return mRootView;
	}

	
    @Override  
	public void onResume() {  
		// Rebuilds the field references and the map fragment on each resume, before the base class
		// resumes.
		setController();
		super.onResume();
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void setController()
	{
		mAddRessval = (TextView) mScreenRenderer.getField("ADDRESSVAL");
		// Captured only once: a later call, made after the field was turned red, would otherwise
		// save red as the default.
		if (mAddressDefaultColors == null) {
			mAddressDefaultColors = mAddRessval.getTextColors();
		}
		mLatitudeval = (TextView) mScreenRenderer.getField("LATITUDEVAL");
		mLangitudeval = (TextView) mScreenRenderer.getField("LONGITUDEVAL");

		mLatitudelbl = (TextView) mScreenRenderer.getField("LATITUDELBL");
		mLangitudelbl = (TextView) mScreenRenderer.getField("LONGITUDELBL");

		LinearLayout mapView = (LinearLayout) mScreenRenderer.getField("MAPBASEVIEW");
        // The fixed id serves as the fragment container id and lets the layout listener find the
        // container.
        mapView.setId(R.id.womapview);
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

		mapFragment = new CustomMapFragment();
        // CustomMapFragment calls back onComplete, which is what starts getMapAsync.
        mapFragment.mOnCompleteListener = this;
        // Replacing an existing fragment under the same tag keeps repeated calls from stacking
        // several maps in the container.
        if(fragmentManager.findFragmentByTag("CustomMapFragment") != null){
            Logger.log("info", "google Map fragment replaced");
            ft.replace(mapView.getId(), mapFragment, "CustomMapFragment");
        }
        else {
            Logger.log("info", "google Map fragment added");
            ft.add(mapView.getId(), mapFragment, "CustomMapFragment");
        }
        ft.commit();

		// Coordinates stay hidden until setMapLocation finds a usable point.
		mLatitudelbl.setVisibility(View.GONE);
		mLangitudelbl.setVisibility(View.GONE);
		mLangitudeval.setVisibility(View.GONE);
		mLatitudeval.setVisibility(View.GONE);
	}

	/**
	 * Tries sources in order: latitude/longitude (work orders only), then X/Y coordinates, then a
	 * geocoded address, else a red message. A zero in either value counts as missing, so latitude
	 * 0 with longitude 5 falls through to X/Y.
	 */
	private void setMapLocation(){
		if(Flags.ISWORKORDER){
			if(mR5EVENTS == null){
				mAddRessval.setText(GenericUtility.getString("No address available"));
				mAddRessval.setTextColor(Color.RED);
				showNoLatLongForValidAddress(false);
				return;
			}else if (mR5EVENTS.EVT_LATITUDE != null && mR5EVENTS.EVT_LONGITUDE != null && mR5EVENTS.EVT_LATITUDE.floatValue() != 0 && mR5EVENTS.EVT_LONGITUDE.floatValue() != 0){
				{
					// Writing the record back into the activity intent means a recreated fragment
					// reads the latest record in onCreateView.
					getActivity().getIntent().putExtra("R5EVENTS", mR5EVENTS);
					LatLng latLng = new LatLng(mR5EVENTS.EVT_LATITUDE.doubleValue(),
							mR5EVENTS.EVT_LONGITUDE.doubleValue());
					mAssetWOPinLocation = latLng;
					mLatitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.latitude))));
					mLangitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.longitude))));

					showNoLatLongForValidAddress(true);
					showLocation(latLng);
				}
			}else if (mR5EVENTS.EVT_XCOORDINATE != null && mR5EVENTS.EVT_YCOORDINATE != null && mR5EVENTS.EVT_XCOORDINATE.floatValue() != 0 && mR5EVENTS.EVT_YCOORDINATE.floatValue() != 0){
				getActivity().getIntent().putExtra("R5EVENTS", mR5EVENTS);
				// Y is taken as latitude and X as longitude: X=-73.98, Y=40.75 gives LatLng(40.75,
				// -73.98).
				LatLng latLng = new LatLng(mR5EVENTS.EVT_YCOORDINATE.doubleValue(), mR5EVENTS.EVT_XCOORDINATE.doubleValue());
				mAssetWOPinLocation = latLng;

				mLatitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.latitude))));
				mLangitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.longitude))));

				showNoLatLongForValidAddress(true);
				showLocation(latLng);
			}else if(!GenericUtility.isEmptyString(mR5EVENTS.EVT_ADDRESS)){
				getActivity().getIntent().putExtra("R5EVENTS", mR5EVENTS);
				// Geocoding runs asynchronously; the address text shows at once and the pin
				// appears when WOMarkerTask finishes.
				setWOMarker(mR5EVENTS.EVT_ADDRESS);
				mAddRessval.setText(mR5EVENTS.EVT_ADDRESS);
				mAddRessval.setTextColor(mAddressDefaultColors);
			}else{
				mAddRessval.setText(GenericUtility.getString("No address available"));
				mAddRessval.setTextColor(Color.RED);
				showNoLatLongForValidAddress(false);
			}}else{
				// Assets have no latitude/longitude fields, only X/Y and address; if the fragment
				// is detached, nothing is updated.
				if(mR5OBJECTS == null){
					mAddRessval.setText(GenericUtility.getString("No address available"));
					mAddRessval.setTextColor(Color.RED);
					showNoLatLongForValidAddress(false);
					return;
				}
				else if (getActivity() != null){
					if (mR5OBJECTS.OBJ_XCOORDINATE != null && mR5OBJECTS.OBJ_YCOORDINATE != null && mR5OBJECTS.OBJ_XCOORDINATE.floatValue() != 0 && mR5OBJECTS.OBJ_YCOORDINATE.floatValue() != 0){
						getActivity().getIntent().putExtra("R5OBJECTS", mR5OBJECTS);
						LatLng latLng = new LatLng(mR5OBJECTS.OBJ_YCOORDINATE.doubleValue(), mR5OBJECTS.OBJ_XCOORDINATE.doubleValue());
						mAssetWOPinLocation = latLng;
						mLatitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.latitude))));
						mLangitudeval.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(latLng.longitude))));

						showNoLatLongForValidAddress(true);
						showLocation(latLng);
					}
					else if(!GenericUtility.isEmptyString(mR5OBJECTS.OBJ_ADDRESS)){
						getActivity().getIntent().putExtra("R5OBJECTS", mR5OBJECTS);
						setWOMarker(mR5OBJECTS.OBJ_ADDRESS);
						mAddRessval.setText(mR5OBJECTS.OBJ_ADDRESS);
						mAddRessval.setTextColor(mAddressDefaultColors);
					}else{
						mAddRessval.setText(GenericUtility.getString("No address available"));
						mAddRessval.setTextColor(Color.RED);
						showNoLatLongForValidAddress(false);
					}
				}
			}
	}

	/**
	 * Needs the BCBMAP update permission and enabled GPS before it opens UpdateLocationActivity
	 * with the current record; the edited record returns in onActivityResult.
	 */
	public void updateLocationData()
	{
		StringBuilder sb = new StringBuilder();
		if(new PermissionsController().canUpdate("BCBMAP", sb))
		{
			if(!GISGPSHelper.isGPSEnable(mlocationManager))
			{
				Utility.showAlertBox("Please enable location services to perform this function.");
			}
			else{
				Intent goPickerActivity = new Intent(Utility.currentActivity, UpdateLocationActivity.class);
				if(Flags.ISWORKORDER){
					goPickerActivity.putExtra("ISWORKORDER", Boolean.TRUE);
					goPickerActivity.putExtra("R5EVENTS", mR5EVENTS);
				}else{
					goPickerActivity.putExtra("ISWORKORDER", Boolean.FALSE);
					goPickerActivity.putExtra("R5OBJECTS", mR5OBJECTS);
				}
				// Started from the fragment so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(goPickerActivity, 0);
			}
		}else{
			Utility.showAlertBox("We Dont have permission to perform this operation");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result or ISCLOSE=true leaves the record and map unchanged.
		boolean bIsClose =  data == null || data.getBooleanExtra("ISCLOSE", false);
		if (!bIsClose)
		{
			if(Flags.ISWORKORDER){
				// The edited record arrives under "Data" and replaces the current one before the
				// map is pinned again.
				mR5EVENTS = (R5EVENTS) data.getSerializableExtra("Data");
			}else{
				mR5OBJECTS = (R5OBJECTS)data.getSerializableExtra("Data");
			}
			setMapLocation();
		}
	}

	/**
	 * Builds a driving-directions URL whose daddr is the pin, e.g. daddr=40.75,-73.98, and
	 * addresses the Google Maps app component directly.
	 */
	public void showDirections()
	{
		if (!GISGPSHelper.isGPSEnable(mlocationManager)){
			Utility.showAlertBox("Please enable location services to perform this function.");
		}
		else if (mAssetWOPinLocation == null){
			Utility.showAlertBox("No address available");
		}
		else {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://maps.google.com/maps?" + "f=d&" + "daddr="
							+ mAssetWOPinLocation.latitude+","+mAssetWOPinLocation.longitude));
			intent.setComponent(new ComponentName(
					"com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity"));
			startActivity(intent);
		}
	}

	public void showNearByUsers(){
		if (!GISGPSHelper.isGPSEnable(mlocationManager)){
			Utility.showAlertBox("Please enable location services to perform this function.");
			return;
		}
		else if (mAssetWOPinLocation == null){
			Utility.showAlertBox("No address available");
			return;
		}
		else {
			new LatLng(mAssetWOPinLocation.latitude, mAssetWOPinLocation.longitude);
			// The controller request takes no arguments.
			mLocationServicesDataController.getUsersAndLocationsNearALocation();
		}
	}

    @Override
    public void onComplete() {
        // The map is requested only after the custom fragment reports completion.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // The my-location layer needs location permission; catching SecurityException still
            // lets the record be pinned.
            mMap.setMyLocationEnabled(true);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        // Runs here because pinning needs mMap.
        setMapLocation();

        try {
            // getView can be null if the fragment has no view yet; the catch skips resizing in
            // that case.
            ViewGroup.LayoutParams mapParams = mapFragment.getView().getLayoutParams();
            mapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mapFragment.getView().setLayoutParams(mapParams);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

 	public void GetUsersNearAUsers(NotificationData event)
	{
		// The progress indicator is hidden before the result is examined, so it also disappears
		// when nothing is found.
		Utility.currentActivity.showHideProgress(false);
		// Unchecked cast: the list is read under "DATA" and assumed to hold R5LBSDATA.
		ArrayList<R5LBSDATA> result = (ArrayList<R5LBSDATA>) event.userInfo.get("DATA");
		// An empty list is treated the same as no list.
		if (result != null && result.size() > 0)
		{
			plotLocationsNearAPoint(result);
			setSubListViewAdapter(result);
		}
		else
			Utility.showAlertBox("No Users found nearby.");
	}

	public void GetUsersNearALocation(NotificationData event)
	{
		Utility.currentActivity.showHideProgress(false);
		ArrayList<R5LBSDATA> result = null;

		try
		{
			// A failed cast here leaves result null, which leads to the "No Users found nearby."
			// alert.
			result = (ArrayList<R5LBSDATA>) event.userInfo.get("DATA");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		if (result != null && result.size() > 0)
		{
			plotLocationsNearAPoint(result);
			setSubListViewAdapter(result);
		}
		else
			Utility.showAlertBox(
					GenericUtility.getString("No Users found nearby.")
			);

	}

	/**
	 * True shows the latitude/longitude rows and hides the address; false does the reverse.
	 */
	private void showNoLatLongForValidAddress(Boolean bShowlatLong)
	{
		if (bShowlatLong){
			mLatitudelbl.setVisibility(View.VISIBLE);
			mLangitudelbl.setVisibility(View.VISIBLE);
			mLangitudeval.setVisibility(View.VISIBLE);
			mLatitudeval.setVisibility(View.VISIBLE);
			mAddRessval.setVisibility(View.GONE);
		}else{
			mLatitudelbl.setVisibility(View.GONE);
			mLangitudelbl.setVisibility(View.GONE);
			mLangitudeval.setVisibility(View.GONE);
			mLatitudeval.setVisibility(View.GONE);
			mAddRessval.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Adds one marker per entry, widens the bounds to include each one, then frames them with 0
     * padding. Callers pass only non-empty lists, which matters because building empty bounds
     * throws IllegalStateException.
     */
    private void plotLocationsNearAPoint(ArrayList<R5LBSDATA> data){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icn_location_point_user);

        for(int i = 0; i < data.size() ; i ++ ){
            R5LBSDATA itemRef =  data.get(i);
            Marker marker =  mMap.addMarker(new MarkerOptions().position(new LatLng(itemRef.LBS_LATITUDE,itemRef.LBS_LONGITUDE))
                    .title("") .icon(icon));
            builder.include(marker.getPosition());
        }

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
        mMap.moveCamera(cu);
        // Both calls use the same bounds: the camera jumps there first, then the animation targets
        // the same view.
        mMap.animateCamera(cu);

    }

	/**
	 * Saves the list for showSelectedUserLocation and opens a popup anchored under the USERS
	 * button, with this fragment as its observer.
	 */
	private void setSubListViewAdapter(ArrayList<R5LBSDATA> data)
	{
		mUserLogData = data;
		NearByUserPopUp nearByUserPopUp = new NearByUserPopUp(getActivity(), data, BreadcrumbsSubListAdapter.ListType.ListTypeUsersNearUser);
		nearByUserPopUp.mObserver = this;
		nearByUserPopUp.showAsDropDown((Button)mScreenRenderer.getField("USERS"));   // show popup like dropdown list
		nearByUserPopUp.setFocusable(true);

	}
	public void showSelectedUserLocation(NotificationData event)
	{
		// The popup's item id, read under lowercase "data", is one-based: id 1 selects
		// mUserLogData.get(0). This relies on setSubListViewAdapter having stored a list.
		int iItemId = (Integer) event.userInfo.get("data");
		R5LBSDATA userData = mUserLogData.get(iItemId - 1);
		{
			LatLng latLng = new LatLng(userData.LBS_LATITUDE,
					userData.LBS_LONGITUDE);

			showLocation(latLng);
		}
	}

	/**
	 * Wrapped in an array for AsyncTask's varargs execute.
	 */
	private void setWOMarker(String address) {
		String[] strAddr = new String[1];
		strAddr[0] = address;
		// call async task to geocode to lat long
		new WOMarkerTask(Utility.currentActivity).execute(strAddr);
	}

	/**
	 * Geocodes one address string in the background, then places the pin from onPostExecute on the
	 * main thread.
	 */
	class WOMarkerTask extends AsyncTask<String, Void, String>
	{
		private Address mAddress;
		private String mstrAddr;
		public WOMarkerTask(Activity activity) {
		}
		@Override
		protected String doInBackground(String... params) {

			String strAddr = params[0];
			// The geocoding lookup runs on the worker thread; its result is kept in fields for
			// onPostExecute.
			mAddress = Utility.searchLocationByName(strAddr);
			mstrAddr = strAddr;
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			AddMarker(mAddress, mstrAddr);
		}
		private void AddMarker(Address adr, String strAddr)
		{
			// A null result means the address could not be resolved: the address text stays
			// visible and the pin is left unchanged.
			if (adr != null)
			{
				LatLng latLng = new LatLng(adr.getLatitude(),adr.getLongitude());
				mAssetWOPinLocation = latLng;
				// Geocoded pins never fill the coordinate fields, so the address stays visible
				// instead.
				showNoLatLongForValidAddress(false);
				showLocation(latLng);
			}
		}
	}
    /**
     * Adds a marker without clearing earlier ones, centers on the point at zoom 15, then animates
     * to zoom 20 over 2000 ms around that center.
     */
    private void showLocation(LatLng latlng){
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_location_point_user));
        // Adding marker on the Google Map
        mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(20), 2000, null);
    }

}
