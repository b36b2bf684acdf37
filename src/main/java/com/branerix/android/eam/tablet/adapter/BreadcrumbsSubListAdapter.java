/*
 * Shows location-tracking records in one of two modes chosen at construction.
 * ListTypeUsersNearUser shows a user icon, the user name and how long ago the record was made.
 * ListTypeUserLog shows the event or object name, with an icon that reflects which one is present,
 * and the minutes spent at the location. Both modes show the record time and highlight the row set
 * through setSelectedIndex.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;
import java.util.Date;

public class BreadcrumbsSubListAdapter extends ArrayAdapter<R5LBSDATA> {

    private final EAMBaseActivity mActivity;
    /**
     * Holds -1 when no row is selected, and this is the starting value.
     */
    private int mSelectedItem;
    private final ArrayList<R5LBSDATA> mDataSource;
    private final ListType mListType;

    public BreadcrumbsSubListAdapter(EAMBaseActivity activity, ArrayList<R5LBSDATA> objects, ListType listType) {
        super(activity, R.layout.breadcrumbs_sublistview_layout, objects);
        mActivity = activity;
        mDataSource = objects;
        mListType = listType;
        mSelectedItem = -1;
    }

    /**
     * Calls notifyDataSetChanged so the visible rows rebind and the highlight moves to the new
     * index.
     */
    public void setSelectedIndex(int indx) {
        mSelectedItem = indx;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView vHeading;
        TextView vTime;
        TextView vMinutesAtLocation;
        ImageView vIcon;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.breadcrumbs_sublistview_layout,
                    null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.vHeading = (TextView) rowView.findViewById(R.id.tvHeading);
            viewHolder.vTime = (TextView) rowView.findViewById(R.id.tvTime);
            viewHolder.vMinutesAtLocation = (TextView) rowView.findViewById(R.id.tvMinutesAtLocation);
            viewHolder.vIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
            rowView.setTag(viewHolder);
        }

        // The record comes from mDataSource by position. LBS_DATE must be non-null because both
        // modes read it.
        R5LBSDATA temp = mDataSource.get(position);
        ViewHolder holder = (ViewHolder) rowView.getTag();

        if (mListType == ListType.ListTypeUsersNearUser) {

            // Users Near Loc display logic
            if (temp.LBS_SELECTED_USER) {
                holder.vIcon.setImageResource(R.drawable.icn_location_point_selected_user);
            } else {
                holder.vIcon.setImageResource(R.drawable.icn_location_point_user);
            }

            // The age is truncated to whole minutes: 125 minutes and 59 seconds gives 125.
            long currObsInMillisec = (new Date()).getTime() - temp.LBS_DATE.getTime();
            long currObsInMin = (currObsInMillisec / 1000) / 60;

            // Ages over 60 minutes switch to whole hours, so 125 minutes shows "2 Hours Ago".
            // Exactly 60 still shows "60 Minutes Ago".
            if (currObsInMin > 60) {
                currObsInMin = (currObsInMin / 60);
                String str = currObsInMin + " " + GenericUtility.getString("Hours Ago");
                holder.vMinutesAtLocation.setText(str);
            } else if (currObsInMin > 0) {
                String str = currObsInMin + " " + GenericUtility.getString("Minutes Ago");
                holder.vMinutesAtLocation.setText(str);
            } else if (currObsInMin <= 0) {
                String str = "0" + " " + GenericUtility.getString("Minutes Ago");
                holder.vMinutesAtLocation.setText(str);
            }
            String user = temp.LBS_USER;
            // A null user clears the heading, so a recycled row does not keep the previous
            // row's text.
            if (user != null) {
                holder.vHeading.setText(user);
            } else {
                holder.vHeading.setText("");
            }
        }

        if (mListType == ListType.ListTypeUserLog) {
            // User Log display logic
            if (temp.LBS_MINUTES_AT_LOCATION > 0) {
                holder.vMinutesAtLocation.setText(temp.LBS_MINUTES_AT_LOCATION.toString() + " " + GenericUtility.getString("Minutes"));
            } else {
                holder.vMinutesAtLocation.setText("");
            }
            // The event name takes priority over the object name, and each has its own icon color.
            // When neither is present the heading is blank and a red dot is shown.
            if (!GenericUtility.isEmptyString(temp.LBS_EVENT)) {
                holder.vHeading.setText(temp.LBS_EVENT);
                holder.vIcon.setImageResource(R.drawable.icn_location_point_blue);
            } else if (!GenericUtility.isEmptyString(temp.LBS_OBJECT)) {
                holder.vIcon.setImageResource(R.drawable.icn_location_point_green);
                holder.vHeading.setText(temp.LBS_OBJECT);
            } else {
                holder.vHeading.setText("");
                holder.vIcon.setImageResource(R.drawable.icn_red_dot_sm);
            }

        }

        holder.vTime.setText(GenericUtility.getTimeString(temp.LBS_DATE));

        // Every row that is not selected is set back to white, so a recycled row loses any earlier
        // highlight.
        if (mSelectedItem != -1 && position == mSelectedItem) {
            rowView.setBackgroundResource(R.color.listselector);
        } else {
            rowView.setBackgroundResource(R.color.white);
        }
        return rowView;
    }

    public enum ListType {
        ListTypeUsersNearUser,
        ListTypeUserLog
    }
}
