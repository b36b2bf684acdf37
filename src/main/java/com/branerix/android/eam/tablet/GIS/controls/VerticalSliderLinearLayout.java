/*
 * Shows a vertical radius slider over a semi-transparent panel, with labels for the min, max and
 * current radius read from the current GIS map configuration. Moving the slider converts its
 * progress into a radius, writes it back into that configuration object's radiusDefault and
 * updates the current-value label. It then passes the radius in meters, under the key "MSG", to
 * GenericUtility.notify for the object in mObserver: didRadiusChanging on every change and
 * didRadiusChanged on release. updateRadiusOnMapFilter re-reads the configuration after it changes
 * elsewhere and sends didRadiusChanged again.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;

import java.util.HashMap;

@SuppressLint("NewApi")
public class VerticalSliderLinearLayout extends LinearLayout
{
	private VerticalSlider mVerticalSlider;
	private GISMapConfiguration mMapConfig;
	
	private TextView mMinValue;
	private TextView mMaxValue;
	private TextView mDefaultValue;
	
	Double mRadiusDefault;
	Double mRadiusMin;
	Double mRadiusMax;
	
	/**
	 * Receives every notification from this control; it is passed to GenericUtility.notify as is,
	 * with no null check here.
	 */
	public Object mObserver;

	public enum NotificationMethod
	{
		didRadiusChanging,
		didRadiusChanged,
		updateRadiusOnMapFilter
	}
	
	public VerticalSliderLinearLayout(Context context)
	{
		super(context);
				
	}
	public VerticalSliderLinearLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout, which is
		// what lets setupControl find them with this.findViewById.
		inflater.inflate(R.layout.gis_vertical_slider, this, true);
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		setupControl();
		
	}
	
	private void setupControl()
	{
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.llVerticalSlider);
		// Alpha 100 out of 255 makes the grey background about 39% opaque, so the map stays
		// visible behind the slider.
		parentLayout.setBackgroundColor(Color.argb(100, 100, 100, 100));
		
		mMinValue = (TextView)findViewById(R.id.tvMinValue);
		mMaxValue = (TextView)findViewById(R.id.tvMaxValue);
		mDefaultValue = (TextView)findViewById(R.id.tvDefaultValue);
		
		//Min
		mRadiusMin = mMapConfig.radiusMin;
		mMinValue.setText(UtilNum.getDisplayNumberValue(mRadiusMin));
		
		//Max
		mRadiusMax = mMapConfig.radiusMax;
		mMaxValue.setText(UtilNum.getDisplayNumberValue(mRadiusMax));
		
		//Default
		mRadiusDefault = mMapConfig.radiusDefault;
		mDefaultValue.setText(UtilNum.getDisplayNumberValue(mRadiusDefault));
		
		//Seek bar
		mVerticalSlider = (VerticalSlider)findViewById(R.id.VerticalSlider);

		int max = mVerticalSlider.getMax();
		// The start position is set before the listener is attached, so placing the slider fires
		// no notification.
		mVerticalSlider.setProgress(GISHelper.calculateSliderValue(max).intValue());
		mVerticalSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// The radius comes from the current progress scaled against the slider's max
				// through GISHelper, not from the configured min and max held in the fields above.
				Double defaultRadiusInKm = GISHelper.calculateRadius(seekBar.getProgress(), mVerticalSlider.getMax());
				
				// Writes straight into the object returned by getCurrentMapConfig, so anything
				// reading radiusDefault from that object sees the slider's value.
				mMapConfig.radiusDefault = UtilNum.round(defaultRadiusInKm.doubleValue(), 1, 1); 
				mDefaultValue.setText(UtilNum.getDisplayNumberValue(mMapConfig.radiusDefault));

				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put("MSG", GISHelper.calculateRadiusInMeters(seekBar.getProgress(), mVerticalSlider.getMax()));
				// Runs for every progress change, including programmatic ones, since fromUser is
				// not checked.
				GenericUtility.notify(mObserver, userInfo, NotificationMethod.didRadiusChanging);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put("MSG", GISHelper.calculateRadiusInMeters(seekBar.getProgress(), mVerticalSlider.getMax()));
				// Sent once when the finger lifts, using the final position, unlike the stream of
				// didRadiusChanging calls during the drag.
				GenericUtility.notify(mObserver, userInfo, NotificationMethod.didRadiusChanged);				
			}
		});

	}
	
	/**
	 * Only refreshes the labels from the configuration and does not move the slider, so the radius
	 * it sends comes from the slider's current position.
	 */
	public void updateRadiusOnMapFilter()
	{
		//Min
		mRadiusMin = mMapConfig.radiusMin;
		mMinValue.setText(UtilNum.getDisplayNumberValue(mRadiusMin));
		
		//Max
		mRadiusMax = mMapConfig.radiusMax;
		mMaxValue.setText(UtilNum.getDisplayNumberValue(mRadiusMax));
		
		//Default
		mRadiusDefault = mMapConfig.radiusDefault;
		mDefaultValue.setText(UtilNum.getDisplayNumberValue(mRadiusDefault));
		
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("MSG",GISHelper.calculateRadiusInMeters(mVerticalSlider.getProgress(), mVerticalSlider.getMax()));
		GenericUtility.notify(mObserver, userInfo, NotificationMethod.didRadiusChanged);
	}
}
