/*
 * Shows one equipment record's attributes in a map callout and offers an options menu of actions
 * on that equipment. Each constructor inflates a phone or tablet layout and wires the close and
 * options buttons. renderUI copies field and value iterators into lists and hands them to the
 * record view. Callers must call setEquipment, and setVisibleArea for the isolation action, before
 * the menu is used, because the menu handlers read both fields when an item is picked. The options
 * button works only when the hosting context is exactly GISMapActivity and that activity was not
 * launched from a work order or equipment panel; otherwise the button is hidden.
 */
package com.branerix.android.eam.tablet.GIS;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.GISIsolationDataController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISMainIsolationActivity;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.activity.NonconformityGISMapActivity;
import com.branerix.android.eam.tablet.GIS.fragments.GISBaseFragment;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GISEquipmentCallout extends GISBaseCallOutRecordView {
	/**
	 * Equipment shown by the callout; every menu action reads its fields without a null check, so
	 * it must be set before the popup opens.
	 */
	private R5OBJECTS mR5OBJECTS;
	private Geometry mVisibleArea;
	ArrayList<Object> mValues;
	ArrayList<String> mFields;
	/**
	 * Read each time the popup is built, so a change takes effect at the next tap on the options
	 * button.
	 */
	public Boolean mSetAddWorkorderVisibility = true;

	public void setEquipment(R5OBJECTS r5objects) {
		mR5OBJECTS = r5objects;
	}

	public void setVisibleArea(Geometry geometry) {
		this.mVisibleArea = geometry;
	}

	public GISEquipmentCallout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GISEquipmentCallout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GISEquipmentCallout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = null;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			View view = null;
			// The layout is attached to this view (third argument true), so later lookups on this
			// and on the returned view find the same children.
			if (Flags.ISPHONEAPP)
				view = inflater.inflate(R.layout.equip_callout_recview_phone, this, true);
			else
				view = inflater.inflate(R.layout.equip_callout_recview, this, true);
			LinearLayout.LayoutParams param_Child = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// One pixel of margin on every side, with the callout sized to its content.
			param_Child.setMargins(1, 1, 1, 1);
			setLayoutParams(param_Child);

			// Any exception while inflating or wiring is only printed, which can leave the callout
			// partly set up.
			setControlEvents(context, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set events for buttons.
	 * 
	 * @param context
	 * @param view
	 */
	private void setControlEvents(Context context, View view) {
		TextView txtPageHeader = (TextView) view.findViewById(R.id.tvPageTitle);
		txtPageHeader.setText(GenericUtility.getString("EAM Equipment Attributes"));
		if (Flags.ISPHONEAPP) {
			// Looked up on this view rather than the inflated one; because the layout is attached,
			// both reach the same button.
			ImageButton imbClose = (ImageButton) findViewById(R.id.ibClose);
			imbClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The close button does not remove the view itself; it asks the observer to
					// dismiss the callout.
					GISEquipmentCallout.this.notify(null, GISAttributeCallout.NotificationMethod.DismissCallout);
				}
			});
		}
		final ImageButton vOptions = (ImageButton) view.findViewById(R.id.options);
		try {
			
		    // The class names are compared exactly, so a subclass of GISMapActivity fails this
		    // test and the options button is hidden.
		    if (context.getClass().getName().equals(GISMapActivity.class.getName()) && !((GISMapActivity) getContext()).isLaunchFromWo_OR_EqPanel()) {
				vOptions.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Context wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);

						// The menu is rebuilt on each tap, so item titles and visibility reflect
						// the current map configuration and flags.
						PopupMenu popup = new PopupMenu(wrapper, vOptions);
						MenuInflater inflater = popup.getMenuInflater();

						inflater.inflate(R.menu.equip_options_list, popup.getMenu());
						final MenuItem isolation = popup.getMenu().findItem(R.id.isolateMain);
						// The Isolate Main item shows only when the equipment sits on the mains
						// layer and a valves layer is enabled.
						isolation.setVisible(getIsolateButtonVisibility());
						popup.getMenu().findItem(R.id.WorkOrder).setTitle(GenericUtility.getString("Add Work Order"));
						popup.getMenu().findItem(R.id.Equipment).setTitle(GenericUtility.getString("View Equipment"));
						popup.getMenu().findItem(R.id.Nonconformity)
								.setTitle(GenericUtility.getString("View/Add Nonconformities"));
						popup.getMenu().findItem(R.id.SearchAround).setTitle(GenericUtility.getString("Search Around"));
						isolation.setTitle(GenericUtility.getString("Isolate Main"));
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								int itemId = item.getItemId();
								if (itemId == R.id.WorkOrder) {
									StringBuilder errorMsg = new StringBuilder();
									Intent wonew = new Intent(getContext(), EAMBaseDialogActivity.class);

									EquipmentPermissionController mController = new EquipmentPermissionController(
											mR5OBJECTS);
									// canInsert fills errorMsg when the user may not add work
									// orders for this equipment; that text is shown in the dialog
									// below.
									if (mController.canInsert("WCJOBS", errorMsg)) {
										wonew.putExtra("R5OBJECTS", mR5OBJECTS);
										// A global flag is cleared before launch so the work order
										// screen opens in add mode.
										Flags.WO_EDIT = false;
										wonew.putExtra("IS_ADD_MODE", Boolean.TRUE);
										wonew.putExtra("isEquipmentWorkOrder", Boolean.TRUE);
										wonew.putExtra("ISFROMGIS", Boolean.TRUE);
										if (mR5OBJECTS.OBJ_GISOBJID != null) {
											wonew.putExtra("OBJ_GISOBJID", mR5OBJECTS.OBJ_GISOBJID.toString());
										}
										wonew.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");
										Graphic equipmentGraphic = ((GISMapActivity) getContext())
												.getEquipmentHighlightGraphic();
										if (equipmentGraphic != null) {
											Map<String,Object> attributes = equipmentGraphic.getAttributes();
											String objGisIdFromAttribute = GISHelper
													.getGISOBJIDFromAttribute(attributes.get("GISOBJID"));
											// The numeric id is formatted with no decimals, for
											// example 12345.0 becomes "12345", so it can be
											// compared as text with the id taken from the
											// graphic's attributes.
											String gisobjid = String.format("%.0f", mR5OBJECTS.OBJ_GISOBJID);
											Boolean sameId = false;
											if (!GenericUtility.isEmptyString(objGisIdFromAttribute)) {
												sameId = GenericUtility.isStringEqual(objGisIdFromAttribute, gisobjid);
											}
											// The FROMPOINT and TOPOINT attributes are forwarded
											// only when the highlighted graphic is this same
											// equipment; otherwise no range is passed.
											if (sameId) {

												Double fromPoint = (Double) equipmentGraphic.getAttributes()
														.get("FROMPOINT");
												Double toPoint = (Double) equipmentGraphic.getAttributes()
														.get("TOPOINT");
												wonew.putExtra("FROMPOINT", fromPoint);
												wonew.putExtra("TOPOINT", toPoint);
											}

										}
										// The request code is 0, the same code used when opening
										// the equipment view.
										final int result = 0;

										((GISBaseFragment) mObserver).startActivityForResult(wonew, result);
										return true;

									} else {
										// When permission is denied, control falls through to
										// return false after the alert.
										DialogUtility.showAlertDialog(getContext(), errorMsg.toString(),
												GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
									}
								} else if (itemId == R.id.Equipment) {
									returnOCOBJA();
									return true;

								} else if (itemId == R.id.SearchAround) {
									((GISMapActivity) getContext()).searchAroundEquipment(mR5OBJECTS);
									return true;
								} else if (itemId == R.id.Nonconformity) {
									Intent intent = new Intent(getContext(), NonconformityGISMapActivity.class);
									// CLEAR_TOP reuses a nonconformity map already in the back
									// stack instead of stacking another copy.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("IsFromEquipment", Boolean.TRUE);
									intent.putExtra("MAPCONFIGURATIONID",
											GISSettingsManager.getCurrentMapConfig().id);
									intent.putExtra("R5OBJECTS", mR5OBJECTS);
									intent.putExtra("ISGPSENABLED", ((GISMapActivity) getContext()).isLocationStarted());
									intent.putExtra("ISMANUALLOCATIONENABLED",
											((GISMapActivity) getContext()).isManualLocEnabled());
									// Manual coordinates are sent only when manual location is on
									// and a point has been set; otherwise only the two flags go
									// along.
									if (((GISMapActivity) getContext()).isManualLocEnabled()
											&& ((GISMapActivity) getContext()).getCurrentManualLocation() != null) {
										Point point = ((GISMapActivity) getContext()).getCurrentManualLocation();
										intent.putExtra("MANUALLOCATIONX", point.getX());
										intent.putExtra("MANUALLOCATIONY", point.getY());
									}
									getContext().startActivity(intent);
									return true;
								} else if (itemId == R.id.isolateMain) {
									// Without the downloaded isolation tables the isolation screen
									// is not opened; the alert tells the user how to get them.
									if (!isIsolationDataAvailable()) {
										Utility.showAlertBox(
												GenericUtility.getString("The Main Isolation tables are not available. Confirm that the Download Main Isolation Tables option has been selected in the Sync Config and perform a sync."));
										return true;
									}
									Intent intent = new Intent(getContext(), GISMainIsolationActivity.class);
									GISMapConfiguration mapConfiguration = GISSettingsManager.getCurrentMapConfig();
									// The isolation screen needs the current visible extent as a
									// string, so setVisibleArea must have been called first.
									intent.putExtra("MAP_VISIBLEAREA",
											GISHelper.getExtentString(mVisibleArea.getExtent()));
									intent.putExtra("MAPCONFIGURATIONID", mapConfiguration.id);
									intent.putExtra("R5OBJECTS", mR5OBJECTS);

									// After the activity starts, this branch falls through to
									// return false, unlike the other launching branches.
									getContext().startActivity(intent);
								}
								return false;

							}
						});
						// The Add Work Order item follows the public flag and is shown or hidden
						// on every open.
						if (!mSetAddWorkorderVisibility) {
							popup.getMenu().findItem(R.id.WorkOrder).setVisible(false);
						} else {
							popup.getMenu().findItem(R.id.WorkOrder).setVisible(true);
						}
						// The soft keyboard is hidden first so it does not cover the popup.
						hidekeyboard();
						popup.show();
					}
				});
			} else {
				vOptions.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}


	/**
	 * Drains both iterators into reused lists that are cleared first, so a second call replaces
	 * the first record. Fields and values are paired by position, so both iterators must yield
	 * items in the same order.
	 */
	public void renderUI(Iterator<String> fields, Iterator<Object> values) {
		CalloutRecordView layout_record = (CalloutRecordView) findViewById(R.id.llRecordView);

		if (mFields == null) {
			mFields = new ArrayList<String>();
		}
		mFields.clear();
		while (fields.hasNext()) {
			mFields.add(fields.next());
		}
		if (mValues == null) {
			mValues = new ArrayList<Object>();
		}
		mValues.clear();
		while (values.hasNext()) {
			mValues.add(values.next());
		}
		layout_record.renderUI(mFields, mValues);
	}

	/**
	 * This method is used to hide the Keyboard.
	 */
	private void hidekeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	/**
	 * Returns true only when the equipment's GIS layer equals the configured mains layer and at
	 * least one layer in the configuration whose name equals the valves layer name is enabled. The
	 * loop stops at the first match.
	 */
	private boolean getIsolateButtonVisibility() {
		GISMapConfiguration mapConfiguration = GISSettingsManager.getCurrentMapConfig();
		String mainsLayerName = mapConfiguration.mMainsLayerName;
		String valvesLayerName = mapConfiguration.mValvesLayerName;
		boolean isVisible = false;
		if (GenericUtility.isStringEqual(mainsLayerName, mR5OBJECTS.OBJ_GISLAYER)) {
			Iterator<String> iter = mapConfiguration.layerInfo.keySet().iterator();
			while (iter.hasNext()) {
				String layerName = iter.next();
				// The layer map is fetched again on each pass and looked up by the configuration's
				// layer key.
				Map<String, GISLayerVisibility> layers = GISHelper.getLayers(Utility.currentActivity,
						mapConfiguration);
				GISLayerVisibility curVisibility = layers.get(layerName);
				String curName = curVisibility.name;
				if (curName.equals(valvesLayerName) && curVisibility.enabled) {
					isVisible = true;
					break;
				}
			}
		}
		return isVisible;
	}
	
	/**
	 * A new controller is created on each call, so table availability is checked fresh on every
	 * isolation request.
	 */
	private boolean isIsolationDataAvailable() {
		GISIsolationDataController dataController = new GISIsolationDataController();
		return dataController.isIsolTablesAvailable();
	}
	
	/**
	 * Opens the equipment view on the OCOBJA screen, identifying the equipment by code,
	 * organization, description and type, and marks the launch as coming from GIS.
	 */
	private void returnOCOBJA() {

		String code = mR5OBJECTS.OBJ_CODE;
		String org = mR5OBJECTS.OBJ_ORG;
		String description = mR5OBJECTS.OBJ_DESC;
		String obrtype = mR5OBJECTS.OBJ_OBRTYPE;
		Intent intent = new Intent(getContext(), EquipmentViewActivity.class);
		intent.putExtra("SCREEN_NAME", "OCOBJA");
		intent.putExtra("OBJ_CODE", code);
		intent.putExtra("OBJ_ORG", org);
		intent.putExtra("OBJ_DESC", description);
		intent.putExtra("OBJ_OBRTYPE", obrtype);
		intent.putExtra("ISFROMGIS", Boolean.TRUE);
		((GISBaseFragment) mObserver).startActivityForResult(intent, 0);
	}

}
