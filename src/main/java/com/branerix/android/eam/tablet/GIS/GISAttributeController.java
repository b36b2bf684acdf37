package com.branerix.android.eam.tablet.GIS;

import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.model.GISAttribute;
import com.branerix.android.eam.tablet.GIS.model.GISAttributeRecordData;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Edits the attributes in mRecordData and reports validation failures and save requests to the
 * observer through a NotificationType.
 */
public class GISAttributeController extends EAMBaseController {
	
	public GISAttributeRecordData mRecordData = new GISAttributeRecordData();
	/** The text typed in number fields that is no number of their type, by field id. */
	private final HashMap<String,String> mInvalidValues = new HashMap<String,String>();
	
	public enum NotificationType {
		saveEditFeatures,
		Failure
	}
	
	public RecordData getRecordData(){
		 return mRecordData;
	}
	
	/**
	 * The pick list comes from the field's coded value domain, and fieldId serves as both title
	 * and name.
	 */
	@Override
	public LOVData getLOVDataSource(String fieldId) {
		LOVData retler = new LOVData();

		retler.lovTitle = fieldId;
		retler.lovName = fieldId;
		retler.localLOVData = GISAttributeHelper
				.getGridDatafromCodedValueDomain(fieldId);
		return retler;
	}
	
	/**
	 * Only fieldValue[0] is used. Every attribute whose id equals fieldId is updated. Blank input
	 * stores null whatever the type. A field with no known type keeps its value, as does a number
	 * field given text that is no number of its type: that text is kept for validateFields, and the
	 * record view is not refreshed. Otherwise it refreshes, even when nothing matched.
	 */
	public void updateFieldValue(String fieldId,String[] fieldValue)
    {
    	List<GISAttribute> GISRecPtr=mRecordData.mGISAttribute;
    	mInvalidValues.remove(fieldId);
    	if(GISRecPtr != null)
    	{
    	  try {
	    	for(int i=0;i<GISRecPtr.size();i++){
	    		if(GISRecPtr.get(i).getFldID().equals(fieldId))
		    	{
		    		
		    		 String type=GISAttributeHelper.getFieldType(fieldId);
		    		 if(type!=null)
		    		 {	
		    			 if(GenericUtility.isStringBlank(fieldValue[0]))
		    			 {
		    				 GISRecPtr.get(i).setFldValue(null);
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("date"))
		    			 {
		    				 // Dates are stored as a Calendar, which validateFields casts back.
		    				 // Unparseable input is logged, and the previous value stays.
		    				 try {
		    					 Date vDate=GenericUtility.getStr_Dt(fieldValue[0]);
		    					 Calendar vCalendar = new GregorianCalendar();
							     vCalendar.setTime(vDate);
							     GISRecPtr.get(i).setFldValue(vCalendar);
							} catch (Exception e) {
								e.printStackTrace();
							}
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("text")){
		    				
		    				// Coded-domain text is stored as the result of getDomainValue, not the
		    				// raw input.
		    				if(GISAttributeHelper.isCodeDomainValue(GISRecPtr.get(i).getFldID())) {
		    					GISRecPtr.get(i).setFldValue( GISAttributeHelper.getDomainValue(fieldId,fieldValue[0]) );
		    				} else {
		    					GISRecPtr.get(i).setFldValue( fieldValue[0] );
		    				}
		    				
		    				
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("number")){
		    				 try {
		    					 // Parsing follows the default locale and reads only a leading
		    					 // number. In an English locale "12" gives a Long, "1.5" gives a
		    					 // Double and "12abc" gives 12. A ParseException is logged, the
		    					 // old value stays and the text is kept as invalid for validateFields.
		    					 NumberFormat formatter = NumberFormat.getInstance();
		 						Number pvalue = formatter.parse(fieldValue[0]);
		 						GISRecPtr.get(i).setFldValue(pvalue);
		 					} catch (ParseException e) {
		 						e.printStackTrace();
		 						mInvalidValues.put(fieldId, fieldValue[0]);
		 						return;
		 					}
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("long")){
		    				// Here and below a NumberFormatException from bad input is caught after
		    				// the loop, unlike in the date branch.
		    				Long vLong=Long.parseLong(fieldValue[0]);
		    				GISRecPtr.get(i).setFldValue(vLong);
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("short")){
		    				Short vShort=Short.parseShort(fieldValue[0]);
		    				GISRecPtr.get(i).setFldValue(vShort);			    				
			    		 }
		    			 else if(type.toLowerCase(Locale.US).equals("integer")){
		    				Integer vInteger=Integer.parseInt(fieldValue[0]);
		    				GISRecPtr.get(i).setFldValue(vInteger);			    				
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("double")){
		    				 Double vDouble=Double.parseDouble(fieldValue[0]);
		    				GISRecPtr.get(i).setFldValue(vDouble);			    				
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("float")){
		    				Float vFloat=Float.parseFloat(fieldValue[0]);
		    				GISRecPtr.get(i).setFldValue(vFloat);			    				
		    			 }
		    			 else if(type.toLowerCase(Locale.US).equals("boolean")){
		    				// Only the exact strings "true" or "+" give true. Anything else,
		    				// including "TRUE", gives false.
		    				if(fieldValue[0].equals("true") || fieldValue[0].equals("+"))			    					
		    					GISRecPtr.get(i).setFldValue(true);
		    				else
		    					GISRecPtr.get(i).setFldValue(false);
		    			 } else {			    				
		    				GISRecPtr.get(i).setFldValue(fieldValue[0]);
		    			 }
		    		 }
		    	}
	    	}
    	  } catch (NumberFormatException e) {
    		mInvalidValues.put(fieldId, fieldValue[0]);
    		return;
    	  }
    	}
    	refreshRecordView();
    }
	
