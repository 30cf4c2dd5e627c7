/*
 * Binds a fragment layout made of a nested scroll root with an image button and a text view.
 * Inflate creates the tree and bind checks both children, throwing if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class FirstFragmentBinding {
  public final NestedScrollView rootView;

  public final ImageView firstButton;

  public final TextView firstTextView;

  public FirstFragmentBinding(NestedScrollView rootView, ImageView firstButton,
      TextView firstTextView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.firstTextView = firstTextView;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflation is always detached; attaching uses addView afterwards, so a null parent with
   * attachToParent true fails.
   */
  public static FirstFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FirstFragmentBinding bind(View rootView) {
    int id;
    // The image is checked before the text, so if both are missing the message names button_first.
    missingId: {
      id = R.id.button_first;
      ImageView firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.textview_first;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      return new FirstFragmentBinding((NestedScrollView) rootView, firstButton, firstTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
