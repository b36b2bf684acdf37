/*
 * Binds the textbox layout, a LinearLayout root that holds an ImageButton and an EditText. inflate
 * creates the tree detached, adds it to a parent only on request, and then calls bind. bind looks
 * up btnScan and then etTxt, and throws with the missing ID's resource name if either is absent.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class TextboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final EditText etTxt;

  /**
   * Private; only bind constructs instances, once both lookups have succeeded.
   */
  private TextboxBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnScan,
      @NonNull EditText etTxt) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.etTxt = etTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not the parent, is returned; addView
    // below does the attaching so bind always gets that root.
    View root = inflater.inflate(R.layout.textbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextboxBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    // If both views are missing, btnScan is the one reported, since it is checked first.
    missingId: {
      id = R.id.btnScan;
      ImageButton btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.etTxt;
      EditText etTxt = rootView.findViewById(id);
      if (etTxt == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new TextboxBinding((LinearLayout) rootView, btnScan, etTxt);
    }
    // id names whichever lookup failed, so the message shows a resource name rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
