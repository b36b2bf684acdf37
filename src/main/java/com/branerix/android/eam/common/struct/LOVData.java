/*
 * Holds the settings of one list-of-values lookup, mostly as public fields that callers read and
 * write directly. Only the selected search-field index and the list of search fields are private
 * and go through accessors. Most references start null, while the flags, the default-values list
 * and the query parameters start with usable values.
 */
package com.branerix.android.eam.common.struct;

import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterParameters;
import com.branerix.android.eam.common.service.QueryParameters;

import java.util.ArrayList;
import java.util.List;

public class LOVData{
	public FilterParameters[] lovfltrparam;
	public String lovDataSpyID;
	
	public Boolean lovIsManual = false;
	public String lovName;
	public String lovNumberFieldName;
	public String lovRecPos;
	public String lovRecRet;
	public String lovHeader;
	public String lovKeyField;
	public String lovFields;
	public String lovFieldsVisible;
	/**
	 * Default index to search by, kept apart from the selected index in
	 * lovSelectedSearchFieldIndex that getSearchFieldIndex returns.
	 */
	public Integer lovDefaultSearchFieldIndex;
	public Boolean lovSearchByField = false;
	public String lovFieldsID;
	public String lovUserFunction;
	public String lovGridName;
	public String lovGridType;
	public String lovTitle;
	public boolean isSmart = false;
	public String mLOVCode;
	public String mLOVMsg;
	public boolean mAllowMultipleSelection = false;
	public String[] lovDefaultValuesList;
	/**
	 * Starts as an empty list, unlike lovDefaultValuesList, so callers can add rows without a null
	 * check.
	 */
	public ArrayList<String[]> lovDefaultValuesListArray=new ArrayList<String[]>();
	public boolean mIsShowStructure = false;
	public Boolean mIsOpertorChecklist=false;
	public boolean mShowTreeView=false;

	public GridData localLOVData;

	public boolean isSmartMOBEQLOV = false;
	public ConnectionMode connectionMode;
	public QueryParameters queryParameters = new QueryParameters();
	private Integer lovSelectedSearchFieldIndex;
	//Search Field
	private List<String> lovSearchFields;
	
	public List<String> getLovSearchFields() {
		return lovSearchFields;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setLovSearchFields(List<String> lovSearchFields) {
		this.lovSearchFields = lovSearchFields;
	}

	public Integer getSearchFieldIndex() {
		return lovSelectedSearchFieldIndex;
	}

	public void setSearchFieldIndex(Integer index) {
		this.lovSelectedSearchFieldIndex = index;
	}
}
