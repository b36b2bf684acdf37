/*
 * Wraps the views of R.layout.equip_structure so callers get typed references to its two buttons,
 * header rows, tree list, title area, image and three holder views, with no per-view lookups of
 * their own. Both inflate overloads load the layout and hand its root to bind. bind checks every
 * required id in a fixed order and builds the object through the private constructor only when all
 * are present. Every field is final, so a binding always refers to the views under the one root it
 * was built from.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.treeview.TreeViewList;

public final class EquipStructureBinding implements ViewBinding {
  /**
   * The root passed to bind, kept so getRoot can return it; bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddNonConformity;

  @NonNull
  public final Button btnCreateWO;

  @NonNull
  public final LinearLayout llListHeader;

  @NonNull
  public final LinearLayout llStructHeader;

  /**
   * Typed as the app's own TreeViewList, so the element with id mainTreeView must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TreeViewList mainTreeView;

  @NonNull
  public final RelativeLayout rlPageTitle;

  @NonNull
  public final ImageView treeviewListItemImage;

  @NonNull
  public final TextView tvStructureTitle;

  @NonNull
  public final View vwBlkHolder1;

  @NonNull
  public final View vwBlkHolder2;

  @NonNull
  public final View vwBlkHolder3;

  /**
   * Private so instances come only from bind, which has already rejected any missing view; the
   * parameter order must match the call at the end of bind.
   */
  private EquipStructureBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddNonConformity, @NonNull Button btnCreateWO,
      @NonNull LinearLayout llListHeader, @NonNull LinearLayout llStructHeader,
      @NonNull TreeViewList mainTreeView, @NonNull RelativeLayout rlPageTitle,
      @NonNull ImageView treeviewListItemImage, @NonNull TextView tvStructureTitle,
      @NonNull View vwBlkHolder1, @NonNull View vwBlkHolder2, @NonNull View vwBlkHolder3) {
    this.rootView = rootView;
    this.btnAddNonConformity = btnAddNonConformity;
    this.btnCreateWO = btnCreateWO;
    this.llListHeader = llListHeader;
    this.llStructHeader = llStructHeader;
    this.mainTreeView = mainTreeView;
    this.rlPageTitle = rlPageTitle;
    this.treeviewListItemImage = treeviewListItemImage;
    this.tvStructureTitle = tvStructureTitle;
    this.vwBlkHolder1 = vwBlkHolder1;
    this.vwBlkHolder2 = vwBlkHolder2;
    this.vwBlkHolder3 = vwBlkHolder3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root's own layout_ attributes
   * have no parent to be resolved against.
   */
  @NonNull
  public static EquipStructureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipStructureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below means the parent only supplies layout params
    // during inflation; whether the view is added is decided solely by attachToParent.
    View root = inflater.inflate(R.layout.equip_structure, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing id still throws even though the root may
    // already sit inside the parent.
    return bind(root);
  }

  @NonNull
  public static EquipStructureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it; reaching
    // the return inside means all eleven views were found.
    missingId: {
      // id is overwritten before each lookup, so at a break it holds the id that failed: if only
      // btnCreateWO is absent, btnAddNonConformity is found, id becomes R.id.btnCreateWO, and that
      // name is reported.
      id = R.id.btnAddNonConformity;
      Button btnAddNonConformity = rootView.findViewById(id);
      if (btnAddNonConformity == null) {
        break missingId;
      }

      id = R.id.btnCreateWO;
      Button btnCreateWO = rootView.findViewById(id);
      if (btnCreateWO == null) {
        break missingId;
      }

      id = R.id.llListHeader;
      LinearLayout llListHeader = rootView.findViewById(id);
      if (llListHeader == null) {
        break missingId;
      }

      id = R.id.llStructHeader;
      LinearLayout llStructHeader = rootView.findViewById(id);
      if (llStructHeader == null) {
        break missingId;
      }

      id = R.id.mainTreeView;
      TreeViewList mainTreeView = rootView.findViewById(id);
      if (mainTreeView == null) {
        break missingId;
      }

      id = R.id.rlPageTitle;
      RelativeLayout rlPageTitle = rootView.findViewById(id);
      if (rlPageTitle == null) {
        break missingId;
      }

      id = R.id.treeview_list_item_image;
      ImageView treeviewListItemImage = rootView.findViewById(id);
      if (treeviewListItemImage == null) {
        break missingId;
      }

      id = R.id.tvStructureTitle;
      TextView tvStructureTitle = rootView.findViewById(id);
      if (tvStructureTitle == null) {
        break missingId;
      }

      id = R.id.vwBlkHolder1;
      View vwBlkHolder1 = rootView.findViewById(id);
      if (vwBlkHolder1 == null) {
        break missingId;
      }

      id = R.id.vwBlkHolder2;
      View vwBlkHolder2 = rootView.findViewById(id);
      if (vwBlkHolder2 == null) {
        break missingId;
      }

      id = R.id.vwBlkHolder3;
      View vwBlkHolder3 = rootView.findViewById(id);
      if (vwBlkHolder3 == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; it runs only after all lookups
      // pass, so a wrong root type surfaces as ClassCastException, not as the missing-view error.
      return new EquipStructureBinding((LinearLayout) rootView, btnAddNonConformity, btnCreateWO,
          llListHeader, llStructHeader, mainTreeView, rlPageTitle, treeviewListItemImage,
          tvStructureTitle, vwBlkHolder1, vwBlkHolder2, vwBlkHolder3);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; the ones after it are never
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