	/**
	 * Stops at the first failing field, sends Failure with the text under "fault" and returns false.
	 * A number field given text that is no number of its type fails first. Coded-domain values are
	 * cast to String before the check.
	 */
	public Boolean validateFields(){
		HashMap<String,Object> map = new HashMap<String,Object>();
		List<GISAttribute> GISRecPtr=mRecordData.mGISAttribute;
		Boolean value=true;
		for (String fieldId : mInvalidValues.keySet()) {
			map.put("fault", fieldId + ": " + GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 is invalid."),
					new String[]{mInvalidValues.get(fieldId)}));
			notify(map, NotificationType.Failure);
			return false;
		}
		for(int i=0;i<GISRecPtr.size();i++){
			if(GISAttributeHelper.isCodeDomainValue(GISRecPtr.get(i).getFldID())) {
	    		value=GISAttributeHelper.isCodeinCodeDomainValue(GISRecPtr.get(i).getFldID(),
	    				(String)GISRecPtr.get(i).getFldValue());
	    		if(value==false)
	    		{
	    			map.put("fault", GISRecPtr.get(i).getFldID()+" should be in CodeDomainValue Range");
	    			notify(map, NotificationType.Failure);
	    			return value;
	    		}
	    	}
	    	if(GISAttributeHelper.isRangeDomainValue(GISRecPtr.get(i).getFldID()))
	    	{
	    		if("NUM".equals(GISRecPtr.get(i).getFldParamType()))
	    		{
	    			value=GISAttributeHelper.isValueinRangeDomain(GISRecPtr.get(i).getFldID(), 
	    					String.valueOf(GISRecPtr.get(i).getFldValue()));
	    		}
	    		else if("DATE".equals(GISRecPtr.get(i).getFldParamType()))
	    		{
	    			// A date is turned into a string with getDt_Str before the range check. A null
	    			// value is checked as the text "null".
	    			if(GISRecPtr.get(i).getFldValue()!=null)
	    			{
		    			Date vdate=((Calendar)GISRecPtr.get(i).getFldValue()).getTime();
		    			value=GISAttributeHelper.isValueinRangeDomain(GISRecPtr.get(i).getFldID(),
		    					GenericUtility.getDt_Str(vdate));
	    			}
	    			else
	    			{
	    				value=GISAttributeHelper.isValueinRangeDomain(GISRecPtr.get(i).getFldID(), 
		    					String.valueOf(GISRecPtr.get(i).getFldValue()));
	    			}
	    		}
	    		if(value==false)
	    		{
	    			// The message has the form "FIELD should be in the range of 1-10", with the
	    			// bounds from getMinMaxRangeValue.
	    			String[] r=GISAttributeHelper.getMinMaxRangeValue(GISRecPtr.get(i).getFldID(),
	    					String.valueOf(GISRecPtr.get(i).getFldValue()));
	    			map.put("fault", GISRecPtr.get(i).getFldID()+" should be in the range of "+r[0]+"-"+r[1]);
	    			notify(map, NotificationType.Failure);
	    			return value;
	    		}
	    		
	    	}
		}
		return value;
	}
	/**
	 * Saving itself is left to the observer.
	 */
	public void saveEditFeatures(){
		notify(null,NotificationType.saveEditFeatures);
	}
}
