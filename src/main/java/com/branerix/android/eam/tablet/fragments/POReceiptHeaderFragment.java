/*
 * Shows the header of a PO dock receipt. The receipt is taken from the launching intent and
 * rendered through the "POReceiptHeaderPanel" layout. A POReceiptDataController is created with
 * this fragment as its observer.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;

public class POReceiptHeaderFragment extends BasePanelViewFragment {

    private R5DOCKRECEIPTS mR5Receipt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // mR5Receipt is assigned inline, so the field already holds the intent's receipt when it
        // is passed to the renderer as the model.
        View view = getDefaultRootView(inflater, container, "PO Receipt",
                "POReceiptHeaderPanel", mR5Receipt = (R5DOCKRECEIPTS) getActivity()
                        .getIntent().getSerializableExtra(
                                "R5DOCKRECEIPTS"), this);

        mDataController = new POReceiptDataController();
        mDataController.observer = this;
        mDataController.setContext(getActivity());

        return view;
    }

    @Override
    public void refreshPanel() {
        // The receipt is read again from the intent rather than reused, so the rendered model
        // follows whatever that extra holds now. The controller is not rebuilt here.
        mR5Receipt = (R5DOCKRECEIPTS) getActivity().getIntent().getSerializableExtra(
                "R5DOCKRECEIPTS");
        mScreenRenderer.setModel(mR5Receipt);
    }

}
