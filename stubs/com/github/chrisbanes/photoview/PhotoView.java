/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (the PhotoView library, not served by any
 * registry here): a plain ImageView without pinch zoom, with the constructors layout inflation
 * needs. ZoomImageDialog only finds it and loads an image into it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
