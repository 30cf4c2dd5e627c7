/*
 * Binds a tabbed layout that has a CoordinatorLayout root, an app bar, a tab strip, a pager and an
 * included toolbar. Unlike the other bindings it has neither inflate nor getRoot, so callers pass
 * an already built hierarchy to bind and read rootView directly. bind looks up four ids in order
 * and throws naming the first one missing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout2;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

public final class TabsBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SmartTabLayout2 detailTabs;

  @NonNull
  public final ToolbarAdBinding layoutToolbar;

  @NonNull
  public final ViewPager2 tabsViewpager;

  public TabsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull SmartTabLayout2 detailTabs, @NonNull ToolbarAdBinding layoutToolbar,
      @NonNull ViewPager2 tabsViewpager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detailTabs = detailTabs;
    this.layoutToolbar = layoutToolbar;
    this.tabsViewpager = tabsViewpager;
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detail_tabs;
      SmartTabLayout2 detailTabs = (SmartTabLayout2) ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // The included toolbar's root is found here and handed to ToolbarAdBinding.bind, the same
      // nested binding used for layout_toolbar in the main activity layout.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarAdBinding binding_layoutToolbar = ToolbarAdBinding.bind(layoutToolbar);

      id = R.id.tabs_viewpager;
      ViewPager2 tabsViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (tabsViewpager == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; rootView must be a CoordinatorLayout.
      return new TabsBinding((CoordinatorLayout) rootView, appBar, detailTabs,
          binding_layoutToolbar, tabsViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
