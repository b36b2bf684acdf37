/*
 * Binds the logsetup layout's views to typed final fields under a ScrollView root: a done button,
 * an email-log button, an enable-log checkbox, an inner LinearLayout and two labels. inflate
 * creates the tree and hands it to bind. bind checks each child by id in order and constructs the
 * binding only when all six are present. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class LogsetupBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final Button buttonEmailLog;

  @NonNull
  public final CheckBox checkBoxEnableLog;

  /**
   * Bound from R.id.gllsetting_inner; the field drops the underscore, so search for the resource
   * under that spelling.
   */
  @NonNull
  public final LinearLayout gllsettingInner;

  @NonNull
  public final TextView textVieLogSetup;

  @NonNull
  public final TextView textViewEnableLog;

  private LogsetupBinding(@NonNull ScrollView rootView, @NonNull Button buttonDone,
      @NonNull Button buttonEmailLog, @NonNull CheckBox checkBoxEnableLog,
      @NonNull LinearLayout gllsettingInner, @NonNull TextView textVieLogSetup,
      @NonNull TextView textViewEnableLog) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.buttonEmailLog = buttonEmailLog;
    this.checkBoxEnableLog = checkBoxEnableLog;
    this.gllsettingInner = gllsettingInner;
    this.textVieLogSetup = textVieLogSetup;
    this.textViewEnableLog = textViewEnableLog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LogsetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogsetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.logsetup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogsetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonDone;
      // A view with this id but a type other than Button throws ClassCastException here instead of
      // the missing-view error; the same holds for each cast below.
      Button buttonDone = (Button) rootView.findViewById(id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonEmailLog;
      Button buttonEmailLog = (Button) rootView.findViewById(id);
      if (buttonEmailLog == null) {
        break missingId;
      }

      id = R.id.checkBoxEnableLog;
      CheckBox checkBoxEnableLog = (CheckBox) rootView.findViewById(id);
      if (checkBoxEnableLog == null) {
        break missingId;
      }

      id = R.id.gllsetting_inner;
      LinearLayout gllsettingInner = (LinearLayout) rootView.findViewById(id);
      if (gllsettingInner == null) {
        break missingId;
      }

      id = R.id.textVieLogSetup;
      TextView textVieLogSetup = (TextView) rootView.findViewById(id);
      if (textVieLogSetup == null) {
        break missingId;
      }

      id = R.id.textViewEnableLog;
      TextView textViewEnableLog = (TextView) rootView.findViewById(id);
      if (textViewEnableLog == null) {
        break missingId;
      }

      // The cast to ScrollView happens only here, after every lookup, so a wrong root type is
      // detected last.
      return new LogsetupBinding((ScrollView) rootView, buttonDone, buttonEmailLog,
          checkBoxEnableLog, gllsettingInner, textVieLogSetup, textViewEnableLog);
    }
    // For example, with textViewEnableLog absent the message ends in :id/textViewEnableLog, since
    // id was set to it just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
