/*
 * Collects an advanced map search in a dialog: free text for equipment, plus an optional "Search
 * around" radius anchored on the device location, an address, or an equipment item, and for
 * polyline equipment a from/to sub-range. onCreateView loads the current map configuration, and
 * setupControl wires every control to shared fields. onViewCreated then hands control to the host
 * map fragment, which may preset the mode through one of the public setup methods. The SearchBar
 * children, the feature lookup and the LOV popup report back through the public handler methods.
 * Search runs applySearch's checks, and notifyObserver packs a keyed map for mObserver and
 * dismisses the dialog.
 */
package com.branerix.android.eam.tablet.GIS;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.Polyline;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.controls.RangeSlider;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements RecordViewInputHandler so the LovPopup opened from the from/to buttons can hand the
 * chosen point back through notifyValueChange.
 */
public class GISAdvancedSearchDialog extends DialogFragment implements RecordViewInputHandler {

    /**
     * Host map fragment. It must be set through setBaseFrgmnt before the view is created, because
     * onViewCreated calls it. It also reports validation errors and looks up equipment features.
     */
    private GISMapFragment mBaseFrgmnt;

    /**
     * Each SearchView is found inside its own SearchBar under the shared id svMapSearch.
     * mSearchView is the free-text "Search For" bar, and the other two are the radius anchors.
     */
    private SearchView mSearchView;
    private SearchView mAddressSearchView;
    private SearchView mEquipmentSearchView;
    /**
     * Only mMapSearchll is used after setup, to hide the suggestion list once an equipment result
     * arrives.
     */
    private LinearLayout mMapSearchll;
    private LinearLayout mMapAddressSearchll;
    private LinearLayout mMapEquipmentSearchll;

    /**
     * The anchor choice for the radius search. enableDisableAddressEditMode tests location first,
     * then address, and treats anything else as equipment.
     */
    private RadioButton mCurrentLocationRadio;
    private RadioButton mSpecificAddressRadio;
    private RadioButton mSpecificEquipmentRadio;

    /**
     * "Search around" checkbox. When it is checked, notifyObserver sends a radius and anchor data;
     * when it is unchecked, the radius is sent as null.
     */
    private CheckBox mIsWithinRadius;
    private LinearLayout mllSliderLayout;
    private LinearLayout mllEquipAddressButtonGroup;
    private SeekBar mSliderRadius;

    /**
     * First equipment from the latest searchRangeEquipment notification, or null. It is always
     * sent as the single element of the "searchRangeEquipment" list.
     */
    private R5OBJECTS mSelectedEquipment;
    private TextView mSearchAround;
    private EditText mCurrentRadiusValue;
    /**
     * Map feature of the anchor equipment. didGetFeatureForEquipment sets it and searchTextChanged
     * clears it, so any text edit drops a stale feature.
     */
    private ArcGISFeature mSelectedSearchAroundEquipmentFeature;

    public SetupType mSetupType;
    public Object mSetupObject;
    /**
     * Receiver of the final result map. GenericUtility.notify delivers it with the
     * searchRangeEquipment notification type.
     */
    public Object mObserver;
    /**
     * Map configuration read in onCreateView. Its radiusMin, radiusMax and radiusDefault drive the
     * radius field, and radiusDefault is overwritten here when the user drags the radius slider.
     */
    private GISMapConfiguration mMapConfig;

    private Double mProgress;
    /**
     * Created once, inside the range_slider frame, by addAdjustHighlightSection. setFromPointValue
     * and setToPointValue use it, so they work only after that section has been shown.
     */
    private RangeSlider<Double> vRangeSlider;
    /**
     * Current from/to values in the equipment's linear reference units. The text watchers, the LOV
     * handlers and the slider listener keep them in step with the fields and the slider.
     */
    private BigDecimal mSliderMax;
    private BigDecimal mSliderMin;
    /**
     * Created in addAdjustHighlightSection. getLOVData depends on it and on vEquip, and the
     * from/to buttons that call getLOVData are wired in that same method.
     */
    private GISDataController mGISDataController;
    private boolean mIsSelectedValueFlag = false;
    private R5OBJECTS vEquip;

    private GISMapFragment getBaseFrgmnt() {

        return mBaseFrgmnt;
    }

    public void setBaseFrgmnt(GISMapFragment frgmnt) {

        mBaseFrgmnt = frgmnt;
    }

    /**
     * Passed to notifyContainer so the host fragment shows the "ValidationError" entry of the map.
     */
    public enum NotificationMethod {

        ShowValidationError;
    }

    public enum SetupType {

        Quick,
        Location,
        Address,
        Equipment;
    }

