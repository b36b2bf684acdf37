// Stand-in for ArcGIS Runtime's Credential.
package com.esri.arcgisruntime.security;

import com.esri.arcgisruntime.io.JsonSerializable;

public abstract class Credential implements JsonSerializable {

    public abstract String toJson();
}
