/*
 * Shows one equipment record, taken from the hosting activity's intent, as a rendered detail
 * panel. Both onCreateView and refreshPanel build an EquipDataController whose user defined field
 * entity type follows the record's OBJ_OBRTYPE, render the "EquipmentDetailsPanel" screen, and
 * then call equipmentGetScreenDesignSuccessful. That method adds user defined fields, a linear
 * reference section and custom fields to the shared mScreenRenderer, and shows the footer only
 * when the "OCWKMV" permission allows update. The helpers read mR5OBJECT and mDataController, so
 * both are assigned before it runs. openEquipmentInspection opens a diagram activity for the same
 * record.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.DiagramActivity;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EquipmentDetailPanelFragment extends BasePanelViewFragment {

	private R5OBJECTS mR5OBJECT;
	private EAMBaseController mDataController = null;
	
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;
 
	@Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstance) {
		// The record is read first because the controller's entity type below is derived from its
		// OBJ_OBRTYPE.
		mR5OBJECT = (R5OBJECTS)getActivity().getIntent().getSerializableExtra("R5OBJECTS");

		//Getting Data Controller
		mDataController = EAMBaseController.init(new EquipDataController(), this, getActivity(),
				getUdfEntityType (mR5OBJECT.OBJ_OBRTYPE));
		View rootView = getDefaultRootView(inflator, container, "Equipment Details", "EquipmentDetailsPanel", mR5OBJECT, this,
				mDataController.mScreenConfig.getScreenConfig());
		// The extra sections are added only after the root view is built, since they are placed
		// into the rendered screen.
		equipmentGetScreenDesignSuccessful();
		return rootView;
	}

	@Override
	public void refreshPanel()
	{
		// A new controller and a new ScreenRenderer replace the old ones, so sections added
		// earlier are not carried over; equipmentGetScreenDesignSuccessful adds them again at the
		// end.
		mDataController = EAMBaseController.init(new EquipDataController(), this, getActivity(),
				getUdfEntityType (mR5OBJECT.OBJ_OBRTYPE));
		mR5OBJECT = (R5OBJECTS)getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		
		//Recreating the screen renderer.
		mScreenRenderer = new ScreenRenderer(getActivity(), "EquipmentDetailsPanel", mObserver, mDataController.mScreenConfig.getScreenConfig());
		// The screen is rendered into the layout before the model is set, and the extra sections
		// come after both.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(mR5OBJECT);
		equipmentGetScreenDesignSuccessful();
	}
	
	
	private void equipmentGetScreenDesignSuccessful() {
		
		//Find the User Defined fields section
		
		UISection sct = null;
		// Each section whose name equals the localized "User Defined Fields" label is filled, so
		// two matching sections would each get the fields.
		List<UISection> aryData = ((EquipDataController) mDataController).getScreenConfig();
		int nArySize = aryData.size();
		
		for (int x=0; x< nArySize; x++) {
			sct = aryData.get(x);
			if (sct.getSecName().equals(GenericUtility.getString("User Defined Fields")))
				loadUDFFields(sct);
		}
		
		LoadLinearRefDetails();
		
		// Custom fields are added only when the list is non-null and has at least one entry;
		// otherwise no custom field section is built.
		ArrayList<CustomField> equipCustomFields = mR5OBJECT.OBJ_CUSTOMFIELDS;
		
		//load the custom fields if any custom fields are present in the model. 
		if(equipCustomFields != null && equipCustomFields.size() > 0)
		{
			loadCustomFields();
		}
		
		//Enable or disable the footer
		if (PermissionsController.getPermissions("OCWKMV").update)
			mScreenRenderer.getFooter().setVisibility(View.VISIBLE);
		else
			mScreenRenderer.getFooter().setVisibility(View.GONE);
	}
	
	private void loadUDFFields(UISection userDefinedSection)
	{
		// The same helper serves both paths: here it gets the section and no custom field list,
		// while loadCustomFields passes no section and the record's custom fields. Each call is
		// followed by a screen refresh.
		new UDFCustomFieldsPanelHelper().createUDFCustomFieldsPanel(mScreenRenderer, userDefinedSection, mDataController.getRecordData(), null);
		mScreenRenderer.refresh();		
	}
	
	private void loadCustomFields()
	{
		new UDFCustomFieldsPanelHelper().createUDFCustomFieldsPanel(mScreenRenderer,null, mDataController.getRecordData(),mR5OBJECT.OBJ_CUSTOMFIELDS);
		mScreenRenderer.refresh();
	}
	/**
	 * Maps the record type code to an entity type: "P", "S" and "L" map to position, system and
	 * location, while "A" and any other code map to equipment.
	 */
	private UserDefinedFields.UDFEntityType getUdfEntityType (String str)
	{
		switch (str) {
			case "A":
				//Asset
				return UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
			case "P":
				//Position
				return UserDefinedFields.UDFEntityType.UDFEntityTypePosition;
			case "S":
				//System
				return UserDefinedFields.UDFEntityType.UDFEntityTypeSystem;
			case "L":
				//Location
				return UserDefinedFields.UDFEntityType.UDFEntityTypeLocation;
			default:
				return UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
		}
	}	
	//Method to load linear reference details
	private void LoadLinearRefDetails()
	{
		
		//Load Linear Reference details information if required
		if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LENGTHUOM) == false)
		{

			// A LinkedHashMap keeps insertion order, so the rows appear in the order they are put
			// below.
			LinkedHashMap<String, String> LinearRefDetails = new LinkedHashMap<String, String>();
			
			//Put information inside the hashMap
			String eqpLenLabel = GenericUtility.getString("Equipment Length");
			// The length row is always added once the section is built, with a null value when the
			// record has no length.
			BigDecimal eqpLength = mR5OBJECT.OBJ_LENGTH;
			String eqpLenValue = eqpLength == null ? null : eqpLength.toString();
			LinearRefDetails.put(eqpLenLabel, eqpLenValue);

			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LENGTHUOM) == false)
				LinearRefDetails.put(GenericUtility.getString("Equip. Length UOM"), GenericUtility.getLinearUOMDesc(mR5OBJECT.OBJ_LENGTHUOM));
			
			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LINEARREFUOM) == false)
				LinearRefDetails.put(GenericUtility.getString("Linear Ref. UOM"), GenericUtility.getLinearUOMDesc(mR5OBJECT.OBJ_LINEARREFUOM));

			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LINEARREFPRECISION) == false)
				LinearRefDetails.put(GenericUtility.getString("Ref. Precision"), mR5OBJECT.OBJ_LINEARREFPRECISION);

			
			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_GEOREF) == false)
				LinearRefDetails.put(GenericUtility.getString("Geographical Ref."), mR5OBJECT.OBJ_GEOREF);
			
			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_INSPECTIONDIRECTION) == false)
				LinearRefDetails.put(GenericUtility.getString("Inspection Direction"), mR5OBJECT.OBJ_INSPECTIONDIRECTION_DESC);

			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_FLOW) == false)
				LinearRefDetails.put(GenericUtility.getString("Flow"), mR5OBJECT.OBJ_FLOW_DESC);

			// The from point row is omitted when the value is null; the to point row below follows
			// the same rule.
			if (mR5OBJECT.OBJ_FROMPOINT != null)
			{
				String fromPointLabel = GenericUtility.getString("From Point");
				String fromPointValue = mR5OBJECT.OBJ_FROMPOINT == null ? null : mR5OBJECT.OBJ_FROMPOINT.toString();
				LinearRefDetails.put(fromPointLabel, fromPointValue);
			}
			
			// Both point unit rows use the linear reference unit's description and sit between the
			// from and to point rows.
			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LINEARREFUOM) == false) {
				LinearRefDetails.put(GenericUtility.getString("From Point UOM"), GenericUtility.getLinearUOMDesc(mR5OBJECT.OBJ_LINEARREFUOM));
				LinearRefDetails.put(GenericUtility.getString("To Point UOM"), GenericUtility.getLinearUOMDesc(mR5OBJECT.OBJ_LINEARREFUOM));
			}
		
			if (mR5OBJECT.OBJ_TOPOINT != null) 
			{
				String toPointLabel = GenericUtility.getString("To Point");
				String toPointValue = mR5OBJECT.OBJ_TOPOINT != null ? mR5OBJECT.OBJ_TOPOINT.toString() : null;
				LinearRefDetails.put(toPointLabel, toPointValue);
			}

			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_LINEAROBJTYPE) == false)
				LinearRefDetails.put(GenericUtility.getString("Linear Equipment Type"), mR5OBJECT.OBJ_LINEAROBJTYPE_DESC);
				
			if (GenericUtility.isEmptyString(mR5OBJECT.OBJ_DIRECTION) == false)
				LinearRefDetails.put(GenericUtility.getString("Direction"), mR5OBJECT.OBJ_DIRECTION_DESC);

			// The override row is left out when its value equals the localized "-" string.
			if (GenericUtility.isStringEqual(mR5OBJECT.OBJ_LENGTH_OVERRIDE, GenericUtility.getString("-")) == false)
				LinearRefDetails.put(GenericUtility.getString("Equipment Length Override"), mR5OBJECT.OBJ_LENGTH_OVERRIDE);
			
			
			if (mR5OBJECT.OBJ_LINEARCOSTWEIGHT != null)
			{
				LinearRefDetails.put(GenericUtility.getString("Linear Cost Weight"), String.valueOf(mR5OBJECT.OBJ_LINEARCOSTWEIGHT));
			}
			
			// The collected rows are turned into a panel titled "Linear Reference Details" on the
			// current renderer.
			Utility.createLinearReferenceFieldsPanel(mScreenRenderer, LinearRefDetails, "Linear Reference Details");
				
		}
		
		// The refresh runs even when the record has no length unit and no section was added.
		mScreenRenderer.refresh();		
	}
	
	public void openEquipmentInspection() {	
		 
        // The diagram activity receives the record's code and organization, plus "Equipment" as
        // the root activity marker.
        Intent _inspection_intent = new Intent(getActivity(), DiagramActivity.class);
        _inspection_intent.putExtra("equipmentCode", mR5OBJECT.OBJ_CODE);
        _inspection_intent.putExtra("equipmentOrg", mR5OBJECT.OBJ_ORG);
        _inspection_intent.putExtra("rootActivity", "Equipment");

        startActivity(_inspection_intent);
	}
}
