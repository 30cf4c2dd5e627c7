/*
 * Binds the account-disabling screen, a scroll view root with a delete button and a disable
 * button. Inflate builds the tree and hands it to bind, which requires both buttons and throws,
 * naming the missing id, otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class DisableAccountBinding {
  public final ScrollView rootView;

  public final Button deleteAccountButton;

  public final Button disableAccountButton;

  public DisableAccountBinding(ScrollView rootView,
      Button deleteAccountButton, Button disableAccountButton) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.disableAccountButton = disableAccountButton;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument overload exists here, so callers must always supply a parent,
   * possibly null, and an attach flag.
   */
  public static DisableAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_disable_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DisableAccountBinding bind(View rootView) {
    int id;
    // The delete button is checked first, so if both buttons are missing the exception names
    // btn_delete_account.
    missingId: {
      id = R.id.btn_delete_account;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.btn_disable_account;
      Button disableAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (disableAccountButton == null) {
        break missingId;
      }

      return new DisableAccountBinding((ScrollView) rootView, deleteAccountButton,
          disableAccountButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
