/*
 * Shows a form for creating, editing or deleting one product type (a code, a name, and a spinner
 * choosing whether it is a component) and sends changes to the server through ApiClient.
 * onCreateView inflates the layout, binds the views with ButterKnife, attaches the spinner
 * listener and then fills the form from the productType field, which every later step reads and
 * mutates. The three buttons route through onViewClicked. Save and Update copy the form back into
 * productType and post it, while Delete sends only its id. On success the fragment leaves the
 * screen, by popping the back stack or, for Delete, after the user confirms a dialog.
 */
package com.talnevex.wosul.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;
import com.talnevex.wosul.utils.ValidationObject;
import com.talnevex.wosul.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddProductTypeFragment extends Fragment {

    /**
     * Log tag used when printing outgoing request bodies.
     */
    public static final String TAG = "--Wosul-- " + AddProductTypeFragment.class.getSimpleName();

    /**
     * Overlay shown while a request is in flight and hidden again in the request callbacks.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.edtTxtCode)
    EditText edtTxtCode;
    @BindView(R.id.edtTxtName)
    EditText edtTxtName;
    /**
     * Position 0 means the type is a component and any other position means it is not;
     * populateProductTypeValues and both save paths rely on this mapping.
     */
    @BindView(R.id.spnrComponent)
    Spinner spnrComponent;

    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.btnSave)
    Button btnSave;


    /**
     * Product type being edited; it is null after the no-argument constructor until
     * populateProductTypeValues replaces it with an empty ProductType, so the perform methods can
     * treat it as non-null once the view exists.
     */
    ProductType productType;
    private boolean isComponent=true;

    View rootView;

    /**
     * Opens the form for a given product type; an item type id above zero makes it an edit of a
     * stored record.
     */
    public AddProductTypeFragment(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Leaves productType null, which populateProductTypeValues turns into a blank new product
     * type.
     */
    public AddProductTypeFragment() {
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_add_product_type, container, false);
        // Keeps the soft keyboard hidden when the form first appears instead of opening it for the
        // first EditText.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must happen before the two calls below, since both dereference the bound spinner
        // and buttons.
        ButterKnife.bind(this, rootView);
        initSpinnerListener();
        populateProductTypeValues();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }




    /**
     * Makes exactly one set of actions visible by hiding all three buttons first and then showing
     * either Update and Delete or Save; for example an id of 0 leaves only Save visible, while an
     * id of 5 shows Update and Delete.
     */
    private void populateProductTypeValues(){
        btnUpdate.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        if(productType==null){
            productType=new ProductType();
        }
        edtTxtCode.setText(productType.getItemTypeCode());
        edtTxtName.setText(productType.getItemTypeName());
        // Component types select position 0 and others position 1, matching how the save paths
        // read the spinner back.
        if(productType.isComponent()){
            spnrComponent.setSelection(0);
        }else {
            spnrComponent.setSelection(1);
        }
        if(productType.getItemTypeId()>0){
            btnUpdate.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }else {
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    private void initSpinnerListener() {
        spnrComponent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only ever clears the flag; selecting position 0 again leaves it unchanged.
                if (position != 0) {
                    isComponent = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * One handler serves all three buttons and dispatches by view id. Save and Update run
     * checkValidation first.
     */
    @OnClick({R.id.btnDelete, R.id.btnSave, R.id.btnUpdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDelete:
                performDeleteProductType();
                break;
            case R.id.btnSave:
                if(checkValidation()){
                    performAddProductType();

                }
                break;
            case R.id.btnUpdate:
                if(checkValidation()){
                    performUpdateProductType();
                }
                break;
        }
    }


    /**
     * Code and name are each checked with the same rule arguments and their own error string;
     * ViewsValidation returns the overall result, and false stops Save or Update before any field
     * is copied or sent.
     */
    private boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();

        validationObjects.add(new ValidationObject(edtTxtCode, 1, true, R.string.error_Item_Type_Code));
        validationObjects.add(new ValidationObject(edtTxtName, 1, true, R.string.error_Item_Type_Name));
        return ViewsValidation.getInstance().validate(getActivity(), validationObjects);
    }




    /**
     * Returns early when the fragment is no longer attached, because both the builder and the
     * string lookup need an activity.
     */
    private void showDeleteSuccessDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.Product_Type_Delete_Success_Message));
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acknowledging the dialog leaves the screen through the activity's back handling,
                // so the user navigates away only after seeing the confirmation.
                getActivity().onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Copies the form into productType before the network check, so the object holds the edited
     * values even if no request is sent; with no stored UserToken or no connection the method ends
     * silently, without the overlay or any message.
     */
    private void performAddProductType(){
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        String code=edtTxtCode.getText().toString();
        String name=edtTxtName.getText().toString();
        productType.setItemTypeCode(code);
        productType.setItemTypeName(name);
        if(spnrComponent.getSelectedItemPosition()==0){
            productType.setComponent(true);
        }else {
            productType.setComponent(false);
        }
        JsonArray request = RequestModel.addNewProductTypeRequest(productType);

        Log.d(TAG, "Request : " + request);

        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            // ApiClient is refreshed before each call; the request then runs asynchronously, and
            // its callbacks run after this method has returned.
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.addProductType(token, request);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        // Only a status equal to Constants.ApiSuccess counts as saved; any other
                        // status goes to the shared error handler with the raw response.
                        if (response.code() == Constants.ApiSuccess) {
                            if (getActivity()!=null && getActivity().getSupportFragmentManager()!=null){
                                // Popping the back stack returns to the previous screen, which is
                                // how a successful save closes this form.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else
                    {
                        Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failure that arrives after the fragment has detached is dropped without
                    // any UI work.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    // Falls back to the generic server error text when the exception carries no
                    // message.
                    Helper.showCommonOkDialog(getActivity(),t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }



    /**
     * Follows the same flow as performAddProductType, but the id goes as a separate argument to
     * updateProductType while the body comes from the same add request builder, so add and update
     * share one payload format.
     */
    private void performUpdateProductType(){
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        String code=edtTxtCode.getText().toString();
        String name=edtTxtName.getText().toString();
        productType.setItemTypeCode(code);
        productType.setItemTypeName(name);
        if(spnrComponent.getSelectedItemPosition()==0){
            productType.setComponent(true);
        }else {
            productType.setComponent(false);
        }
        JsonArray request = RequestModel.addNewProductTypeRequest(productType);

        Log.d(TAG, "Request : " + request);

        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.updateProductType(token, productType.getItemTypeId(),request);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            if (getActivity()!=null && getActivity().getSupportFragmentManager()!=null){
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else
                    {
                        Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(),t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }


    /**
     * Requires a stored id above zero in addition to a token and a connection, so for a new,
     * unsaved type the method does nothing.
     */
    private void performDeleteProductType(){
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token != null && productType.getItemTypeId()>0 && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.deleteProductType(token, productType.getItemTypeId());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        // Both Constants.ApiSuccess and Constants.DeleteSuccess count as a
                        // successful delete; either way the type is removed from AppController's
                        // data by id before the confirmation dialog appears.
                        if (response.code() == Constants.ApiSuccess) {
                            AppController.getInstance().deleteProductType(productType.getItemTypeId());
                            showDeleteSuccessDialog();
                        } else if (response.code() == Constants.DeleteSuccess) {
                            AppController.getInstance().deleteProductType(productType.getItemTypeId());
                            showDeleteSuccessDialog();
                        } else {
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else
                    {
                        Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(),t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }

}
