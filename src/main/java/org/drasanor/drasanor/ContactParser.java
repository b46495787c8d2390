/*
 * Turns an XML string into Contact objects with a pull parser. The constructor only prepares the
 * parser. parseAll walks the events once, starting a contact at each item start tag and filling it
 * from the child elements' closing tags. Namespace processing is off, so tag names are matched
 * exactly as written.
 */
package org.drasanor.drasanor;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactParser {

    private XmlPullParser mXmlPullParser;

    /**
     * Throws XmlPullParserException if the parser cannot be set up on the input. parseAll consumes
     * that input, so each instance parses its string once.
     */
    public ContactParser(String xml) throws XmlPullParserException {
        mXmlPullParser = Xml.newPullParser();
        mXmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mXmlPullParser.setInput(new StringReader(xml));
    }

    /**
     * text holds the last text seen, and each closing tag hands it to the matching field of the
     * current contact. Only items that pass isValid() are returned. An empty document yields an
     * empty list.
     */
    public ArrayList<Contact> parseAll() throws IOException, XmlPullParserException {
        ArrayList<Contact> contactList = new ArrayList<>();

        String text = "";
        Contact contact = null;

        while (mXmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, but name is only switched on for start and end
            // tags, and those carry a name.
            String name = mXmlPullParser.getName();

            switch (mXmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    switch (name) {
                        case "item":
                            contact = new Contact();
                            break;
                        default:
                            break;
                    }
                    // Text before a start tag is not the element's, so an empty element gets "".
                    text = "";
                    break;
                case XmlPullParser.TEXT:
                    text = mXmlPullParser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Closing tags outside an item, such as the root's, are ignored because no
                    // contact is open.
                    if (contact != null) {
                        switch (name) {
                            case "email":
                                contact.setEmail(text);
                                break;
                            case "picture":
                                contact.setPicture(text);
                                break;
                            case "name":
                                contact.setName(text);
                                break;
                            case "personalWebsite":
                                contact.setPersonalWebsite(text);
                                break;
                            case "whatsApp":
                                contact.setWhatsApp(text);
                                break;
                            case "facebook":
                                contact.setFacebook(text);
                                break;
                            case "messenger":
                                contact.setMessenger(text);
                                break;
                            case "item":
                                // A contact missing any of the seven elements fails isValid and is
                                // dropped. An element that is present but empty still counts,
                                // since it was set to the empty string.
                                if (contact.isValid()) {
                                    contactList.add(contact);
                                }

                                contact = null;
                                break;
                        }
                    }

                    // Cleared so the text of one element cannot reach a later closing tag; the
                    // item's own closing tag therefore sees an empty string.
                    text = "";

                    break;
            }
        }

        return contactList;
    }

}
