/*
 * Supplies static drawable resource ids for plain, required and invalid edit-text borders, plus
 * fixed text colors: gray for disabled text and black for normal text.
 */
package com.branerix.android.eam.tablet.custom.EquipmentInspection;

import android.graphics.Color;

import com.branerix.android.eam.tablet.R;

public class ThemeManager {

    public static int getDefaultBorder()
    {
    	return R.drawable.edit_text_border;
    }

    public static int getRequiredIndicator()
    {
    	return R.drawable.edit_text_req_border;
    }

    public static int getInvalidIndicator()
    {
    	return R.drawable.edit_text_invalid_border;
    }

    /**
     * Returns a packed ARGB color int, not a resource id like the border getters.
     */
    public static int getDisabledTextColor()
    {
    	return Color.GRAY;
    }

    public static int getTextColor()
    {
    	return Color.BLACK;
    }
}
