package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

/**
 * Looks up an LOV for a controller without showing the LOV popup, the way LovGridWebService does
 * for the popup: from the LOV data already in memory, or from the first 50 rows of the LOV grid.
 * The rows, with the columns of lovFieldsID in that order, go to the controller's
 * lOVGridWebServiceDone.
 */
public class LovGridWebCommonService implements QueryEventHandler {

	private EAMBaseController mController;
	private LOVData mlovData;
	/** The search filters the last call added to the LOV's parameters; the next call takes them out. */
	private ArrayList<FilterParameters> mSearchFilters = new ArrayList<FilterParameters>();

	public LovGridWebCommonService(EAMBaseController controller, LOVData lovData) {
		mController = controller;
		mlovData = lovData;
	}

	/**
	 * A non-blank searchText is matched against the key fields: equal when exactMatch is set,
	 * otherwise contained in them.
	 */
	public void getLOVGridData(String searchText, boolean exactMatch) {
		if (mlovData.localLOVData != null) {
			GridData griddata = new GridData();
			String[] fieldIds = mlovData.lovFieldsID.split(";");
			griddata.mFieldName = fieldIds;
			String[] fieldNames = mlovData.lovKeyField != null ? mlovData.lovKeyField.split(";") : new String[0];
			for (int i = 0; i < mlovData.localLOVData.fieldValues.size(); i++) {
				boolean isAdded = GenericUtility.isStringBlank(searchText);
				for (int j = 0; j < fieldNames.length && !isAdded; j++) {
					String fv = mlovData.localLOVData.getFieldAsString(fieldNames[j], i);
					isAdded = exactMatch ? GenericUtility.isStringEqual(fv, searchText) : (fv != null && fv.contains(searchText));
				}
				if (isAdded) {
					String[] values = new String[fieldIds.length];
					for (int k = 0; k < fieldIds.length; k++) {
						values[k] = mlovData.localLOVData.getFieldAsString(fieldIds[k], i);
					}
					griddata.fieldValues.add(values);
				}
			}
			mController.lOVGridWebServiceDone(griddata);
			return;
		}

		QueryParameters parameters = mlovData.queryParameters;
		parameters.getFilterParameters().removeAll(mSearchFilters);
		if (!GenericUtility.isStringBlank(searchText) && mlovData.lovKeyField != null) {
			String[] fieldNames = mlovData.lovKeyField.split(";");
			QueryParameterOperatorType operator = exactMatch ? QueryParameterOperatorType.QueryParameterOperatorEqual
					: QueryParameterOperatorType.QueryParameterOperatorContains;
			for (int i = 0; i < fieldNames.length; i++) {
				parameters.addFilter(fieldNames[i], searchText, operator, FilterJoinerType.FilterJoinerOr,
						i == 0, i == fieldNames.length - 1, i + 1);
			}
			int count = parameters.getFilterParameters().size();
			mSearchFilters = new ArrayList<FilterParameters>(parameters.getFilterParameters().subList(count - fieldNames.length, count));
		}

		Query query = new Query();
		query.delegate = this;
		if (mlovData.connectionMode != null) {
			query.connectionMode = mlovData.connectionMode;
		}
		GridQueryType gridQueryType = GridQueryType.GridQueryTypeLov;
		if (mlovData.lovGridType != null && mlovData.lovGridType.equals("LIST")) {
			gridQueryType = GridQueryType.GridQueryTypeList;
		}
		query.getGrid(mlovData.lovGridName, mlovData.lovUserFunction, gridQueryType, 50L, 1L,
				parameters, mlovData.lovDataSpyID);
	}

	/**
	 * A failed lookup hands an empty grid to the controller, so the field keeps its value.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		GridData griddata = new GridData();
		String[] fieldIds = mlovData.lovFieldsID.split(";");
		griddata.mFieldName = fieldIds;
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess && response.gridData != null) {
			GridData gridData = response.gridData;
			for (int i = 0; i < gridData.fieldValues.size(); i++) {
				String[] values = new String[fieldIds.length];
				for (int j = 0; j < fieldIds.length; j++) {
					values[j] = gridData.getFieldAsString(fieldIds[j], i);
				}
				griddata.fieldValues.add(values);
			}
			griddata.mMoreData = gridData.mMoreData;
		}
		mController.lOVGridWebServiceDone(griddata);
	}
}
