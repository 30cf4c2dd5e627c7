/*
 * Holds typed references to the seven child views of the fragment_information_ad layout and its
 * CoordinatorLayout root. The inflate methods build the view tree and pass it to bind. bind looks
 * up each child by id and returns a complete binding, or throws naming the first id it could not
 * find. Every field is final and set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import com.pellafen.app.R;

public final class InformationAdBinding {
  public final CoordinatorLayout rootView;

  public final AppCompatButton addAd;

  public final AppCompatButton addPurchase;

  public final ImageView ducky;

  public final TextView result;

  public final ConstraintLayout resultLayout;

  public final ScrollView scrollView;

  public final CardView standardBottomSheet;

  public InformationAdBinding(CoordinatorLayout rootView,
      AppCompatButton addAd, AppCompatButton addPurchase,
      ImageView ducky, TextView result,
      ConstraintLayout resultLayout, ScrollView scrollView,
      CardView standardBottomSheet) {
    this.rootView = rootView;
    this.addAd = addAd;
    this.addPurchase = addPurchase;
    this.ducky = ducky;
    this.result = result;
    this.resultLayout = resultLayout;
    this.scrollView = scrollView;
    this.standardBottomSheet = standardBottomSheet;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static InformationAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters.
   * Attaching happens through addView, so parent must be non-null whenever attachToParent is true.
   */
  public static InformationAdBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_information_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InformationAdBinding bind(View rootView) {
    int id;
    // Each step writes its id before searching, so after a break the variable names exactly the
    // absent view. When several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.add_ad;
      AppCompatButton addAd = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (addAd == null) {
        break missingId;
      }

      id = R.id.add_purchase;
      AppCompatButton addPurchase = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (addPurchase == null) {
        break missingId;
      }

      id = R.id.ducky;
      ImageView ducky = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ducky == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.result_layout;
      ConstraintLayout resultLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.standardBottomSheet;
      CardView standardBottomSheet = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails here with ClassCastException, even after
      // every child was found.
      return new InformationAdBinding((CoordinatorLayout) rootView, addAd, addPurchase, ducky,
          result, resultLayout, scrollView, standardBottomSheet);
    }
    // This is reached only through a break. For example, with the ducky view absent, id still
    // holds R.id.ducky, and getResourceName turns it into a package-qualified name ending in
    // id/ducky.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
