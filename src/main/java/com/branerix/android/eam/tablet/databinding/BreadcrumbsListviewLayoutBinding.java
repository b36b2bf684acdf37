/*
 * Binds the breadcrumb list row layout, made of a root LinearLayout, a TextView and an ImageView;
 * inflate feeds bind, and bind throws if either child id is missing.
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

public final class BreadcrumbsListviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBreadCrumbs;

  @NonNull
  public final TextView text1;

  @NonNull
  public final ImageView text2;

  private BreadcrumbsListviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBreadCrumbs, @NonNull TextView text1, @NonNull ImageView text2) {
    this.rootView = rootView;
    this.llBreadCrumbs = llBreadCrumbs;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreadcrumbsListviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreadcrumbsListviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching happens afterwards, and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.breadcrumbs_listview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreadcrumbsListviewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is the breadcrumb container itself, so it is cast and kept both as llBreadCrumbs
      // and as rootView; this cast runs before any lookup, so a root that is not a LinearLayout
      // fails with ClassCastException first.
      LinearLayout llBreadCrumbs = (LinearLayout) rootView;
      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      // text2 is bound as an ImageView, so the view under this id must be an ImageView or a
      // subclass of it.
      ImageView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      return new BreadcrumbsListviewLayoutBinding((LinearLayout) rootView, llBreadCrumbs, text1,
          text2);
    }
    // Reached only through break; the message names text1 if it is missing, otherwise text2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
