/*
 * Builds an Android view tree from a JSON screen definition, taken either from a supplied
 * JSONObject or from the classpath resource "/ScreenConfig/<name>.json". getJsonParseData turns
 * the top-level "layout" string into mMapping and the "sections" and "footer" arrays into nested
 * lists: sections, subsections and field groups. renderUI then calls setUI for each part. setUI
 * builds horizontal rows of weighted columns and places the result in the parent RelativeLayout:
 * sections go into a ScrollView child and the footer into the LinearLayout at index 0. An optional
 * UISection list marks fields as hidden before views are created. Several ScreenRenderUtility
 * calls receive this renderer, which gives them access to its public maps and model; parsing must
 * run before rendering, and refresh repeats both steps.
 */
package com.branerix.android.eam.tablet.ScreenRenderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.JSONUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * a dynamic screen rendering class using JSON file for UI generation
 *
 */


public class ScreenRenderer {

    /**
     * Set once per constructor; mObserver receives click events from fields tagged "Event".
     */
    private final Context mContext;
    private final String mFilename;
    private final Object mObserver;
    RecordData mRecordData;

    /**
     * The %s is replaced by the file name: "Home" becomes "/ScreenConfig/Home.json", an absolute
     * path resolved from the classpath root.
     */
    private static final String mScreenRenderFileTemplate = "/ScreenConfig/%s.json";

    /**
     * Public and created empty; this class never writes to it.
     */
    public final HashMap<String, ScreenRenderFieldDataPojo> mFieldViewFormat;
    private LinearLayout mSection_layout;
    private LinearLayout mFooter_layout;

    private RelativeLayout mParent_layout;
    /**
     * Maps a field key to its views; getField and updateFieldWithValue only use the first view in
     * each list. Each render replaces it with a new empty map.
     */
    public HashMap<String, ArrayList<View>> mFieldView;
    /**
     * Optional screen-designer data; when non-null, renderUI collects hidden field ids from it
     * before building views.
     */
    private final List<UISection> mScreenConfigData;
    /**
     * When non-null, this supplied definition takes precedence over any file on every parse.
     */
    private final JSONObject mScreenJSONObject;


    /**
     * Key/value settings split from the top-level "layout" string, used for the parent's padding
     * and the container sizes.
     */
    private HashMap<String, String> mMapping;
    /**
     * Set by getJsonParseData when the matching top-level key exists; renderUI only builds the
     * parts whose flag is true.
     */
    private boolean mHasSection;
    private boolean mHasFooter;

    /**
     * Outer list has one entry per section (or footer row); each inner list holds that row's
     * subsections in order.
     */
    private ArrayList<ArrayList<ScreenRenderSubSectionDataPojo>> mSectionArraylist;
    private ArrayList<ArrayList<ScreenRenderSubSectionDataPojo>> mFooterArraylist;
    /**
     * Parsed definition, cached so that later parses of a file-based screen reuse it instead of
     * reading the file again.
     */
    public JSONObject mJsonObject;
    /**
     * Tells setParseData and setUI which list and which container a call targets.
     */
    private final short mSECTION_ID = 1;
    private final short mFOOTER_ID = 2;

    /**
     * Public and created empty in every constructor; nothing in this class reads or writes it.
     */
    public final HashMap<String, String> marginmapping;

    /**
     * This single LayoutParams object is assigned to many layouts, so any change to it would
     * affect all of them.
     */
    private final LinearLayout.LayoutParams mLp_M_W =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Created on first use, so null means no field is hidden by designer data; keys are designer
     * field ids.
     */
    private HashMap<String, String> mRecordViewHiddenFlieldLIst = null;

    /**
     * Screen from a named JSON resource, with no designer data.
     */
    public ScreenRenderer(Context context, String filename, Object observer) {
        mContext = context;
        mFilename = filename;
        mObserver = observer;
        mFieldView = new HashMap<String, ArrayList<View>>();
        mFieldViewFormat = new HashMap<String, ScreenRenderFieldDataPojo>();
        marginmapping = new HashMap<String, String>();
        mScreenConfigData = null;
        mScreenJSONObject = null;
    }

