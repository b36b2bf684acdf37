/*
 * Fills each row of a nonconformity list shown beside a GIS map. Inflated rows are reused through
 * a holder kept in the row tag. getView reads the R5NONCONFORMITIES record at the given position
 * and shows each text field only when it is non-blank. It then builds a "From | To" line, in
 * alternate-point form or from the raw point strings depending on the ALTPOINT install parameter.
 * Row taps go to the listener given to setOnItemClickListener. The details button opens the
 * nonconformity view through the fragment given to setMapObserver, which must be set before that
 * button is pressed. The row at the parent list's selected index is painted yellow and the rest
 * white.
 */
package com.branerix.android.eam.tablet.GIS.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.GISNonconformityViewActivity;
import com.branerix.android.eam.tablet.GIS.fragments.GISNonconformityMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.NCFMapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter to Populate the Nonconformity List for GIS
 *
 */
public class NCFGISListAdapter extends ArrayAdapter<NCFMapDataItem> {
    /**
     * Activity used only to get the layout inflater when a row has to be created.
     */
    private final EAMBaseActivity mActivity;
    /**
     * The same list instance is handed to the ArrayAdapter superclass, so changes made here are
     * also seen by the superclass's count and item lookups.
     */
    private ArrayList<NCFMapDataItem> mListData;
    private GISNonconformityMapFragment mMapObserver;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Captured once at construction; its id is what the details intent carries, so a later change
     * of the current map configuration is not seen by this adapter.
     */
    private GISMapConfiguration mMapConfig;

    public NCFGISListAdapter(EAMBaseActivity context, ArrayList<NCFMapDataItem> listData) {
        super(context, R.layout.ncf_gis_list_row, listData);
        mActivity = context;
        mListData = listData;
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
    }

    public GISNonconformityMapFragment getMapObserver() {
        return mMapObserver;
    }

    public void setMapObserver(GISNonconformityMapFragment mapObserver) {
        mMapObserver = mapObserver;
    }

