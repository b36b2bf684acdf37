// Stand-in for ArcGIS Runtime's Field: a column of a feature table.
package com.esri.arcgisruntime.data;

public class Field {

    public enum Type {
        OID,
        SHORT,
        INTEGER,
        FLOAT,
        DOUBLE,
        TEXT,
        DATE
    }

    private final String mName;
    private final Type mFieldType;
    private final Domain mDomain;

    Field(String name, Type fieldType, Domain domain) {
        mName = name;
        mFieldType = fieldType;
        mDomain = domain;
    }

    public String getName() {
        return mName;
    }

    public Type getFieldType() {
        return mFieldType;
    }

    public Domain getDomain() {
        return mDomain;
    }
}
