/*
 * Collects static helpers for the tablet GIS map screens: turning slider positions into search
 * radii, moving the map viewpoint and selecting pins, graphics and features, building layer
 * visibility lists, drawing labelled pin bitmaps, reading dispatch sequence numbers from the local
 * database, and handling OAuth sign-in for the map services. The radius and slider methods read
 * the current map configuration from GISSettingsManager, so it must be loaded before they are
 * called. The two async feature methods report back through GenericUtility.notify, passing a
 * NotificationMethod constant and a map whose data key holds the result. The OAuth methods share
 * one preference entry that holds the encrypted credential cache.
 */
package com.branerix.android.eam.tablet.GIS.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeatureTable;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.DefaultAuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.OAuthConfiguration;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.enumcls.GISIsolationColor;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISNonconformityMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; the only shared state it touches lives in GISSettingsManager, the default shared
 * preferences and the ArcGIS AuthenticationManager.
 */
public class GISHelper {

	/**
	 * Each constant names the notification sent by the async method of the same name, so an
	 * observer can tell which result arrived.
	 */
	public enum NotificationMethod {
		didGetUpdatedFeaturesCountAsync, didGetUpdatedFeaturesAsync
	}
	
	
	/**
	 * Maps a slider position linearly onto the configured radiusMin to radiusMax range, then
	 * converts to metres: 1609.34 per unit when radiusUOM is 1, otherwise 1000. Example with min
	 * 1, max 11, step 100, progress 50: 1 + 10 * 0.5 = 6, giving 9656.04 or 6000 metres.
	 */
	public static Double calculateRadiusInMeters(int progressedValue, int step){
		Double minValue = GISSettingsManager.getCurrentMapConfig().radiusMin;
		Double maxValue = GISSettingsManager.getCurrentMapConfig().radiusMax;
		// Multiplying step by 1.0 forces floating-point division; plain int division would give 0
		// for every position below step.
		Double radius = minValue + (maxValue - minValue) * (progressedValue/(1.0*step));
		if(GISSettingsManager.getCurrentMapConfig().radiusUOM == 1){
			return radius * 1609.34;
		}else{
			return radius * 1000;
		}
		
	}
	
	/**
	 * Converts an already chosen radius, in the configured unit, to metres using the same factors
	 * as the slider version; null passes through unchanged.
	 */
	public static Double calculateRadiusInMeters(Double value){
		if (value == null){
			return null;
		}else{
			if(GISSettingsManager.getCurrentMapConfig().radiusUOM == 1){
				return value * 1609.34;
			}else{
				return value * 1000;
			}
			
		}
	}
	
    
    /**
     * Same linear mapping as calculateRadiusInMeters but left in the configured unit, for display
     * next to the slider.
     */
    public static Double calculateRadius(int progressedValue, int step){
    	Double minValue = GISSettingsManager.getCurrentMapConfig().radiusMin;
		Double maxValue = GISSettingsManager.getCurrentMapConfig().radiusMax;
    	return minValue + (maxValue - minValue) * (progressedValue/(1.0*step));
    }
	
    /**
     * highlights selected pin with zoom
     * @param pin
     * @param mapview
     * @param feature
     */
	public static void highlightsPinWithZoom(Graphic pin, MapView mapview, Feature feature){
		// Polylines are centred on the pin's own geometry rather than the feature's extent; a null
		// pin leaves the viewpoint and selection untouched. The 700 is the target map scale.
		if (pin != null && feature.getGeometry().getGeometryType() != GeometryType.POLYLINE){
			mapview.setViewpointCenterAsync(feature.getGeometry().getExtent().getCenter(), 700);
		}else if (pin != null && feature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
			mapview.setViewpointCenterAsync(pin.getGeometry().getExtent().getCenter(),700);
		}
		if (pin != null){
			pin.setSelected(true);
		}
	}
	
	/**
	 * shows callout with zoom
	 * @param pin
	 * @param mapview
	 * @param feature
	 */
	
	public static void showCalloutWithZoom(Graphic pin, MapView mapview, final Feature feature, int envelopYOffset){
		// Unlike highlightsPinWithZoom, the zoom runs even when pin is null; the pin is only
		// needed for the selection step below.
		if (feature.getGeometry().getGeometryType() != GeometryType.POLYLINE){
			mapview.setViewpointCenterAsync(feature.getGeometry().getExtent().getCenter(), 700);
		}else if (feature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
			// Polylines are fitted to their whole extent instead of centred, with the bottom edge
			// trimmed by envelopYOffset through getModifiedEnvelope.
			mapview.setViewpointGeometryAsync(getModifiedEnvelope(feature.getGeometry(), envelopYOffset));
		}
		if (pin != null){
			pin.setSelected(true);
		}
	}
	
