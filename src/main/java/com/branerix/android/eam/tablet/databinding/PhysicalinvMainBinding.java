/*
 * Exposes the physicalinv_main layout as a LinearLayout root holding two LinearLayout containers,
 * llPhysicalInvlist and llRecordView; the shown code finds them but does not fill them. inflate
 * builds the layout and passes its root to bind. bind checks both ids in order and fails with the
 * name of the first missing one.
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

public final class PhysicalinvMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPhysicalInvlist;

  @NonNull
  public final LinearLayout llRecordView;

  /**
   * This is the same object as the root; bind assigns it by a cast.
   */
  @NonNull
  public final LinearLayout rlLwomain;

  private PhysicalinvMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhysicalInvlist, @NonNull LinearLayout llRecordView,
      @NonNull LinearLayout rlLwomain) {
    this.rootView = rootView;
    this.llPhysicalInvlist = llPhysicalInvlist;
    this.llRecordView = llRecordView;
    this.rlLwomain = rlLwomain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicalinvMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhysicalinvMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sizes the root; attaching is done separately, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.physicalinv_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicalinvMainBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.llPhysicalInvlist;
      LinearLayout llPhysicalInvlist = rootView.findViewById(id);
      if (llPhysicalInvlist == null) {
        break missingId;
      }

      id = R.id.llRecordView;
      LinearLayout llRecordView = rootView.findViewById(id);
      if (llRecordView == null) {
        break missingId;
      }

      // This cast comes after both lookups, so a missing child id is reported before a wrong root
      // type would be.
      LinearLayout rlLwomain = (LinearLayout) rootView;

      return new PhysicalinvMainBinding((LinearLayout) rootView, llPhysicalInvlist, llRecordView,
          rlLwomain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
