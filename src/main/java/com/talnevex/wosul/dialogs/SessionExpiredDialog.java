package com.talnevex.wosul.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.LoginActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.db.AppSettings;

/**
 * Shown when the server answers 401. OK drops the stored login and local data, as logout does,
 * and opens LoginActivity in place of the activity that showed it.
 */
public class SessionExpiredDialog extends CommonDialog_Ok {

    public SessionExpiredDialog(Activity activity) {
        super(activity, activity.getString(R.string.Session_Expired_Message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user has to sign in again, so the dialog can only be left through OK.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOk) {
            dismiss();
            AppController.getInstance().clearDatabase();
            AppSettings.getInstance(activity).removeLogin();
            activity.startActivity(new Intent(activity, LoginActivity.class));
            ((Activity) activity).finish();
        }
    }
}
