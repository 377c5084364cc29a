/*
 * Login and device-pairing screen built on the Galnevex API library. onCreate inflates the layout,
 * binds the views with ButterKnife, initializes ApiAppMain and turns off SSL on its local channel.
 * One button opens the library's Bluetooth pairing screen; the other sends the trimmed username
 * and password to WebServiceApi.login. The login callback shows and dismisses a progress dialog
 * held in the base class field m_progressDialog. On a permission-denied error it offers a dialog
 * that either retries the login or opens the app's system settings; any other error is shown as a
 * toast.
 */
package com.talnevex.wosul;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import galnevex.net.spectratechlib_api.ApiAppMain;
import galnevex.net.spectratechlib_api.CustomBaseActivity;
import galnevex.net.spectratechlib_api.WebServiceApi;
import galnevex.net.spectratechlib_api.dtos.User;
import galnevex.net.spectratechlib_api.dtos.WebServiceError;
import galnevex.net.spectratechlib_api.exceptions.LocationServiceException;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.services.WebServiceResponse;

public class GalnevexSetupActivity extends CustomBaseActivity{
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.psswrd)
    EditText password;
    @BindView(R.id.btn_initialize)
    Button initialize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_galnevex_setup);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding has to come after setContentView, because ButterKnife looks the bound views up
        // in the inflated layout.
        ButterKnife.bind(this);
        // ApiAppMain is set up here, before either button can be tapped, because the pairing
        // button calls into it.
        ApiAppMain.onCreate(this);
        ApiAppMain.setLocalChannelUseSSL(false);
    }

    @OnClick({R.id.btn_initialize, R.id.btn_pairdevice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pairdevice:
                // Pairing throws LocationServiceException when location services are off; the
                // toast asks the user to turn them on instead of letting the exception escape.
                try{
                    ApiAppMain.launchBluetoothScreen();
                }catch (LocationServiceException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please turn on location services to pair the device", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_initialize:
                loginClick();
                break;
        }
    }

    /**
     * Each call builds a new callback and sends a new request, so the "Grant" retry below repeats
     * the whole login from the start.
     */
    private void loginClick()
    {
        //Creating a web service callback
        WebServiceResponse<User> loginResponse = new WebServiceResponse<User>()
        {
            @Override
            public void onExecuting()
            {
                Log.e("LOGIN RESPONSE", "EXECUTING...");
                showProgressDialog();
            }

            @Override
            public void onResponse(User user)
            {
                Log.e("LOGIN RESPONSE", user.toString());
                dismissProgressDialog();
            }

            @Override
            public void onError(final WebServiceError webServiceError)
            {
                dismissProgressDialog();
                Log.e("LOGIN RESPONSE", "ERROR: " + webServiceError.toString());

                // Permission errors are split by their detailed code. A permission error whose
                // detailed code matches neither branch shows no message at all.
                if (webServiceError.getErrorCode() == WebServiceError.PERMISSION_DENIED)
                {
                    if (webServiceError.getDetailedErrorCode() == Permissions.SHOW_PERMISSION_DETAILS)
                    {
                        //Explain the permission before asking again
                        showDialog("Needed Permisssion",
                                "Permission needed for getting imei number",
                                "Grant",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Calling login again lets the library ask for the
                                        // permission a second time.
                                        loginClick(); //JUST call the same request again
                                    }
                                },
                                "Deny",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        //When user dismisses...
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                    else if (webServiceError.getDetailedErrorCode() == Permissions.GOTO_PERMISSION_SETTINGS)
                    {
                        //Send the user to the app settings to grant the permission
                        showDialog("Needed Permisssion",
                                "Permission needed for getting imei number",
                                "Go to Settings",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Opens this app's details page in system settings so the
                                        // user can grant the permission there by hand.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                },
                                "Deny",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        //When user dismisses...
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), webServiceError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Leading and trailing spaces are removed from both fields, and empty fields are still
        // sent to the login call.
        WebServiceApi.getInstance(m_context.getApplicationContext()).login(
                username.getText().toString().trim(),
                password.getText().toString().trim(),
                loginResponse);
    }


    /**
     * The dialog cannot be cancelled, so the user has to pick one of the two buttons. The pair
     * named neutral here is attached as the negative button.
     */
    private AlertDialog showDialog(String title, String message, String positiveButton,
                             DialogInterface.OnClickListener positiveButtonClickListener, String neutralButton, DialogInterface.OnClickListener neutralButtonClickListener)
    {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveButtonClickListener)
                .setNegativeButton(neutralButton, neutralButtonClickListener)
                .create();
        alert.show();

        return alert;
    }

    /**
     * Showing is skipped when a dialog is already visible, so repeated onExecuting calls do not
     * stack dialogs. It is also skipped when the activity is finishing.
     */
    @Override
    public void showProgressDialog()
    {
        try {
            if (!isShowProgressDialog()) {
                if (((Activity) m_context).isFinishing()) {
                    return;
                }
                m_progressDialog = ProgressDialog.show(m_context, "", "Please wait", true, false);
                m_progressDialog.setCancelable(false);
            }
        }

        catch(Exception e)
        {

        }
    }

    @Override
    public void dismissProgressDialog()
    {
        try {
            // The reference is cleared after dismissing, so isShowProgressDialog returns false and
            // the next showProgressDialog creates a new dialog.
            if (isShowProgressDialog()) {
                m_progressDialog.dismiss();
                m_progressDialog = null;
            }
        }
        catch(Exception e)
        {

        }
    }

    @Override
    public boolean isShowProgressDialog()
    {
        return m_progressDialog != null && m_progressDialog.isShowing();
    }
}
