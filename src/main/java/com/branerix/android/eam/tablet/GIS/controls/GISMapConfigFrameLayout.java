/*
 * Builds a "Choose Map" panel that lists every saved map configuration except the one currently in
 * use, with downloaded maps first. init inflates the menu layout and reads the saved settings
 * once, then loadData sorts the configurations and inflates one row for each. loadLayoutData fills
 * each row and tags it with its index into mListData. Tapping a row runs showConfigProperties,
 * which collapses every detail panel and expands the tapped one. Its Select button either warns
 * that an offline map is not downloaded or sends a MapConfigSelected notification with the chosen
 * id.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GISMapConfigFrameLayout extends FrameLayout {
	/**
	 * Set only by the two-argument constructor or the setter; the XML-style constructors leave it
	 * null.
	 */
	private Fragment mBaseFrgmnt;
	private String mStatusText;
	private GISSettings mSettings;
	private LinearLayout mMapConfigView;
	/**
	 * Holds the listed configurations in row order, so a row's tag, its child index and its
	 * position here all match.
	 */
	private ArrayList<GISMapConfiguration> mListData;

	private Fragment getBaseFrgmnt() {
		return mBaseFrgmnt;
	}

	public void setBaseFrgmnt(Fragment baseFrgmnt) {
		mBaseFrgmnt = baseFrgmnt;
	}

	public GISMapConfigFrameLayout(Context context, Fragment baseFrgmnt) {
		super(context);
		mBaseFrgmnt = baseFrgmnt;
		init();
	}

	public GISMapConfigFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GISMapConfigFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calls the app's touch() on every touch that reaches this view, then falls through to the
		// default handling.
		Utility.currentActivity.getApp().touch();
		return super.onTouchEvent(event);
	}

	private void init() {
		// Inflate Menu XML
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated menu becomes a child of this layout and mainView
		// refers to this view.
		View mainView = inflater.inflate(R.layout.gis_map_config_menuitem,
				this, true);

		// Localize strings
		TextView tvTitle = (TextView) mainView.findViewById(R.id.tvChooseMap);
		tvTitle.setText(GenericUtility.getString("Choose Map"));

		this.mStatusText = "";

		this.mMapConfigView = (LinearLayout) mainView
				.findViewById(R.id.llMapConfigLayout);
		// Read once at construction, so later changes to the saved settings are not reflected in
		// the list.
		this.mSettings = GISSettingsManager.getSavedSettings();

		// Cleared so that the rows inserted by index in loadLayoutData start at position 0.
		this.mMapConfigView.removeAllViews();

		this.loadData();
	}

	/**
	 * Requests the given map configuration to be loaded, or shows an alert if
	 * it is an offline map that has not been downloaded.
	 * 
	 * @param config
	 *            The map configuration to load.
	 */
	private void loadMapForConfiguration(final GISMapConfiguration config) {
		// Offline configurations with no destination path get the alert instead of being selected;
		// online ones are always passed on.
		if (config.isOffline
				&& GenericUtility
						.isEmptyString(config.geodatabaseDestinationPath)) {
			DialogUtility
					.showAlertDialog(
							Utility.currentActivity,
							GenericUtility
									.getString("The map cannot be displayed because it has not been downloaded to the device."),
							GenericUtility.getString("OK"),
							GenericUtility.getString("EAM Mobile"));

		} else {
			final HashMap<String, Object> resultMap = new HashMap<String, Object>();
			// The MAPCONFIGURATIONID key is what the MapConfigSelected notification carries to its
			// handler.
			resultMap.put("MAPCONFIGURATIONID", config.id);
			GenericUtility.notify(Utility.currentActivity, resultMap,
					GISMapFragment.NotificationMethod.MapConfigSelected);
		}
	}

	/**
	 * Sets up the list item controls with the appropriate event handlers.
	 * 
	 * @param listItemLayout
	 *            The layout to setup
	 * @param pos
	 *            The index/position of that particular layout.
	 */
	private void setupListViewControls(View listItemLayout, int pos) {
		listItemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfigProperties(v);
			}
		});
	}

	/**
	 * Shows the properties panel of the clicked list item and hides the others.
	 * 
	 * @param v
	 *            The clicked list item layout.
	 */
	private void showConfigProperties(final View v) {
		// Make others layout controls invisible
		for (int i = 0; i < mMapConfigView.getChildCount(); i++) {

			// Every row's detail panel is collapsed first, so at most one panel stays expanded
			// after the tap.
			View itemView = mMapConfigView.getChildAt(i);

			LinearLayout layoutCtrl = (LinearLayout) itemView
					.findViewById(R.id.llLayoutControl);
			layoutCtrl.setVisibility(View.GONE);
		}

		LinearLayout layoutCtrl = (LinearLayout) v
				.findViewById(R.id.llLayoutControl);

		TextView tvFeatureServer = (TextView) layoutCtrl
				.findViewById(R.id.tvFeatureServerValue);
		TextView tvBasemapServer = (TextView) layoutCtrl
				.findViewById(R.id.tvBasemapServerValue);
		TextView tvPortalServer = (TextView) layoutCtrl
				.findViewById(R.id.tvPortalServerValue);
		TextView tvExtent = (TextView) layoutCtrl
				.findViewById(R.id.tvExtentValue);
		TextView tvLayers = (TextView) layoutCtrl
				.findViewById(R.id.tvLayersValue);

		// The tag is the Integer index set in loadLayoutData; toString and parseInt turn it back
		// into an index into mListData.
		final GISMapConfiguration vMapConfig = mListData.get(Integer
				.parseInt(v.getTag().toString()));

		Button ibSelect = (Button) layoutCtrl.findViewById(R.id.ibSelect);
		ibSelect.setText(GenericUtility.getString("Select"));
		ibSelect.setTag(v.getTag());

		// The guard stops repeated expansions of the same row from stacking listeners. The
		// configuration captured the first time belongs to this row, because a row's tag never
		// changes.
		if (!ibSelect.hasOnClickListeners()) {
			ibSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMapForConfiguration(vMapConfig);
				}
			});
		}

		tvFeatureServer.setText(vMapConfig.geodatabaseServerPath);
		tvBasemapServer.setText(vMapConfig.basemapServerPath);
		// The portal URL comes from a fresh read of the saved settings, not from mSettings.
		tvPortalServer
				.setText(GISSettingsManager.getSavedSettings().agsPortalUrl);
		tvExtent.setText(vMapConfig.getExtentString());

		// Layer names are joined with commas, so ["Roads","Pipes"] shows as "Roads,Pipes".
		tvLayers.setText(TextUtils.join(",", vMapConfig.layers));

		layoutCtrl.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads layout data for the different list item layouts.
	 * 
	 * @param position
	 *            The position or index of the list item layout.
	 * @param itemView
	 *            The layout that is being build/inflated.
	 */
	private void loadLayoutData(int position, View itemView) {
		GISMapConfiguration config = mListData.get(position);
		TextView lblMapNum = (TextView) itemView.findViewById(R.id.tvMapCode);
		ImageView imgAvailable = (ImageView) itemView
				.findViewById(R.id.availableImage);
		TextView lblDefaultMap = (TextView) itemView
				.findViewById(R.id.tvDefaultLabel);

		// This is the same not-downloaded test as in loadMapForConfiguration, so the disabled icon
		// marks exactly the rows whose Select shows the alert.
		if (GenericUtility.isEmptyString(config.geodatabaseDestinationPath)
				&& config.isOffline) {
			imgAvailable.setImageDrawable(getResources().getDrawable(
					R.drawable.disabled_icon));
		} else {
			imgAvailable.setImageDrawable(getResources().getDrawable(
					R.drawable.enabled));
		}

		lblMapNum.setText(config.mapCode);

		// The tag lets showConfigProperties find this row's configuration.
		itemView.setTag(position);

		// Rows arrive with consecutive positions, so inserting at position has the same effect as
		// appending.
		mMapConfigView.addView(itemView, position);
		setupListViewControls(itemView, position);

	}

	/**
	 * Loads the list data to be displayed on the screen.
	 */
	private void loadData() {

		this.mListData = new ArrayList<GISMapConfiguration>();

		GISMapConfiguration currentMapConfig = GISSettingsManager
				.getCurrentMapConfig();

		// The counter advances only for configurations that are shown, so skipping the current one
		// leaves no gap in the indices.
		int i = 0;

		// sort the map configs: downloaded ones first, then by map code and
		// organization
		Collections.sort(mSettings.mapConfigurations,
				new Comparator<GISMapConfiguration>() {
					@Override
					public int compare(GISMapConfiguration lhs,
							GISMapConfiguration rhs) {
						Boolean lhsVal = new Boolean(
								GenericUtility
										.isEmptyString(lhs.geodatabaseDestinationPath));

						Boolean rhsVal = new Boolean(
								GenericUtility
										.isEmptyString(rhs.geodatabaseDestinationPath));

						// In Boolean.compare, false sorts before true. A downloaded map (empty
						// path false) against one that is not (true) gives -1, so downloaded maps
						// come first.
						int ret = Boolean.compare(lhsVal, rhsVal);

						// Ties on download state are ordered by map code, ignoring case. Equal map
						// codes are then ordered by departmentOrganization.
						if (ret == 0) {
							if (GenericUtility.isStringEqual(lhs.mapCode,
									rhs.mapCode)) {
								ret = lhs.departmentOrganization
										.compareToIgnoreCase(rhs.departmentOrganization);
							} else {
								ret = lhs.mapCode
										.compareToIgnoreCase(rhs.mapCode);
							}
						}

						return ret;
					}
				});

		for (GISMapConfiguration config : mSettings.mapConfigurations) {

			// The configuration currently in use is left out, so only alternatives are offered.
			if (!GenericUtility.isStringEqual(config.id, currentMapConfig.id)) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// attachToRoot is false here because loadLayoutData adds the row to mMapConfigView
				// itself.
				View view = inflater.inflate(R.layout.gis_map_config_listitem,
						this, false);

				mListData.add(i, config);

				// Load additional data in to the list item layout
				loadLayoutData(i, view);

				i++;
			}
		}
	}
}
