/*
 * Watches a view's layout passes to tell when the soft keyboard opens or closes, and can hide it
 * through the input method service. On each global layout the root view's height is compared with
 * the visible window frame. A gap above 100 counts as open and is stored as the keyboard height,
 * which getSoftKeyboardHeight reads back between passes.
 */
package com.ralrero.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.ralrero.lib.interfce.SoftKeyboardOpenHiddenCallbacks;

/**
 * SoftKeyboardHelper
 */
public class SoftKeyboardHelper {

    private boolean m_wasKeyboardOpen = false;
    /**
     * Holds -1 whenever no keyboard is taken to be open.
     */
    private int m_keyboardHeight = -1;

    public void triggerSoftKeyboardOpenHidden(Context context, final View mainView, final SoftKeyboardOpenHiddenCallbacks callback) {
        try {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mainView.getWindowVisibleDisplayFrame(r);
                    // For a root height of 1920 and a visible frame from 0 to 1100 the gap is 820,
                    // so the open callback gets 820.
                    int heightDiff = mainView.getRootView().getHeight() - (r.bottom - r.top);
                    // Open is reported on every layout pass with a large gap, not only the first.
                    if (heightDiff > 100) {
                        m_keyboardHeight = heightDiff;
                        m_wasKeyboardOpen = true;
                        if(callback != null) {
                            callback.onKeyboardOpen(m_keyboardHeight);
                        }
                    }
                    else if(m_wasKeyboardOpen) {
                        // Hidden is reported once per close, only after a pass saw the keyboard
                        // open, and the height is reset first so the callback always receives -1.
                        m_keyboardHeight = -1;
                        m_wasKeyboardOpen = false;
                        if(callback != null) {
                            callback.onKeyboardHidden(m_keyboardHeight);
                        }
                    }
                }
            });
        }
        catch(Throwable t) {
        }
    }

    public int getSoftKeyboardHeight() {
        return m_keyboardHeight;
    }

    public void hideSoftKeyboard(Context context, View targetView)
    {
        if(targetView != null)
        {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null)
            {
                imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
            }
        }
    }
}
