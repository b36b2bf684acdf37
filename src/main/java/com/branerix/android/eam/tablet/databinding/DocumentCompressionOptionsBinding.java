/*
 * Wraps the compression options layout in a holder with its cancel button, header text, options
 * container and list. Both inflate overloads end in bind, which looks the four children up in a
 * fixed order and only then casts the root to LinearLayout for the constructor. Callers that
 * already have the view tree can call bind directly.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class DocumentCompressionOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final LinearLayout llOptionsLayout;

  @NonNull
  public final ListView lvCompressionOptionsList;

  @NonNull
  public final TextView tvHeader;

  private DocumentCompressionOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull LinearLayout llOptionsLayout,
      @NonNull ListView lvCompressionOptionsList, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.llOptionsLayout = llOptionsLayout;
    this.lvCompressionOptionsList = lvCompressionOptionsList;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentCompressionOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentCompressionOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. The view is added by hand only when
    // requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.document_compression_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentCompressionOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one here
      // is reported.
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.llOptionsLayout;
      LinearLayout llOptionsLayout = rootView.findViewById(id);
      if (llOptionsLayout == null) {
        break missingId;
      }

      id = R.id.lvCompressionOptionsList;
      ListView lvCompressionOptionsList = rootView.findViewById(id);
      if (lvCompressionOptionsList == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      // The root cast comes after every lookup: a root that is not a LinearLayout fails with
      // ClassCastException only once all four children were found.
      return new DocumentCompressionOptionsBinding((LinearLayout) rootView, btnCancel,
          llOptionsLayout, lvCompressionOptionsList, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
