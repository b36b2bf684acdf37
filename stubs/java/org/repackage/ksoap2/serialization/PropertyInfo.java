// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.PropertyInfo): one child element of a SoapObject.
package org.repackage.ksoap2.serialization;

/**
 * A child element: its name, its namespace (null when added in code, so it is written in the
 * enclosing default namespace) and its value: a SoapObject, a SoapPrimitive, or any object
 * written as its text.
 */
public class PropertyInfo {

    final String namespace;
    final String name;
    final Object value;

    PropertyInfo(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
