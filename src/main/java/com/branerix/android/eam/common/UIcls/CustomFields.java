/*
 * Turns custom-field records into UI field descriptors and a single "Custom Fields" section, and
 * offers lookups over lists of custom fields. getCustomFieldSection sorts the list with
 * CustomFieldComparator, builds one UIParams per field through getUIParams, and stores each result
 * back on its field as CFD_CONTROL. Other helpers match fields by CFD_PROCODE to find one, carry
 * saved values into a fresh list, spot values that would be dropped, and read a value or label
 * from the current session records. isCustomFieldRequied is the only member that queries the
 * database.
 */
package com.branerix.android.eam.common.UIcls;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CustomFields {

	public enum CFDEntityType{
		CFDEntityTypeCloseWO, CFDEntityTypeWorkOrder, CFDEntityTypeEquipment,CFDEntityTypeLocation,CFDEntityTypePermitToWork, CFDEntityTypeNoteBook, CFDEntityTypeStandardWorkOrder, CFDEntityTypeNonconformity
	}
	public enum CFDType {
		CFDTypeText,
	    CFDTypeLOV,
	    CFDTypeNumber,
	    CFDTypeDate,
	    CFDTypeDate1,
	    CFDTypeNumberDesc	
		};

	String CFDEntityTypeWorkOrder = "CFDEntityTypeWorkOrder";		
	String CFDEntityTypeCloseWO = "CFDEntityTypeCloseWO";
	/**
	 * These type codes are compared against CustomField.CFD_PROTYPE; RENT fields are the ones
	 * shown as lists of values.
	 */
	public static	String NUM = "NUM";
	public static	String RENT = "RENT";
	public static	String CHAR = "CHAR";
	public static	String CODE = "CODE";
	public static	String DATE = "DATE";
	public static	String DATI = "DATI";
	String CFDEntityTypeEquipment = "CFDEntityTypeEquipment";	
	String CFDEntityTypeActivity = "CFDEntityTypeLocation";
	
	/**
	 * Maps an entity type to its parameter code, so work orders and closing work orders share
	 * "EVNT". Types with no branch, such as CFDEntityTypeNoteBook, give null.
	 */
	public String getEntityParamsForEntity(CFDEntityType entityType){
		
		String entityparam = null;
		
		if (entityType.equals(CFDEntityType.CFDEntityTypeWorkOrder) || entityType.equals(CFDEntityType.CFDEntityTypeCloseWO)) {
			
			entityparam = "EVNT";
		} else if (entityType.equals(CFDEntityType.CFDEntityTypeEquipment)){
			entityparam = "OBJ";
		} else if (entityType.equals(CFDEntityType.CFDEntityTypeLocation)){
			entityparam = "LOC";
		} else if (entityType.equals(CFDEntityType.CFDEntityTypePermitToWork)){
			entityparam = "PTW";
		} else if (entityType.equals(CFDEntityType.CFDEntityTypeStandardWorkOrder)){
			entityparam = "SWCF";
		} else if (entityType.equals(CFDEntityType.CFDEntityTypeNonconformity)){
			entityparam = "NOCF";
		}
		return entityparam;
		
	}
	
	public LOVData getLOVDataForCFD(CustomField cFD) {
		LOVData residentLOV = new LOVData();

		return residentLOV ;
	}
	
	
	/**
	 * For each RENT field whose value is blank, the value is set to null, so an empty string is
	 * not kept as a choice. A null list does nothing.
	 */
	public static void cleanUpEntityCustomFields(ArrayList<CustomField> entityCustomFields){
		 
		if (entityCustomFields != null) {
			for (CustomField customField : entityCustomFields) {
				
				if (GenericUtility.isStringEqual(RENT, customField.CFD_PROTYPE)){
					if(GenericUtility.isStringBlank((String) customField.getCustomFieldValue())){
						customField.setCustomFieldValue(null, true);
					}
				}
			}
		}
		
	}

    /**
     * Each field gets its UIParams stored in CFD_CONTROL, and the list is returned in the same
     * order. A null input gives null, not an empty list.
     */
    public static ArrayList<UIParams> getUIParams(ArrayList<CustomField> customFields)
    {
        ArrayList<UIParams> uiParamsArray = null;
        if(customFields != null) {
            uiParamsArray = new ArrayList<UIParams>();
            for(CustomField customField : customFields)
            {
                    customField.CFD_CONTROL = getUIParams(customField);
                    uiParamsArray.add(customField.CFD_CONTROL);

            }
        }

        return uiParamsArray;
    }

    /**
     * A RENT field becomes an LOV-1 list, except in disconnected mode when the version check
     * fails; then only entity codes TRAD, CSTC, PERS, CREW and COMM stay lists and the rest become
     * plain CHAR. A non-CODE field with no list type (blank or "-") keeps its own type, so NUM
     * with CFD_APRUOM "kg" becomes NUMDESC with description "kg". A field that validates against
     * its list ("+") becomes LOV-1, and anything else becomes LOV-3 with lovtype CHAR or NUM.
     */
    public static UIParams getUIParams(CustomField customField) {
        final UIParams uiParams = new UIParams();

        if(GenericUtility.isStringEqual(RENT,customField.CFD_PROTYPE)) {
            if(GenericUtility.checkVersionAndMOBENTTY()) { // CHECK VERSION AND MOBENTTY
                uiParams.setType(UIParams.FIELD_LOV1);
            } else {
                if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
                    if ( GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE,"TRAD") ||
                            GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE,"CSTC") ||
                            GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE,"PERS") ||
                            GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE,"CREW") ||
                            GenericUtility.isStringEqual(customField.CFD_PROENTITYCODE,"COMM")) {
                        uiParams.setType(UIParams.FIELD_LOV1);
                    } else {
                        uiParams.setType(UIParams.FIELD_CHAR);
                    }
                } else {
                    uiParams.setType(UIParams.FIELD_LOV1);
                }
            }
        }
        else if(!GenericUtility.isStringEqual(CODE,customField.CFD_PROTYPE)
                && (GenericUtility.isStringBlank(customField.CFD_PRVLOVTYPE) || GenericUtility.isStringEqual("-", customField.CFD_PRVLOVTYPE))) {
            uiParams.setType(customField.CFD_PROTYPE);
            if(GenericUtility.isStringEqual(NUM,customField.CFD_PROTYPE)) {
                if( ! GenericUtility.isEmptyString(customField.CFD_APRUOM)) {
                    uiParams.setType("NUMDESC");
                    uiParams.setDesc(customField.CFD_APRUOM);
                }
            }
        } else if(GenericUtility.isStringEqual("+", customField.CFD_PRVLOVVALIDATE)) {
            uiParams.setType(UIParams.FIELD_LOV1);
        } else {
            uiParams.setType(UIParams.FIELD_LOV3);
			if(GenericUtility.isStringEqual(CHAR, customField.CFD_PROTYPE)) {
				uiParams.setLovtype(CHAR);
			} else {
				uiParams.setLovtype(UIParams.FIELD_NUM);
			}
        }

        uiParams.setId(customField.CFD_PROCODE);
        uiParams.setLbl(customField.CFD_PROTEXT);
        // Every custom field is editable, visible and 80 long; only the required flag depends on
        // the field.
        uiParams.setRo("NO");
        if(customField.CFD_ISREQUIRED) {
            uiParams.setRq("YES");
        } else {
            uiParams.setRq("NO");
        }
        uiParams.setLen("80");
        uiParams.setHid("NO");

        return uiParams;
    }

	/**
	 * The list must not be null, because it is sorted in place before use, so callers see their
	 * list reordered by class, organisation and line.
	 */
	public static List<UISection> getCustomFieldSection(ArrayList<CustomField> customFields) {
		Collections.sort(customFields, new CustomFieldComparator());
		ArrayList<UISection> uiSectionArray = new ArrayList<UISection>();
		String secName = GenericUtility.getString("Custom Fields");
        UISection uiSection = new UISection();
        uiSection.setSecName(secName);
        uiSection.setIsCustomFieldSection(true);
        uiSection.setFieldName(getUIParams(customFields));
        // Every field built here has hid "NO", so the section is hidden only when the list is
        // empty.
        if(secShouldHidden(uiSection)) {
            uiSection.setSecHidden("YES");
        } else {
            uiSection.setSecHidden("NO");
        }



        uiSectionArray.add(uiSection);
		
		return uiSectionArray;
		
	}


    /**
     * Returns false as soon as any field is visible; an empty field list gives true. Each field's
     * hid must be non-null because it is lower-cased.
     */
    private static Boolean secShouldHidden(UISection uiSection) {
        for (int i = 0 ; i< uiSection.getFieldName().size(); i++) {
            if(GenericUtility.isStringEqual("no", uiSection.getFieldName().get(i).getHid().toLowerCase())) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Returns the first field whose CFD_PROCODE equals cFDCode, or null when the list is null or
	 * has no match.
	 */
	public static CustomField getCustomField(ArrayList<CustomField> allCustomfields, String cFDCode) {
		CustomField customField = null;
		if(allCustomfields != null) {
			for(CustomField field : allCustomfields) {
				if(GenericUtility.isStringEqual(cFDCode, field.CFD_PROCODE)){
					customField = field;
					break;
				}
				
			}
			
		}
		
		return customField;

	}
	/**
	 * Gives the position of the first matching code, or null (not -1) when there is no match or no
	 * list.
	 */
	public static Integer getCustomFieldIndex(ArrayList<CustomField> allCustomfields, String cFDCode) {
		if(allCustomfields != null) {
			int counter = 0;
			for(CustomField field : allCustomfields) {
				if(GenericUtility.isStringEqual(cFDCode, field.CFD_PROCODE)){
					return counter;
				}
				counter++;
			}			
		}
		return null;
	}
	
	/**
	 * Orders fields by CFD_APRCLASS, then CFD_APRCLASSORG, then CFD_LINE compared as integers.
	 * compareText puts nulls before any text, so two fields with a null class go on to compare by
	 * organisation.
	 */
	public static class CustomFieldComparator implements Comparator<CustomField>{

		@Override
		public int compare(CustomField left, CustomField right) {
			int result = compareText(left.CFD_APRCLASS, right.CFD_APRCLASS);
			if (result == 0) {
				result = compareText(left.CFD_APRCLASSORG, right.CFD_APRCLASSORG);
			}
			if (result == 0) {
				Integer leftLine = Integer.valueOf(left.CFD_LINE);
				Integer rightLine = Integer.valueOf(right.CFD_LINE);
				result = Integer.compare(leftLine, rightLine);
			}
			return result;
		}

		private static int compareText(String left, String right) {
			if (left == null) {
				return right == null ? 0 : -1;
			}
			if (right == null) {
				return 1;
			}
			return left.compareTo(right);
		}
	}

	/**
	 * Keyed by CFD_PROCODE; if two fields share a code, the later one wins.
	 */
	private static HashMap<String,CustomField> getCustomFieldsMap(ArrayList<CustomField> customFields) {

		HashMap<String,CustomField> customFieldMap= null;
		if(customFields != null) {
			customFieldMap= new HashMap<>(customFields.size());
			for(CustomField customField : customFields) {
				customFieldMap.put(customField.CFD_PROCODE, customField);
			}
		}
		return customFieldMap;

	}

	/**
	 * Walks allCustomFields by position and swaps in the saved field object whenever a field with
	 * the same code exists and has a non-null value, so order stays and unmatched fields are
	 * untouched. allCustomFields must not be null; a null existing list changes nothing.
	 */
	public static void retainCustomFieldValuesIfAlreadyExists(ArrayList<CustomField> existingCustomFields,
															  ArrayList<CustomField> allCustomFields) {

		HashMap<String, CustomField> existingCustomFieldsMap = getCustomFieldsMap(existingCustomFields);

		int counter = 0;
		for(CustomField customField : allCustomFields) {
			String customFieldCode = customField.CFD_PROCODE;
			if((existingCustomFieldsMap != null) && (existingCustomFieldsMap.containsKey(customFieldCode))) {
				CustomField customFieldSaved = existingCustomFieldsMap.get(customFieldCode);
				if(customFieldSaved.getCustomFieldValue() != null) {
					allCustomFields.set(counter, customFieldSaved);
				}
			}
			counter++;
		}
	}

	/**
	 * Returns true when a field from existingCustomFields has no code match in allCustomFields yet
	 * holds a non-blank value, meaning that value would be lost. For example, an existing "X1"
	 * with value "5" that is not in the new list gives true.
	 */
	public static Boolean isCustomFieldDataCleared(ArrayList<CustomField> existingCustomFields,
												   ArrayList<CustomField> allCustomFields) {
		Boolean result = false;
		HashMap<String, CustomField> allCustomFieldsMap = (allCustomFields != null)
				? getCustomFieldsMap(allCustomFields) : null;
		if( existingCustomFields != null) {
			for(CustomField customField : existingCustomFields) {
				if((allCustomFieldsMap != null)
						&& (allCustomFieldsMap.containsKey(customField.CFD_PROCODE))) {
					continue;
				}

				Object customFieldValue = customField.getCustomFieldValue();
				if((customFieldValue != null) && (!GenericUtility.isStringBlank(customFieldValue.toString()))) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static String ifValueExist(RecordData recordData, String CFDCode) {		
		ArrayList<CustomField> customFieldsArr = null;
		String value = null;
		
		String ecvCompareString = "R5EVENTS";
	
		// Records are treated as work-order events only when additionalFields holds the value
		// "R5EVENTS"; then the cast is made, and any other record gives null.
		if (recordData.additionalFields.containsValue(ecvCompareString)) {
						
			R5EVENTS r5Events = (R5EVENTS) recordData;
			customFieldsArr = r5Events.EVT_CUSTOMFIELDS;
			
		} else {
			
			customFieldsArr = null;
			
		}
		
		if (customFieldsArr != null) {
			
			// For the matching code, text wins over a numeric value, and a numeric value wins over
			// a date. A match with no non-blank value keeps the loop going.
			for (int i = 0; i < customFieldsArr.size();i++) {
				
				if (customFieldsArr.get(i).CFD_PROCODE.equals(CFDCode)) {
					
					CustomField customField = customFieldsArr.get(i);
					
					if (!GenericUtility.isStringBlank(customField.CFD_PRVTEXTFIELD)) {
						
						value = customField.CFD_PRVTEXTFIELD;
						break;
						
					} else if (!GenericUtility.isStringBlank(customField.CFD_PRVNUMERICVALUE)) {
						
						value = customField.CFD_PRVNUMERICVALUE;
						break;
						
					} else if (customField.CFD_PRVDATEVALUE != null
							&& !GenericUtility.isStringBlank(customField.CFD_PRVDATEVALUE.toString())) {
						
						value = customField.CFD_PRVDATEVALUE.toString();
						break;
						
					}	
					
				}				
				
			}			
			
		}
		
		return value;
		
	}
	
	/**
	 * The custom fields come from the session's current event, object or permit record. An unknown
	 * entity code, or a code that is not found, gives a null label.
	 */
	public static String getCustomFieldLabel(String entityCode,String cdfCode){
		
		ArrayList<CustomField> customFields = null;
		String label=null;
		
		if("R5EVENTS".equalsIgnoreCase(entityCode)){
			customFields = SessionData.getInstance().getR5Events().EVT_CUSTOMFIELDS;
			
		} else if("R5OBJECTS".equalsIgnoreCase(entityCode)){
			customFields = SessionData.getInstance().getR5objects().OBJ_CUSTOMFIELDS;
			
		} else if("R5PERMITTOWORK".equalsIgnoreCase(entityCode)){
			customFields = SessionData.getInstance().getR5PermitToWork().PTW_CUSTOMFIELDS;
		}
		
		CustomField customField = getCustomField(customFields, cdfCode);
		
		if(customField != null){
			label = customField.CFD_PROTEXT;
		}
		
		return label;
	}
	
	/**
	 * Returns true when the attribute table has at least one row for this property, entity and
	 * status. The row may match the given class and organisation, any class and organisation
	 * ("*"), or any class with the organisation taken from mainCompTs. A blank component or
	 * organisation code is replaced by "*" before the query is built.
	 */
	public boolean isCustomFieldRequied(String customField,String entityCode,String mainCompTs,String componentCode,String orgCode,String status){
		
		boolean retVal =false;
		String query = null;
		DBManager db = new DBManager();
		
		if(GenericUtility.isStringBlank(componentCode)){
			componentCode = "*";
		}
		if(GenericUtility.isStringBlank(orgCode)){
			orgCode = "*";
		}
		query = String.format("SELECT CFA_STATUS FROM R5CUSTOMFIElDATTRIBUTES WHERE CFA_PROPERTY= %s AND CFA_RENTITY = %s AND ((CFA_CLASS = %s AND CFA_CLASS_ORG = %s) OR (CFA_CLASS = '*' AND CFA_CLASS_ORG = '*') OR (CFA_CLASS = '*' AND CFA_CLASS_ORG = %s)) AND CFA_STATUS = %s", 
				db.sqlSafe(customField), db.sqlSafe(entityCode), db.sqlSafe(componentCode), db.sqlSafe(orgCode), db.sqlSafe(mainCompTs),db.sqlSafe(status));
		
		retVal = db.getData(query).fieldValues.size()>0;
		return retVal;
	}
	
}
