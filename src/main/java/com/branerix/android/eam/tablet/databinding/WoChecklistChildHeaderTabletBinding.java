/*
 * Holds typed references to the views of the wo_checklist_child_header_tablet layout, so callers
 * reach them through fields instead of searching the view tree each time. Both inflate overloads
 * build the tree from R.layout.wo_checklist_child_header_tablet and pass its top view to bind, and
 * bind can also be called on its own for a tree that already exists. bind looks up each ID in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find. Only when all
 * IDs are found does it cast the root to LinearLayout and hand everything to the private
 * constructor. The resulting object never changes: every field is final and set once, and getRoot
 * returns the root that was bound.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.CustomSeekBar;
import com.branerix.android.eam.tablet.custom.CustomerMultiAutoCompleteTextView;
import com.branerix.android.eam.tablet.custom.WOChecklistEditText;

/**
 * Instances come only from bind, because the constructor is private and bind throws before
 * constructing if any lookup fails. Holding an instance therefore means every field points at a
 * view that existed in the tree when bind ran.
 */
public final class WoChecklistChildHeaderTabletBinding implements ViewBinding {
    /**
     * The top view of the bound tree. It is the exact View passed to bind, cast to LinearLayout,
     * and is not looked up by ID. It stays private and is exposed only through getRoot, the single
     * method the ViewBinding interface requires.
     */
    private final LinearLayout rootView;

