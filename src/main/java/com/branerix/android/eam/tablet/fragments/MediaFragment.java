/*
 * Offers size-reduction choices for a picked image or video, shows them in a dialog, and
 * re-encodes the chosen version into a per-user cache folder before opening the add-document
 * screen. For images, showCompressionOptionsForImages reads the bounds and test-encodes each
 * preset through sizeOfCompressedImages to label its byte size. The dismiss listener then reruns
 * imageCompressionQualitySetup and compressImage for the chosen label. For videos, preset sizes
 * are estimated from bitrate and duration, and doConvert hands the chosen preset to VideoEncoder,
 * whose callbacks drive a progress dialog and check the output size. Much of the working state
 * sits in static fields shared between these steps, and upload limits are enforced by parsing the
 * MB figure back out of the chosen label.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.ImageGridViewActivity;
import com.branerix.android.eam.tablet.custom.VideoEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class MediaFragment extends BasePanelViewFragment {

	/**
	 * Assigned at the end of doConvert, started by the encoder's onReady callback and cleared to
	 * null once conversion completes.
	 */
	private VideoEncoder mVideoConverter;

	/**
	 * Upload limit in MB. It is reloaded from ImageUtility.getMaxUploadFileSize before every
	 * check, so the initial 5 holds only until the first reload.
	 */
	private static int MAX_UPLOAD_FILE_SIZE = 5;
	
	/**
	 * Bits per second, 1024-based, used only to estimate preset sizes in
	 * showCompressionOptionsForVideos; the encoder itself takes its bitrate from a resolution map.
	 */
	private static final int LOW_QUALITY_BITRATE = 56 * 1024;   // 56 kbps
    private static final int MEDIUM_QUALITY_BITRATE = 500 * 1024; // 500 kbps
    private static final int HIGH_QUALITY_BITRATE = 2 * 1024 * 1024; // 2 Mbps
	
	private R5EVENTS mWorkOrder;
	private R5OBJECTS mEquipment;
	private R5NONCONFORMITIES mNonconformObservations;
	private R5ACTCHECKLISTS mCheckListItem;
	private R5PERMITTOWORK mPermitToWork;
	private R5PERMITTOWORKLOTO mPermitToWorkLOTO;
	private R5MOBILENOTEBOOKS mMobilenotebooks;
	
	/**
	 * Read by setLotoDocEntity to pick the lotoEntity extra; the isolation point flag wins when
	 * both are true.
	 */
	protected Boolean mSelectIsolationPointPanelFragment = false;
	protected Boolean mSelectIsolationMethodPanelFragment = false;
	/**
	 * Forwarded unchanged as the GENERATE_DOCUMENT_DESC extra in showAddDocumentScreen.
	 */
	private Boolean mGenerateDocumentDesc = false;
	
	/**
	 * Records which chooser was opened last, so that showAlertDialog can reopen the same one after
	 * an over-limit warning.
	 */
	private CompOptionPopupScreen mCompOptionPopupScreen;
	/**
	 * Image is the image chooser, Video1 the video chooser backed by a data controller, and Video2
	 * the path-only video chooser used for grids.
	 */
	private enum CompOptionPopupScreen {
		Image, Video1, Video2
	}
	
	/**
	 * Start as the source dimensions from the bounds decode; after an image choice they may be
	 * replaced by the preset's scaled size, which compressImage then draws at.
	 */
	private static int mActualWidthOfImage, mActualHeightOfImage;
	/**
	 * Width divided by height, which decides whether the long edge is the width (ratio at least 1)
	 * or the height. For example, 4000x2000 gives 2.0 and 2000x4000 gives 0.5.
	 */
	private static float mImageScaleRatio;
	/**
	 * Long-edge cap for the current preset: 800 for Small and 1600 for Medium.
	 */
	private static int mMaxSizeOfImage = 0;
	/**
	 * JPEG quality from 0 to 100, set by imageCompressionQualitySetup and read by both the test
	 * encode and the final encode.
	 */
	private static int mCompressionQuality;
	/**
	 * First holds the source size in MB as a float string; it is then overwritten with the byte
	 * count of the Original test encode, which the image dialog header parses.
	 */
	private static String mOriginalImageFileSize;
	/**
	 * Human-readable size with its KB or MB suffix, shown in the video dialog headers.
	 */
	private static String mOriginalVideoFileSize;
	
	/**
	 * mScaledBitmap receives the final output; mScaledBitmap1 is reused for every test encode.
	 */
	private static Bitmap mScaledBitmap = null;
	private static Bitmap mScaledBitmap1 = null;
	/**
	 * EXIF data of the source. handleOrientationOfImage rotates only while this is non-null, and
	 * compressImage clears it after the final encode. If reading fails, the field keeps whatever
	 * it held before.
	 */
	private static ExifInterface mOriginalExifData = null;
	/**
	 * Two separate bounds-only decodes of the same file: pOptions is used by the test encodes and
	 * mOptions by the final encode, so each keeps its own outWidth and outHeight.
	 */
	private static BitmapFactory.Options mOptions;
	private static BitmapFactory.Options pOptions;
	/**
	 * A bounds-only decodeFile returns null, so both start null. bmp1 gets a full decode on the
	 * first test encode, and compressImage copies it into bmp.
	 */
	private static Bitmap bmp;
	private static Bitmap bmp1;

	/**
	 * Each value is "bitrate;audio;frameRate;width;height". doConvert splits it on ';' and reads
	 * fields 0 to 4 by index, passing the second field to the encoder's audio parameter.
	 */
	private static HashMap<String, String> mResolutionMap =
			new HashMap<String, String>() {
		{
			put("LOW", "42008" + ";24" /*Audio sample rage*/ + ";12" /*frameRate*/ + ";480" /*width*/ + ";360" /*height*/);
			put("MED", "500000" + ";128" /*Audio sample rage*/ + ";30" /*frameRate*/ + ";480" /*width*/ + ";360" /*height*/);
			put("HIGH", "2000000" + ";192" /*Audio sample rage*/ + ";30" /*frameRate*/ + ";960" /*width*/ + ";720" /*height*/);
		}
	};

	/**
	 * Text of the tapped row. The choosers reset it to null, so closing with Cancel leaves it null
	 * and the dismiss listeners do nothing beyond the size check.
	 */
	private static String mSelectedOption;
	
	/**
	 * Builds the four image choices. It decodes the bounds twice, reads EXIF, test-encodes each
	 * preset to measure its real JPEG size and opens the image chooser with the resulting labels.
	 */
	public void showCompressionOptionsForImages(String pImageRealPath, final String pSelectedMediaUri, EAMBaseController pDataController) {
		
		mScaledBitmap = null;
		mOptions = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled and no pixels are allocated, so the returned
		// bitmap is null.
		mOptions.inJustDecodeBounds = true;
		bmp = BitmapFactory.decodeFile(pSelectedMediaUri, mOptions);
		
		mScaledBitmap1 = null;
		pOptions = new BitmapFactory.Options();
		pOptions.inJustDecodeBounds = true;
		bmp1 = BitmapFactory.decodeFile(pSelectedMediaUri, pOptions);
		
		// EXIF is read from the real path, which can differ from the file that gets decoded; a
		// read error is only logged.
		if (pImageRealPath != null) {
			try {
				mOriginalExifData = new ExifInterface(pImageRealPath);
			} catch (IOException ex) {
				Logger.log("ERROR", "Error retrieving Exif data: " + ex.getMessage());
			}
		}
		
		File file = new File(pSelectedMediaUri);
		// Temporary value in MB; it is replaced by the Original byte count further down.
		float mb = file.length() / (1024f * 1024);
		mOriginalImageFileSize = Float.toString(mb);
		mActualHeightOfImage = mOptions.outHeight;
		mActualWidthOfImage = mOptions.outWidth;
		mImageScaleRatio = (float) mActualWidthOfImage / mActualHeightOfImage;

		mMaxSizeOfImage = 0;

		List<String> data = new ArrayList<String>();
		
		String mSmall = GenericUtility.getString("Small");
		String mMedium = GenericUtility.getString("Medium");
		String mLarge = GenericUtility.getString("Large");
		String mO = GenericUtility.getString("Original");
		
		GenericUtility.maxOfTwoNumbers(mActualWidthOfImage, mActualHeightOfImage);
		// Each call sets mCompressionQuality and mImageScaleRatio and writes the same cache file,
		// so the order matters and the Original encode is the one left on disk. Sizes under 1 MiB
		// are labelled in KB, and all others, including 0, in MB with integer division. For
		// example, 750000 bytes gives 732KB, 3500000 gives 3MB and 0 gives 0MB.
		long smallSize = (long) sizeOfCompressedImages(mActualWidthOfImage, mActualHeightOfImage, "Small", pSelectedMediaUri, pOptions);
		if(smallSize == 0 || smallSize >= (1024 * 1024)) {
			data.add(mSmall + " ("+(int)smallSize / (1024 * 1024) + "MB"+")");
		}
		else {
			data.add(mSmall + " ("+(int)smallSize / (1024) + "KB"+")");
		}

		long mediumSize = (long) sizeOfCompressedImages(mActualWidthOfImage, mActualHeightOfImage, "Medium", pSelectedMediaUri, pOptions);
		if(mediumSize == 0 || mediumSize >= (1024 * 1024)) {
			data.add(mMedium + " ("+(int)mediumSize / (1024 * 1024) + "MB"+")");
		 } else {
			data.add(mMedium + " ("+(int)mediumSize / (1024) + "KB"+")");
		 }
		

		// Large keeps the source dimensions at quality 50, so it usually comes out smaller than
		// Original, which is encoded at quality 90.
		long largeSize = (long) sizeOfCompressedImages(mActualWidthOfImage, mActualHeightOfImage, "Large", pSelectedMediaUri, pOptions);
		if(largeSize == 0 || largeSize >= (1024 * 1024)) {
		data.add(mLarge + " ("+(int)largeSize / (1024 * 1024) + "MB"+")");
		} else  {
			data.add(mLarge + " ("+(int)largeSize / (1024) + "KB"+")");
		}

		long originalSize = (long) sizeOfCompressedImages(mActualWidthOfImage, mActualHeightOfImage, "Original", pSelectedMediaUri, pOptions);
		// The byte count is stored as a whole-number string so that the dialog header can parse it
		// back.
		mOriginalImageFileSize = Long.toString(originalSize);
		if(originalSize == 0 || originalSize >= (1024 * 1024)) {
			data.add(mO + " ("+(int)originalSize / (1024 * 1024) + "MB"+")");
		 }   else {
			 data.add(mO + " ("+(int)originalSize / (1024) + "KB"+")");
		 }
		
		if (data.size() > 0) {
			// Tags the image chooser so that an over-limit warning reopens it.
			mCompOptionPopupScreen = CompOptionPopupScreen.Image;
		configurePopupWindowLayoutForImages(data, pSelectedMediaUri, pDataController);
		}
	}
	
	
	/**
	 * Estimates the video's current size and three preset sizes from its bitrate and duration,
	 * then opens the controller-backed chooser or the path-only chooser. A missing bitrate or
	 * duration makes parseLong throw.
	 */
	public void showCompressionOptionsForVideos(String pSelectedMediaUri, EAMBaseController pDataController, final Uri pUri) {
		
		MediaMetadataRetriever rVideoMetaData = new MediaMetadataRetriever();
		rVideoMetaData.setDataSource(pSelectedMediaUri);
		
		long videoBitRate = Long.parseLong(rVideoMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
		long duration = Long.parseLong(rVideoMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		try { rVideoMetaData.release(); } catch (Exception e) { Logger.printStackTrace(e); } // release() throws IOException from API 29
		
		// Approximate sizes in KB: bits per second * milliseconds / (8 * 1000 * 1024)
		final long videoFileSizeOrg = (videoBitRate * duration)/(8*1000*1024);
		// Worked example for 60000 ms: 57344 × 60000 / 8192000 = 420 KB; the medium preset gives
		// 3750 KB, labelled 3MB; the high preset gives 15360 KB, labelled 15MB. The int constant
		// is multiplied by a long, so the product does not overflow.
		final long videoFileSizeAprox1 = (LOW_QUALITY_BITRATE * duration)/(8*1000*1024);
		final long videoFileSizeAprox2 = (MEDIUM_QUALITY_BITRATE * duration)/(8*1000*1024);
		final long videoFileSizeAprox3 = (HIGH_QUALITY_BITRATE * duration)/(8*1000*1024);
		
		List<String> data = new ArrayList<String>();
		
		String mSmall = GenericUtility.getString("Small");
		String mMedium = GenericUtility.getString("Medium");
		String mLarge = GenericUtility.getString("Large");
		String mO = GenericUtility.getString("Actual");
		
		if(videoFileSizeAprox1 >= 1024) {
			data.add(mSmall + " ("+videoFileSizeAprox1 / (1024) +"MB"+")");
		} else {
			data.add(mSmall +" (" +videoFileSizeAprox1 + "KB"+")" );
		}
		
		if(videoFileSizeAprox2 >= 1024) {
			data.add(mMedium + " ("+videoFileSizeAprox2 / (1024) + "MB"+")");
		} else {
			data.add(mMedium + " ("+videoFileSizeAprox2+ "KB"+")");
		}
		
		if(videoFileSizeAprox3 >= 1024) {
			data.add(mLarge + " ("+videoFileSizeAprox3 / (1024) + "MB"+")");
		} else {
			data.add(mLarge + " ("+videoFileSizeAprox3+ "KB"+")");
		}
		
		// The same text feeds both the header shown by the chooser and the Actual row.
		if(videoFileSizeOrg >= 1024) {
			mOriginalVideoFileSize = Long.toString(videoFileSizeOrg / (1024)) + "MB";
			data.add(mO + " ("+videoFileSizeOrg / (1024) + "MB"+")");
		} else {
			mOriginalVideoFileSize = Long.toString(videoFileSizeOrg) + "KB";
			data.add(mO + " ("+videoFileSizeOrg+ "KB"+")");
		}
		
		if (data.size() > 0) {
			// With a controller, the source path comes from the controller's document record;
			// without one, the given path is used directly.
			if (pDataController != null) {
				mCompOptionPopupScreen = CompOptionPopupScreen.Video1;
				configurePopupWindowLayout(data, pDataController, pUri);
			} else {
				mCompOptionPopupScreen = CompOptionPopupScreen.Video2;
				configurePopupWindowLayoutForVideoGrids(data, pSelectedMediaUri, mOriginalVideoFileSize);
			}
		} else {
			MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
			String msg = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded");
			msg = GenericUtility.parseMessage(msg, new String[]{String.valueOf(MAX_UPLOAD_FILE_SIZE)});
			Utility.currentActivity.showAlertBox(msg);
		}
	}
	
	/**
	 * Image chooser. Both a row tap and Cancel only dismiss the dialog, and all the work runs in
	 * the dismiss listener, so that one place handles the size check and the encode.
	 */
	public void configurePopupWindowLayoutForImages(final List<String> pData, final String pSelectedMediaUri, final EAMBaseController pDataController) {
		LayoutInflater layoutInflater = (LayoutInflater)Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.document_compression_options, null);

		// Cleared so that a choice left over from an earlier dialog is not acted on when this one
		// is cancelled.
		mSelectedOption = null;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
		alertDialogBuilder.setView(view);
		
		final AlertDialog dialog = alertDialogBuilder.create();

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		
		// Only a row tap or Cancel can close the dialog, so the dismiss listener always runs with
		// a deliberate choice or with null.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView textView = (TextView) view.findViewById(R.id.tvHeader);
		String[] pMsgParam = new String[1];
		pMsgParam[0] = mOriginalImageFileSize;
		
		// Drops any fractional part before parsing, because the field may still hold a float
		// string. For example, "2.5" becomes "2".
		if (pMsgParam[0].contains(".")) {
			int ind = pMsgParam[0].indexOf(".");
			pMsgParam[0] = pMsgParam[0].substring(0, ind);
		}
		long orgImageFileSize = Long.parseLong(pMsgParam[0]);
		// Reads the value as bytes. For example, "734003" gives 716KB and "3500000" gives 3MB.
		if (orgImageFileSize < (1024 * 1024)) {
			pMsgParam[0] = ((int) orgImageFileSize / (1024)) + "KB";
		} else {
			pMsgParam[0] = ((int) orgImageFileSize / (1024 * 1024)) + "MB";
		}

		String headerText = GenericUtility.getString("This image size is :PARAM1. You can reduce image size to one of the sizes below.");
		headerText = GenericUtility.parseMessage(headerText, pMsgParam);
		
		textView.setText(headerText);

		ListView lv = (ListView) view.findViewById(R.id.lvCompressionOptionsList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Utility.currentActivity, android.R.layout.simple_list_item_1, pData);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.requestLayout();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mSelectedOption = pData.get(position);
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				// An over-limit choice shows a warning whose OK button reopens this chooser, so
				// nothing else may happen here.
				if (checkFileSizeRestriction(mSelectedOption, pData, pSelectedMediaUri, pDataController, null, null))
					return;
				
				if(!GenericUtility.isEmptyString(mSelectedOption)) {
					int[] mScaledBitmapDimension = new int[2];
					// The label is matched by its localized word, in the order Small, Medium,
					// Large, Original, and then mapped to the English key that
					// imageCompressionQualitySetup expects.
					if (mSelectedOption.contains(GenericUtility.getString("Small"))) {
						mScaledBitmapDimension = imageCompressionQualitySetup("Small");
					} else if (mSelectedOption.contains(GenericUtility.getString("Medium"))) {
						mScaledBitmapDimension = imageCompressionQualitySetup("Medium");
					} else if (mSelectedOption.contains(GenericUtility.getString("Large"))) {
						mScaledBitmapDimension = imageCompressionQualitySetup("Large");
					} else if (mSelectedOption.contains(GenericUtility.getString("Original"))) {
						mScaledBitmapDimension = imageCompressionQualitySetup("Original");
					}
					
					// Large and Original return zeros, so the source dimensions stay. For Small on
					// a 4000x2000 source (ratio 2.0), the target becomes 800x400.
					if(mScaledBitmapDimension[0] != 0 && mScaledBitmapDimension[1] != 0) {
						mActualWidthOfImage = mScaledBitmapDimension[0];
						mActualHeightOfImage = mScaledBitmapDimension[1];
					}
					
					compressImage(pSelectedMediaUri, pDataController);
				}
			}
		});		
	}
	
	/**
	 * Video chooser for a document already held by a DocumentsDataController; the source file is
	 * its record's DOCFILEPATH.
	 */
	private void configurePopupWindowLayout(final List<String> pData, final EAMBaseController pDataController, final Uri pSelectedMediaUri) {
		LayoutInflater layoutInflater = (LayoutInflater)Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.document_compression_options, null);

		mSelectedOption = null;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
		alertDialogBuilder.setView(view);
		
		final AlertDialog dialog = alertDialogBuilder.create();

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView textView = (TextView) view.findViewById(R.id.tvHeader);
		String[] pMsgParam = new String[1];
		pMsgParam[0] = mOriginalVideoFileSize;
		
		String headerText = GenericUtility.getString("This video size is :PARAM1. You can reduce video size to one of the sizes below.");
		headerText = GenericUtility.parseMessage(headerText, pMsgParam);
		
		textView.setText(headerText);

		ListView lv = (ListView) view.findViewById(R.id.lvCompressionOptionsList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Utility.currentActivity, android.R.layout.simple_list_item_1, pData);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.requestLayout();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mSelectedOption = pData.get(position);
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				// An over-limit choice reopens this chooser through the warning's OK button.
				if (checkFileSizeRestriction(mSelectedOption, pData, null, pDataController, pSelectedMediaUri, null))
					return;
				
				if(!GenericUtility.isEmptyString(mSelectedOption)) {
					// Actual skips conversion and opens the add-document screen with the record
					// unchanged.
					if (mSelectedOption.contains(GenericUtility.getString("Actual"))) {
						refreshRecordData();
					if(pDataController != null) {
						showAddDocumentScreen(true, pDataController);
				}
				}
				else {
					final String videoFilePath = ((DocumentsDataController) pDataController).mRecordValue.DOCFILEPATH;

					// The output name gets an mp4 name. For example, "/v/clip_out.mp4" becomes
					// "clip.mp4", and a name without a dot, such as "/v/clip", becomes "clip.mp4".
					String[] arr = videoFilePath.split("\\.");
					String mVideoExtension = arr != null && arr.length > 1 ? arr[arr.length - 1] : "";
					
					String fileName = videoFilePath.substring(videoFilePath.lastIndexOf(File.separator) + 1, videoFilePath.length());
					if (mVideoExtension.length() > 0)
						fileName = fileName.replace("_out.mp4", ".mp4");
					else
						fileName = fileName.concat(".mp4");

					// Output goes into a cache subfolder named after the session user's id, which
					// is created if it is absent.
					File dir = new File(GenericUtility.getApplicationContext().getCacheDir(), 
							GenericUtility.getSessionUser().getId());

					if(!dir.exists()) {
						dir.mkdirs();
					}						
					
					File destFile = new File(dir, fileName);
					final String toFilePath = destFile.getAbsolutePath();
					doConvert(videoFilePath, toFilePath, pDataController);
				}
				}
			}
		});		
	}
	
	/**
	 * Returns true, after showing a warning, only when the label's MB figure is above the limit;
	 * KB labels and blank options pass. With a limit of 5, "Large (7MB)" is blocked and "Medium
	 * (5MB)" passes. Because labels truncate to whole MB, 5.9 MB shows as 5 and passes.
	 */
	private boolean checkFileSizeRestriction(String pOption, List<String> pData, String pSelectedMediaUri, EAMBaseController pdataController, Uri pUri, String pOriginalVideoFileSize) {
		
		Boolean flag = false;
		MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
		if (!GenericUtility.isStringBlank(pOption)) {
			if (pOption.contains("KB")) {
				return flag;
			}
			else if (pOption.contains("MB")) {
				int result = getFileSize(pOption);
				if (result > MAX_UPLOAD_FILE_SIZE) {
					flag = true;
					String msg = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded");
					msg = GenericUtility.parseMessage(msg, new String[]{String.valueOf(MAX_UPLOAD_FILE_SIZE)});
					showAlertDialog(msg, pData, pSelectedMediaUri, pdataController, pUri, pOriginalVideoFileSize);
				}
			}
		}
		return flag;
	}
	
	/**
	 * Warning dialog whose OK button reopens the chooser tagged in mCompOptionPopupScreen, using
	 * the same arguments, so the user can pick a smaller option.
	 */
	private void showAlertDialog(String pMsg, final List<String> pData, final String pSelectedMediaUri, final EAMBaseController pdataController, final Uri pUri, final String pOriginalVideoFileSize) {
		
		String btnOkText = GenericUtility.getString("OK");
		String title = GenericUtility.getString("EAM Mobile");
		AlertDialog alertDialog = new AlertDialog.Builder(Utility.currentActivity).create();
		alertDialog.setMessage(pMsg);
		alertDialog.setTitle(title);
		alertDialog.setIcon(R.drawable.alert_clear);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, btnOkText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reopened chooser resets mSelectedOption, so the rejected choice is not acted
				// on again.
				dialog.cancel();
				if (mCompOptionPopupScreen != null) {
					if (mCompOptionPopupScreen == CompOptionPopupScreen.Image) {
						configurePopupWindowLayoutForImages(pData, pSelectedMediaUri, pdataController);
					} else if (mCompOptionPopupScreen == CompOptionPopupScreen.Video1) {
						configurePopupWindowLayout(pData, pdataController, pUri);
					} else if (mCompOptionPopupScreen == CompOptionPopupScreen.Video2) {
						configurePopupWindowLayoutForVideoGrids(pData, pSelectedMediaUri, pOriginalVideoFileSize);
					}
				}
			}
		});
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Pulls the number before "MB" out of the parentheses. For example, "Large (7MB)" gives "7MB",
	 * then "7", then 7. It returns 0 when there are no parentheses or no MB.
	 */
	private int getFileSize(String pOption) {
		int startIndex = pOption.indexOf("(");
		int endIndex = pOption.indexOf(")");
		String selectedOption = "";

		if(startIndex != -1 && endIndex != -1) {
			selectedOption = pOption.substring(startIndex+1, endIndex);
		}
		
		String result = "";
		int finalResult = 0;
		
		if(!GenericUtility.isStringBlank(selectedOption) && selectedOption.contains("MB")) {
			int ind = selectedOption.indexOf("M");
			if(ind != -1)
				result = selectedOption.substring(0, ind);
		}
		
		if(!GenericUtility.isStringBlank(result)) {
			finalResult = Integer.parseInt(result.trim());
		}
		
		return finalResult;
	}


	/**
	 * Converts a controller-backed video. It shows a horizontal progress dialog, builds the
	 * callbacks, picks a preset from the chosen label and creates the encoder. SneakyThrows lets
	 * checked exceptions pass without being declared.
	 */
	@SneakyThrows
	private void doConvert(String fromFilePath, final String toFilePath, final EAMBaseController pDataController) {
		
		Utility.currentActivity.showHideProgresswMsg(true, GenericUtility.getString("Compressing Video..."));
		Utility.currentActivity.mProgress.setProgress(0);
		Utility.currentActivity.mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		VideoEncoder.Callback callback = new VideoEncoder.Callback() {
			@Override
			public void onReady() {
				// mVideoConverter is assigned only after the VideoEncoder constructor returns, so
				// start() depends on onReady arriving after that.
				mVideoConverter.start();
			}

			@Override
			public void onProgressUpdated(final int progress, final int total) {
				// runOnUiThread moves the progress update onto the UI thread, whichever thread
				// reports it.
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.setMax(total);
						Utility.currentActivity.mProgress.setProgress(progress);
					}
				});
			}

			@Override
			public void onConversionCompleted() {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						mVideoConverter = null;
						
						File f = new File(toFilePath);
						long length = f.length();
						Log.d("COMPRESSED FILE SIZE", String.valueOf(length));
						
						MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
						// The limit is compared in bytes: 5 MB is 5 × 1024 × 1024 = 5242880. An
						// over-limit result leaves the record pointing at the source file.
						if (length > ((MAX_UPLOAD_FILE_SIZE * 1024) * 1024)) {
							String msg = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded. Please select lower quality.");
							msg = GenericUtility.parseMessage(msg, new String[]{String.valueOf(MAX_UPLOAD_FILE_SIZE)});
							Utility.currentActivity.showAlertBox(msg);
						} else {
									((DocumentsDataController) pDataController).mRecordValue.DOCFILEPATH = toFilePath;
										refreshRecordData();
										showAddDocumentScreen(true, pDataController);
						}
					}
				});
			}

			@Override
			public void onConversionFailed(final String message) {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						Logger.log("Error Message ", message);
						String errorMsg = GenericUtility.getString("Error") + GenericUtility.getString("Compressing Video...");
						Utility.currentActivity.showAlertBox(errorMsg);
					}
				});
			}
		};

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(fromFilePath);
		int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

		if (width == 0 || height == 0) {
			Bitmap videoThumbnail = retriever.getFrameAtTime();

			width = videoThumbnail.getWidth();
			height = videoThumbnail.getHeight();
		}

		int actualWidth = Math.max(width, height);

		// Actual never reaches here. A label that matches no preset keeps the defaults below.
		String res = null;
		if (mSelectedOption.contains(GenericUtility.getString("Small"))) {
			res = mResolutionMap.get("LOW");
		} else if (mSelectedOption.contains(GenericUtility.getString("Medium"))) {
			res = mResolutionMap.get("MED");
		} else if (mSelectedOption.contains(GenericUtility.getString("Large"))) {
			res = mResolutionMap.get("HIGH");
		}

		// The defaults match the HIGH entry except that the dimensions stay 0.
		int bitRate = 2000000;
		int audioChannels = 192;
		int frameRate = 30; // frames per second
		int mWidth = 0;
		int mHeight = 0;

		if (!GenericUtility.isEmptyString(res)) {
			// For example, MED gives a bitrate of 500000, audio 128, 30 fps and 480x360.
			String[] values = res.split(";");
			bitRate = Integer.parseInt(values[0]);
			audioChannels = Integer.parseInt(values[1]);
			frameRate = Integer.parseInt(values[2]);
			mWidth = Integer.parseInt(values[3]);
			mHeight = Integer.parseInt(values[4]);
		}
		
		try { retriever.release(); } catch (Exception e) { Logger.printStackTrace(e); } // release() throws IOException from API 29

		// The larger preset dimension is used: 480 for LOW and MED, 960 for HIGH, and 0 for the
		// defaults.
		int preferredVideoHeight = Math.max(mWidth, mHeight);

		mVideoConverter = new VideoEncoder(fromFilePath, toFilePath, bitRate, audioChannels, frameRate, preferredVideoHeight, callback, Utility.currentActivity);
	}
	
	/**
	 * Doubles the factor while both halves, divided by it, stay at least 64. For 4000x3000, the
	 * halves 2000 and 1500 give 2, 4, 8, 16 and then 32, where 62 falls below 64, so it returns
	 * 32. When both sides are 64 or less, or either half is already under 64, it returns 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options) {
		int inSampleSize = 1;

		final int minSize = 64;
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > minSize || width > minSize) {

			int halfWidth = width / 2;
			int halfHeight = height / 2;

			while ((halfWidth / inSampleSize) >= minSize && (halfHeight / inSampleSize) >= minSize) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Reloads every record from the current activity's intent, with null for any extra that is
	 * absent. It runs before showAddDocumentScreen so that these records are forwarded.
	 */
	public void refreshRecordData() {
		mWorkOrder = (R5EVENTS) Utility.currentActivity.getIntent().getSerializableExtra("R5EVENTS");
		mEquipment = (R5OBJECTS) Utility.currentActivity.getIntent().getSerializableExtra("R5OBJECTS");
		mNonconformObservations = (R5NONCONFORMITIES) Utility.currentActivity.getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		mCheckListItem = (R5ACTCHECKLISTS) Utility.currentActivity.getIntent().getSerializableExtra("R5ACTCHECKLISTS");
		mPermitToWork = (R5PERMITTOWORK) Utility.currentActivity.getIntent().getSerializableExtra("R5PERMITTOWORK");
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO) Utility.currentActivity.getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		mMobilenotebooks = (R5MOBILENOTEBOOKS) Utility.currentActivity.getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
	}
	
	/**
	 * Opens EAMBaseDialogActivity in add mode with the document and all related records. A missing
	 * or empty file has length 0 and stops with a message instead.
	 */
	public void showAddDocumentScreen(boolean pIsVideoFile, EAMBaseController pDataController) {
		R5DOCUMENTS mRecordValue = ((DocumentsDataController) pDataController).mRecordValue;
		File selectedFile = new File(mRecordValue.DOCFILEPATH);
		long fileSize =  selectedFile.length();
		
		if(fileSize == 0) {
			String resourceValue = GenericUtility.getString("The specified File Name is either invalid or the file is empty.");
			Utility.currentActivity.showAlertBox(resourceValue);
			return;
		}

		Intent intent = new Intent(Utility.currentActivity, EAMBaseDialogActivity.class);
		intent.putExtra("R5DOCUMENTS", mRecordValue);
		
		intent.putExtra("R5EVENTS", mWorkOrder);
		intent.putExtra("R5OBJECTS", mEquipment);
		intent.putExtra("R5NONCONFORMOBSERVATIONS", mNonconformObservations);
		intent.putExtra("R5ACTCHECKLISTS", mCheckListItem);
		intent.putExtra("R5PERMITTOWORK", mPermitToWork);
		intent.putExtra("R5MOBILENOTEBOOKS", mMobilenotebooks);
		// The LOTO record is not forwarded itself; it only decides the lotoEntity tag.
		setLotoDocEntity(intent);
		
		intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
		intent.putExtra("IS_VIDEO_FILE", pIsVideoFile);
		intent.putExtra("GENERATE_DOCUMENT_DESC", mGenerateDocumentDesc);
		intent.putExtra("FRAGMENT_TAG", "DocumentViewFragment");
		Utility.currentActivity.startActivity(intent);
	}
	
	public void setLotoDocEntity(Intent pIntent) {
		// The tag is set only when both permit records are present: ILPO for an isolation point,
		// TASK for an isolation method, and LTPW otherwise.
		if(mPermitToWork != null && mPermitToWorkLOTO != null) {
			if (mSelectIsolationPointPanelFragment) {
    			pIntent.putExtra("lotoEntity", "ILPO");
			} else if (mSelectIsolationMethodPanelFragment) {
				pIntent.putExtra("lotoEntity", "TASK");
			} else {
    			pIntent.putExtra("lotoEntity", "LTPW");
			}
		}
	}
	
	/**
	 * Final image encode at the chosen preset. It draws the full decode into a bitmap of
	 * mActualWidthOfImage by mActualHeightOfImage, applies the EXIF rotation, writes the JPEG to
	 * the cache folder and opens the add-document screen.
	 */
	public void compressImage(final String pRealPath, final EAMBaseController pDataController) {
		
		// String.valueOf gives "null" for a null reference, so the string checks below work as
		// null checks on the values captured here.
		String bmp1Str  = String.valueOf(bmp1);
		String bmpStr = String.valueOf(bmp);
		
		try {
			if (bmp1 != null && GenericUtility.isStringEqualIgnoreCase(bmp1Str, "null")) {
				bmp1 = BitmapFactory.decodeFile(pRealPath);
			}
			
			// After the bounds-only decode, bmp is null, so the full decode kept in bmp1 by the
			// test encodes is used.
			if (GenericUtility.isStringEqualIgnoreCase(bmpStr, "null")) {
				bmp = bmp1;
				bmpStr = String.valueOf(bmp);
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}

		// Both decodes are missing, for example after an OutOfMemoryError, so there is nothing to
		// draw.
		if (bmp == null) {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Error"));
			return;
		}

		mOptions.inSampleSize = calculateInSampleSize(mOptions);
		mOptions.inJustDecodeBounds = false;
		mOptions.inTempStorage = new byte[16 * 1024];
		
		try {
			mScaledBitmap = Bitmap.createBitmap(mActualWidthOfImage, mActualHeightOfImage, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Error"));
			return;
		}

		// The source is drawn centred and scaled about the centre. For 4000x2000 to 800x400 the
		// ratio is 0.2, the source is placed at x = 400 − 2000 = −1600, and the scale maps that
		// edge to 400 + 0.2 × (−2000) = 0, filling the bitmap exactly.
		float ratioX = mActualWidthOfImage / (float) mOptions.outWidth;
		float ratioY = mActualHeightOfImage / (float) mOptions.outHeight;
		float middleX = mActualWidthOfImage / 2.0f;
		float middleY = mActualHeightOfImage / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
		
		Canvas canvas = new Canvas(mScaledBitmap);
		canvas.setMatrix(scaleMatrix);
		if (bmp != null && !GenericUtility.isStringEqualIgnoreCase(bmpStr, "null")) {
			canvas.drawBitmap(bmp, middleX - bmp.getWidth()/2, middleY - bmp.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		
		// EXIF is cleared after rotating, so later encodes in this session are not rotated by
		// stale data.
		mScaledBitmap = handleOrientationOfImage(mScaledBitmap);
		mOriginalExifData = null;
		
		// The output keeps the source's file name, taken from the controller record when there is
		// one, and is written as JPEG into the user's cache folder, replacing any test encode with
		// the same name.
		String selectedMediaPath = null;
		if(pDataController != null) {
			selectedMediaPath = ((DocumentsDataController) pDataController).mRecordValue.DOCFILEPATH;	
		} else {
			selectedMediaPath = pRealPath;
		}
		
		String fileName = selectedMediaPath.substring(selectedMediaPath.lastIndexOf(File.separator) + 1, selectedMediaPath.length());
		File dir = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());

		if(!dir.exists()) {
			dir.mkdirs();
		}

		File destFile = new File(dir, fileName);
		
		try {
			FileOutputStream out = new FileOutputStream(destFile);
			mScaledBitmap.compress(Bitmap.CompressFormat.JPEG, mCompressionQuality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		if(pDataController != null) {
		refreshRecordData();
		showAddDocumentScreen(false, pDataController);
		} else {
			// Without a controller, a record is built from the path. The grid activity's handler
			// is chosen when the current activity's text form contains ImageGridViewActivity.
			refreshRecordData();
			if (String.valueOf(Utility.currentActivity).contains("ImageGridViewActivity")) {
				R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(pRealPath);
				new ImageGridViewActivity().showAddDocumentScreen(false, mRecordValue);
			} else {
				R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(pRealPath);
				EAMBaseFragment.showAddDocumentScreen(false, mRecordValue);
			}
		}
	}
	
	/**
	 * Encodes one preset into the cache folder and returns the written length in bytes, or 0 when
	 * the source can't be decoded or the file can't be opened. It also sets mCompressionQuality
	 * and mImageScaleRatio, and decodes
	 * bmp1 in full on first use.
	 */
	public float sizeOfCompressedImages(int width, int height, String option, String pSelectedImageUri, BitmapFactory.Options options) {
		
		int actualWidth = width;
		int actualHeight = height;
		int[] mScaledBitmapDimension;
		
		if (option != null && GenericUtility.isStringEqualIgnoreCase("Small", option)) {
			mScaledBitmapDimension = imageCompressionQualitySetup(option);
		} else if (option != null && GenericUtility.isStringEqualIgnoreCase("Medium", option)) {
			mScaledBitmapDimension = imageCompressionQualitySetup(option);
		} else if (option != null && GenericUtility.isStringEqualIgnoreCase("Large", option)) {
			mScaledBitmapDimension = imageCompressionQualitySetup(option);
		} else {
			mScaledBitmapDimension = imageCompressionQualitySetup(option);
		}
		
		// Large and Original return zeros, so those presets test-encode at the source size.
		if(mScaledBitmapDimension[0] != 0 && mScaledBitmapDimension[1] != 0) {
			actualWidth = mScaledBitmapDimension[0];
			actualHeight = mScaledBitmapDimension[1];
		}
		
		// The full decode happens once and is reused by the later presets. An OutOfMemoryError
		// returns 0, which the label shows as 0MB.
		String bmpStr = String.valueOf(bmp1);
		try {
			if (GenericUtility.isStringEqualIgnoreCase(bmpStr, "null")) {
				bmp1 = BitmapFactory.decodeFile(pSelectedImageUri);
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			return 0;
		}

		// Updates the shared ratio to the size just used, so later presets and the final choice
		// start from this value.
		mImageScaleRatio = (float) actualWidth / actualHeight;

		options.inSampleSize = calculateInSampleSize(options);
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		
		try {
			mScaledBitmap1 = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			return 0;
		}

		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
		
		Canvas canvas = new Canvas(mScaledBitmap1);
		canvas.setMatrix(scaleMatrix);
		if (bmp1 != null) {
			canvas.drawBitmap(bmp1, middleX - bmp1.getWidth()/2, middleY - bmp1.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		
		// Rotation is applied here too, so the measured size matches what compressImage will
		// write; EXIF is kept for the next preset.
		mScaledBitmap1 = handleOrientationOfImage(mScaledBitmap1);
		
		String selectedImagePath = pSelectedImageUri.substring(pSelectedImageUri.lastIndexOf(File.separator) + 1, pSelectedImageUri.length());
		File dir = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());

		if(!dir.exists()) {
			dir.mkdirs();
		}

		// Every preset writes this same file, each replacing the previous one.
		File destFile = new File(dir, selectedImagePath);
		
		int sizeOfImage = 0;
		
		try {
			FileOutputStream out = new FileOutputStream(destFile);
			mScaledBitmap1.compress(Bitmap.CompressFormat.JPEG, mCompressionQuality, out);
			
			out.close();
			// The length is read after close, so it covers the whole written file.
			sizeOfImage = (int) destFile.length();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return sizeOfImage;
	}
	
	/**
	 * Rotates by 90, 180 or 270 degrees according to the EXIF orientation, with 0 as the default
	 * when the tag is absent. Any other value still goes through createBitmap with an unrotated
	 * matrix. For example, 4000x3000 tagged ROTATE_90 becomes 3000x4000.
	 */
	public Bitmap handleOrientationOfImage(Bitmap bitmap) {
		if(mOriginalExifData != null) {
			int value = mOriginalExifData.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();
			if (value == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (value == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (value == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
	
	/**
	 * Video chooser that works only from a file path, used when no data controller is given.
	 */
	public void configurePopupWindowLayoutForVideoGrids(final List<String> pData, final String pFilePath, final String pOriginalVideoFileSize) {
		LayoutInflater layoutInflater = (LayoutInflater)Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.document_compression_options, null);

		mSelectedOption = null;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
		alertDialogBuilder.setView(view);
		
		final AlertDialog dialog = alertDialogBuilder.create();

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView textView = (TextView) view.findViewById(R.id.tvHeader);
		String[] pMsgParam = new String[1];
		pMsgParam[0] = pOriginalVideoFileSize;
		
		String headerText = GenericUtility.getString("This video size is :PARAM1. You can reduce video size to one of the sizes below.");
		headerText = GenericUtility.parseMessage(headerText, pMsgParam);
		
				
		textView.setText(headerText);

		ListView lv = (ListView) view.findViewById(R.id.lvCompressionOptionsList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Utility.currentActivity, android.R.layout.simple_list_item_1, pData);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.requestLayout();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mSelectedOption = pData.get(position);
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if (checkFileSizeRestriction(mSelectedOption, pData, pFilePath, null, null, pOriginalVideoFileSize))
					return;
				
				if(!GenericUtility.isEmptyString(mSelectedOption)) {
					// Actual skips conversion and builds the record from the original path.
					if (mSelectedOption.contains(GenericUtility.getString("Actual"))) {
						refreshRecordData();
						if (String.valueOf(Utility.currentActivity).contains("ImageGridViewActivity")) {
							R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(pFilePath);
							new ImageGridViewActivity().showAddDocumentScreen(true, mRecordValue);
						} else {
							R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(pFilePath);
							EAMBaseFragment.showAddDocumentScreen(true, mRecordValue);
						}
					} else {
						
						final String videoFilePath = pFilePath;
						
						// The same naming rule as the controller path: "_out.mp4" becomes ".mp4",
						// and ".mp4" is appended when there is no dot.
						String[] arr = videoFilePath.split("\\.");
						String mVideoExtension = arr != null && arr.length > 1 ? arr[arr.length - 1] : "";
						
						String fileName = videoFilePath.substring(videoFilePath.lastIndexOf(File.separator) + 1, videoFilePath.length());
						if (mVideoExtension.length() > 0)
							fileName = fileName.replace("_out.mp4", ".mp4");
						else
							fileName = fileName.concat(".mp4");

						File dir = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());

						if(!dir.exists()) {
							dir.mkdirs();
						}						
						
						File destFile = new File(dir, fileName);
						final String toFilePath = destFile.getAbsolutePath();
						doConvert(videoFilePath, toFilePath);
					}
				}
			}
		});		
	}
	
	/**
	 * Path-only version of the conversion. It takes its presets from ImageUtility.mResolutionMap,
	 * and on success it builds a new record from the output path instead of updating a controller.
	 */
	@SneakyThrows
	public void doConvert(String fromFilePath, final String toFilePath) {
		
		Utility.currentActivity.showHideProgresswMsg(true, GenericUtility.getString("Compressing Video..."));
		Utility.currentActivity.mProgress.setProgress(0);
		Utility.currentActivity.mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		VideoEncoder.Callback callback = new VideoEncoder.Callback() {
			@Override
			public void onReady() {
				mVideoConverter.start();
			}

			@Override
			public void onProgressUpdated(final int progress, final int total) {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.setMax(total);
						Utility.currentActivity.mProgress.setProgress(progress);
					}
				});
			}

			@Override
			public void onConversionCompleted() {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						mVideoConverter = null;
						
						File f = new File(toFilePath);
						long length = f.length();
						
						MAX_UPLOAD_FILE_SIZE = ImageUtility.getMaxUploadFileSize();
						// The same byte limit as the controller path; an accepted output opens the
						// grid or base add-document screen.
						if (length > ((MAX_UPLOAD_FILE_SIZE * 1024) * 1024)) {
							String msg = GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded. Please select lower quality.");
							msg = GenericUtility.parseMessage(msg, new String[]{String.valueOf(MAX_UPLOAD_FILE_SIZE)});
							Utility.currentActivity.showAlertBox(msg);
						} else {
										refreshRecordData();
										if (String.valueOf(Utility.currentActivity).contains("ImageGridViewActivity")) {
											R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(toFilePath);
											new ImageGridViewActivity().showAddDocumentScreen(true, mRecordValue);
										} else {
											R5DOCUMENTS mRecordValue = EAMBaseFragment.getR5DOCUMENTS(toFilePath);
											EAMBaseFragment.showAddDocumentScreen(true, mRecordValue);
										}
						}
					}
				});
			}

			@Override
			public void onConversionFailed(final String message) {
				Utility.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Utility.currentActivity.mProgress.dismiss();
						Logger.log("Error Message ", message);
						String errorMsg = GenericUtility.getString("Error") + GenericUtility.getString("Compressing Video...");
						Utility.currentActivity.showAlertBox(errorMsg);
					}
				});
			}
		};

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(fromFilePath);
		
		String res = null;
		// mSelectedOption must still hold the label chosen in the video grid dialog when this
		// runs.
		if (mSelectedOption.contains(GenericUtility.getString("Small"))) {
			res = ImageUtility.mResolutionMap.get("LOW");
		} else if (mSelectedOption.contains(GenericUtility.getString("Medium"))) {
			res = ImageUtility.mResolutionMap.get("MED");
		} else if (mSelectedOption.contains(GenericUtility.getString("Large"))) {
			res = ImageUtility.mResolutionMap.get("HIGH");
		}

		int bitRate = 2000000;
		int audioChannels = 192;
		int frameRate = 30; // frames per second
		int mWidth = 0;
		int mHeight = 0;

		if (!GenericUtility.isEmptyString(res)) {
			String[] values = res.split(";");
			bitRate = Integer.parseInt(values[0]);
			audioChannels = Integer.parseInt(values[1]);
			frameRate = Integer.parseInt(values[2]);
			mWidth = Integer.parseInt(values[3]);
			mHeight = Integer.parseInt(values[4]);
		}
		
		try { retriever.release(); } catch (Exception e) { Logger.printStackTrace(e); } // release() throws IOException from API 29

		int preferredVideoHeight = Math.max(mWidth, mHeight);

		mVideoConverter = new VideoEncoder(fromFilePath, toFilePath, bitRate, audioChannels, frameRate, preferredVideoHeight, callback, Utility.currentActivity);
	}
	
	/**
	 * Maps an English preset key to a JPEG quality and target size. Small and Medium cap the long
	 * edge at 800 or 1600 and scale the other edge by mImageScaleRatio, at quality 50. Large
	 * returns zeros at quality 50, and anything else, including null, returns zeros at quality 90.
	 * For a ratio of 0.5, Medium gives 800x1600.
	 */
	public int[] imageCompressionQualitySetup(String option) {
		
		int[] mScaledBitmapDimension = new int[2];
		int scaledWidth;
		int scaledHeight;
		
		// The key is matched as a substring of the English word, so callers pass the English key,
		// not the localized label.
		if (option != null && "Small".contains(option)){
			mMaxSizeOfImage = 800;
			if (mImageScaleRatio < 1.0f) {
				scaledWidth = (int) (mMaxSizeOfImage * mImageScaleRatio);
				scaledHeight = mMaxSizeOfImage;
			} else {
				scaledWidth = mMaxSizeOfImage;
				scaledHeight = (int) (mMaxSizeOfImage / mImageScaleRatio);
			}
			mCompressionQuality = 50;
			
			mScaledBitmapDimension[0] = scaledWidth;
			mScaledBitmapDimension[1] = scaledHeight;
		} else if (option != null && "Medium".contains(option)) {
			mMaxSizeOfImage = 1600;
			if (mImageScaleRatio < 1.0f) {
				scaledWidth = (int) (mMaxSizeOfImage * mImageScaleRatio);
				scaledHeight = mMaxSizeOfImage;
			} else {
				scaledWidth = mMaxSizeOfImage;
				scaledHeight = (int) (mMaxSizeOfImage / mImageScaleRatio);
			}
			mCompressionQuality = 50;
			
			mScaledBitmapDimension[0] = scaledWidth;
			mScaledBitmapDimension[1] = scaledHeight;
		} else if(option != null && "Large".contains(option)) {
			mCompressionQuality = 50;
		} else {
			mCompressionQuality = 90;
		}
		
		return mScaledBitmapDimension;
	}

}
