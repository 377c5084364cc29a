package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

/**
 * Stands in for the inventory transfer endpoints of the app's REST server (not available): the
 * transfers of a date range, a transfer's lines, approving or rejecting it and creating one.
 *
 * The app names the office of a line in its StoreName field and sends an office id where a store
 * is meant; each office has one store, so a line's StoreName is resolved to the store of the
 * office with that name (or to the store with that name).
 */
final class TransferApi {

    private TransferApi() {
    }

    static void register(PosServer server) {
        // Form From, To (calendar days, both included) → the transfers from or to the user's office, newest first.
        server.route("POST", "dashboard/inventory/tasks/inventory-transfers/search", request -> {
            LocalDate from = request.dayField("From");
            LocalDate to = request.dayField("To");
            JsonArray list = new JsonArray();
            for (int i = request.data.transfers.size() - 1; i >= 0; i--) {
                PosData.Transfer transfer = request.data.transfers.get(i);
                boolean ours = transfer.officeId == request.user.OfficeId || transfer.toOfficeId == request.user.OfficeId;
                if (ours && DashboardApi.within(transfer.valueDate, from, to)) {
                    list.add(header(request.data, transfer));
                }
            }
            return list;
        });

        // The transfer's Cr and Dr lines (the app's models/InventoryItems.java); Store is the office name.
        server.route("POST", "dashboard/inventory/tasks/inventory-transfers/details/{transaction_id}", request -> {
            PosData.Transfer transfer = transfer(request.data, request.intParam("transaction_id"));
            JsonArray list = new JsonArray();
            for (PosData.TransferLine line : transfer.lines) {
                PosData.Item item = request.data.item(line.itemId);
                JsonObject row = new JsonObject();
                row.addProperty("Store", request.data.officeName(request.data.store(line.storeId).OfficeId));
                row.addProperty("TransactionType", line.credit ? "Cr" : "Dr");
                row.addProperty("ItemCode", item.ItemCode);
                row.addProperty("ItemName", item.ItemName);
                row.addProperty("UnitName", line.unitName);
                row.addProperty("Price", line.unitPrice());
                row.addProperty("Quantity", line.quantity);
                row.addProperty("Amount", line.amount);
                list.add(row);
            }
            return list;
        });

        // Form TranId, Reason → a pending transfer approved (its stock moves) or rejected.
        server.route("POST", "dashboard/finance/tasks/verification/Approve", request -> verify(request, true));
        server.route("POST", "dashboard/finance/tasks/verification/Reject", request -> verify(request, false));

        // A JSON transfer whose Details come in Cr (from) / Dr (to) pairs → a message string.
        server.route("POST", "dashboard/inventory/tasks/inventory-transfers", TransferApi::create);
    }

    private static PosData.Transfer transfer(PosData data, int tranId) throws PosServer.Fail {
        PosData.Transfer transfer = data.transfer(tranId);
        if (transfer == null) {
            throw PosServer.Fail.notFound("No transfer " + tranId + ".");
        }
        return transfer;
    }

    /** A transfer as the app's models/Inventory.java reads it. */
    private static JsonObject header(PosData data, PosData.Transfer transfer) {
        JsonObject row = new JsonObject();
        row.addProperty("TranId", transfer.tranId);
        row.addProperty("TranCode", "TRF-" + transfer.tranId);
        row.addProperty("OfficeId", transfer.officeId);
        row.addProperty("ToOfficeId", transfer.toOfficeId);
        row.addProperty("Office", data.officeName(transfer.officeId));
        row.addProperty("Reason", transfer.reason);
        row.addProperty("LastVerifiedOn", Dates.posted(transfer.verifiedOn));
        row.addProperty("VerifiedBy", transfer.verifiedBy == 0 ? null : data.user(transfer.verifiedBy).Name);
        row.addProperty("Status", transfer.status);
        row.addProperty("PostedBy", data.user(transfer.userId).Name);
        row.addProperty("StatementReference", transfer.statementReference);
        row.addProperty("ReferenceNumber", transfer.referenceNumber);
        row.addProperty("BookDate", Dates.valueDate(transfer.bookDate));
        row.addProperty("ValueDate", Dates.valueDate(transfer.valueDate));
        row.addProperty("Amount", transfer.amount);
        return row;
    }

