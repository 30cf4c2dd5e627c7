/*
 * Binds the messaging screen: a read button, two switches, a list with refresh and shimmer
 * wrappers, and five included placeholder layouts. bind checks each id in order. For an included
 * placeholder it finds the include's root by id and hands it to that layout's own binding, so the
 * field holds a nested binding rather than a view. The first absent id ends the labeled block and
 * is reported in the thrown exception; a failure inside a nested bind comes from that binding
 * instead. The root must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pellafen.app.R;

import androidx.viewbinding.ViewBindings;

public final class HomeMessagingBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button messageReadButton;

  /**
   * Each placeholder field holds a nested binding; the placeholder's own views are reached through
   * that binding's fields.
   */
  @NonNull
  public final ImageTextBinding placeholderAgenda;

  @NonNull
  public final MessageBinding placeholderGeneric;

  @NonNull
  public final ImageTextItemBinding placeholderHomeOuting;

  @NonNull
  public final ImageOnlyBinding placeholderNoFriends;

  @NonNull
  public final FrameBinding placeholderNoIgnore;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final SwitchCompat switchShowInvitations;

  @NonNull
  public final SwitchCompat switchShowRead;

  public HomeMessagingBinding(@NonNull ConstraintLayout rootView, @NonNull Button messageReadButton,
      @NonNull ImageTextBinding placeholderAgenda, @NonNull MessageBinding placeholderGeneric,
      @NonNull ImageTextItemBinding placeholderHomeOuting,
      @NonNull ImageOnlyBinding placeholderNoFriends,
      @NonNull FrameBinding placeholderNoIgnore, @NonNull RecyclerView list,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull SwitchCompat switchShowInvitations, @NonNull SwitchCompat switchShowRead) {
    this.rootView = rootView;
    this.messageReadButton = messageReadButton;
    this.placeholderAgenda = placeholderAgenda;
    this.placeholderGeneric = placeholderGeneric;
    this.placeholderHomeOuting = placeholderHomeOuting;
    this.placeholderNoFriends = placeholderNoFriends;
    this.placeholderNoIgnore = placeholderNoIgnore;
    this.list = list;
    this.shimmerLayout = shimmerLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.switchShowInvitations = switchShowInvitations;
    this.switchShowRead = switchShowRead;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMessagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_messaging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMessagingBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.button_message_read;
      Button messageReadButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (messageReadButton == null) {
        break missingId;
      }

      id = R.id.layout_placeholder_agenda;
      // Kept as a plain View because the include's root type comes from the included layout; only
      // its presence is checked here, and the nested bind below handles its children.
      View placeholderAgenda = ViewBindings.findChildViewById(rootView, id);
      if (placeholderAgenda == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups here, so any failure it raises surfaces
      // before the later ids are checked.
      ImageTextBinding binding_placeholderAgenda = ImageTextBinding.bind(placeholderAgenda);

      id = R.id.layout_placeholder_generic;
      View placeholderGeneric = ViewBindings.findChildViewById(rootView, id);
      if (placeholderGeneric == null) {
        break missingId;
      }
      MessageBinding binding_placeholderGeneric = MessageBinding.bind(placeholderGeneric);

      id = R.id.layout_placeholder_home_outing;
      View placeholderHomeOuting = ViewBindings.findChildViewById(rootView, id);
      if (placeholderHomeOuting == null) {
        break missingId;
      }
      ImageTextItemBinding binding_placeholderHomeOuting = ImageTextItemBinding.bind(placeholderHomeOuting);

      id = R.id.layout_placeholder_no_friends;
      View placeholderNoFriends = ViewBindings.findChildViewById(rootView, id);
      if (placeholderNoFriends == null) {
        break missingId;
      }
      ImageOnlyBinding binding_placeholderNoFriends = ImageOnlyBinding.bind(placeholderNoFriends);

      id = R.id.layout_placeholder_no_ignore;
      View placeholderNoIgnore = ViewBindings.findChildViewById(rootView, id);
      if (placeholderNoIgnore == null) {
        break missingId;
      }
      FrameBinding binding_placeholderNoIgnore =
          FrameBinding.bind(placeholderNoIgnore);

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.switchShowInvitations;
      SwitchCompat switchShowInvitations = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchShowInvitations == null) {
        break missingId;
      }

      id = R.id.switchShowRead;
      SwitchCompat switchShowRead = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchShowRead == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The argument order must match the
      // constructor's parameter order, because both switches share the SwitchCompat type and
      // swapping them would still compile.
      return new HomeMessagingBinding((ConstraintLayout) rootView, messageReadButton,
          binding_placeholderAgenda, binding_placeholderGeneric, binding_placeholderHomeOuting,
          binding_placeholderNoFriends, binding_placeholderNoIgnore, list, shimmerLayout,
          swipeRefreshLayout, switchShowInvitations, switchShowRead);
    }
    // Turns the failing id into its full resource name for the message; a missing view is always
    // reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
