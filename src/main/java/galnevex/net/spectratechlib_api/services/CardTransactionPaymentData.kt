/*
 * Holds the payment result of a card transaction as strings plus a nested optional-data object.
 * Gson reads it through the SerializedName keys, getJSON writes it back out as org.json, and it
 * implements Serializable for Java serialization.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

data class CardTransactionPaymentData(
    @SerializedName("maskedCardNumber")
    val maskedCardNumber: String,
    @SerializedName("paymentWay")
    val paymentWay: String,
    @SerializedName("reconciliationKey")
    val reconciliationKey: String,
    @SerializedName("rrn")
    val rrn: String,
    @SerializedName("approvalCode")
    val approvalCode: String,
    @SerializedName("responseCode")
    val responseCode: String,
    @SerializedName("transactionReceiveDateTime")
    val transactionReceiveDateTime: String,
    @SerializedName("transactionSentDateTime")
    val transactionSentDateTime: String,
    @SerializedName("optionalData")
    val optionalData: CardTransactionOptionalData
): Serializable {
    /**
     * Builds a JSONObject with the same keys the SerializedName annotations use, so Gson input and
     * this output share one key set. optionalData is nested as its own JSONObject, not as a
     * string.
     */
    fun getJSON(): JSONObject {
        return JSONObject().apply {
            put("maskedCardNumber", maskedCardNumber)
            put("paymentWay", paymentWay)
            put("reconciliationKey", reconciliationKey)
            put("rrn", rrn)
            put("approvalCode", approvalCode)
            put("responseCode", responseCode)
            put("transactionReceiveDateTime", transactionReceiveDateTime)
            put("transactionSentDateTime", transactionSentDateTime)
            put("optionalData", optionalData.getJSON())
        }
    }
}
