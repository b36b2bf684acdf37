/*
 * Shows the basemaps a user can pick for the map in a pull-to-refresh list inside a dialog sized
 * to the screen. Once the activity is created, getBasemapList fills mListData. Offline, it lists
 * the saved basemaps other than the current one whose type is null or custom. Connected, it uses
 * the saved entry for each built-in type, or builds and saves one after the layer loads
 * asynchronously. mConnectedBasemapsExpected counts outstanding types, and the list is shown once
 * it reaches zero. A tap sends the chosen entry to mObserver as basemapSelected and closes the
 * dialog.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.mapping.Basemap;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.adapter.GISBasemapListAdapter;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfoDirectory;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BasemapListFragment extends DialogFragment
{

	private List<GISBasemapInfo> mListData;
	private PullToRefreshListView mPullToRefreshBasemapList;
	private listview_custom mBasemapList;
	private GISMapConfiguration mMapConfig;
	/**
	 * Counts connected basemap types still to resolve; each found, added or failed type decrements
	 * it, and reaching zero or below triggers completeBasemapList.
	 */
	private int mConnectedBasemapsExpected = 0;
	public Object mObserver;
	
	
	public enum NotificationMethod
	{
		basemapSelected
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);

		
		View rootView = inflater.inflate(R.layout.gisbasemaplist, container, false);
		
		setControlEvents(rootView);

		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		int lStyle = DialogFragment.STYLE_NO_TITLE;
		int lTheme=android.R.style.Theme_Holo_Light_Dialog;
		// setStyle has to run before super.onCreateDialog builds the dialog, or the no-title Holo
		// light style would not apply to it.
		setStyle(lStyle, lTheme);
		Dialog lDlg = super.onCreateDialog(savedInstanceState);
		lDlg.setTitle(GenericUtility.getString("Device Basemaps"));

		return lDlg;
	}



	@Override
	public void onResume() 
	{
		super.onResume();
		
		setScreenSize();
	}
	

	private void setScreenSize()
	{
		Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		// The dialog takes 60% of the display height and 95% of its width, so a 1920x1200 display
		// gives a 1824x720 window.
		params.height = (int) (height * 0.60f);
		params.width = (int) (width * 0.95f);

		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		
		// Loading waits until here because completeBasemapList needs getView() to find the
		// no-records panel; with no view it returns without showing anything.
		getBasemapList();
	}

	public void setMapConfig(GISMapConfiguration pMapConfig)
	{
		// Must be called before onActivityCreated; if mMapConfig is still null, getBasemapList
		// only shows the no-records panel.
		mMapConfig = pMapConfig;
	}
	
	private void setControlEvents(View parentPage)
	{

		mPullToRefreshBasemapList = (PullToRefreshListView)parentPage.findViewById(R.id.lvGISBasemapList);
		ColorDrawable lColor = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.default_background));
		mPullToRefreshBasemapList.getRefreshableView()
				.setDivider(lColor);
		mPullToRefreshBasemapList.getRefreshableView()
				.setDividerHeight(6);


		ImageButton btnCancel = (ImageButton)parentPage.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				getDialog().dismiss();
			}
		});
		
		TextView tvTitle = (TextView)parentPage.findViewById(R.id.tvTitle);
		tvTitle.setText(GenericUtility.getString("Device Basemaps"));

		mBasemapList = mPullToRefreshBasemapList.getRefreshableView();
		mBasemapList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) 
			{
				handleBasemapItemClicked(pos);
			}
		});
		
		// The list's own button reruns the whole load, offline filtering or connected lookup
		// included.
		mBasemapList.getBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				getBasemapList();
			}
		});
		
	}
	
	private void getBasemapList()
	{
		// A new list on each load keeps repeated refreshes from stacking duplicate entries.
		mListData = new ArrayList<GISBasemapInfo>();
		
		if (mMapConfig != null)
		{
			//Is connected
			if (!mMapConfig.isOffline)
			{
				//Checks if basemaps already exists otherwise add them
				getConnectedBasemapsList();
			}
			
			//It's offline
			else
			{
				//Get downloaded basemaps
				GISBasemapInfoDirectory lBasemapDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();
				if (lBasemapDirectory.basemapInfos != null)
				{
					for (GISBasemapInfo basemapInfo : lBasemapDirectory.basemapInfos)
					{
						// The basemap that the current map configuration already uses is left out,
						// since picking it would change nothing.
						if (!GenericUtility.isStringEqual(basemapInfo.id, GISSettingsManager.getCurrentMapConfig().basemapInfoId))
						{
							// Of the others, only entries with no type or the custom type are
							// offered offline; built-in types are skipped.
							if (basemapInfo.basemapType != null && basemapInfo.basemapType != GISBasemapInfo.BasemapTypes.custom)
							{
								continue;
							}
							mListData.add(basemapInfo);
						}
					}
				}
				
				completeBasemapList();
			}
		}
		else
		{
			completeBasemapList();
		}
	}
	
	private void getConnectedBasemapsList()
	{
		GISBasemapInfo lBasemapInfo;
		
		List<GISBasemapInfo.BasemapTypes> connectedBasemapTypesList = new ArrayList<GISBasemapInfo.BasemapTypes>();
		
		connectedBasemapTypesList.add(GISBasemapInfo.BasemapTypes.openStreet);
		
		
		// With only openStreet in the list, this starts at 1, so one resolved type completes the
		// list.
		mConnectedBasemapsExpected = connectedBasemapTypesList.size();
		
		//Get downloaded basemaps
		GISBasemapInfoDirectory lBasemapDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();

		for (GISBasemapInfo.BasemapTypes basemapType : connectedBasemapTypesList)
		{
			lBasemapInfo = null;
			// There is no break, so if several saved entries share a type, the last one wins.
			for (GISBasemapInfo basemapInfo : lBasemapDirectory.basemapInfos)
			{
				if (basemapInfo.basemapType == basemapType)
				{

					lBasemapInfo = basemapInfo;
				}
			}
			// Not saved yet: the entry is built and loaded asynchronously, and the counter is
			// decremented later in completeAddAGSSDKBasemapInfo or in the catch of
			// addBasemapProperties.
			if (lBasemapInfo == null)
			{
				addAGSSDKBasemapInfo(basemapType);
				continue;
			}
			mConnectedBasemapsExpected--;
			mListData.add(lBasemapInfo);
			if (mConnectedBasemapsExpected <= 0)
			{
				completeBasemapList();
			}
		}
	}
	
	private void completeBasemapList()
	{
		// The fragment's view may already be gone when an asynchronous load finishes; the data
		// stays in mListData but nothing is drawn.
		if (getView() == null)
		{
			return;
		}
		RelativeLayout rlNoRecords = (RelativeLayout)getView().findViewById(R.id.rlNoRecords);
		if (mListData != null && mListData.size() > 0) 
		{
			rlNoRecords.setVisibility(View.GONE);
			showBasemapList(mListData);
		}
		else
		{
			rlNoRecords.setVisibility(View.VISIBLE);
		}
	}
	
	private void addAGSSDKBasemapInfo(GISBasemapInfo.BasemapTypes pBasemapType)
	{
		GISBasemapInfo lBasemapInfo = new GISBasemapInfo();
		// A random UUID gives the new entry an id, and mapConfigIds starts empty because no map
		// configuration uses it yet.
		lBasemapInfo.id = UUID.randomUUID().toString();
		lBasemapInfo.basemapType = pBasemapType;
		lBasemapInfo.mapConfigIds = "";
		final Basemap lBasemap = lBasemapInfo.getAGSSDKBasemapIfExists();
		lBasemapInfo.servicePath = lBasemap.getName();
		addBasemapProperties(lBasemapInfo, lBasemap);
	}
	
	private void completeAddAGSSDKBasemapInfo(GISBasemapInfo pBasemapInfo)
	{
		// Appending to the saved directory and saving it lets the next connected load find this
		// type there, so it can skip the asynchronous load.
		GISBasemapInfoDirectory lDirectory =  GISSettingsManager.getSavedBasemapInformationDirectory();
		lDirectory.basemapInfos.add(pBasemapInfo);
		GISSettingsManager.saveGISBasemapInfoDirectory(lDirectory);
		
		mConnectedBasemapsExpected--;
		
		mListData.add(pBasemapInfo);
		if (mConnectedBasemapsExpected <= 0)
		{
			completeBasemapList();
		}
	}
	
	private void addBasemapProperties(GISBasemapInfo pBasemapInfo, Basemap pBasemap)
	{
		try 
		{
			final GISBasemapInfo lBasemapInfo = pBasemapInfo;
			// Only the first base layer is checked, by comparing simple class names, and only an
			// OpenStreetMapLayer gets its properties filled in.
			if (GenericUtility.isStringEqual(pBasemap.getBaseLayers().get(0).getClass().getSimpleName(), OpenStreetMapLayer.class.getSimpleName()))
			{				
				final OpenStreetMapLayer vLayer = (OpenStreetMapLayer)pBasemap.getBaseLayers().get(0);
				
				
				// The listener is registered before loadAsync, so extent and tile info are read
				// only after the layer has loaded them.
				pBasemap.getBaseLayers().get(0).addDoneLoadingListener(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						// A new Envelope is built from the loaded full extent's bounds and the
						// layer's spatial reference before it is handed to the basemap info.
						Envelope vLayerEnv = new Envelope(vLayer.getFullExtent().getXMin(), vLayer.getFullExtent().getYMin(), vLayer.getFullExtent().getXMax(), vLayer.getFullExtent().getYMax(), vLayer.getSpatialReference());
						lBasemapInfo.setExtentPropertiesWithMapEnvelope(vLayerEnv);
						lBasemapInfo.levelsOfDetail = getLevelsOfDetail(vLayer.getTileInfo().getLevelsOfDetail());
						
						completeAddAGSSDKBasemapInfo(lBasemapInfo);
					}
				});
				pBasemap.getBaseLayers().get(0).loadAsync();
			}
		} 
		catch (Exception lErr) 
		{
			Logger.printStackTrace(lErr);
			mConnectedBasemapsExpected--;
			if (mConnectedBasemapsExpected <= 0)
			{
				completeBasemapList();
			}
		}
	}
	
	private String getLevelsOfDetail(List<LevelOfDetail> levelsOfDetail)
	{
		String levelsOfDetailString = "";
		
		List<String> levelsOfDetailLevels = new ArrayList<String>();
		
		for (LevelOfDetail detail : levelsOfDetail)
		{
			levelsOfDetailLevels.add(String.valueOf(detail.getLevel()));
		}
		
		// Levels 0, 1 and 2 become "0,1,2", and an empty list gives an empty string.
		levelsOfDetailString = TextUtils.join(",", levelsOfDetailLevels);
		
		return levelsOfDetailString;
	}
	
	private void showBasemapList(List<GISBasemapInfo> pListData)
	{
		mListData = pListData;
		
		if(getView() != null)
		{
			mPullToRefreshBasemapList = (PullToRefreshListView)getView().findViewById(R.id.lvGISBasemapList);
			ColorDrawable lColor = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.default_background));
			mPullToRefreshBasemapList.getRefreshableView()
					.setDivider(lColor);
			mPullToRefreshBasemapList.getRefreshableView()
					.setDividerHeight(6);
		}

		// Old rows, selection and the list button state are reset before the new adapter is set.
		clearBasemapList();
		
		listview_custom basemapListView = mPullToRefreshBasemapList.getRefreshableView();

		if (pListData.size() >0)
		{
			//Hide the no records message
			RelativeLayout rlNoRecords = (RelativeLayout)getView().findViewById(R.id.rlNoRecords);
			rlNoRecords.setVisibility(View.GONE);
		}
		
		GISBasemapListAdapter lAdaptr = new GISBasemapListAdapter(getActivity(), this, pListData, "BasemapListViewCell");
		basemapListView.setAdapter(lAdaptr);

		// Ends the pull-to-refresh indicator whether the load came from a pull, the button or the
		// first load.
		mPullToRefreshBasemapList.onRefreshComplete();      
	}
	
	
	public void handleBasemapItemClicked(int pPosition)
	{
		GISBasemapInfo lBasemapInfo = null;
		
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		// Tap positions are one ahead of mListData indexes: position 1 selects index 0, and
		// position 0 would give index -1.
		lBasemapInfo = mListData.get(pPosition-1);
		mBasemapList.setList_sel_indx(pPosition-1);
		
		userInfo.put("BASEMAPINFO", lBasemapInfo);
		GenericUtility.notify(mObserver, userInfo, NotificationMethod.basemapSelected);
		// The dialog closes right after the notification, so only one basemap can be chosen per
		// opening.
		this.getDialog().dismiss();
	}
	
	
	private void clearBasemapList()
	{
		listview_custom listView = null;
		if(getView() != null)
		{
			mPullToRefreshBasemapList = (PullToRefreshListView)getView().findViewById(R.id.lvGISBasemapList);
			ColorDrawable lColor = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.default_background));
			mPullToRefreshBasemapList.getRefreshableView()
					.setDivider(lColor);
			mPullToRefreshBasemapList.getRefreshableView()
					.setDividerHeight(6);
			listView = mPullToRefreshBasemapList.getRefreshableView();

		}
		if (listView != null)
		{
			listView.setBtnVisibility(false);
			// -1 clears the list's selected index before new data arrives.
			listView.setList_sel_indx(-1);
			if (listView.getList() != null)
			{
				listView.getList().clear();
			}
			listView.refreshList();
		}
	}


	public void failure(NotificationData pData) 
	{
		
		// The message is read from the "fault" key of the notification's userInfo and shown on
		// Utility.currentActivity.
		String strMessage = (String)pData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(strMessage);
	}

	public void RefreshBasemapList(NotificationData pData) 
	{
		
		getBasemapList();
	}

}
