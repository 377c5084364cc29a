/*
 * Screen for entering an expense amount, an account id and notes. The views are bound by
 * ButterKnife in onCreateView, and both buttons route to onViewClicked. Save first validates all
 * three fields. It then builds a JSON request with RequestModel and posts it with the stored user
 * token. On a success code the screen pops itself off the back stack; errors are shown in dialogs.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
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

public class AddExpenseFragment extends Fragment {

    View rootView;
    @BindView(R.id.txtExpenseamt)
    EditText txtExpenseamt;
    @BindView(R.id.txtacctid)
    EditText txtacctid;
    @BindView(R.id.txtnotes)
    EditText txtnotes;
    @BindView(R.id.btn_save)
    Button btnsave;

    public AddExpenseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_expense, container, false);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The annotated fields stay null until this bind runs on the inflated view.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.back_add_expense, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_add_expense:
                backClicked();
                break;
            case R.id.btn_save:
                if (checkValidation())
                    performAddExpenseGroup();

                break;
        }
    }

    private void backClicked() {

        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Each field is paired with a string resource that names it in validation messages. Saving
     * goes ahead only when ViewsValidation returns true.
     */
    private boolean checkValidation() {
        ArrayList<ValidationObject> lstValidation = new ArrayList<>();
        lstValidation.add(new ValidationObject(txtExpenseamt, 1, true, R.string.expense_amount));
        lstValidation.add(new ValidationObject(txtnotes, 1, true, R.string.expense_notes));
        lstValidation.add(new ValidationObject(txtacctid, 1, true, R.string.expense_account_id));

        return ViewsValidation.getInstance().validate(getActivity(), lstValidation);
    }

    private void performAddExpenseGroup() {


        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // parseInt accepts only whole numbers in int range. "12.5" or "3000000000" would throw
        // NumberFormatException here, before the token and network checks run.
        JsonArray groupMembers = RequestModel.addNewExpenseRequest(Integer.parseInt(txtExpenseamt.getText().toString()),
                Integer.parseInt(txtacctid.getText().toString()),txtnotes.getText().toString());
        // With no stored token or no connection, nothing is sent and no message is shown.
        if (token != null && Helper.isOnline(getActivity())) {
            ApiClient.refreshApiClient();
            ApiClient.addexpense(token, groupMembers).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        // Only Constants.ApiSuccess counts as success. Any other code is handed to
                        // Helper to report.
                        if (response.code() == Constants.ApiSuccess) {

                            // The response can arrive after the fragment has left its activity, so
                            // the back stack is popped only while the activity is still there.
                            if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                                getActivity().getSupportFragmentManager().popBackStack();

                        } else
                            Helper.manageStringErrorResonse(getActivity(), response);
                    } else
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // If the fragment is already detached, the failure is dropped silently, since
                    // there is no activity to show a dialog.
                    if (getActivity() == null) {
                        return;
                    }
                    String message = t.getMessage();
                    // Uses the exception's message when it has one, otherwise the generic server
                    // error text.
                    Helper.showCommonOkDialog(getActivity(), message != null ? message : getString(R.string.Server_Error));
                }
            });
        }
    }
}
