/*
 * Plain record with public EAC_ fields for one accomplishment line of an event. It holds action,
 * cause, failure, problem and symptom codes, the person or crew, quantity and unit, object and
 * class, system, assembly and component levels, and created, updated and worked dates.
 */
package com.branerix.android.eam.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class R5EVENTACCOMPLISHMENTS extends RecordData {
    public String EAC_ACT;
    public String EAC_ACTION;
    public String EAC_ACTION_DESC;
    public String EAC_ASMLEVEL;
    /**
     * The _FOR_ level fields are stored as separate values next to EAC_SYSLEVEL, EAC_ASMLEVEL and
     * EAC_COMPLEVEL, and nothing in this class keeps them consistent.
     */
    public String EAC_ASMLEVEL_FOR_SYSASM;
    public String EAC_ASMLEVEL_FOR_SYSASMCOMP;
    public String EAC_CAUSE;
    public String EAC_COMPLEVEL;
    public String EAC_COMPLEVEL_FOR_SYSASMCOMP;
    public Date EAC_CREATED;
    public String EAC_CREATEDBY;
    public String EAC_CREW;
    public String EAC_CREW_DESC;
    public Date EAC_CREW_EXPIRATIONDATE;
    public String EAC_CREW_ORG;
    public Date EAC_DATEWORKED;
    public String EAC_EVENT;
    public String EAC_FAILURE;
    public String EAC_NONCONFORMITY;
    public String EAC_NOTE;
    public String EAC_OBJECT;
    public String EAC_OBJECT_ORG;
    public String EAC_OBJ_CLASS;
    public String EAC_OBJ_CLASS_ORG;
    public String EAC_OBSERVATION;
    public String EAC_OBSERVATIONNUM;
    public String EAC_PERSON;
    public String EAC_PERSON_DESC;
    public String EAC_PK;
    public String EAC_PROBLEM;
    public BigDecimal EAC_QUANTITY;
    public Date EAC_REPORTED;
    public String EAC_SYMPTOM;
    public String EAC_SYSLEVEL;
    public String EAC_SYSLEVEL_FOR_SYS;
    public String EAC_SYSLEVEL_FOR_SYSASM;
    public String EAC_SYSLEVEL_FOR_SYSASMCOMP;
    public String EAC_TYPE;
    public String EAC_TYPE_DESC;
    public String EAC_UOM;
    public String EAC_UOM_DESC;
    public Date EAC_UPDATED;
    public String EAC_UPDATEDBY;
    /**
     * EAC_UPDATEDCOUNT is a String, so any arithmetic on it needs a parse first.
     */
    public String EAC_UPDATEDCOUNT;
    public String EAC_VMRS_DESC;
}
