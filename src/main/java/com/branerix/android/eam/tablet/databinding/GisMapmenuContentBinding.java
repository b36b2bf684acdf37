/*
 * Wraps the gis_mapmenu_content layout, whose root LinearLayout holds one required child
 * container, llRecordView. inflate builds the tree and passes it to bind; bind checks that the
 * child exists and then calls the private constructor. As a result, every returned instance holds
 * both views non-null.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisMapmenuContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRecordView;

  private GisMapmenuContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRecordView) {
    this.rootView = rootView;
    this.llRecordView = llRecordView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisMapmenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapmenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout parameters only; attaching happens in the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gis_mapmenu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapmenuContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If llRecordView is absent, the break leaves id set to its ID for the error message below;
    // the cast in the return needs the root to be a LinearLayout.
    missingId: {
      id = R.id.llRecordView;
      LinearLayout llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      return new GisMapmenuContentBinding((LinearLayout) rootView, llRecordView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
