/*
 * Shows a form that creates, edits or deletes one inventory product, filling its text fields and
 * spinners from an InventoryProduct and from lookup lists cached in AppController. onCreateView
 * binds the views and calls populateProductGroupValues, which fills the fields, picks the button
 * mode and then calls populateAllSpinnerValues. For each lookup list that method either uses the
 * cached copy or starts a server fetch whose callback stores the result in AppController and
 * rebuilds the spinner. Save and Update validate, copy the form into the shared product field
 * through readProductFromForm and send it with the add call, while Delete sends only the item id.
 * A photo from the camera or gallery is shrunk, written to a file and uploaded at once, and the
 * returned path is kept in urlForImage until the next save copies it into the product.
 */
package com.talnevex.wosul.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.BrandSpinnerAdapter;
import com.talnevex.wosul.adapter.ProductGroupSpinnerAdapter;
import com.talnevex.wosul.adapter.ProductSpinnerAdapter;
import com.talnevex.wosul.adapter.ProductTypeSpinnerAdapter;
import com.talnevex.wosul.adapter.SupplierSpinnerAdapter;
import com.talnevex.wosul.adapter.UnitsSpinnerAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.Brands;
import com.talnevex.wosul.models.InventoryProduct;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.models.Supplier;
import com.talnevex.wosul.models.Units;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;
import com.talnevex.wosul.utils.ValidationObject;
import com.talnevex.wosul.utils.ViewsValidation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The whole form works on the one product field: the populate methods read from it,
 * readProductFromForm writes into it, and delete uses its item id, so replacing that field
 * mid-flow changes what every later step sees.
 */
public class AddProductFragment extends Fragment {

    /**
     * Inflated layout kept for the fragment's lifetime; ButterKnife binds every annotated view
     * field from it in onCreateView.
     */
    View rootView;
    /**
     * Tag for the log line that prints each add or update request body.
     */
    public static final String TAG= "--Wosul-- "+AddProductFragment.class.getSimpleName();
    @BindView(R.id.btnSave) Button btnSave;
    @BindView(R.id.btnUpdate) Button btnUpdate;
    @BindView(R.id.btnDelete) Button btnDelete;
    @BindView(R.id.spnrProductType) Spinner spnrProductType;
    @BindView(R.id.spnrUnit) Spinner spnrUnit;
    @BindView(R.id.spnrBrand) Spinner spnrBrand;
    @BindView(R.id.spnrProductGroup) Spinner spnrProductGroup;

    /**
     * Each adapter is created anew whenever its populate method runs, so a fetch that finishes
     * later replaces the adapter the spinner showed before.
     */
    ProductGroupSpinnerAdapter groupSpinnerAdapter;
    ProductTypeSpinnerAdapter typeSpinnerAdapter;
    BrandSpinnerAdapter brandSpinnerAdapter;
    UnitsSpinnerAdapter unitsSpinnerAdapter;
    SupplierSpinnerAdapter supplierSpinnerAdapter;
    ProductSpinnerAdapter productSpinnerAdapter;
    /**
     * Each list is reassigned from AppController at the start of its populate method and then
     * given a placeholder with id 0 at index 0; the server callbacks assign or append to these
     * same fields before storing them in AppController.
     */
    ArrayList<ProductGroup>productGroups;
    ArrayList<ProductType>productTypes;
    ArrayList<Brands>brands;
    ArrayList<Units>units;
    ArrayList<Supplier>suppliers;
    ArrayList<Product>productList;
    @BindView(R.id.progressLayout) LinearLayout progressLayout;
    @BindView(R.id.edtTxtBarcode) EditText edtTxtBarcode;
    @BindView(R.id.spnrIsTaxableItem) Spinner spnrIsTaxableItem;
    @BindView(R.id.edtTxtProductName) EditText edtTxtProductName;
    @BindView(R.id.edtTxtProductCode) EditText edtTxtProductCode;
    @BindView(R.id.edtTxtCostPrice) EditText edtTxtCostPrice;
    @BindView(R.id.edtTxtSelleingPrice) EditText edtTxtSelleingPrice;
    @BindView(R.id.spnrIsCostPriceIncludeTax) Spinner spnrIsCostPriceIncludeTax;
    @BindView(R.id.spnrIsSellingPriceIncludeTax) Spinner spnrIsSellingPriceIncludeTax;
    @BindView(R.id.spnrPreferredSupplier) Spinner spnrPreferredSupplier;
    @BindView(R.id.imgaddproduct) ImageView addProductImage;

