/*
 * A simple message box with an optional title and an OK label that closes it. The two constructors
 * differ only in the title. The text is applied in onCreate, which shows the title view only when
 * the title has visible characters.
 */
package com.calmelix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calmelix.R;

public class CommonDialog_Ok extends Dialog implements View.OnClickListener
{
    Context activity;
    /**
     * Empty by default, which hides the title view.
     */
    String title = "";
    String message;

    TextView txtTitle, txtMessage, txtOk;

    public CommonDialog_Ok(Context activity, String message) {
        super(activity);
        this.activity = activity;
        this.title = "";
        this.message = message;
    }

    public CommonDialog_Ok(Context activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_ok);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Full width, with the height following the length of the message.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(true);

        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtOk = findViewById(R.id.txtOk);

        // Whitespace-only titles count as missing: "  " trims to length 0, so the view is set to
        // GONE and takes no space.
        if(title != null && title.trim().length() > 0)
        {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }
        else
        {
            txtTitle.setVisibility(View.GONE);
        }
        
        // The message is set as given, without the emptiness check used for the title.
        txtMessage.setText(message);

        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the OK label is registered, so a tap on it is what closes the dialog here.
        switch(view.getId())
        {
            case R.id.txtOk:
                dismiss();
                break;
        }
    }
}
