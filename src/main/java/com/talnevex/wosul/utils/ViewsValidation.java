package com.talnevex.wosul.utils;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Runs a list of ValidationObject checks in order. The first failing check puts its message on
 * its field with EditText.setError and moves the focus there; later checks are not run. Fields
 * that pass before it have any earlier error cleared.
 */
public class ViewsValidation {

    private static ViewsValidation viewsValidation = null;

    public static ViewsValidation getInstance() {
        if (null == viewsValidation) {
            viewsValidation = new ViewsValidation();
        }
        return viewsValidation;
    }

    private ViewsValidation() {
    }

    /**
     * Returns true when every check passes, false at the first one that fails.
     */
    public boolean validate(Activity activity, ArrayList<ValidationObject> validationObjects) {
        for (ValidationObject validationObject : validationObjects) {
            EditText errorView;
            boolean valid;
            if (validationObject.isCompare()) {
                // Trimmed, as the screens trim the texts they send.
                String first = validationObject.getView().getText().toString().trim();
                String second = validationObject.getSecondView().getText().toString().trim();
                valid = first.equals(second) == validationObject.isMustMatch();
                errorView = validationObject.getSecondView();
            } else {
                int length = validationObject.getView().getText().toString().trim().length();
                if (length == 0) {
                    valid = !validationObject.isRequired();
                } else {
                    valid = length >= validationObject.getMinLength();
                }
                errorView = validationObject.getView();
            }

            if (!valid) {
                errorView.setError(activity.getString(validationObject.getErrorMsg()));
                errorView.requestFocus();
                return false;
            }
            errorView.setError(null);
        }
        return true;
    }
}
