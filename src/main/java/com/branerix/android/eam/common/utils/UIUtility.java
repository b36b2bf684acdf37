/*
 * Styles an activity's action bar: optionally shows the up affordance, sets a white background,
 * and colors the title text black by finding the platform title view by id.
 */
package com.branerix.android.eam.common.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

public class UIUtility {

    public static void setActionBarProp(Activity activity, Boolean setDisplayHomeAsUpEnabled) {
        ActionBar mActionBar = activity.getActionBar();
        if (setDisplayHomeAsUpEnabled) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFFFF")));

        // Uses the framework id "action_bar_title". If no view has that id, findViewById returns
        // null and setTextColor throws.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) activity.findViewById(actionBarTitleId);
        title.setTextColor(Color.parseColor("#FF000000"));
    }

}
