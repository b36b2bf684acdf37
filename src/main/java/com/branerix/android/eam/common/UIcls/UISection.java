/*
 * Groups fields under a named section for a form, either as UIParams in fieldName or as
 * user-defined fields in UDFields, with flags telling which kind of section it is. The constructor
 * sets all three section flags to false and starts with empty field lists, so getters return
 * non-null values until a setter puts in null. CustomFields.getCustomFieldSection fills one of
 * these with its custom fields.
 */
package com.branerix.android.eam.common.UIcls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UISection implements Serializable {
    private static final long serialVersionUID = -8974984568962112116L;
    private String secName;
    private List<UserDefinedFields.UDF> UDFields;
    private String secHidden;
    /**
     * The read-only state is stored here through setSecReadOnly and getSecReadOnly.
     */
    private String secEditable;
    private String secConMode;
    private Boolean isUDFSection;
    private Boolean isCustomFieldSection;
    private Boolean isGISFeatureSection;
    private List<UIParams> fieldName = new ArrayList<UIParams>();
    private String secType;

    public UISection() {
        isUDFSection = isCustomFieldSection = isGISFeatureSection = false;
        UDFields = new ArrayList<UserDefinedFields.UDF>();
    }

    public List<UIParams> getFieldName() {
        return fieldName;
    }

    public String getSecHidden() {
        return secHidden;
    }

    public String getSecReadOnly() {
        return secEditable;
    }

    public String getSecConMode() {
        return secConMode;
    }

    public String getSecName() {
        return secName;
    }

    /**
     * Replaces the whole list rather than copying it, so later changes to the passed list show up
     * in this section.
     */
    public void setFieldName(List<UIParams> fieldName) {
        this.fieldName = fieldName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public void setSecHidden(String secHidden) {
        this.secHidden = secHidden;
    }

    public void setSecReadOnly(String secReadOnly) {
        this.secEditable = secReadOnly;
    }

    public void setSecConMode(String secConMode) {
        this.secConMode = secConMode;
    }

    public List<UserDefinedFields.UDF> getUDFFields() {
        return UDFields;
    }

    public void setUDFFields(List<UserDefinedFields.UDF> UDFields) {
        this.UDFields = UDFields;
    }

    public Boolean getIsUDFSection() {
        return isUDFSection;
    }

    public void setIsUDFSection(Boolean isUDFSection) {
        this.isUDFSection = isUDFSection;
    }

    public Boolean getIsCustomFieldSection() {
        return isCustomFieldSection;
    }

    public void setIsCustomFieldSection(Boolean isCustomFieldSection) {
        this.isCustomFieldSection = isCustomFieldSection;
    }

    public Boolean getIsGISFeatureSection() {
        return isGISFeatureSection;
    }

    public void setIsGISFeatureSection(Boolean isGISFeatureSection) {
        this.isGISFeatureSection = isGISFeatureSection;
    }

    public void setSecType(String secType) {
        this.secType = secType;
    }

    public String getSecType() {
        return secType;
    }
}
