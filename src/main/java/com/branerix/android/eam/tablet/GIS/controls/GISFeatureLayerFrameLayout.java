/*
 * Shows the current map configuration's feature layers as rows, each set to Enable, Disable or
 * Hide, and lets the user change them one at a time or all at once before applying. init loads the
 * layer map, then loadData builds mListData with one working copy per layer in the map's key order
 * and inserts one row per entry into mFeatureLayoutView at the same index. Row radio buttons edit
 * mListData by that index, and tapping a row reveals only that row's segmented control. Apply
 * writes mListData back into the layer map by iteration position, saves each layer's flags as app
 * settings and notifies the menu fragment's observer.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class GISFeatureLayerFrameLayout extends FrameLayout {
	/**
	 * Working copies of each layer's visible and enabled flags, indexed in the layer map's key
	 * order; rows, showPropertyBar and Apply all address them by that index.
	 */
	private ArrayList<GISLayerVisibility> mListData;
	private LinearLayout mFeatureLayoutView;
	/**
	 * Bulk state chosen by the All Layers buttons: empty until one is pressed, then "E", "D" or
	 * "H", which loadData applies to every row.
	 */
	private String mStatusText;
	private GISSettings mCurrentSettings;
	private GISMapConfiguration mMapConfig;
	private GISMapMenuFragment mBaseFrgmnt;

	private GISMapMenuFragment getBaseFrgmnt() {
		return mBaseFrgmnt;
	}

	/**
	 * Must be called before Apply is pressed, because the Apply handler reads the observer from
	 * this fragment.
	 */
	public void setBaseFrgmnt(GISMapMenuFragment mBaseFrgmnt) {
		this.mBaseFrgmnt = mBaseFrgmnt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes each touch to the app's touch() before the normal FrameLayout handling.
		Utility.currentActivity.getApp().touch();
		return super.onTouchEvent(event);
	}

	public GISFeatureLayerFrameLayout(Context context) {
		super(context);
		init();
	}

	public GISFeatureLayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GISFeatureLayerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		
		LayoutInflater vLi = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vView = vLi.inflate(
				R.layout.gis_map_feature_layer_menuitem, this, true);
		mStatusText = "";
		mFeatureLayoutView = (LinearLayout) vView
				.findViewById(R.id.llFeatureLayout);
		setupControl(vView);
		// The layer map is fetched before loadData because loadData iterates its keys.
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, mMapConfig);
		// Clears the container so loadData can insert rows at indexes starting from zero.
		mFeatureLayoutView.removeAllViews();
		loadData();
	}

	private void setupControl(View pView) {

		TextView vTvLabel = (TextView) pView.findViewById(R.id.textView);
		vTvLabel.setText(GenericUtility.getString("All Layers") + ":");
		Button vBtnEnable = (Button) pView.findViewById(R.id.btnEnable);
		vBtnEnable.setText(GenericUtility.getString("Enable"));
		Button vBtnDisable = (Button) pView.findViewById(R.id.btnDisable);
		vBtnDisable.setText(GenericUtility.getString("Disable"));
		Button vBtnHide = (Button) pView.findViewById(R.id.btnHide);
		vBtnHide.setText(GenericUtility.getString("Hide"));
		Button vBtnApply = (Button) pView.findViewById(R.id.ibApply);
		vBtnApply.setText(GenericUtility.getString("Apply"));
		
		// Adding event handlers..
		vBtnEnable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The three bulk buttons only set mStatusText and rebuild the rows, which discards
				// any per-row edits; nothing is saved until Apply.
				mStatusText = "E";
				mFeatureLayoutView.removeAllViews();
				loadData();
			}
		});

		vBtnDisable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mStatusText = "D";
				mFeatureLayoutView.removeAllViews();
				loadData();
			}
		});
		vBtnHide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mStatusText = "H";
				mFeatureLayoutView.removeAllViews();
				loadData();
			}
		});
		
		vBtnApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 final HashMap<String,  Object> notificationData = new HashMap<String,  Object>();
				 // Settings are written first, so the observer receives the already updated layer
				 // map under the key "FeatureLayer".
				 updateGISSettingData();
	             notificationData.put("FeatureLayer", mMapConfig.layerInfo);
	             GenericUtility.notify(getBaseFrgmnt().mObserver, notificationData, GISMapFragment.NotificationMethod.FeatureLayerUpdates);
			}
		});
	}

	private void updateGISSettingData() {
		// Refetches the layers and pairs each key with mListData by iteration position, so the map
		// must give its keys in the same order as when loadData ran; e.g., the third key receives
		// the copy of mListData entry 2.
		mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, mMapConfig);
		int index = 0;
		for (String key : mMapConfig.layerInfo.keySet()) {
			mMapConfig.layerInfo.put(key, copyValuesforLayerInfo(mListData.get(index)));
			saveLayerEnbVisData(mListData.get(index).layerid, mListData.get(index).visible ,mListData.get(index).enabled);
			index++;
		}
	}

	private void setupListViewControls(View pView, final int pPosition) {

		//Extracting radio button from listview
		final RadioButton vBtnEnable = (RadioButton) pView.findViewById(R.id.btnSegEnable);
		final RadioButton vBtnDisable = (RadioButton) pView.findViewById(R.id.btnSegDisable);
		final RadioButton vBtnHide = (RadioButton) pView.findViewById(R.id.btnSegHide);
		final TextView vTvStatusLabel = (TextView) pView.findViewById(R.id.tvlayerstatuslabel);
		final ImageView vEnableImage = (ImageView) pView.findViewById(R.id.enableLayerImage);
		// Only after a bulk button: repeats the bulk state on the label and icon, which
		// loadLayoutData already set from the same overridden flags.
		if (!GenericUtility.isStringBlank(mStatusText)) {
			vTvStatusLabel.setText(mStatusText);
			switch (vTvStatusLabel.getText().toString()) {
				case "D":
					vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.disabled_icon));
					break;
				case "H":
					vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.hidden));			
					break;
				case "E":
					vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.enabled));
					break;
			}
		}
		// Row choices update only this row's mListData entry; the layer map and saved settings
		// change only on Apply. Enable sets both flags true, Disable keeps the layer visible but
		// disabled, Hide clears both.
		vBtnEnable.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vTvStatusLabel.setText(GenericUtility.getString("E"));
				vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.enabled));
				GISLayerVisibility visibilityInfo = mListData.get(pPosition);
				visibilityInfo.visible =  visibilityInfo.enabled = true;
			}
		});
		vBtnDisable.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vTvStatusLabel.setText(GenericUtility.getString("D"));
				vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.disabled_icon));
				GISLayerVisibility visibilityInfo = mListData.get(pPosition);
				visibilityInfo.visible = true;
				visibilityInfo.enabled = false;
			}
		});
		vBtnHide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vTvStatusLabel.setText(GenericUtility.getString("H"));
				vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.hidden));
				GISLayerVisibility visibilityInfo = mListData.get(pPosition);
				visibilityInfo.enabled =  visibilityInfo.visible = false;
			}
		});

		// Tapping the row itself shows this row's segmented control and hides every other row's.
		pView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPropertyBar(v);
			}
		});

	}

	private void showPropertyBar(View v) {
		// Child position index matches key position index because loadData inserted rows in key
		// order; the tapped row is found by comparing its segmented-control layout by identity.
		LinearLayout vSelectedLL = (LinearLayout) v.findViewById(R.id.llSegmentedControl);
			RadioGroup vRgFeatureLayerStatus;
			int index = 0;
			for (String key : mMapConfig.layerInfo.keySet()) {
				View vChild = mFeatureLayoutView.getChildAt(index);
				LinearLayout vCurrentLL = (LinearLayout) vChild.findViewById(R.id.llSegmentedControl);
				if (vSelectedLL == vCurrentLL) {
					vSelectedLL.setVisibility(View.VISIBLE);
					vRgFeatureLayerStatus = (SegmentedRadioGroup) vCurrentLL
							.findViewById(R.id.segment_feature_controls);
					// The preselection comes from the row's current edits in mListData.
					// setChecked does not fire the row's click listeners, so
					// mListData is not changed here.
					GISLayerVisibility visibilityInfo = copyValuesforLayerInfo(mListData.get(index));
					final Boolean showFeatureLayer = visibilityInfo.visible;
					final Boolean enableFeatureLayer = visibilityInfo.enabled;
					// Hidden takes precedence: visible false selects Hide whatever enabled is;
					// visible true with enabled false selects Disable; otherwise Enable.
					if (showFeatureLayer == false) {
						RadioButton vRB = (RadioButton) vRgFeatureLayerStatus.findViewById(R.id.btnSegHide);
						vRB.setChecked(true);
					} else if (showFeatureLayer == true && enableFeatureLayer == false) {
						RadioButton vRB = (RadioButton) vRgFeatureLayerStatus.findViewById(R.id.btnSegDisable);
						vRB.setChecked(true);
					} else {
						RadioButton vRB = (RadioButton) vRgFeatureLayerStatus.findViewById(R.id.btnSegEnable);
						vRB.setChecked(true);
					}
				} else {
					vCurrentLL.setVisibility(View.GONE);
				}
				index++;
			}	
	}

	private void saveLayerEnbVisData(String pLayerId,  Boolean pVisibleFlag , Boolean pEnableFlag) {

		// Keys join the map id and layer id with underscores and add a suffix constant; e.g., map
		// M1 and layer 7 give the prefix M1_7_, and each flag is stored as the string true or
		// false.
		String preKey = String.format("%s_%s_", mMapConfig.id, pLayerId);
		GenericUtility.setAppSetting(preKey + GenericUtility.const_LAYERVISIBLE, pVisibleFlag.toString());
		GenericUtility.setAppSetting(preKey + GenericUtility.const_LAYERENABLE, pEnableFlag.toString());
	}

	private void loadLayoutData(int pindex, View pLayoutview) {
		GISLayerVisibility layerVisibility = mListData.get(pindex);
		final TextView vTvStatusLabel = (TextView) pLayoutview.findViewById(R.id.tvlayerstatuslabel);
		final TextView vTvLayer = (TextView) pLayoutview.findViewById(R.id.layername);
		final ImageView vEnableImage = (ImageView) pLayoutview.findViewById(R.id.enableLayerImage);
		// Same precedence as showPropertyBar: a layer that is not visible shows H even when
		// enabled, e.g., visible false with enabled true gives H.
		if (!layerVisibility.visible) {
			vTvStatusLabel.setText("H");
			vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.hidden));
		} else if (layerVisibility.enabled) {
			vTvStatusLabel.setText("E");
			vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.enabled));
		} else {
			vTvStatusLabel.setText("D");
			vEnableImage.setImageDrawable(getResources().getDrawable(R.drawable.disabled_icon));
		}
		vTvLayer.setText(layerVisibility.name);
		ImageView vlayer = (ImageView) pLayoutview.findViewById(R.id.layerimage);
		BitmapDrawable icon = new BitmapDrawable(Utility.getResources(), layerVisibility.image);
		vlayer.setImageDrawable(icon);
		// The tag records the row's index, and inserting at pindex keeps rows in mListData order.
		pLayoutview.setTag(pindex);
		mFeatureLayoutView.addView(pLayoutview, pindex);
		setupListViewControls(pLayoutview, pindex);
	}

	private void loadData() {
		
		mListData = new ArrayList<GISLayerVisibility>();
		int index = 0;
		for (String key : mMapConfig.layerInfo.keySet()) {

			GISLayerVisibility visibilityInfo = copyValuesforLayerInfo(mMapConfig.layerInfo.get(key));
			final LayoutInflater vLi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vView = vLi.inflate(R.layout.gis_feature_layer_listitem, this,false);
			RadioGroup vRgFeatureLayerStatus = (SegmentedRadioGroup) vView.findViewById(R.id.segment_feature_controls);
			// Saved settings override the flags copied from the layer map; a layer with no saved
			// value defaults to enabled and visible, so with nothing saved every layer shows as E.
			visibilityInfo.enabled = GenericUtility.getLayerEnable(mMapConfig.id, visibilityInfo.layerid) == null ? true : GenericUtility.getLayerEnable(mMapConfig.id, visibilityInfo.layerid).booleanValue();
			visibilityInfo.visible = GenericUtility.getLayerVisibility(mMapConfig.id, visibilityInfo.layerid) == null ? true : GenericUtility.getLayerVisibility(mMapConfig.id, visibilityInfo.layerid).booleanValue();
			// A bulk state then overrides both flags and pre-checks the matching radio button; a
			// blank state keeps the saved values.
			if (!GenericUtility.isStringBlank(mStatusText)) {
				switch (mStatusText) {
					case "D":
						visibilityInfo.visible = true;
						visibilityInfo.enabled = false;
						int selected = vRgFeatureLayerStatus.findViewById(R.id.btnSegDisable).getId();
						vRgFeatureLayerStatus.check(selected);
						break;
					case "H":
						visibilityInfo.visible = false;
						visibilityInfo.enabled = false;
						int hideId = vRgFeatureLayerStatus.findViewById(R.id.btnSegHide).getId();
						vRgFeatureLayerStatus.check(hideId);
						break;
					case "E":
						visibilityInfo.visible = true;
						visibilityInfo.enabled = true;
						int enableId = vRgFeatureLayerStatus.findViewById(R.id.btnSegEnable).getId();
						vRgFeatureLayerStatus.check(enableId);
						break;
					default:
						break;
				}
			}
			// Added before loadLayoutData, which reads the entry back by the same index.
			mListData.add(index, visibilityInfo);
			loadLayoutData(index, vView);
			index++;
		}
	}

	/**
	 * Field-by-field copy so that edits to the working list leave the layer map's own entries
	 * unchanged until Apply writes copies back.
	 */
	private GISLayerVisibility copyValuesforLayerInfo(GISLayerVisibility pValues) {
		GISLayerVisibility layerVisibility = new GISLayerVisibility();
		layerVisibility.layerid = pValues.layerid;
		layerVisibility.name = pValues.name;
		layerVisibility.visible = pValues.visible;
		layerVisibility.enabled = pValues.enabled;
		layerVisibility.image = pValues.image;
		layerVisibility.layerInteraction = pValues.layerInteraction;
		layerVisibility.featureLayer = pValues.featureLayer;
		return layerVisibility;
	}
}
