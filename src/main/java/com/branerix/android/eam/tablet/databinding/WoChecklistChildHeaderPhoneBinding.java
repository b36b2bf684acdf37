/*
 * Holds typed references to the views of the wo_checklist_child_header_phone layout, so callers
 * can reach each child without their own findViewById calls or casts. The two inflate methods
 * build the view tree from that layout resource, optionally add it to a parent, and pass the root
 * to bind. bind looks up every child by resource id in one fixed sequence. The first lookup that
 * returns null stops the sequence and ends in a NullPointerException naming that id. Only when all
 * lookups succeed does bind call the private constructor, so an instance exists only once every
 * view has been found, and its fields never change afterwards.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.CustomSeekBar;
import com.branerix.android.eam.tablet.custom.CustomerMultiAutoCompleteTextView;
import com.branerix.android.eam.tablet.custom.WOChecklistEditText;

/**
 * Each instance is tied to one inflated view tree, and a second tree needs its own instance from
 * inflate or bind. The class is final and its constructor private, and bind is the only caller of
 * that constructor, so every instance passes through bind's checks.
 */
public final class WoChecklistChildHeaderPhoneBinding implements ViewBinding {
  /**
   * The outer view of the layout, kept private and exposed through getRoot. bind casts the view it
   * was given to LinearLayout before storing it here, so a root of another type never reaches this
   * field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Callers read the public fields directly. Each is final, and bind checks every lookup for null
   * before construction, so none of them is null in a built instance. Each field name is identical
   * to the resource id it was found under.
   */
  @NonNull
  public final LinearLayout OkAdjustedLayout;

  @NonNull
  public final LinearLayout OkSeverityButtonsLayout;

  @NonNull
  public final LinearLayout OkSeverityLayout;

  @NonNull
  public final LinearLayout YesNoLayout;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final LinearLayout aspectPointLayout;

  @NonNull
  public final TextView aspectTextView;

  @NonNull
  public final ImageButton attachmentsButton;

  @NonNull
  public final TextView checklistItemDescLabel;

  @NonNull
  public final TextView checklistItemEquipmentDescLabel;

  @NonNull
  public final ImageView colorIcon;

  @NonNull
  public final LinearLayout commonControlLayout;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final LinearLayout completeButtonLayout;

  /**
   * Typed only as View, so callers get just the View methods here unless they cast. The lookup in
   * bind accepts any view class under this id.
   */
  @NonNull
  public final View completeItemFlagLayout1;

  /**
   * Same plain View typing as completeItemFlagLayout1. The two are separate lookups with separate
   * ids, and a missing one stops bind either way.
   */
  @NonNull
  public final View completeItemFlagLayout2;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Most editable fields here use the app's WOChecklistEditText type. If the layout declares a
   * different view class under one of their ids, the typed assignment in bind fails with a
   * ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  public final WOChecklistEditText dateTimeEditText;

  @NonNull
  public final LinearLayout dateTimeLayout;

  @NonNull
  public final LinearLayout directionGroupLayout;

  @NonNull
  public final LinearLayout directionNALayout;

  @NonNull
  public final Button finalOccurenceButton;

  @NonNull
  public final WOChecklistEditText findingEditText;

  /**
   * findingEditText and findingEditText2 are distinct views with distinct ids, as are the matching
   * LOVButton and Layout pairs. bind requires both copies of each to be in the layout.
   */
  @NonNull
  public final WOChecklistEditText findingEditText2;

  /**
   * Every LOV button here is an ImageButton, while okButton, naButton, severityButton and the like
   * are Button. ImageButton and Button are unrelated classes, so a layout that changes one kind to
   * the other fails the typed assignment in bind.
   */
  @NonNull
  public final ImageButton findingLOVButton;

  @NonNull
  public final ImageButton findingLOVButton2;

  @NonNull
  public final RelativeLayout findingLayout;

  @NonNull
  public final RelativeLayout findingLayout2;

  @NonNull
  public final Button followUpButton;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * fractionSliderBar and integerSliderBar are both the app's CustomSeekBar. Any view under either
   * id that is not a CustomSeekBar fails the typed assignment in bind.
   */
  @NonNull
  public final CustomSeekBar fractionSliderBar;

  @NonNull
  public final WOChecklistEditText freeTextEditText;

  @NonNull
  public final LinearLayout freeTextLayout;

  /**
   * The fromPoint group has an edit text, geo-ref edit text, ref-desc edit text, label, LOV
   * button, map button and unit text, and the toPoint group has the same seven. The two groups are
   * independent lookups, and both complete groups must exist for bind to succeed.
   */
  @NonNull
  public final WOChecklistEditText fromPointEditText;

