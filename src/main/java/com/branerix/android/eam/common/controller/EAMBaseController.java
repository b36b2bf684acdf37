/*
 * Backs the record-editing screens with a controller that fills a subclass's record from screen
 * configuration defaults, keeps its comment and document lists current, and checks required fields
 * before saving. The subclass supplies the record through getRecordData, and most field and
 * section settings pass straight through to the shared ScreenConfig held in mScreenConfig. Changes
 * reach the view through notify, which hands a data map and a RecordViewNotificationType to the
 * observer set by init. LOV grid lookups run in two steps: lOVGridGetData starts a service call,
 * and lOVGridWebServiceDone later copies a single returned row into the field that started it.
 */
package com.branerix.android.eam.common.controller;

import android.content.Context;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.LovGridWebCommonService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Subclasses must implement getRecordData and set mScreenConfig and mScreenID before init runs,
 * because init loads the screen configuration at once.
 */
public abstract class EAMBaseController {

    /**
     * Kinds of message sent to the observer: a full view refresh, a map of field errors, or a map
     * holding a text under the key "MSG".
     */
    public enum RecordViewNotificationType {
        refreshRecordView,
        showRecordViewError,
        ShowMsg
    }
    public Object observer;
    protected String mScreenID;
    public Boolean mCommentEnabled;
    public Boolean mDocumentEnabled;
    public Boolean mLocationEnabled;
    private Context mContext;
    /**
     * Recreated on each lOVGridGetData call with this controller as its owner, so the service can
     * report back through lOVGridWebServiceDone.
     */
    LovGridWebCommonService mLovGridWebCommonService;
    /**
     * Name of the field whose LOV grid request is in progress; set before the service starts and
     * cleared when its result arrives.
     */
    String mCurrentLOVGridWSField;
    public String mFunctionType = null;

    public ScreenConfig mScreenConfig;

    public EAMBaseController() {
        mCommentEnabled = true;
        mDocumentEnabled = true;
        mLocationEnabled = true;
    }