    /**
     * Each field name repeats the spelling of the ID it is bound from, including a leading
     * capital, as here with R.id.OkAdjustedLayout. That one-to-one match is how a reader finds
     * which layout ID feeds which field.
     */
    public final LinearLayout OkAdjustedLayout;
    public final LinearLayout OkSeverityButtonsLayout;
    public final LinearLayout OkSeverityLayout;
    public final LinearLayout YesNoLayout;
    public final ImageView alertIcon;
    public final LinearLayout aspectPointLayout;
    public final TextView aspectTextView;
    public final ImageButton attachmentsButton;
    public final TextView checklistItemDescLabel;
    public final TextView checklistItemEquipmentDescLabel;
    public final ImageView colorIcon;
    public final LinearLayout commonControlLayout;
    public final Button completeButton;
    public final LinearLayout completeButtonLayout;
    /**
     * Typed as plain View, so bind accepts any view class under R.id.completeItemFlagLayout1 and
     * R.id.completeItemFlagLayout2. Callers get only View methods on these two fields unless they
     * cast.
     */
    public final View completeItemFlagLayout1;
    public final View completeItemFlagLayout2;
    public final LinearLayout contentLayout;
    /**
     * Fields declared as WOChecklistEditText receive whatever view carries the matching ID. If the
     * layout puts another class under that ID, the assignment in bind throws ClassCastException
     * rather than storing a wrong-typed reference.
     */
    public final WOChecklistEditText dateTimeEditText;
    public final LinearLayout dateTimeLayout;
    public final LinearLayout directionGroupLayout;
    public final LinearLayout directionNALayout;
    public final Button finalOccurenceButton;
    public final WOChecklistEditText findingEditText;
    /**
     * Fields whose names end in 2 come from their own IDs, for example R.id.findingEditText2. They
     * are separate views from the unnumbered fields of the same name and are never the same object
     * unless the layout gives both IDs to one view, which it cannot.
     */
    public final WOChecklistEditText findingEditText2;
    public final ImageButton findingLOVButton;
    public final ImageButton findingLOVButton2;
    public final RelativeLayout findingLayout;
    public final RelativeLayout findingLayout2;
    public final Button followUpButton;
    public final LinearLayout footerLayout;
    /**
     * fractionSliderBar and integerSliderBar share the CustomSeekBar type and are looked up under
     * different IDs. Because their types match, only the ID used in bind decides which view lands
     * in which field.
     */
    public final CustomSeekBar fractionSliderBar;
    public final WOChecklistEditText freeTextEditText;
    public final LinearLayout freeTextLayout;
    public final WOChecklistEditText fromPointEditText;
    public final WOChecklistEditText fromPointGeoRefEditText;
    public final ImageButton fromPointLOVButton;
    public final TextView fromPointLabel;
    public final ImageButton fromPointMapButton;
    public final WOChecklistEditText fromPointRefDescEditText;
    public final TextView fromPointUOMText;
    public final LinearLayout goodPoorLayout;
    public final Button headerButton;
    public final RelativeLayout headerLayout;
    /**
     * A Button bound from R.id.idclear. The name is kept exactly as the ID spells it.
     */
    public final Button idclear;
    public final ImageView indicator;
    public final ImageButton infoButton;
    public final CustomSeekBar integerSliderBar;
    public final LinearLayout itemdesc;
    public final LinearLayout linearRefLayout;
    public final Button naButton;
    public final RelativeLayout naButtonLayout;
    public final ImageButton naLOVButton;
    public final WOChecklistEditText nonconformityEditText;
    public final ImageButton nonconformityLOVButton;
    public final RelativeLayout nonconformityLayout;
    /**
     * Unlike the other text-entry fields, this one is a CustomerMultiAutoCompleteTextView. Code
     * that treats all edit fields as WOChecklistEditText must handle this one separately.
     */
    public final CustomerMultiAutoCompleteTextView noteEditText;
    public final LinearLayout oKRepairsNeededLayout;
    public final Button okButton;
    public final LinearLayout okButtonLayout;
    public final TextView pointTextView;
    public final ImageView regulatedIcon;
    public final WOChecklistEditText resolutionEditText;
    public final ImageButton resolutionLOVButton;
    public final RelativeLayout resolutionLayout;
    public final TextView resultSummaryTextView;
    public final LinearLayout resultValueLayout;
    public final Button severityButton;
    public final ImageButton severityLOVButton;
    public final LinearLayout sliderLayout;
    /**
     * Bound as a plain View from R.id.strut. Only its presence in the tree is checked, not its
     * class.
     */
    public final View strut;
    /**
     * A NestedScrollView. bind finds views inside it the same way as anywhere else, because
     * findViewById walks into every ViewGroup child.
     */
    public final NestedScrollView svComments;
    public final WOChecklistEditText toPointEditText;
    public final WOChecklistEditText toPointGeoRefEditText;
    public final ImageButton toPointLOVButton;
    public final TextView toPointLabel;
    public final ImageButton toPointMapButton;
    public final WOChecklistEditText toPointRefDescEditText;
    public final TextView toPointUOMText;
    public final TextView tvInstallparamComments;
    public final WOChecklistEditText valueEditText;
    public final WOChecklistEditText valueEditText2;
    public final RelativeLayout valueLayout;
    public final RelativeLayout valueLayout2;
    public final TextView valueSummaryTextView;
    public final TextView valueUOMText;
    public final TextView valueUOMText2;
    public final Button viewCommentsButton;
    /**
     * The WebView is held for as long as this binding object is referenced, together with every
     * other view of the tree.
     */
    public final WebView wvHtmlComments;

