package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Exposes fourteen public final fields; rlRelativeLayout and getRoot return the same
 * RelativeLayout.
 */
public final class TimeoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSwitchUser;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final GridLayout glLogin;

  /**
   * A nested binding for the included layout, so its children are reached through it rather than
   * through this class.
   */
  @NonNull
  public final CopyrightIncludeBinding inclCopyright;

  @NonNull
  public final ImageView ivPassword;

  @NonNull
  public final ImageView ivUsername;

  @NonNull
  public final RelativeLayout rlPassword;

  /**
   * An alias of the root view, not a separate child.
   */
  @NonNull
  public final RelativeLayout rlRelativeLayout;

  @NonNull
  public final RelativeLayout rlUsername;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView txtmsg;

  /**
   * Private; bind is the only caller, so every argument has passed its null check before it
   * arrives here.
   */
  private TimeoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin,
      @NonNull Button btnSwitchUser, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull GridLayout glLogin, @NonNull CopyrightIncludeBinding inclCopyright,
      @NonNull ImageView ivPassword, @NonNull ImageView ivUsername,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlRelativeLayout,
      @NonNull RelativeLayout rlUsername, @NonNull TextView tvAppName, @NonNull TextView tvAppVersion,
      @NonNull TextView txtmsg) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnSwitchUser = btnSwitchUser;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.glLogin = glLogin;
    this.inclCopyright = inclCopyright;
    this.ivPassword = ivPassword;
    this.ivUsername = ivUsername;
    this.rlPassword = rlPassword;
    this.rlRelativeLayout = rlRelativeLayout;
    this.rlUsername = rlUsername;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.txtmsg = txtmsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent without attaching leaves the root standalone, with no parent layout parameters
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; when a parent is given it still
    // supplies layout parameters, and addView below does any attaching.
    View root = inflater.inflate(R.layout.timeout, parent, false);
    // Requesting attachment requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    // Lookups run top to bottom and stop at the first miss; for example, a tree lacking both
    // etPassword and txtmsg reports etPassword, since it is checked third.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSwitchUser;
      Button btnSwitchUser = rootView.findViewById(id);
      if (btnSwitchUser == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.glLogin;
      GridLayout glLogin = rootView.findViewById(id);
      if (glLogin == null) {
        break missingId;
      }

      id = R.id.inclCopyright;
      View inclCopyright = rootView.findViewById(id);
      if (inclCopyright == null) {
        break missingId;
      }
      CopyrightIncludeBinding binding_inclCopyright = CopyrightIncludeBinding.bind(inclCopyright);

      id = R.id.ivPassword;
      ImageView ivPassword = rootView.findViewById(id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.ivUsername;
      ImageView ivUsername = rootView.findViewById(id);
      if (ivUsername == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      RelativeLayout rlPassword = rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so it needs no null check; a root that
      // is not a RelativeLayout throws ClassCastException here, before the remaining lookups run.
      RelativeLayout rlRelativeLayout = (RelativeLayout) rootView;

      id = R.id.rlUsername;
      RelativeLayout rlUsername = rootView.findViewById(id);
      if (rlUsername == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.txtmsg;
      TextView txtmsg = rootView.findViewById(id);
      if (txtmsg == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, so swapping two views of the same type here
      // would compile yet bind the wrong widget.
      return new TimeoutBinding((RelativeLayout) rootView, btnLogin, btnSwitchUser, etPassword,
          etUsername, glLogin, binding_inclCopyright, ivPassword, ivUsername, rlPassword,
          rlRelativeLayout, rlUsername, tvAppName, tvAppVersion, txtmsg);
    }
    // id still holds the ID of the failed lookup, and getResourceName gives the message a readable
    // name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
