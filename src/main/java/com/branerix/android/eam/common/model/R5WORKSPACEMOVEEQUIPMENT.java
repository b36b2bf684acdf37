/*
 * Holds one piece of equipment's part in a workspace move as plain public fields: object details,
 * mileage and fuel level before and after, move start and end times, status flags, keys and an
 * update count. The comment, document and SOAP fields come from RecordData, and the constructor
 * sets nothing, so every field here starts null.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5WORKSPACEMOVEEQUIPMENT extends RecordData {

    public String OBJ_DESC;
    public String OBJ_ORG;
    public String OBJ_MRC;
    public String OBJ_MANUFACTMODEL;
    public String WMC_CODE;
    public String WMC_ORG;
    public BigDecimal WMC_FINAL_MILEAGE;
    public BigDecimal WMC_INITIAL_MILEAGE;
    public Date WMC_MOVESTARTTIME;
    public Date WMC_MOVEENDTIME;
    public String WMC_INITIAL_FUELLEVEL;
    public String WMC_FINAL_FUELLEVEL;
    public String WMC_SINGLEMOVESTATUS;
    public String WMC_ENTITY;
    public String WMC_INCLUDEINMOVE;
    public String WMC_MOVEELAPSEDTIME;
    public String WMC_PK;
    public String WKM_PK;
    public String WMC_ASSIGNEDTO;
    public Number WMC_UPDATECOUNT;

    public R5WORKSPACEMOVEEQUIPMENT() {

    }

}
