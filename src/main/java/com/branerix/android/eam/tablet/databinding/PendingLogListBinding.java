/*
 * Binds the pending_log_list layout: a close ImageButton, a RecyclerView, a title RelativeLayout
 * and its title TextView, all under a root LinearLayout. The inflate overloads inflate the layout
 * and call bind, which looks up the four required children in order. bind throws an exception
 * naming the first missing child; otherwise the private constructor stores all four in final
 * fields.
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

public final class PendingLogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Only the view is bound here; no adapter or layout manager is set on it.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final TextView tvPageTitle;

  private PendingLogListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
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
    return rootView;
  }

  @NonNull
  public static PendingLogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PendingLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root; attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.pending_log_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingLogListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order ibClose, list, llPageTitle, tvPageTitle decides which id is reported: if
    // list and tvPageTitle are both absent, the message names list.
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

      // Reached only when all four views exist; the root cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new PendingLogListBinding((LinearLayout) rootView, ibClose, list, llPageTitle,
          tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
