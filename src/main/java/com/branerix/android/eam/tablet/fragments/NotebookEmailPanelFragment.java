/*
 * Shows the email recipients of one mobile notebook as a list panel and opens dialogs to add, edit
 * or resend them. onCreateView reads the notebook from the intent, renders the panel, wires two
 * buttons and asks a NotebookEmailDataController for the rows through refreshPanel. The controller
 * answers through GetEmailAddressList with a GridData, which getListData turns into
 * R5MOBILENOTEBOOKEMAILS records held in mListData. The adapter is then rebuilt from those records
 * and the empty label toggled. A row tap, the add button and the resend button each start an
 * EAMBaseDialogActivity whose FRAGMENT_TAG extra names the fragment to show, along with the
 * notebook code.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.controller.NotebookEmailDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class NotebookEmailPanelFragment extends BasePanelViewFragment {

    /**
     * Records from the last load; null until the first GetEmailAddressList, which resendEmail
     * checks for.
     */
    private ArrayList<RecordData> mListData;
    private R5MOBILENOTEBOOKS mMobileNotebook;
    private ListViewCustomAdapter mAdapter;
    private ListView mListView;
    /**
     * Notebook draft status, forwarded to the edit dialog so it can tell editable records from
     * read-only ones.
     */
    private boolean mSavedAsDraft = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mMobileNotebook = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");

        // MNB_DRAFT decides whether existing email entries stay editable.
        mSavedAsDraft = GenericUtility.isFlagValueChecked(mMobileNotebook.MNB_DRAFT, false);

        View rootView = getDefaultRootView(inflater, container, GenericUtility.getString("Emails"), "NotebookEmailPanel", mMobileNotebook, this);

        // Field views come from the screen renderer set up by getDefaultRootView, so these lookups
        // must follow that call.
        mListView = (ListView) mScreenRenderer.getField("NOTEBOOKEMAIL_LIST");

        Button addEmailAddressButton = (Button) mScreenRenderer.getField("BUTTON_ONE");
        addEmailAddressButton.setText(GenericUtility.getString("Add Email Address"));
        addEmailAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEmailAddress();
            }
        });

        Button resendEmail = (Button) mScreenRenderer.getField("BUTTON_TWO");
        resendEmail.setText(GenericUtility.getString("Resend"));
        resendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendEmail();
            }
        });

        createEmptyListLabel("No Emails");
        // The controller is keyed by the notebook code, and with this panel as observer its
        // replies arrive as the methods below; the first load starts right away.
        mDataController = new NotebookEmailDataController(mMobileNotebook.MNB_CODE);
        mDataController.observer = this;
        refreshPanel();

        return rootView;
    }

    public void addEmailAddress() {

        PermissionsController controller = new PermissionsController();
        StringBuilder fault = new StringBuilder();
        // From version 11.6 on, adding needs the tab insert right for EML on OCMNBK; before that,
        // update rights on OCMNBK are enough. On denial, the message written into fault is shown.
        boolean canInsert = (GenericUtility.enableFeatureForVersion("11.6") == true)?controller.canTabInsert("EML", "OCMNBK", fault):controller.canUpdate("OCMNBK", fault);
        if(canInsert)
        {
            Intent notebook = new Intent(getActivity(), EAMBaseDialogActivity.class);
            notebook.putExtra("FRAGMENT_TAG", NotebookEmailEditFragment.class.getSimpleName());
            notebook.putExtra("R5MOBILENOTEBOOKS", mMobileNotebook.MNB_CODE);
            // Add mode with SavedAsDraft false, so the edit fragment inserts on save and hides
            // delete.
            notebook.putExtra("isAddMode", true);
            notebook.putExtra("SavedAsDraft", false);
            getActivity().startActivity(notebook);
        }
        else
        {
            Utility.showAlertBox(fault.toString());
        }
    }

    public void resendEmail() {

        // mListData is null before the first load and empty for a notebook without emails; both
        // cases only show an alert.
        if(mListData == null || mListData.isEmpty()){
            DialogUtility.showAlertDialog(getActivity(), GenericUtility.getString("No email records found.") , GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }
        else{
            Intent notebook = new Intent(getActivity(), EAMBaseDialogActivity.class);
            notebook.putExtra("FRAGMENT_TAG", NotebookEmailResendFragment.class.getSimpleName());
            // The whole loaded list is handed to the resend dialog as an extra.
            notebook.putExtra("mListData", mListData);
            notebook.putExtra("R5MOBILENOTEBOOKS", mMobileNotebook.MNB_CODE);
            getActivity().startActivity(notebook);
        }
    }

    @Override
    public void refreshPanel()
    {
        // The progress indicator stays on until GetEmailAddressList or a failure clears it.
        Utility.currentActivity.showHideProgress(true);
        ((NotebookEmailDataController)mDataController).getEmailRecords(this.mMobileNotebook.MNB_CODE );
    }

    /**
     * Reply to getEmailRecords. The grid stored under "GridData" must become mListData and a new
     * adapter first, because the empty check and the height calculation both depend on them.
     */
    public void GetEmailAddressList(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        GridData gridData = (GridData) data.userInfo.get("GridData");
        showNotebookEmailList(gridData);
        showMessageIfEmptyList(mListData);
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
    }

    private void showMessageIfEmptyList(ArrayList<RecordData> list) {
        // An empty list hides the ListView and shows the "No Emails" label; a non-empty one does
        // the reverse.
        boolean isListEmpty = (list.size() == 0);
        mListView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        emptyListLabel.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
    }


    private void setListAdapter() {
        // A new adapter is built on every load, and getView is overridden to fill and colour each
        // row.
        mAdapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, "NotebookEmailListItem") {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row's record is taken from mListData by position, and its field views come
                // from the renderer stored for the row view.
                R5MOBILENOTEBOOKEMAILS maintenanceNotebookEmail = ((R5MOBILENOTEBOOKEMAILS)NotebookEmailPanelFragment.this.mListData.get(position));
                View view = super.getView(position, convertView, parent);

                ScreenRenderer screenRenderer = mScreenRendererHashMap.get(view);
                TextView notebookEmailPersonName = (TextView) screenRenderer.getField("MNE_PERSON");
                TextView notebookEmailPersonDesc = (TextView) screenRenderer.getField("MNE_PERSON_DESC");
                TextView notebookEmailSent = (TextView) screenRenderer.getField("MNE_MOBILE_CREATED");
                TextView notebookEmailEmailAddress = (TextView) screenRenderer.getField("MNE_EMAILADDRESS");
                Button notebookEmailMobilePhoneNo = (Button) screenRenderer.getField("MNE_MOBILEPHONENO");
                TextView notebookEmailSentDate = (TextView) screenRenderer.getField("MNE_SENT");
                TextView notebookEmailStatus = (TextView) screenRenderer.getField("MNE_EMAILSTATUS");

                notebookEmailPersonName.setText(maintenanceNotebookEmail.MNE_PERSON);
                notebookEmailPersonDesc.setText(maintenanceNotebookEmail.MNE_PERSON_DESC);
                notebookEmailEmailAddress.setText(maintenanceNotebookEmail.MNE_EMAILADDRESS);

                // A blank phone number hides the phone button; otherwise the button shows the
                // number.
                if (GenericUtility.isStringBlank(maintenanceNotebookEmail.MNE_MOBILEPHONENO)){
                    notebookEmailMobilePhoneNo.setVisibility(View.GONE);
                }
                else
                    notebookEmailMobilePhoneNo.setText(maintenanceNotebookEmail.MNE_MOBILEPHONENO);
                notebookEmailStatus.setText(maintenanceNotebookEmail.MNE_EMAILSTATUS);

                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                int colorGray = ContextCompat.getColor(getActivity(), R.color.inforGrayNRV);
                int colorBlue = ContextCompat.getColor(getActivity(), R.color.inforBlue4);

                notebookEmailPersonName.setTextColor(colorBlue);
                notebookEmailPersonDesc.setTextColor(colorGray);
                notebookEmailSent.setTextColor(colorGray);
                notebookEmailEmailAddress.setTextColor(colorGray);

                notebookEmailMobilePhoneNo.setTextColor(colorBlue);
                notebookEmailMobilePhoneNo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                // Not focusable, so a row containing this button still receives item clicks from
                // the ListView.
                notebookEmailMobilePhoneNo.setFocusable(false);
                notebookEmailMobilePhoneNo.setOnClickListener(new Button.OnClickListener(){
                  @Override
                   public void onClick(View view) {
                      /* Show the dialler for the selected Mobile number */
                      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+((Button) view).getText().toString()));
                       // ACTION_DIAL only opens the dialler with the button's text as the number;
                       // no call is placed.
                       startActivity(intent);
                         }
                        });
                notebookEmailSentDate.setTextColor(colorGray);
                notebookEmailStatus.setTextColor(colorGray);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        // The list height is recomputed from its items once the adapter is set.
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the edit dialog in edit mode with the tapped record, the notebook code and
                // the draft flag. The edit fragment uses that flag and the record's DMLTYPE to
                // allow or block changes.
                R5MOBILENOTEBOOKEMAILS selectedRecord = (R5MOBILENOTEBOOKEMAILS)mListData.get(position);
                Intent notebook = new Intent(getActivity(), EAMBaseDialogActivity.class);
                notebook.putExtra("FRAGMENT_TAG", NotebookEmailEditFragment.class.getSimpleName());
                notebook.putExtra("isAddMode", false);
                notebook.putExtra("R5MOBILENOTEBOOKEMAILS", selectedRecord);
                notebook.putExtra("R5MOBILENOTEBOOKS", mMobileNotebook.MNB_CODE);
                notebook.putExtra("SavedAsDraft", mSavedAsDraft);
                getActivity().startActivity(notebook);
            }
        });
    }

    private void showNotebookEmailList(GridData gridData)
    {
        mListData = getListData(gridData);
        setListAdapter();
    }

    private ArrayList<RecordData> getListData(GridData grid)
    {
        // Builds one record per entry of grid.fieldValues, read by column name and row index, so
        // an empty grid gives an empty list. MNE_SENT and MNE_MOBILE_CREATED are read as dates and
        // the rest as strings.
        ArrayList<RecordData> list = new ArrayList<RecordData>(grid.fieldValues.size());
        for (int i = 0; i < grid.fieldValues.size(); i++) {
            R5MOBILENOTEBOOKEMAILS notebookEmail = new R5MOBILENOTEBOOKEMAILS();

            notebookEmail.MNE_CODE = grid.getFieldAsString("MNE_CODE", i);
            notebookEmail.MNE_MOBILENOTEBOOK = grid.getFieldAsString("MNE_MOBILENOTEBOOK", i);
            notebookEmail.MNE_PERSON = grid.getFieldAsString("MNE_PERSON", i);
            notebookEmail.MNE_EMAILADDRESS = grid.getFieldAsString("MNE_EMAILADDRESS", i);
            notebookEmail.MNE_MAILEVENT = grid.getFieldAsString("MNE_MAILEVENT", i);
            notebookEmail.MNE_PERSON_DESC = grid.getFieldAsString("MNE_PERSON_DESC", i);
            notebookEmail.MNE_MOBILEPHONENO = grid.getFieldAsString("MNE_MOBILEPHONENO", i);
            notebookEmail.MNE_EMAILSTATUS = grid.getFieldAsString("MNE_EMAILSTATUS", i);
            notebookEmail.DMLTYPE = grid.getFieldAsString("DMLTYPE", i);
            notebookEmail.MNE_SENT = grid.getFieldAsDate("MNE_SENT", i);
            notebookEmail.MNE_MOBILE_CREATED = grid.getFieldAsDate("MNE_MOBILE_CREATED", i);

            list.add(notebookEmail);
        }
        return list;
    }

}
