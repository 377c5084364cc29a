/*
 * Wraps the SDK's server traffic: user login, upload of the local database file with a follow-up
 * status report, and upload of card transactions, reconciliations and raw buffers. getInstance
 * hands out one shared instance, and only after GalnevexSDK.isReady() is true; every method then
 * uses that instance's stored context and DataBaseAdapter. A successful LoginTask writes the user
 * and server flags into SharedPreference, and the later upload paths read them back: the DB-upload
 * flag, the GSDK flag, terminal and retailer ids and the POS secret key. The legacy upload methods
 * block and return a boolean. The GSDK methods sign each request with an HMAC, enqueue it through
 * Retrofit and mark the record's ping status in the database when the server confirms it.
 */
package galnevex.net.spectratechlib_api;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import galnevex.net.spectratechlib_api.controller.DataBaseAdapter;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.RawBufferData;
import galnevex.net.spectratechlib_api.dtos.ReconciliationDto;
import galnevex.net.spectratechlib_api.dtos.User;
import galnevex.net.spectratechlib_api.dtos.WebServiceError;
import galnevex.net.spectratechlib_api.exceptions.GalnevexSDKInitializationException;
import galnevex.net.spectratechlib_api.gsdk_services.GSDKServiceInterface;
import galnevex.net.spectratechlib_api.permissions.PermissionResultListener;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.services.CardTransactionCreationData;
import galnevex.net.spectratechlib_api.services.CardTransactionOptionalData;
import galnevex.net.spectratechlib_api.services.CardTransactionPaymentData;
import galnevex.net.spectratechlib_api.services.DatabaseUpload;
import galnevex.net.spectratechlib_api.services.DatabaseUploadProgressListener;
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionDetails;
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionErrorResponse;
import galnevex.net.spectratechlib_api.services.GSDKCardTransactionResponse;
import galnevex.net.spectratechlib_api.services.GSDKReconciliationTransactionDetails;
import galnevex.net.spectratechlib_api.services.SendTransactionDataListener;
import galnevex.net.spectratechlib_api.services.UploadDatabaseParams;
import galnevex.net.spectratechlib_api.services.WebServiceResponse;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.LocalizationUtils;
import galnevex.net.spectratechlib_api.utils.Logger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebServiceApi {
    /**
     * Used as the tag for the Log.e calls; several catch blocks log under the literal "TAG"
     * instead.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Created lazily by getInstance; the context given on that first call is kept for the life of
     * the instance, and contexts passed later are ignored.
     */
    private static WebServiceApi webServiceApi;
    private Context context;
    private GSDKServiceInterface service;

    /**
     * Shared adapter used by the GSDK response callbacks to mark rows uploaded; the legacy upload
     * methods fetch DataBaseAdapter.getInstance(context) again instead of using this field.
     */
    DataBaseAdapter db;

    /**
     * Private, so the only way to get an instance is getInstance, which enforces the SDK-ready
     * check first.
     */
    private WebServiceApi(Context context) {
        this.context = context;

        db = DataBaseAdapter.getInstance(context);
    }

    /**
     * The readiness check runs on every call, before the null test, so no instance is ever created
     * or returned while GalnevexSDK is not ready. Once created, the same object is returned
     * whatever context is passed.
     */
    public static WebServiceApi getInstance(Context context) {
        if (!GalnevexSDK.isReady()) {
            AppLogger.Log("[Path: /WebServiceApi/getInstance(), Line: #" + Utils.getLineNumber() + "]", "GalnevexSDK Not Initialized");
            throw new GalnevexSDKInitializationException("Call GalnevexSDK.initialize() method before WebServiceApi.getInstance() method");
        }

        if (webServiceApi == null) {
            webServiceApi = new WebServiceApi(context);
        }
        return webServiceApi;
    }

    /**
     * Login is gated on a runtime permission check; LoginTask only starts from the permission
     * callback, so credentials are never sent before the three listed permissions are resolved.
     */
    public void login(final String userId, final String password, final WebServiceResponse<User> listener) {
        // Request code handed to the permission builder and compared in the callback, so a result
        // carrying a different code is reported as denied.
        final int code = 100;
        new galnevex.net.spectratechlib_api.permissions.RuntimePermission.PermissionBuilder().withContext(context)
                .addListener(new PermissionResultListener() {
                    @Override
                    public void onPermissionResultObtained(int requestCode, int resultCode) {
                        // Both the code match and ALL_PERMISSION_GRANTED are required; any other
                        // result code is passed to onError as the detailed error code under
                        // PERMISSION_DENIED.
                        if (requestCode == code && resultCode == Permissions.ALL_PERMISSION_GRANTED) {
                            new LoginTask(listener, userId, password).execute();
                        } else {
                            AppLogger.Log("[Path: /WebServiceApi/login(), Line: #" + Utils.getLineNumber() + "]", "Permission Denied");
                            listener.onError(setErrorObject(WebServiceError.PERMISSION_DENIED, resultCode, "Permission Denied"));
                        }
                    }
                })
                .addPermissionList(
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                )
                .addRequestCode(code)
                .check();
    }

    //For manual upload database
    public void databaseFileUpload(final SendTransactionDataListener sendTransactionDataListener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Manual and automatic upload pass the same name to uploadFileToFtpServer;
                    // here a progress listener is supplied, unlike the automatic path.
                    DatabaseUpload.getInstance(context).uploadFileToFtpServer("Mpos_Database", new DatabaseUpload.DatabaseUploadListener() {
                        @Override
                        public void onDatabaseUploadCompleted(boolean isSuccess) {
                            AppLogger.Log("[Path: /WebServiceApi/databaseFileUpload(), Line: #" + Utils.getLineNumber() + "]", "Manual Database upload SUCCESS: " + isSuccess);

                            Log.e(TAG, "Manual upload database isSuccess: " + isSuccess);
                            Log.e(TAG, "Manual upload database COMPLETED");
                            if (isSuccess) {
                                if (sendTransactionDataListener != null) {
                                    sendTransactionDataListener.onSuccess();
                                }
                            } else {
                                if (sendTransactionDataListener != null) {
                                    sendTransactionDataListener.onFailed();
                                }
                            }
                        }
                    }, new DatabaseUploadProgressListener() {
                        @Override
                        public void onDataTransfered(int value) {
                            // Progress values are forwarded unchanged; the method does no scaling
                            // or range checking.
                            if (sendTransactionDataListener != null) {
                                sendTransactionDataListener.onProgress(value);
                            }

                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (sendTransactionDataListener != null) {
                        sendTransactionDataListener.onFailed();
                    }
                }
            }
        };
        thread.start();
    }

    //For Auto upload database with ping value
    public void autoDatabaseFileUpload(final WebServiceResponse<Boolean> listener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The flag is the isUploadDB value stored by LoginTask, so before any
                    // successful login it holds whatever SharedPreference defaults to.
                    final String dbUploadPingFromServer = SharedPreference.isUploadDb();
                    Logger.e("TAG", "dbUploadPingFromServer :" + dbUploadPingFromServer);
                    AppLogger.Log("[Path: /WebServiceApi/autoDatabaseFileUpload(), Line: #" + Utils.getLineNumber() + "]", "Auto Database upload: Flag = " + dbUploadPingFromServer);
                    // Compared ignoring case, so "1" is the only value that triggers an upload; a
                    // null flag would throw inside the try and surface as RUNTIME_ERROR.
                    if (dbUploadPingFromServer.equalsIgnoreCase("1")) {
                        // Kept in a final local because the completion callback reads
                        // getFTPTargetFilename() from this same instance after the upload ends.
                        final DatabaseUpload databaseUpload = DatabaseUpload.getInstance(context);
                        databaseUpload.uploadFileToFtpServer("Mpos_Database", new DatabaseUpload.DatabaseUploadListener() {
                            @Override
                            public void onDatabaseUploadCompleted(boolean isSuccess) {
                                AppLogger.Log("[Path: /WebServiceApi/autoDatabaseFileUpload(), Line: #" + Utils.getLineNumber() + "]", "Auto Database upload SUCCESS: " + isSuccess);
                                if (isSuccess) {
                                    // User and terminal ids come from the stored user details
                                    // written at login, so this path depends on a prior successful
                                    // login.
                                    UploadDatabaseParams params = new UploadDatabaseParams();
                                    params.setUserId(SharedPreference.getUserDetails().getUserId());
                                    params.setTerminalId(SharedPreference.getUserDetails().getTerminalId());
                                    params.setTargetFilename(databaseUpload.getFTPTargetFilename());
                                    // Status is sent as the fixed text "0" for every successful
                                    // automatic upload.
                                    params.setStatus("0");

                                    // The status report's result, not the file upload's, is what
                                    // reaches the listener, through onExecuting, then onResponse
                                    // or onError.
                                    new DatabaseUploadStatusUpdateTask(listener, params).execute();
                                }
                            }
                        }, null);
                    } else {
                        Logger.e("TAG", "No ping to  uploading db file to server ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(setErrorObject(WebServiceError.RUNTIME_ERROR, 0, e.getMessage()));
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the error object passed to listeners; the detailed code is 0 on every path except a
     * permission denial, where it carries the permission result code.
     */
    private WebServiceError setErrorObject(int errorCode, int detailedErrorCode, String message) {
        WebServiceError error = new WebServiceError();
        error.setErrorCode(errorCode);
        error.setErrorMessage(message);
        error.setDetailedErrorCode(detailedErrorCode);
        return error;
    }

    /**
     * Posts one card transaction synchronously on the caller's thread and returns true only when
     * the reply's status key equals "OK", ignoring case. On that path the in-memory record and its
     * database row, matched by RRN, are both marked uploaded. Any exception, including a missing
     * status key or a failed post, is logged and gives false with nothing marked.
     */
    public boolean uploadCardTransaction(CardTransactionDetails transactionData) {

        try {
            AppLogger.Log("[Path: /WebServiceApi/uploadCardTransaction(), Line: #" + Utils.getLineNumber() + "]", "-- UPLOAD CARD TRANSACTION -- ");
            JSONObject result = WebServiceClass.postTransactionDetails(transactionData);
            // getString throws JSONException when the key is absent; the catch below turns that
            // into a false return.
            String status = result.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            if (status.equalsIgnoreCase("OK")) {
                Log.e(TAG, "Sent successfully");

                // Setting the object's status as well as the row keeps a caller that still holds
                // this object in step with the database.
                transactionData.setPingUploadStatus(1);
                //update ping status
                DataBaseAdapter.getInstance(context).updateCardTrxPingToSuccessStatus(transactionData.getRRN());
                return true;
            }
        } catch (Exception ex) {
            Log.e("TAG", "Card Exception: " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same flow as uploadCardTransaction for a reconciliation record, except the database row is
     * matched by the record's _id instead of an RRN.
     */
    public boolean uploadReconciliationTransation(ReconciliationDto dto) {
        try {
            AppLogger.Log("[Path: /WebServiceApi/uploadReconciliationTransation(), Line: #" + Utils.getLineNumber() + "]", "-- UPLOAD RECONCILIATION TRANSACTION -- ");
            JSONObject jSONObject;
            jSONObject = WebServiceClass.postRecoTransaction(dto);
            String status = jSONObject.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            // Any status other than "OK" falls through to false without touching the record or the
            // database.
            if (status.equalsIgnoreCase("OK")) {
                //update ping status
                dto.setReconciliationPingStatus(1);
                DataBaseAdapter.getInstance(context).updateReconTrxPingToSuccessStatus(dto.get_id());

                return true;
            }
        } catch (Exception ex) {
            Log.e("TAG", "Recon Exception: " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Same flow as uploadCardTransaction for a raw buffer; the post also takes the context, and
     * the database row is matched by the record's date-time value.
     */
    public boolean uploadRawBuffer(RawBufferData dto) {

        try {
            AppLogger.Log("[Path: /WebServiceApi/uploadRawBuffer(), Line: #" + Utils.getLineNumber() + "]", "-- UPLOAD RAW BUFFER -- ");
            JSONObject result = WebServiceClass.postRawBuffer(context, dto);
            String status = result.getString("GEIDEAMPOS");
            Log.e(TAG, "Working");
            if (status.equalsIgnoreCase("OK")) {
                Log.e(TAG, "Sent successfully");

                dto.setUploadStatus(1);
                //update ping status
                DataBaseAdapter.getInstance(context).updateRawBufferPingToSuccessStatus(dto.getDateTime());
                return true;
            }
        } catch (Exception ex) {
            Log.e("TAG", "Raw buffer Exception: " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sends card transactions to the GSDK endpoint, and only when the stored isGDSK flag equals
     * "1", ignoring case. Each record whose GSDK ping status is 0 is signed and enqueued; the
     * method returns before any response arrives, and the callbacks mark records later. Each
     * record has its own try, so one record throwing does not stop the rest of the list.
     */
    public void uploadGsdkTrnx(List<CardTransactionDetails> transactionList) {
        AppLogger.Log("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "-- INITIATED UPLOAD GSDK TRANSACTION -- ");
        // The flag is the isGDSK value saved by LoginTask; a null value would throw before the
        // loop and escape this method, because the checks per record are inside the loop.
        String isGDSK = SharedPreference.getIsGDSK();
        AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "IsGSDK: " + isGDSK);
        if (isGDSK.equalsIgnoreCase("1")) {
            for (final CardTransactionDetails cardTransactionDetails : transactionList) {
                try {
                    // Missing ids are written back into the record itself. This must happen before
                    // createJsonDataObject, which calls trim() on both ids and would throw on
                    // null.
                    if (cardTransactionDetails.getGsdkTid() == null || cardTransactionDetails.getGsdkTid().isEmpty()) {
                        cardTransactionDetails.setGsdkTid(SharedPreference.getTerminalId16());
                    }
                    if (cardTransactionDetails.getGsdkMid() == null || cardTransactionDetails.getGsdkMid().isEmpty()) {
                        cardTransactionDetails.setGsdkMid(SharedPreference.getRetailerId());
                    }
                    String TID = cardTransactionDetails.getGsdkTid().trim();
                    String MID = cardTransactionDetails.getGsdkMid().trim();
                    // Secret key saved from the login response; it is the HMAC key for every
                    // record in this call.
                    String secretKey = SharedPreference.getPosSecretKey();

                    AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "TID: " + TID);
                    AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "MID: " + MID);

                    // Records already marked uploaded (status not 0) are skipped, though their TID
                    // and MID have still been filled in above.
                    if (cardTransactionDetails.getGsdkPingUploadedStatus() == 0) {
                        GSDKCardTransactionDetails requestBody = createJsonDataObject(cardTransactionDetails);
                        // The signed text is TID, MID and requestBody.toString() joined with no
                        // separator, encoded with the platform default charset. The signature
                        // therefore follows whatever GSDKCardTransactionDetails.toString()
                        // produces, and any change there changes every signature.
                        byte[] byteBuffer = (TID.trim() + MID.trim() + requestBody.toString()).getBytes();
                        String hmac = createHmac("HmacSHA256", secretKey.getBytes(), byteBuffer);
                        // Base64.DEFAULT ends its output with a newline: a 32-byte HmacSHA256
                        // result becomes 44 characters plus "\n", and this strips it so the value
                        // can be sent as text.
                        hmac = hmac.replace("\n", "");
                        AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "Hmac: " + hmac);
                        // The algorithm name is sent alongside the signature, and the ids are
                        // trimmed again here even though TID and MID are already trimmed.
                        WebServiceClass.getInstance(context).uploadGSDKTransaction(TID.trim(), MID.trim(), "HmacSHA256", hmac.trim(), requestBody)
                                .enqueue(new Callback<GSDKCardTransactionResponse>() {
                                    @Override
                                    public void onResponse(Call<GSDKCardTransactionResponse> call, Response<GSDKCardTransactionResponse> response) {
                                        AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD TRANSACTION RESPONSE CODE: " + response.code());
                                        // Only an HTTP success with body status "OK", ignoring
                                        // case, marks the record; a null body throws and is
                                        // caught, leaving the record unmarked.
                                        if (response.isSuccessful()) {
                                            try {
                                                GSDKCardTransactionResponse gsdkCardTransactionResponse = response.body();
                                                AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD TRANSACTION RESPONSE: " + gsdkCardTransactionResponse.getStatus());
                                                if (gsdkCardTransactionResponse.getStatus().equalsIgnoreCase("OK")) {
                                                    //update ping status
                                                    cardTransactionDetails.setGsdkPingUploadedStatus(1);//Ping success
                                                    // The database row is matched by RRN, the same key
                                                    // the legacy card upload uses.
                                                    db.updateCardTrxGSDKPingToSuccessStatus(cardTransactionDetails.getRRN());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A non-success reply is parsed from its error body.
                                            // If its status is "fail" and its code is one of the
                                            // three already-exists codes, the record is marked
                                            // uploaded exactly as for an OK reply; any other code
                                            // leaves it at 0.
                                            try {
                                                Gson gson = new Gson();
                                                // The error body is read once with string(); it is
                                                // parsed with Gson into the error response type.
                                                GSDKCardTransactionErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), GSDKCardTransactionErrorResponse.class);
                                                AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD TRANSACTION RESPONSE FAILED CODE: " + errorResponse.getCode());
                                                if ((errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("TX_ALREADY_EXISTS")) ||
                                                        (errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("MERCHANT_PAYMENT_WITH_TRANSACTION_NUMBER_ALREADY_EXISTS")) ||
                                                        (errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("MERCHANT_PAYMENT_WITH_ORDER_ID_ALREADY_EXISTS"))
                                                ) {
                                                    //update ping status
                                                    cardTransactionDetails.setGsdkPingUploadedStatus(1);//Ping success
                                                    db.updateCardTrxGSDKPingToSuccessStatus(cardTransactionDetails.getRRN());
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                    }

                                    // Transport failures are ignored, so the record and its row
                                    // keep ping status 0.
                                    @Override
                                    public void onFailure(Call<GSDKCardTransactionResponse> call, Throwable t) {

                                    }
                                });
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends reconciliation records to the GSDK endpoint with the same fill, sign and enqueue
     * pattern as uploadGsdkTrnx. This method does not check the isGDSK flag; every listed record
     * with GSDK ping status 0 is sent.
     */
    public void uploadGsdkRecon(List<ReconciliationDto> reconciliationList) {
        AppLogger.Log("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "-- INITIATED UPLOAD GSDK RECONCILIATION -- ");
        for (final ReconciliationDto reconciliationDto : reconciliationList) {
            try {
                // Ids are filled into the record itself, which matters because
                // createReconJsonDataObject reads them straight from the record.
                if (reconciliationDto.getTerminalId() == null || reconciliationDto.getTerminalId().isEmpty()) {
                    reconciliationDto.setTerminalId(SharedPreference.getTerminalId16());
                }
                if (reconciliationDto.getMerchantId() == null || reconciliationDto.getMerchantId().isEmpty()) {
                    reconciliationDto.setMerchantId(SharedPreference.getRetailerId());
                }
                String TID = reconciliationDto.getTerminalId().trim();
                String MID = reconciliationDto.getMerchantId().trim();
                String secretKey = SharedPreference.getPosSecretKey();

                AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "TID: " + TID);
                AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "MID: " + MID);

                if (reconciliationDto.getGsdkReconciliationPingUploadStatus() == 0) {//Ping status - not uploaded

                    // The body is built from the record after the id fallbacks above, so it
                    // carries the same terminal and merchant the signature prefix uses.
                    GSDKReconciliationTransactionDetails requestBody = createReconJsonDataObject(reconciliationDto);
                    byte[] byteBuffer = (TID.trim() + MID.trim() + requestBody.toString()).getBytes();
                    // Signed the same way as card transactions: HmacSHA256 over TID, MID and the
                    // body's toString(), then stripped of the Base64 newline below.
                    String hmac = createHmac("HmacSHA256", secretKey.getBytes(), byteBuffer);
                    hmac = hmac.replace("\n", "");

                    AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "Hmac: " + hmac);
                    AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "JSON DATA: " + requestBody.toString());

                    // Enqueued through the recon variant of the Retrofit call, which takes the
                    // same header-style arguments as the transaction upload.
                    WebServiceClass.getInstance(context).uploadGSDKReconTransaction(TID.trim(), MID.trim(), "HmacSHA256", hmac.trim(), requestBody)
                            .enqueue(new Callback<GSDKCardTransactionResponse>() {
                                @Override
                                public void onResponse(Call<GSDKCardTransactionResponse> call, Response<GSDKCardTransactionResponse> response) {
                                    AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD RECONCILIATION RESPONSE CODE: " + response.code());
                                    if (response.isSuccessful()) {
                                        try {
                                            GSDKCardTransactionResponse transactionResponse = response.body();
                                            AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkRecon(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD RECONCILIATION RESPONSE: " + transactionResponse.getStatus());
                                            // Only the database row, matched by _id, is marked
                                            // here; unlike the card path, the record object's own
                                            // ping status field is left unchanged.
                                            if (transactionResponse.getStatus().equalsIgnoreCase("OK")) {
                                                //update ping status
                                                db.updateReconTrxGSDKPingToSuccessStatus(reconciliationDto.get_id());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            Gson gson = new Gson();
                                            // Same already-exists handling as the card upload:
                                            // those three codes with status "fail" count as
                                            // uploaded, and every other failure leaves the row at
                                            // 0.
                                            GSDKCardTransactionErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), GSDKCardTransactionErrorResponse.class);
                                            AppLogger.DataLog("[Path: /WebServiceApi/uploadGsdkTrnx(), Line: #" + Utils.getLineNumber() + "]", "GSDK UPLOAD RECONCILIATION RESPONSE FAILED CODE: " + errorResponse.getCode());
                                            if ((errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("TX_ALREADY_EXISTS")) ||
                                                    (errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("MERCHANT_PAYMENT_WITH_TRANSACTION_NUMBER_ALREADY_EXISTS")) ||
                                                    (errorResponse.getStatus().equalsIgnoreCase("fail") && errorResponse.getCode().equals("MERCHANT_PAYMENT_WITH_ORDER_ID_ALREADY_EXISTS"))
                                            ) {
                                                //update ping status
                                                db.updateReconTrxGSDKPingToSuccessStatus(reconciliationDto.get_id());
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<GSDKCardTransactionResponse> call, Throwable t) {
                                }
                            });

                }


            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reports a finished automatic database upload to the server and maps the reply onto the
     * listener. It is an inner class so onPostExecute can reach setErrorObject; the listener may
     * be null, and each callback is guarded.
     */
    public class DatabaseUploadStatusUpdateTask extends AsyncTask<String, String, String> {
        private UploadDatabaseParams uploadDatabaseParams;
        WebServiceResponse<Boolean> listener;

        public DatabaseUploadStatusUpdateTask(WebServiceResponse<Boolean> listener, UploadDatabaseParams uploadDatabaseParams) {
            this.listener = listener;
            this.uploadDatabaseParams = uploadDatabaseParams;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onExecuting();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the post throws, which onPostExecute reports as
            // ERROR_NO_SERVER_RESPONSE.
            String response = null;
            try {
                response = WebServiceClass.postDbStatusSentToServer(uploadDatabaseParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                AppLogger.Log("[Path: /WebServiceApi/DatabaseUploadStatusUpdateTask, Line: #" + Utils.getLineNumber() + "]", "Auto Database status update Response: " + response);
                // A reply equal to the text "java.net.UnknownHostException" is treated as a lookup
                // failure and reported as limited network rather than parsed as JSON.
                if (response != null && response.equals("java.net.UnknownHostException")) {
                    if (listener != null) {
                        listener.onError(setErrorObject(WebServiceError.ERROR_LIMITED_NETWORK, 0, "Limited Network"));
                    }
                    return;
                } else if (response != null && response.length() > 0) {
                    JSONObject jSONObject = new JSONObject(response);
                    // A missing status key throws JSONException, which the catch below reports as
                    // RUNTIME_ERROR with the exception message.
                    String status = jSONObject.getString("GEIDEAMPOS");
                    if (listener != null) {
                        // Boolean.parseBoolean returns true only for "true" in any case: a status
                        // of "True" gives true, while "OK" or "1" give false.
                        listener.onResponse(Boolean.parseBoolean(status.toLowerCase()));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(setErrorObject(WebServiceError.ERROR_NO_SERVER_RESPONSE, 0, "Null server response"));
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(setErrorObject(WebServiceError.RUNTIME_ERROR, 0, e.getMessage()));
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the login request in the background, then in onPostExecute parses the reply, stores
     * the user and server settings and reports to the listener. Nothing is stored unless the reply
     * has Success true and every expected key is present.
     */
    public class LoginTask extends AsyncTask<String, String, String> {
        private WebServiceResponse<User> listener;
        private String userName;
        private String password;

        public LoginTask(WebServiceResponse<User> listener, String username, String password) {
            this.userName = username;
            this.password = password;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onExecuting();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;
            try {
                LocalizationUtils localizationUtils = new LocalizationUtils(context);
                // The version sent is the appVersion string resource passed through
                // LocalizationUtils, and the device IMEI from Utils is sent with it.
                String appVersion = localizationUtils.convertArabicTextToEnglish(context.getResources().getString(R.string.appVersion));
                response = WebServiceClass.postLoginDetails(userName, password, appVersion, Utils.getDeviceIMEINumber(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // Same text check as the database status task: this exact exception name means
                // limited network, not a server reply.
                if (response != null && response.equals("java.net.UnknownHostException")) {
                    if (listener != null) {
                        listener.onError(setErrorObject(WebServiceError.ERROR_LIMITED_NETWORK, 0, "Limited Network"));
                    }
                    return;
                } else if (response != null && response.length() > 0) {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws JSONException if Success is missing or not boolean, which
                    // ends in the Server Error branch of the catch.
                    boolean success = object.getBoolean("Success");
                    if (success) {
                        // Each key is read with getString, so a single missing key throws before
                        // anything is stored, and the whole login is reported as Server Error. The
                        // indices used below depend on this order: 13 is the force-TMS flag, 16
                        // the DB upload flag, 17 to 20 the GSDK values.
                        String[] loginDetails = {//order important
                                object.getString("name"),
                                object.getString("address"),
                                object.getString("phoneNumber"),
                                object.getString("terminalId"),
                                object.getString("userStatus"),
                                object.getString("userPhone"),
                                object.getString("userEmail"),
                                object.getString("autoReconciliationTime"),
                                object.getString("govTax"),
                                object.getString("serviceCharge"),
                                object.getString("merchantName"),
                                object.getString("tmsVersion"),
                                object.getString("ftpDownloadDateTime"),
                                object.getString("isForceTMSDownloadRequired").toLowerCase(),
                                object.getString("PerTrxLimit"),
                                object.getString("PerdayTrxLimit"),
                                object.getString("isUploadDB"),
                                object.getString("Terminal16"),
                                object.getString("Retailer"),
                                object.getString("isGDSK"),
                                object.getString("SecretKey")
                        };

                        // Normalises the force-TMS flag to exactly "true" or "false". It was
                        // lowercased when read, so "TRUE" stays true, while "yes" or "1" become
                        // "false".
                        if (loginDetails[13] == null || !loginDetails[13].equals("true")) {
                            loginDetails[13] = "false";
                        }

                        // Only some fields go into User; the reconciliation time, limits, TMS
                        // date, DB flag and GSDK values are stored separately in SharedPreference
                        // below.
                        User user = new User();
                        user.setUserId(userName);
                        user.setUserName(loginDetails[0]);
                        user.setAdddress(loginDetails[1]);
                        user.setMerchantName(loginDetails[10]);
                        user.setPhoneNumber(loginDetails[2]);
                        user.setTerminalId(loginDetails[3]);
                        user.setUserEmail(loginDetails[6]);
                        user.setUserPhone(loginDetails[5]);
                        user.setUserStatus(loginDetails[4]);
                        user.setGovtTax(loginDetails[8]);
                        user.setServiceCharge(loginDetails[9]);
                        user.setCurrentTMSVersion(loginDetails[11]);

                        // Saved first because the logger setup below reads the terminal id back
                        // from the stored user details.
                        SharedPreference.setUserDetails(user);
                        // The old period is read before it is overwritten so a change can be
                        // detected. If the stored value changes from "0" to B, the previous time
                        // becomes B; if it changes from A to B, it becomes A; if nothing changes,
                        // the previous time is left alone.
                        String prevAutoReconciliationPeriod = SharedPreference.getAutoReconciliationDateTime().trim();
                        SharedPreference.setAutoReconciliationDateTime(loginDetails[7]);
                        if (!prevAutoReconciliationPeriod.equals(SharedPreference.getAutoReconciliationDateTime())) {
                            if (prevAutoReconciliationPeriod.equals("0")) {
                                SharedPreference.setPreviousAutoReconTime(SharedPreference.getAutoReconciliationDateTime());
                            } else {
                                SharedPreference.setPreviousAutoReconTime(prevAutoReconciliationPeriod);
                            }
                        }
                        SharedPreference.setIsForceTmsUpdate(Boolean.parseBoolean(loginDetails[13]));
                        // This is the flag autoDatabaseFileUpload checks for "1".
                        SharedPreference.setIsUploadDb(loginDetails[16]); //new DB upload ping from server

                        // Both limits go through Utils.doNumericSafety with fallback "0" before
                        // Long.parseLong, index 15 being the daily limit and 14 the
                        // per-transaction limit.
                        SharedPreference.setPerDayTransactionLimit(Long.parseLong(Utils.doNumericSafety(loginDetails[15].trim(), "0")));
                        SharedPreference.setPerTransactionLimit(Long.parseLong(Utils.doNumericSafety(loginDetails[14].trim(), "0")));
                        SharedPreference.setTmsDownloadDateTime(loginDetails[12]);
                        // These four values feed the GSDK uploads: the terminal and retailer ids
                        // are the fallback TID and MID, the flag gates uploadGsdkTrnx, and the
                        // secret key is the HMAC key.
                        SharedPreference.setTerminalId16(loginDetails[17]);
                        SharedPreference.setRetailerId(loginDetails[18]);
                        SharedPreference.setIsGDSK(loginDetails[19]);
                        SharedPreference.setPosSecretKey(loginDetails[20]);
                        // Both flags are set to true on every successful login, whatever their
                        // earlier values.
                        SharedPreference.setIsLoginSuccess(true);
                        SharedPreference.setIsReconPendingForTmsUpdate(true);

                        // Logging starts only after a successful login, tagged with the stored
                        // terminal id and the SDK version string resource.
                        AppLogger.get().setIdentifier(SharedPreference.getUserDetails().getTerminalId());
                        AppLogger.get().setVersion(context.getString(R.string.sdk_version));
                        AppLogger.get().startLogging();

                        AppLogger.Log("[Path: /WebServiceApi/LoginTask/onPostExecute(), Line: #" + Utils.getLineNumber() + "]", "********************************* LOGIN SUCCESSFUL *********************************");

                        if (listener != null) {
                            listener.onResponse(user);
                        }
                    } else {
                        // Maps the server's errorCode: empty or "0" means invalid credentials, "1"
                        // inactive user, "2" old APK version. Any other code, for example "3",
                        // gets no listener callback and is only logged below. A missing key throws
                        // and is reported as Server Error.
                        String errorCode = object.getString("errorCode");
                        if (errorCode == null || errorCode.equals("") || errorCode.equals("0")) {
                            if (listener != null) {
                                listener.onError(setErrorObject(WebServiceError.ERROR_INVALID_USER_CREDENTIAL, 0, "Invalid login"));
                            }
                        } else if (errorCode.equals("1")) {
                            if (listener != null) {
                                listener.onError(setErrorObject(WebServiceError.ERROR_USER_NOT_ACTIVE, 0, "User Not Active"));
                            }
                        } else if (errorCode.equals("2")) {
                            if (listener != null) {
                                listener.onError(setErrorObject(WebServiceError.ERROR_OLD_APK_VERSION, 0, "APK Version Error"));
                            }
                        }

                        AppLogger.Log("[Path: /WebServiceApi/LoginTask/onPostExecute(), Line: #" + Utils.getLineNumber() + "]", "Login Error code: " + errorCode);
                    }
                } else {
                    // A null or empty reply, for example after the post threw, is reported as
                    // ERROR_NO_SERVER_RESPONSE.
                    if (listener != null) {
                        listener.onError(setErrorObject(WebServiceError.ERROR_NO_SERVER_RESPONSE, 0, "Server Error"));
                    }
                }
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onError(setErrorObject(WebServiceError.ERROR_NO_SERVER_RESPONSE, 0, "Server Error"));
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the GSDK request body from a stored card transaction: creation data, payment data and
     * optional EMV-style fields. Amount, card and id fields are copied as stored; the currency is
     * the fixed code "SAR" and the channel the fixed text "TERMINAL". The TID and MID must already
     * be non-null, which uploadGsdkTrnx ensures by filling them first.
     */
    private GSDKCardTransactionDetails createJsonDataObject(CardTransactionDetails transaction) {
        String cardProdName = "";

        // The alternate card product name is sent Base64-encoded in the platform charset with
        // Base64.DEFAULT, so its value ends in a newline; when the name is absent or empty, an
        // empty string is sent.
        if (transaction.getCardProductNameArb() != null && !transaction.getCardProductNameArb().equals("")) {
            cardProdName = Base64.encodeToString(transaction.getCardProductNameArb().toString().getBytes(), Base64.DEFAULT);
        }

        String reconID = "";
        // A missing or empty reconciliation id is replaced by a fixed literal, so the body always
        // carries a non-empty value.
        if (transaction.getReconciliationId() != null && !transaction.getReconciliationId().equals("")) {
            reconID = transaction.getReconciliationId();
        } else {
            reconID = "123456";
        }

        // The RRN goes through Utils.getRRNFromDB and the request time through Utils.formatUTC
        // with pattern yyyyMMddHHmmss, each used twice: in creation data and in payment data. The
        // label name also fills two optional fields.
        GSDKCardTransactionDetails details = new GSDKCardTransactionDetails(
                new CardTransactionCreationData(
                        transaction.getTransactionAmount(),
                        "SAR",
                        transaction.getGsdkTid().trim(),
                        transaction.getGsdkMid().trim(),
                        Utils.getRRNFromDB(transaction.getRRN()),
                        Utils.formatUTC("yyyyMMddHHmmss", transaction.getTransactionRequestDate_Time_For_Dispaly())
                ),
                new CardTransactionPaymentData(
                        transaction.getCardNumber(),
                        "TERMINAL",
                        reconID,
                        Utils.getRRNFromDB(transaction.getRRN()),
                        transaction.getAuthResponse(),
                        transaction.getResponseCode(),
                        Utils.formatUTC("yyyyMMddHHmmss", transaction.getTransactionRequestDate_Time_For_Dispaly()),
                        Utils.formatUTC("yyyyMMddHHmmss", transaction.getTransactionResponseDate_Time()),
                        new CardTransactionOptionalData(
                                transaction.getSTAN(),
                                transaction.getLabelName(),
                                transaction.getLabelName(),
                                cardProdName,
                                transaction.getExpiryDate(),
                                transaction.getPOSEntryMode(),
                                transaction.getAID(),
                                transaction.getTVR(),
                                transaction.getTSI(),
                                transaction.getCryptResult(),
                                transaction.getCVR(),
                                transaction.getApplicationCrypt(),
                                transaction.getVerificationMethod()
                        )
                )
        );

        return details;
    }

    /**
     * Computes a MAC with the named JCA algorithm over the whole buffer and returns it
     * Base64-encoded with Base64.DEFAULT, including the trailing newline that both callers remove.
     * Both callers pass "HmacSHA256", giving 32 MAC bytes and 44 Base64 characters.
     */
    private String createHmac(String algorithm, byte[] hmacKey, byte[] byteBuffer) {
        Mac mac = null;
        byte[] macText = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(hmacKey, algorithm);
            mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        macText = mac.doFinal(byteBuffer);
        return Base64.encodeToString(macText, Base64.DEFAULT);
    }

    /**
     * Builds the GSDK reconciliation body from the reconciliation id, passed twice, the terminal
     * and merchant ids already filled by uploadGsdkRecon, and a time formatted by Utils.formatUTC
     * with pattern yyyyMMddHHmmss.
     */
    private GSDKReconciliationTransactionDetails createReconJsonDataObject(ReconciliationDto reconciliationDto) {
        String reconTime = "";
        if (reconciliationDto.getReconciliationTime() != null && !reconciliationDto.getReconciliationTime().equals("")) {
            reconTime = reconciliationDto.getReconciliationTime();
        } else {
            // With no stored time, the device's current time is formatted with the same pattern
            // the formatUTC call below uses; Locale.ENGLISH keeps ASCII digits whatever the device
            // locale.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            String dateTime = sfd.format(new Date());
            reconTime = dateTime;
        }

        String reconID = "";
        // Uses the same fixed fallback id as the card body when the record has none.
        if (reconciliationDto.getReconciliationId() != null && !reconciliationDto.getReconciliationId().equals("")) {
            reconID = reconciliationDto.getReconciliationId();
        } else {
            reconID = "123456";
        }
        GSDKReconciliationTransactionDetails details = new GSDKReconciliationTransactionDetails(
                reconID,
                reconID,
                reconciliationDto.getTerminalId(),
                reconciliationDto.getMerchantId(),
                Utils.formatUTC("yyyyMMddHHmmss", reconTime)
        );

        return details;
    }
}
