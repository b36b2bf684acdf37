// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.serialization.SoapSerializationEnvelope): writes a SoapObject as the SOAP body and reads a reply body back into SoapObjects.
package org.repackage.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The body is a tree of SoapObjects. Writing: every property becomes an element named after it,
 * in its own namespace (none when added in code), its value's attributes first, then its children
 * or its value's text. Reading: see SoapObject; a Fault body is read into a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ANY_TYPE = "anyType";
    private static final String XMLNS_PREFIX = "xmlns:";

    /**
     * When false, each text value is written with an xsi:type attribute.
     */
    public boolean implicitTypes;
    /**
     * When true, the body root is written without a prefix and with its namespace as the default
     * namespace (xmlns="...").
     */
    public boolean dotNet;
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * When true (the default), the body root is marked with id="o0" and c:root="1".
     */
    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Fault".equals(parser.getName())) {
            SoapFault fault = new SoapFault();
            fault.parse(parser);
            bodyIn = fault;
            parser.nextTag();
        } else {
            // The first element of the body is the result; any further ones are read and dropped
            while (parser.getEventType() == XmlPullParser.START_TAG) {
                Object result = read(parser, parser.getNamespace(), parser.getName());
                if (bodyIn == null) {
                    bodyIn = result;
                }
                parser.nextTag();
            }
        }
    }

    /**
     * Reads the element the parser is on, leaving the parser on its end tag. An element with child
     * elements gives a SoapObject (text between the children is dropped), an element with text
     * only gives a SoapPrimitive, and an empty one an empty SoapObject. Each keeps the element's
     * attributes; nested objects get the type name "anyType".
     */
    private Object read(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
        Vector<AttributeInfo> attributes = new Vector<AttributeInfo>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            AttributeInfo attributeInfo = new AttributeInfo();
            attributeInfo.namespace = parser.getAttributeNamespace(i);
            attributeInfo.name = parser.getAttributeName(i);
            attributeInfo.value = parser.getAttributeValue(i);
            attributes.addElement(attributeInfo);
        }
        SoapObject soapObject = null;
        StringBuilder text = new StringBuilder();
        int type = parser.next();
        while (type != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (soapObject == null) {
                    soapObject = new SoapObject(namespace, name);
                }
                String childNamespace = parser.getNamespace();
                String childName = parser.getName();
                soapObject.addProperty(childNamespace, childName, read(parser, null, ANY_TYPE));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            type = parser.next();
        }
        AttributeContainer result;
        if (soapObject != null) {
            result = soapObject;
        } else if (text.length() == 0) {
            result = new SoapObject(namespace, name);
        } else {
            result = new SoapPrimitive(text.toString());
        }
        result.attributes = attributes;
        return result;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) {
            SoapObject body = (SoapObject) bodyOut;
            writeElement(writer, body.namespace, body.name, body, true);
        }
    }

    private void writeElement(XmlSerializer writer, String namespace, String name, Object value, boolean bodyRoot) throws IOException {
        AttributeContainer container = value instanceof AttributeContainer ? (AttributeContainer) value : null;
        if (container != null) {
            // An attribute xmlns:p binds the prefix p for this element and everything inside it
            for (AttributeInfo attributeInfo : container.attributes) {
                if (attributeInfo.name.startsWith(XMLNS_PREFIX)) {
                    writer.setPrefix(attributeInfo.name.substring(XMLNS_PREFIX.length()), attributeInfo.value.toString());
                }
            }
        }
        String tagNamespace = bodyRoot && dotNet ? "" : namespace;
        writer.startTag(tagNamespace, name);
        if (bodyRoot && dotNet) {
            writer.attribute(null, "xmlns", namespace);
        }
        if (bodyRoot && addAdornments) {
            writer.attribute(null, "id", "o0");
            writer.attribute(ENC, "root", "1");
        }
        if (!implicitTypes && !(value instanceof SoapObject)) {
            writer.attribute(xsi, "type", writer.getPrefix(xsd, true) + ":" + getTypeName(value));
        }
        if (container != null) {
            for (AttributeInfo attributeInfo : container.attributes) {
                if (attributeInfo.value != null && !attributeInfo.name.startsWith(XMLNS_PREFIX)) {
                    writer.attribute(attributeInfo.namespace, attributeInfo.name, attributeInfo.value.toString());
                }
            }
        }
        if (value instanceof SoapObject) {
            for (PropertyInfo propertyInfo : ((SoapObject) value).properties) {
                writeElement(writer, propertyInfo.namespace, propertyInfo.name, propertyInfo.value, false);
            }
        } else if (value != null) {
            writer.text(value.toString());
        }
        writer.endTag(tagNamespace, name);
    }

    private static String getTypeName(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Float) {
            return "float";
        }
        return "string";
    }
}
