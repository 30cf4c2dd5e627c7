/*
 * Finds the progress bar and the toolbar inside an already inflated toolbar layout and keeps both
 * with the root. The progress bar gets its own nested ProgressBarBinding. bind is the only way in,
 * and a missing view throws NullPointerException naming its id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

/**
 * Binds include_toolbar (bind only): the toolbar and its included progress bar.
 */
public final class ToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBarBinding innerBinding;

  @NonNull
  public final Toolbar toolbar;

  public ToolbarBinding(@NonNull LinearLayout rootView, @NonNull ProgressBarBinding innerBinding,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.innerBinding = innerBinding;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so after a break it names the missing one in the message.
    int id;
    missingId: {
      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The found progress bar view becomes the root of the nested binding.
      ProgressBarBinding innerBinding = ProgressBarBinding.bind(progressBar);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ToolbarBinding((LinearLayout) rootView, innerBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
