// Stand-in for ArcGIS Runtime's Unit; a geographic spatial reference's unit (degree) is a plain Unit.
package com.esri.arcgisruntime.geometry;

public class Unit {

    private final String mName;

    Unit(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
