package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the database behind the app's REST server (not available): everything the
 * stand-in server answers is held here in memory. The masters come from seed.json on the class
 * path; the seed's past sales, purchases and expenses are recorded through the same methods the
 * endpoints use, so stock and the dashboard follow from them. PosServer runs every request while
 * holding this object's lock, so nothing here synchronizes itself.
 *
 * Master classes name their fields like the JSON keys of the seed and of the app's models.
 */
public class PosData {

    public static class User {
        public int UserId;
        public String Email;
        public String Password;
        public String Name;
        public int OfficeId;
        public String RoleName;
        public String Phone;
        public String CurrencyCode;
        /** VAT in percent, e.g. 15. */
        public double SalesTaxRate;
        public String PanNumber;
    }

    /** One store per office, with the office's id: the app sends its OfficeID where a StoreId is asked. */
    public static class Store {
        public int StoreId;
        public String StoreCode;
        public String StoreName;
        public int OfficeId;
    }

    /** A row of a key/value list (counters, customers, units, ...): Key = Id, Value = Name. */
    public static class Named {
        public int Id;
        public String Code;
        public String Name;
        /** Set for counters only. */
        public Integer OfficeId;
    }

    /** A row of the item master that the item screens save: found by its id, deleted by marking it. */
    public abstract static class MasterRow {
        public boolean Deleted;
        public String AuditTs;
        public Integer AuditUserId;

        public abstract int id();
    }

    public static class ItemGroup extends MasterRow {
        public int ItemGroupId;
        public String ItemGroupCode;
        public String ItemGroupName;
        public boolean ExcludeFromSales;
        public boolean ExcludeFromPurchase;
        public int SalesAccountId;
        public int SalesDiscountAccountId;
        public int SalesReturnAccountId;
        public int PurchaseAccountId;
        public int PurchaseDiscountAccountId;
        public int InventoryAccountId;
        public int CostOfGoodsSoldAccountId;
        public Integer ParentItemGroupId;
        public String Photo;

        @Override
        public int id() {
            return ItemGroupId;
        }
    }

    public static class ItemType extends MasterRow {
        public int ItemTypeId;
        public String ItemTypeCode;
        public String ItemTypeName;
        public boolean IsComponent;

        @Override
        public int id() {
            return ItemTypeId;
        }
    }

    public static class Item extends MasterRow {
        public int ItemId;
        public String ItemCode;
        public String ItemName;
        public String Barcode;
        /** Null or a path starting with "/". */
        public String Photo;
        public int ItemGroupId;
        public int ItemTypeId;
        public int BrandId;
        public int PreferredSupplierId;
        public int UnitId;
        public double CostPrice;
        public boolean CostPriceIncludesTax;
        /** Selling price; VAT included when SellingPriceIncludesTax. */
        public double SellingPrice;
        public boolean SellingPriceIncludesTax;
        public boolean IsTaxableItem;
        /** Quantity on hand per StoreId before the seeded transactions. */
        public Map<Integer, Integer> OpeningStock;
        /** Quantity on hand per StoreId now. */
        public final transient Map<Integer, Integer> stock = new HashMap<>();

        public int stockAt(int storeId) {
            Integer quantity = stock.get(storeId);
            return quantity == null ? 0 : quantity;
        }

        public void addStock(int storeId, int delta) {
            stock.put(storeId, stockAt(storeId) + delta);
        }

        @Override
        public int id() {
            return ItemId;
        }
    }

    /** A sale or a sales return (its own transaction, linked by returnOf). */
    public static class Sale {
        public int tranId;
        public boolean isReturn;
        public int returnOf;
        public int officeId;
        public int storeId;
        public int counterId;
        public int customerId;
        public String customerName;
        public int userId;
        public int priceTypeId = 1;
        public ZonedDateTime postedOn;
        public LocalDate valueDate;
        public LocalDate bookDate;
        /** Card type Key for a card payment, 0 for cash. */
        public int paymentTermId;
        public double tender;
        public double change;
        public String couponCode;
        /** Computed by recordSale: VAT percent, net = sum of line amounts, tax, total. */
        public double discount;
        public double taxRate;
        public double net;
        public double tax;
        public double total;
        public final List<Line> lines = new ArrayList<>();

