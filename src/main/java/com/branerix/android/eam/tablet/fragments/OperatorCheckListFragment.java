package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements
		RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler,ConnectionHandler {

	private static final String TXT_TAG_TITLE_SEQ = "title_seq";
	private static final String TXT_TAG_TITLE_DESC = "title_desc";
	private EditText mJobCode;
	private List<R5OPERATORACTCHECKLISTS> mVal;
	private ArrayList<HashMap<String, Object>> mViewObjects;

	private R5OPERATORACTCHECKLISTS mRecordValue = null;
	private Button mCreateFollowupWOButton;
	private Boolean mIsCreateFollowupWO = false;
	private R5OPERATORCHECKLISTS mHeaderValues;
	private LinearLayout mllJob;
	private EAMBaseActivity mChkLists;
	
	private LinearLayout mItemView = null;

	private Integer mRowType;
	private Integer mRecordPosition;

	private Integer mNotesPosition;

	private R5OPERATORACTCHECKLISTS mCurrentRecord;

	private List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;
	
	private HashMap<Integer, Object> mRowViews;
	private HashMap<String, Object> mUIViews;

	private Boolean mIsValueChanged, mIsOpened;

	private View mNoRecordsView;
	
	private int mESignatureType;
	private Integer mSelectedIndex;

	/**
	 * A value of -1 for the positions and the selected index means no row is chosen yet.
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

		int layoutID = R.layout.operatorchecklist;

		super.onCreateView(inflater, container, savedInstanceState);
		if (Flags.ISPHONEAPP) {
			layoutID = R.layout.operatorchecklist_phone;
		}
		final View v = inflater.inflate(layoutID, container, false);
		setupControl(v);
		ViewTreeObserver vto = v.getViewTreeObserver();
		// The listener is never removed, so the sizes are set again on every layout pass of this
		// view.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				setLayoutHeight();
			}
		});
		return v;
	}

	private void setLayoutHeight() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int height = 0;
		Point size = new Point();
		display.getSize(size);
		height = size.y;
		
		mNoRecordsView = getActivity().findViewById(R.id.rlNoRecords);
		// The empty-state panel takes half the screen height and its text sits 20% down; on a 1600
		// px tall display that is 800 px and a 320 px top margin.
		mNoRecordsView.getLayoutParams().height = (int) (height*.5);

		TextView tvNoReocrd = ((TextView)getActivity().findViewById(R.id.tvNoRecords));
		// This cast needs tvNoRecords to sit inside a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams titlexyTableParams1 = (RelativeLayout.LayoutParams)tvNoReocrd.getLayoutParams();
		titlexyTableParams1.topMargin = (int) (height*.2);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		LinearLayout mChkListView = (LinearLayout) getView().findViewById(R.id.enhancedchecklistviewsummary);
		mItemView = (LinearLayout) getView().findViewById(R.id.itemLayout);
		mNoRecordsView = mChkListView.findViewById(R.id.rlNoRecords);

		// Rows stay hidden and the empty-state panel shows until the check list data arrives.
		mItemView.setVisibility(View.GONE);
		mNoRecordsView.setVisibility(View.VISIBLE);
		
		mDataController = new OperatorCheckListDataController();
		mDataController.observer = this;
		mChkLists=(EAMBaseActivity)getActivity();
		setupTexts(view);		

		Utility.currentActivity.showHideProgress(true);
		// to fetch the code and org from the intent
		String operatorCheckcode = getActivity().getIntent().getStringExtra("OCK_CODE");
		// The header code and organization have to be on the controller before
		// getOperatorCheckLists runs, since the request is made right after.
		String operatorCheckorg = getActivity().getIntent().getStringExtra("OCK_ORG");	
		
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CODE = operatorCheckcode;
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG = operatorCheckorg;
		((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning = getActivity().getIntent().getStringExtra("enableenhancedplanning");
		((OperatorCheckListDataController) mDataController).getOperatorCheckLists();
	}

	private void setHeaderValues() {
		EditText etPerformedBy = (EditText) getView().findViewById(
				R.id.etvPerformedByDesc);
		etPerformedBy.setText(mHeaderValues.OCK_PERFORMEDBY);

		EditText etReviewedBy = (EditText) getView().findViewById(
				R.id.etReviewedByDesc);
		etReviewedBy.setText(mHeaderValues.OCK_REVIEWEDBY);
	}

	private void resetValues() {
			
		mESignatureType = 0;
		mRecordValue = null;
		mCurrentRecord = null;
		mUIViews = null;
		mUpdatedRecords = null;
		mViewObjects = null;
		mVal = null;
		mSelectedIndex = -1;
			
		// mRowViews is not cleared here, so views kept from earlier rows stay keyed by their
		// position.
		mItemView.removeAllViews();
		((OperatorCheckListDataController) mDataController).mFaultRecords.clear();
	
		// This builds empty collections for the fields nulled above.
		initValues();
	}

	private void reloadView() {
		resetValues();
		// A failure to load the items is only logged; the record-changed flag is still cleared
		// below.
		try {
			Utility.currentActivity.showHideProgress(true);
			((OperatorCheckListDataController) mDataController).getCheckListItems(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	Utility.getSession().setisRecordChanged(false);

	}

	@SuppressLint("UseSparseArrays")
	private void initValues() {

		// Each collection is made only when it is null, so a second call keeps any existing
		// contents.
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

	private void showESignature() {
		FragmentManager fm = getFragmentManager();
		final ESignatureDialogFragment sDFragment = new ESignatureDialogFragment(
				this);
		sDFragment.isEnableCert = false;
		// Type 1 asks for the "PB01" signature; any other value, including the initial 0, asks for
		// "RB01".
		sDFragment.sigRType = mESignatureType == 1 ? "PB01" : "RB01";
		sDFragment.show(fm, "");
	}

	@Override
	public void sendDataRVFrgmnt(String[] status) {
	reloadView();
		initValues();

	}

	private void setupControl(View view) {
		mllJob = (LinearLayout) view
				.findViewById(R.id.lljobOperatorChecklist);
		// The job row starts hidden and the lookup fields start disabled.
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
				// Unsaved changes bring up a confirmation; with none, insert mode is turned off
				// before the activity closes.
				if (Utility.getSession().isRecordChanged) {
					showRecordChangeAlertDialog();
				} else {
					Flags.ISINSERTMODE = false;
					getActivity().finish();
				}
			}
		});

		mCreateFollowupWOButton = (Button) view
				.findViewById(R.id.ibCreateFollowupWO);
		// The button label depends on the organization option "OCFUTYPE": "DM" selects the
		// deferred maintenance wording.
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
		// Save and reset start disabled.
		ibSaveButton.setEnabled(false);
		ibSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkConnection("SaveAction");
			}
		});
		
		ImageButton addButton = (ImageButton) view
				.findViewById(R.id.ibDelete);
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
	
	private void checkConnection(String string)
	{
		// Each action runs through ConnectionCheck with this fragment as observer, and the action
		// name goes along as the task argument.
		ConnectionCheck check = new ConnectionCheck();
		check.observer = this;
		check.execute(string);
	}

	private int getItemViewType() {
		// ACK_TYPE holds a 1-based number as text and the result is 0-based, so "3" gives 2 and
		// null gives 0. Text that is not a number throws NumberFormatException, and mCurrentRecord
		// must not be null.
		String ackType = mCurrentRecord.ACK_TYPE;
		if (ackType != null) {
			return (Integer.valueOf(ackType).intValue() - 1);
		}

		return 0;
	}
	
	private void highlightSelectedRow(int position) {
		
		// Rows are not highlighted at all when the record is not editable.
		boolean isEditable = enforceSecurityInUpdateMode();
		if (!isEditable) {
			return;
		}
		
		// Picking the row that is already selected changes nothing.
		if(mSelectedIndex !=  position){
			
			View fLayout = (View) mRowViews.get(position);
			View sLayout = (View) mRowViews.get(mSelectedIndex);
			
			// The selection moves only when a view is stored for the new position. The new row is
			// colored only if its tag matches that position, while the old row is still restored.
			if (fLayout != null) {
					int rowPosition = (Integer) fLayout.getTag();
					if (rowPosition == position) {
						
						LinearLayout titleView = (LinearLayout) fLayout.findViewById(R.id.llchklisttitle);

						fLayout.setBackgroundColor(Utility.getResources().getColor(R.color.listselector));
						// Title text colors change only when both the sequence and description
						// labels carry their tags.
						if (titleView.findViewWithTag(TXT_TAG_TITLE_SEQ) != null && titleView.findViewWithTag(TXT_TAG_TITLE_DESC) != null ) {
							((TextView) titleView.findViewWithTag(TXT_TAG_TITLE_SEQ)).setTextColor(Utility.getResources().getColor(R.color.white));
							((TextView) titleView.findViewWithTag(TXT_TAG_TITLE_DESC)).setTextColor(Utility.getResources().getColor(R.color.white));
							
						}
							
					}
					
					if (sLayout != null) {
						
						LinearLayout tView = (LinearLayout) sLayout.findViewById(R.id.llchklisttitle);
						
						// The old row goes back to a white fill with a 1 px header-colored border.
						GradientDrawable my_shape = new GradientDrawable();
				        my_shape.setStroke(1, Utility.getResources().getColor(R.color.eamheader_background));
				        my_shape.setColor(Utility.getResources().getColor(R.color.white));
				        sLayout.setBackground(my_shape);
				        
				        if (tView.findViewWithTag(TXT_TAG_TITLE_SEQ) != null && tView.findViewWithTag(TXT_TAG_TITLE_DESC) != null ) {
							((TextView) tView.findViewWithTag(TXT_TAG_TITLE_SEQ)).setTextAppearance(mChkLists, R.style.HiliteText);
							((TextView) tView.findViewWithTag(TXT_TAG_TITLE_DESC)).setTextAppearance(mChkLists, R.style.HiliteText);
							
						}
									        
						
					}
					
					mSelectedIndex = position;
					
				}
			
			
		} 
	
	
	}

	private void setListenerToRootView() {
	    final View activityRootView = mChkLists.getWindow().getDecorView().findViewById(android.R.id.content);
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
	                	// The listener is attached to the activity's root, so it can fire after
	                	// this fragment's view is gone.
	                	if(getView() == null){
	                		return;
	                	}
	                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
	                    // A root view more than 100 px shorter than the window is taken to mean
	                    // the keyboard is open.
	                    if (heightDiff > 100) { // soft keyboard is shown
	                        // The scroll to the notes row happens once each time the keyboard
	                        // opens, and mIsOpened is reset when it closes.
	                        if (!mIsOpened) {
	                            final ScrollView vView = (ScrollView) getView().findViewById(R.id.scroller);
	                            if(vView != null){
	                                View view = (View) mRowViews.get(mNotesPosition);
	                                if (view != null) {
	                                    final int vXPos = view.getLeft();
	                                    final int vYPos = view.getTop();
	                                    // The scroll is posted so it runs after the layout caused
	                                    // by the keyboard.
	                                    vView.post(new Runnable(){

	                                        @Override
	                                        public void run() {
	                                            vView.scrollTo(vXPos,vYPos);
	                                        }

	                                    });
	                                }
	                            }
	                        }
	                        mIsOpened = true;
	                    } else if (mIsOpened) {
	                    	mIsOpened = false;
	                    }
	                }
	            });
	}

}
