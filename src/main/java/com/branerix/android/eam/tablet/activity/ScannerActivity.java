package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows the back camera's preview (layout scanner) and reads barcodes from its frames. The first
 * code read goes to mDelegate as notifyScannerInput(code, {code}) and the screen closes. With the
 * extra QRCODE = "true" only QR codes are read, otherwise every format. The close button leaves
 * without a result.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "ScannerActivity";

	/** Receives the code; set by the caller before the activity starts. */
	public static ScannerInputHandler mDelegate;

	private Camera mCamera;
	private SurfaceView mPreview;
	private BarcodeDetector mDetector;
	private boolean mSurfaceReady = false;
	private boolean mCodeFound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);

		GenericUtility.setLableText(findViewById(android.R.id.content), R.id.tvPageTitle, "Scan");
		ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		boolean qrCodeOnly = GenericUtility.isStringEqual(getIntent().getStringExtra("QRCODE"), "true");
		mDetector = new BarcodeDetector.Builder(this)
				.setBarcodeFormats(qrCodeOnly ? Barcode.QR_CODE : Barcode.ALL_FORMATS)
				.build();

		mPreview = new SurfaceView(this);
		mPreview.getHolder().addCallback(this);
		FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.cameraPreview);
		cameraPreview.addView(mPreview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// The camera is missing or taken by another app.
			Logger.printStackTrace(e);
			finish();
			return;
		}
		if (mCamera == null) {
			Logger.log(TAG, "No back camera");
			finish();
			return;
		}
		if (mSurfaceReady) {
			startPreview(mPreview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDetector.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setDisplayOrientation(getDisplayOrientation());
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Turns the preview so it is upright for the current screen rotation.
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Each preview frame (NV21) is searched for codes until one is found.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mCodeFound || data == null || data.length == 0) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		Frame frame = new Frame.Builder()
				.setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
				.build();
		SparseArray<Barcode> barcodes = mDetector.detect(frame);
		if (barcodes.size() > 0) {
			onCodeFound(barcodes.valueAt(0).rawValue);
		}
	}

	private void onCodeFound(String code) {
		mCodeFound = true;
		ScannerInputHandler delegate = mDelegate;
		finish();
		if (delegate != null) {
			delegate.notifyScannerInput(code, new String[] { code });
		}
	}
}
