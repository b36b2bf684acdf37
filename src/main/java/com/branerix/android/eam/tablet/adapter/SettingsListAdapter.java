/*
 * Backs an expandable settings list whose groups come from settings entries (element 0 is the
 * label, element 1 the value) and whose children are looked up in settingsCollection by that group
 * label. Group rows act as buttons: a row with no children runs an action on the popup, while a
 * row with children toggles expansion, and only one group is kept open at a time through
 * lastExpandedGroupPosition. Each view carries a string tag holding its positions, which the click
 * handlers parse back to pick an action by label text. setListView must be called and popup
 * assigned before clicks arrive.
 */
package com.branerix.android.eam.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.SettingsPopup2;

import java.util.List;
import java.util.Map;

/**
 * 
 * SettingsListAdapter is an expandable list view adapter class that represents the data for grouped collections of items displayed
 * in an expandable list view. The SettingsListAdapter class is used by the settings popup to show the settings of the mobile app.
 */

public class SettingsListAdapter extends BaseExpandableListAdapter implements OnClickListener, OnChildClickListener
{
	private Context context;
	private List<String[]> settings;
	private Map<String, List<String[]>> settingsCollection;
	/**
	 * -1 means no group is open; onGroupExpanded records the open group here and onClick resets it
	 * to -1 on collapse, so getGroupView can choose the up or down arrow.
	 */
	int lastExpandedGroupPosition = -1;
	/**
	 * Receives every action chosen by handleEvent; it is assigned from outside, not by the
	 * constructor.
	 */
	public SettingsPopup2 popup;

	private ExpandableListView listView;

	/**
	 * Registers this adapter as the child click listener so child taps reach onChildClick; onClick
	 * and onGroupExpanded also use the stored view to expand and collapse groups.
	 */
	public void setListView(ExpandableListView lv)
	{
		this.listView = lv;
		listView.setOnChildClickListener(this);
	}

	public SettingsListAdapter(Context context, List<String[]> settings, Map<String, List<String[]>> settingsCollection)
	{
		this.context = context;
		this.settings = settings;
		this.settingsCollection = settingsCollection;
	}

