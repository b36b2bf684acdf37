/*
 * Shows the details panel for one operator checklist read from the hosting activity's intent. Both
 * onCreateView and refreshPanel take the checklist from the "R5OPERATORCHECKLISTS" extra and build
 * an operator-checklist data controller. They render the panel screen bound to that checklist,
 * then call showFields and OperatorChecklistGetScreenDesign. Those helpers read the shared
 * checklist and renderer, so both must be set before the helpers run.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.HashMap;
import java.util.List;

public class OperatorChecklistDetailPanelFragment extends BasePanelViewFragment {

	/**
	 * Checklist shown by the panel. It is read again from the intent on every create or refresh.
	 */
	private R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS) getActivity().getIntent().getSerializableExtra("R5OPERATORCHECKLISTS");

		// The status description is looked up in the "OPST" code list only when a status is
		// present. refreshPanel does the same lookup without this check.
		if(mR5OPERATORCHECKLISTS.OCK_STATUS != null){  
			mR5OPERATORCHECKLISTS.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST",mR5OPERATORCHECKLISTS.OCK_STATUS);
		}

		 // The controller must exist before the root view is built, because its screen config
		 // drives the rendered layout.
		 mDataController = EAMBaseController.init(
				new OperatorCheckListDataController(), this, this.getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeOperatorChecklist); 
		

		View root = getDefaultRootView(inflater,container,"Operator Checklist Details", "OperatorChecklistDetailPanel", mR5OPERATORCHECKLISTS, this, mDataController.mScreenConfig.getScreenConfig());
		// showFields and the UDF step look fields up through mScreenRenderer, so they run only
		// after the root view has been built.
		showFields(); 
		this.OperatorChecklistGetScreenDesign();
		return root;
	}

	private void showFields() {

		Utility.currentActivity.showHideProgress(false);
		TextView ReviewRespCodeDesc_text = (TextView) mScreenRenderer.getField("OCK_REVIEWRESPCODE_DESC");
		TextView ApprovedByRespCodeDesc_text = (TextView) mScreenRenderer.getField("OCK_PERFORMBYRESPCODE_DESC");
		TextView CreatedBy_text = (TextView) mScreenRenderer.getField("OCK_CREATEDBY");
		TextView CreatedBy_desc = (TextView) mScreenRenderer.getField("OCK_CREATEDBY_DESC");
		
		// Each description field is visible only when its code is non-empty. For example, an empty
		// OCK_PERFORMBYRESPCODE hides OCK_PERFORMBYRESPCODE_DESC.
		if(!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE))
			ApprovedByRespCodeDesc_text.setVisibility(View.VISIBLE);
		else
			ApprovedByRespCodeDesc_text.setVisibility(View.GONE);
		
		if(!GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_REVIEWRESPCODE))
			ReviewRespCodeDesc_text.setVisibility(View.VISIBLE);
		else
			ReviewRespCodeDesc_text.setVisibility(View.GONE);

		// The creator code and description are shown whatever their values.
		CreatedBy_text.setVisibility(View.VISIBLE);
		CreatedBy_desc.setVisibility(View.VISIBLE);
		
		
	}

	private void OperatorChecklistGetScreenDesign() {
		
		List<UISection> luSections = mDataController.getScreenConfig();

		for (int nSectionLoop = 0, mCount = luSections.size(); nSectionLoop < mCount; nSectionLoop++)
		{
			UISection uSection = luSections.get(nSectionLoop);

			//Take care of user defined fields.
			String strSecName = uSection.getSecName();

			// Only a section whose name equals the localized "User Defined Fields" text gets UDF
			// fields. Other sections stay as rendered.
			if (strSecName.equals(GenericUtility
					.getString("User Defined Fields"))) {
				this.loadUDFFields(uSection);
			}

		}
	}

	private void loadUDFFields(UISection udFsection) {

		// In connected mode, non-empty additional fields are trimmed before the UDF panel is built
		// from them.
		if (Flags.OPCHKCONNECTEDMODE == true &&  mR5OPERATORCHECKLISTS != null){
			HashMap<String, Object> additionalFields = mR5OPERATORCHECKLISTS.additionalFields;
			if(additionalFields != null && additionalFields.size() > 0) {
				GenericUtility.udfFieldTrim(mR5OPERATORCHECKLISTS.additionalFields);
			}
		}

		final UDFCustomFieldsPanelHelper udfHelper = new UDFCustomFieldsPanelHelper();
		udfHelper.createUDFCustomFieldsPanel(mScreenRenderer, udFsection, mR5OPERATORCHECKLISTS, null);
		// Refreshes the renderer so the newly added UDF fields are displayed.
		mScreenRenderer.refresh();
	}

	@Override
	public void refreshPanel() {
		// Rebuilds the controller and renderer from scratch and renders again into mParent_layout.
		// It then repeats the same field steps as onCreateView.
		mDataController = EAMBaseController.init(new OperatorCheckListDataController(),
				this, this.getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeOperatorChecklist);
		
		mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS) this.getActivity().getIntent().getSerializableExtra("R5OPERATORCHECKLISTS");
		mR5OPERATORCHECKLISTS.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST",mR5OPERATORCHECKLISTS.OCK_STATUS);
		mScreenRenderer = new ScreenRenderer(getActivity(),"OperatorChecklistDetailPanel", mObserver,mDataController.mScreenConfig.getScreenConfig());
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(mR5OPERATORCHECKLISTS);
		showFields();
		this.OperatorChecklistGetScreenDesign();
	}
	
	
}