    /**
     * setStyle runs before super.onCreateDialog, so the dialog is built without a title and with
     * the Holo light dialog theme.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        Dialog d = super.onCreateDialog(savedInstanceState);

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.gis_map_advanced_search, container, false);


        // Loaded before setupControl, which reads radiusDefault, radiusMin and radiusMax from it.
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        setupControl(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The view exists at this point, so the host fragment can call the setup methods that rely
        // on getView().
        this.getBaseFrgmnt().setupAdvancedSearch();
    }

    @Override
    public void onResume() {

        // The size is recomputed on every resume and configuration change because it is a fraction
        // of the current display size, which changes with orientation.
        setScreenSize();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        setScreenSize();
    }

    /**
     * Width and height are fractions of the display. Tablets get 46% width and 70% height in
     * portrait, or 90% height in landscape. Other devices get full width and 90% height. Example:
     * a 2560x1600 tablet in landscape gives 1177 x 1440 pixels.
     */
    private void setScreenSize() {

        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        if (GenericUtility.isTablet(this.getActivity())) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (size.x * .46f);
                params.height = (int)(size.y * .7f);
            } else {
                params.width = (int) (size.x * .46f);
                params.height = (int)(size.y * .9f);
            }

        } else {
                params.width = (int) (size.x * 1.0f);
                params.height = (int)(size.y * .9f);
        }

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * language resources
     */
    private void setupControl(View view) {

        // Labels go through GenericUtility.getString with the English text as the key.
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(GenericUtility.getString("Advanced Search"));


        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setText(GenericUtility.getString("X"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setText(GenericUtility.getString("Search"));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applySearch();
            }
        });


        mCurrentRadiusValue = (EditText) view.findViewById(R.id.etCurrentRadius);
        // The field starts from the configured default radius, formatted for the current locale.
        mCurrentRadiusValue.setText(UtilNum.getDisplayNumberValue(String.valueOf(mMapConfig.radiusDefault)));
        mCurrentRadiusValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The locale decimal separator is turned into '.', so "2,5" becomes "2.5" in comma
                // locales. A null result or a lone separator is treated as "0".
                String strMax = UtilNum.replaceDecimalSeperator(mCurrentRadiusValue.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');
                if (strMax == null || ".".equals(strMax))
                    strMax = "0";
                try {
                    Double value = Double.parseDouble(strMax);
                    Double min = mMapConfig.radiusMin;
                    Double max = mMapConfig.radiusMax;
                    // The typed value is mapped onto the seek bar's scale. Example: radiusMin 0,
                    // radiusMax 10 and a bar max of 100 turn 2.5 into progress 25. The int max
                    // divided by the Double range gives a double, so fractions survive until
                    // intValue.
                    Double pos = value * (mSliderRadius.getMax() / (max - min));
                    // Progress is set only when it differs. Progress set from code arrives with
                    // fromUser false, so the seek bar listener does not write back into this
                    // field. Unparsable text such as "abc" is caught and leaves the slider
                    // unchanged.
                    if (pos.intValue() != mSliderRadius.getProgress())
                        mSliderRadius.setProgress(pos.intValue());
                } catch (NumberFormatException ex) {

                }
            }
        });

        // All three SearchBars have isMapSearch turned off and point their observer at this
        // dialog, so their notifications reach the handler methods here. The main bar and the
        // anchor equipment bar both run in equipment mode, and the third bar runs in address mode.
        final SearchBar searchBar = (SearchBar) view.findViewById(R.id.SearchBarControl);
        searchBar.isMapSearch = false;
        searchBar.setSearchMode(SearchBar.SearchMode.equipment);

        searchBar.observer = this;
        mSearchView = (SearchView) searchBar.findViewById(R.id.svMapSearch);
        mSearchView.setQueryHint(GenericUtility.getString("Search For"));
        mMapSearchll = (LinearLayout) searchBar.findViewById(R.id.llMapsearchItem);

        final SearchBar addressSearchBar = (SearchBar) view.findViewById(R.id.AddressSearchBarControl);
        addressSearchBar.isMapSearch = false;
        addressSearchBar.setSearchMode(SearchBar.SearchMode.address);

        addressSearchBar.observer = this;
        mAddressSearchView = (SearchView) addressSearchBar.findViewById(R.id.svMapSearch);
        mAddressSearchView.setQueryHint(GenericUtility.getString("Enter Street address"));
        mMapAddressSearchll = (LinearLayout) addressSearchBar.findViewById(R.id.llMapsearchItem);

        final SearchBar equipmentSearchBar = (SearchBar) view.findViewById(R.id.EquipmentSearchBarControl);
        equipmentSearchBar.isMapSearch = false;
        equipmentSearchBar.setSearchMode(SearchBar.SearchMode.equipment);
        equipmentSearchBar.observer = this;
        mEquipmentSearchView = (SearchView) equipmentSearchBar.findViewById(R.id.svMapSearch);
        mEquipmentSearchView.setQueryHint(GenericUtility.getString("Enter equipment"));
        mMapEquipmentSearchll = (LinearLayout) equipmentSearchBar.findViewById(R.id.llMapsearchItem);

        mllSliderLayout = (LinearLayout) view.findViewById(R.id.llSliderRadius);
        mllEquipAddressButtonGroup = (LinearLayout) view.findViewById(R.id.llEquipAddressButtonGroup);

        // The platform Holo checkbox drawable is looked up by name in the "android" package at
        // runtime.
        final int resId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        mIsWithinRadius = (CheckBox) view.findViewById(R.id.chkWithinRadius);
        mIsWithinRadius.setButtonDrawable(resId);

        SegmentedRadioGroup segmented = (SegmentedRadioGroup) view.findViewById(R.id.AddressSearchRadioGroup);

        mSearchAround = (TextView) view.findViewById(R.id.tvSearchAround);
        mSearchAround.setText(GenericUtility.getString("Search around"));

        mCurrentLocationRadio = (RadioButton) view.findViewById(R.id.btnCurrentLocation);
        mCurrentLocationRadio.setText(GenericUtility.getString("My Location"));
        // The three radio listeners fire on both check and uncheck. Each call clears both anchor
        // queries and resets their visibility from whichever radio is now checked.
        mCurrentLocationRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                enableDisableAddressEditMode();
            }
        });
        mSpecificAddressRadio = (RadioButton) view.findViewById(R.id.btnSpecificAddress);
        mSpecificAddressRadio.setText(GenericUtility.getString("Address"));
        mSpecificAddressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                enableDisableAddressEditMode();
            }
        });

        mSpecificEquipmentRadio = (RadioButton) view.findViewById(R.id.btnSpecificEquipment);
        mSpecificEquipmentRadio.setText(GenericUtility.getString("Equipment"));
        mSpecificEquipmentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                enableDisableAddressEditMode();
            }
        });

        // This uses a click listener rather than a checked-change listener, so the code's own
        // setChecked calls do not run it. setupControl therefore calls the visibility update
        // directly at its end.
        mIsWithinRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                enableDisableCurrentLocationSpecificAddressArea(view);
            }
        });
        mIsWithinRadius.setChecked(true);

        mSliderRadius = (SeekBar) view.findViewById(R.id.SliderRadius);
        // The starting position comes from GISHelper.calculateSliderValue, scaled to this bar's
        // maximum.
        mSliderRadius.setProgress(GISHelper.calculateSliderValue(mSliderRadius.getMax()).intValue());
        mSliderRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags are handled. Progress set by the radius text watcher is ignored
                // here, which prevents a feedback loop between the field and the bar.
                if (!fromUser)
                    return;
                double radius = GISHelper.calculateRadius(seekBar.getProgress(), mSliderRadius.getMax());
                // The radius is rounded down to one decimal, so 3.47 becomes 3.4. It is stored as
                // the configured default and shown in the field.
                mMapConfig.radiusDefault = UtilNum.round(radius, 1, BigDecimal.ROUND_DOWN);
                mCurrentRadiusValue.setText(UtilNum.getDisplayNumberValue(mMapConfig.radiusDefault));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                double radius = GISHelper.calculateRadius(seekBar.getProgress(), mSliderRadius.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });

        // Applies the initial visibility for the checked "Search around" box, which also shows the
        // correct anchor search view.
        enableDisableCurrentLocationSpecificAddressArea(view);
    }

    /**
     * Validation runs in a fixed order: a checked address anchor with no text, then a checked
     * equipment anchor with no text, then no free text with no radius. Only the first failing rule
     * is reported through notifyContainer. Example: with "Search around" unchecked and empty free
     * text, the radius-or-criteria message is shown. With My Location and the radius on, the
     * search passes even without free text.
     */
    private void applySearch() {

        HashMap<String, Object> userInfo = new HashMap<String, Object>();

        // The free-text view loses focus only when it holds text, while the anchor views always
        // do.
        if (mSearchView.getQuery().length() > 0)
            mSearchView.clearFocus();
        mAddressSearchView.clearFocus();
        mEquipmentSearchView.clearFocus();

        if (mSpecificAddressRadio.isChecked() && GenericUtility.isEmptyString(mAddressSearchView.getQuery().toString()) && mIsWithinRadius.isChecked()) {
            String message = GenericUtility.getString("Address must be entered prior to performing this search.");
            userInfo.put("ValidationError", message);
            mBaseFrgmnt.notifyContainer(userInfo, NotificationMethod.ShowValidationError);

        } else if (mSpecificEquipmentRadio.isChecked() && GenericUtility.isEmptyString(mEquipmentSearchView.getQuery().toString()) && mIsWithinRadius.isChecked()) {
            String message = GenericUtility.getString("Equipment must be entered prior to performing this search.");
            userInfo.put("ValidationError", message);
            mBaseFrgmnt.notifyContainer(userInfo, NotificationMethod.ShowValidationError);

        } else if (GenericUtility.isEmptyString(mSearchView.getQuery().toString()) && !mIsWithinRadius.isChecked()) {
            String message = GenericUtility.getString("A radius or search criteria must be entered to perform an Advanced Search.  Click Search around to specify a radius.");
            userInfo.put("ValidationError", message);
            mBaseFrgmnt.notifyContainer(userInfo, NotificationMethod.ShowValidationError);
        } else {
            notifyObserver();
        }
    }

    /**
     * The result map always holds "searchRangeEquipment". With the radius on, it also holds
     * "searchRangeRadius" and, depending on the anchor, the geocoded address, the anchor feature
     * or equipment, and the from/to points. With the radius off, "searchRangeRadius" is null. The
     * dialog is dismissed after notifying.
     */
    private void notifyObserver() {

        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        SearchBar searchBar = (SearchBar) getView().findViewById(R.id.SearchBarControl);
        List searchEquipments = new ArrayList();
        // The list always has exactly one element, which is null when no equipment has been
        // chosen.
        searchEquipments.add(mSelectedEquipment);
        dataMap.put("searchRangeEquipment", searchEquipments);


        if (mIsWithinRadius.isChecked()) {

            SearchBar addressSearchBar = (SearchBar) getView().findViewById(R.id.AddressSearchBarControl);
            // The geocoded location is sent only for the address anchor and only once the address
            // bar has produced one.
            if (mSpecificAddressRadio.isChecked() && addressSearchBar.getGeocodedLocation() != null)
                dataMap.put("searchAddressGeoLocator", addressSearchBar.getGeocodedLocation());

            SearchBar equipmentSearchBar = (SearchBar) getView().findViewById(R.id.EquipmentSearchBarControl);
            if (mSpecificEquipmentRadio.isChecked()) {
                // The stored feature is preferred when it exists and the equipment bar also has a
                // selection. Otherwise the bar's selection is sent, even if it is null.
                if (mSelectedSearchAroundEquipmentFeature != null && equipmentSearchBar.getSelectedEquipment() != null ) {
                    dataMap.put("searchAroundFeature", mSelectedSearchAroundEquipmentFeature);
                }
                else {
                    dataMap.put("searchAroundEquipment", equipmentSearchBar.getSelectedEquipment());
                }
            }

            LinearLayout adjustSection = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
            // From/to points are sent only while the adjust section is shown and both fields hold
            // text. The locale separator is converted first, so a lone separator counts as 0.
            if(adjustSection.getVisibility() == LinearLayout.VISIBLE) {
                EditText etMinValue = (EditText) adjustSection.findViewById(R.id.etMinValue);
                EditText etMaxValue = (EditText) adjustSection.findViewById(R.id.etMaxValue);

                if(!(GenericUtility.isEmptyString(etMinValue.getText().toString())) && !(GenericUtility.isEmptyString(etMaxValue.getText().toString()))){
                    String strFrom = UtilNum.replaceDecimalSeperator(etMinValue.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');
                    String strTo = UtilNum.replaceDecimalSeperator(etMaxValue.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');


                    dataMap.put("searchAroundFeatureFromPoint", Double.parseDouble(".".equals(strFrom) ? "0" : strFrom));
                    dataMap.put("searchAroundFeatureToPoint", Double.parseDouble(".".equals(strTo) ? "0" : strTo));
                }
            }

            // The radius comes from the seek bar position, not from the text field. Typed values
            // reach it only through the text watcher's setProgress.
            double radius = GISHelper.calculateRadius(mSliderRadius.getProgress(), mSliderRadius.getMax());
            dataMap.put("searchRangeRadius", radius);

        } else
            dataMap.put("searchRangeRadius", null);

        GenericUtility.notify(mObserver, dataMap, SearchBar.NotificationType.searchRangeEquipment);

        this.getDialog().dismiss();
    }

    /**
     * Locks the dialog into equipment-anchor mode with every toggle disabled. The radios are set
     * before the query because checking a radio runs enableDisableAddressEditMode, which clears
     * the anchor queries. The query is then submitted, with the second argument set to true.
     */
    public void setupSearchForEquipment(R5OBJECTS equipment) {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(false);
        mSpecificAddressRadio.setChecked(false);
        mSpecificEquipmentRadio.setChecked(true);
        mCurrentLocationRadio.setChecked(false);
        mSpecificEquipmentRadio.setEnabled(false);
        mSpecificAddressRadio.setEnabled(false);
        mCurrentLocationRadio.setEnabled(false);
        mSearchView.setQuery("", false);
        mAddressSearchView.setQuery("", false);
        mEquipmentSearchView.setFocusable(true);
        mEquipmentSearchView.setIconified(false);

        SearchBar searchBar = (SearchBar) this.getView().findViewById(R.id.EquipmentSearchBarControl);

        mEquipmentSearchView.setQuery(equipment.OBJ_DESC, true);
        clearSearchViewFocus();
    }

    /**
     * Removes focus and the soft keyboard from all three search views. Focus then moves to the
     * radius field so that none of the search views holds it.
     */
    public void clearSearchViewFocus(){

        mSearchView.clearFocus();
        mAddressSearchView.clearFocus();
        mEquipmentSearchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mAddressSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEquipmentSearchView.getWindowToken(),0);
        mCurrentRadiusValue.requestFocusFromTouch();
        mCurrentRadiusValue.requestFocus();
    }

    /**
     * Locks the dialog into address-anchor mode with every toggle disabled. The radios are checked
     * before the query is set, because checking one clears the queries. The address is submitted
     * after the bar's selectFirstResult call.
     */
    public void setupSearchForAddress(String formattedAddress) {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(false);
        mSpecificAddressRadio.setChecked(true);
        mSpecificEquipmentRadio.setChecked(false);
        mCurrentLocationRadio.setChecked(false);
        mSpecificEquipmentRadio.setEnabled(false);
        mSpecificAddressRadio.setEnabled(false);
        mCurrentLocationRadio.setEnabled(false);
        mSearchView.setQuery("", false);
        mEquipmentSearchView.setQuery("", false);
        mAddressSearchView.setFocusable(true);
        mAddressSearchView.setIconified(false);

        SearchBar searchBar = (SearchBar) this.getView().findViewById(R.id.AddressSearchBarControl);
        searchBar.selectFirstResult();
        mAddressSearchView.setQuery(formattedAddress, true);
        clearSearchViewFocus();
    }

    /**
     * Locks the dialog into current-location mode with every toggle disabled and all three queries
     * empty.
     */
    public void setupSearchForLocation() {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(false);
        mSpecificAddressRadio.setChecked(false);
        mSpecificEquipmentRadio.setChecked(false);
        mCurrentLocationRadio.setChecked(true);
        mSpecificEquipmentRadio.setEnabled(false);
        mSpecificAddressRadio.setEnabled(false);
        mCurrentLocationRadio.setEnabled(false);
        mSearchView.setQuery("", false);
        mAddressSearchView.setQuery("", false);
        mEquipmentSearchView.setQuery("", false);
        clearSearchViewFocus();
    }

    /**
     * Same state as setupSearchForAddress, but every toggle stays enabled and the address is set
     * without submitting, so the user can still edit it or switch the anchor.
     */
    public void setupSearchForAddressText(String formattedAddress) {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(true);
        mSpecificAddressRadio.setChecked(true);
        mSpecificEquipmentRadio.setChecked(false);
        mCurrentLocationRadio.setChecked(false);
        mSpecificEquipmentRadio.setEnabled(true);
        mSpecificAddressRadio.setEnabled(true);
        mCurrentLocationRadio.setEnabled(true);
        mSearchView.setQuery("", false);
        mEquipmentSearchView.setQuery("", false);

        mAddressSearchView.setFocusable(true);
        mAddressSearchView.setIconified(false);
        mAddressSearchView.setQuery(formattedAddress, false);
        clearSearchViewFocus();
    }

    /**
     * Equipment counterpart of setupSearchForAddressText: the code is filled in without
     * submitting, and every toggle stays enabled.
     */
    public void setupSearchForEquipmentText(String equipmentCode) {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(true);
        mSpecificAddressRadio.setChecked(false);
        mSpecificEquipmentRadio.setChecked(true);
        mCurrentLocationRadio.setChecked(false);
        mSpecificEquipmentRadio.setEnabled(true);
        mSpecificAddressRadio.setEnabled(true);
        mCurrentLocationRadio.setEnabled(true);
        mSearchView.setQuery("", false);
        mAddressSearchView.setQuery("", false);

        mEquipmentSearchView.setFocusable(true);
        mEquipmentSearchView.setIconified(false);
        mEquipmentSearchView.setQuery(equipmentCode, false);
        clearSearchViewFocus();
    }

    /**
     * Resets to the current-location anchor with the radius on and all queries empty. It does not
     * change the radios' enabled state.
     */
    public void setupNewSearch() {

        removeAdjustHighlightSection(this.getView());
        mIsWithinRadius.setChecked(true);
        mIsWithinRadius.setEnabled(true);
        mSpecificEquipmentRadio.setChecked(false);
        mSpecificAddressRadio.setChecked(false);
        mCurrentLocationRadio.setChecked(true);
        mSearchView.setQuery("", false);
        mAddressSearchView.setQuery("", false);
        mEquipmentSearchView.setQuery("", false);
        clearSearchViewFocus();
    }

    /**
     * Stores the feature for notifyObserver. The from/to section is shown only for a polyline
     * while the equipment anchor is selected; any other geometry or anchor hides it.
     */
    public void didGetFeatureForEquipment(ArcGISFeature feature) {

        this.mSelectedSearchAroundEquipmentFeature = feature;

        View view = this.getView();
        if (mSpecificEquipmentRadio.isChecked() && feature.getGeometry().getGeometryType() == GeometryType.POLYLINE)
            addAdjustHighlightSection(view, feature);
        else
            removeAdjustHighlightSection(view);
    }

    //Show or hide the radius options based on the Search around checkbox
    private void enableDisableCurrentLocationSpecificAddressArea(View view) {

        // Checked: shows the radius and anchor controls, enables the radios and re-applies anchor
        // visibility, which also clears the anchor queries. Unchecked: hides all of these and the
        // from/to section.
        if (mIsWithinRadius.isChecked()) {
            mllSliderLayout.setVisibility(LinearLayout.VISIBLE);
            mllEquipAddressButtonGroup.setVisibility(LinearLayout.VISIBLE);

            mCurrentLocationRadio.setEnabled(true);
            mSpecificAddressRadio.setEnabled(true);
            mSpecificEquipmentRadio.setEnabled(true);
            enableDisableAddressEditMode();
        } else {
            mllSliderLayout.setVisibility(LinearLayout.GONE);
            mllEquipAddressButtonGroup.setVisibility(LinearLayout.GONE);

            mCurrentLocationRadio.setEnabled(false);
            mSpecificAddressRadio.setEnabled(false);
            mSpecificEquipmentRadio.setEnabled(false);

            mEquipmentSearchView.setVisibility(LinearLayout.GONE);
            mAddressSearchView.setVisibility(LinearLayout.GONE);
            removeAdjustHighlightSection(this.getView());
        }
    }

    /**
     * Hides the keyboard and sends the result directly through notifyObserver, so applySearch's
     * validation does not run on this path.
     */
    public void manualSearch(NotificationData data) {

        mIsSelectedValueFlag = false;
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mAddressSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEquipmentSearchView.getWindowToken(), 0);
        notifyObserver();
    }

    public void searchRangeEquipment(NotificationData data) {

        // Only the first equipment in the list is kept, and an empty list yields null. For a
        // non-null equipment, its GIS object id is passed to the host as an integer string, for
        // example 1234 becomes "1234".
        mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
        SearchBar equipmentSearch = (SearchBar) getView().findViewById(R.id.EquipmentSearchBarControl);
        List equipments = (List) data.userInfo.get("searchRangeEquipment");
        mSelectedEquipment = equipments.size() > 0 ? (R5OBJECTS)equipments.get(0) : null;

        if(mSelectedEquipment != null) {
            mBaseFrgmnt.getFeatureForAdvancedSearch(Integer.toString(mSelectedEquipment.OBJ_GISOBJID.intValue()));
        }
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mAddressSearchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEquipmentSearchView.getWindowToken(), 0);
    }

    /**
     * Any text change in a search bar drops the stored anchor feature and hides the from/to
     * section, so an outdated feature cannot be sent.
     */
    public void searchTextChanged(NotificationData data) {

        mSelectedSearchAroundEquipmentFeature = null;
        removeAdjustHighlightSection(this.getView());
    }

    //Show a search bar based on the radio button selected
    private void enableDisableAddressEditMode() {

        if (mCurrentLocationRadio.isChecked()) {
            mEquipmentSearchView.setVisibility(LinearLayout.GONE);
            mEquipmentSearchView.setQuery("", false);
            mAddressSearchView.setVisibility(LinearLayout.GONE);
            mAddressSearchView.setQuery("", false);
        } else if (mSpecificAddressRadio.isChecked()) {
            mEquipmentSearchView.setVisibility(LinearLayout.GONE);
            mEquipmentSearchView.setQuery("", false);
            mAddressSearchView.setVisibility(LinearLayout.VISIBLE);
            mAddressSearchView.setQuery("", false);
        } else {
            mEquipmentSearchView.setVisibility(LinearLayout.VISIBLE);
            mEquipmentSearchView.setQuery("", false);
            mAddressSearchView.setVisibility(LinearLayout.GONE);
            mAddressSearchView.setQuery("", false);
        }
    }

    /**
     * Geodetic length using normal-section curves, in the polyline's own spatial-reference unit.
     * The casts require a polyline geometry whose unit is linear. didGetFeatureForEquipment guards
     * the polyline condition before this is reached.
     */
    private Double getLinearFeatureLength(ArcGISFeature feature) {

        Polyline polyline = (Polyline) feature.getGeometry();
        return GeometryEngine.lengthGeodetic(polyline, (LinearUnit) polyline.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
    }

    /**
     * Only hides the section. Its fields keep their values, but notifyObserver reads them only
     * while the section is visible.
     */
    private void removeAdjustHighlightSection(View view) {

        LinearLayout adjustSection = (LinearLayout) view.findViewById(R.id.llAdjustHighlight);
        adjustSection.setVisibility(LinearLayout.GONE);
    }

    /**
     * Builds the linear reference point LOV for vEquip for a from or to point. Any other term
     * leaves an empty LOVData. The chosen value comes back through notifyValueChange with the same
     * term.
     */
    private void getLOVData(final String LOVType) {

        if (LOVType == null)
            return;

        LOVData lovData = new LOVData();

        if ("EVT_TOPOINT".equals(LOVType)) {

            lovData = mGISDataController.getLinearReferencePointLOVDefinition(vEquip, "EVT_TOPOINT");

        } else if ("EVT_FROMPOINT".equals(LOVType)) {

            lovData = mGISDataController.getLinearReferencePointLOVDefinition(vEquip, "EVT_FROMPOINT");
        }

        // REC_POS_LOV is set to 1 before the popup opens.
        Variables.REC_POS_LOV = 1;
        setLOVWindowSize(lovData);
    }

    /**
     * Opens the LOV popup only while the dialog view exists. The popup is anchored on that view,
     * resized to 100 pixels narrower than its width, and given MATCH_PARENT height.
     */
    private void setLOVWindowSize(LOVData lovData) {

        if (this.getView() != null) {

            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int fullWidth = (int) GenericUtility.convertDpToPixel(320.0f, this.getActivity());
            int fullHeight = (int) GenericUtility.convertDpToPixel(160.0f, this.getActivity());

            int center = (size.x - fullWidth) / 2;
            int belowactionbar = (int) GenericUtility.convertDpToPixel(55.0f, this.getActivity());


            LovPopup lvOwunit = new LovPopup(this.getActivity(), this, lovData);
            lvOwunit.Show(this.getView());
            lvOwunit.update(0, 0, lvOwunit.getWidth()- 100, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Empty input only clears the field and leaves the slider untouched. Otherwise the value is
     * capped at mSliderMax. Example: with a to point of 120.5, choosing 130 sets the from point to
     * 120.5. setText also fires the field's watcher, and the clamped value set afterwards wins.
     */
    private void setFromPointValue(String fromPointValue) {

        LinearLayout adjustSection = (LinearLayout) this.getView().findViewById(R.id.llAdjustHighlight);
        EditText etMinValue = (EditText) adjustSection.findViewById(R.id.etMinValue);

        if(GenericUtility.isEmptyString(fromPointValue)) {
            etMinValue.setText("");
        } else {
            etMinValue.setText(GISHelper.getDisplaySliderFieldValue(fromPointValue));
            mSliderMin = new BigDecimal(UtilNum.replaceDecimalSeperator(GISHelper.getDisplaySliderFieldValue(fromPointValue), UtilNum.getDecimalSeparatorSign(), '.'));
            if (mSliderMin.compareTo(mSliderMax) == 1)    {
                mSliderMin = mSliderMax;
                etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
            }
            vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
        }
    }

    /**
     * Mirror of setFromPointValue: the to point is raised to mSliderMin when lower. Example: with
     * a from point of 10, choosing 5 gives 10.
     */
    private void setToPointValue(String toPointValue) {

        LinearLayout adjustSection = (LinearLayout) this.getView().findViewById(R.id.llAdjustHighlight);
        EditText etMaxValue = (EditText) adjustSection.findViewById(R.id.etMaxValue);

        if(GenericUtility.isEmptyString(toPointValue)) {
            etMaxValue.setText("");
        } else {
            etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(toPointValue));
            mSliderMax = new BigDecimal(UtilNum.replaceDecimalSeperator(GISHelper.getDisplaySliderFieldValue(toPointValue), UtilNum.getDecimalSeparatorSign(), '.'));
            if(mSliderMax.compareTo(mSliderMin) == -1){
                mSliderMax = mSliderMin;
                etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
            }
            vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
        }
    }

    /**
     * Routes the LOV choice by its term and uses the first element of lovData as the value. Other
     * terms are ignored.
     */
    @Override
    public void notifyValueChange(String lovTerm, String[] lovData) {

        LinearLayout adjustSection = (LinearLayout) this.getView().findViewById(R.id.llAdjustHighlight);
        EditText etMinValue = (EditText) adjustSection.findViewById(R.id.etMinValue);
        EditText etMaxValue = (EditText) adjustSection.findViewById(R.id.etMaxValue);
        switch (lovTerm) {

            case "EVT_FROMPOINT":
                setFromPointValue(lovData[0]);
                break;

            case "EVT_TOPOINT":
                setToPointValue(lovData[0]);
                break;
        }
    }

    /**
     * Shows the from/to section for a polyline equipment, wires the LOV buttons and the text
     * watchers, creates the range slider on first use, and loads the equipment record. It then
     * sets the slider range and both fields. It returns at once if the section is already visible.
     */
    private void addAdjustHighlightSection(View view, final ArcGISFeature feature) {

        LinearLayout adjustSection = (LinearLayout) view.findViewById(R.id.llAdjustHighlight);

        if (adjustSection.getVisibility() == LinearLayout.VISIBLE) {
            return;
        }

        adjustSection.setVisibility(LinearLayout.VISIBLE);
        Button btnFrom = (Button) this.getView().findViewById(R.id.ibFromPoint);

        btnFrom.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                getLOVData("EVT_FROMPOINT");
            }
        });
        Button btnTo = (Button) this.getView().findViewById(R.id.ibToPoint);
        btnTo.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                getLOVData("EVT_TOPOINT");
            }
        });

        final EditText etMinValue = (EditText) adjustSection.findViewById(R.id.etMinValue);
        final EditText etMaxValue = (EditText) adjustSection.findViewById(R.id.etMaxValue);

        etMinValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence strMin, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable strMin) {

                if (!GenericUtility.isEmptyString(strMin.toString())) {
                    // A lone decimal separator counts as "0". The text is formatted by
                    // getDisplaySliderFieldValue, then converted back to a '.' separator before
                    // the BigDecimal parse. Empty text moves the slider's min thumb to 0.0.
                    String str = ".".equals(UtilNum.replaceDecimalSeperator(strMin.toString(), UtilNum.getDecimalSeparatorSign(), '.')) ? "0" : strMin.toString();
                    mSliderMin = new BigDecimal(UtilNum.replaceDecimalSeperator(GISHelper.getDisplaySliderFieldValue(str), UtilNum.getDecimalSeparatorSign(), '.'));
                    vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
                } else {
                    vRangeSlider.setSelectedMinValue(0.0);
                }
            }
        });

        etMaxValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence strMax, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable strMax) {

                if (!GenericUtility.isEmptyString(strMax.toString())) {
                    // Same parsing as the from field. Empty text moves the max thumb to 0.0.
                    String str = ".".equals(UtilNum.replaceDecimalSeperator(strMax.toString(), UtilNum.getDecimalSeparatorSign(), '.')) ? "0" : strMax.toString();
                    mSliderMax = new BigDecimal(UtilNum.replaceDecimalSeperator(GISHelper.getDisplaySliderFieldValue(str), UtilNum.getDecimalSeparatorSign(), '.'));
                    vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
                } else {
                    vRangeSlider.setSelectedMaxValue(0.0);
                }
            }
        });

        FrameLayout old = (FrameLayout) adjustSection.findViewById(R.id.range_slider);
        // The slider view is added only the first time. Its range and equipment are set again
        // for each polyline shown.
        if(old.getChildCount()==0) {
            old.addView(vRangeSlider = new RangeSlider<Double>(this.getActivity()));
            vRangeSlider.setNotifyWhileDragging(true);
        }


            // The feature's GISOBJID attribute gives the key for the equipment record. That record
            // supplies the start point, the recorded length, the unit and the precision.
            String obj_key = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
            mGISDataController = new GISDataController();
            vEquip = mGISDataController.getEquipmentDetails(obj_key);
            HashMap<String, BigDecimal> fromToPoints = new HashMap<String, BigDecimal>();
            mSliderMin = (BigDecimal) GenericUtility.getObjectFromToPoint(vEquip.OBJ_CODE, vEquip.OBJ_ORG).get("obj_frompoint");
            // The map geometry's length is converted to the equipment's linear reference unit, to
            // compare with the recorded object length.
            BigDecimal length = GISLinearAssetInfoHelper.getFeatureLength(vEquip.OBJ_LINEARREFUOM, getLinearFeatureLength(feature));
            BigDecimal mSliderLength = GenericUtility.getObjectLengthinBigDecimal(vEquip.OBJ_CODE, vEquip.OBJ_ORG);

            // The shorter of the two lengths is used, and the range runs from the start point to
            // the start plus that length. Example: start 100, map length 52.3 and recorded length
            // 50 give a range of 100 to 150.
            if (length.compareTo(mSliderLength) == 1) {
                mSliderMax = mSliderLength;
                vRangeSlider.setRangeValues(mSliderMin.doubleValue(), mSliderMax.add(mSliderMin).doubleValue());
            } else {
                mSliderMax = length;
                vRangeSlider.setRangeValues(mSliderMin.doubleValue(), mSliderMax.add(mSliderMin).doubleValue());
            }
            // From here on, mSliderMax holds the end point rather than the length.
            mSliderMax = mSliderMax.add(mSliderMin);
            vRangeSlider.mEquipmentObject = vEquip;
            vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
            vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
            // Both ends are rounded half-down to the equipment's precision after the thumbs are
            // placed. The setText calls below fire the watchers, which move the thumbs to the
            // rounded values.
            mSliderMax = UtilNum.round(mSliderMax, UtilNum.convertStringToInt(vEquip.OBJ_LINEARREFPRECISION),  BigDecimal.ROUND_HALF_DOWN);
            mSliderMin = UtilNum.round(mSliderMin, UtilNum.convertStringToInt(vEquip.OBJ_LINEARREFPRECISION),  BigDecimal.ROUND_HALF_DOWN);

            etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
            etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));

            // On drag, both values are rounded with the precision of the equipment stored on the
            // slider, for example 123.456 becomes 123.5 at precision 1. Writing the fields then
            // fires their watchers, which update mSliderMin and mSliderMax again.
            vRangeSlider.setOnRangeSliderChangeListener(new RangeSlider.OnRangeSliderChangeListener<Double>() {

                @Override
                public void onRangeSliderValuesChanged(RangeSlider<Double> range, Double min, Double max) {

                    mSliderMax = UtilNum.round(new BigDecimal(max.doubleValue()), UtilNum.convertStringToInt(vRangeSlider.mEquipmentObject.OBJ_LINEARREFPRECISION), BigDecimal.ROUND_HALF_DOWN);
                    mSliderMin = UtilNum.round(new BigDecimal(min.doubleValue()), UtilNum.convertStringToInt(vRangeSlider.mEquipmentObject.OBJ_LINEARREFPRECISION), BigDecimal.ROUND_HALF_DOWN);
                    etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
                    etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
                }
            });
    }

}
