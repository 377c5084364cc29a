package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.List;

/**
 * Stands in for the sales endpoints of the app's REST server (not available) that the point of
 * sale calls: the products for sale, checkout and the ticket of a sale.
 *
 * A checkout is recorded through PosData.recordSale, which computes net, VAT at the user's rate
 * and total, lowers the stock and gives the one transaction id that serves as TranId,
 * TransactionMasterId and InvoiceNumber; the dashboard widgets read the same record.
 */
final class SaleApi {

    private SaleApi() {
    }

    static void register(PosServer server) {
        // The products for sale: every item not deleted, with its stock at the signed-in user's store.
        server.route("GET", "dashboard/sales/tasks/items",
                request -> ListApi.products(request.data, request.data.storeOfOffice(request.user.OfficeId)));
        server.route("POST", "dashboard/sales/tasks/entry/new", SaleApi::checkout);
        // The ticket of a sale or return, by its transaction id (= invoice number).
        server.route("POST", "dashboard/sales/ticket/{transaction_id}", request -> {
            int tranId = request.intParam("transaction_id");
            PosData.Sale sale = request.data.sale(tranId);
            if (sale == null) {
                throw PosServer.Fail.notFound("No invoice " + tranId + ".");
            }
            return ticket(request.data, sale);
        });
    }

    /**
     * Checkout: the cart as RequestModel.getCheckoutRequest builds it (values mostly strings; line Price
     * = net line total). Cash sends Tender; card sends the cash entered as Credit_change and the
     * card type as PaymentTermId. Answers the new transaction id.
     */
    private static JsonElement checkout(PosServer.Request request) throws PosServer.Fail {
        JsonElement json = request.json();
        if (!json.isJsonObject()) {
            throw PosServer.Fail.bad("A sale must be a JSON object.");
        }
        JsonObject body = json.getAsJsonObject();
        // The app leaves out the customer and the lines when no customer was chosen.
        if (!body.has("CustomerId") || !body.has("Details") || !body.get("Details").isJsonArray()) {
            throw PosServer.Fail.bad("Please choose a customer and add items.");
        }
        PosData data = request.data;
        PosData.Store store = data.store(integer(body, "StoreId"));
        if (store == null) {
            throw PosServer.Fail.bad("No such store.");
        }
        PosData.Sale sale = new PosData.Sale();
        sale.userId = request.user.UserId;
        sale.officeId = request.user.OfficeId;
        sale.storeId = store.StoreId;
        sale.counterId = known(data.counters, integer(body, "CounterId"), "counter").Id;
        PosData.Named customer = known(data.customers, integer(body, "CustomerId"), "customer");
        sale.customerId = customer.Id;
        sale.customerName = customer.Name;
        boolean card = body.has("PaymentTermId");
        if (card) {
            sale.paymentTermId = known(data.cardTypes, integer(body, "PaymentTermId"), "card type").Id;
        }
        sale.tender = PosData.money(number(body, card ? "Credit_change" : "Tender"));
        sale.discount = PosData.money(number(body, "Discount"));
        sale.couponCode = text(body, "CouponCode");
        dated(sale, body);
        for (JsonElement element : body.getAsJsonArray("Details")) {
            JsonObject line = element.getAsJsonObject();
            PosData.Item item = data.item(integer(line, "ItemId"));
            int quantity = integer(line, "Quantity");
            if (item == null || item.Deleted) {
                throw PosServer.Fail.bad("No such item: " + line.get("ItemId") + ".");
            }
            if (quantity <= 0) {
                throw PosServer.Fail.bad("Quantities must be above zero.");
            }
            sale.lines.add(new PosData.Line(item.ItemId, store.StoreId, quantity, PosData.money(number(line, "Price"))));
        }
        if (sale.lines.isEmpty()) {
            throw PosServer.Fail.bad("The cart is empty.");
        }
        data.recordSale(sale, request.user.SalesTaxRate);
        sale.change = PosData.money(sale.tender - sale.total);
        return new JsonPrimitive(sale.tranId);
    }

    /** The transaction code of a sale (SAL-id) or return (RET-id). */
    static String code(PosData.Sale sale) {
        return (sale.isReturn ? "RET-" : "SAL-") + sale.tranId;
    }

