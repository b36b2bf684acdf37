package com.branerix.android.eam.tablet.activity;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.ComponentActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

/**
 * Takes one photo with the back camera (layout activity_camera). The caller passes the File to
 * write as the MediaStore.EXTRA_OUTPUT extra. The result is RESULT_OK once the photo is in that
 * file; it is RESULT_CANCELED when the user goes back, when no file was given, or when the camera
 * cannot be started or the capture fails.
 */
public class CameraActivity extends ComponentActivity {

	private static final String TAG = "CameraActivity";

	private PreviewView mViewFinder;
	private ImageCapture mImageCapture;
	private File mOutputFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		setResult(RESULT_CANCELED);

		mOutputFile = (File) getIntent().getSerializableExtra(MediaStore.EXTRA_OUTPUT);
		if (mOutputFile == null) {
			Logger.log(TAG, "No output file given");
			finish();
			return;
		}

		mViewFinder = (PreviewView) findViewById(R.id.viewFinder);
		ImageButton captureButton = (ImageButton) findViewById(R.id.camera_capture_button);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		startCamera();
	}

	private void startCamera() {
		final ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
		providerFuture.addListener(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessCameraProvider cameraProvider = providerFuture.get();
					Preview preview = new Preview.Builder().build();
					preview.setSurfaceProvider(mViewFinder.getSurfaceProvider());
					ImageCapture imageCapture = new ImageCapture.Builder().build();
					cameraProvider.unbindAll();
					cameraProvider.bindToLifecycle(CameraActivity.this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
					mImageCapture = imageCapture;
				} catch (Exception e) {
					// Without a camera there is nothing to show; the caller gets RESULT_CANCELED.
					Logger.printStackTrace(e);
					finish();
				}
			}
		}, ContextCompat.getMainExecutor(this));
	}

	private void takePhoto() {
		// The button does nothing until the camera is bound.
		if (mImageCapture == null) {
			return;
		}
		ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(mOutputFile).build();
		mImageCapture.takePicture(options, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
			@Override
			public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(ImageCaptureException exception) {
				Logger.printStackTrace(exception);
				finish();
			}
		});
	}
}
