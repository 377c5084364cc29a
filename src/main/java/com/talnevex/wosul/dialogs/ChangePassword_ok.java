/*
 * Shows a message dialog sized to three quarters of the screen width, with an optional title.
 * Tapping OK dismisses it and then asks the host screen to sign out. The Context given must
 * therefore be a HomeActivity.
 */
package com.talnevex.wosul.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;

/**
 * Message dialog whose OK button signs the user out (HomeActivity.performLogout), so that the
 * sign-in screen asks for the new password.
 */
public class ChangePassword_ok extends Dialog implements android.view.View.OnClickListener {
    Context activity;
    TextView txtTitle;
    TextView txtMessage;
    TextView txtOk;
    String title;
    String message;


    /**
     * The title is set to "", so onCreate hides the title view.
     */
    public ChangePassword_ok(Context activity, String message) {
        super(activity);
        this.activity = activity;
        this.title = "";
        this.message = message;
    }

    public ChangePassword_ok(Context activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features that are requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_ok);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Integer division runs first. A 1080-pixel screen gives 1080/100 = 10, then 10*75 = 750.
        // A 1079-pixel screen also gives 750.
        getWindow().setLayout((getWidth(activity) / 100) * 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside closes the dialog without signing out; only OK triggers the logout.
        setCanceledOnTouchOutside(true);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtOk = findViewById(R.id.txtOk);


        // A null, empty or whitespace-only title hides the title view entirely.
        if (title != null && title.trim().length() > 0) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        txtMessage.setText(message);


        txtOk.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOk) {
            dismiss();
            ((HomeActivity) activity).performLogout();
        }
    }

    /**
     * Returns the full width in pixels of the default display.
     */
    public static int getWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
