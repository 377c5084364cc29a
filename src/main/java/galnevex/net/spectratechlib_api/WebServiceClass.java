/*
 * Sends card, cash, cash-drawer, reconciliation, login, database-upload-status and raw terminal
 * buffer data to a remote web service. Each static post method builds a string-to-string parameter
 * map from its input, logs the values, and passes the map with an endpoint path to the shared
 * ServicesClass instance's postData. An empty reply becomes DataUnavailableException. Most methods
 * then parse the reply as a JSONObject, while login and database status return the raw string. A
 * separate, lazily created single instance can only be obtained once GalnevexSDK reports ready; it
 * builds a Retrofit client whose GSDKServiceInterface takes JSON bodies for card and
 * reconciliation uploads.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import galnevex.net.spectratechlib_api.controller.DataBaseAdapter;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.CashTransationDetailsDto;
import galnevex.net.spectratechlib_api.dtos.RawBufferData;
import galnevex.net.spectratechlib_api.dtos.ReconciliationDto;
import galnevex.net.spectratechlib_api.exceptions.DataUnavailableException;
import galnevex.net.spectratechlib_api.exceptions.GalnevexSDKInitializationException;
import galnevex.net.spectratechlib_api.exceptions.TimeOutException;
import galnevex.net.spectratechlib_api.exceptions.UnauthorizedException;
import galnevex.net.spectratechlib_api.gsdk_services.GSDKServiceInterface;
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionDetails;
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionResponse;
import galnevex.net.spectratechlib_api.services.GSDKReconciliationTransactionDetails;
import galnevex.net.spectratechlib_api.services.UploadDatabaseParams;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Package-private, so only code in this package can call these endpoints; the static post methods
 * work without an instance, while the two Retrofit upload methods need getInstance first.
 */
class WebServiceClass {
    private static final String TAG = "WebServiceClass";
    private Context context;
    /**
     * Created when the class loads and shared by every static post method, so all of them go
     * through the same postData implementation.
     */
    private static final ServicesClass service = new ServicesClass();
    /**
     * Cached instance returned by getInstance; it stays null until a call succeeds while the SDK
     * is ready.
     */
    private static WebServiceClass webServiceClass;

    /**
     * Retrofit proxy built once in the constructor and reused by both upload methods for the life
     * of the cached instance.
     */
    private GSDKServiceInterface gsdkServiceInterface;

    /**
     * Private, so getInstance is the only way to build the instance and the Retrofit client below
     * is set up exactly once per cached instance.
     */
    private WebServiceClass(Context context) {
        this.context = context;

        Gson gson = new GsonBuilder()
                .create();

        // Connect, write and read each allow 60 seconds, so a stalled upload through the returned
        // Call can hang for up to a minute per phase before OkHttp fails it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();


        // Relative paths declared in GSDKServiceInterface resolve against this base URL, and
        // response bodies are turned into objects by the Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gateway.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        gsdkServiceInterface = retrofit.create(GSDKServiceInterface.class);
    }


    /**
     * Readiness is checked on every call, not only the first, so this throws
     * GalnevexSDKInitializationException whenever the SDK is not ready, even after an instance
     * exists. Only the Context from the first successful call is kept; later contexts are ignored.
     */
    public static WebServiceClass getInstance(Context context) {
        if (GalnevexSDK.isReady()) {
            if (webServiceClass == null) {
                webServiceClass = new WebServiceClass(context);
            }

        } else {
            AppLogger.Log("[Path: /WebServiceApi/getInstance(), Line: #" + Utils.getLineNumber() + "]", "GalnevexSDK Not Initialized");
            throw new GalnevexSDKInitializationException("Call GalnevexSDK.initialize() method before WebServiceApi.getInstance() method");
        }
        return webServiceClass;
    }


    /* Method post transaction details into web service for credit/debit card  */
    public static JSONObject postTransactionDetails(CardTransactionDetails data) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();

        param.put("CONTACT_DETAILS", data.getCustomerDetails());

        param.put("MERCHANT_DETAILS", data.getTransactionPingMerchantBuffer());

        param.put("TXN_PING_BUFFER", data.getTransactionPingBuffer());

        param.put("RECEIPT_BUFFER", data.getResponseBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Transaction Buffer: " + data.getTransactionPingBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Transaction PingMerchantBuffer: " + data.getTransactionPingMerchantBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Signature :" + data.getCustomerSignature());
        AppLogger.DataLog("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Contact details :" + data.getCustomerDetails());

        // A missing signature is sent as an empty string. For example, a card transaction with no
        // captured signature produces SIGNATURE="" rather than a null entry.
        if (data.getCustomerSignature() == null) {
            param.put("SIGNATURE", "");
        } else {
            param.put("SIGNATURE", data.getCustomerSignature());
        }

        // Any TimeOutException, UnauthorizedException or DataUnavailableException raised by
        // postData propagates to the caller unchanged.
        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/mPos_Trx_JSON_TEST1", param);
        AppLogger.Log("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Card Transaction Response: " + json);


        // TextUtils.isEmpty is true for both null and zero-length text, so either kind of reply is
        // turned into DataUnavailableException before any JSON parsing.
        if (TextUtils.isEmpty(json)) {
            AppLogger.Log("[Path: /WebServiceClass/postTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Exception: Data empty");
            throw new DataUnavailableException("Empty Data");
        }

        // The JSONObject constructor throws JSONException when the reply is not the text of a JSON
        // object, for example a bare array or an HTML error page.
        return new JSONObject(json);
    }

