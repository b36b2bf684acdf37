/*
 * Wraps the views of R.layout.error_log_list, a LinearLayout root holding an ImageButton, a
 * RecyclerView and a title container with its TextView. Both inflate overloads end in bind, which
 * looks up the four required ids in order and throws with the name of the first absent one. Only a
 * fully resolved layout reaches the private constructor.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ErrorLogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Exposed only as a RecyclerView; bind sets no adapter or layout manager, so the caller must
   * configure it after binding.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final TextView tvPageTitle;

  private ErrorLogListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RecyclerView list, @NonNull RelativeLayout llPageTitle,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.list = list;
    this.llPageTitle = llPageTitle;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout captured at construction on every call.
    return rootView;
  }

  @NonNull
  public static ErrorLogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching off; the parent only shapes layout params, and the
    // attachToParent flag is honoured by the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.error_log_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorLogListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this block skips the return and lands on the error path with id still holding
    // the failed lookup; a layout lacking llPageTitle fails after ibClose and list are found and
    // reports R.id.llPageTitle.
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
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

      // The root is cast only here, after the lookups, so a non-LinearLayout root throws
      // ClassCastException instead of the missing-view error.
      return new ErrorLogListBinding((LinearLayout) rootView, ibClose, list, llPageTitle,
          tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
