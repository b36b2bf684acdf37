/*
 * Gives typed access to the three views of the wkm_damagesummary layout: a Button, a ScrollView
 * and a LinearLayout under a ConstraintLayout root. inflate builds the layout and passes its root
 * to bind. bind looks each view up in a fixed order and throws NullPointerException naming the
 * first id it cannot find; otherwise it returns a binding whose fields never change.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class WkmDamagesummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button wkmSummaryBtncomplete;

  @NonNull
  public final ScrollView wkmSummaryScroll;

  /**
   * Looked up from the root by its own id, not through wkmSummaryScroll. It resolves wherever it
   * sits among the root's descendants.
   */
  @NonNull
  public final LinearLayout wkmSummaryTableLinear;

  private WkmDamagesummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button wkmSummaryBtncomplete, @NonNull ScrollView wkmSummaryScroll,
      @NonNull LinearLayout wkmSummaryTableLinear) {
    this.rootView = rootView;
    this.wkmSummaryBtncomplete = wkmSummaryBtncomplete;
    this.wkmSummaryScroll = wkmSummaryScroll;
    this.wkmSummaryTableLinear = wkmSummaryTableLinear;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WkmDamagesummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WkmDamagesummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the binding's root as the inflated layout rather than parent.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.wkm_damagesummary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WkmDamagesummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.wkm_summary_btncomplete;
      Button wkmSummaryBtncomplete = rootView.findViewById(id);
      if (wkmSummaryBtncomplete == null) {
        break missingId;
      }

      id = R.id.wkm_summary_scroll;
      ScrollView wkmSummaryScroll = rootView.findViewById(id);
      if (wkmSummaryScroll == null) {
        break missingId;
      }

      id = R.id.wkm_summary_table_linear;
      LinearLayout wkmSummaryTableLinear = rootView.findViewById(id);
      if (wkmSummaryTableLinear == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new WkmDamagesummaryBinding((ConstraintLayout) rootView, wkmSummaryBtncomplete,
          wkmSummaryScroll, wkmSummaryTableLinear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
