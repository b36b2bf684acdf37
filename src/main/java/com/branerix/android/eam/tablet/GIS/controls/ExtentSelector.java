/*
 * A draggable and resizable rectangle placed over a parent area of maxX by maxY, with a square
 * handle pinned to each of its four corners. init inflates the layout, sizes and offsets the main
 * RelativeLayout through its margins, and builds the corner list in position-constant order.
 * Touches run through touchDown, touchMove and touchUp, which share mActiveDragPosition, mXDelta
 * and mYDelta. Down picks the touched corner, or the whole extent when no corner is hit. Move
 * rewrites size and margins. Up ends the drag and turns every handle back to its inactive look.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to render the square shaped map extent control.
 */
public class ExtentSelector extends LinearLayout {
    /**
     * Follows the corner indexes 0 to 3, so a single field can hold either a corner index or a
     * whole-extent drag.
     */
    public static final int ALL = 0x4;
    private View mMainView;

    // MARK: delegate objects
    public Object mObserver;

    /**
     * Corner list whose index equals each corner's position constant; touchDown stores an index in
     * mActiveDragPosition and touchMove switches on it as a position.
     */
    private List<ExtentSelectorCorner> mCorners = new ArrayList<ExtentSelectorCorner>();

    /**
     * Null while no drag is in progress; while it is set, events are still handled after the
     * finger leaves the rectangle.
     */
    private Integer mActiveDragPosition;
    /**
     * Parent bounds taken from init's maxX and maxY, used by the bounds check in touchMove.
     */
    private int mParentWidth;
    private int mParentHeight;

    /**
     * With 80 by 80 bounds at offset 0, the strict bounds check in touchMove rejects every move
     * until init is called with larger maxX and maxY.
     */
    public ExtentSelector(Context context) {
        super(context);
        init(0,0,DEFAULT_SIZE,DEFAULT_SIZE,DEFAULT_SIZE,DEFAULT_SIZE);
    }

