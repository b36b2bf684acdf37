/*
 * Binds the scanner layout: a FrameLayout named cameraPreview below a title bar that holds a close
 * button and title text. inflate creates the layout detached, adds it to parent only when asked,
 * and passes the new root to bind. bind finds the four child views by ID and builds the binding
 * only when all of them exist.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final TextView tvPageTitle;

  private ScannerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cameraPreview,
      @NonNull ImageButton ibClose, @NonNull RelativeLayout llPageTitle,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.tvPageTitle = tvPageTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give a detached root, which the caller must place in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; the addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.scanner, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break names the missing view; for example, a missing
    // tvPageTitle is reported only after the three earlier lookups pass.
    missingId: {
      id = R.id.cameraPreview;
      FrameLayout cameraPreview = rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all four lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new ScannerBinding((LinearLayout) rootView, cameraPreview, ibClose, llPageTitle,
          tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
