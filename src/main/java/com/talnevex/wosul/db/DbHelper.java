/*
 * Keeps a local SQLite copy of the app's lookup data (offices, categories, store counters,
 * products, units, product groups and types, brands, suppliers, customers, card, payment and price
 * types, admin users) plus a Cart table whose rows are grouped into carts by CartId. Each lookup
 * table is refreshed wholesale by a sync method that deletes every row and then inserts the
 * caller's list. It is read back by list getters and by-id getters that rebuild model objects
 * column by column. On their normal path the methods fetch the database from the helper and close
 * it again before returning, so no handle is held between calls. The schema is built in onCreate
 * and rebuilt from nothing whenever DATABASE_VERSION rises.
 */
package com.talnevex.wosul.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnevex.wosul.models.AdminUser;
import com.talnevex.wosul.models.Brands;
import com.talnevex.wosul.models.CardTypes;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.models.Customer;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.PaymentType;
import com.talnevex.wosul.models.PriceType;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.models.StoreCounter;
import com.talnevex.wosul.models.Supplier;
import com.talnevex.wosul.models.Units;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass, the file is opened or created lazily on the first
 * getReadableDatabase or getWritableDatabase call. The helper compares the version stored in the
 * file with DATABASE_VERSION to decide whether onCreate or onUpgrade runs first.
 */
public class DbHelper extends SQLiteOpenHelper {

    /*********************
     * Helper Constants
     ********************/
    public static final String TAG = "--Wosul-- " + DbHelper.class.getSimpleName();

    /**********
     * Database
     **********/
    public static final String DATABASE_NAME = "wosul.sqlite";
    /**
     * Raising this number makes the helper call onUpgrade on devices that hold an older file, and
     * onUpgrade drops every table. Any bump therefore wipes all synced rows and every saved cart.
     * Lowering it reaches SQLiteOpenHelper's default onDowngrade, which throws.
     */
    public static final int DATABASE_VERSION = 4;

    /*************************
     * Table Names
     ************************/
    private static final String TABLE_OFFICES = "Offices";
    /**
     * These names are concatenated straight into SQL text, so each must stay a bare identifier.
     * The CREATE list in onCreate, the DROP list in onUpgrade and the delete list in
     * clearAllTables each name all fifteen tables, and the three lists must be kept in step when a
     * table is added or renamed.
     */
    private static final String TABLE_CATEGORIES = "Categories";
    private static final String TABLE_STORE_COUNTER = "StoreCounter";
    private static final String TABLE_PRODUCTS = "Products";
    private static final String TABLE_CART = "Cart";
    private static final String TABLE_CARD_TYPES = "CardTypes";
    private static final String TABLE_CUSTOMERS = "Customers";
    private static final String TABLE_PAYMENT_TYPES = "PaymentTypes";
    private static final String TABLE_PRICE_TYPES = "PriceTypes";
    private static final String TABLE_ADMIN_USER = "AdminUser";
    private static final String TABLE_UNIT = "Units";
    private static final String TABLE_PRODUCT_GROUP = "ProductGroup";
    private static final String TABLE_PRODUCT_TYPE = "ProductType";
    private static final String TABLE_BRANDS = "Brands";
    private static final String TABLE_SUPPLIERS = "Suppliers";

    public Context context;

