/*
 * Inflates or wraps the upload_document layout and holds final references to its description and
 * upload-to text fields, close and save buttons, title bars, upload-to spinner, labels and the
 * documents WebView. inflate builds the view tree from the layout and passes it to bind, which
 * checks the required ids one by one and throws a NullPointerException with the resource name of
 * the first id not found. The private constructor is called only when every lookup succeeds, so a
 * caller either gets every field set or no binding at all. fragmentRoot is the root view, shared
 * with getRoot().
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class UploadDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etDocumentDesc;

  @NonNull
  public final EditText etUploadToValue;

  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final Button ibSave;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final RelativeLayout llPageTitle2;

  @NonNull
  public final RelativeLayout llselectUploadTo;

  @NonNull
  public final RelativeLayout llselectUploadToValue;

  @NonNull
  public final Spinner spinnerUploadTo;

  @NonNull
  public final TextView tvFielNotSupported;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvUploadTo;

  @NonNull
  public final TextView tvUploadToValue;

  @NonNull
  public final TextView tvdocuments;

  /**
   * The WebView is found like any other view; bind does nothing to configure it.
   */
  @NonNull
  public final WebView wvDocuments;

  /**
   * Receives the root both as rootView and as fragmentRoot; it stores its arguments without
   * checks, relying on the lookups in bind.
   */
  private UploadDocumentBinding(@NonNull LinearLayout rootView, @NonNull EditText etDocumentDesc,
      @NonNull EditText etUploadToValue, @NonNull LinearLayout fragmentRoot,
      @NonNull ImageButton ibClose, @NonNull Button ibSave, @NonNull RelativeLayout llPageTitle,
      @NonNull RelativeLayout llPageTitle2, @NonNull RelativeLayout llselectUploadTo,
      @NonNull RelativeLayout llselectUploadToValue, @NonNull Spinner spinnerUploadTo,
      @NonNull TextView tvFielNotSupported, @NonNull TextView tvPageTitle,
      @NonNull TextView tvUploadTo, @NonNull TextView tvUploadToValue, @NonNull TextView tvdocuments,
      @NonNull WebView wvDocuments) {
    this.rootView = rootView;
    this.etDocumentDesc = etDocumentDesc;
    this.etUploadToValue = etUploadToValue;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibSave = ibSave;
    this.llPageTitle = llPageTitle;
    this.llPageTitle2 = llPageTitle2;
    this.llselectUploadTo = llselectUploadTo;
    this.llselectUploadToValue = llselectUploadToValue;
    this.spinnerUploadTo = spinnerUploadTo;
    this.tvFielNotSupported = tvFielNotSupported;
    this.tvPageTitle = tvPageTitle;
    this.tvUploadTo = tvUploadTo;
    this.tvUploadToValue = tvUploadToValue;
    this.tvdocuments = tvdocuments;
    this.wvDocuments = wvDocuments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; the attach, if requested, happens in
    // the next step.
    View root = inflater.inflate(R.layout.upload_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadDocumentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return; id then holds the id that was
    // not found.
    missingId: {
      id = R.id.etDocumentDesc;
      EditText etDocumentDesc = rootView.findViewById(id);
      if (etDocumentDesc == null) {
        break missingId;
      }

      id = R.id.etUploadToValue;
      EditText etUploadToValue = rootView.findViewById(id);
      if (etUploadToValue == null) {
        break missingId;
      }

      // The root itself becomes fragmentRoot; the cast requires bind to be given a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      // Worked case: with ibSave and wvDocuments both absent, the search halts at ibSave, the
      // earlier of the two, and only that name appears in the exception.
      id = R.id.ibSave;
      Button ibSave = rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llPageTitle2;
      RelativeLayout llPageTitle2 = rootView.findViewById(id);
      if (llPageTitle2 == null) {
        break missingId;
      }

      id = R.id.llselectUploadTo;
      RelativeLayout llselectUploadTo = rootView.findViewById(id);
      if (llselectUploadTo == null) {
        break missingId;
      }

      id = R.id.llselectUploadToValue;
      RelativeLayout llselectUploadToValue = rootView.findViewById(id);
      if (llselectUploadToValue == null) {
        break missingId;
      }

      id = R.id.spinnerUploadTo;
      Spinner spinnerUploadTo = rootView.findViewById(id);
      if (spinnerUploadTo == null) {
        break missingId;
      }

      id = R.id.tvFielNotSupported;
      TextView tvFielNotSupported = rootView.findViewById(id);
      if (tvFielNotSupported == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadTo;
      TextView tvUploadTo = rootView.findViewById(id);
      if (tvUploadTo == null) {
        break missingId;
      }

      id = R.id.tvUploadToValue;
      TextView tvUploadToValue = rootView.findViewById(id);
      if (tvUploadToValue == null) {
        break missingId;
      }

      id = R.id.tvdocuments;
      TextView tvdocuments = rootView.findViewById(id);
      if (tvdocuments == null) {
        break missingId;
      }

      // This is the last lookup, so a message naming wvDocuments means every earlier id was found.
      id = R.id.wvDocuments;
      WebView wvDocuments = rootView.findViewById(id);
      if (wvDocuments == null) {
        break missingId;
      }

      // Argument order follows the constructor's parameter list; changing a field means updating
      // the constructor, this call and the lookup together.
      return new UploadDocumentBinding((LinearLayout) rootView, etDocumentDesc, etUploadToValue,
          fragmentRoot, ibClose, ibSave, llPageTitle, llPageTitle2, llselectUploadTo,
          llselectUploadToValue, spinnerUploadTo, tvFielNotSupported, tvPageTitle, tvUploadTo,
          tvUploadToValue, tvdocuments, wvDocuments);
    }
    // getResourceName resolves the numeric id to its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
