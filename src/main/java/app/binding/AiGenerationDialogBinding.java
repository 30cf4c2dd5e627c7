/*
 * Wraps the AI generation dialog layout: `inflate` builds the view tree from
 * `fragment_ai_generation_dialog` and hands it to `bind`, which looks up fifteen child views by
 * resource ID before building the binding. `bind` checks each ID in a fixed order and stops at the
 * first view it cannot find, throwing a `NullPointerException` that names that ID. A finished
 * binding holds final references to the `CoordinatorLayout` root and its children, so once `bind`
 * returns, every field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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

/**
 * Holds one inflated hierarchy: the fields are final and public, so callers read the views
 * directly, and a new inflation needs a new binding.
 */
public final class AiGenerationDialogBinding {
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
  public final ScrollView scrollView;

  @NonNull
  public final CardView standardBottomSheet;

  @NonNull
  public final ConstraintLayout start;

  /**
   * Only assigns the fields and checks nothing, so views passed in directly skip the presence
   * checks that `bind` makes.
   */
  public AiGenerationDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView ask, @NonNull TextView askStart, @NonNull AppCompatButton dislike,
      @NonNull ImageView ducky, @NonNull ImageView duckyLoading, @NonNull ImageView duckyStart,
      @NonNull AppCompatButton go, @NonNull AppCompatButton like,
      @NonNull ConstraintLayout loading, @NonNull CircularProgressIndicator progress,
      @NonNull TextView result, @NonNull ConstraintLayout resultLayout,
      @NonNull ScrollView scrollView, @NonNull CardView standardBottomSheet,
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
    this.scrollView = scrollView;
    this.standardBottomSheet = standardBottomSheet;
    this.start = start;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiGenerationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and `attachToParent` false, so the root gets no layout params from a
    // container and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiGenerationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, yet still passes `parent` so the root's layout
    // params are built for that container; attaching is then done by hand below. If
    // `attachToParent` is true but `parent` is null, `addView` throws a `NullPointerException`.
    View root = inflater.inflate(R.layout.fragment_ai_generation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiGenerationDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the `break` and names the
    // lookup that failed.
    int id;
    // Every failed lookup leaves this block through `break`, which skips the constructor call and
    // falls through to the throw below; only a run in which all fifteen lookups succeed reaches
    // the `return`.
    missingId: {
      // `id` is set before each lookup rather than after it, so on failure it already holds the
      // missing view's ID.
      id = R.id.ask;
      // The lookup is typed by this assignment, so a view that has this ID but a different class
      // fails here with a `ClassCastException`, not at the null check.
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

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      // The root must itself be a `CoordinatorLayout`; any other class throws a
      // `ClassCastException` here, and only after all child lookups have passed.
      return new AiGenerationDialogBinding((CoordinatorLayout) rootView, ask, askStart, dislike,
          ducky, duckyLoading, duckyStart, go, like, loading, progress, result, resultLayout,
          scrollView, standardBottomSheet, start);
    }
    // `getResourceName` gives the full `package:type/entry` name. For example, if `R.id.progress`
    // is absent, `id` still holds it and the message ends in that name, while the lookups after it
    // (result through start) never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