    /**
     * Only stores the arguments; no file is opened or created here. The null CursorFactory gives
     * the platform's default cursors.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade after the drops. All
     * statements share one try, so a failure in any CREATE skips every CREATE after it and is only
     * logged. Because the exception is swallowed, the helper still treats creation as finished and
     * records DATABASE_VERSION in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Every lookup table uses INTEGER PRIMARY KEY, which in SQLite is an alias for the
            // rowid. The id supplied by a sync method therefore becomes the row id, and a second
            // insert with the same id is rejected by the key.
            db.execSQL("CREATE TABLE " + TABLE_OFFICES + "(" + "OfficeId INTEGER PRIMARY KEY," + "OfficeName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + "(" + "CategoryId INTEGER PRIMARY KEY," + "CategoryName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_STORE_COUNTER + "(" + "CounterId INTEGER PRIMARY KEY," + "CounterName TEXT)");
            // SellingPrice is a TEXT column, yet every product reader parses it back with
            // Float.parseFloat, so only numeric text may be stored there. SellingPriceIncludesTax
            // receives a Java boolean, which is bound as 1 or 0, and BaseTotalQuantity drives the
            // stock filter in getAllProducts.
            db.execSQL("CREATE TABLE " + TABLE_PRODUCTS + "(" + "ItemId INTEGER PRIMARY KEY, " +
                    "ItemCode TEXT, " +
                    "ItemName TEXT, " +
                    "Barcode TEXT, " +
                    "Photo TEXT, " +
                    "ItemGroupId INTEGER, " +
                    "SellingPrice TEXT, " +
                    "SellingPriceIncludesTax INTEGER, " +
                    "StoreId INTEGER, " +
                    "StoreName TEXT, " +
                    "BaseUnitId INTEGER, " +
                    "BaseTotalQuantity INTEGER)");

            // Unlike the lookup tables, the key here is generated: AUTOINCREMENT gives each
            // inserted row a fresh id and never reuses one. CartId is a plain column, so many rows
            // share one cart, and nothing in the schema stops the same ItemId from appearing twice
            // in a cart.
            db.execSQL("CREATE TABLE " + TABLE_CART + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "CartId INTEGER, " +
                    "ItemId INTEGER, " +
                    "quantity INTEGER)");

            db.execSQL("CREATE TABLE " + TABLE_CARD_TYPES + "(" + "CardTypeId INTEGER PRIMARY KEY," + "CardTypeName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CUSTOMERS + "(" + "CustomerId INTEGER PRIMARY KEY, " + "CustomerName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_PAYMENT_TYPES + "(" + "PaymentTypeId INTEGER PRIMARY KEY," + "PaymentTypeName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_PRICE_TYPES + "(" + "PriceTypeId INTEGER PRIMARY KEY," + "PriceTypeName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_ADMIN_USER + "(" + "AdminUserId INTEGER PRIMARY KEY," + "AdminUserName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_UNIT + "(" + "UnitId INTEGER PRIMARY KEY, " + "UnitName TEXT)");

            // ExcludeFromPurchase and ExcludeFromSales are TEXT because syncProductGroup writes
            // them as the words true or false and the group getters parse them with
            // Boolean.parseBoolean. Changing the storage on one side only would make every flag
            // read back false.
            db.execSQL("CREATE TABLE " + TABLE_PRODUCT_GROUP + "(" + "GroupId INTEGER PRIMARY KEY," +
                    "GroupName TEXT, " +
                    "ItemGroupCode TEXT, " +
                    "ExcludeFromPurchase TEXT, " +
                    "ExcludeFromSales TEXT, " +
                    "SalesAccountId INTEGER, " +
                    "SalesDiscountAccountId INTEGER, " +
                    "SalesReturnAccountId INTEGER, " +
                    "PurchaseAccountId INTEGER, " +
                    "PurchaseDiscountAccountId INTEGER, " +
                    "InventoryAccountId INTEGER, " +
                    "CostOfGoodsSoldAccountId INTEGER, " +
                    "ParentItemGroupId INTEGER, " +
                    "Photo TEXT, " +
                    "AuditUserId INTEGER, " +
                    "AuditTs TEXT, " +
                    "Deleted TEXT)");

            // IsComponent follows the same true or false text convention as the group flags. It
            // pairs with the String.valueOf write in syncProductTypes and the Boolean.parseBoolean
            // reads in the two ProductType getters.
            db.execSQL("CREATE TABLE " + TABLE_PRODUCT_TYPE + "(" + "ItemTypeId INTEGER PRIMARY KEY," +
                    "ItemTypeName TEXT, " +
                    "ItemTypeCode TEXT, " +
                    "IsComponent TEXT, " +
                    "AuditUserId INTEGER, " +
                    "AuditTs TEXT, " +
                    "Deleted TEXT)");

            // Brands and Suppliers, like most tables here, hold only an id and a name. Their
            // getters build the model straight from those two columns through its two-argument
            // constructor.
            db.execSQL("CREATE TABLE " + TABLE_BRANDS + "(" + "BrandId INTEGER PRIMARY KEY," + "BrandName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SUPPLIERS + "(" + "SupplierId INTEGER PRIMARY KEY," + "SupplierName TEXT)");

            Log.d(TAG, "Created All Tables");
        } catch (SQLiteException sqe) {
            // Logged rather than rethrown, so the open that triggered onCreate succeeds. Any table
            // left uncreated only shows up later, as an error from the first query that touches
            // it.
            Log.e(TAG, "onCreate : " + sqe.getMessage());
        }
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade is a full reset that drops all fifteen
     * tables and recreates them empty. After an upgrade, lookup data has to be synced again and
     * any open cart is gone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // DROP TABLE IF EXISTS raises no error for a missing table, so this also runs cleanly
            // on a file where an earlier onCreate stopped part way.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFICES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STORE_COUNTER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARD_TYPES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMERS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT_TYPES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRICE_TYPES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMIN_USER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNIT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_GROUP);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_TYPE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANDS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUPPLIERS);
        } catch (SQLiteException sqe) {
            // A drop failure is only logged, and onCreate below still runs. Its plain CREATE TABLE
            // then fails on whichever table survived, and the CREATE statements after that one are
            // skipped.
            Log.d(TAG, "onUpgrade : " + sqe.getMessage());
        }
        // Placed outside the try so the schema is rebuilt even when one of the drops threw.
        onCreate(db);
    }

    /**
     * Empties every table, the cart included, but keeps the schema, unlike onUpgrade, which drops
     * the tables. A null where clause deletes every row. The deletes run one by one with no
     * transaction, so an exception part way leaves the earlier tables empty and the later ones
     * untouched, and the method returns false.
     */
    public boolean clearAllTables() {
        boolean isSuccess = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            database.delete(TABLE_OFFICES, null, null);
            database.delete(TABLE_CATEGORIES, null, null);
            database.delete(TABLE_STORE_COUNTER, null, null);
            database.delete(TABLE_PRODUCTS, null, null);
            database.delete(TABLE_CART, null, null);
            database.delete(TABLE_CARD_TYPES, null, null);
            database.delete(TABLE_CUSTOMERS, null, null);
            database.delete(TABLE_PAYMENT_TYPES, null, null);
            database.delete(TABLE_PRICE_TYPES, null, null);
            database.delete(TABLE_ADMIN_USER, null, null);
            database.delete(TABLE_UNIT, null, null);
            database.delete(TABLE_PRODUCT_GROUP, null, null);
            database.delete(TABLE_PRODUCT_TYPE, null, null);
            database.delete(TABLE_BRANDS, null, null);
            database.delete(TABLE_SUPPLIERS, null, null);

            // Only reached when every delete succeeded. Closing means the next method call has the
            // helper reopen the file.
            database.close();
            isSuccess = true;
            Log.d(TAG, "Cleared All Tables");
        } catch (SQLiteException sqe) {
            Log.d(TAG, "Clear All Tables: " + sqe.getMessage());
        }
        return isSuccess;
    }

    /**** Supplier - Start  ****/

    public boolean syncSuppliers(ArrayList<Supplier> suppliers) {
        // Replaces the whole Suppliers table with the given list. A null or empty list returns
        // false and leaves the existing rows in place, so this cannot empty the table;
        // clearAllTables does that. Otherwise the old rows are deleted and each supplier is
        // inserted, with no surrounding transaction, so a failure mid-loop leaves a partial table.
        boolean isSuccess = false;
        if (suppliers != null && suppliers.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                // Deleting first means the table ends up holding only ids from the list. insert
                // reports a rejected row, such as a repeated SupplierId hitting the primary key,
                // by returning -1 instead of throwing. For example, ids 5, 5 and 7 leave two rows,
                // and the method still returns true.
                database.delete(TABLE_SUPPLIERS, null, null);
                for (Supplier supplier : suppliers) {
                    ContentValues values = new ContentValues();
                    values.put("SupplierId", supplier.getSupplierId());
                    values.put("SupplierName", supplier.getSupplierName());
                    database.insert(TABLE_SUPPLIERS, null, values);
                }
                database.close();
                // True here means no SQLiteException was thrown. The return value of each insert
                // is not checked, so it says nothing about how many rows were actually stored.
                isSuccess = true;
                Log.d(TAG, suppliers.size() + " Supplier Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns every supplier in whatever order SQLite scans them, since the query has no ORDER BY.
     * An empty table gives an empty list, never null.
     */
    public ArrayList<Supplier> getAllSupplier() {
        ArrayList<Supplier> suppliers = new ArrayList<Supplier>();
        String selectQuery = "SELECT  * FROM " + TABLE_SUPPLIERS;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, which skips the do-while entirely. Otherwise
        // the loop body runs once per row until moveToNext moves past the last one.
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndex returns -1 for a name that is not in the result, and reading
                // index -1 throws. These string literals must therefore match the column names in
                // the CREATE statement exactly.
                int supplierId = cursor.getInt(cursor.getColumnIndex("SupplierId"));
                String supplierName = cursor.getString(cursor.getColumnIndex("SupplierName"));
                suppliers.add(new Supplier(supplierId, supplierName));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it was read from.
        cursor.close();
        database.close();
        return suppliers;
    }

    /**** Supplier - End  ****/

    /**** Brands - Start  ****/

    public boolean syncBrands(ArrayList<Brands> brands) {
        // Same delete-then-insert replacement as syncSuppliers, applied to Brands. A null or empty
        // list is a no-op that returns false, and a duplicate BrandId loses its second insert to
        // the primary key.
        boolean isSuccess = false;
        if (brands != null && brands.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_BRANDS, null, null);
                for (Brands brand : brands) {
                    ContentValues values = new ContentValues();
                    values.put("BrandId", brand.getBrandId());
                    values.put("BrandName", brand.getBrandName());
                    database.insert(TABLE_BRANDS, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, brands.size() + " Brands Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Builds one Brands object per row through the two-argument constructor. There is no ORDER BY,
     * and the result is empty rather than null when the table has no rows.
     */
    public ArrayList<Brands> getAllBrands() {
        ArrayList<Brands> brands = new ArrayList<Brands>();
        String selectQuery = "SELECT  * FROM " + TABLE_BRANDS;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int brandId = cursor.getInt(cursor.getColumnIndex("BrandId"));
                String brandName = cursor.getString(cursor.getColumnIndex("BrandName"));

                brands.add(new Brands(brandId, brandName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return brands;
    }

    /**
     * The numeric id is concatenated into the WHERE clause. BrandId is the primary key, so at most
     * one row matches; the loop would still keep the last row if there were several. Returns null
     * when no brand has the id.
     */
    public Brands getBrand(long brandId) {
        Brands brands = null;
        String selectQuery = "SELECT  * FROM " + TABLE_BRANDS + " WHERE BrandId=" + brandId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("BrandId"));
                String brandName = cursor.getString(cursor.getColumnIndex("BrandName"));

                brands = new Brands(id, brandName);

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return brands;
    }

    /**** Brands - End  ****/

    /**** Product Type - Start  ****/

    public boolean syncProductTypes(ArrayList<ProductType> itemTypes) {
        // Replaces the ProductType table with the list, writing each object's fields into matching
        // columns. A null or empty list returns false without touching the table.
        boolean isSuccess = false;

        if (itemTypes != null && itemTypes.size() > 0) {

            try {

                SQLiteDatabase database = this.getWritableDatabase();

                //Delete All items before Syncing
                database.delete(TABLE_PRODUCT_TYPE, null, null);

                for (ProductType itemType : itemTypes) {

                    ContentValues values = new ContentValues();
                    values.put("ItemTypeId", itemType.getItemTypeId());
                    values.put("ItemTypeName", itemType.getItemTypeName());
                    values.put("ItemTypeCode", itemType.getItemTypeCode());
                    // String.valueOf produces exactly the word true or false. On reading,
                    // Boolean.parseBoolean returns true only for true, ignoring case, so a stored
                    // 1 would read back as false.
                    values.put("IsComponent", String.valueOf(itemType.isComponent()));
                    values.put("AuditUserId", itemType.getAuditUserId());
                    values.put("AuditTs", itemType.getAuditTs());
                    values.put("Deleted", itemType.isDeleted());

                    // For an INTEGER PRIMARY KEY table, the returned rowid equals ItemTypeId, so
                    // inserting id 12 logs 12. A result of -1 means the row was rejected, for
                    // example because the id was already present.
                    long lastId = database.insert(TABLE_PRODUCT_TYPE, null, values);
                    Log.d(TAG, lastId + " :=>Product Items Inserted: " + itemType.getItemTypeId() + ", Component: " + itemType.isComponent());
                }

                database.close();
                isSuccess = true;
                Log.d(TAG, itemTypes.size() + " Product Items Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Rebuilds each ProductType with its no-argument constructor and setters, in table scan order.
     * AuditUserId lives in an INTEGER column but is read with getString, which gives SQLite's text
     * form of the number; a stored 7 comes back as the text 7.
     */
    public ArrayList<ProductType> getAllProductTypes() {
        ArrayList<ProductType> itemTypes = new ArrayList<ProductType>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_TYPE;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ProductType itemType = new ProductType();
                itemType.setItemTypeId(cursor.getInt(cursor.getColumnIndex("ItemTypeId")));
                itemType.setItemTypeName(cursor.getString(cursor.getColumnIndex("ItemTypeName")));
                itemType.setItemTypeCode(cursor.getString(cursor.getColumnIndex("ItemTypeCode")));
                // Reading IsComponent as text pairs with the String.valueOf write in
                // syncProductTypes. A NULL column gives a null string, which parseBoolean maps to
                // false.
                itemType.setComponent(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsComponent"))));
                itemType.setAuditUserId(cursor.getString(cursor.getColumnIndex("AuditUserId")));
                itemType.setAuditTs(cursor.getString(cursor.getColumnIndex("AuditTs")));
                itemType.setDeleted(cursor.getString(cursor.getColumnIndex("Deleted")));

                itemTypes.add(itemType);
                Log.d(TAG, "Get All Product Item" + itemType.getItemTypeId() + ", Component: " + itemType.isComponent() + " : " + cursor.getString(cursor.getColumnIndex("IsComponent")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return itemTypes;
    }

    /**
     * Same field mapping as getAllProductTypes, applied only to the row whose ItemTypeId matches.
     * Returns null when no row has that id.
     */
    public ProductType getProductType(long itemTypeId) {
        ProductType itemType = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_TYPE + " WHERE ItemTypeId=" + itemTypeId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                itemType = new ProductType();
                itemType.setItemTypeId(cursor.getInt(cursor.getColumnIndex("ItemTypeId")));
                itemType.setItemTypeName(cursor.getString(cursor.getColumnIndex("ItemTypeName")));
                itemType.setItemTypeCode(cursor.getString(cursor.getColumnIndex("ItemTypeCode")));
                itemType.setComponent(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsComponent"))));
                itemType.setAuditUserId(cursor.getString(cursor.getColumnIndex("AuditUserId")));
                itemType.setAuditTs(cursor.getString(cursor.getColumnIndex("AuditTs")));
                itemType.setDeleted(cursor.getString(cursor.getColumnIndex("Deleted")));

                Log.d(TAG, "Get Product Item" + itemType.getItemTypeId() + ", Component: " + itemType.isComponent() + " : " + cursor.getString(cursor.getColumnIndex("IsComponent")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return itemType;
    }

    /**
     * delete returns the number of rows removed, not an id. Because ItemTypeId is the primary key,
     * removedId is 0 or 1 here. The method returns true in both cases, which only means that no
     * SQLiteException occurred.
     */
    public boolean deleteProductType(long itemTypeId) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            long removedId = database.delete(TABLE_PRODUCT_TYPE, "ItemTypeId=" + itemTypeId, null);
            isSuccess = true;
            Log.d(TAG, "Removed ProductType,  Id: " + removedId);
            database.close();
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**** Product Type - End  ****/

    /**** Product Group - Start  ****/

    public boolean syncProductGroup(ArrayList<ProductGroup> productGroups) {
        // Replaces the ProductGroup table with the list. The model's getItemGroupId value goes
        // into column GroupId and getItemGroupName into GroupName, so the column names differ from
        // the getter names. Both group readers apply the reverse mapping.
        boolean isSuccess = false;
        if (productGroups != null && productGroups.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_PRODUCT_GROUP, null, null);
                for (ProductGroup productGroup : productGroups) {
                    ContentValues values = new ContentValues();
                    values.put("GroupId", productGroup.getItemGroupId());
                    values.put("GroupName", productGroup.getItemGroupName());
                    values.put("ItemGroupCode", productGroup.getItemGroupCode());
                    // Both exclude flags are stored as the text true or false, matching the
                    // parseBoolean reads in getAllProductGroup and getProductGroup.
                    values.put("ExcludeFromPurchase", String.valueOf(productGroup.isExcludeFromPurchase()));
                    values.put("ExcludeFromSales", String.valueOf(productGroup.isExcludeFromSales()));
                    values.put("SalesAccountId", productGroup.getSalesAccountId());
                    values.put("SalesDiscountAccountId", productGroup.getSalesDiscountAccountId());
                    values.put("SalesReturnAccountId", productGroup.getSalesReturnAccountId());
                    values.put("PurchaseAccountId", productGroup.getPurchaseAccountId());
                    values.put("PurchaseDiscountAccountId", productGroup.getPurchaseDiscountAccountId());
                    values.put("InventoryAccountId", productGroup.getInventoryAccountId());
                    values.put("CostOfGoodsSoldAccountId", productGroup.getCostOfGoodsSoldAccountId());
                    values.put("ParentItemGroupId", productGroup.getParentItemGroupId());
                    values.put("Photo", productGroup.getPhoto());
                    values.put("AuditUserId", productGroup.getAuditUserId());
                    values.put("AuditTs", productGroup.getAuditTs());
                    values.put("Deleted", productGroup.isDeleted());

                    // Returns the new rowid, which equals the GroupId, or -1 when the primary key
                    // or another constraint rejected the row.
                    long lastId = database.insert(TABLE_PRODUCT_GROUP, null, values);

                    Log.d(TAG, lastId + " :=> Group Inserted Id: " + productGroup.getItemGroupId() +
                            ", Name: " + productGroup.getItemGroupName() +
                            ", ExcludeFromPurchase: " + productGroup.isExcludeFromPurchase() +
                            ", ExcludeFromSales: " + productGroup.isExcludeFromSales());
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, productGroups.size() + " Product Groups Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Rebuilds every group with the reverse of syncProductGroup's mapping: GroupId goes to
     * setItemGroupId, GroupName goes to setItemGroupName, and the two text flags pass through
     * Boolean.parseBoolean. There is no ORDER BY, so a parent group is not guaranteed to come
     * before its children.
     */
    public ArrayList<ProductGroup> getAllProductGroup() {
        ArrayList<ProductGroup> productGroups = new ArrayList<ProductGroup>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_GROUP;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ProductGroup productGroup = new ProductGroup();
                productGroup.setItemGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
                productGroup.setItemGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                productGroup.setItemGroupCode(cursor.getString(cursor.getColumnIndex("ItemGroupCode")));
                // Only the exact text true, in any letter case, yields true. Any other content,
                // including a NULL read as null, yields false.
                productGroup.setExcludeFromPurchase(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ExcludeFromPurchase"))));
                productGroup.setExcludeFromSales(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ExcludeFromSales"))));
                productGroup.setSalesAccountId(cursor.getInt(cursor.getColumnIndex("SalesAccountId")));
                productGroup.setSalesDiscountAccountId(cursor.getInt(cursor.getColumnIndex("SalesDiscountAccountId")));
                productGroup.setSalesReturnAccountId(cursor.getInt(cursor.getColumnIndex("SalesReturnAccountId")));
                productGroup.setPurchaseAccountId(cursor.getInt(cursor.getColumnIndex("PurchaseAccountId")));
                productGroup.setPurchaseDiscountAccountId(cursor.getInt(cursor.getColumnIndex("PurchaseDiscountAccountId")));
                productGroup.setInventoryAccountId(cursor.getInt(cursor.getColumnIndex("InventoryAccountId")));
                productGroup.setCostOfGoodsSoldAccountId(cursor.getInt(cursor.getColumnIndex("CostOfGoodsSoldAccountId")));
                productGroup.setParentItemGroupId(cursor.getInt(cursor.getColumnIndex("ParentItemGroupId")));
                productGroup.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                productGroup.setAuditUserId(cursor.getString(cursor.getColumnIndex("AuditUserId")));
                productGroup.setAuditTs(cursor.getString(cursor.getColumnIndex("AuditTs")));
                productGroup.setDeleted(cursor.getString(cursor.getColumnIndex("Deleted")));

                Log.d(TAG, "Get Group: " + productGroup.getItemGroupId() +
                        ", Name: " + productGroup.getItemGroupName() +
                        ", ExcludeFromPurchase: " + productGroup.isExcludeFromPurchase() +
                        ", ExcludeFromSales: " + productGroup.isExcludeFromSales());

                productGroups.add(productGroup);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return productGroups;
    }

    /**
     * Same mapping as getAllProductGroup, restricted to one GroupId. Returns null when no group
     * has that id.
     */
    public ProductGroup getProductGroup(long groupId) {
        ProductGroup productGroup = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_GROUP + " WHERE GroupId=" + groupId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                productGroup = new ProductGroup();
                productGroup.setItemGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
                productGroup.setItemGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                productGroup.setItemGroupCode(cursor.getString(cursor.getColumnIndex("ItemGroupCode")));
                productGroup.setExcludeFromPurchase(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ExcludeFromPurchase"))));
                productGroup.setExcludeFromSales(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("ExcludeFromSales"))));
                productGroup.setSalesAccountId(cursor.getInt(cursor.getColumnIndex("SalesAccountId")));
                productGroup.setSalesDiscountAccountId(cursor.getInt(cursor.getColumnIndex("SalesDiscountAccountId")));
                productGroup.setSalesReturnAccountId(cursor.getInt(cursor.getColumnIndex("SalesReturnAccountId")));
                productGroup.setPurchaseAccountId(cursor.getInt(cursor.getColumnIndex("PurchaseAccountId")));
                productGroup.setPurchaseDiscountAccountId(cursor.getInt(cursor.getColumnIndex("PurchaseDiscountAccountId")));
                productGroup.setInventoryAccountId(cursor.getInt(cursor.getColumnIndex("InventoryAccountId")));
                productGroup.setCostOfGoodsSoldAccountId(cursor.getInt(cursor.getColumnIndex("CostOfGoodsSoldAccountId")));
                productGroup.setParentItemGroupId(cursor.getInt(cursor.getColumnIndex("ParentItemGroupId")));
                productGroup.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                productGroup.setAuditUserId(cursor.getString(cursor.getColumnIndex("AuditUserId")));
                productGroup.setAuditTs(cursor.getString(cursor.getColumnIndex("AuditTs")));
                productGroup.setDeleted(cursor.getString(cursor.getColumnIndex("Deleted")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return productGroup;
    }

    /**
     * Removes only the group row. Products whose ItemGroupId pointed at it stay in Products,
     * because the schema declares no foreign keys. removedId is the count of deleted rows, 0 or 1.
     */
    public boolean deleteProductGroup(long groupId) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            long removedId = database.delete(TABLE_PRODUCT_GROUP, "GroupId=" + groupId, null);
            isSuccess = true;
            Log.d(TAG, "Removed ProductGroup,  Id: " + removedId);
            database.close();
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**** Product Group - End  ****/

    /**** Units - Start  ****/
    public boolean syncUnits(ArrayList<Units> units) {
        // Delete-then-insert replacement of the Units table. A null or empty list returns false
        // and keeps the old rows.
        boolean isSuccess = false;
        if (units != null && units.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_UNIT, null, null);
                for (Units unit : units) {
                    ContentValues values = new ContentValues();
                    values.put("UnitId", unit.getUnitId());
                    values.put("UnitName", unit.getUnitName());
                    database.insert(TABLE_UNIT, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, units.size() + " Units Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Takes an int id, unlike the long ids used by the brand, type, group and category getters.
     * Returns null when no unit matches.
     */
    public Units getUnitDetails(int unitId) {
        Units units = null;
        String selectQuery = "SELECT  * FROM " + TABLE_UNIT + " WHERE UnitId=" + unitId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("UnitId"));
                String name = cursor.getString(cursor.getColumnIndex("UnitName"));

                units = new Units(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return units;
    }

    /**
     * Returns every unit in scan order, or an empty list when the table has no rows.
     */
    public ArrayList<Units> getAllUnits() {
        ArrayList<Units> units = new ArrayList<Units>();
        String selectQuery = "SELECT  * FROM " + TABLE_UNIT;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int unitId = cursor.getInt(cursor.getColumnIndex("UnitId"));
                String unitName = cursor.getString(cursor.getColumnIndex("UnitName"));
                Units unit = new Units(unitId, unitName);

                units.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return units;
    }
    /**** Units  - End  ****/

    /**** Admin User - Start  ****/

    public boolean syncAdminUsers(ArrayList<AdminUser> adminUsers) {
        // Delete-then-insert replacement of the AdminUser table. A null or empty list returns
        // false and leaves the stored users as they were.
        boolean isSuccess = false;
        if (adminUsers != null && adminUsers.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_ADMIN_USER, null, null);
                for (AdminUser adminUser : adminUsers) {
                    ContentValues values = new ContentValues();
                    values.put("AdminUserId", adminUser.getAdminUserId());
                    values.put("AdminUserName", adminUser.getAdminUserName());
                    database.insert(TABLE_ADMIN_USER, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, adminUsers.size() + " Admin User Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Looks up one admin user by primary key. Returns null when the id is absent; the loop would
     * keep the last row if several matched.
     */
    public AdminUser getAdminUserDetails(int adminUserId) {
        AdminUser adminUser = null;
        String selectQuery = "SELECT  * FROM " + TABLE_ADMIN_USER + " WHERE AdminUserId=" + adminUserId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("AdminUserId"));
                String name = cursor.getString(cursor.getColumnIndex("AdminUserName"));

                adminUser = new AdminUser(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return adminUser;
    }

    /**
     * Builds one AdminUser per row through the two-argument constructor, in no particular order.
     */
    public ArrayList<AdminUser> getAllAdminUsers() {
        ArrayList<AdminUser> adminUsers = new ArrayList<AdminUser>();
        String selectQuery = "SELECT  * FROM " + TABLE_ADMIN_USER;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int adminUserId = cursor.getInt(cursor.getColumnIndex("AdminUserId"));
                String adminUserName = cursor.getString(cursor.getColumnIndex("AdminUserName"));
                AdminUser adminUser = new AdminUser(adminUserId, adminUserName);

                adminUsers.add(adminUser);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return adminUsers;
    }
    /**** Admin User - End  ****/

    /*********************************
     * Product Categories Start
     ********************************/
    public boolean syncCategories(ArrayList<Category> categories) {
        // Delete-then-insert replacement of the Categories table. A null or empty list returns
        // false without deleting anything.
        boolean isSuccess = false;
        if (categories != null && categories.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_CATEGORIES, null, null);
                for (Category category : categories) {
                    ContentValues values = new ContentValues();
                    values.put("CategoryId", category.getCategoryId());
                    values.put("CategoryName", category.getCategoryName());
                    database.insert(TABLE_CATEGORIES, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, categories.size() + " Categories Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns all categories in scan order, or an empty list when there are none.
     */
    public ArrayList<Category> getAllCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
                String categoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
                Category category = new Category(categoryId, categoryName);
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return categories;
    }

    /**
     * Takes a long id and returns the single matching category, or null when there is none.
     */
    public Category getCategory(long categoryId) {
        Category category = null;
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES + " WHERE CategoryId=" + categoryId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("CategoryId"));
                String name = cursor.getString(cursor.getColumnIndex("CategoryName"));

                category = new Category(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return category;
    }

    /**** Categories - End  ****/

    /**** Store - Start  ****/
    public boolean syncStoreCounter(ArrayList<StoreCounter> counters) {
        // Delete-then-insert replacement of the StoreCounter table. A null or empty list is a
        // no-op that returns false.
        boolean isSuccess = false;
        if (counters != null && counters.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_STORE_COUNTER, null, null);
                for (StoreCounter counter : counters) {
                    ContentValues values = new ContentValues();
                    values.put("CounterId", counter.getCounterId());
                    values.put("CounterName", counter.getCounterName());
                    database.insert(TABLE_STORE_COUNTER, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, counters.size() + " Store Counter Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the counter with this CounterId, or null when there is no such row.
     */
    public StoreCounter getStoreCounterDetails(int counterId) {
        StoreCounter storeCounter = null;
        String selectQuery = "SELECT  * FROM " + TABLE_STORE_COUNTER + " WHERE CounterId=" + counterId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("CounterId"));
                String name = cursor.getString(cursor.getColumnIndex("CounterName"));

                storeCounter = new StoreCounter(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return storeCounter;
    }

    /**
     * Reads every counter in scan order, returning an empty list when the table is empty.
     */
    public ArrayList<StoreCounter> getAllStoreCounter() {
        ArrayList<StoreCounter> storeCounters = new ArrayList<StoreCounter>();
        String selectQuery = "SELECT  * FROM " + TABLE_STORE_COUNTER;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // officeId and officeName here hold this row's CounterId and CounterName columns.
                int officeId = cursor.getInt(cursor.getColumnIndex("CounterId"));
                String officeName = cursor.getString(cursor.getColumnIndex("CounterName"));
                StoreCounter storeCounter = new StoreCounter(officeId, officeName);

                storeCounters.add(storeCounter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return storeCounters;
    }
    /**** Store - End  ****/

    /**** Offices - Start  ****/
    public boolean syncOffices(ArrayList<Office> offices) {
        // Delete-then-insert replacement of the Offices table. A null or empty list returns false
        // and keeps the current rows.
        boolean isSuccess = false;
        if (offices != null && offices.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_OFFICES, null, null);
                for (Office office : offices) {
                    ContentValues values = new ContentValues();
                    values.put("OfficeId", office.getOfficeId());
                    values.put("OfficeName", office.getOfficeName());
                    database.insert(TABLE_OFFICES, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, offices.size() + " Office Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the office with this id, or null when no row matches.
     */
    public Office getOfficeDetails(int officeId) {
        Office office = null;
        String selectQuery = "SELECT  * FROM " + TABLE_OFFICES + " WHERE OfficeId=" + officeId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("OfficeId"));
                String name = cursor.getString(cursor.getColumnIndex("OfficeName"));

                office = new Office(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return office;
    }

    /**
     * All offices in scan order; an empty table gives an empty list.
     */
    public ArrayList<Office> getAllOffices() {
        ArrayList<Office> offices = new ArrayList<Office>();
        String selectQuery = "SELECT  * FROM " + TABLE_OFFICES;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int officeId = cursor.getInt(cursor.getColumnIndex("OfficeId"));
                String officeName = cursor.getString(cursor.getColumnIndex("OfficeName"));
                Office office = new Office(officeId, officeName);

                offices.add(office);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return offices;
    }

    /**** Offices - End  ****/

    /**** Card Types - Start  ****/
    public boolean syncCardTypes(ArrayList<CardTypes> cardTypes) {
        // Delete-then-insert replacement of the CardTypes table. A null or empty list returns
        // false.
        boolean isSuccess = false;
        if (cardTypes != null && cardTypes.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_CARD_TYPES, null, null);
                for (CardTypes cardType : cardTypes) {
                    ContentValues values = new ContentValues();
                    values.put("CardTypeId", cardType.getCardTypeId());
                    values.put("CardTypeName", cardType.getCardTypeName());
                    database.insert(TABLE_CARD_TYPES, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, cardTypes.size() + " CardTypes Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the card type with this id, or null when no row matches.
     */
    public CardTypes getCardTypesDetails(int cardTypeId) {
        CardTypes cardType = null;
        String selectQuery = "SELECT  * FROM " + TABLE_CARD_TYPES + " WHERE CardTypeId=" + cardTypeId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("CardTypeId"));
                String name = cursor.getString(cursor.getColumnIndex("CardTypeName"));

                cardType = new CardTypes(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return cardType;
    }

    /**
     * All card types in scan order, or an empty list when there are none.
     */
    public ArrayList<CardTypes> getAllCardTypes() {
        ArrayList<CardTypes> cardTypes = new ArrayList<CardTypes>();
        String selectQuery = "SELECT  * FROM " + TABLE_CARD_TYPES;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int cardTypeId = cursor.getInt(cursor.getColumnIndex("CardTypeId"));
                String cardTypeName = cursor.getString(cursor.getColumnIndex("CardTypeName"));
                CardTypes cardType = new CardTypes(cardTypeId, cardTypeName);

                cardTypes.add(cardType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return cardTypes;
    }

    /**** Card Types - End  ****/

    /**** Customers - Start  ****/
    public boolean syncCustomers(ArrayList<Customer> customers) {
        // Delete-then-insert replacement of the Customers table. A null or empty list returns
        // false and leaves existing customers in place.
        boolean isSuccess = false;
        if (customers != null && customers.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_CUSTOMERS, null, null);
                for (Customer customer : customers) {
                    ContentValues values = new ContentValues();
                    values.put("CustomerId", customer.getCustomerId());
                    values.put("CustomerName", customer.getCustomerName());
                    database.insert(TABLE_CUSTOMERS, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, customers.size() + " Customers Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the customer with this id, or null when there is no such row.
     */
    public Customer getCustomerDetails(int customerId) {
        Customer customer = null;
        String selectQuery = "SELECT  * FROM " + TABLE_CUSTOMERS + " WHERE CustomerId=" + customerId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("CustomerId"));
                String name = cursor.getString(cursor.getColumnIndex("CustomerName"));

                customer = new Customer(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return customer;
    }

    /**
     * All customers in scan order, or an empty list when the table is empty.
     */
    public ArrayList<Customer> getAllCustomers() {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        String selectQuery = "SELECT  * FROM " + TABLE_CUSTOMERS;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int customerId = cursor.getInt(cursor.getColumnIndex("CustomerId"));
                String customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                Customer customer = new Customer(customerId, customerName);

                customers.add(customer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return customers;
    }

    /**** Customers - End  ****/

    /**** Payment Types - Start  ****/
    public boolean syncPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        // Delete-then-insert replacement of the PaymentTypes table. A null or empty list returns
        // false.
        boolean isSuccess = false;
        if (paymentTypes != null && paymentTypes.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_PAYMENT_TYPES, null, null);
                for (PaymentType paymentType : paymentTypes) {
                    ContentValues values = new ContentValues();
                    values.put("PaymentTypeId", paymentType.getPaymentTypeId());
                    values.put("PaymentTypeName", paymentType.getPaymentTypeName());
                    database.insert(TABLE_PAYMENT_TYPES, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, paymentTypes.size() + " PaymentType Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the payment type with this id, or null when no row matches.
     */
    public PaymentType getPaymentTypeDetails(int paymentTypeId) {
        PaymentType paymentType = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT_TYPES + " WHERE PaymentTypeId=" + paymentTypeId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("PaymentTypeId"));
                String name = cursor.getString(cursor.getColumnIndex("PaymentTypeName"));

                paymentType = new PaymentType(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return paymentType;
    }

    /**
     * All payment types in scan order, or an empty list when there are none.
     */
    public ArrayList<PaymentType> getAllPaymentType() {
        ArrayList<PaymentType> paymentTypes = new ArrayList<PaymentType>();
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT_TYPES;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int paymentTypeId = cursor.getInt(cursor.getColumnIndex("PaymentTypeId"));
                String paymentTypeName = cursor.getString(cursor.getColumnIndex("PaymentTypeName"));
                PaymentType paymentType = new PaymentType(paymentTypeId, paymentTypeName);

                paymentTypes.add(paymentType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return paymentTypes;
    }

    /**** Payment Types - End  ****/

    /**** Price Types - Start  ****/
    public boolean syncPriceTypes(ArrayList<PriceType> priceTypes) {
        // Delete-then-insert replacement of the PriceTypes table. A null or empty list returns
        // false without touching the table.
        boolean isSuccess = false;
        if (priceTypes != null && priceTypes.size() > 0) {

            try {
                SQLiteDatabase database = this.getWritableDatabase();

                database.delete(TABLE_PRICE_TYPES, null, null);
                for (PriceType priceType : priceTypes) {
                    ContentValues values = new ContentValues();
                    values.put("PriceTypeId", priceType.getPriceTypeId());
                    values.put("PriceTypeName", priceType.getPriceTypeName());
                    database.insert(TABLE_PRICE_TYPES, null, values);
                }
                database.close();
                isSuccess = true;
                Log.d(TAG, priceTypes.size() + " PriceType Inserted");
            } catch (SQLiteException se) {
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns the price type with this id, or null when no row matches.
     */
    public PriceType getPriceTypeDetails(int priceTypeId) {
        PriceType priceType = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PRICE_TYPES + " WHERE PriceTypeId=" + priceTypeId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("PriceTypeId"));
                String name = cursor.getString(cursor.getColumnIndex("PriceTypeName"));

                priceType = new PriceType(id, name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return priceType;
    }

    /**
     * All price types in scan order, or an empty list when the table has no rows.
     */
    public ArrayList<PriceType> getAllPriceType() {
        ArrayList<PriceType> priceTypes = new ArrayList<PriceType>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRICE_TYPES;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int priceTypeId = cursor.getInt(cursor.getColumnIndex("PriceTypeId"));
                String priceTypeName = cursor.getString(cursor.getColumnIndex("PriceTypeName"));
                PriceType priceType = new PriceType(priceTypeId, priceTypeName);

                priceTypes.add(priceType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return priceTypes;
    }

    /**** Price Types - End  ****/

    /**** Products - Start  ****/
    public boolean syncProducts(ArrayList<Product> products) {
        // Replaces the Products table with the list. Unlike the other sync methods, the handle is
        // taken before the try so the catch can close it as well. Because getWritableDatabase sits
        // outside the try, a failure to open the file propagates to the caller instead of
        // returning false.
        boolean isSuccess = false;
        if (products != null && products.size() > 0) {

            SQLiteDatabase database = this.getWritableDatabase();

            try {
                // Wiping the table first means products missing from the list vanish locally. Cart
                // rows that still refer to them then resolve through getProductDetails to an empty
                // Product.
                database.delete(TABLE_PRODUCTS, null, null);

                for (Product product : products) {

                    ContentValues values = new ContentValues();
                    values.put("ItemId", product.getItemId());
                    values.put("ItemCode", product.getItemCode());
                    values.put("ItemName", product.getItemName());
                    values.put("Barcode", product.getBarcode());
                    values.put("Photo", product.getPhoto());
                    values.put("ItemGroupId", product.getItemGroupId());
                    // The TEXT column stores whatever value the getter returns in its text form,
                    // so a price of 12.5 is stored as the text 12.5. The readers then parse it
                    // back with Float.parseFloat.
                    values.put("SellingPrice", product.getSellingPrice());
                    // A boolean value is bound as 1 or 0, and the readers turn it back into a
                    // boolean by testing for 1.
                    values.put("SellingPriceIncludesTax", product.isSellingPriceIncludesTax());
                    values.put("StoreId", product.getStoreId());
                    values.put("StoreName", product.getStoreName());
                    values.put("BaseUnitId", product.getBaseUnitId());
                    // BaseTotalQuantity decides whether getAllProducts lists the item: only values
                    // above zero pass its filter.
                    values.put("BaseTotalQuantity", product.getBaseTotalQuantity());
                    database.insert(TABLE_PRODUCTS, null, values);
                }

                database.close();
                isSuccess = true;
                Log.d(TAG, products.size() + " Product Inserted");
            } catch (SQLiteException se) {
                database.close();
                Log.e(TAG, se.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns only in-stock products, sorted by ItemName in ascending order. SQLite's default
     * BINARY collation compares bytes, so names starting with an uppercase letter sort before
     * lowercase ones; Zucchini comes before apple.
     */
    public ArrayList<Product> getAllProducts() {
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " ORDER BY ItemName ASC";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Stock is filtered here in Java rather than in SQL, so zero-stock rows are still
                // fetched and then skipped. For example, rows with quantities 3, 0 and -2 yield
                // one product.
                int remQ = cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity"));
                if (remQ > 0) {
                    Product product = new Product();
                    product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                    product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                    product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                    product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                    product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                    // Float.parseFloat throws NumberFormatException on non-numeric text and
                    // NullPointerException on a NULL column, so every stored SellingPrice must be
                    // numeric text.
                    product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                    // Any stored value other than 1 reads as false.
                    product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                    product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                    product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                    product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                    product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));

                    products.add(product);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        Log.d(TAG, products.size() + " Products found.");
        return products;
    }

    /**
     * Unlike the other single-row getters, this never returns null. When no row matches, the
     * caller gets a fresh Product holding only its constructor's defaults, so a missing item
     * cannot be detected by a null check.
     */
    public Product getProductDetails(int itemId) {
        Product product = new Product();
        // The item id is concatenated into the SQL text; ItemId is the primary key, so at most one
        // row matches.
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE ItemId = " + itemId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return product;
    }

    public ArrayList<Product> getProductByCategory(int categoryId) {
        ArrayList<Product> products = new ArrayList<Product>();
        // The categoryId argument is compared with the ItemGroupId column of Products. Unlike
        // getAllProducts, this query keeps zero-stock items and applies no ordering.
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE ItemGroupId=" + categoryId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_PRODUCTS;
        Cursor countCur = database.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // remQ is copied into the product unchanged; nothing in this loop filters on it.
                int remQ = cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity"));
                Product product = new Product();
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(remQ);

                products.add(product);
            } while (cursor.moveToNext());
        }
        countCur.close();
        cursor.close();
        database.close();
        Log.d(TAG, products.size() + " Products Available for " + categoryId);
        return products;
    }

    /**
     * Removes one product row by ItemId. Cart rows that hold that ItemId stay in Cart, so
     * getProductDetails then returns an empty Product for them. removedId is the deleted-row
     * count, 0 or 1.
     */
    public boolean deleteProduct(long itemId) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            long removedId = database.delete(TABLE_PRODUCTS, "ItemId=" + itemId, null);
            isSuccess = true;
            Log.d(TAG, "Removed Product,  Id: " + removedId);
            database.close();
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**** Products - End  ****/

    /**** Search Product - Start  ****/
    public ArrayList<Product> getSearchProducts(String query) {
        // Finds products whose ItemName or Barcode contains the query anywhere. The pattern is
        // passed as bound arguments, so quotes in the query need no escaping. SQLite's LIKE
        // ignores case only for ASCII letters, so mil matches Milk. A % or _ in the query still
        // acts as a wildcard. Results have no stock filter and no ordering.
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE ItemName LIKE ? OR Barcode LIKE ?";
        // The same pattern fills both placeholders. A row matching on both columns is still
        // returned once, because OR tests each row a single time. An empty query becomes %% and
        // matches every row whose name or barcode is not NULL.
        String pattern = "%" + query + "%";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});

        if (cursor.moveToFirst()) {
            do {

                Product product = new Product();
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));

                products.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return products;
    }

    /**
     * Substring match on ItemCode only; for example, the query 12 finds the codes A120 and 312.
     * Zero-stock items are included.
     */
    public ArrayList<Product> searchProductByCode(String searchQuery) {
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE ItemCode LIKE ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + searchQuery + "%"});

        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));

                products.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return products;
    }

    /**
     * Same as getSearchProducts but limited to ItemName, so a barcode typed as the query finds
     * nothing unless it also appears in some product's name.
     */
    public ArrayList<Product> searchProductByName(String searchQuery) {
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE ItemName LIKE ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + searchQuery + "%"});

        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));

                products.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return products;
    }

    /**
     * Exact match on Barcode. Under the default BINARY collation the = comparison is
     * case-sensitive. Returns null when nothing matches, and the last matching row when several
     * products share a barcode.
     */
    public Product getProductByBarCode(String barCode) {
        Product product = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " WHERE Barcode = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        // String.valueOf turns a null barCode into the text null. The lookup then searches for
        // that literal instead of passing a null bind argument, which rawQuery rejects.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(barCode)});

        if (cursor.moveToFirst()) {
            do {
                product = new Product();
                product.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
                product.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                product.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                product.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
                product.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
                product.setItemGroupId(cursor.getInt(cursor.getColumnIndex("ItemGroupId")));
                product.setSellingPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
                product.setSellingPriceIncludesTax(cursor.getInt(cursor.getColumnIndex("SellingPriceIncludesTax")) == 1);
                product.setStoreId(cursor.getInt(cursor.getColumnIndex("StoreId")));
                product.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
                product.setBaseUnitId(cursor.getInt(cursor.getColumnIndex("BaseUnitId")));
                product.setBaseTotalQuantity(cursor.getInt(cursor.getColumnIndex("BaseTotalQuantity")));

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return product;
    }

    /**** Search Product - End  ****/

    /**** Cart - Start  ****/
    public int getCartCount() {
        // total starts at 1 and gains one per distinct CartId, so the result is the number of
        // stored carts plus one. Example: an empty Cart table gives 1, and rows with CartId 1, 1
        // and 2 form two groups and give 3. Cart 0 is the purchase screen's, not a sales cart.
        int total = 1;
        // SELECT * with GROUP BY returns one row per group, and which row that is within the group
        // is not defined. Only the number of rows is used here, never their columns.
        String selectQuery = "SELECT * FROM " + TABLE_CART + " WHERE CartId > 0 GROUP BY CartId";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                total++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        Log.d(TAG, "Cart Count: " + total);
        return total;
    }

    /**
     * Returns every row of one cart, including repeated ItemIds when addToCart was called twice
     * for the same item. The cartId argument is passed into each CartItem, so the CartId column is
     * never read.
     */
    public ArrayList<CartItem> getCartItems(int cartId) {
        ArrayList<CartItem> items = new ArrayList<CartItem>();
        String selectQuery = "SELECT  * FROM " + TABLE_CART + " WHERE CartId=" + cartId;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
                int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

                CartItem cartItem = new CartItem(id, cartId, itemId, quantity);
                items.add(cartItem);
                Log.d(TAG, "Cart Items,  Id: " + cartItem.getId() +
                        " , Product: " + cartItem.getItemId() +
                        " , Quantity: " + cartItem.getQuantity());
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return items;
    }

    /**
     * Returns the cart row for an item in a given cart, or null when the item is not there. The
     * result carries the generated row id that updateCartItem and removeCartItem need. Only the
     * first matching row is read, so any duplicate rows are ignored.
     */
    public CartItem isAddedToCart(int cartId, int itemId) {
        CartItem cartItem = null;
        SQLiteDatabase database = this.getReadableDatabase();
        // Only id, ItemId and quantity are selected; CartId is not fetched, so the CartItem gets
        // the cartId argument instead.
        Cursor cursor = database.query(TABLE_CART, new String[]{"id", "ItemId", "quantity"}, "ItemId=" + itemId + " AND CartId=" + cartId, null, null, null, null);

        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            // Overwrites the parameter with the stored value, which is the same number because the
            // where clause matched on it.
            itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
            int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

            cartItem = new CartItem(id, cartId, itemId, quantity);

            Log.d(TAG, "Cart" + itemId +
                    ",  Id: " + cartItem.getId() +
                    " , Product: " + cartItem.getItemId() +
                    " , Quantity: " + cartItem.getQuantity());
        }
        cursor.close();
        database.close();

        return cartItem;
    }

    /**
     * Always inserts a new row and never merges. Adding item 9 to cart 2 twice leaves two rows,
     * each with its own id, and getCartItems returns both. The CartItem's own id is not written,
     * since the table assigns one. A null item returns false without opening the database. True
     * means no exception was thrown; the new row id only goes to the log.
     */
    public boolean addToCart(CartItem cartItem) {
        boolean isSuccess = false;
        try {
            if (cartItem != null) {
                SQLiteDatabase database = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("CartId", cartItem.getCartId());
                values.put("ItemId", cartItem.getItemId());
                values.put("quantity", cartItem.getQuantity());

                long lastId = database.insert(TABLE_CART, null, values);
                Log.d(TAG, "Added to Cart" + cartItem.getCartId() +
                        ",  Id: " + lastId +
                        " , Product: " + cartItem.getItemId() +
                        " , Quantity: " + cartItem.getQuantity());
                database.close();
                isSuccess = true;
            }
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**
     * Targets the row by its generated id, so the CartItem must come from getCartItems or
     * isAddedToCart, not a freshly built one whose id was never assigned. Only ItemId and quantity
     * are rewritten; CartId is left as stored, so this cannot move a row to another cart.
     */
    public boolean updateCartItem(CartItem cartItem) {
        boolean isSuccess = false;
        try {
            if (cartItem != null) {
                SQLiteDatabase database = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("ItemId", cartItem.getItemId());
                values.put("quantity", cartItem.getQuantity());

                // update returns the number of rows changed, 1 or 0 here, and that count is what
                // the log prints next to the Id label. An id that no longer exists changes
                // nothing, and the method still returns true.
                long updatedId = database.update(TABLE_CART, values, "id=" + cartItem.getId(), null);
                Log.d(TAG, "Updated Cart Item" + cartItem.getCartId() +
                        ",  Id: " + updatedId +
                        " , Product: " + cartItem.getItemId() +
                        " , Quantity: " + cartItem.getQuantity());
                database.close();
                isSuccess = true;
            }
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**
     * Deletes by the generated row id, so it has the same precondition as updateCartItem. A null
     * item returns false without opening the database.
     */
    public boolean removeCartItem(CartItem cartItem) {
        boolean isSuccess = false;
        try {
            if (cartItem != null) {
                SQLiteDatabase database = this.getWritableDatabase();
                // removedId holds the count of deleted rows, 0 when the id was already gone.
                long removedId = database.delete(TABLE_CART, "id=" + cartItem.getId(), null);
                Log.d(TAG, "Removed Cart Item,  Id: " + removedId +
                        " , Product: " + cartItem.getItemId() +
                        " , Quantity: " + cartItem.getQuantity());
                database.close();
                isSuccess = true;
            }
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**
     * Removes every row with this CartId and leaves other carts untouched. Clearing a cart that
     * has no rows still succeeds, with nothing deleted. Once the rows are gone, getCartCount no
     * longer counts this cart if its id was above zero.
     */
    public boolean clearCart(int cartId) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.delete(TABLE_CART, "CartId=" + cartId, null);
            Log.d(TAG, "Cart Cleared");
            database.close();
            isSuccess = true;
        } catch (SQLiteException sqe) {
            Log.e(TAG, sqe.getMessage());
        }
        return isSuccess;
    }

    /**** Cart - End  ****/
}
