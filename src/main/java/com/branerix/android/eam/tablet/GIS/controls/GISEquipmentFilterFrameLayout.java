/*
 * A filter panel for map equipment. It inflates a layout with a search bar, a "within radius"
 * checkbox, a choice between current location and a specific address, an address box and a radius
 * slider, all seeded from the current map configuration. Typed addresses go to a geocoder, and the
 * result is stored by didGetGeoCoderLocation. Search outcomes arrive through selectedSearchItem,
 * manualSearch, searchRangeEquipment and searchObjectOnTextChange, which all replace
 * mSearchedObjects. Apply validates the address choice, then either runs an empty manual search on
 * the bar or calls notifyObserver, which sends the equipment list, radius, optional location and
 * selected item to the base fragment's observer.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISGeocoder;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GISEquipmentFilterFrameLayout extends FrameLayout{
	/**
	 * Receives validation errors and supplies the observer for results; it stays null until
	 * setBaseFrgmnt is called, and Apply and notifyObserver both dereference it.
	 */
	private GISMapMenuFragment mBaseFrgmnt;
	
    private SearchView mSearchView;
    private EditText mEditAddressText;
   

    private GISMapConfiguration mMapConfig;
   
    private TextView mDefaultValueDesc;
    
    private CheckBox mIsWithinRadius;
    private RadioButton mCurrentLocationRadio;
    private RadioButton mSpecificAddressRadio;
    
    
    /**
     * Equipment list sent under "searchRangeEquipment"; each search callback replaces it, and it
     * may be null.
     */
    private List<R5OBJECTS> mSearchedObjects;
    private R5OBJECTS mSearchedItem;
    private boolean mIsSelectedValueFlag = false;
    private SeekBar mSliderRadius;
    private GISGeocoder mGeocoder;
    /**
     * Latest geocoder result; it is cleared whenever the current-location radio is checked, and
     * Apply requires it for a non-empty specific address.
     */
    private GeocodeResult mGeocodedLocation;
    
    private Double mProgress;
    
    
    /**
     * Passed with every validation error handed to the fragment's notifyContainer.
     */
    public enum NotificationMethod{ ShowValidationError }
    
    private LinearLayout mllSliderLayput;
    private LinearLayout mllEquipAddressButtonGroup;
    private LinearLayout mMapSearchll;
    
    private GISMapMenuFragment getBaseFrgmnt() {
		return mBaseFrgmnt;
	}

	public void setBaseFrgmnt(GISMapMenuFragment baseFrgmnt) {
		this.mBaseFrgmnt = baseFrgmnt;
	}
	
	public GISEquipmentFilterFrameLayout(Context context) {
		super(context);
		init();
	}

	public GISEquipmentFilterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GISEquipmentFilterFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reports each touch to the app before the default FrameLayout handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Utility.currentActivity.getApp().touch();
		return super.onTouchEvent(event);
	}
	
	/**
	 * Every constructor calls this. Inflating with attachToRoot true makes the layout's views
	 * children of this FrameLayout, and the config must be read first because setupControl reads
	 * its radius fields.
	 */
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View view = inflater.inflate(R.layout.gis_map_equipment_filter_menuitem, this, true);
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		setupControl(view);
	}

	private void setupControl(View view) {
		TextView minValue = (TextView)view.findViewById(R.id.tvMinValue);
		TextView maxValue = (TextView)view.findViewById(R.id.tvMaxValue);
		mDefaultValueDesc = (TextView)view.findViewById(R.id.tvDefaultValue);
		
     	// The min and max labels show the configured limits; the default label shows the raw
     	// configured value until the slider moves.
     	minValue.setText(String.valueOf(mMapConfig.radiusMin));
     	maxValue.setText(String.valueOf(mMapConfig.radiusMax));
     	
     	Double value = mMapConfig.radiusDefault;
     	mDefaultValueDesc.setText(String.valueOf(value));
     	
     	Button applyButton = (Button)view.findViewById(R.id.ibApply);
     	applyButton.setText(GenericUtility.getString("Apply"));
     	
     	// The bar reports back to this view, with map search turned off.
     	SearchBar bar = (SearchBar)view.findViewById(R.id.SearchBarControl);
     	bar.isMapSearch = false;
		bar.observer = this;
        mSearchView = (SearchView)bar.findViewById(R.id.svMapSearch);
        mSearchView.setQueryHint(GenericUtility.getString("Filter"));
        

        mMapSearchll = (LinearLayout)bar.findViewById(R.id.llMapsearchItem);
        
        mEditAddressText = (EditText)view.findViewById(R.id.etAddress); 
        String title = GenericUtility.getString("Enter Street address");
        mEditAddressText.setHint(title);
        
     	mllSliderLayput = (LinearLayout)view.findViewById(R.id.llSliderRadius);
     	mllEquipAddressButtonGroup = (LinearLayout)view.findViewById(R.id.llEquipAddressButtonGroup);
     	
        // Every edit sends the whole address text to the geocoder; without a configured locator,
        // typing has no effect.
        mEditAddressText.addTextChangedListener(new TextWatcher() {
	            public void afterTextChanged(Editable s) {
	                    if(mGeocoder != null)
	                    	mGeocoder.geoCodeTypedAddress(s.toString());
	            }
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {
	            }
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {
	            }
	    });

        // An offline config with a local locator path wins; otherwise a non-empty server URL is
        // used. For example, offline with an empty path but a URL set uses the URL, and with
        // neither no geocoder exists and mGeocodedLocation stays null.
        if(mMapConfig.isOffline && !GenericUtility.isEmptyString(mMapConfig.locatorLocalFilePath))
        {
        	this.mGeocoder = new GISGeocoder(mMapConfig.locatorLocalFilePath);
        }
        else if(!GenericUtility.isEmptyString(mMapConfig.locatorServerURL))
        {
        	this.mGeocoder = new GISGeocoder(mMapConfig.locatorServerURL);
        }
        
        if(this.mGeocoder != null){
        	this.mGeocoder.observer = this;
        }
        
        Resources res = getResources();
    	// Looks up a platform drawable by name; getIdentifier returns 0 if it is not found.
    	int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
    	
    	mIsWithinRadius = (CheckBox)view.findViewById(R.id.chkWithinRadius);
    	mIsWithinRadius.setButtonDrawable(id);
    	mIsWithinRadius.setText(GenericUtility.getString("Within Radius"));
    	
    	SegmentedRadioGroup addressRadiogroup=(SegmentedRadioGroup)view.findViewById(R.id.AddressSearchRadioGroup);
    	
    	mCurrentLocationRadio = (RadioButton)view.findViewById(R.id.btnCurrentLocation);
    	mCurrentLocationRadio.setText(GenericUtility.getString("Current Location"));
    	
    	mSpecificAddressRadio = (RadioButton)view.findViewById(R.id.btnSpecificAddress);
    	mSpecificAddressRadio.setText(GenericUtility.getString("Specific Address"));
    	// Only this radio has a listener, but enableDisableAddressEditMode checks both radios, so
    	// the address box follows whichever one is checked.
    	mCurrentLocationRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				enableDisableAddressEditMode();
			}
		});
    	
    	
    	mIsWithinRadius.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	enableDisableCurrentLocationSpecificAddressArea(v);
            }
        });
    	
     	mSliderRadius = (SeekBar)view.findViewById(R.id.SliderRadius);     	
     	// The starting position comes from GISHelper, scaled to the slider's max.
     	mSliderRadius.setProgress(GISHelper.calculateSliderValue(mSliderRadius.getMax()).intValue());
     	mSliderRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				Double radiusValue = GISHelper.calculateRadius(seekBar.getProgress(), mSliderRadius.getMax());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				
				Double radiusValue = GISHelper.calculateRadius(seekbar.getProgress(), mSliderRadius.getMax());
				
				// rounded to one decimal; fixed locale so the text parses back as a double
				String value = String.format(Locale.US, "%.1f", radiusValue);
				// Stores the rounded radius back into the configuration; a computed 12.34 becomes
				// "12.3" and then 12.3.
				mMapConfig.radiusDefault = Double.parseDouble(value);
				
				// Uses the default locale, so the label may show a comma separator even though the
				// stored value was parsed with a fixed locale.
				mDefaultValueDesc.setText(String.format("%.1f", radiusValue));
			}
		});
		
    	// Run once at setup so the initial alpha and enabled state match the checkbox.
    	enableDisableCurrentLocationSpecificAddressArea(view);
    	
		applyButton.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	            	HashMap<String,Object> info = new HashMap<String,Object>();
	            	
	            	// Rules: with a specific address and empty text, only a checked radius is an
	            	// error, and an unchecked one goes on to search. With text typed but no
	            	// geocode result, it is an error whether or not the radius is checked.
	            	if(mSpecificAddressRadio.isChecked()){
	            		if(GenericUtility.isEmptyString(mEditAddressText.getText().toString())){
	            			//show alert message
	            			if(mIsWithinRadius.isChecked()){
	            		        String errorMessage = GenericUtility.getString("Please enter a valid equipment filter search criteria.");
	            		        HashMap<String, Object> userInfo = new HashMap<String, Object>();
	            		        userInfo.put("ValidationError", errorMessage);
	            		        mBaseFrgmnt.notifyContainer(userInfo, NotificationMethod.ShowValidationError);
	            		        return;
	            			}
	            		}
	            		else if(mGeocodedLocation == null){
	            			String errorMessage = GenericUtility.getString("No GeoLocation found for the entered address.");
	            			HashMap<String, Object> userInfo = new HashMap<String, Object>();
            		        userInfo.put("ValidationError", errorMessage);
            		        mBaseFrgmnt.notifyContainer(userInfo, NotificationMethod.ShowValidationError);
            		        return;
	            		}
	            	}
	            	// An empty query is handed to the bar's manual search instead of notifying
	            	// directly; otherwise the current state is sent at once.
	            	if(GenericUtility.isEmptyString(mSearchView.getQuery().toString()))
	            	    bar.performManualSearch("");
	            	else 
	            		notifyObserver();
	                
	            }
		});
	}

	/**
	 * The radius is recomputed from the slider position, not taken from the config. A location is
	 * added only when both the radius and specific address are checked and geocoding has produced
	 * a result. With the radius unchecked, the radius is sent as null.
	 */
	private void notifyObserver() {
		HashMap<String,Object> info = new HashMap<String,Object>();
    	info.put("searchRangeEquipment", mSearchedObjects);
    	if(mIsWithinRadius.isChecked()){
	    	if(mSpecificAddressRadio.isChecked()){
	    		//bind only if geocoding is done else null
	    		if(mGeocodedLocation != null)
	    			info.put("searchAddressGeoLocator", mGeocodedLocation);
	    	}
	    	info.put("searchRangeRadius", GISHelper.calculateRadius(mSliderRadius.getProgress(), mSliderRadius.getMax()));
    	}
    	else
    		info.put("searchRangeRadius", null);
    	
    	info.put("SearchSelectedItem", mSearchedItem);
    	// Requires setBaseFrgmnt to have been called.
    	GenericUtility.notify(this.getBaseFrgmnt().mObserver, info, SearchBar.NotificationType.searchRangeEquipment);
	}

	
	/**
	 * Unchecked, this dims the slider and address groups to 0.7 alpha and disables the slider,
	 * both radios and the address box. Checked, it restores them and leaves the address box's
	 * state to enableDisableAddressEditMode, so the box is enabled only for a specific address.
	 */
	private void enableDisableCurrentLocationSpecificAddressArea(View view) {
		if(mIsWithinRadius.isChecked()){
			mllSliderLayput.setAlpha(1.0f);
			mSliderRadius.setEnabled(true);
			
			mllEquipAddressButtonGroup.setAlpha(1.0f);
			mCurrentLocationRadio.setEnabled(true);
			mSpecificAddressRadio.setEnabled(true);
			enableDisableAddressEditMode();
		}
		else {
			
			mllSliderLayput.setAlpha(0.7f);
			mSliderRadius.setEnabled(false);
			mllEquipAddressButtonGroup.setAlpha(0.7f);
			mCurrentLocationRadio.setEnabled(false);
			mSpecificAddressRadio.setEnabled(false);
			mEditAddressText.setEnabled(false);
			
			mEditAddressText.setBackgroundColor(Utility.getResources().getColor(R.color.inforGray3));
			
		}
		
	}


	/**
	 * Wraps the chosen item in a one-element list, which then holds it, resets mSearchedItem to
	 * null and hides the keyboard. It does not notify, so the result goes out only on Apply.
	 */
	public void selectedSearchItem(NotificationData info) {
		
			mSearchedItem = (R5OBJECTS)info.userInfo.get("SearchSelectedItem");
			List<R5OBJECTS> objects = new ArrayList<R5OBJECTS>();
			objects.add(mSearchedItem);
			mSearchedObjects = objects;
			mIsSelectedValueFlag = true;
			mSearchedItem = null;
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}
	
	/**
	 * A missing or empty list becomes null. This path then hides the keyboard and notifies the
	 * observer straight away.
	 */
	public void manualSearch(NotificationData info)
	{
		mSearchedObjects = null;		
		List<R5OBJECTS> searchValues = (List<R5OBJECTS>)info.userInfo.get("searchRangeEquipment");
		
		if(searchValues != null && searchValues.size() > 0)
		{
			mSearchedObjects = searchValues;
		}
		mIsSelectedValueFlag = false;
		mSearchedItem = null;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    	notifyObserver();
	}

	/**
	 * Stores the list as given, which may be null or empty, unlike manualSearch. It then hides the
	 * suggestions list and the keyboard without notifying.
	 */
	public void searchRangeEquipment(NotificationData info)
	{
		mSearchedObjects = (List<R5OBJECTS>)info.userInfo.get("searchRangeEquipment");
		mSearchedItem = null;
		mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}
	
	/**
	 * Overwrites any earlier result; it becomes null if the key is absent.
	 */
	public void didGetGeoCoderLocation(NotificationData info) {

		mGeocodedLocation = (GeocodeResult)info.userInfo.get("geoCoderLocation");
	}
	
	/**
	 * Only replaces the list; no views change.
	 */
	public void searchObjectOnTextChange(NotificationData info)
	{
		mSearchedObjects = (List<R5OBJECTS>)info.userInfo.get("searchRangeEquipment");
	}
	
	/**
	 * If neither radio is checked, nothing changes.
	 */
	private void enableDisableAddressEditMode() {
		
		if(mCurrentLocationRadio.isChecked()){
			mEditAddressText.setEnabled(false);
			// setText(null) fires the text watcher, which passes an empty string to the geocoder.
			mEditAddressText.setText(null);
			mGeocodedLocation = null;
			mEditAddressText.setBackgroundColor(Utility.getResources().getColor(R.color.inforGray3));
			mEditAddressText.setHintTextColor(Utility.getResources().getColor(R.color.lightgray));
		}
		else if(mSpecificAddressRadio.isChecked())
		{
			mEditAddressText.setEnabled(true);
			mEditAddressText.setBackgroundColor(Utility.getResources().getColor(R.color.lightgray));
			mEditAddressText.setHintTextColor(Utility.getResources().getColor(R.color.inforGray4));
		}
	}
	
	/**
	 * Builds a Yes/No dialog with localized strings; only Yes changes state.
	 */
	private void showAlertDialogForRecordChange()
    {
    	String messageText = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
    	String title = GenericUtility.getString("EAM Mobile"); 
    	String strY = GenericUtility.getString("Yes"); 
    	String strN = GenericUtility.getString("No"); 
    	
    	AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
    	
    	alertDialog.setMessage(messageText);
    	alertDialog.setTitle(title);
    	alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strY, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogYESClick();
			}
		});
    	
    	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strN, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogNOClick();
			}
		});
    	
    	alertDialog.show();
    }

	/**
	 * Clears the session's record-changed flag.
	 */
	private void onDialogYESClick() {
		Utility.getSession().setisRecordChanged(false);
	}
	
	/**
	 * Leaves everything as it is; the dialog just closes.
	 */
	private void onDialogNOClick() {
		
	}
	
}
