package com.branerix.android.eam.tablet.ScreenRenderer;

/**
 * Properties of one UI element of a screen config file, as parsed by ScreenRenderer from the
 * element's JSON object (id, ref, lbl, type, layout, margin, style, rq, img, hid, evt, disp, val,
 * decimals).
 */
public class ScreenRenderFieldDataPojo {

    private String mId;
    private String mRef;
    private String mLbl;
    private String mType;
    private String mLayout;
    private String mMargin;
    private String mStyle;
    private String mRq;
    private String mImg;
    private String mHid;
    private String mEvt;
    private String mDisp;
    private String mVal;
    private int mDecimals;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getRef() {
        return mRef;
    }

    public void setRef(String ref) {
        mRef = ref;
    }

    public String getLbl() {
        return mLbl;
    }

    public void setLbl(String lbl) {
        mLbl = lbl;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String layout) {
        mLayout = layout;
    }

    public String getMargin() {
        return mMargin;
    }

    public void setMargin(String margin) {
        mMargin = margin;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public void setRq(String rq) {
        mRq = rq;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getHid() {
        return mHid;
    }

    public void setHid(String hid) {
        mHid = hid;
    }

    public String getEvt() {
        return mEvt;
    }

    public void setEvt(String evt) {
        mEvt = evt;
    }

    public String getDisp() {
        return mDisp;
    }

    public void setDisp(String disp) {
        mDisp = disp;
    }

    public String getVal() {
        return mVal;
    }

    public void setVal(String val) {
        mVal = val;
    }

    public int getDecimals() {
        return mDecimals;
    }

    public void setDecimals(int decimals) {
        mDecimals = decimals;
    }
}
