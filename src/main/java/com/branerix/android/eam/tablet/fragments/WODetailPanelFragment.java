/*
 * Shows a work order's detail panel. The R5EVENTS record is read from the hosting activity's
 * intent, and a WODataController is built with this fragment as observer. The
 * "WorkOrderDetailsPanel" screen is rendered, then user-defined fields, linear reference details
 * and custom fields are added. onCreateView and refreshPanel run the same order of steps:
 * controller init, render with the record as model, wOGetScreenDesignSuccessful, the
 * proof-of-delivery flag check, then hideEmptyFields. Every later step finds its views through
 * mScreenRenderer.getField, so all of them must run after rendering.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.ReportController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.UDFCustomFieldsPanelHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WODetailPanelFragment extends BasePanelViewFragment {
	/**
	 * Work order record from the intent, re-read on every refresh; it is both the renderer's model
	 * and the source for every visibility decision below.
	 */
	private R5EVENTS mR5EVENTS;
	/**
	 * Used only in hideEmptyFields, where dates are formatted so the section check can treat them
	 * as strings; the formatted text is never put on screen.
	 */
	SimpleDateFormat vSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Must be read before getDefaultRootView, which takes it as the model, and before
		// wOGetScreenDesignSuccessful, which reads its fields.
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mDataController = EAMBaseController.init(new WODataController(), this, getActivity(),
				UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder);
		// The base class builds the root view from the title, panel name, record and screen
		// config; the steps after this reach fields through mScreenRenderer.
		View v = getDefaultRootView(inflater, container, "Work Order Details", "WorkOrderDetailsPanel",
									mR5EVENTS, this, mDataController.mScreenConfig.getScreenConfig());
		// Adds the extra field panels and applies the WCPROF permission to the proof-of-delivery
		// button.
		wOGetScreenDesignSuccessful();

		// The intent must carry EQUIPMENTHISTORYFLAG, because a missing extra returns null and
		// unboxing it in the if throws.
		Boolean isProofOfDelivery = (Boolean) getActivity().getIntent().getSerializableExtra("EQUIPMENTHISTORYFLAG");
		// When the flag is true, the button is hidden whatever the permission check decided.
		if (isProofOfDelivery) {
			Button proofDelivery;
			proofDelivery = (Button) mScreenRenderer.getField("PROOFOFDELIVERY");
			proofDelivery.setVisibility(View.GONE);
		}
		// Runs last so that its visibility settings apply to the fully built view.
		hideEmptyFields();

		return v;

	}

	/**
	 * Rebuilds the panel in place on mParent_layout with a fresh controller and renderer. The new
	 * renderer replaces the old one, so earlier getField results no longer point at the shown
	 * views.
	 */
	@Override
	public void refreshPanel() {
		// A detached fragment has no activity whose intent or context could be used.
		if (getActivity() == null)
			return;
		mDataController = EAMBaseController.init(new WODataController(), this, getActivity(),
				UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder);
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		// The screen is rendered before the model is set; the UDF and visibility steps then run
		// against this new renderer.
		mScreenRenderer = new ScreenRenderer(this.getActivity(), "WorkOrderDetailsPanel", mObserver,
				mDataController.mScreenConfig.getScreenConfig());
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(mR5EVENTS);
		wOGetScreenDesignSuccessful();
		Boolean isProofOfDelivery = (Boolean) getActivity().getIntent().getSerializableExtra("EQUIPMENTHISTORYFLAG");
		if (isProofOfDelivery) {
			mScreenRenderer.getField("PROOFOFDELIVERY").setVisibility(View.GONE);
		}
		hideEmptyFields();
	}

	/**
	 * Hides the proof-of-delivery button when select permission on WCPROF is false; it never makes
	 * the button visible again.
	 */
	private void checkProofOfDeliveryPermissions() {
		Boolean canSelect = Boolean.valueOf(
				PermissionsController.getPermissions("WCPROF").select);

		if (!canSelect) {
			mScreenRenderer.getField("PROOFOFDELIVERY").setVisibility(View.GONE);
		}
	}

	/**
	 * The three text fields (service category, service problem, supplier) and the three dates are
	 * each handled as a title/value pair. Both views are shown when the record has a value and
	 * both are hidden otherwise. The enclosing SECTION view is then hidden only when all six are
	 * empty.
	 */
	private void hideEmptyFields() {
		String eVT_TFPROMISEDATE = null;
		String eVT_PFPROMISEDATE = null;
		String eVT_TFDATECOMPLETED = null;
		
		TextView tileTfPromiseDate = (TextView) mScreenRenderer.getField("TEMPORARYFIXPROMISEDATE");
		TextView textTfPromiseDate = (TextView) mScreenRenderer.getField("EVT_TFPROMISEDATE");
		
		TextView titlePfPromiseDate = (TextView) mScreenRenderer.getField("PERMANENTFIXPROMISEDATE");
		TextView textPfPromiseDate = (TextView) mScreenRenderer.getField("EVT_PFPROMISEDATE");
		
		TextView titleTfDateCompleted = (TextView) mScreenRenderer.getField("TEMPORARYFIXDATECOMPLETED");
		TextView textTfDateCompleted = (TextView) mScreenRenderer.getField("EVT_TFDATECOMPLETED");
		
		TextView titleServiceProblem = (TextView) mScreenRenderer.getField("SERVICECODE");
		TextView textServiceProblem = (TextView) mScreenRenderer.getField("EVT_SERVICEPROBLEM");
		
		TextView titleSupplier = (TextView) mScreenRenderer.getField("SUPPLIER");
		TextView textSupplier = (TextView) mScreenRenderer.getField("EVT_SUPPLIER");
		
		TextView titleServiceCategory = (TextView) mScreenRenderer.getField("SERVICECATEGORY");
		TextView textServiceCategory = (TextView) mScreenRenderer.getField("EVT_SERVICECATEGORY");
		
		if(!GenericUtility.isEmptyString(mR5EVENTS.EVT_SERVICECATEGORY)){
			titleServiceCategory.setVisibility(View.VISIBLE);
			textServiceCategory.setVisibility(View.VISIBLE);
		}else{
			titleServiceCategory.setVisibility(View.GONE);
			textServiceCategory.setVisibility(View.GONE);
		}
		
		if(!GenericUtility.isEmptyString(mR5EVENTS.EVT_SERVICEPROBLEM)){
			titleServiceProblem.setVisibility(View.VISIBLE);
			textServiceProblem.setVisibility(View.VISIBLE);
		}else{
			titleServiceProblem.setVisibility(View.GONE);
			textServiceProblem.setVisibility(View.GONE);
		}
		
		if(!GenericUtility.isEmptyString(mR5EVENTS.EVT_SUPPLIER)){
			titleSupplier.setVisibility(View.VISIBLE);
			textSupplier.setVisibility(View.VISIBLE);
		}else{
			titleSupplier.setVisibility(View.GONE);
			textSupplier.setVisibility(View.GONE);
		}

		// Dates are tested against null rather than for emptiness; a non-null date is formatted
		// into a non-empty string, so the section check below counts it as present.
		if (mR5EVENTS.EVT_TFPROMISEDATE != null) {
			tileTfPromiseDate.setVisibility(View.VISIBLE);
			textTfPromiseDate.setVisibility(View.VISIBLE);
			eVT_TFPROMISEDATE = vSimpleDateFormat.format(mR5EVENTS.EVT_TFPROMISEDATE);
		} else {
			tileTfPromiseDate.setVisibility(View.GONE);
			textTfPromiseDate.setVisibility(View.GONE);
		}
		if (mR5EVENTS.EVT_PFPROMISEDATE != null) {
			titlePfPromiseDate.setVisibility(View.VISIBLE);
			textPfPromiseDate.setVisibility(View.VISIBLE);
			eVT_PFPROMISEDATE = vSimpleDateFormat.format(mR5EVENTS.EVT_PFPROMISEDATE);
		} else {
			titlePfPromiseDate.setVisibility(View.GONE);
			textPfPromiseDate.setVisibility(View.GONE);
		}
		if (mR5EVENTS.EVT_TFDATECOMPLETED != null) {
			titleTfDateCompleted.setVisibility(View.VISIBLE);
			textTfDateCompleted.setVisibility(View.VISIBLE);
			eVT_TFDATECOMPLETED = vSimpleDateFormat.format(mR5EVENTS.EVT_TFDATECOMPLETED);
		} else {
			titleTfDateCompleted.setVisibility(View.GONE);
			textTfDateCompleted.setVisibility(View.GONE);
		}
		// For example, if only EVT_SUPPLIER is set, just the supplier pair shows and the section
		// stays visible; if all six are empty or null, the whole section is gone.
		View section = mScreenRenderer.getField("SECTION");
		if (GenericUtility.isEmptyString(eVT_TFDATECOMPLETED)
				&& GenericUtility.isEmptyString(eVT_TFPROMISEDATE)
				&& GenericUtility.isEmptyString(eVT_PFPROMISEDATE)
				&& GenericUtility.isEmptyString(mR5EVENTS.EVT_SERVICECATEGORY)
				&& GenericUtility.isEmptyString(mR5EVENTS.EVT_SERVICEPROBLEM)
				&& GenericUtility.isEmptyString(mR5EVENTS.EVT_SUPPLIER)) {
			section.setVisibility(View.GONE);
		} else {
			section.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records whose DMLType is "A" get the sync message instead. Otherwise a non-blank report URL
	 * is required before a ReportDialogFragment opens for the work order's EVT_CODE.
	 */
	public void showProofOfDelivery() {
		// DMLType is read through a RecordData cast of the work order record.
		if (!GenericUtility.isStringEqual("A", ((RecordData) mR5EVENTS).DMLType)) {
			if (GenericUtility.isStringBlank(ReportController.getReportURL())) {
				Utility.currentActivity.showAlertBox(GenericUtility
						.getString("Report Server Install Parameter (IORURL) is invalid. Please provide a valid URL."));
				return;
			}
			FragmentManager fm = this.getFragmentManager();
			ReportDialogFragment dialogFragment = new ReportDialogFragment();
			dialogFragment.setOpenWOProofOfDelivery(mR5EVENTS.EVT_CODE);
			dialogFragment.show(fm, "");
		} else
			Utility.showAlertBox(GenericUtility.getString("The record must be synced before performing this action."));
	}

	/**
	 * A UDF panel is built for each screen section whose name equals the localized "User Defined
	 * Fields". Linear reference details come next, then custom fields. The permission check is
	 * last so it acts on the finished view.
	 */
	private void wOGetScreenDesignSuccessful() {
		List<UISection> uiScreenSections = ((WODataController) mDataController).getScreenConfig();

		for (int counter = 0; counter < uiScreenSections.size(); counter++) {
			UISection uiSection = uiScreenSections.get(counter);

			if (uiSection.getSecName().equals(
					GenericUtility.getString("User Defined Fields"))) {
				loadUDFFields(uiSection);
			}

		}
		
		LoadLinearRefDetails();
		// The custom field panel is built only when the record's list is non-null and non-empty.
		ArrayList<CustomField> userDefFields = mR5EVENTS.EVT_CUSTOMFIELDS;
		if (userDefFields != null && userDefFields.size() > 0) {
			loadCustomFields();
		}
		checkProofOfDeliveryPermissions();
	}

	/**
	 * Passes the section and no custom field list; loadCustomFields does the opposite. Both share
	 * the helper, and each refreshes the renderer after adding fields.
	 */
	private void loadUDFFields(UISection uiSection) {
		UDFCustomFieldsPanelHelper udfCustomFieldsHeleper = new UDFCustomFieldsPanelHelper();
		udfCustomFieldsHeleper.createUDFCustomFieldsPanel(mScreenRenderer,
				uiSection, ((WODataController) mDataController).getRecordData(), null);
		mScreenRenderer.refresh();
	}

	private void loadCustomFields() {
		UDFCustomFieldsPanelHelper udfCustomFieldsHeleper = new UDFCustomFieldsPanelHelper();
		udfCustomFieldsHeleper.createUDFCustomFieldsPanel(mScreenRenderer,
				null, ((WODataController) mDataController).getRecordData(), mR5EVENTS
						.EVT_CUSTOMFIELDS);
		mScreenRenderer.refresh();
	}

	/**
	 * Builds the linear reference panel only when EVT_FROMPOINT is non-empty. LinkedHashMap keeps
	 * insertion order, so every From entry is listed before every To entry. The point, reference
	 * description and geographical reference entries are put even when their values are null.
	 * Offset, reference point and direction entries are added only when present.
	 */
	private void LoadLinearRefDetails() {

		if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_FROMPOINT)) {
			LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
			details.put(GenericUtility.getString("From Point"),mR5EVENTS.EVT_FROMPOINT);

			// The same LINEARREFUOM description is used for both the From and To UOM entries.
			if(mR5EVENTS.LINEARREFUOM != null)
				details.put(GenericUtility
					.getString("From Point UOM"), GenericUtility.getLinearUOMDesc(mR5EVENTS.LINEARREFUOM));

			details.put(GenericUtility.getString("From Ref. Description"),
					mR5EVENTS.EVT_FROMREFDESC);
			details.put(GenericUtility.getString("From Geographical Ref."),
					mR5EVENTS.EVT_FROMGEOREF);
			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_FROM_REFERENCE_POINT)) {
				details.put(GenericUtility.getString("From Reference Point"),
						mR5EVENTS.EVT_FROM_REFERENCE_POINT);
			}
			if (mR5EVENTS.EVT_FROM_OFFSET != null) {
				details.put(GenericUtility.getString("From Offset"),
						String.valueOf(mR5EVENTS.EVT_FROM_OFFSET));
			}

			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_FROM_OFFSET_DIRECTION)) {
				details.put(GenericUtility.getString("From Offset Direction"),
						mR5EVENTS.EVT_FROM_OFFSET_DIRECTION);
			}
			details.put(GenericUtility.getString("To Point"),mR5EVENTS.EVT_TOPOINT);

			if(mR5EVENTS.LINEARREFUOM != null)
				details.put(GenericUtility
					.getString("To Point UOM"), GenericUtility.getLinearUOMDesc(mR5EVENTS.LINEARREFUOM));

			details.put(
					GenericUtility
							.getString("To Ref. Description"),
					mR5EVENTS.EVT_TOREFDESC);
			details.put(GenericUtility.getString("To Geographical Ref."),mR5EVENTS.EVT_TOGEOREF);
			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_TO_REFERENCE_POINT)) {
				details.put(GenericUtility.getString("To Reference Point"),
						mR5EVENTS.EVT_TO_REFERENCE_POINT);
			}
			if (mR5EVENTS.EVT_TO_OFFSET != null) {
				details.put(GenericUtility.getString("To Offset"),
						String.valueOf(mR5EVENTS.EVT_TO_OFFSET));
			}

			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_TO_OFFSET_DIRECTION)) {
				details.put(GenericUtility.getString("To Offset Direction"),
						mR5EVENTS.EVT_TO_OFFSET_DIRECTION);
			}

			// The presence test uses the code field, but the value shown is
			// EVT_INSPECTIONDIRECTION_DESC; the Flow entry at the end follows the same pattern.
			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_INSPECTIONDIRECTION)) {
				details.put(GenericUtility.getString(
								"Inspection Direction"),
						mR5EVENTS.EVT_INSPECTIONDIRECTION_DESC);
			}
		
			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_RELATIONSHIP_TYPE)) {
				details.put(GenericUtility.getString("Relationship Type"), mR5EVENTS.EVT_RELATIONSHIP_TYPE);
			}
			if (!GenericUtility.isEmptyString(mR5EVENTS.EVT_FLOW)) {
				details.put(GenericUtility.getString("Flow"), mR5EVENTS.EVT_FLOW_DESC);
			}	

			Utility.createLinearReferenceFieldsPanel(mScreenRenderer, details,
					"Linear Reference Details");

		}

		// Refreshes even when no linear reference panel was added.
		mScreenRenderer.refresh();
	}
}
