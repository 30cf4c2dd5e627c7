/*
 * Binds activity_with_tabs, a RelativeLayout root whose single required child is an included
 * layout with id tabs, wrapped in a nested TabsBinding. With only one lookup, bind throws inline
 * instead of breaking out of a labeled block.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class TabsActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TabsBinding tabs;

  public TabsActivityBinding(@NonNull RelativeLayout rootView, @NonNull TabsBinding tabs) {
    this.rootView = rootView;
    this.tabs = tabs;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TabsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_with_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsActivityBinding bind(@NonNull View rootView) {
    // Only this one id is checked here, so a failure at this level always reports tabs.
    int id = R.id.tabs;
    View _tabs = ViewBindings.findChildViewById(rootView, id);
    if (_tabs == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Any failure inside TabsBinding.bind propagates unchanged, and its message names whichever
    // inner id was absent.
    TabsBinding tabs = TabsBinding.bind(_tabs);

    return new TabsActivityBinding((RelativeLayout) rootView, tabs);
  }
}
