/*
 * Binds the gisbasemaplist layout, which holds a pull-to-refresh list, a cancel button, title and
 * no-records text, and two relative layouts, into one object of typed final fields. The inflate
 * overloads create the view tree and always finish in bind. bind walks a fixed sequence of id
 * lookups, aborts on the first one that finds nothing, and otherwise builds the instance through
 * the private constructor. Callers hold the returned object and read its fields; nothing in it
 * changes after construction.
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

public final class GisbasemaplistBinding implements ViewBinding {
  /**
   * This is the same object as fragmentRoot: bind casts the one top view and passes it for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final LinearLayout fragmentRoot;

  /**
   * Typed as the app's own PullToRefreshListView, so the view under this id must be that class or
   * a subclass. A plain ListView there would fail the implicit cast in bind.
   */
  @NonNull
  public final PullToRefreshListView lvGISBasemapList;

  @NonNull
  public final RelativeLayout rlNoRecords;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final TextView tvNoRecords;

  @NonNull
  public final TextView tvTitle;

  private GisbasemaplistBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnCancel,
      @NonNull LinearLayout fragmentRoot, @NonNull PullToRefreshListView lvGISBasemapList,
      @NonNull RelativeLayout rlNoRecords, @NonNull RelativeLayout rlPopupLayout,
      @NonNull TextView tvNoRecords, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.fragmentRoot = fragmentRoot;
    this.lvGISBasemapList = lvGISBasemapList;
    this.rlNoRecords = rlNoRecords;
    this.rlPopupLayout = rlPopupLayout;
    this.tvNoRecords = tvNoRecords;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisbasemaplistBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a caller with no container: no parent, no attachment, and the caller adds
    // getRoot somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisbasemaplistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so that inflate returns the layout's top view instead
    // of the parent. With attachToParent true, the view is added to parent here, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.gisbasemaplist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisbasemaplistBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // This binds the top view itself rather than looking up an id. The cast throws
      // ClassCastException if the layout's top view is not a LinearLayout, which happens before
      // the remaining five lookups run.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.lvGISBasemapList;
      // findViewById searches the top view and every descendant, so this list may sit at any depth
      // in the layout.
      PullToRefreshListView lvGISBasemapList = rootView.findViewById(id);
      if (lvGISBasemapList == null) {
        break missingId;
      }

      id = R.id.rlNoRecords;
      RelativeLayout rlNoRecords = rootView.findViewById(id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.rlPopupLayout;
      RelativeLayout rlPopupLayout = rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.tvNoRecords;
      TextView tvNoRecords = rootView.findViewById(id);
      if (tvNoRecords == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The top view is cast a second time here for the private rootView field; the result is the
      // same object already held in fragmentRoot.
      return new GisbasemaplistBinding((LinearLayout) rootView, btnCancel, fragmentRoot,
          lvGISBasemapList, rlNoRecords, rlPopupLayout, tvNoRecords, tvTitle);
    }
    // Reached only through a break, so id is always the id whose lookup just returned null.
    // getResourceName turns that int into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
