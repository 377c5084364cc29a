/*
 * Supplies a two-page ViewPager with cash fragments. Page 0 is an OpeningCashFragment titled
 * Opening Cash, and page 1 is a ClosingCashFragment titled Closing Cash. getCount fixes the page
 * count at 2, and getItemId returns the position, so each page keeps one stable id.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talnevex.wosul.fragments.ClosingCashFragment;
import com.talnevex.wosul.fragments.ExpenseFragment;
import com.talnevex.wosul.fragments.OpeningCashFragment;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.utils.Helper;

import java.util.ArrayList;

public class CashsummaryPagerAdapter extends FragmentPagerAdapter {
    Context context;
    private ArrayList<Category> categories = new ArrayList<Category>();


    int language = 1;


    public CashsummaryPagerAdapter(Context context, @NonNull FragmentManager fragmentManager, ArrayList<Category> arrayList) {
        super(fragmentManager);
        this.context = context;
        this.categories = arrayList;

        language = Helper.getLanguageCode(context);

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0:
                return new OpeningCashFragment();
            case 1:
                return new ClosingCashFragment();
        }

        // Any position other than 0 or 1 yields a new ExpenseFragment.
        return new ExpenseFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so FragmentPagerAdapter finds page 1's fragment again under id 1
        // when reattaching it.
        return position;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Opening Cash";
            case 1:
                return "Closing Cash";
            default:
                // Positions past 1 have no title.
                return null;
        }
    }

}
