/*
 * Shows a popup list of values for one record field and returns the chosen row to a delegate. Rows
 * are loaded through LovGridWebService by search text and arrive in ShowLOVList or getFirstItem.
 * An equipment structure tree or a closing code tree can be shown beside or instead of the list.
 * For smart lists, Show first runs ConnectionValidator in the background to pick connected or
 * disconnected mode, and loading starts only when that check finishes. lovData is shared with the
 * web service and changed here (connection mode, search field index, default values, multi-select
 * set), and the static LovGridWebService.mIsScannedValue guards scanner input across popups.
 */
package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.ClosingCodeStructureDataController;
import com.branerix.android.eam.common.controller.EquipmentStructureDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5CLOSINGCODESTRUCTURE;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5STRUCTURES;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ClosingCodesStructListAdapter;
import com.branerix.android.eam.tablet.adapter.EquipStructListAdapter;
import com.branerix.android.eam.tablet.adapter.LOVListAdapter;
import com.branerix.android.eam.tablet.custom.treeview.InMemoryTreeStateManager;
import com.branerix.android.eam.tablet.custom.treeview.TreeBuilder;
import com.branerix.android.eam.tablet.custom.treeview.TreeStateManager;
import com.branerix.android.eam.tablet.custom.treeview.TreeViewList;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display the LOV of any field.
 */
@SuppressLint("ViewConstructor")
public class LovPopup extends EAMBasePopup implements ScannerInputHandler
{
	/**
	 * Last submitted search text. The "more" button reloads with it, and onQueryTextSubmit
	 * compares against it to skip repeated queries. Picking a search field or closing the search
	 * view resets it to "".
	 */
	private String lovSearchVal = "";
	
	//Delegate to recordview
	private RecordViewInputHandler mDelegate = null;
	/**
	 * The RecordView constructor sets this as well as mDelegate. Single-select code uses mDelegate
	 * when it is non-null and falls back to wrapping the row in a one-element list for this
	 * delegate.
	 */
	private RecordViewInputHandlerMultiSelect mDelegateMultiSelect= null;

	// Equipment Structure for LOV
	private EquipStructListAdapter mEquipStructListAdapter;
	/**
	 * Equipment chosen from the list, which becomes the root of the structure tree. setR5OBJECTS
	 * replaces it, and getR5OBJECTS creates an empty one on demand.
	 */
	private R5OBJECTS mR5OBJECTS;
	/**
	 * Replaced by a new instance after the connection mode changes, in the ShowLOVList fallback
	 * and in ConnectionValidator.onPostExecute.
	 */
	private LovGridWebService lovGrdWebService;
	
	/**
	 * Result of the last reachability check. Each new query on a smart list uses it to switch
	 * lovData back to connected mode.
	 */
	private Boolean mIsServerReachable = Boolean.FALSE;
	
	/**
	 * The equipment tree state stays null until initStructure runs, so the Done and item-click
	 * handlers test it for null first.
	 */
	private EquipmentStructureDataController mDataController = null;
	private TreeStateManager<R5STRUCTURES> mTreeManager = null;
	private TreeBuilder<R5STRUCTURES> mTreeBuilder;
	
