/*
 * Builds a legend popup for the GIS map with two lists, one for valve states and one for main
 * states. The constructor loads the legendinfo_popup layout and finds both list views. It then
 * sets the titles and fills each list in turn. Each list gets a LegendInfoListAdapter over
 * localized labels, with a flag that tells the adapter whether its rows are valves.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.adapter.LegendInfoListAdapter;
import com.branerix.android.eam.tablet.custom.EAMBasePopup;

import java.util.ArrayList;
import java.util.List;

public class LegendInfoPopup extends EAMBasePopup {

	private ListView mValvesListView;
	private ListView mMainsListView;
	private Context mContext;
	
	public LegendInfoPopup(Context context, int layoutId) {
		
		super(context, R.layout.legendinfo_popup);
		mContext = context;
		// Both list views are found before the fill methods run, because those methods set
		// adapters on them.
		mValvesListView = (ListView) getContentView().findViewById(R.id.valvesList);
		mMainsListView = (ListView) getContentView().findViewById(R.id.mainsList);	
		assignDataToTitle();
		assignDataToValvesList();
		assignDatatoMainsList();
	}
	
	private void assignDataToTitle(){
		TextView tvValvesTitle = (TextView) getContentView().findViewById(R.id.tvValvesTitle);
		TextView tvMainsTitle = (TextView) getContentView().findViewById(R.id.tvMainsTitle);
		String mainsTitle  = GenericUtility.getInstallParameterValue("MOBGIMLR");
		String valvesTitle = GenericUtility.getInstallParameterValue("MOBGIVLR");
		// A blank install parameter leaves the title text from the layout in place.
		if(!GenericUtility.isStringBlank(valvesTitle)){
			tvValvesTitle.setText(valvesTitle);
		}
		
		if(!GenericUtility.isStringBlank(mainsTitle)){
			tvMainsTitle.setText(mainsTitle);
		}
	}
	
	private void assignDataToValvesList(){
		List<String> valvesList = new ArrayList<String>();
		valvesList.add(GenericUtility.getString("Valve required for Isolation"));
		valvesList.add(GenericUtility.getString("Valve inoperable"));
		valvesList.add(GenericUtility.getString("Valve operated (Closed successfully)"));
		LegendInfoListAdapter listAdapter = new LegendInfoListAdapter(mContext, valvesList);
		// true marks these rows as valves; the mains adapter below gets false.
		listAdapter.setIsValve(true);
		mValvesListView.setAdapter(listAdapter);
		refreshList(listAdapter);
	}
	
	private void assignDatatoMainsList(){
		List<String> mainsList = new ArrayList<String>();
		mainsList.add(GenericUtility.getString("Selected Main"));
		mainsList.add(GenericUtility.getString("Affected Main"));
		LegendInfoListAdapter listAdapter = new LegendInfoListAdapter(mContext, mainsList);
		listAdapter.setIsValve(false);
		mMainsListView.setAdapter(listAdapter);
		refreshList(listAdapter);
	}
	
	/**
	 * A HeaderViewListAdapter is unwrapped so that the inner ArrayAdapter gets notified; a null
	 * adapter, or one of any other type, is left alone.
	 */
	private void refreshList(ListAdapter listAdapter){
		if (listAdapter != null) {
			if (listAdapter instanceof HeaderViewListAdapter) {
				((ArrayAdapter<?>) ((HeaderViewListAdapter)listAdapter).getWrappedAdapter()).notifyDataSetChanged();
			} else if(listAdapter instanceof ArrayAdapter){
				((ArrayAdapter<?>)listAdapter).notifyDataSetChanged();
			}
		}
	}

}
