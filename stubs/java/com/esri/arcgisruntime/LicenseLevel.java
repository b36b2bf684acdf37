// Stand-in for ArcGIS Runtime's LicenseLevel: DEVELOPER is the unlicensed level a fresh runtime has.
package com.esri.arcgisruntime;

public enum LicenseLevel {
    DEVELOPER,
    LITE,
    BASIC,
    STANDARD,
    ADVANCED
}
