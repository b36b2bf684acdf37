// Stand-in for ArcGIS Runtime's ArcGISRuntimeEnvironment.
package com.esri.arcgisruntime;

/**
 * Holds the licence in force. A fresh runtime is unlicensed (DEVELOPER level). Only a LicenseInfo its caller
 * issued is accepted; a licence key string, a licence read from JSON or one handed out by a portal is
 * refused and leaves the runtime unlicensed.
 */
public final class ArcGISRuntimeEnvironment {

    private static LicenseInfo sLicense = LicenseInfo.unlicensed();

    private ArcGISRuntimeEnvironment() {
    }

    /**
     * No licence key is accepted.
     */
    public static synchronized LicenseResult setLicense(String licenseKey) {
        sLicense = LicenseInfo.unlicensed();
        return new LicenseResult(LicenseStatus.INVALID);
    }

    public static synchronized LicenseResult setLicense(LicenseInfo licenseInfo) {
        if (licenseInfo != null && licenseInfo.isIssued() && licenseInfo.getLicenseLevel() != LicenseLevel.DEVELOPER) {
            sLicense = licenseInfo;
            return new LicenseResult(LicenseStatus.VALID);
        }
        sLicense = LicenseInfo.unlicensed();
        return new LicenseResult(LicenseStatus.INVALID);
    }

    public static synchronized LicenseInfo getLicense() {
        return sLicense;
    }
}
