// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.AttributeContainer): the attributes of an element.
package org.repackage.ksoap2.serialization;

import java.util.Vector;

/**
 * Keeps the attributes of an element in document order. They are looked up by local name; an
 * attribute whose name starts with "xmlns:" declares that prefix when the element is written.
 */
public class AttributeContainer {

    /**
     * The AttributeInfo entries, public so that callers can change a value in place.
     */
    public Vector<AttributeInfo> attributes = new Vector<AttributeInfo>();

    public void addAttribute(String name, Object value) {
        AttributeInfo attributeInfo = new AttributeInfo();
        attributeInfo.name = name;
        attributeInfo.value = value;
        attributes.addElement(attributeInfo);
    }

    public void addAttribute(AttributeInfo attributeInfo) {
        attributes.addElement(attributeInfo);
    }

    /**
     * The index of the first attribute of that name, or -1.
     */
    public int attributeIndex(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            if (name.equals(attributes.elementAt(i).name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasAttribute(String name) {
        return attributeIndex(name) >= 0;
    }

    public Object getAttribute(String name) {
        int index = attributeIndex(name);
        if (index < 0) {
            throw new RuntimeException("illegal attribute: " + name);
        }
        return attributes.elementAt(index).value;
    }

    public String getAttributeAsString(String name) {
        return getAttribute(name).toString();
    }
}
