/*
 * Application subclass that serves as a process-wide hub for the app. onCreate stores the instance
 * in a static field that getInstance returns, measures the screen and initializes GalnevexSDK,
 * while attachBaseContext installs MultiDex before that. It creates one Volley RequestQueue and
 * one DbHelper lazily, and routes the catalog, customer and cart calls through that single
 * DbHelper. Several reference lists are cached in fields after their first database read; their
 * setters replace the cache and sync the same list into the database. clearDatabase empties the
 * tables and drops those caches so the next read reloads them. setUser copies user fields into
 * AppSettings, and getCurrency and getVat later read them back from there.
 */
package com.talnevex.wosul;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.DbHelper;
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
import com.talnevex.wosul.models.User;

import galnevex.net.spectratechlib_api.GalnevexSDK;

import java.util.ArrayList;

public class AppController extends Application
{

	/**
	 * Used as the log tag and also as the default Volley request tag, so it is the tag to pass to
	 * cancelPendingRequests for requests queued without an explicit tag.
	 */
	public static final String TAG = "--Wosol-- " +AppController.class.getSimpleName();

	private RequestQueue mRequestQueue;
	private DisplayMetrics displayMetrics;
	private int deviceWidth, deviceHeight;
	private int cartNumber=1;

	/**
	 * Assigned in onCreate, so getInstance returns null for any caller that runs before the
	 * Application has been created.
	 */
	private static AppController appController;
	/**
	 * Held only in memory; setUser also writes some of its fields to AppSettings, and that is what
	 * survives a restart.
	 */
	User user;
	DbHelper dbHelper;
	/**
	 * A null value in these list fields means "not loaded yet": the matching getter then reads
	 * from DbHelper, and clearDatabase sets them back to null.
	 */
	ArrayList<Office> offices;
	ArrayList<AdminUser> adminUsers;
	ArrayList<Category> categories;
	/**
	 * Not a cache like the fields above. Every product query overwrites it with its own result, so
	 * it holds whichever product list was fetched last.
	 */
	ArrayList<Product> products;
	ArrayList<Units> units;
	ArrayList<PriceType> priceTypes;
	ArrayList<PaymentType> paymentTypes;
	ArrayList<CardTypes> cardTypes;
	ArrayList<StoreCounter> counters;
	ArrayList<Customer> customers;
	/**
	 * Refreshed from the database on every getCartCount call rather than tracked locally.
	 */
	int cartCount;
	/**
	 * Kept only in memory; clearDatabase does not reset it.
	 */
	private Category selectedCategory;

	/**
	 * The lock guards only this read. The field is written once in onCreate, before other app
	 * components normally run.
	 */
	public static synchronized AppController getInstance()
	{
		
		return appController;

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so that getInstance already returns this instance during the measuring and SDK
		// initialization that follow.
		appController = this;

		findDeviceWidthAndHeight();

		GalnevexSDK.initialize(this);


	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed in attachBaseContext, which runs before onCreate, so that
		// classes in secondary dex files can be loaded by the time onCreate uses them.
		MultiDex.install(base);
	}

	/**
	 * Caches the pixel size from the resources' DisplayMetrics. If the metrics are null, both
	 * fields stay 0, which the getters below treat as "not measured".
	 */
	private void findDeviceWidthAndHeight()
	{

		displayMetrics = getResources().getDisplayMetrics();

		if (displayMetrics != null)
		{

			deviceWidth = displayMetrics.widthPixels;
			deviceHeight = displayMetrics.heightPixels;

			Log.d(TAG, "Screen Resolution: " + deviceWidth + "x" + deviceHeight);

		}

	}
	
	/**
	 * A width of 0 triggers one more measurement attempt, so a failed first read in onCreate can
	 * recover. If the metrics are still unavailable, the result is 0.
	 */
	public int getDeviceWidth()
	{
		
		if (deviceWidth == 0)
		{
			
			findDeviceWidthAndHeight();
			
		}
		
		return deviceWidth;
		
	}
	
	public int getDeviceHeight()
	{
		
		if (deviceHeight == 0)
		{
			
			findDeviceWidthAndHeight();
			
		}
		
		return deviceHeight;
		
	}
	

