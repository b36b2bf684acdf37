/*
 * Shows one document attached to a parent record and lets the user save a new one or delete an
 * existing one. onCreateView reads the parent record (work order, equipment, nonconformity,
 * checklist item, permit, LOTO entry, notebook or generic record data) from the intent and
 * session. onViewCreated creates a DocumentsDataController, wires the controls, and tells the
 * controller which entity, code and function type the document belongs to. It then either plays a
 * video or calls loadDocument, which fetches the file through the controller or hands a path or
 * URL to loadFile. Controller results come back to public handlers such as GetFileDocument and
 * DeleteDocumentFailed, which read keys from NotificationData.userInfo. When the fragment is
 * marked as opened from a record view, saves and deletes are sent as notifications instead of
 * controller writes.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ImageGridViewActivity;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class DocumentViewFragment extends EAMBaseFragment {

	/**
	 * Tag passed to panelToRefresh after close, save and delete. It is built from
	 * DocumentsPanelFragment's simple class name, so renaming that class changes the tag.
	 */
	public static final String DOCUMENT_PANEL_FRAGMENT = DocumentsPanelFragment.class
			.getSimpleName();
	
	/**
	 * Kinds of notification sent through notify in record-view mode. Each payload map holds the
	 * document under the key "DOCUMENT".
	 */
	public enum NotificationType {
		addRVDocument, deleteRVDocument;
	}

	private Button SaveBtn;
	private EditText etdocumentDesc;
	/**
	 * Document from the "R5DOCUMENTS" extra, or a new empty one when that extra is absent.
	 * onViewCreated makes it the controller's mRecordValue, so later writes through the controller
	 * land on this same object.
	 */
	private R5DOCUMENTS mDocument;
	/**
	 * Read again from the "R5DOCUMENTS" extra in onViewCreated. loadDocument copies its fields
	 * onto the controller's record.
	 */
	private R5DOCUMENTS mRecordValue = null;
	public Boolean isCreateWorkRequest = false;
	private Boolean isAddMode = true;
	private AudioRecordingFragment mAudioRecordingFragment = null;
	/**
	 * isDownloadedFile decides whether loadFile treats a path as a local file or as a URL.
	 * mOpenedFromRecordView is set only through setOpenedFromRecordView and routes save and delete
	 * to notifications. mOpenedFromRVDocumentpanel comes from the "FROM_RECORD_VIEW" extra and
	 * chooses how a record-view delete is reported.
	 */
	private Boolean isDownloadedFile = false, mOpenedFromRecordView = false, mOpenedFromRVDocumentpanel = false;
	private Boolean mReadOnlyView = false;
	private R5EVENTS mR5Events;
	private R5OBJECTS mEquipment;
	private R5NONCONFORMITIES mNonconformObservations;
	private R5ACTCHECKLISTS mCheckListItem;
	private R5PERMITTOWORK mPermitToWork;
	private R5PERMITTOWORKLOTO mPermitToWorkLOTO;
	private R5MOBILENOTEBOOKS mMobileNotebooks;
	private RecordData mRecordData = null;
	private String mWONum;
	/**
	 * When true, the description is derived from the file name, or from a generated number when
	 * there is no file name. Only the nonconformity-under-work-order, LOTO checklist, LOTO and
	 * permit branches in onViewCreated can turn it on.
	 */
	private Boolean mGenerateDocumentDesc = false;
	/**
	 * Template for rendering a local image. The worker thread in loadFile replaces it with a real
	 * img tag before it is ever loaded.
	 */
	private String mHtml = "<html><body><img src='{IMAGE_PLACEHOLDER}' /></body></html>";
	/**
	 * Set in ShowInstallParam from the intrinsic width of the newdoc drawable.
	 */
	private int newDocImageWidth;
	/**
	 * Defaults to true when the "LOTO_VIEWDOCUMENT" extra is missing. While it is true the delete
	 * button stays hidden.
	 */
	private Boolean mLOTOViewDocument = false;
	/**
	 * Entity code used for a LOTO parent. It is taken from the "lotoEntity" extra and falls back
	 * to "LTPW".
	 */
	public String vLotoEntity = "LTPW";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.document_view, container,
				false);

		// The assignment inside the condition keeps the extra when present. Otherwise an empty
		// document is used, so later field reads on mDocument have an object to work on.
		if ((mDocument = (R5DOCUMENTS) getActivity().getIntent()
				.getSerializableExtra("R5DOCUMENTS")) == null)
			mDocument = new R5DOCUMENTS();

		mOpenedFromRVDocumentpanel = getActivity().getIntent()
				.getBooleanExtra("FROM_RECORD_VIEW", false);

		mR5Events = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
				"R5EVENTS");
		mEquipment = (R5OBJECTS) getActivity().getIntent()
				.getSerializableExtra("R5OBJECTS");
		mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent()
				.getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		mCheckListItem = (R5ACTCHECKLISTS) getActivity().getIntent()
				.getSerializableExtra("R5ACTCHECKLISTS");
		mPermitToWork = (R5PERMITTOWORK) getActivity().getIntent()
				.getSerializableExtra("R5PERMITTOWORK");
		// Comes from session data rather than the intent. For that reason the LOTO branch in
		// onViewCreated also requires an R5PERMITTOWORK extra and a non-null PWL_PK.
		mPermitToWorkLOTO = GenericUtility.getSessionData()
				.getR5PermitToWorkLOTO();
		mMobileNotebooks = (R5MOBILENOTEBOOKS) getActivity().getIntent()
				.getSerializableExtra("R5MOBILENOTEBOOKS");
		mRecordData = (RecordData) getActivity().getIntent()
				.getSerializableExtra("RECORD_DATA");
		vLotoEntity = (String) getActivity().getIntent()
				.getSerializableExtra("lotoEntity");

		// A missing "lotoEntity" extra would otherwise overwrite the field default with null.
		vLotoEntity = vLotoEntity == null ? "LTPW" : vLotoEntity;

		String functionTitle = (String) getActivity().getIntent()
				.getSerializableExtra("SCREEN_NAME");

		// In record-view mode the generic "RECORD_DATA" record stands in for the parent. It is
		// used as the nonconformity or the event depending on SCREEN_NAME, and only when the typed
		// extra is absent. This flag must be set through setOpenedFromRecordView before the view
		// is created for this branch to run.
		if (mOpenedFromRecordView) {
			if (GenericUtility
					.isStringEqual("WCNOCF", functionTitle) && mNonconformObservations == null) {
				mNonconformObservations = (R5NONCONFORMITIES) mRecordData;
			} else if (GenericUtility
					.isStringEqual("WCJOBS", functionTitle) && mR5Events == null) {
				mR5Events = (R5EVENTS) mRecordData;
			}

		}

		setText(rootView);
		return rootView;
	}

	/**
	 * Binds the description field, close, save and delete buttons. It runs from onViewCreated
	 * after mDataController exists, because the save and delete listeners cast it to
	 * DocumentsDataController.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setControlEvents(View rootView) {

		etdocumentDesc = (EditText) getActivity().findViewById(
				R.id.etDocumentDesc);

		final ImageButton closebtn = (ImageButton) rootView.findViewById(
				R.id.ibClose);

		// Each tap marks the record as changed. If the field still shows the localized
		// "Description" placeholder (its text, or its hint when the text is blank), the field is
		// set to a single space so the user types over it. Example: the text "Description" becomes
		// " ".
		etdocumentDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utility.getSession().setisRecordChanged(true);
				etdocumentDesc.setError(null);
				final String desc = GenericUtility.getString("Description");
				String documentDesc = etdocumentDesc.getText().toString()
						.trim();
				if (desc
						.equals(GenericUtility.isStringBlank(documentDesc) ? etdocumentDesc
								.getHint().toString().trim() : documentDesc)) {
					etdocumentDesc.setText(" ");
				}
			}
		});
		
		// Clears any validation error and shows the cursor. Returning false lets the normal touch
		// handling, including the click listener, still run.
		etdocumentDesc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText et = (EditText) v;
				et.setError(null);
				v.requestFocus();
				et.setCursorVisible(true);
				return false;
			}
		});

		closebtn.setVisibility(View.VISIBLE);
		// Stops audio started by playAudio before finishing, so sound does not keep playing after
		// the activity closes. It then asks the document panel to refresh.
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.IS_AUDIO_PLAYING) {
					if (mAudioRecordingFragment != null) {
						mAudioRecordingFragment.mMediaPlayer.stop();
					}
					Constants.IS_AUDIO_PLAYING = false;
				}
				getActivity().finish();
				panelToRefresh(DOCUMENT_PANEL_FRAGMENT);
			}
		});

		SaveBtn = (Button) rootView.findViewById(R.id.ibSave);
		SaveBtn.setText(GenericUtility.getString("Save"));

		// A description still equal to the placeholder is stored as null. The value is written to
		// the controller record before validateFields, which judges it. isAddMode is set to true
		// at the start, so once validation passes the add branch runs. A normal add goes through
		// the controller. Record-view mode hands the record to addRecordViewDocument instead. The
		// progress shown here is hidden later by the result handlers.
		SaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAddMode = true;
				final String desc = GenericUtility.getString("Description");
				String documentDesc = etdocumentDesc.getText().toString()
						.trim();
				if (documentDesc.equals(desc)) {
					etdocumentDesc.setText("");
					documentDesc = null;
				}
				((DocumentsDataController) mDataController).mRecordValue.DOC_DESC = documentDesc;
				boolean isValidate = mDataController.validateFields();
				if (isValidate) {
					Utility.currentActivity.showHideProgress(true);
					if (isAddMode) {
						if (!mOpenedFromRecordView) {
							((DocumentsDataController) mDataController).addDocument();
						} else {
							addRecordViewDocument(((DocumentsDataController) mDataController).mRecordValue);
						}
					}
				}
			}
		});

		final ImageButton DeletBtn = (ImageButton) rootView
				.findViewById(R.id.ibDelete);

		// For a notebook parent, delete is visible only while the notebook's draft flag is
		// checked. The check that follows sets visibility again, so it has the final say.
		if(mMobileNotebooks != null)
		{
			if (!GenericUtility.isFlagValueChecked(mMobileNotebooks.MNB_DRAFT, false)){
				DeletBtn.setVisibility(View.GONE);
			}
			else {
				DeletBtn.setVisibility(View.VISIBLE);
			}
		}
		
		// isAddMode already holds the "IS_ADD_MODE" extra here. Delete is hidden in add mode, for
		// a document whose DMLType is "N", in read-only view, and in LOTO view.
		if (isAddMode
				|| "N".equals(((RecordData) mDocument).DMLType) || mReadOnlyView || mLOTOViewDocument) {
			DeletBtn.setVisibility(View.GONE);
		} else {
			DeletBtn.setVisibility(View.VISIBLE);
		}

		// Normal mode deletes through the controller, whose result arrives in
		// DeleteDocumentSuccessful or DeleteDocumentFailed. Record-view mode passes mDocument to
		// deleteRecordViewComment.
		DeletBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mOpenedFromRecordView) {
					((DocumentsDataController) mDataController).deleteDocument();
				} else {
					deleteRecordViewComment(mDocument);
				}
			}
		});
	}

	/**
	 * Only sets the page title label.
	 */
	private void setText(View rootView) {

		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Documents"); 
				
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The controller must exist before setControlEvents and the owner selection below. Setting
		// this fragment as its observer routes its results to the handlers further down.
		mDataController = new DocumentsDataController();
		mDataController.observer = this;
		
		
		// First read of the add-mode flag, defaulting to true. setControlEvents uses it to decide
		// delete visibility. The flag is read again further down.
		isAddMode = (Boolean) getActivity().getIntent()
				.getBooleanExtra("IS_ADD_MODE", true);
		mReadOnlyView = (Boolean) getActivity().getIntent()
				.getBooleanExtra(Constants.READY_ONLY_VIEW, false);
		mLOTOViewDocument = (Boolean) getActivity().getIntent()
				.getBooleanExtra("LOTO_VIEWDOCUMENT", true);

		setControlEvents(view);


		RelativeLayout videoLayout = (RelativeLayout) getView().findViewById(
				R.id.rlVideoLayout);

		// An opened document starts with the soft keyboard hidden.
		if (!isAddMode) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			
		}

		DocumentsDataController documentsController = (DocumentsDataController) mDataController;

		// The first matching parent wins, in this order: nonconformity, event, equipment,
		// checklist item, a checklist passed as RECORD_DATA, LOTO entry with permit, permit,
		// notebook. Each branch sets codeNumber, entity and mFunctionType on the controller.
		// Example: with an event and equipment but no nonconformity, entity becomes "EVNT" and the
		// function type "WCDOCW". A nonconformity with neither event nor equipment sets nothing.
		if (mNonconformObservations != null) {
			// Under a work order or a flagged equipment the nonconformity is keyed by NCO_PK.
			// Under plain equipment it is keyed by NCF_CODE with entity "NOCF".
			if (mR5Events != null) {
				documentsController.entity = "NOCO";
				documentsController.codeNumber = mNonconformObservations.NCO_PK;
				documentsController.mFunctionType = "WCNOCF";
				mGenerateDocumentDesc = getActivity().getIntent()
						.getBooleanExtra("GENERATE_DOCUMENT_DESC", true);
			} else if (mEquipment != null
					&& getActivity().getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG", false)) {
				documentsController.entity = "NOCO";
				documentsController.codeNumber = mNonconformObservations.NCO_PK;
				documentsController.mFunctionType = "OCNOCF";
			} else if (mEquipment != null) { 
				documentsController.entity = "NOCF";
				documentsController.codeNumber = mNonconformObservations.NCF_CODE;
				documentsController.mFunctionType = "OCNOCF";
			}
		} else if (mR5Events != null) {
			// The event code is stored both as the work-order number and as the document's code
			// number.
			documentsController.mWONum = documentsController.codeNumber = mR5Events.EVT_CODE;
			documentsController.entity = "EVNT";
			documentsController.mFunctionType = "WCDOCW";
		} else if (mEquipment != null) {
			// Equipment also gives the controller its organization and department along with the
			// code.
			documentsController.equipNum = mEquipment.OBJ_CODE;
			documentsController.equipOrg = mEquipment.OBJ_ORG;
			documentsController.codeNumber = mEquipment.OBJ_CODE;
			documentsController.equipDepart = mEquipment.OBJ_MRC;
			documentsController.entity = "OBJ";
			documentsController.mFunctionType = "OCDOCW";
		} else if (mCheckListItem != null) {
			// The screen name picks the checklist entity. Only the "WCLOTO" screen turns on
			// description generation.
			documentsController.codeNumber = mCheckListItem.ACK_CODE;
			String functionTitle = getActivity().getIntent().getStringExtra(
					"SCREEN_NAME");
			if (GenericUtility
					.isStringEqual("BCOPCL", functionTitle)) {
				documentsController.entity = "OPCL";
				documentsController.mFunctionType = "BCOPCL";
			} else if (GenericUtility
					.isStringEqual("WCLOTO", functionTitle)) {
				documentsController.entity = "PWCL";
				documentsController.mFunctionType = "WCLOTO";
				mGenerateDocumentDesc = getActivity().getIntent()
						.getBooleanExtra("GENERATE_DOCUMENT_DESC", true);
			} else {
				documentsController.entity = "WACL";
				documentsController.mFunctionType = "WCDOCW";
			}
			    
		} else if (mRecordData instanceof R5ACTCHECKLISTS) {
			// Same selection as the checklist branch above, used when the checklist arrives as
			// generic record data.
			documentsController.codeNumber = ((R5ACTCHECKLISTS) mRecordData).ACK_CODE;
			String functionTitle = getActivity().getIntent().getStringExtra(
					"SCREEN_NAME");
			if (GenericUtility
					.isStringEqual("BCOPCL", functionTitle)) {
				documentsController.entity = "OPCL";
				documentsController.mFunctionType = "BCOPCL";
			} else if (GenericUtility
					.isStringEqual("WCLOTO", functionTitle)) {
				documentsController.entity = "PWCL";
				documentsController.mFunctionType = "WCLOTO";
				mGenerateDocumentDesc = getActivity().getIntent()
						.getBooleanExtra("GENERATE_DOCUMENT_DESC", true);
			} else {
				documentsController.entity = "WACL";
				documentsController.mFunctionType = "WCDOCW";
			}
		} else if (mPermitToWorkLOTO != null
				&& mPermitToWorkLOTO.PWL_PK != null
				&& mPermitToWork != null) {
			// The LOTO entry is keyed by its PWL_PK, and the entity comes from the "lotoEntity"
			// extra.
			documentsController.codeNumber = mPermitToWorkLOTO.PWL_PK;
			documentsController.entity = vLotoEntity;
			documentsController.mFunctionType = "WCLOTO";
			mGenerateDocumentDesc = getActivity().getIntent()
					.getBooleanExtra("GENERATE_DOCUMENT_DESC", true);
		} else if (mPermitToWork != null) {
			// The permit code is kept separately on the controller as well as serving as the code
			// number.
			documentsController.codeNumber = documentsController.mPermitToWorkCode = mPermitToWork.PTW_CODE;
			documentsController.entity = "PTW";
			documentsController.mFunctionType = "WCPMTW";
			mGenerateDocumentDesc = getActivity().getIntent()
					.getBooleanExtra("GENERATE_DOCUMENT_DESC", true);
		}  else if (mMobileNotebooks != null) {
			documentsController.codeNumber = mMobileNotebooks.MNB_CODE;
			documentsController.entity = "MNBK";
			documentsController.mFunctionType = "OCMNBK";
		}

		// A blank document type defaults to "U".
		if (GenericUtility.isStringBlank(mDocument.DOC_TYPE)) {
			mDocument.DOC_TYPE = "U"; // Set by default
		}
		// Example: "pump.v2.jpg" gives "pump.v2", because only the last extension is cut.
		// ".config" has its dot at index 0, so the whole name is kept. A blank file name gets a
		// generated unique number instead.
		if (mGenerateDocumentDesc) {
			if (GenericUtility.isStringBlank(mDocument.DOC_FILENAME)) {
				mDocument.DOC_DESC = UtilNum
						.genarateUniqueNumber();
			} else {
				int dotPos = mDocument.DOC_FILENAME.lastIndexOf(".");
				if (dotPos > 0)
					mDocument.DOC_DESC = mDocument.DOC_FILENAME.substring(0,
							dotPos);
				else
					mDocument.DOC_DESC = mDocument.DOC_FILENAME;
			}
		}

		// The field is reset to the placeholder text after the controller is bound to mDocument.
		etdocumentDesc.setText(" ");
		documentsController.mRecordValue = mDocument;

		etdocumentDesc.setError(null);
		final String desc = GenericUtility.getString("Description");
		etdocumentDesc.setText(desc.trim());

		// Second read of the add-mode flag. It decides whether the description and save controls
		// are enabled.
		isAddMode = (Boolean) getActivity().getIntent().getSerializableExtra(
				"IS_ADD_MODE");
		if (!isAddMode) {
			etdocumentDesc.setEnabled(false);
			SaveBtn.setEnabled(false);
		} else {
			etdocumentDesc.setEnabled(true);
			SaveBtn.setEnabled(true);
		}

		final TextView tvFileTypeNotSupported = (TextView) getActivity()
				.findViewById(R.id.tvFielNotSupported);

		tvFileTypeNotSupported.setVisibility(View.GONE);

		// A failed read is only logged, and mRecordValue keeps its previous value.
		try {
			mRecordValue = (R5DOCUMENTS) getActivity().getIntent()
					.getSerializableExtra("R5DOCUMENTS");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		boolean isVideoFile = getActivity().getIntent().getBooleanExtra(
				"IS_VIDEO_FILE", false);

		// For a video, playback starts here only in add mode, using mDocument's path. Any other
		// document goes through loadDocument.
		if (isVideoFile) {
			videoLayout.setVisibility(View.VISIBLE);
			if (isAddMode)
				playVideo(mDocument.DOCFILEPATH);
		} else {
			videoLayout.setVisibility(View.GONE);
			loadDocument();
		}

		// Resets the changed flag after the setup above, so opening the screen starts with no
		// pending change.
		Utility.getSession().setisRecordChanged(false);

	}

	/**
	 * Copies the intent document onto the controller record, then chooses how to show it. Type "U"
	 * is fetched asynchronously by getFileDocument and answered in GetFileDocument. Otherwise a
	 * non-blank file type lets the controller build a URL. With neither, DOCFILEPATH goes straight
	 * to loadFile as a URL.
	 */
	private void loadDocument() {
		DocumentsDataController documentsController = (DocumentsDataController) mDataController;
		documentsController.mRecordValue.DOC_CODE = mRecordValue.DOC_CODE;
		documentsController.mRecordValue.DOC_DESC = mRecordValue.DOC_DESC;
		documentsController.mRecordValue.DOC_ENTITYCODE = mRecordValue.DOC_ENTITYCODE;
		documentsController.mRecordValue.DOC_FILENAME = mRecordValue.DOC_FILENAME;
		documentsController.mRecordValue.DOC_FILESIZE = mRecordValue.DOC_FILESIZE;
		documentsController.mRecordValue.DOC_FILETYPE = mRecordValue.DOC_FILETYPE;
		documentsController.mRecordValue.DOC_FILEUPDATED = mRecordValue.DOC_FILEUPDATED;
		documentsController.mRecordValue.DOC_OBJECT = mRecordValue.DOC_OBJECT;
		documentsController.mRecordValue.DOC_OBJECT_ORG = mRecordValue.DOC_OBJECT_ORG;
		documentsController.mRecordValue.DOC_RENTITY = mRecordValue.DOC_RENTITY;
		documentsController.mRecordValue.DOC_TYPE = mRecordValue.DOC_TYPE;
		documentsController.mRecordValue.DOC_USERTAG = mRecordValue.DOC_USERTAG;
		documentsController.mRecordValue.DOCFILEPATH = mRecordValue.DOCFILEPATH;
		documentsController.mRecordValue.DOCREPORT = mRecordValue.DOCREPORT;
		documentsController.mRecordValue.DMLType = mRecordValue.DMLType;
		
		etdocumentDesc.setText(mRecordValue.DOC_DESC);

		final TextView tvFileTypeNotSupported = (TextView) getActivity()
				.findViewById(R.id.tvFielNotSupported);

		// The file name is the last path segment of DOCFILEPATH, or DOC_FILENAME when the path is
		// blank. Example: "/sdcard/docs/a.pdf" gives "a.pdf".
		String strFileNameWithExt = mRecordValue.DOCFILEPATH;
		String mFileName = null;
		String mDocumentCode = mRecordValue.DOC_CODE;

		if (!GenericUtility.isStringBlank(strFileNameWithExt)) {
			documentsController.mRecordValue.DOC_FILENAME = mRecordValue.DOC_FILENAME;
			mFileName = strFileNameWithExt.substring(strFileNameWithExt
					.lastIndexOf("/") + 1);
		} else {
			mFileName = mRecordValue.DOC_FILENAME;
		}

		tvFileTypeNotSupported.setVisibility(View.GONE);

		if (GenericUtility.isStringEqual("U", mRecordValue.DOC_TYPE)) {
			Utility.currentActivity.showHideProgress(true);
			documentsController.getFileDocument(mFileName, mDocumentCode);
		} else if (!GenericUtility.isStringBlank(mRecordValue.DOC_FILETYPE)) {
			// When the controller returns a blank URL, DOC_FILENAME itself is loaded into the web
			// view.
			String urlWithType = documentsController.getFileNameFromURLType(
					mRecordValue.DOC_FILENAME, mRecordValue.DOC_FILETYPE);
			if (!GenericUtility.isStringBlank(urlWithType)) {
				WebView myWebView = (WebView) getActivity().findViewById(
						R.id.webView1);
				myWebView.setTag(urlWithType);
				loadFile(urlWithType, myWebView);
			} else {
				WebView myWebView = (WebView) getActivity().findViewById(
						R.id.webView1);
				myWebView.loadUrl(mRecordValue.DOC_FILENAME);
			}
		} else {
			WebView myWebView = (WebView) getActivity()
					.findViewById(R.id.webView1);
			// Marks the path as a URL so loadFile does not treat it as a local file.
			isDownloadedFile = false;
			loadFile(strFileNameWithExt, myWebView);
		}
	}

	/**
	 * Handles a completed add. In disconnected mode it runs the association handler directly with
	 * a null argument, which that handler does not read. AddDocumentAssociation also finishes the
	 * activity.
	 */
	protected void AddDocument(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			AddDocumentAssociation(null);
		}
		panelToRefresh(DOCUMENT_PANEL_FRAGMENT);
	}

	public void DeleteDocumentSuccessful(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		panelToRefresh(DOCUMENT_PANEL_FRAGMENT);
	}

	/**
	 * Disables delete so the same document cannot be tried again, then shows the message.
	 */
	public void DeleteDocumentFailed(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		final String msg = GenericUtility
				.getString("Can not delete already synced document");
		ImageButton DeleteButton = (ImageButton) getView().findViewById(
				R.id.ibDelete);
		DeleteButton.setEnabled(false);
		showNotification(msg);
	}

	/**
	 * The message depends on the connection mode. Online, the same "uploaded" text is shown
	 * whether or not isCreateWorkRequest is set. When the observer is an ImageGridViewActivity,
	 * the record is forwarded through addRecordViewDocument instead of refreshing the panel.
	 */
	public void AddDocumentAssociation(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			if (isCreateWorkRequest) {
				showNotification(GenericUtility
						.getString("The file is saved successfully."));
			}
		} else {
			if (isCreateWorkRequest) {
				showNotification(GenericUtility
						.getString("The file has been uploaded successfully."));
			} else {
				showNotification(GenericUtility
						.getString("The file has been uploaded successfully."));
			}
		}
		getActivity().finish();

		if (observer instanceof ImageGridViewActivity ) {
			addRecordViewDocument(((DocumentsDataController) mDataController).mRecordValue);
		} else {
			panelToRefresh(DOCUMENT_PANEL_FRAGMENT);
		}

	}

	/**
	 * "data" holds the fetched file's path. Setting isDownloadedFile first makes loadFile render
	 * it as a local file. With only "error", a placeholder image and an alert are shown. With
	 * neither key, only the progress indicator is hidden.
	 */
	public void GetFileDocument(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		isAddMode = false;
		isDownloadedFile = true;
		final String Data = (String) notificationData.userInfo.get("data");
		final String error = (String) notificationData.userInfo.get("error");
		WebView myWebView = (WebView) getActivity().findViewById(R.id.webView1);
		if (Data != null) {
			loadFile(Data, myWebView);
		} else if (error != null) {
			Utility.currentActivity.showHideProgress(false);
			myWebView
			.loadDataWithBaseURL(
					"file:///android_res/drawable/",
					"<img src='file_img.png' height='100%' width='100%' align='center'/>",
					"text/html", "utf-8", null);
			Utility.currentActivity.showAlertBox(error);
		}
	}

	/**
	 * Shows the controller's "fault" text in an alert.
	 */
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		String faultString = (String) notificationData.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(faultString);
	}

	@Override
	public void ShowMsg(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		String uMsg = (String) notificationData.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(uMsg);
	}

	/**
	 * Clears the description and shows the controller's "ValidationError" text on the field.
	 */
	public void ShowDescFieldError(NotificationData notificationData) {
		String uMsg = (String) notificationData.userInfo
				.get("ValidationError");
		etdocumentDesc.setText("");
		etdocumentDesc.setError(uMsg);
	}

	public void ShowWebViewError(NotificationData notificationData) {
		String uMsg = (String) notificationData.userInfo
				.get("ValidationError");
		Utility.currentActivity.showAlertBox(uMsg);
	}

	/**
	 * Shows "Preview not available." aligned with the web view's x position, a placeholder image,
	 * and an alert with the "MSG" text.
	 */
	public void ShowInstallParam(NotificationData notificationData) {
		String uMsg = (String) notificationData.userInfo
				.get("MSG");
		WebView myWebView = (WebView) getActivity().findViewById(R.id.webView1);
		
		Drawable d = getResources().getDrawable(R.drawable.newdoc);
		newDocImageWidth = d.getIntrinsicWidth();

		final TextView tvFileTypeNotSupported = (TextView) getActivity()
				.findViewById(R.id.tvFielNotSupported);
		tvFileTypeNotSupported.setVisibility(View.VISIBLE);
		tvFileTypeNotSupported
				.setText(GenericUtility.getString("Preview not available."));
		tvFileTypeNotSupported.setX(myWebView.getX());

		myWebView
				.loadDataWithBaseURL(
						"file:///android_res/drawable/",
						"<img src='file_img.png' height='100%' width='100%' align='center'/>",
						"text/html", "utf-8", null);
		

		Utility.currentActivity.showAlertBox(uMsg);
	}

	private void loadFile(final String mFilePath, final WebView wvDoc) {
		try {
			final TextView tvFileTypeNotSupported = (TextView) getActivity()
					.findViewById(R.id.tvFielNotSupported);

			tvFileTypeNotSupported.setVisibility(View.GONE);
			wvDoc.setVisibility(View.VISIBLE);
			if (GenericUtility.isFileSupportedInWebView(mFilePath)) {
				wvDoc.getSettings().setAllowFileAccess(true);
				wvDoc.getSettings().setLoadWithOverviewMode(true);
				wvDoc.getSettings().setUseWideViewPort(true);
				if (isDownloadedFile) {
					wvDoc.setTag("file://" + mFilePath); 
					Utility.currentActivity.showHideProgress(true);
					// The worker thread only builds the HTML string. The WebView is touched only
					// inside the runnable posted to the main looper, as Android requires.
					// htmlEncode escapes quotes in the path, so a file name containing ' cannot
					// end the src attribute early.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							mHtml = "<html><body><img src='"
									+ TextUtils.htmlEncode(mFilePath)
									+ "' /></body></html>";
							Handler mainHandler = new Handler(
									Looper.getMainLooper());
							Runnable myRunnable = new Runnable() {
								@Override
								public void run() {
									wvDoc.loadDataWithBaseURL(
											"file:///android_asset/", mHtml,
											"text/html", "utf-8", "");
									Utility.currentActivity
											.showHideProgress(false);
								}
							};
							mainHandler.post(myRunnable);
						}
					});

					thread.start();
				} else {
					wvDoc.setTag(mFilePath);
					// A malformed URL throws here and ends the load
					new URL(mFilePath);
					wvDoc.requestFocus(View.FOCUS_DOWN);
					// The suffix check is case-sensitive, so ".PDF" goes to loadUrl. A PDF opens
					// in an external viewer, and when no app can handle it the "not available"
					// label is shown instead.
					if (mFilePath.endsWith(".pdf")) {
						Intent intentUrl = new Intent(Intent.ACTION_VIEW);
						intentUrl.setDataAndType(Uri.parse(mFilePath),
								"application/pdf");
						if (intentUrl.resolveActivity(wvDoc.getContext()
								.getPackageManager()) != null) {
							wvDoc.getContext().startActivity(intentUrl);
						} else {
							tvFileTypeNotSupported.setVisibility(View.VISIBLE);
							tvFileTypeNotSupported.setText(GenericUtility
									.getString("Preview not available."));
							tvFileTypeNotSupported.setX(wvDoc.getX());
						}
					} else {
						wvDoc.loadUrl(mFilePath);
					}
				}
				return;
			}

			else if (GenericUtility.isVideoFile(mFilePath)) {
				playVideo(mFilePath);
				return;
			} else if (GenericUtility.isAudioFile(mFilePath)) {
				playAudio(mFilePath);
				return;
			} else if (!mFilePath.contains("http://")
					&& !mFilePath.contains("https://")) {

				tvFileTypeNotSupported.setVisibility(View.VISIBLE);
				tvFileTypeNotSupported.setText(GenericUtility
						.getString("Preview not available."));
				tvFileTypeNotSupported.setX(wvDoc.getX());

				wvDoc.loadDataWithBaseURL(
						"file:///android_res/drawable/",
						"<img src='file_img.png' height='100%' width='100%' align='center'/>",
						"text/html", "utf-8", null);

				final FragmentManager fManager = getFragmentManager();
				final ReportDialogFragment reportDialog = new ReportDialogFragment();
				wvDoc.setTag(mFilePath);
				// A downloaded file is opened as a file, and anything else as a URL. Either way
				// the record's description is passed along.
				if (isDownloadedFile) {
					reportDialog.setOpenFile(wvDoc.getTag().toString(),
							((DocumentsDataController) mDataController).mRecordValue.DOC_DESC);
				} else {
					reportDialog.setOpenUrl(wvDoc.getTag().toString(),
							((DocumentsDataController) mDataController).mRecordValue.DOC_DESC);
				}
				reportDialog.show(fManager, "");
			} else {
				wvDoc.loadUrl(mFilePath);
				return;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			Utility.currentActivity.showAlertBox(GenericUtility
					.getString("Preview not available."));
		}
	}

	/**
	 * Reuses the AudioRecordingFragment declared in the layout and hides its title, recording and
	 * done controls, so only playback remains. Keeping the reference lets the close button stop
	 * its player.
	 */
	private void playAudio(String audiofilePath) {
		RelativeLayout audioLayout = (RelativeLayout) getView().findViewById(
				R.id.rlAudioLayout);
		audioLayout.setVisibility(View.VISIBLE);

		FragmentManager fManager = getChildFragmentManager();
		mAudioRecordingFragment = (AudioRecordingFragment) fManager
				.findFragmentById(R.id.audioFragment);
		mAudioRecordingFragment.observer = this;
		((RelativeLayout) mAudioRecordingFragment.getView().findViewById(
				R.id.llPageTitle)).setVisibility(View.GONE);
		((LinearLayout) mAudioRecordingFragment.getView().findViewById(
				R.id.recordbutton_holder)).setVisibility(View.GONE);
		mAudioRecordingFragment.audioMode(audiofilePath);
		Button doneButton = (Button) mAudioRecordingFragment.getView()
				.findViewById(R.id.doneButton);
		doneButton.setVisibility(View.GONE);
		mAudioRecordingFragment.playAudio(audiofilePath);
	}

	/**
	 * Records the path and its last segment on the controller record, and shows the name when
	 * descriptions are generated. Once the video is prepared, the media controller is moved into
	 * videoViewWrapper so it sits inside the layout. On a size change it is shown with the
	 * duration as its timeout.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void playVideo(String videofilePath) {
		final VideoView vVideoView = (VideoView) getView().findViewById(
				R.id.videoView);
		RelativeLayout videoLayout = (RelativeLayout) getView().findViewById(
				R.id.rlVideoLayout);

		videoLayout.setVisibility(View.VISIBLE);
		final MediaController vMediaCtrl = new MediaController(getActivity());

		// The file size is only logged when the path exists locally. The URI is set either way.
		File file = new File(videofilePath);
		if (file.exists()) {
			Log.d("Compressed Files Size", String.valueOf(file.length()));
		}
		vVideoView.setVideoURI(Uri.parse(videofilePath));

		DocumentsDataController documentsController = (DocumentsDataController) mDataController;
		documentsController.mRecordValue.DOCFILEPATH = videofilePath;
		// Example: "/x/clip.mp4" gives "clip.mp4". A path without "/" gives lastIndex -1, so the
		// whole string is kept.
		int lastIndex = videofilePath.lastIndexOf("/");
		documentsController.mRecordValue.DOC_FILENAME = videofilePath
				.substring(lastIndex + 1);
		if (mGenerateDocumentDesc) {
			etdocumentDesc.setText(documentsController.mRecordValue.DOC_FILENAME);
		}
		vVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				vVideoView.setMediaController(vMediaCtrl);
				vMediaCtrl.setAnchorView(vVideoView);
				((ViewGroup) vMediaCtrl.getParent()).removeView(vMediaCtrl);
				((FrameLayout) getView().findViewById(R.id.videoViewWrapper))
						.addView(vMediaCtrl);
				vMediaCtrl.setVisibility(View.VISIBLE);
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						vMediaCtrl.show(mp.getDuration());
					}
				});
				vVideoView.start();
			}
		});
		// Returning false leaves touches to VideoView's own handling.
		vVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Must be called before onCreateView for the RECORD_DATA substitution there. The save and
	 * delete listeners read the flag at click time.
	 */
	public void setOpenedFromRecordView(Boolean mOpenedFromRecordView) {
		this.mOpenedFromRecordView = mOpenedFromRecordView;
	}
	
	
	/**
	 * Finishes the activity, then sends the document to the observer as an addRVDocument
	 * notification.
	 */
	private void addRecordViewDocument(R5DOCUMENTS documents){
		getActivity().finish();
		final HashMap<String ,Object> aDocument = new HashMap<String, Object>();
		aDocument.put("DOCUMENT", documents);
		notify(aDocument, NotificationType.addRVDocument);
	}
	
	
	/**
	 * When opened from the record-view document panel, the document is wrapped in a RecordData's
	 * DOCUMENTLIST and sent through panelToRefresh with "deleteRVDocument". Otherwise it goes out
	 * as a deleteRVDocument notification.
	 */
	private void deleteRecordViewComment(R5DOCUMENTS documents) {
		getActivity().finish();
		if(mOpenedFromRVDocumentpanel){
			RecordData d = new RecordData();
			d.DOCUMENTLIST.add(documents);
			panelToRefresh("deleteRVDocument", d); 
		}else{
			final HashMap<String ,Object> aDocument = new HashMap<String, Object>();
			aDocument.put("DOCUMENT", documents);
			notify(aDocument, NotificationType.deleteRVDocument);
		}
	}

}
