/*
 * Wraps one inflated screen_designer_row layout and exposes its ten child views as typed fields:
 * the default-value and max-length inputs, the field-type spinner, the move icon and the labels.
 * inflate builds the view tree from the layout resource and hands its root to bind, or callers
 * call bind on a tree inflated elsewhere. bind resolves every required view once, and the
 * resulting instance never changes. getRoot returns the LinearLayout that heads the row.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * The constructor is private, so instances come only from bind, which has already checked every
 * view.
 */
public final class ScreenDesignerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etDefaultValue;

  @NonNull
  public final EditText etMaxLength;

  @NonNull
  public final GridLayout glFieldProperty;

  @NonNull
  public final ImageView imgMove;

  /**
   * Same object as the root, because bind casts the root view instead of searching for this ID.
   */
  @NonNull
  public final LinearLayout llScreenDesignerRow;

  @NonNull
  public final Spinner spinnerFieldType;

  @NonNull
  public final TextView tvDefaultValue;

  @NonNull
  public final TextView tvFieldName;

  @NonNull
  public final TextView tvFieldType;

  @NonNull
  public final TextView tvMaxLength;

  private ScreenDesignerRowBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etDefaultValue, @NonNull EditText etMaxLength,
      @NonNull GridLayout glFieldProperty, @NonNull ImageView imgMove,
      @NonNull LinearLayout llScreenDesignerRow, @NonNull Spinner spinnerFieldType,
      @NonNull TextView tvDefaultValue, @NonNull TextView tvFieldName, @NonNull TextView tvFieldType,
      @NonNull TextView tvMaxLength) {
    this.rootView = rootView;
    this.etDefaultValue = etDefaultValue;
    this.etMaxLength = etMaxLength;
    this.glFieldProperty = glFieldProperty;
    this.imgMove = imgMove;
    this.llScreenDesignerRow = llScreenDesignerRow;
    this.spinnerFieldType = spinnerFieldType;
    this.tvDefaultValue = tvDefaultValue;
    this.tvFieldName = tvFieldName;
    this.tvFieldType = tvFieldType;
    this.tvMaxLength = tvMaxLength;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenDesignerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so the root's
    // layout_ attributes are not applied until the view is added to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenDesignerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout params. Attaching is done
    // by addView below, so bind always receives the row root rather than the parent.
    // attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.screen_designer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenDesignerRowBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    // Example: if etDefaultValue and etMaxLength resolve but glFieldProperty does not, id still
    // holds R.id.glFieldProperty at the break. The message names that view, and the later lookups
    // never run.
    missingId: {
      id = R.id.etDefaultValue;
      EditText etDefaultValue = rootView.findViewById(id);
      if (etDefaultValue == null) {
        break missingId;
      }

      id = R.id.etMaxLength;
      EditText etMaxLength = rootView.findViewById(id);
      if (etMaxLength == null) {
        break missingId;
      }

      id = R.id.glFieldProperty;
      GridLayout glFieldProperty = rootView.findViewById(id);
      if (glFieldProperty == null) {
        break missingId;
      }

      id = R.id.imgMove;
      ImageView imgMove = rootView.findViewById(id);
      if (imgMove == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException instead of the
      // missing-ID error.
      LinearLayout llScreenDesignerRow = (LinearLayout) rootView;

      id = R.id.spinnerFieldType;
      Spinner spinnerFieldType = rootView.findViewById(id);
      if (spinnerFieldType == null) {
        break missingId;
      }

      id = R.id.tvDefaultValue;
      TextView tvDefaultValue = rootView.findViewById(id);
      if (tvDefaultValue == null) {
        break missingId;
      }

      id = R.id.tvFieldName;
      TextView tvFieldName = rootView.findViewById(id);
      if (tvFieldName == null) {
        break missingId;
      }

      id = R.id.tvFieldType;
      TextView tvFieldType = rootView.findViewById(id);
      if (tvFieldType == null) {
        break missingId;
      }

      id = R.id.tvMaxLength;
      TextView tvMaxLength = rootView.findViewById(id);
      if (tvMaxLength == null) {
        break missingId;
      }

      return new ScreenDesignerRowBinding((LinearLayout) rootView, etDefaultValue, etMaxLength,
          glFieldProperty, imgMove, llScreenDesignerRow, spinnerFieldType, tvDefaultValue,
          tvFieldName, tvFieldType, tvMaxLength);
    }
    // getResourceName returns the fully qualified package:type/entry name, so the message points
    // at the exact layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
