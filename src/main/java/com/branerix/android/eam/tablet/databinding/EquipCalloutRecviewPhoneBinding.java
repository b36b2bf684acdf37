/*
 * Binds the views of the equip_callout_recview_phone layout and casts its LinearLayout root as
 * fragmentRoot. inflate builds the layout and passes the root to bind. bind requires a close
 * button, a title bar held as a LinearLayout, the CalloutRecordView, the options button, a scroll
 * view and the title text. It checks them in that order and throws on the first absent one.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.CalloutRecordView;
import com.branerix.android.eam.tablet.R;

public final class EquipCalloutRecviewPhoneBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object bind passes as fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final CalloutRecordView llRecordView;

  @NonNull
  public final ImageButton options;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private, so instances come only from bind after all six lookups succeed.
   */
  private EquipCalloutRecviewPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull LinearLayout llPageTitle, @NonNull CalloutRecordView llRecordView,
      @NonNull ImageButton options, @NonNull ScrollView svScroll, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.llRecordView = llRecordView;
    this.options = options;
    this.svScroll = svScroll;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquipCalloutRecviewPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquipCalloutRecviewPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate gets attachToRoot false so it returns the layout root, which bind needs, instead of
    // parent.
    View root = inflater.inflate(R.layout.equip_callout_recview_phone, parent, false);
    // Callers passing attachToParent true must supply a non-null parent, because addView is called
    // on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquipCalloutRecviewPhoneBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // Each step sets id before its lookup; if ibClose is missing, id stays R.id.ibClose and none
    // of the other five views are searched.
    missingId: {
      // Cast before any lookup, so a non-LinearLayout root throws ClassCastException rather than
      // the missing-view error.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      LinearLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      CalloutRecordView llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.options;
      ImageButton options = rootView.findViewById(id);
      if (options == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      return new EquipCalloutRecviewPhoneBinding((LinearLayout) rootView, fragmentRoot, ibClose,
          llPageTitle, llRecordView, options, svScroll, tvPageTitle);
    }
    // Converts the failing ID to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
