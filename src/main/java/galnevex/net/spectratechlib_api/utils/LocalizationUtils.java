/*
 * Switches the app's locale and converts numbers, currency amounts and dates between ASCII digits
 * and the Arabic locale's digits, mostly only when SharedPreference.getLanguage() is ARABIC.
 * Currency and numeric EditTexts get a TextWatcher whose own changed field holds the last
 * formatted text; each edit is rebuilt from that value and written back reformatted, so digits
 * shift in from the right. Amounts are handled as whole minor units: the dot is stripped, the
 * digits parsed with Long.parseLong, padded to at least three digits with %03d, and the dot put
 * back before the last two.
 */
package galnevex.net.spectratechlib_api.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.Locale;

public class LocalizationUtils {
    private Context context;
    public static String ARABIC="ar";
    public static String ENGLISH="en";
    public LocalizationUtils(Context con)
    {
        context=con;
    }
    /**
     * Sets the JVM default locale, which later String.format calls without a locale use, and the
     * context's resource configuration; the new Configuration carries only the locale.
     */
    public void changeLanguage(final String langCode)
    {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;


        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Puts a dot before the last two chars, so "125" gives "1.25"; input needs at least two chars,
     * which the %03d padding of every caller provides.
     */
    private String insertDot(String input)
    {
        return input.substring(0, input.length() - 2) + "." + input.substring(input.length() - 2, input.length());
    }
    private void changeToArabicCurrencyEditText(final EditText curEditText) {
        curEditText.setCursorVisible(false);

        // Returning false from onCreateActionMode keeps the selection action mode from starting,
        // so no copy or paste menu appears for the amount.
        curEditText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        });

