package com.branerix.android.eam.tablet.GIS.model;

/**
 * A class of GIS layers
 */
public class Layers {
    public String name;
    /**
     * layerid is a primitive, so it starts at 0 rather than null.
     */
    public int layerid;
    public Boolean visible;
}
