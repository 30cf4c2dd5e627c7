/*
 * Binds fragment_list_send: a RelativeLayout root whose children include a RecyclerView, a
 * SwipeRefreshLayout, two shimmer frames, a send row with an EditText and an image button, and
 * five included placeholder layouts. inflate builds the tree and passes its root to bind. bind
 * finds each plain child directly. For each placeholder, it finds the include's root view, hands
 * it to that layout's own binding class and stores the nested holder. Callers reach both the outer
 * views and the placeholders' inner views from one object, for example
 * layoutPlaceholderComments.textView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pellafen.app.R;

public final class ListSendBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final EditText etContent;

  /**
   * Each of the five placeholder fields is a nested holder for one included layout. Its inner
   * children are reached through that holder, not through fields of this class.
   */
  @NonNull
  public final  ImageTextViewBinding layoutPlaceholderComments;

  @NonNull
  public final  PlaceholderBinding layoutPlaceholderConversation;

  @NonNull
  public final  TextOnlyBinding layoutPlaceholderConversationDisabled;

  @NonNull
  public final  MessageBinding layoutPlaceholderGeneric;

  @NonNull
  public final  ImageTextItemBinding layoutPlaceholderHomeOuting;

  @NonNull
  public final LinearLayout layoutSend;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutMemberMessage;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutOutingMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public ListSendBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnSend,
      @NonNull EditText etContent,
      @NonNull  ImageTextViewBinding layoutPlaceholderComments,
      @NonNull  PlaceholderBinding layoutPlaceholderConversation,
      @NonNull  TextOnlyBinding layoutPlaceholderConversationDisabled,
      @NonNull  MessageBinding layoutPlaceholderGeneric,
      @NonNull  ImageTextItemBinding layoutPlaceholderHomeOuting, @NonNull LinearLayout layoutSend,
      @NonNull RecyclerView list, @NonNull ShimmerFrameLayout shimmerLayoutMemberMessage,
      @NonNull ShimmerFrameLayout shimmerLayoutOutingMessage,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etContent = etContent;
    this.layoutPlaceholderComments = layoutPlaceholderComments;
    this.layoutPlaceholderConversation = layoutPlaceholderConversation;
    this.layoutPlaceholderConversationDisabled = layoutPlaceholderConversationDisabled;
    this.layoutPlaceholderGeneric = layoutPlaceholderGeneric;
    this.layoutPlaceholderHomeOuting = layoutPlaceholderHomeOuting;
    this.layoutSend = layoutSend;
    this.list = list;
    this.shimmerLayoutMemberMessage = shimmerLayoutMemberMessage;
    this.shimmerLayoutOutingMessage = shimmerLayoutOutingMessage;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached so bind receives the layout root, not parent, then attaches only on
    // request. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSendBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id tracks the outer id being searched, so a break reports the first outer child that is
    // absent, in the order below.
    missingId: {
      id = R.id.btn_send;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.layout_placeholder_comments;
      // The include's root is fetched as a plain View. ImageTextViewBinding.bind then casts it to
      // RelativeLayout and finds its imageView and textView.
      View _layoutPlaceholderComments = ViewBindings.findChildViewById(rootView, id);
      if (_layoutPlaceholderComments == null) {
        break missingId;
      }
      // A failure inside a nested bind throws directly instead of breaking out of the block. The
      // message then names the inner id, such as textView, and none of the outer checks after this
      // point run.
      ImageTextViewBinding layoutPlaceholderComments = ImageTextViewBinding.bind(_layoutPlaceholderComments);

      id = R.id.layout_placeholder_conversation;
      View _layoutPlaceholderConversation = ViewBindings.findChildViewById(rootView, id);
      if (_layoutPlaceholderConversation == null) {
        break missingId;
      }
      // Besides imageView and textView, this placeholder also needs a child with id top. If that
      // child is absent, PlaceholderBinding.bind throws, not this method.
      PlaceholderBinding layoutPlaceholderConversation = PlaceholderBinding.bind(_layoutPlaceholderConversation);

      id = R.id.layout_placeholder_conversation_disabled;
      View _layoutPlaceholderConversationDisabled = ViewBindings.findChildViewById(rootView, id);
      if (_layoutPlaceholderConversationDisabled == null) {
        break missingId;
      }
      // TextOnlyBinding.bind needs only a textView child beneath this include and a RelativeLayout
      // root.
      TextOnlyBinding layoutPlaceholderConversationDisabled = TextOnlyBinding.bind(_layoutPlaceholderConversationDisabled);

      id = R.id.layout_placeholder_generic;
      View _layoutPlaceholderGeneric = ViewBindings.findChildViewById(rootView, id);
      if (_layoutPlaceholderGeneric == null) {
        break missingId;
      }
      MessageBinding layoutPlaceholderGeneric = MessageBinding.bind(_layoutPlaceholderGeneric);

      id = R.id.layout_placeholder_home_outing;
      View _layoutPlaceholderHomeOuting = ViewBindings.findChildViewById(rootView, id);
      if (_layoutPlaceholderHomeOuting == null) {
        break missingId;
      }
      ImageTextItemBinding layoutPlaceholderHomeOuting = ImageTextItemBinding.bind(_layoutPlaceholderHomeOuting);

      id = R.id.layout_send;
      LinearLayout layoutSend = ViewBindings.findChildViewById(rootView, id);
      if (layoutSend == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutMemberMessage;
      ShimmerFrameLayout shimmerLayoutMemberMessage = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutMemberMessage == null) {
        break missingId;
      }

      // The field name differs from the resource id spelled shimmerLayoutOutinngMessage. Renaming
      // the id in the layout requires changing this reference to match.
      id = R.id.shimmerLayoutOutinngMessage;
      ShimmerFrameLayout shimmerLayoutOutingMessage = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutOutingMessage == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException after every child
      // and nested holder has been built.
      return new ListSendBinding((RelativeLayout) rootView, btnSend, etContent,
          layoutPlaceholderComments, layoutPlaceholderConversation,
          layoutPlaceholderConversationDisabled, layoutPlaceholderGeneric,
          layoutPlaceholderHomeOuting, layoutSend, list, shimmerLayoutMemberMessage,
          shimmerLayoutOutingMessage, swipeRefreshLayout);
    }
    // Reached only through a break, so the message names an outer id, never an id inside one of
    // the placeholders.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
