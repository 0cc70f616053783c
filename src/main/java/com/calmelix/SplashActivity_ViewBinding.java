/*
 * Connects SplashActivity's two view fields and its skip handler to views in the layout, and
 * undoes that wiring on unbind. The one-argument constructor searches the activity's whole window,
 * so it only works once the layout has been set.
 */
package com.calmelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View txtSkipView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error thrown when the view is missing or of
    // another type.
    target.imgBannerImage = Utils.findRequiredViewAsType(source, R.id.imgBannerImage, "field 'imgBannerImage'", ImageView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.txtSkip, "method 'onViewClicked'");
    txtSkipView = view;
    // The debouncing listener drops rapid repeat taps, so skip reaches onViewClicked once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding a second time throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener drops this binding's references to the views.
    target.imgBannerImage = null;
    target.videoPlayer = null;

    txtSkipView.setOnClickListener(null);
    txtSkipView = null;
  }
}