	/**
	 * Returns the geometry's extent with only yMin moved by envelopYOffset, in the geometry's
	 * spatial reference. Example: y range 100 to 500 with offset 50 becomes 150 to 500; a negative
	 * offset extends the envelope downward instead.
	 */
	public static Envelope getModifiedEnvelope(Geometry geometry, int envelopYOffset){
		double minX = geometry.getExtent().getXMin();
		double minY = geometry.getExtent().getYMin();
		double maxX = geometry.getExtent().getXMax();
		double maxY = geometry.getExtent().getYMax();
		minY = minY + envelopYOffset;
		return new Envelope(minX, minY, maxX, maxY, geometry.getSpatialReference());
	}
	
	/**
	 * Offset 0 makes the polyline envelope equal the feature's plain extent.
	 */
	public static void showCalloutWithZoom(Graphic pin, MapView mapview, final Feature feature){
		GISHelper.showCalloutWithZoom(pin, mapview, feature,0);
	}
	
	/**
	 * Same as highlightsPinWithZoom except that non-polyline features are centred without a scale,
	 * so the current zoom level is kept.
	 */
	public static void highlightsPin(Graphic pin, MapView mapview, Feature feature){
		if (pin != null && feature.getGeometry().getGeometryType() != GeometryType.POLYLINE){
			mapview.setViewpointCenterAsync(feature.getGeometry().getExtent().getCenter());
		}else if (pin != null && feature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
			mapview.setViewpointCenterAsync(pin.getGeometry().getExtent().getCenter(),700);
		}
		if (pin != null){
			pin.setSelected(true);
		}
	}
	
	/**
	 * Select a feature programmatically
	 * @param feature
	 */
	public static void selectFeature (Feature feature, LayerList layers){
		// Clearing every layer first keeps at most one feature selected across the whole map.
		clearAllSelections(layers);
		feature.getFeatureTable().getFeatureLayer().selectFeature(feature);
	}
	
		public static void clearAllSelections(LayerList layers) {
		// The double cast treats each entry of the layer list as a FeatureLayer, so the list must
		// contain only feature layers or a ClassCastException is thrown.
		for (FeatureLayer fl : (Iterable<FeatureLayer>) (Iterable) layers) {
			fl.clearSelection();
		}
	}

		/**
		 * Resets every graphic in the overlay before raising the chosen one; a null graphic just
		 * clears the overlay's selection.
		 */
		public static void selectGraphic(GraphicsOverlay overlay, Graphic graphic) {
			clearSelection(overlay);
			if(graphic!=null)
	    	{
				graphic.setSelected(true);
	    		// Z-index 10 against the 0 given to all others by clearSelection draws the
	    		// selected graphic on top of overlapping pins.
	    		graphic.setZIndex(10);
	    	}
			
		}

		private static void clearSelection(GraphicsOverlay overlay) {
			for (Graphic graphic: overlay.getGraphics())
	    	   graphic.setZIndex(0);
			overlay.clearSelection();
		}
		
		/**
		 * Registers a listener that runs once the count query completes and forwards the count
		 * under the data key; if the future fails, the exception is dropped and the observer gets
		 * no notification.
		 */
		public static void getUpdatedFeaturesCountAsync(final ArcGISFeatureTable featureTable, final Object observer) {
			final ListenableFuture<Long> featureQueryResult = featureTable.getUpdatedFeaturesCountAsync();
			featureQueryResult.addDoneListener(new Runnable() {
				@Override
				public void run() {
					try {
						Long count = featureQueryResult.get();
						HashMap<String, Object> hashMap= new HashMap<String, Object>();
						hashMap.put("data", count);
						GenericUtility.notify(observer, hashMap, NotificationMethod.didGetUpdatedFeaturesCountAsync);
					}catch(Exception e){
						
					}
				}
				
			});
		}
		
