/*
 * Binds the thirteen child views of the notebook_email_edit layout. Among them are two EditTexts,
 * employeeEditText and emailAddressEditText, each with a TextView label and an ImageButton named
 * with LOV. There are also close, delete and save buttons and title, label and field layouts.
 * inflate creates the layout and hands its root to bind. bind looks up all thirteen by ID in
 * constructor-parameter order and throws a NullPointerException naming the first absent one.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class NotebookEmailEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final EditText emailAddressEditText;

  @NonNull
  public final TextView emailAddressLabel;

  /**
   * Note the lowercase a in this name, unlike emailAddressEditText and emailAddressLabel; the view
   * ID in the layout must match it exactly.
   */
  @NonNull
  public final ImageButton emailaddressLOVButton;

  @NonNull
  public final EditText employeeEditText;

  @NonNull
  public final ImageButton employeeLOVButton;

  @NonNull
  public final TextView employeeLabel;

  @NonNull
  public final LinearLayout fieldLayout;

  @NonNull
  public final LinearLayout labelLayout;

  /**
   * The only plain Button; closeButton and deleteButton are ImageButtons, so the layout must use
   * classes compatible with each declared type.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, which passes the root plus each of the thirteen
   * found views.
   */
  private NotebookEmailEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ImageButton deleteButton,
      @NonNull EditText emailAddressEditText, @NonNull TextView emailAddressLabel,
      @NonNull ImageButton emailaddressLOVButton, @NonNull EditText employeeEditText,
      @NonNull ImageButton employeeLOVButton, @NonNull TextView employeeLabel,
      @NonNull LinearLayout fieldLayout, @NonNull LinearLayout labelLayout,
      @NonNull Button saveButton, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.emailAddressEditText = emailAddressEditText;
    this.emailAddressLabel = emailAddressLabel;
    this.emailaddressLOVButton = emailaddressLOVButton;
    this.employeeEditText = employeeEditText;
    this.employeeLOVButton = employeeLOVButton;
    this.employeeLabel = employeeLabel;
    this.fieldLayout = fieldLayout;
    this.labelLayout = labelLayout;
    this.saveButton = saveButton;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotebookEmailEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the result is a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotebookEmailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; passing false keeps the return value the layout
    // root, and any attaching happens on the next lines.
    View root = inflater.inflate(R.layout.notebook_email_edit, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotebookEmailEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each of the thirteen lookups, so after a break it holds the ID whose view
    // was not found.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.emailAddressEditText;
      EditText emailAddressEditText = rootView.findViewById(id);
      if (emailAddressEditText == null) {
        break missingId;
      }

      id = R.id.emailAddressLabel;
      TextView emailAddressLabel = rootView.findViewById(id);
      if (emailAddressLabel == null) {
        break missingId;
      }

      id = R.id.emailaddressLOVButton;
      ImageButton emailaddressLOVButton = rootView.findViewById(id);
      if (emailaddressLOVButton == null) {
        break missingId;
      }

      id = R.id.employeeEditText;
      EditText employeeEditText = rootView.findViewById(id);
      if (employeeEditText == null) {
        break missingId;
      }

      id = R.id.employeeLOVButton;
      ImageButton employeeLOVButton = rootView.findViewById(id);
      if (employeeLOVButton == null) {
        break missingId;
      }

      id = R.id.employeeLabel;
      TextView employeeLabel = rootView.findViewById(id);
      if (employeeLabel == null) {
        break missingId;
      }

      id = R.id.fieldLayout;
      LinearLayout fieldLayout = rootView.findViewById(id);
      if (fieldLayout == null) {
        break missingId;
      }

      id = R.id.labelLayout;
      LinearLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; rootView is cast to LinearLayout here,
      // so a different root type throws ClassCastException.
      return new NotebookEmailEditBinding((LinearLayout) rootView, closeButton, deleteButton,
          emailAddressEditText, emailAddressLabel, emailaddressLOVButton, employeeEditText,
          employeeLOVButton, employeeLabel, fieldLayout, labelLayout, saveButton, titleLayout,
          titleTextView);
    }
    // getResourceName maps the ID left in id by the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
