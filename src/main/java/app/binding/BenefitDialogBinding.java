/*
 * Gives typed access to the views of the fragment_benefit_dialog layout. inflate builds the view
 * tree and passes it to bind, while bind can also wrap a tree the caller already holds. bind
 * resolves all six child ids in a fixed order before calling the constructor, so any instance it
 * returns has every field filled. The instance holds only these references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class BenefitDialogBinding {
  /**
   * Same object bind was given, cast to CoordinatorLayout; getRoot returns it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final EditText benefitText;

  @NonNull
  public final AppCompatButton cancelBenefit;

  @NonNull
  public final ImageView ducky;

  @NonNull
  public final ConstraintLayout resultLayout;

  @NonNull
  public final CardView standardBottomSheet;

  @NonNull
  public final AppCompatButton validateBenefit;

  public BenefitDialogBinding(@NonNull CoordinatorLayout rootView, @NonNull EditText benefitText,
      @NonNull AppCompatButton cancelBenefit, @NonNull ImageView ducky,
      @NonNull ConstraintLayout resultLayout, @NonNull CardView standardBottomSheet,
      @NonNull AppCompatButton validateBenefit) {
    this.rootView = rootView;
    this.benefitText = benefitText;
    this.cancelBenefit = cancelBenefit;
    this.ducky = ducky;
    this.resultLayout = resultLayout;
    this.standardBottomSheet = standardBottomSheet;
    this.validateBenefit = validateBenefit;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BenefitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenefitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent, while
    // attachment is left to the addView below. Calling with attachToParent true and a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_benefit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenefitDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Order matters for reporting: if benefit_text and cancel_benefit are found but ducky is not,
    // the exception names ducky, and result_layout, standardBottomSheet and validate_benefit are
    // never looked up.
    missingId: {
      id = R.id.benefit_text;
      EditText benefitText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (benefitText == null) {
        break missingId;
      }

      id = R.id.cancel_benefit;
      AppCompatButton cancelBenefit = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelBenefit == null) {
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

      id = R.id.validate_benefit;
      AppCompatButton validateBenefit = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (validateBenefit == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new BenefitDialogBinding((CoordinatorLayout) rootView, benefitText, cancelBenefit,
          ducky, resultLayout, standardBottomSheet, validateBenefit);
    }
    // getResourceName returns the qualified form package:id/entry, so the message names the exact
    // id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
