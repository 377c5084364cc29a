/*
 * Shows a form for an opening cash amount, who provided it and a memo, and posts these to the
 * server when Save is tapped. onCreateView inflates the layout and binds the view fields through
 * ButterKnife. A Save click goes through onViewClicked to saveOpeningcash, which reads the session
 * token, builds the request body and sends the call asynchronously. The callback reports the
 * result in a dialog and hides the progress overlay, so the views must be bound before any save
 * runs.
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

public class OpeningCashFragment extends Fragment {
    View rootView;
    @BindView(R.id.btn_save)
    Button save;
    @BindView(R.id.txtopeningcash)
    EditText openingcash;
    @BindView(R.id.txtProvidedby)
    EditText providedby;
    @BindView(R.id.txtmemo)
    EditText memo;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;


    public OpeningCashFragment() {
        // Required empty public constructor
    }

    /**
     * Neither parameter is stored; the fragment gets an empty argument bundle.
     */
    public static OpeningCashFragment newInstance(String param1, String param2) {
        OpeningCashFragment fragment = new OpeningCashFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_opening_cash, container, false);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come after inflation because it looks views up inside rootView; until it
        // runs, every view field is null.
        ButterKnife.bind(this, rootView);


        return rootView;
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
              saveOpeningcash();
                break;
        }
    }

    /**
     * The field text is passed on raw, with no local checks. The request is sent only when a
     * token, a request body and a network connection are all present; otherwise the method returns
     * without any message.
     */
    private void saveOpeningcash() {
        AppSettings sessionObj = AppSettings.getInstance(getActivity());
        String usertoken = sessionObj.getStringValue("UserToken");
        JsonObject jsonObject=RequestModel.getopeningcashRequest(openingcash.getText().toString(),
                providedby.getText().toString(), memo.getText().toString());

        if(usertoken!=null&&jsonObject!=null &&Helper.isOnline(getActivity())) {

            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.openingcash(usertoken, jsonObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // early avoids calling getString and dialogs without a context, and it leaves
                    // the progress layout as it was.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response != null) {
                        // Only a status equal to Constants.ApiSuccess counts as success; every
                        // other code goes to the shared error handler, which receives the whole
                        // response.
                        if (response.code() == Constants.ApiSuccess) {
                            Helper.showCommonOkDialog(getActivity(), getString(R.string.openingcash));
                        } else {
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    // Runs after every reply that reaches this point, whether it succeeded or not.
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Transport failures such as timeouts or no connection hide the progress
                    // first, then show a message built from the throwable.
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });

        }
    }
}
