/*
 * Binds the full outing card, a ConstraintLayout root holding 29 required children: two
 * ShimmerFrameLayouts, a MaskableFrameLayout, a MemberBaseView, a ProgressBar, plus image, text,
 * layout and plain views. inflate creates the tree from custom_outingbase_view_normal_2 and hands
 * its root to bind. bind resolves the children one by one in alphabetical order of their id names
 * and constructs the holder only when every one was found. Any bind failure therefore leaves no
 * partly filled binding, and the error names the first absent id in that order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pellafen.app.R;
import com.pellafen.app.customviews.MaskableFrameLayout;
import com.pellafen.app.customviews.MemberBaseView;

public final class OutingBaseViewNormalBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the id background, so this field's name and its id differ.
   */
  @NonNull
  public final ShimmerFrameLayout backgroundShimmer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast; the same holds
   * for backgroundTopRight and numberSubscriptionTextEnd.
   */
  @NonNull
  public final View backgroundTopLeft;

  @NonNull
  public final View backgroundTopRight;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MemberBaseView member;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView numberCommentText;

  @NonNull
  public final TextView numberSubscriptionText;

  @NonNull
  public final View numberSubscriptionTextEnd;

  @NonNull
  public final ImageView picto;

  @NonNull
  public final ImageView pictoColor;

  @NonNull
  public final TextView theme;

  /**
   * Comes from the id date, not from a layout-named id.
   */
  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final MaskableFrameLayout frmMaskMember;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ImageView glow;

  @NonNull
  public final ProgressBar progress;

  /**
   * Resolved from outingbase_indicators_new, the same id that the indicators binding uses under
   * its own root.
   */
  @NonNull
  public final ImageView newIndicator;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView dayOfWeek;

  @NonNull
  public final TextView hour;

  @NonNull
  public final TextView localisation;

  @NonNull
  public final TextView soon;

  @NonNull
  public final TextView subscribed;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final FrameLayout cancelled;

  /**
   * Comes from view_cat_color and is the second ShimmerFrameLayout in this card, besides
   * backgroundShimmer.
   */
  @NonNull
  public final ShimmerFrameLayout catColor;

  /**
   * Assigns the 29 views in parameter order without checks. The order must stay in step with the
   * argument list in bind: many neighbouring parameters share a type, such as the TextViews for
   * name, comment count and subscription count, so a swap would compile but wire the wrong view.
   */
  public OutingBaseViewNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout backgroundShimmer, @NonNull View backgroundTopLeft,
      @NonNull View backgroundTopRight, @NonNull ConstraintLayout bottomLayout,
      @NonNull ImageView image, @NonNull MemberBaseView member, @NonNull TextView name,
      @NonNull TextView numberCommentText, @NonNull TextView numberSubscriptionText,
      @NonNull View numberSubscriptionTextEnd, @NonNull ImageView picto,
      @NonNull ImageView pictoColor, @NonNull TextView theme, @NonNull LinearLayout dateLayout,
      @NonNull MaskableFrameLayout frmMaskMember, @NonNull ImageView favoriteIcon,
      @NonNull ImageView typeIcon, @NonNull ImageView glow, @NonNull ProgressBar progress,
      @NonNull ImageView newIndicator, @NonNull TextView day, @NonNull TextView dayOfWeek,
      @NonNull TextView hour, @NonNull TextView localisation, @NonNull TextView soon,
      @NonNull TextView subscribed, @NonNull TextView typeText, @NonNull FrameLayout cancelled,
      @NonNull ShimmerFrameLayout catColor) {
    this.rootView = rootView;
    this.backgroundShimmer = backgroundShimmer;
    this.backgroundTopLeft = backgroundTopLeft;
    this.backgroundTopRight = backgroundTopRight;
    this.bottomLayout = bottomLayout;
    this.image = image;
    this.member = member;
    this.name = name;
    this.numberCommentText = numberCommentText;
    this.numberSubscriptionText = numberSubscriptionText;
    this.numberSubscriptionTextEnd = numberSubscriptionTextEnd;
    this.picto = picto;
    this.pictoColor = pictoColor;
    this.theme = theme;
    this.dateLayout = dateLayout;
    this.frmMaskMember = frmMaskMember;
    this.favoriteIcon = favoriteIcon;
    this.typeIcon = typeIcon;
    this.glow = glow;
    this.progress = progress;
    this.newIndicator = newIndicator;
    this.day = day;
    this.dayOfWeek = dayOfWeek;
    this.hour = hour;
    this.localisation = localisation;
    this.soon = soon;
    this.subscribed = subscribed;
    this.typeText = typeText;
    this.cancelled = cancelled;
    this.catColor = catColor;
  }

  @NonNull
  public static OutingBaseViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this layout is inflated here, and any root passed to bind directly must carry the same
    // 29 ids, or bind throws on the first one it does not find.
    View root = inflater.inflate(R.layout.custom_outingbase_view_normal_2, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingBaseViewNormalBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    // Lookups run in alphabetical order of id name, which is also the constructor's parameter
    // order; placing a new child at the same slot in both lists keeps the argument list in bind
    // aligned with the parameters.
    missingId: {
      id = R.id.background;
      ShimmerFrameLayout backgroundShimmer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShimmer == null) {
        break missingId;
      }

      id = R.id.background_top_left;
      // Both top background lookups ask only for a View, so any widget type placed under these ids
      // satisfies them.
      View backgroundTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTopLeft == null) {
        break missingId;
      }

      id = R.id.background_top_right;
      View backgroundTopRight = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTopRight == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_member;
      MemberBaseView member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_number_comment_text;
      TextView numberCommentText = ViewBindings.findChildViewById(rootView, id);
      if (numberCommentText == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_number_subscription_text;
      TextView numberSubscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (numberSubscriptionText == null) {
        break missingId;
      }

      // Only presence is checked here, because a plain View matches any widget type.
      id = R.id.custom_outingbase_number_subscription_text_end;
      View numberSubscriptionTextEnd = ViewBindings.findChildViewById(rootView, id);
      if (numberSubscriptionTextEnd == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_picto;
      ImageView picto = ViewBindings.findChildViewById(rootView, id);
      if (picto == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_picto_color;
      ImageView pictoColor = ViewBindings.findChildViewById(rootView, id);
      if (pictoColor == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_theme;
      TextView theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      id = R.id.date;
      // The layout must hold a LinearLayout under date; any other type fails the assignment with
      // ClassCastException.
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.frm_mask_member;
      // A MaskableFrameLayout must sit under frm_mask_member for this assignment to succeed.
      MaskableFrameLayout frmMaskMember = ViewBindings.findChildViewById(rootView, id);
      if (frmMaskMember == null) {
        break missingId;
      }

      id = R.id.ic_favorite;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.ic_type;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.outing_glow;
      ImageView glow = ViewBindings.findChildViewById(rootView, id);
      if (glow == null) {
        break missingId;
      }

      id = R.id.outing_progress;
      // The generic lookup needs a ProgressBar, or a subclass of it, under outing_progress.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The same id appears in the indicators binding, but here it is searched only under this
      // card's root, so the two lookups stay separate.
      id = R.id.outingbase_indicators_new;
      ImageView newIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newIndicator == null) {
        break missingId;
      }

      id = R.id.text_day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.text_day_of_week;
      TextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek == null) {
        break missingId;
      }

      id = R.id.text_hour;
      TextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.text_localisation;
      TextView localisation = ViewBindings.findChildViewById(rootView, id);
      if (localisation == null) {
        break missingId;
      }

      id = R.id.text_soon;
      TextView soon = ViewBindings.findChildViewById(rootView, id);
      if (soon == null) {
        break missingId;
      }

      id = R.id.text_subscribed;
      TextView subscribed = ViewBindings.findChildViewById(rootView, id);
      if (subscribed == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.view_cancelled;
      FrameLayout cancelled = ViewBindings.findChildViewById(rootView, id);
      if (cancelled == null) {
        break missingId;
      }

      id = R.id.view_cat_color;
      // Last lookup in the chain; when it succeeds, all 29 children are known to be present.
      ShimmerFrameLayout catColor = ViewBindings.findChildViewById(rootView, id);
      if (catColor == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all 29 lookups succeed, so a wrong root type is
      // reported only for a layout that already has every child.
      return new OutingBaseViewNormalBinding((ConstraintLayout) rootView, backgroundShimmer,
          backgroundTopLeft, backgroundTopRight, bottomLayout, image, member, name,
          numberCommentText, numberSubscriptionText, numberSubscriptionTextEnd, picto, pictoColor,
          theme, dateLayout, frmMaskMember, favoriteIcon, typeIcon, glow, progress, newIndicator,
          day, dayOfWeek, hour, localisation, soon, subscribed, typeText, cancelled, catColor);
    }
    // Worked case: if text_hour is absent, the 22 lookups before it pass, id is R.id.text_hour,
    // the six later children are never searched, and the message ends with text_hour's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
