// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.SoapPrimitive): a text-only element read from XML.
package org.repackage.ksoap2.serialization;

/**
 * What a text-only element is read as: its text, which toString gives, plus the attributes it
 * carried, so that writing it again keeps them.
 */
public class SoapPrimitive extends AttributeContainer {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
