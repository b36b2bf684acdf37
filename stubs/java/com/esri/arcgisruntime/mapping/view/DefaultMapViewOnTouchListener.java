// Stand-in for ArcGIS Runtime's DefaultMapViewOnTouchListener.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns touches on a MapView into gestures; by default a drag pans, a pinch or double tap zooms in, a
 * two-finger tap zooms out and a tap adds a vertex to the sketch being drawn.
 */
public class DefaultMapViewOnTouchListener implements MapView.OnTouchListener {

    protected MapView mMapView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mMapView = mapView;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return DefaultMapViewOnTouchListener.this.onDoubleTap(event);
            }

            @Override
            public void onLongPress(MotionEvent event) {
                DefaultMapViewOnTouchListener.this.onLongPress(event);
            }

            @Override
            public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
                return DefaultMapViewOnTouchListener.this.onScroll(from, to, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
                return DefaultMapViewOnTouchListener.this.onFling(from, to, velocityX, velocityY);
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return DefaultMapViewOnTouchListener.this.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return DefaultMapViewOnTouchListener.this.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                DefaultMapViewOnTouchListener.this.onScaleEnd(detector);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2
                && event.getEventTime() - event.getDownTime() < 300 && !mScaleGestureDetector.isInProgress()) {
            onMultiPointerTap(event);
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onUp(event);
        }
        return true;
    }

    /**
     * While the map view's sketch editor is sketching, the tapped point becomes its next vertex.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        SketchEditor sketchEditor = mMapView.getSketchEditor();
        if (sketchEditor != null && sketchEditor.isStarted()) {
            sketchEditor.insertVertexAfterSelectedVertex(mMapView.screenToLocation(
                    new android.graphics.Point(Math.round(event.getX()), Math.round(event.getY()))));
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        mMapView.zoom(2, event.getX(), event.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        mMapView.pan(distanceX, distanceY);
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mMapView.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onMultiPointerTap(MotionEvent event) {
        mMapView.zoom(0.5, mMapView.getWidth() / 2f, mMapView.getHeight() / 2f);
        return true;
    }

    @Override
    public boolean onDoubleTouchDrag(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
        return false;
    }
}