	/**
	 * The closing code tree state, created by initClosingCodesPanel only for tree view lists.
	 */
	private ClosingCodeStructureDataController mClosingCodeStructureDataController = null;
	private ClosingCodesStructListAdapter mClosingCodestructListAdapter;
	private TreeBuilder<R5CLOSINGCODESTRUCTURE> mClosingCodeTreeBuilder = null;
	private TreeStateManager<R5CLOSINGCODESTRUCTURE> mClosingCodesTreeManager = null;
	/**
	 * Carries the list's settings and selection state, and is mutated by this popup while it is
	 * open.
	 */
	private final LOVData lovData;

	
	/**
	 * Builds the popup for a RecordView. It wires the buttons, adds the search view only when rows
	 * come from the server (localLOVData is null), shows the "please enter value" prompt for
	 * manual lists, and keeps the width updated on each layout pass.
	 */
	public LovPopup(Context context, RecordView delegate, LOVData lovData) 
	{
		super(context, R.layout.lov_item_list);
		Button  btnClearLOV = (Button) getContentView().findViewById(R.id.ibClearLOV);
		btnClearLOV.setText(GenericUtility.getString("Clear"));
			
		this.mDelegate = delegate;
		// RecordView goes into both delegate fields, so one object receives single and
		// multi-select results; single-select paths pick mDelegate because it is non-null.
		this.mDelegateMultiSelect = delegate;
		this.lovData = lovData;
		
		lovGrdWebService = new LovGridWebService(this, this.lovData);
		SetLOVEvent();
		
		// With local rows there is nothing to search for, so the whole toolbar is hidden instead
		// of setting up the search view.
		if(this.lovData.localLOVData == null)
		{
			setupSearchView();
		}
		else
		{
			LinearLayout llToolBar=(LinearLayout)getContentView().findViewById(R.id.llToolBar);
			llToolBar.setVisibility(View.GONE);
		}
		// Passing true shows the prompt and hides the list. Passing false shows the list and also
		// turns on the activity's progress indicator, because ShowEnterValText(false) calls
		// showHideProgress(true).
		ShowEnterValText(this.lovData.lovIsManual);
		
		//Make animation effect
		setAnimationStyle(R.style.LovAnimation);
		
		//To disable popup when touched outside of the popup
		setBackgroundDrawable(new BitmapDrawable());
		// PopupWindow honours outside touches only when it has a background, which is why an empty
		// BitmapDrawable is set on the line above.
		setOutsideTouchable(true);	
		// Every touch inside the popup resets the app's timer. Returning false leaves the event
		// unconsumed, so the popup's own views still receive it.
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public  boolean  onTouch(View v, MotionEvent event)
			{
				//Resets timer														
				Utility.currentActivity.getApp().touch();
				
				//To make LOV non modal
				return false;
			}
		});
		
		// Must run after SetLOVEvent and ShowEnterValText, because the field picker listeners it
		// installs switch the same list and prompt views those set up.
		setSearchFields(context);
		SearchView searchView = (SearchView)getContentView().findViewById(R.id.svSearch);
		// The SearchView's inner text field has no public id, so it is looked up by the framework
		// name and its font set to 15 sp.
		int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchText = (TextView) searchView.findViewById(searchTextViewId);
		searchText.setTextSize(15); 
		
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				resizeLayout();					
			}
		};
		// The listener is never removed, so resizeLayout runs again after every layout change of
		// the content view.
		getContentView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		
	}
	
	/**
	 * Same setup as the RecordView constructor, but only mDelegate is set and mDelegateMultiSelect
	 * stays null.
	 */
	public LovPopup(Context context, RecordViewInputHandler delegate, LOVData lovData) 
	{
		super(context, R.layout.lov_item_list);
		Button  btnClearLOV = (Button) getContentView().findViewById(R.id.ibClearLOV);
		btnClearLOV.setText(GenericUtility.getString("Clear"));
			
		this.mDelegate = delegate;
		this.lovData = lovData;
		
		lovGrdWebService = new LovGridWebService(this, this.lovData);
		SetLOVEvent();
		
		if(this.lovData.localLOVData == null)
		{
			setupSearchView();
		}
		else
		{
			LinearLayout llToolBar=(LinearLayout)getContentView().findViewById(R.id.llToolBar);
			llToolBar.setVisibility(View.GONE);
		}
		ShowEnterValText(this.lovData.lovIsManual);
		
		//Make animation effect
		setAnimationStyle(R.style.LovAnimation);
		
		//To disable popup when touched outside of the popup
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);	
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public  boolean  onTouch(View v, MotionEvent event)
			{
				//Resets timer														
				Utility.currentActivity.getApp().touch();
				
				//To make LOV non modal
				return false;
			}
		});
		
		setSearchFields(context);
		SearchView searchView = (SearchView)getContentView().findViewById(R.id.svSearch);
		int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchText = (TextView) searchView.findViewById(searchTextViewId);
		searchText.setTextSize(15); 
		
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				resizeLayout();					
			}
		};
		getContentView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		
	}
	
	//multiple select popup for multi select LOV
	public LovPopup(Context context, RecordViewInputHandlerMultiSelect delegate, LOVData lovData) 
	{
		// Multi-select variant. Only mDelegateMultiSelect is set, so single-select clicks reach it
		// as a one-element list because mDelegate is null.
		super(context, R.layout.lov_item_list);
		Button  btnClearLOV = (Button) getContentView().findViewById(R.id.ibClearLOV);
		btnClearLOV.setText(GenericUtility.getString("Clear"));
			
		this.mDelegateMultiSelect = delegate;
		this.lovData = lovData;
		
		lovGrdWebService = new LovGridWebService(this, this.lovData);
		SetLOVEvent();
		
		if(this.lovData.localLOVData == null)
		{
			setupSearchView();
		}
		else
		{
			LinearLayout llToolBar=(LinearLayout)getContentView().findViewById(R.id.llToolBar);
			llToolBar.setVisibility(View.GONE);
		}
		ShowEnterValText(this.lovData.lovIsManual);
		
		//Make animation effect
		setAnimationStyle(R.style.LovAnimation);
		
		//To disable popup when touched outside of the popup
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);	
		
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public  boolean  onTouch(View v, MotionEvent event)
			{
				//Resets timer														
				Utility.currentActivity.getApp().touch();
				
				//To make LOV non modal
				return false;
			}
		});
		
		setSearchFields(context);
		SearchView searchView = (SearchView)getContentView().findViewById(R.id.svSearch);
		int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchText = (TextView) searchView.findViewById(searchTextViewId);
		searchText.setTextSize(15); 	
		
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				resizeLayout();					
			}
		};
		getContentView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
			
	}
	
	/***
	 * This method is used to display closing code structure in Tree structure view for Lov.
	 */
	private void setClosingCodeSegmentControl()
	{
			//List view
			final listview_custom vlvlovlist = (listview_custom) getContentView().findViewById(R.id.lvlovlist);
			vlvlovlist.setVisibility(View.VISIBLE);
			
			//structure view container
			final View vStructureFragmentView = getContentView().findViewById(R.id.llstructureFragment);
			
			// A tree view list shows only the closing code tree. The list segment and the toolbar
			// are hidden, and the structure segment is checked without any click listener, so the
			// user cannot switch back to the list.
			if(lovData.mShowTreeView)
			{
				Button btnCreateWO = (Button) getContentView().findViewById(R.id.btnCreateWO);
				btnCreateWO.setVisibility(View.GONE);
				
				Button btnAddNonConformity = (Button) getContentView().findViewById(R.id.btnAddNonConformity);
				btnAddNonConformity.setVisibility(View.GONE);
				
				// Show Title for structure and closing code view.
				TextView tvStructureTitle = (TextView) getContentView().findViewById(R.id.tvStructureTitle);
				tvStructureTitle.setVisibility(View.VISIBLE);
				GenericUtility.setLableText(this.getContentView(), R.id.tvStructureTitle, "Closing Codes");
				
				final RadioGroup lovSegmentControl = (RadioGroup) this.getContentView().findViewById(R.id.LOVSegmentControl);
				lovSegmentControl.setVisibility(View.VISIBLE);
				
				final SegmentedControlButton btnListSegment = (SegmentedControlButton) lovSegmentControl.findViewById(R.id.ListView);
				btnListSegment.setVisibility(View.GONE);
				
				final SegmentedControlButton btnStructureSegment = (SegmentedControlButton) lovSegmentControl.findViewById(R.id.StructureView);
				btnStructureSegment.setText(GenericUtility.getString(""));
				
				// The visibility is set directly here because no listener exists to react to the
				// checked segment.
				vlvlovlist.setVisibility(View.GONE);
				vStructureFragmentView.setVisibility(View.VISIBLE);
				
				btnStructureSegment.setChecked(true);
			
				LinearLayout llToolBar=(LinearLayout)getContentView().findViewById(R.id.llToolBar);
				llToolBar.setVisibility(View.GONE);
			}
			else
			{
				// Without a tree view, the structure container is hidden and the list stays
				// visible.
				vStructureFragmentView.setVisibility(View.GONE);
				vlvlovlist.setVisibility(View.VISIBLE);
			}		
		} 

	
	/***
	 * This method is only used to show segment control at LOV popup.
	 */
	private void setSegmentControl() 
	{
			//List view
			final listview_custom vlvlovlist = (listview_custom) getContentView().findViewById(R.id.lvlovlist);
			vlvlovlist.setVisibility(View.VISIBLE);
			
			//structure view container
			final View vStructureFragmentView = getContentView().findViewById(R.id.llstructureFragment);
			
			// Structure mode shows a Search/Structure segment pair that toggles between the list
			// and the equipment tree. It also hides the work order and nonconformity buttons that
			// share this layout.
			if(lovData.mIsShowStructure)
			{
				Button btnCreateWO = (Button) getContentView().findViewById(R.id.btnCreateWO);
				btnCreateWO.setVisibility(View.GONE);
				
				Button btnAddNonConformity = (Button) getContentView().findViewById(R.id.btnAddNonConformity);
				btnAddNonConformity.setVisibility(View.GONE);
				
				// Show Title for structure view.
				GenericUtility.setLableText(this.getContentView(), R.id.tvStructureTitle, "Structure");
				
				final RadioGroup lovSegmentControl = (RadioGroup) this.getContentView().findViewById(R.id.LOVSegmentControl);
				lovSegmentControl.setVisibility(View.VISIBLE);
				
				final SegmentedControlButton btnListSegment = (SegmentedControlButton) lovSegmentControl.findViewById(R.id.ListView);
				final SegmentedControlButton btnStructureSegment = (SegmentedControlButton) lovSegmentControl.findViewById(R.id.StructureView);
				btnListSegment.setText(GenericUtility.getString("Search"));
				btnStructureSegment.setText(GenericUtility.getString("Structure"));
				
				//For Structure view
				btnStructureSegment.setOnClickListener(new View.OnClickListener()
				{			
					@Override
					public void onClick(View view) 
					{
						// The tree is rooted at the chosen equipment, whose code item clicks copy
						// into lovDefaultValuesList[0]. While that slot is blank there is no root,
						// so the user is told to pick a row first.
						if(GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
						{
						    Utility.currentActivity.showAlertBox(GenericUtility.getString("You must select a record before performing this action."));
							return;
						}
						
						vlvlovlist.setVisibility(View.GONE);
						vStructureFragmentView.setVisibility(View.VISIBLE);
					}
				});
				
				btnListSegment.setOnClickListener(new View.OnClickListener()
				{				
					@Override
					public void onClick(View view) 
					{
						vlvlovlist.setVisibility(View.VISIBLE);
						vStructureFragmentView.setVisibility(View.GONE);
					}
				});	
				// ShowLOVList calls this method on every non-empty result, so the listeners are
				// reinstalled and the default tab is chosen again each time.
				performDefaultSegmentClick(btnListSegment, btnStructureSegment); 
			}
			else
			{
				vStructureFragmentView.setVisibility(View.GONE);
				vlvlovlist.setVisibility(View.VISIBLE);
			}		
		} 
	
	/***
	 * Perform or Simulate default value click either search or struture.
	 * @param btnListSegment SegmentedControlButton
	 * @param btnStructureSegment SegmentedControlButton
	 */
	private void performDefaultSegmentClick(SegmentedControlButton btnListSegment, SegmentedControlButton btnStructureSegment)
	{
		// setChecked alone only updates the radio state. performClick is what runs the listener
		// that swaps visibility. For example, a default value of PUMP-01 opens the structure tab,
		// and a blank default opens the search list.
		if(!GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
		{ 
				btnStructureSegment.setChecked(true);
			 	btnStructureSegment.performClick();
		}
		else
		{
				btnListSegment.setChecked(true);
				btnListSegment.performClick();
		}
	}

	/**
	 * Runs on every global layout. On phones the popup fills the screen. On tablets only the width
	 * is fixed, at 500 dp converted to pixels (1000 px at density 2.0), and the height is left as
	 * it is.
	 */
	private void resizeLayout()
	{
		if (Flags.ISPHONEAPP)
		{
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		else
		{
			int width = (int) TypedValue.
					applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500,  mContext.getResources().getDisplayMetrics());
				
			setWidth(width);
		}
	}


	/***
	 * This method is used to display search fields in search view.
	 * @param context
	 */
	private void setSearchFields(final Context context)
	{
		// Only lists with several searchable fields show the field picker. The others skip it, and
		// the search field index is left untouched.
		if(this.lovData.lovSearchByField)
		{
			final String defaultField = this.lovData.getLovSearchFields().get(this.lovData.lovDefaultSearchFieldIndex);
			
			final TextView vSearchKeyField = (TextView) getContentView().findViewById(R.id.tvSearchKeyField);
			final ListView vSearchKeyFields = (ListView) getContentView().findViewById(R.id.lvSearchKeyFields);
			final TextView txtplsEnterVal = (TextView)getContentView().findViewById(R.id.tvPlsEnterVal);
			final listview_custom vlvlovlist = (listview_custom) getContentView().findViewById(R.id.lvlovlist);
			final LinearLayout vMainLinearLayout = (LinearLayout)getContentView().findViewById(R.id.MainLinearLayout);
			Boolean vIsTxtPleaseEnterValue;
			// Decided once here: prompt mode is a manual list with no default value. The picker
			// listeners below use this captured value, not the state when they fire.
			if(this.lovData.lovIsManual && GenericUtility.isStringBlank(this.lovData.lovDefaultValuesList[0]))
			{
				vIsTxtPleaseEnterValue = true;
			}
			else
			{
				vIsTxtPleaseEnterValue = false;
			}

			final Boolean vIsTxtPleaseEnterValuefinal = vIsTxtPleaseEnterValue;

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.lov_key_field_item_list, this.lovData.getLovSearchFields());
			vSearchKeyFields.setAdapter(adapter);
			
			vSearchKeyFields.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{						
					// The index is found by name with indexOf, so if two fields had the same name,
					// the first one's index would be stored.
					String fieldName = parent.getItemAtPosition(position).toString();
					
					vSearchKeyField.setText(fieldName);
					//store the current search field index
					LovPopup.this.lovData.setSearchFieldIndex(LovPopup.this.lovData.getLovSearchFields().indexOf(fieldName));
					vSearchKeyFields.setVisibility(View.INVISIBLE);
					vMainLinearLayout.setVisibility(View.VISIBLE);
					
					// After a field is picked, prompt mode shows the prompt again, unless the list
					// already holds rows. In that case the next block shows the list instead.
					if(vIsTxtPleaseEnterValuefinal)
					{
						vMainLinearLayout.setVisibility(View.INVISIBLE);
						txtplsEnterVal.setVisibility(View.VISIBLE);
					}
					
					if(null != vlvlovlist.getList() && vlvlovlist.getList().size() > 0 )
					{
						txtplsEnterVal.setVisibility(View.INVISIBLE);
						vMainLinearLayout.setVisibility(View.VISIBLE);
					}
					
					//When user switches the search filters reset the search text
					lovSearchVal = "";
				}

			});
			
			vSearchKeyField.setVisibility(View.VISIBLE);
			vSearchKeyField.setText(defaultField);
			// Tapping the current field name opens the picker over the list, hiding the prompt if
			// it was showing.
			vSearchKeyField.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					vMainLinearLayout.setVisibility(View.INVISIBLE);
					vSearchKeyFields.setVisibility(View.VISIBLE);
					
					if(vIsTxtPleaseEnterValuefinal)
					{
						txtplsEnterVal.setVisibility(View.INVISIBLE);
					}
				}
			});
			// Every setup starts from the list's default field, whatever field was picked last
			// time.
			lovData.setSearchFieldIndex(lovData.lovDefaultSearchFieldIndex);			
		}
	}

	/**
	 * Clears the static scan flag so the next popup accepts scanner input again.
	 */
	@Override
	public void dismiss()
	{	
		hidekeyboard();
		LovGridWebService.mIsScannedValue = false;
		super.dismiss();
	}
	
	private void hidekeyboard()
	{
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
	}
	
	/**
	 * The title view may be absent from the layout, so a missing view is skipped.
	 */
	public void setLOVTitle(String str)
	{
		TextView LblTitle = (TextView)getContentView().findViewById(R.id.tvPageTitle);		
		if(LblTitle != null)
			LblTitle.setText(str);
	}	
	
	//Get Grid data for LOV List View, according to the search text
	private void SetLOVEvent()
	{
		final listview_custom lvLOVList = (listview_custom) getContentView().findViewById(R.id.lvlovlist);
		//listview click event
		lvLOVList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
			{
		
				// In multi-select mode a tap toggles the row in lovDefaultValuesListArray and the
				// popup stays open. Rows are matched by their first column (the code).
				if(lovData.mAllowMultipleSelection)
				{	
					if(lovData.lovDefaultValuesListArray !=null && lovData.lovDefaultValuesListArray.size() >0)
					{
						
						 Boolean valueNotExist = true;
						 
						 // Any entry whose code equals the tapped row's code is removed. For
						 // example, with [A,B] selected, tapping B leaves [A], and tapping C finds
						 // no match and appends C.
						 for(int i=0;i<lovData.lovDefaultValuesListArray.size();i++)
						{
							 String[] sArray = (String[]) parent.getItemAtPosition(position);
							 String sValue = sArray[0];
							 String sListArrayValue = lovData.lovDefaultValuesListArray.get(i)[0];
							 if(GenericUtility.isStringEqual(sValue, sListArrayValue))
							 {
								 lovData.lovDefaultValuesListArray.remove(lovData.lovDefaultValuesListArray.get(i)); 
								 valueNotExist = false;
							 }
						}
						 if(valueNotExist)
						 {
							 lovData.lovDefaultValuesListArray.add((String[]) parent.getItemAtPosition(position));
						 }
					}
					else
					{
						// With nothing selected yet, the tapped row is simply added.
						lovData.lovDefaultValuesListArray.add((String[]) parent.getItemAtPosition(position));
					}
					
					// The list is refreshed after the selection set changes.
					lvLOVList.refreshList();
				}
				else
				{
					// Each row is the String[] of column values from the grid data, passed to the
					// delegate unchanged.
					String[] inputParaArray = (String[]) parent.getItemAtPosition(position);
					
					if(mDelegate != null )
					{
						mDelegate.notifyValueChange(lovData.lovName, inputParaArray);
					}
					else
					{
						ArrayList<String[]> arrayInputParaArray = new ArrayList<String[]>();
						arrayInputParaArray.add(inputParaArray);
						mDelegateMultiSelect.notifyValueChangeforMultiSelect(lovData.lovName, arrayInputParaArray);
					}
					
					// In structure mode a tap re-roots the tree instead of closing the popup. The
					// old header is removed, the tree is cleared and rebuilt from this row, and
					// the row's code is stored as the default value so the Structure tab's blank
					// check passes.
					if (lovData.mIsShowStructure) {	
						setR5OBJECTS(inputParaArray);
						clearParentNodes();
						
						if(mTreeManager != null)
							mTreeManager.clear();
						initStructure();
						lovData.lovDefaultValuesList[0] = inputParaArray[0];						
						lvLOVList.refreshList();
					} 
					else
						dismiss();
				}									
			}
			
		});
		
		// The "more" button fetches again with the last submitted text ("" if none). It first
		// closes the field picker, which also resets lovSearchVal through the picker's item
		// handler.
		lvLOVList.getBtn().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				
				setSearchKeyFieldsListViewInvisible();
				LovGridWebService.mIsScannedValue = false;
				lovGrdWebService.getLOVGridData(lovSearchVal);
				
			}
		});
		
		//button click event, Clear btn
		Button btnClearLOV = (Button) getContentView().findViewById(R.id.ibClearLOV);
		btnClearLOV.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{	
				// Clear sends 40 empty strings as the new value in single-select mode.
				// Multi-select instead empties the selection list and sends that empty list.
				String[] inputParaArray = new String[40];
				for (int i = 0; i < 40; i++)
				{
					inputParaArray[i] = "";
				}
				
				if(lovData.mAllowMultipleSelection)
				{
					lovData.lovDefaultValuesListArray.clear(); 
					mDelegateMultiSelect.notifyValueChangeforMultiSelect(lovData.lovName, lovData.lovDefaultValuesListArray);
				}
				else
				{
					if(mDelegate != null )
					{
						mDelegate.notifyValueChange(lovData.lovName, inputParaArray);
					}
					else
					{
						ArrayList<String[]> arrayInputParaArray = new ArrayList<String[]>();
						arrayInputParaArray.add(inputParaArray);
						mDelegateMultiSelect.notifyValueChangeforMultiSelect(lovData.lovName, arrayInputParaArray);
					}
					
				}
				dismiss();
			}
		});
		
		//Scan button click event for LOV Popup window
		ImageButton btnScan = (ImageButton)getContentView().findViewById(R.id.btnScan);
		// The scan button exists only on devices with a camera. The result returns through
		// notifyScannerInput because this popup is passed as the ScannerInputHandler.
		if(Flags.ISCAMERAEXISTS)
		{
			//Action done when scan button is clicked
			btnScan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//dismiss the drop down list in case it is shown
					setSearchKeyFieldsListViewInvisible();
					
					//scanbutton is pressed only when camera is present, so camera access permission may or may not have been granted
					//so request permission from the end user
					if(Utility.hasCameraPermission(Utility.currentActivity))
					{
						// Opens the camera only when camera permission is held.
						Utility.showCamera(Utility.currentActivity, LovPopup.this);
					}
				}					
		
			});
		}
		else
		{
			//when camera is not present hide the scan button
			btnScan.setVisibility(View.GONE);
		}
		
		//button click event, Close btn
		ImageButton btnClose = (ImageButton) getContentView().findViewById(R.id.ibClose);
		btnClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		
		//button click event, Done btn
		Button btnDone = (Button) getContentView().findViewById(R.id.ibDone);
		// The three Done blocks each replace the previous click listener, so when several flags
		// are set the last one wins: tree view over multi-select over structure.
		if(lovData.mIsShowStructure)
		{
			btnDone.setVisibility(View.VISIBLE);
			
			btnDone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					R5STRUCTURES currentNode = null;
					if (mDataController != null)
						currentNode = mDataController.getCurrentNode();
					
					if (currentNode != null) {
						
						// Only nodes with rtype "S" are accepted, and not one whose equipment
						// equals lovData.mLOVCode. For example, choosing a node with rtype "A"
						// shows "Invalid value." and keeps the popup open.
						if (!GenericUtility.isStringEqual("S", currentNode.rtype) || GenericUtility.isStringEqual(currentNode.equipment, lovData.mLOVCode)) {
							 Utility.currentActivity.showAlertBox(GenericUtility.getString("Invalid value."));
							 return;
						}
						// Sends the node in the same five-column layout as a list row, built by
						// getLOVValues.
						mDelegate.notifyValueChange(lovData.lovName, getLOVValues(currentNode));
						dismiss();						
					}					
					else
					{
						dismiss();
					}	
				}
			});
		}
		
		if(lovData.mAllowMultipleSelection)
		{
			btnDone.setVisibility(View.VISIBLE);
			
			btnDone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// An empty selection closes the popup without notifying, so emptying a field
					// must go through Clear.
					if(lovData.lovDefaultValuesListArray.size() > 0)
					{
						mDelegateMultiSelect.notifyValueChangeforMultiSelect(lovData.lovName, lovData.lovDefaultValuesListArray);
					}
					dismiss();
									
				}
			});
		}
		
		if(lovData.mShowTreeView)
		{
			btnDone.setVisibility(View.VISIBLE);
			
			btnDone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					R5CLOSINGCODESTRUCTURE currentNode = null;
					if (mClosingCodeStructureDataController != null)
						currentNode = mClosingCodeStructureDataController.getCurrentNode();
					
					if (currentNode != null) {						
						
						// The value layout depends on the CLGROUP organisation option; see
						// getClosingCodeLOVValues.
						mDelegate.notifyValueChange(lovData.lovName, getClosingCodeLOVValues(currentNode));
						dismiss();							
					}					
					else
					{
						dismiss();
					}	
				}
			});
		}
	}

	public ProgressBar getProgressBar()
	{
		return  (ProgressBar)getContentView().findViewById(R.id.progressbar);	
	}
	
	/**
	 * Loads the rows and then simulates a tap on row 0, so the first result goes through the same
	 * single or multi-select handling as a user tap. An empty or null result does nothing beyond
	 * hiding the progress indicator.
	 */
	void getFirstItem(GridData gridData)
	{
		listview_custom lvLOVList = (listview_custom) getContentView().findViewById(R.id.lvlovlist);	
		
		//Show or hide the progress bar
		Utility.currentActivity.showHideProgress(false);
		
		List<String[]> fieldDatas = gridData.fieldValues;
		
		if(null != fieldDatas && fieldDatas.size() != 0)
		{
			lvLOVList.setGridData(gridData);
			if (lvLOVList.getAdapter() == null)
				lvLOVList.setAdapter(new LOVListAdapter(Utility.currentActivity, lvLOVList.getList()));
			// performItemClick needs a row view, so one is built for position 0 straight from the
			// adapter.
			View v = lvLOVList.getAdapter().getView(0, null, null);
			lvLOVList.performItemClick(v, 0, lvLOVList.getAdapter().getItemId(0));							
		}
	}
	
	/**
	 * This method shows data in LOV Popoup searching screen.
	 * @param gridData
	 */
	void ShowLOVList(GridData gridData)
	{						 
		listview_custom lvLOVList = (listview_custom) getContentView().findViewById(R.id.lvlovlist);	
		List<String[]> fieldDatas = gridData.fieldValues;
		
		//Show or hide the progress bar			
		Utility.currentActivity.showHideProgress(false);
		// Smart lists show a connection indicator that follows lovData.connectionMode.
		if(lovData.isSmart)
		{
			ImageView connectedImage = (ImageView) getContentView().findViewById(R.id.ibConnected);
			TextView connectedText = (TextView) getContentView().findViewById(R.id.tvConnected);
			if(lovData.connectionMode == ConnectionMode.DisconnectedMode)
			{
				connectedImage.setImageResource(R.drawable.icn_grey_dot);
				connectedText.setText(GenericUtility.getString("Disconnected"));
			}
			else
			{
				connectedImage.setImageResource(R.drawable.icn_green_dot);
				connectedText.setText(GenericUtility.getString("Connected"));
			}
		}
		
		if(null != fieldDatas && fieldDatas.size() != 0)
		{
			lvLOVList.setGridData(gridData);
			
			//set the data to adapter
			if (lvLOVList.getAdapter() == null)
				lvLOVList.setAdapter(new LOVListAdapter(Utility.currentActivity, lvLOVList.getList()));
			else
				lvLOVList.refreshList();
			
			// The "more" button is shown only while the grid data reports further rows.
			lvLOVList.setBtnVisibility(gridData.mMoreData);
			
			//This flag is used whather to show structure in right hand side or not on LOV Pop up view.
			if(lovData.mIsShowStructure && !GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
			{				
				setR5OBJECTS(fieldDatas.get(0));
				initStructure();
			}
			else if (lovData.mShowTreeView)
			{
				initClosingCodesPanel();
			}
			
			// The structure segment setup runs on every non-empty result, and the closing code
			// setup runs after it only for a tree view LOV. Each one sets the visibility of the
			// list and the structure container according to its own flag.
			setSegmentControl();
			if (lovData.mShowTreeView)
				setClosingCodeSegmentControl();
		}
		else
		{	
			// An empty connected result on a smart list falls back to disconnected mode and reruns
			// the same query, or the default value when no text was searched. The second empty
			// result lands in the else branch below because the mode is no longer connected, so
			// the retry happens once.
			if(lovData.isSmart && lovData.connectionMode == ConnectionMode.ConnectedMode)
			{

				lovData.connectionMode = ConnectionMode.DisconnectedMode;
				lovGrdWebService = new LovGridWebService(this, this.lovData);
				LovGridWebService.mIsScannedValue = false;
				if(!GenericUtility.isStringBlank(lovSearchVal))
				{
					lovGrdWebService.getLOVGridData(lovSearchVal);
				}
				else 
				{
					if(GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
					{
						setLOVTitle(lovData.lovTitle);
					}
					else if(!GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
					{	
						ShowEnterValText(Boolean.FALSE);
						lovGrdWebService.getLOVGridData(lovData.lovDefaultValuesList[0]);
					}
				}
			}
			else
			{
				// An empty result hides the list and its "more" button, but the empty data still
				// goes to the adapter so old rows do not remain.
				lvLOVList.setGridData(gridData);
				lvLOVList.setVisibility(View.INVISIBLE);
				lvLOVList.setBtnVisibility(Boolean.FALSE);
				if (lvLOVList.getAdapter() == null)
					lvLOVList.setAdapter(new LOVListAdapter(Utility.currentActivity,lvLOVList.getList()));
				else
				{
					lvLOVList.refreshList();
				}
			}
			
		}
	}
	
	/**
	 * Empties the shown rows and hides the "more" button before a new search. It also resets the
	 * shared Variables.REC_POS_LOV to 1.
	 */
	private void clearLOVList()
	{
		listview_custom LOVList = (listview_custom)getContentView().findViewById(R.id.lvlovlist);
		Variables.REC_POS_LOV = 1;
		if(LOVList.getList() != null)
			LOVList.getList().clear();
		LOVList.setBtnVisibility(Boolean.FALSE);
		LOVList.refreshList();		
	}
	
	/**
	 * Smart lists defer loading to ConnectionValidator.onPostExecute and show a spinner meanwhile.
	 * Other lists load at once: non-manual lists load every row with "", manual lists with no
	 * default only show the title, and manual lists with a default search for it.
	 */
	@Override
	public void Show(View parent)
	{
		super.Show(parent);
		LovGridWebService.mIsScannedValue = false;
		if(lovData.isSmart)
		{
			this.getProgressBar().setVisibility(View.VISIBLE);
			ConnectionValidator connectionValidator = new ConnectionValidator();
	        connectionValidator.execute();			
		}
		else 
		{
			if(!lovData.lovIsManual)
			{
				lovGrdWebService.getLOVGridData("");
			}
			else if(GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
			{
				setLOVTitle(lovData.lovTitle);
			}
			else if(!GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
			{	
				ShowEnterValText(Boolean.FALSE);
				lovGrdWebService.getLOVGridData(lovData.lovDefaultValuesList[0]);
			}
		}
	}
	
	/**
	 * The prompt and the list are shown alternately. Passing false also turns on the activity's
	 * progress indicator, because a fetch is expected to follow.
	 */
	private void ShowEnterValText(Boolean isTxtPleaseEnterValue)
	{
		LinearLayout vMainLinearLayout = (LinearLayout)getContentView().findViewById(R.id.MainLinearLayout);
		TextView txtplsEnterVal = (TextView)getContentView().findViewById(R.id.tvPlsEnterVal);
		txtplsEnterVal.setText(GenericUtility.getString("Please enter value to search."));
		if(isTxtPleaseEnterValue)
		{
			txtplsEnterVal.setVisibility(View.VISIBLE);
			vMainLinearLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			//Show or hide the progress bar	
			Utility.currentActivity.showHideProgress(true);
			vMainLinearLayout.setVisibility(View.VISIBLE);
			txtplsEnterVal.setVisibility(View.GONE);
		}
	}
	
	//This method sets On Close / On Query Text Change / On Query Text Submit events of search view
	private void setupSearchView()
	{
		final SearchView svSearch = (SearchView) getContentView().findViewById(R.id.svSearch);
		
		// Closing the search view empties the list. Non-manual lists then reload every row, while
		// manual lists go back to the title and wait for input.
		svSearch.setOnCloseListener(new SearchView.OnCloseListener()
		{           
		    @Override
		    public boolean onClose()
		    {
		    	setSearchKeyFieldsListViewInvisible();
		    	clearLOVList();
		    	if(!lovData.lovIsManual)
		    	{
		    		lovGrdWebService.getLOVGridData("");
		    	}
		    	else
		    	{
		    		setLOVTitle(lovData.lovTitle);
		    	}
		    	
		    	svSearch.clearFocus();
		    	
		    	//When search view is closed, reset the search text
		    	lovSearchVal = "";
		        // Returning false lets SearchView carry out its normal close behaviour after this
		        // handling.
		        return false;
		    }
		});
		
		svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{           
		    @Override
		    public boolean onQueryTextSubmit(String query)
		    {
		    	
		    	//This method will be called only when Search action is clicked from keypad 
		    	//and query value is updated in search view string		    	
		    	setSearchKeyFieldsListViewInvisible();
		    	// Blank text and a repeat of the last query are ignored. For example, submitting
		    	// "PUMP" twice only hides the keyboard the second time.
		    	if(!GenericUtility.isStringBlank(query) && !query.equals(lovSearchVal)){
		    		ShowEnterValText(Boolean.FALSE);
		    		lovSearchVal = query;
		    		clearLOVList(); //When a new search is performed, clear the list and refresh contents from the request
		    		if(lovData.isSmart)
		    		{
		    			// A reachable server switches a smart list back to connected mode for each
		    			// new query, undoing any offline fallback from ShowLOVList.
		    			if( mIsServerReachable && !lovData.isSmartMOBEQLOV)
		    			{
		    				lovData.connectionMode = ConnectionMode.ConnectedMode;
		    			}
		    		}
		    		lovGrdWebService.getLOVGridData(query);
		    		
		    	}
		    	hidekeyboard();
		        // Returning true marks the query as handled, so SearchView takes no default action
		        // of its own.
		        return true;
		    }

		    @Override
		    public boolean onQueryTextChange(String newText)
		    {
		        // Typing does not search. It only closes the field picker if it is open.
		        setSearchKeyFieldsListViewInvisible();
		        return true;
		    }
		});
		
		svSearch.setOnSearchClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				setSearchKeyFieldsListViewInvisible();				
			}
		});
	}
	
	private void setSearchKeyFieldsListViewInvisible()
	{
		ListView vlvSearchKeyFields = (ListView)getContentView().findViewById(R.id.lvSearchKeyFields);			
		// If the picker is open, a tap on the current field is simulated. Its handler then hides
		// the picker, restores the list or prompt, and resets lovSearchVal to "".
		if(vlvSearchKeyFields.getVisibility() == View.VISIBLE)
		{
			int currentSearchFieldIndex = lovData.getSearchFieldIndex();			
			vlvSearchKeyFields.performItemClick(vlvSearchKeyFields.getAdapter().getView(lovData.getSearchFieldIndex(), null, null),
					currentSearchFieldIndex, vlvSearchKeyFields.getAdapter().getItemId(currentSearchFieldIndex));
		}
	}

	/**
	 * Puts the first scanned field value into the search box and submits it with setQuery(...,
	 * true), which runs onQueryTextSubmit. The static flag lets only the first notification
	 * through. dismiss, Show, the "more" button and the ShowLOVList fallback clear it again, and
	 * an empty fieldValues array is ignored.
	 */
	@Override
	public void notifyScannerInput(String barCodeValue, String[] fieldValues)
	{
		//in case popup gets notified more than once, flag will be used to deal with the situation
		if(!LovGridWebService.mIsScannedValue  && fieldValues.length>0)
		{
			//to ensure only once this code section of code is executed
			LovGridWebService.mIsScannedValue  = true;
			
			//put the barcode directly in the search box and submit it
			final SearchView svSearch = (SearchView) getContentView().findViewById(R.id.svSearch);
			svSearch.setIconified(false);
			svSearch.setQuery(fieldValues[0], true);

		}
	}
	
	/***
	 * Creates the closing code tree view for lov popup
	 */
	private void initClosingCodesPanel()
	{
			// The controller must exist before setViewDataForClosingCodes, because the adapter
			// built there takes it. The tree and adapter are in place before the request is made.
			mClosingCodeStructureDataController = new ClosingCodeStructureDataController();
			mClosingCodeStructureDataController.observer = this;					
			
			setViewDataForClosingCodes(new R5CLOSINGCODESTRUCTURE());
			setClosingCodeControlView(getContentView());
			
			mClosingCodeStructureDataController.getStructureForClosingCodes(lovData.lovName, null, lovData.queryParameters.getOptionalParameters());
	} 
	
	/**
	 * This method creates equipment structure in the right hand side of LOV pop up screen
	 */
	private void initStructure()
	{
		// The order matters. setViewData fills fields on mDataController, setControlView binds the
		// new adapter, and the root node is added at level 0 before its structure is requested.
		if(lovData.mIsShowStructure)
		{
			mDataController = new EquipmentStructureDataController();
			mDataController.observer = this;
			setViewData(new R5STRUCTURES());	
			setControlView(getContentView());
			
			AddRootNode();
			mDataController.getStructureForEquipment(mDataController.getCurrentNode(),null);
		}		
	}
	
	/**
	 * This method sets viewData to equipment structure tree view
	 * @param currNode R5STRUCTURES object
	 */
	private void setViewData(R5STRUCTURES currNode)
	{
		// A fresh tree manager is made each time, so any earlier structure is discarded. The root
		// comes from mR5OBJECTS, or from an empty object with null fields if no row was chosen.
		mTreeManager = new InMemoryTreeStateManager<R5STRUCTURES>();
		mTreeBuilder = new TreeBuilder<R5STRUCTURES>(mTreeManager);
		mEquipStructListAdapter = new EquipStructListAdapter(Utility.currentActivity, mTreeManager, mDataController, getContentView()); 
		
		R5OBJECTS vR5OBJECTS = getR5OBJECTS();
		currNode.description = vR5OBJECTS.OBJ_DESC;
		currNode.equipment = vR5OBJECTS.OBJ_CODE;
		currNode.rtype = vR5OBJECTS.OBJ_OBRTYPE;
		currNode.organization = vR5OBJECTS.OBJ_ORG;
		currNode.type = vR5OBJECTS.OBJ_OBTYPE;
		
		mEquipStructListAdapter.setEquipDetails(currNode.equipment, currNode.organization, currNode.rtype, currNode.type);
		mDataController.rootEquipment = currNode.equipment;
		mDataController.rootEquipmentOrg = currNode.organization;
		mDataController.rootEquipmentDesc = currNode.description;
		mDataController.rootEquipmentRType = currNode.rtype;
		mDataController.rootEquipmentType = currNode.type;
	}
	
	/***
	 * THis method created tree view model.
	 * @param currNode
	 */
	private void setViewDataForClosingCodes(R5CLOSINGCODESTRUCTURE currNode)
	{
			mClosingCodesTreeManager = new InMemoryTreeStateManager<R5CLOSINGCODESTRUCTURE>();
			mClosingCodeTreeBuilder = new TreeBuilder<R5CLOSINGCODESTRUCTURE>(mClosingCodesTreeManager);
			mClosingCodestructListAdapter = new ClosingCodesStructListAdapter(Utility.currentActivity, mClosingCodesTreeManager,
					mClosingCodeStructureDataController, getContentView()); 
	} 
		
	/**
	 * Any old adapter is cleared before the new one is bound, since initStructure can run again
	 * for each chosen row.
	 */
	private void setControlView(View layout)
	{
		TreeViewList treeView = (TreeViewList) layout.findViewById(R.id.mainTreeView);
		if(treeView.getAdapter() !=null)
		{
			treeView.clearAdapter();
		}
		treeView.setAdapter(mEquipStructListAdapter);
		treeView.setCollapsible(true);
	} 
	
	/***
	 *  Set the closing code view to treeView.
	 * @param layout
	 */
	private void setClosingCodeControlView(View layout)
	{
			TreeViewList treeView = (TreeViewList) layout.findViewById(R.id.mainTreeView);
			if(treeView.getAdapter() !=null)
			{
				treeView.clearAdapter();
			}
			treeView.setAdapter(mClosingCodestructListAdapter);
			treeView.setCollapsible(true);
	} 
	
	private void AddRootNode()
	{
		mTreeBuilder.sequentiallyAddNextNode(mDataController.getLOVRootNode(), 0);
	} 
	
	/**
	 * This method shows the children R5STRUCTURES for a particular parent nodes when extractOneDownLevel
	 * is called.
	 * @param note NotificationData
	 */
	@SuppressWarnings("unchecked")
	public void ShowChildren(NotificationData note) 
	{		
		// Children are added under the controller's current node. At the root level the parent
		// header is built first with ShowParent.
		ArrayList<R5STRUCTURES> childrenNodes = (ArrayList<R5STRUCTURES>) note.userInfo.get("children");
		if(mTreeManager.getNodeInfo(mDataController.getCurrentNode()).getLevel() == 0) // for root node
		{
			ShowParent(mDataController.getCurrentNode());		
		}
		
		//loop for show children
		for (int i = 0; i < childrenNodes.size(); i++) 
		{			
			R5STRUCTURES eqStr = childrenNodes.get(i);
			mTreeBuilder.addRelation(mDataController.getCurrentNode(), eqStr);
		} 
		//if no children
		if (childrenNodes.size() == 0)
		{
			//Notify to refresh adapter
			InMemoryTreeStateManager<R5STRUCTURES> formedTree = (InMemoryTreeStateManager<R5STRUCTURES>) mTreeManager;
			// With no children, addRelation is never called, so the tree manager is told directly
			// that its data changed.
			formedTree.internalDataSetChanged();
		} 
	}
	
	/***
	 * This method shows child view of closing code(code,des) for the parent node when extractOneDownLevel
	 * is called.
	 * @param note NotificationData
	 */
	public void ShowClosingCodesChildren(NotificationData note)
	{	
		// Each group entry becomes a level-0 node, and its children are attached below it with
		// populateData recursing into deeper levels. A single change notification is sent at the
		// end.
		@SuppressWarnings("unchecked")
		ArrayList<R5CLOSINGCODESTRUCTURE> childrenNodes = 
				(ArrayList<R5CLOSINGCODESTRUCTURE>) note.userInfo.get("children");
		
		//loop through all parent nodes
		for (int i = 0; i < childrenNodes.size(); i++) 
		{			
			R5CLOSINGCODESTRUCTURE rootNode = childrenNodes.get(i);
			
			if(rootNode.isGroup)
			{
				mClosingCodeTreeBuilder.sequentiallyAddNextNode(rootNode, 0);
			}
						
			for ( int j = 0; j < rootNode.children.size(); j++)
			{			
				R5CLOSINGCODESTRUCTURE closingCode = rootNode.children.get(j);
				mClosingCodeTreeBuilder.addRelation(rootNode, closingCode);
				
				//populate full tree
				populateData(closingCode);
			}		
		}
		
		InMemoryTreeStateManager<R5CLOSINGCODESTRUCTURE> formedTree = 
				(InMemoryTreeStateManager<R5CLOSINGCODESTRUCTURE>) mClosingCodesTreeManager;
		formedTree.internalDataSetChanged();
	}
	
	/***
	 * To populate child records
	 * @param currNode of type R5CLOSINGCODESTRUCTURE
	 */
	private void populateData(R5CLOSINGCODESTRUCTURE currNode)
	{
		// Depth-first walk that ends a branch when children is null. For example, A with child B
		// with child C adds A-B and then B-C.
		if(currNode.children == null)
		{
			return;
		}
		
		for ( int j = 0; j < currNode.children.size(); j++)
		{			
			R5CLOSINGCODESTRUCTURE closingCode = currNode.children.get(j);
			mClosingCodeTreeBuilder.addRelation(currNode, closingCode);
			
			populateData(closingCode);
		}	
	}
	
	/**
	 * This method shows parent for a particular nodes when extractOneDownLevel
	 * is called.
	 * @param eqStruct
	 */
	private void ShowParent(R5STRUCTURES eqStruct)
	{
		// Builds the header rows above the tree with one row per parent of the root equipment.
		// Margins are given in dp and converted with convertToDp.
		int widthvalue = 2;
		int subwidthvalue = 5;
		int heightvalue = 5;
		int subheightvalue = 1;
		int paddingLeft = ScreenRenderUtility.convertToDp(Utility.currentActivity, subwidthvalue);
		int paddingTop = ScreenRenderUtility.convertToDp(Utility.currentActivity, heightvalue);
		int paddingRight = ScreenRenderUtility.convertToDp(Utility.currentActivity, widthvalue);
		int paddingBottom = ScreenRenderUtility.convertToDp(Utility.currentActivity, subheightvalue);
		
		if(eqStruct.parent != null)
		{
			LinearLayout listHeader = (LinearLayout) getContentView().findViewById(R.id.llListHeader);
			LinearLayout llStruHeader = (LinearLayout) getContentView().findViewById(R.id.llStructHeader);
			
			// With more than one parent, the header wraps its content instead of keeping its
			// layout size.
			if(eqStruct.parent.size() > 1)
			{
				listHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			//Set value in list
			for (int i = 0; i < eqStruct.parent.size(); i++) {
				
				LayoutInflater inflater = (LayoutInflater)Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View parentView = inflater.inflate(R.layout.equip_struct_header,null);
				
				EditText txtParent = (EditText) parentView.findViewById(R.id.txtParent);
				ImageView nodeType = (ImageView)parentView.findViewById(R.id.equip_hdr_type);
				
				// The icon follows rtype only when costRollup is "+": A gives the asset icon, P
				// the position icon, S the system icon and L the location icon. Any other
				// costRollup gives the cost rollup icon.
				if(GenericUtility.isStringEqual(eqStruct.parent.get(i).costRollup,"+"))
				{
					if(GenericUtility.isStringEqual(eqStruct.parent.get(i).rtype, "A"))
					{
						(nodeType).setImageResource(R.drawable.asset);
					}		
					else if(GenericUtility.isStringEqual(eqStruct.parent.get(i).rtype, "P")) 
					{
						nodeType.setImageResource(R.drawable.position);
					}
					else if(GenericUtility.isStringEqual(eqStruct.parent.get(i).rtype, "S")) 
					{
						nodeType.setImageResource(R.drawable.system);
					}
					else if(GenericUtility.isStringEqual(eqStruct.parent.get(i).rtype, "L")) 
					{
						nodeType.setImageResource(R.drawable.location);
					}
				}
				else
				{
					nodeType.setImageResource(R.drawable.costrollup);
				}
				
				// The label reads "type - code - description ( org )", for example "PUMP - P-100 -
				// Feed pump ( ORG1 ) ".
				String strParent = eqStruct.parent.get(i).type + " - " + eqStruct.parent.get(i).equipment + " - "
						+ eqStruct.parent.get(i).description + " ( " + eqStruct.parent.get(i).organization + " ) ";
				
				LinearLayout.LayoutParams autoWeightValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				
				if(eqStruct.parent.size() > 1)
				{
					autoWeightValue.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
				}
				else
				{
					paddingTop = ScreenRenderUtility.convertToDp(Utility.currentActivity, heightvalue);
					
					autoWeightValue.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
				}
				autoWeightValue.weight = 1;
				parentView.setLayoutParams(autoWeightValue);

				txtParent.setText(strParent);
				// The tag holds the parent structure, so the focus handler can make it the current
				// node.
				txtParent.setTag(eqStruct.parent.get(i));
				txtParent.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
				     @Override
				     public void onFocusChange(View v, boolean hasFocus) 
				     {
				          // Focusing a parent header highlights it, deselects the previous current
				          // node and makes the parent current, so Done then returns that parent.
				          // Losing focus only resets the style.
				          if (hasFocus) 
				          {
				        	  	EditText et = (EditText)v;
				        	  	
				        	  	// Changes color for view
				        	  	et.setTextColor(Utility.getResources().getColor(R.color.treeNodeSelectedColor));
				        	  	et.setTypeface(null, Typeface.BOLD);
				        	  	
				        	  	//Deselect the previously current node in the tree
				       		 	mDataController.getCurrentNode().selected = false;
				       		 	
				        		// The tree is refreshed only when the deselected node is in it,
				        		// since the previous current node may have been another header.
				        		if(mTreeManager.isInTree(mDataController.getCurrentNode()))
				        		{	
				        			InMemoryTreeStateManager<R5STRUCTURES> formedTree = 
				        					(InMemoryTreeStateManager<R5STRUCTURES>) mTreeManager;
				        			formedTree.internalDataSetChanged();
				        		}				        		
				        		
	        	  				//Make the focused parent the current node
				        		R5STRUCTURES tag = (R5STRUCTURES)v.getTag();				        		
				        		mDataController.setCurrentNode(tag);				        		
				          } 		         
				          else 
				          {
				        	    EditText et = (EditText)v;
				        	    et.setTypeface(null, Typeface.NORMAL);
				        	    et.setTextColor(Utility.getResources().getColor(R.color.inforGrayNRV));
				          }				         			          
				     }
				});
				
				llStruHeader.addView(parentView);				
			}

			//Set the current node header
			if(eqStruct.parent.size() == 0)
			{
				// With an empty parent list, an unfilled header row is added with a 10 dp top
				// margin.
				LayoutInflater inflater = (LayoutInflater) Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View parentView = inflater.inflate(R.layout.equip_struct_header,null);
				LinearLayout.LayoutParams autoWeightValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				
				//Set paddings
				autoWeightValue.setMargins(ScreenRenderUtility.convertToDp(Utility.currentActivity, widthvalue), 
						ScreenRenderUtility.convertToDp(Utility.currentActivity, 10), 
						ScreenRenderUtility.convertToDp(Utility.currentActivity, widthvalue), 
						ScreenRenderUtility.convertToDp(Utility.currentActivity, 5));
				autoWeightValue.weight = 1;
				parentView.setLayoutParams(autoWeightValue);
				llStruHeader.addView(parentView);				
			}
		}
		else
		{
			// With no parent list at all, an unfilled header row is added with 10 dp top and
			// bottom margins.
			LinearLayout llStruHeader = (LinearLayout) getContentView().findViewById(R.id.llStructHeader);
				
				LayoutInflater inflater = (LayoutInflater) Utility.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View parentView = inflater.inflate(R.layout.equip_struct_header,null);
				
				LinearLayout.LayoutParams autoWeightValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				autoWeightValue.setMargins(ScreenRenderUtility.convertToDp(Utility.currentActivity, widthvalue), ScreenRenderUtility.convertToDp(Utility.currentActivity, 10), ScreenRenderUtility.convertToDp(Utility.currentActivity, widthvalue), ScreenRenderUtility.convertToDp(Utility.currentActivity, 10));
				autoWeightValue.weight = 1;
				parentView.setLayoutParams(autoWeightValue);
				llStruHeader.addView(parentView);
		}
	}
	
	private R5OBJECTS getR5OBJECTS()
	{
		if (mR5OBJECTS == null)
			mR5OBJECTS = new R5OBJECTS();

		return mR5OBJECTS;
	}

	/***
	 *  Set the R5 Equipment details in parent header
	 * @param inputParaArray code, description, organization, type and rtype of the equipment
	 */
	private void setR5OBJECTS(String[] inputParaArray)
	{
		// The row must have at least five columns, in this order: code, description, organisation,
		// type and rtype.
		R5OBJECTS objects = new R5OBJECTS();			
		
		//Get R5OBJECTS data
		mR5OBJECTS = objects;
		mR5OBJECTS.OBJ_CODE = inputParaArray[0];
		mR5OBJECTS.OBJ_DESC = inputParaArray[1];
		mR5OBJECTS.OBJ_ORG = inputParaArray[2];
		mR5OBJECTS.OBJ_OBTYPE = inputParaArray[3];
		mR5OBJECTS.OBJ_OBRTYPE = inputParaArray[4]; 	
	}
	
	/**
	 * Removes the parent headers of the previous root before the tree is rebuilt for a new row.
	 */
	private void clearParentNodes()
	{
		LinearLayout llStruHeader = (LinearLayout) getContentView().findViewById(R.id.llStructHeader);
		if(llStruHeader.getChildCount() > 0) //expanded
		{
			llStruHeader.removeAllViewsInLayout();
		}
	}
	
	/**
	 * Uses the same column order as setR5OBJECTS, so a tree selection reaches the delegate shaped
	 * like a list row.
	 */
	private String[] getLOVValues(R5STRUCTURES currentNode)
	{
		String[] inputParaArray = new String[5];
		
		inputParaArray[0] = currentNode.equipment;
		inputParaArray[1] = currentNode.description;
		inputParaArray[2] = currentNode.organization;
		inputParaArray[3] = currentNode.type;
		inputParaArray[4] = currentNode.rtype;	
		
		return inputParaArray;
	}
	
	/***
	 * Get the lov values for closing code structure view
	 * @param currentNode
	 */
	private String[] getClosingCodeLOVValues(R5CLOSINGCODESTRUCTURE currentNode)
	{
			// When the CLGROUP option is "FULL", the array has one slot per node level and is
			// filled with "code|type|description" entries from the node up to the root, leaving
			// unused slots null. Otherwise it holds two values: a group gives {null, null}, and a
			// code C1 described "Broken" gives {"C1","Broken"}.
			String[] inputParaArray ;
			
			if(GenericUtility.getWoOrgOption("CLGROUP").equals("FULL"))
			{
				inputParaArray = new String[currentNode.level];
				
				if(currentNode.level > 0)
				{
					ArrayList<String> parentList =	createFullClosingCodesLOVValues(currentNode, new ArrayList<String>());
					
					if(parentList.size() > 0)
					{
						for (int i = 0; i < parentList.size(); i++)
						{
							inputParaArray[i] = parentList.get(i);
						}
					}
				}			
			}
			else
			{
				inputParaArray = new String[2];
				if(currentNode.isGroup)
				{
					inputParaArray[0] = null;
					inputParaArray[1] = null;
				}
				else 
				{
					inputParaArray[0] = currentNode.closingcode;
					inputParaArray[1] = currentNode.closingcodedescription;
				}				
			}
			return inputParaArray;
	} 
	
	/***
	 * Get the parent records into an array list.
	 * @param currentNode
	 * @param list
	 */
	private ArrayList<String> createFullClosingCodesLOVValues(R5CLOSINGCODESTRUCTURE currentNode , ArrayList<String> list)
	{
		   
			// Group nodes add nothing. The node is added before its ancestors, so index 0 is the
			// chosen code. For example, leaf L (type T, description D) under a non-group P gives
			// ["L|T|D", "P|…"].
			if(!currentNode.isGroup)
			{
				list.add(currentNode.closingcode + "|" 
						+ currentNode.closingcodetype + "|"
						+ currentNode.closingcodedescription);
			}
		
			if(currentNode.parent != null)
			{
				list = createFullClosingCodesLOVValues(currentNode.parent, list); 
			}
		return list;
	} 
	
	/**
	 * Tests, off the UI thread, whether a TCP connection to the session server's host and port
	 * opens within 1500 ms. onPostExecute then sets the connection mode and starts the first load.
	 */
	public class ConnectionValidator extends AsyncTask<Void, Void, Void> 
	{
			/**
			 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
			 * writes visible to onPostExecute.
			 */
			Boolean mConnectionSuccess = false;
	        @Override
	        protected Void doInBackground(Void... params) 
	        {
	        	try
	        	{	    			
	        		mConnectionSuccess = isEAMServerAvailable();
	    			
	        	} 
	        	catch (Exception e1) 
	        	{
	    			e1.printStackTrace();
	    		}	        	
	        	return null;
	        }
	        
	    	/**
	    	 * Returns the host of the session server URL, or "" when the URL is malformed.
	    	 */
	    	private String getEAMHostName()
	    	{
	    		String eamHostName = "";
	    		String vEAMURL = GenericUtility.getSessionUser().getServerURL();
	    		try
	    		{
					URL url = new URL(vEAMURL);
					eamHostName = url.getHost();	
				}
	    		catch (MalformedURLException e)
				{
					eamHostName = "";
				}
	    		return eamHostName;
	    	} 
	    	
	    	private int getEAMHostPort()
	    	{
	    		int eamHostPort = 0;
	    		String vEAMURL = GenericUtility.getSessionUser().getServerURL();
	    		try
	    		{
					URL url = new URL(vEAMURL);
					eamHostPort = url.getPort();
					
					if(eamHostPort < 0)
					{
						if(url.getProtocol().equals("https"))
						{
							eamHostPort = 443;
						}
						else
						{
							eamHostPort = 80;
						}
					}
				}
	    		catch (MalformedURLException e) 
				{
					eamHostPort = 0;
				}
	    		return eamHostPort;
	    	} 
	    	
	        private synchronized boolean isEAMServerAvailable() 
	        {
				
				boolean exist = false;
				
				// Any failure, including an unknown host or a timeout, counts as unreachable. The
				// socket is closed only if it managed to connect.
				Socket socket = new Socket();
				try
				{
					InetAddress eamHostName = InetAddress.getByName(getEAMHostName());
					InetSocketAddress isa = new InetSocketAddress(eamHostName, getEAMHostPort());
					socket.connect(isa, 1500);
					exist = true;		
				} 
				catch (Exception e1)
				{
					exist = false;
				}
				finally
				{
					if (socket.isConnected())
					{
						try 
						{
							socket.close();
						} 
						catch (Exception e) 
						{
						}
					}
				}
				return exist;
			}
	        
	        
	        @Override
	        protected void onPostExecute(Void result) 
	        {
	        	getProgressBar().setVisibility(View.GONE);
	    		LinearLayout llHeader = (LinearLayout) getContentView().findViewById(R.id.llSmartHeader);
	    		llHeader.setVisibility(View.VISIBLE);
	    		  
	    		// Ordinary smart lists run connected only when the server answered and
	    		// isSmartMOBEQLOV is false, and otherwise work disconnected. Operator checklist
	    		// lists cannot work offline, so an unreachable server closes the popup with an
	    		// alert and nothing is loaded.
	    		if(!lovData.mIsOpertorChecklist)
	    		{	    		
		    		
		    		if(mConnectionSuccess && !lovData.isSmartMOBEQLOV )
		    		{
		    			lovData.connectionMode = ConnectionMode.ConnectedMode;
		    			mIsServerReachable = Boolean.TRUE;
		    			//connectionStatus
		    			ImageView connectedImage = (ImageView) getContentView().findViewById(R.id.ibConnected);
		    			connectedImage.setImageResource(R.drawable.icn_green_dot);
		    			TextView lblStatus = (TextView) getContentView().findViewById(R.id.tvConnected);
		        		lblStatus.setText(GenericUtility.getString("Connected"));
		    		}
		    		else // work as a disconnected
		    		{	
		    			mIsServerReachable = Boolean.FALSE;
		    			lovData.connectionMode = ConnectionMode.DisconnectedMode;
		    			ImageView connectedImage = (ImageView) getContentView().findViewById(R.id.ibConnected);
		    			connectedImage.setImageResource(R.drawable.icn_grey_dot);
		    			TextView lblStatus = (TextView) getContentView().findViewById(R.id.tvConnected);
		        		lblStatus.setText(GenericUtility.getString("Disconnected"));
		    		}
	    		}
	    		else
	    		{
	    			if(!mConnectionSuccess)
	    			{
	    				dismiss();
			    		Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection."));
			    		return;
	    			}
	    		}
	    		
	    		// A new service is created after the mode is set. The first load then follows the
	    		// same rules as Show's non-smart branch.
	    		lovGrdWebService = new LovGridWebService(LovPopup.this, lovData);
				if(!lovData.lovIsManual)
				{
					lovGrdWebService.getLOVGridData("");
				}
				else if(GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
				{
					setLOVTitle(lovData.lovTitle);
				}
				else if(!GenericUtility.isStringBlank(lovData.lovDefaultValuesList[0]))
				{	
					ShowEnterValText(Boolean.FALSE);
					lovGrdWebService.getLOVGridData(lovData.lovDefaultValuesList[0]);
				}
	        }
	}
}
