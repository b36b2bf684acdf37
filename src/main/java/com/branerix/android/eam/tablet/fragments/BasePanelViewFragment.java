/*
 * Serves as the base for panels shown inside ScrollPanelsViewActivity. It builds the root view
 * from a shared layout with a title and a ScreenRenderer bound to a model and observer. It can
 * card-flip to another fragment through the back stack, and a back-stack listener turns activity
 * paging off while any entry is on the stack. It can also add a hidden, centred empty-list label.
 * refreshPanel is an empty hook.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderConstant;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;

import java.util.List;

public class BasePanelViewFragment extends EAMBaseFragment {
	
	protected ScreenRenderer mScreenRenderer;
	/**
	 * Passed to the ScreenRenderer as its observer.
	 */
	protected Object mObserver;
	protected RelativeLayout mParent_layout;
	//used for showing message
	protected TextView emptyListLabel; 
	
	protected ListView mListView;
	protected TextView mTitleLabel;
	/**
	 * True while a flipped-in fragment is on the back stack; flip uses it as a toggle and paging
	 * is enabled from its inverse.
	 */
	private boolean mShowingBack;
	/**
	 * Created with the fragment, so posted runnables run on the thread that created it.
	 */
	private Handler mHandler=new Handler();
	private final FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			FragmentManager fm = getFragmentManager();
			ScrollPanelsViewActivity activity=(ScrollPanelsViewActivity) getActivity();
			// The listener can fire when the fragment is no longer attached, so it does nothing
			// then.
			if (fm == null || activity == null) {
				return;
			}
			// With one entry, showing-back is true and paging is off; popping back to zero turns
			// paging on again.
			mShowingBack = fm.getBackStackEntryCount()>0;
			activity.setPagingEnabled(!mShowingBack);
		}
	};
	
	protected void flip(Fragment fragment) {
		ScreenRenderConstant.SHOWANIM=true;
		// flip works as a toggle: if the back side is already showing, it pops instead of pushing
		// another fragment.
		if (mShowingBack) {
			getFragmentManager().popBackStack();
			return;
		}
		mShowingBack = true;
		FragmentManager fm=null;
		try {
			 fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Enter and exit animations for the push, then pop-enter and pop-exit animations for
			// the back navigation.
			ft.setCustomAnimations(R.animator.card_flip_right_in,
					R.animator.card_flip_right_out,
					R.animator.card_flip_left_in,
					R.animator.card_flip_left_out);
			ft.replace(R.id.container, fragment);
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posted so the paging change runs after this call returns; it assumes the activity is
		// still attached and is a ScrollPanelsViewActivity.
		mHandler.post(new Runnable() {
			public void run() {
				ScrollPanelsViewActivity activity=(ScrollPanelsViewActivity) getActivity();
				activity.setPagingEnabled(!mShowingBack);
			}
			
		});
		
		try {
			// Removing before adding keeps a single registration across repeated flips.
			fm.removeOnBackStackChangedListener(mBackStackListener);
			fm.addOnBackStackChangedListener(mBackStackListener);
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the listener here so the fragment manager stops calling back into this
		// destroyed fragment.
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.removeOnBackStackChangedListener(mBackStackListener);
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The panel icon list is shown only when the host is a ScrollPanelsViewActivity.
		if(this.getActivity() instanceof ScrollPanelsViewActivity)
		{
			ScrollPanelsViewActivity scrollPanelsViewActivity=(ScrollPanelsViewActivity)this.getActivity();
			scrollPanelsViewActivity.setPanelIconListVisible();  //Always set the icon list of scrollPanelsViewActivity visible
		}
	}
	
	protected void reverseflip() {
		// Pops right away and does nothing on an empty stack; mShowingBack and paging are then
		// updated by the back-stack listener.
		if(getFragmentManager().getBackStackEntryCount()>0)
		{
			getFragmentManager().popBackStackImmediate();
		}
	}	

	/**Function to load the fragment root view
	 * @param inflater Layout inflater
	 * @param container ViewGroup reference
	 * @param title Title of this fragment
	 * @param screenName screen name for display
	 * @param model RecordData model of parent data controller :
	 * @return root view of this fragment*/
	protected View getDefaultRootView(LayoutInflater inflater,ViewGroup container,String title,String screenName, RecordData model, Object ob, List<UISection> sections)
	{
		View rootView = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		mTitleLabel=(TextView) rootView.findViewById(R.id.fragment_header_txt);
		mTitleLabel.setText(GenericUtility.getString(title)); // Display title
		mParent_layout=(RelativeLayout) rootView.findViewById(R.id.parent_layout);
		mObserver=ob;
		// With null sections this is the same as the overload below; otherwise the renderer is
		// built with the given sections.
		if(sections != null)
		{
			mScreenRenderer=new ScreenRenderer(getActivity(), screenName, mObserver, sections); // Use screen renderer to load and render the screen
		}
		else
			mScreenRenderer=new ScreenRenderer(getActivity(), screenName, mObserver); // Use screen renderer to load and render the screen
		// The controls are rendered into parent_layout first, and the model is set afterwards.
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(model); // Set model to ScreenRenderer
		return rootView;
	}
	protected View getDefaultRootView(LayoutInflater inflater,ViewGroup container,String title,String screenName, RecordData model, Object ob)
	{
		View rootView = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
	
		mTitleLabel=(TextView) rootView.findViewById(R.id.fragment_header_txt);
		mTitleLabel.setText(GenericUtility.getString(title)); // Display title
		mParent_layout=(RelativeLayout) rootView.findViewById(R.id.parent_layout);
		mObserver=ob;
		mScreenRenderer=new ScreenRenderer(getActivity(), screenName, mObserver); // Use screen renderer to load and render the screen
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mScreenRenderer.setModel(model); // Set model to ScreenRenderer
		return rootView;
	}
	
	/****************************************************************************************************************************************************/
	/**Function to manage the empty list label 
	 * **/
	/**Function to create empty list label control 
	 * @param messageStr String to show when list is empty
	 * **/
	protected void createEmptyListLabel(String messageStr) {
		// Requires mParent_layout, so getDefaultRootView must have run first; the label starts as
		// GONE for subclasses to show.
		emptyListLabel = new TextView(getActivity());
		emptyListLabel.setText(GenericUtility.getString(messageStr));
		emptyListLabel.setTextColor(getResources().getColor(R.color.inforGray3));
		emptyListLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams linearParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		emptyListLabel.setLayoutParams(linearParams);
		mParent_layout.addView(emptyListLabel);
		emptyListLabel.setVisibility(View.GONE);
	}
	/****************************************************************************************************************************************************/
	
	@Override
	public void refreshPanel() {
	}
}
