// Stand-in for ArcGIS Runtime's LicenseStatus.
package com.esri.arcgisruntime;

public enum LicenseStatus {
    INVALID,
    VALID
}
