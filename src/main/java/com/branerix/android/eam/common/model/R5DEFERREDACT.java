/*
 * Plain record with public DFA_ fields for a deferred activity. It holds the current, original and
 * previous activity and work order, equipment and its levels, trade, estimates, quantities,
 * status, and linear from/to references.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5DEFERREDACT extends RecordData {
    public String DFA_ACT;
    public String DFA_CODE;
    public String DFA_WO;
    public String WO_ORG;
    public Number DFA_ORIGACT;
    public String DFA_PREVIOUSACT;
    public String DFA_ORIGWO;
    public String DFA_PREVIOUSWO;
    public Date DFA_DEFERRED;
    public String DFA_DESC;
    public String DFA_TASK;
    public Number DFA_DURATION;
    public String DFA_TRADE;
    public String DFA_TPF;
    public String DFA_MRC;
    public String DFA_ASMLEVEL;
    public String DFA_SYSLEVEL;
    public String DFA_COMPLEVEL;
    public String DFA_EQP;
    public String DFA_ORGEQP;
    public String DFA_WAP;
    public String DFA_OBJECT;
    public String DFA_OBJECT_ORG;
    public String DFA_DEFERREDBY;
    public String DFA_ORG;
    public BigDecimal DFA_PERSONS;
    public String DFA_STATUS;
    public String DFA_HIRE;
    public BigDecimal DFA_EST;
    public Number DFA_QTY;
    public String DFA_RSTATUS;
    public String DFA_RPC;
    public String DFA_MANUFACT;
    public String DFA_MATLREV;
    public String DFA_MATLIST;
    public String DFA_SELECT;

    public String DFA_FROMGEOREF;
    public String DFA_FROMPOINT;
    public String DFA_FROMREFDESC;
    public String DFA_TOGEOREF;
    public String DFA_TOPOINT;
    public String DFA_TOREFDESC;

    public String DFA_COMPONENTLOCATION;

    /**
     * selected, unlike the DFA_ fields, is a Boolean object, so it starts as null rather than
     * false, and unboxing it before it is set throws a NullPointerException.
     */
    public Boolean selected;
}
