package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the dashboard widgets of the app's REST server (not available): the sales
 * summary, the purchase chart, the top expenses and the top items. All are computed from the
 * sales, returns, purchases and expenses held for the signed-in user's office, per calendar period
 * (Day, Week from Monday, Month, Year) in the server's time zone.
 *
 * Period rows (sales summary, purchases) come oldest first, because the charts plot them in array
 * order; RowNum 1 is the current period, 2 the one before, and so on. The top lists (expenses,
 * items) cover the current Week, Month and Year; there RowNum is the rank, 1 = largest amount.
 */
final class DashboardApi {

    private enum Period {
        DAY("Day", 7), WEEK("Week", 4), MONTH("Month", 6), YEAR("Year", 3);

        final String name;
        /** How many periods the sales summary goes back, the current one included. */
        final int rows;

        Period(String name, int rows) {
            this.name = name;
            this.rows = rows;
        }

        /** First day of the period that lies `back` periods before the one holding today. */
        LocalDate start(LocalDate today, int back) {
            switch (this) {
                case DAY:
                    return today.minusDays(back);
                case WEEK:
                    return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(back);
                case MONTH:
                    return today.withDayOfMonth(1).minusMonths(back);
                default:
                    return today.withDayOfYear(1).minusYears(back);
            }
        }

        /** Last day of the period starting on start. */
        LocalDate end(LocalDate start) {
            switch (this) {
                case DAY:
                    return start;
                case WEEK:
                    return start.plusDays(6);
                case MONTH:
                    return start.plusMonths(1).minusDays(1);
                default:
                    return start.plusYears(1).minusDays(1);
            }
        }
    }

    private static final Period[] TOP_PERIODS = {Period.WEEK, Period.MONTH, Period.YEAR};
    /** The purchase chart is one series: the last six months. */
    private static final int PURCHASE_MONTHS = 6;

    private DashboardApi() {
    }

    static void register(PosServer server) {
        server.route("POST", "dashboard/widgets/list-sales-details", DashboardApi::salesSummary);
        server.route("GET", "dashboard/widgets/list-purchase-details", DashboardApi::purchases);
        server.route("GET", "dashboard/widgets/list-expenses-details", DashboardApi::topExpenses);
        server.route("GET", "dashboard/widgets/list-top-items-details", DashboardApi::topItems);
    }

