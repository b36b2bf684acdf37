/*
 * Gives typed access to the scroll panel layout, which has a horizontal icon strip and a custom
 * view pager under a relative-layout root. The inflate overloads inflate the layout and pass the
 * root to bind. bind finds both children by ID in order and throws naming the first one that is
 * missing.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.CustomViewPager;
import com.branerix.android.eam.tablet.custom.HorizontalListView;

public final class ActivityScrollpanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalListView footerIconScrollview;

  @NonNull
  public final CustomViewPager viewpager;

  private ActivityScrollpanelBinding(@NonNull RelativeLayout rootView,
      @NonNull HorizontalListView footerIconScrollview, @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.footerIconScrollview = footerIconScrollview;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrollpanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScrollpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters at this point; addView attaches the root when
    // attachToParent is true, so bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_scrollpanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrollpanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a break here leaves the ID of the view that was not
    // found. If the icon strip is missing, the pager lookup is never run.
    missingId: {
      id = R.id.footer_icon_scrollview;
      HorizontalListView footerIconScrollview = rootView.findViewById(id);
      if (footerIconScrollview == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Both children were found by this point. The root still has to be a RelativeLayout, or the
      // cast throws.
      return new ActivityScrollpanelBinding((RelativeLayout) rootView, footerIconScrollview,
          viewpager);
    }
    // Converts the last ID tried into its resource name, so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
