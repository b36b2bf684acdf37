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
 * Fourteen public final fields, set once by the private constructor; rlRelativeLayout and getRoot
 * refer to the same view.
 */
public final class TimeoutPhoneBinding implements ViewBinding {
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
   * A nested binding, so views inside the included layout are reached as its fields.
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
   * The root itself under a second name; no child lookup produces it.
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
   * Only bind calls this, after each argument has been found or derived from the root.
   */
  private TimeoutPhoneBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin,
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
  public static TimeoutPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: with no parent, no attachment and no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeoutPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the manual addView below
    // keeps bind working on that root whether or not the view is attached.
    View root = inflater.inflate(R.layout.timeout_phone, parent, false);
    // A true attachToParent with a null parent fails in addView, so a parent must accompany
    // attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeoutPhoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    // Checks stop at the first miss; for example, a layout without glLogin and tvAppName reports
    // glLogin, which comes earlier in the sequence.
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

      // Cast from the root rather than searched for, so it needs no null check; a
      // non-RelativeLayout root raises ClassCastException at this point.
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

      // The argument order must match the constructor's parameters, since several share a type and
      // a mix-up would still compile.
      return new TimeoutPhoneBinding((RelativeLayout) rootView, btnLogin, btnSwitchUser, etPassword,
          etUsername, glLogin, binding_inclCopyright, ivPassword, ivUsername, rlPassword,
          rlRelativeLayout, rlUsername, tvAppName, tvAppVersion, txtmsg);
    }
    // id holds the last ID tried, which is the one that failed; getResourceName converts it into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