    /**
     * Screen from a named JSON resource, with designer data that can hide fields.
     */
    public ScreenRenderer(Context context,String filename,Object observer,List<UISection> uiData){
        mContext = context;
        mFilename = filename;
        mObserver = observer;
        mFieldView = new HashMap<String, ArrayList<View>>();
        mFieldViewFormat = new HashMap<String, ScreenRenderFieldDataPojo>();
        marginmapping = new HashMap<String, String>();
        mScreenConfigData = uiData;
        mScreenJSONObject = null;
    }

    /**
     * Screen from an in-memory JSON object; no file name, so no resource is read.
     */
    public ScreenRenderer(Context context, JSONObject jsonObject, Object observer) {
        mContext = context;
        mFilename = null;
        mObserver = observer;
        mFieldView = new HashMap<String, ArrayList<View>>();
        mFieldViewFormat = new HashMap<String, ScreenRenderFieldDataPojo>();
        marginmapping = new HashMap<String, String>();
        mScreenJSONObject = jsonObject;
        mScreenConfigData = null;
    }

    /**
     * Screen from an in-memory JSON object, with designer data that can hide fields.
     */
    public ScreenRenderer(Context context, JSONObject jsonObject, Object observer,List<UISection> uiData) {
        mContext = context;
        mFilename = null;
        mObserver = observer;
        mFieldView = new HashMap<String, ArrayList<View>>();
        mFieldViewFormat = new HashMap<String, ScreenRenderFieldDataPojo>();
        marginmapping = new HashMap<String, String>();
        mScreenJSONObject = jsonObject;
        mScreenConfigData = uiData;
    }

    /**
     * Null until a render whose definition has a "footer" key.
     */
    public LinearLayout getFooter() {
        return mFooter_layout;
    }

    /**
     * The parent must already contain a LinearLayout at index 0 and a ScrollView at index 1, or at
     * index 2 when it has more than two children. Parsing must come before rendering because
     * renderUI uses the flags and lists it fills.
     */
    public void renderScreenOnView(RelativeLayout layout) {
        mParent_layout = layout;
        mFieldView = new HashMap<String, ArrayList<View>>();

        getJsonParseData();
        renderUI();
    }

    /**
     * Does the same work as renderScreenOnView.
     */
    public void renderScreenOnViewForJSON(RelativeLayout layout) {
        mParent_layout = layout;
        mFieldView = new HashMap<>();

        getJsonParseData();
        renderUI();
    }

    /**
     * The record is stored before ScreenRenderUtility.setModel is called, so that call can read it
     * through getModel.
     */
    public void setModel(RecordData data) {
        mRecordData = data;
        ScreenRenderUtility.setModel(this);
    }

    public RecordData getModel() {
        return mRecordData;
    }

