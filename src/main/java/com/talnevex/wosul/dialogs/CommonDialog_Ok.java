package com.talnevex.wosul.dialogs;

import android.app.Activity;
import android.view.View;

import com.talnevex.wosul.R;

/**
 * Message dialog whose OK button only closes it: ChangePassword_ok's look, with no title and
 * without its sign-out.
 */
public class CommonDialog_Ok extends ChangePassword_ok {

    public CommonDialog_Ok(Activity activity, String message) {
        super(activity, message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOk) {
            dismiss();
        }
    }
}