    /**
     * Null until the camera or gallery branch of onActivityResult sets it; saveImageUrl writes
     * this bitmap to the upload file, so it must be set before that call.
     */
    Bitmap bitmap;

    /**
     * Never null once populateProductGroupValues has run; an item id above 0 marks a product that
     * already exists on the server.
     */
    InventoryProduct product;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Two fixed decimals with a dot as separator whatever the device locale, and no grouping: 12.5
     * shows as 12.50 and 1234 as 1234.00, text that Double.parseDouble in readProductFromForm can
     * read back.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    private boolean isExcludePurchase = true;
    private boolean isExcludeSales = true;
    /**
     * Read from AppController in populateProductGroupValues and used as the prefix for a stored
     * photo path.
     */
    String baseUrl = "";
    /**
     * Query appended to every photo URL built for Picasso.
     */
    String imageSize= "?width=200&height=200";
    /**
     * Empty until an upload reply sets it to the response body; readProductFromForm copies it into
     * the product only when it is not empty.
     */
    String urlForImage= "";
    String imageName = "";

    /**
     * Leaves product null, which populateProductGroupValues turns into a new blank
     * InventoryProduct, so the form opens in add mode with only Save visible.
     */
    public AddProductFragment() {
        this(null);
    }

    /**
     * A product with an item id above 0 opens in update mode; the passed instance itself is later
     * edited by readProductFromForm.
     */
    public AddProductFragment(InventoryProduct product) {
        this.product = product;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_product, container, false);
        // Keeps the soft keyboard closed when the form first appears, even though it starts with
        // editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come before populateProductGroupValues, which reads and writes the bound
        // views; in the other order those fields would still be null.
        ButterKnife.bind(this, rootView);
        // Filled once per view, so edits and a picked photo survive the return from the camera
        // or gallery.
        populateProductGroupValues();
        return rootView;
    }

    /**
     * Copies product into the text fields and yes/no spinners, shows the buttons for the current
     * mode, loads the stored photo for an existing product, and finally hands off to
     * populateAllSpinnerValues for the lookup lists.
     */
    private void populateProductGroupValues() {
        btnUpdate.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);

        // A null product means add mode; creating a blank one gives the getters below an object to
        // read and readProductFromForm an object to write into.
        if (product==null){
            product = new InventoryProduct();
        }
        edtTxtProductCode.setText(product.getItemCode());
        edtTxtProductName.setText(product.getItemName());
        edtTxtBarcode.setText(product.getBarcode());
        // Prices pass through decimalFormat, so a stored 7 appears as 7.00 and a blank product
        // shows its default price with two decimals.
        edtTxtCostPrice.setText(decimalFormat.format(product.getCostPrice()));
        edtTxtSelleingPrice.setText(decimalFormat.format(product.getSellingPrice()));
       baseUrl = AppController.getInstance().getBaseUrl();

        // Position 0 means yes and 1 means no. This must match the position checks in
        // readProductFromForm, so the entry order of these three spinners must not change.
        spnrIsTaxableItem.setSelection(0);
        spnrIsCostPriceIncludeTax.setSelection(0);
        spnrIsSellingPriceIncludeTax.setSelection(0);
        if (!product.isTaxableItem()){
            spnrIsTaxableItem.setSelection(1);
        }
        if (!product.isCostPriceIncludesTax()){
            spnrIsCostPriceIncludeTax.setSelection(1);
        }
        if (!product.isSellingPriceIncludesTax()){
            spnrIsSellingPriceIncludeTax.setSelection(1);
        }

        // A product with an item id above 0 is treated as existing and gets Update and Delete.
        // Otherwise only Save is shown. All three buttons are hidden first so exactly one mode is
        // visible.
        if (product.getItemId()>0){
            btnUpdate.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
           // Only a non-null, non-empty photo path is loaded from the server; an existing product
           // without one shows the default drawable.
           if (product.getPhoto() != null &&
            !product.getPhoto().equalsIgnoreCase("")){
            String imageUrl = baseUrl+product.getPhoto()+imageSize;

            // Adds a slash when the stored path lacks a leading one: for img/p.jpg the URL becomes
            // baseUrl + /img/p.jpg + imageSize, and for /img/p.jpg no second slash is added.
            // substring(0,1) cannot fail here because empty paths were excluded above.
            if (!product.getPhoto().substring(0,1).equals("/")){
                imageUrl=baseUrl+"/"+product.getPhoto()+imageSize;
            }
           // Picasso loads in the background and shows wosul_default both while loading and when
           // the load fails.
           Picasso.get().load(imageUrl)
            .placeholder(R.drawable.wosul_default)
            .error(R.drawable.wosul_default)
            .into(addProductImage);
            }
            else {
              Picasso.get().load(R.drawable.wosul_default).into(addProductImage);
            }
        }
        else {
            btnSave.setVisibility(View.VISIBLE);
        }
        // Runs after the field values are set so each lookup spinner can select the id stored on
        // product.
        populateAllSpinnerValues();

    }

    /**
     * For each lookup list, uses the AppController copy when it holds at least one entry and
     * otherwise starts a fetch; the fetches are not waited on, and each callback rebuilds only its
     * own spinner when it returns.
     */
    private void populateAllSpinnerValues() {
        //Products
        productList = AppController.getInstance().getAllProducts();
        if (productList != null && productList.size()>0){
            populateIsVariantOfSpinner();
        }
        else {
            getAllProductsFromServer();
        }
         //Product Group
        productGroups = AppController.getInstance().getAllProductGroups();
        if (productGroups != null && productGroups.size()>0){
            populateProductGroupsSpinner();
        }
        else {
            // Group and type fetches start at page 1 and ask for the following pages themselves.
            getProductGroupsFromServer(1);
        }
         //Product Type
        productTypes = AppController.getInstance().getAllProductTypes();
        if (productTypes != null && productTypes.size()>0){
            populateProductTypeSpinner();
        }
        else {
            getProductTypesFromServer(1);
        }
         //Brand
        brands = AppController.getInstance().getBrands();
        if (brands != null && brands.size()>0){
            populateBrandsSpinner();
        }
        else {
            getBrandsFromServer();
        }
         //Units
        units = AppController.getInstance().getAllUnits();
        if (units != null && units.size()>0){
            populateUnitsSpinner();
        }
        else {
            getUnitsFromServer();
        }

         //Suppliers
        suppliers = AppController.getInstance().getAllSuppliers();
        if (suppliers != null && suppliers.size()>0){
            populateSuppliersSpinner();
        }
        else {
            getSuppliersFromServer();
        }
    }


    /**
     * Unlike the other populate methods, a null list returns early and leaves the spinner without
     * an adapter instead of showing only the placeholder.
     */
    private void populateSuppliersSpinner() {
        suppliers = AppController.getInstance().getAllSuppliers();
        if (suppliers==null){
            return;
        }
        // The placeholder has id 0 and the Select label; it sits at index 0 and is the row
        // selected when the product has no preferred supplier.
        Supplier supplier = new Supplier(0,getString(R.string.Select));

        suppliers.add(0,supplier);
        supplierSpinnerAdapter = new SupplierSpinnerAdapter(getActivity(),suppliers);
        spnrPreferredSupplier.setAdapter(supplierSpinnerAdapter);
        // A stored id above 0 selects the row with the same supplier id; when no row matches, the
        // loop ends without a selection call and the spinner keeps the position it had after
        // setAdapter.
        if (product.getPreferredSupplierId()>0){
            for (int i=0; i<suppliers.size();i++){
                if (suppliers.get(i).getSupplierId()==product.getPreferredSupplierId()){
                    spnrPreferredSupplier.setSelection(i);
                    return;
                }
            }
        }else {
            spnrPreferredSupplier.setSelection(0);
        }
    }

    private void populateProductGroupsSpinner() {
        productGroups = AppController.getInstance().getAllProductGroups();
        // A missing cache becomes an empty list, so the spinner always gets at least the
        // placeholder row.
        if (productGroups==null){
            productGroups =new ArrayList<>();
        }
        ProductGroup productGroup = new ProductGroup();
        productGroup.setItemGroupId(0);
        productGroup.setItemGroupName(getString(R.string.Select));
        productGroups.add(0,productGroup);
        groupSpinnerAdapter = new ProductGroupSpinnerAdapter(getActivity(),productGroups);
        spnrProductGroup.setAdapter(groupSpinnerAdapter);
        // Same matching as for suppliers: the first group whose id equals the product's group id
        // is selected and the loop stops there.
        if (product.getItemGroupId()>0){
            for (int i=0; i<productGroups.size();i++){
                if (productGroups.get(i).getItemGroupId()==product.getItemGroupId()){
                    spnrProductGroup.setSelection(i);
                    return;
                }
            }
        }else {
            spnrProductGroup.setSelection(0);
        }
    }

    /**
     * Follows the same steps as the group spinner, for product types and the product's item type
     * id.
     */
    private void populateProductTypeSpinner() {
        productTypes = AppController.getInstance().getAllProductTypes();
        if (productTypes==null){
            productTypes =new ArrayList<>();
        }
        ProductType productType = new ProductType();
        productType.setItemTypeId(0);
        productType.setItemTypeName(getString(R.string.Select));
        productTypes.add(0,productType);
        typeSpinnerAdapter = new ProductTypeSpinnerAdapter(getActivity(),productTypes);
        spnrProductType.setAdapter(typeSpinnerAdapter);
        if (product.getItemTypeId()>0){
            for (int i=0; i<productTypes.size();i++){
                if (productTypes.get(i).getItemTypeId()==product.getItemTypeId()){
                    spnrProductType.setSelection(i);
                    return;
                }
            }
        }else {
            spnrProductType.setSelection(0);
        }

    }

    /**
     * Follows the same steps as the group spinner, for brands and the product's brand id.
     */
    private void populateBrandsSpinner() {
        brands = AppController.getInstance().getBrands();
        if (brands==null){
            brands =new ArrayList<>();
        }
        Brands brand = new Brands(0,getString(R.string.Select));

        brands.add(0,brand);
        brandSpinnerAdapter = new BrandSpinnerAdapter(getActivity(),brands);
        spnrBrand.setAdapter(brandSpinnerAdapter);
        if (product.getBrandId()>0){
            for (int i=0; i<brands.size();i++){
                if (brands.get(i).getBrandId()==product.getBrandId()){
                    spnrBrand.setSelection(i);
                    return;
                }
            }
        }else {
            spnrBrand.setSelection(0);
        }
    }

    private void populateUnitsSpinner() {
        units = AppController.getInstance().getAllUnits();
        if (units==null){
            units =new ArrayList<>();
        }
        Units unit = new Units(0,getString(R.string.Select));
        // Adds the placeholder only when the list does not already start with an id-0 unit: a list
        // [Select, kg] from an earlier call stays as it is, while [kg] becomes [Select, kg], and
        // an empty list becomes [Select].
        if (units.size()>0){
            if (units.get(0).getUnitId()!=0){
                units.add(0,unit);
            }
        }
        else {
            units.add(0,unit);
        }

        unitsSpinnerAdapter = new UnitsSpinnerAdapter(getActivity(),units);
        spnrUnit.setAdapter(unitsSpinnerAdapter);
        if (product.getUnitId()>0){
            for (int i=0; i<units.size();i++){
                if (units.get(i).getUnitId()==product.getUnitId()){
                    spnrUnit.setSelection(i);
                    return;
                }
            }
        }else {
            spnrUnit.setSelection(0);
        }
    }

    /**
     * Keeps productList with a placeholder at index 0 and wraps it in productSpinnerAdapter.
     */
    private void populateIsVariantOfSpinner() {
        productList = AppController.getInstance().getAllProducts();
        if (productList == null){
            productList = new ArrayList<>();
        }
        // This local product shadows the field of the same name, so the form's product is not
        // touched here.
        Product product = new Product();
        product.setItemId(0);
        product.setItemName(getString(R.string.Select));
        productList.add(0,product);
        productSpinnerAdapter = new ProductSpinnerAdapter(getActivity(),productList);
    }


    /**
     * Save runs the whole validation. Update checks only the text fields, as a product loaded
     * without a group still updates; Delete acts without validation.
     */
    @OnClick({R.id.btnSave,R.id.btnUpdate,R.id.btnDelete,R.id.imgaddproduct})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btnSave:
                if (checkValidation()) {
                    performAddProductGroup();
                }
                break;
            case R.id.btnUpdate:
                if (checkFields()) {
                    performUpdateProductGroup();
                }
                break;
            case R.id.btnDelete:
                performDeleteProductGroup();
                break;
            case R.id.imgaddproduct:
                // The image view acts as the photo button; it goes through the camera permission
                // check before any chooser appears.
                addProductImage();
                break;
        }
    }

    private void addProductImage() {
        checkpermission();
    }


    /**
     * When CAMERA is not granted, asks for it with request code 1 on the activity and returns
     * without opening the chooser, so the user taps again after granting; the gallery option sits
     * behind the same check.
     */
    private  void  checkpermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        }
        else{

            selectImage();
        }

    }

    private void selectImage() {

        // Options are matched by their text in onClick, so a changed label here needs the same
        // change in the comparisons below.
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    // With no output extra the camera app returns only a small thumbnail in the
                    // data extra of the result, which onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 1 selects the camera branch of onActivityResult and code 2 the
                    // gallery branch; these numbers must stay in step.
                    startActivityForResult(intent, 1);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    // ACTION_PICK on external image media returns the chosen image as a content
                    // Uri in the result's data.
                    Intent intent = new   Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip both branches, so any earlier photo, bitmap and
        // urlForImage stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

              bitmap = (Bitmap) data.getExtras().get("data");

              // Shrunk to the fixed 150 by 100 size before it is shown and uploaded.
              bitmap = getResizedBitmap(bitmap, 100);
              addProductImage.setImageBitmap(bitmap);

               // Files go into a Wosul folder under the app's external files directory, created on
               // first use; the single name Product.jpg is reused, so each new photo replaces the
               // previous file.
               String root = getContext().getExternalFilesDir(null).getAbsolutePath();
               File myDir = new File(root + File.separator + "Wosul");

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                try {
                    File newFile = new File(myDir, "Product.jpg");
                    // createNewFile returns false without error when the file already exists, and
                    // the stream below then overwrites its contents.
                    newFile.createNewFile();
                    String fileLoc = newFile.getAbsolutePath();
                    try {
                        try (FileOutputStream out = new FileOutputStream(newFile)) {
                            // Written as JPEG at quality 90; a failed write is only printed, and
                            // the upload still runs because saveImageUrl writes the file again
                            // itself.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uploads the picked image in the background, after the copy above, which would
                // otherwise rewrite the file while it is sent. urlForImage is set only when the
                // reply arrives, so a save made earlier carries the previous value.
                saveImageUrl();

            } else if (requestCode == 2) {

                Uri selectedImage = data.getData();
                try {
                    // Opened read-only through the content resolver, which also works for Uris
                    // that are not plain file paths.
                    ParcelFileDescriptor parcelFileDescriptor =
                            getActivity().getContentResolver().openFileDescriptor(selectedImage, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    // decodeFileDescriptor returns null when the data is not a decodable image;
                    // then nothing is shown or uploaded and the previous bitmap stays.
                    if (decoded != null) {
                        bitmap = getResizedBitmap(decoded, 100);
                        addProductImage.setImageBitmap(bitmap);
                        saveImageUrl();
                    }

                    parcelFileDescriptor.close();
                } catch (FileNotFoundException e) {
                    // A missing or unreadable Uri only prints the trace; the form keeps its
                    // earlier photo and urlForImage.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 60 and returns the bytes as Base64 text; the
     * DEFAULT flag inserts line breaks into the output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Both callers pass 100 as maxSize. A 4000 by 3000 photo comes back as 150 by 100, so its 4:3
     * shape becomes 3:2.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        // The output size is fixed; the computed dimensions are not used.
        return Bitmap.createScaledBitmap(image, 150, 100, true);
    }

    public void StringToBitMap(String imgStirng) {
    }

    /**
     * Spinners are checked first; the text fields, with their own error messages, are checked only
     * when every spinner passes, so only one kind of message appears at a time.
     */
    private boolean checkValidation() {
        boolean valid=false;

        if (checkSpinners()){
            valid = checkFields();
        }

        return valid;
    }

    /**
     * Lists the four required text fields; the barcode is not among them, and readProductFromForm
     * handles an empty barcode by keeping the old one.
     */
    private boolean checkFields() {
        ArrayList<ValidationObject> validationObjectArrayList = new ArrayList<>();
        validationObjectArrayList.add(new ValidationObject(edtTxtProductCode, 1, true, R.string.error_Product_Code));
        validationObjectArrayList.add(new ValidationObject(edtTxtProductName, 1, true, R.string.error_Product_Name));
        validationObjectArrayList.add(new ValidationObject(edtTxtCostPrice, 1, true, R.string.error_Cost_Price));
        validationObjectArrayList.add(new ValidationObject(edtTxtSelleingPrice, 1, true, R.string.error_Selling_Price));

        return ViewsValidation.getInstance().validate(getActivity(), validationObjectArrayList);
    }
    /**
     * Checks group, type, brand, supplier and unit in that order and stops at the first whose
     * selected label equals the select string, ignoring case, showing that spinner's own dialog; a
     * spinner with no selected item counts as unset.
     */
    private boolean checkSpinners(){
        boolean valid = false;
        ProductGroup prodgrp = (ProductGroup) spnrProductGroup.getSelectedItem();
        ProductType prodType = (ProductType) spnrProductType.getSelectedItem();
        Brands prodbrand = (Brands) spnrBrand.getSelectedItem();
        Supplier prefSupplier = (Supplier) spnrPreferredSupplier.getSelectedItem();
        Units unit = (Units) spnrUnit.getSelectedItem();
        String prodgrp_name = prodgrp == null ? getString(R.string.select) : prodgrp.getItemGroupName().toString();
        String prodType_name = prodType == null ? getString(R.string.select) : prodType.getItemTypeName().toString();
        String prodbrand_name = prodbrand == null ? getString(R.string.select) : prodbrand.getBrandName().toString();
        String prefSupplier_name = prefSupplier == null ? getString(R.string.select) : prefSupplier.getSupplierName().toString();
        String unit_name = unit == null ? getString(R.string.select) : unit.getUnitName().toString();
        if (prodgrp_name.equalsIgnoreCase(getString(R.string.select))) {
            Helper.showCommonOkDialog(getActivity(), getString(R.string.selectprodgrp));
            return valid;
        }
        else if (prodType_name.equalsIgnoreCase(getString(R.string.select))) {
            Helper.showCommonOkDialog(getActivity(), getString(R.string.selectprodtype));
            return valid;
        }
        else if (prodbrand_name.equalsIgnoreCase(getString(R.string.select))) {
            Helper.showCommonOkDialog(getActivity(), getString(R.string.selectprodBrand));
            return valid;
        }
        else if (prefSupplier_name.equalsIgnoreCase(getString(R.string.select))) {
            Helper.showCommonOkDialog(getActivity(), getString(R.string.selectprefsupplier));
            return valid;
        }
        else if (unit_name.equalsIgnoreCase(getString(R.string.select))) {
            Helper.showCommonOkDialog(getActivity(), getString(R.string.selectunit));
            return valid;
        }
        else {
            return true;
        }

    }

    /**
     * Returns true once the camera or gallery branch has set bitmap in this fragment instance.
     */
    private boolean photoPresent() {
        boolean valid = true;
        if (bitmap == null ) {

            return !valid;
        }
        return valid;
    }

    /**
     * Writes the form into the shared product and returns that same object, so the field and the
     * return value are one instance after the call.
     */
    private InventoryProduct readProductFromForm() {
        String productCode = edtTxtProductCode.getText().toString();
        String productName = edtTxtProductName.getText().toString();
        String productCostPrice = edtTxtCostPrice.getText().toString();
        String productSellingPrice = edtTxtSelleingPrice.getText().toString();
        String productBarCode = edtTxtBarcode.getText().toString();

        product.setItemCode(productCode);
        product.setItemName(productName);
        // parseDouble throws NumberFormatException for text that is not a number: 1.5 gives 1.5,
        // while 1,5 or empty text throws, so these fields must hold parseable text by this point.
        product.setCostPrice(Double.parseDouble(productCostPrice));
        product.setSellingPrice(Double.parseDouble(productSellingPrice));
        // An empty barcode leaves the product's earlier barcode in place instead of clearing it.
        if (productBarCode!=null&&productBarCode.length()>0){
            product.setBarcode(productBarCode);
        }
        if (spnrIsTaxableItem.getSelectedItemPosition()==0){
            product.setTaxableItem(true);
        }
        else {
            product.setTaxableItem(false);
        }
        if (spnrIsCostPriceIncludeTax.getSelectedItemPosition()==0){
            product.setCostPriceIncludesTax(true);
        }
        else {
            product.setCostPriceIncludesTax(false);
        }
        if (spnrIsSellingPriceIncludeTax.getSelectedItemPosition()==0){
            product.setSellingPriceIncludesTax(true);
        }
        else {
            product.setSellingPriceIncludesTax(false);
        }

        // Each id comes from the adapter's getItemId for the selected row and is narrowed from
        // long to int.
        product.setItemGroupId((int)spnrProductGroup.getSelectedItemId());
        product.setItemTypeId((int)spnrProductType.getSelectedItemId());
        product.setBrandId((int)spnrBrand.getSelectedItemId());
        product.setPreferredSupplierId((int)spnrPreferredSupplier.getSelectedItemId());
        product.setUnitId((int)spnrUnit.getSelectedItemId());
        // The photo is whatever the last completed upload returned. Without one the product keeps
        // the photo it has.
        if (!urlForImage.isEmpty()) {
            product.setPhoto(urlForImage);
        }


        return product;
    }

    /**
     * OK leaves the screen through onBackPressed; by then the product has already been removed
     * from AppController.
     */
    private void showDeleteSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.Product_Group_Delete_Success_Message));
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getActivity().onBackPressed();
            }
        });
        builder.create().show();
    }

    /**
     * Used for both save and update. The form is read into product before the token and connection
     * check, so product changes even when nothing is sent; without a token or connection no
     * request goes out and no message is shown.
     */
    private void performAddProductGroup() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        product = readProductFromForm();
        // RequestModel wraps the product in a JSON array, which is logged in full under TAG before
        // sending.
        JsonArray jsonArray = RequestModel.addNewProductRequest(product);
        Log.d(TAG, "Request : " + jsonArray);
        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.addInventoryProduct(userToken,jsonArray);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        // On success the fragment is popped off the back stack, returning to the
                        // previous screen; any other code goes to the shared string error handler.
                        if (response.code() == Constants.ApiSuccess) {
                            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else
                            Helper.manageStringErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    // Runs after every branch, so the progress view hides on success, on an error
                    // code and on a null response alike.
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure the progress view hides and the message from
                    // Helper.failureMessage is shown; product keeps the values read from the form.
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Items have no edit call: the add call with the product's own ItemId updates it.
     */
    private void performUpdateProductGroup() {
        performAddProductGroup();
    }

    /**
     * Compresses at quality 50 into memory and then writes the bytes; try-with-resources closes
     * the stream even when the write fails, and an IOException passes to the caller.
     */
    public void convertbitmapToFile(File destinationFile, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] bitmapdata = bos.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(destinationFile)) {
            fos.write(bitmapdata);
            fos.flush();
        }
    }

    /**
     * Rewrites Product.jpg from the current bitmap and uploads it. bitmap must be set first; a
     * failure while writing the file returns before any upload is attempted.
     */
    private void saveImageUrl() {

        File newFile = null;
        String root = getContext().getExternalFilesDir(null).getAbsolutePath();
        File myDir = new File(root + File.separator + "Wosul");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            newFile = new File(myDir, "Product.jpg");
            newFile.createNewFile();
                convertbitmapToFile(newFile, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // The file becomes the body of one form-data part named fileName, carrying the file name
        // Product.jpg.
        RequestBody reqBody = RequestBody.create(newFile, MediaType.parse("multipart/form-data"));
        MultipartBody.Part file = MultipartBody.Part.createFormData("fileName", newFile.getName(), reqBody);

        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        // As with the other calls, nothing is sent without a stored token or a connection, and
        // urlForImage then stays unchanged.
        if (userToken != null && Helper.isOnline(getActivity())) {
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.getImageurlProduct(file);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Returns early when the fragment is detached, so urlForImage is set only
                    // while it is attached and the dialogs below have an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Gson dataObject = new Gson();
                            String image_url = response.body();
                            // The whole response body is taken as the photo path;
                            // readProductFromForm later stores it on the product, and
                            // populateProductGroupValues joins such a path to baseUrl when the
                            // product is opened again.
                            urlForImage =image_url;

                        } else
                            Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On failure urlForImage keeps its earlier value, so a save afterwards sends
                    // the previous photo or none.
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }


    /**
     * Needs a token, a saved item id above 0 and a connection; otherwise the tap does nothing.
     */
    private void performDeleteProductGroup() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && product.getItemId()>0 &&
                Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.deleteProduct(userToken,product.getItemId());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        // Both 200 and 204 count as success, remove the local product and show
                        // the dialog.
                        if (response.code() == Constants.ApiSuccess || response.code() == Constants.DeleteSuccess) {
                            // Removes the item with this id from the AppController cache before
                            // the dialog is shown.
                            AppController.getInstance().deleteProduct(product.getItemId());
                            // The dialog builder needs an activity, so a detached fragment skips
                            // the dialog.
                            if (getActivity() != null) showDeleteSuccessDialog();
                        } else
                            Helper.manageStringErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }


    }

    /**
     * Fetches all units in one request, stores them in AppController and rebuilds the unit
     * spinner.
     */
    private void getUnitsFromServer() {

        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllUnits(userToken);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<Units>>() {
                            }.getType();
                            Gson dataObject = new Gson();
                            // On a non-success code units keeps its previous value, and that value
                            // is still stored in AppController below.
                            units = dataObject.fromJson(response.body(), type);

                        } else
                            Helper.manageArrayErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    // Stored before the attach check, so the cache is filled even when the
                    // fragment has gone; the next open of the form then uses it instead of
                    // fetching.
                    AppController.getInstance().setUnits(units);
                    // The populate methods call getString, which needs an attached fragment, so a
                    // detached one stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    populateUnitsSpinner();
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    // On failure the spinner is rebuilt from whatever AppController holds, at
                    // least showing the placeholder row.
                    populateUnitsSpinner();
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Requests page resultPage and keeps asking for the next page while a page has entries; an
     * empty page or an error code ends the loop, caches the collected groups and rebuilds the
     * spinner. With two non-empty pages the calls go to pages 1, 2 and 3, and page 3 is the empty
     * one.
     */
    private void getProductGroupsFromServer(int resultPage) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllProductGroups(userToken, resultPage);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    ArrayList<ProductGroup> productGroupList = null;
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            // An empty array leaves productGroupList null, which ends the paging
                            // below.
                            int count = response.body().size();

                            if (count > 0) {
                                Type type = new TypeToken<ArrayList<ProductGroup>>() {
                                }.getType();
                                Gson dataObject = new Gson();
                                productGroupList = dataObject.fromJson(response.body(), type);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    if (productGroupList != null && productGroupList.size() > 0) {
                        // Pages are appended to the field; this fetch starts only when the cached
                        // list was null or empty, so the field begins null or empty.
                        if (productGroups == null) productGroups = new ArrayList<>();
                        productGroups.addAll(productGroupList);
                        // Each further page is a new request from inside this callback, so pages
                        // arrive one at a time and in order.
                        getProductGroupsFromServer(resultPage + 1);
                    } else {
                        // Stores null when the field was null and no page had entries, which the
                        // next populateAllSpinnerValues treats as an empty cache and fetches
                        // again.
                        AppController.getInstance().setProductGroups(productGroups);
                        if (getActivity() == null) {
                            return;
                        }
                        populateProductGroupsSpinner();
                    }

                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Rebuilds from AppController, which a failure part-way through the pages has
                    // not yet updated.
                    populateProductGroupsSpinner();
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Pages through product types the same way as groups, starting at resultPage and stopping at
     * the first empty page or error.
     */
    private void getProductTypesFromServer(int resultPage) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllProductTypes(userToken, resultPage);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    ArrayList<ProductType> productTypeList = null;
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<ProductType>>() {
                            }.getType();
                            Gson dataObject = new Gson();
                            // Unlike groups there is no count check; an empty array parses to an
                            // empty list, which also ends the paging below.
                            productTypeList = dataObject.fromJson(response.body(), type);

                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    // As with groups, the types spinner is rebuilt only after the final empty page,
                    // once the AppController cache has been updated.
                    if (productTypeList!=null && productTypeList.size() > 0) {
                        if (productTypes == null) productTypes = new ArrayList<>();
                        productTypes.addAll(productTypeList);
                        getProductTypesFromServer(resultPage + 1);
                    } else {
                        AppController.getInstance().setProductTypes(productTypes);
                        if (getActivity() == null) {
                            return;
                        }
                        populateProductTypeSpinner();
                    }
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    populateProductTypeSpinner();
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Fetches all brands in one request, stores them in AppController and rebuilds the brand
     * spinner.
     */
    private void getBrandsFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllBrands(userToken);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<Brands>>() {
                            }.getType();
                            Gson dataObject = new Gson();
                            // On a non-success code brands keeps its previous value, which is
                            // stored below all the same.
                            brands = dataObject.fromJson(response.body(), type);

                        } else
                            Helper.manageArrayErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                   // Cached before the attach check for the same reason as units, so a fetch
                   // finishing after the user leaves still fills AppController.
                   AppController.getInstance().setBrands(brands);
                    if (getActivity() == null) {
                        return;
                    }
                    populateBrandsSpinner();
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    populateBrandsSpinner();
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Fetches the products for the office id saved in AppSettings, caches them in AppController
     * and passes them to populateIsVariantOfSpinner.
     */
    private void getAllProductsFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int officeId = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllProducts(userToken,officeId);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<Product>>() {
                            }.getType();
                            Gson dataObject = new Gson();
                            productList = dataObject.fromJson(response.body(), type);
                        } else
                            Helper.manageArrayErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    // Stored before the attach check, so a later open of the form finds the
                    // products cached and skips this request.
                    AppController.getInstance().setProducts(productList);
                    if (getActivity() == null) {
                        return;
                    }
                    populateIsVariantOfSpinner();
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure the product list is rebuilt from whatever AppController already
                    // holds.
                    populateIsVariantOfSpinner();
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Fetches all suppliers in one request, stores them in AppController and rebuilds the supplier
     * spinner.
     */
    private void getSuppliersFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllSupplier(userToken  );
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<Supplier>>() {
                            }.getType();
                            Gson dataObject = new Gson();
                            suppliers = dataObject.fromJson(response.body(), type);

                        } else
                            Helper.manageArrayErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    // A non-success code leaves suppliers at its previous value, which is cached
                    // here all the same.
                    AppController.getInstance().setSuppliers(suppliers);
                    if (getActivity() == null) {
                        return;
                    }
                    populateSuppliersSpinner();
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure the supplier spinner is rebuilt from the AppController copy; a
                    // null copy leaves it without an adapter, as populateSuppliersSpinner returns
                    // early.
                    populateSuppliersSpinner();
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }





}