        curEditText.setText("٠.٠٠");
        curEditText.addTextChangedListener(new TextWatcher() {
            String changed="٠.٠٠";
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, so typed digits land where onTextChanged expects
                // them.
                curEditText.setSelection(curEditText.getText().length());

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("char", count + "--" + s);
                // setText below fires onTextChanged again with text equal to changed; this check
                // ends that second pass instead of looping.
                if(!changed.equals(s.toString().trim())){

                    String input;
                    // Longer text means chars were typed, and the chars inserted at start are
                    // appended to the last value; shorter or equal text counts as one backspace
                    // and drops changed's last char, so "٠.٠٥" becomes "٠.٠", then "٠.٠٠".
                    if(s.toString().trim().length() > changed.length()) {
                        input=changed + s.toString().trim().substring(start, start + count);
                    }else{
                        input=changed.substring(0, changed.length() - 1);
                    }
                    Log.e("check", count + "--" + input);
                    Log.e("character seq", input);

                    changed = arabicTextChanger(input);
                    curEditText.setText(changed);
                    curEditText.setSelection(curEditText.getText().length());
                }

            }
        });
    }


    /**
     * Integer variant of the Arabic currency watcher: no dot, starts empty, cursor visible,
     * selection menu left as it is.
     */
    private void changeToArabicNumbericEditText(final EditText curEditText) {
        curEditText.setCursorVisible(true);


        curEditText.addTextChangedListener(new TextWatcher() {
            String changed="";
            public void afterTextChanged(Editable s) {
                curEditText.setSelection(curEditText.getText().length());

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("char", count + "--" + s);
                if(!changed.equals(s.toString().trim())){

                    String input;
                    if(s.toString().trim().length() > changed.length()) {
                        input=changed + s.toString().trim().substring(start, start + count);
                    }else{
                        // Deleting the only digit leaves input empty, which arabicNumericChanger
                        // turns into an empty field.
                        input=changed.substring(0, changed.length() - 1);
                    }
                    Log.e("check", count + "--" + input);
                    Log.e("character seq", input);

                    changed = arabicNumericChanger(input);
                    curEditText.setText(changed);
                    curEditText.setSelection(curEditText.getText().length());
                }

            }
        });
    }

    private String arabicNumericChanger(CharSequence input){
        if (input != null&&!String.valueOf(input).equals("")) {
            long parsed = Long.parseLong(String.valueOf(input).replace(".", ""));

            return String.format(new Locale("ar"), "%d", parsed);
        } else {
            return "";
        }
    }
    private String arabicTextChanger(CharSequence input){
        if (input != null&&!String.valueOf(input).equals("")) {
            // Long.parseLong reads digits through Character.digit, so Arabic-Indic digits parse
            // like ASCII ones; 5 pads to 005 and becomes 0.05, written with the Arabic locale's
            // digits.
            long parsed = Long.parseLong(String.valueOf(input).replace(".", ""));

            return insertDot(String.format(new Locale("ar"), "%03d", parsed));
        } else {
            return "";
        }

    }
    private void changeToCurrencyEditText(final EditText curEditText) {
        curEditText.setCursorVisible(false);

        curEditText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        });

        curEditText.setText("0.00");
        curEditText.addTextChangedListener(new TextWatcher() {
            String changed="0.00";
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("char", count + "--" + s);
                if(!changed.equals(s.toString().trim())){

                    // Text set to exactly "0.00" only resyncs changed, without reformatting or
                    // calling setText.
                    if(s.toString().trim().equals("0.00")){
                        changed= "0.00";
                    }else{

                        String input;
                        // E.g. changed "0.00" plus a typed 5 gives "0.005", which parses to 5 and
                        // shows "0.05"; a 7 then gives "0.057" and "0.57", and a backspace gives
                        // "0.5" and "0.05".
                        if(s.toString().trim().length() > changed.length()) {
                            input=changed + s.toString().trim().substring(start, start + count);
                        }else{
                            input=changed.substring(0, changed.length() - 1);
                        }
                        Log.e("check", count + "--" + input);
                        Log.e("character seq", input);

                        changed = textChanger(input);
                        curEditText.setText(changed);
                        // The cursor is moved here because this watcher's afterTextChanged is
                        // empty.
                        curEditText.setSelection(curEditText.getText().length());
                    }

                }

            }
        });
    }




    private String textChanger(CharSequence input){
        if (input != null&&!String.valueOf(input).equals("")) {
            long parsed = Long.parseLong(String.valueOf(input).replace(".", ""));

            return insertDot(String.format(Locale.ENGLISH, "%03d", parsed));
        } else {
            return "";
        }

    }
    /**
     * langCode must be non-null; codes other than ARABIC and ENGLISH leave the EditText unchanged.
     */
    public void changeToCurrencyEditText(String langCode, EditText editText)
    {
        if(langCode.equals(ARABIC))
        {
            changeToArabicCurrencyEditText(editText);
        }
        else if(langCode.equals(ENGLISH))
        {
            changeToCurrencyEditText(editText);
        }

    }

    /**
     * Only ARABIC installs a watcher; any other code leaves a plain EditText.
     */
    public void changeToEditText(String langCode,EditText editText)
    {
        if(langCode.equals(ARABIC))
        {
            changeToArabicNumbericEditText(editText);
        }

    }

    /**
     * Expects exactly two digits after the dot, since every dot is removed before parsing: "١٢.٥٠"
     * parses to 1250 and becomes "12.50". Other languages get the amount back untouched.
     */
    public String convertArabicCurrencyToEnglish(String amount)
    {
        if(SharedPreference.getLanguage().equals(ARABIC)) {

            long parsed = Long.parseLong(amount.replace(".", ""));
            amount = insertDot(String.format(Locale.ENGLISH, "%03d", parsed));
            Log.e("Amount to english",amount);

        }

        return amount;
    }

    public String convertEnglishCurrencyToArabic(String amount)
    {
        if(SharedPreference.getLanguage().equals(ARABIC)) {

            long parsed = Long.parseLong(amount.replace(".", ""));
            amount = insertDot(String.format(new Locale("ar") , "%03d", parsed));
            Log.e("Amount to arabic",amount);

        }

        return amount;
    }

    /**
     * Same conversion as convertEnglishCurrencyToArabic, applied whatever the saved language is.
     */
    public String convertEnglishCurrencyToArabicForHTMLReceipt(String amount)
    {


            long parsed = Long.parseLong(amount.replace(".", ""));
            amount = insertDot(String.format(new Locale("ar") , "%03d", parsed));
            Log.e("Amount to arabic",amount);


        return amount;
    }
    /**
     * Returns the trimmed string in every case; only under ARABIC is it parsed, so there it must
     * be a whole number that fits in a long.
     */
    public String convertEnglishToArabic(String s)
    {
        String temp=s.trim();
        if(SharedPreference.getLanguage().equals(ARABIC)) {
            long parsed = Long.parseLong(s.trim());
            temp=String.format(new Locale("ar") , "%d", parsed);
            Log.e("Amount to arabic",temp);

        }
        return temp;

    }

    /**
     * Pads to two digits, so "7" becomes "07" in Arabic digits; the input is not trimmed before
     * parsing.
     */
    public String convertEnglishDateObjectsToArabic(String s)
    {
        String temp=s;
        if(SharedPreference.getLanguage().equals(ARABIC)) {
            long parsed = Long.parseLong(s);
            temp=String.format(new Locale("ar") , "%02d", parsed);
            Log.e("date to arabic",temp);

        }
        return temp;

    }

    /**
     * month is 0-based, as a date picker gives it, hence month+1: day 5 and month 0 give "05/01/"
     * then the four-digit year, in the default locale's digits.
     */
    public String convertDatePickerDate(int day,int month,int year)
    {
        String dateString=String.format("%02d", day)+"/"+String.format("%02d", (month+1))+"/"+String.format("%04d", year);
        return dateString;
    }

    /**
     * Expects a Y-M-D date part and an h:m:s time part separated by whitespace; the result puts
     * the time first and the date as D-M-Y, each field padded to at least two digits and
     * converted. With fewer parts the indexing throws ArrayIndexOutOfBoundsException.
     */
    public String convertEnglishDateTimeToArabic(String s)
    {
        s = s.trim();
        Log.e("english date",s);
        if(SharedPreference.getLanguage().equals(ARABIC)) {
            String start[] = s.split("\\s+");
            String time = start[1].trim();
            String timeSplit[] = time.split(":");
            time = convertEnglishDateObjectsToArabic(timeSplit[0]) + ":" + convertEnglishDateObjectsToArabic(timeSplit[1]) + ":" + convertEnglishDateObjectsToArabic(timeSplit[2]);
            String date = start[0];
            date = date.trim();
            String dateSplit[] = date.split("-");
            date = convertEnglishDateObjectsToArabic(dateSplit[2]) + "-" + convertEnglishDateObjectsToArabic(dateSplit[1]) + "-" + convertEnglishDateObjectsToArabic(dateSplit[0]);
            s = time + " " + date;
            Log.e("Converted Date",s);
        }
        return s;
    }


    public String convertArabicTextToEnglish(String value) {
        // Each char maps to exactly one char, so the output has the input's length.
        char[] arrayValue = new char[value.length()];
        if (SharedPreference.getLanguage().equals(ARABIC)) {
            // Map Arabic-Indic and Extended Arabic-Indic digits to ASCII digits
            for (int i = 0; i < value.length(); i++) {
                if(value.charAt(i)>='\u0660'&&value.charAt(i)<='\u0669')
                {
                    // Shifts by code point offset: U+0663 minus U+0660 plus '0' gives '3'; the
                    // branch below does the same from U+06F0.
                    char new_char = (char) ((int) (value.charAt(i)) - (int) ('\u0660') + (int) ('\u0030'));
                    arrayValue[i] =new_char;
                }

                else if(value.charAt(i)>='\u06F0'&&value.charAt(i)<='\u06F9')
                {
                    char new_char = (char) ((int) (value.charAt(i)) - (int) ('\u06F0') + (int) ('\u0030'));
                    arrayValue[i] =new_char;
                }
                else{
                    arrayValue[i] =value.charAt(i);
                }
            }
            Log.e("LoginActivity", "App Version: " +new String(arrayValue));

            return new String(arrayValue);
        }
        else
        {
            return value;
        }

    }

}
