/*
 * Builds the GIS map side menu as an expandable list, with each entry mapping a localized label to
 * a 40x40 icon. "Change map" appears only when the GISMAPS install parameter is DEPARTMENT or
 * ORGANIZATION, in any case. "Select feature layers", "Radius Settings" and "Sync Log" always
 * follow, in that order. The data goes to a MapMenuAdapter that is given this fragment and the
 * list view.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.adapter.MapMenuAdapter;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.LinkedHashMap;

public class GISMapMenuFragment extends GISBaseFragment 
{
	private ExpandableListView mMapMenuListView;

	public Object mObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view= inflater.inflate(R.layout.gis_mapmenu_layout, container, false);
		// Set here as well as in onStart, because loadData needs the activity's application
		// context before onStart runs.
		mContainerActivity = (EAMBaseActivity) getActivity();
		mMapMenuListView= (ExpandableListView)view.findViewById(R.id.mapmenulist); 
		loadData();
		return view;
	}

	private void loadData() {
		// LinkedHashMap keeps insertion order, which becomes the menu order; keys are localized
		// labels, so two equal labels would keep only the later icon.
		LinkedHashMap<String, Object> lData = new LinkedHashMap<String, Object>();

		Bitmap imageOrgMap;
		String lGisMapValue;
		// A missing parameter is treated as an empty string, so toUpperCase below cannot fail and
		// no "Change map" entry is added.
		if(GenericUtility.getInstallParameterValue("GISMAPS")==null){
			lGisMapValue="";
		}else{
			lGisMapValue=GenericUtility.getInstallParameterValue("GISMAPS");
		}
		// Uppercasing first makes the match case-insensitive, so "Department" or "organization"
		// also add the entry.
		if(GenericUtility.isStringEqual(lGisMapValue.toUpperCase(), "DEPARTMENT") || GenericUtility.isStringEqual(lGisMapValue.toUpperCase(), "ORGANIZATION")){
			imageOrgMap = BitmapFactory.decodeResource(getResources(),R.drawable.tab_map_blue);
			// Each icon is scaled to 40x40 pixels with filtering, whatever the size of the source
			// drawable.
			imageOrgMap = Bitmap.createScaledBitmap(imageOrgMap, 40, 40, true);
			BitmapDrawable icOrgMap = new BitmapDrawable(getResources(), imageOrgMap);
			String menu1 = GenericUtility.getString("Change map");
			lData.put(menu1, icOrgMap);
		}
		Bitmap imageMapSettings = BitmapFactory.decodeResource(getResources(),R.drawable.home_settings_blue);
		imageMapSettings = Bitmap.createScaledBitmap(imageMapSettings, 40, 40, true);
		BitmapDrawable icMapSettings = new BitmapDrawable(getResources(), imageMapSettings);
		String menu2 = GenericUtility.getString("Select feature layers");
		lData.put(menu2, icMapSettings);

		Bitmap imageRadiusSettings = BitmapFactory.decodeResource(getResources(),R.drawable.icn_gps_blue);
		imageRadiusSettings = Bitmap.createScaledBitmap(imageRadiusSettings, 40, 40, true);
		BitmapDrawable icRadiusSettings = new BitmapDrawable(getResources(), imageRadiusSettings);
		String menu3 = GenericUtility.getString("Radius Settings");
		lData.put(menu3, icRadiusSettings);

		Bitmap imageLogs = BitmapFactory.decodeResource(getResources(),R.drawable.home_sync_enabled);
		imageLogs = Bitmap.createScaledBitmap(imageLogs, 40, 40, true);
		BitmapDrawable icLogs = new BitmapDrawable(getResources(), imageLogs);
		String menu4 = GenericUtility.getString("Sync Log");
		lData.put(menu4, icLogs);

		MapMenuAdapter menuAdapter = new MapMenuAdapter(mContainerActivity.getApplicationContext(),lData);
		menuAdapter.setListView(mMapMenuListView);
		mMapMenuListView.setAdapter(menuAdapter);
		menuAdapter.setListView(mMapMenuListView);
		// The adapter gets this fragment so its menu items can act on the fragment that owns them.
		menuAdapter.mParentFrgmt = this;

	}
}
