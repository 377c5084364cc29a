package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the cash endpoints of the app's REST server (not available): the signed-in
 * user's office's expenses, a new expense booked to a ledger account, and the day's opening cash
 * and end-of-day closing cash, kept per office and day with the user. Expenses feed the
 * dashboard's top expenses through PosData.expenses.
 */
final class CashApi {

    private CashApi() {
    }

    static void register(PosServer server) {
        // [Expense] of the user's office, newest first.
        server.route("GET", "api/views/finance/expense-scrud-view", request -> {
            List<PosData.Expense> expenses = new ArrayList<>();
            for (PosData.Expense expense : request.data.expenses) {
                if (expense.officeId == request.user.OfficeId) {
                    expenses.add(expense);
                }
            }
            expenses.sort((a, b) -> b.postedOn.compareTo(a.postedOn));
            JsonArray list = new JsonArray();
            for (PosData.Expense expense : expenses) {
                JsonObject row = new JsonObject();
                row.addProperty("ExpenseId", expense.expenseId);
                row.addProperty("AccountName", PosData.find(request.data.accounts, expense.accountId).Name);
                row.addProperty("ExpenseAmount", expense.amount);
                row.addProperty("Notes", expense.notes);
                row.addProperty("Currency", request.user.CurrencyCode);
                row.addProperty("AuditUserId", expense.userId);
                list.add(row);
            }
            return list;
        });
        server.route("POST", "api/forms/finance/expenses/add", CashApi::addExpense);
        // Opening cash: {Amount, ProvidedBy, Memo}, all text.
        server.route("POST", "dashboard/sales/tasks/opening-cash", request -> cash(request, false, "Amount"));
        // Closing cash: {BodCash, CashSales, Total, SubmittedCash, SubmittedTo, Memo, Deno...}; the app
        // stops the body at a figure that is no number.
        server.route("POST", "dashboard/sales/tasks/eod", request -> cash(request, true, "BodCash", "SubmittedCash"));
    }

    /**
     * [column metadata, {ExpenseAmount, AccountId, Notes, ...}, []] → the new ExpenseId. The
     * account must be one of the ledger accounts and the amount above zero.
     */
    private static JsonElement addExpense(PosServer.Request request) throws PosServer.Fail {
        JsonElement json = request.json();
        JsonElement row = json.isJsonArray() && json.getAsJsonArray().size() > 1 ? json.getAsJsonArray().get(1) : null;
        if (row == null || !row.isJsonObject()) {
            throw PosServer.Fail.bad("The expense must be the second element of a JSON array.");
        }
        JsonObject fields = row.getAsJsonObject();
        PosData.Expense expense = new PosData.Expense();
        expense.accountId = SaleApi.known(request.data.accounts, SaleApi.integer(fields, "AccountId"), "account").Id;
        expense.amount = PosData.money(SaleApi.number(fields, "ExpenseAmount"));
        if (expense.amount <= 0) {
            throw PosServer.Fail.bad("The expense amount must be above zero.");
        }
        String notes = SaleApi.text(fields, "Notes");
        expense.notes = notes == null ? "" : notes;
        expense.userId = request.user.UserId;
        expense.officeId = request.user.OfficeId;
        expense.postedOn = Dates.now();
        return new JsonPrimitive(request.data.recordExpense(expense).expenseId);
    }

    /** Keeps the body as the office's opening or closing cash of today once its amounts are numbers. */
    private static JsonElement cash(PosServer.Request request, boolean closing, String... amounts) throws PosServer.Fail {
        JsonElement json = request.json();
        if (!json.isJsonObject()) {
            throw PosServer.Fail.bad("A JSON object is required.");
        }
        for (String amount : amounts) {
            SaleApi.number(json.getAsJsonObject(), amount);
        }
        PosData.CashRecord record = new PosData.CashRecord();
        record.closing = closing;
        record.officeId = request.user.OfficeId;
        record.userId = request.user.UserId;
        record.postedOn = Dates.now();
        record.day = record.postedOn.toLocalDate();
        record.fields = json.getAsJsonObject();
        request.data.cashRecords.add(record);
        return new JsonPrimitive(true);
    }
}
