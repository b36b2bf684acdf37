// Stand-in for ArcGIS Runtime's JsonSerializable marker interface.
package com.esri.arcgisruntime.io;

public interface JsonSerializable {
}
