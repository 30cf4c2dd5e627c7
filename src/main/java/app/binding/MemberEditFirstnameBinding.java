/*
 * Wraps the first-name form layout, a ScrollView root holding one TextInputLayoutResetError.
 * Control runs from inflate to bind to the constructor. bind either returns a binding whose two
 * fields are non-null or throws, so callers need no null checks on its fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.TextInputLayoutResetError;

public final class MemberEditFirstnameBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextInputLayoutResetError firstnameInput;

  public MemberEditFirstnameBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayoutResetError firstnameInput) {
    this.rootView = rootView;
    this.firstnameInput = firstnameInput;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberEditFirstnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_member_edit_firstname, parent, false);
    // Nothing is added to parent when attachToParent is false; the caller then decides where the
    // returned root goes.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberEditFirstnameBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.member_edit_firstname;
      TextInputLayoutResetError firstnameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstnameInput == null) {
        break missingId;
      }

      // Reaching this line means the input was found; the cast then requires the layout root to be
      // a ScrollView, or ClassCastException is thrown.
      return new MemberEditFirstnameBinding((ScrollView) rootView, firstnameInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
