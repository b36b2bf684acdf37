/*
 * Lists the contractor sign-off records for the permit to work passed in the R5PERMITTOWORK intent
 * extra, using the "ContractorSignOffPanel" screen configuration. onCreateView and refreshPanel
 * each create a fresh ContractorSignOffDataController with this fragment as observer and request
 * the list for the permit's PTW_CODE. GetContractorSignOffList handles the reply: it binds an
 * adapter, sizes the list to its items and switches between the list and the empty label.
 * contractorSignOff checks permission first and then opens ContractorSignOffEditFragment in a
 * dialog activity in add mode.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ContractorSignOffDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkPermissionController;
import com.branerix.android.eam.common.model.R5CONTRACTORSIGNOFF;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class ContractorSignOffPanelFragment extends BasePanelViewFragment {

    /**
     * The permit is re-read from the intent on each refresh. Its PTW_CODE is the key for the list
     * request, and contractorSignOff passes the permit to the permission check.
     */
    private R5PERMITTOWORK mR5PERMITTOWORK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
        ((TextView) view.findViewById(R.id.fragment_header_txt)).setText(GenericUtility
                .getString("Contractor Signatures"));
        mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        // This request runs before the screen is rendered. refreshPanel, called a few lines later,
        // creates another controller and sends the same request again.
        mDataController = EAMBaseController.init(new ContractorSignOffDataController(), this,
                getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        mR5PERMITTOWORK = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra(
                "R5PERMITTOWORK");
        ((ContractorSignOffDataController) mDataController).getContractorSignOffList(mR5PERMITTOWORK.PTW_CODE);
        // The renderer and the empty label must exist before refreshPanel runs, because
        // refreshPanel renders through the renderer and the list reply toggles the label.
        mScreenRenderer = new ScreenRenderer(getActivity(), "ContractorSignOffPanel", this);
        createEmptyListLabel("No Contractor Sign Off Records");
        refreshPanel();
        setControlEvents();
        return view;
    }

    @Override
    public void refreshPanel() {
        // Rendering has to happen first so that getField can find the CSO_LIST view. mListView
        // must be set before a list reply arrives, because GetContractorSignOffList attaches its
        // adapter to it.
        mScreenRenderer.renderScreenOnView(mParent_layout);
        mListView = (ListView) mScreenRenderer.getField("CSO_LIST");
        mDataController = EAMBaseController.init(new ContractorSignOffDataController(), this,
                getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        mR5PERMITTOWORK = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra(
                "R5PERMITTOWORK");
        ((ContractorSignOffDataController) mDataController).getContractorSignOffList(mR5PERMITTOWORK.PTW_CODE);
    }

    /**
     * The label text is set only when the rendered screen contains a CONTRACTORSIGNOFF field; this
     * method is called again on every list reply.
     */
    private void setControlEvents() {
        TextView textViewContractorSignOff = (TextView) mScreenRenderer
                .getField("CONTRACTORSIGNOFF");
        if (textViewContractorSignOff != null)
            textViewContractorSignOff.setText(GenericUtility.getString(
                    "Contractor Sign Off"));
    }

    public void GetContractorSignOffList(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        // The records arrive in userInfo under "LIST". A null list is treated the same as an empty
        // one and shows the no-records label.
        ArrayList<R5CONTRACTORSIGNOFF> list = (ArrayList<R5CONTRACTORSIGNOFF>) data.userInfo
                .get("LIST");
        setControlEvents();
        if (list != null) {
            ListViewCustomAdapter listViewAdapter = new ListViewCustomAdapter(getActivity(), mObserver,
                    (ArrayList) list, "ContractorSignOffListItem", mDataController.mScreenConfig
                            .getScreenConfig()) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // Each row view maps to its own renderer, and that renderer's model is the
                    // record shown in the row.
                    ScreenRenderer screenRenderer = mScreenRendererHashMap.get(view);
                    R5CONTRACTORSIGNOFF rec = (R5CONTRACTORSIGNOFF) screenRenderer.getModel();
                    // Hide the signature type fields when no signature type is set
                    if (rec != null) {
                        if (GenericUtility.isEmptyString(rec.CSO_SIGNATURETYPE)) {
                            TextView tvSignType = (TextView) screenRenderer.getField("CSO_SIGNATURETYPE");
                            TextView tvSignTypeDescription = (TextView) screenRenderer.getField("CSO_SIGNATURETYPE_DESC");
                            if (tvSignType != null) {
                                tvSignType.setVisibility(View.GONE);
                            }
                            if (tvSignTypeDescription != null) {
                                tvSignTypeDescription.setVisibility(View.GONE);
                            }
                        }
                    }
                    return view;
                }

            };
            mListView.setAdapter(listViewAdapter);
            // After the adapter is set, the list view's height is set from its items.
            ScreenRenderListHelper.setListViewHeightBasedOnItems(mListView);
            // A list with zero records still gets an adapter but is hidden in favour of the label.
            if (list.size() <= 0) {
                showNoRecordsLabel(true);
            } else {
                showNoRecordsLabel(false);
            }
        } else {
            showNoRecordsLabel(true);
        }
    }

    public void Failure(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        String fault = (String) data.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    public void contractorSignOff() {
    	PermitToWorkPermissionController controller = new PermitToWorkPermissionController(mR5PERMITTOWORK);
    	StringBuilder reason = new StringBuilder("");
    	boolean isAuthorisedToInsertCSO = false;
    	// When the feature check for "11.6" passes, the three-argument permission check with "CTS"
    	// is used; otherwise the two-argument form is used. In both cases the controller may write
    	// its refusal text into reason.
    	if( GenericUtility.enableFeatureForVersion("11.6")){
    		isAuthorisedToInsertCSO = controller.canInsertContractorSignOff("CTS", "WCPMTW",reason);
    	}else {
    		isAuthorisedToInsertCSO = controller.canInsertContractorSignOff("WCPMTW",reason);
    	}
    	if(isAuthorisedToInsertCSO){
    		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
    		// The string "true" is what the edit fragment parses into add mode, and FRAGMENT_TAG
    		// names the fragment that the dialog activity should host.
    		intent.putExtra("IsAdd", "true");
    		intent.putExtra("FRAGMENT_TAG", "ContractorSignOffEditFragment");
    		startActivity(intent);
    	}else{
    		// When permission is refused, the reason collected by the permission check is shown
    		// instead of opening the form.
    		Utility.showAlertBox(reason.toString());
    	}
    }

    /**
     * Exactly one of the list and the empty label is visible at a time.
     */
    private void showNoRecordsLabel(boolean status) {
        if (status) {
            mListView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }
}
