/*
 * Pairs one map graphic with the nonconformity items it stands for. Both are fixed at
 * construction, and the list is held as given, not copied.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.mapping.view.Graphic;

import java.util.List;

public class NCFPinGraphic {
    private Graphic mNCFGraphic;
    private List<NCFMapDataItem> mNCFList;

    public NCFPinGraphic(Graphic ncfGraphics, List<NCFMapDataItem> ncfList) {
        this.mNCFGraphic = ncfGraphics;
        this.mNCFList = ncfList;
    }

    public Graphic getNCFGraphic(){
        return mNCFGraphic;
    }

    public List<NCFMapDataItem> getNCFList(){
        return mNCFList;
    }
}
