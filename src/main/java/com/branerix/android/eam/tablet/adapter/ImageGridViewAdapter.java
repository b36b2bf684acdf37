/*
 * Fills a grid with one ImageView per Bitmap in a list, reusing recycled ImageViews. With no list,
 * the grid is empty.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Bitmap> mImageViewList;

	/**
	 * Leaves the bitmap list null, so getCount returns 0 and getItem returns null.
	 */
	public ImageGridViewAdapter(Context c) {
		mContext = c;
	}

	public ImageGridViewAdapter(Context c, ArrayList<Bitmap> imageViewlist) {
		mContext = c;
		mImageViewList = imageViewlist;
	}

	public int getCount() {
		if (mImageViewList != null)
			return mImageViewList.size();

		return 0;
	}

	public Object getItem(int position) {
		if (mImageViewList != null)
			return mImageViewList.get(position);

		return null;
	}

	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	// one ImageView per item, reusing recycled views
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
		} else {
			imageView = (ImageView) convertView;
		}

		// Each image is centre-cropped to fill its cell, inside 8 pixels of padding on every side;
		// getView reads the list directly and runs only while getCount is above zero.
		imageView.setImageBitmap(mImageViewList.get(position));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(8, 8, 8, 8);

		return imageView;
	}
}