  @NonNull
  public final WOChecklistEditText fromPointGeoRefEditText;

  @NonNull
  public final ImageButton fromPointLOVButton;

  @NonNull
  public final TextView fromPointLabel;

  @NonNull
  public final ImageButton fromPointMapButton;

  @NonNull
  public final WOChecklistEditText fromPointRefDescEditText;

  @NonNull
  public final TextView fromPointUOMText;

  @NonNull
  public final LinearLayout goodPoorLayout;

  @NonNull
  public final Button headerButton;

  /**
   * headerButton and headerLayout are separate ids, each searched from the root. The names do not
   * make bind check that one sits inside the other.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Typed as Button. Its name is used exactly as the resource id idclear.
   */
  @NonNull
  public final Button idclear;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final CustomSeekBar integerSliderBar;

  @NonNull
  public final LinearLayout itemdesc;

  @NonNull
  public final LinearLayout linearRefLayout;

  @NonNull
  public final Button naButton;

  @NonNull
  public final RelativeLayout naButtonLayout;

  @NonNull
  public final ImageButton naLOVButton;

  @NonNull
  public final WOChecklistEditText nonconformityEditText;

  @NonNull
  public final ImageButton nonconformityLOVButton;

  @NonNull
  public final RelativeLayout nonconformityLayout;

  /**
   * Unlike the other fields ending in EditText, this one is a CustomerMultiAutoCompleteTextView.
   * The layout must declare that class under this id for bind to succeed.
   */
  @NonNull
  public final CustomerMultiAutoCompleteTextView noteEditText;

  @NonNull
  public final ImageButton noteLOVButton;

  @NonNull
  public final LinearLayout oKRepairsNeededLayout;

  @NonNull
  public final Button okButton;

  @NonNull
  public final LinearLayout okButtonLayout;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final ImageView regulatedIcon;

  @NonNull
  public final WOChecklistEditText resolutionEditText;

  @NonNull
  public final ImageButton resolutionLOVButton;

  @NonNull
  public final RelativeLayout resolutionLayout;

  @NonNull
  public final TextView resultSummaryTextView;

  @NonNull
  public final LinearLayout resultValueLayout;

  @NonNull
  public final Button severityButton;

  @NonNull
  public final ImageButton severityLOVButton;

  @NonNull
  public final LinearLayout severityLayout;

  @NonNull
  public final LinearLayout sliderLayout;

  /**
   * Another plain View field, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View strut;

  /**
   * A NestedScrollView from androidx.core. A framework ScrollView under this id would fail the
   * typed assignment, because neither class extends the other.
   */
  @NonNull
  public final NestedScrollView svComments;

  @NonNull
  public final WOChecklistEditText toPointEditText;

  @NonNull
  public final WOChecklistEditText toPointGeoRefEditText;

  @NonNull
  public final ImageButton toPointLOVButton;

  @NonNull
  public final TextView toPointLabel;

  @NonNull
  public final ImageButton toPointMapButton;

  @NonNull
  public final WOChecklistEditText toPointRefDescEditText;

  @NonNull
  public final TextView toPointUOMText;

  @NonNull
  public final TextView tvInstallparamComments;

  /**
   * valueEditText, valueLayout and valueUOMText each have a second copy ending in 2. All six are
   * separate required lookups.
   */
  @NonNull
  public final WOChecklistEditText valueEditText;

  @NonNull
  public final WOChecklistEditText valueEditText2;

  @NonNull
  public final RelativeLayout valueLayout;

  @NonNull
  public final RelativeLayout valueLayout2;

  @NonNull
  public final TextView valueSummaryTextView;

  @NonNull
  public final TextView valueUOMText;

  @NonNull
  public final TextView valueUOMText2;

  @NonNull
  public final Button viewCommentsButton;

  /**
   * The layout must contain this WebView for bind to succeed, so each inflate builds one along
   * with the rest of the tree.
   */
  @NonNull
  public final WebView wvHtmlComments;

