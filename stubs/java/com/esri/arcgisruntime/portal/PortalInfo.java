// Stand-in for ArcGIS Runtime's PortalInfo: what a portal says about itself, including the licence it hands out.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.LicenseInfo;

public class PortalInfo {

    private final LicenseInfo mLicenseInfo;

    PortalInfo(LicenseInfo licenseInfo) {
        mLicenseInfo = licenseInfo;
    }

    public LicenseInfo getLicenseInfo() {
        return mLicenseInfo;
    }
}