	/**
	 * Created on the application context the first time it is needed, so the queue does not hold a
	 * reference to any activity that enqueues requests.
	 */
	public RequestQueue getRequestQueue()
	{

		if (mRequestQueue == null)
		{

			mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		}

		return mRequestQueue;

	}

	/**
	 * Example: passing a tag of "" or null tags the request with TAG; passing "login" tags it
	 * "login", so only cancelPendingRequests("login") will cancel it.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag)
	{
		
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);

	}

	/**
	 * Always tags with TAG, so cancelPendingRequests(TAG) also cancels these requests.
	 */
	public <T> void addToRequestQueue(Request<T> req)
	{
		req.setTag(TAG);

		getRequestQueue().add(req);

	}

	/**
	 * Does nothing if no request was ever queued, which avoids creating a RequestQueue just to
	 * cancel.
	 */
	public void cancelPendingRequests(Object tag)
	{
		if (mRequestQueue != null)
		{

			mRequestQueue.cancelAll(tag);

		}
	}

	public User getCurrentUser(){
		return user;
	}

	/**
	 * Passing null clears only the in-memory user; the values saved earlier in AppSettings are
	 * left in place, so getCurrency and getVat keep returning them.
	 */
	public void setUser(User user){
		this.user = user;

		if(user!=null){
			AppSettings.getInstance(getApplicationContext()).save("UserId", user.getUserId());
			AppSettings.getInstance(getApplicationContext()).save("UserMobile", user.getPhone());
			AppSettings.getInstance(getApplicationContext()).save("OfficeLogo", user.getLogo());
			AppSettings.getInstance(getApplicationContext()).save("Cat", user.getSalesTaxRate());
			AppSettings.getInstance(getApplicationContext()).save("Currency", user.getCurrencyCode());
			AppSettings.getInstance(getApplicationContext()).save("UserFirstName", user.getName());
			// The VAT number that receipts print.
			AppSettings.getInstance(getApplicationContext()).save("OfficePan", user.getPanNumber());
		}
	}

	/**
	 * Returns "" when there is no application context, and otherwise whatever AppSettings holds as
	 * the base URL.
	 */
	public String getBaseUrl(){
		String url ="";
		if(getApplicationContext()!=null)
			url = AppSettings.getInstance(getApplicationContext()).getBaseUrl();
		return url;
	}

	/**
	 * Example: if no "Currency" value has been saved yet, or the saved value is "", the method
	 * falls back to the string resource R.string.SAR.
	 */
	public String getCurrency(){
		String cur = null;
		if(getApplicationContext()!=null)
			cur = AppSettings.getInstance(getApplicationContext()).getStringValue("Currency");
		if(cur==null || cur.length()<=0)
			cur = getResources().getString(R.string.SAR);

		return cur;
	}

	/**
	 * Reads the "Cat" value that setUser saved from getSalesTaxRate. The 5.0f applies only when
	 * there is no application context; otherwise the result is whatever getFloatValue returns for
	 * that key.
	 */
	public float getVat(){
		float cat;
		if(getApplicationContext()!=null)
			cat = AppSettings.getInstance(getApplicationContext()).getFloatValue("Cat");
		else
			cat= 5.0f;
		return cat;
	}

	/**
	 * The tables are cleared first and the caches are nulled afterwards, so the next getter call
	 * rereads the now-empty tables. If the caches were not reset, the getters would keep returning
	 * the old lists.
	 */
	public void clearDatabase(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		dbHelper.clearAllTables();
		offices = null; adminUsers = null; categories = null; products = null; units = null;
		priceTypes = null; paymentTypes = null; cardTypes = null; counters = null; customers = null;
	}

