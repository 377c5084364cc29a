package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

/**
 * Stands in for the purchase endpoints of the app's REST server (not available): the signed-in
 * user's office's purchases of a date range, a purchase's lines, the stores matching a filter
 * and a new purchase. A new purchase raises the stock of its lines at their stores and counts in
 * the dashboard's purchase chart by its ValueDate.
 */
final class PurchaseApi {

    private PurchaseApi() {
    }

    static void register(PosServer server) {
        // Form From, To (calendar days, both included) → [Purchasing] by ValueDate.
        server.route("POST", "dashboard/purchase/tasks/entry/search", request -> {
            LocalDate from = request.dayField("From");
            LocalDate to = request.dayField("To");
            JsonArray list = new JsonArray();
            for (PosData.Purchase purchase : request.data.purchases) {
                if (purchase.officeId == request.user.OfficeId && DashboardApi.within(purchase.valueDate, from, to)) {
                    list.add(header(request.data, purchase));
                }
            }
            return list;
        });

        // The lines of purchase {transaction_id} as [PurchasingItems]; Price is the unit price.
        server.route("POST", "dashboard/purchase/details/{transaction_id}", request -> {
            int tranId = request.intParam("transaction_id");
            PosData.Purchase purchase = request.data.purchase(tranId);
            if (purchase == null) {
                throw PosServer.Fail.notFound("No purchase " + tranId + ".");
            }
            return lines(request.data, purchase);
        });

        // [{"ColumnName": c, "FilterCondition": 0, "FilterValue": v}, ...] → the stores whose
        // column c equals v for every filter, as Key = StoreId, Value = StoreName.
        server.route("POST", "api/forms/inventory/stores/display-fields/get-where", request -> {
            JsonElement filters = request.json();
            if (!filters.isJsonArray()) {
                throw PosServer.Fail.bad("A JSON array of filters is required.");
            }
            JsonArray list = new JsonArray();
            for (PosData.Store store : request.data.stores) {
                JsonObject columns = PosServer.GSON.toJsonTree(store).getAsJsonObject();
                boolean match = true;
                for (JsonElement element : filters.getAsJsonArray()) {
                    JsonObject filter = object(element, "filter");
                    if (SaleApi.number(filter, "FilterCondition") != 0) {
                        throw PosServer.Fail.bad("Only FilterCondition 0 (equals) is served.");
                    }
                    JsonElement value = columns.get(text(filter, "ColumnName"));
                    if (value == null) {
                        throw PosServer.Fail.bad("Stores have no column " + text(filter, "ColumnName") + ".");
                    }
                    match &= value.getAsString().equals(text(filter, "FilterValue"));
                }
                if (match) {
                    list.add(ListApi.keyValue(store.StoreId, store.StoreName));
                }
            }
            return list;
        });

        server.route("POST", "dashboard/purchase/tasks/entry/new", PurchaseApi::newPurchase);
    }