    /**
     * Binds the context and observer, then loads the screen configuration; UDFEntityTypeNone is
     * passed on as null so ScreenConfig sees no entity type. Exceptions from loading are printed
     * and swallowed, so the controller is still returned.
     */
    public static EAMBaseController init(EAMBaseController controller, Object data, Context context, UserDefinedFields.UDFEntityType type) {
        controller.mContext = context;
        controller.observer = data;
        if (type != UserDefinedFields.UDFEntityType.UDFEntityTypeNone) {
            try {
                controller.loadScreenConfig(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                controller.loadScreenConfig(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return controller;
    }

    public HashMap<String, String> getSpecialFieldMap() {
        return null;
    }

    public abstract RecordData getRecordData();

    public List<UISection> getUIsection() throws Exception {
        return null;
    }

    public void loadScreenConfig(UserDefinedFields.UDFEntityType type) throws Exception {
        mScreenConfig.loadScreenConfig(mScreenID, type);
    }

    public void screenConfigParseCompleted(String screenConfig) throws Exception {
        mScreenConfig.screenConfigParseCompleted(screenConfig);
    }

    public List<UISection> getScreenConfig() {
        return mScreenConfig.getScreenConfig();
    }

    /**
     * Assign default values from screen config
     */
    protected void assignDefaultValues() {
        // Every public field of the record class, inherited ones included, is matched by name
        // against the screen config; fields with no config entry are skipped, except
        // additionalFields, which instead triggers the UDF defaults.
        RecordData recordData = getRecordData();

        for (Field field : recordData.getClass().getFields()) {
            String fieldName = field.getName();
            UIParams uiParam = mScreenConfig.findField(fieldName);
            if (uiParam != null) {
                String defalt = uiParam.getDef();
                if (!GenericUtility.isEmptyString(defalt)) {
                    try {
                        // Date defaults: "*" means the current organisation date, and any other
                        // text is parsed as a date string.
                        if (uiParam.getType().equals("DATE") || uiParam.getType().equals("DATI")) {
                            if (defalt.equals("*")) {
                                field.set(recordData, GenericUtility.currentOrgDate());
                            }
                            else {
                                field.set(recordData, GenericUtility.getStr_Dt(defalt));
                            }
                        } else {
                            // The numeric default is parsed according to the Java field type: a
                            // Number field with default "5" gets the Double 5.0, and a BigDecimal
                            // field gets new BigDecimal("5").
                            if (field.getType() == Number.class) {
                                field.set(recordData, Double.parseDouble(defalt));
                            } else if (field.getType() == BigDecimal.class) {
                                field.set(recordData, new BigDecimal(defalt));
                            } else if(uiParam.getType().equals("LOV-1") || uiParam.getType().equals("LOV-2")){
                                field.set(recordData, "");
                            } else {
                                field.set(recordData, defalt);
                            }
                        }
                    } catch (Exception e) {
                        // A default that does not parse or cannot be assigned is logged, and the
                        // loop goes on with the next field.
                        Logger.printStackTrace(e);
                    }
                }
            } else {
                if(GenericUtility.isStringEqual(fieldName, "additionalFields")){
                    addDefaultUdf();
                }
            }
        }
    }

    /**
     * Replaces the first entry that equals() the given comment, so the lookup relies on
     * R5ADDETAILS equality. The view refreshes whenever the list is non-empty, even if nothing
     * matched.
     */
    public void updateCommentList(R5ADDETAILS comment) {
        RecordData recordData = getRecordData();
        if (recordData == null) return;
        List<R5ADDETAILS> commentArrayList = null;
        commentArrayList = recordData.COMMENTLIST;
        if (commentArrayList != null && commentArrayList.size() > 0) {
            for (ListIterator<R5ADDETAILS> iter = commentArrayList.listIterator(); iter.hasNext();) {
                R5ADDETAILS element = iter.next();
                if (element.equals(comment)) {
                    iter.set(comment);
                    break;
                }
            }
            refreshRecordView();
        }
    }

    /**
     * Nothing happens when the record or its comment list is null; unlike addDocumentList, no list
     * is created here.
     */
    public void addCommentList(R5ADDETAILS comment) {
        RecordData recordData = getRecordData();
        if (recordData == null) return;
        List<R5ADDETAILS> commentArrayList = recordData.COMMENTLIST;
        if (commentArrayList == null) {
            return;
        }
        commentArrayList.add(comment);
        refreshRecordView();

    }

    /**
     * Removes only the first matching comment through the iterator, which avoids a concurrent
     * modification while the list is walked.
     */
    public void deleteCommentList(R5ADDETAILS comment) {
        RecordData recordData = getRecordData();
        if (recordData == null) return;
        List<R5ADDETAILS> commentArrayList = recordData.COMMENTLIST;

        if (commentArrayList != null && commentArrayList.size() > 0) {
            for (ListIterator<R5ADDETAILS> iter = commentArrayList.listIterator(); iter.hasNext();) {
                R5ADDETAILS element = iter.next();
                if (element.equals(comment)) {
                    iter.remove();
                    break;
                }
            }
            refreshRecordView();
        }
    }

    /**
     * Swaps in a new comment list copied from the model; each element is cast to R5ADDETAILS, so
     * any other type in listModel raises ClassCastException. A null or empty model leaves an empty
     * list.
     */
    public void refreshRVComment(ArrayList<Object> listModel) {
        RecordData recordData = getRecordData();
        recordData.COMMENTLIST = new ArrayList<R5ADDETAILS>();
        if (listModel != null && listModel.size() > 0) {
            ListIterator<Object> iterator = listModel.listIterator();
            while (iterator.hasNext()) {
                R5ADDETAILS element = (R5ADDETAILS) iterator.next();
                recordData.COMMENTLIST.add(element);
            }
        }
        refreshRecordView();
    }

    /**
     * Swaps in a new document list copied from the model, so later edits to listModel do not reach
     * the record.
     */
    public void refreshRVDocument(ArrayList<R5DOCUMENTS> listModel) {
        RecordData recordData = getRecordData();
        recordData.DOCUMENTLIST = new ArrayList<R5DOCUMENTS>();
        if (listModel != null && listModel.size() > 0) {
            ListIterator<R5DOCUMENTS> iterator = listModel.listIterator();
            while (iterator.hasNext()) {
                R5DOCUMENTS element = iterator.next();
                recordData.DOCUMENTLIST.add(element);
            }
        }
        refreshRecordView();
    }

    public void addDocumentList(R5DOCUMENTS document) {
        RecordData recordData = getRecordData();
        if (recordData == null) return;
        List<R5DOCUMENTS> documentArrayList = null;
        documentArrayList = recordData.DOCUMENTLIST;

        // The temporary code is computed from the current list, which may still be null, before
        // the list is created below.
        document.DOC_CODE = GenericUtility.generateTempDocCode(documentArrayList);
        if(recordData.DOCUMENTLIST == null){
            recordData.DOCUMENTLIST = new ArrayList<R5DOCUMENTS>();
            documentArrayList = recordData.DOCUMENTLIST;
        }
        documentArrayList.add(document);
        refreshRecordView();

    }

    public void deleteDocumentList(R5DOCUMENTS document) {
        RecordData recordData = getRecordData();
        if (recordData == null) return;
        List<R5DOCUMENTS> documentArrayList = recordData.DOCUMENTLIST;
        if (documentArrayList != null && documentArrayList.size() > 0) {
            for (ListIterator<R5DOCUMENTS> iter = documentArrayList.listIterator(); iter.hasNext();) {
                R5DOCUMENTS element = iter.next();
                if (element.equals(document)) {
                    iter.remove();
                    break;
                }
            }
            refreshRecordView();
        }
    }

    // ******************************************
    // Delegate methods
    // ******************************************
    public void setFieldReadonly(String fieldId, boolean readOnly) {
        mScreenConfig.setFieldReadonly(fieldId, readOnly);
    }

    public void setFieldRequired(String fieldId, boolean required) {
        mScreenConfig.setFieldRequired(fieldId, required);
    }

    public void setFieldHasConnection(String fieldId, UIParams.ConnectionCheck required) {
        mScreenConfig.setFieldHasConnection(fieldId, required);
    }

    public void setFieldHidden(String fieldId, boolean hidden) {
        mScreenConfig.setFieldHidden(fieldId, hidden);
    }

    public void setSectionHidden(String sectionId, boolean hidden) {
        mScreenConfig.setSectionHidden(sectionId, hidden);
    }

    public void enableDisableAllFields(boolean isChecked) {
        mScreenConfig.enableDisableAllFields(isChecked);
    }

    /**
     * Sends a refresh with no data, so the observer redraws the whole record view.
     */
    public void refreshRecordView() {
        notify(null, RecordViewNotificationType.refreshRecordView);
    }

    /**
     * Wraps a single error in a map keyed by field id so the view can place it next to that field.
     */
    public void showFieldError(String fieldID, String message) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(fieldID, message);
        notify(data, RecordViewNotificationType.showRecordViewError);
    }

    /**
     * Clears the required flag only for fields configured as read-only ("YES"), since the user
     * cannot fill those in.
     */
    public void disableRequiredField(String fieldId) {
        UIParams param = mScreenConfig.findField(fieldId);
        if (param != null) {
            if (param.getRo().equals("YES")) {
                param.setRq("NO");
            }
        }
    }

    public UserDefinedFields.UDF setUDFData(String udfName) {
        return this.mScreenConfig.setUDFData(udfName);
    }

    public List<UserDefinedFields.UDF> setListUDFData() {
        return this.mScreenConfig.setListUDFData();
    }

    // **********************************
    // Can be overridden by subclasses
    // **********************************
    public LOVData getLOVDataSource(String lovName) {
        return null;
    }

    public GridData getLOVDBData(String lovName) {
        return null;
    }

    public void updateFieldValue(String fieldName, String[] arr) {

    }

    public void updateFieldValueMultiSelect(String fieldName, ArrayList<String[]> arr) {

    }



    public HashMap<String, Object> getPickerData(String pickerName) {
        return null;
    }

    public Boolean validateFields() {
        return null;
    }


    protected void showMessage(String msg){
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("MSG", msg);
        GenericUtility.notify(observer, data, RecordViewNotificationType.ShowMsg);
    }

    public void lOVGridApplyFilter(String lovName, LOVData lovData) {

    }

    /**
     * Order matters: the field name is stored first for the callback, the subclass builds and
     * filters the LOV description, and only then does the service request start.
     */
    public void lOVGridGetData(String fieldName) {
        mCurrentLOVGridWSField = fieldName;
        LOVData lovData = getLOVDataSource(fieldName);
        lOVGridApplyFilter(fieldName, lovData);
        mLovGridWebCommonService = new LovGridWebCommonService(this, lovData);
        mLovGridWebCommonService.getLOVGridData("", true);
    }

    /**
     * The field value is filled in only when the grid returns exactly one row; with zero or
     * several rows the field stays as it is. The pending field is cleared in every case.
     */
    public void lOVGridWebServiceDone(GridData gridData) {
        if (gridData.fieldValues.size() == 1) {
            updateFieldValue(mCurrentLOVGridWSField, gridData.fieldValues.get(0));
        }
        mCurrentLOVGridWSField = null;
    }

    /**
     * Walks all sections and their fields in order, returning false at the first required field
     * with no value after showing an error on it. A null or empty config counts as valid.
     */
    public Boolean validateInputForRequiredFields(){
        RecordData recordData = getRecordData();
        Object mReturnValue = null;
        Field[] fields = recordData.getClass().getFields();
        if (mScreenConfig.getScreenConfig() == null) return true;
        if (mScreenConfig.getScreenConfig().size() <= 0) return true;
        UISection mSection = null;
        UIParams uiParam = null;
        for (int secIndex = 0; secIndex <= mScreenConfig.getScreenConfig().size() - 1; secIndex++) {
            mSection = mScreenConfig.getScreenConfig().get(secIndex);
            List<UIParams> paramValues = mSection.getFieldName();
            for (int paramIndex = 0; paramIndex <= paramValues.size() - 1; paramIndex++) {
                uiParam = paramValues.get(paramIndex);
                String formname = uiParam.getId();
                Boolean found = false;
                // Value lookup order: a public record field with the same name, then the
                // additionalFields map, then for R5EVENTS or R5NONCONFORMITIES the custom-field
                // list.
                for (Field field : fields) {
                    if (formname.equals(field.getName())) {
                        try {
                            mReturnValue = field.get(recordData);
                            found = true;
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            found = false;
                        }
                    }
                }

                if (!found) {
                    // additionalFields
                    mReturnValue = recordData.additionalFields.get(formname);
                    found = recordData.additionalFields.containsKey(formname);
                }

                // The custom-field search runs only when neither a record field nor an
                // additionalFields key was found.
                if (mReturnValue == null && !found) {
                    if (recordData instanceof R5EVENTS) {
                        R5EVENTS tempEntity = (R5EVENTS) recordData;
                        ArrayList<CustomField> customFieldValues = tempEntity.EVT_CUSTOMFIELDS;
                        Integer indx = CustomFields.getCustomFieldIndex(customFieldValues, formname);
                        if (indx != null) {
                            mReturnValue = customFieldValues.get(indx).getCustomFieldValue();
                        }
                    } else if (recordData instanceof R5NONCONFORMITIES) {
                        R5NONCONFORMITIES tempEntity = (R5NONCONFORMITIES) recordData;
                        ArrayList<CustomField> customFields = tempEntity.NCF_CUSTOMFIELDS;
                        Integer index = CustomFields.getCustomFieldIndex(customFields, formname);
                        if (index != null) {
                            mReturnValue = customFields.get(index).getCustomFieldValue();
                        }
                    }
                }

                if(checkValue(uiParam, mReturnValue)){
                    showFieldError(formname,  GenericUtility.getString("Please enter data."));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when a value is missing, which happens only for fields with Rq "YES" that are
     * not hidden.
     */
    private boolean checkValue(UIParams uiparams, Object mReturnValue) {
        Boolean noValueEntered = false;
        if ((GenericUtility.isStringEqual("YES", uiparams.getRq())
                && !GenericUtility.isStringEqual("YES", uiparams.getHid()))) {
            try {
                // BOOL fields never count as missing, since an unset checkbox is a valid answer.
                if (GenericUtility.isStringEqual("BOOL", uiparams.getType()) == true) {
                    noValueEntered = false;
                } else if (GenericUtility.isStringEqual("DATE", uiparams.getType())
                        || GenericUtility.isStringEqual("DATI", uiparams.getType())
                        || GenericUtility.isStringEqual("TIME", uiparams.getType())) {
                    if (mReturnValue == null) {
                        noValueEntered = true;
                    }
                } else {
                    if (mReturnValue == null) {
                        noValueEntered = true;
                    } else if (mReturnValue.getClass().equals(String.class)
                            && GenericUtility.isStringEqual("", (String) mReturnValue) == true) {
                        noValueEntered = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return noValueEntered;
    }

    public void notify(HashMap<String, Object> data, Enum notificationType) {
        GenericUtility.notify(observer, data, notificationType);
    }

    /**
     * Fills additionalFields with configured defaults for every field whose id starts with "UDF"
     * and that has a non-empty default; other ids are skipped.
     */
    public void addDefaultUdf() {
        List<UISection> sectionList = getScreenConfig();
        if (sectionList != null) {

            for (int secIndex = 0; secIndex <= sectionList.size() - 1; secIndex++) {
                List<UIParams> paramValues = sectionList.get(secIndex).getFieldName();
                for (int paramIndex = 0; paramIndex < paramValues.size(); paramIndex++) {
                    String userDef = sectionList.get(secIndex).getFieldName().get(paramIndex).getId();

                    if (GenericUtility.isStringBlank(userDef) || !userDef.startsWith("UDF"))
                        continue;

                    String defalt = sectionList.get(secIndex).getFieldName().get(paramIndex).getDef();
                    String type = sectionList.get(secIndex).getFieldName().get(paramIndex).getType();

                    if (!GenericUtility.isEmptyString(defalt)) {
                        if (type.equals("DATE") || type.equals("DATI")) {
                            if (defalt.equals("*")) {
                                getRecordData().additionalFields.put(userDef, GenericUtility.currentOrgDate());
                            }else {
                                getRecordData().additionalFields.put(userDef, GenericUtility.getStr_Dt(defalt));
                            }
                        } else if (type.equals("LOV-1")
                                || type.equals("LOV-2")) {
                            getRecordData().additionalFields.put(userDef, "");
                        } else if(type.equals("NUM")) {
                            getRecordData().additionalFields.put(userDef, Double.parseDouble(defalt));
                        } else {
                            getRecordData().additionalFields.put(userDef, defalt);
                        }
                    }
                }
            }
        }
    }

    public void enableDisableUDFFields(boolean enable) {
        mScreenConfig.enableDisableUDFFields(enable);
    }

    public void enableDisableCustomFields(boolean enable) {
        mScreenConfig.enableDisableCustomFields(enable);
    }

    public void enableDisableUDFsFromRevControlSetup(String setupID,boolean enable){
        mScreenConfig.enableDisableUDFsFromRevControlSetup(setupID, enable);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
}
