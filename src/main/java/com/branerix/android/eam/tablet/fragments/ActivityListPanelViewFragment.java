/*
 * Shows the activities of a work order as a list panel. onCreateView builds the panel from a
 * screen definition, makes an ActivityDataController with this fragment as its observer, and asks
 * it for the activities of the session's work order. ShowActivities turns the controller's grid
 * data into R5ACTIVITIES records and a JSON row layout, then binds both to the list through a
 * ListViewCustomAdapter. Tapping a row opens the activity view, and the add actions check insert
 * permission before opening an edit dialog or fetching deferred maintenance activities. Any
 * activity result reloads the list through refreshPanel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.ActivityDeferredMaintenanceDataController;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListPanelViewFragment extends BasePanelViewFragment
{

	/**
	 * Set in onCreateView; every other method casts it to ActivityDataController, so onCreateView
	 * must run before ShowActivities, refreshPanel or the list builders.
	 */
	private EAMBaseController		mDataController		= null;
	private ArrayList<RecordData>	mListData;
	private ListView			mActivitylistView;
	/**
	 * Set by addDeferredActivity and read later by showDifferredActivities, so the deferred fetch
	 * must start from addDeferredActivity.
	 */
	private R5EVENTS mWorkOrder;
	/**
	 * Read from the host intent, default false; when true the add button is hidden and the flag is
	 * passed on to the activity view.
	 */
	private Boolean			mEquipmentHistoryFlag = false;
	private int 			mResultCode;
	private Intent 			mResultIntent;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Builds the "ActivityPanel" screen for the session work order; mScreenRenderer can only
		// resolve fields such as ACT_LIST after this call.
		View rootView = getDefaultRootView(inflater, container, "Activities", "ActivityPanel", Utility.getSession().getR5Events(), this);
		mActivitylistView = (ListView) mScreenRenderer.getField("ACT_LIST");
		
		mEquipmentHistoryFlag = getActivity().getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false);
	
		// In equipment history mode the add button is removed, so no activity can be added from
		// this panel.
		if(mEquipmentHistoryFlag)
		{
			Button addButton = (Button)mScreenRenderer.getField("ADDACTIVITYBUTTON");
			((Button)mScreenRenderer.getField("ADDACTIVITYBUTTON")).setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			
		}

		// Creates emptyListLabel, which ShowEmptyMsg toggles, so it must exist before any data
		// arrives.
		createEmptyListLabel("No Activities");
		mDataController = new ActivityDataController();
		// The observer is set before the request so that the controller's result reaches this
		// fragment.
		mDataController.observer = this;
		((ActivityDataController)mDataController).getActivities(Utility.getSession().getR5Events().EVT_CODE);
				
		
		return rootView;
		
	}

	/**
	 * Shows the empty label when the controller has no activity grid or no row values; otherwise
	 * it builds the records and the row layout and binds a new adapter.
	 */
	public void ShowActivities(NotificationData data)
	{
		if(((ActivityDataController) mDataController).activityGridData == null || ((ActivityDataController) mDataController).activityGridData.fieldValues == null)
		{
			ShowEmptyMsg(true);
		}
		else
		{
			// The records are built first because the row rendering and the click handler index
			// into mListData by the same position.
			mListData = getChildListData();
			
			try
			{
				final JSONObject listScreen = new JSONObject(BuildListPanelScreenForActivityListView());
				ListViewCustomAdapter listViewAdapter = new ListViewCustomAdapter(getActivity(), mObserver, mListData, listScreen)
				{
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View view = super.getView(position, convertView, parent);
						// The adapter keeps a renderer for each row view, which resolves the row's
						// IMAGEICON and field views by id.
						ScreenRenderer iconRender = mScreenRendererHashMap.get(view);
						ImageView imageView = (ImageView) iconRender.getField("IMAGEICON");
						String hexValue;
					
						// The colour comes from the child grid at the row's position; an empty
						// value hides the icon.
						String colorCode = ((ActivityDataController) mDataController).mChildListGridData.getFieldAsString("ACT_TITLE_COLOR",position);
	
						if(GenericUtility.isEmptyString(colorCode))
							imageView.setVisibility(View.GONE);
						else
						{
							try
							{
								// A code without a leading hash gets one, so "FF0000" becomes
								// "#FF0000" before Color.parseColor; a value it cannot parse is
								// logged and the row is still bound.
								if(!colorCode.startsWith("#"))
									hexValue = "#" + colorCode;
								else
									hexValue = colorCode;
								imageView.setBackgroundColor(Color.parseColor(hexValue));
								imageView.setVisibility(View.VISIBLE);
							}
							catch(Exception ee)
							{
								Logger.log("exception ", ee.toString());
							}
						}
						// UDF values collected by getChildListData are written into the text view
						// with the same id, but only when the value is not null and the row layout
						// has that field.
						RecordData fieldData = mListData.get(position);
						for (Map.Entry entry : fieldData.additionalFields.entrySet())
						{
							
							String fieldName = (String) entry.getKey();
							if(entry.getValue() != null && iconRender.getField(fieldName) != null)
							{
								TextView textview = ((TextView) iconRender.getField(fieldName));
								textview.setText(entry.getValue().toString());
								
							}
						}
						try
						{
							mActivitylistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								public void onItemClick(AdapterView<?> l, View v, int position, long id)
								{
									
									if(position >= 0)
									{
										// The cast holds because getChildListData creates only
										// R5ACTIVITIES records.
										R5ACTIVITIES fieldData = (R5ACTIVITIES) mListData.get(position);
					
										Intent activityViewIntent = new Intent(ActivityListPanelViewFragment.this.getActivity(), ActivityViewActivity .class);
										activityViewIntent.putExtra("SCREEN_NAME", "WCACTJ");
										activityViewIntent.putExtra("R5ACTIVITIES", fieldData);
										activityViewIntent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
										activityViewIntent.putExtra("EQUIPMENTHISTORYFLAG", mEquipmentHistoryFlag);
										// Request code 0; onActivityResult reloads the list
										// whatever the code or result.
										startActivityForResult(activityViewIntent, 0);
									}
								}
							});
						}
						catch(Exception ee)
						{
							Logger.log("exception ", ee.toString());	
						}
						
						return view;
					}
				};
				mActivitylistView.setAdapter(listViewAdapter);
				
				// The label is chosen after binding, so a grid with values but no rows still shows
				// "No Activities".
				if(mListData.size() <= 0)
				{
					ShowEmptyMsg(true);
				}
				else
					ShowEmptyMsg(false);
				
				// Sets the list height from its items after binding, so every row gets room.
				ScreenRenderListHelper.setListViewHeightBasedOnItems(mActivitylistView);
				
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		
	}
	/**
	 * Returns the JSON row layout for the adapter. For child fields A, B, ACT_LEVEL, the third
	 * entry adds a label with id ACT_LEVEL_DISPLBL and a value field with id ACT_LEVEL_DISP.
	 */
	private String BuildListPanelScreenForActivityListView()
	{
		// Header shows the first two grid fields; every further list view field (from the third on)
		// is added as a label/value row.
		
		String screenString = GenericUtility.Format("{ \"subsections\":[ " +
						"{\"pct\":\"100\",\"fields\":[" +
						"[{\"id\":\"IMAGEICON\", \"type\":\"IMAGE\",\"layout\":\"20,20|0,0,10,0|L\",\"img\":\"icon_inverse\", \"rq\":\"YES\",\"hid\":\"NO\"}," +
						"{\"id\":\"%s\",\"type\":\"CHAR\",\"layout\":\"LBLAUTO\",\"style\":\"CELLTITLE\",\"margin\": \"0,5,0,15\", \"rq\":\"YES\",\"hid\":\"NO\"}," +
						"{\"id\":\"%s\", \"type\":\"CHAR\",\"layout\":\"LBLAUTO\",\"style\":\"CELLTITLE2\",\"margin\": \"15,5,0,15\", \"rq\":\"YES\",\"hid\":\"NO\"}]]" +
						"}]},", new Object[]{((ActivityDataController) mDataController).activityGridData.mFieldName[0], ((ActivityDataController) mDataController).activityGridData.mFieldName[1]});
		
		String panelScreenString = "";
		Iterator<String> it = ((ActivityDataController) mDataController).mChildListViewFields.iterator();
		int count = 0;
		while (it.hasNext()) 
		{
			try
			{
				// Each entry of mChildListViewFields is a JSON object with at least "id" and
				// "lbl"; an entry that fails to parse is printed and skipped, but count still
				// moves on.
				JSONObject jsonR5Field = new JSONObject(it.next());
				if(count >=2)
				{
					String fieldName =jsonR5Field.getString("id");
					String fieldLabelName = jsonR5Field.getString("lbl"); 
					
					// Fields ending in LEVEL are shown through their "_DISP" companion, so
					// ACT_LEVEL becomes ACT_LEVEL_DISP.
					if(fieldName.endsWith("LEVEL"))
					{
						fieldName = fieldName + "_DISP";
					}
					
					
					String FieldLabelObject = fieldName + "LBL"; 
				
					String mergedData= 
					"{ \"subsections\":[ " +
						"{\"pct\":\"100\",\"fields\":[%s]}]}";
				
					// the display text keeps a literal "%s" placeholder
					String currentField = String.format(mergedData, String.format("[{\"id\":\"%s\", \"lbl\":\"%s\", \"disp\":\"%s:\", \"type\":\"CHAR\", \"margin\": " +
							"\"0,0,5,0\", \"layout\":\"LBL40%%\", \"style\":\"NRL\", \"rq\":\"YES\", \"hid\":\"NO\" }, ", new Object[]{FieldLabelObject, fieldLabelName, "%s"}) +
							String.format("{ \"id\":\"%s\", \"type\":\"CHAR\", \"layout\":\"LBL60%%\", \"margin\": \"0,0,0,0\", \"style\":\"NRV\"," +
							"\"rq\":\"YES\",\"hid\":\"NO\"}]", new Object[]{fieldName}));
			
					// A comma separates the subsections, and none is added after the entry at the
					// last index.
					if(count  < ((ActivityDataController)mDataController).mChildListViewFields.size() -1)
						currentField += ",";
		
					panelScreenString  += currentField;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch(IllegalArgumentException ee)
			{
				ee.printStackTrace();
			}
			count++;
		}
		
		screenString += panelScreenString;
		// The doubled percent signs leave a literal "0%,100%|5" layout after formatting.
		String customScreenString =
				"{ \"layout\":\"0%%,100%%|5\", \"sections\":[%s ]}"; 		
		
		// Wraps the header section and the field sections into the single "sections" array that
		// the adapter reads.
		return String.format(customScreenString , new Object[]{screenString});
	}
	
	/**
	 * Shows either the list or the empty label, never both.
	 */
	private void ShowEmptyMsg(boolean show)
	{
		if(show)
		{
			mActivitylistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			mActivitylistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}
	/**
	 * Takes the row count and column names from mChildListGridData but reads values from
	 * activityGridData by name and row index, so both grids must line up row for row. Columns from
	 * index 2 onward are mapped.
	 */
	private ArrayList<RecordData> getChildListData()
	{
		GridData gridData = ((ActivityDataController) mDataController).mChildListGridData;
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());
		R5ACTIVITIES fieldData;
		for(int i = 0; i < gridData.fieldValues.size(); i++)
		{
			fieldData = new R5ACTIVITIES();
			// the activity code comes from the second grid column
			fieldData.ACT_ACT = gridData.fieldValues.get(i)[1];
			String fieldName;
				String fieldValue;
			for(int j = 2; j <  gridData.mFieldName.length; j++)
			{
				try
				{
					fieldName = gridData.mFieldName[j];
					// UDF columns do not match a record field, so their converted values go into
					// additionalFields under the column name. UDFNUM and DISPATCH columns are read
					// as BigDecimal and printed plain, so 1E+2 becomes "100".
					if(fieldName.contains("UDF") || fieldName.contains("udf"))
					{
						if (fieldName.toUpperCase(Locale.US).contains("UDFNUM") || fieldName.toUpperCase(Locale.US).contains("DISPATCH") )
						{
							fieldValue = ((ActivityDataController) mDataController).activityGridData.getFieldAsBigDecimal(fieldName, i).toPlainString();
						}
						else
						{
							fieldValue = ((ActivityDataController) mDataController).activityGridData.getFieldAsString(fieldName,i);
						}
						
						Object udfValue = ((ActivityDataController) mDataController).getGridUDFFieldValue(fieldValue, fieldName.toUpperCase(Locale.US));
						fieldData.additionalFields.put(fieldName, udfValue);
						
					}
					else
					{
						// Other columns are copied by reflection into the public R5ACTIVITIES
						// field of the same name. getField throws NoSuchFieldException when no
						// such field exists; the exception is printed and that column is skipped.
						if(fieldData.getClass().getField(fieldName) != null)
						{
							// The type string, such as "class java.lang.String", tells
							// getGridFieldValue which conversion to apply.
							String fieldType = fieldData.getClass().getField(fieldName).getType().toString();
							
							fieldValue = ((ActivityDataController) mDataController).activityGridData.getFieldAsString(fieldName,i);
							Object value = ((ActivityDataController) mDataController).getGridFieldValue(fieldValue, fieldType);
							
							fieldData.getClass().getField(fieldName).set(fieldData, value);
						}
					}
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				}
			}
			listData.add(fieldData);
		}
		return listData;
	}
	
	/**
	 * Maps five named columns of a grid into R5ACTIVITIES records, reading ACT_START as a date.
	 */
	private ArrayList<RecordData> getListData(GridData gridData)
	{
		ArrayList<RecordData> listData = new ArrayList<RecordData>(gridData.fieldValues.size());
		R5ACTIVITIES fieldData;
		
		for(int i = 0; i < gridData.fieldValues.size(); i++)
		{
			fieldData = new R5ACTIVITIES();
			
			fieldData.ACT_ACT 		= gridData.getFieldAsString("ACT_ACT",i);
			fieldData.ACT_TASK_DESC = gridData.getFieldAsString("ACT_TASK_DESC",i);
			fieldData.ACT_TRADE		= gridData.getFieldAsString("ACT_TRADE",i);
			fieldData.ACT_START 	= gridData.getFieldAsDate("ACT_START",i);
			fieldData.ACT_MATLIST 	= gridData.getFieldAsString("ACT_MATLIST",i);
			listData.add(fieldData);
		}
		
		return listData;
	}
	
	/**
	 * Takes the work order and activity from the host intent, not from the session. canInsert
	 * fills emsg with the reason, which is shown in an alert when insertion is denied.
	 */
	public void addActivity()
	{
		StringBuilder emsg = new StringBuilder();
		R5EVENTS event = (R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
		R5ACTIVITIES fieldData = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

		ActivityPermissionController permissionController =  new ActivityPermissionController(event, fieldData) ;
		
		if(!permissionController.canInsert("WCACTJ", emsg)) 		
		{
			DialogUtility.showAlertDialog(getView(), emsg.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}

		Intent dialogIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		
		dialogIntent.putExtra("R5EVENTS", event);
		dialogIntent.putExtra("R5ACTIVITIES", fieldData);
		dialogIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
		dialogIntent.putExtra("FRAGMENT_TAG", "ActivityEditFragment");

		// Request code 1; the edit dialog opens in add mode, and the list reloads through
		// onActivityResult when the dialog returns.
		startActivityForResult(dialogIntent, 1);
	}

	public void addDeferredActivity()
	{
		StringBuilder emsg = new StringBuilder();		
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		R5ACTIVITIES activity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
	
		ActivityPermissionController permissionController = new ActivityPermissionController(mWorkOrder, activity);
		Boolean hasInsertPermissions = permissionController.canInsert("WCACTJ", emsg);		
		String multiEquip = mWorkOrder.EVT_MULTIEQUIP;
		// A multi-equipment work order, marked by "TRUE" in any case or by "+", is rejected before
		// the permission result is used. Its message is appended to emsg, after any text canInsert
		// already wrote.
		if(multiEquip != null && !GenericUtility.isEmptyString(multiEquip) && ("TRUE".equalsIgnoreCase(mWorkOrder.EVT_MULTIEQUIP) || "+".equals(mWorkOrder.EVT_MULTIEQUIP)))
		{
			String enotAllowedMessage = GenericUtility.getString("Cannot add deferred activities to a multiple equipment work order.");
			DialogUtility.showAlertDialog(getView(), emsg.append(enotAllowedMessage).toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}		
		if(!hasInsertPermissions)
		{
			DialogUtility.showAlertDialog(getView(), emsg.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}
		else
		{
			// The controller's observer is this fragment, so the deferred list comes back as
			// notification data for showDifferredActivities.
			ActivityDeferredMaintenanceDataController deferredController = new ActivityDeferredMaintenanceDataController();
			deferredController.observer = this;
			deferredController.getDifferredActivities(mWorkOrder.EVT_CODE);		
		}		
	}

	/**
	 * Opens the deferred maintenance dialog only when the notification holds a non-empty
	 * "DifferredActivityList"; otherwise it shows an alert.
	 */
	public void showDifferredActivities(NotificationData data)
	{
		ArrayList deferredActivityList = null;
		if(data.userInfo != null)
			deferredActivityList = (ArrayList) data.userInfo.get("DifferredActivityList");
		
		if(deferredActivityList != null && deferredActivityList.size() > 0)
		{
			Intent dialogIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			
			dialogIntent.putExtra("R5EVENTS", mWorkOrder);
			dialogIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
			dialogIntent.putExtra("FRAGMENT_TAG", "ActivityDeferredMaintetanceViewFragment");
	
			// Started without a request code, so closing this dialog does not trigger
			// onActivityResult or a reload.
			startActivity(dialogIntent);	
		}
		else
		{
			Utility.showAlertBox(GenericUtility.getString("The equipment on this work order does not have deferred maintenance activities."));
		}
	}
	
	/**
	 * Requests the activities again; when the result arrives, ShowActivities rebuilds the adapter.
	 */
	@Override
	public void refreshPanel()
	{
		((ActivityDataController)mDataController).getActivities(Utility.getSession().getR5Events().EVT_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RefreshData Here
		Utility.currentActivity = (EAMBaseActivity)getActivity();
		Query.sharedContext = getActivity();
		mResultCode = resultCode;
		mResultIntent = data;
		refreshPanel();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The list height is recomputed because the row widths, and so the row heights, can change
		// with the new configuration.
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mActivitylistView);
	}
}
