/*
 * Binds a card layout whose only required child is an OutingBaseView with id outing_view. bind
 * casts the root to CardView, so this binding only fits a hierarchy whose top element is a card.
 * With a single required view there is no labeled block: a failed lookup is reported at once, with
 * the id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pellafen.app.R;
import com.pellafen.app.customviews.OutingBaseView;

import androidx.viewbinding.ViewBindings;

public final class HomeMapInfoBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final OutingBaseView outingView;

  public HomeMapInfoBinding(@NonNull CardView rootView, @NonNull OutingBaseView outingView) {
    this.rootView = rootView;
    this.outingView = outingView;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This follows the same inflate-then-bind path as the other layouts; if attachToParent is
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.home_map_info_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapInfoBinding bind(@NonNull View rootView) {
    int id = R.id.outing_view;
    OutingBaseView outingView = (OutingBaseView) ViewBindings.findChildViewById(rootView, id);
    if (outingView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new HomeMapInfoBinding((CardView) rootView, outingView);
  }
}
