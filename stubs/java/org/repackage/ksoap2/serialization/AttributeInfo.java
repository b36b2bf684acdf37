// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.AttributeInfo): one XML attribute of a SoapObject.
package org.repackage.ksoap2.serialization;

/**
 * An attribute: its name, the namespace it was read in (null when set in code) and its value,
 * written as the value's text.
 */
public class AttributeInfo {

    String namespace;
    String name;
    Object value;

    public AttributeInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
