/*
 * Lists the documents attached to whichever record the host activity's intent carries, and lets
 * the user attach new photos, videos, voice memos or files to that record. The record can be a
 * work order, equipment, nonconformity observation, checklist, permit to work, LOTO permit or
 * notebook. onCreateView reads those records, renders the panel, creates a DocumentsDataController
 * with this fragment as observer, and setViewData asks it for that record's documents; the
 * controller answers through GetDocuments, which builds the list. Adding starts in addDocument,
 * which checks insert permission before a pop-up menu starts a capture or chooser from the host
 * activity, so results reach that activity; showAddDocumentScreen then opens the detail dialog for
 * the record the controller holds. Static helpers turn content URIs into paths, copy picked files
 * into a per-user cache folder and decode small thumbnails, while the static controller, observer
 * and camera path are replaced on each view creation.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.CameraActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.VideoEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DocumentsPanelFragment extends BasePanelViewFragment {

	/**
	 * Add button; onCreateView and setViewData hide or disable it depending on the entity and the
	 * intent extras.
	 */
	private Button 			mBtnAdd			        = null;
	private R5EVENTS 		mWorkOrder		        = null;
	private R5OBJECTS 		mEquipment		        = null;
	/**
	 * Documents last delivered to GetDocuments; list positions index straight into it, so every
	 * element must be an R5DOCUMENTS.
	 */
	private ArrayList<Object> 	mDocData		    = null;
	private ListView		mDocListView			= null;
	private R5NONCONFORMITIES 	mNonconformObservations = null;
	private R5ACTCHECKLISTS 	mCheckListItem      = null;
	private R5PERMITTOWORK	mPermitToWork 			= null;
	private R5PERMITTOWORKLOTO	mPermitToWorkLOTO 	= null;
	private R5MOBILENOTEBOOKS mMobilenotebooks=null;
	/**
	 * Public and static; onCreateView and refreshPanel replace it with a new
	 * DocumentsDataController observed by this fragment, and showAddDocumentScreen reads the
	 * record it holds.
	 */
	public static EAMBaseController mDataController     = null;
	/**
	 * Absolute path of the file a photo or video capture should write to; cleared before each
	 * capture and left null when no output file could be created.
	 */
	public static String	mCameraImagePath			= null;
	/**
	 * Handed to every list adapter as its observer; onCreateView points it at the latest fragment.
	 */
	private static Object 	mObserver         			= null;
	private String mImagepath=null;
	private Uri mUriImagePath=null;
	private String mSelectedOption=null;
	private static final int MAX_UPLOAD_FILE_SIZE = 5;              //max upload file size
    private static final int LOW_QUALITY_BITRATE = 56 * 1024;     //56kb
    private static final int MEDIUM_QUALITY_BITRATE = 500 * 1024;  //500kb
    private static final int HIGH_QUALITY_BITRATE = 2 * 1024 * 1024; //2MB
    /**
     * Below API 26 onCreateView swaps this map for one with the same sizes and rates but 176x144
     * frames.
     */
    private static HashMap<String,String> mResolutionMap =  new HashMap<String,String>()
    {{
	        //key:LOW/MED/HIGH, format -> fileSizeInBytes;audioKbps;FrameRate;Width;Height)
			put("LOW","42008;24;12;480;360");
			put("MED","500000;128;30;480;360");
			put("HIGH","2000000;192;30;960;720");
    }};

    /**
     * Records whether the last capture choice was video, so onRequestPermissionsResult resumes the
     * right capture once camera access is granted.
     */
    private Boolean mIsVideoOptionSelected = false;
	private VideoEncoder mVideoConverter;

	private String mOriginalVideoFileSize;

    /**
     * Set true whenever a LOTO record is the one rendered, and forwarded to the document dialog as
     * LOTO_VIEWDOCUMENT.
     */
    private Boolean mLOTOViewDocument = false;
	/**
	 * LOTO document entity: ILPO for isolation point, TASK for isolation method, LTPW for the LOTO
	 * record itself. Only onCreateView's LOTO branch sets it, and setViewData's LOTO branch calls
	 * equals on it, so that order matters.
	 */
	private String mEntity;
	private DocumentIsolationPointPanelFragment mDocumentIsolationPointPanelFragment;
	private DocumentIsolationMethodPanelFragment mDocumentIsolationMethodPanelFragment;
	/**
	 * Both flags start false; the point flag is tested before the method flag here and in
	 * setLotoDocEntity, so the point wins when both are true.
	 */
	protected Boolean mSelectIsolationPointPanelFragment = false;
	protected Boolean mSelectIsolationMethodPanelFragment = false;
	private Boolean mEquipmentHistoryFlag=false;
	private Boolean mEquipNonconformityFlag=false;
	private GridData mDocGridData;
    /**
     * Forwarded to the document dialog as GENERATE_DOCUMENT_DESC; true for nonconformity records,
     * the LOTO record's own documents and the permit-to-work fallback.
     */
    private Boolean mGenerateDocumentDesc=false;
    
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Records must be loaded before anything else, because every branch below picks its title
        // and model from which record fields are non-null.
        refreshRecordData();
		View view = null;

		// construct the HashMap based on the static source if API less than 26
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// Replaces the static map for all instances, so the smaller frame size stays for the
			// rest of the process.
			mResolutionMap = new HashMap<String, String>() {
				{
					put("LOW", "42008;24;12;176;144");
					put("MED", "500000;128;30;176;144");
					put("HIGH", "2000000;192;30;176;144");
				}
			};
		}

		mDocGridData = new GridData();

		// A new controller per view creation; the documents it fetches come back through
		// GetDocuments on this fragment.
		mDataController = new DocumentsDataController();
		mDataController.observer = this;

		mDocumentIsolationMethodPanelFragment = new DocumentIsolationMethodPanelFragment();
		mDocumentIsolationMethodPanelFragment.observer = this;

		mDocumentIsolationPointPanelFragment = new DocumentIsolationPointPanelFragment();
		mDocumentIsolationPointPanelFragment.observer = this;
		mObserver = this;

		// Stays false unless a nonconformity record is present; the SCREEN_NAME check at the end
		// also reads it.
		Boolean ootbDocScreen = false;

		// Priority order: nonconformity, work order, equipment, notebook, LOTO, then permit to
		// work. The last branch runs even when mPermitToWork is null, for example for a
		// checklist-only intent.
		if(mNonconformObservations != null)
		{
			// The read-only extra plus an equipment record selects the nonconformity title;
			// otherwise the panel is titled as observation documents.
			ootbDocScreen = getActivity().getIntent().getBooleanExtra(Constants.READY_ONLY_VIEW, false);
			if (ootbDocScreen && (mEquipment != null))
			{
				view = getDefaultRootView(inflater, container, "Nonconformity Documents", "DocumentsMainPanel", mNonconformObservations, this);
			}
			else
			{
				view = getDefaultRootView(inflater, container, "Observation Documents", "DocumentsMainPanel", mNonconformObservations, this);
			}
            mGenerateDocumentDesc=true;
		}
		else if(mWorkOrder != null)
		{
			view = getDefaultRootView(inflater, container, "Documents", "DocumentsMainPanel", mWorkOrder, this);			
		}
		else if(mEquipment != null)
		{
			view = getDefaultRootView(inflater, container, "Documents", "DocumentsMainPanel", mEquipment, this);		
		}
		else if(mMobilenotebooks != null)
		{
			view = getDefaultRootView(inflater, container, "Documents", "DocumentsMainPanel", mMobilenotebooks, this);
		}
        else if(mPermitToWorkLOTO != null)
        {
			// Isolation point and isolation method views only show documents, which is why the add
			// button is hidden for ILPO and TASK below.
			if (mSelectIsolationPointPanelFragment) {
				mEntity = "ILPO";
				view = getDefaultRootView(inflater, container, "Isolation Point Documents", "DocumentsMainPanel", mPermitToWorkLOTO, this);
			} else if (mSelectIsolationMethodPanelFragment) {
				mEntity = "TASK";
				view = getDefaultRootView(inflater, container, "Isolation Method Documents", "DocumentsMainPanel", mPermitToWorkLOTO, this);
			} else {
				mEntity = "LTPW";
				view = getDefaultRootView(inflater, container, "Documents", "DocumentsMainPanel", mPermitToWorkLOTO, this);
				mGenerateDocumentDesc = true;
			}
            mLOTOViewDocument = true;
        }
		else
		{
			view = getDefaultRootView(inflater, container, "Documents", "DocumentsMainPanel", mPermitToWork, this);
            mGenerateDocumentDesc= true;
		}
		
		// Both fields must exist in the rendered layout; setViewData and the list code use them
		// without null checks.
		mDocListView = (ListView) mScreenRenderer.getField("DOC_LIST");
		createEmptyListLabel("No Documents");		
		mBtnAdd = (Button) mScreenRenderer.getField("ADDBUTTON");
		
		// Starts the document request; results arrive later in GetDocuments.
		setViewData();

        // mEntity is blank for every non-LOTO record, so the button keeps its rendered visibility
        // in those cases.
        if (!GenericUtility.isStringBlank(mEntity)) {
			if (mEntity.equals("ILPO") || mEntity.equals("TASK")) {
				mBtnAdd.setVisibility(View.GONE);
			}
			else {
				mBtnAdd.setVisibility(View.VISIBLE);
			}
		}

		// When opened from a work order the button stays visible but is disabled and greyed.
		if (getActivity().getIntent().getBooleanExtra("FROMWO",false))
		{
			mBtnAdd.setEnabled(false);	
			mBtnAdd.setBackgroundColor(Color.GRAY);
		}
		mEquipmentHistoryFlag=getActivity().getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG",false);

		if(mEquipmentHistoryFlag)
		{
			mBtnAdd.setVisibility(View.GONE);
		}
		// The intent must carry SCREEN_NAME; equals on a missing extra throws here.
		String previousScreen=getActivity().getIntent().getStringExtra("SCREEN_NAME");

		// A read-only nonconformity view reached from the OCNOCF screen cannot add documents.
		if (previousScreen.equals("OCNOCF")&&ootbDocScreen)
		{
		mBtnAdd.setVisibility(View.GONE);
		}

	    return view;
	}

	/**
	 * Reads all seven records from the host activity's intent; an absent extra leaves its field
	 * null, which is what the branch tests elsewhere rely on.
	 */
	@SuppressWarnings("deprecation")
    private void refreshRecordData() {
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mEquipment = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
        mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
        mCheckListItem = (R5ACTCHECKLISTS)getActivity().getIntent().getSerializableExtra("R5ACTCHECKLISTS");
        mPermitToWork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
        mMobilenotebooks = (R5MOBILENOTEBOOKS)getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
    }

	@Override
	public void refreshPanel()
	{
		// Re-fetches the views and makes a new controller, so any request from the previous
		// controller reports to this fragment but no longer sets the shared static.
		mDocListView = (ListView) mScreenRenderer.getField("DOC_LIST");		
		mBtnAdd = (Button) mScreenRenderer.getField("ADDBUTTON");		
		mDataController = new DocumentsDataController();		
		mDataController.observer = this;
		// Only the record matching the screen tag is reloaded and set as the renderer model; the
		// others keep their previous values. A missing tag makes the switch throw, and an unknown
		// tag skips straight to the reload.
		String fragmentTag = getActivity().getIntent().getStringExtra("SCREEN_NAME");		
		switch (fragmentTag) {
			case "WCJOBS":
				mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
				mScreenRenderer.setModel(mWorkOrder);
				break;
			case "OCOBJA":
				mEquipment = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
				mScreenRenderer.setModel(mEquipment);
				break;
			case "WCNOCF":
			case "OCNOCF":
				mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
				mScreenRenderer.setModel(mNonconformObservations);
				break;
			case "WCPMTW":
				mPermitToWork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
				mScreenRenderer.setModel(mPermitToWork);
				break;
			case "OCMNBK":
				mMobilenotebooks = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
				mScreenRenderer.setModel(mMobilenotebooks);
				break;
			case "WCLOTO":
				// LOTO needs both records, since setViewData's LOTO branch requires the permit to
				// work as well.
				mPermitToWork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
				mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
				mScreenRenderer.setModel(mPermitToWorkLOTO);
				break;
		}
		setViewData();		
	}
	
	
	/**
	 * Notification callback that receives the fetched documents and shows them in the list.
	 * 
	 */
	public void GetDocuments(NotificationData data)
	{
		// Hides the progress indicator before anything else, so it disappears even when no list
		// arrives.
		Utility.currentActivity.showHideProgress(false);
		// A null list leaves the current list and empty label untouched.
		mDocData =  (ArrayList<Object>) data.userInfo.get("data");
		if(mDocData != null)
		{
			showDocumentsList();
		}
		return;
	}
	
	/**
	 * Sets up the data controller for the current record and requests its documents
	 * 
	 */
	private void setViewData() {
		
		// Same record priority as onCreateView, except that checklist items are checked before the
		// LOTO and permit-to-work branches and notebooks last.
		if(mNonconformObservations != null)
		{
			// Observations that belong to a work order never get an add button, whatever
			// onCreateView decided.
			if(mNonconformObservations.isWOObservation != null && mNonconformObservations.isWOObservation)
			{
				mBtnAdd.setVisibility(View.GONE);
			}
			
			// An observation with neither a work order code nor equipment issues no request, so
			// the list stays as it was.
			if(mWorkOrder != null && mWorkOrder.EVT_CODE != null)
			{
				((DocumentsDataController)mDataController).entity				= "NOCO";	// for Work Order based observation
				((DocumentsDataController)mDataController).codeNumber 			= mNonconformObservations.NCO_PK;
				((DocumentsDataController)mDataController).mFunctionType 		= "WCNOCF";
				((DocumentsDataController)mDataController).getNonconformityObservationDocuments();				
			}												
			else if(mEquipment != null)
			{
				// The flag defaults to true: without the extra the observation's own documents are
				// fetched by NCO_PK, and only an explicit false switches to the nonconformity's
				// documents by NCF_CODE.
				mEquipNonconformityFlag=getActivity().getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG",true);
				if(mEquipNonconformityFlag) {
					((DocumentsDataController) mDataController).entity = "NOCO";    // NOCO for equipment based observation
					((DocumentsDataController) mDataController).codeNumber = mNonconformObservations.NCO_PK;
					((DocumentsDataController) mDataController).mFunctionType = "OCNOCF";
					((DocumentsDataController) mDataController).getNonconformityObservationDocuments();
				}
				else{
					((DocumentsDataController) mDataController).entity = "NOCF";
					((DocumentsDataController) mDataController).codeNumber = mNonconformObservations.NCF_CODE;
					((DocumentsDataController) mDataController).mFunctionType = "OCNOCF";
					((DocumentsDataController) mDataController).getNonconformityDocuments();
				}
			}
		}		
		else if(mWorkOrder != null)						// if work order screen
		{
			((DocumentsDataController)mDataController).mWONum 		= mWorkOrder.EVT_CODE;
			((DocumentsDataController)mDataController).entity 		= "EVNT";
			((DocumentsDataController)mDataController).codeNumber 	= mWorkOrder.EVT_CODE;
			((DocumentsDataController)mDataController).mFunctionType= "WCDOCW";
			((DocumentsDataController)mDataController).getDocuments();
		}		
		else if(mEquipment != null)						// if equipment screen
		{
			((DocumentsDataController) mDataController).equipNum 	= mEquipment.OBJ_CODE;
			((DocumentsDataController) mDataController).equipOrg 	= mEquipment.OBJ_ORG;
			((DocumentsDataController) mDataController).equipDepart 	= mEquipment.OBJ_MRC;
			((DocumentsDataController) mDataController).codeNumber 	= mEquipment.OBJ_CODE;
			((DocumentsDataController) mDataController).entity 		= "OBJ";
			((DocumentsDataController) mDataController).mFunctionType= "OCDOCW";
			((DocumentsDataController) mDataController).getEquipmentDocument();
		}
		else if(mCheckListItem != null)					// if checklist screen
		{
			((DocumentsDataController) mDataController).getDocuments("WACL", mCheckListItem.ACK_CODE);
		}
		else if(mPermitToWorkLOTO != null && mPermitToWork != null)		// if PermitToWorkLOTO is selected form list
		{
			((DocumentsDataController)mDataController).entity = mEntity;
			((DocumentsDataController)mDataController).mFunctionType= "WCLOTO";
			// The entity picks both the key and the call: LTPW uses the LOTO primary key, ILPO the
			// isolation point with its revision, TASK the isolation method with its revision
			// converted from text to a BigDecimal.
			if (mEntity.equals("LTPW")) {
				((DocumentsDataController)mDataController).codeNumber = mPermitToWorkLOTO.PWL_PK;
				((DocumentsDataController)mDataController).getPermitToWorkLOTODocuments();
			} else if (mEntity.equals("ILPO")) {
				((DocumentsDataController)mDataController).codeNumber = mPermitToWorkLOTO.PWL_ISOLATIONPOINT;
				((DocumentsDataController)mDataController).getPermitToWorkLOTOIsolationDocuments("ISP", mPermitToWorkLOTO.PWL_ISOLATIONPOINTREV);
			} else if (mEntity.equals("TASK")) {
				((DocumentsDataController)mDataController).codeNumber = mPermitToWorkLOTO.PWL_ISOLATIONMETHOD;
				((DocumentsDataController)mDataController).getPermitToWorkLOTOIsolationDocuments("TSK", UtilNum.convertStringToBigDecimal(mPermitToWorkLOTO.PWL_ISOLATIONMETHODREV));
			}
		}
		else if(mPermitToWork != null)			// if PermitToWork is selected form list
		{
			((DocumentsDataController)mDataController).mPermitToWorkCode = mPermitToWork.PTW_CODE;
			((DocumentsDataController)mDataController).entity = "PTW";
			((DocumentsDataController)mDataController).codeNumber = mPermitToWork.PTW_CODE;
			((DocumentsDataController)mDataController).mFunctionType= "WCPMTW";
			((DocumentsDataController)mDataController).getPermitToWorkDocuments();
		}
		else if(mMobilenotebooks != null)
		{
			((DocumentsDataController) mDataController).entity = "MNBK";
			((DocumentsDataController)mDataController).codeNumber		=mMobilenotebooks.MNB_CODE;
			((DocumentsDataController)mDataController).mFunctionType= "OCMNBK";
			((DocumentsDataController) mDataController).getNoteBookDocuments();
		}

	}
	
	/**
	 * Builds a new adapter on each call from the current mDocData; when the grid data has no field
	 * values the empty label is shown instead.
	 */
	private void showDocumentsList() {
		
		if(mDocGridData.fieldValues !=  null)
		{
			ArrayList<RecordData> arr =  getR5DOCUMENTSARR();
			ListViewCustomAdapter mListAdapter = new ListViewCustomAdapter(getActivity(), mObserver, arr,"DocumentListItem") {  
			    @Override  
			    public View getView(int position, View convertView, ViewGroup parent) {  
			        View view = super.getView(position,convertView,parent);
			        // The parent adapter keeps a renderer per row view, which is how the row's
			        // DOCIMAGE and DOC_CHECKED fields are found.
			        final ScreenRenderer screenRenderer = mScreenRendererHashMap.get(view);
			        ImageView docImage = (ImageView) screenRenderer.getField("DOCIMAGE");
			        final R5DOCUMENTS rt = (R5DOCUMENTS) mDocData.get(position);
			        try {
						Button btnView = (Button)screenRenderer.getField("DOC_CHECKED");
						btnView.setFocusable(false);
						String filePath = GenericUtility.getFileAbsolutePath(rt.DOC_FILENAME);
			        	// DOC_USERTAG 1 shows the checked badge; any other number or a blank tag
			        	// hides the button. A non-numeric tag throws, and the catch below then
			        	// shows the default image.
			        	if(!GenericUtility.isStringBlank(rt.DOC_USERTAG))
						{
				        	if(Integer.parseInt(rt.DOC_USERTAG) == 1)
				        	{
				        		btnView.setBackgroundResource(R.drawable.document_checked);
				        	}
				        	else 
				        	{
				        		btnView.setVisibility(View.GONE);
				        	}
						}
			        	else
			        	{
			        		btnView.setVisibility(View.GONE);
			        	}
			        	
			        	// Documents without a resolvable local file get the generic file image
			        	// instead of a thumbnail.
			        	if (filePath != null)
			        		loadBitMap(docImage, filePath);
			        	
			        	else // loading the default image
			        		loadDefaultImage(docImage);
    
						// Every getView call installs the same click listener on the whole list,
						// each replacing the last; when opened from a work order no listener is
						// set and rows cannot be opened.
						if (!getActivity().getIntent().getBooleanExtra("FROMWO",false))
						{
				        	mDocListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        		@Override
				        		public void onItemClick(AdapterView<?> parent,  View view, int pos, long id) {
				        			// On clicking Document List then show its detail in popup window (EAMBaseDialogActivity)
				        			if (pos >= 0) {
				        				// The row position indexes mDocData, which matches the
				        				// adapter because the adapter's list is a copy of it in
				        				// the same order.
				        				R5DOCUMENTS rt = (R5DOCUMENTS)mDocData.get(pos); 
				        				Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
				        				intent.putExtra("R5DOCUMENTS", rt);					// pass document						
				        				intent.putExtra("R5EVENTS", mWorkOrder);					// pass workorder
				        				intent.putExtra("R5OBJECTS", mEquipment);                   // pass equipment
				        				intent.putExtra("R5PERMITTOWORK", mPermitToWork);			// pass PermitToWork
				        				intent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
				        				intent.putExtra("R5MOBILENOTEBOOKS", mMobilenotebooks);
				        				setLotoDocEntity(intent);
				        				// Opens the shared dialog in edit mode with every record
				        				// of this panel, so the document view can tell which
				        				// entity the document belongs to.
				        				intent.putExtra("IS_ADD_MODE", Boolean.FALSE);				// set dialog box in editing mode
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("GENERATE_DOCUMENT_DESC",mGenerateDocumentDesc);
				        				intent.putExtra("FRAGMENT_TAG", "DocumentViewFragment");	// set the fragment which need to display on popup
				        				intent.putExtra("LOTO_VIEWDOCUMENT", mLOTOViewDocument);	// set View of document
			    						startActivity(intent);					        		    				
				        			}
				        		}
				        	});
						}
			        } catch (Exception exp) {
			        	loadDefaultImage(docImage);
			        	Logger.log("exception ",exp.toString());
			        }
			        return view;
			    }  			    
			};
			mDocListView.setAdapter(mListAdapter);
            // The list height is fixed to fit all rows after the adapter is set, because the list
            // sits inside a scrolling panel layout.
            if(arr.size() <= 0)
            {
                showEmptyMsg(true);
            }
            else
            {
                showEmptyMsg(false);
            }
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mDocListView);
		}
		else
		{
			showEmptyMsg(true);
		}	
	}

	/**
	 * Adds lotoEntity only when both permit records are present, using the same flag order as
	 * onCreateView; other entities get no extra.
	 */
	private void setLotoDocEntity(Intent intent) {
		if (mPermitToWork != null && mPermitToWorkLOTO != null) {
			if (mSelectIsolationPointPanelFragment) {
				intent.putExtra("lotoEntity", "ILPO");
			} else if (mSelectIsolationMethodPanelFragment) {
				intent.putExtra("lotoEntity", "TASK");
			} else {
				intent.putExtra("lotoEntity", "LTPW");
			}
		}
	}

	private void loadDefaultImage(ImageView docImage){
		// The drawable is resolved by name at run time from the current activity's package.
		int id = Utility.currentActivity.getResources().getIdentifier("drawable/file_img", null, Utility.currentActivity.getPackageName());
		docImage.setImageDrawable(Utility.currentActivity.getResources().getDrawable(id));	
	}
	
	/**
	 * Only acts when cancelPotentialWork returns true; it then starts the background decode and
	 * also decodes the same path on the calling thread, showing that bitmap at once or the default
	 * image when decoding gives null.
	 */
	private void loadBitMap(ImageView mImageView, String file_pathname) {
		if (cancelPotentialWork(file_pathname, mImageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(mImageView);
			task.execute(file_pathname);
			BitmapFactory.Options options= new BitmapFactory.Options();
			options.inSampleSize = calculateInSampleSize(options);					
			options.inJustDecodeBounds = false;
			Bitmap bitmapImage = decodeFile(new File(file_pathname));
			if(bitmapImage != null)
			{
				mImageView.setImageBitmap(bitmapImage);
			}
			else
			{
				loadDefaultImage(mImageView);
			}
		}
		
	}
	
	/**
	 * Decodes in two passes: the first reads only the size, the second decodes with a power-of-two
	 * sample size that keeps both sides at least 64 pixels. For 1000x800 the loop halves to
	 * 500x400, 250x200 and 125x100 and stops because 62 is below 64, so the scale is 8. Any
	 * IOException, including a missing file, is logged and gives null.
	 */
	private static Bitmap decodeFile(File file) {

		try {

			//Get Width And Height of Bitmap
			BitmapFactory.Options optns = new BitmapFactory.Options();
			optns.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(file);
			// With inJustDecodeBounds set, the decode fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeStream(boundsStream, null, optns);
			boundsStream.close();


			int desiredWidth = 64;
			int desiredHeight = desiredWidth;
			int desiredScale = 1;

			int tempWidth = optns.outWidth;
			int tempHeight = optns.outHeight;

			// While loop to check the no. of times the width and height can be divided by 2 and value should be greater than the desired height width
			while (true) {
				// Stops before a halving would push either side under 64, so a source already
				// smaller than 128 on either side is decoded at full size.
				if (tempWidth / 2 < desiredWidth || tempHeight / 2 < desiredHeight) {
					break;
				}
				tempWidth /= 2;
				tempHeight /= 2;
				desiredScale *= 2;    //divide by 2 and multiply desiredScale
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = desiredScale;
			FileInputStream decodeStream = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, o2);
			decodeStream.close();
			return bitmap;
		} catch (IOException e) {
			Logger.log("Exception :", "" + e.toString());
		}
		return null;
	}	

	/**
	 * Returns the largest power of two that keeps both halved sides at least 64. For 1000x800 the
	 * halves are 500 and 400; dividing by 1, 2 and 4 stays at or above 64, dividing by 8 gives 62,
	 * so the loop ends at 8. Sizes of 64 or less on both sides return 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > 64 || width > 64) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= 64 && (halfWidth / inSampleSize) >= 64) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	// if list is empty then show empty field

	private void showEmptyMsg(boolean show_msg) {
		
		// Exactly one of the list and the empty label is visible after each call.
		if(show_msg){
		 mDocListView.setVisibility(View.GONE);
		 emptyListLabel.setVisibility(View.VISIBLE);
		 
		}else{
         mDocListView.setVisibility(View.VISIBLE);
		 emptyListLabel.setVisibility(View.GONE);
			
		}
		
	}

	/**
	 * Copies mDocData into a RecordData list for the adapter; any element that is not an
	 * R5DOCUMENTS throws here.
	 */
	private ArrayList<RecordData> getR5DOCUMENTSARR() {
		ArrayList<RecordData> arr =  new ArrayList<RecordData>();
		for(int i=0; i < mDocData.size(); i++)
		{
			arr.add(i,(R5DOCUMENTS)mDocData.get(i));
		}
		return arr;		
	}
	
	/**
	 * OnClick of Add button, it display list item to add document
	 * @returns void
	 */
	public void addDocument()
	{
        // Records are re-read so the permission check uses the intent's current records.
        refreshRecordData();
		StringBuilder sb = new StringBuilder();
		// Starts true, so a record type with no branch below, such as a checklist item, always
		// gets the menu.
		Boolean canInsert = true;

        // Branches follow the same priority as setViewData; each controller writes its refusal
        // reason into sb, which the alert shows when insert is refused.
        if(mNonconformObservations != null)
        {
			NonconformityPermissionController mPermissionsController = new NonconformityPermissionController(mWorkOrder, mEquipment, mNonconformObservations);
            // Which tab is checked depends on how the observation was reached: without equipment
            // it is the work order tab, with equipment the equipment tab.
            if(mEquipment == null)
            {
                canInsert = mPermissionsController.canTabInsert("NDC", "WCJOBS", sb);
            }
			else
            {
                canInsert = mPermissionsController.canTabInsert("NOD", "OCOBJA", sb);
            }
        }
		else if(mWorkOrder != null)
		{
			WorkOrderPermissionController mPermissionsController = new WorkOrderPermissionController(mWorkOrder);
			canInsert = mPermissionsController.canInsert("WCDOCW", sb);
		}
		else if(mEquipment != null)
		{
			EquipmentPermissionController mPermissionsController = new EquipmentPermissionController(mEquipment);
			canInsert = mPermissionsController.canInsert("OCDOCW", sb);
		}
		else if(mPermitToWorkLOTO != null && mPermitToWork != null)
        {
			PermitToWorkLotoPermissionController mPermissionsController = new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(), SessionData.getInstance().getR5PermitToWorkLOTO());
            // From the 11.6 feature level on, the tab-level check is used; older servers get the
            // function-level document check.
            if (GenericUtility.enableFeatureForVersion("11.6"))
            {
                canInsert = mPermissionsController.canTabInsert("LDC", "WCPMTW", sb);
            }
            else
            {
                canInsert = mPermissionsController.canInsertDocument("WCLOTO", sb);
            }
        }
		else if(mPermitToWork != null)
		{
			PermitToWorkPermissionController mPermissionsController = new PermitToWorkPermissionController(mPermitToWork);
            if (GenericUtility.enableFeatureForVersion("11.6"))
            {
                canInsert = mPermissionsController.canTabInsert("DOC", "WCPMTW", sb);
            }
            else
            {
                canInsert = mPermissionsController.canInsertDocument("WCPMTW", sb);
            }
		}
		else if(mMobilenotebooks != null)
		{
			PermissionsController mPermissionsController = new PermissionsController();
			if (GenericUtility.enableFeatureForVersion("11.6"))
			{
				canInsert = mPermissionsController.canTabInsert("DOC", "WCJOBS", sb);
			}
			else
			{
				canInsert = mPermissionsController.canInsert("OCMNBK", sb);
			}
		}

		if(canInsert)
		{
			// Menu titles double as identifiers, since showSubMenu matches the clicked item by
			// comparing these translated strings.
			String[] menuItems =
		    { 
			    GenericUtility.getString(ImageUtility.RECORD_A_VIDEO),
			    GenericUtility.getString(ImageUtility.TAKE_A_PICTURE),
			    GenericUtility.getString(ImageUtility.PHOTO_AND_VIDEO_LIBRARY), 
			    GenericUtility.getString(ImageUtility.RECORD_VOICE_MEMO), 
			    GenericUtility.getString(ImageUtility.ATTACH_FILE)
			    
			};	    
			showSubMenu(mBtnAdd, menuItems);
		}
		else
		{
			DialogUtility.showAlertDialog(getView(), sb.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		} 
	}

	private void showSubMenu(View anchorView, String[] menuItems)
	{
		PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
		for(int i=0; i<menuItems.length; i++)
			{
			    // Item ids are the array indexes, but they are not used for selection.
			    popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE,menuItems[i]);
			}
			popupMenu.show();

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
			{
			    @Override
			    public boolean onMenuItemClick(MenuItem item) {
			    	// Photo and video first check camera permission; when it is missing,
			    	// onRequestPermissionsResult later resumes the choice stored in
			    	// mIsVideoOptionSelected.
			    	if(item.getTitle().toString().compareTo(GenericUtility.getString(ImageUtility.TAKE_A_PICTURE)) == 0)
					{
						mIsVideoOptionSelected = false;
						if (Utility.hasCameraPermission(DocumentsPanelFragment.this)) {
							showCamera();
						}
					}
			    	else if(item.getTitle().toString().compareTo(GenericUtility.getString(ImageUtility.PHOTO_AND_VIDEO_LIBRARY)) == 0)
					{
						showMediaLibrary();
					}
			    	else if (item.getTitle().toString().compareTo(GenericUtility.getString(ImageUtility.RECORD_A_VIDEO)) == 0) {
						mIsVideoOptionSelected = true;
						if (Utility.hasCameraPermission(DocumentsPanelFragment.this))
							showVideoCamera();
					} else if (item.getTitle().toString().compareTo(GenericUtility.getString(ImageUtility.ATTACH_FILE)) == 0) {
						showAttachFile();
					}
			    	else
					{
						// Any title that matches none of the four others opens the voice memo
						// recorder.
						showRecordVoiceMemo();
					}
			        // Returning false leaves the click unhandled, so the menu's default handling
			        // still runs.
			        return false;
			    }
			});
	}
	
	/**
	 * Records at most 45 seconds into a new file shared through the FileProvider URI; without a
	 * camera only an alert is shown.
	 */
	private void showVideoCamera()
	{
		if (Camera.getNumberOfCameras() > 0) {
			Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
			mCameraImagePath = null;
			File photo = ImageUtility.createCameraVideoFile();
			if (photo != null) {

				Uri uri = FileProvider.getUriForFile(GenericUtility.getApplicationContext(), Variables.FILEPROVIDER, photo);

				videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				mCameraImagePath = photo.getAbsolutePath();
			}
			// Started from the host activity, so the result goes to that activity's
			// onActivityResult rather than to this fragment.
			getActivity().startActivityForResult(videoIntent, Constants.REQUEST_CODE_DOCUMENT_CHOOSE_VIDEO_FROM_CAMERA);
		}
		else
		{
			DialogUtility.showAlertDialog(Utility.currentActivity, GenericUtility.getString("Please select picture."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
		}
	}
	
	/**
	 * Uses the app's own CameraActivity and passes the output File object itself as EXTRA_OUTPUT,
	 * unlike the video path, which passes a content URI.
	 */
	private void showCamera()
	{
		Intent takePictureIntent = new Intent(getContext(), CameraActivity.class);
		mCameraImagePath = null;
	    	File photo = createCameraImageFile();
	        if (photo != null) {
	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
	            mCameraImagePath = photo.getAbsolutePath();
	        }
	    getActivity().startActivityForResult(takePictureIntent, Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_CAMERA);
	}

	/**
	 * Only the first grant result is checked; an empty array, as on a cancelled request, does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Utility.showAlertBox(GenericUtility.getString("Please approve camera permissions to open camera."));
			} else {
				if (mIsVideoOptionSelected)
					showVideoCamera();
				else
					showCamera();
			}
		}
	}

	@SuppressLint("IntentReset")
	private void showMediaLibrary() {
		
		// The generic type plus EXTRA_MIME_TYPES lets the chooser offer images and videos
		// together.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
		getActivity().startActivityForResult(Intent.createChooser(intent, GenericUtility.getString("Select Image or Video")), Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_GALLARY);
	}

	/* this method is to select any file to attach */
	private void showAttachFile() {
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.setType("*/*");
		getActivity().startActivityForResult(Intent.createChooser(fileIntent, GenericUtility.getString("Select File")), Constants.REQUEST_CODE_DOCUMENT_OPEN_FILE);
	}

	/**
	 * Opens the recording dialog with the panel's records; request code 1 goes to the host
	 * activity's result handler.
	 */
	private void showRecordVoiceMemo() {		
		Intent micIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		micIntent.putExtra("FRAGMENT_TAG", "AudioRecordingFragment");
		micIntent.putExtra("R5EVENTS", mWorkOrder);
		micIntent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
		micIntent.putExtra("R5OBJECTS", mEquipment);
		micIntent.putExtra("R5PERMITTOWORK", mPermitToWork);
        micIntent.putExtra("R5MOBILENOTEBOOKS", mMobilenotebooks);
		setLotoDocEntity(micIntent);
		micIntent.putExtra(Constants.DocumentFromRV, Boolean.FALSE);
		getActivity().startActivityForResult(micIntent, 1);
	}

	/**
	 * Creates a uniquely named jpg under the app's external Pictures/EAMImages folder and makes it
	 * readable by all. Returns null when the folder cannot be made or the file cannot be created.
	 */
	private File createCameraImageFile() {
		File pathDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EAMImages");
		if (!pathDir.exists()) {
			if (!pathDir.mkdirs()) {
				return null;
			}
		}
		File mFile = null;
		try {
			mFile = File.createTempFile(UtilNum.genarateUniqueNumber(), ".jpg", pathDir);	// Create temporary file which name must be unique 
			mFile.setReadable(true,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFile;
	}

	/**
	 * Resolves a content URI to a file path. From KitKat on, only document URIs from the external
	 * storage, downloads and media providers are handled, and any other URI gives null; before
	 * KitKat, content URIs are resolved through the _data column and file URIs return their path.
	 */
	public static String getPath(final Context context, final Uri uri) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// DocumentProvider
			if (DocumentsContract.isDocumentUri(context, uri)) {
				// ExternalStorageProvider
				if (isExternalStorageDocument(uri)) {
					final String docId = DocumentsContract.getDocumentId(uri);
					// An id such as primary:DCIM/a.jpg gives the external storage directory plus
					// /DCIM/a.jpg; ids on other volumes give null.
					final String[] split = docId.split(":");
					final String type = split[0];
					if ("primary".equalsIgnoreCase(type)) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				}
				else if (isDownloadsDocument(uri)) 
				{
					final String id = DocumentsContract.getDocumentId(uri);
					// A purely numeric id is appended to the public downloads URI and looked up;
					// an id with no colon that is not a number makes Long.valueOf throw.
					if(!id.contains(":"))
					{	
						final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
						return getDataColumn(context, contentUri, null, null);
					}
					else
					{
						// For an id with a colon, the text between the first and second colon is
						// returned as the path, for example the path after raw:.
						String[] split = id.split(":");
						if(split.length>1)
							return split[1];
					}
				}
				else if (isMediaDocument(uri)) {
					final String docId = DocumentsContract.getDocumentId(uri);
					// A media id such as image:57 is looked up in the external files table with
					// _id = 57.
					if(docId.contains(":"))
					{
						String[] split = docId.split(":");
						if(split.length>1)
							return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[] { split[1] });
					}
					else
					{
						final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://com.android.providers.downloads.documents/documen"), Long.valueOf(docId));
						return getDataColumn(context, contentUri, null, null);
					}
				}
			}
		}
		else
		{
			// MediaStore (and general)
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				return getDataColumn(context, uri, null, null);
			}
			// File
			else if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		}
		return null;
	}

	/**
	 * Returns the _data column of the first matching row, or null when there is no cursor, no row,
	 * or any exception, which is logged; the cursor is closed in every case.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} catch (Exception exp) {
			Logger.printStackTrace(exp);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * These three compare the URI authority with the system providers' authorities; a null
	 * authority gives false.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Display popup window for addition of document detail (EAMBaseDialogActivity) 
	 * @returns void 
	 */
	@SuppressLint("InlinedApi")
	public void showAddDocumentScreen(boolean isVideoFile) 
	{
		// The controller must already hold the picked or captured document, with DOCFILEPATH set,
		// before this is called.
		R5DOCUMENTS rtDoc = ((DocumentsDataController)mDataController).mRecordValue;   // get document value held by the data controller
		
		// In case of any corrupted file it should not allow to attach them
		File file = new File(rtDoc.DOCFILEPATH);
		// File.length is 0 both for an empty file and for one that does not exist, so both cases
		// stop here with the alert.
		long size = file.length();
		if(size == 0)
		{
			String msg = GenericUtility.getString("The specified File Name is either invalid or the file is empty.");
			Utility.currentActivity.showAlertBox(msg);
		}
		else
		{
			Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);       // open dialog box
			intent.putExtra("R5DOCUMENTS",   rtDoc);								// pass document
			intent.putExtra("R5EVENTS", 	 mWorkOrder);							// Pass work order object which need to be show in popup
			intent.putExtra("R5OBJECTS", 	 mEquipment);							// pass equipment				
			intent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
			intent.putExtra("R5ACTCHECKLISTS", mCheckListItem);
			intent.putExtra("R5PERMITTOWORK", mPermitToWork);			// pass PermitsToWork
            intent.putExtra("R5MOBILENOTEBOOKS", mMobilenotebooks);
			setLotoDocEntity(intent);
			// Same extras as the edit dialog in showDocumentsList, but in add mode, with the video
			// flag and the checklist record added.
			intent.putExtra("IS_ADD_MODE",   Boolean.TRUE);							// set dialog in add mode
			intent.putExtra("IS_VIDEO_FILE", isVideoFile);
			intent.putExtra("GENERATE_DOCUMENT_DESC",mGenerateDocumentDesc);
			intent.putExtra("FRAGMENT_TAG",  "DocumentViewFragment"); 	// set the fragment which needs to display in the dialog
			startActivity(intent);
        }
	}	
	
	protected void getFile()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			
			// The path is the literal pattern ending in *.jpg under sharedresources, passed as
			// EXTRA_OUTPUT to the image picker; the result comes back under the gallery request
			// code.
			mImagepath = Environment.getExternalStorageDirectory() + "/sharedresources/*.jpg" ;
			mUriImagePath = Uri.fromFile(new File(mImagepath));
			
			String mimeTypeVideo = "image/*";
			intent.setType(mimeTypeVideo);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriImagePath);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
			intent.putExtra("return-data", true);
			getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_GALLARY);
	}
	
	/**
	 * Drawable that remembers which BitmapWorkerTask is filling its ImageView; the weak reference
	 * lets the task be collected, after which getBitmapWorkerTask returns null.
	 */
	static class AsyncDrawable extends BitmapDrawable {

	    private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	    public AsyncDrawable(Resources res, Bitmap bitmap,
	            BitmapWorkerTask bitmapWorkerTask) {
	        super(res, bitmap);
	        bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	    }
 
	    public BitmapWorkerTask getBitmapWorkerTask() {
	        return bitmapWorkerTaskReference.get();
	    }
	}
	
	/**
	 * Gives the task tied to the view's current drawable, or null for a null view or any drawable
	 * that is not an AsyncDrawable.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) 
		{
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) 
			{
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}
	
	/**
	 * Returns true when the view has no tied task, or when that task is for the same path or has
	 * not yet started its background step (data still null); in those cases the task is cancelled.
	 * It returns false, and loadBitMap then does nothing, when the tied task is decoding a
	 * different path.
	 */
	private static boolean cancelPotentialWork(String file_pathname, ImageView imageView) {
		BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) 
		{
			final String bitmapData = bitmapWorkerTask.data;
			if (bitmapData != null && !bitmapData.equals(file_pathname)) 
			{
				return false;
			}
			bitmapWorkerTask.cancel(true);
		}
		return true;
	}
	
	/**
	 * Inner class that decodes a thumbnail off the main thread and sets it only if its view still
	 * points at this task.
	 */
	class BitmapWorkerTask extends AsyncTask<String, String, Bitmap> {
	    private final WeakReference<ImageView> imageViewReference;
	    private String data;

	    public BitmapWorkerTask(ImageView imageView) {
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    @Override
	    protected Bitmap doInBackground(String... params) {
            // data is set only once the background step starts, which is what cancelPotentialWork
            // checks.
            data = params[0];
	        return decodeSampledBitmapFromResource(data);
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {

	        // A cancelled task discards its bitmap even if decoding finished.
	        if (isCancelled()) 
	        {
	        	bitmap = null;
	        }

	        if (bitmap != null) 
	        {
	            final ImageView imageView = imageViewReference.get();
	            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
	            
	            // The bitmap is set only when the view's current drawable still refers to this
	            // task; if the view was collected, the lookup gets null and nothing is set.
	            if (this == bitmapWorkerTask) 
	            {
	                imageView.setImageBitmap(bitmap);
	            }
	        } 
	    }
	}
	
	/**
	 * Turns the path into a file and decodes it with decodeFile. A non-blank path outside the
	 * cache directory is joined under the cache directory, so /a/b.jpg becomes the cache path plus
	 * /a/b.jpg; a path already inside the cache, or a blank one, is used unchanged.
	 */
	private static Bitmap decodeSampledBitmapFromResource(String file_pathname) {
		Bitmap bitmapImage = null; 

        BitmapFactory.Options options= new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(options);					
        options.inJustDecodeBounds = false;
		File cachedFile = null;
		if (!GenericUtility.isStringBlank(file_pathname) && (!file_pathname.contains(GenericUtility.getApplicationContext().getCacheDir().getPath()))) {
			cachedFile = new File(GenericUtility.getApplicationContext().getCacheDir(), file_pathname);
		}
		else {
			cachedFile = new File(file_pathname);
		}

        bitmapImage = DocumentsPanelFragment.decodeFile(cachedFile);
        return bitmapImage;
	}

	/**
	 * Copies the file in 8 KB chunks to a uniquely named jpg in the logged-in user's cache folder
	 * and returns its absolute path. That folder must already exist, or opening the output fails;
	 * any IOException shows an alert and gives null.
	 */
	public static String createCachedFileFromString(String fileURI) {
		File originalFile = new File(fileURI);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(originalFile);
			File cachedFile = new File(Utility.currentActivity.getApplicationContext().getCacheDir() +"/"+GenericUtility.getSessionData().getLogInUser().getId(), UtilNum.genarateUniqueNumber() + ".jpg");
			out = new FileOutputStream(cachedFile, false);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
			// Readable by all, so other apps handed this path can open the copy.
			cachedFile.setReadable(true,false);
			return cachedFile.getAbsolutePath();
		} catch (IOException e) {
			DialogUtility.showAlertDialog(Utility.currentActivity, e.getMessage(),
				GenericUtility.getString("Ok"), GenericUtility.getString("EAM Mobile"));
		}
		return null;
	}

	/**
	 * Copies the content behind the URI into the logged-in user's cache folder and returns the
	 * copy's path, or null when the stream cannot be opened or an IOException occurs, which also
	 * shows an alert.
	 */
	public static String createCachedFileFromUri(Uri fileURI)
	{
		InputStream iStream;
		String fileAbsPath = null;
		try {
			iStream = Utility.currentActivity.getContentResolver().openInputStream(fileURI);
			if(iStream != null)
			{
				String absPath = Utility.currentActivity.getApplicationContext().getCacheDir().getPath() + "/" + GenericUtility.getSessionData().getLogInUser().getId();
				String ext = ImageUtility.getFileExtension(fileURI, Utility.currentActivity);

				File out = null;
				// The name is chosen from the URI path: one containing video becomes _out.mp4, one
				// containing images becomes .jpg, otherwise the extension reported for the URI is
				// used.
				if( fileURI.getPath().contains("video"))
				{
					out = new File(absPath, UtilNum.genarateUniqueNumber() + "_out.mp4");
				}
				else if(fileURI.getPath().contains("images"))
				{
					out = new File(absPath, UtilNum.genarateUniqueNumber() + ".jpg");
				}
				else
				{
					out = new File(absPath, UtilNum.genarateUniqueNumber() + "." + ext);
				}

				FileOutputStream outputStream = new FileOutputStream(out, false);

				byte[] buffer = new byte[8192];
				int length;
				while ((length = iStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
				iStream.close();
				out.setReadable(true,false);
				fileAbsPath = out.getAbsolutePath();

			}
		} catch (IOException e) {
			DialogUtility.showAlertDialog(Utility.currentActivity, e.getMessage(),
					GenericUtility.getString("Ok"), GenericUtility.getString("EAM Mobile"));
		}

		return fileAbsPath;
	}

	/**
	 * Returns the text from the last dot on, dot included, so report.v2.pdf gives .pdf; a name
	 * without a dot gives the empty string.
	 */
	public static String getFileExtension(String filename) {
		if (filename.contains("."))
			return filename.substring(filename.lastIndexOf("."));
		return "";
	}
}
