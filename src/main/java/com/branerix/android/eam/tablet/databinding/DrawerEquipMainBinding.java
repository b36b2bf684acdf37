/*
 * Binds the drawer_equip_main layout, a DrawerLayout root with a content frame, a left drawer and
 * two included sub-layouts, to typed fields. Both inflate overloads end in bind, which checks each
 * required id in a fixed order and builds nested EquipListBinding and DrawerHeaderBinding objects
 * for the included views. If any lookup fails, nothing is constructed and bind throws a
 * NullPointerException that names the missing id.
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

public final class DrawerEquipMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Refers to the same view as the private rootView; the layout's root is used directly rather
   * than looked up by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Wraps the view found under id drawerinclude; its own fields come from EquipListBinding.bind.
   */
  @NonNull
  public final EquipListBinding drawerinclude;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final DrawerHeaderBinding leftDrawerTop;

  private DrawerEquipMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull EquipListBinding drawerinclude,
      @NonNull LinearLayout leftDrawer, @NonNull ListView leftDrawerList,
      @NonNull DrawerHeaderBinding leftDrawerTop) {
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
  public static DrawerEquipMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerEquipMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always created unattached so that bind runs on it first, and it is added to
    // parent afterwards if requested. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.drawer_equip_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerEquipMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // Reached only once content_frame is found; a root of any other type throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawerinclude;
      View drawerinclude = rootView.findViewById(id);
      if (drawerinclude == null) {
        break missingId;
      }
      // Any view missing inside the included layout makes this nested bind throw, before the
      // remaining ids here are checked.
      EquipListBinding binding_drawerinclude = EquipListBinding.bind(drawerinclude);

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
      // The left_drawer_top view is handed to DrawerHeaderBinding.bind, which requires it to be a
      // LinearLayout holding that class's four ids.
      DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

      return new DrawerEquipMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
    }
    // id holds the last assigned value, which is the lookup that failed; for a missing left_drawer
    // the message ends in id/left_drawer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
