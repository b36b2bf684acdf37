/*
 * Shows a form for adding one contractor sign-off record. The form is rendered from screen
 * configuration that a ContractorSignOffDataController loads, and the fragment registers itself as
 * that controller's observer. The built-in save button is hidden and two submit buttons are added
 * below the form. The public methods that take NotificationData handle the results of the
 * controller requests; each one hides the progress indicator that was shown before the request.
 * mIsAddAnother records which submit button was pressed, and after a successful add it decides
 * whether the form is reset with fresh defaults or the activity closes and the list panel
 * refreshes.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.controller.ContractorSignOffDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;

public class ContractorSignOffEditFragment extends EAMBaseFragment {

    /**
     * Simple class name of the list panel, passed to panelToRefresh so that panel reloads its
     * records whenever this form closes.
     */
    private final String CONTRACTORSIGNOFF_PANEL = ContractorSignOffPanelFragment.class
            .getSimpleName();
    /**
     * Set by each submit button before it sends its request, then read by AddContractorSignOff and
     * GetDefaultContractorSignOff to choose between the reset path and the close path.
     */
    private boolean mIsAddAnother = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the generic edit layout; the title and buttons are filled in here, and the record
        // fields are rendered later in onViewCreated.
        View view = inflater.inflate(R.layout.woedit, container, false);
        setControlEvents(view);
        setTitle(view);
        return view;
    }

    private void setTitle(View view) {
        GenericUtility.setLableText(view, R.id.tvPageTitle,
                "Contractor Sign Off");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The controller is created here with this fragment as observer, so its replies reach the
        // handler methods below.
        mDataController = new ContractorSignOffDataController();
        mDataController.observer = this;
        try {
            // Any failure while loading or rendering the configuration is only logged, so the
            // fragment still goes on to check IsAdd with a possibly empty form.
            mDataController.loadScreenConfig(null);
            renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView, Boolean.FALSE);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // The extra is sent as the string "true". Boolean.valueOf yields false for a missing
        // (null) extra or any other text, so defaults are requested only in add mode, and unboxing
        // isAdd cannot fail.
        Boolean isAdd = Boolean.valueOf((String) getActivity().getIntent()
                .getSerializableExtra("IsAdd"));
        if (isAdd) {
            getDefaultContractorSignOff();
        }
    }

    /**
     * Shows progress before asking for a default record; GetDefaultContractorSignOff hides it
     * again.
     */
    private void getDefaultContractorSignOff() {
        Utility.currentActivity.showHideProgress(true);
        ((ContractorSignOffDataController) mDataController).getDefaultContractorSignOff();
    }

    /**
     * Redraws the form with the default values and clears the session's record-changed flag, so a
     * freshly reset form does not count as edited. After a "Submit and Add Another", it also
     * confirms that the previous save worked and clears the flag so later resets stay silent.
     */
    public void GetDefaultContractorSignOff(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        refreshRecordView(null);
        Utility.getSession().setisRecordChanged(false);
        if (mIsAddAnother) {
            showNotification(GenericUtility.getString("Record was successfully saved."));
            mIsAddAnother = false;
        }
    }

    /**
     * On the add-another path, the controller's current record has its CSO_NAME cleared before new
     * defaults are requested. On the plain submit path, the activity closes and the list panel is
     * told to refresh so it shows the new record.
     */
    public void AddContractorSignOff(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        if (mIsAddAnother) {
            ((ContractorSignOffDataController) mDataController).mRecordValue.CSO_NAME = "";
            getDefaultContractorSignOff();
        } else {
            getActivity().finish();
            panelToRefresh(CONTRACTORSIGNOFF_PANEL);
        }
    }

    /**
     * The error text arrives in userInfo under the key "fault" and is shown in an alert.
     */
    public void Failure(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        String fault = (String) data.userInfo.get("fault");
        Utility.showAlertBox(fault);
    }

    private void setControlEvents(View view) {
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        ibClose.setVisibility(View.VISIBLE);
        ibClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing without saving still refreshes the list panel.
                getActivity().finish();
                panelToRefresh(CONTRACTORSIGNOFF_PANEL);

            }
        });
        Button btnSave = (Button) view.findViewById(R.id.ibSave);
        // The layout's own save button is hidden; the two submit buttons added below replace it.
        btnSave.setVisibility(View.GONE);

        Button submitButton = ScreenRenderUtility.createCustomButton(getActivity(),
                "Submit", "INFORBTNBLUE");
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before validation, so an earlier add-another click cannot carry over
                // into a plain submit.
                mIsAddAnother = false;
                // When validation fails, no request is sent and no progress indicator is shown.
                if (mDataController.validateFields()) {
                	Utility.currentActivity.showHideProgress(true);
                	((ContractorSignOffDataController) mDataController).addContractorSignOff();
                }
            }
        });

        Button submitandAddAnotherButton = ScreenRenderUtility.createCustomButton(getActivity(),
                "Submit and Add Another", "INFORBTNBLUE");
        submitandAddAnotherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the request, so the value is already in place when
                // AddContractorSignOff handles the reply.
                mIsAddAnother = true;
            	if (mDataController.validateFields()) {
                	Utility.currentActivity.showHideProgress(true);
                	((ContractorSignOffDataController) mDataController).addContractorSignOff();
                }
            }
        });

        // Both buttons have weight 0.33 in the row. The first button gets 5dp margins on the left,
        // top and right and 0 at the bottom. The second button has a 0 left margin, so the gap
        // between the two buttons is only the first button's 5dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
        params.setMargins((int) GenericUtility.convertDpToPixel(5, getActivity()), (int) GenericUtility.convertDpToPixel(5, getActivity()), (int) GenericUtility
        		 								.convertDpToPixel(5, getActivity()), (int) GenericUtility
        		 								 								.convertDpToPixel(0, getActivity()));
        submitButton.setLayoutParams(params);
        LinearLayout.LayoutParams paramsAnother = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
        paramsAnother.setMargins((int) GenericUtility.convertDpToPixel(0, getActivity()), (int) GenericUtility.convertDpToPixel(5, getActivity()), (int) GenericUtility
        		 								.convertDpToPixel(5, getActivity()), (int) GenericUtility
        		 								.convertDpToPixel(0, getActivity()));
        submitandAddAnotherButton.setLayoutParams(paramsAnother);
        
        LinearLayout linearlayout = new LinearLayout(getActivity());
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.addView(submitButton);
        linearlayout.addView(submitandAddAnotherButton);
        // The button row is appended as the last child of the layout's root, below the rendered
        // record view.
        LinearLayout llroot = (LinearLayout) view.findViewById(R.id.fragmentRoot);
        llroot.addView(linearlayout);
    }
}
