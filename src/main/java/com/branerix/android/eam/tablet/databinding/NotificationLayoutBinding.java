/*
 * Wraps the notification_layout view tree in one object whose final fields hold its close button,
 * image, two linear layouts and two text views, so callers reach them without repeated lookups.
 * Either inflate overload inflates the layout and passes the root to bind, or a caller can call
 * bind directly on an existing root. bind finds each child by id in a fixed order and passes them
 * all to the private constructor, which is the only place the fields are set. The root itself is
 * also llNotification, so bind expects the layout's root to be a LinearLayout.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class NotificationLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as llNotification, because bind casts the root once
   * for each.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibCloseNotification;

  @NonNull
  public final ImageView ibNotificationImage;

  @NonNull
  public final LinearLayout llAlertNotification;

  @NonNull
  public final LinearLayout llNotification;

  @NonNull
  public final TextView txtAlertNotification;

  @NonNull
  public final TextView txtNotification;

  private NotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibCloseNotification, @NonNull ImageView ibNotificationImage,
      @NonNull LinearLayout llAlertNotification, @NonNull LinearLayout llNotification,
      @NonNull TextView txtAlertNotification, @NonNull TextView txtNotification) {
    this.rootView = rootView;
    this.ibCloseNotification = ibCloseNotification;
    this.ibNotificationImage = ibNotificationImage;
    this.llAlertNotification = llAlertNotification;
    this.llNotification = llNotification;
    this.txtAlertNotification = txtAlertNotification;
    this.txtNotification = txtNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the XML root's layout params are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so the inflated root, not the parent, comes back for
    // bind. When attachToParent is true, attaching is done by addView, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ibCloseNotification;
      ImageButton ibCloseNotification = rootView.findViewById(id);
      if (ibCloseNotification == null) {
        break missingId;
      }

      id = R.id.ibNotificationImage;
      ImageView ibNotificationImage = rootView.findViewById(id);
      if (ibNotificationImage == null) {
        break missingId;
      }

      id = R.id.llAlertNotification;
      LinearLayout llAlertNotification = rootView.findViewById(id);
      if (llAlertNotification == null) {
        break missingId;
      }

      // No id lookup here: the root itself is this layout, so a root of another type fails the
      // cast with ClassCastException rather than the missing-view error.
      LinearLayout llNotification = (LinearLayout) rootView;

      id = R.id.txtAlertNotification;
      TextView txtAlertNotification = rootView.findViewById(id);
      if (txtAlertNotification == null) {
        break missingId;
      }

      id = R.id.txtNotification;
      TextView txtNotification = rootView.findViewById(id);
      if (txtNotification == null) {
        break missingId;
      }

      return new NotificationLayoutBinding((LinearLayout) rootView, ibCloseNotification,
          ibNotificationImage, llAlertNotification, llNotification, txtAlertNotification,
          txtNotification);
    }
    // Reached only through a break, so id holds the first absent view. For example, if
    // ibCloseNotification is found but ibNotificationImage is not, the checks stop there and the
    // message carries ibNotificationImage's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
