/*
 * Carries the status, code and message strings of a failed card transaction, mapped by Gson from
 * keys of the same names.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GSDKCardTransactionErrorResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String,
): Serializable
