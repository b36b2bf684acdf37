/*
 * Supplies RecyclerView rows whose layout is built by a ScreenRenderer from a JSON screen
 * definition file, optionally with section configuration. Rows are bound to one of two data
 * sources: a GridData turned into a model per position by a delegate, or a list of RecordData.
 * Each row keeps its own renderer, and binding only sets that renderer's model. Each bound row
 * view is recorded against its renderer in a public map.
 */
package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RCListViewCustomAdapter extends RecyclerView.Adapter<RCListViewCustomAdapter.ViewHolder> {

    /**
     * Turns a grid row into a model. Only the GridData constructor sets it.
     */
    private IRCLISTViewGetModelDelegate mDelegate;
    private final Object mObserver;
    private final Context mContext;
    private final String mJsonFileName;
    private final JSONObject mJsonObject;
    private final List<UISection> mScreenConfigData;
    /**
     * Maps each bound row view to the renderer that draws it. Entries are added on bind and never
     * removed here.
     */
    public final HashMap<View, ScreenRenderer> mScreenRendererHashMap = new HashMap<>();
    /**
     * Each constructor sets only one of mGridData and mListData. The one that is set decides
     * binding and the item count.
     */
    private GridData mGridData;
    private ArrayList<RecordData> mListData;

    /**
     * Pairs a row view with the renderer that built it, so binding a recycled row only swaps the
     * model.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public JSONObject mJsonObject = null;
        public View mRowView;
        public ScreenRenderer mScreenRenderer;

        public ViewHolder(View itemView, JSONObject mJsonObject, ScreenRenderer mScreenRenderer) {
            super(itemView);
            this.mJsonObject = mJsonObject;
            this.mScreenRenderer = mScreenRenderer;
            this.mRowView = itemView;
        }
    }

    public RCListViewCustomAdapter(Context vContext, IRCLISTViewGetModelDelegate delegate, GridData vGridData, Object observer, String vJsonFileName, List<UISection> vScreenConfigData) {
        this.mGridData = vGridData;
        this.mDelegate = delegate;
        this.mContext = vContext;
        this.mObserver = observer;
        this.mJsonFileName = vJsonFileName;
        this.mScreenConfigData = vScreenConfigData;
        this.mJsonObject = null;
    }

    /**
     * List-based variant with no delegate, because its models are used directly.
     */
    public RCListViewCustomAdapter(Context vContext, Object observer, ArrayList<RecordData> vListData, String vJsonFileName, List<UISection> vScreenConfigData) {
        this.mListData = vListData;
        this.mObserver = observer;
        this.mContext = vContext;
        this.mJsonFileName = vJsonFileName;
        this.mScreenConfigData = vScreenConfigData;
        this.mJsonObject = null;
    }

    /**
     * Creates a new renderer for each holder. Both constructors set mJsonObject to null, so the
     * layout is rendered from mJsonFileName, using mScreenConfigData when it is not null.
     */
    @Override
    public RCListViewCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ScreenRenderer vScreenRenderer;
        if (mJsonObject == null) {
            if (mScreenConfigData != null) {
                vScreenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver, mScreenConfigData);
            }
            else {
                vScreenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver);
            }
            vScreenRenderer.renderScreenOnView(null);
        } else {
            if (mScreenConfigData != null)
                vScreenRenderer = new ScreenRenderer(mContext, mJsonObject, mObserver, mScreenConfigData);
            else
                vScreenRenderer = new ScreenRenderer(mContext, mJsonObject, mObserver);
            vScreenRenderer.renderScreenOnViewForJSON(null);
        }
        // The row view is the root view of the renderer's list section.
        View vRowView = vScreenRenderer.getListViewFromSection().getRootView();
        return new RCListViewCustomAdapter.ViewHolder(vRowView, mJsonObject, vScreenRenderer);
    }

    @Override
    public void onBindViewHolder(RCListViewCustomAdapter.ViewHolder viewHolder, int i) {
        // GridData is checked before the list: the delegate builds the model for position i.
        if (mGridData != null) {
            viewHolder.mScreenRenderer.setModel(mDelegate.getModel(mGridData, i));
        } else if (mListData != null) {
            viewHolder.mScreenRenderer.setModel(mListData.get(i));
        }
        // A recycled holder keeps the same view and renderer, so its map entry is added only the
        // first time it is bound.
        if (!mScreenRendererHashMap.containsKey(viewHolder.mRowView)) {
            mScreenRendererHashMap.put(viewHolder.mRowView, viewHolder.mScreenRenderer);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the grid's row count or the list's size. It is 0 when neither source is set or
        // the grid has no fieldValues.
        int vCount = 0;
        if (mGridData != null) {
            if (mGridData != null && mGridData.fieldValues != null) {
                vCount = mGridData.fieldValues.size();
            }
        } else if (mListData != null) {
            if (mListData != null) {
                vCount = mListData.size();
            }
        }
        return vCount;
    }
}
