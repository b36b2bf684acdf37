/*
 * Inflates or wraps the user_consent layout and exposes its Agree and Back buttons and the consent
 * HTML5WebView. bind looks the three up by id in that order and throws a NullPointerException with
 * the resource name of the first one that is absent; only when all three are found does it build
 * the binding.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.HTML5WebView;

public final class UserConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button Agree;

  @NonNull
  public final Button Back;

  @NonNull
  public final HTML5WebView wvUserConsent;

  /**
   * Unlike the other bindings here, the root is not also exposed as a field; it is reachable only
   * through getRoot().
   */
  private UserConsentBinding(@NonNull LinearLayout rootView, @NonNull Button Agree,
      @NonNull Button Back, @NonNull HTML5WebView wvUserConsent) {
    this.rootView = rootView;
    this.Agree = Agree;
    this.Back = Back;
    this.wvUserConsent = wvUserConsent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root for bind; the optional attach follows.
    View root = inflater.inflate(R.layout.user_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserConsentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.Agree;
      Button Agree = rootView.findViewById(id);
      if (Agree == null) {
        break missingId;
      }

      id = R.id.Back;
      Button Back = rootView.findViewById(id);
      if (Back == null) {
        break missingId;
      }

      id = R.id.wvUserConsent;
      // Typed as HTML5WebView, so the view with this id must be that class or the assignment fails
      // with ClassCastException.
      HTML5WebView wvUserConsent = rootView.findViewById(id);
      if (wvUserConsent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all three lookups succeed.
      return new UserConsentBinding((LinearLayout) rootView, Agree, Back, wvUserConsent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