    private static JsonElement verify(PosServer.Request request, boolean approve) throws PosServer.Fail {
        PosData.Transfer transfer = transfer(request.data, request.intField("TranId"));
        if (!PosData.PENDING.equals(transfer.status)) {
            throw PosServer.Fail.bad("Transfer " + transfer.tranId + " is already " + transfer.status.toLowerCase() + ".");
        }
        String reason = request.form().get("Reason");
        request.data.verifyTransfer(transfer, approve, reason == null ? "" : reason, request.user);
        return new JsonPrimitive("Transfer " + transfer.tranId + " " + transfer.status.toLowerCase() + ".");
    }

    private static JsonElement create(PosServer.Request request) throws PosServer.Fail {
        JsonObject json = request.json().getAsJsonObject();
        JsonArray details = json.has("Details") && json.get("Details").isJsonArray()
                ? json.getAsJsonArray("Details") : new JsonArray();
        PosData data = request.data;
        PosData.Transfer transfer = new PosData.Transfer();
        transfer.userId = request.user.UserId;
        transfer.postedOn = Dates.now();
        transfer.valueDate = Dates.day(SaleApi.optionalText(json, "ValueDate"));
        transfer.bookDate = Dates.day(SaleApi.optionalText(json, "BookDate"));
        if (transfer.valueDate == null || transfer.bookDate == null) {
            throw PosServer.Fail.bad("Please choose the date of the transfer.");
        }
        transfer.referenceNumber = SaleApi.optionalText(json, "ReferenceNumber");
        transfer.statementReference = SaleApi.optionalText(json, "StatementReference");
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            int row = transfer.lines.size() / 2 + 1;
            String type = SaleApi.optionalText(detail, "TransferTypeEnum");
            if (!type.equals("Cr") && !type.equals("Dr")) {
                throw PosServer.Fail.bad("Row " + row + ": TransferTypeEnum must be Cr or Dr.");
            }
            PosData.Item item = itemOfCode(data, SaleApi.optionalText(detail, "ItemCode"));
            if (item == null) {
                throw PosServer.Fail.bad("Row " + row + ": please choose a product.");
            }
            PosData.Store store = storeNamed(data, SaleApi.optionalText(detail, "StoreName"));
            if (store == null) {
                throw PosServer.Fail.bad("Row " + row + ": please choose the office to transfer "
                        + (type.equals("Cr") ? "from." : "to."));
            }
            int quantity;
            try {
                quantity = Integer.parseInt(SaleApi.optionalText(detail, "Quantity").trim());
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity <= 0) {
                throw PosServer.Fail.bad("Row " + row + ": please enter a quantity.");
            }
            transfer.lines.add(data.transferLine(type.equals("Cr"), item, store, quantity, SaleApi.optionalText(detail, "UnitName")));
            if (type.equals("Cr") && transfer.officeId == 0) {
                transfer.officeId = store.OfficeId;
            } else if (type.equals("Dr") && transfer.toOfficeId == 0) {
                transfer.toOfficeId = store.OfficeId;
            }
        }
        if (transfer.officeId == 0 || transfer.toOfficeId == 0) {
            throw PosServer.Fail.bad("Please add the products to transfer.");
        }
        data.recordTransfer(transfer);
        return new JsonPrimitive("Transfer " + transfer.tranId + " saved.");
    }

    /** A string member, "" when missing or null. */
    private static PosData.Item itemOfCode(PosData data, String code) {
        return PosData.first(data.items, item -> !item.Deleted && item.ItemCode.equalsIgnoreCase(code));
    }

    /** The store of the office with this name, else the store with this name. */
    private static PosData.Store storeNamed(PosData data, String name) {
        for (JsonObject office : data.offices) {
            if (office.get("OfficeName").getAsString().equalsIgnoreCase(name)) {
                return data.storeOfOffice(office.get("OfficeId").getAsInt());
            }
        }
        for (PosData.Store store : data.stores) {
            if (store.StoreName.equalsIgnoreCase(name)) {
                return store;
            }
        }
        return null;
    }
}
