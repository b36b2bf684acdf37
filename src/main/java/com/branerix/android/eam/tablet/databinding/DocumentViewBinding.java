/*
 * Holds the views of the document viewing screen: a title bar with close, delete and save
 * controls, a description field, audio and video containers, a web view and an unsupported-file
 * message. inflate builds the tree from R.layout.document_view and passes the root to bind. bind
 * checks twelve ids one after another and constructs the holder only when all of them resolve. A
 * failed lookup stops at that view, so later ids are never searched, and the root itself must be a
 * LinearLayout because bind casts it for the constructor.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DocumentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etDocumentDesc;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final Button ibSave;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final RelativeLayout rlAudioLayout;

  @NonNull
  public final RelativeLayout rlVideoLayout;

  @NonNull
  public final TextView tvFielNotSupported;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final FrameLayout videoViewWrapper;

  @NonNull
  public final WebView webView1;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private DocumentViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etDocumentDesc,
      @NonNull ImageButton ibClose, @NonNull ImageButton ibDelete, @NonNull Button ibSave,
      @NonNull RelativeLayout llPageTitle, @NonNull RelativeLayout rlAudioLayout,
      @NonNull RelativeLayout rlVideoLayout, @NonNull TextView tvFielNotSupported,
      @NonNull TextView tvPageTitle, @NonNull VideoView videoView,
      @NonNull FrameLayout videoViewWrapper, @NonNull WebView webView1) {
    this.rootView = rootView;
    this.etDocumentDesc = etDocumentDesc;
    this.ibClose = ibClose;
    this.ibDelete = ibDelete;
    this.ibSave = ibSave;
    this.llPageTitle = llPageTitle;
    this.rlAudioLayout = rlAudioLayout;
    this.rlVideoLayout = rlVideoLayout;
    this.tvFielNotSupported = tvFielNotSupported;
    this.tvPageTitle = tvPageTitle;
    this.videoView = videoView;
    this.videoViewWrapper = videoViewWrapper;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the root is left detached and gets no layout parameters
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand keeps the returned view as the
    // inflated root. With attach true, the inflater would return the parent instead. A true flag
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.document_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // findViewById is generic, so each assignment in bind casts implicitly. If the view under an
      // id has a different class, the assignment throws ClassCastException rather than reaching
      // the missing-view error.
      id = R.id.etDocumentDesc;
      EditText etDocumentDesc = rootView.findViewById(id);
      if (etDocumentDesc == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibDelete;
      ImageButton ibDelete = rootView.findViewById(id);
      if (ibDelete == null) {
        break missingId;
      }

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

      id = R.id.rlAudioLayout;
      RelativeLayout rlAudioLayout = rootView.findViewById(id);
      if (rlAudioLayout == null) {
        break missingId;
      }

      id = R.id.rlVideoLayout;
      RelativeLayout rlVideoLayout = rootView.findViewById(id);
      if (rlVideoLayout == null) {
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

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewWrapper;
      FrameLayout videoViewWrapper = rootView.findViewById(id);
      if (videoViewWrapper == null) {
        break missingId;
      }

      id = R.id.webView1;
      WebView webView1 = rootView.findViewById(id);
      if (webView1 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new DocumentViewBinding((LinearLayout) rootView, etDocumentDesc, ibClose, ibDelete,
          ibSave, llPageTitle, rlAudioLayout, rlVideoLayout, tvFielNotSupported, tvPageTitle,
          videoView, videoViewWrapper, webView1);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
