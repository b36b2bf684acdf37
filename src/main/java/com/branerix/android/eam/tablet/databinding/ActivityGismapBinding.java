/*
 * Gives typed access to the map screen built around a drawer layout: the drawer panel, its list,
 * its header and three linear containers. The inflate overloads inflate the layout and pass the
 * root to bind. bind finds each child by ID in a fixed order, wraps the included header in its own
 * binding, and throws naming the first ID it could not find. The drawerLayout field and getRoot
 * both return the same root object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ActivityGismapBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; it is kept separately because getRoot must return it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  /**
   * A nested binding for the included header, built by DrawerHeaderBinding.bind from the view
   * found under R.id.left_drawer_top.
   */
  @NonNull
  public final DrawerHeaderBinding leftDrawerTop;

  @NonNull
  public final LinearLayout llinfoContainer;

  @NonNull
  public final LinearLayout llmapContainer;

  @NonNull
  public final LinearLayout llouterContainer;

  private ActivityGismapBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout leftDrawer,
      @NonNull ListView leftDrawerList, @NonNull DrawerHeaderBinding leftDrawerTop,
      @NonNull LinearLayout llinfoContainer, @NonNull LinearLayout llmapContainer,
      @NonNull LinearLayout llouterContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerList = leftDrawerList;
    this.leftDrawerTop = leftDrawerTop;
    this.llinfoContainer = llinfoContainer;
    this.llmapContainer = llmapContainer;
    this.llouterContainer = llouterContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGismapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGismapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root, which bind needs.
    // The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_gismap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGismapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first one that returns null breaks out with id still
    // holding that ID. Lookups after it are not tried.
    missingId: {
      // The drawer layout is the root itself, so no lookup is done and this step cannot break out.
      // A root of another type fails the cast instead.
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
      // Found as a plain View because it is the top of an included layout. Its own children are
      // resolved by the nested bind below.
      View leftDrawerTop = rootView.findViewById(id);
      if (leftDrawerTop == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any checks inside the nested bind happen before
      // llinfoContainer is searched for.
      DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

      id = R.id.llinfoContainer;
      LinearLayout llinfoContainer = rootView.findViewById(id);
      if (llinfoContainer == null) {
        break missingId;
      }

      id = R.id.llmapContainer;
      LinearLayout llmapContainer = rootView.findViewById(id);
      if (llmapContainer == null) {
        break missingId;
      }

      id = R.id.llouterContainer;
      LinearLayout llouterContainer = rootView.findViewById(id);
      if (llouterContainer == null) {
        break missingId;
      }

      return new ActivityGismapBinding((DrawerLayout) rootView, drawerLayout, leftDrawer,
          leftDrawerList, binding_leftDrawerTop, llinfoContainer, llmapContainer, llouterContainer);
    }
    // Only reached by a break, when id holds the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
