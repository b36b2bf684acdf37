/*
 * Builds Android views for screen fields from a type code, styles and sizes them from compact
 * style and layout format strings, and later fills them with values read from a RecordData object.
 * Style strings have the form "size[,fontstyle]|textColor[,backgroundColor]", and layout strings
 * "height,width|left,top,right,bottom|alignment". They are either given inline, recognised by a
 * "|", or looked up by key, and are split into maps with numbered keys plus "ColorN" and
 * "AlignmentN" keys. setViewProperty records each view and its field data in the renderer's
 * mFieldView and mFieldViewFormat maps, and setModel walks those maps to set texts, so property
 * setup must run before setModel. notify forwards view events to a fragment method found by
 * reflection.
 */
package com.branerix.android.eam.tablet.ScreenRenderer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Every member is static and the class keeps no state of its own; the state that calls share lives
 * in the ScreenRenderer passed in, namely mFieldView, mFieldViewFormat and marginmapping.
 */
public class ScreenRenderUtility {
    /**
     * Method to set model to custom view
     *
     * @param mScreenRenderer : Renderer object on which update to be done
     */
    public static void setModel(ScreenRenderer mScreenRenderer) {
        // setTextToView only touches views already registered in mFieldView by setViewProperty, so
        // views added after this call keep whatever text they had until setModel runs again.
        setTextToView(mScreenRenderer.mRecordData, mScreenRenderer);
    }

    /**
     * Method to return view according to #type in tab delimited data
     *
     * @param context : Context of current fragment
     * @param type    : Type of field, which is, #type section from tab delimited data
     * @return View
     */
    public static View createView(Context context, String type) {
        // className only feeds the log line at the end; the DATE, PLAY, TIME, TEXT, NUMERIC and
        // DATETIME cases build a Button directly and leave this initial value, which then matches
        // the view actually made.
        String className = "android.widget.Button";
        View view = null;

        // A switch on a String throws NullPointerException for a null type, so callers must pass a
        // non-null code; matching is exact and case-sensitive, so "char" falls to the default and
        // yields null.
        switch (type) {
            // All the CHAR variants, NOTE and NUMBER become plain TextViews; they differ only
            // later, when setTextToView picks a number, date or date-time format by type.
            case "CHAR":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "DATETIEMCHAR":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "CHAR-INT":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "CHAR-NUM":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "CHAR-DATE":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "CHAR-DATETIME":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "NOTE":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "BUTTON":
                view = getView(context, "android.widget.Button");
                className = "android.widget.Button";
                break;
            case "IMAGE":
                view = getView(context, "android.widget.ImageView");
                className = "android.widget.ImageView";
                break;
            case "BOOL":
                view = getView(context, "android.widget.CheckBox");
                className = "android.widget.CheckBox";
                break;
            case "COMBO":
                view = getView(context, "android.widget.Spinner");
                className = "android.widget.Spinner";
                break;
            // These input-like types are built as Buttons with focus and clicks switched off;
            // setFieldSizeAndMargin gives them a fixed default height, and setTextToView shows
            // their label and value as a styled span.
            case "DATE":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "PANEL":
                view = getView(context, "android.widget.LinearLayout");
                className = "android.widget.LinearLayout";
                break;
            case "PLAY":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "TIME":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "LIST":
                view = getView(context, "android.widget.ListView");
                className = "android.widget.ListView";
                break;
            case "RCLIST":
                view = getView(context, "androidx.recyclerview.widget.RecyclerView");
                className = "androidx.recyclerview.widget.RecyclerView";
                break;
            case "TEXT":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "EDIT":
                view = getView(context, "android.widget.EditText");
                className = "android.widget.EditText";
                break;
            case "NUMBER":
                view = getView(context, "android.widget.TextView");
                className = "android.widget.TextView";
                break;
            case "NUMERIC":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "DATETIME":
                view = new Button(context);
                setStyleCustomField(view);
                break;
            case "MAP":
                // The map view is loaded by class name, so if that class is not on the classpath
                // getView logs the failure and this case returns null like an unknown type.
                view = getView(context, "com.google.android.gms.maps.MapView");
                className = "com.google.android.gms.maps.MapView";
                break;

            // Unknown type codes give a null view; every caller has to check for null before using
            // the result.
            default:
                view = null;
                className = "";
        }
        showLog(context.getClass().getSimpleName(), "View : " + className);
        return view;
    }

