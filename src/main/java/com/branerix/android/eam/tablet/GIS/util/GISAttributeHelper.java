/*
 * Holds the layer's field list in static state and answers questions about it. Each lookup scans
 * mFieldsType by name, so assignFieldType must run before any other call. Coded-value domains are
 * translated between codes and display names, and range domains are checked and reported as
 * min/max strings. getGISAttributes turns parallel key and value lists into GISAttribute rows with
 * a parameter type and editability. getUISection and getUIParams then map those rows into one form
 * section, where the static mIsAddmode flag decides read-only state, and getGISAttributeKey and
 * getGISAttributeFld pull the keys and values back out in the same order.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.data.CodedValue;
import com.esri.arcgisruntime.data.CodedValueDomain;
import com.esri.arcgisruntime.data.Domain;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.data.RangeDomain;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.model.GISAttribute;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * GISAttribute Helper method
 */
public class GISAttributeHelper {
    /**
     * Field definitions shared by every static lookup; it is null until assignFieldType runs, and
     * the lookups iterate it without a null check.
     */
    public static ArrayList<Field> mFieldsType;
    /**
     * Read by getUIParams as a Boolean that is unboxed, so it must be set before form parameters
     * are built; true makes every field writable.
     */
    public static Boolean mIsAddmode;

    //region Form Data Manipulation
    public static void assignFieldType(ArrayList<Field> mFields) {
        // The stored reference is the caller's own list, not a copy, and the previously stored
        // list is emptied in place before the new one replaces it, so an earlier caller still
        // holding that list sees it cleared.
        if (mFieldsType != null)
            mFieldsType.clear();

        mFieldsType = mFields;
    }

    /**
     * Returns the enum constant name of the field's type, for example TEXT or DATE, which callers
     * lowercase before comparing; returns null when no field has this exact, case-sensitive name.
     */
    public static String getFieldType(String fieldName) {
        String mFldType = null;
        // The loop does not stop at a match, so if two fields share a name the last one wins.
        for (Field mSingleField : mFieldsType) {
            if (fieldName.equals(mSingleField.getName())) {
                mFldType = mSingleField.getFieldType().name();
            }
        }
        return mFldType;
    }

    /**
     * Same scan as getFieldType, but it returns the Field itself, or null when no name matches;
     * every domain helper below starts here.
     */
    public static Field getField(String fieldName) {
        Field mFld = null;
        for (Field mSingleField : mFieldsType) {
            if (fieldName.equals(mSingleField.getName())) {
                mFld = mSingleField;
            }
        }
        return mFld;
    }

