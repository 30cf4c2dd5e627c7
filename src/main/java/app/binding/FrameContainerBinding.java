/*
 * Binds a container screen whose linear root holds a frame for hosted content and a toolbar
 * section. Bind finds the frame, then the toolbar view, and wraps the toolbar in its own binding
 * through ToolbarBinding.bind before building the holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class FrameContainerBinding {
  public final LinearLayout rootView;

  public final FrameLayout frameContainer;

  public final ToolbarBinding toolbarBinding;

  public FrameContainerBinding(LinearLayout rootView,
      FrameLayout frameContainer, ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.toolbarBinding = toolbarBinding;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_frame_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameContainerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // The toolbar is looked up under the layout_toolbar id, not toolbar, and is kept as a plain
      // View because it is only passed to ToolbarBinding.bind.
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Runs only after both lookups succeed; any exception it throws leaves bind directly.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(layoutToolbar);

      return new FrameContainerBinding((LinearLayout) rootView, frameContainer, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
