/*
 * Record for one activity checklist item, held as flat public fields with the ACK_ prefix plus a
 * few app-side flags, with no behaviour of its own beyond what RecordData brings.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5ACTCHECKLISTS extends RecordData {

    public String		ACK_ACT;
    public String		ACK_ADJUSTED;
    public String		ACK_ASMLEVEL;
    public String		ACK_ASPECT;
    public String		ACK_ASPECT_DESC;
    public Date			ACK_CHECKLISTDATE;
    public Date			ACK_CHECKLISTDATETIME;
    public String		ACK_CODE;
    public String		ACK_COLOR;
    public String		ACK_COMMENT;
    public String		ACK_COMMENT_TEXT;
    /**
     * Yes/no style fields such as ACK_COMPLETED, ACK_OK, ACK_GOOD, ACK_POOR, ACK_YES and ACK_NO
     * are plain Strings, so nothing here fixes their encoding; code that reads and writes them
     * must agree on the values.
     */
    public String		ACK_COMPLETED;
    public String		ACK_COMPLEVEL;
    public String		ACK_COMPLOCATION;
    public String		ACK_CONDITION;
    public String		ACK_CONDITION_AS_FOUND;
    public String		ACK_CONDITION_AS_FOUND_DESC;
    public String		ACK_DEFMAINT;
    public String		ACK_DESC;
    public String		ACK_DIRECTION;
    /**
     * Typed as Number, so the value may be any Number subclass; read it through intValue or
     * similar rather than casting to one concrete type.
     */
    public Number		ACK_DOCCOUNT;
    public String		ACK_ENABLENONCONFORMITIES;
    public String		ACK_ENTITYKEY;
    public String		ACK_ENTITYORG;
    public String		ACK_ERRORMESSAGE;
    public String		ACK_EVENT;
    public String		ACK_EVENTORG;
    public String		ACK_FINALOCCURRENCE;
    public String		ACK_FINDING;
    public String		ACK_FINDINGDISPLAY;
    public String		ACK_FOLLOWUP;
    public String		ACK_FOLLOWUPACT;
    public String		ACK_FOLLOWUPEVENT;
    public String		ACK_FORMULA;
    public Number		ACK_FRACTIONSLIDERDIMENSIONS;
    public String		ACK_FREETEXT;
    public String		ACK_FROMGEOREF;
    public String		ACK_FROMJOBPLAN;
    public String		ACK_FROMJOBPLAN_REV;
    public String		ACK_FROMPOINT;
    public String		ACK_FROMPOINT_ALT_POINT;
    /**
     * The point values appear twice, ACK_FROMPOINT and ACK_TOPOINT as Strings and these _UPLOAD
     * variants as BigDecimal; nothing here keeps the two in step, so code that changes one must
     * change the other.
     */
    public BigDecimal	ACK_FROMPOINT_UPLOAD;
    public String		ACK_FROMREFDESC;
    public String		ACK_GOOD;
    public String		ACK_GROUP_LABEL;
    public String		ACK_GROUP_LABEL_DESC;
    public String		ACK_HIDEFOLLOWUP;
    public String		ACK_HIDELINEARFIELDS;
    public String		ACK_LOTO;
    public String		ACK_MATLIST;
    /**
     * Compare slider bounds with compareTo, not equals, since BigDecimal equals also checks scale:
     * 1.0 and 1.00 are not equal but compareTo gives 0.
     */
    public BigDecimal	ACK_MAXSLIDERVALUE;
    public String		ACK_MEASUREMENTRESP;
    public String		ACK_METRICFRACTIONSLIDER;
    public BigDecimal	ACK_MINSLIDERVALUE;
    public Date			ACK_MOBILEDATEUPDATED;
    public String		ACK_NO;
    public String		ACK_NONCONFORMITYFOUND;
    public String		ACK_NONCONFORMITYTYPE;
    public String		ACK_NONCONFORMITYTYPE_DESC;
    public String		ACK_NONCONFORMITYTYPE_ORG;
    public String		ACK_NOTES;
    public String		ACK_NOT_APPLICABLE;
    public String		ACK_NOT_APPLICABLE_DESC;
    public String		ACK_OBJECT;
    public String		ACK_OBJECTCATEGORY;
    public String		ACK_OBJECTLEVEL;
    public String		ACK_OBJECT_CLASS;
    public String		ACK_OBJECT_CLASS_ORG;
    public String		ACK_OBJECT_DESC;
    public String		ACK_OBJECT_GISOBJID;
    public String		ACK_OBJECT_ORG;
    public String		ACK_OCCURRENCE;
    public String		ACK_OK;
    public String		ACK_PARENTKEY;
    public String		ACK_POINT;
    public String		ACK_POINTTYPE;
    public String		ACK_POINT_DESC;
    public String		ACK_POOR;
    public String		ACK_POSSIBLEFINDINGS;
    public String		ACK_POSSIBLE_CONDS_AS_FOUND;
    public String		ACK_POSSIBLE_DIRECTIONS;
    public String		ACK_POSSIBLE_NA_OPTIONS;
    public String		ACK_POSSIBLE_SEVERITIES;
    public String		ACK_READING;
    public String		ACK_RECORDID;
    public String		ACK_REFERENCE;
    public String		ACK_RENTITYID;
    public String		ACK_REPAIRSNEEDED;
    public String		ACK_REPEATING;
    public String		ACK_REQUIREDTOCLOSE;
    public String		ACK_RESOLUTION;
    public String		ACK_RESOLUTION_DESC;
    public String		ACK_RESOLUTION_ENTITY;
    public String		ACK_RESPONSIBILITY;
    /**
     * ACK_SEQUENCE is a String, so sorting on it is lexical: "10" sorts before "9" unless values
     * are padded or parsed first.
     */
    public String		ACK_SEQUENCE;
    public String		ACK_SEVERITY;
    public String		ACK_SEVERITY_DESC;
    public String		ACK_SRCCALCULATEDVALUE;
    public String		ACK_SYSLEVEL;
    public String		ACK_TASK;
    public String		ACK_TASKCHECKLISTCODE;
    public String		ACK_TOGEOREF;
    public String		ACK_TOLERANCECRNONCONFORMITY;
    public String		ACK_TOLERANCESEVERITY;
    public String		ACK_TOLERANCE_NCF_TYPE;
    public String		ACK_TOLERANCE_NCF_TYPE_ORG;
    public String		ACK_TOPOINT;
    public String		ACK_TOPOINT_ALT_POINT;
    public BigDecimal	ACK_TOPOINT_UPLOAD;
    public String		ACK_TOREFDESC;
    public String		ACK_TYPE;
    public String		ACK_UOM;
    public String		ACK_UPDATECOUNT;
    public Date			ACK_UPDATED;
    public String		ACK_UPDATEDBY;
    public String		ACK_VALUE;
    /**
     * ACK_VALUE_DECIMAL is a primitive double and defaults to 0.0, so an unset decimal cannot be
     * told apart from a real zero, whereas ACK_VALUE_INTEGER below is null until set.
     */
    public double		ACK_VALUE_DECIMAL;
    public Integer		ACK_VALUE_INTEGER;
    public String		ACK_VALUE_ORIGINAL;
    public String		ACK_YES;

    /**
     * These booleans default to false on a new record.
     */
    public boolean hasResposiblity;
    public boolean hasMeasureResposiblity;

    public boolean	isSignedOff;
    public String	GROUP_KEY;
    public String	mREGULATED;
    public String	LINEARREFUOM;

}
