/*
 * Collects the twelve named parts of the activity_outing_detail layout under a CoordinatorLayout
 * root. One part is itself a ProgressBarBinding built from an included view rather than a plain
 * view. inflate creates the tree and calls bind. bind resolves ids one after another, jumping out
 * of the labeled block at the first null and throwing with that id's resource name. A successful
 * bind produces an immutable set of references, valid as long as the inflated tree is.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout2;
import androidx.viewbinding.ViewBindings;
import com.pellafen.app.R;
import com.pellafen.app.customviews.OutingView;

public final class OutingDetailBinding {
  public final CoordinatorLayout rootView;

  public final AdView adView;

  public final RelativeLayout adViewContainer;

  public final AppBarLayout appbar;

  public final Button btnOutingSub;

  public final SmartTabLayout2 detailTabs;

  public final FragmentContainerView fragmentContainerTest;

  public final FrameLayout frameLayout;

  /**
   * This holds a nested binding object rather than a view. Its own fields come from
   * ProgressBarBinding, not from this class.
   */
  public final ProgressBarBinding progressBar;

  public final ViewPager2 tabsViewpager;

  public final Toolbar toolbar;

  public final PreviewView viewFinder;

  public final OutingView viewOuting;

  /**
   * The constructor performs no checks. Non-null values are guaranteed only when it is reached
   * through bind.
   */
  public OutingDetailBinding(CoordinatorLayout rootView, AdView adView,
      RelativeLayout adViewContainer, AppBarLayout appbar,
      Button btnOutingSub, SmartTabLayout2 detailTabs,
      FragmentContainerView fragmentContainerTest, FrameLayout frameLayout,
      ProgressBarBinding progressBar, ViewPager2 tabsViewpager,
      Toolbar toolbar, PreviewView viewFinder, OutingView viewOuting) {
    this.rootView = rootView;
    this.adView = adView;
    this.adViewContainer = adViewContainer;
    this.appbar = appbar;
    this.btnOutingSub = btnOutingSub;
    this.detailTabs = detailTabs;
    this.fragmentContainerTest = fragmentContainerTest;
    this.frameLayout = frameLayout;
    this.progressBar = progressBar;
    this.tabsViewpager = tabsViewpager;
    this.toolbar = toolbar;
    this.viewFinder = viewFinder;
    this.viewOuting = viewOuting;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static OutingDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent informs layout parameters, but attachment is always done separately through
   * addView. A null parent with attachToParent true fails there.
   */
  public static OutingDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_outing_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OutingDetailBinding bind(View rootView) {
    int id;
    // Lookup order decides which id appears in the error when more than one is absent. adView is
    // checked first and view_outing last.
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adViewContainer;
      RelativeLayout adViewContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_outing_sub;
      Button btnOutingSub = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOutingSub == null) {
        break missingId;
      }

      id = R.id.detail_tabs;
      SmartTabLayout2 detailTabs = (SmartTabLayout2) ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.fragment_container_test;
      FragmentContainerView fragmentContainerTest = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerTest == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // This is kept as a plain View instead of being cast, because it is handed to
      // ProgressBarBinding.bind to be wrapped.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups. If a later id such as toolbar is
      // absent, this object is discarded and the exception names that later id. Any exception
      // thrown inside ProgressBarBinding.bind propagates unchanged.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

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

      id = R.id.viewFinder;
      // PreviewView comes from the CameraX view library, so the layout must declare exactly that
      // type at this id, or the cast throws ClassCastException.
      PreviewView viewFinder = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.view_outing;
      // OutingView is an app-specific type. The view at view_outing must be an instance of it for
      // the cast to succeed.
      OutingView viewOuting = (OutingView) ViewBindings.findChildViewById(rootView, id);
      if (viewOuting == null) {
        break missingId;
      }

      // The root cast to CoordinatorLayout happens last, so a wrong root type is reported only
      // once all twelve children resolve.
      return new OutingDetailBinding((CoordinatorLayout) rootView, adView, adViewContainer, appbar,
          btnOutingSub, detailTabs, fragmentContainerTest, frameLayout, binding_progressBar,
          tabsViewpager, toolbar, viewFinder, viewOuting);
    }
    // Reached only by a break. id still holds the id of the failed lookup, which getResourceName
    // expands into a readable package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
