/*
 * Draws each string of a list as a breadcrumb row from breadcrumbs_listview_layout. The row's
 * image is shown only at list level 1 and only when the plot type differs from
 * PlotTypeUsersNearUser.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;

class BreadCrumbsCustomAdapter extends BaseAdapter {

    private final int mListviewLevel;
    private final ArrayList<String> mItems;
    private final EAMBaseActivity mAct;
    private final String mPlotType;

    BreadCrumbsCustomAdapter(EAMBaseActivity context, ArrayList<String> items, int listviewLevel, String plotType) {
        super();
        mItems = items;
        mAct = context;
        mListviewLevel = listviewLevel;
        mPlotType = plotType;
    }

    /**
     * mPlotType is compared against this constant's name as a string.
     */
    public enum PlotType {
        PlotTypeUsersNearUser

    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; convertView is not reused.
        View itemView = vi.inflate(R.layout.breadcrumbs_listview_layout, null);
        LinearLayout llItemcontent =  itemView.findViewById(R.id.llBreadCrumbs);
        String searchlistItem = mItems.get(position);

        TextView vName =  llItemcontent.findViewById(R.id.text1);
        ImageView vCentered =  llItemcontent.findViewById(R.id.text2);
        vName.setText(searchlistItem);

        // The && stops evaluation when the level is not 1, so mPlotType is read only at level 1.
        if (mListviewLevel == 1 && !mPlotType.equals(BreadCrumbsCustomAdapter.PlotType.PlotTypeUsersNearUser.toString())) {
            vCentered.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

}
