/*
 * Binds custom_outing_view, a LinearLayout root with ten required children. They include title,
 * theme, visibility and cancelled texts, a DateHourView date, a PersosInfosTextView hour limit, a
 * MemberBaseView member, two subscription texts and a text for members around. inflate builds the
 * tree and hands its root to bind. bind resolves the children in a fixed order and returns a
 * holder whose final fields are all non-null, or throws naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.DateHourView;
import com.pellafen.app.customviews.MemberBaseView;
import com.pellafen.app.customviews.PersosInfosTextView;

public final class OutingViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cancelled;

  @NonNull
  public final DateHourView date;

  @NonNull
  public final PersosInfosTextView hourLimit;

  @NonNull
  public final MemberBaseView member;

  @NonNull
  public final AppCompatTextView multipleSub;

  @NonNull
  public final TextView numberSubscriptionText;

  @NonNull
  public final AppCompatTextView theme;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatTextView visibility;

  @NonNull
  public final AppCompatTextView notificationMemberAround;

  /**
   * Parameters follow the same order as the fields, so the constructor call in bind lists them in
   * declaration order.
   */
  public OutingViewBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView cancelled,
      @NonNull DateHourView date, @NonNull PersosInfosTextView hourLimit,
      @NonNull MemberBaseView member, @NonNull AppCompatTextView multipleSub,
      @NonNull TextView numberSubscriptionText, @NonNull AppCompatTextView theme,
      @NonNull TextView title, @NonNull AppCompatTextView visibility, @NonNull AppCompatTextView notificationMemberAround) {
    this.rootView = rootView;
    this.cancelled = cancelled;
    this.date = date;
    this.hourLimit = hourLimit;
    this.member = member;
    this.multipleSub = multipleSub;
    this.numberSubscriptionText = numberSubscriptionText;
    this.theme = theme;
    this.title = title;
    this.visibility = visibility;
    this.notificationMemberAround = notificationMemberAround;
  }

  @NonNull
  public static OutingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind works on the layout's own root. An attached result is added by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_outing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is updated before every lookup, so a break leaves it naming the child that was absent.
    // For example, if member and title are both absent, the message names outing_detail_member
    // because it is searched first.
    missingId: {
      id = R.id.outing_detail_cancelled;
      AppCompatTextView cancelled = ViewBindings.findChildViewById(rootView, id);
      if (cancelled == null) {
        break missingId;
      }

      id = R.id.outing_detail_date;
      // The custom view types DateHourView and MemberBaseView are enforced by the assignment. A
      // different view class under these ids throws ClassCastException instead of breaking.
      DateHourView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.outing_detail_hour_limit;
      PersosInfosTextView hourLimit = ViewBindings.findChildViewById(rootView, id);
      if (hourLimit == null) {
        break missingId;
      }

      id = R.id.outing_detail_member;
      MemberBaseView member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      id = R.id.outing_detail_multiple_sub;
      AppCompatTextView multipleSub = ViewBindings.findChildViewById(rootView, id);
      if (multipleSub == null) {
        break missingId;
      }

      id = R.id.outing_detail_number_subscription_text;
      TextView numberSubscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (numberSubscriptionText == null) {
        break missingId;
      }

      id = R.id.outing_detail_theme;
      AppCompatTextView theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      id = R.id.outing_detail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.outing_detail_visibility;
      AppCompatTextView visibility = ViewBindings.findChildViewById(rootView, id);
      if (visibility == null) {
        break missingId;
      }

      // This is the only id outside the outing_detail_ prefix. It is searched last, so it is
      // reported only when all nine earlier children exist.
      id = R.id.outing_notification_member_around;
      AppCompatTextView notificationMemberAround = ViewBindings.findChildViewById(rootView, id);
      if (notificationMemberAround == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and runs only after all ten lookups succeed.
      return new OutingViewBinding((LinearLayout) rootView, cancelled, date, hourLimit, member,
          multipleSub, numberSubscriptionText, theme, title, visibility, notificationMemberAround);
    }
    // The resource name gives the full package:type/entry form of the id that failed, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
