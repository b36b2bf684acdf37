/*
 * Builds navigation drawer rows from NavDrawerItem entries, showing an icon, the item text, an
 * optional tag and an enabled or disabled look. The context must be an Activity, because getView
 * takes its layout inflater from it.
 */
package com.branerix.android.eam.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem>
{
	Context mContext;
	int layoutResourceId;
	ArrayList<NavDrawerItem> data = null;

	public NavDrawerListAdapter(Context context, int layoutResourceId, ArrayList<NavDrawerItem> data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.mContext = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is ignored, so a listener set on a
		// disabled item's row is never carried over to another item.
		View row = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);

		ImageView imageView = (ImageView) row.findViewById(R.id.ivIcon);
		final TextView textView = (TextView) row.findViewById(R.id.tvName);
		TextView tvTag = (TextView) row.findViewById(R.id.tvTag);

		NavDrawerItem item = data.get(position);
		final String textName = GenericUtility.getString(item.text);

		imageView.setImageResource(item.icon);
		textView.setText(textName);
		textView.setContentDescription(textName);
		imageView.setEnabled(item.enabled);
		textView.setEnabled(item.enabled);
		Resources resources = Utility.getResources();
		// Disabled items are drawn in a gray color resource instead of white.
		textView.setTextColor(item.enabled ? resources.getColor(R.color.white) : resources.getColor(R.color.inforGray3));

		// A blank tag hides the tag view; otherwise the view shows the tag text.
		if (GenericUtility.isStringBlank(item.tag))
		{
			tvTag.setVisibility(View.GONE);
		} else
		{
			tvTag.setVisibility(View.VISIBLE);
			tvTag.setText(item.tag);
		}
		
		// Disabled rows get a listener on the row itself whose only action is logging the item's
		// text.
		if (!item.enabled)
		{
			row.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					Logger.log(textName, "Clicked but disabled");
				}
	        });
		}

		return row;
	}
}
