/*
 * Holds the three buttons and two text views of the info_window_layout layout, under a
 * LinearLayout root. inflate builds that layout, and bind looks the five children up by id in
 * declaration order, stopping at the first missing one with a NullPointerException that names its
 * resource. Field names drop the underscore of their ids; for example, the view with id
 * btnDir_infoWindow is stored as btnDirInfoWindow.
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

public final class InfoWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDirInfoWindow;

  @NonNull
  public final Button btnWODetailInfoWindow;

  @NonNull
  public final Button btnWONearByUsersInfoWindow;

  @NonNull
  public final TextView tvWODescInfoWindow;

  @NonNull
  public final TextView tvWONumInfoWindow;

  /**
   * Private, so instances come only from bind, which passes views that have each passed a null
   * check.
   */
  private InfoWindowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDirInfoWindow, @NonNull Button btnWODetailInfoWindow,
      @NonNull Button btnWONearByUsersInfoWindow, @NonNull TextView tvWODescInfoWindow,
      @NonNull TextView tvWONumInfoWindow) {
    this.rootView = rootView;
    this.btnDirInfoWindow = btnDirInfoWindow;
    this.btnWODetailInfoWindow = btnWODetailInfoWindow;
    this.btnWONearByUsersInfoWindow = btnWONearByUsersInfoWindow;
    this.tvWODescInfoWindow = tvWODescInfoWindow;
    this.tvWONumInfoWindow = tvWONumInfoWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout params, and adds the root afterwards
    // when asked; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.info_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoWindowLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups follow the order below, and the first null leaves id pointing at that view. For
    // example, if btnDir_infoWindow is present but btnWODetail_infoWindow is absent, the message
    // names btnWODetail_infoWindow and the last three ids are never checked.
    missingId: {
      id = R.id.btnDir_infoWindow;
      Button btnDirInfoWindow = rootView.findViewById(id);
      if (btnDirInfoWindow == null) {
        break missingId;
      }

      id = R.id.btnWODetail_infoWindow;
      Button btnWODetailInfoWindow = rootView.findViewById(id);
      if (btnWODetailInfoWindow == null) {
        break missingId;
      }

      id = R.id.btnWONearByUsers_infoWindow;
      Button btnWONearByUsersInfoWindow = rootView.findViewById(id);
      if (btnWONearByUsersInfoWindow == null) {
        break missingId;
      }

      id = R.id.tvWODesc_infoWindow;
      TextView tvWODescInfoWindow = rootView.findViewById(id);
      if (tvWODescInfoWindow == null) {
        break missingId;
      }

      id = R.id.tvWONum_infoWindow;
      TextView tvWONumInfoWindow = rootView.findViewById(id);
      if (tvWONumInfoWindow == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException after all five lookups have succeeded.
      return new InfoWindowLayoutBinding((LinearLayout) rootView, btnDirInfoWindow,
          btnWODetailInfoWindow, btnWONearByUsersInfoWindow, tvWODescInfoWindow, tvWONumInfoWindow);
    }
    // Only reached through a break, so id is the first missing view; its resource name makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
