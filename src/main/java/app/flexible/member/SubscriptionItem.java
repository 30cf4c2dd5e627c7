/*
 * Represents one slot in a list of subscriptions: either a real subscription or a placeholder that
 * invites the user to join. Three flags set through setState (joined, editable, locked) decide
 * whether the edit button shows and its text. They also decide which SubscriptionItemListener
 * callback a click on the row or on that button reaches. bindViewHolder fills the views from the
 * subscription and attaches the click handlers. The flags must therefore be set before the adapter
 * binds the item for the display to match.
 */
package app.flexible.member;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pellafen.app.R;
import com.pellafen.app.customviews.MemberBaseView;
import com.pellafen.app.network.data.Member;
import com.pellafen.app.network.data.Subscription;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Item which represents a subscription
 */
public class SubscriptionItem extends TitledItem<SubscriptionItem.SubscriptionViewHolder> implements ISectionable<SubscriptionItem.SubscriptionViewHolder, HeaderItem>, Serializable {

    public Subscription subscription;
    /**
     * When unlocked, joined shows the edit row; editable then picks edit over unsubscribe. Locked
     * hides the edit row and changes where row clicks go.
     */
    public boolean joined = false;
    public boolean editable = false;
    public boolean locked = false;
    // The listener that listen to the notifications
    public SubscriptionItemListener listener;
    // the header of this item
    public HeaderItem adapter;

    public SubscriptionItem(Subscription subscription) {
        // The id comes from the subscription's id, so subscription must not be null here.
        this(String.valueOf(subscription.getId()));
        this.subscription = subscription;
    }

    public SubscriptionItem(String id) {
        super(id);
        setSelectable(true);
        setDraggable(true);
    }

    /**
     * Decision table: an empty item joins. Locked and joined edits when editable, else opens the
     * member. Locked and not joined opens the subscription. Unlocked and joined edits or cancels.
     * Unlocked and not joined opens the member. Example: locked=true and joined=false calls
     * onSubscriptionClicked(subscription).
     */
    private void onItemClicked(View view) {
        if (listener != null) {
            if (isEmpty()) {
                listener.onJoin();
            } else {
                if (locked) {
                    if (joined) {
                        if (editable) {
                            listener.onEdit();
                        } else {
                            listener.onMemberClicked(subscription.getMember());
                        }
                    } else {
                        listener.onSubscriptionClicked(subscription);
                    }
                } else {
                    if (joined) {
                        if (editable) {
                            listener.onEdit();
                        } else {
                            listener.onCancel();
                        }
                    } else {
                        listener.onMemberClicked(subscription.getMember());
                    }
                }
            }
        }
    }

    /**
     * The placeholder has an empty id and a null subscription, so isEmpty is true and binding
     * shows the add button.
     */
    public static SubscriptionItem createPlaceholder() {
        return new SubscriptionItem("");
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SubscriptionViewHolder holder, int position, List payloads) {
        // In this branch the holder's own click is put back, so the adapter's item click starts a
        // signup.
        if (subscription == null) {
            // Only the add button shows; the detail part is hidden.
            holder.addButton.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(holder);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.memberView.setMember(subscription.getMember());
            // Example: 3 persons gives "x3".
            holder.totalView.setText(String.format(Locale.getDefault(), "x%d", subscription.getTotalPersons()));
            // The count shows only above 1. Otherwise an editable item keeps the space with
            // INVISIBLE and any other item drops it with GONE. Example: 1 person and editable
            // gives INVISIBLE.
            holder.totalView.setVisibility(subscription.getTotalPersons() > 1 ? View.VISIBLE : editable ? View.INVISIBLE : View.GONE);
            holder.detailView.setVisibility(View.VISIBLE);
            // The paid mark is hidden when there is no transaction or it equals "pending"; any
            // other value shows it.
            holder.paidView.setVisibility((subscription.getTransaction() == null || Objects.equals(subscription.getTransaction(), "pending")) ? View.GONE : View.VISIBLE);
            // The edit row is visible only when unlocked and joined; both locked branches hide it.
            if (locked) {
                if (joined) {
                    holder.editLayout.setVisibility(View.GONE);
                } else {
                    holder.editLayout.setVisibility(View.GONE);
                }
            } else {
                if (joined) {
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.editButton.setText(editable ? R.string.fab_outing_sub_edit : R.string.btn_outing_unsub);
                } else {
                    holder.editLayout.setVisibility(View.GONE);
                }
            }
            // Setting these replaces the holder as the row's click listener, so real subscriptions
            // no longer reach the adapter's item click.
            holder.itemView.setOnClickListener(this::onItemClicked);
            holder.editButton.setOnClickListener(this::onActionClicked);
        }
    }

    @Override
    public SubscriptionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SubscriptionViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return adapter;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public boolean isEmpty() {
        return subscription == null;
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Acts only for joined items, matching the only case where bind shows the edit row.
     */
    private void onActionClicked(View view) {
        if (listener != null) {
            if (joined) {
                if (editable) {
                    listener.onEdit();
                } else {
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * Stores the flags without rebinding; the caller must have the adapter refresh the item to
     * update its views.
     */
    public void setState(boolean joined, boolean editable, boolean locked) {
        this.joined = joined;
        this.editable = editable;
        this.locked = locked;
    }

    @Override
    public void setHeader(HeaderItem adapter) {
        this.adapter = adapter;
    }

    public void setListener(SubscriptionItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_flexible_subscription;
    }

    @Override
    public String toString() {
        return "FlexItemSubscription[" + super.toString() + "]";
    }

    /**
     * View holder of a subscription item
     */
    public static final class SubscriptionViewHolder extends FlexibleViewHolder {

        public final View editLayout;
        public final TextView totalView;
        public final TextView editButton;
        public final View addButton;
        public final View paidView;
        public final MemberBaseView memberView;
        public final ViewGroup detailView;
        public final Context context;

        public SubscriptionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            memberView = view.findViewById(R.id.item_subscription_member_preview);
            totalView = view.findViewById(R.id.item_subscription_total);
            editButton = view.findViewById(R.id.item_subscription_action_edit);
            editLayout = view.findViewById(R.id.item_subscription_action_edit_layout);
            addButton = view.findViewById(R.id.item_subscription_add);
            detailView = view.findViewById(R.id.item_subscription_detail);
            paidView = view.findViewById(R.id.item_subscription_paid);
            context = view.getContext();
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean onScroll) {
            // no animation is applied to this item
            if (!(mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                boolean staggered = mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager;
            }
        }
    }

    /**
     * Receives the outcomes of the click decisions made in onItemClicked and onActionClicked.
     */
    public interface SubscriptionItemListener {

        void onCancel();

        void onMemberClicked(Member member);

        void onJoin();

        void onSubscriptionClicked(Subscription subscription);

        void onEdit();
    }
}
