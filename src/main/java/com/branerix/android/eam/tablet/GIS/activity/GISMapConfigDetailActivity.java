/*
 * Shows the map configuration detail fragment in a window themed as a dialog on tablets and with
 * the app style on phones. On tablets the window is resized to the screen after each layout pass,
 * and on any device after a configuration change. Back sends the whole task to the background
 * instead of finishing, and each resume turns ArcGIS trust-all-signers off.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapConfigDetailFragment;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

public class GISMapConfigDetailActivity extends EAMBaseActivity {

    public static Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so the title bar is removed
        // here first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The theme is also set before setContentView so that the inflated layout picks it up.
        if (!Flags.ISPHONEAPP) {
            this.setTheme(R.style.SyncActivityDialogWithoutAnim);
        } else {
            super.setTheme(R.style.AppStyle);
        }
        setContentView(R.layout.gis_setting_activity);


        GISSettingsManager.getCurrentMapConfig();

        //Show the map configuration details in a fragment
        GISMapConfigDetailFragment fragment = new GISMapConfigDetailFragment();
        // The fragment goes into llRecordView through replace, so repeated calls leave one
        // fragment there.
        this.showFragment(fragment);

        //Set the Screen Size
        if (GenericUtility.isTablet(this)) {

            // Only tablets register the layout listener, so on phones the window keeps its theme
            // size until a configuration change.
            ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setScreenSize();
                }
            };

            LinearLayout innerContainer = (LinearLayout) this.findViewById(R.id.llRecordView);
            innerContainer.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AuthenticationManager.setTrustAllSigners(false);
    }

    private void setScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        // A transparent background, so only the fragment content shows inside the sized window.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Boolean addButtonsForGoto = this.getIntent().getBooleanExtra("IS_FLAG", false);

        if (GenericUtility.isTablet(this)) {
            int paddingInPixels = (int) (GenericUtility.convertDpToPixel(40, this));

            // Without "IS_FLAG", the window is 40 dp smaller in total in each direction; at
            // density 2 on a 1280x800 px screen that is 80 px, giving 1200x720. With the flag it
            // is full width and 15 dp shorter (1280x770), with the background dimmed by half.
            if (!addButtonsForGoto) {
                params.width = outSize.x - paddingInPixels;
                params.height = outSize.y - paddingInPixels;
            } else {
                int adjustment = (int) GenericUtility.convertDpToPixel(15, this);
                params.width = outSize.x;
                params.height = outSize.y - adjustment;
                params.dimAmount = .5f;
            }

        } else if (!GenericUtility.isTablet(this)) {
            // Phones reach this only through onConfigurationChanged and get the full screen width.
            params.width = (int) (outSize.x * 1.0f);
        }

        this.getWindow().setAttributes(params);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenSize();

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        this.getApp().touch();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void showFragment(Fragment newFragment) {

        FragmentManager fm = this.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.llRecordView, newFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Moves the whole task to the background instead of finishing, so this activity and
            // its state remain.
            this.moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