    /**
     * Receives the already-checked views in the same order as bind's final call passes them. Many
     * parameters share a type, for example the many LinearLayout ones, so swapping two arguments
     * would still compile but would bind one view to the other's field. Keep both lists in the
     * same order when adding or removing a view.
     */
    private WoChecklistChildHeaderTabletBinding(@NonNull LinearLayout rootView,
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
            @NonNull WOChecklistEditText fromPointGeoRefEditText, @NonNull ImageButton fromPointLOVButton,
            @NonNull TextView fromPointLabel, @NonNull ImageButton fromPointMapButton,
            @NonNull WOChecklistEditText fromPointRefDescEditText, @NonNull TextView fromPointUOMText,
            @NonNull LinearLayout goodPoorLayout, @NonNull Button headerButton,
            @NonNull RelativeLayout headerLayout, @NonNull Button idclear,
            @NonNull ImageView indicator, @NonNull ImageButton infoButton,
            @NonNull CustomSeekBar integerSliderBar, @NonNull LinearLayout itemdesc,
            @NonNull LinearLayout linearRefLayout, @NonNull Button naButton,
            @NonNull RelativeLayout naButtonLayout, @NonNull ImageButton naLOVButton,
            @NonNull WOChecklistEditText nonconformityEditText, @NonNull ImageButton nonconformityLOVButton,
            @NonNull RelativeLayout nonconformityLayout, @NonNull CustomerMultiAutoCompleteTextView noteEditText,
            @NonNull LinearLayout oKRepairsNeededLayout, @NonNull Button okButton,
            @NonNull LinearLayout okButtonLayout, @NonNull TextView pointTextView,
            @NonNull ImageView regulatedIcon, @NonNull WOChecklistEditText resolutionEditText,
            @NonNull ImageButton resolutionLOVButton, @NonNull RelativeLayout resolutionLayout,
            @NonNull TextView resultSummaryTextView, @NonNull LinearLayout resultValueLayout,
            @NonNull Button severityButton, @NonNull ImageButton severityLOVButton,
            @NonNull LinearLayout sliderLayout, @NonNull View strut, @NonNull NestedScrollView svComments,
            @NonNull WOChecklistEditText toPointEditText, @NonNull WOChecklistEditText toPointGeoRefEditText,
            @NonNull ImageButton toPointLOVButton, @NonNull TextView toPointLabel,
            @NonNull ImageButton toPointMapButton, @NonNull WOChecklistEditText toPointRefDescEditText,
            @NonNull TextView toPointUOMText, @NonNull TextView tvInstallparamComments,
            @NonNull WOChecklistEditText valueEditText, @NonNull WOChecklistEditText valueEditText2,
            @NonNull RelativeLayout valueLayout, @NonNull RelativeLayout valueLayout2,
            @NonNull TextView valueSummaryTextView, @NonNull TextView valueUOMText,
            @NonNull TextView valueUOMText2, @NonNull Button viewCommentsButton,
            @NonNull WebView wvHtmlComments) {
        // The same object bind cast to LinearLayout. It is stored so getRoot can return it without
        // another lookup.
        this.rootView = rootView;

        // Every public field is final, so each must be assigned exactly once here. Leaving one out
        // stops the class from compiling, and assigning one twice is rejected as well.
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
        // Last assignment. After the constructor returns, no field can change, so the views a
        // caller reads later are always those found at bind time.
        this.wvHtmlComments = wvHtmlComments;
    }

