/*
 * Base fragment that screens extend: it renders RecordView forms, passes RecordView notifications
 * (field changes, comments, documents, LOVs, pickers, errors) to mDataController, and forwards
 * panel-refresh and scan events to the current activity through mObserver. In onViewCreated it
 * registers a broadcast receiver that drives a rotating sync indicator in the page title, and
 * onDestroy unregisters it. Between onStart and onStop it listens to fragmentRoot layout passes
 * and hides the header when the shape suggests keyboard mode. A popup menu launches document
 * capture; the static mRecordData and mFunctionType, set by showSubMenu or
 * customizedLocationButton, are shared by every instance and read when the add-document and
 * voice-memo screens open. The two selection flags carry the chosen capture mode across a
 * camera-permission request.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.CameraActivity;
import com.branerix.android.eam.tablet.activity.DocumentPopupViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.custom.notificationControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the record-change dialog listener with empty callbacks that subclasses override, and
 * receives scanner results through notifyScannerInput.
 */
public class EAMBaseFragment extends Fragment implements DialogUtility.RecordChangeAlertDialogListener,ScannerInputHandler {
	/**
	 * Set by subclasses; the data-routing handlers below dereference it without a null check, so
	 * it must be assigned before RecordView notifications arrive.
	 */
	public EAMBaseController mDataController = null;
	/**
	 * Last RecordView passed to renderRecordView or renderCustomFields; stays null until one of
	 * them finds a view.
	 */
	protected RecordView mRecordView = null;
	/**
	 * Created in onStart and removed in onStop, so it is attached only while the fragment is
	 * started.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener=null;
	/**
	 * Assigned Utility.currentActivity in onStart; EAMBaseActivityNotify and notifyScannerInput
	 * send to it, so events sent before onStart go to a null observer.
	 */
	private Object mObserver = null;
	/**
	 * These two flags outlive a permission request, so onRequestPermissionsResult can open the
	 * same capture mode the user picked.
	 */
	private Boolean mIsVideoOptionSelected=false;
	private Boolean mIsScanSelected=false;
	/**
	 * Re-inflated on each onViewCreated and attached to the title bar by syncIndication.
	 */
	private View mSyncLayout;

	/**
	 * Absolute path of the file made for the latest photo or video capture, or null if file
	 * creation failed; static, so code outside the instance can read it after the result returns.
	 */
	public static String mCameraImagePath;
	
	/**
	 * Values used as notification types when calling GenericUtility.notify.
	 */
	public enum NotificationType {
		EAMBaseActivityNotify,
		panelToRefresh,
		closeChecklist,
		ScanSuccessNotification,
	};
	/**
     * Sends a notification to the current activity observer.
     * userInfo : data to pass along with the notification
     * EAMBaseActivityNotificationType : the notification method to invoke
     */
	public void EAMBaseActivityNotify(HashMap<String,Object> userInfo,Enum EAMBaseActivityNotificationType)
	{		
		// The caller's map goes under "usernotify" and the requested method under
		// "NotificationMethod", and the wrapper is sent as an EAMBaseActivityNotify notification.
		HashMap<String,Object> notifyobject = new HashMap<String,Object>();
		notifyobject.put("usernotify", userInfo);
		notifyobject.put("NotificationMethod", EAMBaseActivityNotificationType);
		GenericUtility.notify(mObserver, notifyobject, NotificationType.EAMBaseActivityNotify);
	}

	/**
	 * This is a generic method through which you can send notification to fragments
	 * to reload data
	 */
	public void panelToRefresh(String panelName){
		// A single panel name is wrapped in a list and sent with no record data.
		ArrayList<String> panelNames = new ArrayList<String>();
		panelNames.add(panelName);
		panelToRefresh(panelNames, null);
	}

	/**
	 * This is a generic method through which you can send notification to fragments
	 * to reload data
	 */
	public void panelToRefresh(String panelName, RecordData mRecordData){
		ArrayList<String> panelNames = new ArrayList<String>();
		panelNames.add(panelName);
		panelToRefresh(panelNames, mRecordData);
	}

	/**
	 * This is a generic method through which you can send notification to fragments
	 * to reload data
	 */
	public void panelToRefresh(ArrayList<String> panelNames,RecordData mRecordData){
		// Record data may be null, as in the single-name overload.
		HashMap<String,Object> notifyobject = new HashMap<String,Object>();
		notifyobject.put("PANEL_NAMES", panelNames);
		notifyobject.put("RECORD_DATA", mRecordData);
		EAMBaseActivityNotify(notifyobject, NotificationType.panelToRefresh);
	}

