/*
 * Holds a typed reference to the message text inside a FrameLayout root. bind resolves it from an
 * already inflated view, and getRoot returns that same root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class MessageBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView message;

  public MessageBinding(@NonNull FrameLayout rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Only the message child is checked for presence; the root's type is enforced by this cast
      // alone, which throws ClassCastException for a root that is not a FrameLayout.
      return new MessageBinding((FrameLayout) rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
