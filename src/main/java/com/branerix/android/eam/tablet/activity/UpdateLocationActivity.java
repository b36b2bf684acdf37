/*
 * Captures the device's GPS position and writes it onto either a work order or an equipment record
 * that the launching intent passes in. onCreate reads the intent extras and starts GPS listening
 * in setLocation. It then calls setupControl to fill the labels and wire the close and submit
 * buttons. The location listener keeps mCurrentLocation current and refreshes the latitude and
 * longitude fields. Submit hands the formatted coordinates to a data controller with this activity
 * as observer, and SyncWorkOrder or SyncEquipment then return the updated record as the activity
 * result.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5LOCATIONLOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJECTSLOCATION;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENTLOCATION;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENTLOCATION;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class UpdateLocationActivity extends EAMBaseActivity
{
	private LocationManager mLocationManager;
	/**
	 * Chooses the work order path (mEvents, EVT_CODE) over the equipment path (mObjects,
	 * OBJ_CODE); onCreate overwrites it from the "ISWORKORDER" extra.
	 */
	private Boolean mIsWorkOrderScreen = false;
	private R5EVENTS mEvents;
	private R5OBJECTS mObjects;

	/** The current location. */
	private Location mCurrentLocation;

	/** The location listener. */
	private LocationListener mLocationListener;

	@SuppressLint("MissingPermission")
	protected void onDestroy()
	{
		// The listener is created in setLocation even when GPS is off, so this removal also runs
		// for a listener that was never registered.
		if (mLocationListener != null)
		{
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	@SuppressLint("MissingPermission")
	private void setLocation()
	{

		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		mLocationListener = new LocationListener()
		{
			// is called when the location changes.
			public void onLocationChanged(Location location)
			{
				// The first fix is copied into a new Location and later fixes overwrite that same
				// object through set, so the callback never keeps the instance it was handed.
				if (mCurrentLocation == null)
				{
					mCurrentLocation = new Location(location);
				}
				else
				{
					mCurrentLocation.set(location);
				}
				// Refreshes the on-screen coordinates on every fix, so the values shown always
				// match what submit would send.
				setLatLongFieldsData();
			}

			// provider is disabled by user.
			public void onProviderDisabled(String provider)
			{

			}

			// provider is enabled by user.
			public void onProviderEnabled(String provider)
			{

			}

			public void onStatusChanged(String provider, int status, Bundle extras)
			{

			}
		};
		// Check for GPS enable or not.
		if (GISGPSHelper.isGPSEnable(mLocationManager))
		{
			// register location listener.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

			// get the last know location.
			mCurrentLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_equipment_location);
		mIsWorkOrderScreen = (Boolean) getIntent().getSerializableExtra("ISWORKORDER");
		mEvents = (R5EVENTS) getIntent().getSerializableExtra("R5EVENTS");
		mObjects = (R5OBJECTS) getIntent().getSerializableExtra("R5OBJECTS");
		// Runs before setupControl so that the last-known fix is already in mCurrentLocation when
		// the fields are first filled.
		setLocation();

		TextView tvTitle = (TextView) findViewById(R.id.tvUpdateLocationTitle);
		tvTitle.setText(GenericUtility.getString("Update Location"));

		TextView tvWorkOrderTitle = (TextView) findViewById(R.id.tvEquipment);
		tvWorkOrderTitle.setText(mIsWorkOrderScreen ? GenericUtility.getString("Work Order") + " : " : GenericUtility.getString("Equipment") + " : ");

		TextView tvLatitudeTitle = (TextView) findViewById(R.id.tvLatitude);
		tvLatitudeTitle.setText(GenericUtility.getString("Latitude") + " : ");

		TextView tvLongitudeTitle = (TextView) findViewById(R.id.tvLongitude);
		tvLongitudeTitle.setText(GenericUtility.getString("Longitude") + " : ");

		setupControl();
		// Keeps the soft keyboard hidden, since the screen takes no typed input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Wires the close and submit buttons and fills the record code and coordinate fields; it needs
	 * mEvents or mObjects (whichever mIsWorkOrderScreen selects) to be non-null.
	 */
	@SuppressLint("DefaultLocale")
	/**
	 * Setup controls with necessary listeners
	 */
	private void setupControl()
	{
		ImageButton btnClose = (ImageButton) findViewById(R.id.btnUpdateLocationClose);
		btnClose.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("MissingPermission")
			public void onClick(View v)
			{
				if (mLocationListener != null)
				{
					mLocationManager.removeUpdates(mLocationListener);
				}
				// Closing returns RESULT_OK with "ISCLOSE" set to true instead of a "Data" record,
				// which lets the caller tell a cancel apart from a saved update.
				Intent intent = new Intent();
				intent.putExtra("ISCLOSE", Boolean.TRUE);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		TextView tvEquipmentValue = (TextView) findViewById(R.id.tvEquipmentValue);
		TextView tvLatitudeValue = (TextView) findViewById(R.id.tvLatitudeValue);
		TextView tvLongitudeValue = (TextView) findViewById(R.id.tvLongitudeValue);
		if (mIsWorkOrderScreen)
		{
			tvEquipmentValue.setText(GenericUtility.getString(mEvents.EVT_CODE));
		}
		else
		{
			tvEquipmentValue.setText(GenericUtility.getString(mObjects.OBJ_CODE));
		}

		setLatLongFieldsData();

		if (mCurrentLocation != null)
		{
			tvLatitudeValue.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(UtilNum.setFormatNumber(String
					.valueOf(mCurrentLocation.getLatitude()), 6))));
			tvLongitudeValue.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(UtilNum.setFormatNumber(String
					.valueOf(mCurrentLocation.getLongitude()), 6))));

		}

		Button btnUpdate = (Button) findViewById(R.id.btnSubmit);
		btnUpdate.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Taps are ignored until some fix exists, and the flag routes the fix to the work
				// order or the equipment save.
				if (mCurrentLocation != null)
				{
					if (mIsWorkOrderScreen)
					{
						updateWorkOrderLocation(mCurrentLocation);
					}
					else
					{
						updateEquipmentLocation(mCurrentLocation);
					}
				}
			}
		});
	}

	/**
	 * Each coordinate goes through setFormatNumber with 6, then trimDecimalZero, then
	 * getDisplayNumberValue. The update methods use the same first two steps, so the screen
	 * matches the stored value.
	 */
	private void setLatLongFieldsData()
	{
		TextView tvLatitudeValue = (TextView) findViewById(R.id.tvLatitudeValue);
		TextView tvLongitudeValue = (TextView) findViewById(R.id.tvLongitudeValue);

		if (mCurrentLocation != null)
		{
			tvLatitudeValue.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(UtilNum.setFormatNumber(String
					.valueOf(mCurrentLocation.getLatitude()), 6))));
			tvLongitudeValue.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(UtilNum.setFormatNumber(String
					.valueOf(mCurrentLocation.getLongitude()), 6))));

		}
	}

	/**
	 * Builds a location model matching the equipment's OBJ_OBRTYPE, copies identity fields and the
	 * formatted coordinates into it, and asks EquipDataController to save.
	 */
	@SuppressLint("DefaultLocale")
	/**
	 * Update equipment location with latitude and longitude
	 * @param location
	 */
	private void updateEquipmentLocation(Location location)
	{
		if (location != null)
		{
			EquipDataController mEquipController = new EquipDataController();
			mEquipController.observer = this;
			if (mObjects != null)
			{
				// The type code "A", "S", "P" or "L" picks the location model class; any other
				// code leaves the controller's mLocationValue untouched before the fields below
				// are written.
				switch (mObjects.OBJ_OBRTYPE)
				{
				// Update Object Location
				case "A":
				{
					mEquipController.mLocationValue = new R5OBJECTSLOCATION();
				}
					break;

				// Update System Equipment Location
				case "S":
				{
					mEquipController.mLocationValue = new R5SYSTEMEQUIPMENTLOCATION();
				}
					break;

				// Update Position Equipment Location
				case "P":
				{
					mEquipController.mLocationValue = new R5POSITIONEQUIPMENTLOCATION();
				}
					break;

				// Update Location Location
				case "L":
				{
					mEquipController.mLocationValue = new R5LOCATIONLOCATION();
				}
					break;
				}

				mEquipController.mLocationValue.OBJ_CODE = mObjects.OBJ_CODE;
				mEquipController.mLocationValue.OBJ_DESC = mObjects.OBJ_DESC;
				mEquipController.mLocationValue.OBJ_ORG = mObjects.OBJ_ORG;
				mEquipController.mLocationValue.OBJ_OBRTYPE = mObjects.OBJ_OBRTYPE;

				// Latitude is stored as the Y coordinate and longitude as the X coordinate.
				String strLatitude = UtilNum.setFormatNumber(String.valueOf(location.getLatitude()), 6);
				mEquipController.mLocationValue.OBJ_YCOORDINATE = Double.parseDouble(UtilNum.trimDecimalZero(strLatitude));
				String strLongitude = UtilNum.setFormatNumber(String.valueOf(location.getLongitude()), 6);
				mEquipController.mLocationValue.OBJ_XCOORDINATE = Double.parseDouble(UtilNum.trimDecimalZero(strLongitude));
				// The same values are also written into mObjects, so the record that SyncEquipment
				// returns under "Data" carries the new coordinates.
				mObjects.OBJ_YCOORDINATE = Double.parseDouble(UtilNum.trimDecimalZero(strLatitude));
				mObjects.OBJ_XCOORDINATE = Double.parseDouble(UtilNum.trimDecimalZero(strLongitude));
				mEquipController.mRecordValue = mObjects;
				mEquipController.updateLocationEquipment();
			}
		}
	}

	/**
	 * Writes the formatted coordinates directly into mEvents and asks WODataController to update
	 * the work order.
	 */
	@SuppressLint("DefaultLocale")
	/**
	 * Update work order location with latitude and longitude
	 * @param location
	 */
	private void updateWorkOrderLocation(Location location)
	{
		if (location != null)
		{
			// mDataController is a field declared outside this class, so it is cast to
			// WODataController before the record is assigned and the update is requested.
			mDataController = new WODataController();
			mDataController.observer = this;
			if (mEvents != null)
			{
				
				String strLatitude = UtilNum.setFormatNumber(String.valueOf(location.getLatitude()), 6);
				// Parsing the trimmed string turns the six-place formatted text back into a double
				// for the EVT_LATITUDE field.
				mEvents.EVT_LATITUDE = Double.parseDouble(UtilNum.trimDecimalZero(strLatitude));
				String strLongitude = UtilNum.setFormatNumber(String.valueOf(location.getLongitude()), 6);
				mEvents.EVT_LONGITUDE = Double.parseDouble(UtilNum.trimDecimalZero(strLongitude));
				((WODataController) mDataController).mRecordValue = mEvents;
				((WODataController) mDataController).updateWorkOrder();
			}
		}
	}

	/**
	 * Synchronization of work order with server.
	 * @param notification
	 * The NotificationData
	 */
	@SuppressLint("MissingPermission")
	public void SyncWorkOrder(NotificationData notification)
	{
		// On work order success, location updates stop and mEvents, already holding the new
		// latitude and longitude, goes back to the caller as "Data".
		if (mLocationListener != null)
		{
			mLocationManager.removeUpdates(mLocationListener);
		}
		Intent intent = new Intent();
		intent.putExtra("Data", mEvents);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Synchronization of equipment with server.
	 * @param notification The NotificationData
	 */
	@SuppressLint("MissingPermission")
	public void SyncEquipment(NotificationData notification)
	{
		// This mirrors SyncWorkOrder for equipment and returns mObjects, which
		// updateEquipmentLocation has already modified.
		Intent intent = new Intent();
		intent.putExtra("Data", mObjects);
		if (mLocationListener != null)
		{
			mLocationManager.removeUpdates(mLocationListener);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Notification implementation */
	public void Failure(NotificationData notification)
	{
		// The failure path hides the progress indicator and shows the "fault" message from the
		// notification, then leaves the screen open so the user can submit again.
		Utility.currentActivity.showHideProgress(false);
		String errorMessage = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}
}
