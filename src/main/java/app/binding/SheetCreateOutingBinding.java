/*
 * Binds a sheet layout whose linear root holds three choice buttons: draft, from scratch and from
 * template. Inflate builds the tree and bind checks each button in that order, throwing on the
 * first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class SheetCreateOutingBinding {
  public final LinearLayout rootView;

  public final Button draftButton;

  public final Button fromScratchButton;

  public final Button fromTemplateButton;

  public SheetCreateOutingBinding(LinearLayout rootView, Button draftButton,
      Button fromScratchButton, Button fromTemplateButton) {
    this.rootView = rootView;
    this.draftButton = draftButton;
    this.fromScratchButton = fromScratchButton;
    this.fromTemplateButton = fromTemplateButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is created detached and attached with addView only when asked, so parent must be
   * non-null in that case.
   */
  public static SheetCreateOutingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sheet_create_outing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SheetCreateOutingBinding bind(View rootView) {
    int id;
    // Lookups follow the order draft, from scratch, from template; with only the template button
    // missing, the message names btn_from_template.
    missingId: {
      id = R.id.btn_draft;
      Button draftButton = ViewBindings.findChildViewById(rootView, id);
      if (draftButton == null) {
        break missingId;
      }

      id = R.id.btn_from_scratch;
      Button fromScratchButton = ViewBindings.findChildViewById(rootView, id);
      if (fromScratchButton == null) {
        break missingId;
      }

      id = R.id.btn_from_template;
      Button fromTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (fromTemplateButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SheetCreateOutingBinding((LinearLayout) rootView, draftButton, fromScratchButton,
          fromTemplateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
