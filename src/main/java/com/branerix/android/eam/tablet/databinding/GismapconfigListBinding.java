/*
 * Gives typed access to the views of the gismapconfig_list layout: an empty-state text, two
 * buttons, a pull-to-refresh list and the linear layouts around them. The inflate overloads build
 * the layout and always pass its top view to bind. bind resolves each child by id in a fixed order
 * and, if all are found, hands them to the private constructor. Any absent id ends binding with a
 * NullPointerException naming that id, so a returned instance always has every field set.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

public final class GismapconfigListBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to llGisMapConfigMain, because bind supplies the cast top
   * view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name starts with a capital letter because it takes its name from the layout id
   * EmptyTextView.
   */
  @NonNull
  public final TextView EmptyTextView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final LinearLayout llContinueButton;

  @NonNull
  public final LinearLayout llGISMapConfigList;

  @NonNull
  public final LinearLayout llGisMapConfigMain;

  @NonNull
  public final PullToRefreshListView lvGISMapConfigList;

  private GismapconfigListBinding(@NonNull LinearLayout rootView, @NonNull TextView EmptyTextView,
      @NonNull Button btnContinue, @NonNull Button btnLogin, @NonNull LinearLayout llContinueButton,
      @NonNull LinearLayout llGISMapConfigList, @NonNull LinearLayout llGisMapConfigMain,
      @NonNull PullToRefreshListView lvGISMapConfigList) {
    this.rootView = rootView;
    this.EmptyTextView = EmptyTextView;
    this.btnContinue = btnContinue;
    this.btnLogin = btnLogin;
    this.llContinueButton = llContinueButton;
    this.llGISMapConfigList = llGISMapConfigList;
    this.llGisMapConfigMain = llGisMapConfigMain;
    this.lvGISMapConfigList = lvGISMapConfigList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GismapconfigListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller is then responsible for adding
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GismapconfigListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and attachment is done by addView below, so root is always the
    // layout's own top view. The parent is still passed so layout parameters can be built for it.
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.gismapconfig_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GismapconfigListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.EmptyTextView;
      TextView EmptyTextView = rootView.findViewById(id);
      if (EmptyTextView == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.llContinueButton;
      LinearLayout llContinueButton = rootView.findViewById(id);
      if (llContinueButton == null) {
        break missingId;
      }

      id = R.id.llGISMapConfigList;
      LinearLayout llGISMapConfigList = rootView.findViewById(id);
      if (llGISMapConfigList == null) {
        break missingId;
      }

      // This field is the top view itself, not a lookup result. Because the cast comes after five
      // lookups, a layout missing, say, btnLogin reports that id before any ClassCastException
      // from a top view of another type.
      LinearLayout llGisMapConfigMain = (LinearLayout) rootView;

      id = R.id.lvGISMapConfigList;
      // The implicit cast from findViewById requires this view to be a PullToRefreshListView or a
      // subclass; another class under this id throws ClassCastException at this assignment.
      PullToRefreshListView lvGISMapConfigList = rootView.findViewById(id);
      if (lvGISMapConfigList == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several neighbours share a type,
      // Button twice and LinearLayout three times, so a swap here would compile and silently bind
      // the wrong view to a field.
      return new GismapconfigListBinding((LinearLayout) rootView, EmptyTextView, btnContinue,
          btnLogin, llContinueButton, llGISMapConfigList, llGisMapConfigMain, lvGISMapConfigList);
    }
    // Example: if btnContinue is missing, the break leaves id at R.id.btnContinue, and the message
    // reads "Missing required view with ID: " followed by the full resource name, of the form
    // package:id/btnContinue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
