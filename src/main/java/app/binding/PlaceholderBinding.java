/*
 * Wraps an existing RelativeLayout holding an image and two text views, textView and top. bind is
 * its only factory, and it throws naming the first of the three ids it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class PlaceholderBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView top;

  public PlaceholderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull TextView textView, @NonNull TextView top) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.top = top;
  }

  @NonNull
  public static PlaceholderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Uses the same imageView and textView ids as ImageTextViewBinding, plus top. Any view this
    // binder accepts is also accepted by ImageTextViewBinding, but not the reverse.
    missingId: {
      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top;
      TextView top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Otherwise the cast throws ClassCastException after all
      // three children were found.
      return new PlaceholderBinding((RelativeLayout) rootView, imageView, textView, top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