    /**
     * Discount, BookDate, ValueDate, SupplierId, StoreId and Details [{StoreId, ItemId,
     * Quantity, Price = the line's net total}] → the new purchase's TranId as a JSON number.
     */
    private static JsonElement newPurchase(PosServer.Request request) throws PosServer.Fail {
        PosData data = request.data;
        JsonObject body = object(request.json(), "body");
        PosData.Purchase purchase = new PosData.Purchase();
        purchase.userId = request.user.UserId;
        purchase.officeId = request.user.OfficeId;
        purchase.postedOn = Dates.now();
        purchase.valueDate = Dates.day(text(body, "ValueDate"));
        purchase.bookDate = Dates.day(text(body, "BookDate"));
        if (purchase.valueDate == null || purchase.bookDate == null) {
            throw PosServer.Fail.bad("ValueDate and BookDate must be dates.");
        }
        purchase.discount = SaleApi.number(body, "Discount");
        purchase.supplierId = (int) SaleApi.number(body, "SupplierId");
        if (PosData.find(data.suppliers, purchase.supplierId) == null) {
            throw PosServer.Fail.notFound("No supplier " + purchase.supplierId + ".");
        }
        purchase.storeId = store(data, body).StoreId;
        purchase.referenceNumber = SaleApi.optionalText(body, "ReferenceNumber");
        purchase.statementReference = SaleApi.optionalText(body, "StatementReference");
        JsonElement details = body.get("Details");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            throw PosServer.Fail.bad("Add at least one item to the purchase.");
        }
        for (JsonElement element : details.getAsJsonArray()) {
            JsonObject line = object(element, "line");
            PosData.Item item = data.item((int) SaleApi.number(line, "ItemId"));
            if (item == null || item.Deleted) {
                throw PosServer.Fail.notFound("No item " + text(line, "ItemId") + ".");
            }
            double quantity = SaleApi.number(line, "Quantity");
            if (quantity <= 0 || quantity != Math.rint(quantity)) {
                throw PosServer.Fail.bad("The quantity of " + item.ItemName + " must be a whole number above 0.");
            }
            purchase.lines.add(new PosData.Line(item.ItemId, store(data, line).StoreId, (int) quantity,
                    PosData.money(SaleApi.number(line, "Price"))));
        }
        return new JsonPrimitive(data.recordPurchase(purchase).tranId);
    }

    /** A purchase as the app's models/Purchasing.java reads it; purchases need no verification. */
    private static JsonObject header(PosData data, PosData.Purchase purchase) {
        JsonObject row = new JsonObject();
        row.addProperty("TranId", purchase.tranId);
        row.addProperty("TranCode", "PUR-" + purchase.tranId);
        row.addProperty("PurchaseType", "Purchase");
        row.addProperty("ValueDate", Dates.valueDate(purchase.valueDate));
        row.addProperty("BookDate", Dates.valueDate(purchase.bookDate));
        row.addProperty("PostedOn", Dates.posted(purchase.postedOn));
        row.addProperty("PostedBy", data.user(purchase.userId).Name);
        row.addProperty("Office", data.officeName(purchase.officeId));
        row.addProperty("OfficeId", purchase.officeId);
        row.addProperty("Supplier", PosData.find(data.suppliers, purchase.supplierId).Name);
        row.addProperty("Amount", purchase.amount);
        row.addProperty("ReferenceNumber", purchase.referenceNumber);
        row.addProperty("Status", (String) null);
        row.addProperty("Reason", (String) null);
        row.addProperty("VerifiedOn", (String) null);
        row.addProperty("VerifiedBy", (String) null);
        row.addProperty("StatementReference", purchase.statementReference);
        return row;
    }

    private static JsonArray lines(PosData data, PosData.Purchase purchase) {
        JsonArray list = new JsonArray();
        for (PosData.Line line : purchase.lines) {
            PosData.Item item = data.item(line.itemId);
            PosData.Named unit = PosData.find(data.units, item.UnitId);
            JsonObject row = new JsonObject();
            row.addProperty("StoreName", data.store(line.storeId).StoreName);
            row.addProperty("ItemCode", item.ItemCode);
            row.addProperty("ItemName", item.ItemName);
            row.addProperty("UnitName", unit == null ? null : unit.Name);
            row.addProperty("Quantity", line.quantity);
            row.addProperty("Price", line.unitPrice());
            row.addProperty("Amount", line.amount);
            row.addProperty("ShippingCharge", 0);
            row.addProperty("Discount", 0);
            row.addProperty("Total", line.amount);
            list.add(row);
        }
        return list;
    }

    /** The store named by the object's StoreId (the app sends its office id there, see PosData.Store). */
    private static PosData.Store store(PosData data, JsonObject object) throws PosServer.Fail {
        int storeId = (int) SaleApi.number(object, "StoreId");
        PosData.Store store = data.store(storeId);
        if (store == null) {
            throw PosServer.Fail.notFound("No store " + storeId + ".");
        }
        return store;
    }

    private static JsonObject object(JsonElement element, String what) throws PosServer.Fail {
        if (element == null || !element.isJsonObject()) {
            throw PosServer.Fail.bad("The " + what + " must be a JSON object.");
        }
        return element.getAsJsonObject();
    }

    /** A member that must be a string or a number. */
    private static String text(JsonObject object, String name) throws PosServer.Fail {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw PosServer.Fail.bad(name + " is required.");
        }
        return value.getAsString();
    }
}
