/*
 * Wraps the gis_mapmenu_layout layout, exposing its root LinearLayout and a required
 * ExpandableListView. Calls flow from inflate to bind to the private constructor. bind throws a
 * NullPointerException naming the ID when the list is missing, so a returned instance never holds
 * null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisMapmenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView mapmenulist;

  private GisMapmenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView mapmenulist) {
    this.rootView = rootView;
    this.mapmenulist = mapmenulist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisMapmenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and receives no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapmenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the addView step, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.gis_mapmenu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapmenuLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // findViewById searches the root and its descendants; a null result exits the block with id
      // still naming this list, which becomes the message text below.
      id = R.id.mapmenulist;
      ExpandableListView mapmenulist = rootView.findViewById(id);
      if (mapmenulist == null) {
        break missingId;
      }

      return new GisMapmenuLayoutBinding((LinearLayout) rootView, mapmenulist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
