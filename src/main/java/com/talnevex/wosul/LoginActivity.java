/*
 * Decides between the home screen and the sign-in form, then runs sign-in. onCreate sends a user
 * with a stored login flag and token straight to HomeActivity. Otherwise it makes sure a server
 * address is saved and fetches the office list into the spinner, also caching that list in
 * AppController. A tap on the button validates email, password and office, then posts the login.
 * On success it saves the token, email, office id and flag in AppSettings and opens HomeActivity.
 * The offices must load first, because validation fails while the spinner has no selection.
 */
package com.talnevex.wosul;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.adapter.OfficeSpinnerAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;
import com.talnevex.wosul.utils.ValidationObject;
import com.talnevex.wosul.utils.ViewsValidation;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Signs the user in to the office picked from the server's list and keeps the session:
 * a stored token opens HomeActivity directly until logout clears it. The server address is the
 * BaseUrl setting, falling back to Constants.DefaultBaseUrl.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "--Wosul-- " + LoginActivity.class.getSimpleName();

    LinearLayout progressLayout;
    Spinner spnrOffice;
    EditText edtTxtEmail;
    EditText edtTxtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings appSettings = AppSettings.getInstance(this);
        // Both the flag and a non-null token are needed; if either is missing, the form is shown.
        if (appSettings.getBooleanValue(PrefKeys.loginStatus) && appSettings.getStringValue(PrefKeys.UserToken) != null) {
            toHomeActivity();
            // Returning here skips setContentView, so the view fields stay null for this instance.
            return;
        }

        setContentView(R.layout.activity_login);
        progressLayout = findViewById(R.id.progressLayout);
        spnrOffice = findViewById(R.id.spnrOffice);
        edtTxtEmail = findViewById(R.id.edtTxtEmail);
        edtTxtPassword = findViewById(R.id.edtTxtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        // ApiClient reads the base URL when its class loads, so it must be stored before the first
        // request.
        if (TextUtils.isEmpty(appSettings.getBaseUrl())) {
            appSettings.save(PrefKeys.BaseUrl, Constants.DefaultBaseUrl);
        }
        // Read again after the save, so the dialog appears only when the fallback also leaves the
        // setting empty; then no offices load and sign-in cannot pass validation.
        if (TextUtils.isEmpty(appSettings.getBaseUrl())) {
            Helper.showCommonOkDialog(this, getString(R.string.No_Server_Address));
        } else {
            getOfficesFromServer();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin && checkValidation()) {
            performLogin();
        }
    }

    private boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        validationObjects.add(new ValidationObject(edtTxtEmail, 1, true, R.string.error_Email));
        validationObjects.add(new ValidationObject(edtTxtPassword, 1, true, R.string.error_Password));
        if (!ViewsValidation.getInstance().validate(this, validationObjects)) {
            return false;
        }
        // No selected item means the spinner has no adapter yet or the server sent an empty list.
        if (spnrOffice.getSelectedItem() == null) {
            Helper.showCommonOkDialog(this, getString(R.string.error_Office));
            return false;
        }
        return true;
    }

    private void getOfficesFromServer() {
        // Offline, no request is made and no message is shown; the spinner keeps whatever it had.
        if (Helper.isOnline(LoginActivity.this)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllOffices();
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // Hidden first in each callback so the overlay clears whatever the outcome.
                    progressLayout.setVisibility(View.GONE);
                    if (response.code() == Constants.ApiSuccess) {
                        // TypeToken keeps the generic element type, which Gson needs to build
                        // Office objects rather than untyped maps.
                        Type listType = new TypeToken<ArrayList<Office>>() {
                        }.getType();
                        ArrayList<Office> offices = new Gson().fromJson(response.body(), listType);
                        // Cached for other screens; AddInventoryProductAdapter builds its office
                        // spinners from this list.
                        AppController.getInstance().setOffices(offices);
                        spnrOffice.setAdapter(new OfficeSpinnerAdapter(LoginActivity.this, offices));
                    } else {
                        Helper.manageArrayErrorResonse(LoginActivity.this, response);
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(LoginActivity.this, getString(R.string.Server_Error));
                }
            });
        }
    }

    private void performLogin() {
        // The email is trimmed but the password below is sent as typed, so its spaces count.
        final String email = edtTxtEmail.getText().toString().trim();
        // The adapter's item id is the office id.
        final int officeId = (int) spnrOffice.getSelectedItemId();
        if (Helper.isOnline(LoginActivity.this)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> call = ApiClient.login(email, edtTxtPassword.getText().toString(), officeId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressLayout.setVisibility(View.GONE);
                    // The response body is the token itself; saving it with the flag is what lets
                    // onCreate skip this screen on the next start.
                    if (response.code() == Constants.ApiSuccess) {
                        AppSettings appSettings = AppSettings.getInstance(LoginActivity.this);
                        appSettings.save(PrefKeys.UserToken, response.body());
                        appSettings.save(PrefKeys.UserEmail, email);
                        // Stores the office id, not its spinner position: picking an office with
                        // id 7 shown at position 2 saves 7.
                        appSettings.save(PrefKeys.OfficeID, officeId);
                        appSettings.save(PrefKeys.loginStatus, true);
                        toHomeActivity();
                    } else {
                        Helper.manageStringErrorResonse(LoginActivity.this, response);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(LoginActivity.this, getString(R.string.Server_Error));
                }
            });
        }
    }

    private void toHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing keeps this screen out of the back stack, so Back from HomeActivity does not
        // return to it.
        finish();
    }
}
