/*
 * Binds the legendinfo_popup layout, which has two ListViews and two TextViews under a
 * LinearLayout root. inflate builds the layout and passes its root to bind, which finds the four
 * children by id in the order mainsList, tvMainsTitle, tvValvesTitle, valvesList. A missing one
 * stops binding with a NullPointerException carrying its resource name, so a built binding always
 * holds all four views.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LegendinfoPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView mainsList;

  @NonNull
  public final TextView tvMainsTitle;

  @NonNull
  public final TextView tvValvesTitle;

  @NonNull
  public final ListView valvesList;

  /**
   * Private, so instances come only from bind, after each of the four views has been found.
   */
  private LegendinfoPopupBinding(@NonNull LinearLayout rootView, @NonNull ListView mainsList,
      @NonNull TextView tvMainsTitle, @NonNull TextView tvValvesTitle,
      @NonNull ListView valvesList) {
    this.rootView = rootView;
    this.mainsList = mainsList;
    this.tvMainsTitle = tvMainsTitle;
    this.tvValvesTitle = tvValvesTitle;
    this.valvesList = valvesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendinfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendinfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attachment is a separate addView step,
    // controlled by attachToParent, that needs a non-null parent.
    View root = inflater.inflate(R.layout.legendinfo_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendinfoPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first null result breaks out with id naming that view. For example, if both title
    // TextViews are present but valvesList is absent, the message names valvesList after three
    // successful lookups.
    missingId: {
      id = R.id.mainsList;
      ListView mainsList = rootView.findViewById(id);
      if (mainsList == null) {
        break missingId;
      }

      id = R.id.tvMainsTitle;
      TextView tvMainsTitle = rootView.findViewById(id);
      if (tvMainsTitle == null) {
        break missingId;
      }

      id = R.id.tvValvesTitle;
      TextView tvValvesTitle = rootView.findViewById(id);
      if (tvValvesTitle == null) {
        break missingId;
      }

      id = R.id.valvesList;
      ListView valvesList = rootView.findViewById(id);
      if (valvesList == null) {
        break missingId;
      }

      // Casting the root requires a LinearLayout at the top of the layout; another type throws a
      // ClassCastException.
      return new LegendinfoPopupBinding((LinearLayout) rootView, mainsList, tvMainsTitle,
          tvValvesTitle, valvesList);
    }
    // Reached only through a break, so id is the view that was not found, reported by its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
