/*
 * Binds the authentication screen: `inflate` builds `fragment_authent`, and `bind` resolves six
 * child views (the login and reset buttons, the email and password fields, and two sign-in
 * buttons) under a `FrameLayout` root. A missing view ends `bind` with a `NullPointerException`
 * naming its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pellafen.app.R;

public final class AuthentBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final TextInputEditText passwordField;

  @NonNull
  public final Button appleSignInButton;

  @NonNull
  public final Button googleSignInButton;

  public AuthentBinding(@NonNull FrameLayout rootView, @NonNull Button loginButton,
      @NonNull Button resetPasswordButton, @NonNull EditText emailField,
      @NonNull TextInputEditText passwordField, @NonNull Button appleSignInButton,
      @NonNull Button googleSignInButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.resetPasswordButton = resetPasswordButton;
    this.emailField = emailField;
    this.passwordField = passwordField;
    this.appleSignInButton = appleSignInButton;
    this.googleSignInButton = googleSignInButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below by hand and needs a
    // non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.fragment_authent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. For example, if both `btn_login`
    // and `et_email` are absent, only `btn_login` is reported, because `id` still holds it when
    // the block is left.
    missingId: {
      id = R.id.btn_login;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btn_reset_password;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.et_password;
      // Typed as `TextInputEditText` while the email field is a plain `EditText`, so a layout that
      // swaps these classes fails with a `ClassCastException` on assignment.
      TextInputEditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.login_apple_signin;
      Button appleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (appleSignInButton == null) {
        break missingId;
      }

      id = R.id.login_google_signin;
      Button googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      // The root view must be a `FrameLayout`, or this cast throws once all six lookups have
      // passed.
      return new AuthentBinding((FrameLayout) rootView, loginButton, resetPasswordButton,
          emailField, passwordField, appleSignInButton, googleSignInButton);
    }
    // Reached only through a `break`, with `id` set to the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
