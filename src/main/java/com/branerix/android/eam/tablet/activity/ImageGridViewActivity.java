package com.branerix.android.eam.tablet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ImageGridViewAdapter;
import com.branerix.android.eam.tablet.custom.VideoEncoder;
import com.branerix.android.eam.tablet.fragments.AudioRecordingFragment;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;
import com.branerix.android.eam.tablet.fragments.MediaFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class ImageGridViewActivity extends EAMBaseActivity {

	public static enum NotificationType {
		refreshRVDocument
	};

	public static Object mObserver;
	private String mFunctionType = null;
	private RecordData mRecordData = null;
	private ArrayList<R5DOCUMENTS> mRecordViewDocumentList;
	private Boolean mReadOnlyView = false;
	private String mCameraImagePath = null;
	private Uri mUriImagePath = null;
	private String mSelectedOption = null;
	private boolean mIsCheckListDocument = false;
	private VideoEncoder mVideoConverter;
	private static int MAX_UPLOAD_FILE_SIZE = 5;
	private Boolean mIsVideoOptionSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReadOnlyView = getIntent().getBooleanExtra(Constants.READY_ONLY_VIEW, false);
		setContentView(R.layout.gridview);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.gridview, null);
		setControlEvents(view);
		setScreenSize();

		mRecordData = (RecordData) getIntent().getSerializableExtra("RECORD_DATA");
		mFunctionType = getIntent().getStringExtra("SCREEN_NAME");
		mIsCheckListDocument = getIntent().getBooleanExtra("CHECKLISTDOCUMENT", false);
		if (!mIsCheckListDocument) {
			mRecordViewDocumentList = mRecordData.DOCUMENTLIST;
			showDocuments();
		} else
			getCheckListDocuments();
	}

	private void getCheckListDocuments() {
		DocumentsDataController controller = new DocumentsDataController();
		controller.observer = this;
		String rentity = GenericUtility.isStringEqual("BCOPCL",
				mFunctionType) ? "OPCL"
						: GenericUtility.isStringEqual("WCLOTO",
								mFunctionType) ? "PWCL"
										: "WACL";
		String code = ((R5ACTCHECKLISTS) mRecordData).ACK_CODE;
		controller.getDocuments(rentity, code);
	}

	public void GetDocuments(NotificationData notification) {
		mRecordViewDocumentList = (ArrayList<R5DOCUMENTS>) notification.userInfo.get("data");
		showDocuments();
	}

	private void setScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (!Flags.ISPHONEAPP) {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                params.width = (int) (width * 0.95f);
			}

			else {
                                params.width = (int) (width * 0.75f);
			}

		} else
			params.width = (int) (width * 1.0f);
                params.height = (int) ((height * 0.96f)) * 9 / 10;
		getWindow().setAttributes(params);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void showDocuments() {
                int previewWidth = 100;
                int previewHeight = 200;
		if (Flags.ISPHONEAPP) {
                        previewWidth = 100;
                        previewHeight = 100;
		} else {
                        previewWidth = 200;
                        previewHeight = 200;
		}
		ArrayList<Bitmap> bitmap = new ArrayList<Bitmap>();
		for (int i = 0; i < mRecordViewDocumentList.size(); i++) {
			R5DOCUMENTS rmrdocuments = mRecordViewDocumentList.get(i);
			bitmap.add(ImageUtility.getBitMap(rmrdocuments.DOC_FILENAME, previewWidth, previewHeight, Utility.currentActivity));
		}
		GridView gridview = null;
		try {
			gridview = (GridView) findViewById(R.id.gridview);
			gridview.setAdapter(new ImageGridViewAdapter(this, bitmap));
		} catch (NullPointerException exp){
			gridview = (GridView) Utility.currentActivity.findViewById(R.id.gridview);
			gridview.setAdapter(new ImageGridViewAdapter(Utility.currentActivity, bitmap));
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
				DocumentPopupViewActivity.mObserver = ImageGridViewActivity.this;
				Intent intent = new Intent(ImageGridViewActivity.this, DocumentPopupViewActivity.class);
				intent.putExtra("R5DOCUMENTS", mRecordViewDocumentList.get(position));
				intent.putExtra("IS_ADD_MODE", false);
				if(!mIsCheckListDocument)
					intent.putExtra("FRAGMENT_TAG", "RVDocumentViewFragment");
				else
					intent.putExtra("FRAGMENT_TAG", "DocumentViewFragment");		
				if(!mIsCheckListDocument)
					intent.putExtra("FROM_RECORD_VIEW", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(Constants.READY_ONLY_VIEW, mReadOnlyView);
				intent.putExtra("SCREEN_NAME", mFunctionType);
				Utility.currentActivity.startActivity(intent);
			}
		});
	}

	private void setControlEvents(View view) {
		ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put("DOCUMENTLIST", mRecordViewDocumentList);
				GenericUtility.notify(mObserver, userInfo, NotificationType.refreshRVDocument);
			}
		});
		Button btSave = (Button) findViewById(R.id.ibSave);
		if(mReadOnlyView)
			btSave.setEnabled(false);
		btSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Button ibAddDoc = (Button) findViewById(R.id.ibSave);
				showSubMenu(ibAddDoc, mFunctionType, mRecordData);
			}
		});
	}

	public void addRVDocument(NotificationData notification) {
		R5DOCUMENTS rmrdocuments = (R5DOCUMENTS) notification.userInfo.get("DOCUMENT");
                rmrdocuments.DOC_CODE = GenericUtility.generateTempDocCode(mRecordViewDocumentList);
		mRecordViewDocumentList.add(rmrdocuments);
		showDocuments();
	}

	public void panelToRefresh(NotificationData aoData) {		
		ArrayList<String> panels = (ArrayList<String>) aoData.userInfo.get("PANEL_NAMES");
		String amCode = null;
		if (panels != null && panels.size() == 1) 
			amCode = panels.get(0);
		RecordData lRecordData = (RecordData) aoData.userInfo.get("RECORD_DATA");
		R5DOCUMENTS laDocument = null;
		if (lRecordData != null) {
			if (lRecordData.DOCUMENTLIST != null
					&& lRecordData.DOCUMENTLIST.size() == 1) {
				laDocument = lRecordData.DOCUMENTLIST.get(0);
			}
		}
		if (GenericUtility.isStringEqual("deleteRVDocument", amCode)
				&& (mRecordViewDocumentList.size() > 0)) {
			for (ListIterator<R5DOCUMENTS> iterator = mRecordViewDocumentList
					.listIterator(); iterator.hasNext();) {
				R5DOCUMENTS document = iterator.next();
				if (document.equals(laDocument)) {
					iterator.remove();
					break;
				}
			}
		}
		if(!mIsCheckListDocument)
			showDocuments();
		else
			getCheckListDocuments();
	}

	@Override
	public void onActivityResult(int requestKey, final int resultCode, Intent intent) {
		final MediaFragment mediCompObj = new MediaFragment();

		switch (requestKey) {
		// media library
		case 32: {
			if (intent != null) {
				String strImgPath = intent.getData().toString();
				Uri uri = intent.getData();
				strImgPath = ImageUtility.generateRealPathFromURI(Uri.parse(strImgPath), Utility.currentActivity);
				if(strImgPath != null){
					if(ImageUtility.isVideoExtension(strImgPath)){
						mediCompObj.showCompressionOptionsForVideos(strImgPath, null, uri);
					}else if(ImageUtility.isImageExtension(strImgPath)){
						mediCompObj.showCompressionOptionsForImages(null, strImgPath, null);
					}
				}
			}
		}
		break;
		// camera
		case 33: {
			if(resultCode != RESULT_CANCELED) {
				if(mCameraImagePath == null)
					getFile();
				else {
					String cachedImagePath = ImageUtility.createCachedFileFromString(mCameraImagePath, Utility.currentActivity);
					mediCompObj.showCompressionOptionsForImages(mCameraImagePath, cachedImagePath, null);
				}
			} else {
				mCameraImagePath = null;
				Utility.getSession().setisRecordChanged(false);
			}
		}
		break;
		// video camera
		case 34:{
			if(resultCode != RESULT_CANCELED) {
				if(mCameraImagePath == null)
					getFile();
				else {
					String cachedVideoPath = ImageUtility.createCachedFileFromString(mCameraImagePath, Utility.currentActivity);
					mediCompObj.showCompressionOptionsForVideos(cachedVideoPath, null, null);
				}
			} else {
				mCameraImagePath = null;
				Utility.getSession().setisRecordChanged(false);
			}
		}
		break;
		// attach file
		case 37: {
			if(intent != null) {
				String strImgPath = intent.getData().toString();
				Uri uri = intent.getData();
				if(!GenericUtility.isStringBlank(strImgPath))
					strImgPath = ImageUtility.generateRealPathFromURIForAllExtension(Uri.parse(strImgPath), ImageGridViewActivity.this);
				if (!GenericUtility.isStringBlank(strImgPath)) {									
					if(ImageUtility.isVideoExtension(strImgPath)){
						mediCompObj.showCompressionOptionsForVideos(strImgPath, null, uri);
					} else if(ImageUtility.isImageExtension(strImgPath)){
						mediCompObj.showCompressionOptionsForImages(null, strImgPath, null);
					} else if(!ImageUtility.isFileSizeExceed(uri, strImgPath, Utility.currentActivity)) {
						R5DOCUMENTS rmrdocuments = EAMBaseFragment.getR5DOCUMENTS(strImgPath);
						showAddDocumentScreen(false, rmrdocuments);
					}
					else {
						String message = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded");
						String[] objects = { String.valueOf(ImageUtility.getMaxUploadFileSize()) };
						message = GenericUtility.parseMessage(message, objects);
						Utility.showAlertBox(message);
					}
				}
			}
			else {
				((DocumentsDataController)mDataController).mRecordValue.DOC_FILENAME = null;
				Utility.getSession().setisRecordChanged(false);
			}
		}
		break;
		}

	}

	public void showSubMenu(View view, String documentFrom, RecordData recordData) {
		mFunctionType = documentFrom;
		mRecordData = recordData;
		SimpleAdapter simpleAdapter = EAMBaseFragment.getItemSimpleAdapter(ImageGridViewActivity.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.popup_windows, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 20);
		ListView listview = (ListView) popupView.findViewById(R.id.popupWindowList);
		listview.setAdapter(simpleAdapter);
		final String[] vMenu = ImageUtility.getAddDocumentOptionsMenu();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (GenericUtility.isStringEqual(ImageUtility.TAKE_A_PICTURE, vMenu[position]) ) {
					mIsVideoOptionSelected = false;
					if (Utility.hasCameraPermission(ImageGridViewActivity.this))
						showCamera();
				}  else if (GenericUtility.isStringEqual(ImageUtility.PHOTO_AND_VIDEO_LIBRARY, vMenu[position])) 
					showMediaLibrary();
				else if (GenericUtility.isStringEqual(ImageUtility.RECORD_VOICE_MEMO, vMenu[position])) 
					showRecordVoiceMemo();
				else if (GenericUtility.isStringEqual(ImageUtility.ATTACH_FILE, vMenu[position])) 
					showAttachFile();
				else {
					mIsVideoOptionSelected = true;
					if (Utility.hasCameraPermission(ImageGridViewActivity.this))
						showVideoCamera();
				}
				popupWindow.dismiss();
			}
		});
	}

	private void showAttachFile() {
		Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
		chooser.setType("*/*");
		Intent intentFile = Intent.createChooser(chooser,"Select File");
		startActivityForResult(intentFile,37);
	}
	
	private void showVideoCamera() {
		if(!(Camera.getNumberOfCameras() > 0)){
			String strMsg = GenericUtility.getString("Please select picture.");
			String strOKBtnCaption = GenericUtility.getString("OK");
			String strAppName = GenericUtility.getString("EAM Mobile");
			DialogUtility.showAlertDialog(Utility.currentActivity, strMsg, strOKBtnCaption, strAppName);
		}else{
			Intent takeVideoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
			takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45); //set the video duration to 45 seconds
			
			mCameraImagePath = null;
			File file = ImageUtility.createCameraVideoFile();
			if (file != null) {
				takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(GenericUtility.getApplicationContext(),
						Variables.FILEPROVIDER, file));
				mCameraImagePath = file.getAbsolutePath();
			}
			startActivityForResult(takeVideoIntent, 34);	
		}
	}
	
	private void showRecordVoiceMemo() {
		Intent intent = new Intent(ImageGridViewActivity.this, EAMBaseDialogActivity.class);
		intent.putExtra("FRAGMENT_TAG", "AudioRecordingFragment");
		if(!mIsCheckListDocument) {
			intent.putExtra("IS_ADD_MODE", true);
			intent.putExtra("RECORD_DATA", mRecordData);
			intent.putExtra("SCREEN_NAME", mFunctionType);
			intent.putExtra(Constants.DocumentFromRV, false);
		}	
		else {
			AudioRecordingFragment.mObserver = this;
			intent.putExtra("IS_IMG_GRIDVIEW", true);
			intent.putExtra("R5ACTCHECKLISTS", mRecordData);
			intent.putExtra("SCREEN_NAME", mFunctionType);
			intent.putExtra(Constants.DocumentFromRV, false);
		}	
		startActivityForResult(intent, 1);
	}
        @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				String message = GenericUtility
						.getString("Please approve camera permissions to open camera.");
                                Utility.showAlertBox(message);
			} else {
				if (mIsVideoOptionSelected)
					showVideoCamera();
				else
					showCamera();
			}
		}
	}
	
	private void showCamera() {
		Intent intent = new Intent(ImageGridViewActivity.this, CameraActivity.class);
		mCameraImagePath = null;
		File file = ImageUtility.createCameraImageFile();
		if(file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,file);
			mCameraImagePath = file.getAbsolutePath();	
		}
		startActivityForResult(intent, 33);
	}
	
	private void showMediaLibrary() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
		Intent intentFile = Intent.createChooser(intent,GenericUtility.getString("Select Image or Video"));
		startActivityForResult(intentFile, 32);
	}
	
	protected void getFile() {
		startActivityForResult(ImageUtility.getFile(), 32);
	}
	
	public void showAddDocumentScreen(boolean isVideoFile, R5DOCUMENTS document) {
		mRecordData = (RecordData) Utility.currentActivity.getIntent().getSerializableExtra("RECORD_DATA");
		mFunctionType = Utility.currentActivity.getIntent().getStringExtra("SCREEN_NAME");
		mIsCheckListDocument = Utility.currentActivity.getIntent().getBooleanExtra("CHECKLISTDOCUMENT", false);
		if (mIsCheckListDocument) {
			String rentity = GenericUtility.isStringEqual("BCOPCL",
					mFunctionType) ? "OPCL"
					: GenericUtility.isStringEqual("WCLOTO",
							mFunctionType) ? "PWCL"
					: "WACL";
			document.DOC_CODE = "<Auto-Generated>";
			document.DOC_RENTITY = rentity;
			document.DOC_ENTITYCODE = ((R5ACTCHECKLISTS) mRecordData).ACK_CODE;
			document.DOC_TYPE = "U";
		}

		// reject missing or empty files
		File checkFile = new File(document.DOCFILEPATH);
		if (checkFile.length() == 0) {
			String message = GenericUtility.getString("The specified File Name is either invalid or the file is empty.");
			Utility.currentActivity.showAlertBox(message);
			return;
		}
		DocumentPopupViewActivity.mObserver = Utility.currentActivity;
		Intent intent = new Intent(Utility.currentActivity, DocumentPopupViewActivity.class);
		intent.putExtra("R5DOCUMENTS", document);
		intent.putExtra("IS_ADD_MODE", true);
		intent.putExtra("IS_VIDEO_FILE", isVideoFile);
		intent.putExtra("RECORD_DATA", mRecordData);
		intent.putExtra("SCREEN_NAME", mFunctionType);
		if(!mIsCheckListDocument)
			intent.putExtra("FRAGMENT_TAG", "RVDocumentViewFragment");
		else
			intent.putExtra("FRAGMENT_TAG", "DocumentViewFragment");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Utility.currentActivity.startActivity(intent);

		if (!mIsCheckListDocument) {
			mRecordViewDocumentList = mRecordData.DOCUMENTLIST;
			showDocuments();
		} else
			getCheckListDocuments();
	}
	
	private void showCompressionOptions(String strImgPath) {
		List<String> itemsList = ImageUtility.getListData(strImgPath);
		String originalVideoSize = ImageUtility.getOriginalVideoFileSize(strImgPath);
		if (itemsList.size() > 0)
			configurePopupWindowLayout(itemsList, strImgPath, originalVideoSize);
		else {
			String message = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded");
			MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
			String[] objects = { String.valueOf(MAX_UPLOAD_FILE_SIZE) };
			message = GenericUtility.parseMessage(message, objects);
			Utility.currentActivity.showAlertBox(message);
		}
	}	

	private void configurePopupWindowLayout(final List<String> pData, final String pFilePath, String originalVideoSize) {
		LayoutInflater layoutInflater = (LayoutInflater) Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.document_compression_options, null);
		mSelectedOption = null;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
		dialogBuilder.setView(view);
		final AlertDialog alertDialog = dialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		TextView headerText = (TextView) view.findViewById(R.id.tvHeader);
		String[] sizeOfVideo = {originalVideoSize};
		String message = GenericUtility.parseMessage(GenericUtility.getString("This video size is :PARAM1. You can reduce video size to one of the sizes below."), sizeOfVideo);
		headerText.setText(message);
		ListView compressionOptionsListView = (ListView) view.findViewById(R.id.lvCompressionOptionsList);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Utility.currentActivity, android.R.layout.simple_list_item_1,pData);
		compressionOptionsListView.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
		compressionOptionsListView.requestLayout();
		compressionOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedOption = pData.get(position);
				alertDialog.dismiss();
			}
		});
		Button cancelButton = (Button)view.findViewById(R.id.btnCancel);
		cancelButton.setText(GenericUtility.getString("Cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!GenericUtility.isEmptyString(mSelectedOption)) {
					if (!(mSelectedOption.contains(GenericUtility.getString("Actual"))) ) {
						String[] temp;  
						String delimiter = "\\."; 
						temp = pFilePath.split(delimiter);
						String fileType = (temp != null && temp.length > 1) 
								? temp[temp.length - 1] : "";
						String convertedfileName = pFilePath;
						convertedfileName = convertedfileName.substring(convertedfileName.lastIndexOf(File.separator) + 1, pFilePath.length());
						if (fileType.length() > 0)
							convertedfileName = convertedfileName.replace("_out.mp4", ".mp4");
						else
							convertedfileName = convertedfileName.concat(".mp4");
						File AppDir = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
						if (!AppDir.exists())
							AppDir.mkdirs();
						File cachefile = new File(AppDir, convertedfileName);
						String videoFullPath = cachefile.getAbsolutePath();
						doConvert(pFilePath, videoFullPath);
					} else {
						R5DOCUMENTS r5DOCUMENTS = EAMBaseFragment.getR5DOCUMENTS(pFilePath);
						showAddDocumentScreen(true, r5DOCUMENTS);
					}
				}
			}
		});
	}

	private void doConvert(final String fromFile, final String toFile) {
		Utility.currentActivity.showHideProgresswMsg(true, GenericUtility.getString("Compressing Video..."));
		Utility.currentActivity.mProgress.setProgress(0);
		Utility.currentActivity.mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		final VideoEncoder.Callback callback = new VideoEncoder.Callback() {
			@Override
			public void onProgressUpdated(final int done, final int total) {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utility.currentActivity.mProgress.setMax(total);
						Utility.currentActivity.mProgress.setProgress(done);
					}
				});
			}

			@Override
			public void onConversionCompleted() {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						ImageGridViewActivity.this.mVideoConverter = null;
                                                File convertedFile = new File(toFile);
                                                long length = convertedFile.length();
						MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
						long fileSizeInbytes = MAX_UPLOAD_FILE_SIZE * 1024 * 1024;
						if (length > fileSizeInbytes) {
							String message = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded. Please select lower quality.");
							String[] objects = { String.valueOf(MAX_UPLOAD_FILE_SIZE) };
							message = GenericUtility.parseMessage(message, objects);
							Utility.currentActivity.showAlertBox(message);
						} else {
							R5DOCUMENTS r5DOCUMENTS = EAMBaseFragment.getR5DOCUMENTS(toFile);
							showAddDocumentScreen(true, r5DOCUMENTS);
						}
					}
				});
			}

			@Override
			public void onConversionFailed(final String error) {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						Logger.log("Error Message ", error);
						String message = GenericUtility.getString("Error") + GenericUtility.getString("Compressing Video...");
						Utility.currentActivity.showAlertBox(message);
					}
				});
			}

			@Override
			public void onReady() {
				mVideoConverter.start();
			}
		};
                int frameRate = 30;
                int maxSize = 0;
                int videoWidth = 0;
                int videoHeight = 0;
                int videoBitrate = 2000000;
                int audioBitrate = 192;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(fromFile);
                String compressionResolution = null;
		if (mSelectedOption.contains(GenericUtility.getString("Small"))) {
			compressionResolution = ImageUtility.mResolutionMap.get("LOW");
		} else if (mSelectedOption.contains(GenericUtility.getString("Medium"))) {
			compressionResolution = ImageUtility.mResolutionMap.get("MED");
		} else if (mSelectedOption.contains(GenericUtility.getString("Large"))) {
			compressionResolution = ImageUtility.mResolutionMap.get("HIGH");
		}
                if (!GenericUtility.isEmptyString(compressionResolution)) {
                    String arr[] = compressionResolution.split(";");
                    videoBitrate = Integer.parseInt(arr[0]);
                    audioBitrate = Integer.parseInt(arr[1]);
                    frameRate = Integer.parseInt(arr[2]);
                    videoWidth = Integer.parseInt(arr[3]);
                    videoHeight = Integer.parseInt(arr[4]);
                }
                try { retriever.release(); } catch (Exception e) { Logger.printStackTrace(e); } // release() throws IOException from API 29
                maxSize = Math.max(videoWidth,videoHeight);
		mVideoConverter = new VideoEncoder(fromFile, toFile, videoBitrate, audioBitrate, frameRate, maxSize, callback,
				Utility.currentActivity);
	}
}
