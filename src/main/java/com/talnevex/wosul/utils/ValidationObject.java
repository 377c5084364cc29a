package com.talnevex.wosul.utils;

import android.widget.EditText;

import androidx.annotation.StringRes;

/**
 * One check for ViewsValidation: either a single field with a minimum length, or a pair of fields
 * whose texts must match (or, with mustMatch false, must differ). errorMsg is the string shown on
 * the field when the check fails.
 */
public class ValidationObject {

    private EditText view;
    private EditText secondView;
    private int minLength;
    private boolean required;
    private boolean mustMatch;
    private boolean compare;
    @StringRes
    private int errorMsg;

    /**
     * A required field must hold at least minLength characters once trimmed, so 1 means "not
     * empty". A field that is not required may be left empty, but text typed into it must still be
     * minLength long.
     */
    public ValidationObject(EditText view, int minLength, boolean required, @StringRes int errorMsg) {
        this.view = view;
        this.minLength = minLength;
        this.required = required;
        this.errorMsg = errorMsg;
        this.compare = false;
    }

    /**
     * Compares the trimmed texts of both fields; the error is shown on the second one.
     */
    public ValidationObject(EditText first, EditText second, boolean mustMatch, @StringRes int errorMsg) {
        this.view = first;
        this.secondView = second;
        this.mustMatch = mustMatch;
        this.errorMsg = errorMsg;
        this.compare = true;
    }

    public EditText getView() {
        return view;
    }

    public EditText getSecondView() {
        return secondView;
    }

    public int getMinLength() {
        return minLength;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isMustMatch() {
        return mustMatch;
    }

    /**
     * True for the two-field form.
     */
    public boolean isCompare() {
        return compare;
    }

    public int getErrorMsg() {
        return errorMsg;
    }
}
