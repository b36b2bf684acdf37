/*
 * Shows the "Notebook Details" panel of the notebook view screen, using the
 * "MobileNoteBookDetailsPanel" layout and the screen configuration of a NoteBookDataController
 * initialised with UDFEntityTypeNone. refreshPanel re-reads the record from the intent, rebuilds
 * the renderer on mParent_layout with the same configuration, and then sets the record as the
 * model, whereas the header panel only swaps its model.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

/**
 * This is a sub fragment for the Notebook View Fragment. It represents all the details for the
 * Notebook.
 */
public class NotebookDetailsPanelViewFragment extends BasePanelViewFragment {

    private R5MOBILENOTEBOOKS mNotebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mNotebook = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");

        // The controller created here is kept and reused by refreshPanel for its screen
        // configuration.
        mDataController = EAMBaseController.init(new NoteBookDataController(), this, getActivity(),
                UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

        return getDefaultRootView(inflater, container, GenericUtility.getString("Notebook Details"),
                "MobileNoteBookDetailsPanel", mNotebook, this,
                mDataController.mScreenConfig.getScreenConfig());
    }

    @Override
    public void refreshPanel() {
        mNotebook = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra(
                "R5MOBILENOTEBOOKS");
        // The new renderer is drawn onto mParent_layout before the re-read record is set as its
        // model.
        mScreenRenderer = new ScreenRenderer(getActivity(), "MobileNoteBookDetailsPanel", mObserver,
                mDataController.mScreenConfig.getScreenConfig());
        mScreenRenderer.renderScreenOnView(mParent_layout);
        mScreenRenderer.setModel(mNotebook);

    }

}
