/*
 * Untitled dialog with Yes and No buttons: either one closes it, and Yes also finishes the
 * activity passed in.
 */
package com.talnevex.wosul.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talnevex.wosul.R;

/**
 * Asks before leaving the app from the home screen's base page: Yes finishes the activity, No
 * closes the dialog.
 */
public class ExitConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    Activity activity;
    TextView txtYes;
    TextView txtNo;

    public ExitConfirmDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_confirm);
        // A transparent window background lets only the layout's own drawing show.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Integer division runs first, so the width drops to whole hundredths: a width of 1079
        // gives 10 * 75 = 750, not 809.
        getWindow().setLayout((ChangePassword_ok.getWidth(activity) / 100) * 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtYes = findViewById(R.id.txtYes);
        txtNo = findViewById(R.id.txtNo);
        txtYes.setOnClickListener(this);
        txtNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before finish, on either button, so the dialog's window does not outlive the
        // activity.
        dismiss();
        if (v.getId() == R.id.txtYes) {
            activity.finish();
        }
    }
}
