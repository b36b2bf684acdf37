/*
 * Binds the drawer_gismapconfig_main layout, a DrawerLayout root holding a content frame and a
 * left drawer, to typed fields. The inflate overloads build the tree and call bind. bind checks
 * content_frame, drawerinclude, left_drawer, left_drawer_list and left_drawer_top in order, and
 * wraps drawerinclude in a GismapconfigListBinding and left_drawer_top in a DrawerHeaderBinding.
 * Instances come only from bind, because the constructor is private, and bind stops at the first
 * missing id with a NullPointerException that names it.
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

public final class DrawerGismapconfigMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Holds the same object as rootView, exposed publicly under the layout's drawer name.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The nested binding over drawerinclude; its children are checked by
   * GismapconfigListBinding.bind, not here.
   */
  @NonNull
  public final GismapconfigListBinding drawerinclude;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final DrawerHeaderBinding leftDrawerTop;

  private DrawerGismapconfigMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull GismapconfigListBinding drawerinclude, @NonNull LinearLayout leftDrawer,
      @NonNull ListView leftDrawerList, @NonNull DrawerHeaderBinding leftDrawerTop) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.drawerinclude = drawerinclude;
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
  public static DrawerGismapconfigMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerGismapconfigMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent-based layout parameters.
    // The addView below attaches it on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.drawer_gismapconfig_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerGismapconfigMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // This cast throws ClassCastException for a root of another type, but only after
      // content_frame has been found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawerinclude;
      View drawerinclude = rootView.findViewById(id);
      if (drawerinclude == null) {
        break missingId;
      }
      // A failure inside the nested bind propagates from here, so left_drawer and the later ids
      // are not checked.
      GismapconfigListBinding binding_drawerinclude = GismapconfigListBinding.bind(drawerinclude);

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
      // The header view must satisfy DrawerHeaderBinding.bind, which needs a LinearLayout root and
      // four child ids.
      DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

      return new DrawerGismapconfigMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
    }
    // Example: if left_drawer_top is absent, id equals R.id.left_drawer_top and the message ends
    // in id/left_drawer_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
