/*
 * Renders the notebook's "Additional Details" panel from the intent record. The base layout comes
 * from getDefaultRootView. setController then creates a NoteBookDataController seeded with the
 * record and loads the notebook screen configuration. NotebookGetScreenDesign appends user defined
 * field sections and the record's custom fields through UDFCustomFieldsPanelHelper. setController
 * has to run before NotebookGetScreenDesign, which reads the controller's screen configuration and
 * record data. refreshPanel re-reads the record, rebuilds the controller and renderer, and repeats
 * the same steps.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

public class NotebookAdditionalDetailsPanelViewFragment extends BasePanelViewFragment {

    private R5MOBILENOTEBOOKS mNotebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mNotebook = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");
        View v = getDefaultRootView(inflater, container,
                GenericUtility.getString("Additional Details"), "NotebookAdditionalDetailsPanel",
                mNotebook, this);
        setController();
        NotebookGetScreenDesign();
        return v;
    }

    /**
     * Creates a new controller on every call, with this panel as its observer and the intent's
     * notebook as mRecordValue. If loading the screen configuration throws, the error is logged
     * and the panel carries on with whatever configuration the controller holds.
     */
    private void setController() {
        mDataController = new NoteBookDataController();
        mDataController.observer = this;
        mDataController.setContext(getActivity());
        ((NoteBookDataController) mDataController).mRecordValue = mNotebook;
        try {
            mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNotebook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshPanel() {
        mNotebook = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");
        setController();
        // A fresh renderer replaces the old one and is drawn onto mParent_layout before the model
        // is set. The user defined field and custom field panels are then appended again.
        mScreenRenderer = new ScreenRenderer(getActivity(),
                "NotebookAdditionalDetailsPanel", mObserver);
        mScreenRenderer.renderScreenOnView(mParent_layout);
        mScreenRenderer.setModel(mNotebook);
        NotebookGetScreenDesign();
    }

    private void NotebookGetScreenDesign() {
        List<UISection> screenConfig = mDataController.getScreenConfig();
        for (int count = 0; count < screenConfig.size(); count++) {
            UISection iui = screenConfig.get(count);
            // Each section whose name equals the localized "User Defined Fields" label gets a UDF
            // panel. A configuration with no such section produces none.
            if (iui.getSecName().equals(GenericUtility.getString("User Defined Fields"))) {
                loadUDFFields(iui);
            }

        }
        // Custom fields are added only when the list is non-null and non-empty.
        if (mNotebook.MNB_CUSTOMFIELDS != null && mNotebook.MNB_CUSTOMFIELDS.size() > 0) {
            loadCustomFields();
        }

    }

    private void loadUDFFields(UISection section) {

        // Passes the section with no custom fields list, and the renderer is refreshed afterwards
        // so the new panel shows.
        UDFCustomFieldsPanelHelper helper = new UDFCustomFieldsPanelHelper();
        helper.createUDFCustomFieldsPanel(mScreenRenderer, section,
                mDataController.getRecordData(), null);
        mScreenRenderer.refresh();
    }

    private void loadCustomFields() {
        // This is the reverse of loadUDFFields: no section, plus the record's custom fields list,
        // followed by another renderer refresh.
        UDFCustomFieldsPanelHelper helper = new UDFCustomFieldsPanelHelper();
        helper.createUDFCustomFieldsPanel(mScreenRenderer, null, mDataController.getRecordData(),
                mNotebook.MNB_CUSTOMFIELDS);
        mScreenRenderer.refresh();
    }

}
