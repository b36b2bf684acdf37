/*
 * Plain record of one dock receipt line with public fields for order, part, supplier, bin, lot,
 * units, received and ordered quantities, and statuses. DKL_FIELDS lists field names as constants.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5DOCKLINES extends RecordData {

    /**
     * Every constant except DKL_COUNTQTY and DMLTYPE matches a field name below. Nothing in the
     * code ties the enum to the fields, so renaming one leaves the other unchanged.
     */
    public enum DKL_FIELDS {
        DKL_DCKCODE, DKL_LINE, DKL_ORDER, DKL_ORDER_ORG, DKL_ORDLINE, DKL_PART, DKL_PART_ORG, DKL_BIN, DKL_LOT,
        DKL_COUNTQTY, DKL_LINESTATUS, DKL_LINERSTATUS, DKL_OLDLINERSTATUS, DKL_MOBILEDATEUPDATED, DKL_UPDATECOUNT, DMLTYPE
    }

    public String DKL_DOCKID;
    public String DKL_LINE;
    public String DKL_ORDER;
    public String DKL_ORDER_ORG;
    /**
     * DCK_PACKSLIP and DCK_RECVDATE carry the DCK_ prefix; R5DOCKRECEIPTS declares fields with the
     * same names.
     */
    public String DCK_PACKSLIP;
    public String DKL_OBRTYPE;
    public String DKL_ORDLINE;
    public String DKL_OBJECT;
    public String DKL_OBJECT_ORG;
    public String DKL_OBJECT_DESC;
    public String DKL_PART;
    public String DKL_PART_ORG;
    public String DKL_PART_DESC;
    public String DKL_SUPPLIER;
    public String DKL_SUPPLIER_ORG;
    public String DKL_UOM;
    public String DKL_UOP;
    public Number DKL_QUANTITYPERUOP;
    public String DKL_BIN;
    public String DKL_LOT;
    public String DKL_MRC;
    public String DKL_INSPSTATUS;
    public String DKL_LINESTATUS;
    public Date DCK_RECVDATE;
    public BigDecimal DKL_RECVQTY;
    public BigDecimal DKL_RECVQTYUOP;
    public BigDecimal DKL_ORDERQTY;
    public String DKL_DCKCODE;
    public String DKL_LINERSTATUS;
    public String DKL_OLDLINERSTATUS;
    public Date DKL_MOBILEDATEUPDATED;
    public Number DKL_UPDATECOUNT;
}
