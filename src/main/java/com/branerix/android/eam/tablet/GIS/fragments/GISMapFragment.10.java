package com.branerix.android.eam.tablet.GIS.fragments;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.MultipointBuilder;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISAdvancedSearchDialog;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.RangeSlider;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GISMapFragment extends GISBaseFragment 
	implements IOnCompleteGpsLocationReceiver, 
	RecordViewInputHandler, 
	GISAuthorizationDelegate, 
	GISServiceDelegate,GISUserCredentialDialog.OnClickHandler{
	
	/**
	 * The state of the offline map files shown by the alert button: Red means the last sync has
	 * errors, Yellow means a sync is pending, and Green means it is clear.
	 */
	private enum LoadFilesIndicator {
		Red, 
		Green, 
		Yellow
	};
	
	private MapView mMapView;
	private GraphicsOverlay mSequencePinLayer;
	private GraphicsOverlay mWorkOrderPinLayer;
	
	public GISDataController mGISDataController;

	private GISLocationService mGISLocationService;

	private Boolean mIsCurrentLocInScope = true;

	private ImageButton mAlertBtn;
	private LoadFilesIndicator mLoadFilesIndicator;
	private GISMapConfiguration mMapConfig;
	private Button mAdjustHighLight;

	private String mAutoSyncError;
	private Boolean mIsUpdateMapBoundLocked = true;
	
	private ArcGISFeature mSelectedArcGISFeature;
	private FeatureTable mSelectedFeatureTable;
	private BigDecimal mSliderMax;
	private BigDecimal mSliderMin;
	private RangeSlider<Double> vRangeSlider;
	private GraphicsOverlay mLinearFeatureSelectionLayer;
	
	private FeatureLayer mFeatureLayer;
	private Boolean mIsFeatureUpdateMode = false;
	
	public enum NotificationMethod {
		OpenWOList, 
		CloseWOList, 
		ClearWOList, 
		FeatureLayerUpdates, 
		MapZoomEquipment, 
		ShowValidationError, 
		MapRefresh,
		showPendingLog,
		RefreshWoList,
		showErrorLog,
		clearMapFiles,
		MapConfigSelected
	}

	// Shows the button when the segment length is greater than the equipment class length
	private void validateSeEquipmentLengthButton(Button button){
		if(button.getVisibility() != View.VISIBLE){
			Map<String, Object> attributes = mSelectedArcGISFeature.getAttributes();
			String gisObjId = GISHelper.getGISOBJIDFromAttribute(attributes.get("GISOBJID"));
			R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
			BigDecimal assetLength = GISLinearAssetInfoHelper.getFeatureLength(equipment.OBJ_LINEARREFUOM, 
					getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));
			BigDecimal classLength = GenericUtility.getObjectLengthinBigDecimal(equipment.OBJ_CODE, equipment.OBJ_ORG);
			if ((classLength != null) && (assetLength.compareTo(classLength) == 1)) {
				button.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setAdjustHighlightWindowSize();
	}

	/**
	 * A field name other than the two point fields opens the popup with an empty LOVData.
	 */
	private void getLOVData(String fieldName) {
		if (fieldName == null) {
			return;
		}
		Map<String, Object> attributes = mSelectedArcGISFeature.getAttributes();
		String gisObjId = GISHelper.getGISOBJIDFromAttribute(attributes.get("GISOBJID"));
		R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
		LOVData data = new LOVData();

		if ("EVT_TOPOINT".equals(fieldName)) {			
			data = mGISDataController.getLinearReferencePointLOVDefinition(equipment, "EVT_TOPOINT");
		} else if ("EVT_FROMPOINT".equals(fieldName)) {			
			data = mGISDataController.getLinearReferencePointLOVDefinition(equipment, "EVT_FROMPOINT");
		}
		// This is set before the popup opens, so the selected position starts at 1.
		Variables.REC_POS_LOV = 1;
		setLOVWindowSize(data);		
	}

	/**
	 * The display text is parsed with the locale's decimal separator swapped for '.'. In a comma
	 * locale, "1,5" becomes BigDecimal 1.5. mSliderMax must already be set. Empty input clears the
	 * field but leaves mSliderMin and the slider as they were.
	 */
	private void setFromPointValue(String newValue) {
		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView()	.findViewById(R.id.llAdjustHighlight);
		EditText etMinValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMinValue);
		if (GenericUtility.isEmptyString(newValue)) {
			etMinValue.setText("");
			return;
		} else {
			etMinValue.setText(GISHelper.getDisplaySliderFieldValue(newValue));
			mSliderMin = new BigDecimal(UtilNum.replaceDecimalSeperator(
						GISHelper.getDisplaySliderFieldValue(newValue), 
						UtilNum.getDecimalSeparatorSign(), 
						'.'));
			// The from point may not pass the to point
			if (mSliderMin.compareTo(mSliderMax) == 1) {
				mSliderMin = mSliderMax;
				etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
			}
		}
		vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
	}

	/**
	 * Mirrors setFromPointValue. mSliderMin must already be set, and empty input leaves mSliderMax
	 * and the slider unchanged.
	 */
	private void setToPointValue(String newValue) {
		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
		EditText etMaxValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMaxValue);
		if (GenericUtility.isEmptyString(newValue)) {
			etMaxValue.setText("");
			return;
		} else {
			etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(newValue));
			mSliderMax = new BigDecimal(UtilNum.replaceDecimalSeperator(	GISHelper.getDisplaySliderFieldValue(newValue), UtilNum.getDecimalSeparatorSign(), '.'));
			// The to point may not fall below the from point
			if (mSliderMax.compareTo(mSliderMin) == -1) {
				mSliderMax = mSliderMin;
				etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
			}
		}
		vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
	}

	@Override
	public void notifyValueChange(String layoutID, String[] value) {
		switch (layoutID) {
		case "EVT_FROMPOINT":
			this.setFromPointValue(value[0]);
			break;
		case "EVT_TOPOINT":
			this.setToPointValue(value[0]);
			break;
		}
	}

	/**
	 * The popup is 320 dp wide, centred horizontally and then shifted 55 dp left. On a 1280 px
	 * screen at density 2, the width is 640 px and X = (1280 - 640) / 2 - 110 = 210. The top and
	 * the extra 500 of height are raw pixels.
	 */
	private void setLOVWindowSize(LOVData data) { 
		
		if(getView() != null) { 			
			
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			int widthpixel = (int) GenericUtility.convertDpToPixel(320, getActivity());
			int heightpixel = (int) GenericUtility.convertDpToPixel(160, getActivity());
			int X = (int) ((size.x - widthpixel) / 2)	- (int) GenericUtility.convertDpToPixel(55, getActivity());
			
			LovPopup lovPopup = new LovPopup(getActivity(), this, data);
			lovPopup.Show(getView()); 
			lovPopup.update(X, 150, widthpixel, heightpixel + 500);
		} 
	} 
	
	/**
	 * Sizes the adjust-highlight panel to 290 dp on phones and 320 dp elsewhere. The -55 left
	 * margin is in pixels, not dp, and is applied only under a FrameLayout parent.
	 */
	private void setAdjustHighlightWindowSize() { 
		int widthpixel = 0;
		int heightpixel = 0;
		if(getView() != null) {
			LinearLayout llAdjustLinear = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			if(Flags.ISPHONEAPP){
				widthpixel = (int) GenericUtility.convertDpToPixel(290, getActivity());
			}else{
				widthpixel = (int) GenericUtility.convertDpToPixel(320, getActivity());
			}
			heightpixel = (int) GenericUtility.convertDpToPixel(160, getActivity());
			llAdjustLinear.getLayoutParams().width = widthpixel;
			llAdjustLinear.getLayoutParams().height  = heightpixel;
			if(llAdjustLinear.getLayoutParams() instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llAdjustLinear.getLayoutParams();
				params.setMargins(-55, 0, 0, 0);
			}	
		} 
	}	
	
	/**
	 * The lock is lifted only for this one updateMapBounds call and is then restored. This keeps
	 * other callers from moving the map bounds.
	 */
	public void didRadiusChanged(NotificationData notification) {
		Double radius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(radius);
		mGISLocationService.commit();
		mIsUpdateMapBoundLocked = false;
		updateMapBounds();
		mIsUpdateMapBoundLocked = true;

		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("ISDRAWCIRCLE", "true");
		notifyContainer(userInfo, NotificationMethod.OpenWOList);
	}
	
	public void FeatureLayerSelection(NotificationData notification){
		mSelectedFeatureTable = (FeatureTable)notification.userInfo.get("DATA");
		mIsFeatureUpdateMode = true;
		enableSketchLayer();
				
	}
	
	public void CancelFeatureLayerSelection(NotificationData notification){
		mIsFeatureUpdateMode = false;
	}
	
	/**
	 * While the radius is still changing, the filter is updated without a commit. The commit
	 * happens in didRadiusChanged.
	 */
	public void didRadiusChanging(NotificationData notification) {
		Double radius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(radius);
	}
	
	public void searchAroundEquipment(R5OBJECTS equipment) {
		showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Equipment, equipment);
	}
	
	public void searchAroundLocation(String loc) {
		// Compares against the localized "My Location" text, so the current position is searched
		// only when the label matches in the active language.
		if (loc != null && loc.equals(GenericUtility.getString("My Location"))) {
			showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Location, null);
		} else {
			showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Address, loc);
		}
	}

	/**
	 * Reloads the current map config before committing the location service.
	 */
	public void updateRadiusOnMapFilter(NotificationData notification) {
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		mGISLocationService.commit();
	}

	public void refreshWorkOrder(NotificationData notification) {
		Double changedRadius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(changedRadius);
		mGISLocationService.commit();
	}

	public void hideSeekBar(NotificationData notification) {
		setVisibilitySeekBar(false);
	}
	
	/**
	 * Zooms to the feature of one equipment and, for a polyline, highlights the range of the named
	 * work order. The query returns at most one feature and only looks inside the configured map
	 * extent, so a feature outside it leaves the map unchanged.
	 */
	public void MapZoomEquipment(NotificationData notification) {

		String gisObjID = (String) notification.userInfo.get("GISOBJID");
		String eventCode = (String) notification.userInfo.get("EVT_CODE");
		Boolean isZoomed = (Boolean) notification.userInfo.get("ISZOOM");

		FeatureLayer layer = null;
		final MapDataItem dataItem = MapData.getMapDataItem(gisObjID, null, null);
		if (dataItem != null) {
			layer = getMapLayer(dataItem.layerId);
		}
		if(layer != null){
			// GISOBJID is concatenated without quotes, so it must be a numeric value for the where
			// clause to parse.
			String whereClause = "GISOBJID IS NOT NULL AND GISOBJID = " + gisObjID;
			QueryParameters query = new QueryParameters();
			query.setWhereClause(whereClause);
			query.setOutSpatialReference(mMapView.getSpatialReference());
			query.setMaxFeatures(1);
			query.setReturnGeometry(true);
			query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
			final ListenableFuture<FeatureQueryResult> result = layer.getFeatureTable().queryFeaturesAsync(query);
			result.addDoneListener(new Runnable() {
				@Override
				public void run() {

					try {
						if (result.get() != null) {
							if (result.get().iterator() != null) {
								if (result.get().iterator().hasNext()) {
									final ArcGISFeature feature = (ArcGISFeature) result.get().iterator().next();
									// The feature is loaded before its geometry is read. All map
									// work happens in this listener.
									feature.addDoneLoadingListener(new Runnable() {
										@Override
										public void run() {
											Graphic pin = MapData.getGraphic(dataItem);
											mLinearFeatureSelectionLayer.getGraphics().clear();
											GISHelper.clearAllSelections(mMapView.getMap().getOperationalLayers());
											GISHelper.selectGraphic(mWorkOrderPinLayer, pin);
											if(feature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
												// Only the first work order whose code matches is
												// highlighted. The pin then moves to that work
												// order's from point.
												for (R5EVENTS event : dataItem.workorders) {
													if (eventCode.equals(event.EVT_CODE)) {
														LinearUnit linearUnit;
														if(!GenericUtility.isStringBlank(event.LINEARREFUOM)){
															linearUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(event.LINEARREFUOM);
														}else{
															linearUnit = new LinearUnit(LinearUnitId.METERS);
														}
														
														Double fromPoint = Double.parseDouble(event.EVT_FROMPOINT);
														
														int fromPointMeter = GISLinearAssetInfoHelper.convertLengthToMeters(fromPoint,linearUnit);
														int toPointMeter = GISLinearAssetInfoHelper.convertLengthToMeters(Double.parseDouble(event.EVT_TOPOINT),linearUnit);														
														
														// The bounds were already converted to whole metres,
														// so they are passed in metres.
														adjustLinearFeatureSelectionHighlight(feature, 
																Double.parseDouble(String.valueOf(fromPointMeter)), 
																Double.parseDouble(String.valueOf(toPointMeter)),
																new LinearUnit(LinearUnitId.METERS), new BigDecimal(fromPoint.doubleValue()));
														pin = MapData.getGraphic(dataItem, event.EVT_FROMPOINT);
														break;
													}
												}
											}else{
												mAdjustHighLight.setVisibility(View.GONE);
											}
											showCallout((ArcGISFeature) feature);
											GISHelper.showCalloutWithZoom(pin, mMapView, (ArcGISFeature)feature);
										}
									});
									feature.loadAsync();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	private void assignLinearFeatureSelectionProperties(ArcGISFeature feature, Double fromPoint, Double toPoint,
			LinearUnit unit, BigDecimal offset) {
		feature.getFeatureTable().getFeatureLayer().clearSelection();
		adjustLinearFeatureSelectionHighlight(feature, fromPoint, toPoint, unit, offset);
	}

	/**
	 * Draws the single linear highlight. Every selection on the feature, pin and highlight layers
	 * is cleared first, so only one highlight shows at a time. Needs the fragment's view to exist,
	 * because it writes the from and to values into the adjust panel.
	 */
	private void adjustLinearFeatureSelectionHighlight(Feature feature, Double fromPoint, Double toPoint,
			LinearUnit unit, BigDecimal offset) {
		mFeatureLayer.clearSelection();
		mWorkOrderPinLayer.clearSelection();
		mSequencePinLayer.clearSelection();
		mLinearFeatureSelectionLayer.clearSelection();
		mLinearFeatureSelectionLayer.getGraphics().clear();

		double fromMeters = unit.convertTo(new LinearUnit(LinearUnitId.METERS), fromPoint);
		double toMeters = unit.convertTo(new LinearUnit(LinearUnitId.METERS), toPoint);
		if (offset == null) {
			offset = new BigDecimal(0);
		}
		// The offset is subtracted after both bounds are converted to metres. With from 150 m, to
		// 200 m and offset 100, the drawn segment runs from 50 m to 100 m along the line. A null
		// offset counts as 0.
		Polyline highlightedSegment = getPolylineHighlightedSegment(feature.getGeometry(),
				fromMeters - offset.doubleValue(), toMeters - offset.doubleValue());
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
				mLinearFeatureSelectionLayer.getSelectionColor(), 1.0F);

		HashMap<String, Object> attributes = new HashMap<String, Object>();
		String gisObjId = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
		if (gisObjId != null) {
			attributes.put("GISOBJID", gisObjId);
		}
		R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
		// Rounding applies only when the equipment is found. It changes the stored attributes and
		// the text fields, but not the drawn geometry, which already used the unrounded values.
		if (equipment != null && gisObjId != null) {
			fromPoint = UtilNum.round(fromPoint.doubleValue(),
					GenericUtility.getObjectPrecision(equipment.OBJ_CODE, equipment.OBJ_ORG), 5);
			toPoint = UtilNum.round(toPoint.doubleValue(),
					GenericUtility.getObjectPrecision(equipment.OBJ_CODE, equipment.OBJ_ORG), 5);
		}
		attributes.put("FROMPOINT", fromPoint);
		attributes.put("TOPOINT", toPoint);

		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
		EditText etMinValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMinValue);
		EditText etMaxValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMaxValue);
		etMinValue.setText(GISHelper.getDisplaySliderFieldValue(fromPoint.toString()));
		etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(toPoint.toString()));

		Graphic highlight = new Graphic(highlightedSegment, attributes, lineSymbol);
		mLinearFeatureSelectionLayer.getGraphics().add(highlight);
		highlight.setSelected(true);
	}

	/**
	 * Walks only the first part of the densified line and uses each point's index as its distance
	 * in metres from the start. Bounds are exclusive, so from 10 and to 20 keeps points 11 to 19,
	 * and a range of one metre or less yields an empty polyline.
	 */
	private Polyline getPolylineHighlightedSegment(Geometry geometry, Double fromMeters, Double toMeters) {
		Polyline polyline = (Polyline) geometry;
		// Densified to one point per metre, so a point's index approximates its distance in metres
		Multipart densified = (Polyline) GeometryEngine.densifyGeodetic(geometry, 1.0,
				new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);
		PointCollection segmentPoints = new MultipointBuilder(polyline.getSpatialReference()).getPoints();
		ImmutablePartCollection parts = densified.getParts();
		int index = 0;
		for (com.esri.arcgisruntime.geometry.Point point : parts.get(0).getPoints()) {
			double distance = index;
			// Strict comparisons drop points lying exactly on either bound.
			if (distance > fromMeters && distance < toMeters) {
				segmentPoints.add(point);
			}
			index++;
		}
		return new Polyline(segmentPoints);
	}

	public void MapRefresh(NotificationData notification) {
		
		mGISDataController.getAllWorkOrders();
		
	}


	/**
	 * Shows an alert as a side effect when the current location lies outside the map.
	 */
	private Boolean isCurLocInScope() {
		if (!mIsCurrentLocInScope) {
			showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
			return false;
		}
		return true;
	}
// ===== Map Offline ================//
	public void showLoadFilesIndicator(Boolean syncPending) {
		if(getView() == null || !mMapConfig.isOffline) return;
		mAlertBtn = (ImageButton) getView().findViewById(R.id.ibAlertBtn);
		if(mAlertBtn == null){
			return;
		}
		if(syncPending){
			mLoadFilesIndicator = LoadFilesIndicator.Yellow;
			mAlertBtn.setImageResource(R.drawable.alert_pending);
			mAlertBtn.setVisibility(View.VISIBLE);
		}else{
			mAutoSyncError = mMapConfig.lastSyncErrors;
			if(GenericUtility.isStringBlank(mAutoSyncError)){
				mLoadFilesIndicator = LoadFilesIndicator.Green;
				mAlertBtn.setImageResource(R.drawable.alert_green);
			}else{
				mLoadFilesIndicator = LoadFilesIndicator.Red;
				mAlertBtn.setImageResource(R.drawable.alert_red);
			}
			mAlertBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Nothing happens before the indicator has been set. Only green reloads the map files; red and
	 * yellow just explain their state.
	 */
	private void onClickFilesIndicator(){
		if(mLoadFilesIndicator != null){
			if(mLoadFilesIndicator == LoadFilesIndicator.Red){
				Utility.showAlertBox(mAutoSyncError);
			}else if(mLoadFilesIndicator == LoadFilesIndicator.Yellow){
				Utility.showAlertBox(GenericUtility.getString("Sync is in progress. Please try again once the current sync operation is complete."));
			}else if(mLoadFilesIndicator == LoadFilesIndicator.Green){
				reloadMapFiles();
			}
		}
	}
	
		
}
