/*
 * Gives typed, checked access to the views of the sync_configuration layout. Either inflate
 * overload builds the tree detached, adds it to the parent only on request, and hands the root to
 * bind. bind looks up each required ID in a fixed order and builds the holder only when every
 * lookup succeeds. The included toolbar is wrapped by ToolbarBinding.bind, so its children are
 * reached through toolbarinclude rather than through this class. All fields are final, so a
 * binding keeps the views it found when it was bound.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Holds eleven public view fields plus the private root, so callers read views directly instead of
 * calling findViewById each time.
 */
public final class SyncConfigurationBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as LinearLayout rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView groupslistview;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llgroupslist;

  @NonNull
  public final LinearLayout llrecordLayout;

  @NonNull
  public final LinearLayout llsyncrecordview;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final ScrollView scroller;

  /**
   * A nested binding rather than a raw View, so the included layout's own views are reached as its
   * fields.
   */
  @NonNull
  public final ToolbarBinding toolbarinclude;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind, where each argument has already passed its null
   * check.
   */
  private SyncConfigurationBinding(@NonNull LinearLayout rootView, @NonNull ListView groupslistview,
      @NonNull ImageButton ibBack, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle, @NonNull LinearLayout llgroupslist,
      @NonNull LinearLayout llrecordLayout, @NonNull LinearLayout llsyncrecordview,
      @NonNull LinearLayout rowLayout, @NonNull ScrollView scroller,
      @NonNull ToolbarBinding toolbarinclude, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.groupslistview = groupslistview;
    this.ibBack = ibBack;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.llgroupslist = llgroupslist;
    this.llrecordLayout = llrecordLayout;
    this.llsyncrecordview = llsyncrecordview;
    this.rowLayout = rowLayout;
    this.scroller = scroller;
    this.toolbarinclude = toolbarinclude;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment means the root is inflated standalone, without layout
    // parameters from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, while a non-null parent still supplies layout parameters; attaching is then done by
    // hand so bind receives that root.
    View root = inflater.inflate(R.layout.sync_configuration, parent, false);
    // Requesting attachment with a null parent fails at addView, so callers must pass a parent
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncConfigurationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    // The first ID not found is the one reported; for example, if both ibBack and ibClose are
    // absent, the error names ibBack because it is checked first.
    missingId: {
      id = R.id.groupslistview;
      ListView groupslistview = rootView.findViewById(id);
      if (groupslistview == null) {
        break missingId;
      }

      id = R.id.ibBack;
      ImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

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

      id = R.id.llgroupslist;
      LinearLayout llgroupslist = rootView.findViewById(id);
      if (llgroupslist == null) {
        break missingId;
      }

      id = R.id.llrecordLayout;
      LinearLayout llrecordLayout = rootView.findViewById(id);
      if (llrecordLayout == null) {
        break missingId;
      }

      id = R.id.llsyncrecordview;
      LinearLayout llsyncrecordview = rootView.findViewById(id);
      if (llsyncrecordview == null) {
        break missingId;
      }

      id = R.id.rowLayout;
      LinearLayout rowLayout = rootView.findViewById(id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.scroller;
      ScrollView scroller = rootView.findViewById(id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = rootView.findViewById(id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, so ToolbarBinding.bind runs before
      // tvPageTitle is looked up.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new SyncConfigurationBinding((LinearLayout) rootView, groupslistview, ibBack, ibClose,
          llPageTitle, llgroupslist, llrecordLayout, llsyncrecordview, rowLayout, scroller,
          binding_toolbarinclude, tvPageTitle);
    }
    // Reached only through a break, with id still holding the failed lookup's ID; getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