		public static void getUpdatedFeaturesAsync(final ArcGISFeatureTable featureTable, final Object observer) {
			final ListenableFuture<FeatureQueryResult> featureQueryResult = featureTable.getUpdatedFeaturesAsync();
			featureQueryResult.addDoneListener(new Runnable() {
				@Override
				public void run() {
					try {
						List<Feature> updatedFeatures = new ArrayList<Feature>();
						// The query result is only iterable, so its features are copied into a
						// List before being handed to the observer.
						for (Feature feature: featureQueryResult.get()){
							updatedFeatures.add(feature);
						}
						HashMap<String, Object> hashMap= new HashMap<String, Object>();
						hashMap.put("data", updatedFeatures);
						GenericUtility.notify(observer, hashMap, NotificationMethod.didGetUpdatedFeaturesAsync);
					}catch(Exception e){
						
					}
				}
				
			});
		}
	
	/**
	 * Builds an ordered map from layer id to visibility info for the given map config, then
	 * appends a synthetic work-order pin layer with id -1. Returns an empty map, without saving
	 * settings, when layerIDs is null.
	 */
	public static HashMap<String, GISLayerVisibility> getLayers(Context context, GISMapConfiguration mapConf)
	{
		// A LinkedHashMap keeps the configured layer order, which places the work-order entry
		// last.
		HashMap<String, GISLayerVisibility> layers = new LinkedHashMap<String, GISLayerVisibility>();
		if (mapConf.layerIDs != null) {
			String[] layerIDs = new String[mapConf.layerIDs.size()];
			int i = 0;
			for (int id : mapConf.layerIDs)
			{
				layerIDs[i] = Integer.toString(id);
				i++;
			}
			// Names are matched to ids by position, so layers must list at least as many entries
			// as layerIDs.
			String[] layerNames = mapConf.layers.toArray(new String[0]);
			for (int index=0;index<layerIDs.length;index++) {
				GISLayerVisibility layerInfo = new GISLayerVisibility();
				layerInfo.layerid = layerIDs[index];
				// A layer with no stored enabled or visible flag defaults to true, so new layers
				// start shown and active.
				layerInfo.enabled = GenericUtility.getLayerEnable(mapConf.id, layerIDs[index]) == null ? true : GenericUtility.getLayerEnable(mapConf.id,layerIDs[index]);
				layerInfo.visible = GenericUtility.getLayerVisibility(mapConf.id, layerIDs[index]) == null ? true : GenericUtility.getLayerVisibility(mapConf.id,layerIDs[index]);
				layerInfo.layerInteraction = 0;
				layerInfo.name = layerNames[index];
				layers.put(layerIDs[index], layerInfo);
			}
			GISLayerVisibility workOrderLayerInfo = new GISLayerVisibility();
			workOrderLayerInfo.layerid = "-1";
			workOrderLayerInfo.enabled = GenericUtility.getLayerEnable(mapConf.id, workOrderLayerInfo.layerid) == null ? true : GenericUtility.getLayerEnable(mapConf.id, workOrderLayerInfo.layerid);
			workOrderLayerInfo.visible = GenericUtility.getLayerVisibility(mapConf.id, workOrderLayerInfo.layerid) == null ? true : GenericUtility.getLayerVisibility(mapConf.id, workOrderLayerInfo.layerid);
			workOrderLayerInfo.layerInteraction = 0;
			workOrderLayerInfo.name = GenericUtility.getString("Work Order Pins Layer");
			final Resources resources = context.getResources();
			final float scale = resources.getDisplayMetrics().density;
			workOrderLayerInfo.image = BitmapFactory.decodeResource(resources, R.drawable.equipment_pin);
			GISSettings gisSetting = GISSettingsManager.getSavedSettings();
			// Stores the work-order entry on the saved configuration whose id matches mapConf,
			// then persists it; each call rewrites the saved settings.
			for(GISMapConfiguration config:gisSetting.mapConfigurations)
			{
				if(GenericUtility.isStringEqual(config.id, mapConf.id)){
					config.workOrderlayerInfo =  workOrderLayerInfo;
				}
			}
			GISSettingsManager.saveSettings(gisSetting);
			layers.put(workOrderLayerInfo.layerid, workOrderLayerInfo);
			
		}
		return layers;
	}
	
