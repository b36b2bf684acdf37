/*
 * Binds one row of the comments list: a LinearLayout root holding two text views and a web view.
 * The inflate overloads inflate R.layout.comments_list_row and hand the root to bind, which checks
 * the three child views in order. llCommentlistRow is taken from the root itself, so getRoot and
 * that field return the same view. The binding is built only when all three child lookups succeed;
 * otherwise the first missing ID is reported in a NullPointerException.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class CommentsListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, not to a child looked up by ID.
   */
  @NonNull
  public final LinearLayout llCommentlistRow;

  @NonNull
  public final TextView tvCommentDesc;

  @NonNull
  public final TextView tvCreatedBy;

  @NonNull
  public final WebView wvCommentDesc;

  private CommentsListRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCommentlistRow, @NonNull TextView tvCommentDesc,
      @NonNull TextView tvCreatedBy, @NonNull WebView wvCommentDesc) {
    this.rootView = rootView;
    this.llCommentlistRow = llCommentlistRow;
    this.tvCommentDesc = tvCommentDesc;
    this.tvCreatedBy = tvCreatedBy;
    this.wvCommentDesc = wvCommentDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentsListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; when attachToParent is true, parent must be
    // non-null for the addView call that follows.
    View root = inflater.inflate(R.layout.comments_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentsListRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Comes first and needs no ID check, because it is the root; a non-LinearLayout root throws
      // ClassCastException here, before any child is searched.
      LinearLayout llCommentlistRow = (LinearLayout) rootView;

      // From here on, each lookup sets id first, so a break leaves id naming the view that was not
      // found.
      id = R.id.tvCommentDesc;
      TextView tvCommentDesc = (TextView) rootView.findViewById(id);
      if (tvCommentDesc == null) {
        break missingId;
      }

      id = R.id.tvCreatedBy;
      TextView tvCreatedBy = (TextView) rootView.findViewById(id);
      if (tvCreatedBy == null) {
        break missingId;
      }

      id = R.id.wvCommentDesc;
      WebView wvCommentDesc = (WebView) rootView.findViewById(id);
      if (wvCommentDesc == null) {
        break missingId;
      }

      // Runs only when tvCommentDesc, tvCreatedBy and wvCommentDesc were all found.
      return new CommentsListRowBinding((LinearLayout) rootView, llCommentlistRow, tvCommentDesc,
          tvCreatedBy, wvCommentDesc);
    }
    // For example, if only wvCommentDesc is missing, the first two lookups pass and the message
    // carries the resource name of R.id.wvCommentDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
