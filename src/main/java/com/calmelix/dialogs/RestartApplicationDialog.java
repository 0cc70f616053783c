/*
 * Stores a new app language and rebuilds the app in it: the constructor keeps the target code,
 * onCreate builds a borderless full-width dialog, and OK saves the code, resets the cached server
 * lists and relaunches SplashActivity in a fresh task.
 */
package com.calmelix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.SplashActivity;
import com.calmelix.db.AppSettings;
import com.calmelix.db.PrefKeys;
import com.calmelix.utils.Helper;

/**
 * Asks before switching the app to the given language. OK stores the language and restarts the
 * app from the splash screen; Cancel closes the dialog.
 */
public class RestartApplicationDialog extends Dialog implements View.OnClickListener {
    Activity activity;
    String languageCode;
    TextView txtCancel, txtOk;

    public RestartApplicationDialog(Activity activity, String languageCode) {
        super(activity);
        this.activity = activity;
        this.languageCode = languageCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_restart_app);
        // Clears the window's default background so only the layout's own drawing shows.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        txtCancel = findViewById(R.id.txtCancel);
        txtOk = findViewById(R.id.txtOk);
        txtCancel.setOnClickListener(this);
        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                dismiss();
                break;
            case R.id.txtOk:
                // Saved before the restart because HomeActivity.onCreate sets its locale from
                // AppSettings each time it starts.
                AppSettings.getInstance(activity).save(PrefKeys.language, languageCode);
                Helper.setLocale(activity, languageCode);
                // Country and currency names come from the server in the current language; the
                // lists are fetched again when they are null.
                AppController.getInstance().setCountries(null);
                AppController.getInstance().setCurrencies(null);
                Intent intent = new Intent(activity, SplashActivity.class);
                // CLEAR_TASK with NEW_TASK drops every activity in the task, so HomeActivity and
                // its fragments are rebuilt under the new locale.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                dismiss();
                // Dismissed first, so the dialog window is gone before its activity finishes.
                activity.finish();
                break;
        }
    }
}