	/**
	 * Projecting returns a Geometry, so taking its extent centre yields the result as a Point.
	 */
	public static Point convertPoint(Point point, SpatialReference webMercatorSpatialReference) {
		return GeometryEngine.project(point, webMercatorSpatialReference).getExtent().getCenter();
	}
    /**
     * Scales radiusDefault by the ratio of progressedValue to the width of the configured range.
     * Example with default 5, min 1, max 11 and progress 20: 5 * (20 / 10) = 10.
     */
    public static Double calculateSliderValue(int progressedValue){
    	Double minValue = GISSettingsManager.getCurrentMapConfig().radiusMin;
		Double maxValue = GISSettingsManager.getCurrentMapConfig().radiusMax;
    	return  GISSettingsManager.getCurrentMapConfig().radiusDefault * (progressedValue/(maxValue - minValue));
    }
    
	/**
	 * Does nothing for a null or empty list; one geometry is centred at scale 700, several are
	 * fitted to their combined extent.
	 */
	public static void zoomToUnifiedGMEnvelope(MapView myMapView, List<Geometry> geometryList)
	{
		if(geometryList!=null && geometryList.size()>0){
		Geometry geometry = geometryList.get(0);
		if(geometryList.size()>1){
			for(int i=1;i<geometryList.size();i++)
			{
				// Folds the list pairwise, so after the loop geometry is the envelope covering
				// every element.
				geometry = GeometryEngine.combineExtents(geometry,geometryList.get(i));
			}
			 // The combined extent is widened by 100 map units on the max sides and 900 on the min
			 // sides before fitting, with 40 of view padding.
			 double xMax = geometry.getExtent().getXMax() + 100;
			 double xMin = geometry.getExtent().getXMin() -900;
			 double yMax = geometry.getExtent().getYMax() + 100;
			 double yMin = geometry.getExtent().getYMin() - 900;
			Envelope envelope = new Envelope(xMin, yMin, xMax, yMax, geometry.getSpatialReference());
			 myMapView.setViewpointGeometryAsync(envelope,40);
			 
		}
		else if(geometryList.size()==1){
			myMapView.setViewpointCenterAsync(geometry.getExtent().getCenter(), 700);
		}
		}
		
	}
	
	/**
	 * Draws textType in black with the standard vertical placement.
	 */
	public static Bitmap drawTextToBitmap(Context context,  int gResId,
	        String textType,String text) {
		return drawTextToBitmap(context,  gResId,
		        textType,
		        text,"#000000", Boolean.FALSE);
	}
	
