// Stand-in for ArcGIS Runtime's ListenableList: a List its owner watches (graphics, overlays, layers).
package com.esri.arcgisruntime.util;

import java.util.List;

public interface ListenableList<E> extends List<E> {
}
