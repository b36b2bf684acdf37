/*
 * Plain record of one sign-off with public fields for company, name, responsibility, permit code,
 * signature type with its description, remark, key and three dates.
 */
package com.branerix.android.eam.common.model;

import java.util.Date;

public class R5CONTRACTORSIGNOFF extends RecordData {

    public String CSO_COMPANY;
    public Date CSO_CREATED;
    public Date CSO_DATESIGNED;
    public Date CSO_MOBILEDATECREATED;
    public String CSO_NAME;
    public String CSO_PERMITTOWORKCODE;
    public String CSO_PK;
    public String CSO_REMARK;
    public String CSO_RESPONSIBILITY;
    public String CSO_SIGNATURETYPE;
    public String CSO_SIGNATURETYPE_DESC;
}
