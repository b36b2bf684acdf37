/*
 * Gives typed access to the views of one lov_list_row layout. inflate creates the row and passes
 * its root to bind, which looks up five children by ID. The root itself fills both rootView and
 * glWOlistRow, so getRoot and glWOlistRow return the same LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LovListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by ID: bind assigns the row's root view here, so it must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout glWOlistRow;

  @NonNull
  public final ImageView ivSel;

  @NonNull
  public final LinearLayout llAddlfld;

  @NonNull
  public final LinearLayout llBasefld;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvDesc;

  private LovListRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout glWOlistRow,
      @NonNull ImageView ivSel, @NonNull LinearLayout llAddlfld, @NonNull LinearLayout llBasefld,
      @NonNull TextView tvCode, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.glWOlistRow = glWOlistRow;
    this.ivSel = ivSel;
    this.llAddlfld = llAddlfld;
    this.llBasefld = llBasefld;
    this.tvCode = tvCode;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LovListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LovListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout parameters on the returned root.
    // If attachToParent is true, parent must be non-null, or the next call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.lov_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LovListRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before id is first assigned, but the root needs no lookup, so no break can
      // happen without a recorded id. A wrong root class throws ClassCastException rather than the
      // missing-view exception.
      LinearLayout glWOlistRow = (LinearLayout) rootView;

      // From here on, each lookup sets id first, so a break always names the view that was not
      // found. With ivSel missing, the later four IDs are never searched.
      id = R.id.ivSel;
      ImageView ivSel = (ImageView) rootView.findViewById(id);
      if (ivSel == null) {
        break missingId;
      }

      id = R.id.llAddlfld;
      LinearLayout llAddlfld = (LinearLayout) rootView.findViewById(id);
      if (llAddlfld == null) {
        break missingId;
      }

      id = R.id.llBasefld;
      LinearLayout llBasefld = (LinearLayout) rootView.findViewById(id);
      if (llBasefld == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = (TextView) rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter, giving the constructor the same
      // object in two arguments.
      return new LovListRowBinding((LinearLayout) rootView, glWOlistRow, ivSel, llAddlfld,
          llBasefld, tvCode, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
