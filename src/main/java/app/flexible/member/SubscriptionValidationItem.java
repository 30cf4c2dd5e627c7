/*
 * Shows one participant's subscription with three radio buttons to mark attendance as OK, not OK
 * or sorry. Binding checks the button for the current state and routes each button's clicks to
 * onParticipationSelected. Picking a different state changes the subscription at once and passes
 * the listener a callback that restores the previous state if the change must be undone. Tapping
 * the row cycles through the three states by clicking the next button. The holder keeps two
 * inverse maps between buttons and states so each side can find the other.
 */
package app.flexible.member;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pellafen.app.R;
import com.pellafen.app.customviews.MemberBaseView;
import com.pellafen.app.network.data.Member;
import com.pellafen.app.network.data.Subscription;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import app.ui.util.DrawableUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Specific item that holds the useful state of an {@link Subscription}
 */
public class SubscriptionValidationItem extends TitledItem<SubscriptionValidationItem.ValidationViewHolder> implements ISectionable<SubscriptionValidationItem.ValidationViewHolder, HeaderItem>, Serializable {

    public Subscription subscription;
    public Member member;
    // The listener that listen to the notifications
    public ValidationListener listener;
    // the header of this item
    public HeaderItem adapter;

    public interface ValidationListener {

        void onParticipationChanged(Subscription subscription, ValidationCallback revertCallback);
    }

    public interface ValidationCallback {

        void onReverted();
    }

    public SubscriptionValidationItem(Subscription subscription, ValidationListener listener) {
        this(String.valueOf(subscription.getId()));
        // The member is read once here, so a later change of the subscription's member is not
        // shown.
        member = subscription.getMember();
        this.subscription = subscription;
        this.listener = listener;
    }

    public SubscriptionValidationItem(String id) {
        super(id);
        setSelectable(true);
        setDraggable(true);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ValidationViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Only a full bind, with no payloads, resets the ripple background; partial updates keep
        // it.
        if (payloads.size() == 0) {
            int pressedColor = Color.parseColor("#dddddd");
            Drawable drawable = DrawableUtils.createRippleDrawable(Color.WHITE, pressedColor, DrawableUtils.getHighlightColor(context));
            DrawableUtils.setBackground(holder.itemView, drawable);
        }
        holder.memberView.setMember(member);
        // The state must be OK, NOT_OK or SORRY; any other value finds no button and this line
        // throws.
        holder.stateToButton.get(subscription.getState()).setChecked(true);
        // set up listeners
        View.OnClickListener onParticipationSelected = view -> onParticipationSelected(holder, view);
        // These replace the holder's own button listeners set in its constructor, so from here on
        // button clicks change the state.
        holder.sorryButton.setOnClickListener(onParticipationSelected);
        holder.okButton.setOnClickListener(onParticipationSelected);
        holder.notOkButton.setOnClickListener(onParticipationSelected);
    }

    @Override
    public ValidationViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ValidationViewHolder(view, adapter);
    }

    @Override
    public HeaderItem getHeader() {
        return adapter;
    }

    /**
     * Used only by the revert callback; it restores the state and check without calling the
     * listener again.
     */
    private void applyState(Subscription.State state, ValidationViewHolder holder) {
        subscription.setState(state);
        holder.stateToButton.get(state).setChecked(true);
    }

    /**
     * Tapping the button of the current state does nothing. The original state is captured first
     * so that the revert callback can restore it. Example: state OK, tap sorry, the state becomes
     * SORRY and the callback would set OK back.
     */
    private void onParticipationSelected(ValidationViewHolder holder, View v) {
        RadioButton button = (RadioButton) v;
        Subscription.State origState = subscription.getState();
        if (!Objects.equals(holder.buttonToState.get(button), origState)) {
            // Checked explicitly because the row cycle reaches here through callOnClick, which
            // runs the listener without checking the button.
            button.setChecked(true);
            subscription.setState(holder.buttonToState.get(button));
            // Called without a null check, so an item built from the id-only constructor must get
            // a listener and subscription before use.
            listener.onParticipationChanged(subscription, () -> applyState(origState, holder));
        }
    }

    @Override
    public void setHeader(HeaderItem adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_flexible_participation;
    }

    @Override
    public String toString() {
        return "FlexItemSubscriptionValidation[" + super.toString() + "]";
    }

    /**
     * View holder of a participation item
     */
    public static final class ValidationViewHolder extends FlexibleViewHolder {

        public final MemberBaseView memberView;
        /**
         * The two maps are filled as exact inverses and must stay so, for binding and clicks to
         * agree.
         */
        public final HashMap<RadioButton, Subscription.State> buttonToState;
        public final HashMap<Subscription.State, RadioButton> stateToButton;
        public final RadioButton okButton;
        public final RadioButton notOkButton;
        public final RadioButton sorryButton;
        public final RadioGroup group;
        public final Context context;

        public ValidationViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            memberView = view.findViewById(R.id.item_subscription_member_preview);
            okButton = view.findViewById(R.id.participation_ok);
            notOkButton = view.findViewById(R.id.participation_nok);
            sorryButton = view.findViewById(R.id.participation_sorry);
            group = view.findViewById(R.id.participation);
            buttonToState = new HashMap<>();
            stateToButton = new HashMap<>();
            buttonToState.put(notOkButton, Subscription.State.NOT_OK);
            stateToButton.put(Subscription.State.NOT_OK, notOkButton);
            buttonToState.put(okButton, Subscription.State.OK);
            stateToButton.put(Subscription.State.OK, okButton);
            buttonToState.put(sorryButton, Subscription.State.SORRY);
            stateToButton.put(Subscription.State.SORRY, sorryButton);
            // These only apply until the first bind replaces them with the item's listener.
            notOkButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            sorryButton.setOnClickListener(this);
            context = view.getContext();
        }

        /**
         * The cycle runs OK, then SORRY, then NOT_OK, then OK. Each step calls the next button's
         * current listener, which after binding changes the subscription. With no button checked,
         * nothing changes. super.onClick then still passes the click to the adapter.
         */
        @Override
        public void onClick(View v) {
            // cycle to the next participation state
            if (okButton.isChecked()) {
                sorryButton.callOnClick();
            } else if (sorryButton.isChecked()) {
                notOkButton.callOnClick();
            } else if (notOkButton.isChecked()) {
                okButton.callOnClick();
            }
            super.onClick(v);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean onScroll) {
            // no animation is applied to this item
            if (!(mAdapter.getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
                boolean staggered = mAdapter.getRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager;
            }
        }
    }
}
