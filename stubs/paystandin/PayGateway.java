package paystandin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the payment SDK's gateway (not available): HTTPS on 127.0.0.1 port 443 (the SDK's
 * host name gateway.example points here through stubs/hosts) with the self-signed certificate of
 * gateway.p12, issued to gateway.example; the build's JVMs trust it through their
 * javax.net.ssl.trustStore setting. Two paths take a JSON body:
 * /api/v1/my/merchant-payments/create-and-submit (a card transaction) and
 * /api/v1/end-of-day-operations/pos (a reconciliation). The headers tid and mid name the merchant
 * (PayData.merchantOfTerminal), algorithm is HmacSHA256 and sign is Base64(HmacSHA256(the
 * merchant's SecretKey, tid + mid + body)). A good signature is stored in PayData.received(path)
 * and answered {"status": "OK"}; a transaction or reconciliation number already stored gets 409
 * with code TX_ALREADY_EXISTS; an unknown terminal or a bad signature gets 401 and is not
 * stored.
 */
public class PayGateway {
    public static final int PORT = 443;
    public static final String CARD = "/api/v1/my/merchant-payments/create-and-submit";
    public static final String RECONCILIATION = "/api/v1/end-of-day-operations/pos";
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
    /** Where each path's body carries the number that must not come twice. */
    private static final Map<String, Function<JsonObject, String>> NUMBERS = Map.of(
            CARD, body -> body.getAsJsonObject("creationData").get("transactionNumber").getAsString(),
            RECONCILIATION, body -> body.get("reconciliationNumber").getAsString());

    private final PayData data;
    private HttpsServer server;

    public PayGateway(PayData data) {
        this.data = data;
    }

    public PayGateway start() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = PayGateway.class.getResourceAsStream("gateway.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        // the JVM's first TLS provider: under Robolectric that is Conscrypt, beside which SunJSSE
        // cannot start its engine
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server = PayWebService.listen(https, this::serve);
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Function<JsonObject, String> number = NUMBERS.get(path);
        if (number == null || !"POST".equals(exchange.getRequestMethod())) {
            PayWebService.send(exchange, 404, fail("NOT_FOUND", "No such resource: " + path).toString());
            return;
        }
        String tid = exchange.getRequestHeaders().getFirst("tid");
        String mid = exchange.getRequestHeaders().getFirst("mid");
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (data) {
            PayData.Merchant merchant = tid == null || mid == null ? null : data.merchantOfTerminal(tid, mid);
            JsonObject refusal = null;
            if (merchant == null) {
                refusal = fail("UNKNOWN_TERMINAL", "No merchant has this tid and mid");
            } else if (!"HmacSHA256".equals(exchange.getRequestHeaders().getFirst("algorithm"))
                    || !signs(exchange.getRequestHeaders().getFirst("sign"), merchant.SecretKey, tid + mid, body)) {
                refusal = fail("INVALID_SIGNATURE", "The sign header does not match the body");
            }
            if (refusal != null) {
                PayWebService.send(exchange, 401, refusal.toString());
                return;
            }
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String key = number.apply(json);
            for (JsonObject earlier : data.received(path)) {
                if (number.apply(earlier).equals(key)) {
                    PayWebService.send(exchange, 409, fail("TX_ALREADY_EXISTS", "Already received: " + key).toString());
                    return;
                }
            }
            data.received(path).add(json);
        }
        PayWebService.send(exchange, 200, "{\"status\":\"OK\"}");
    }

    private static boolean signs(String sign, String secretKey, String prefix, byte[] body) {
        if (sign == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(prefix.getBytes(StandardCharsets.UTF_8));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(body));
            return MessageDigest.isEqual(expected, sign.trim().getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject fail(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "fail");
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }
}
