/*
 * Wraps the comment dialog layout: a coordinator root with a card sheet, title and subtitle texts,
 * an image, a result layout, a comment field and cancel and confirm buttons. Callers get a holder
 * either by inflating the layout or by binding an existing tree, and both paths end in bind, which
 * checks all eight children before any holder exists. Because bind throws on the first missing
 * view, a holder it returns never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class CommentDialogBinding {
  public final CoordinatorLayout rootView;

  public final AppCompatButton cancelCommentButton;

  public final EditText commentText;

  public final ImageView duckyImage;

  public final ConstraintLayout resultLayout;

  public final CardView standardBottomSheet;

  public final TextView subtitleText;

  public final TextView titleText;

  public final AppCompatButton validCommentButton;

  /**
   * Stores the views exactly as given, with no checks; only bind guarantees that none of them is
   * null.
   */
  public CommentDialogBinding(CoordinatorLayout rootView,
      AppCompatButton cancelCommentButton, EditText commentText,
      ImageView duckyImage, ConstraintLayout resultLayout,
      CardView standardBottomSheet, TextView subtitleText,
      TextView titleText, AppCompatButton validCommentButton) {
    this.rootView = rootView;
    this.cancelCommentButton = cancelCommentButton;
    this.commentText = commentText;
    this.duckyImage = duckyImage;
    this.resultLayout = resultLayout;
    this.standardBottomSheet = standardBottomSheet;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.validCommentButton = validCommentButton;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CommentDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false and attached afterwards through addView, so
   * parent must be non-null when attachToParent is true.
   */
  public static CommentDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_comment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CommentDialogBinding bind(View rootView) {
    int id;
    // Eight lookups run in sequence and each one overwrites id before searching. If several views
    // are absent, only the first in this order is reported: with both subtitle and title missing,
    // the message names subtitle.
    missingId: {
      id = R.id.cancel_comment;
      AppCompatButton cancelCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCommentButton == null) {
        break missingId;
      }

      id = R.id.comment_text;
      EditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.ducky;
      ImageView duckyImage = ViewBindings.findChildViewById(rootView, id);
      if (duckyImage == null) {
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

      id = R.id.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.valid_comment;
      AppCompatButton validCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (validCommentButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // CoordinatorLayout, even when every child was found.
      return new CommentDialogBinding((CoordinatorLayout) rootView, cancelCommentButton,
          commentText, duckyImage, resultLayout, standardBottomSheet, subtitleText, titleText,
          validCommentButton);
    }
    // Only a break reaches this point, and id then holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
