/*
 * Declares the callbacks for short and long clicks on list items.
 */
package com.talnevex.wosul.listener;

import android.view.View;

public interface RV_ItemClickListener {
    void onItemClick(int pos, View view);
    void onItemLongClick(int pos, View view);
}
