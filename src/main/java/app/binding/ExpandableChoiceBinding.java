/*
 * Holds typed references to the RelativeLayout root of custom_expandable_choice_layout and its two
 * required children, a clear icon and a text view. inflate builds the layout and passes its root
 * to bind. bind looks up each child by id and either returns a filled holder or throws, naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class ExpandableChoiceBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView textView;

  public ExpandableChoiceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clearIcon,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.textView = textView;
  }

  @NonNull
  public static ExpandableChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the call return the layout's own root rather than
    // parent, and bind needs that root. A non-null parent still supplies layout parameters. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.custom_expandable_choice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableChoiceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.custom_expandable_clear_icon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.custom_expandable_textview;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ExpandableChoiceBinding((RelativeLayout) rootView, clearIcon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
