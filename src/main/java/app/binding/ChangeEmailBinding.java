/*
 * Exposes the button and three TextInputEditText fields of the fragment_change_email layout, which
 * has a ScrollView root, through final fields set by the constructor that bind calls. inflate
 * produces the tree and returns bind's result. bind looks the four ids up in order and throws a
 * NullPointerException naming the first missing one.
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

public final class ChangeEmailBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnChangeEmailOk;

  /**
   * etEmail1 and etEmail2 are separate views with separate ids, et_email_1 and et_email_2; the
   * binding does not compare or link their contents.
   */
  @NonNull
  public final TextInputEditText etEmail1;

  @NonNull
  public final TextInputEditText etEmail2;

  @NonNull
  public final TextInputEditText etPassword;

  public ChangeEmailBinding(@NonNull ScrollView rootView, @NonNull Button btnChangeEmailOk,
      @NonNull TextInputEditText etEmail1, @NonNull TextInputEditText etEmail2,
      @NonNull TextInputEditText etPassword) {
    this.rootView = rootView;
    this.btnChangeEmailOk = btnChangeEmailOk;
    this.etEmail1 = etEmail1;
    this.etEmail2 = etEmail2;
    this.etPassword = etPassword;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true value with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_change_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookup order is btn_change_email_ok, et_email_1, et_email_2, et_password; if both email
    // fields are absent, the message names et_email_1.
    missingId: {
      id = R.id.btn_change_email_ok;
      Button btnChangeEmailOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnChangeEmailOk == null) {
        break missingId;
      }

      id = R.id.et_email_1;
      TextInputEditText etEmail1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etEmail1 == null) {
        break missingId;
      }

      id = R.id.et_email_2;
      TextInputEditText etEmail2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etEmail2 == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      // Casting the root to ScrollView throws ClassCastException if the layout's root is another
      // type.
      return new ChangeEmailBinding((ScrollView) rootView, btnChangeEmailOk, etEmail1, etEmail2,
          etPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
