package com.calmelix.utils;

import android.widget.EditText;

/**
 * One validation rule for an EditText, with the string resource shown when it fails. The
 * constructor chosen sets the kind of rule: minimum length, e-mail format, or equal to another
 * field.
 */
public class ValidationObject {
    /**
     * These codes are what ViewsValidation.isValid switches on. Any other value makes the rule
     * pass.
     */
    static final int TYPE_LENGTH = 1;
    static final int TYPE_EMAIL = 2;
    static final int TYPE_MATCH = 3;

    /**
     * Each constructor sets only the fields of its own rule. The rest keep 0, false or null.
     */
    int type;
    EditText view;
    EditText otherView;
    int minLength;
    boolean required;
    boolean isEmail;
    boolean mustMatch;
    /**
     * This is a string resource id, resolved with Context.getString when the rule fails.
     */
    int errorMessage;

    /**
     * When required, the trimmed text must be at least minLength characters long.
     */
    public ValidationObject(EditText view, int minLength, boolean required, int errorMessage) {
        this.type = TYPE_LENGTH;
        this.view = view;
        this.minLength = minLength;
        this.required = required;
        this.errorMessage = errorMessage;
    }

    /**
     * When isEmail, the trimmed text must be an e-mail address.
     */
    public ValidationObject(EditText view, boolean isEmail, int errorMessage) {
        this.type = TYPE_EMAIL;
        this.view = view;
        this.isEmail = isEmail;
        this.errorMessage = errorMessage;
    }

    /**
     * When mustMatch, the trimmed texts of both fields must be equal.
     */
    public ValidationObject(EditText view, EditText otherView, boolean mustMatch, int errorMessage) {
        this.type = TYPE_MATCH;
        this.view = view;
        this.otherView = otherView;
        this.mustMatch = mustMatch;
        this.errorMessage = errorMessage;
    }
}
