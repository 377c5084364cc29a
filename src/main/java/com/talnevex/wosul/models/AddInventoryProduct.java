package com.talnevex.wosul.models;

/**
 * One row of a new inventory transfer, filled in by AddInventoryProductAdapter: the product (code
 * and name), the quantity, the unit name and the names of the office it moves from and to. A new
 * row has every text field null and a quantity of 0.
 */
public class AddInventoryProduct {

    private String ProductCode;
    private String ProductName;
    private int TransferQty;
    private String FromOffice;
    private String ToOffice;
    private String UnitType;

    public AddInventoryProduct() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getTransferQty() {
        return TransferQty;
    }

    public void setTransferQty(int transferQty) {
        TransferQty = transferQty;
    }

    public String getFromOffice() {
        return FromOffice;
    }

    public void setFromOffice(String fromOffice) {
        FromOffice = fromOffice;
    }

    public String getToOffice() {
        return ToOffice;
    }

    public void setToOffice(String toOffice) {
        ToOffice = toOffice;
    }

    public String getUnitType() {
        return UnitType;
    }

    public void setUnitType(String unitType) {
        UnitType = unitType;
    }
}
