/*
 * Collects the views of the drawer_flex_main layout into final fields behind a DrawerLayout root.
 * inflate creates the tree and delegates to bind. bind resolves content_frame, drawerinclude,
 * left_drawer, left_drawer_list and left_drawer_top in that order, turning the two included views
 * into FlexMainBinding and DrawerHeaderBinding objects. The first id that cannot be found stops
 * the process and is reported by name in a NullPointerException.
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

public final class DrawerFlexMainBinding implements ViewBinding {
  /**
   * Kept separate from drawerLayout only for getRoot; both hold the cast rootView.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Built by FlexMainBinding.bind from the view with id drawerinclude.
   */
  @NonNull
  public final FlexMainBinding drawerinclude;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final DrawerHeaderBinding leftDrawerTop;

  private DrawerFlexMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull FlexMainBinding drawerinclude,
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
  public static DrawerFlexMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFlexMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A false third argument means the inflater only uses parent for layout parameters; the
    // explicit addView below attaches the root when asked, so parent must not be null in that
    // case.
    View root = inflater.inflate(R.layout.drawer_flex_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFlexMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.content_frame;
      // A null result from any lookup, not an exception, is what sends control to the throw after
      // the block.
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // Casts rather than looks up, so a root that is not a DrawerLayout fails here with
      // ClassCastException, provided content_frame was found first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawerinclude;
      View drawerinclude = rootView.findViewById(id);
      if (drawerinclude == null) {
        break missingId;
      }
      // The nested bind can throw on its own for a view missing in the included layout.
      FlexMainBinding binding_drawerinclude = FlexMainBinding.bind(drawerinclude);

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
      // left_drawer_top is bound last, so a missing header view is found only after the four
      // earlier lookups succeed.
      DrawerHeaderBinding binding_leftDrawerTop = DrawerHeaderBinding.bind(leftDrawerTop);

      return new DrawerFlexMainBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          binding_drawerinclude, leftDrawer, leftDrawerList, binding_leftDrawerTop);
    }
    // Example: with drawerinclude absent, id equals R.id.drawerinclude at the break, and
    // getResourceName yields a name ending in id/drawerinclude.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
