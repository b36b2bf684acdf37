/*
 * Shows rows of HashMap data under a row of column headers. The constructor inflates a layout
 * holding the header container and a ListView. Callers set field labels, optional column weights,
 * a visible column count and the items, then call loadListViewData. The first load fills in
 * default weights, builds the headers once and creates a ChildSummaryListAdapter; later loads pass
 * new items to that same adapter and refresh it, which scrolls to the last row. Selection lives in
 * the adapter and is mirrored in list_sel_indx, and refresh() drops the adapter and headers so the
 * next load rebuilds them.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ChildSummaryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryListView extends LinearLayout {
    public ListView lvActivityList = null;
    private ArrayList<HashMap> ListItm = null;
    private String fieldLabels[] = null;
    /**
     * Column weights as strings, one per shown column, parsed with Float.parseFloat when the
     * headers are built. The field is null until a caller sets it or the first load fills in
     * defaults.
     */
    private String mColWidth[] = null;
    /**
     * Number of columns to show; 0, or any value not below the label count, means every label is
     * shown.
     */
    private int visibleFieldCount=0;


    private String title;
    protected ArrayAdapter<HashMap> mAdapter;

    private Integer list_sel_indx =-1;

    /**
     * Headers are built once per inflated layout; refresh() clears this flag so they are built
     * again.
     */
    public boolean mHeaderDone = false;

    public SummaryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.grid_summary_item_list, null);
        this.addView(view);
        ListItm = null;

        lvActivityList = (ListView) findViewById(R.id.listview);
    }

    public void setColumnVisibilityCount(int count){
        this.visibleFieldCount=count;
    }

    public void loadListViewData() {
        lvActivityList.setVisibility(ListView.VISIBLE);
        


        // Default weights example: with 5 labels and visibleFieldCount 3 this makes {"1","1","1"};
        // with visibleFieldCount 0 it makes one "1" per label. fieldLabels must be set before this
        // first load.
        if (mColWidth == null) {
            // default weight for each field is 1, means each col is same weight
            // must provide weight if want to change
            int colLen = fieldLabels.length;
            // if visible cols less than all fieldLabels cols, use the number,
            // else use fieldLabels
            if (visibleFieldCount > 0 && colLen > visibleFieldCount) {
                colLen = visibleFieldCount;
            }
            mColWidth = new String[colLen];
            for (int i = 0; i < colLen; i++) {
                mColWidth[i] = "1";
            }
            setColWidth(mColWidth);
        }

        if (mHeaderDone == false) {
            createListHeaders();
            mHeaderDone = true;
        }

        // The adapter is created once with the current items, labels and weights. After that only
        // the item list is swapped, and refreshList notifies the adapter and scrolls to the last
        // row.
        if (mAdapter == null) {
            mAdapter = new ChildSummaryListAdapter(Utility.currentActivity,
                    ListItm, fieldLabels, mColWidth );
            lvActivityList.setAdapter(mAdapter);
        } else {
        	((ChildSummaryListAdapter)mAdapter).setList(ListItm);
            refreshList();
        }

        ((ChildSummaryListAdapter)mAdapter).setVisibleFieldCount(visibleFieldCount);

    }

    public String[] getfieldLabels() {
        return fieldLabels;
    }

    public void setfieldLabels(String[] fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public ArrayList<HashMap> getListItems() {
        return ListItm;
    }

    public void setListItems(ArrayList<HashMap> listItems) {
        ListItm = listItems;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColWidth(String[] cw) {
        mColWidth = cw;
    }


    /**
     * A null adapter keeps the current one but still refreshes, so an adapter must already exist
     * in that case. The selection methods cast mAdapter to ChildSummaryListAdapter, so they need
     * an adapter of that type.
     */
    public void setAdapter(ArrayAdapter<HashMap> adapter) {
        if (adapter!=null){
            mAdapter=adapter;
            lvActivityList.setAdapter(mAdapter);
        }
        refreshList();
    }

    public void refreshList() {
        mAdapter.notifyDataSetChanged();
        scrollListViewToBottom();
    }

    /**
     * Returns the view to its just-constructed state, except that the column weights and visible
     * count are kept. Items and adapter are dropped, the views are removed and the layout is
     * inflated again, so lvActivityList then refers to the new ListView.
     */
    public void refresh() {
        ListItm = null;
        this.removeAllViewsInLayout();
        mAdapter = null;
        mHeaderDone = false;
        initView();
        this.requestLayout();
    }

    /**
     * A position of -1 is only stored here and is not passed to the adapter. clearSelection, by
     * contrast, also clears the adapter's selection.
     */
    public void setSelection(int pos) {
        list_sel_indx = pos;
        if (pos != -1) {
            ((ChildSummaryListAdapter) mAdapter).setSelectedIndex(pos);
        }
    }

    public void clearSelection() {
        list_sel_indx = -1;
        if (mAdapter != null) {
            ((ChildSummaryListAdapter) mAdapter).setSelectedIndex(list_sel_indx);
        }
    }

    /**
     * The adapter's selected position is what counts; the cached field is overwritten with it on
     * each read.
     */
    public Integer getSelectionIndex() {
        list_sel_indx = ((ChildSummaryListAdapter) mAdapter).getSelectedPosition();
        return list_sel_indx;
    }

    public void setList_sel_indx(Integer list_sel_indx) {
        this.list_sel_indx = list_sel_indx;
    }

    /**
     * Adds one header label per shown column to the listheaders container, and only when there are
     * at least two labels; a single label gets no headers. Each label's weight is mColWidth[i], so
     * mColWidth needs at least as many entries as there are shown columns.
     */
    private void createListHeaders() {
        LinearLayout l = (LinearLayout) findViewById(R.id.listheaders);
        l.setVisibility(LinearLayout.VISIBLE);

        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1));

        if (fieldLabels != null && fieldLabels.length > 1) {
            int colLen = fieldLabels.length;
            if (visibleFieldCount > 0 && fieldLabels.length > visibleFieldCount) {
                colLen = visibleFieldCount;
            }

                for(int i=0;i<colLen;i++)
                {
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                           LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            Float.parseFloat(mColWidth[i]));

                    TextView txt = (TextView) TextView.inflate(getContext(),
                            R.layout.txtview, null);
                    txt.setPadding(10, 2, 10, 2);

                    // set weight
                    vp.weight = Float.parseFloat(mColWidth[i]);
                    // zero width so the weight decides the column width
                    vp.width = 0;

                    // Every header after the first gets a 1-pixel left margin, leaving a gap
                    // between neighboring headers.
                    if (i > 0)
                        vp.leftMargin = 1;

                    txt.setLayoutParams(vp);

                    txt.setText(fieldLabels[i]);
                    txt.setTextColor(Color.WHITE);
                    txt.setBackgroundColor(Utility.getResources().getColor(R.color.darkgray));
                    txt.setSingleLine(false);
                    // A minimum of two lines keeps one-line labels as tall as labels that wrap
                    // onto two lines.
                    txt.setMinLines(2);
                    txt.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);

                    l.addView(txt);


                }

        }
    }

    /**
     * The selection is posted to the ListView's message queue, so it runs after the current call
     * has returned. With an empty adapter the position passed is -1.
     */
    private void scrollListViewToBottom() {
        lvActivityList.post(new Runnable() {
            @Override
            public void run() {
                lvActivityList.setSelection(mAdapter.getCount() - 1);
            }
        });
    }
}