    /* Method post reconciliation details into web service*/
    public static JSONObject postRecoTransaction(ReconciliationDto reconciliationDto) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();

        param.put("RECON_BUFFER", reconciliationDto.getReconciliationSendBuffer());

        param.put("CONTACT_DETAILS", reconciliationDto.getMerchantInfo());

        AppLogger.DataLog("[Path: /WebServiceClass/postRecoTransaction(), Line: #" + Utils.getLineNumber() + "]", "Reconciliation Buffer: " + reconciliationDto.getReconciliationSendBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postRecoTransaction(), Line: #" + Utils.getLineNumber() + "]", "Reconciliation PingMerchantBuffer: " + reconciliationDto.getMerchantInfo());
        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/mPos_Trx_JSON_Recon", param);
        AppLogger.Log("[Path: /WebServiceClass/postRecoTransaction(), Line: #" + Utils.getLineNumber() + "]", "Reconciliation Response: " + json);

        if (TextUtils.isEmpty(json)) {
            throw new DataUnavailableException("Empty Data");
        }

        return new JSONObject(json);
    }


    /* Method to send login details*/
    public static String postLoginDetails(String merchantId, String merchantPass, String apkVersion, String deviceSerial) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        // The password is replaced by "****" in this log line, while the other three values are
        // written as given.
        AppLogger.DataLog("[Path: /WebServiceClass/postLoginDetails(), Line: #" + Utils.getLineNumber() + "]", "Login Params: " + merchantId + "|" + "****" + "|" + apkVersion + "|" + deviceSerial);
        String json = null;
        HashMap<String, String> param = new HashMap<>();
        param.put("USERID", merchantId);
        param.put("PASSWORD", merchantPass);
        param.put("APKVERSION", apkVersion);
        param.put("IMEINO", deviceSerial);
        // Each catch prints the stack trace and rethrows the same exception object, so callers
        // still see the original type and message.
        try {
            json = service.postData("http://mpos-service.example:2325/WebService1.asmx/MOBILEAPP_LOGIN_SUB", param);
        } catch (DataUnavailableException e) {
            e.printStackTrace();
            throw e;
        } catch (TimeOutException e) {
            e.printStackTrace();
            throw e;
        } catch (UnauthorizedException e) {
            e.printStackTrace();
            throw e;
        }


        // The reply is returned as raw text without JSON parsing, so a non-JSON login answer
        // reaches the caller as is.
        if (TextUtils.isEmpty(json)) {
            throw new DataUnavailableException("Empty Data");
        }

