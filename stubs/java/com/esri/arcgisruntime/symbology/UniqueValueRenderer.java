// Stand-in for ArcGIS Runtime's UniqueValueRenderer: a symbol per combination of field values.
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

public class UniqueValueRenderer extends Renderer {

    public static class UniqueValue {

        private String mDescription;
        private final String mLabel;
        private Symbol mSymbol;
        private final List<Object> mValues;

        public UniqueValue(String description, String label, Symbol symbol, List<Object> values) {
            mDescription = description;
            mLabel = label;
            mSymbol = symbol;
            mValues = values;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public String getLabel() {
            return mLabel;
        }

        public Symbol getSymbol() {
            return mSymbol;
        }

        public void setSymbol(Symbol symbol) {
            mSymbol = symbol;
        }
    }

    private final List<String> mFieldNames = new ArrayList<>();
    private final List<UniqueValue> mUniqueValues = new ArrayList<>();
    private Symbol mDefaultSymbol;

    public List<String> getFieldNames() {
        return mFieldNames;
    }

    public List<UniqueValue> getUniqueValues() {
        return mUniqueValues;
    }

    public Symbol getDefaultSymbol() {
        return mDefaultSymbol;
    }

    public void setDefaultSymbol(Symbol symbol) {
        mDefaultSymbol = symbol;
    }
}
