/*
 * Loads rows for a list-of-values popup, either by filtering rows already held in the LOVData or
 * by sending a grid query for the next page of 50 rows. getLOVGridData picks one of three paths:
 * filter local data, show a preset message as an alert, or send a remote query whose answer
 * arrives in QueryOnComplete. QueryOnComplete reshapes the returned rows into the columns named by
 * lovFieldsID and hands them to the popup. The static page cursor Variables.REC_POS_LOV is reset
 * to 1 by the constructor and advanced after each query. The static flag mIsScannedValue switches
 * matching to exact equality and lets a single result be picked directly.
 */
package com.branerix.android.eam.tablet.custom;

import android.view.View;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.FilterParameters;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.Utility;

public class LovGridWebService implements QueryEventHandler {
    private LovPopup mlovPopup;
    private LOVData mlovData;
    /**
     * Static, so it is shared by every instance; QueryOnComplete clears it only after it
     * auto-picks a single row.
     */
    public static boolean mIsScannedValue = false;

    public LovGridWebService(LovPopup lovPopup, LOVData lovData) {
        mlovData = lovData;
        mlovPopup = lovPopup;
        // Each new popup starts at record 1; later calls on the same instance ask for pages
        // starting at 51, 101 and so on.
        Variables.REC_POS_LOV = 1;
    }

    public void getLOVGridData(String searchText) {
        mlovPopup.getProgressBar().setVisibility(View.VISIBLE);
        mlovPopup.setLOVTitle(mlovData.lovTitle);
        if (mlovData.localLOVData != null) {
            // Local rows are complete, so the popup is told there are no further pages to fetch.
            mlovData.localLOVData.mMoreData = false;
            if (!GenericUtility.isStringBlank(searchText)) {

                if (mlovData.lovKeyField != null) {
                    // The key field list is separated by semicolons, so "A;B" yields two field
                    // names, and a row matches if either field matches.
                    String[] filedNames = mlovData.lovKeyField.split(";");

                    GridData griddata = new GridData();
                    griddata.mFieldName = mlovData.localLOVData.mFieldName;
                    // When lovKeyField is null and the search is not blank, no list is shown and
                    // only the progress bar is hidden.
                    for (int i = 0; i < mlovData.localLOVData.fieldValues.size(); i++) {
                        Boolean IsAdded = false;
                        for (int j = 0; j < filedNames.length; j++) {

                            String fv = mlovData.localLOVData.getFieldAsString(filedNames[j], i);
                            // Exact equality is used only for a scanned value when the MOBQUERY
                            // install parameter is "EQUALS"; otherwise String.contains does a
                            // case-sensitive substring test and null field values never match.
                            if (mIsScannedValue &&
                                    GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBQUERY"), "EQUALS")) {
                                if (GenericUtility.isStringEqual(fv, searchText)) {
                                    IsAdded = true;
                                    break;
                                }
                            } else if (fv != null && fv.contains(searchText)) {
                                IsAdded = true;
                                break;
                            }
                        }
                        if (IsAdded) {
                            griddata.fieldValues.add(mlovData.localLOVData.fieldValues.get(i));
                        }

                    }
                    mlovPopup.ShowLOVList(griddata);
                }
            } else {
                mlovPopup.ShowLOVList(mlovData.localLOVData);
            }
            mlovPopup.getProgressBar().setVisibility(View.INVISIBLE);
        } else if (!GenericUtility.isEmptyString(mlovData.mLOVMsg)) {
            mlovPopup.getProgressBar().setVisibility(View.GONE);
            Utility.showAlertBox(mlovData.mLOVMsg);
            Utility.currentActivity.showHideProgress(false);
        } else {
            Query aQuerry = new Query();
            // qq2 refers to the LOVData's own parameters object, so filters added here stay on it
            // between searches, which is why old key-field filters are removed below.
            QueryParameters qq2 = mlovData.queryParameters;
            // Without a title or LOV name no query is sent and both progress indicators are
            // hidden.
            if (mlovData == null || mlovData.lovTitle == null
                    || mlovData.lovName == null) {
                mlovPopup.getProgressBar().setVisibility(View.INVISIBLE);
                Utility.currentActivity.showHideProgress(false);
                return;
            }


            if (qq2.getFilterParameters().size() > 0) {
                if (mlovData.lovKeyField != null) {
                    String[] filedNames = mlovData.lovKeyField.split(";");
                    for (int i = 0; i < qq2.getFilterParameters().size(); i++) {
                        Boolean IsAdded = false;
                        FilterParameters fp = qq2.getFilterParameters().get(i);
                        for (int j = 0; j < filedNames.length; j++) {
                            if (fp.name.equals(filedNames[j])) {
                                IsAdded = true;
                                break;
                            }
                        }
                        if (IsAdded) {
                            // Stepping i back rechecks the element that slid into this slot;
                            // removing index 2 of 4 moves the old index 3 to index 2.
                            qq2.getFilterParameters().remove(i);
                            i--;
                        }

                    }
                }
            }

            if (!GenericUtility.isStringBlank(searchText)) {
                if (mlovData.lovKeyField != null) {
                    String[] filedNames = mlovData.lovKeyField.split(";");
                    // Search-by-field mode filters on one key field, chosen by
                    // getSearchFieldIndex, or on the first one when that returns null.
                    if (mlovData.lovSearchByField) {
                        Integer matchingIndex = mlovData.getSearchFieldIndex();
                        String filedName = null;
                        if (matchingIndex != null) {
                            filedName = filedNames[matchingIndex];
                        } else {
                            filedName = filedNames[0];
                        }

                        if (mIsScannedValue &&
                                GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBQUERY"), "EQUALS")) {
                            qq2.addFilter(filedName,
                                    searchText, QueryParameterOperatorType.QueryParameterOperatorEqual);
                        } else {
                            qq2.addFilter(filedName,
                                    searchText, QueryParameterOperatorType.QueryParameterOperatorContains);
                        }

                    } else {
                        // One filter per key field, joined with OR; for "A;B" the calls pass (A,
                        // first=true, last=false, 1) and (B, first=false, last=true, 2).
                        for (int i = 0; i < filedNames.length; i++) {
                            if (mIsScannedValue &&
                                    GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBQUERY"), "EQUALS")) {
                                qq2.addFilter(filedNames[i],
                                        searchText, QueryParameterOperatorType.QueryParameterOperatorEqual,
                                        FilterJoinerType.FilterJoinerOr, i == 0, i == filedNames.length - 1, i + 1);
                            } else {
                                qq2.addFilter(filedNames[i],
                                        searchText, QueryParameterOperatorType.QueryParameterOperatorContains,
                                        FilterJoinerType.FilterJoinerOr, i == 0, i == filedNames.length - 1, i + 1);
                            }

                        }
                    }

                }
            }
            // Setting the delegate routes the response back to QueryOnComplete.
            aQuerry.delegate = this;
            if (mlovData.connectionMode != null) {
                aQuerry.connectionMode = mlovData.connectionMode;
            }
            GridQueryType gridqueryType = GridQueryType.GridQueryTypeLov;
            // Only the exact value "LIST" selects the list query type; null or any other value
            // keeps the LOV type.
            if (mlovData.lovGridType != null && mlovData.lovGridType.equals("LIST")) {
                gridqueryType = GridQueryType.GridQueryTypeList;
            }

            // Requests 50 rows starting at the current cursor position.
            aQuerry.getGrid(mlovData.lovGridName, mlovData.lovUserFunction,
                    gridqueryType,
                    50L, Variables.REC_POS_LOV, qq2,
                    mlovData.lovDataSpyID);
            // The cursor moves on by the page size as soon as the request is sent, not when the
            // response arrives.
            Variables.REC_POS_LOV = Variables.REC_POS_LOV
                    + 50;
        }
    }


