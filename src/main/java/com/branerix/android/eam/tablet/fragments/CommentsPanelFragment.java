/*
 * Shows the comments (R5ADDETAILS records) attached to one record and opens EAMBaseDialogActivity
 * with "CommentsEditFragment" to view, edit or add one. onCreateView renders the
 * "CommentsListPanel" layout, sets the add button from intent flags, then calls setViewData.
 * setViewData builds a comment key in getR5ADDETAILS from the SCREEN_NAME extra and hands it to a
 * CommentsDataController, which reports back to this fragment as its observer. ShowList binds
 * whatever list it is given and decides the add button's final state. In record-view mode the
 * comments come from the RECORD_DATA extra and are edited locally, and the close button returns
 * the list to the observer; setOpenedFromRecordView must be called before onCreateView, because
 * onCreateView reads the flag.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.CommentListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class CommentsPanelFragment extends BasePanelViewFragment
{


    /**
     * Text shown in the label made by createEmptyListLabel when showMessageIfEmptyList finds no
     * rows.
     */
    protected final String mListViewNoRecords = "No Comments";
    private Button mBtnAdd;
    protected R5EVENTS mR5EVENTS = null;
    protected R5ACTIVITIES mR5ACTIVITIES = null;
    protected R5ADDETAILS mR5ADDETAILS = null;
    protected R5NONCONFORMITIES mR5NONCONFORMITIES = null;
    protected R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
    protected String mPageTitle = "Comments";
    /**
     * Protected, so a caller can preset it before onCreateView; it hides the add button and is
     * sent to the edit dialog as HIDE_SAVE_BUTTON.
     */
    protected Boolean mHideAddCommentButton = Boolean.FALSE;
    protected Boolean mShowCloseButton = Boolean.FALSE;
    protected CommentsDataController mDataController = null;
    /**
     * In normal mode it is filled from the SCREEN_NAME extra inside getR5ADDETAILS, so it is null
     * until setViewData has run.
     */
    public String mScreenName;
    protected R5PERMITTOWORK mR5PERMITTOWORK= null;
    protected R5MOBILENOTEBOOKS mR5MOBILENOTEBOOKS= null;
    protected R5PERMITTOWORKLOTO mR5PERMITTOWORKLOTO= null;
    /**
     * This flag and the next choose which LOTO key getR5ADDETAILS builds for "WCLOTO"; either one
     * also makes the view read-only.
     */
    protected Boolean mSelectIsolationPointPanelFragment = Boolean.FALSE;
    protected Boolean mSelectIsolationMethodPanelFragment = Boolean.FALSE;
    private R5OBJECTS mR5OBJECTS = null;
    private Boolean mEquipmentHistoryFlag = Boolean.FALSE;
    private Boolean mEquipNonconformityFlag = Boolean.FALSE;
    private Boolean mOpenedFromRecordView = Boolean.FALSE;
    /**
     * Holds the comments only in record-view mode; the local add, update and delete methods change
     * it, and it is sent back to the observer on close.
     */
    private ArrayList<Object> mRecordViewCommentList = new ArrayList<Object>();
    private Boolean mReadOnlyView = Boolean.FALSE;
    private CommentIsolationMethodPanelFragment mCommentIsolationMethodPanelFragment;
    private CommentIsolationPointPanelFragment mCommentIsolationPointPanelFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        RecordData rec = new RecordData();

        // Creates mScreenRenderer and the title label, which getR5ADDETAILS relies on, so this
        // call must come before setViewData.
        View rootView = getDefaultRootView(inflater, container, mPageTitle,
                "CommentsListPanel", rec, this);
        mListView = (ListView) mScreenRenderer.getField("COMMENTS_LIST");
        mBtnAdd = (Button) mScreenRenderer.getField("ADDBUTTON");

        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.ibClose);
        showCloseButton(ibClose);

        createEmptyListLabel(mListViewNoRecords);
        // getBooleanExtra returns a primitive; the cast only boxes it into the Boolean field.
        mEquipmentHistoryFlag = (Boolean) getActivity().getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false);
        mReadOnlyView = (Boolean) getActivity().getIntent().getBooleanExtra(Constants.READY_ONLY_VIEW, false);
        // Equipment history without GOTOWORKORDER also sets mHideAddCommentButton, so any comment
        // opened from the list gets HIDE_SAVE_BUTTON true.
        if (mEquipmentHistoryFlag && !getActivity().getIntent().getBooleanExtra("GOTOWORKORDER", false)) {
            mHideAddCommentButton = Boolean.TRUE;
            mBtnAdd.setVisibility(View.GONE);
        } else {
            if (mReadOnlyView) {
                mBtnAdd.setVisibility(View.GONE);
            } else if (mHideAddCommentButton) {
                mBtnAdd.setVisibility(View.GONE);
            } else {
                mHideAddCommentButton = Boolean.FALSE;
                mBtnAdd.setVisibility(View.VISIBLE);
            }
        }

        // Disable adding comments when opened from a work order
        Boolean bfromWO = (Boolean) getActivity().getIntent()
                .getBooleanExtra("FROMWO", false);
        // Only greys out and disables the button here; ShowList also skips the row click listener
        // when FROMWO is set, so rows cannot be opened either.
        if (bfromWO) {
            mBtnAdd.setEnabled(false);
            mBtnAdd.setBackgroundColor(Color.GRAY);
        }

        // Runs after the visibility rules above, so any read-only state that getR5ADDETAILS sets
        // takes effect only when ShowList re-checks the button.
        setViewData();
        return rootView;
    }

    private void setViewData()
    {
        // getR5ADDETAILS has to run first, because in normal mode it assigns mScreenName, which
        // the branches below test.
        mDataController = new CommentsDataController(getR5ADDETAILS());
        mDataController.observer = this;

        // Both isolation panels get this fragment as their observer, so they can report back to
        // this panel.
        mCommentIsolationMethodPanelFragment = new CommentIsolationMethodPanelFragment();
        mCommentIsolationMethodPanelFragment.observer = this;

        mCommentIsolationPointPanelFragment = new CommentIsolationPointPanelFragment();
        mCommentIsolationPointPanelFragment.observer = this;

        // "BCOPCL" is tested before the record-view flag, so operator checklists always load
        // through getComplexComments, even in record-view mode.
        if ("BCOPCL".equalsIgnoreCase(mScreenName))
        {
            mDataController.mIsOperatorChecklist = Boolean.TRUE;
            mDataController.getComplexComments();
        }
        else if (!mOpenedFromRecordView)
        {
            if ("WCLOTO".equalsIgnoreCase(mScreenName))
            {
                // Marks the controller for LOTO comments before loading; for every screen other
                // than "BCOPCL" the load goes through getComments.
                mDataController.mIsLotoComments = Boolean.TRUE;
            }
            mDataController.getComments();
        }
        else
        {

            // Record-view mode loads nothing through the controller; the list comes only from the
            // serialized RecordData in the intent.
            RecordData record = (RecordData) getActivity().getIntent().getSerializableExtra("RECORD_DATA");

            ArrayList comments = record.COMMENTLIST;
            // Copies the elements into this fragment's own list, so local adds and removals leave
            // record.COMMENTLIST untouched.
            for (int index = 0; index < comments.size(); index++)
            {
                mRecordViewCommentList.add(comments.get(index));
            }
            // An empty NotificationData is enough, because ShowList ignores its userInfo in
            // record-view mode.
            NotificationData data = new NotificationData();
            ShowList(data);
        }

    }

    private void showCloseButton(ImageButton ibClose)
    {

        // Either flag shows the button; a record-view close also sends the edited comment list
        // back.
        if (mShowCloseButton || mOpenedFromRecordView)
        {
            ibClose.setVisibility(View.VISIBLE);
            ibClose.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {

                    // The activity is finished first, and then the observer receives the local
                    // list under "COMMENTLIST" with the refreshRVComment type.
                    getActivity().finish();
                    if(mOpenedFromRecordView){
                        HashMap<String, Object> mapBundle = new HashMap<String, Object>();
                        mapBundle.put("COMMENTLIST", mRecordViewCommentList);
                        GenericUtility.notify(observer, mapBundle, NotificationType.refreshRVComment);
                    }

                }
            });
        }
        else
        {
            ibClose.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the R5ADDETAILS key that selects which comments to load or add, and stores it in
     * mR5ADDETAILS; addComments calls it again, so the intent extras are re-read each time.
     */
    protected R5ADDETAILS getR5ADDETAILS()
    {
        if(mOpenedFromRecordView){
            // Record-view keys come entirely from CommentsDataController.getDefaultR5ADDETAILS and
            // the intent; mScreenName and the entity objects are not set on this path.
            mR5ADDETAILS = new CommentsDataController(getActivity().getIntent()).getDefaultR5ADDETAILS(getActivity().getIntent());
        }
        else{

            mR5ADDETAILS = new R5ADDETAILS();

            String screenName = getActivity().getIntent().getStringExtra("SCREEN_NAME");
            mScreenName = screenName;
            // If the screen name matches none of the branches, the key keeps reference "EVNT" with
            // a null code.
            String entityReference = "EVNT";
            String entityCode = null;
            if ("WCJOBS".equalsIgnoreCase(screenName))
            {
                mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
                entityCode = mR5EVENTS.EVT_CODE;
                entityReference = "EVNT";
            }
            else if ("WCACTJ".equalsIgnoreCase(screenName))
            {
                mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
                mR5ACTIVITIES = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
                // An activity key joins work order and activity, e.g. EVT_CODE "W1" and ACT_ACT
                // "10" give "W1#10".
                entityCode = mR5EVENTS.EVT_CODE + "#" + mR5ACTIVITIES.ACT_ACT;
                entityReference = "EVNT";
            }
            else if ("OCOBJA".equalsIgnoreCase(screenName))
            {
                mR5OBJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
                String ob_obrtType = mR5OBJECTS.OBJ_OBRTYPE;
                // OBJ_OBRTYPE "L" gives reference "LOC", any other value gives "OBJ"; the code is
                // always OBJ_CODE#OBJ_ORG.
                if(GenericUtility.isStringEqual("L", ob_obrtType)){
                    entityReference = "LOC";
                }
                else{
                    entityReference = "OBJ";
                }
                entityCode = mR5OBJECTS.OBJ_CODE + "#" + mR5OBJECTS.OBJ_ORG;
            }
            else if ("WCNOCF".equalsIgnoreCase(screenName))
            {
                mTitleLabel.setText(GenericUtility.getString("Observation Comments"));
                mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
                R5NONCONFORMITIES mr5nonconformityobervation = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
                mR5NONCONFORMITIES = mr5nonconformityobervation;
                entityCode = mR5NONCONFORMITIES.NCO_PK;
                // The Boolean is null-checked before unboxing; when it is true the add button is
                // hidden and the view becomes read-only.
                if (mR5NONCONFORMITIES.isWOObservation != null && mR5NONCONFORMITIES.isWOObservation) {
                    mBtnAdd.setVisibility(View.GONE);
                    mReadOnlyView = Boolean.TRUE;
                }
                entityReference = "NOCO";
            }
            else if ("OCNOCF".equalsIgnoreCase(screenName))
            {
                mR5NONCONFORMITIES = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
                mR5OBJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
                Boolean readOnlyView =  (Boolean) getActivity().getIntent().getBooleanExtra(Constants.READY_ONLY_VIEW, false);
                // The default is true, so when the extra is missing the "NOCO" key built from
                // NCO_PK is used.
                mEquipNonconformityFlag = (Boolean) getActivity().getIntent().getBooleanExtra("EQUIPNONCONFORMITYFLAG", true);
                if (mEquipNonconformityFlag) {
                    entityCode = mR5NONCONFORMITIES.NCO_PK;
                    entityReference = "NOCO";
                    mTitleLabel.setText(GenericUtility.getString("Observation Comments"));
                }
                else {
                    entityCode = mR5NONCONFORMITIES.NCF_CODE;
                    entityReference = "NOCF";
                }
                // This title is set after the one in the branch above, so it wins when an object
                // is present and the view is read-only.
                if (mR5OBJECTS != null && readOnlyView) {
                    mTitleLabel.setText(GenericUtility.getString("Nonconformity Comments"));
                }
            }
            else if ("WCPMTW".equalsIgnoreCase(screenName))
            {
                mR5PERMITTOWORK = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
                entityCode = mR5PERMITTOWORK.PTW_CODE;
                entityReference = "PTW";
            }
            else if ("WCLOTO".equalsIgnoreCase(screenName))
            {
                // The permit comes from the session, not from the intent; only the LOTO line is
                // read from the extras.
                mR5PERMITTOWORK = GenericUtility.getSessionData().getR5PermitToWork();
                mR5PERMITTOWORKLOTO = (R5PERMITTOWORKLOTO) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
                if (mSelectIsolationPointPanelFragment) {
                    mReadOnlyView = Boolean.TRUE;
                    mTitleLabel.setText(GenericUtility.getString("Isolation Point Comments"));
                    // A missing revision becomes "0", e.g. point "P1", org "O1" and a null
                    // revision give "P1#O1#0".
                    entityCode = mR5PERMITTOWORKLOTO.PWL_ISOLATIONPOINT + "#" + mR5PERMITTOWORKLOTO.PWL_ISOLATIONPOINT_ORG + "#" + (mR5PERMITTOWORKLOTO.PWL_ISOLATIONPOINTREV != null ? mR5PERMITTOWORKLOTO.PWL_ISOLATIONPOINTREV : "0");
                    entityReference = "ILPO";
                } else if (mSelectIsolationMethodPanelFragment) {
                    mReadOnlyView = Boolean.TRUE;
                    mTitleLabel.setText(GenericUtility.getString("Isolation Method Comments"));
                    entityCode = mR5PERMITTOWORKLOTO.PWL_ISOLATIONMETHOD + "#" + (mR5PERMITTOWORKLOTO.PWL_ISOLATIONMETHODREV != null ? mR5PERMITTOWORKLOTO.PWL_ISOLATIONMETHODREV : "0");
                    entityReference = "TASK";
                } else {
                    // When neither isolation panel is selected, the comments belong to the LOTO
                    // line itself, keyed by PWL_PK.
                    entityCode = mR5PERMITTOWORKLOTO.PWL_PK;
                    entityReference = "LTPW";
                }
            }
            else if ("OCMNBK".equalsIgnoreCase(screenName))
            {
                mR5MOBILENOTEBOOKS = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
                entityCode = mR5MOBILENOTEBOOKS.MNB_CODE;
                entityReference = "MNBK";
            }

            // Falls back to the raw reference for ADD_ENTITY when getEntity returns a blank
            // string.
            String entity = GenericUtility.getEntity(entityReference);


            mR5ADDETAILS.ADD_RENTITY = entityReference;
            mR5ADDETAILS.ADD_CODE = entityCode;
            // ADD_TYPE and ADD_RTYPE are set to "*" for every screen.
            mR5ADDETAILS.ADD_TYPE = "*";
            mR5ADDETAILS.ADD_RTYPE = "*";
            mR5ADDETAILS.ADD_ENTITY = GenericUtility.isStringBlank(entity) ?  entityReference : entity;
        }
        return mR5ADDETAILS;
    }

    /**
     * Binds the list to the adapter, wires row clicks to the edit dialog, re-applies the
     * add-button rules and toggles the empty label; in normal mode it expects the rows under
     * userInfo "data".
     */
    public void ShowList(NotificationData data)
    {
        
        ArrayList<Object> vListData;

        if(mOpenedFromRecordView){
            vListData = mRecordViewCommentList;
        }
        else{
            // An unchecked cast; every row is later cast to R5ADDETAILS, so the list must hold
            // only those.
            vListData = (ArrayList<Object>) data.userInfo.get("data");
        }

        CommentListViewAdapter listViewAdapter = new CommentListViewAdapter(getActivity(), vListData);
        mListView.setAdapter(listViewAdapter);
        Boolean bfromWO = getActivity().getIntent().getBooleanExtra("FROMWO",false);
        // Under FROMWO no click listener is set, so rows stay display-only.
        if (!bfromWO) {

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    if (position >= 0) {
                        R5ADDETAILS commentswithselected = (R5ADDETAILS) vListData.get(position);

                        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
                        // All held entity objects go in the intent, and those this screen never
                        // set are simply null.
                        intent.putExtra("R5EVENTS", mR5EVENTS);
                        intent.putExtra("R5ACTIVITIES", mR5ACTIVITIES);
                        intent.putExtra("R5OBJECTS", mR5OBJECTS);
                        intent.putExtra("R5NONCONFORMOBSERVATIONS", mR5NONCONFORMITIES);
                        intent.putExtra("R5PERMITTOWORK", mR5PERMITTOWORK);
                        intent.putExtra("R5MOBILENOTEBOOKS", mR5MOBILENOTEBOOKS);
                        intent.putExtra("SCREEN_NAME", mScreenName);
                        intent.putExtra("IS_ADD_MODE", Boolean.FALSE);

                        if ("BCOPCL".equalsIgnoreCase(mScreenName))
                        {
                            // In connected operator-checklist mode the selected comment travels
                            // through SessionData instead of the intent extra.
                            if (Flags.OPCHKCONNECTEDMODE) {
                                SessionData sessionData = GenericUtility.getSessionData();
                                sessionData.setR5AddDetails(commentswithselected);
                            } else {
                                intent.putExtra("R5ADDETAILS", commentswithselected);
                            }
                            intent.putExtra("HIDE_SAVE_BUTTON", mHideAddCommentButton);
                        }
                        else if ("WCLOTO".equalsIgnoreCase(mScreenName))
                        {
                            SessionData sessionData = GenericUtility.getSessionData();
                            sessionData.setR5AddDetails(commentswithselected);
                            // Sets a static flag that persists after this dialog, and the comment
                            // is passed only through SessionData.
                            Flags.LOTOCHKCONNECTEDMODE = true;
                            intent.putExtra("IS_LOTOCOMMENT", Boolean.TRUE);
                            intent.putExtra("HIDE_SAVE_BUTTON", mHideAddCommentButton);

                        }
                        else
                        {
                            intent.putExtra("R5ADDETAILS", commentswithselected);
                            intent.putExtra("HIDE_SAVE_BUTTON", mHideAddCommentButton);
                        }

                        intent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
                        intent.putExtra("FROM_RECORD_VIEW", mOpenedFromRecordView);
                        intent.putExtra(Constants.READY_ONLY_VIEW, mReadOnlyView);
                        startActivity(intent);
                    }

                }
            });
        }
        // Button visibility is decided again on every redraw, because getR5ADDETAILS can switch to
        // read-only after onCreateView has run.
        if (mEquipmentHistoryFlag && !getActivity().getIntent().getBooleanExtra("GOTOWORKORDER", false)) {
            mBtnAdd.setVisibility(View.GONE);
        }
        else {
            if (mReadOnlyView) {
                mBtnAdd.setVisibility(View.GONE);
            } else if (GenericUtility.isStringEqual("WCACTJ", mScreenName) && !mHideAddCommentButton) {
                Boolean flag;
                if (vListData != null && vListData.size() > 0) {
                    flag = Boolean.TRUE;
                } else {
                    flag = Boolean.FALSE;
                }
                mBtnAdd.setVisibility(flag ? View.GONE : View.VISIBLE);
            }
            else if (GenericUtility.isStringEqual("BCOPCL", mScreenName))
            {
                mBtnAdd.setVisibility(View.GONE);
            }
        }
        // The list must not be null, because showMessageIfEmptyList reads its size directly.
        showMessageIfEmptyList(vListData);
        // The record-view flag is passed to the height helper, so that mode is sized differently.
        if(mOpenedFromRecordView)
            ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView, true);
        else
            ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView, false);
    }


    private void showMessageIfEmptyList(ArrayList<Object> list)
    {
        Boolean isEmpty = list.size() == 0;
        // The list and the empty label are shown in turn, so exactly one of them is visible.
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyListLabel.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

    }

    /**
     * Checks insert permission for the current screen and opens the editor in add mode with a
     * fresh key; a refusal shows the builder's message in an alert and opens nothing.
     */
    public void addComments()
    {
        mR5ADDETAILS = getR5ADDETAILS();
        if(mOpenedFromRecordView){
            // A local comment needs its own line number because it is not saved through the
            // controller at this point.
            mR5ADDETAILS.ADD_LINE = getCommentAddLine();
        }
        StringBuilder builder = new StringBuilder();
        // Starts as true, so screens without a permission branch, such as "BCOPCL", go straight to
        // the editor.
        Boolean flag = Boolean.TRUE;
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);

        intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
        intent.putExtra("FRAGMENT_TAG", "CommentsEditFragment");
        intent.putExtra("FROM_RECORD_VIEW", mOpenedFromRecordView);

        if ("WCJOBS".equalsIgnoreCase(mScreenName))
        {
            WorkOrderPermissionController woController = new WorkOrderPermissionController(mR5EVENTS);
            flag = woController.canInsert("WCCOMM", builder);
            intent.putExtra("R5EVENTS", mR5EVENTS);
        }
        else if ("WCACTJ".equalsIgnoreCase(mScreenName))
        {

            ActivityPermissionController actController = new ActivityPermissionController(mR5EVENTS, mR5ACTIVITIES);

            // When enableFeatureForVersion("11.6") is true, permission is checked with a tab-level
            // insert code; otherwise the older check is used.
            if(GenericUtility.enableFeatureForVersion("11.6")){
                flag = actController.canTabInsert("ACM", "WCJOBS", builder);
            }
            else{
                flag = actController.canUpdate("WCACTJ", builder);
            }

            intent.putExtra("R5EVENTS", mR5EVENTS);
            intent.putExtra("R5ACTIVITIES", mR5ACTIVITIES);
        }

        else if ("OCOBJA".equalsIgnoreCase(mScreenName))
        {
            EquipmentPermissionController equController = new EquipmentPermissionController(mR5OBJECTS);
            if(GenericUtility.enableFeatureForVersion("11.6")) {
                flag = equController.canTabInsert("CMT", "OCOBJA", builder);
            }
            else {
                flag = equController.canInsert("OCCOMM", builder);
            }

            intent.putExtra("R5OBJECTS", mR5OBJECTS);
        }
        else if ("WCNOCF".equalsIgnoreCase(mScreenName))
        {
            NonconformityPermissionController ncController = new NonconformityPermissionController(mR5EVENTS,
                    mR5OBJECTS, mR5NONCONFORMITIES);
            flag = ncController.canTabInsert("NCM", "WCJOBS", builder);
            intent.putExtra("R5NONCONFORMOBSERVATIONS", mR5NONCONFORMITIES);
            intent.putExtra("R5EVENTS", mR5EVENTS);
        }
        else if ("OCNOCF".equalsIgnoreCase(mScreenName))
        {
            NonconformityPermissionController ncController = new NonconformityPermissionController(mR5EVENTS,
                    mR5OBJECTS, mR5NONCONFORMITIES);
            flag = ncController.canTabInsert("NOC", "OCOBJA", builder);
            intent.putExtra("R5NONCONFORMOBSERVATIONS", mR5NONCONFORMITIES);
            intent.putExtra("R5OBJECTS", mR5OBJECTS);
        }
        else if ("WCPMTW".equalsIgnoreCase(mScreenName))
        {
            PermitToWorkPermissionController ptwController = new PermitToWorkPermissionController(mR5PERMITTOWORK);

            if(GenericUtility.enableFeatureForVersion("11.6")) {
                flag = ptwController.canInsertComment("WCPMTW", builder);
            }
            else{
                flag = ptwController.canInsertComment("WCPMTW", builder );
            }
            intent.putExtra("R5PERMITTOWORK", mR5PERMITTOWORK);
        }
        else if ("WCLOTO".equalsIgnoreCase(mScreenName))
        {
            // Both the permit and the LOTO line are taken from the SessionData singleton rather
            // than from this fragment's fields.
            PermitToWorkLotoPermissionController book = new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(), SessionData.getInstance().getR5PermitToWorkLOTO());
            if(GenericUtility.enableFeatureForVersion("11.6")) {
                flag = book.canTabInsert("LCM", "WCPMTW", builder);
            }
            else{
                flag = book.canInsertComment("WCLOTO", builder);
            }
            // Only LOTO comments get a language, taken from the logged-in user.
            mR5ADDETAILS.ADD_LANG = SessionData.getInstance().getLogInUser().getLang();
            intent.putExtra("IS_LOTOCOMMENT", Boolean.TRUE);
        }
        else if ("OCMNBK".equalsIgnoreCase(mScreenName))
        {
            PermissionsController controller = new PermissionsController();

            if(!GenericUtility.enableFeatureForVersion("11.6")) {
                flag = controller.canUpdate("OCMNBK", builder);
            }
            else{
                flag = controller.canTabInsert("CMT", "OCMNBK", builder);
            }
            intent.putExtra("R5MOBILENOTEBOOKS", mR5MOBILENOTEBOOKS);
        }

        // A denial returns before the key is attached, so the builder's text is the only feedback.
        if(!flag){
            DialogUtility.showAlertDialog(getView(), builder.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
            return;
        }

        intent.putExtra("R5ADDETAILS", mR5ADDETAILS);
        startActivity(intent);
    }

    @Override
    public void refreshPanel() {
        // The SCREEN_NAME extra must be present, because equals is called on it directly.
        if (getActivity().getIntent().getStringExtra("SCREEN_NAME").equals("WCLOTO")) {
            // For LOTO the key and the controller are rebuilt, so a changed session permit or
            // intent line is picked up.
            setViewData();
        }
        // The button is hidden before the reload; ShowList shows it again if the reloaded list is
        // empty.
        if ((GenericUtility.isStringEqual("WCACTJ", mScreenName)) && !(mHideAddCommentButton)) {
            mBtnAdd.setVisibility(View.GONE);
        }
        mDataController.getComments();
    }

    /**
     * Must be set before onCreateView, because onCreateView, setViewData and getR5ADDETAILS all
     * branch on it.
     */
    public void setOpenedFromRecordView(Boolean openedFromRecordView) {
        mOpenedFromRecordView = openedFromRecordView;
    }

    /**
     * The only notification type; it tells the observer that the close button has returned the
     * edited record-view list.
     */
    public enum NotificationType {
        refreshRVComment
    }

    /**
     * The list is recreated if null, then the whole list is rebound through ShowList.
     */
    public void addRVComment(R5ADDETAILS comment){
        if(mRecordViewCommentList != null){
            mRecordViewCommentList.add(comment);
        }
        else{
            mRecordViewCommentList = new ArrayList<Object>();
            mRecordViewCommentList.add(comment);
        }
        ShowList(new NotificationData());
    }

    /**
     * Replaces the first element equal to the argument by R5ADDETAILS.equals; with no match the
     * list is unchanged but is still redrawn.
     */
    public void updateRVComment(R5ADDETAILS comment){
        if(mRecordViewCommentList.size() > 0)
        {
            for(ListIterator<Object> iter = mRecordViewCommentList.listIterator(); iter.hasNext();){
                R5ADDETAILS objectTemp = (R5ADDETAILS)iter.next();
                if(objectTemp.equals(comment)){
                    iter.set(comment);
                    break;
                }
            }
        }
        ShowList(new NotificationData());
    }

    public void deleteRVComment(R5ADDETAILS comment){
        if(mRecordViewCommentList.size() > 0)
        {
            // Removing through the iterator avoids a concurrent modification error, and the break
            // limits removal to the first match.
            for(ListIterator<Object> iter = mRecordViewCommentList.listIterator(); iter.hasNext();){
                R5ADDETAILS objectTemp = (R5ADDETAILS)iter.next();
                if(objectTemp.equals(comment)){
                    iter.remove();
                    break;
                }
            }
        }
        ShowList(new NotificationData());
    }

    // Next comment line number: highest existing line plus 10
    private String getCommentAddLine()
    {
        // Starting at 0 means an empty list, or one with only blank line numbers, yields "10".
        int value = 0;
        for (int i = 0; i < mRecordViewCommentList.size(); i++) {
            R5ADDETAILS details = (R5ADDETAILS) mRecordViewCommentList.get(i);
            String lineNo = details.ADD_LINE;
            if (!GenericUtility.isStringBlank(lineNo)) {
                // A non-blank value must be numeric, or parseLong throws NumberFormatException;
                // e.g. lines "10", "30" and "" give a maximum of 30 and a result of "40".
                long temp = Long.parseLong(lineNo);
                if (temp > value) {
                    value = (int) temp;
                }
            }
        }
        value += 10;
        return String.valueOf(value);
    }

}
