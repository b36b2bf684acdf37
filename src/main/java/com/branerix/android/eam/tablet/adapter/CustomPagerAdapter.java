/*
 * Supplies a ViewPager with one fragment per class in a list, creating a new instance by class
 * name whenever the pager asks for a page. It keeps the most recently created fragment for each
 * class name, so callers can reach a live page through getPanel. Because getItemPosition reports
 * every page as gone, notifyDataSetChanged rebuilds all pages. Page width depends on device type
 * and orientation, so a tablet can show several pages at once.
 */
package com.branerix.android.eam.tablet.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Class<? extends Fragment>> mFragmentArrayList;
	private Context mContext;
	/**
	 * Maps a fragment class name to the last instance getItem created for it; two positions with
	 * the same class share one entry.
	 */
	private HashMap<String, Fragment> mFrgmentList;

	public CustomPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<Class<? extends Fragment>> fragmentArrayList) {
		super(fragmentManager);
		mContext = context;
		mFragmentArrayList = fragmentArrayList;
		mFrgmentList = new HashMap<String, Fragment>();
	}

	@Override
	public int getCount() {
		return mFragmentArrayList.size();
	}

	@Override
	public int getItemPosition(java.lang.Object object) {
		// When notifyDataSetChanged is called, instead of retaining already
		// existing fragments pagerAdapter will recreate them, PagerAdapter's
		// default behavior was POSITION_UNCHANGED;
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the class list yields null and leaves the map unchanged.
		if (position < 0 || position >= mFragmentArrayList.size()) {
			return null;
		}

		// Every call makes a new instance, so the map entry below always points to the newest one.
		Fragment frg = Fragment.instantiate(mContext, mFragmentArrayList.get(position).getName());

		// In both branches the map ends up holding frg under the class name, replacing any older
		// instance.
		if (!mFrgmentList.containsKey(mFragmentArrayList.get(position).getName())) {
			mFrgmentList.put(mFragmentArrayList.get(position).getName(), frg);
		} else {
			mFrgmentList.remove(mFragmentArrayList.get(position).getName());
			mFrgmentList.put(mFragmentArrayList.get(position).getName(), frg);
		}

		return frg;
	}

	/**
	 * Returns null until getItem has run for this position's class; there is no bounds check, so
	 * an invalid position throws from the list.
	 */
	public Fragment getPanel(int position) {
		Fragment frg = mFrgmentList.get(mFragmentArrayList.get(position).getName());

		return frg;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "Page " + position;
	}

	@Override
	public float getPageWidth(int position) {
		// The context passed to the constructor must be an EAMBaseActivity, or this cast throws.
		int mOrientation = ((EAMBaseActivity) mContext).getResources().getConfiguration().orientation;
		boolean isTablet = GenericUtility.isTablet(mContext);

		// On a tablet a page takes 0.8 of the pager in portrait and 0.4 in landscape, so about two
		// and a half pages fit across; on other devices a page fills the full width.
		if (isTablet) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				return (0.8f);
			} else {
				return (0.4f);
			}
		} else {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				return (1.0f);
			} else {
				return (1.0f);
			}
		}
	}
}