    @Override
    public void QueryOnComplete(QueryResponse response) {

        // Both progress indicators are hidden for every response; a non-success response shows
        // nothing further.
        mlovPopup.getProgressBar().setVisibility(View.INVISIBLE);
        Utility.currentActivity.showHideProgress(false);

        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            GridData gridData = response.gridData;
            // Output columns follow the order of lovFieldsID rather than the response's own field
            // order.
            String[] fieldIds = mlovData.lovFieldsID.split(";");
            GridData griddata = new GridData();
            griddata.mFieldName = new String[fieldIds.length];
            for (int i = 0; i < fieldIds.length; i++) {
                griddata.mFieldName[i] = fieldIds[i];
            }
            for (int i = 0; i < gridData.fieldValues.size(); i++) {
                String[] values = new String[fieldIds.length];
                for (int j = 0; j < values.length; j++) {
                    // The configured number column is formatted for display with trailing decimal
                    // zeros trimmed; a null value stays null.
                    if (GenericUtility.isStringEqual(griddata.mFieldName[j], mlovData.lovNumberFieldName)) {
                        if (gridData.getFieldAsString(griddata.mFieldName[j], i) != null) {
                            values[j] = UtilNum.getDisplayNumberValue(gridData.getFieldAsBigDecimal(griddata.mFieldName[j], i).toString());
                            values[j] = UtilNum.trimDecimalZero(values[j]);
                        } else {
                            values[j] = null;
                        }
                    } else {
                        values[j] = gridData.getFieldAsString(griddata.mFieldName[j], i);
                    }
                }
                griddata.fieldValues.add(values);

            }
            griddata.mMoreData = gridData.mMoreData;
            // A scan that returns exactly one row selects it directly and clears the flag;
            // otherwise the list is shown and the flag is left as is.
            if (mIsScannedValue &&
                    gridData.fieldValues.size() == 1) {
                mlovPopup.getFirstItem(griddata);
                mIsScannedValue = false;
            } else {
                mlovPopup.ShowLOVList(griddata);
            }
        }

    }

}
