/*
 * Gives typed access to the single alias input of a ScrollView-rooted form layout. inflate creates
 * the layout and passes its root to bind, which finds the input and wraps both in the holder.
 * Callers can also call bind directly on a root inflated elsewhere, and getRoot returns that root.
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

public final class MemberEditAliasBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextInputLayoutResetError aliasInput;

  public MemberEditAliasBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayoutResetError aliasInput) {
    this.rootView = rootView;
    this.aliasInput = aliasInput;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberEditAliasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply the root's layout parameters, while the attaching
    // itself is done by hand below.
    View root = inflater.inflate(R.layout.fragment_member_edit_alias, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly and
    // a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberEditAliasBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.member_edit_alias;
      TextInputLayoutResetError aliasInput = ViewBindings.findChildViewById(rootView, id);
      if (aliasInput == null) {
        break missingId;
      }

      return new MemberEditAliasBinding((ScrollView) rootView, aliasInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
