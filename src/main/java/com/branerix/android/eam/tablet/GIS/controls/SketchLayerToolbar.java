/*
 * Sketch-editing toolbar whose two-argument constructor inflates the layout and wires undo, redo,
 * GPS, cancel and save. Each click posts its NotificationMethod to mObserver with no user info.
 * Save starts disabled, and resetButtonStates returns undo, redo and save to their idle look.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;

public class SketchLayerToolbar extends LinearLayout {
    public ImageButton mUndoButton;


    public ImageButton mRedoButton;
    private ImageButton mGPSButton;

    public Button mSaveButton;
    /**
     * Each listener reads this at click time, so it can be set after construction.
     */
    public Object mObserver;

    public enum NotificationMethod {
        RedoButtonNotification,
        UndoButtonNotification,
        CancelButtonNotification,
        GpsButtonNotification,
        SavedButtonNotification
    }

    public SketchLayerToolbar(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor inflates the layout. setupControl runs last, after every button has
     * been found and wired.
     */
    public SketchLayerToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gis_sketch_layer_toolbar, this, true);

        mUndoButton = (ImageButton)findViewById(R.id.ibUndo);
        mUndoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GenericUtility.notify(SketchLayerToolbar.this.mObserver, null, NotificationMethod.UndoButtonNotification);
            }
        });

        mRedoButton = (ImageButton) findViewById(R.id.ibRedo);
        mRedoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GenericUtility.notify(SketchLayerToolbar.this.mObserver,null, NotificationMethod.RedoButtonNotification);
            }
        });

        mGPSButton = (ImageButton) findViewById(R.id.ibGPS);
        mGPSButton.setVisibility(VISIBLE);
        mGPSButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GenericUtility.notify(SketchLayerToolbar.this.mObserver,null, NotificationMethod.GpsButtonNotification);
            }
        });

        Button cancelButton = (Button) this.findViewById(R.id.ibCancel);
        cancelButton.setText(GenericUtility.getString("Cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GenericUtility.notify(SketchLayerToolbar.this.mObserver,null, NotificationMethod.CancelButtonNotification);
            }
        });

        mSaveButton = (Button) this.findViewById(R.id.ibSave);
        mSaveButton.setText(GenericUtility.getString("Save"));
        // Save begins disabled, unlike the other buttons.
        mSaveButton.setEnabled(false);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GenericUtility.notify(SketchLayerToolbar.this.mObserver,null, NotificationMethod.SavedButtonNotification);
            }
        });
        setupControl();
    }


    private void setupControl(){

        LinearLayout ll = (LinearLayout) findViewById(R.id.llSketchLayer);
        // An alpha of 100 out of 255 gives the strip a translucent gray backing.
        ll.setBackgroundColor(Color.argb(100, 100, 100, 100));

        // Looked up again to set the blue GPS background; it is the same view found in the
        // constructor.
        mGPSButton = (ImageButton) findViewById(R.id.ibGPS);
        mGPSButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icn_gps_blue));

    }

    /**
     * The null checks let this run on a toolbar made with the one-argument constructor, whose
     * button fields stay null.
     */
    public void resetButtonStates(){

        if (mUndoButton != null){
            setImageButtonState(mUndoButton, false);
        }

        if (mRedoButton != null){
            setImageButtonState(mRedoButton, false);
        }

        if (mSaveButton != null){
            mSaveButton.setEnabled(false);
        }
    }


    /**
     * Dims or restores an image button by tint only: enabled gives Color.argb(255,255,255,255) and
     * disabled gives argb(40,40,40,40). The button's enabled state is not changed, so it still
     * fires clicks.
     */
    public void setImageButtonState(ImageButton imageButton, Boolean enabled){
        int value = 0;
        if (enabled){
            value = 255;
        }else{
            value = 40;
        }
        imageButton.setColorFilter(Color.argb(value, value, value, value));
    }
}
