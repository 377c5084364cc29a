/*
 * Builds one pager page per counter string. Each page is a CartListFragment given that string and
 * the shared CartListener, and the same string is the page title. The page count follows the size
 * of the list passed in, which the adapter keeps by reference.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talnevex.wosul.fragments.CartListFragment;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.utils.Helper;

import java.util.ArrayList;

public class CounterPageAdapter extends FragmentPagerAdapter {
    Context context;
    private ArrayList<String> counter = new ArrayList<String>();

    int language = 1;
    CartListener listener;

    public CounterPageAdapter(Context context, @NonNull FragmentManager fragmentManager, CartListener listener, ArrayList<String> counter) {
        super(fragmentManager);
        this.context = context;
        this.counter = counter;

        this.listener = listener;

        language = Helper.getLanguageCode(context);

    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already
        // attached, so each call creates a new instance.
        return new CartListFragment(counter.get(position), listener);
    }

    @Override
    public int getCount() {
        return counter.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return counter.get(position);
    }

}
