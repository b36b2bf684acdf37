/*
 * Holds one corner handle view with its position constant and switches its background between a
 * yellow active drawable and a blue inactive drawable. Each handle uses the drawable rounded on
 * the side facing the extent's inside. The constructor calls deactivate, so every new handle
 * starts blue and unselected.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.view.View;

import com.branerix.android.eam.tablet.R;

/**
 * This is utility class used by the Extent Selector class.
 */
public class ExtentSelectorCorner {
    private View mCornerHandle;
    /**
     * One of ExtentSelector's four corner constants; any other value leaves the background
     * unchanged.
     */
    private Integer mPosition;
    /**
     * Set only by activate and deactivate, so it always matches the last style applied.
     */
    private Boolean mSelected;

    public ExtentSelectorCorner(View cornerHandle, Integer position) {
        mCornerHandle = cornerHandle;
        mPosition = position;
        deactivate();
    }

    public View getCornerHandle() {
        return mCornerHandle;
    }

    public Integer getPosition() {
        return mPosition;
    }

    public Boolean getSelected() {
        return mSelected;
    }

    public void activate() {
        mSelected = true;
        // each handle uses the drawable rounded on the side facing the extent's inside
        switch (mPosition) {
            case ExtentSelector.LOWER_LEFT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_yellow_top_right);
                break;
            case ExtentSelector.LOWER_RIGHT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_yellow_top_left);
                break;
            case ExtentSelector.UPPER_LEFT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_yellow_bottom_right);
                break;
            case ExtentSelector.UPPER_RIGHT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_yellow_bottom_left);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same position-to-side mapping as activate but with the blue drawables;
     * ExtentSelector calls it on every handle when a touch ends.
     */
    public void deactivate() {
        mSelected = false;
        switch (mPosition) {
            case ExtentSelector.LOWER_LEFT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_blue_top_right);
                break;
            case ExtentSelector.LOWER_RIGHT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_blue_top_left);
                break;
            case ExtentSelector.UPPER_LEFT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_blue_bottom_right);
                break;
            case ExtentSelector.UPPER_RIGHT:
                mCornerHandle.setBackgroundResource(R.drawable.rounded_corner_blue_bottom_left);
                break;
            default:
                break;
        }
    }
}
