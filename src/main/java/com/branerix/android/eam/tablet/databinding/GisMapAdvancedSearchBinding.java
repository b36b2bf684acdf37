/*
 * Binds the gis_map_advanced_search layout to typed, public final references: search bars and a
 * segmented radio group from the app's own controls package, plus stock buttons, radio buttons, a
 * check box, edit texts, a seek bar and their container layouts. Both inflate overloads end in
 * bind, which resolves every required view in a fixed order and only then runs the private
 * constructor, so a returned binding never holds a null field. Field names follow their resource
 * IDs, including the leading capitals, except rangeSlider, which comes from range_slider. The
 * outermost layout element is both rootView and fragmentRoot and must be a LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class GisMapAdvancedSearchBinding implements ViewBinding {
    /**
     * Shared with fragmentRoot; bind casts the single root view into both, and getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind assigns findViewById's generic result to this SearchBar type, which inserts a cast, so
     * a view with this ID of a different class throws ClassCastException during binding.
     */
    @NonNull
    public final SearchBar AddressSearchBarControl;

    /**
     * Cast to SegmentedRadioGroup the same way when bind assigns it, so the view with this ID must
     * be that class or a subclass.
     */
    @NonNull
    public final SegmentedRadioGroup AddressSearchRadioGroup;

    @NonNull
    public final SearchBar EquipmentSearchBarControl;

    @NonNull
    public final SearchBar SearchBarControl;

    @NonNull
    public final SeekBar SliderRadius;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final RadioButton btnCurrentLocation;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final Button btnSetup;

    @NonNull
    public final RadioButton btnSpecificAddress;

    @NonNull
    public final RadioButton btnSpecificEquipment;

    @NonNull
    public final CheckBox chkWithinRadius;

    @NonNull
    public final EditText etCurrentRadius;

    @NonNull
    public final EditText etMaxValue;

    @NonNull
    public final EditText etMinValue;

    @NonNull
    public final LinearLayout fragmentRoot;

    /**
     * Declared as Button, so bind casts the view with this ID to Button; ibToPoint below is
     * handled the same way.
     */
    @NonNull
    public final Button ibFromPoint;

    @NonNull
    public final Button ibToPoint;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final LinearLayout llAdjustHighlight;

    @NonNull
    public final LinearLayout llEquipAddressButtonGroup;

    @NonNull
    public final LinearLayout llRadiusSearchBar;

    @NonNull
    public final LinearLayout llSearchAround;

    @NonNull
    public final LinearLayout llSearchBar;

    @NonNull
    public final LinearLayout llSliderRadius;

    /**
     * Looked up under R.id.range_slider, so a missing-view message for this field names
     * range_slider, not rangeSlider.
     */
    @NonNull
    public final FrameLayout rangeSlider;

    @NonNull
    public final RelativeLayout rlPopupLayout;

    @NonNull
    public final TextView tvSearchAround;

    @NonNull
    public final TextView tvTitle;

    /**
     * bind passes the views positionally, and many parameters share a type such as LinearLayout,
     * Button or SearchBar, so swapping two of the same type would still compile. The parameter
     * order here and the argument order in bind's call must therefore stay in step.
     */
    private GisMapAdvancedSearchBinding(@NonNull LinearLayout rootView,
            @NonNull SearchBar AddressSearchBarControl,
            @NonNull SegmentedRadioGroup AddressSearchRadioGroup,
            @NonNull SearchBar EquipmentSearchBarControl, @NonNull SearchBar SearchBarControl,
            @NonNull SeekBar SliderRadius, @NonNull Button btnCancel,
            @NonNull RadioButton btnCurrentLocation, @NonNull Button btnSearch,
            @NonNull Button btnSetup, @NonNull RadioButton btnSpecificAddress,
            @NonNull RadioButton btnSpecificEquipment, @NonNull CheckBox chkWithinRadius,
            @NonNull EditText etCurrentRadius, @NonNull EditText etMaxValue,
            @NonNull EditText etMinValue, @NonNull LinearLayout fragmentRoot,
            @NonNull Button ibFromPoint, @NonNull Button ibToPoint,
            @NonNull LinearLayout linearLayout, @NonNull LinearLayout llAdjustHighlight,
            @NonNull LinearLayout llEquipAddressButtonGroup, @NonNull LinearLayout llRadiusSearchBar,
            @NonNull LinearLayout llSearchAround, @NonNull LinearLayout llSearchBar,
            @NonNull LinearLayout llSliderRadius, @NonNull FrameLayout rangeSlider,
            @NonNull RelativeLayout rlPopupLayout, @NonNull TextView tvSearchAround,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.AddressSearchBarControl = AddressSearchBarControl;
        this.AddressSearchRadioGroup = AddressSearchRadioGroup;
        this.EquipmentSearchBarControl = EquipmentSearchBarControl;
        this.SearchBarControl = SearchBarControl;
        this.SliderRadius = SliderRadius;
        this.btnCancel = btnCancel;
        this.btnCurrentLocation = btnCurrentLocation;
        this.btnSearch = btnSearch;
        this.btnSetup = btnSetup;
        this.btnSpecificAddress = btnSpecificAddress;
        this.btnSpecificEquipment = btnSpecificEquipment;
        this.chkWithinRadius = chkWithinRadius;
        this.etCurrentRadius = etCurrentRadius;
        this.etMaxValue = etMaxValue;
        this.etMinValue = etMinValue;
        this.fragmentRoot = fragmentRoot;
        this.ibFromPoint = ibFromPoint;
        this.ibToPoint = ibToPoint;
        this.linearLayout = linearLayout;
        this.llAdjustHighlight = llAdjustHighlight;
        this.llEquipAddressButtonGroup = llEquipAddressButtonGroup;
        this.llRadiusSearchBar = llRadiusSearchBar;
        this.llSearchAround = llSearchAround;
        this.llSearchBar = llSearchBar;
        this.llSliderRadius = llSliderRadius;
        this.rangeSlider = rangeSlider;
        this.rlPopupLayout = rlPopupLayout;
        this.tvSearchAround = tvSearchAround;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is attached nowhere and gets no layout parameters
     * from a container.
     */
    @NonNull
    public static GisMapAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so the inflater returns the inflated root itself; returning the
     * parent instead would hand bind the wrong view. Attaching is then done by hand, so
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static GisMapAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gis_map_advanced_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GisMapAdvancedSearchBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the view
        // that failed. For example, if the first four search controls are found but SliderRadius
        // is not, the fifth check breaks with id equal to R.id.SliderRadius. No later lookups run,
        // so only that first absent view is reported even if others are also missing.
        missingId: {
            id = R.id.AddressSearchBarControl;
            SearchBar AddressSearchBarControl = rootView.findViewById(id);
            if (AddressSearchBarControl == null) {
                break missingId;
            }

            id = R.id.AddressSearchRadioGroup;
            SegmentedRadioGroup AddressSearchRadioGroup = rootView.findViewById(id);
            if (AddressSearchRadioGroup == null) {
                break missingId;
            }

            id = R.id.EquipmentSearchBarControl;
            SearchBar EquipmentSearchBarControl = rootView.findViewById(id);
            if (EquipmentSearchBarControl == null) {
                break missingId;
            }

            id = R.id.SearchBarControl;
            SearchBar SearchBarControl = rootView.findViewById(id);
            if (SearchBarControl == null) {
                break missingId;
            }

            id = R.id.SliderRadius;
            SeekBar SliderRadius = rootView.findViewById(id);
            if (SliderRadius == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            Button btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnCurrentLocation;
            RadioButton btnCurrentLocation = rootView.findViewById(id);
            if (btnCurrentLocation == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            Button btnSearch = rootView.findViewById(id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.btnSetup;
            Button btnSetup = rootView.findViewById(id);
            if (btnSetup == null) {
                break missingId;
            }

            id = R.id.btnSpecificAddress;
            RadioButton btnSpecificAddress = rootView.findViewById(id);
            if (btnSpecificAddress == null) {
                break missingId;
            }

            id = R.id.btnSpecificEquipment;
            RadioButton btnSpecificEquipment = rootView.findViewById(id);
            if (btnSpecificEquipment == null) {
                break missingId;
            }

            id = R.id.chkWithinRadius;
            CheckBox chkWithinRadius = rootView.findViewById(id);
            if (chkWithinRadius == null) {
                break missingId;
            }

            id = R.id.etCurrentRadius;
            EditText etCurrentRadius = rootView.findViewById(id);
            if (etCurrentRadius == null) {
                break missingId;
            }

            id = R.id.etMaxValue;
            EditText etMaxValue = rootView.findViewById(id);
            if (etMaxValue == null) {
                break missingId;
            }

            id = R.id.etMinValue;
            EditText etMinValue = rootView.findViewById(id);
            if (etMinValue == null) {
                break missingId;
            }

            // The root is cast, not searched for, so a root that is not a LinearLayout fails here
            // with ClassCastException, after the lookups above have already passed.
            LinearLayout fragmentRoot = (LinearLayout) rootView;

            id = R.id.ibFromPoint;
            Button ibFromPoint = rootView.findViewById(id);
            if (ibFromPoint == null) {
                break missingId;
            }

            id = R.id.ibToPoint;
            Button ibToPoint = rootView.findViewById(id);
            if (ibToPoint == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.llAdjustHighlight;
            LinearLayout llAdjustHighlight = rootView.findViewById(id);
            if (llAdjustHighlight == null) {
                break missingId;
            }

            id = R.id.llEquipAddressButtonGroup;
            LinearLayout llEquipAddressButtonGroup = rootView.findViewById(id);
            if (llEquipAddressButtonGroup == null) {
                break missingId;
            }

            id = R.id.llRadiusSearchBar;
            LinearLayout llRadiusSearchBar = rootView.findViewById(id);
            if (llRadiusSearchBar == null) {
                break missingId;
            }

            id = R.id.llSearchAround;
            LinearLayout llSearchAround = rootView.findViewById(id);
            if (llSearchAround == null) {
                break missingId;
            }

            id = R.id.llSearchBar;
            LinearLayout llSearchBar = rootView.findViewById(id);
            if (llSearchBar == null) {
                break missingId;
            }

            id = R.id.llSliderRadius;
            LinearLayout llSliderRadius = rootView.findViewById(id);
            if (llSliderRadius == null) {
                break missingId;
            }

            // The resource name and the field name differ here; the ID is range_slider.
            id = R.id.range_slider;
            FrameLayout rangeSlider = rootView.findViewById(id);
            if (rangeSlider == null) {
                break missingId;
            }

            id = R.id.rlPopupLayout;
            RelativeLayout rlPopupLayout = rootView.findViewById(id);
            if (rlPopupLayout == null) {
                break missingId;
            }

            id = R.id.tvSearchAround;
            TextView tvSearchAround = rootView.findViewById(id);
            if (tvSearchAround == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root is cast again to fill rootView.
            return new GisMapAdvancedSearchBinding((LinearLayout) rootView,
                    AddressSearchBarControl, AddressSearchRadioGroup, EquipmentSearchBarControl,
                    SearchBarControl, SliderRadius, btnCancel, btnCurrentLocation, btnSearch,
                    btnSetup, btnSpecificAddress, btnSpecificEquipment, chkWithinRadius,
                    etCurrentRadius, etMaxValue, etMinValue, fragmentRoot, ibFromPoint, ibToPoint,
                    linearLayout, llAdjustHighlight, llEquipAddressButtonGroup, llRadiusSearchBar,
                    llSearchAround, llSearchBar, llSliderRadius, rangeSlider, rlPopupLayout,
                    tvSearchAround, tvTitle);
        }
        // getResourceName turns the numeric ID into package:id/name text, for example
        // "com.branerix.android.eam.tablet:id/etMinValue".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