	/**
	 * On the first call this reads from the database. Later calls return the same list object
	 * until setAdminUsers or clearDatabase replaces or drops it.
	 */
	public ArrayList<AdminUser> getAdminUsers() {
		if(adminUsers==null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());
			adminUsers = dbHelper.getAllAdminUsers();
		}
		return adminUsers;
	}

	/**
	 * The cache is updated before the sync runs, so getAdminUsers returns exactly this list
	 * afterwards without reading the database again.
	 */
	public void setAdminUsers(ArrayList<AdminUser> adminUsers) {
		this.adminUsers = adminUsers;

		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		dbHelper.syncAdminUsers(adminUsers);
	}

	/**
	 * Bypasses the cached list and queries the database on every call.
	 */
	public AdminUser getAdminUserDetails(int adminUserId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getAdminUserDetails(adminUserId);
	}

	public ArrayList<Units> getAllUnits() {
		if(units==null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());
			units = dbHelper.getAllUnits();
		}
		return units;
	}

	public void setUnits(ArrayList<Units> units) {
		this.units = units;
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		dbHelper.syncUnits(units);
	}

	public Units getUnitDetails(int unitId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		return dbHelper.getUnitDetails(unitId);
	}

	public ArrayList<Office> getOffices() {
		if(offices==null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());
			offices = dbHelper.getAllOffices();
		}
		return offices;

	}

	public void setOffices(ArrayList<Office> offices) {
		this.offices = offices;
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		dbHelper.syncOffices(offices);
	}

	public Office getOffice(int officeId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		return dbHelper.getOfficeDetails(officeId);
	}

	public ArrayList<Category> getCategories() {
		if(categories==null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());
			categories = dbHelper.getAllCategories();
		}
		return categories;
	}

	public Category getCategory(long categoryId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		return dbHelper.getCategory(categoryId);
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		dbHelper.syncCategories(categories);
	}


	/**
	 * Product groups, product types, brands and suppliers have no cache field, so each of these
	 * getters queries the database every time.
	 */
	public ArrayList<ProductGroup> getAllProductGroups(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getAllProductGroup();
	}

	public ProductGroup getProductGroup(long groupId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getProductGroup(groupId);
	}

	/**
	 * A null list is ignored here, while the setters of the cached lists pass their argument
	 * straight to the matching sync call.
	 */
	public void setProductGroups(ArrayList<ProductGroup> groups){
		if(groups!=null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());

			dbHelper.syncProductGroup(groups);
		}
	}

	public boolean deleteProductGroup(long groupId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.deleteProductGroup(groupId);
	}

	public boolean deleteProduct(long productId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.deleteProduct(productId);
	}


	public ArrayList<ProductType> getAllProductTypes(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getAllProductTypes();
	}

	public ProductType getProductType(long typeId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getProductType(typeId);
	}

	public void setProductTypes(ArrayList<ProductType> types){
		if(types!=null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());

			dbHelper.syncProductTypes(types);
		}
	}

	public boolean deleteProductType(long typeId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.deleteProductType(typeId);
	}

	public ArrayList<Brands> getBrands(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getAllBrands();
	}

	public Brands getBrand(long brandId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getBrand(brandId);
	}

	public void setBrands(ArrayList<Brands> brands){
		if(brands!=null){
			if(dbHelper==null)
				dbHelper = new DbHelper(getApplicationContext());

			dbHelper.syncBrands(brands);
		}
	}

	/**
	 * Follows the same cache-then-sync pattern as setAdminUsers.
	 */
	public void setCustomers(ArrayList<Customer> list){
		customers = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		dbHelper.syncCustomers(customers);
	}
	public ArrayList<Customer> getAllCustomers(){
		if(customers==null){
			if(dbHelper==null){
				dbHelper = new DbHelper(getApplicationContext());
			}
			customers = dbHelper.getAllCustomers();
		}
		return customers;
	}
	public Customer getCustomer(int customerId){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getCustomerDetails(customerId);
	}


	public void setCardTypes(ArrayList<CardTypes> list){
		cardTypes = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		dbHelper.syncCardTypes(cardTypes);
	}
	public ArrayList<CardTypes> getAllCardTypes(){
		if(cardTypes==null){
			if(dbHelper==null){
				dbHelper = new DbHelper(getApplicationContext());
			}
			cardTypes = dbHelper.getAllCardTypes();
		}
		return cardTypes;
	}
	public CardTypes getCardTypes(int idCardType){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getCardTypesDetails(idCardType);
	}

	public void setPaymentTypes(ArrayList<PaymentType> list){
		paymentTypes = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		dbHelper.syncPaymentTypes(paymentTypes);
	}
	public ArrayList<PaymentType> getAllPaymentTypes(){
		if(paymentTypes==null){
			if(dbHelper==null){
				dbHelper = new DbHelper(getApplicationContext());
			}
			paymentTypes = dbHelper.getAllPaymentType();
		}
		return paymentTypes;
	}
	public PaymentType getPaymentType(int paymentTypeId){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getPaymentTypeDetails(paymentTypeId);
	}

	public void setPriceTypes(ArrayList<PriceType> list){
		priceTypes = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		dbHelper.syncPriceTypes(priceTypes);
	}
	public ArrayList<PriceType> getAllPriceTypes(){
		if(priceTypes==null){
			if(dbHelper==null){
				dbHelper = new DbHelper(getApplicationContext());
			}
			priceTypes = dbHelper.getAllPriceType();
		}
		return priceTypes;
	}
	public PriceType getPriceType(int priceTypeId){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getPriceTypeDetails(priceTypeId);
	}

	public void setStoreCounter(ArrayList<StoreCounter> list){
		counters = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		dbHelper.syncStoreCounter(counters);
	}
	public ArrayList<StoreCounter> getAllStoreCounter(){
		if(counters==null){
			if(dbHelper==null){
				dbHelper = new DbHelper(getApplicationContext());
			}
			counters = dbHelper.getAllStoreCounter();
		}
		return counters;
	}

	public StoreCounter getStoreCounter(int counterId){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getStoreCounterDetails(counterId);
	}

	public Category getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(Category selectedCategory) {
		this.selectedCategory = selectedCategory;
	}


	public void setProducts(ArrayList<Product> list) {
		this.products = list;
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}

		dbHelper.syncProducts(products);
	}

	/**
	 * Unlike the cached getters, this always rereads the database and overwrites the shared
	 * products field.
	 */
	public ArrayList<Product> getAllProducts(){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}

		 products = dbHelper.getAllProducts();
		 return products;
	}

	/**
	 * This method, getProducts and getProductsByName all write into the same products field, so
	 * the field reflects the last query that ran.
	 */
	public ArrayList<Product> getCategoryProducts(int catId){

		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		 products = dbHelper.getProductByCategory(catId);
		 return products;
	}

	public Product getProductDetails(int proId){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper.getProductDetails(proId);
	}


	public ArrayList<Product> getProducts(String filter) {
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		products = dbHelper.getSearchProducts(filter);
		return products;
	}

	public ArrayList<Product> getProductsByName(String productName){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}

		products = dbHelper.searchProductByName(productName);
		return products;
	}

	public Product getProductByBarCode(String barCode){
		if(dbHelper==null){
			dbHelper = new DbHelper(getApplicationContext());
		}

		return dbHelper.getProductByBarCode(barCode);
	}

	/**
	 * Queried fresh on each call; the cartCount field is only a copy of the latest result.
	 */
	public int getCartCount(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());

		cartCount = dbHelper.getCartCount();

		return cartCount;
	}

	/**
	 * cartNum selects which cart's items the DbHelper returns; clearCart uses the same number.
	 */
	public ArrayList<CartItem> getCart(int cartNum){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getCartItems(cartNum);
	}

	/**
	 * The lookup matches on both the product id and the unit id together.
	 */
	public CartItem isAddedToCart(int productId, int unitId){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.isAddedToCart(productId, unitId);
	}

	public boolean addToCart(CartItem item){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.addToCart(item);
	}

	public boolean updateCartItem(CartItem item){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.updateCartItem(item);
	}

	public boolean removeCartItem(CartItem item){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.removeCartItem(item);
	}

	public boolean clearCart(int cartNum){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.clearCart(cartNum);
	}

	/**
	 * Suppliers are passed straight to the database and are not cached, so getAllSuppliers always
	 * rereads them.
	 */
	public void setSuppliers(ArrayList<Supplier> suppliers){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		dbHelper.syncSuppliers(suppliers);
	}

	public ArrayList<Supplier> getAllSuppliers(){
		if(dbHelper==null)
			dbHelper = new DbHelper(getApplicationContext());
		return dbHelper.getAllSupplier();
	}
}
