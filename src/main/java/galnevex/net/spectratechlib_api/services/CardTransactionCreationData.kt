/*
 * Carries six card-transaction values, all plain strings. Gson maps them by the names in
 * SerializedName, and getJSON copies them under those same keys into an org.json JSONObject. Being
 * Serializable, instances can also pass through Java serialization.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

data class CardTransactionCreationData(
    @SerializedName("amount")
    val amount: String,
    @SerializedName("currencyCode")
    val currencyCode: String,
    @SerializedName("tid")
    val tid: String,
    @SerializedName("mid")
    val mid: String,
    @SerializedName("transactionNumber")
    val transactionNumber: String,
    @SerializedName("transactionCreateDateTime")
    val transactionCreateDateTime: String
) : Serializable {


    /**
     * Builds a new JSONObject on every call, so later edits to the returned object never reach
     * this instance.
     */
    fun getJSON(): JSONObject {
        var jsonObject: JSONObject = JSONObject()
        jsonObject.put("amount", amount)
        jsonObject.put("currencyCode", currencyCode)
        jsonObject.put("tid", tid)
        jsonObject.put("mid", mid)
        jsonObject.put("transactionNumber", transactionNumber)
        jsonObject.put("transactionCreateDateTime", transactionCreateDateTime)

        return jsonObject
    }
}
