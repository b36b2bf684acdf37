/*
 * Shows one legend entry per string, pairing its text with a symbol that GISHelper draws in an
 * isolation color chosen by row position. setIsValve switches between two palettes: for valves,
 * rows 0 to 2 get green, red and orange; otherwise rows 0 and 1 get cyan and orange. The flag is
 * read in every getView, so it takes effect on the next redraw.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.enumcls.GISIsolationColor;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.R;

import java.util.List;

public class LegendInfoListAdapter extends ArrayAdapter<String>
{
	private boolean mIsValve = false;
	private List<String> mLegendInfoValues;
	private Context mContext;

	public LegendInfoListAdapter(Context context, List<String> legendInfoValues)
	{
		super(context, R.layout.legendinfo_child, legendInfoValues);
		mContext = context;
		mLegendInfoValues = legendInfoValues;
	}

	/**
	 * Also passed to getIsolationLayerSymbol, so it selects the symbol style as well as the
	 * palette.
	 */
	public void setIsValve(boolean isValve)
	{
		mIsValve = isValve;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as is; both the image and the text are set again below, so
		// nothing from the previous row remains.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.legendinfo_child, null);
		}

		ImageView legendImage = (ImageView) convertView.findViewById(R.id.ivLegendImg);

		// Stays null for positions that have no color, which clears a recycled row's old symbol
		// instead of keeping it.
		BitmapDrawable bitmapDrawable = null;

		if (mIsValve)
		{
			if (position == 0)
			{
				bitmapDrawable = GISHelper.getIsolationLayerSymbol(GISHelper.getIsolationColor(GISIsolationColor.Green), mIsValve);
			} else if (position == 1)
			{
				bitmapDrawable = GISHelper.getIsolationLayerSymbol(GISHelper.getIsolationColor(GISIsolationColor.Red), mIsValve);
			} else if (position == 2)
			{
				bitmapDrawable = GISHelper.getIsolationLayerSymbol(GISHelper.getIsolationColor(GISIsolationColor.Orange), mIsValve);
			}
		} else
		{
			if (position == 0)
			{
				bitmapDrawable = GISHelper.getIsolationLayerSymbol(GISHelper.getIsolationColor(GISIsolationColor.Cyan), mIsValve);
			} else if (position == 1)
			{
				bitmapDrawable = GISHelper.getIsolationLayerSymbol(GISHelper.getIsolationColor(GISIsolationColor.Orange), mIsValve);
			}
		}

		// Set the legend symbol in the ImageView
		legendImage.setImageDrawable(bitmapDrawable);

		String legendText = mLegendInfoValues.get(position);

		final TextView tvLegendText = (TextView) convertView.findViewById(R.id.tvLegend);
		tvLegendText.setText(legendText);

		return convertView;
	}
}
