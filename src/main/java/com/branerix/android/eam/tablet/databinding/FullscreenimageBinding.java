/*
 * Gives typed access to the fullscreenimage layout, whose root is a ConstraintLayout holding one
 * required ImageView. inflate builds the tree and passes its root to bind, which finds the image
 * by id and throws a NullPointerException naming the id if it is absent.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class FullscreenimageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fullScreenImage;

  private FullscreenimageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView fullScreenImage) {
    this.rootView = rootView;
    this.fullScreenImage = fullScreenImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns this layout's own root; when attachToParent is true a
    // non-null parent is required for addView below.
    View root = inflater.inflate(R.layout.fullscreenimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenimageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fullScreenImage;
      ImageView fullScreenImage = rootView.findViewById(id);
      if (fullScreenImage == null) {
        break missingId;
      }

      // The root cast happens only after the image is found, so a wrong root type shows up as
      // ClassCastException, not as a missing-view error.
      return new FullscreenimageBinding((ConstraintLayout) rootView, fullScreenImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
