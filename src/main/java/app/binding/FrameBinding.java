/*
 * Wraps a root view that must be a FrameLayout, exposing it through two fields that refer to the
 * same object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

public final class FrameBinding {
  public final FrameLayout rootView;

  public final FrameLayout frameLayout;

  public FrameBinding(FrameLayout rootView, FrameLayout frameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
  }

  public static FrameBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout frameLayout = (FrameLayout) rootView;

    return new FrameBinding(frameLayout, frameLayout);
  }
}
