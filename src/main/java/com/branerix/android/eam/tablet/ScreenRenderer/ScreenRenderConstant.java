package com.branerix.android.eam.tablet.ScreenRenderer;

/**
 * Sizes and switches shared by the screen renderer. The heights are in dp and are converted with
 * ScreenRenderUtility.convertToDp before use.
 */
public class ScreenRenderConstant {

    /** Height of a single-line field (date, time, text, numeric, play). */
    public static final int DEFAULT_FIELD_HIGHT = 40;

    /** Height of an embedded map field. */
    public static final int DEFAULT_MAP_HIGHT = 250;

    /** Set when a panel flips to its back side, so the flip animation is shown. */
    public static boolean SHOWANIM = false;
}
