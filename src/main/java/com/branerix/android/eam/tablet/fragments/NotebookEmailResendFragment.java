/*
 * Loads the email records of one notebook into a selectable list and asks the controller to resend
 * the chosen ones. onCreateView renders the "NotebookEmailPanel" screen, wires the two buttons and
 * the close icon, then creates a NotebookEmailDataController and calls refreshPanel to request the
 * records. GetEmailAddressList turns the returned GridData into R5MOBILENOTEBOOKEMAILS rows and
 * rebuilds the adapter; Failure shows the fault text instead. The selection lives in the
 * controller's mSelectedListItems, which row drawing, row clicks, selectAll and resendEmail all
 * read or change, while mAreAllSelected keeps the Select All button's label in step with it.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.controller.NotebookEmailDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * Lists the emails of a notebook and resends the selected ones.
 */
public class NotebookEmailResendFragment extends BasePanelViewFragment {
	
	private ListView mListView;
	private ScreenRenderer mScreenRenderer;
	/**
	 * Row data whose indexes match list positions. It starts as the intent extra and is replaced
	 * by getListData once the records load.
	 */
	private ArrayList<RecordData> mListData;
	private ListViewCustomAdapter mAdapter;
	/**
	 * Notebook key from the "R5MOBILENOTEBOOKS" extra. It is given both to the controller's
	 * constructor and to getEmailRecords.
	 */
	private String mMobileNotebook;
	private Button mSelectAllButton;//Select All / Unselect All button
	/**
	 * True when every row is in the controller's selection. It decides whether selectAll adds or
	 * removes rows, and which label the button shows.
	 */
	private boolean mAreAllSelected = false;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// Must run first, because getRootView creates mScreenRenderer and every getField call
		// below reads from it.
		View fragView = getRootView(inflater, container,GenericUtility.getString("Emails"),this);
		mListView = (ListView) mScreenRenderer.getField("NOTEBOOKEMAIL_LIST");
		Intent intent = getActivity().getIntent();
		mListData = (ArrayList<RecordData>)intent.getSerializableExtra("mListData");
		mMobileNotebook = getActivity().getIntent().getStringExtra("R5MOBILENOTEBOOKS");
		mSelectAllButton = (Button) mScreenRenderer.getField("BUTTON_ONE");
		mSelectAllButton.setText(GenericUtility.getString("Select All"));
		mSelectAllButton.setBackgroundColor(Color.parseColor("#368AC0")); 
		mSelectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectAll();				
			}
		});
		Button sendButton = (Button) mScreenRenderer.getField("BUTTON_TWO");
		sendButton.setText(GenericUtility.getString("Resend Selected Emails"));
		sendButton.setBackgroundColor(Color.parseColor("#368AC0")); 
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resendEmail();				
			}
		});
		// The controller has to exist before refreshPanel runs, because refreshPanel casts and
		// calls it.
		mDataController = new NotebookEmailDataController(mMobileNotebook);
		mDataController.observer = this;
		setControlEvents(fragView);
		setText(fragView);
		// Shows the progress indicator and requests the records; GetEmailAddressList or Failure
		// hides it again.
		refreshPanel();
		return fragView;
	}
	
	
	/**
	 * Inflates the shared renderer layout, sets the header title and renders the
	 * "NotebookEmailPanel" fields into the parent layout. Those fields are then reachable through
	 * mScreenRenderer.getField.
	 */
	private View getRootView(LayoutInflater inflater,ViewGroup container,String actionBarTitle,Object fragment){
		View fragView = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		TextView tvHeaderTitle = (TextView)fragView.findViewById(R.id.fragment_header_txt);
		tvHeaderTitle.setText(GenericUtility.getString(actionBarTitle));
		RelativeLayout relativeLayoutParent = (RelativeLayout) fragView.findViewById(R.id.parent_layout);
		mScreenRenderer = new ScreenRenderer(getActivity(), "NotebookEmailPanel",this);
		mScreenRenderer.renderScreenOnView(relativeLayoutParent);
		
		return fragView;
	}
	
	private void setControlEvents(View fragView){
		ImageButton ibClose = (ImageButton)fragView.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}
	
	/**
	 * Hides the progress indicator, reads the "GridData" entry from the notification and rebuilds
	 * the list from it.
	 */
	public void GetEmailAddressList(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		GridData mGridData = (GridData) data.userInfo.get("GridData");
		showNotebookEmailList(mGridData);
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
	}
	
	@Override
	public void refreshPanel() {
		Utility.currentActivity.showHideProgress(true);
		((NotebookEmailDataController) mDataController).getEmailRecords(mMobileNotebook);
	}
	
	private void showNotebookEmailList(GridData gridData) {
			 mListData = getListData(gridData);
			 setupListAdapter();

	}

	/**
	 * Creates a new adapter on every load. The current selection survives because it is kept in
	 * the controller, not in the adapter.
	 */
	private void setupListAdapter(){
		mAdapter = new ListViewCustomAdapter(getActivity(), this, mListData, "NotebookResendEmailListItem") {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				// Each row view has its own renderer, kept in the adapter's map and keyed by the
				// view that super.getView returns.
				ScreenRenderer mScreenRenderer = mScreenRendererHashMap.get(view);
				final Button checkbox = (Button) mScreenRenderer.getField("CHKBOX_SELECT");
				final R5MOBILENOTEBOOKEMAILS item = (R5MOBILENOTEBOOKEMAILS) mListData.get(position);

				checkbox.setFocusable(false);   // a focusable button would keep the list's item clicks from firing

				// The checkbox is drawn from membership in the controller's selection, so
				// notifyDataSetChanged is enough to redraw every checkbox.
				if(((NotebookEmailDataController)mDataController).mSelectedListItems.contains(item))
					checkbox.setBackgroundResource(R.drawable.radio_btn_on);
				else
					checkbox.setBackgroundResource(R.drawable.radio_btn_off);

				TextView tvPerson                    =(TextView)mScreenRenderer.getField("MNE_PERSON");
				TextView tvPersonDescription         =(TextView)mScreenRenderer.getField("MNE_PERSON_DESC");
				// Gives the description a 30dp left and 5dp top margin, converted to pixels for
				// the device density.
				LinearLayout.LayoutParams tvParams   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.leftMargin = (int)GenericUtility.convertDpToPixel(30, getActivity());
				tvParams.topMargin =  (int)GenericUtility.convertDpToPixel(5, getActivity());
				tvPersonDescription.setLayoutParams(tvParams);
				TextView tvCreated                   =(TextView)mScreenRenderer.getField("MNE_MOBILE_CREATED");
				TextView tvEmailAddress         =(TextView)mScreenRenderer.getField("MNE_EMAILADDRESS");
				Button   btnPhoneNumber              = (Button)mScreenRenderer.getField("MNE_MOBILEPHONENO");
				TextView tvMailSent                  = (TextView)mScreenRenderer.getField("MNE_SENT");  
				TextView tvEmailStatus                  = (TextView)mScreenRenderer.getField("MNE_EMAILSTATUS");  
				tvPerson.setText(item.MNE_PERSON);
				tvPersonDescription.setText(item.MNE_PERSON_DESC);

				tvEmailAddress.setText(item.MNE_EMAILADDRESS);

				// The phone button is hidden when no number is stored.
				if(GenericUtility.isStringBlank(item.MNE_MOBILEPHONENO)){
					btnPhoneNumber.setVisibility(View.GONE);
				}else{
					btnPhoneNumber.setText(item.MNE_MOBILEPHONENO);
				}

				tvEmailStatus.setText(item.MNE_EMAILSTATUS);

				// Background and text colours are set on every bind, so a recycled row always
				// shows the same colours.
				view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));


				int colorBlue       = ContextCompat.getColor(getActivity(), R.color.inforBlue4);
				int colorBlack      = ContextCompat.getColor(getActivity(), R.color.inforGrayNRV);
				int colorWhite      = ContextCompat.getColor(getActivity(), R.color.white);

				tvPerson.setTextColor(colorBlue);
				tvPersonDescription.setTextColor(colorBlack);
				tvCreated.setTextColor(colorBlack);
				tvEmailAddress.setTextColor(colorBlack);


				btnPhoneNumber.setTextColor(colorBlue);
				btnPhoneNumber.setBackgroundColor(colorWhite);
				btnPhoneNumber.setFocusable(false);
				tvMailSent.setTextColor(colorBlack);
				tvEmailStatus.setTextColor(colorBlack);

				return view;
			}
		};
		
		mListView.setAdapter(mAdapter);
		// Resizes the list to fit its items after the adapter is attached.
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
		// A row tap toggles that record's selection, redraws its checkbox and updates the Select
		// All state.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {

				// The row view passed in is the same key getView used, so this returns that row's
				// renderer.
				ScreenRenderer mScreenRenderer = ((ListViewCustomAdapter)mListView.getAdapter()).mScreenRendererHashMap.get(view);
				final Button checkbox = (Button) mScreenRenderer.getField("CHKBOX_SELECT");
				final R5MOBILENOTEBOOKEMAILS item = (R5MOBILENOTEBOOKEMAILS) mListData.get(pos);
				if(((NotebookEmailDataController)mDataController).mSelectedListItems.contains(item)){
					((NotebookEmailDataController)mDataController).mSelectedListItems.remove(item);
					checkbox.setBackgroundResource(R.drawable.radio_btn_off);
				}else{
					((NotebookEmailDataController)mDataController).mSelectedListItems.add(item);
					checkbox.setBackgroundResource(R.drawable.radio_btn_on);
				}

				// With 3 rows and 2 already selected, tapping the third makes the size 3 == 3,
				// which sets the flag and shows "Unselect All". Tapping any row again drops the
				// size to 2 and restores "Select All".
				if (((NotebookEmailDataController) mDataController).mSelectedListItems
						.size() == mListData.size()) {
					mAreAllSelected = true;
					mSelectAllButton.setText(GenericUtility
							.getString("Unselect All"));
				} else {
					mAreAllSelected = false;
					mSelectAllButton.setText(GenericUtility
							.getString("Select All"));
				}

				mAdapter.notifyDataSetChanged();
			}
		
		
		});
		
	}
	
	/**
	 * Sets the header to the localized "Emails" text.
	 */
	private void setText(View fragView){
		TextView tv = (TextView) fragView.findViewById(R.id.fragment_header_txt);
		tv.setText(GenericUtility.getString("Emails"));
	}

	/**
	 * When not all rows are selected, adds each row that is missing; the contains check keeps the
	 * same row from being added twice. Otherwise removes every row. Then the flag and label flip.
	 * Example: 4 rows with 1 selected and the flag false adds 3 rows, leaving 4 selected and
	 * showing "Unselect All".
	 */
	public void selectAll(){
		for (int i = 0; i < mListData.size(); i++) {

			final R5MOBILENOTEBOOKEMAILS item = (R5MOBILENOTEBOOKEMAILS) mListData.get(i);
			if (!mAreAllSelected) {
				if (!((NotebookEmailDataController) mDataController).mSelectedListItems
						.contains(item))
					((NotebookEmailDataController) mDataController).mSelectedListItems
							.add(item);

			} else {
				((NotebookEmailDataController) mDataController).mSelectedListItems
						.remove(item);

			}
		}
		if (mAreAllSelected){
			mSelectAllButton.setText(GenericUtility.getString("Select All"));
			mAreAllSelected = false;
		}
		else{
			mSelectAllButton.setText(GenericUtility.getString("Unselect All"));
			mAreAllSelected = true;
		}


		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty selection shows an alert and sends nothing. Otherwise the controller resends the
	 * selected records.
	 */
	public void resendEmail() {

		if (((NotebookEmailDataController) mDataController).mSelectedListItems.isEmpty()) {
			DialogUtility.showAlertDialog(
					getActivity(),
					GenericUtility.getString("Please select an email record."),
					GenericUtility.getString("OK"),
					GenericUtility.getString("EAM Mobile"));
		} else {
			((NotebookEmailDataController) mDataController).resendEmails();
		}
	}
	
	/**
	 * Asks NotebookEmailPanelFragment to refresh and then closes this activity.
	 */
	public void AddEmailAddress(NotificationData data) {

		panelToRefresh(NotebookEmailPanelFragment.class.getSimpleName());
		getActivity().finish();
	}
	
	/**
	 * Hides the progress indicator and shows the controller's "fault" text in an alert.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String userMsg = (String) data.userInfo.get("fault"); 
		Utility.currentActivity.showAlertBox(userMsg);
	}
	
	/**
	 * Builds one record for each grid row, so an empty grid gives an empty list. MNE_SENT and
	 * MNE_MOBILE_CREATED are read twice: as strings into the MNE_STR_ fields and as dates.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());

		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			R5MOBILENOTEBOOKEMAILS record = new R5MOBILENOTEBOOKEMAILS();
			record.MNE_CODE = gridData.getFieldAsString("MNE_CODE", i);
			record.MNE_MOBILENOTEBOOK = gridData.getFieldAsString("MNE_MOBILENOTEBOOK", i);
			record.MNE_PERSON = gridData.getFieldAsString("MNE_PERSON", i);
			record.MNE_EMAILADDRESS = gridData.getFieldAsString("MNE_EMAILADDRESS", i);
			record.MNE_MAILEVENT = gridData.getFieldAsString("MNE_MAILEVENT", i);
			record.MNE_STR_MOBILE_CREATED = gridData.getFieldAsString("MNE_MOBILE_CREATED", i);
			record.MNE_STR_SENT = gridData.getFieldAsString("MNE_SENT", i);
			record.MNE_PERSON_DESC = gridData.getFieldAsString("MNE_PERSON_DESC", i);
			record.MNE_MOBILEPHONENO = gridData.getFieldAsString("MNE_MOBILEPHONENO", i);
			record.MNE_EMAILSTATUS = gridData.getFieldAsString("MNE_EMAILSTATUS", i);
			record.DMLTYPE = gridData.getFieldAsString("DMLTYPE", i);
			record.MNE_SENT = gridData.getFieldAsDate("MNE_SENT", i);
			record.MNE_MOBILE_CREATED = gridData.getFieldAsDate("MNE_MOBILE_CREATED", i);
			listData.add(record);
		}

		return listData;
	}
	
	

}
