// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.SoapEnvelope): the SOAP 1.1 envelope around a header and a body.
package org.repackage.ksoap2;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes and reads a SOAP 1.1 envelope. The header travels as kdom elements (headerOut when
 * writing, headerIn after parsing); what the body holds is left to the subclass. Only SOAP 1.1 is
 * spoken, so the version given to the constructor is always VER11.
 */
public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /**
     * The body read by parse: a SoapObject tree, or a SoapFault when the body is a Fault.
     */
    public Object bodyIn;
    /**
     * The object written as the body by write.
     */
    protected Object bodyOut;
    /**
     * The elements of the received Header; null when the reply had no Header.
     */
    public Element[] headerIn;
    /**
     * The elements written into the Header, in order; null writes an empty Header.
     */
    public Element[] headerOut;
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Reads a whole envelope from a namespace-aware parser that has just been given its input.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Header".equals(parser.getName())) {
            parseHeader(parser);
            parser.require(XmlPullParser.END_TAG, ENV, "Header");
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parseBody(parser);
        parser.require(XmlPullParser.END_TAG, ENV, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    /**
     * Every child element of the Header becomes one kdom Element, text and whitespace inside it
     * kept as they came.
     */
    private void parseHeader(XmlPullParser parser) throws IOException, XmlPullParserException {
        Vector<Element> elements = new Vector<Element>();
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            Element element = new Element();
            element.setNamespace(parser.getNamespace());
            element.setName(parser.getName());
            // Element.parse stops on the token after its end tag
            element.parse(parser);
            elements.addElement(element);
            toNextTag(parser);
        }
        headerIn = new Element[elements.size()];
        elements.copyInto(headerIn);
    }

    /**
     * Moves on to the next start or end tag, passing text, comments and whitespace.
     */
    protected static void toNextTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG) {
            type = parser.next();
        }
    }

    /**
     * Called with the parser on the Body start tag; must leave it on the Body end tag.
     */
    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Writes the envelope with the prefixes v (envelope), c (encoding), i (xsi) and d (xsd)
     * declared on it. No XML declaration is written; the caller owns the document.
     */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                element.write(writer);
            }
        }
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;
}
