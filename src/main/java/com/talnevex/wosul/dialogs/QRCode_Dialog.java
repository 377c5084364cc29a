/*
 * Shows an image, such as a QR bitmap, in a dialog sized to three quarters of the screen width.
 * Its OK button only dismisses the dialog.
 */
package com.talnevex.wosul.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevex.wosul.R;

public class QRCode_Dialog extends Dialog implements android.view.View.OnClickListener {
    Context activity;
    TextView txtTitle;
    TextView txtMessage;
    TextView txtOk;
    Bitmap bitmap;
    ImageView imageView;
    String title;
    String message;


    /**
     * The title is set to "". The title view is still shown, with whatever text the layout gives
     * it.
     */
    public QRCode_Dialog(Context activity, Bitmap bitmap) {
        super(activity);
        this.activity = activity;
        this.title = "";
        this.bitmap = bitmap;
    }

    /**
     * The bitmap stays null with this constructor, so the image view is cleared when the dialog
     * opens.
     */
    public QRCode_Dialog(Context activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_code);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Same sizing as ChangePassword_ok. A 1080-pixel screen gives (1080/100)*75 = 750 pixels.
        getWindow().setLayout((getWidth(activity) / 100) * 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        txtTitle = findViewById(R.id.txtTitle);
        imageView = findViewById(R.id.img_qr);
        txtOk = findViewById(R.id.txtOk);


        // A non-blank title is replaced by the fixed text "Scan Me". Otherwise the layout's own
        // title text stays visible.
        if (title != null && title.trim().length() > 0) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText("Scan Me");
        } else {
            txtTitle.setVisibility(View.VISIBLE);
        }

        // Passing null here leaves the image view empty.
        imageView.setImageBitmap(bitmap);


        txtOk.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOk) {
            dismiss();

        }
    }

    public static int getWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
