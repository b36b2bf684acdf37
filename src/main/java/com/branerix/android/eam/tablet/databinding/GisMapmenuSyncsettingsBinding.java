/*
 * Holds typed references to the views of the gis_mapmenu_syncsettings layout: a LinearLayout root
 * that doubles as fragmentRoot, three buttons, a toolbar layout, and three label/value text view
 * pairs for the last sync date, total errors and total pendings. Both inflate overloads end in
 * bind, which looks up each child by id and builds the holder only when every one is found. The
 * root is cast to LinearLayout, so the layout's top element must be one.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Every field is final and is set once by the private constructor, so instances come only from
 * bind, and each one refers to views that were found.
 */
public final class GisMapmenuSyncsettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root rather than searching for an id.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final Button ibClearLog;

  @NonNull
  public final Button ibErrorLog;

  @NonNull
  public final Button ibPendingLog;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final TextView tvLastSyncDate;

  @NonNull
  public final TextView tvLastSyncDateValue;

  @NonNull
  public final TextView tvTotalErrors;

  @NonNull
  public final TextView tvTotalErrorsValue;

  @NonNull
  public final TextView tvTotalPendings;

  @NonNull
  public final TextView tvTotalPendingsValue;

  private GisMapmenuSyncsettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentRoot, @NonNull Button ibClearLog, @NonNull Button ibErrorLog,
      @NonNull Button ibPendingLog, @NonNull LinearLayout llToolBar,
      @NonNull TextView tvLastSyncDate, @NonNull TextView tvLastSyncDateValue,
      @NonNull TextView tvTotalErrors, @NonNull TextView tvTotalErrorsValue,
      @NonNull TextView tvTotalPendings, @NonNull TextView tvTotalPendingsValue) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
    this.ibClearLog = ibClearLog;
    this.ibErrorLog = ibErrorLog;
    this.ibPendingLog = ibPendingLog;
    this.llToolBar = llToolBar;
    this.tvLastSyncDate = tvLastSyncDate;
    this.tvLastSyncDateValue = tvLastSyncDateValue;
    this.tvTotalErrors = tvTotalErrors;
    this.tvTotalErrorsValue = tvTotalErrorsValue;
    this.tvTotalPendings = tvTotalPendings;
    this.tvTotalPendingsValue = tvTotalPendingsValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static GisMapmenuSyncsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisMapmenuSyncsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself, while the parent is still
    // used to build the root's layout parameters. Attaching is left to the branch below so that it
    // happens exactly once. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gis_mapmenu_syncsettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisMapmenuSyncsettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up. When a lookup fails, the labeled block is left
    // while id still names that view, and the error message below reports it.
    int id;
    missingId: {
      // The root serves as fragmentRoot, so this entry needs no lookup or null check.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      // Lookups run in this fixed order and stop at the first missing view. For example, if
      // tvTotalErrors and tvTotalPendings were both absent, only tvTotalErrors would be named in
      // the exception.
      id = R.id.ibClearLog;
      Button ibClearLog = rootView.findViewById(id);
      if (ibClearLog == null) {
        break missingId;
      }

      id = R.id.ibErrorLog;
      Button ibErrorLog = rootView.findViewById(id);
      if (ibErrorLog == null) {
        break missingId;
      }

      id = R.id.ibPendingLog;
      Button ibPendingLog = rootView.findViewById(id);
      if (ibPendingLog == null) {
        break missingId;
      }

      id = R.id.llToolBar;
      LinearLayout llToolBar = rootView.findViewById(id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.tvLastSyncDate;
      TextView tvLastSyncDate = rootView.findViewById(id);
      if (tvLastSyncDate == null) {
        break missingId;
      }

      id = R.id.tvLastSyncDateValue;
      TextView tvLastSyncDateValue = rootView.findViewById(id);
      if (tvLastSyncDateValue == null) {
        break missingId;
      }

      id = R.id.tvTotalErrors;
      TextView tvTotalErrors = rootView.findViewById(id);
      if (tvTotalErrors == null) {
        break missingId;
      }

      id = R.id.tvTotalErrorsValue;
      TextView tvTotalErrorsValue = rootView.findViewById(id);
      if (tvTotalErrorsValue == null) {
        break missingId;
      }

      id = R.id.tvTotalPendings;
      TextView tvTotalPendings = rootView.findViewById(id);
      if (tvTotalPendings == null) {
        break missingId;
      }

      id = R.id.tvTotalPendingsValue;
      TextView tvTotalPendingsValue = rootView.findViewById(id);
      if (tvTotalPendingsValue == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as fragmentRoot.
      return new GisMapmenuSyncsettingsBinding((LinearLayout) rootView, fragmentRoot, ibClearLog,
          ibErrorLog, ibPendingLog, llToolBar, tvLastSyncDate, tvLastSyncDateValue, tvTotalErrors,
          tvTotalErrorsValue, tvTotalPendings, tvTotalPendingsValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing ibClearLog yields a message ending in id/ibClearLog.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