    /**
     * Replaces the contents in place instead of swapping the reference, because the superclass
     * holds this same list; an empty input leaves the adapter empty and duplicates are kept.
     */
    public void setList(ArrayList<NCFMapDataItem> dataList) {
        mListData.clear();
        for (int i = 0; i < dataList.size(); i++)
            mListData.add(dataList.get(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that already carries its ViewHolder in its tag,
        // so inflation and view lookups happen only for new rows.
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.ncf_gis_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mTVNCOCODE = (TextView) rowView.findViewById(R.id.tvNcoCode);
            viewHolder.mTVNCFDESC = (TextView) rowView.findViewById(R.id.tvNcfDesc);
            viewHolder.mTVNCFOBJECT = (TextView) rowView.findViewById(R.id.tvNcfObject);
            viewHolder.mTVNCFNCTTYPE = (TextView) rowView.findViewById(R.id.tvNcfNctType);
            viewHolder.mTVNCFSTATUS = (TextView) rowView.findViewById(R.id.tvNcfStatus);
            viewHolder.mTVNCFSEVERITY = (TextView) rowView.findViewById(R.id.tvNcfSeverity);
            viewHolder.mTVNCFFROMPOINT = (TextView) rowView.findViewById(R.id.tvNcfFromPoint);
            viewHolder.mbtnNCFDetails = (ImageButton) rowView.findViewById(R.id.btnNCFDetails);

            // Storing the holder in the tag lets recycled rows skip the findViewById calls on
            // later binds.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Bind Data to the View
        NCFMapDataItem item = mListData.get(position);
        // Bind NC Code
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCO_CODE)) {
            viewHolder.mTVNCOCODE.setText(item.getR5nonconformity().NCO_CODE);
            viewHolder.mTVNCOCODE.setVisibility(View.VISIBLE);
        } else {
            // Hiding rather than leaving the old text matters because a recycled row may still
            // show the previous item's value.
            viewHolder.mTVNCOCODE.setVisibility(View.GONE);
        }
        // Bind NC Description
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_DESC)) {
            viewHolder.mTVNCFDESC.setText(item.getR5nonconformity().NCF_DESC);
            viewHolder.mTVNCFDESC.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTVNCFDESC.setVisibility(View.GONE);
        }
        // Bind NC Object
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_OBJECT)) {
            viewHolder.mTVNCFOBJECT.setText(item.getR5nonconformity().NCF_OBJECT);
            viewHolder.mTVNCFOBJECT.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTVNCFOBJECT.setVisibility(View.GONE);
        }
        // Bind NC Type
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_NCTTYPE_DESC)) {
            viewHolder.mTVNCFNCTTYPE.setText(item.getR5nonconformity().NCF_NCTTYPE_DESC);
            viewHolder.mTVNCFNCTTYPE.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTVNCFNCTTYPE.setVisibility(View.GONE);
        }
        // Bind NC Status
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_STATUS_DESC)) {
            viewHolder.mTVNCFSTATUS.setText(item.getR5nonconformity().NCF_STATUS_DESC);
            viewHolder.mTVNCFSTATUS.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTVNCFSTATUS.setVisibility(View.GONE);
        }
        // Bind NC Severity
        if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_SEVERITY_DESC)) {
            viewHolder.mTVNCFSEVERITY.setText(item.getR5nonconformity().NCF_SEVERITY_DESC);
            viewHolder.mTVNCFSEVERITY.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTVNCFSEVERITY.setVisibility(View.GONE);
        }
        // Bind NC From / To Point
        String object = GenericUtility.getLinearReferenceUOM(item.getR5nonconformity().NCF_OBJECT, item.getR5nonconformity().NCF_OBJECT_ORG);
        String strTo = GenericUtility.getString("To");
        String strFrom = GenericUtility.getString("From");

        // A point counts as empty when blank or not greater than zero, so from "0" with a blank to
        // hides the line entirely.
        if (pointIsEmpty(item.getR5nonconformity().NCF_TOPOINT) && pointIsEmpty(item.getR5nonconformity().NCF_FROMPOINT)) {
            viewHolder.mTVNCFFROMPOINT.setText("");
            viewHolder.mTVNCFFROMPOINT.setVisibility(View.GONE);
        } else {
            viewHolder.mTVNCFFROMPOINT.setVisibility(View.VISIBLE);
            // A non-blank ALTPOINT install parameter selects the alternate-point format; otherwise
            // the raw point strings are shown.
            if (!GenericUtility.isStringBlank(GenericUtility.getInstallParameterValue("ALTPOINT"))) {
                Double fromPoint = 0.0;
                if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_FROMPOINT)) {
                    // A non-numeric point string makes parseDouble throw NumberFormatException
                    // during binding.
                    fromPoint = Double.parseDouble(item.getR5nonconformity().NCF_FROMPOINT);
                }

                Double toPoint = 0.0;
                if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_TOPOINT)) {
                    toPoint = Double.parseDouble(item.getR5nonconformity().NCF_TOPOINT);
                }

                // "(0+00)" is kept when the alternate string is blank or equals "false" in any
                // letter case.
                String strFromPoint = "(0+00)";
                if (!GenericUtility.isStringBlank(GenericUtility.getAlternatePointString(fromPoint)) && GenericUtility.getAlternatePointString(fromPoint).toLowerCase(Locale.US).equals("false") == false)
                    strFromPoint = GenericUtility.getAlternatePointString(fromPoint);

                String strToPoint = "(0+00)";
                if (!GenericUtility.isStringBlank(GenericUtility.getAlternatePointString(toPoint)) && GenericUtility.getAlternatePointString(toPoint).toLowerCase(Locale.US).equals("false") == false)
                    strToPoint = GenericUtility.getAlternatePointString(toPoint);

                // The result reads "<From>: <from> | <To>: <to> <unit>" using the looked-up
                // labels; with a blank unit object the last placeholder becomes an empty string,
                // leaving a trailing space.
                String strFROMPoint = String.format("%s: %s | %s: %s %s", strFrom, strFromPoint, strTo, strToPoint,
                        GenericUtility.isStringBlank(object) ? "" : GenericUtility.getLinearUOMDesc(object));
                viewHolder.mTVNCFFROMPOINT.setText(strFROMPoint);
            } else {
                // Blank points are shown as "0", so from "12.5" with a blank to reads "From: 12.5
                // | To: 0".
                String fromPoint = "0";
                if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_FROMPOINT)) {
                    fromPoint = item.getR5nonconformity().NCF_FROMPOINT;
                }
                String toPoint = "0";
                if (!GenericUtility.isStringBlank(item.getR5nonconformity().NCF_TOPOINT)) {
                    toPoint = item.getR5nonconformity().NCF_TOPOINT;
                }

                String strFROMPoint = String.format("%s: %s | %s: %s %s", strFrom, fromPoint, strTo, toPoint,
                        GenericUtility.isStringBlank(object) ? "" : GenericUtility.getLinearUOMDesc(object));
                viewHolder.mTVNCFFROMPOINT.setText(strFROMPoint);
            }
        }

        // Final copies are captured by the click listeners; both listeners are replaced on every
        // bind, so a recycled row always reports the position it is currently showing.
        final View rowView1 = rowView;
        final int posit = position;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The listener receives a null AdapterView and an id of -1, so it can rely
                    // only on the view and the position.
                    mOnItemClickListener.onItemClick(null, rowView1, posit, -1);
                }
            }
        });

        viewHolder.mbtnNCFDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when the click happens, using the position captured when
                // the row was bound.
                R5NONCONFORMITIES ncNCFData = mListData.get(posit).getR5nonconformity();
                Intent detailsIntent = new Intent(getContext(), GISNonconformityViewActivity.class);
                detailsIntent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
                detailsIntent.putExtra("NCFGPSENABLED", mMapObserver.getISGPSEnabledinNCFMap());
                detailsIntent.putExtra("IsFromEquipment", mMapObserver.mIsFromEquipment);
                detailsIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
                detailsIntent.putExtra("R5NONCONFORMOBSERVATIONS", ncNCFData);
                // Started from the fragment, so the result comes back to the fragment's
                // onActivityResult with request code 0.
                mMapObserver.startActivityForResult(detailsIntent, 0);
            }
        });

        // The parent is cast to listview_custom, so this adapter only works inside that list type,
        // whose selected index decides the highlight.
        if (position == ((listview_custom) parent).getList_sel_indx()) {
            // Only the background is changed here; the text keeps whatever colors the row had.
            rowView.setSelected(true);
            rowView.setPressed(true);
            rowView.setBackgroundColor(Utility.getResources().getColor(R.color.yellow));
        } else {
            rowView.setBackgroundColor(Utility.getResources().getColor(R.color.white));
            // The code line uses the title color and every other line uses the normal list text
            // color.
            int textColor = Utility.getResources().getColor(R.color.listViewText);
            int titColor = Utility.getResources().getColor(R.color.inforBlue1);
            viewHolder.mTVNCOCODE.setTextColor(titColor);
            viewHolder.mTVNCFDESC.setTextColor(textColor);
            viewHolder.mTVNCFOBJECT.setTextColor(textColor);
            viewHolder.mTVNCFNCTTYPE.setTextColor(textColor);
            viewHolder.mTVNCFSTATUS.setTextColor(textColor);
            viewHolder.mTVNCFSEVERITY.setTextColor(textColor);
            viewHolder.mTVNCFFROMPOINT.setTextColor(textColor);
        }

        return rowView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no lookups.
     */
    private static class ViewHolder {
        TextView mTVNCOCODE;
        TextView mTVNCFDESC;
        TextView mTVNCFOBJECT;
        TextView mTVNCFNCTTYPE;
        TextView mTVNCFSTATUS;
        TextView mTVNCFSEVERITY;
        TextView mTVNCFFROMPOINT;
        ImageButton mbtnNCFDetails;
    }

    /**
     * Check if the Point is Empty
     *
     * @param strPoint Point
     * @return True if Empty, False otherwise
     */
    private boolean pointIsEmpty(String strPoint) {
        // Returns true for blank, zero or negative values; for example "-3" gives true and "0.5"
        // gives false, while non-numeric text throws from parseDouble.
        Double dblPoint = 0.0;
        if (!GenericUtility.isStringBlank(strPoint))
            dblPoint = Double.parseDouble(strPoint);

        if (GenericUtility.isStringBlank(strPoint) || !(dblPoint > 0))
            return true;
        else
            return false;
    }
}
