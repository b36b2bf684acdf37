/*
 * Shows one operator checklist as a header (performed by, reviewed by and an optional job
 * selector) above a column of rows built by hand, one per checklist record, whose input controls
 * depend on the record's type. onViewCreated sends the checklist code and organization to
 * OperatorCheckListDataController, and results come back through the public methods that take
 * NotificationData, with ShowCheckListItems drawing the rows. Each edit copies the stored record
 * into mCurrentRecord, changes the copy and hands it to addRecord, which queues it in
 * mUpdatedRecords and writes it back into mVal. mVal, mViewObjects and mRowViews share one index,
 * the row position, and every network action passes through ConnectionCheck before connectionCheck
 * dispatches it by action name.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picked list values arrive in notifyValueChange, signature dialog input arrives in eSigOkPressed
 * and connectivity results arrive in connectionCheck; all three are overrides, so they are invoked
 * from outside this class, and each one relies on mRecordPosition, mCurrentRecord or
 * mESignatureType having been set by the click that started it.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
		RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler,ConnectionHandler {

	/**
	 * highlightSelectedRow finds the sequence and description labels of a row by these tags;
	 * addTitleField sets the same literal strings on the labels it creates, so the two must stay
	 * equal or the highlight colours are silently skipped.
	 */
	private static final String TXT_TAG_TITLE_SEQ = "title_seq";
	private static final String TXT_TAG_TITLE_DESC = "title_desc";
	/**
	 * Job selector field. It stays disabled and its row hidden unless
	 * OperatorChecklistDataControllerJobGetSuccess finds the SHOWJOB option set to "YES" and more
	 * than one job; a click then opens the job list through the "JobLov" connection check.
	 */
	private EditText mJobCode;
	/**
	 * Records behind the rows; row positions used in tags and listeners index into this list.
	 *
	 * Stored rows, indexed by row position; every handler reads its old value from here to decide
	 * whether a click really changed anything.
	 */
	private List<R5OPERATORACTCHECKLISTS> mVal;
	/**
	 * One map of field name to view per built row, appended in the order the rows are built.
	 *
	 * One map per built row, added in build order, from ACK_* field name to the view that shows
	 * that field.
	 */
	private ArrayList<HashMap<String, Object>> mViewObjects;

	/**
	 * Record currently being turned into a row. drawChecklistItems sets it before each
	 * buildItemLayout call, buildItemLayout uses it as mCurrentRecord, and addRightSideField and
	 * editableFields read its ACK_OCCURRENCE to decide whether the row gets a Final Occurrence
	 * box. ShowCheckListItems also points it at the first record a fetch returns.
	 */
	private R5OPERATORACTCHECKLISTS mRecordValue = null;
	private Button mCreateFollowupWOButton;
	/**
	 * Set when the follow-up action has to save pending edits first; UpdateSuccess or
	 * SingleUpdateSuccess clears it once and then asks the controller to create the follow-up, so
	 * it must not be left true after a failed save path.
	 */
	private Boolean mIsCreateFollowupWO = false;
	private R5OPERATORCHECKLISTS mHeaderValues;
	private LinearLayout mllJob;
	/**
	 * Host activity, cast once in onViewCreated. It is the Context for every view built at run
	 * time and supplies the window whose content view setListenerToRootView watches.
	 */
	private EAMBaseActivity mChkLists;
	
	/**
	 * Container that receives every row view. Rows carry their position as an Integer tag, which
	 * is how addRecord, SingleUpdateSuccess and SingleUpdateFailure find a row again with
	 * findViewWithTag.
	 */
	private LinearLayout mItemView = null;

	/**
	 * Type of the row being built: ACK_TYPE as a number minus one, as getItemViewType computes it.
	 * addRightSideField, editableFields and the switch at the end of buildItemLayout all branch on
	 * it, so it must be set before any of them run for a row.
	 */
	private Integer mRowType;
	//Display UI references
	/**
	 * record position
	 *
	 * Position of the row the user last clicked or typed in; every handler overwrites it before
	 * reading mVal.
	 */
	private Integer mRecordPosition;

	/**
	 * Row whose notes or result field was touched last. The keyboard listener in
	 * setListenerToRootView scrolls to the row stored under this position when the keyboard opens.
	 */
	private Integer mNotesPosition;

	/**
	 * Working record. While a row is built it is the very record from mVal; inside click and text
	 * handlers copyValsFromSelectedRecord replaces it with a fresh copy, so the new value can be
	 * compared with the stored original before addRecord stores the copy. LOV results in
	 * notifyValueChange also edit this field, so it must still point at the chosen row when the
	 * popup returns.
	 */
	private R5OPERATORACTCHECKLISTS mCurrentRecord;

	/**
	 * Edited records waiting for a save. addRecord removes any entry with the same ACK_CODE before
	 * adding, so each code is queued once; SaveAction and CreateFollowupWOAction send the whole
	 * list to updateCheckList, and SingleUpdateSuccess removes the saved record.
	 */
	private List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;
	
	/**
	 * Row view per position. resetValues never clears it, so after a redraw buildItemLayout
	 * overwrites the entries at the same positions. highlightSelectedRow, the keyboard listener
	 * and setFieldChangeHandler read rows from here.
	 */
	private HashMap<Integer, Object> mRowViews;
	/**
	 * Keys are field names, not row positions, so mapping a second row replaces the first row's
	 * entries; the position survives only in each view's tag.
	 *
	 * Views of the row being built, keyed by record field name. Must be a fresh non-null map
	 * before each addRightSideField call, which moves it into mViewObjects and clears this field.
	 *
	 * Map for the row being built; editableFields fills it, adds it to mViewObjects and then sets
	 * it to null, so a fresh map must be assigned before each call.
	 */
	private HashMap<String, Object> mUIViews;

	/**
	 * mIsValueChanged is set true by a handler just before addRecord, which only acts while it is
	 * true and then clears it. mIsOpened records whether the keyboard is considered open, so the
	 * scroll to the touched row happens once per opening rather than on every layout pass.
	 */
	private Boolean mIsValueChanged, mIsOpened;

	private View mNoRecordsView;
	
	/**
	 * 1 means the performed-by signature, 2 the reviewed-by signature; it selects the signature
	 * type code in showESignature and which controller call eSigOkPressed makes. resetValues puts
	 * it back to 0.
	 */
	private int mESignatureType;
	/**
	 * Position of the highlighted row, -1 when none; highlightSelectedRow compares against it to
	 * avoid repainting the same row and to restore the style of the previous one.
	 */
	private Integer mSelectedIndex;

	/**
	 * The -1 sentinels let handlers tell that no row has been chosen yet; notifyValueChange
	 * returns early for row fields while mRecordPosition is -1.
	 */
	public OperatorCheckListFragment() {
		mRowType = -1;
		mRecordPosition = -1;
		mNotesPosition = -1;
		mCurrentRecord = null;
		mUpdatedRecords = null;
		mIsValueChanged = false;
		mUIViews = null;
		mNoRecordsView = null;
		mIsOpened = false;
		mESignatureType = 0;
		mSelectedIndex = -1;
	}
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The phone build inflates a separate layout; both layouts must provide the same view ids,
		// because the rest of the class looks them up without checking which one is in use.
		int layoutID = R.layout.operatorchecklist;

		super.onCreateView(inflater, container, savedInstanceState);
		if (Flags.ISPHONEAPP) {
			layoutID = R.layout.operatorchecklist_phone;
		}
		final View v = inflater.inflate(layoutID, container, false);
		setupControl(v);
		// The listener runs on every global layout pass, not just the first, so the no-records
		// panel is resized again whenever the layout changes.
		ViewTreeObserver vto = v.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				setLayoutHeight();
			}
		});
		return v;
	}

	/**
	 * Sizes the no-records panel from the display height: the panel gets half of it and its
	 * message a top margin of a fifth. For a display 1920 pixels tall the panel is 960 pixels high
	 * and the message starts 384 pixels down.
	 */
	private void setLayoutHeight() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int height = 0;
		Point size = new Point();
		display.getSize(size);
		height = size.y;
		
		// The panel is looked up through the activity rather than the fragment view, so this needs
		// the fragment to be attached; it is only called from the layout listener set in
		// onCreateView.
		mNoRecordsView = getActivity().findViewById(R.id.rlNoRecords);
		mNoRecordsView.getLayoutParams().height = (int) (height*.5);

		TextView tvNoReocrd = ((TextView)getActivity().findViewById(R.id.tvNoRecords));
		RelativeLayout.LayoutParams titlexyTableParams1 = (RelativeLayout.LayoutParams)tvNoReocrd.getLayoutParams();
		titlexyTableParams1.topMargin = (int) (height*.2);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Until ShowCheckListItems has records to draw, the rows container is hidden and the
		// no-records panel shown.
		LinearLayout mChkListView = (LinearLayout) getView().findViewById(R.id.enhancedchecklistviewsummary);
		mItemView = (LinearLayout) getView().findViewById(R.id.itemLayout);
		mNoRecordsView = mChkListView.findViewById(R.id.rlNoRecords);

		mItemView.setVisibility(View.GONE);
		mNoRecordsView.setVisibility(View.VISIBLE);
		
		// The controller reports back to this fragment as its observer; the NotificationData
		// methods below read their results from userInfo keys such as "RECORDS", "SUCCESS_ITEM"
		// and "FAULT_ITEM".
		mDataController = new OperatorCheckListDataController();
		mDataController.observer = this;
		mChkLists=(EAMBaseActivity)getActivity();
		setupTexts(view);		

		// The progress indicator turned on here is turned off by the result handlers such as
		// ShowCheckListItems or Failure.
		Utility.currentActivity.showHideProgress(true);
		// to fetch the code and org from the intent
		String operatorCheckcode = getActivity().getIntent().getStringExtra("OCK_CODE");
		String operatorCheckorg = getActivity().getIntent().getStringExtra("OCK_ORG");	
		
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CODE = operatorCheckcode;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG = operatorCheckorg;
		((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning = getActivity().getIntent().getStringExtra("enableenhancedplanning");
		((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
	}

	/**
	 * Fills the performed-by and reviewed-by fields from mHeaderValues, which must already be
	 * assigned; the result handlers below fill these fields from the controller's header instead.
	 */
	private void setHeaderValues() {
		EditText etPerformedBy = (EditText) getView().findViewById(
				R.id.etvPerformedByDesc);
		etPerformedBy.setText(mHeaderValues.OCK_PERFORMEDBY);

		EditText etReviewedBy = (EditText) getView().findViewById(
				R.id.etReviewedByDesc);
		etReviewedBy.setText(mHeaderValues.OCK_REVIEWEDBY);
	}

	/**
	 * Drops all per-list state, empties the rows container and the controller's fault list, then
	 * lets initValues recreate empty mUpdatedRecords and mUIViews. mVal becomes null here, so a
	 * caller that still needs the shown list has to keep its own reference, as ShowCheckListItems
	 * does.
	 */
	private void resetValues() {
			
		mESignatureType = 0;
		mRecordValue = null;
		mCurrentRecord = null;
		mUIViews = null;
		mUpdatedRecords = null;
		mViewObjects = null;
		mVal = null;
		mSelectedIndex = -1;
			
		mItemView.removeAllViews();
		((OperatorCheckListDataController) mDataController).mFaultRecords.clear();
	
		initValues();
	}

	/**
	 * Discards local edits and asks the controller for the items again; the new rows are drawn
	 * later by the fetch result, while the record-changed flag is cleared right away.
	 */
	private void reloadView() {
		resetValues();
		try {
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getCheckListItems(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	Utility.getSession().setisRecordChanged(false);

	}

	/**
	 * Creates only the collections that are null, so repeated calls keep existing content;
	 * addTitleField relies on this to get a fresh mUIViews for each row after the previous row's
	 * map was handed to mViewObjects.
	 */
	@SuppressLint("UseSparseArrays")
	private void initValues() {

		if (null == mUpdatedRecords) {
			mUpdatedRecords = new ArrayList<R5OPERATORACTCHECKLISTS>();
		}
		if (mUIViews == null) {
			mUIViews = new HashMap<String, Object>();
		}
		if (mRowViews == null) {
			mRowViews = new HashMap<Integer, Object>();
		}
	}

	/**
	 * Sets the fixed header captions through GenericUtility.setLableText, one call per label id.
	 */
	private void setupTexts(View view) {
		GenericUtility.setLableText(view, R.id.tvPageTitle,
				"Checklist");
		GenericUtility.setLableText(view, R.id.tvPerformedBy,
				"Performed By");
		GenericUtility.setLableText(view, R.id.tvReviewedBy,
				"Reviewed By");
		GenericUtility.setLableText(view, R.id.tvNoRecords,
				"No Records");
		GenericUtility.setLableText(view, R.id.tvJobOperatorChecklist,
				"Job");
		
	}

	/**
	 * Captions for the linear reference block; buildItemLayout calls this only for records that
	 * have a LINEARREFUOM, since the block is hidden otherwise.
	 */
	private void setLinearReferenceLableTexts(View view) {
		GenericUtility.setLableText(view, R.id.tvFromPointTitle,
				"From Point");
		GenericUtility.setLableText(view, R.id.tvFromRefDescTitle,
				"From Ref Description");
		GenericUtility.setLableText(view, R.id.tvFromGeoRefTitle,
				"From Geographical Ref");
		GenericUtility.setLableText(view, R.id.tvToPointTitle,
				"To Point");
		GenericUtility.setLableText(view, R.id.tvToRefDescTitle,
				"To Ref Description");
		GenericUtility.setLableText(view, R.id.tvToGeoRefTitle,
				"To Geographical Ref");
	}

	/**
	 * Opens the signature dialog with certificates off and a signature type code chosen by
	 * mESignatureType; the dialog answers through eSigOkPressed on this fragment.
	 */
	private void showESignature() {
		FragmentManager fm = getFragmentManager();
		final ESignatureDialogFragment sDFragment = new ESignatureDialogFragment(
				this);
		sDFragment.isEnableCert = false;
		sDFragment.sigRType = mESignatureType == 1 ? "PB01" : "RB01";
		sDFragment.show(fm, "");
	}

	/**
	 * The status values are not read; any call simply discards edits and fetches the list again.
	 */
	@Override
	public void sendDataRVFrgmnt(String[] status) {
	reloadView();
		initValues();

	}

	/**
	 * Wires the header. The performed-by, reviewed-by, save and reset controls start disabled and
	 * enableDisablefields turns them on once rows exist; every click that needs the server passes
	 * an action name to checkConnection, and connectionCheck handles each name.
	 */
	private void setupControl(View view) {
		mllJob = (LinearLayout) view
				.findViewById(R.id.lljobOperatorChecklist);
		mllJob.setVisibility(View.GONE);

		mJobCode = (EditText) view
				.findViewById(R.id.etvJobOperatorChecklist);
		mJobCode.setEnabled(false);
		mJobCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.currentActivity.showHideProgress(true);
				checkConnection("JobLov");

			}
		});

		EditText performedByText = (EditText) view
				.findViewById(R.id.etvPerformedByDesc);
		performedByText.setEnabled(false);
		performedByText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkConnection("PerformLov");
			}
		});

		EditText reviewedByText = (EditText) view
				.findViewById(R.id.etReviewedByDesc);
		reviewedByText.setEnabled(false);
		reviewedByText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkConnection("ReviewLov");
			}
		});

		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With unsaved edits a confirmation dialog is shown instead of closing;
				// onDialogYESClick then discards the edits, and onDialogNOClick leaves them
				// untouched.
				if (Utility.getSession().isRecordChanged) {
					showRecordChangeAlertDialog();
				} else {
					// Insert mode is switched off before the activity is finished, as no record is
					// being created on this screen.
					Flags.ISINSERTMODE = false;
					getActivity().finish();
				}
			}
		});

		mCreateFollowupWOButton = (Button) view
				.findViewById(R.id.ibCreateFollowupWO);
		// The caption follows the organization option OCFUTYPE: "DM" means the button creates
		// deferred maintenance, anything else a follow-up work order. UpdateSuccess,
		// connectionCheck and CreateFollowUpSuccess make the same test, so the caption and the
		// action always agree.
		if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"),
        "DM"))
        mCreateFollowupWOButton.setText(GenericUtility.getString("Create Deferred Maintenance"));
        else
        mCreateFollowupWOButton.setText(GenericUtility.getString("Create Follow-up WO"));
		mCreateFollowupWOButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.currentActivity.showHideProgress(true);
				checkConnection("CreateFollowupWOAction");
			}
		});

		ImageButton ibSaveButton = (ImageButton) view
				.findViewById(R.id.ibSave);
		ibSaveButton.setEnabled(false);
		ibSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkConnection("SaveAction");
			}
		});
		
		ImageButton addButton = (ImageButton) view
				.findViewById(R.id.ibDelete);
		// The delete and new buttons of the shared header layout are hidden, because this screen
		// neither adds nor removes checklist items.
		addButton.setVisibility(View.GONE);

		ImageButton newButton = (ImageButton) view
				.findViewById(R.id.ibNew);
		newButton.setVisibility(View.GONE);


		ImageButton resetButton = (ImageButton) view
				.findViewById(R.id.ibReset);
		resetButton.setEnabled(false);

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utility.currentActivity.showHideProgress(true);
				checkConnection("ResetAction");
			}
		});
	}
	
	/**
	 * Starts a connectivity check carrying the action name; the result arrives in connectionCheck
	 * with that name as obj[0], so any new action name must also be handled there.
	 */
	private void checkConnection(String string)
	{
		ConnectionCheck check = new ConnectionCheck();
		check.observer = this;
		check.execute(string);
	}

	/**
	 * Maps ACK_TYPE to a zero-based row type by parsing it and subtracting one, so "01" gives 0
	 * (Completed box) and "07" gives 6 (Ok and Repairs Needed boxes). A null type falls back to 0.
	 */
	private int getItemViewType() {
		String ackType = mCurrentRecord.ACK_TYPE;
		if (ackType != null) {
			return (Integer.valueOf(ackType).intValue() - 1);
		}

		return 0;
	}
	
	/**
	 * Paints the row at position as selected and returns the previously selected row to the plain
	 * white style with a one pixel border. Nothing happens without update permission or when
	 * position is already selected. mSelectedIndex moves only when a row view is stored for the
	 * new position, so a call with -1 leaves the current selection as it is.
	 */
	private void highlightSelectedRow(int position) {
		
		boolean isEditable = enforceSecurityInUpdateMode();
		if (!isEditable) {
			return;
		}
		
		if(mSelectedIndex !=  position){
			
			View fLayout = (View) mRowViews.get(position);
			View sLayout = (View) mRowViews.get(mSelectedIndex);
			
			if (fLayout != null) {
					// The row's tag holds its position, set in buildItemLayout; the check ensures
					// the stored view is the row built for this position before it is coloured.
					int rowPosition = (Integer) fLayout.getTag();
					if (rowPosition == position) {
						
						LinearLayout titleView = (LinearLayout) fLayout.findViewById(R.id.llchklisttitle);

						fLayout.setBackgroundColor(Utility.getResources().getColor(R.color.listselector));
						// The title label colours are changed only when both tagged labels are
						// found in the title layout.
						if (titleView.findViewWithTag(TXT_TAG_TITLE_SEQ) != null && titleView.findViewWithTag(TXT_TAG_TITLE_DESC) != null ) {
							((TextView) titleView.findViewWithTag(TXT_TAG_TITLE_SEQ)).setTextColor(Utility.getResources().getColor(R.color.white));
							((TextView) titleView.findViewWithTag(TXT_TAG_TITLE_DESC)).setTextColor(Utility.getResources().getColor(R.color.white));
							
						}
							
					}
					
					if (sLayout != null) {
						
						LinearLayout tView = (LinearLayout) sLayout.findViewById(R.id.llchklisttitle);
						
						GradientDrawable my_shape = new GradientDrawable();
				        my_shape.setStroke(1, Utility.getResources().getColor(R.color.eamheader_background));
				        my_shape.setColor(Utility.getResources().getColor(R.color.white));
				        sLayout.setBackground(my_shape);
				        
				        if (tView.findViewWithTag(TXT_TAG_TITLE_SEQ) != null && tView.findViewWithTag(TXT_TAG_TITLE_DESC) != null ) {
							((TextView) tView.findViewWithTag(TXT_TAG_TITLE_SEQ)).setTextAppearance(mChkLists, R.style.HiliteText);
							((TextView) tView.findViewWithTag(TXT_TAG_TITLE_DESC)).setTextAppearance(mChkLists, R.style.HiliteText);
							
						}
									        
						
					}
					
					// Updated only after the new row was found, so the next call knows which row
					// to restore.
					mSelectedIndex = position;
					
				}
			
			
		} 
	
	
	}

	private ViewTreeObserver.OnGlobalLayoutListener mRootLayoutListener;

	/**
	 * Watches the activity content view to detect the soft keyboard. Any listener from an earlier
	 * call is removed first, so however many fields are touched only one listener is active.
	 */
	private void setListenerToRootView() {
	    final View activityRootView = mChkLists.getWindow().getDecorView().findViewById(android.R.id.content);
	    if (mRootLayoutListener != null) {
	        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootLayoutListener);
	    }
	    mRootLayoutListener =
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
	                	// Layout passes can continue after the fragment view is gone; getView() is
	                	// null then and the listener does nothing.
	                	if(getView() == null){
	                		return;
	                	}
	                    // The keyboard counts as shown when the root view is more than 100 pixels
	                    // taller than the content view. With a 1920 pixel root and a content view
	                    // shrunk to 1100 pixels the difference is 820, so the touched row is
	                    // scrolled into view.
	                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
	                    if (heightDiff > 100) { // soft keyboard is shown
	                        if (!mIsOpened) {
	                            final ScrollView vView = (ScrollView) getView().findViewById(R.id.scroller);
	                            if(vView != null){
	                                View view = (View) mRowViews.get(mNotesPosition);
	                                if (view != null) {
	                                    final int vXPos = view.getLeft();
	                                    final int vYPos = view.getTop();
	                                    // The scroll is posted so that it runs after the current
	                                    // layout pass, when the row and the scroll view have their
	                                    // final sizes.
	                                    vView.post(new Runnable(){

	                                        @Override
	                                        public void run() {
	                                            vView.scrollTo(vXPos,vYPos);
	                                        }

	                                    });
	                                }
	                            }
	                        }
	                        // Set whether or not a scroll happened, so later layout passes while
	                        // the keyboard stays open do not scroll again; it is cleared once the
	                        // difference drops to 100 pixels or less.
	                        mIsOpened = true;
	                    } else if (mIsOpened) {
	                    	mIsOpened = false;
	                    }
	                }
	            };
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener);
	}


	/**
	 * Fills one inflated row for position vCurrPosition from mRecordValue and adds it to
	 * mItemView. The order is fixed: addTitleField creates mUIViews, the linear section and
	 * right-side fields fill it, addRightSideField or editableFields hands it to mViewObjects, and
	 * only then are stored values copied into the controls through that map.
	 */
	@SuppressLint("SetTextI18n")
	private void buildItemLayout(int vCurrPosition, View row) {
		// mCurrentRecord is the same object as the stored record here, not a copy; the type
		// decides which controls the right side gets.
		mCurrentRecord = mRecordValue;
		mRowType = getItemViewType();
		// Holds the result of the update-permission check and is passed on as the enabled flag, so
		// true means the controls can be edited.
		Boolean IS_READ_ONLY = enforceSecurityInUpdateMode();

		LinearLayout vTitleLayout = row.findViewById(R.id.llchklisttitle);
		// addTitleField calls initValues, which creates this row's mUIViews before
		// MapLinearSectionDetails and the right-side builder put views into it.
		addTitleField(vTitleLayout, mCurrentRecord);
		LinearLayout llLinearRefLayout = row.findViewById(R.id.llLinearReferencelayout);

		// The linear reference block is shown only for records with a unit of measure for it;
		// otherwise it is hidden and its views never enter the row map.
		if (mCurrentRecord.LINEARREFUOM == null) {
			llLinearRefLayout.setVisibility(View.GONE);
		} else {
			setLinearReferenceLableTexts(row);
			if (Flags.ISPHONEAPP == false) {
				MapLinearSectionDetails(mCurrentRecord, vCurrPosition, row, IS_READ_ONLY);
			}else {
				MapLinearSectionDetailsPhone(mCurrentRecord, vCurrPosition, row, IS_READ_ONLY);
			}
		}

		String vEquipmentVal = GenericUtility.getString("Equipment") + ": ";
		String vUpdatedDate = null;
		// The update date is formatted only when set; a null value shows as an empty field.
		if (mVal.get(vCurrPosition).ACK_UPDATED != null)
			 vUpdatedDate = GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED);
		String vUpdatedDateVal = GenericUtility.getString("Date Updated") + ": ";
		String vFollowUpVal = GenericUtility.getString("Follow-up WO-Activity") + ": ";
		String vOccurrenceVal = GenericUtility.getString("Occurrence") + ": ";
		String vMeterReadingVal = GenericUtility.getString("Meter Reading") + ": ";
		String vAspectVal = GenericUtility.getString("Aspect") + ": ";
		String vPointVal = GenericUtility.getString("Point") + ": ";

		TextView vNoteTitle = row.findViewById(R.id.tvNoteTitle);
		vNoteTitle.setText(GenericUtility.getString("Note") + ": ");
