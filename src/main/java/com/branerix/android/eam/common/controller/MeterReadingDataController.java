/*
 * Holds one meter reading record for the equipment meter reading screen, sends it through Query to
 * fetch, add, update or delete it, and reports each outcome to listeners through notify with a
 * NotificationType. Callers set the four public equipment, UOM and reading fields before calling
 * getEquipmentMeterReading, and the asynchronous answer arrives in QueryOnComplete, which replaces
 * the record on a fetch. Screen edits come in through updateFieldValue, which writes into the
 * record and refreshes the view. validateFields then checks the record before saving, using the
 * last reading that convertModelForEditMode derives, and can stop to ask the user to confirm a
 * meter rollover.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.R5READINGS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.HashMap;

public class MeterReadingDataController extends EAMBaseController implements QueryEventHandler
{
    /**
     * Events sent to listeners; the first four report query results, showMeterRolloverConfirm asks
     * the screen for a rollover confirmation, and Failure carries the fault.
     */
    public enum NotificationType
    {
        AddMeterReading,
        GetMeterReading,
        SaveMeterReading,
        DeleteMeterReadingSuccessful,

        showMeterRolloverConfirm,
        Failure,
    }

    /**
     * The single record every method reads and writes; it starts as an empty R5READINGS and is
     * replaced by a fetch result or by setRecordData.
     */
    private R5READINGS mRecordValue = null;
    /**
     * The two translated labels serve both as the rows of the local type list and as the text
     * mapped back to the codes "A" and "D", so both mappings depend on these exact strings.
     */
    private final String TXT_READING_LABEL = GenericUtility.getString("Reading");
    private final String TXT_DIFFERENCE_LABEL = GenericUtility.getString("Difference");
    /**
     * Screen field identifiers used for LOV names, field errors, read-only switches and the field
     * names passed to updateFieldValue.
     */
    private final String TXT_REA_EVENT = "REA_EVENT";
    private final String TXT_REA_EVENT_LABEL = GenericUtility.getString("Work Orders");
    private final String TXT_REA_TYPE = "REA_TYPE";
    private final String TXT_REA_DATE = "REA_DATE";
    private final String TXT_REA_READING = "REA_READING";

    /**
     * Keys for getEquipmentMeterReading; all four must be set before that call.
     */
    public String mEquipmentOrg;
    public String mEquipmentCode;
    public String mUomCode;
    public String mReadingCode;

    public MeterReadingDataController()
    {
        mScreenID = Constants.CFS_CODE_EQUIPMENTMETERREADING;
        mScreenConfig = new ScreenConfig();

        mFunctionType = "OCREAD";

        if (mRecordValue == null)
        {
            mRecordValue = new R5READINGS();
        }
    }

    /**
     * Queries one R5READINGS model by these four keys; the reply lands in the last branch of
     * QueryOnComplete, which stores it and sends GetMeterReading.
     */
    public void getEquipmentMeterReading()
    {
        Query query = new Query();

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("EQUIPMENTCODE", mEquipmentCode);
        queryParameters.addField("ORGANIZATIONCODE", mEquipmentOrg);
        queryParameters.addField("UOMCODE", mUomCode);
        queryParameters.addField("READINGCODE", mReadingCode);

        // The delegate must be set before the request so that the reply reaches QueryOnComplete
        // here.
        query.delegate = this;

        query.getModel("R5READINGS", queryParameters);
    }

    @Override
    public RecordData getRecordData()
    {
        return mRecordValue;
    }

    /**
     * Derives the previous reading as reading minus difference and edits re in place; both
     * REA_READING and REA_DIFF must be non-null. Example: reading 500, diff 30 gives last reading
     * 470.
     */
    public R5READINGS convertModelForEditMode(R5READINGS re)
    {
        // Last reading
        re.REA_LASTREADING = re.REA_READING.subtract(re.REA_DIFF);

        // A negative result means the meter wrapped past its maximum. Example: reading 20, diff
        // 30, max 1000 gives -10, then 990.
        if (re.REA_LASTREADING.floatValue() < 0.0f && re.MET_MAX != null)
        {
            // have reset the reading
            re.REA_LASTREADING = re.REA_LASTREADING.add(re.MET_MAX);
        }

        // For difference-type readings the editor shows the delta, so the reading field is
        // overwritten with the difference after the last reading has been computed from it.
        if (GenericUtility.isStringEqual(re.REA_TYPE, "D"))
        {
            // reading is difference
            re.REA_READING = re.REA_DIFF;
        }

        return re;
    }
    /**
     * REA_EVENT builds a server grid list of work orders filtered by the record's equipment and
     * organization; REA_TYPE uses the local two-row list; any other name yields a LOVData holding
     * only its name.
     */
    @Override
    public LOVData getLOVDataSource(String lovName)
    {
        LOVData data = new LOVData();
        data.lovName = lovName;

        if(GenericUtility.isStringEqual(lovName, TXT_REA_EVENT))
        {
            data.lovGridName =  "LVMETERWO";
            data.lovDataSpyID = "2780";

            data.lovUserFunction = "";
            data.lovGridType =  "LOV";
            data.lovTitle = TXT_REA_EVENT_LABEL;

            data.queryParameters.addOptionalParameter("parameter.equipment", mRecordValue.REA_OBJECT, "text");

            data.queryParameters.addOptionalParameter("parameter.equipmentorg", mRecordValue.REA_OBJECT_ORG, "text");

            // Four display columns separated by ";", matching the four key and ID entries and the
            // four visibility flags, so all four lists must keep the same order and count.
            data.lovFields =GenericUtility.getString("Work Order") + ";"+ GenericUtility.getString("Description") +";"+GenericUtility.getString("Organization") +";"+ GenericUtility.getString("Related Work Order");
            data.lovKeyField = "workorder" + ";" + "description" + ";" + "organization" + ";" + "relatedworkorder";
            data.lovFieldsID = "workorder" + ";" + "description" + ";" + "organization" + ";" + "relatedworkorder";
            data.lovFieldsVisible =  "+;+;+;+";

            // Preselects the work order already stored on the record.
            data.lovDefaultValuesList = new String[] { mRecordValue.REA_EVENT };

        }else if(GenericUtility.isStringEqual(lovName, TXT_REA_TYPE))
        {
            data = this.getLocalLOVData(lovName);
        }

        // Stored in session data for every lovName, including names that match no branch.
        GenericUtility.getSessionData().setLovData(data);
        return data;
    }


    /**
     * Builds the type list from two rows whose first column is null and whose second column is a
     * label, so a selection returns the label in values[1], which updateFieldValue maps back to a
     * code.
     */
    private LOVData getLocalLOVData(String lovName)
    {
        LOVData data =  new LOVData();
        GridData gridData = new GridData();

        if(GenericUtility.isStringEqual(lovName, TXT_REA_TYPE))
        {
            data.lovName = lovName;
            ArrayList<String[]> rows = new ArrayList<String[]>();

            String[] rowArray = new String[2] ;
            rowArray[0] = null;
            rowArray[1] = TXT_READING_LABEL;
            rows.add(rowArray);

            rowArray = new String[2] ;
            rowArray[0] = null;
            rowArray[1] = TXT_DIFFERENCE_LABEL;
            rows.add(rowArray);

            data.lovGridType =  "LOV";
            data.lovTitle = TXT_READING_LABEL;
            gridData.mFieldName = new String[] { TXT_READING_LABEL };
            gridData.fieldValues = rows;
            data.localLOVData = gridData;
            data.lovDefaultValuesList = new String[] { mRecordValue.REA_TYPE };
        }

        return data;
    }

    /**
     * The layout of values depends on the field: the type list returns its label in values[1], and
     * the work order list follows its column order
     * workorder;description;organization;relatedworkorder, so values[3] is the related work order.
     * Every call ends with refreshRecordView, even for unknown field names.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] values)
    {
        if(GenericUtility.isStringEqual(fieldName, TXT_REA_TYPE))
        {
            mRecordValue.REA_TYPE_DESC = values[1];
            mRecordValue.REA_TYPE = meterReadingTypeFromDesc(mRecordValue.REA_TYPE_DESC);

        }
        else if(GenericUtility.isStringEqual(fieldName, TXT_REA_DATE))
        {
            mRecordValue.REA_DATE = GenericUtility.getStr_Dt(values[0]);
        }else if(GenericUtility.isStringEqual(fieldName, TXT_REA_DATE))
        {
            mRecordValue.REA_DATE = GenericUtility.getStr_Dt(values[0]);
        }
        else if(GenericUtility.isStringEqual(fieldName, TXT_REA_READING))
        {
            // Empty or blank input stores null, which validateFields then reports as a missing
            // reading. Example: "125.5" becomes BigDecimal 125.5, and "  " becomes null.
            if(!GenericUtility.isEmptyString(values[0]))
            {
                mRecordValue.REA_READING = (!GenericUtility.isStringBlank(values[0]))?UtilNum.convertStringToBigDecimal(values[0]):null;
            }
            else
            {
                mRecordValue.REA_READING = null;
            }
        }
        else if(GenericUtility.isStringEqual(fieldName, TXT_REA_EVENT))
        {
            mRecordValue.REA_EVENT = values[0];
            if (!GenericUtility.isEmptyString(mRecordValue.REA_EVENT))
            {
                // The related work order is kept only while a work order is chosen; clearing the
                // event also clears it.
                mRecordValue.REA_RELATEDEVENT = values[3];
            }
            else
            {
                mRecordValue.REA_RELATEDEVENT = null;
            }
        }

        refreshRecordView();
    }

    /**
     * The screen shows the type as its label, not its code, so the label is supplied for REA_TYPE.
     */
    @Override
    public HashMap<String, String> getSpecialFieldMap()
    {
        // REA_TYPE
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put(TXT_REA_TYPE, mRecordValue.REA_TYPE_DESC);
        return fields;
    }

    /**
     * Checks run in order and the first failure shows a field error and returns false, so later
     * checks can rely on earlier ones, such as a non-null reading. The checks that compare against
     * REA_LASTREADING expect it to be set, as convertModelForEditMode does.
     */
    @Override
    public Boolean validateFields()
    {
        if (GenericUtility.isStringBlank(mRecordValue.REA_TYPE))
        {
            // Type is required
            showFieldError(TXT_REA_TYPE,GenericUtility.getString("Please select the Entity Type."));
            return false;
        }
        else if (mRecordValue.REA_DATE == null)
        {
            // Date is required
            showFieldError(TXT_REA_DATE,GenericUtility.getString("Please enter value for Date."));
            return false;
        }
        else if (mRecordValue.REA_READING == null)
        {
            // Reading is required
            showFieldError(TXT_REA_READING,GenericUtility.getString("Please Enter value."));
            return false;
        }
        else if (!GenericUtility.isFlagValueChecked(mRecordValue.OUD_UPDOWNMETER, false)
                && GenericUtility.isStringEqual(mRecordValue.REA_TYPE, "A") && mRecordValue.REA_READING.floatValue() < mRecordValue.REA_LASTREADING.floatValue() && !UtilNum.isNumber(mRecordValue.MET_MAX == null ? null : mRecordValue.MET_MAX.toString()) )
        {
            // reading below last reading on a meter without maximum
            showFieldError(TXT_REA_READING,GenericUtility.getString("Value cannot be less than the Last Reading."));
            return false;
        }
        else if(GenericUtility.isStringEqual(mRecordValue.REA_TYPE, "A") && UtilNum.isNumber(mRecordValue.MET_MAX==null?null:mRecordValue.MET_MAX.toString()) && mRecordValue.REA_READING.floatValue() > mRecordValue.MET_MAX.floatValue())
        {
            // reading exceeds meter maximum
            showFieldError(TXT_REA_READING,GenericUtility.getString("The Value exceeds the maximum value permitted for this meter. Enter a new value that falls within the range of values associated with the meter."));
            return false;
        }else if(GenericUtility.isStringEqual(mRecordValue.REA_TYPE, "D") && UtilNum.isNumber(mRecordValue.MET_MAX==null?null:mRecordValue.MET_MAX.toString()) && (mRecordValue.REA_READING.floatValue() + mRecordValue.REA_LASTREADING.floatValue()) > (mRecordValue.MET_MAX==null?0.0f:mRecordValue.MET_MAX.floatValue()))
        {
            showFieldError(TXT_REA_READING,GenericUtility.getString("The Value exceeds the maximum value permitted for this meter. Enter a new value that falls within the range of values associated with the meter."));
            return false;
        }
        else if (!GenericUtility.isStringEqual(mRecordValue.REA_CONFIRMROLLOVER, "+") && GenericUtility.isStringEqual(mRecordValue.REA_TYPE, "A")  &&UtilNum.isNumber(mRecordValue.MET_MAX==null?null:mRecordValue.MET_MAX.toString())  && mRecordValue.REA_READING.floatValue() < mRecordValue.REA_LASTREADING.floatValue())
        {
            // Have rolled over the meter
            String message = GenericUtility.getString("Value is less than the Last Reading, which indicates the meter has rolled over. Is this correct?");
            HashMap<String, Object> errorInfoMap = new HashMap<String, Object>();
            errorInfoMap.put("Error", message);
            errorInfoMap.put("EntityName", "Meter");
            notify(errorInfoMap,NotificationType.showMeterRolloverConfirm);
            return false;
        }

        // All meter-specific checks have passed, so the base class's required-field validation
        // decides the result.
        return super.validateInputForRequiredFields();
    }

    /**
     * Delete, add and update each send the current record in a new Query, and their results arrive
     * in QueryOnComplete.
     */
    public void deleteMeterReading()
    {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    public void addMeterReading()
    {
        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }

    public void updateMeterReading()
    {
        Query query = new Query();
        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    /**
     * Inverse of meterReadingDescForType: empty text gives null, the Reading label gives "A", and
     * any other text gives "D".
     */
    private String meterReadingTypeFromDesc(String reaTypeDesc)
    {
        if (GenericUtility.isEmptyString(reaTypeDesc))
        {
            return null;
        }
        if (GenericUtility.isStringEqual(reaTypeDesc, TXT_READING_LABEL))
        {
            return "A";
        }
        else
        {
            return "D";
        }
    }

    public String meterReadingDescForType(String reaType)
    {
        if (GenericUtility.isEmptyString(reaType))
        {
            return null;
        }
        if (GenericUtility.isStringEqual(reaType, "A"))
        {
            return TXT_READING_LABEL;
        }
        else
        {
            return TXT_DIFFERENCE_LABEL;
        }
    }

    /**
     * Switches all four editable fields together; enabled false makes them read-only.
     */
    public void enableFields(boolean enabled)
    {
        setFieldReadonly(TXT_REA_TYPE, !enabled);
        setFieldReadonly(TXT_REA_DATE, !enabled);
        setFieldReadonly(TXT_REA_READING, !enabled);
        setFieldReadonly(TXT_REA_EVENT, !enabled);
    }

    /**
     * On success, Add and Sync replies notify only for the R5READINGS entity, and a Delete reply
     * notifies for any entity. Any other request type with R5READINGS replaces the record with the
     * first data item, so unsaved edits are lost. A failed reply sends Failure with the fault.
     */
    @Override
    public void QueryOnComplete(QueryResponse result)
    {
        if (result.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            if (result.requestType == QueryRequestType.QueryRequestTypeAdd)
            {
                if (result.entityName.equals("R5READINGS"))
                {
                    notify((HashMap<String, Object>) result.data.get(0), NotificationType.AddMeterReading);
                }
            }
            else if (result.requestType == QueryRequestType.QueryRequestTypeSync)
            {
                if (result.entityName.equals("R5READINGS"))
                {
                    notify((HashMap<String, Object>) result.data.get(0), NotificationType.SaveMeterReading);
                }
            }
            else if (result.requestType == QueryRequestType.QueryRequestTypeDelete)
            {
                notify((HashMap<String, Object>) result.data.get(0), NotificationType.DeleteMeterReadingSuccessful);
            }
            else
            {
                if (result.entityName.equals("R5READINGS"))
                {
                    mRecordValue = (R5READINGS) result.data.get(0);
                    notify(null, NotificationType.GetMeterReading);
                }
            }
        }
        else
        {
            HashMap<String, Object> errorInfoMap = new HashMap<String, Object>();
            errorInfoMap.put("fault", result.fault);
            notify(errorInfoMap, NotificationType.Failure);
        }
    }

    /**
     * The record must be an R5READINGS, otherwise the cast throws ClassCastException.
     */
    public void setRecordData(RecordData record)
    {
        mRecordValue = (R5READINGS)record;
    }
}
