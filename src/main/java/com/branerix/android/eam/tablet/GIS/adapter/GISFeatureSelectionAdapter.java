/*
 * Builds a sectioned selection list of map features. addSectionHeaderItem appends header rows and
 * records their positions, addItem appends feature rows, and both refresh the list. Both row types
 * share one layout; the row type decides which text views show and how they are styled when a row
 * is inflated. For keys containing a colon, the code and description come from the feature's
 * attributes or from linked equipment data, and non-empty forced values override both.
 * setSelectedItem highlights one row.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.esri.arcgisruntime.data.ArcGISFeature;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.model.FeatureSelectionItem;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class GISFeatureSelectionAdapter extends BaseAdapter {

	/**
	 * -1 means no row is highlighted, since no position equals it.
	 */
	private int mSelectedPosition = -1;
	private final ArrayList<FeatureSelectionItem> mData = new ArrayList<FeatureSelectionItem>();
	private final LayoutInflater mInflater;
	/**
	 * Positions in mData of header rows, recorded as each header is added. Items are only ever
	 * appended, so recorded positions stay valid.
	 */
	private final ArrayList<Integer> mSectionHeader = new ArrayList<Integer>();
	private boolean mIsNCFMap = false;
	/**
	 * When true, header rows also show the code and description views as column titles.
	 */
	private boolean mIncludeColumnHeader = false;

	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;

	public GISFeatureSelectionAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The Boolean arguments are unboxed into the fields, so passing null throws
	 * NullPointerException.
	 */
	public GISFeatureSelectionAdapter(Context context,Boolean isNCFMap, Boolean includeColumnHeader) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mIsNCFMap = isNCFMap;
		this.mIncludeColumnHeader = includeColumnHeader;
	}

	/**
	 * Highlights the row at position and redraws the list; -1 clears the highlight. Positions
	 * count header rows too.
	 */
	public void setSelectedItem(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	public void addItem(final FeatureSelectionItem item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	/**
	 * A header row holds only its key. Its index, size minus one after the add, is recorded so
	 * getItemViewType marks it TYPE_SEPARATOR; for example, a header added after 3 rows gets
	 * position 3.
	 */
	public void addSectionHeaderItem(final String item) {
		FeatureSelectionItem headerItem = new FeatureSelectionItem();
		headerItem.key = item;
		mData.add(headerItem);
		mSectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mSectionHeader.contains(position)?TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the list passes back only a convertView of the same type, so a
		// recycled row keeps the styling it got when it was inflated.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FeatureSelectionItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final int type = getItemViewType(position);

		ViewHolder viewHolder = null;
		// Visibility, style, background and minimum height are set only at inflation, which
		// depends on the recycled row matching the position's type.
		if (rowView == null) {
			viewHolder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.gis_feature_select_rowitem, null);

			final LinearLayout llTextViews = (LinearLayout) rowView.findViewById(R.id.llTextViews);
			viewHolder.mSeperatorTextView = (TextView) rowView.findViewById(R.id.tvSeperator);
			viewHolder.mCodeTextView = (TextView) rowView.findViewById(R.id.tvCode);
			viewHolder.mDescTextView = (TextView) rowView.findViewById(R.id.tvDescription);

			viewHolder.mRetrieveEAMDetailsButton = (Button) rowView.findViewById(R.id.btnRetrieveEAMDetails);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(viewHolder.mCodeTextView,
					1,14, 1, TypedValue.COMPLEX_UNIT_DIP);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(viewHolder.mDescTextView,
					1,14, 1, TypedValue.COMPLEX_UNIT_DIP);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(viewHolder.mRetrieveEAMDetailsButton,
					1,14, 1, TypedValue.COMPLEX_UNIT_DIP);
			// The retrieve button is hidden in both row types, and getView never shows it.
			viewHolder.mRetrieveEAMDetailsButton.setVisibility(Button.INVISIBLE);
			switch (type) {
			case TYPE_ITEM:
				viewHolder.mSeperatorTextView.setVisibility(TextView.GONE);
				viewHolder.mCodeTextView.setVisibility(TextView.VISIBLE);
				viewHolder.mDescTextView.setVisibility(TextView.VISIBLE);
				viewHolder.mCodeTextView.setTextAppearance(Utility.sharedContext, R.style.GISFeatureListItemText);
				viewHolder.mDescTextView.setTextAppearance(Utility.sharedContext, R.style.GISFeatureListItemText);
				llTextViews.setBackgroundColor(Utility.getResources().getColor(R.color.white));
				// Items get a minimum height of 35 and headers 45, each passed through
				// ScreenRenderUtility.convertToDp.
				rowView.setMinimumHeight(ScreenRenderUtility.convertToDp(rowView.getContext(), 35));
				break;
			case TYPE_SEPARATOR:
				viewHolder.mSeperatorTextView.setVisibility(TextView.VISIBLE);
				if (mIncludeColumnHeader) {
					viewHolder.mCodeTextView.setVisibility(TextView.VISIBLE);
					viewHolder.mDescTextView.setVisibility(TextView.VISIBLE);
				} else {
					viewHolder.mCodeTextView.setVisibility(TextView.GONE);
					viewHolder.mDescTextView.setVisibility(TextView.GONE);
				}
				llTextViews.setBackgroundColor(Utility.getResources().getColor(R.color.eamheader_background));
				viewHolder.mSeperatorTextView.setTextAppearance(Utility.sharedContext, R.style.RecordViewSectionText);
				viewHolder.mCodeTextView.setTextAppearance(Utility.sharedContext, R.style.RecordViewSectionTextLessFont);
				viewHolder.mDescTextView.setTextAppearance(Utility.sharedContext, R.style.RecordViewSectionTextLessFont);
				rowView.setMinimumHeight(ScreenRenderUtility.convertToDp(rowView.getContext(), 45));
				break;
			}
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FeatureSelectionItem item = mData.get(position);

		// keys of the form "<layer>:<code>" describe feature rows
		if (item.key.split(":").length >= 2) {
			String vCode = "";
			String vDesc = "";
			// A key such as "Pipes:17" splits into "Pipes" and "17", so the code starts as "17".
			vCode = item.key.split(":")[1];
			if (item.feature != null) {
				// The layer's display field names the attribute used as the description;
				// "objectid" is used when the field name is empty.
				String vDisplayField = item.feature.getFeatureTable().getLayerInfo().getDisplayFieldName();
				if( GenericUtility.isEmptyString(vDisplayField )){
					vDisplayField = "objectid";
				}

				// A value whose class name contains "double" is formatted by
				// UtilNum.getDisplayNumberValue, other values use toString, and a missing value
				// gives an empty description.
				vDesc = item.feature.getAttributes().get(vDisplayField) != null ? (item.feature
						.getAttributes().get(vDisplayField).getClass().toString().toLowerCase(Locale.US).contains("double")) ?
					UtilNum.getDisplayNumberValue((Double)item.feature.getAttributes().get(vDisplayField)) : (item.feature
							.getAttributes().get(vDisplayField).toString()): "";
				// When a feature is present, its objectid attribute replaces the code taken from
				// the key, or the code becomes empty if the attribute is absent.
				vCode = item.feature.getAttributes().get("objectid") == null ? ""
						: item.feature.getAttributes().get("objectid").toString();
				final Boolean vIsGisobjid = item.feature.getAttributes().get("gisobjid") != null;
				if (vIsGisobjid){
					// A gisobjid attribute links the feature to equipment data. When MapData finds
					// a match, the equipment's code and description replace the attribute values.
					MapDataItem mapDataItem = MapData.getMapDataItem(GISHelper.getGISOBJIDFromAttribute(item.feature
							.getAttributes().get("gisobjid")), null, null);
					if( mapDataItem != null) {
						vCode = mapDataItem.equipment.OBJ_CODE;
						vDesc = mapDataItem.equipment.OBJ_DESC;
					}
				}
			}

			// Non-empty forced values take priority over every source above.
			if ( !GenericUtility.isEmptyString(item.forcedCode)) {
				vCode = item.forcedCode;
			}

			if (!GenericUtility.isEmptyString(item.forcedDescription)) {
				vDesc = item.forcedDescription;
			}

			viewHolder.mCodeTextView.setText(vCode);
			viewHolder.mDescTextView.setText(vDesc);
		} else {
			// For keys without a colon, items show their forced values directly. Headers show the
			// key as the section title plus the localized "Code" and "Description" column labels.
			switch (type) {
			case TYPE_ITEM:
				viewHolder.mCodeTextView.setText(mData.get(position).forcedCode);
				viewHolder.mDescTextView.setText(mData.get(position).forcedDescription);
				break;
			case TYPE_SEPARATOR:
				viewHolder.mCodeTextView.setText(GenericUtility.getString("Code"));
				viewHolder.mDescTextView.setText(GenericUtility.getString("Description"));
				viewHolder.mSeperatorTextView.setText(mData.get(position).key);
				break;
			}
		}
		// The background is set on every bind because a recycled row may have been the highlighted
		// one.
		if (position == mSelectedPosition) {
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.inforGray3));
		} else {
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.transparent));
		}


		return rowView;
	}

	static class ViewHolder {
		private TextView mSeperatorTextView;
		private TextView mCodeTextView;
		private TextView mDescTextView;
		private Button mRetrieveEAMDetailsButton;
	}
}
