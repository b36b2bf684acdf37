package com.branerix.android.eam.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the pictures, videos and files that are attached as documents.
 */
public class ImageUtility {

	/**
	 * Menu texts of the add-document options. They are the keys passed to GenericUtility.getString,
	 * and the menus compare the chosen item with them.
	 */
	public static final String RECORD_A_VIDEO = "Record a Video";
	public static final String TAKE_A_PICTURE = "Take a Picture";
	public static final String PHOTO_AND_VIDEO_LIBRARY = "Photo and Video Library";
	public static final String RECORD_VOICE_MEMO = "Record Voice Memo";
	public static final String ATTACH_FILE = "Attach File";

	/**
	 * Video compression presets, the same as DocumentsPanelFragment's: key LOW/MED/HIGH, value
	 * "bitrate;audio bitrate;frame rate;width;height".
	 */
	public static HashMap<String, String> mResolutionMap = new HashMap<String, String>() {
		{
			put("LOW", "42008;24;12;480;360");
			put("MED", "500000;128;30;480;360");
			put("HIGH", "2000000;192;30;960;720");
		}
	};

	private static final int MAX_UPLOAD_FILE_SIZE = 5; // MB
	private static final int LOW_QUALITY_BITRATE = 56 * 1024;
	private static final int MEDIUM_QUALITY_BITRATE = 500 * 1024;
	private static final int HIGH_QUALITY_BITRATE = 2 * 1024 * 1024;

	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mov", "m4v", "avi", "mkv", "wmv", "webm");

	public static String[] getAddDocumentOptionsMenu() {
		return new String[] { RECORD_A_VIDEO, TAKE_A_PICTURE, PHOTO_AND_VIDEO_LIBRARY, RECORD_VOICE_MEMO, ATTACH_FILE };
	}

	/**
	 * Largest file size in MB that can be uploaded.
	 */
	public static int getMaxUploadFileSize() {
		return MAX_UPLOAD_FILE_SIZE;
	}

