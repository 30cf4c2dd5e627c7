/*
 * Binds a list item whose layout root is a single `AppCompatCheckBox`, so there are no child views
 * to look up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.pellafen.app.R;

public final class ItemSelectThemeBinding {
  @NonNull
  public final AppCompatCheckBox rootView;

  public ItemSelectThemeBinding(@NonNull AppCompatCheckBox rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectThemeBinding bind(@NonNull View rootView) {
    // With no child lookups there is no resource ID to report, so a null root is rejected here
    // with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a `ClassCastException` if the root is not an `AppCompatCheckBox`.
    return new ItemSelectThemeBinding((AppCompatCheckBox) rootView);
  }
}
