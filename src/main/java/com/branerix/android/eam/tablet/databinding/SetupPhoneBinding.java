package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class SetupPhoneBinding implements ViewBinding {
  /**
   * The root handed to bind, held as a ScrollView because bind casts it; it is the same object
   * stored in svScroll.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnScanQR;

  @NonNull
  public final CheckBox chkBioMetric;

  @NonNull
  public final CheckBox chkIONAPI;

  @NonNull
  public final EditText etConnectionID;

  @NonNull
  public final EditText etOrganization;

  @NonNull
  public final EditText etServerAddr;

  @NonNull
  public final GridLayout glEnhExpDetails;

  @NonNull
  public final CopyrightIncludeBinding inclCopyright;

  @NonNull
  public final LinearLayout llBtnDone;

  @NonNull
  public final LinearLayout llConnectionID;

  @NonNull
  public final LinearLayout llOrganization;

  @NonNull
  public final LinearLayout llQRcode;

  @NonNull
  public final LinearLayout llScanQR;

  @NonNull
  public final LinearLayout llServerAddr;

  @NonNull
  public final RelativeLayout rlIONAPI;

  @NonNull
  public final RelativeLayout rlRelativeLayout;

  @NonNull
  public final RelativeLayout rllBioMetric;

  @NonNull
  public final ImageButton rqrcode;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
   * always refer to the same object.
   */
  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvBioMetric;

  @NonNull
  public final TextView tvConnectionID;

  @NonNull
  public final TextView tvIONAPI;

  @NonNull
  public final TextView tvOrganization;

  @NonNull
  public final TextView tvServerAddr;

  private SetupPhoneBinding(@NonNull ScrollView rootView, @NonNull Button btnDone,
      @NonNull Button btnScanQR, @NonNull CheckBox chkBioMetric, @NonNull CheckBox chkIONAPI,
      @NonNull EditText etConnectionID, @NonNull EditText etOrganization,
      @NonNull EditText etServerAddr, @NonNull GridLayout glEnhExpDetails,
      @NonNull CopyrightIncludeBinding inclCopyright, @NonNull LinearLayout llBtnDone,
      @NonNull LinearLayout llConnectionID, @NonNull LinearLayout llOrganization,
      @NonNull LinearLayout llQRcode, @NonNull LinearLayout llScanQR,
      @NonNull LinearLayout llServerAddr, @NonNull RelativeLayout rlIONAPI,
      @NonNull RelativeLayout rlRelativeLayout, @NonNull RelativeLayout rllBioMetric,
      @NonNull ImageButton rqrcode, @NonNull ScrollView svScroll, @NonNull TextView tvBioMetric,
      @NonNull TextView tvConnectionID, @NonNull TextView tvIONAPI, @NonNull TextView tvOrganization,
      @NonNull TextView tvServerAddr) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnScanQR = btnScanQR;
    this.chkBioMetric = chkBioMetric;
    this.chkIONAPI = chkIONAPI;
    this.etConnectionID = etConnectionID;
    this.etOrganization = etOrganization;
    this.etServerAddr = etServerAddr;
    this.glEnhExpDetails = glEnhExpDetails;
    this.inclCopyright = inclCopyright;
    this.llBtnDone = llBtnDone;
    this.llConnectionID = llConnectionID;
    this.llOrganization = llOrganization;
    this.llQRcode = llQRcode;
    this.llScanQR = llScanQR;
    this.llServerAddr = llServerAddr;
    this.rlIONAPI = rlIONAPI;
    this.rlRelativeLayout = rlRelativeLayout;
    this.rllBioMetric = rllBioMetric;
    this.rqrcode = rqrcode;
    this.svScroll = svScroll;
    this.tvBioMetric = tvBioMetric;
    this.tvConnectionID = tvConnectionID;
    this.tvIONAPI = tvIONAPI;
    this.tvOrganization = tvOrganization;
    this.tvServerAddr = tvServerAddr;
  }

  /**
   * Implements ViewBinding by returning the ScrollView given to bind, which is the same object as
   * svScroll.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add getRoot() to a view hierarchy
   * itself.
   */
  @NonNull
  public static SetupPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater only borrows parent for layout params; the
    // addView below does the attaching, then bind runs on the same root.
    View root = inflater.inflate(R.layout.setup_phone, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, and each typed assignment casts the
   * result, so a view of the wrong class fails with ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public static SetupPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this labelled block with id still holding that view's id, and
    // only a full run reaches the return. Example: if inclCopyright is absent, id is
    // R.id.inclCopyright at the break, so the error names it and llBtnDone is never checked.
    missingId: {
      id = R.id.btnDone;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnScanQR;
      Button btnScanQR = rootView.findViewById(id);
      if (btnScanQR == null) {
        break missingId;
      }

      id = R.id.chkBioMetric;
      CheckBox chkBioMetric = rootView.findViewById(id);
      if (chkBioMetric == null) {
        break missingId;
      }

      id = R.id.chkIONAPI;
      CheckBox chkIONAPI = rootView.findViewById(id);
      if (chkIONAPI == null) {
        break missingId;
      }

      id = R.id.etConnectionID;
      EditText etConnectionID = rootView.findViewById(id);
      if (etConnectionID == null) {
        break missingId;
      }

      id = R.id.etOrganization;
      EditText etOrganization = rootView.findViewById(id);
      if (etOrganization == null) {
        break missingId;
      }

      id = R.id.etServerAddr;
      EditText etServerAddr = rootView.findViewById(id);
      if (etServerAddr == null) {
        break missingId;
      }

      id = R.id.glEnhExpDetails;
      GridLayout glEnhExpDetails = rootView.findViewById(id);
      if (glEnhExpDetails == null) {
        break missingId;
      }

      id = R.id.inclCopyright;
      View inclCopyright = rootView.findViewById(id);
      if (inclCopyright == null) {
        break missingId;
      }
      CopyrightIncludeBinding binding_inclCopyright = CopyrightIncludeBinding.bind(inclCopyright);

      id = R.id.llBtnDone;
      LinearLayout llBtnDone = rootView.findViewById(id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.llConnectionID;
      LinearLayout llConnectionID = rootView.findViewById(id);
      if (llConnectionID == null) {
        break missingId;
      }

      id = R.id.llOrganization;
      LinearLayout llOrganization = rootView.findViewById(id);
      if (llOrganization == null) {
        break missingId;
      }

      id = R.id.llQRcode;
      LinearLayout llQRcode = rootView.findViewById(id);
      if (llQRcode == null) {
        break missingId;
      }

      id = R.id.llScanQR;
      LinearLayout llScanQR = rootView.findViewById(id);
      if (llScanQR == null) {
        break missingId;
      }

      id = R.id.llServerAddr;
      LinearLayout llServerAddr = rootView.findViewById(id);
      if (llServerAddr == null) {
        break missingId;
      }

      id = R.id.rlIONAPI;
      RelativeLayout rlIONAPI = rootView.findViewById(id);
      if (rlIONAPI == null) {
        break missingId;
      }

      id = R.id.rlRelativeLayout;
      RelativeLayout rlRelativeLayout = rootView.findViewById(id);
      if (rlRelativeLayout == null) {
        break missingId;
      }

      id = R.id.rllBioMetric;
      RelativeLayout rllBioMetric = rootView.findViewById(id);
      if (rllBioMetric == null) {
        break missingId;
      }

      id = R.id.rqrcode;
      ImageButton rqrcode = rootView.findViewById(id);
      if (rqrcode == null) {
        break missingId;
      }

      // svScroll takes the root itself with no lookup, so a root that is not a ScrollView fails
      // here with ClassCastException before the text views are checked.
      ScrollView svScroll = (ScrollView) rootView;

      id = R.id.tvBioMetric;
      TextView tvBioMetric = rootView.findViewById(id);
      if (tvBioMetric == null) {
        break missingId;
      }

      id = R.id.tvConnectionID;
      TextView tvConnectionID = rootView.findViewById(id);
      if (tvConnectionID == null) {
        break missingId;
      }

      id = R.id.tvIONAPI;
      TextView tvIONAPI = rootView.findViewById(id);
      if (tvIONAPI == null) {
        break missingId;
      }

      id = R.id.tvOrganization;
      TextView tvOrganization = rootView.findViewById(id);
      if (tvOrganization == null) {
        break missingId;
      }

      id = R.id.tvServerAddr;
      TextView tvServerAddr = rootView.findViewById(id);
      if (tvServerAddr == null) {
        break missingId;
      }

      return new SetupPhoneBinding((ScrollView) rootView, btnDone, btnScanQR, chkBioMetric,
          chkIONAPI, etConnectionID, etOrganization, etServerAddr, glEnhExpDetails,
          binding_inclCopyright, llBtnDone, llConnectionID, llOrganization, llQRcode, llScanQR,
          llServerAddr, rlIONAPI, rlRelativeLayout, rllBioMetric, rqrcode, svScroll, tvBioMetric,
          tvConnectionID, tvIONAPI, tvOrganization, tvServerAddr);
    }
    // Reached only through a break; getResourceName turns the recorded numeric id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
