/*
 * Checks a list of ValidationObject rules against the trimmed text of their fields, one rule at a
 * time, through one shared instance, and reports the first failure in an OK dialog.
 */
package com.calmelix.utils;

import android.content.Context;
import android.util.Patterns;

import com.calmelix.dialogs.CommonDialog_Ok;

import java.util.ArrayList;

/**
 * Runs ValidationObject rules in list order. The first rule that fails shows its message in an OK
 * dialog and stops the check.
 */
public class ViewsValidation {
    private static ViewsValidation viewsValidation;

    public static ViewsValidation getInstance() {
        if (viewsValidation == null) {
            viewsValidation = new ViewsValidation();
        }
        return viewsValidation;
    }

    /**
     * An empty list returns true and shows no dialog.
     */
    public boolean validate(Context context, ArrayList<ValidationObject> validationObjects) {
        for (ValidationObject validationObject : validationObjects) {
            if (!isValid(validationObject)) {
                new CommonDialog_Ok(context, context.getString(validationObject.errorMessage)).show();
                return false;
            }
        }
        return true;
    }

    private boolean isValid(ValidationObject validationObject) {
        String text = validationObject.view.getText().toString().trim();
        switch (validationObject.type) {
            case ValidationObject.TYPE_LENGTH:
                // The text is trimmed first, so with minLength 1 a field holding only spaces
                // fails.
                return !validationObject.required || text.length() >= validationObject.minLength;
            case ValidationObject.TYPE_EMAIL:
                return !validationObject.isEmail || Patterns.EMAIL_ADDRESS.matcher(text).matches();
            case ValidationObject.TYPE_MATCH:
                // Both sides are trimmed, so trailing spaces on either field do not break a match.
                String otherText = validationObject.otherView.getText().toString().trim();
                return !validationObject.mustMatch || text.equals(otherText);
        }
        // A type outside the three constants passes.
        return true;
    }
}
