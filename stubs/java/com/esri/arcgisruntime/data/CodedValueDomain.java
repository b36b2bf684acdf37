// Stand-in for ArcGIS Runtime's CodedValueDomain: a field's list of coded values.
package com.esri.arcgisruntime.data;

import java.util.List;

public class CodedValueDomain extends Domain {

    private final List<CodedValue> mCodedValues;

    CodedValueDomain(List<CodedValue> codedValues) {
        mCodedValues = codedValues;
    }

    public List<CodedValue> getCodedValues() {
        return mCodedValues;
    }
}
