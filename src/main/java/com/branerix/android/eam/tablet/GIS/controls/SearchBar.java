/*
 * Search bar used over a map or as a plain filter. Typed text goes either to a geocoder (address
 * mode) or to a local equipment search (equipment mode), and the matches fill a suggestion list
 * under the SearchView. Picking a row, submitting, or leaving the box routes through
 * setSearchViewTextOnSubmitOrSelect, which posts a NotificationType and a user-info map to the
 * outside observer. Address results arrive in didGetGeoCoderLocation and equipment results in
 * didGetEquipment. Both reset mSearchIndex to 0 and store the list that later picks index into.
 * isMapSearch decides whether the mode segment is shown or the bar keeps a dimmed filter look.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISGeocoder;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBar extends LinearLayout {

    /**
     * Still false when the constructor runs initMapSearch, so the plain-filter styling there is
     * always applied. The listeners read it per event, so setting it afterwards changes how
     * clicks, typing and submits behave.
     */
    public boolean isMapSearch;


    /**
     * Receives every notification this bar posts through GenericUtility.notify, each tagged with a
     * NotificationType.
     */
    public Object observer;


    /**
     * Public view of the segment's two radio buttons, used by setSearchMode and getSearchMode.
     */
    public enum SearchMode{
        address,
        equipment;
    }

    private SearchView mSearchView;
    private EditText mSearchEditText;
    private LinearLayout mMapSearchll;
    private SegmentedRadioGroup mMapSegmentRadio;
    private View mView;
    private RadioButton mEquipmentRadio,mAddressRadio;
    private GISMapConfiguration mMapConfig;
    private GISGeocoder m_geocoder;
    private GeocodeResult m_selectedGEO;
    /**
     * Geocoder matches in suggestion-row order; a row position indexes straight into this list.
     */
    private List<GeocodeResult> m_selectedGEOresultList;
    /**
     * Equipment matches in suggestion-row order, rebuilt on each didGetEquipment call.
     */
    private List<R5OBJECTS> m_selectedList;
    private R5OBJECTS m_selectedR5OBJECT;
    /**
     * Set by performManualSearch for the next didGetEquipment only, which clears it.
     */
    private boolean m_manualSearch;
    /**
     * Position of the applied row. It is reset to 0 whenever new results arrive, so a submit
     * without a pick uses the first result.
     */
    public int mSearchIndex;
    /**
     * Label of the current pick, or the first equipment label after a search. It is null after an
     * empty result, which makes a submit show the no-results alert.
     */
    private String m_queryText;

    /**
     * Set just before a row pick writes its label into the SearchView. setQuery then fires
     * onQueryTextChange, which sees the flag, skips a fresh search and clears it.
     */
    private boolean isItemSelected = false;
    private boolean m_selectFirstResult=false;
    private GISDataController m_gisDataController;


    public SearchBar(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the listeners; the one-argument
     * constructor leaves every view field null.
     */
    @TargetApi(21)
    public SearchBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView  = inflater.inflate(R.layout.searchbar,this, true);
        m_gisDataController = new GISDataController();
        m_gisDataController.observer = this;
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        // An offline config with a local locator file uses that file; otherwise the server URL is
        // used if set. E.g. isOffline true with an empty local path falls through to the server
        // URL. With neither, m_geocoder stays null and address typing searches nothing.
        String locatorURL = "";
        if (mMapConfig.isOffline && !GenericUtility.isEmptyString(mMapConfig.locatorLocalFilePath)) {
            locatorURL = mMapConfig.locatorLocalFilePath;
        }else if(!GenericUtility.isEmptyString(mMapConfig.locatorServerURL)){
            locatorURL = mMapConfig.locatorServerURL;
        }
        if (!GenericUtility.isEmptyString(locatorURL)) {
            m_geocoder = new GISGeocoder(locatorURL);
            // The geocoder reports back to this bar as its observer.
            m_geocoder.observer = this;
        }
        initMapSearch(this.mView);
    }

    /**
     * Leaves address as the checked mode, so later typing goes to the geocoder until the user
     * switches.
     */
    public void resetSearchSegement(){
        mMapSegmentRadio.check(R.id.btnAddress);
        mMapSegmentRadio.setVisibility(View.GONE);
    }
    public void selectFirstResult(){
        m_selectFirstResult=true;
    }

    /**
     * Applies a pick or submit. With index >= 0, address mode posts highlightSelectedAddress with
     * that GeocodeResult, and equipment mode posts searchRangeEquipment with a one-item list. With
     * index < 0 outside map search, the whole equipment list is posted instead. Empty text does
     * nothing. E.g. picking row 2 in equipment mode stores 2 in mSearchIndex and sends a list
     * holding m_selectedList.get(2).
     */
    public void setSearchViewTextOnSubmitOrSelect(String text, int index) {
        if (!GenericUtility.isEmptyString(text)) {
            if (index >= 0) {
                m_queryText = text;
                if (mMapSegmentRadio.getCheckedRadioButtonId() == R.id.btnAddress) {
                    mSearchIndex = index;
                    // Passing false only writes the label into the box; it does not submit it
                    // again.
                    mSearchView.setQuery(m_queryText, false);
                    SearchBar.this.mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(GONE);
                    // A missing or empty address list, or an index outside it, sends no
                    // notification.
                    if (m_selectedGEOresultList != null && index < m_selectedGEOresultList.size()) {
                        m_selectedGEO = m_selectedGEOresultList.get(index);
                        Object userInfo;
                        userInfo = m_selectedGEO;
                        HashMap<String, Object> userInfoHM = new HashMap<>();
                        userInfoHM.put("highlightSelectedAddress", userInfo);
                        GenericUtility.notify(this.observer, userInfoHM, NotificationType.highlightSelectedAddress);
                    }
                } else {
                    mSearchIndex = index;
                    mSearchView.setQuery(m_queryText, false);
                    SearchBar.this.mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(GONE);
                    if (m_selectedList.size() > 0) {
                        m_selectedR5OBJECT = m_selectedList.get(mSearchIndex);
                        // The observer gets a list even for one pick, the same shape as the
                        // whole-list case below.
                        List<R5OBJECTS> selectedEquipments = new ArrayList<>();
                        selectedEquipments.add(m_selectedR5OBJECT);
                        HashMap<String, Object> userInfoHM = new HashMap<>();
                        userInfoHM.put("searchRangeEquipment", selectedEquipments);
                        GenericUtility.notify(this.observer, userInfoHM, NotificationType.searchRangeEquipment);
                    }
                }
            } else if (!isMapSearch && index < 0 && !GenericUtility.isEmptyString(text)) {
                mSearchView.setQuery(text, false);
                SearchBar.this.mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(GONE);
                HashMap<String, Object> userInfoHM = new HashMap<>();
                userInfoHM.put("searchRangeEquipment", m_selectedList);
                GenericUtility.notify(this.observer, userInfoHM, NotificationType.searchRangeEquipment);
            }
        }
    }



    /**
     * Last address applied by a pick or submit, not merely the first suggestion.
     */
    public GeocodeResult getGeocodedLocation(){
        return m_selectedGEO;
    }

    public List<R5OBJECTS> getEquipmentResults(){
        return m_selectedList;
    }
    /**
     * Null after any text change, and after each new equipment result set, until a row is applied.
     */
    public R5OBJECTS getSelectedEquipment(){
        return m_selectedR5OBJECT;
    }

    /**
     * Checks exactly one of the two radio buttons, which decides where typed text is searched.
     */
    public void setSearchMode( SearchMode searchMode){
        if (searchMode== SearchMode.address){
            mEquipmentRadio.setChecked(false);
            mAddressRadio.setChecked(true);
        }else{
            mEquipmentRadio.setChecked(true);
            mAddressRadio.setChecked(false);
        }
    }
    /**
     * Any state other than a checked address button counts as equipment.
     */
    public SearchMode getSearchMode(){
        if (mAddressRadio.isChecked()){
            return SearchMode.address;
        }
            return SearchMode.equipment;
    }
    @TargetApi(23)
    private void setSearchSuggestionsOnItemClick() {
        ListView listView = (ListView) this.mMapSearchll.findViewById(R.id.lvSearchSuggestions);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Rows come from simple_list_item_1, so each row view is the TextView holding the
                // label.
                String selectedFromList =((TextView) view).getText().toString();
                isItemSelected = true;
                setSearchViewTextOnSubmitOrSelect(selectedFromList,position);
            }
        });
    }

    /**
     * Tags sent with each observer notification. searchObjectOnTextChange and manualSearch carry
     * the searchRangeEquipment and searchSelectedEquipment keys rather than their own names.
     */
    public enum NotificationType {
        closeSearchSelection,
        searchRangeEquipment,
        highlightSelectedAddress,
        setMapViewReference,
        searchObjectOnTextChange,
        manualSearch,
        searchTextChanged
    }
    /**
     * Finds the child views, labels them through GenericUtility.getString, then installs the
     * listeners. The listeners use mSearchEditText, which is only assigned in the plain-filter
     * branch below.
     */
    private void initMapSearch(View view){
        this.mMapSearchll = (LinearLayout) view.findViewById(R.id.llMapsearchItem);
        this.mSearchView = (SearchView) view.findViewById(R.id.svMapSearch);
        mSearchView.setQueryHint(GenericUtility.getString("Filter"));
        mMapSegmentRadio = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
        mEquipmentRadio = (RadioButton) view.findViewById(R.id.btnEquipment);
        mEquipmentRadio.setText(GenericUtility.getString("Equipment"));
        mAddressRadio = (RadioButton) view.findViewById(R.id.btnAddress);
        mAddressRadio.setText(GenericUtility.getString("Address"));
        setSearchSuggestionsOnItemClick();
        if (! isMapSearch) {
            // The SearchView's inner EditText and search icon have no public accessors, so they
            // are found by the platform's android:id names through getIdentifier.
            int id = getResources().getIdentifier("android:id/search_src_text", null, null);
            mSearchEditText = (EditText) mSearchView.findViewById(id);
            mSearchEditText.setTextColor(Color.BLACK);
            mSearchEditText.setHintTextColor(Utility.getResources().getColor(R.color.inforGray3));
            mSearchView.setAlpha(0.7f);

            int icon = getResources().getIdentifier("android:id/search_button", null, null);
            ImageView searchIcon = (ImageView) mSearchView.findViewById(icon);
            searchIcon.setColorFilter(Utility.getResources().getColor(R.color.inforGray3));
        }
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing hides the segment and suggestions, clears the text, restores the dimmed
                // gray look, collapses the view and posts closeSearchSelection.
                mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                mSearchEditText.setText("");
                mSearchView.setBackgroundColor(Utility.getResources().getColor(R.color.lightgray));
                mSearchView.setAlpha(0.7f);
                mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                mSearchView.onActionViewCollapsed();
                GenericUtility.notify(SearchBar.this.observer, null, NotificationType.closeSearchSelection);

                // Returning false lets SearchView still run its own close handling.
                return false;
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the bar expands it with empty text. In map search it also shows the
                // segment, set to address mode, with a solid white look.
                if (isMapSearch){
                    mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.VISIBLE);
                    mSearchView.setBackgroundColor(Color.WHITE);
                    mSearchView.setAlpha(1.0f);
                    mEquipmentRadio.setChecked(false);
                    mAddressRadio.setChecked(true);
                }else{
                    mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                    mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                }
                mSearchEditText.setText("");
                mSearchView.onActionViewExpanded();
            }
        });
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isMapSearch){
                    mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.VISIBLE);
                    mSearchView.setBackgroundColor(Color.WHITE);
                    mSearchView.setAlpha(1.0f);
                }
                else{
                    mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                    mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                }
                mSearchView.onActionViewExpanded();
                // Returning false leaves the touch to the EditText, so focus and cursor behave as
                // usual after the bar expands.
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same expansion as the plain click listener above, for a tap on the search icon.
                if (isMapSearch){
                    mSearchView.setBackgroundColor(Color.WHITE);
                    mSearchView.setAlpha(1.0f);
                    mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.VISIBLE);
                    mEquipmentRadio.setChecked(false);
                    mAddressRadio.setChecked(true);
                    }
                else{
                        mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                        mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                    }
                mSearchEditText.setText("");
                mSearchView.onActionViewExpanded();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {

                    // Map search applies the stored pick (m_queryText, mSearchIndex), which is the
                    // first result unless a row was chosen. The plain filter sends the typed text
                    // with -1, so every match is reported.
                    if (isMapSearch){
                        setSearchViewTextOnSubmitOrSelect( m_queryText, mSearchIndex);

                    }
                    else{
                        setSearchViewTextOnSubmitOrSelect( newText, -1);
                    }

                // m_queryText is null after an empty result, so submitting when nothing was found
                // shows the alert.
                if (GenericUtility.isStringBlank(m_queryText)){
                    Utility.currentActivity.showAlertBox(GenericUtility.getString("No Results Found"));
                }
                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any edit drops the applied equipment; the focus listener uses this to tell
                // whether a row was applied.
                m_selectedR5OBJECT = null;

                GenericUtility.notify(SearchBar.this.observer, null, NotificationType.searchTextChanged);
                // Searches start at three characters: "ab" only hides the suggestions, while "abc"
                // queries the geocoder or the equipment data, depending on the checked mode.
                if (newText.length() >= 3) {
                    if (mMapSegmentRadio.getCheckedRadioButtonId() == R.id.btnAddress) {
                        if (!isItemSelected) {
                            if (m_geocoder != null){
                            m_geocoder.geoCodeTypedAddress(newText);
                            }
                        }
                    } else {
                        if (mMapSegmentRadio.getCheckedRadioButtonId() == R.id.btnEquipment) {
                            if (!isItemSelected) {

                                    // splitSearchText turns a full row label back into just its
                                    // number, so a label in the box searches by code.
                                    performEquipmentCandidateSearch(splitSearchText(newText));

                            }
                        }
                    }
                    // Equipment labels always exceed two characters, so the text change caused by
                    // picking one always reaches this reset.
                    isItemSelected = false;
                } else {
                    if (isMapSearch){
                        mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.VISIBLE);
                        mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                    } else {
                        mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
                        mMapSearchll.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Outside map search, leaving the box after typing without a pick applies something on its
        // own. With no suggestion adapter the text is cleared, and with three or more characters
        // the first row is clicked programmatically, which runs the row listener like a real tap.
        final ListView vSearchBarList = (ListView) findViewById(R.id.lvSearchSuggestions);
        mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused){
                if(!isMapSearch && !focused && !isItemSelected && m_selectedR5OBJECT == null) {
                    if(vSearchBarList.getAdapter() == null){
                        mSearchView.setQuery("",false);
                    }
                    else{
                    if(mSearchView.getQuery().toString().length() > 2) {
                        // getView builds a fresh row view for position 0 so the click listener can
                        // read its label.
                        vSearchBarList.performItemClick(vSearchBarList.getAdapter().getView(0, null, null), 0, vSearchBarList.getItemIdAtPosition(0));
                    }
                }
                }
            }
        });
    }

    /**
     * Returns the value after the colon in the first ";" segment when the text holds "Number:".
     * E.g. "Number: P-100; Class: PUMP; Desc: x" gives the segment "Number: P-100", then " P-100",
     * and returns "P-100". Text without the marker, or with nothing after the colon, comes back
     * unchanged.
     */
    private String splitSearchText(String searchString){
        if (searchString.contains("Number:")){
            String[] arr = searchString.split(";", 5);
            if (arr.length > 0) {
                String[] arrNumber = arr[0].split(":", 5);
                if (arrNumber.length > 1) {
                    if (!GenericUtility.isEmptyString(arrNumber[1])){
                        return arrNumber[1].trim();
                    }
                }
            }
        }
        return searchString;
    }
    private void performEquipmentCandidateSearch(String searchText){
       Envelope identifyEnvelope = mMapConfig.getExtentEnvelope(mMapConfig.originalGeodatabaseSpatialReferenceWKID);
        double xmin = identifyEnvelope.getXMin();
        double ymin = identifyEnvelope.getYMin();
        double xmax = identifyEnvelope.getXMax();
        double ymax = identifyEnvelope.getYMax();

        List<R5OBJECTS> searchedOjects;

        if(MapData.LinearGISOBJids().size() > 0){
            String[] LinearLayerids=new String[MapData.LinearGISOBJids().size()];
            LinearLayerids=MapData.LinearGISOBJids().toArray(LinearLayerids);
        }
        // The matches go straight to didGetEquipment, so the list, the stored results and the
        // notifications are updated before this method returns.
        searchedOjects = MapData.searchMapDataItemEquipment(searchText);
        didGetEquipment(searchedOjects);
    }

    /**
     * Runs the same search but marks it manual, so didGetEquipment skips the suggestion list and
     * posts manualSearch instead.
     */
    public void performManualSearch(String searchText){
        m_manualSearch = true;
        performEquipmentCandidateSearch(searchText);
    }
    /**
     * Rebuilds m_selectedList and the row labels in the form "Number: code; Class: class; Desc:
     * desc", and clears the current pick. Null fields become empty strings first, so no label
     * reads "null". A null or empty list clears the results, the pick and m_queryText, and hides
     * the suggestions.
     */
    public void didGetEquipment(List<R5OBJECTS> list) {
        List<String> stringList = new ArrayList<String>();
        ListView listView = (ListView) this.mMapSearchll.findViewById(R.id.lvSearchSuggestions);
        m_selectedList = new ArrayList<R5OBJECTS>();
        m_selectedR5OBJECT= null;
        mSearchIndex = 0;
        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                R5OBJECTS selectedR5OBJECT = list.get(index);
                if(selectedR5OBJECT.OBJ_CODE == null) selectedR5OBJECT.OBJ_CODE = "";
                if(selectedR5OBJECT.OBJ_CLASS == null) selectedR5OBJECT.OBJ_CLASS = "";
                if(selectedR5OBJECT.OBJ_DESC == null) selectedR5OBJECT.OBJ_DESC = "";
                m_selectedList.add(index, selectedR5OBJECT);
                // The first result's label becomes m_queryText, which a map search submit then
                // applies with the current mSearchIndex (0 until a row is picked).
                if (index ==0) {
                    m_queryText = GenericUtility.getString("Number") + ": " + selectedR5OBJECT.OBJ_CODE + "; " + GenericUtility.getString("Class") + ": "
                            + selectedR5OBJECT.OBJ_CLASS + "; " + GenericUtility.getString("Desc") + ": " + selectedR5OBJECT.OBJ_DESC;
                }
                stringList.add(index, GenericUtility.getString("Number") + ": " + selectedR5OBJECT.OBJ_CODE + "; " + GenericUtility.getString("Class") + ": "
                        + selectedR5OBJECT.OBJ_CLASS + "; " + GenericUtility.getString("Desc") + ": " + selectedR5OBJECT.OBJ_DESC);
            }
        // Manual searches store the results but show no suggestion list.
        if (!m_manualSearch){
            ArrayAdapter<String> adapter;
            adapter = new ArrayAdapter<String>(this.mView.getContext(), android.R.layout.simple_list_item_1, stringList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view;
                    text.setTextColor(Color.BLACK);
                    return view;
                }
            };


            // Hides the mode segment so the suggestion list takes its place.
            this.mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);

            listView.setVisibility(VISIBLE);
            listView.setAdapter(adapter);
            }
}
        else {
            m_selectedList.clear();
            m_selectedR5OBJECT = null;
            m_queryText = null;
            listView.setVisibility(GONE);
            listView.setAdapter(null);
        }
        // Plain-filter typing reports every match at once as searchObjectOnTextChange; map search
        // waits for a pick or submit.
        if (! isMapSearch && !m_manualSearch) {
            HashMap<String, Object> userInfoHM = new HashMap<>();
            userInfoHM.put("searchRangeEquipment", m_selectedList);
            userInfoHM.put("searchSelectedEquipment", "false");
            GenericUtility.notify(SearchBar.this.observer, userInfoHM, NotificationType.searchObjectOnTextChange);
        }
        // The manual flag is cleared before notifying, so the next typed search takes the normal
        // path.
        if (m_manualSearch){
            m_manualSearch = false;
            HashMap<String, Object> userInfoHM = new HashMap<>();
            userInfoHM.put("searchRangeEquipment", m_selectedList);
            userInfoHM.put("searchSelectedEquipment", "false");
            GenericUtility.notify(SearchBar.this.observer, userInfoHM, NotificationType.manualSearch);
        }



    }


    /**
     * Takes the geocoder matches from userInfo under "geoCoderLocation", treating a missing list
     * as empty, and shows each result's label as a row. Rows keep the list order, so
     * setSearchViewTextOnSubmitOrSelect can index the stored list by row position. An empty result
     * also sets m_queryText to null, so a submit reports no results.
     */
    public void didGetGeoCoderLocation(NotificationData arg){
        List<GeocodeResult> GEOresultList = (List<GeocodeResult>) arg.userInfo.get("geoCoderLocation");
        if (GEOresultList == null) {
            GEOresultList = new ArrayList<GeocodeResult>();
        }
        this.m_selectedGEOresultList = GEOresultList;
        mSearchIndex = 0;
        final ListView listView = (ListView) this.mMapSearchll.findViewById(R.id.lvSearchSuggestions);

        ArrayList<String> GEOList = new ArrayList<String>();
        for (int index = 0; index < GEOresultList.size(); index++) {
            GEOList.add(GEOresultList.get(index).getLabel());
        }
        ArrayAdapter<String> adapter;

        if(GEOList.size() != 0) {
            adapter = new ArrayAdapter<String>(this.mView.getContext(), android.R.layout.simple_list_item_1, GEOList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view;
                    text.setTextColor(Color.BLACK);
                    return view;
                }
            };
            this.mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
            listView.setVisibility(VISIBLE);
            listView.setAdapter(adapter);
        }
        else{
            listView.setVisibility(GONE);
            listView.setAdapter(null);
            m_queryText = null;

        }
    }

}
