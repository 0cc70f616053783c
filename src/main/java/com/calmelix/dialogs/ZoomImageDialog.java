/*
 * Shows one image from a URL full screen in a PhotoView, so the user can zoom and pan it, with a
 * close icon. The URL is kept from the constructor and handed to Picasso in onCreate.
 */
package com.calmelix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calmelix.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class ZoomImageDialog extends Dialog implements View.OnClickListener
{
    /**
     * The constructor takes an Activity rather than a plain Context, unlike the other dialogs.
     */
    Activity activity;
    String imageUrl;
    ImageView imgClose;
    PhotoView photoView;

    public ZoomImageDialog(Activity activity, String imageUrl)
    {
        super(activity);
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zoom_image);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        setCanceledOnTouchOutside(true);

        imgClose = findViewById(R.id.imgClose);
        photoView = findViewById(R.id.photoView);

        // The same bundled drawable serves as the placeholder while loading and as the fallback if
        // loading fails, so a failed load still shows that image.
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.squre_calmelix_text)
                .error(R.drawable.squre_calmelix_text)
                .into(photoView);

        // Tapping outside also closes the dialog, as set above.
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.imgClose:
                dismiss();
                break;
        }
    }
}
