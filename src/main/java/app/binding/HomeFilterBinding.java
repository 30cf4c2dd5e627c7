/*
 * Holds typed references to the views of the home filter layout, so callers reach them without
 * repeated lookups. inflate builds the layout and passes its root to bind; callers can also pass
 * an existing hierarchy to bind directly. bind looks up nine child views by id in a fixed order,
 * stops at the first one that is absent, and throws an exception naming that id's resource. When
 * all nine are found it returns an object whose public final fields point at them. The root is
 * cast to FrameLayout, so the layout's top element must be one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellafen.app.R;
import com.pellafen.app.customviews.DistancePickerView;
import com.pellafen.app.customviews.FilterLocationTextView;
import com.pellafen.app.customviews.FilterTextView;

import androidx.viewbinding.ViewBindings;

public final class HomeFilterBinding {
  /**
   * Root of the bound hierarchy, also returned by getRoot; every other field holds a descendant of
   * it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnValidTheme;

  @NonNull
  public final FrameLayout containerFragmentTheme;

  @NonNull
  public final FrameLayout containerTheme;

  @NonNull
  public final GridLayout filterButtons;

  @NonNull
  public final FilterTextView filterDistance;

  @NonNull
  public final DistancePickerView filterDistancePicker;

  @NonNull
  public final FilterTextView filterTheme;

  @NonNull
  public final FilterTextView filterWhen;

  @NonNull
  public final FilterLocationTextView filterWhere;

  /**
   * Stores the views exactly as given and does no lookup or checking; bind is the path that
   * ensures each reference is present and of the declared type.
   */
  public HomeFilterBinding(@NonNull FrameLayout rootView, @NonNull TextView btnValidTheme,
      @NonNull FrameLayout containerFragmentTheme, @NonNull FrameLayout containerTheme,
      @NonNull GridLayout filterButtons, @NonNull FilterTextView filterDistance,
      @NonNull DistancePickerView filterDistancePicker, @NonNull FilterTextView filterTheme,
      @NonNull FilterTextView filterWhen, @NonNull FilterLocationTextView filterWhere) {
    this.rootView = rootView;
    this.btnValidTheme = btnValidTheme;
    this.containerFragmentTheme = containerFragmentTheme;
    this.containerTheme = containerTheme;
    this.filterButtons = filterButtons;
    this.filterDistance = filterDistance;
    this.filterDistancePicker = filterDistancePicker;
    this.filterTheme = filterTheme;
    this.filterWhen = filterWhen;
    this.filterWhere = filterWhere;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so inflate returns the layout root rather
    // than the parent while the parent still supplies its layout params; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_home_filter, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFilterBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the id whose
    // lookup failed, which the error message uses.
    int id;
    missingId: {
      id = R.id.btn_valid_theme;
      // findChildViewById searches the root's children and their descendants, not the root itself;
      // the cast assumes that any view found under this id has the declared type.
      TextView btnValidTheme = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnValidTheme == null) {
        break missingId;
      }

      id = R.id.container_fragment_theme;
      FrameLayout containerFragmentTheme = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentTheme == null) {
        break missingId;
      }

      id = R.id.container_theme;
      FrameLayout containerTheme = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerTheme == null) {
        break missingId;
      }

      id = R.id.filter_buttons;
      GridLayout filterButtons = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterButtons == null) {
        break missingId;
      }

      id = R.id.filter_distance;
      FilterTextView filterDistance = (FilterTextView) ViewBindings.findChildViewById(rootView, id);
      if (filterDistance == null) {
        break missingId;
      }

      id = R.id.filter_distance_picker;
      DistancePickerView filterDistancePicker =
          (DistancePickerView) ViewBindings.findChildViewById(rootView, id);
      if (filterDistancePicker == null) {
        break missingId;
      }

      id = R.id.filter_theme;
      FilterTextView filterTheme = (FilterTextView) ViewBindings.findChildViewById(rootView, id);
      if (filterTheme == null) {
        break missingId;
      }

      id = R.id.filter_when;
      FilterTextView filterWhen = (FilterTextView) ViewBindings.findChildViewById(rootView, id);
      if (filterWhen == null) {
        break missingId;
      }

      id = R.id.filter_where;
      FilterLocationTextView filterWhere =
          (FilterLocationTextView) ViewBindings.findChildViewById(rootView, id);
      if (filterWhere == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast throws ClassCastException if
      // the top element is not a FrameLayout.
      return new HomeFilterBinding((FrameLayout) rootView, btnValidTheme, containerFragmentTheme,
          containerTheme, filterButtons, filterDistance, filterDistancePicker, filterTheme,
          filterWhen, filterWhere);
    }
    // Only the first missing id in lookup order is reported, as its full resource name. For
    // example, a layout that has the six views before filter_when but lacks both filter_when and
    // filter_where reports filter_when.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
