/*
 * Binds the gis_feature_selection_dialog layout, which has a cancel button, a feature ListView, a
 * RelativeLayout and a title TextView under a LinearLayout root. It uses the same four ids and
 * field names as GisFeatureLayerDialogBinding but inflates a different layout resource. inflate
 * passes the new root to bind, and bind resolves each child or throws with the name of the first
 * absent one.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class GisFeatureSelectionDialogBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ListView featureListView;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final TextView tvTitle;

  private GisFeatureSelectionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull ListView featureListView,
      @NonNull RelativeLayout rlPopupLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.featureListView = featureListView;
    this.rlPopupLayout = rlPopupLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GisFeatureSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root loses its layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GisFeatureSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView, which throws if
    // the parent is null.
    View root = inflater.inflate(R.layout.gis_feature_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GisFeatureSelectionDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id changes before every search, so the break leaves it at the view that failed. If only
    // tvTitle is missing, the first three lookups pass and the message names tvTitle.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.featureListView;
      ListView featureListView = rootView.findViewById(id);
      if (featureListView == null) {
        break missingId;
      }

      id = R.id.rlPopupLayout;
      RelativeLayout rlPopupLayout = rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not searched, so a root of another type throws ClassCastException.
      return new GisFeatureSelectionDialogBinding((LinearLayout) rootView, btnCancel, featureListView,
          rlPopupLayout, tvTitle);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
