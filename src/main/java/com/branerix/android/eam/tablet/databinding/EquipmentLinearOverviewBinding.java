/*
 * Wraps the views of R.layout.equipment_linear_overview behind final typed fields: a date button,
 * two TextViews, four ImageViews, a HorizontalScrollView, a Spinner, two LinearLayouts and a
 * FrameLayout. Callers use an inflate overload, which loads the layout and passes the root to
 * bind, or they call bind on a root they already have. bind resolves the twelve required ids one
 * after another. It stops at the first absent one and throws with its resource name. Only a fully
 * resolved layout reaches the private constructor, so no field of a returned binding is null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EquipmentLinearOverviewBinding implements ViewBinding {
  /**
   * The same view bind received; it must be a LinearLayout, since bind casts it before
   * constructing the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button effectiveDateBtn;

  @NonNull
  public final TextView effectiveText;

  @NonNull
  public final TextView feetText;

  /**
   * fitScreen, rangeSelector, zoomIn and zoomOut are all ImageView, so swapping two of them in the
   * constructor call would compile yet bind the wrong views.
   */
  @NonNull
  public final ImageView fitScreen;

  /**
   * Declared as HorizontalScrollView, so the element with id horizontal_view must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalScrollView horizontalView;

  @NonNull
  public final LinearLayout mainLay;

  @NonNull
  public final ImageView rangeSelector;

  @NonNull
  public final Spinner refferenceSpinner;

  @NonNull
  public final LinearLayout seekbarLayout;

  @NonNull
  public final FrameLayout seekbarPlaceholder;

  @NonNull
  public final ImageView zoomIn;

  @NonNull
  public final ImageView zoomOut;

  /**
   * Private so the only way to obtain an instance is through bind; arguments arrive already
   * checked for null, in the same order as the call in bind.
   */
  private EquipmentLinearOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button effectiveDateBtn, @NonNull TextView effectiveText, @NonNull TextView feetText,
      @NonNull ImageView fitScreen, @NonNull HorizontalScrollView horizontalView,
      @NonNull LinearLayout mainLay, @NonNull ImageView rangeSelector,
      @NonNull Spinner refferenceSpinner, @NonNull LinearLayout seekbarLayout,
      @NonNull FrameLayout seekbarPlaceholder, @NonNull ImageView zoomIn,
      @NonNull ImageView zoomOut) {
    this.rootView = rootView;
    this.effectiveDateBtn = effectiveDateBtn;
    this.effectiveText = effectiveText;
    this.feetText = feetText;
    this.fitScreen = fitScreen;
    this.horizontalView = horizontalView;
    this.mainLay = mainLay;
    this.rangeSelector = rangeSelector;
    this.refferenceSpinner = refferenceSpinner;
    this.seekbarLayout = seekbarLayout;
    this.seekbarPlaceholder = seekbarPlaceholder;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always returns the root captured at construction, never a freshly looked-up view.
    return rootView;
  }

  @NonNull
  public static EquipmentLinearOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to add the returned root
    // wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipmentLinearOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps LayoutInflater from attaching; the parent, if given, only lends
    // layout params, and attaching is done below only on request.
    View root = inflater.inflate(R.layout.equipment_linear_overview, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException, so callers
    // that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipmentLinearOverviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break out of this block skips the return inside it and falls through to the error path
    // with id still set to the lookup that failed.
    missingId: {
      // Lookups use the layout's ids exactly as declared, mixing forms such as effective_date_btn
      // and fitScreen; for example, if feet_text is absent, the first two lookups succeed, id
      // becomes R.id.feet_text, and that is the id reported.
      id = R.id.effective_date_btn;
      Button effectiveDateBtn = rootView.findViewById(id);
      if (effectiveDateBtn == null) {
        break missingId;
      }

      id = R.id.effective_text;
      TextView effectiveText = rootView.findViewById(id);
      if (effectiveText == null) {
        break missingId;
      }

      id = R.id.feet_text;
      TextView feetText = rootView.findViewById(id);
      if (feetText == null) {
        break missingId;
      }

      id = R.id.fitScreen;
      ImageView fitScreen = rootView.findViewById(id);
      if (fitScreen == null) {
        break missingId;
      }

      id = R.id.horizontal_view;
      HorizontalScrollView horizontalView = rootView.findViewById(id);
      if (horizontalView == null) {
        break missingId;
      }

      id = R.id.main_lay;
      LinearLayout mainLay = rootView.findViewById(id);
      if (mainLay == null) {
        break missingId;
      }

      id = R.id.rangeSelector;
      ImageView rangeSelector = rootView.findViewById(id);
      if (rangeSelector == null) {
        break missingId;
      }

      id = R.id.refference_spinner;
      Spinner refferenceSpinner = rootView.findViewById(id);
      if (refferenceSpinner == null) {
        break missingId;
      }

      id = R.id.seekbarLayout;
      LinearLayout seekbarLayout = rootView.findViewById(id);
      if (seekbarLayout == null) {
        break missingId;
      }

      id = R.id.seekbar_placeholder;
      FrameLayout seekbarPlaceholder = rootView.findViewById(id);
      if (seekbarPlaceholder == null) {
        break missingId;
      }

      id = R.id.zoomIn;
      ImageView zoomIn = rootView.findViewById(id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoomOut;
      ImageView zoomOut = rootView.findViewById(id);
      if (zoomOut == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root cast happens here, so a root of
      // the wrong type throws ClassCastException rather than the named-view error.
      return new EquipmentLinearOverviewBinding((LinearLayout) rootView, effectiveDateBtn,
          effectiveText, feetText, fitScreen, horizontalView, mainLay, rangeSelector,
          refferenceSpinner, seekbarLayout, seekbarPlaceholder, zoomIn, zoomOut);
    }
    // Converts the failing id to its full resource name so the message identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the first missing id in lookup order; views after it are not
    // examined.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