    public ExtentSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0,0,DEFAULT_SIZE,DEFAULT_SIZE,DEFAULT_SIZE,DEFAULT_SIZE);
    }

    public ExtentSelector(Context context, int offsetX, int offsetY, int width, int height, int maxX, int maxY) {
        super(context);
        init(offsetX, offsetY, width, height, maxX, maxY);
    }

    public void init(int offsetX, int offsetY, int width, int height, int maxX, int maxY) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this control itself, so mMainView is the
        // ExtentSelector and the inflated rectangle is its child.
        mMainView = inflater.inflate(R.layout.gis_extent_selector, this, true);

        mParentWidth = maxX;
        mParentHeight = maxY;

        RelativeLayout mainLayout = (RelativeLayout) mMainView.findViewById(R.id.rlExtentSelectorMain);
        // The rectangle is a child of this LinearLayout, so its params are
        // LinearLayout.LayoutParams, and the left and top margins position it inside the parent
        // area.
        LinearLayout.LayoutParams paramsMainLayout = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();

        paramsMainLayout.width = width;
        paramsMainLayout.height = height;
        paramsMainLayout.leftMargin = offsetX;
        paramsMainLayout.topMargin = offsetY;
        mainLayout.setLayoutParams(paramsMainLayout);

        // Each add uses an index equal to the list's current size (0, 1, 2, 3), so the indexes
        // stay in range only in this order.
        mCorners.clear();
        mCorners.add(UPPER_LEFT, getExtentCorner(UPPER_LEFT));
        mCorners.add(UPPER_RIGHT, getExtentCorner(UPPER_RIGHT));
        mCorners.add(LOWER_RIGHT, getExtentCorner(LOWER_RIGHT));
        mCorners.add(LOWER_LEFT, getExtentCorner(LOWER_LEFT));

        for (int i = 0; i < mCorners.size(); i++) {
            View newCorner = mCorners.get(i).getCornerHandle();
            // The handle is added before its params are read because addView gives it default
            // RelativeLayout params.
            mainLayout.addView(newCorner);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newCorner.getLayoutParams();
            // Handles are 40 px squares, half the 80 px minimum size, so the handles never
            // overlap.
            params.height = RESIZE_THUMBSIZE;
            params.width = RESIZE_THUMBSIZE;

            int position = mCorners.get(i).getPosition();

            // The alignment rules pin each handle to its corner, so the handles follow the edges
            // when the rectangle is resized.
            switch (position) {
                case LOWER_RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case LOWER_LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case UPPER_RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case UPPER_LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                default:
                    break;
            }

            newCorner.setLayoutParams(params);
        }
    }

    public View getExtentView() {
        return mMainView.findViewById(R.id.rlExtentSelectorMain);
    }

    /**
     * position LOWER_LEFT, LOWER_RIGHT, UPPER_LEFT, UPPER_RIGHT
     **/
    private ExtentSelectorCorner getExtentCorner(Integer position) {
        // A bare View with no content; its look comes only from the background drawable the corner
        // sets.
        View newCorner = new View(getContext());
        return new ExtentSelectorCorner(newCorner, position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Coordinates are relative to this control, which touchInView also uses as its origin.
        float x = event.getX();
        float y = event.getY();

        RelativeLayout mainLayout = (RelativeLayout) mMainView.findViewById(R.id.rlExtentSelectorMain);
        // Events inside the rectangle or during an active drag update the drag state here, and
        // returning false lets them continue on to the children.
        if (touchInView(mainLayout, (int) x, (int) y) || mActiveDragPosition != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(mainLayout, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(mainLayout, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp(x, y);
                    break;
                default:
                    break;
            }
            invalidate();

            // Reset the timer
            Utility.currentActivity.getApp().touch();

            return false;
        }

        // touches outside the extent are intercepted
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        RelativeLayout mainLayout = (RelativeLayout) mMainView.findViewById(R.id.rlExtentSelectorMain);
        if (touchInView(mainLayout, (int) x, (int) y) || mActiveDragPosition != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(mainLayout, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(mainLayout, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp(x, y);
                    break;
                default:
                    break;
            }
            invalidate();

            // Reset the timer
            Utility.currentActivity.getApp().touch();

            // tell the superview I'll handle this
            return true;
        }

        // tell the superview we don't want it
        return false;
    }

    /**
     * The deltas record the finger's offset from the rectangle's top-left corner; for example a
     * left margin of 100 and a touch at x 130 give 30, so a later move to x 200 places the left
     * margin at 170.
     */
    private void touchDown(View viewMainLayout, float x, float y) {
        Logger.log("info", String.format("down %f %f", x, y));

        final LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) viewMainLayout.getLayoutParams();
        mXDelta = (int) x - lParams.leftMargin;
        mYDelta = (int) y - lParams.topMargin;

        mActiveDragPosition = null;

        // find the corner handle under the touch point
        for (int i = 0; i < mCorners.size(); i++) {
            // The first handle that contains the point wins, and only that handle is shown as
            // active.
            if (mActiveDragPosition == null && touchInView(mCorners.get(i).getCornerHandle(), (int) x, (int) y)) {
                mActiveDragPosition = i;
                mCorners.get(i).activate();
            }
        }

        // no corner touched: drag the whole extent
        if (mActiveDragPosition == null) {
            mActiveDragPosition = ALL;
            activateAllCorners();
        }
    }

    private void touchMove(View viewMainLayout, float x, float y) {
        Logger.log("info", String.format("move %f %f", x, y));

        final LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) viewMainLayout.getLayoutParams();
        // The copy leaves the live params untouched unless the result passes the bounds check; the
        // MarginLayoutParams copy constructor does not carry gravity or weight, so they are copied
        // by hand.
        final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) currentParams);
        lParams.gravity = currentParams.gravity;
        lParams.weight = currentParams.weight;

        int tempWidth;

        // Unboxing relies on touchDown having set mActiveDragPosition earlier in the gesture.
        switch (mActiveDragPosition) {
            case ALL:
                lParams.leftMargin = (int) x - mXDelta;
                lParams.topMargin = (int) y - mYDelta;
                break;
            case UPPER_LEFT:
                // The width grows by how far the finger is left of the left edge; for example
                // width 200, left 100 and x 90 give 210 with left 90. Below 80 the size is clamped
                // and the edge stays put.
                tempWidth = lParams.width + (lParams.leftMargin - (int) x);
                lParams.width = tempWidth;
                tempWidth = lParams.height + (lParams.topMargin - (int) y);
                lParams.height = tempWidth;
                if (lParams.width < DEFAULT_SIZE) {
                    lParams.width = DEFAULT_SIZE;
                } else {
                    lParams.leftMargin = (int) x;
                }
                if (lParams.height < DEFAULT_SIZE) {
                    lParams.height = DEFAULT_SIZE;
                } else {
                    lParams.topMargin = (int) y;
                }
                break;
            case UPPER_RIGHT:
                // This simplifies to x minus leftMargin; for example left 100 and x 350 give a
                // width of 250.
                tempWidth = lParams.width - ((lParams.width + lParams.leftMargin) - (int) x);
                lParams.width = tempWidth;
                tempWidth = lParams.height + (lParams.topMargin - (int) y);
                lParams.height = tempWidth;
                if (lParams.width < DEFAULT_SIZE) {
                    lParams.width = DEFAULT_SIZE;
                } else {
                    lParams.rightMargin = (int) x;
                }
                if (lParams.height < DEFAULT_SIZE) {
                    lParams.height = DEFAULT_SIZE;
                } else {
                    lParams.topMargin = (int) y;
                }
                break;
            case LOWER_RIGHT:
                tempWidth = lParams.width - ((lParams.width + lParams.leftMargin) - (int) x);
                lParams.width = tempWidth;
                // This simplifies to y minus topMargin, so the bottom edge follows the finger.
                tempWidth = lParams.height - ((lParams.height + lParams.topMargin) - (int) y); 
                lParams.height = tempWidth;
                if (lParams.width < DEFAULT_SIZE) {
                    lParams.width = DEFAULT_SIZE;
                } else {
                    lParams.rightMargin = (int) x;
                }
                if (lParams.height < DEFAULT_SIZE) {
                    lParams.height = DEFAULT_SIZE;
                } else {
                    lParams.bottomMargin = (int) y;
                }
                break;
            case LOWER_LEFT:
                // The left edge moves as in UPPER_LEFT, and the height follows the finger as in
                // LOWER_RIGHT.
                tempWidth = lParams.width + (lParams.leftMargin - (int) x);
                lParams.width = tempWidth;
                tempWidth = lParams.height - ((lParams.height + lParams.topMargin) - (int) y);
                lParams.height = tempWidth;
                if (lParams.width < DEFAULT_SIZE) {
                    lParams.width = DEFAULT_SIZE;
                } else {
                    lParams.leftMargin = (int) x;
                }
                if (lParams.height < DEFAULT_SIZE) {
                    lParams.height = DEFAULT_SIZE;
                } else {
                    lParams.bottomMargin = (int) y;
                }
                break;
            default:
                break;
        }

        // check if extent exceeds out of bounds
        if (lParams.leftMargin > 0 && lParams.topMargin > 0 && (lParams.leftMargin + lParams.width) < mParentWidth && (lParams.topMargin + lParams.height) < mParentHeight) {
            viewMainLayout.setLayoutParams(lParams);
        }
    }

    private void touchUp(float x, float y) {
        Logger.log("info", String.format("up %f %f", x, y));

        // Clearing the drag stops events outside the rectangle from being handled until the next
        // touch inside it.
        mActiveDragPosition = null;

        resetCornerStates();
    }

    private void resetCornerStates() {
        for (int i = 0; i < mCorners.size(); i++) {
            mCorners.get(i).deactivate();
        }
    }

    private void activateAllCorners() {
        for (int i = 0; i < mCorners.size(); i++) {
            mCorners.get(i).activate();
        }
    }

    /**
     * Moves the view's drawing rect from its own coordinates into this control's coordinates using
     * screen positions; for example a handle at screen (300, 200) in a control at (100, 50) is
     * offset by (200, 150).
     */
    private boolean touchInView(View viewVerifyPoint, int x, int y) {
        int[] location = new int[2];
        mMainView.getLocationOnScreen(location);
        int xOffset = location[0];
        int yOffset = location[1];

        final Rect hitRect = new Rect();
        int[] posOffset = {0, 0};
        viewVerifyPoint.getDrawingRect(hitRect);
        viewVerifyPoint.getLocationOnScreen(posOffset);

        int dx = posOffset[0] - xOffset;
        int dy = posOffset[1] - yOffset;
        hitRect.offset(dx, dy);

        if (hitRect.contains(x, y)) {
            return true;
        }

        return false;
    }

    /**
     * These values double as indexes into mCorners, so they must stay 0 to 3 and in this order.
     */
    public static final int UPPER_LEFT = 0x0;
    public static final int UPPER_RIGHT = 0x1;
    public static final int LOWER_RIGHT = 0x2;
    public static final int LOWER_LEFT = 0x3;

    /**
     * Raw pixel sizes with no density scaling; DEFAULT_SIZE is also the minimum width and height
     * while resizing.
     */
    private static final int RESIZE_THUMBSIZE = 40;
    private static final int DEFAULT_SIZE = 80;
    private static final int STROKE_WIDTH = 2;

    /**
     * Finger offset set on touch down and read only by the whole-extent drag.
     */
    private int mXDelta;
    private int mYDelta;
}
