/*
 * Gives typed access to the six child views of the fragment_information_authorization layout and
 * its CoordinatorLayout root. inflate creates the layout and delegates to bind. bind resolves
 * every child id in a fixed sequence and fails fast with a NullPointerException naming the first
 * one it does not find. Nothing in the binding changes after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import com.pellafen.app.R;

public final class InformationAuthorizationBinding {
  public final CoordinatorLayout rootView;

  public final TextView benefitText;

  public final AppCompatButton cancelDialog;

  public final ImageView ducky;

  public final ConstraintLayout resultLayout;

  public final CardView standardBottomSheet;

  public final AppCompatButton validateAuthorisation;

  public InformationAuthorizationBinding(CoordinatorLayout rootView,
      TextView benefitText, AppCompatButton cancelDialog,
      ImageView ducky, ConstraintLayout resultLayout,
      CardView standardBottomSheet, AppCompatButton validateAuthorisation) {
    this.rootView = rootView;
    this.benefitText = benefitText;
    this.cancelDialog = cancelDialog;
    this.ducky = ducky;
    this.resultLayout = resultLayout;
    this.standardBottomSheet = standardBottomSheet;
    this.validateAuthorisation = validateAuthorisation;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static InformationAuthorizationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated detached, with the parent used only for layout parameters, then added by
   * hand. Passing a null parent together with attachToParent true throws at addView.
   */
  public static InformationAuthorizationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_information_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InformationAuthorizationBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup and read only after the block, which makes it the id of
    // the lookup that broke out. With benefit_text and cancel_dialog both absent, only
    // benefit_text is named.
    missingId: {
      id = R.id.benefit_text;
      TextView benefitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (benefitText == null) {
        break missingId;
      }

      id = R.id.cancel_dialog;
      AppCompatButton cancelDialog = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelDialog == null) {
        break missingId;
      }

      id = R.id.ducky;
      ImageView ducky = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ducky == null) {
        break missingId;
      }

      id = R.id.result_layout;
      ConstraintLayout resultLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.standardBottomSheet;
      CardView standardBottomSheet = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.validate_authorisation;
      AppCompatButton validateAuthorisation = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (validateAuthorisation == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all six lookups have succeeded, so a wrongly
      // typed root surfaces as ClassCastException rather than a missing-id message.
      return new InformationAuthorizationBinding((CoordinatorLayout) rootView, benefitText,
          cancelDialog, ducky, resultLayout, standardBottomSheet, validateAuthorisation);
    }
    // The label and this local share the name missingId but do not clash, because Java keeps
    // labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
