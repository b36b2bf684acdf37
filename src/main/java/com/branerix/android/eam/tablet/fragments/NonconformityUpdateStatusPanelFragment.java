/*
 * Lets the user pick a record type (nonconformity or observation) and a target status, select rows
 * from a work order's nonconformity list, and push the new status for the selected rows.
 * onCreateView reads the R5EVENTS from the intent, creates a NonconformityDataController with this
 * fragment as observer, builds the header pickers and requests the work order's nonconformities.
 * The public methods that take a NotificationData act on the controller's results. Selection lives
 * in mSelectedValuesArray ("YES"/"NO" per list position) and mSelectedRecCount, both of which must
 * stay in step with mListData. updateStatus validates each selected row, collecting failures in
 * mFaultRecords and counting passes in mUpdatedRecords; postSync counts down and then either
 * closes the panel or reloads the list, putting the error text back on rows with a matching
 * NCO_PK.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.ArrayList;
import java.util.HashSet;

public class NonconformityUpdateStatusPanelFragment extends BasePanelViewFragment implements RecordViewInputHandler {
    /**
     * Simple class name of NonconformityPanelFragment, passed to panelToRefresh when this panel
     * closes, both from the close button and from postSync.
     */
    public static final String NONCONFORMITY_LIST_FRAGMENT = NonconformityPanelFragment.class.getSimpleName();
    /**
     * Number of "YES" entries in mSelectedValuesArray. It is compared with the list size to switch
     * the button label between Select All and Cancel All, and updateStatus refuses to run while it
     * is zero.
     */
    private int mSelectedRecCount = 0;
    private int mListSize;
    private ListViewCustomAdapter mAdapter;
    private R5EVENTS mEvents;
    private boolean mIsSelectAll = false;
    /**
     * Set by postSync just before the list is fetched again. It tells GetNonconformitiesSuccess to
     * copy error descriptions from mFaultRecords onto the fresh rows; both are reset once that
     * copy is done.
     */
    private boolean mUpdatedStatus = false;
    /**
     * Rows that failed validateUpdateStatus in the last updateStatus run. After a reload they are
     * matched to new rows by NCO_PK only.
     */
    public ArrayList<R5NONCONFORMITIES> mFaultRecords = new ArrayList<R5NONCONFORMITIES>();
    /**
     * One "YES" or "NO" per position of mListData. It is rebuilt with every entry "NO" each time
     * the list is loaded, so indexes must not be used across a reload.
     */
    private ArrayList<String> mSelectedValuesArray;
    private ArrayList<RecordData> mListData = new ArrayList<>();
    /**
     * Code picked from the To Status list. It is copied into every row's NCO_CHANGESTATUS and, in
     * GetNonconformityObservationSuccess, into the record's status.
     */
    private String mNewStatusCode;
    /**
     * Code picked from the RECORDTYPE list. A case-insensitive "NONCONFORMITY" selects
     * nonconformity handling; any other value selects observation handling. It stays null until a
     * record type is picked.
     */
    private String mRecordTypeCode;
    /**
     * Fault text stored by ValidateUpdateStatusFailed. updateStatus writes it into each row that
     * fails validation.
     */
    private String mFaultMessage;
    /**
     * Count of selected rows that passed validation. postSync decrements it once per finished sync
     * and acts when it reaches zero.
     */
    private int mUpdatedRecords = 0;
    /**
     * This field and mErrorDesc point at the views of whichever row the adapter bound last; each
     * getView call overwrites them.
     */
    private TextView mErrorLabel;
    private TextView mErrorDesc;
    private EditText mRecordTypeEditText;
    private EditText mToStatusEditText;
    /**
     * Holds the controller's mRecordValue as it stood when GetNonconformityObservationSuccess ran.
     */
    private R5NONCONFORMITIES mNonconformObservations;

    private LinearLayout mHeaderSectionLayout;
    private ImageButton vRecordTypeLovButton, vToStatusLovButton;
    private Button mSelectAllButton;
    private Button mUpdateButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Activity activity = this.getActivity();
        Intent myIntent = activity.getIntent();
        // The activity must carry the work order event under "R5EVENTS". Its EVT_CODE drives both
        // this first fetch and the reload in postSync.
        mEvents = (R5EVENTS) myIntent.getSerializableExtra("R5EVENTS");
        // Must run first: the fetch at the end of this method and every list-of-values lookup go
        // through mDataController.
        setController();
        View rootView = getDefaultRootView(inflater, container,
                "Update Status", "NonconformityUpdateStatusListPanel", mEvents, this);
        // The list view is looked up by field name in the screen renderer that getDefaultRootView
        // set up.
        mListView = (ListView) mScreenRenderer.getField("NONCONFORMITY_LIST");
        createEmptyListLabel(GenericUtility.getString("No Update Status"));

        mHeaderSectionLayout = (LinearLayout) rootView.findViewById(R.id.search_layout);

        // Creates the two LOV buttons and edit texts. ShowEmptyMsg enables or disables those
        // buttons, so this must run before any fetch result arrives.
        setSearchText();
        mSelectAllButton = (Button) mScreenRenderer.getField("SELECTALLBUTTON");
        mUpdateButton = (Button) mScreenRenderer.getField("UPDATEBUTTON");
        setControlEvents(rootView);
        // The progress indicator shown here is hidden again by GetNonconformitiesSuccess or
        // Failure.
        Utility.currentActivity.showHideProgress(true);
        ((NonconformityDataController) mDataController).getWONonconformities(mEvents.EVT_CODE, GenericUtility.getSessionData().getLogInUser().getLoginOrg());

        return rootView;
    }

    private void setController() {
        // Creates the controller for the nonconformity screen configuration and registers this
        // fragment as its observer, so results come back to the callback methods below.
        mDataController = new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
        mDataController.observer = this;
        mDataController.setContext(getActivity());
        try {
            // A failure here is only logged, so the panel still opens. reloadData later reads
            // mDataController.mScreenConfig, which depends on this load.
            mDataController.loadScreenConfig(null);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }


    /**
     * Fills the header with three stacked rows: a description text, a Record Type row and a To
     * Status row. Each picker row has a read-only edit text and a LOV button, and both open the
     * same list.
     */
    private void setSearchText() {
        mHeaderSectionLayout.setVisibility(View.VISIBLE);
        mHeaderSectionLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout descriptionLayout = new LinearLayout(getActivity());
        LinearLayout descriptionInnerLayout = new LinearLayout(getActivity());
        LinearLayout recordTypeLayout = new LinearLayout(getActivity());
        LinearLayout recordTypeInnerLayout1 = new LinearLayout(getActivity());
        LinearLayout recordTypeInnerLayout2 = new LinearLayout(getActivity());
        LinearLayout toStatusLayout = new LinearLayout(getActivity());
        LinearLayout toStatusInnerLayout1 = new LinearLayout(getActivity());
        LinearLayout toStatusInnerLayout2 = new LinearLayout(getActivity());

        // Rows are 45 dp tall, converted to pixels for the current screen, with a layout weight of
        // 1.
        LinearLayout.LayoutParams rowItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) GenericUtility.convertDpToPixel(45, getActivity()), 1f);

        LinearLayout.LayoutParams row2Item1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) GenericUtility.convertDpToPixel(45, getActivity()), 1f);
        LinearLayout.LayoutParams row2Item2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) GenericUtility.convertDpToPixel(45, getActivity()), 1f);

        // These margins are raw pixel values, not converted from dp.
        row2Item1.setMargins(30, 15, 0, 0);
        row2Item2.setMargins(-1, 7, 0, 7);

        TextView description = new TextView(getActivity());
        description.setText(GenericUtility.getString("Depending on the selected Record Type, the system will select all nonconformities or nonconformity observations of the work order and will update the status of these records with the selected To Status."));
        description.setTextColor(Utility.getResources().getColor(R.color.inforGray1));
        description.setTextSize(15.0F);
        description.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams desc1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desc1.setMargins(5, 0, 0, 0);
        description.setLayoutParams(desc1);


        TextView recordTypeTextView = new TextView(getActivity());
        recordTypeTextView.setText(GenericUtility.getString("Record Type"));
        recordTypeTextView.setTextColor(Utility.getResources().getColor(R.color.inforHeaderLabel));
        recordTypeTextView.setTextSize(15.0F);

        TextView toStatusTextView = new TextView(getActivity());
        toStatusTextView.setText(GenericUtility.getString("To Status"));
        toStatusTextView.setTextColor(Utility.getResources().getColor(R.color.inforHeaderLabel));
        toStatusTextView.setTextSize(15.0F);


        mRecordTypeEditText = new EditText(getActivity());
        mRecordTypeEditText.setBackgroundResource(R.color.transparent);
        // Not focusable, so the field cannot be typed into. Its text is set only in
        // notifyValueChange.
        mRecordTypeEditText.setFocusable(false);
        mRecordTypeEditText.setTextColor(Utility.getResources().getColor(R.color.listViewText));
        mRecordTypeEditText.setTextSize(15.0F);
        mRecordTypeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordType();
            }
        });

        mToStatusEditText = new EditText(getActivity());
        mToStatusEditText.setBackgroundResource(R.color.transparent);
        mToStatusEditText.setFocusable(false);
        mToStatusEditText.setTextColor(Utility.getResources().getColor(R.color.listViewText));
        mToStatusEditText.setTextSize(15.0F);
        mToStatusEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToStatus();
            }
        });

        vRecordTypeLovButton = new ImageButton(getActivity());
        vRecordTypeLovButton.setBackgroundResource(R.drawable.icn_map_workorder_open_small);

        vToStatusLovButton = new ImageButton(getActivity());
        vToStatusLovButton.setBackgroundResource(R.drawable.icn_map_workorder_open_small);

        // The edit text takes the remaining width at 50 dp tall. The LOV button beside it is 15 by
        // 25 dp.
        LinearLayout.LayoutParams row2ItemEdit1LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) GenericUtility.convertDpToPixel(50, getActivity()), 1f);
        LinearLayout.LayoutParams row2ItemLovParams = new LinearLayout.LayoutParams((int) GenericUtility.convertDpToPixel(15, getActivity()), (int) GenericUtility.convertDpToPixel(25, getActivity()));

        row2ItemLovParams.setMargins(0, 15, 15, 7);

        descriptionLayout.setLayoutParams(row2Item1);
        // This second call replaces the params set on the line above, so descriptionLayout ends up
        // full width with wrapped height.
        descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionInnerLayout.addView(description);
        recordTypeInnerLayout1.setLayoutParams(row2Item1);
        recordTypeInnerLayout2.setLayoutParams(row2Item2);
        recordTypeLayout.setLayoutParams(rowItem);

        recordTypeInnerLayout1.addView(recordTypeTextView);
        recordTypeInnerLayout2.addView(mRecordTypeEditText, row2ItemEdit1LayoutParams);
        recordTypeInnerLayout2.addView(vRecordTypeLovButton, row2ItemLovParams);

        toStatusInnerLayout1.setLayoutParams(row2Item1);
        toStatusInnerLayout2.setLayoutParams(row2Item2);
        toStatusLayout.setLayoutParams(rowItem);
        toStatusInnerLayout1.addView(toStatusTextView);
        toStatusInnerLayout2.addView(mToStatusEditText, row2ItemEdit1LayoutParams);
        toStatusInnerLayout2.addView(vToStatusLovButton, row2ItemLovParams);

        descriptionLayout.addView(descriptionInnerLayout);
        recordTypeLayout.addView(recordTypeInnerLayout1);
        recordTypeLayout.addView(recordTypeInnerLayout2);
        toStatusLayout.addView(toStatusInnerLayout1);
        toStatusLayout.addView(toStatusInnerLayout2);

        mHeaderSectionLayout.addView(descriptionLayout);
        mHeaderSectionLayout.addView(recordTypeLayout);
        mHeaderSectionLayout.addView(toStatusLayout);

        vRecordTypeLovButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordType();

            }
        });
        vToStatusLovButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToStatus();
            }
        });
    }

    private void setControlEvents(View view) {
        // The close button finishes the activity and asks the nonconformity list panel to refresh,
        // leaving any pending selections unsaved.
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.ibClose);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                panelToRefresh(NONCONFORMITY_LIST_FRAGMENT);
            } // end of onClick
        });
    }

    /**
     * The pick comes back through notifyValueChange under the name "RECORDTYPE".
     */
    public void showRecordType() {
        LOVData recordTypeLovData = mDataController.getLOVDataSource("RECORDTYPE");
        showLov(recordTypeLovData);

    }

    /**
     * Does nothing until a record type is shown. mRecordTypeCode is set together with that text in
     * notifyValueChange, so it is non-null here. The status list used, NCF_CHANGESTATUS or
     * NCO_CHANGESTATUS, depends on the record type.
     */
    public void showToStatus() {
        if (!GenericUtility.isStringBlank(mRecordTypeEditText.getText().toString())) {
            if (mRecordTypeCode.toUpperCase().equals("NONCONFORMITY")) {
                LOVData toStatusLovData = mDataController.getLOVDataSource("NCF_CHANGESTATUS");
                showLov(toStatusLovData);
            } else {
                LOVData toStatusLovData = mDataController.getLOVDataSource("NCO_CHANGESTATUS");
                showLov(toStatusLovData);
            }
        }
    }

    private void showLov(LOVData lovData) {
        // Hides any progress indicator, sets the global Variables.REC_POS_LOV to 1, and opens the
        // popup with this fragment as the input handler that receives the pick.
        Utility.currentActivity.showHideProgress(false);
        Variables.REC_POS_LOV = 1;
        LovPopup mLovPopup = new LovPopup(getActivity(), this, lovData);
        mLovPopup.Show(getView());
    }

    @Override
    public void notifyValueChange(String name, String[] values) {
        // values[0] is the code and values[1] the display text. A new record type clears To Status
        // because the allowed statuses differ by type. GetNonconformitiesSuccess(null) then
        // rebuilds the list from the controller's cached grid, without a new fetch, so getListData
        // applies the new type's filtering. Every row is then stamped NOCF or NOCO.
        if (GenericUtility.isStringEqual(name, "RECORDTYPE")) {
            mRecordTypeEditText.setText(values[1]);
            mRecordTypeCode = values[0].toString();
            mToStatusEditText.setText("");
            mNewStatusCode = "";
            // Listed anew for the record type, none selected: each nonconformity once, or each observation
            mSelectedRecCount = 0;
            mSelectAllButton.setText(GenericUtility.getString("Select All"));
            GetNonconformitiesSuccess(null);

            if (mRecordTypeCode.toUpperCase().equals("NONCONFORMITY")) {
                for (int i = 0; i < mListData.size(); i++) {
                    ((R5NONCONFORMITIES) mListData.get(i)).NCO_RECORDTYPE = "NOCF";
                }
            } else {
                for (int i = 0; i < mListData.size(); i++) {
                    ((R5NONCONFORMITIES) mListData.get(i)).NCO_RECORDTYPE = "NOCO";
                }
            }

        }
        // The picked status is written into every row, selected or not. Selection state is left
        // untouched.
        if (GenericUtility.isStringEqual(name, "NCF_CHANGESTATUS") || (GenericUtility.isStringEqual(name, "NCO_CHANGESTATUS"))) {
            mToStatusEditText.setText(values[1]);
            mNewStatusCode = values[0].toString();

            for (int i = 0; i < mListData.size(); i++) {
                ((R5NONCONFORMITIES) mListData.get(i)).NCO_CHANGESTATUS = mNewStatusCode;
            }

        }
    }

    /**
     * notificationData is never read, which is what lets notifyValueChange pass null to rebuild
     * the list from the cached grid.
     */
    public void GetNonconformitiesSuccess(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        // A missing grid, or a grid without fieldValues, counts as an empty list.
        if (((NonconformityDataController) mDataController).mNonconformityGridData == null || ((NonconformityDataController) mDataController).mNonconformityGridData.fieldValues == null) {
            ShowEmptyMsg(true);
        } else {
            mListData = getListData(((NonconformityDataController) mDataController).mNonconformityGridData);
            if (mListData.size() <= 0) {
                ShowEmptyMsg(true);
            } else {
                // Selection restarts from nothing on each load. For example, 4 rows give
                // ["NO","NO","NO","NO"] with a count of 0, and getView may raise the count again
                // for rows that carry errors.
                mSelectedValuesArray = new ArrayList<>(mListData.size());
                mSelectedRecCount = 0;
                for (int yesIndex = 0; yesIndex < mListData.size(); yesIndex++) {
                    mSelectedValuesArray.add(yesIndex, "NO");
                }
                // Only after a postSync reload: each fault record is checked against every new
                // row, and a row with the same NCO_PK gets the fault's error text. The flag and
                // the list are then reset, so a later plain reload does not reapply old errors.
                if (mUpdatedStatus) {
                    for (int index = 0; index < mFaultRecords.size(); index++) {
                        for (RecordData recData : mListData) {
                            R5NONCONFORMITIES r5NCO = (R5NONCONFORMITIES) recData;
                            if (GenericUtility.isStringEqual(r5NCO.NCO_PK, mFaultRecords.get(index).NCO_PK)) {
                                r5NCO.NCO_ERROR_DESC = mFaultRecords.get(index).NCO_ERROR_DESC;

                            }
                        }
                    }
                    mUpdatedStatus = false;
                    mFaultRecords.clear();
                }
                reloadData();
                ShowEmptyMsg(false);
            }
        }

    }

    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        // The controller puts the fault text under the "fault" key. It is shown as-is in an alert.
        String faultCode = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(faultCode);
    }

    private void reloadData() {
        // A new adapter is built on every reload, using the "NonconformityUpdateStatusListItem"
        // row layout from the screen configuration. Each row's widgets are found through the
        // renderer that the adapter keeps for that row view.
        mAdapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, "NonconformityUpdateStatusListItem", mDataController.mScreenConfig.getScreenConfig()) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                ScreenRenderer localScreenRenderer = mScreenRendererHashMap.get(convertView);
                mErrorLabel = (TextView) localScreenRenderer.getField("ERROR_LABEL");
                mErrorDesc = (TextView) localScreenRenderer.getField("NCO_ERROR_DESC");
                final Button btnSelect = (Button) localScreenRenderer.getField("BTNSELECT");
                btnSelect.setFocusable(false);
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap toggles the row only when both pickers are filled; otherwise
                        // validateFields shows its alert and the selection stays as it was.
                        // Deselecting nulls the row's change fields, and selecting stamps them
                        // from the current pickers.
                        if (validateFields()) {
                            if (position >= 0) {
                                if (GenericUtility.isStringEqual(mSelectedValuesArray.get(position), "YES")) {
                                    mSelectedRecCount--;
                                    mSelectedValuesArray.set(position, "NO");
                                    btnSelect.setBackgroundResource(R.drawable.radio_btn_off);
                                    clearStatusValue((R5NONCONFORMITIES) mListData.get(position), position);
                                } else {
                                    mSelectedRecCount++;
                                    mSelectedValuesArray.set(position, "YES");
                                    btnSelect.setBackgroundResource(R.drawable.radio_btn_on);
                                    updateNewStatus((R5NONCONFORMITIES) mListData.get(position), position);
                                }
                            }
                        }

                        // The label is recomputed after every tap, even a rejected one. For
                        // example, with 3 rows and 2 selected, selecting the third gives 3 == 3,
                        // so the label reads "Cancel All".
                        mListSize = mListData.size();
                        if (mSelectedRecCount == mListSize) {
                            mSelectAllButton.setText(GenericUtility.getString("Cancel All"));
                        } else {
                            mSelectAllButton.setText(GenericUtility.getString("Select All"));
                        }
                    }
                });
                // A row with an error description is forced to "YES" so that it stays selected for
                // a retry. The count rises only if the row was not already "YES". For example, two
                // error rows bound after a reload move the count from 0 to 2. Their error views
                // are shown in red.
                if (!GenericUtility.isEmptyString(((R5NONCONFORMITIES) mListData.get(position)).NCO_ERROR_DESC)) {
                    if (!GenericUtility.isStringEqual(mSelectedValuesArray.get(position), "YES")) {
                        mSelectedRecCount++;
                    }
                    mSelectedValuesArray.set(position, "YES");
                    mIsSelectAll = true;
                    btnSelect.setBackgroundResource(R.drawable.radio_btn_on);
                    mErrorDesc.setVisibility(View.VISIBLE);
                    mErrorLabel.setVisibility(View.VISIBLE);
                    mErrorDesc.setTextColor(Color.RED);
                    mErrorLabel.setTextColor(Color.RED);
                } else {
                    if (mSelectedValuesArray.get(position).equals("NO")) {
                        mIsSelectAll = false;
                    }
                }
                // The button drawable follows this row's own entry in mSelectedValuesArray.
                if (GenericUtility.isStringEqual(mSelectedValuesArray.get(position), "YES")) {
                    btnSelect.setBackgroundResource(R.drawable.radio_btn_on);
                } else {
                    btnSelect.setBackgroundResource(R.drawable.radio_btn_off);
                }
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        // Sets the list height from its items once the adapter is attached.
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
    }

    /**
     * Rows whose header R-status is "C" are skipped, so the list can be shorter than the grid.
     * Example: 5 grid rows with 2 at "C" give 3 list rows. NCF_CODE and NCO_CODE both come from
     * the "nonconformity" column. The grid has a row per observation; with the record type
     * Nonconformity only the first of each nonconformity is listed.
     */
    private ArrayList<RecordData> getListData(GridData gdNonconformity) {
        // One slot per grid row; rows skipped by the filter leave the list shorter.
        ArrayList<RecordData> listData = new ArrayList<>(gdNonconformity.fieldValues.size());
        HashSet<String> listed = new HashSet<>();
        RecordData rdNonconformity;
        String nonconformityCode;
        for (int gridCount = 0; gdNonconformity.fieldValues.size() > gridCount; gridCount++) {
            rdNonconformity = new R5NONCONFORMITIES();
            nonconformityCode = gdNonconformity.getFieldAsString("headerRstatus", gridCount);
            // nonconformityCode holds the header R-status here. When the type is "NONCONFORMITY",
            // listed.add returns false for a code already seen, so repeats are dropped; for
            // example, codes A, A, B give A, B. For any other type, including a null
            // mRecordTypeCode before a pick, the short-circuit skips listed and every row that is
            // not "C" is kept.
            if (!nonconformityCode.equals("C") && (!"NONCONFORMITY".equalsIgnoreCase(mRecordTypeCode)
                    || listed.add(gdNonconformity.getFieldAsString("nonconformity", gridCount)))) {
                ((R5NONCONFORMITIES) rdNonconformity).NCF_CODE = gdNonconformity.getFieldAsString("nonconformity", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_CODE = gdNonconformity.getFieldAsString("nonconformity", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_DESC = gdNonconformity.getFieldAsString("description", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_ORG = gdNonconformity.getFieldAsString("organization", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_OBJECT = gdNonconformity.getFieldAsString("equipment", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_OBJECT_ORG = gdNonconformity.getFieldAsString("equipmentorg", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_OBJECT_DESC = gdNonconformity.getFieldAsString("equipmentdesc", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_NCTTYPE = gdNonconformity.getFieldAsString("type", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_NCTTYPE_DESC = gdNonconformity.getFieldAsString("typedesc", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_PK = gdNonconformity.getFieldAsString("nonconformitypk", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_OBSERVATION = gdNonconformity.getFieldAsNumber("observation", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_STATUS = gdNonconformity.getFieldAsString("status", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_STATUS_DESC = gdNonconformity.getFieldAsString("status_display", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_RSTATUS = gdNonconformity.getFieldAsString("status", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_SEVERITY = gdNonconformity.getFieldAsString("severity", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCO_SEVERITY_DESC = gdNonconformity.getFieldAsString("severity_display", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_STATUS = gdNonconformity.getFieldAsString("headerstatus", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_STATUS_DESC = gdNonconformity.getFieldAsString("headerstatus_display", gridCount);
                ((R5NONCONFORMITIES) rdNonconformity).NCF_RSTATUS = gdNonconformity.getFieldAsString("headerRstatus", gridCount);

                listData.add(rdNonconformity);
            }
        }

        return listData;
    }

    /**
     * Switches between the list and the empty label and turns the Update, Select All and both LOV
     * buttons on or off together. An empty result therefore also blocks changing the record type
     * through its button.
     */
    private void ShowEmptyMsg(boolean isEmpty) {
        if (isEmpty) {
            mListView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
            mUpdateButton.setEnabled(false);
            mSelectAllButton.setEnabled(false);
            vRecordTypeLovButton.setEnabled(false);
            vToStatusLovButton.setEnabled(false);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
            mUpdateButton.setEnabled(true);
            mSelectAllButton.setEnabled(true);
            vRecordTypeLovButton.setEnabled(true);
            vToStatusLovButton.setEnabled(true);
        }
    }

    /**
     * If every row is already selected, everything is cleared; otherwise, whether none or some are
     * selected, every row is selected. For example, 5 rows with 2 selected become 5 "YES" with a
     * count of 5 and the label "Cancel All". notifyDataSetChanged then rebinds the rows so their
     * drawables follow the array.
     */
    public void selectAllPressed() {
        if (validateFields()) {
            mListSize = mListData.size();
            int i = 0;
            if (mListSize == mSelectedRecCount) {
                while (i < mListSize) {
                    mSelectedValuesArray.set(i, "NO");
                    clearStatusValue((R5NONCONFORMITIES) mListData.get(i), i);
                    i++;
                }

                mIsSelectAll = false;
                mSelectedRecCount = 0;
                mSelectAllButton.setText(GenericUtility.getString("Select All"));
            } else {
                while (i < mListSize) {
                    mSelectedValuesArray.set(i, "YES");
                    updateNewStatus((R5NONCONFORMITIES) mListData.get(i), i);
                    i++;
                }
                mIsSelectAll = true;
                mSelectedRecCount = mListSize;
                mSelectAllButton.setText(GenericUtility.getString("Cancel All"));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stamps NOCF or NOCO only while a record type is shown, and copies the status only when one
     * is chosen. The same object is put back at pos, so the list keeps its order.
     */
    private void updateNewStatus(R5NONCONFORMITIES nonconformObservations, int pos) {
        if (!GenericUtility.isStringBlank(mRecordTypeEditText.getText())) {
            if (mRecordTypeCode.toUpperCase().equals("NONCONFORMITY")) {
                nonconformObservations.NCO_RECORDTYPE = "NOCF";
            } else {
                nonconformObservations.NCO_RECORDTYPE = "NOCO";
            }
            if (!GenericUtility.isStringBlank(mNewStatusCode)) {
                nonconformObservations.NCO_CHANGESTATUS = String.valueOf(mNewStatusCode);
            }
        }
        mListData.set(pos, nonconformObservations);
    }

    /**
     * Nulls both change fields so that an unselected row carries no pending change.
     */
    private void clearStatusValue(R5NONCONFORMITIES nonconformObservations, int pos) {
        nonconformObservations.NCO_RECORDTYPE = null;
        nonconformObservations.NCO_CHANGESTATUS = null;
        mListData.set(pos, nonconformObservations);
    }

    /**
     * Record Type is checked before To Status, so at most one alert is shown per call.
     */
    private Boolean validateFields() {
        if (GenericUtility.isStringBlank(mRecordTypeEditText.getText().toString())) {
            String msg = GenericUtility.getString("Select Record Type.");
            Utility.currentActivity.showAlertBox(msg);
            return false;
        } else if (GenericUtility.isStringBlank(mToStatusEditText.getText().toString())) {
            String msg = GenericUtility.getString("Select To Status.");
            Utility.currentActivity.showAlertBox(msg);
            return false;
        }
        return true;
    }


    /**
     * First clears every row's error text, selected or not. Each "YES" row is then passed to
     * validateUpdateStatus: a false result tags the row with mFaultMessage and adds it to
     * mFaultRecords, and a true result counts it. For example, 3 selected rows with 1 failure
     * leave mUpdatedRecords at 2 and one fault record. reloadData then shows the errors.
     */
    public void updateStatus() {
        if (validateFields()) {
            if (mSelectedRecCount > 0) {
                mFaultRecords.clear();
                mUpdatedRecords = 0;
                for (int pos = 0; pos < mListData.size(); pos++) {
                    ((R5NONCONFORMITIES) mListData.get(pos)).NCO_ERROR_DESC = null;
                    if (GenericUtility.isStringEqual(mSelectedValuesArray.get(pos), "YES")) {
                        if (!((NonconformityDataController) mDataController).validateUpdateStatus((R5NONCONFORMITIES) mListData.get(pos))) {
                            ((R5NONCONFORMITIES) mListData.get(pos)).NCO_ERROR_DESC = mFaultMessage;
                            mFaultRecords.add((R5NONCONFORMITIES) mListData.get(pos));
                        } else
                            mUpdatedRecords++;
                    }
                }
                reloadData();
            } else {
                String msg = GenericUtility.getString("You must select a record before performing this action.");
                Utility.currentActivity.showAlertBox(msg);
            }
        }
    }

    /**
     * Writes the chosen status into the controller's mRecordValue, looking up the R-code and
     * description under "NCST" for a nonconformity or "NOST" for an observation. It then calls
     * updateNonconformity or updateObservation, and shows progress while that runs.
     */
    public void GetNonconformityObservationSuccess(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mNonconformObservations = ((NonconformityDataController) mDataController).mRecordValue;
        if (mRecordTypeCode.toUpperCase().equals("NONCONFORMITY")) {
            ((NonconformityDataController) mDataController).mRecordValue.NCF_STATUS = mNewStatusCode;
            ((NonconformityDataController) mDataController).mRecordValue.NCF_RSTATUS = GenericUtility.getRCode("NCST", mNewStatusCode);
            ((NonconformityDataController) mDataController).mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mNewStatusCode);
            ((NonconformityDataController) mDataController).updateNonconformity();
        } else {
            ((NonconformityDataController) mDataController).mRecordValue.NCO_STATUS = mNewStatusCode;
            ((NonconformityDataController) mDataController).mRecordValue.NCO_RSTATUS = GenericUtility.getRCode("NOST", mNewStatusCode);
            ((NonconformityDataController) mDataController).mRecordValue.NCO_STATUS_DESC = GenericUtility.getUCodeDesc("NOST", mNewStatusCode);
            ((NonconformityDataController) mDataController).updateObservation();
        }
        Utility.currentActivity.showHideProgress(true);
    }

    public void ValidateUpdateStatusFailed(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        // Only stores the text; updateStatus places it on the failing row.
        mFaultMessage = (String) notificationData.userInfo.get("fault");
    }

    public void SyncNonconformityObservation(NotificationData notificationData) {
        // A nonconformity sync and an observation sync both count down through postSync.
        postSync();
    }

    /**
     * Each completed sync counts mUpdatedRecords down by one. With no faulty rows, the last sync
     * to finish closes the activity and refreshes the list panel. With faulty rows, nothing
     * happens until the count reaches zero. Then the list is fetched again with mUpdatedStatus
     * set, so the errors can be put back on the fresh rows. Example: 3 rows selected and 1 fails
     * validation, so mUpdatedRecords is 2; after the second sync it is 0 and the reload starts.
     */
    public void postSync() {
        mUpdatedRecords--;
        Utility.currentActivity.showHideProgress(false);
        if (mFaultRecords.size() == 0 && mUpdatedRecords == 0) {
            getActivity().finish();
            panelToRefresh(NONCONFORMITY_LIST_FRAGMENT);
        } else {
            if (mUpdatedRecords == 0) {
                mUpdatedStatus = true;
                ((NonconformityDataController) mDataController).getWONonconformities(mEvents.EVT_CODE, GenericUtility.getSessionData().getLogInUser().getLoginOrg());

            }
        }
    }

    public void SyncObservation(NotificationData notificationData) {
        postSync();
    }
}
