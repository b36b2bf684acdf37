/*
 * Hosts a single fragment in a title-less dialog window: the fragment class is named by the
 * "FRAGMENT_TAG" intent extra and created by reflection from the fragments package, unless a
 * subclass overrides getFragment. On tablets the window width is set to a share of the screen at
 * creation and again on each configuration change. Camera, media-picker and document-picker
 * results come back through onActivityResult. It hands images and videos to MediaFragment
 * compression options and other documents to the add-document screen. Notifications are forwarded
 * to the object captured as the current activity when onCreate began.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;
import com.branerix.android.eam.tablet.fragments.MediaFragment;

import java.util.HashMap;

/**
 * EAM Base Dialog Activity to hide Action bar
 */
public class EAMBaseDialogActivity extends EAMBaseActivity {
	/**
	 * Tag under which the hosted fragment is added, so a recreated activity finds the instance the
	 * FragmentManager restored instead of adding a second one.
	 */
	private static final String FRAGMENT_TAG = "single";
	protected Fragment mFragment;
	/**
	 * Receiver of forwarded notifications; it is read from Utility.currentActivity before
	 * super.onCreate runs, so it holds whatever that reference pointed to at that moment.
	 */
	private Object mObserver= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mObserver = Utility.currentActivity;
		// The no-title feature has to be requested before any content is set, which is why it
		// precedes both super.onCreate and setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (!GenericUtility.isTablet(this)) {
            super.setTheme(com.branerix.android.eam.tablet.R.style.AppStyle);
        }
		this.setContentView(com.branerix.android.eam.tablet.R.layout.eambase_dialog);
		if (savedInstanceState == null) {
			// activity being created for first time .. no saved state
			mFragment = getFragment();
			this.getFragmentManager().beginTransaction() //
					.add(com.branerix.android.eam.tablet.R.id.llRecordView, mFragment, FRAGMENT_TAG) //
					.commit();
        } else {
            // On recreation the FragmentManager has already re-added the fragment, so only the
            // reference is recovered here.
            mFragment = this.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
      if (GenericUtility.isTablet(this)) {
          this.setScreenSize();
      }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Orientation may have changed, so tablets recompute the window width from the new display
	    // size.
	    super.onConfigurationChanged(newConfig);
	    if(GenericUtility.isTablet(this)){
	      this.setScreenSize();
	    }
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		 MediaFragment mMediaFragment = new MediaFragment(); 
		switch (requestCode) {
		case 33: // camera photo
		    // A cancelled capture discards the shared capture path, marks the record unchanged and
		    // returns at once.
		    if(resultCode==RESULT_CANCELED){
		        EAMBaseFragment.mCameraImagePath=null;
		        Utility.getSession().setisRecordChanged(false);
		        return;
		    }else{
		        String imagePath =EAMBaseFragment.mCameraImagePath;
		        // With no capture path recorded, it falls back to the picker via getFile, whose
		        // result arrives later as request 32.
		        if (imagePath == null) {
		            getFile();
		        } else {
		            // Photos pass both the original capture path and a cached copy; the video case
		            // below passes only the cached copy.
		            String cachedFile = ImageUtility.createCachedFileFromString(imagePath,Utility.currentActivity);
		            mMediaFragment.showCompressionOptionsForImages(EAMBaseFragment.mCameraImagePath, cachedFile,null);
		        }
		    }
            break;
        case 34: // camera video
            if(resultCode==RESULT_CANCELED){
                EAMBaseFragment.mCameraImagePath=null;
                Utility.getSession().setisRecordChanged(false);
                return;
            }else{
                String videoPath = EAMBaseFragment.mCameraImagePath;
                if (videoPath == null) {
                    getFile();
                } else {
                    String cachedFile = ImageUtility.createCachedFileFromString(videoPath,Utility.currentActivity);
                    mMediaFragment.showCompressionOptionsForVideos(cachedFile, null,null);
                }
            }
            break;

        case 32: // media picked through getFile()
            // Picked files that are neither video nor image are ignored here, unlike request 37,
            // which sends them to the add-document screen.
            if (data != null) {
                Uri fileUri = data.getData();
                String stringfilePath = data.getData().toString();
                String filePath = ImageUtility.generateRealPathFromURI(Uri.parse(stringfilePath), Utility.currentActivity);

                if (filePath != null) {
                    if (ImageUtility.isVideoExtension(filePath)) {
                        mMediaFragment.showCompressionOptionsForVideos(filePath, null,fileUri);
                    } else if (ImageUtility.isImageExtension(filePath)) {
                        mMediaFragment.showCompressionOptionsForImages(null, filePath,null);
                    }
                }
            }
            break;
        // Request 1 refreshes the hosted fragment's panel; the fragment must be an EAMBaseFragment
        // for the cast to succeed.
        case 1:
            ((EAMBaseFragment) mFragment).refreshPanel();
            break;
            
		case 37: // document of any type picked
		    if (data == null) { // nothing picked: clear the document file name
	            ((DocumentsDataController) this.mDataController).mRecordValue.DOC_FILENAME = null;
	            Utility.getSession().setisRecordChanged(false);
	                return;
	            }
            
            // The path is resolved with the all-extension variant, so non-media documents also get
            // one; a blank URI string or blank path ends this case without action.
            Uri fileUri = data.getData();
	            String ProjectFilePath = data.getData().toString();
	            String filePath = null;
	            if (!GenericUtility.isStringBlank(ProjectFilePath)) {
	                filePath = ImageUtility.generateRealPathFromURIForAllExtension(Uri.parse(ProjectFilePath),Utility.currentActivity);
	                if (!GenericUtility.isStringBlank(filePath)) {
	                    if (ImageUtility.isVideoExtension(filePath)) {
	                        mMediaFragment.showCompressionOptionsForVideos(filePath, null,fileUri);
	                    }else if (ImageUtility.isImageExtension(filePath)){
	                        mMediaFragment.showCompressionOptionsForImages(null, filePath,null);
	                    }else{
	                        // check the upload size limit before the file is used
	                        if(ImageUtility.isFileSizeExceed(fileUri,filePath,Utility.currentActivity)){
	                            // The limit replaces :PARAM1 in the translated message; for
	                            // example, a limit of 10 gives "Files over 10 MB in size cannot be
	                            // uploaded", and the record is left untouched.
	                            final String size = String.valueOf(ImageUtility.getMaxUploadFileSize());
	                            String Message = GenericUtility.parseMessage(GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded"),new String[]{size});
	                            Utility.showAlertBox(Message);
	                            return;
	                        }
	                        boolean isDuplicatedDocument = false;
	                        EAMBaseFragment.showAddDocumentScreen(isDuplicatedDocument, EAMBaseFragment.getR5DOCUMENTS(filePath));
	                    }
	                }
	            }
	            break;
		default:
			break;
		}		
	}
	
	protected void getFile() {
        startActivityForResult( ImageUtility.getFile(), 32);
    }
	
	/**
	 * For example, a 1280-pixel-wide display gives 1216 in portrait (95%) and 960 in landscape
	 * (75%), truncated toward zero. When Flags.ISPHONEAPP is set, the full width is used. The soft
	 * keyboard is kept hidden.
	 */
	private void setScreenSize() {
	    Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int width = size.x;
	    
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    if (!Flags.ISPHONEAPP) {
	            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	                params.width = (int) (width * .95f);
	            } else {
	                params.width = (int) (width * .75f);
	            }
	    } else {
	        params.width = width * 1;
	    }
	    
	    getWindow().setAttributes(params);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Resolves the extra against the fragments package; for example, "MediaFragment" loads
	 * com.branerix.android.eam.tablet.fragments.MediaFragment through its no-argument constructor.
	 * Any exception from lookup or instantiation is swallowed, and the current mFragment is
	 * returned, which is null on first creation.
	 */
	public Fragment getFragment() {
		Intent intent = this.getIntent();
		String fragmentName = intent.getStringExtra("FRAGMENT_TAG");
		try {
			mFragment = (Fragment) Class.forName(
					"com.branerix.android.eam.tablet.fragments." + fragmentName)
					.newInstance();
		} catch (Exception e) {
			// ignored; mFragment keeps its current value
		}
		return mFragment;
	}
	
    /**
     * This overload stores a result code for the caller before the normal back handling finishes
     * the activity.
     */
    public void onBackPressed(int resultCode) {
        setResult(resultCode);
        super.onBackPressed();
    }
    /**
     * Expects a HashMap under "usernotify" and an Enum under "NotificationMethod" in userInfo;
     * values of other types make the casts throw ClassCastException.
     */
    public void EAMBaseActivityNotify(NotificationData data){
        final HashMap<String, Object> userInfo = data.userInfo;
        notify((HashMap<String, Object>)userInfo.get("usernotify"), (Enum<?>)userInfo.get("NotificationMethod"));
 }
 
 /**
  * Utility method to post the data to Registered Objects
  * 
  * @param data
  *            - result object
  * @param method
  *            - method to be executed
  */
 private void notify(HashMap<String, Object> data, Enum<?> method) {
        GenericUtility.notify(mObserver, data, method);
 
 }
}
