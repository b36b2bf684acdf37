/*
 * Wraps one row of the gis_mapmenu_listitem layout: a text value and an image inside a root
 * LinearLayout. Callers create it through inflate, which hands the new tree to bind, or by calling
 * bind on a row view inflated elsewhere. bind is the only caller of the private constructor.
 * Because the root doubles as the listrow field, getRoot and listrow return the same object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisMapmenuListitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childsettingvalue;

  /**
   * Filled from the root view itself, not from an ID lookup.
   */
  @NonNull
  public final LinearLayout listrow;

  @NonNull
  public final ImageView mapmenuitemimage;

  private GisMapmenuListitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childsettingvalue, @NonNull LinearLayout listrow,
      @NonNull ImageView mapmenuitemimage) {
    this.rootView = rootView;
    this.childsettingvalue = childsettingvalue;
    this.listrow = listrow;
    this.mapmenuitemimage = mapmenuitemimage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisMapmenuListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapmenuListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching, when requested, is the separate
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_mapmenu_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapmenuListitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in this order, and the first null breaks out with id holding that view's ID.
    missingId: {
      id = R.id.childsettingvalue;
      TextView childsettingvalue = rootView.findViewById(id);
      if (childsettingvalue == null) {
        break missingId;
      }

      // The root cast needs no ID check, but it throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout listrow = (LinearLayout) rootView;

      id = R.id.mapmenuitemimage;
      ImageView mapmenuitemimage = rootView.findViewById(id);
      if (mapmenuitemimage == null) {
        break missingId;
      }

      return new GisMapmenuListitemBinding((LinearLayout) rootView, childsettingvalue, listrow,
          mapmenuitemimage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
