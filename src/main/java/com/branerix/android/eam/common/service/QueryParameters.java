/*
 * Collects the parts of a service query: required fields, optional parameters tagged with a type,
 * an ordered list of filter conditions, sort entries, and a file name and path. Every string value
 * going into fields, filters or non-object optional parameters is first passed through
 * GenericUtility.translateTempId, so callers pass raw values and the stored values are already
 * translated. Each add method recreates its collection if it has been set to null. The getters
 * return the live collections rather than copies, so changes made through them show up in this
 * object.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryParameters {

    /**
     * Maps a field name to its value; calling addField again with the same key overwrites the
     * earlier value.
     */
    private HashMap<String, Object>             _requiredParameters = new HashMap<String, Object>();
    /**
     * Each entry maps a parameter name to a two-element list holding the value first and its type
     * string second.
     */
    HashMap<String, Object>                     _optionalParameters = new HashMap<String, Object>();
    /**
     * Kept in insertion order and may hold several filters with the same name; deleteFilter
     * removes only the first match, while updateFilter changes all of them.
     */
    ArrayList<FilterParameters>                 _filterParameters = new ArrayList<FilterParameters>();
    /**
     * Each element is itself a two-element list holding the sort order string and its SortType, in
     * the order addSort was called.
     */
    ArrayList<Object>                           _sortParameters = new ArrayList<Object>();
    private String mFileName;
    private String mFilePath;

    public QueryParameters() {

    }
    
    // Add Fields and their values
    public void addField(String key, Object keyValue) {
        if (_requiredParameters == null) {
            _requiredParameters = new HashMap<String, Object>();
        }
        
        // Only String values are translated; any other object is stored as given.
        if (keyValue != null && keyValue instanceof String) {
            keyValue = GenericUtility.translateTempId(keyValue.toString());
        }
        _requiredParameters.put(key, keyValue);
    }

    // Add a filter parameter
    public void addFilter(String name, String filterValue) {
        // Defaults are an equality test, an AND join to the previous filter, no parentheses, and
        // sequence number 1.
        addFilter(name, filterValue, QueryParameterOperatorType.QueryParameterOperatorEqual, 
        		FilterJoinerType.FilterJoinerAnd, false, false, 1);    	
    }

    // Add a filter parameter
    public void addFilter(String name, String filterValue, QueryParameterOperatorType operatorType) {
        // Unlike the two-argument form, this one sets both parenthesis flags, so the condition is
        // wrapped on its own.
        addFilter(name, filterValue, operatorType, FilterJoinerType.FilterJoinerAnd,
            true, true, 1);
    }
    
    // Add a filter parameter
    public void addFilter(String name, String filterValue, QueryParameterOperatorType operatorType, 
    		FilterJoinerType joinerType, boolean lparen, boolean rparen, int seqNum) {
    	FilterParameters filterParam = new FilterParameters();
    	filterParam.name = name;
    	// A null value is stored as null rather than being translated.
    	if(filterValue !=null){
    		filterValue = GenericUtility.translateTempId(filterValue);
    	}
        filterParam.value = filterValue;
        filterParam.operatorType = operatorType;
        filterParam.joinerType = joinerType;
        filterParam.lparen = lparen;
        filterParam.rparen = rparen;
        filterParam.seqNum = seqNum;
        
        if(_filterParameters == null){
        	_filterParameters = new ArrayList<FilterParameters>();
        }
        _filterParameters.add(filterParam);
    }   

    // Add an optional parameter
    public void addOptionalParameter(String name, Object paramValue, String type) {

    	if(_optionalParameters == null){
    		_optionalParameters = new HashMap<String, Object>();
    	}

    	// Values whose type is "object" or "QueryParameters" are kept as objects, and any other
    	// type becomes a translated string. type must not be null when a value is present.
    	if(paramValue != null && paramValue != ""){
    		if(!type.equals("object") && !type.equals("QueryParameters")) {
    			paramValue = GenericUtility.translateTempId(paramValue.toString());
    		}	        	
    	} else {
    		// An absent value becomes an empty string, so readers of the list always find an
    		// element at index 0.
    		paramValue = "";
    	}
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(paramValue);
		values.add(type);

		_optionalParameters.put(name, values);
    }
    
    public void addSort(String sortOrder, SortType sortType){
		if(_sortParameters == null){
			_sortParameters = new ArrayList<Object>();
		}
		ArrayList<Object> sortParams = new ArrayList<Object>();
		sortParams.add(sortOrder);
		sortParams.add(sortType);
    	_sortParameters.add(sortParams);
    }
    
    // Delete a filter
    public void deleteFilter(String filterName) {
        for (FilterParameters filterParam : _filterParameters) {
            // Matches names in a null-safe way. The loop breaks right after the removal, so the
            // iterator is never advanced over the changed list and only the first filter with that
            // name is removed.
            if (filterParam.name == null ? filterName == null : filterParam.name.equals(filterName)) {
                _filterParameters.remove(filterParam);
                break;
            }
        }
    }

    // Return the key-value pairs
    public HashMap<String, Object> getFields() {
        return _requiredParameters;
    }

    // Return the filter parameters
    public ArrayList<FilterParameters> getFilterParameters() {
        return _filterParameters;
    }

    // Return the optional parameters
    public HashMap<String, Object> getOptionalParameters() {
        return _optionalParameters;
    }
    
    // Get Optional Param Value
    public String getOptionalParamValue(String paramName) {
    	// Casts the stored value to String, so it suits parameters added with a string-like type;
    	// use getOptionalParamObjectValue for object values. Returns null for an unknown name.
    	ArrayList<Object> values = (ArrayList<Object>) _optionalParameters.get(paramName);
    	if (values != null)
    		return (String) values.get(0);
    	return null;
    }

    //Get Optional Param Value
    public Object getOptionalParamObjectValue(String paramName) {
    	ArrayList<Object> values = (ArrayList<Object>) _optionalParameters.get(paramName);
    	if (values != null)
    		return values.get(0);
    	return null;
    }
    
    //Return the sort parameters
    public ArrayList<Object> getSortParameters(){
    	return _sortParameters;
    }


    public void updateFilter(String filterName, String filterValue,
        QueryParameterOperatorType operatorType) {
        // Every filter with a matching name is updated, and each one keeps its joiner, parentheses
        // and sequence number.
        for (FilterParameters filterParam : _filterParameters) {
            if (filterParam.name == null ? filterName == null : filterParam.name.equals(filterName)) {
            	if(filterValue !=null){
            		filterValue = GenericUtility.translateTempId(filterValue);
            	}
                filterParam.value = filterValue;
                filterParam.operatorType = operatorType;
            }
        }
    }
    
    public String getFileName() {
		return mFileName;
	}

	public void addFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void addFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}
}