  /**
   * Only stores the references it receives. It does no lookups or null checks of its own and
   * relies on bind, its sole caller, having checked each view. Parameters follow the field
   * declaration order. Adding or removing a view therefore means editing the field list, this
   * parameter list, the assignments below and the argument list in bind together.
   */
  private WoChecklistChildHeaderPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout OkAdjustedLayout, @NonNull LinearLayout OkSeverityButtonsLayout,
      @NonNull LinearLayout OkSeverityLayout, @NonNull LinearLayout YesNoLayout,
      @NonNull ImageView alertIcon, @NonNull LinearLayout aspectPointLayout,
      @NonNull TextView aspectTextView, @NonNull ImageButton attachmentsButton,
      @NonNull TextView checklistItemDescLabel, @NonNull TextView checklistItemEquipmentDescLabel,
      @NonNull ImageView colorIcon, @NonNull LinearLayout commonControlLayout,
      @NonNull Button completeButton, @NonNull LinearLayout completeButtonLayout,
      @NonNull View completeItemFlagLayout1, @NonNull View completeItemFlagLayout2,
      @NonNull LinearLayout contentLayout, @NonNull WOChecklistEditText dateTimeEditText,
      @NonNull LinearLayout dateTimeLayout, @NonNull LinearLayout directionGroupLayout,
      @NonNull LinearLayout directionNALayout, @NonNull Button finalOccurenceButton,
      @NonNull WOChecklistEditText findingEditText, @NonNull WOChecklistEditText findingEditText2,
      @NonNull ImageButton findingLOVButton, @NonNull ImageButton findingLOVButton2,
      @NonNull RelativeLayout findingLayout, @NonNull RelativeLayout findingLayout2,
      @NonNull Button followUpButton, @NonNull LinearLayout footerLayout,
      @NonNull CustomSeekBar fractionSliderBar, @NonNull WOChecklistEditText freeTextEditText,
      @NonNull LinearLayout freeTextLayout, @NonNull WOChecklistEditText fromPointEditText,
      @NonNull WOChecklistEditText fromPointGeoRefEditText,
      @NonNull ImageButton fromPointLOVButton, @NonNull TextView fromPointLabel,
      @NonNull ImageButton fromPointMapButton,
      @NonNull WOChecklistEditText fromPointRefDescEditText, @NonNull TextView fromPointUOMText,
      @NonNull LinearLayout goodPoorLayout, @NonNull Button headerButton,
      @NonNull RelativeLayout headerLayout, @NonNull Button idclear, @NonNull ImageView indicator,
      @NonNull ImageButton infoButton, @NonNull CustomSeekBar integerSliderBar,
      @NonNull LinearLayout itemdesc, @NonNull LinearLayout linearRefLayout,
      @NonNull Button naButton, @NonNull RelativeLayout naButtonLayout,
      @NonNull ImageButton naLOVButton, @NonNull WOChecklistEditText nonconformityEditText,
      @NonNull ImageButton nonconformityLOVButton, @NonNull RelativeLayout nonconformityLayout,
      @NonNull CustomerMultiAutoCompleteTextView noteEditText, @NonNull ImageButton noteLOVButton,
      @NonNull LinearLayout oKRepairsNeededLayout, @NonNull Button okButton,
      @NonNull LinearLayout okButtonLayout, @NonNull TextView pointTextView,
      @NonNull ImageView regulatedIcon, @NonNull WOChecklistEditText resolutionEditText,
      @NonNull ImageButton resolutionLOVButton, @NonNull RelativeLayout resolutionLayout,
      @NonNull TextView resultSummaryTextView, @NonNull LinearLayout resultValueLayout,
      @NonNull Button severityButton, @NonNull ImageButton severityLOVButton,
      @NonNull LinearLayout severityLayout, @NonNull LinearLayout sliderLayout,
      @NonNull View strut, @NonNull NestedScrollView svComments,
      @NonNull WOChecklistEditText toPointEditText, @NonNull WOChecklistEditText toPointGeoRefEditText,
      @NonNull ImageButton toPointLOVButton, @NonNull TextView toPointLabel,
      @NonNull ImageButton toPointMapButton,
      @NonNull WOChecklistEditText toPointRefDescEditText, @NonNull TextView toPointUOMText,
      @NonNull TextView tvInstallparamComments, @NonNull WOChecklistEditText valueEditText,
      @NonNull WOChecklistEditText valueEditText2, @NonNull RelativeLayout valueLayout,
      @NonNull RelativeLayout valueLayout2, @NonNull TextView valueSummaryTextView,
      @NonNull TextView valueUOMText, @NonNull TextView valueUOMText2,
      @NonNull Button viewCommentsButton, @NonNull WebView wvHtmlComments) {
    // This is the same object bind received, after its cast to LinearLayout. No findViewById
    // lookup is done for the root itself.
    this.rootView = rootView;
    this.OkAdjustedLayout = OkAdjustedLayout;
    this.OkSeverityButtonsLayout = OkSeverityButtonsLayout;
    this.OkSeverityLayout = OkSeverityLayout;
    this.YesNoLayout = YesNoLayout;
    this.alertIcon = alertIcon;
    this.aspectPointLayout = aspectPointLayout;
    this.aspectTextView = aspectTextView;
    this.attachmentsButton = attachmentsButton;
    this.checklistItemDescLabel = checklistItemDescLabel;
    this.checklistItemEquipmentDescLabel = checklistItemEquipmentDescLabel;
    this.colorIcon = colorIcon;
    this.commonControlLayout = commonControlLayout;
    this.completeButton = completeButton;
    this.completeButtonLayout = completeButtonLayout;
    this.completeItemFlagLayout1 = completeItemFlagLayout1;
    this.completeItemFlagLayout2 = completeItemFlagLayout2;
    this.contentLayout = contentLayout;
    this.dateTimeEditText = dateTimeEditText;
    this.dateTimeLayout = dateTimeLayout;
    this.directionGroupLayout = directionGroupLayout;
    this.directionNALayout = directionNALayout;
    this.finalOccurenceButton = finalOccurenceButton;
    this.findingEditText = findingEditText;
    this.findingEditText2 = findingEditText2;
    this.findingLOVButton = findingLOVButton;
    this.findingLOVButton2 = findingLOVButton2;
    this.findingLayout = findingLayout;
    this.findingLayout2 = findingLayout2;
    this.followUpButton = followUpButton;
    this.footerLayout = footerLayout;
    this.fractionSliderBar = fractionSliderBar;
    this.freeTextEditText = freeTextEditText;
    this.freeTextLayout = freeTextLayout;
    this.fromPointEditText = fromPointEditText;
    this.fromPointGeoRefEditText = fromPointGeoRefEditText;
    this.fromPointLOVButton = fromPointLOVButton;
    this.fromPointLabel = fromPointLabel;
    this.fromPointMapButton = fromPointMapButton;
    this.fromPointRefDescEditText = fromPointRefDescEditText;
    this.fromPointUOMText = fromPointUOMText;
    this.goodPoorLayout = goodPoorLayout;
    this.headerButton = headerButton;
    this.headerLayout = headerLayout;
    this.idclear = idclear;
    this.indicator = indicator;
    this.infoButton = infoButton;
    this.integerSliderBar = integerSliderBar;
    this.itemdesc = itemdesc;
    this.linearRefLayout = linearRefLayout;
    this.naButton = naButton;
    this.naButtonLayout = naButtonLayout;
    this.naLOVButton = naLOVButton;
    this.nonconformityEditText = nonconformityEditText;
    this.nonconformityLOVButton = nonconformityLOVButton;
    this.nonconformityLayout = nonconformityLayout;
    this.noteEditText = noteEditText;
    this.noteLOVButton = noteLOVButton;
    this.oKRepairsNeededLayout = oKRepairsNeededLayout;
    this.okButton = okButton;
    this.okButtonLayout = okButtonLayout;
    this.pointTextView = pointTextView;
    this.regulatedIcon = regulatedIcon;
    this.resolutionEditText = resolutionEditText;
    this.resolutionLOVButton = resolutionLOVButton;
    this.resolutionLayout = resolutionLayout;
    this.resultSummaryTextView = resultSummaryTextView;
    this.resultValueLayout = resultValueLayout;
    this.severityButton = severityButton;
    this.severityLOVButton = severityLOVButton;
    this.severityLayout = severityLayout;
    this.sliderLayout = sliderLayout;
    this.strut = strut;
    this.svComments = svComments;
    this.toPointEditText = toPointEditText;
    this.toPointGeoRefEditText = toPointGeoRefEditText;
    this.toPointLOVButton = toPointLOVButton;
    this.toPointLabel = toPointLabel;
    this.toPointMapButton = toPointMapButton;
    this.toPointRefDescEditText = toPointRefDescEditText;
    this.toPointUOMText = toPointUOMText;
    this.tvInstallparamComments = tvInstallparamComments;
    this.valueEditText = valueEditText;
    this.valueEditText2 = valueEditText2;
    this.valueLayout = valueLayout;
    this.valueLayout2 = valueLayout2;
    this.valueSummaryTextView = valueSummaryTextView;
    this.valueUOMText = valueUOMText;
    this.valueUOMText2 = valueUOMText2;
    this.viewCommentsButton = viewCommentsButton;
    this.wvHtmlComments = wvHtmlComments;
  }

  /**
   * Overrides ViewBinding's View return type with LinearLayout, so callers get the concrete root
   * type without a cast. When inflate was called with attachToParent true, this is the view that
   * was added to the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the layout file are not
   * resolved against any container and the result is unattached. It behaves the same as the
   * three-argument form with null and false.
   */
  @NonNull
  public static WoChecklistChildHeaderPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Pass a non-null parent when the root's layout_ attributes should be honoured. With
   * attachToParent true the parent must not be null, because the addView call below would then
   * throw a NullPointerException.
   */
  @NonNull
  public static WoChecklistChildHeaderPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when attachToParent is true. With true,
    // LayoutInflater would return the parent instead of the inflated root, and bind needs the
    // inflated root. The parent is still passed so it can supply layout parameters for the root.
    View root = inflater.inflate(R.layout.wo_checklist_child_header_phone, parent, false);
    // Attaching happens before bind. If bind then throws for a missing view, the new root is
    // already in the parent and stays there.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new root directly, so its lookups search only this tree and never sibling
    // views already in the parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, which must be a LinearLayout containing every required id
   * or bind throws. findViewById searches the root and all its descendants and returns one match.
   * If an id appears more than once, only that one match is bound. Visibility is ignored, so a
   * view set to GONE or INVISIBLE still counts as present.
   */
  @NonNull
  public static WoChecklistChildHeaderPhoneBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break leaves the block, it still holds
    // the id of the lookup that failed. Each step assigns it before searching.
    int id;
    // The label missingId and the String variable of the same name further down live in separate
    // Java namespaces and do not clash. Every break jumps to the statement after this block, while
    // the success path returns from inside it, so the code after the block runs only on failure.
    missingId: {
      // Lookups run in field declaration order, which is also the order in which ids get reported.
      // For example, with both OkAdjustedLayout and YesNoLayout absent, only OkAdjustedLayout is
      // named, because the first break ends the search.
      id = R.id.OkAdjustedLayout;
      // findViewById is generic, so assigning its result to a LinearLayout casts it. A view of
      // another class under this id throws ClassCastException here instead of being treated as
      // missing.
      LinearLayout OkAdjustedLayout = rootView.findViewById(id);
      // A null result means no view in this tree carries the id. Breaking with id still set lets
      // the code after the block name it.
      if (OkAdjustedLayout == null) {
        break missingId;
      }

      id = R.id.OkSeverityButtonsLayout;
      LinearLayout OkSeverityButtonsLayout = rootView.findViewById(id);
      if (OkSeverityButtonsLayout == null) {
        break missingId;
      }

      id = R.id.OkSeverityLayout;
      LinearLayout OkSeverityLayout = rootView.findViewById(id);
      if (OkSeverityLayout == null) {
        break missingId;
      }

      id = R.id.YesNoLayout;
      LinearLayout YesNoLayout = rootView.findViewById(id);
      if (YesNoLayout == null) {
        break missingId;
      }

      id = R.id.alertIcon;
      ImageView alertIcon = rootView.findViewById(id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.aspectPointLayout;
      LinearLayout aspectPointLayout = rootView.findViewById(id);
      if (aspectPointLayout == null) {
        break missingId;
      }

      id = R.id.aspectTextView;
      TextView aspectTextView = rootView.findViewById(id);
      if (aspectTextView == null) {
        break missingId;
      }

      id = R.id.attachmentsButton;
      ImageButton attachmentsButton = rootView.findViewById(id);
      if (attachmentsButton == null) {
        break missingId;
      }

      id = R.id.checklistItemDescLabel;
      TextView checklistItemDescLabel = rootView.findViewById(id);
      if (checklistItemDescLabel == null) {
        break missingId;
      }

      id = R.id.checklistItemEquipmentDescLabel;
      TextView checklistItemEquipmentDescLabel = rootView.findViewById(id);
      if (checklistItemEquipmentDescLabel == null) {
        break missingId;
      }

      id = R.id.colorIcon;
      ImageView colorIcon = rootView.findViewById(id);
      if (colorIcon == null) {
        break missingId;
      }

      id = R.id.commonControlLayout;
      LinearLayout commonControlLayout = rootView.findViewById(id);
      if (commonControlLayout == null) {
        break missingId;
      }

      id = R.id.completeButton;
      Button completeButton = rootView.findViewById(id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.completeButtonLayout;
      LinearLayout completeButtonLayout = rootView.findViewById(id);
      if (completeButtonLayout == null) {
        break missingId;
      }

      // Plain View target, so only absence can fail this step, never the view's class.
      id = R.id.completeItemFlagLayout1;
      View completeItemFlagLayout1 = rootView.findViewById(id);
      if (completeItemFlagLayout1 == null) {
        break missingId;
      }

      id = R.id.completeItemFlagLayout2;
      View completeItemFlagLayout2 = rootView.findViewById(id);
      if (completeItemFlagLayout2 == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // A layout edit that puts a standard EditText under any of the WOChecklistEditText ids fails
      // at this kind of assignment, not at the null check that follows.
      id = R.id.dateTimeEditText;
      WOChecklistEditText dateTimeEditText = rootView.findViewById(id);
      if (dateTimeEditText == null) {
        break missingId;
      }

      id = R.id.dateTimeLayout;
      LinearLayout dateTimeLayout = rootView.findViewById(id);
      if (dateTimeLayout == null) {
        break missingId;
      }

      id = R.id.directionGroupLayout;
      LinearLayout directionGroupLayout = rootView.findViewById(id);
      if (directionGroupLayout == null) {
        break missingId;
      }

      id = R.id.directionNALayout;
      LinearLayout directionNALayout = rootView.findViewById(id);
      if (directionNALayout == null) {
        break missingId;
      }

      id = R.id.finalOccurenceButton;
      Button finalOccurenceButton = rootView.findViewById(id);
      if (finalOccurenceButton == null) {
        break missingId;
      }

      // findingEditText and findingEditText2 are checked one after the other. If only the second
      // is absent, the message names findingEditText2.
      id = R.id.findingEditText;
      WOChecklistEditText findingEditText = rootView.findViewById(id);
      if (findingEditText == null) {
        break missingId;
      }

      id = R.id.findingEditText2;
      WOChecklistEditText findingEditText2 = rootView.findViewById(id);
      if (findingEditText2 == null) {
        break missingId;
      }

      id = R.id.findingLOVButton;
      ImageButton findingLOVButton = rootView.findViewById(id);
      if (findingLOVButton == null) {
        break missingId;
      }

      id = R.id.findingLOVButton2;
      ImageButton findingLOVButton2 = rootView.findViewById(id);
      if (findingLOVButton2 == null) {
        break missingId;
      }

      id = R.id.findingLayout;
      RelativeLayout findingLayout = rootView.findViewById(id);
      if (findingLayout == null) {
        break missingId;
      }

      id = R.id.findingLayout2;
      RelativeLayout findingLayout2 = rootView.findViewById(id);
      if (findingLayout2 == null) {
        break missingId;
      }

      id = R.id.followUpButton;
      Button followUpButton = rootView.findViewById(id);
      if (followUpButton == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      // Both slider bars must be present even if a caller only ever shows one. Hiding a view keeps
      // bind working, but removing it from the layout does not.
      id = R.id.fractionSliderBar;
      CustomSeekBar fractionSliderBar = rootView.findViewById(id);
      if (fractionSliderBar == null) {
        break missingId;
      }

      id = R.id.freeTextEditText;
      WOChecklistEditText freeTextEditText = rootView.findViewById(id);
      if (freeTextEditText == null) {
        break missingId;
      }

      id = R.id.freeTextLayout;
      LinearLayout freeTextLayout = rootView.findViewById(id);
      if (freeTextLayout == null) {
        break missingId;
      }

      id = R.id.fromPointEditText;
      WOChecklistEditText fromPointEditText = rootView.findViewById(id);
      if (fromPointEditText == null) {
        break missingId;
      }

      id = R.id.fromPointGeoRefEditText;
      WOChecklistEditText fromPointGeoRefEditText = rootView.findViewById(id);
      if (fromPointGeoRefEditText == null) {
        break missingId;
      }

      id = R.id.fromPointLOVButton;
      ImageButton fromPointLOVButton = rootView.findViewById(id);
      if (fromPointLOVButton == null) {
        break missingId;
      }

      id = R.id.fromPointLabel;
      TextView fromPointLabel = rootView.findViewById(id);
      if (fromPointLabel == null) {
        break missingId;
      }

      id = R.id.fromPointMapButton;
      ImageButton fromPointMapButton = rootView.findViewById(id);
      if (fromPointMapButton == null) {
        break missingId;
      }

      id = R.id.fromPointRefDescEditText;
      WOChecklistEditText fromPointRefDescEditText = rootView.findViewById(id);
      if (fromPointRefDescEditText == null) {
        break missingId;
      }

      id = R.id.fromPointUOMText;
      TextView fromPointUOMText = rootView.findViewById(id);
      if (fromPointUOMText == null) {
        break missingId;
      }

      id = R.id.goodPoorLayout;
      LinearLayout goodPoorLayout = rootView.findViewById(id);
      if (goodPoorLayout == null) {
        break missingId;
      }

      id = R.id.headerButton;
      Button headerButton = rootView.findViewById(id);
      if (headerButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.idclear;
      Button idclear = rootView.findViewById(id);
      if (idclear == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageButton infoButton = rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.integerSliderBar;
      CustomSeekBar integerSliderBar = rootView.findViewById(id);
      if (integerSliderBar == null) {
        break missingId;
      }

      id = R.id.itemdesc;
      LinearLayout itemdesc = rootView.findViewById(id);
      if (itemdesc == null) {
        break missingId;
      }

      id = R.id.linearRefLayout;
      LinearLayout linearRefLayout = rootView.findViewById(id);
      if (linearRefLayout == null) {
        break missingId;
      }

      id = R.id.naButton;
      Button naButton = rootView.findViewById(id);
      if (naButton == null) {
        break missingId;
      }

      id = R.id.naButtonLayout;
      RelativeLayout naButtonLayout = rootView.findViewById(id);
      if (naButtonLayout == null) {
        break missingId;
      }

      id = R.id.naLOVButton;
      ImageButton naLOVButton = rootView.findViewById(id);
      if (naLOVButton == null) {
        break missingId;
      }

      id = R.id.nonconformityEditText;
      WOChecklistEditText nonconformityEditText = rootView.findViewById(id);
      if (nonconformityEditText == null) {
        break missingId;
      }

      id = R.id.nonconformityLOVButton;
      ImageButton nonconformityLOVButton = rootView.findViewById(id);
      if (nonconformityLOVButton == null) {
        break missingId;
      }

      id = R.id.nonconformityLayout;
      RelativeLayout nonconformityLayout = rootView.findViewById(id);
      if (nonconformityLayout == null) {
        break missingId;
      }

      // The assignment expects CustomerMultiAutoCompleteTextView, not the WOChecklistEditText used
      // by most text fields above and below.
      id = R.id.noteEditText;
      CustomerMultiAutoCompleteTextView noteEditText = rootView.findViewById(id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.noteLOVButton;
      ImageButton noteLOVButton = rootView.findViewById(id);
      if (noteLOVButton == null) {
        break missingId;
      }

      id = R.id.oKRepairsNeededLayout;
      LinearLayout oKRepairsNeededLayout = rootView.findViewById(id);
      if (oKRepairsNeededLayout == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.okButtonLayout;
      LinearLayout okButtonLayout = rootView.findViewById(id);
      if (okButtonLayout == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = rootView.findViewById(id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.regulatedIcon;
      ImageView regulatedIcon = rootView.findViewById(id);
      if (regulatedIcon == null) {
        break missingId;
      }

      id = R.id.resolutionEditText;
      WOChecklistEditText resolutionEditText = rootView.findViewById(id);
      if (resolutionEditText == null) {
        break missingId;
      }

      id = R.id.resolutionLOVButton;
      ImageButton resolutionLOVButton = rootView.findViewById(id);
      if (resolutionLOVButton == null) {
        break missingId;
      }

      id = R.id.resolutionLayout;
      RelativeLayout resolutionLayout = rootView.findViewById(id);
      if (resolutionLayout == null) {
        break missingId;
      }

      id = R.id.resultSummaryTextView;
      TextView resultSummaryTextView = rootView.findViewById(id);
      if (resultSummaryTextView == null) {
        break missingId;
      }

      id = R.id.resultValueLayout;
      LinearLayout resultValueLayout = rootView.findViewById(id);
      if (resultValueLayout == null) {
        break missingId;
      }

      id = R.id.severityButton;
      Button severityButton = rootView.findViewById(id);
      if (severityButton == null) {
        break missingId;
      }

      id = R.id.severityLOVButton;
      ImageButton severityLOVButton = rootView.findViewById(id);
      if (severityLOVButton == null) {
        break missingId;
      }

      id = R.id.severityLayout;
      LinearLayout severityLayout = rootView.findViewById(id);
      if (severityLayout == null) {
        break missingId;
      }

      id = R.id.sliderLayout;
      LinearLayout sliderLayout = rootView.findViewById(id);
      if (sliderLayout == null) {
        break missingId;
      }

      // Plain View target, like completeItemFlagLayout1 and completeItemFlagLayout2.
      id = R.id.strut;
      View strut = rootView.findViewById(id);
      if (strut == null) {
        break missingId;
      }

      id = R.id.svComments;
      NestedScrollView svComments = rootView.findViewById(id);
      if (svComments == null) {
        break missingId;
      }

      id = R.id.toPointEditText;
      WOChecklistEditText toPointEditText = rootView.findViewById(id);
      if (toPointEditText == null) {
        break missingId;
      }

      id = R.id.toPointGeoRefEditText;
      WOChecklistEditText toPointGeoRefEditText = rootView.findViewById(id);
      if (toPointGeoRefEditText == null) {
        break missingId;
      }

      id = R.id.toPointLOVButton;
      ImageButton toPointLOVButton = rootView.findViewById(id);
      if (toPointLOVButton == null) {
        break missingId;
      }

      id = R.id.toPointLabel;
      TextView toPointLabel = rootView.findViewById(id);
      if (toPointLabel == null) {
        break missingId;
      }

      id = R.id.toPointMapButton;
      ImageButton toPointMapButton = rootView.findViewById(id);
      if (toPointMapButton == null) {
        break missingId;
      }

      id = R.id.toPointRefDescEditText;
      WOChecklistEditText toPointRefDescEditText = rootView.findViewById(id);
      if (toPointRefDescEditText == null) {
        break missingId;
      }

      id = R.id.toPointUOMText;
      TextView toPointUOMText = rootView.findViewById(id);
      if (toPointUOMText == null) {
        break missingId;
      }

      id = R.id.tvInstallparamComments;
      TextView tvInstallparamComments = rootView.findViewById(id);
      if (tvInstallparamComments == null) {
        break missingId;
      }

      id = R.id.valueEditText;
      WOChecklistEditText valueEditText = rootView.findViewById(id);
      if (valueEditText == null) {
        break missingId;
      }

      id = R.id.valueEditText2;
      WOChecklistEditText valueEditText2 = rootView.findViewById(id);
      if (valueEditText2 == null) {
        break missingId;
      }

      id = R.id.valueLayout;
      RelativeLayout valueLayout = rootView.findViewById(id);
      if (valueLayout == null) {
        break missingId;
      }

      id = R.id.valueLayout2;
      RelativeLayout valueLayout2 = rootView.findViewById(id);
      if (valueLayout2 == null) {
        break missingId;
      }

      id = R.id.valueSummaryTextView;
      TextView valueSummaryTextView = rootView.findViewById(id);
      if (valueSummaryTextView == null) {
        break missingId;
      }

      id = R.id.valueUOMText;
      TextView valueUOMText = rootView.findViewById(id);
      if (valueUOMText == null) {
        break missingId;
      }

      id = R.id.valueUOMText2;
      TextView valueUOMText2 = rootView.findViewById(id);
      if (valueUOMText2 == null) {
        break missingId;
      }

      id = R.id.viewCommentsButton;
      Button viewCommentsButton = rootView.findViewById(id);
      if (viewCommentsButton == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below requires every earlier check to have passed.
      id = R.id.wvHtmlComments;
      WebView wvHtmlComments = rootView.findViewById(id);
      if (wvHtmlComments == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view exception. The argument order
      // must match the constructor's parameter order exactly. Many neighbouring parameters share a
      // type, such as the WOChecklistEditText and ImageButton runs, so a swapped pair would still
      // compile and bind views to the wrong fields.
      return new WoChecklistChildHeaderPhoneBinding((LinearLayout) rootView, OkAdjustedLayout,
          OkSeverityButtonsLayout, OkSeverityLayout, YesNoLayout, alertIcon, aspectPointLayout,
          aspectTextView, attachmentsButton, checklistItemDescLabel, checklistItemEquipmentDescLabel,
          colorIcon, commonControlLayout, completeButton, completeButtonLayout,
          completeItemFlagLayout1, completeItemFlagLayout2, contentLayout, dateTimeEditText,
          dateTimeLayout, directionGroupLayout, directionNALayout, finalOccurenceButton,
          findingEditText, findingEditText2, findingLOVButton, findingLOVButton2, findingLayout,
          findingLayout2, followUpButton, footerLayout, fractionSliderBar, freeTextEditText,
          freeTextLayout, fromPointEditText, fromPointGeoRefEditText, fromPointLOVButton,
          fromPointLabel, fromPointMapButton, fromPointRefDescEditText, fromPointUOMText,
          goodPoorLayout, headerButton, headerLayout, idclear, indicator, infoButton,
          integerSliderBar, itemdesc, linearRefLayout, naButton, naButtonLayout, naLOVButton,
          nonconformityEditText, nonconformityLOVButton, nonconformityLayout, noteEditText,
          noteLOVButton, oKRepairsNeededLayout, okButton, okButtonLayout, pointTextView,
          regulatedIcon, resolutionEditText, resolutionLOVButton, resolutionLayout,
          resultSummaryTextView, resultValueLayout, severityButton, severityLOVButton,
          severityLayout, sliderLayout, strut, svComments, toPointEditText, toPointGeoRefEditText,
          toPointLOVButton, toPointLabel, toPointMapButton, toPointRefDescEditText, toPointUOMText,
          tvInstallparamComments, valueEditText, valueEditText2, valueLayout, valueLayout2,
          valueSummaryTextView, valueUOMText, valueUOMText2, viewCommentsButton, wvHtmlComments);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry.
    // For example, a missing completeButton gives a name ending in id/completeButton, which makes
    // the message useful without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning null, so callers never get a partly
    // bound instance. The message names only the first missing id; any later missing views surface
    // one at a time as each is added back.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
