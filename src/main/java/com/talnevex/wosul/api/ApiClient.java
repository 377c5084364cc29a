/*
 * Builds one shared Retrofit service over an OkHttpClient that keeps cookies per host in memory.
 * Static wrappers return an unexecuted Call for each server endpoint. Most wrappers take a raw
 * token and prepend "Bearer " before passing it on; the offices list, login and the two image
 * uploads take none. The base URL comes from AppController when the class is first initialised and
 * again whenever refreshApiClient rebuilds the service, so after changing the URL a caller must
 * refresh before making new calls. Each Call is executed or enqueued once, and enqueued callbacks
 * run on the main thread.
 */
package com.talnevex.wosul.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnevex.wosul.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String TAG = "--Wosul-- " + ApiClient.class.getSimpleName();

    /**
     * Shared by the single client, so cookies set by any response go with later requests to the
     * same host. The store lives in memory only and starts empty each time the process starts.
     */
    public static CookieJar cookieJar = new CookieJar() {
        // Keyed by host alone, so path and domain attributes play no part: every request to a host
        // gets all the cookies last stored for it.
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override   //The saveFromResponse() method is called after receiving a response from the server. It receives the URL and a list of cookies from the response and saves them in the cookieStore HashMap
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // put replaces the host's whole list rather than merging, so a response that sets one
            // cookie drops any others saved earlier for that host. Synchronized because OkHttp may
            // call the jar from several threads at once.
            cookieStore.put(url.host(), list);
        }

        @Override   //The loadForRequest() method is called before sending a request to the server. It receives the URL and returns a list of cookies associated with that URL
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            // A host with nothing stored gets an empty list rather than null; stored cookies are
            // returned without any expiry check.
            return cookies != null ? cookies : new ArrayList<>();

        }
    };
    /*The CookieJar is passed to the OkHttpClient when building the instance using Builder::cookieJar method. This allows the OkHttpClient to use our custom cookie management mechanism to handle cookies automatically during network requests.*/

    static OkHttpClient client = new OkHttpClient.Builder().
            connectTimeout(40000, TimeUnit.MILLISECONDS).
            writeTimeout(40000, TimeUnit.MILLISECONDS).
            readTimeout(40000, TimeUnit.MILLISECONDS)
            .cookieJar(cookieJar)
            .build();

    /**
     * Static fields initialise top to bottom, so client must be declared above this line:
     * getClient reads it here, and a still-null client would make Retrofit's builder throw. The
     * client waits up to 40000 ms (40 seconds) each to connect, write and read. The AppController
     * base URL must be available, and must end in "/" as Retrofit requires, the first time
     * ApiClient is touched.
     */
    static ApiInterface apiService = getClient().create(ApiInterface.class);

    /**
     * serializeNulls writes null fields in request bodies as JSON null instead of leaving them
     * out. These two initialisers run after apiService, so they replace the Gson and Retrofit that
     * getClient stored. apiService keeps the instance it was built from, with the main-thread
     * callback executor, and the retrofit field holds this one until refreshApiClient runs.
     */
    static Gson gson = new GsonBuilder().serializeNulls().create();
    static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(AppController.getInstance().getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build();

/*
    This method is called to refresh or update the ApiInterface instance (apiService)
    It recreates the apiService object by calling getClient().create(ApiInterface.class)
    The Retrofit instance is rebuilt with the current base URL; the OkHttpClient instance is reused.*/
    public static void refreshApiClient() {
        // Call objects already created keep the old service and URL. The wrappers read apiService
        // each time, so the next wrapper call uses the rebuilt one. Cookies saved so far stay with
        // the jar; a new host simply starts with none.
        apiService = getClient().create(ApiInterface.class);
    }

/*
    This method initializes and retrieves the Retrofit client instance.
    It sets up the Retrofit instance with the appropriate base URL, converter factory, and OkHttpClient
    retrofit = new Retrofit.Builder():  Starts building the new Retrofit instance.
    .baseUrl(AppController.getInstance().getBaseUrl()): Retrieves the base URL from the AppController singleton instance
    .addConverterFactory(GsonConverterFactory.create(gson)): Adds a converter factory to handle JSON serialization and deserialization using Gson
    .client(client): Sets the custom OkHttpClient instance that we configured with cookie management.
    Returns the initialized Retrofit instance.
     */
    private static Retrofit getClient() {
        // Each call builds a fresh Gson and Retrofit and stores both in the static fields.
        gson = new GsonBuilder().serializeNulls().create();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppController.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                // Callbacks on the main thread, as on a device; Retrofit picks that executor only
                // on Dalvik, so it is set here for any other VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit;
    }


    /**
     * No token is passed for this call.
     */
    public static Call<JsonArray> getAllOffices() {
        return apiService.getAllOffices();
    }

    /**
     * username, password and error go to the service unchanged, with no token added.
     */
    public static Call<String> login(String username, String password, int error) {
        return apiService.login(username, password, error);
    }

    /**
     * Every token wrapper builds the header value the same way: a token "abc" becomes "Bearer
     * abc", and a null token becomes "Bearer null" through string concatenation rather than
     * failing here.
     */
    public static Call<JsonArray> getAllCategories(String token){
        final String bearerToken = "Bearer " + token;
        return apiService.getAllCategories(bearerToken);
    }

    public static Call<JsonArray> getAllStoreCounters(String token){
        String bearerToken = "Bearer " + token;
        return apiService.getAllStoreCounters(bearerToken);
    }

    public static Call<JsonArray> getAllCustomers(String token){
        String bearerToken = "Bearer " + token;
        return apiService.getAllCustomers(bearerToken);
    }

    public static Call<JsonArray> getAllCardTypes(String token){
        String bearerToken = "Bearer " + token;
        return apiService.getAllCardTypes(bearerToken);
    }

    public static Call<JsonArray> getAllPriceType(String token){
        String bearerToken = "Bearer " + token;
        return apiService.getAllPriceType(bearerToken);
    }

    public static Call<JsonArray> getAllAdminUsers(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllAdminUsers(bearerToken);
    }

    public static Call<JsonArray> getAllSupplier(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllSupplier(bearerToken);
    }

    public static Call<JsonArray> getAllUnits(String token){
        String bearerToken = "Bearer " + token;
        return apiService.getAllUnits(bearerToken);
    }
    /**
     * type is passed through as given; this class does not check its range.
     */
    public static Call<JsonArray> getAllProductGroups(String token, int type) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllProductGroups(bearerToken,type);
    }

    /**
     * key goes through unchanged, and the reply is read as a single JSON object rather than an
     * array.
     */
    public static Call<JsonObject> getmenuUrls(String token, int key) {
        String bearerToken = "Bearer " + token;
        return apiService.getmenuurls(bearerToken,key);
    }

    /**
     * urlNo and the JsonArray body go unchanged to updatesettings, and the reply is read as a
     * plain String.
     */
    public static Call<String> updatesettings(String token, int urlNo, JsonArray JA) {
        String bearerToken = "Bearer " + token;
        return apiService.updatesettings(bearerToken,urlNo,JA);
    }


    public static Call<JsonArray> getAllProductTypes(String token, int type) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllProductTypes(bearerToken, type);
    }

    public static Call<JsonArray> getAllBrands(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllBrands(bearerToken);
    }

    public static Call<JsonArray> getSalesProductList(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getSalesProductList(bearerToken);
    }

    public static Call<JsonObject> getUserDetails(String token, String user, int userId) {
        String bearerToken = "Bearer " + token;
        return apiService.getUserDetails(bearerToken, user, userId);
    }

    public static Call<JsonArray> getInventoryProducts(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getInventoryProducts(bearerToken);
    }

    public static Call<JsonArray> getAllProducts(String token, int categoryId) {
        String bearerToken = "Bearer " + token;
        return apiService.getAllProducts(bearerToken, categoryId);
    }

    /**
     * The multipart part is passed straight through with no token. The caller builds the part,
     * including its form field name and media type.
     */
    public static Call<String> getImageurl(MultipartBody.Part file){
        return apiService.uploadImage(file);
    }

    public static Call<String> getImageurlProduct(MultipartBody.Part file){
        return apiService.uploadImageProduct(file);
    }

    public static Call<JsonArray> getInventoryReturn(String token,  int keyId) {
        String bearerToken = "Bearer " + token;
        return apiService.getInventoryReturn(bearerToken,keyId);
    }

    public static Call<String> makePurchase(String token, JsonObject array) {
        String bearerToken = "Bearer " + token;
        return apiService.makePurchase(bearerToken, array);
    }

    public static Call<String> makePurchasefromPurchase(String token, JsonObject array) {
        String bearerToken = "Bearer " + token;
        return apiService.makePurchasefromPurchase(bearerToken, array);
    }

    public static Call<JsonObject> getInvoiceDetails(String token,  int keyId) {
        String bearerToken = "Bearer " + token;
        return apiService.getInvoiceDetails(bearerToken,keyId);
    }

    /**
     * accountId is a String here, while most ids in this class are int; it is passed on as given.
     */
    public static Call<JsonArray> getTransactionDetails(String token, String accountId) {
        String bearerToken = "Bearer " + token;
        return apiService.getTransactionDetails(bearerToken, accountId);
    }

    /**
     * money is a String passed through untouched, so any number formatting is up to the caller.
     */
    public static Call<String> approveInventoryTransfer(String token,  int refId, String money) {
        String bearerToken = "Bearer " + token;
        return apiService.approveInventoryTransfer(bearerToken, refId,money);
    }

    public static Call<String> rejectInventoryTransfer(String token,  int refId, String money) {
        String bearerToken = "Bearer " + token;
        return apiService.rejectInventoryTransfer(bearerToken, refId, money);
    }

    /**
     * Both dates are plain Strings passed as given. No format is checked here, so the caller must
     * supply whatever the server expects.
     */
    public static Call<JsonArray> getInventoryList(String token, String date1, String date2) {
        String bearerToken = "Bearer " + token;
        return apiService.getInventoryList(bearerToken, date1, date2);
    }

    public static Call<JsonArray> getInventoryDetails(String token, String date1, String date2, int refId) {
        String bearerToken = "Bearer " + token;
        return apiService.getInventoryDetails(bearerToken, date1, date2, refId);
    }

    public static Call<String> addInventoryTransfer(String token, JsonObject array) {
        String bearerToken = "Bearer " + token;
        return apiService.addInventoryTransfer(bearerToken, array);
    }

    public static Call<String> addInventoryProduct(String token, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.addInventoryProduct(bearerToken, array);
    }

    public static Call<String> addProductType(String token, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.addProductType(bearerToken, array);
    }

    public static Call<String> updateProductType(String token, int productTypeId, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.updateProductType(bearerToken, productTypeId, array);
    }

    public static Call<String> deleteProductType(String token, int productTypeId) {
        String bearerToken = "Bearer " + token;
        return apiService.deleteProductType(bearerToken, productTypeId);
    }

    public static Call<String> addProductGroup(String token, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.addProductGroup(bearerToken, array);
    }
    public static Call<String> addexpense(String token, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.addExpense(bearerToken, array);
    }

    public static Call<String> updateProductGroup(String token, int productTypeId, JsonArray array) {
        String bearerToken = "Bearer " + token;
        return apiService.updateProductGroup(bearerToken, productTypeId, array);
    }

    public static Call<String> deleteProductGroup(String token, int productTypeId) {
        String bearerToken = "Bearer " + token;
        return apiService.deleteProductGroup(bearerToken, productTypeId);
    }

    public static Call<String> deleteProduct(String token, int productTypeId) {
        String bearerToken = "Bearer " + token;
        return apiService.deleteProduct(bearerToken, productTypeId);
    }

    public static Call<JsonArray> getPurchaseList(String token, String startDate, String endDate) {
        String bearerToken = "Bearer " + token;
        return apiService.getPurchaseList(bearerToken, startDate, endDate);
    }

    public static Call<JsonArray> getInventoryItems(String token, int refId) {
        String bearerToken = "Bearer " + token;
        return apiService.getInventoryItems(bearerToken, refId);
    }
    public static Call<JsonArray> getPurchaseItems(String token, int refId) {
        String bearerToken = "Bearer " + token;
        return apiService.getPurchaseItems(bearerToken, refId);
    }

    public static Call<JsonArray> getSalesList(String token, String fromdate, String todate) {
        String bearerToken = "Bearer " + token;
        return apiService.getSalesList(bearerToken, fromdate, todate);
    }

    public static Call<JsonArray> getExpenseList(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getExpensesList(bearerToken);
    }

    /**
     * The fixed text "Return" is supplied here as the second service argument, so callers give
     * only refId and the body.
     */
    public static Call<String> returnProducts(String token, int refId, JsonObject array) {
        String bearerToken = "Bearer " + token;
        return apiService.returnProducts(bearerToken,"Return", refId,array);
    }

    public static Call<String> openingcash(String token, JsonObject object) {
        String bearerToken = "Bearer " + token;
        return apiService.openingCash(bearerToken, object);
    }

    public static Call<String> closingcash(String token,JsonObject object) {
        String bearerToken = "Bearer " + token;
        return apiService.closingcash(bearerToken, object);
    }

    /**
     * Unlike the other list reads, this one sends a JsonArray with the request.
     */
    public static Call<JsonArray> getStores(String token, JsonArray object) {
        String bearerToken = "Bearer " + token;
        return apiService.getStores(bearerToken, object);
    }

    /**
     * Both passwords go through as plain Strings along with userId; this class does not compare or
     * check them.
     */
    public static Call<String> changePassword(String token, int userId, String oldPassword, String newPassword) {
        String bearerToken = "Bearer " + token;
        return apiService.changePasswordDetails(bearerToken, userId, oldPassword, newPassword);
    }

    public static Call<JsonArray> getTransactionAccounts(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getTransactionAccounts(bearerToken);
    }

    public static Call<JsonArray> getSalesSummary(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getSalesSummary(bearerToken);
    }

    public static Call<JsonArray> getPurchaseSummary(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getPurchaseSummary(bearerToken);
    }

    public static Call<JsonArray> getTopExpenses(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getTopExpenses(bearerToken);
    }

    /**
     * Like every token wrapper above, it only builds the header value and returns the Call
     * unexecuted.
     */
    public static Call<JsonArray> getTopSelingItems(String token) {
        String bearerToken = "Bearer " + token;
        return apiService.getTopSelingItems(bearerToken);
    }
}
