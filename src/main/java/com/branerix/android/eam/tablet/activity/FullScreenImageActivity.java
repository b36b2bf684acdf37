/*
 * Decodes the image file whose path arrives in the "image" intent extra and shows it in a
 * full-screen ImageView. closeScreen finishes the activity.
 */
package com.branerix.android.eam.tablet.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branerix.android.eam.tablet.R;

public class FullScreenImageActivity extends EAMBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenimage);
		setTitle("View Image:");
		ImageView fullScreenImageView = (ImageView) findViewById(R.id.fullScreenImage);
		Bundle bundle = getIntent().getExtras();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Default BitmapFactory options decode the file at full size; the extra's toString() is
		// used as the path.
		Bitmap bmp = BitmapFactory.decodeFile(bundle
				.get("image").toString(), options);
		fullScreenImageView.setImageBitmap(bmp);
	}

	
	/**
	 * The public signature with a View parameter suits a layout onClick handler.
	 */
	public void closeScreen (View view)
	{
	
		finish();
	}
}