    /**
     * Copies the resource image into a mutable bitmap, draws textType in small type horizontally
     * centred and text in larger type above it, and returns the new bitmap.
     */
    public static Bitmap drawTextToBitmap(Context context,  int gResId,
	        String textType,String text, String textColor, Boolean notifyTypeTwo) {
	   Resources resources = context.getResources();
	   float scale = resources.getDisplayMetrics().density;
	   Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
	   Bitmap.Config bitmapConfig = bitmap.getConfig();
	   if(bitmapConfig == null) {  
	       bitmapConfig = Bitmap.Config.ARGB_8888; 
	   }
	   // resource bitmaps are imutable, so we need to convert it to mutable one
	   bitmap = bitmap.copy(bitmapConfig, true);
	  
	   Canvas canvas = new Canvas(bitmap);
	   // new antialised Paint
	   Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	   // textColor must be a format Color.parseColor accepts, or it throws
	   // IllegalArgumentException.
	   paint.setColor(Color.parseColor(textColor));
	   // text size in pixels
	   paint.setTextSize((int) (10 * scale));
	   // text shadow
	   paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
	   paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
	   // draw text to the Canvas center
	   Rect bounds = new Rect();
	   paint.getTextBounds(textType, 0, textType.length(), bounds);
	   // Centres the first label: a bitmap 60 pixels wide and text 20 wide gives x = 20.
	   int x = (bitmap.getWidth() - bounds.width())/2;
	   
	   // notifyTypeTwo moves the label 3 pixels left and uses baseline (h + textHeight) / 1.5 - 9
	   // instead of + 5. Example: h 90 and text height 12 give 68 - 9 = 59 or 68 + 5 = 73.
	   canvas.drawText(textType
			   , notifyTypeTwo ?  x-3  : x
			   , (int) (notifyTypeTwo  ? (bitmap.getHeight() + bounds.height())/1.5 - 9.0 : (bitmap.getHeight() + bounds.height())/1.5 + 5.0),paint);
	   
	   Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	   // text color - #000000
	   paint1.setColor(Color.parseColor("#000000"));
	   // text size in pixels
	   paint1.setTextSize((int) (20 * scale));
	   // text shadow
	   paint1.setShadowLayer(1f, 0f, 1f, Color.WHITE);
	   paint1.setTypeface(Typeface.create("Arial", Typeface.BOLD));
	   Rect bounds1 = new Rect();
	   paint1.getTextBounds(text, 0, text.length(), bounds1);
	   // Places the second label so it ends at the horizontal centre; any text other than 1 is
	   // shifted 4 pixels right.
	   int x1 =  bitmap.getWidth() /2 - bounds1.width();
	   canvas.drawText(text , !text.equals("1") ? x1+4 : x1,(bitmap.getHeight() + bounds1.height())/3 ,paint1);
	   
	   return bitmap;
	}
    /* returns true or false based on the existance of seq number
     */
    public static Boolean isSeqNumberAvailableForWOs(List<String> events)
    {
    	// Any exception from building or running the query leaves the result FALSE.
    	Boolean isSequenceAvailable = Boolean.FALSE;
    	DBManager dbManager=new DBManager();
		String wherein=""; 
		for(int i=0;i<events.size();i++)
		{
		  // quotes are doubled so the value stays inside its SQL literal
		  String event = events.get(i) == null ? null : events.get(i).replace("'", "''");
		  if(i==0)
		  {
			  wherein=wherein+"'"+event+"'";
		     }
		  else {
			  wherein=wherein+",'"+event+"'";
		}
		}
		// Takes the smallest diw_sequence, cast to integer, over the given events' dispatch rows
		// joined to their activities, keeping only incomplete ones and excluding activities
		// matched by the ACTDISCP organization option.
		String query = "SELECT MIN(CAST(diw_sequence AS integer)) AS minseq FROM r5dispatchevents, r5activities "
			+ "WHERE diw_event in ("+wherein+") AND diw_event=act_event AND diw_act=act_act AND act_completed ='-' AND diw_complete='-' AND NOT EXISTS "
			+ "(SELECT 1 FROM r5organizationoptions WHERE opa_code ='ACTDISCP' AND ','|| opa_desc ||',' LIKE ','||act_assignmentstatus||',%')";
    	try
		{
			GridData macResult =dbManager.getData(query);
			if(macResult.fieldValues.size()>0)
			{
				// MIN returns one row even when nothing matches, so availability depends on minseq
				// holding a value, not on the row count.
				isSequenceAvailable=  macResult.getFieldAsString("minseq",0) != null  && macResult.getFieldAsString("minseq",0) != "" ? Boolean.TRUE : Boolean.FALSE;
			}
		}catch(Exception e)
		{
		 
		}
    	return isSequenceAvailable;
    }
    
    /* returns minseq 
     */
    public static String minSeqNumberForWOs(List<String> events)
    {
    	// Shares its query with isSeqNumberAvailableForWOs but returns the minimum itself, or an
    	// empty string when there is none or the query fails.
    	DBManager dbManager=new DBManager();
    	String seq = "";
    	String wherein=""; 
		for(int i=0;i<events.size();i++)
		{
		  // quotes are doubled so the value stays inside its SQL literal
		  String event = events.get(i) == null ? null : events.get(i).replace("'", "''");
		  if(i==0)
		  {
			  wherein=wherein+"'"+event+"'";
		     }
		  else {
			  wherein=wherein+",'"+event+"'";
		   }
		}
		String query = "SELECT MIN(CAST(diw_sequence AS integer)) AS minseq FROM r5dispatchevents, r5activities "
				+ "WHERE diw_event in ("+wherein+") AND diw_event=act_event AND diw_act=act_act AND act_completed ='-' AND diw_complete='-' AND NOT EXISTS "
				+ "(SELECT 1 FROM r5organizationoptions WHERE opa_code ='ACTDISCP' AND ','|| opa_desc ||',' LIKE ','||act_assignmentstatus||',%')";
    	try
		{
			GridData macResult =dbManager.getData(query);
			if(macResult.fieldValues.size()>0)
			{
				if (macResult.getFieldAsString("minseq",0) != null  && macResult.getFieldAsString("minseq",0) != "")
					seq = macResult.getFieldAsString("minseq",0);
			}
		}catch(Exception e)
		{
		 
		}
    	return seq;
    }
    
    /* drawTextToNCFPin - Text is set to a bitmap stored in the resources 
     */
	public static Bitmap drawTextToNCFPin(Context context, int gResId, String text) {

		// Same mutable-copy approach as drawTextToBitmap, but draws a single label with baseline
		// at (h + textHeight) / 2.5.
		Resources resources = context.getResources();
		float scale = resources.getDisplayMetrics().density;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are immutable, so we need to convert it to mutable
		// one
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);

