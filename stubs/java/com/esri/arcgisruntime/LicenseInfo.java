// Stand-in for ArcGIS Runtime's LicenseInfo.
package com.esri.arcgisruntime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A licence level, and whether the licence was issued by its holder's own code. A licence read from JSON (a
 * portal's, a saved one) cannot be verified here and is never issued, so it never validates; nothing in the
 * stand-in issues one.
 */
public final class LicenseInfo {

    private final LicenseLevel mLicenseLevel;
    private final boolean mIssued;
    private final String mJson;

    /**
     * A licence issued by the caller itself, e.g. a test that runs the app as licensed.
     */
    public LicenseInfo(LicenseLevel licenseLevel) {
        this(licenseLevel, true, null);
    }

    private LicenseInfo(LicenseLevel licenseLevel, boolean issued, String json) {
        mLicenseLevel = licenseLevel;
        mIssued = issued;
        mJson = json;
    }

    static LicenseInfo unlicensed() {
        return new LicenseInfo(LicenseLevel.DEVELOPER, false, null);
    }

    /**
     * Keeps the JSON as it is. Its level and signature are not checked, so the licence is not issued
     * and stays at the DEVELOPER level.
     */
    public static LicenseInfo fromJson(String json) {
        return new LicenseInfo(LicenseLevel.DEVELOPER, false, json);
    }

    public String toJson() {
        if (mJson != null) {
            return mJson;
        }
        try {
            return new JSONObject().put("licenseLevel", mLicenseLevel.name()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public LicenseLevel getLicenseLevel() {
        return mLicenseLevel;
    }

    boolean isIssued() {
        return mIssued;
    }
}
