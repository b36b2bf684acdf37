/*
 * Binds the checklist_lov layout, whose LinearLayout root also serves as the rlCheckList field.
 * Both inflate overloads go through bind, which looks up two Buttons, a RelativeLayout, a
 * LinearLayout, an EditText and a TextView by ID in order. It stops with a NullPointerException
 * naming the first ID it can't find. A root that is not a LinearLayout fails the cast while
 * binding, after the three lookups before it have passed.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ChecklistLovBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RelativeLayout rlButton;

  /**
   * Holds the root itself rather than a child found by ID, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rlCheckList;

  @NonNull
  public final LinearLayout rlEditText;

  @NonNull
  public final EditText tvLovNote;

  @NonNull
  public final TextView tvpopupNotes;

  private ChecklistLovBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnDone, @NonNull RelativeLayout rlButton,
      @NonNull LinearLayout rlCheckList, @NonNull LinearLayout rlEditText,
      @NonNull EditText tvLovNote, @NonNull TextView tvpopupNotes) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnDone = btnDone;
    this.rlButton = rlButton;
    this.rlCheckList = rlCheckList;
    this.rlEditText = rlEditText;
    this.tvLovNote = tvLovNote;
    this.tvpopupNotes = tvpopupNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChecklistLovBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChecklistLovBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, which bind needs. addView below
    // attaches it only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.checklist_lov, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChecklistLovBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClear;
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.rlButton;
      RelativeLayout rlButton = rootView.findViewById(id);
      if (rlButton == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast directly, so a root of any other class
      // throws ClassCastException at this point.
      LinearLayout rlCheckList = (LinearLayout) rootView;

      id = R.id.rlEditText;
      LinearLayout rlEditText = rootView.findViewById(id);
      if (rlEditText == null) {
        break missingId;
      }

      id = R.id.tvLovNote;
      EditText tvLovNote = rootView.findViewById(id);
      if (tvLovNote == null) {
        break missingId;
      }

      id = R.id.tvpopupNotes;
      TextView tvpopupNotes = rootView.findViewById(id);
      if (tvpopupNotes == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as rlCheckList.
      return new ChecklistLovBinding((LinearLayout) rootView, btnClear, btnDone, rlButton,
          rlCheckList, rlEditText, tvLovNote, tvpopupNotes);
    }
    // Reached only by a break, with id holding the failed ID; for example, if the rlEditText
    // lookup returned null, the message names rlEditText's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
