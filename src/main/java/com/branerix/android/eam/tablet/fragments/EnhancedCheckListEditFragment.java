/*
 * Loads, shows and edits the check list items of one work order activity, which it reads from the
 * intent's R5ACTIVITIES extra. onViewCreated creates an EnhancedCheckListDataController, makes
 * this fragment its observer and requests the default header. Results come back to the public
 * methods that take a NotificationData, and ShowCheckListItems draws one inflated row per record
 * in mVal. Row handlers change a record and pass it to addRecord, which queues it in
 * updatedRecords for the page save and shows that row's own save button. mVal, viewObjects and
 * rowViews are all indexed by row position and must stay in step. List-of-values and picker
 * choices return through notifyValueChange, and GIS point choices through onActivityResult.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISPointSelActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends
		EAMBaseFragment implements RecordViewInputHandler,
		ESignatureDialogFragment.OkPressedHandler {

	/**
	 * Tag strings put on the title sequence and description TextViews; addTitleField sets the same
	 * literal strings, and highlightSelectedRow finds those views by tag to recolor them, so the
	 * literals in both places must match.
	 */
	private static final String TXT_TAG_TITLE_SEQ = "title_seq";
	private static final String TXT_TAG_TITLE_DESC = "title_desc";
	/* Member Variable */
	private R5ACTCHECKLISTS mRecordValue = null;
	/**
	 * Set by the follow-up button so that UpdateSuccess or SingleUpdateSuccess request the
	 * follow-up work order or deferred maintenance once the pending save succeeds; both clear it
	 * when they act on it.
	 */
	private Boolean isCreateFollowupWO = false;
	/**
	 * Activity record from the hosting intent. Its ACT_EVENT and ACT_ACT seed the controller in
	 * onViewCreated, and sendDataRVFrgmnt replaces ACT_EVENT before reloading.
	 */
	private R5ACTIVITIES mActivity;
	/**
	 * Vertical container that receives one inflated row per record; rows are later found in it by
	 * findViewWithTag with their Integer position.
	 */
	private LinearLayout itemView = null;

	/**
	 * Row kind from getItemViewType, 0 to 6 for ACK_TYPE 01 to 07. Each row builder sets it, and
	 * addRightSideField and editableFields read it while the same row is being built, so it must
	 * be set before they run.
	 */
	private Integer rowType = -1;
	/**
	 * Row index set by the from/to point list buttons; the map button uses mRecordPosition
	 * instead.
	 *
	 * Index into mVal of the row last touched. Every handler overwrites it before reading mVal.
	 *
	 * This is shared by every row's handlers, so it holds the row touched last. Each handler sets
	 * it before reading mVal.
	 *
	 * Row of the check list item being edited. -1 means no row is selected, and notifyValueChange
	 * then ignores row fields.
	 */
	private Integer recordPosition = -1;
	/**
	 * Row of the numeric field last touched.
	 *
	 * Position of the row whose note was last touched or edited.
	 */
	private Integer notesPosition = -1;

	/**
	 * Working record of the row being edited. The row builders point it at the row's own record in
	 * mVal, while handlers replace it with a fresh copy through copyValsFromSelectedRecord before
	 * changing fields; notifyValueChange and setRecordChanged write from it, so it must describe
	 * the row named by recordPosition.
	 */
	private R5ACTCHECKLISTS currentRecord = null;
	// variable used for single check list update.
	//objects(of views) holder
	/**
	 * This holds one map per built row, keyed by field name, in the order the rows were built.
	 *
	 * One map of row views per check list item, indexed like mVal. SaveFailure turns
	 * mVal.indexOf(record) into an index here, so both lists must keep the same order.
	 *
	 * One map per row position, holding that row's input views by field name plus "ProgressBar"
	 * and "SINGLE_SAVE_BUTTON".
	 */
	private ArrayList<HashMap<String, Object>> viewObjects;
	/**
	 * Records changed but not yet saved, at most one per non-empty ACK_CODE because addRecord
	 * removes an earlier entry with that code first. The page save and follow-up buttons send the
	 * whole list; resetValues nulls it and initValues creates a new empty list.
	 */
	private List<R5ACTCHECKLISTS> updatedRecords = null;

	/**
	 * Set to true whenever a handler passes a change to addRecord. Nothing here sets it back.
	 *
	 * Handlers set this to true on a change; nothing in editableFields sets it back.
	 *
	 * Set to true whenever a note is edited.
	 */
	private Boolean isValueChanged = false;
	/**
	 * Views of the row being built, keyed by record field name. addRightSideField hands the map to
	 * viewObjects and then sets this to null, so a new map must be assigned before each call.
	 *
	 * This is the per-row map of field name to input view, filled during one editableFields call.
	 */
	private HashMap<String, Object> uiViews = null;
	/**
	 * Placeholder shown in place of itemView while there are no records, both before the first
	 * load finishes and after an empty result.
	 */
	private View mNoRecordsView = null;

	/**
	 * Inflated row views keyed by row position. highlightSelectedRow, the keyboard listener and
	 * setFieldChangeHandler look rows up here; resetValues leaves it alone, so a redraw overwrites
	 * entries by position.
	 */
	private HashMap<Integer, Object> rowViews;
	/**
	 * Position of the row whose map button launched the GIS point picker; onActivityResult reads
	 * it together with mCurrentRecord and mCurrentView to write the chosen points back to that
	 * row.
	 */
	private int mRecordPosition;
	
	/**
	 * Position of the highlighted row, -1 when none. highlightSelectedRow skips work when asked
	 * for this same index and uses it to restore the previous row's look.
	 */
	private Integer selectedIndex = -1;
	/**
	 * True while the global layout listener last measured a height gap above 100 pixels, read as
	 * the soft keyboard being open; the scroll to the edited row runs only on the change from
	 * closed to open.
	 */
	private Boolean isOpened = false;
	/**
	 * 1 for the performed-by signature, 2 for the other button; set just before showESignature and
	 * read by it and by eSigOkPressed to choose the signature type and the request.
	 */
	private int eSignatureType = 0;
	/**
	 * Last index recorded by highlightSelectedRow. drawChecklistItems gives focus back to the
	 * child at this index after a redraw when no specific row is to be opened.
	 */
	private int mLastposition =-1;
	/**
	 * The single global layout listener added to the activity content view; kept so
	 * setListnerToRootView can remove the old one before adding a new one on every touch.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mRootLayoutListener = null;
	
	/**
	 * Records in display order: row i shows mVal.get(i). addRecord stores edited copies back at
	 * their position, ShowCheckListItems may insert a repeated occurrence, and SingleUpdateSuccess
	 * may remove one.
	 */
	private List<R5ACTCHECKLISTS> mVal;
	/**
	 * Row view and record whose map button was pressed; onActivityResult uses them to fill that
	 * row's point fields and update the record with the picked points.
	 */
	private View mCurrentView;
	private R5ACTCHECKLISTS mCurrentRecord;
	/**
	 * Hosting activity, used as the Context for every view built in code and as the LovPopup
	 * owner.
	 */
	private EAMBaseActivity mChkLists;

	/**
	 * Job line in the header; visible when the SHOWJOB setting is YES, and
	 * GetDefaultCheckListSuccess hides it again when the header reports no jobs.
	 */
	private LinearLayout mllJob;
	/**
	 * Kept as fields so enableFields can turn them on or off together with the perform, save and
	 * reset buttons.
	 */
	private Button ibCreateFollowupWO;
	private Button ibTaskInstructios;

	/**
	 * Public no-argument constructor, which the platform needs to recreate the fragment.
	 */
	public EnhancedCheckListEditFragment() {
		super();
	}

	/**
	 * Inflates the phone or tablet layout, reads mActivity from the intent and wires the header
	 * controls; mActivity must be set here because onViewCreated reads it straight away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView;
		// Flags.ISPHONEAPP also picks the phone row builder in drawChecklistItems, so both layouts
		// need the view ids that setupControl and onViewCreated look up.
		if (Flags.ISPHONEAPP) {
			rootView = inflater.inflate(
					R.layout.enhancedchecklist_phone, container,
					false);
		} else {
			rootView = inflater.inflate(R.layout.enhancedchecklist, container,
					false);
		}
		// onViewCreated reads ACT_EVENT and ACT_ACT from this record without a null check, so the
		// hosting intent must supply the R5ACTIVITIES extra.
		mActivity = (R5ACTIVITIES) getActivity().getIntent()
				.getSerializableExtra("R5ACTIVITIES");
		// The inflated view is passed in because getView() does not return it until onCreateView
		// has returned.
		setupControl(rootView);
		return rootView;
	}

	/**
	 * Gives the item list a fixed height of 96% of the display height when the host is a dialog
	 * activity; for example a display 1200 pixels tall gives 1152.
	 */
	private void setLayoutHeight(View rootView) {
		// Matches when the host class name contains EAMBaseDialogActivity's simple name, so any
		// class whose name contains that text is treated the same way.
		if (getActivity().getClass().toString()
				.contains(EAMBaseDialogActivity.class.getSimpleName())) {
			LinearLayout chklists = (LinearLayout) rootView
					.findViewById(R.id.itemLayout);
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;
			chklists.getLayoutParams().height = (int) (height * 0.96f);
		}
	}

	/**
	 * Finds the list containers, sets up the controller and requests the default header. Rows are
	 * drawn later when the results arrive, so the no-records view stays visible until then.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayout summaryLayout = (LinearLayout) this.getView().findViewById(
				R.id.enhancedchecklistviewsummary);
		itemView = (LinearLayout) this.getView().findViewById(
				R.id.itemLayout);
		// The no-records placeholder sits inside the summary layout rather than in itemView, so
		// removing rows from itemView leaves it in place.
		mNoRecordsView = summaryLayout.findViewById(R.id.rlNoRecords);

		itemView.setVisibility(View.GONE);
		mNoRecordsView.setVisibility(View.VISIBLE);

		mChkLists = (EAMBaseActivity) this.getActivity();

		// A new controller per view creation; woNum and ACK_ACT below tell it which work order and
		// activity to load.
		mDataController = (EAMBaseController) new EnhancedCheckListDataController();
		// Setting observer before any request makes sure the controller's results reach this
		// fragment.
		mDataController.observer = this;

		((EnhancedCheckListDataController) mDataController).woNum = mActivity.ACT_EVENT;
		((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = mActivity.ACT_ACT;

		// SHOWJOB read through getINCRLINO; any value other than YES hides the job line and sets
		// the selected job to "0".
		String chkBoxKey = GenericUtility.getINCRLINO("SHOWJOB");
		mllJob = (LinearLayout) this.getView().findViewById(
				R.id.llJob);
		if (chkBoxKey.equals("YES")) {
			mllJob.setVisibility(View.VISIBLE);
		} else {
			mllJob.setVisibility(View.GONE);
			((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0";
		}

		// Progress is shown before the request; ShowCheckListItems, GetCheckListSuccess and
		// Failure hide it again. An exception is only logged, leaving the progress indicator on.
		try {
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController)
					.getCheckListsDefault();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		// The page starts with no unsaved changes; initValues must run before any row is built
		// because row building writes into uiViews and updatedRecords.
		Utility.getSession().setisRecordChanged(false);
		initValues();
		setupTexts(view);
		setEvents(view);
	}

	/**
	 * Drops everything tied to the drawn rows: records, queued changes, uiViews, viewObjects, the
	 * selection and the controller's faultRecords, then empties itemView. viewObjects stays null
	 * until drawChecklistItems creates a new list.
	 */
	private void resetValues() {
		eSignatureType = 0;
		mRecordValue = null;
		currentRecord = null;
		uiViews = null;
		updatedRecords = null;
		viewObjects = null;
		selectedIndex = -1;
		// Removes the drawn rows; rowViews keeps its entries, and the next drawing overwrites them
		// by position.
		itemView.removeAllViews();
		((EnhancedCheckListDataController) mDataController).faultRecords
				.clear();
		// Recreates the uiViews and updatedRecords just nulled, so the next row build and the next
		// change have somewhere to go.
		initValues();
	}

	/**
	 * Throws away local edits and reloads the whole checklist for mActivity.ACT_EVENT; used by the
	 * reset button, sendDataRVFrgmnt and onDialogYESClick.
	 */
	private void reloadView() {

		// Runs first so no queued change or old view map survives into the reload.
		resetValues();
		((TextView) this.getView().findViewById(R.id.tvPerform)).setText("");
		((TextView) this.getView().findViewById(R.id.tvReview)).setText("");
		((EnhancedCheckListDataController) mDataController).woNum = mActivity.ACT_EVENT;
		// An exception from the request is only logged, leaving the progress indicator shown.
		try {
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController)
					.getCheckListsDefault();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		Utility.getSession().setisRecordChanged(false);
	}

	/**
	 * Creates whichever of updatedRecords, uiViews and rowViews is null and leaves existing ones
	 * as they are, so repeated calls keep what is already there.
	 */
	@SuppressLint("UseSparseArrays")
	private void initValues() {
		if (updatedRecords == null) {
			updatedRecords = new ArrayList<R5ACTCHECKLISTS>();
		}
		if (uiViews == null) {
			uiViews = new HashMap<String, Object>();
		}
		if (rowViews == null) {
			rowViews = new HashMap<Integer, Object>();
		}
	}

	/**
	 * Fixed header labels passed through setLableText; tvcheckSequence and tvMeterReadingLabel
	 * carry the Performed By and Reviewed By labels.
	 */
	private void setupTexts(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Checklist");
		GenericUtility.setLableText(rootView, R.id.TextView02, "Activity-Trade");
		GenericUtility.setLableText(rootView, R.id.tvcheckSequence, "Performed By");
		GenericUtility.setLableText(rootView, R.id.tvMeterReadingLabel, "Reviewed By");
		GenericUtility.setLableText(rootView, R.id.tvNoRecords, "No Records");
	}

	/**
	 * Wires the follow-up and task instruction buttons; a WOFUTYPE setting of DM relabels the
	 * follow-up button for deferred maintenance.
	 */
	private void setEvents(View rootView) {
		ibCreateFollowupWO = (Button) rootView.findViewById(R.id.ibCreateFollowupWO);
		// Read once for the label; the click handler reads WOFUTYPE again at click time to choose
		// the request.
		String strWFType = GenericUtility.getWoOrgOption("WOFUTYPE");
		if(GenericUtility.isStringEqual(strWFType, "DM"))
				ibCreateFollowupWO.setText(GenericUtility.getString("Create Deferred Maintenance"));
		else
		ibCreateFollowupWO.setText(GenericUtility.getString("Create Follow-up WO"));
		// With changes queued, the save goes first and UpdateSuccess creates the follow-up once it
		// succeeds; with nothing queued the follow-up is requested at once.
		ibCreateFollowupWO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before either branch so UpdateSuccess knows to continue with the follow-up
				// after the save.
				isCreateFollowupWO = true;
				if (updatedRecords.isEmpty() == false) {
					Utility.currentActivity.showHideProgress(true);
					((EnhancedCheckListDataController) mDataController)
							.updateCheckList(updatedRecords);
				} else {
					// Nothing is waiting to be saved, so the changed flag is cleared before the
					// follow-up request.
					Utility.getSession().isRecordChanged = Boolean.FALSE;
					Utility.currentActivity.showHideProgress(true);
					// DM selects deferred maintenance; any other WOFUTYPE value creates a
					// follow-up work order.
					if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "DM"))
						((EnhancedCheckListDataController) mDataController)
								.createDeferredMaintenance();
					else
					((EnhancedCheckListDataController) mDataController)
							.createFollowUpWorkOrder();
				}
			}
		});

		
	// Task instructions open in their own activity with mActivity as R5ACTIVITIES.
	ibTaskInstructios = (Button) rootView.findViewById(R.id.ibTaskInstructios);
	ibTaskInstructios.setText(GenericUtility.getString("Task Instructions"));
	ibTaskInstructios.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent taskInstructions = new Intent(
					getActivity(), ChecklistTaskInstructionsActivity.class);
			taskInstructions.putExtra("R5ACTIVITIES", mActivity);
			startActivity(taskInstructions);
		}
	});

	}

	/**
	 * Opens the signature dialog with this fragment as its OK handler; the certificate option is
	 * turned off and the signature type comes from eSignatureType, so that field must be set
	 * first.
	 */
	private void showESignature() {
		FragmentManager frgM = getFragmentManager();
		ESignatureDialogFragment frmDialog = new ESignatureDialogFragment(this);
		frmDialog.isEnableCert = false;
		// PB01 for eSignatureType 1, RB01 for any other value.
		if(eSignatureType == 1)
			frmDialog.sigRType = "PB01";
		else
			frmDialog.sigRType = "RB01";
		frmDialog.show(frgM, "");
	}

	/**
	 * Sets Variables.REC_POS_LOV to 1 and shows a LovPopup over the fragment view with this
	 * fragment as handler; the field names requested through here are the ones notifyValueChange
	 * handles.
	 */
	private void ShowLov(LOVData lov) {

		Variables.REC_POS_LOV = 1;
		LovPopup downloadPopup = new LovPopup(mChkLists, this,lov);
		downloadPopup.Show(getView());

	}
	
	/**
	 * Turns the page buttons on or off together: follow-up, task instructions, perform, review,
	 * save and reset. Row inputs are left as they are, since they get their enabled state when
	 * rows are built.
	 */
	private void enableFields(boolean isEnable){
		Button perform = (Button) getView().findViewById(R.id.performbutton);
		Button review = (Button) getView().findViewById(R.id.reviewbutton);
		
		ibCreateFollowupWO.setEnabled(isEnable);
		ibTaskInstructios.setEnabled(isEnable);
		perform.setEnabled(isEnable);
		review.setEnabled(isEnable);
		
		ImageButton ibutton = (ImageButton)getView().findViewById(R.id.ibSave);
		ImageButton ibReset = (ImageButton)getView().findViewById(R.id.ibReset);
		ibutton.setEnabled(isEnable);
		ibReset.setEnabled(isEnable);
	}
	
	/**
	 * Takes a new work order code from values[0] and reloads for it; with no ACT_EVENT on
	 * mActivity nothing happens.
	 */
	@Override
	public void sendDataRVFrgmnt(String[] values) {
		// The controller's ACK_ACT and activity are cleared below so the reload is not tied to the
		// previous activity code.
		if (mActivity.ACT_EVENT != null) {
			mActivity.ACT_EVENT = values[0];
			((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = null;
			((EnhancedCheckListDataController) mDataController).activity = null;

			// reloadView resets local state and requests the default header for the new ACT_EVENT.
			reloadView();

			// reloadView already reached initValues through resetValues, so this call finds every
			// collection present and leaves them as they are.
			initValues();
		}
	}

	/**
	 * Wires the header controls of the freshly inflated view: activity and job lists, the two
	 * signature buttons, save, reset and close; New and Delete are hidden.
	 */
	private void setupControl(View view) {

		// The activity list is requested as ACK_ACT; notifyValueChange shows the choice and
		// reloads the checklist for it.
		Button lovButton = (Button) view.findViewById(R.id.lovbutton);
		lovButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLov(mDataController.getLOVDataSource("ACK_ACT"));
			}
		});
		
		// The job list is requested as JOB SELECTOR; notifyValueChange stores the chosen job and
		// requests the items again.
		Button lovJobSelector = (Button) view.findViewById(R.id.Joblovbutton);
		lovJobSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLov(mDataController.getLOVDataSource("JOB SELECTOR"));
			}
		});
		
		// Both signature buttons store their type before opening the dialog, because
		// showESignature and eSigOkPressed read it.
		Button performbtn = (Button) view.findViewById(R.id.performbutton);
		performbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eSignatureType = 1;
				showESignature();
			}
		});
		
		Button reviewbtn = (Button) view.findViewById(R.id.reviewbutton);
		reviewbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eSignatureType = 2;
				showESignature();
			}
		});

		// Page save: sends all queued records in one updateCheckList request.
		ImageButton ibSave = (ImageButton) view.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing queued no request is made and only the changed flag is cleared.
				if (updatedRecords.isEmpty() == false) {
					Utility.currentActivity.showHideProgress(true);
					((EnhancedCheckListDataController) mDataController)
							.updateCheckList(updatedRecords);
				} else {
					Utility.getSession().isRecordChanged = Boolean.FALSE;
				}
			}
		});
		
		// New and Delete are hidden, so rows cannot be added or removed from this page.
		ImageButton ibNew = (ImageButton) view.findViewById(R.id.ibNew);
		ibNew.setVisibility(View.GONE);
		ImageButton ibDel = (ImageButton) view.findViewById(R.id.ibDelete);
		ibDel.setVisibility(View.GONE);
		ImageButton ibReset = (ImageButton) view.findViewById(R.id.ibReset);

		// Reset reloads from the start, dropping every queued edit, then clears the changed flag.
		ibReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadView();
				Utility.getSession().setisRecordChanged(false);
			}
		});

		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		// Close finishes the hosting activity directly.
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getActivity().finish();
			}
		});
	}

	/**
	 * Asks ActivityPermissionController whether the WCJACK function may be updated for the
	 * intent's R5EVENTS and mActivity; the message builder is not read afterwards. Called for each
	 * row build and on every row touch.
	 */
	private Boolean enforceSecurityInUpdateMode() {
		StringBuilder message = new StringBuilder();
		R5EVENTS event = (R5EVENTS) getActivity().getIntent()
				.getSerializableExtra("R5EVENTS");
		// A new controller per call, so the answer reflects the current event and activity each
		// time.
		return new ActivityPermissionController(event, mActivity)
				.canUpdate("WCJACK", message);
	}

	/**
	 * Maps currentRecord.ACK_TYPE 01 to 07 onto 0 to 6; for example 05 gives 4. Any other code
	 * falls back to 0, the completed checkbox row, and a null ACK_TYPE or currentRecord throws.
	 */
	private int getItemViewType() {
		if (currentRecord.ACK_TYPE.compareTo("01") == 0) {
			return 0;
		} else if (currentRecord.ACK_TYPE.compareTo("02") == 0) {
			return 1;
		} else if (currentRecord.ACK_TYPE.compareTo("03") == 0) {
			return 2;
		} else if (currentRecord.ACK_TYPE.compareTo("04") == 0) {
			return 3;
		} else if (currentRecord.ACK_TYPE.compareTo("05") == 0) {
			return 4;
		} else if (currentRecord.ACK_TYPE.compareTo("06") == 0) {
			return 5;
		} else if (currentRecord.ACK_TYPE.compareTo("07") == 0) {
			return 6;
		} else {
			return 0;
		}
	}

	/**
	 * Marks the row at index with the selector color and white title text, then gives the
	 * previously selected row a white box with a thin border and its normal title style.
	 */
	private void highlightSelectedRow(int index) {
		// Without update permission nothing is highlighted, so read-only pages keep every row
		// plain.
		if (enforceSecurityInUpdateMode() == false) {
			return;
		}
		// Asking for the row already selected does nothing; -1 right after resetValues is such a
		// case.
		if (selectedIndex != index) {
			View view = (View) rowViews.get(index);
			View prevView = (View) rowViews.get(selectedIndex);
			// Recorded even when no view exists for index, so drawChecklistItems can use it to
			// restore focus.
			mLastposition = index;
			if (view != null) {
				// Rows are tagged with their position when built; only a view whose tag matches
				// index is recolored.
				if((Integer)view.getTag() == index){
					LinearLayout location = (LinearLayout) view
						.findViewById(R.id.llchklisttitle);
					view.setBackgroundColor(Utility.getResources().getColor(
							R.color.listselector));
					// The title TextViews are found by the tags addTitleField sets; a title
					// without them keeps its colors.
					if (location.findViewWithTag(TXT_TAG_TITLE_SEQ) != null
							&& location.findViewWithTag(TXT_TAG_TITLE_DESC) != null) {
						TextView seqTv = (TextView) location
								.findViewWithTag(TXT_TAG_TITLE_SEQ);
						seqTv.setTextColor(Utility.getResources().getColor(
								R.color.white));
						TextView descTV = (TextView) location
								.findViewWithTag(TXT_TAG_TITLE_DESC);
						descTV.setTextColor(Utility.getResources().getColor(
								R.color.white));
					}
				}
				// The previous row is restored only when the new index has a view, so
				// selectedIndex and the highlight move together.
				if (prevView != null) {
					LinearLayout chkLstTitle = (LinearLayout) prevView
							.findViewById(R.id.llchklisttitle);
					// A new drawable per restore: a 1-pixel border in the header color around a
					// white fill.
					GradientDrawable shape = new GradientDrawable();
					shape.setStroke(1, Utility.getResources().getColor(
							R.color.eamheader_background));
					shape.setColor(Utility.getResources().getColor(
							R.color.white));
					prevView.setBackground(shape);
					if (chkLstTitle.findViewWithTag(TXT_TAG_TITLE_SEQ) != null
							&& chkLstTitle.findViewWithTag(TXT_TAG_TITLE_DESC) != null) {
						TextView seqTv = (TextView) chkLstTitle
								.findViewWithTag(TXT_TAG_TITLE_SEQ);
						// HiliteText puts back the title text look that the white selection text
						// replaced.
						int style = R.style.HiliteText;
						seqTv.setTextAppearance(mChkLists, style);
						TextView descTV = (TextView) chkLstTitle
								.findViewWithTag(TXT_TAG_TITLE_DESC);
						descTV.setTextAppearance(mChkLists, style);
					}
				}
				// Updated only when a view exists for index, so a missing row leaves the old
				// selection in place.
				selectedIndex = index;
			}
		}
	}

	/**
	 * Installs one global layout listener on the activity content view, replacing any earlier one.
	 * When the keyboard appears it scrolls to the row at notesPosition, so callers set
	 * notesPosition before calling this.
	 */
	private void setListnerToRootView() {
		final View activityRootView = mChkLists.getWindow()
				.getDecorView()
				.findViewById(android.R.id.content);
		// Removing the old listener first keeps repeated touches from stacking listeners on the
		// same view tree.
		if (mRootLayoutListener != null) {
			activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootLayoutListener);
		}
		// Runs on every layout of the activity, long after the touch that installed it.
		mRootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						// Layout events can arrive after the fragment's view is destroyed; without
						// a view there is nothing to scroll.
						if(getView() == null)
							return;
						// Root height minus content height; for example a root of 1920 and content
						// of 1100 give 820, above 100, so the keyboard counts as open.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- activityRootView.getHeight();
						// a large height difference is taken as the soft keyboard being shown
						if (heightDiff > 100) {
							// The scroll happens once per keyboard opening, on the first layout
							// that sees the gap.
							if (isOpened == false) {
								final ScrollView sView = (ScrollView) getView().findViewById(
										R.id.scroller);
								// The row is looked up at layout time, so the latest notesPosition
								// is used.
								if (sView != null) {
									View view = (View) rowViews
											.get(notesPosition);

									if (view != null) {
										final int x = view.getLeft();
										final int y = view.getTop();
										// Posting lets the current layout pass finish before
										// scrolling to the row's left and top offsets.
										sView.post(new Runnable() {
											public void run() {
												sView.scrollTo(x, y);
											}
										});
									}
								}
							}
							// Stays true while the gap remains, and is cleared once the gap drops
							// to 100 or less, so the next opening scrolls again.
							isOpened = true;
						} else if (isOpened) {
							isOpened = false;
						}
					}
				};
		// The listener stays registered until the next call replaces it.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener);
	}

    /**
     * Builds the layout of a single checklist row (titles, side fields, notes, comments,
     * per-type values and the save button) and adds it to the item container.
     */
    @SuppressLint("SetTextI18n")
    private void buildItemLayout(final int vCurrPosition, final View view) {
        // currentRecord is the row's own record in mVal here, not a copy, so the builders below
        // read the stored values; getItemViewType then reads its ACK_TYPE.
        currentRecord = mRecordValue;
        // rowType must be known before addRightSideField builds the type-specific inputs.
        rowType = getItemViewType();
        // Checked once per row; the result enables or disables every input of the row.
        final Boolean isEditable = enforceSecurityInUpdateMode();

        LinearLayout ll1 = view.findViewById(R.id.llchklisttitle);
        // addTitleField starts with initValues, which gives this row a fresh uiViews, and files
        // the error view there; the linear reference views and then addRightSideField add to the
        // same map.
        addTitleField(ll1, currentRecord);

        LinearLayout llLinearLayout = view.findViewById(R.id.llLinearReferencelayout);
        // Rows without LINEARREFUOM hide the linear reference block and put no point views into
        // uiViews.
        if (currentRecord.LINEARREFUOM == null) {
            llLinearLayout.setVisibility(View.GONE);
        } else {
            MapLinearSectionDetails(currentRecord, vCurrPosition, view, isEditable);
        }

        // Equipment code right-aligned with a colon, description left-aligned next to it.
        TextView tvEquipmentCode = view.findViewById(R.id.tvEquipmentCode);
        tvEquipmentCode.setText(currentRecord.ACK_OBJECT + ": ");
        tvEquipmentCode.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        TextView tvEquipmentDescription = view.findViewById(R.id.tvEquipmentDescription);
        tvEquipmentDescription.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        tvEquipmentDescription.setText(currentRecord.ACK_OBJECT_DESC);


        LinearLayout ll2 = view.findViewById(R.id.llchklistleft);
        // Formatted only when ACK_UPDATED is set; otherwise the date value is left empty.
        String vDateUpdated = mVal.get(vCurrPosition).ACK_UPDATED != null ? GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED) : null;
        addLeftSideField(ll2, GenericUtility.getString("Date Updated") + ": ", vDateUpdated);
        addLeftSideField(ll2, GenericUtility.getString("Follow-up WO-Activity") + ": ", currentRecord.ACK_FOLLOWUPEVENT);
        addLeftSideField(ll2, GenericUtility.getString("Occurrence") + ": ", currentRecord.ACK_OCCURRENCE);

        // Reference appears only when ACK_REFERENCE is not empty, laid out by showFields, the
        // two-column helper the phone rows use.
        String vRefLabel = GenericUtility.getString("Reference") + ": ";
        if (!GenericUtility.isEmptyString(currentRecord.ACK_REFERENCE)) {
            showFields(ll2, vRefLabel, currentRecord.ACK_REFERENCE);
        }


        // Type 05 adds a meter reading line, type 06 aspect and point lines; other types add
        // neither.
        if (currentRecord.ACK_TYPE.compareTo("05") == 0) {
            addLeftSideField(ll2, GenericUtility.getString("Meter Reading") + ": ", currentRecord.ACK_READING);
        } else if (currentRecord.ACK_TYPE.compareTo("06") == 0) {
            String aspectLabel = GenericUtility.getString("Aspect") + ": ";
            String pointLabel = GenericUtility.getString("Point") + ": ";
            addLeftSideField(ll2, aspectLabel, currentRecord.ACK_ASPECT);
            addLeftSideField(ll2, pointLabel, currentRecord.ACK_POINT);

        }

        LinearLayout ll3 = view.findViewById(R.id.llchklistright);
        // Builds the type-specific inputs and appends this row's uiViews to viewObjects. Rows are
        // built in position order into a new list, so the map lands at index vCurrPosition, which
        // the lookup further down relies on.
        addRightSideField(ll3, vCurrPosition, view, isEditable);

        // Keeps the three container layouts from taking focus away from the inputs inside them.
        ll1.setFocusable(false);
        ll2.setFocusable(false);
        ll3.setFocusable(false);

        TextView tvNotesTitle = view.findViewById(R.id.tvNoteTitle);
        tvNotesTitle.setText(GenericUtility.getString("Note") + ": ");
        final EditText etNotes = view.findViewById(R.id.etchNotes);
        // The tag lets the note handlers find this row's position at event time.
        etNotes.setTag(vCurrPosition);
        etNotes.setText(mVal.get(vCurrPosition).ACK_NOTES);
        etNotes.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Touching the note selects its row and arranges a scroll to it when the keyboard opens.
        etNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // notesPosition must be set before setListnerToRootView so the keyboard listener
                // scrolls to this row.
                notesPosition = (Integer) etNotes.getTag();
                highlightSelectedRow(notesPosition);
                v.requestFocus();
                ((EditText) v).setCursorVisible(true);
                setListnerToRootView();

                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        // Added after the stored note was set, so loading the note does not mark the row changed.
        etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Position comes from the tag at edit time, matching the row the field belongs to.
                notesPosition = (Integer) etNotes.getTag();
                // The note is written to the record in mVal itself rather than a copy, and
                // addRecord then queues that same object.
                R5ACTCHECKLISTS recorddata = mVal.get(notesPosition);
                recorddata.ACK_NOTES = s.toString();
                isValueChanged = true;
                addRecord(recorddata, notesPosition);
            }
        });

        // Without update permission the note is shown but cannot be edited.
        etNotes.setEnabled(isEditable);

        LinearLayout llCommentsLayout = view.findViewById(R.id.llCommentsLayout);
        Button btnComments = llCommentsLayout.findViewById(R.id.btnComments);
        // The comments button appears when ACK_COMMENT is +; otherwise the whole comments line is
        // hidden.
        if (!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+")) {

            // Captured at build time, so the button opens the comments of the record the row was
            // built from.
            final R5ACTCHECKLISTS vClickedRecord = mVal.get(vCurrPosition);

            llCommentsLayout.setVisibility(View.VISIBLE);
            btnComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment entry in ChecklistTaskInstructionsActivity with add mode
                    // off and the save button hidden.
                    Intent commentsIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
                    R5ADDETAILS vAddetailsRecord = new R5ADDETAILS();
                    // TCLI, type * and the task checklist code select the comment to show.
                    vAddetailsRecord.ADD_ENTITY = "TCLI";
                    vAddetailsRecord.ADD_TYPE = "*";
                    vAddetailsRecord.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
                    commentsIntent.putExtra("R5ADDETAILS", vAddetailsRecord);
                    commentsIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
                    commentsIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
                    commentsIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
                    commentsIntent.putExtra(Constants.CheckListComments, "CheckListComments");
                    startActivity(commentsIntent);
                }
            });


        } else {
            llCommentsLayout.setVisibility(View.GONE);
        }


        // The row's map was just filed by addRightSideField; its inputs are now filled from the
        // stored values, after they exist.
        HashMap<String, Object> mixChildListObj = viewObjects.get(vCurrPosition);
        switch (rowType) {
            case 0:
                // Blank ACK_COMPLETED leaves the box unchecked; + checks it and any other value
                // unchecks it.
                if (!GenericUtility.isStringBlank(currentRecord.ACK_COMPLETED)) {
                    if (currentRecord.ACK_COMPLETED.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_COMPLETED")).setChecked(true);
                    } else {
                        ((CheckBox) mixChildListObj.get("ACK_COMPLETED")).setChecked(false);
                    }
                }
                break;
            case 1:
                // Yes and No are each checked when their flag is +; any other or blank value
                // leaves the box unchecked.
                if (!GenericUtility.isStringBlank(currentRecord.ACK_YES)) {
                    if (currentRecord.ACK_YES.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_YES")).setChecked(true);
                    }
                }
                if (!GenericUtility.isStringBlank(currentRecord.ACK_NO)) {
                    if (currentRecord.ACK_NO.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_NO")).setChecked(true);
                    }
                }
                break;
            case 2:
                // The tag check confirms the stored view belongs to this row before showing the
                // finding text.
                if (Integer.valueOf(vCurrPosition).equals(((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).getTag())) {
                    ((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
                }
                break;
            case 3:
                String displayvalue = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    // Stored values are shown in plain notation without trailing zeros; for
                    // example 12.500 shows as 12.5 and 1E+3 as 1000. A value that is not a number
                    // makes the BigDecimal constructor throw.
                    displayvalue = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayvalue);
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 4:
                String displayV2 = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    displayV2 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayV2);
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 5:
                String displayV3 = null;
                if (!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
                    displayV3 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
                }
                ((EditText) mixChildListObj.get("ACK_VALUE")).setText(displayV3);
                if (Integer.valueOf(vCurrPosition).equals(((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).getTag())) {
                    ((TextView) mixChildListObj.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
                }
                ((TextView) mixChildListObj.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
                break;
            case 6:
                // Ok and Repairs Needed are checked from + flags; the resolution field shows
                // ACK_RESOLUTION_DESC when a resolution code is present.
                if (!GenericUtility.isStringBlank(currentRecord.ACK_OK)) {
                    if (currentRecord.ACK_OK.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_OK")).setChecked(true);
                    }
                }
                if (!GenericUtility.isStringBlank(currentRecord.ACK_REPAIRSNEEDED)) {
                    if (currentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0) {
                        ((CheckBox) mixChildListObj.get("ACK_REPAIRSNEEDED")).setChecked(true);
                    }
                }
                // The code decides whether the description is shown; a description without a code
                // is not displayed.
                if (!GenericUtility.isStringBlank(currentRecord.ACK_RESOLUTION)) {
                    ((TextView) mixChildListObj.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
                }
                break;
            default:
                break;
        }
        // The final occurrence box exists only when addRightSideField found a non-blank
        // ACK_OCCURRENCE for this row.
        if (!GenericUtility.isStringBlank(currentRecord.ACK_FINALOCCURRENCE)) {
            if (currentRecord.ACK_FINALOCCURRENCE.compareTo("+") == 0) {
                ((CheckBox) mixChildListObj.get("ACK_FINALOCCURRENCE")).setChecked(true);
            }
        }

        if (!GenericUtility.isStringBlank(currentRecord.ACK_FOLLOWUP)) {
            if (currentRecord.ACK_FOLLOWUP.compareTo("+") == 0) {
                ((CheckBox) mixChildListObj.get("ACK_FOLLOWUP")).setChecked(true);
            }
        }

        // Progress bar and save button go into the row's map so addRecord, SingleUpdateSuccess and
        // the failure handlers can switch between them.
        final ProgressBar vProgressBar = view.findViewById(R.id.progressBar);

        // Filed under the key ProgressBar, which addRecord and SingleUpdateFailure read back.
        mixChildListObj.put("ProgressBar", vProgressBar);

        final Button vSaveButton = view.findViewById(R.id.ibSingleSave);
        vSaveButton.setText(GenericUtility.getString("Save"));
        // ROW_POSITION travels with the record so single-save results can find their row;
        // copyValsFromSelectedRecord carries it over to copies.
        currentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
        // currentRecord is the row's own object here, so this puts the same record back at its
        // position.
        mVal.set(vCurrPosition,currentRecord);

        // The single save sends only this row's record, independently of the page save queue.
        vSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides and the progress bar shows until the result arrives;
                // SingleUpdateFailure brings the button back and SingleUpdateSuccess hides the
                // bar.
                vSaveButton.setVisibility(View.GONE);
                vProgressBar.setVisibility(View.VISIBLE);
                ((EnhancedCheckListDataController)(mDataController)).updateSingleCheckList(mVal.get(vCurrPosition), true);

            }


        });
        // The map object is already the list element, so the set below keeps the same entry.
        mixChildListObj.put("SINGLE_SAVE_BUTTON", vSaveButton);
        viewObjects.set(vCurrPosition, mixChildListObj);
        // The tag equals the position; highlightSelectedRow, addRecord and the single save
        // handlers rely on it.
        view.setTag(vCurrPosition);
        itemView.addView(view);
        // Registered by position so the highlight and keyboard code can find the row later.
        rowViews.put(vCurrPosition, view);


    }

    /**
     * Sets the six from and to labels of the linear reference block from translated texts.
     */
    private void setLinearSectionLocalizedText(View itemView) {


        TextView tvFromPointTitle = itemView.findViewById(R.id.tvFromPointTitle);
        tvFromPointTitle.setText(GenericUtility.getString("From Point") + ": ");
        TextView tvFromGeoRefTitle = itemView.findViewById(R.id.tvFromGeoRefTitle);
        tvFromGeoRefTitle.setText(GenericUtility.getString("From Geographical Ref.") + ": ");

        TextView tvFromRefDescTitle = itemView.findViewById(R.id.tvFromRefDescTitle);
        tvFromRefDescTitle.setText(GenericUtility.getString("From Ref. Description") + ": ");

        TextView tvToPointTitle = itemView.findViewById(R.id.tvToPointTitle);
        tvToPointTitle.setText(GenericUtility.getString("To Point") + ": ");

        TextView tvToGeoRefTitle = itemView.findViewById(R.id.tvToGeoRefTitle);
        tvToGeoRefTitle.setText(GenericUtility.getString("To Geographical Ref.") + ": ");

        TextView tvToRefDescTitle = itemView.findViewById(R.id.tvToRefDescTitle);
        tvToRefDescTitle.setText(GenericUtility.getString("To Ref. Description") + ": ");
    }

    /**
     * Fills the tablet linear reference block of one row and wires its map button, point list
     * buttons and text fields. Every input is tagged with position and put into uiViews, so this
     * must run while uiViews belongs to this row, before addRightSideField hands it over; editMode
     * enables or disables them all.
     */
    private void MapLinearSectionDetails(final R5ACTCHECKLISTS record, final int position, View row, Boolean editMode) {
        R5EVENTS event = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        // GISMAPS is read once per row and captured by the map button handler.
        final String vGISMaps = GenericUtility.getInstallParameterValue("GISMAPS");

        ImageButton btnMap = (ImageButton) row.findViewById(R.id.icnMap);
        btnMap.setEnabled(editMode);

        // The map button checks the map settings and opens the GIS point picker for the record's
        // equipment and current points.
        btnMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Map settings are looked up at click time from the record's equipment code,
                // organization and department.
                GISMapConfiguration mapConfig = getMapConfig(record);
                String errorMessage = "";

                // With GISMAPS GLOBAL a usable map is required: no configuration, or an offline
                // one without a geodatabase path, produces an error message instead of opening the
                // picker.
                if (GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") &&
                        (mapConfig == null || (mapConfig.isOffline && GenericUtility.isEmptyString(mapConfig.geodatabaseDestinationPath)))) {
                    // The last sync errors are shown when present, since they explain why the map
                    // files are missing.
                    if (mapConfig != null && !GenericUtility.isEmptyString(mapConfig.lastSyncErrors)) {
                        errorMessage = mapConfig.lastSyncErrors;
                    }
                    else {
                        errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                    }
                }

                // An empty message means the map check passed.
                if (GenericUtility.isEmptyString(errorMessage)) {
                    // show an alert message when GIS authorization error exists
                    if (mapConfig != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {
                        DialogUtility.showAlertDialog(Utility.currentActivity,
                                GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Mobile"));
                    } else {
                        // The picker receives the map configuration id when known, the equipment
                        // and the current from and to points.
                        Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (mapConfig != null)
                            intent.putExtra("MAPCONFIGURATIONID", mapConfig.id);
                        intent.putExtra("EQUIPMENT", record.ACK_OBJECT);
                        intent.putExtra("EQUIPMENT_ORG", record.ACK_OBJECT_ORG);
                        intent.putExtra("EQUIPMENT_FROMPOINT", record.ACK_FROMPOINT);
                        intent.putExtra("EQUIPMENT_TOPOINT", record.ACK_TOPOINT);
                        // Record, row view and position are kept for onActivityResult, which
                        // writes the picked points back.
                        mCurrentRecord = record;
                        mCurrentView = row;
                        mRecordPosition = position;
                        // Request code 1 is used here and in the relaunch inside onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }
                else {
                    DialogUtility.showAlertDialog(Utility.currentActivity,
                            errorMessage, GenericUtility.getString("OK"),
                            GenericUtility.getString("EAM Mobile"));
                }
            }
        });

        // Labels are set for every row that reaches this method.
        setLinearSectionLocalizedText(row);

        // The caller only calls this when LINEARREFUOM is set, so this block runs for every linear
        // row.
        if(record.LINEARREFUOM != null) {
            //From Alt Point UOM
            TextView txtFromAltPointUOM = (TextView) row.findViewById(R.id.tvFromPointUOM);
            // The unit label shows the alternate point followed by the unit description, or the
            // unit description alone when there is no alternate point.
            if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT))
                txtFromAltPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(record.LINEARREFUOM)));
            else
                txtFromAltPointUOM.setText(GenericUtility.getLinearUOMDesc(record.LINEARREFUOM));
            txtFromAltPointUOM.setTag(position);
            // Stored so notifyValueChange can update the label after a point is picked.
            uiViews.put("ACK_FROMPOINT_ALT_POINT", txtFromAltPointUOM);

            //To Alt Point UOM
            TextView txtToAltPointUOM = (TextView) row.findViewById(R.id.tvToPointUOM);
            if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT))
                txtToAltPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(record.LINEARREFUOM)));
            else
                txtToAltPointUOM.setText(GenericUtility.getLinearUOMDesc(record.LINEARREFUOM));
            txtToAltPointUOM.setTag(position);
            uiViews.put("ACK_TOPOINT_ALT_POINT", txtToAltPointUOM);
        }

        // Tagged with position so notifyValueChange can confirm a stored view belongs to the row
        // it is changing.
        EditText txtFromPoint = (EditText)row.findViewById(R.id.etfrompoint);
        txtFromPoint.setTag(position);
        txtFromPoint.setEnabled(editMode);
        uiViews.put("ACK_FROMPOINT", txtFromPoint);
        // The from point is shown rounded to the equipment's precision with trailing zeros
        // trimmed; when convertStringToDouble returns null the field is left empty.
        Double temp_val1 = UtilNum.convertStringToDouble(mVal.get(position).ACK_FROMPOINT);
        if (temp_val1 != null)
        {
            Double display_val1 = UtilNum.round(temp_val1.doubleValue(), GenericUtility.getObjectPrecision(currentRecord.ACK_OBJECT, currentRecord.ACK_OBJECT_ORG), 0);
            txtFromPoint.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(display_val1.toString())));
        }

        // setFieldChangeHandler attaches, on touch, the watcher that writes this field back into
        // the record.
        txtFromPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMPOINT", this));

        // Numeric setup and the number format filter limit what can be typed as a point.
        UtilNum.setupNumberFields(txtFromPoint);
        txtFromPoint.setFilters(UtilNum.setNumberFormatFilter());

        // The list button next to the from point opens the point list for this row.
        ImageButton fromPointView = (ImageButton) row.findViewById(R.id.btnFromImageButton);
        fromPointView.setEnabled(editMode);

        // recordPosition selects this row, and the controller's mRecordValue is set to the record
        // in mVal; notifyValueChange later edits that same object.
        fromPointView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                recordPosition = position;
                // Also refreshes currentRecord as a copy, although the point cases of
                // notifyValueChange read the controller's record instead.
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = mVal.get(recordPosition);

                // The chosen point returns through notifyValueChange under ACK_FROMPOINT.
                ShowLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
            }
        });

        // Reference description and georef fields are plain text, written back by
        // setFieldChangeHandler.
        EditText txtFromReferenceDesc = (EditText)row.findViewById(R.id.etfromrefdesc);
        txtFromReferenceDesc.setEnabled(editMode);
        txtFromReferenceDesc.setTag(position);
        uiViews.put("ACK_FROMREFDESC", txtFromReferenceDesc);
        txtFromReferenceDesc.setText(mVal.get(position).ACK_FROMREFDESC);
        txtFromReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMREFDESC", this));

        EditText txtFromGeo = (EditText)row.findViewById(R.id.etfromGeoref);
        txtFromGeo.setTag(position);
        txtFromGeo.setEnabled(editMode);
        uiViews.put("ACK_FROMGEOREF", txtFromGeo);
        txtFromGeo.setText(mVal.get(position).ACK_FROMGEOREF);

        txtFromGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMGEOREF", this));

        // The to point follows the same rounding, tagging and watcher rules as the from point.
        EditText txtToPoint = (EditText)row.findViewById(R.id.ettopoint);
        txtToPoint.setTag(position);
        txtToPoint.setEnabled(editMode);
        uiViews.put("ACK_TOPOINT", txtToPoint);
        // Rounded with the precision of currentRecord's equipment, which is this row's record
        // during building.
        Double temp_val2 = UtilNum.convertStringToDouble(mVal.get(position).ACK_TOPOINT);
        if (temp_val2 != null)
        {
            Double display_val2 = UtilNum.round(temp_val2.doubleValue(),  GenericUtility.getObjectPrecision(currentRecord.ACK_OBJECT, currentRecord.ACK_OBJECT_ORG), 0);
            txtToPoint.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(display_val2.toString())));
        }

        txtToPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOPOINT", this));

        UtilNum.setupNumberFields(txtToPoint);
        txtToPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnToPoint = (ImageButton) row.findViewById(R.id.btnToImageButton);
        imgbtnToPoint.setEnabled(editMode);

        // Selects this row and opens the point list; the choice returns through notifyValueChange
        // under ACK_TOPOINT.
        imgbtnToPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = mVal.get(recordPosition);

                ShowLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
            }
        });

        // Tagged and filed like the other text fields so notifyValueChange can clear or fill it.
        EditText txtToReferenceDesc = (EditText)row.findViewById(R.id.ettorefdesc);
        txtToReferenceDesc.setEnabled(editMode);
        txtToReferenceDesc.setTag(position);
        uiViews.put("ACK_TOREFDESC", txtToReferenceDesc);
        txtToReferenceDesc.setText(mVal.get(position).ACK_TOREFDESC);
        txtToReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOREFDESC", this));

        EditText txtToGeo = (EditText)row.findViewById(R.id.ettoGeoref);
        txtToGeo.setEnabled(editMode);
        txtToGeo.setTag(position);
        uiViews.put("ACK_TOGEOREF", txtToGeo);
        txtToGeo.setText(mVal.get(position).ACK_TOGEOREF);

        txtToGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOGEOREF", this));
    }

    /**
     * Phone version of MapLinearSectionDetails. It differs in showing LINEARREFUOM itself instead
     * of its description, setting the points as stored without rounding, enabling the unit labels
     * with editMode, and casting the inputs to CustomEditText.
     */
    private void MapLinearSectionDetailsPhone(final R5ACTCHECKLISTS record, final int position, View row, Boolean editMode) {
        R5EVENTS event = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        final String vGISMaps = GenericUtility.getInstallParameterValue("GISMAPS");

        ImageButton btnMap = (ImageButton) row.findViewById(R.id.icnMap);
        btnMap.setEnabled(editMode);
        btnMap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                GISMapConfiguration mapConfig = getMapConfig(record);
                String errorMessage = "";

                if (GenericUtility.isStringEqualIgnoreCase(vGISMaps, "GLOBAL") &&
                        (mapConfig == null || (mapConfig.isOffline && GenericUtility.isEmptyString(mapConfig.geodatabaseDestinationPath)))) {
                    if (mapConfig != null && !GenericUtility.isEmptyString(mapConfig.lastSyncErrors)) {
                        errorMessage = mapConfig.lastSyncErrors;
                    }
                    else {
                        errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                    }
                }

                if (GenericUtility.isEmptyString(errorMessage)) {
                    // show an alert message when GIS authorization error exists
                    if (mapConfig != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists())) {
                        DialogUtility.showAlertDialog(Utility.currentActivity,
                                GISHelper.getAuthErrorIfExists(), GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Mobile"));
                    } else {
                        Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (mapConfig != null)
                            intent.putExtra("MAPCONFIGURATIONID", mapConfig.id);
                        intent.putExtra("EQUIPMENT", record.ACK_OBJECT);
                        intent.putExtra("EQUIPMENT_ORG", record.ACK_OBJECT_ORG);
                        intent.putExtra("EQUIPMENT_FROMPOINT", record.ACK_FROMPOINT);
                        intent.putExtra("EQUIPMENT_TOPOINT", record.ACK_TOPOINT);
                        mCurrentRecord = record;
                        mCurrentView = row;
                        mRecordPosition = position;
                        startActivityForResult(intent, 1);
                    }
                }
                else {
                    DialogUtility.showAlertDialog(Utility.currentActivity,
                            errorMessage, GenericUtility.getString("OK"),
                            GenericUtility.getString("EAM Mobile"));
                }
            }
        });

        //From Alt point uom
        TextView txtFromAltPointUOM  = (TextView) row.findViewById(R.id.tvFromPointUOM);
        // The unit labels here are enabled with editMode as well as the inputs.
        txtFromAltPointUOM.setEnabled(editMode);
        setLinearSectionLocalizedText(row);
        // Alternate point followed by the raw LINEARREFUOM, or LINEARREFUOM alone.
        if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT))
            txtFromAltPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT, record.LINEARREFUOM));
        else
            txtFromAltPointUOM.setText(record.LINEARREFUOM);

        txtFromAltPointUOM.setTag(position);
        uiViews.put("ACK_FROMPOINT_ALT_POINT", txtFromAltPointUOM);

        //To Alt Point UOM
        TextView txtToAltPointUOM  = (TextView) row.findViewById(R.id.tvToPointUOM);
        txtToAltPointUOM.setEnabled(editMode);
        if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT))
            txtToAltPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT, record.LINEARREFUOM));
        else
            txtToAltPointUOM.setText(record.LINEARREFUOM);

        txtToAltPointUOM.setTag(position);
        uiViews.put("ACK_TOPOINT_ALT_POINT", txtToAltPointUOM);

        // The cast requires the phone row layout to use CustomEditText for these ids.
        EditText txtFromPoint = (CustomEditText)row.findViewById(R.id.etfrompoint);
        txtFromPoint.setEnabled(editMode);
        txtFromPoint.setTag(position);
        uiViews.put("ACK_FROMPOINT", txtFromPoint);
        // The stored point string is shown as it is, without the rounding the tablet rows apply.
        txtFromPoint.setText(mVal.get(position).ACK_FROMPOINT);
        txtFromPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMPOINT", this));

        UtilNum.setupNumberFields(txtFromPoint);
        txtFromPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnFromPoint = (ImageButton) row.findViewById(R.id.btnFromImageButton);
        imgbtnFromPoint.setEnabled(editMode);

        // As on the tablet, the button selects the row and hands the record in mVal to the
        // controller before the list opens.
        imgbtnFromPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = mVal.get(recordPosition);

                ShowLov(mDataController.getLOVDataSource("ACK_FROMPOINT"));
            }
        });

        EditText txtFromReferenceDesc = (CustomEditText)row.findViewById(R.id.etfromrefdesc);
        txtFromReferenceDesc.setEnabled(editMode);
        txtFromReferenceDesc.setTag(position);
        uiViews.put("ACK_FROMREFDESC", txtFromReferenceDesc);
        txtFromReferenceDesc.setText(mVal.get(position).ACK_FROMREFDESC);
        txtFromReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMREFDESC", this));

        EditText txtFromGeo = (CustomEditText)row.findViewById(R.id.etfromGeoref);
        txtFromGeo.setEnabled(editMode);
        txtFromGeo.setTag(position);
        uiViews.put("ACK_FROMGEOREF", txtFromGeo);
        txtFromGeo.setText(mVal.get(position).ACK_FROMGEOREF);
        txtFromGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_FROMGEOREF", this));

        EditText txtToPoint = (CustomEditText)row.findViewById(R.id.ettopoint);
        txtToPoint.setEnabled(editMode);
        txtToPoint.setTag(position);
        uiViews.put("ACK_TOPOINT", txtToPoint);
        txtToPoint.setText(mVal.get(position).ACK_TOPOINT);
        txtToPoint.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOPOINT", this));

        UtilNum.setupNumberFields(txtToPoint);
        txtToPoint.setFilters(UtilNum.setNumberFormatFilter());

        ImageButton imgbtnToPoint = (ImageButton) row.findViewById(R.id.btnToImageButton);
        imgbtnToPoint.setEnabled(editMode);

        imgbtnToPoint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                recordPosition = position;
                copyValsFromSelectedRecord(mVal.get(recordPosition));

                ((EnhancedCheckListDataController) mDataController).mRecordValue = mVal.get(recordPosition);

                ShowLov(mDataController.getLOVDataSource("ACK_TOPOINT"));
            }
        });

        EditText txtToReferenceDesc = (CustomEditText)row.findViewById(R.id.ettorefdesc);
        txtToReferenceDesc.setEnabled(editMode);
        txtToReferenceDesc.setTag(position);
        uiViews.put("ACK_TOREFDESC", txtToReferenceDesc);
        txtToReferenceDesc.setText(mVal.get(position).ACK_TOREFDESC);
        txtToReferenceDesc.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOREFDESC", this));

        EditText txtToGeo = (CustomEditText)row.findViewById(R.id.ettoGeoref);
        txtToGeo.setEnabled(editMode);
        txtToGeo.setTag(position);
        uiViews.put("ACK_TOGEOREF", txtToGeo);
        txtToGeo.setText(mVal.get(position).ACK_TOGEOREF);
        txtToGeo.setOnTouchListener(new EnhancedCheckListEditFragment.setFieldChangeHandler(position, "ACK_TOGEOREF", this));
    }

    /**
     * Handles the GIS point picker result. A RELOADMAPCONFIGURATIONID means another map was
     * chosen, and the picker is started again for the same record; otherwise the returned points
     * are written to the record when they differ. The request code is not checked.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // A cancelled picker that returns no data changes nothing.
        if ( data != null )
        {
            String reloadMapConfigurationID = data.getStringExtra( "RELOADMAPCONFIGURATIONID" );
            if ( ! GenericUtility.isEmptyString( reloadMapConfigurationID ) )
            {
                // Another map configuration was chosen: relaunch point selection with it
                Intent launchGIS = new Intent( getActivity(), GISPointSelActivity.class );
                launchGIS.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                // The chosen configuration id is passed on, with an empty RELOADMAPCONFIGURATIONID
                // so the next result is read as points.
                launchGIS.putExtra( "MAPCONFIGURATIONID", reloadMapConfigurationID );
                launchGIS.putExtra( "RELOADMAPCONFIGURATIONID", "" );

                launchGIS.putExtra( "EQUIPMENT", mCurrentRecord.ACK_OBJECT );
                launchGIS.putExtra( "EQUIPMENT_ORG", mCurrentRecord.ACK_OBJECT_ORG );
                launchGIS.putExtra( "EQUIPMENT_FROMPOINT", mCurrentRecord.ACK_FROMPOINT );
                launchGIS.putExtra( "EQUIPMENT_TOPOINT", mCurrentRecord.ACK_TOPOINT );


                startActivityForResult( launchGIS, 1 );
            }
            else
            {
                // Points come back as strings; either may be null or blank.
                String laFrompoint = data.getStringExtra( "FROMPOINT" );
                String laToPoint = data.getStringExtra( "TOPOINT" );


                // Compared with the row in mVal at mRecordPosition, so returning the same points
                // queues nothing.
                if ( ! GenericUtility.isStringEqual(laFrompoint, mVal.get (mRecordPosition).ACK_FROMPOINT) ||
                        ! GenericUtility.isStringEqual(laToPoint, mVal.get( mRecordPosition ).ACK_TOPOINT ) )
                {
                    // Both ends are overwritten together, even when only one changed.
                    mCurrentRecord.ACK_FROMPOINT = data.getStringExtra( "FROMPOINT" );
                    // The upload value is a BigDecimal of the point, or null for a blank point; a
                    // point that is not a number makes the constructor throw.
                    mCurrentRecord.ACK_FROMPOINT_UPLOAD = GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT)
                            ? null : new BigDecimal(mCurrentRecord.ACK_FROMPOINT);
                    mCurrentRecord.ACK_TOPOINT = data.getStringExtra( "TOPOINT" );
                    mCurrentRecord.ACK_TOPOINT_UPLOAD = GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)
                            ? null : new BigDecimal(mCurrentRecord.ACK_TOPOINT);

                    // The fields are found in the row view kept when the map button was pressed.
                    EditText et_from_point = (EditText) mCurrentView.findViewById( R.id.etfrompoint );
                    EditText et_to_point = (EditText) mCurrentView.findViewById( R.id.ettopoint);

                    et_from_point.setText( mCurrentRecord.ACK_FROMPOINT );
                    et_to_point.setText( mCurrentRecord.ACK_TOPOINT );
                    // The flag must be set right before addRecord, which acts only while it is
                    // true.
                    isValueChanged = true;
                    // Queues the record and stores it at mRecordPosition in mVal.
                    addRecord(mCurrentRecord, mRecordPosition);
                }
            }
        }
    }
    /**
     * Fills a row's title area: regulated, color, comment and alert icons, then the sequence,
     * required marker, description and an error line.
     */
    private void addTitleField(LinearLayout parent, R5ACTCHECKLISTS sequence)
                {
        // initValues gives this row a new uiViews after the previous row's map was handed to
        // viewObjects.
        initValues();
        // This LayoutParams object is shared below by the sequence, description and error views,
        // so later changes to it reach all three.
        LinearLayout.LayoutParams Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Callchildparams.leftMargin = 5;

        LinearLayout left = (LinearLayout)parent.findViewById(R.id.llchklisttitleleft);
        LinearLayout right = (LinearLayout)parent.findViewById(R.id.llchklisttitleright);
        ImageView regulatedImage = (ImageView) parent.findViewById( R.id.icnRegulated );
        ImageView alertImage = (ImageView) parent.findViewById( R.id.icnAlert );
        // The regulated icon shows when mREGULATED is +.
        if (!GenericUtility.isEmptyString( sequence.mREGULATED ) && sequence.mREGULATED.equals( "+" ))
        {
            regulatedImage.setVisibility( View.VISIBLE );
        }
        else
        {
            regulatedImage.setVisibility( View.GONE );
        }

        ImageView colorImageForSequence = (ImageView) parent.findViewById( R.id.icnColor );
        if ( ! GenericUtility.isEmptyString( sequence.ACK_COLOR ) )
        {
            // ACK_COLOR is stored without the #; for example FF0000 becomes #FF0000. A value
            // Color.parseColor cannot read makes it throw.
            String color = "#" + sequence.ACK_COLOR;
            colorImageForSequence.setBackgroundColor( Color.parseColor( color ) );
            colorImageForSequence.setVisibility( View.VISIBLE );
        }
        else
        {
            colorImageForSequence.setVisibility( View.GONE );
        }

        // The comment icon follows the same + test as the comments button in the row builders.
        ImageView commentsImage = (ImageView) parent.findViewById( R.id.icnComments );
        if (!GenericUtility.isEmptyString( sequence.ACK_COMMENT ) && sequence.ACK_COMMENT.equals( "+" ))
        {
            commentsImage.setVisibility( View.VISIBLE );
        }
        else
        {
            commentsImage.setVisibility( View.GONE );
        }

        // The tags set below match TXT_TAG_TITLE_SEQ and TXT_TAG_TITLE_DESC, which
        // highlightSelectedRow looks for.
        TextView field = new TextView(mChkLists);
        field.setGravity ( Gravity.LEFT );
        field.setTextAppearance(mChkLists, R.style.HiliteText);
        field.setTag("title_seq");
        // Because the params object is shared, the weight 1 set in the error branch also applies
        // to the sequence and description views.
        Callchildparams.leftMargin = 5;
        field.setLayoutParams(Callchildparams);

        // The required marker gets its own params so it stays at the top next to the sequence.
        LinearLayout.LayoutParams requiredParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView required = new TextView(mChkLists);
        requiredParams.leftMargin = 5;
        requiredParams.gravity = Gravity.TOP;
        required.setGravity ( Gravity.TOP );
        required.setLayoutParams(requiredParams);

        TextView descField = new TextView(mChkLists);
        descField.setGravity ( Gravity.LEFT );
        descField.setTag("title_desc");
        descField.setTextAppearance(mChkLists, R.style.HiliteText);
        Callchildparams.leftMargin = 5;
        descField.setLayoutParams(Callchildparams);


        // Created for every row so save failures have a view to fill later.
        TextView errField = new TextView(mChkLists);
        // A record with an error message shows its title in a fixed blue and the message in red;
        // the required marker and alert icon are not set in this branch.
        if (sequence.ACK_ERRORMESSAGE != null )
        {
            field.setGravity ( Gravity.LEFT );
            field.setTextSize( 14 );
            field.setTextColor( Color.parseColor( "#2F6CA2" ) );
            descField.setGravity ( Gravity.LEFT );
            descField.setTextSize( 14 );
            descField.setTextColor( Color.parseColor( "#2F6CA2" ) );
            Callchildparams.leftMargin = 5;
            Callchildparams.weight = 1;
            // The error line takes the remaining width of the right-hand part.
            errField.setLayoutParams(Callchildparams);
            errField.setTextColor( Color.RED );
            errField.setGravity ( Gravity.TOP );
            field.setText( sequence.ACK_SEQUENCE );
            descField.setText( sequence.ACK_DESC );
            errField.setText( sequence.ACK_ERRORMESSAGE );

        }
        else
        {
            // Without an error the error view is hidden but still filed, so SaveFailure and
            // SingleUpdateFailure can show text in it later.
            field.setText( sequence.ACK_SEQUENCE );
            // YES shows a red star and the alert icon, WARN an orange star and the alert icon;
            // other values show neither.
            if( GenericUtility.isStringEqual(sequence.ACK_REQUIREDTOCLOSE, "YES"))
            {
                required.setTextColor( Color.RED );
                required.setText( "*" );
                 alertImage.setVisibility( View.VISIBLE );
            }
            else if (GenericUtility.isStringEqual( sequence.ACK_REQUIREDTOCLOSE, "WARN"))
            {
                required.setTextColor( Color.parseColor( "#FFA500" ) );
                required.setText( "*" );
                alertImage.setVisibility( View.VISIBLE );
            }

            descField.setText( sequence.ACK_DESC );
            errField.setVisibility( View.GONE );
        }
        // Filed under ACK_ERRORMESSAGE, the key SaveFailure, SingleUpdateFailure and
        // SingleUpdateSuccess read.
        uiViews.put( "ACK_ERRORMESSAGE", errField );
        // Sequence, marker and description on the left, error on the right.
        left.addView(field);
        left.addView(required);
        left.addView(descField);
        right.addView(errField);
    }

    /**
     * Builds an R5OBJECTS key from the record's equipment code and organization plus its
     * department, and asks GISSettingsManager for the map configuration; callers treat null as no
     * configuration.
     */
    private GISMapConfiguration getMapConfig( R5ACTCHECKLISTS chkList )
    {
        R5OBJECTS obj = new R5OBJECTS();
        obj.OBJ_CODE = chkList.ACK_OBJECT;
        obj.OBJ_ORG = chkList.ACK_OBJECT_ORG;
        // The department is looked up through getEquipmentDept for the code and organization.
        obj.OBJ_MRC = GenericUtility.getEquipmentDept( obj.OBJ_CODE, obj.OBJ_ORG );

        return GISSettingsManager.getEquipmentMapConfiguration( obj );
    }

  /**
   * Adds one label and value line to the left column of a tablet row, label and value taking equal
   * width.
   */
  private void addLeftSideField( LinearLayout parent, String fieldName, String fieldValue )
    {
        LinearLayout.LayoutParams Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        LinearLayout llRow = new LinearLayout( mChkLists );
        llRow.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView field = new TextView( mChkLists );

        // Width 0 with weight 1 lets the label and value split the line evenly.
        Callchildparams.leftMargin = 5;
        Callchildparams.width = 0;
        Callchildparams.weight = 1;
        field.setLayoutParams( Callchildparams );
        field.setTextAppearance(mChkLists,  R.style.TextFieldMediumText);
        field.setText(fieldName);
        field.setGravity ( Gravity.LEFT );
        field.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        llRow.addView( field );

            // A label equal to the translated Meter Reading followed by a colon with no space gets
            // a checkbox in place of the value text.
            if( fieldName.compareTo( GenericUtility.getString("Meter Reading") + ":") == 0)
            {
                CheckBox meterReadingField = new CheckBox( mChkLists );
                // setSelected marks the box's selected state when a value exists; its checked
                // state is left as it is.
                if( fieldValue == null)
                    meterReadingField.setSelected( false );
                else
                    meterReadingField.setSelected( true );

                meterReadingField.setFocusable( false );
                meterReadingField.setGravity ( Gravity.START );
                llRow.addView( meterReadingField );
            }
            else
            {
                TextView fieldValueText = new TextView( mChkLists );
                // New params for the value so it does not share the label's object.
                Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);


                // The value style comes through the application context rather than mChkLists.
                fieldValueText.setTextAppearance( Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumBlackText );
                fieldValueText.setGravity ( Gravity.LEFT );
                Callchildparams.width = 0;
                Callchildparams.weight = 1;
                fieldValueText.setLayoutParams( Callchildparams );
                fieldValueText.setText( fieldValue );
                fieldValueText.setTextAlignment( View.TEXT_ALIGNMENT_VIEW_END );
                llRow.addView( fieldValueText );
            }
        parent.addView( llRow );
        }

	/**
	 * Builds the tablet row's type-specific inputs from rowType, then the follow-up line with the
	 * resolution and final occurrence parts. Every input is tagged with position and put into
	 * uiViews, which is then appended to viewObjects and set to null; rows must therefore be built
	 * in position order, and this must be the last step that fills a row's map.
	 */
	@SuppressLint("SetTextI18n")
	private void addRightSideField(LinearLayout vRightSide1, final int position, View view, Boolean isView) {

		// rowLayout holds the type inputs, followUpLayout the resolution, follow-up and final
		// occurrence parts.
		LinearLayout rowLayout = new LinearLayout(view.getContext());
		rowLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											1.0f));
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Both lines fill the width with equal layout weight.
		LinearLayout followUpLayout = new LinearLayout(view.getContext());
		followUpLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											1.0f));
		followUpLayout.setOrientation(LinearLayout.HORIZONTAL);
		// First label, reused by every type with its own text.
		TextView vColon1 = new TextView(mChkLists);
		vColon1.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		vColon1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		vColon1.setGravity(Gravity.RIGHT);
		// A LayoutParams object is applied by reference, so later changes to lparams1 also reach
		// every view that was given it.
		LayoutParams lparams1 = new LayoutParams(
									LayoutParams.WRAP_CONTENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
		lparams1.leftMargin = 0;
		lparams1.width = 0;
		lparams1.weight = (float) 0.01;
		vColon1.setLayoutParams(lparams1);
		
		// Label and text of the resolution, placed on the follow-up line only for type 6.
		TextView vResolutionLabel = new TextView(mChkLists);
		vResolutionLabel.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
		TextView vResolutionTextView = new TextView(mChkLists);
		vResolutionLabel.setGravity(Gravity.RIGHT);
		
		// Margins here give the resolution line its spacing above and below.
		LayoutParams resolutionLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				1.0f);
		resolutionLayoutParams.leftMargin = 0;
		resolutionLayoutParams.topMargin = 20;
		resolutionLayoutParams.width = 0;
		resolutionLayoutParams.bottomMargin = 10;
		resolutionLayoutParams.weight = (float) 0.01;
		vResolutionLabel.setLayoutParams(resolutionLayoutParams);
		 	
		
		// Second label, used by types 1 and 6 for No and Repairs Needed.
		TextView columnLabel = new TextView(mChkLists);
		lparams1.leftMargin = 0;
		lparams1.width = 0;
		lparams1.weight = 3;
		// columnLabel now shares lparams1 with vColon1, so the weight 3 set just above applies to
		// both.
		columnLabel.setLayoutParams(lparams1);
		columnLabel.setGravity(Gravity.RIGHT);
		columnLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		columnLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		// Type 0: a single Completed checkbox.
		if(rowType == 0){
			// Not focusable, so tapping it does not take focus from text fields.
			final CheckBox chkCompleted = new CheckBox(mChkLists);
			// Non-focusable, as set here; the click handler still runs.
			chkCompleted.setFocusable(false);
			chkCompleted.setEnabled(isView);
			chkCompleted.setTag(position);
			chkCompleted.setGravity(Gravity.END);
			chkCompleted.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// The position comes from the tag, and the handler works on a copy, so mVal
					// changes only when addRecord stores the copy.
					recordPosition 	  = (Integer) chkCompleted.getTag();		
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					// The stored flag is the reference; null counts as -, so unchecking a box that
					// was never set changes nothing.
					String refValue = mVal.get(recordPosition).ACK_COMPLETED;

					if (refValue == null) {
						refValue = "-";
					}

					if (chkCompleted.isChecked()) {
						currentRecord.ACK_COMPLETED = "+";
					} else {
						currentRecord.ACK_COMPLETED = "-";
					} 

					// For example stored + and now unchecked gives - against +, so the copy is
					// queued.
					if (currentRecord.ACK_COMPLETED.compareTo(refValue) != 0) {

						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});
		
			vColon1.setText(GenericUtility.getString("Completed") + ":");
			vColon1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			rowLayout.addView(vColon1);	
			rowLayout.addView(chkCompleted);

			// Filed under the record field it edits, so buildItemLayout can set its checked state.
			uiViews.put("ACK_COMPLETED", chkCompleted);
		
		} else if(rowType == 1){
			  		 
			// Resets the shared params to a thin label before the Yes and No labels use them.
			lparams1.leftMargin = 0;
			lparams1.width = 0;
			lparams1.weight = (float) 0.01;
			vColon1.setLayoutParams(lparams1);			 
			vColon1.setText(GenericUtility.getString("Yes") + ":");
			columnLabel.setText(GenericUtility.getString("No") + ":");

			// Yes and No act as a pair on screen and in the record.
			final CheckBox chkYes = new CheckBox(mChkLists);
			final CheckBox chkNo  = new CheckBox(mChkLists);

			chkYes.setTag(position);
			chkNo.setTag(position);
			chkNo.setEnabled(isView);
			chkYes.setEnabled(isView);

			// Checking Yes clears No on screen and in the copy; unchecking Yes leaves No alone.
			chkYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 						= (Integer) chkYes.getTag();

					R5ACTCHECKLISTS actchecklists = mVal.get(recordPosition);
					copyValsFromSelectedRecord(actchecklists);
					highlightSelectedRow(position);

					// The checked state is read after the click has toggled it.
					if(chkYes.isChecked()){

						chkNo.setChecked(false);
						currentRecord.ACK_YES = "+";
						currentRecord.ACK_NO = "-";
					}else{
						currentRecord.ACK_YES = "-";		
					}

					// Unlike No, the reference is the stored ACK_YES as it is, compared through
					// isStringEqual.
					String refValue = "-";

					if (actchecklists != null) {
						refValue = actchecklists.ACK_YES;
					}		

					// Queued only when ACK_YES differs from the stored value.
					if (!GenericUtility.isStringEqual(currentRecord.ACK_YES, refValue)) {
						
						isValueChanged = true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});

			// Mirror of the Yes handler: checking No clears Yes; the stored ACK_NO, null counted
			// as -, is the reference.
			chkNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	   = (Integer) chkNo.getTag();				
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					// Only ACK_NO is compared, so a change that only clears Yes is not queued on
					// its own.
					String refValue = mVal.get(recordPosition).ACK_NO;

					if (refValue == null) {
						refValue = "-";
					}

					if (chkNo.isChecked()) {

						chkYes.setChecked(false);
						currentRecord.ACK_NO  = "+";
						currentRecord.ACK_YES = "-";
					} else{
						currentRecord.ACK_NO = "-";
					}

					// For example stored null and now checked gives + against -, so the copy is
					// queued.
					if (currentRecord.ACK_NO.compareTo(refValue) != 0) {

						isValueChanged = true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});       		 
			rowLayout.addView(vColon1);
			rowLayout.addView(chkYes);
			rowLayout.addView(columnLabel);
			rowLayout.addView(chkNo);

			uiViews.put("ACK_YES"	, chkYes);
			uiViews.put("ACK_NO"	, chkNo);

		} else if(rowType == 2){

			// Type 2: a finding chosen from a list.
			vColon1.setText(GenericUtility.getString("Result") + ":");
			lparams1.leftMargin = 2;
			lparams1.weight = 2;
			vColon1.setLayoutParams(lparams1);

			// Shows ACK_FINDINGDISPLAY; buildItemLayout sets its text after the map is filed.
			final TextView 	vResultTextView = new TextView(mChkLists);
			vResultTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			lparams1.leftMargin = 2;
			lparams1.weight = 4;			      	 
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			// vColon1 and this view share lparams1, so both end up with weight 4.
			vResultTextView.setLayoutParams(lparams1);
			vResultTextView.setTag(position);
			uiViews.put("ACK_FINDING_DISPLAY", vResultTextView);

			vResultTextView.setEnabled(isView);

			// Tapping selects the row, hands the copy to the controller as mRecordValue and opens
			// the local finding list.
			vResultTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	   = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					
					//set RecordValue for Lov Data
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					// Requested as ACK_FINDING; notifyValueChange handles that name and edits
					// currentRecord, the copy made here.
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_FINDING"));
				}
			});

			rowLayout.addView(vColon1);
			rowLayout.addView(vResultTextView);

		} else if(rowType == 3){

			// Type 3: a numeric result with its unit.
			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 2;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			// The label and result share resultLayoutParams, so changing its weight here affects
			// both.
			resultLayoutParams.weight = 4;
			final EditText etResult = new EditText(mChkLists);
			etResult.setEnabled(isView);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setLayoutParams(resultLayoutParams);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(position);

			uiViews.put("ACK_VALUE", etResult);

			// The text watcher is attached when the field is touched rather than when it is built,
			// so filling in the stored value does not queue the row.
			etResult.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) etResult.getTag();
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					// Every edit writes ACK_VALUE into a fresh copy of the row and queues it at
					// once.
					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {
							
							 recordPosition = (Integer) etResult.getTag();		
							 copyValsFromSelectedRecord(mVal.get(recordPosition));
							 // The device decimal separator is turned into a dot; for example 12,5
							 // becomes 12.5 where the separator is a comma.
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							 
							 isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);			
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	

						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {	}
					});
					return false;
				}
			});

			etResult.setBackgroundResource(R.drawable.checklist_txt_background);
			// Shared params: this weight of 0.05 also reaches the label and result field that
			// received the same object.
			resultLayoutParams.weight = (float) 0.05;
			TextView vUomTextView = new TextView(mChkLists);
			vUomTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomTextView.setBackgroundResource(R.drawable.checklist_txt_background);		 	 
			vUomTextView.setLayoutParams(resultLayoutParams);
			vUomTextView.setEnabled(isView);

			// Filed as ACK_UOM so buildItemLayout can show the unit.
			uiViews.put("ACK_UOM", vUomTextView);

			rowLayout.addView(vColon1);
			rowLayout.addView(etResult);
			rowLayout.addView(vUomTextView);
		} else if(rowType == 4){

			// Type 4: same inputs as type 3, a numeric result with its unit.
			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 2;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 4;

			// Built and wired like the type 3 result field.
			final EditText etResult = new EditText(mChkLists);			 	 
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setLayoutParams(resultLayoutParams);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(position);
			etResult.setEnabled(isView);

			uiViews.put("ACK_VALUE", etResult);

			// Same touch behavior as type 3: select the row, note it for the keyboard scroll and
			// attach the watcher.
			etResult.setOnTouchListener(new OnTouchListener() {


				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) etResult.getTag();
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {

							recordPosition = (Integer) etResult.getTag();		
							copyValsFromSelectedRecord(mVal.get(recordPosition));
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);			
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}

						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {	}
					});
					return false;
				}
			});

			// The background is set after the listener, which has no effect on either.
			etResult.setBackgroundResource(R.drawable.checklist_txt_background);
			 
			TextView vUomTextView = new TextView(mChkLists);
			vUomTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vUomTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			vUomTextView.setEnabled(isView);
			// Shared params again, so all three views end with weight 0.05.
			resultLayoutParams.weight = (float) 0.05;
			vUomTextView.setLayoutParams(resultLayoutParams);

			uiViews.put("ACK_UOM", vUomTextView);
			rowLayout.addView(vColon1);
			rowLayout.addView(etResult);
			rowLayout.addView(vUomTextView);

		} else if(rowType == 5){

			// Type 5: a finding from a list plus a numeric value and its unit.
			LayoutParams resultLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			resultLayoutParams.weight = 4;
			resultLayoutParams.leftMargin = 2;
			vColon1.setText(GenericUtility.getString("Result") + ":");
			vColon1.setLayoutParams(resultLayoutParams);
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 4;

			// The finding part behaves like type 2.
			final TextView vPCheckListFinding = new TextView(mChkLists);
			vPCheckListFinding.setEnabled(isView);
			vPCheckListFinding.setLayoutParams(resultLayoutParams);
			vPCheckListFinding.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vPCheckListFinding.setBackgroundResource(R.drawable.checklist_txt_background);
			vPCheckListFinding.setTag(position);
			// highlightSelectedRow runs before the copy here, the reverse of type 2, with the same
			// result.
			vPCheckListFinding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 	   = position;
					highlightSelectedRow(position);
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_FINDING"));
				}
			});
			// The value and unit views reuse the same params object, so the weights set last apply
			// to all of them.
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 3;
			 
			// The numeric part behaves like type 3.
			final EditText vResultValue1 = new EditText(mChkLists); 
			vResultValue1.setEnabled(isView);
			vResultValue1.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue1.setBackgroundResource(R.drawable.checklist_txt_background);     
			vResultValue1.setLayoutParams(resultLayoutParams);
			vResultValue1.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(vResultValue1);		
			vResultValue1.setFilters(UtilNum.setNumberFormatFilter());
			vResultValue1.setTag(position);
			// Each edit writes ACK_VALUE into a fresh copy and queues it.
			vResultValue1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					recordPosition 			= (Integer) vResultValue1.getTag();				
					highlightSelectedRow(position);
					v.requestFocus();
					EditText et = ((EditText)v);			
					et.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();				

					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable s) {	

							 recordPosition = (Integer) vResultValue1.getTag();	
							 copyValsFromSelectedRecord(mVal.get(recordPosition));
							 currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(),UtilNum.getDecimalSeparatorSign(),'.');
							 isValueChanged   = true;
							 addRecord(currentRecord, recordPosition);						 
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}

						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {	}
					});
					return false;
				}
			});

			// Unit view, filed as ACK_UOM.
			resultLayoutParams.leftMargin = 2;
			resultLayoutParams.weight = 1;
			TextView vResultValue2 = new TextView(mChkLists);	
			vResultValue2.setEnabled(isView);
			vResultValue2.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultValue2.setBackgroundResource(R.drawable.checklist_txt_background);
			vResultValue2.setLayoutParams(resultLayoutParams);			
			rowLayout.addView(vColon1);
			rowLayout.addView(vPCheckListFinding);
			rowLayout.addView(vResultValue1);
			rowLayout.addView(vResultValue2);
 
			// Three keys for type 5: finding text, value and unit.
			uiViews.put("ACK_FINDING_DISPLAY"  	, vPCheckListFinding);
			uiViews.put("ACK_VALUE"	   			, vResultValue1);
			uiViews.put("ACK_UOM"					, vResultValue2);
		} else if(rowType == 6){

			// Type 6: Ok and Repairs Needed checkboxes plus a resolution picked from a list.
			LayoutParams okLayoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);
			okLayoutParams.leftMargin = 0;
			okLayoutParams.width = 0;
			okLayoutParams.weight = 1;
			vColon1.setLayoutParams(okLayoutParams);		 
			vColon1.setText(GenericUtility.getString("Ok")+":");		 	

			columnLabel.setText(GenericUtility.getString("Repairs Needed")+":");

			// Ok and Repairs Needed act as a pair; either click also clears the chosen resolution.
			final CheckBox vOk  				  = new CheckBox(mChkLists);
			final CheckBox vRepairsNeeded  = new CheckBox(mChkLists);
			vOk.setTag(position);
			vRepairsNeeded.setTag(position);
			vRepairsNeeded.setEnabled(isView);
			vOk.setEnabled(isView);
			// The resolution code and text are cleared in the copy and on screen before the flags
			// change.
			vOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vOk.getTag();						
					R5ACTCHECKLISTS mValues = mVal.get(recordPosition);
					copyValsFromSelectedRecord(mValues);
					highlightSelectedRow(position);
					// Clearing happens on every click, even when the flag ends up as it was.
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;				
					vResolutionTextView.setText("");
					
					// Checking Ok clears Repairs Needed on screen and in the copy.
					if(vOk.isChecked()){
						vRepairsNeeded.setChecked(false);
						currentRecord.ACK_OK = "+";
						currentRecord.ACK_REPAIRSNEEDED = "-";
					}else{
						currentRecord.ACK_OK = "-";
					}

					// The stored ACK_OK is the reference, compared through isStringEqual.
					String refValue = "-";

					if (mValues != null) {
						refValue = mValues.ACK_OK;
					}		

					// Queued only when ACK_OK changed; a cleared resolution alone does not queue
					// the row.
					if (!GenericUtility.isStringEqual(currentRecord.ACK_OK, refValue)) {
					
						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});

			// Mirror of the Ok handler for Repairs Needed.
			vRepairsNeeded.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vRepairsNeeded.getTag();
				    copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					// Stored ACK_REPAIRSNEEDED is the reference, null counted as -.
					String refValue = mVal.get(recordPosition).ACK_REPAIRSNEEDED;

					if (refValue == null) {
						refValue = "-";
					}
					
					// The resolution is cleared before the flag changes, as in the Ok handler.
					currentRecord.ACK_RESOLUTION= null;
					currentRecord.ACK_RESOLUTION_DESC = null;				
					vResolutionTextView.setText("");
					
					if(vRepairsNeeded.isChecked()){
							vOk.setChecked(false);
							currentRecord.ACK_REPAIRSNEEDED = "+";
							currentRecord.ACK_OK = "-";
					}else{
						currentRecord.ACK_REPAIRSNEEDED = "-";
					}
					// Queued only when ACK_REPAIRSNEEDED changed.
					if (currentRecord.ACK_REPAIRSNEEDED.compareTo(refValue) != 0) {
						
						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});			
			
			 
			// Resolution label and text go on the follow-up line further down.
			vResolutionLabel.setText(GenericUtility.getString("Resolution")+":");
			resolutionLayoutParams.leftMargin = 0;
			resolutionLayoutParams.rightMargin = 2;
			resolutionLayoutParams.topMargin = 0;
			// Margins change on the shared resolutionLayoutParams after the label received it, so
			// the label gets them too.
			vResolutionLabel.setLayoutParams(resolutionLayoutParams);
			 
			resolutionLayoutParams.leftMargin = 2;
			resolutionLayoutParams.topMargin = 5;
			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			vResolutionTextView.setTextAppearance(mChkLists,R.style.TextFieldMediumText);
			// Shares the label's params object.
			vResolutionTextView.setLayoutParams(resolutionLayoutParams);
			vResolutionTextView.setTag(position);
			uiViews.put("ACK_RESOLUTION", vResolutionTextView);
			
			vResolutionTextView.setEnabled(isView);

			// Tapping selects the row, hands the copy to the controller and opens the local
			// resolution list.
			vResolutionTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					recordPosition 	   = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					
					//set RecordValue for Lov Data
					((EnhancedCheckListDataController)mDataController).mRecordValue = currentRecord;
					// Requested as ACK_RESOLUTION; notifyValueChange sets the description and code
					// on currentRecord.
					ShowLov(((EnhancedCheckListDataController)mDataController).getLocalLOVData("ACK_RESOLUTION"));
				}
			});
			 
			rowLayout.addView(vColon1);
			rowLayout.addView(vOk);
			rowLayout.addView(columnLabel);
			rowLayout.addView(vRepairsNeeded);

			uiViews.put("ACK_OK"		, vOk);
			uiViews.put("ACK_REPAIRSNEEDED"	, vRepairsNeeded);
		}
		// The type inputs go on the right side before the follow-up line.
		vRightSide1.addView(rowLayout);	
		
		// Type 6 puts the resolution at the start of the follow-up line.
		if(rowType == 6){
			followUpLayout.addView(vResolutionLabel);
			followUpLayout.addView(vResolutionTextView);
		}
		// Follow-up label, present for every type.
		TextView vColon2 = new TextView(mChkLists);
		LayoutParams lparams2 =  new LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT, 
								1.0f);

		lparams2.leftMargin = 0;
		lparams2.width = 0;
		lparams2.weight = (float) 0.012;
		vColon2.setLayoutParams(lparams2);
		vColon2.setText(GenericUtility.getString("Follow-up")+":");

		// The second setText writes the same text again.
		vColon2.setText(GenericUtility.getString("Follow-up")+":");
		vColon2.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		vColon2.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vColon2.setGravity(Gravity.END);	
		followUpLayout.addView(vColon2);

		// Follow-up checkbox, present for every type.
		final CheckBox vCheckList_Follow_up_CheckBox  = new CheckBox(mChkLists);
		vCheckList_Follow_up_CheckBox.setTag(position);
		vCheckList_Follow_up_CheckBox.setEnabled(isView);
		// Same pattern as the other flags: copy, set + or -, queue only when the flag differs from
		// the stored value, null counted as -.
		vCheckList_Follow_up_CheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				recordPosition 						= (Integer) vCheckList_Follow_up_CheckBox.getTag();
				highlightSelectedRow(position);    
				copyValsFromSelectedRecord(mVal.get(recordPosition));
				// Read from mVal, so the reference is the last stored version of the row.
				String refValue = mVal.get(recordPosition).ACK_FOLLOWUP;

				if (refValue == null) {
					refValue = "-";
				}

				if (vCheckList_Follow_up_CheckBox.isChecked()) {
					currentRecord.ACK_FOLLOWUP = "+";
				} else {
					currentRecord.ACK_FOLLOWUP = "-";
				}

				// For example stored + and unchecked gives -, so the copy is queued.
				if (currentRecord.ACK_FOLLOWUP.compareTo(refValue) != 0) {

					isValueChanged	= true;
					addRecord(currentRecord, recordPosition);
				}
			}
		});			 

		followUpLayout.addView(vCheckList_Follow_up_CheckBox);
		uiViews.put("ACK_FOLLOWUP"	, vCheckList_Follow_up_CheckBox);
		// The final occurrence box is added only when the record being built has an occurrence
		// number; mRecordValue is that record here.
		if(!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)){
		
			// Thin label column weight for the final occurrence label.
			LayoutParams lparams4 =  new LayoutParams(
									LayoutParams.WRAP_CONTENT, 
									LayoutParams.WRAP_CONTENT, 
									1.0f);

			TextView vFinalOccurrenceTextView = new TextView(mChkLists);
			lparams4.leftMargin = 0;
			lparams4.width = 0;
			lparams4.weight = (float) 0.015;
			lparams4.bottomMargin = 10;
			vFinalOccurrenceTextView.setLayoutParams(lparams4);
			vFinalOccurrenceTextView.setGravity(Gravity.RIGHT);
			vFinalOccurrenceTextView.setText(GenericUtility.getString("Final Occurrence")+":");
			vFinalOccurrenceTextView.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumText);
			followUpLayout.addView(vFinalOccurrenceTextView); 

			// Final occurrence checkbox, tagged with the row position like the others.
			final CheckBox vFinalOccurrenceCheckBox  = new CheckBox(mChkLists);
			vFinalOccurrenceCheckBox.setTag(position);
			vFinalOccurrenceCheckBox.setEnabled(isView);

			// Same flag pattern: stored value as reference, null counted as -, queued only on
			// change.
			vFinalOccurrenceCheckBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					recordPosition 						= (Integer) vFinalOccurrenceCheckBox.getTag();    
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);

					String refValue = mVal.get(recordPosition).ACK_FINALOCCURRENCE;

					if (refValue == null) {
						refValue = "-";
					}

					if (vFinalOccurrenceCheckBox.isChecked()) {
						currentRecord.ACK_FINALOCCURRENCE = "+";
					} else {
						currentRecord.ACK_FINALOCCURRENCE = "-";
					}

					if (currentRecord.ACK_FINALOCCURRENCE.compareTo(refValue) != 0) {

						isValueChanged	= true;
						addRecord(currentRecord, recordPosition);
					}
				}
			});
			followUpLayout.addView(vFinalOccurrenceCheckBox);			 
			uiViews.put("ACK_FINALOCCURRENCE", vFinalOccurrenceCheckBox);
		}
		// Hands the row's map to viewObjects; with rows built in order it lands at index position.
		// uiViews is nulled so the next row's addTitleField starts a new map.
		viewObjects.add(uiViews);
		uiViews = null;
		// The follow-up line goes below the type inputs.
		vRightSide1.addView(followUpLayout);
	}

	/**
	 * Builds the editable input row for a checklist record according to the row type,
	 * wires each input to its listeners and stores the created views in the shared map.
	 */
	@SuppressLint("SetTextI18n")
	private void editableFields(LinearLayout viewToAdd, final R5ACTCHECKLISTS vals, final int position, Boolean enabled)
	{
		// Outer vertical layout of the phone row's inputs: the type line, the resolution line for
		// type 6, the follow-up line and the final occurrence line.
		LinearLayout vCheckListTypeLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vCheckListTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vCheckListTypeLayout.setLayoutParams(vCheckListTypeLayoutParams);
		vCheckListTypeLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Horizontal line holding the label column and the input column.
		LinearLayout vCheckListLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vCheckListLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vCheckListLayout.setLayoutParams(vCheckListLayoutParams);
		vCheckListLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Label column params, reused by the follow-up and final occurrence lines so all labels
		// line up.
		LinearLayout vPassCheckLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vPassCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vPassCheckParams.leftMargin = 5;
		vPassCheckParams.rightMargin = 2;
		vPassCheckParams.weight = 1;
		vPassCheckParams.gravity = Gravity.CENTER_VERTICAL;
		
		vPassCheckLayout.setLayoutParams(vPassCheckParams);
		vPassCheckLayout.setGravity(Gravity.RIGHT);

		
		// Input column params, reused the same way.
		LinearLayout vFailCheckLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vFailCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		vFailCheckParams.leftMargin = 2;
		vFailCheckParams.rightMargin = 5;
		vFailCheckParams.weight = 1;
		
		vFailCheckLayout.setLayoutParams(vFailCheckParams);
		// Created for every type but only placed and filed for type 6, where the Ok and Repairs
		// Needed handlers also clear it.
		final TextView vResolutionTextView = new TextView(mChkLists);
		// Follow-up label and checkbox columns, using the shared params.
		LinearLayout vSingleCheckLayout = new LinearLayout(mChkLists);
		vSingleCheckLayout.setLayoutParams(vPassCheckParams);
		LinearLayout vSingleNumberLayout = new LinearLayout(mChkLists);
		vSingleNumberLayout.setLayoutParams(vFailCheckParams);

		// Type 0: a Completed checkbox next to its label.
		if(rowType==0)
		{
			final CheckBox chkCompleted = new CheckBox(mChkLists);
			chkCompleted.setFocusable(false);
			// Tagged with the position so the handler reads the row at event time.
			chkCompleted.setTag(Integer.valueOf(position));

			TextView vCompletedTextView = new TextView(mChkLists);
			vCompletedTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vCompletedTextView.setGravity(Gravity.CENTER_VERTICAL);

			vCompletedTextView.setText(GenericUtility.getString("Completed")+":");

			chkCompleted.setEnabled(enabled);
			// Same pattern as the tablet row: copy, set + or -, compare with the stored value,
			// null counted as -, and queue only on change.
			chkCompleted.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkCompleted.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					// Read from mVal, the last stored version of this row.
					String value = mVal.get(recordPosition).ACK_COMPLETED;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkCompleted.isChecked())
					{
						currentRecord.ACK_COMPLETED = "+";
					}
					else
					{
						currentRecord.ACK_COMPLETED = "-";
					}
					if(currentRecord.ACK_COMPLETED.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			
			// Repeats the non-focusable setting made above.
			chkCompleted.setFocusable(false);
			chkCompleted.setGravity(Gravity.START);
			vFailCheckLayout.setGravity(Gravity.START);
			vFailCheckLayout.addView(chkCompleted);
			
			// Label column right-aligned so the label sits next to the box.
			vPassCheckLayout.setGravity(Gravity.END);
			vPassCheckLayout.addView(vCompletedTextView);
			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			// Filed so buildItemLayoutPhone can set the checked state after building.
			uiViews.put("ACK_COMPLETED",chkCompleted);
		}
		else if(rowType==1)
		{
			// Type 1: Yes and No checkboxes with their labels.
			final TextView vPassCheckTextView = new TextView(mChkLists);
			vPassCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vPassCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			final TextView vFailCheckTextView = new TextView(mChkLists);
			vFailCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFailCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			vPassCheckTextView.setText(GenericUtility.getString("Yes")+":");
			vFailCheckTextView.setText(GenericUtility.getString("No")+":");
			final CheckBox chkYes = new CheckBox(mChkLists);
			final CheckBox chkNo = new CheckBox(mChkLists);

			chkNo.setEnabled(enabled);
			chkYes.setEnabled(enabled);

			chkYes.setTag(Integer.valueOf(position));
			chkNo.setTag(Integer.valueOf(position));
			
			// Checking Yes clears No; unchecking leaves No alone. Only ACK_YES is compared with
			// the stored value.
			chkYes.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkYes.getTag();
					R5ACTCHECKLISTS obj = mVal.get(recordPosition);
					copyValsFromSelectedRecord(obj);
					highlightSelectedRow(position);

					// Reference starts as - and becomes the stored ACK_YES when the stored record
					// exists.
					String value = "-";
					if(chkYes.isChecked())
					{
						chkNo.setChecked(false);
						currentRecord.ACK_YES = "+";
						currentRecord.ACK_NO  = "-";
					}
					else
					{
						currentRecord.ACK_YES = "-";
					}
					// mVal.get returns the stored record for a valid position, so the stored value
					// is normally used.
					if(obj != null)
					{
						value = obj.ACK_YES;
					}
						
					if(!GenericUtility.isStringEqual(currentRecord.ACK_YES, value))
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			// Mirror of Yes: checking No clears Yes; stored ACK_NO, null counted as -, is the
			// reference.
			chkNo.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkNo.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					// Read after copyValsFromSelectedRecord, from the stored record rather than
					// the copy.
					String value = mVal.get(recordPosition).ACK_NO;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkNo.isChecked())
					{
						chkYes.setChecked(false);
						currentRecord.ACK_NO = "+";
						currentRecord.ACK_YES = "-";
					}
					else
					{
						currentRecord.ACK_NO = "-";
					}
					if(currentRecord.ACK_NO.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			// Neither box takes focus, so taps do not pull focus from the text fields.
			chkNo.setFocusable(false);	
			vPassCheckLayout.setGravity(Gravity.RIGHT);
			vPassCheckLayout.addView(vPassCheckTextView);
			vPassCheckLayout.addView(chkYes);
			chkYes.setFocusable(false);
			// The second setGravity replaces the first, leaving the No column right-aligned.
			vFailCheckLayout.setGravity(Gravity.LEFT);
			vFailCheckLayout.setGravity(Gravity.RIGHT);
			vFailCheckLayout.addView(vFailCheckTextView);
			vFailCheckLayout.addView(chkNo);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			// Filed under the record fields they edit.
			uiViews.put("ACK_YES",chkYes);
			uiViews.put("ACK_NO",chkNo);
			
		}
		else if(rowType==2)
		{
			// Type 2: a finding picked from a list.
			LinearLayout.LayoutParams vTextFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vTextFieldParams.weight = 2;
			vTextFieldParams.leftMargin = 2;

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			// Shows ACK_FINDINGDISPLAY once buildItemLayoutPhone fills it.
			final TextView mLOVTextView = new TextView(mChkLists);
			mLOVTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mLOVTextView.setLayoutParams(vTextFieldParams);
			mLOVTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mLOVTextView.setEnabled(enabled);
			mLOVTextView.setTag(Integer.valueOf(position));
			uiViews.put("ACK_FINDING_DISPLAY",mLOVTextView);
			// Selects the row, hands the copy to the controller and opens the local finding list;
			// the choice comes back through notifyValueChange under ACK_FINDING.
			mLOVTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					recordPosition = position; 
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLocalLOVData("ACK_FINDING"));
				}
			});
			
			vPassCheckLayout.addView(vResultTextView);
			
			// The finding text sits in the input column.
			vFailCheckLayout.addView(mLOVTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);

		
		}
		else if(rowType==3)
		{
			// Type 3: numeric result with its unit, sharing vTextFieldParams.
			LinearLayout.LayoutParams vTextFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vTextFieldParams.weight = 2;
			vTextFieldParams.leftMargin = 2;

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			// Numeric field tagged with the position; the watcher is attached on touch.
			final EditText etResult = new EditText(mChkLists);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setEnabled(enabled);
			etResult.setGravity(Gravity.CENTER_VERTICAL);
			etResult.setLayoutParams(vTextFieldParams);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(Integer.valueOf(position));
			// Selects the row, sets notesPosition for the keyboard scroll and attaches the watcher
			// that queues every edit.
			etResult.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResult.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					
					// Attached at touch time, so filling the stored value during building does not
					// queue the row.
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResult.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							// ACK_VALUE takes the typed text with the device decimal separator
							// turned into a dot.
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							isValueChanged = true;
							addRecord(currentRecord,recordPosition);
						}
					});
					return false;
				}
			});
			etResult.setBackgroundResource(R.drawable.checklist_txt_background); 

			// Unit view shares vTextFieldParams with the result field.
			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setLayoutParams(vTextFieldParams);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			
			vPassCheckLayout.addView(vResultTextView);
			
			vFailCheckLayout.addView(etResult);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			
			// Two keys for type 3: value and unit.
			uiViews.put("ACK_VALUE",etResult);
			uiViews.put("ACK_UOM",mUnitsTextView);
			
		}
		else if(rowType==4)
		{
			

			// Type 4: same inputs as type 3 with their own params object.
			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.weight = 2;
			vFailParams.leftMargin = 2;
			
			// Numeric result field built like the type 3 one.
			final EditText etResult = new EditText(mChkLists);
			etResult.setEnabled(enabled);
			etResult.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResult.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResult);
			etResult.setFilters(UtilNum.setNumberFormatFilter());
			etResult.setTag(Integer.valueOf(position));
			etResult.setLayoutParams(vFailParams);
			// Same touch behavior as type 3.
			etResult.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResult.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResult.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							// As in row type 3, the typed value is passed to addRecord at once.
							isValueChanged = true;
							addRecord(currentRecord,recordPosition);
						}
					});
					return false;
				}
			});
			etResult.setBackgroundResource(R.drawable.checklist_txt_background); 
			

			TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");
			
			// Unit view for type 4.
			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			// Shares vFailParams with the result field.
			mUnitsTextView.setLayoutParams(vFailParams);
			
			vPassCheckLayout.addView(vResultTextView);
			
			vFailCheckLayout.addView(etResult);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			uiViews.put("ACK_VALUE",etResult);
			uiViews.put("ACK_UOM",mUnitsTextView);
		
		}
		
		else if(rowType==5)
		{
			// Type 5: finding from a list plus a numeric value and unit.
			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.leftMargin = 2;
			vFailParams.weight = 4;

			final TextView vResultTextView = new TextView(mChkLists);
			vResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResultTextView.setGravity(Gravity.CENTER_VERTICAL);

			vResultTextView.setText(GenericUtility.getString("Result")+":");

			// Finding text in the label column next to its label.
			final TextView mResultTextView = new TextView(mChkLists);
			mResultTextView.setEnabled(enabled);
			mResultTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mResultTextView.setLayoutParams(vFailParams);
			mResultTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mResultTextView.setTag(Integer.valueOf(position));
			// Opens the local finding list for this row, as in type 2.
			mResultTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					recordPosition = position;
					highlightSelectedRow(position);
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							currentRecord;
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLocalLOVData("ACK_FINDING"));
				}
			});
			// Numeric value in the input column.
			final EditText etResultValue = new EditText(mChkLists);
			etResultValue.setEnabled(enabled);
			etResultValue.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			etResultValue.setBackgroundResource(R.drawable.checklist_txt_background);
			etResultValue.setLayoutParams(vFailParams);
			etResultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			UtilNum.setupNumberFields(etResultValue);
			etResultValue.setFilters(UtilNum.setNumberFormatFilter());
			etResultValue.setTag(Integer.valueOf(position));
			// Same touch behavior as type 3.
			etResultValue.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View view, MotionEvent arg1) 
				{
					recordPosition = (Integer) etResultValue.getTag();
					highlightSelectedRow(position);
					view.requestFocus();
					EditText editText = (EditText) view;
					editText.setCursorVisible(true);
					notesPosition = recordPosition;
					setListnerToRootView();
					editText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							recordPosition = (Integer) etResultValue.getTag();
							R5ACTCHECKLISTS obj = mVal.get(recordPosition);
							copyValsFromSelectedRecord(obj);
							currentRecord.ACK_VALUE = UtilNum.replaceDecimalSeperator(s.toString(), UtilNum.
									getDecimalSeparatorSign(),'.');
							// As in row type 4, the typed value is passed to addRecord at once.
							isValueChanged = true;
							addRecord(currentRecord,recordPosition);
						}

					});
					return false;
				}
			});
			// Unit view for type 5.
			final TextView mUnitsTextView = new TextView(mChkLists);
			mUnitsTextView.setEnabled(enabled);
			mUnitsTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			mUnitsTextView.setBackgroundResource(R.drawable.checklist_txt_background);
			mUnitsTextView.setLayoutParams(vFailParams);
			// Label and finding in the left column, value and unit in the right.
			vPassCheckLayout.addView(vResultTextView);
			vPassCheckLayout.addView(mResultTextView);
			
			vFailCheckLayout.addView(etResultValue);
			vFailCheckLayout.addView(mUnitsTextView);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			
			// Three keys for type 5: finding text, value and unit.
			uiViews.put("ACK_FINDING_DISPLAY",mResultTextView);
			uiViews.put("ACK_VALUE",etResultValue);
			uiViews.put("ACK_UOM",mUnitsTextView);
		}
		else if(rowType==6)
		{
			// Type 6: Ok and Repairs Needed with a resolution line below.
			final TextView vOkCheckTextView = new TextView(mChkLists);
			vOkCheckTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vOkCheckTextView.setGravity(Gravity.CENTER_VERTICAL);

			final TextView vRepairsNeededTextView = new TextView(mChkLists);
			vRepairsNeededTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vRepairsNeededTextView.setGravity(Gravity.CENTER_VERTICAL);

			vOkCheckTextView.setText(GenericUtility.getString("Ok")+":");
			vRepairsNeededTextView.setText(GenericUtility.getString("Repairs Needed")+":");
			
			// The two boxes act as a pair, and either click clears the resolution.
			final CheckBox vOk = new CheckBox(mChkLists);
			final CheckBox vRepairsNeeded= new CheckBox(mChkLists);

			vRepairsNeeded.setEnabled(enabled);
			vOk.setEnabled(enabled);
			vOk.setTag(Integer.valueOf(position));
			vRepairsNeeded.setTag(Integer.valueOf(position));
			vRepairsNeeded.setFocusable(false);
			
			vPassCheckLayout.setGravity(Gravity.RIGHT);
			vPassCheckLayout.addView(vOkCheckTextView);
			vPassCheckLayout.addView(vOk);
			vOk.setFocusable(false);
			// The Ok handler clears the resolution and sets the flags on the copy before comparing
			// ACK_OK with the stored value.
			vOk.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) vOk.getTag();
					R5ACTCHECKLISTS obj = mVal.get(recordPosition);
					copyValsFromSelectedRecord(obj);
					highlightSelectedRow(position);
					// The Ok and Repairs Needed handlers write their flags to currentRecord, the
					// working copy of this row. That is also what they pass to addRecord and
					// what the resolution list receives.
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");

					// Reference starts as - and becomes the stored ACK_OK when the stored record
					// exists.
					String value = "-";
					if(vOk.isChecked())
					{
						vRepairsNeeded.setChecked(false);
						currentRecord.ACK_OK= "+";
						currentRecord.ACK_REPAIRSNEEDED= "-";
					}
					else
					{
						currentRecord.ACK_OK= "-";
					}
					if(obj != null)
					{
						value = obj.ACK_OK;
					}
						
					
					if(!GenericUtility.isStringEqual(currentRecord.ACK_OK, value))
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			// Mirror for Repairs Needed with the stored value, null counted as -, as reference.
			vRepairsNeeded.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) vRepairsNeeded.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					// Read from the stored record rather than the copy.
					String value = mVal.get(recordPosition).ACK_REPAIRSNEEDED;
					if(value == null)
					{
						value = "-"; 
					}
					// The resolution is cleared before the flags change, as in the Ok handler.
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;
					vResolutionTextView.setText("");
					
					if(vRepairsNeeded.isChecked())
					{
						vOk.setChecked(false);
						currentRecord.ACK_REPAIRSNEEDED= "+";
						currentRecord.ACK_OK= "-";
					}
					else
					{
						currentRecord.ACK_REPAIRSNEEDED= "-";
					}
					if(currentRecord.ACK_REPAIRSNEEDED.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			// Params for the resolution text.
			LinearLayout.LayoutParams vFailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vFailParams.weight = 2;
			vFailParams.leftMargin = 2;
			vFailParams.rightMargin = 15;
			// Fixed width of 30 with a weight of 2 and a right margin of 15.
			vFailParams.width=30;

			// Resolution label on the line under the checkboxes.
			TextView vResolutionTextLabel = new TextView(mChkLists);
			vResolutionTextLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextLabel.setGravity(Gravity.CENTER_VERTICAL);
			vResolutionTextLabel.setText(GenericUtility.getString("Resolution")+":");
			// vResolutionTextView was created before the type branches so both handlers above can
			// clear it.
			vResolutionTextView.setBackgroundResource(R.drawable.checklist_txt_background);

			vResolutionTextView.setLayoutParams(vFailParams);
			vResolutionTextView.setEnabled(enabled);
			vResolutionTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vResolutionTextView.setTag(Integer.valueOf(position));

			uiViews.put("ACK_RESOLUTION",vResolutionTextView);
			
			// Selects the row, hands the copy to the controller and opens the resolution list
			// through getLOVDataSource.
			vResolutionTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					recordPosition = position;
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					((EnhancedCheckListDataController)mDataController).mRecordValue = 
							currentRecord;
					// The controller receives currentRecord here, matching the record the Ok and
					// Repairs Needed handlers edit.
					ShowLov(((EnhancedCheckListDataController)mDataController).
							getLOVDataSource("ACK_RESOLUTION"));
				}
			});

			// Separate centered line for the resolution label and text.
			LinearLayout vResolutionLayout = new LinearLayout(mChkLists);
			LinearLayout.LayoutParams vResolutionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vResolutionLayout.setLayoutParams(vResolutionLayoutParams);
			vResolutionLayout.setOrientation(LinearLayout.HORIZONTAL);
			vResolutionLayout.setGravity(Gravity.CENTER);
			vResolutionLayout.addView(vResolutionTextLabel);
			vResolutionLayout.addView(vResolutionTextView);
			
			// The second setGravity replaces the first, leaving the column right-aligned.
			vFailCheckLayout.setGravity(Gravity.LEFT);
			vFailCheckLayout.setGravity(Gravity.RIGHT);
			vFailCheckLayout.addView(vRepairsNeededTextView);
			vFailCheckLayout.addView(vRepairsNeeded);

			vCheckListLayout.addView(vPassCheckLayout);
			vCheckListLayout.addView(vFailCheckLayout);
			vCheckListTypeLayout.addView(vCheckListLayout);
			// The resolution line goes under the type line.
			vCheckListTypeLayout.addView(vResolutionLayout);
			uiViews.put("ACK_OK",vOk);
			uiViews.put("ACK_REPAIRSNEEDED",vRepairsNeeded);
			
		}
		
		// Follow-up line, present for every type.
		final TextView vFollowUpTextView = new TextView(mChkLists);
		vFollowUpTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		vFollowUpTextView.setGravity(Gravity.CENTER_VERTICAL);

		vFollowUpTextView.setText(GenericUtility.getString("Follow-up")+":");
		vSingleCheckLayout.setGravity(Gravity.END);
		vFollowUpTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		vSingleCheckLayout.addView(vFollowUpTextView);
		// Tagged with the position and wired like the other flags.
		CheckBox chkFollowUp = new CheckBox(mChkLists);
		chkFollowUp.setEnabled(enabled);
		chkFollowUp.setTag(Integer.valueOf(position));
		// Same flag pattern: copy, set + or -, queue only on change, null counted as -.
		chkFollowUp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				recordPosition = (Integer) chkFollowUp.getTag();
				highlightSelectedRow(position);
				copyValsFromSelectedRecord(mVal.get(recordPosition));
				String value = mVal.get(recordPosition).ACK_FOLLOWUP;
				if(value == null)
				{
					value = "-"; 
				}
				if(chkFollowUp.isChecked())
				{
					currentRecord.ACK_FOLLOWUP = "+";
				}
				else
				{
					currentRecord.ACK_FOLLOWUP = "-";
				}
				if(currentRecord.ACK_FOLLOWUP.compareTo(value) != 0)
				{
					isValueChanged = true;
					addRecord(currentRecord,recordPosition);
				}
			}
		});
		// The follow-up box is checked while building, from the record passed in as vals.
		if(!GenericUtility.isStringBlank(vals.ACK_FOLLOWUP))
		{
			if(vals.ACK_FOLLOWUP.compareTo("+")==0)
				chkFollowUp.setChecked(true);
		}

		// Horizontal line holding the follow-up label and checkbox columns.
		LinearLayout vFollowUpLayout = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams vFollowUpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		vFollowUpLayout.setLayoutParams(vFollowUpLayoutParams);
		vFollowUpLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Checkbox in the input column, label in the label column.
		vSingleNumberLayout.addView(chkFollowUp);
		vFollowUpLayout.addView(vSingleCheckLayout);
		vFollowUpLayout.addView(vSingleNumberLayout);
		vCheckListTypeLayout.addView(vFollowUpLayout);

		// Filed so buildItemLayoutPhone can also set its checked state.
		uiViews.put("ACK_FOLLOWUP",chkFollowUp);
		
		// The final occurrence line is added only when mRecordValue, the record being built, has
		// an occurrence number.
		if(Boolean.valueOf(!GenericUtility.isStringBlank(mRecordValue.ACK_OCCURRENCE)))
		{
			LinearLayout mFinalOccuranceLayout = new LinearLayout(mChkLists);
			LinearLayout.LayoutParams vFinalOccuranceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			mFinalOccuranceLayout.setLayoutParams(vFinalOccuranceLayoutParams);
			mFinalOccuranceLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout mFinalOccuranceTitleLayout = new LinearLayout(mChkLists);
			// Reuses the label and input column params so this line lines up with the follow-up
			// line.
			mFinalOccuranceTitleLayout.setLayoutParams(vPassCheckParams);
			mFinalOccuranceTitleLayout.setGravity(Gravity.RIGHT);
			
			LinearLayout mFinalOccuranceCheckLayout = new LinearLayout(mChkLists);
			mFinalOccuranceCheckLayout .setLayoutParams(vFailCheckParams);
			
			TextView vFinallOccuranceTextView = new TextView(mChkLists);
			vFinallOccuranceTextView.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
			vFinallOccuranceTextView.setGravity(Gravity.CENTER_VERTICAL);

			vFinallOccuranceTextView.setText(GenericUtility.getString("Final Occurrence")+":");
			mFinalOccuranceTitleLayout.addView(vFinallOccuranceTextView);
			// Final occurrence checkbox, tagged and enabled like the others.
			CheckBox chkFinalOccurence = new CheckBox(mChkLists);
			chkFinalOccurence.setEnabled(enabled);
			chkFinalOccurence.setTag(Integer.valueOf(position));
			// Same flag pattern: stored value as reference, null counted as -, queued only on
			// change.
			chkFinalOccurence.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					recordPosition = (Integer) chkFinalOccurence.getTag();
					copyValsFromSelectedRecord(mVal.get(recordPosition));
					highlightSelectedRow(position);
					String value = mVal.get(recordPosition).ACK_FINALOCCURRENCE;
					if(value == null)
					{
						value = "-"; 
					}
					if(chkFinalOccurence.isChecked())
					{
						currentRecord.ACK_FINALOCCURRENCE = "+";
					}
					else
					{
						currentRecord.ACK_FINALOCCURRENCE = "-";
					}
					if(currentRecord.ACK_FINALOCCURRENCE.compareTo(value) != 0)
					{
						isValueChanged = true;
						addRecord(currentRecord,recordPosition);
					}
				}
			});
			// Checked while building when the passed record's flag is +.
			if(!GenericUtility.isStringBlank(vals.ACK_FINALOCCURRENCE))
			{
				if(vals.ACK_FINALOCCURRENCE.compareTo("+")==0)
					chkFinalOccurence.setChecked(true);
			}
			mFinalOccuranceCheckLayout.addView(chkFinalOccurence);
			
			mFinalOccuranceLayout.addView(mFinalOccuranceTitleLayout);
			
			mFinalOccuranceLayout.addView(mFinalOccuranceCheckLayout);
			vCheckListTypeLayout.addView(mFinalOccuranceLayout);
			// Filed so buildItemLayoutPhone can read it back.
			uiViews.put("ACK_FINALOCCURRENCE",chkFinalOccurence);
		}
		
		// Appends the row's map to viewObjects; rows are built in position order, so it lands at
		// index position.
		viewObjects.add(uiViews);
		// Nulled so the next row's addTitleField starts a fresh map through initValues.
		uiViews = null;
		// All type, follow-up and final occurrence lines go into the row's right-hand container.
		viewToAdd.addView(vCheckListTypeLayout);
	}

	/**
	 * copying values from one object to another object as call by value with in the class
	 * @param selRec
	 */
	private void copyValsFromSelectedRecord(R5ACTCHECKLISTS selRec)
	{
		// A new object per call, so edits to currentRecord leave mVal's record as it is until
		// addRecord stores the copy at its position. Fields of R5ACTCHECKLISTS not assigned below,
		// for example ACK_OBJECT_DESC and ACK_ASPECT, are not carried to the copy.
		currentRecord = new R5ACTCHECKLISTS();
		// Strings and other references are shared with the source; only the record object itself
		// is new.
		currentRecord.ACK_CODE = selRec.ACK_CODE;
		currentRecord.ACK_ASMLEVEL = selRec.ACK_ASMLEVEL;
		currentRecord.ACK_ACT = selRec.ACK_ACT;
		currentRecord.ACK_COMPLETED = selRec.ACK_COMPLETED;
		currentRecord.ACK_DESC = selRec.ACK_DESC;
		currentRecord.ACK_COMPLEVEL = selRec.ACK_COMPLEVEL;
		currentRecord.ACK_COMPLOCATION = selRec.ACK_COMPLOCATION;
		currentRecord.ACK_CONDITION = selRec.ACK_CONDITION;
		currentRecord.ACK_ERRORMESSAGE = selRec.ACK_ERRORMESSAGE;
		currentRecord.ACK_EVENT = selRec.ACK_EVENT;
		currentRecord.ACK_EVENTORG = selRec.ACK_EVENTORG;
		currentRecord.ACK_FINDING = selRec.ACK_FINDING;
		currentRecord.ACK_FINDINGDISPLAY = selRec.ACK_FINDINGDISPLAY;
		currentRecord.ACK_FOLLOWUP = selRec.ACK_FOLLOWUP;
		currentRecord.ACK_FOLLOWUPACT = selRec.ACK_FOLLOWUPACT;
		currentRecord.ACK_FOLLOWUPEVENT = selRec.ACK_FOLLOWUPEVENT;
		currentRecord.ACK_LOTO = selRec.ACK_LOTO;
		currentRecord.ACK_MATLIST = selRec.ACK_MATLIST;
		currentRecord.ACK_NO = selRec.ACK_NO;
		currentRecord.ACK_NOTES = selRec.ACK_NOTES;
		currentRecord.ACK_OBJECT = selRec.ACK_OBJECT;
		currentRecord.ACK_OBJECT_ORG = selRec.ACK_OBJECT_ORG;
		currentRecord.ACK_OBJECTLEVEL = selRec.ACK_OBJECTLEVEL;
		currentRecord.ACK_OCCURRENCE = selRec.ACK_OCCURRENCE;
		currentRecord.ACK_PARENTKEY = selRec.ACK_PARENTKEY;
		currentRecord.ACK_POINT = selRec.ACK_POINT;
		currentRecord.ACK_POINTTYPE = selRec.ACK_POINTTYPE;
		currentRecord.ACK_POSSIBLEFINDINGS = selRec.ACK_POSSIBLEFINDINGS;
		currentRecord.ACK_READING = selRec.ACK_READING;
		currentRecord.ACK_RECORDID = selRec.ACK_RECORDID;
		currentRecord.ACK_REQUIREDTOCLOSE = selRec.ACK_REQUIREDTOCLOSE;
		currentRecord.ACK_SEQUENCE = selRec.ACK_SEQUENCE;
		currentRecord.ACK_SYSLEVEL = selRec.ACK_SYSLEVEL;
		currentRecord.ACK_TASK = selRec.ACK_TASK;
		currentRecord.ACK_TASKCHECKLISTCODE = selRec.ACK_TASKCHECKLISTCODE;
		currentRecord.ACK_TYPE = selRec.ACK_TYPE;
		currentRecord.ACK_UOM = selRec.ACK_UOM;
		currentRecord.ACK_UPDATECOUNT = selRec.ACK_UPDATECOUNT;
		currentRecord.ACK_UPDATED = selRec.ACK_UPDATED;
		currentRecord.ACK_UPDATEDBY = selRec.ACK_UPDATEDBY;
		currentRecord.ACK_VALUE = selRec.ACK_VALUE;
		currentRecord.ACK_YES = selRec.ACK_YES;
		currentRecord.ACK_FINALOCCURRENCE = selRec.ACK_FINALOCCURRENCE;
    currentRecord.ACK_OK = selRec.ACK_OK;
    currentRecord.ACK_REPAIRSNEEDED = selRec.ACK_REPAIRSNEEDED;
		currentRecord.ACK_RESOLUTION = selRec.ACK_RESOLUTION;
		currentRecord.ACK_RESOLUTION_DESC = selRec.ACK_RESOLUTION_DESC;
		currentRecord.ACK_RESOLUTION_ENTITY = selRec.ACK_RESOLUTION_ENTITY;
		currentRecord.ACK_REFERENCE = selRec.ACK_REFERENCE;
		currentRecord.ACK_COLOR = selRec.ACK_COLOR;
	    currentRecord.mREGULATED = selRec.mREGULATED;
		currentRecord.ACK_COMMENT = selRec.ACK_COMMENT;

		// Linear reference fields, including the BigDecimal upload values, are shared with the
		// source record.
		currentRecord.ACK_FROMPOINT=selRec.ACK_FROMPOINT;
		currentRecord.ACK_FROMPOINT_UPLOAD = selRec.ACK_FROMPOINT_UPLOAD;
		currentRecord.ACK_FROMGEOREF = selRec.ACK_FROMGEOREF;
		currentRecord.ACK_FROMREFDESC = selRec.ACK_FROMREFDESC;

		currentRecord.ACK_TOPOINT=selRec.ACK_TOPOINT;
		currentRecord.ACK_TOPOINT_UPLOAD = selRec.ACK_TOPOINT_UPLOAD;
		currentRecord.ACK_TOGEOREF = selRec.ACK_TOGEOREF;
		currentRecord.ACK_TOREFDESC = selRec.ACK_TOREFDESC;
		currentRecord.LINEARREFUOM = selRec.LINEARREFUOM;
		currentRecord.ACK_FROMPOINT_ALT_POINT = selRec.ACK_FROMPOINT_ALT_POINT;
		currentRecord.ACK_TOPOINT_ALT_POINT = selRec.ACK_TOPOINT_ALT_POINT;
		currentRecord.ACK_MOBILEDATEUPDATED = selRec.ACK_MOBILEDATEUPDATED;



		// Only ROW_POSITION is copied into the copy's own additionalFields, so single-save results
		// can still find the row.
		currentRecord.additionalFields.put("ROW_POSITION", selRec.additionalFields.get("ROW_POSITION"));


	}

	/**
	 * Looks up the finding code for the given finding description.
	 * @param findingDesc
	 * @return the finding code, or null when none is found
	 */
	private String getFindingCode(String findingDesc)
	{
		// Returns FND_CODE from the first row of r5findings whose description matches; an empty
		// description skips the query and returns null, and a null one throws on isEmpty.
		String val = null;
		DBManager rManager = new DBManager();
		// When several findings share a description, the first returned row's code is used.
		if(!findingDesc.isEmpty()){
			// The description goes through sqlSafe before being joined into the query text.
			String sq1 = "select fnd_code from r5findings where fnd_desc = " + rManager.sqlSafe(findingDesc);
			GridData gd = rManager.getData(sq1);

			// No rows leaves val null.
			if(gd.fieldValues.size() != 0){
				val = gd.getFieldAsString("FND_CODE", 0);
			}
		}

		return val;
	}

	/**
	 * Passes a picker tap on as a recordViewPICKERClick notification carrying the view, the field
	 * name under PICKERNAME and the subroutine under PICKERTITLE.
	 */
	@Override
	public void notifyPickerClick(View view, String fieldName,String recordViewSubroutine) {
		HashMap<String, Object>  userInfo = new HashMap<String, Object>() ;
		userInfo.put( "VIEW", view );
		userInfo.put( "PICKERNAME", fieldName );
		userInfo.put( "PICKERTITLE", recordViewSubroutine );

		// notify is inherited from the base fragment.
		notify(userInfo, RecordView.RecordViewNotificationType.recordViewPICKERClick);
	}
	/***
	 * Store the changed record in the list of updated records
	 * @param record
	 */
	private void addRecord(R5ACTCHECKLISTS record, int position)
	{
		// Acts only while isValueChanged is true and clears it afterwards, so every caller sets
		// the flag right before calling. The record then replaces any queued record with the same
		// ACK_CODE and is stored at position in mVal, so later copies start from this edit.
		if(isValueChanged)
		{

			// viewObjects must already hold this row's map, which is true once the row has been
			// built.
			HashMap<String, Object> objects = viewObjects.get(position);
			Button saveButton = (Button)objects.get("SINGLE_SAVE_BUTTON");
			ProgressBar progressBar = (ProgressBar)objects.get("ProgressBar");
			// Hiding the progress bar and showing the save button means an edit during a single
			// save brings the button back.
			progressBar.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			//Refresh the item layout with the new details
			itemView.findViewWithTag(position).refreshDrawableState();

			//Whenever the user makes changes to the record, remove it and then add the new record
			removeExistingRecord(record);
			// Queued for the page save as well, so both save paths send the latest version.
			updatedRecords.add(record);
			//Update the record with so that its value is shown in correct control
			mVal.set(position, record);
			// Cleared so the next change has to set it again.
			isValueChanged = false;
			// Marks the session as having unsaved changes; the save and reload handlers clear it.
			Utility.getSession().setisRecordChanged((true));
			Logger.log("Record changed","for record "+position);
		}
	}

	/**
	 * Removes queued records whose ACK_CODE equals the given record's; a record with an empty code
	 * on either side is never matched.
	 */
	private void removeExistingRecord(R5ACTCHECKLISTS record)
	{
		// Matching is by code, so a queued copy is found even when it is a different object.
		for(int i =0;i<updatedRecords.size();i++)
		{
			if(!GenericUtility.isEmptyString(updatedRecords.get(i).ACK_CODE)
					&& !GenericUtility.isEmptyString(record.ACK_CODE)
					&& updatedRecords.get(i).ACK_CODE.compareTo(record.ACK_CODE) == 0)
			{
				updatedRecords.remove(i);
			}
		}
	}

	/*****
	 * Setting text View values after SUCCESS Notification of CheckList get
	 */
	@SuppressLint("InflateParams")
	public void ShowCheckListItems(NotificationData notification) {
		// Hides progress and clears the changed flag before the records are read.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged((false));
		// An empty list leaves mRecordValue null and shows the no-records view below.
		List<R5ACTCHECKLISTS> records = (List<R5ACTCHECKLISTS>) notification.userInfo.get("RECORDS");
		// Runs before mVal is read, so queued edits and row views are dropped; the repeated
		// occurrence branch below still uses the previous mVal, which resetValues does not clear.
		resetValues();
		// Stays -1 unless a previous occurrence is found below.
		int createdElement = -1;
		mRecordValue = records.isEmpty() ? null : records.get(0);

		//when a repeated occurrence is returned.
		if(records.size() == 1 && !GenericUtility.isEmptyString(mRecordValue.ACK_OCCURRENCE)
				&& Integer.parseInt(mRecordValue.ACK_OCCURRENCE) > 1 )
		{
			// Reached for a single returned record whose occurrence is above 1: it is inserted
			// into the current list after its previous occurrence instead of replacing the list.
			// dict indexes the current rows by ACK_CODE to tell whether it is already shown.
			HashMap<String,R5ACTCHECKLISTS> dict = new HashMap<String, R5ACTCHECKLISTS>();
			for(int i = 0; i < mVal.size(); i++)
			{
				R5ACTCHECKLISTS rec = mVal.get(i);
				dict.put(rec.ACK_CODE, mVal.get(i));
			}

			//find the previous occurrence of the item.
			R5ACTCHECKLISTS tempRecord= null;
			// The previous occurrence has the occurrence number one lower, the same ACK_PARENTKEY
			// and no final occurrence flag; for example occurrence 3 goes after the row of
			// occurrence 2 with that parent.
			for(int i = 0; i < mVal.size(); i++)
			{
				R5ACTCHECKLISTS rec = mVal.get(i);
				if(!GenericUtility.isEmptyString(rec.ACK_OCCURRENCE)
						&& Integer.parseInt(rec.ACK_OCCURRENCE) == Integer.parseInt(mRecordValue.ACK_OCCURRENCE) - 1
						&& GenericUtility.isStringEqual(mRecordValue.ACK_PARENTKEY, rec.ACK_PARENTKEY)
						&& 	 !GenericUtility.isFlagValueChecked(rec.ACK_FINALOCCURRENCE, false))
				{
					// The first matching row wins.
					tempRecord =  mVal.get(i);
					createdElement = i;
					break;
				}
			}

			//create the new single row.
			if(createdElement >= 0)
			{
				// records1 is mVal itself, so the insert changes mVal in place.
				List<R5ACTCHECKLISTS> records1 = mVal;

				// Skipped when the record has the previous row's code or its code is already in
				// the list; with no previous occurrence found mVal is kept as it was.
				if(!GenericUtility.isStringEqual(tempRecord.ACK_CODE, mRecordValue.ACK_CODE)
						&& dict.get(mRecordValue.ACK_CODE) == null )
				{
					// Inserted just after the previous occurrence, so later rows shift down by one
					// position.
					records1.add(createdElement + 1, mRecordValue);
					mVal = records1;
				}
			}
		}

		//when simple check list item.
		else
		{
			// Any other result replaces the list.
			mVal = records;
			createdElement = -1;
		}

		// drawChecklistItems highlights and scrolls to the row at createdElement, the previous
		// occurrence; -1 only restores focus to the last highlighted row.
		if ((mVal.size() > 0)) {
			drawChecklistItems(createdElement);
		} else {
			// An empty list disables the page buttons and shows the placeholder.
			enableFields(false);
			mNoRecordsView.setVisibility(View.VISIBLE);
			itemView.setVisibility(View.GONE);
		}

		// Checked after drawing; without permission the page buttons are disabled and an alert is
		// shown, while the row inputs were already disabled during building.
		Boolean isSecurityEnabled = enforceSecurityInUpdateMode();
		if(!isSecurityEnabled)
		{
			this.enableFields(isSecurityEnabled);
			Utility.currentActivity.showHideProgress(false);
			DialogUtility.showAlertDialog(getView(), GenericUtility.getString("You do not have permission to perform this function."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		}
		else
		{
			Utility.currentActivity.showHideProgress(false);
		}

	}

	/**
	 * Rebuilds every row from mVal into itemView with the phone or tablet row builder. viewObjects
	 * gets a new list that the builders append to in order, which is why row i's map sits at index
	 * i. Afterwards it restores focus to the last highlighted row or, for an index of 0 or more,
	 * highlights that row and scrolls to it.
	 */
	private void  drawChecklistItems(final int openedPanelForContainer)
	{
		// The placeholder hides and the list shows before rows are added.
		mNoRecordsView.setVisibility(View.GONE);

		itemView.removeAllViews();
		itemView.setVisibility(View.VISIBLE);

		// A new list per drawing; the builders fill it through add and then read it back by
		// position.
		viewObjects = new ArrayList<HashMap<String, Object>>();
		// Set when the loop reaches the row to open.
		View vViewToScroll = null;
		for (int i = 0; i < mVal.size(); i++) {
			// mRecordValue carries the row into the builders, which read it as currentRecord.
			mRecordValue = mVal.get(i);
			LayoutInflater mInflater = null;
			View vCurrView = null;

			// The same flag chose the page layout in onCreateView.
			if(Flags.ISPHONEAPP)
			{

				mInflater = (LayoutInflater) mChkLists.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; the builder adds the row to itemView.
				vCurrView = mInflater.inflate(R.layout.enhancedchecklist_rowitem_phone, null);
				buildItemLayoutPhone(i,vCurrView);
			}
			else
			{
				mInflater = (LayoutInflater) mChkLists.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				vCurrView = mInflater.inflate(R.layout.enhancedchecklist_rowitem, null);
				buildItemLayout(i,vCurrView);
			}

			// Keeps the row view to scroll to once the rows are laid out.
			if(i == openedPanelForContainer)
				vViewToScroll = vCurrView;

			// A tap anywhere on the row highlights it, using the position tag set by the builder.
			vCurrView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightSelectedRow((Integer) v.getTag());
				}
			});
		}

		//disable and enable the buttons before scrolling to the currently selected record item.
		highlightSelectedRow(-1);


		// The scroll view is optional; without it the row is still highlighted.
		final ScrollView sView = (ScrollView) getView().findViewById(R.id.scroller);
		// True when mLastposition is not -1, meaning a row was highlighted before the redraw.
		if(openedPanelForContainer < 0 && !GenericUtility.isStringEqual("-1", String.valueOf(mLastposition)))
		{
			// Rows are added to itemView in order, so child mLastposition is that row; an index
			// beyond the new list gives null and is skipped.
			if(itemView.getChildAt(mLastposition) != null)
				itemView.getChildAt(mLastposition).requestFocus();//getting From Default(Record Which Updated)
		}
		else if((sView != null) && openedPanelForContainer >= 0)
		{
			// Highlights the row to open before scrolling to it.
			highlightSelectedRow(openedPanelForContainer);
			final View finalVViewToScroll = vViewToScroll;
			// Posted so the scroll runs after the new rows are laid out and have positions.
			sView.post(new Runnable()
			{
				public void run() {
					sView.smoothScrollTo((int)finalVViewToScroll.getX(), (int)finalVViewToScroll.getY());
				}
			});
		}
	}

	/*************
	 * ARGUMENTS GET-CHECKLIST SUCCESS FROM CONTROLER.
	 *
	 **********************************/
	public void GetDefaultCheckListSuccess(NotificationData notification) {
		// Fills the header from the controller's headerData, sets the job line, then requests the
		// items with getCheckListItems.
		Utility.getSession().setisRecordChanged((false));
		// TASKDESCRIPTION is read here, and the job label below reads it again from headerData.
		String strTaskDesc = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION");
		String strTradeCode = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TRADECODE");

		String strPerfUsr = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("PERFORMEDBYUSERCODE");

		// A missing performer leaves the field as it is; a blank one clears it.
		if (strPerfUsr != null) {
			TextView mTxtView = (TextView) getView().findViewById(R.id.tvPerform);
			// The reviewer field follows the same rule below.
			if (GenericUtility.isStringBlank(strPerfUsr))
				mTxtView.setText("");
			else
				mTxtView.setText(strPerfUsr);
		}
		String strRevUsr = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("REVIEWEDBYUSERCODE");
		if (strRevUsr != null) {
			TextView mTxtView = (TextView) getView().findViewById(R.id.tvReview);
			if (GenericUtility.isStringBlank(strRevUsr))
				mTxtView.setText("");
			else
				mTxtView.setText(strRevUsr);
		}
		// The header shows activity and trade as one text.
		String strAct = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("ACTIVITYCODE");

		TextView actLTxtView = (TextView) getView().findViewById(R.id.TextView03);

		// For example activity 10 and trade T1 show as 10 - T1; a missing value shows as null.
		actLTxtView.setText(String.format("%s - %s", strAct, strTradeCode));

		Utility.getSession().isRecordChanged = false;
		// SHOWJOB is read again here, so a changed setting takes effect on reload.
		final String strShowJobFlag = GenericUtility.getINCRLINO("SHOWJOB");

		mllJob = (LinearLayout) getView().findViewById(R.id.llJob);
		int jobCount = 0;
		// number_of_jobs is read as an Integer; when absent the count is 0 and the job line hides.
		if (((EnhancedCheckListDataController) mDataController).headerData.get("number_of_jobs") != null) {
			jobCount = (Integer)((EnhancedCheckListDataController) mDataController).headerData.get("number_of_jobs");

		}
		// YES with at least one job shows the job line; YES with none hides it; any other value
		// hides it and sets the selected job to "0".
		if (strShowJobFlag.equals("YES")) {
			if (jobCount > 0) {
				mllJob.setVisibility(View.VISIBLE);
				// Job label as JOBSEQUENCE - TASKDESCRIPTION.
				String mJobLabName = String.format("%s - %s", ((EnhancedCheckListDataController) mDataController).headerData.get("JOBSEQUENCE"), ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION"));
				actLTxtView = (TextView) getView().findViewById(R.id.JobTextView03);
				actLTxtView.setText(mJobLabName);
			} else {
				mllJob.setVisibility(View.GONE);
			}
		} else {
			mllJob.setVisibility(View.GONE);
			((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0"; // reset Job
		}

		((EnhancedCheckListDataController) mDataController).getCheckListItems(null,null);


	}


	/*************
	 * ARGUMENTS GET-CHECKLIST SUCCESS FROM CONTROLER.
	 *
	 **********************************/
	public void GetCheckListSuccess(NotificationData notification) {
		// Hides progress, clears the changed flag and shows ACTIVITYCODE alone in the header.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged((false));
		String strTaskDesc = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("TASKDESCRIPTION");
		String strAct = (String) ((EnhancedCheckListDataController) mDataController).headerData.get("ACTIVITYCODE");

		TextView actLTxtView = (TextView) getView().findViewById(R.id.TextView03);
		// Unlike GetDefaultCheckListSuccess, no trade code is added.
		actLTxtView.setText(strAct);

		Utility.getSession().isRecordChanged = false;
		String mShowJob = (String)notification.userInfo.get("Items");
		Boolean isSecurityEnabled = enforceSecurityInUpdateMode();

	}

	/*************
	 * UPDATE SUCCESS FOR NOTIFICATION
	 *
	 **********************************/
	public void UpdateSuccess(NotificationData notification)
	{
		// Clears the changed flag and drops all local state; the rows are redrawn when the next
		// load result arrives.
		Utility.getSession().setisRecordChanged((false));
		// The queue is emptied here, so UpdateSuccess must only follow a save of everything
		// queued.
		resetValues();

		// The flag is cleared before the call, so the follow-up work order or deferred
		// maintenance is requested once per save.
		if(isCreateFollowupWO)
		{
			isCreateFollowupWO = false;
			if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "DM"))
				((EnhancedCheckListDataController)mDataController).createDeferredMaintenance();
			else
				((EnhancedCheckListDataController)mDataController).createFollowUpWorkOrder();
		}
		else
		{
			// On a plain save the success message is shown and the default header reloaded.
			showNotification(GenericUtility.getString("Record was successfully saved."));
			// After the update, reload the checklist default values
			((EnhancedCheckListDataController)mDataController).getCheckListsDefault();
		}
	}

	/*************
	 * SINGLE UPDATE SUCCESS FOR NOTIFICATION
	 *
	 **********************************/
	public void SingleUpdateSuccess(NotificationData notification)
	{
		// Handles one row's successful single save: it requests a pending follow-up, removes the
		// record from the queue, then loads or removes occurrence rows and clears the row's
		// progress and error.
		if(isCreateFollowupWO)
		{
			// Cleared before the request so the follow-up is asked for once.
			isCreateFollowupWO = false;
			if(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "DM"))
				((EnhancedCheckListDataController)mDataController).createDeferredMaintenance();
			else
				((EnhancedCheckListDataController)mDataController).createFollowUpWorkOrder();
		}
		else
		{
			showNotification(GenericUtility.getString("Record was successfully saved."));
		}


		// The saved record sent back by the controller.
		R5ACTCHECKLISTS successItem = (R5ACTCHECKLISTS)notification.userInfo.get("SUCCESS_ITEM");

		// Matched by ACK_CODE, so the queued copy of this row goes even if it is another object.
		removeExistingRecord(successItem);

		// An occurrence record not marked final requests its next occurrence, which
		// ShowCheckListItems inserts after it.
		if(!GenericUtility.isEmptyString(successItem.ACK_OCCURRENCE) && !GenericUtility.isFlagValueChecked(successItem.ACK_FINALOCCURRENCE, false)
			)
		{
			// Progress stays on until the next occurrence result arrives.
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController)mDataController).getRepeatedOccurenceRecord(successItem);
		}

		else if(!GenericUtility.isEmptyString(successItem.ACK_OCCURRENCE) && GenericUtility.isFlagValueChecked(successItem.ACK_FINALOCCURRENCE, false))
		{
			//remove the single row.
			R5ACTCHECKLISTS tempRecord = null;
			int pos = -1;

			// A final occurrence removes the first row of the same parent that has never been
			// updated.
			for(int i =0;i<mVal.size();i++)
			{
				R5ACTCHECKLISTS record = mVal.get(i);
				// A row with neither ACK_MOBILEDATEUPDATED nor ACK_UPDATED counts as an untouched
				// pending occurrence.
				if(record.ACK_MOBILEDATEUPDATED == null && record.ACK_UPDATED == null )
				{
					// Same ACK_PARENTKEY, matched through isStringEqual.
					if(GenericUtility.isStringEqual(record.ACK_PARENTKEY, successItem.ACK_PARENTKEY))
					{
						tempRecord = record;
						pos = i;
						break;
					}
				}
			}

			// With no such row nothing is removed and nothing is redrawn.
			if(tempRecord != null)
			{
				List<R5ACTCHECKLISTS> records = mVal;
				records.remove(pos);
				mVal = records;
				// Redraws and scrolls to the row above the removed one; removing row 0 passes -1,
				// which only restores focus.
				drawChecklistItems(pos - 1);
			}
		}

		//when there is no single record left to save.
		if(updatedRecords.isEmpty())
		{
			// Nothing left in the queue means no unsaved changes remain.
			Utility.getSession().isRecordChanged= false;
		}

		// ROW_POSITION was set when the row was built; without it the row's look is left as it is.
		Integer position = (Integer) successItem.additionalFields.get("ROW_POSITION");
		if(position != null)
		{
			// The saved record replaces the stored one at that position.
			mVal.set(position, successItem);
			HashMap<String, Object> objects = viewObjects.get(position);
			// Rows are tagged with their Integer position, which findViewWithTag matches by
			// equals.
			View view = itemView.findViewWithTag(position);
			LinearLayout layout = (LinearLayout)view;
			// The progress bar is found in the row view itself rather than in the row's map.
			ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
			TextView error = (TextView)objects.get("ACK_ERRORMESSAGE");
			error.setText(""); //Errors should be cleared
			layout.refreshDrawableState();
		}
	}

	/*
	 * Edit fragment for enhanced check lists: handles save and failure results, value changes from
	 * input fields, and confirmation after an electronic signature.
	 */
	/* Notification */
	public void PerformedSuccess(NotificationData notification)
	{
		// Performed-by signature saved; the user name was already shown by eSigOkPressed.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	/**
	 * Second signature saved; handled the same way as PerformedSuccess.
	 */
	public void ReviewedSuccess(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		showNotification(GenericUtility.getString("Record was successfully saved."));
	}

	/**
	 * Follow-up request accepted: shows a message chosen by WOFUTYPE, then resets and reloads the
	 * checklist.
	 */
	public void CreateFollowUpSuccess(NotificationData notification)
	{
		Utility.getSession().setisRecordChanged(false);
		// DM gets the deferred maintenance text, any other value the follow-up work order text.
		showNotification(GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("WOFUTYPE"), "DM") ? GenericUtility.getString("Deferred Maintenance will be created after syncing with EAM Server.") : GenericUtility.getString("Follow-Up Work Orders will be created after syncing with EAM Server."));
		// resetValues drops local edits and views before the reload.
		resetValues();
		((EnhancedCheckListDataController) mDataController).getCheckListsDefault();
	}

	/**
	 * Shows the MSG text from the notification in an alert box.
	 */
	@Override
	public void ShowMsg(NotificationData notification)
	{
		String msg = (String) notification.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(msg);
	}

	/**
	 * Hides progress and shows the fault text; rows and the queue stay as they were.
	 */
	public void Failure(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		String fault = (String) notification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);

	}

	/**
	 * Handles a page save with mixed results: failed rows get their error text, saved rows lose
	 * their error text and save button, and the controller's two lists are cleared. Rows are
	 * matched by ACK_CODE and mVal.indexOf turns the match into a viewObjects index.
	 */
	public void SaveFailure(NotificationData notification)
	{
		Utility.currentActivity.showHideProgress(false);
		// Records the server rejected, each carrying ACK_ERRORMESSAGE.
		List<R5ACTCHECKLISTS> faultRecords = (List<R5ACTCHECKLISTS>) notification.userInfo.get("CheckListFaultRecords");
		// The records that were saved; this local list hides the field of the same name, so the
		// page save queue is not changed here.
		List<R5ACTCHECKLISTS> updatedRecords = (List<R5ACTCHECKLISTS>) notification.userInfo.get("CheckListUpdatedRecords");

		// With no failures the error part is skipped.
		int faultRecordCount = faultRecords.size();
		int changedValuePosition = -1;

		if (faultRecordCount > 0)
		{
			// For example 3 saved and 1 failed fill PARAM1 with 3 and PARAM2 with 1.
			String[] temp = {updatedRecords.size() + "", faultRecords.size() + ""};
			// parseMessage fills the :PARAM1 and :PARAM2 placeholders from temp in order.
			String string = GenericUtility.getString(":PARAM1 records are processed succesfully. :PARAM2 records are in error.");
			String errMsg = GenericUtility.parseMessage(string, temp);
			Utility.currentActivity.showAlertBox(errMsg);

			// Each failed record is looked up in mVal by ACK_CODE.
			for (int i = 0; i < faultRecords.size(); i++)
			{
				for (R5ACTCHECKLISTS record : mVal)
				{
					// The first row with the same code gets the error message.
					if (GenericUtility.isStringEqual(record.ACK_CODE, faultRecords.get(i).ACK_CODE))
					{
						record.ACK_ERRORMESSAGE = faultRecords.get(i).ACK_ERRORMESSAGE;
						// indexOf gives the row position, which is also the index of its map in
						// viewObjects.
						changedValuePosition = mVal.indexOf(record);
						break;
					}
				}
				// A position of 0 or more means a row was matched.
				if (changedValuePosition >= 0)
				{
					// The error view was filed under ACK_ERRORMESSAGE by addTitleField.
					HashMap<String, Object> viewMap = viewObjects.get(changedValuePosition);
					TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
					errorMessageView.setText(faultRecords.get(i).ACK_ERRORMESSAGE);

					// Red and made visible, since rows without an error were built with the view
					// hidden.
					errorMessageView.setTextColor(Color.RED);
					errorMessageView.setVisibility(View.VISIBLE);
					itemView.refreshDrawableState();
				}
			}
			((EnhancedCheckListDataController) mDataController).faultRecords.clear();
		}
		// Saved records clear their errors and hide their single save buttons.
		if (updatedRecords.size() > 0)
		{
			showNotification(GenericUtility.getString("Record was successfully saved."));

			// Each saved record is looked up in mVal by ACK_CODE.
			for (int i = 0; i < updatedRecords.size(); i++)
			{
				for (R5ACTCHECKLISTS record : mVal)
				{
					if (GenericUtility.isStringEqual(record.ACK_CODE, updatedRecords.get(i).ACK_CODE))
					{
						// The stored record loses its error so a redraw shows none.
						record.ACK_ERRORMESSAGE = null;
						changedValuePosition = mVal.indexOf(record);
						break;
					}
				}
				if (changedValuePosition >= 0)
				{
					HashMap<String, Object> viewMap = viewObjects.get(changedValuePosition);
					TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
					errorMessageView.setVisibility(View.GONE);

					// The row no longer has a pending change, so its single save button hides.
					Button saveBtn = (Button) viewMap.get("SINGLE_SAVE_BUTTON");
					saveBtn.setVisibility(View.GONE);

					itemView.refreshDrawableState();
				}
			}
			((EnhancedCheckListDataController) mDataController).updatedRecords.clear();
		}
	}

	/**
	 * Restores the row's save button, hides its progress bar and shows the error in red; a fault
	 * record without ROW_POSITION changes nothing on screen.
	 */
	public void SingleUpdateFailure(NotificationData notification)
	{
		R5ACTCHECKLISTS faultItem = (R5ACTCHECKLISTS) notification.userInfo.get("FAULT_ITEM");
		// Set when the row was built and carried over by copyValsFromSelectedRecord.
		Integer rowPosition = (Integer) faultItem.additionalFields.get("ROW_POSITION");
		if (rowPosition != null)
		{
			// The row's map holds the progress bar, save button and error view.
			HashMap<String, Object> viewMap = viewObjects.get(rowPosition.intValue());

			ProgressBar progressBar = (ProgressBar) viewMap.get("ProgressBar");
			progressBar.setVisibility(View.GONE);

			Button saveBtn = (Button) viewMap.get("SINGLE_SAVE_BUTTON");
			saveBtn.setVisibility(View.VISIBLE);

			TextView errorMessageView = (TextView) viewMap.get("ACK_ERRORMESSAGE");
			errorMessageView.setText(faultItem.ACK_ERRORMESSAGE);

			errorMessageView.setTextColor(Color.RED);
			errorMessageView.setVisibility(View.VISIBLE);
			// The row view is found by its Integer position tag.
			View view = itemView.findViewWithTag(rowPosition);
			view.refreshDrawableState();
		}
	}

	/**
	 * Receives list and picker choices by field name. ACK_ACT and JOB SELECTOR change the header
	 * and reload; the other fields apply to the row in recordPosition and are ignored while it is
	 * -1. The point cases edit the controller's mRecordValue, ACK_FINDING and ACK_RESOLUTION edit
	 * currentRecord, and the row cases queue the result through addRecord, ACK_FINDING only when
	 * the finding text changed.
	 */
	@Override
	public void notifyValueChange(String field, String[] displayValues)
	{

		// ACK_ACT comes from the activity list opened by the header button.
		if (field.equals("ACK_ACT"))
		{
			// The chosen activity is shown, stored on the controller as activity and ACK_ACT, and
			// the checklist reloaded for it.
			TextView textView = (TextView) getView().findViewById(R.id.TextView03);
			textView.setText(displayValues[0]);
			((EnhancedCheckListDataController) mDataController).activity = textView.getText().toString();
			((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = textView.getText().toString();
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController).getCheckListsDefault();
			return;
		}
		else if (field.equals("JOB SELECTOR"))
		{
			// Index 3 is shown, and its emptiness decides the job: empty selects "0", otherwise
			// index 2 becomes the selected job.
			TextView textView = (TextView) getView().findViewById(R.id.JobTextView03);
			textView.setText(displayValues[3]);
			// The items are requested again for the chosen job.
			if (GenericUtility.isEmptyString(displayValues[3]))
			{
				((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0";
			}
			else
			{
				((EnhancedCheckListDataController) mDataController)._mSelectedJob = displayValues[2];
			}
			((EnhancedCheckListDataController) mDataController).getCheckListItems(null, null);
			return;
		}

		// With no row selected there is no record to apply the value to.
		if (recordPosition == -1)
			return;
		// The row's map is needed to update its views; the tag checks below confirm each view
		// belongs to recordPosition before changing it.
		HashMap<String, Object> viewMap = viewObjects.get(recordPosition.intValue());

		switch (field)
		{
			case "ACK_TOPOINT":
			{

				// The list buttons set the controller's mRecordValue to the record in mVal, so
				// these edits go straight into mVal.
				currentRecord = ((EnhancedCheckListDataController) mDataController).mRecordValue;
				// A longer array comes from the point picker, with the point at index 0 (3 with ALTPOINT) and
				// description and georef at 1 and 2. A single value is typed text.
				if (displayValues.length > 1)
				{
					currentRecord.ACK_TOPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? displayValues[0] : displayValues[3];
				}
				else
				{
					currentRecord.ACK_TOPOINT = displayValues[0];
				}

				// A blank to point clears the whole section: both points, their upload values,
				// descriptions, georefs and alternate points, on the record and on screen.
				if (GenericUtility.isStringBlank(currentRecord.ACK_TOPOINT))
				{
					currentRecord.ACK_FROMPOINT = null;
					currentRecord.ACK_FROMPOINT_UPLOAD = null;
					currentRecord.ACK_FROMREFDESC = null;
					currentRecord.ACK_FROMGEOREF = null;

					currentRecord.ACK_TOPOINT = null;
					currentRecord.ACK_TOPOINT_UPLOAD = null;
					currentRecord.ACK_TOREFDESC = null;
					currentRecord.ACK_TOGEOREF = null;

					currentRecord.ACK_TOPOINT_ALT_POINT = null;
					currentRecord.ACK_FROMPOINT_ALT_POINT = null;

					// The on-screen fields are cleared only when the stored view belongs to this
					// row.
					if (recordPosition.equals(((TextView) viewMap.get("ACK_TOPOINT")).getTag()))
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(null);
						((TextView) viewMap.get("ACK_FROMREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_FROMGEOREF")).setText(null);

						((TextView) viewMap.get("ACK_TOPOINT")).setText(null);
						((TextView) viewMap.get("ACK_TOREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_TOGEOREF")).setText(null);
					}
				}
				else
				{
					// Normalized through BigDecimal; toString can give exponent notation, for
					// example 0.0000001 becomes 1E-7. A non-numeric point makes the constructor
					// throw.
					currentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(currentRecord.ACK_TOPOINT);
					currentRecord.ACK_TOPOINT = currentRecord.ACK_TOPOINT_UPLOAD.toString();
					// Alternate point for the unit label; an empty result shows LINEARREFUOM
					// alone.
					currentRecord.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(currentRecord.ACK_TOPOINT_UPLOAD
							.doubleValue());
					// The point and its unit label update only when the stored view belongs to
					// this row.
					if (recordPosition.equals(((TextView) viewMap.get("ACK_TOPOINT")).getTag()))
					{
						((TextView) viewMap.get("ACK_TOPOINT")).setText(currentRecord.ACK_TOPOINT);

						if (!GenericUtility.isEmptyString(currentRecord.ACK_TOPOINT_ALT_POINT))
						{
							TextView tv = ((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT"));
							tv.setText(String.format("%s %s", currentRecord.ACK_TOPOINT_ALT_POINT,currentRecord.LINEARREFUOM ));
						}
						else
						{
							((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						}
					}
					// Description and georef are taken only from a list choice that carries either
					// of them; a single typed value leaves them unchanged.
					if ((displayValues.length > 1) && ((!GenericUtility.isStringBlank(displayValues[1])) || (!GenericUtility.isStringBlank(displayValues[2]))))
					{
						currentRecord.ACK_TOREFDESC = displayValues[1];
						currentRecord.ACK_TOGEOREF = displayValues[2];
						if (recordPosition.equals(((TextView) viewMap.get("ACK_TOPOINT")).getTag()))
						{
							((TextView) viewMap.get("ACK_TOREFDESC")).setText(currentRecord.ACK_TOREFDESC);
							((TextView) viewMap.get("ACK_TOGEOREF")).setText(currentRecord.ACK_TOGEOREF);
						}
					}
				}
				// Queues the changed record for recordPosition.
				setRecordChanged();
				break;
			}
			case "ACK_FROMPOINT":
			{

				// Same source as the to point: the record in mVal that the list button handed to
				// the controller.
				currentRecord = ((EnhancedCheckListDataController) mDataController).mRecordValue;
				if (displayValues.length > 1)
				{
					currentRecord.ACK_FROMPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? displayValues[0] : displayValues[3];
				}
				else
				{
					currentRecord.ACK_FROMPOINT = displayValues[0];
				}

				// A blank from point clears the whole section, as a blank to point does.
				if (GenericUtility.isStringBlank(currentRecord.ACK_FROMPOINT))
				{
					currentRecord.ACK_FROMPOINT = null;
					currentRecord.ACK_FROMPOINT_UPLOAD = null;
					currentRecord.ACK_FROMREFDESC = null;
					currentRecord.ACK_FROMGEOREF = null;
					currentRecord.ACK_TOPOINT = null;
					currentRecord.ACK_TOPOINT_UPLOAD = null;
					currentRecord.ACK_TOREFDESC = null;
					currentRecord.ACK_TOGEOREF = null;

					currentRecord.ACK_FROMPOINT_ALT_POINT = null;
					currentRecord.ACK_TOPOINT_ALT_POINT = null;

					// Unlike the to point case, the unit labels are reset to LINEARREFUOM here.
					if (recordPosition.equals(((TextView) viewMap.get("ACK_FROMPOINT")).getTag()))
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(null);
						((TextView) viewMap.get("ACK_FROMREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_FROMGEOREF")).setText(null);
						((TextView) viewMap.get("ACK_TOPOINT")).setText(null);
						((TextView) viewMap.get("ACK_TOREFDESC")).setText(null);
						((TextView) viewMap.get("ACK_TOGEOREF")).setText(null);

						((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						((TextView) viewMap.get("ACK_TOPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
					}
				}
				else
				{
					// The upload value is a BigDecimal of the typed point; a non-numeric point
					// makes the constructor throw.
					currentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(currentRecord.ACK_FROMPOINT);
					// toPlainString keeps plain notation; for example 1E+3 becomes 1000.
					currentRecord.ACK_FROMPOINT = currentRecord.ACK_FROMPOINT_UPLOAD.toPlainString();
					currentRecord.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(currentRecord.ACK_FROMPOINT_UPLOAD
							.doubleValue());
					if (recordPosition.equals(((TextView) viewMap.get("ACK_FROMPOINT")).getTag()))
					{
						((TextView) viewMap.get("ACK_FROMPOINT")).setText(currentRecord.ACK_FROMPOINT);
						if (!GenericUtility.isEmptyString(currentRecord.ACK_FROMPOINT_ALT_POINT))
						{
							TextView tv = ((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT"));
							tv.setText(String.format("%s %s", currentRecord.ACK_FROMPOINT_ALT_POINT,currentRecord.LINEARREFUOM ));
						}
						else
						{
							((TextView) viewMap.get("ACK_FROMPOINT_ALT_POINT")).setText(currentRecord.LINEARREFUOM);
						}
					}
					// Description and georef come only from a list choice that carries either of
					// them.
					if ((displayValues.length > 1) && ((!GenericUtility.isStringBlank(displayValues[1])) || (!GenericUtility.isStringBlank(displayValues[2]))))
					{
						currentRecord.ACK_FROMREFDESC = displayValues[1];
						currentRecord.ACK_FROMGEOREF = displayValues[2];
						if (recordPosition.equals(((TextView) viewMap.get("ACK_FROMPOINT")).getTag()))
						{
							((TextView) viewMap.get("ACK_FROMREFDESC")).setText(currentRecord.ACK_FROMREFDESC);
							((TextView) viewMap.get("ACK_FROMGEOREF")).setText(currentRecord.ACK_FROMGEOREF);
						}
					}
				}
				setRecordChanged();
				break;
			}
			// displayValues[1] is the finding text and displayValues[0] the code from the list.
			case "ACK_FINDING":
				// currentRecord is the copy made when the finding field was tapped.
				currentRecord.ACK_FINDINGDISPLAY = displayValues[1];
				// With a stored finding text the row is queued only if the text changed, and the
				// code is looked up from the text through getFindingCode.
				if (mVal.get(recordPosition.intValue()).ACK_FINDINGDISPLAY != null)
				{
					if (currentRecord.ACK_FINDINGDISPLAY.compareTo(mVal.get(recordPosition.intValue()).ACK_FINDINGDISPLAY) != 0)
					{
						isValueChanged = true;
						currentRecord.ACK_FINDING = getFindingCode(currentRecord.ACK_FINDINGDISPLAY);
						addRecord(currentRecord, recordPosition);
					}
				}
				else
				{
					isValueChanged = true;
					// With no stored finding text, index 0 is used as the code directly and the
					// row is always queued.
					currentRecord.ACK_FINDING = displayValues[0];
					addRecord(currentRecord, recordPosition);
				}
				// Reads the row's map again before updating the finding text.
				viewMap = viewObjects.get(recordPosition.intValue());
				if (recordPosition.equals(((TextView) viewMap.get("ACK_FINDING_DISPLAY")).getTag()))
				{
					((TextView) viewMap.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);
				}
				break;
			// displayValues[0] is the resolution text and displayValues[1] its code.
			case "ACK_RESOLUTION":
				// The assignment inside the test stores the text first; an empty text clears both
				// code and text.
				if (GenericUtility.isEmptyString(currentRecord.ACK_RESOLUTION_DESC = displayValues[0]))
				{
					currentRecord.ACK_RESOLUTION = null;
					currentRecord.ACK_RESOLUTION_DESC = null;
				}
				else
				{
					currentRecord.ACK_RESOLUTION = displayValues[1];
				}
				// Shows the text only when the stored view belongs to this row.
				if (recordPosition.equals(((TextView) viewMap.get("ACK_RESOLUTION")).getTag()))
				{
					((TextView) viewMap.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
				}
				setRecordChanged();
				break;
		}
	}

	/**
	 * Sets the change flag and queues currentRecord for the row in recordPosition.
	 */
	private void setRecordChanged()
	{
		isValueChanged = true;
		addRecord(currentRecord, recordPosition);

	}

	/**
	 * Takes the user, password and comment from the dialog and sends a perform or second-signature
	 * request according to eSignatureType, showing the user in the matching header field before
	 * the result arrives.
	 */
	@Override
	public void eSigOkPressed(HashMap<String, Object> resultObj)
	{
		Utility.currentActivity.showHideProgress(true);
		// Each entry must be present; a missing key makes toString fail on null.
		String userid = resultObj.get("etUser").toString();
		String password = resultObj.get("etPassword").toString();
		String comments = resultObj.get("etSigType").toString();

		((EnhancedCheckListDataController) mDataController).mR5Activities = mActivity;
		// 1 sends performCheckListWithUser; any other value sends reviewCheckListWithUser.
		if (this.eSignatureType == 1)
		{
			// The name is shown before the request completes.
			TextView textView = (TextView) getView().findViewById(R.id.tvPerform);
			textView.setText(resultObj.get("etUser").toString());
			((EnhancedCheckListDataController) mDataController).performCheckListWithUser(userid, password, comments);
		}
		else
		{
			TextView textView = (TextView) getView().findViewById(R.id.tvReview);
			textView.setText(resultObj.get("etUser").toString());
			((EnhancedCheckListDataController) mDataController).reviewCheckListWithUser(userid, password, comments);
		}
	}

	/**
	 * Confirming discards all local changes: clears the changed flag and the controller's
	 * activity, then reloads.
	 */
	@Override
	public void onDialogYESClick()
	{
		// Cleared first so the reload does not find unsaved changes.
		Utility.getSession().setisRecordChanged(false);
		((EnhancedCheckListDataController) mDataController).activity = null;
		// reloadView reaches initValues through resetValues, so the call after it finds everything
		// present.
		reloadView();
		initValues();
	}

	/**
	 * Phone row builder: shows the same data as buildItemLayout, with the header details laid out
	 * by showFields in llchklistup and the inputs built by editableFields. editableFields appends
	 * this row's uiViews to viewObjects, so rowObjects below is this row's map.
	 */
	@SuppressLint("SetTextI18n")
	private void buildItemLayoutPhone(final int vCurrPosition, View view)
	{
		  		// As on the tablet, currentRecord is the row's own record here, and rowType must
		  		// be set before editableFields runs.
		  		currentRecord = mRecordValue;

				rowType = getItemViewType();
				// Holds the update permission result, which enables or disables the row's inputs.
				Boolean mLastOneSelected = enforceSecurityInUpdateMode();

				// addTitleField starts this row's uiViews and files its error view there.
				LinearLayout llchklisttitle = (LinearLayout) view.findViewById(R.id.llchklisttitle);
				addTitleField(llchklisttitle, currentRecord);

				// Rows without LINEARREFUOM hide the linear block and file no point views.
				LinearLayout llLinearReferencelayout = (LinearLayout) view.findViewById(R.id.llLinearReferencelayout);
				if(currentRecord.LINEARREFUOM == null) {
					llLinearReferencelayout.setVisibility(View.GONE);
				} else {
					MapLinearSectionDetailsPhone(currentRecord, vCurrPosition, view, mLastOneSelected);
				}

				TextView  tvEquipmentCode = (TextView) view.findViewById(R.id.tvEquipmentCode);
				tvEquipmentCode.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
				tvEquipmentCode.setText(currentRecord.ACK_OBJECT+": ");

				TextView  tvEquipmentDescription = (TextView) view.findViewById(R.id.tvEquipmentDescription);
				tvEquipmentDescription.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
				tvEquipmentDescription.setText(currentRecord.ACK_OBJECT_DESC);

				// The phone row shows updated date, follow-up, occurrence and reference as
				// two-column lines.
				LinearLayout llUpdatedLayout = (LinearLayout) view.findViewById(R.id.llchklistup);

				String dateStringSimple = null;
				if(mVal.get(vCurrPosition).ACK_UPDATED != null) {
					dateStringSimple = GenericUtility.date_SimpleFormat(mVal.get(vCurrPosition).ACK_UPDATED);
				}
				// A null date shows as an empty value.
				showFields(llUpdatedLayout, GenericUtility.getString("Date Updated") + ": ", dateStringSimple);

				showFields(llUpdatedLayout, GenericUtility.getString("Follow-up WO-Activity") + ": ", currentRecord.ACK_FOLLOWUPEVENT);
				showFields(llUpdatedLayout, GenericUtility.getString("Occurrence") + ": ", currentRecord.ACK_OCCURRENCE);

				if(!GenericUtility.isEmptyString(currentRecord.ACK_REFERENCE))
				{
					showFields(llUpdatedLayout, GenericUtility.getString("Reference") + ": ", currentRecord.ACK_REFERENCE);
				}

				if(currentRecord.ACK_TYPE.compareTo("05") == 0)
				{
					showFields(llUpdatedLayout, GenericUtility.getString("Meter Reading") + ": ", currentRecord.ACK_READING);
				}
				else if(currentRecord.ACK_TYPE.compareTo("06") == 0)
				{
					String aspectText = GenericUtility.getString("Aspect")+ ": ";
					String pointText = GenericUtility.getString("Point")+ ": ";
					showFields(llUpdatedLayout, aspectText,currentRecord.ACK_ASPECT);
					showFields(llUpdatedLayout, pointText,currentRecord.ACK_POINT);
				}

				// editableFields fills the right-hand container and files the row's input views
				// into viewObjects.
				LinearLayout llchklistright = (LinearLayout) view.findViewById(R.id.llchklistright);

				/*
				Make sure we show the correct fields for each type of row.
				*/


				editableFields(llchklistright, currentRecord, vCurrPosition, mLastOneSelected);

				llchklisttitle.setFocusable(false);
				llUpdatedLayout.setFocusable(false);

				// Add Note field
				TextView noteStr = (TextView)view.findViewById(R.id.tvNoteTitle);
				noteStr.setText( GenericUtility.getString("Note")+": ");
				final CustomEditText etNotes = (CustomEditText) view.findViewById(R.id.etchNotes);
				etNotes.setTag(vCurrPosition);

				// Set before the watcher is added, so loading the stored note does not queue the
				// row.
				etNotes.setText(mVal.get(vCurrPosition).ACK_NOTES);
				etNotes.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

				// Touching the note selects the row and arranges the keyboard scroll to it.
				etNotes.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View touchedView, MotionEvent event){
						notesPosition = (Integer)etNotes.getTag();
						highlightSelectedRow(notesPosition);
						touchedView.requestFocus();
						((EditText) touchedView).setCursorVisible(true);
						setListnerToRootView();
						return false;
					}
				});

				// Edits write the note into the record in mVal itself and queue it.
				etNotes.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// The tag gives the row at edit time.
						notesPosition = (Integer)etNotes.getTag();
						R5ACTCHECKLISTS checklist = mVal.get(notesPosition);
						checklist.ACK_NOTES = s.toString();
						isValueChanged=true;
						addRecord(checklist, notesPosition);
					}


				});

				// Without update permission the note cannot be edited.
				etNotes.setEnabled(mLastOneSelected);

				// Add Notes-- Comments Icon
				final LinearLayout llCommentsLayout = (LinearLayout) view.findViewById(R.id.llCommentsLayout);
				final Button btnComments = (Button) llCommentsLayout.findViewById(R.id.btnComments);

				// Comments button for records whose ACK_COMMENT is +, opening the comment
				// read-only as on the tablet.
				if (!GenericUtility.isEmptyString(mVal.get(vCurrPosition).ACK_COMMENT) && mVal.get(vCurrPosition).ACK_COMMENT.equals("+"))
				{

					final R5ACTCHECKLISTS vClickedRecord = mVal.get(vCurrPosition);

					llCommentsLayout.setVisibility(View.VISIBLE);

					btnComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent commentIntent = new Intent(getActivity(), ChecklistTaskInstructionsActivity.class);
							R5ADDETAILS addetails = new R5ADDETAILS();
							addetails.ADD_ENTITY = "TCLI";
							addetails.ADD_TYPE = "*";
							addetails.ADD_CODE = vClickedRecord.ACK_TASKCHECKLISTCODE;
							commentIntent.putExtra("R5ADDETAILS", addetails);
							commentIntent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
							commentIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
							commentIntent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
							commentIntent.putExtra(Constants.CheckListComments, "CheckListComments");
							startActivity(commentIntent);

						}
					});

				}
				else
				{
					llCommentsLayout.setVisibility(View.GONE);
				}

				// The map filed by editableFields for this row, read back by position.
				HashMap<String, Object> rowObjects = viewObjects.get(vCurrPosition);

				// editableFields already checked the follow-up box; this switch fills the
				// type-specific inputs from the record.
				switch (rowType)
				{
					case 0:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_COMPLETED)) {
							if(currentRecord.ACK_COMPLETED.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_COMPLETED")).setChecked(true);
							} else {
								((CheckBox)rowObjects.get("ACK_COMPLETED")).setChecked(false);
							}
						}
						break;

					case 1:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_YES)) {
							if(currentRecord.ACK_YES.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_YES")).setChecked(true);
							}
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_NO)) {
							if(currentRecord.ACK_NO.compareTo("+") == 0) {
								((CheckBox)rowObjects.get("ACK_NO")).setChecked(true);
							}
						}
						break;

					// The tag check confirms the view belongs to this row before showing the
					// finding text.
					case 2:
						if(Integer.valueOf(vCurrPosition).equals(((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).getTag()))
							((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);

						break;

					case 3:
						String valueString = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							valueString = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString);
						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 5:
						String valueString5 = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							valueString5 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString5);

						if(Integer.valueOf(vCurrPosition).equals(((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).getTag()))
							((TextView)rowObjects.get("ACK_FINDING_DISPLAY")).setText(currentRecord.ACK_FINDINGDISPLAY);

						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 4:
						String valueString4 = null;
						if(!GenericUtility.isStringBlank(currentRecord.ACK_VALUE)) {
							valueString4 = new BigDecimal(currentRecord.ACK_VALUE).stripTrailingZeros().toPlainString();
						}
						((EditText)rowObjects.get("ACK_VALUE")).setText(valueString4);
						((TextView)rowObjects.get("ACK_UOM")).setText(currentRecord.ACK_UOM);
						break;

					case 6:
						if(!GenericUtility.isStringBlank(currentRecord.ACK_OK)) {
							if(currentRecord.ACK_OK.compareTo("+") == 0)
								((CheckBox)rowObjects.get("ACK_OK")).setChecked(true);
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_REPAIRSNEEDED)) {
							if(currentRecord.ACK_REPAIRSNEEDED.compareTo("+") == 0)
								((CheckBox)rowObjects.get("ACK_REPAIRSNEEDED")).setChecked(true);
						}

						if(!GenericUtility.isStringBlank(currentRecord.ACK_RESOLUTION)) {
							((TextView)rowObjects.get("ACK_RESOLUTION")).setText(currentRecord.ACK_RESOLUTION_DESC);
						}
						break;
				}

				// The final occurrence box exists only when editableFields saw an occurrence
				// number on this record.
				if(!GenericUtility.isStringBlank(currentRecord.ACK_FINALOCCURRENCE))
				{
					if( currentRecord.ACK_FINALOCCURRENCE.compareTo("+") == 0 )
					{
						((CheckBox) rowObjects.get("ACK_FINALOCCURRENCE")).setChecked(true);
					}
				}

				if(!GenericUtility.isStringBlank(currentRecord.ACK_FOLLOWUP))
				{
					if( currentRecord.ACK_FOLLOWUP.compareTo("+") == 0 )
					{
						((CheckBox) rowObjects.get("ACK_FOLLOWUP")).setChecked(true);
					}
				}

				// Store Progress bar as we'll need it to indicate active saving or transmitting.
				ProgressBar vProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
				// Stored so the single save and failure handlers can show and hide it.
				rowObjects.put("ProgressBar", vProgressBar);

				// Single row Save Button
				Button vSaveButton = (Button)view.findViewById(R.id.ibSingleSave);
				vSaveButton.setText(GenericUtility.getString("Save"));
				// ROW_POSITION lets single-save results find this row again.
				currentRecord.additionalFields.put("ROW_POSITION", vCurrPosition);
				mVal.set(vCurrPosition, currentRecord);
				// Final copies let the click handler use the position, button and progress bar.
				final int rowPos = vCurrPosition;

				// The handler swaps the button for the progress bar until a result arrives.
				final Button vLastSaveButton = vSaveButton;
				final ProgressBar vLastProgressBar = vProgressBar;
				// Reads mVal at click time, so the record sent includes edits made after building.
				vSaveButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
				  		/*
				  		Change the visibility of the SAVE button to be nothing and enabling the Progress Bar
				  		*/
						vLastSaveButton.setVisibility(View.GONE);
						vLastProgressBar.setVisibility(View.VISIBLE);
						((EnhancedCheckListDataController) mDataController).updateSingleCheckList(mVal.get(rowPos), true);

					}
				});

				// Filed under SINGLE_SAVE_BUTTON for addRecord and the result handlers.
				rowObjects.put("SINGLE_SAVE_BUTTON", vSaveButton);

				viewObjects.set(vCurrPosition, rowObjects);

				// The tag equals the position, which the lookup by tag and the highlight code rely
				// on.
				view.setTag(vCurrPosition);
				itemView.addView(view);

				// Registered by position for the highlight, keyboard and linear field handlers.
				rowViews.put(vCurrPosition, view);

	}

	/**
	 * Adds a label and value line made of two equal-weight columns, label right-aligned in the
	 * first; a label equal to Meter Reading followed by a colon with no space gets a checkbox in
	 * its selected state instead of text.
	 */
	private void showFields(LinearLayout pParent, String fieldName, String fieldValue) {
		LinearLayout llLayout = new LinearLayout(mChkLists);
		// Weight 1 lets each line share the parent's height evenly.
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		llLayout.setLayoutParams(lpLayout);
		llLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout llTitle = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lpTitle.leftMargin=5;
		lpTitle.rightMargin=2;
		lpTitle.weight=1.00f;
		lpTitle.gravity = Gravity.CENTER_VERTICAL;
		llTitle.setLayoutParams(lpTitle);

		LinearLayout llValue = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams lpValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lpValue.leftMargin=2;
		lpValue.rightMargin=5;
		lpValue.weight=1.00f;
		llValue.setLayoutParams(lpValue);

		// Label right-aligned so it sits next to the value column.
		TextView tvString = new TextView(mChkLists);
		tvString.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		tvString.setGravity(Gravity.CENTER_VERTICAL);
		tvString.setText(fieldName);
		tvString.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

		llTitle.setGravity(Gravity.END);
		llTitle.addView(tvString);

		llLayout.addView(llTitle);

		// Same Meter Reading test as addLeftSideField.
		if(fieldName.compareTo(GenericUtility.getString("Meter Reading") + ":") == 0) {
			CheckBox cb = new CheckBox(mChkLists);
			// Selected when a value exists; the checked state is left as it is.
			if(fieldValue == null)
				cb.setSelected(false);
			else
				cb.setSelected(true);

			cb.setFocusable(false);
			cb.setGravity(Gravity.START);
			cb.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			llValue.setGravity(Gravity.START);

			llValue.addView(cb);
		} else {
		// The value style comes through the application context.
		TextView tvValue = new TextView(mChkLists);
		tvValue.setTextAppearance(Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumBlackText);
		tvValue.setGravity(Gravity.START);
		tvValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		tvValue.setText(fieldValue);

		llValue.setGravity(Gravity.START);
		llValue.addView(tvValue);
		}
		llLayout.addView(llValue);

		pParent.addView(llLayout);

	}

	/**
	 * Declining the dialog keeps the current state.
	 */
	@Override
	public void onDialogNOClick() {

	}

    /**
     * Touch listener for the linear reference text fields. On touch it highlights the row, focuses
     * the field and attaches a watcher that writes the text into the record in mVal at recpos
     * under fieldName, refreshes the unit label for point fields and queues the record.
     */
    class setFieldChangeHandler implements View.OnTouchListener
    {
        /**
         * Row position, edited field name and the fragment to notify, fixed when the handler is
         * created.
         */
        public final int recpos;
        public final String fieldName;
        public final EnhancedCheckListEditFragment parentFragment;

        /**
         * parentFragment is the same fragment that owns this inner class.
         */
        setFieldChangeHandler(int recpos, String fieldName, EnhancedCheckListEditFragment parentFragment) {
            super();
            this.recpos = recpos;
            this.fieldName = fieldName;
            this.parentFragment = parentFragment;
        }

        /**
         * Attaches a new watcher on each touch and returns false so the field handles the touch
         * normally.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Selects the row before editing.
            highlightSelectedRow(recpos);
            // Unit labels and the record are looked up when the field is touched.
            final View rowView = (View) rowViews.get(recpos);
            final TextView tvFromPointUOM = (TextView) rowView.findViewById(R.id.tvFromPointUOM);
            final TextView tvToPointUOM = (TextView) rowView.findViewById(R.id.tvToPointUOM);
            // The record in mVal at touch time; the watcher edits this object directly.
            final R5ACTCHECKLISTS record = mVal.get(recpos);

            // Focus and a visible cursor so typing goes to this field.
            v.requestFocus();
            EditText et = (EditText) v;
            et.setCursorVisible(true);
            // Arranges the keyboard scroll; notesPosition is not changed here.
            setListnerToRootView();
            // Each edit writes the text into the matching record field and then queues the record.
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(
                        CharSequence s,
                        int start,
                        int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(
                        CharSequence s,
                        int start,
                        int count,
                        int after) {

                }

                // Text fields are stored as typed; point fields also get their upload value and
                // alternate point.
                @Override
                public void afterTextChanged(Editable s) {
                    // Reference description and georef fields copy the text as it is.
                    if (GenericUtility.isStringEqual("ACK_FROMREFDESC", fieldName)) {
                        record.ACK_FROMREFDESC = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_FROMGEOREF", fieldName)) {
                        record.ACK_FROMGEOREF = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_FROMPOINT", fieldName)) {
                        // The point is first stored exactly as typed.
                        record.ACK_FROMPOINT = s.toString();
                        if (!GenericUtility.isStringBlank(record.ACK_FROMPOINT)) {
                            // The device decimal separator becomes a dot before parsing; for
                            // example 1,5 becomes 1.5 where the separator is a comma.
                            record.ACK_FROMPOINT = UtilNum.replaceDecimalSeperator(record.ACK_FROMPOINT, UtilNum.getDecimalSeparatorSign(), '.');
                            // A lone separator is not a number yet, so the watcher returns before
                            // parsing and queues nothing; typing 5 next gives .5, which is queued.
                            if (record.ACK_FROMPOINT.equals(".")) {
                                return;
                            }
                            // The upload value and alternate point follow the typed text; the
                            // label shows alternate point plus unit, or the unit alone.
                            record.ACK_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(record.ACK_FROMPOINT);
                            // getAlternatePointString works on the point's double value.
                            record.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(record.ACK_FROMPOINT_UPLOAD.doubleValue());
                            if (!GenericUtility.isEmptyString(record.ACK_FROMPOINT_ALT_POINT)) {
                                tvFromPointUOM.setText(String.format("%s %s", record.ACK_FROMPOINT_ALT_POINT,record.LINEARREFUOM));
                            }
                            else {
                                tvFromPointUOM.setText(record.LINEARREFUOM);
                            }
                        } else {
                            // Only a point that had an upload value triggers the section reset;
                            // clearing an already empty point just stores the empty text.
                            if (record.ACK_FROMPOINT_UPLOAD != null) {
                                resetLinearAssetFields("ACK_FROMPOINT");
                            }
                        }
                    } else if (GenericUtility.isStringEqual("ACK_TOPOINT", fieldName)) {
                        // The to point follows the same rules as the from point.
                        record.ACK_TOPOINT = s.toString();
                        if (!GenericUtility.isStringBlank(record.ACK_TOPOINT)) {
                            record.ACK_TOPOINT = UtilNum.replaceDecimalSeperator(record.ACK_TOPOINT, UtilNum.getDecimalSeparatorSign(), '.');
                            if (record.ACK_TOPOINT.equals(".")) {
                                return;
                            }
                            record.ACK_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(record.ACK_TOPOINT);
                            record.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(record.ACK_TOPOINT_UPLOAD.doubleValue());
                            if (!GenericUtility.isEmptyString(record.ACK_TOPOINT_ALT_POINT)) {
                                tvToPointUOM.setText(String.format("%s %s", record.ACK_TOPOINT_ALT_POINT,record.LINEARREFUOM));
                            }
                            else {
                                tvToPointUOM.setText(record.LINEARREFUOM);
                            }
                        } else {
                            // A cleared to point with an upload value resets the section the same
                            // way.
                            if (record.ACK_TOPOINT_UPLOAD != null) {
                                resetLinearAssetFields("ACK_TOPOINT");
                            }
                        }
                    } else if (GenericUtility.isStringEqual("ACK_TOREFDESC", fieldName)) {
                        record.ACK_TOREFDESC = s.toString();
                    } else if (GenericUtility.isStringEqual("ACK_TOGEOREF", fieldName)) {
                        record.ACK_TOGEOREF = s.toString();
                    }
                    // Every path that reaches here queues the record, including after a section
                    // reset.
                    isValueChanged = true;
                    addRecord(record, recpos);
                }

                // Clears both points, their upload values and alternates on the record, points the
                // fragment's recordPosition at this row and sends four empty values as if from a
                // list; notifyValueChange then takes its blank-point branch, which clears the
                // point, description and georef views of that row.
                private void resetLinearAssetFields(String s) {
                    record.ACK_FROMPOINT_UPLOAD = null;
                    record.ACK_FROMPOINT = null;
                    record.ACK_TOPOINT_UPLOAD = null;
                    record.ACK_TOPOINT = null;
                    record.ACK_FROMPOINT_ALT_POINT = null;
                    record.ACK_TOPOINT_ALT_POINT = null;
                    // notify the parent with empty values for the cleared point
                    parentFragment.recordPosition = recpos;
                    // Four entries so the list-choice branch runs; index 3 is read when the
                    // ALTPOINT parameter is set.
                    final String[] values = new String[4];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = "";
                    }
                    // The field name chooses which notifyValueChange case runs.
                    if (GenericUtility.isStringEqual("ACK_FROMPOINT", s)) {
                        parentFragment.notifyValueChange("ACK_FROMPOINT", values);
                    } else if (GenericUtility.isStringEqual("ACK_TOPOINT", s)) {
                        parentFragment.notifyValueChange("ACK_TOPOINT", values);
                    }
                }

            });
            // The touch is not consumed, so the field still gets focus and its cursor.
            return false;
        }
    }
}
