/*
 * Edits one email recipient of a mobile notebook inside a dialog activity, in add mode or edit
 * mode as set by intent extras. onCreateView reads the extras and wires the buttons; onViewCreated
 * then creates a NotebookEmailDataController for the notebook code, registers this fragment as its
 * observer and hands it the record being edited. An address can be typed, come from the employee
 * LOV (which also fills the employee), or come from the device contacts picker, and the two
 * pickers fill the fields through notifyValueChange. Add, update and delete go through the
 * controller; their success callbacks refresh the email panel and close the activity, and Failure
 * shows the fault.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotebookEmailDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.List;

public class NotebookEmailEditFragment extends EAMBaseFragment implements RecordViewInputHandler {

    /**
     * Record under edit, read from the intent in edit mode and passed to the controller in
     * onViewCreated; it stays null in add mode.
     */
    private R5MOBILENOTEBOOKEMAILS mRecordValue;
    /**
     * Notebook code, read as a string extra, used to build the controller.
     */
    private String mMobileNotebook;
    private EditText mEmailAddressField;
    private EditText mEmployeeField;
    /**
     * Boxed flags read from intent extras: add mode hides delete and enables the pickers, and
     * draft status decides whether an existing record may change.
     */
    private Boolean mIsAddMode;
    private ImageButton mEmailaddressLOVButton;
    private Boolean mSavedAsDraft;
    /**
     * Request code that onActivityResult matches to recognise the contacts picker result.
     */
    public final int PICK_CONTACT = 2015;
    /**
     * Set each time the contacts picker is launched.
     */
    public   String mContactLovName;

    public NotebookEmailEditFragment(){

    }
    public enum RecordViewNotificationType{
        recordViewContactsLOVClick
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Both flags must be read before setControlEvents, which branches on them.
        mIsAddMode = (Boolean)getActivity().getIntent().getSerializableExtra("isAddMode");
        mSavedAsDraft = (Boolean)getActivity().getIntent().getSerializableExtra("SavedAsDraft");
        final View rootView = inflater.inflate(R.layout.notebook_email_edit, container, false);
        rootView.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));

        mEmailAddressField = (EditText) rootView.findViewById(R.id.emailAddressEditText);

        mEmployeeField = (EditText) rootView.findViewById(R.id.employeeEditText);

        mEmailaddressLOVButton = (ImageButton)rootView.findViewById(R.id.emailaddressLOVButton);
        // Stored here because onViewCreated, which runs after onCreateView, uses it to create the
        // controller.
        this.mMobileNotebook = getActivity().getIntent().getStringExtra("R5MOBILENOTEBOOKS");
        setControlEvents(rootView);
        setText(rootView);
        return rootView;
    }

    private void setControlEvents(View rootView)
    {
        Button saveButton = (Button) rootView.findViewById(R.id.saveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveButtonClicked();
            }
        });

        ImageButton deleteButton = (ImageButton) rootView.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteButtonClicked();
            }
        });
        // In edit mode, the record's DMLTYPE and the draft flag decide what the user can do. With
        // DMLTYPE "N", save is disabled and delete hidden whatever the draft flag. With any other
        // DMLTYPE on a draft notebook, save stays enabled and delete is shown. On a non-draft
        // notebook, save is disabled and delete hidden. Add mode only hides delete.
        if(!mIsAddMode){
            mRecordValue = (R5MOBILENOTEBOOKEMAILS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKEMAILS");

            if (!(GenericUtility.isStringEqual(mRecordValue.DMLTYPE, "N"))){
                if(mSavedAsDraft)
                    deleteButton.setVisibility(View.VISIBLE);
                else
                {
                    saveButton.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);
                }
            }
            else {
                saveButton.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            }
        }
        else
            deleteButton.setVisibility(View.GONE);

        // Runs on every focus change, gained or lost, and forces the window's soft keyboard to
        // stay visible.
        mEmailAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                /* Keep the soft keyboard shown while editing the email address */
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // Close ends the hosting activity without saving anything.
        ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    private void setText(View rootView)
    {
         final TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        // The title is the same in add and edit mode.
        titleTextView.setText(GenericUtility.getString("Add Email Address"));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Created here, after setControlEvents has loaded mRecordValue, so the record is handed
        // over before any save or delete reaches the controller.
        mDataController = new NotebookEmailDataController(mMobileNotebook);
        mDataController.observer = this;

        // Only edit mode passes a record; in add mode saveButtonClicked writes into the
        // controller's own mRecordValue.
        if(this.mRecordValue!= null) {
            ((NotebookEmailDataController) mDataController).mRecordValue = this.mRecordValue;
        }

        /* In add mode the employee field opens the employee LOV and the LOV button picks a contact */
        if(mIsAddMode) {
            // Not focusable, so a tap fires the click listener and opens the LOV instead of
            // starting text entry.
            mEmployeeField.setFocusable(false);
            mEmployeeField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmployeeLOV();
                }
            });
            mEmailaddressLOVButton.setOnClickListener(new ContactLovListener("MNE_NONEMPLOYEEEMAILS"));
        }

        if(!mIsAddMode){
            mEmailAddressField.setText((mRecordValue).MNE_EMAILADDRESS);
            mEmployeeField.setText((mRecordValue).MNE_PERSON);
            // A record of a non-draft notebook is shown read-only; setAlpha(130) out of 255 dims
            // the LOV icon to show it is disabled.
            if(!mSavedAsDraft){
                mEmailAddressField.setEnabled(false);
                mEmployeeField.setEnabled(false);
                mEmailaddressLOVButton.setEnabled(false);
                mEmailaddressLOVButton.setAlpha(130);
            }

        }
    }

    /* Add a new email entry, or update the existing one of a draft notebook */
    public void saveButtonClicked(){
        String emailAddress = mEmailAddressField.getText().toString();
        // A blank address stops the save with an alert. Otherwise the field text overwrites the
        // controller record's address, so an address typed or picked after an employee choice
        // wins. Add mode and the non-draft case insert a new entry. Only a draft record in edit
        // mode is updated, because save is disabled for other existing records.
        if(!GenericUtility.isStringBlank(emailAddress)){
            ((NotebookEmailDataController) mDataController).mRecordValue.MNE_EMAILADDRESS  = emailAddress;
            if(mIsAddMode || !mSavedAsDraft)
                ((NotebookEmailDataController) mDataController).addEmailAddress();
            else
                ((NotebookEmailDataController) mDataController).updateEmailAddress();
        }
        else{
            DialogUtility.showAlertDialog(getActivity(), GenericUtility.getString("Please enter Email Address") , GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }
    }

    /* Delete the current email entry */
    private void deleteButtonClicked(){
        ((NotebookEmailDataController) mDataController).deleteEmailAddress();
    }

    public void showEmployeeLOV(){

        // The keyboard is hidden first so it does not cover the popup.
        hidekeyboard();
        // The controller supplies the employee list for the MNE_PERSON field.
        LOVData lovData = mDataController.getLOVDataSource("MNE_PERSON");
        showLov(lovData);
    }

    private void hidekeyboard()
    {
        // Uses the email field's window token, since any view attached to this window will do; a
        // null service is skipped.
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null)
            keyboard.hideSoftInputFromWindow(mEmailAddressField.getWindowToken(), 0);
    }

    private void showLov(LOVData lovData) {
        // Turns the progress indicator off and sets the shared Variables.REC_POS_LOV to 1 before
        // opening the popup. This fragment is passed as the input handler, so the choice comes
        // back through notifyValueChange.
        Utility.currentActivity.showHideProgress(false);
        Variables.REC_POS_LOV = 1;
        LovPopup popup = new LovPopup(getActivity(), this, lovData);
        popup.Show(getView());

    }


    @Override
    public void notifyValueChange(String lovName, String[] values)
    {
        // For MNE_PERSON, values[0] is the employee and values[1] the email; both go into the
        // fields and straight into the controller record. For the contacts choice only the email
        // field changes, and the record takes it up on save.
        if(GenericUtility.isStringEqual(lovName, "MNE_PERSON")){
            mEmployeeField.setText(values[0]);
            mEmailAddressField.setText(values[1]);
            ((NotebookEmailDataController) mDataController).mRecordValue.MNE_PERSON = values[0];
            ((NotebookEmailDataController) mDataController).mRecordValue.MNE_EMAILADDRESS = values[1];

        }else if(GenericUtility.isStringEqual(lovName, "MNE_NONEMPLOYEEEMAILS")){
            mEmailAddressField.setText(values[0]);
        }
    }

    /**
     * Success callback for an insert: refreshes the email panel, identified by its class's simple
     * name, and closes the dialog activity.
     */
    public void AddEmailAddress(NotificationData data) {
        panelToRefresh(NotebookEmailPanelFragment.class.getSimpleName());
        this.getActivity().finish();
    }

    /**
     * Same refresh-and-close after an update.
     */
    public void UpdateEmailAddress(NotificationData data) {
        panelToRefresh(NotebookEmailPanelFragment.class.getSimpleName());
        this.getActivity().finish();
    }

    /**
     * Same refresh-and-close after a delete.
     */
    public void DeleteEmailAddress(NotificationData data) {
        panelToRefresh(NotebookEmailPanelFragment.class.getSimpleName());
        this.getActivity().finish();
    }

    /**
     * Error path shared by the three operations: clears the progress indicator and shows the
     * "fault" string from the notification's userInfo.
     */
    public void Failure(NotificationData data)
    {
        Utility.currentActivity.showHideProgress(false);
        String fault = (String)data.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    private class ContactLovListener implements View.OnClickListener{
        private List<UISection> uiSections;
        private String lovName;
        ContactLovListener(String mLovName) {
            this.lovName = mLovName;
        }
        @Override
        public void onClick(View v) {
            // Raises the global contact-LOV flag before the picker opens.
            Flags.ISCONTACTlOV = true;
            notifyContactLOVClick(lovName);
        }
    }
    public void notifyContactLOVClick(String lovName) {
        mContactLovName =  "MNE_NONEMPLOYEEEMAILS";
        // ACTION_PICK on the email data URI lets the user choose one email row of a contact; the
        // result returns to onActivityResult tagged with PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick arrives with null data and is ignored. Otherwise the returned URI is
        // queried and its first row is read. The value in the generic DATA column, which holds the
        // address on an email row, is passed to notifyValueChange as the contacts LOV and fills
        // the email field.
        if (requestCode == PICK_CONTACT) {
            if (data != null) {
                Uri uri = data.getData();
                String phoneNumber = null;
                Context context = (Context)this.getActivity();
                Cursor c = context.getContentResolver().query(uri, null, null, null, null);
                c.moveToFirst();
                int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                phoneNumber = c.getString(column);
                notifyValueChange("MNE_NONEMPLOYEEEMAILS" , new String[]{c.getString(column)});
                c.close();
                Log.d("phone number", phoneNumber);
            }
        }
    }
}
