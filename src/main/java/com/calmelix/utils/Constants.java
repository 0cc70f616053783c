package com.calmelix.utils;

import android.net.Uri;

/**
 * Values shared between the image chooser dialog and the activity that receives its results.
 */
public class Constants {
    /**
     * Uri of the last captured or picked image; the profile screen previews from it.
     */
    public static Uri imageUri;

    /**
     * The two codes must differ so the result handler can tell a camera result from a gallery
     * result.
     */
    public static final int CAMERA_REQUEST_CODE = 1001;
    public static final int GALLERY_REQUEST_CODE = 1002;
}
