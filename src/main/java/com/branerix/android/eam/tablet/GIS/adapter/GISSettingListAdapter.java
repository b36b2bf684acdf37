/*
 * Shows one row per map layer with the layer's name and a selection icon, and the icon is shown
 * only for visible layers. Each row is built by a new ScreenRenderer from the named JSON screen,
 * and its fields are found by name. Each row view is mapped to its renderer in a public map so
 * callers can reach the row's fields later.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.tablet.GIS.model.Layers;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

import java.util.HashMap;
import java.util.List;

public class GISSettingListAdapter extends ArrayAdapter<Layers> {

	/**
	 * Public so callers can find a row's renderer by its view. Entries are added in getView and
	 * removed when their view comes back as convertView.
	 */
	public final HashMap<View,ScreenRenderer> mScreenRendererHashMap = new HashMap<View,ScreenRenderer>();

	private final Object mObserver;

	private List<Layers> mListData;

	private final Context mContext;

	private final String mJsonFileName;

	public GISSettingListAdapter(Context context, Object observer,
			List<Layers> items, String jsonFileName) {
		super(context, 0, items);
		this.mListData = items;
		this.mObserver = observer;
		this.mContext = context;
		this.mJsonFileName = jsonFileName;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null != mListData ? mListData.size() : 0;
	}

	@Override
	public Layers getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh renderer and row are built on every call, so convertView's layout is never
		// reused.
		ScreenRenderer vScreenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver);
		vScreenRenderer.renderScreenOnView(null);
		View view = vScreenRenderer.getListViewFromSection().getRootView();

		TextView vLayerNameEdt = (TextView) vScreenRenderer.getField("LAYER_NAME");
		final Layers vLayer = mListData.get(position);
		vLayerNameEdt.setText(vLayer.name);
		final ImageView vImage = (ImageView) vScreenRenderer.getField("IMAGE_ICON");
		// Every row gets the same icon. Visibility alone marks visible layers, and GONE also
		// removes the icon's space from the row.
		vImage.setImageResource(R.drawable.ic_sel);

		if (vLayer.visible) {
			vImage.setVisibility(ImageView.VISIBLE);
		} else {
			vImage.setVisibility(ImageView.GONE);
		}

		// The renderer is kept by view so callers can reach the row's fields. If a view is already
		// mapped, its first renderer stays. convertView is ignored and dropped by the list, so its
		// entry is no longer needed.
		mScreenRendererHashMap.remove(convertView);
		if (!mScreenRendererHashMap.containsKey(view))
			mScreenRendererHashMap.put(view, vScreenRenderer);
		return view;
	}
}
