/*
 * Wraps a small layout whose LinearLayout root holds one download button. inflate builds it from
 * R.layout.download_button and bind resolves the button, while the root serves both as getRoot and
 * as downloadButton.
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

public final class DownloadButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btndownload;

  /**
   * Same instance as rootView; bind takes it from the root rather than searching for it by id.
   */
  @NonNull
  public final LinearLayout downloadButton;

  private DownloadButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btndownload,
      @NonNull LinearLayout downloadButton) {
    this.rootView = rootView;
    this.btndownload = btndownload;
    this.downloadButton = downloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btndownload;
      Button btndownload = rootView.findViewById(id);
      if (btndownload == null) {
        break missingId;
      }

      // Only btndownload can be missing, so the error path can only ever name that id. A root that
      // is not a LinearLayout fails here with ClassCastException instead.
      LinearLayout downloadButton = (LinearLayout) rootView;

      return new DownloadButtonBinding((LinearLayout) rootView, btndownload, downloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
