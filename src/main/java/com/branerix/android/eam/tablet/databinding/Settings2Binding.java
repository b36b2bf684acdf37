/*
 * Binds the settings2 layout: a LinearLayout with a title row, holding a close button and title
 * text, above an expandable settings list. inflate creates the tree, and bind looks up the four
 * children in order, throwing with the first missing ID. Any binding it returns therefore holds
 * all four views.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class Settings2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  /**
   * An ExpandableListView, so it takes an ExpandableListAdapter instead of a plain ListAdapter.
   */
  @NonNull
  public final ExpandableListView settingslist;

  @NonNull
  public final TextView tvPageTitle;

  private Settings2Binding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle, @NonNull ExpandableListView settingslist,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.settingslist = settingslist;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Settings2Binding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; callers attach getRoot() themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Settings2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent supplies only layout params here. Attaching happens through addView below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.settings2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Settings2Binding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    // No field aliases the root here, so getRoot is the only way to reach it.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.settingslist;
      ExpandableListView settingslist = rootView.findViewById(id);
      if (settingslist == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // only after all four lookups succeed.
      return new Settings2Binding((LinearLayout) rootView, ibClose, llPageTitle, settingslist,
          tvPageTitle);
    }
    // For example, a layout lacking the expandable list leaves id at R.id.settingslist, and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
