/*
 * Carries further card details of a transaction as strings; the constructor requires every field
 * except cardProductNameAr, which defaults to null. Gson maps the fields by their SerializedName
 * values. getJSON writes the same thirteen keys into a fresh org.json JSONObject, so both routes
 * produce matching names. Serializable lets instances pass through Java serialization.
 */
package galnevex.net.spectratechlib_api.services

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

data class CardTransactionOptionalData(
    @SerializedName("traceNumber")
    val traceNumber: String,
    @SerializedName("cardType")
    val cardType: String,
    @SerializedName("cardProductNameEn")
    val cardProductNameEn: String,
    @SerializedName("cardProductNameAr")
    val cardProductNameAr: String? = null,
    @SerializedName("cardExpiryDate")
    val cardExpiryDate: String,
    @SerializedName("cardEntryMode")
    val cardEntryMode: String,
    @SerializedName("aid")
    val aid: String,
    @SerializedName("tvr")
    val tvr: String,
    @SerializedName("tsi")
    val tsi: String,
    @SerializedName("cryptoInfoData")
    val cryptoInfoData: String,
    @SerializedName("cvr")
    val cvr: String,
    @SerializedName("appCryptoProgram")
    val appCryptoProgram: String,
    @SerializedName("pinEntryStatus")
    val pinEntryStatus: String
) : Serializable {


    fun getJSON(): JSONObject {
        var jsonObject: JSONObject = JSONObject()
        jsonObject.put("traceNumber", traceNumber)
        jsonObject.put("cardType", cardType)
        jsonObject.put("cardProductNameEn", cardProductNameEn)
        // org.json's put removes the key when the value is null, so with the default null
        // cardProductNameAr the result has no such key at all rather than a JSON null.
        jsonObject.put("cardProductNameAr", cardProductNameAr)
        jsonObject.put("cardExpiryDate", cardExpiryDate)
        jsonObject.put("cardEntryMode", cardEntryMode)
        jsonObject.put("aid", aid)
        jsonObject.put("tvr", tvr)
        jsonObject.put("tsi", tsi)
        jsonObject.put("cryptoInfoData", cryptoInfoData)
        jsonObject.put("cvr", cvr)
        jsonObject.put("appCryptoProgram", appCryptoProgram)
        jsonObject.put("pinEntryStatus", pinEntryStatus)

        return jsonObject
    }
}
