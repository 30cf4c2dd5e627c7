/*
 * Binds the member detail screen: an ad banner, an app bar with a toolbar, badge text, a tab strip
 * with its pager, a floating button, a member view and an included progress layout. The
 * one-argument inflate passes no parent; the full inflate optionally attaches and then delegates
 * to bind. bind checks nine ids in order, binds the progress include through its own binding, and
 * throws on the first id it cannot find. The root must be a CoordinatorLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout2;
import com.pellafen.app.R;
import com.pellafen.app.customviews.MemberView;

import androidx.viewbinding.ViewBindings;

public final class MemberDetailBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView badge;

  /**
   * The tab strip and the pager are bound as separate fields; nothing here links them, so any
   * linking is up to the caller.
   */
  @NonNull
  public final SmartTabLayout2 detailTabs;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Nested binding for the included progress layout rather than that layout's view.
   */
  @NonNull
  public final ProgressBarBinding progress;

  @NonNull
  public final ViewPager2 tabsViewpager;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MemberView viewMember;

  public MemberDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView adView,
      @NonNull AppBarLayout appBar, @NonNull TextView badge, @NonNull SmartTabLayout2 detailTabs,
      @NonNull FloatingActionButton fab, @NonNull ProgressBarBinding progress,
      @NonNull ViewPager2 tabsViewpager, @NonNull Toolbar toolbar, @NonNull MemberView viewMember) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.badge = badge;
    this.detailTabs = detailTabs;
    this.fab = fab;
    this.progress = progress;
    this.tabsViewpager = tabsViewpager;
    this.toolbar = toolbar;
    this.viewMember = viewMember;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_member_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ad view is as required as every other view here, so a layout without adView makes bind
      // throw.
      id = R.id.adView;
      AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.detail_tabs;
      SmartTabLayout2 detailTabs = (SmartTabLayout2) ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.progress;
      // Kept as a plain View since only ProgressBarBinding.bind uses it; the field stores the
      // resulting binding.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Any failure raised inside ProgressBarBinding.bind surfaces here, before the remaining ids
      // are checked.
      ProgressBarBinding binding_progress = ProgressBarBinding.bind(progress);

      id = R.id.tabs_viewpager;
      ViewPager2 tabsViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (tabsViewpager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_member;
      MemberView viewMember = (MemberView) ViewBindings.findChildViewById(rootView, id);
      if (viewMember == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root cast throws ClassCastException for a
      // top element that is not a CoordinatorLayout.
      return new MemberDetailBinding((CoordinatorLayout) rootView, adView, appBar, badge,
          detailTabs, fab, binding_progress, tabsViewpager, toolbar, viewMember);
    }
    // Reports only the first missing id in lookup order, as its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