	@Override
	public String[] getChild(int groupPosition, int childPosition)
	{
		// handleEvent passes -1 for a group tap with no child, and returning null here lets it
		// fall back to matching the group label.
		if (childPosition == -1)
		{
			return null;
		}
		// Children are keyed by the group's label, element 0 of its settings entry, not by its
		// position.
		return settingsCollection.get(settings.get(groupPosition)[0]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		String[] childText = getChild(groupPosition, childPosition);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.settings_child_item, null);
		}
		// Child entries are name/value pairs, with the name aligned to the start of the row and
		// the value to the end.
		TextView item = (TextView) convertView.findViewById(R.id.childsettingname);
		item.setText(childText[0]);
		item.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);

		TextView item2 = (TextView) convertView.findViewById(R.id.childsettingvalue);
		item2.setText(childText[1]);
		item2.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
		
		// With an empty name, the value is left at the start instead, taking the name's place.
		if (GenericUtility.isEmptyString(childText[0]))
			item2.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
		
		if (GenericUtility.isStringBlank(childText[1]))
		{
			item2.setVisibility(View.GONE);
		} else
		{
			item2.setVisibility(View.VISIBLE);
		}
		// Encodes both positions as "group-child", e.g. "2-0" for the first child of the third
		// group; onChildClick splits it on the dash to recover them.
		convertView.setTag(Integer.toString(groupPosition) + "-" + Integer.toString(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Groups whose label has no entry in the map, or a null map, report zero children, which
		// makes them act as plain buttons in onClick.
		if (settingsCollection != null && settingsCollection.containsKey(settings.get(groupPosition)[0]))
			return settingsCollection.get(settings.get(groupPosition)[0]).size();
		else
			return 0;
	}

	@Override
	public String getGroup(int groupPosition)
	{
		return settings.get(groupPosition)[0];
	}

	public String getGroupValue(int groupPosition)
	{
		return settings.get(groupPosition)[1];
	}

	@Override
	public int getGroupCount()
	{
		return settings.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		String groupText = getGroup(groupPosition);
		String groupValue = getGroupValue(groupPosition);

		if (convertView == null)
		{
			// The row click listener is attached only when a row is first inflated; recycled rows
			// keep it, and the group position comes from the tag set at the end of this method.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.settings_item, null);
			convertView.setOnClickListener(this);

		}

		// Captured for the arrow button's listener so that tapping the arrow behaves exactly like
		// tapping the row itself.
		final View finalConvertView = convertView;

		TextView item = (TextView) convertView.findViewById(R.id.settingname);
		item.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);

		TextView item2 = (TextView) convertView.findViewById(R.id.settingvalue);
		item2.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);

		TextView item3 = (TextView) convertView.findViewById(R.id.logoutbtn);
		item3.setText(GenericUtility.getString("Sign Out"));

		ImageButton expandButton = (ImageButton) convertView.findViewById(R.id.expandbtn);
		if (getChildrenCount(groupPosition) == 0)
		{
			expandButton.setVisibility(View.GONE);
		} else
		{
			expandButton.setVisibility(View.VISIBLE);
			expandButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SettingsListAdapter.this.onClick(finalConvertView);
				}
			});
			// The arrow points up only for the one group recorded as expanded.
			if (groupPosition == lastExpandedGroupPosition)
			{
				expandButton.setImageResource(R.drawable.up);
			} else
			{
				expandButton.setImageResource(R.drawable.down);
			}
		}

		// The Sign Out group hides its name and value and shows the single logout label in their
		// place.
		if (GenericUtility.isStringEqual(groupText, GenericUtility.getString("Sign Out")))
		{
			item3.setVisibility(LinearLayout.VISIBLE);
			item.setVisibility(LinearLayout.GONE);
			item2.setVisibility(LinearLayout.GONE);
		} else
		{
			item3.setVisibility(LinearLayout.GONE);
			item.setVisibility(LinearLayout.VISIBLE);
			item2.setVisibility(LinearLayout.VISIBLE);
		}

		item.setTypeface(null, Typeface.BOLD);
		item.setText(groupText);

		item2.setTypeface(null, Typeface.BOLD);
		item2.setText(groupValue);
		// onClick parses this tag back into the group position, so it must stay a plain integer
		// string.
		convertView.setTag(Integer.toString(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Matches labels against localized strings from GenericUtility.getString, checking child
	 * labels first; any child that is not one of the three sync entries and sits under the
	 * Organization group becomes an organization change named by that child's label.
	 */
	private void handleEvent(int groupPosition, int childPosition)
	{
		String groupText = getGroup(groupPosition);
		String childText = null;
		if (getChild(groupPosition, childPosition) != null)
			childText = getChild(groupPosition, childPosition)[0];
		if (childText != null)
		{
			if (childText.equals(GenericUtility.getString("Full Sync")))
			{
				popup.syncData();
			} 
			else if (childText.equals(GenericUtility.getString("Upload Only")))
			{
				popup.uploadData();
			} 
			else if (childText.equals(GenericUtility.getString("Transaction Log")))
			{
				popup.openTransactionLog();
			} 
			else if (groupText.equals(GenericUtility.getString("Organization")))
			{
				popup.changeOrganization(childText);
			}
		} 
		else if (groupText != null)
		{
			if (groupText.equals(GenericUtility.getString("Sync Data")))
			{
				popup.syncData();
			} 
			else if (groupText.equals(GenericUtility.getString("Sync Config")))
			{
				popup.openSyncConfig();
			} 
			else if (groupText.equals(GenericUtility.getString("Documents Storage")))
			{
				popup.showDocumentPopup();
			} 
			else if (groupText.equals(GenericUtility.getString("Screen Designer")))
			{
				popup.openScreenDesigner();
			} 
			else if (groupText.equals(GenericUtility.getString("Flex Business Rules")))
			{
				popup.openFlex();
			} 
			else if (groupText.equals(GenericUtility.getString("Sign Out")))
			{
				popup.logOut();
			} 
			else if (groupText.equals(GenericUtility.getString("Change Background Image")))
			{
				popup.changeBackgroundImage();
			} 
			else if (groupText.equals(GenericUtility.getString("GIS Settings")))
			{
				popup.gisSettings();
			}
			else if (groupText.equals(GenericUtility.getString("Decrypt Database")))
			{
				popup.decryptDatabase();
			}
			else if (groupText.equals(GenericUtility.getString("Restore User Data")))
			{
				popup.openResetUserDataMessage();
			}
			else if (groupText.equals(GenericUtility.getString("Upload Log")))
			{
				popup.uploadLog();
			}
			else if (groupText.equals(GenericUtility.getString("Change Password")))
			{
				// Change Password needs the server; when it can't be reached, an alert is shown on
				// the current activity instead.
				if (ReachabilityTest.isEAMServerAvailable())
				{
					popup.openChangePassword();
				} else
				{
					Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Group rows are tagged with their position in getGroupView, so a tag of "3" gives group
		// 3.
		int groupPosition = Integer.parseInt((String) view.getTag());
		// Childless groups run their action at once; groups with children toggle, collapsing when
		// already open.
		if (getChildrenCount(groupPosition) == 0)
		{
			handleEvent(groupPosition, -1);
		} else
		{
			if (groupPosition == lastExpandedGroupPosition)
			{
				listView.collapseGroup(lastExpandedGroupPosition);
				lastExpandedGroupPosition = -1;
			} else
			{
				// onGroupExpanded then records this position as the open group.
				listView.expandGroup(groupPosition);
			}
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{
		// Collapses the previously open group first so at most one stays expanded.
		if (groupPosition != lastExpandedGroupPosition)
		{
			listView.collapseGroup(lastExpandedGroupPosition);
		}
		super.onGroupExpanded(groupPosition);
		lastExpandedGroupPosition = groupPosition;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View view, int arg2, int arg3, long arg4)
	{
		// Recovers positions from the "group-child" tag set in getChildView rather than from the
		// callback's arguments; returning false leaves the click unconsumed.
		String[] tag = ((String) view.getTag()).split("-");
		handleEvent(Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
		return false;
	}
}
