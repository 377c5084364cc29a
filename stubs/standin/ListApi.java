package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the list endpoints of the app's REST server (not available) that the home screen
 * loads after sign-in: the key/value lists (the display-fields routes), the products with their
 * stock at a store and the paged item groups and item types.
 */
final class ListApi {

    /** Rows per page of the paged lists; past the last page the answer is []. */
    static final int PAGE_SIZE = 5;

    private ListApi() {
    }

    static void register(PosServer server) {
        // Item groups as categories, Key = ItemGroupId (= Product.ItemGroupId).
        server.route("GET", "api/forms/inventory/item-groups/display-fields", request -> {
            JsonArray list = new JsonArray();
            for (PosData.ItemGroup group : request.data.itemGroups) {
                if (!group.Deleted) {
                    list.add(keyValue(group.ItemGroupId, group.ItemGroupName));
                }
            }
            return list;
        });
        server.route("GET", "api/forms/inventory/counters/display-fields",
                request -> keyValues(request.data.counters));
        server.route("GET", "api/forms/inventory/customers/display-fields",
                request -> keyValues(request.data.customers));
        server.route("GET", "api/forms/sales/price-types/display-fields",
                request -> keyValues(request.data.priceTypes));
        server.route("GET", "api/forms/finance/payment-cards/display-fields",
                request -> keyValues(request.data.cardTypes));
        // The users, Key = UserId, Value = name.
        server.route("GET", "api/views/account/user-selector-view/display-fields", request -> {
            JsonArray list = new JsonArray();
            for (PosData.User user : request.data.users) {
                list.add(keyValue(user.UserId, user.Name));
            }
            return list;
        });
        server.route("GET", "api/forms/inventory/units/display-fields",
                request -> keyValues(request.data.units));
        server.route("GET", "api/forms/inventory/brands/display-fields",
                request -> keyValues(request.data.brands));
        server.route("GET", "api/forms/inventory/suppliers/display-fields",
                request -> keyValues(request.data.suppliers));

        // Form StoreId → every item not deleted, with its stock at that store.
        server.route("POST", "dashboard/inventory/tasks/inventory-PhysicalCountReport", request -> {
            int storeId = request.intField("StoreId");
            PosData.Store store = request.data.store(storeId);
            if (store == null) {
                throw PosServer.Fail.notFound("No store " + storeId + ".");
            }
            return products(request.data, store);
        });

        // Item groups and item types in pages 1, 2, ... of PAGE_SIZE rows.
        server.route("GET", "api/forms/inventory/item-groups/page/{pageNo}", request -> {
            List<PosData.ItemGroup> groups = new ArrayList<>();
            for (PosData.ItemGroup group : request.data.itemGroups) {
                if (!group.Deleted) {
                    groups.add(group);
                }
            }
            return page(groups, request.intParam("pageNo"));
        });
        server.route("GET", "api/forms/inventory/item-types/page/{pageNo}", request -> {
            List<PosData.ItemType> types = new ArrayList<>();
            for (PosData.ItemType type : request.data.itemTypes) {
                if (!type.Deleted) {
                    types.add(type);
                }
            }
            return page(types, request.intParam("pageNo"));
        });
    }

    static JsonObject keyValue(int key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("Key", key);
        row.addProperty("Value", value);
        return row;
    }

    static JsonArray keyValues(List<PosData.Named> rows) {
        JsonArray list = new JsonArray();
        for (PosData.Named row : rows) {
            list.add(keyValue(row.Id, row.Name));
        }
        return list;
    }

    /** Product rows (the app's models/Product.java) of all items not deleted, with the stock at the store. */
    static JsonArray products(PosData data, PosData.Store store) {
        JsonArray list = new JsonArray();
        for (PosData.Item item : data.items) {
            if (item.Deleted) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ItemId", item.ItemId);
            row.addProperty("ItemCode", item.ItemCode);
            row.addProperty("ItemName", item.ItemName);
            row.addProperty("Barcode", item.Barcode);
            row.addProperty("Photo", item.Photo);
            row.addProperty("ItemGroupId", item.ItemGroupId);
            row.addProperty("SellingPriceIncludesTax", item.SellingPriceIncludesTax);
            row.addProperty("SellingPrice", item.SellingPrice);
            row.addProperty("StoreId", store.StoreId);
            row.addProperty("StoreName", store.StoreName);
            row.addProperty("BaseUnitId", item.UnitId);
            row.addProperty("BaseTotalQuantity", item.stockAt(store.StoreId));
            list.add(row);
        }
        return list;
    }

    /** Page pageNo (from 1) of the rows; [] before the first and past the last page. */
    static JsonArray page(List<?> rows, int pageNo) {
        JsonArray list = new JsonArray();
        long from = (pageNo - 1L) * PAGE_SIZE;
        if (pageNo < 1 || from >= rows.size()) {
            return list;
        }
        for (int i = (int) from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            list.add(PosServer.GSON.toJsonTree(rows.get(i)));
        }
        return list;
    }
}
