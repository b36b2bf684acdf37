/*
 * Binds the gis_user_credential layout: user and password edit fields with their labels, a server
 * URL label, a page title, OK and Cancel buttons, and the LinearLayout groups that hold them. bind
 * looks up thirteen children by id in a fixed order and throws a NullPointerException naming the
 * first missing id. It uses the root itself as llesignature, so that field never fails to resolve.
 * Instances come only from bind, so every field of a binding is set.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisUserCredentialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * etPassword and etUser are the editable inputs; this class only holds references to them and
   * never reads or writes their text.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llGISSig;

  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llUser;

  /**
   * Not looked up by id: bind assigns the root view here, so llesignature and getRoot() return the
   * same object.
   */
  @NonNull
  public final LinearLayout llesignature;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvServerUrl;

  @NonNull
  public final TextView tvUser;

  private GisUserCredentialBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull EditText etPassword, @NonNull EditText etUser,
      @NonNull LinearLayout llButtons, @NonNull LinearLayout llGISSig,
      @NonNull LinearLayout llPageTitle, @NonNull LinearLayout llPassword,
      @NonNull LinearLayout llUser, @NonNull LinearLayout llesignature,
      @NonNull TextView tvPageTitle, @NonNull TextView tvPassword, @NonNull TextView tvServerUrl,
      @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.etPassword = etPassword;
    this.etUser = etUser;
    this.llButtons = llButtons;
    this.llGISSig = llGISSig;
    this.llPageTitle = llPageTitle;
    this.llPassword = llPassword;
    this.llUser = llUser;
    this.llesignature = llesignature;
    this.tvPageTitle = tvPageTitle;
    this.tvPassword = tvPassword;
    this.tvServerUrl = tvServerUrl;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisUserCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and false, so the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisUserCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view while the parent still supplies layout
    // parameters. The branch below attaches it once and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gis_user_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisUserCredentialBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each failed check breaks out with id still naming
    // that view.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss. For example, if both btnOk
      // and tvUser were absent, only btnOk would be reported.
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUser;
      EditText etUser = rootView.findViewById(id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = rootView.findViewById(id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llGISSig;
      LinearLayout llGISSig = rootView.findViewById(id);
      if (llGISSig == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      LinearLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llPassword;
      LinearLayout llPassword = rootView.findViewById(id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.llUser;
      LinearLayout llUser = rootView.findViewById(id);
      if (llUser == null) {
        break missingId;
      }

      // Sits between lookups without assigning id. If a later lookup fails, the message still
      // names that later view, not this one.
      LinearLayout llesignature = (LinearLayout) rootView;

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = rootView.findViewById(id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvServerUrl;
      TextView tvServerUrl = rootView.findViewById(id);
      if (tvServerUrl == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = rootView.findViewById(id);
      if (tvUser == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout at the top of the layout. The root is passed both as
      // rootView and as llesignature.
      return new GisUserCredentialBinding((LinearLayout) rootView, btnCancel, btnOk, etPassword,
          etUser, llButtons, llGISSig, llPageTitle, llPassword, llUser, llesignature, tvPageTitle,
          tvPassword, tvServerUrl, tvUser);
    }
    // getResourceName gives the package:type/entry form, so a layout lacking tvServerUrl yields a
    // message ending in id/tvServerUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
