package paystandin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the data behind the payment SDK's web service and gateway (not available): the
 * merchants of merchants.json, held in memory, and every upload the two stand-ins accept.
 * PayWebService and PayGateway run each request while holding this object's lock.
 */
public class PayData {

    /**
     * A merchant's terminal user. Apart from USERID and PASSWORD, the fields are named like the
     * keys of the web service's login answer, which sends them all.
     */
    public static class Merchant {
        public String USERID;
        public String PASSWORD;
        public String name;
        public String address;
        public String phoneNumber;
        public String terminalId;
        /** "INACTIVE" refuses the sign-in. */
        public String userStatus;
        public String userPhone;
        public String userEmail;
        public String autoReconciliationTime;
        public String govTax;
        public String serviceCharge;
        public String merchantName;
        public String tmsVersion;
        public String ftpDownloadDateTime;
        public String isForceTMSDownloadRequired;
        public String PerTrxLimit;
        public String PerdayTrxLimit;
        public String isUploadDB;
        /** The gateway's terminal id (its tid header). */
        public String Terminal16;
        /** The gateway's merchant id (its mid header). */
        public String Retailer;
        /** "1" when the terminal also uploads to the gateway. */
        public String isGDSK;
        /** The HmacSHA256 key of the gateway's sign header. */
        public String SecretKey;
    }

    public final List<Merchant> merchants;
    /** The oldest app version (APKVERSION) that may sign in. */
    public String minApkVersion;
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    /** The data of paystandin/merchants.json. */
    public static PayData load() {
        InputStream in = PayData.class.getResourceAsStream("merchants.json");
        if (in == null) {
            throw new IllegalStateException("paystandin/merchants.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new PayData(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read paystandin/merchants.json", e);
        }
    }

    public PayData(JsonObject seed) {
        merchants = new Gson().fromJson(seed.get("Merchants"), new TypeToken<List<Merchant>>() { }.getType());
        minApkVersion = seed.get("minApkVersion").getAsString();
    }

    public Merchant merchant(String userId) {
        for (Merchant m : merchants) {
            if (m.USERID.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** The merchant of a gateway terminal, or null. */
    public Merchant merchantOfTerminal(String tid, String mid) {
        for (Merchant m : merchants) {
            if (m.Terminal16.equals(tid) && m.Retailer.equals(mid)) {
                return m;
            }
        }
        return null;
    }

    /**
     * What was accepted at a web-service method (its form fields) or a gateway path (its body),
     * oldest first; live, so callers hold this object's lock.
     */
    public List<JsonObject> received(String where) {
        return received.computeIfAbsent(where, k -> new ArrayList<>());
    }
}
