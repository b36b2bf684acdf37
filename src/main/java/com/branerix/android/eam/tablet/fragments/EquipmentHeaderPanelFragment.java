/*
 * Shows the equipment header panel for the R5OBJECTS record carried in the host activity's intent,
 * and sends its buttons to the edit, linear-overview and GIS map screens. onCreateView and
 * refreshPanel both re-read that record. Then setLabel shows or hides the GIS fields and fills the
 * record-type label, and setImageURL starts a background download of the equipment image. setLabel
 * also builds mGISListData, which showEquipmentInGISMap later passes to the map activity. That
 * list is only filled when the GIS section is shown.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.EAMLinearOverview;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentLinearOverviewActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EquipmentHeaderPanelFragment extends BasePanelViewFragment
{
	/**
	 * Equipment record shown by the panel; it is replaced from the host intent on each create and
	 * refresh, and every action method reads it.
	 */
	private R5OBJECTS mR5OBJECTS;

	/**
	 * Single-entry list holding the record's GIS object id as text; only setLabel assigns it, when
	 * the GIS section is shown, and it is sent as the GISOBJID extra to the map.
	 */
	private ArrayList<String> mGISListData;

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The record comes from the host activity's intent under the key "R5OBJECTS", so the panel
		// shows whatever the activity was started with or later given.
		mR5OBJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");


		// This controller supplies the screen configuration used to lay out the panel; no UDF
		// entity type is attached.
		mDataController = EAMBaseController.init(new EquipDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		//create the view
		View view = getDefaultRootView(inflater, container, "Equipment", "EquipmentMainPanel", mR5OBJECTS, this, mDataController.mScreenConfig.getScreenConfig());

		//hide the second edit button when the OCOLNO permission is missing or the linear reference UOM
		//field is empty
		if(!PermissionsController.getPermissions("OCOLNO").select || GenericUtility.isEmptyString(mR5OBJECTS.OBJ_LINEARREFUOM))
			((Button)mScreenRenderer.getField("EDITBUTTON1")).setVisibility(View.GONE);

		//disable editing for equipment header panel if it was opened from work order > equipment button
		if (getActivity().getIntent().getBooleanExtra("FROMWO", false)) {
			((Button) mScreenRenderer.getField("EDITBUTTON")).setEnabled(false);
			((Button) mScreenRenderer.getField("EDITBUTTON")).setBackgroundColor(Color.GRAY);
			((Button) mScreenRenderer.getField("EDITBUTTON1")).setEnabled(false);
			((Button) mScreenRenderer.getField("EDITBUTTON1")).setBackgroundColor(Color.GRAY);
		}

		// setLabel and setImageURL look up rendered fields by name, so they run only after the
		// root view is built.
		setLabel();
		setImageURL(mR5OBJECTS);
		return view;
	}

	@Override
	public void refreshPanel() {
		// Re-reads the record from the intent and hands it to the renderer before labels and image
		// are worked out again.
		mR5OBJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		mScreenRenderer.setModel(mR5OBJECTS);
		setLabel();
		setImageURL(mR5OBJECTS);
	}

	/**
	 * Fills the record-type label and shows or hides the whole GIS block together, so a section
	 * header never appears without its values.
	 */
	private void setLabel(){
		TextView vRType = (TextView)mScreenRenderer.getField("OBJ_RTYPE");
		TextView vMap = (TextView)mScreenRenderer.getField("SECTION");
		TextView vGisMapButton = (TextView)mScreenRenderer.getField("GISMAP_BUTTON");
		TextView vGisId = (TextView)mScreenRenderer.getField("GISID");
		TextView vGisIdVal = (TextView)mScreenRenderer.getField("OBJ_GISOBJID");
		TextView vLayer = (TextView)mScreenRenderer.getField("LAYER");
		TextView vLayerVal = (TextView)mScreenRenderer.getField("OBJ_GISLAYER");
		TextView vLocationX = (TextView)mScreenRenderer.getField("LOCATIONX");
		TextView vLocationXVal = (TextView)mScreenRenderer.getField("OBJ_XLOCATION");
		TextView vLocationY = (TextView)mScreenRenderer.getField("LOACTIONY");
		TextView vLocationYVal = (TextView)mScreenRenderer.getField("OBJ_YLOCATION");

		//set visible/gone based on the BCBGIS permission, null GISOBJID and whether opened from GIS
		boolean hasBCBGISPermission = PermissionsController.getPermissions("BCBGIS").select;
		// The GIS section is shown only when the BCBGIS permission grants select, the record has a
		// GIS object id, and the host was not opened from GIS; the cast expects the host to be
		// EquipmentViewActivity.
		if (hasBCBGISPermission && mR5OBJECTS.OBJ_GISOBJID != null && !((EquipmentViewActivity)getActivity()).isFromGIS()) {
			vMap.setVisibility(View.VISIBLE);
			vGisMapButton.setVisibility(View.VISIBLE);
			vGisId.setVisibility(View.VISIBLE);
			vGisIdVal.setVisibility(View.VISIBLE);
			vLayer.setVisibility(View.VISIBLE);
			vLayerVal.setVisibility(View.VISIBLE);
			vLocationX.setVisibility(View.VISIBLE);
			vLocationXVal.setVisibility(View.VISIBLE);
			vLocationY.setVisibility(View.VISIBLE);
			vLocationYVal.setVisibility(View.VISIBLE);
			// A new list replaces any earlier one on each refresh, holding the id converted to
			// text by String.valueOf.
			mGISListData = new ArrayList<String>();
			mGISListData.add(String.valueOf(mR5OBJECTS.OBJ_GISOBJID));
		} else {
			vMap.setVisibility(View.GONE);
			vGisMapButton.setVisibility(View.GONE);
			vGisId.setVisibility(View.GONE);
			vGisIdVal.setVisibility(View.GONE);
			vLayer.setVisibility(View.GONE);
			vLayerVal.setVisibility(View.GONE);
			vLocationX.setVisibility(View.GONE);
			vLocationXVal.setVisibility(View.GONE);
			vLocationY.setVisibility(View.GONE);
			vLocationYVal.setVisibility(View.GONE);
		}

		// Maps one-letter record types to translated labels: A to Asset, P to Position, S to
		// System, L to Location; any other code leaves the label's text unchanged.
		switch(mR5OBJECTS.OBJ_OBRTYPE){
		case"A":
			vRType.setText(GenericUtility.getString("Asset"));
			break;
		case"P":
			vRType.setText(GenericUtility.getString("Position"));
			break;
		case"S":
			vRType.setText(GenericUtility.getString("System"));
			break;
		case"L":
			vRType.setText(GenericUtility.getString("Location"));
			break;
		}
	}

	/**
	 * Opens EAMBaseDialogActivity in edit mode on EquipmentEditFragment with the current record;
	 * because it is started through the host activity with request code 0, the result goes to the
	 * activity rather than this fragment.
	 */
	public void editEquipment() {
		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		intent.putExtra("isAddMode", Boolean.FALSE);
		intent.putExtra("R5OBJECTS", mR5OBJECTS);
		intent.putExtra("FRAGMENT_TAG", "EquipmentEditFragment");
		getActivity().startActivityForResult(intent, 0);
	}

	/**
	 * Opens the linear overview for this equipment, identified by code and organization.
	 */
	public void showLinearOverview(){
		Intent intent = new Intent(getActivity(), EquipmentLinearOverviewActivity.class);
		EAMLinearOverview equipment = new EAMLinearOverview();
		equipment.OBJ_CODE = mR5OBJECTS.OBJ_CODE;
		equipment.OBJ_ORG = mR5OBJECTS.OBJ_ORG;
		//get current date to be used as effective date
		equipment.DATEEFFECTIVE = GenericUtility.currentOrgDate();
		// The receiving activity must read the record under this same key.
		intent.putExtra("EAMLILEAROVERVIEW", equipment);
		startActivity(intent);
	}

	/**
	 * When the image URL is empty no download starts, and the image field keeps whatever it
	 * already shows.
	 */
	private void setImageURL(R5OBJECTS pEquipment){
		if(!GenericUtility.isEmptyString(pEquipment.OBJ_IMAGEURL)){
			setBitmapFromURL(pEquipment.OBJ_IMAGEURL);
		}
	}

	/**
	 * Downloads and decodes the image on a new thread, because network access is not allowed on
	 * the main thread, then posts the bitmap back to the UI thread.
	 */
	private void setBitmapFromURL(String pImageUrlSrc){
		final String pImageUrlSrc1 = pImageUrlSrc;
		final ImageView vOBJ_IMAGEURL = (ImageView)mScreenRenderer.getField("OBJ_IMAGEURL");

		Thread vThread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		        HttpURLConnection httpConn = null;
		        InputStream vImageInputStream = null;
		        try {
		            URL vURLimageUrl = new URL(pImageUrlSrc1);
		            httpConn = (HttpURLConnection) vURLimageUrl
		                    .openConnection();
		            // Limits only the connect phase to five seconds.
		            httpConn.setConnectTimeout(5000);
		            httpConn.setDoInput(true);
		            httpConn.connect();
		            vImageInputStream = httpConn
		                    .getInputStream();
		            // decodeStream returns null when the data cannot be decoded, and
		            // setImageBitmap(null) then leaves the view with no image.
		            final Bitmap vImageBitMap = BitmapFactory.decodeStream(vImageInputStream);
		            // getActivity returns null once the fragment is detached, so the image is
		            // dropped instead of being posted to a gone activity.
		            final Activity vMyEquipActivityContext = getActivity();
			           if(vMyEquipActivityContext!= null){
					        vMyEquipActivityContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
									try{
							            vOBJ_IMAGEURL.setImageBitmap(vImageBitMap);
									}catch(Exception e1){
								        e1.printStackTrace();
									}
	
					
							}
			           });
			           }
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            // Runs on both success and failure: the stream is closed first, then the
		            // connection is released.
		            if (vImageInputStream != null) {
		                try {
		                    vImageInputStream.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		            if (httpConn != null)
		                httpConn.disconnect();
		        }
		    }
		});
		vThread.start();
	}
	
	/**
	 * Picks between an alert and opening the map: vMessage collects the first problem found, and
	 * the map opens only if it stays empty and no auth error exists.
	 */
	public void showEquipmentInGISMap()
	{
		String vMessage = "";
		String vGlobalParameter = GenericUtility.getInstallParameterValue("GISMAPS");
		GISMapConfiguration vMapConfiguration = GISSettingsManager.getEquipmentMapConfiguration(mR5OBJECTS);
		// A missing configuration sets the default message whatever the GISMAPS parameter says.
		if (vMapConfiguration == null)
			vMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
		
		// Check if we have the required credentials set and a map file to show
		if (GenericUtility.isStringEqualIgnoreCase(vGlobalParameter, "GLOBAL") && (vMapConfiguration == null || (vMapConfiguration.isOffline && GenericUtility.isEmptyString(vMapConfiguration.geodatabaseDestinationPath))))
		{
			// With GISMAPS set to GLOBAL, an offline configuration with no geodatabase path also
			// fails; a recorded sync error is shown in preference to the generic message.
			if (vMapConfiguration != null && !GenericUtility.isEmptyString(vMapConfiguration.lastSyncErrors))
				vMessage = vMapConfiguration.lastSyncErrors;
			else
				vMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
		}
		
		if (GenericUtility.isEmptyString(vMessage))
		{
			// An authentication error recorded by GISHelper, such as invalid credentials, is shown
			// instead of opening the map.
			if (vMapConfiguration != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists()))
			{
				// There was an error during authentication (and invalid credentials error will show here)
				DialogUtility.showAlertDialog(getView(), GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
				
			}
			else
			{
				// The map receives the configuration id, the GIS id list built by setLabel, and a
				// flag marking the launch as coming from equipment.
				Intent i = new Intent(getActivity(), GISMapActivity.class);
				i.putExtra("MAPCONFIGURATIONID", vMapConfiguration.id);
				i.putExtra("GISOBJID", mGISListData);
				i.putExtra("isFromWOEQIP", Boolean.TRUE);
				startActivity(i);
			}
		}
		else
			DialogUtility.showAlertDialog(getView(), vMessage, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
	}
}