		// Place the text in Map Pin
		Paint cfmNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cfmNamePaint.setColor(Color.parseColor("#000000"));
		cfmNamePaint.setTextSize((int) (20 * scale));
		// text shadow
		cfmNamePaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

		cfmNamePaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
		Rect bounds1 = new Rect();
		cfmNamePaint.getTextBounds(text, 0, text.length(), bounds1);
		int cfmNameX = bitmap.getWidth() / 2 - bounds1.width();

		canvas.drawText(text, cfmNameX,
				(int) ((bitmap.getHeight() + bounds1.height()) / 2.5), cfmNamePaint);
		return bitmap;
	}
	
	/*
	 * Get Object ID string from the attribute value in database
	 * @param attributeValue(Double or Object)
	 * return String 
	 * 
	 */
public static String getGISOBJIDFromAttribute(final Object attributeValue)
	{
		// Double values are formatted directly; any other type goes through its toString first,
		// and null gives an empty string.
		if(attributeValue==null)
			return "";
		
		if(attributeValue.getClass()==Double.class)//a double
			return UtilNum.getDisplayNumberValue((Double)attributeValue);
		else
			return UtilNum.getDisplayNumberValue(attributeValue.toString());
	}

	/**
	 * Collects the tables of feature layers that expose a GISOBJID field, in layer order; a table
	 * whose field lookup throws is skipped.
	 */
	public static ArrayList<FeatureTable> getFeatureTablesWithGISObjectIDs(final LayerList layers)
	{
		final ArrayList<FeatureTable> resultList=new ArrayList<>();
		for (final FeatureLayer layer : (Iterable<FeatureLayer>) (Iterable) layers) {
			new QueryParameters();
			try{
				layer.getFeatureTable().getField("GISOBJID");//if possible to get this field, then add this table
				resultList.add(layer.getFeatureTable());	
			}catch(Exception e){
			}
		}
		return resultList;
	}
    /**
     * Compares exact class names, so a subclass of GISMapFragment does not count; a null argument
     * throws.
     */
    public static Boolean isWOMap(Object mapFragment)
    {
    	Boolean isNCFMap = Boolean.FALSE;
    	if(mapFragment.getClass().getName().equals(GISMapFragment.class.getName())){
    		isNCFMap = Boolean.TRUE;
    	}
    return isNCFMap;
    }
    
    /**
     * Same exact class-name test as isWOMap, against GISNonconformityMapFragment.
     */
    public static Boolean isNCFMap(Object mapFragment)
    {
    	Boolean isNCFMap = Boolean.FALSE;
    	if(mapFragment.getClass().getName().equals(GISNonconformityMapFragment.class.getName())){
    		isNCFMap = Boolean.TRUE;
    	}
    return isNCFMap;
    }
    
    /**
     * A point counts as invalid when it is null or either coordinate is NaN or exactly 0, so a
     * point lying on either zero axis is also rejected.
     */
    public static Boolean isInvalidPoint(final Point point){
        if(point ==null || Double.isNaN(point.getExtent().getXMin()) || point.getExtent().getXMin()==0 || Double.isNaN(point.getExtent().getYMin()) || point.getExtent().getYMin()==0)
        	return Boolean.TRUE;
        else return Boolean.FALSE;
    	
    }
    
    /**
     * Requires a polyline whose spatial reference has a linear unit; the geodetic length is
     * returned in that unit.
     */
    public static Double getFeatureLength(final Geometry geometry) {
		Polyline polyline = (Polyline) geometry;
		return GeometryEngine.lengthGeodetic(polyline, (LinearUnit) polyline.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
	}
    
    public static Envelope getExtentEnvelope(Integer wkid,
			Double minx, Double miny, Double maxx, Double maxy) {
		// A null wkid falls back to Web Mercator so the envelope always has a spatial reference.
		if (wkid == null)
			wkid = SpatialReferences.getWebMercator().getWkid();
		SpatialReference sp = SpatialReference.create(wkid);

		return new Envelope(minx, miny, maxx, maxy, sp);

	}
    
    /**
     * Formats as minx/miny,maxx/maxy with at most 4 decimals and trailing zeros removed, for
     * example 1.5/2,3/4.25; a null envelope gives an empty string.
     */
    public static String getExtentString(final Envelope envelope){
    	if(envelope!=null){
    	final String minx=UtilNum.setFormatNumberWithTrimmedZeros(envelope.getXMin(), 4);
    	final String miny=UtilNum.setFormatNumberWithTrimmedZeros(envelope.getYMin(), 4);
    	final String maxx=UtilNum.setFormatNumberWithTrimmedZeros(envelope.getXMax(), 4);
    	final String maxy=UtilNum.setFormatNumberWithTrimmedZeros(envelope.getYMax(), 4);
    	return String.format("%s/%s,%s/%s", minx,miny,maxx,maxy).replace(" ", "");
    	} else return "";
    }
    
    /**
     * Normalizes a missing or empty stored auth error to an empty string so callers can test a
     * single case.
     */
    public static String getAuthErrorIfExists(){
    	final GISSettings gisSetting = GISSettingsManager.getSavedSettings();
    	final String authError = gisSetting.authError;
    	
    	if(GenericUtility.isEmptyString(authError))
    		return "";
    	else return authError;
    	
    }
    
    public static String getLastSyncErrorIfExists(final GISMapConfiguration mapConf){
    	if(GenericUtility.isEmptyString(mapConf.lastSyncErrors))
    	    return "";
    	else
    		return mapConf.lastSyncErrors;
    	
    }
    
    /**
     * Reports true only when the service version differs from the saved one or the layer set
     * changed, and the current map is not initial, is versioned, and mapConf is offline.
     */
    public static boolean settingsLocked(final String versionNoSaved,final String versionNoFromService, final String layerNamesSaved, final GISMapConfiguration mapConf){
    	String layerNamesSavedString = GenericUtility.isEmptyString(layerNamesSaved) ? "" : layerNamesSaved;
    	boolean isVersionLocked = GenericUtility.isStringEqual(versionNoSaved,versionNoFromService) ? false : true;
    	
    	final String layerNamesArrayString = TextUtils.join(",", mapConf.layers);
    	final String currentLayers= GenericUtility.isEmptyString(layerNamesArrayString) ? "" : layerNamesArrayString;
    	
    	// Both lists are sorted before comparing, so reordering layers alone does not count as a
    	// change; an empty saved string gives a one-element list holding an empty string.
    	List<String> latestLayersList = Arrays.asList(currentLayers.split(","));
    	List<String> oldLayersList = Arrays.asList(layerNamesSavedString.split(","));
    	Collections.sort(latestLayersList);
        Collections.sort(oldLayersList);
        boolean isLayersChanged = latestLayersList.equals(oldLayersList) ? false : true;
        boolean isSettingsChanged = isVersionLocked || isLayersChanged ? true : false;
        final GISMapConfiguration currentMap=GISSettingsManager.getCurrentMapConfig();
        // isInitial and isVersioned come from the current map config, while isOffline comes from
        // the mapConf argument.
        boolean isInitial = currentMap.isInitial;
        boolean isVersioned = currentMap.isVersioned;
        return isSettingsChanged && !isInitial && isVersioned && mapConf.isOffline;
        
    }
    
    /**
     * Trims trailing decimal zeros before formatting, so a value of 5.00 shows as 5.
     */
    public static String getDisplaySliderFieldValue(final BigDecimal value)
	{
		return UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(value)));
	}
	
	public static String getDisplaySliderFieldValue(final String value)
	{
		return UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(value)));
	}
	/**
	 * Needs Utility.currentActivity to be set, since its resources supply the valve or line icon
	 * that is tinted.
	 */
	public static BitmapDrawable getIsolationLayerSymbol(int color, Boolean forValve)
	{
		Resources res = Utility.currentActivity.getResources();
		Bitmap iconBitmap = BitmapFactory.decodeResource(res, forValve ? R.drawable.icon_valve :R.drawable.icon_line);
		return new BitmapDrawable(res, setTintColor (iconBitmap, color));
	}
	/**
	 * Draws a white disc centred on the icon with radius height / 2 - 5, then the icon with
	 * SRC_IN, which keeps each pixel's alpha but paints it in the given color. Example: a 48 by 48
	 * icon gets a disc of radius 19 at 24, 24.
	 */
	public static Bitmap setTintColor(Bitmap bitmap, int color)
    {  
        Paint paint = new Paint();  
        paint.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN));  
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight (), Bitmap.Config.ARGB_8888);  
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paintCircle = new Paint();
        paintCircle.setColor(Color.WHITE);

        canvasResult.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getHeight()/2 - 5, paintCircle);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);  
        return bitmapResult;  
    } 
	
	/**
	 * Any value other than the four listed returns 0, which is a fully transparent color.
	 */
	public static int getIsolationColor(GISIsolationColor color)
	{
		if(color == GISIsolationColor.Green)
			return Color.parseColor("#006600");
		else if(color == GISIsolationColor.Orange)
			return Color.parseColor("#FF9500");
		else if(color == GISIsolationColor.Cyan)
			return Color.CYAN;	
		else if(color == GISIsolationColor.Red)
			return Color.RED;	
		else
			return 0;
	} 
	/**
	 * OAuth is used only when the GISAUTH parameter equals OAUTH2 and a MOBGAPID client id is
	 * present.
	 */
	public static boolean isGISOAuthLogin(){
    	String GISAUTH = GenericUtility.getInstallParameterValue("GISAUTH");
    	String clientID = GenericUtility.getInstallParameterValue("MOBGAPID");
    	return  GISAUTH != null && GenericUtility.isStringEqual(GISAUTH, "OAUTH2") && clientID != null ;
    }
    
    /**
     * Registers a single OAuth configuration for the saved portal URL, sets the challenge handler,
     * then restores cached credentials from preferences.
     */
    public static void loadGISOAuthConfig(){      
    	String clientID =  GenericUtility.getInstallParameterValue("MOBGAPID");
    	try {
	    	DefaultAuthenticationChallengeHandler challengeHandler = new DefaultAuthenticationChallengeHandler(Utility.currentActivity);
	    	// If the portal URL is malformed this constructor throws before the clear below, so
	    	// earlier configurations stay registered and only a log entry is written.
	    	OAuthConfiguration oAuthConfiguration = new OAuthConfiguration(GISSettingsManager.getSavedSettings().agsPortalUrl,clientID, "com.branerix.android.eam.tablet://gisauth");
	    	AuthenticationManager.clearOAuthConfigurations();//clear the old configurations
	    	
	    	AuthenticationManager.setAuthenticationChallengeHandler(challengeHandler);
	    	AuthenticationManager.addOAuthConfiguration(oAuthConfiguration);
	    	loadOAuthCredentialCachSharedPreferences();
		} catch (MalformedURLException e) {
			Logger.log("Error in OAuthConfiguration Load", e.getMessage());
		}
    	
    }
    
	/**
	 * Revokes all cached credentials and writes an empty string to the shared preference, which
	 * loadOAuthCredentialCachSharedPreferences then treats as nothing to restore.
	 */
	public static void clearOAuthCredentialCache(){
		try {
			AuthenticationManager.CredentialCache.removeAndRevokeAllCredentialsAsync();
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(GenericUtility.getApplicationContext() );
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putString("OAuthCrdential", "");
			ed.commit();
		}catch (Exception e) {
			Logger.log("Error to set persitence:", e.getMessage());
		}
		
	}

    public static void loadOAuthCredentialCachSharedPreferences() {
    	SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(GenericUtility.getApplicationContext() );
    	String existed = mPrefs.getString("OAuthCrdential", "");
    	// Restores only when the stored value is longer than one character; the value is decrypted
    	// before being handed to the credential cache.
    	if(existed.length() > 1){
    		AuthenticationManager.CredentialCache.restoreFromJson(GlobalInfo.getDecryptedString(existed));
    	}
	}

    /**
     * Saves the current credential cache as encrypted JSON under the same key read at load time,
     * so a later session can sign in without a new challenge.
     */
    public static void setOAuthCredentialCache(){
    	try {
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(GenericUtility.getApplicationContext() );
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putString("OAuthCrdential", GlobalInfo.getEncryptedString(AuthenticationManager.CredentialCache.toJson()));
			ed.commit();
		}catch (Exception e) {
			Logger.log("Error to set persitence:", e.getMessage());
		}
    	
    }
	
    /**
     * Reads the credential's JSON, then the token entry inside its token object; a JSON error is
     * logged and null is returned.
     */
    public static String parseGISToken( final Credential credential){
    	String token = null;
    	JSONObject credentialJson = null;
		try {
			credentialJson = new JSONObject(credential.toJson());
	    	token = (String) GenericUtility.convertJsonToMap((JSONObject) credentialJson.get("token")).get("token");
		} catch (JSONException e) {
			Logger.log("Error on parseGISToken:", e.getMessage());
		}
    	
    	return token;
    }
}
