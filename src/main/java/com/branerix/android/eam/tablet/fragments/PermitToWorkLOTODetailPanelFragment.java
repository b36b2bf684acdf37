/*
 * Shows the detail panel of one LOTO record. It builds a data controller for the LOTO
 * user-defined-field entity type and reads the record that the hosting activity passed in its
 * intent. The base class's root view renders the panel. Then every section whose name equals the
 * localized "User Defined Fields" label gets its custom fields added. refreshPanel repeats these
 * steps on the layout that already exists.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.PermitToWorkLOTODataController;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

public class PermitToWorkLOTODetailPanelFragment  extends BasePanelViewFragment {
	private R5PERMITTOWORKLOTO mPermitToWorkLOTO;
	private EAMBaseController mDataController=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The controller must exist before the root view is built, because getDefaultRootView
		// takes its screen configuration.
		mDataController = EAMBaseController.init(new PermitToWorkLOTODataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWorkLOTO);
		String sHeaderTitle = GenericUtility.getString("LOTO Details");	
		
		// Get the record value from Activity 
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO)getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		
		 View view = getDefaultRootView(inflater, container, sHeaderTitle, "PermitToWorkLOTODetailsPanel", mPermitToWorkLOTO,this,mDataController.mScreenConfig.getScreenConfig());
		
		 permitToWorkLOTOGetScreenDesignSuccessful();
		
		 return view;
		
	}
	@Override
	public void refreshPanel() {
		
		// Rebuilds the controller and re-reads the intent record just as onCreateView does, so the
		// steps below work on current data.
		mDataController = EAMBaseController.init(new PermitToWorkLOTODataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWorkLOTO);
		mPermitToWorkLOTO = (R5PERMITTOWORKLOTO)getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
		// The screen is rendered onto the parent layout first, and the model is bound to the
		// rendered fields after that.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(mPermitToWorkLOTO);
		permitToWorkLOTOGetScreenDesignSuccessful();	

	}
	
	/*
	 * 
	 * UDF code
	 * 
	 */
	
	private void permitToWorkLOTOGetScreenDesignSuccessful() {		
	   	 // Each section is compared with the translated label, so a section matches only when its
	   	 // name equals the text in the current language. Every matching section gets its own UDF
	   	 // pass.
	   	 List<UISection> accountList = mDataController.getScreenConfig();
	   	 int listSize = accountList.size();
	   	 for (int index=0; index<listSize;index++)
	   	 {
	   		 UISection seciton = accountList.get(index);
	   		 if (seciton.getSecName().equals(GenericUtility.getString("User Defined Fields")))
	   		 {
	   			 loadUDFFields(seciton);
	   		 }
	   	 }
	   }
	private void loadUDFFields(UISection aSection)
	{
		UDFCustomFieldsPanelHelper lHelper =new UDFCustomFieldsPanelHelper();
		// Builds the custom fields from the controller's record data, then refreshes the renderer
		// so the new fields appear.
		lHelper.createUDFCustomFieldsPanel(mScreenRenderer,aSection,mDataController.getRecordData(),null);
		mScreenRenderer.refresh();		
	}
}
