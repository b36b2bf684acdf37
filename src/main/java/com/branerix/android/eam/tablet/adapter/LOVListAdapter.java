/*
 * Fills each row of a list-of-values picker from one String[] per row, taking column layout and
 * preselection rules from the session's LOV data. getView reads that LOV data on every call, so a
 * change in the session shows on the next redraw without rebuilding the adapter. Rows are recycled
 * through a ViewHolder kept in the view tag. Extra columns are added as label:value pairs by
 * addField, isOnlyOneVisibleField decides whether the description is hidden, and a selection image
 * marks rows that match the default values.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.List;

/**
 * <code>LOVListAdapter</code> binds data items to LOV list view.
 */
public class LOVListAdapter extends ArrayAdapter<String[]>
{
	/**
	 * Refreshed from the session at the start of each getView; when it is null, no extra fields
	 * are added and no row is marked as selected.
	 */
	private LOVData lovData = null;
	private final EAMBaseActivity mActivity;
	/**
	 * Set to mList on each getView; all row reads go through it.
	 */
	private List<String[]> mVal = null;
	private final List<String[]> mList;

	/**
	 * Constructs a <code>LOVListAdapter</code> object.
	 * 
	 * @param activity
	 *            the activity for the ArrayAdapter
	 * @param arrList
	 *            the data entity of this adapter
	 */
	public LOVListAdapter(EAMBaseActivity activity, List<String[]> arrList)
	{
		super(activity, R.layout.lov_list_row, arrList);
		mList = arrList;
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		mVal = mList;

		lovData = mActivity.getApp().getSession().getLovData();

		/* for additional fields */
	      String[] fieldArray = null;
	      String[] fieldsVisibilityArray = null;
	      
	      if (lovData != null && lovData.lovFields != null) {
	        // Both strings are split on ';' and line up with the row's columns: entry i of the
	        // names and of the flags describes column i of each String[] row, and '+' marks a
	        // visible column.
	        fieldArray = lovData.lovFields.split(";");
	        fieldsVisibilityArray = lovData.lovFieldsVisible.split(";");
	      } 
		
		// Only a new row is inflated and given a holder; a recycled convertView keeps its holder
		// in the tag, so every setter below must reset what the previous row left behind.
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.lov_list_row, null);
			row.setBackgroundColor(Color.WHITE);

			ViewHolder holder = new ViewHolder();
			holder.tvCode = (TextView) row.findViewById(R.id.tvCode);
			holder.tvDesc = (TextView) row.findViewById(R.id.tvDesc);
			holder.lladdlfld = (LinearLayout) row.findViewById(R.id.llAddlfld);
			holder.ivSel = (ImageView) row.findViewById(R.id.ivSel);

