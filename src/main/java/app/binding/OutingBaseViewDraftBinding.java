/*
 * Binds the draft variant of an outing row, a LinearLayout root holding name, creation-date and
 * theme text views. inflate produces the root and defers to bind, which requires all three
 * children before it constructs the holder. The fields are public and final, so callers set text
 * on them directly after binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class OutingBaseViewDraftBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView creationDate;

  @NonNull
  public final TextView theme;

  public OutingBaseViewDraftBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView creationDate, @NonNull TextView theme) {
    this.rootView = rootView;
    this.name = name;
    this.creationDate = creationDate;
    this.theme = theme;
  }

  @NonNull
  public static OutingBaseViewDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws NullPointerException, so callers
    // that attach must pass a parent.
    View root = inflater.inflate(R.layout.custom_outingbase_view_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingBaseViewDraftBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.custom_outingbase_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // If the name is found but this view is not, id keeps
      // R.id.custom_outingbase_number_creation_date and the error names that id, not the theme.
      id = R.id.custom_outingbase_number_creation_date;
      TextView creationDate = ViewBindings.findChildViewById(rootView, id);
      if (creationDate == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_theme;
      TextView theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and only after all three
      // children were found.
      return new OutingBaseViewDraftBinding((LinearLayout) rootView, name, creationDate, theme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
