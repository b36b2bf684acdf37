/*
 * Renders each row of an asset inventory session list, reusing recycled row views through a
 * ViewHolder cached in the row's tag. The row text is read by position from the grid data of the
 * parent list view, not from the String[] items given to the constructor, so that grid needs at
 * least as many rows as the adapter list. Each call fills session, type, description, created
 * date, location and localized labels. It then applies either highlighted or normal colors,
 * depending on whether the position matches the list view's selected index.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.Date;
import java.util.List;

public class AssetInvListAdapter extends ArrayAdapter<String[]> {
    private final EAMBaseActivity mActivity;

    public AssetInvListAdapter(EAMBaseActivity activity, List<String[]> list) {
        super(activity, R.layout.assetinv_list_row, list);
        mActivity = activity;
    }

    /**
     * Holds the row's value and label views so a recycled row skips the findViewById lookups; it
     * is stored with setTag and read back with getTag.
     */
    static class ViewHolder {

        TextView vTvSession;
        TextView vTvInvTyp;
        TextView vTvInvDesc;
        TextView vTvCreated;
        TextView vTvLoc;

        TextView vTvSessionLbl;
        TextView vTvInvDescLbl;
        TextView vTvCreatedLbl;
        TextView vTvLocLbl;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;


        // Only a newly inflated row gets a ViewHolder. A recycled convertView already carries its
        // holder, which the getTag call below reads back.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.assetinv_list_row, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.vTvSession = rowView.findViewById(R.id.tvSession);
            viewHolder.vTvInvTyp = rowView.findViewById(R.id.tvInvTyp);
            viewHolder.vTvInvDesc = rowView.findViewById(R.id.tvInvDesc);
            viewHolder.vTvCreated = rowView.findViewById(R.id.tvCreated);
            viewHolder.vTvLoc = rowView.findViewById(R.id.tvLoc);

            // Alignment is set once at creation and stays with the view when it is recycled, so
            // the binding code below does not repeat it.
            viewHolder.vTvInvDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            viewHolder.vTvLoc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            viewHolder.vTvSessionLbl = rowView.findViewById(R.id.tvSessionLbl);
            viewHolder.vTvInvDescLbl = rowView.findViewById(R.id.tvInvDescLbl);
            viewHolder.vTvCreatedLbl = rowView.findViewById(R.id.tvCreatedLbl);
            viewHolder.vTvLocLbl = rowView.findViewById(R.id.tvLocLbl);

            rowView.setTag(viewHolder);
        }

        // The parent has to be a listview_custom or the cast throws ClassCastException; its
        // gridData and selected index drive the whole row.
        listview_custom lv1 = (listview_custom) parent;
        final GridData mGridData = lv1.gridData;
        ViewHolder holder = (ViewHolder) rowView.getTag();

        String blnd_indic = mGridData.getFieldAsString("AIP_BLIND_INVENTORY", position);
        holder.vTvSession.setText(mGridData.getFieldAsString("AIP_SESSIONID", position));


        // A "-" value hides the type text, and any other non-blank value shows the localized
        // "Blind Inventory". A blank value also hides the type text.
        if (GenericUtility.isStringBlank(blnd_indic) || blnd_indic.equals("-")) {
            holder.vTvInvTyp.setVisibility(View.INVISIBLE);
            holder.vTvInvTyp.setText("");
        } else if ((!GenericUtility.isStringBlank(blnd_indic)) && (!blnd_indic.equals("-"))) {
            holder.vTvInvTyp.setVisibility(View.VISIBLE);
            holder.vTvInvTyp.setText(GenericUtility.getString("Blind Inventory"));
        }

        holder.vTvInvDesc.setText(mGridData.getFieldAsString("AIP_DESC", position));
        // The raw created value is reformatted to the medium date form, parsed back into a Date
        // and formatted once more for display.
        String created = mGridData.getFieldAsString("AIP_CREATED", position);
        created = GenericUtility.formateDateMedium(created);
        Date dt = GenericUtility.getStr_Dt(created);
        created = GenericUtility.date_SimpleFormat1(dt);
        holder.vTvCreated.setText(created);

        String ObjType = mGridData.getFieldAsString("AIP_OBJ_TYPE", position);
        // An object type of "C" shows the parent store as the physical location. Any other value,
        // including null, shows the object parent.
        if ("C".equals(ObjType)) {
            holder.vTvLoc.setText(mGridData.getFieldAsString("AIP_PARENT_STORE", position));
        } else {
            holder.vTvLoc.setText(mGridData.getFieldAsString("AIP_OBJ_PARENT", position));
        }

        // The labels are localized on every bind, so a recycled row always shows current label
        // text.
        holder.vTvSessionLbl.setText(GenericUtility.getString("Session") + ":");
        holder.vTvInvDescLbl.setText(GenericUtility.getString("Description") + ":");
        holder.vTvCreatedLbl.setText(GenericUtility.getString("Created") + ":");
        holder.vTvLocLbl.setText(GenericUtility.getString("Physical Location") + ":");


        if (rowView != null) {

            // The row for the list view's selected index gets the highlight background and the
            // selected text color on every value and label.
            if (position == lv1.getList_sel_indx()) {
                rowView.setSelected(true);
                rowView.setPressed(true);
                rowView.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
                int cr = Utility.getResources().getColor(R.color.listViewTextSelected);
                holder.vTvSession.setTextColor(cr);
                holder.vTvInvTyp.setTextColor(cr);
                holder.vTvInvDesc.setTextColor(cr);
                holder.vTvCreated.setTextColor(cr);
                holder.vTvLoc.setTextColor(cr);

                holder.vTvSessionLbl.setTextColor(cr);
                holder.vTvInvDescLbl.setTextColor(cr);
                holder.vTvCreatedLbl.setTextColor(cr);
                holder.vTvLocLbl.setTextColor(cr);

            } else {
                // Each color is reset here because a recycled row may still carry the highlight
                // colors from an earlier selected position. Session and type use the title color,
                // the other values use the normal text color, and the labels use dark gray.
                rowView.setSelected(false);
                rowView.setPressed(false);
                rowView.setBackgroundColor(Color.WHITE);
                int cr = Utility.getResources().getColor(R.color.listViewText);
                holder.vTvSession.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
                holder.vTvInvTyp.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
                holder.vTvInvDesc.setTextColor(cr);
                holder.vTvCreated.setTextColor(cr);
                holder.vTvLoc.setTextColor(cr);

                cr = Utility.getResources().getColor(R.color.darkgray);
                holder.vTvSessionLbl.setTextColor(cr);
                holder.vTvInvDescLbl.setTextColor(cr);
                holder.vTvCreatedLbl.setTextColor(cr);
                holder.vTvLocLbl.setTextColor(cr);

            }

        }

        return rowView;
    }
}
