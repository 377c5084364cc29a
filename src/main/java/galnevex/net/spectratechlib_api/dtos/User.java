/*
 * Carries the logged-in user's profile between the login response, the preferences and the SDK's
 * callers. SharedPreference.setUserDetails and getUserDetails turn it to and from JSON with a
 * default Gson, which maps each private field by its own name. Renaming a field therefore changes
 * the stored key, and a user saved before the rename reads back with that field null. Only userId,
 * userName and terminalId can be read back through getters; the other fields are reachable only
 * through Gson and toString.
 */
package galnevex.net.spectratechlib_api.dtos;

import java.io.Serializable;

/**
 * Terminal user returned by the login web service. It is stored whole in the SDK preferences
 * (as JSON) and handed to the caller of WebServiceApi.login.
 */
public class User implements Serializable {

    private String userId;
    private String userName;
    private String adddress;
    private String merchantName;
    private String phoneNumber;
    /**
     * Read by DatabaseUpload to name the uploaded database file; when the stored user or this
     * field is null, it uses "?" in the name instead.
     */
    private String terminalId;
    private String userEmail;
    private String userPhone;
    private String userStatus;
    private String govtTax;
    private String serviceCharge;
    private String currentTMSVersion;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setAdddress(String adddress) {
        this.adddress = adddress;
    }


    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }


    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }


    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }


    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }


    public void setGovtTax(String govtTax) {
        this.govtTax = govtTax;
    }


    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }


    public void setCurrentTMSVersion(String currentTMSVersion) {
        this.currentTMSVersion = currentTMSVersion;
    }

    /**
     * Prints every field, including the ones with only a setter. Unset fields appear as the text
     * null because string concatenation writes a null reference that way.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", adddress='" + adddress + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", govtTax='" + govtTax + '\'' +
                ", serviceCharge='" + serviceCharge + '\'' +
                ", currentTMSVersion='" + currentTMSVersion + '\'' +
                '}';
    }
}
