/*
 * Binds an already-created ConstraintLayout root to ten typed fields: nine children found by id
 * and the root itself under a second name. Only bind is offered, with no inflate, so callers must
 * supply a view tree built elsewhere. Lookups run in a fixed order, and the first absent id ends
 * the method with a NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;
import com.pellafen.app.R;

public final class LoadingBinding {
  public final ConstraintLayout rootView;

  public final ImageView city;

  public final Guideline guidelineCity;

  public final Guideline guidelineDuckEnd;

  public final Guideline guidelineDuckStart;

  public final Guideline guidelineWater;

  public final Guideline guidelineWaterBg;

  /**
   * This refers to the same object as rootView.
   */
  public final ConstraintLayout loadingLayoutVersion3;

  public final ImageView logoLoading;

  public final ImageView waterLoading;

  public final ImageView waterbgLoading;

  public LoadingBinding(ConstraintLayout rootView, ImageView city,
      Guideline guidelineCity, Guideline guidelineDuckEnd,
      Guideline guidelineDuckStart, Guideline guidelineWater,
      Guideline guidelineWaterBg, ConstraintLayout loadingLayoutVersion3,
      ImageView logoLoading, ImageView waterLoading,
      ImageView waterbgLoading) {
    this.rootView = rootView;
    this.city = city;
    this.guidelineCity = guidelineCity;
    this.guidelineDuckEnd = guidelineDuckEnd;
    this.guidelineDuckStart = guidelineDuckStart;
    this.guidelineWater = guidelineWater;
    this.guidelineWaterBg = guidelineWaterBg;
    this.loadingLayoutVersion3 = loadingLayoutVersion3;
    this.logoLoading = logoLoading;
    this.waterLoading = waterLoading;
    this.waterbgLoading = waterbgLoading;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The result is all or nothing: either every one of the nine ids resolves, or nothing is
   * returned.
   */
  public static LoadingBinding bind(View rootView) {
    int id;
    // A break skips the constructor call and lands at the message code below. At that point id
    // holds the last value assigned, which is the lookup that came back null.
    missingId: {
      id = R.id.city;
      ImageView city = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.guideline_city;
      Guideline guidelineCity = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineCity == null) {
        break missingId;
      }

      id = R.id.guideline_duck_end;
      Guideline guidelineDuckEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineDuckEnd == null) {
        break missingId;
      }

      id = R.id.guideline_duck_start;
      Guideline guidelineDuckStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineDuckStart == null) {
        break missingId;
      }

      id = R.id.guideline_water;
      Guideline guidelineWater = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineWater == null) {
        break missingId;
      }

      id = R.id.guideline_water_bg;
      Guideline guidelineWaterBg = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineWaterBg == null) {
        break missingId;
      }

      // The root is taken directly instead of being looked up. findChildViewById searches beneath
      // the given view, not the view itself. The cast sits between lookups, so a root that is not
      // a ConstraintLayout throws ClassCastException only after the six lookups above succeed.
      ConstraintLayout loadingLayoutVersion3 = (ConstraintLayout) rootView;

      id = R.id.logo_loading;
      ImageView logoLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoLoading == null) {
        break missingId;
      }

      id = R.id.water_loading;
      ImageView waterLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (waterLoading == null) {
        break missingId;
      }

      id = R.id.waterbg_loading;
      ImageView waterbgLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (waterbgLoading == null) {
        break missingId;
      }

      // The same object is passed twice, once as rootView and once as loadingLayoutVersion3.
      return new LoadingBinding(loadingLayoutVersion3, city, guidelineCity, guidelineDuckEnd,
          guidelineDuckStart, guidelineWater, guidelineWaterBg, loadingLayoutVersion3, logoLoading,
          waterLoading, waterbgLoading);
    }
    // For example, if logo_loading is absent, id equals R.id.logo_loading, and the message ends
    // with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
