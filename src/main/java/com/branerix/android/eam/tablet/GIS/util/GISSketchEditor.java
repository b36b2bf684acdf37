package com.branerix.android.eam.tablet.GIS.util;

import android.location.Location;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.controls.SketchLayerToolbar;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.SketchCreationMode;
import com.esri.arcgisruntime.mapping.view.SketchEditor;
import com.esri.arcgisruntime.mapping.view.SketchGeometryChangedEvent;
import com.esri.arcgisruntime.mapping.view.SketchGeometryChangedListener;

import java.util.HashMap;

/**
 * Sketches the geometry of a feature on the map: the geometry of an existing feature to change it,
 * or a new geometry of the feature table's type. It is the observer of the sketch toolbar (undo,
 * redo, GPS, cancel, save) and keeps the toolbar's buttons in step with the sketch. Results go to
 * mObserver: EditFeatureGeometrySuccess (with "updatedFeature") once an existing feature is saved,
 * SaveFeatureGeometrySuccess (with "newGeometry") for a new geometry, SaveFeatureFail,
 * CancelFeatureUpdation, ShowMapOutOfExtent when the GPS position is off the map, and
 * SketchInstructionHide on the first change when mSketchInstructionHide is set.
 */
public class GISSketchEditor {

	public enum NotificationMethod {
		SketchInstructionHide,
		CancelFeatureUpdation,
		ShowMapOutOfExtent,
		EditFeatureGeometrySuccess,
		SaveFeatureGeometrySuccess,
		SaveFeatureFail
	}

	/** The last known device position, kept up to date by the map fragment. */
	public Location mLocation;
	public Object mObserver;
	/** Whether the first change of the sketch should hide the sketch instructions. */
	public boolean mSketchInstructionHide = true;

	private final MapView mMapView;
	private final FeatureTable mFeatureTable;
	private final ArcGISFeature mFeature;
	private final SketchLayerToolbar mToolbar;
	private final SketchEditor mSketchEditor;
	private final SketchCreationMode mCreationMode;

	/**
	 * Starts sketching right away. feature is the feature to change, or null to sketch a new
	 * geometry for featureTable.
	 */
	public GISSketchEditor(MapView mapView, FeatureTable featureTable, ArcGISFeature feature, SketchLayerToolbar toolbar) {
		mMapView = mapView;
		mFeature = feature;
		mFeatureTable = feature != null ? feature.getFeatureTable() : featureTable;
		mToolbar = toolbar;
		mCreationMode = getCreationMode(mFeatureTable.getGeometryType());

		mSketchEditor = new SketchEditor();
		mMapView.setSketchEditor(mSketchEditor);
		mSketchEditor.addGeometryChangedListener(new SketchGeometryChangedListener() {
			@Override
			public void geometryChanged(SketchGeometryChangedEvent event) {
				if (mSketchInstructionHide) {
					mSketchInstructionHide = false;
					GenericUtility.notify(mObserver, null, NotificationMethod.SketchInstructionHide);
				}
				updateToolbar();
			}
		});
		if (mFeature != null) {
			mSketchEditor.start(mFeature.getGeometry(), mCreationMode);
		} else {
			mSketchEditor.start(mCreationMode);
		}
		updateToolbar();
	}

	private static SketchCreationMode getCreationMode(GeometryType geometryType) {
		switch (geometryType) {
			case POINT:
				return SketchCreationMode.POINT;
			case POLYGON:
				return SketchCreationMode.POLYGON;
			default:
				return SketchCreationMode.POLYLINE;
		}
	}

	private void updateToolbar() {
		if (mToolbar.mUndoButton != null) {
			mToolbar.setImageButtonState(mToolbar.mUndoButton, mSketchEditor.canUndo());
		}
		if (mToolbar.mRedoButton != null) {
			mToolbar.setImageButtonState(mToolbar.mRedoButton, mSketchEditor.canRedo());
		}
		if (mToolbar.mSaveButton != null) {
			mToolbar.mSaveButton.setEnabled(mSketchEditor.isSketchValid());
		}
	}

	public void UndoButtonNotification(NotificationData notificationData) {
		if (mSketchEditor.canUndo()) {
			mSketchEditor.undo();
		}
		updateToolbar();
	}

	public void RedoButtonNotification(NotificationData notificationData) {
		if (mSketchEditor.canRedo()) {
			mSketchEditor.redo();
		}
		updateToolbar();
	}

	/**
	 * Adds the device position to the sketch: it replaces a point, and becomes the next vertex of a
	 * line or polygon. Nothing happens while the position is unknown.
	 */
	public void GpsButtonNotification(NotificationData notificationData) {
		if (mLocation == null) {
			return;
		}
		Point wgs84Point = new Point(mLocation.getLongitude(), mLocation.getLatitude(), SpatialReferences.getWgs84());
		Point mapPoint = (Point) GeometryEngine.project(wgs84Point, mMapView.getSpatialReference());
		if (mMapView.getVisibleArea() == null || !GeometryEngine.within(mapPoint, mMapView.getVisibleArea())) {
			GenericUtility.notify(mObserver, null, NotificationMethod.ShowMapOutOfExtent);
			return;
		}
		if (mCreationMode == SketchCreationMode.POINT) {
			mSketchEditor.replaceGeometry(mapPoint);
		} else {
			mSketchEditor.insertVertexAfterSelectedVertex(mapPoint);
		}
		updateToolbar();
	}

	public void CancelButtonNotification(NotificationData notificationData) {
		mSketchEditor.stop();
		GenericUtility.notify(mObserver, null, NotificationMethod.CancelFeatureUpdation);
	}

	/**
	 * Ends the sketch. An existing feature gets the new geometry and is updated in its table; a
	 * new geometry is handed to the observer, which creates the feature.
	 */
	public void SavedButtonNotification(NotificationData notificationData) {
		if (!mSketchEditor.isSketchValid()) {
			return;
		}
		final Geometry geometry = mSketchEditor.getGeometry();
		mSketchEditor.stop();

		if (mFeature == null) {
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put("newGeometry", geometry);
			GenericUtility.notify(mObserver, userInfo, NotificationMethod.SaveFeatureGeometrySuccess);
			return;
		}

		mFeature.setGeometry(geometry);
		final ListenableFuture<Void> updateFuture = mFeatureTable.updateFeatureAsync(mFeature);
		updateFuture.addDoneListener(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				try {
					updateFuture.get();
					userInfo.put("updatedFeature", mFeature);
					GenericUtility.notify(mObserver, userInfo, NotificationMethod.EditFeatureGeometrySuccess);
				} catch (Exception e) {
					Logger.printStackTrace(e);
					userInfo.put("fault", e.getMessage());
					GenericUtility.notify(mObserver, userInfo, NotificationMethod.SaveFeatureFail);
				}
			}
		});
	}
}
