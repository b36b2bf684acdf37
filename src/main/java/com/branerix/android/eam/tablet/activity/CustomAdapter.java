/*
 * Supplies the rows of the screen designer list from a fixed list of strings. Positions 0, 2 and 4
 * show as section headings and every other position shows as an item in black text. The row at
 * mSelectedIndex gets the highlight colour and all others get white.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;

/**
 * Custom adapter class to show record view screen designer screen
 */
class CustomAdapter extends BaseAdapter {

    private final ArrayList<String> mItems;
    private final EAMBaseActivity mAct;
    /**
     * Starts at 7; a change takes effect the next time getView draws a row.
     */
    public int mSelectedIndex = 7;

    CustomAdapter (EAMBaseActivity activity, ArrayList<String> listItems) {
        mItems = listItems;
        mAct = activity;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }


    @SuppressLint({ "ViewHolder", "InflateParams" }) @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each row gets
        // its visibility and text settings from scratch.
        LayoutInflater inflater = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //getting view in screen_designer_listview_layout.xml
        view = inflater.inflate(R.layout.screen_designer_listview_layout, null);

        LinearLayout sdLinearLayout = (LinearLayout)view.findViewById(R.id.rlsdLinearLayout);

        String listItem = mItems.get(i);
        TextView tvListItem = (TextView)sdLinearLayout.findViewById(R.id.tvListItem);
        TextView tvListHeader = (TextView)sdLinearLayout.findViewById(R.id.tvHeading);

        // Phone builds use the smaller text styles for both the heading and the item.
        if (Flags.ISPHONEAPP) {
            tvListItem.setTextAppearance(mAct, R.style.RecordViewFieldTextLessFontSize);
            tvListHeader.setTextAppearance(mAct, R.style.RecordViewSectionTextLessFont);
        }

        // Roles are fixed by position, not by content: indexes 0, 2 and 4 are non-clickable
        // headings with the item text hidden, and any other index, such as 1 or 3, hides the
        // heading.
        switch (i) {
        case 0:
        case 2:
        case 4:
            tvListHeader.setText(listItem);
            view.setClickable(false);
            tvListItem.setVisibility(View.GONE);
            break;
        default:
            tvListHeader.setVisibility(View.GONE);
            tvListItem.setText(listItem);
            tvListItem.setTextColor(Utility.getResources().getColor(R.color.black));
            break;
        }

        // The check does not skip headings, so an index of 0, 2 or 4 highlights a heading row.
        if (i == mSelectedIndex) {
            view.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
        }
        else {
            view.setBackgroundColor(Utility.getResources().getColor(R.color.white));
        }

        return view;
    }       
}
