/*
 * Builds the JSON payloads the app sends to its server: sale and purchase checkouts, returns,
 * stock transfers, opening and closing cash, expenses, and new product, group and type records.
 * The checkout builders read the stored cart and each product's details from the AppController
 * singleton, and price each line through netSellingPrice. Every public builder catches any
 * exception, prints it, and returns whatever it had built up to that point, so callers may get a
 * partial payload rather than an exception. The record-creation builders share a three-part array
 * shape. getStoreCounterRequest uses org.json, while the rest use Gson trees.
 */
package com.talnevex.wosul.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.models.AddInventoryProduct;
import com.talnevex.wosul.models.CardTypes;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Customer;
import com.talnevex.wosul.models.InventoryProduct;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static builders and keeps no state of its own. The cart-based checkout builders read
 * the cart from AppController, so the cart for a given cartId must be filled before its request is
 * built.
 */
public class RequestModel {

    /**
     * Builds a one-element filter list that selects rows whose OfficeId column matches the
     * argument. FilterValue goes in as a number and the other fields as strings. If put fails, the
     * array is returned empty, because the object is appended only at the end.
     */
    public static JSONArray getStoreCounterRequest(int OfficeId) {
        JSONArray request = new JSONArray();

        try {

            JSONObject object = new JSONObject();
            object.put("FilterStatement", "WHERE");
            object.put("ColumnName", "OfficeId");
            object.put("DataType", "int");
            object.put("FilterCondition", "0");
            object.put("FilterValue", OfficeId);
            request.put(object);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Builds the sale payload. Detail lines come from the stored cart for cartId, and the payment
     * fields depend on whether a card type is given. customer is dereferenced without a check: a
     * null customer throws at CustomerId, and the request comes back without that key or any key
     * after it.
     */
    public static JsonObject getCheckoutRequest(int cartId, String bookDate, float grandTotal, float paid, float due,
                                                int storeId, int counterId, Customer customer, CardTypes cardTypes
            , int discountType, float discount, String couponCode) {
        JsonObject request = new JsonObject();

        try {
            // The details are built first but attached last, so Details ends the object, and any
            // failure in the keys between leaves it out.
            JsonArray details = getSaleProductsArrayRequest(cartId, storeId);

            // With no card type the sale is cash, and paid and due go out as Tender and Change.
            // With a card, paid goes in Credit_change and the rest of the total in Credit_tender,
            // together with the card's PaymentTermId. For example, a grandTotal of 100 and paid of
            // 40 give "40.0" and "60.0". due is not sent in the card case.
            if (cardTypes == null) {
                request.addProperty("Tender", String.valueOf(paid));
                request.addProperty("Change", String.valueOf(due));

            } else {
                request.addProperty("Credit_change", String.valueOf(paid));
                request.addProperty("Credit_tender", String.valueOf(grandTotal - paid));
                request.addProperty("PaymentTermId", String.valueOf(cardTypes.getCardTypeId()));
            }
            request.addProperty("CounterId", String.valueOf(counterId));
            // A null coupon code is written as JSON null, because Gson maps a null string to
            // JsonNull.
            request.addProperty("CouponCode", couponCode);
            // DiscountType and IsFlatDiscount are sent only for a positive type. Type 2 marks a
            // flat discount with "1", and any other positive type sends "0". With type 0 both keys
            // are left out, but Discount below is still sent as a number.
            if (discountType > 0) {
                request.addProperty("DiscountType", (discountType));
                if (discountType == 2) {
                    request.addProperty("IsFlatDiscount", "1");
                } else {
                    request.addProperty("IsFlatDiscount", "0");
                }
            }

            request.addProperty("Discount", (discount));

            // The same date fills both BookDate and ValueDate. The same holds in the purchase and
            // return payloads.
            request.addProperty("BookDate", (bookDate));
            request.addProperty("ValueDate", (bookDate));
            // CostCenterId, PriceTypeId and ShipperId are fixed at "1", as in the purchase and
            // return payloads.
            request.addProperty("CostCenterId", "1");
            request.addProperty("CustomerId", String.valueOf(customer.getCustomerId()));
            request.addProperty("CustomerName", customer.getCustomerName());
            request.addProperty("PriceTypeId", "1");

            request.addProperty("ShipperId", "1");
            request.addProperty("StoreId", String.valueOf(storeId));
            request.add("Details", details);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }



    /**
     * Builds the purchase payload. It has no payment, customer or counter fields; the supplier is
     * sent instead, with ReferenceNumber and StatementReference left as empty strings. Discount is
     * sent as a number.
     */
    public static JsonObject getCheckoutRequestPurchase(int cartId, String bookDate, float grandTotal,
                                                        float discount, int storeId, int supplierId) {
        JsonObject request = new JsonObject();
        try {
            JsonArray details = getSaleProductsArrayRequestPurchase(cartId, storeId);
            request.addProperty("Discount", (discount));
            request.addProperty("BookDate", (bookDate));
            request.addProperty("ValueDate", (bookDate));
            request.addProperty("CostCenterId", "1");
            request.addProperty("ReferenceNumber", "");
            request.addProperty("StatementReference", "");
            request.addProperty("SupplierId", String.valueOf(supplierId));
            request.addProperty("ShipperId", "1");
            request.addProperty("PriceTypeId", "1");
            request.addProperty("StoreId", String.valueOf(storeId));
            request.add("Details", details);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Turns each cart line into a detail entry. Store, item and quantity go in as strings, and
     * Price is the net line total: a net unit price of 100 and a quantity of 3 give "300.0".
     * Product details are looked up per item. UnitId, DiscountRate and Discount are fixed, and
     * IsTaxed is always true. If a line throws, the loop stops and the entries added before it are
     * returned.
     */
    private static JsonArray getSaleProductsArrayRequest(int cartId, int storeId) {

        JsonArray productArray = new JsonArray();
        // getCart is called outside the try, so an exception there reaches the caller's catch. A
        // null list instead fails in the loop and yields an empty array.
        ArrayList<CartItem> cartItems = AppController.getInstance().getCart(cartId);


        try {

            for (CartItem cartItem : cartItems) {
                Product product = AppController.getInstance().getProductDetails(cartItem.getItemId());

                JsonObject productObject = new JsonObject();
                productObject.addProperty("StoreId", String.valueOf(storeId));
                productObject.addProperty("ItemId", String.valueOf(cartItem.getItemId()));
                productObject.addProperty("Quantity",  String.valueOf(cartItem.getQuantity()));
                // A selling price that includes VAT is sent net, as the cart prices it. For
                // example, 115 / 1.15 = 100.
                float priceNoTax=netSellingPrice(product);
                productObject.addProperty("Price", String.valueOf(priceNoTax*cartItem.getQuantity()));
                productObject.addProperty("UnitId", "1");
                productObject.addProperty("DiscountRate", "0");
                productObject.addProperty("Discount",  "0");
                productObject.addProperty("IsTaxed",  true);
                productArray.add(productObject);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return productArray;
    }

    /**
     * Walks the cart the same way as the sale version, but the values go in as JSON numbers, not
     * strings. StoreId comes from each product's own record rather than the storeId argument, and
     * UnitId is the product's base unit. For example, a quantity of 2 at a net price of 50 gives
     * Price 100.0 as a number.
     */
    private static JsonArray getSaleProductsArrayRequestPurchase(int cartId, int storeId) {

        JsonArray productArray = new JsonArray();
        ArrayList<CartItem> cartItems = AppController.getInstance().getCart(cartId);


        try {

            for (CartItem cartItem : cartItems) {
                Product product = AppController.getInstance().getProductDetails(cartItem.getItemId());

                JsonObject productObject = new JsonObject();
                productObject.addProperty("StoreId", product.getStoreId());
                productObject.addProperty("ItemId", cartItem.getItemId());
                productObject.addProperty("Quantity", cartItem.getQuantity());
                float priceNoTax=netSellingPrice(product);
                productObject.addProperty("Price", (priceNoTax*cartItem.getQuantity()));
                productObject.addProperty("UnitId", product.getBaseUnitId());
                productObject.addProperty("DiscountRate", 0);
                productObject.addProperty("Discount",  0);
                productObject.addProperty("IsTaxed",  true);

                productArray.add(productObject);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return productArray;
    }

    /** The selling price without VAT: a price that includes it is divided by 1 + the configured rate. */
    private static float netSellingPrice(Product product) {
        if (!product.isSellingPriceIncludesTax())
            return product.getSellingPrice();
        return product.getSellingPrice() / (1 + AppController.getInstance().getVat() / 100);
    }

    /**
     * Builds the stock transfer payload. Helper converts the form date to the server format, and
     * that one value is used for both dates. The details are built before the date is converted,
     * so a conversion failure leaves an empty request.
     */
    public static JsonObject getAddInventoryRequest(String date, String reference, String statementReference,
                                                    ArrayList<AddInventoryProduct> products) {
        JsonObject request = new JsonObject();

        try {
            JsonArray details = getInventoryProductsArrayRequest(products);

            String bookDate = Helper.convertToServerFormat(date);
            request.addProperty("ValueDate", bookDate);
            request.addProperty("BookDate", (bookDate));
            request.addProperty("ReferenceNumber", reference);
            request.addProperty("StatementReference", statementReference);
            request.add("Details", details);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    //opening cash

    public static JsonObject getopeningcashRequest(String Amount, String ProvidedBy, String Memo) {
        JsonObject request = new JsonObject();

        try {
            request.addProperty("Amount", Amount);
            request.addProperty("ProvidedBy", ProvidedBy);
            request.addProperty("Memo", Memo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    //closing cash

    public static JsonObject getclosingcashRequest(String BodCash, String CashSales, String Total, String SubmittedCash, String SubmittedTo, String Memo) {
        JsonObject request = new JsonObject();

        try {
            request.addProperty("BodCash", Float.parseFloat(BodCash));
            request.addProperty("CashSales", CashSales);
            request.addProperty("Total", Total);

            request.addProperty("SubmittedCash", Float.parseFloat(SubmittedCash));
            request.addProperty("SubmittedTo", SubmittedTo);
            request.addProperty("Memo", Memo);
            // Each denomination count is sent as 0 with an empty total, and Coins as 0.0, so the
            // submitted cash is not broken down by note or coin.
            request.addProperty("Deno1000", 0);
            request.addProperty("Deno1000Total", "");
            request.addProperty("Deno500", 0);
            request.addProperty("Deno500Total", "");
            request.addProperty("Deno250", 0);
            request.addProperty("Deno250Total", "");
            request.addProperty("Deno200", 0);
            request.addProperty("Deno200Total", "");
            request.addProperty("Deno100", 0);
            request.addProperty("Deno100Total", "");
            request.addProperty("Deno50", 0);
            request.addProperty("Deno50Total", "");
            request.addProperty("Deno25", 0);
            request.addProperty("Deno25Total", "");
            request.addProperty("Deno20", 0);
            request.addProperty("Deno20Total", "");
            request.addProperty("Deno10", 0);
            request.addProperty("Deno10Total", "");
            request.addProperty("Deno5", 0);
            request.addProperty("Deno5Total", "");
            request.addProperty("Deno2", 0);
            request.addProperty("Deno2Total", "");
            request.addProperty("Deno1", 0);
            request.addProperty("Deno1Total", "");
            request.addProperty("Coins", 0.000);
            request.addProperty("CoinsTotal", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Each input product yields two entries. The first is an outgoing line from its FromOffice
     * tagged Constants.InventoryOut, and the second is an incoming line to its ToOffice tagged
     * Constants.InventoryIn. Both carry the same code, name, quantity and unit. Two products
     * therefore give four entries, in the order out, in, out, in.
     */
    private static JsonArray getInventoryProductsArrayRequest(ArrayList<AddInventoryProduct> inProducts) {

        JsonArray productArray = new JsonArray();


        try {

            for (AddInventoryProduct inProduct : inProducts) {


                JsonObject outProObj = new JsonObject();
                outProObj.addProperty("ItemCode", inProduct.getProductCode());
                outProObj.addProperty("ItemName", inProduct.getProductName());
                // The quantity is sent as a string, and the unit as its name rather than an id.
                outProObj.addProperty("Quantity", String.valueOf(inProduct.getTransferQty()));
                outProObj.addProperty("StoreName", inProduct.getFromOffice());
                outProObj.addProperty("TransferTypeEnum", Constants.InventoryOut);
                outProObj.addProperty("UnitName", (inProduct.getUnitType()));

                JsonObject inProObj = new JsonObject();
                inProObj.addProperty("ItemCode", inProduct.getProductCode());
                inProObj.addProperty("ItemName", inProduct.getProductName());
                inProObj.addProperty("Quantity", String.valueOf(inProduct.getTransferQty()));
                inProObj.addProperty("StoreName", inProduct.getToOffice());
                inProObj.addProperty("TransferTypeEnum", Constants.InventoryIn);
                inProObj.addProperty("UnitName",inProduct.getUnitType() );
                // Both entries are added only after both are built, so a failure while building a
                // pair leaves neither half of that pair in the array.
                productArray.add(outProObj);
                productArray.add(inProObj);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return productArray;
    }

    /**
     * Builds the return payload from an item list the caller supplies, not from a stored cart, and
     * uses the overload below for the detail lines. It always sends Tender and Change and has no
     * card branch. The discount rate is sent as a string.
     */
    public static JsonObject getReturnRequest(String bookDate, float tendered, float due, int storeId, int counterId,
                                              int customerId, String customerName, int discountRate,
                                              String discount, ArrayList<CartItem> cartItems) {
        JsonObject request = new JsonObject();

        try {
            // A null or blank discount is sent as "0", so "  " becomes "0" while "5" is kept as it
            // is.
            String discountValue = discount == null || discount.trim().length() == 0 ? "0" : discount;
            JsonArray details = getSaleProductsArrayRequest(storeId, cartItems);

            request.addProperty("CostCenterId", "1");
            request.addProperty("ShipperId", "1");
            request.addProperty("PriceTypeId", "1");
            request.addProperty("StoreId", String.valueOf(storeId));
            request.addProperty("CounterId", String.valueOf(counterId));
            request.addProperty("BookDate", (bookDate));
            request.addProperty("ValueDate", (bookDate));
            request.addProperty("Tender", String.valueOf(tendered));
            request.addProperty("Change", String.valueOf(due));
            request.addProperty("CustomerId", String.valueOf(customerId));
            request.addProperty("CustomerName", customerName);
            request.addProperty("DiscountRate", String.valueOf(discountRate));
            request.addProperty("Discount", String.valueOf(discountValue));
            request.add("Details", details);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Builds detail lines for an explicit item list. Price is the product's stored selling price
     * per unit: it is not passed through netSellingPrice or multiplied by quantity, and no IsTaxed
     * flag is sent. A quantity of 3 at a price of 115 therefore gives Price "115.0".
     */
    public static JsonArray getSaleProductsArrayRequest(int storeId, ArrayList<CartItem> cartItems) {

        JsonArray productArray = new JsonArray();

        try {

            for (CartItem cartItem : cartItems) {
                Product product = AppController.getInstance().getProductDetails(cartItem.getItemId());

                JsonObject productObject = new JsonObject();
                productObject.addProperty("StoreId", String.valueOf(storeId));
                productObject.addProperty("ItemId", String.valueOf(cartItem.getItemId()));
                productObject.addProperty("Quantity", String.valueOf(cartItem.getQuantity()));
                productObject.addProperty("Price", String.valueOf(product.getSellingPrice()));
                productObject.addProperty("UnitId", "1");
                productObject.addProperty("DiscountRate", "0");
                productObject.addProperty("Discount", "0");
                productArray.add(productObject);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return productArray;
    }

    /**
     * The record-creation payloads share a three-part array: a table description naming the
     * primary key, the record itself, and an empty trailing array. Here the description names
     * item_group_id and has no columns.
     */
    public static JsonArray addNewProductGroupRequest(ProductGroup productGroup) {
        JsonArray request = new JsonArray();

        try {
            JsonObject fields = (JsonObject) new Gson().fromJson("{\"PrimaryKey\":\"item_group_id\",\"Columns\":[]}", JsonObject.class);
            request.add(fields);

            // A group id of 0 or less means a new group, and the null string makes Gson write
            // ItemGroupId as JSON null. A positive id such as 7 is sent as "7".
            String groupId = productGroup.getItemGroupId() > 0 ? String.valueOf(productGroup.getItemGroupId()) : null;

            JsonObject object = new JsonObject();
            object.addProperty("ItemGroupId", groupId);
            object.addProperty("ItemGroupCode", productGroup.getItemGroupCode());
            object.addProperty("ItemGroupName", productGroup.getItemGroupName());
            // The exclude flags go in as JSON booleans, and each account id is sent through the
            // getter's own type without conversion.
            object.addProperty("ExcludeFromPurchase", productGroup.isExcludeFromPurchase());
            object.addProperty("ExcludeFromSales", productGroup.isExcludeFromSales());
            object.addProperty("SalesAccountId", productGroup.getSalesAccountId());
            object.addProperty("SalesDiscountAccountId", productGroup.getSalesDiscountAccountId());
            object.addProperty("SalesReturnAccountId", productGroup.getSalesReturnAccountId());
            object.addProperty("PurchaseAccountId", productGroup.getPurchaseAccountId());
            object.addProperty("PurchaseDiscountAccountId", productGroup.getPurchaseDiscountAccountId());
            object.addProperty("InventoryAccountId", productGroup.getInventoryAccountId());
            object.addProperty("CostOfGoodsSoldAccountId", productGroup.getCostOfGoodsSoldAccountId());
            // The parent id is always stringified, so a 0 parent goes out as "0" rather than null.
            object.addProperty("ParentItemGroupId", String.valueOf(productGroup.getParentItemGroupId()));
            object.addProperty("Photo", productGroup.getPhoto());

            request.add(object);

            JsonArray array = new JsonArray();
            request.add(array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return request;
    }

    /**
     * Builds the expense payload in the same three-part shape. Here the description lists each
     * column of the expense table with its database type, property name, nullability and key
     * flags, and marks expense_id as the serial primary key.
     */
    public static JsonArray addNewExpenseRequest(int amount, int accountId, String notes) {
        JsonArray request = new JsonArray();

        try {
            JsonObject fields = (JsonObject) new Gson().fromJson("{\"PrimaryKey\":\"expense_id\",\"Columns\":[" +
                    "{\"ColumnName\":\"expense_id\",\"DbDataType\":\"int\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":true,\"PropertyName\":\"ExpenseId\",\"DataType\":\"int\",\"IsNullable\":false,\"IsPrimaryKey\":true }, " +
                    "{\"ColumnName\":\"expense_amount\",\"DbDataType\":\"numeric\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"ExpenseAmount\",\"DataType\":\"decimal\",\"IsNullable\":false,\"IsPrimaryKey\":false }, " +
                    "{\"ColumnName\":\"account_id\",\"DbDataType\":\"int\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"AccountId\",\"DataType\":\"int\",\"IsNullable\":false,\"IsPrimaryKey\":false}," +
                    "{\"ColumnName\":\"notes\",\"DbDataType\":\"nvarchar\",\"Value\":null,\"MaxLength\":250,\"IsSerial\":false,\"PropertyName\":\"Notes\",\"DataType\":\"string\",\"IsNullable\":true,\"IsPrimaryKey\":false }," +
                    "{\"ColumnName\":\"audit_user_id\",\"DbDataType\":\"int\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"AuditUserId\",\"DataType\":\"int?\",\"IsNullable\":true,\"IsPrimaryKey\":false }," +
                    "{\"ColumnName\":\"audit_ts\",\"DbDataType\":\"datetimeoffset\",\"Value\":\"Aug 31 2020 7:06PM\",\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"AuditTs\",\"DataType\":\"System.DateTimeOffset?\",\"IsNullable\":true,\"IsPrimaryKey\":false }," +
                    "{\"ColumnName\":\"deleted\",\"DbDataType\":\"bit\",\"Value\":\"0\",\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"Deleted\",\"DataType\":\"bool?\",\"IsNullable\":true,\"IsPrimaryKey\":false }" +
                    " ]," +
                    "\"PrimaryKeyValue\":null}", JsonObject.class);
            request.add(fields);


            JsonObject object = new JsonObject();
            // The serial id, the audit fields and the deleted flag are sent as empty strings. The
            // caller supplies only the amount, the account and the notes.
            object.addProperty("ExpenseId" , "");
            object.addProperty("AuditUserId" , "");
            object.addProperty("AuditTs" , "");
            object.addProperty("Deleted" , "");

            // amount is an int, so ExpenseAmount is always a whole number.
            object.addProperty("ExpenseAmount", amount);
            object.addProperty("AccountId", accountId);
            object.addProperty("Notes", notes);


            request.add(object);

            JsonArray array = new JsonArray();
            request.add(array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return request;
    }


    /**
     * Builds the product type payload in the three-part shape, with a full column description. The
     * audit fields and the deleted flag come from the ProductType rather than being sent empty, as
     * they are in the expense request.
     */
    public static JsonArray addNewProductTypeRequest(ProductType productType) {
        JsonArray request = new JsonArray();

        try {
            JsonObject fields = (JsonObject) new Gson().fromJson("{\"PrimaryKey\":\"item_type_id\",\"Columns\":[{\"ColumnName\":\"item_type_id\",\"DbDataType\":\"int\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":true,\"PropertyName\":\"ItemTypeId\",\"DataType\":\"int\",\"IsNullable\":false,\"IsPrimaryKey\":true},{\"ColumnName\":\"item_type_code\",\"DbDataType\":\"nvarchar\",\"Value\":null,\"MaxLength\":12,\"IsSerial\":false,\"PropertyName\":\"ItemTypeCode\",\"DataType\":\"string\",\"IsNullable\":false,\"IsPrimaryKey\":false},{\"ColumnName\":\"item_type_name\",\"DbDataType\":\"nvarchar\",\"Value\":null,\"MaxLength\":50,\"IsSerial\":false,\"PropertyName\":\"ItemTypeName\",\"DataType\":\"string\",\"IsNullable\":false,\"IsPrimaryKey\":false},{\"ColumnName\":\"is_component\",\"DbDataType\":\"bit\",\"Value\":\"0\",\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"IsComponent\",\"DataType\":\"bool\",\"IsNullable\":false,\"IsPrimaryKey\":false},{\"ColumnName\":\"audit_user_id\",\"DbDataType\":\"int\",\"Value\":null,\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"AuditUserId\",\"DataType\":\"int?\",\"IsNullable\":true,\"IsPrimaryKey\":false},{\"ColumnName\":\"audit_ts\",\"DbDataType\":\"datetimeoffset\",\"Value\":\"Feb 19 2020 10:03AM\",\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"AuditTs\",\"DataType\":\"System.DateTimeOffset?\",\"IsNullable\":true,\"IsPrimaryKey\":false},{\"ColumnName\":\"deleted\",\"DbDataType\":\"bit\",\"Value\":\"0\",\"MaxLength\":null,\"IsSerial\":false,\"PropertyName\":\"Deleted\",\"DataType\":\"bool?\",\"IsNullable\":true,\"IsPrimaryKey\":false}],\"PrimaryKeyValue\":null}", JsonObject.class);
            request.add(fields);

            // Follows the same new-record rule as groups: a type id of 0 or less is sent as JSON
            // null.
            String typeId = productType.getItemTypeId() > 0
                    ? String.valueOf(productType.getItemTypeId()) : null;

            JsonObject object = new JsonObject();
            object.addProperty("ItemTypeId", typeId);
            object.addProperty("ItemTypeCode", productType.getItemTypeCode());
            object.addProperty("ItemTypeName", productType.getItemTypeName());
            object.addProperty("IsComponent", productType.isComponent());
            object.addProperty("AuditUserId", productType.getAuditUserId());
            object.addProperty("AuditTs", productType.getAuditTs());
            object.addProperty("Deleted", productType.isDeleted());
            request.add(object);

            JsonArray array = new JsonArray();
            request.add(array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return request;
    }


    /**
     * Builds the product payload in the three-part shape, with key item_id and no columns. ItemId,
     * ItemGroupId, ItemTypeId and UnitId are sent as given, while brand, supplier and both prices
     * are stringified.
     */
    public static JsonArray addNewProductRequest(InventoryProduct product) {
        JsonArray request = new JsonArray();

        try {
            JsonObject fields = (JsonObject) new Gson().fromJson("{ \"PrimaryKey\": \"item_id\", \"Columns\":[]}", JsonObject.class);
            request.add(fields);

            String groupId = product.getItemGroupId() > 0
                    ? String.valueOf(product.getItemGroupId()) : null;


            JsonObject object = new JsonObject();
            object.addProperty("ItemId", product.getItemId());
            object.addProperty("ItemCode", product.getItemCode());
            object.addProperty("ItemName", product.getItemName());
            object.addProperty("Barcode", product.getBarcode());
            object.addProperty("ItemGroupId", product.getItemGroupId());
            object.addProperty("ItemTypeId", product.getItemTypeId());
            object.addProperty("BrandId", String.valueOf(product.getBrandId()));
            object.addProperty("PreferredSupplierId", String.valueOf(product.getPreferredSupplierId()));
            object.addProperty("UnitId", product.getUnitId());
            object.addProperty("IsTaxableItem", product.isTaxableItem());
            object.addProperty("CostPrice", String.valueOf(product.getCostPrice()));
            // SellingPriceIncludesTax is the same flag netSellingPrice reads when it prices cart
            // lines, so its value decides whether later checkouts divide this selling price by the
            // VAT factor.
            object.addProperty("CostPriceIncludesTax", product.isCostPriceIncludesTax());
            object.addProperty("SellingPrice", String.valueOf(product.getSellingPrice()));
            object.addProperty("SellingPriceIncludesTax", product.isSellingPriceIncludesTax());
            object.addProperty("Photo", product.getPhoto());

            request.add(object);

            JsonArray array = new JsonArray();
            request.add(array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return request;
    }





}
