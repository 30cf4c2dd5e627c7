/*
 * Holds typed references to the child views of the fragment_bottomsheet layout, resolved once by
 * bind so callers skip repeated lookups. inflate creates the tree and delegates to bind. bind
 * checks six ids in order and builds the instance only when all are present; otherwise it throws,
 * naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView buttonOk;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Kept as a plain View, so bind takes the lookup result without any cast and accepts a view of
   * any type with this id.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ConstraintLayout toolbar;

  public BottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull TextView buttonOk, @NonNull FrameLayout fragmentContainer, @NonNull View spacer,
      @NonNull TextView textTitle, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.buttonOk = buttonOk;
    this.fragmentContainer = fragmentContainer;
    this.spacer = spacer;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that container.
    // The explicit addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run avatar, button_ok, fragment_container, spacer, text_title, toolbar. A layout
    // lacking both spacer and toolbar reports spacer, since the block is left at the first
    // failure.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.button_ok;
      TextView buttonOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // toolbar is a ConstraintLayout nested below the root, distinct from rootView even though
      // both share that type.
      ConstraintLayout toolbar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException after
      // all lookups succeeded.
      return new BottomSheetBinding((ConstraintLayout) rootView, avatar, buttonOk,
          fragmentContainer, spacer, textTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
