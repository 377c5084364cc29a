/*
 * Declares the HTTP endpoints the app calls on one backend, as a Retrofit service interface;
 * Retrofit turns each method into a request against the base URL set where the service is built.
 * Sign-in starts with getAllOffices and login, which send no Authorization header. Most later
 * calls take the token string as their first argument and put it in that header. Replies come back
 * as Gson JsonArray or JsonObject trees or as strings, so callers do all mapping into app types.
 * Each method returns an unsent Call that does nothing until it is executed or enqueued, and one
 * Call instance can run only once.
 */
package com.talnevex.wosul.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Sends no Authorization header, so it can be called before any login has happened.
     */
    @GET("account/sign-in/offices")
    Call<JsonArray> getAllOffices();

    /**
     * Fields go in an application/x-www-form-urlencoded body, and Retrofit skips a field whose
     * value is null, so a null email or password is left out rather than sent empty. OfficeId is a
     * primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("account/sign-in")
    Call<String> login(
            @Field("email") String email,
            @Field("password") String password,
            @Field("OfficeId") int OfficeId
    );

    /**
     * The token is placed in the Authorization header exactly as given, so any scheme prefix the
     * server expects must already be part of the string.
     */
    @GET("api/forms/finance/accounts/display-fields")
    Call<JsonArray> getTransactionAccounts(@Header("Authorization") String token);

    /**
     * The JsonObject is written by the converter registered on the Retrofit instance, and its
     * field names must match what the server reads; nothing here checks them.
     */
    @POST("dashboard/sales/tasks/opening-cash")
    Call<String> openingCash(@Header("Authorization") String token,
                             @Body JsonObject opening_cash
                             );

    @GET("api/forms/inventory/items/all")
    Call<JsonArray> getInventoryProducts(@Header("Authorization") String token);

    /**
     * Declares the JSON content type explicitly alongside the body; the sales and purchase entry
     * calls share this shape of token plus one JsonObject.
     */
    @POST("dashboard/sales/tasks/entry/new")
    @Headers({"Content-Type: application/json"})
    Call<String> makePurchase(@Header("Authorization") String token,
                              @Body JsonObject purchase);

    @POST("dashboard/purchase/tasks/entry/new")
    Call<String> makePurchasefromPurchase(@Header("Authorization") String token,
                                           @Body JsonObject purchase);

    /**
     * Uses POST with form fields instead of GET, so the email and OfficeId travel in the request
     * body, not in the URL.
     */
    @POST("dashboard/account/user/details")
    @FormUrlEncoded
    Call<JsonObject> getUserDetails(@Header("Authorization") String token,
                                   @Field("email") String email,
                                    @Field("OfficeId") int OfficeId
    );


    /**
     * TranId goes into the query string, so TranId "42" gives
     * dashboard/sales/tasks/entry/transactionitems?TranId=42. The POST has no body, and a null
     * TranId drops the parameter entirely.
     */
    @POST("dashboard/sales/tasks/entry/transactionitems")
    Call<JsonArray> getTransactionDetails(@Header("Authorization") String token,@Query("TranId") String TranId);


    @POST("dashboard/sales/tasks/eod")
    @Headers({"Content-Type: application/json"})
    Call<String> closingcash(@Header("Authorization") String token,
                             @Body JsonObject closing_cash);

    /**
     * Unlike the other display-fields reads, this one posts a JsonArray body, so callers must
     * build that array before asking for stores.
     */
    @POST("api/forms/inventory/stores/display-fields/get-where")
    Call<JsonArray> getStores(@Header("Authorization") String token,
                                           @Body JsonArray object_);


    /**
     * Mixes query parameters with a JSON body: returnProducts(t, "x", 15, body) posts to
     * dashboard/sales/tasks/return/new?Type=x&TransactionMasterId=15 with body as the payload.
     */
    @Headers({"Content-Type: application/json"})
    @POST("dashboard/sales/tasks/return/new")
    Call<String> returnProducts(@Header("Authorization") String token,
                                @Query("Type") String Type,
                                @Query("TransactionMasterId") int TransactionMasterId,
                              @Body JsonObject return_products);


    @POST("dashboard/widgets/list-sales-details")
    Call<JsonArray> getSalesSummary(@Header("Authorization") String token);

    @GET("dashboard/widgets/list-purchase-details")
    Call<JsonArray> getPurchaseSummary(@Header("Authorization") String token);

    /**
     * From and To are sent as form fields exactly as the caller formats them; no date type or
     * format is enforced here, and a null bound is omitted.
     */
    @FormUrlEncoded
    @POST("dashboard/sales/tasks/entry/search")
    Call<JsonArray> getSalesList(@Header("Authorization") String token,
                                 @Field("From") String From,
                                 @Field("To") String To
                                 );

    @FormUrlEncoded
    @POST("dashboard/purchase/tasks/entry/search")
    Call<JsonArray> getPurchaseList(@Header("Authorization") String token,
                                 @Field("From") String From,
                                 @Field("To") String To
    );


    @GET("dashboard/widgets/list-top-items-details")
    Call<JsonArray> getTopSelingItems(@Header("Authorization") String token);


    @GET("dashboard/widgets/list-expenses-details")
    Call<JsonArray> getTopExpenses(@Header("Authorization") String token);


    @GET("api/forms/inventory/customers/display-fields")
    Call<JsonArray> getAllCustomers(@Header("Authorization") String token);


    @GET("api/forms/inventory/suppliers/display-fields")
    Call<JsonArray> getAllSupplier(@Header("Authorization") String token);


    @GET("api/forms/sales/price-types/display-fields")
    Call<JsonArray> getAllPriceType(@Header("Authorization") String token);


    @GET("api/forms/inventory/units/display-fields")
    Call<JsonArray> getAllUnits(@Header("Authorization") String token);

    /**
     * Sends no Authorization header, unlike most calls here; the caller builds the
     * MultipartBody.Part, including its form name and file name.
     */
    @Multipart
    @POST("dashboard/inventory/services/attachments")
    Call<String>  uploadImageProduct(
            @Part MultipartBody.Part att
    );

    @Headers({"Content-Type: application/json"})
    @POST("api/forms/inventory/items/add")
    Call<String> addInventoryProduct(
            @Header("Authorization") String Authorization,
            @Body JsonArray object
    );


    @GET("api/views/account/user-selector-view/display-fields")
    Call<JsonArray> getAllAdminUsers(@Header("Authorization") String token);


    @Multipart
    @POST("dashboard/config/services/attachments")
    Call<String> uploadImage(
            @Part MultipartBody.Part att
    );

    @GET("api/forms/core/offices/{officeid}")
    Call<JsonObject>getmenuurls(@Header("Authorization") String authorization,@Path("officeid") int officeid);

    /**
     * Uses the same office id path segment as getmenuurls, with the edited values in a JSON array
     * body sent by PUT.
     */
    @PUT("api/forms/core/offices/edit/{officeid}")
    Call<String> updatesettings(@Header("Authorization") String authorization,
                                @Path("officeid") int officeid,
                                @Body JsonArray object
    );

    @GET("api/forms/inventory/brands/display-fields")
    Call<JsonArray> getAllBrands(@Header("Authorization") String token);


    @GET("api/forms/inventory/item-groups/display-fields")
    Call<JsonArray> getAllCategories(@Header("Authorization") String token);


    @GET("api/forms/finance/payment-cards/display-fields")
    Call<JsonArray> getAllCardTypes(@Header("Authorization") String token);


    @GET("api/views/finance/expense-scrud-view")
    Call<JsonArray> getExpensesList( @Header("Authorization") String token);


    @Headers({"Content-Type: application/json"})
    @POST("api/forms/finance/expenses/add")
    Call<String> addExpense(
            @Header("Authorization") String Authorization,
            @Body JsonArray object
    );


    /**
     * pageNo is written into the path unchanged; Retrofit does no range check, so a zero or
     * negative page reaches the server as is.
     */
    @GET("api/forms/inventory/item-groups/page/{pageNo}")
    Call<JsonArray> getAllProductGroups(@Header("Authorization") String token,
                                   @Path("pageNo") int pageNo);


    @GET("api/forms/inventory/item-types/page/{pageNo}")
    Call<JsonArray> getAllProductTypes(@Header("Authorization") String token,
                                        @Path("pageNo") int pageNo);


    /**
     * Adding a group or a type takes a JsonArray body, not a JsonObject, and reads the reply as a
     * string.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/forms/inventory/item-groups/add")
    Call<String> addProductGroup(
            @Header("Authorization") String Authorization,
            @Body JsonArray object
    );

    @Headers({"Content-Type: application/json"})
    @POST("api/forms/inventory/item-types/add")
    Call<String> addProductType(
            @Header("Authorization") String Authorization,
            @Body JsonArray object
    );

    /**
     * The delete and edit calls for groups and types follow one pattern: the id goes in the path,
     * the token in the header, and the reply is read as a string.
     */
    @DELETE("api/forms/inventory/item-groups/delete/{groupId}")
    Call<String>  deleteProductGroup(@Header("Authorization") String authorization, @Path("groupId") int groupId);


    @PUT("api/forms/inventory/item-groups/edit/{groupId}")
    @Headers({"Content-Type: application/json"})
    Call<String>  updateProductGroup(
            @Header("Authorization") String Authorization,
            @Path("groupId") int groupId,
             @Body JsonArray object
    );

    @Headers({"Content-Type: application/json"})
    @PUT("api/forms/inventory/item-types/edit/{typeId}")
    Call<String>  updateProductType(
            @Header("Authorization") String Authorization,
            @Path("typeId") int typeId,
            @Body JsonArray object
    );

    @DELETE("api/forms/inventory/item-types/delete/{typeId}")
    Call<String>  deleteProductType(@Header("Authorization") String authorization, @Path("typeId") int typeId);

    /**
     * UserId, Password and ConfirmPassword are all sent as form fields; nothing here compares the
     * two passwords, so any match check is left to callers or the server.
     */
    @FormUrlEncoded
    @POST("dashboard/account/user/change-password")
    Call<String> changePasswordDetails(
            @Header("Authorization") String Authorization,
            @Field("UserId") int UserId,
            @Field("Password") String Password,
            @Field("ConfirmPassword") String ConfirmPassword
    );

    @POST("dashboard/inventory/tasks/inventory-transfers/details/{transaction_id}")
    Call<JsonArray> getInventoryItems(@Header("Authorization") String token,
                                      @Path("transaction_id") int transaction_id);


    /**
     * Shares its URL with getInventoryList; this variant adds a TranId form field, which as an int
     * is always sent.
     */
    @FormUrlEncoded
    @POST("dashboard/inventory/tasks/inventory-transfers/search")
    Call<JsonArray> getInventoryDetails(@Header("Authorization") String token,
                                        @Field("From") String From,
                                        @Field("To") String To,
                                        @Field("TranId") int TranId
                                        );

    @Headers({"Content-Type: application/json"})
    @POST("dashboard/inventory/tasks/inventory-transfers")
    Call<String> addInventoryTransfer(
            @Header("Authorization") String Authorization,
            @Body JsonObject object
    );

    @FormUrlEncoded
    @POST("dashboard/inventory/tasks/inventory-transfers/search")
    Call<JsonArray> getInventoryList(@Header("Authorization") String token,
                                        @Field("From") String From,
                                        @Field("To") String To
    );

    /**
     * getInventoryReturn and getAllProducts post the same StoreId form to the same URL, so for a
     * given token and store id they send identical requests.
     */
    @FormUrlEncoded
    @POST("dashboard/inventory/tasks/inventory-PhysicalCountReport")
    Call<JsonArray> getInventoryReturn(@Header("Authorization") String token,
                                        @Field("StoreId") int StoreId);


    @GET("api/forms/inventory/counters/display-fields")
    Call<JsonArray> getAllStoreCounters(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("dashboard/inventory/tasks/inventory-PhysicalCountReport")
    Call<JsonArray> getAllProducts(@Header("Authorization") String token,
                                       @Field("StoreId") int StoreId);


    @POST("dashboard/purchase/details/{transaction_id}")
    Call<JsonArray> getPurchaseItems(@Header("Authorization") String token,
                                      @Path("transaction_id") int transaction_id);

    /**
     * Returns a single JsonObject rather than an array, unlike the purchase and transfer detail
     * calls nearby.
     */
    @POST("dashboard/sales/ticket/{transaction_id}")
    Call<JsonObject> getInvoiceDetails(@Header("Authorization") String token,
                                        @Path("transaction_id") int transaction_id);

    /**
     * Approve and Reject send the same TranId and Reason form, and only the last path segment
     * differs between them; a null Reason is left out of the form.
     */
    @FormUrlEncoded
    @POST("dashboard/finance/tasks/verification/Approve")
    Call<String> approveInventoryTransfer(
            @Header("Authorization") String Authorization,
            @Field("TranId") int TranId,
            @Field("Reason") String Reason
    );


    @FormUrlEncoded
    @POST("dashboard/finance/tasks/verification/Reject")
    Call<String> rejectInventoryTransfer(
            @Header("Authorization") String Authorization,
            @Field("TranId") int TranId,
            @Field("Reason") String Reason
    );

    /**
     * A GET whose only input is the token header; no store, date or paging parameter is sent.
     */
    @GET("dashboard/sales/tasks/items")
    Call<JsonArray> getSalesProductList(@Header("Authorization") String token);

    /**
     * Removes one inventory item by id, so itemId 9 sends DELETE
     * api/forms/inventory/items/delete/9 with no body.
     */
    @DELETE("api/forms/inventory/items/delete/{itemId}")
    Call<String>  deleteProduct(@Header("Authorization") String authorization, @Path("itemId") int itemId);


}
