/*
 * Plain record of a dock receipt header, with public fields and a DCK_FIELDS enum of field names.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5DOCKRECEIPTS extends RecordData {

    /**
     * Each constant except DMLTYPE matches a field name below; nothing links them, so renaming one
     * leaves the other unchanged.
     */
    public enum DCK_FIELDS {
        DCK_CODE, DCK_ORG, DCK_DESC, DCK_DOCKID, DCK_ORDER, DCK_ORDER_ORG, DCK_SUPPLIER, DCK_RECVDATE, DCK_STATUS,
        DCK_RSTATUS, DCK_SHIPVIA, DMLTYPE
    }

    public String DCK_DOCKID;
    public String DCK_PACKSLIP;
    public String DCK_ORDER;
    public String DCK_ORDER_ORG;
    public String DCK_ORG;
    public String DCK_SUPPLIER;
    public String DCK_CODE;
    public String DCK_DESC;
    public Date DCK_RECVDATE;
    public String DCK_REFERENCE;
    public String DCK_STATUS;
    public String DCK_STATUS_DESC;
    public String DCK_RSTATUS;
    public String DCK_SHIPVIA;
    public String DCK_RECEIVER;
    public String DCK_OLDSTATUS;
    public String DCK_OLDRSTATUS;
    public String DCK_CLASS;
}