// Tablet rows get a left column of values plus addRightSideField, phone rows get stacked label and
// value lines plus editableFields; both end with notes, the comments button and the same row map.
if (Flags.ISPHONEAPP == false) {
	LinearLayout vLeftLayout = row.findViewById(R.id.llchklistleft);
	LinearLayout vRightLayout = row.findViewById(R.id.llchklistright);
	addLeftSideField(vLeftLayout, vEquipmentVal, mCurrentRecord.ACK_OBJECT );
	addLeftSideField(vLeftLayout, vUpdatedDateVal, vUpdatedDate);
	addLeftSideField(vLeftLayout, vFollowUpVal, mCurrentRecord.ACK_FOLLOWUPEVENT );
	addLeftSideField(vLeftLayout, vOccurrenceVal, mCurrentRecord.ACK_OCCURRENCE);
	// Extra read-only fields depend on ACK_TYPE: "05" adds a meter reading shown as a checkbox,
	// "06" adds aspect and point, and "07" adds a reference when one is set.
	if (mCurrentRecord.ACK_TYPE.compareTo("05") == 0) {
		addLeftSideField(vLeftLayout, vMeterReadingVal, mCurrentRecord.ACK_READING);

	} else if (mCurrentRecord.ACK_TYPE.compareTo("06") == 0) {
		addLeftSideField(vLeftLayout, vAspectVal, mCurrentRecord.ACK_ASPECT);
		addLeftSideField(vLeftLayout, vPointVal, mCurrentRecord.ACK_POINT);
	} else if (mCurrentRecord.ACK_TYPE.compareTo("07") == 0) {
		if (!(GenericUtility.isEmptyString(mCurrentRecord.ACK_REFERENCE)))
			addLeftSideField(vLeftLayout, GenericUtility.getString("Reference") + ": ", mCurrentRecord.ACK_REFERENCE);
	}
	// addRightSideField appends this row's map to mViewObjects. Rows are built in order from
	// position 0, so the map lands at index vCurrPosition, which the lookup after the if/else
	// relies on.
	addRightSideField(vRightLayout, vCurrPosition, row, IS_READ_ONLY);
	vRightLayout.setFocusable(false);
	vTitleLayout.setFocusable(false);
	vLeftLayout.setFocusable(false);

	final EditText vNotesDesc = row.findViewById(R.id.etchNotes);
	// The touch and text handlers read the position back from this tag.
	vNotesDesc.setTag(vCurrPosition);
	// The stored notes are set before the text watcher is added, so filling the field does not
	// queue the record as changed.
	vNotesDesc.setText(mVal.get(vCurrPosition).ACK_NOTES);
	vNotesDesc.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	// Touching the notes marks its row for the keyboard scroll, highlights the row and installs
	// the keyboard listener; returning false lets the field handle the touch as usual.
	vNotesDesc.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mNotesPosition = (Integer) vNotesDesc.getTag();
			highlightSelectedRow(mNotesPosition);
			v.requestFocus();
			((EditText) v).setCursorVisible(true);
			setListenerToRootView();
			return false;
		}
	});
	// The watcher writes the notes straight into the stored record in mVal rather than into a
	// copy, then queues that record through addRecord.
	vNotesDesc.addTextChangedListener(new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mNotesPosition = (Integer) vNotesDesc.getTag();
			R5OPERATORACTCHECKLISTS mySVal = mVal.get(mNotesPosition);
			mySVal.ACK_NOTES = s.toString();
			mIsValueChanged = true;
			addRecord(mySVal, mNotesPosition);
		}
	});
	vNotesDesc.setEnabled(IS_READ_ONLY);

	LinearLayout vChecklistCommentsLayout = row.findViewById(R.id.llCommentsLayout);
	Button btnCheckListComments = vChecklistCommentsLayout.findViewById(R.id.btnComments);
	// The comments button is shown only when ACK_COMMENT is "+". It opens the task instructions
	// screen for entity "TCLI", type "*" and the record's task checklist code, in view mode with
	// the save button hidden.
	if ((!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT)) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")){
		final R5OPERATORACTCHECKLISTS vClickedRecord = mVal.get((vCurrPosition));
		vChecklistCommentsLayout.setVisibility(View.VISIBLE);
		btnCheckListComments.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent vCheckListIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
						R5ADDETAILS vR5ADDETAILS = new R5ADDETAILS();
						vR5ADDETAILS.ADD_ENTITY=  "TCLI";
						vR5ADDETAILS.ADD_TYPE = "*";
						vR5ADDETAILS.ADD_CODE= vClickedRecord.ACK_TASKCHECKLISTCODE ;
						vCheckListIntent.putExtra("R5ADDETAILS",vR5ADDETAILS);
						vCheckListIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment"); // tag to identify the fragment in activity
						vCheckListIntent.putExtra("IS_ADD_MODE", Boolean.FALSE); // fragment to set the mode of Fragment
						vCheckListIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
						vCheckListIntent.putExtra(Constants.CheckListComments, "CheckListComments");
						startActivity(vCheckListIntent);
					}
				}
		);
	}else {
		vChecklistCommentsLayout.setVisibility(View.GONE);
	}
}else {
			// Phone layout: the read-only values stack in one column and editableFields builds the
			// input controls.
			LinearLayout vUpLayout = row.findViewById(R.id.llchklistup);
			LinearLayout vRightLayout = row.findViewById(R.id.llchklistright);
			showFields(vUpLayout, vEquipmentVal, mCurrentRecord.ACK_OBJECT);
			showFields(vUpLayout, vOccurrenceVal, mCurrentRecord.ACK_OCCURRENCE);
			showFields(vUpLayout, vUpdatedDateVal, vUpdatedDate);
			showFields(vUpLayout, vFollowUpVal, mCurrentRecord.ACK_FOLLOWUPEVENT);
			if (mCurrentRecord.ACK_TYPE.compareTo("05") == 0)
				showFields(vUpLayout, vMeterReadingVal, mCurrentRecord.ACK_READING);
			else if (mCurrentRecord.ACK_TYPE.compareTo("06") == 0) {
				showFields(vUpLayout, vAspectVal, mCurrentRecord.ACK_ASPECT);
				showFields(vUpLayout, vPointVal, mCurrentRecord.ACK_POINT);
			} else if (mCurrentRecord.ACK_TYPE.compareTo("07") == 0) {
				if(! (GenericUtility.isEmptyString(mCurrentRecord.ACK_REFERENCE)))
					addLeftSideField(vUpLayout, GenericUtility.getString("Reference") + ": ", mCurrentRecord.ACK_REFERENCE );
			}
			editableFields(vRightLayout, mCurrentRecord, vCurrPosition, IS_READ_ONLY);
			vRightLayout.setFocusable(false);
			vTitleLayout.setFocusable(false);
			vUpLayout.setFocusable(false);

			// Same notes handling as the tablet branch, with the phone layout's CustomEditText.
			final CustomEditText vNotesDesc = row.findViewById(R.id.etchNotes);
			vNotesDesc.setTag(vCurrPosition);
			vNotesDesc.setText(mVal.get(vCurrPosition).ACK_NOTES);
			vNotesDesc.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			vNotesDesc.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mNotesPosition = (Integer) vNotesDesc.getTag();
					highlightSelectedRow(mNotesPosition);
					v.requestFocus();
					((EditText) v).setCursorVisible(true);
					setListenerToRootView();

					return false;
				}
			});
			vNotesDesc.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int count,
				                          int before) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				                              int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mNotesPosition = (Integer) vNotesDesc.getTag();
					R5OPERATORACTCHECKLISTS mySVal = mVal.get(mNotesPosition);
					mySVal.ACK_NOTES = s.toString();
					mIsValueChanged = true;
					addRecord(mySVal, mNotesPosition);

				}
			});
			vNotesDesc.setEnabled(IS_READ_ONLY);
			// Same comments button rule as the tablet branch: visible only when ACK_COMMENT is
			// "+".
			LinearLayout vChecklistCommentsLayout = row.findViewById(R.id.llCommentsLayout);
			Button btnCheckListComments = vChecklistCommentsLayout.findViewById(R.id.btnComments);
			if ((!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT)) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")){
				final R5OPERATORACTCHECKLISTS vClickedRecord = mVal.get((vCurrPosition));
				vChecklistCommentsLayout.setVisibility(View.VISIBLE);
				btnCheckListComments.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent vCheckListIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
								R5ADDETAILS vR5ADDETAILS = new R5ADDETAILS();
								vR5ADDETAILS.ADD_ENTITY = "TCLI";
								vR5ADDETAILS.ADD_TYPE = "*";
								vR5ADDETAILS.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
								vCheckListIntent.putExtra("R5ADDETAILS", vR5ADDETAILS);
								vCheckListIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment"); // tag to identify the fragment in activity
								vCheckListIntent.putExtra("IS_ADD_MODE", Boolean.FALSE); // fragment to set the mode of Fragment
								vCheckListIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
								vCheckListIntent.putExtra(Constants.CheckListComments, "CheckListComments");
								startActivity(vCheckListIntent);
							}
						}
				);
			} else {
				vChecklistCommentsLayout.setVisibility(View.GONE);
			}
}

		// This is the map the right-side builder just appended; the switch copies the stored
		// values into the controls it holds, picked by row type.
		HashMap<String, Object> vRowViewObjects = mViewObjects.get(vCurrPosition);
		// View Object Update for existing, by row view type
		switch (mRowType) {
			case 0:
				// A blank flag leaves the box unchecked; otherwise
				// GenericUtility.isFlagValueChecked decides.
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_COMPLETED)) {
					((CheckBox) vRowViewObjects.get("ACK_COMPLETED")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_COMPLETED, false));
				}
				break;
			case 1:
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_YES)) {
					((CheckBox) vRowViewObjects.get("ACK_YES")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_YES, false));
				}
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_NO)) {
					((CheckBox) vRowViewObjects.get("ACK_NO")).setChecked(GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_NO, false));
				}
				break;
			case 2:
				// The finding text is set only when the view's tag is this position, which
				// confirms the map entry belongs to the row being built.
				if (Integer.valueOf(vCurrPosition).equals(((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).getTag())) {
					((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).setText(mCurrentRecord.ACK_FINDINGDISPLAY);
				}
				break;
			case 3:
				String vVal = null;
				// stripTrailingZeros with toPlainString shows "12.500" as "12.5" and "100.0" as
				// "100"; toPlainString avoids the exponent form "1E+2" that stripTrailingZeros
				// alone would give for 100.
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE)) {
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				}
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 4:
				vVal = null;
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE))
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 5:
				vVal = null;
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_VALUE))
					vVal = new BigDecimal(mCurrentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
				((EditText) vRowViewObjects.get("ACK_VALUE")).setText(vVal);
				if (Integer.valueOf(vCurrPosition).equals(((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).getTag())) {
					((TextView) vRowViewObjects.get("ACK_FINDING_DISPLAY")).setText(mCurrentRecord.ACK_FINDINGDISPLAY);
				}
				((TextView) vRowViewObjects.get("ACK_UOM")).setText(mCurrentRecord.ACK_UOM);
				break;
			case 6:
				// Only an exact "+" checks Ok or Repairs Needed; the resolution shows its
				// description, and only when a resolution code is set.
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_OK) &&
					mCurrentRecord.ACK_OK.compareTo("+") == 0) {
					((CheckBox) vRowViewObjects.get("ACK_OK")).setChecked(true);
				}
				if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_REPAIRSNEEDED) &&
					mCurrentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0) {
					((CheckBox) vRowViewObjects.get("ACK_REPAIRSNEEDED")).setChecked(true);
				}
				if(!GenericUtility.isStringBlank(mCurrentRecord.ACK_RESOLUTION)) {
					((TextView) vRowViewObjects.get("ACK_RESOLUTION")).setText(mCurrentRecord.ACK_RESOLUTION_DESC);
				}
				break;
			default:
				break;
		}
		// The Final Occurrence box exists only for rows with an occurrence number, so the map may
		// have no entry and the null check is needed.
		if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_FINALOCCURRENCE)){
			CheckBox vFinalOccurrenceObj = ((CheckBox) vRowViewObjects.get("ACK_FINALOCCURRENCE"));
			if (vFinalOccurrenceObj != null) {
				boolean vChecked = GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FINALOCCURRENCE, false);
				vFinalOccurrenceObj.setChecked(vChecked);
			}
		}
		if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_FOLLOWUP)){
			CheckBox vFollowupObj = ((CheckBox) vRowViewObjects.get("ACK_FOLLOWUP"));
			if (vFollowupObj != null) {
				boolean vChecked = GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FOLLOWUP, false);
				vFollowupObj.setChecked(vChecked);
			}
		}
		// The progress bar and save button are kept in the row map so addRecord and the save
		// callbacks can switch them without searching the row.
		final ProgressBar vProgressBar = row.findViewById(R.id.progressBar);
		vRowViewObjects.put("ProgressBar", vProgressBar);
		final int vCurrentPosition = vCurrPosition;
		final Button vSaveButton = row.findViewById(R.id.ibSingleSave);
		vSaveButton.setText(GenericUtility.getString("Save"));
		// ROW_POSITION travels with the record: copyValsFromSelectedRecord carries it into copies,
		// and SingleUpdateSuccess and SingleUpdateFailure use it to find the row after a save.
		mCurrentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
		mVal.set(vCurrPosition, mCurrentRecord);
		vSaveButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConnectionCheck vConCheck = new ConnectionCheck();
						vConCheck.observer = OperatorCheckListFragment.this;
						// The arguments are action name, position as text, button and progress
						// bar; connectionCheck reads them back as obj[0] to obj[3] in this order.
						vConCheck.execute("SingleSave", Integer.toString(vCurrentPosition), vSaveButton, vProgressBar);
					}
				}
		);
		vRowViewObjects.put("SINGLE_SAVE_BUTTON", vSaveButton);
		mViewObjects.set(vCurrPosition, vRowViewObjects);
		// The row tag is its position, as highlightSelectedRow and the row click listener expect.
		row.setTag(vCurrPosition);
		mItemView.addView(row);
		mRowViews.put(vCurrPosition, row);
	}

	/**
	 * This will map all the linear section field values with appropriate
	 * controls of the row view.
	 * 
	 * @param pCurrentRecord2
	 *            object for the record
	 * @param pPosition
	 *            value of record index
	 * @param pTagId
	 *            row view holding the linear section controls
	 * @param _pEnableFlag
	 *            whether the editable controls are enabled
	 */
	private void MapLinearSectionDetails(final R5OPERATORACTCHECKLISTS pCurrentRecord2, final int pPosition, View pTagId, Boolean _pEnableFlag) {

		// For Convenience, creates the reference of the controls and apply
		// attributes and value to it
		// For each record textview, edittext, imagebutton, set the value in tag
		// as position and then add control reference to view collections for
		// easy of further use.
		// for edit text apply touch listener with field attribute so that
		// whenever value is add then we can bind it to mval object for further
		// use.

		TextView mFromPointUOM = (TextView) pTagId.findViewById(R.id.tvFromPointUOM);
		// The unit label first shows the plain unit, then gets the alternate point prefixed when
		// the record has one, as "<alternate point> <unit>".
		mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_FROMPOINT_ALT_POINT)) {
			mFromPointUOM.setText(String.format("%s %s",pCurrentRecord2.ACK_FROMPOINT_ALT_POINT, pCurrentRecord2.LINEARREFUOM));
		} else {
			mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mFromPointUOM.setTag(pPosition);
		// Keys added here join this row's map in mViewObjects, where notifyValueChange finds the
		// from and to views to refresh after a point is picked.
		mUIViews.put("ACK_FROMPOINT_ALT_POINT", mFromPointUOM);

		TextView mToPointUOM = (TextView) pTagId.findViewById(R.id.tvToPointUOM);
		mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_TOPOINT_ALT_POINT)) {
			mToPointUOM.setText(String.format("%s %s", pCurrentRecord2.ACK_TOPOINT_ALT_POINT,pCurrentRecord2.LINEARREFUOM));
		} else {
			mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mToPointUOM.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT_ALT_POINT", mToPointUOM);

		// From Point
		EditText mRefDesc1 = (EditText) pTagId.findViewById(R.id.etfrompoint);
		mRefDesc1.setEnabled(_pEnableFlag);
		mRefDesc1.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT", mRefDesc1);
		mRefDesc1.setText(mVal.get(pPosition).ACK_FROMPOINT);
		// setFieldChangeHandler attaches a text watcher on touch that writes the field back into
		// the stored record and queues it.
		mRefDesc1.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMPOINT", OperatorCheckListFragment.this));
		// Signed decimal keyboard, since the point is parsed with BigDecimal in both the watcher
		// and notifyValueChange.
		mRefDesc1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonFromPoint = (ImageButton) pTagId.findViewById(R.id.btnFromImageButton);
		lovButtonFromPoint.setEnabled(_pEnableFlag);

		// The point list is opened only after a connectivity check; connectionCheck receives the
		// field name, the position and the record captured here, and makes that record the
		// controller's current one for the returned value.
		lovButtonFromPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "FromPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		EditText mFromRefDesc = (EditText) pTagId.findViewById(R.id.etfromrefdesc);
		mFromRefDesc.setEnabled(_pEnableFlag);
		mFromRefDesc.setTag(pPosition);
		mUIViews.put("ACK_FROMREFDESC", mFromRefDesc);
		mFromRefDesc.setText(mVal.get(pPosition).ACK_FROMREFDESC);
		mFromRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMREFDESC", OperatorCheckListFragment.this));

		EditText mGeoRefFrom = (EditText) pTagId.findViewById(R.id.etfromGeoref);
		mGeoRefFrom.setEnabled(_pEnableFlag);
		mGeoRefFrom.setTag(pPosition);
		mUIViews.put("ACK_FROMGEOREF", mGeoRefFrom);
		mGeoRefFrom.setText(mVal.get(pPosition).ACK_FROMGEOREF);
		mGeoRefFrom.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_FROMGEOREF", OperatorCheckListFragment.this));

		// To Point section
		EditText mRefDesc2 = (EditText) pTagId.findViewById(R.id.ettopoint);
		mRefDesc2.setEnabled(_pEnableFlag);
		mRefDesc2.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT", mRefDesc2);
		mRefDesc2.setText(mVal.get(pPosition).ACK_TOPOINT);
		mRefDesc2.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_TOPOINT", OperatorCheckListFragment.this));
		mRefDesc2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonToPoint = (ImageButton) pTagId.findViewById(R.id.btnToImageButton);
		lovButtonToPoint.setEnabled(_pEnableFlag);
		lovButtonToPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "ToPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		EditText mToRefDesc = (EditText) pTagId.findViewById(R.id.ettorefdesc);
		mToRefDesc.setEnabled(_pEnableFlag);
		mToRefDesc.setTag(pPosition);
		mUIViews.put("ACK_TOREFDESC", mToRefDesc);
		mToRefDesc.setText(mVal.get(pPosition).ACK_TOREFDESC);
		mToRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_TOREFDESC", OperatorCheckListFragment.this));

		EditText mGeoRefTo = (EditText) pTagId.findViewById(R.id.ettoGeoref);
		mGeoRefTo.setEnabled(_pEnableFlag);
		mGeoRefTo.setTag(pPosition);
		mUIViews.put("ACK_TOGEOREF", mGeoRefTo);
		mGeoRefTo.setText(mVal.get(pPosition).ACK_TOGEOREF);
		mGeoRefTo.setOnTouchListener(new setFieldChangeHandler(pPosition,	"ACK_TOGEOREF", OperatorCheckListFragment.this));

	}

	/**
	 * Phone version of MapLinearSectionDetails: the same mapping with CustomEditText fields, and
	 * the unit labels also follow the enabled flag.
	 */
	private void MapLinearSectionDetailsPhone(final R5OPERATORACTCHECKLISTS pCurrentRecord2, final int pPosition, View pTagId, Boolean _pEnableFlag) {

		// For Convenience, creates the reference of the controls and apply
		// attributes and value to it
		// For each record textview, edittext, imagebutton, set the value in tag
		// as position and then add control reference to view collections for
		// easy of further use.
		// for edit text apply touch listener with field attribute so that
		// whenever value is add then we can bind it to mval object for further
		// use.

		TextView mFromPointUOM = (TextView) pTagId.findViewById(R.id.tvFromPointUOM);
		mFromPointUOM.setEnabled(_pEnableFlag);
		mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_FROMPOINT_ALT_POINT)) {
			mFromPointUOM.setText(String.format("%s %s",pCurrentRecord2.ACK_FROMPOINT_ALT_POINT, pCurrentRecord2.LINEARREFUOM));
		} else {
			mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mFromPointUOM.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT_ALT_POINT", mFromPointUOM);

		TextView mToPointUOM = (TextView) pTagId.findViewById(R.id.tvToPointUOM);
		mToPointUOM.setEnabled(_pEnableFlag);
		mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_TOPOINT_ALT_POINT)) {
			mToPointUOM.setText(String.format("%s %s", pCurrentRecord2.ACK_TOPOINT_ALT_POINT,pCurrentRecord2.LINEARREFUOM));
		} else {
			mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mToPointUOM.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT_ALT_POINT", mToPointUOM);

		// From Point
		CustomEditText mRefDesc1 = (CustomEditText) pTagId.findViewById(R.id.etfrompoint);
		mRefDesc1.setEnabled(_pEnableFlag);
		mRefDesc1.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT", mRefDesc1);
		mRefDesc1.setText(mVal.get(pPosition).ACK_FROMPOINT);
		mRefDesc1.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMPOINT", OperatorCheckListFragment.this));
		mRefDesc1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonFromPoint = (ImageButton) pTagId.findViewById(R.id.btnFromImageButton);
		lovButtonFromPoint.setEnabled(_pEnableFlag);

		lovButtonFromPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "FromPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		CustomEditText mFromRefDesc = (CustomEditText) pTagId.findViewById(R.id.etfromrefdesc);
		mFromRefDesc.setEnabled(_pEnableFlag);
		mFromRefDesc.setTag(pPosition);
		mUIViews.put("ACK_FROMREFDESC", mFromRefDesc);
		mFromRefDesc.setText(mVal.get(pPosition).ACK_FROMREFDESC);
		mFromRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMREFDESC", OperatorCheckListFragment.this));

		CustomEditText mGeoRefFrom = (CustomEditText) pTagId.findViewById(R.id.etfromGeoref);
		mGeoRefFrom.setEnabled(_pEnableFlag);
		mGeoRefFrom.setTag(pPosition);
		mUIViews.put("ACK_FROMGEOREF", mGeoRefFrom);
		mGeoRefFrom.setText(mVal.get(pPosition).ACK_FROMGEOREF);
		mGeoRefFrom.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_FROMGEOREF", OperatorCheckListFragment.this));

		// To Point section
		CustomEditText mRefDesc2 = (CustomEditText) pTagId.findViewById(R.id.ettopoint);
		mRefDesc2.setEnabled(_pEnableFlag);
		mRefDesc2.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT", mRefDesc2);
		mRefDesc2.setText(mVal.get(pPosition).ACK_TOPOINT);
		mRefDesc2.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_TOPOINT", OperatorCheckListFragment.this));
		mRefDesc2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonToPoint = (ImageButton) pTagId.findViewById(R.id.btnToImageButton);
		lovButtonToPoint.setEnabled(_pEnableFlag);
		lovButtonToPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "ToPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);

			}
		});

		CustomEditText mToRefDesc = (CustomEditText) pTagId.findViewById(R.id.ettorefdesc);
		mToRefDesc.setEnabled(_pEnableFlag);
		mToRefDesc.setTag(pPosition);
		mUIViews.put("ACK_TOREFDESC", mToRefDesc);
		mToRefDesc.setText(mVal.get(pPosition).ACK_TOREFDESC);
		mToRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_TOREFDESC", OperatorCheckListFragment.this));

		CustomEditText mGeoRefTo = (CustomEditText) pTagId.findViewById(R.id.ettoGeoref);
		mGeoRefTo.setEnabled(_pEnableFlag);
		mGeoRefTo.setTag(pPosition);
		mUIViews.put("ACK_TOGEOREF", mGeoRefTo);
		mGeoRefTo.setText(mVal.get(pPosition).ACK_TOGEOREF);
		mGeoRefTo.setOnTouchListener(new setFieldChangeHandler(pPosition,	"ACK_TOGEOREF", OperatorCheckListFragment.this));

	}



	/**
	 * This will add checklist title information to the linear layout object.
	 * 
	 * @param pLinearLayout
	 *            object of Linear layout
	 * @param pCheckList
	 *            object of R5OPERATORACTCHECKLISTS
	 */
	private void addTitleField(LinearLayout pLinearLayout,R5OPERATORACTCHECKLISTS pCheckList) {

		// Makes sure mUIViews exists, because this is the first builder to put a view into it for
		// the row.
		initValues();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.leftMargin = 5;

		LinearLayout mLinearLayoutRowLeft = (LinearLayout) pLinearLayout.findViewById(R.id.llchklisttitleleft);
		LinearLayout mLinearLayoutRowRight = (LinearLayout) pLinearLayout.findViewById(R.id.llchklisttitleright);

		TextView textViewSeq;

		textViewSeq = new TextView(mChkLists);
		textViewSeq.setGravity(Gravity.LEFT);
		textViewSeq.setTextAppearance(mChkLists, R.style.HiliteText);
		textViewSeq.setTag("title_seq");
		mParams.leftMargin = 5;
		textViewSeq.setLayoutParams(mParams);

		ImageView icnRegulated = (ImageView) pLinearLayout.findViewById(R.id.icnRegulated);
		// Regulated and comment icons show only for "+"; the colour swatch shows whenever a colour
		// is stored.
		if (!GenericUtility.isEmptyString(pCheckList.mREGULATED)	&& pCheckList.mREGULATED.equals("+")) {
			icnRegulated.setVisibility(View.VISIBLE);
		} else {
			icnRegulated.setVisibility(View.GONE);
		}

		ImageView icnColor = (ImageView) pLinearLayout.findViewById(R.id.icnColor);
		if (!GenericUtility.isEmptyString(pCheckList.ACK_COLOR)) {
			// Set the Color
			icnColor.setBackgroundColor(Color.parseColor("#"+ pCheckList.ACK_COLOR));
			icnColor.setVisibility(View.VISIBLE);
		} else {
			icnColor.setVisibility(View.GONE);
		}

		ImageView icnComments = (ImageView) pLinearLayout.findViewById(R.id.icnComments);
		if (!GenericUtility.isEmptyString(pCheckList.ACK_COMMENT)	&& pCheckList.ACK_COMMENT.equals("+")) {
			icnComments.setVisibility(View.VISIBLE);
		} else {
			icnComments.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams mTxtRequiredFieldparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView txtRequiredValue = new TextView(mChkLists);
		mTxtRequiredFieldparams.leftMargin = 5;
		mTxtRequiredFieldparams.gravity = Gravity.TOP;
		txtRequiredValue.setGravity(Gravity.TOP);
		txtRequiredValue.setLayoutParams(mTxtRequiredFieldparams);

		TextView lblDesc1 = new TextView(mChkLists);
		lblDesc1.setGravity(Gravity.LEFT);
		lblDesc1.setTag("title_desc");
		lblDesc1.setTextAppearance(mChkLists, R.style.HiliteText);
		mParams.leftMargin = 5;
		lblDesc1.setLayoutParams(mParams);

		TextView lblErrorText = new TextView(mChkLists);
		// With an error message the title uses fixed blue text and a weighted red error label and
		// shows no required marker; without one the error label is hidden and the marker appears.
		if (pCheckList.ACK_ERRORMESSAGE != null) {
			textViewSeq.setGravity(Gravity.LEFT);
			textViewSeq.setTextSize(14.0F);
			textViewSeq.setTextColor(Color.parseColor("#2F6CA2"));

			lblDesc1.setGravity(Gravity.LEFT);
			lblDesc1.setTextSize(14.0F);
			lblDesc1.setTextColor(Color.parseColor("#2F6CA2"));
			mParams.leftMargin = 5;
			mParams.weight = 1.0F;
			lblErrorText.setLayoutParams(mParams);
			lblErrorText.setTextColor(Color.RED);
			lblErrorText.setGravity(Gravity.TOP);

			textViewSeq.setText(pCheckList.ACK_SEQUENCE);
			lblDesc1.setText(pCheckList.ACK_DESC);
			lblErrorText.setText(pCheckList.ACK_ERRORMESSAGE);

		} else {

			textViewSeq.setText(pCheckList.ACK_SEQUENCE);

			// A red star marks items required to close ("YES") and an orange star items that only
			// warn ("WARN"); other values leave the marker empty.
			if (GenericUtility.isStringEqual(pCheckList.ACK_REQUIREDTOCLOSE,"YES")) {
				txtRequiredValue.setTextColor(Color.RED);
				txtRequiredValue.setText("*");
			} else if (GenericUtility.isStringEqual(pCheckList.ACK_REQUIREDTOCLOSE,"WARN")) {
				txtRequiredValue.setTextColor(Color.parseColor("#FFA500"));// set
																			// the
																			// orange
																			// color
				txtRequiredValue.setText("*");
			}

			lblDesc1.setText(pCheckList.ACK_DESC);

			lblErrorText.setVisibility(View.GONE);
		}

		// The error label goes into the row map so SaveFailure and SingleUpdateFailure can show a
		// server message on this row later.
		mUIViews.put("ACK_ERRORMESSAGE", lblErrorText);

		mLinearLayoutRowLeft.addView(textViewSeq);
		mLinearLayoutRowLeft.addView(txtRequiredValue);
		mLinearLayoutRowLeft.addView(lblDesc1);

		mLinearLayoutRowRight.addView(lblErrorText);

	}

	/**
	 * This will add left side fields of the checklist that displays the field values.
	 * 
	 * @param pLinearLayout
	 *            object of Linear layout
	 * @param pSabselabel
	 *            string of field name
	 * @param pSabselabledata
	 *            string of field value
	 */
	private void addLeftSideField(LinearLayout pLinearLayout, String pSabselabel,String pSabselabledata)

	{
		// Each line splits into two halves: label and value both get width 0 and weight 1, so the
		// weights alone set the widths.
		LinearLayout mLnLayoutRow = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLnLayoutRow.setLayoutParams(mParams);
		TextView mLabel = new TextView(mChkLists);
		mLabel.setGravity(Gravity.RIGHT);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mParams.leftMargin = 5;
		mParams.width = 0;
		mParams.weight = 1.0F;
		mLabel.setLayoutParams(mParams);
		mLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		mLabel.setText(pSabselabel);
		mLabel.setGravity(Gravity.RIGHT);

		mLnLayoutRow.addView(mLabel);

		// The meter reading line is recognised by its caption, so callers must pass exactly the
		// translated "Meter Reading" followed by ": ", as buildItemLayout does.
		if (pSabselabel.compareTo(GenericUtility.getString("Meter Reading")+ ": ") == 0) {
			CheckBox mCheckBoxMTR = new CheckBox(mChkLists);

			// Any non-null value, even an empty string, checks the box; only null
			// leaves it unchecked.
			if ( pSabselabledata == null) {
				mCheckBoxMTR.setChecked(false);
			} else {
				mCheckBoxMTR.setChecked(true);
			}
			mCheckBoxMTR.setFocusable(false);
			mCheckBoxMTR.setEnabled(false);

			mLnLayoutRow.addView(mCheckBoxMTR);
		} else {
			TextView txtDynamic = new TextView(mChkLists);
			LinearLayout.LayoutParams mParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			txtDynamic.setTextAppearance(Utility.currentActivity
					.getApplicationContext(),
					R.style.TextFieldMediumBlackText);
			txtDynamic.setGravity(Gravity.LEFT);

			mParamsText.width = 0;
			mParamsText.weight = 1.0F;
			txtDynamic.setLayoutParams(mParamsText);

			txtDynamic.setText(pSabselabledata);
			mLnLayoutRow.addView(txtDynamic);
		}

		
		pLinearLayout.addView(mLnLayoutRow);

	}

	/**
	 * Builds the tablet input controls for one row. The top line holds the type-specific controls,
	 * and the bottom line holds the resolution for type 6, the Follow-up box and, for occurrence
	 * rows, the Final Occurrence box. The row map is then appended to mViewObjects and mUIViews
	 * set to null, so the caller must have a fresh map in place beforehand.
	 */
	@SuppressLint("SetTextI18n")
	private void addRightSideField (LinearLayout parentTableRowLayout,
									final int pPosition, View pView,
									Boolean isSelectMode) {

		LinearLayout topTableRowLayout = new LinearLayout (pView.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		topTableRowLayout.setLayoutParams (layoutParams);
		topTableRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout bottomTableRowLayout = new LinearLayout (pView.getContext());

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);

		bottomTableRowLayout.setLayoutParams (layoutParams);
		bottomTableRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView vLabel = new TextView(mChkLists);
		vLabel.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		vLabel.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams fieldParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		fieldParams.leftMargin = 0;
		fieldParams.width = 0;
		fieldParams.weight = 0.01f;

		vLabel.setLayoutParams(fieldParams);

		// vLabel2 and middleLabel are used only by type 6, as the resolution caption and
		// resolution value.
		final TextView vLabel2 = new TextView(mChkLists);
		vLabel2.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);

		TextView middleLabel = new TextView(mChkLists);
		vLabel2.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams lpControlLayout = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lpControlLayout.leftMargin = 0;
		lpControlLayout.topMargin = 20;
		lpControlLayout.width = 0;
		lpControlLayout.weight = 1;
		vLabel2.setLayoutParams(lpControlLayout);

		// vLabel3 shares lpControlLayout with vLabel2, so later changes to that object also reach
		// both labels.
		TextView vLabel3 = new TextView(mChkLists);
		lpControlLayout.leftMargin = 0;
		lpControlLayout.width = 0;
		lpControlLayout.weight = 3.0f;
		vLabel3.setLayoutParams(lpControlLayout);
		vLabel3.setGravity(Gravity.RIGHT);
		vLabel3.setTextAppearance(mChkLists, R.style.TextFieldMediumText);

		if (mRowType == 0) {
			final CheckBox vCompletedChkbox = new CheckBox(mChkLists);
			vCompletedChkbox.setFocusable(false);
			vCompletedChkbox.setTag(pPosition);
			vCompletedChkbox.setEnabled(isSelectMode);
			// Compares the new flag with the stored one, null counting as "-". Checking a box
			// whose stored value is null gives "+" against "-", so the record is queued and mVal
			// then holds "+"; unchecking later compares "-" with "+" and queues the record again.
			vCompletedChkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View pView) {
					mRecordPosition = (Integer) vCompletedChkbox.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempCheckStatus = "";
					vTempCheckStatus = mVal.get(mRecordPosition).ACK_COMPLETED;
					if (vTempCheckStatus == null)
						vTempCheckStatus = "-";
					mCurrentRecord.ACK_COMPLETED = vCompletedChkbox.isChecked() ? "+" : "-";
					if(mCurrentRecord.ACK_COMPLETED.compareTo(vTempCheckStatus) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});
			vLabel.setText(GenericUtility.getString("Completed") + ":");
			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vCompletedChkbox);
			mUIViews.put("ACK_COMPLETED", vCompletedChkbox);

		} else if (mRowType == 1) {

			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.weight = 1.0f;
			vLabel.setLayoutParams(fieldParams);

			vLabel3.setLayoutParams(fieldParams);

			vLabel.setText(GenericUtility
					.getString("Yes") + ":");
			vLabel3.setText(GenericUtility
					.getString("No") + ":");

			final CheckBox vYesChkbox = new CheckBox(mChkLists);
			final CheckBox vNoChkbox = new CheckBox(mChkLists);

			vNoChkbox.setEnabled(isSelectMode);
			vYesChkbox.setEnabled(isSelectMode);
			vYesChkbox.setTag(pPosition);
			vNoChkbox.setTag (pPosition);

			vYesChkbox.setOnClickListener (new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vYesChkbox.getTag();
					R5OPERATORACTCHECKLISTS selectedRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(selectedRecord);
					highlightSelectedRow(pPosition);

					// Yes and No exclude each other: checking Yes unchecks No on screen and sets
					// ACK_NO to "-" in the copy.
					if (vYesChkbox.isChecked()) {
						vNoChkbox.setChecked(false);
						mCurrentRecord.ACK_YES = "+";
						mCurrentRecord.ACK_NO = "-";
					} else {
						mCurrentRecord.ACK_YES = "-";
					}
					String vTempYesChecked = "-";
					if (selectedRecord != null) {
						vTempYesChecked = selectedRecord.ACK_YES;
					}
					if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_YES, vTempYesChecked)) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			vNoChkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vNoChkbox.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempNoCheck = mVal.get(mRecordPosition).ACK_NO;
					if (vTempNoCheck == null)
						vTempNoCheck = "-";
					// The mirror of the Yes handler: checking No clears Yes, and a stored null
					// counts as "-".
					if (vNoChkbox.isChecked()) {
						vYesChkbox.setChecked(false);
						mCurrentRecord.ACK_NO = "+";
						mCurrentRecord.ACK_YES = "-";
					} else {
						mCurrentRecord.ACK_NO = "-";
					}
					if(mCurrentRecord.ACK_NO.compareTo(vTempNoCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vYesChkbox);
			topTableRowLayout.addView(vLabel3);
			topTableRowLayout.addView(vNoChkbox);
			mUIViews.put("ACK_YES", vYesChkbox);
			mUIViews.put("ACK_NO", vNoChkbox);

		} else if (mRowType == 2) {

			vLabel.setText(GenericUtility.getString("Result") + ":");
			lpControlLayout.leftMargin = 2;
			lpControlLayout.weight = 2.0f;
			vLabel.setLayoutParams(lpControlLayout);

			final TextView vResult = new TextView(mChkLists);
			vResult.setBackgroundResource(R.drawable.checklist_txt_background);
			vResult.setEnabled(isSelectMode);
			lpControlLayout.leftMargin = 2;
			lpControlLayout.weight = 4.0f;
			vResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResult.setLayoutParams(lpControlLayout);
			vResult.setTag(pPosition);
			mUIViews.put("ACK_FINDING_DISPLAY", vResult);
			// The controller gets the working copy as its current record and the local finding
			// list is shown; the choice comes back in notifyValueChange under "ACK_FINDING", which
			// edits mCurrentRecord, so the position and copy set here must still hold then.
			vResult.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					showLov(vDataController.getLocalLOVData("ACK_FINDING"));
				}
			});
			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResult);

		} else if (mRowType == 3) {
			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.weight = 2.0f;
			fieldParams.leftMargin = 2;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.weight = 4.0f;
			final EditText vResultValue = new EditText(mChkLists);
			vResultValue.setEnabled(isSelectMode);
			vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue.setLayoutParams(fieldParams);
			vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue.setTag(pPosition);
			// Touching the result field marks the row for the keyboard scroll and adds a watcher
			// that copies the stored record, sets ACK_VALUE to the raw text and queues the copy.
			vResultValue.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					mRecordPosition = (Integer) vResultValue.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							// The raw text is stored unchanged; nothing here checks that it is a
							// number beyond what the numeric keyboard allows.
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					});

					return false;
				}
			});

			vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);
			fieldParams.weight = 0.05f;

			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResultValue);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_VALUE", vResultValue);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 4) {

			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 2.0f;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			final EditText vResultValue = new EditText(mChkLists);
			vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue.setLayoutParams(fieldParams);
			vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue.setTag(pPosition);
			vResultValue.setEnabled(isSelectMode);

			vResultValue.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					mRecordPosition = (Integer) vResultValue.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					});

					return false;
				}
			});

			vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			fieldParams.weight = 0.05f;
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vResultValue);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_VALUE", vResultValue);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 5) {
			fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			vLabel.setText(GenericUtility.getString("Result") + ":");
			vLabel.setLayoutParams(fieldParams);
			fieldParams.leftMargin = 2;
			fieldParams.weight = 4.0f;
			// Type 5 combines a finding picked from the list with a numeric value and its unit.
			final TextView vFinding = new TextView(mChkLists);
			vFinding.setEnabled(isSelectMode);
			vFinding.setLayoutParams(fieldParams);

			vFinding.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFinding.setBackgroundResource(R.drawable.checklist_txt_background);
			vFinding.setTag(pPosition);
			vFinding.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					highlightSelectedRow(pPosition);
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					showLov(vDataController.getLocalLOVData("ACK_FINDING"));
				}
			});
			fieldParams.leftMargin = 2;
			fieldParams.weight = 3.0f;
			final EditText vResultValue1 = new EditText(mChkLists);
			vResultValue1.setEnabled(isSelectMode);
			vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);
			vResultValue1.setLayoutParams(fieldParams);
			vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
			vResultValue1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			vResultValue1.setTag(pPosition);
			vResultValue1.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					mRecordPosition = (Integer) vResultValue1.getTag();
					highlightSelectedRow(pPosition);
					v.requestFocus();
					final EditText edittext = (EditText) v;
					((edittext)).setCursorVisible(true);
					mNotesPosition = mRecordPosition;
					setListenerToRootView();
					((edittext)).addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
												  int before, int count) { }

						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) { }

						public void afterTextChanged(Editable s) {
							mRecordPosition = (Integer) vResultValue1.getTag();
							copyValsFromSelectedRecord(mVal.get(mRecordPosition));
							mCurrentRecord.ACK_VALUE = s.toString();
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}

					});

					return false;
				}
			});

			fieldParams.leftMargin = 2;
			fieldParams.weight = 1.0f;
			final TextView vUomValue = new TextView(mChkLists);
			vUomValue.setEnabled(isSelectMode);
			vUomValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomValue.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomValue.setLayoutParams(fieldParams);

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vFinding);
			topTableRowLayout.addView(vResultValue1);
			topTableRowLayout.addView(vUomValue);
			mUIViews.put("ACK_FINDING_DISPLAY", vFinding);
			mUIViews.put("ACK_VALUE", vResultValue1);
			mUIViews.put("ACK_UOM", vUomValue);

		} else if (mRowType == 6) {

			lpControlLayout.leftMargin = 0;
			lpControlLayout.width = 0;
			lpControlLayout.weight = 1;
			lpControlLayout.bottomMargin = 10;
			vLabel.setLayoutParams(lpControlLayout);
			vLabel.setText(GenericUtility.getString("Ok") + ":");
			vLabel3.setText(GenericUtility.getString("Repairs Needed") + ":");
			final CheckBox vOk = new CheckBox(mChkLists);

			final CheckBox vRepairsNeeded = new CheckBox(mChkLists);
			vOk.setTag (pPosition);
			vRepairsNeeded.setTag (pPosition);
			vRepairsNeeded.setEnabled(isSelectMode);
			vOk.setEnabled(isSelectMode);
			// middleLabel is the resolution value for type 6. Changing Ok or Repairs Needed clears
			// the resolution code, its description and this text, so any resolution has to be
			// picked again after the choice.
			final TextView vResolutionTextView = middleLabel;
			vOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vOk.getTag();
					R5OPERATORACTCHECKLISTS selectedRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(selectedRecord);
					highlightSelectedRow(pPosition);
					mCurrentRecord.ACK_RESOLUTION = null;
					mCurrentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					// Ok and Repairs Needed exclude each other in the same way as Yes and No.
					if (vOk.isChecked()) {
						vRepairsNeeded.setChecked(false);
						mCurrentRecord.ACK_OK = "+";
						mCurrentRecord.ACK_REPAIRSNEEDED = "-";
					} else {
						mCurrentRecord.ACK_OK = "-";
					}
					String vTempOkChecked = "-";
					if (selectedRecord != null) {
						vTempOkChecked = selectedRecord.ACK_OK;
					}
					if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_OK, vTempOkChecked)) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			vRepairsNeeded.setOnClickListener(new View.OnClickListener() {
				public void onClick(View pView) {
					mRecordPosition = (Integer) vRepairsNeeded.getTag();
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					String vTempNoCheck = mVal.get(mRecordPosition).ACK_REPAIRSNEEDED;
					if (vTempNoCheck == null)
						vTempNoCheck = "-";
					mCurrentRecord.ACK_RESOLUTION = null;
					mCurrentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					if (vRepairsNeeded.isChecked()) {
						vOk.setChecked(false);
						mCurrentRecord.ACK_REPAIRSNEEDED = "+";
						mCurrentRecord.ACK_OK = "-";
					} else {
						mCurrentRecord.ACK_REPAIRSNEEDED = "-";
					}
					if(mCurrentRecord.ACK_REPAIRSNEEDED.compareTo(vTempNoCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});
			vLabel2.setText(GenericUtility.getString("Resolution") + ":");
			lpControlLayout.leftMargin = 0;
			lpControlLayout.rightMargin = 2;
			lpControlLayout.topMargin = 0;
			vLabel2.setLayoutParams(lpControlLayout);

			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			lpControlLayout.leftMargin = 2;
			lpControlLayout.topMargin = 5;
			vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextView.setLayoutParams(lpControlLayout);
			vResolutionTextView.setTag(pPosition);
			mUIViews.put("ACK_RESOLUTION", vResolutionTextView);
			vResolutionTextView.setEnabled(isSelectMode);

			vResolutionTextView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mRecordPosition = pPosition;
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					highlightSelectedRow(pPosition);
					OperatorCheckListDataController vDataController = (OperatorCheckListDataController) mDataController;
					vDataController.mRecordValue = mCurrentRecord;
					// Unlike the finding, the resolution list comes from getLOVDataSource; the
					// choice returns under "ACK_RESOLUTION".
					showLov(vDataController.getLOVDataSource("ACK_RESOLUTION"));
				}
			});

			topTableRowLayout.addView(vLabel);
			topTableRowLayout.addView(vOk);
			topTableRowLayout.addView(vLabel3);
			topTableRowLayout.addView(vRepairsNeeded);
			mUIViews.put("ACK_OK", vOk);
			mUIViews.put("ACK_REPAIRSNEEDED", vRepairsNeeded);
		}

		parentTableRowLayout.addView(topTableRowLayout);

		// Only type 6 rows put the resolution on the bottom line, before the Follow-up box.
		if (mRowType == 6) {
			bottomTableRowLayout.addView(vLabel2);
			bottomTableRowLayout.addView(middleLabel);
		}

		final TextView vLabel4 = new TextView(mChkLists);
		LinearLayout.LayoutParams lpControlLayout1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lpControlLayout1.leftMargin = 0;
		lpControlLayout1.width = 0;
		lpControlLayout1.bottomMargin = 5;
		lpControlLayout1.weight = 1.5f;
		vLabel4.setLayoutParams(lpControlLayout1);
		vLabel4.setText(GenericUtility.getString("Follow-up") + ":");
		vLabel4.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vLabel4.setGravity(Gravity.RIGHT);
		bottomTableRowLayout.addView(vLabel4);

		final CheckBox vFollowUpChkbox = new CheckBox(mChkLists);
		vFollowUpChkbox.setEnabled(isSelectMode);

		vFollowUpChkbox.setTag (pPosition);
			vFollowUpChkbox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View pView) {

					mRecordPosition = (Integer) vFollowUpChkbox.getTag();
					highlightSelectedRow(pPosition);
					copyValsFromSelectedRecord(mVal.get(mRecordPosition));
					String vTemFollowUpCheck;
					vTemFollowUpCheck = mVal.get(mRecordPosition).ACK_FOLLOWUP;
					if (vTemFollowUpCheck == null)
						vTemFollowUpCheck = "-";
					if (vFollowUpChkbox.isChecked()) {
						mCurrentRecord.ACK_FOLLOWUP = "+";
					} else {
						mCurrentRecord.ACK_FOLLOWUP = "-";
					}
					// A stored null counts as "-", so the record is queued only when the box
					// really differs from the stored flag.
					if(mCurrentRecord.ACK_FOLLOWUP.compareTo(vTemFollowUpCheck) != 0){
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

		bottomTableRowLayout.addView(vFollowUpChkbox);
		mUIViews.put("ACK_FOLLOWUP", vFollowUpChkbox);

		// Uses mRecordValue, the record being built, so only rows with an occurrence number get
		// the Final Occurrence box.
		if (!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)) {
			// Add field for Final Occurrence
			LinearLayout.LayoutParams lpControlLayout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

			final TextView vLabel5 = new TextView(mChkLists);
			lpControlLayout2.leftMargin = 0;
			lpControlLayout2.width = 0;
			lpControlLayout2.weight = 2.0f;
			vLabel5.setLayoutParams(lpControlLayout2);
			vLabel5.setGravity(Gravity.RIGHT);
			vLabel5.setText(GenericUtility.getString("Final Occurrence") + ":");
			vLabel5.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
			bottomTableRowLayout.addView(vLabel5);

			final CheckBox vFinalOccurenceChkbox = new CheckBox(mChkLists);
			vFinalOccurenceChkbox.setEnabled(isSelectMode);
			vFinalOccurenceChkbox.setTag (pPosition);
				vFinalOccurenceChkbox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View pView) {

						mRecordPosition = (Integer) vFinalOccurenceChkbox.getTag();
						copyValsFromSelectedRecord(mVal.get(mRecordPosition));
						highlightSelectedRow(pPosition);
						String vTemFinalOccurenceCheck;
						vTemFinalOccurenceCheck = mVal.get(mRecordPosition).ACK_FINALOCCURRENCE;
						if (vTemFinalOccurenceCheck == null)
							vTemFinalOccurenceCheck = "-";

						if (vFinalOccurenceChkbox.isChecked()) {
							mCurrentRecord.ACK_FINALOCCURRENCE = "+";
						} else {
							mCurrentRecord.ACK_FINALOCCURRENCE = "-";
						}
						if(mCurrentRecord.ACK_FINALOCCURRENCE.compareTo(vTemFinalOccurenceCheck) != 0){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

			bottomTableRowLayout.addView(vFinalOccurenceChkbox);
			mUIViews.put("ACK_FINALOCCURRENCE", vFinalOccurenceChkbox);
		}

		// The map lands at the index equal to this row's position only because rows are built in
		// order; mUIViews is set to null so the next row's addTitleField creates a fresh one.
		mViewObjects.add(mUIViews);

		mUIViews = null;

		parentTableRowLayout.addView(bottomTableRowLayout);
	}

	/**
	 * Copies the listed fields of the stored record into a new mCurrentRecord, so a handler can
	 * change the copy and still compare it with the original in mVal. Fields not listed keep their
	 * defaults in the copy, and of additionalFields only ROW_POSITION is carried over.
	 */
	private void copyValsFromSelectedRecord(R5OPERATORACTCHECKLISTS vSelectedRecord)
	{
		mCurrentRecord = new R5OPERATORACTCHECKLISTS();
		mCurrentRecord.ACK_CODE = vSelectedRecord.ACK_CODE;
		mCurrentRecord.ACK_ASMLEVEL = vSelectedRecord.ACK_ASMLEVEL;
		mCurrentRecord.ACK_ACT = vSelectedRecord.ACK_ACT;
		mCurrentRecord.ACK_COMPLETED = vSelectedRecord.ACK_COMPLETED;
		mCurrentRecord.ACK_DESC = vSelectedRecord.ACK_DESC;
		mCurrentRecord.ACK_COMPLEVEL = vSelectedRecord.ACK_COMPLEVEL;
		mCurrentRecord.ACK_COMPLOCATION = vSelectedRecord.ACK_COMPLOCATION;
		mCurrentRecord.ACK_CONDITION = vSelectedRecord.ACK_CONDITION;
		mCurrentRecord.ACK_ERRORMESSAGE = vSelectedRecord.ACK_ERRORMESSAGE;
		mCurrentRecord.ACK_EVENT = vSelectedRecord.ACK_EVENT;
		mCurrentRecord.ACK_EVENTORG = vSelectedRecord.ACK_EVENTORG;
		mCurrentRecord.ACK_FINDING = vSelectedRecord.ACK_FINDING;
		mCurrentRecord.ACK_FINDINGDISPLAY = vSelectedRecord.ACK_FINDINGDISPLAY;
		mCurrentRecord.ACK_FOLLOWUP = vSelectedRecord.ACK_FOLLOWUP;
		mCurrentRecord.ACK_FOLLOWUPACT = vSelectedRecord.ACK_FOLLOWUPACT;
		mCurrentRecord.ACK_FOLLOWUPEVENT = vSelectedRecord.ACK_FOLLOWUPEVENT;
		mCurrentRecord.ACK_LOTO = vSelectedRecord.ACK_LOTO;
		mCurrentRecord.ACK_MATLIST = vSelectedRecord.ACK_MATLIST;
		mCurrentRecord.ACK_NO = vSelectedRecord.ACK_NO;
		mCurrentRecord.ACK_NOTES = vSelectedRecord.ACK_NOTES;
		mCurrentRecord.ACK_OBJECT = vSelectedRecord.ACK_OBJECT;
		mCurrentRecord.ACK_OBJECT_ORG = vSelectedRecord.ACK_OBJECT_ORG;
		mCurrentRecord.ACK_OBJECTLEVEL = vSelectedRecord.ACK_OBJECTLEVEL;
		mCurrentRecord.ACK_OCCURRENCE = vSelectedRecord.ACK_OCCURRENCE;
		mCurrentRecord.ACK_PARENTKEY = vSelectedRecord.ACK_PARENTKEY;
		mCurrentRecord.ACK_POINT = vSelectedRecord.ACK_POINT;
		mCurrentRecord.ACK_POINTTYPE = vSelectedRecord.ACK_POINTTYPE;
		mCurrentRecord.ACK_POSSIBLEFINDINGS = vSelectedRecord.ACK_POSSIBLEFINDINGS;
		mCurrentRecord.ACK_READING = vSelectedRecord.ACK_READING;
		mCurrentRecord.ACK_RECORDID = vSelectedRecord.ACK_RECORDID;
		mCurrentRecord.ACK_REQUIREDTOCLOSE = vSelectedRecord.ACK_REQUIREDTOCLOSE;
		mCurrentRecord.ACK_SEQUENCE = vSelectedRecord.ACK_SEQUENCE;
		mCurrentRecord.ACK_SYSLEVEL = vSelectedRecord.ACK_SYSLEVEL;
		mCurrentRecord.ACK_TASK = vSelectedRecord.ACK_TASK;
		mCurrentRecord.ACK_TASKCHECKLISTCODE = vSelectedRecord.ACK_TASKCHECKLISTCODE;
		mCurrentRecord.ACK_TYPE = vSelectedRecord.ACK_TYPE;
		mCurrentRecord.ACK_UOM = vSelectedRecord.ACK_UOM;
		mCurrentRecord.ACK_UPDATECOUNT = vSelectedRecord.ACK_UPDATECOUNT;
		mCurrentRecord.ACK_UPDATED = vSelectedRecord.ACK_UPDATED;
		mCurrentRecord.ACK_UPDATEDBY = vSelectedRecord.ACK_UPDATEDBY;
		mCurrentRecord.ACK_VALUE = vSelectedRecord.ACK_VALUE;
		mCurrentRecord.ACK_YES = vSelectedRecord.ACK_YES;
		mCurrentRecord.ACK_FINALOCCURRENCE = vSelectedRecord.ACK_FINALOCCURRENCE;
		mCurrentRecord.ACK_FROMPOINT = vSelectedRecord.ACK_FROMPOINT;
		mCurrentRecord.ACK_FROMPOINT_UPLOAD = vSelectedRecord.ACK_FROMPOINT_UPLOAD;
		mCurrentRecord.ACK_FROMGEOREF = vSelectedRecord.ACK_FROMGEOREF;
		mCurrentRecord.ACK_FROMREFDESC = vSelectedRecord.ACK_FROMREFDESC;
		mCurrentRecord.ACK_TOPOINT = vSelectedRecord.ACK_TOPOINT;
		mCurrentRecord.ACK_TOPOINT_UPLOAD = vSelectedRecord.ACK_TOPOINT_UPLOAD;
		mCurrentRecord.ACK_TOGEOREF = vSelectedRecord.ACK_TOGEOREF;
		mCurrentRecord.ACK_TOREFDESC = vSelectedRecord.ACK_TOREFDESC;
		mCurrentRecord.LINEARREFUOM = vSelectedRecord.LINEARREFUOM;
		mCurrentRecord.ACK_FROMPOINT_ALT_POINT = vSelectedRecord.ACK_FROMPOINT_ALT_POINT;
		mCurrentRecord.ACK_TOPOINT_ALT_POINT = vSelectedRecord.ACK_TOPOINT_ALT_POINT;
		mCurrentRecord.ACK_MOBILEDATEUPDATED = vSelectedRecord.ACK_MOBILEDATEUPDATED;
		mCurrentRecord.additionalFields.put("ROW_POSITION", vSelectedRecord.additionalFields.get("ROW_POSITION"));
		
		mCurrentRecord.ACK_OK = vSelectedRecord.ACK_OK;
		mCurrentRecord.ACK_REPAIRSNEEDED = vSelectedRecord.ACK_REPAIRSNEEDED;
		mCurrentRecord.ACK_RESOLUTION = vSelectedRecord.ACK_RESOLUTION;
		mCurrentRecord.ACK_RESOLUTION_DESC = vSelectedRecord.ACK_RESOLUTION_DESC;
		mCurrentRecord.ACK_RESOLUTION_ENTITY = vSelectedRecord.ACK_RESOLUTION_ENTITY;
		mCurrentRecord.ACK_REFERENCE = vSelectedRecord.ACK_REFERENCE;
		mCurrentRecord.ACK_COLOR = vSelectedRecord.ACK_COLOR;
		mCurrentRecord.mREGULATED = vSelectedRecord.mREGULATED;
		mCurrentRecord.ACK_COMMENT = vSelectedRecord.ACK_COMMENT;
	}

	/**
	 * Looks up the finding code for a description in the local findings table and returns the
	 * first FND_CODE, or null when the description is empty or no row matches. The description
	 * goes through mDBManager.sqlSafe before it is joined into the query.
	 */
	private String getFindingCode(String vFindingDesc){
		DBManager mDBManager = new DBManager();
		String vFindingCode = null;
		if (!vFindingDesc.isEmpty()){
			GridData mCodeGrid = mDBManager.getData("select fnd_code from r5findings where fnd_desc = "
					+ mDBManager.sqlSafe (vFindingDesc));
			if (mCodeGrid.fieldValues.size() != 0){
				vFindingCode = mCodeGrid.getFieldAsString("FND_CODE",0);
			}
		}
		return vFindingCode;
	}

	/**
	 * Queues an edited record, but only while mIsValueChanged is set. The row's save button is
	 * shown and its progress bar hidden, the record replaces any queued record with the same code
	 * and is written into mVal, and the session is marked as changed so closing the screen asks
	 * first.
	 */
	private void addRecord(R5OPERATORACTCHECKLISTS vRecord, int vCurrPosition){
		if(mIsValueChanged){
			HashMap<String, Object> mViewHolder = mViewObjects.get(vCurrPosition);
			Button mSingleSaveButton = (Button) mViewHolder.get("SINGLE_SAVE_BUTTON");
			ProgressBar mProgressBar = (ProgressBar) mViewHolder.get("ProgressBar");
			mProgressBar.setVisibility(View.GONE);
			mSingleSaveButton.setVisibility(View.VISIBLE);
			mItemView.findViewWithTag(vCurrPosition).refreshDrawableState();

			removeExistingRecord(vRecord);
			mUpdatedRecords.add(vRecord);
			mVal.set(vCurrPosition, vRecord);
			mIsValueChanged = false;

			Utility.getSession().setisRecordChanged(true);
		}
	}

	/**
	 * Removes queued records whose ACK_CODE matches. Because addRecord always calls this before
	 * adding, at most one record per code is queued.
	 */
	private void removeExistingRecord(R5OPERATORACTCHECKLISTS vRecord){
		int vTobeRemoved = -1;
		for (int i = 0; i < mUpdatedRecords.size(); i++) {
			if(mUpdatedRecords.get(i).ACK_CODE.compareTo(vRecord.ACK_CODE) == 0){
				vTobeRemoved = i;
				mUpdatedRecords.remove(vTobeRemoved);
			}
		}
	}

	/**
	 * Draws the items returned by the controller under "RECORDS". A single record with an
	 * occurrence number above 1 is treated as a new occurrence and inserted into the shown list
	 * after its previous occurrence; any other result replaces the list.
	 */
	@SuppressLint("InflateParams")
	public void ShowCheckListItems(NotificationData vND) {

		Utility.currentActivity.showHideProgress(false);
		List<R5OPERATORACTCHECKLISTS> vRecords = ((List<R5OPERATORACTCHECKLISTS>) vND.userInfo.get("RECORDS"));

		int vIndex = -1;
		// resetValues sets mVal to null, so the shown list is kept in a local and put back
		// afterwards for the occurrence insertion below.
		List<R5OPERATORACTCHECKLISTS> vShownRecords = this.mVal;
		resetValues();
		this.mVal = vShownRecords;

		mRecordValue = vRecords.isEmpty() ? null : vRecords.get(0);
		// A single new occurrence is inserted right after its previous, non-final occurrence
		if (vRecords.size() == 1 && this.mVal != null && !GenericUtility.isEmptyString(mRecordValue.ACK_OCCURRENCE) && Integer.parseInt(mRecordValue.ACK_OCCURRENCE) > 1){
			// Map of the shown codes, used to avoid inserting a record that is already in the
			// list.
			HashMap<String, R5OPERATORACTCHECKLISTS> vCurrItems = new HashMap<String, R5OPERATORACTCHECKLISTS>();
			for (int j=0; j<this.mVal.size(); j++){
				vCurrItems.put(this.mVal.get(j).ACK_CODE, this.mVal.get(j));
			}

			R5OPERATORACTCHECKLISTS vPreviousRecord = null;
			for (int i=0; i<this.mVal.size() ; i++) {
				vPreviousRecord = this.mVal.get(i);
				if (GenericUtility.isEmptyString(vPreviousRecord.ACK_OCCURRENCE)) continue;
				// A candidate must have exactly the previous occurrence number and the same parent
				// key, and must not be marked final; the first such row wins.
				if (Integer.parseInt(vPreviousRecord.ACK_OCCURRENCE) != Integer.parseInt(mRecordValue.ACK_OCCURRENCE)-1
						|| !(GenericUtility.isStringEqual(mRecordValue.ACK_PARENTKEY, vPreviousRecord.ACK_PARENTKEY))
						|| GenericUtility.isFlagValueChecked(vPreviousRecord.ACK_FINALOCCURRENCE, false))
				{
					vPreviousRecord = null;
				}
				else
				{
					vIndex = i;
					break;
				}
			}

			// The record is inserted only when a candidate was found, it is not that candidate,
			// and its code is not already shown; vIndex is kept even without an insert and is used
			// for scrolling.
			if (vIndex >= 0 && !GenericUtility.isStringEqual(vPreviousRecord.ACK_CODE, mRecordValue.ACK_CODE) && vCurrItems.get(mRecordValue.ACK_CODE) == null){
				this.mVal.add(vIndex+1, mRecordValue);
			}
		}else{
			// When the result is not a single later occurrence, or nothing is shown yet, the
			// returned list replaces the shown one, which also covers an empty result.
			this.mVal = vRecords;
		}

		if(this.mVal.size() > 0){
			drawChecklistItems(vIndex);
		}else{
			enableDisablefields(false);
			mNoRecordsView.setVisibility(View.VISIBLE);
			mItemView.setVisibility(View.GONE);
		}

		// Without update permission the header controls and follow-up button are disabled and an
		// alert is shown; rows were already built with their controls disabled.
		Boolean vMenuFlag = enforceSecurityInUpdateMode();

		if(!vMenuFlag){ 
			enableFields(vMenuFlag);
			Utility.currentActivity.showHideProgress(false);
			DialogUtility.showAlertDialog(getView(),GenericUtility.getString("You do not have permission to perform this function."),GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
		}else{
			Utility.currentActivity.showHideProgress(false);
		}

	}

	/**
	 * Rebuilds every row from mVal into a fresh mViewObjects, tagging rows with their positions,
	 * then scrolls to the top or, when vIndex is 0 or more, highlights that row and scrolls to it.
	 */
	private void drawChecklistItems(int vIndex){

		enableDisablefields(true);
		mItemView.removeAllViews(); 
		mNoRecordsView.setVisibility(View.GONE);
		mItemView.setVisibility(View.VISIBLE);

		mViewObjects = new ArrayList <HashMap<String, Object>>();
		LayoutInflater li;
		View vSelectedRow = null; // Required to Scroll to the inserted occurrence
		for(int i = 0; i < mVal.size(); i++){
			// mRecordValue must point at the record being built, because buildItemLayout and the
			// right-side builders read it rather than taking the record as a parameter.
			mRecordValue = mVal.get(i);

			li = (LayoutInflater)mChkLists.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = null;
			if(Flags.ISPHONEAPP)
				convertView = li.inflate(R.layout.enhancedchecklist_rowitem_phone, null);
			else
				convertView = li.inflate(R.layout.enhancedchecklist_rowitem, null);

			buildItemLayout(i, convertView);

			// Kept so the scroll after the loop can reach the row at vIndex.
			if (i == vIndex) vSelectedRow = convertView;

			// Clicking anywhere on a row highlights it, using the position from the row tag.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int vCurrPos1 = (Integer) v.getTag();
					highlightSelectedRow(vCurrPos1);
				}
			});
		}

		highlightSelectedRow(-1);
		final ScrollView vScrollView = (ScrollView)getView().findViewById(R.id.scroller);
		if (vScrollView != null && vIndex<0){
			vScrollView.fullScroll(ScrollView.FOCUS_UP);
		}else if (vScrollView != null && vIndex>=0){
			highlightSelectedRow(vIndex);
			final View viewToScroll = vSelectedRow;
			// Posted so the scroll runs after the new rows are laid out and getX and getY return
			// their final positions inside the scroll view.
			vScrollView.post(new Runnable() {
				@Override
				public void run() {
					vScrollView.smoothScrollTo((int)viewToScroll.getX(), (int)viewToScroll.getY());	
				}
			});
		}
	}

	/**
	 * Enables or disables the header fields, save and reset; the update panel is only ever made
	 * visible here, never hidden.
	 */
	private void enableDisablefields(Boolean vCheck) {
		LinearLayout mUpdateLayout = (LinearLayout)getActivity().findViewById(R.id.llupdate);
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		ImageButton mSaveButton = (ImageButton)getView().findViewById(R.id.ibSave);
		ImageButton mResetButton = (ImageButton)getView().findViewById(R.id.ibReset);
		mPerformedDesc.setEnabled(vCheck);
		mReviewDesc.setEnabled(vCheck);
		mSaveButton.setEnabled(vCheck);
		mResetButton.setEnabled(vCheck);
		
		if (vCheck){
			mUpdateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empties the performed-by and reviewed-by fields on screen without touching the controller's
	 * header values.
	 */
	private void clearFields(){
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		mPerformedDesc.setText("");
		mReviewDesc.setText("");
	}
	/**
	 * After a save, the follow-up flag is consumed once and the work order or deferred maintenance
	 * is created. Otherwise the list is reloaded.
	 */
	public void UpdateSuccess(NotificationData vND){
		// The session flag is cleared and local state reset before any further request, so the
		// reload or follow-up starts from an empty queue.
		Utility.getSession().setisRecordChanged(false);
		resetValues();
		if(mIsCreateFollowupWO){
			mIsCreateFollowupWO = false;
			if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM"))
				((OperatorCheckListDataController)this.mDataController).createDeferredMaintenance();
			else
				((OperatorCheckListDataController)this.mDataController).createFollowUpWorkOrder();
		}else{
			showNotification(GenericUtility
					.getString("Record was successfully saved."));
			((OperatorCheckListDataController)this.mDataController).getCheckListItems(null);}
		
		// The names and the controller's header signature values are cleared after a save, so the
		// next save does not carry a previous performed or reviewed signature.
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		mPerformedDesc.setText("");
		mReviewDesc.setText("");
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_PERFORMEDBY = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_PERFORMED = null;
		((OperatorCheckListDataController)this.mDataController).mHeaderValues.OCK_REVIEWED = null;
	}

	/**
	 * Fills the header fields from the controller's header and asks for the jobs of this
	 * checklist; OperatorChecklistDataControllerJobGetSuccess then requests the items.
	 */
	public void getOperatorCheckList(NotificationData vND){
		Utility.getSession().setisRecordChanged(false);
		EditText mPerformedDesc = (EditText)getView().findViewById(R.id.etvPerformedByDesc);
		EditText mReviewDesc = (EditText)getView().findViewById(R.id.etReviewedByDesc);
		R5OPERATORCHECKLISTS vRecord = ((OperatorCheckListDataController)this.mDataController).mHeaderValues;
		mPerformedDesc.setText(vRecord.OCK_PERFORMEDBY);
		mReviewDesc.setText(vRecord.OCK_REVIEWEDBY);
		((OperatorCheckListDataController)this.mDataController).getJobs(vRecord.OCK_CODE);
		String[] params = {GenericUtility.getString("Check List"), vRecord.OCK_CODE };
		String message = GenericUtility.getString(":PARAM1 :PARAM2 was saved successfully.");
		showNotification(GenericUtility.parseMessage(message, params));
	}
	
	public void OperatorChecklistDataControllerJobGetSuccess(NotificationData vND){
		Utility.currentActivity.showHideProgress(false);
		// The job count comes from "vJobCount"; the selector appears only when SHOWJOB is "YES"
		// and there are at least two jobs, starting with "Show All Records".
		int mJobCount = (Integer) vND.userInfo.get("vJobCount");
		String vINCRLIST = GenericUtility.getINCRLINO("SHOWJOB");
		mllJob = (LinearLayout)getView().findViewById(R.id.lljobOperatorChecklist);
			if(vINCRLIST.equals("YES")){
				if (mJobCount > 1){
					((EditText)getView().findViewById(R.id.etvJobOperatorChecklist)).setText(GenericUtility.getString("Show All Records"));
					mllJob.setVisibility(View.VISIBLE);
					mJobCode.setEnabled(true);
				}else{
					mllJob.setVisibility(View.GONE);
					mJobCode.setEnabled(false);
				}
			}else{
				mllJob.setVisibility(View.GONE);
				mJobCode.setEnabled(false);
			}
			((OperatorCheckListDataController)this.mDataController).getCheckListItems(null);
	}

	/**
	 * Handles one saved row. Any pending follow-up is started, the record leaves the queue, and
	 * occurrence rows are then handled: a non-final occurrence asks the controller for the next
	 * occurrence, while a final one removes the waiting empty occurrence. The row's progress bar
	 * and error text are cleared last.
	 */
	public void SingleUpdateSuccess(NotificationData notificationData) {

		if (mIsCreateFollowupWO) {
			mIsCreateFollowupWO = false;
			((OperatorCheckListDataController) mDataController).createFollowUpWorkOrder();
		} else {
			showNotification(GenericUtility.getString("Record was successfully saved."));
		}

		final R5OPERATORACTCHECKLISTS record = (R5OPERATORACTCHECKLISTS) notificationData.userInfo.get("SUCCESS_ITEM");

		removeExistingRecord(record);

		if (!GenericUtility.isEmptyString(record.ACK_OCCURRENCE)
				&& !GenericUtility.isFlagValueChecked(record.ACK_FINALOCCURRENCE, false)) {
			// The next occurrence is requested from the controller; the progress indicator stays
			// on until a result handler turns it off.
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getRepeatedOccurenceRecord(record);
		} else if (!GenericUtility.isEmptyString(record.ACK_OCCURRENCE)
				&& GenericUtility.isFlagValueChecked(record.ACK_FINALOCCURRENCE, false)) {
			int index = -1;
			R5OPERATORACTCHECKLISTS recToBeDeleted = null;
			for (int i = 0; i < mVal.size(); i++) {
				R5OPERATORACTCHECKLISTS checkList = mVal.get(i);
				// The row to drop is the first one never updated, neither locally nor on the
				// server, with the same parent key. Example: the final occurrence saved at index 3
				// and an empty next occurrence at index 4 remove index 4 and redraw with row 3
				// highlighted.
				if (checkList.ACK_MOBILEDATEUPDATED == null
						&& checkList.ACK_UPDATED == null) {
					if (GenericUtility.isStringEqual(checkList.ACK_PARENTKEY,
							record.ACK_PARENTKEY)) {
						recToBeDeleted = checkList;
						index = i;
						break;
					}
				}
			}
			if (recToBeDeleted != null) {
				List<R5OPERATORACTCHECKLISTS> val = mVal;
				val.remove(index);
				mVal = val;
				drawChecklistItems(index - 1);
			}
		}

		// Clear text and the bean's values for performed/reviewed by
		// after successful record save.
		final EditText txtPerformedBy = (EditText) getView().findViewById(R.id.etvPerformedByDesc);
		final EditText txtReviewedBy = (EditText) getView().findViewById(R.id.etReviewedByDesc);
		txtPerformedBy.setText("");
		txtReviewedBy.setText("");
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_PERFORMEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_PERFORMED = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWED = null;

		// The unsaved-changes flag is cleared only when no other row is still queued.
		if (mUpdatedRecords.isEmpty()) {
			Utility.getSession().isRecordChanged = false;
		}

		final Integer row = (Integer) record.additionalFields
				.get("ROW_POSITION");
		// ROW_POSITION is set in buildItemLayout and carried by copies; without it the row cannot
		// be found and its progress bar and error text are left as they are.
		if (row != null) {
			mVal.set(row, record);
			final HashMap<String, Object> viewObject = mViewObjects.get(row);
			final LinearLayout itemView = (LinearLayout) mItemView
					.findViewWithTag(row);
			final ProgressBar progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
			final TextView lblErrorMsg = (TextView) viewObject
					.get("ACK_ERRORMESSAGE");
			lblErrorMsg.setText("");
			itemView.refreshDrawableState();
		}
	}

	/**
	 * A performed signature clears the reviewed-by field and the controller's reviewed values.
	 */
	public void PerformedSuccess(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		final EditText txtReviewedBy = (EditText) getView().findViewById(R.id.etReviewedByDesc);
		txtReviewedBy.setText("");
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWEDBY = null;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_REVIEWED = null;
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	public void ReviewedSuccess(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	/**
	 * The message follows the same OCFUTYPE test as the button caption, and the list is fetched
	 * again to show the new state.
	 */
	public void CreateFollowUpSuccess(NotificationData notificationData) {
		Utility.getSession().setisRecordChanged(false);
		
		showNotification(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("OCFUTYPE"), "DM")?
				GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server."):
					GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
		((OperatorCheckListDataController) mDataController).getCheckListItems(null);
	}

	/**
	 * Shows the "MSG" text from the controller in an alert box.
	 */
	@Override
	public void ShowMsg(NotificationData notificationData) {
		final String message = (String) notificationData.userInfo
				.get("MSG");
		Utility.currentActivity.showAlertBox(message);
	}

	/**
	 * Displays alert box with fault message received
	 */
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		final String errorMessage = (String) notificationData.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}

	/**
	 * Validations for the required fields
	 */
	private Boolean validateFields() {
		if (GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG)
				|| GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_OBJECT)
				|| GenericUtility.isStringBlank(((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_TASK)) {
			Utility.showAlertBox(GenericUtility.getString("Please enter data in all Required fields."));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Failure Save handler for all items method
	 */
	@SuppressWarnings("unchecked")
	public void SaveFailure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		int index = -1;
		final List<R5OPERATORACTCHECKLISTS> faultRecords = (List<R5OPERATORACTCHECKLISTS>) notificationData.userInfo
				.get("CheckListFaultRecords");
		final List<R5OPERATORACTCHECKLISTS> updatedRecords = (List<R5OPERATORACTCHECKLISTS>) notificationData.userInfo
				.get("CheckListUpdatedRecords");
		if (faultRecords.size() > 0) {
			final String[] inputParams = { "" + updatedRecords.size(),
					"" + faultRecords.size() };
			final String message = GenericUtility.parseMessage(
					GenericUtility.getString(":PARAM1 records are processed succesfully. :PARAM2 records are in error."),
					inputParams);

			Utility.currentActivity.showAlertBox(message);

			for (int i = 0; i < faultRecords.size(); i++) {
				index = -1;
				for (final R5ACTCHECKLISTS checkList : mVal) {
					if (GenericUtility.isStringEqual(checkList.ACK_CODE,
							faultRecords.get(i).ACK_CODE)) {
						checkList.ACK_ERRORMESSAGE = faultRecords.get(i).ACK_ERRORMESSAGE;
						// The position in mVal is also the index of the row map in mViewObjects,
						// so indexOf gives the map to update.
						index = mVal.indexOf(checkList);
						break;
					}
				}
				if (index >= 0) {
					final HashMap<String, Object> viewObject = mViewObjects
							.get(index);
					final TextView lblErrorMsg = (TextView) viewObject
							.get("ACK_ERRORMESSAGE");
					lblErrorMsg
							.setText(faultRecords.get(i).ACK_ERRORMESSAGE);
					lblErrorMsg.setTextColor(Color.RED);
					lblErrorMsg.setVisibility(View.VISIBLE);
					mItemView.refreshDrawableState();
				}
			}
			((OperatorCheckListDataController) mDataController).mFaultRecords.clear();
		}

		if (updatedRecords.size() > 0) {
			showNotification(GenericUtility
					.getString("Record was successfully saved."));

			for (int updCount = 0; updCount < updatedRecords.size(); updCount++) {
				index = -1;
				for (final R5ACTCHECKLISTS checkList : mVal) {

					if (GenericUtility.isStringEqual(checkList.ACK_CODE,
							updatedRecords.get(updCount).ACK_CODE)) {
						checkList.ACK_ERRORMESSAGE = null;
						index = mVal.indexOf(checkList);
						break;
					}
				}
				if (index >= 0) {
					final HashMap<String, Object> viewObject = mViewObjects
							.get(index);
					final TextView lblErrorMsg = (TextView) viewObject
							.get("ACK_ERRORMESSAGE");
					lblErrorMsg.setVisibility(View.GONE);
					final Button saveButton = (Button) viewObject
							.get("SINGLE_SAVE_BUTTON");
					saveButton.setVisibility(View.GONE);
					mItemView.refreshDrawableState();
				}
			}
			((OperatorCheckListDataController) mDataController).mUpdatedRecords
					.clear();
		}

	}

	/**
	 * Failure Save Method handler for SingleItem
	 */
	public void SingleUpdateFailure(NotificationData notificationData) {
		// Uses ROW_POSITION from the failed record to find its row, hides the progress bar, shows
		// the save button again so the user can retry, and shows the server message in red.
		final R5OPERATORACTCHECKLISTS faultRecord = (R5OPERATORACTCHECKLISTS) notificationData.userInfo
				.get("FAULT_ITEM");
		final Integer row = (Integer) faultRecord.additionalFields
				.get("ROW_POSITION");
		if (row != null) {
			final HashMap<String, Object> viewObject = mViewObjects.get(row);
			final ProgressBar progressBar = (ProgressBar) viewObject
					.get("ProgressBar");
			progressBar.setVisibility(View.GONE);
			final Button saveButton = (Button) viewObject
					.get("SINGLE_SAVE_BUTTON");
			saveButton.setVisibility(View.VISIBLE);
			final TextView lblErrorMsg = (TextView) viewObject
					.get("ACK_ERRORMESSAGE");
			lblErrorMsg.setText(faultRecord.ACK_ERRORMESSAGE);
			lblErrorMsg.setTextColor(Color.RED);
			lblErrorMsg.setVisibility(View.VISIBLE);
			final View itemView = mItemView
					.findViewWithTag(row);
			itemView.refreshDrawableState();
		}
	}

	/** Handles a value picked for the job selector or for a field of a record */
	@Override
	@SuppressLint("CutPasteId")
	public void notifyValueChange(String key, String[] values) {

		// The job selector is handled before anything else because it belongs to no row: values[3]
		// is shown and values[0] becomes the selected job, and an empty display value selects
		// "SHOWALLRECORDS"; the items are then fetched again.
		switch (key) {
		case "JOB SELECTOR":
			((TextView) this.getView().findViewById(R.id.etvJobOperatorChecklist)).setText(values[3]);
			if (!GenericUtility.isEmptyString(values[3])) {
				((OperatorCheckListDataController) mDataController)._mSelectedJob = values[0];
			} else {
				((OperatorCheckListDataController) mDataController)._mSelectedJob = "SHOWALLRECORDS";
			}
			((OperatorCheckListDataController) mDataController).getCheckListItems(null);
				return;
		}		

		// Every other key edits a row, so a chosen row position is required.
		if (mRecordPosition == -1) {
			return;
		}

		final HashMap<String, Object> rView = mViewObjects.get(mRecordPosition);
		int i = 0;

		switch (key) {
		case "ACK_FROMPOINT":
			// The record edited is the controller's current record, which connectionCheck set to
			// the record captured when the row's point button was built.
			mCurrentRecord = ((OperatorCheckListDataController) mDataController).mRecordValue;
			mCurrentRecord.ACK_FROMPOINT = values[i];

			// A blank from point clears the whole linear reference, from and to alike, and resets
			// the unit labels to the plain unit; the row's views change only if they belong to the
			// chosen position.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT)) {
				// Nullify all Values
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = null;

				// Reset TextViews values
				if (mRecordPosition.equals(((TextView)rView.get("ACK_FROMPOINT"))
						.getTag())) {
					((TextView)rView.get("ACK_FROMPOINT"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMREFDESC"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMGEOREF"))
							.setText(null);
					((TextView)rView.get( "ACK_TOPOINT"))
							.setText(null);
					((TextView)rView.get( "ACK_TOREFDESC"))
							.setText(null);
					((TextView)rView.get( "ACK_TOGEOREF"))
							.setText(null);
					((TextView)rView.get( "ACK_FROMPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					((TextView)rView.get( "ACK_TOPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
				}
			} else {
				// Parse the value and keep its normalized form
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(
						mCurrentRecord.ACK_FROMPOINT);
				// The parsed value is stored as the upload number and its plain text, so "007.50"
				// becomes 7.50 and is shown as "7.50".
				mCurrentRecord.ACK_FROMPOINT = mCurrentRecord.ACK_FROMPOINT_UPLOAD
						.toPlainString();

				// Finally set alternate pt value
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = 
					GenericUtility.getAlternatePointString(mCurrentRecord.ACK_FROMPOINT_UPLOAD.doubleValue());

				if (mRecordPosition.equals(((TextView) rView.get("ACK_FROMPOINT")).getTag())) {
					((TextView) rView.get("ACK_FROMPOINT")).setText(mCurrentRecord.ACK_FROMPOINT);
					if (!GenericUtility.isEmptyString(mCurrentRecord.ACK_FROMPOINT_ALT_POINT)) {
						((TextView) rView.get("ACK_FROMPOINT_ALT_POINT"))
						.setText(String.format("%s %s", mCurrentRecord.ACK_FROMPOINT_ALT_POINT ,mCurrentRecord.LINEARREFUOM));
					} else {
						((TextView) rView.get("ACK_FROMPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					}
				}

				// values[1] and values[2] carry the reference description and geographic
				// reference; they are taken only when at least one of them is not blank, so a bare
				// point keeps the existing references.
				if (values.length > 1
						&& (!GenericUtility.isStringBlank(values[1]) ||
							!GenericUtility.isStringBlank(values[2]))) {
					mCurrentRecord.ACK_FROMREFDESC = values[1];
					mCurrentRecord.ACK_FROMGEOREF = values[2];
					if (mRecordPosition.equals(((TextView) rView.get("ACK_FROMPOINT")).getTag())) {
						((TextView) rView.get("ACK_FROMREFDESC"))
								.setText(mCurrentRecord.ACK_FROMREFDESC);
						((TextView) rView.get("ACK_FROMGEOREF"))
								.setText(mCurrentRecord.ACK_FROMGEOREF);
					}
				}
			}
			setRecordChanged();
			break;

		case "ACK_TOPOINT":
			mCurrentRecord = ((OperatorCheckListDataController) mDataController).mRecordValue;
			// The to point reads its values through the running index i, which follows the same
			// order as the from point: point, then reference description, then geographic
			// reference.
			mCurrentRecord.ACK_TOPOINT = values[i++];

			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)) {
				// Nullify all Values
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = null;

				// Reset TextViews values
				if (mRecordPosition.equals(((TextView) rView.get("ACK_TOPOINT")).getTag())) {
					((TextView) rView.get("ACK_FROMPOINT")).setText(null);
					((TextView) rView.get("ACK_FROMREFDESC")).setText(null);
					((TextView) rView.get("ACK_FROMGEOREF")).setText(null);
					((TextView) rView.get("ACK_TOPOINT")).setText(null);
					((TextView) rView.get("ACK_TOREFDESC")).setText(null);
					((TextView) rView.get("ACK_TOGEOREF")).setText(null);
				}
			} else {

				// The to point is normalised through BigDecimal and stored as both number and
				// text, like the from point.
				mCurrentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(
						mCurrentRecord.ACK_TOPOINT);
				mCurrentRecord.ACK_TOPOINT = mCurrentRecord.ACK_TOPOINT_UPLOAD
						.toString();

				// Finally set alternate pt value
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = 
					GenericUtility.getAlternatePointString(mCurrentRecord.ACK_TOPOINT_UPLOAD.doubleValue());

				if (mRecordPosition.equals(((TextView) rView.get("ACK_TOPOINT")).getTag())) {
					((TextView) rView.get("ACK_TOPOINT")).setText(mCurrentRecord.ACK_TOPOINT);
					
					if (!GenericUtility.isEmptyString(mCurrentRecord.ACK_TOPOINT_ALT_POINT)) {
						((TextView) rView.get("ACK_TOPOINT_ALT_POINT"))
						.setText(String.format("%s %s", mCurrentRecord.ACK_TOPOINT_ALT_POINT ,mCurrentRecord.LINEARREFUOM));
					} else {
						((TextView) rView.get("ACK_TOPOINT_ALT_POINT"))
						.setText(mCurrentRecord.LINEARREFUOM);
					}
				}

				if (values.length > 1
						&& (!GenericUtility.isStringBlank(values[1]) || 
								!GenericUtility.isStringBlank(values[2]))) {
					mCurrentRecord.ACK_TOREFDESC = values[i++];
					mCurrentRecord.ACK_TOGEOREF = values[i++];
					if (mRecordPosition.equals(((TextView) rView.get("ACK_TOPOINT")).getTag())) {
						((TextView) rView.get("ACK_TOREFDESC")).setText(mCurrentRecord.ACK_TOREFDESC);
						((TextView) rView.get("ACK_TOGEOREF")).setText(mCurrentRecord.ACK_TOGEOREF);
					}
				}
			}

			setRecordChanged();
			break;

		case "ACK_FINDING":
			// values[1] is the finding description and values[0] its code. When the stored row
			// already had a description, the code is looked up by the new description and the
			// record is queued only if the description changed; when it had none, the code from
			// the list is used and the record is always queued.
			mCurrentRecord.ACK_FINDINGDISPLAY = values[1];
			if (mVal.get(mRecordPosition).ACK_FINDINGDISPLAY != null) {
				if (mCurrentRecord.ACK_FINDINGDISPLAY
						.compareTo(mVal.get(mRecordPosition).ACK_FINDINGDISPLAY) != 0) {
					mIsValueChanged = true;
					mCurrentRecord.ACK_FINDING = getFindingCode(mCurrentRecord.ACK_FINDINGDISPLAY);
					this.addRecord(mCurrentRecord, mRecordPosition);
				}
			} else {
				mIsValueChanged = true;
				mCurrentRecord.ACK_FINDING = values[0];
				addRecord(mCurrentRecord, mRecordPosition);
			}
			final HashMap<String, Object> rView2 = mViewObjects.get(mRecordPosition);
			if (mRecordPosition.equals(((TextView) rView2.get("ACK_FINDING_DISPLAY")).getTag())) {
				((TextView) rView2.get("ACK_FINDING_DISPLAY"))
						.setText(mCurrentRecord.ACK_FINDINGDISPLAY);
			}
			break;

		case "ACK_RESOLUTION":
			final HashMap<String, Object> rView3 = mViewObjects.get(mRecordPosition);
			// values[0] is the resolution description and values[1] its code; an empty description
			// clears both.
			mCurrentRecord.ACK_RESOLUTION_DESC = values[0];

			if (GenericUtility.isEmptyString(mCurrentRecord.ACK_RESOLUTION_DESC)) {
				mCurrentRecord.ACK_RESOLUTION = null;
				mCurrentRecord.ACK_RESOLUTION_DESC = null;
			} else {
				mCurrentRecord.ACK_RESOLUTION = values[1];
			}

			if (mRecordPosition.equals(((TextView) rView3.get("ACK_RESOLUTION")).getTag())) {
				((TextView) rView3.get("ACK_RESOLUTION"))
						.setText(mCurrentRecord.ACK_RESOLUTION_DESC);
			}
			setRecordChanged();
			break;

		default:
			break;

		}

	}

	/**
	 * Queues mCurrentRecord for the row in mRecordPosition; used after list results, where the new
	 * value is not compared with the stored one.
	 */
	private void setRecordChanged() {
		mIsValueChanged = true;
		addRecord(mCurrentRecord, mRecordPosition);
	}

	/**
	 * Reads user, password and signature type text from the dialog map, shows the user in the
	 * matching header field and sends the signature to the controller as a perform or review,
	 * according to mESignatureType.
	 */
	@Override
	public  void eSigOkPressed(HashMap<String,Object>  hashMapViewObjects){
		Utility.currentActivity.showHideProgress(true);

		String userName = hashMapViewObjects.get("etUser").toString();
		String password = hashMapViewObjects.get("etPassword").toString();
		String sigText = hashMapViewObjects.get("etSigType").toString();

		if (mESignatureType == 1) {
			((EditText) this.getView().findViewById(R.id.etvPerformedByDesc))
			.setText( hashMapViewObjects.get("etUser").toString());

		((OperatorCheckListDataController) mDataController).performCheckListWithUser(userName,
				password, sigText);

		} else {
			((EditText) this.getView().findViewById(R.id.etReviewedByDesc))
			.setText( hashMapViewObjects.get("etUser").toString());

		((OperatorCheckListDataController) mDataController).reviewCheckListWithUser(userName,
				password, sigText);

		}

	}

	/**
	 * Confirms discarding edits: clears the changed flag and reloads the list from the controller.
	 */
	@Override
	public void onDialogYESClick() {
		Utility.getSession().setisRecordChanged(false);
		reloadView();
		initValues();
	}

	/**
	 * Runs an action only when the connection check passed or operator checklists are in connected
	 * mode; otherwise the progress indicator is turned off and a network message shown. obj[0] is
	 * always the action name given to ConnectionCheck.
	 */
	@Override
	public void connectionCheck(Object[] obj, Boolean shouldContinue) {

		if (shouldContinue || Flags.OPCHKCONNECTEDMODE) {
			if (GenericUtility.isStringEqual(obj[0].toString(), "SaveAction")) {
				// With nothing queued there is nothing to send, so only the unsaved-changes flag
				// is cleared.
				if (!mUpdatedRecords.isEmpty()) {
						Utility.currentActivity.showHideProgress(true);
					((OperatorCheckListDataController) mDataController)
							.updateCheckList(mUpdatedRecords);
				} else {
					Utility.getSession().isRecordChanged = false;
				}
			} else if((GenericUtility.isStringEqual(obj[0].toString(), "CreateFollowupWOAction")) ) {
				// Pending edits are saved first and UpdateSuccess then starts the follow-up;
				// without pending edits the follow-up is created right away, as deferred
				// maintenance when OCFUTYPE is "DM".
				mIsCreateFollowupWO = true;
				if (!mUpdatedRecords.isEmpty()) {
						Utility.currentActivity.showHideProgress(true);
					((OperatorCheckListDataController) mDataController)
							.updateCheckList(mUpdatedRecords);
				} else {
					Utility.getSession().isRecordChanged = false;
						Utility.currentActivity.showHideProgress(true);
					// Create deferred maintenance or a follow-up work order, depending on the organization option
					String ocfuTypeValue = 
							GenericUtility.getWoOrgOption("OCFUTYPE");
					
					if(GenericUtility.isStringEqual(ocfuTypeValue, "DM")){
						((OperatorCheckListDataController) mDataController)
						.createDeferredMaintenance();
					} else {
					((OperatorCheckListDataController) mDataController)
							.createFollowUpWorkOrder();
					}
				}
			} else if (GenericUtility.isStringEqual(obj[0].toString(), "PerformLov")) {
				mESignatureType = 1;
				showESignature();

			} else if (GenericUtility.isStringEqual(obj[0].toString(), "JobLov")) {
				// The application is touched before the job list opens, presumably to refresh its
				// activity time; the list choice returns under "JOB SELECTOR".
				Utility.currentActivity.getApp().touch();
				
				this.showLov(mDataController.getLOVDataSource("JOB SELECTOR"));
			} else if (GenericUtility.isStringEqual(obj[0].toString(), "ReviewLov")) {
				mESignatureType = 2;
				showESignature();

			} else if (GenericUtility.isStringEqual(obj[0].toString(), "SingleSave")) {

				// obj[1] is the row position as text, obj[2] the row's save button and obj[3] its
				// progress bar, in the order the row's save listener passed them; the button is
				// hidden while the save runs.
				final int pos = Integer.parseInt(obj[1].toString());
				((ProgressBar) obj[3]).setVisibility(View.VISIBLE);
				((Button) obj[2]).setVisibility(View.GONE);
				R5OPERATORACTCHECKLISTS record = mVal.get(pos);
				((OperatorCheckListDataController) mDataController)
										.updateSingleCheckList(record,true);
			
			} else if(GenericUtility.isStringEqual(obj[0].toString(),
					"ResetAction")) {
				// Reset needs a connection only because it fetches the items again; all local
				// edits are dropped.
				reloadView();
				Utility.getSession().setisRecordChanged(false);
			} else if (GenericUtility.isStringEqual(obj[0].toString(), "FromPointLOV")) {
				// The position selects the row for notifyValueChange and the working copy; the
				// controller's current record becomes the record captured with the button, which
				// is the object notifyValueChange edits.
				mRecordPosition = Integer.parseInt(obj[1].toString());
				copyValsFromSelectedRecord(mVal.get(mRecordPosition));
				((OperatorCheckListDataController) mDataController).mRecordValue = 
						(R5OPERATORACTCHECKLISTS)obj[2];
				this.showLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
			
			} else if(GenericUtility.isStringEqual(obj[0].toString(), "ToPointLOV")) {
				mRecordPosition = Integer.parseInt(obj[1].toString());
				copyValsFromSelectedRecord(mVal.get(mRecordPosition));
				((OperatorCheckListDataController) mDataController).mRecordValue = 
						(R5OPERATORACTCHECKLISTS)obj[2];
				this.showLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
			}
			
		} else {
			Utility.currentActivity.showHideProgress(false);
			Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
		}

	}
	
	/**
	 * Adds one phone line of caption and value as two equal halves; as in addLeftSideField, the
	 * meter reading line is recognised by its caption and shows a disabled checkbox checked for
	 * any non-null value.
	 */
	@SuppressWarnings("unused")
	private void showFields(LinearLayout parentView, String caption, String value) {

		LinearLayout linearLayoutFields = null;
		LinearLayout linearLayoutLeft = null;
		LinearLayout linearLayoutRight = null;
		TextView textViewCaption = null;
		TextView textViewValue = null;
		CheckBox checkboxMeterReading = null;

		LinearLayout.LayoutParams linLayParams = null;
		LinearLayout.LayoutParams layoutParamsCaption = null;
		LinearLayout.LayoutParams layoutParamsValue = null;

		linearLayoutFields = new LinearLayout(mChkLists);
		linLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		linearLayoutFields.setLayoutParams(linLayParams);
		linearLayoutFields.setOrientation(LinearLayout.HORIZONTAL);

		linearLayoutLeft = new LinearLayout(mChkLists);
		layoutParamsCaption = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParamsCaption.leftMargin = 5;
		layoutParamsCaption.rightMargin = 2;
		layoutParamsCaption.weight = 1.0F;
		layoutParamsCaption.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutLeft.setLayoutParams(layoutParamsCaption);

		linearLayoutRight = new LinearLayout(mChkLists);
		layoutParamsValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		layoutParamsValue.leftMargin = 2;
		layoutParamsValue.rightMargin = 5;
		layoutParamsValue.weight = 1.0F;
		linearLayoutRight.setLayoutParams(layoutParamsValue);

		textViewCaption = new TextView(mChkLists);
		textViewCaption.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		textViewCaption.setGravity(Gravity.CENTER_VERTICAL);
		textViewCaption.setText(caption);
		linearLayoutLeft.setGravity(Gravity.RIGHT);
		linearLayoutLeft.addView(textViewCaption);

		linearLayoutFields.addView(linearLayoutLeft);

		if (caption.compareTo(GenericUtility.getString("Meter Reading") + ": ") == 0) {

			checkboxMeterReading = new CheckBox(mChkLists);

			if (value == null) {
				checkboxMeterReading.setChecked(false);
			} else {
				checkboxMeterReading.setChecked(true);
			}

			checkboxMeterReading.setFocusable(false);
			checkboxMeterReading.setEnabled(false);

			linearLayoutRight.addView(checkboxMeterReading);
		} else {
			textViewValue = new TextView(mChkLists);
			textViewValue.setTextAppearance(Utility.currentActivity
					.getApplicationContext(), R.style.TextFieldMediumBlackText);
			textViewValue.setGravity(Gravity.LEFT);
			textViewValue.setText(value);
			linearLayoutRight.setGravity(Gravity.LEFT);
			linearLayoutRight.addView(textViewValue);
		}

		linearLayoutFields.addView(linearLayoutRight);
		parentView.addView(linearLayoutFields);
	}

		/*
		 * Fragment that builds the operator checklist rows by hand, one vertical block per record, and
		 * tracks which row the user last touched and whether anything was edited.
		 */
	//This method sets the editable field for displaying the data on the view
		@SuppressLint("SetTextI18n")
		private void editableFields(LinearLayout recordRowLL , final R5OPERATORACTCHECKLISTS rDAT, final int pPosition,
				final Boolean pEditable ) {

			// Phone version of the input controls: a vertical block of horizontal lines, each
			// split into a right-aligned caption half and a value half. The row map is appended to
			// mViewObjects and mUIViews set to null at the end, as in addRightSideField.
			LinearLayout bLayout = new LinearLayout(mChkLists);
			LayoutParams bLParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			bLayout.setLayoutParams(bLParams);
			bLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout linearLayout = new LinearLayout(mChkLists);
			LayoutParams linearLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout.setLayoutParams(linearLayoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			final LinearLayout lLayout = new LinearLayout(mChkLists);
			LayoutParams lLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			lLayoutParams.leftMargin = 5;
			lLayoutParams.rightMargin = 2;
			lLayoutParams.weight = 1.0f;
			lLayoutParams.gravity=Gravity.CENTER_VERTICAL;
			lLayout.setLayoutParams(lLayoutParams);
			lLayout.setGravity(Gravity.RIGHT);

			final LinearLayout rLayout = new LinearLayout(mChkLists);
			LayoutParams rLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			rLayoutParams.leftMargin = 2;
			rLayoutParams.rightMargin = 5;
			rLayoutParams.weight = 1.0f;
			rLayout.setLayoutParams(rLayoutParams);
			
            // Declared before the type branches so the Ok and Repairs Needed handlers can clear
            // the resolution text for type 6.
            final TextView vResolutionTextView=new TextView(mChkLists);
            
			// The follow-up line reuses the LayoutParams objects of the first line, so both lines
			// split their width the same way.
			final LinearLayout finlLayout = new LinearLayout(mChkLists);
			finlLayout.setLayoutParams(lLayoutParams);

			final LinearLayout finrLayout = new LinearLayout(mChkLists);
			finrLayout.setLayoutParams(rLayoutParams);

		    if (mRowType == 0)
			{
		    	final CheckBox vCompletedChkbox= new CheckBox(mChkLists);
					vCompletedChkbox.setFocusable(false);
					vCompletedChkbox.setEnabled(pEditable);
					vCompletedChkbox.setTag(pPosition);
					vCompletedChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Same rule as on tablet: the stored flag, with null counting as "-",
						// decides whether the click is a real change.
						mRecordPosition = (Integer) vCompletedChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_COMPLETED = mVal.get(mRecordPosition).ACK_COMPLETED;
						if (ACK_COMPLETED == null) {
							ACK_COMPLETED = "-";
						}

						if (vCompletedChkbox.isChecked()) {
							mCurrentRecord.ACK_COMPLETED = "+";
						} else {
							mCurrentRecord.ACK_COMPLETED = "-";
						}
						if (mCurrentRecord.ACK_COMPLETED.compareTo(ACK_COMPLETED) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}

					}
				});

					final TextView vCompletedTextView = new TextView(mChkLists);
					vCompletedTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vCompletedTextView.setGravity(Gravity.CENTER_VERTICAL);

					String sCompleted = GenericUtility.getString("Completed");
					vCompletedTextView.setText(sCompleted + ":");
					vCompletedChkbox.setFocusable(false);
					vCompletedChkbox.setGravity(Gravity.LEFT);
					rLayout.setGravity(Gravity.LEFT);
					rLayout.addView(vCompletedChkbox);
					lLayout.setGravity(Gravity.RIGHT);
					lLayout.addView(vCompletedTextView);
					linearLayout.addView(lLayout);
					linearLayout.addView(rLayout);
                    bLayout.addView(linearLayout);
				

				mUIViews.put("ACK_COMPLETED", vCompletedChkbox);
			} else if (mRowType == 1) {// ACK_yes and no

				final TextView vYesTextView = new TextView(mChkLists);
				vYesTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vYesTextView.setGravity(Gravity.CENTER_VERTICAL);

				final TextView vNoTextView = new TextView(mChkLists);
				vNoTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vNoTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sYes = GenericUtility.getString("Yes");
				String sNo = GenericUtility.getString("No");

				vYesTextView.setText(sYes + ":");
				vNoTextView.setText(sNo + ":");

				final CheckBox vYesChkbox = new CheckBox(mChkLists);
				final CheckBox vNoChkbox = new CheckBox(mChkLists);
				vNoChkbox.setEnabled(pEditable);
				vYesChkbox.setEnabled(pEditable);
				vYesChkbox.setTag(pPosition);
				vNoChkbox.setTag(pPosition);
				
				vYesChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mRecordPosition = (Integer) vYesChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_yes = "-";
						// Yes and No exclude each other; checking one unchecks the other on screen
						// and in the copy.
						if (vYesChkbox.isChecked()) {
							vNoChkbox.setChecked(false);
							mCurrentRecord.ACK_YES = "+";
							mCurrentRecord.ACK_NO = "-";
						} else {
							mCurrentRecord.ACK_YES = "-";
						}
						
						if (oldRecord != null) {
							ACK_yes = oldRecord.ACK_YES;
						}	
						
						if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_YES,ACK_yes)){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});
				vNoChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mRecordPosition = (Integer) vNoChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						String ACK_NO = mVal.get(mRecordPosition).ACK_NO;
						if (ACK_NO == null) {
							ACK_NO = "-";
						}
						if (vNoChkbox.isChecked()) {
							vYesChkbox.setChecked(false);
							mCurrentRecord.ACK_NO = "+";
							mCurrentRecord.ACK_YES = "-";
						} else {
							mCurrentRecord.ACK_NO = "-";
						}
						
						if (mCurrentRecord.ACK_NO.compareTo(ACK_NO) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

				vNoChkbox.setFocusable(false);

				lLayout.setGravity(Gravity.RIGHT);
				lLayout.addView(vYesTextView);
				lLayout.addView(vYesChkbox);
				vYesChkbox.setFocusable(false);
				rLayout.setGravity(Gravity.LEFT);
				rLayout.setGravity(Gravity.RIGHT);
				rLayout.addView(vNoTextView);
				rLayout.addView(vNoChkbox);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_YES",vYesChkbox);
				mUIViews.put("ACK_NO",vNoChkbox);
			} else if (mRowType == 2) {
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final TextView vResultValueTextView = new TextView(mChkLists);
				vResultValueTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vResultValueTextView.setLayoutParams(rLayoutParams1);
				vResultValueTextView.setEnabled(pEditable);
				vResultValueTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValueTextView.setTag(pPosition);

				mUIViews.put("ACK_FINDING_DISPLAY",vResultValueTextView);

				// Opens the local finding list for this row; the choice returns to
				// notifyValueChange under "ACK_FINDING".
				vResultValueTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = pPosition;
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
						showLov(((OperatorCheckListDataController) mDataController).getLocalLOVData("ACK_FINDING"));

					}
				});

				lLayout.addView(vResultTextView);
				rLayout.addView(vResultValueTextView);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);
			} else if (mRowType == 3) {
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final EditText vResultValue = new EditText(mChkLists);
				vResultValue.setEnabled(pEditable);
				vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValue.setGravity(Gravity.CENTER_VERTICAL);
				vResultValue.setLayoutParams(rLayoutParams1);
				vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				vResultValue.setTag(pPosition);

				// Each touch marks the row for the keyboard scroll and adds a watcher that stores
				// the raw text as ACK_VALUE in a fresh copy and queues it.
				vResultValue.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mRecordPosition = (Integer) vResultValue.getTag();
						highlightSelectedRow(pPosition);

						v.requestFocus();
						((EditText) v).setCursorVisible(true);

						mNotesPosition = mRecordPosition;

						setListenerToRootView();

						((EditText) v).addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								mRecordPosition = (Integer) vResultValue.getTag();
								R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
								copyValsFromSelectedRecord(oldRecord);

								mCurrentRecord.ACK_VALUE = s.toString();
								mIsValueChanged = true;

								addRecord(mCurrentRecord, mRecordPosition);
							}
						});

						return false;
					}
				});
				vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

				final TextView vUOMTextView = new TextView(mChkLists);
				vUOMTextView.setEnabled(pEditable);
				vUOMTextView.setLayoutParams(rLayoutParams1);
				vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);

				lLayout.addView(vResultTextView);
				rLayout.addView(vResultValue);
				rLayout.addView(vUOMTextView);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_VALUE",vResultValue);
				mUIViews.put("ACK_UOM",vUOMTextView);
			} else if (mRowType == 4) {
								
				LinearLayout.LayoutParams rLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams1.weight = 2.0f;
				rLayoutParams1.leftMargin = 2;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
				vResultTextView.setText(sResult + ":");
				final EditText vResultValue = new EditText(mChkLists);
				vResultValue.setEnabled(pEditable);
				vResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vResultValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				vResultValue.setTag(pPosition);
				vResultValue.setLayoutParams(rLayoutParams1);
				vResultValue.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mRecordPosition = (Integer) vResultValue.getTag();
						highlightSelectedRow(pPosition);

						v.requestFocus();
						((EditText) v).setCursorVisible(true);
						mNotesPosition = mRecordPosition;
						setListenerToRootView();

						((EditText) v).addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								
								mRecordPosition = (Integer) vResultValue.getTag();
								R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
								copyValsFromSelectedRecord(oldRecord);
								mCurrentRecord.ACK_VALUE = s.toString();
								mIsValueChanged = true;
								addRecord(mCurrentRecord, mRecordPosition);
							}
						});
						return false;
					}
				});
				vResultValue.setBackgroundResource(R.drawable.checklist_txt_background);

				final TextView vUOMTextView = new TextView(mChkLists);
				vUOMTextView.setEnabled(pEditable);
				vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vUOMTextView.setLayoutParams(rLayoutParams1);

				lLayout.addView(vResultTextView);

				rLayout.addView(vResultValue);
				rLayout.addView(vUOMTextView);

				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);

				mUIViews.put("ACK_VALUE",vResultValue);
				mUIViews.put("ACK_UOM",vUOMTextView);
			} else if (mRowType == 5) {
				// Type 5 stacks the finding picker under the caption and puts the value and unit
				// in the other half, all with weight 4.
				LinearLayout.LayoutParams rLayoutParams_new = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				rLayoutParams_new.leftMargin = 2;
				rLayoutParams_new.weight = 4.0f;
				final TextView vResultTextView = new TextView(mChkLists);
				vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResultTextView.setGravity(Gravity.CENTER_VERTICAL);
				String sResult = GenericUtility.getString("Result");
					vResultTextView.setText(sResult + ":");
				    final TextView vResultValueTextView = new TextView(mChkLists);
				    vResultValueTextView.setEnabled(pEditable);
					vResultValueTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vResultValueTextView.setLayoutParams(rLayoutParams_new);
					vResultValueTextView.setBackgroundResource(R.drawable.checklist_txt_background);
					vResultValueTextView.setTag(pPosition);
					mUIViews.put("ACK_FINDING_DISPLAY",vResultValueTextView);
					vResultValueTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mRecordPosition = pPosition;
							highlightSelectedRow(pPosition);

							R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
							copyValsFromSelectedRecord(oldRecord);
							((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
							showLov(((OperatorCheckListDataController) mDataController).getLocalLOVData("ACK_FINDING"));
						}
					});

				    final  EditText vResultValue1 = new EditText(mChkLists);
					vResultValue1.setEnabled(pEditable);
					vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);
					vResultValue1.setLayoutParams(rLayoutParams_new);
					vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
					vResultValue1.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					vResultValue1.setTag(pPosition);

					vResultValue1.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							mRecordPosition = (Integer) vResultValue1.getTag();
							highlightSelectedRow(pPosition);

							v.requestFocus();
							((EditText) v).setCursorVisible(true);
							mNotesPosition = mRecordPosition;
							setListenerToRootView();

							((EditText) v)
									.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s,
												int start, int before, int count) {
										}

										@Override
										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {
										}

										@Override
										public void afterTextChanged(Editable s) {
											mRecordPosition = (Integer) vResultValue1
													.getTag();
											R5OPERATORACTCHECKLISTS oldRecord = mVal
													.get(mRecordPosition);
										
											copyValsFromSelectedRecord(oldRecord);

											mCurrentRecord.ACK_VALUE = s
													.toString();
											mIsValueChanged = true;
									
											addRecord(mCurrentRecord, mRecordPosition);
										}
									});

							return false;
						}
					});

					final TextView vUOMTextView = new TextView(mChkLists);
					vUOMTextView.setEnabled(pEditable);
					vUOMTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
					vUOMTextView.setBackgroundResource(R.drawable.checklist_txt_background);
					vUOMTextView.setLayoutParams(rLayoutParams_new);

					lLayout.addView(vResultTextView);
					lLayout.addView(vResultValueTextView);

					rLayout.addView(vResultValue1);
					rLayout.addView(vUOMTextView);

					linearLayout.addView(lLayout);
					linearLayout.addView(rLayout);
					bLayout.addView(linearLayout);

					mUIViews.put("ACK_VALUE",vResultValue1);
					mUIViews.put("ACK_UOM",vUOMTextView);


			} else if (mRowType == 6) // ACK_OK and ACK_REPAIRSNEEDED
			{
				final TextView vOKNTextView = new TextView(mChkLists);
				vOKNTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vOKNTextView.setGravity(Gravity.CENTER_VERTICAL);

				final TextView vRepairsTextView = new TextView(mChkLists);
				vRepairsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vRepairsTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sOk = GenericUtility.getString("Ok");
				String sRepairs = GenericUtility.getString("Repairs Needed");
				vOKNTextView.setText(sOk + ":");
				vRepairsTextView.setText(sRepairs + ":");

				final CheckBox vOkChkbox = new CheckBox(mChkLists);
				final CheckBox vRepairsChkbox = new CheckBox(mChkLists);
				vRepairsChkbox.setEnabled(pEditable);
				vOkChkbox.setEnabled(pEditable);
				vOkChkbox.setTag(pPosition);
				vRepairsChkbox.setTag(pPosition);

				vOkChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = (Integer) vOkChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord =  mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						// Choosing Ok or Repairs Needed clears the resolution code, description
						// and text, so a resolution must be picked again afterwards.
						mCurrentRecord.ACK_RESOLUTION = null;
						mCurrentRecord.ACK_RESOLUTION_DESC = null;
						vResolutionTextView.setText("");

						String ACK_Ok = "-";
						if (vOkChkbox.isChecked()) {
							vRepairsChkbox.setChecked(false);
							mCurrentRecord.ACK_OK = "+";
							mCurrentRecord.ACK_REPAIRSNEEDED = "-";
						} else {
							mCurrentRecord.ACK_OK = "-";
						}
						if (oldRecord != null) {
							ACK_Ok = oldRecord.ACK_OK;
						}
						
						if (!GenericUtility.isStringEqual(mCurrentRecord.ACK_OK, ACK_Ok)){
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}	
					}
				});
				vRepairsChkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition = (Integer) vRepairsChkbox.getTag();
						R5OPERATORACTCHECKLISTS oldRecord =  mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						String ACK_Repairs = mVal.get(mRecordPosition).ACK_REPAIRSNEEDED;
						if (ACK_Repairs == null) {
							ACK_Repairs = "-";
						}

						mCurrentRecord.ACK_RESOLUTION = null;
						mCurrentRecord.ACK_RESOLUTION_DESC = null;

						vResolutionTextView.setText("");
						if (vRepairsChkbox.isChecked()) {
							vOkChkbox.setChecked(false);
							mCurrentRecord.ACK_REPAIRSNEEDED = "+";
							mCurrentRecord.ACK_OK = "-";
						} else {
							mCurrentRecord.ACK_REPAIRSNEEDED = "-";
						}
						if (mCurrentRecord.ACK_REPAIRSNEEDED.compareTo(ACK_Repairs) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});

				// The resolution value starts at 30 pixels with weight 2, so most of its width
				// comes from the space left over in its line.
				LinearLayout.LayoutParams rLayoutParams_ack = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);

				rLayoutParams_ack.weight = 2.0f;
				rLayoutParams_ack.leftMargin = 2;
				rLayoutParams_ack.rightMargin = 15;
				rLayoutParams_ack.width=30;
			
				final TextView ResolutionTextView = new TextView(mChkLists);
				ResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				ResolutionTextView.setGravity(Gravity.CENTER_VERTICAL);

				String Resolution = GenericUtility.getString("Resolution");
				ResolutionTextView.setText(Resolution + ":");

				vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
				vResolutionTextView.setLayoutParams(rLayoutParams_ack);
				vResolutionTextView.setEnabled(pEditable);
				vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
				vResolutionTextView.setTag(pPosition);

				mUIViews.put("ACK_RESOLUTION",vResolutionTextView);

				vResolutionTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mRecordPosition = pPosition;
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);

						((OperatorCheckListDataController) mDataController).mRecordValue = mCurrentRecord;
						// The resolution list comes from getLOVDataSource, and the choice returns
						// under "ACK_RESOLUTION".
						showLov(((OperatorCheckListDataController) mDataController).getLOVDataSource("ACK_RESOLUTION"));
					}
				});
				LinearLayout resolutionlayout=new LinearLayout(mChkLists);
				LayoutParams resolutionLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f);
				resolutionlayout.setLayoutParams(resolutionLayoutParams);
				resolutionlayout.setOrientation(LinearLayout.HORIZONTAL);
				resolutionlayout.setGravity(Gravity.CENTER);
				resolutionlayout.addView(ResolutionTextView);
				resolutionlayout.addView(vResolutionTextView);
				

				rLayout.setGravity(Gravity.LEFT);
				rLayout.setGravity(Gravity.RIGHT);

				vRepairsChkbox.setFocusable(false);
				lLayout.setGravity(Gravity.RIGHT);
				lLayout.addView(vOKNTextView);
				lLayout.addView(vOkChkbox);
				vOkChkbox.setFocusable(false);
				rLayout.addView(vRepairsTextView);
				rLayout.addView(vRepairsChkbox);
				linearLayout.addView(lLayout);
				linearLayout.addView(rLayout);
				bLayout.addView(linearLayout);
				bLayout.addView(resolutionlayout);

				mUIViews.put("ACK_OK",vOkChkbox);
				mUIViews.put("ACK_REPAIRSNEEDED",vRepairsChkbox);		
			}
			final TextView vFollowUpTextView = new TextView(mChkLists);
			vFollowUpTextView
					.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFollowUpTextView.setGravity(Gravity.CENTER_VERTICAL);

			String sFollowUp = GenericUtility.getString("Follow-up");

			vFollowUpTextView.setText(sFollowUp + ":");

			
			finlLayout.setGravity(Gravity.RIGHT);
			finlLayout.addView(vFollowUpTextView);

			// The Follow-up box is added for every row type, below the type-specific controls.
			final CheckBox vFollowUpChkbox = new CheckBox(mChkLists);
			vFollowUpChkbox.setEnabled(pEditable);
			vFollowUpChkbox.setTag(pPosition);

			vFollowUpChkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mRecordPosition = (Integer) vFollowUpChkbox.getTag();
					highlightSelectedRow(pPosition);

					R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
					copyValsFromSelectedRecord(oldRecord);

					String ACK_followup = mVal.get(mRecordPosition).ACK_FOLLOWUP;
					if (ACK_followup == null) {
						ACK_followup = "-";
					}
					if (vFollowUpChkbox.isChecked()) {
						mCurrentRecord.ACK_FOLLOWUP = "+";
					} else {
						mCurrentRecord.ACK_FOLLOWUP = "-";
					}
					if (mCurrentRecord.ACK_FOLLOWUP.compareTo(ACK_followup) != 0) {
						mIsValueChanged = true;
						addRecord(mCurrentRecord, mRecordPosition);
					}
				}
			});

			// The initial Follow-up state is read from ACK_FOLLOWUP of rDAT; only "+"
			// checks the box, and null or blank leaves it unchecked.
			if (!GenericUtility.isStringBlank(rDAT.ACK_FOLLOWUP)
					&& rDAT.ACK_FOLLOWUP.compareTo("+") == 0) {
				vFollowUpChkbox.setChecked(true);
			}

			final LinearLayout followUplayout=new LinearLayout(mChkLists);
			LayoutParams followUplayoutParams_new = new LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f);
			followUplayout.setLayoutParams(followUplayoutParams_new);
			followUplayout.setOrientation(LinearLayout.HORIZONTAL);
			finrLayout.addView(vFollowUpChkbox);

			followUplayout.addView(finlLayout);
			followUplayout.addView(finrLayout);
			bLayout.addView(followUplayout);
			mUIViews.put("ACK_FOLLOWUP",vFollowUpChkbox);

			// Final occurrence
			if (!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)) {

				LinearLayout finalOccurrenceLTRLayout = new LinearLayout(mChkLists);
				finalOccurrenceLTRLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1.0f));
				finalOccurrenceLTRLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout finalOccurrenceLTLLayout = new LinearLayout(mChkLists);
				finalOccurrenceLTLLayout.setLayoutParams(lLayoutParams);
				finalOccurrenceLTLLayout.setGravity(Gravity.RIGHT);

				LinearLayout finalOccurrenceLTRLayout1 = new LinearLayout(mChkLists);
				finalOccurrenceLTRLayout1.setLayoutParams(lLayoutParams);

				TextView FinalOccurrenceTextView = new TextView(mChkLists);
				FinalOccurrenceTextView.setTextAppearance(mChkLists,
						R.style.TextFieldMediumText);

				FinalOccurrenceTextView.setGravity(Gravity.CENTER_VERTICAL);

				String sFinalOccurrence = GenericUtility.getString("Final Occurrence");
				FinalOccurrenceTextView.setText(sFinalOccurrence + ":");

				finalOccurrenceLTLLayout.addView(FinalOccurrenceTextView);
				final CheckBox chkFinalOccurence = new CheckBox(mChkLists);
				chkFinalOccurence.setEnabled(pEditable);
				chkFinalOccurence.setTag(pPosition);
				chkFinalOccurence.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordPosition= (Integer) chkFinalOccurence.getTag();
						R5OPERATORACTCHECKLISTS oldRecord = mVal.get(mRecordPosition);
						copyValsFromSelectedRecord(oldRecord);
						highlightSelectedRow(pPosition);
						
						String ACK_FinalOccur = mVal.get(mRecordPosition).ACK_FINALOCCURRENCE;
						if (ACK_FinalOccur == null) {
							ACK_FinalOccur = "-";
						}
						if (chkFinalOccurence.isChecked()) {
							mCurrentRecord.ACK_FINALOCCURRENCE = "+";
						} else {
							mCurrentRecord.ACK_FINALOCCURRENCE = "-";
						}
						if (mCurrentRecord.ACK_FINALOCCURRENCE.compareTo(ACK_FinalOccur) != 0) {
							mIsValueChanged = true;
							addRecord(mCurrentRecord, mRecordPosition);
						}
					}
				});
				// The initial state of this checkbox is read from ACK_FINALOCCURRENCE of rDAT; only "+"
				// checks it.
				if (!GenericUtility.isStringBlank(rDAT.ACK_FINALOCCURRENCE)
						&& rDAT.ACK_FINALOCCURRENCE.compareTo("+") == 0) {
					chkFinalOccurence.setChecked(true);
				}
				finalOccurrenceLTRLayout1.addView(chkFinalOccurence);
				finalOccurrenceLTRLayout.addView(finalOccurrenceLTLLayout);
				finalOccurrenceLTRLayout.addView(finalOccurrenceLTRLayout1);

				bLayout.addView(finalOccurrenceLTRLayout);

				mUIViews.put("ACK_FINALOCCURRENCE",chkFinalOccurence);

			}

			// As in addRightSideField, the map lands at this row's position only because rows are
			// built in order.
			mViewObjects.add(mUIViews);
			mUIViews = null;

			recordRowLL.addView(bLayout);
		}

	/**
	 * Touch listener for the linear reference fields of one row. Each touch highlights the row,
	 * finds its unit labels through mRowViews and adds a watcher that writes the typed text
	 * straight into the stored record in mVal, not into a copy, and queues that record.
	 */
	class setFieldChangeHandler implements View.OnTouchListener
	{      
		public final int mRecpos;
		public final String mFieldName;
		public final OperatorCheckListFragment pParentFragment;

		public setFieldChangeHandler(int recpos,String fieldName, OperatorCheckListFragment pOpChkListFragment) 
		{
			// The position and field name are fixed when the row is built; pParentFragment is the
			// fragment that built it and is used to call notifyValueChange.
			mRecpos = recpos;
			mFieldName = fieldName;
			pParentFragment = pOpChkListFragment;
		}
		public boolean onTouch(View v,MotionEvent event) 
		{
			highlightSelectedRow(mRecpos);
			final TextView tvFromPointUOM = (TextView) ((View) mRowViews.get(mRecpos)).findViewById(R.id.tvFromPointUOM);
			final TextView tvToPointUOM = (TextView) ((View) mRowViews.get(mRecpos)).findViewById(R.id.tvToPointUOM);
			final R5OPERATORACTCHECKLISTS vRecord = mVal.get(mRecpos);

			v.requestFocus();
			final EditText etvGeneral = (EditText)v;  // get refrence for edittext general
			etvGeneral.setCursorVisible(true);  // Set cursor visible

			// Installs the keyboard listener; unlike the notes and result fields, mNotesPosition
			// is not changed here, so the scroll goes to the row touched last in one of those
			// fields.
			setListenerToRootView();


			// FromRef 
			if(GenericUtility.isStringEqual("ACK_FROMREFDESC", mFieldName))
			{
				etvGeneral.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						vRecord.ACK_FROMREFDESC = s.toString();
						mIsValueChanged= true;
						addRecord(vRecord, mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
			}

			// FromGeoRef	
			else if(GenericUtility.isStringEqual("ACK_FROMGEOREF", mFieldName))
			{
				etvGeneral.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						vRecord.ACK_FROMGEOREF = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
			}

			//From Point
			else if(GenericUtility.isStringEqual("ACK_FROMPOINT", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {			
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_FROMPOINT = s.toString();
						if(!GenericUtility.isStringBlank(vRecord.ACK_FROMPOINT)){
							// BigDecimal accepts text like "12.5" or "-3"; any other non-blank
							// text, such as "." or "-", is left until more is typed.
							try {
								vRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(vRecord.ACK_FROMPOINT);
							} catch (NumberFormatException e) {
								return;
							}
							// The alternate point is derived from the parsed number and shown
							// before the unit; when none comes back only the unit is shown.
							vRecord.ACK_FROMPOINT_ALT_POINT=GenericUtility.getAlternatePointString(vRecord.ACK_FROMPOINT_UPLOAD.doubleValue());
							if(!GenericUtility.isEmptyString(vRecord.ACK_FROMPOINT_ALT_POINT))
								tvFromPointUOM.setText(String.format("%s %s", vRecord.ACK_FROMPOINT_ALT_POINT,vRecord.LINEARREFUOM));
							else
								tvFromPointUOM.setText(vRecord.LINEARREFUOM);
						}else if(vRecord.ACK_FROMPOINT_UPLOAD!=null)
						{
							// Clearing a from point that had a value clears both points and their
							// alternate points, then calls notifyValueChange with four empty
							// strings, whose blank branch also clears the references and the row's
							// views.
							vRecord.ACK_FROMPOINT_UPLOAD=null;
							vRecord.ACK_FROMPOINT=null;
							vRecord.ACK_TOPOINT_UPLOAD=null;
							vRecord.ACK_TOPOINT=null;
							vRecord.ACK_FROMPOINT_ALT_POINT=null;
							vRecord.ACK_TOPOINT_ALT_POINT=null;
							pParentFragment.mRecordPosition=mRecpos;
							String refValue[]={"","","",""};
							pParentFragment.notifyValueChange("ACK_FROMPOINT", refValue);
						}
						// Every text change queues the record, even when the text is not yet a
						// number and nothing else changed.
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			//	To Point
			else if(GenericUtility.isStringEqual("ACK_TOPOINT", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {			
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_TOPOINT = s.toString();
						if(!GenericUtility.isStringBlank(vRecord.ACK_TOPOINT)){
							try {
								vRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(vRecord.ACK_TOPOINT);
							} catch (NumberFormatException e) {
								return;
							}
							vRecord.ACK_TOPOINT_ALT_POINT=GenericUtility.getAlternatePointString(vRecord.ACK_TOPOINT_UPLOAD.doubleValue());
							if(!GenericUtility.isEmptyString(vRecord.ACK_TOPOINT_ALT_POINT))
								tvToPointUOM.setText(String.format("%s %s", vRecord.ACK_TOPOINT_ALT_POINT,vRecord.LINEARREFUOM));
							else
								tvToPointUOM.setText(vRecord.LINEARREFUOM);
						}else if(vRecord.ACK_TOPOINT_UPLOAD!=null)
						{
							// Clearing a to point that had a value clears both points in the same
							// way as the from point.
							vRecord.ACK_FROMPOINT_UPLOAD=null;
							vRecord.ACK_FROMPOINT=null;
							vRecord.ACK_TOPOINT_UPLOAD=null;
							vRecord.ACK_TOPOINT=null;
							vRecord.ACK_FROMPOINT_ALT_POINT=null;
							vRecord.ACK_TOPOINT_ALT_POINT=null;
							pParentFragment.mRecordPosition=mRecpos;
							String refValue[]={"","","",""};
							pParentFragment.notifyValueChange("ACK_TOPOINT", refValue);
						}
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos);
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// ToRef
			else if(GenericUtility.isStringEqual("ACK_TOREFDESC", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() 
				{
					public void afterTextChanged(Editable s) 
					{
						vRecord.ACK_TOREFDESC = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					{

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// ToGeoRef
			else if(GenericUtility.isStringEqual("ACK_TOGEOREF", mFieldName))
				etvGeneral.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						vRecord.ACK_TOGEOREF = s.toString();
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			// Any other field: only mark the record as changed
			else
				etvGeneral.addTextChangedListener(new TextWatcher() {

					// Fields without their own case are only queued; their text is not written
					// into the record.
					public void afterTextChanged(Editable s) {
						mIsValueChanged=true;
						addRecord(vRecord,mRecpos); 
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});

			return false;
		}
		
	}
	/**
	 * Hides the progress indicator and opens the list popup with this fragment as handler, so the
	 * choice returns through notifyValueChange under the list's key.
	 */
	private void showLov(LOVData lovData) {
		Utility.currentActivity.showHideProgress(false);
		Variables.REC_POS_LOV=1;
		new LovPopup(mChkLists, this,lovData).Show(getView());
	}

	/**
	 * Asks the permission controller whether the user can update the entity "BCOPCL"; the message
	 * it fills is not used. It is called for every built row and every highlight, so permission
	 * changes apply the next time either happens.
	 */
	private Boolean enforceSecurityInUpdateMode() {
		StringBuilder sbMessage = new StringBuilder();
		PermissionsController permissionsController = new PermissionsController();  //  enforce security on entity
		boolean canSelect = permissionsController.canUpdate("BCOPCL", sbMessage);
		return (canSelect) ? true : false;
	}

	/**
	 * Switches the header fields, save, reset and the follow-up button together;
	 * ShowCheckListItems passes false when update permission is missing.
	 */
	private void enableFields(boolean isEdited) {
		EditText etPerformedByDesc = (EditText) getView().findViewById(R.id.etvPerformedByDesc);
		EditText etReviewedByDesc = (EditText) getView().findViewById(R.id.etReviewedByDesc);		
		mCreateFollowupWOButton.setEnabled(isEdited);
		etReviewedByDesc.setEnabled(isEdited);
		etPerformedByDesc.setEnabled(isEdited);
		ImageButton ibSave = (ImageButton) getView().findViewById(R.id.ibSave);
		ImageButton ibReset = (ImageButton) getView().findViewById(R.id.ibReset);
		ibSave.setEnabled(isEdited);
		ibReset.setEnabled(isEdited);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Only the phone build resizes the summary panel, to a fifth of the display height: 384
		// pixels on a display 1920 pixels tall.
		if (Flags.ISPHONEAPP == true) {
			LinearLayout lnrLayout = (LinearLayout) getActivity().findViewById(R.id.enhancedchecklistviewsummary);
			ViewGroup.LayoutParams params = lnrLayout.getLayoutParams();
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			params.height = (int) (outSize.y * 0.2);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lnrLayout.setLayoutParams(params);
		}
	}
	/**
	 * Declining the discard prompt keeps the edits and the screen open, so nothing is done here.
	 */
	@Override
	public void onDialogNOClick() {

	}
}
