/*
 * Provides string utilities through a lazily created shared instance: whole-string letter and
 * letter-or-digit checks, and grouping an amount string with commas. parseAmountWithSeparator
 * strips the sign and fraction, groups the integer digits through addPaddingStartingFromTail, then
 * joins the pieces back. Both padding methods share addPaddingKernel and differ only in where
 * counting starts.
 */
package com.ralrero.lib;

/**
 * StringHelper
 */

public class StringHelper
{
    private static final String m_className = "StringHelper";

    private static StringHelper m_inst = null;

    /**
     * @brief 	getInstance
     * @param	forceNew	discard the existing instance first
     * @return 	StringHelper
     */
    public static StringHelper getInstance(boolean forceNew)
    {
        // Dropping the instance makes the following getInstance build a new one.
        if ( forceNew )
            m_inst = null;

        return StringHelper.getInstance();
    }

    public static StringHelper getInstance()
    {
        if ( m_inst == null )
        {
            m_inst = new StringHelper();
        }

        return m_inst;
    }

    private StringHelper() { init(); }

    public boolean isAlphabet(String inputStr)
    {
        // matches needs the whole string to fit, so an empty string gives false.
        return inputStr.matches("[a-zA-Z]+");
    }

    public boolean isAlphabetOrNumber(String inputStr)
    {
        return inputStr.matches("[a-zA-Z0-9]+");
    }

    public String parseAmountWithSeparator(String amountStr)
    {
        String displayStr = amountStr;

        if ( displayStr != null ) {
            if ( !displayStr.equals("") ) {
                String targeStr = "";
                StringHelper stringHelper = StringHelper.getInstance();
                // For "-1234567.89" the integer part "1234567" becomes "1,234,567", giving
                // "-1,234,567.89"; any text after a second dot is dropped.
                String[] splitArr = displayStr.split("\\.");
                if ( splitArr.length > 0 ) {
                    String intPart = splitArr[0];
                    if ( intPart.startsWith("-") ) {
                        targeStr = "-";
                        intPart = intPart.substring(1);
                    }
                    targeStr = targeStr + stringHelper.addPaddingStartingFromTail(",", intPart, 3, false);
                }
                if ( splitArr.length > 1 ) {
                    targeStr = targeStr + "." + splitArr[1];
                }
                displayStr = targeStr;
            }

        }

        return displayStr;
    }

    public String addPaddingStartingFromHead(final String padding, String targetString, int interval) {
        // Starting at length modulo interval makes groups count from the front: "1234567" with
        // interval 3 becomes "123,456,7".
        return addPaddingKernel(padding, targetString, interval, targetString.length() % interval, true);
    }

    public String addPaddingStartingFromTail(String padding, String targetString, int interval, boolean addTailPadding) {
        return addPaddingKernel(padding, targetString, interval, 0, addTailPadding);
    }

    private String addPaddingKernel(final String padding, String targetString, int interval, int startNum, boolean addTailPadding) {
        if(targetString == null || interval <= 0) {
            throw new IllegalArgumentException("StringHelper, IllegalArgumentException");
        }

        // Sanity check
        if(targetString.length() <= interval) {
            // Strings no longer than one interval come back unchanged, e.g. "123" with interval 3.
            return targetString;
        }

        StringBuilder sb = new StringBuilder(targetString);
        // Walking from the right keeps earlier positions valid, since an insert shifts only later
        // characters: "1234567" from the tail skips position 7 when addTailPadding is false, then
        // inserts at 4 and 1 to give "1,234,567".
        for (int position = sb.length() - startNum; position > 0; position -= interval) {
            if(addTailPadding || (position != sb.length())) {
                sb.insert(position, padding); // position 0 is tricky so ignore
            }
        }

        return sb.toString();
    }

    private void init()
    {
    }
}
