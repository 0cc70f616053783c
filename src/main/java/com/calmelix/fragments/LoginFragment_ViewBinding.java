/*
 * Wires the views of a login screen to fields and click handlers of a LoginFragment, and undoes
 * that wiring on demand. The constructor looks up each view by id in the given root view and fills
 * four fragment fields. It also sends clicks on four views to the fragment's single onViewClicked
 * method, keeping its own references to those clicked views. unbind is meant to run once after
 * construction; it clears the fragment's fields and removes the listeners.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which also marks the bindings as cleared.
   */
  private LoginFragment target;

  private View imgLanguageView;

  private View txtForgotPasswordView;

  private View txtSignupView;

  private View btnLoginView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    // The description string is used in the error raised when the id is absent from source, so a
    // missing view fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.imgLanguage, "field 'imgLanguage' and method 'onViewClicked'");
    target.imgLanguage = Utils.castView(view, R.id.imgLanguage, "field 'imgLanguage'", ImageView.class);
    imgLanguageView = view;
    // The debouncing listener ignores clicks arriving in quick succession, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtPassword, "field 'edtTxtPassword'", EditText.class);
    // This view is kept only so its listener can be removed later; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.txtForgotPassword, "method 'onViewClicked'");
    txtForgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignup, "method 'onViewClicked'");
    txtSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.imgLanguage = null;
    target.edtTxtEmail = null;
    target.edtTxtPassword = null;

    // Removing listeners lets go of the anonymous classes, each of which holds the fragment.
    imgLanguageView.setOnClickListener(null);
    imgLanguageView = null;
    txtForgotPasswordView.setOnClickListener(null);
    txtForgotPasswordView = null;
    txtSignupView.setOnClickListener(null);
    txtSignupView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
