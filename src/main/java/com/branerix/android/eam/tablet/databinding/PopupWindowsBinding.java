/*
 * Binds the popup_windows layout: a LinearLayout row, a TextView and a ListView, all found by id
 * beneath a LinearLayout root. Both inflate overloads end in bind, which resolves the three views
 * in order. It returns the binding, or throws NullPointerException with the resource name of the
 * first view not found.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class PopupWindowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ListItemRow;

  @NonNull
  public final TextView ListItemText;

  @NonNull
  public final ListView popupWindowList;

  private PopupWindowsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ListItemRow,
      @NonNull TextView ListItemText, @NonNull ListView popupWindowList) {
    this.rootView = rootView;
    this.ListItemRow = ListItemRow;
    this.ListItemText = ListItemText;
    this.popupWindowList = popupWindowList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root that bind expects. Adding
    // it to parent afterwards happens only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_windows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Checks run ListItemRow, then ListItemText, then popupWindowList, and id is overwritten
      // before each, so on failure it holds the one not found. For example, if only
      // popupWindowList is absent, the first two lookups succeed and the message names
      // popupWindowList.
      id = R.id.ListItemRow;
      LinearLayout ListItemRow = rootView.findViewById(id);
      if (ListItemRow == null) {
        break missingId;
      }

      id = R.id.ListItemText;
      TextView ListItemText = rootView.findViewById(id);
      if (ListItemText == null) {
        break missingId;
      }

      id = R.id.popupWindowList;
      ListView popupWindowList = rootView.findViewById(id);
      if (popupWindowList == null) {
        break missingId;
      }

      return new PopupWindowsBinding((LinearLayout) rootView, ListItemRow, ListItemText,
          popupWindowList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
