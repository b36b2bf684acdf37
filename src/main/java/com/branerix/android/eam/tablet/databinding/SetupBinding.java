/*
 * Binds the views of the setup layout to typed, non-null fields so callers can reach each one
 * without repeated lookups. Both inflate overloads inflate R.layout.setup and then pass the new
 * root to bind. bind finds every required view under that root in a fixed order and either returns
 * a complete binding through the private constructor or throws naming the first view it could not
 * find. The root must be a ScrollView: it is cast, returned by getRoot and also stored as
 * svScroll.
 */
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class SetupBinding implements ViewBinding {
  /**
   * The root handed to bind, held as a ScrollView because bind casts it; it is the same object
   * stored in svScroll.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCancel;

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
  public final LinearLayout llConnectionID;

  @NonNull
  public final LinearLayout llConnectionModer;

  @NonNull
  public final LinearLayout llOrganization;

  /**
   * Typed as RelativeLayout, so the view with this id must be a RelativeLayout or the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llQRcode;

  @NonNull
  public final LinearLayout llScanQR;

  @NonNull
  public final LinearLayout llServerAddr;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final RelativeLayout rlIONAPI;

  @NonNull
  public final RelativeLayout rlRelativeLayout;

  @NonNull
  public final RelativeLayout rllBioMetric;

  @NonNull
  public final ImageButton rqrcode;

  @NonNull
  public final Spinner spConnectionMode;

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
  public final TextView tvConnectionMode;

  @NonNull
  public final TextView tvIONAPI;

  @NonNull
  public final TextView tvOrganization;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvServerAddr;

  /**
   * Private, and called only from bind once every lookup has succeeded, so each public field is
   * non-null for the life of the binding.
   */
  private SetupBinding(@NonNull ScrollView rootView, @NonNull Button btnCancel,
      @NonNull Button btnDone, @NonNull Button btnScanQR, @NonNull CheckBox chkBioMetric,
      @NonNull CheckBox chkIONAPI, @NonNull EditText etConnectionID, @NonNull EditText etOrganization,
      @NonNull EditText etServerAddr, @NonNull GridLayout glEnhExpDetails,
      @NonNull LinearLayout llConnectionID, @NonNull LinearLayout llConnectionModer,
      @NonNull LinearLayout llOrganization, @NonNull RelativeLayout llPageTitle,
      @NonNull LinearLayout llQRcode, @NonNull LinearLayout llScanQR,
      @NonNull LinearLayout llServerAddr, @NonNull LinearLayout llToolBar,
      @NonNull RelativeLayout rlIONAPI, @NonNull RelativeLayout rlRelativeLayout,
      @NonNull RelativeLayout rllBioMetric, @NonNull ImageButton rqrcode,
      @NonNull Spinner spConnectionMode, @NonNull ScrollView svScroll,
      @NonNull TextView tvBioMetric, @NonNull TextView tvConnectionID,
      @NonNull TextView tvConnectionMode, @NonNull TextView tvIONAPI,
      @NonNull TextView tvOrganization, @NonNull TextView tvPageTitle,
      @NonNull TextView tvServerAddr) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnScanQR = btnScanQR;
    this.chkBioMetric = chkBioMetric;
    this.chkIONAPI = chkIONAPI;
    this.etConnectionID = etConnectionID;
    this.etOrganization = etOrganization;
    this.etServerAddr = etServerAddr;
    this.glEnhExpDetails = glEnhExpDetails;
    this.llConnectionID = llConnectionID;
    this.llConnectionModer = llConnectionModer;
    this.llOrganization = llOrganization;
    this.llPageTitle = llPageTitle;
    this.llQRcode = llQRcode;
    this.llScanQR = llScanQR;
    this.llServerAddr = llServerAddr;
    this.llToolBar = llToolBar;
    this.rlIONAPI = rlIONAPI;
    this.rlRelativeLayout = rlRelativeLayout;
    this.rllBioMetric = rllBioMetric;
    this.rqrcode = rqrcode;
    this.spConnectionMode = spConnectionMode;
    this.svScroll = svScroll;
    this.tvBioMetric = tvBioMetric;
    this.tvConnectionID = tvConnectionID;
    this.tvConnectionMode = tvConnectionMode;
    this.tvIONAPI = tvIONAPI;
    this.tvOrganization = tvOrganization;
    this.tvPageTitle = tvPageTitle;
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
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent and
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build layout params;
    // attaching is done by the explicit addView below, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.setup, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, and each typed assignment casts the
   * result, so a view of the wrong class fails with ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public static SetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this labelled block with id still holding that view's id, and
    // only a full run reaches the return inside it. Example: if btnCancel is found but btnDone is
    // absent, id is R.id.btnDone at the break, so the error names btnDone and no later view is
    // checked.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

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

      id = R.id.llConnectionID;
      LinearLayout llConnectionID = rootView.findViewById(id);
      if (llConnectionID == null) {
        break missingId;
      }

      id = R.id.llConnectionModer;
      LinearLayout llConnectionModer = rootView.findViewById(id);
      if (llConnectionModer == null) {
        break missingId;
      }

      id = R.id.llOrganization;
      LinearLayout llOrganization = rootView.findViewById(id);
      if (llOrganization == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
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

      id = R.id.llToolBar;
      LinearLayout llToolBar = rootView.findViewById(id);
      if (llToolBar == null) {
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

      id = R.id.spConnectionMode;
      Spinner spConnectionMode = rootView.findViewById(id);
      if (spConnectionMode == null) {
        break missingId;
      }

      // svScroll takes the root itself with no lookup, so a root that is not a ScrollView fails
      // here with ClassCastException before the remaining text views are checked.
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

      id = R.id.tvConnectionMode;
      TextView tvConnectionMode = rootView.findViewById(id);
      if (tvConnectionMode == null) {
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

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvServerAddr;
      TextView tvServerAddr = rootView.findViewById(id);
      if (tvServerAddr == null) {
        break missingId;
      }

      return new SetupBinding((ScrollView) rootView, btnCancel, btnDone, btnScanQR, chkBioMetric,
          chkIONAPI, etConnectionID, etOrganization, etServerAddr, glEnhExpDetails, llConnectionID,
          llConnectionModer, llOrganization, llPageTitle, llQRcode, llScanQR, llServerAddr,
          llToolBar, rlIONAPI, rlRelativeLayout, rllBioMetric, rqrcode, spConnectionMode, svScroll,
          tvBioMetric, tvConnectionID, tvConnectionMode, tvIONAPI, tvOrganization, tvPageTitle,
          tvServerAddr);
    }
    // Reached only through a break; getResourceName turns the recorded numeric id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
