/*
 * Carries a card transaction's status string, which Gson fills from the JSON key "status".
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java object serialization.
 */
data class GSDKCardTransactionResponse(
    @SerializedName("status")
    val status: String
) : Serializable
