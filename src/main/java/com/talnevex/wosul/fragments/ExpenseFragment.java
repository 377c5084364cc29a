/*
 * Loads the user's expenses from the server into a RecyclerView and offers buttons to open
 * AddExpenseFragment or go back to SalesFragment. onCreateView binds the views and starts an
 * asynchronous Retrofit request; its callback parses the JSON array into the expense field, and
 * populateSalesList then either builds a new adapter from it or hides the list. Both buttons
 * replace the contentView container and push the transaction onto the back stack.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.ExpenseListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Expense;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseFragment extends Fragment {


    @BindView(R.id.btn_addexpense)
    Button addExpense;
    @BindView(R.id.back_expense)
    Button backExpense;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * The adapter is rebuilt on every successful non-empty load; expense holds the last parsed
     * list, or null when the last load returned nothing usable.
     */
    ExpenseListAdapter expenseListAdapter;
    ArrayList<Expense> expense;
    View rootView;


    public ExpenseFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_expenses, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come before the fetch because the callback's populateSalesList uses
        // recyclerView, and the buttons only get listeners here.
        ButterKnife.bind(this, rootView);
        getSalesListFromServer();
        return rootView;
    }

    @OnClick({R.id.btn_addexpense,R.id.back_expense})
    public void onViewClicked(View view) {
        // Both button ids are routed here by the binding's click listeners; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_addexpense:
                addExpense();
                break;
            case R.id.back_expense:
               backClicked();
                break;
        }
    }

    private void getSalesListFromServer() {
        String authToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Without a stored token or a connection no request is sent and the list is left as it
        // was.
        if (authToken != null && Helper.isOnline(getActivity())) {
            // Clearing expense before the request means a reply without data hides the list
            // instead of showing the previous load.
            expense = null;
            ApiClient.refreshApiClient();
            ApiClient.getExpenseList(authToken).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call,
                                       Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type listType = new TypeToken<ArrayList<Expense>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // A success code with an empty body, for example [], leaves expense
                            // null, so populateSalesList hides the list.
                            if (response.body() != null && response.body().size() > 0) {
                                expense = gson.fromJson(response.body(), listType);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(),
                                getString(R.string.Server_Error));
                    }
                    // Reached after a success, an error code and a null response alike, so the
                    // list's visibility follows every reply.
                    populateSalesList();
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // A failure after the fragment has left its activity shows nothing; otherwise
                    // the throwable's message or a generic server-error text is shown, and the
                    // list is not refreshed.
                    if (getActivity() == null) {
                        return;
                    }
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null
                            ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }
    private void populateSalesList() {
        recyclerView.setVisibility(View.VISIBLE);
        if (expense != null && expense.size() > 0) {
            expenseListAdapter = new ExpenseListAdapter(getActivity(), expense);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(expenseListAdapter);
            expenseListAdapter.notifyDataSetChanged();
            expenseListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    expenseListAdapter.getItem(position);

                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }



private void backClicked(){
    SalesFragment roFragment;
    roFragment = new SalesFragment();

    // replace with addToBackStack lets Back return to this fragment; commitAllowingStateLoss lets
    // the commit go through after the activity has saved its state, at the risk of the transaction
    // not being restored.
    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, roFragment).addToBackStack(null).commitAllowingStateLoss();
}
private void addExpense(){
    AddExpenseFragment roFragment;
    roFragment = new AddExpenseFragment();

    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, roFragment).addToBackStack(null).commitAllowingStateLoss();


}

}
