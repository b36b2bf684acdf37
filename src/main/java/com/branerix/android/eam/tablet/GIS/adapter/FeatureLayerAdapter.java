/*
 * Shows one list row per layer entry, with the entry's image and name, and reuses rows by caching
 * their child views in a ViewHolder stored as the row's tag. Each list entry is cast to
 * GISLayerVisibility when bound. When a view this adapter listens to is clicked, the segmented
 * control bar inside that view is made visible if it is hidden.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;

public class FeatureLayerAdapter extends ArrayAdapter<Object> implements
		View.OnClickListener {

	private final EAMBaseActivity mActivity;
	/**
	 * The same list instance is handed to the superclass, and getCount and getView read it
	 * directly, so changes to it appear once the adapter is notified.
	 */
	private final ArrayList<Object> mListData;

	public FeatureLayerAdapter(EAMBaseActivity activity, ArrayList<Object> listData) {
		super(activity, R.layout.gis_feature_layer_listitem, listData);
		this.mActivity = activity;
		this.mListData =  listData;
	}

	/**
	 * The bar is looked up inside the passed view, not the row. It is shown only when it is GONE,
	 * so an INVISIBLE bar stays as it is.
	 */
	private void showPropertyBar(View view) {
		LinearLayout llSegmentControl = (LinearLayout) view.findViewById(R.id.llSegmentedControl);
		if (llSegmentControl.getVisibility() == View.GONE) {
			llSegmentControl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null != mListData ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its cached ViewHolder. A new row is inflated without a parent, and
		// its child views are cached once so later binds skip findViewById.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater layoutInflater =
					(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = layoutInflater.inflate(R.layout.gis_feature_layer_listitem, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvLayerName = (TextView) rowView.findViewById(R.id.layername);
			viewHolder.imLayerImg = (ImageView) rowView.findViewById(R.id.layerimage);
			rowView.setTag(viewHolder);
		}

		ImageView imLayerImg = ((ViewHolder) rowView.getTag()).imLayerImg;
		// Every entry must be a GISLayerVisibility, or this cast throws ClassCastException.
		final GISLayerVisibility layerVisibility = (GISLayerVisibility) mListData.get(position);

		// A new BitmapDrawable is built from the entry's image with the app resources on every
		// bind.
		imLayerImg.setImageDrawable(new BitmapDrawable(Utility.getResources(), ((GISLayerVisibility) mListData.get(position)).image));
		((ViewHolder) rowView.getTag()).tvLayerName.setText(layerVisibility.name);

		return rowView;
	}

	@Override
	public void onClick(View view) {
		// Any view given this listener must contain llSegmentedControl, because showPropertyBar
		// searches inside the clicked view.
		showPropertyBar(view);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	/**
	 * Caches the row's name and image views and is stored as the row's tag when the row is
	 * inflated.
	 */
	static class ViewHolder {
		TextView tvLayerName;
		ImageView imLayerImg;

	}

}
