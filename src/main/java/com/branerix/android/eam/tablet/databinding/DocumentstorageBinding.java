/*
 * Binds the document storage screen: a title bar with close button and title, a pull-to-refresh
 * list, and two texts for the total document size and its label. inflate creates the tree from
 * R.layout.documentstorage, optionally adds it to a parent, and relies on bind to resolve the six
 * children by id. The list is the app's own PullToRefreshListView, so the view under that id has
 * to be of that class or a subclass. Each binding holds references into exactly one inflated tree.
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
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class DocumentstorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout llPageTitle;

  /**
   * Typed as the custom list class, so the implicit cast in bind throws ClassCastException if the
   * view under lvDocumentStorageList is a plain ListView.
   */
  @NonNull
  public final PullToRefreshListView lvDocumentStorageList;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvTotalDocumentSize;

  @NonNull
  public final TextView tvTotalDocumentSizelbl;

  private DocumentstorageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout llPageTitle,
      @NonNull PullToRefreshListView lvDocumentStorageList, @NonNull TextView tvPageTitle,
      @NonNull TextView tvTotalDocumentSize, @NonNull TextView tvTotalDocumentSizelbl) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.llPageTitle = llPageTitle;
    this.lvDocumentStorageList = lvDocumentStorageList;
    this.tvPageTitle = tvPageTitle;
    this.tvTotalDocumentSize = tvTotalDocumentSize;
    this.tvTotalDocumentSizelbl = tvTotalDocumentSizelbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentstorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentstorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand instead of through the inflater keeps the inflated root, not the parent,
    // as the view that bind receives.
    View root = inflater.inflate(R.layout.documentstorage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentstorageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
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

      id = R.id.lvDocumentStorageList;
      PullToRefreshListView lvDocumentStorageList = rootView.findViewById(id);
      if (lvDocumentStorageList == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalDocumentSize;
      TextView tvTotalDocumentSize = rootView.findViewById(id);
      if (tvTotalDocumentSize == null) {
        break missingId;
      }

      id = R.id.tvTotalDocumentSizelbl;
      TextView tvTotalDocumentSizelbl = rootView.findViewById(id);
      if (tvTotalDocumentSizelbl == null) {
        break missingId;
      }

      // The cast returns the same object as rootView. A root that is not a LinearLayout throws
      // ClassCastException here, but only after all six lookups succeeded.
      return new DocumentstorageBinding((LinearLayout) rootView, ibClose, llPageTitle,
          lvDocumentStorageList, tvPageTitle, tvTotalDocumentSize, tvTotalDocumentSizelbl);
    }
    // A missing view is reported by its resource name. The exception type is NullPointerException
    // even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
