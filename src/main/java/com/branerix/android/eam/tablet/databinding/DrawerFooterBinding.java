/*
 * Gives typed access to the seven child views of the drawer_footer layout, whose root is a
 * LinearLayout. inflate creates the tree and passes the root to bind. bind looks up btnSyncData,
 * ivSync, llSyncData, tvAutoSyncProgress, tvCopyright, tvLastSync and tvSyncCount in that order,
 * then constructs the binding. The first id that cannot be found ends the lookups, and bind throws
 * a NullPointerException that names it.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DrawerFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSyncData;

  @NonNull
  public final ImageView ivSync;

  /**
   * Found by id like the other children, even though it is also a LinearLayout like the root.
   */
  @NonNull
  public final LinearLayout llSyncData;

  @NonNull
  public final TextView tvAutoSyncProgress;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvLastSync;

  @NonNull
  public final TextView tvSyncCount;

  private DrawerFooterBinding(@NonNull LinearLayout rootView, @NonNull Button btnSyncData,
      @NonNull ImageView ivSync, @NonNull LinearLayout llSyncData,
      @NonNull TextView tvAutoSyncProgress, @NonNull TextView tvCopyright,
      @NonNull TextView tvLastSync, @NonNull TextView tvSyncCount) {
    this.rootView = rootView;
    this.btnSyncData = btnSyncData;
    this.ivSync = ivSync;
    this.llSyncData = llSyncData;
    this.tvAutoSyncProgress = tvAutoSyncProgress;
    this.tvCopyright = tvCopyright;
    this.tvLastSync = tvLastSync;
    this.tvSyncCount = tvSyncCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so it can be bound first. It is added to parent only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.drawer_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFooterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.btnSyncData;
      // findViewById matches rootView itself or any descendant. Each result is checked for null
      // before the next id is tried.
      Button btnSyncData = rootView.findViewById(id);
      if (btnSyncData == null) {
        break missingId;
      }

      id = R.id.ivSync;
      ImageView ivSync = rootView.findViewById(id);
      if (ivSync == null) {
        break missingId;
      }

      id = R.id.llSyncData;
      LinearLayout llSyncData = rootView.findViewById(id);
      if (llSyncData == null) {
        break missingId;
      }

      id = R.id.tvAutoSyncProgress;
      TextView tvAutoSyncProgress = rootView.findViewById(id);
      if (tvAutoSyncProgress == null) {
        break missingId;
      }

      id = R.id.tvCopyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tvLastSync;
      TextView tvLastSync = rootView.findViewById(id);
      if (tvLastSync == null) {
        break missingId;
      }

      id = R.id.tvSyncCount;
      TextView tvSyncCount = rootView.findViewById(id);
      if (tvSyncCount == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException only when every child is present.
      return new DrawerFooterBinding((LinearLayout) rootView, btnSyncData, ivSync, llSyncData,
          tvAutoSyncProgress, tvCopyright, tvLastSync, tvSyncCount);
    }
    // id still holds the failing lookup. For example, a missing tvSyncCount gives a message ending
    // in id/tvSyncCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
