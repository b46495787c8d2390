/*
 * Turns a feed XML string into Feed objects, one per valid item element, in a single forward pass.
 * The constructor binds a pull parser to the string with namespace processing off. parseAll keeps
 * the open Feed and the latest text, and each recognised end tag inside an item copies that text
 * into a field. When the item closes, the Feed is added only if isValid passes.
 */
package org.drasanor.drasanor;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedParser {
    private XmlPullParser mXmlPullParser;

    public FeedParser(String contentXML) throws XmlPullParserException {
        mXmlPullParser = Xml.newPullParser();
        mXmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mXmlPullParser.setInput(new StringReader(contentXML));
    }

    public ArrayList<Feed> parseAll() throws IOException, XmlPullParserException {
        ArrayList<Feed> feedList = new ArrayList<>();
        Feed feed = null;

        String text = "";
        while (mXmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
            // getName returns null on text events, but name is read only for start and end tags.
            String name = mXmlPullParser.getName();

            switch (mXmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // An item start before the previous item has closed discards that unfinished
                    // Feed.
                    if (name.equals("item"))
                        feed = new Feed();
                    // Text before a start tag is not the element's, so an empty element gets "".
                    text = "";
                    break;
                case XmlPullParser.TEXT:
                    text = mXmlPullParser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Tags outside any item are ignored, so a feed-wide title, link or description
                    // is never stored.
                    if (feed == null) {
                        text = "";
                        break;
                    }

                    switch (name) {
                        case "item":
                            // Items that fail isValid are dropped without any message.
                            if (feed.isValid())
                                feedList.add(feed);

                            feed = null;
                            break;
                        case "link":
                            feed.setLink(text);
                            break;
                        case "category":
                            // Every category element appends, so repeated categories accumulate in
                            // document order.
                            feed.addCategory(text);
                            break;
                        // With namespaces off the name is matched as written, so a prefixed tag
                        // such as media:thumbnail would not reach this case.
                        case "thumbnail":
                            feed.setThumbnail(text);
                            break;
                        // For mixed content such as <title>a<b>x</b>c</title>, the inner end tag
                        // clears the text, so the title becomes "c".
                        case "title":
                            feed.setTitle(text);
                            break;
                        case "description":
                            feed.setDescription(text);
                            break;
                        case "unix":
                            feed.setUnix(text);
                            break;
                        case "pubDate":
                            feed.setPubDate(text);
                            break;
                    }

                    // Reset after every end tag and every start tag, so an element sees only its
                    // own text.
                    text = "";
                    break;
            }
        }

        return feedList;
    }
}
