/*
 * Binds a fragment layout with a relative root and one frame container used as the explore area.
 * Inflate creates the tree and bind requires the container to be present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class HomeExploreBinding {
  public final RelativeLayout rootView;

  public final FrameLayout exploreContainer;

  public HomeExploreBinding(RelativeLayout rootView,
      FrameLayout exploreContainer) {
    this.rootView = rootView;
    this.exploreContainer = exploreContainer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HomeExploreBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeExploreBinding bind(View rootView) {
    // With only one required view there is no labelled block; a missing container throws straight
    // away, naming explore_container.
    FrameLayout exploreContainer = ViewBindings.findChildViewById(rootView, R.id.explore_container);
    if (exploreContainer == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.explore_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HomeExploreBinding((RelativeLayout) rootView, exploreContainer);
  }
}
