/*
 * Wraps the views of R.layout.esignature behind final typed fields: four buttons, five EditText
 * fields, five ImageViews, six TextViews and several LinearLayout containers. The inflate
 * overloads load the layout and pass its root to bind. bind runs 28 required lookups in a fixed
 * order, stops at the first missing one and reports it by resource name. Only when every lookup
 * succeeds does the private constructor receive its 30 references, which include the root twice:
 * once as rootView and once as llesignature.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EsignatureBinding implements ViewBinding {
  /**
   * Same object as llesignature; getRoot returns this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEsCancel;

  @NonNull
  public final Button btnEsOk;

  @NonNull
  public final Button btnShowHidePassword;

  /**
   * Unlike the three Button fields, btnlov is an ImageButton, so its layout element must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton btnlov;

  /**
   * The EditText, ImageView, TextView and LinearLayout fields come in sets of four that share a
   * suffix (CerNum, CertType, Password, SigType, User).
   */
  @NonNull
  public final EditText etCerNum;

  @NonNull
  public final EditText etCertType;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etSigType;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final ImageView imgCerNum;

  @NonNull
  public final ImageView imgCertType;

  @NonNull
  public final ImageView imgPassword;

  @NonNull
  public final ImageView imgSigType;

  @NonNull
  public final ImageView imgUser;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llCerNum;

  @NonNull
  public final LinearLayout llCertType;

  @NonNull
  public final LinearLayout llESig;

  /**
   * A LinearLayout here, while the field of the same name in ErrorLogListBinding is a
   * RelativeLayout; each binding follows its own layout.
   */
  @NonNull
  public final LinearLayout llPageTitle;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llSigType;

  @NonNull
  public final LinearLayout llUser;

  /**
   * Not found by id: bind assigns the cast root directly, so this field and getRoot() always hold
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llesignature;

  @NonNull
  public final TextView tvCerNum;

  @NonNull
  public final TextView tvCertType;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvSigType;

  @NonNull
  public final TextView tvUser;

  /**
   * Ten parameters are LinearLayout, six TextView, five EditText and five ImageView, so swapping
   * two of the same type in bind would compile and bind the wrong views; the order must match the
   * call in bind.
   */
  private EsignatureBinding(@NonNull LinearLayout rootView, @NonNull Button btnEsCancel,
      @NonNull Button btnEsOk, @NonNull Button btnShowHidePassword, @NonNull ImageButton btnlov,
      @NonNull EditText etCerNum, @NonNull EditText etCertType, @NonNull EditText etPassword,
      @NonNull EditText etSigType, @NonNull EditText etUser, @NonNull ImageView imgCerNum,
      @NonNull ImageView imgCertType, @NonNull ImageView imgPassword, @NonNull ImageView imgSigType,
      @NonNull ImageView imgUser, @NonNull LinearLayout llButtons, @NonNull LinearLayout llCerNum,
      @NonNull LinearLayout llCertType, @NonNull LinearLayout llESig,
      @NonNull LinearLayout llPageTitle, @NonNull LinearLayout llPassword,
      @NonNull LinearLayout llSigType, @NonNull LinearLayout llUser,
      @NonNull LinearLayout llesignature, @NonNull TextView tvCerNum, @NonNull TextView tvCertType,
      @NonNull TextView tvPageTitle, @NonNull TextView tvPassword, @NonNull TextView tvSigType,
      @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.btnEsCancel = btnEsCancel;
    this.btnEsOk = btnEsOk;
    this.btnShowHidePassword = btnShowHidePassword;
    this.btnlov = btnlov;
    this.etCerNum = etCerNum;
    this.etCertType = etCertType;
    this.etPassword = etPassword;
    this.etSigType = etSigType;
    this.etUser = etUser;
    this.imgCerNum = imgCerNum;
    this.imgCertType = imgCertType;
    this.imgPassword = imgPassword;
    this.imgSigType = imgSigType;
    this.imgUser = imgUser;
    this.llButtons = llButtons;
    this.llCerNum = llCerNum;
    this.llCertType = llCertType;
    this.llESig = llESig;
    this.llPageTitle = llPageTitle;
    this.llPassword = llPassword;
    this.llSigType = llSigType;
    this.llUser = llUser;
    this.llesignature = llesignature;
    this.tvCerNum = tvCerNum;
    this.tvCertType = tvCertType;
    this.tvPageTitle = tvPageTitle;
    this.tvPassword = tvPassword;
    this.tvSigType = tvSigType;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root captured at construction, the same reference as llesignature.
    return rootView;
  }

  @NonNull
  public static EsignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EsignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off during inflation; the parent, if any, only provides layout params.
    View root = inflater.inflate(R.layout.esignature, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attaching, so a missing view throws even though the root may already be in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static EsignatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break out of this block skips the return inside it; the code after the block reads id to
    // name the view that was not found.
    missingId: {
      // id is reset before each lookup: if etPassword is absent, the six lookups before it
      // succeed, id becomes R.id.etPassword, and that name is reported.
      id = R.id.btnEsCancel;
      Button btnEsCancel = rootView.findViewById(id);
      if (btnEsCancel == null) {
        break missingId;
      }

      id = R.id.btnEsOk;
      Button btnEsOk = rootView.findViewById(id);
      if (btnEsOk == null) {
        break missingId;
      }

      id = R.id.btnShowHidePassword;
      Button btnShowHidePassword = rootView.findViewById(id);
      if (btnShowHidePassword == null) {
        break missingId;
      }

      id = R.id.btnlov;
      ImageButton btnlov = rootView.findViewById(id);
      if (btnlov == null) {
        break missingId;
      }

      id = R.id.etCerNum;
      EditText etCerNum = rootView.findViewById(id);
      if (etCerNum == null) {
        break missingId;
      }

      id = R.id.etCertType;
      EditText etCertType = rootView.findViewById(id);
      if (etCertType == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etSigType;
      EditText etSigType = rootView.findViewById(id);
      if (etSigType == null) {
        break missingId;
      }

      id = R.id.etUser;
      EditText etUser = rootView.findViewById(id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.imgCerNum;
      ImageView imgCerNum = rootView.findViewById(id);
      if (imgCerNum == null) {
        break missingId;
      }

      id = R.id.imgCertType;
      ImageView imgCertType = rootView.findViewById(id);
      if (imgCertType == null) {
        break missingId;
      }

      id = R.id.imgPassword;
      ImageView imgPassword = rootView.findViewById(id);
      if (imgPassword == null) {
        break missingId;
      }

      id = R.id.imgSigType;
      ImageView imgSigType = rootView.findViewById(id);
      if (imgSigType == null) {
        break missingId;
      }

      id = R.id.imgUser;
      ImageView imgUser = rootView.findViewById(id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = rootView.findViewById(id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llCerNum;
      LinearLayout llCerNum = rootView.findViewById(id);
      if (llCerNum == null) {
        break missingId;
      }

      id = R.id.llCertType;
      LinearLayout llCertType = rootView.findViewById(id);
      if (llCertType == null) {
        break missingId;
      }

      id = R.id.llESig;
      LinearLayout llESig = rootView.findViewById(id);
      if (llESig == null) {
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

      id = R.id.llSigType;
      LinearLayout llSigType = rootView.findViewById(id);
      if (llSigType == null) {
        break missingId;
      }

      id = R.id.llUser;
      LinearLayout llUser = rootView.findViewById(id);
      if (llUser == null) {
        break missingId;
      }

      // This cast sets no id and runs before the six TextView lookups, so a root that is not a
      // LinearLayout throws ClassCastException here, before tvCerNum and the rest are checked.
      LinearLayout llesignature = (LinearLayout) rootView;

      id = R.id.tvCerNum;
      TextView tvCerNum = rootView.findViewById(id);
      if (tvCerNum == null) {
        break missingId;
      }

      id = R.id.tvCertType;
      TextView tvCertType = rootView.findViewById(id);
      if (tvCertType == null) {
        break missingId;
      }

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

      id = R.id.tvSigType;
      TextView tvSigType = rootView.findViewById(id);
      if (tvSigType == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = rootView.findViewById(id);
      if (tvUser == null) {
        break missingId;
      }

      // The root was already cast successfully as llesignature, so this second cast cannot fail;
      // the constructor stores the same object in two fields.
      return new EsignatureBinding((LinearLayout) rootView, btnEsCancel, btnEsOk,
          btnShowHidePassword, btnlov, etCerNum, etCertType, etPassword, etSigType, etUser,
          imgCerNum, imgCertType, imgPassword, imgSigType, imgUser, llButtons, llCerNum,
          llCertType, llESig, llPageTitle, llPassword, llSigType, llUser, llesignature, tvCerNum,
          tvCertType, tvPageTitle, tvPassword, tvSigType, tvUser);
    }
    // Converts the failing id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
