/*
 * Shows the details of the R5ACTIVITIES record in the hosting activity's intent, laid out from the
 * "ActivityDetailsPanel" screen design. onCreateView makes an ActivityDataController through
 * EAMBaseController.init, with this fragment and the activity UDF entity type, and hands it the
 * record. It then builds the view from the controller's screen configuration. After the view
 * exists, and again on each refreshPanel, actGetScreenDesignSuccessful walks the controller's
 * sections and adds user-defined field panels to the renderer.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

public class ActivityDetailPanelFragment extends BasePanelViewFragment {
	
	private R5ACTIVITIES mR5ACTIVITIES;
	private EAMBaseController mDataController = null;
	
	@SuppressWarnings({ "unchecked" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mR5ACTIVITIES = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		
		//DataController
		ActivityDataController ActivitydateController = new ActivityDataController();
		EAMBaseController dateController = EAMBaseController.init(ActivitydateController, this, getActivity(),UserDefinedFields.UDFEntityType.UDFEntityTypeActivity);
		((ActivityDataController)dateController).mRecordValue = mR5ACTIVITIES;
		// mDataController is assigned inside the argument list, so it is set before
		// actGetScreenDesignSuccessful casts it.
		View rootView = getDefaultRootView(inflater, container, "Activity Details",
				"ActivityDetailsPanel",mR5ACTIVITIES,this,(this.mDataController = dateController).mScreenConfig.getScreenConfig());
		
		this.actGetScreenDesignSuccessful();
		return rootView;
	}
	
	/**
	 * Needs onCreateView to have run, since it rebinds mScreenRenderer to the re-read record and
	 * rebuilds the UDF panel through mDataController.
	 */
	public void refreshPanel() {
		mR5ACTIVITIES = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		mScreenRenderer.setModel(mR5ACTIVITIES);
		this.actGetScreenDesignSuccessful();
	}

	@SuppressWarnings("unchecked")
	private void actGetScreenDesignSuccessful() 
	{
		List<UISection> uiConfig =  ((ActivityDataController)this.mDataController).getScreenConfig();
	
		for(int i = 0 ; i < uiConfig.size(); i ++)
		{
			UISection uiSection = uiConfig.get(i); 
			String secName = GenericUtility.getString("User Defined Fields");
			// Names are compared with the localised "User Defined Fields" string, and every
			// section that matches gets its own panel.
			if(uiSection.getSecName().equals(secName))
			{
				this.loadUDFFields(uiSection);
			}
		}
	}


	/**
	 * Adds the section's custom fields to mScreenRenderer, bound to mR5ACTIVITIES, then refreshes
	 * the renderer to redraw them.
	 */
	private void loadUDFFields(UISection udfGorup) 
	{
		UDFCustomFieldsPanelHelper udfPanelHelper = new UDFCustomFieldsPanelHelper();
		udfPanelHelper.createUDFCustomFieldsPanel(mScreenRenderer,udfGorup,mR5ACTIVITIES,null);
		mScreenRenderer.refresh();
	}
	
}
