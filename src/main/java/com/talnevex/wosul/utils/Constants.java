/*
 * Holds app-wide constants: device types, HTTP status codes that Helper.showErrorCodeMessages
 * switches on, relative API paths, language codes, transaction type numbers, and inventory and
 * payment labels.
 */
package com.talnevex.wosul.utils;

public class Constants {
    public static final int DeviceType_Android = 1;
    public static final int DeviceType_Elo = 2;
    public static final String DefaultBaseUrl = "";
    /**
     * Each ApiError_ value equals the HTTP status in its name. Helper.showErrorCodeMessages
     * handles 400, 401, 403 to 406, 412 and 500, but has no case for 402.
     */
    public static final int ApiSuccess = 200, DeleteSuccess = 204,
            ApiError_400 = 400,
            ApiError_401 = 401,
            ApiError_402 = 402,
            ApiError_403 = 403,
            ApiError_404 = 404,
            ApiError_405 = 405,
            ApiError_406 = 406,
            ApiError_412 = 412, ApiError_500 = 500;

    /**
     * The paths carry no host and no leading slash. OfficeDetails ends with '/' and ReturnItemsUrl
     * ends with 'TransactionMasterId=', so an id can be concatenated straight onto either of them.
     */
    public static final String LoginUrl = "account/sign-in",
            OfficesUrl = "account/sign-in/offices",
            OfficeDetails = "api/forms/core/offices/",
            StoreCountersUrl = "api/forms/inventory/stores/display-fields/get-where",
            ProductsUrl = "api/forms/inventory/items/all",
            CheckoutUrl = "dashboard/sales/tasks/entry/new",
            TransactionsUrl = "dashboard/sales/tasks/entry/search",
            TransactionsItemsListUrl = "dashboard/sales/tasks/entry/transactionitems",
            ReturnItemsUrl = "dashboard/sales/tasks/return/new?Type=Return&TransactionMasterId=",
            CustomersUrl = "api/forms/inventory/customers",
            SearchCustomersUrl = "dashboard/sales/setup/customer/search/seatchText",
            CategoriesUrl = "api/forms/inventory/item-groups/display-fields",
            PaymentTypeUrl = "api/forms/finance/payment-cards/display-fields",
            InventoryReportUrl = "dashboard/inventory/tasks/inventory-PhysicalCountReport";
    /**
     * These are language codes that Helper.setLocale turns into a Locale; Helper.getLanguageCode
     * compares the saved language against Arabic.
     */
    public static final String Arabic = "ar", English = "en";
    public static final int Return = 1206, Sales = 1205;
    public static final String InventoryIn = "Dr",
            InventoryOut = "Cr",
            Payment_Cash = "Cash",
            Payment_Card = "Card";
    public static final int PERMISSION_ALL = 12456;
}
