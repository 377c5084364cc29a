package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's REST server (not available): a small HTTP server on 127.0.0.1 that
 * answers the calls of ApiInterface from the data held in PosData. Requests go through a route table (method + path template → handler); the endpoint groups
 * (AccountApi, ListApi, DashboardApi, ...) add their routes to it.
 *
 * Every route needs "Authorization: Bearer <token>" with a token issued by sign-in, except those
 * added with openRoute; a missing or unknown token gets 401 with an empty body (the app then shows
 * its session-expired dialog). Errors carry {"Message": m, "error": {"message": m}}, which the app
 * reads for String calls (Message) and for JsonArray/JsonObject calls (error.message) alike.
 */
public class PosServer {

    /** Handles one request; returns the JSON body of a 200 answer (a scalar for Call<String>). */
    public interface Handler {
        JsonElement handle(Request request) throws Fail;
    }

    /** An answer other than 200, with the message the app shows. */
    public static class Fail extends Exception {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }

        public static Fail bad(String message) {
            return new Fail(400, message);
        }

        public static Fail notFound(String message) {
            return new Fail(404, message);
        }
    }

    /** What a handler sees of a request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final Map<String, String> query;
        public final String contentType;
        public final byte[] body;
        /** The token's user on bearer routes; null on open routes. */
        public final PosData.User user;
        public final PosData data;
        private Map<String, String> form;

        Request(String method, String path, Map<String, String> pathParams, Map<String, String> query,
                String contentType, byte[] body, PosData.User user, PosData data) {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
            this.user = user;
            this.data = data;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            if (form == null) {
                form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                        ? decode(text()) : new HashMap<String, String>();
            }
            return form;
        }

        /** A form field that must be present. */
        public String field(String name) throws Fail {
            String value = form().get(name);
            if (value == null) {
                throw Fail.bad(name + " is required.");
            }
            return value;
        }

        /** A form field that must be a whole number. */
        public int intField(String name) throws Fail {
            return toInt(name, field(name));
        }

        /** A form field that must be a date; its calendar day (see Dates.day). */
        public LocalDate dayField(String name) throws Fail {
            LocalDate day = Dates.day(field(name));
            if (day == null) {
                throw Fail.bad(name + " must be a date.");
            }
            return day;
        }

        /** A {name} segment of the path template, as a whole number. */
        public int intParam(String name) throws Fail {
            return toInt(name, pathParams.get(name));
        }

        /** The JSON body. */
        public JsonElement json() throws Fail {
            try {
                JsonElement element = JsonParser.parseString(text());
                if (element == null || element.isJsonNull()) {
                    throw Fail.bad("A JSON body is required.");
                }
                return element;
            } catch (JsonSyntaxException e) {
                throw Fail.bad("The body is not valid JSON.");
            }
        }

        private static int toInt(String name, String value) throws Fail {
            try {
                return Integer.parseInt(value.trim());
            } catch (RuntimeException e) {
                throw Fail.bad(name + " must be a whole number.");
            }
        }
    }

    /** One entry of the route table. */
    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean bearer;
        final Handler handler;

        Route(String method, String template, boolean bearer, Handler handler) {
            this.method = method;
            this.bearer = bearer;
            this.handler = handler;
            this.names = new ArrayList<>();
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final PosData data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** A server over the data of seed.json. */
    public PosServer() {
        this(PosData.load());
    }

    public PosServer(PosData data) {
        this.data = data;
        AccountApi.register(this);
        ListApi.register(this);
        DashboardApi.register(this);
        PurchaseApi.register(this);
        TransferApi.register(this);
        SaleApi.register(this);
        OfficeApi.register(this);
        ItemApi.register(this);
        SalesListApi.register(this);
        CashApi.register(this);
    }

    /** Adds a route that needs a bearer token; the template is relative to the base URL, e.g. "a/{id}". */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
    }

    /** Adds a route that is called without a token (sign-in, uploads). */
    public void openRoute(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
    }

    public PosData data() {
        return data;
    }

    /**
     * The upload calls: keeps the file of a multipart/form-data body (its first part) and answers
     * the path, as a JSON string, at which GET serves it back.
     */
    public static JsonElement upload(Request request) throws Fail {
        Matcher boundary = Pattern.compile("^multipart/form-data;.*boundary=\"?([^\";]+)")
                .matcher(String.valueOf(request.contentType));
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = boundary.find() ? body.indexOf("--" + boundary.group(1)) : -1;
        int headersEnd = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
        int end = headersEnd < 0 ? -1 : body.indexOf("\r\n--" + boundary.group(1), headersEnd);
        Matcher fileName = Pattern.compile("filename=\"([^\"]+)\"")
                .matcher(end < 0 ? "" : body.substring(start, headersEnd));
        if (!fileName.find()) {
            throw Fail.bad("A multipart/form-data body with a file is required.");
        }
        byte[] file = Arrays.copyOfRange(request.body, headersEnd + 4, end);
        return new JsonPrimitive(request.data.keepAttachment(fileName.group(1), file));
    }

    /** Starts listening on 127.0.0.1 at the port (0 = any free port). */
    public PosServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "pos-standin");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's BaseUrl setting, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            if (method.equals("GET") && sendAttachment(exchange)) {
                return;
            }
            Route found = null;
            Matcher matcher = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(method)) {
                        found = route;
                        matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                sendError(exchange, pathKnown ? new Fail(405, "Method not allowed.")
                        : Fail.notFound("No such resource: " + path));
                return;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < found.names.size(); i++) {
                params.put(found.names.get(i), matcher.group(i + 1));
            }
            byte[] body = readAll(exchange.getRequestBody());
            JsonElement answer;
            synchronized (data) {
                PosData.User user = null;
                if (found.bearer) {
                    user = data.userOfToken(bearerToken(exchange));
                    if (user == null) {
                        send(exchange, 401, null);
                        return;
                    }
                }
                Request request = new Request(method, path, params, decode(exchange.getRequestURI().getRawQuery()),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body, user, data);
                answer = found.handler.handle(request);
            }
            send(exchange, 200, GSON.toJson(answer));
        } catch (Fail fail) {
            sendError(exchange, fail);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(exchange, new Fail(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    /**
     * Sends an uploaded file (no token needed). The app puts a second "/" before the path, which
     * makes the URI read its first segment as a host, so the path is taken from the raw request.
     */
    private boolean sendAttachment(HttpExchange exchange) throws IOException {
        String path = "/" + exchange.getRequestURI().toString().replaceFirst("^/+", "").replaceFirst("[?#].*", "");
        byte[] file;
        synchronized (data) {
            file = data.attachments.get(path);
        }
        if (file == null) {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type",
                Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"));
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
        return true;
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return header.substring("Bearer ".length()).trim();
    }

    private static void sendError(HttpExchange exchange, Fail fail) throws IOException {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", fail.getMessage());
        JsonObject body = new JsonObject();
        body.addProperty("Message", fail.getMessage());
        body.add("error", inner);
        send(exchange, fail.status, GSON.toJson(body));
    }

    /** Sends a JSON body, or no body when it is null. */
    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes "a=1&b=x%20y" (a query string or a form body). */
    public static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Runs the server alone: java standin.PosServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PosServer server = new PosServer().start(port);
        System.out.println("Stand-in server at " + server.baseUrl());
        System.out.println("Sign-in users (email / password / OfficeId):");
        for (PosData.User user : server.data().users) {
            System.out.println("  " + user.Email + " / " + user.Password + " / " + user.OfficeId
                    + " (" + user.RoleName + ", " + server.data().officeName(user.OfficeId) + ")");
        }
    }
}
