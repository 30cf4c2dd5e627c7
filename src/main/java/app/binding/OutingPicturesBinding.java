/*
 * Binds the outing pictures panel: `inflate` builds `fragment_outing_pictures`, and `bind`
 * resolves three picture slots, a count label, an add button and a thumbnails container under a
 * `LinearLayout` root. `bind` fails with a `NullPointerException` naming the first ID it cannot
 * find, so a binding that exists has all six views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class OutingPicturesBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The three slots map in order to the IDs ending in 0, 1 and 2, so index n in the layout IDs is
   * the (n+1)th field.
   */
  @NonNull
  public final ImageView firstPicture;

  @NonNull
  public final ImageView secondPicture;

  @NonNull
  public final ImageView thirdPicture;

  @NonNull
  public final TextView pictureNumber;

  @NonNull
  public final Button addPictureButton;

  @NonNull
  public final ConstraintLayout picturesThumbnails;

  public OutingPicturesBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstPicture,
      @NonNull ImageView secondPicture, @NonNull ImageView thirdPicture,
      @NonNull TextView pictureNumber, @NonNull Button addPictureButton,
      @NonNull ConstraintLayout picturesThumbnails) {
    this.rootView = rootView;
    this.firstPicture = firstPicture;
    this.secondPicture = secondPicture;
    this.thirdPicture = thirdPicture;
    this.pictureNumber = pictureNumber;
    this.addPictureButton = addPictureButton;
    this.picturesThumbnails = picturesThumbnails;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutingPicturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching needs a non-null `parent` when
    // `attachToParent` is true.
    View root = inflater.inflate(R.layout.fragment_outing_pictures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingPicturesBinding bind(@NonNull View rootView) {
    int id;
    // The six IDs are checked from `picture_0` to `thumbnails`, and the first null one decides the
    // failure. For example, a layout with only two picture slots fails on
    // `outing_detail_picture_2`, before the count label or the button is looked up.
    missingId: {
      id = R.id.outing_detail_picture_0;
      ImageView firstPicture = ViewBindings.findChildViewById(rootView, id);
      if (firstPicture == null) {
        break missingId;
      }

      id = R.id.outing_detail_picture_1;
      ImageView secondPicture = ViewBindings.findChildViewById(rootView, id);
      if (secondPicture == null) {
        break missingId;
      }

      id = R.id.outing_detail_picture_2;
      ImageView thirdPicture = ViewBindings.findChildViewById(rootView, id);
      if (thirdPicture == null) {
        break missingId;
      }

      id = R.id.outing_detail_picture_number;
      TextView pictureNumber = ViewBindings.findChildViewById(rootView, id);
      if (pictureNumber == null) {
        break missingId;
      }

      id = R.id.outing_detail_pictures_add;
      // Typed as `Button`, so a view with this ID but a different class throws a
      // `ClassCastException` on assignment.
      Button addPictureButton = ViewBindings.findChildViewById(rootView, id);
      if (addPictureButton == null) {
        break missingId;
      }

      id = R.id.outing_detail_pictures_thumbnails;
      ConstraintLayout picturesThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (picturesThumbnails == null) {
        break missingId;
      }

      // The root must be a `LinearLayout`; the cast is the last check and runs after every child
      // lookup.
      return new OutingPicturesBinding((LinearLayout) rootView, firstPicture, secondPicture,
          thirdPicture, pictureNumber, addPictureButton, picturesThumbnails);
    }
    // `id` here is the ID that was last assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
