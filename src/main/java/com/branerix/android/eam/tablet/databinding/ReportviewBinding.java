/*
 * Binds the reportview layout: a title bar with a close button, a WebView, and a signature area
 * made of a SignatureView, clear and submit buttons and a text label. The inflate overloads create
 * the layout detached, attach it to a parent if asked, and pass the root to bind. bind resolves
 * nine child views by ID. One field, rlLinearLayout, is not looked up at all; it is the root
 * itself cast to LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.SignatureView;

public final class ReportviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle2;

  /**
   * The same object that getRoot() returns, so changes made through either one affect the whole
   * layout.
   */
  @NonNull
  public final LinearLayout rlLinearLayout;

  @NonNull
  public final Button signatureClear;

  @NonNull
  public final Button signatureSubmit;

  @NonNull
  public final TextView signatureText;

  @NonNull
  public final RelativeLayout signaturelayout;

  /**
   * Typed as the project's SignatureView; the generic result of findViewById is cast to it, so a
   * view of another type under this ID throws ClassCastException inside bind.
   */
  @NonNull
  public final SignatureView signatureview;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  private ReportviewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle2, @NonNull LinearLayout rlLinearLayout,
      @NonNull Button signatureClear, @NonNull Button signatureSubmit,
      @NonNull TextView signatureText, @NonNull RelativeLayout signaturelayout,
      @NonNull SignatureView signatureview, @NonNull TextView tvTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llPageTitle2 = llPageTitle2;
    this.rlLinearLayout = rlLinearLayout;
    this.signatureClear = signatureClear;
    this.signatureSubmit = signatureSubmit;
    this.signatureText = signatureText;
    this.signaturelayout = signaturelayout;
    this.signatureview = signatureview;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false leaves the root detached; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only provides layout parameters; attaching happens in
    // the addView below.
    View root = inflater.inflate(R.layout.reportview, parent, false);
    if (attachToParent) {
      // Only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records id first, so the error can name the missing view; for example, an absent
    // webView is detected only after the other eight lookups pass.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle2;
      RelativeLayout llPageTitle2 = rootView.findViewById(id);
      if (llPageTitle2 == null) {
        break missingId;
      }

      // No lookup and no change to id here, because the root itself is taken. A root that is not a
      // LinearLayout throws ClassCastException at this point, before signatureClear and the later
      // views are checked.
      LinearLayout rlLinearLayout = (LinearLayout) rootView;

      id = R.id.signatureClear;
      Button signatureClear = rootView.findViewById(id);
      if (signatureClear == null) {
        break missingId;
      }

      id = R.id.signatureSubmit;
      Button signatureSubmit = rootView.findViewById(id);
      if (signatureSubmit == null) {
        break missingId;
      }

      id = R.id.signatureText;
      TextView signatureText = rootView.findViewById(id);
      if (signatureText == null) {
        break missingId;
      }

      id = R.id.signaturelayout;
      RelativeLayout signaturelayout = rootView.findViewById(id);
      if (signaturelayout == null) {
        break missingId;
      }

      id = R.id.signatureview;
      SignatureView signatureview = rootView.findViewById(id);
      if (signatureview == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root gets the same cast again for the constructor; it has already passed that cast
      // above, so this one cannot fail.
      return new ReportviewBinding((LinearLayout) rootView, ibClose, llPageTitle2, rlLinearLayout,
          signatureClear, signatureSubmit, signatureText, signaturelayout, signatureview, tvTitle,
          webView);
    }
    // getResourceName turns the stored ID into package:type/name, so a missing webView gives a
    // message ending in id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
