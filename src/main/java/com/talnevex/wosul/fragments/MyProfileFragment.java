/*
 * Shows the signed-in user's name, email, phone, office and role. onResume uses the user cached in
 * AppController when there is one. Otherwise it fetches the user with the stored token, email and
 * office id, stores the result back in AppController and fills the views. populateUserDetails
 * always reads the user from AppController, so the cached user is the single source the screen
 * shows.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.User;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends Fragment {
    public static final String TAG = "--Wosul-- " + MyProfileFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    @BindView(R.id.txtPhone)
    TextView txtPhone;
    @BindView(R.id.txtOffice)
    TextView txtOffice;
    @BindView(R.id.txtUserType)
    TextView txtUserType;


    /**
     * Mirrors AppController's current user; overwritten on each resume and again by the server
     * response.
     */
    User user;
    View rootView;

    public MyProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        getActivity().getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding must come before hideKeyboard and before any later access to the text views.
        ButterKnife.bind(this, rootView);

        ((HomeActivity) getActivity()).hideKeyboard();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a user set elsewhere is shown on return; a cached user means no
        // network request is made.
        user = AppController.getInstance().getCurrentUser();
        if (user != null) {
            populateUserDetails();
        } else {
            getUserDetailsFromServer();
        }
    }

    /**
     * Reads AppController instead of the field, so the views show exactly what was stored; a null
     * user leaves the text views unchanged.
     */
    private void populateUserDetails() {
        user = AppController.getInstance().getCurrentUser();
        if (user != null) {
            txtName.setText(user.getName());
            txtEmail.setText(user.getEmail());
            txtPhone.setText(user.getPhone());
            txtOffice.setText(user.getOfficeName());
            txtUserType.setText(user.getRoleName());
        }
    }

    private void getUserDetailsFromServer() {
        String userToken = AppSettings.getInstance(getActivity())
                .getStringValue("UserToken");
        String userEmail = AppSettings.getInstance(getActivity())
                .getStringValue("UserEmail");
        int officeId = AppSettings.getInstance(getActivity())
                .getIntValue("OfficeID");
        // Without a token or a connection no request is sent and the views stay empty.
        if (userToken != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.refreshApiClient();
            Call<JsonObject> getUserDetailsRequest = ApiClient.getUserDetails(
                    userToken, userEmail, officeId);
            getUserDetailsRequest.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type clientDetailsType = new TypeToken<User>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson maps the JSON object onto User by field name.
                            user = gson.fromJson(response.body(), clientDetailsType);
                        } else {
                            Helper.manageObjectErrorResonse(
                                    getActivity(), response);
                        }

                    } else {
                        Helper.showCommonOkDialog(getActivity(),
                                getString(R.string.Server_Error));
                    }

                    // setUser runs after every response, errors included. On an error it stores
                    // whatever user held before, which is null when reached from onResume. The
                    // screen is then filled by reading back through getCurrentUser.
                    AppController.getInstance().setUser(user);
                    populateUserDetails();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // When the fragment is detached there is no activity for the views or the
                    // dialog, so the failure is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);

                    populateUserDetails();

                    // Falls back to the Server_Error string when the throwable carries no message.
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null
                            ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }

}