    /**
     * Satisfies ViewBinding and narrows the return type to LinearLayout, so callers can use
     * LinearLayout methods on the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the stored reference without searching, so repeated calls give the same
        // instance.
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. The root therefore gets no layout params
     * derived from a container, and the caller must add getRoot() to a view hierarchy before it
     * can be shown.
     */
    @NonNull
    public static WoChecklistChildHeaderTabletBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false. This is the one combination where a
        // null parent is allowed.
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because
     * parent.addView is then called on it. parent may be null when attachToParent is false.
     */
    @NonNull
    public static WoChecklistChildHeaderTabletBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater, even when the caller asked to attach. With true,
        // LayoutInflater.inflate returns the parent instead of the layout's own top view, and bind
        // would then search and cast the wrong root. Passing parent still lets the inflater build
        // layout params for the root from the layout's attributes.
        View root = inflater.inflate(R.layout.wo_checklist_child_header_tablet, parent, false);
        // Attaching is done here by hand, after inflation, so root stays the layout's top view.
        if (attachToParent) {
            // Adds root as the last child of parent, keeping the layout params the inflater
            // created. With a null parent this line throws NullPointerException before bind runs.
            parent.addView(root);
        }
        // The returned binding's getRoot() is this same root, whether or not it was attached.
        return bind(root);
    }

    /**
     * Works on any View tree, not only one produced by inflate, as long as it contains every ID
     * below and its top view is a LinearLayout. The method either returns a fully populated
     * binding or throws; it never returns a partial one.
     */
    @NonNull
    public static WoChecklistChildHeaderTabletBinding bind(@NonNull View rootView) {
        // Reused for each lookup so that, when a view is missing, the throw passes the ID that was
        // just searched for.
        int id;

        // findViewById checks rootView itself first and then its descendants. If the layout
        // repeats an ID, whichever match the search reaches first is bound.
        id = R.id.OkAdjustedLayout;
        // The lookup is generic, so the result is cast to the declared type on assignment. A view
        // of another class under this ID throws ClassCastException here, not a
        // NullPointerException.
        LinearLayout OkAdjustedLayout = rootView.findViewById(id);
        // The first missing ID ends the method, and IDs after it are not checked. For example, if
        // both R.id.OkSeverityLayout and R.id.alertIcon were absent, the exception would name only
        // OkSeverityLayout, since that lookup comes first.
        if (OkAdjustedLayout == null) { throw missingId(rootView, id); }

        id = R.id.OkSeverityButtonsLayout;
        LinearLayout OkSeverityButtonsLayout = rootView.findViewById(id);
        if (OkSeverityButtonsLayout == null) { throw missingId(rootView, id); }

        id = R.id.OkSeverityLayout;
        LinearLayout OkSeverityLayout = rootView.findViewById(id);
        if (OkSeverityLayout == null) { throw missingId(rootView, id); }

        id = R.id.YesNoLayout;
        LinearLayout YesNoLayout = rootView.findViewById(id);
        if (YesNoLayout == null) { throw missingId(rootView, id); }

        id = R.id.alertIcon;
        ImageView alertIcon = rootView.findViewById(id);
        if (alertIcon == null) { throw missingId(rootView, id); }

        id = R.id.aspectPointLayout;
        LinearLayout aspectPointLayout = rootView.findViewById(id);
        if (aspectPointLayout == null) { throw missingId(rootView, id); }

        id = R.id.aspectTextView;
        TextView aspectTextView = rootView.findViewById(id);
        if (aspectTextView == null) { throw missingId(rootView, id); }

        id = R.id.attachmentsButton;
        ImageButton attachmentsButton = rootView.findViewById(id);
        if (attachmentsButton == null) { throw missingId(rootView, id); }

        id = R.id.checklistItemDescLabel;
        TextView checklistItemDescLabel = rootView.findViewById(id);
        if (checklistItemDescLabel == null) { throw missingId(rootView, id); }

        id = R.id.checklistItemEquipmentDescLabel;
        TextView checklistItemEquipmentDescLabel = rootView.findViewById(id);
        if (checklistItemEquipmentDescLabel == null) { throw missingId(rootView, id); }

        id = R.id.colorIcon;
        ImageView colorIcon = rootView.findViewById(id);
        if (colorIcon == null) { throw missingId(rootView, id); }

        id = R.id.commonControlLayout;
        LinearLayout commonControlLayout = rootView.findViewById(id);
        if (commonControlLayout == null) { throw missingId(rootView, id); }

        id = R.id.completeButton;
        Button completeButton = rootView.findViewById(id);
        if (completeButton == null) { throw missingId(rootView, id); }

        id = R.id.completeButtonLayout;
        LinearLayout completeButtonLayout = rootView.findViewById(id);
        if (completeButtonLayout == null) { throw missingId(rootView, id); }

        id = R.id.completeItemFlagLayout1;
        // Declared as plain View, so this lookup only checks that the ID exists. Any view class
        // passes.
        View completeItemFlagLayout1 = rootView.findViewById(id);
        if (completeItemFlagLayout1 == null) { throw missingId(rootView, id); }

        id = R.id.completeItemFlagLayout2;
        View completeItemFlagLayout2 = rootView.findViewById(id);
        if (completeItemFlagLayout2 == null) { throw missingId(rootView, id); }

        id = R.id.contentLayout;
        LinearLayout contentLayout = rootView.findViewById(id);
        if (contentLayout == null) { throw missingId(rootView, id); }

        id = R.id.dateTimeEditText;
        WOChecklistEditText dateTimeEditText = rootView.findViewById(id);
        if (dateTimeEditText == null) { throw missingId(rootView, id); }

        id = R.id.dateTimeLayout;
        LinearLayout dateTimeLayout = rootView.findViewById(id);
        if (dateTimeLayout == null) { throw missingId(rootView, id); }

        id = R.id.directionGroupLayout;
        LinearLayout directionGroupLayout = rootView.findViewById(id);
        if (directionGroupLayout == null) { throw missingId(rootView, id); }

        id = R.id.directionNALayout;
        LinearLayout directionNALayout = rootView.findViewById(id);
        if (directionNALayout == null) { throw missingId(rootView, id); }

        id = R.id.finalOccurenceButton;
        Button finalOccurenceButton = rootView.findViewById(id);
        if (finalOccurenceButton == null) { throw missingId(rootView, id); }

        id = R.id.findingEditText;
        WOChecklistEditText findingEditText = rootView.findViewById(id);
        if (findingEditText == null) { throw missingId(rootView, id); }

        id = R.id.findingEditText2;
        WOChecklistEditText findingEditText2 = rootView.findViewById(id);
        if (findingEditText2 == null) { throw missingId(rootView, id); }

        id = R.id.findingLOVButton;
        ImageButton findingLOVButton = rootView.findViewById(id);
        if (findingLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.findingLOVButton2;
        ImageButton findingLOVButton2 = rootView.findViewById(id);
        if (findingLOVButton2 == null) { throw missingId(rootView, id); }

        id = R.id.findingLayout;
        RelativeLayout findingLayout = rootView.findViewById(id);
        if (findingLayout == null) { throw missingId(rootView, id); }

        id = R.id.findingLayout2;
        RelativeLayout findingLayout2 = rootView.findViewById(id);
        if (findingLayout2 == null) { throw missingId(rootView, id); }

        id = R.id.followUpButton;
        Button followUpButton = rootView.findViewById(id);
        if (followUpButton == null) { throw missingId(rootView, id); }

        id = R.id.footerLayout;
        LinearLayout footerLayout = rootView.findViewById(id);
        if (footerLayout == null) { throw missingId(rootView, id); }

        id = R.id.fractionSliderBar;
        // The custom seek bar class must match exactly or be a subclass; otherwise the assignment
        // throws ClassCastException before the null check is reached.
        CustomSeekBar fractionSliderBar = rootView.findViewById(id);
        if (fractionSliderBar == null) { throw missingId(rootView, id); }

        id = R.id.freeTextEditText;
        WOChecklistEditText freeTextEditText = rootView.findViewById(id);
        if (freeTextEditText == null) { throw missingId(rootView, id); }

        id = R.id.freeTextLayout;
        LinearLayout freeTextLayout = rootView.findViewById(id);
        if (freeTextLayout == null) { throw missingId(rootView, id); }

        id = R.id.fromPointEditText;
        WOChecklistEditText fromPointEditText = rootView.findViewById(id);
        if (fromPointEditText == null) { throw missingId(rootView, id); }

        id = R.id.fromPointGeoRefEditText;
        WOChecklistEditText fromPointGeoRefEditText = rootView.findViewById(id);
        if (fromPointGeoRefEditText == null) { throw missingId(rootView, id); }

        id = R.id.fromPointLOVButton;
        ImageButton fromPointLOVButton = rootView.findViewById(id);
        if (fromPointLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.fromPointLabel;
        TextView fromPointLabel = rootView.findViewById(id);
        if (fromPointLabel == null) { throw missingId(rootView, id); }

        id = R.id.fromPointMapButton;
        ImageButton fromPointMapButton = rootView.findViewById(id);
        if (fromPointMapButton == null) { throw missingId(rootView, id); }

        id = R.id.fromPointRefDescEditText;
        WOChecklistEditText fromPointRefDescEditText = rootView.findViewById(id);
        if (fromPointRefDescEditText == null) { throw missingId(rootView, id); }

        id = R.id.fromPointUOMText;
        TextView fromPointUOMText = rootView.findViewById(id);
        if (fromPointUOMText == null) { throw missingId(rootView, id); }

        id = R.id.goodPoorLayout;
        LinearLayout goodPoorLayout = rootView.findViewById(id);
        if (goodPoorLayout == null) { throw missingId(rootView, id); }

        id = R.id.headerButton;
        Button headerButton = rootView.findViewById(id);
        if (headerButton == null) { throw missingId(rootView, id); }

        id = R.id.headerLayout;
        RelativeLayout headerLayout = rootView.findViewById(id);
        if (headerLayout == null) { throw missingId(rootView, id); }

        id = R.id.idclear;
        // The ID and the field share the spelling idclear, so the error message for a missing view
        // reads with that same name.
        Button idclear = rootView.findViewById(id);
        if (idclear == null) { throw missingId(rootView, id); }

        id = R.id.indicator;
        ImageView indicator = rootView.findViewById(id);
        if (indicator == null) { throw missingId(rootView, id); }

        id = R.id.infoButton;
        ImageButton infoButton = rootView.findViewById(id);
        if (infoButton == null) { throw missingId(rootView, id); }

        id = R.id.integerSliderBar;
        CustomSeekBar integerSliderBar = rootView.findViewById(id);
        if (integerSliderBar == null) { throw missingId(rootView, id); }

        id = R.id.itemdesc;
        LinearLayout itemdesc = rootView.findViewById(id);
        if (itemdesc == null) { throw missingId(rootView, id); }

        id = R.id.linearRefLayout;
        LinearLayout linearRefLayout = rootView.findViewById(id);
        if (linearRefLayout == null) { throw missingId(rootView, id); }

        id = R.id.naButton;
        Button naButton = rootView.findViewById(id);
        if (naButton == null) { throw missingId(rootView, id); }

        id = R.id.naButtonLayout;
        RelativeLayout naButtonLayout = rootView.findViewById(id);
        if (naButtonLayout == null) { throw missingId(rootView, id); }

        id = R.id.naLOVButton;
        ImageButton naLOVButton = rootView.findViewById(id);
        if (naLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.nonconformityEditText;
        WOChecklistEditText nonconformityEditText = rootView.findViewById(id);
        if (nonconformityEditText == null) { throw missingId(rootView, id); }

        id = R.id.nonconformityLOVButton;
        ImageButton nonconformityLOVButton = rootView.findViewById(id);
        if (nonconformityLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.nonconformityLayout;
        RelativeLayout nonconformityLayout = rootView.findViewById(id);
        if (nonconformityLayout == null) { throw missingId(rootView, id); }

        id = R.id.noteEditText;
        // Assigned to CustomerMultiAutoCompleteTextView. A layout that used WOChecklistEditText
        // under this ID would fail here with ClassCastException.
        CustomerMultiAutoCompleteTextView noteEditText = rootView.findViewById(id);
        if (noteEditText == null) { throw missingId(rootView, id); }

        id = R.id.oKRepairsNeededLayout;
        LinearLayout oKRepairsNeededLayout = rootView.findViewById(id);
        if (oKRepairsNeededLayout == null) { throw missingId(rootView, id); }

        id = R.id.okButton;
        Button okButton = rootView.findViewById(id);
        if (okButton == null) { throw missingId(rootView, id); }

        id = R.id.okButtonLayout;
        LinearLayout okButtonLayout = rootView.findViewById(id);
        if (okButtonLayout == null) { throw missingId(rootView, id); }

        id = R.id.pointTextView;
        TextView pointTextView = rootView.findViewById(id);
        if (pointTextView == null) { throw missingId(rootView, id); }

        id = R.id.regulatedIcon;
        ImageView regulatedIcon = rootView.findViewById(id);
        if (regulatedIcon == null) { throw missingId(rootView, id); }

        id = R.id.resolutionEditText;
        WOChecklistEditText resolutionEditText = rootView.findViewById(id);
        if (resolutionEditText == null) { throw missingId(rootView, id); }

        id = R.id.resolutionLOVButton;
        ImageButton resolutionLOVButton = rootView.findViewById(id);
        if (resolutionLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.resolutionLayout;
        RelativeLayout resolutionLayout = rootView.findViewById(id);
        if (resolutionLayout == null) { throw missingId(rootView, id); }

        id = R.id.resultSummaryTextView;
        TextView resultSummaryTextView = rootView.findViewById(id);
        if (resultSummaryTextView == null) { throw missingId(rootView, id); }

        id = R.id.resultValueLayout;
        LinearLayout resultValueLayout = rootView.findViewById(id);
        if (resultValueLayout == null) { throw missingId(rootView, id); }

        id = R.id.severityButton;
        Button severityButton = rootView.findViewById(id);
        if (severityButton == null) { throw missingId(rootView, id); }

        id = R.id.severityLOVButton;
        ImageButton severityLOVButton = rootView.findViewById(id);
        if (severityLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.sliderLayout;
        LinearLayout sliderLayout = rootView.findViewById(id);
        if (sliderLayout == null) { throw missingId(rootView, id); }

        id = R.id.strut;
        // Like the other plain View lookups, this checks presence only.
        View strut = rootView.findViewById(id);
        if (strut == null) { throw missingId(rootView, id); }

        id = R.id.svComments;
        // Views nested inside this scroll view were already found by earlier lookups, because the
        // search from rootView covers the whole tree regardless of lookup order.
        NestedScrollView svComments = rootView.findViewById(id);
        if (svComments == null) { throw missingId(rootView, id); }

        id = R.id.toPointEditText;
        WOChecklistEditText toPointEditText = rootView.findViewById(id);
        if (toPointEditText == null) { throw missingId(rootView, id); }

        id = R.id.toPointGeoRefEditText;
        WOChecklistEditText toPointGeoRefEditText = rootView.findViewById(id);
        if (toPointGeoRefEditText == null) { throw missingId(rootView, id); }

        id = R.id.toPointLOVButton;
        ImageButton toPointLOVButton = rootView.findViewById(id);
        if (toPointLOVButton == null) { throw missingId(rootView, id); }

        id = R.id.toPointLabel;
        TextView toPointLabel = rootView.findViewById(id);
        if (toPointLabel == null) { throw missingId(rootView, id); }

        id = R.id.toPointMapButton;
        ImageButton toPointMapButton = rootView.findViewById(id);
        if (toPointMapButton == null) { throw missingId(rootView, id); }

        id = R.id.toPointRefDescEditText;
        WOChecklistEditText toPointRefDescEditText = rootView.findViewById(id);
        if (toPointRefDescEditText == null) { throw missingId(rootView, id); }

        id = R.id.toPointUOMText;
        TextView toPointUOMText = rootView.findViewById(id);
        if (toPointUOMText == null) { throw missingId(rootView, id); }

        id = R.id.tvInstallparamComments;
        TextView tvInstallparamComments = rootView.findViewById(id);
        if (tvInstallparamComments == null) { throw missingId(rootView, id); }

        id = R.id.valueEditText;
        WOChecklistEditText valueEditText = rootView.findViewById(id);
        if (valueEditText == null) { throw missingId(rootView, id); }

        id = R.id.valueEditText2;
        WOChecklistEditText valueEditText2 = rootView.findViewById(id);
        if (valueEditText2 == null) { throw missingId(rootView, id); }

        id = R.id.valueLayout;
        RelativeLayout valueLayout = rootView.findViewById(id);
        if (valueLayout == null) { throw missingId(rootView, id); }

        id = R.id.valueLayout2;
        RelativeLayout valueLayout2 = rootView.findViewById(id);
        if (valueLayout2 == null) { throw missingId(rootView, id); }

        id = R.id.valueSummaryTextView;
        TextView valueSummaryTextView = rootView.findViewById(id);
        if (valueSummaryTextView == null) { throw missingId(rootView, id); }

        id = R.id.valueUOMText;
        TextView valueUOMText = rootView.findViewById(id);
        if (valueUOMText == null) { throw missingId(rootView, id); }

        id = R.id.valueUOMText2;
        TextView valueUOMText2 = rootView.findViewById(id);
        if (valueUOMText2 == null) { throw missingId(rootView, id); }

        id = R.id.viewCommentsButton;
        Button viewCommentsButton = rootView.findViewById(id);
        if (viewCommentsButton == null) { throw missingId(rootView, id); }

        id = R.id.wvHtmlComments;
        // Last lookup. Reaching the line after it means every ID above resolved to a non-null view
        // of an assignable type.
        WebView wvHtmlComments = rootView.findViewById(id);
        if (wvHtmlComments == null) { throw missingId(rootView, id); }

        // The cast of rootView is the only check on the root's class, and it runs after all
        // lookups. A tree with every ID but a non-LinearLayout top view therefore fails here with
        // ClassCastException, while a tree missing an ID fails earlier with NullPointerException.
        return new WoChecklistChildHeaderTabletBinding((LinearLayout) rootView,
                OkAdjustedLayout, OkSeverityButtonsLayout, OkSeverityLayout, YesNoLayout, alertIcon,
                aspectPointLayout, aspectTextView, attachmentsButton, checklistItemDescLabel,
                checklistItemEquipmentDescLabel, colorIcon, commonControlLayout, completeButton,
                completeButtonLayout, completeItemFlagLayout1, completeItemFlagLayout2,
                contentLayout, dateTimeEditText, dateTimeLayout, directionGroupLayout, directionNALayout,
                finalOccurenceButton, findingEditText, findingEditText2, findingLOVButton, findingLOVButton2,
                findingLayout, findingLayout2, followUpButton, footerLayout, fractionSliderBar,
                freeTextEditText, freeTextLayout, fromPointEditText, fromPointGeoRefEditText,
                fromPointLOVButton, fromPointLabel, fromPointMapButton, fromPointRefDescEditText,
                fromPointUOMText, goodPoorLayout, headerButton, headerLayout, idclear, indicator,
                infoButton, integerSliderBar, itemdesc, linearRefLayout, naButton, naButtonLayout,
                naLOVButton, nonconformityEditText, nonconformityLOVButton, nonconformityLayout,
                noteEditText, oKRepairsNeededLayout, okButton, okButtonLayout, pointTextView, regulatedIcon,
                resolutionEditText, resolutionLOVButton, resolutionLayout, resultSummaryTextView,
                resultValueLayout, severityButton, severityLOVButton, sliderLayout, strut, svComments,
                toPointEditText, toPointGeoRefEditText, toPointLOVButton, toPointLabel, toPointMapButton,
                toPointRefDescEditText, toPointUOMText, tvInstallparamComments, valueEditText,
                valueEditText2, valueLayout, valueLayout2, valueSummaryTextView, valueUOMText, valueUOMText2,
                viewCommentsButton, wvHtmlComments);
    }

    /**
     * Returns the exception instead of throwing it, so each call site reads throw missingId(...)
     * and the compiler sees that branch end. The exception type is NullPointerException, so
     * callers that catch failures from bind must expect it as well as ClassCastException.
     */
    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName gives the full name in package:type/entry form. If id is not a resource
        // in rootView's Resources, this call throws Resources.NotFoundException, and that
        // exception leaves bind in place of the NullPointerException.
        String resourceName = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the full resource name, so a failure report
        // shows exactly which layout ID bind could not find.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
