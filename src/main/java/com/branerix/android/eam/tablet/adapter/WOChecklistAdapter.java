package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.ChecklistItem;
import com.branerix.android.eam.common.model.GroupSection;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISPointSelActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.WOChecklistDetailedInfoViewActivity;
import com.branerix.android.eam.tablet.custom.CustomSeekBar;
import com.branerix.android.eam.tablet.custom.CustomerMultiAutoCompleteTextView;
import com.branerix.android.eam.tablet.custom.SpaceTokenizer;
import com.branerix.android.eam.tablet.fragments.CommonCheckListEditFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Groups are GroupSection entries and children are the ChecklistItem lists held per section. The
 * adapter keeps only UI state (open group and child, protection flags, note dictionary) and edits
 * the records it is given in place rather than working on copies.
 */
public class WOChecklistAdapter extends BaseExpandableListAdapter {

	/**
	 * Colours are resolved once per adapter from app resources: mLightBlueColor fills a
	 * highlighted, suggested segment, the two frame colours outline text fields, and the red one
	 * marks a field as required.
	 */
	private final int mLightBlueColor = Utility.getResources().getColor(R.color.inforLightBlue);
	private final int mTextFieldFrameColor = Utility.getResources().getColor(R.color.inforGray1);
	private final int mTextFieldFrameColorRed = Utility.getResources().getColor(R.color.red);
	/**
	 * Fill for disabled text fields, set against mTextEnableBackgroundColor for editable ones in
	 * enableEditText and enableNoteEditText.
	 */
	private final int mEAMBackgroundColor = Utility.getResources().getColor(R.color.textview_background_light);
	private final int mTextEnableBackgroundColor = Utility.getResources().getColor(R.color.white);

	/**
	 * Shared segmented-button palette read at class load through Utility.getResources(), so
	 * resources must be reachable before this class is first used; selected segments get the blue
	 * fill with white text, unselected ones the light fill with blue text.
	 */
	public final static int mTextUnselectedColor = Utility.getResources().getColor(R.color.inforBlue4);
	public final static int mTextSelectedColor = Utility.getResources().getColor(R.color.white);
	private final static int mButtonUnselectedColor = Utility.getResources().getColor(R.color.textview_background_light);
	public final static int mButtonSelectedColor = Utility.getResources().getColor(R.color.inforBlue4);
	/**
	 * Stroke width in pixels for every frame drawn by this adapter, taken from a dimension
	 * resource.
	 */
	public final static int mMarginDp = (int) Utility.getResources().getDimension(R.dimen.segmented_button_stroke_border);
	public final static int mTintColor = Utility.getResources().getColor(R.color.inforBlue4);

