/*
 * Callback contract through which layer loading reports either the loaded layer infos or an error.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.arcgisservices.IdInfo;

import java.util.List;

public interface GISServiceDelegate {
	public void serviceGetLayerSucceeded(List<IdInfo> layers);
	public void serviceGetLayersFailed(Error error);
}
