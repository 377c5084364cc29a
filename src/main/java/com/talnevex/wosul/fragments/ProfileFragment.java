/*
 * Hosts the profile pages: a ViewPager filled by ProfilePageAdapter, with tabs bound to it and the
 * first page selected. All of the setup happens once in onCreateView, after ButterKnife has bound
 * the views.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.ProfilePageAdapter;

public class ProfileFragment extends Fragment {

    public static final String TAG = "--Wosul-- " + ProfileFragment.class.getSimpleName();
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.llContentView)
    LinearLayout llContentView;
    @BindView(R.id.viewpager)
    ViewPager viewpager;


    ProfilePageAdapter profileAdapter;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        ((HomeActivity) getActivity()).hideKeyboard();
        // The child fragment manager makes the page fragments children of this fragment, so they
        // follow its lifecycle.
        profileAdapter = new ProfilePageAdapter(getActivity(), getChildFragmentManager());
        viewpager.invalidate();
        viewpager.setAdapter(profileAdapter);

        profileAdapter.notifyDataSetChanged();
        // This builds one tab per adapter page and takes the tab titles from the adapter, so the
        // adapter must be set first.
        tabLayout.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(0, true);


        return rootView;
    }



}
