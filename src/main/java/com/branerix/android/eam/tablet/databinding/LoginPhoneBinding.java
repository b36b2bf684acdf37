package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LoginPhoneBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button biometricLogin;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSetup;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPassword2;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final GridLayout glLogin;

  /**
   * A binding object for the include, not a View; the include's children are reached through its
   * own fields.
   */
  @NonNull
  public final CopyrightIncludeBinding inclCopyright;

  @NonNull
  public final ImageView ivPassword;

  @NonNull
  public final ImageView ivPassword2;

  @NonNull
  public final ImageView ivUsername;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlPassword2;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final RelativeLayout rlRelativeLayout;

  @NonNull
  public final RelativeLayout rlUsername;

  /**
   * Not looked up by id: bind stores the root here, so it is the same object getRoot returns.
   */
  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvSessionTimout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only once every required view has been resolved.
   */
  private LoginPhoneBinding(@NonNull ScrollView rootView, @NonNull Button biometricLogin,
      @NonNull Button btnCancel, @NonNull Button btnLogin, @NonNull Button btnSetup,
      @NonNull EditText etPassword, @NonNull EditText etPassword2, @NonNull EditText etUsername,
      @NonNull GridLayout glLogin, @NonNull CopyrightIncludeBinding inclCopyright,
      @NonNull ImageView ivPassword, @NonNull ImageView ivPassword2, @NonNull ImageView ivUsername,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlPassword2,
      @NonNull RelativeLayout rlPopupLayout, @NonNull RelativeLayout rlRelativeLayout,
      @NonNull RelativeLayout rlUsername, @NonNull ScrollView svScroll, @NonNull TextView tvAppName,
      @NonNull TextView tvAppVersion, @NonNull TextView tvSessionTimout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.biometricLogin = biometricLogin;
    this.btnCancel = btnCancel;
    this.btnLogin = btnLogin;
    this.btnSetup = btnSetup;
    this.etPassword = etPassword;
    this.etPassword2 = etPassword2;
    this.etUsername = etUsername;
    this.glLogin = glLogin;
    this.inclCopyright = inclCopyright;
    this.ivPassword = ivPassword;
    this.ivPassword2 = ivPassword2;
    this.ivUsername = ivUsername;
    this.rlPassword = rlPassword;
    this.rlPassword2 = rlPassword2;
    this.rlPopupLayout = rlPopupLayout;
    this.rlRelativeLayout = rlRelativeLayout;
    this.rlUsername = rlUsername;
    this.svScroll = svScroll;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.tvSessionTimout = tvSessionTimout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the view is added below instead, so a true
    // flag with a null parent fails at parent.addView with a NullPointerException.
    View root = inflater.inflate(R.layout.login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check below skips the return and falls through to the error path; the block
    // cannot end normally because its last statement returns.
    missingId: {
      // Resource id biometric_login maps to field biometricLogin; the two names are separate, so a
      // rename in one place does not carry over to the other.
      id = R.id.biometric_login;
      Button biometricLogin = (Button) rootView.findViewById(id);
      if (biometricLogin == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = (Button) rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnSetup;
      Button btnSetup = (Button) rootView.findViewById(id);
      if (btnSetup == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = (EditText) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPassword2;
      EditText etPassword2 = (EditText) rootView.findViewById(id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = (EditText) rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.glLogin;
      GridLayout glLogin = (GridLayout) rootView.findViewById(id);
      if (glLogin == null) {
        break missingId;
      }

      id = R.id.inclCopyright;
      // The include's root is found like any other child and then bound separately, so a missing
      // include is reported under inclCopyright.
      View inclCopyright = rootView.findViewById(id);
      if (inclCopyright == null) {
        break missingId;
      }
      CopyrightIncludeBinding binding_inclCopyright = CopyrightIncludeBinding.bind(inclCopyright);

      id = R.id.ivPassword;
      ImageView ivPassword = (ImageView) rootView.findViewById(id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.ivPassword2;
      ImageView ivPassword2 = (ImageView) rootView.findViewById(id);
      if (ivPassword2 == null) {
        break missingId;
      }

      id = R.id.ivUsername;
      ImageView ivUsername = (ImageView) rootView.findViewById(id);
      if (ivUsername == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      RelativeLayout rlPassword = (RelativeLayout) rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rlPassword2;
      RelativeLayout rlPassword2 = (RelativeLayout) rootView.findViewById(id);
      if (rlPassword2 == null) {
        break missingId;
      }

      id = R.id.rlPopupLayout;
      RelativeLayout rlPopupLayout = (RelativeLayout) rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.rlRelativeLayout;
      RelativeLayout rlRelativeLayout = (RelativeLayout) rootView.findViewById(id);
      if (rlRelativeLayout == null) {
        break missingId;
      }

      id = R.id.rlUsername;
      RelativeLayout rlUsername = (RelativeLayout) rootView.findViewById(id);
      if (rlUsername == null) {
        break missingId;
      }

      // The root is cast here, after sixteen successful lookups; a root of another type throws
      // ClassCastException at this line, not the missing-view error, and id is left unchanged.
      ScrollView svScroll = (ScrollView) rootView;

      id = R.id.tvAppName;
      TextView tvAppName = (TextView) rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = (TextView) rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvSessionTimout;
      TextView tvSessionTimout = (TextView) rootView.findViewById(id);
      if (tvSessionTimout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and svScroll receive the same ScrollView, cast once at the svScroll line and
      // again here.
      return new LoginPhoneBinding((ScrollView) rootView, biometricLogin, btnCancel, btnLogin,
          btnSetup, etPassword, etPassword2, etUsername, glLogin, binding_inclCopyright,
          ivPassword, ivPassword2, ivUsername, rlPassword, rlPassword2, rlPopupLayout,
          rlRelativeLayout, rlUsername, svScroll, tvAppName, tvAppVersion, tvSessionTimout,
          tvTitle);
    }
    // Uses the id set just before the failed lookup. For instance, when ivUsername is absent the
    // message ends with :id/ivUsername, and no later view has been checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
