package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.Utility;

public class EAMBasePopup extends PopupWindow {

    protected Context mContext = null;
    protected View mContainerView = null;

    public EAMBasePopup(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        //inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);

        //set the layout view
        setContentView(view);

        if (Flags.ISPHONEAPP) {
            if (this.getClass().toString().contains("LovPopup") || this.getClass().toString().contains("SettingsPopup2")
                    || this.getClass().toString().contains("DocumentStoragePopup")) {
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //Set property conditions
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void Show(View containerView, int widthResId, int heightResId) {
        this.showAtLocation(containerView, Gravity.NO_GRAVITY, widthResId, heightResId);
    }

    /**
     * Displays popup against the right edge of the screen, at the top of the specified view
     *
     * @param containerView
     */
    public void Show(View containerView) {
        this.mContainerView = containerView;
        Display display = Utility.currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int containerViewTop = this.getRelativeTop(containerView);
        int screenWidth = size.x;
        int pWidth = this.getWidth();
        int horizontalOffset = screenWidth - pWidth;
        int verticalOffset = containerViewTop;
        if (this.getClass().toString().contains("LovPopup")) {
            if (!GenericUtility.isTablet(mContext)) {
                horizontalOffset = 0;
            }
            verticalOffset = 0;
        } else if (this.getClass().toString().contains("SettingsPopup2") || this.getClass().toString().contains("DocumentStoragePopup")) {
            if (!GenericUtility.isTablet(mContext)) {
                horizontalOffset = 0;
                verticalOffset = 0;
            } else {
                if (Utility.currentActivity != null && Utility.currentActivity.getActionBar() != null)
                    verticalOffset = Utility.currentActivity.getActionBar().getHeight() - 10;
            }
        }
        showAtLocation(containerView, Gravity.NO_GRAVITY, horizontalOffset, verticalOffset);
    }

    protected int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    protected int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }
}
