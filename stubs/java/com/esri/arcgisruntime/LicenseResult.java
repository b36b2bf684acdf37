// Stand-in for ArcGIS Runtime's LicenseResult: the outcome of ArcGISRuntimeEnvironment.setLicense.
package com.esri.arcgisruntime;

public final class LicenseResult {

    private final LicenseStatus mLicenseStatus;

    LicenseResult(LicenseStatus licenseStatus) {
        mLicenseStatus = licenseStatus;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }
}