    /**
     * Method internally call from @createView method, to create view programatically
     *
     * @param mContext : Context if current fragment
     * @param viewName : Fully qualified class name of the view to be created
     * @return View
     */
    @SuppressWarnings("unchecked")
    private static View getView(Context mContext, String viewName) {
        View v = null;
        try {
            // Reflection lets one helper build any widget from its class name. The class needs a
            // public constructor taking exactly one Context; Class.forName or getConstructor
            // failing for any reason ends in a printed stack trace and a null result.
            Class<?> viewClass = Class.forName(viewName);
            Constructor<?> con = viewClass.getConstructor(Context.class);
            v = (View) con.newInstance(mContext);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Both branches return v, so the result is the new instance or null when any step above
        // threw.
        if (v != null)
            return v;
        else
            return null;
    }


    /**
     * Buttons made here start neither focusable nor clickable; anything that must react to touch
     * has to re-enable that after creation.
     */
    private static void setStyleCustomField(View view) {
        view.setFocusable(false);
        view.setClickable(false);
    }

    /**
     * Method to set width and height from layout section
     *
     * @param mContext : Current context
     * @param mSize    : HashMap to width, height value derived from actial layout string
     * @return layout params, or null if the size map is incomplete
     */
    public static AbsListView.LayoutParams setLayoutSize(Context mContext, HashMap<String, String> mSize) {
        // Reads keys "0" and "1" of a split size map; "100%" and "0%" are special values and
        // anything else must be a whole number of dp. A null map or one with fewer than two
        // entries gives null, while a map of two or more entries lacking key "0" or "1" fails on
        // the equals calls.
        AbsListView.LayoutParams mGridLayout = null;
        if (mSize != null && mSize.size() >= 2) {
            String value0 = mSize.get("0");
            String value1 = mSize.get("1");

            // Example: "100%" and "100%" fill the parent in both directions.
            if (value0.equals("100%") && value1.equals("100%")) {
                mGridLayout = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
            } else if (value0.equals("100%") || value1.equals("100%") || value0.equals("0%") || value1.equals("0%")) {
                // Inside this branch at least one value is "100%" or "0%". For instance "0%" with
                // "100%" gives width MATCH_PARENT and height WRAP_CONTENT, while a mix with any
                // other number, such as "100%" with "40", ends in the final WRAP_CONTENT pair.
                if (value0.equals("0%") && value1.equals("0%")) {
                    mGridLayout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.WRAP_CONTENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                } else if (value0.equals("0%") && value1.equals("100%")) {
                    mGridLayout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);

                } else if (value0.equals("100%") && value1.equals("0%")) {
                    mGridLayout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.WRAP_CONTENT,
                            AbsListView.LayoutParams.MATCH_PARENT);

                } else {
                    mGridLayout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.WRAP_CONTENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                }
            } else {
                // Neither value is a special percentage here, so both are parsed as dp after any
                // "%" is dropped: "50" and "30" give width convertToDp(50) and height
                // convertToDp(30); a non-integer value throws NumberFormatException.
                int width = 0;
                int height = 0;
                width = convertToDp(mContext,
                        Integer.parseInt(mSize.get("0").replace("%", "")));

                height = convertToDp(mContext,
                        Integer.parseInt(mSize.get("1").replace("%", "")));
                mGridLayout = new AbsListView.LayoutParams(width, height);
            }
        }
        return mGridLayout;
    }

    /**
     * Method to set padding around items
     *
     * @param marginPading : HashMap holding all pading around values from @TabDelimited String
     * @param mLinearLayout : RelativeLayout in which padding to be set
     */
    public static void setLayoutPadding(HashMap<String, String> marginPading, RelativeLayout mLinearLayout) {
        // showLog does nothing, but its arguments are still evaluated, so a null map fails here on
        // size() before any padding is set.
        showLog("mapping", "" + marginPading.size());
        showLog("", "value v" + marginPading.get("0"));
        // Keys "0" and "1" hold size values and are skipped; padding comes from keys "2" to "5" as
        // left, top, right and bottom, passed to setPadding as raw pixels without dp conversion.
        if (marginPading.size() >= 2) {
            if (mLinearLayout != null) {
                // The total entry count, not the presence of particular keys, picks the branch:
                // six entries use keys 2 to 5, five entries set bottom to 0, four entries keep
                // only left and top, three only left. Two entries or more than six give zero
                // padding all round, so any extra keys in the map change which branch runs.
                if (marginPading.size() == 6) {
                    mLinearLayout.setPadding(Integer.parseInt(marginPading.get("2")),
                            Integer.parseInt(marginPading.get("3")),
                            Integer.parseInt(marginPading.get("4")),
                            Integer.parseInt(marginPading.get("5")));
                } else if (marginPading.size() == 5) {
                    mLinearLayout.setPadding(Integer.parseInt(marginPading.get("2")),
                            Integer.parseInt(marginPading.get("3")),
                            Integer.parseInt(marginPading.get("4")),
                            0);
                } else if (marginPading.size() == 4) {
                    mLinearLayout.setPadding(Integer.parseInt(marginPading.get("2")),
                            Integer.parseInt(marginPading.get("3")), 0, 0);
                } else if (marginPading.size() == 3) {
                    mLinearLayout.setPadding(Integer.parseInt(marginPading.get("2")), 0, 0, 0);
                } else {
                    mLinearLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Method to get style format and color palate from palate key
     *
     * @param mPallate : Style key to be resolved
     * @return HashMap with font size, color and backgroud color
     */
    public static HashMap<String, String> getStyleFormatForStyle(String mPallate) {
        // Each key resolves to a style format string that styleSplitter turns into a map. Example:
        // "BTNGREEN" gives "17,B|#FFFFFF,#76B051", which splits into 0 = "17", 1 = "B", Color0 =
        // "#FFFFFF", Color1 = "#76B051". The initial value survives only for CELLTITLE21 and
        // CELLVALUE14, whose cases break without assigning anything, and a null key throws
        // NullPointerException at the switch.
        String palletFormat = "14|#464247";
        switch (mPallate) {
            case "NRL":
                palletFormat = "15|#ABAEB7";
                break;
            case "NRV":
                palletFormat = "15|#464247";
                break;
            case "START":
                palletFormat = "12|#000000,#d4d4d4";
                break;
            case "RESET":
                palletFormat = "12|#000000,#d4d4d4";
                break;
            case "TTL":
                palletFormat = "16|#b71108";
                break;
            // NRLBOLD and NRLBOLDGRAY fall through to the same bold format.
            case "NRLBOLD":
            case "NRLBOLDGRAY":
                palletFormat = "14,B|#6b8270";
                break;
            case "NRLBOLDRED":
                palletFormat = "14,B|#FFFFFF,#FF0000";
                break;
            case "NRLBOLDBLUE":
                palletFormat = "14,B|#009fff";
                break;
            case "NRLBOLDGREEN":
                palletFormat = "14,B|#51aa67";
                break;
            case "BTNGREEN":
                palletFormat = "17,B|#FFFFFF,#76B051";
                break;
            case "BTNBLUE":
                palletFormat = "17,B|#FFFFFF,#368AC0";
                break;
            case "BTNBLUEUNDERLINE":
                palletFormat = "16,U|#368AC0,#00FFFFFF";
                break;
            case "INFORBTNBLUE":
                palletFormat = "17,B|#FFFFFF,#12A3F7";
                break;
            case "INFORBTNWHITE":
                palletFormat = "14,B|#12A3F7,#FFFFFF";
                break;
            case "STTL":
                palletFormat = "15|#50535A";
                break;
            case "BTNQUICKISSUE":
                palletFormat = "14|#000000,#ffffff";
                break;
            case "BTNCLEAR":
                palletFormat = "12|#000000,#ffffff";
                break;
            case "PANEL":
                palletFormat = "16|#000000";
                break;
            case "NRLBLUE":
                palletFormat = "15|#009fff";
                break;
            case "NRLBLACK":
                palletFormat = "14|#000000";
                break;
            case "NRLBOLDBLACK":
                palletFormat = "14,B|#000000";
                break;
            case "ICN":
                palletFormat = "14|#51aa67";
                break;
            case "CELLFIELD":
                palletFormat = "15|#ABAEB7";
                break;
            case "CELLVALUE":
                palletFormat = "15|#464247";
                break;
            case "CELLTITLE":
                palletFormat = "16|#368AC0";
                break;
            case "TTLBLUE":
                palletFormat = "16|#368AC0";
                break;
            case "TTLORANGE":
                palletFormat = "16|#993300";
                break;
            case "CELLTITLE2":
                palletFormat = "16|#464247";
                break;
            case "CELLTITLE21":
                break;
            case "CELLVALUE14":
                break;
            case "CELLTITLEBOLD":
                palletFormat = "16,B|#368AC0";
                break;
            case "DATE1":
                palletFormat = "16|#000000,#d4d4d4";
                break;
            case "CELLFIELD1":
                palletFormat = "12|#ABAEB7";
                break;
            case "CELLVALUE1":
                palletFormat = "12|#464247";
                break;
            case "CELLTITLE1":
                palletFormat = "14|#368AC0";
                break;
            // Any unrecognised key, including an empty string, gets this default rather than an
            // error.
            default:
                palletFormat = "14|#6b8270";
        }
        return styleSplitter(palletFormat);
    }

    /**
     * Method to get Layout string from LAYOUT Key
     * @param Layout : LAYOUT key to be resolved to a layout configuration
     * @return HashMap of String
     */
    private static HashMap<String, String> getLayoutFormatForLayout(String Layout) {
        // Keys resolve to layout formats of "height,width|left,top,right,bottom|alignment".
        // Example: "LBL30%" gives "16,30%|0,0,5,0|L", which splits into 0 = "16", 1 = "30%", keys
        // 2 to 5 = "0","0","5","0" and Alignment0 = "L". LIST and BTNLAYOUT break without
        // assigning and keep this full-size, left-aligned default.
        String layoutFormat = "100%,100%|0,0,0,0|L";
        switch (Layout) {
            case "LIST":
                break;

            case "LBL30%":
                layoutFormat = "16,30%|0,0,5,0|L";
                break;
            case "LBL40%":
                layoutFormat = "16,40%|0,0,5,0|L";
                break;

            case "LBL40%RIGHT":
                layoutFormat = "16,40%|0,0,5,0|R";
                break;
            case "LBLAUTO":
                layoutFormat = "16,0%|0,0,0,0|L";
                break;
            case "LBL":
                layoutFormat = "16,100%|0,0,0,0|L";
                break;
            case "LBLNOTE":
                layoutFormat = "40,100%|0,0,5,0|L";
                break;
            case "LBLSTTL":
                layoutFormat = "16,100%|0,0,0,5|L";
                break;
            case "LBLTTL":
                layoutFormat = "16,100%|0,0,0,2|L";
                break;
            case "LBLCENTER":
                layoutFormat = "16,100%|0,0,0,0|C";
                break;
            case "LBL50%RIGHT":
                layoutFormat = "16,50%|0,0,0,0|R";
                break;
            case "LBL70%RIGHT":
                layoutFormat = "16,70%|0,0,0,0|R";
                break;
            case "LBL50%CENTER":
                layoutFormat = "16,50%|0,0,0,0|C";
                break;
            case "LBL50%LEFT":
                layoutFormat = "16,50%|0,0,0,0|L";
                break;
            case "LBL50%":
                layoutFormat = "16,50%|0,0,0,0|L";
                break;
            case "LBL60%":
                layoutFormat = "16,60%|0,0,0,0|L";
                break;
            case "LBLFULLLEFT":
                layoutFormat = "16,100%|0,0,0,0|L";
                break;
            case "EDITSTTL":
                layoutFormat = "40,100%|0,0,0,0|L";
                break;
            case "BTN":
                layoutFormat = "40,100%|0,5,0,5|C";
                break;
            case "BTNLEFT":
                layoutFormat = "40,0%|0,5,0,5|L";
                break;
            case "BTN60%":
                layoutFormat = "40,60%|0,5,0,5|R";
                break;
            case "BTN50":
                layoutFormat = "40,50%|0,5,0,5|R";
                break;
            case "BTN40":
                layoutFormat = "40,40%|0,5,0,5|R";
                break;
            case "ICN":
                // Two alignment tokens split into Alignment0 = "R" and Alignment1 = "C";
                // setAlignmentToField only reads Alignment0.
                layoutFormat = "20,10|0,0,0,0|R,C";
                break;
            case "ICN2":
                layoutFormat = "19,22|0,0,0,0|C";
                break;
            case "ICN3":
                layoutFormat = "25,25|0,0,0,5|R,C";
                break;
            case "ICNCENTER":
                layoutFormat = "30,30|0,0,0,0|C";
                break;
            case "ICNCENTER2":
                layoutFormat = "25,25|0,0,0,0|C";
                break;
            case "ICNCENTER3":
                layoutFormat = "35,35|0,0,0,0|C";
                break;
            case "ICN5060":
                layoutFormat = "60,50|0,0,0,0|R,C";
                break;
            case "DATE":
                layoutFormat = "50,100%|5,0,5,0|C";
                break;
            case "PANEL":
                layoutFormat = "100,100%|0,10,0,10|C";
                break;
            case "PANEL1":
                layoutFormat = "0%,100%|0,0,0,0|C";
                break;
            case "MAPPANEL":
                layoutFormat = "100%,100%|0,0,0,0|C";
                break;
            case "PANELLEFT":
                layoutFormat = "100,100%|0,10,0,10|L";
                break;
            case "LISTCUSTOM":
                layoutFormat = "100,100%|0,0,0,5|L";
                break;
            case "BTNLAYOUT":
                break;
            case "BTNSMALL":
                layoutFormat = "40,0%|0,0,0,0|C";
                break;
            case "EDITSTTLSMALL":
                layoutFormat = "30,90%|0,0,0,0|L";
                break;
            case "EDITSTTL100":
                layoutFormat = "30,50%|0,0,0,0|L";
                break;
            case "BTN26":
                layoutFormat = "26,100%|0,0,0,0|C";
                break;

            // Unknown keys get a 16-high, zero-width, right-aligned layout with a 5 dp right
            // margin instead of failing.
            default:
                layoutFormat = "16,0%|0,0,5,0|R";
        }
        return layoutSplitter(layoutFormat);
    }

    /**
     * Method to set derived property to Android Views, such as style, txt, background image etc.
     *
     * @param mContext        : Current context
     * @param mView           : View to be configured
     * @param mScreenFields   : Field data
     * @param mScreenRenderer : Renderer object
     */
    public static View setViewProperty(Context mContext, View mView,
                                       ScreenRenderFieldDataPojo mScreenFields, ScreenRenderer mScreenRenderer) {
        // Styles and sizes one field view and registers it with the renderer; the view's runtime
        // class decides which style keys apply. A null style or layout throws at the contains
        // checks, so both must be non-null, even if empty.
        String palletFormat = "";
        String layoutFormat = "";
        HashMap<String, String> mPallate = null;
        HashMap<String, String> mLayout = null;
        String style = mScreenFields.getStyle();

        String layout = mScreenFields.getLayout();
        // A style holding "|" is parsed directly as a format string, while anything else is
        // treated as a key; an empty style therefore resolves to the default format from
        // getStyleFormatForStyle.
        if (style.contains("|")) {
            palletFormat = style;
            mPallate = styleSplitter(palletFormat);
        } else {
            mPallate = getStyleFormatForStyle(style);
        }
        if (layout.contains("|")) {
            layoutFormat = layout;
            mLayout = layoutSplitter(layoutFormat);
        } else {
            mLayout = getLayoutFormatForLayout(layout);
        }
        // Several views can share one field id, so views are appended to a list per id;
        // setTextToView later writes the same value into each of them.
        HashMap<String, ArrayList<View>> mFieldViews = mScreenRenderer.mFieldView;
        if (mFieldViews.containsKey(mScreenFields.getId())) {
            mFieldViews.get(mScreenFields.getId()).add(mView);
        } else {
            ArrayList<View> mViewList = new ArrayList<View>();
            mViewList.add(mView);
            mFieldViews.put(mScreenFields.getId(), mViewList);
        }
        // Only the latest field data per id is kept, so when two fields share an id the last one
        // registered decides formatting for all views under that id.
        mScreenRenderer.mFieldViewFormat.put(mScreenFields.getId(), mScreenFields);
        // A field with no event string is made non-clickable and tagged "NonEvent"; fields with an
        // event are tagged "Event" and keep their clickable state.
        if (mScreenFields.getEvt() == null || mScreenFields.getEvt().isEmpty()) {
            mView.setClickable(false);
            mView.setTag("NonEvent");
        } else {
            mView.setTag("Event");
        }
        // The order of instanceof checks matters: CheckBox extends Button, and Button and EditText
        // both extend TextView, so the more specific classes must be tested first or they would
        // take the generic TextView path.
        if (mView instanceof CheckBox) {
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    setAlignmentToField(mView, mScreenFields, null);
                }
            }
        } else if (mView instanceof Button) {
            // PLAY buttons get a start or reset icon above the text only for the START and RESET
            // styles, with any other style leaving the icon empty, and their text is fixed at 10
            // sp.
            String type = mScreenFields.getType();
            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("PLAY")) {
                Drawable img;
                if (mScreenFields.getStyle().equals("START"))
                    img = ContextCompat.getDrawable(mContext, R.drawable.start);

                else if (mScreenFields.getStyle().equals("RESET")) {
                    img = ContextCompat.getDrawable(mContext, R.drawable.reset);

                } else {
                    img = null;
                }
                Button button = (Button) mView;
                button.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            // The style key is passed on only when the palette has a background colour;
            // setAlignmentToField uses it to give BTNBLUEUNDERLINE buttons start-aligned text.
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    if (mPallate.containsKey("Color1")) {
                        setAlignmentToField(mView, mScreenFields, style);
                    } else {
                        setAlignmentToField(mView, mScreenFields, null);
                    }
                }
            }
            // The field id doubles as the button's content description.
            if (!TextUtils.isEmpty(mScreenFields.getId())) {
                ((Button) mView).setContentDescription(mScreenFields.getId());
            }
            // DATE, DATETIME, NUMERIC and TIME buttons skip the palette entirely and take the
            // fixed text colour in the else branch below.
            if (!type.equals("DATE") && !type.equals("DATETIME")
                    && !type.equals("NUMERIC") && !type.equals("TIME")) {
                if (!TextUtils.isEmpty(mScreenFields.getStyle())) {
                    // Key "1" is the font style token: "B" makes the text bold and "U" adds an
                    // underline through the paint flags; other tokens, such as a second number,
                    // change nothing.
                    if (mPallate.containsKey("1")) {    // FontStyle
                        if (mPallate.get("1") != null) {
                            switch (mPallate.get("1")) {
                                case "B":
                                    ((Button) mView).setTypeface(null, Typeface.BOLD);
                                    break;
                                case "U":
                                    ((TextView) mView).setPaintFlags(((TextView) mView).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Only when both colours exist does a Button take its text size from key "0".
                    // setTextSize(float) reads the value as sp, so "17" gives 17 sp; a
                    // single-colour style only recolours the text and keeps the default size.
                    if (mPallate.containsKey("Color0") && mPallate.containsKey("Color1")) { // If both text and background colors are present
                        if (mPallate.get("Color0") != null && !type.equals("DATE") && !type.equals("TIME") && !type.equals("DATETIME")) {
                            ((Button) mView).setTextColor(Color.parseColor(mPallate.get("Color0")));
                            ((Button) mView).setTextSize(Float.parseFloat(mPallate.get("0")));
                        }
                        if (mPallate.get("Color1") != null && !type.equals("DATE") && !type.equals("TIME") && !type.equals("DATETIME")) {
                            // TEXT fields styled DATE1 keep their default button background rather
                            // than the palette's grey.
                            if (!(type.equals("TEXT") && style.equals("DATE1")))
                                mView.setBackgroundColor(Color.parseColor(mPallate.get("Color1")));
                        }
                    } else if (mPallate.get("Color0") != null) {
                        ((Button) mView).setTextColor(Color.parseColor(mPallate.get("Color0")));
                    }
                }
            } else {
                ((Button) mView).setTextColor(Color.parseColor("#313236"));
            }
            // An image name replaces the background with a drawable resource, overriding any
            // background colour set above because it runs afterwards.
            if (!TextUtils.isEmpty(mScreenFields.getImg())) {
                int resId = ScreenRenderImageUtility.getImage(mScreenFields.getImg());
                mView.setBackgroundResource(resId);
            }
        } else if (mView instanceof EditText) {
            // EditText and TextView share one path: alignment, bold only (no underline), text size
            // from key "0", then colours. Key "0" is parsed with Integer.parseInt, so a
            // non-integer size throws NumberFormatException.
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    setAlignmentToField(mView, mScreenFields, null);
                }
            }
            if (!TextUtils.isEmpty(mScreenFields.getStyle())) {
                if (mPallate.containsKey("1")) {    // FontStyle
                    if (mPallate.get("1") != null) {
                        if (mPallate.get("1").equals("B")) {
                            ((EditText) mView).setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
                if (mPallate.get("0") != null) {
                    ((EditText) mView).setTextSize(Integer.parseInt(mPallate.get("0")));
                }
                if (mPallate.containsKey("Color0") && mPallate.containsKey("Color1")) {
                    if (mPallate.get("Color0") != null) {
                        ((EditText) mView).setTextColor(Color
                                .parseColor(mPallate.get("Color0")));
                    }
                    if (mPallate.get("Color1") != null) {
                        mView
                                .setBackgroundColor(Color.parseColor(mPallate
                                        .get("Color1")));
                    }
                } else if (mPallate.get("Color0") != null) {
                    ((EditText) mView).setTextColor(Color.parseColor(mPallate
                            .get("Color0")));
                }
            }
        } else if (mView instanceof TextView) {
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    setAlignmentToField(mView, mScreenFields, null);
                }
            }
            if (!TextUtils.isEmpty(mScreenFields.getStyle())) {
                if (mPallate.containsKey("1")) {    // FontStyle
                    if (mPallate.get("1") != null) {
                        if (mPallate.get("1").equals("B")) {
                            ((TextView) mView).setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
                if (mPallate.get("0") != null) {
                    ((TextView) mView).setTextSize(Integer.parseInt(mPallate.get("0")));
                }
                if (mPallate.containsKey("Color0") && mPallate.containsKey("Color1")) {
                    if (mPallate.get("Color0") != null) {
                        ((TextView) mView).setTextColor(Color
                                .parseColor(mPallate.get("Color0")));
                    }
                    if (mPallate.get("Color1") != null) {
                        mView
                                .setBackgroundColor(Color.parseColor(mPallate
                                        .get("Color1")));
                    }
                } else if (mPallate.get("Color0") != null) {
                    ((TextView) mView).setTextColor(Color.parseColor(mPallate
                            .get("Color0")));
                }

            }
        } else if (mView instanceof ImageView) {
            // The image name is resolved to a resource id by ScreenRenderImageUtility; without an
            // image name a placeholder is shown and the layout alignment is not applied.
            if (!TextUtils.isEmpty(mScreenFields.getImg())) {
                int resId = ScreenRenderImageUtility.getImage(mScreenFields.getImg());
                ((ImageView) mView).setImageResource(resId);
                if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                    if (mLayout.containsKey("Alignment0")) {
                        setAlignmentToField(mView, mScreenFields, null);
                    }
                }
            } else {
                ((ImageView) mView).setImageResource(R.drawable.equip_noimage);
            }
        } else if (mView instanceof ListView) {
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    setAlignmentToField(mView, mScreenFields, null);
                }
            }
            // A ListView takes only the background colour, and only when the palette lists both a
            // text and a background colour.
            if (!TextUtils.isEmpty(mScreenFields.getStyle())) {
                if (mPallate.containsKey("Color0")
                        && mPallate.containsKey("Color1")) {
                    if (mPallate.get("Color1") != null) {
                        mView
                                .setBackgroundColor(Color.parseColor(mPallate
                                        .get("Color1")));
                    }
                }
            }
        } else if (mView instanceof FrameLayout && mScreenFields.getType().equals("MAP")) {
            // A map view is forced visible before alignment is applied.
            mView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mScreenFields.getLayout())) {
                if (mLayout.containsKey("Alignment0")) {
                    setAlignmentToField(mView, mScreenFields, null);
                }
            }
        }
        return mView;
    }

    /**
     * Method to set width and height from Layout section, present in LinearLayout
     * related Views
     *
     * @param mContext        : Conext of current fragment
     * @param mView           : View to be sized
     * @param mScreenFields   : Field data
     * @param mScreenRenderer : Object of Renderer
     */
    public static void setFieldSizeAndMargin(Context mContext, View mView,
                                             ScreenRenderFieldDataPojo mScreenFields,
                                             ScreenRenderer mScreenRenderer) {
        String layoutFormat = "";
        HashMap<String, String> mLayout = null;
        String layout = mScreenFields.getLayout();
        // The layout is resolved the same way as in setViewProperty: inline when it contains "|",
        // otherwise by key, so a null layout throws here too.
        if (layout.contains("|")) {
            layoutFormat = layout;
            mLayout = layoutSplitter(layoutFormat);
        } else {
            mLayout = getLayoutFormatForLayout(layout);
        }
        // Without a height in key "0" and at least two entries the view's layout params are left
        // untouched.
        if (mLayout.containsKey("0") && mLayout.get("0") != null && mLayout.size() >= 2) {
            LinearLayout.LayoutParams mLinearLayoutparams = null;
            float weight = 0.0f;
            int width = 0;
            int height = 0;
            String type = mScreenFields.getType();
            // Percentage branch: key "1" gives the width percentage and key "0" the height.
            // Example with "16,30%": weight = 30 / 100 = 0.3, height = convertToDp(16 + 5) =
            // convertToDp(21); an extra 5 dp is always added to a numeric height. A height that
            // fails to parse as an integer after "%" is dropped throws NumberFormatException.
            if (Integer.parseInt(mLayout.get("0").replace("%", "")) >= 0
                    && mLayout.get("1").contains("%")) {
                ScreenRenderUtility.showLog("" + mScreenFields.getId(),
                        "##percentage val"
                                + Integer.parseInt(mLayout.get("1").replace("%", "")));
                weight = (float) Integer.parseInt(mLayout.get("1").replace("%", ""))
                        / (float) 100;

                int percentage = Integer.parseInt(mLayout.get("1").replace("%", ""));
                String actual_height = mLayout.get("0");
                ScreenRenderUtility.showLog("" + mScreenFields.getId(), "##actual_height "
                        + actual_height);
                // "0" and "0%" mean wrap content and "100%" means fill parent; any other height,
                // including a percentage such as "50%", is read as a dp number, so "50%" becomes
                // convertToDp(55).
                switch (actual_height) {
                    case "0":
                        height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        break;
                    case "100%":
                        height = LinearLayout.LayoutParams.MATCH_PARENT;
                        break;
                    case "0%":
                        height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        break;
                    default:
                        height = convertToDp(
                                mContext,
                                Integer.parseInt(actual_height.replace("%", "")) + 5);
                        break;
                }

                // Text-like, checkbox, combo and number fields always wrap their height, whatever
                // the layout says.
                if (mScreenFields.getType().equals("CHAR")
                        || mScreenFields.getType().equals("DATETIEMCHAR") || mScreenFields.getType().equals("BOOL")
                        || mScreenFields.getType().equals("COMBO") || mScreenFields.getType().equals("NUMBER")) {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                // 0% wraps and 100% fills; any other percentage uses width 0 with a weight, so a
                // horizontal LinearLayout shares the free space by weight: two fields at 30% and
                // 70% split it 3 to 7.
                if (percentage == 0) {
                    mLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                } else if (percentage == 100) {
                    mLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                } else {
                    mLinearLayoutparams = new LinearLayout.LayoutParams(width, height, weight);
                }
                ScreenRenderUtility.showLog("" + mScreenFields.getId(), "##width " + width);
                ScreenRenderUtility.showLog("" + mScreenFields.getId(), "##height " + height);
                ScreenRenderUtility.showLog("" + mScreenFields.getId(), "##percentage_weight "
                        + weight);
            } else if (Integer.parseInt(mLayout.get("0")) > 0 && !mLayout.get("1").contains("%")) {
                mLinearLayoutparams = new LinearLayout.LayoutParams(convertToDp(mContext,
                        Integer.parseInt(mLayout.get("1"))),
                        convertToDp(mContext, Integer.parseInt(mLayout.get("0"))));
            }

            // Fixed default height for play, numeric, time, map, date and text fields
            if (type.equals("PLAY") || type.equals("NUMERIC") || type.equals("TIME")) {
                // These overrides replace whatever the layout string produced: full width and a
                // fixed height from ScreenRenderConstant, regardless of the layout key.
                mLinearLayoutparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        convertToDp(mContext, ScreenRenderConstant.DEFAULT_FIELD_HIGHT));
            } else if (type.equals("MAP")) {
                mLinearLayoutparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        convertToDp(mContext, ScreenRenderConstant.DEFAULT_MAP_HIGHT));
            } else if (type.equals("DATE") | type.equals("DATETIME") | type.equals("TEXT")) {
                mLinearLayoutparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        convertToDp(mContext, ScreenRenderConstant.DEFAULT_FIELD_HIGHT));
            }

            // Margins from the field's own margin string take precedence; otherwise keys 2 to 5 of
            // the layout supply left, top, right and bottom.
            int left = 0, top = 0, right = 0, bottom = 0;
            if (!TextUtils.isEmpty(mScreenFields.getMargin()) &&
                    marginSplitter(mScreenFields.getMargin()) != null) {
                // marginmapping belongs to the renderer and is shared across fields and only added
                // to, so a margin string with fewer than four values, such as "5,5", leaves keys
                // "2" and "3" holding whatever an earlier field stored.
                mScreenRenderer.marginmapping.putAll(marginSplitter(mScreenFields.getMargin()));
                ScreenRenderUtility.showLog("", "##Margin1 :" + mScreenFields.getId());
                // Each margin is converted from dp to pixels, and a missing or non-numeric value
                // counts as 0.
                left = getMarginVal(mContext,
                        mScreenRenderer.marginmapping.get("0"));
                top = getMarginVal(mContext, mScreenRenderer.marginmapping.get("1"));
                right = getMarginVal(mContext,
                        mScreenRenderer.marginmapping.get("2"));
                bottom = getMarginVal(mContext,
                        mScreenRenderer.marginmapping.get("3"));
                mLinearLayoutparams.setMargins(left, top, right, bottom);
                // The start and end margins are set as well, so they match the left and right
                // values used on layouts that resolve relative margins.
                mLinearLayoutparams.setMarginStart(left);
                mLinearLayoutparams.setMarginEnd(right);
            } else if (mLayout != null && mLayout.size() >= 2) {
                // No margin section given, margins are taken from the layout section
                ScreenRenderUtility.showLog("", "##Margin2 :" + mScreenFields.getId());
                left = getMarginVal(mContext, mLayout.get("2"));
                top = getMarginVal(mContext, mLayout.get("3"));
                right = getMarginVal(mContext, mLayout.get("4"));
                bottom = getMarginVal(mContext, mLayout.get("5"));
                mLinearLayoutparams.setMargins(left, top, right, bottom);
                mLinearLayoutparams.setMarginStart(left);
                mLinearLayoutparams.setMarginEnd(right);
            }
            // TEXT fields styled BTNBLUE get 4 dp side margins while keeping the top and bottom
            // margins computed above.
            if (type.equals("TEXT")) {
                if (mScreenFields.getStyle().equals("BTNBLUE")) {
                    mLinearLayoutparams.setMargins(convertToDp(mContext, 4), top, convertToDp(mContext, 4), bottom);
                }
            }
            // The view receives the final params here, after margins are set on them, so the
            // margins take effect together with the size.
            mView.setLayoutParams(mLinearLayoutparams);
            // Buttons get a 1 dp inner padding on every side, except PLAY buttons, which get 4 dp
            // above and below to leave room for their icon.
            if (mView instanceof Button) {
                if (type.equalsIgnoreCase("PLAY")) {
                    mView.setPadding(convertToDp(mContext, 1), convertToDp(mContext, 4), convertToDp(mContext, 1), convertToDp(mContext, 4));
                } else {
                    mView.setPadding(convertToDp(mContext, 1), convertToDp(mContext, 1), convertToDp(mContext, 1), convertToDp(mContext, 1));
                }
            }
        }
    }

    /**
     * Converts one margin token to pixels, treating null as 0 and a non-integer token, after
     * printing the stack trace, also as 0. For instance "5" becomes convertToDp(5).
     */
    private static int getMarginVal(Context mContext, String mVal) {
        int val = 0;
        if (mVal != null) {
            try {
                val = convertToDp(mContext, Integer.parseInt(mVal));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Method to set record values as text on the rendered views
     *
     * @param mRecordData     : Fields model
     * @param mScreenRenderer ; Object of renderer
     */
    private static void setTextToView(RecordData mRecordData, ScreenRenderer mScreenRenderer) {
        // For every registered view, this reads the public field named by the view's key from the
        // record by reflection and formats it by field type, falling back to the value's runtime
        // class. The label, a newline and the value are combined, a span is built for buttons, and
        // plain text for other views. lbl_txt, txt and s live outside the loop, so a branch that
        // does not reassign s leaves the previous view's value in it.
        String lbl_txt = null;
        String txt = "";
        SpannableString s = new SpannableString("");
        for (Map.Entry<String, ArrayList<View>> mMaps : mScreenRenderer.mFieldView
                .entrySet()) {
            for (int i = 0; i < mMaps.getValue().size(); i++) {

                View view = mMaps.getValue().get(i);
                String key = mMaps.getKey();
                // Labels of keys starting with "UDF" are used as given; other labels are passed
                // through GenericUtility.getString first.
                if (key.startsWith("UDF")) {
                    lbl_txt = mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getLbl();
                } else {
                    lbl_txt = GenericUtility.getString(mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getLbl());
                }
                // The field's decimal count, used only by the BigDecimal branch, where values
                // above 0 set the scale.
                int scale = mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getDecimals();
                Object value = null;
                try {
                    // getField finds only public fields, including inherited ones; a missing field
                    // or a failed read leaves value null and takes the label-only path below.
                    value = mRecordData.getClass().getField(key).get(mRecordData);
                } catch (Exception e) {
                    // No such field on the record, the value stays null
                }
                String type = mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getType();
                if (value != null) {
                    // Declared CHAR types win over the value's runtime class; CHAR-DATE and
                    // CHAR-DATETIME cast the value to Date, so the record field must hold a Date
                    // for them.
                    if (type.equalsIgnoreCase("CHAR-INT")) {
                        txt = UtilNum.getDisplayNumberValue(String.valueOf(value));
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);

                        showLog("#$Character-Integer", key + "");
                    } else if (type.equalsIgnoreCase("CHAR-NUM")) {
                        txt = UtilNum.getDisplayNumberValue(String.valueOf(value));
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);

                        showLog("#$Character-Number", key + "");
                    } else if (type.equalsIgnoreCase("CHAR-DATE")) {
                        txt = GenericUtility.getDt_Str((Date) value);
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);

                        showLog("Character-Date", key + "");
                    } else if (type.equalsIgnoreCase("CHAR-DATETIME")) {
                        txt = GenericUtility.getDtTime_Str((Date) value);
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                        showLog("Character-DateTime", key + "");
                    } else if (value.getClass().getName().contains("Double")) {
                        txt = UtilNum.getDisplayNumberValue(String.valueOf(value));
                        showLog("#$Double", key + " | " + lbl_txt);
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                    } else if (value.getClass().getName().contains("Integer") || value.getClass().getName().contains("Number")) {
                        txt = Integer.toString((int) value);
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                        showLog("#$Integer", key + "");
                    } else if (value.getClass().getName().contains("Float")) {
                        txt = UtilNum.getDisplayNumberValue(String.valueOf(value));
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                        showLog("#$Float", key + "");
                    } else if (value.getClass().getName().contains("BigDecimal")) {
                        if (scale > 0) {
                            value = ((BigDecimal) value).setScale(scale, RoundingMode.FLOOR);
                            value = ((BigDecimal) value).toPlainString();
                        }
                        txt = UtilNum.trimDecimalZero(String.valueOf(value));
                        txt = UtilNum.getDisplayNumberValue(txt);
                        s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                    } else if (value.getClass().getName().contains("java.util.Date")) {
                        String dateFormat = "";

                        // DATETIME fields show date and time. On the phone build the label is
                        // drawn at 0.7 and the value at 0.55 relative size; otherwise the whole
                        // text is at 0.7. In both cases the value part, starting at the label's
                        // length and so including the newline, is bold.
                        if (mScreenRenderer.mFieldViewFormat.get(key).getType().equalsIgnoreCase("DATETIME"))
                        {
                            dateFormat = GenericUtility.getDtTime_Str((Date) value);
                            txt = lbl_txt + "\n" + dateFormat;
                            if (Flags.ISPHONEAPP) {
                                SpannableString dateTimeStr = new SpannableString(txt);
                                dateTimeStr.setSpan(new RelativeSizeSpan(0.7f), 0, lbl_txt.length(), 0);
                                dateTimeStr.setSpan(new RelativeSizeSpan(0.55f), lbl_txt.length(), txt.length(), 0);
                                dateTimeStr.setSpan(new StyleSpan(Typeface.BOLD), lbl_txt.length(), txt.length(), 0);
                                s = dateTimeStr;
                            } else {
                                SpannableString dateTimeStr = new SpannableString(txt);
                                dateTimeStr.setSpan(new RelativeSizeSpan(0.7f), 0, txt.length(), 0);
                                dateTimeStr.setSpan(new StyleSpan(Typeface.BOLD), lbl_txt.length(), txt.length(), 0);
                                s = dateTimeStr;
                            }
                        } else if (mScreenRenderer.mFieldViewFormat.get(key).getType().equalsIgnoreCase("DATETIEMCHAR")) {
                            dateFormat = GenericUtility.getDtTime_Str((Date) value);
                            txt = lbl_txt + "\n" + dateFormat;
                            s = getSpanableStr(txt, lbl_txt);
                        } else {
                            dateFormat = GenericUtility.getDt_Str((Date) value);
                            txt = lbl_txt + "\n" + dateFormat;
                            s = getSpanableStr(txt, lbl_txt);
                        }
                    } else {
                        // Remaining values, such as Strings: TEXT prints label and value, and
                        // NUMBER formats the value as a number. Other types cast the value to
                        // String and leave s empty, so a button of those types falls back to plain
                        // text; a non-String value of such a type throws ClassCastException.
                        if (mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getType().equalsIgnoreCase("TEXT")) {
                            txt = lbl_txt + "\n" + value;
                            s = getSpanableStr(txt, lbl_txt);
                        } else if (mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getType().equalsIgnoreCase("NUMBER")) {
                            txt = UtilNum.getDisplayNumberValue(String.valueOf(value));
                            s = getSpanableStr(lbl_txt + "\n" + txt, lbl_txt);
                        } else {
                            txt = (String) value;
                            s = new SpannableString("");
                        }
                        showLog("#$Text", key + " | " + txt);
                    }
                } else {
                    // With no value, input-like button types still show their label, followed by a
                    // newline, at 0.7 size, so an empty date or text button keeps its caption.
                    // Other types keep s as it was and show just the label text.
                    String fieldType = mScreenRenderer.mFieldViewFormat.get(key).getType();
                    if (fieldType.equalsIgnoreCase("DATE") || fieldType.equalsIgnoreCase("DATETIME")
                            || fieldType.equalsIgnoreCase("TEXT") || fieldType.equalsIgnoreCase("NUMERIC") || fieldType.equalsIgnoreCase("TIME")) {
                        lbl_txt = lbl_txt + "\n";
                        s = new SpannableString(lbl_txt);
                        s.setSpan(new RelativeSizeSpan(0.7f), 0, lbl_txt.length(), 0);
                        showLog("#Lbl1 ", key + " | " + lbl_txt);

                    } else if (fieldType.equalsIgnoreCase("DATETIME")) {
                        lbl_txt = lbl_txt + "\n";
                        s = new SpannableString(lbl_txt);
                        s.setSpan(new RelativeSizeSpan(0.7f), 0, lbl_txt.length(), 0);
                        showLog("#Lbl1 ", key + " | " + lbl_txt);
                    } else {
                        showLog("#Lbl2 ", key + " | " + lbl_txt);
                    }
                    // txt becomes the label, so a TextView with a null value displays its label
                    // rather than staying blank.
                    txt = lbl_txt;
                }
                // Trimming drops the trailing newline added to empty-value labels and any
                // surrounding spaces before formatting.
                String sTxt = txt.trim();
                if (mScreenRenderer.mFieldViewFormat.containsKey(mMaps.getKey())) {
                    String disp = mScreenRenderer.mFieldViewFormat.get(mMaps.getKey()).getDisp();
                    // disp is a String.format pattern applied to the combined text. Example: disp
                    // "%s kg" with sTxt "Qty\n5" gives "Qty\n5 kg". The pattern is not applied to
                    // the span s used for input-like buttons.
                    if (!TextUtils.isEmpty(disp.trim())) {
                        sTxt = String.format(disp, sTxt);
                    }
                    // A checkbox is ticked when either the displayed text or the field's own val
                    // counts as checked according to GenericUtility.isFlagValueChecked; otherwise
                    // it is explicitly cleared, so a reused view does not keep an old tick.
                    if (view instanceof CheckBox) {
                        String val = mScreenRenderer.mFieldViewFormat.get(key).getVal();
                        if (GenericUtility.isFlagValueChecked(sTxt, false) || GenericUtility.isFlagValueChecked(val, false)) {
                            ((CheckBox) view).setChecked(true);
                        } else {
                            ((CheckBox) view).setChecked(false);
                        }
                    } else if (view instanceof Button) {
                        // Input-like buttons show the styled label and value span when one was
                        // built, and the plain text otherwise. PLAY buttons show their style key,
                        // such as START or RESET, as text, and all other buttons, EditTexts and
                        // TextViews get plain text, so label sizing never appears on them.
                        String fieldType = mScreenRenderer.mFieldViewFormat.get(key).getType();
                        if (fieldType.equalsIgnoreCase("DATE") || fieldType.equalsIgnoreCase("DATETIME") ||
                                fieldType.equalsIgnoreCase("TEXT") || fieldType.equalsIgnoreCase("NUMERIC") || fieldType.equalsIgnoreCase("TIME")) {
                            if (!String.valueOf(s).isEmpty()) {
                                ((Button) view).setText(s);
                            } else {
                                ((Button) view).setText(sTxt);
                            }
                        } else if (fieldType.equalsIgnoreCase("PLAY")) {
                            ((Button) view).setText(mScreenRenderer.mFieldViewFormat.get(key).getStyle());
                        } else {
                            ((Button) view).setText(sTxt);
                        }

                    } else if (view instanceof EditText) {
                        ((EditText) view).setText(sTxt);
                    } else if (view instanceof TextView) {
                        ((TextView) view).setText(sTxt);
                    }
                }
            }
        }
    }

    /**
     * Shrinks the label to 0.7 relative size and bolds everything after it. Example: txt "Qty\n5"
     * with label "Qty" sizes characters 0 to 3 and bolds characters 3 to 5. If the constructor
     * throws the result is null; if a span call throws, such as with a null label, the span-less
     * string already built is returned.
     */
    private static SpannableString getSpanableStr(String txt, String lbl_txt) {
        SpannableString s = null;
        try {
            s = new SpannableString(txt);
            s.setSpan(new RelativeSizeSpan(0.7f), 0, lbl_txt.length(), 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), lbl_txt.length(), txt.length(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Method to set alignment of field
     *
     * @param view   : View to be aligned
     * @param f      : Field data
     * @param styles : Style key of the field, or null
     */
    private static void setAlignmentToField(final View view, ScreenRenderFieldDataPojo f, String styles) {
        // Alignment is looked up again from the field's layout through getLayoutFormatForLayout,
        // so the value comes from the layout key table and not from the map the caller already
        // built.
        String layout = f.getLayout();
        String alignmentFormat = null;
        int alignVal = Gravity.NO_GRAVITY;
        HashMap<String, String> mLayout = getLayoutFormatForLayout(layout);

        // A missing Alignment0 would make the switch throw NullPointerException, which is why
        // every caller checks containsKey("Alignment0") first; any letter other than L, C or R
        // leaves NO_GRAVITY.
        alignmentFormat = mLayout.get("Alignment" + "0");
        switch (alignmentFormat) {
            case "L":
                alignVal = Gravity.LEFT;
                break;
            case "C":
                alignVal = Gravity.CENTER;
                break;
            case "R":
                alignVal = Gravity.RIGHT;
                break;

            default:
                break;
        }
        // Gravity is applied only to checkboxes, EditTexts and plain TextViews. EditTexts also get
        // text aligned to the view end and TextViews to the view start, and buttons change only
        // for the BTNBLUEUNDERLINE style.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setGravity(alignVal);
        } else if (view instanceof Button) {
            if (GenericUtility.isStringEqual(styles, "BTNBLUEUNDERLINE")) {
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setGravity(alignVal);
            ((EditText) view).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        } else if (view instanceof TextView) {
            ((TextView) view).setGravity(alignVal);
            ((TextView) view).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    /**
     * Method to splite Layout string to a Hasmap
     * @param layout : Layout string
     * @return Layout Hashmap 
     */
    public static HashMap<String, String> layoutSplitter(String layout) {
        // Splits a layout string into a map. Tokens of the first "|" segment get keys 0, 1, and so
        // on; tokens of the second segment continue that count, except those starting with "#",
        // which become Color0, Color1 and so on; the optional third segment gives Alignment0,
        // Alignment1 and so on. Fewer than two segments make nextToken throw
        // NoSuchElementException.
        StringTokenizer st = null;
        StringTokenizer st1 = null;
        StringTokenizer st2 = null;
        HashMap<String, String> hsMap = new HashMap<String, String>();
        st = new StringTokenizer(layout, "|");
        st1 = new StringTokenizer(st.nextToken(), ",");
        st2 = new StringTokenizer(st.nextToken(), ",");
        boolean checkArrayNotNull = false;
        if (st.hasMoreTokens()) {
            checkArrayNotNull = true;
        }
        String alignment = null;
        StringTokenizer st3 = null;
        int i = 0;
        int j = 0;
        int k = 0;
        // The third segment is optional; without it the map has no Alignment keys, and callers
        // then skip alignment.
        if (checkArrayNotNull) {
            alignment = st.nextToken();
            if (alignment != null) {
                st3 = new StringTokenizer(alignment, ",");
            }
            if (st3 == null) {
                hsMap.put("Alignment" + String.valueOf(j), alignment);
                j++;
            }

        }
        while (st1.hasMoreElements()) {
            String val = st1.nextToken();

            hsMap.put(String.valueOf(i), val);
            i++;
        }
        j = 0;
        while (st2.hasMoreElements()) {
            String val = st2.nextToken();

            // StringTokenizer collapses consecutive delimiters and never returns empty tokens, so
            // "16,,30%" splits the same as "16,30%" and charAt(0) always has a character to read.
            if (val.charAt(0) == '#') {   // Check for #, which sense to be color code
                hsMap.put("Color" + String.valueOf(j), val);
                j++;
            } else {
                hsMap.put(String.valueOf(i), val);
                i++;
            }
        }

        // Alignment tokens are added last; k restarts at 0, so "R,C" gives Alignment0 = "R" and
        // Alignment1 = "C".
        while (st3 != null && st3.hasMoreElements()) {
            String val = st3.nextToken();

            hsMap.put("Alignment" + String.valueOf(k), val);
            k++;
        }
        return hsMap;
    }

    /**
     * Method to convert style string into hashmap
     * @param style style string
     * @return HashMap of style
     */
    private static HashMap<String, String> styleSplitter(String style) {
        // Splits a style string: first-segment tokens become keys 0, 1, and so on (size, then font
        // style), and the second segment becomes Color keys. A string without "|" throws
        // NoSuchElementException at the second nextToken, and any third segment is ignored.
        StringTokenizer st = null;
        StringTokenizer st1 = null;
        StringTokenizer st2 = null;
        String val = null;
        HashMap<String, String> hsMap = new HashMap<String, String>();
        st = new StringTokenizer(style, "|");
        st1 = new StringTokenizer(st.nextToken(), ",");
        st2 = new StringTokenizer(st.nextToken(), ",");

        int i = 0, j = 0;
        while (st1.hasMoreElements()) {
            val = st1.nextToken();
            hsMap.put(String.valueOf(i), val);
            i++;
        }
        j = 0;
        while (st2.hasMoreElements()) {
            val = st2.nextToken();
            // "#" tokens are used as colours directly, and tokens starting with a digit are
            // dropped without taking a Color index.
            if (val.charAt(0) == '#') {
                hsMap.put("Color" + String.valueOf(j), val);
                j++;
            } else if (Character.isDigit(val.charAt(0))) {
                // Numeric tokens are skipped
            } else {
                // Any other token is treated as a palette name and consumes the token after it as
                // a second argument to ScreenRenderColorPaletteUtility.getColorValue. The pair
                // yields one Color entry, and a name given as the last token throws
                // NoSuchElementException.
                String val1 = ScreenRenderColorPaletteUtility.getColorValue(val, st2.nextToken());
                hsMap.put("Color" + String.valueOf(j), val1);
                j++;
            }
        }
        return hsMap;
    }

    /**
     * Method to convert margin string to hashmap
     * @param margin margin string
     * @return HashMap of margin
     */
    private static HashMap<String, String> marginSplitter(String margin) {
        // Margin strings are plain comma lists: "5,0,5,0" gives 0 = "5", 1 = "0", 2 = "5", 3 =
        // "0". An empty string gives an empty map, never null.
        HashMap<String, String> hsMap = new HashMap<String, String>();

        StringTokenizer st = null;
        st = new StringTokenizer(margin, ",");

        int i = 0;
        while (st.hasMoreElements()) {
            String val = st.nextToken();
            hsMap.put(i + "", val);
            i++;
        }
        return hsMap;
    }

    /**
     * Returns pixels: the dp value times the screen density, truncated to int, so 5 dp at density
     * 1.5 gives 7.5, stored as 7.
     */
    public static int convertToDp(Context mContext, int value) {
        Resources r = mContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                r.getDisplayMetrics());
        return px;
    }

    /**
     * Method to search registered event for current field
     * @param mFragment  : Fragment object
     * @param methodName : which call backed method to be called
     * @param view       : View on which event registered
     */
    public static void notify(Object mFragment, String methodName, View view) {
        // Tries three public methods on the fragment in turn. The first is methodName with no
        // parameters, the second methodName taking the view's exact runtime class, and the last a
        // no-argument ProcessEvent. Only a missing method moves on to the next step; an exception
        // thrown inside an invoked method is only passed to showLog and stops the search. A null
        // fragment does nothing.
        if (mFragment != null) {
            Method m = null;
            try {
                m = mFragment.getClass().getMethod(methodName);
                Method method = m;
                showLog("@@#Method", mFragment.getClass().getSimpleName() + " | " + method.getName());
                try {
                    method.invoke(mFragment, null);
                } catch (IllegalArgumentException e) {
                    showLog("Notification Warning", e.getMessage());
                } catch (IllegalAccessException e) {
                    showLog("Notification Warning", e.getMessage());
                } catch (InvocationTargetException e) {
                    showLog("Notification Warning", e.getMessage());
                }
            } catch (NoSuchMethodException e) {
                showLog("Notification Warning", e.getMessage());
                try {
                    // getMethod matches parameter types exactly, so a handler declared as taking
                    // View is not found when the view is a Button; a null view throws here.
                    m = mFragment.getClass().getMethod(methodName, view.getClass());
                    try {
                        m.invoke(mFragment, view);
                    } catch (IllegalArgumentException e1) {
                        showLog("Notification Warning", e1.getMessage());
                    } catch (IllegalAccessException e1) {
                        showLog("Notification Warning", e1.getMessage());
                    } catch (InvocationTargetException e1) {
                        showLog("Notification Warning", e1.getMessage());
                    }
                } catch (NoSuchMethodException e1) {
                    showLog("Notification Warning", e1.getMessage());

                    try {
                        m = mFragment.getClass().getMethod("ProcessEvent");
                        try {
                            m.invoke(mFragment, null);
                        } catch (IllegalArgumentException e2) {
                            showLog("Notification Warning", e2.getMessage());
                        } catch (IllegalAccessException e2) {
                            showLog("Notification Warning", e2.getMessage());
                        } catch (InvocationTargetException e2) {
                            showLog("Notification Warning", e2.getMessage());
                        }
                    } catch (NoSuchMethodException e2) {
                        showLog("Notification Warning", e2.getMessage());
                    }

                }
            }
        }
    }

    /**
     * Method to create custom button
     * @param context : Context of current fragment
     * @param btnString : String to be displayed on button
     * @param Style : Style to be applied on button
     * @return : Button
     */
    public static Button createCustomButton(Context context, String btnString, String Style) {
        // The style must resolve to a format with both a text and a background colour, such as
        // BTNGREEN; a single-colour key such as NRL leaves Color1 unset and cannot be parsed. Only
        // the colours are applied here, while the palette's size and bold setting are ignored.
        Button button = (Button) createView(context, "BUTTON");
        String btnLbl = GenericUtility.getString(btnString);
        button.setText(btnLbl);
        HashMap<String, String> mPallate = getStyleFormatForStyle(Style);
        String mfont = mPallate.get("Color0");
        button.setTextColor(Color.parseColor(mfont));
        String bgColor = mPallate.get("Color1");
        button.setBackgroundColor(Color.parseColor(bgColor));
        return button;
    }

    /**
     * Logging hook, currently a no-op
     * @param Tag : Tag
     * @param msg : message to be logged
     */
    public static void showLog(String Tag, String msg) {
    }

}
