package com.calmelix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.R;
import com.calmelix.utils.Constants;

/**
 * Lets the user take a new picture or pick one from the gallery. Both are started through the
 * activity, so the result arrives in the activity's onActivityResult with the request codes in
 * Constants.
 */
public class ChooseImageDialog extends Dialog implements View.OnClickListener {
    /**
     * Used to start the camera and gallery, so their results go to the activity and not to this
     * dialog.
     */
    Activity activity;
    ImageView imgClose;
    TextView txtCamera, txtGallery;

    public ChooseImageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_image);
        // A transparent window background lets only the layout's own background show.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Must come after setContentView. This gives full width and height sized to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        imgClose = findViewById(R.id.imgClose);
        txtCamera = findViewById(R.id.txtCamera);
        txtGallery = findViewById(R.id.txtGallery);
        imgClose.setOnClickListener(this);
        txtCamera.setOnClickListener(this);
        txtGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.txtCamera:
                // The camera writes the picture to a new MediaStore entry; its Uri is kept in
                // Constants.imageUri for decoding and preview once the result comes back.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Profile Picture");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The entry is created before the camera starts, so it exists even if the user
                // then cancels.
                Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Kept in a static field because the result arrives in the activity after this
                // dialog has been dismissed.
                Constants.imageUri = imageUri;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                activity.startActivityForResult(cameraIntent, Constants.CAMERA_REQUEST_CODE);
                dismiss();
                break;
            case R.id.txtGallery:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                activity.startActivityForResult(galleryIntent, Constants.GALLERY_REQUEST_CODE);
                dismiss();
                break;
        }
    }
}
