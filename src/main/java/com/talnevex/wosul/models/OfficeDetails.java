/*
 * Holds the full profile of an office that Gson reads from JSON, with get/set pairs so callers can
 * change values after the parse. There is no declared constructor, so the implicit no-argument one
 * is used and every field starts at 0 or null until deserialization or a setter fills it. Apart
 * from OfficeId and AuditUserId, which are int, and the two Boolean flags, values are kept as
 * strings, including dates, rates and the parent office id. Any date or number handling therefore
 * falls to the caller.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class OfficeDetails {
    /**
     * Gson matches keys exactly and case-sensitively; a JSON member whose key has no field here is
     * skipped, and a field whose key is absent keeps its default.
     */
    @SerializedName("OfficeId")
    private int OfficeId;

    @SerializedName("OfficeCode")
    private String OfficeCode;

    @SerializedName("OfficeName")
    private String OfficeName;

    @SerializedName("NickName")
    private String NickName;

    @SerializedName("AddressLine1")
    private String AddressLine1;

    @SerializedName("AddressLine2")
    private String AddressLine2;

    @SerializedName("Street")
    private String Street;

    @SerializedName("City")
    private String City;

    @SerializedName("State")
    private String State;

    @SerializedName("Country")
    private String Country;

    @SerializedName("ZipCode")
    private String ZipCode;

    @SerializedName("RegistrationNumber")
    private String RegistrationNumber;

    @SerializedName("RegistrationDate")
    private String RegistrationDate;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("Fax")
    private String Fax;

    /**
     * Url, EcommerceUrl, Logo and the social fields are stored as text without any format check.
     */
    @SerializedName("Url")
    private String Url;

    @SerializedName("EcommerceUrl")
    private String EcommerceUrl;

    @SerializedName("Email")
    private String Email;

    @SerializedName("PoBox")
    private String PoBox;

    /**
     * The annotation strings, including "CommercialRegisteration", "Instgram" and
     * "EcommenrceBanner", must match the payload's keys letter for letter; editing one stops that
     * field from being filled, and no error is raised.
     */
    @SerializedName("CommercialRegisteration")
    private String CommercialRegisteration;

    @SerializedName("Twitter")
    private String Twitter;

    @SerializedName("Facebook")
    private String Facebook;

    @SerializedName("Instgram")
    private String Instgram;

    @SerializedName("Youtube")
    private String Youtube;

    @SerializedName("Snapchat")
    private String Snapchat;

    @SerializedName("Logo")
    private String Logo;

    @SerializedName("EcommenrceBanner")
    private String EcommenrceBanner;

    /**
     * ParentOfficeId is a String, so Gson stores a JSON number here as its text, for example 12
     * becomes "12"; compare it as text or parse it first.
     */
    @SerializedName("ParentOfficeId")
    private String ParentOfficeId;

    @SerializedName("CurrencyCode")
    private String CurrencyCode;

    /**
     * Deleted and AllowTransactionPosting are boxed Boolean, so they stay null when the key is
     * missing; unboxing them in a condition such as if (getDeleted()) then throws
     * NullPointerException.
     */
    @SerializedName("Deleted")
    private Boolean Deleted;

    /**
     * OfficeId and AuditUserId are the int fields, so a missing key reads as 0 rather than null,
     * and a fractional JSON value fails the parse.
     */
    @SerializedName("AuditUserId")
    private int AuditUserId;

    @SerializedName("AuditTs")
    private String AuditTs;

    @SerializedName("AllowTransactionPosting")
    private Boolean AllowTransactionPosting;

    @SerializedName("PanNumber")
    private String PanNumber;

    @SerializedName("TaxCertificate")
    private String TaxCertificate;

    @SerializedName("CommercialChamber")
    private String CommercialChamber;

    @SerializedName("SocialInsurance")
    private String SocialInsurance;

    @SerializedName("LabourOffice")
    private String LabourOffice;

    @SerializedName("ZakahIncome")
    private String ZakahIncome;

    @SerializedName("DiscountFromDate")
    private String DiscountFromDate;
    @SerializedName("DiscountToDate")
    private String DiscountToDate;
    /**
     * DiscountFromDate, DiscountToDate and DiscountRate are plain text; nothing here checks that
     * the range is ordered or that the rate parses as a number.
     */
    @SerializedName("DiscountRate")
    private String DiscountRate;

    public int getOfficeId() {
        return OfficeId;
    }

    /**
     * Setters store the argument as given, with no validation or null check, so a null replaces
     * the current value.
     */
    public void setOfficeId(int officeId) {
        OfficeId = officeId;
    }

    public String getEcommerceUrl() {
        return EcommerceUrl;
    }

    public void setEcommerceUrl(String ecommerceUrl) {
        EcommerceUrl = ecommerceUrl;
    }

    public String getOfficeCode() {
        return OfficeCode;
    }

    public void setOfficeCode(String officeCode) {
        OfficeCode = officeCode;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String officeName) {
        OfficeName = officeName;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        RegistrationNumber = registrationNumber;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        Twitter = twitter;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getInstgram() {
        return Instgram;
    }

    public void setInstgram(String instgram) {
        Instgram = instgram;
    }

    public String getYoutube() {
        return Youtube;
    }

    public void setYoutube(String youtube) {
        Youtube = youtube;
    }

    public String getSnapchat() {
        return Snapchat;
    }

    public void setSnapchat(String snapchat) {
        Snapchat = snapchat;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getEcommenrceBanner() {
        return EcommenrceBanner;
    }

    public void setEcommenrceBanner(String ecommenrceBanner) {
        EcommenrceBanner = ecommenrceBanner;
    }

    public String getCommercialRegisteration() {
        return CommercialRegisteration;
    }

    public void setCommercialRegisteration(String commercialRegisteration) {
        CommercialRegisteration = commercialRegisteration;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPoBox() {
        return PoBox;
    }

    public void setPoBox(String poBox) {
        PoBox = poBox;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    /**
     * Returns the raw date string from the payload, unparsed.
     */
    public String getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        RegistrationDate = registrationDate;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    /**
     * Returns the boxed value, which can be null; Boolean.TRUE.equals(getDeleted()) treats null as
     * false without risk of unboxing.
     */
    public Boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(Boolean deleted) {
        Deleted = deleted;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getParentOfficeId() {
        return ParentOfficeId;
    }

    public void setParentOfficeId(String parentOfficeId) {
        ParentOfficeId = parentOfficeId;
    }

    public String getPanNumber() {
        return PanNumber;
    }

    public void setPanNumber(String panNumber) {
        PanNumber = panNumber;
    }

    /**
     * Follows the same null rule as getDeleted: null means the payload did not carry the key or
     * carried a JSON null.
     */
    public Boolean getAllowTransactionPosting() {
        return AllowTransactionPosting;
    }

    public void setAllowTransactionPosting(Boolean allowTransactionPosting) {
        AllowTransactionPosting = allowTransactionPosting;
    }

    /**
     * Returns 0 both when the key was missing and when the payload held 0.
     */
    public int getAuditUserId() {
        return AuditUserId;
    }

    public void setAuditUserId(int auditUserId) {
        AuditUserId = auditUserId;
    }

    /**
     * AuditTs comes back as the raw string from the payload, unparsed.
     */
    public String getAuditTs() {
        return AuditTs;
    }

    public void setAuditTs(String auditTs) {
        AuditTs = auditTs;
    }

    public String getTaxCertificate() {
        return TaxCertificate;
    }

    public void setTaxCertificate(String taxCertificate) {
        TaxCertificate = taxCertificate;
    }

    public String getCommercialChamber() {
        return CommercialChamber;
    }

    public void setCommercialChamber(String commercialChamber) {
        CommercialChamber = commercialChamber;
    }

    public String getSocialInsurance() {
        return SocialInsurance;
    }

    public void setSocialInsurance(String socialInsurance) {
        SocialInsurance = socialInsurance;
    }

    public String getLabourOffice() {
        return LabourOffice;
    }

    public void setLabourOffice(String labourOffice) {
        LabourOffice = labourOffice;
    }

    public String getZakahIncome() {
        return ZakahIncome;
    }

    public void setZakahIncome(String zakahIncome) {
        ZakahIncome = zakahIncome;
    }

    public String getDiscountFromDate() {
        return DiscountFromDate;
    }

    public void setDiscountFromDate(String discountFromDate) {
        DiscountFromDate = discountFromDate;
    }

    public String getDiscountToDate() {
        return DiscountToDate;
    }

    public void setDiscountToDate(String discountToDate) {
        DiscountToDate = discountToDate;
    }

    /**
     * Returns text; a caller needing a number must parse it, for example with Double.parseDouble,
     * and handle a NumberFormatException or a null.
     */
    public String getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(String discountRate) {
        DiscountRate = discountRate;
    }
}
