/*
 * Gives typed access to the views of the gridview layout: the inflate methods build that layout
 * and hand its root to bind, which looks up each required child by id and stores it in a final
 * field. The root must be a LinearLayout, because bind casts it. Any absent child stops binding
 * with a NullPointerException that names its id, so a binding object only exists when every field
 * holds a view.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GridviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridview;

  @NonNull
  public final LinearLayout gridviewlayout;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final Button ibSave;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, which passes this constructor views it has already
   * checked for null.
   */
  private GridviewBinding(@NonNull LinearLayout rootView, @NonNull GridView gridview,
      @NonNull LinearLayout gridviewlayout, @NonNull ImageButton ibClose, @NonNull Button ibSave,
      @NonNull RelativeLayout llPageTitle, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.gridview = gridview;
    this.gridviewlayout = gridviewlayout;
    this.ibClose = ibClose;
    this.ibSave = ibSave;
    this.llPageTitle = llPageTitle;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind; this is the view a caller places in
    // an activity or parent.
    return rootView;
  }

  @NonNull
  public static GridviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root's layout params are resolved against
    // it; attaching is done by the explicit addView below. When attachToParent is true, parent
    // must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in this fixed order, and the first null breaks out of the block with id still
    // holding that view's id. For example, if gridview is found but gridviewlayout is not, the
    // exception names gridviewlayout and the later views are never searched.
    missingId: {
      id = R.id.gridview;
      GridView gridview = rootView.findViewById(id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.gridviewlayout;
      LinearLayout gridviewlayout = rootView.findViewById(id);
      if (gridviewlayout == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibSave;
      Button ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new GridviewBinding((LinearLayout) rootView, gridview, gridviewlayout, ibClose, ibSave,
          llPageTitle, tvPageTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
