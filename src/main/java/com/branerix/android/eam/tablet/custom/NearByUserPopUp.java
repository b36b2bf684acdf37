package com.branerix.android.eam.tablet.custom;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.adapter.BreadcrumbsSubListAdapter;
import com.branerix.android.eam.tablet.fragments.MapPanelViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drop-down list of the users near a user or a location (layout nearbyusers). Tapping a user tells
 * mObserver through showSelectedUserLocation, with the user's 1-based list position under "data".
 */
public class NearByUserPopUp extends EAMBasePopup {

	public MapPanelViewFragment mObserver;

	public enum NotificationType {
		showSelectedUserLocation
	}

	public NearByUserPopUp(Activity activity, ArrayList<R5LBSDATA> users, BreadcrumbsSubListAdapter.ListType listType) {
		super(activity, R.layout.nearbyusers);
		View view = getContentView();

		GenericUtility.setLableText(view, R.id.tvPageTitle, "Nearby Users");
		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibClose);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		RelativeLayout rlNoRecords = (RelativeLayout) view.findViewById(R.id.rlNoRecords);
		TextView tvNoRecords = (TextView) view.findViewById(R.id.tvNoRecords);
		tvNoRecords.setText(GenericUtility.getString("No Records"));
		rlNoRecords.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);

		PullToRefreshListView userList = (PullToRefreshListView) view.findViewById(R.id.lvNearBuUserList);
		userList.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
		final listview_custom listView = userList.getRefreshableView();
		listView.setBtnVisibility(false);
		final BreadcrumbsSubListAdapter adapter = new BreadcrumbsSubListAdapter((EAMBaseActivity) activity, users, listType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The loading header is position 0, so the first user is position 1.
				adapter.setSelectedIndex(position - 1);
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put("data", position);
				GenericUtility.notify(mObserver, userInfo, NotificationType.showSelectedUserLocation);
			}
		});
	}
}
