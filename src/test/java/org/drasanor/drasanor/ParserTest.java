/*
 * Feeds each of the four parsers one hand-built XML string that mixes complete items, incomplete
 * items and stray elements. Each test checks both how many items parseAll returns and the text
 * they carry, so an extra survivor or a missing one shows up.
 */
package org.drasanor.drasanor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The item rules of the four parsers: an item missing a field is dropped, an element keeps its own
 * text, and elements outside items are ignored.
 */
public class ParserTest extends Host {

    @Test
    public void feedItemsNeedEveryFieldAndCollectEachCategory() throws Exception {
        // The second item has no category and an empty description, and the third has no pubDate.
        // Only the third goes, so category is optional and an empty element still counts as
        // present.
        ArrayList<Feed> feeds = new FeedParser("<rss><channel><title>Channel</title><link>x</link>"
                + "<item><link>l</link><category>Wine</category><category>Beer</category><thumbnail>t</thumbnail>"
                + "<title>One</title><description>d</description><unix>1</unix><pubDate>p</pubDate></item>"
                + "<item><link>l</link><thumbnail>t</thumbnail><title>No category</title><description></description>"
                + "<unix>2</unix><pubDate>p</pubDate></item>"
                + "<item><link>l</link><thumbnail>t</thumbnail><title>No date</title><description>d</description>"
                + "<unix>3</unix></item></channel></rss>").parseAll();
        assertEquals(2, feeds.size());
        assertEquals("One", feeds.get(0).getTitle());
        // Repeated categories are all kept, in document order.
        assertEquals(Arrays.asList("Wine", "Beer"), feeds.get(0).getCategoryList());
        assertEquals("No category", feeds.get(1).getTitle());
        assertEquals("", feeds.get(1).getDescription());
        assertEquals(0, feeds.get(1).getCategoryList().size());
    }

    @Test
    public void contactItemsNeedEveryFieldAndGetTheLargePicture() throws Exception {
        // Ana's item has whitespace between elements, a self-closing facebook, empty whatsApp and
        // messenger and an unknown element, yet it is kept. Bo's item lacks the four link elements
        // and is dropped.
        ArrayList<Contact> contacts = new ContactParser("<contacts><name>outside</name>"
                + "<item><email>a@x</email><picture>https://p/s96-c/photo.jpg</picture><name>Ana</name>"
                + "<personalWebsite>https://a</personalWebsite>\n  <whatsApp></whatsApp>\n  <facebook/>"
                + "\n  <messenger></messenger><unknown>u</unknown></item>"
                + "<item><email>b@x</email><picture>p</picture><name>Bo</name></item></contacts>").parseAll();
        assertEquals(1, contacts.size());
        Contact ana = contacts.get(0);
        // The s96-c size segment of the address is rewritten to s400-c.
        assertEquals("https://p/s400-c/photo.jpg", ana.getPicture());
        // The order is website, WhatsApp, Facebook, Messenger: an empty or self-closing element
        // completes the item, but its has-check is false.
        assertEquals(Arrays.asList(true, false, false, false),
                Arrays.asList(ana.hasPersonalWebsite(), ana.hasWhatsApp(), ana.hasFacebook(), ana.hasMessenger()));
    }

    @Test
    public void eventItemsNeedAnIdAndEveryFieldAndAnIdMustBeANumber() throws Exception {
        String fields = "<title>T</title><thumbnail>t</thumbnail><description>d</description><from>f</from>"
                + "<to>t</to><author>A</author>";
        // Kept: the item with id 7. Dropped: the one with no id and the one with id 8 but only a
        // title.
        ArrayList<Event> events = new EventParser("<events><item><id>7</id>" + fields + "</item><item>" + fields
                + "</item><item><id>8</id><title>T</title></item></events>").parseAll();
        assertEquals(1, events.size());
        assertEquals(7, events.get(0).getId());
        assertEquals("A", events.get(0).getAuthor());
        // This item lacks every other field, yet parseAll throws rather than dropping it, so a
        // non-numeric id fails the whole parse.
        assertThrows(NumberFormatException.class, () -> new EventParser("<events><item><id>x</id></item></events>").parseAll());
    }

    @Test
    public void eventPostItemsNeedEveryField() throws Exception {
        // The trailing author lies outside any item, so it must not complete the second post,
        // which lacks one.
        ArrayList<EventPost> posts = new EventPostParser("<posts><body>outside</body><item><body>Hi</body>"
                + "<pubDate>p</pubDate><author>A</author></item><item><body>No author</body><pubDate>p</pubDate>"
                + "</item><author>B</author></posts>").parseAll();
        assertEquals(1, posts.size());
        assertEquals("Hi", posts.get(0).getBody());
        assertEquals("A", posts.get(0).getAuthor());
    }
}
