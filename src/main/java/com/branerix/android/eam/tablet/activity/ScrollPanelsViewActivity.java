/*
 * An activity that shows a set of panel fragments as pages of a horizontal pager, with a footer
 * strip of icons kept parallel to the pages. Subclasses call addPanel to fill two lists, fragment
 * classes and icon resource ids, where index i in both means the same panel, and then call
 * setViewpager to build the pager and footer adapters over them. A swipe highlights the matching
 * footer icon, and a footer tap moves the pager. onActivityResult handles camera, gallery, video
 * and document picker results by writing the file path and name into the documents data
 * controller's record and then opening compression or add-document screens. panelToRefresh reloads
 * the panels named in a notification.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.CustomPagerAdapter;
import com.branerix.android.eam.tablet.custom.CustomViewPager;
import com.branerix.android.eam.tablet.custom.HorizontalListView;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;
import com.branerix.android.eam.tablet.fragments.MediaFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollPanelsViewActivity extends EAMBaseActivity {

	/**
	 * Shows one page per entry of mFragmentArrayList once setViewpager has given it an adapter.
	 */
	public CustomViewPager mViewPager;

	/**
	 * Null until setViewpager runs. onConfigurationChanged checks for that, but findPanelFragment,
	 * getPanel, deletePanel, the indexed addPanel and panelToRefresh call it directly, so they
	 * need setViewpager to have run first.
	 */
	protected CustomPagerAdapter mAdapterViewPager;
	
	/**
	 * Panel fragment classes in page order. The pager adapter is built over this list, and the
	 * footer adapter reads it for content descriptions.
	 */
	ArrayList<Class<? extends Fragment>> mFragmentArrayList = new ArrayList<Class<? extends Fragment>>();
	/**
	 * Icon drawable ids parallel to mFragmentArrayList: footer item i shows the icon of page i,
	 * and getItemId returns the resource id itself.
	 */
	ArrayList<Integer> mPanelIcons = new ArrayList<Integer>();
	
	/**
	 * Icon size and side margins in pixels, computed once because the footer builds a new
	 * ImageView on every getView call.
	 */
	private int mDp20, mDp40;
	/**
	 * No adapter is set here, so a subclass must add its panels and then call setViewpager before
	 * the pager or footer shows anything.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scrollpanel);
		
		
		// Shared utilities now point at this activity, and the file-caching calls in
		// onActivityResult pass Utility.currentActivity as their context.
		Utility.currentActivity = this;
		Query.sharedContext = this;

		mDp20 = ScreenRenderUtility.convertToDp(ScrollPanelsViewActivity.this, 20);
		mDp40 = ScreenRenderUtility.convertToDp(ScrollPanelsViewActivity.this, 40);

		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
				
		// On tablets, padding with clipping turned off lets the neighbouring pages show at the
		// edges, and the page gap is 20 dp.
		if (GenericUtility.isTablet(this))
		{
			mViewPager.setClipToPadding(false);
			mViewPager.setPageMargin(ScreenRenderUtility.convertToDp(ScrollPanelsViewActivity.this, 20));
			mViewPager.setPadding(50, 0, 25, 0);
		}
		
		// Only page selection is handled: it moves the footer highlight so that it follows swipes.
		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				selectPanelIcon(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
		
		mViewPager.addOnPageChangeListener(pageListener);
		
		
	}
	
	/**
	 * After a configuration change the pager asks its adapter for its pages again, but only once
	 * the adapter exists.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		if (mAdapterViewPager != null) {
			mAdapterViewPager.notifyDataSetChanged();
		}
	}
	
	/**
	 * Call this after all addPanel calls. It hands mFragmentArrayList to the pager adapter, builds
	 * the footer over mPanelIcons and highlights page 0's icon.
	 */
	protected void setViewpager()
	{
		
		mAdapterViewPager = new CustomPagerAdapter(this,getFragmentManager(),mFragmentArrayList);

		mViewPager.setAdapter(mAdapterViewPager);

		setPanelIconsInList();
		
		selectPanelIcon(0);
	}
	
	/**
	 * Appends a panel only if the user has select permission for panelId. A class that is already
	 * present loses its old entry and icon first, so adding it again moves it to the end. For
	 * example, [A,B,C] with icons [a,b,c] and addPanel(A, a2) gives [B,C,A] and [b,c,a2]. The
	 * adapter is not notified here.
	 */
	protected void addPanel(Class<? extends Fragment> fragmentClass, int panelIcon, String panelId)
	{

		if (PermissionsController.getPermissions(panelId).select)
		{
			// The class's icon sits at its index only while both lists are the same length. After
			// clearPanelIcons the icons are added again in order, so none is removed.
			int posFragment = mFragmentArrayList.indexOf(fragmentClass);
			if (posFragment >= 0 && mPanelIcons.size() == mFragmentArrayList.size())
			{
				mPanelIcons.remove(posFragment);
			}
			
			if (mFragmentArrayList != null)
			{
				if (mFragmentArrayList.contains(fragmentClass))
				{
					mFragmentArrayList.remove(fragmentClass);
				}
			}
			mFragmentArrayList.add(fragmentClass);
			addPanelIcon(panelIcon);
		}
		
	}
	
	/**
	 * Works like the three-argument form, but the permission comes from the tab permissions for
	 * the panel and action type.
	 */
	protected void addPanel(Class<? extends Fragment> fragmentClass, int panelIcon, String panelId, String actionType)
	{
		
		if (PermissionsController.getTabPermissions(panelId, actionType).select)
		{
			int posFragment = mFragmentArrayList.indexOf(fragmentClass);
			if (posFragment >= 0 && mPanelIcons.size() == mFragmentArrayList.size())
			{
				mPanelIcons.remove(posFragment);
			}
			
			if (mFragmentArrayList != null)
			{
				if (mFragmentArrayList.contains(fragmentClass))
				{
					mFragmentArrayList.remove(fragmentClass);
				}
			}
			mFragmentArrayList.add(fragmentClass);
			
			addPanelIcon(panelIcon);
		}
		
	}
	
	/**
	 * Matches the exact runtime class, so a subclass of fragmentClass does not match. Returns null
	 * when no instantiated page has that class.
	 */
	protected Fragment findPanelFragment(Class<? extends Fragment> fragmentClass)
	{
		int count = mAdapterViewPager.getCount();
		for(int i = 0;i<count;i++)
		{
			if (mAdapterViewPager.getPanel(i) != null && mAdapterViewPager.getPanel(i).getClass() ==  fragmentClass)
			{
				return mAdapterViewPager.getPanel(i);
			}
		}
		return null;
	}
	
	protected Fragment getPanel(int index)
	{
		return mAdapterViewPager.getPanel(index);
	}
	
	/**
	 * Removes the class and the icon at the same index. The icon is skipped when the icon list is
	 * shorter than that index. Only the pager is notified, not the footer.
	 */
	protected void deletePanel(Class<? extends Fragment> fragmentClass)
	{
		if(mFragmentArrayList.contains(fragmentClass))
		{
			int posFragment = mFragmentArrayList.indexOf(fragmentClass);
			if (posFragment < mPanelIcons.size())
			{
				mPanelIcons.remove(posFragment);
			}
			mFragmentArrayList.remove(fragmentClass);
			mAdapterViewPager.notifyDataSetChanged();
		}		
	}
	/**
	 * Removes the icon by its resource id rather than by position, so it is the first icon with
	 * that id that goes.
	 */
	protected void deletePanel(Class<? extends Fragment> fragmentClass, int panelIcon)
	{
		
		if(mFragmentArrayList.contains(fragmentClass))
		{
			int posFragment = mFragmentArrayList.indexOf(fragmentClass);
			
			if (mPanelIcons != null && mPanelIcons.contains(panelIcon))
			{
				int pos = mPanelIcons.indexOf(panelIcon);
				if (pos <= mPanelIcons.size())
				{
					mPanelIcons.remove(mPanelIcons.indexOf(panelIcon));
				}
				
			}
			mFragmentArrayList.remove(fragmentClass);
			mAdapterViewPager.notifyDataSetChanged();
		}		
	}
	
	
	/**
	 * Every result first marks the session record as changed, and the cancelled or empty branches
	 * reset that flag. The branches write into the static documents controller, which they cast to
	 * DocumentsDataController.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.getSession().setisRecordChanged(true);
		String filePath= null;
		DocumentsPanelFragment panel = null;
		switch (requestCode) {
		/**
		 * This is for camera image
		 */
		case 33:
			if (resultCode == RESULT_CANCELED) {
				// Clearing the saved path and file name keeps a later result from reusing them.
				DocumentsPanelFragment.mCameraImagePath=null;
				((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = null;
				Utility.getSession().setisRecordChanged(false);
				return;
			} else {
				
				if (DocumentsPanelFragment.mCameraImagePath == null) {
					// With no saved camera path it falls back to the picker from getFile, whose
					// result comes back through the gallery case.
					getFile();
				}else {
					filePath =DocumentsPanelFragment.createCachedFileFromString(DocumentsPanelFragment.mCameraImagePath);
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOCFILEPATH = filePath;
					// The file name is whatever follows the last slash, so "/cache/img_1.jpg"
					// gives "img_1.jpg". With no slash, lastIndexOf is -1 and the whole path is
					// kept.
					int filePathLength = filePath.lastIndexOf("/");
					String fileName =filePath.substring((filePathLength+1));
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = fileName;
					MediaFragment videoFragment = new MediaFragment();
					videoFragment.showCompressionOptionsForImages(DocumentsPanelFragment.mCameraImagePath,filePath,DocumentsPanelFragment.mDataController);
				}
			}
			break;
			/**
			 * To handle the gallery image uploaded processing
			 */
		case 32:
			// The picked URI is copied to a cached file, and the extension chooses video or image
			// compression. Any other extension gets its path and name recorded but no dialog.
			if (data != null) {
				String srcPath = data.getData().toString();
				Uri uri  = data.getData();
				filePath =DocumentsPanelFragment.createCachedFileFromUri(Uri.parse(srcPath));
				((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOCFILEPATH = filePath;
				int filePathLength = filePath.lastIndexOf("/");
				String fileName =filePath.substring((filePathLength+1));
				((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = fileName;
				MediaFragment videoFragment = new MediaFragment();
				if (ImageUtility.isVideoExtension(filePath)) {
					videoFragment.showCompressionOptionsForVideos(filePath,DocumentsPanelFragment.mDataController,uri);
					
				}else if (ImageUtility.isImageExtension(filePath)) {
					videoFragment.showCompressionOptionsForImages(null,filePath,DocumentsPanelFragment.mDataController);
				}
				
				
				
			}else{
				((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = null;	
				Utility.getSession().setisRecordChanged(false);
				return;
			}

			break;
			/**
			 * This is to handle the video camera
			 */
		case 34:
			if (resultCode == RESULT_CANCELED) {
				DocumentsPanelFragment.mCameraImagePath=null;
				Utility.getSession().setisRecordChanged(false);
			} else {
				if (DocumentsPanelFragment.mCameraImagePath == null) {
					getFile();
				}else {
					filePath = ImageUtility.createCachedFileFromString(DocumentsPanelFragment.mCameraImagePath, Utility.currentActivity);
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOCFILEPATH = filePath;
					int filePathLength = filePath.lastIndexOf("/");
					String fileName =filePath.substring((filePathLength+1));
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = fileName;
					MediaFragment videoFragment = new MediaFragment();
					videoFragment.showCompressionOptionsForVideos(filePath,DocumentsPanelFragment.mDataController,null);
				}
			}

			break;
			/**
			 * To handle a picked document of any type
			 */
		case 37:
			if (data != null) {
				// Unlike the gallery case, this resolves a real path for any extension. A blank
				// path leaves the record as it was.
				String srcPath = data.getData().toString();
				Uri uri = data.getData();
				if (!GenericUtility.isStringBlank(srcPath)) {
					filePath = ImageUtility.generateRealPathFromURIForAllExtension(Uri.parse(srcPath), Utility.currentActivity);
				}
				// Videos and images go to compression. Other files go through a size check: if
				// within the limit, the add-document screen opens on the documents panel, if one
				// exists. If over, an alert shows the maximum size in MB in place of :PARAM1.
				if (!GenericUtility.isStringBlank(filePath)) {
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOCFILEPATH = filePath;
					int filePathLength = filePath.lastIndexOf("/");
					String fileName =filePath.substring((filePathLength+1));
					((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = fileName;
					MediaFragment videoFragment = new MediaFragment();
					if (ImageUtility.isVideoExtension(filePath)) {
						videoFragment.showCompressionOptionsForVideos(filePath, DocumentsPanelFragment.mDataController,uri);
					}else if (ImageUtility.isImageExtension(filePath)) {
						videoFragment.showCompressionOptionsForImages(null, filePath, DocumentsPanelFragment.mDataController);
					}else {
						if(!ImageUtility.isFileSizeExceed(uri, filePath, Utility.currentActivity)){
							DocumentsPanelFragment tempPanel = (DocumentsPanelFragment) findPanelFragment(DocumentsPanelFragment.class);
							if (tempPanel != null) {
								tempPanel.showAddDocumentScreen(false);
								}

						}else{
							String[] paramsArray = new String[]{String.valueOf(ImageUtility.getMaxUploadFileSize())};
							Utility.showAlertBox(GenericUtility.parseMessage(GenericUtility.getString("Files over :PARAM1 MB in size cannot be uploaded"),paramsArray));
						}
					}
				}
				
			}else {
				((DocumentsDataController)(DocumentsPanelFragment.mDataController)).mRecordValue.DOC_FILENAME = null;
				Utility.getSession().setisRecordChanged(false);
			}
			break;
			/**
			 * Refresh the documents panel
			 */
		case 1:
			// Nothing happens when no documents panel is currently instantiated.
			panel = (DocumentsPanelFragment) findPanelFragment(DocumentsPanelFragment.class);
			if (panel != null)
				panel.refreshPanel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The picker intent comes from ImageUtility, and its result returns with request code 32 into
	 * the gallery branch.
	 */
	protected void getFile() {
		Intent pickImageIntent = ImageUtility.getFile();
		startActivityForResult(pickImageIntent,32);
	}
	
	/**
	 * Inserts at panelIndex, and only when that index is below the current list size, so this form
	 * cannot append. For example, [A,B,C] with addPanel(D, 1, …) gives [A,D,B,C], and D's icon is
	 * also inserted at 1. The pager is notified, and addPanelIcon refreshes the footer.
	 */
	protected void addPanel(Class<? extends Fragment> fragmentClass, int panelIndex, int panelIcon, String panelId)
	{
		
		if (panelIndex < mFragmentArrayList.size() && PermissionsController.getPermissions(panelId).select)
		{
			int posFragment = mFragmentArrayList.indexOf(fragmentClass);
			if (posFragment >= 0 && mPanelIcons.size() == mFragmentArrayList.size())
			{
				mPanelIcons.remove(posFragment);
			}
			if (mFragmentArrayList != null)
			{
				if (mFragmentArrayList.contains(fragmentClass))
				{
					mFragmentArrayList.remove(fragmentClass);
				}
			}
			mFragmentArrayList.add(panelIndex,fragmentClass);
			mAdapterViewPager.notifyDataSetChanged();
			addPanelIcon(panelIcon,panelIndex);
		}
		
	}
	
	/**
	 * Lets CustomViewPager allow or block swiping between pages.
	 */
	public void setPagingEnabled(boolean status)
	{
		mViewPager.setPagingEnabled(status);
	}

	/**
	 * The fragment list is left alone, so callers must add the icons again in page order to keep
	 * the two lists parallel.
	 */
	protected void clearPanelIcons()
	{
		if(mPanelIcons == null)
		{
			mPanelIcons  = new  ArrayList<Integer>();
			
		}
		mPanelIcons.clear();
		
	}
	
	/**
	 * Appends without refreshing the footer. That is enough before setViewpager builds the footer
	 * adapter.
	 */
	public void addPanelIcon(int panelIconID)
	{
		mPanelIcons.add(panelIconID);
	}

	/**
	 * Inserts at the same index as its page and redraws the footer at once.
	 */
	public void addPanelIcon(int panelIconID, int panelIndex)
	{
		mPanelIcons.add(panelIndex,  panelIconID);
		refreshPanelIconList();
	}
	
	/**
	 * Does nothing until setPanelIconsInList has installed an adapter. Refreshing redraws the
	 * icons, because getView highlights the item whose index equals the list's selected index.
	 */
	public void selectPanelIcon(int position)
	{
		HorizontalListView lv = (HorizontalListView)findViewById(R.id.footer_icon_scrollview);

		if (lv.getAdapter() != null)
		{
			lv.setSelection(position);
			refreshPanelIconList();
		}

		
	}
	
	/**
	 * A footer tap moves the pager to the same position, and the pager's page listener then runs
	 * selectPanelIcon as well.
	 */
	public void setPanelIconsInList()
	{
		HorizontalListView lv = (HorizontalListView)findViewById(R.id.footer_icon_scrollview);
		lv.setAdapter(PanelIconAdapter(mPanelIcons,this));
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mViewPager.setCurrentItem(position);
				 HorizontalListView lv=(HorizontalListView)parent;
				 lv.setSelection(position);
				 refreshPanelIconList();
			 }
			 });
		
	}
	
	/**
	 * Shows the footer strip if it is hidden.
	 */
	public void setPanelIconListVisible()
	{
		HorizontalListView lv = (HorizontalListView)findViewById(R.id.footer_icon_scrollview);

		if (lv.getVisibility() != View.VISIBLE){
			lv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The list may wrap its adapter in a HeaderViewListAdapter, so the code unwraps it to notify
	 * the ArrayAdapter underneath.
	 */
	public void refreshPanelIconList()
	{
		HorizontalListView lv = (HorizontalListView)findViewById(R.id.footer_icon_scrollview);
		ListAdapter wrappedAdaper = lv.getAdapter();
		if (wrappedAdaper != null )
		{
			if (wrappedAdaper instanceof HeaderViewListAdapter)
			{
				((ArrayAdapter)((HeaderViewListAdapter)wrappedAdaper).getWrappedAdapter()).notifyDataSetChanged();
			}
			else if(wrappedAdaper instanceof ArrayAdapter)
			{
				((ArrayAdapter)wrappedAdaper).notifyDataSetChanged();
			}
			
			
			
		}

	}
	
	

    /**
     * getItem, getCount and getItemId read the field mPanelIcons, not the list passed in, so they
     * follow the field even after clearPanelIcons creates a new list.
     */
    private ArrayAdapter<Integer> PanelIconAdapter(ArrayList<Integer> panelIcons, Activity context)
    {

    	ArrayAdapter<Integer> mAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, panelIcons) {


    		@Override
    		public Integer getItem(int position) {
    			return mPanelIcons.get(position);
    		}

    		@Override
    		public int getCount() {
    			return mPanelIcons.size();
    		}

    		@Override
    		public long getItemId(int position) {
    			return mPanelIcons.get(position);
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View rowView = inflater.inflate(R.layout.panelviewitem, null);
                LinearLayout panelItem = (LinearLayout)rowView.findViewById(R.id.panelItem);

                // The selected item gets the blue tinted, tagged icon, and the others get the
                // plain panel icon colour.
                if (((HorizontalListView) parent).getSelectedIndex() == position) {
                	panelItem.addView(getPanelIcon_sel(mPanelIcons.get(position)));
                }else {
                	panelItem.addView(getPanelIcon(mPanelIcons.get(position)));
                }
                // Uses the fragment class at the same index, which holds only while the icon and
                // fragment lists stay parallel.
                panelItem.setContentDescription(mFragmentArrayList.get(position).getSimpleName());
                return rowView;
    		}
    	};
    	return mAdapter;

    }	

	
	/**
	 * Builds a 40 dp square icon with 20 dp margins on each side, tinted in the normal panel
	 * colour.
	 */
	public ImageView getPanelIcon(int iconID)
	{
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(iconID);
	
		
		LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(mDp40, mDp40);
		param.setMargins(mDp20, 0, mDp20, 0);
		iv.setLayoutParams(param);
		
		iv.setColorFilter(ContextCompat.getColor(this, R.color.panel_icon_color));
		return iv;
	}
	
	public ImageView getPanelIcon_sel(int iconID)
	{
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(iconID);
		
		LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(mDp40, mDp40);
		param.setMargins(mDp20, 0, mDp20, 0);
		iv.setLayoutParams(param);
		
		iv.setColorFilter(ContextCompat.getColor(this, R.color.inforBlue1));
		// Only the selected variant carries its resource id as a tag.
		iv.setTag(iconID);
		return iv;
	}

	/**
	 * RECORD_DATA from the notification's userInfo goes to refreshRecordData first, so a subclass
	 * can update its cache before any panel reloads. Then every instantiated page whose simple
	 * class name is in PANEL_NAMES is cast to EAMBaseFragment and refreshed.
	 */
	public void panelToRefresh(NotificationData data) {

		// Sync up local cache with notification data
		HashMap<String, Object> dataMap = data.userInfo;
		RecordData recordData = (RecordData) dataMap.get("RECORD_DATA");
		refreshRecordData(recordData);
		
		// Iterate through panels and refresh specified ones
		Fragment curFrag = null;
		ArrayList<Object> panelsToRefresh = (ArrayList<Object>) dataMap.get("PANEL_NAMES");
		
		if (panelsToRefresh != null) {
			int count = mAdapterViewPager.getCount();
			for(int i = 0;i<count;i++) {
				curFrag = mAdapterViewPager.getPanel(i);
				if (curFrag != null && panelsToRefresh.contains(curFrag.getClass().getSimpleName())) {
					
					// Refresh the panel data
					((EAMBaseFragment )curFrag).refreshPanel();
				}
			}
		}
		
	}

	/**
	 * An empty hook here; subclasses override it to take in the notified record.
	 */
	protected void refreshRecordData(RecordData recordData) {
		// To be implemented in subclasses as needed
	}

}
