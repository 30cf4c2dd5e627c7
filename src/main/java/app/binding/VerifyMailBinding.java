/*
 * Binds the mail-verification screen, a scroll view root with an explanation text, a button to
 * open the client and a confirmation button. Inflate builds the tree and bind checks the three
 * children in order, throwing, with the missing id, on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class VerifyMailBinding {
  public final ScrollView rootView;

  public final Button openClientButton;

  public final TextView verifyText;

  public final Button understoodButton;

  public VerifyMailBinding(ScrollView rootView, Button openClientButton,
      TextView verifyText, Button understoodButton) {
    this.rootView = rootView;
    this.openClientButton = openClientButton;
    this.verifyText = verifyText;
    this.understoodButton = understoodButton;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflation is detached; attaching through addView afterwards needs a non-null parent whenever
   * attachToParent is true.
   */
  public static VerifyMailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verify_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VerifyMailBinding bind(View rootView) {
    int id;
    // The order is open client, text, understood, and id keeps the current lookup, so a missing
    // text view alone produces a message naming authent_verify_text.
    missingId: {
      id = R.id.authent_verify_open_client;
      Button openClientButton = ViewBindings.findChildViewById(rootView, id);
      if (openClientButton == null) {
        break missingId;
      }

      id = R.id.authent_verify_text;
      TextView verifyText = ViewBindings.findChildViewById(rootView, id);
      if (verifyText == null) {
        break missingId;
      }

      id = R.id.authent_verify_understood;
      Button understoodButton = ViewBindings.findChildViewById(rootView, id);
      if (understoodButton == null) {
        break missingId;
      }

      return new VerifyMailBinding((ScrollView) rootView, openClientButton, verifyText,
          understoodButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