			row.setTag(holder);
		}

		ViewHolder holder1 = (ViewHolder) row.getTag();
		// The description is hidden when the row has a single column or exactly one '+' flag; for
		// example, flags '+;-' hide tvDesc even for a two-column row.
		if (mVal.get(position).length == 1 || isOnlyOneVisibleField(fieldsVisibilityArray))
		{
			holder1.tvCode.setText(mVal.get(position)[0]);
			holder1.tvDesc.setVisibility(TextView.GONE);
		} else
		{
			holder1.tvCode.setText(mVal.get(position)[0]);
			holder1.tvDesc.setText(mVal.get(position)[1]);
			holder1.tvDesc.setVisibility(TextView.VISIBLE);
		}

	      /* addAdditionalFields */
	      if (fieldsVisibilityArray != null && fieldsVisibilityArray.length > 2) {
	        // A recycled row still holds the previous row's extra fields, so they are cleared
	        // before this row's fields are added.
	        if (holder1.lladdlfld.getChildCount() > 0) {
	          holder1.lladdlfld.removeViews(0, holder1.lladdlfld.getChildCount());
	        }

	        // Columns 0 and 1 are code and description, so extras start at 2. With flags
	        // '+;+;-;+', names 'Code;Desc;Type;Status' and row [A, Alpha, T1, Open], only
	        // 'Status:' 'Open' is added. The loop stops at the first visible column that lacks a
	        // name or a value.
	        for (int i = 2; i < fieldsVisibilityArray.length; i++) {
	          if (fieldsVisibilityArray[i].equals("+")) {
	            if (fieldArray.length > i && mVal.get(position).length > i) {
	              addField(holder1.lladdlfld, fieldArray[i], mVal.get(position)[i]);
	            } else {
	              break;
	            }
	          }
	        }
	      }		

		Boolean currFlg = false;

		// Only column 0 of each default entry is compared. The outer loop ends at the first entry
		// that equals the row's code or is 'continue'; a mismatch clears the flag and moves on to
		// the next entry.
		if (lovData != null && lovData.lovDefaultValuesListArray != null && lovData.lovDefaultValuesListArray.size() > 0)// check whether the item is preselected
		{
			for (int j = 0; j < lovData.lovDefaultValuesListArray.size() && !currFlg; j++)
			{
				for (int k = 0; k < 1; k++)// only the first column is compared
				{
					if (!GenericUtility.isStringBlank(lovData.lovDefaultValuesListArray.get(j)[k]) && lovData.lovDefaultValuesListArray.get(j)[k].equals(mVal.get(position)[k]))
					{
						currFlg = true;
					} else if (!GenericUtility.isStringBlank(lovData.lovDefaultValuesListArray.get(j)[k])
							&& lovData.lovDefaultValuesListArray.get(j)[k].equals("continue"))
					{
						currFlg = true;
					} else
					{
						currFlg = false;
						break;
					}
				}
			}
		} else if (lovData != null && lovData.lovDefaultValuesList != null && lovData.lovDefaultValuesList.length > 0)// check whether the item is preselected
		{
			// Every column of the single default list must equal the row's column or be
			// 'continue', and the first other value clears the flag and stops. Defaults [A,
			// continue] select row [A, X]; defaults [B] do not.
			for (int i = 0; i < lovData.lovDefaultValuesList.length; i++)
			{
				if (GenericUtility.isStringEqual(lovData.lovDefaultValuesList[i], mVal.get(position)[i]))
				{
					currFlg = true;
				} else if (!GenericUtility.isStringBlank(lovData.lovDefaultValuesList[i])
						&& lovData.lovDefaultValuesList[i].equals("continue"))
				{
					currFlg = true;
				} else
				{
					currFlg = false;
					break;
				}
			}
		}

		// Visibility is set in both branches because a recycled row may still show the previous
		// row's selection.
		if (currFlg)
		{
			holder1.ivSel.setVisibility(LinearLayout.VISIBLE);
		} else
		{
			holder1.ivSel.setVisibility(LinearLayout.GONE);
		}

		return row;
	}

	/**
	 * This method checks whether the lov has only one visible field.
	 * 
	 * @param vsblFlgArray
	 *            the array to identify a visible column
	 */
	private Boolean isOnlyOneVisibleField(String[] vsblFlgArray)
	{
		Boolean isOnlyOneVisible = false;

		if (vsblFlgArray != null)
		{
			int vsblCtr = 0;

			for (int i = 0; i < vsblFlgArray.length; i++)
			{
				if (vsblFlgArray[i].equals("+"))
				{
					vsblCtr++;
				}
			}

			// Only '+' flags are counted; a null array or any count other than one gives false.
			if (vsblCtr == 1)
			{
				isOnlyOneVisible = true;
			}// visible count is 1
		}// null check on vsblFlgArray

		return isOnlyOneVisible;
	}// end isOnlyOneVisibleField

	/**
	 * Builds one label/value pair in a new LinearLayout (horizontal by default) and appends it to
	 * the row's extra-field container; the margins are in pixels.
	 */
	private void addField(LinearLayout llAddToAdditionalFields, String fieldName, String fieldValue)
	{
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = new LinearLayout(mActivity);

		TextView txtView = (TextView) inflater.inflate(R.layout.txtview, null);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = 15;
		params1.bottomMargin = 2;
		txtView.setLayoutParams(params1);
		txtView.setText(fieldName + ":");
		ll.addView(txtView);

		TextView valueView = (TextView) inflater.inflate(R.layout.txtview, null);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = 20;
		params2.bottomMargin = 2;
		valueView.setLayoutParams(params2);
		valueView.setText(fieldValue);
		ll.addView(valueView);

		llAddToAdditionalFields.addView(ll);
	}

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is
	 * inflated.
	 */
	protected static class ViewHolder
	{
		protected TextView tvCode;

		protected TextView tvDesc;

		protected LinearLayout lladdlfld;

		protected ImageView ivSel;
	}
}