	/**
	 * The picker for an image from the gallery, as DocumentsPanelFragment.getFile starts it.
	 */
	public static Intent getFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/sharedresources/*.jpg"));
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Copies the file into the per-user cache folder under a unique name with the same extension
	 * and returns the copy's path, or null when the copy fails.
	 */
	public static String createCachedFileFromString(String filePath, Context context) {
		File originalFile = new File(filePath);
		File cacheFolder = new File(context.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
		String extension = DocumentsPanelFragment.getFileExtension(originalFile.getName());
		File cachedFile = new File(cacheFolder, UtilNum.genarateUniqueNumber() + extension);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(originalFile);
			out = new FileOutputStream(cachedFile, false);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
			cachedFile.setReadable(true, false);
			return cachedFile.getAbsolutePath();
		} catch (IOException e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				Logger.printStackTrace(e);
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				Logger.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * An empty .jpg in the app's pictures folder for the camera to write, or null when it cannot
	 * be created.
	 */
	public static File createCameraImageFile() {
		return createCameraFile(Environment.DIRECTORY_PICTURES, "EAMImages", ".jpg");
	}

	/**
	 * An empty .mp4 in the app's movies folder for the video camera to write, or null when it
	 * cannot be created.
	 */
	public static File createCameraVideoFile() {
		return createCameraFile(Environment.DIRECTORY_MOVIES, "EAMVideos", ".mp4");
	}

	private static File createCameraFile(String directoryType, String folderName, String extension) {
		File pathDir = new File(GenericUtility.getApplicationContext().getExternalFilesDir(directoryType), folderName);
		if (!pathDir.exists()) {
			if (!pathDir.mkdirs()) {
				return null;
			}
		}
		File file = null;
		try {
			file = File.createTempFile(UtilNum.genarateUniqueNumber(), extension, pathDir);
			file.setReadable(true, false);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		return file;
	}

	/**
	 * The path of a copy of a picked picture or video in the per-user cache folder.
	 */
	public static String generateRealPathFromURI(Uri uri, Context context) {
		return generateRealPathFromURIForAllExtension(uri, context);
	}

	/**
	 * The path of a copy of a picked file of any type in the per-user cache folder, where the
	 * documents added offline are uploaded from (DocumentsService reads them there).
	 */
	public static String generateRealPathFromURIForAllExtension(Uri uri, Context context) {
		String path = null;
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		} else {
			path = DocumentsPanelFragment.getPath(context, uri);
			if (path == null && "content".equalsIgnoreCase(uri.getScheme())) {
				path = DocumentsPanelFragment.getDataColumn(context, uri, null, null);
			}
		}
		if (path == null || !new File(path).canRead()) {
			path = DocumentsPanelFragment.createCachedFileFromUri(uri);
		} else {
			path = createCachedFileFromString(path, context);
		}
		return path;
	}

	/**
	 * The extension, without the dot, of the content behind the URI, or "" when none is known.
	 */
	public static String getFileExtension(Uri uri, Context context) {
		String extension = null;
		String mimeType = context.getContentResolver().getType(uri);
		if (mimeType != null) {
			extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		}
		if (extension == null) {
			extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		}
		return extension == null ? "" : extension;
	}

	/**
	 * True when the file is larger than getMaxUploadFileSize MB. The size comes from the path, or
	 * from the content provider when the path gives none.
	 */
	public static boolean isFileSizeExceed(Uri uri, String filePath, Context context) {
		long size = 0;
		if (!GenericUtility.isStringBlank(filePath)) {
			size = new File(filePath).length();
		}
		if (size == 0 && uri != null && "content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.SIZE }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					size = cursor.getLong(0);
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return size > (long) getMaxUploadFileSize() * 1024 * 1024;
	}

	public static boolean isImageExtension(String filePath) {
		return IMAGE_EXTENSIONS.contains(getExtension(filePath));
	}

	public static boolean isVideoExtension(String filePath) {
		return VIDEO_EXTENSIONS.contains(getExtension(filePath));
	}

	/**
	 * Lower-case extension without the dot; "" for a null path or a name without one.
	 */
	static String getExtension(String filePath) {
		if (filePath == null) {
			return "";
		}
		String name = filePath;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot < slash) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * Thumbnail of a document file, cropped to width by height. Relative names are looked up in
	 * the user's cache folder and then in the cache folder. Returns null when the file cannot be
	 * decoded.
	 */
	public static Bitmap getBitMap(String fileName, int width, int height, Context context) {
		if (GenericUtility.isStringBlank(fileName)) {
			return null;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			String cachedPath = GenericUtility.getFileAbsolutePath(fileName);
			file = cachedPath != null ? new File(cachedPath) : new File(context.getApplicationContext().getCacheDir(), fileName);
		}
		Bitmap bitmap;
		if (isVideoExtension(file.getPath())) {
			bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int sampleSize = 1;
			// Halve while both sides stay at least the requested size.
			while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		}
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/**
	 * Compression choices for a video, each "<size name> (<n>KB|MB)", ending with the actual size.
	 * The sizes are estimated from the video's bitrate and duration, as MediaFragment does. An
	 * unreadable video gives an empty list.
	 */
	public static List<String> getListData(String filePath) {
		List<String> data = new ArrayList<String>();
		long duration = getVideoDuration(filePath);
		if (duration < 0) {
			return data;
		}
		data.add(getSizeLabel(GenericUtility.getString("Small"), (LOW_QUALITY_BITRATE * duration) / (8 * 1000 * 1024)));
		data.add(getSizeLabel(GenericUtility.getString("Medium"), (MEDIUM_QUALITY_BITRATE * duration) / (8 * 1000 * 1024)));
		data.add(getSizeLabel(GenericUtility.getString("Large"), (HIGH_QUALITY_BITRATE * duration) / (8 * 1000 * 1024)));
		data.add(getSizeLabel(GenericUtility.getString("Actual"), getOriginalVideoSizeInKB(filePath)));
		return data;
	}

	/**
	 * The video's estimated size as "<n>MB" or "<n>KB", or "" when it cannot be read.
	 */
	public static String getOriginalVideoFileSize(String filePath) {
		long sizeInKB = getOriginalVideoSizeInKB(filePath);
		if (sizeInKB < 0) {
			return "";
		}
		return sizeInKB >= 1024 ? Long.toString(sizeInKB / 1024) + "MB" : Long.toString(sizeInKB) + "KB";
	}

	private static String getSizeLabel(String name, long sizeInKB) {
		return sizeInKB >= 1024 ? name + " (" + sizeInKB / 1024 + "MB" + ")" : name + " (" + sizeInKB + "KB" + ")";
	}

	private static long getOriginalVideoSizeInKB(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			long bitRate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
			long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return (bitRate * duration) / (8 * 1000 * 1024);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return -1;
		} finally {
			releaseRetriever(retriever);
		}
	}

	private static long getVideoDuration(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return -1;
		} finally {
			releaseRetriever(retriever);
		}
	}

	private static void releaseRetriever(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
