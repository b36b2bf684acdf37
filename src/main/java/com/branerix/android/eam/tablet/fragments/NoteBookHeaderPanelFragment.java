/*
 * Renders the header panel of the notebook view screen and launches the edit dialog from it.
 * onCreateView reads the record from the intent, formats its mobile creation date, and builds the
 * "NotebookHeaderPanel" layout from the screen configuration of a NoteBookDataController created
 * with UDFEntityTypeNone. evtEditDraft and evtCopyButton both open NoteBookEditFragment inside
 * EAMBaseDialogActivity with "isAddMode" set to false; they differ in "ISCOPIED", and the copy
 * action finishes the current activity first.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

/**
 * This is a sub fragment for the NoteBook View Fragment. It represents all the details for the
 * NoteBook.
 */
public class NoteBookHeaderPanelFragment extends BasePanelViewFragment {

    private R5MOBILENOTEBOOKS mR5MOBILENOTEBOOKS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mR5MOBILENOTEBOOKS = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");
        // The controller is initialised here because its screen configuration is passed to
        // getDefaultRootView below.
        mDataController = EAMBaseController.init(new NoteBookDataController(), this, getActivity(),
                UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

        // The date has to be formatted before getDefaultRootView renders the record, so that the
        // header shows MNB_MOBILECREATEDSTRING.
        mR5MOBILENOTEBOOKS.MNB_MOBILECREATEDSTRING = GenericUtility
                .date_SimpleFormat4(mR5MOBILENOTEBOOKS.MNB_MOBILECREATED);

        return getDefaultRootView(inflater, container, "Notebook",
                "NotebookHeaderPanel", mR5MOBILENOTEBOOKS, this,
                mDataController.mScreenConfig.getScreenConfig());
    }

    @Override
    public void refreshPanel() {
        // Re-reads the intent record and only swaps the renderer's model. MNB_MOBILECREATEDSTRING
        // is not recomputed here.
        mR5MOBILENOTEBOOKS = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");
        mScreenRenderer.setModel(mR5MOBILENOTEBOOKS);
    }

    /*---------------------------EDIT DRAFT EVENT-----------------------------------*/
    public void evtEditDraft() {

        // Opens the edit dialog on this record with "ISCOPIED" false. NoteBookEditFragment then
        // loads the stored record and saves through updateNoteBook.
        Intent mIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        mIntent.putExtra("isAddMode", Boolean.FALSE);
        mIntent.putExtra("R5MOBILENOTEBOOKS", mR5MOBILENOTEBOOKS);
        mIntent.putExtra("ISCOPIED", Boolean.FALSE);
        mIntent.putExtra("FRAGMENT_TAG", "NoteBookEditFragment");
        getActivity().startActivityForResult(mIntent, 0);
    }

    /*---------------------------COPY BUTTON-----------------------------------*/
    public void evtCopyButton() {
        // Unlike the edit action, the copy action finishes the current activity before launching
        // the dialog. The dialog receives "ISCOPIED" true, so a save adds a new record.
        getActivity().finish();

        Intent mIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        mIntent.putExtra("isAddMode", Boolean.FALSE);
        mIntent.putExtra("R5MOBILENOTEBOOKS", mR5MOBILENOTEBOOKS);
        mIntent.putExtra("ISCOPIED", Boolean.TRUE);
        mIntent.putExtra("FRAGMENT_TAG", "NoteBookEditFragment");
        getActivity().startActivityForResult(mIntent, 0);

    }

}