    static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return !day.isBefore(from) && !day.isAfter(to);
    }

    private static JsonObject periodRow(Period period, int rowNum, LocalDate from, LocalDate to) {
        JsonObject row = new JsonObject();
        row.addProperty("PeriodName", period.name);
        row.addProperty("RowNum", rowNum);
        row.addProperty("Fromdate", Dates.from(from));
        row.addProperty("Todate", Dates.to(to));
        return row;
    }

    /** Per period, sales less returns; cash = sales paid in cash less returns, credit = card sales. */
    private static JsonArray salesSummary(PosServer.Request request) {
        LocalDate today = Dates.now().toLocalDate();
        int officeId = request.user.OfficeId;
        JsonArray list = new JsonArray();
        for (Period period : Period.values()) {
            for (int back = period.rows - 1; back >= 0; back--) {
                LocalDate from = period.start(today, back);
                LocalDate to = period.end(from);
                double cash = 0;
                double credit = 0;
                int cashInvoices = 0;
                int creditInvoices = 0;
                for (PosData.Sale sale : request.data.sales) {
                    if (sale.officeId != officeId || !within(sale.valueDate, from, to)) {
                        continue;
                    }
                    int invoice = sale.isReturn ? 0 : 1; // returns count in the amounts only
                    if (sale.isCard()) {
                        credit += sale.signedTotal();
                        creditInvoices += invoice;
                    } else {
                        cash += sale.signedTotal();
                        cashInvoices += invoice;
                    }
                }
                JsonObject row = periodRow(period, back + 1, from, to);
                row.addProperty("TotalAmount", PosData.money(cash + credit));
                row.addProperty("TotalCash", PosData.money(cash));
                row.addProperty("TotalCredit", PosData.money(credit));
                row.addProperty("TotalInvoicesCount", cashInvoices + creditInvoices);
                row.addProperty("TotalCashInvoicesCount", cashInvoices);
                row.addProperty("TotalCreditInvoicesCount", creditInvoices);
                list.add(row);
            }
        }
        return list;
    }

    /** Purchase amounts of the last months. */
    private static JsonArray purchases(PosServer.Request request) {
        LocalDate today = Dates.now().toLocalDate();
        JsonArray list = new JsonArray();
        for (int back = PURCHASE_MONTHS - 1; back >= 0; back--) {
            LocalDate from = Period.MONTH.start(today, back);
            LocalDate to = Period.MONTH.end(from);
            double total = 0;
            for (PosData.Purchase purchase : request.data.purchases) {
                if (purchase.officeId == request.user.OfficeId && within(purchase.valueDate, from, to)) {
                    total += purchase.amount;
                }
            }
            JsonObject row = periodRow(Period.MONTH, back + 1, from, to);
            row.addProperty("TotalAmount", PosData.money(total));
            list.add(row);
        }
        return list;
    }

    /** Expense accounts by amount in the current week, month and year. */
    private static JsonArray topExpenses(PosServer.Request request) {
        LocalDate today = Dates.now().toLocalDate();
        JsonArray list = new JsonArray();
        for (Period period : TOP_PERIODS) {
            LocalDate from = period.start(today, 0);
            LocalDate to = period.end(from);
            Map<Integer, Double> byAccount = new LinkedHashMap<>();
            for (PosData.Expense expense : request.data.expenses) {
                if (expense.officeId == request.user.OfficeId
                        && within(expense.postedOn.toLocalDate(), from, to)) {
                    byAccount.merge(expense.accountId, expense.amount, Double::sum);
                }
            }
            int rank = 0;
            for (Map.Entry<Integer, Double> entry : ranked(byAccount)) {
                PosData.Named account = PosData.find(request.data.accounts, entry.getKey());
                JsonObject row = periodRow(period, ++rank, from, to);
                row.addProperty("AccountName", account == null ? String.valueOf(entry.getKey()) : account.Name);
                row.addProperty("TotalAmount", PosData.money(entry.getValue()));
                list.add(row);
            }
        }
        return list;
    }

    /** Items by sold amount (line totals, returns deducted) in the current week, month and year. */
    private static JsonArray topItems(PosServer.Request request) {
        LocalDate today = Dates.now().toLocalDate();
        JsonArray list = new JsonArray();
        for (Period period : TOP_PERIODS) {
            LocalDate from = period.start(today, 0);
            LocalDate to = period.end(from);
            Map<Integer, Double> byItem = new LinkedHashMap<>();
            for (PosData.Sale sale : request.data.sales) {
                if (sale.officeId != request.user.OfficeId || !within(sale.valueDate, from, to)) {
                    continue;
                }
                for (PosData.Line line : sale.lines) {
                    byItem.merge(line.itemId, sale.isReturn ? -line.amount : line.amount, Double::sum);
                }
            }
            int rank = 0;
            for (Map.Entry<Integer, Double> entry : ranked(byItem)) {
                PosData.Item item = request.data.item(entry.getKey());
                JsonObject row = periodRow(period, ++rank, from, to);
                row.addProperty("ItemId", entry.getKey());
                row.addProperty("ItemName", item.ItemName);
                row.addProperty("TotalAmount", PosData.money(entry.getValue()));
                list.add(row);
            }
        }
        return list;
    }

    /** The entries with a positive amount, largest first. */
    private static List<Map.Entry<Integer, Double>> ranked(Map<Integer, Double> amounts) {
        List<Map.Entry<Integer, Double>> entries = new ArrayList<>();
        for (Map.Entry<Integer, Double> entry : amounts.entrySet()) {
            if (PosData.money(entry.getValue()) > 0) {
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return entries;
    }
}
