package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistTaskInstructionsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends
		EAMBaseFragment implements RecordViewInputHandler,
		ESignatureDialogFragment.OkPressedHandler {

	private static final String TXT_TAG_TITLE_SEQ = "title_seq";
	private static final String TXT_TAG_TITLE_DESC = "title_desc";
	private R5ACTCHECKLISTS mRecordValue = null;
	private Boolean isCreateFollowupWO = false;
	private R5ACTIVITIES mActivity;
	private LinearLayout itemView = null;

	private Integer rowType = -1;
	private Integer recordPosition = -1;
	private Integer notesPosition = -1;

	private R5ACTCHECKLISTS currentRecord = null;
	private ArrayList<HashMap<String, Object>> viewObjects;
	private List<R5ACTCHECKLISTS> updatedRecords = null;

	private Boolean isValueChanged = false;
	private HashMap<String, Object> uiViews = null;
	private View mNoRecordsView = null;

	private HashMap<Integer, Object> rowViews;
	private int mRecordPosition;
	
	private Integer selectedIndex = -1;
	private Boolean isOpened = false;
	private int eSignatureType = 0;
	private int mLastposition =-1;
	
	private List<R5ACTCHECKLISTS> mVal;
	private View mCurrentView;
	private R5ACTCHECKLISTS mCurrentRecord;
	private EAMBaseActivity mChkLists;

	private LinearLayout mllJob;
	private Button ibCreateFollowupWO;
	private Button ibTaskInstructios;

	public EnhancedCheckListEditFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView;
		if (Flags.ISPHONEAPP) {
			rootView = inflater.inflate(
					R.layout.enhancedchecklist_phone, container,
					false);
		} else {
			rootView = inflater.inflate(R.layout.enhancedchecklist, container,
					false);
		}
		// Read before setupControl. onViewCreated dereferences it, so the hosting intent must
		// carry this extra.
		mActivity = (R5ACTIVITIES) getActivity().getIntent()
				.getSerializableExtra("R5ACTIVITIES");
		setupControl(rootView);
		return rootView;
	}

	/**
	 * Only for hosts whose class name contains the EAMBaseDialogActivity simple name. The list
	 * then takes 96% of the display height, e.g. 1200 px gives 1152 px.
	 */
	private void setLayoutHeight(View rootView) {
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayout summaryLayout = (LinearLayout) this.getView().findViewById(
				R.id.enhancedchecklistviewsummary);
		itemView = (LinearLayout) this.getView().findViewById(
				R.id.itemLayout);
		mNoRecordsView = (View) summaryLayout.findViewById(R.id.rlNoRecords);

		// Starts on the "No Records" view with the item list hidden.
		itemView.setVisibility(View.GONE);
		mNoRecordsView.setVisibility(View.VISIBLE);

		mChkLists = (EAMBaseActivity) this.getActivity();

		mDataController = (EAMBaseController) new EnhancedCheckListDataController();
		mDataController.observer = this;

		((EnhancedCheckListDataController) mDataController).woNum = mActivity.ACT_EVENT;
		((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = mActivity.ACT_ACT;

		// Any value other than "YES" hides the job selector and sets the selected job to "0".
		String chkBoxKey = GenericUtility.getINCRLINO("SHOWJOB");
		mllJob = (LinearLayout) this.getView().findViewById(
				R.id.llJob);
		if (chkBoxKey.equals("YES")) {
			mllJob.setVisibility(View.VISIBLE);
		} else {
			mllJob.setVisibility(View.GONE);
			((EnhancedCheckListDataController) mDataController)._mSelectedJob = "0";
		}

		try {
			// A load failure is only logged, and the progress indicator shown here is not hidden
			// in that case.
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController)
					.getCheckListsDefault();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		Utility.getSession().setisRecordChanged(false);
		// Must run before setEvents. The click handlers call updatedRecords.isEmpty() and fail if
		// it is null.
		initValues();
		setupTexts(view);
		setEvents(view);
	}

	/**
	 * Nulls the collections and lets initValues recreate updatedRecords and uiViews. rowViews is
	 * neither nulled nor cleared here.
	 */
	private void resetValues() {
		eSignatureType = 0;
		mRecordValue = null;
		currentRecord = null;
		uiViews = null;
		updatedRecords = null;
		viewObjects = null;
		selectedIndex = -1;
		itemView.removeAllViews();
		((EnhancedCheckListDataController) mDataController).faultRecords
				.clear();
		initValues();
	}

	private void reloadView() {

		// Clears the performed-by and reviewed-by texts before the reload, so the old signatures
		// do not stay on screen.
		resetValues();
		((TextView) this.getView().findViewById(R.id.tvPerform)).setText("");
		((TextView) this.getView().findViewById(R.id.tvReview)).setText("");
		((EnhancedCheckListDataController) mDataController).woNum = mActivity.ACT_EVENT;
		try {
			Utility.currentActivity.showHideProgress(true);
			((EnhancedCheckListDataController) mDataController)
					.getCheckListsDefault();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		Utility.getSession().setisRecordChanged(false);
	}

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

	private void setupTexts(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Checklist");
		GenericUtility.setLableText(rootView, R.id.TextView02, "Activity-Trade");
		GenericUtility.setLableText(rootView, R.id.tvcheckSequence, "Performed By");
		GenericUtility.setLableText(rootView, R.id.tvMeterReadingLabel, "Reviewed By");
		GenericUtility.setLableText(rootView, R.id.tvNoRecords, "No Records");
	}

	private void setEvents(View rootView) {
		ibCreateFollowupWO = (Button) rootView.findViewById(R.id.ibCreateFollowupWO);
		String strWFType = GenericUtility.getWoOrgOption("WOFUTYPE");
		if(GenericUtility.isStringEqual(strWFType, "DM"))
				ibCreateFollowupWO.setText(GenericUtility.getString("Create Deferred Maintenance"));
		else
		ibCreateFollowupWO.setText(GenericUtility.getString("Create Follow-up WO"));
		ibCreateFollowupWO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before either branch, including when the pending edits are saved first.
				isCreateFollowupWO = true;
				// Unsaved edits are sent with updateCheckList instead of creating the work order
				// directly.
				if (updatedRecords.isEmpty() == false) {
					Utility.currentActivity.showHideProgress(true);
					((EnhancedCheckListDataController) mDataController)
							.updateCheckList(updatedRecords);
				} else {
					Utility.getSession().isRecordChanged = Boolean.FALSE;
					Utility.currentActivity.showHideProgress(true);
					// WOFUTYPE "DM" creates deferred maintenance; any other value creates a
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

	private void showESignature() {
		FragmentManager frgM = getFragmentManager();
		ESignatureDialogFragment frmDialog = new ESignatureDialogFragment(this);
		frmDialog.isEnableCert = false;
		// Only type 1 (Perform) uses "PB01". Every other value, including 2 from Review, uses
		// "RB01".
		if(eSignatureType == 1)
			frmDialog.sigRType = "PB01";
		else
			frmDialog.sigRType = "RB01";
		frmDialog.show(frgM, "");
	}

	private void ShowLov(LOVData lov) {

		// Set before the popup opens.
		Variables.REC_POS_LOV = 1;
		LovPopup downloadPopup = new LovPopup(mChkLists, this,lov);
		downloadPopup.Show(getView());

	}
	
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
	
	@Override
	public void sendDataRVFrgmnt(String[] values) {
		// Runs only when an event is already set. values[0] becomes the new event, and the reload
		// starts with no activity selected.
		if (mActivity.ACT_EVENT != null) {
			mActivity.ACT_EVENT = values[0];
			((EnhancedCheckListDataController) mDataController).mRecordValue.ACK_ACT = null;
			((EnhancedCheckListDataController) mDataController).activity = null;

			reloadView();

			initValues();
		}
	}

	private void setupControl(View view) {

		Button lovButton = (Button) view.findViewById(R.id.lovbutton);
		lovButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLov(mDataController.getLOVDataSource("ACK_ACT"));
			}
		});
		
		Button lovJobSelector = (Button) view.findViewById(R.id.Joblovbutton);
		lovJobSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowLov(mDataController.getLOVDataSource("JOB SELECTOR"));
			}
		});
		
		Button performbtn = (Button) view.findViewById(R.id.performbutton);
		performbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before showESignature, which chooses the signature type from it.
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

		ImageButton ibSave = (ImageButton) view.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nothing is pending, saving only clears the session's record-changed flag.
				if (updatedRecords.isEmpty() == false) {
					Utility.currentActivity.showHideProgress(true);
					((EnhancedCheckListDataController) mDataController)
							.updateCheckList(updatedRecords);
				} else {
					Utility.getSession().isRecordChanged = Boolean.FALSE;
				}
			}
		});
		
		ImageButton ibNew = (ImageButton) view.findViewById(R.id.ibNew);
		ibNew.setVisibility(View.GONE);
		ImageButton ibDel = (ImageButton) view.findViewById(R.id.ibDelete);
		ibDel.setVisibility(View.GONE);
		ImageButton ibReset = (ImageButton) view.findViewById(R.id.ibReset);

		ibReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reloadView also clears the flag; the second call keeps it false after the reset.
				reloadView();
				Utility.getSession().setisRecordChanged(false);
			}
		});

		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getActivity().finish();
			}
		});
	}

	/**
	 * Checks update permission "WCJACK" for the event and activity in the hosting intent. The
	 * message text is not used here.
	 */
	private Boolean enforceSecurityInUpdateMode() {
		StringBuilder message = new StringBuilder();
		R5EVENTS event = (R5EVENTS) getActivity().getIntent()
				.getSerializableExtra("R5EVENTS");
		return new ActivityPermissionController(event, mActivity)
				.canUpdate("WCJACK", message);
	}

	/**
	 * Maps ACK_TYPE "01" to "07" onto row types 0 to 6. Any other code falls back to 0, the same
	 * as "01". Needs currentRecord and its ACK_TYPE to be non-null.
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
	 * Moves the highlight from selectedIndex to index. Does nothing without WCJACK update
	 * permission or when the row is already selected.
	 */
	private void highlightSelectedRow(int index) {
		if (enforceSecurityInUpdateMode() == false) {
			return;
		}
		if (selectedIndex != index) {
			View view = (View) rowViews.get(index);
			View prevView = (View) rowViews.get(selectedIndex);
			// Recorded before the null check, so it changes even when no row view exists for
			// index.
			mLastposition = index;
			if (view != null) {
				// The row is coloured only if its tag still matches index, so a view whose tag
				// points at another position stays unhighlighted.
				if((Integer)view.getTag() == index){
					LinearLayout location = (LinearLayout) view
						.findViewById(R.id.llchklisttitle);
					view.setBackgroundColor(Utility.getResources().getColor(
							R.color.listselector));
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
				// The previous row gets a white fill with a 1 px header-coloured border, and its
				// title goes back to the HiliteText style.
				if (prevView != null) {
					LinearLayout chkLstTitle = (LinearLayout) prevView
							.findViewById(R.id.llchklisttitle);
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
						int style = R.style.HiliteText;
						seqTv.setTextAppearance(mChkLists, style);
						TextView descTV = (TextView) chkLstTitle
								.findViewWithTag(TXT_TAG_TITLE_DESC);
						descTV.setTextAppearance(mChkLists, style);
					}
				}
				// Updated only when a view exists for index, so a click on a missing row keeps the
				// old selection.
				selectedIndex = index;
			}
		}
	}

	/**
	 * The listener is added to the activity's content view, so it can fire after this fragment's
	 * view is gone.
	 */
	private void setListnerToRootView() {
		final View activityRootView = mChkLists.getWindow()
				.getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						if(getView() == null)
							return;
						// Root view height minus content height. It grows when the window is
						// resized to make room for the soft keyboard.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- activityRootView.getHeight();
						// a large height difference is taken as the soft keyboard being shown
						if (heightDiff > 100) {
							// isOpened makes the scroll happen once per keyboard opening, not on
							// every layout pass while it stays open.
							if (isOpened == false) {
								final ScrollView sView = (ScrollView) getView().findViewById(
										R.id.scroller);
								if (sView != null) {
									View view = (View) rowViews
											.get(notesPosition);

									if (view != null) {
										final int x = view.getLeft();
										final int y = view.getTop();
										// Posted so the scroll runs after the pending layout pass,
										// using the row's position taken here.
										sView.post(new Runnable() {
											public void run() {
												sView.scrollTo(x, y);
											}
										});
									}
								}
							}
							// Stays true until a layout pass sees the difference at 100 px or
							// below.
							isOpened = true;
						} else if (isOpened) {
							isOpened = false;
						}
					}
				});
	}
}
