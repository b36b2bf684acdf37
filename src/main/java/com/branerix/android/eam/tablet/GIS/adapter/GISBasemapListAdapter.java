/*
 * Shows one row per basemap entry, with its server path, extent, levels of detail, localized
 * labels and a thumbnail. Each row is built fresh by a ScreenRenderer from the JSON screen
 * definition named at construction, and its fields are found by name. For custom or untyped
 * basemaps that have a local path, a TileCache loads asynchronously, and its thumbnail is decoded
 * into the row's image once loading completes. Each row view is mapped to its renderer in a public
 * map, so callers can reach the row's fields later.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

import java.util.HashMap;
import java.util.List;

public class GISBasemapListAdapter extends ArrayAdapter<GISBasemapInfo> {

	/**
	 * Maps each row's root view to the renderer that built it, so callers can later reach fields
	 * by name. An entry is removed when the list hands its row back as convertView.
	 */
	public final HashMap<View,ScreenRenderer> mScreenRendererHashMap = new HashMap<View,ScreenRenderer>();

	/**
	 * Passed to every ScreenRenderer as its observer. It is stored as Object, so any type is
	 * accepted here.
	 */
	private final Object mObserver;

	/**
	 * The same list is handed to the superclass. A null list makes getCount return 0.
	 */
	private List<GISBasemapInfo> mListData;

	private final Context mContext;

	/**
	 * Names the screen definition each row is rendered from. Fields are then found by names such
	 * as "extent" and "thumbnail".
	 */
	private final String mJsonFileName;

	public GISBasemapListAdapter(Context context, Object observer,
			List<GISBasemapInfo> items, String jsonFileName) {
		super(context, 0, items);
		this.mListData = items;
		this.mObserver = observer;
		this.mContext = context;
		this.mJsonFileName = jsonFileName;
	}

	@Override
	public int getCount() {
		return null != mListData ? mListData.size() : 0;
	}

	@Override
	public GISBasemapInfo getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new renderer and view are built on every call, whether or not convertView is given.
		// renderScreenOnView runs before getListViewFromSection and getField read the built views.
		ScreenRenderer vScreenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver);
		vScreenRenderer.renderScreenOnView(null);
		View view = vScreenRenderer.getListViewFromSection().getRootView();
		final GISBasemapInfo item = mListData.get(position);
		view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		((TextView) vScreenRenderer.getField("basemapServerPath")).setText(item.servicePath);
		TextView tvGISCUSLBaseMapExt = (TextView) vScreenRenderer.getField("extent");
		tvGISCUSLBaseMapExt.setText(item.getExtentString());
		// Auto-sizes the text from 1 to 17 in steps of 1.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvGISCUSLBaseMapExt, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
		TextView tvGISCUSLBaseMapLevels = (TextView) vScreenRenderer.getField("levelsOfDetail");
		tvGISCUSLBaseMapLevels.setText(item.levelsOfDetail);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvGISCUSLBaseMapLevels, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
		((TextView) vScreenRenderer.getField("extentLbl")).setText(String.format("%s: ",
				GenericUtility.getString("Extent")));
		((TextView) vScreenRenderer.getField("levelsOfDetailLbl")).setText(String.format("%s: ",
				GenericUtility.getString("Levels")));
		// Final so the load listener below can set the bitmap after getView has returned.
		final ImageView vImage = (ImageView) vScreenRenderer.getField("thumbnail");
		try {
			// A thumbnail is loaded only when a local path is set and the type is custom or null.
			// Otherwise the image keeps what the layout gives it.
			if (!GenericUtility.isEmptyString(item.localPath)) {
				if (item.basemapType == null || item.basemapType ==  com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo.BasemapTypes.custom) {
					final TileCache vTileCache = new TileCache(item.localPath);
					// Runs when the cache finishes loading. If the load did not reach LOADED, the
					// row is left without a thumbnail.
					vTileCache.addDoneLoadingListener(new Runnable() {
						@Override
						public void run() {

							if (vTileCache.getLoadStatus() == LoadStatus.LOADED) {
								try {
									byte[] vThumnailBytes = vTileCache.getThumbnail();

									if (vThumnailBytes != null) {
										// Decodes the full thumbnail byte array; the image shows
										// the copy made by createBitmap.
										Bitmap vBitmap = BitmapFactory.decodeByteArray(vThumnailBytes,
												0, vThumnailBytes.length);

										vImage.setImageBitmap(Bitmap.createBitmap(vBitmap));
										// Lets the image view adjust its bounds to the bitmap's
										// aspect ratio.
										vImage.setAdjustViewBounds(true);
									}
								} catch (Exception e) {
									Logger.printStackTrace(e);
								}
							}
						}
					});
					// Starts the background load that the listener above waits on.
					vTileCache.loadAsync();
				}
			}
		} catch (Exception e) {
			// Errors while opening the cache are logged, and the row is still returned without a
			// thumbnail.
			Logger.printStackTrace(e);
		}

		// convertView is not reused, so it no longer shows a row and its entry is not needed.
		mScreenRendererHashMap.remove(convertView);
		// A view already in the map keeps its first renderer.
		if (!mScreenRendererHashMap.containsKey(view))
			mScreenRendererHashMap.put(view, vScreenRenderer);

		return view;
	}
}
