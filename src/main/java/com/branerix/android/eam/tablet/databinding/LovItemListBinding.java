/*
 * Gathers typed references to every view of the lov_item_list layout, one of which is itself a
 * nested binding built by EquipStructureBinding.bind. inflate builds the layout and passes its
 * root to bind, which looks up each child in a fixed order and hands all of them to the private
 * constructor. bind stops at the first missing ID and throws with that resource's name. The outer
 * LinearLayout is stored twice, as the root returned by getRoot and as llLovOuter, so both fields
 * refer to one object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.SegmentedControlButton;
import com.branerix.android.eam.tablet.custom.listview_custom;

public final class LovItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup LOVSegmentControl;

  /**
   * Inside this class the identifier ListView names both this field, typed SegmentedControlButton,
   * and the widget type android.widget.ListView. Java picks by context, so the type in a
   * declaration such as lvSearchKeyFields still means the widget class.
   */
  @NonNull
  public final SegmentedControlButton ListView;

  @NonNull
  public final LinearLayout MainLinearLayout;

  @NonNull
  public final SegmentedControlButton StructureView;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final Button ibClearLOV;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ibConnected;

  @NonNull
  public final Button ibDone;

  @NonNull
  public final LinearLayout llLovInner;

  /**
   * Not looked up by ID: this is the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout llLovOuter;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llPhoneHeader;

  @NonNull
  public final LinearLayout llSmartHeader;

  @NonNull
  public final LinearLayout llToolBar;

  /**
   * Holds a binding object, not a view: bind finds the view with ID llstructureFragment and passes
   * it to EquipStructureBinding.bind, whose fields give access to that subtree.
   */
  @NonNull
  public final EquipStructureBinding llstructureFragment;

  /**
   * Typed android.widget.ListView, unlike the field named ListView above.
   */
  @NonNull
  public final ListView lvSearchKeyFields;

  /**
   * Typed with the project's listview_custom class, so the view under ID lvlovlist must be that
   * class or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final listview_custom lvlovlist;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final RelativeLayout rlLinearLayout;

  @NonNull
  public final SearchView svSearch;

  @NonNull
  public final TextView tvConnected;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPlsEnterVal;

  @NonNull
  public final TextView tvSearchKeyField;

  /**
   * Only bind calls this, after every argument has been checked for null, so each public field can
   * be read without a null check.
   */
  private LovItemListBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup LOVSegmentControl, @NonNull SegmentedControlButton ListView,
      @NonNull LinearLayout MainLinearLayout, @NonNull SegmentedControlButton StructureView,
      @NonNull ImageButton btnScan, @NonNull Button ibClearLOV, @NonNull ImageButton ibClose,
      @NonNull ImageView ibConnected, @NonNull Button ibDone, @NonNull LinearLayout llLovInner,
      @NonNull LinearLayout llLovOuter, @NonNull RelativeLayout llPageTitle,
      @NonNull LinearLayout llPhoneHeader, @NonNull LinearLayout llSmartHeader,
      @NonNull LinearLayout llToolBar, @NonNull EquipStructureBinding llstructureFragment,
      @NonNull ListView lvSearchKeyFields, @NonNull listview_custom lvlovlist,
      @NonNull ProgressBar progressbar, @NonNull RelativeLayout rlLinearLayout,
      @NonNull SearchView svSearch, @NonNull TextView tvConnected, @NonNull TextView tvPageTitle,
      @NonNull TextView tvPlsEnterVal, @NonNull TextView tvSearchKeyField) {
    this.rootView = rootView;
    this.LOVSegmentControl = LOVSegmentControl;
    this.ListView = ListView;
    this.MainLinearLayout = MainLinearLayout;
    this.StructureView = StructureView;
    this.btnScan = btnScan;
    this.ibClearLOV = ibClearLOV;
    this.ibClose = ibClose;
    this.ibConnected = ibConnected;
    this.ibDone = ibDone;
    this.llLovInner = llLovInner;
    this.llLovOuter = llLovOuter;
    this.llPageTitle = llPageTitle;
    this.llPhoneHeader = llPhoneHeader;
    this.llSmartHeader = llSmartHeader;
    this.llToolBar = llToolBar;
    this.llstructureFragment = llstructureFragment;
    this.lvSearchKeyFields = lvSearchKeyFields;
    this.lvlovlist = lvlovlist;
    this.progressbar = progressbar;
    this.rlLinearLayout = rlLinearLayout;
    this.svSearch = svSearch;
    this.tvConnected = tvConnected;
    this.tvPageTitle = tvPageTitle;
    this.tvPlsEnterVal = tvPlsEnterVal;
    this.tvSearchKeyField = tvSearchKeyField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces an unattached hierarchy with default layout parameters, since no parent is given to
   * the inflater.
   */
  @NonNull
  public static LovItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LovItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent's layout parameters
    // while still returning the layout root, which bind needs. The separate addView then does the
    // attaching, and throws NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.lov_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required IDs. findViewById also matches the view
   * itself, so a child's ID could be found on the root. A view of the wrong class under a matching
   * ID throws ClassCastException instead of taking the missing-ID path.
   */
  @NonNull
  public static LovItemListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup and read only after a break, so the error path always names
    // the ID that failed. Example: if btnScan and ibDone are both absent, the loop over earlier
    // IDs succeeds, btnScan breaks out, and the message names btnScan's resource.
    missingId: {
      id = R.id.LOVSegmentControl;
      RadioGroup LOVSegmentControl = (RadioGroup) rootView.findViewById(id);
      if (LOVSegmentControl == null) {
        break missingId;
      }

      id = R.id.ListView;
      SegmentedControlButton ListView = (SegmentedControlButton) rootView.findViewById(id);
      if (ListView == null) {
        break missingId;
      }

      id = R.id.MainLinearLayout;
      LinearLayout MainLinearLayout = (LinearLayout) rootView.findViewById(id);
      if (MainLinearLayout == null) {
        break missingId;
      }

      id = R.id.StructureView;
      SegmentedControlButton StructureView = (SegmentedControlButton) rootView.findViewById(id);
      if (StructureView == null) {
        break missingId;
      }

      id = R.id.btnScan;
      ImageButton btnScan = (ImageButton) rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.ibClearLOV;
      Button ibClearLOV = (Button) rootView.findViewById(id);
      if (ibClearLOV == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = (ImageButton) rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibConnected;
      ImageView ibConnected = (ImageView) rootView.findViewById(id);
      if (ibConnected == null) {
        break missingId;
      }

      id = R.id.ibDone;
      Button ibDone = (Button) rootView.findViewById(id);
      if (ibDone == null) {
        break missingId;
      }

      // The resource ID is llLov_inner while the field is llLovInner, so search the layout by the
      // underscored name.
      id = R.id.llLov_inner;
      LinearLayout llLovInner = (LinearLayout) rootView.findViewById(id);
      if (llLovInner == null) {
        break missingId;
      }

      // The root is used directly with no lookup or null check, which sets no id. A root that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout llLovOuter = (LinearLayout) rootView;

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = (RelativeLayout) rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llPhoneHeader;
      LinearLayout llPhoneHeader = (LinearLayout) rootView.findViewById(id);
      if (llPhoneHeader == null) {
        break missingId;
      }

      id = R.id.llSmartHeader;
      LinearLayout llSmartHeader = (LinearLayout) rootView.findViewById(id);
      if (llSmartHeader == null) {
        break missingId;
      }

      id = R.id.llToolBar;
      LinearLayout llToolBar = (LinearLayout) rootView.findViewById(id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.llstructureFragment;
      // Fetched as a plain View, because only EquipStructureBinding.bind needs its concrete type.
      View llstructureFragment = rootView.findViewById(id);
      if (llstructureFragment == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so a failure raised inside it
      // surfaces before later IDs such as lvSearchKeyFields are checked.
      EquipStructureBinding binding_llstructureFragment = EquipStructureBinding.bind(llstructureFragment);

      id = R.id.lvSearchKeyFields;
      ListView lvSearchKeyFields = (ListView) rootView.findViewById(id);
      if (lvSearchKeyFields == null) {
        break missingId;
      }

      id = R.id.lvlovlist;
      listview_custom lvlovlist = (listview_custom) rootView.findViewById(id);
      if (lvlovlist == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = (ProgressBar) rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.rlLinearLayout;
      RelativeLayout rlLinearLayout = (RelativeLayout) rootView.findViewById(id);
      if (rlLinearLayout == null) {
        break missingId;
      }

      id = R.id.svSearch;
      SearchView svSearch = (SearchView) rootView.findViewById(id);
      if (svSearch == null) {
        break missingId;
      }

      id = R.id.tvConnected;
      TextView tvConnected = (TextView) rootView.findViewById(id);
      if (tvConnected == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = (TextView) rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPlsEnterVal;
      TextView tvPlsEnterVal = (TextView) rootView.findViewById(id);
      if (tvPlsEnterVal == null) {
        break missingId;
      }

      id = R.id.tvSearchKeyField;
      TextView tvSearchKeyField = (TextView) rootView.findViewById(id);
      if (tvSearchKeyField == null) {
        break missingId;
      }

      // llLovOuter fills both the rootView and llLovOuter parameters, so the root appears twice in
      // the argument list.
      return new LovItemListBinding(llLovOuter, LOVSegmentControl, ListView, MainLinearLayout,
          StructureView, btnScan, ibClearLOV, ibClose, ibConnected, ibDone, llLovInner, llLovOuter,
          llPageTitle, llPhoneHeader, llSmartHeader, llToolBar, binding_llstructureFragment,
          lvSearchKeyFields, lvlovlist, progressbar, rlLinearLayout, svSearch, tvConnected,
          tvPageTitle, tvPlsEnterVal, tvSearchKeyField);
    }
    // getResourceName gives the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/btnScan".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