    /** Posted now; value and book dates as sent (BookDate, ValueDate), else today. */
    static void dated(PosData.Sale sale, JsonObject body) {
        sale.postedOn = Dates.now();
        LocalDate valueDate = Dates.day(text(body, "ValueDate"));
        sale.valueDate = valueDate == null ? sale.postedOn.toLocalDate() : valueDate;
        LocalDate bookDate = Dates.day(text(body, "BookDate"));
        sale.bookDate = bookDate == null ? sale.valueDate : bookDate;
    }

    /** The ticket's body, as the app's models/Invoice.java reads it. */
    static JsonObject ticket(PosData data, PosData.Sale sale) {
        PosData.Store store = data.store(sale.storeId);
        PosData.Named counter = PosData.find(data.counters, sale.counterId);
        PosData.Named cardType = PosData.find(data.cardTypes, sale.paymentTermId);
        JsonObject view = new JsonObject();
        view.addProperty("SalesId", sale.tranId);
        view.addProperty("TransactionMasterId", sale.tranId);
        view.addProperty("InvoiceNumber", sale.tranId);
        view.addProperty("TransactionCode", code(sale));
        view.addProperty("OfficeId", sale.officeId);
        view.addProperty("ValueDate", Dates.valueDate(sale.valueDate));
        view.addProperty("BookDate", Dates.valueDate(sale.bookDate));
        view.addProperty("TransactionTs", Dates.posted(sale.postedOn));
        view.addProperty("Discount", sale.discount);
        view.addProperty("NontaxableTotal", sale.net);
        view.addProperty("TotalAmount", sale.total);
        view.addProperty("Tender", sale.tender);
        view.addProperty("Change", sale.change);
        view.addProperty("CounterId", sale.counterId);
        view.addProperty("CounterName", counter == null ? null : counter.Name);
        view.addProperty("StoreId", sale.storeId);
        view.addProperty("StoreName", store.StoreName);
        view.addProperty("CustomerId", sale.customerId);
        view.addProperty("CustomerName", sale.customerName);
        view.addProperty("PostedBy", sale.userId);
        view.addProperty("PostedByName", data.user(sale.userId).Name);
        view.addProperty("IsCredit", sale.isCard());
        view.addProperty("PaymentTermId", sale.paymentTermId);
        view.addProperty("PaymentTermName", cardType == null ? null : cardType.Name);
        view.addProperty("CouponCode", sale.couponCode);
        JsonArray details = new JsonArray();
        for (PosData.Line line : sale.lines) {
            PosData.Item item = data.item(line.itemId);
            JsonObject row = new JsonObject();
            row.addProperty("TransactionMasterId", sale.tranId);
            row.addProperty("StoreId", line.storeId);
            row.addProperty("ItemId", item.ItemId);
            row.addProperty("ItemCode", item.ItemCode);
            row.addProperty("ItemName", item.ItemName);
            row.addProperty("Quantity", line.quantity);
            row.addProperty("Price", line.unitPrice());
            row.addProperty("Amount", line.amount);
            row.addProperty("Total", line.amount);
            details.add(row);
        }
        JsonObject ticket = new JsonObject();
        ticket.add("View", view);
        ticket.add("Details", details);
        return ticket;
    }

    /** The entry of the list with this id; a 400 naming the kind when there is none. */
    static PosData.Named known(List<PosData.Named> list, int id, String kind) throws PosServer.Fail {
        PosData.Named named = PosData.find(list, id);
        if (named == null) {
            throw PosServer.Fail.bad("No such " + kind + ": " + id + ".");
        }
        return named;
    }

    /** A string value, or null when the key is missing or null. */
    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A string value, or "" when the key is missing or null. */
    static String optionalText(JsonObject object, String name) {
        String text = text(object, name);
        return text == null ? "" : text;
    }

    /** A JSON number or numeric string (the app sends both). */
    static double number(JsonObject object, String name) throws PosServer.Fail {
        try {
            return Double.parseDouble(object.get(name).getAsString().trim());
        } catch (RuntimeException e) {
            throw PosServer.Fail.bad(name + " must be a number.");
        }
    }

    /** A whole JSON number or numeric string. */
    static int integer(JsonObject object, String name) throws PosServer.Fail {
        try {
            return Integer.parseInt(object.get(name).getAsString().trim());
        } catch (RuntimeException e) {
            throw PosServer.Fail.bad(name + " must be a whole number.");
        }
    }
}
