/*
 * Plain record with public EPO_ fields for one point of an event. It holds the object and its
 * class, type and category, the point, method, result and value with unit, a completion flag, and
 * linear from/to positions with geographic references.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5EVENTPOINTS extends RecordData {
    public String EPO_EVENT;
    public String EPO_CODE;
    public String EPO_OBJECT;
    public String EPO_OBJECT_ORG;
    public String EPO_OBJECT_TYPECODE;
    public Number EPO_ASSESSEDSLOPE;
    public String EPO_CONFRATING;
    public Date EPO_DATE;
    public String EPO_FINDING;
    public Number EPO_LINE;
    public String EPO_POINTTYPE;
    public String EPO_METHOD;
    public String EPO_INSPECTOR;
    public String EPO_LOCATION;
    public String EPO_POINT;
    public String EPO_POINT_DESC;
    /**
     * Each end of a linear range is held three ways: the point string, an alternative point string
     * and a BigDecimal upload value. Nothing here keeps them in step, so each must be set on its
     * own.
     */
    public String EPO_FROMPOINT;
    public String EPO_FROMPOINT_ALT_POINT;
    public BigDecimal EPO_FROMPOINT_UPLOAD;
    public String EPO_TOPOINT;
    public String EPO_TOPOINT_ALT_POINT;
    public BigDecimal EPO_TOPOINT_UPLOAD;
    public String EPO_FROMGEOREF;
    public String EPO_FROMREFDESC;
    public String EPO_TOGEOREF;
    public String EPO_TOREFDESC;
    public String EPO_COMMENT;
    public String EPO_COMPLETED;
    public String EPO_RESULT;
    public String EPO_RESULT_DESC;
    public BigDecimal EPO_VALUE;
    public String EPO_UOM;
    public String LINEARREFUOM;
    public String EPO_CREATE;
    public String EPO_STWO;
    public String EPO_STWOORG;
    public String EPO_ASPECT;
    public String EPO_OBJECT_CLASS;
    public String EPO_OBJECT_CLASSORG;
    public String EPO_OBJECT_CATEGORY;
    public String EPO_OBJECT_TYPE;
    public String EPO_OBJECT_DESC;
}
