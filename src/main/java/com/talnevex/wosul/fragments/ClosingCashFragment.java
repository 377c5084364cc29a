/*
 * A form for closing the cash drawer. Pressing save reads six text fields, builds a JSON request
 * and posts it through ApiClient with the stored user token, showing the progress layout while the
 * call runs. The result is shown in a dialog: a success message, the server's error, or a failure
 * message. Nothing is sent, and no message is shown, when there is no token, the request cannot be
 * built, or the device is offline.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClosingCashFragment extends Fragment {
    @BindView(R.id.ed_sbmtto)
    EditText ed_sbmtto;
    @BindView(R.id.txtcashsales)
    EditText txtcashsales;
    @BindView(R.id.txtcashsbmt)
    EditText txtcashsbmt;
    @BindView(R.id.txtbeginning)
    EditText txtbeginning;
    @BindView(R.id.txtmemo)
    EditText txtmemo;
    @BindView(R.id.btn_save)
    Button save;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.tot_amt)
    EditText tot_amt;

    View rootView;

    public ClosingCashFragment() {
        // Required empty public constructor
    }

    public static ClosingCashFragment newInstance(String param1, String param2) {
        ClosingCashFragment fragment = new ClosingCashFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_closing_cash, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        return rootView;

    }


    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only the save button is routed here.
            case R.id.btn_save: saveclosingingcash();

                break;
        }
    }

    private void saveclosingingcash() {
        // The token is read from AppSettings under "UserToken" at each save, so the current login
        // is used.
        String currentToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // The fields are passed as raw text in this order: beginning, cash sales, total, cash
        // submitted, submitted to, memo. That order must match
        // RequestModel.getclosingcashRequest's parameters.
        JsonObject request = RequestModel.getclosingcashRequest(txtbeginning.getText().toString(),txtcashsales.getText().toString(),tot_amt.getText().toString(),
               txtcashsbmt.getText().toString(),ed_sbmtto.getText().toString(),txtmemo.getText().toString());

        // Each of the three checks must pass in turn. If any fails, the method returns without
        // showing the progress layout or any message.
        if (currentToken != null) {
            if (request != null) {
                if (Helper.isOnline(getActivity())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    ApiClient.refreshApiClient();
                    // enqueue runs the call in the background, and Retrofit delivers these
                    // callbacks on the main thread on Android, so the views can be touched
                    // directly here.
                    ApiClient.closingcash(currentToken, request).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // When the fragment has been detached by the time the reply comes,
                            // nothing is shown, since getString and the dialogs need an activity.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response != null) {
                                // Only the status code equal to Constants.ApiSuccess counts as
                                // success. Any other code is handed to the helper together with
                                // the response.
                                if (response.code() == Constants.ApiSuccess) {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.closingcash));
                                } else {
                                    Helper.manageStringErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            // Hidden after each of the three outcomes above.
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Reached on a network error or when the reply cannot be read. The
                            // helper turns the throwable into the text shown in the dialog.
                            progressLayout.setVisibility(View.GONE);
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                        }
                    });
                }
            }
        }
    }


}
