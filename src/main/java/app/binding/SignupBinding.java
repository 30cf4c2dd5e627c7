/*
 * Binds the signup screen, a frame root holding email and two password fields, a signup
 * confirmation button, a login button and two sign-in buttons. Inflate builds the tree and bind
 * resolves all seven children in a fixed order before building the holder. A missing child stops
 * binding and raises an exception that names its resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pellafen.app.R;

public final class SignupBinding {
  public final FrameLayout rootView;

  public final Button loginButton;

  public final Button signupOkButton;

  public final TextInputEditText emailEditText;

  public final TextInputEditText passwordConfirmationEditText;

  public final TextInputEditText passwordCreationEditText;

  public final Button appleSignInButton;

  public final Button googleSignInButton;

  public SignupBinding(FrameLayout rootView, Button loginButton,
      Button signupOkButton, TextInputEditText emailEditText,
      TextInputEditText passwordConfirmationEditText,
      TextInputEditText passwordCreationEditText, Button appleSignInButton,
      Button googleSignInButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.signupOkButton = signupOkButton;
    this.emailEditText = emailEditText;
    this.passwordConfirmationEditText = passwordConfirmationEditText;
    this.passwordCreationEditText = passwordCreationEditText;
    this.appleSignInButton = appleSignInButton;
    this.googleSignInButton = googleSignInButton;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached and attached afterwards; a null parent with attachToParent
   * true fails at addView.
   */
  public static SignupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignupBinding bind(View rootView) {
    int id;
    // Seven lookups run in the order of the assignments below, with id updated before each. Only
    // the first absent view is reported, so with both password fields missing the message names
    // et_password_confirmation, which is checked before et_password_creation.
    missingId: {
      id = R.id.btn_login;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btn_signup_ok;
      Button signupOkButton = ViewBindings.findChildViewById(rootView, id);
      if (signupOkButton == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.et_password_confirmation;
      TextInputEditText passwordConfirmationEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmationEditText == null) {
        break missingId;
      }

      id = R.id.et_password_creation;
      TextInputEditText passwordCreationEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordCreationEditText == null) {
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

      // The root cast throws ClassCastException if the top view is not a FrameLayout.
      return new SignupBinding((FrameLayout) rootView, loginButton, signupOkButton, emailEditText,
          passwordConfirmationEditText, passwordCreationEditText, appleSignInButton,
          googleSignInButton);
    }
    // Only a break reaches here; getResourceName renders id as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