	/**
	 * Radius for the outer ends of a segmented group; mSmallRadius is 0.1 dp converted to pixels,
	 * which gives the inner segment edges nearly square corners.
	 */
	private final static Float mCornerRadius = Utility.getResources().getDimension(R.dimen.segmented_button_conner_radius);
	private final static float mSmallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, Utility.getResources().getDisplayMetrics());

	/**
	 * Corner arrays follow GradientDrawable.setCornerRadii order, an x/y pair per corner:
	 * top-left, top-right, bottom-right, bottom-left. mRadii rounds all four, mLeftRadii only the
	 * left pair for a first segment, mRightRadii only the right pair for a last segment,
	 * mMiddleRadii none.
	 */
	public final static float mRadii[] = { mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius };
	public final static float mLeftRadii[] = { mCornerRadius, mCornerRadius, mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius, mCornerRadius, mCornerRadius };
	public final static float mRightRadii[] = { mSmallRadius, mSmallRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mSmallRadius, mSmallRadius };
	public final static float mMiddleRadii[] = { mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius, mSmallRadius };

	/**
	 * Regex alternation of the type codes that carry a numeric value. It is used with
	 * Pattern.matches, which needs the whole string to match, so ACK_TYPE must equal one code
	 * exactly: "10" matches while "1" or "010" does not.
	 */
	private final String TYPE_USE_VALUEFIELD = "04|05|06|10|12";
	private final Context mContext;
	/**
	 * Owning fragment: receives every value change, LOV, comment, document and map request, and
	 * holds the current record used when a map selection returns.
	 */
	private final CommonCheckListEditFragment mObserver;

	/**
	 * Child lists keyed by group index, rebuilt by setupValues from mGroupSection;
	 * getChildrenCount and getChild read only this map, so it must be rebuilt whenever
	 * mGroupSection is replaced.
	 */
	private SparseArray<ArrayList<ChecklistItem>> mChildData;

	/**
	 * Public and replaceable by callers; after replacing it, setupValues has to run again or the
	 * child lookups keep using the old lists.
	 */
	public ArrayList<GroupSection> mGroupSection;
	private ExpandableListView mExpandableListView;
	/**
	 * True only when install parameter MOBCHCOM is SHOW in any letter case; it selects inline
	 * comment text (setupInstallComment) instead of a View Comments button (setupComment).
	 */
	private final Boolean mCommentsInstallParam;
	/**
	 * Word list offered by the tablet note field's autocomplete; setupNote creates an empty list
	 * on first use when none was set.
	 */
	private ArrayList<String> mNoteDictionary;
	
	/**
	 * Per-bind count of visible controls in the combined NA/direction row;
	 * setupCheckListItemValues resets it to 0 before the setup calls and hides the row after
	 * setupFinding when nothing incremented it.
	 */
	private int mDirectionNALayoutItemVisible = 0;
	/**
	 * -1 means no group is open; set in onGroupExpanded and cleared in onGroupCollapsed and by the
	 * delayed collapse in the header click listener.
	 */
	public int mLastExpandedGroupPosition = -1;
	/**
	 * Position of the single child whose body is open, or -1. It is compared with childPosition
	 * only, which is enough because at most one group is open and collapsing a group resets it.
	 */
	public int mLastExpandedChildPosition = -1;
	
	/**
	 * These two flags feed isProtectedField for every item: a read-only department or
	 * mJtAuthCanUpdate false makes all item controls read-only.
	 */
	private boolean mDeptReadOnly = false;
	private boolean mJtAuthCanUpdate = true;
	private final String TAG = "WOChecklistAdapter";
	
	/**
	 * A null rootData leaves an empty list so the count methods still work; the child map is built
	 * at the end of construction, after the install parameter is read.
	 */
	public WOChecklistAdapter(CommonCheckListEditFragment observer, Context context, ArrayList<GroupSection> rootData) {
		this.mGroupSection = new ArrayList<GroupSection>();
		if(rootData != null){
			this.mGroupSection = rootData;
		}
		this.mContext = context;
		this.mObserver = observer;
		// Read once per adapter; changing the install parameter later has no effect on an existing
		// adapter.
		final String installParamComments = GenericUtility.getInstallParameterValue("MOBCHCOM");
		mCommentsInstallParam = ( !GenericUtility.isStringBlank(installParamComments) && installParamComments.equalsIgnoreCase("SHOW") ) ? 
				true : false;		
		setupValues();
	}

	public void setupValues() {
		// A fresh SparseArray on each call, so indexes from an earlier list do not survive; the
		// item lists are stored by reference, so edits to them show up here without another call.
		mChildData = new SparseArray<ArrayList<ChecklistItem>>();
		if (this.mGroupSection != null){
			if (this.mGroupSection.size() > 0) {
				for (int i = 0; i < this.mGroupSection.size(); i++) {
					mChildData.put(i, this.mGroupSection.get(i).mCheckListItems);
				}
			}
		}
	}

	public void setDeptReadOnly(boolean deptReadOnly) {
		mDeptReadOnly = deptReadOnly;
	}
	
	public void setJtAuthCanUpdate(boolean jtAuthCanUpdate) {
		mJtAuthCanUpdate = jtAuthCanUpdate;
	}	
	
	/**
	 * Raw ArrayList parameter; its entries are used as strings by the tablet note autocomplete
	 * adapter.
	 */
	public void setNoteDictionary(ArrayList noteDictionary) {
		this.mNoteDictionary = noteDictionary;
	}
	
	@Override
	public boolean areAllItemsEnabled(){
		return true;
	}

	@Override
	public int getGroupCount() {
		return this.mGroupSection.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the list registered by setupValues for this group index.
		return this.mChildData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object handed out is just the title string, which getGroupView casts back to
		// String.
		return this.mGroupSection.get(groupPosition).GROUP_TITLE;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Header rows are inflated once and the click listener is attached only then; since the
		// listener reads the group index from the view tag, a recycled header acts on whichever
		// group it currently shows.
		if (null == convertView) {
			LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutInflater != null) {
				convertView = layoutInflater.inflate(R.layout.wo_checklist_header, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the group index as a String, set at the end of getGroupView.
						int groupPosition = Integer.parseInt((String)v.getTag());
						// Tapping the open group closes it; tapping any other group expands it,
						// and onGroupExpanded then closes the previous one.
						if (groupPosition == mLastExpandedGroupPosition) 
						{				
							// On API 28 and later the keyboard is hidden through the content
							// root's window token; on older versions through the focused view,
							// skipped when nothing has focus.
							if (Build.VERSION.SDK_INT >= 28) {
								InputMethodManager imm = (InputMethodManager) Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null) {
									imm.hideSoftInputFromWindow(Utility.currentActivity.findViewById(android.R.id.content).getWindowToken(), 0);
								}
							} else {
								InputMethodManager inputMethodManager = (InputMethodManager) Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								View currentFocus = Utility.currentActivity.getCurrentFocus();
								if (currentFocus != null) {
									inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
								}
							}

							// The collapse runs 200 ms later on a Handler bound to this thread and
							// reads mLastExpandedGroupPosition at that moment, not the tapped
							// index.
							new Handler().postDelayed(new Runnable() {
								public void run() 
								{
									mExpandableListView.collapseGroup(mLastExpandedGroupPosition);
									mLastExpandedGroupPosition = -1;
								}
							}, 200L);
						}
						else 
						{	
							mExpandableListView.expandGroup(groupPosition);						
						}
					}
				});
			}			
		}

		String headerLabel = (String) getGroup(groupPosition);
		TextView rootHeaderLabel = (TextView) convertView.findViewById(R.id.rootHeaderLabel);
		rootHeaderLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		TextView rootNumCompleteLabel = (TextView) convertView.findViewById(R.id.rootNumCompleteLabel);
		rootNumCompleteLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		rootHeaderLabel.setTypeface(null, Typeface.BOLD);
		rootHeaderLabel.setText(headerLabel);
		rootNumCompleteLabel.setText(this.mGroupSection.get(groupPosition).NUM_OF_COMPLETE_ITEM);

		// Stored as a String so the click listener above can parse it back with Integer.parseInt.
		convertView.setTag(Integer.toString(groupPosition));

		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// Looked up before inflation so the item is available to the setup calls at the end.
		final ChecklistItem checklistItem = (ChecklistItem) getChild(groupPosition, childPosition);
		if ((null == convertView)) 
		{
			LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutInflater != null) 
			{
				// Phone and tablet use different row layouts; every view id looked up by the setup
				// methods must exist in both.
				if (Flags.ISPHONEAPP) 
				{
					convertView = layoutInflater.inflate(R.layout.wo_checklist_child_header_phone, null);									
				} else 
				{
					convertView = layoutInflater.inflate(R.layout.wo_checklist_child_header_tablet, null);			
				}
			}			
		}
		// Rows bound for any position other than the open child are shut, so a recycled row that
		// was open for another item does not stay open.
		if (mLastExpandedChildPosition != childPosition)
		{			
			collapse(convertView);
		} else 
		{
			// expand also records the position and calls notifyDataSetChanged, so all visible rows
			// are rebound and any previously open row shuts through the branch above.
			expand(convertView, childPosition);		
		}
		
		// Integer tag read back by the header button listener to know which child position to
		// open.
		convertView.setTag(childPosition);
		final View vConvertView = convertView;
		Button headerButton = (Button) convertView.findViewById(R.id.headerButton);
		headerButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The row root is reached as the button's grandparent, so the layout must keep
				// headerButton exactly two levels below the view that carries the Integer tag.
				LinearLayout linearLayout = (LinearLayout) v.getParent().getParent();
				// Hide soft keyboard
				InputMethodManager imm = (InputMethodManager)vConvertView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(vConvertView.getWindowToken(), 0);
				}	
				
				// The same button toggles: an open body closes, a closed one opens.
				if ( recordLayoutIsExpanded(linearLayout) )
				{
					collapse(linearLayout);					
					vConvertView.requestFocus();					
					// Cleared after the collapse so the next rebind keeps this row shut as well.
					mLastExpandedChildPosition = -1;
				} else 
				{
					int position = (Integer) linearLayout.getTag();
					expand(linearLayout, position);
				}				
			}
		});		
		
		// Runs on every bind, new or recycled, so each setup method has to set every view it owns,
		// including hiding it, or values from the previous item would remain on screen.
		setupCheckListItemValues(convertView, checklistItem);
		return convertView;
	}
	
	/**
	 * Restarts point selection for a different map configuration using the record the fragment
	 * holds as current, which the map buttons in setupLinearReferenceFields set before launching.
	 * A blank id or no current record makes it return without launching.
	 */
	public void reloadPointSelectionForMapConfig(String configId) {
		
		R5ACTCHECKLISTS currentRecord = mObserver.getCurrentRecord();
		
		if( GenericUtility.isEmptyString(configId) || currentRecord == null ){
			return;
		}

		Intent intent = new Intent(mObserver.getActivity(), GISPointSelActivity.class);					
		// Same request code 1 as the map buttons use; CLEAR_TOP reuses an existing point selection
		// screen if one is in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MAPCONFIGURATIONID", configId);
		intent.putExtra("RELOADMAPCONFIGURATIONID", "");
		intent.putExtra("EQUIPMENT", currentRecord.ACK_OBJECT);
		intent.putExtra("EQUIPMENT_ORG", currentRecord.ACK_OBJECT_ORG);
		intent.putExtra("EQUIPMENT_FROMPOINT", currentRecord.ACK_FROMPOINT);
		intent.putExtra("EQUIPMENT_TOPOINT", currentRecord.ACK_TOPOINT);
		mObserver.startActivityForResult(intent, 1);		
	}
	
	
	private boolean recordLayoutIsExpanded(View convertView)
	{
		// A row counts as open when its contentLayout is VISIBLE; expand and collapse toggle
		// exactly that visibility.
		return convertView.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE;				
	}
	
	/**
	 * Fills one check-item row. Order matters: setupNotApplicableButton and setupDirectionButtons
	 * run before setupValueField and setupFinding because those two read the NA and direction
	 * layouts' visibility to pick a row, and the counter reset below is only checked after
	 * setupFinding.
	 */
	private void setupCheckListItemValues(View pConvertView, final ChecklistItem pChecklistItem){
		R5ACTCHECKLISTS vR5ACTCHECKLISTS = pChecklistItem.mR5ACTCHECKLISTS;
		TextView vChecklistItemDescLabel = (TextView) pConvertView.findViewById(R.id.checklistItemDescLabel);
		vChecklistItemDescLabel.setText(vR5ACTCHECKLISTS.ACK_DESC);
		TextView vchecklistEquipmentDescLabel = (TextView) pConvertView.findViewById(R.id.checklistItemEquipmentDescLabel);
		// The equipment line appears only when the item carries an equipment description.
		if (!GenericUtility.isStringBlank(pChecklistItem.EQUIPMENT_DESC))
		{
			vchecklistEquipmentDescLabel.setVisibility(View.VISIBLE);
			vchecklistEquipmentDescLabel.setText(pChecklistItem.EQUIPMENT_DESC);			
		}else 
		{
			vchecklistEquipmentDescLabel.setVisibility(View.GONE);
		}
		TextView vResultSummaryTextView = (TextView) pConvertView
				.findViewById(R.id.resultSummaryTextView);
		vResultSummaryTextView.setText(pChecklistItem.RESULT_SUMMARY);
		TextView vValueSummaryTextView = (TextView) pConvertView
				.findViewById(R.id.valueSummaryTextView);
		vValueSummaryTextView.setText(pChecklistItem.VALUE_SUMMARY);
		View completeItemFlagLayout1 = pConvertView.findViewById(R.id.completeItemFlagLayout1);
		View completeItemFlagLayout2 = pConvertView.findViewById(R.id.completeItemFlagLayout2);
		// Both incomplete-item markers show while the item is not complete and are hidden once it
		// is.
		if (pChecklistItem.mIsCompleteItem == false) {
			completeItemFlagLayout1.setVisibility(View.VISIBLE);
			completeItemFlagLayout2.setVisibility(View.VISIBLE);
		} else {
			completeItemFlagLayout1.setVisibility(View.GONE);
			completeItemFlagLayout2.setVisibility(View.GONE);
		}

		// Sliders are set first; setupValueField later hides the plain value field in exactly the
		// case where the sliders show, a value type with both slider bounds set.
		setupSliderBars(pConvertView, vR5ACTCHECKLISTS);
		View vDirectionNALayout1 = pConvertView.findViewById(R.id.directionNALayout);
		// Made visible here and hidden after setupFinding when no control counted itself in it.
		vDirectionNALayout1.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible = 0;

		setupNotApplicableButton(pConvertView, pChecklistItem);
		setupDirectionButtons(pConvertView, vR5ACTCHECKLISTS);

		setupCompleteButton(pConvertView, vR5ACTCHECKLISTS);
		setupYesNoButtons(pConvertView, vR5ACTCHECKLISTS);
		setupOkRepairsNeededButtons(pConvertView, vR5ACTCHECKLISTS);
		setupGoodPoorButtons(pConvertView, vR5ACTCHECKLISTS);
		setupOkAdjustedButtons(pConvertView, vR5ACTCHECKLISTS);
		setupOkSeverityButtons(pConvertView, vR5ACTCHECKLISTS);
		setupValueField(pConvertView, vR5ACTCHECKLISTS);
		setupFinding(pConvertView, vR5ACTCHECKLISTS);

		// Hide the row when none of its controls are shown
		if (mDirectionNALayoutItemVisible == 0) {
			vDirectionNALayout1.setVisibility(View.GONE);
		}

		setupNonconformityType(pConvertView, vR5ACTCHECKLISTS, pChecklistItem);
		setupFollowUpButton(pConvertView, vR5ACTCHECKLISTS);
		setupFinalOccurrenceButton(pConvertView, vR5ACTCHECKLISTS);

		setupNote(pConvertView, vR5ACTCHECKLISTS, pChecklistItem);
		setupAspectPointField(pConvertView, vR5ACTCHECKLISTS);
		setupResolutionType(pConvertView, vR5ACTCHECKLISTS, pChecklistItem);
		setupLinearReferenceFields(pConvertView, vR5ACTCHECKLISTS);

		setupDateTime(pConvertView, vR5ACTCHECKLISTS);
		setupFreeText(pConvertView, vR5ACTCHECKLISTS);
		// Inline comment text replaces the View Comments button when the MOBCHCOM install
		// parameter is SHOW.
		if (mCommentsInstallParam) {
			setupInstallComment(pConvertView, vR5ACTCHECKLISTS);	
		} else {
			setupComment(pConvertView, vR5ACTCHECKLISTS);	
		}
		setupDocuments(pConvertView, vR5ACTCHECKLISTS);
		setupClearButton(pConvertView, vR5ACTCHECKLISTS);
		setupInfoButton(pConvertView, vR5ACTCHECKLISTS);
		
		ImageView vRegulatedIcon = (ImageView) pConvertView.findViewById(R.id.regulatedIcon);
		ImageView vAlertIcon = (ImageView) pConvertView.findViewById(R.id.alertIcon);
		
		// REG in ACK_REQUIREDTOCLOSE shows the regulated icon; the alert icon below handles YES
		// and WARN.
		if( GenericUtility.isStringEqual("REG", vR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE)) {
			vRegulatedIcon.setVisibility(View.VISIBLE);
		} else {
			vRegulatedIcon.setVisibility(View.GONE);
		}
		
		ImageView vColorIcon = (ImageView) pConvertView.findViewById(R.id.colorIcon);
		// ACK_COLOR holds hex digits without the leading #; Color.parseColor accepts #RRGGBB or
		// #AARRGGBB.
		if( !GenericUtility.isEmptyString(vR5ACTCHECKLISTS.ACK_COLOR)) {
			vColorIcon.setBackgroundColor(Color.parseColor("#" + vR5ACTCHECKLISTS.ACK_COLOR));
			vColorIcon.setVisibility(View.VISIBLE);
		} else {
			vColorIcon.setVisibility(View.GONE);
		}
		
		// YES shows the required icon, WARN the warning icon, and any other value, REG included,
		// hides the alert icon.
		if( GenericUtility.isStringEqual("YES", vR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE) ) {			
			vAlertIcon.setVisibility(View.VISIBLE);
			vAlertIcon.setImageDrawable(Utility.getResources().getDrawable(R.drawable.icn_required));
		} else if( GenericUtility.isStringEqual("WARN", vR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE) ) {
			vAlertIcon.setVisibility(View.VISIBLE);
			vAlertIcon.setImageDrawable(Utility.getResources().getDrawable(R.drawable.icn_warn));
		} else {			
			vAlertIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The info button opens the detail screen for this item; focus moves to the row first so an
	 * edited field inside loses focus before the screen changes.
	 */
	private void setupInfoButton(View pConvertView,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS) 
	{
		ImageButton vInfoButton = (ImageButton) pConvertView
				.findViewById(R.id.infoButton);
		final View vPConvertView = pConvertView;
		final R5ACTCHECKLISTS vPR5ACTCHECKLISTS = pR5ACTCHECKLISTS;
		vInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				Intent intent = new Intent(Utility.currentActivity, WOChecklistDetailedInfoViewActivity.class);
				// The whole record is passed as the RECORD_DATA extra.
				intent.putExtra("RECORD_DATA", vPR5ACTCHECKLISTS);				
				Utility.currentActivity.startActivity(intent);
			}
		});

	}

	/**
	 * The clear button is always visible; only its enabled state changes with protection and
	 * responsibility.
	 */
	private void setupClearButton(View pConvertView, R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		Button vClearButton = (Button) pConvertView.findViewById(R.id.idclear);		
		vClearButton.setVisibility(View.VISIBLE);
		// Disabled when the item is protected, or when it is a value type and the user has neither
		// measure nor general responsibility, or when it is any other type without general
		// responsibility; e.g. type 10 with only measure responsibility stays enabled.
		if(isProtectedField(pR5ACTCHECKLISTS) || 
				(Pattern.matches(TYPE_USE_VALUEFIELD, pR5ACTCHECKLISTS.ACK_TYPE) &&
						!pR5ACTCHECKLISTS.hasMeasureResposiblity &&
						!pR5ACTCHECKLISTS.hasResposiblity) || 
				(!Pattern.matches(TYPE_USE_VALUEFIELD, pR5ACTCHECKLISTS.ACK_TYPE) &&
						!pR5ACTCHECKLISTS.hasResposiblity)){
				
			vClearButton.setEnabled(false);
			vClearButton.setAlpha(0.5f);
		}else{
			vClearButton.setEnabled(true);
			vClearButton.setAlpha(1.0f);
		}

		vClearButton.setText(GenericUtility.getString("Clear"));
		final View vPConvertView = pConvertView;
		final R5ACTCHECKLISTS vPR5ACTCHECKLISTS = pR5ACTCHECKLISTS;
		vClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				// With the meter-reading flag set the record is not cleared; the user only gets a
				// message.
				boolean meterReadingProcessed = GenericUtility.isFlagValueChecked(vPR5ACTCHECKLISTS.ACK_READING, Boolean.FALSE);
				if (meterReadingProcessed) {
					String message = GenericUtility.getString("Meter reading is already processed and cannot be updated on this screen.");
					String okText = GenericUtility.getString("OK");
					String title = GenericUtility.getString("EAM Mobile");
					DialogUtility.showAlertDialog(Utility.currentActivity,message, okText, title);
				} else {
					// Clearing happens only after the user confirms in the dialog.
					showRecordChangeAlertDialog(vPR5ACTCHECKLISTS);
				}
			}
		});
	}

	/**
	 * Used when inline comments are off: a button that asks the fragment to show the comment,
	 * shown only when the item's comment flag is set.
	 */
	private void setupComment(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		Button vViewCommnetsButton = (Button) pConvertView.findViewById(R.id.viewCommentsButton);
		
		if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_COMMENT, Boolean.FALSE)) {
		
			vViewCommnetsButton.setVisibility(View.VISIBLE);
			vViewCommnetsButton.setText(GenericUtility.getString("View Comments"));
			final View vPConvertView = pConvertView;
			vViewCommnetsButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.getComment(pR5ACTCHECKLISTS);
				}
			});
		}else {
			vViewCommnetsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the item comment inside the row, as HTML in a WebView or as selectable plain text, in
	 * a scroll box whose height depends on the content.
	 */
	private void setupInstallComment(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		TextView vTextViewInstallParamComments = (TextView) pConvertView.findViewById(R.id.tvInstallparamComments);
		NestedScrollView vScrollViewComments = (NestedScrollView) pConvertView.findViewById(R.id.svComments);
		WebView vWebViewHtmlComments = (WebView) pConvertView.findViewById(R.id.wvHtmlComments);
		
		if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_COMMENT, Boolean.FALSE)){
			vScrollViewComments.setVisibility(View.VISIBLE);
			boolean isHtmlText = false;
			// Treated as HTML when the text contains html in any letter case, e.g. a comment
			// starting with an html tag.
			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_COMMENT_TEXT) && pR5ACTCHECKLISTS.ACK_COMMENT_TEXT.toLowerCase(Locale.US).contains("html")) {
				isHtmlText = true;
			}
			
			if (isHtmlText) {
				vTextViewInstallParamComments.setVisibility(View.GONE);
				vWebViewHtmlComments.setVisibility(View.VISIBLE);
				// Loaded with an empty base URL and utf-8 encoding; the comment string is rendered
				// as given.
				vWebViewHtmlComments.loadDataWithBaseURL("", pR5ACTCHECKLISTS.ACK_COMMENT_TEXT, "text/html", "utf-8", null);				
			} else {
				vWebViewHtmlComments.setVisibility(View.GONE);
				vTextViewInstallParamComments.setVisibility(View.VISIBLE);
				vTextViewInstallParamComments.setTextIsSelectable(true);
				vTextViewInstallParamComments.setText(GenericUtility.getString(pR5ACTCHECKLISTS.ACK_COMMENT_TEXT));
			}
			
			// Height rules: HTML gets a fixed 200 px box, plain text over 1000 characters a box
			// sized from the screen height, shorter text wraps its content.
			int noOfChars = pR5ACTCHECKLISTS.ACK_COMMENT_TEXT.length();
			if (isHtmlText) {
				LinearLayout.LayoutParams svLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200 /* pixels */);
				vScrollViewComments.setLayoutParams(svLayoutParam);
			} else if (noOfChars > 1000) {
				Display display = Utility.currentActivity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int height = (int) (size.y * .27); // 27% of Height to use scroll bar if the size of comments are long.
				// E.g. on a display 1920 px tall the box is (int)(1920 × 0.27) = 518 px high.
				LinearLayout.LayoutParams svLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				vScrollViewComments.setLayoutParams(svLayoutParam);
			} else {
				LinearLayout.LayoutParams svLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				vScrollViewComments.setLayoutParams(svLayoutParam);
			}
		}
		else {
			vScrollViewComments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The attachments button appears on every row; tapping it asks the fragment to add or show
	 * documents for this item.
	 */
	private void setupDocuments(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		ImageButton vAttachmentsButton = (ImageButton) pConvertView.findViewById(R.id.attachmentsButton);
		final View vPConvertView = pConvertView;
		// With attachments the filled icon is shown untinted (colour filter 0); with none the tab
		// icon is tinted with the selected-button blue.
		if (pR5ACTCHECKLISTS.ACK_DOCCOUNT.intValue() > 0) {
			vAttachmentsButton.setImageResource(R.drawable.icn_attachments);
			vAttachmentsButton.setColorFilter(0);			
		} else {
			vAttachmentsButton.setImageResource(R.drawable.tab_attachment);
			vAttachmentsButton.setColorFilter(mButtonSelectedColor);
		}
		vAttachmentsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				mObserver.addDocuments(pR5ACTCHECKLISTS);				
			}
		});
	}

	/**
	 * Shows a read-only looking field that opens a date or date/time picker; the field itself is
	 * never typed into by this code.
	 */
	private void setupDateTime(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		View vDateTimeLayout = pConvertView.findViewById(R.id.dateTimeLayout);
		EditText vDateTimeEditText = (EditText) pConvertView.findViewById(R.id.dateTimeEditText);
		// Type 13 is a date and type 14 a date with time; any other type hides the layout and
		// returns before enablement or the click listener is set.
		if (GenericUtility.isStringEqual("13", pR5ACTCHECKLISTS.ACK_TYPE)) {
			vDateTimeLayout.setVisibility(View.VISIBLE);
			vDateTimeEditText.setHint(GenericUtility.getString("Date"));
			vDateTimeEditText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
			final Date vChecklistDate =	pR5ACTCHECKLISTS.ACK_CHECKLISTDATE;
			if (null != vChecklistDate) {
				String vDateStr = GenericUtility.formateDateMedium(vChecklistDate);
				vDateTimeEditText.setText(vDateStr);
			} else {
				vDateTimeEditText.setText(null);
			}
		} else if (GenericUtility.isStringEqual("14",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vDateTimeLayout.setVisibility(View.VISIBLE);
			vDateTimeEditText.setHint(GenericUtility.getString("Date/Time"));
			vDateTimeEditText.setInputType(InputType.TYPE_CLASS_DATETIME);
			final Date vChecklistDateTime = pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME;
			if (null != vChecklistDateTime) {
				String vDateStr = GenericUtility.formateDateMedium(vChecklistDateTime);
				// Time part formatted as h:mm a in the default locale, e.g. 2:05 PM, appended
				// after a space to the medium date.
				String timeString = new SimpleDateFormat("h:mm a", GenericUtility.getDefaultLocale())
						.format(vChecklistDateTime);
				vDateTimeEditText.setText(vDateStr + " " + timeString);
			} else {
				vDateTimeEditText.setText(null);
			}

		} else {
			vDateTimeLayout.setVisibility(View.GONE);
			return;
		}

		// Edit state follows general responsibility and the protection rules.
		enableEditText(vDateTimeEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);

		vDateTimeEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is read again at click time to choose which picker to show.
				if (GenericUtility.isStringEqual("13",pR5ACTCHECKLISTS.ACK_TYPE)){
					getDatePicker(pR5ACTCHECKLISTS);
				} else if (GenericUtility.isStringEqual("14",pR5ACTCHECKLISTS.ACK_TYPE)){
					getDateTimePicker(pR5ACTCHECKLISTS);
				} 
			}
		});
	}

	/**
	 * Free-text entry for type 15; a change is saved either on the Done key or when the field
	 * loses focus.
	 */
	private void setupFreeText(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		View vFreeTextLayout = pConvertView.findViewById(R.id.freeTextLayout);
		final EditText vFreeTextEditText = (EditText) pConvertView
				.findViewById(R.id.freeTextEditText);
		// Type 15 is the only type that shows the free-text field.
		if (GenericUtility.isStringEqual("15",
				pR5ACTCHECKLISTS.ACK_TYPE)) {
			vFreeTextLayout.setVisibility(View.VISIBLE);
			vFreeTextEditText.setText(pR5ACTCHECKLISTS.ACK_FREETEXT);
			vFreeTextEditText.setHint(GenericUtility.getString("Free Text"));
			vFreeTextEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vFreeTextEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			enableEditText(vFreeTextEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			vFreeTextEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								// Clearing focus first fires the focus listener below, which may
								// already store the text; the comparison here then finds nothing
								// changed.
								unfocusViewAndHideKeyboard(v);
								String vFreeTextValue = null;
								// v is the edit text itself, and findViewById on a view returns
								// that view when its own id matches.
								if( v.findViewById(R.id.freeTextEditText) != null ){
									vFreeTextValue = ((EditText) v.findViewById(R.id.freeTextEditText))
											.getText().toString();
								}
								// Blank or whitespace-only input clears the stored text and sends
								// an update only when there was something to clear.
								if(GenericUtility.isStringBlank(vFreeTextValue)||
								   GenericUtility.isStringBlank(vFreeTextValue.trim())){
									if(null != pR5ACTCHECKLISTS.ACK_FREETEXT){
										pR5ACTCHECKLISTS.ACK_FREETEXT = null;
										updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
									}
								}else{
									// Compared against the trimmed input, while the stored text is
									// the input as typed.
									if(!GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_FREETEXT, vFreeTextValue.trim())){
										pR5ACTCHECKLISTS.ACK_FREETEXT = vFreeTextValue;
										updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
									}	
								}	
							}
							// Returning false leaves the Done action unconsumed so default
							// handling also runs.
							return false;
						}
					});
			vFreeTextEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								Logger.log(TAG, "vFreeTextEditText Gaining Focus");
							} else {
								Logger.log(TAG, "vFreeTextEditText Losing Focus");

								// On blur the raw text is stored, blanks and surrounding spaces
								// included, and sent without refresh.
								String vFreeTextValue = vFreeTextEditText.getText().toString();
								if (!GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_FREETEXT, vFreeTextValue)) {
									pR5ACTCHECKLISTS.ACK_FREETEXT = vFreeTextValue;
									updateValue(pR5ACTCHECKLISTS);
								}
							}
						}
					});
		} else {
			vFreeTextLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a date dialog with Done, Clear and Cancel; only Done and Clear change the record, and
	 * all three close the dialog.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void getDatePicker(
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout vLayout = (LinearLayout) factory.inflate(R.layout.date_picker, null);
		
		Button vBtnSetDate = (Button) vLayout.findViewById(R.id.btnSetDateTime);		
		vBtnSetDate.setText(GenericUtility.getString("Done"));
		Button vBtnClearDate = (Button) vLayout.findViewById(R.id.btnClearDateTime);		
		vBtnClearDate.setText(GenericUtility.getString("Clear"));		
		Button vBtnCancelDate = (Button) vLayout.findViewById(R.id.btnCancelDateTime);		
		vBtnCancelDate.setText(GenericUtility.getString("Cancel"));				
		
		final DatePicker vDatePicker = (DatePicker) vLayout.findViewById(R.id.datePicker);
		
		// Each touch is reported through touch() and not consumed, so the picker still handles it
		// normally.
		vDatePicker.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});

		// Starts from the stored date, or the organisation's current date when none is set.
		final Calendar vCalendar = Calendar.getInstance();
		Date checkitemDate = pR5ACTCHECKLISTS.ACK_CHECKLISTDATE;
		if (checkitemDate == null) {
			vCalendar.setTime(GenericUtility.currentOrgDate());
		} else {
			vCalendar.setTime(checkitemDate);
		}
		int year = vCalendar.get(Calendar.YEAR);
		int month = vCalendar.get(Calendar.MONTH);
		int day = vCalendar.get(Calendar.DAY_OF_MONTH);
		// Hour and minute are set to 0; seconds and milliseconds keep whatever the calendar held.
		vCalendar.set(year, month, day, 0, 0);

		// No change listener is given; the picker is read only when Done is pressed.
		vDatePicker.init(year, month, day, null);

		final AlertDialog vAlert = new AlertDialog.Builder(mContext).create();
		vAlert.setTitle(GenericUtility.getString("Date"));
		vLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});

		vAlert.setView(vLayout);
		vBtnSetDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only year, month and day change, so the chosen date keeps the time of day set
				// above.
				vCalendar.set(vDatePicker.getYear(), vDatePicker.getMonth(),
						vDatePicker.getDayOfMonth());
				Date vSelectedDate = null;
				Date vExistingDate = null;
				// Both dates are formatted as yyyy-MM-dd and parsed back, so the comparison
				// ignores the time of day.
				final SimpleDateFormat vDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.US);

				try {
					vSelectedDate = vDateFormat.parse(GenericUtility
							.date_SimpleFormat1(vCalendar.getTime()));
					vExistingDate = vDateFormat.parse(GenericUtility
							.date_SimpleFormat1(pR5ACTCHECKLISTS.ACK_CHECKLISTDATE));
				} catch (ParseException e) {
					// A parse failure is only logged; a null vSelectedDate then stores nothing,
					// while a null vExistingDate counts as a change.
					Logger.printStackTrace(e);
				}

				// Updates when there is no stored date or the day differs; picking the same day
				// again does nothing.
				if ((vSelectedDate != null)
						&& ((vExistingDate == null) || ((vExistingDate != null) && (vSelectedDate
								.compareTo(vExistingDate) != 0)))) {
					pR5ACTCHECKLISTS.ACK_CHECKLISTDATE = vCalendar.getTime();
					updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
				}
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		vBtnClearDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear sends an update only when a date was stored.
				if (null != pR5ACTCHECKLISTS.ACK_CHECKLISTDATE) {
					pR5ACTCHECKLISTS.ACK_CHECKLISTDATE = null;
					updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
				}
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		vBtnCancelDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});		
		
		vAlert.show();	
	}
	
	/**
	 * Same dialog pattern as getDatePicker with a time picker added; seconds are dropped when the
	 * value is stored.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void getDateTimePicker(
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout vLayout = (LinearLayout) factory.inflate(R.layout.date_time_picker, null);
		
		Button vBtnSetDateTime = (Button) vLayout.findViewById(R.id.btnSetDateTime);
		vBtnSetDateTime.setText(GenericUtility.getString("Done"));
		Button vBtnClearDate = (Button) vLayout.findViewById(R.id.btnClearDateTime);		
		vBtnClearDate.setText(GenericUtility.getString("Clear"));		
		Button vBtnCancelDate = (Button) vLayout.findViewById(R.id.btnCancelDateTime);		
		vBtnCancelDate.setText(GenericUtility.getString("Cancel"));				
		
		final DatePicker vDatePicker = (DatePicker) vLayout.findViewById(R.id.datePicker);
		vDatePicker.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});
		final TimePicker vTimePicker = (TimePicker) vLayout.findViewById(R.id.timePicker);
		vTimePicker.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});

		final AlertDialog vAlert = new AlertDialog.Builder(mContext).create();
		vAlert.setTitle(GenericUtility.getString("Date/Time"));
		vLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utility.currentActivity.getApp().touch();
				return false;
			}
		});

		vAlert.setView(vLayout);

		final Calendar vCalendar = Calendar.getInstance();
		Date checkitemDatetime = pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME;
		if (checkitemDatetime == null) {
			vCalendar.setTime(GenericUtility.currentOrgDate());
		} else {
			vCalendar.setTime(checkitemDatetime);
		}

		int year = vCalendar.get(Calendar.YEAR);
		int month = vCalendar.get(Calendar.MONTH);
		int day = vCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = vCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = vCalendar.get(Calendar.MINUTE);

		vDatePicker.init(year, month, day, null);
		vTimePicker.setCurrentHour(hour);
		vTimePicker.setCurrentMinute(minute);

		vBtnSetDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seconds are set to 0 for the chosen date and time.
				vCalendar.set(vDatePicker.getYear(), vDatePicker.getMonth(),
						vDatePicker.getDayOfMonth(),
						vTimePicker.getCurrentHour(),
						vTimePicker.getCurrentMinute(), 0);

				// The change check is compareDateNoSeconds; an update is sent only when it reports
				// a difference.
				if (GenericUtility.compareDateNoSeconds(
						pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME,
						vCalendar.getTime()) != 0) {
					pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME = vCalendar
							.getTime();
					updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
				}
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		vBtnClearDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME) {
					pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME = null;
					updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
				}
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});

		vBtnCancelDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.currentActivity.getApp().touch();
				vAlert.cancel();
			}
		});		
		
		vAlert.show();	
	}	
	
	/**
	 * Plain field or button frame with all corners rounded: grey stroke for text fields, tint-blue
	 * stroke otherwise, no fill until the caller sets one.
	 */
	private GradientDrawable getGradientDrawable(boolean isTextField) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		if (isTextField)
			gd.setStroke(mMarginDp, mTextFieldFrameColor);
		else
			gd.setStroke(mMarginDp, mTintColor);

		gd.setCornerRadii(mRadii);
		return gd;
	}

	/**
	 * Button frame in tint blue with the given corner array, used for segmented groups.
	 */
	private GradientDrawable getGradientDrawable(float [] mPaddingDp) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(mMarginDp, mTintColor);
		gd.setCornerRadii(mPaddingDp);
		return gd;
	}

	/**
	 * Linear reference block: from/to points with unit labels, geographic references, reference
	 * descriptions, LOV buttons and, for GIS equipment, map buttons.
	 */
	private void setupLinearReferenceFields(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {		
		View vLinearRefLayout = pConvertView
				.findViewById(R.id.linearRefLayout);
		// Shown unless the hide-linear-fields flag is set, and only when the item has a linear
		// unit of measure.
		if (GenericUtility.isFlagValueChecked(
				pR5ACTCHECKLISTS.ACK_HIDELINEARFIELDS, Boolean.FALSE) == false
				&& !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.LINEARREFUOM)) {
			
			vLinearRefLayout.setVisibility(View.VISIBLE);						
			TextView vFromPointLabel = (TextView) pConvertView.findViewById(R.id.fromPointLabel);
			vFromPointLabel.setText(GenericUtility.getString("From Point"));
			TextView vToPointLabel = (TextView) pConvertView.findViewById(R.id.toPointLabel);
			vToPointLabel.setText(GenericUtility.getString("To Point"));			
			
			final EditText vFromPointEditText = (EditText) pConvertView.findViewById(R.id.fromPointEditText);
			vFromPointEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vFromPointEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final EditText vToPointEditText = (EditText) pConvertView.findViewById(R.id.toPointEditText);
			vToPointEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vToPointEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final EditText vFromPointGeoRefEditText = (EditText) pConvertView.findViewById(R.id.fromPointGeoRefEditText);
			vFromPointGeoRefEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vFromPointGeoRefEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final EditText vFromPointRefDescEditText = (EditText) pConvertView.findViewById(R.id.fromPointRefDescEditText);
			vFromPointRefDescEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vFromPointRefDescEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final EditText vToPointGeoRefEditText = (EditText) pConvertView.findViewById(R.id.toPointGeoRefEditText);
			vToPointGeoRefEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vToPointGeoRefEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final EditText vToPointRefDescEditText = (EditText) pConvertView.findViewById(R.id.toPointRefDescEditText);
			vToPointRefDescEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vToPointRefDescEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

			String fromPointDisplayValue = pR5ACTCHECKLISTS.ACK_FROMPOINT;
			// For GIS objects, round the point to the equipment's precision
			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_OBJECT_GISOBJID)) {
				// Rounding passes BigDecimal.ROUND_UP, which moves away from zero; a blank point
				// skips rounding and stays blank.
				fromPointDisplayValue = GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FROMPOINT) ? pR5ACTCHECKLISTS.ACK_FROMPOINT :
					String.valueOf(UtilNum
							.round(UtilNum
									.convertStringToBigDecimal(pR5ACTCHECKLISTS.ACK_FROMPOINT),
									GenericUtility.getObjectPrecision(
											pR5ACTCHECKLISTS.ACK_OBJECT,
											pR5ACTCHECKLISTS.ACK_OBJECT_ORG),
									BigDecimal.ROUND_UP));
			}
			fromPointDisplayValue = UtilNum.trimDecimalZero(fromPointDisplayValue);
			
			// Shown in display number format with the cursor placed at the end.
			vFromPointEditText.setText(UtilNum.getDisplayNumberValue(fromPointDisplayValue));
			vFromPointEditText.setSelection(vFromPointEditText.getText().length());
			UtilNum.setupNumberFields(vFromPointEditText);
			vFromPointEditText.setFilters(UtilNum.setNumberFormatFilter());
			
			enableEditText(vFromPointEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);

			vFromPointEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								Logger.log(TAG, "vFromPointEditText Gaining Focus");
							} else {
								Logger.log(TAG, "vFromPointEditText Losing Focus");

								String vFromPointValue = ((EditText) v
										.findViewById(R.id.fromPointEditText))
										.getText().toString();
								// The locale's decimal separator is turned into '.' before compare
								// and storage, e.g. 12,5 becomes 12.5 where the separator is a
								// comma.
								vFromPointValue = UtilNum
										.replaceDecimalSeperator(
												vFromPointValue,
												UtilNum.getDecimalSeparatorSign(),
												'.');
								if (!GenericUtility.isStringEqual(
										pR5ACTCHECKLISTS.ACK_FROMPOINT,
										vFromPointValue)) {
									// On a change, the upload BigDecimal and the alternate point
									// string are refreshed from the new text, or both set to null
									// when it is blank.
									pR5ACTCHECKLISTS.ACK_FROMPOINT = vFromPointValue;
									if (!GenericUtility
											.isStringBlank(vFromPointValue)) {
										pR5ACTCHECKLISTS.ACK_FROMPOINT_UPLOAD = new BigDecimal(
												vFromPointValue);
										pR5ACTCHECKLISTS.ACK_FROMPOINT_ALT_POINT = GenericUtility
												.getAlternatePointString(pR5ACTCHECKLISTS.ACK_FROMPOINT_UPLOAD
														.doubleValue());
									}else{
										pR5ACTCHECKLISTS.ACK_FROMPOINT_UPLOAD = null;
										pR5ACTCHECKLISTS.ACK_FROMPOINT_ALT_POINT = null;
									}
									 // An empty to-point is filled from the new from-point, upload
									 // and alternate values included, so one entry sets both ends.
									 if(GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOPOINT)){
										 pR5ACTCHECKLISTS.ACK_TOPOINT = vFromPointValue;
										 if (!GenericUtility
												.isStringBlank(vFromPointValue)) {
											pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD = new BigDecimal(
												vFromPointValue);
											pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT = GenericUtility
												.getAlternatePointString(pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD
														.doubleValue());
										 }else {
											pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD = null;
											pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT = null;
										 }
									}
									// Sent without refresh, like every linear-reference change in
									// this method.
									updateValue(pR5ACTCHECKLISTS);
								}
							}
						}
					});
			vFromPointEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Done hides the keyboard and clears focus, which fires the focus
							// listener above that saves the value; this listener returns false,
							// the other linear fields' listeners return true.
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
							}
							return false;
						}
					});
			ImageButton vFromPointLOVButton = (ImageButton) pConvertView
					.findViewById(R.id.fromPointLOVButton);
			
			// Point LOV buttons use isProtectedField2, which ignores NA but requires general
			// responsibility.
			enableImageButton(vFromPointLOVButton, pR5ACTCHECKLISTS);
			
			final View vPConvertView = pConvertView;
			vFromPointLOVButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_FROMPOINT", pR5ACTCHECKLISTS);
				}
			});

			if (pR5ACTCHECKLISTS.LINEARREFUOM != null) {
				TextView vFromPointUOMText = (TextView) pConvertView
						.findViewById(R.id.fromPointUOMText);
				// With an alternate point the label reads the alternate point, a space, then the
				// unit description; otherwise just the unit description.
				if( !GenericUtility.isEmptyString(pR5ACTCHECKLISTS.ACK_FROMPOINT_ALT_POINT)) {
					vFromPointUOMText.setText(String.format("%s %s",pR5ACTCHECKLISTS.ACK_FROMPOINT_ALT_POINT 
							, GenericUtility.getLinearUOMDesc(pR5ACTCHECKLISTS.LINEARREFUOM)));
				}else {
					vFromPointUOMText.setText(GenericUtility
							.getLinearUOMDesc(pR5ACTCHECKLISTS.LINEARREFUOM));
				}
				
				TextView vToPointUOMText = (TextView) pConvertView
						.findViewById(R.id.toPointUOMText);
				if( !GenericUtility.isEmptyString(pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT)) {
					vToPointUOMText.setText(String.format("%s %s",pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT 
							, GenericUtility.getLinearUOMDesc(pR5ACTCHECKLISTS.LINEARREFUOM)));
				}else {
					vToPointUOMText.setText(GenericUtility
							.getLinearUOMDesc(pR5ACTCHECKLISTS.LINEARREFUOM));
				}
			}
			
			UtilNum.setupNumberFields(vToPointEditText);
			vToPointEditText.setFilters(UtilNum.setNumberFormatFilter());
			
			String toPointDisplayValue = pR5ACTCHECKLISTS.ACK_TOPOINT;
			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_OBJECT_GISOBJID)) {
				toPointDisplayValue = GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOPOINT) ? pR5ACTCHECKLISTS.ACK_TOPOINT : 
					String.valueOf(UtilNum
							.round(UtilNum
									.convertStringToBigDecimal(pR5ACTCHECKLISTS.ACK_TOPOINT),
									GenericUtility.getObjectPrecision(
											pR5ACTCHECKLISTS.ACK_OBJECT,
											pR5ACTCHECKLISTS.ACK_OBJECT_ORG),
									BigDecimal.ROUND_UP));
			}
			toPointDisplayValue = UtilNum.trimDecimalZero(toPointDisplayValue);
			
			vToPointEditText.setText(UtilNum.getDisplayNumberValue(toPointDisplayValue));
			enableEditText(vToPointEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);

			vToPointEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								Logger.log(TAG, "vToPointEditText Gaining Focus");
							} else {
								Logger.log(TAG, "vToPointEditText Losing Focus");

								String vToPointValue = ((EditText) v
										.findViewById(R.id.toPointEditText))
										.getText().toString();
								vToPointValue = UtilNum
										.replaceDecimalSeperator(
												vToPointValue,
												UtilNum.getDecimalSeparatorSign(),
												'.');
								if (!GenericUtility.isStringEqual(
										pR5ACTCHECKLISTS.ACK_TOPOINT,
										vToPointValue)) {
									// Unlike the from-point, editing the to-point never changes
									// the from-point.
									pR5ACTCHECKLISTS.ACK_TOPOINT = vToPointValue;
									if (!GenericUtility
											.isStringBlank(vToPointValue)) {
										pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD = new BigDecimal(
												vToPointValue);
										pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT = GenericUtility
												.getAlternatePointString(pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD
														.doubleValue());
									}else {
										pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD = null;
										pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT = null;
									}
									updateValue(pR5ACTCHECKLISTS);
								}
							}
						}
					});
			vToPointEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
								return true;
							}
							return false;
						}
					});
			ImageButton vToPointLOVButton = (ImageButton) pConvertView
					.findViewById(R.id.toPointLOVButton);
			
			enableImageButton(vToPointLOVButton, pR5ACTCHECKLISTS);
			
			vToPointLOVButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_TOPOINT", pR5ACTCHECKLISTS);
				}
			});
			// Geographic reference and reference description fields save as typed on blur, with no
			// number handling.
			vFromPointGeoRefEditText.setText(pR5ACTCHECKLISTS.ACK_FROMGEOREF);
			vFromPointGeoRefEditText.setHint(GenericUtility.getString("From Geographical Ref."));

			enableEditText(vFromPointGeoRefEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			vFromPointGeoRefEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Logger.log(TAG, "vFromPointGeoRefEditText Gaining Focus");
					} else {
						Logger.log(TAG, "vFromPointGeoRefEditText Losing Focus");

						String vFromPointGEOREFValue = ((EditText) v
								.findViewById(R.id.fromPointGeoRefEditText))
								.getText().toString();
						if (!GenericUtility.isStringEqual(
								pR5ACTCHECKLISTS.ACK_FROMGEOREF,
								vFromPointGEOREFValue)) {
							pR5ACTCHECKLISTS.ACK_FROMGEOREF = vFromPointGEOREFValue;
							updateValue(pR5ACTCHECKLISTS);
						}
					}
				}
			});
			
			vFromPointGeoRefEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
								return true;
							}
							return false;
						}
					});
			vToPointGeoRefEditText.setText(pR5ACTCHECKLISTS.ACK_TOGEOREF);
			vToPointGeoRefEditText.setHint(GenericUtility.getString("To Geographical Ref."));
			enableEditText(vToPointGeoRefEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			vToPointGeoRefEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Logger.log(TAG, "vToPointGeoRefEditText Gaining Focus");
					} else {
						Logger.log(TAG, "vToPointGeoRefEditText Losing Focus");

						String vToPointGEOREFValue = ((EditText) v
								.findViewById(R.id.toPointGeoRefEditText))
								.getText().toString();
						if (!GenericUtility.isStringEqual(
								pR5ACTCHECKLISTS.ACK_TOGEOREF,
								vToPointGEOREFValue)) {
							pR5ACTCHECKLISTS.ACK_TOGEOREF = vToPointGEOREFValue;
							updateValue(pR5ACTCHECKLISTS);
						}
					}
				}
			});	
			
			vToPointGeoRefEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
								return true;
							}
							return false;
						}
					});	
			vFromPointRefDescEditText.setText(pR5ACTCHECKLISTS.ACK_FROMREFDESC);
			vFromPointRefDescEditText.setHint(GenericUtility.getString("From Ref. Description"));
			enableEditText(vFromPointRefDescEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			vFromPointRefDescEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Logger.log(TAG, "vFromPointRefDescEditText Gaining Focus");
					} else {
						Logger.log(TAG, "vFromPointRefDescEditText Losing Focus");

						String vFromPointREFDESC = ((EditText) v
								.findViewById(R.id.fromPointRefDescEditText))
								.getText().toString();
						if (!GenericUtility.isStringEqual(
								pR5ACTCHECKLISTS.ACK_FROMREFDESC,
								vFromPointREFDESC)) {
							pR5ACTCHECKLISTS.ACK_FROMREFDESC = vFromPointREFDESC;
							updateValue(pR5ACTCHECKLISTS);
						}
					}
				}
			});			
			vFromPointRefDescEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
								return true;
							}
							return false;
						}
					});	
			
			vToPointRefDescEditText.setText(pR5ACTCHECKLISTS.ACK_TOREFDESC);
			vToPointRefDescEditText.setHint(GenericUtility.getString("To Ref. Description"));
			enableEditText(vToPointRefDescEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			vToPointRefDescEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Logger.log(TAG, "vToPointRefDescEditText Gaining Focus");
					} else {
						Logger.log(TAG, "vToPointRefDescEditText Losing Focus");

						String vToPointREFDESC = ((EditText) v
								.findViewById(R.id.toPointRefDescEditText))
								.getText().toString();
						if (!GenericUtility.isStringEqual(
								pR5ACTCHECKLISTS.ACK_TOREFDESC,
								vToPointREFDESC)) {
							pR5ACTCHECKLISTS.ACK_TOREFDESC = vToPointREFDESC;
							updateValue(pR5ACTCHECKLISTS);
						}
					}
				}
			});			
			vToPointRefDescEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {				
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
								if (imm != null) {
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}				
								v.clearFocus();
								return true;
							}
							return false;
						}
					});	
			
			ImageButton vFromPointMapButton = (ImageButton) pConvertView.findViewById(R.id.fromPointMapButton);
			ImageButton vToPointMapButton = (ImageButton) pConvertView.findViewById(R.id.toPointMapButton);
			// Map buttons exist only for equipment with a GIS object id.
			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_OBJECT_GISOBJID)) {			
				vFromPointMapButton.setVisibility(View.VISIBLE);			
				vToPointMapButton.setVisibility(View.VISIBLE);				
				enableImageButton(vFromPointMapButton, pR5ACTCHECKLISTS);
				enableImageButton(vToPointMapButton, pR5ACTCHECKLISTS);
				
				// Read once per bind; GLOBAL turns on the extra offline checks in both map
				// listeners.
				final String vGISMaps = GenericUtility.getInstallParameterValue("GISMAPS");
				vFromPointMapButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The map configuration is looked up at click time from the item's
						// equipment.
						GISMapConfiguration config = getMapConfig(pR5ACTCHECKLISTS);
						String vMessage = config == null ? GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again") : "";
						// Under GLOBAL maps, a missing configuration or an offline one with no
						// geodatabase path shows the last sync errors when there are any, else the
						// default message.
						if(GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") && (config == null ||(config.isOffline && GenericUtility.isEmptyString(config.geodatabaseDestinationPath)))){
							vMessage = config != null && !GenericUtility.isEmptyString(config.lastSyncErrors) ? config.lastSyncErrors :
								GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
						}
						
						// An empty message implies a non-null config, since a null config always
						// sets a message above.
						if(GenericUtility.isEmptyString(vMessage)){						
							
							// A stored GIS authentication error blocks the launch and is shown
							// instead.
							if(config != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {							
								
								 DialogUtility.showAlertDialog(Utility.currentActivity,GISHelper.getAuthErrorIfExists(), 
										 GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
							}else {								
								Intent intent = new Intent(mContext, GISPointSelActivity.class);					
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("MAPCONFIGURATIONID", config.id);
								intent.putExtra("EQUIPMENT", pR5ACTCHECKLISTS.ACK_OBJECT);
								intent.putExtra("EQUIPMENT_ORG", pR5ACTCHECKLISTS.ACK_OBJECT_ORG);
								intent.putExtra("EQUIPMENT_FROMPOINT", pR5ACTCHECKLISTS.ACK_FROMPOINT);
								intent.putExtra("EQUIPMENT_TOPOINT", pR5ACTCHECKLISTS.ACK_TOPOINT);
								// The fragment is told the current record first so the returned
								// point is applied to this item; reloadPointSelectionForMapConfig
								// reuses that record.
								mObserver.setCurrentRecord(pR5ACTCHECKLISTS);
								mObserver.startActivityForResult(intent, 1);
							}
						}else{			
							DialogUtility.showAlertDialog(Utility.currentActivity,vMessage, 
									GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
						}
					}
				});
				vToPointMapButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GISMapConfiguration config = getMapConfig(pR5ACTCHECKLISTS);
						String vMessage = config == null ? GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again") : "";
						if(GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") && (config == null ||(config.isOffline && GenericUtility.isEmptyString(config.geodatabaseDestinationPath)))){		
							vMessage = config != null && !GenericUtility.isEmptyString(config.lastSyncErrors) ? config.lastSyncErrors :
								GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
						}
						
						if(GenericUtility.isEmptyString(vMessage)){						
							
							if(config != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {							
								 DialogUtility.showAlertDialog(Utility.currentActivity,GISHelper.getAuthErrorIfExists(), 
										 GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
							}else {								
								Intent intent = new Intent(mContext, GISPointSelActivity.class);					
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("MAPCONFIGURATIONID", config.id);
								intent.putExtra("EQUIPMENT", pR5ACTCHECKLISTS.ACK_OBJECT);
								intent.putExtra("EQUIPMENT_ORG", pR5ACTCHECKLISTS.ACK_OBJECT_ORG);
								intent.putExtra("EQUIPMENT_FROMPOINT", pR5ACTCHECKLISTS.ACK_FROMPOINT);
								intent.putExtra("EQUIPMENT_TOPOINT", pR5ACTCHECKLISTS.ACK_TOPOINT);
								// SELECT_TOPOINT true is the only difference from the from-point
								// button's launch.
								intent.putExtra("SELECT_TOPOINT", true);
								mObserver.setCurrentRecord(pR5ACTCHECKLISTS);
								mObserver.startActivityForResult(intent, 1);
							}
						}else{			
							DialogUtility.showAlertDialog(Utility.currentActivity,vMessage, 
									GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
						}
					}
				});		
			}
			else {
				vFromPointMapButton.setVisibility(View.GONE);			
				vToPointMapButton.setVisibility(View.GONE);
			}
		}else{
			vLinearRefLayout.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Builds a throwaway R5OBJECTS with only code, organisation and department filled, which is
	 * all the map configuration lookup receives here.
	 */
	private GISMapConfiguration getMapConfig(R5ACTCHECKLISTS pR5ACTCHECKLISTS){		
		R5OBJECTS obj = new R5OBJECTS();
		obj.OBJ_CODE = pR5ACTCHECKLISTS.ACK_OBJECT;
		obj.OBJ_ORG = pR5ACTCHECKLISTS.ACK_OBJECT_ORG;
	
		obj.OBJ_MRC = GenericUtility.getEquipmentDept(pR5ACTCHECKLISTS.ACK_OBJECT, pR5ACTCHECKLISTS.ACK_OBJECT_ORG);		
		return GISSettingsManager.getEquipmentMapConfiguration(obj);
	}

	private void setupNote(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS,
			final ChecklistItem pChecklistItem) {
		final CustomerMultiAutoCompleteTextView vNoteEditText = (CustomerMultiAutoCompleteTextView) pConvertView
				.findViewById(R.id.noteEditText);
		vNoteEditText.setText(pR5ACTCHECKLISTS.ACK_NOTES);
		vNoteEditText.setHint(GenericUtility.getString("Note"));
		vNoteEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		vNoteEditText.setVisibility(View.VISIBLE);
		enableNoteEditText(vNoteEditText, pR5ACTCHECKLISTS, pChecklistItem);
		// Tablets get autocomplete from the note dictionary, split into tokens on spaces; phones
		// get an LOV button instead.
		if (!Flags.ISPHONEAPP) {
			
			if (mNoteDictionary == null){
				mNoteDictionary = new ArrayList<String>();
			}
			ArrayAdapter<String> vNoteDictionaryAdapter = new ArrayAdapter<String>(
					Utility.currentActivity,
					android.R.layout.simple_dropdown_item_1line, mNoteDictionary);
			vNoteEditText.setTokenizer(new SpaceTokenizer());
			vNoteEditText.setAdapter(vNoteDictionaryAdapter);
			
		} else {
			ImageButton vNoteLOVButton = (ImageButton) pConvertView
					.findViewById(R.id.noteLOVButton);
			enableImageButton(vNoteLOVButton, pR5ACTCHECKLISTS);
			vNoteLOVButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unfocusViewAndHideKeyboard(v);
					mObserver.showLOV("ACK_NOTE", pR5ACTCHECKLISTS);
				}
			});
		}

		vNoteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Drops one leading space, e.g. " pump ok" becomes "pump ok"; only the first
					// character is checked.
					if ((vNoteEditText.getText().length() != 0)
							&& (GenericUtility.isStringEqual(vNoteEditText
									.getText().toString().substring(0, 1), " "))) {
						vNoteEditText.setText(vNoteEditText.getText()
								.toString()
								.substring(1, vNoteEditText.getText().length()));
					}
					unfocusViewAndHideKeyboard(v);
					String vNote = vNoteEditText.getText().toString();
					if (!GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_NOTES,vNote)) {
						pR5ACTCHECKLISTS.ACK_NOTES = vNote;
						updateValue(pR5ACTCHECKLISTS);
					}
					// Consumes Done so no further handling runs after the note is saved.
					return true;
				}
				return false;
			}
		});

		vNoteEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Logger.log(TAG, "vNoteEditText Gaining Focus");
						} else {
							Logger.log(TAG, "vNoteEditText Losing Focus");
							String vNote = vNoteEditText.getText().toString();
							if (!GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_NOTES,vNote)) {
								pR5ACTCHECKLISTS.ACK_NOTES = vNote;
								updateValue(pR5ACTCHECKLISTS);
							}
						}
					}
				});
	}

	
	/**
	 * Red frame with rounded corners and no fill colour set.
	 */
	private GradientDrawable getFieldRequiredGradientDrawable() {
		GradientDrawable gd = new GradientDrawable();
		gd.setStroke(mMarginDp, mTextFieldFrameColorRed);
		gd.setCornerRadii(mRadii);
		return gd;		
	}
	
	/**
	 * Chooses the note frame: red when the item's answers require a note that is still empty, the
	 * normal grey frame otherwise, then sets the fill from isProtectedField2.
	 */
	private void enableNoteEditText(EditText pNoteEditText, R5ACTCHECKLISTS pR5ACTCHECKLISTS,ChecklistItem pChecklistItem) {
		GradientDrawable gd = getGradientDrawable(true);
		// A red frame is only considered while the note is blank and the entity id is not OPCK.
		if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOTES) && !GenericUtility.isStringEqual("OPCK", pR5ACTCHECKLISTS.ACK_RENTITYID)){
			// Type 11 with a severity chosen requires a note.
			if (GenericUtility.isStringEqual("11",pR5ACTCHECKLISTS.ACK_TYPE) && !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY)) {
				gd = getFieldRequiredGradientDrawable();
			} else if (GenericUtility.isStringEqual("12", pR5ACTCHECKLISTS.ACK_TYPE)
					&& !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_VALUE)
					&& (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY)
					&& !GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY,
						pR5ACTCHECKLISTS.ACK_SEVERITY)
					|| (GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY) 
							&& !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY)))
				   ) {
				// Type 12 with a value requires a note when the tolerance severity is set and
				// differs from the chosen severity, or when there is no tolerance severity but a
				// severity was chosen.
				gd = getFieldRequiredGradientDrawable();
			} else if( GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_POOR, Boolean.FALSE) 
						&& GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE) 
							&& pChecklistItem.shouldExecuteChecklistComplete() ) {
				// A Poor answer with no nonconformity type requires a note when the item reports
				// that checklist completion should run.
				gd = getFieldRequiredGradientDrawable();
			}
		} 

		// The fill goes onto whichever frame was chosen, so a required note still shows grey when
		// read-only.
		if(isProtectedField2(pR5ACTCHECKLISTS)){
			pNoteEditText.setEnabled(false);		
			gd.setColor(mEAMBackgroundColor);
		}else{
			pNoteEditText.setEnabled(true);
			gd.setColor(mTextEnableBackgroundColor);			
		}
		
		pNoteEditText.setBackground(gd);
	}
	
	/**
	 * Marks the nonconformity type red when it and the note are both blank after a Poor answer and
	 * checklist completion should run; otherwise the frame from enableEditText stays.
	 */
	private void setNonconformityTypeRequired(EditText pNonconformityEditText, R5ACTCHECKLISTS pR5ACTCHECKLISTS, ChecklistItem pChecklistItem) {
		if(GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE) && 
				GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOTES) && 
				GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_POOR, Boolean.FALSE) 
				&& pChecklistItem.shouldExecuteChecklistComplete()) {
			pNonconformityEditText.setBackground(getFieldRequiredGradientDrawable());			
		}
	}

	/**
	 * Marks the resolution red when it is blank after Repairs Needed, completion should run, the
	 * item is YES or REG to close, and work order option CHCKLREG is N.
	 */
	private void setResolutionTypeRequired(EditText pResolutionEditText, R5ACTCHECKLISTS pR5ACTCHECKLISTS,ChecklistItem pChecklistItem) {
		if(GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_RESOLUTION) && 
				GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, Boolean.FALSE) && 
				pChecklistItem.shouldExecuteChecklistComplete() &&
				(GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE, "YES") ||
						GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE, "REG")) &&
						GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("CHCKLREG"),"N")) {
			pResolutionEditText.setBackground(getFieldRequiredGradientDrawable());			
		}
	}
	
	private void setupValueField(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		// Counts how many of the NA and direction rows are visible; both were set earlier in the
		// same bind.
		int thirdRow = 0;
		View naButtonLayout = pConvertView.findViewById(R.id.naButtonLayout);
		View directionGroupLayout = pConvertView.findViewById(R.id.directionGroupLayout);
		
		if( naButtonLayout.getVisibility() == View.VISIBLE ){
			thirdRow++;
		}

		if (directionGroupLayout.getVisibility() == View.VISIBLE) {
			thirdRow++;			
		}

		EditText vValueEditText = (EditText) pConvertView.findViewById(R.id.valueEditText);
		TextView vValueUOMText = (TextView) pConvertView.findViewById(R.id.valueUOMText);
		RelativeLayout vValueLayout = (RelativeLayout) pConvertView.findViewById(R.id.valueLayout);
				
		// Use the second value row when both the NA and the direction rows are shown
		if ((GenericUtility.isStringEqual(
				"10", pR5ACTCHECKLISTS.ACK_TYPE) || 
				GenericUtility.isStringEqual("12", pR5ACTCHECKLISTS.ACK_TYPE)) && thirdRow == 2 ) {
			vValueEditText = (EditText) pConvertView.findViewById(R.id.valueEditText2);
			vValueUOMText = (TextView) pConvertView.findViewById(R.id.valueUOMText2);
			
			// The unused row's views are hidden so a recycled row shows a single value field.
			pConvertView.findViewById(R.id.valueLayout).setVisibility(View.GONE);
			pConvertView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
			pConvertView.findViewById(R.id.valueUOMText).setVisibility(View.GONE);			
			
			vValueLayout = (RelativeLayout) pConvertView.findViewById(R.id.valueLayout2);
			
		}else {
			pConvertView.findViewById(R.id.valueLayout2).setVisibility(View.GONE);
			pConvertView.findViewById(R.id.valueEditText2).setVisibility(View.GONE);
			pConvertView.findViewById(R.id.valueUOMText2).setVisibility(View.GONE);
		}
		
		vValueEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		
		// Non-value types hide the field; value types with both slider bounds hide it too because
		// the sliders take its place.
		if (!Pattern.matches(TYPE_USE_VALUEFIELD, pR5ACTCHECKLISTS.ACK_TYPE)){
			vValueLayout.setVisibility(View.GONE);
			vValueEditText.setVisibility(View.GONE);
			vValueUOMText.setVisibility(View.GONE);
			return;
		}else if (pR5ACTCHECKLISTS.ACK_MAXSLIDERVALUE != null && pR5ACTCHECKLISTS.ACK_MINSLIDERVALUE != null){
			vValueLayout.setVisibility(View.GONE);
			vValueEditText.setVisibility(View.GONE);
			vValueUOMText.setVisibility(View.GONE);
			return;
		}

		vValueLayout.setVisibility(View.VISIBLE);
		vValueEditText.setVisibility(View.VISIBLE);
		vValueUOMText.setVisibility(View.VISIBLE);	

		// Counted in the NA/direction row only when the field actually shows.
		mDirectionNALayoutItemVisible ++;
		View vDirectionNALayout1 = pConvertView.findViewById(R.id.directionNALayout);
		vDirectionNALayout1.requestLayout();	

		
		// The stored value itself is passed through stripTrailingZeros here, not just the
		// displayed text.
		if( !GenericUtility.isEmptyString(pR5ACTCHECKLISTS.ACK_VALUE) ){
			pR5ACTCHECKLISTS.ACK_VALUE = GenericUtility.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE);
		}
		// Text is replaced only when it differs, so a field already showing the value keeps its
		// cursor and selection.
		if( GenericUtility.isStringEqual(vValueEditText.getText().toString(),UtilNum.getDisplayNumberValue(pR5ACTCHECKLISTS.ACK_VALUE))==false ){
			vValueEditText.setText(UtilNum.getDisplayNumberValue(pR5ACTCHECKLISTS.ACK_VALUE));
		}
		vValueEditText.setHint(GenericUtility.getString("Value"));
		vValueUOMText.setText(pR5ACTCHECKLISTS.ACK_UOM);

		boolean isMeterReading = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_READING, Boolean.FALSE);		
		// Editable only with measure responsibility and never for meter readings, on top of the
		// protection rules.
		enableEditText(vValueEditText, pR5ACTCHECKLISTS, !isMeterReading && pR5ACTCHECKLISTS.hasMeasureResposiblity);
		vValueEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		final EditText vValueEditTextInner = vValueEditText;
		UtilNum.setupNumberFields(vValueEditTextInner);
		
		vValueEditTextInner.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		vValueEditTextInner
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							unfocusViewAndHideKeyboard(v);							
							String vValue = null;
							// v is the value field itself; whichever of the two ids it carries is
							// the one matched.
							if( v.findViewById(R.id.valueEditText) != null ){
								vValue = ((EditText) v.findViewById(R.id.valueEditText)).getText().toString();
							}else if( v.findViewById(R.id.valueEditText2) != null ) {
								vValue = ((EditText) v.findViewById(R.id.valueEditText2)).getText().toString();
							}
							
							// Separator normalised as for the linear points, then the result
							// passes through stripTrailingZeros before comparison.
							vValue = UtilNum.replaceDecimalSeperator(
									vValue,UtilNum.getDecimalSeparatorSign(),'.');
							vValue = GenericUtility.stripTrailingZeros(vValue);
							if (!GenericUtility.isStringEqual(
									pR5ACTCHECKLISTS.ACK_VALUE, vValue)) {
								pR5ACTCHECKLISTS.ACK_VALUE = vValue;
								if (!GenericUtility.isEmptyString(vValue)) {
									pR5ACTCHECKLISTS.ACK_VALUE = GenericUtility
											.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE);
								}
								updateValue(pR5ACTCHECKLISTS,
										pR5ACTCHECKLISTS.ACK_TYPE);
							}
							// Consumes Done; the typed update with refresh is sent only on a real
							// change.
							return true;
						}
						return false;
					}
				});

		vValueEditTextInner.setFilters(UtilNum.setNumberFormatFilter());

		vValueEditTextInner
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean haseFocus) {
						
						// Only the lookup whose id matches v returns a view; the other is null and
						// is not used.
						EditText vValueEditText1 = (EditText) v.findViewById(R.id.valueEditText);
						EditText vValueEditText2 = (EditText) v.findViewById(R.id.valueEditText2);
						
						if (haseFocus) {
							Logger.log(TAG, "vValueEditText Gaining Focus");
						} else {
							Logger.log(TAG, "vValueEditText Losing Focus");
							String vValue = null;
							if( v.findViewById(R.id.valueEditText) != null ){
								vValue = vValueEditText1.getText().toString();
							}else if( v.findViewById(R.id.valueEditText2) != null ) {
								vValue = vValueEditText2.getText().toString();
							}
							
							vValue = UtilNum.replaceDecimalSeperator(
									vValue,UtilNum.getDecimalSeparatorSign(),'.');
							vValue = GenericUtility.stripTrailingZeros(vValue);
							if (!GenericUtility.isStringEqual(
									pR5ACTCHECKLISTS.ACK_VALUE, vValue)) {
								pR5ACTCHECKLISTS.ACK_VALUE = vValue;
								updateValue(pR5ACTCHECKLISTS,
										pR5ACTCHECKLISTS.ACK_TYPE);
							}

						}
					}
				});
	}

	private void setupAspectPointField(View pConvertView,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		View vAspectPointLayout = pConvertView
				.findViewById(R.id.aspectPointLayout);
		if (!GenericUtility.isStringEqual("06",
				pR5ACTCHECKLISTS.ACK_TYPE)) {
			vAspectPointLayout.setVisibility(View.GONE);
			return;
		}

		vAspectPointLayout.setVisibility(View.VISIBLE);

		// The label always shows; code and description are appended only when an aspect is set,
		// e.g. Aspect: A1 - Bearing.
		String vAspectText = GenericUtility.getString("Aspect") + ": ";
		if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_ASPECT)) {
			vAspectText += pR5ACTCHECKLISTS.ACK_ASPECT + " - "
					+ pR5ACTCHECKLISTS.ACK_ASPECT_DESC;
		}
		TextView vAspectTextView = (TextView) pConvertView
				.findViewById(R.id.aspectTextView);
		vAspectTextView.setText(vAspectText);
		vAspectTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

		String vPointText = GenericUtility.getString("Point") + ": ";
		if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POINT)) {
			vPointText += pR5ACTCHECKLISTS.ACK_POINT + " - "
					+ pR5ACTCHECKLISTS.ACK_POINT_DESC;
		}
		TextView vPointTextView = (TextView) pConvertView
				.findViewById(R.id.pointTextView);
		vPointTextView.setText(vPointText);
		vPointTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	}

	private void setupFollowUpButton(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		Button vFollowUpButton = (Button) pConvertView.findViewById(R.id.followUpButton);
		if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_HIDEFOLLOWUP, Boolean.FALSE)){
			vFollowUpButton.setVisibility(View.GONE);
			return;
		}	
			
		vFollowUpButton.setVisibility(View.VISIBLE);
		vFollowUpButton.setText(GenericUtility.getString("Follow-up"));
		boolean vFollowuUpValueChecked = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_FOLLOWUP, Boolean.FALSE);
		enableButton(vFollowUpButton, vFollowuUpValueChecked,pR5ACTCHECKLISTS, true, pR5ACTCHECKLISTS.hasResposiblity);	
		final View vPConvertView = pConvertView;
		vFollowUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				// A "-" becomes "+", while any other value, null included, becomes "-" only when
				// ACK_FOLLOWUPACT, ACK_FOLLOWUPEVENT and ACK_DEFMAINT are all blank; e.g. a "+"
				// with a follow-up activity stays "+". An update is sent either way.
				if( GenericUtility.isStringEqual("-", pR5ACTCHECKLISTS.ACK_FOLLOWUP) ){
					pR5ACTCHECKLISTS.ACK_FOLLOWUP = "+";

				}else if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FOLLOWUPACT) 
						&& GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FOLLOWUPEVENT) 
						&& GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_DEFMAINT)){
					pR5ACTCHECKLISTS.ACK_FOLLOWUP = "-";					
				}
				updateValue(pR5ACTCHECKLISTS);
			}
		});
	}

	private void setupFinalOccurrenceButton(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		Button vFinalOccurenceButton = (Button) pConvertView
				.findViewById(R.id.finalOccurenceButton);
		if (GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_OCCURRENCE)){
			vFinalOccurenceButton.setVisibility(View.GONE);
			return;
		}	
			
		vFinalOccurenceButton.setVisibility(View.VISIBLE);
		vFinalOccurenceButton.setText(GenericUtility
				.getString("Final Occurrence"));
		boolean vFinalOccurenceValueChecked = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_FINALOCCURRENCE, Boolean.FALSE);
		enableButton(vFinalOccurenceButton, vFinalOccurenceValueChecked,pR5ACTCHECKLISTS, true, pR5ACTCHECKLISTS.hasResposiblity);
		final View vPConvertView = pConvertView;
		vFinalOccurenceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				// A null flag is not "-" and so becomes "-" on the first tap; "-" and "+" then
				// alternate.
				if( GenericUtility.isStringEqual("-", pR5ACTCHECKLISTS.ACK_FINALOCCURRENCE) ){
					pR5ACTCHECKLISTS.ACK_FINALOCCURRENCE = "+";
				}else{
					pR5ACTCHECKLISTS.ACK_FINALOCCURRENCE = "-";
				}
				updateValue(pR5ACTCHECKLISTS);
			}
		});
	}

	private void enableButton(Button pButton, boolean pSelected,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS, final boolean pShouldDiable,final boolean canEdit) {
		GradientDrawable gd = getGradientDrawable(false);
		if (pSelected) {
			gd.setColor(mButtonSelectedColor);
			pButton.setTextColor(mTextSelectedColor);
		} else {
			gd.setColor(mButtonUnselectedColor);
			pButton.setTextColor(mTextUnselectedColor);
		}
		
		pButton.setEllipsize(TextUtils.TruncateAt.END);
		pButton.setMaxLines(1);

		// Disabled when NA is set and pShouldDiable is true, when protected, or without edit
		// rights; enabled only when NA is blank. In the remaining case, NA set with pShouldDiable
		// false, the button keeps the enabled state it already had.
		if( !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE) && pShouldDiable || isProtectedField(pR5ACTCHECKLISTS) || !canEdit ){
			pButton.setEnabled(false);
			pButton.setAlpha(0.5f);
		}else if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE) ){
			pButton.setEnabled(true);
			pButton.setAlpha(1.0f);
		}			
		pButton.setBackground(gd);
	}
	
	private void enableImageButton(ImageButton pImageButton, R5ACTCHECKLISTS pR5ACTCHECKLISTS){
		if( isProtectedField2(pR5ACTCHECKLISTS) ){
			pImageButton.setEnabled(false);
			pImageButton.setAlpha(0.5f);
		}else{
			pImageButton.setEnabled(true);
			pImageButton.setAlpha(1.0f);
		}			
	}
	
	/**
	 * Protected for one control: NA chosen, no edit right for it, or any item-wide protection.
	 */
	private boolean isProtectedField(R5ACTCHECKLISTS pR5ACTCHECKLISTS, final boolean canEdit) {
		return !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE) || !canEdit || isProtectedField(pR5ACTCHECKLISTS);		
	}

	/**
	 * Item-wide: mJtAuthCanUpdate false, department read-only, a non-blank ACK_FORMULA, or the
	 * item signed off.
	 */
	private boolean isProtectedField(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		return (!mJtAuthCanUpdate || mDeptReadOnly || !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FORMULA)
				|| pR5ACTCHECKLISTS.isSignedOff);		
	}
	
	/**
	 * Used for LOV buttons, map buttons and the note: ignores NA but needs general responsibility.
	 */
	private boolean isProtectedField2(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		return isProtectedField(pR5ACTCHECKLISTS) || !pR5ACTCHECKLISTS.hasResposiblity;		
	}
	
	/**
	 * NA state plays no part here, so the NA arrow stays usable after an option is chosen.
	 */
	private void enableNAImageButton(ImageButton pLOVButton,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS,final boolean canEdit) {
		pLOVButton.setPadding(1, 0, 0, 0);
		if (isProtectedField(pR5ACTCHECKLISTS)||!canEdit) {
			pLOVButton.setEnabled(false);
			pLOVButton.setAlpha(0.5f);
		} else {
			pLOVButton.setEnabled(true);
			pLOVButton.setAlpha(1.0f);
		}

	}

	/**
	 * Overload for segmented buttons without a highlight.
	 */
	private void enableButton(Button pButton, boolean pSelected,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS, float[] pPaddingDp,final boolean canEdit) {
		enableButton(pButton, pSelected, false, pR5ACTCHECKLISTS, pPaddingDp, canEdit);
	}

	/**
	 * Selected beats highlight; highlight uses light blue with the unselected text colour. A
	 * chosen NA disables every segment through isProtectedField.
	 */
	private void enableButton(Button pButton, boolean pSelected,
			boolean pHighlight, R5ACTCHECKLISTS pR5ACTCHECKLISTS,
			float[] pPaddingDp,final boolean canEdit) {
		GradientDrawable gd = getGradientDrawable(pPaddingDp);
		if (pSelected) {
			gd.setColor(mButtonSelectedColor);
			pButton.setTextColor(mTextSelectedColor);
		} else if( pHighlight ){
			gd.setColor(this.mLightBlueColor);			
			pButton.setTextColor(mTextUnselectedColor);			
		} else {
			gd.setColor(mButtonUnselectedColor);
			pButton.setTextColor(mTextUnselectedColor);
		}

		pButton.setEllipsize(TextUtils.TruncateAt.END);
		pButton.setMaxLines(1);
		
		if(isProtectedField(pR5ACTCHECKLISTS, canEdit)){
			pButton.setEnabled(false);
			pButton.setAlpha(0.5f);
		}else if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE) ){			
			pButton.setEnabled(true);
			pButton.setAlpha(1.0f);
		}		
		pButton.setBackground(gd);
	}

	/**
	 * Any protection, NA included, disables the field and gives it the grey fill; otherwise it is
	 * enabled on white.
	 */
	private void enableEditText(EditText pEditText,
			R5ACTCHECKLISTS pR5ACTCHECKLISTS,final boolean canEdit) {
		GradientDrawable gd = getGradientDrawable(true);
		if(isProtectedField(pR5ACTCHECKLISTS, canEdit)){
			pEditText.setEnabled(false);		
			gd.setColor(mEAMBackgroundColor);
		}else{
			pEditText.setEnabled(true);
			gd.setColor(mTextEnableBackgroundColor);			
		}
		pEditText.setBackground(gd);
	}

	private void setupCompleteButton(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		View vCompleteButtonLayout = pConvertView
				.findViewById(R.id.completeButtonLayout);
		if ( !GenericUtility.isStringEqual("01",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vCompleteButtonLayout.setVisibility(View.GONE);
			return;
		}
		
		vCompleteButtonLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;
		Button vCompleteButton = (Button) vCompleteButtonLayout.findViewById(R.id.completeButton);
		vCompleteButton.setText(GenericUtility.getString("Completed"));
        boolean vSelected = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_COMPLETED, Boolean.FALSE);
		enableButton(vCompleteButton, vSelected,pR5ACTCHECKLISTS, true, pR5ACTCHECKLISTS.hasResposiblity);
		final View vPConvertView = pConvertView;
		vCompleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				// Tapping only sets completed; it cannot be unset from this button, only by
				// clearing the record.
				boolean vCompletedValue = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_COMPLETED, Boolean.FALSE);
				if (!vCompletedValue) {
					pR5ACTCHECKLISTS.ACK_COMPLETED = "+";	
					updateValue(pR5ACTCHECKLISTS);
				}
			}
		});
	}

	private void setupFinding(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		int thirdRow = 0;

		View naButtonLayout = pConvertView.findViewById(R.id.naButtonLayout);
		View directionGroupLayout = pConvertView.findViewById(R.id.directionGroupLayout);
		
		if( naButtonLayout.getVisibility() == View.VISIBLE ){
			thirdRow++;
		}

		if (directionGroupLayout.getVisibility() == View.VISIBLE) {
			thirdRow++;			
		}

		// Findings exist only for types 03 and 06.
		if (!GenericUtility.isStringEqual("03",pR5ACTCHECKLISTS.ACK_TYPE)
				&& !GenericUtility.isStringEqual("06",pR5ACTCHECKLISTS.ACK_TYPE)) {
			pConvertView.findViewById(R.id.findingLayout).setVisibility(View.GONE);
			pConvertView.findViewById(R.id.findingLayout2).setVisibility(View.GONE);
			return;
		}

		View vFindingLayout = null;
		ImageButton vFindingLOVButton = null;
		EditText vFindingEditText = null;

		// Aspect items without slider bars use the second finding row when the NA or direction row is shown
		if( GenericUtility.isStringEqual("06", pR5ACTCHECKLISTS.ACK_TYPE) && thirdRow >= 1
				&& (pR5ACTCHECKLISTS.ACK_MAXSLIDERVALUE == null || pR5ACTCHECKLISTS.ACK_MINSLIDERVALUE == null) ) 
		{ 
				vFindingLayout = pConvertView.findViewById(R.id.findingLayout2);
				vFindingLOVButton = (ImageButton) pConvertView
						.findViewById(R.id.findingLOVButton2);
				vFindingEditText = (EditText) pConvertView
						.findViewById(R.id.findingEditText2);
				
				// The first-row finding is hidden so only the second-row one shows.
				pConvertView.findViewById(R.id.findingLayout).setVisibility(View.GONE);
		} else  {
				vFindingLayout = pConvertView.findViewById(R.id.findingLayout);
				vFindingLOVButton = (ImageButton) pConvertView
						.findViewById(R.id.findingLOVButton);
				vFindingEditText = (EditText) pConvertView
					.findViewById(R.id.findingEditText);		
				// Only the first-row placement counts toward the NA/direction row.
				mDirectionNALayoutItemVisible ++;
				pConvertView.findViewById(R.id.findingLayout2).setVisibility(View.GONE);
		}		

		vFindingEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		vFindingLayout.setVisibility(View.VISIBLE);
		vFindingEditText.setText(pR5ACTCHECKLISTS.ACK_FINDINGDISPLAY);
		vFindingEditText.setHint(GenericUtility.getString("Finding"));
		enableEditText(vFindingEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);

		final View vPConvertView = pConvertView;
		// Tapping the field opens the same LOV as its button; no typing path is set up.
		vFindingEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				mObserver.showLOV("ACK_FINDING", pR5ACTCHECKLISTS);
			}
		});

		enableImageButton(vFindingLOVButton, pR5ACTCHECKLISTS);
		
		vFindingLOVButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				mObserver.showLOV("ACK_FINDING", pR5ACTCHECKLISTS);
			}
		});
	}

	/**
	 * Clearing focus fires any save-on-blur listener on the view before the keyboard is hidden.
	 */
	private void unfocusViewAndHideKeyboard(View messageView) {
		messageView.clearFocus();
		InputMethodManager imm = (InputMethodManager) messageView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(
					messageView.getWindowToken(), 0);
		}
	}

	private void setupNonconformityType(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS,final ChecklistItem pChecklistItem) {
		View vNonconformityLayout = pConvertView
				.findViewById(R.id.nonconformityLayout);
		if (GenericUtility.isFlagValueChecked(
				pR5ACTCHECKLISTS.ACK_ENABLENONCONFORMITIES, Boolean.FALSE)) {
			vNonconformityLayout.setVisibility(View.VISIBLE);

			EditText vNonconformityEditText = (EditText) pConvertView
					.findViewById(R.id.nonconformityEditText);
			vNonconformityEditText.setText(pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE_DESC);
			vNonconformityEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			vNonconformityEditText.setHint(GenericUtility.getString("Nonconformity Type"));
			enableEditText(vNonconformityEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
			// Runs after enableEditText so the red frame replaces the normal one when the type is
			// required.
			setNonconformityTypeRequired(vNonconformityEditText, pR5ACTCHECKLISTS,pChecklistItem);
			final View vPConvertView = pConvertView;
			vNonconformityEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_NONCONFORMITYTYPE", pR5ACTCHECKLISTS);
				}
			});

			ImageButton vNonconformityLOVButton = (ImageButton) pConvertView.findViewById(R.id.nonconformityLOVButton);			
			enableImageButton(vNonconformityLOVButton, pR5ACTCHECKLISTS);
						
			vNonconformityLOVButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_NONCONFORMITYTYPE", pR5ACTCHECKLISTS);
				}
			});
		} else {
			vNonconformityLayout.setVisibility(View.GONE);
		}
	}	

	/**
	 * Resolution is shown only for type 07, the same type that shows the OK / Repairs Needed pair.
	 */
	private void setupResolutionType(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS,final ChecklistItem pCheckListItem) {
		View vResolutionLayout = pConvertView.findViewById(R.id.resolutionLayout);
		if (!GenericUtility.isStringEqual("07",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vResolutionLayout.setVisibility(View.GONE);			
			return;
		}
		
		vResolutionLayout.setVisibility(View.VISIBLE);
		EditText vResolutionEditText = (EditText) pConvertView
				.findViewById(R.id.resolutionEditText);

		vResolutionEditText.setText(pR5ACTCHECKLISTS.ACK_RESOLUTION_DESC);
		vResolutionEditText.setHint(GenericUtility.getString("Resolution"));
		vResolutionEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		vResolutionEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

		enableEditText(vResolutionEditText, pR5ACTCHECKLISTS,pR5ACTCHECKLISTS.hasResposiblity);
		setResolutionTypeRequired(vResolutionEditText, pR5ACTCHECKLISTS, pCheckListItem);
		final View vPConvertView = pConvertView;
		vResolutionEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				mObserver.showLOV("ACK_RESOLUTION", pR5ACTCHECKLISTS);
			}
		});

		ImageButton vResolutionLOVButton = (ImageButton) pConvertView
				.findViewById(R.id.resolutionLOVButton);
		
		enableImageButton(vResolutionLOVButton, pR5ACTCHECKLISTS);
		
		vResolutionLOVButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vPConvertView.requestFocus();
				mObserver.showLOV("ACK_RESOLUTION", pR5ACTCHECKLISTS);
			}
		});
	}

	private void setupNotApplicableButton(View pConvertView, final ChecklistItem pChecklistItem) {
		final R5ACTCHECKLISTS pR5ACTCHECKLISTS = pChecklistItem.mR5ACTCHECKLISTS;
		final Button vNAButton = (Button) pConvertView.findViewById(R.id.naButton);
		final ImageButton vNALOVButton = (ImageButton) pConvertView.findViewById(R.id.naLOVButton);

		View vNAButtonLayout = pConvertView.findViewById(R.id.naButtonLayout);
		// An mNAOptionNum of 0 hides NA; 1 makes the button a toggle of the single option; more
		// than 1 opens the option list from both the button and its arrow.
		if (pChecklistItem.mNAOptionNum == 0) {
			vNAButtonLayout.setVisibility(View.GONE);			
			return;
		}	
			
		vNAButtonLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)) {
			vNAButton.setText(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE_DESC);
			// pShouldDiable false means a chosen NA does not itself disable the button, and either
			// responsibility gives edit rights.
			enableButton(vNAButton, true,pR5ACTCHECKLISTS, false, 
					pR5ACTCHECKLISTS.hasResposiblity || pR5ACTCHECKLISTS.hasMeasureResposiblity);
				
		} else {
			if (pChecklistItem.mNAOptionNum > 1) {
				vNAButton.setText(GenericUtility.getString("NA Options"));
				vNALOVButton.setImageResource(R.drawable.arrow_grey);
			} else {
				vNAButton.setText(pChecklistItem.mNAFirstOptionDesc);
			}

			enableButton(vNAButton, false,pR5ACTCHECKLISTS, false, pR5ACTCHECKLISTS.hasResposiblity || pR5ACTCHECKLISTS.hasMeasureResposiblity);				
			enableNAImageButton(vNALOVButton, pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.hasResposiblity || pR5ACTCHECKLISTS.hasMeasureResposiblity);
		}

		final View vPConvertView = pConvertView;
		if (pChecklistItem.mNAOptionNum > 1) {
			vNALOVButton.setVisibility(View.VISIBLE);

			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)) {
				// White arrow over the selected fill, grey otherwise.
				vNALOVButton.setImageResource(R.drawable.arrow_white);
			}

			vNALOVButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_NOT_APPLICABLE", pR5ACTCHECKLISTS);
				}
			});

			vNAButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_NOT_APPLICABLE", pR5ACTCHECKLISTS);
				}
			});
		} else {
			vNALOVButton.setVisibility(View.GONE);
			vNAButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					if (GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)) {
						// Setting NA clears the other answers the user may edit before the update.
						pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE = pChecklistItem.mNAFirstOption;
						pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE_DESC = pChecklistItem.mNAFirstOptionDesc;						
						clearAllFieldsExceptNA(pR5ACTCHECKLISTS);						
					} else {
						pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE = null;
						pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE_DESC = null;
					}
					// Refresh true for both setting and removing NA.
					updateValue(pR5ACTCHECKLISTS,true);
				}
			});
		}
	}

	private void setupDirectionButtons(View pConvertView, R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vDirectionLayout = pConvertView.findViewById(R.id.directionGroupLayout);
		if (GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)) {
			vDirectionLayout.setVisibility(View.GONE);			
			return;
		}
					
		vDirectionLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		ArrayList<String> vLabels = new ArrayList<String>();
		ArrayList<String> vTags = new ArrayList<String>();

		// Only the first two comma-separated directions get buttons, e.g. N,S,E yields N and S.
		StringTokenizer vStringTokenizer = new StringTokenizer(pR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS, ",");
		int count = 0;
		while (vStringTokenizer.hasMoreElements() && count < 2) {
			String vDirection = vStringTokenizer.nextToken();
			vLabels.add(vDirection);
			// Tags prefix the item code so createButtonGroup can tell this item's buttons from
			// ones left by another item.
			vTags.add(pR5ACTCHECKLISTS.ACK_CODE + vDirection);
			count++;
		}
		
		String vValue = null;
		if( !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_DIRECTION) ){
			vValue = pR5ACTCHECKLISTS.ACK_CODE + pR5ACTCHECKLISTS.ACK_DIRECTION;
		}
		// -1 when no direction is stored or the stored one is not among the first two.
		int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

		createButtonGroup(pR5ACTCHECKLISTS, ((LinearLayout) vDirectionLayout), vLabels, vTags, vSelectedIndex,pR5ACTCHECKLISTS.hasResposiblity|| pR5ACTCHECKLISTS.hasMeasureResposiblity);

		final View vPConvertView = pConvertView;
		for (int i = 0; i < vLabels.size(); i++) {
			Button vButton = (Button) ((LinearLayout) vDirectionLayout).findViewWithTag(vTags.get(i));

			final Button vButtonFinal = vButton;
			vButtonFinal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					// The button text, the raw direction token, is stored as the direction.
					if (!GenericUtility.isStringEqual(vButtonFinal.getText().toString(),pR5ACTCHECKLISTS.ACK_DIRECTION)) {
						pR5ACTCHECKLISTS.ACK_DIRECTION = vButtonFinal.getText().toString();
						updateValue(pR5ACTCHECKLISTS);
					}
				}
			});
		}
	}

	private void setupYesNoButtons(View pConvertView,final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vYesNoLayout = pConvertView.findViewById(R.id.YesNoLayout);
		if (!GenericUtility.isStringEqual("02",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vYesNoLayout.setVisibility(View.GONE);			
			return;
		}	
			
		vYesNoLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		final String vYes = GenericUtility.getString("Yes");
		final String vNo = GenericUtility.getString("No");

		ArrayList<String> vLabels = new ArrayList<String>();
		vLabels.add(vYes);
		vLabels.add(vNo);

		ArrayList<String> vTags = new ArrayList<String>();
		String vYesTag = pR5ACTCHECKLISTS.ACK_CODE + "yes";
		String vNoTag = pR5ACTCHECKLISTS.ACK_CODE + "no";
		vTags.add(vYesTag);
		vTags.add(vNoTag);

		// Yes wins when both flags are set; neither set gives no selection.
		String vValue = vYesTag;
		if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_YES, Boolean.FALSE)) {
			vValue = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_NO, Boolean.FALSE) ? vNoTag : null;
		}
		int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

		createButtonGroup(pR5ACTCHECKLISTS,((LinearLayout) vYesNoLayout), vLabels, vTags, vSelectedIndex,pR5ACTCHECKLISTS.hasResposiblity);		

		final View vPConvertView = pConvertView;
		for (int i = 0; i < vLabels.size(); i++) {
			Button vButton = (Button) ((LinearLayout) vYesNoLayout).findViewWithTag(vTags.get(i));

			final Button vButtonFinal = vButton;
			vButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					// Buttons are told apart by their localised label text.
					if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vYes)) {
						// Picking an answer sets its flag to + and the other to -, sending an
						// update only on a change.
						if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_YES)) {
							pR5ACTCHECKLISTS.ACK_YES = "+";
							pR5ACTCHECKLISTS.ACK_NO = "-";
							updateValue(pR5ACTCHECKLISTS);
						}
					} else {
						if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vNo)) {
							if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_NO)) {
								pR5ACTCHECKLISTS.ACK_NO = "+";
								pR5ACTCHECKLISTS.ACK_YES = "-";
								updateValue(pR5ACTCHECKLISTS);
							}
						}
					}
				}
			});
		}
	}	
	
	private void setupOkRepairsNeededButtons(View pConvertView,final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vOkRepairsNeededLayout = pConvertView.findViewById(R.id.oKRepairsNeededLayout);
		if (!GenericUtility.isStringEqual("07",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vOkRepairsNeededLayout.setVisibility(View.GONE);			
			return;
		}	
			
		vOkRepairsNeededLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		final String vOK = GenericUtility.getString("OK");
		final String vRepairsNeeded = GenericUtility.getString("Repairs Needed");

		ArrayList<String> vLabels = new ArrayList<String>();
		vLabels.add(vOK);
		vLabels.add(vRepairsNeeded);

		ArrayList<String> vTags = new ArrayList<String>();
		String vOKTag = pR5ACTCHECKLISTS.ACK_CODE + "ok";
		String vRepairsTag = pR5ACTCHECKLISTS.ACK_CODE + "repairs";
		vTags.add(vOKTag);
		vTags.add(vRepairsTag);

		String vValue = vOKTag;
		if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE)) {
			vValue = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, Boolean.FALSE) ? vRepairsTag : null;
		}
		int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

		createButtonGroup(pR5ACTCHECKLISTS,((LinearLayout) vOkRepairsNeededLayout), vLabels, vTags, vSelectedIndex,pR5ACTCHECKLISTS.hasResposiblity);

		final View vPConvertView = pConvertView;
		for (int i = 0; i < vLabels.size(); i++) {
			Button vButton = (Button) ((LinearLayout) vOkRepairsNeededLayout).findViewWithTag(vTags.get(i));

			final Button vButtonFinal = vButton;
			vButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vOK)) {
						if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_OK)) {
							pR5ACTCHECKLISTS.ACK_OK = "+";
							pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED = "-";
							// Either choice also clears the resolution and its description.
							pR5ACTCHECKLISTS.ACK_RESOLUTION = null;
							pR5ACTCHECKLISTS.ACK_RESOLUTION_DESC = null;							
							updateValue(pR5ACTCHECKLISTS);
						}
					} else {
						if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vRepairsNeeded)) {
							if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED)) {
								pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED = "+";
								pR5ACTCHECKLISTS.ACK_OK = "-";
								pR5ACTCHECKLISTS.ACK_RESOLUTION = null;
								pR5ACTCHECKLISTS.ACK_RESOLUTION_DESC = null;								
								updateValue(pR5ACTCHECKLISTS);
							}
						}
					}
				}
			});
		}
	}	
	
	private void setupGoodPoorButtons(View pConvertView,final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vGoodPoorLayout = pConvertView.findViewById(R.id.goodPoorLayout);
		if (!GenericUtility.isStringEqual("08",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vGoodPoorLayout.setVisibility(View.GONE);			
			return;
		}	
			
		vGoodPoorLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		final String vGood = GenericUtility.getString("Good");
		final String vPoor = GenericUtility.getString("Poor");

		ArrayList<String> vLabels = new ArrayList<String>();
		vLabels.add(vGood);
		vLabels.add(vPoor);

		ArrayList<String> vTags = new ArrayList<String>();
		String vGoodTag = pR5ACTCHECKLISTS.ACK_CODE + "good";
		String vPoorTag = pR5ACTCHECKLISTS.ACK_CODE + "poor";
		vTags.add(vGoodTag);
		vTags.add(vPoorTag);

		String vValue = vGoodTag;
		// Good wins when both flags are set; the click handling mirrors the Yes/No pair.
		if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_GOOD, Boolean.FALSE)) {
			vValue = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_POOR, Boolean.FALSE) ? vPoorTag : null;
		}
		int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

		createButtonGroup(pR5ACTCHECKLISTS,((LinearLayout) vGoodPoorLayout), vLabels, vTags, vSelectedIndex,pR5ACTCHECKLISTS.hasResposiblity);

		final View vPConvertView = pConvertView;
		for (int i = 0; i < vLabels.size(); i++) {
			Button vButton = (Button) ((LinearLayout) vGoodPoorLayout).findViewWithTag(vTags.get(i));

			final Button vButtonFinal = vButton;
			vButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vGood)) {
						if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_GOOD)) {
							pR5ACTCHECKLISTS.ACK_GOOD = "+";
							pR5ACTCHECKLISTS.ACK_POOR = "-";
							updateValue(pR5ACTCHECKLISTS);
						}
					} else {
						if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vPoor)) {
							if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_POOR)) {
								pR5ACTCHECKLISTS.ACK_POOR = "+";
								pR5ACTCHECKLISTS.ACK_GOOD = "-";
								updateValue(pR5ACTCHECKLISTS);
							}
						}
					}
				}
			});
		}
	}	
	
	private void setupOkAdjustedButtons(View pConvertView,final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vOkAdjustedLayout = pConvertView.findViewById(R.id.OkAdjustedLayout);
		if (!GenericUtility.isStringEqual("09",pR5ACTCHECKLISTS.ACK_TYPE)
				&& !GenericUtility.isStringEqual("10",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vOkAdjustedLayout.setVisibility(View.GONE);			
			return;
		}	
			
		vOkAdjustedLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		final String vOK = GenericUtility.getString("OK");
		final String vAdjusted = GenericUtility.getString("Adjusted");

		ArrayList<String> vLabels = new ArrayList<String>();
		vLabels.add(vOK);
		vLabels.add(vAdjusted);

		ArrayList<String> vTags = new ArrayList<String>();
		String vOKTag = pR5ACTCHECKLISTS.ACK_CODE + "ok";
		String vAdjustedTag = pR5ACTCHECKLISTS.ACK_CODE + "adjusted";
		vTags.add(vOKTag);
		vTags.add(vAdjustedTag);

		String vValue = vOKTag;
		// OK wins when both flags are set; shown for types 09 and 10.
		if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE)) {
			vValue = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_ADJUSTED, Boolean.FALSE) ? vAdjustedTag : null;
		}
		int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

		createButtonGroup(pR5ACTCHECKLISTS,((LinearLayout) vOkAdjustedLayout), vLabels, vTags, vSelectedIndex,pR5ACTCHECKLISTS.hasResposiblity);

		final View vPConvertView = pConvertView;
		for (int i = 0; i < vLabels.size(); i++) {
			Button vButton = (Button) ((LinearLayout) vOkAdjustedLayout).findViewWithTag(vTags.get(i));

			final Button vButtonFinal = vButton;
			vButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vOK)) {
						if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_OK)) {
							pR5ACTCHECKLISTS.ACK_OK = "+";
							pR5ACTCHECKLISTS.ACK_ADJUSTED = "-";
							updateValue(pR5ACTCHECKLISTS);
						}
					} else {
						if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vAdjusted)) {
							if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_ADJUSTED)) {
								pR5ACTCHECKLISTS.ACK_ADJUSTED = "+";
								pR5ACTCHECKLISTS.ACK_OK = "-";
								updateValue(pR5ACTCHECKLISTS);
							}
						}
					}
				}
			});
		}
	}	

	/**
	 * Overload without a highlighted segment.
	 */
	private void createButtonGroup(final R5ACTCHECKLISTS pR5ACTCHECKLISTS, LinearLayout pLinearLayout, ArrayList<String> pLabels, ArrayList<String> pTags, int pSelectedIndex,final boolean canEdit) {
		createButtonGroup(pR5ACTCHECKLISTS, pLinearLayout, pLabels, pTags, pSelectedIndex, -1,canEdit);
	}

	private void createButtonGroup(final R5ACTCHECKLISTS pR5ACTCHECKLISTS, LinearLayout pLinearLayout,ArrayList<String> pLabels, ArrayList<String> pTags,int pSelectedIndex, int pSubIndex,final boolean canEdit) {
		// Equal-weight segments; every segment after the first gets a -1 left margin so
		// neighbouring frames overlap into one line.
		LinearLayout.LayoutParams vLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		vLayoutParam.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams vLayoutParam1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		vLayoutParam1.setMargins(-1, 0, 0, 0);

		// Remove buttons left over from another check item
		for (int i = 0; i < pLinearLayout.getChildCount(); i++) {
			String vTag = (String) pLinearLayout.getChildAt(i).getTag();
			if (vTag.indexOf(pR5ACTCHECKLISTS.ACK_CODE) != 0) {
				pLinearLayout.removeViewAt(i);
				// Stepping back keeps the index on the view that slid into the removed slot.
				i--;
			}
		}

		for (int i = 0; i < pLabels.size(); i++) {
			// Buttons are reused by tag, so rebinding the same item keeps its views; missing ones
			// are created and appended in label order.
			Button vButton = (Button) pLinearLayout.findViewWithTag(pTags.get(i));
			if (vButton == null && pTags.get(i).indexOf(pR5ACTCHECKLISTS.ACK_CODE) == 0) {
				vButton = (Button) ScreenRenderUtility.createView(mContext,"BUTTON");
				vButton.setText(pLabels.get(i));
				vButton.setTag(pTags.get(i));
				if (i == 0) {
					vButton.setLayoutParams(vLayoutParam);
				} else {
					vButton.setLayoutParams(vLayoutParam1);
				}
				pLinearLayout.addView(vButton);
			}
			// Corner shape by position: first is left-rounded, last right-rounded, any between
			// square; a single label counts as first.
			boolean isSelected = i == pSelectedIndex;
			boolean highlight = i == pSubIndex;
			if (i == 0) {
				enableButton(vButton, isSelected, highlight,pR5ACTCHECKLISTS, mLeftRadii, canEdit);
			} else if (i == (pLabels.size() - 1)) {
				enableButton(vButton, isSelected, highlight,pR5ACTCHECKLISTS, mRightRadii, canEdit);
			} else {
				enableButton(vButton, isSelected, highlight,pR5ACTCHECKLISTS, mMiddleRadii, canEdit);
			}
		}
	}


	/**
	 * Shows OK versus nonconformity or severity for types 11 and 12, inline when there are few
	 * severities, otherwise as an OK button plus a severity list.
	 */
	private void setupOkSeverityButtons(View pConvertView,
			final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		final View vOkSeverityLayout = pConvertView.findViewById(R.id.OkSeverityLayout);
		final View vOkSeverityButtonsLayout = pConvertView.findViewById(R.id.OkSeverityButtonsLayout);
		if (!GenericUtility.isStringEqual("11",pR5ACTCHECKLISTS.ACK_TYPE)
				&& !GenericUtility.isStringEqual("12",pR5ACTCHECKLISTS.ACK_TYPE)) {
			vOkSeverityLayout.setVisibility(View.GONE);
			vOkSeverityButtonsLayout.setVisibility(View.GONE);
			return;
		}		
			
		vOkSeverityLayout.setVisibility(View.VISIBLE);
		mDirectionNALayoutItemVisible ++;

		final String vOK = GenericUtility.getString("OK");
		final String vNonconformity = GenericUtility.getString("Nonconformity");

		StringTokenizer vStringTokenizer = null;
		if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES) == false ){
			vStringTokenizer = new StringTokenizer(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES, ",");
		}
		
		// countTokens counts comma-separated entries, e.g. A,B,C gives 3; up to three fit inline,
		// more switch to the OK/severity-list layout.
		int count = vStringTokenizer != null ? vStringTokenizer.countTokens() : 0;
		
		if (count <= 3) {
			vOkSeverityButtonsLayout.setVisibility(View.GONE);
			
			final ArrayList<String> vLabels = new ArrayList<String>();
			ArrayList<String> vTags = new ArrayList<String>();

			// Inline group: OK first, then each severity's SEVE description, or a single
			// Nonconformity segment when none are defined.
			vLabels.add(vOK);
			vTags.add(pR5ACTCHECKLISTS.ACK_CODE + vOK);
			
			if (vStringTokenizer != null) {
				while (vStringTokenizer.hasMoreElements()) {
					String vValue = vStringTokenizer.nextToken();
					vLabels.add(GenericUtility.getUCodeDesc("SEVE", vValue));
					vTags.add(pR5ACTCHECKLISTS.ACK_CODE + vValue);
				}
			} else {
				vLabels.add(vNonconformity);
				vTags.add(pR5ACTCHECKLISTS.ACK_CODE + vNonconformity);
			}
			String vValue = null;
			// Selection: OK if checked; else the stored severity when a nonconformity was found;
			// else Nonconformity when found; else nothing.
			if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK,Boolean.FALSE)) {
				vValue = pR5ACTCHECKLISTS.ACK_CODE + vOK;
			} else if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY) && GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, Boolean.FALSE)) {
				vValue = pR5ACTCHECKLISTS.ACK_CODE+ pR5ACTCHECKLISTS.ACK_SEVERITY;
			} else if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, Boolean.FALSE)) {
				vValue = pR5ACTCHECKLISTS.ACK_CODE + vNonconformity;
			}
			int vSelectedIndex = GenericUtility.isStringBlank(vValue) ? -1 : vTags.indexOf(vValue);

			
			LinearLayout vLinearLayout = ((LinearLayout) vOkSeverityLayout);
			
			// On a tablet with exactly three severities the group is widened to weight 1.5 with 4
			// px margins.
			if (!Flags.ISPHONEAPP && count == 3) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
				layoutParams.setMargins(4, 4, 4, 4);
				vLinearLayout.setLayoutParams(layoutParams);
			}

			// Highlight the severity suggested by the tolerance check
			int vSubIndex = -1;
			if (GenericUtility.isStringEqual("12",pR5ACTCHECKLISTS.ACK_TYPE) && !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_VALUE)) {
				vValue = null;
				// A differing tolerance severity is suggested when the tolerance CR nonconformity
				// flag is checked and severities exist.
				if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY) && 
						 !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY) && 
						 !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES) &&
						 !GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_SEVERITY, pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY) &&
						  GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE)){
					vValue = pR5ACTCHECKLISTS.ACK_CODE + pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY;
				}else if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE) && 
							GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES) && 
							GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE)){
					//For tolerance CR with no possible severities
					vValue = pR5ACTCHECKLISTS.ACK_CODE + vNonconformity;
				}else if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE) && 
						!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE) &&
						 GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, Boolean.FALSE)){
					// Suggests OK when the tolerance did not flag a nonconformity but one was
					// recorded by hand.
					vValue = pR5ACTCHECKLISTS.ACK_CODE + vOK;
				}else if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY) && 
						 GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY) && 
						 GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE) &&
						 !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES) &&
						  GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE)){
					vValue = pR5ACTCHECKLISTS.ACK_CODE + pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY;
				}
				if (!GenericUtility.isStringBlank(vValue)) {
					// -1 when the suggested tag is not one of the segments.
					vSubIndex = vTags.indexOf(vValue);
				}
			}
			createButtonGroup(pR5ACTCHECKLISTS,vLinearLayout, vLabels, vTags,vSelectedIndex,vSubIndex,pR5ACTCHECKLISTS.hasResposiblity);			
			final View vPConvertView = pConvertView;
				 		
			for( int i=0; i<vLabels.size(); i++ ){
					
				Button vButton = (Button)vLinearLayout.findViewWithTag(vTags.get(i));
				final Button vButtonFinal = vButton;					
					
				vButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vPConvertView.requestFocus();
							if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vOK)) {
								if (!GenericUtility.isStringEqual("+", pR5ACTCHECKLISTS.ACK_OK)) {
									pR5ACTCHECKLISTS.ACK_OK = "+";
									pR5ACTCHECKLISTS.ACK_SEVERITY = null;
									pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "-";
									updateValue(pR5ACTCHECKLISTS);
								}
							} else {
								if (GenericUtility.isStringEqual(vButtonFinal.getText().toString(),vNonconformity)) {
									if (!GenericUtility.isStringEqual("+",pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND)) {
										pR5ACTCHECKLISTS.ACK_OK = "-";
										pR5ACTCHECKLISTS.ACK_SEVERITY = null;
										pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "+";
										updateValue(pR5ACTCHECKLISTS);
									}
								}else{
									// The severity code is the tag with the item code removed;
									// tapping the severity already chosen does nothing.
									if( GenericUtility.isStringEqual(vButtonFinal.getTag().toString().replace(pR5ACTCHECKLISTS.ACK_CODE, ""),pR5ACTCHECKLISTS.ACK_SEVERITY) == false ){
										pR5ACTCHECKLISTS.ACK_OK = "-";
										pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "+";
										pR5ACTCHECKLISTS.ACK_SEVERITY = vButtonFinal.getTag().toString().replace(pR5ACTCHECKLISTS.ACK_CODE, "");
										pR5ACTCHECKLISTS.ACK_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", pR5ACTCHECKLISTS.ACK_SEVERITY);
										updateValue(pR5ACTCHECKLISTS);
									}
								}
							}
						}
					});
				}				
		}else{	
			vOkSeverityButtonsLayout.setVisibility(View.VISIBLE);
			vOkSeverityLayout.setVisibility(View.GONE);

			/*
			 * For type 12 with a value, show the supposed severity button when the tolerance
			 * severity differs from the selected one; otherwise remove it.
			 */
			LinearLayout vLinearLayout = ((LinearLayout) vOkSeverityButtonsLayout);
			if (GenericUtility.isStringEqual("12",pR5ACTCHECKLISTS.ACK_TYPE) && !GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_VALUE)) {
				if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY) && 
						!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_POSSIBLE_SEVERITIES) && 
						GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE) &&
						!GenericUtility.isStringEqual(pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY, pR5ACTCHECKLISTS.ACK_SEVERITY)) {
					LinearLayout.LayoutParams vLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					vLayoutParam.setMargins(0, 0, 0, 0);
					
					// Looked up by tag so a rebind does not add a second suggestion; a new one
					// goes at index 1, right after OK.
					Button vButton = (Button) vLinearLayout.findViewWithTag(pR5ACTCHECKLISTS.ACK_CODE + "SupposedSeverityButton");
					if( vButton == null ){
						vButton = (Button)ScreenRenderUtility.createView(mContext,"BUTTON");
						vButton.setLayoutParams(vLayoutParam);
						vButton.setText(GenericUtility.getUCodeDesc("SEVE",pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY));
						vButton.setTag(pR5ACTCHECKLISTS.ACK_CODE + "SupposedSeverityButton");
						vLinearLayout.addView(vButton, 1);	
					}
					
					// Always shown highlighted, never as selected.
					enableButton(vButton, false, true, pR5ACTCHECKLISTS, mMiddleRadii, pR5ACTCHECKLISTS.hasResposiblity);
					
					final View vPConvertView = pConvertView;
					vButton.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							vPConvertView.requestFocus();
							pR5ACTCHECKLISTS.ACK_OK = "-";
							pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "+";
							// Adopts the tolerance severity as the chosen one and marks a
							// nonconformity as found.
							pR5ACTCHECKLISTS.ACK_SEVERITY = pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY;
							pR5ACTCHECKLISTS.ACK_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", pR5ACTCHECKLISTS.ACK_SEVERITY);
							updateValue(pR5ACTCHECKLISTS);
						}
					});
				}else{
					Button vButton = (Button) vLinearLayout.findViewWithTag(pR5ACTCHECKLISTS.ACK_CODE + "SupposedSeverityButton");
					if( vButton != null ){
						vLinearLayout.removeView(vButton);
					}						
				}
			}else if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_VALUE) ){
				// With no value any suggestion is removed; a non-12 type with a value leaves the
				// layout as it is.
				Button vButton = (Button) vLinearLayout.findViewWithTag(pR5ACTCHECKLISTS.ACK_CODE + "SupposedSeverityButton");
				if( vButton != null ){
					vLinearLayout.removeView(vButton);
				}					
			}
			
			Button vOKButton = (Button)pConvertView.findViewById(R.id.okButton);
			Button vSeverityButton = (Button)pConvertView.findViewById(R.id.severityButton);
			ImageButton vSeverityLOVButton = (ImageButton)vOkSeverityButtonsLayout.findViewById(R.id.severityLOVButton);

			vOKButton.setText(vOK);
			// OK is selected when checked, highlighted when a severity was set by hand on a value
			// the tolerance did not flag, and plain otherwise.
			if (GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK,Boolean.FALSE)) {
				enableButton(vOKButton, true,pR5ACTCHECKLISTS, mLeftRadii, pR5ACTCHECKLISTS.hasResposiblity);
			} else if (!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY, Boolean.FALSE) && 
					!GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE) && 
					!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY) && 
					!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_VALUE)){
				enableButton(vOKButton, false, true, pR5ACTCHECKLISTS, mLeftRadii, pR5ACTCHECKLISTS.hasResposiblity);
			} else {
				enableButton(vOKButton, false,pR5ACTCHECKLISTS, mLeftRadii, pR5ACTCHECKLISTS.hasResposiblity);					
			}

			// A chosen severity shows its description on a selected button; otherwise the button
			// reads Nonconformity.
			if (!GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_SEVERITY)) {
				vSeverityButton.setText(pR5ACTCHECKLISTS.ACK_SEVERITY_DESC);
				enableButton(vSeverityButton, true, pR5ACTCHECKLISTS,mRightRadii, pR5ACTCHECKLISTS.hasResposiblity);
				vSeverityLOVButton.setImageResource(R.drawable.arrow_white);
			} else {
				vSeverityButton.setText(vNonconformity);
				enableButton(vSeverityButton, false,pR5ACTCHECKLISTS, mRightRadii, pR5ACTCHECKLISTS.hasResposiblity);
				vSeverityLOVButton.setImageResource(R.drawable.arrow_grey);
			}

			// The list arrow is enabled only when NA is blank, the item is not protected and
			// general responsibility exists.
			vSeverityLOVButton.setEnabled(!isProtectedField(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.hasResposiblity));
					
			final View vPConvertView = pConvertView;
			vOKButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					// OK only acts when not already checked; it clears the severity and the
					// nonconformity flag.
					if( GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_OK, Boolean.FALSE) == false ){								
						pR5ACTCHECKLISTS.ACK_OK = "+";
						pR5ACTCHECKLISTS.ACK_SEVERITY = null;
						pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "-";
						updateValue(pR5ACTCHECKLISTS);
					}
				}
			});

			vSeverityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_SEVERITY", pR5ACTCHECKLISTS);
				}
			});

			vSeverityLOVButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPConvertView.requestFocus();
					mObserver.showLOV("ACK_SEVERITY", pR5ACTCHECKLISTS);
				}
			});
		}
	}
	
	
	private void setupSliderBars(final View pConvertView,final R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		View sliderLayout = pConvertView.findViewById(R.id.sliderLayout);
		// Each slider triggers at most one update per bind
		final boolean[] isIntSliderApplied = { false };
		final boolean[] isFractionSliderApplied = { false };
		// Sliders show only for value types with both bounds set, the exact case in which
		// setupValueField hides the text field.
		if (!Pattern.matches(TYPE_USE_VALUEFIELD, pR5ACTCHECKLISTS.ACK_TYPE)) {
			sliderLayout.setVisibility(View.GONE);			
			return;
		}else if( pR5ACTCHECKLISTS.ACK_MAXSLIDERVALUE == null || pR5ACTCHECKLISTS.ACK_MINSLIDERVALUE == null ) {
			sliderLayout.setVisibility(View.GONE);
			return;
		}
			
		sliderLayout.setVisibility(View.VISIBLE);

		boolean vMetricFractionSliderChecked = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_METRICFRACTIONSLIDER, Boolean.FALSE);
		final boolean vFractionSliderChecked = vMetricFractionSliderChecked;
		// Bounds are truncated to int; e.g. min 2 and max 5 give integer positions None, 2, 3, 4,
		// 5.
		final int vMinSliderValue = pR5ACTCHECKLISTS.ACK_MINSLIDERVALUE
				.intValue();
		final int vMaxSliderValue = pR5ACTCHECKLISTS.ACK_MAXSLIDERVALUE
				.intValue();
		final String vValue = pR5ACTCHECKLISTS.ACK_VALUE;

		ArrayList<String> vMetricFractionSliderValues = getFractionIntervals(
				pR5ACTCHECKLISTS, vMetricFractionSliderChecked);
		ArrayList<String> vIntervals = getIntegerIntervals(vMinSliderValue,
				vMaxSliderValue);
		// vIntervals are the labels shown and vIntervalValues the numbers behind each position;
		// both start with None so positions line up.
		ArrayList<String> vIntervalValues = getIntegerIntervalsValue(vMinSliderValue,vMaxSliderValue);

		// Position values without None: length max − min + 1, e.g. [2, 3, 4, 5].
		Double[] vIntegers = new Double[vIntervalValues.size() - 1];
		for (int i = 1; i < vIntervalValues.size(); i++) {
			if( !GenericUtility.isEmptyString(vIntervalValues.get(i)) ){
				vIntegers[i - 1] = Double.parseDouble(vIntervalValues.get(i));
			}
		}

		double[] vFractionPosition = ChecklistItem.getFractionPosition(pR5ACTCHECKLISTS,vMetricFractionSliderChecked);

		int vDefaultSelectedIndex = 0;
		int vDefaultSelectedMetricFractionIndex = 0;
		
		// Split the value into its integer and fraction parts
		if (GenericUtility.isStringBlank(vValue)) {
			pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = null;
			pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL = 0d;
		} else {
			// E.g. 7.25 splits into 7 and .25, which parseDouble reads as 0.25; -3.25 gives -3 and
			// 0.25, and the click handlers subtract the fraction again for negatives.
			int index = vValue.indexOf(".");
			if (index != -1){
				String vValueIntegerInitial = vValue.substring(0, index);
				pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = Integer
						.parseInt(vValueIntegerInitial);

				String vValueDecimalInitial = vValue.substring(index);
				pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL = Double
						.parseDouble(vValueDecimalInitial);
			}else {
				pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = Integer.parseInt(vValue);
				pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL = 0d;
			}		
			// Above max selects the last position; below min matches nothing and leaves None; e.g.
			// 7 with min 2 and max 5 gives position 4, the one for 5.
			if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER > vMaxSliderValue) {
				vDefaultSelectedIndex = vMaxSliderValue - vMinSliderValue + 1;
			} else if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER != null) {
				for (int i = 0; i < vIntegers.length; i++) {
					if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER.intValue() == vIntegers[i]
							.intValue()) {
						vDefaultSelectedIndex = i + 1;
						break;
					}
				}
			}
			for (int j = 0; j < vFractionPosition.length; j++) {
				// Exact double match against the item's fraction positions; no match keeps
				// position 0.
				if (pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL == vFractionPosition[j]) {
					vDefaultSelectedMetricFractionIndex = j;
					break;
				}
			}
		}

		final CustomSeekBar vIntegerSliderBar = (CustomSeekBar) sliderLayout
				.findViewById(R.id.integerSliderBar);
		final CustomSeekBar vFractionSliderBar = (CustomSeekBar) sliderLayout
				.findViewById(R.id.fractionSliderBar);

		vIntegerSliderBar.setAdapter(vIntervals);
		vIntegerSliderBar.setSelection(vDefaultSelectedIndex);

		vFractionSliderBar.setAdapter(vMetricFractionSliderValues);
		vFractionSliderBar.setSelection(vDefaultSelectedMetricFractionIndex);

		boolean isMeterReading = GenericUtility.isFlagValueChecked(pR5ACTCHECKLISTS.ACK_READING, Boolean.FALSE);
		// The integer slider is read-only for meter readings or when protected for measure
		// responsibility.
		if (isMeterReading || isProtectedField(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.hasMeasureResposiblity)) {
			vIntegerSliderBar.setEnabled(false);
			vIntegerSliderBar.setAlpha(0.5f);
		} else {
			vIntegerSliderBar.setEnabled(true);
			vIntegerSliderBar.setAlpha(1.0f);
		}

		// The fraction slider is also locked until an integer is chosen, unless min equals max and
		// there is only one integer.
		if ( isMeterReading || isProtectedField(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.hasMeasureResposiblity) || 
				(pR5ACTCHECKLISTS.ACK_VALUE_INTEGER == null && 
				 (vMaxSliderValue - vMinSliderValue > 0))){
			vFractionSliderBar.setEnabled(false);
			vFractionSliderBar.setAlpha(0.5f);
		} else {
			vFractionSliderBar.setEnabled(true);
			vFractionSliderBar.setAlpha(1.0f);
		}

		// Listeners are attached only when the sliders are editable.
		if(!( isMeterReading || isProtectedField(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.hasMeasureResposiblity))){
			vIntegerSliderBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View converView, int position, long id ){
			    	pConvertView.requestFocus();
			    	// Position 0 is None and clears the value; otherwise position p maps to min +
			    	// p − 1, e.g. min 2 and p 3 give 4.
			    	if (position == 0) {
						pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = null;
						pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL = 0d;
					} else {
						pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = vMinSliderValue
								+ position - 1;
					}

					double vValueInitial = 0d;
					if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER == null) {
						pR5ACTCHECKLISTS.ACK_VALUE = null;
					} else {
						// Negative integers subtract the fraction so the sign covers both parts,
						// e.g. -3 with 0.25 gives -3.25.
						if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER.intValue() >= 0) {
							vValueInitial = pR5ACTCHECKLISTS.ACK_VALUE_INTEGER
									.intValue() + pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL;
						} else {
							vValueInitial = pR5ACTCHECKLISTS.ACK_VALUE_INTEGER
									.intValue() - pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL;
						}
						// Format argument: 1 for metric tenths, 6 for the 32-step bar, 4 for the
						// default 16-step bar.
						if(vFractionSliderChecked){
							pR5ACTCHECKLISTS.ACK_VALUE = UtilNum.setFormatNumber(vValueInitial, 1);
						}else {
							if( pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS != null &&
									pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32 )
								pR5ACTCHECKLISTS.ACK_VALUE =  UtilNum.setFormatNumber(vValueInitial, 6);
							else
								pR5ACTCHECKLISTS.ACK_VALUE = UtilNum.setFormatNumber(vValueInitial, 4);
						}						
					}
					// Only update when the value differs from the original one
					if ( isIntSliderApplied[0] == false &&
							GenericUtility.isStringEqual(GenericUtility.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE),
							GenericUtility.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE_ORIGINAL)) == false){
						// The flag array is created on each bind, so each bar sends at most one
						// update until the row is bound again; a value equal to ACK_VALUE_ORIGINAL
						// sends none.
						isIntSliderApplied[0] = true;
						updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
					}
			        
			    }
			});

			vFractionSliderBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View converView, int position, long id ){
			    	pConvertView.requestFocus();
			    	pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL = getFractionValue(pR5ACTCHECKLISTS, vFractionSliderChecked, position);
			    	
					// With a single possible integer, picking a fraction also fixes the integer at
					// min.
					if( vMaxSliderValue - vMinSliderValue == 0 ){
						pR5ACTCHECKLISTS.ACK_VALUE_INTEGER = vMinSliderValue;
					}
			    	
					double vValueInitial = 0d;
					// Without an integer vValueInitial stays 0, which is still formatted and
					// stored as the value.
					if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER != null) {
						if (pR5ACTCHECKLISTS.ACK_VALUE_INTEGER.intValue() >= 0) {
							vValueInitial = pR5ACTCHECKLISTS.ACK_VALUE_INTEGER
									.intValue() + pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL;
						} else {
							vValueInitial = pR5ACTCHECKLISTS.ACK_VALUE_INTEGER
									.intValue() - pR5ACTCHECKLISTS.ACK_VALUE_DECIMAL;
						}
					}
					if(vFractionSliderChecked){
						pR5ACTCHECKLISTS.ACK_VALUE = UtilNum.setFormatNumber(vValueInitial, 1);
					}else {
						if( pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS != null &&
								pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32 )
							pR5ACTCHECKLISTS.ACK_VALUE = UtilNum.setFormatNumber(vValueInitial, 6);
						else {
							pR5ACTCHECKLISTS.ACK_VALUE = UtilNum.setFormatNumber(vValueInitial, 4);
						}
					}

					// Only update when the value differs from the original one
					if (isFractionSliderApplied[0] == false &&
							GenericUtility.isStringEqual(GenericUtility.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE),
							GenericUtility.stripTrailingZeros(pR5ACTCHECKLISTS.ACK_VALUE_ORIGINAL)) == false){
						isFractionSliderApplied[0] = true;
						updateValue(pR5ACTCHECKLISTS, pR5ACTCHECKLISTS.ACK_TYPE);
					}
			    }
			});
		}
	}
	
	/**
	 * Labels for the fraction bar; their counts, 10, 32 and 16, match the position bounds
	 * getFractionValue accepts.
	 */
	private ArrayList<String> getFractionIntervals(
			R5ACTCHECKLISTS pR5ACTCHECKLISTS, boolean pFractionSliderChecked) {
		ArrayList<String> vFractionIntervals = null;

		if (pFractionSliderChecked) {
			// Metric bar: tenths from 0 to 0.9.
			vFractionIntervals = new ArrayList<String>(Arrays.asList("0", "0.1",
					"0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9"));
		} else {
			// The 32-step bar is labelled every fourth step in eighths; the default 16-step bar
			// every second step.
			if (pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS != null
					&& pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32)
				vFractionIntervals = new ArrayList<String>(Arrays
						.asList("0", "", "", "", "1/8", "", "", "", "1/4", "",
								"", "", "3/8", "", "", "", "1/2", "", "", "",
								"5/8", "", "", "", "3/4", "", "", "", "7/8",
								"", "", ""));
			else
				vFractionIntervals = new ArrayList<String>(Arrays.asList("0", "",
						"1/8", "", "1/4", "", "3/8", "", "1/2", "", "5/8", "",
						"3/4", "", "7/8", ""));
		}

		return vFractionIntervals;
	}

	/**
	 * This function is used to get the referenced fraction value according to specific position.
	 * 
	 * @param pR5ACTCHECKLISTS
	 * @param pFractionSliderChecked
	 * @param pPosition
	 * @return
	 */
	private double getFractionValue(R5ACTCHECKLISTS pR5ACTCHECKLISTS,
			boolean pFractionSliderChecked, int pPosition) {
		// Positions outside the bar's range return 0.
		double[] vFractionPosition = ChecklistItem
				.getFractionPosition(pR5ACTCHECKLISTS, pFractionSliderChecked);

		if (pFractionSliderChecked) {
			if (pPosition < 10 && pPosition >= 0) {
				return vFractionPosition[pPosition];
			}
		} else {
			if (pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS != null
					&& pR5ACTCHECKLISTS.ACK_FRACTIONSLIDERDIMENSIONS
							.intValue() == 32) {
				if (pPosition < 32 && pPosition >= 0) {
					return vFractionPosition[pPosition];
				}
			} else if (pPosition < 16 && pPosition >= 0) {
				return vFractionPosition[pPosition];
			}
		}

		return 0d;
	}

	/**
	 * Values behind each integer position: None, then every integer from min to max, e.g. (2, 5)
	 * gives None, 2, 3, 4, 5.
	 */
	private ArrayList<String> getIntegerIntervalsValue(int pMin, int pMax) {
		ArrayList<String> vIntervals = new ArrayList<String>();

		vIntervals.add(GenericUtility.getString("None"));
		vIntervals.add(String.valueOf(pMin));

		int i = pMin;
		while( i < pMax ){
			vIntervals.add(String.valueOf(++i));
		}
		return vIntervals;
	}

	
	/**
	 * Narrow ranges label every number; ranges of 9 or more label only None and max with blanks
	 * between, e.g. (0, 10) gives None, ten blanks, 10, which is 12 entries like the value list.
	 */
	private ArrayList<String> getIntegerIntervals(int pMin, int pMax) {
		ArrayList<String> vIntervals = new ArrayList<String>();

		vIntervals.add(GenericUtility.getString("None"));
		if( pMax - pMin >= 9 ){
			
			int i = pMin;
			while( i< pMax ){
				vIntervals.add("");
				++i;
			}
			vIntervals.add(String.valueOf(i));
				
		}else if( pMax - pMin < 9 ){
			vIntervals.add(String.valueOf(pMin));
			int i = pMin;
			while( i < pMax ){
				vIntervals.add(String.valueOf(++i));
			}
		}
		return vIntervals;
	}
	
	/**
	 * Must be called before any group header is tapped or a group expands, since both use this
	 * view; item focus is turned on so fields inside rows can take it.
	 */
	public void setRootListView(ExpandableListView rootListView) {
		this.mExpandableListView = rootListView;
		this.mExpandableListView.setItemsCanFocus(true);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		// Keeps one group open: collapsing the old one runs onGroupCollapsed, which resets the
		// position to -1 before the new index is stored below.
		if ((groupPosition != this.mLastExpandedGroupPosition) && (this.mLastExpandedGroupPosition != -1)) {
			this.mExpandableListView.collapseGroup(this.mLastExpandedGroupPosition);
		}
		this.mLastExpandedGroupPosition = groupPosition;
		super.onGroupExpanded(groupPosition);
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Closing a group also closes its open child body and rebinds the rows.
		this.mLastExpandedChildPosition = -1;
		notifyDataSetChanged();
		this.mLastExpandedGroupPosition = -1;
		super.onGroupCollapsed(groupPosition);
	}
	
	/**
	 * Opens a row body, records it as the open child and rebinds all rows; getChildView then shuts
	 * every other row.
	 */
	private void expand(View view, int position)
	{		
		if (view != null) 
		{				
			View headerLayout = view.findViewById(R.id.headerLayout);
			headerLayout.setBackgroundColor(Utility.getResources().getColor(R.color.checkitem_body_color));			
			LinearLayout vContentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
			vContentLayout.setVisibility(View.VISIBLE);
			ImageView expandedImageView = (ImageView) view.findViewById(R.id.indicator);
			expandedImageView.setImageResource(R.drawable.minus_indicator);
			this.mLastExpandedChildPosition = position;
			notifyDataSetChanged();		
		}
	}
	
	/**
	 * Focus moves to the header first, so a field focused in the body loses focus and its
	 * save-on-blur listener runs, provided the header can take focus.
	 */
	private void collapse(View view)
	{
		if (view != null) 
		{		
			View headerLayout = view.findViewById(R.id.headerLayout);		
			headerLayout.requestFocus();			
			headerLayout.setBackgroundColor(Utility.getResources().getColor(R.color.checkitem_header_color));
			LinearLayout vContentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
			vContentLayout.setVisibility(View.GONE);
			ImageView collapsedImageView = (ImageView) view.findViewById(R.id.indicator);
			collapsedImageView.setImageResource(R.drawable.plus_indicator);	
		}
	}
	
	
	/**
	 * Clears all fields except the not-applicable ones.
	 * @param pR5ACTCHECKLISTS
	 */
	public void clearAllFieldsExceptNA(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		// The value is cleared with measure responsibility alone; every field below needs general
		// responsibility.
		if( pR5ACTCHECKLISTS.hasMeasureResposiblity ){
			pR5ACTCHECKLISTS.ACK_VALUE = null;
		}
		
		if( pR5ACTCHECKLISTS.hasResposiblity ){
		
			pR5ACTCHECKLISTS.ACK_COMPLETED = "-";
			pR5ACTCHECKLISTS.ACK_YES = "-";
			pR5ACTCHECKLISTS.ACK_NO = "-";
			pR5ACTCHECKLISTS.ACK_FINDING = null;
			pR5ACTCHECKLISTS.ACK_FINDINGDISPLAY = null;
			if( pR5ACTCHECKLISTS.hasMeasureResposiblity ){
				pR5ACTCHECKLISTS.ACK_VALUE = null;
			}
			pR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY = null;
			pR5ACTCHECKLISTS.ACK_TOLERANCE_NCF_TYPE = null;
			pR5ACTCHECKLISTS.ACK_TOLERANCE_NCF_TYPE_ORG = null;
			pR5ACTCHECKLISTS.ACK_TOLERANCECRNONCONFORMITY = "-";
			pR5ACTCHECKLISTS.ACK_REPAIRSNEEDED = "-";
			pR5ACTCHECKLISTS.ACK_RESOLUTION = null;
			pR5ACTCHECKLISTS.ACK_RESOLUTION_DESC = null;
			pR5ACTCHECKLISTS.ACK_GOOD = "-";
			pR5ACTCHECKLISTS.ACK_POOR = "-";	
			pR5ACTCHECKLISTS.ACK_OK = "-";
			pR5ACTCHECKLISTS.ACK_ADJUSTED = "-";						
			pR5ACTCHECKLISTS.ACK_SEVERITY = null;			
			pR5ACTCHECKLISTS.ACK_SEVERITY_DESC = null;
			pR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND = "-";
			pR5ACTCHECKLISTS.ACK_DIRECTION = null;
			pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE = null;			
			pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE_ORG = null;
			pR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE_DESC = null;
			pR5ACTCHECKLISTS.ACK_NOTES = null;
			pR5ACTCHECKLISTS.ACK_CHECKLISTDATE = null;
			pR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME = null;
			pR5ACTCHECKLISTS.ACK_FREETEXT = null;

			pR5ACTCHECKLISTS.ACK_FROMPOINT = null;
			pR5ACTCHECKLISTS.ACK_FROMGEOREF = null;
			pR5ACTCHECKLISTS.ACK_FROMREFDESC = null;
			pR5ACTCHECKLISTS.ACK_TOPOINT = null;
			pR5ACTCHECKLISTS.ACK_TOGEOREF = null;
			pR5ACTCHECKLISTS.ACK_TOREFDESC = null;
			pR5ACTCHECKLISTS.ACK_FROMPOINT_UPLOAD = null;
			pR5ACTCHECKLISTS.ACK_TOPOINT_UPLOAD = null;	
			pR5ACTCHECKLISTS.ACK_FROMPOINT_ALT_POINT = null;
			pR5ACTCHECKLISTS.ACK_TOPOINT_ALT_POINT = null;
			
			pR5ACTCHECKLISTS.ACK_FINALOCCURRENCE = "-";
			// Follow-up is reset only when ACK_FOLLOWUPACT, ACK_FOLLOWUPEVENT and ACK_DEFMAINT are
			// all blank.
			if( GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FOLLOWUPACT) 
					&& GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_FOLLOWUPEVENT) 
					&& GenericUtility.isStringBlank(pR5ACTCHECKLISTS.ACK_DEFMAINT)){
				pR5ACTCHECKLISTS.ACK_FOLLOWUP = "-";
			}
		}
	}

	/**
	 * NA is removed only with general responsibility, then the other fields are cleared.
	 */
	private void clearAllFields(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		if( pR5ACTCHECKLISTS.hasResposiblity ){
			pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE = null;
			pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE_DESC = null;				
		}

		clearAllFieldsExceptNA(pR5ACTCHECKLISTS);		
	}		
	
	/**
	 * Plain change, sent without refresh.
	 */
	private void updateValue(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		updateValue(pR5ACTCHECKLISTS,false);
	}
	
	/**
	 * Shows progress, then hands the record to the fragment; nothing here hides the progress
	 * again.
	 */
	private void updateValue(R5ACTCHECKLISTS pR5ACTCHECKLISTS, boolean pRefresh) {		
		Utility.currentActivity.showHideProgress(true);		
		mObserver.valueChanged(pR5ACTCHECKLISTS, pRefresh);		
	}
	
	/**
	 * Type-specific change, always sent with refresh true and the item's type code.
	 */
	private void updateValue(R5ACTCHECKLISTS pR5ACTCHECKLISTS, String pType) {	
		Utility.currentActivity.showHideProgress(true);
		mObserver.valueChanged(pR5ACTCHECKLISTS, true, pType);		
	}
	
	/**
	 * Confirmation before clearing a line; only the positive button changes anything.
	 */
	private void showRecordChangeAlertDialog(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {	
		String vMessage = GenericUtility.getString("All data for this line will be cleared. Continue?");
		String vTitle = GenericUtility.getString("EAM Mobile");
		String vPositive = GenericUtility.getString("Yes");
		String vNegative = GenericUtility.getString("No");

		AlertDialog.Builder vAlertDialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
		AlertDialog vAlertDialog = vAlertDialogBuilder.create();
		vAlertDialog.setMessage(vMessage);
		vAlertDialog.setTitle(vTitle);		
		vAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		vAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, vPositive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogYESClick(pR5ACTCHECKLISTS);
			}
		});

		vAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, vNegative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogNOClick();
			}
		});

		vAlertDialog.show();
	}
	
	private void onDialogYESClick(R5ACTCHECKLISTS pR5ACTCHECKLISTS) {
		// Value and NA are read before clearing; refresh is requested only if either was set, e.g.
		// clearing a row with just a note sends refresh false.
		String vValue = pR5ACTCHECKLISTS.ACK_VALUE;
		String vNOTAPPLICABLE = pR5ACTCHECKLISTS.ACK_NOT_APPLICABLE;

		clearAllFields(pR5ACTCHECKLISTS);			
		updateValue(pR5ACTCHECKLISTS,(!GenericUtility.isStringBlank(vValue) || !GenericUtility.isStringBlank(vNOTAPPLICABLE)));		
	}

	/**
	 * The negative answer leaves the record untouched and sends nothing.
	 */
	private void onDialogNOClick() {		
	}
		
}