    /***
     * Method to read data from a file and return as a string object
     *
     * @param strFileName - the file name to be read
     * @return the string containing the data
     */
    private static String readFile(String strFileName) {
        // The resource is loaded through the JSONUtility class, copied in 4096-byte chunks and
        // decoded as UTF-8; on an IOException the trace is logged and null is returned.
        String str = null;
        try {
            JSONUtility obj = new JSONUtility();
            InputStream fis = obj.getClass().getResourceAsStream(strFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = fis.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            fis.close();
            str = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        return str;
    }

    /***
     * Method to render the screen UI
     *
     */
    private void renderUI() {

        // Padding is applied from the layout settings before any child content is built.
        ScreenRenderUtility.setLayoutPadding(mMapping, mParent_layout);

        // Hidden ids must be collected before setUI, which checks each field against them.
        if(mScreenConfigData != null){
            getScreenDesignerHiddenFieldList();
        }
        // A new container is built on every render, so views from earlier renders are not reused.
        if (mHasSection) {
            mSection_layout = new LinearLayout(mContext);
            mSection_layout.setOrientation(LinearLayout.VERTICAL);
            mSection_layout.setLayoutParams(ScreenRenderUtility.setLayoutSize(mContext, mMapping));
            setUI(mSectionArraylist, mSECTION_ID);

        }
        if (mHasFooter) {
            mFooter_layout = new LinearLayout(mContext);

            mFooter_layout.setOrientation(LinearLayout.VERTICAL);
            mFooter_layout.setLayoutParams(ScreenRenderUtility.setLayoutSize(mContext, mMapping));
            setUI(mFooterArraylist, mFOOTER_ID);
        }
    }

    /***
     * Method to set the UI elements
     *
     * @param uimap -arrayList of data having the UI elements to be set
     * @param layoutId - the layout ID which can take values of id of "section" or "footer"
     */
    private void setUI(ArrayList<ArrayList<ScreenRenderSubSectionDataPojo>> uimap, int layoutId) {
        // Each outer entry becomes one horizontal row; weightSum 1 lets the column weights below
        // act as fractions of the row.
        for (int i = 0; i < uimap.size(); i++) {
            LinearLayout tempLayout = new LinearLayout(mContext);
            tempLayout.setLayoutParams(mLp_M_W);
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            tempLayout.setWeightSum(1);
            for (int j = 0; j < uimap.get(i).size(); j++) {

                // One column per subsection; it is sized by the subsection's pct once its field
                // groups are processed.
                LinearLayout tempLayout1 = new LinearLayout(mContext);
                ArrayList<ArrayList<ScreenRenderFieldDataPojo>> fieldlist =  uimap.get(i).get(j).getField();
                String percentage = uimap.get(i).get(j).getPct();
                LinearLayout layout_item = null;
                int no_of_layouts = fieldlist.size();
                layout_item = new LinearLayout(mContext);
                for (int q = 0; q < no_of_layouts; q++) {

                    LinearLayout subLayout = new LinearLayout(mContext);
                    subLayout.setLayoutParams(mLp_M_W);
                    subLayout.setOrientation(LinearLayout.HORIZONTAL);
                    subLayout.setWeightSum(1);
                    
                    LinearLayout subLayout1 = new LinearLayout(mContext);
                    subLayout1.setLayoutParams(mLp_M_W);
                    subLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    subLayout1.setWeightSum(1);
                    subLayout1.removeAllViews();
                    
                    
                    // A group of one field goes into subLayout1 and a larger group into subLayout;
                    // each group forms one horizontal line in the column.
                    int fieldcount = fieldlist.get(q).size();
                    for (int u = 0; u < fieldcount; u++) {

                        // The designer match is by the field's ref and sets hid on the parsed
                        // object itself, so the field stays hidden in later renders from the same
                        // parse.
                        if(null != mRecordViewHiddenFlieldLIst){
                            if(mRecordViewHiddenFlieldLIst.containsKey(fieldlist.get(q).get(u).getRef())){
                                fieldlist.get(q).get(u).setHid("YES");
                            }
                        }
                        final ScreenRenderFieldDataPojo mTempFieldObj = fieldlist.get(q).get(u);
                        // Views are made from the type token; if no view is made, the field is
                        // skipped with no placeholder.
                        View view = ScreenRenderUtility.createView(mContext, mTempFieldObj.getType());
                        if (view != null) {
                            // The returned view replaces the created one, because setViewProperty
                            // may return a different instance.
                            view = ScreenRenderUtility.setViewProperty(mContext, view, mTempFieldObj, this);
                            ScreenRenderUtility.setFieldSizeAndMargin(mContext, view, mTempFieldObj, this);

                            if(fieldcount == 1){
                                subLayout1.addView(view);
                            }else{
                                subLayout.addView(view);
                            }

                            // Only views tagged "Event" get a listener; a click passes the field's
                            // evt value and the clicked view to the observer.
                            if (view.getTag() != null && view.getTag().equals("Event")) {
                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ScreenRenderUtility.notify(mObserver, mTempFieldObj.getEvt(), v);
                                    }

                                });
                            }
                            // hid defaults to "" when parsing, so the check never sees null; any
                            // value other than "YES" (in any case) shows the view.
                            if(mTempFieldObj.getHid().equalsIgnoreCase("YES")){
                                view.setVisibility(View.GONE);
                            }else{
                                view.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    // pct must be numeric, since an empty value throws NumberFormatException here.
                    // For example, "50" gives a weight of 0.5 with width 0, so two 50% subsections
                    // split the row equally.
                    float newperc = (Float.parseFloat(percentage)/100);
                    LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,newperc);
                    //when fields are added in single field
                    if(fieldcount == 1){
                        layout_item.setLayoutParams(mLp_M_W);
                        layout_item.setOrientation(LinearLayout.VERTICAL);
                        layout_item.addView(subLayout1);
                        
                        tempLayout1.setLayoutParams(l1);
                        tempLayout1.setOrientation(LinearLayout.VERTICAL);
                    }else{
                        layout_item.setLayoutParams(mLp_M_W);
                        layout_item.setOrientation(LinearLayout.VERTICAL);
                        layout_item.addView(subLayout);
                        
                        tempLayout1.setLayoutParams(l1);
                        tempLayout1.setOrientation(LinearLayout.VERTICAL);
                    }
                }
                // A subsection with no field groups adds an empty column to the row.
                if (layout_item.getChildCount() > 0) {
                    tempLayout1.addView(layout_item);
                }

                tempLayout.addView(tempLayout1);

            }

            // Each finished row is added to the container chosen by layoutId.
            if (layoutId == mSECTION_ID) {
                mSection_layout.addView(tempLayout);
            } else if (layoutId == mFOOTER_ID) {
                mFooter_layout.addView(tempLayout);
            }
        }
        // Without a parent layout the containers are built but not attached. The casts expect the
        // child layout described for renderScreenOnView and throw ClassCastException otherwise.
        if (mParent_layout != null) {

            // The ScrollView's old content is removed before the new section container is added.
            if (layoutId == mSECTION_ID) {
                if (mParent_layout.getChildCount() > 2) {
                    ((ScrollView) mParent_layout.getChildAt(2)).removeAllViews();
                    ((ScrollView) mParent_layout.getChildAt(2)).addView(mSection_layout);
                } else {
                    ((ScrollView) mParent_layout.getChildAt(1)).removeAllViews();
                    ((ScrollView) mParent_layout.getChildAt(1)).addView(mSection_layout);
                }
            }
            // The footer replaces whatever the LinearLayout at index 0 held.
            if (layoutId == mFOOTER_ID) {
                ((LinearLayout) mParent_layout.getChildAt(0))
                        .removeAllViews();
                ((LinearLayout) mParent_layout.getChildAt(0)).addView(mFooter_layout);
            }
        }
    }

    /***
     * Method to extract the UI details from json file
     *
     */
    private void getJsonParseData() {

        // Flags and mapping are reset so a key missing from this parse cannot leave results from
        // an earlier one.
        mHasSection = false;
        mHasFooter = false;
        mMapping = new HashMap<String, String>();
        try {
            // Order of sources: the supplied object first, then the cached parse, and the resource
            // file only when neither exists.
            if (mScreenJSONObject != null) {
                mJsonObject = mScreenJSONObject;
            } else if (mJsonObject == null) {
                mJsonObject = new JSONObject(readFile(String.format(mScreenRenderFileTemplate, mFilename)));
            }
            // A missing "layout" key yields an empty string rather than an exception.
            String layout = mJsonObject.optString("layout");

            mMapping.putAll(ScreenRenderUtility.layoutSplitter(layout));
            if (mJsonObject.has("sections")) {
                // The array is rebuilt from its string form before parsing.
                JSONArray sections = new JSONArray(mJsonObject.optString("sections"));
                mHasSection = true;
                // A fresh list on each parse stops refresh from adding sections twice.
                mSectionArraylist = new ArrayList<ArrayList<ScreenRenderSubSectionDataPojo>>();
                setParseData(sections, mSECTION_ID);

            }

            if (mJsonObject.has("footer")) {
                JSONArray footer = new JSONArray(mJsonObject.optString("footer"));
                mHasFooter = true;
                mFooterArraylist = new ArrayList<ArrayList<ScreenRenderSubSectionDataPojo>>();
                setParseData(footer, mFOOTER_ID);
            }
        } catch (JSONException e) {

            // A JSON error ends parsing; any flag already set stays true, with its list holding
            // the sections parsed up to that point.
            e.printStackTrace();
        }
    }

    /***
     * Method to set the UI data parsed to ScreenRenderFieldDataPojo objects
     *
     * @param sections - fields within the section of JSON
     * @param layoutId - the layout type (whether section or footer)
     */
    private void setParseData(JSONArray sections, int layoutId) {

        // Each section must have a "subsections" key; if one is missing, getString throws and the
        // rest of the sections are skipped.
        try {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                JSONArray subsecArray = new JSONArray(section.getString("subsections"));
                ArrayList<ScreenRenderSubSectionDataPojo> f = new ArrayList<ScreenRenderSubSectionDataPojo>();
                for (int j = 0; j < subsecArray.length(); j++) {
                    JSONObject subsec = subsecArray.getJSONObject(j);
                    String align = subsec.optString("align");
                    String pct = subsec.optString("pct");
                    // A missing "fields" key gives an empty string, which is not valid JSON and
                    // aborts parsing via the outer catch.
                    JSONArray fields = new JSONArray(subsec.optString("fields"));
                    ArrayList<ArrayList<ScreenRenderFieldDataPojo>> arrList = new ArrayList<ArrayList<ScreenRenderFieldDataPojo>>();


                //Nested fields handling
                    for (int k = 0; k < fields.length(); k++) {
                        // Each entry is parsed again to learn its kind: an object becomes a group
                        // of one field and an array becomes a group of several. For example,
                        // [{a},[{b},{c}]] gives [[a],[b,c]]; entries of any other kind are
                        // ignored.
                        Object json = new JSONTokener(fields.get(k).toString()).nextValue();
                        if(json instanceof JSONObject){
                            ArrayList<ScreenRenderFieldDataPojo> f1 = new ArrayList<ScreenRenderFieldDataPojo>();
                            JSONObject objone = fields.getJSONObject(k);

                            ScreenRenderFieldDataPojo obj = getFieldPojoObj(objone);
                            f1.add(obj);
                            arrList.add(f1);
                        }else if(json instanceof JSONArray){
                            ArrayList<ScreenRenderFieldDataPojo> f1 = new ArrayList<ScreenRenderFieldDataPojo>();
                            JSONArray jsonone = null;
                            try {
                                jsonone = new JSONArray(fields.get(k).toString());  // For Nested Fields
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If the nested array fails to parse, an empty group is still added.
                            int count = (jsonone != null) ? jsonone.length() : 0;
                            for(int l = 0;l < count;l++){
                                JSONObject objone = jsonone.getJSONObject(l);

                                ScreenRenderFieldDataPojo obj = getFieldPojoObj(objone);
                                f1.add(obj);
                            }
                            arrList.add(f1);
                        }
                    }


                    // align is stored with the subsection, but setUI does not read it.
                    ScreenRenderSubSectionDataPojo obj = new ScreenRenderSubSectionDataPojo();
                    obj.setAlign(align);
                    obj.setPct(pct);
                    obj.setField(arrList);
                    f.add(obj);


                }
                // The section's subsections go into the list chosen by layoutId, in JSON order.
                if (layoutId == mSECTION_ID) {
                    mSectionArraylist.add(f);
                } else if (layoutId == mFOOTER_ID) {
                    mFooterArraylist.add(f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * Method to parse the UI element properties into the ScreenRenderFieldDataPojo object
     *
     * @param jsonObj - JSON object to be used for assigning the UI element properties
     * @return ScreenRenderFieldDataPojo object which stores the UI element properties
     */
    private ScreenRenderFieldDataPojo getFieldPojoObj(JSONObject jsonObj) {
        // Every missing key becomes an empty string, so the getters on the returned object do not
        // return null for these values.
        String id = jsonObj.optString("id", "");
        String ref = jsonObj.optString("ref", "");
        String lbl = jsonObj.optString("lbl", "");
        String type = jsonObj.optString("type", "");
        String layout = jsonObj.optString("layout", "");
        String margin = jsonObj.optString("margin", "");
        String style = jsonObj.optString("style", "");
        String rq = jsonObj.optString("rq", "");
        String img = jsonObj.optString("img", "");
        String hid = jsonObj.optString("hid", "");
        String evt = jsonObj.optString("evt", "");
        String disp = jsonObj.optString("disp", "");
        String val = jsonObj.optString("val", "");
        String decimal = jsonObj.optString("decimals","");
        ScreenRenderFieldDataPojo obj = new ScreenRenderFieldDataPojo();
        obj.setId(id);
        obj.setRef(ref);
        obj.setLbl(lbl);
        obj.setType(type);
        obj.setLayout(layout);
        obj.setMargin(margin);
        obj.setStyle(style);
        obj.setImg(img);
        obj.setRq(rq);
        obj.setHid(hid);
        obj.setEvt(evt);
        obj.setDisp(disp);
        obj.setVal(val);
        // A blank decimals value means 0; a non-integer value throws NumberFormatException.
        if(!GenericUtility.isStringBlank(decimal)){
            obj.setDecimals(Integer.parseInt(decimal));
        }else{
            obj.setDecimals(0);
        }
        return obj;
    }

    /***
     * Method to set the value of a particular field in the UI
     *
     * @param key - the field for which value needs to be set
     * @param value - the value to set for the field
     */
    public void updateFieldWithValue(String key, String value) {
        // Unknown keys are ignored; only the first view is updated, and only if it is a TextView,
        // which includes EditText, Button and CheckBox.
        if (mFieldView.containsKey(key)) {
            ScreenRenderUtility.showLog("", "key: " + key + " value: " + mFieldView.get(key));
            View view = mFieldView.get(key).get(0);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
        }
    }

    /**
     * Returns the section container from the last render, or null if none was built.
     */
    public View getListViewFromSection() {
        return mSection_layout;
    }

    /**
     * Returns null for an unknown id.
     */
    public View getField(String fieldid) {
        if (mFieldView.containsKey(fieldid)) {
            return mFieldView.get(fieldid).get(0);
        }
        return null;
    }

    /**
     * Needs a prior render, since mParent_layout is used directly. It clears the ScrollView and
     * footer, parses again (a file-based screen reuses its cached JSON), renders again and
     * reapplies the model.
     */
    public void refresh() {
        mFieldView = new HashMap<String, ArrayList<View>>();
        if (mParent_layout.getChildCount() > 2) {
            ((ScrollView) mParent_layout.getChildAt(2)).removeAllViews();
            ((LinearLayout) mParent_layout.getChildAt(0)).removeAllViews();
        } else {
            ((ScrollView) mParent_layout.getChildAt(1)).removeAllViews();
            ((LinearLayout) mParent_layout.getChildAt(0)).removeAllViews();
        }
        getJsonParseData();
        renderUI();
        ScreenRenderUtility.setModel(this);
    }

    public void getScreenDesignerHiddenFieldList(){
        // Only designer fields whose hid equals "YES" are recorded, keyed by id with the hid
        // value; setUI compares these ids with each parsed field's ref.
        for(int i=0;i<mScreenConfigData.size();i++){
            for(int j=0;j<mScreenConfigData.get(i).getFieldName().size();j++){
                if(GenericUtility.isStringEqual(mScreenConfigData.get(i).getFieldName().get(j).getHid(), "YES")){
                    if(null == mRecordViewHiddenFlieldLIst){
                        mRecordViewHiddenFlieldLIst = new HashMap<>();
                    }
                    mRecordViewHiddenFlieldLIst.put(mScreenConfigData.get(i).getFieldName().get(j).getId(), mScreenConfigData.get(i).getFieldName().get(j).getHid());
                }
            }
        }
    }
}
