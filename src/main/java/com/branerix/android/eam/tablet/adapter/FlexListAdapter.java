/*
 * Shows flex records in a custom list view, with the table, sequence, trigger, comment and an
 * active check mark. Row count comes from the list given to the constructor, but the values shown
 * come from the parent listview_custom's GridData at the same position, so both must hold the same
 * rows in the same order. Rows are inflated once and reused through a ViewHolder. The selected row
 * from the parent gets highlight colours for its background and text.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.List;

public class FlexListAdapter extends ArrayAdapter<String[]> {

	private final EAMBaseActivity mActivity;

	/**
	 * Caches the row's child views so a recycled row skips findViewById; stored in the row view's
	 * tag.
	 */
	protected static class ViewHolder {
		protected TextView mTableName;
		protected TextView mRowId;
		protected TextView mTriggerLabel;
		protected TextView mTriggerDesc;
		protected TextView mComentLabel;
		protected TextView mCommentDesc;
		protected ImageView mCheck;
	}

	public FlexListAdapter(EAMBaseActivity activity, List<String[]> values) {
		super(activity, R.layout.flex_list_row, values);
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.flex_list_row, null);
			ViewHolder viewHolder_temp = new ViewHolder();
			viewHolder_temp.mTableName = (TextView) rowView.findViewById(R.id.tvTableName);
			viewHolder_temp.mRowId = (TextView) rowView.findViewById(R.id.tvRowId);
			viewHolder_temp.mTriggerLabel = (TextView) (rowView.findViewById(R.id.tvTriggerlabel));
			viewHolder_temp.mTriggerDesc = (TextView) (rowView.findViewById(R.id.tvTriggerDesc));
			viewHolder_temp.mComentLabel = (TextView) (rowView.findViewById(R.id.tvCommentLabel));
			viewHolder_temp.mCommentDesc = (TextView) (rowView.findViewById(R.id.tvCommentDesc));
			viewHolder_temp.mCheck = (ImageView) (rowView.findViewById(R.id.ivCheck));

			rowView.setTag(viewHolder_temp);
		}

		// The parent must be a listview_custom; both the grid data and the selected index are read
		// from it.
		listview_custom list_col = (listview_custom) parent;

		GridData dullList = list_col.gridData;

		// fill data
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		// The fields flx_table, flx_seq, flx_trigger, flx_comment and flx_active are read by
		// column name for this position from the grid data.
		viewHolder.mTableName.setText(dullList.getFieldAsString("flx_table", position));
		viewHolder.mRowId.setText(dullList.getFieldAsString("flx_seq", position));

		String appTrigger = dullList.getFieldAsString("flx_trigger", position);

		// Only POST-INSERT and POST-UPDATE are translated here. Other values, and blank ones, leave
		// the trigger text empty.
		viewHolder.mTriggerDesc.setText("");
		if (!GenericUtility.isStringBlank(appTrigger)) {
			if (GenericUtility.isStringEqual(appTrigger, "POST-INSERT")) {
				viewHolder.mTriggerDesc.setText(GenericUtility.getString("Post Insert"));
			} else if (GenericUtility.isStringEqual(appTrigger, "POST-UPDATE")) {
				viewHolder.mTriggerDesc.setText(GenericUtility.getString("Post Update"));
			}
		}

		viewHolder.mCommentDesc.setText(dullList.getFieldAsString("flx_comment", position));

		// The check mark appears only when GenericUtility.isFlagValueChecked accepts the
		// flx_active value, with Boolean.FALSE as its second argument. Otherwise it is hidden, so
		// a recycled row does not keep a mark from another record.
		if (GenericUtility.isFlagValueChecked(dullList.getFieldAsString("flx_active", position), Boolean.FALSE)) {
			viewHolder.mCheck.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCheck.setVisibility(View.GONE);
		}

		if (rowView != null) {
			// For the selected row, every TextView gets the selected text colour over the
			// highlight background.
			if (position == list_col.getList_sel_indx()) {
				rowView.setSelected(true);
				rowView.setPressed(true);
				rowView.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
				int textColor = Utility.getResources().getColor(R.color.listViewTextSelected);

				viewHolder.mTableName.setTextColor(textColor);
				viewHolder.mRowId.setTextColor(textColor);
				viewHolder.mTriggerLabel.setTextColor(textColor);
				viewHolder.mTriggerDesc.setTextColor(textColor);
				viewHolder.mComentLabel.setTextColor(textColor);
				viewHolder.mCommentDesc.setTextColor(textColor);
			} else {
				// Every colour set in the selected branch is reset here for recycled rows; the
				// table name uses the title colour and the other fields the normal text colour.
				rowView.setBackgroundColor(Color.WHITE);
				int textColor = Utility.getResources().getColor(R.color.listViewText);

				viewHolder.mTableName.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
				viewHolder.mRowId.setTextColor(textColor);
				viewHolder.mTriggerLabel.setTextColor(textColor);
				viewHolder.mTriggerDesc.setTextColor(textColor);
				viewHolder.mComentLabel.setTextColor(textColor);
				viewHolder.mCommentDesc.setTextColor(textColor);
			}
		}

		return rowView;
	}
}
