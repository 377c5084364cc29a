/*
 * Pairs a card transaction's creation data with its payment data and renders both as one JSON
 * object, each part built by its own getJSON.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

data class GSDKCardTransactionDetails(
    @SerializedName("creationData")
    val creationData: CardTransactionCreationData,
    @SerializedName("paymentData")
    val paymentData: CardTransactionPaymentData
): Serializable {
    fun getJSON(): JSONObject {
        return JSONObject().apply {
            put("creationData", creationData.getJSON())
            put("paymentData", paymentData.getJSON())
        }
    }

    /**
     * Returns that compact JSON text, so logging the object prints it.
     */
    override fun toString(): String {
        return getJSON().toString()
    }
}
