/*
 * Holds the string constants shared by the screen-rendering code: field type tokens, the top-level
 * JSON key names, fully qualified Android widget class names, digit strings, hash keys, and short
 * codes for alignment, font style and play commands. All values are compared as exact strings, so
 * a token in a screen definition matches only if it is spelled exactly as given here.
 */
package com.branerix.android.eam.tablet.ScreenRenderer;

public class ScreenRenderUIParam {

    /**
     * Field type tokens, matched against the "type" value of a field entry in the screen JSON.
     */
    public static final String FIELD_TEXTVIEW 				= "CHAR";
    public static final String FIELD_EDITTXT 				= "EDIT";
    public static final String FIELD_TEXT 					= "TEXT";
    public static final String FIELD_PANEL 					= "PANEL";
    public static final String FIELD_NUMBER					= "NUMBER";

    public static final String FIELD_LISTVIEW 				= "LIST";
    public static final String FIELD_BUTTON					= "BUTTON";
    public static final String FIELD_CHECKBOX 				= "BOOL";
    public static final String FIELD_COMBOBOX 				= "COMBO";
    public static final String FIELD_RCLISTVIEW 			= "RCLIST";

    /**
     * Same key that ScreenRenderer reads from the top level of the screen JSON to get the layout
     * string.
     */
    public static final String LAYOUT_PARAM 				= "layout";
    public static final String FIELD_IMAGEVIEW 				= "IMAGE";
    public static final String FIELD_DATE 					= "DATE";
    public static final String FIELD_TIME 					= "TIME";
    public static final String FIELD_DATETIME				= "DATETIME";
    public static final String FIELD_DATETIMETEXTVIEW		= "DATETIEMCHAR";
    public static final String FIELD_NUMERIC				= "NUMERIC";
    public static final String FIELD_PLAY					= "PLAY";
    /**
     * Hyphenated variants pair a display type with a value kind, for example a text field holding
     * a date or a number.
     */
    public static final String FIELD_CHAR_DATE				= "CHAR-DATE";
    public static final String FIELD_CHAR_NUM				= "CHAR-NUM";
    public static final String FIELD_CHAR_DATE_TIME				= "CHAR-DATETIME";
    public static final String FIELD_CHAR_INT				= "CHAR-INT";

    /**
     * Fully qualified class names, so a view's class name can be compared with these strings.
     */
    public static final String LINEAR_LAYOUT 				= "android.widget.LinearLayout";
    /**
     * Same top-level key ScreenRenderer checks before parsing the array of sections.
     */
    public static final String SECTIONS_PARAM 				= "sections";
    public static final String WIDGET_EDITVIEW 				= "android.widget.EditText";
    public static final String WIDGET_DATEPICKER 			= "android.widget.DatePicker";
    public static final String WIDGET_SWITCH 				= "android.widget.CheckBox";
    public static final String WIDGET_BUTTON 				= "android.widget.Button";
    public static final String WIDGET_TEXTVIEW 				= "android.widget.TextView";

    /**
     * Same top-level key ScreenRenderer checks before parsing the array of footer rows.
     */
    public static final String FOOTER_PARAM 				= "footer";
    public static final String WIDGET_SPINNER 				= "android.widget.Spinner";
    public static final String WIDGET_IMAGEVIEW 			= "android.widget.ImageView";
    public static final String WIDGET_LISTVIEW 				= "android.widget.ListView";
    public static final String WIDGET_RCLISTVIEW 			= "androidx.recyclerview.widget.RecyclerView";
    public static final String MAP_VIEW 					= "com.google.android.gms.maps.MapView";
    public static final String FIELD_MAP  					= "MAP";
    public static final String FIELD_NOTE                   = "NOTE";

    /**
     * Digits kept as strings, so they are compared with string values rather than parsed.
     */
    public static final String NUM_ZERO 					= "0";
    public static final String NUM_ONE 						= "1";
    public static final String NUM_TWO 						= "2";
    public static final String NUM_THREE 					= "3";
    public static final String NUM_FOUR 					= "4";
    public static final String NUM_FIVE 					= "5";

    /**
     * Keys for entries stored in a string-keyed hash map.
     */
    public static final String COLOR_HASH_KEY 				= "Color";
    public static final String ALIGNMENT_HASH_KEY			= "Alignment";

    /**
     * Single-letter alignment codes: left, right and centre.
     */
    public static final String ALIGN_LEFT 					= "L";
    public static final String ALIGN_RIGHT 					= "R";
    public static final String ALIGN_CENTER 				= "C";

    /**
     * Single-letter font style codes: underline and bold.
     */
    public static final String FONT_UNDERLINE 				= "U";
    public static final String FONT_BOLD 					= "B";

    /**
     * Command tokens for fields of type PLAY.
     */
    public static final String PLAY_START 					= "START";
    public static final String PLAY_RESET 					= "RESET";


}
