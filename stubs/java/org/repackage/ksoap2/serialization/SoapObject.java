// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.SoapObject): an element with attributes and child elements.
package org.repackage.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Vector;

/**
 * An element with its attributes and its child elements (properties) in document order. Children
 * are looked up by local name; a name may occur more than once.
 *
 * Parsed objects: the body root is named after its element; a nested element with children or
 * without any content becomes a SoapObject named "anyType" (its element name stays in the
 * PropertyInfo), so an empty element reads as "anyType{}". A text-only element becomes a
 * SoapPrimitive.
 */
public class SoapObject extends AttributeContainer {

    final String namespace;
    final String name;
    final Vector<PropertyInfo> properties = new Vector<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a child element. It is written without a namespace of its own, so it falls in the
     * default namespace of the element around it.
     */
    public SoapObject addProperty(String name, Object value) {
        return addProperty(null, name, value);
    }

    SoapObject addProperty(String namespace, String name, Object value) {
        properties.addElement(new PropertyInfo(namespace, name, value));
        return this;
    }

    /**
     * Adds the object as a child element under its own name and namespace.
     */
    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.namespace, soapObject.name, soapObject);
    }

    public Object getProperty(int index) {
        return properties.elementAt(index).value;
    }

    /**
     * The value of the first child of that name.
     */
    public Object getProperty(String name) {
        int index = getPropertyIndex(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return getProperty(index);
    }

    public String getPropertyAsString(int index) {
        return getProperty(index).toString();
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public boolean hasProperty(String name) {
        return getPropertyIndex(name) >= 0;
    }

    /**
     * The index of the first child of that name, or -1.
     */
    public int getPropertyIndex(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(properties.elementAt(i).name)) {
                return i;
            }
        }
        return -1;
    }

    public PropertyInfo getPropertyInfo2(int index) {
        return properties.elementAt(index);
    }

    /**
     * Removes that very entry, as returned by getPropertyInfo2.
     */
    public boolean removeProperty(PropertyInfo propertyInfo) {
        return properties.removeElement(propertyInfo);
    }

    /**
     * All children of that name that are SoapObjects, in document order.
     */
    public ArrayList<SoapObject> getProperties(String name) {
        ArrayList<SoapObject> list = new ArrayList<SoapObject>();
        for (PropertyInfo propertyInfo : properties) {
            if (name.equals(propertyInfo.name) && propertyInfo.value instanceof SoapObject) {
                list.add((SoapObject) propertyInfo.value);
            }
        }
        return list;
    }

    /**
     * name{child=value; child=value; }, nested objects in the same form.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append('{');
        for (PropertyInfo propertyInfo : properties) {
            builder.append(propertyInfo.name).append('=').append(propertyInfo.value).append("; ");
        }
        return builder.append('}').toString();
    }
}
