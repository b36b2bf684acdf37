package com.branerix.android.eam.tablet.ScreenRenderer;

import java.util.ArrayList;

/**
 * One sub-section of a screen config row: its alignment, its share of the row width in percent
 * and its fields. Each inner list is one line of fields; a nested JSON array gives a line with
 * several fields.
 */
public class ScreenRenderSubSectionDataPojo {

    private String mAlign;
    private String mPct;
    private ArrayList<ArrayList<ScreenRenderFieldDataPojo>> mField;

    public void setAlign(String align) {
        mAlign = align;
    }

    public String getPct() {
        return mPct;
    }

    public void setPct(String pct) {
        mPct = pct;
    }

    public ArrayList<ArrayList<ScreenRenderFieldDataPojo>> getField() {
        return mField;
    }

    public void setField(ArrayList<ArrayList<ScreenRenderFieldDataPojo>> field) {
        mField = field;
    }
}
