/*
 * Holds a serializable description of one form field: its kind, id, label, length, default and
 * flags. The code sets the type to one of the FIELD_ constants, or to a raw type code such as
 * DATE, and CustomFields sets the hidden, read-only and required flags as the strings "YES" or
 * "NO". The connection status starts as none and decimals starts at 0 until set.
 */
package com.branerix.android.eam.common.UIcls;

import java.io.Serializable;

public class UIParams implements Serializable {

    public static final String FIELD_CHAR = "CHAR";
    public static final String FIELD_INT = "INT";
    public static final String FIELD_NUM = "NUM";
    public static final String FIELD_DATI = "DATI";
    public static final String FIELD_DATE = "DATE";
    /**
     * The LOV constants name the list kinds that CustomFields.getUIParams picks: LOV-1 for RENT or
     * validated fields and LOV-3 for other list fields.
     */
    public static final String FIELD_LOV1 = "LOV-1";
    public static final String FIELD_LOV2 = "LOV-2";
    public static final String FIELD_MEMO1 = "MEMO-1";
    public static final String FIELD_MEMO2 = "MEMO-2";
    public static final String FIELD_TIME = "TIME";
    public static final String FIELD_BOOL = "BOOL";
    public static final String FIELD_LOV3 = "LOV-3";

    public static final String FIELD_COMMENTS = "COMMENTS";
    public static final String FIELD_PICKER = "PICKER";
    public static final String FIELD_DOCUMENTS = "DOCUMENTS";
    public static final String FIELD_SEGMENT = "FIELD_SEGMENT";
    public static final String FIELD_LOCATION = "LOCATION";
    public static final String FIELD_COMBO = "COMBO";
    public static final String FIELD_NUMDESC = "NUMDESC";
    public static final String FIELD_TEXTAREA = "TEXTAREA";

    private static final long serialVersionUID = -8581615932282704778L;
    private String type;
    /**
     * The value type of an LOV-3 list, set to CHAR or NUM by CustomFields.getUIParams.
     */
    private String lovtype;
    private String ref;
    /**
     * Holds "YES" or "NO"; CustomFields.secShouldHidden lower-cases it, so it must be set before a
     * section is checked.
     */
    private String hid;
    private String id;
    private String lbl;
    private String len;
    private String ro;
    private String rq;
    private String desc;
    private String def;
    private int decimals;

    private ConnectionCheck mConnectionStatus =
            ConnectionCheck.none;

    public void setLovtype(String lovtype) {
        this.lovtype = lovtype;
    }

    public String getLovtype() {
        return lovtype;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public enum ConnectionCheck {
        HasCoonnection,
        NoCoonnection,
        none
    }

    public UIParams() {
    }

    public String getDef() {
        return def;
    }

    public String getHid() {
        return hid;
    }

    public String getId() {
        return id;
    }

    public String getLbl() {
        return lbl;
    }

    public String getLen() {
        return len;
    }

    public String getRo() {
        return ro;
    }

    public String getRq() {
        return rq;
    }

    public String getDesc() {
        return desc;
    }

    public ConnectionCheck getConnectionStatus() {
        return mConnectionStatus;
    }

    public String getType() {
        return type;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLbl(String lbl) {
        this.lbl = lbl;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setConnectionStatus(ConnectionCheck connectionStatus) {
        this.mConnectionStatus = connectionStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
