/*
 * Shows recorded device locations on a Google map and lets the user browse them in three modes:
 * one user's activity by date, by user, or the users near a chosen user. Each entry button sets
 * mPlotType and mListViewLevel and asks mLSDataController for the log list. The public
 * NotificationData handlers then fill the top list from a GridData, then a child list, and finally
 * draw a route or a set of user markers. They also fill a sub list from the same records, so
 * marker tags and sub-list positions share one index and a tap on either side highlights the point
 * on the map. Map-type, list and drawing code all depend on gMap, which is assigned only in
 * onMapReady.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.LocationServicesDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.BreadcrumbsSubListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own OnMapReadyCallback, so the map arrives asynchronously after setupControls
 * requests it.
 */
public class BreadcrumbsActivity extends EAMBaseActivity implements OnMapReadyCallback {

    /**
     * Data source whose observer is this activity. Each request made through it is preceded by
     * showing the progress indicator, which the handler methods below hide again.
     */
    private LocationServicesDataController mLSDataController;
    private LinearLayout mllListBackView, mllSubListBackView,
            mllMainListBackView, mllButtonsBackView;
    private ImageButton mibShowHide, mibMainBack, mMainListShowHide;
    private ListView mUserActivityListView;
    private ListView mSubListView;
    private BreadcrumbsSubListAdapter mSubListAdapter;
    private TextView mMainListTitle, mSubListTitle;
    /**
     * Drill-down depth: 0 shows the three entry buttons, 1 the top list (dates or users), and 2
     * the child list for the chosen date or user. The back button decrements it.
     */
    private int mListViewLevel;
    /**
     * Distinct user names. In the by-user and near-user modes they fill the level-1 list. In the
     * by-date mode they fill level 2, where the list is rebuilt with only the users seen on
     * mSelectedDate.
     */
    private ArrayList<String> mUserDataSource;
    private PlotType mPlotType;
    /**
     * Holds one String[]{user, date} pair per GridData row, with duplicates kept and the date
     * already in MM-dd-yyyy form. setChildListviewAdapter filters these pairs to build the level-2
     * list.
     */
    private ArrayList<Object> mUsersList;
    private GridData mGridData;
    /**
     * Records currently shown in the sub list, indexed by the same positions as the sub-list rows
     * and the marker tags set in drawRoute and plotLocationsNearAPoint.
     */
    private ArrayList<R5LBSDATA> mUserLogData;
    /**
     * Distinct MM-dd-yyyy dates, sorted by dateComparator so they run in calendar order.
     */
    private ArrayList<String> mDateDataSource;
    private String mSelectedDate;
    private String mSelectedUser;
    /**
     * The last record chosen in the sub list and the last marker tapped. Each is used to add a red
     * marker back at that spot before the new green one is placed, and both are cleared whenever
     * setSubListViewAdapter installs a new result.
     */
    private R5LBSDATA mPreviousSelectedListItem;
    private Marker mPreviousSelectedMarker;

    /**
     * Browse mode chosen by an entry button. It decides what the top and child lists hold and
     * which controller call a final list tap makes; PlotTypeNone goes with the buttons view at
     * level 0.
     */
    private enum PlotType {
        PlotTypeActivityByDate,
        PlotTypeActivityByUser,
        PlotTypeUsersNearUser,
        PlotTypeNone
    }

    /**
     * Null until onMapReady runs. The map-type radio buttons, the list and marker taps and the
     * drawing methods all dereference it.
     */
    private GoogleMap gMap;

