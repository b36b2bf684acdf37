/*
 * Builds each row of a summary grid at run time from a list of maps. Each label is used as the key
 * into the row's map, and the parallel width array sets that column's layout weight. A
 * visible-field count can cap how many columns appear. The selected row gets a highlight
 * background and white cell text.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildSummaryListAdapter extends ArrayAdapter<HashMap> {

    private final EAMBaseActivity mActivity;
    private ArrayList<HashMap> mapList;
    /**
     * These labels serve as the map keys for each cell's value. Any label containing "Date" has
     * its value reformatted as a date.
     */
    private String[] mLabels;
    /**
     * The widths are parallel to mLabels and parsed as float weights. Each shown column needs a
     * numeric entry.
     */
    private String[] colWidth;
    private int selectedItem;
    /**
     * Zero, the default, means every label is shown.
     */
    private int mVisibleFieldCount = 0;

    public ChildSummaryListAdapter(EAMBaseActivity activity, ArrayList<HashMap> arrayList, String[] labels, String[] widths) {
        super(activity, R.layout.grid_summary_list_row, arrayList);
        mapList = arrayList;
        mActivity = activity;
        mLabels = labels;
        colWidth = widths;
        selectedItem = -1;
    }

    public void setVisibleFieldCount(int count) {
        mVisibleFieldCount = count;
    }

    public int getVisibleFieldCount() {
        return mVisibleFieldCount;
    }

    public void setList(ArrayList<HashMap> arrayList) {
        mapList = arrayList;
    }

    /**
     * The count and items come from mapList, which setList replaces without notifying the list
     * view.
     */
    public int getCount() {
        return mapList.size();
    }

    @Override
    public HashMap getItem(int pos) {
        return mapList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports the same id, 0.
        return 0;
    }

    public void setSelectedIndex(int indx) {
        selectedItem = indx;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedItem;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. The container therefore
        // starts empty, and addField can append cells without duplicating those added earlier.
        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rowView = inflater
                .inflate(R.layout.grid_summary_list_row, null);
        LinearLayout container = (LinearLayout) rowView.findViewById(R.id.llAddlfld);
        container.setBackgroundColor(Color.WHITE);

        // With a single label or none, no cells are added and only the background is set.
        if (mLabels != null && mLabels.length > 1) {
            HashMap<String, String> rowData = mapList.get(position);
            int limit = mLabels.length;
            // only show mVisibleFieldCount items in the grid.
            if (mVisibleFieldCount > 0 && limit > mVisibleFieldCount) {
                limit = mVisibleFieldCount;
            }
            for (int i = 0; i < limit; i++) {
                String s = rowData.get(mLabels[i]);
                if (mLabels[i].contains("Date")) {
                    s = GenericUtility.getDateFormat(s);
                    addField(inflater, container, mLabels[i], s, colWidth[i], position);
                } else {
                    addField(inflater, container, mLabels[i], s, colWidth[i], position);
                }
            }
        }

        if (selectedItem != -1 && position == selectedItem) {
            rowView.setBackgroundResource(R.color.listselector);
        } else {
            rowView.setBackgroundResource(R.color.white);
        }
        return rowView;
    }

    private void addField(LayoutInflater inflater, LinearLayout parent,
                          String label, String info, String weight, int position) {
        // Float.parseFloat throws on a null or non-numeric width.
        Float iWeight = Float.parseFloat(weight);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, iWeight);
        TextView cell = (TextView) inflater.inflate(R.layout.txtview, null);
        // A zero width combined with the weight shares the row's width between cells by weight, so
        // widths "1" and "2" make the second cell twice as wide.
        param.width = 0;
        param.leftMargin = 12;
        cell.setFocusable(false);
        cell.setLayoutParams(param);
        cell.setText(info);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(false);
        cell.setMaxLines(2);
        if (selectedItem != -1 && position == selectedItem) {
            cell.setTextColor(Color.WHITE);
        }
        parent.addView(cell);
    }
}
