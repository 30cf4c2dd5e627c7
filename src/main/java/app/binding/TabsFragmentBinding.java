/*
 * Binds a tab strip and its pager inside a LinearLayout root. inflate creates the layout without
 * attaching during inflation, optionally adds it to the parent, and then calls bind. bind checks
 * detail_tabs before tabs_viewpager. The labeled block keeps the last id tried, so the exception
 * names whichever view was absent first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.ogaclejapan.smarttablayout.SmartTabLayout2;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

public final class TabsFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SmartTabLayout2 detailTabs;

  @NonNull
  public final ViewPager2 tabsViewpager;

  public TabsFragmentBinding(@NonNull LinearLayout rootView, @NonNull SmartTabLayout2 detailTabs,
      @NonNull ViewPager2 tabsViewpager) {
    this.rootView = rootView;
    this.detailTabs = detailTabs;
    this.tabsViewpager = tabsViewpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; the parent, if there is one,
    // only supplies layout params at this step.
    View root = inflater.inflate(R.layout.fragment_with_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detail_tabs;
      SmartTabLayout2 detailTabs = (SmartTabLayout2) ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.tabs_viewpager;
      ViewPager2 tabsViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (tabsViewpager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the hierarchy's top element is not a
      // LinearLayout.
      return new TabsFragmentBinding((LinearLayout) rootView, detailTabs, tabsViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
