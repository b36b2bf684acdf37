// Stand-in for ArcGIS Runtime's Callout.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

/**
 * A view shown over its GeoView at a map location, holding the content view the code gives it.
 */
public class Callout extends FrameLayout {

    public static class ShowOptions {

        private boolean mAnimateCallout;
        private final boolean mAnimateRecenter;
        private final boolean mRecenterMap;

        public ShowOptions(boolean animateCallout, boolean animateRecenter, boolean recenterMap) {
            mAnimateCallout = animateCallout;
            mAnimateRecenter = animateRecenter;
            mRecenterMap = recenterMap;
        }

        public void setAnimateCallout(boolean animateCallout) {
            mAnimateCallout = animateCallout;
        }
    }

    public static class Style {

        public enum LeaderPosition {
            AUTOMATIC
        }

        private LeaderPosition mLeaderPosition = LeaderPosition.AUTOMATIC;
        private int mBorderColor;

        public Style(Context context) {
        }

        public void setLeaderPosition(LeaderPosition leaderPosition) {
            mLeaderPosition = leaderPosition;
        }

        public void setBorderColor(int borderColor) {
            mBorderColor = borderColor;
        }
    }

    private final GeoView mGeoView;
    private Point mLocation;
    private Style mStyle;
    private ShowOptions mShowOptions = new ShowOptions(false, false, false);
    private boolean mShowing;

    Callout(GeoView geoView) {
        super(geoView.getContext());
        mGeoView = geoView;
        mStyle = new Style(geoView.getContext());
    }

    public void show() {
        if (getParent() == null) {
            mGeoView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mShowing = true;
        setVisibility(View.VISIBLE);
        place();
    }

    public void dismiss() {
        mShowing = false;
        if (getParent() != null) {
            mGeoView.removeView(this);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setContent(View content) {
        removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
    }

    public void setLocation(Point location) {
        mLocation = location;
        place();
    }

    public void setStyle(Style style) {
        mStyle = style;
    }

    public ShowOptions getShowOptions() {
        return mShowOptions;
    }

    public void setShowOptions(ShowOptions showOptions) {
        mShowOptions = showOptions;
    }

    /**
     * Puts the callout's bottom center on its location.
     */
    void place() {
        if (!mShowing || mLocation == null) {
            return;
        }
        android.graphics.Point screen = mGeoView.toScreen(mLocation);
        if (screen != null) {
            setTranslationX(screen.x - getWidth() / 2f);
            setTranslationY(screen.y - getHeight());
        }
    }
}
