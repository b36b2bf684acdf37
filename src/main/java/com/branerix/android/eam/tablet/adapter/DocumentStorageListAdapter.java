/*
 * Lists users next to the size of their documents in a custom list view, one String[] per row.
 * Rows are inflated once and reused through a ViewHolder. The selected row is read from the parent
 * listview_custom, and its background and text colours are switched to the highlight colours.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;

public class DocumentStorageListAdapter extends ArrayAdapter<String[]> {

	private final EAMBaseActivity mActivity;
	private final ArrayList<String[]> mListData;

	/**
	 * Holds the row's three TextViews so a recycled row skips lookups; stored in the row view's
	 * tag.
	 */
	private static class ViewHolder {
		TextView mUserId;
		TextView mWODocSize;
		TextView mWODocSizeDesc;
	}

	public DocumentStorageListAdapter(EAMBaseActivity activity, ArrayList<String[]> values) {
		super(activity, R.layout.documentstoragelist, values);

		this.mListData = values;
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.documentstoragelist, null);
			ViewHolder viewHolder_temp = new ViewHolder();
			viewHolder_temp.mUserId = (TextView) rowView.findViewById(R.id.tvUserId);
			viewHolder_temp.mWODocSize = (TextView) rowView.findViewById(R.id.tvWODocSize);
			// The "All Documents : " label is the same for every row, so it is set only when the
			// row is first inflated.
			viewHolder_temp.mWODocSize.setText(GenericUtility.getString("All Documents") + " : ");
			viewHolder_temp.mWODocSizeDesc = (TextView) rowView.findViewById(R.id.tvWODocSizeDesc);

			rowView.setTag(viewHolder_temp);
		}

		// Each entry holds the user id at index 0 and the size text at index 1; an array shorter
		// than two elements throws here.
		String[] userDocSize = mListData.get(position);

		// fill data
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		viewHolder.mUserId.setText(userDocSize[0]);
		viewHolder.mWODocSizeDesc.setText(userDocSize[1]);

		// The parent must be a listview_custom, since the selected index is read from it.
		listview_custom list_col = (listview_custom) parent;
		if (position == list_col.getList_sel_indx()) {
			rowView.setSelected(true);
			rowView.setPressed(true);
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
			int textColor = Utility.getResources().getColor(R.color.listViewTextSelected);

			viewHolder.mUserId.setTextColor(textColor);
			viewHolder.mWODocSize.setTextColor(textColor);
			viewHolder.mWODocSizeDesc.setTextColor(textColor);
		} else {
			// Every colour the selected branch changes is reset here, because a recycled row may
			// still carry the highlight; the user id gets its own blue colour.
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.white));
			int textColor = Utility.getResources().getColor(R.color.listViewText);

			viewHolder.mUserId.setTextColor(Utility.getResources().getColor(R.color.inforBlue4));
			viewHolder.mWODocSize.setTextColor(textColor);
			viewHolder.mWODocSizeDesc.setTextColor(textColor);
		}

		return rowView;
	}
}
