/*
 * Drives a ViewPager2 with one ProductListFragment per category, each built with the shared
 * ProductListener and the category's name. Pages are keyed by category id rather than by position.
 * getItemId and containsItem must agree so that FragmentStateAdapter keeps or drops the right
 * fragments when the category list changes. Each created fragment is also recorded by position in
 * hashMap.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talnevex.wosul.fragments.ProductListFragment;
import com.talnevex.wosul.listener.ProductListener;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPagerAdapter extends FragmentStateAdapter {
    Context context;
    private ArrayList<Category> categories = new ArrayList<Category>();
    private HashMap<Integer, Fragment> hashMap = new HashMap<>();

    ProductListener listener;

    int language = 1;


    public CategoryPagerAdapter(Context context, @NonNull FragmentActivity fragmentManager, ProductListener productListListener, ArrayList<Category> arrayList) {
        super(fragmentManager);
        this.context = context;
        this.categories = arrayList;

        language = Helper.getLanguageCode(context);

        this.listener = productListListener;

    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = ProductListFragment.newInstance(listener, categories.get(position).getCategoryName());

        // A later createFragment for the same position replaces the earlier entry.
        hashMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).getCategoryId();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear search over the categories. With ids 7 and 12 present, containsItem(12) is true
        // and containsItem(5) is false.
        for (Category category : categories) {
            if (category.getCategoryId() == itemId) {
                return true;
            }
        }
        return false;
    }

}
