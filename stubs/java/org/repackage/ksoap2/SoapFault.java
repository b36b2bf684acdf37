// Stand-in for the project's own modified ksoap2 (org.repackage.ksoap2.SoapFault): a SOAP 1.1 Fault read from a reply body.
package org.repackage.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Fault found in a reply body. It is not thrown by parsing; the envelope keeps it as bodyIn.
 */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    /**
     * Holds the detail element itself as child 0, everything inside it kept as kdom nodes,
     * whitespace included. Null when the Fault has no detail.
     */
    public Node detail;

    /**
     * Called with the parser on the Fault start tag; leaves it on the Fault end tag.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("detail")) {
                detail = new Node();
                Element element = detail.createElement(parser.getNamespace(), name);
                detail.addChild(Node.ELEMENT, element);
                // Element.parse stops on the token after </detail>
                element.parse(parser);
                SoapEnvelope.toNextTag(parser);
                continue;
            } else if (name.equals("faultcode")) {
                faultcode = parser.nextText();
            } else if (name.equals("faultstring")) {
                faultstring = parser.nextText();
            } else if (name.equals("faultactor")) {
                parser.nextText();
            } else {
                throw new XmlPullParserException("unexpected tag in Fault: " + name, parser, null);
            }
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
    }

    @Override
    public String getMessage() {
        return faultstring;
    }
}
