/*
 * Holds sync settings for one named grid: enabled by default, a download value, and a parameter
 * map that starts null.
 */
package com.branerix.android.eam.common.model;

import java.util.HashMap;

public class SyncConfigData {

    public Boolean isEnabled = true;
    public String gridName;
    public String download;
    public HashMap<String, Object> parameterData;
}
