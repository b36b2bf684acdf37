/*
 * Binds the popup layout under a RelativeLayout root, holding an ImageButton and a TextView. bind
 * checks ibClose and then textStr, and throws naming whichever is missing first. popupElement is
 * not looked up but set to the root itself, so popupElement and getRoot() are one object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class PopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RelativeLayout popupElement;

  @NonNull
  public final TextView textStr;

  private PopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ibClose,
      @NonNull RelativeLayout popupElement, @NonNull TextView textStr) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.popupElement = popupElement;
    this.textStr = textStr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false, inflate returns the layout root for bind, and a non-null parent only
    // lends its layout params. Adding to parent happens by hand and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      // Taken from rootView between the two lookups. Because it needs no lookup, it can never
      // trigger the missing-view branch; it only requires the root to be a RelativeLayout.
      RelativeLayout popupElement = (RelativeLayout) rootView;

      id = R.id.textStr;
      TextView textStr = rootView.findViewById(id);
      if (textStr == null) {
        break missingId;
      }

      return new PopupBinding((RelativeLayout) rootView, ibClose, popupElement, textStr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
