/*
 * Wraps the gis_mapmenu_radioussettings layout in an object with one typed final field per
 * required view: a SegmentedRadioGroup, two RadioButtons, several Buttons, three EditTexts, three
 * TextViews and two LinearLayout containers. Control passes from an inflate overload to bind. bind
 * looks up every child by ID and only then calls the private constructor, so an instance never
 * holds a null field. Instances share no state. The EditText fields are live widgets, so reading
 * them returns whatever the user has typed at that moment rather than a value captured at binding
 * time.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class GisMapmenuRadioussettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedRadioGroup AddressSearchRadioGroup;

  @NonNull
  public final Button defaultDecrease;

  @NonNull
  public final Button defaultIncrease;

  @NonNull
  public final Button ibApply;

  @NonNull
  public final RadioButton imperial;

  @NonNull
  public final LinearLayout llEquipAddressButtonGroup;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final Button maxDecrease;

  @NonNull
  public final Button maxIncrease;

  @NonNull
  public final RadioButton metric;

  @NonNull
  public final Button minDecrease;

  @NonNull
  public final Button minIncrease;

  @NonNull
  public final TextView tvDefault;

  /**
   * Typed EditText, so bind's assignment throws ClassCastException if the view with this ID is a
   * plain TextView; the same holds for tvMaxValue and tvMinValue.
   */
  @NonNull
  public final EditText tvDefaultValue;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final EditText tvMaxValue;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final EditText tvMinValue;

  /**
   * Only bind calls this, once all eighteen lookups have succeeded; the references are stored as
   * given.
   */
  private GisMapmenuRadioussettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedRadioGroup AddressSearchRadioGroup, @NonNull Button defaultDecrease,
      @NonNull Button defaultIncrease, @NonNull Button ibApply, @NonNull RadioButton imperial,
      @NonNull LinearLayout llEquipAddressButtonGroup, @NonNull LinearLayout llToolBar,
      @NonNull Button maxDecrease, @NonNull Button maxIncrease, @NonNull RadioButton metric,
      @NonNull Button minDecrease, @NonNull Button minIncrease, @NonNull TextView tvDefault,
      @NonNull EditText tvDefaultValue, @NonNull TextView tvMax, @NonNull EditText tvMaxValue,
      @NonNull TextView tvMin, @NonNull EditText tvMinValue) {
    this.rootView = rootView;
    this.AddressSearchRadioGroup = AddressSearchRadioGroup;
    this.defaultDecrease = defaultDecrease;
    this.defaultIncrease = defaultIncrease;
    this.ibApply = ibApply;
    this.imperial = imperial;
    this.llEquipAddressButtonGroup = llEquipAddressButtonGroup;
    this.llToolBar = llToolBar;
    this.maxDecrease = maxDecrease;
    this.maxIncrease = maxIncrease;
    this.metric = metric;
    this.minDecrease = minDecrease;
    this.minIncrease = minIncrease;
    this.tvDefault = tvDefault;
    this.tvDefaultValue = tvDefaultValue;
    this.tvMax = tvMax;
    this.tvMaxValue = tvMaxValue;
    this.tvMin = tvMin;
    this.tvMinValue = tvMinValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisMapmenuRadioussettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapmenuRadioussettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.gis_mapmenu_radioussettings, parent, false);
    // An attachToParent of true with a null parent throws NullPointerException from addView before
    // bind runs; otherwise the root is already in the parent when bind checks it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapmenuRadioussettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step records the ID before searching, so a break reports the first missing view in this
    // order; for example, if both maxIncrease and tvMin are absent, only maxIncrease is named.
    missingId: {
      id = R.id.AddressSearchRadioGroup;
      SegmentedRadioGroup AddressSearchRadioGroup = rootView.findViewById(id);
      if (AddressSearchRadioGroup == null) {
        break missingId;
      }

      id = R.id.defaultDecrease;
      Button defaultDecrease = rootView.findViewById(id);
      if (defaultDecrease == null) {
        break missingId;
      }

      id = R.id.defaultIncrease;
      Button defaultIncrease = rootView.findViewById(id);
      if (defaultIncrease == null) {
        break missingId;
      }

      id = R.id.ibApply;
      Button ibApply = rootView.findViewById(id);
      if (ibApply == null) {
        break missingId;
      }

      id = R.id.imperial;
      // findViewById's result is cast to the variable's type, so a view with this ID that is not a
      // RadioButton throws ClassCastException here instead of reaching the null check.
      RadioButton imperial = rootView.findViewById(id);
      if (imperial == null) {
        break missingId;
      }

      id = R.id.llEquipAddressButtonGroup;
      LinearLayout llEquipAddressButtonGroup = rootView.findViewById(id);
      if (llEquipAddressButtonGroup == null) {
        break missingId;
      }

      id = R.id.llToolBar;
      LinearLayout llToolBar = rootView.findViewById(id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.maxDecrease;
      Button maxDecrease = rootView.findViewById(id);
      if (maxDecrease == null) {
        break missingId;
      }

      id = R.id.maxIncrease;
      Button maxIncrease = rootView.findViewById(id);
      if (maxIncrease == null) {
        break missingId;
      }

      id = R.id.metric;
      RadioButton metric = rootView.findViewById(id);
      if (metric == null) {
        break missingId;
      }

      id = R.id.minDecrease;
      Button minDecrease = rootView.findViewById(id);
      if (minDecrease == null) {
        break missingId;
      }

      id = R.id.minIncrease;
      Button minIncrease = rootView.findViewById(id);
      if (minIncrease == null) {
        break missingId;
      }

      id = R.id.tvDefault;
      TextView tvDefault = rootView.findViewById(id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tvDefaultValue;
      EditText tvDefaultValue = rootView.findViewById(id);
      if (tvDefaultValue == null) {
        break missingId;
      }

      id = R.id.tvMax;
      TextView tvMax = rootView.findViewById(id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tvMaxValue;
      EditText tvMaxValue = rootView.findViewById(id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = rootView.findViewById(id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tvMinValue;
      EditText tvMinValue = rootView.findViewById(id);
      if (tvMinValue == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails after all lookups
      // have passed.
      return new GisMapmenuRadioussettingsBinding((LinearLayout) rootView,
          AddressSearchRadioGroup, defaultDecrease, defaultIncrease, ibApply, imperial,
          llEquipAddressButtonGroup, llToolBar, maxDecrease, maxIncrease, metric, minDecrease,
          minIncrease, tvDefault, tvDefaultValue, tvMax, tvMaxValue, tvMin, tvMinValue);
    }
    // Converts the numeric ID into its resource name for the message, for example one ending in
    // id/minDecrease.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive this exception instead of a wrapper with a null field; nothing is partly
    // constructed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
