package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the sales book endpoints of the app's REST server (not available): the signed-in
 * user's office's sales and returns of a date range and a return against a sale.
 *
 * A return is a transaction of its own, linked to its sale and recorded through
 * PosData.recordSale: it puts the stock back, gets the next transaction id (so the ticket,
 * dashboard/sales/ticket/{transaction_id}, shows it) and counts against the takings in the
 * dashboard widgets.
 */
final class SalesListApi {

    private SalesListApi() {
    }

    static void register(PosServer server) {
        // The sales list: form From, To (calendar days, both included) → [Sales] by ValueDate,
        // returns as their own rows.
        server.route("POST", "dashboard/sales/tasks/entry/search", request -> {
            LocalDate from = request.dayField("From");
            LocalDate to = request.dayField("To");
            JsonArray list = new JsonArray();
            for (PosData.Sale sale : request.data.sales) {
                if (sale.officeId == request.user.OfficeId && DashboardApi.within(sale.valueDate, from, to)) {
                    list.add(row(request.data, sale));
                }
            }
            return list;
        });
        server.route("POST", "dashboard/sales/tasks/return/new", SalesListApi::newReturn);
    }

    /** A sale or return as the app's models/Sales.java reads it; a return's amount counts negative. */
    private static JsonObject row(PosData data, PosData.Sale sale) {
        JsonObject row = new JsonObject();
        row.addProperty("TranId", sale.tranId);
        row.addProperty("InvoiceNumber", sale.tranId);
        row.addProperty("TranCode", SaleApi.code(sale));
        row.addProperty("ValueDate", Dates.valueDate(sale.valueDate));
        row.addProperty("BookDate", Dates.valueDate(sale.bookDate));
        row.addProperty("PostedOn", Dates.posted(sale.postedOn));
        row.addProperty("PostedBy", data.user(sale.userId).Name);
        row.addProperty("Customer", sale.customerName);
        row.addProperty("CustomerId", sale.customerId);
        row.addProperty("OfficeId", sale.officeId);
        row.addProperty("Office", data.officeName(sale.officeId));
        row.addProperty("TotalAmount", sale.signedTotal());
        row.addProperty("Discount", sale.discount);
        row.addProperty("StatementReference", sale.isReturn ? "Return of invoice " + sale.returnOf : "");
        row.addProperty("ReferenceNumber", "");
        row.addProperty("Status", (String) null);
        row.addProperty("Reason", (String) null);
        row.addProperty("VerifiedOn", (String) null);
        row.addProperty("VerifiedBy", (String) null);
        return row;
    }

    /**
     * A return: ?Type=Return&TransactionMasterId=<sale>, a JSON body with Tender, Change and
     * Details [{ItemId, Quantity}]. Each item may come back up to what the sale sold of it less its
     * earlier returns, at the price it was sold for; VAT at the sale's rate. The sale's discount
     * is shared across its lines in proportion to their amounts, so the return takes off its
     * lines' share. Answers the return's transaction id.
     */
    private static JsonElement newReturn(PosServer.Request request) throws PosServer.Fail {
        if (!"Return".equals(request.query.get("Type"))) {
            throw PosServer.Fail.bad("Type must be Return.");
        }
        PosData data = request.data;
        PosData.Sale sale;
        try {
            sale = data.sale(Integer.parseInt(request.query.get("TransactionMasterId")));
        } catch (RuntimeException e) {
            throw PosServer.Fail.bad("TransactionMasterId must be a whole number.");
        }
        if (sale == null || sale.officeId != request.user.OfficeId) {
            throw PosServer.Fail.notFound("No invoice " + request.query.get("TransactionMasterId") + ".");
        }
        if (sale.isReturn) {
            throw PosServer.Fail.bad("Invoice " + sale.tranId + " is a return; it cannot be returned.");
        }
        JsonElement json = request.json();
        JsonElement details = json.isJsonObject() ? json.getAsJsonObject().get("Details") : null;
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            throw PosServer.Fail.bad("Choose the items to return.");
        }
        Map<Integer, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement element : details.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            int quantity = SaleApi.integer(line, "Quantity");
            if (quantity <= 0) {
                throw PosServer.Fail.bad("Quantities must be above zero.");
            }
            wanted.merge(SaleApi.integer(line, "ItemId"), quantity, Integer::sum);
        }
        PosData.Sale back = new PosData.Sale();
        back.isReturn = true;
        back.returnOf = sale.tranId;
        back.userId = request.user.UserId;
        back.officeId = sale.officeId;
        back.storeId = sale.storeId;
        back.counterId = sale.counterId;
        back.customerId = sale.customerId;
        back.customerName = sale.customerName;
        back.paymentTermId = sale.paymentTermId;
        JsonObject body = json.getAsJsonObject();
        back.tender = PosData.money(SaleApi.number(body, "Tender"));
        back.change = PosData.money(SaleApi.number(body, "Change"));
        SaleApi.dated(back, body);
        double refunded = 0;
        for (Map.Entry<Integer, Integer> entry : wanted.entrySet()) {
            int itemId = entry.getKey();
            int sold = 0;
            double soldAmount = 0;
            for (PosData.Line line : sale.lines) {
                if (line.itemId == itemId) {
                    sold += line.quantity;
                    soldAmount += line.amount;
                }
            }
            if (sold == 0) {
                throw PosServer.Fail.bad("Item " + itemId + " is not on invoice " + sale.tranId + ".");
            }
            int left = sold - returned(data, sale, itemId);
            int quantity = entry.getValue();
            if (quantity > left) {
                throw PosServer.Fail.bad("Only " + left + " of " + data.item(itemId).ItemName
                        + " can still be returned on invoice " + sale.tranId + ".");
            }
            double amount = soldAmount / sold * quantity;
            back.lines.add(new PosData.Line(itemId, sale.storeId, quantity, PosData.money(amount)));
            refunded += amount;
        }
        back.discount = PosData.money(sale.discount * refunded / sale.net);
        return new JsonPrimitive(data.recordSale(back, sale.taxRate).tranId);
    }

    /** How many of the item the earlier returns of the sale brought back. */
    private static int returned(PosData data, PosData.Sale sale, int itemId) {
        int quantity = 0;
        for (PosData.Sale other : data.sales) {
            if (other.isReturn && other.returnOf == sale.tranId) {
                for (PosData.Line line : other.lines) {
                    if (line.itemId == itemId) {
                        quantity += line.quantity;
                    }
                }
            }
        }
        return quantity;
    }
}
