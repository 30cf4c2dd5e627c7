/*
 * Binds a layout whose root is itself a RecyclerView, so the root and the list field refer to the
 * same object and no child lookup is needed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellafen.app.R;

public final class ThemeSelectBinding {
  public final RecyclerView rootView;

  public final RecyclerView recyclerView;

  public ThemeSelectBinding(RecyclerView rootView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static ThemeSelectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_theme_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThemeSelectBinding bind(View rootView) {
    // No lookup happens here, so null is rejected explicitly instead of surfacing later; a root
    // that is not a RecyclerView throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ThemeSelectBinding((RecyclerView) rootView, recyclerView);
  }
}
