/*
 * Binds the agenda variant of an outing row: a RelativeLayout root holding a content container, a
 * DateHourView, an expand label, an OutingBaseIndicators view, a MemberBaseView and four text
 * views. inflate builds the tree without attaching it, adds it to parent on request, then calls
 * bind. bind resolves the nine children in a fixed order and passes them, with the root, to the
 * constructor. The fields are final, so a binding always refers to the tree it was built from, and
 * a new tree needs a new bind call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.pellafen.app.R;
import com.pellafen.app.customviews.DateHourView;
import com.pellafen.app.customviews.MemberBaseView;
import com.pellafen.app.customviews.OutingBaseIndicators;

public final class OutingBaseViewAgendaBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final DateHourView dateView;

  @NonNull
  public final TextView expand;

  @NonNull
  public final OutingBaseIndicators indicators;

  @NonNull
  public final MemberBaseView member;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView commentText;

  @NonNull
  public final AppCompatTextView subscriptionText;

  @NonNull
  public final AppCompatTextView theme;

  /**
   * Stores the given views as they are, without checking them; bind is the path that makes sure
   * each argument was actually found under rootView.
   */
  public OutingBaseViewAgendaBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout content, @NonNull DateHourView dateView, @NonNull TextView expand,
      @NonNull OutingBaseIndicators indicators, @NonNull MemberBaseView member,
      @NonNull AppCompatTextView name, @NonNull AppCompatTextView commentText,
      @NonNull AppCompatTextView subscriptionText, @NonNull AppCompatTextView theme) {
    this.rootView = rootView;
    this.content = content;
    this.dateView = dateView;
    this.expand = expand;
    this.indicators = indicators;
    this.member = member;
    this.name = name;
    this.commentText = commentText;
    this.subscriptionText = subscriptionText;
    this.theme = theme;
  }

  @NonNull
  public static OutingBaseViewAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout's own root; with true, the
    // inflater would return parent instead, and bind would run its lookups and its RelativeLayout
    // cast on parent.
    View root = inflater.inflate(R.layout.custom_outingbase_view_agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutingBaseViewAgendaBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    // Lookups follow the order of the constructor's parameters, and the first child not found ends
    // the block with id still set to that child's id.
    missingId: {
      id = R.id.custom_outingbase_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_date;
      DateHourView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_expand;
      TextView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      // findChildViewById is generic, so if the layout puts a view of another type under this id,
      // the assignment throws ClassCastException rather than reaching the missing-view error.
      id = R.id.custom_outingbase_indicators;
      OutingBaseIndicators indicators = ViewBindings.findChildViewById(rootView, id);
      if (indicators == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_member;
      MemberBaseView member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      // The name, theme, comment-count and subscription-count ids are also resolved by the other
      // outing view bindings, each under its own root, so one resource id can serve several
      // layouts.
      id = R.id.custom_outingbase_name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_number_comment_text;
      AppCompatTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_number_subscription_text;
      AppCompatTextView subscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionText == null) {
        break missingId;
      }

      id = R.id.custom_outingbase_theme;
      AppCompatTextView theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      return new OutingBaseViewAgendaBinding((RelativeLayout) rootView, content, dateView, expand,
          indicators, member, name, commentText, subscriptionText, theme);
    }
    // Example: if the member view is absent, the four earlier lookups pass, id is
    // R.id.custom_outingbase_member, the four later lookups never run, and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
