/*
 * Parses an XML string into EventPost objects in one forward pass over pull-parser events. The
 * constructor binds a pull parser to the string with namespace processing off, and parseAll then
 * walks the events. An item start tag opens a new post, text events hold the latest text, and the
 * end tags of body, pubDate and author copy that text into the open post. When the item closes,
 * the post joins the result only if it reports itself valid.
 */
package org.drasanor.drasanor;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventPostParser {
    private XmlPullParser mXmlPullParser;

    public EventPostParser(String contentXML) throws XmlPullParserException {
        mXmlPullParser = Xml.newPullParser();
        mXmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mXmlPullParser.setInput(new StringReader(contentXML));
    }

    public ArrayList<EventPost> parseAll() throws IOException, XmlPullParserException {
        ArrayList<EventPost> eventPostList = new ArrayList<>();
        EventPost eventPost = null;

        String text = "";
        while (mXmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events, which is harmless because name is read only in the
            // tag cases.
            String name = mXmlPullParser.getName();

            switch (mXmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // A second item start before the first item closes replaces the unfinished
                    // post, which is then lost.
                    if (name.equals("item"))
                        eventPost = new EventPost();
                    // Text before a start tag is not the element's, so an empty element gets "".
                    text = "";
                    break;
                case XmlPullParser.TEXT:
                    text = mXmlPullParser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // End tags outside any item are skipped, so same-named elements at feed level
                    // are never stored.
                    if (eventPost == null) {
                        text = "";
                        break;
                    }

                    // Only the last text event survives, so for <body>a<b>x</b>c</body> the inner
                    // end tag clears text and body gets "c".
                    switch (name) {
                        case "item":
                            // Posts that fail isValid are dropped without any message.
                            if (eventPost.isValid())
                                eventPostList.add(eventPost);

                            eventPost = null;
                            break;
                        case "body":
                            eventPost.setBody(text);
                            break;
                        case "pubDate":
                            eventPost.setPubDate(text);
                            break;
                        case "author":
                            eventPost.setAuthor(text);
                            break;
                    }

                    text = "";
                    break;
            }
        }

        return eventPostList;
    }
}