	/** Callback for the scanner; notifies the observer with the first scanned value */
	
	@Override
	public void notifyScannerInput(String source, String[] scannedValue) {

		// An empty array is ignored; only the first value is forwarded and any others are dropped.
		if(scannedValue.length>0)
		{
			String mScannedValue = scannedValue[0];
			HashMap<String,Object> notifyObject = new HashMap<String,Object>();
			notifyObject.put("scannedvalue", mScannedValue);
			GenericUtility.notify(mObserver, notifyObject, NotificationType.ScanSuccessNotification);

		}		
	}

	/**
	 * Static, so the last call to showSubMenu or customizedLocationButton on any instance decides
	 * what showAddDocumentScreen and showRecordVoiceMemo pass on.
	 */
	private static RecordData mRecordData;
	private static String mFunctionType;
	/**
	 * Empty hook for subclasses.
	 */
	public void refreshPanel(){};

	/**
	 * Static, so it uses Utility.currentActivity rather than a fragment context to alert or start
	 * the viewer.
	 */
	public static void showAddDocumentScreen(boolean isVideoDocument,R5DOCUMENTS r5DOCUMENTS)
	{
		// File.length returns 0 both for a missing file and an empty one, so both cases give the
		// alert.
		if( new File(r5DOCUMENTS.DOCFILEPATH).length() == 0 )
		{
			String vMsg = GenericUtility.getString("The specified File Name is either invalid or the file is empty.");
			Utility.currentActivity.showAlertBox(vMsg);
		}
		else
		{
			Intent documentViewer = new Intent(Utility.currentActivity,DocumentPopupViewActivity.class);
			documentViewer.putExtra("R5DOCUMENTS", r5DOCUMENTS);
			documentViewer.putExtra("IS_ADD_MODE", true);
			documentViewer.putExtra("IS_VIDEO_FILE", isVideoDocument);
			// Record data and screen name are added only when a menu call has set them earlier.
			if(mRecordData != null){
				documentViewer.putExtra("RECORD_DATA", mRecordData);
			}
			if(mFunctionType != null){
				documentViewer.putExtra("SCREEN_NAME", mFunctionType);
			}
			documentViewer.putExtra("FRAGMENT_TAG",  "RVDocumentViewFragment");

			// CLEAR_TOP drops any activities above an existing DocumentPopupViewActivity in the
			// task.
			documentViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Utility.currentActivity.startActivity(documentViewer);
		}
	}

	
	public void showNotification(String notificationText)
	{

		new notificationControl().showNotification(this,notificationText);
	}
	
	
	public void showAlertNotification(String notificationText)
	{
		new notificationControl().showAlertNotification(this,notificationText);
	}


	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		super.onViewCreated(v, savedInstanceState);
		// Inflated from the application context with no parent; syncIndication attaches it later.
		LayoutInflater layoutInflator = (LayoutInflater) GenericUtility.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSyncLayout = layoutInflator.inflate(R.layout.syncindicator, null);
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.SYNCINDICATOR");
		// A view recreated on the same fragment calls this again, so the earlier receiver is
		// unregistered first and only one stays registered.
		if (mReceiver != null) {
			GenericUtility.getApplicationContext().unregisterReceiver(mReceiver);
		}
		// The receiver keeps v and redraws the indicator on each "com.SYNCINDICATOR" broadcast,
		// but only when the host's simple class name is exactly EAMBaseDialogActivity, so
		// subclasses of it do not match.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// refresh the sync indicator only when hosted by EAMBaseDialogActivity
				if(EAMBaseFragment.this != null && EAMBaseFragment.this.getActivity() != null) {
					if (GenericUtility.isStringEqual(("EAMBaseDialogActivity"), EAMBaseFragment.this.getActivity()
							.getClass().getSimpleName())) {

						syncIndication(v);
					}
				}

			}
		};
		// Draws the current sync state at once instead of waiting for the first broadcast.
		syncIndication(v);
		GenericUtility.getApplicationContext().registerReceiver(mReceiver, filter);

	}

	private BroadcastReceiver mReceiver;

	/**
	 * Wraps mSyncLayout in a right-aligned RelativeLayout and adds it to llPageTitle once, then
	 * shows the spinning indicator when a sync runs and hides it when none does.
	 */
	private void syncIndication(View v) {
		if (v != null) {
			RelativeLayout layout = v.findViewById(R.id.llPageTitle);
			ImageView mSyncIndicatorImage = null;
			if (layout != null) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				);

				RelativeLayout view = new RelativeLayout(GenericUtility.getApplicationContext());
				// Margins are in pixels; the 55 on the right keeps the indicator off the title
				// bar's right edge.
				layoutParams.setMargins(5, 5, 55, 5);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				view.setLayoutParams(layoutParams);
				// Later calls find the indicator already in place and skip adding, so mSyncLayout
				// is never added twice.
				if (layout.findViewById(R.id.sync_indicator) == null) {
					view.addView(mSyncLayout);
					layout.addView(view);
				}

				// Stays null when the view has no llPageTitle, and then visibility is left
				// untouched.
				mSyncIndicatorImage = v.findViewById(R.id.sync_indicator);
			}

			// Requires the host activity to be an EAMBaseActivity; both sync states are checked on
			// each call.
			Boolean isBackgroundSync = AutoSync.getInstance((EAMBaseActivity) getActivity()).isRunning();
			Boolean isDemandSync = OnDemandSync.getInstance().isRunning();
			String currentLiveFragment = this.getClass().getSimpleName();
			if (mSyncIndicatorImage != null) {
				// Shows the indicator while either sync runs, except in fragments whose class name
				// contains AssetInvFragment or PhysicalInvFragment.
				if ((isBackgroundSync || isDemandSync)
						&& !currentLiveFragment.contains(AssetInvFragment.class.getSimpleName())
						&& !currentLiveFragment.contains(PhysicalInvFragment.class.getSimpleName())) {
					setAnimation(mSyncIndicatorImage);
					mSyncIndicatorImage.setVisibility(View.VISIBLE);
				} else {
					mSyncIndicatorImage.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setAnimation(ImageView mImageView) {
		// Rotates a full turn about the view's centre (0.5, 0.5 of its size) every 5000 ms and
		// repeats forever; each call starts a new animation in place of the old one.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(5000);
		mImageView.setColorFilter(ContextCompat.getColor(GenericUtility.getApplicationContext(), R.color.emerald));
		mImageView.startAnimation(rotateAnimation);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The observer is fixed here, so later changes to Utility.currentActivity do not reach
		// this fragment until it starts again.
		mObserver = Utility.currentActivity;
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass of the fragment's view tree while started.
				View fragmentRoot = getView().findViewById(R.id.fragmentRoot);
				if (fragmentRoot != null) {
					float height = fragmentRoot.getHeight();
					float width = fragmentRoot.getWidth();
					// Float division: 1280x600 gives 2.13 with height under 720, so keyboard mode;
					// 1280x800 gives 1.6, so regular mode. Height 0 with non-zero width gives
					// Infinity, which also counts as keyboard mode.
					if(width/height > 2.0 && height < 720) {
						//The app will be in keyboard mode
						onFragmentResize(true);
					} else {
						//The app will be in regular mode
						onFragmentResize(false);
					}
				}
			}
		};
		// With no fragmentRoot in the layout, no listener is attached and onFragmentResize never
		// runs.
		View fragmentRoot = getView().findViewById(R.id.fragmentRoot);
		if (fragmentRoot != null) {
			fragmentRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("Fragment","Fragment Stop");
		View fragmentRoot = getView().findViewById(R.id.fragmentRoot);
		if (fragmentRoot != null && layoutListener != null) {
			// Detaches the listener added in onStart, so no callbacks reach a stopped fragment.
			fragmentRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	/**
	 * Default behaviour hides fragmentHeader in keyboard mode; subclasses may override to change
	 * more.
	 */
	public void onFragmentResize(Boolean isKeyboardOpen) {
		/** Overriding this method if needed*/
		View fragmentHeader = getView().findViewById(R.id.fragmentHeader);
		if (fragmentHeader != null) {
			fragmentHeader.setVisibility(isKeyboardOpen ? View.GONE:View.VISIBLE);
		}
	}
	
	public void renderRecordView(List<UISection> uiSection,int recordViewId)
	{
		// Looks the id up in the whole activity; if nothing is found, mRecordView keeps its old
		// value, but the Save label is still set.
		RecordView recordview = (RecordView)getActivity().findViewById(recordViewId);
		if(recordview != null)
		{
			mRecordView = recordview;
			recordview.renderUI(uiSection);
			recordview.observer = this;			
		}
		
		setButtonText();
	}

	public void renderRecordView(List<UISection> uiSection,RecordView recordViewRef)
	{
		if(recordViewRef != null)
		{
			mRecordView = recordViewRef;
			recordViewRef.renderUI(uiSection);
			recordViewRef.observer = this;
		}

		setButtonText();
	}

	public void renderRecordView(List<UISection> uiSection,int recordViewId, Boolean showScanButton)
	{
		// The scan button is added to the RecordView before renderUI runs.
		RecordView recordview = (RecordView)getActivity().findViewById(recordViewId);
		if(recordview != null)
		{
			mRecordView = recordview;
			if(showScanButton)
				recordview.addView(showScanButtonOnRecordView());
			recordview.renderUI(uiSection);
			recordview.observer = this;
		}
		
		setButtonText();
	}
	
	
	/**
	 * Only a view whose class is exactly Button gets the "Save" label; subclasses and ImageButtons
	 * are left alone.
	 */
	private void setButtonText()
	{
		View saveButton = getActivity().findViewById(R.id.ibSave);
		if(saveButton != null && saveButton.getClass()==Button.class)
		{
			((Button)saveButton).setText(GenericUtility.getString("Save"));
		}
	}

	/**
	 * The parameter hides the field of the same name, so this.mRecordView is needed to store it.
	 */
	public void renderCustomFields(ArrayList<CustomField> CustomFields,RecordView mRecordView) throws Exception
	{
		if(mRecordView != null)
		{
			this.mRecordView = mRecordView;
			mRecordView.renderCustomFields(CustomFields);
			mRecordView.observer = this;
		}
	}
	
	/**
	 * Builds a right-aligned LinearLayout holding one "Scan Asset" button that opens the scanner
	 * camera.
	 */
	public View showScanButtonOnRecordView()
	{
		String scanbtnlabel  = GenericUtility.getString("Scan Asset");
		Button mcodeScanButton = ScreenRenderUtility.createCustomButton(getActivity(), scanbtnlabel, "INFORBTNBLUE");
		LinearLayout.LayoutParams lvButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, .50f);
		mcodeScanButton.setOnClickListener(new View.OnClickListener()
		{				
			
			@Override
			public void onClick(View v) {
				// The flag is set before the permission check, so a later grant opens the scanner
				// and not the photo camera.
				mIsScanSelected = true;
				// With permission already held, the scanner opens at once; otherwise
				// onRequestPermissionsResult opens it if a grant arrives.
				if (Utility.hasCameraPermission(EAMBaseFragment.this)) {
					Utility.showCamera(getActivity(), EAMBaseFragment.this);
				}
			}
		});
		mcodeScanButton.setPadding(30, 10, 30, 10);
				
		LinearLayout llButtonList = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		lparam1.setMargins(0, 10, 10, 7);
		llButtonList.setLayoutParams(lparam1);
		llButtonList.setGravity(Gravity.RIGHT);
		
		llButtonList.addView(mcodeScanButton);
		return llButtonList;
	}
	/** Reloads the RecordView from the data controller and updates the delete button visibility */
	public void refreshRecordView(NotificationData notificationData)
	{
		// Reloads the view from the controller's record data, screen config and special field map.
		if(mRecordView != null)
		{
			mRecordView.mDocumentEnabled = mDataController.mDocumentEnabled;
			mRecordView.reloadData(mDataController.getRecordData(), mDataController.getScreenConfig(),mDataController.getSpecialFieldMap());
		}

		// Delete button rules: WOCloseEditFragment always hides it; ObservationEditFragment hides
		// it unless mEnabledDeleteButton; NotebookReferenceEditFragment leaves it as is; any other
		// screen shows it when DMLType is "A", for TrnscLog or Flex screens, or for PermitToWork
		// with mEnabledDeleteButton, and hides it otherwise. getClass().toString() is "class "
		// plus the full name, so contains() matches.
		if (getView() != null) {
			ImageButton deleteButton = getView().findViewById(R.id.ibDelete);
			String trnscLog = TrnscLogRVFragment.class.getName();
			String flexScreen = FlexFragment.class.getName();
			String permitWorktoScreen =  PermitToWorkLOTOEditFragment.class.getName();
			if (!this.getClass().toString().contains(WOCloseEditFragment.class.getName())
					&& (!(this.getClass().toString().contains(ObservationEditFragment.class.getName())) || mEnabledDeleteButton)) {
				if (!(this.getClass().toString().contains((NotebookReferenceEditFragment.class.getName())))) {
					if ("A".equals(mDataController.getRecordData().DMLType) || this.getClass().toString().contains(trnscLog) || this.getClass().toString().contains(flexScreen ) ||
							(this.getClass().toString().contains(permitWorktoScreen) && mEnabledDeleteButton)) {
						deleteButton.setVisibility(View.VISIBLE);
					} else {
						deleteButton.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				deleteButton.setVisibility(View.INVISIBLE);
			}
		}

		// Copies the controller's function type, record and feature flags onto the RecordView
		// after the reload.
		if (mRecordView != null) {
			mRecordView.mFunctionType = mDataController.mFunctionType;
			mRecordView.mRecordData = mDataController.getRecordData();
			mRecordView.mCommentEnabled = mDataController.mCommentEnabled;
			mRecordView.mDocumentEnabled = mDataController.mDocumentEnabled;
			mRecordView.mLocationEnabled = mDataController.mLocationEnabled;
		}
	}
	
	
	public void showRecordViewError(NotificationData notificationData)
	{
		if (mRecordView != null) {
			

		    // An error is shown for every key, but the screen scrolls only to the first field that
		    // returned a control.
		    Boolean showedControl = false;
			for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) {
				View control = mRecordView.showError(entry.getKey(), ((String) entry.getValue()));
				if (control != null && !showedControl) {
					showedControl = true;
					// Adds each ancestor's top until a ScrollView is reached. A control at top 40
					// in a layout at top 300 inside the ScrollView gives Y = 340, its offset in
					// the scroll content.
					int Y = control.getTop();
					View parent = (View) control.getParent();
					while (parent != null) {
						if (parent instanceof ScrollView) {
							break;
						} else {
							Y = Y + parent.getTop();
							parent = (View) parent.getParent();
						}
					}

					ScrollView scrollView = null;
					if (parent != null && parent instanceof ScrollView) {
						scrollView = ((ScrollView) parent);
					}

					if (scrollView != null) {
						Rect scrollBounds = new Rect();
						scrollView.getHitRect(scrollBounds);
						// getLocalVisibleRect is false only when the control is fully clipped, so
						// a partly visible field does not cause a scroll.
						if (!control.getLocalVisibleRect(scrollBounds)) {
							scrollView.smoothScrollTo(0, Y);
						}
					}
				}
			}
		}
		
	}
		
	public void recordViewFieldValueChange(NotificationData notificationData)
	{
		/** get the field name and value from the notification and update the same to data controller */
		for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) 
		{			
			// Each value must be a String[]; any other type throws ClassCastException.
			mDataController.updateFieldValue(entry.getKey(), ((String[]) entry.getValue()));
		}
		
	}
	
	public void recordViewFieldValueChangeforMultiSelect(NotificationData notificationData)
	{
		/** get the field name and value from the notification and update the same to data controller */
		for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) 
		{			
			// Values must be ArrayList<String[]>.
			mDataController.updateFieldValueMultiSelect(entry.getKey(), ((ArrayList<String[]>) entry.getValue()));
		}
		
	}
	
	/**
	 * All comment related functionality
	 */
	public void addRVComment(NotificationData notificationData)
	{
		/** get the R5ADDETAILS object from the notification and add it to the comment list */
		R5ADDETAILS addDetails = ((R5ADDETAILS)notificationData.userInfo.get("COMMENT"));
		// The comment handlers read the R5ADDETAILS under the "COMMENT" key and pass it on to the
		// matching controller list call.
		mDataController.addCommentList(addDetails);
		
	}
	public void updateRVComment(NotificationData notificationData)
	{
		R5ADDETAILS addDetails = ((R5ADDETAILS)notificationData.userInfo.get("COMMENT"));
		mDataController.updateCommentList(addDetails);
	}
	public void deleteRVComment(NotificationData notificationData)
	{
		R5ADDETAILS addDetails = ((R5ADDETAILS)notificationData.userInfo.get("COMMENT"));
		mDataController.deleteCommentList(addDetails);
	}

	public void refreshRVComment(NotificationData notificationData)
	{
		@SuppressWarnings("unchecked")
		ArrayList<Object> addDetails =(ArrayList<Object>) notificationData.userInfo.get("COMMENTLIST");
		// The list under "COMMENTLIST" replaces the controller's comment list.
		mDataController.refreshRVComment(addDetails);
	}
	
	public void refreshRVDocument(NotificationData notificationData)
	{
		@SuppressWarnings("unchecked")
		ArrayList<R5DOCUMENTS> documentsList =(ArrayList<R5DOCUMENTS>)notificationData.userInfo.get("DOCUMENTLIST");
		// Reads the document list under "DOCUMENTLIST".
		mDataController.refreshRVDocument(documentsList);
	}
	
	public void deleteRVDocument(NotificationData notificationData)
	{
		// Add and delete both read a single R5DOCUMENTS under the "DOCUMENT" key.
		R5DOCUMENTS documentsList =(R5DOCUMENTS)notificationData.userInfo.get("DOCUMENT");
		mDataController.deleteDocumentList(documentsList);
	}
		
	public void addRVDocument(NotificationData notificationData)
	{
		R5DOCUMENTS documentsList =(R5DOCUMENTS)notificationData.userInfo.get("DOCUMENT");
		mDataController.addDocumentList(documentsList);		
	}

    /**
     * Empty hook for subclasses.
     */
    public void sendDataRVFrgmnt(String[] data)
    {
    }
	

	public void ShowMsg(NotificationData notificationData)
	{
		// A missing "MSG" key passes null to the alert.
		String msg = (String) notificationData.userInfo.get("MSG");
		
		Utility.currentActivity.showAlertBox(msg);
	}
	/**
	 * This method is used for LOV mechanism.
	 * @param notificationData
	 */

	
	public void recordViewLOVClick(NotificationData notificationData)	
	{
		// Only the "LOVNAME" entry matters; map keys are unique, so the loop acts at most once,
		// and break stops the scan early.
		String lovName = "";
		for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) {			
			if (entry.getKey().equals("LOVNAME"))
			{
				lovName = ((String) entry.getValue());
				// Get the LOV data for the LOV name and show it
				LOVData lovdata = mDataController.getLOVDataSource(lovName);
				if (mRecordView != null) {
					mRecordView.showLOV(lovdata);
				}
				break;
			}			
		}
	}
    /**
     * Request code matched in onActivityResult; mContactLovName keeps which field the picked
     * contact fills.
     */
    public final int PICK_CONTACT = 2015;
    private String mContactLovName=null;
    /**
     * Read by refreshRecordView to let ObservationEdit and PermitToWork screens show delete.
     */
    public Boolean mEnabledDeleteButton = false;
    public void recordViewContactsLOVClick(NotificationData notificationData)
    {
        String lovName = "";
        for (Map.Entry<String, Object> entry : notificationData.userInfo.entrySet()) {
            if (entry.getKey().equals("LOVNAME"))
            {
                lovName = ((String) entry.getValue());
                mContactLovName = lovName;
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                // Started from the fragment, so this fragment's onActivityResult gets the result
                // under PICK_CONTACT.
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        }
    }
	
	public void recordViewPICKERClick(NotificationData notificationData)  
	{
		// Picker name is the LOV map name, title is its label, and VIEW is the control that was
		// tapped.
		String pickerName = (String)notificationData.userInfo.get("PICKERNAME");//lov mapname
		String pickerTitle = (String)notificationData.userInfo.get("PICKERTITLE");//lov label name
		View view =  (View)notificationData.userInfo.get("VIEW");//view clicked
		
		// The controller returns a map whose "GridData" holds the rows and whose "SelectedValue"
		// holds the current selection.
		HashMap<String, Object> pickerData =  mDataController.getPickerData(pickerName);
		GridData pickerGridData = (GridData)pickerData.get("GridData");
		String mSelectedValue[] = (String[])pickerData.get("SelectedValue");
		mRecordView.showPicker(pickerGridData, pickerName, pickerTitle,view, mSelectedValue);						
	}
	
	
	
	
	public void showRecordChangeAlertDialog()
	{	
		String msg = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		String title = GenericUtility.getString("EAM Mobile");
		String strYes = GenericUtility .getString("Yes");
		String strNo = GenericUtility .getString("No");
		// mListener points to this fragment, so the dialog buttons reach the onDialogYESClick and
		// onDialogNOClick overrides.
		mListener = this;
		showAlertDialogForRecordChange(Utility.currentActivity, msg, strYes,strNo, title);
	}
	
	private DialogUtility.RecordChangeAlertDialogListener mListener = null;
	public void showAlertDialogForRecordChange(Activity vActivity,String message,String POSITIVE,String NEGATIVE,String Title)
	{				
		// The dialog is created first and its title, icon and buttons are set on the dialog, not
		// the builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(vActivity);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setMessage(message);					
		alertDialog.setTitle(Title);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, POSITIVE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				mListener.onDialogYESClick();
			}
		});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, NEGATIVE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				mListener.onDialogNOClick();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Both callbacks do nothing here; subclasses override them to act on the choice.
	 */
	@Override
	public void onDialogYESClick()
	{				
	}

	@Override
	public void onDialogNOClick()
	{		
	}
	
	/**
	 * Separate from mObserver and null until the owner assigns it; notify sends here and not to
	 * the activity.
	 */
	public Object observer = null;
    public void notify(HashMap<String, Object> userInfo , Enum notificationType ){
    	GenericUtility.notify(observer, userInfo, notificationType);
    }
    
    /**
     * Each menu label becomes a one-entry row map "text" bound to ListItemText in the
     * popup_windows layout.
     */
    public static SimpleAdapter getItemSimpleAdapter(Activity context)
	{				
		List<Map<String,String>> data = new ArrayList<Map<String,String>>();	
		String[] vMenu = ImageUtility.getAddDocumentOptionsMenu();
		
		for(String itemList : vMenu){
			Map<String,String> datum = new HashMap<String,String>(2);
			datum.put("text", itemList);			
			data.add(datum);
		}
		SimpleAdapter adapter = new SimpleAdapter(context,
				data, 
				R.layout.popup_windows, 
				new String[] {"text"}, 
				new int[] {R.id.ListItemText});
		
	   return adapter;
	}
  
  /**
   * Only stores the static screen name and record for later document screens; nothing is shown.
   */
  public void customizedLocationButton (View view  , String screenName, RecordData mRecordData){
      EAMBaseFragment.mFunctionType = screenName;
      EAMBaseFragment.mRecordData = mRecordData;
  }

  public void showSubMenu (View view  , String screenName, RecordData mRecordData){
    EAMBaseFragment.mFunctionType = screenName;
    EAMBaseFragment.mRecordData = mRecordData;

    // The adapter and the click handler both use ImageUtility.getAddDocumentOptionsMenu, so list
    // positions line up with vMenu.
    SimpleAdapter  adapter  = getItemSimpleAdapter(getActivity());
	  
	  /*		Layout Inflater    */
	  LayoutInflater inflater = getActivity().getLayoutInflater();				
	  View popupView = inflater.inflate(R.layout.popup_windows,null);
				
	 /*		    Popup 		     */
	 final PopupWindow vPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);				 	 
	 vPopupWindow.setFocusable(true);
	 vPopupWindow.setOutsideTouchable(true);
	 vPopupWindow.update();
	 
	/*	 	 ListPopup 	*/
	ListView popuplistView = (ListView)popupView.findViewById(R.id.popupWindowList);		 
	popuplistView.setAdapter(adapter);
	int vXMargin = 1; 
	// getHeight returns the height the window was built with, WRAP_CONTENT (-2), so the offset is
	// -250 and the list shows above the anchor's bottom edge.
	int vYMargin = vPopupWindow.getHeight() * 125; 
	vPopupWindow.showAsDropDown(view, vXMargin, vYMargin);
	
	/* 		    OnClick Event       */
	final String[] vMenu = ImageUtility.getAddDocumentOptionsMenu();
	popuplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {				    		
			public void onItemClick(AdapterView<?> menu, final View inner, int position, long id) {
					// Options are matched by label; any label other than the four checked falls
					// through to video recording.
					if(GenericUtility.isStringEqual(ImageUtility.TAKE_A_PICTURE, vMenu[position])){
						// Both flags are cleared so a permission grant opens the photo camera.
						mIsVideoOptionSelected = false;
						mIsScanSelected = false;
						if (Utility.hasCameraPermission(EAMBaseFragment.this)) {
							showCamera();
						}
                    }else if(GenericUtility.isStringEqual(ImageUtility.PHOTO_AND_VIDEO_LIBRARY, vMenu[position])){

						showMediaLibrary();
					}
					else if (GenericUtility.isStringEqual(ImageUtility.RECORD_VOICE_MEMO, vMenu[position]))
					    showRecordVoiceMemo();
					else if (GenericUtility.isStringEqual(ImageUtility.ATTACH_FILE, vMenu[position]))
					    showAttachFile();
                    else {
                        mIsVideoOptionSelected = true;
                        mIsScanSelected = false;
                        if (Utility.hasCameraPermission(EAMBaseFragment.this)) {
                            showVideoCamera();
                        }
                    }
									
		       // The popup closes after any choice, including when permission is still pending.
		       vPopupWindow.dismiss();					       
			}
	});
  }//showSubMenu()

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as from a cancelled request, does
        // nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utility.showAlertBox(GenericUtility.getString("Please approve camera permissions to open camera."));
            } else {
                // After a grant, scanning wins over video, and video over photo.
                if (mIsScanSelected) {
                    Utility.showCamera(getActivity(), this);
                } else if (mIsVideoOptionSelected) {
                    showVideoCamera();
                } else {
                    showCamera();
                }
            }
        }
    }

    private void showAttachFile() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        // Started from the activity, so the activity's onActivityResult gets the picked file and
        // not this fragment's.
        getActivity().startActivityForResult(Intent.createChooser(chooseFile, "Select File"), Constants.REQUEST_CODE_DOCUMENT_OPEN_FILE);
    }

    private void showCamera() {

        Intent intent = new Intent(getContext(), CameraActivity.class);
        // Cleared first so a failed file creation does not leave an older capture's path behind.
        mCameraImagePath = null;
        File file = ImageUtility.createCameraImageFile();
        if (file != null) {
            // The File object itself goes to CameraActivity as the output extra, with no content
            // URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            mCameraImagePath = file.getAbsolutePath();
        }
        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_CAMERA);
    }
    private void showVideoCamera() {
        // No camera at all shows the alert instead of starting capture.
        if (Camera.getNumberOfCameras() > 0) { // device has a camera
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Recording is limited to 45 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
            mCameraImagePath = null;
            File file = ImageUtility.createCameraVideoFile();
            if (file != null) {
                // The file is shared as a content URI from the FileProvider authority, since an
                // outside capture app writes it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GenericUtility.getApplicationContext(), Variables.FILEPROVIDER, file));
                mCameraImagePath = file.getAbsolutePath();
            }
            getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_DOCUMENT_CHOOSE_VIDEO_FROM_CAMERA);
        } else {
            DialogUtility.showAlertDialog(Utility.currentActivity
                    , GenericUtility.getString("Please select picture.")
                    , GenericUtility.getString("OK")
                    , GenericUtility.getString("EAM Mobile"));
        }
    }
	 /*   Chooser for images and videos from the media library */	
    private void showMediaLibrary() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*","video/*"});
        getActivity().startActivityForResult(Intent.createChooser(intent,GenericUtility.getString("Select Image or Video")), Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_GALLARY);
    }

	private void showRecordVoiceMemo() {
		// Passes the static record and screen name, which may be null if no menu call set them;
		// request code 1 goes back to the activity.
		Intent loadScreenIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		loadScreenIntent.putExtra("FRAGMENT_TAG", "AudioRecordingFragment");
		loadScreenIntent.putExtra("IS_ADD_MODE", true);
		loadScreenIntent.putExtra("RECORD_DATA", mRecordData);
		loadScreenIntent.putExtra("SCREEN_NAME", mFunctionType);
		loadScreenIntent.putExtra(Constants.DocumentFromRV, true);
		getActivity().startActivityForResult(loadScreenIntent, 1);
	}
    /**
     * The file name is the text after the last '/': "/a/b/c.jpg" gives "c.jpg"; with no '/',
     * lastIndexOf is -1, so the whole string is kept. DMLType "A" is the value refreshRecordView
     * checks.
     */
    public static R5DOCUMENTS getR5DOCUMENTS(String filePath) {
	         /*     Object Creation        */
            R5DOCUMENTS r5DOCUMENTS = new R5DOCUMENTS();
            r5DOCUMENTS.DOCFILEPATH = filePath;
            r5DOCUMENTS.DOC_FILENAME = filePath.substring(filePath.lastIndexOf("/") +1);
            r5DOCUMENTS.DOC_USERTAG = GenericUtility.getSessionData().getLogInUser().getUserTag();
            r5DOCUMENTS.DMLType = "A";
            return r5DOCUMENTS;
			
	}
	
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions, such as unregistering a receiver that is not registered, are ignored so the
        // fragment can still be torn down.
        if (mReceiver != null) {
            try {
                GenericUtility.getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Exception ex) {}
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only PICK_CONTACT is handled; other request codes are ignored here.
		switch (requestCode) {
			case PICK_CONTACT:
				if(data!=null) {
					Uri contactData = data.getData();
					// Only the first row of the picked contact is read.
					Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
					c.moveToFirst();
					int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String number = c.getString(column);
					mDataController.updateFieldValue(mContactLovName, new String[]{number});
					Log.d("phone number", c.getString(column));

					c.close();
				}
				else
				{
				    // With no data, as on cancel, the field is set to a one-element array holding
				    // null.
				    mDataController.updateFieldValue(mContactLovName, new String[]{null});
				}
				break;
		}
	}
}//class
