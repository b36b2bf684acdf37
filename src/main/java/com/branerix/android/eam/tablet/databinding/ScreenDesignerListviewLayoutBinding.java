/*
 * Binds the screen_designer_listview_layout row: a heading and a list-item TextView inside a
 * LinearLayout root. inflate creates the row detached, optionally attaches it, and bind fetches
 * the two TextViews by ID. The root is exposed both through getRoot and through the
 * rlsdLinearLayout field.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ScreenDesignerListviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind casts the root rather than searching for a view of this
   * name.
   */
  @NonNull
  public final LinearLayout rlsdLinearLayout;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvListItem;

  private ScreenDesignerListviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlsdLinearLayout, @NonNull TextView tvHeading,
      @NonNull TextView tvListItem) {
    this.rootView = rootView;
    this.rlsdLinearLayout = rlsdLinearLayout;
    this.tvHeading = tvHeading;
    this.tvListItem = tvListItem;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenDesignerListviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give a detached root for the caller to add to a list or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenDesignerListviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout parameters; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.screen_designer_listview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenDesignerListviewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before id is ever set. No break can happen before id has a value.
      LinearLayout rlsdLinearLayout = (LinearLayout) rootView;

      id = R.id.tvHeading;
      TextView tvHeading = rootView.findViewById(id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvListItem;
      TextView tvListItem = rootView.findViewById(id);
      if (tvListItem == null) {
        break missingId;
      }

      return new ScreenDesignerListviewLayoutBinding((LinearLayout) rootView, rlsdLinearLayout,
          tvHeading, tvListItem);
    }
    // getResourceName gives the missing ID as package:type/name, for example ending in
    // id/tvListItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
