package com.branerix.android.eam.tablet.ScreenRenderer;

import android.content.Context;

import com.branerix.android.eam.common.utils.GenericUtility;

/**
 * Resolves the "img" names of screen config files to drawable resources.
 */
public class ScreenRenderImageUtility {

    /**
     * The name is a drawable resource name; case and a file extension are ignored, so "Tab_Meter.png"
     * gives R.drawable.tab_meter. Returns 0 when there is no such drawable, which clears the image.
     */
    public static int getImage(String imageName) {
        String name = imageName.trim().toLowerCase();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        Context context = GenericUtility.getApplicationContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
