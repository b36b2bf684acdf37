/*
 * Builds an equipment record (R5OBJECTS or one of its subtypes) from the attribute values of a
 * selected GIS feature, then checks that the record holds what is needed to save it.
 * createEquipmentModel reads the JSON field map and the layer's rows from r5gisdatamaps, picks the
 * record subtype from the equipment type, and copies each mapped attribute into a public field by
 * reflection; attributes with no xpath go to mCustomField instead. mXLocation, mYLocation,
 * mGDBPath and mSelectedFeature must be set before that call, since it reads them.
 * validateMappingFields also needs mEquipDataController and mSelectedFeature, and reports the
 * first problem it finds to mObserver as a Failure notification.
 */
package com.branerix.android.eam.common.GIS;

import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5GISDATAMAPS;
import com.branerix.android.eam.common.model.R5LOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENT;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENT;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.JSONUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GISFeatureMapping {

    /**
     * Failure is the only kind, and every alert sent from this class uses it.
     */
    public enum NotificationType {
        Failure
    }

    private static final String XML_MAPPINGS_FILE_TEMPLATE = "/XMLMappings/%s.json";

    /**
     * Static, so all instances send their notifications to the same observer.
     */
    public static Object mObserver;

    public Double mXLocation;
    public Double mYLocation;
    public EquipDataController mEquipDataController;
    public String mGDBPath;
    public ArcGISFeature mSelectedFeature;
    public String mEquipmentCommentText;

    /**
     * Set by getMapAssetAttributes from the row whose xpath is TYPE.TYPECODE: either the constant
     * type code itself or the name of the layer attribute that holds it.
     */
    private String mEquipmentTypeKey;
    private Boolean mISEquipmentTypeConstant = false;
    /**
     * Parallel to the mapping rows by position; null when no row of the current layer has a
     * delimiter.
     */
    private String[] mDelimiterArray;

    /**
     * Values whose mapping has no xpath. It is never cleared here, so entries from earlier calls
     * on the same instance stay.
     */
    public final HashMap<String, Object> mCustomField = new HashMap<>();

    /**
     * Returns the record even when some rows fail to map, and an empty R5OBJECTS when the type
     * comes from an attribute that is empty on this feature.
     */
    public R5OBJECTS createEquipmentModel(String selectedFeatureServiceLayerName, HashMap<String, Object> layerRowData, String mapName) {
        HashMap<String, Object> equipmentColumnsHashMap = getEquipmentFromXPath();
        // Must run before the type checks below, because it sets mEquipmentTypeKey and
        // mISEquipmentTypeConstant for this layer.
        ArrayList<R5GISDATAMAPS> mapAssetAttributes = getMapAssetAttributes(selectedFeatureServiceLayerName);
        // Holds the field written by the previous non-constant row. Rows are ordered by asset
        // attribute and sequence, so rows that feed one field arrive next to each other.
        String columnName = null;
        R5OBJECTS assetFromGis = new R5OBJECTS();
        // In this early return, no location, GIS ids or length are set on the record.
        if (!mISEquipmentTypeConstant) {
            if (GenericUtility.isEmptyString((String) layerRowData.get(mEquipmentTypeKey))) {
                return new R5OBJECTS();
            }
        }
        if (mISEquipmentTypeConstant) {
            assetFromGis = getEquipmentObject(mEquipmentTypeKey);
        } else {
            assetFromGis = getEquipmentObject((String) layerRowData.get(mEquipmentTypeKey));
        }

        try {
            // Row index, used to look up this row's entry in mDelimiterArray.
            int i = 0;
            for (R5GISDATAMAPS gisdatamaps : mapAssetAttributes) {
                Object attributeValue = layerRowData.get(gisdatamaps.GMP_LAYERATTRIBUTE);
                if (!GenericUtility.isEmptyString(gisdatamaps.GMP_XPATH)) {
                    // A row with an xpath is applied only if the JSON field map lists that xpath;
                    // the map's value is the record field that gets written.
                    if (!GenericUtility.isEmptyString((String) equipmentColumnsHashMap.get(gisdatamaps.GMP_XPATH))) {
                        String XPATH = (String) equipmentColumnsHashMap.get(gisdatamaps.GMP_XPATH);

                        if (GenericUtility.isStringBlank(gisdatamaps.GMP_LAYERCONSTANT)) {
                            try {
                                // True only for null values. A non-null value aimed at the same
                                // column as the previous row is appended instead of overwriting it.
                                if (((attributeValue != null && attributeValue.getClass().getName().toLowerCase(Locale.US).contains("java.util.gregoriancalendar")) ? attributeValue == null : attributeValue == null ? true : false)
                                        || !GenericUtility.isStringEqual(columnName, XPATH)) {
                                    setFieldValue(assetFromGis, attributeValue, XPATH);
                                } else if (assetFromGis.getClass().getField(columnName) != null) {
                                    Object oldColumnValue = assetFromGis.getClass().getField(columnName).get(assetFromGis);
                                    if (mDelimiterArray != null && mDelimiterArray[i] != null) {
                                        String delimiter = mDelimiterArray[i];
                                        String appendedString = oldColumnValue + delimiter;
                                        // A blank value still appends the delimiter, so "Main St"
                                        // becomes "Main St, ".
                                        if (!GenericUtility.isStringBlank(String.valueOf(attributeValue))) {
                                            appendedString += attributeValue;
                                        }
                                        setFieldValue(assetFromGis, appendedString, XPATH);
                                    } else {
                                        // With no delimiter on this row, the old value is written
                                        // back and the new value is dropped.
                                        setFieldValue(assetFromGis, oldColumnValue, XPATH);
                                    }
                                }
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                            // Constant rows do not update this, so a constant between two rows
                            // does not break their appending.
                            columnName = XPATH;
                        } else {
                            // A constant takes priority over any layer value for this row.
                            setFieldValue(assetFromGis, gisdatamaps.GMP_LAYERCONSTANT, XPATH);
                        }
                    }
                } else if (attributeValue != null) {
                    String GMP_ASSETATTRIBUTENAME = gisdatamaps.GMP_ASSETATTRIBUTE;
                    String firstCharacter = GMP_ASSETATTRIBUTENAME.substring(0, 1);
                    if (!firstCharacter.equals("-")) {
                        setCustomFields(attributeValue, GMP_ASSETATTRIBUTENAME);
                    } else {
                        // Of the attributes that start with a dash, only "-33" is used; any others
                        // are ignored.
                        if (gisdatamaps.GMP_ASSETATTRIBUTE.equals("-33")) {
                            if (!GenericUtility.isStringBlank((String) attributeValue)) {
                                mEquipmentCommentText = (String) attributeValue;
                            }
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Codes are upper-cased with the US locale, so the result does not depend on the device
        // locale.
        if (!GenericUtility.isStringBlank(assetFromGis.OBJ_CODE))
            assetFromGis.OBJ_CODE = assetFromGis.OBJ_CODE.toUpperCase(Locale.US);

        if (!GenericUtility.isStringBlank(assetFromGis.OBJ_MRC))
            assetFromGis.OBJ_MRC = assetFromGis.OBJ_MRC.toUpperCase(Locale.US);

        if (!GenericUtility.isStringBlank(assetFromGis.OBJ_ORG))
            assetFromGis.OBJ_ORG = assetFromGis.OBJ_ORG.toUpperCase(Locale.US);

        // Upper-case the value before looking up its R-code
        if (!GenericUtility.isStringBlank(assetFromGis.OBJ_STATUS)) {
            assetFromGis.OBJ_STATUS = assetFromGis.OBJ_STATUS.toUpperCase(Locale.US);
            assetFromGis.OBJ_RSTATUS = GenericUtility.getRCode("OBST", assetFromGis.OBJ_STATUS);
        }
        // OBJ_OBRTYPE is taken from the upper-cased type; validateMappingFields accepts only A, P
        // or S.
        if (!GenericUtility.isStringBlank(assetFromGis.OBJ_OBTYPE)) {
            assetFromGis.OBJ_OBTYPE = assetFromGis.OBJ_OBTYPE.toUpperCase(Locale.US);
            assetFromGis.OBJ_OBRTYPE = GenericUtility.getRCode("OBTP", assetFromGis.OBJ_OBTYPE);
        }

        assetFromGis.OBJ_XLOCATION = mXLocation;
        assetFromGis.OBJ_YLOCATION = mYLocation;

        // The id is the negative of the current time in seconds, e.g. 1700000000 gives
        // -1700000000. Two records made in the same second get the same id.
        long unixTime = System.currentTimeMillis() / 1000L;
        assetFromGis.OBJ_GISOBJID = new BigDecimal(-unixTime);
        // With no geodatabase path, the feature's table is cast to ServiceFeatureTable and its URI
        // is stored; otherwise only the path is stored.
        if (GenericUtility.isEmptyString(mGDBPath)) {
            ServiceFeatureTable serviceFeatureTable = (ServiceFeatureTable) mSelectedFeature.getFeatureTable();
            String layerServicepath = serviceFeatureTable.getUri();
            assetFromGis.OBJ_GISLAYERSERVICEPATH = layerServicepath;
        } else {
            assetFromGis.OBJ_GISGDBPATH = mGDBPath;
        }
        assetFromGis.OBJ_GISLAYER = selectedFeatureServiceLayerName;

        // If no mapping set a commission date, the current organization date is used.
        if (assetFromGis.OBJ_COMMISS == null)
            assetFromGis.OBJ_COMMISS = GenericUtility.currentOrgDate();

        // Length and linear reference fields are filled in only for polyline and polygon features.
        if (mSelectedFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE || mSelectedFeature.getGeometry().getGeometryType() == GeometryType.POLYGON) {
            // The precision is used as the BigDecimal scale below, so it must parse as an int; "0"
            // gives whole units.
            if (assetFromGis.OBJ_LINEARREFPRECISION == null)
                assetFromGis.OBJ_LINEARREFPRECISION = "0";

            // Example key: map "Water" and service layer id 3 give "Water-layerid-3".
            String attributeName = String.format("%s-layerid-%s", mapName, mSelectedFeature.getFeatureTable().getServiceLayerId());
            String distanceUnit = GenericUtility.getLRSMapData(attributeName);


            // A configured unit replaces any mapped UOM for both the length and the linear
            // reference.
            if (distanceUnit != null) {
                assetFromGis.OBJ_LENGTHUOM = distanceUnit.toUpperCase(Locale.US);
                assetFromGis.OBJ_LINEARREFUOM = distanceUnit.toUpperCase(Locale.US);
                LinearUnit mapLinearUnit = (LinearUnit) mSelectedFeature.getGeometry().getSpatialReference().getUnit();

                // The geodesic length is measured in the unit of the geometry's spatial reference
                // and then converted to the configured unit.
                Double length = GeometryEngine.lengthGeodetic(mSelectedFeature.getGeometry(), (LinearUnit) mSelectedFeature.getGeometry().getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);

                LinearUnit toLinearUnit = getLinearUnitFromString(assetFromGis.OBJ_LINEARREFUOM);

                double dbDistance = mapLinearUnit.convertTo(toLinearUnit, length);
                // ROUND_HALF_DOWN at scale 0 turns 2.5 into 2 and 2.51 into 3.
                assetFromGis.OBJ_LENGTH = new BigDecimal(dbDistance).setScale(Integer.parseInt(assetFromGis.OBJ_LINEARREFPRECISION), BigDecimal.ROUND_HALF_DOWN);
                assetFromGis.OBJ_FROMPOINT = new BigDecimal(0);
                // The feature is measured from 0 up to its full rounded length.
                assetFromGis.OBJ_TOPOINT = new BigDecimal(assetFromGis.OBJ_LENGTH.toString());
            } else if (assetFromGis.OBJ_LENGTHUOM != null) {
                assetFromGis.OBJ_LENGTHUOM = assetFromGis.OBJ_LENGTHUOM.toUpperCase(Locale.US);

                if (assetFromGis.OBJ_LINEARREFUOM == null)
                    assetFromGis.OBJ_LINEARREFUOM = assetFromGis.OBJ_LENGTHUOM;

                assetFromGis.OBJ_LINEARREFUOM = assetFromGis.OBJ_LINEARREFUOM.toUpperCase(Locale.US);
            }
        }
        return assetFromGis;
    }

    /**
     * Only the exact upper-case strings FEET, KILOMETER and MILES are matched; anything else, such
     * as "METERS" or "KILOMETERS", gives meters, and a null unit throws NullPointerException.
     */
    public static LinearUnit getLinearUnitFromString(String unit) {
        LinearUnit toLinearUnit;
        switch (unit) {
            case "FEET":
                toLinearUnit = new LinearUnit(LinearUnitId.FEET);
                break;
            case "KILOMETER":
                toLinearUnit = new LinearUnit(LinearUnitId.KILOMETERS);
                break;
            case "MILES":
                toLinearUnit = new LinearUnit(LinearUnitId.MILES);
                break;
            default:
                toLinearUnit = new LinearUnit(LinearUnitId.METERS);
        }
        return toLinearUnit;
    }

    /**
     * Maps each xpath to a record field name from /XMLMappings/AddAssetEquipment.json. Only paths
     * under AssetEquipment are kept, e.g. AssetEquipment/Type/TypeCode becomes the key
     * TYPE.TYPECODE. If the JSON is bad, the entries read so far are returned.
     */
    private HashMap<String, Object> getEquipmentFromXPath() {
        String name;
        String path;
        HashMap<String, Object> equipmentFieldsHashMap = new HashMap<>();
        String assetQuipment = "AssetEquipment";
        try {
            JSONObject singleSpinnerClass = new JSONObject(JSONUtility.readJSONFromFile(String.format(XML_MAPPINGS_FILE_TEMPLATE, "AddAssetEquipment")));
            JSONArray fldJSONArray = singleSpinnerClass.getJSONArray("fields");
            for (int i = 0; i < fldJSONArray.length(); i++) {
                JSONObject fdescTag = fldJSONArray.getJSONObject(i);
                path = fdescTag.optString("path");
                name = fdescTag.optString("name");
                if (path.split("/")[0].equals(assetQuipment)) {
                    equipmentFieldsHashMap.put(path.replace(assetQuipment + "/", "").replace("/", ".").toUpperCase(Locale.US), name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return equipmentFieldsHashMap;
    }

    /**
     * Loads the layer's mapping rows with source G or B. As side effects it resets mDelimiterArray
     * and, if a TYPE.TYPECODE row exists, sets the type key and flag; without one, they keep their
     * earlier values.
     */
    private ArrayList<R5GISDATAMAPS> getMapAssetAttributes(String selectedFeatureServiceLayerName) {
        ArrayList<R5GISDATAMAPS> mapAssetAttributes = new ArrayList<>();
        GridData gridData = new GridData();
        DBManager dbManager = new DBManager();
        StringBuilder querySB = new StringBuilder();

        querySB.append("SELECT gmp_assetattribute,gmp_xpath,gmp_layerattribute,gmp_layerconstant,gmp_delimiter FROM r5gisdatamaps");
        querySB.append(" WHERE ");
        querySB.append("gmp_layername = '");
        // Escape single quotes so the layer name stays a literal
        querySB.append(String.valueOf(selectedFeatureServiceLayerName).replace("'", "''"));
        querySB.append("' AND ");
        querySB.append("gmp_source in ('G','B') ORDER BY gmp_assetattribute,gmp_sequence");
        String query = querySB.toString();
        // Reset on each call, so delimiters from another layer are not carried over.
        mDelimiterArray = null;

        if (query != null) {
            gridData = dbManager.getData(query);
            if (gridData.fieldValues.size() > 0) {

                for (int i = 0; i < gridData.fieldValues.size(); i++) {
                    R5GISDATAMAPS r5GISDATAMaps = new R5GISDATAMAPS();
                    r5GISDATAMaps.GMP_ASSETATTRIBUTE = gridData.getFieldAsString("gmp_assetattribute", i);
                    r5GISDATAMaps.GMP_XPATH = gridData.getFieldAsString("gmp_xpath", i);
                    r5GISDATAMaps.GMP_LAYERATTRIBUTE = gridData.getFieldAsString("gmp_layerattribute", i);
                    r5GISDATAMaps.GMP_LAYERCONSTANT = gridData.getFieldAsString("gmp_layerconstant", i);

                    if (GenericUtility.isStringEqual("TYPE.TYPECODE", r5GISDATAMaps.GMP_XPATH)) {
                        // A blank layer attribute means the type is a constant. If there are
                        // several TYPE.TYPECODE rows, the last one wins.
                        mISEquipmentTypeConstant = GenericUtility.isStringBlank(r5GISDATAMaps.GMP_LAYERATTRIBUTE);
                        mEquipmentTypeKey = mISEquipmentTypeConstant ? r5GISDATAMaps.GMP_LAYERCONSTANT : r5GISDATAMaps.GMP_LAYERATTRIBUTE;
                    }
                    mapAssetAttributes.add(r5GISDATAMaps);

                    String delimiter = gridData.getFieldAsString("gmp_delimiter", i);

                    if (!GenericUtility.isStringBlank(delimiter)) {
                        if (mDelimiterArray == null) {
                            // The array is created when the first delimiter is found and is sized
                            // to the full row count, so rows without a delimiter stay null.
                            mDelimiterArray = new String[gridData.fieldValues.size()];
                        }
                        mDelimiterArray[i] = delimiter;
                    }
                }
            }
        }

        return mapAssetAttributes;
    }

    /**
     * Picks the subtype from the OBTP R-code of the upper-cased type: P gives position, S system
     * and L location; any other code gives a plain R5OBJECTS. A null type throws.
     */
    private R5OBJECTS getEquipmentObject(String equipmentType) {
        String upperCaseEquipmentType = equipmentType.toUpperCase(Locale.US);
        R5OBJECTS r5OBObject = new R5OBJECTS();
        String mappedEquipmentTypeCode = GenericUtility.getRCode("OBTP", upperCaseEquipmentType);
        if (GenericUtility.isStringEqual("P", mappedEquipmentTypeCode)) {
            r5OBObject = new R5POSITIONEQUIPMENT();
        } else if (GenericUtility.isStringEqual("S", mappedEquipmentTypeCode)) {
            r5OBObject = new R5SYSTEMEQUIPMENT();
        } else if (GenericUtility.isStringEqual("L", mappedEquipmentTypeCode)) {
            r5OBObject = new R5LOCATION();
        }

        return r5OBObject;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is sent to mObserver before
     * false is returned.
     */
    public Boolean validateMappingFields(R5OBJECTS r5OBJECTS) {
        HashMap<String, Object> resultHashMap = new HashMap<>();

        if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_OBTYPE)) {
            return showMappingAlert("Type");
        }

        if (!GenericUtility.isStringEqual(r5OBJECTS.OBJ_OBRTYPE, "A") && !GenericUtility.isStringEqual(r5OBJECTS.OBJ_OBRTYPE, "P") && !GenericUtility.isStringEqual(r5OBJECTS.OBJ_OBRTYPE, "S")) {
            return showInvalidValueAlert("Type");
        }

        if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_STATUS)) {
            return showMappingAlert("Status");
        }

        if (!mEquipDataController.validateStatus(r5OBJECTS.OBJ_STATUS)) {
            return showInvalidValueAlert("Status");
        }

        if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_ORG)) {
            return showMappingAlert("Organization");
        }

        if (!mEquipDataController.validateOrganization(r5OBJECTS.OBJ_ORG)) {
            return showInvalidValueAlert("Organization");
        }

        if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_MRC)) {
            return showMappingAlert("Department");
        }

        if (!mEquipDataController.validateDepartment(r5OBJECTS.OBJ_MRC, r5OBJECTS.OBJ_ORG)) {
            return showInvalidValueAlert("Department");
        }

        // The code is optional, but when present it must not already exist in the record's
        // organization.
        if (!GenericUtility.isStringBlank(r5OBJECTS.OBJ_CODE)) {
            if (mEquipDataController.validateEquipment(r5OBJECTS.OBJ_CODE, r5OBJECTS.OBJ_ORG)) {
                resultHashMap.put("fault", GenericUtility.getString("A record already exists for this equipment number."));
                GenericUtility.notify(mObserver, resultHashMap, NotificationType.Failure);
                return false;
            }
        }

        if (r5OBJECTS.OBJ_COMMISS == null) {
            return showMappingAlert("Commission Date");
        }

        if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_DESC)) {
            return showMappingAlert("Description");
        }

        // Lines and polygons must also have valid length and linear UOMs and a length.
        if (mSelectedFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE || mSelectedFeature.getGeometry().getGeometryType() == GeometryType.POLYGON) {
            if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_LENGTHUOM)) {
                return showMappingAlert("LengthUOM");
            }
            if (!mEquipDataController.validateDistanceUOM(r5OBJECTS.OBJ_LENGTHUOM)) {
                return showInvalidValueAlert("LengthUOM");
            }
            if (GenericUtility.isStringBlank(r5OBJECTS.OBJ_LINEARREFUOM)) {
                return showMappingAlert("LinearUOM");
            }
            if (!mEquipDataController.validateDistanceUOM(r5OBJECTS.OBJ_LINEARREFUOM)) {
                return showInvalidValueAlert("LinearUOM");
            }
            if (r5OBJECTS.OBJ_LENGTH == null || GenericUtility.isStringBlank(r5OBJECTS.OBJ_LENGTH.toString())) {
                return showMappingAlert("Length");
            }
        }

        return true;
    }

    /**
     * Returns false so callers can return its result directly; the message ends with " - " and the
     * translated attribute name.
     */
    private Boolean showMappingAlert(String attributeName) {
        HashMap<String, Object> resultHashMap = new HashMap<>();
        resultHashMap.put("fault", GenericUtility.getString("Feature attribute mapping doesn't exist") + " - " + GenericUtility.getString(attributeName));
        GenericUtility.notify(mObserver, resultHashMap, NotificationType.Failure);
        return false;
    }

    private Boolean showInvalidValueAlert(String property) {
        HashMap<String, Object> results = new HashMap<String, Object>();
        String[] strArrParam = {property};
        // parseMessage puts the property name in place of :PARAM1.
        results.put("fault", GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 is invalid."), strArrParam));
        GenericUtility.notify(mObserver, results, GISFeatureMapping.NotificationType.Failure);
        return false;
    }

    /**
     * A null value leaves the field untouched. A missing field name is printed and skipped. Text
     * that is not a number, aimed at a BigDecimal field, throws NumberFormatException, which is
     * not caught here.
     */
    private void setFieldValue(R5OBJECTS assetFromGis, Object value, String assetAttributeName) {
        if (value == null || assetFromGis == null) {
            return;
        }
        try {
            if (assetFromGis.getClass().getField(assetAttributeName).getType().getName().toLowerCase(Locale.US).equals("java.math.bigdecimal")) {
                assetFromGis.getClass().getField(assetAttributeName).set(assetFromGis, new BigDecimal(value.toString()));
            } else if (assetFromGis.getClass().getField(assetAttributeName).getType().getName().toLowerCase(Locale.US).equals("java.lang.string")) {
                assetFromGis.getClass().getField(assetAttributeName).set(assetFromGis, value.toString());
            } else if (assetFromGis.getClass().getField(assetAttributeName).getType().getName().toLowerCase(Locale.US).equals("java.util.date")) {
                // GregorianCalendar values are turned into Date with getTime; other values are set
                // as they are.
                if (value.getClass().getName().toLowerCase(Locale.US).equals("java.util.gregoriancalendar")) {
                    GregorianCalendar gCalendar = (GregorianCalendar) value;
                    assetFromGis.getClass().getField(assetAttributeName).set(assetFromGis, gCalendar.getTime());
                } else {
                    assetFromGis.getClass().getField(assetAttributeName).set(assetFromGis, value);
                }
            } else {
                assetFromGis.getClass().getField(assetAttributeName).set(assetFromGis, value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar values are stored as medium-format display text; all other values are stored as
     * they are.
     */
    private void setCustomFields(Object value, String attributeName) {
        if (value == null) {
            return;
        }

        try {

            if ((value.getClass().getName().toLowerCase(Locale.US).contains("java.util.gregoriancalendar"))) {
                GregorianCalendar gCalendar = (GregorianCalendar) value;
                String displayDate = GenericUtility.formateDateMedium(gCalendar.getTime());
                mCustomField.put(attributeName, displayDate);
            } else {
                mCustomField.put(attributeName, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
