/*
 * Gives typed access to fragment_information_dialog: a CoordinatorLayout root with fourteen
 * required children, among them three ConstraintLayout sections named start, loading and
 * result_layout, a CardView, three buttons, three images, texts and a circular progress indicator.
 * Both inflate overloads end in bind, and callers can also call bind on an existing view. bind
 * resolves the children in a fixed order and either returns a holder whose final fields are all
 * non-null or throws. Callers therefore never need null checks on the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pellafen.app.R;

public final class InformationDialogBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView ask;

  @NonNull
  public final TextView askStart;

  @NonNull
  public final AppCompatButton dislike;

  @NonNull
  public final ImageView ducky;

  @NonNull
  public final ImageView duckyLoading;

  @NonNull
  public final ImageView duckyStart;

  @NonNull
  public final AppCompatButton go;

  @NonNull
  public final AppCompatButton like;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView result;

  @NonNull
  public final ConstraintLayout resultLayout;

  @NonNull
  public final CardView standardBottomSheet;

  @NonNull
  public final ConstraintLayout start;

  /**
   * Stores the references exactly as passed, without checking them. Only bind ensures that every
   * reference comes from the same inflated tree.
   */
  public InformationDialogBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView ask,
      @NonNull TextView askStart, @NonNull AppCompatButton dislike, @NonNull ImageView ducky,
      @NonNull ImageView duckyLoading, @NonNull ImageView duckyStart, @NonNull AppCompatButton go,
      @NonNull AppCompatButton like, @NonNull ConstraintLayout loading,
      @NonNull CircularProgressIndicator progress, @NonNull TextView result,
      @NonNull ConstraintLayout resultLayout, @NonNull CardView standardBottomSheet,
      @NonNull ConstraintLayout start) {
    this.rootView = rootView;
    this.ask = ask;
    this.askStart = askStart;
    this.dislike = dislike;
    this.ducky = ducky;
    this.duckyLoading = duckyLoading;
    this.duckyStart = duckyStart;
    this.go = go;
    this.like = like;
    this.loading = loading;
    this.progress = progress;
    this.result = result;
    this.resultLayout = resultLayout;
    this.standardBottomSheet = standardBottomSheet;
    this.start = start;
  }

  /**
   * Returns the same object as the public rootView field, so either can be used.
   */
  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no container. Layout parameters declared on the layout's root then get no parent
   * to build them, and nothing is attached.
   */
  @NonNull
  public static InformationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root itself, and adds it by hand only
    // on request. attachToParent set to true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_information_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformationDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Lookups stop at the first failure, so with several children absent only the earliest in this
    // order is reported. For example, if both dislike and go are absent, the message names
    // dislike.
    missingId: {
      id = R.id.ask;
      TextView ask = ViewBindings.findChildViewById(rootView, id);
      if (ask == null) {
        break missingId;
      }

      id = R.id.ask_start;
      TextView askStart = ViewBindings.findChildViewById(rootView, id);
      if (askStart == null) {
        break missingId;
      }

      id = R.id.dislike;
      AppCompatButton dislike = ViewBindings.findChildViewById(rootView, id);
      if (dislike == null) {
        break missingId;
      }

      id = R.id.ducky;
      ImageView ducky = ViewBindings.findChildViewById(rootView, id);
      if (ducky == null) {
        break missingId;
      }

      id = R.id.ducky_loading;
      ImageView duckyLoading = ViewBindings.findChildViewById(rootView, id);
      if (duckyLoading == null) {
        break missingId;
      }

      id = R.id.ducky_start;
      ImageView duckyStart = ViewBindings.findChildViewById(rootView, id);
      if (duckyStart == null) {
        break missingId;
      }

      id = R.id.go;
      AppCompatButton go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      id = R.id.like;
      AppCompatButton like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.result_layout;
      ConstraintLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.standardBottomSheet;
      CardView standardBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.start;
      ConstraintLayout start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout. Any other root type fails
      // here with ClassCastException, after all fourteen children were found.
      return new InformationDialogBinding((CoordinatorLayout) rootView, ask, askStart, dislike,
          ducky, duckyLoading, duckyStart, go, like, loading, progress, result, resultLayout,
          standardBottomSheet, start);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It can itself throw Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
