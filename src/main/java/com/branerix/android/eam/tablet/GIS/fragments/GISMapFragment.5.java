package com.branerix.android.eam.tablet.GIS.fragments;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedEvent;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Map screen fragment. A single tap runs a chain of identify calls: work order pins, then address
 * pins, then location pins, then every operational feature layer. The combined hits decide whether
 * a callout, a work order list or a selection dialog is shown.
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

  public GISDataController  mGISDataController;

  private MapView           mMapView;
  private GISMapConfiguration  mMapConfig;
  private ImageButton       mFindMyLocation;
  private GISLocationService  mGISLocationService;
  /**
   * This chained initializer also sets the inherited mIsGPSEnabled to false, so both flags start
   * cleared together.
   */
  private Boolean           mIsLocModeEnabled             = mIsGPSEnabled = false;
  private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();
  private Callout           mCallout;
  private SearchView        mSearchView;
  private Point             mClickPoint;
  private LinearLayout      mCalloutLayout, mMapSearchll;
  private Boolean           mIsUpdateMapBoundLocked       = true;
  private GraphicsOverlay   mWorkOrderPinLayer, mAddressPinLayer, mLocationPinLayer;
  private SearchBar         mSearchBar;
  private Boolean           mIsFeatureUpdateMode          = false;
  private ArcGISFeature     mSelectedArcGISFeature;
  private GISFeatureSelectionDialog mFeatureSelectDialog;
  private LinearLayout      mCompleteLayout;
  private LinearLayout      mSegmentforCallouts;
  private RadioButton       mEAMEquipmentAttribute,mGISFeatureAttribute;

  private Envelope          mInitialViewPoint;
  private Viewpoint         mLastValidViewPoint;
  private LinearLayout      mllTopSketchLayer;

  /**
   * Tells the container which action a notifyContainer call is asking for.
   */
  public enum NotificationMethod {
    OpenWOList, CloseWOList, ClearWOList, FeatureLayerUpdates, MapZoomEquipment, ShowValidationError, MapRefresh, showPendingLog, RefreshWoList,showErrorLog ,clearMapFiles,MapConfigSelected
  }

  private void initTouchListener() {
    if (mMapConfig.isOffline) {
      mMapView.addViewpointChangedListener(new ViewpointChangedListener() {

        @Override
        public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
          Geometry visibleArea = mMapView.getVisibleArea();
          // The view counts as valid while the centre of the visible area lies inside the initial
          // envelope. The envelope is first projected into the map view's spatial reference, so
          // both sides are compared in the same units.
          Boolean isValid = GeometryEngine.intersects(GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference()), visibleArea.getExtent().getCenter()) || GeometryEngine.contains(GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference()), visibleArea.getExtent().getCenter());

          // The restore runs before the check, so an out-of-range viewpoint recorded on one change
          // event is applied on the next change event, not the current one.
          if (mLastValidViewPoint != null) {
            mMapView.setViewpoint(mLastValidViewPoint);
            mLastValidViewPoint = null;
          }

          if (!isValid) {
            // Stores the current centre-and-scale viewpoint, which the next change event passes to
            // setViewpoint.
            mLastValidViewPoint = viewpointChangedEvent.getSource().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
          }
        }
      });
    } else {
      // In this branch nothing inside the listener records a viewpoint; it only applies one
      // already stored in mLastValidViewPoint.
      mMapView.addViewpointChangedListener(new ViewpointChangedListener() {

        @Override
        public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
          if (mLastValidViewPoint != null) {
            mMapView.setViewpoint(mLastValidViewPoint);
            mLastValidViewPoint = null;
          }
        }
      });
    }

    // Set an OnTouchListener to listen for single taps
    mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {

      // Override onSingleTapConfirmed to identify picture marker symbols
      @Override
      public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Any dialog reference from an earlier tap is dropped before this tap is handled.
        mFeatureSelectDialog = null;
        // While editing a feature, taps skip identification; the sketch bar is hidden and the
        // default map gesture handling still runs.
        if (mIsFeatureUpdateMode) {
          mllTopSketchLayer.setVisibility(View.GONE);
          return super.onSingleTapConfirmed(motionEvent);
        }

        // Screen coordinates are truncated to whole pixels. Every later identify call in this
        // chain reads this field, so a newer tap changes the point used by calls still pending.
        mClickPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        startManualLocMode();

        // Collapses the search suggestions and dims the search view when the tap lands on the map.
        if (mSearchBar.findViewById(R.id.segment_text).getVisibility() == View.VISIBLE) {
          mSearchBar.findViewById(R.id.segment_text).setVisibility(View.GONE);
          mSearchBar.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
          mSearchView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgray));
          mSearchView.setAlpha((float) 0.7);
          mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
          mSearchView.onActionViewCollapsed();
        }
        LinearLayout vLLAdjustHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
        if (vLLAdjustHighlight.getVisibility() == View.VISIBLE) {
          vLLAdjustHighlight.setVisibility(View.GONE);
        }

        // The 5.0 tolerance, no popups and at most 99 results are used for every identify call in
        // this chain, so all layers are hit-tested the same way.
        final ListenableFuture futureIdentifyGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mWorkOrderPinLayer, mClickPoint, 5.0, false, 99);
        futureIdentifyGraphicsOverlayResult.addDoneListener(new Runnable() {
          @Override
          public void run() {
            try {
              IdentifyGraphicsOverlayResult overlayResult = (IdentifyGraphicsOverlayResult) futureIdentifyGraphicsOverlayResult.get();
              List<Graphic> graphicList = overlayResult.getGraphics();
              ArrayList<Graphic> selectedWorkOrderGraphics = new ArrayList<>();
              // Work order pins count only when the work order layer is enabled in the map
              // configuration. The chain still continues with an empty list so the other layers
              // are identified.
              if (graphicList != null && graphicList.size() > 0 && mMapConfig.workOrderlayerInfo.enabled) {
                for (int graphicIndex = 0; graphicIndex < graphicList.size(); graphicIndex++) {
                  if (graphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                    selectedWorkOrderGraphics.add(graphicList.get(graphicIndex));
                  }
                }
              }
              // Each identify step starts inside the previous step's callback. Hits therefore
              // accumulate in a fixed order: work order, then address, then location pins.
              identifyLocations(selectedWorkOrderGraphics);
            } catch (InterruptedException | ExecutionException exception) {
              exception.printStackTrace();
            }
          }
        });
        return super.onSingleTapConfirmed(motionEvent);
      }

      private void identifyLocations(ArrayList<Graphic> selectedWorkOrderGraphics) {
        final ArrayList<Graphic> vSelectedLocationGraphics = new ArrayList<>();
        // Copied into a new list, so work order hits come first and the caller's list is not
        // changed by later additions.
        vSelectedLocationGraphics.addAll(selectedWorkOrderGraphics);
        final ListenableFuture vFutureIdentifyGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mAddressPinLayer, mClickPoint, 5.0, false, 99);
        vFutureIdentifyGraphicsOverlayResult.addDoneListener(new Runnable() {
          @Override
          public void run() {
            try {
              IdentifyGraphicsOverlayResult overlayResult = (IdentifyGraphicsOverlayResult) vFutureIdentifyGraphicsOverlayResult.get();
              List<Graphic> graphicList = overlayResult.getGraphics();
              if (graphicList != null && graphicList.size() > 0) {
                for (int graphicIndex = 0; graphicIndex < graphicList.size(); graphicIndex++) {
                  if (graphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                    vSelectedLocationGraphics.add(graphicList.get(graphicIndex));
                  }
                }
              }

              final ListenableFuture vFutureIdentifyLocationGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mLocationPinLayer, mClickPoint, 5.0, false, 99);
              vFutureIdentifyLocationGraphicsOverlayResult.addDoneListener(new Runnable() {
                @Override
                public void run() {
                  try {
                    IdentifyGraphicsOverlayResult locationgraphicsOverlayResult = (IdentifyGraphicsOverlayResult) vFutureIdentifyLocationGraphicsOverlayResult.get();
                    List<Graphic> locationgraphicList = locationgraphicsOverlayResult.getGraphics();
                    if (locationgraphicList != null && locationgraphicList.size() > 0) {
                      for (int graphicIndex = 0; graphicIndex < locationgraphicList.size(); graphicIndex++) {
                        if (locationgraphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                          vSelectedLocationGraphics.add(locationgraphicList.get(graphicIndex));
                        }
                      }
                    }
                    identifyFeatures(vSelectedLocationGraphics);
                  } catch (InterruptedException | ExecutionException exception) {
                    exception.printStackTrace();
                  }
                }
              });
            } catch (InterruptedException | ExecutionException exception) {
              exception.printStackTrace();
            }
          }
        });
      }

      // Starts one identify call per operational layer, all at once. Every operational layer must
      // be a FeatureLayer, since any other type fails the cast with a ClassCastException.
      private void identifyFeatures(final ArrayList<Graphic> selectedGraphics) {
        final ArrayList<IdentifyLayerResult> results = new ArrayList<>();
        final ArrayList<ArcGISFeature> selectedFeatures = new ArrayList<>();

        for (Layer mapLayer : mMapView.getMap().getOperationalLayers()) {
          FeatureLayer layer = (FeatureLayer) mapLayer;
          final ListenableFuture futureIdentifyLayer = mMapView.identifyLayerAsync(layer, mClickPoint, 5.0, false, 99);
          futureIdentifyLayer.addDoneListener(new Runnable() {
            @Override
            public void run() {
              try {
                IdentifyLayerResult layerResult = (IdentifyLayerResult) futureIdentifyLayer.get();
                // Each completed layer is counted here. The count is compared with the number of
                // operational layers to detect that all of them have answered.
                results.add(layerResult);
                List<GeoElement> resultGeoElements = layerResult.getElements();
                if (resultGeoElements.size() > 0) {
                  for (int elementIndex = 0; elementIndex < resultGeoElements.size(); elementIndex++) {
                    if (resultGeoElements.get(elementIndex) instanceof ArcGISFeature) {
                      selectedFeatures.add((ArcGISFeature) resultGeoElements.get(elementIndex));
                      // After several layers answer, this field holds the last feature reported by
                      // whichever layer finished last.
                      mSelectedArcGISFeature = (ArcGISFeature) resultGeoElements.get(elementIndex);
                    }
                  }
                } else {
                  // Any layer that reports no hits dismisses the open callout, even if another
                  // layer did report hits.
                  mCallout.dismiss();
                }
                // Only continue once every operational layer has reported back
                if (mMapView.getMap().getOperationalLayers().size() == results.size()) {
                  selectedFeatures(selectedFeatures, selectedGraphics);

                }
              } catch (Exception exception) {
                Log.e(getResources().getString(R.string.app_name), "Select feature failed: " + exception.getMessage());
              }
            }
          });
        }
      }
    });
  }

  /**
   * Runs once per unlock. If the visible area leaves the first base layer's full extent, each edge
   * whose two corners both lie outside is snapped to the bound. Example: bound x 0..100, view x
   * -20..50 with y inside gives x 0..50. The lock is set again whether or not the view moved.
   */
  private void updateMapBounds() {
    if (!mIsUpdateMapBoundLocked) {
      Envelope mapBoundEnv = mMapView.getMap().getBasemap().getBaseLayers().get(0).getFullExtent();
      Geometry extent = mMapView.getVisibleArea();
      if (!GeometryEngine.contains(mapBoundEnv, extent)) {
        // Corner points are built in the map view's spatial reference, so the base layer extent is
        // compared in that reference.
        Boolean isMinMinoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMin(), extent.getExtent().getYMin(), mMapView.getSpatialReference()));
        Boolean isMinMaxoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMin(), extent.getExtent().getYMax(), mMapView.getSpatialReference()));
        Boolean isMaxMinoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMax(), extent.getExtent().getYMin(), mMapView.getSpatialReference()));
        Boolean isMaxMaxoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMax(), extent.getExtent().getYMax(), mMapView.getSpatialReference()));

        Double xmin = extent.getExtent().getXMin();
        Double xmax = extent.getExtent().getXMax();
        Double ymin = extent.getExtent().getYMin();
        Double ymax = extent.getExtent().getYMax();
        xmin = isMinMinoutOFBound && isMinMaxoutOFBound ? mapBoundEnv.getXMin() : xmin;
        ymin = isMinMinoutOFBound && isMaxMinoutOFBound ? mapBoundEnv.getYMin() : ymin;
        xmax = isMaxMinoutOFBound && isMaxMaxoutOFBound ? mapBoundEnv.getXMax() : xmax;
        ymax = isMinMaxoutOFBound && isMaxMaxoutOFBound ? mapBoundEnv.getYMax() : ymax;

        Viewpoint vp = new Viewpoint(new Envelope(xmin, ymin, xmax, ymax, mMapView.getSpatialReference()));
        mMapView.setViewpoint(vp);
      }
      mIsUpdateMapBoundLocked = true;
    }
  }

  /**
   * One-shot: only acts while location mode is on and the location display has not started. It
   * places the manual location at the tapped point and then clears the mode flag.
   */
  private void startManualLocMode(){
    if(mIsLocModeEnabled && !mGISLocationService.isLocationDisplayStarted()){
      com.esri.arcgisruntime.geometry.Point manualLoc = mMapView.screenToLocation(mClickPoint);
      mGISLocationService.setManualLoc(manualLoc);
      mGISLocationService.locationDisplayStartAsync();
      setIamHereMapextenet(manualLoc);
      mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
      mIsLocModeEnabled = false;
    }
  }

  /**
   * Rules: no hits does nothing. Exactly one feature with no pins shows its callout. Exactly one
   * pin with no features selects a work order pin and opens its list, or shows a location callout
   * for any other pin. Every other mix shows the selection dialog, unless the first feature's
   * layer is marked false in mFeatureLayerInfo.
   */
  private void selectedFeatures(final ArrayList<ArcGISFeature> selectedFeatures, final ArrayList<Graphic> selectedGraphics) {
    if (selectedFeatures.size() == 0 && selectedGraphics.size() == 0) {
      return;
    }
    if (selectedFeatures.size() == 1 && selectedGraphics.size() == 0) {
      mSelectedArcGISFeature = selectedFeatures.get(0);
      showCallout(selectedFeatures.get(0));
    } else if (selectedFeatures.size() == 0 && selectedGraphics.size() == 1) {
      Graphic locPin = selectedGraphics.get(0);
      if (locPin.getGraphicsOverlay() == mWorkOrderPinLayer) {
        GISHelper.selectGraphic(mWorkOrderPinLayer, locPin);
        mMapView.setViewpointGeometryAsync(locPin.getGeometry());
        notifyWOList(locPin);
      } else {
        showLocationCallout(locPin);
      }
    } else {
      // Keys in mFeatureLayerInfo are service layer names lowercased with Locale.US, so the lookup
      // does not depend on the device locale.
      if (mFeatureLayerInfo.size() > 0 && !selectedFeatures.isEmpty() && !mFeatureLayerInfo.get(selectedFeatures.get(0).getFeatureTable().getLayerInfo().getServiceLayerName().toLowerCase(Locale.US))) {

      } else {
        showFeatureDialog(selectedFeatures, selectedGraphics);

      }
    }
  }

  private void initCallout() {
    // Callout properties are assigned before the map view's callout is fetched into mCallout.
    assignCalloutProperties();
    mCallout = mMapView.getCallout();
  }

  private void notifyWOList(final Graphic event) {
    final MapDataItem mapDataItem = MapData.getMapDataItem(event);
    final HashMap vUserinfo = new HashMap();
    final String vGISObjectID  = mapDataItem.GISObjectID == null ? "" : mapDataItem.GISObjectID;
    // The object ID is inserted without quotes, so GISOBJID is compared as a number.
    final String whereClause = "GISOBJID" + " IS NOT NULL AND " + "GISOBJID" + " = " + vGISObjectID;
    final QueryParameters query = new QueryParameters();
    query.setWhereClause(whereClause);
    query.setOutSpatialReference(mMapView.getSpatialReference());
    // At most one feature is returned, with its geometry in the map view's spatial reference and
    // limited to the configured extent.
    query.setMaxFeatures(1);
    query.setReturnGeometry(true);
    query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
    if (mapDataItem != null) {
      if (mapDataItem.layerId != null) {
        final FeatureLayer layer = getMapLayer(mapDataItem.layerId);
        if (layer != null) {

          final ListenableFuture<FeatureQueryResult> vResult = layer.getFeatureTable().queryFeaturesAsync(query);
          vResult.addDoneListener(new Runnable() {
            @Override
            public void run() {
              try {
                if (vResult.get() != null &&  vResult.get().iterator() != null && vResult.get().iterator().hasNext()) {
                  final ArcGISFeature vFeature = (ArcGISFeature) vResult.get().iterator().next();
                  // The feature is fully loaded before the callout is shown and the equipment
                  // lookup runs. The same object ID that located the feature is used to find the
                  // equipment code sent with OpenWOList.
                  vFeature.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                      mSelectedArcGISFeature = vFeature;
                      showCallout(vFeature);
                      R5OBJECTS objInfo = mGISDataController.getEquipmentDetails(vGISObjectID);
                      vUserinfo.put("EQUIPCODE", objInfo.OBJ_CODE);
                      notifyContainer(vUserinfo, NotificationMethod.OpenWOList);

                    }
                  });
                  vFeature.loadAsync();
                }
              } catch (Exception e1) {
                e1.printStackTrace();

              }
            }
          });

        }
      }
    }

  }


  /**
   * Expects mCalloutLayout to hold the EAM details at index 0 and the GIS details at index 1. Only
   * one of them is shown at a time, chosen by the two segment buttons, and EAM is selected first.
   * A view that already has a parent cannot be added again, so this should run once per callout
   * layout.
   */
  private void showSingleCalloutforPhone () {
    mCompleteLayout.addView(mSegmentforCallouts);

    // Both detail views are captured before removeAllViews, so the click handlers can re-add
    // whichever one is chosen.
    final View vEAMDetails = mCalloutLayout.getChildAt(0);
    final View vGISDetails = mCalloutLayout.getChildAt(1);

    mCalloutLayout.removeAllViews();

    mCalloutLayout.addView(vEAMDetails);

    mEAMEquipmentAttribute = mCompleteLayout.findViewById(R.id.btnEAMEquipmentAttribute);
    mGISFeatureAttribute = mCompleteLayout.findViewById(R.id.btnGISFeatureAttribute);
    mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
    mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
    mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
    mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));

    mEAMEquipmentAttribute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
        mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
        mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
        mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
        // Clearing first detaches the other detail view, so the chosen one becomes the only child.
        if (mCalloutLayout.getChildCount() > 0) {
          mCalloutLayout.removeAllViews();
        }
        mCalloutLayout.addView(vEAMDetails);
      }
    });

    mGISFeatureAttribute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
        mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.white));
        mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.white));
        mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
        if (mCalloutLayout.getChildCount() > 0) {
          mCalloutLayout.removeAllViews();
        }
        mCalloutLayout.addView(vGISDetails);
      }
    });
  }

}
