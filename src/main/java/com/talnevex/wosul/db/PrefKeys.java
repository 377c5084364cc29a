/*
 * Holds the key names that AppSettings stores values under, covering login state, user profile,
 * office details, tokens and app configuration.
 */
package com.talnevex.wosul.db;

public class PrefKeys {

    public static final String loginStatus = "LoginStatus";

    public static final String UserId = "UserId";
    public static final String UserFirstName = "UserFirstName";
    public static final String UserLastName = "UserLastName";
    public static final String UserMobile = "UserMobile";
    public static final String UserEmail = "UserEmail";
    public static final String UserPassword = "UserPassword";
    public static final String OfficePan = "OfficePan";
    public static final String OfficeLogo = "OfficeLogo";
    public static final String OfficeID = "OfficeID";
    public static final String Currency = "Currency";
    /**
     * The stored key text is "Cat". Changing it would leave any values already saved under "Cat"
     * unreachable.
     */
    public static final String Vat = "Cat";
    public static final String language = "Language";
    public static final String pushToken = "PushToken";
    public static final String UserToken = "UserToken";

    /**
     * Both of these keys are kept by AppSettings.removeLogin, and both have their own getters with
     * defaults.
     */
    public static final String BaseUrl = "BaseUrl";
    public static final String DeviceType = "DeviceType";
}
