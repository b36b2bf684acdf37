/*
 * Holds a move between two workspaces: source and target workspace keys, status, description and
 * one equipment record. The constructor creates that record, so equipment is non-null right after
 * construction and callers can set its fields at once.
 */
package com.branerix.android.eam.common.model;

public class R5WORKSPACEMOVES extends RecordData {

    public R5WORKSPACEMOVEEQUIPMENT equipment;
    public String WKM_ORG;
    public String WKM_DESC;
    public String WKM_FROM_WORKSPACEPK;
    public Number WKM_UPDATECOUNT;
    public String WKM_EQUIPMENTMOVE;
    public String WKM_TO_WORKSPACEPK;
    public String WKM_STATUS;
    public String WKM_UDFCHAR30;
    public String WKM_PK;

    public R5WORKSPACEMOVES() {
        equipment = new R5WORKSPACEMOVEEQUIPMENT();
    }
}
