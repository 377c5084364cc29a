/*
 * Lets the signed-in user change their password. A tap on the update button first runs
 * checkValidation over the three password fields, and only if that passes calls
 * performChangePassword. performChangePassword sends the stored user id with the new password and
 * its confirmation, then reports the server's answer in a dialog. The progress layout is shown
 * while the request is out and hidden by either callback.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;
import com.talnevex.wosul.utils.ValidationObject;
import com.talnevex.wosul.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityFragment extends Fragment {
    public static final String TAG = "--Wosul-- " + SecurityFragment.class.getSimpleName();
    View rootView;

    @BindView( R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.edtTxtOldPassword)
     EditText edtTxtOldPassword;
    @BindView(R.id.edtTxtNewPassword)
     EditText edtTxtNewPassword;
    @BindView(R.id.edtTxtConfirmPassword)
     EditText edtTxtConfirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_security, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        ((HomeActivity) getActivity()).hideKeyboard();

        return rootView;
    }

    @OnClick(R.id.btnUpdatePassword)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUpdatePassword:
                if (checkValidation())
                    performChangePassword();
                break;

        }
    }

    /**
     * ViewsValidation checks each entry in list order, and the string resource gives the message
     * for that rule. The last entry pairs the new and confirmation fields with the mismatch
     * message. The helper's verdict is returned and gates the request.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();
        validationObjects.add(new ValidationObject(edtTxtOldPassword, 1,
                true, R.string.error_Old_Password));

        validationObjects.add(new ValidationObject(edtTxtNewPassword, 1,
                true, R.string.error_New_Password));

        validationObjects.add(new ValidationObject(edtTxtConfirmPassword, 1,
                true, R.string.error_Confirm_Password));

        validationObjects.add(new ValidationObject(edtTxtNewPassword, edtTxtConfirmPassword,
                true, R.string.Password_Mismatch));

        return ViewsValidation.getInstance().validate(getActivity(), validationObjects);
    }

    private void performChangePassword() {
        // Entries are trimmed, so leading or trailing spaces typed by the user are not part of
        // what is sent.
        String oldPasssord = edtTxtOldPassword.getText().toString().trim();
        String newPassword = edtTxtNewPassword.getText().toString().trim();
        String newConfirmPassword = edtTxtConfirmPassword.getText().toString().trim();
        // Stored at sign-in with the user's details, so it outlives a restart of the app.
        int userId = AppSettings.getInstance(getActivity()).getIntValue(PrefKeys.UserId);

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Without a token or a connection nothing is sent and no message is shown.
        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<String> call = ApiClient.changePassword(token, userId, newPassword, newConfirmPassword);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Skips all UI work when the reply lands after the fragment is detached, since
                    // getString would then fail.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);

                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            // Success is judged only by the status code; the string body is not
                            // read.
                            Helper.showCommonChangePasswrdDialog(getActivity(), getString(R.string.Password_Change_Success_Message));
                        } else {
                            // Other status codes are turned into a message by the helper from the
                            // raw response.
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);

                    // The password is unchanged, so the user stays signed in.
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));

                }
            });
        }

    }
}
