package com.branerix.android.eam.tablet.GIS.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.tablet.GIS.model.ErrorLogItem;
import com.branerix.android.eam.tablet.R;

import java.util.List;

/**
 * Shows the GIS sync errors, one error_log_list_item row per item with the item's message.
 */
public class ErrorLogRecyclerViewAdapter extends RecyclerView.Adapter<ErrorLogRecyclerViewAdapter.ViewHolder>
{

	private final List<ErrorLogItem> mValues;

	public ErrorLogRecyclerViewAdapter(List<ErrorLogItem> items)
	{
		mValues = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_log_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		holder.mItem = mValues.get(position);
		holder.mContentView.setText(holder.mItem.mErrorMessage);
	}

	@Override
	public int getItemCount()
	{
		// A null list is shown as empty.
		return mValues != null ? mValues.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View mView;
		public final TextView mContentView;
		public ErrorLogItem mItem;

		public ViewHolder(View view)
		{
			super(view);
			mView = view;
			mContentView = (TextView) view.findViewById(R.id.content);
		}

		@Override
		public String toString()
		{
			return super.toString() + " '" + mContentView.getText() + "'";
		}
	}
}
