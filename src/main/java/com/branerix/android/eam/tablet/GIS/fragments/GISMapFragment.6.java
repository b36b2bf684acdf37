package com.branerix.android.eam.tablet.GIS.fragments;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ProximityResult;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISAttributeCallout;
import com.branerix.android.eam.tablet.GIS.GISEquipmentCallout;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.GISLocationCallout;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GISMapFragment extends GISBaseFragment
		implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate,
		GISUserCredentialDialog.OnClickHandler {

	private View mDivider;
	private GISMapConfiguration mMapConfig;
	private ArcGISFeature mSelectedArcGISFeature;
	private Point mClickPoint;
	private MapView mMapView;
	private GraphicsOverlay mAddressPinLayer, mSequencePinLayer, mWorkOrderPinLayer;
	private FeatureLayer mFeatureLayer;
	private Callout mCallout;
	private LinearLayout mCalloutLayout, mSegmentforCallouts, mCompleteLayout;
	private LinearLayout mWarningLayout;
	public GISDataController mGISDataController;
	private String mGISObjectID;
	private SearchView mSearchView;
	private GISFeatureSelectionDialog mFeatureSelectDialog;
	private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();
	private Boolean mIsFeatureUpdateMode = false;
	private GraphicsOverlay mLinearFeatureSelectionLayer;
	private Button mAdjustHighLight;

	private void assignCalloutProperties() {
		mCompleteLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCompleteLayout.setOrientation(LinearLayout.VERTICAL);
		mCompleteLayout.setLayoutParams(layoutparams);

		// The segment layout is inflated only on phones.
		if(Flags.ISPHONEAPP){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSegmentforCallouts = (LinearLayout)inflater.inflate(R.layout.segmentforcallouts, null);
		}


		mCalloutLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mCalloutLayout.setOrientation(LinearLayout.HORIZONTAL);
		mCalloutLayout.setLayoutParams(layoutparams1);

		mDivider = new View(mContainerActivity.getApplicationContext());
		// The divider is 3 pixels high and spans the full callout width.
		mDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
		mDivider.setBackgroundColor(getResources().getColor(R.color.inforGray1));
		mCompleteLayout.addView(mDivider);

		mWarningLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams lpraram;
		// On phones the warning row fills its parent; on tablets it is a fixed 50 pixels high.
		if(Flags.ISPHONEAPP){
			lpraram= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			lpraram= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
		}
		mWarningLayout.setLayoutParams(lpraram);
		mCompleteLayout.addView(mWarningLayout);


	}

	private void showFeatureDialog(ArrayList<ArcGISFeature> features, ArrayList<Graphic> graphics) {

		FragmentManager fm = getFragmentManager();
		// A new dialog is created and shown only while mFeatureSelectDialog is null. While the
		// field still holds a dialog, later calls show nothing.
		if (mFeatureSelectDialog == null) {
			mFeatureSelectDialog = new GISFeatureSelectionDialog();
			mFeatureSelectDialog.setFeatureList(features);
			mFeatureSelectDialog.setGraphicsList(graphics);
			mFeatureSelectDialog.show(fm, "");
			mFeatureSelectDialog.mObserver = this;
		}

	}

	private void showCallout(ArcGISFeature feature) {
		boolean returnBool = true;

		if (mFeatureLayerInfo.size() > 0) {

			String fLayer = feature.getFeatureTable().getLayerInfo().getServiceLayerName();
			// A callout is shown only when this map is empty or maps the feature's layer to true;
			// a false entry clears that layer's selection and returns. Keys are compared in
			// lowercase with Locale.US, so the match does not depend on the device locale.
			returnBool = mFeatureLayerInfo.get(fLayer.toLowerCase(Locale.US));

			if (!returnBool) {
				feature.getFeatureTable().getFeatureLayer().clearSelection();
				return;

			}
		}

		// All three containers are emptied so views from the previous feature do not pile up. This
		// also removes the divider and warning row added in assignCalloutProperties; they are
		// added back below only when the length warning applies.
		mCalloutLayout.removeAllViews();
		mWarningLayout.removeAllViews();
		mCompleteLayout.removeAllViews();

		mGISObjectID = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
		R5OBJECTS equipmentDetails = new GISDataController().getEquipmentDetails(mGISObjectID);
		// This must be set before loadDataEquipCallout, which reads the selected feature's layer
		// name.
		mSelectedArcGISFeature = feature;

		if (equipmentDetails != null) {
			// The equipment callout goes in at index 0 and the attribute callout is appended after
			// it. With equipment data, child 0 is equipment and child 1 is attributes; the refresh
			// paths in both loaders rely on this order.
			loadDataEquipCallout(equipmentDetails, false);
		}

		List<Field> fieldListForFeatureLayer = feature.getFeatureTable().getEditableAttributeFields();
		loadDataGISCallout(feature.getAttributes(), fieldListForFeatureLayer, false);
		if(Flags.ISPHONEAPP && mCalloutLayout.getChildCount() > 1){
			showSingleCalloutforPhone();
		}


		// The callout row is added before any divider and warning, so the length warning appears
		// below it.
		mCompleteLayout.addView(mCalloutLayout);
		// A point anchors at its extent center. A polygon or polyline anchors at its coordinate
		// nearest the last tap, or nearest its extent center when no tap is recorded.
		if (feature.getGeometry().getGeometryType() == GeometryType.POINT) {
			mCallout.setLocation(feature.getGeometry().getExtent().getCenter());

		} else if (feature.getGeometry().getGeometryType() == GeometryType.POLYGON) {

			ProximityResult result = GeometryEngine.nearestCoordinate(feature.getGeometry(),
					feature.getGeometry().getExtent().getCenter());

			if (mClickPoint != null) {

				com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(mClickPoint);
				result = GeometryEngine.nearestCoordinate(feature.getGeometry(), mapPoint);

			}
			mCallout.setLocation(result.getCoordinate());

		} else if (feature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {

			ProximityResult result = GeometryEngine.nearestCoordinate(feature.getGeometry(),
					feature.getGeometry().getExtent().getCenter());

			if (mClickPoint != null) {

				com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(mClickPoint);
				// The tap location is projected into the feature's spatial reference so
				// nearestCoordinate compares coordinates in one system.
				Geometry screenClickedGeometry = GeometryEngine.project(mapPoint, feature.getGeometry().getSpatialReference());

				com.esri.arcgisruntime.geometry.Point pp = screenClickedGeometry.getExtent().getCenter();
				result = GeometryEngine.nearestCoordinate(feature.getGeometry(), pp);

			}

			mCallout.setLocation(result.getCoordinate());

			if (equipmentDetails != null) {
				BigDecimal calculatedLength = GISLinearAssetInfoHelper.getFeatureLength(
						equipmentDetails.OBJ_LINEARREFUOM, getLinearFeatureLength(feature.getGeometry()));
				BigDecimal objectLength = GenericUtility.getObjectLengthinBigDecimal(equipmentDetails.OBJ_CODE,
						equipmentDetails.OBJ_ORG);
				// With no stored object length, the calculated length is compared against itself.
				if (objectLength == null) {
					objectLength = calculatedLength;
				}

				boolean isWithinRange = GenericUtility.getValidLengthLimit(calculatedLength, objectLength);

				if (!isWithinRange) {
					mDivider.setVisibility(View.VISIBLE);
					mWarningLayout.setVisibility(View.VISIBLE);
					TextView lengthWarning = new TextView(mContainerActivity.getApplicationContext());
					BigDecimal roundedCalculatedLength = UtilNum.round(calculatedLength,
							UtilNum.convertStringToInt(equipmentDetails.OBJ_LINEARREFPRECISION),
							5);
					BigDecimal roundedobjectLength = UtilNum.round(objectLength,
							UtilNum.convertStringToInt(equipmentDetails.OBJ_LINEARREFPRECISION),
							5);
					String roundedCalcString = UtilNum.trimDecimalZero(String.valueOf(roundedCalculatedLength));
					String objectLengthString = UtilNum.trimDecimalZero(String.valueOf(roundedobjectLength));
					String warningText = GenericUtility.getString(
							"Notify the system administrator because the EAM length of " + objectLengthString
							+ "  may be significantly different than the GIS length of " + roundedCalcString + ".");
					lengthWarning.setText(warningText);
					mWarningLayout.setOrientation(LinearLayout.HORIZONTAL);
					ImageView warningImage = new ImageView(getActivity());
					warningImage.setImageResource(R.drawable.icn_warn);

					LinearLayout.LayoutParams params;
					// Phones use smaller warning text and a 40-pixel icon; tablets use a 30-pixel
					// icon.
					if(Flags.ISPHONEAPP){
						lengthWarning.setTextSize(11);
						params = new LinearLayout.LayoutParams(40, 40);
					}else{
						params = new LinearLayout.LayoutParams(30, 30);
					}


					warningImage.setPadding(5, 5, 5, 5);

					warningImage.setLayoutParams(params);
					mWarningLayout.addView(warningImage);
					lengthWarning.setTextColor(getResources().getColor(R.color.inforOrange));
					mWarningLayout.addView(lengthWarning);

					// The divider and warning row were removed from mCompleteLayout above, so they
					// are added again here, after the callout row.
					mCompleteLayout.addView(mDivider);
					mCompleteLayout.addView(mWarningLayout);

				} else {
					mDivider.setVisibility(View.GONE);
					mWarningLayout.setVisibility(View.GONE);
				}

			}

		}

		Callout.Style calloutStyle = new Callout.Style(getActivity());
		calloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
		calloutStyle.setBorderColor(Color.GRAY);

		mCallout.setStyle(calloutStyle);
		// This animates the callout without animating or recentering the map.
		Callout.ShowOptions options = new Callout.ShowOptions(true, false, false);
		mCallout.setShowOptions(options);

		mCallout.setContent(mCompleteLayout);

		mCallout.show();

	}

	private void showLocationCallout(Graphic geoResultGraphic) {

		mCalloutLayout.removeAllViews();
		Map<String, Object> mapData = new HashMap<>();
		// The address is stored under an empty key, so the location callout gets one entry holding
		// only the matched address.
		mapData.put("", geoResultGraphic.getAttributes().get("match_addr").toString());
		loadDataLocationCallout(mapData);
		mCallout.setLocation(geoResultGraphic.getGeometry().getExtent().getCenter());
		Callout.Style calloutStyle = new Callout.Style(getActivity());
		calloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
		calloutStyle.setBorderColor(Color.GRAY);
		mCallout.setStyle(calloutStyle);
		Callout.ShowOptions options = new Callout.ShowOptions(true, false, false);
		mCallout.setShowOptions(options);
		mCallout.setContent(mCalloutLayout);
		mCallout.show();

	}

	private void loadDataEquipCallout(R5OBJECTS equipment, boolean isRefresh) {

		if (equipment != null) {
			if (isRefresh) {
				// On refresh the old equipment callout is the view at index 0 and is replaced in
				// the same slot.
				mCalloutLayout.removeViewAt(0);
			}

			HashMap<String, Object> recordViewData = mGISDataController.getRecordViewData(equipment);
			Set<String> keys = recordViewData.keySet();
			// The key and value iterators come from the same unmodified HashMap, so they walk in
			// matching order and renderUI can pair them by position.
			Iterator<String> it = keys.iterator();

			Collection<Object> values = recordViewData.values();
			Iterator<Object> vit = values.iterator();

			GISEquipmentCallout equipcallOut = new GISEquipmentCallout(getActivity());
			equipment.OBJ_GISLAYER = mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName();
			equipcallOut.setEquipment(equipment);
			equipcallOut.renderUI(it, vit);
			equipcallOut.mObserver = this;
			equipcallOut.setVisibleArea(mMapView.getVisibleArea());
			mCalloutLayout.addView(equipcallOut, 0);
		}

	}
	private void loadDataLocationCallout(Map<String, Object> values) {

		Set<String> keys = values.keySet();
		Collection<Object> vlist = values.values();
		Iterator<String> it = keys.iterator();
		Iterator<Object> vit = vlist.iterator();

		GISLocationCallout geoLocationCallOut = new GISLocationCallout(this.getActivity());
		geoLocationCallOut.renderUI(it, vit);
		geoLocationCallOut.mObserver = this;
		mCalloutLayout.addView(geoLocationCallOut);

	}

	private void loadDataGISCallout(Map<String, Object> values, List<Field> fields, boolean isRefresh) {

		if (isRefresh) {

			// With two children the attribute callout is at index 1, after the equipment callout.
			// With one child it is the only view, at index 0.
			if(mCalloutLayout.getChildCount() > 1){
				mCalloutLayout.removeViewAt(1);
			}else if (mCalloutLayout.getChildCount() > 0){
				mCalloutLayout.removeViewAt(0);
			}

		}
		Set<String> keys = values.keySet();
		Collection<Object> vlist = values.values();
		Iterator<String> it = keys.iterator();
		Iterator<Object> vit = vlist.iterator();

		ArrayList<Field> fieldCollection = new ArrayList<>();
		for (int i = 0; i < fields.size(); i++) {
			fieldCollection.add(fields.get(i));
		}

		// Passing the list For Assigning the Field Type.

		GISAttributeHelper.assignFieldType(fieldCollection);

		GISAttributeCallout attributeCallOutView = new GISAttributeCallout(this.getActivity());
		attributeCallOutView.renderUI(it, vit);
		attributeCallOutView.mObserver = this;
		mCalloutLayout.addView(attributeCallOutView);
	}

	/**
	 * Pin image by label length: over 25 characters uses huge, 21–25 xxxlarge, 16–20 xxlarge,
	 * 11–15 xlarge, 9–10 large, 8 or fewer the base pin. For example, a 12-character label uses
	 * equipment_pin_xlarge.
	 */
	private BitmapDrawable createEquipmentPinGraphic(String pinLabelText, String calloutCustomTextColor) {

		Bitmap calloutImage = null;

		int strLength = pinLabelText.length();

		// Longer labels get a wider pin image.

		if (strLength > 25) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_huge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 20) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xxxlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 15) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xxlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 10) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 8) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_large, pinLabelText,
					calloutCustomTextColor);

		} else {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin, pinLabelText,
					calloutCustomTextColor);

		}

		BitmapDrawable bd = new BitmapDrawable(getResources(), calloutImage);

		return bd;
	}

	public void DismissCallout(NotificationData notifyItem) {
		mCallout.dismiss();

	}

	public void EditFeatureGeometry(NotificationData notifyItem) {

		// Geometry editing is refused under a Lite runtime license, even when the feature table
		// allows updates.
		Boolean mIsRuntimeLite = ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE;

		if (mSelectedArcGISFeature.getFeatureTable().canUpdate(mSelectedArcGISFeature)
				&& mSelectedArcGISFeature.getFeatureTable().canEditGeometry()
				&& mSelectedArcGISFeature.getFeatureTable().canEditGeometry() && !mIsRuntimeLite) {

			mCallout.dismiss();
			// Update mode is switched on before the sketch layer is enabled, and the callout is
			// dismissed first so it does not cover the sketch.
			mIsFeatureUpdateMode = true;
			enableSketchLayer();
		} else {
			String msg = GenericUtility.getString(
					"You do not have permissions to perform this function. The following Capability checkboxes must be selected for the feature server")
					+ ": " + GenericUtility.getString("Update and Allow Geometry Updates") + ".";
			DialogUtility.showAlertDialog(getView(), msg, GenericUtility.getString("OK"),
					GenericUtility.getString("EAM Mobile"));

		}

	}

	public void EditFeatureAttributes(NotificationData notifyItem) {

		// The fragment, feature and add-mode flag are passed through static fields rather than the
		// intent. They are set before startActivity.
		GISEditFeatureDialogActivity.mGISMapFragment = this;
		GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
		GISEditFeatureDialogActivity.mIsAddMode = false;
		Intent editFeatureIntent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);

		List<Field> array = mSelectedArcGISFeature.getFeatureTable().getEditableAttributeFields();
		ArrayList<Field> fields = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {
			fields.add(array.get(i));
		}

		GISAttributeHelper.assignFieldType(fields);

		// Values Collection
		Map<String, Object> mapValues = mSelectedArcGISFeature.getAttributes();
		Set<String> mapKeys = mapValues.keySet();
		Collection<Object> mapValuesCollection = mapValues.values();
		Iterator<String> it = mapKeys.iterator();
		Iterator<Object> vit = mapValuesCollection.iterator();
		ArrayList<String> keysNames = new ArrayList<>();
		ArrayList<Object> valuesNames = new ArrayList<>();

		// Keys and values are copied in the map's own iteration order, so index i of GISKeys pairs
		// with index i of GISValue.
		while (it.hasNext()) {
			keysNames.add(it.next());
		}

		while (vit.hasNext()) {
			valuesNames.add(vit.next());
		}

		editFeatureIntent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
		editFeatureIntent.putExtra("GISKeys", keysNames);
		editFeatureIntent.putExtra("GISValue", valuesNames);
		editFeatureIntent.putExtra("LAYERNAME",
				mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
		// The location sent is the center of the feature's extent, in the feature's own
		// coordinates.
		editFeatureIntent.putExtra("XLOCATION",
				mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
		editFeatureIntent.putExtra("YLOCATION",
				mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());

		startActivity(editFeatureIntent);

	}

	public void highlightSelectedAddress(NotificationData notifyItem) {

		// Get the actual latitude and longitude of the selected address.
		mCallout.dismiss();
		// This expects a GeocodeResult stored under the "highlightSelectedAddress" key.
		final GeocodeResult vGeocodedLocation = (GeocodeResult) notifyItem.userInfo.get("highlightSelectedAddress");
		final com.esri.arcgisruntime.geometry.Point vPinPoint = vGeocodedLocation.getDisplayLocation();
		final Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gis_address_pin);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		final PictureMarkerSymbol vEquipPinSymbol = new PictureMarkerSymbol(bd);
		vEquipPinSymbol.loadAsync();

		// The pin graphic is added only after its symbol finishes loading. The old address pin is
		// cleared first, so at most one address pin is left.
		vEquipPinSymbol.addDoneLoadingListener(new Runnable() {

			@Override
			public void run() {
				Graphic equipPinGraphic = new Graphic(vPinPoint, vGeocodedLocation.getAttributes(), vEquipPinSymbol);
				mAddressPinLayer.getGraphics().clear();

				mAddressPinLayer.getGraphics().add(equipPinGraphic);

			}
		});

		// Animated Zoom or Pan to Pin Point.
		mMapView.setViewpointCenterAsync(vPinPoint, 700.00000);
		// The keyboard opened by the search view is hidden so it does not cover the map.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

	}


	private void showSearchCalloutandHighlightPin(ArcGISFeature searchFeature, R5OBJECTS myEquipment,
	                                              boolean isLinearFeature) {

		// All earlier highlights, pins and the open callout are cleared before the searched
		// feature is shown, so only it stays marked.
		mAddressPinLayer.getGraphics().clear();
		mCallout.dismiss();
		mFeatureLayer.clearSelection();
		mWorkOrderPinLayer.clearSelection();
		mSequencePinLayer.clearSelection();
		mLinearFeatureSelectionLayer.clearSelection();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		mSelectedArcGISFeature = searchFeature;
		showCallout(searchFeature);

		MapData.getMapDataItem(myEquipment.OBJ_GISOBJID.toString(), null, null);

		// Show the Adjust Line Button if the Line Graphic
		// was selected.

		if (searchFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {

			// The adjust-highlight button applies only to polylines and is hidden for every other
			// geometry.
			showadjusthighlightUI(searchFeature);

		} else {
			mAdjustHighLight.setVisibility(View.GONE);
		}

		// Zoom to the feature and show its callout unless it is a linear feature.

		if (!isLinearFeature) {
			// Only non-linear features are zoomed to here.
			GISHelper.showCalloutWithZoom(null, mMapView, searchFeature, 0);
		}
	}

}
