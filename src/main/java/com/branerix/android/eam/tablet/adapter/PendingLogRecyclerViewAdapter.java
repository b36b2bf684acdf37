/*
 * Lists pending GIS edit log items in a RecyclerView, one row per item, showing the layer name and
 * a summary of its object ids. onCreateViewHolder inflates a row, and ViewHolder caches that row's
 * views. onBindViewHolder then fills those views and stores the bound item in the holder.
 */
package com.branerix.android.eam.tablet.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.model.PendingEditsLogItem;
import com.branerix.android.eam.tablet.R;

import java.util.List;

public class PendingLogRecyclerViewAdapter extends RecyclerView.Adapter<PendingLogRecyclerViewAdapter.ViewHolder>
{

	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private final List<PendingEditsLogItem> mValues;

	public PendingLogRecyclerViewAdapter(List<PendingEditsLogItem> items)
	{
		mValues = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_log_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		holder.mItem = mValues.get(position);
		holder.mIdView.setText(holder.mItem.mLAYERNAME);
		// Each non-blank id is added as 'NAME:value;'. A GISOBJID of '12' with a blank OBJECTID
		// gives 'GISOBJID:12;', and two blank ids give an empty string.
		StringBuilder stBuilder = new StringBuilder();
		if(!GenericUtility.isStringBlank(holder.mItem.mGISOBJID))
		{
			stBuilder.append("GISOBJID:").append(holder.mItem.mGISOBJID).append(";");
		}
		if(!GenericUtility.isStringBlank(holder.mItem.mOBJECTID))
		{
			stBuilder.append("OBJECTID:").append(holder.mItem.mOBJECTID).append(";");
		}
		holder.mContentView.setText(stBuilder.toString());
	}

	@Override
	public int getItemCount()
	{
		return mValues != null ? mValues.size() : 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View mView;
		public final TextView mIdView;
		public final EditText mContentView;
		/**
		 * The item bound by the latest onBindViewHolder call; it is replaced when the holder is
		 * recycled.
		 */
		public PendingEditsLogItem mItem;

		public ViewHolder(View view)
		{
			super(view);
			mView = view;
			mIdView = (TextView) view.findViewById(R.id.layername);
			mContentView = (EditText) view.findViewById(R.id.etModifiedObject);
			// setShowSoftInputOnFocus exists only from API 21, hence the version check; it stops
			// the keyboard from opening when the field gains focus.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
				mContentView.setShowSoftInputOnFocus(false); 
			}
		}

		@Override
		public String toString()
		{
			// Appends the field's current text, in quotes, to the default holder description.
			return super.toString() + " '" + mContentView.getText() + "'";
		}
	}
}
