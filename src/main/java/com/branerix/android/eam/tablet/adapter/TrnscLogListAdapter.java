/*
 * Renders transaction log rows from the GridData held by the parent listview_custom, reading table
 * name, parameters, error description and update time by row position. Rows are recycled through a
 * ViewHolder stored as the view tag. One row can be highlighted through setSelectedIndex, which
 * stores a position and redraws the list.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.List;

/**
 * Extend ArrayAdapter class to create custom list view rows for the transaction logs list.
 */
public class TrnscLogListAdapter extends ArrayAdapter<String[]>
{
	/** An activity needs to be passed into the constructor */
	private final EAMBaseActivity mActivity;

	/**
	 * Position of the highlighted row, or -1 for none; the constructor starts with no selection.
	 */
	private int mSelectedItem;

	public TrnscLogListAdapter(final EAMBaseActivity activity, final List<String[]> dataList)
	{
		super(activity, R.layout.trnsc_list_row, dataList);
		this.mActivity = activity;
		this.mSelectedItem = -1;
	}

	/**
	 * Stores index minus one, except that 0 stays 0; e.g. 3 highlights position 2, and both 1 and
	 * 0 highlight position 0.
	 */
	public void setSelectedIndex(int index)
	{
		if (index == 0)
		{
			mSelectedItem = 0;
		} else
		{
			this.mSelectedItem = index - 1;
		}
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		if (rowView == null)
		{
			final LayoutInflater inflater = (LayoutInflater)  mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.trnsc_list_row, null);
			// view Holder pattern to avoid repeated findViewById calls
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvTableName = (TextView) rowView.findViewById(R.id.tvTableName);
			viewHolder.tvQueParams = (TextView) rowView.findViewById(R.id.tvQueParams);
			viewHolder.tvErrMsg = (TextView) rowView.findViewById(R.id.tvErrMsg);
			viewHolder.tvCreated = (TextView) rowView.findViewById(R.id.tvCreated);
			viewHolder.tvCreatedDate = (TextView) rowView.findViewById(R.id.tvCreatedDate);
			viewHolder.tvKeys = (TextView) rowView.findViewById(R.id.tvKeys);
			
			rowView.setTag(viewHolder);
		}
		
		// Row data comes from the parent view's grid, not from the adapter's own list, so the
		// parent must be a listview_custom.
		GridData gridData = ((listview_custom)parent).gridData;

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Positions beyond the grid's row count keep whatever text the recycled view already held.
		if(gridData.fieldValues.size() > position)
		{
			holder.tvKeys.setText(GenericUtility.getString("Keys"));
			holder.tvTableName.setText(gridData.getFieldAsString("QUE_TABLENAME", position));
			holder.tvCreated.setText(GenericUtility.getString("Created"));
			holder.tvCreatedDate.setText(GenericUtility.getDtTime_Str(gridData.getFieldAsDate("QUE_UPDATED", position)));
			holder.tvQueParams.setText(gridData.getFieldAsString("QUE_PARAMETERS", position));
			holder.tvErrMsg.setText(gridData.getFieldAsString("ERL_DESCRIPTION", position));
		}
		
		// Both branches reset every color and the background because a recycled row may still
		// carry the highlight of another position.
		if(mSelectedItem != -1 && position == mSelectedItem)
		{
			rowView.setBackgroundResource(R.color.listselector);
			int color = Utility.getResources().getColor(R.color.listViewTextSelected);
			holder.tvTableName.setTextColor(color);
			holder.tvCreated.setTextColor(color);
			holder.tvQueParams.setTextColor(color);
			holder.tvErrMsg.setTextColor(color);
			holder.tvKeys.setTextColor(color);
			holder.tvCreatedDate.setTextColor(color);
		}
		else
		{
			rowView.setBackgroundResource(R.color.white);
			int color = Utility.getResources().getColor(R.color.listViewText);
			// In unselected rows the table name uses the title color, unlike the other fields.
			holder.tvTableName.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
			holder.tvCreated.setTextColor(color);
			holder.tvQueParams.setTextColor(color);
			holder.tvErrMsg.setTextColor(color);
			holder.tvKeys.setTextColor(color);
			holder.tvCreatedDate.setTextColor(color);
		}
		
		return rowView;
	}
	
	
	/**
	 * Caches the row's text views so findViewById runs only once per inflated row.
	 */
	protected static class ViewHolder
	{
		TextView tvTableName;
		TextView tvQueParams;
		TextView tvErrMsg;
		TextView tvCreated;
		TextView tvCreatedDate;
		TextView tvKeys;
		
	}
}
