/*
 * Binds the home map layout, whose root must be a FrameLayout containing a MapView with id
 * mapview. inflate creates the layout and delegates to bind. bind makes a single lookup and throws
 * a NullPointerException naming the id when the map is absent, so a returned binding always holds
 * the map.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.MapView;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

public final class HomeMapBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MapView map;

  public HomeMapBinding(@NonNull FrameLayout rootView, @NonNull MapView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching, which needs a
    // non-null parent, is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapBinding bind(@NonNull View rootView) {
    int id = R.id.mapview;
    MapView map = (MapView) ViewBindings.findChildViewById(rootView, id);
    if (map == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new HomeMapBinding((FrameLayout) rootView, map);
  }
}
