/*
 * Shows one accomplishment's detail fields and its user-defined-field section in a screen-renderer
 * panel. The record starts as the "R5EVENTACCOMPLISHMENTS" extra on the hosting activity's intent.
 * refreshPanel binds that record and asks the controller to fetch it again.
 * getSingleAccomplishment then takes the controller's record, writes it back into the same intent
 * extra and rebinds it, so a later refresh starts from the fetched copy. LoadUDFSection runs after
 * each render because rendering rebuilds the panel's fields.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.util.List;

public class AccomplishmentDetailPanelFragment extends BasePanelViewFragment{
	
	/**
	 * Accomplishment bound to the renderer; first read from the intent extra, then replaced by the
	 * controller's record when the fetch completes.
	 */
	R5EVENTACCOMPLISHMENTS mRecord;
	
	
	/*****************************************************************************************************************************
	Method Name : onCreateView
	Description : This is the android callback method for create view.
	Parameters : @param inflater 
				@param container 
				@param savedInstanceState
	returns : @return	
	*****************************************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated layout must contain fragment_header_txt and parent_layout, which the next
		// lines look up.
		View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		
		TextView fragmentHeader = (TextView)view.findViewById(R.id.fragment_header_txt );
		fragmentHeader.setText(GenericUtility.getString("Accomplishment Details"));
		
		mParent_layout = (RelativeLayout)view.findViewById(R.id.parent_layout);
		// The controller is set up before the renderer, because the renderer's constructor reads
		// the controller's screen configuration.
		mDataController = EAMBaseController.init(new AccomplishmentsDataController(),
				 this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeAccomplishment);
		mScreenRenderer = new ScreenRenderer(getActivity(), "AccomplishmentDetailPanel", this, mDataController.mScreenConfig.getScreenConfig());
		// Needs mScreenRenderer and mDataController set above, since refreshPanel uses both
		// immediately.
		refreshPanel();		
		LoadUDFSection();
		
		return view;
	}
	
	/*****************************************************************************************************************************
	Method Name : refreshPanel
	Description : This method is use to retrieve the call for getting single accomplishment
	Parameters : 
	returns void
	*****************************************************************************************************************************/
	@Override
	public void refreshPanel() 
	{
		// Rendering rebuilds the fields inside mParent_layout; the model is bound only after that.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		// getSerializableExtra returns null if the extra is absent, so the renderer and controller
		// can receive a null record here.
		mRecord = (R5EVENTACCOMPLISHMENTS)this.getActivity().getIntent().getSerializableExtra("R5EVENTACCOMPLISHMENTS");
		mScreenRenderer.setModel(mRecord);
		
		// The controller replies to this fragment, and it refetches the record stored here; false
		// means not copy mode, the same flag the edit screen passes as mIsCopyMode.
		mDataController.observer = this;
		((AccomplishmentsDataController)mDataController).mRecordValue = mRecord;
		((AccomplishmentsDataController)mDataController).getAccomplishment(false);
		LoadUDFSection();
	}
	
	/*****************************************************************************************************************************
	Method Name : getSingleAccomplishment
	Description : This method is in callback method for get accomplishment call 
	Parameters : @param data
	returns void
	*****************************************************************************************************************************/
	public void getSingleAccomplishment(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		
		// Takes the controller's fetched record and stores it back on the intent, so the next
		// refreshPanel reads this record rather than the one first passed in.
		mRecord = ((AccomplishmentsDataController)mDataController).mRecordValue;
		getActivity().getIntent().putExtra("R5EVENTACCOMPLISHMENTS", mRecord);
		mScreenRenderer.setModel(mRecord);
		LoadUDFSection();
	}		
	/**@method : LoadUDFSection
	 * This Method is used to load UDF Section
	 * */
	private void LoadUDFSection() {

		List<UISection> screenConfig = ((AccomplishmentsDataController) mDataController)
				.getScreenConfig();
		// Every section is checked; each one whose name matches gets its own UDF panel, followed
		// by a renderer refresh.
		for (int i = 0; i < screenConfig.size(); i++) {
			UISection UDFSection = screenConfig.get(i);
			// The name is compared with the localized string, so the match follows the current
			// language of the screen configuration.
			if (UDFSection.getSecName().equals(GenericUtility
					.getString("User Defined Fields"))) {
				new UDFCustomFieldsPanelHelper().createUDFCustomFieldsPanel(
						mScreenRenderer, UDFSection, mRecord, null);
				mScreenRenderer.refresh();

			}
		}

	}
	
}
