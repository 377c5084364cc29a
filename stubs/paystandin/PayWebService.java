package paystandin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.PosServer;

/**
 * Stands in for the payment SDK's web service (not available): HTTP on 127.0.0.1 port 2325 (the
 * SDK's host name mpos-service.example points here through the hosts file stubs/hosts). Each
 * method is a form post to /WebService1.asmx/&lt;method&gt;, answered with plain JSON text:
 * <ul>
 * <li>MOBILEAPP_LOGIN_SUB signs in a merchant of PayData: all the merchant's fields with
 * "Success": true; else "Success": false with errorCode "0" (unknown user or wrong password), "1"
 * (user not active) or "2" (APKVERSION older than PayData.minApkVersion);</li>
 * <li>the uploads store their form fields in PayData.received(method) and answer
 * {"GEIDEAMPOS": "OK"}, or "FAIL" when the buffer they carry is empty: mPos_Trx_JSON_TEST1 (card,
 * cash and cash-drawer, TXN_PING_BUFFER), mPos_Trx_JSON_Recon (RECON_BUFFER) and
 * Send_TRX_Raw_Buffer (Buffer);</li>
 * <li>DBUPLOADSTATUS takes the report of a database file stored on the FTP server: "true" and the
 * form kept in PayData.received("DBUPLOADSTATUS") when USERID is a merchant, TERMINALID its
 * terminal and FILENAME given, else "false".</li>
 * </ul>
 * An unknown method gets 404.
 */
public class PayWebService {
    public static final int PORT = 2325;
    private static final String PATH = "/WebService1.asmx/";
    static final Gson GSON = new Gson();

    /** Answers one form post. */
    public interface Method {
        JsonObject answer(Map<String, String> form, PayData data);
    }

    private final PayData data;
    private final Map<String, Method> methods = new HashMap<>();
    private HttpServer server;

    public PayWebService(PayData data) {
        this.data = data;
        method("MOBILEAPP_LOGIN_SUB", PayWebService::login);
        method("mPos_Trx_JSON_TEST1", upload("mPos_Trx_JSON_TEST1", "TXN_PING_BUFFER"));
        method("mPos_Trx_JSON_Recon", upload("mPos_Trx_JSON_Recon", "RECON_BUFFER"));
        method("Send_TRX_Raw_Buffer", upload("Send_TRX_Raw_Buffer", "Buffer"));
        method("DBUPLOADSTATUS", PayWebService::databaseUploaded);
    }

    private void method(String name, Method handler) {
        methods.put(name, handler);
    }

    public PayData data() {
        return data;
    }

    public PayWebService start() throws IOException {
        server = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0), this::serve);
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static JsonObject login(Map<String, String> form, PayData data) {
        PayData.Merchant merchant = data.merchant(form.get("USERID"));
        String errorCode = null;
        if (merchant == null || !merchant.PASSWORD.equals(form.get("PASSWORD"))) {
            errorCode = "0";
        } else if ("INACTIVE".equalsIgnoreCase(merchant.userStatus)) {
            errorCode = "1";
        } else if (isOlder(form.get("APKVERSION"), data.minApkVersion)) {
            errorCode = "2";
        }
        JsonObject answer = new JsonObject();
        if (errorCode != null) {
            answer.addProperty("Success", false);
            answer.addProperty("errorCode", errorCode);
            return answer;
        }
        answer = GSON.toJsonTree(merchant).getAsJsonObject();
        answer.remove("USERID");
        answer.remove("PASSWORD");
        answer.addProperty("Success", true);
        return answer;
    }

    /** Dotted versions compared part by part as numbers; a missing version is older than any. */
    private static boolean isOlder(String version, String min) {
        if (version == null) {
            return true;
        }
        String[] a = version.trim().split("\\.");
        String[] b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Method upload(String name, String bufferField) {
        return (form, data) -> {
            JsonObject answer = new JsonObject();
            String buffer = form.get(bufferField);
            if (buffer == null || buffer.isEmpty()) {
                answer.addProperty("GEIDEAMPOS", "FAIL");
                return answer;
            }
            data.received(name).add(GSON.toJsonTree(form).getAsJsonObject());
            answer.addProperty("GEIDEAMPOS", "OK");
            return answer;
        };
    }

    private static JsonObject databaseUploaded(Map<String, String> form, PayData data) {
        PayData.Merchant merchant = data.merchant(form.get("USERID"));
        String file = form.get("FILENAME");
        boolean known = merchant != null && merchant.terminalId.equals(form.get("TERMINALID")) && file != null && !file.isEmpty();
        if (known) {
            data.received("DBUPLOADSTATUS").add(GSON.toJsonTree(form).getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("GEIDEAMPOS", String.valueOf(known));
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Method method = path.startsWith(PATH) ? methods.get(path.substring(PATH.length())) : null;
        if (method == null || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "{\"Message\":\"No such method: " + path + "\"}");
            return;
        }
        Map<String, String> form = PosServer.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (data) {
            answer = method.answer(form, data);
        }
        send(exchange, 200, answer.toString());
    }

    /** Serves every path with the handler on the server's own thread, and starts it. */
    static <S extends HttpServer> S listen(S server, HttpHandler handler) {
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "{\"Message\":\"Server error\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
