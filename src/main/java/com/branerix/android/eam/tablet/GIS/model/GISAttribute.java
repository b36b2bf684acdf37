/*
 * Holds one attribute field's id, parameter type, value and editable flag as a plain bean, with
 * the value kept as an untyped Object.
 */
package com.branerix.android.eam.tablet.GIS.model;

/**
 * A single GIS attribute field with its parameter type, value and editability
 */
public class GISAttribute {
    private String mFldID;
    private String mFldParamType;
    private Object mFldValue;
    /**
     * Starts as editable; the setter takes a Boolean, so null can be stored, and getEditable then
     * returns null.
     */
    private Boolean mIsEditable = true;

    public String getFldID() {
        return mFldID;
    }

    public void setFldID(String mFldID) {
        this.mFldID = mFldID;
    }

    public Object getFldValue() {
        return mFldValue;
    }

    public void setFldValue(Object mFldValue) {
        this.mFldValue = mFldValue;
    }

    public String getFldParamType() { return mFldParamType; }

    public void setFldParamType(String mFldParamType) { this.mFldParamType = mFldParamType; }

    public Boolean getEditable() { return mIsEditable; }

    public void setEditable(Boolean mIsEditable) { this.mIsEditable = mIsEditable; }
}
