/*
 * Inflates or wraps the about-screen layout and exposes its coordinator root, floating action
 * button and toolbar as final fields. Both inflate overloads end in bind, which looks up each
 * required id under the root and either builds the holder or throws, naming the first id it could
 * not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellafen.app.R;

public final class ActivityAboutBinding {
  public final CoordinatorLayout rootView;

  public final FloatingActionButton fab;

  public final MaterialToolbar toolbar;

  public ActivityAboutBinding(CoordinatorLayout rootView,
      FloatingActionButton fab, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated detached, with parent used only for layout parameters, and then
   * attached through addView, so parent must be non-null whenever attachToParent is true.
   */
  public static ActivityAboutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to that view, so a
    // present fab but absent toolbar leaves R.id.toolbar for the message below.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAboutBinding((CoordinatorLayout) rootView, fab, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
