/*
 * Lets the user pick, reset and align the background image, and keeps both choices in the default
 * shared preferences under Constants.PREF_CHANGE_BACKGROUND_IMAGE and
 * Constants.PREF_IMAGE_ALIGNMENT. onCreate labels the controls through setupControls and shows the
 * tick that matches the stored alignment. Picking an image runs getFile, then onActivityResult,
 * then getRealPathFromURI, which copies the picked content into the cache directory so that the
 * stored value is a plain file path. Every change that gets written, whether a new image, a reset
 * or an alignment, ends in ChangeImage, which starts MainActivity with the activities above it
 * cleared and finishes this screen.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChangeBackgroundImage extends EAMBaseActivity
{
	// request code used when picking a background image
	private static final int SELECT_FILE_REQUEST = 32;

	/**
	 * Tick shown beside the Center option. Only one of this and ivFillSel is visible at a time;
	 * onCreate and the Center and Fill handlers set them.
	 */
	ImageView ivCenterSel;
	ImageView ivFillSel;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupControls, because findViewById returns null until a
        // content view exists and the setText calls would then throw.
        setContentView(R.layout.change_background_image);
        setupControls();
        Display display = getWindowManager().getDefaultDisplay();
		display.getSize(new Point());
        ivCenterSel = (ImageView)findViewById(R.id.ivCenterSel);
        ivFillSel = (ImageView)findViewById(R.id.ivFillSel);

        // The default preferences are shared by the whole application, so reading them through
        // Utility.currentActivity reaches the same store that onActivityResult later writes
        // through this.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utility.currentActivity);
        String StrAlignment = pref.getString(Constants.PREF_IMAGE_ALIGNMENT, "");
        // Only the exact value "Center" selects center. An empty value (nothing stored yet),
        // "Fill" or any other text shows the Fill tick, which agrees with the "Fill" that Reset
        // writes.
        if (StrAlignment.equals("Center"))
        {
            ivCenterSel.setVisibility(View.VISIBLE);
            ivFillSel.setVisibility(View.GONE);
        }
        else
        {
            ivFillSel.setVisibility(View.VISIBLE);
            ivCenterSel.setVisibility(View.GONE);
        }
        
        //Keep the soft input keyboard hidden when the window gets focus
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onUserInteraction()
	{
		super.onUserInteraction();
		// Passes every touch, key or trackball interaction with this screen on to the application
		// object's touch().
		getApp().touch();
	}

    private void setupControls()
    {
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        // Each label is looked up through GenericUtility.getString, using the English text as the
        // key.
        tvTitle.setText(GenericUtility.getString("Change Background Image"));

        TextView tvImageAlignment = (TextView)findViewById(R.id.tvImageAlignment);
        tvImageAlignment.setText(GenericUtility.getString("Image Alignment"));
        
        TextView tvChange = (TextView)findViewById(R.id.tvChange);
        tvChange.setText(GenericUtility.getString("Change"));
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only opens the picker. The image is stored later, when the result arrives in
                // onActivityResult.
                getFile();
            }
        });

        TextView tvReset = (TextView)findViewById(R.id.tvReset);
        tvReset.setText(GenericUtility.getString("Reset"));
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utility.currentActivity);
                SharedPreferences.Editor editor = pref.edit();
                // Reset stores an empty image path and the Fill alignment. commit writes
                // synchronously, so both values are saved before ChangeImage leaves this screen.
                editor.putString(Constants.PREF_CHANGE_BACKGROUND_IMAGE, "");
                editor.putString(Constants.PREF_IMAGE_ALIGNMENT, "Fill");
                editor.commit();
                ChangeImage();
            }
        });

        TextView tvCenter = (TextView)findViewById(R.id.tvCenter);
        tvCenter.setText(GenericUtility.getString("Center"));
        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The ticks change at once, then "Center" is stored and the screen is left through
                // ChangeImage.
                ivCenterSel.setVisibility(View.VISIBLE);
                ivFillSel.setVisibility(View.GONE);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utility.currentActivity);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(Constants.PREF_IMAGE_ALIGNMENT, "Center");
                editor.commit();
                ChangeImage();
            }
        });

        TextView tvFill = (TextView)findViewById(R.id.tvFill);
        tvFill.setText(GenericUtility.getString("Fill"));
        tvFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ivFillSel.setVisibility(View.VISIBLE);
                ivCenterSel.setVisibility(View.GONE);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utility.currentActivity);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(Constants.PREF_IMAGE_ALIGNMENT, "Fill");
                editor.commit();
                ChangeImage();
            }
        });

        ImageButton ibClose = (ImageButton)findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// Closing finishes the screen without writing any preference.
            	finish();
            }
        });
    }
    
    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in the task is
     * brought back with every activity above it closed, and then finishes Utility.currentActivity.
     * It expects Utility.currentActivity to be this screen, because the cast below throws
     * ClassCastException otherwise.
     */
    public void ChangeImage()
    {
    	Activity activity = Utility.currentActivity;
        activity = (ChangeBackgroundImage)activity;
    	
    	Intent intent = new Intent(Utility.currentActivity, MainActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	Utility.currentActivity.startActivity(intent);
		activity.finish();
    }

    protected void getFile()
    {
        // ImageUtility.getFile supplies the picker intent. Its result comes back to
        // onActivityResult tagged with SELECT_FILE_REQUEST.
        startActivityForResult(ImageUtility.getFile(), SELECT_FILE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes are ignored, and a null data intent leaves every
        // preference unchanged.
        if (requestCode == SELECT_FILE_REQUEST)
        {
            if (data != null)
            {
                // The picked URI is turned into a cached file copy. A null result means nothing
                // was copied, and any error has already been shown to the user by
                // getRealPathFromURI.
                String pathToStoredImage = getRealPathFromURI(Uri.parse(data.getData().toString()));
                if (pathToStoredImage == null)
                {
                    return;
                }
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = pref.edit();
                // The stored value is the path of the cached copy, not the picked content URI. It
                // is never null here: when no stream could be opened or the copy failed, nothing is
                // stored and the screen stays open.
                editor.putString(Constants.PREF_CHANGE_BACKGROUND_IMAGE, pathToStoredImage);
                editor.commit();
                ChangeImage();
            }
        }
    }
    
	/**
	 * Copies the content behind uri into a new file in the application cache directory and returns
	 * that file's absolute path. It returns null when the content resolver gives no stream or when
	 * opening or copying fails. Each call creates a new file named from
	 * UtilNum.genarateUniqueNumber() plus ".jpg", and the extension stays ".jpg" whatever the
	 * picked content is.
	 */
	private String getRealPathFromURI(Uri uri)
    {
        String path = null;
        try
        {
            InputStream inputStream = Utility.currentActivity.getContentResolver().openInputStream(uri);
            if (inputStream != null)
            {
                // Copy the picked content into a uniquely named file in the application cache directory
                File file = new File(Utility.currentActivity.getApplicationContext().getCacheDir(), UtilNum.genarateUniqueNumber() + ".jpg");
                FileOutputStream outPut = null;
                try
                {
                    outPut = new FileOutputStream(file, false);
                    // Copies in 8192-byte chunks. read returns -1 only at the end of the stream,
                    // and only the len bytes actually read are written, so a short final chunk is
                    // not padded.
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        outPut.write(buffer, 0, len);
                    }
                }
                finally
                {
                    //Clean up
                    try
                    {
                        // The output is closed first. The input is closed in the inner finally, so
                        // it is still closed if closing the output throws.
                        if (outPut != null)
                        {
                            outPut.close();
                        }
                    }
                    finally
                    {
                        inputStream.close();
                    }
                }
                // ownerOnly false makes the copy readable by everyone, not only by this app's own
                // user id.
                file.setReadable(true, false);
                return file.getAbsolutePath();
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is caught before IOException because it is a subclass of it.
            // Both branches end with path, which is still null here, so the caller stores nothing.
            String msg = e.getMessage();
            //Tell the user why the image could not be loaded.
            DialogUtility.showAlertDialog(Utility.currentActivity, msg, GenericUtility.getString("Ok"), GenericUtility.getString("EAM Mobile"));
            return path;
        }
        catch (IOException e)
        {
            String msg = e.getMessage();
            //Tell the user why the image could not be loaded.
            DialogUtility.showAlertDialog(Utility.currentActivity, msg, GenericUtility.getString("Ok"), GenericUtility.getString("EAM Mobile"));
            return path;
        }
        // Reached only when openInputStream returned null.
        return null;
    }
}
