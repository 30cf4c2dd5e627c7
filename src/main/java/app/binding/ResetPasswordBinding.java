/*
 * Holds the button and email field of the fragment_reset_password layout, whose root is a
 * ScrollView, after bind finds both by id. inflate creates the tree and delegates to bind, and a
 * missing child ends in a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class ResetPasswordBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnResetPassword;

  /**
   * Typed as a plain EditText, so a TextInputEditText in the layout would also pass the cast,
   * since it extends EditText.
   */
  @NonNull
  public final EditText etEmail;

  public ResetPasswordBinding(@NonNull ScrollView rootView, @NonNull Button btnResetPassword,
      @NonNull EditText etEmail) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.etEmail = etEmail;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent is carried out by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // btn_reset_password is checked first, so a layout missing both children reports
    // btn_reset_password.
    missingId: {
      id = R.id.btn_reset_password;
      Button btnResetPassword = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new ResetPasswordBinding((ScrollView) rootView, btnResetPassword, etEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
