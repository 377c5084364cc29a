/*
 * Fragment form that creates, edits or deletes one item group on the server, with its name, code,
 * exclude flags, seven account links, parent group and photo. onCreateView binds the views and
 * starts the transaction-accounts request. onResume fills the form from the group once per view.
 * Two paths can arrive in either order: the accounts response builds the adapters, and onResume
 * fills the form. Both call populateSpinnerValues, which selects rows only once the adapter
 * exists. Save and update copy the form into the shared productGroup and send it, while a picked
 * image is uploaded on its own and its returned path is held in urlForImage until the next send.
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
import com.talnevex.wosul.adapter.ProductGroupSpinnerAdapter;
import com.talnevex.wosul.adapter.TransactionAccountsSpinnerAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.TransactionAccounts;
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
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddProductGroupFragment extends Fragment {

    /**
     * Prefix used by the Log.d calls that print each outgoing request.
     */
    public static final String TAG = "--Wosul-- "
            + AddProductGroupFragment.class.getSimpleName();
    /**
     * Null until populateProductGroupValues replaces a null with an empty group. From then on
     * every read and write of form data in this fragment goes through this one instance.
     */
    ProductGroup productGroup;
    View rootView;

    @BindView(R.id.edtTxtGroupName)
    EditText edtTxtGroupName;
    @BindView(R.id.edtTxtGroupCode)
    EditText edtTxtGroupCode;
    @BindView(R.id.spnrExcludePurchase)
    Spinner spnrExcludePurchase;
    @BindView(R.id.spnrExcludeSales)
    Spinner spnrExcludeSales;

    @BindView(R.id.spnrSalesAccount)
    Spinner spnrSalesAccount;
    @BindView(R.id.spnrSalesDiscountAccount)
    Spinner spnrSalesDiscountAccount;
    @BindView(R.id.spnrSalesReturnAccount)
    Spinner spnrSalesReturnAccount;

    @BindView(R.id.spnrPurchaseAccount)
    Spinner spnrPurchaseAccount;

    @BindView(R.id.spnrPurchaseDiscountAccount)
    Spinner spnrPurchaseDiscountAccount;

    @BindView(R.id.spnrInventoryAccount)
    Spinner spnrInventoryAccount;

    @BindView(R.id.spnrSoldAccount)
    Spinner spnrSoldAccount;

    @BindView(R.id.spnrParentItem)
    Spinner spnrParentItem;

    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.btnDelete)
    Button btnDelete;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;


    TransactionAccountsSpinnerAdapter accountsSpinnerAdapter;
    /**
     * Stays null until an accounts response succeeds. populateAllAccountAdapter and
     * populateSpinnerValues use its non-null value as the sign that the account adapters can be
     * built and selected.
     */
    ArrayList<TransactionAccounts> transactionAccounts;

    private boolean isExcludePurchase = true;
    private boolean isExcludeSales = true;

    @BindView(R.id.imgproductgrp)
    ImageView imgProduct;
    /**
     * The last picked image, already scaled to 150x100 by getResizedBitmap. saveImageUrl writes it
     * to a file for upload.
     */
    Bitmap bitmap;
    /**
     * Filled from AppController in populateProductGroupValues; it is the host part of the photo
     * URL.
     */
    String baseUrl = "";
    /**
     * Appended after the photo path. For example, "/img/a.jpg" loads from baseUrl +
     * "/img/a.jpg?width=200&height=200".
     */
    String imageSize = "?width=200&height=200";
    String urlForImage = "";
    String imageName = "";
    /**
     * Reset to false in onCreateView, so each new view is filled once on its next resume. Later
     * resumes then keep what the user typed.
     */
    private boolean valuesShown;

    /**
     * Null starts the form in add mode. The same instance is later edited in place by
     * updateProductGroupValues.
     */
    public AddProductGroupFragment(ProductGroup mProductGroup) {
        productGroup = mProductGroup;
    }

    /**
     * Used by the framework when it recreates the fragment; the form then starts in add mode.
     */
    public AddProductGroupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_add_product_group,
                container, false);

        // Keeps the soft keyboard closed when the form first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding must come before any view access, and the accounts request just below already
        // shows progressLayout.
        ButterKnife.bind(this, rootView);
        valuesShown = false;

        // The response arrives asynchronously, and usually after onResume has filled the text
        // fields.
        getTransactionAccountsFromServer();


        return rootView;

    }

    public void onResume() {
        super.onResume();
        // Runs on the first resume after the view is created, which may be before or after the
        // accounts request finishes.
        // Selections are applied here only if the adapter already exists; otherwise
        // populateAllAccountAdapter applies them when the accounts arrive.
        if (!valuesShown) {
            valuesShown = true;
            populateProductGroupValues();
        }
    }

    private void populateProductGroupValues() {
        // All three buttons are hidden first. Then exactly one mode is shown: update and delete
        // for a stored group, save for a new one.
        btnUpdate.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        baseUrl = AppController.getInstance().getBaseUrl();

        // A null group means a new one. An empty ProductGroup is created so the getters below and
        // updateProductGroupValues have an object to work on.
        if (productGroup == null) {
            productGroup = new ProductGroup();
        }

        edtTxtGroupCode.setText(productGroup.getItemGroupCode());
        edtTxtGroupName.setText(productGroup.getItemGroupName());
        // Position 0 of both exclude spinners means excluded and position 1 means not excluded.
        // updateProductGroupValues reads them back with the same mapping, so the spinner entries
        // must stay in that order.
        if (productGroup.isExcludeFromPurchase()) {
            spnrExcludePurchase.setSelection(0);
        } else {
            spnrExcludePurchase.setSelection(1);
        }
        if (productGroup.isExcludeFromSales()) {
            spnrExcludeSales.setSelection(0);
        } else {
            spnrExcludeSales.setSelection(1);
        }
        // An id above 0 marks a group that exists on the server, so only then is there something
        // to update, delete or show a photo for.
        if (productGroup.getItemGroupId() > 0) {
            btnUpdate.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            if (productGroup.getPhoto() != null && !productGroup.getPhoto().equalsIgnoreCase("")) {


                String completeUrl = baseUrl + productGroup.getPhoto() + imageSize;
                // The photo path may be stored with or without a leading slash. For example,
                // "img/a.jpg" becomes baseUrl + "/img/a.jpg" + imageSize, while "/img/a.jpg" is
                // joined directly. The non-empty check above keeps substring(0, 1) in range.
                if (!productGroup.getPhoto().substring(0, 1).equals("/")) {
                    completeUrl = baseUrl + "/" + productGroup.getPhoto() + imageSize;
                }

                // The default drawable is shown while loading and stays if the load fails.
                Picasso.get().load(completeUrl).placeholder(R.drawable.wosul_default).error(R.drawable.wosul_default).into(imgProduct);
            } else {
                Picasso.get().load(R.drawable.wosul_default).into(imgProduct);

            }
        } else {

            btnSave.setVisibility(View.VISIBLE);
        }

        // Does nothing yet if the accounts response has not arrived. populateAllAccountAdapter
        // repeats the call later.
        populateSpinnerValues();
    }

    private void populateSpinnerValues() {
        // Both checks are needed because populateAllAccountAdapter calls this method even when the
        // accounts request failed and no adapter was built.
        if ((transactionAccounts != null) && (accountsSpinnerAdapter != null)) {
            spnrSalesAccount.setSelection(getAccountPosition(productGroup.getSalesAccountId()));
            spnrSalesDiscountAccount.setSelection(getAccountPosition(productGroup.getSalesDiscountAccountId()));
            spnrSalesReturnAccount.setSelection(getAccountPosition(productGroup.getSalesReturnAccountId()));
            spnrPurchaseAccount.setSelection(getAccountPosition(productGroup.getPurchaseAccountId()));
            spnrPurchaseDiscountAccount.setSelection(getAccountPosition(productGroup.getPurchaseDiscountAccountId()));
            spnrInventoryAccount.setSelection(getAccountPosition(productGroup.getInventoryAccountId()));
            spnrSoldAccount.setSelection(getAccountPosition(productGroup.getCostOfGoodsSoldAccountId()));
            spnrParentItem.setSelection(getParentGroupPosition(productGroup.getParentItemGroupId()));
        }
    }

    /**
     * Scans the adapter rows in order and returns the index of the first row whose account id
     * matches. It returns 0 when nothing matches or no list exists. For example, with row ids 5, 9
     * and 12, id 9 gives 1 and id 7 gives 0, so an unset id selects the first row.
     */
    private int getAccountPosition(int accountId) {
        int position = 0;
        if (accountsSpinnerAdapter != null) {
            if (accountsSpinnerAdapter.getAllItems() != null) {
                for (int i = 0; i < accountsSpinnerAdapter.getAllItems().size(); i++) {
                    if (accountId == (accountsSpinnerAdapter.getAllItems().get(i)).getAccountId()) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * The row of the parent group spinner that holds this group id; 0 (no parent) when none does.
     */
    private int getParentGroupPosition(int groupId) {
        // Stops at the first row whose adapter id equals groupId.
        for (int i = 0; i < spnrParentItem.getCount(); i++) {
            if (spnrParentItem.getItemIdAtPosition(i) == groupId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * ButterKnife routes all four views to this one handler, and the view id picks the action.
     */
    @OnClick({R.id.btnSave, R.id.btnUpdate, R.id.btnDelete, R.id.imgproductgrp})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.btnSave:
                // Save sends only when both text fields pass checkValidation. Update and delete
                // send without it.
                if (checkValidation()) {
                    performAddProductGroup();
                }
                break;
            case R.id.btnUpdate:
                performUpdateProductGroup();
                break;
            case R.id.btnDelete:
                performDeleteProductGroup();
                break;

            case R.id.imgproductgrp:
                addProductImage();

                break;
        }
    }

    /**
     * Camera permission is asked with request code 1, which onRequestPermissionsResult checks. If
     * the permission is already granted, the picker dialog opens at once. If it is denied, nothing
     * further happens.
     */
    private void checkpermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);

        } else
            selectImage();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before reading the first entry.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        }
    }

    private void addProductImage() {
        checkpermission();


    }

    /**
     * Opens a three-choice dialog. Camera uses request code 1 and gallery uses code 2, and
     * onActivityResult tells the two apart by these codes.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by label text, so these strings must stay identical to the
                // ones in the options array.
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current bitmap and urlForImage unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a small preview bitmap
                // in the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
                bitmap = getResizedBitmap(bitmap, 100);
                imgProduct.setImageBitmap(bitmap);
                saveImageUrl();
            } else if (requestCode == 2) {
                // The gallery returns a content URI. It is opened read-only and decoded at full
                // size before it is scaled.
                Uri selectImageUri = data.getData();
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(selectImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    // decodeFileDescriptor returns null for data it cannot decode, and such a pick
                    // is then ignored.
                    if (decoded != null) {
                        bitmap = getResizedBitmap(decoded, 100);
                        imgProduct.setImageBitmap(bitmap);
                        saveImageUrl();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


    }




    /**
     * Compresses to JPEG at quality 60 and returns the bytes as Base64 text. The DEFAULT flag
     * inserts line breaks into long output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        // Always scales to a fixed 150x100 thumbnail; the requested height is not used
        return Bitmap.createScaledBitmap(bm, 150, 100, true);

    }

    /**
     * Both text fields are passed to ViewsValidation, each with its own error string resource, and
     * the combined result decides whether Save sends.
     */
    private boolean checkValidation() {
        ArrayList<ValidationObject> arrayList = new ArrayList<ValidationObject>();
        arrayList.add(new ValidationObject(edtTxtGroupCode, 1, true,
                R.string.error_Item_Group_Code));
        arrayList.add(new ValidationObject(edtTxtGroupName, 1, true,
                R.string.error_Item_Group_Name));

        return ViewsValidation.getInstance().validate(getActivity(), arrayList);
    }

    /**
     * True once any image has been picked in this fragment instance.
     */
    private boolean photoPresent() {
        if (bitmap != null) {
            return true;
        }
        return false;
    }

    /**
     * Writes the form into the shared productGroup in place and returns that same object. An add
     * or update request therefore leaves productGroup holding the form values, even if the request
     * later fails.
     */
    private ProductGroup updateProductGroupValues() {

        String itmGrpCode = edtTxtGroupCode.getText().toString();
        String itmGrpName = edtTxtGroupName.getText().toString();

        productGroup.setItemGroupCode(itmGrpCode);
        productGroup.setItemGroupName(itmGrpName);

        // Mirrors the mapping in populateProductGroupValues: position 0 means excluded.
        if (spnrExcludePurchase.getSelectedItemPosition() == 0) {
            productGroup.setExcludeFromPurchase(true);
        } else {
            productGroup.setExcludeFromPurchase(false);
        }

        if (spnrExcludeSales.getSelectedItemPosition() == 0) {
            productGroup.setExcludeFromSales(true);
        } else {
            productGroup.setExcludeFromSales(false);
        }


        // Each id comes from the spinner adapter's id for the selected row. With no selection,
        // getSelectedItemId returns AdapterView.INVALID_ROW_ID (Long.MIN_VALUE), and its int cast
        // is 0.
        productGroup.setSalesAccountId((int) spnrSalesAccount.getSelectedItemId());
        productGroup.setSalesDiscountAccountId((int) spnrSalesDiscountAccount.getSelectedItemId());
        productGroup.setSalesReturnAccountId((int) spnrSalesReturnAccount.getSelectedItemId());
        productGroup.setPurchaseAccountId((int) spnrPurchaseAccount.getSelectedItemId());
        productGroup.setPurchaseDiscountAccountId((int) spnrPurchaseDiscountAccount.getSelectedItemId());
        productGroup.setInventoryAccountId((int) spnrInventoryAccount.getSelectedItemId());
        productGroup.setCostOfGoodsSoldAccountId((int) spnrSoldAccount.getSelectedItemId());
        productGroup.setParentItemGroupId((int) spnrParentItem.getSelectedItemId());

        // urlForImage is set only by a successful image upload, so this carries the last upload
        // made in this fragment. Without one the group keeps the photo it has.
        if (!urlForImage.isEmpty()) {
            productGroup.setPhoto(urlForImage);
        }


        return productGroup;
    }

    private void populateAllAccountAdapter() {
        // Adapters are built only after a successful accounts response. Otherwise the spinners
        // keep whatever adapter they already had.
        if (transactionAccounts != null) {
            // One adapter instance backs the seven account spinners. They share the same rows and
            // the same id lookup in getAccountPosition.
            accountsSpinnerAdapter = new TransactionAccountsSpinnerAdapter(getActivity(), transactionAccounts);
            spnrSalesAccount.setAdapter(accountsSpinnerAdapter);
            spnrSalesDiscountAccount.setAdapter(accountsSpinnerAdapter);
            spnrSalesReturnAccount.setAdapter(accountsSpinnerAdapter);
            spnrPurchaseAccount.setAdapter(accountsSpinnerAdapter);
            spnrPurchaseDiscountAccount.setAdapter(accountsSpinnerAdapter);
            spnrInventoryAccount.setAdapter(accountsSpinnerAdapter);
            spnrSoldAccount.setAdapter(accountsSpinnerAdapter);
            // The parent is another item group; the first row, id 0, stands for none.
            ArrayList<ProductGroup> groups = AppController.getInstance().getAllProductGroups();
            ProductGroup noParent = new ProductGroup();
            noParent.setItemGroupName(getString(R.string.Select));
            groups.add(0, noParent);
            spnrParentItem.setAdapter(new ProductGroupSpinnerAdapter(getActivity(), groups));
        }
        // Applies the ids held in productGroup to the spinners, whichever of this call and
        // onResume runs last.
        populateSpinnerValues();


    }


    /**
     * The guard stops a late callback from building a dialog after the fragment has left its
     * activity. OK leaves the screen through the activity's back handling.
     */
    private void showDeleteSuccessDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(getString(R.string.Product_Group_Delete_Success_Message));
        alertDialogBuilder.setPositiveButton(R.string.Ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().onBackPressed();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The request is built, and productGroup overwritten, before the token and network checks.
     * Without a token or a connection nothing is sent and this method shows no message.
     */
    private void performAddProductGroup() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(
                "UserToken");

        JsonArray addGroupRequest = RequestModel.addNewProductGroupRequest(updateProductGroupValues());

        Log.d(TAG, "Request : " + addGroupRequest);

        if ((token != null) && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            // Each request here refreshes the API client before it is enqueued.
            ApiClient.refreshApiClient();
            ApiClient.addProductGroup(token, addGroupRequest).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call,
                                               Response<String> response) {

                            if (response != null) {
                                // On success this fragment is popped off the back stack, and the
                                // user returns to the previous screen.
                                if (response.code() == Constants.ApiSuccess) {

                                    if (getActivity() != null && getActivity().
                                            getSupportFragmentManager() != null) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                } else {
                                    Helper.manageStringErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            // Rebuilds the adapters and reselects from productGroup, which now
                            // holds the form values, so the spinners show what was just sent.
                            populateAllAccountAdapter();
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            populateAllAccountAdapter();
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));

                        }
                    });
        }
    }


    /**
     * Every pick overwrites the same ProductGroup.jpg in a Wosul folder under the app's external
     * files directory, then posts it as the multipart part "fileName". The returned body becomes
     * urlForImage, which updateProductGroupValues sends as the photo. A save made before this
     * response arrives sends the earlier value.
     */
    private void saveImageUrl() {
        // Uses the app-specific external files directory, so the image file stays private to the
        // app's storage area.
        String path = getContext().getExternalFilesDir(null).getAbsolutePath();
        File myDirectory = new File(path + File.separator + "Wosul");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File file=null;
        try {
            // createNewFile returns false when the file already exists. convertbitmapToFile then
            // overwrites its contents either way.
            file = new File(myDirectory, "ProductGroup" +".jpg");
            file.createNewFile();
            convertbitmapToFile(file, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure to write the file, no upload is made and urlForImage keeps its
            // earlier value.
            return;
        }
        RequestBody fileBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));

        MultipartBody.Part partfilename = MultipartBody.Part.createFormData("fileName", file.getName(), fileBody);

        String token = AppSettings.getInstance(getActivity()).getStringValue(
                "UserToken");


        // The token only gates the upload here; it is not passed to getImageurlProduct.
        if ((token != null) && Helper.isOnline(getActivity())) {
            ApiClient.refreshApiClient();
            ApiClient.getImageurlProduct(partfilename).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call,
                                               Response<String> response) {

                            if (getActivity() == null) {
                                return;
                            }
                            if (response != null) {
                                if (response.code() == Constants.ApiSuccess) {

                                    Gson gson = new Gson();
                                    // The raw response body is stored as the photo path that the
                                    // next add or update sends.
                                    urlForImage = response.body();
                                } else {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));

                        }
                    });
        }
    }

    /**
     * Compresses to JPEG at quality 50 in memory, then writes the whole array at once.
     * try-with-resources closes the stream even when the write fails, and the IOException reaches
     * the caller.
     */
    public void convertbitmapToFile(File destinationFile,Bitmap mbitmap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mbitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        try (FileOutputStream fos = new FileOutputStream(destinationFile)) {
            fos.write(bitmapdata);
            fos.flush();
        }

    }


    /**
     * Uses the same request builder as add; the group id is passed separately in the call.
     */
    private void performUpdateProductGroup() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(
                "UserToken");

        ProductGroup mProdGrp = updateProductGroupValues();
        JsonArray addGroupRequest = RequestModel.addNewProductGroupRequest(mProdGrp);

        Log.d(TAG, "Request : " + addGroupRequest);

        if ((token != null) && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            // mProdGrp is the same object as productGroup, so the id sent is the one the form was
            // opened with.
            ApiClient.updateProductGroup(token, mProdGrp.getItemGroupId(), addGroupRequest).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call,
                                               Response<String> response) {

                            if (response != null) {
                                if (response.code() == Constants.ApiSuccess) {

                                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }

                                } else {
                                    Helper.manageStringErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            populateAllAccountAdapter();
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            populateAllAccountAdapter();
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));

                        }
                    });
        }
    }


    /**
     * Gated by the same token and network checks as the other calls. When they fail, the spinners
     * get no accounts and the progress view is never shown.
     */
    private void getTransactionAccountsFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(
                "UserToken");


        if ((token != null) && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.getTransactionAccounts(token).enqueue(
                    new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call,
                                               Response<JsonArray> response) {

                            // A response that comes after the fragment has detached is dropped
                            // before any view or resource is touched.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response != null) {
                                if (response.code() == Constants.ApiSuccess) {
                                    // A TypeToken is needed because a plain ArrayList class would
                                    // lose its element type, and Gson would not know to build
                                    // TransactionAccounts objects.
                                    Type type = new TypeToken<ArrayList<TransactionAccounts>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    transactionAccounts = gson.fromJson(response.body(), type);
                                } else {
                                    Helper.manageArrayErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            // Runs after every response while the screen is shown. When the
                            // response failed, transactionAccounts stays null, so only the
                            // selection step is attempted, and it does nothing.
                            populateAllAccountAdapter();
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            // On a network failure the form stays usable: progress is hidden,
                            // selection is attempted and the error message is shown.
                            progressLayout.setVisibility(View.GONE);
                            populateAllAccountAdapter();
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));

                        }
                    });
        }
    }


    private void performDeleteProductGroup() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(
                "UserToken");

        // Delete needs a stored group. A new group, with an id of 0, never reaches the server.
        if ((token != null) && productGroup.getItemGroupId() > 0 && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.deleteProductGroup(token, productGroup.getItemGroupId()).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call,
                                               Response<String> response) {

                            if (response != null) {
                                // Either success code removes the group from AppController's local
                                // copy as well and shows the confirmation. Any other code goes to
                                // the shared error handler.
                                if (response.code() == Constants.ApiSuccess) {
                                    AppController.getInstance().deleteProductGroup(productGroup.getItemGroupId());
                                    showDeleteSuccessDialog();
                                } else if (response.code() == Constants.DeleteSuccess) {
                                    AppController.getInstance().deleteProductGroup(productGroup.getItemGroupId());
                                    showDeleteSuccessDialog();
                                } else {
                                    Helper.manageStringErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            // The progress view is hidden after every response branch, including
                            // errors.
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


}