        public boolean isCard() {
            return paymentTermId != 0;
        }

        /** Total with the sign it has on the takings: returns count against them. */
        public double signedTotal() {
            return isReturn ? -total : total;
        }
    }

    /** A sale, return or purchase line; amount is the line total (net of VAT). */
    public static class Line {
        public int itemId;
        public int storeId;
        public int quantity;
        public double amount;

        public Line(int itemId, int storeId, int quantity, double amount) {
            this.itemId = itemId;
            this.storeId = storeId;
            this.quantity = quantity;
            this.amount = amount;
        }

        public double unitPrice() {
            return quantity == 0 ? 0 : money(amount / quantity);
        }
    }

    public static class Purchase {
        public int tranId;
        public int officeId;
        public int storeId;
        public int supplierId;
        public int userId;
        public ZonedDateTime postedOn;
        public LocalDate valueDate;
        public LocalDate bookDate;
        public String referenceNumber = "";
        public String statementReference = "";
        public double discount;
        /** Computed by recordPurchase: sum of line amounts less discount. */
        public double amount;
        public final List<Line> lines = new ArrayList<>();
    }

    public static class Expense {
        public int expenseId;
        public int accountId;
        public double amount;
        public String notes;
        public int userId;
        public int officeId;
        public ZonedDateTime postedOn;
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Office details as api/forms/core/offices/{id} gives them (all OfficeDetails keys). */
    public final List<JsonObject> offices;
    public final List<Store> stores;
    public final List<User> users;
    public final List<Named> counters;
    public final List<Named> customers;
    public final List<Named> priceTypes;
    public final List<Named> cardTypes;
    public final List<Named> units;
    public final List<Named> brands;
    public final List<Named> suppliers;
    public final List<Named> accounts;
    public final List<ItemGroup> itemGroups;
    public final List<ItemType> itemTypes;
    public final List<Item> items;

    public final List<Sale> sales = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Expense> expenses = new ArrayList<>();
    /** Issued bearer tokens → UserId. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files by the path they are served at, e.g. "/attachments/1-Product.jpg". */
    public final Map<String, byte[]> attachments = new HashMap<>();

    private int lastTranId;
    private int lastPurchaseId;
    private int lastExpenseId;

    /** Reads seed.json from the class path (copied there from stubs/standin/). */
    public static PosData load() {
        InputStream in = PosData.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("standin/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new PosData(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read standin/seed.json", e);
        }
    }

    public PosData(JsonObject seed) {
        offices = list(seed, "Offices", new TypeToken<List<JsonObject>>() { });
        stores = list(seed, "Stores", new TypeToken<List<Store>>() { });
        users = list(seed, "Users", new TypeToken<List<User>>() { });
        counters = list(seed, "Counters", new TypeToken<List<Named>>() { });
        customers = list(seed, "Customers", new TypeToken<List<Named>>() { });
        priceTypes = list(seed, "PriceTypes", new TypeToken<List<Named>>() { });
        cardTypes = list(seed, "CardTypes", new TypeToken<List<Named>>() { });
        units = list(seed, "Units", new TypeToken<List<Named>>() { });
        brands = list(seed, "Brands", new TypeToken<List<Named>>() { });
        suppliers = list(seed, "Suppliers", new TypeToken<List<Named>>() { });
        accounts = list(seed, "Accounts", new TypeToken<List<Named>>() { });
        itemGroups = list(seed, "ItemGroups", new TypeToken<List<ItemGroup>>() { });
        itemTypes = list(seed, "ItemTypes", new TypeToken<List<ItemType>>() { });
        items = list(seed, "Items", new TypeToken<List<Item>>() { });

        ZonedDateTime now = Dates.now();
        for (ItemGroup group : itemGroups) {
            if (group.AuditTs == null) {
                group.AuditTs = Dates.posted(now);
            }
        }
        for (ItemType type : itemTypes) {
            if (type.AuditTs == null) {
                type.AuditTs = Dates.posted(now);
            }
        }
        for (Item item : items) {
            if (item.OpeningStock != null) {
                item.stock.putAll(item.OpeningStock);
            }
        }
        seedHistory(seed, now);
        seedTransfers(seed, now);
    }

