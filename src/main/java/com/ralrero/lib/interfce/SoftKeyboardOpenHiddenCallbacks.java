/*
 * Listener contract for soft keyboard open and hidden events, each passing awakeTime.
 */
package com.ralrero.lib.interfce;

public interface SoftKeyboardOpenHiddenCallbacks {
    void onKeyboardOpen(int awakeTime);

    void onKeyboardHidden(int awakeTime);
}
