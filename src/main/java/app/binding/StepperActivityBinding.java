/*
 * Binds activity_stepper: a LinearLayout root with a FrameLayout container, a StepperLayout from
 * the stepstone stepper library, and an included toolbar. The toolbar's views are reached through
 * a nested ToolbarBinding. Both inflate overloads finish in bind, which resolves the three
 * children in order and throws on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.stepstone.stepper.StepperLayout;
import com.pellafen.app.R;

public final class StepperActivityBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final StepperLayout stepperLayout;

  @NonNull
  public final  ToolbarBinding toolbar;

  public StepperActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull StepperLayout stepperLayout,
      @NonNull  ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.stepperLayout = stepperLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the layout's root gets no layout parameters
   * from a container.
   */
  @NonNull
  public static StepperActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepperActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root. It is added by hand only on
    // request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepperActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.stepperLayout;
      StepperLayout stepperLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepperLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The included toolbar's root is fetched as a plain View and passed to ToolbarBinding.bind.
      // Any exception from that call propagates directly instead of taking the break below.
      View _toolbar = ViewBindings.findChildViewById(rootView, id);
      if (_toolbar == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(_toolbar);

      // The cast requires the root to be a LinearLayout, after all three children resolved.
      return new StepperActivityBinding((LinearLayout) rootView, frameContainer, stepperLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
