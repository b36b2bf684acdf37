/*
 * Drives the GIS map menu as an expandable list. Each entry of an ordered map of title to icon
 * becomes a group header, and each group has one child: a settings frame layout chosen by group
 * position. With three entries, positions are shifted by one, so the map-configuration panel is
 * dropped and the remaining panels keep their meaning. Only one group stays open at a time: header
 * taps arrive in onClick through the position stored in the view tag, and onGroupExpanded
 * collapses whichever group was open before. setListView must be called, and mParentFrgmt
 * assigned, before headers are tapped, because both onClick and onGroupExpanded use them.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.tablet.GIS.controls.GISFeatureLayerFrameLayout;
import com.branerix.android.eam.tablet.GIS.controls.GISMapConfigFrameLayout;
import com.branerix.android.eam.tablet.GIS.controls.GISRadiusFrameLayout;
import com.branerix.android.eam.tablet.GIS.controls.GISSyncLogFrameLayout;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressWarnings("hiding")
public class MapMenuAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, ExpandableListView.OnChildClickListener
{
	private ExpandableListView mListView;
	private GISSyncLogFrameLayout mGISSyncLogView;
	private GISRadiusFrameLayout mGISRadiusView;
	private final Context mContext;
	/**
	 * Holds -1 when no group is open; otherwise it is the last group expanded.
	 */
	private int mLastExpandedGroupPosition = -1;
	/**
	 * Keys are group titles and values are Drawables (cast in getGroupView). Insertion order fixes
	 * the group positions.
	 */
	private final LinkedHashMap<String, Object> mSettingsCollection;
	public GISMapMenuFragment mParentFrgmt;

	public void setListView(ExpandableListView listView)
	{
		mListView = listView;
		mListView.setOnChildClickListener(this);

	}

	public MapMenuAdapter(Context context,
			LinkedHashMap<String, Object> collection)
	{
		mContext = context;
		mSettingsCollection = collection;

	}

	/**
	 * Children of a group.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		// With only three groups the first group layout is skipped
		if (mSettingsCollection.size() == 3)
			groupPosition = groupPosition + 1;

		// Build the sub frame layout for each of the expandable groups
		View frameChildView = convertView;
		// Example with three entries: group 0 maps to the feature-layer panel and group 2 to the
		// sync log. Panels 0 and 1 are rebuilt on every call, and any position above 3 returns
		// convertView unchanged.
		if (groupPosition == 0)
		{
			frameChildView = new GISMapConfigFrameLayout(mContext, mParentFrgmt);
		}
		else if (groupPosition == 1)
		{
			frameChildView = new GISFeatureLayerFrameLayout(mContext);
			((GISFeatureLayerFrameLayout) frameChildView)
					.setBaseFrgmnt(mParentFrgmt);
		}
		else if (groupPosition == 2)
		{
			// Build this control only once and reuse it
			if (mGISRadiusView == null)
			{
				// The radius and sync-log panels are created once and reused, so their state
				// survives collapsing and expanding.
				mGISRadiusView = new GISRadiusFrameLayout(mContext);
			}

			frameChildView = mGISRadiusView;
			// The base fragment is reassigned on each call, so the panel always points at the
			// current mParentFrgmt.
			mGISRadiusView.setBaseFrgmnt(mParentFrgmt);
		}
		else if (groupPosition == 3)
		{
			// Build this control only once and reuse it
			if (mGISSyncLogView == null)
			{
				mGISSyncLogView = new GISSyncLogFrameLayout(mContext);
			}
			frameChildView = mGISSyncLogView;
			mGISSyncLogView.setBaseFrgmnt(mParentFrgmt);
		}
		return frameChildView;
	}

	/**
	 * Every group has exactly one child, the frame layout built in getChildView.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{

		// If the settings collection is not null
		// then there is 1 child per group for the frame layouts.
		return mSettingsCollection != null ? 1 : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public LinkedHashMap<String, Object> getGroup(int groupPosition)
	{
		// Retrieve the group based on the position
		LinkedHashMap<String, Object> topic = new LinkedHashMap<String, Object>();

		// Copies the keys to an array on each call, and throws ArrayIndexOutOfBoundsException for
		// a position past the end. The result is a new one-entry map.
		String title = (String) mSettingsCollection.keySet().toArray()[groupPosition];
		topic.put(title, mSettingsCollection.get(title));
		return topic;
	}

	@Override
	public int getGroupCount()
	{
		return mSettingsCollection.size();
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		/*
		 * If a group top header is being expanded and it is not the same as the
		 * last one then make sure the last child group is collapsed
		 */
		if (groupPosition != mLastExpandedGroupPosition)
		{
			// When a different group opens, the previously open one is collapsed first.
			mListView.collapseGroup(mLastExpandedGroupPosition);
		}
		super.onGroupExpanded(groupPosition);
		// Recorded after super so the next expansion or header tap can compare against it.
		mLastExpandedGroupPosition = groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gis_mapmenu_listitem, null);
			// Routes header taps to onClick, which decides whether to expand or collapse.
			convertView.setOnClickListener(this);
		}

		ImageView titleImageView = (ImageView) convertView
				.findViewById(R.id.mapmenuitemimage);
		Object title = mSettingsCollection.keySet().toArray()[groupPosition];
		titleImageView.setImageDrawable((Drawable) mSettingsCollection
				.get(title));

		TextView item = (TextView) convertView
				.findViewById(R.id.childsettingvalue);

		item.setText((String) title);

		// Stores the group position as a string; onClick parses it back with Integer.parseInt.
		convertView.setTag(Integer.toString(groupPosition));
		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Stable ids hold because both ids are just positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{

		// Returns false, so child clicks are not consumed here.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Example: tapping header 1 while group 1 is open collapses it and resets the tracker to
		// -1. Tapping header 2 instead expands it, and that expansion reaches onGroupExpanded,
		// which collapses group 1.
		int tagPos = Integer.parseInt((String) v.getTag());
		if (tagPos == mLastExpandedGroupPosition)
		{
			mListView.collapseGroup(mLastExpandedGroupPosition);
			mLastExpandedGroupPosition = -1;
		}
		else
		{
			mListView.expandGroup(tagPos);
			// The sync log group is at position 3 with four groups, or 2 with three. Its pending
			// edits are refreshed when it opens.
			if (tagPos + (mSettingsCollection.size() == 3 ? 1 : 0) == 3)
			{
				if (mParentFrgmt != null)
				{
					// mObserver must be a GISMapFragment for this cast; a null parent or observer
					// simply skips the refresh.
					GISMapFragment parentGISFrgmnt = (GISMapFragment) mParentFrgmt.mObserver;
					if (parentGISFrgmnt != null)
					{
						parentGISFrgmnt.setPendingEdits();
					}
				}
			}
		}
	}

	@Override
	public HashMap<String, Object> getChild(int groupPosition, int childPosition)
	{
		// Always null; each group's content is supplied by getChildView instead.
		return null;
	}
}
