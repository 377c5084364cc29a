/*
 * Carries one checkout as text fields for the order header plus a list of Details lines, each line
 * giving an item, its quantity, price and store. Every value, numbers included, is held as a
 * String. Several header and line fields have preset values and no accessors, so they keep those
 * values for every request built through this class.
 */
package com.talnevex.wosul.models;

import java.util.List;

public class CheckoutRequest {
    /**
     * PriceTypeId, ShipperId and CostCenterId start as "1" and have no setters, so they stay "1".
     */
    private String DiscountRate, Discount, PriceTypeId="1", CustomerName, ShipperId="1", CustomerId;
    private String Change, CostCenterId="1", Tender, ValueDate, BookDate, CounterId,StoreId;

    /**
     * The list starts as null and is never created here, so a caller must pass one to setDetails.
     */
    private List<Details> Details;

    public List<CheckoutRequest.Details> getDetails() {
        return Details;
    }

    public void setDetails(List<CheckoutRequest.Details> details) {
        Details = details;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(String discountRate) {
        DiscountRate = discountRate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getChange() {
        return Change;
    }

    public void setChange(String change) {
        Change = change;
    }

    public String getTender() {
        return Tender;
    }

    public void setTender(String tender) {
        Tender = tender;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public void setValueDate(String valueDate) {
        ValueDate = valueDate;
    }

    public String getBookDate() {
        return BookDate;
    }

    public void setBookDate(String bookDate) {
        BookDate = bookDate;
    }


    public String getCounterId() {
        return CounterId;
    }

    public void setCounterId(String counterId) {
        CounterId = counterId;
    }

    public String getStoreId() {
        return StoreId;
    }

    /**
     * The header has its own StoreId, separate from the StoreId on each line.
     */
    public void setStoreId(String storeId) {
        StoreId = storeId;
    }


    /**
     * One order line. Discount and DiscountRate start as "0" and UnitId as "1", and none of them
     * has a setter, so each line keeps those values.
     */
    public static class Details {

        private String Price, Quantity, Discount = "0", UnitId = "1", ItemId, DiscountRate = "0",StoreId;

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getQuantity() {
            return Quantity;
        }

        public void setQuantity(String quantity) {
            Quantity = quantity;
        }


        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String itemId) {
            ItemId = itemId;
        }

        public String getStoreId() {
            return StoreId;
        }

        public void setStoreId(String storeId) {
            StoreId = storeId;
        }
    }
}
