/*
 * Renders each work-order event as a row in the GIS work-order list and wires the row's buttons to
 * the map screens. getView fills a cached ViewHolder from the R5EVENTS at that position. It shows
 * or hides the priority, linear-reference, sequence and nonconformity views, and tints the status
 * icon from the status code's colour. The detail and map buttons call into the GISWOListFragment
 * hosted in R.id.llinfoContainer, and the nonconformity controls start NonconformityGISMapActivity
 * through openNCFScreen. The adapter needs list items that are R5EVENTS, a parent that is a
 * listview_custom, and, for the nonconformity screen, an activity that is a GISMapActivity.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.activity.NonconformityGISMapActivity;
import com.branerix.android.eam.tablet.GIS.fragments.GISWOListFragment;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderColorPaletteUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;
import java.util.Set;

public class GISWOListAdapter extends ArrayAdapter<RecordData>
{
	private final EAMBaseActivity mActivity;

	private final ArrayList<RecordData> mListData;

	private GISMapConfiguration mMapConfig;

	/**
	 * Only ever set to true, during row inflation. Once any layer has layerid "-1" and is
	 * disabled, this and every later inflated row gets disabled detail and map buttons.
	 */
	private Boolean mIsWOFeature = false;

	public GISWOListAdapter(EAMBaseActivity activity, ArrayList<RecordData> data)
	{
		super(activity, R.layout.wo_gis_list, data);

		mListData = data;
		// Read once at construction and used by getView for layer visibility, while openNCFScreen
		// fetches the current config again at click time.
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		mActivity = activity;
	}

	/**
	 * Caches the row's child views and is stored as the row tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private static class ViewHolder
	{
		TextView mEquipmentType;
		TextView mPriorityType;
		TextView mPriorityLable;
		TextView mType;
		TextView mWONum;
		TextView mWODesc;
		TextView mAssignedTo;
		TextView mAssignedToLable;
		TextView mStatusDesc;
		ImageView mBtnWODetail;
		ImageView mBtnNonconformity;
		LinearLayout mLLNonconformity;
		ImageView mMapView;
		ImageView mStatus;
		LinearLayout mLinearReference;
		TextView mFromPoint;
		TextView mFromPointLabel;
		TextView mToPoint;
		TextView mToPointLabel;
		TextView mUOM;
		ImageView mSeqImg;
		TextView mTxtSeq;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		Set<String> keys = mMapConfig.layerInfo.keySet();

		View rowView = convertView;
		if (rowView == null)
		{
			// The layer scan runs only when a new row is inflated, so a recycled row keeps the
			// enabled state it was given when it was created.
			for (String k : keys)
			{
				GISLayerVisibility vis = mMapConfig.layerInfo.get(k);
				if (vis.layerid.equals("-1") && !vis.enabled)
				{
					mIsWOFeature = true;

				}
			}
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.wo_gis_list, null);

			holder = new ViewHolder();
			holder.mEquipmentType = (TextView) rowView.findViewById(R.id.tvEquipmentType);
			holder.mPriorityType = (TextView) rowView.findViewById(R.id.tvPriorityType);
			holder.mPriorityLable = (TextView) rowView.findViewById(R.id.tvPriorityLable);
			holder.mType = (TextView) rowView.findViewById(R.id.tvType);
			holder.mWONum = (TextView) rowView.findViewById(R.id.tvWONum);
			holder.mWODesc = (TextView) rowView.findViewById(R.id.tvWODesc);
			holder.mAssignedTo = (TextView) rowView.findViewById(R.id.tvAssignedTo);
			holder.mAssignedToLable = (TextView) rowView.findViewById(R.id.tvAssignedToLable);
			holder.mStatusDesc = (TextView) rowView.findViewById(R.id.tvStatusDesc);
			holder.mBtnWODetail = (ImageView) rowView.findViewById(R.id.btnWoDetail);
			holder.mBtnNonconformity = (ImageView) rowView.findViewById(R.id.btnNonconformity);
			holder.mLLNonconformity = (LinearLayout) rowView.findViewById(R.id.llNCF);
			holder.mMapView = (ImageView) rowView.findViewById(R.id.imageView);
			holder.mStatus = (ImageView) rowView.findViewById(R.id.ivStatus);
			holder.mFromPoint = (TextView) rowView.findViewById(R.id.tvFromPoint);
			holder.mFromPointLabel = (TextView) rowView.findViewById(R.id.tvFromPointLable);
			holder.mFromPointLabel.setText(GenericUtility.getString("From Point"));
			holder.mToPoint = (TextView) rowView.findViewById(R.id.tvToPoint);
			holder.mUOM = (TextView) rowView.findViewById(R.id.tvUOM);
			holder.mToPointLabel = (TextView) rowView.findViewById(R.id.tvToPointLable);
			holder.mToPointLabel.setText(GenericUtility.getString("To Point"));
			holder.mLinearReference = (LinearLayout) rowView.findViewById(R.id.linearReference);
			holder.mSeqImg = (ImageView) rowView.findViewById(R.id.ivSeqImage);
			holder.mTxtSeq = (TextView) rowView.findViewById(R.id.tvSequence);
			// Disabling happens only here; nothing in getView re-enables these buttons on a
			// recycled row.
			if (mIsWOFeature)
			{
				holder.mBtnWODetail.setEnabled(false);
				holder.mMapView.setEnabled(false);
			}
			rowView.setTag(holder);
		}

		// Each list entry must be an R5EVENTS, or this cast throws ClassCastException.
		final R5EVENTS event = (R5EVENTS) mListData.get(position);

		// The holder comes from the tag on both paths, whether the row was just inflated or was
		// recycled.
		holder = (ViewHolder) rowView.getTag();
		holder.mWONum.setText(event.EVT_CODE);
		holder.mWODesc.setText(event.EVT_DESC);
		holder.mEquipmentType.setText(event.EVT_OBJECT);
		holder.mType.setText(String.format("%s - ", event.EVT_JOBTYPE_DESC));
		holder.mAssignedTo.setText(event.EVT_PERSON);
		holder.mStatusDesc.setText(event.EVT_STATUS_DESC);

		holder.mAssignedToLable.setText(String.format("%s: ", GenericUtility.getString("Assigned To")));
		holder.mPriorityLable.setText(String.format("%s: ", GenericUtility.getString("Priority")));
		// Both labels are re-set on every bind, replacing the "From Point" and "To Point" text set
		// during inflation with "From: " and "To: ".
		holder.mFromPointLabel.setText(String.format("%s: ", GenericUtility.getString("From")));
		holder.mToPointLabel.setText(String.format("%s: ", GenericUtility.getString("To")));

		String priorityCode = event.EVT_PRIORITY;
		// Values that are blank or contain "anyType{}" hide the priority view.
		if (!GenericUtility.isStringBlank(priorityCode) && !priorityCode.contains("anyType{}"))
		{
			holder.mPriorityType.setVisibility(View.VISIBLE);
			// Shows the "JBPR" code description rather than the raw priority code.
			String priorityCodeDesc = GenericUtility.getUCodeDesc("JBPR", priorityCode);
			holder.mPriorityType.setText(priorityCodeDesc);
		}
		else
		{
			holder.mPriorityType.setVisibility(View.GONE);
		}

		// The linear-reference block appears only when the equipment has a linear UOM. The from
		// value is followed by " | " and the UOM description is padded with spaces on both sides.
		String sUOM = GenericUtility.getLinearReferenceUOM(event.EVT_OBJECT, event.EVT_OBJECT_ORG);
		if (!GenericUtility.isEmptyString(sUOM))
		{
			holder.mLinearReference.setVisibility(View.VISIBLE);
			String sTopoint = UtilNum.getDisplayNumberValue(event.EVT_TOPOINT);
			String sFromPoint = UtilNum.getDisplayNumberValue(event.EVT_FROMPOINT);
			holder.mToPoint.setText(sTopoint);
			holder.mFromPoint.setText(sFromPoint + " | ");
			holder.mUOM.setText(" " + GenericUtility.getLinearUOMDesc(sUOM) + " ");
		}
		else
		{
			holder.mLinearReference.setVisibility(View.GONE);
		}

		// intValue drops any fractional part, so a sequence of 3.0 shows as "3".
		if (event.DIW_SEQUENCE != null)
		{
			holder.mSeqImg.setVisibility(View.VISIBLE);
			holder.mTxtSeq.setVisibility(View.VISIBLE);
			holder.mTxtSeq.setText(String.valueOf(event.DIW_SEQUENCE.intValue()));
		}
		else
		{
			holder.mSeqImg.setVisibility(View.GONE);
			holder.mTxtSeq.setVisibility(View.GONE);
		}

		// Style Status Icon
		String statusColorIndex = GenericUtility.getCodeColor("EVST", event.EVT_STATUS);
		// The filter is cleared first because a recycled row may still carry the previous event's
		// tint; a blank colour index leaves the icon untinted.
		holder.mStatus.clearColorFilter();
		if (!GenericUtility.isStringBlank(statusColorIndex))
		{
			String color = ScreenRenderColorPaletteUtility.getColorValue(statusColorIndex, "6");
			if (color != null)
			{
				// Color.parseColor throws IllegalArgumentException if the palette value is not a
				// colour string it recognises.
				int newcolor = Color.parseColor(color);
				holder.mStatus.setColorFilter(newcolor);
			}
			else
			{
				Logger.log("Warning", "Unable to parse color for Status");
			}
		}

		// Add OnClickListeners for WODetails and Nonconformity buttons
		holder.mBtnWODetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The code is looked up by position when the click happens, not taken from the
				// event captured at bind time.
				String woCode = ((R5EVENTS) mListData.get(position)).EVT_CODE;

				// The fragment in llinfoContainer must be a GISWOListFragment, or the cast fails.
				GISWOListFragment fragment = (GISWOListFragment) mActivity.getFragmentManager().findFragmentById(R.id.llinfoContainer);
				fragment.showWODetails(woCode);
			}
		});

		//Display NCF button
		holder.mBtnNonconformity.setVisibility(View.GONE);
		// The button is first reset to GONE because rows are recycled. It becomes visible when the
		// event has nonconformity records, or when it has a PM reference whose
		// include-nonconformities flag is "+".
		if (event.hasNonConformityRecords)
			holder.mBtnNonconformity.setVisibility(View.VISIBLE);

		// Show NCF button for PM work orders that include nonconformities
		if (null != event.EVT_PPM) {
			if ("+".equals(event.EVT_PPOINCLUDENONCONFORMITIES))
				holder.mBtnNonconformity.setVisibility(View.VISIBLE);
		}

		holder.mBtnNonconformity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openNCFScreen(event);
			}
		});

		// This container gets the same handler whether or not the nonconformity button is visible.
		holder.mLLNonconformity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openNCFScreen(event);
			}
		});

		holder.mMapView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GISWOListFragment fragment = (GISWOListFragment) mActivity.getFragmentManager().findFragmentById(R.id.llinfoContainer);
				// Passes the row position and true to the fragment, which does the zoom.
				fragment.zoomEquipmentOnMap(position, true);
			}
		});

		// The parent must be a listview_custom. The row at its selected index is highlighted
		// yellow, and the selected branch leaves text colours as they were.
		if (position == ((listview_custom) parent).getList_sel_indx())
		{
			rowView.setSelected(true);
			rowView.setPressed(true);
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.yellow));
		}
		else
		{
			rowView.setBackgroundColor(Utility.getResources().getColor(R.color.white));
			int grey = Utility.getResources().getColor(R.color.listViewText);
			holder.mWONum.setTextColor(Utility.getResources().getColor(R.color.inforBlue4));
			holder.mWODesc.setTextColor(grey);
			holder.mEquipmentType.setTextColor(grey);
			holder.mType.setTextColor(grey);
			holder.mAssignedTo.setTextColor(grey);
		}

		return rowView;
	}

	/**
	 * Builds the intent for the nonconformity map. It carries the map configuration id, the event
	 * itself (so R5EVENTS must be serializable or parcelable), whether location tracking has
	 * started, and whether manual location is on. FLAG_ACTIVITY_CLEAR_TOP clears any activities
	 * above an existing instance of the target in the task. mActivity must be a GISMapActivity for
	 * the casts below.
	 */
	private void openNCFScreen(R5EVENTS event)
	{
		GISMapConfiguration gisMapConfig = GISSettingsManager.getCurrentMapConfig();
		Intent intent = new Intent(mActivity, NonconformityGISMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MAPCONFIGURATIONID", gisMapConfig.id);

		intent.putExtra("R5EVENTS", event);
		intent.putExtra("ISGPSENABLED", ((GISMapActivity) mActivity).isLocationStarted());
		intent.putExtra("MAPCONFIGURATIONID", GISSettingsManager.getCurrentMapConfig().id);

		intent.putExtra("ISMANUALLOCATIONENABLED", ((GISMapActivity) mActivity).isManualLocEnabled());
		// Manual coordinates are added only when manual location is enabled and a point is set.
		// Otherwise the receiver gets no MANUALLOCATIONX or MANUALLOCATIONY extras.
		if (((GISMapActivity) mActivity).isManualLocEnabled() && ((GISMapActivity) mActivity).getCurrentManualLocation() != null)
		{
			Point location = ((GISMapActivity) mActivity).getCurrentManualLocation();
			intent.putExtra("MANUALLOCATIONX", location.getX());
			intent.putExtra("MANUALLOCATIONY", location.getY());
		}

		mActivity.startActivity(intent);
	}
}
