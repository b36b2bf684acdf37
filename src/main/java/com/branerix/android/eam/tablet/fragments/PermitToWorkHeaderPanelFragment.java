/*
 * Shows the permit-to-work header panel for the "R5PERMITTOWORK" intent extra and opens the edit
 * screen for it. onCreateView builds a ScreenRenderer for the "PermitToWorkHeaderPanel" section,
 * renders it into the parent layout and labels its edit field. showEditPermitToWork starts
 * EAMBaseDialogActivity with the record and the "PermitToWorkEditFragment" tag; this class's
 * simple name is one of those the edit fragment lists for refresh after a save.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

public class PermitToWorkHeaderPanelFragment extends BasePanelViewFragment
{
    private R5PERMITTOWORK mPermitToWork;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
        ((TextView) view.findViewById(R.id.fragment_header_txt)).setText(GenericUtility.getString("Permit To Work"));
        mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        // Passes UDFEntityTypeNone, where the detail and edit screens pass the permit-to-work
        // entity type.
        mDataController = EAMBaseController.init(new PermitToWorkDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        mScreenRenderer = new ScreenRenderer(this.getActivity(), "PermitToWorkHeaderPanel", this,mDataController.mScreenConfig.getScreenConfig());
        refreshPanel();
        // Runs after refreshPanel has rendered the screen, since it looks up the EDITBUTTON field
        // from the renderer.
        setControlEvents();
        return view;
    }

    private void setControlEvents()
    {
        TextView btnEdit = (TextView) mScreenRenderer.getField("EDITBUTTON");
        // getField can return null when the configuration has no EDITBUTTON, so the label is set
        // only when it exists.
        if (btnEdit != null)
        {
            btnEdit.setText(GenericUtility.getString("Edit"));
        }
    }
    
    @Override
    public void refreshPanel()
    {
        // Renders first and then binds the model, rereading the record from the intent on every
        // refresh.
        mScreenRenderer.renderScreenOnView(mParent_layout);
        mPermitToWork = (R5PERMITTOWORK) this.getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        mScreenRenderer.setModel(mPermitToWork);
    }
    
    public void showEditPermitToWork()
    {
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        intent.putExtra("R5PERMITTOWORK", mPermitToWork);
        intent.putExtra("FRAGMENT_TAG", "PermitToWorkEditFragment");
        // Started from the activity, so the result goes to the activity's onActivityResult rather
        // than to this fragment.
        this.getActivity().startActivityForResult(intent, 0);
    }
}
