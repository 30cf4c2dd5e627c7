/*
 * Wraps a title block that is already inflated, with a `RelativeLayout` root holding a dismiss
 * icon, an image container, a subtitle and a title. It offers only `bind` and no `inflate`, so the
 * caller must supply a view tree that already exists.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class DismissibleTitleBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView dismissIcon;

  @NonNull
  public final FrameLayout imageUtilContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public DismissibleTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dismissIcon, @NonNull FrameLayout imageUtilContainer,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.dismissIcon = dismissIcon;
    this.imageUtilContainer = imageUtilContainer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Checks `dismiss_icon`, `image_util_container`, `subtitle` and `title` in that order. The first
   * one absent under `rootView` ends the block, and its name goes into the exception below.
   */
  @NonNull
  public static DismissibleTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dismiss_icon;
      ImageView dismissIcon = ViewBindings.findChildViewById(rootView, id);
      if (dismissIcon == null) {
        break missingId;
      }

      id = R.id.image_util_container;
      FrameLayout imageUtilContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageUtilContainer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casts the root, so a view that is not a `RelativeLayout` throws a `ClassCastException`
      // even when all four children exist.
      return new DismissibleTitleBinding((RelativeLayout) rootView, dismissIcon,
          imageUtilContainer, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
