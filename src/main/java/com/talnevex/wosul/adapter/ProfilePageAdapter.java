/*
 * Feeds a ViewPager the profile screen's two pages, MyProfileFragment at position 0 and
 * SecurityFragment at position 1, with a localized tab title for each.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talnevex.wosul.R;
import com.talnevex.wosul.fragments.MyProfileFragment;
import com.talnevex.wosul.fragments.SecurityFragment;

/**
 * Pager of the profile screen with two tabs: the user's details and the change-password page.
 */
public class ProfilePageAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the tab title strings.
     */
    Context context;

    public ProfilePageAdapter(Context context, @NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position, so a new
     * instance each time is expected.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getCount is 2, so only positions 0 and 1 are requested.
        if (position == 1) {
            return new SecurityFragment();
        }
        return new MyProfileFragment();
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageTitle.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.profile_tab_my_profile);
            case 1:
                return context.getString(R.string.profile_tab_security);
            // Positions past getCount get no title.
            default:
                return null;
        }
    }
}