    /**
     * True only when the field exists and its domain is a coded-value list; range domains and
     * fields without a domain give false.
     */
    public static Boolean isCodeDomainValue(String fieldName) {
        Boolean isCodeLOVField = Boolean.FALSE;
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                isCodeLOVField = Boolean.TRUE;
            }
        }
        return isCodeLOVField;
    }

    /**
     * Maps a stored code to its display name using equals, so the code's boxed type must match: a
     * Short code 3 does not equal an Integer 3 and yields the empty string, which is also returned
     * for unknown fields or codes.
     */
    public static String getDomainValue(String fieldName, Object code) {
        String value = "";
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;
                for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                    if (subset.getCode().equals(code)) {
                        value = subset.getName();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Reverse lookup from display name to code, returned as text; when the field, domain or name
     * is not found the input name comes back unchanged, so a caller cannot tell a miss from a name
     * that equals its code.
     */
    public static String getCodeValue(String fieldName, String name) {
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;
                for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                    if (subset.getName().equals(name)) {
                        name = String.valueOf(subset.getCode());
                    }
                }
            }
        }
        return name;
    }

    /**
     * This overload compares the code's string form, so "3" matches an Integer or a Short code 3
     * alike; it returns the empty string on a miss.
     */
    public static String getDomainValue(String fieldName, String code) {
        String value = "";
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;
                for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                    if (String.valueOf(subset.getCode()).equals(code)) {
                        value = subset.getName();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Matches on display names, not codes, returning true when mName is one of the field's
     * coded-value names.
     */
    public static Boolean isCodeinCodeDomainValue(String fieldName, String mName) {
        Boolean isCodeinCodeDomainValue = Boolean.FALSE;
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;
                for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                    if (subset.getName().equals(mName)) {
                        isCodeinCodeDomainValue = Boolean.TRUE;
                    }
                }
            }
        }
        return isCodeinCodeDomainValue;
    }

    /**
     * Validates user input against a range domain; non-range domains, unknown fields, blank input
     * and the literal text null all give false.
     */
    public static Boolean isValueinRangeDomain(String fieldName, String mName) {
        Boolean isValueInRange = Boolean.FALSE;
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData instanceof RangeDomain)) {
                RangeDomain rangeDomain = (RangeDomain) fieldDomainData;
                // Every non-date type takes the numeric path: min and max are turned to text and
                // parsed as doubles, so integer bounds compare correctly with decimal input.
                if (!getFieldType(fieldName).toLowerCase(Locale.US).equals("date")) {
                    Double maxValue = Double.parseDouble(String.valueOf(rangeDomain.getMaxValue()));
                    Double minValue = Double.parseDouble(String.valueOf(rangeDomain.getMinValue()));

                    if (GenericUtility.isStringBlank(mName) || mName.equals("null")) {
                        isValueInRange = Boolean.FALSE;
                    } else {
                        // Example: with bounds 0 and 100, "100" passes because both ends are
                        // inclusive, while "100.5" fails; text that is not a number makes
                        // parseDouble throw NumberFormatException.
                        Double value = Double.parseDouble(mName);

                        if ((value >= minValue) && (value <= maxValue)) {
                            isValueInRange = Boolean.TRUE;
                        }
                    }
                } else {
                    // Date range bounds are cast to Calendar here and the input is parsed with
                    // GenericUtility.getStr_Dt; both compareDate checks, against min and against
                    // max, must succeed.
                    Calendar max = (Calendar) rangeDomain.getMaxValue();
                    Calendar min = (Calendar) rangeDomain.getMinValue();
                    Date maxValue = max.getTime();
                    Date minValue = min.getTime();

                    if (GenericUtility.isStringBlank(mName) || mName.equals("null")) {
                        isValueInRange = Boolean.FALSE;
                    } else {
                        Date value = GenericUtility.getStr_Dt(mName);
                        if (GenericUtility.compareDate(value, minValue) && GenericUtility.compareDate(maxValue, value)) {
                            isValueInRange = Boolean.TRUE;
                        }
                    }
                }
            }
        }
        return isValueInRange;
    }

    public static Boolean isRangeDomainValue(String fieldName) {
        Boolean isRangeDomain = Boolean.FALSE;
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof RangeDomain)) {
                isRangeDomain = Boolean.TRUE;
            }
        }
        return isRangeDomain;
    }

    /**
     * Returns a two-element array with the minimum at index 0 and the maximum at index 1, as text;
     * both stay null when mValue is blank or the domain is not a range. The field must exist,
     * since its domain is read without a null check.
     */
    public static String[] getMinMaxRangeValue(String fieldName, String mValue) {
        String[] mDomainValues = new String[2];
        Field field = getField(fieldName);
        Domain fieldDomainData = field.getDomain();
        if (!GenericUtility.isStringBlank(mValue) && (fieldDomainData instanceof RangeDomain)) {
            RangeDomain rangeDomain = (RangeDomain) fieldDomainData;
            if (!getFieldType(fieldName).toLowerCase(Locale.US).equals("date")) {
                mDomainValues[0] = String.valueOf(rangeDomain.getMinValue());
                mDomainValues[1] = String.valueOf(rangeDomain.getMaxValue());
            } else {
                Calendar max = (Calendar) rangeDomain.getMaxValue();
                Calendar min = (Calendar) rangeDomain.getMinValue();
                Date maxValue = max.getTime();
                Date minValue = min.getTime();

                // Date bounds are formatted through GenericUtility.getDt_Str rather than the
                // Calendar's own string form.
                String max1 = GenericUtility.getDt_Str(maxValue);
                String min1 = GenericUtility.getDt_Str(minValue);
                mDomainValues[0] = min1;
                mDomainValues[1] = max1;
            }
        }
        return mDomainValues;
    }

    /**
     * Builds one attribute per key, pairing mKey and mValue by index, so mValue must be at least
     * as long as mKey; fields unknown to mFieldsType become non-editable CHAR entries.
     */
    public static List<GISAttribute> getGISAttributes(ArrayList<String> mKey, ArrayList<Object> mValue, Boolean isReadOnly) {
        List<GISAttribute> mAttributes = new ArrayList<>();
        for (int i = 0; i < mKey.size(); i++) {
            String fieldType = getFieldType(mKey.get(i));
            GISAttribute vAttribute = new GISAttribute();
            vAttribute.setFldID(mKey.get(i));
            vAttribute.setFldValue(mValue.get(i));

            vAttribute.setFldParamType("CHAR");
            if (fieldType == null) {
                vAttribute.setEditable(Boolean.FALSE);
                vAttribute.setFldParamType("CHAR");

            } else {
                // Type mapping: text gives CHAR, date gives DATE, the numeric type names give NUM
                // and anything else gives CHAR; for example a field of type SHORT becomes NUM.
                if (fieldType.toLowerCase(Locale.US).equals("text")) {
                    vAttribute.setFldParamType("CHAR");
                } else if (fieldType.toLowerCase(Locale.US).equals("date")) {
                    vAttribute.setFldParamType("DATE");
                } else if (fieldType.toLowerCase(Locale.US).equals("number")) {
                    vAttribute.setFldParamType("NUM");
                } else if (fieldType.toLowerCase(Locale.US).equals("double")) {
                    vAttribute.setFldParamType("NUM");
                } else if (fieldType.toLowerCase(Locale.US).equals("float")) {
                    vAttribute.setFldParamType("NUM");
                } else if (fieldType.toLowerCase(Locale.US).equals("integer")) {
                    vAttribute.setFldParamType("NUM");
                } else if (fieldType.toLowerCase(Locale.US).equals("short")) {
                    vAttribute.setFldParamType("NUM");
                } else if (fieldType.toLowerCase(Locale.US).equals("long")) {
                    vAttribute.setFldParamType("NUM");
                } else {
                    vAttribute.setFldParamType("CHAR");
                }
            }
            // isReadOnly is unboxed here, so a null argument throws; system columns such as
            // objectid are locked even when the caller allows editing.
            if (containsreadonlyAttributes(mKey.get(i)) || isReadOnly == true) {
                vAttribute.setEditable(Boolean.FALSE);
            }
            Field field = getField(mKey.get(i));
            if (field != null) {
                Domain fieldDomainData = field.getDomain();
                if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {
                    CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;

                    // The value is compared with each coded-value name, not its code, so only a
                    // value already in display form is marked LOV-1; a raw code keeps the type
                    // chosen above.
                    for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                        if (subset.getName().equals(mValue.get(i))) {
                            vAttribute.setFldValue(subset.getName());
                            vAttribute.setFldParamType("LOV-1");
                        }
                    }
                }
            }
            mAttributes.add(vAttribute);
        }
        return mAttributes;
    }

    /**
     * Case-insensitive: the input is lowercased with a fixed locale before the lookup, so OBJECTID
     * and ObjectId both match.
     */
    public static boolean containsreadonlyAttributes(String aString) {
        List<String> readOnly = new ArrayList<>();
        readOnly.add("shape");
        readOnly.add("geometry");
        readOnly.add("gisobjid");
        readOnly.add("objectid");
        readOnly.add("routeid");
        readOnly.add("measure");
        readOnly.add("eventid");

        return readOnly.contains(aString.toLowerCase(Locale.US));
    }

    /**
     * Produces a two-column grid headed Code and Value with one row per coded value in domain
     * order; fields without a coded domain get the headers and no rows.
     */
    public static GridData getGridDatafromCodedValueDomain(String fieldName) {
        String[] mFieldNamestmp = {"Code", "Value"};
        GridData mArrayGrid = new GridData();
        mArrayGrid.mFieldName = mFieldNamestmp;
        Field field = getField(fieldName);
        if (field != null) {
            Domain fieldDomainData = field.getDomain();
            if ((fieldDomainData != null) && (fieldDomainData instanceof CodedValueDomain)) {

                CodedValueDomain codedValueDomainDataSub = (CodedValueDomain) fieldDomainData;
                for (CodedValue subset : codedValueDomainDataSub.getCodedValues()) {
                    String[] mRow = {String.valueOf(subset.getCode()), subset.getName()};
                    mArrayGrid.addRowToGrid(mRow);
                }
            }
        }
        return mArrayGrid;
    }

    /**
     * Inverse of getGISAttributes: together with getGISAttributeFld it yields parallel key and
     * value lists in the attributes' order.
     */
    public static ArrayList<String> getGISAttributeKey(List<GISAttribute> mValueAttributes) {
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < mValueAttributes.size(); i++) {
            keys.add(mValueAttributes.get(i).getFldID());
        }
        return keys;
    }

    public static ArrayList<Object> getGISAttributeFld(List<GISAttribute> mValueAttributes) {
        ArrayList<Object> keys = new ArrayList<>();
        for (int i = 0; i < mValueAttributes.size(); i++) {
            keys.add(mValueAttributes.get(i).getFldValue());
        }
        return keys;
    }

    /**
     * Wraps all attributes into a single unnamed section flagged as a GIS feature section, keeping
     * the fields in input order.
     */
    public static List<UISection> getUISection(List<GISAttribute> mValueAttributes) {
        List<UISection> mUISectionLst = new ArrayList<>();
        UISection sec1 = new UISection();

        sec1.setSecName("");
        sec1.setIsGISFeatureSection(true);
        sec1.setIsUDFSection(false);
        sec1.setIsCustomFieldSection(false);
        List<UIParams> mParams = new ArrayList<>();

        for (int i = 0; i < mValueAttributes.size(); i++) {
            UIParams fld1 = getUIParams(mValueAttributes.get(i));
            mParams.add((fld1));
        }
        sec1.setFieldName(mParams);
        mUISectionLst.add(sec1);

        return mUISectionLst;
    }

    /**
     * The label repeats the field id, and length, required and hidden are fixed for every field.
     */
    public static UIParams getUIParams(GISAttribute mValueAttribute) {
        UIParams fld1 = new UIParams();

        fld1.setId(mValueAttribute.getFldID());
        fld1.setLbl(mValueAttribute.getFldID());
        fld1.setType(mValueAttribute.getFldParamType());
        // Read-only is NO in add mode or when the attribute is explicitly editable; for example,
        // edit mode with editable FALSE or null gives YES.
        fld1.setRo(mIsAddmode || mValueAttribute.getEditable() == Boolean.TRUE ? "NO" : "YES");
        fld1.setRq("NO");
        fld1.setLen("80");
        fld1.setHid("NO");
        return fld1;
    }
}
// endregion
