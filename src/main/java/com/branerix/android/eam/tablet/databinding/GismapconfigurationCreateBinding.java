/*
 * Binds the gismapconfiguration_create layout into one immutable object with a typed field for
 * each named view: three buttons, a checkbox, five edit texts, seven text views, a relative layout
 * and the top linear layout. The inflate overloads create the view tree and always end in bind.
 * bind checks every required id in a fixed order and builds the instance only when all seventeen
 * lookups succeed and the top view casts to LinearLayout. Code that works with this layout reads
 * user input and attaches listeners through the fields of one returned instance, instead of
 * searching the tree again.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GismapconfigurationCreateBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. It is the same object as fragmentRoot, since bind casts
   * the top view once for that field and again for this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnChooseBasemap;

  @NonNull
  public final Button btnCreate;

  /**
   * CheckBox is a CompoundButton, so its checked state is read and set through this field once
   * bound.
   */
  @NonNull
  public final CheckBox chkOffline;

  /**
   * The five EditText fields are adjacent in type order. Values typed by the user are read from
   * these objects, which stay the live views of the inflated tree, not copies.
   */
  @NonNull
  public final EditText etBasemapServerUrl;

  @NonNull
  public final EditText etFeatureServerUrl;

  @NonNull
  public final EditText etMapCode;

  @NonNull
  public final EditText etMapDescription;

  @NonNull
  public final EditText etOrganizationDepartment;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final TextView tvBasemapServerUrl;

  @NonNull
  public final TextView tvFeatureServerUrl;

  @NonNull
  public final TextView tvMapCode;

  @NonNull
  public final TextView tvMapDescription;

  @NonNull
  public final TextView tvOffline;

  @NonNull
  public final TextView tvOrganizationDepartment;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order must match the argument order in bind's return call. Five EditText and seven
   * TextView parameters sit side by side, so exchanging two of the same type compiles without
   * error and binds a field to the wrong view.
   */
  private GismapconfigurationCreateBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnChooseBasemap, @NonNull Button btnCreate,
      @NonNull CheckBox chkOffline, @NonNull EditText etBasemapServerUrl,
      @NonNull EditText etFeatureServerUrl, @NonNull EditText etMapCode,
      @NonNull EditText etMapDescription, @NonNull EditText etOrganizationDepartment,
      @NonNull LinearLayout fragmentRoot, @NonNull RelativeLayout rlPopupLayout,
      @NonNull TextView tvBasemapServerUrl, @NonNull TextView tvFeatureServerUrl,
      @NonNull TextView tvMapCode, @NonNull TextView tvMapDescription, @NonNull TextView tvOffline,
      @NonNull TextView tvOrganizationDepartment, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnChooseBasemap = btnChooseBasemap;
    this.btnCreate = btnCreate;
    this.chkOffline = chkOffline;
    this.etBasemapServerUrl = etBasemapServerUrl;
    this.etFeatureServerUrl = etFeatureServerUrl;
    this.etMapCode = etMapCode;
    this.etMapDescription = etMapDescription;
    this.etOrganizationDepartment = etOrganizationDepartment;
    this.fragmentRoot = fragmentRoot;
    this.rlPopupLayout = rlPopupLayout;
    this.tvBasemapServerUrl = tvBasemapServerUrl;
    this.tvFeatureServerUrl = tvFeatureServerUrl;
    this.tvMapCode = tvMapCode;
    this.tvMapDescription = tvMapDescription;
    this.tvOffline = tvOffline;
    this.tvOrganizationDepartment = tvOrganizationDepartment;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GismapconfigurationCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the inflater cannot build layout parameters for the
    // top view, and the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GismapconfigurationCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout's top view, and attachment
    // is done separately below. With attachToParent true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.gismapconfiguration_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GismapconfigurationCreateBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnChooseBasemap;
      Button btnChooseBasemap = rootView.findViewById(id);
      if (btnChooseBasemap == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.chkOffline;
      // The variable's declared type drives the generic findViewById cast, so a view under this id
      // that is not a CheckBox throws ClassCastException here instead of breaking out with the
      // missing-view message.
      CheckBox chkOffline = rootView.findViewById(id);
      if (chkOffline == null) {
        break missingId;
      }

      id = R.id.etBasemapServerUrl;
      EditText etBasemapServerUrl = rootView.findViewById(id);
      if (etBasemapServerUrl == null) {
        break missingId;
      }

      id = R.id.etFeatureServerUrl;
      EditText etFeatureServerUrl = rootView.findViewById(id);
      if (etFeatureServerUrl == null) {
        break missingId;
      }

      id = R.id.etMapCode;
      EditText etMapCode = rootView.findViewById(id);
      if (etMapCode == null) {
        break missingId;
      }

      id = R.id.etMapDescription;
      EditText etMapDescription = rootView.findViewById(id);
      if (etMapDescription == null) {
        break missingId;
      }

      id = R.id.etOrganizationDepartment;
      EditText etOrganizationDepartment = rootView.findViewById(id);
      if (etOrganizationDepartment == null) {
        break missingId;
      }

      // The top view fills this field directly. The cast runs only after nine lookups succeed, so
      // a missing earlier id is reported first, and a top view of another type fails here with
      // ClassCastException before the remaining eight lookups run.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.rlPopupLayout;
      // findViewById searches the whole subtree under the top view, so the remaining views are
      // found whether or not they sit inside this relative layout.
      RelativeLayout rlPopupLayout = rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.tvBasemapServerUrl;
      TextView tvBasemapServerUrl = rootView.findViewById(id);
      if (tvBasemapServerUrl == null) {
        break missingId;
      }

      id = R.id.tvFeatureServerUrl;
      TextView tvFeatureServerUrl = rootView.findViewById(id);
      if (tvFeatureServerUrl == null) {
        break missingId;
      }

      id = R.id.tvMapCode;
      TextView tvMapCode = rootView.findViewById(id);
      if (tvMapCode == null) {
        break missingId;
      }

      id = R.id.tvMapDescription;
      TextView tvMapDescription = rootView.findViewById(id);
      if (tvMapDescription == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = rootView.findViewById(id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tvOrganizationDepartment;
      TextView tvOrganizationDepartment = rootView.findViewById(id);
      if (tvOrganizationDepartment == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The first argument is the top view cast again for the private rootView field. The
      // remaining eighteen must stay in the constructor's parameter order.
      return new GismapconfigurationCreateBinding((LinearLayout) rootView, btnCancel,
          btnChooseBasemap, btnCreate, chkOffline, etBasemapServerUrl, etFeatureServerUrl,
          etMapCode, etMapDescription, etOrganizationDepartment, fragmentRoot, rlPopupLayout,
          tvBasemapServerUrl, tvFeatureServerUrl, tvMapCode, tvMapDescription, tvOffline,
          tvOrganizationDepartment, tvTitle);
    }
    // Every break happens right after a null lookup, so id names the first missing view in lookup
    // order. For example, with both etMapCode and tvTitle absent, only etMapCode is reported,
    // because binding stops before tvTitle is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
