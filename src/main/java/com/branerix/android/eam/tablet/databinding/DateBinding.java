/*
 * Binds the date layout, a LinearLayout root with a single text view. The inflate overloads
 * inflate R.layout.date and call bind, which looks up that one view and either builds the binding
 * or throws a NullPointerException naming the missing ID.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvdtDate;

  private DateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvdtDate) {
    this.rootView = rootView;
    this.tvdtDate = tvdtDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs no labeled block because there is only one lookup; the throw sits directly in the null
   * check.
   */
  @NonNull
  public static DateBinding bind(@NonNull View rootView) {
    int id = R.id.tvdtDate;
    TextView tvdtDate = (TextView) rootView.findViewById(id);
    if (tvdtDate == null) {
      // Resolves the ID of tvdtDate to its full resource name, of the form package:id/tvdtDate,
      // for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the child check, so a missing text view is reported before any
    // ClassCastException from a non-LinearLayout root.
    return new DateBinding((LinearLayout) rootView, tvdtDate);
  }
}