    /**
     * Creates the controller and resets the drill-down state before setupControls wires the views.
     * If the user has select permission on BCLBSS but consent is not yet recorded, it shows the
     * consent dialog and hides the map, top and bottom views when Utility.showConsentDialog
     * returns true; onActivityResult makes them visible again.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_breadcrumbs_main);
        setupDrawer();
        setTitle(GenericUtility.getString("Breadcrumbs"));
        UIUtility.setActionBarProp(BreadcrumbsActivity.this, true);
        mLSDataController = new LocationServicesDataController();
        mLSDataController.observer = this;
        mPlotType = PlotType.PlotTypeNone;
        mSelectedDate = "";
        mSelectedUser = "";
        mListViewLevel = 0;
        setupControls();

        if (PermissionsController.getPermissions("BCLBSS").select && !Flags.IS_CONSENT_AGREED) {
            if (Utility.showConsentDialog(BreadcrumbsActivity.this)) {
                showhideMapControls(true);
            }
        }
    }

    /**
     * The map-type menu is inflated only once Flags.IS_CONSENT_AGREED is set.
     * showHideMenuItemsButtons calls invalidateOptionsMenu so that this method runs again after
     * consent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Flags.IS_CONSENT_AGREED) {
            getMenuInflater().inflate(R.menu.breadcrumb_options, menu);
            MenuItem item = menu.findItem(R.id.itemBreadcrumb);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            setMenuButtons(item);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu item's action view holds three radio buttons. A radio button reports both checking
     * and unchecking, so each listener acts only when b is true, on the button just checked, and
     * switches gMap to the normal, satellite or hybrid map type.
     */
    private void setMenuButtons(final MenuItem mItem) {
        final LinearLayout llItemClick = (LinearLayout) mItem.getActionView();

        final RadioButton btnStandard = llItemClick.findViewById(R.id.btnStandardRadio);
        btnStandard.setText(GenericUtility.getString("Standard"));
        btnStandard.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        final RadioButton btnSat = llItemClick.findViewById(R.id.btnSatelliteRadio);
        btnSat.setText(GenericUtility.getString("Satellite"));
        btnSat.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });

        final RadioButton btnHybrid = llItemClick.findViewById(R.id.btnHybridRadio);
        btnHybrid.setText(GenericUtility.getString("Hybrid"));
        btnHybrid.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
    }

    /**
     *
     * @param hide Show or Hide controls on Map View
     */
    private void showhideMapControls(boolean hide) {
        RelativeLayout rlbottomview = findViewById(R.id.rlbottomview);
        RelativeLayout rltopview = findViewById(R.id.rltopview);
        RelativeLayout mapView = findViewById(R.id.map_relative_layout);

        // Note the parameter sense: true hides all three views and false shows them.
        if (hide) {
            rlbottomview.setVisibility(View.GONE);
            rltopview.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            rlbottomview.setVisibility(View.VISIBLE);
            rltopview.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the menu layout and sets its visibility. The menu actually shown is rebuilt when
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again, and that method
     * decides from Flags.IS_CONSENT_AGREED whether the map-type item appears.
     */
    @SuppressLint("InflateParams")
    private void showHideMenuItemsButtons(Boolean hide) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuItemsView = layoutInflater.inflate(R.layout.breadcrumb_menu_layout, null);
        if (hide) {
            menuItemsView.setVisibility(View.GONE);
        } else {
            menuItemsView.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful return from the consent screen restores the map views and rebuilds the
        // options menu. Other results go to the base class unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQ_CODE_USERCONSENTACTIVITY) {
                showhideMapControls(false);
                showHideMenuItemsButtons(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setup All Controls
     */
    private void setupControls() {
        // The progress indicator shown here is hidden in onMapReady, once getMapAsync delivers the
        // map.
        showHideProgress(true);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_view_breadcrumbs);
        mapFragment.getMapAsync(BreadcrumbsActivity.this);

        mllButtonsBackView =  findViewById(R.id.llButtonsBackView);
        mllListBackView = findViewById(R.id.llListBackView);
        mllListBackView.setVisibility(View.GONE);
        mllSubListBackView = findViewById(R.id.llSubListBackView);
        mllSubListBackView.setVisibility(View.GONE);
        mllMainListBackView = findViewById(R.id.llMainListBackView);
        mibMainBack = findViewById(R.id.ibMainBack);
        mMainListTitle =  findViewById(R.id.tvBreadCrumbs);
        mSubListTitle =  findViewById(R.id.tvSubViewTitle);
        mMainListShowHide = findViewById(R.id.ibMainListShowHide);
        //first button
        TextView tvUsersActivityByDate = (TextView) findViewById(R.id.tvUsersActivityByDate);
        tvUsersActivityByDate.setText(GenericUtility.getString("Track User Activity By Date"));

        Button bUsersActivityByDate = (Button) findViewById(R.id.bUsersActivityByDate);
        bUsersActivityByDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three entry buttons follow the same pattern: record the mode, show progress,
                // request the full log list and move to level 1. GetUserLogList fills the list
                // from the grid it receives, using this level.
                mPlotType = PlotType.PlotTypeActivityByDate;
                Utility.currentActivity.showHideProgress(true);
                mLSDataController.getUserLogList();
                mListViewLevel = 1;
                mibMainBack.setVisibility(View.VISIBLE);
                mMainListShowHide.setVisibility(View.VISIBLE);
                mMainListTitle.setText(GenericUtility.getString("Track User Activity By Date"));
            }
        });

        //Second Button
        TextView tvUsersActivityByUser = (TextView) findViewById(R.id.tvUsersActivityByUser);
        tvUsersActivityByUser.setText(GenericUtility.getString("Track User Activity By User"));

        Button bUsersActivityByUser = (Button) findViewById(R.id.bUsersActivityByUser);
        bUsersActivityByUser.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mPlotType = PlotType.PlotTypeActivityByUser;
                Utility.currentActivity.showHideProgress(true);
                mLSDataController.getUserLogList();
                mListViewLevel = 1;
                mibMainBack.setVisibility(View.VISIBLE);
                mMainListShowHide.setVisibility(View.VISIBLE);
                mMainListTitle.setText(GenericUtility.getString("Track User Activity By User"));
            }
        });

        //Third Button
        TextView tvUsersNearAUser = (TextView) findViewById(R.id.tvUsersNearAUser);
        tvUsersNearAUser.setText(GenericUtility.getString("Users near a User"));

        Button bUsersNearAUser = (Button) findViewById(R.id.bUsersNearAUser);
        bUsersNearAUser.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mPlotType = PlotType.PlotTypeUsersNearUser;
                Utility.currentActivity.showHideProgress(true);
                mLSDataController.getUserLogList();
                mListViewLevel = 1;
                mibMainBack.setVisibility(View.VISIBLE);
                mMainListShowHide.setVisibility(View.VISIBLE);
                mMainListTitle.setText(GenericUtility.getString("Users near a User"));
            }
        });


        //Back Button on the listView
        mibMainBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back from level 2 to level 1 rebuilds the top list from the cached
                // mGridData without a new request. Reaching 0 clears the mode and both selections
                // and shows the entry buttons again.
                --mListViewLevel;

                if (mListViewLevel == 0) {
                    mPlotType = PlotType.PlotTypeNone;
                    mSelectedDate = "";
                    mSelectedUser = "";
                    setButtonsViewVisibility(true);
                    mibMainBack.setVisibility(View.GONE);
                    mMainListShowHide.setVisibility(View.GONE);

                    mMainListTitle.setText(GenericUtility.getString("Breadcrumbs"));
                    mSubListTitle.setText(GenericUtility.getString("Breadcrumbs"));
                } else if (mListViewLevel == 1) {
                    loadListView(mGridData, mListViewLevel);
                }
            }
        });

        //list view item click
        mUserActivityListView = (ListView) findViewById(R.id.userActivityListView);
        mUserActivityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The date and user modes drill down in two steps. The first tap fixes one key and
                // builds the child list; the second fixes the other key and requests that user's
                // log for that date. The level stays at 2 afterwards, so further taps on the child
                // list request other logs.
                if (mPlotType == PlotType.PlotTypeActivityByDate) {
                    if (mListViewLevel == 1) {
                        mSelectedDate = mDateDataSource.get(position);
                        mListViewLevel = 2;
                        setChildListviewAdapter(mListViewLevel);
                    } else if (mListViewLevel == 2) {
                        mSelectedUser = mUserDataSource.get(position);
                        Utility.currentActivity.showHideProgress(true);
                        mLSDataController.getUserLog(mSelectedUser, mSelectedDate);
                        mSubListTitle.setText(mMainListTitle.getText()+ "(" + mSelectedDate +")");
                    }
                } else if (mPlotType == PlotType.PlotTypeActivityByUser) {
                    if (mListViewLevel == 1) {
                        mSelectedUser = mUserDataSource.get(position);
                        mListViewLevel = 2;
                        setChildListviewAdapter(mListViewLevel);
                    } else if (mListViewLevel == 2) {
                        mSelectedDate = mDateDataSource.get(position);
                        Utility.currentActivity.showHideProgress(true);
                        mLSDataController.getUserLog(mSelectedUser, mSelectedDate);
                        mSubListTitle.setText(mMainListTitle.getText()+ "(" + mSelectedUser +")");
                    }
                } else if (mPlotType == PlotType.PlotTypeUsersNearUser) {
                    // In the near-user mode a single tap on the top list is enough: it picks the
                    // user and requests the users and locations near them.
                    mSelectedUser = mUserDataSource.get(position);
                    Utility.currentActivity.showHideProgress(true);
                    mLSDataController.getUsersAndLocationsNearUser(mSelectedUser);
                    mSubListTitle.setText(mMainListTitle.getText()+ "(" + mSelectedUser +")");
                }
            }
        });

        //Sub List
        mSubListView = (ListView) findViewById(R.id.subListView);
        mSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions in the sub list match indexes in mUserLogData, because
                // setSubListViewAdapter stores the same list it hands to the adapter.
                mSubListAdapter.setSelectedIndex(position);
                R5LBSDATA l = mUserLogData.get(position);
                // Before the new record is highlighted, a red marker is added at the previously
                // selected record's position. The new record then gets a green marker, and the
                // camera is moved and then animated to centre it.
                if (null != mPreviousSelectedListItem) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.icn_red_dot_sm_direction);
                    gMap.addMarker(new MarkerOptions().position(
                                    new LatLng(mPreviousSelectedListItem.LBS_LATITUDE,
                                            mPreviousSelectedListItem.LBS_LONGITUDE)).title("")
                            .icon(bitmapDescriptor));
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.icn_green_dot_sm_direction);
                Marker m = gMap.addMarker(new MarkerOptions().position(
                                new LatLng(l.LBS_LATITUDE,
                                        l.LBS_LONGITUDE)).title("")
                        .icon(bitmapDescriptor));
                CameraUpdate cu1 = CameraUpdateFactory.newLatLng(m.getPosition());
                gMap.moveCamera(cu1);
                gMap.animateCamera(cu1);

                mPreviousSelectedListItem = l;
            }
        });

        mMainListShowHide.setContentDescription(GenericUtility.getString("Close"));
        mMainListShowHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the top-list panel between shown and gone, using the same icon in both
                // states.
                if (mllMainListBackView.getVisibility() == View.VISIBLE) {
                    mllMainListBackView.setVisibility(View.GONE);
                    mMainListShowHide.setImageResource(R.drawable.b_menu_dark);
                } else {
                    mllMainListBackView.setVisibility(View.VISIBLE);
                    mMainListShowHide.setImageResource(R.drawable.b_menu_dark);
                }
            }
        });

        mibShowHide = (ImageButton) findViewById(R.id.ibShowHide);
        mibShowHide.setContentDescription(GenericUtility.getString("Close"));
        mibShowHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the sub-list panel the same way; setSubListViewAdapter opens it whenever
                // new records arrive.
                if (mllSubListBackView.getVisibility() == View.VISIBLE) {
                    mllSubListBackView.setVisibility(View.GONE);
                    mibShowHide.setImageResource(R.drawable.b_menu_dark);
                } else {
                    mllSubListBackView.setVisibility(View.VISIBLE);
                    mibShowHide.setImageResource(R.drawable.b_menu_dark);
                }

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        showHideProgress(false);
        this.gMap = googleMap;

        // Tapping a marker adds a red marker at the previously tapped marker's spot and a green
        // one at the tapped marker. Returning true tells the map the tap is handled, so its
        // default camera move and info window do not happen.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (null != mPreviousSelectedMarker) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                            .fromResource(R.drawable.icn_red_dot_sm_direction);
                    gMap.addMarker(new MarkerOptions().position(
                                    new LatLng(mPreviousSelectedMarker.getPosition().latitude,
                                            mPreviousSelectedMarker.getPosition().longitude)).title("")
                            .icon(bitmapDescriptor));
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.icn_green_dot_sm_direction);
                gMap.addMarker(new MarkerOptions().position(
                                new LatLng(marker.getPosition().latitude,
                                        marker.getPosition().longitude)).title("")
                        .icon(bitmapDescriptor));
                // Tags hold the record index set while drawing, so the sub list scrolls to that
                // record and highlights it. Markers added by the tap handlers carry no tag and
                // skip this step.
                if (mSubListView.getCount() > 0 && null != marker.getTag()) {
                    String strIndex = marker.getTag().toString();
                    mSubListView.smoothScrollToPosition(Integer.parseInt(strIndex));
                    mSubListAdapter.setSelectedIndex(Integer.parseInt(strIndex));
                    mSubListAdapter.notifyDataSetChanged();
                }
                mPreviousSelectedMarker = marker;
                return true;
            }
        });
    }

    /**
     * set view GONE or VISIBLE based on given value
     *
     * @param showButtons true shows the buttons view, false shows the list view
     */
    private void setButtonsViewVisibility(boolean showButtons) {
        // mllMainListBackView is made visible in both branches, which undoes a hide done with the
        // top-list show/hide button.
        mllMainListBackView.setVisibility(View.VISIBLE);
        if (showButtons) {
            mllButtonsBackView.setVisibility(View.VISIBLE);
            mllListBackView.setVisibility(View.GONE);
        } else {
            mllButtonsBackView.setVisibility(View.GONE);
            mllListBackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the map and plots a log as a route. With one record it places a single marker and
     * fits the camera to it. Otherwise each consecutive pair i, i+1 becomes its own two-point
     * polyline with markers at both ends tagged with their indexes, so inner points get two
     * stacked markers and tags still match list positions. An empty list adds nothing and leaves
     * the map cleared, because the loop bound size()-1 is -1.
     */
    @SuppressWarnings("deprecation")
    private void drawRoute(ArrayList<R5LBSDATA> dataArray) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        gMap.clear();

        if (dataArray.size() == 1) {
            R5LBSDATA r = dataArray.get(0);
            int drawableId = R.drawable.icn_red_dot_sm_direction;
            // Icon priority: a non-empty LBS_EVENT gives the blue point, otherwise a non-empty
            // LBS_OBJECT gives the green one, otherwise the red dot is used. The loop below
            // applies the same rule to segment starts and ends.
            if (!GenericUtility.isEmptyString(r.LBS_EVENT)) {
                drawableId = R.drawable.icn_location_point_blue;
            } else if (!GenericUtility.isEmptyString(r.LBS_OBJECT)) {
                drawableId = R.drawable.icn_location_point_green;
            }

            Marker mark;
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(drawableId);
            mark = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(r.LBS_LATITUDE, r.LBS_LONGITUDE))
                    .title("")
                    .icon(bitmapDescriptor));
            mark.setTag(0);
            builder.include(mark.getPosition());
            // Fits the bounds with 3 pixels of padding. LatLngBounds.Builder needs at least one
            // included point before build(), and the marker just supplied it.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 3);
            gMap.moveCamera(cu);
            gMap.animateCamera(cu);

        } else {

            Marker mark;
            for (int i = 0; i < dataArray.size() - 1; i++) {

                PolylineOptions options = new PolylineOptions();
                R5LBSDATA r5LBS1 = dataArray.get(i);
                R5LBSDATA r5LBS2 = dataArray.get(i + 1);

                options.add(
                        new LatLng(r5LBS1.LBS_LATITUDE,
                                r5LBS1.LBS_LONGITUDE),
                        new LatLng(r5LBS2.LBS_LATITUDE,
                                r5LBS2.LBS_LONGITUDE));
                float[] results = new float[3];
                // Location.distanceBetween writes the distance in metres into results[0]. A gap
                // over 500 m is drawn as a thin red line and anything else as a 4-pixel blue one,
                // so points 600 m apart get a width-1 red line and points 200 m apart a width-4
                // blue line.
                Location.distanceBetween(
                        r5LBS1.LBS_LATITUDE,
                        r5LBS1.LBS_LONGITUDE,
                        r5LBS2.LBS_LATITUDE,
                        r5LBS2.LBS_LONGITUDE, results);


                if (results[0] > 500) {
                    options.width(1).color(Color.RED);
                } else {
                    options.width(4).color(Color.BLUE);
                }

                int drawableId = R.drawable.icn_red_dot_sm_direction;
                if (!GenericUtility.isEmptyString(r5LBS1.LBS_EVENT)) {
                    drawableId = R.drawable.icn_location_point_blue;
                } else if (!GenericUtility.isEmptyString(r5LBS1.LBS_OBJECT)) {
                    drawableId = R.drawable.icn_location_point_green;
                }

                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(drawableId);

                mark = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(r5LBS1.LBS_LATITUDE, r5LBS1.LBS_LONGITUDE))
                        .title("")
                        .icon(bitmapDescriptor));

                mark.setTag(i);

                builder.include(mark.getPosition());
                // The bounds grow with each point and the camera is refitted at every step, so
                // after the last pair it frames the whole route.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 3);
                gMap.addPolyline(options);
                gMap.moveCamera(cu);
                gMap.animateCamera(cu);


                int end_icon_id = R.drawable.icn_red_dot_sm_direction;
                if (!GenericUtility.isEmptyString(r5LBS2.LBS_EVENT)) {
                    end_icon_id = R.drawable.icn_location_point_blue;
                } else if (!GenericUtility.isEmptyString(r5LBS2.LBS_OBJECT)) {
                    end_icon_id = R.drawable.icn_location_point_green;
                }

                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(end_icon_id);
                mark = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(r5LBS2.LBS_LATITUDE, r5LBS2.LBS_LONGITUDE))
                        .title("")
                        .icon(bitmapDescriptor));
                builder.include(mark.getPosition());
                mark.setTag(i + 1);
                cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 3);

                gMap.moveCamera(cu);
                gMap.animateCamera(cu);

            }
        }
    }

    /**
     * Plots the selected user and the users near them.
     *
     * @param usersAndLocationsNearByUser
     */
    @SuppressWarnings("unchecked")
    private void plotLocationsNearAPoint(ArrayList<R5LBSDATA> usersAndLocationsNearByUser) {

        Marker mark = null;
        gMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.icn_location_point_selected_user);
        BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory
                .fromResource(R.drawable.icn_location_point_user);
        for (int i = 0; i < usersAndLocationsNearByUser.size(); i++) {

            R5LBSDATA locationPoint = usersAndLocationsNearByUser.get(i);
            // The record whose LBS_USER equals mSelectedUser gets the selected-user icon and the
            // camera is centred on it; every other record gets the plain user icon. Each marker is
            // tagged with its list index for the marker-tap lookup.
            if (locationPoint.LBS_USER.equals(mSelectedUser)) {
                mark = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(locationPoint.LBS_LATITUDE,
                                locationPoint.LBS_LONGITUDE))
                        .title("")
                        .icon(bitmapDescriptor));
                builder.include(mark.getPosition());
                CameraUpdate center = CameraUpdateFactory.newLatLng((new LatLng(locationPoint.LBS_LATITUDE,
                        locationPoint.LBS_LONGITUDE)));
                gMap.moveCamera(center);

            } else {
                mark = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(locationPoint.LBS_LATITUDE,
                                locationPoint.LBS_LONGITUDE))
                        .title("")
                        .icon(bitmapDescriptor1));
                builder.include(mark.getPosition());
            }
            mark.setTag(i);

        }
        // An empty list leaves mark null. Returning here leaves the map cleared and avoids
        // building bounds that have no points.
        if (null == mark) {
            return;
        }
        builder.include(null != mark ? mark.getPosition() : null);
        // This final fit to all points replaces the earlier centring on the selected user.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 3);
        gMap.moveCamera(cu);
        gMap.animateCamera(cu);

    }

    /**
     * If the user clicks through the first level, we know the user and date that are
     * selected.
     * Here we pull the UserNames or the Dates out of the returned array to populate the
     * next level
     * down in the tree view.
     *
     * @param listViewLevel
     */
    private void setChildListviewAdapter(int listViewLevel) {

        // In the by-date mode, keeps the user from each mUsersList pair whose date equals
        // mSelectedDate, each name once and in first-seen order. For example, pairs (A,d1),
        // (B,d1), (A,d1), (C,d2) with d1 selected give A, B.
        if (mPlotType == PlotType.PlotTypeActivityByDate) {
            mUserDataSource = new ArrayList<String>();

            for (int i = 0; i < mUsersList.size(); i++) {
                String[] userDate = (String[]) mUsersList.get(i);
                if (mSelectedDate.equals(userDate[1])) {
                    String userName = userDate[0];
                    boolean addUserName = true;
                    for (int j = 0; j < mUserDataSource.size(); j++) {
                        if (userName.equals(mUserDataSource.get(j))) {
                            addUserName = false;
                        }
                    }
                    if (addUserName) {
                        mUserDataSource.add(userName);
                    }
                }


                BreadCrumbsCustomAdapter customAdapter = new BreadCrumbsCustomAdapter(
                        this, mUserDataSource, listViewLevel,
                        mPlotType.toString());
                mUserActivityListView.setAdapter(customAdapter);
            }
        } else if (mPlotType == PlotType.PlotTypeActivityByUser) {
            mDateDataSource = new ArrayList<>();

            // Collects distinct dates for the selected user, then sorts them by date the same way
            // as loadListView does.
            for (int i = 0; i < mUsersList.size(); i++) {
                String[] userDate = (String[]) mUsersList.get(i);
                if (mSelectedUser.equals(userDate[0])) {
                    String userDt = userDate[1];
                    boolean addUserDate = true;
                    for (int j = 0; j < mDateDataSource.size(); j++) {
                        if (userDt.equals(mDateDataSource.get(j))) {
                            addUserDate = false;
                        }
                    }
                    if (addUserDate)
                        mDateDataSource.add(userDt);
                }
            }

            Collections.sort(mDateDataSource.subList(0, mDateDataSource.size()), dateComparator());

            BreadCrumbsCustomAdapter customAdapter = new BreadCrumbsCustomAdapter(
                    this, mDateDataSource, listViewLevel,
                    mPlotType.toString());
            mUserActivityListView.setAdapter(customAdapter);
        }
    }

    /**
     * Load List view with given GridData
     *
     * @param gridData
     * @param listViewLevel
     */

    @SuppressLint("SimpleDateFormat")
    private void loadListView(GridData gridData, int listViewLevel) {

        // Rebuilds all three lists from the grid, so returning to level 1 starts from fresh data.
        // Each row adds its user and its date only if not already present (indexOf below 0), while
        // mUsersList keeps every row's pair.
        mUsersList = new ArrayList<Object>();
        mUserDataSource = new ArrayList<String>();
        mDateDataSource = new ArrayList<String>();

        int count = gridData.fieldValues.size();
        for (int i = 0; i < count; i++) {
            String user = gridData.getFieldAsString("lbs_user", i);
            if (null != user && 0 > mUserDataSource.indexOf(user)) {
                mUserDataSource.add(user);
            }

            //Format the selected date
            Date date = null;
            // lbs_date is parsed as yyyy-MM-dd and reformatted to MM-dd-yyyy for display and for
            // the pair. If parsing fails, the raw string is kept and, being unparsable for
            // dateComparator, sorts after the valid dates. A null value stays out of the date list
            // but still enters mUsersList.
            String value = gridData.getFieldAsString("lbs_date", i);
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != date) {
                value = new SimpleDateFormat("MM-dd-yyyy").format(date);
            }

            if (null != value && 0 > mDateDataSource.indexOf(value)) {
                mDateDataSource.add(value);
            }


            mUsersList.add(new String[]{user, value});

        }
        // Sorting the full-range subList view sorts the whole list. The strings are MM-dd-yyyy, so
        // they are compared as dates.
        Collections.sort(mDateDataSource.subList(0, mDateDataSource.size()), dateComparator());

        // The by-date mode lists dates at level 1, while the by-user and near-user modes list
        // users. Any other mode leaves the adapter unchanged and the buttons view showing.
        if (mPlotType == PlotType.PlotTypeActivityByDate) {

            BreadCrumbsCustomAdapter customAdapter = new BreadCrumbsCustomAdapter(
                    this, mDateDataSource, listViewLevel,
                    mPlotType.toString());
            mUserActivityListView.setAdapter(customAdapter);
            setButtonsViewVisibility(false);

        } else if (mPlotType == PlotType.PlotTypeActivityByUser
                || mPlotType == PlotType.PlotTypeUsersNearUser) {

            BreadCrumbsCustomAdapter customAdapter = new BreadCrumbsCustomAdapter(
                    this, mUserDataSource, listViewLevel,
                    mPlotType.toString());
            mUserActivityListView.setAdapter(customAdapter);
            setButtonsViewVisibility(false);

        }
    }

    /**
     * Orders MM-dd-yyyy strings by the date they name, since plain string order compares the month
     * first and would put a December day of one year after a January day of the next. Strings that
     * do not parse sort after those that do, and two unparsable strings fall back to string order.
     */
    @SuppressLint("SimpleDateFormat")
    private Comparator<String> dateComparator() {
        // Every compare call made by this comparator shares this one SimpleDateFormat.
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        return new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Date da = parseListDate(format, a);
                Date db = parseListDate(format, b);
                if (null != da && null != db) {
                    return da.compareTo(db);
                } else if (null == da && null == db) {
                    return a.compareTo(b);
                }
                return null == da ? 1 : -1;
            }
        };
    }

    /**
     * Returns null instead of throwing for anything the format cannot parse; the comparator uses
     * that null to push such values to the end.
     */
    private static Date parseListDate(SimpleDateFormat format, String value) {
        try {
            return format.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /* *
     * @param notificationData
     * Call Back Method for the user log list
     */
    @SuppressWarnings("unchecked")
    public void GetUserLogList(NotificationData notificationData) {

        // Caches the grid in mGridData so the back button can rebuild level 1 later, then fills
        // the top list at the current level.
        Utility.currentActivity.showHideProgress(false);
        mGridData = (GridData) notificationData.userInfo.get("DATA");
        loadListView(mGridData, mListViewLevel);

    }

    // Call back method for the users near a user
    @SuppressWarnings("unchecked")
    public void GetUsersNearAUsers(NotificationData notificationData) {

        // Plots the nearby users and lists them in the sub list from the same list, so marker tags
        // match row positions.
        Utility.currentActivity.showHideProgress(false);
        ArrayList<R5LBSDATA> usersAndLocationsNearByUser = (ArrayList<R5LBSDATA>) notificationData.userInfo
                .get("DATA");
        plotLocationsNearAPoint(usersAndLocationsNearByUser);
        setSubListViewAdapter(usersAndLocationsNearByUser, BreadcrumbsSubListAdapter.ListType.ListTypeUsersNearUser);
    }

    // Call back method for the users near a location
    @SuppressWarnings("unchecked")
    public void GetUsersNearALocation(NotificationData notificationData) {

        // Only hides the progress indicator; nothing is plotted for this result.
        Utility.currentActivity.showHideProgress(false);

    }

    // Call back method for the user log of a date
    @SuppressWarnings({"unchecked"})
    public void GetUserLogForDate(NotificationData notificationData) {

        // Draws the route and lists the same records in the sub list. drawRoute clears the map
        // first, so earlier routes and markers are removed.
        Utility.currentActivity.showHideProgress(false);
        ArrayList<R5LBSDATA> rlbsUserLog = (ArrayList<R5LBSDATA>) notificationData.userInfo
                .get("DATA");
        drawRoute(rlbsUserLog);
        setSubListViewAdapter(rlbsUserLog, BreadcrumbsSubListAdapter.ListType.ListTypeUserLog);

    }

    /**
     * Hides progress, then shows the message stored under "fault" in an alert on
     * Utility.currentActivity.
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String strError = (String) notificationData.userInfo.get("fault");

        Utility.currentActivity.showAlertBox(strError);
    }

    /**
     * Also stores rlbsData as mUserLogData so sub-list taps index the same records, and opens the
     * sub-list panel. It clears both previous selections so that the first tap on new data does
     * not mark a point from the old result.
     */
    private void setSubListViewAdapter(ArrayList<R5LBSDATA> rlbsData,
                                       BreadcrumbsSubListAdapter.ListType listType) {

        mSubListAdapter = new BreadcrumbsSubListAdapter(
                BreadcrumbsActivity.this, rlbsData, listType);
        mSubListView.setAdapter(mSubListAdapter);
        mllSubListBackView.setVisibility(View.VISIBLE);
        mibShowHide.setImageResource(R.drawable.b_menu_dark);
        mUserLogData = rlbsData;
        mPreviousSelectedListItem = null;
        mPreviousSelectedMarker = null;
    }

}
