/*
 * Shows and edits an office's profile. On creation it fetches the office record, fills the text
 * fields, and loads the e-commerce banner and invoice logo images. Tapping either image runs a
 * camera permission check, a camera-or-gallery dialog and an activity result that resizes the
 * picture, shows it and uploads it at once; the path the server returns is kept and sent with the
 * next save. Saving posts a column schema plus the row values, copying every untouched column from
 * officeDetails, so it relies on the fetch having arrived. The language spinner switches the
 * locale and reopens HomeActivity.
 */
package com.talnevex.wosul.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.GalnevexSetupActivity;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.OfficeDetails;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its state is shared between asynchronous callbacks: the office fetch fills officeDetails, each
 * image upload fills one url field, and the picker flow routes its result through tempImage and
 * the per-image bitmap fields.
 */
public class SettingsFragment extends Fragment {

    /**
     * Inflated layout root, kept so ButterKnife can bind the annotated views against it.
     */
    View rootView;
    @BindView(R.id.spnr_lang)
    Spinner spnr_lang;
    /**
     * Replaced in onCreateView by the saved language; the spinner listener compares against it, so
     * picking the language already in use does nothing.
     */
    String language = Constants.English;


    @BindView(R.id.btn_save_settings)
    Button btn_save_settings;
    /**
     * Office record from the server; null until getofficedetails gets a success code with a
     * non-empty body.
     */
    OfficeDetails officeDetails;
    @BindView(R.id.txtoffice)
    EditText txtoffice;
    @BindView(R.id.txtemail)
    EditText txtemail;
    @BindView(R.id.txtweb)
    EditText txtweb;
    @BindView(R.id.txtphone)
    EditText txtphone;
    @BindView(R.id.txtregno)
    EditText txtregno;
    @BindView(R.id.txtvatregnum)
    EditText txtvatregnum;
    @BindView(R.id.txtaddline1)
    EditText txtaddline1;
    @BindView(R.id.txtaddline2)
    EditText txtaddline2;
    @BindView(R.id.txtstreet)
    EditText txtstreet;
    @BindView(R.id.txtaddcity)
    EditText txtaddcity;
    @BindView(R.id.txtstate)
    EditText txtstate;
    @BindView(R.id.txtaddcountry)
    EditText txtaddcountry;
    @BindView(R.id.txtPOBOX)
    EditText txtPOBOX;
    @BindView(R.id.txtaddZIP)
    EditText txtaddZIP;
    @BindView(R.id.txttwitter)
    EditText txttwitter;
    @BindView(R.id.txtfb)
    EditText txtfb;
    @BindView(R.id.txtinsta)
    EditText txtinsta;
    @BindView(R.id.txtyoutube)
    EditText txtyoutube;
    @BindView(R.id.txtsnap)
    EditText txtsnap;
    @BindView(R.id.imgeinvoicelogo)
    ImageView imgeinvoicelogo;
    @BindView(R.id.imgecomm)
    ImageView imgecomm;
    /**
     * Kept in fields because Picasso holds a Target only weakly; a local Target could be collected
     * before its image arrives, and then no callback would run.
     */
    Target targetEcomm,targetLogo;
    /**
     * imagecomm records the URI carried by a banner result (request codes 3 and 4).
     */
    Uri imagecomm,imglogo;
    /**
     * bitmap is scratch for the latest resized pick. bitmapecomm and bitmaplogo are what the
     * upload methods write to disk; they are set by a new pick or by the Picasso load of the
     * stored image.
     */
    Bitmap bitmap,bitmapecomm,bitmaplogo;
    /**
     * The ImageView that the next picker result is drawn into; onViewClicked sets it before the
     * permission check, so it is always set before any of activity request codes 1 to 4 can
     * return.
     */
    ImageView tempImage;
    /**
     * Server paths returned by the image uploads; while one is null, saving sends the matching
     * path already held in officeDetails.
     */
    String urlForEcomm,urlForLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views before anything touches them and starts the asynchronous office fetch. It
     * then shows the saved language in the spinner (index 0 English, 1 Arabic) and re-applies that
     * locale. The listener is attached only after setSelection, and its language check keeps the
     * initial selection from restarting HomeActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // Keeps the soft keyboard closed when the screen opens, instead of letting focus on an
        // edit field raise it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before the spinner calls and before the fetch callback fills the form:
        // ButterKnife sets the @BindView fields and wires the @OnClick handler, and those fields
        // are null until then.
        ButterKnife.bind(this, rootView);
        // Returns at once; the fields are filled later, on the main thread, by the Retrofit
        // callback through setUpSettingsfields.
        getofficedetails();
        language = AppSettings.getInstance(getActivity()).getLanguage();
        // Any saved value other than Constants.Arabic is treated as English.
        if (language.equals(Constants.Arabic)) {
            spnr_lang.setSelection(1);
            Helper.setLocale(getActivity(), Constants.Arabic);
        } else {
            spnr_lang.setSelection(0);
            Helper.setLocale(getActivity(), Constants.English);
        }
        initSpinnerSelectionListener();

