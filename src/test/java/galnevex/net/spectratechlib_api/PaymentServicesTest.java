/*
 * Checks the SDK against the PayWebService and PayGateway servers, which are started for each test
 * and record what they receive in a shared PayData. Tests store rows through DataBaseAdapter and
 * upload them, either directly or through SyncManager. They then check which rows the database
 * still lists as upload-failed and what each server received. The servers can touch PayData while
 * a test runs, so every read or change of it here holds the PayData lock.
 */
package galnevex.net.spectratechlib_api;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import com.google.gson.JsonObject;
import galnevex.net.spectratechlib_api.backgroundtask.SyncManager;
import galnevex.net.spectratechlib_api.controller.DataBaseAdapter;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.CashTransationDetailsDto;
import galnevex.net.spectratechlib_api.dtos.RawBufferData;
import galnevex.net.spectratechlib_api.dtos.ReconciliationDto;
import galnevex.net.spectratechlib_api.dtos.WebServiceError;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import paystandin.PayData;
import paystandin.PayGateway;
import paystandin.PayWebService;

/** Sign-in refusals, uploads to the web service, signed uploads to the gateway, re-upload of failed rows, the transaction database. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServicesTest {
    private PayData data;
    private PayWebService webService;
    private PayGateway gateway;
    private Application app;
    private DataBaseAdapter db;

    /**
     * Both servers start before the SDK is reset, and db is taken after the reset so it belongs to
     * the fresh application.
     */
    @Before public void startStandInsInANewProcess() throws Exception {
        data = PayData.load();
        webService = new PayWebService(data).start();
        gateway = new PayGateway(data).start();
        SdkHost.newProcess();
        app = RuntimeEnvironment.getApplication();
        db = DataBaseAdapter.getInstance(app);
    }

    /**
     * Runs after every test, including the ones that stop and restart the servers partway through.
     */
    @After public void stopStandIns() {
        webService.stop();
        gateway.stop();
    }

    /**
     * Builds an approved card row whose ping buffer embeds the RRN, so each received upload can be
     * matched to its row.
     */
    private static CardTransactionDetails card(String rrn) {
        CardTransactionDetails card = new CardTransactionDetails();
        card.setRRN(rrn);
        card.setTransactionAmount("000000012550");
        card.setCardNumber("440647******1234");
        card.setSTAN("000123");
        card.setResponseCode("000");
        card.setTransactionRequestDate_Time_For_Dispaly("20250105101500");
        card.setTransactionPingBuffer("ping-" + rrn);
        card.setTransactionPingMerchantBuffer("Wosul Shop");
        card.setResponseBuffer("DF0B0630303031323300");
        card.setCustomerDetails("");
        return card;
    }

    /**
     * The id serves as both the row id and the reconciliation id, and it also tags the send
     * buffer.
     */
    private static ReconciliationDto reconciliation(String id) {
        ReconciliationDto recon = new ReconciliationDto();
        recon.set_id(id);
        recon.setReconciliationId(id);
        recon.setReconciliationSendBuffer("recon-" + id);
        recon.setMerchantInfo("Wosul Shop");
        return recon;
    }

    /**
     * Raw buffer rows are told apart by date and time, which also tags the buffer text.
     */
    private static RawBufferData raw(String dateTime) {
        RawBufferData raw = new RawBufferData();
        raw.setDateTime(dateTime);
        raw.setBuffer("raw-" + dateTime);
        raw.setTerminalId("11110001");
        raw.setUserId("merchant1");
        raw.setApkVersion("1.0");
        return raw;
    }

    private List<JsonObject> received(String where) {
        // Copies the list under the lock, giving a snapshot that later server writes cannot
        // change.
        synchronized (data) {
            return List.copyOf(data.received(where));
        }
    }

    @Test public void signInRefusalsCarryTheirCodes() throws Exception {
        assertEquals(WebServiceError.ERROR_USER_NOT_ACTIVE, SdkHost.signIn("merchant2", "pay456").getErrorCode());
        synchronized (data) {
            // The higher minimum version stays in force for the rest of this test, so the next
            // sign-in is refused as too old.
            data.minApkVersion = "2.0";
        }
        assertEquals(WebServiceError.ERROR_OLD_APK_VERSION, SdkHost.signIn("merchant1", "pay123").getErrorCode());
        webService.stop();
        try {
            // With the web service stopped, no answer comes back, and login reports that as its
            // own error code.
            assertEquals(WebServiceError.ERROR_NO_SERVER_RESPONSE, SdkHost.signIn("merchant1", "pay123").getErrorCode());
        } finally {
            // The restart sits in finally so the server is running for the @After stop even if the
            // assertion fails.
            webService.start();
        }
        // None of the three attempts succeeded, so the login flag is still unset.
        assertFalse(SharedPreference.isLoginSuccess());
    }

    @Test public void uploadsReachTheWebServiceAndMarkTheirRows() throws Exception {
        WebServiceApi api = WebServiceApi.getInstance(app);
        CardTransactionDetails card = card("500100000001");
        ReconciliationDto recon = reconciliation("7001");
        RawBufferData raw = raw("20250105101501");
        // The rows are stored before uploading because a successful upload marks its stored row as
        // sent, which empties the failed lists checked below.
        db.addTransactionData(card);
        db.addRecTransactionData(recon);
        db.addRawBuffer(raw);
        assertTrue(api.uploadCardTransaction(card));
        assertTrue(api.uploadReconciliationTransation(recon));
        assertTrue(api.uploadRawBuffer(raw));
        assertTrue(db.getAllPingUploadFailedRecords().isEmpty());
        assertTrue(db.getAllPingUploadFailedRecRecords().isEmpty());
        assertTrue(db.getRawBufferPingUploadFailedRecords().isEmpty());

        CashTransationDetailsDto cash = new CashTransationDetailsDto();
        cash.setCashTransationBuffer("cash-1");
        cash.setCashTransationCustomerDetails("");
        cash.setCashSignature("");
        // Cash posts return the service's JSON answer and are checked by its status key, not by a
        // database row.
        assertEquals("OK", WebServiceClass.postCashTransactionDetails(app, cash).getString("GEIDEAMPOS"));
        assertEquals("OK", WebServiceClass.postCashDrawerTransactionDetails(app, cash).getString("GEIDEAMPOS"));
        // a card upload without its buffer is refused and its row stays for the next try
        CardTransactionDetails empty = card("500100000002");
        empty.setTransactionPingBuffer("");
        db.addTransactionData(empty);
        // An empty ping buffer makes the upload return false, and that row is left as the only
        // entry in the card failed list.
        assertFalse(api.uploadCardTransaction(empty));
        assertEquals("500100000002", db.getAllPingUploadFailedRecords().get(0).getRRN());

        List<JsonObject> trx = received("mPos_Trx_JSON_TEST1");
        // There are three entries: the card upload and the two cash posts, both carrying cash-1.
        // The refused empty upload added none.
        assertEquals(3, trx.size());
        assertEquals("ping-500100000001", trx.get(0).get("TXN_PING_BUFFER").getAsString());
        assertEquals("cash-1", trx.get(2).get("TXN_PING_BUFFER").getAsString());
        assertEquals("recon-7001", received("mPos_Trx_JSON_Recon").get(0).get("RECON_BUFFER").getAsString());
        assertEquals("raw-20250105101501", received("Send_TRX_Raw_Buffer").get(0).get("Buffer").getAsString());
        // a byte array post arrives as the bytes themselves
        HashMap<String, String> form = new HashMap<>();
        form.put("USERID", "merchant1");
        // Sends raw bytes in the form field Buffer to the raw buffer path. It arrives as the
        // second entry, after uploadRawBuffer's.
        new ServicesClass().postDataByteArray("http://mpos-service.example:2325/WebService1.asmx/Send_TRX_Raw_Buffer",
                form, "Buffer", "raw 1/2".getBytes(StandardCharsets.US_ASCII));
        assertEquals("raw 1/2", received("Send_TRX_Raw_Buffer").get(1).get("Buffer").getAsString());
    }

    @Test public void gatewayTakesSignedUploadsAndAResentOneCountsAsSent() throws Exception {
        // The gateway uploads below follow a successful sign-in; null means success.
        assertNull(SdkHost.signIn("merchant1", "pay123"));
        WebServiceApi api = WebServiceApi.getInstance(app);
        db.addTransactionData(card("500200000001"));
        db.addRecTransactionData(reconciliation("7002"));
        // The GSDK lists hold rows the gateway has not yet accepted. The answers arrive
        // asynchronously, so the test waits for both lists to empty.
        api.uploadGsdkTrnx(db.getAllGSDKPingUploadFailedRecords());
        api.uploadGsdkRecon(db.getAllGSDKReconUploadFailedRecRecords());
        waitFor("gateway answers", () -> db.getAllGSDKPingUploadFailedRecords().isEmpty()
                && db.getAllGSDKReconUploadFailedRecRecords().isEmpty());
        JsonObject creation = received(PayGateway.CARD).get(0).getAsJsonObject("creationData");
        assertEquals("1111000100000001", creation.get("tid").getAsString());
        // transactionNumber carries the row's RRN, and the reconciliation upload carries the row's
        // id.
        assertEquals("500200000001", creation.get("transactionNumber").getAsString());
        assertEquals("7002", received(PayGateway.RECONCILIATION).get(0).get("reconciliationNumber").getAsString());

        // the gateway already holds a transaction whose answer was lost: the resend is refused and the row counts as sent
        JsonObject held = received(PayGateway.CARD).get(0).deepCopy();
        held.getAsJsonObject("creationData").addProperty("transactionNumber", "500200000002");
        synchronized (data) {
            data.received(PayGateway.CARD).add(held);
        }
        db.addTransactionData(card("500200000002"));
        api.uploadGsdkTrnx(db.getAllGSDKPingUploadFailedRecords());
        // The row leaves the failed list even though the gateway refused it.
        waitFor("the refusal", () -> db.getAllGSDKPingUploadFailedRecords().isEmpty());
    }

    @Test public void syncManagerReuploadsTheFailedRowsOnceTheServicesAreBack() throws Exception {
        assertNull(SdkHost.signIn("merchant1", "pay123"));
        // Both servers go down before any row is stored, so every upload in the first run fails.
        webService.stop();
        gateway.stop();
        try {
            db.addTransactionData(card("500300000001"));
            db.addRecTransactionData(reconciliation("7003"));
            db.addRawBuffer(raw("20250105101503"));
            new SyncManager(app).run();
            // Exactly one row stays in each web service failed list.
            assertEquals(1, db.getAllPingUploadFailedRecords().size());
            assertEquals(1, db.getAllPingUploadFailedRecRecords().size());
            assertEquals(1, db.getRawBufferPingUploadFailedRecords().size());
        } finally {
            webService.start();
            gateway.start();
        }
        // The second run has emptied the web service lists by the time it returns. The gateway
        // lists empty only later, hence the wait.
        new SyncManager(app).run();
        assertTrue(db.getAllPingUploadFailedRecords().isEmpty());
        assertTrue(db.getAllPingUploadFailedRecRecords().isEmpty());
        assertTrue(db.getRawBufferPingUploadFailedRecords().isEmpty());
        waitFor("gateway answers", () -> db.getAllGSDKPingUploadFailedRecords().isEmpty()
                && db.getAllGSDKReconUploadFailedRecRecords().isEmpty());
        // The first entry each server holds is this row, so the failed attempts reached neither
        // server.
        assertEquals("ping-500300000001", received("mPos_Trx_JSON_TEST1").get(0).get("TXN_PING_BUFFER").getAsString());
        assertEquals("500300000001", received(PayGateway.CARD).get(0).getAsJsonObject("creationData").get("transactionNumber").getAsString());
    }

    @Test public void lostUploadsCountAsFailedAgain() {
        CardTransactionDetails card = card("500400000001");
        // Rows with this status are left out of the failed list until updateLostTrxPingStatus
        // returns them to it.
        card.setPingUploadStatus(2); // being uploaded when the app stopped
        db.addTransactionData(card);
        assertTrue(db.getAllPingUploadFailedRecords().isEmpty());
        db.updateLostTrxPingStatus();
        assertEquals("500400000001", db.getAllPingUploadFailedRecords().get(0).getRRN());
        assertEquals(1, db.getTransactionCount());
        // Response code 000 counts as approved and 051 does not.
        assertTrue(db.isTransApproved("000"));
        assertFalse(db.isTransApproved("051"));
    }

    @Test public void upgradeFromVersion26MovesTheOldCardTransactions() {
        // Deleting the database first means the next open finds only the hand-built file.
        app.deleteDatabase(DataBaseAdapter.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DataBaseAdapter.DATABASE_NAME), null);
        // The old card table has only four columns, while the cash table is created with its full
        // column set.
        old.execSQL("CREATE TABLE CardTransactionHistory (id INTEGER, RRN TEXT PRIMARY KEY, TransactionAmount TEXT, PingUploadStatus INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO CardTransactionHistory (id, RRN, TransactionAmount) VALUES (?, ?, ?)", new Object[]{1, "500500000001", "000000012550"});
        old.execSQL("CREATE TABLE CashTransactionHistory (id INTEGER, CashTransationDateAndTime TEXT, CashAmount TEXT, TotalCashAmount TEXT,"
                + " TransactionType TEXT, CashPingUploadStatus INTEGER DEFAULT 0, CashTransationDateAndTimeForDisplay TEXT, CashRemark TEXT,"
                + " CashMerchantNum TEXT, CashTrxNum TEXT PRIMARY KEY, CashTransactionPingBuffer TEXT, CashCustomerDetailsBuffer TEXT,"
                + " CashCustomerSignatureBuffer TEXT, CashSystemTime TEXT, TipAmount TEXT)");
        // Stores 26 as the file's SQLite user version, so the next open sees an older schema.
        old.setVersion(26);
        old.close();

        // newProcess drops the old adapter instance, so getInstance opens the file again and
        // upgrades it from version 26.
        SdkHost.newProcess();
        db = DataBaseAdapter.getInstance(app);
        // The moved row kept its default PingUploadStatus of 0 and is listed as upload-failed,
        // with its RRN and amount carried over.
        List<CardTransactionDetails> moved = db.getAllPingUploadFailedRecords();
        assertEquals(1, moved.size());
        assertEquals("500500000001", moved.get(0).getRRN());
        assertEquals("000000012550", moved.get(0).getTransactionAmount());
    }
}
