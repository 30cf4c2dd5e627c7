/*
 * Binds the fragment_recycler_swipable layout, whose ConstraintLayout root holds a search field
 * and button, a RecyclerView, a SwipeRefreshLayout, four ShimmerFrameLayouts and six included
 * sub-layouts. inflate builds the tree and passes it to bind. bind finds fifteen child ids in a
 * fixed order, and wraps each included sub-layout's view in that sub-layout's own binding class
 * before moving on. Only when every lookup succeeds does it build the holder, so all fields of a
 * returned instance are set; otherwise a NullPointerException names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pellafen.app.R;
import androidx.viewbinding.ViewBindings;

public final class RecyclerSwipableBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonValidSearch;

  @NonNull
  public final EditText editTextSearch;

  /**
   * Holds the ImageTextBinding that bind built from the layout_placeholder_agenda view, not that
   * view itself. The five other placeholder and verif fields follow the same pattern with their
   * own binding types.
   */
  @NonNull
  public final ImageTextBinding layoutPlaceholderAgenda;

  @NonNull
  public final MessageBinding layoutPlaceholderGeneric;

  @NonNull
  public final ImageTextItemBinding layoutPlaceholderHomeOuting;

  @NonNull
  public final ImageOnlyBinding layoutPlaceholderNoFriends;

  @NonNull
  public final FrameBinding layoutPlaceholderNoIgnore;

  @NonNull
  public final DismissibleTitleBinding layoutVerif;

  @NonNull
  public final RecyclerView list;

  /**
   * mainUi is a ConstraintLayout below the root, looked up by main_ui, and is a different object
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout mainUi;

  /**
   * The four shimmer fields share one type and are told apart only by their ids:
   * shimmerLayoutMember, shimmerLayoutMemberRelations, shimmerLayoutOuting and
   * shimmerLayoutOutingsComment. Swapping two of these ids in the layout would silently swap the
   * fields.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayoutMember;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutMemberRelations;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutOuting;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutOutingsComment;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public RecyclerSwipableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonValidSearch, @NonNull EditText editTextSearch,
      @NonNull ImageTextBinding layoutPlaceholderAgenda,
      @NonNull MessageBinding layoutPlaceholderGeneric,
      @NonNull ImageTextItemBinding layoutPlaceholderHomeOuting,
      @NonNull ImageOnlyBinding layoutPlaceholderNoFriends,
      @NonNull FrameBinding layoutPlaceholderNoIgnore,
      @NonNull DismissibleTitleBinding layoutVerif, @NonNull RecyclerView list,
      @NonNull ConstraintLayout mainUi, @NonNull ShimmerFrameLayout shimmerLayoutMember,
      @NonNull ShimmerFrameLayout shimmerLayoutMemberRelations,
      @NonNull ShimmerFrameLayout shimmerLayoutOuting,
      @NonNull ShimmerFrameLayout shimmerLayoutOutingsComment,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.buttonValidSearch = buttonValidSearch;
    this.editTextSearch = editTextSearch;
    this.layoutPlaceholderAgenda = layoutPlaceholderAgenda;
    this.layoutPlaceholderGeneric = layoutPlaceholderGeneric;
    this.layoutPlaceholderHomeOuting = layoutPlaceholderHomeOuting;
    this.layoutPlaceholderNoFriends = layoutPlaceholderNoFriends;
    this.layoutPlaceholderNoIgnore = layoutPlaceholderNoIgnore;
    this.layoutVerif = layoutVerif;
    this.list = list;
    this.mainUi = mainUi;
    this.shimmerLayoutMember = shimmerLayoutMember;
    this.shimmerLayoutMemberRelations = shimmerLayoutMemberRelations;
    this.shimmerLayoutOuting = shimmerLayoutOuting;
    this.shimmerLayoutOutingsComment = shimmerLayoutOutingsComment;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSwipableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape layout params. Attachment is done by addView afterwards,
    // which throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recycler_swipable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSwipableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups follow declaration order from buttonValidSearch to swipeRefreshLayout. For example,
    // a layout lacking list and swipeRefreshLayout reports list, and the views after list are
    // never searched.
    missingId: {
      id = R.id.buttonValidSearch;
      ImageView buttonValidSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonValidSearch == null) {
        break missingId;
      }

      id = R.id.editTextSearch;
      EditText editTextSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.layout_placeholder_agenda;
      // Found as a plain View with no cast, since the field stores a binding built from it rather
      // than the view.
      View layoutPlaceholderAgenda = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholderAgenda == null) {
        break missingId;
      }
      // Wrapping happens right after the include is found, so any exception thrown by
      // ImageTextBinding.bind leaves this method before layout_placeholder_generic and the later
      // ids are looked up.
      ImageTextBinding binding_layoutPlaceholderAgenda = ImageTextBinding.bind(layoutPlaceholderAgenda);

      id = R.id.layout_placeholder_generic;
      View layoutPlaceholderGeneric = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholderGeneric == null) {
        break missingId;
      }
      MessageBinding binding_layoutPlaceholderGeneric = MessageBinding.bind(layoutPlaceholderGeneric);

      id = R.id.layout_placeholder_home_outing;
      View layoutPlaceholderHomeOuting = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholderHomeOuting == null) {
        break missingId;
      }
      ImageTextItemBinding binding_layoutPlaceholderHomeOuting = ImageTextItemBinding.bind(layoutPlaceholderHomeOuting);

      id = R.id.layout_placeholder_no_friends;
      View layoutPlaceholderNoFriends = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholderNoFriends == null) {
        break missingId;
      }
      ImageOnlyBinding binding_layoutPlaceholderNoFriends = ImageOnlyBinding.bind(layoutPlaceholderNoFriends);

      id = R.id.layout_placeholder_no_ignore;
      View layoutPlaceholderNoIgnore = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholderNoIgnore == null) {
        break missingId;
      }
      FrameBinding binding_layoutPlaceholderNoIgnore = FrameBinding.bind(layoutPlaceholderNoIgnore);

      id = R.id.layout_verif;
      View layoutVerif = ViewBindings.findChildViewById(rootView, id);
      if (layoutVerif == null) {
        break missingId;
      }
      // layout_verif is the last include; from here on, every lookup casts straight to the
      // concrete view type again.
      DismissibleTitleBinding binding_layoutVerif = DismissibleTitleBinding.bind(layoutVerif);

      id = R.id.list;
      // list is cast to RecyclerView, so a view with id list of another type throws
      // ClassCastException rather than reaching the missing-id path.
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main_ui;
      ConstraintLayout mainUi = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainUi == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutMember;
      ShimmerFrameLayout shimmerLayoutMember = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutMember == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutMemberRelations;
      ShimmerFrameLayout shimmerLayoutMemberRelations = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutMemberRelations == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutOuting;
      ShimmerFrameLayout shimmerLayoutOuting = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutOuting == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutOutingsComment;
      ShimmerFrameLayout shimmerLayoutOutingsComment = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutOutingsComment == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Passes the wrapped bindings, not the found include views, into the constructor. The root
      // is cast to ConstraintLayout, which throws ClassCastException for any other root type.
      return new RecyclerSwipableBinding((ConstraintLayout) rootView, buttonValidSearch,
          editTextSearch, binding_layoutPlaceholderAgenda, binding_layoutPlaceholderGeneric,
          binding_layoutPlaceholderHomeOuting, binding_layoutPlaceholderNoFriends,
          binding_layoutPlaceholderNoIgnore, binding_layoutVerif, list, mainUi,
          shimmerLayoutMember, shimmerLayoutMemberRelations, shimmerLayoutOuting,
          shimmerLayoutOutingsComment, swipeRefreshLayout);
    }
    // Only a null lookup result in this method leads here; anything thrown by a nested bind call
    // propagates directly and skips this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
