/*
 * Retrofit interface for two JSON POST uploads, a card transaction and an end-of-day operation.
 * Both send the same tid, mid, algorithm and sign headers with a prebuilt OkHttp RequestBody. Each
 * returns an unexecuted Call, which the caller must execute or enqueue. The leading slash in each
 * path makes Retrofit resolve it from the host root of the base URL.
 */
package galnevex.net.spectratechlib_api.gsdk_services;

import galnevex.net.spectratechlib_api.services.GSDKCardTransactionResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GSDKServiceInterface {

    @Headers("Content-Type: application/json")
    @POST("/api/v1/my/merchant-payments/create-and-submit")
    Call<GSDKCardTransactionResponse> uploadCardTransaction(
            @Header("tid") String tid,
            @Header("mid") String mid,
            @Header("algorithm") String algorithm,
            @Header("sign") String sign,
            @Body RequestBody requestBody);


    @Headers("Content-Type: application/json")
    @POST("/api/v1/end-of-day-operations/pos")
    Call<GSDKCardTransactionResponse> uploadReconciliationTransaction(
            @Header("tid") String tid,
            @Header("mid") String mid,
            @Header("algorithm") String algorithm,
            @Header("sign") String sign,
            @Body RequestBody requestBody  );
}