        return json;
    }

    //send status of database sent to server.
    public static String postDbStatusSentToServer(UploadDatabaseParams params) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();
        param.put("USERID", params.getUserId());
        param.put("TERMINALID", params.getTerminalId());
        param.put("FILENAME", params.getTargetFilename());
        param.put("STATUS", params.getStatus());

        AppLogger.DataLog("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" + Utils.getLineNumber() + "]", "UserID: " + params.getUserId());
        AppLogger.DataLog("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" + Utils.getLineNumber() + "]", "Terminal ID: " + params.getTerminalId());
        AppLogger.DataLog("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" + Utils.getLineNumber() + "]", "Filename :" + params.getTargetFilename());
        AppLogger.DataLog("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" + Utils.getLineNumber() + "]", "Status :" + params.getStatus());

        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/DBUPLOADSTATUS", param);

        AppLogger.Log("[Path: /WebServiceClass/postDbStatusSentToServer(), Line: #" + Utils.getLineNumber() + "]", "DB Upload status Response: " + json);

        if (TextUtils.isEmpty(json)) {
            throw new DataUnavailableException("Empty Data");
        }

        return json;
    }

    /* Method post cash transaction details into web service */
    public static JSONObject postCashTransactionDetails(Context context, CashTransationDetailsDto data) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();
        DataBaseAdapter.getInstance(context);

        param.put("CONTACT_DETAILS", data.getCashTransationCustomerDetails());

        // Merchant details come from SharedPreference, not from the DTO, so they reflect whatever
        // merchant buffer was last stored there.
        param.put("MERCHANT_DETAILS", SharedPreference.getMerchatBufferFromCardTrx());

        param.put("TXN_PING_BUFFER", data.getCashTransationBuffer());

        param.put("SIGNATURE", data.getCashSignature());

        // The receipt key carries the same cash buffer as TXN_PING_BUFFER, so both keys hold
        // identical text.
        param.put("RECEIPT_BUFFER", data.getCashTransationBuffer());

        AppLogger.DataLog("[Path: /WebServiceClass/postCashTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash Transaction Buffer" + data.getCashTransationBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postCashTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash Transaction PingMerchantBuffer" + SharedPreference.getMerchatBufferFromCardTrx());
        AppLogger.DataLog("[Path: /WebServiceClass/postCashTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash Signature " + data.getCashSignature());
        AppLogger.DataLog("[Path: /WebServiceClass/postCashTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash Contact details " + data.getCashTransationCustomerDetails());

        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/mPos_Trx_JSON_TEST1", param);

        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "Exception: Data empty");

            throw new DataUnavailableException("Empty Data");
        }

        return new JSONObject(json);
    }

    //To send Cash Drawer Trx.
    public static JSONObject postCashDrawerTransactionDetails(Context context, CashTransationDetailsDto data) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();
        DataBaseAdapter.getInstance(context);

        param.put("CONTACT_DETAILS", "");

        param.put("MERCHANT_DETAILS", "");

        param.put("TXN_PING_BUFFER", data.getCashTransationBuffer());

        param.put("SIGNATURE", "");

        param.put("RECEIPT_BUFFER", "");

        // Unlike most methods here, these two lines log through android.util.Log at error level
        // rather than through AppLogger.
        Log.e(TAG, "Cash Drawer Transaction Buffer" + data.getCashTransationBuffer());
        Log.e(TAG, "Cash Drawer Transaction PingMerchantBuffer");
        // The signature and contact details are logged from the DTO even though the map sends
        // empty strings for both.
        AppLogger.DataLog("[Path: /WebServiceClass/postCashDrawerTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash Drawer  Signature " + data.getCashSignature());
        AppLogger.DataLog("[Path: /WebServiceClass/postCashDrawerTransactionDetails(), Line: #" + Utils.getLineNumber() + "]", "Cash DrawerContact details " + data.getCashTransationCustomerDetails());

        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/mPos_Trx_JSON_TEST1", param);

        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "Exception: Data empty");

            throw new DataUnavailableException("Empty Data");
        }

        return new JSONObject(json);
    }

    //Send raw buffer terminalInfo
    public static JSONObject postRawBuffer(Context context, RawBufferData data) throws TimeOutException, UnauthorizedException, DataUnavailableException, JSONException {
        String json;
        HashMap<String, String> param = new HashMap<>();

        param.put("Buffer", data.getBuffer());

        param.put("APK_version", data.getApkVersion());

        param.put("DateTime", data.getDateTime());

        param.put("Terminal_ID", data.getTerminalId());

        param.put("User_ID", data.getUserId());

        AppLogger.DataLog("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "Raw Buffer: " + data.getBuffer());
        AppLogger.DataLog("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "Date Time: " + data.getDateTime());
        AppLogger.DataLog("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "APK: " + data.getApkVersion());
        AppLogger.DataLog("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "TERMINAL ID: " + data.getTerminalId());
        AppLogger.DataLog("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "User Id: " + data.getUserId());
        json = service.postData("http://mpos-service.example:2325/WebService1.asmx/Send_TRX_Raw_Buffer", param);

        AppLogger.Log("[Path: /WebServiceClass/postRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "Raw Buffer Response: " + json);

        // An empty reply is logged with Log.e and raised as DataUnavailableException, as in the
        // other post methods.
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "Exception: Data empty");

            throw new DataUnavailableException("Empty Data");
        }

        return new JSONObject(json);
    }


    /**
     * The body's toString output is sent as the JSON payload, so its format decides what the
     * server receives. The Call is returned without being run; the caller must execute or enqueue
     * it, and network errors surface there.
     */
    public Call<GSDKCardTransactionResponse> uploadGSDKTransaction(String username, String password, String terminalId, String apkVersion, GSDKCardTransactionDetails body) {
        AppLogger.Log("[Path: /WebServiceApi/uploadRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "-- UPLOAD GSDK CardTransaction Details -- " + body.toString());
        // RequestBody.create(String, MediaType) encodes the text using the charset in the media
        // type, here UTF-8.
        RequestBody requestBody
                = RequestBody.create(body.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        return gsdkServiceInterface.uploadCardTransaction(username, password, terminalId, apkVersion, requestBody);
    }

    /**
     * Same flow as uploadGSDKTransaction but uses the reconciliation endpoint; the reply is still
     * read as GSDKCardTransactionResponse.
     */
    public Call<GSDKCardTransactionResponse> uploadGSDKReconTransaction(String username, String password, String terminalId, String apkVersion, GSDKReconciliationTransactionDetails body) {
        AppLogger.Log("[Path: /WebServiceApi/uploadRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "-- UPLOAD GSDK Reconciliation Details -- " + body.toString());
        RequestBody requestBody
                = RequestBody.create(body.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        return gsdkServiceInterface.uploadReconciliationTransaction(username, password, terminalId, apkVersion, requestBody);
    }
}
