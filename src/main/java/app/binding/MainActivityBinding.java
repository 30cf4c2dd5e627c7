/*
 * Binds the main activity layout under a CoordinatorLayout root. It holds an app bar, bottom
 * navigation, an add button, a frame container, a pager and three included layouts for error,
 * loading and toolbar. The one-argument inflate passes no parent and never attaches. The
 * three-argument form inflates, optionally attaches, and then calls bind. bind resolves each id in
 * turn, wraps the included layouts in their own bindings, and throws naming the first id it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FloatingActionButton fabHomeAdd;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * The error, loading and toolbar fields hold nested bindings for included layouts, not the views
   * themselves.
   */
  @NonNull
  public final FrameBinding layoutError;

  @NonNull
  public final LoadingBinding layoutLoading;

  @NonNull
  public final ToolbarAdBinding layoutToolbar;

  @NonNull
  public final ViewPager2 vpHorizontalNtb;

  public MainActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FloatingActionButton fabHomeAdd,
      @NonNull FrameLayout frameContainer, @NonNull FrameBinding layoutError,
      @NonNull LoadingBinding layoutLoading, @NonNull ToolbarAdBinding layoutToolbar,
      @NonNull ViewPager2 vpHorizontalNtb) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomNavigation = bottomNavigation;
    this.fabHomeAdd = fabHomeAdd;
    this.frameContainer = frameContainer;
    this.layoutError = layoutError;
    this.layoutLoading = layoutLoading;
    this.layoutToolbar = layoutToolbar;
    this.vpHorizontalNtb = vpHorizontalNtb;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent during inflation, and false
    // keeps addView from being called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order; the first null ends the block with id still set to that
      // view's id.
      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation =
          (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fab_home_add;
      FloatingActionButton fabHomeAdd =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabHomeAdd == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.layout_error;
      // For an included layout only its root is checked here; FrameBinding.bind receives that root
      // and binds the include's own children.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      FrameBinding binding_layoutError = FrameBinding.bind(layoutError);

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      LoadingBinding binding_layoutLoading = LoadingBinding.bind(layoutLoading);

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarAdBinding binding_layoutToolbar = ToolbarAdBinding.bind(layoutToolbar);

      id = R.id.vp_horizontal_ntb;
      ViewPager2 vpHorizontalNtb = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (vpHorizontalNtb == null) {
        break missingId;
      }

      // Every reference passed here was checked non-null above; the cast requires the layout's top
      // element to be a CoordinatorLayout.
      return new MainActivityBinding((CoordinatorLayout) rootView, appBar, bottomNavigation,
          fabHomeAdd, frameContainer, binding_layoutError, binding_layoutLoading,
          binding_layoutToolbar, vpHorizontalNtb);
    }
    // For example, if layout_loading is absent but the five lookups before it succeed, the loop
    // breaks there and the message names layout_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
