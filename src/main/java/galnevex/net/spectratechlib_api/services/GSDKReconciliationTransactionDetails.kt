package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

/**
 * End-of-day (reconciliation) body for the payment gateway. toString gives the JSON that is both
 * signed and sent, so the signature covers exactly the bytes uploaded.
 */
data class GSDKReconciliationTransactionDetails(
    @SerializedName("reconciliationNumber")
    val reconciliationNumber: String,
    @SerializedName("reconciliationKey")
    val reconciliationKey: String,
    @SerializedName("tid")
    val tid: String,
    @SerializedName("mid")
    val mid: String,
    @SerializedName("reconciliationDate")
    val reconciliationDate: String
) : Serializable {
    fun getJSON(): JSONObject {
        return JSONObject().apply {
            put("reconciliationNumber", reconciliationNumber)
            put("reconciliationKey", reconciliationKey)
            put("tid", tid)
            put("mid", mid)
            put("reconciliationDate", reconciliationDate)
        }
    }

    override fun toString(): String {
        return getJSON().toString()
    }
}
