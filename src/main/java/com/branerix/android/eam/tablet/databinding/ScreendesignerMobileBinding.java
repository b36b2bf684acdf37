/*
 * Binds the screendesigner_mobile layout, whose root is a DrawerLayout holding a content frame and
 * a left drawer made of a header and a list. bind checks the content frame, drawer, list and
 * header in that order and wraps the header view in a DrawerHeaderBinding. It then builds a holder
 * with fixed fields through which callers reach the frame and the drawer.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ScreendesignerMobileBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Same instance as the root; bind casts instead of looking it up.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  /**
   * Header views are reached through this nested binding, not as direct fields.
   */
  @NonNull
  public final DrawerHeaderBinding leftDrawerTop;

  private ScreendesignerMobileBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout leftDrawer, @NonNull ListView leftDrawerList,
      @NonNull DrawerHeaderBinding leftDrawerTop) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerList = leftDrawerList;
    this.leftDrawerTop = leftDrawerTop;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreendesignerMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreendesignerMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to addView, so the returned binding wraps the inflated root and
    // not the parent.
    View root = inflater.inflate(R.layout.screendesigner_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreendesignerMobileBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      // The XML IDs keep their underscores, as in R.id.content_frame, while the fields use
      // camelCase.
      id = R.id.content_frame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // This cast runs after the content frame check, so a missing content_frame is reported
      // before a wrong root type would throw ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.left_drawer;
      LinearLayout leftDrawer = rootView.findViewById(id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_list;
      ListView leftDrawerList = rootView.findViewById(id);
      if (leftDrawerList == null) {
        break missingId;
      }

      id = R.id.left_drawer_top;
      View leftDrawerTop = rootView.findViewById(id);
      if (leftDrawerTop == null) {
        break missingId;
      }
      DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

      return new ScreendesignerMobileBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          leftDrawer, leftDrawerList, binding_leftDrawerTop);
    }
    // Only a break reaches this line. For example, a missing header leaves id at
    // R.id.left_drawer_top, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
