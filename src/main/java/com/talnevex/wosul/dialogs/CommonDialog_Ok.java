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
 * Message dialog with a single OK button that only closes it. Same look as ChangePassword_ok.
 */
public class CommonDialog_Ok extends Dialog implements android.view.View.OnClickListener {
    Activity activity;
    TextView txtTitle;
    TextView txtMessage;
    TextView txtOk;
    String message;

    public CommonDialog_Ok(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_ok);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout((ChangePassword_ok.getWidth(activity) / 100) * 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtOk = findViewById(R.id.txtOk);

        txtTitle.setVisibility(View.GONE);
        txtMessage.setText(message);
        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOk) {
            dismiss();
        }
    }
}
