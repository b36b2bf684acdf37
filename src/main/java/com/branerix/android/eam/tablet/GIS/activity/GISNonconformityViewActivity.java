/*
 * Hosts the nonconformity edit fragment in a window sized as an inset dialog on tablets and full
 * width on phones, then turns camera, chooser and gallery results into compression or add-document
 * prompts. onCreate requests the window feature and theme, sets the layout and puts the edit
 * fragment into llRecordView, keeping it in a static field that onActivityResult later reads. On
 * tablets a global layout listener reapplies the window size on each layout pass, and
 * onConfigurationChanged reapplies it too. The camera branches share
 * EAMBaseFragment.mCameraImagePath; when that path is null, getFile opens a picker whose result
 * comes back under the gallery request code.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISNonconformityEditFragment;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;
import com.branerix.android.eam.tablet.fragments.MediaFragment;

public class GISNonconformityViewActivity extends EAMBaseActivity {

	private static GISNonconformityEditFragment mGISNonconformityEditFragment;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws,
		// so this stays ahead of the layout call.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!Flags.ISPHONEAPP) {
			setTheme(R.style.SyncActivityDialogWithoutAnim);
		} else {
			super.setTheme(R.style.AppStyle);
		}

		setContentView(R.layout.gis_setting_activity);
		
		// Static, so it holds the fragment of the most recently created instance, and request code
		// 1 refreshes that fragment's data controller through it.
		mGISNonconformityEditFragment = new GISNonconformityEditFragment();
		
		showFragment(mGISNonconformityEditFragment);

		if (GenericUtility.isTablet(this)) {

			// Runs setScreenSize after every global layout of llRecordView, not just the first, so
			// the window size follows each layout pass.
			ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					setScreenSize();
				}
			};
			((LinearLayout) findViewById(R.id.llRecordView)).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}

		// Keeps the soft keyboard hidden when the window opens, even if the edit fragment focuses
		// a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Sizes the window from the display size in pixels. Tablet without IS_FLAG on a 1280x800
	 * display, if 40 dp converts to 80 px: 1200x720. With IS_FLAG: width 1280, height 800 minus
	 * the 15 dp value, with the background dimmed to 0.5. Phone: only the width is set, to the
	 * full 1280.
	 */
	private void setScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A missing IS_FLAG extra reads as false, which selects the inset 40 dp sizing.
		Boolean isFlag = getIntent().getBooleanExtra("IS_FLAG", false);

		if (GenericUtility.isTablet(this)) {
			if (!isFlag) {
				lp.width = width - (int) (GenericUtility.convertDpToPixel(40, this));
				lp.height = height - (int) (GenericUtility.convertDpToPixel(40, this));
			} else {
				lp.width = width;
				lp.height = height - (int) (GenericUtility.convertDpToPixel(15, this));
				lp.dimAmount = 0.5f;
			}
		} else if (!GenericUtility.isTablet(this)) {
			// Multiplying by 1.0f keeps the full display width; the phone height is left as the
			// window already has it.
			lp.width = (int) (width * 1.0f);
		}

		getWindow().setAttributes(lp);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setScreenSize();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.llRecordView, fragment);
		// commit only schedules the transaction, so the fragment is not attached yet when onCreate
		// returns.
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		boolean isKeyHandled = false;

		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			// Back sends the whole task to the background instead of finishing, so this activity
			// and its edit fragment stay alive.
			moveTaskToBack(true);
			isKeyHandled = true;
			break;
		default:
			return super.onKeyDown(key, event);

		}

		return isKeyHandled;
	}

	
	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);

		String path = null;
		// A new, unattached MediaFragment is made for every result and only used to call its
		// prompt methods.
		MediaFragment fragment = new MediaFragment();
		switch (pRequestCode) {
		case 1:
			// returning from a record edit
			((EAMBaseFragment) mGISNonconformityEditFragment).mDataController.refreshRecordView();
			break;
		case 33:
			// image taken with the camera
			if (pResultCode!= RESULT_CANCELED) {
				path = EAMBaseFragment.mCameraImagePath;
				// With no stored camera path the file cannot be found, so getFile lets the user
				// pick it, and that result is handled under code 32.
				if (EAMBaseFragment.mCameraImagePath == null) {
					getFile();
				} else {
					String mCachedFilePath = ImageUtility.createCachedFileFromString(path, Utility.currentActivity);
					fragment.showCompressionOptionsForImages(EAMBaseFragment.mCameraImagePath, mCachedFilePath, null);
				}
			}
			else{
				// Cancelling clears the shared camera path and marks the session record as
				// unchanged, so no pending change survives.
				EAMBaseFragment.mCameraImagePath = null;
				Utility.getSession().setisRecordChanged(false);
			}
			break;
		case 37:
			// file picked from the chooser
			if (pData != null) {
				String videoFilePath = null;
				Uri uri = pData.getData();
				String filePath = pData.getData().toString();
				String realFilePath = null;
				if (!GenericUtility.isStringBlank(filePath)) {
					Uri filepathuri = Uri.parse(filePath);
					realFilePath = ImageUtility.generateRealPathFromURIForAllExtension(filepathuri, Utility.currentActivity);
				}
				// Checks run in this order: video first, then image, and any other non-blank path
				// is added as a document only if it is within the upload size limit.
				if (!GenericUtility.isStringBlank(realFilePath) && ImageUtility.isVideoExtension(realFilePath)){
					videoFilePath = realFilePath;
				}
				if (videoFilePath != null && ImageUtility.isVideoExtension(videoFilePath)) {
					fragment.showCompressionOptionsForVideos(videoFilePath, null, uri);
				} else if (!GenericUtility.isStringBlank(realFilePath) && ImageUtility.isImageExtension(realFilePath)) {
					fragment.showCompressionOptionsForImages(null, realFilePath, null);
				} else if (!GenericUtility.isStringBlank(realFilePath)) {
					Boolean isFileSizeExceeded = ImageUtility.isFileSizeExceed(uri, realFilePath, Utility.currentActivity);
					if (!isFileSizeExceeded)
						EAMBaseFragment.showAddDocumentScreen(false, EAMBaseFragment.getR5DOCUMENTS(realFilePath));
					else {
						// The maximum upload size fills :PARAM1 in the alert text.
						String[] enteredNames = { String.valueOf(ImageUtility.getMaxUploadFileSize()) };
						String fileSizeExceedMessage = GenericUtility.parseMessage(GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded"), enteredNames);
						Utility.showAlertBox(fileSizeExceedMessage);
					}
				}
			} else {
				((DocumentsDataController) mDataController).mRecordValue.DOC_FILENAME = null;
				Utility.getSession().setisRecordChanged(false);
			}
			break;
		case 34:
			// video recorded with the camera
			if (pResultCode!= RESULT_CANCELED) {
				path = EAMBaseFragment.mCameraImagePath;
				if (EAMBaseFragment.mCameraImagePath == null) {
					getFile();
				} else {
					String mCachedFilePath = ImageUtility.createCachedFileFromString(path, Utility.currentActivity);
					fragment.showCompressionOptionsForVideos(mCachedFilePath, null, null);
				}
			}
			else{
				EAMBaseFragment.mCameraImagePath = null;
				Utility.getSession().setisRecordChanged(false);
			}
			break;
		case 32:
			// file picked from the gallery
			if (pData != null) {
				String picturePath = null;
				Uri selectedImageUri = pData.getData();
				String selectedPath = selectedImageUri.toString();
				picturePath = ImageUtility.generateRealPathFromURI(Uri.parse(selectedPath), Utility.currentActivity);
				// A path that is neither video nor image is ignored here; this case has no break
				// and runs into default, which only breaks.
				if (picturePath != null) {
					if (ImageUtility.isVideoExtension(picturePath)) {
						fragment.showCompressionOptionsForVideos(picturePath, null, selectedImageUri);
					} else if (ImageUtility.isImageExtension(picturePath)) {
						fragment.showCompressionOptionsForImages(null, picturePath, null);
					}

				}
			}
		default:
			break;
		}
	}
	
	/**
	 * Starts the picker built by ImageUtility.getFile under request code 32, so onActivityResult
	 * handles the result.
	 */
	protected void getFile() {
		Intent returnIntent = ImageUtility.getFile();
		// the result comes back as a gallery pick
		startActivityForResult(returnIntent, 32);
	
	}
	
}
