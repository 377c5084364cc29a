/*
 * Shows cash-summary pages in a ViewPager with a matching tab strip, plus a back button that
 * replaces this screen with a SalesFragment. onCreateView inflates and binds the layout, then
 * builds the pager adapter, so the bound views exist before the pager is set up.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.CashsummaryPagerAdapter;
import com.talnevex.wosul.models.Category;

import java.util.ArrayList;

public class CashSummaryFragment extends Fragment {
    @BindView(R.id.viewpagerCashsummary)
    ViewPager viewpagerCashsummary;
    @BindView(R.id.tabLayoutCashsummary)
    TabLayout tabLayoutCashsummary;
    @BindView(R.id.back_cashsummary)
    Button backCashsummary;
    View rootView;
    ArrayList<Category> categories;
    CashsummaryPagerAdapter categoryAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cashsummary, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        populateCategoryList();
        return rootView;
    }

    private void populateCategoryList() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        categoryAdapter = new CashsummaryPagerAdapter(getActivity(), getChildFragmentManager(), categories);
        viewpagerCashsummary.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        // Has to follow setAdapter: setupWithViewPager builds the tabs from the adapter's pages
        // and keeps them in step with swipes.
        tabLayoutCashsummary.setupWithViewPager(viewpagerCashsummary);
        viewpagerCashsummary.setCurrentItem(0);
    }


    @OnClick(R.id.back_cashsummary)
    public void onViewClicked(View view) {
        // Only the back button is bound to this handler, so only one case exists.
        switch (view.getId()) {
            case R.id.back_cashsummary:backClicked();

                break;
        }
    }

    private void backClicked() {

        Fragment fragment =new SalesFragment();
        // Replaces whatever is in contentView and adds the change to the back stack, so pressing
        // back returns here. commitAllowingStateLoss also commits after the activity saved its
        // state, at the cost of losing this change if that state is restored.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView,fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
