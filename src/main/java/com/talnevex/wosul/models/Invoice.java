/*
 * Holds one sales invoice that Gson reads from JSON. Each @SerializedName string picks the JSON
 * member that fills its field, and a key missing from the payload leaves that field at 0, false or
 * null. The outer object pairs a list of line items with one header object of type Details.
 * Neither class has setters, so values arrive through deserialization, and an instance built with
 * new keeps every field at its default. Callers read the header through getDetails and the lines
 * through getInvoiceItems, and nothing here ties the two together or checks one against the other.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Invoice {

    /**
     * The JSON key "Details" fills this list of line items, while the key "View" below fills the
     * header; the field names do not follow the keys, so go by the strings when matching this
     * class to a payload.
     */
    @SerializedName("Details")
    private ArrayList<InvoiceItem> InvoiceItem;

    /**
     * The field has the same name as its type; Java keeps type names and variable names in
     * separate namespaces, so this compiles, and the getter below names the type as
     * Invoice.Details.
     */
    @SerializedName("View")
    private Details Details;

    /**
     * Returns the list object itself, not a copy, so changes made through it show in this invoice;
     * it is null when the payload had no "Details" key or held a JSON null there.
     */
    public ArrayList<InvoiceItem> getInvoiceItems() {
        return InvoiceItem;
    }

    /**
     * Returns the header object held by this invoice, or null when "View" was absent from the
     * payload.
     */
    public Invoice.Details getDetails() {
        return Details;
    }

    /**
     * Being static, it has a no-argument constructor that needs no enclosing Invoice, which lets
     * Gson build it directly while filling the "View" member.
     */
    public static class Details{

        @SerializedName("SalesId")
        private int SalesId;

        @SerializedName("OfficeId")
        private int OfficeId;

        @SerializedName("TransactionMasterId")
        private int TransactionMasterId;

        @SerializedName("TransactionCode")
        private String TransactionCode;

        @SerializedName("TransactionCounter")
        private int TransactionCounter;

        /**
         * ValueDate, BookDate and TransactionTs stay as the raw JSON strings; no parsing or time
         * zone handling happens in this class, so their format is whatever the payload holds.
         */
        @SerializedName("ValueDate")
        private String ValueDate;

        @SerializedName("BookDate")
        private String BookDate;

        @SerializedName("TransactionTs")
        private String TransactionTs;

        /**
         * TotalDiscountAmount, TaxRate, Tax, TaxableTotal and CheckAmount are read as double, but
         * their getters return int: a fractional JSON value such as 12.5 loses its fraction there.
         * Discount, NontaxableTotal, TotalAmount, Tender and Change are double and keep it.
         */
        @SerializedName("TotalDiscountAmount")
        private double TotalDiscountAmount;

        @SerializedName("Discount")
        private double Discount;

        @SerializedName("TaxRate")
        private double TaxRate;

        @SerializedName("Tax")
        private double Tax;

        @SerializedName("NontaxableTotal")
        private double NontaxableTotal;

        @SerializedName("TaxableTotal")
        private double TaxableTotal;

        @SerializedName("TotalAmount")
        private double TotalAmount;

        @SerializedName("Tender")
        private double Tender;

        @SerializedName("Change")
        private double Change;

        /**
         * Booleans read as false when their key is missing, so a missing "Cancelled" cannot be
         * told apart from an explicit false.
         */
        @SerializedName("Cancelled")
        private boolean Cancelled;

        @SerializedName("CancellationReason")
        private String CancellationReason;

        @SerializedName("VerifiedBy")
        private String VerifiedBy;

        @SerializedName("VerifiedByUserId")
        private int VerifiedByUserId;

        @SerializedName("VerificationStatusName")
        private String VerificationStatusName;

        @SerializedName("VerificationStatusId")
        private int VerificationStatusId;

        @SerializedName("PostedBy")
        private int PostedBy;

        @SerializedName("PostedByName")
        private String PostedByName;

        @SerializedName("CheckoutId")
        private int CheckoutId;

        @SerializedName("CashRepositoryId")
        private int CashRepositoryId;

        @SerializedName("CashRepositoryCode")
        private String CashRepositoryCode;

        @SerializedName("CashRepositoryName")
        private String CashRepositoryName;

        @SerializedName("PriceTypeId")
        private int PriceTypeId;

        @SerializedName("PriceTypeCode")
        private String PriceTypeCode;

        @SerializedName("PriceTypeName")
        private String PriceTypeName;

        @SerializedName("CounterId")
        private int CounterId;

        @SerializedName("CounterCode")
        private String CounterCode;

        @SerializedName("CounterName")
        private String CounterName;

        @SerializedName("StoreId")
        private int StoreId;

        @SerializedName("StoreCode")
        private String StoreCode;

        @SerializedName("StoreName")
        private String StoreName;

        @SerializedName("CustomerId")
        private int CustomerId;

        @SerializedName("CustomerName")
        private String CustomerName;

        @SerializedName("SalespersonId")
        private int SalespersonId;

        @SerializedName("SalespersonName")
        private String SalespersonName;

        /**
         * GiftCardId, CouponId and the other int ids read 0 when their key is absent, so 0 cannot
         * tell "nothing sent" from a real id of 0.
         */
        @SerializedName("GiftCardId")
        private int GiftCardId;

        @SerializedName("GiftCardNumber")
        private String GiftCardNumber;

        @SerializedName("GiftCardOwner")
        private String GiftCardOwner;

        @SerializedName("CouponId")
        private int CouponId;

        @SerializedName("CouponCode")
        private String CouponCode;

        @SerializedName("CouponName")
        private String CouponName;

        @SerializedName("IsFlatDiscount")
        private boolean IsFlatDiscount;

        @SerializedName("RewardPoints")
        private int RewardPoints;

        @SerializedName("IsCredit")
        private boolean IsCredit;

        @SerializedName("PaymentTermId")
        private int PaymentTermId;

        @SerializedName("PaymentTermCode")
        private String PaymentTermCode;

        @SerializedName("PaymentTermName")
        private String PaymentTermName;

        @SerializedName("FiscalYearCode")
        private String FiscalYearCode;

        /**
         * InvoiceNumber and the other int fields need whole JSON numbers: Gson refuses a value
         * such as 12.5 for an int field and fails the whole parse, while a JSON null leaves the
         * field at 0.
         */
        @SerializedName("InvoiceNumber")
        private int InvoiceNumber;

        @SerializedName("CheckNumber")
        private String CheckNumber;

        @SerializedName("CheckDate")
        private String CheckDate;

        @SerializedName("CheckBankName")
        private String CheckBankName;

        @SerializedName("CheckAmount")
        private double CheckAmount;

        @SerializedName("StatementReference")
        private String StatementReference;

        public String getStatementReference() {
            return StatementReference;
        }

        public int getRewardPoints() {
            return RewardPoints;
        }

        /**
         * The cast drops the fraction toward zero, so -3.9 becomes -3; a value beyond the int
         * range becomes Integer.MAX_VALUE or Integer.MIN_VALUE, and NaN becomes 0.
         */
        public int getCheckAmount() {
            return (int) CheckAmount;
        }

        public String getCheckBankName() {
            return CheckBankName;
        }

        public String getCheckDate() {
            return CheckDate;
        }

        public String getCheckNumber() {
            return CheckNumber;
        }

        /**
         * Change, Tender and TotalAmount keep full double precision, so sums built from them can
         * show binary rounding, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        public double getChange() {
            return Change;
        }

        public double getTender() {
            return Tender;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public int getInvoiceNumber() {
            return InvoiceNumber;
        }

        public String getFiscalYearCode() {
            return FiscalYearCode;
        }

        public String getPaymentTermName() {
            return PaymentTermName;
        }

        public String getPaymentTermCode() {
            return PaymentTermCode;
        }

        public int getPaymentTermId() {
            return PaymentTermId;
        }

        public boolean isCredit() {
            return IsCredit;
        }

        public int getTotalDiscountAmount() {
            return (int) TotalDiscountAmount;
        }

        public boolean isFlatDiscount() {
            return IsFlatDiscount;
        }

        public String getCouponName() {
            return CouponName;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public int getCouponId() {
            return CouponId;
        }

        public String getGiftCardOwner() {
            return GiftCardOwner;
        }

        public String getGiftCardNumber() {
            return GiftCardNumber;
        }

        public int getGiftCardId() {
            return GiftCardId;
        }

        public String getSalespersonName() {
            return SalespersonName;
        }

        public int getSalespersonId() {
            return SalespersonId;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public int getCustomerId() {
            return CustomerId;
        }

        public String getStoreName() {
            return StoreName;
        }

        public String getStoreCode() {
            return StoreCode;
        }

        public int getStoreId() {
            return StoreId;
        }

        public String getCounterName() {
            return CounterName;
        }

        public String getCounterCode() {
            return CounterCode;
        }

        public int getCounterId() {
            return CounterId;
        }

        public String getPriceTypeName() {
            return PriceTypeName;
        }

        public String getPriceTypeCode() {
            return PriceTypeCode;
        }

        public int getPriceTypeId() {
            return PriceTypeId;
        }

        public String getCashRepositoryName() {
            return CashRepositoryName;
        }

        public String getCashRepositoryCode() {
            return CashRepositoryCode;
        }

        public int getCashRepositoryId() {
            return CashRepositoryId;
        }

        public String getCancellationReason() {
            return CancellationReason;
        }

        /**
         * Cancelled and CancellationReason are read independently; nothing here requires a reason
         * when the flag is true.
         */
        public boolean isCancelled() {
            return Cancelled;
        }

        public int getOfficeId() {
            return OfficeId;
        }

        public String getPostedByName() {
            return PostedByName;
        }

        public int getPostedBy() {
            return PostedBy;
        }

        public double getDiscount() {
            return Discount;
        }

        public int getTax() {
            return (int) Tax;
        }

        public int getTaxRate() {
            return (int) TaxRate;
        }

        public int getTaxableTotal() {
            return (int) TaxableTotal;
        }

        public double getNontaxableTotal() {
            return NontaxableTotal;
        }

        public int getCheckoutId() {
            return CheckoutId;
        }

        public String getVerifiedBy() {
            return VerifiedBy;
        }

        public int getVerifiedByUserId() {
            return VerifiedByUserId;
        }

        public String getVerificationStatusName() {
            return VerificationStatusName;
        }

        public int getVerificationStatusId() {
            return VerificationStatusId;
        }

        public String getTransactionTs() {
            return TransactionTs;
        }

        public String getBookDate() {
            return BookDate;
        }

        public String getValueDate() {
            return ValueDate;
        }

        public int getTransactionCounter() {
            return TransactionCounter;
        }

        public String getTransactionCode() {
            return TransactionCode;
        }

        public int getTransactionMasterId() {
            return TransactionMasterId;
        }

        public int getSalesId() {
            return SalesId;
        }
    }
}
