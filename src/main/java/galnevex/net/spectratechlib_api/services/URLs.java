/*
 * Constants holding the server endpoints: two base addresses, and web-service paths built by
 * appending method names to the first base. The two transaction ping constants resolve to the same
 * endpoint.
 */
package galnevex.net.spectratechlib_api.services;

public interface URLs {

    String BASE_URL = "http://payment-gateway.example:2325";

    String BASE_URL_FOR_GSDK = "https://sdk-service.example";

    String loginUrl2 = BASE_URL + "/WebService1.asmx/MOBILEAPP_LOGIN_SUB";

    String TransactionPingWebServiceURL = BASE_URL + "/WebService1.asmx/mPos_Trx_JSON_TEST1";

    String CashTransactionPingWebServiceURL = BASE_URL + "/WebService1.asmx/mPos_Trx_JSON_TEST1";

    String SendRawBufferURL = BASE_URL + "/WebService1.asmx/Send_TRX_Raw_Buffer";

    String ReconciliationServiceURL = BASE_URL + "/WebService1.asmx/mPos_Trx_JSON_Recon";

    String DatabaseuploadStatusURL = BASE_URL + "/WebService1.asmx/DBUPLOADSTATUS";

}
