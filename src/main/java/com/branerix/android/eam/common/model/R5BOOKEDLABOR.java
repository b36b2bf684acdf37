/*
 * Record for one booked labor entry as flat public fields with the BOO_ prefix, plus app-side
 * fields and flags, and it can be copied with clone.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class R5BOOKEDLABOR extends RecordData implements Cloneable {

    // table fields.
    public String BOO_ACD;
    public String BOO_ACT;
    public String BOO_CORRECTION;
    public Date BOO_CORRECTIONDATE;
    public String BOO_CORRECTION_REF;
    public Number BOO_COST;
    public String BOO_CREW;
    public String BOO_CREW_ORG;
    public Date BOO_DATE;
    public String BOO_DIS_HOURS;
    /**
     * Start and end times appear twice, as Strings and as BigDecimal _UPLOAD values; nothing here
     * keeps them in step.
     */
    public String BOO_ENDTIME;
    public BigDecimal BOO_ENDTIME_UPLOAD;
    public String BOO_ENTERED;
    public Number BOO_HOURS;
    public String BOO_MISC;
    public String BOO_MRC;
    public Boolean BOO_NEXT_DAY_RECORD;
    public Date BOO_OFF;
    public Date BOO_ON;
    public String BOO_ORG;
    public String BOO_ROUTEPARENT;
    public Number BOO_RATE;
    public String BOO_EVENT;
    public String BOO_PERSON;
    public String BOO_STARTTIME;
    public BigDecimal BOO_STARTTIME_UPLOAD;
    public String BOO_TRADE;
    public String BOO_EVENT_DESC;
    public String BOO_WO_ACT;
    public String BOO_WO_ACT_DESC;
    public String BOO_WO_ACT_HIRE;
    public Date BOO_END_DATE;

    // special type.
    public String BOO_CURRENTCREW;
    public String BOO_CURRENTCREW_ORG;
    public String BOO_ALL_EQUIP;
    public String BOO_EQUIP;
    public String BOO_ISBOOPLAN;
    public String BOO_OCRTYPE;
    public String BOO_OCTYPE;
    public String BOO_OCTYPE_DESC;
    public String BOO_PERSON_DESC;
    /**
     * Each entry is a String array whose layout this class does not fix.
     */
    public ArrayList<String[]> BOO_PERSON_LIST;
    public String BOO_RELATED_WO;
    /**
     * Defaults to "N"; every other field is a reference type and starts null.
     */
    public String BOO_SPLITHOURS = "N";
    public Date BOO_MAXCLOSINGDATE;

    //more props for book labor .
    public Boolean isAutoBook;
    public Boolean hasChildWoClosed;
    public Boolean hasAllChildClosed;
    public Boolean isMECWo;
    public Boolean isValidCrewEmployeeForDate;
    public Boolean showHideCreateCorrection;
    /**
     * Object.clone makes a shallow copy: the copy shares the Date objects and the BOO_PERSON_LIST
     * list with the original, so changing either in place affects both; callers must cast the
     * Object result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
