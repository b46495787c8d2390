/*
 * Turns an XML string into Event objects with a pull parser. The constructor prepares the parser.
 * parseAll walks the events once, opening an event at each item start tag and filling it from the
 * child elements' closing tags. With namespace processing off, tag names are matched exactly as
 * written.
 */
package org.drasanor.drasanor;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventParser {

    private XmlPullParser mXmlPullParser;

    /**
     * Throws XmlPullParserException if the parser cannot be set up on the input. parseAll consumes
     * that input, so each instance parses its string once.
     */
    public EventParser(String xml) throws XmlPullParserException {
        mXmlPullParser = Xml.newPullParser();
        mXmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mXmlPullParser.setInput(new StringReader(xml));
    }

    /**
     * text holds the last text seen, and each closing tag hands it to the matching field of the
     * current event. Only items that pass isValid() are returned. An empty document yields an
     * empty list.
     */
    public ArrayList<Event> parseAll() throws IOException, XmlPullParserException {
        ArrayList<Event> eventList = new ArrayList<>();

        String text = "";
        Event event = null;

        while (mXmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
            // Null for text events, but only start and end tags switch on it, and those carry a
            // name.
            String name = mXmlPullParser.getName();

            switch (mXmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    switch (name) {
                        case "item":
                            event = new Event();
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
                    // Closing tags outside an item, such as the root's, are skipped because no
                    // event is open.
                    if (event != null) {
                        switch (name) {
                            case "id":
                                // The id is the one field parsed as a number. An empty or
                                // non-numeric id throws NumberFormatException, which is unchecked
                                // and ends parseAll without returning a list.
                                event.setId(Integer.parseInt(text));
                                break;
                            case "title":
                                event.setTitle(text);
                                break;
                            case "thumbnail":
                                event.setThumbnail(text);
                                break;
                            case "description":
                                event.setDescription(text);
                                break;
                            case "from":
                                event.setFrom(text);
                                break;
                            case "to":
                                event.setTo(text);
                                break;
                            case "author":
                                event.setAuthor(text);
                                break;
                            case "item":
                                // An item that fails isValid is dropped without an error, and
                                // parsing goes on with the next item.
                                if (event.isValid()) {
                                    eventList.add(event);
                                }

                                event = null;
                                break;
                        }
                    }

                    // Cleared so an element's text cannot reach a later closing tag; the item's
                    // own closing tag therefore sees an empty string.
                    text = "";

                    break;
            }
        }

        return eventList;
    }

}