        return rootView;
    }

    /**
     * ButterKnife routes clicks on these four views here. Each image branch first records its view
     * in tempImage, because the image is drawn later in onActivityResult, after the permission and
     * picker steps.
     */
    @OnClick({R.id.btn_save_settings, R.id.imgecomm,R.id.imgeinvoicelogo,R.id.btn_setupgeidea})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save_settings:
                saveSettings();
                break;
            case R.id.imgecomm:
                tempImage=imgecomm;

                addProductImageBanner();
                break;
            case R.id.imgeinvoicelogo:
                tempImage=imgeinvoicelogo;

                addProductImageLogo();
                break;
            case R.id.btn_setupgeidea:
                gotosetup();
                break;
        }
    }
    /**
     * Writes bitmapecomm as a JPEG to Wosul/Ecommerce.jpg under the app's external files directory
     * and uploads it to getImageurl. The reply body is the stored path, which is kept in
     * urlForEcomm for the next save.
     */
    private void saveImageUrlforEcomm(){
        File file=null;
        // getExternalFilesDir(null) is the app's own external directory, which needs no storage
        // permission; it returns null when external storage is unavailable.
        String root = getContext().getExternalFilesDir(null).getAbsolutePath();
        File myDir = new File(root + File.separator+"Wosul");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        try {
            file = new File(myDir, "Ecommerce.jpg");
            // createNewFile does nothing if the file already exists, and the FileOutputStream in
            // convertbitmapToFile truncates it, so each new banner replaces the earlier copy.
            file.createNewFile();
            convertbitmapToFile(file, bitmapecomm);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileName", file.getName(), fileReqBody);
        RequestBody requestFile = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        // body, a part under form field "fileName" with file name Ecommerce.jpg, is the part
        // passed to getImageurl.
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileName", file.getName(), requestFile);
        String tokenval = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        // With no saved token, or when Helper.isOnline reports offline, the file is still written
        // but no request is made and urlForEcomm keeps its value.
        if (tokenval != null) {
            if (Helper.isOnline(getActivity())) {
                ApiClient.refreshApiClient();
                ApiClient.getImageurl( body).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The reply can arrive after the fragment has been detached; getString
                        // would then throw, so the result is dropped and urlForEcomm keeps its
                        // previous value.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null) {
                            // Only a code equal to Constants.ApiSuccess stores the body. Any other
                            // code shows the generic server-error dialog and leaves the previous
                            // path in place.
                            if (response.code() == Constants.ApiSuccess ) {
                                Gson gson = new Gson();
                                urlForEcomm=response.body();

                            } else {
                                Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Helper.showCommonOkDialog(getActivity(),Helper.failureMessage(t));
                    }
                });

            }
        }
    }
    /**
     * Same flow as saveImageUrlforEcomm, but for the logo: bitmaplogo is written to Logo.jpg in
     * the same Wosul directory, sent under the same "fileName" field, and the returned path is
     * stored in urlForLogo.
     */
    private void saveImageUrlforLogo(){
        File file=null;
        String root = getContext().getExternalFilesDir(null).getAbsolutePath();
        File myDir = new File(root + File.separator+"Wosul");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        try {
            file = new File(myDir, "Logo.jpg");
            file.createNewFile();
            convertbitmapToFile(file, bitmaplogo);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileName", file.getName(), fileReqBody);
        RequestBody requestFile = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileName", file.getName(), requestFile);
        String tokenval = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (tokenval != null) {
            if (Helper.isOnline(getActivity())) {
                ApiClient.refreshApiClient();
                ApiClient.getImageurl( body).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Drops a reply that arrives after detachment, so urlForLogo keeps its
                        // previous value.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess ) {
                                Gson gson = new Gson();
                                urlForLogo=response.body();

                            } else {
                                Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Helper.showCommonOkDialog(getActivity(),Helper.failureMessage(t));
                    }
                });

            }
        }
    }
    /**
     * Starts the setup activity on top of the current one; this fragment's activity stays on the
     * back stack.
     */
    private void gotosetup(){
        Intent intent=new Intent(getActivity(), GalnevexSetupActivity.class);
        startActivity(intent);
    }

    /**
     * Position 0 is English and 1 is Arabic, as in onCreateView. HomeActivity is restarted only
     * when the picked position differs from the language read at creation; Helper.setLocale is
     * applied first so the new screen uses the new language. The listener also receives the
     * spinner's initial selection, and this comparison is what stops that event from triggering a
     * restart.
     */
    private void initSpinnerSelectionListener() {

        spnr_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (language.equals(Constants.Arabic)) {
                        Helper.setLocale(getActivity(), Constants.English);
                        Intent i = new Intent(getActivity(), HomeActivity.class);
                        startActivity(i);
                    }
                } else if (position == 1) {
                    if (language.equals(Constants.English)) {
                        Helper.setLocale(getActivity(), Constants.Arabic);
                        Intent i = new Intent(getActivity(), HomeActivity.class);
                        startActivity(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the request from the form and officeDetails, then posts it with the token and office
     * id saved in AppSettings. With no token, or when offline, nothing is sent and no message is
     * shown. Success shows "Data Updated"; other codes go to Helper.manageStringErrorResonse, and
     * a transport failure shows Helper.failureMessage.
     */
    private void saveSettings(){
        // Built before the token check, so the array is assembled even when no request will
        // follow.
        JsonArray jRequest= getJsonForsettings();
        int officeId = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        String tokenval = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (tokenval != null) {
            if (Helper.isOnline(getActivity())) {
                ApiClient.refreshApiClient();
                ApiClient.updatesettings(tokenval,officeId, jRequest).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess ) {
                                Gson gson = new Gson();

                                Helper.showCommonOkDialog(getActivity(),"Data Updated");
                            } else {
                                Helper.manageStringErrorResonse(getActivity(),response);
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Helper.showCommonOkDialog(getActivity(),Helper.failureMessage(t));
                    }
                });
            }

        }
    }
    // Request body: the column schema, the row values, and an empty detail list
    private JsonArray getJsonForsettings() {
        JsonArray jArray=new JsonArray();
        Gson gson = new Gson();
        // Parsed from a fixed literal on every call. PrimaryKey names office_id. Each Columns
        // entry pairs a database ColumnName with the PropertyName used as a key in the row object
        // below, e.g. address_line_1 with AddressLine1, and gives its type, nullability and
        // MaxLength, such as 150 for office_name and 50 for url.
        JsonObject columns = gson.fromJson(
                "{ \"PrimaryKey\":\"office_id\"," +
                        " \"Columns\":[ " +
                        "{ \"ColumnName\":\"office_id\", \"DbDataType\":\"int\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":true, \"PropertyName\":\"OfficeId\", \"DataType\":\"int\", \"IsNullable\":false, \"IsPrimaryKey\":true }," +
                        " { \"ColumnName\":\"office_code\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":12, \"IsSerial\":false, \"PropertyName\":\"OfficeCode\", \"DataType\":\"string\", \"IsNullable\":false, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"office_name\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":150, \"IsSerial\":false, \"PropertyName\":\"OfficeName\", \"DataType\":\"string\", \"IsNullable\":false, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"nick_name\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"NickName\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"registration_date\", \"DbDataType\":\"date\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"RegistrationDate\", \"DataType\":\"System.DateTime?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"currency_code\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":12, \"IsSerial\":false, \"PropertyName\":\"CurrencyCode\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"po_box\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"PoBox\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"address_line_1\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"AddressLine1\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"address_line_2\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"AddressLine2\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"street\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"Street\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"city\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"City\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"state\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"State\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"zip_code\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":24, \"IsSerial\":false, \"PropertyName\":\"ZipCode\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"country\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"Country\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"phone\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":24, \"IsSerial\":false, \"PropertyName\":\"Phone\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"fax\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":24, \"IsSerial\":false, \"PropertyName\":\"Fax\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"email\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Email\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"url\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":50, \"IsSerial\":false, \"PropertyName\":\"Url\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"logo\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"Logo\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"parent_office_id\", \"DbDataType\":\"int\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"ParentOfficeId\", \"DataType\":\"int?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"registration_number\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":100, \"IsSerial\":false, \"PropertyName\":\"RegistrationNumber\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"pan_number\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":100, \"IsSerial\":false, \"PropertyName\":\"PanNumber\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"allow_transaction_posting\", \"DbDataType\":\"bit\", \"Value\":\"0\", \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"AllowTransactionPosting\", \"DataType\":\"bool\", \"IsNullable\":false, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"audit_user_id\", \"DbDataType\":\"int\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"AuditUserId\", \"DataType\":\"int?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"audit_ts\", \"DbDataType\":\"datetimeoffset\", \"Value\":\"Jul 19 2020 3:58PM\", \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"AuditTs\", \"DataType\":\"System.DateTimeOffset?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"deleted\", \"DbDataType\":\"bit\", \"Value\":\"0\", \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"Deleted\", \"DataType\":\"bool?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"commercial_registeration\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"CommercialRegisteration\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"commercial_chamber\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"CommercialChamber\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"social_insurance\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"SocialInsurance\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"labour_office\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"LabourOffice\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"zakah_income\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"ZakahIncome\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"tax_certificate\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"TaxCertificate\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"discount_from_date\", \"DbDataType\":\"date\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"DiscountFromDate\", \"DataType\":\"System.DateTime?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"discount_to_date\", \"DbDataType\":\"date\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"DiscountToDate\", \"DataType\":\"System.DateTime?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"discount_rate\", \"DbDataType\":\"numeric\", \"Value\":null, \"MaxLength\":null, \"IsSerial\":false, \"PropertyName\":\"DiscountRate\", \"DataType\":\"decimal?\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"ecommenrce_banner\", \"DbDataType\":\"photo\", \"Value\":null, \"MaxLength\":4000, \"IsSerial\":false, \"PropertyName\":\"EcommenrceBanner\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"twitter\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Twitter\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"facebook\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Facebook\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"instgram\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Instgram\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }," +
                        " { \"ColumnName\":\"youtube\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Youtube\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false }, " +
                        " { \"ColumnName\":\"snapchat\", \"DbDataType\":\"nvarchar\", \"Value\":null, \"MaxLength\":128, \"IsSerial\":false, \"PropertyName\":\"Snapchat\", \"DataType\":\"string\", \"IsNullable\":true, \"IsPrimaryKey\":false } " +
                        "], \"PrimaryKeyValue\":null }", JsonObject.class);
        // Everything is in one try, and the catch only logs. If a step throws, the array keeps
        // what was added before it; with officeDetails still null, the OfficeId line throws and
        // saveSettings sends only the schema.
        try {
            jArray.add(columns);
            JsonObject jObject=new JsonObject();
            // Columns shown on the form are read from the EditTexts. The rest are copied from
            // officeDetails, so they carry the values the server last sent.
            jObject.addProperty("OfficeName",txtoffice.getText().toString());
            jObject.addProperty("OfficeId",officeDetails.getOfficeId());
            jObject.addProperty("OfficeCode",officeDetails.getOfficeCode());
            jObject.addProperty("NickName",officeDetails.getNickName());
            jObject.addProperty("RegistrationDate",officeDetails.getRegistrationDate());
            jObject.addProperty("CurrencyCode",officeDetails.getCurrencyCode());
            jObject.addProperty("Fax",officeDetails.getFax());
            jObject.addProperty("ParentOfficeId",officeDetails.getParentOfficeId());
            jObject.addProperty("PanNumber",officeDetails.getPanNumber());
            jObject.addProperty("AllowTransactionPosting",officeDetails.getAllowTransactionPosting());
            jObject.addProperty("AuditUserId",officeDetails.getAuditUserId());
            jObject.addProperty("AuditTs",officeDetails.getAuditTs());
            jObject.addProperty("Deleted",officeDetails.getDeleted());
            jObject.addProperty("TaxCertificate",officeDetails.getTaxCertificate());
            jObject.addProperty("CommercialChamber",officeDetails.getCommercialChamber());
            jObject.addProperty("SocialInsurance",officeDetails.getSocialInsurance());
            jObject.addProperty("LabourOffice",officeDetails.getLabourOffice());
            jObject.addProperty("ZakahIncome",officeDetails.getZakahIncome());
            jObject.addProperty("DiscountFromDate",officeDetails.getDiscountFromDate());
            jObject.addProperty("DiscountToDate",officeDetails.getDiscountToDate());
            jObject.addProperty("DiscountRate",officeDetails.getDiscountRate());
            jObject.addProperty("PoBox",txtPOBOX.getText().toString());
            jObject.addProperty("AddressLine1",txtaddline1.getText().toString());
            jObject.addProperty("AddressLine2",txtaddline2.getText().toString());
            jObject.addProperty("Street",txtstreet.getText().toString());
            jObject.addProperty("City",txtaddcity.getText().toString());
            jObject.addProperty("State",txtstate.getText().toString());
            jObject.addProperty("ZipCode",txtaddZIP.getText().toString());
            jObject.addProperty("Country",txtaddcountry.getText().toString());
            jObject.addProperty("Phone",txtphone.getText().toString());
            jObject.addProperty("Email",txtemail.getText().toString());
            jObject.addProperty("Url",txtweb.getText().toString());
            jObject.addProperty("RegistrationNumber",txtregno.getText().toString());
            // CommercialRegisteration is read from txtvatregnum, the same pairing
            // setUpSettingsfields uses to fill that field, so an unchanged form sends back the
            // value it received.
            jObject.addProperty("CommercialRegisteration",txtvatregnum.getText().toString());
            jObject.addProperty("Twitter",txttwitter.getText().toString());
            jObject.addProperty("Facebook",txtfb.getText().toString());
            jObject.addProperty("Instgram",txtinsta.getText().toString());
            jObject.addProperty("Youtube",txtyoutube.getText().toString());
            jObject.addProperty("Snapchat",txtsnap.getText().toString());

            // A completed upload's path wins. Until its reply has set urlForEcomm, the banner path
            // from officeDetails is sent, so a save made before that reply carries the earlier
            // path.
            if(urlForEcomm!=null) {
                jObject.addProperty("EcommenrceBanner", urlForEcomm);
            }
            else{
                jObject.addProperty("EcommenrceBanner", officeDetails.getEcommenrceBanner());
            }
            // Same rule for the logo: urlForLogo once an upload has returned, otherwise
            // officeDetails.getLogo().
            if(urlForLogo!=null) {
                jObject.addProperty("Logo", urlForLogo);
            }
            else{
                jObject.addProperty("Logo", officeDetails.getLogo());
            }
            jArray.add(jObject);
            JsonArray jAr=new JsonArray();
            jArray.add(jAr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jArray;
    }
    /**
     * Fetches the office record with the saved token and office id through ApiClient.getmenuUrls,
     * converts it to OfficeDetails with Gson, and fills the form. With no token, or when offline,
     * no request is made, the fields stay empty and officeDetails stays null.
     */
    private void getofficedetails(){
        int officeId = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        String tokenval = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (tokenval != null) {
            if (Helper.isOnline(getActivity())) {
                ApiClient.refreshApiClient();
                ApiClient.getmenuUrls(tokenval,officeId).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        OfficeDetails officedata = null;
                        if (response != null) {
                            // A success code with an empty JSON object, or any other status code,
                            // is ignored without a dialog and leaves officeDetails null. Only a
                            // null response shows the server-error dialog.
                            if (response.code() == Constants.ApiSuccess && response.body().size()>0) {
                                // For a plain class, this TypeToken yields the same Type as
                                // OfficeDetails.class.
                                Type dynamicType = new TypeToken<OfficeDetails>() {}.getType();
                                officedata = new Gson().fromJson(response.body(), dynamicType);
                                officeDetails=officedata;
                                // officeDetails is assigned first because setUpSettingsfields
                                // reads only that field.
                                setUpSettingsfields();
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));
                        }
                        if (officedata !=null){
                            officeDetails=officedata;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Helper.showCommonOkDialog(getActivity(),Helper.failureMessage(t));
                    }
                });
            }

        }
    }

    /**
     * Copies officeDetails into the EditTexts and starts Picasso loads for the banner and logo.
     * Everything is in one try, so an exception stops every remaining field and both image loads,
     * and is only logged.
     */
    private void setUpSettingsfields() {
        try {
            txtoffice.setText(officeDetails.getOfficeName());
            txtemail.setText(officeDetails.getEmail());
            txtweb.setText(officeDetails.getUrl());
            txtphone.setText(officeDetails.getPhone());
            txtregno.setText(officeDetails.getRegistrationNumber());
            txtvatregnum.setText(officeDetails.getCommercialRegisteration());
            txtaddline1.setText(officeDetails.getAddressLine1());
            txtaddline2.setText(officeDetails.getAddressLine2());
            txtstreet.setText(officeDetails.getStreet());
            txtaddcity.setText(officeDetails.getCity());
            txtstate.setText(officeDetails.getState());
            txtaddcountry.setText(officeDetails.getCountry());
            txtPOBOX.setText(officeDetails.getPoBox());
            txtaddZIP.setText(officeDetails.getZipCode());
            txttwitter.setText(officeDetails.getTwitter());
            txtfb.setText(officeDetails.getFacebook());
            txtinsta.setText(officeDetails.getInstgram());
            txtyoutube.setText(officeDetails.getYoutube());
            txtsnap.setText(officeDetails.getSnapchat());
            // The first character of each stored path is dropped before it is appended to the base
            // URL, e.g. "/a.jpg" becomes "a.jpg". A null path loads nothing: its image keeps the
            // placeholder.
            String banner=officeDetails.getEcommenrceBanner(),logo=officeDetails.getLogo();
            String urlEcommerce=banner==null?null:AppController.getInstance().getBaseUrl()+banner.substring(1);
            String urlLogo=logo==null?null:AppController.getInstance().getBaseUrl()+logo.substring(1);

            // On success the banner is shown and kept in bitmapecomm, so that bitmap is available
            // to saveImageUrlforEcomm. onBitmapFailed does nothing, so the error drawable it
            // receives is never shown and the view keeps the placeholder set in onPrepareLoad.
            targetEcomm = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    imgecomm.setImageBitmap(bitmap);
                    bitmapecomm=bitmap;
                }
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    imgecomm.setImageDrawable(placeHolderDrawable);

                }
            };
            // Logo counterpart: fills imgeinvoicelogo and bitmaplogo, and also leaves the
            // placeholder in place on failure.
            targetLogo = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    imgeinvoicelogo.setImageBitmap(bitmap);
                    bitmaplogo=bitmap;
                }
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    imgeinvoicelogo.setImageDrawable(placeHolderDrawable);

                }
            };
            // Both loads run asynchronously and independently; wosul_default is the drawable
            // handed to onPrepareLoad while a load is pending.
            Picasso.get().load(urlEcommerce).placeholder(R.drawable.wosul_default).error(R.drawable.wosul_default).into(targetEcomm);
            Picasso.get().load(urlLogo).placeholder(R.drawable.wosul_default).error(R.drawable.wosul_default).into(targetLogo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for the camera permission under request code 1, the logo's code in
     * onRequestPermissionsResult. When the permission is already granted, the picker opens at
     * once. The check runs even if the user will pick from the gallery.
     */
    private void checkpermissionLogo() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            // Permission already granted: show the image source picker
            selectImageLogo();
        }
    }
    /**
     * Banner counterpart of checkpermissionLogo, using permission request code 2.
     */
    private void checkpermissionBanner() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    2);
        } else {
            // Permission already granted: show the image source picker
            selectImageBanner();
        }
    }
    /**
     * These codes 1 and 2 are permission codes (logo, banner), separate from the activity request
     * codes 1 to 4 in onActivityResult. A denial, or an empty grant array when the request is
     * interrupted, opens nothing, so the tap has no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                selectImageLogo();
            }
        }else if(requestCode == 2){
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                selectImageBanner();
            }
        }
    }
    /**
     * Logo taps go through the camera permission check before the picker can open.
     */
    private void addProductImageLogo() {
        checkpermissionLogo();
    }
    private void addProductImageBanner() {
        checkpermissionBanner();
    }

    /**
     * Offers camera (activity request code 1) or gallery (code 2) for the logo. Items are matched
     * by their text, so a label changed in the array must be changed in its comparison too.
     */
    private void selectImageLogo() {

        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // With no EXTRA_OUTPUT supplied, the camera app returns only a small thumbnail
                    // bitmap in the "data" extra, which onActivityResult reads.
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 1);

                } else if (options[item].equals("Choose from Gallery")) {
                    // ACTION_PICK on the external images collection returns a content URI in the
                    // result's data, which onActivityResult opens through the ContentResolver.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto , 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Banner counterpart of selectImageLogo, using activity request codes 3 (camera) and 4
     * (gallery).
     */
    private void selectImageBanner() {

        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 3);

                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto , 4);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Codes 1 and 3 read the camera thumbnail; codes 2 and 4 decode the picked image through a
     * file descriptor. Each path resizes the image to 450x200, draws it into tempImage, stores it
     * in bitmaplogo or bitmapecomm and starts that image's upload. Any result other than
     * RESULT_OK, such as a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The small thumbnail from the "data" extra is stretched to 450x200 by
                // getResizedBitmap before it is shown and uploaded.
                bitmap = (Bitmap) data.getExtras().get("data");
                bitmap=getResizedBitmap(bitmap,100);
                tempImage.setImageBitmap(bitmap);
                bitmaplogo=bitmap;
                saveImageUrlforLogo();
            } else if (requestCode == 2) {
                Uri selectedImage = data.getData();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    // Mode "r" opens the image read-only, and the descriptor is closed right after
                    // decoding. BitmapFactory returns null for data it cannot decode; then nothing
                    // is shown or uploaded.
                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(selectedImage, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                    if (decoded != null) {
                        bitmap=getResizedBitmap(decoded,100);
                        tempImage.setImageBitmap(bitmap);
                        bitmaplogo=bitmap;
                        saveImageUrlforLogo();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (requestCode == 3) {
                // For a camera result the bitmap comes from the extras; imagecomm only records
                // whatever URI the result carried, which may be null.
                imagecomm = data.getData();
                bitmap = (Bitmap) data.getExtras().get("data");
                bitmap=getResizedBitmap(bitmap,100);
                bitmapecomm=bitmap;
                tempImage.setImageBitmap(bitmap);
                saveImageUrlforEcomm();
            } else if (requestCode == 4) {
                imagecomm = data.getData();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(imagecomm, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                    if (decoded != null) {
                        bitmap=getResizedBitmap(decoded,100);
                        bitmapecomm=bitmap;
                        tempImage.setImageBitmap(bitmap);
                        saveImageUrlforEcomm();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Goes through getResizedBitmap, so the image is always 450x200 before it is JPEG-compressed
     * at quality 40. Base64.DEFAULT inserts line breaks into long output.
     */
    public String BitMapToString(Bitmap bitmap) {
        Bitmap bitmaps=getResizedBitmap(bitmap,60);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmaps.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 in memory, then writes all the bytes to the
     * file, replacing its contents. Try-with-resources closes the stream even if the write throws.
     * A null bitmap throws before the file is opened, and the caller's catch logs it.
     */
    public void convertbitmapToFile(File file, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] bitmapdata = bos.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bitmapdata);
            fos.flush();
        }
    }

    // Always scales to 450x200; the aspect ratio and maxSize do not change the result
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // Example: a 1000x1000 gallery photo becomes 450x200, keeping 0.45 of its width and 0.2 of
        // its height. The true flag turns on bilinear filtering for smoother scaling.
        return Bitmap.createScaledBitmap(image, 450, 200, true);
    }
}
