/*
 * Maps the fragment_change_password layout onto typed fields. inflate builds the tree and hands it
 * to bind, which resolves the button and three TextInputEditText views by id before constructing
 * the holder. Either every field is set or no instance is returned, since a failed lookup throws a
 * NullPointerException naming the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class ChangePasswordBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnChangePasswordOk;

  @NonNull
  public final TextInputEditText etNewPassword1;

  @NonNull
  public final TextInputEditText etNewPassword2;

  /**
   * Declared after the two new-password fields and holds the view with id et_old_password; bind
   * looks it up last.
   */
  @NonNull
  public final TextInputEditText etOldPassword;

  public ChangePasswordBinding(@NonNull ScrollView rootView,
      @NonNull Button btnChangePasswordOk, @NonNull TextInputEditText etNewPassword1,
      @NonNull TextInputEditText etNewPassword2, @NonNull TextInputEditText etOldPassword) {
    this.rootView = rootView;
    this.btnChangePasswordOk = btnChangePasswordOk;
    this.etNewPassword1 = etNewPassword1;
    this.etNewPassword2 = etNewPassword2;
    this.etOldPassword = etOldPassword;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params for that parent; the addView
    // below attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Order is btn_change_password_ok, et_new_password_1, et_new_password_2, et_old_password, so
    // with et_new_password_2 and et_old_password both absent the error names et_new_password_2.
    missingId: {
      id = R.id.btn_change_password_ok;
      Button btnChangePasswordOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnChangePasswordOk == null) {
        break missingId;
      }

      id = R.id.et_new_password_1;
      TextInputEditText etNewPassword1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword1 == null) {
        break missingId;
      }

      id = R.id.et_new_password_2;
      TextInputEditText etNewPassword2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword2 == null) {
        break missingId;
      }

      id = R.id.et_old_password;
      TextInputEditText etOldPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the ScrollView cast throws ClassCastException
      // for any other root type.
      return new ChangePasswordBinding((ScrollView) rootView, btnChangePasswordOk, etNewPassword1,
          etNewPassword2, etOldPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
