// Server stand-in (not part of the app): the in-process server every host the app names is pointed at.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A MockWebServer on 127.0.0.1. The app's clients send every request here and name the host they
 * meant in the X-Original-Host header (or, taking it for their HTTP proxy, in the request line's
 * whole URL); a route is chosen by that host (port and case ignored) and
 * the path (repeated slashes collapsed): an exact path first, else the longest registered prefix.
 * Without the header the path alone decides.
 */
public class StandInServer {
    public static final String PROPERTY = "sxyx.server";
    public static final String ORIGINAL_HOST = "X-Original-Host";

    /** Answers one request: a MockResponse as it is, a String as a raw body, anything else as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public final Store store;
    public final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    public StandInServer(Routes... parts) {
        this(new Store(), parts);
    }

    public StandInServer(Store store, Routes... parts) {
        this.store = store;
        for (Routes part : parts) part.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return answer(recorded);
            }
        });
    }

    /** Starts the server, sets sxyx.server to its base URL and returns it (http://127.0.0.1:PORT). */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty(PROPERTY, base);
        return base;
    }

    public void shutdown() throws IOException {
        System.clearProperty(PROPERTY);
        server.shutdown();
    }

    /** Adds a handler for one URL as the app names it, e.g. WebAPI.LOGIN; any method. */
    public StandInServer on(String url, Handler handler) {
        return add(null, url, false, handler);
    }

    /** Adds a handler for one URL and one method (GET, POST, PUT, DELETE). */
    public StandInServer on(String method, String url, Handler handler) {
        return add(method, url, false, handler);
    }

    /** Adds a handler for every path under a URL prefix, e.g. "http://shop.store-b.example/goods/". */
    public StandInServer onPrefix(String method, String urlPrefix, Handler handler) {
        return add(method, urlPrefix, true, handler);
    }

    /** Serves the files the store keeps (Store.keepFile) under a URL prefix: the path's last segment names the file. */
    public StandInServer serveFiles(String urlPrefix) {
        return onPrefix("GET", urlPrefix, r -> {
            Map<String, Object> f = store.table(Store.FILES).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (f == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", f.get("type")).setBody(new Buffer().write((byte[]) f.get("bytes")));
        });
    }

    private StandInServer add(String method, String url, boolean prefix, Handler handler) {
        HttpUrl u = HttpUrl.get(url.replaceFirst("^ws", "http"));
        routes.add(new Route(method, u.host().toLowerCase(Locale.ROOT), clean(u.encodedPath()), prefix, handler));
        return this;
    }

    private static String clean(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    private MockResponse answer(RecordedRequest recorded) {
        try {
            Request request = new Request(recorded);
            Route best = null;
            for (Route r : routes) {
                if (!r.matches(request)) continue;
                if (best == null || (best.prefix && (!r.prefix || r.path.length() > best.path.length()))) best = r;
            }
            if (best == null) return json(404, Reply.fail(404, "no route: " + request.host + request.path));
            Object out = best.handler.handle(request);
            if (out instanceof MockResponse) return (MockResponse) out;
            return json(200, out);
        } catch (Exception e) {
            return json(500, Reply.fail(500, String.valueOf(e)));
        }
    }

    private MockResponse json(int status, Object body) {
        String text = body instanceof String ? (String) body : gson.toJson(body);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
    }

    private static final class Route {
        final String method, host, path;
        final boolean prefix;
        final Handler handler;

        Route(String method, String host, String path, boolean prefix, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.prefix = prefix;
            this.handler = handler;
        }

        boolean matches(Request r) {
            if (method != null && !method.equalsIgnoreCase(r.method)) return false;
            if (!r.host.isEmpty() && !host.equals(r.host)) return false;
            return prefix ? r.path.startsWith(path) : r.path.equals(path);
        }
    }

    /** One parsed request: query, form fields (urlencoded and multipart text parts), files (each part, in order), JSON body, headers. */
    public static final class Request {
        private static final Charset UTF8 = Charset.forName("UTF-8");
        public final RecordedRequest raw;
        public final String method, host, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final List<byte[]> files = new ArrayList<>();
        public final byte[] body;
        public JsonElement json;

        Request(RecordedRequest raw) {
            this.raw = raw;
            method = raw.getMethod();
            String[] line = raw.getRequestLine().split(" ");
            HttpUrl proxied = line.length > 1 ? HttpUrl.parse(line[1]) : null;
            String original = proxied != null ? proxied.host() : raw.getHeader(ORIGINAL_HOST);
            host = original == null ? "" : original.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpUrl url = proxied != null ? proxied : raw.getRequestUrl();
            path = clean(url.encodedPath());
            for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
            body = raw.getBody().readByteArray();
            String type = raw.getHeader("Content-Type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            String text = new String(body, UTF8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                HttpUrl parsed = HttpUrl.get("http://x/?" + text);
                for (String name : parsed.queryParameterNames()) form.put(name, parsed.queryParameter(name));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(raw.getHeader("Content-Type"));
            } else if (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
                try {
                    json = new JsonParser().parse(text);
                } catch (RuntimeException ignored) {
                    json = null;
                }
            }
        }

        private void parseMultipart(String contentType) {
            String boundary = contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, Charset.forName("ISO-8859-1"));
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (name.equals(head)) continue;
                byte[] bytes = value.getBytes(Charset.forName("ISO-8859-1"));
                if (head.toLowerCase(Locale.ROOT).contains("filename=")) files.add(bytes);
                else form.put(name, new String(bytes, UTF8));
            }
        }

        /** A field from the form, else the query, else a top-level member of a JSON object body. */
        public String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (json != null && json.isJsonObject()) {
                JsonElement e = ((JsonObject) json).get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return raw.getHeader(name);
        }

        /** The caller's token: a token header, else one of the token fields the app sends. */
        public String token() {
            List<String> found = new ArrayList<>();
            for (String h : new String[]{"token", "sxyxUserToken", "userCenterToken", "Authorization"}) found.add(header(h));
            for (String p : new String[]{"token", "sxyxUserToken", "userCenterToken"}) found.add(param(p));
            for (String t : found) {
                if (t != null && !t.isEmpty()) return t.replaceFirst("^(?i)bearer\\s+", "");
            }
            return null;
        }
    }
}
