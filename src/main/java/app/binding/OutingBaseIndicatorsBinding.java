/*
 * Gives typed access to the five image views of an indicators row rooted at a LinearLayout.
 * inflate creates the row from its layout and passes the root to bind. bind looks up all five
 * icons in a fixed order and builds the binding only after every lookup has succeeded, so no
 * binding ever exists with some icons unset.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;

public final class OutingBaseIndicatorsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView clock;

  @NonNull
  public final AppCompatImageView girlOnly;

  @NonNull
  public final AppCompatImageView newIcon;

  @NonNull
  public final AppCompatImageView privateIcon;

  @NonNull
  public final AppCompatImageView subscribedIcon;

  public OutingBaseIndicatorsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView clock, @NonNull AppCompatImageView girlOnly,
      @NonNull AppCompatImageView newIcon, @NonNull AppCompatImageView privateIcon,
      @NonNull AppCompatImageView subscribedIcon) {
    this.rootView = rootView;
    this.clock = clock;
    this.girlOnly = girlOnly;
    this.newIcon = newIcon;
    this.privateIcon = privateIcon;
    this.subscribedIcon = subscribedIcon;
  }

  @NonNull
  public static OutingBaseIndicatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own root rather than parent, and bind
    // needs that root to run its lookups and its LinearLayout cast.
    View root = inflater.inflate(R.layout.custom_outingbase_indicators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingBaseIndicatorsBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    // The five lookups run in field order. For example, with only the private and subscribed icons
    // absent, the block stops at the private icon, id is R.id.outingbase_indicators_private, and
    // the subscribed icon is never checked.
    missingId: {
      id = R.id.outingbase_indicators_clock;
      AppCompatImageView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.outingbase_indicators_girlonly;
      AppCompatImageView girlOnly = ViewBindings.findChildViewById(rootView, id);
      if (girlOnly == null) {
        break missingId;
      }

      // R.id.outingbase_indicators_new is also required by the normal outing view binding; each
      // binding searches only under its own root, so the shared id resolves to a different view in
      // each.
      id = R.id.outingbase_indicators_new;
      AppCompatImageView newIcon = ViewBindings.findChildViewById(rootView, id);
      if (newIcon == null) {
        break missingId;
      }

      id = R.id.outingbase_indicators_private;
      AppCompatImageView privateIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateIcon == null) {
        break missingId;
      }

      id = R.id.outingbase_indicators_subscribed;
      AppCompatImageView subscribedIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscribedIcon == null) {
        break missingId;
      }

      return new OutingBaseIndicatorsBinding((LinearLayout) rootView, clock, girlOnly, newIcon,
          privateIcon, subscribedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
