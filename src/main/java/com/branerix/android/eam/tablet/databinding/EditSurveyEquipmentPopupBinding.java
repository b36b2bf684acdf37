/*
 * Wraps the views of the layout resource R.layout.edit_survey_equipment_popup in an object whose
 * final fields give typed access to them. The object holds the LinearLayout root, four Buttons, an
 * ImageButton, a RelativeLayout, a ListView and a TextView. Both inflate overloads end in bind,
 * which looks up each child by id and passes the results to the private constructor. The object is
 * therefore built only when every lookup succeeded, and it keeps no state beyond these references.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class EditSurveyEquipmentPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearSurveyWOButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button failedButton;

  @NonNull
  public final Button notEvaluatedButton;

  @NonNull
  public final RelativeLayout pageTitleLayout;

  @NonNull
  public final Button passedButton;

  @NonNull
  public final ListView surveyEquipmentListView;

  @NonNull
  public final TextView tvPageTitle;

  private EditSurveyEquipmentPopupBinding(@NonNull LinearLayout rootView,
      @NonNull Button clearSurveyWOButton, @NonNull ImageButton closeButton,
      @NonNull Button failedButton, @NonNull Button notEvaluatedButton,
      @NonNull RelativeLayout pageTitleLayout, @NonNull Button passedButton,
      @NonNull ListView surveyEquipmentListView, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.clearSurveyWOButton = clearSurveyWOButton;
    this.closeButton = closeButton;
    this.failedButton = failedButton;
    this.notEvaluatedButton = notEvaluatedButton;
    this.pageTitleLayout = pageTitleLayout;
    this.passedButton = passedButton;
    this.surveyEquipmentListView = surveyEquipmentListView;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditSurveyEquipmentPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no container to build LayoutParams from,
    // and the caller must add the returned root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditSurveyEquipmentPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams for the root, while false makes inflate
    // return the layout's own root rather than parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.edit_survey_equipment_popup, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditSurveyEquipmentPopupBinding bind(@NonNull View rootView) {
    // Any lookup that finds no view breaks out to report that view's id.
    int id;
    // Lookups run in field order, and the first failure stops the rest. For example, if
    // closeButton is absent, id still holds R.id.closeButton at the break, and failedButton and
    // later views go unchecked.
    missingId: {
      id = R.id.clearSurveyWOButton;
      Button clearSurveyWOButton = rootView.findViewById(id);
      if (clearSurveyWOButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.failedButton;
      Button failedButton = rootView.findViewById(id);
      if (failedButton == null) {
        break missingId;
      }

      id = R.id.notEvaluatedButton;
      Button notEvaluatedButton = rootView.findViewById(id);
      if (notEvaluatedButton == null) {
        break missingId;
      }

      id = R.id.pageTitleLayout;
      RelativeLayout pageTitleLayout = rootView.findViewById(id);
      if (pageTitleLayout == null) {
        break missingId;
      }

      id = R.id.passedButton;
      Button passedButton = rootView.findViewById(id);
      if (passedButton == null) {
        break missingId;
      }

      id = R.id.surveyEquipmentListView;
      ListView surveyEquipmentListView = rootView.findViewById(id);
      if (surveyEquipmentListView == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; this cast is the only type check on
      // rootView, so a root of another class throws ClassCastException here.
      return new EditSurveyEquipmentPopupBinding((LinearLayout) rootView, clearSurveyWOButton,
          closeButton, failedButton, notEvaluatedButton, pageTitleLayout, passedButton,
          surveyEquipmentListView, tvPageTitle);
    }
    // getResourceName turns the numeric id, set just before the failing lookup, into its readable
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
