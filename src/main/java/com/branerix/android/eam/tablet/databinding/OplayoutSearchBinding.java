/*
 * Binds the oplayout_search layout's root LinearLayout, its etNewSearch EditText and its llnew2
 * container to final fields. Both inflate overloads inflate the layout and pass the root to bind.
 * bind looks up both children and throws on the first missing id; otherwise it builds the binding
 * through the private constructor.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class OplayoutSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNewSearch;

  @NonNull
  public final LinearLayout llnew2;

  private OplayoutSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etNewSearch,
      @NonNull LinearLayout llnew2) {
    this.rootView = rootView;
    this.etNewSearch = etNewSearch;
    this.llnew2 = llnew2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OplayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OplayoutSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout params; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.oplayout_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OplayoutSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the missing view; etNewSearch is
    // checked first, so it is the one reported if both are absent.
    missingId: {
      id = R.id.etNewSearch;
      EditText etNewSearch = rootView.findViewById(id);
      if (etNewSearch == null) {
        break missingId;
      }

      id = R.id.llnew2;
      LinearLayout llnew2 = rootView.findViewById(id);
      if (llnew2 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new OplayoutSearchBinding((LinearLayout) rootView, etNewSearch, llnew2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
