/*
 * Server stand-in for DrasaNor's web server, on the JDK's own HTTP server, keeping everything in
 * memory. It serves the feeds from XML files in a folder, signs users in from the tokens that the
 * Google and Facebook stand-ins make (a URL-safe base64 form query with email, name and picture),
 * and answers the app's calls on contacts, profile, events and event posts.
 *
 * Start: java stubs/server/Server.java PORT FEED_FOLDER
 * GET /feed/{en,it,pt} serves FEED_FOLDER/{lang}.xml, GET /files/NAME serves FEED_FOLDER/NAME and
 * GET /thumbnail/ID the picture of event ID.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Server {

    private static final String LINK = "(https?://\\S+)?";
    private static final String DIGITS = "\\d*";

    private static class User {
        int id;
        String email, name, picture, rememberToken;
        String personalWebsite = "", whatsApp = "", facebook = "", messenger = "";
    }

    private static class Post {
        String body, pubDate;
        User author;
    }

    private static class Event {
        int id;
        String title, description, from, to;
        byte[] thumbnail;
        User author;
        List<Post> posts = new ArrayList<>();
    }

    private final File mFeedFolder;
    private final List<User> mUsers = new ArrayList<>();
    private final List<Event> mEvents = new ArrayList<>();

    private Server(File feedFolder) {
        mFeedFolder = feedFolder;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("DrasaNor server stand-in at " + start(Integer.parseInt(args[0]), new File(args[1])));
    }

    /**
     * Starts a server on the loopback address at port (0 for any free port) and returns its base
     * URL. Requests are handled one at a time.
     */
    public static String start(int port, File feedFolder) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", new Server(feedFolder)::handle);
        httpServer.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + httpServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] reply = null;
        if (path.startsWith("/feed/")) {
            reply = readFile(path.substring("/feed/".length()) + ".xml");
        } else if (path.startsWith("/files/")) {
            reply = readFile(path.substring("/files/".length()));
        } else if (path.startsWith("/thumbnail/")) {
            Event event = findEvent(path.substring("/thumbnail/".length()));
            reply = event == null ? null : event.thumbnail;
        } else if (path.equals("/app/authenticate/google")) {
            reply = bytes(authenticate(form.get("id_token")));
        } else if (path.equals("/app/authenticate/facebook")) {
            reply = bytes(authenticate(form.get("access_token")));
        } else if (path.startsWith("/app/")) {
            User user = findSignedInUser(form);
            reply = bytes(user == null ? "{\"expired\":\"Session expired\"}" : answer(path, user, form, base));
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        }
        exchange.close();
    }

    private String answer(String path, User user, Map<String, String> form, String base) {
        switch (path) {
            case "/app/contacts":
                StringBuilder contacts = new StringBuilder("<contacts>");
                for (User contact : mUsers) {
                    if (contact != user) {
                        contacts.append("<item>").append(element("email", contact.email))
                                .append(element("picture", contact.picture)).append(element("name", contact.name))
                                .append(element("personalWebsite", contact.personalWebsite))
                                .append(element("whatsApp", contact.whatsApp))
                                .append(element("facebook", contact.facebook))
                                .append(element("messenger", contact.messenger)).append("</item>");
                    }
                }
                return contacts.append("</contacts>").toString();
            case "/app/update/profile":
                return updateProfile(user, form);
            case "/app/events":
                StringBuilder events = new StringBuilder("<events>");
                for (Event event : mEvents) {
                    events.append("<item>").append(element("id", Integer.toString(event.id)))
                            .append(element("title", event.title))
                            .append(element("thumbnail", base + "/thumbnail/" + event.id))
                            .append(element("description", event.description))
                            .append(element("from", event.from)).append(element("to", event.to))
                            .append(element("author", event.author.name)).append("</item>");
                }
                return events.append("</events>").toString();
            case "/app/submit/event":
                return submitEvent(user, form);
            case "/app/event/posts":
                StringBuilder posts = new StringBuilder("<posts>");
                Event event = findEvent(form.get("event_id"));
                for (Post post : event == null ? new ArrayList<Post>() : event.posts) {
                    posts.append("<item>").append(element("body", post.body))
                            .append(element("pubDate", post.pubDate))
                            .append(element("author", post.author.name)).append("</item>");
                }
                return posts.append("</posts>").toString();
            case "/app/submit/event/post":
                return submitEventPost(user, form);
            default:
                return "{\"fail\":\"Unknown call\"}";
        }
    }

    /**
     * The token that the sign-in stand-ins give for an account and that authenticate reads: a
     * URL-safe base64 form query with email, name and picture (a missing one as the text null).
     */
    public static String accountToken(String email, String name, String picture) {
        String account = "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&name="
                + URLEncoder.encode(String.valueOf(name), StandardCharsets.UTF_8) + "&picture="
                + URLEncoder.encode(String.valueOf(picture), StandardCharsets.UTF_8);
        return Base64.getUrlEncoder().encodeToString(bytes(account));
    }

    /**
     * Finds the token's account by email or creates it, and gives it a fresh remember_token.
     */
    private String authenticate(String token) {
        Map<String, String> account;
        try {
            account = parseForm(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | NullPointerException e) {
            return "{\"invalid_data\":\"Unreadable token\"}";
        }
        String email = account.getOrDefault("email", "");
        if (email.isEmpty()) {
            return "{\"invalid_data\":\"No email in the token\"}";
        }
        User user = null;
        for (User known : mUsers) {
            if (known.email.equals(email)) {
                user = known;
            }
        }
        if (user == null) {
            user = new User();
            user.id = mUsers.size() + 1;
            user.email = email;
            mUsers.add(user);
        }
        user.name = account.getOrDefault("name", "");
        user.picture = account.getOrDefault("picture", "");
        user.rememberToken = UUID.randomUUID().toString();
        return userJson(user);
    }

    private User findSignedInUser(Map<String, String> form) {
        for (User user : mUsers) {
            if (Integer.toString(user.id).equals(form.get("id")) && user.rememberToken.equals(form.get("remember_token"))) {
                return user;
            }
        }
        return null;
    }

    private String updateProfile(User user, Map<String, String> form) {
        String personalWebsite = form.getOrDefault("personal_website_url", "");
        String whatsApp = form.getOrDefault("whatsapp", "");
        String facebook = form.getOrDefault("facebook_url", "");
        String messenger = form.getOrDefault("messenger_url", "");
        if (!personalWebsite.matches(LINK) || !whatsApp.matches(DIGITS) || !facebook.matches(LINK)
                || !messenger.matches(LINK)) {
            return "{\"fail\":\"Malformed link\"}";
        }
        user.personalWebsite = personalWebsite;
        user.whatsApp = whatsApp;
        user.facebook = facebook;
        user.messenger = messenger;
        return userJson(user);
    }

    private String submitEvent(User user, Map<String, String> form) {
        Event event = new Event();
        event.title = form.getOrDefault("title", "");
        event.description = form.getOrDefault("description", "");
        event.from = form.getOrDefault("from", "");
        event.to = form.getOrDefault("to", "");
        try {
            event.thumbnail = Base64.getMimeDecoder().decode(form.getOrDefault("thumbnail", ""));
        } catch (IllegalArgumentException e) {
            return "{\"fail\":\"Unreadable thumbnail\"}";
        }
        if (event.thumbnail.length == 0 || event.title.isEmpty() || event.description.isEmpty()
                || event.from.isEmpty() || event.to.isEmpty()) {
            return "{\"fail\":\"Missing field\"}";
        }
        event.id = mEvents.size() + 1;
        event.author = user;
        mEvents.add(event);
        return "{\"success\":\"Event submitted\"}";
    }

    private String submitEventPost(User user, Map<String, String> form) {
        Event event = findEvent(form.get("event_id"));
        String body = form.getOrDefault("body", "");
        if (event == null || body.isEmpty()) {
            return "{\"fail\":\"No such event or empty post\"}";
        }
        Post post = new Post();
        post.body = body;
        post.pubDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        post.author = user;
        event.posts.add(post);
        return "{\"success\":\"Post submitted\"}";
    }

    private Event findEvent(String id) {
        for (Event event : mEvents) {
            if (Integer.toString(event.id).equals(id)) {
                return event;
            }
        }
        return null;
    }

    private byte[] readFile(String name) throws IOException {
        File file = new File(mFeedFolder, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static Map<String, String> parseForm(String query) {
        Map<String, String> form = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String userJson(User user) {
        return "{\"id\":" + user.id + ",\"email\":" + quote(user.email) + ",\"picture\":" + quote(user.picture)
                + ",\"name\":" + quote(user.name) + ",\"personal_website\":" + quote(user.personalWebsite)
                + ",\"whatsapp\":" + quote(user.whatsApp) + ",\"facebook\":" + quote(user.facebook)
                + ",\"messenger\":" + quote(user.messenger) + ",\"remember_token\":" + quote(user.rememberToken) + "}";
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
