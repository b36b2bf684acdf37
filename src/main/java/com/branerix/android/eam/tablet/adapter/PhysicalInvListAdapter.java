/*
 * Binds each row of a physical inventory list, drawing its text from the GridData held by the
 * parent listview_custom by row position rather than from the adapter's own String[] items. The
 * adapter's list sets how many rows the view asks for, so it must stay in step with the GridData
 * rows. getView inflates or reuses a row, caches its text views in a ViewHolder, fills labels and
 * values, then colours the row by whether its position equals the list's selected index.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.List;

public class PhysicalInvListAdapter extends ArrayAdapter<String[]>{
	private final EAMBaseActivity mActivity;

	/**
	 * Caches the ten text views found once per inflated row, so a recycled row skips findViewById
	 * on later binds.
	 */
	static class ViewHolder {
		TextView vTvPhysicalInventory;
		TextView vTvInventoryDesc;
		TextView vTvStatusLabel;
		TextView vTvStatusDesc;
		TextView vTvStoreLabel;
		TextView vTvStoreDesc;
		TextView vTvCreatedLabel;
		TextView vTvCreatedDesc;
		TextView vTvAssignedToLabel;
		TextView vTvAssignedToDesc;
	}
	
	/**
	 * The list passed here only fixes the row count; row content comes from the parent list's
	 * GridData.
	 */
	public PhysicalInvListAdapter(EAMBaseActivity activity, List<String[]> mlist){
		super(activity, R.layout.physicalinv_list_row, mlist);
		this.mActivity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled convertView already carries its ViewHolder tag, so only new rows are inflated
		// and looked up.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root means the row's own root layout params are not applied.
			rowView = inflater.inflate(R.layout.physicalinv_list_row, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.vTvPhysicalInventory = (TextView) rowView.findViewById(R.id.tvPhysicalInventory);
			viewHolder.vTvInventoryDesc = (TextView) rowView.findViewById(R.id.tvInventoryDesc);
			viewHolder.vTvStatusLabel = (TextView) rowView.findViewById(R.id.tvStatusLabel);
			viewHolder.vTvStatusDesc = (TextView) rowView.findViewById(R.id.tvStatusDesc);
			viewHolder.vTvStoreLabel = (TextView) rowView.findViewById(R.id.tvStoreLabel);
			viewHolder.vTvStoreDesc = (TextView) rowView.findViewById(R.id.tvStoreDesc);
			viewHolder.vTvCreatedLabel = (TextView) rowView.findViewById(R.id.tvCreatedLabel);
			viewHolder.vTvCreatedDesc = (TextView) rowView.findViewById(R.id.tvCreatedDesc);
			viewHolder.vTvAssignedToLabel = (TextView) rowView.findViewById(R.id.tvAssignedToLabel);
			viewHolder.vTvAssignedToDesc = (TextView) rowView.findViewById(R.id.tvAssignedToDesc);
			
			rowView.setTag(viewHolder);
		}

		// The parent must be a listview_custom, or this cast throws; its gridData and selected
		// index drive the whole row.
		final listview_custom theListview = (listview_custom) parent;
		final GridData theGridData = theListview.gridData;
		
		// Each label is the localized word from GenericUtility plus the colon string resource.
		String statusLabelText = GenericUtility.getString("Status") + mActivity.getString(R.string.str_colon);
		String storeLabelText = GenericUtility.getString("Store") + mActivity.getString(R.string.str_colon);
		String createdLabelText = GenericUtility.getString("Created") + mActivity.getString(R.string.str_colon);
		String assignedToLabelText = GenericUtility.getString("Assigned To") + mActivity.getString(R.string.str_colon);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.vTvPhysicalInventory.setText(theGridData.getFieldAsString("tra_code", position));
		holder.vTvInventoryDesc.setText(theGridData.getFieldAsString("tra_desc", position));
		holder.vTvStatusLabel.setText(statusLabelText);
		// The raw status code is shown as its description from getUCodeDesc under the "DOST" code
		// set.
		holder.vTvStatusDesc.setText(GenericUtility.getUCodeDesc("DOST", theGridData.getFieldAsString("tra_status", position)));
		holder.vTvStoreLabel.setText(storeLabelText);
		holder.vTvStoreDesc.setText(theGridData.getFieldAsString("tra_fromcode", position));
		holder.vTvCreatedLabel.setText(createdLabelText);
		// The date is formatted only when the raw field is non-null; otherwise the text is cleared
		// so a recycled row does not keep an earlier row's date.
		if(theGridData.getFieldAsString("tra_date", position) != null){
			holder.vTvCreatedDesc.setText(GenericUtility.date_SimpleFormat3IgnoreLocale(theGridData.getFieldAsDate("tra_date", position)));
		} else {
			holder.vTvCreatedDesc.setText("");
		}
		holder.vTvAssignedToLabel.setText(assignedToLabelText);
		holder.vTvAssignedToDesc.setText(theGridData.getFieldAsString("tra_pers", position));

		
		// Logs only the first ten characters of the raw date and its detected format; values
		// shorter than ten characters are skipped, which avoids a substring exception.
		String rawDateCreated = theGridData.getFieldAsString("tra_date", position);
		if (rawDateCreated != null && rawDateCreated.length() >= 10) {
			String dateCreated = rawDateCreated.substring(0, 10);
			Logger.log("Date Created", dateCreated);
			Logger.log("Date format", GenericUtility.getDateFormat(dateCreated));
		}
		
		if (rowView != null) {
			// Highlight applies only to the row whose position matches the list's stored selection
			// index.
			if (position == theListview.getList_sel_indx()) {
				rowView.setSelected(true);
				rowView.setPressed(true);
				rowView.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
				int selectedColor = Utility.getResources().getColor(R.color.listViewTextSelected);
				holder.vTvPhysicalInventory.setTextColor(selectedColor);
				holder.vTvInventoryDesc.setTextColor(selectedColor);
				holder.vTvStatusLabel.setTextColor(selectedColor);
				holder.vTvStatusDesc.setTextColor(selectedColor);
				holder.vTvStoreLabel.setTextColor(selectedColor);
				holder.vTvStoreDesc.setTextColor(selectedColor);
				holder.vTvCreatedLabel.setTextColor(selectedColor);
				holder.vTvCreatedDesc.setTextColor(selectedColor);
				holder.vTvAssignedToLabel.setTextColor(selectedColor);
				holder.vTvAssignedToDesc.setTextColor(selectedColor);
			} else {
				// Every text view is recoloured in both branches so a recycled row that was
				// highlighted returns to normal colours.
				rowView.setBackgroundColor(Color.WHITE);
				int blackColor = Utility.getResources().getColor(R.color.listViewText);
				// The code line uses a title colour, the values the normal text colour, and the
				// labels dark gray.
				holder.vTvPhysicalInventory.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
				holder.vTvInventoryDesc.setTextColor(blackColor);
				holder.vTvStatusDesc.setTextColor(blackColor);
				holder.vTvStoreDesc.setTextColor(blackColor);
				holder.vTvCreatedDesc.setTextColor(blackColor);
				holder.vTvAssignedToDesc.setTextColor(blackColor);
				
				int darkGray = Utility.getResources().getColor(R.color.darkgray);
				holder.vTvStatusLabel.setTextColor(darkGray);
				holder.vTvStoreLabel.setTextColor(darkGray);
				holder.vTvCreatedLabel.setTextColor(darkGray);
				holder.vTvAssignedToLabel.setTextColor(darkGray);
			}
		}
		return rowView;
	}
}