    private static <T> List<T> list(JsonObject seed, String key, TypeToken<List<T>> type) {
        JsonElement element = seed.get(key);
        List<T> list = element == null ? null : GSON.fromJson(element, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /** Records the seed's past transactions, dated "HoursAgo" hours before the start. */
    private void seedHistory(JsonObject seed, ZonedDateTime now) {
        for (JsonElement element : array(seed, "Sales")) {
            JsonObject row = element.getAsJsonObject();
            User user = user(row.get("UserId").getAsInt());
            Store store = storeOfOffice(user.OfficeId);
            Sale sale = new Sale();
            sale.userId = user.UserId;
            sale.officeId = user.OfficeId;
            sale.storeId = store.StoreId;
            sale.counterId = row.get("CounterId").getAsInt();
            sale.customerId = row.get("CustomerId").getAsInt();
            sale.customerName = find(customers, sale.customerId).Name;
            sale.paymentTermId = row.has("CardTypeId") ? row.get("CardTypeId").getAsInt() : 0;
            sale.discount = row.has("Discount") ? row.get("Discount").getAsDouble() : 0;
            sale.postedOn = now.minusHours(row.get("HoursAgo").getAsInt());
            sale.valueDate = sale.postedOn.toLocalDate();
            sale.bookDate = sale.valueDate;
            // Line amounts as the app's checkout posts them: selling price without VAT × quantity.
            double rate = user.SalesTaxRate / 100;
            for (JsonElement l : row.getAsJsonArray("Lines")) {
                JsonObject line = l.getAsJsonObject();
                Item item = item(line.get("ItemId").getAsInt());
                int quantity = line.get("Quantity").getAsInt();
                double price = item.SellingPriceIncludesTax ? item.SellingPrice / (1 + rate) : item.SellingPrice;
                sale.lines.add(new Line(item.ItemId, store.StoreId, quantity, money(price * quantity)));
            }
            recordSale(sale, user.SalesTaxRate);
            sale.tender = sale.total;
        }
        for (JsonElement element : array(seed, "Purchases")) {
            JsonObject row = element.getAsJsonObject();
            User user = user(row.get("UserId").getAsInt());
            Purchase purchase = new Purchase();
            purchase.userId = user.UserId;
            purchase.officeId = user.OfficeId;
            purchase.storeId = storeOfOffice(user.OfficeId).StoreId;
            purchase.supplierId = row.get("SupplierId").getAsInt();
            purchase.discount = row.has("Discount") ? row.get("Discount").getAsDouble() : 0;
            purchase.postedOn = now.minusHours(row.get("HoursAgo").getAsInt());
            purchase.valueDate = purchase.postedOn.toLocalDate();
            purchase.bookDate = purchase.valueDate;
            for (JsonElement l : row.getAsJsonArray("Lines")) {
                JsonObject line = l.getAsJsonObject();
                Item item = item(line.get("ItemId").getAsInt());
                int quantity = line.get("Quantity").getAsInt();
                purchase.lines.add(new Line(item.ItemId, purchase.storeId, quantity,
                        money(item.CostPrice * quantity)));
            }
            recordPurchase(purchase);
        }
        for (JsonElement element : array(seed, "Expenses")) {
            JsonObject row = element.getAsJsonObject();
            User user = user(row.get("UserId").getAsInt());
            Expense expense = new Expense();
            expense.userId = user.UserId;
            expense.officeId = user.OfficeId;
            expense.accountId = row.get("AccountId").getAsInt();
            expense.amount = row.get("ExpenseAmount").getAsDouble();
            expense.notes = row.has("Notes") ? row.get("Notes").getAsString() : "";
            expense.postedOn = now.minusHours(row.get("HoursAgo").getAsInt());
            recordExpense(expense);
        }
    }

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /* ----------------------------- sign-in ----------------------------- */

    /** A new random token for the user with this email, password and office; null if none matches. */
    public String signIn(String email, String password, int officeId) {
        for (User user : users) {
            if (user.Email.equalsIgnoreCase(email) && user.Password.equals(password)
                    && user.OfficeId == officeId) {
                byte[] bytes = new byte[24];
                RANDOM.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                tokens.put(token.toString(), user.UserId);
                return token.toString();
            }
        }
        return null;
    }

    /** The user a token was issued to, or null. */
    public User userOfToken(String token) {
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? null : user(userId);
    }

    /* ----------------------------- look-ups ----------------------------- */

    public User user(int userId) {
        return first(users, user -> user.UserId == userId);
    }

    public JsonObject office(int officeId) {
        return first(offices, office -> office.get("OfficeId").getAsInt() == officeId);
    }

    public String officeName(int officeId) {
        JsonObject office = office(officeId);
        return office == null ? null : office.get("OfficeName").getAsString();
    }

    public Store store(int storeId) {
        return first(stores, store -> store.StoreId == storeId);
    }

    public Store storeOfOffice(int officeId) {
        return first(stores, store -> store.OfficeId == officeId);
    }

    public Item item(int itemId) {
        return first(items, item -> item.ItemId == itemId);
    }

    /** The sale or return with this transaction id, or null. */
    public Sale sale(int tranId) {
        return first(sales, sale -> sale.tranId == tranId);
    }

    public Purchase purchase(int tranId) {
        return first(purchases, purchase -> purchase.tranId == tranId);
    }

    public static Named find(List<Named> list, int id) {
        return first(list, named -> named.Id == id);
    }

    /** The first element that matches, or null. */
    public static <T> T first(List<T> list, Predicate<? super T> match) {
        for (T element : list) {
            if (match.test(element)) {
                return element;
            }
        }
        return null;
    }

    /* ----------------------------- records ----------------------------- */

    /** Keeps an uploaded file under a path of its own and returns that path. */
    public String keepAttachment(String fileName, byte[] bytes) {
        String path = "/attachments/" + (attachments.size() + 1) + "-" + fileName.replaceAll("[^\\w.-]", "_");
        attachments.put(path, bytes);
        return path;
    }

    /**
     * Stores a sale or return: gives it the next transaction id (used as TranId,
     * TransactionMasterId and InvoiceNumber alike), computes net, tax at the given VAT percent and
     * total, and moves the stock of its lines (out for a sale, back in for a return).
     */
    public Sale recordSale(Sale sale, double taxRatePercent) {
        double net = 0;
        for (Line line : sale.lines) {
            net += line.amount;
            Item item = item(line.itemId);
            item.addStock(line.storeId, sale.isReturn ? line.quantity : -line.quantity);
        }
        sale.net = money(net);
        sale.taxRate = taxRatePercent;
        sale.tax = money(sale.net * taxRatePercent / 100);
        sale.total = money(sale.net - sale.discount + sale.tax);
        sale.tranId = ++lastTranId;
        sales.add(sale);
        return sale;
    }

    /** Stores a purchase with the next purchase id, its amount, and adds its lines to stock. */
    public Purchase recordPurchase(Purchase purchase) {
        double amount = 0;
        for (Line line : purchase.lines) {
            amount += line.amount;
            item(line.itemId).addStock(line.storeId, line.quantity);
        }
        purchase.amount = money(amount - purchase.discount);
        purchase.tranId = ++lastPurchaseId;
        purchases.add(purchase);
        return purchase;
    }

    public Expense recordExpense(Expense expense) {
        expense.expenseId = ++lastExpenseId;
        expenses.add(expense);
        return expense;
    }

    /** Rounds to cents. */
    public static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /* ----------------------------- transfers ----------------------------- */

    /** An inventory transfer between the stores of two offices; its stock moves when it is approved. */
    public static class Transfer {
        public int tranId;
        /** The office the goods leave (of the first Cr line) and the one they go to (first Dr line). */
        public int officeId;
        public int toOfficeId;
        public int userId;
        public ZonedDateTime postedOn;
        public LocalDate valueDate;
        public LocalDate bookDate;
        public String referenceNumber = "";
        public String statementReference = "";
        /** PENDING until verifyTransfer approves or rejects it. */
        public String status = PENDING;
        public String reason;
        public int verifiedBy;
        public ZonedDateTime verifiedOn;
        /** Computed by recordTransfer: the cost of the goods that leave (the Cr lines). */
        public double amount;
        public final List<TransferLine> lines = new ArrayList<>();
    }

    /** A transfer line: a Cr line takes its quantity out of its store, a Dr line puts it in. */
    public static class TransferLine extends Line {
        public final boolean credit;
        public final String unitName;

        public TransferLine(boolean credit, int itemId, int storeId, int quantity, double amount, String unitName) {
            super(itemId, storeId, quantity, amount);
            this.credit = credit;
            this.unitName = unitName;
        }
    }

    public static final String PENDING = "Pending";

    public final List<Transfer> transfers = new ArrayList<>();
    private int lastTransferId;

    /** Stores a pending transfer with the next transfer id and its amount; no stock moves yet. */
    public Transfer recordTransfer(Transfer transfer) {
        double amount = 0;
        for (TransferLine line : transfer.lines) {
            if (line.credit) {
                amount += line.amount;
            }
        }
        transfer.amount = money(amount);
        transfer.tranId = ++lastTransferId;
        transfers.add(transfer);
        return transfer;
    }

    public Transfer transfer(int tranId) {
        return first(transfers, transfer -> transfer.tranId == tranId);
    }

    /** A transfer line valued at the item's cost, in the given unit or else the item's own. */
    public TransferLine transferLine(boolean credit, Item item, Store store, int quantity, String unitName) {
        return new TransferLine(credit, item.ItemId, store.StoreId, quantity, money(item.CostPrice * quantity),
                unitName == null || unitName.isEmpty() ? find(units, item.UnitId).Name : unitName);
    }

    /** Approves or rejects a transfer as the user, keeping the reason; approval moves the stock of its lines. */
    public void verifyTransfer(Transfer transfer, boolean approve, String reason, User user) {
        transfer.status = approve ? "Approved" : "Rejected";
        transfer.reason = reason;
        transfer.verifiedBy = user.UserId;
        transfer.verifiedOn = Dates.now();
        if (approve) {
            for (TransferLine line : transfer.lines) {
                item(line.itemId).addStock(line.storeId, line.credit ? -line.quantity : line.quantity);
            }
        }
    }

    /** Records the seed's pending transfers from the user's office to ToOfficeId, valued at cost. */
    private void seedTransfers(JsonObject seed, ZonedDateTime now) {
        for (JsonElement element : array(seed, "Transfers")) {
            JsonObject row = element.getAsJsonObject();
            User user = user(row.get("UserId").getAsInt());
            Transfer transfer = new Transfer();
            transfer.userId = user.UserId;
            transfer.officeId = user.OfficeId;
            transfer.toOfficeId = row.get("ToOfficeId").getAsInt();
            transfer.postedOn = now.minusHours(row.get("HoursAgo").getAsInt());
            transfer.valueDate = transfer.postedOn.toLocalDate();
            transfer.bookDate = transfer.valueDate;
            for (JsonElement l : row.getAsJsonArray("Lines")) {
                JsonObject line = l.getAsJsonObject();
                Item item = item(line.get("ItemId").getAsInt());
                int quantity = line.get("Quantity").getAsInt();
                transfer.lines.add(transferLine(true, item, storeOfOffice(transfer.officeId), quantity, null));
                transfer.lines.add(transferLine(false, item, storeOfOffice(transfer.toOfficeId), quantity, null));
            }
            recordTransfer(transfer);
        }
    }

    /* ----------------------------- cash ----------------------------- */

    /** Opening cash (closing false) or end-of-day closing cash of an office's day; the app names no counter. */
    public static class CashRecord {
        public boolean closing;
        public int officeId;
        public int userId;
        public LocalDate day;
        public ZonedDateTime postedOn;
        /** The body as the cash summary sends it (Amount, ProvidedBy, Memo; or BodCash, SubmittedCash, ...). */
        public JsonObject fields;
    }

    public final List<CashRecord> cashRecords = new ArrayList<>();
}
